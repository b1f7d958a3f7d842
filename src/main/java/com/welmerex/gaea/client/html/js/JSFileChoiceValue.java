/*
 * Lets a page script open the file picker: scripts set filter and defaultPath, then call start.
 * start resolves the starting folder, registers this object and the Java-side callback on the
 * page, and launches SelectFileActivity for a result. The callback functions are only stored here;
 * nothing in this class runs them.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.fileselect.SelectFileActivity;
import com.welmerex.gaea.client.html.view.FileBrowserItemView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

import org.mozilla.javascript.Function;

/**
 * 文件选择对js的封装
 */
public class JSFileChoiceValue extends JSCtrlValue{
	private static final long serialVersionUID = 112312321313L;
	/**
	 * Used both as the request code for startActivityForResult and as the "buttonId" extra.
	 */
	private final static int viewId = 1030;
	private FileBrowserItemView selectView;
	HtmlPage page_;
	
	public String defaultPath_;
	public String value_;
	String filter_;
	
	public  JSFileChoiceValue(JSWindowValue glob, Object[] args)
	{
		glob_ =glob;
		page_ =glob.getPageWindow();
		defaultPath_ = "/";
		filter_ = "";
		value_ = "/";
	}
	
	public  JSFileChoiceValue()
	{
		page_ = Utils.getPageButAlertPage();
		defaultPath_ = "/";
		filter_ = "";
		value_ = "/";
	}
	
	/**
	 * This form sets only the window, leaving page_ and the path and filter fields unset.
	 */
	public  JSFileChoiceValue(JSWindowValue glob)
	{
		glob_ =glob;
	}
    /**
     * 获得js类名
     */
	public String getClassName() {
		return "FileChoice";
	}
	
	public String jsGet_objName(){
		return "filechoice";
	}
	
	public String jsGet_filter(){
		return filter_;
	}
	
	public void jsSet_filter(String value){
		this.filter_ = value;
	}
	
	public String jsGet_defaultPath(){
		return defaultPath_;
	}
	
	/**
	 * A null or empty value is stored as "", which start later turns into the root "/".
	 */
	public void jsSet_defaultPath(String value){
		if(value!=null&&value.length()>0){
			this.defaultPath_ = value;
		}else{
			this.defaultPath_ = "";
		}
	}
	
	public String jsGet_value(){
		return value_;
	}
	
	/**
	 * onCallBack_ is set from scripts through the onCallback property, while onCallBackUtils_ is
	 * set from Java through setOnCallback and is the one handed to the page in start.
	 */
	public Function onCallBack_ = null;
	public Function onCallBackUtils_ = null;
	public void jsSet_onCallback(Function value){
		onCallBack_ = value;
	}
	
	public void setOnCallback(Function value) {
		onCallBackUtils_ = value;
	}
	
	
	public void jsFunction_start(){
		
		Context ctx = GaeaMain.getContext();
		
		String path = defaultPath_;
		// An empty default path opens the root "/"; otherwise the value is resolved against the
		// page view's URL path before being turned into a full file path below.
		if(path.length()<=0){
			path = "/";
		}else{
			path = page_.getView().getUrlPath(path);
		}
		String appid = page_.appid_;
		String filter = filter_;
		
		if(page_!=null){
			page_.getRootView().getTitleBarView();
		}
		
		page_.callback_ = this;
		page_.callbackFileChoice_ = onCallBackUtils_;
		HtmlPage ahp= Utils.getPageButAlertPage();
		path = Utils.getFileFullPath(Global.getGlobal().currentApp_, path, ahp
				.pageLocation_, ahp.pushidentifier_);
		// The intent is started through a cast of GaeaMain.getContext(), so that context must be
		// an Activity or the cast throws ClassCastException.
		Intent intent = new Intent(GaeaMain.context_, SelectFileActivity.class);
		intent.putExtra("filepath", path);
		intent.putExtra("filter", filter);
		intent.putExtra("buttonId", viewId);
		((Activity)ctx).startActivityForResult(intent,viewId);
	}
	
}
