/*
 * Records microphone audio into a timestamped .amr file under recordPath_ with one MediaRecorder,
 * stopping by itself once maxtime_ seconds pass. Callers run startRecord, then stopRecord or wait
 * for the limit, then read the file path from getRecordValue and the length in whole seconds from
 * getRecordTime.
 */
package com.welmerex.gaea.client.html.activity;

import android.media.MediaRecorder;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.IOException;

public class RecordUtil {
	private boolean isRecording_ = false;
	private String recordPath_ = Global.getFileRootPath() + "data/tmp";
	private int maxtime_ = 60;// 最大录音时间(单位：s)
	private int recordtime_ = 0;// 录音时间
	private long startRecordTime_ = 0; // 录音开始时间
	private long endRecordTime_ = 0; // 录音结束时间
	private MediaRecorder mMediaRecorder;
	private String value_ = "";
	
	public void startRecord() {
		try {
			// A call while already recording is ignored, so only one recorder exists at a time.
			if (isRecording_ == false) {
				recordtime_ = 0;
				String datename = Utils.getFmtDateTime("%d%02d%02d%02d%02d%02d");
				value_ = recordPath_ + "/record" + datename + ".amr";
				FileUtils.createFile(value_);

				mMediaRecorder = new MediaRecorder();
				mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 音频源是MIC
				mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
				mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
				// setRecordMaxTime keeps maxtime_ within 1 to 3600, so this stays at most
				// 3,600,000 ms; the default 60 gives 60,000.
				mMediaRecorder.setMaxDuration(maxtime_ * 1000); // Set max duration to maxtime_s. 
				mMediaRecorder.setOutputFile(value_);

				mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
					@Override
					public void onInfo(MediaRecorder mr, int what, int extra) {
						if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
							// Stores the exact limit so getRecordTime reports it instead of the
							// wall-clock difference.
							recordtime_ = maxtime_;
							stopRecord();
						}
					}
				});				

				mMediaRecorder.prepare();
				mMediaRecorder.start();

				// 获取开始时间
				startRecordTime_ = System.currentTimeMillis();

				isRecording_ = true;
			}
		} catch (IllegalStateException e) {
			// Clearing both times makes getRecordTime return 0 after a failed start.
			startRecordTime_ = 0;
			endRecordTime_ = 0;
			isRecording_ = false;
			Log.e(e.getMessage());
		} catch (IOException e) {
			startRecordTime_ = 0;
			endRecordTime_ = 0;
			isRecording_ = false;
			Log.e(e.getMessage());
		}
	}
		
	public void stopRecord() {		
		if (isRecording_ == true) {
			// 获取结束时间
			endRecordTime_ = System.currentTimeMillis();
			// MediaRecorder.stop throws a RuntimeException when no valid audio was captured; the
			// recorder is released either way.
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				Log.e(e.getMessage());
			}
			mMediaRecorder.release();
			mMediaRecorder = null;

			isRecording_ = false;
		} 
	}

	public boolean isRecord() {
		return isRecording_;
	}
	
	public void setRecordPath(String recordPath) {
		// Null, empty or dotted paths are ignored and the previous directory stays; others are
		// resolved against the current page's location.
		if (recordPath != null && recordPath.length()>0 && !recordPath.contains("."))
		{
			HtmlPage page = Utils.getPageButAlertPage();
			String appid_ = Global.getGlobal().currentApp_;
			String fileName = Utils.getFileFullPath(appid_, recordPath, page.pageLocation_, page.pushidentifier_);
			recordPath_ = fileName;
		}
	}
	
	public String getRecordPath() {
		return recordPath_;
	}
	
	public int getRecordMaxTime() {
		return maxtime_;
	}
	
	public void setRecordMaxTime(int maxtime) {
		if (maxtime > 0 && maxtime <= 3600){
			maxtime_ = maxtime;
		}
	}
	
	public String getRecordValue() {
		return value_;
	}
	
	/**
	 * While recording it returns 0; otherwise the span in milliseconds is truncated to seconds, so
	 * 4,700 ms gives 4.
	 */
	public int getRecordTime() {
		if (isRecord()) {
			return 0;
		} else {
			// 达到最大录音时间时 recordtime_ 已是秒数
			if (recordtime_ != maxtime_)
				recordtime_ = (int) ((endRecordTime_ - startRecordTime_) / 1000);
			
		return recordtime_;
		}
	}
}
