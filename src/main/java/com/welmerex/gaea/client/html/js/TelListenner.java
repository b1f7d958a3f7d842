package com.welmerex.gaea.client.html.js;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.welmerex.gaea.client.util.Log;

import org.mozilla.javascript.Function;

import java.io.File;

/**
 * Service started by PhoneRecord.start: it records each phone call into the folder given as the
 * "path" extra and, when the call ends, calls the script callback with the recording's file path.
 */
public class TelListenner extends Service {

	/** The PhoneRecord callback of the latest start. */
	public static Function callback;

	private String path_;
	private MediaRecorder recorder_;
	private String file_;
	private TelephonyManager telephony_;

	private final PhoneStateListener listener_ = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				startRecord();
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				stopRecord();
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getStringExtra("path") != null) {
			path_ = intent.getStringExtra("path");
		}
		if (telephony_ == null) {
			telephony_ = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telephony_.listen(listener_, PhoneStateListener.LISTEN_CALL_STATE);
		}
		return START_STICKY;
	}

	private void startRecord() {
		if (recorder_ != null || path_ == null) {
			return;
		}
		new File(path_).mkdirs();
		file_ = new File(path_, "call_" + System.currentTimeMillis() + ".amr").getPath();
		try {
			recorder_ = new MediaRecorder();
			recorder_.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
			recorder_.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder_.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder_.setOutputFile(file_);
			recorder_.prepare();
			recorder_.start();
		} catch (Exception e) {
			Log.e("TelListenner", "record fail", e);
			recorder_.release();
			recorder_ = null;
		}
	}

	private void stopRecord() {
		if (recorder_ == null) {
			return;
		}
		try {
			recorder_.stop();
		} catch (RuntimeException e) {
			Log.e("TelListenner", "stop fail", e);
		}
		recorder_.release();
		recorder_ = null;
		if (callback != null) {
			callback.call(new Object[]{file_});
		}
	}

	@Override
	public void onDestroy() {
		if (telephony_ != null) {
			telephony_.listen(listener_, PhoneStateListener.LISTEN_NONE);
		}
		stopRecord();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
