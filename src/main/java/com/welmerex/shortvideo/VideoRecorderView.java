package com.welmerex.shortvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Camera preview that records a short video (at most MAX_TIME tenths of a second) while the
 * record button is held. timeCount counts tenths of a second; a finished clip is an MP4 in
 * data/tmp/ with a JPEG thumbnail beside it (thumbnail). The listener hears each step.
 */
public class VideoRecorderView extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "VideoRecorderView";
	/** Shortest clip kept, in seconds. */
	public static int recordMinTime = 3;
	/** Longest clip, in tenths of a second. */
	public static final int MAX_TIME = 100;

	public interface RecorderListener {
		void recording(int timecount, int allowTime);

		void recordSuccess(String filepath, int count);

		void recordStop();

		void recordCancel();

		void recordStart();

		void videoStop();

		void videoStart();

		void recordInit();
	}

	public boolean isLightOn = false;
	public String thumbnail = "";
	public int timeCount = 0;

	private RecorderListener listener;
	private Camera camera;
	private MediaRecorder recorder;
	private int cameraIndex = -1;
	private File videoFile;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		public void run() {
			timeCount++;
			if (listener != null) {
				listener.recording(timeCount, MAX_TIME);
			}
			if (timeCount >= MAX_TIME) {
				endRecord();
			} else {
				handler.postDelayed(this, 100);
			}
		}
	};

	public VideoRecorderView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public VideoRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setRecorderListener(RecorderListener listener) {
		this.listener = listener;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera();
		if (listener != null) {
			listener.recordInit();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		handler.removeCallbacks(tick);
		releaseRecorder();
		releaseCamera();
	}

	private void openCamera() {
		releaseCamera();
		if (cameraIndex < 0) {
			cameraIndex = VideoRecordActivity.backIndex >= 0 ? VideoRecordActivity.backIndex : 0;
		}
		try {
			camera = Camera.open(cameraIndex);
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(getHolder());
			camera.startPreview();
			if (listener != null) {
				listener.videoStart();
			}
		} catch (Exception e) {
			Log.e(TAG, "open camera " + cameraIndex + ": " + e.getMessage());
			releaseCamera();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
			if (listener != null) {
				listener.videoStop();
			}
		}
	}

	private void releaseRecorder() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				Log.e(TAG, "stop: " + e.getMessage());
			}
			recorder.release();
			recorder = null;
			if (camera != null) {
				camera.lock();
			}
		}
	}

	public void startRecord() {
		if (recorder != null || camera == null) {
			return;
		}
		File dir = new File(Global.getFileRootPath() + "data/tmp/");
		dir.mkdirs();
		videoFile = new File(dir, "video" + System.currentTimeMillis() + ".mp4");
		try {
			camera.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setProfile(CamcorderProfile.get(cameraIndex, CamcorderProfile.QUALITY_LOW));
			recorder.setOrientationHint(cameraIndex == VideoRecordActivity.frontIndex ? 270 : 90);
			recorder.setOutputFile(videoFile.getAbsolutePath());
			recorder.setPreviewDisplay(getHolder().getSurface());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			Log.e(TAG, "start recording: " + e.getMessage());
			releaseRecorder();
			return;
		}
		timeCount = 0;
		handler.postDelayed(tick, 100);
		if (listener != null) {
			listener.recordStart();
		}
	}

	/** Ends the clip, makes its thumbnail and reports it. */
	public void endRecord() {
		if (recorder == null) {
			return;
		}
		handler.removeCallbacks(tick);
		releaseRecorder();
		thumbnail = makeThumbnail(videoFile);
		if (listener != null) {
			listener.recordStop();
			listener.recordSuccess(videoFile.getAbsolutePath(), timeCount);
		}
	}

	/** Stops and throws away the clip being recorded. */
	public void cancelRecord() {
		handler.removeCallbacks(tick);
		releaseRecorder();
		deleteFiles();
		timeCount = 0;
		if (listener != null) {
			listener.recordCancel();
		}
	}

	/** Throws away the finished clip and gets ready for a new one. */
	public void deleteRecord() {
		deleteFiles();
		timeCount = 0;
		if (listener != null) {
			listener.recordInit();
		}
	}

	/** Switches between the back and the front camera. */
	public void changeCamera() {
		if (VideoRecordActivity.frontIndex < 0) {
			return;
		}
		cancelRecordingQuietly();
		cameraIndex = cameraIndex == VideoRecordActivity.frontIndex ? Math.max(0, VideoRecordActivity.backIndex)
				: VideoRecordActivity.frontIndex;
		isLightOn = false;
		openCamera();
	}

	/** Turns the torch on or off. */
	public void changeLight() {
		if (camera == null) {
			return;
		}
		try {
			Camera.Parameters params = camera.getParameters();
			isLightOn = !isLightOn;
			params.setFlashMode(isLightOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(params);
		} catch (RuntimeException e) {
			Log.e(TAG, "light: " + e.getMessage());
		}
	}

	private void cancelRecordingQuietly() {
		handler.removeCallbacks(tick);
		releaseRecorder();
	}

	private void deleteFiles() {
		if (videoFile != null) {
			videoFile.delete();
			videoFile = null;
		}
		if (thumbnail.length() > 0) {
			new File(thumbnail).delete();
			thumbnail = "";
		}
	}

	private static String makeThumbnail(File video) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
		if (bitmap == null) {
			return "";
		}
		File file = new File(video.getAbsolutePath() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			Log.e(TAG, "thumbnail: " + e.getMessage());
			return "";
		}
	}
}
