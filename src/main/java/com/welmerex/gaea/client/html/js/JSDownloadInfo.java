/*
 * Wraps a DownLoadInfo record as a Rhino script object, with getters reading its fields live. Byte
 * counts are returned as decimal strings, and the update time is refreshed from the downloaded
 * file's modification time on each read.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.manager.DownLoadInfo;

import java.io.File;
import java.text.SimpleDateFormat;

import org.mozilla.javascript.ScriptableObject;

public class JSDownloadInfo extends ScriptableObject {
	private static final long serialVersionUID = 2799019930254180487L;
	
	/**
	 * Public so callers can fill the record directly; the getters never copy it.
	 */
	public DownLoadInfo downloadInfo_ = new DownLoadInfo();
	
	public JSDownloadInfo(){
		
	}
	public JSDownloadInfo(JSWindowValue glob, Object[] params) {
		super();
	
	}
	@Override
	public String getClassName() {
		return "DownloadInfo";
	}

	public String jsGet_objName()
	{
		return "downloadinfo";
	}
	
	public int jsGet_type(){
		return downloadInfo_.type_;
	}
	
	public String jsGet_fileName(){
		return downloadInfo_.fileName_;
	}
	
	public String jsGet_filePath(){
		return downloadInfo_.filePath_;
	} 
	public String jsGet_url(){
		return downloadInfo_.url_;
	}
	/**
	 * String.valueOf turns the byte count into decimal text before it reaches the script.
	 */
	public String jsGet_totalSize(){
		return String.valueOf(downloadInfo_.totalBytes_);
	}
	
	public String jsGet_downloadedSize(){
		return String.valueOf(downloadInfo_.currentBytes_);
	}
	
	/**
	 * When the file at filePath_ exists, its last-modified time is formatted as year-month-day
	 * hour:minute:second in the default time zone and stored in updateTime_; otherwise the
	 * previously stored value is returned unchanged.
	 */
	public String jsGet_updateTime(){
		
		File fi = new File(downloadInfo_.filePath_);
		if(fi.exists()){
			SimpleDateFormat  sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long time = fi.lastModified();
			downloadInfo_.updateTime_ = sf.format(time);
		}
		return downloadInfo_.updateTime_;
	}

}
