/*
 * Records microphone audio into MPEG-4 files under a directory supplied by the static RecordView,
 * and shows an hours:minutes:seconds counter while recording. A single control button cycles
 * between starting and stopping. Each start builds a new MediaRecorder. Each stop releases it and
 * prepends a RecordInfo for the finished clip to the RecordView's recordList. The counter runs
 * separately from the recorder, on a Handler that re-posts a ticker aligned to whole seconds, so
 * the two are started and stopped together by the callers; on first entry existing .mp4 files
 * under the RecordView's directory are walked into the same list.
 */
package com.welmerex.gaea.client.html.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnInfoListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.common.RecordListViewAdappter.RecordInfo;
import com.welmerex.gaea.client.core.view.MyGifView;
import com.welmerex.gaea.client.html.view.RecordView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase.AlertType;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class RecordActivity extends Activity {

	/**
	 * True from a successful MediaRecorder start until any stop path; the back button, back key
	 * and list button all read it to decide whether to ask before leaving or to stop first.
	 */
	private boolean isRecording_ = false;

	private String recordPath_;
	private String value_;
	private MediaRecorder mMediaRecorder;
	private long startRecordTime_;
	private long endRecordTime_;
	/**
	 * Checked first by the control button; when set, a press only resumes the counter and sets
	 * isRecording_ without touching the recorder.
	 */
	private boolean isPauseing = false;

	private ImageView btn_back;
	private TextView text_hour;
	private TextView text_minute;
	private TextView text_second;
	private ImageView btn_left;
	private ImageView btn_right;

	MyGifView gifView;
	ImageView img_round;

	Animation operatingAnim;

	boolean isCountIng;
	Runnable mTicker;
	/**
	 * -1 means no count is running; startCount and continueCount set it to the current wall-clock
	 * time, and the ticker shows the difference from now.
	 */
	long startTime = -1;
	Handler stepTimeHandler = new Handler();
	/**
	 * Milliseconds already counted before a resume, added by continueCount's ticker to the elapsed
	 * time; startCount and stopCount reset it to zero.
	 */
	long pauseTime = 0;

	/**
	 * Shared with the launching code through a static field and read in onCreate, so it must be
	 * assigned before launch; it supplies the save paths, the maximum duration and the list that
	 * finished recordings are added to.
	 */
	public static RecordView currentRecordView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		ActivityUtil.setNoTitle(this);
		ActivityUtil.prohibitScreenShot(this);
		if(Global.isPAD){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.exmobi_record_pad);
		}else{
			setContentView(R.layout.exmobi_record);
		}
		// The directory is created below if missing so that MediaRecorder can write its output
		// file into it.
		recordPath_ = currentRecordView.startPath;
		initView();

		File path = new File(recordPath_);
		if (!path.exists()) {
			path.mkdirs();
		}

		initRecordList();
	}

	private void initView() {

		gifView = (MyGifView) findViewById(R.id.exmobi_record_gifview);
		gifView.setMovieResource(R.drawable.exmobi_record_gif);
		gifView.setPaused(true);

		img_round = (ImageView) findViewById(R.id.exmobi_record_round_img);

		operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.exmobi_record_round);
		operatingAnim.setInterpolator(new LinearInterpolator());

		ImageView view = (ImageView) this
				.findViewById(R.id.exmobi_record_image_run);

		btn_left = (ImageView) findViewById(R.id.exmobi_record_button_control);

		btn_back = (ImageView) findViewById(R.id.exmobi_record_button_back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isRecording_) {
					final AlertCustomDialog dialog = new AlertCustomDialog(
							RecordActivity.this, AlertType.ALERT_ASK,
							RecordActivity.this
									.getString(R.string.exmobi_record_close),
							RecordActivity.this
									.getString(R.string.exmobi_res_msg_ask),
							Global.getGlobal().currentApp_);
					dialog.show();
					dialog.setOkClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							RecordActivity.this.finish();
						}
					});
				} else {
					RecordActivity.this.finish();
				}
			}
		});

		// Three-way toggle checked in order: a paused state resumes the counter, an active
		// recording is stopped together with its counter, and otherwise a new recording starts
		// with the spinning ring and animated gif.
		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isPauseing) {
					btn_left.setImageResource(R.drawable.exmobi_audioplay_pause);
					continueCount();
					isRecording_ =true;
					isPauseing = false;
				} else if (isRecording_) {
					stopRecord();
					stopCount();
					isRecording_ = false;
					isPauseing = false;
				} else {
					btn_left.setImageResource(R.drawable.exmobi_record_stop);
					img_round
							.setBackgroundResource(R.drawable.exmobi_record_round_bg);
					img_round.startAnimation(operatingAnim);
					gifView.setPaused(false);
					// startRecord reports failure only by leaving isRecording_ false, so the flag
					// is checked right after; on failure stopRecord resets the animation and the
					// start image is restored without any clip being listed.
					startRecord();
					if(isRecording_)
						startCount();
					else {
						stopRecord();
						btn_left.setImageResource(R.drawable.exmobi_record_start);
					}
				}
			}

		});
		btn_right = (ImageView) findViewById(R.id.exmobi_record_button_list);
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stopping first lets a just-finished clip enter recordList before the emptiness
				// check below.
				if (isRecording_) {
					stopRecord();
				}

				if (currentRecordView.recordList.size() == 0) {
					Toast.makeText(
							RecordActivity.this,
							RecordActivity.this.getResources()
									.getString(
											R.string.exmobi_record_no_optional_record),
							Toast.LENGTH_SHORT).show();
				} else {
					RecordListActivity.parent = RecordActivity.this;
					Intent intent = new Intent(RecordActivity.this,
							RecordListActivity.class);
					// A negative request code means no result is delivered back, so this works as
					// a plain launch; RecordListActivity reaches this activity through its static
					// parent field.
					startActivityForResult(intent, -1);
					// The counter is cleared after launching even when nothing was recording; its
					// reset to zero is posted one second later.
					stopCount();
					isRecording_ = false;
					isPauseing = false;
				}
			}
		});
		text_hour = (TextView) findViewById(R.id.exmobi_record_hour);
		text_minute = (TextView) findViewById(R.id.exmobi_record_minute);
		text_second = (TextView) findViewById(R.id.exmobi_record_second);

	}

	/**
	 * 进入页面递归加载所有符合要求的音频文件
	 */
	public void initRecordList() {
		// Loads at most once per RecordView: skipped when already loaded, when path is empty, or
		// when it equals that literal temporary path. hasLoad is set before walking, so a later
		// onCreate with the same RecordView does not add the files twice.
		if (currentRecordView.hasLoad
				|| currentRecordView.path.length() == 0
				|| currentRecordView.path.equals("sys:data/tmp")) {
			return;
		}

		currentRecordView.hasLoad = true;
		List<File> fileList = new ArrayList<File>();
		// search fills recordList as a side effect; fileList only collects matching files for the
		// logged count.
		search(new File(currentRecordView.directory), fileList);
		Log.e("================" + fileList.size());

	}

	/**
	 * 开始录音
	 * 
	 */
	public void startRecord() {
		try {
			if (!isRecording_) {
				// The file name joins a formatted timestamp with at most the last eight characters
				// of the IMSI, so a 15-character IMSI keeps characters 7 to 14; a null IMSI is
				// concatenated as the text null.
				String datename = Utils
						.getFmtDateTime("%d%02d%02d%02d%02d%02d%d");
				String imsi = Global.getGlobal().imsi_;
				if (imsi != null && imsi.length() > 8) {
					imsi = imsi.substring(imsi.length() - 8);
				}
				value_ = recordPath_ + "/" + datename + "_" + imsi + ".mp4";
				FileUtils.createFile(value_);
				// MediaRecorder needs this order: audio source, then output format, then encoder
				// and output file, then prepare, then start; a wrong order throws
				// IllegalStateException, which the handler below catches.
				mMediaRecorder = new MediaRecorder();
				mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mMediaRecorder
						.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				mMediaRecorder
						.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				// maxtime is treated as seconds; for example 60 becomes a 60000 ms cap, after
				// which onInfo stops both the recorder and the counter.
				mMediaRecorder.setMaxDuration(currentRecordView.maxtime * 1000);
				mMediaRecorder.setOutputFile(value_);
				mMediaRecorder.setOnInfoListener(new OnInfoListener() {

					@Override
					public void onInfo(MediaRecorder mr, int what, int extra) {
						// 达到最大录音时长
						if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
							stopRecord();
							stopCount();
							isRecording_ = false;
							isPauseing = false;
						}
					}
				});

				mMediaRecorder.prepare();
				mMediaRecorder.start();
				// Wall-clock start used by stopRecord for the clip's date and for its length in
				// seconds.
				startRecordTime_ = System.currentTimeMillis();
				isRecording_ = true;
				isPauseing = false;
			}
		} catch (IllegalStateException e) {
			// Both failure paths reset the times and the flag and release any half-configured
			// recorder, so later stop and destroy calls find no recorder.
			startRecordTime_ = 0;
			endRecordTime_ = 0;
			isRecording_ = false;
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
			Log.e(e.getMessage());
		} catch (IOException e) {
			startRecordTime_ = 0;
			endRecordTime_ = 0;
			isRecording_ = false;
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
			Log.e(e.getMessage());

		}
	}

	/**
	 * 暂停录音
	 */
	public void pauseRecord() {
		// Releases the recorder and clears the flag without adding the clip to recordList or
		// touching the UI, unlike stopRecord.
		if (isRecording_) {
			endRecordTime_ = System.currentTimeMillis();

			mMediaRecorder.stop();
			mMediaRecorder.release();
			mMediaRecorder = null;
			isRecording_ = false;
		}
	}

	/**
	 * 停止录音
	 */
	public void stopRecord() {
		// The UI reset runs even when nothing is recording, which is how the control button's
		// failure path restores the idle look.
		gifView.setPaused(true);
		img_round.clearAnimation();
		img_round
				.setBackgroundResource(R.drawable.exmobi_record_round_stop_bg);
		if (isRecording_) {
			endRecordTime_ = System.currentTimeMillis();

			if (mMediaRecorder != null) {
				try {
					// stop can throw a RuntimeException, for instance when no audio data was
					// received; it is logged so that release still runs.
					mMediaRecorder.stop();
				} catch (RuntimeException e) {
					Log.e(e.getMessage());
				}
				mMediaRecorder.release();
				mMediaRecorder = null;

				RecordInfo info = new RecordInfo();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				info.date = sdf.format(startRecordTime_);
				sdf = new SimpleDateFormat("HH:mm");
				info.time = sdf.format(startRecordTime_);
				// Integer division truncates to whole seconds: 1800 ms gives 1 and 800 ms gives 0,
				// which triggers the too-short toast instead of listing the clip.
				info.totalTime = (endRecordTime_ - startRecordTime_) / 1000;
				info.path = value_;
				info.saveDirectory = currentRecordView.path + "/"
						+ currentRecordView.saveDirect;
				if (info.totalTime < 1) {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.exmobi_record_record_too_short),
							Toast.LENGTH_SHORT).show();
				} else {
					// Index 0 keeps the newest recording first.
					currentRecordView.recordList.add(0, info);
				}
			}
			isRecording_ = false;
			isPauseing = false;
			btn_left.setImageResource(R.drawable.exmobi_record_start);
		}
	}

	/**
	 * Starts a fresh count from zero and runs the ticker once at once, so the display updates
	 * without waiting a second.
	 */
	private void startCount() {
		startTime = System.currentTimeMillis();
		pauseTime = 0;
		isCountIng = true;

		mTicker = new Runnable() {
			@Override
			public void run() {

				if (isCountIng) {
					long curren = System.currentTimeMillis();
					showTimeCount(curren - startTime);

					// 对齐到下一个整秒
					long next = SystemClock.uptimeMillis() + 1000;
					// With an uptime of 12345 ms, next is 13345, and subtracting 345 posts the
					// tick at 13000.
					next -= next % 1000;
					stepTimeHandler.postAtTime(mTicker, next);
				}

			}
		};

		mTicker.run();
	}

	/**
	 * Like startCount, but pauseTime is kept so the display continues from the time counted
	 * before, while startTime restarts at now.
	 */
	private void continueCount() {
		startTime = System.currentTimeMillis();
		isCountIng = true;

		mTicker = new Runnable() {
			@Override
			public void run() {

				if (isCountIng) {
					long curren = System.currentTimeMillis();
					showTimeCount(curren - startTime + pauseTime);

					long next = SystemClock.uptimeMillis() + 1000;
					next -= next % 1000;
					stepTimeHandler.postAtTime(mTicker, next);
				}

			}
		};

		mTicker.run();
	}

	private void stopCount() {
		// Clearing the flag stops the ticker at its next run instead of removing it from the
		// handler.
		isCountIng = false;

		pauseTime = 0;
		startTime = -1;
		// Resets the display to 00:00:00 one second later on the same handler; onDestroy's removal
		// of callbacks also drops this pending reset.
		stepTimeHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateTime("00", "00", "00");
			}
		}, 1 * 1000);
	}

	/**
	 * Splits milliseconds into two-digit fields by prefixing a zero and keeping the last two
	 * characters: 3725000 ms gives 1 h, 2 min and 5 s, shown as 01, 02 and 05. Hours of 100 or
	 * more keep only the last two digits, so 123 shows as 23.
	 */
	public void showTimeCount(long time) {
		long hourc = time / (1 * 60 * 60 * 1000);
		String hour = "0" + hourc;

		hour = hour.substring(hour.length() - 2, hour.length());

		long minuec = (time - hourc * 1 * 60 * 60 * 1000) / (60 * 1000);
		String minue = "0" + minuec;
		minue = minue.substring(minue.length() - 2, minue.length());

		long secc = (time - hourc * 1 * 60 * 60 * 1000 - minuec * 60 * 1000)
				/ 1000;

		String sec = "0" + secc;
		sec = sec.substring(sec.length() - 2, sec.length());

		updateTime(hour, minue, sec);
	}

	private void updateTime(String hour, String minute, String second) {

		text_hour.setText(hour);
		text_minute.setText(minute);
		text_second.setText(second);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for back consumes the press, so the default handling does not finish the
		// activity on key down.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 返回键在 onKeyUp 中处理
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Same confirmation as the on-screen back button: while recording, finishing waits for
			// the dialog's OK; otherwise the activity closes at once.
			if (isRecording_) {
				final AlertCustomDialog dialog = new AlertCustomDialog(
						RecordActivity.this, AlertType.ALERT_ASK,
						RecordActivity.this
								.getString(R.string.exmobi_record_close),
						RecordActivity.this
								.getString(R.string.exmobi_res_msg_ask),
						Global.getGlobal().currentApp_);
				dialog.show();
				dialog.setOkClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						RecordActivity.this.finish();
					}
				});
			} else {
				RecordActivity.this.finish();
			}
			break;
		default:
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		// Clearing the static reference means each new launch must assign currentRecordView again.
		currentRecordView = null;
		isCountIng = false;
		// Drops queued ticks and the delayed zero reset, so none of them runs after the views are
		// gone.
		stepTimeHandler.removeCallbacksAndMessages(null);
		// The recorder is non-null only between a successful start and a stop, since every stop
		// path and both failure handlers release it and set it to null.
		if (mMediaRecorder != null) {
			mMediaRecorder.stop();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		super.onDestroy();
	}

	/**
	 * 从媒体库获取路径中含 record 的音频文件
	 */
	private List<RecordInfo> getAudioDatas(String path) {
		// Queries every audio entry in external media storage sorted by title key and keeps those
		// whose file path contains record in any letter case, building one RecordInfo per match;
		// the matches are returned rather than added to recordList.
		List<RecordInfo> list = new ArrayList<RecordInfo>();
		String[] projection = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED };

		Cursor cursor = this
				.getContentResolver()
				.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
						null, MediaStore.Audio.Media.TITLE_KEY);

		if (cursor != null) {
			// The cursor advances once per counted row, so the loop reads each row exactly once.
			cursor.moveToFirst();

			int titleColumn = cursor
					.getColumnIndex(MediaStore.Audio.Media.TITLE);
			int contentTime = cursor
					.getColumnIndex(MediaStore.Audio.Media.DURATION);
			int pathColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
			int addedtimeColumn = cursor
					.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);

			int audioSum = cursor.getCount();
			for (int counter = 0; counter < audioSum; counter++) {
				String pathTemp = cursor.getString(pathColumn);
				if (pathTemp.toLowerCase().indexOf("record") >= 0) {
					RecordInfo info = new RecordInfo();
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					info.date = sdf.format(cursor.getLong(addedtimeColumn));
					sdf = new SimpleDateFormat("HH:mm");
					info.totalTime = cursor.getInt(contentTime);
					info.path = pathTemp;
					info.saveDirectory = currentRecordView.path + "/"
							+ currentRecordView.saveDirect;

					list.add(info);
				}
				cursor.moveToNext();
			}
			cursor.close();
		}

		return list;
	}

	/**
	 * 递归遍历目录取出录制的音频
	 * 
	 * @param dir
	 * @param result
	 */
	public void search(final File dir, List<File> result) {
		// Depth-first walk: directories recurse into each child, and files ending in .mp4 are
		// measured with a MediaPlayer and prepended to recordList, so the last file visited ends
		// up first. A directory whose listing is null is skipped.
		if (dir.isDirectory()) {
			File[] listFile = dir.listFiles();
			if (listFile != null) {
				for (int i = 0; i < listFile.length; i++) {
					search(listFile[i], result);
				}
			}
		} else {
			if (dir.getName().endsWith(".mp4")) {
				MediaPlayer mp = new MediaPlayer();
				try {
					mp.setDataSource(dir.getAbsolutePath());
					// prepare is synchronous. The prepared listener set afterward is not triggered
					// by this call, so totalTime is read directly after it.
					mp.prepare();

					final RecordInfo info = new RecordInfo();
					// getDuration is in milliseconds; dividing by 1000 gives whole seconds, so
					// 65400 gives 65.
					info.totalTime = mp.getDuration() / 1000;
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					info.date = sdf.format(dir.lastModified());
					sdf = new SimpleDateFormat("HH:mm");
					info.time = sdf.format(dir.lastModified());
					info.path = dir.getAbsolutePath();
					info.saveDirectory = currentRecordView.path + "/"
							+ currentRecordView.saveDirect;

					currentRecordView.recordList.add(0, info);

					mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							info.totalTime = mp.getDuration() / 1000;
						}
					});
					
				} catch (IllegalArgumentException e) {
					Log.e(e.getMessage());
				} catch (SecurityException e) {
					Log.e(e.getMessage());
				} catch (IllegalStateException e) {
					Log.e(e.getMessage());
				} catch (IOException e) {
					Log.e(e.getMessage());
				} finally {
					// Releasing in finally frees the player whether preparing succeeded or threw.
					mp.release();
				}
				// The file is added to result even when preparing failed, so the logged count can
				// exceed the entries added to recordList.
				result.add(dir);
			}
		}
	}
}
