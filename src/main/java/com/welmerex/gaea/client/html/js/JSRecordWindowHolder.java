/*
 * Records microphone audio to an MPEG-4 AAC file with Android's MediaRecorder, and tracks the
 * output folder, the duration limit and the last file path. startRecord and stopRecord bracket a
 * recording. isRecording_ stops a second start from opening another recorder and makes stop a
 * no-op when nothing is running. The start and end wall-clock times feed getRecordTime, which
 * reports the length of the last finished recording in whole seconds.
 */
package com.welmerex.gaea.client.html.js;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.IOException;

public class JSRecordWindowHolder {
	
    private MediaRecorder mMediaRecorder;
    private boolean isRecording_ = false;
    /**
     * Default folder under the app's file root; setRecordPath replaces it.
     */
    private String recordPath_ = Global.getFileRootPath() + "data/tmp";
    /**
     * Limit in seconds; setRecordMaxTime accepts only values from 1 to 3600.
     */
    private int maxtime_ = 60;
    private int recordtime_ = 0;
    private long startRecordTime_ = 0;
    private long endRecordTime_ = 0;
    private String value_ = "";
    
    /**
     * 开始录音 函数 
     */
    public void startRecord() {
        try {  
        	if(!isRecording_) {
        		// Both microphone and storage permissions must be granted. Otherwise they are
        		// requested with request code 1 and nothing is recorded, so startRecord has to be
        		// called again after the user allows them.
        		if(ContextCompat.checkSelfPermission(GaeaMain.getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        			&&ContextCompat.checkSelfPermission(GaeaMain.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				String datename = Utils.getFmtDateTime("%d%02d%02d%02d%02d%02d");
				// Each recording gets a new timestamped file name, and value_ keeps it for
				// getRecordValue after stopping.
				value_ = recordPath_ + "/" + "record" + datename + ".mp4";
				FileUtils.createFile(value_);
	            mMediaRecorder = new MediaRecorder();
	            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
	            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
	            // The limit is given in milliseconds, so the default of 60 becomes 60000.
	            mMediaRecorder.setMaxDuration(maxtime_ * 1000);
	            mMediaRecorder.setOutputFile(value_);
	            mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
	            	   public void onInfo(MediaRecorder mr, int what, int extra) {
	            	      if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
	            	    	  // When the limit is reached, recordtime_ is set to maxtime_ itself
	            	    	  // instead of the measured difference, and getRecordTime then reports
	            	    	  // it unchanged.
	            	    	  recordtime_ = maxtime_;
	            	    	  stopRecord();
	            	      }
	            	   }
	           });
	            
	            mMediaRecorder.prepare();  
	            mMediaRecorder.start();   // Recording is now started  
	            startRecordTime_ = System.currentTimeMillis();
	            recordtime_ = 0;
	            isRecording_ = true;
        	}
        	else {
	            ActivityCompat.requestPermissions(GaeaMain.getTopActivity(), new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
	        }
        	}
        } catch (IllegalStateException e) {
            // A failure during setup leaves the holder marked as not recording, with both times
            // zero.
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
    
    /**
     * 结束录音函数
     */
    public void stopRecord() {
        if(isRecording_) {
        	endRecordTime_ = System.currentTimeMillis();
            try {
                // release runs in finally, so the recorder is freed and the flag cleared even if
                // stop throws.
                mMediaRecorder.stop();   // stop recording
            } finally {
                mMediaRecorder.release();
                mMediaRecorder = null;
                isRecording_ = false;
            }
        }
    }
    
    /**
     * 是否正在录音
     * @return 如果正在录音为true 否则为false
     */
    public boolean isRecord() {
    	return isRecording_;
    }
    
    public void setRecordPath(String strPath) {
    	// A null or empty path, or any path containing a dot, is ignored. Other paths are resolved
    	// against the current app and the top page that is not an alert.
    	if(strPath != null && strPath.length() > 0 && !strPath.contains(".")){
    		HtmlPage page = Utils.getPageButAlertPage();
            String appid_ = Global.getGlobal().currentApp_;
    		String fileName = Utils.getFileFullPath(appid_, strPath, page.pageLocation_, page.pushidentifier_);
    		recordPath_ = fileName;
    	}
    }
    
    public String getRecordPath() {
    	return recordPath_;
    }
    
    public int getRecordMaxTime() {
    	return maxtime_;
    }
    
    public void setRecordMaxTime(int time) {
    	// Out-of-range values are ignored and the previous limit is kept.
    	if(time > 0 && time <= 3600)
    		maxtime_ = time;
    }
    
    public String getRecordValue() {
    	return value_;
    }
    
    public int getRecordTime() {
    	// Returns 0 while a recording is running.
    	if(isRecord()) {
    		return 0;
    	}
    	// recordtime_ already holds seconds when the maximum duration was reached
    	if(recordtime_ != maxtime_)
    		recordtime_ = (int)((endRecordTime_ - startRecordTime_) / 1000); 
    	return recordtime_;
    }
}
