package com.welmerex.gaea.client.html.js;

import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * script object that starts phone recording.
 * */
public class JSPhoneRecordValue extends ScriptableObject {

	private static final long serialVersionUID = 112312321313L;
	Function onCallBack_;
	HtmlPage page_;
	String path;
	
	public JSPhoneRecordValue(){
	}

	public JSPhoneRecordValue(JSWindowValue g ,Object[] args){
		glob_ = g;
		page_ = glob_.getPageWindow();
		// The default path sits under the file root; only this constructor sets page_, so
		// jsSet_path needs it.
		path = Global.getFileRootPath()+"data/tmp";
	}
	
	public JSPhoneRecordValue(JSWindowValue g){
		glob_ = g;
	}

	@Override
	public String getClassName() {
		return "PhoneRecord";
	}
	
	public String jsGet_objName(){
		return "phonerecord";
	}
	
	/**
	 * path is resolved through the page view.
	 * */
	public void jsSet_path(String path){
		// Throws if page_ is null, which happens with the other constructors.
		this.path = page_.getView().getUrlPath(path);
	}
	
	public String jsGet_path(){
		return path;
	}
	
	public void jsSet_onCallback(Function value){
		onCallBack_ = value;
	}
	
	public void jsFunction_start(){
		// Without a callback, start does nothing. The callback is handed over through a static
		// field, so concurrent recorders share the last one set.
		if(onCallBack_!= null){
			Context context = GaeaMain.getContext();
			Intent recordIntent = new Intent(context, TelListenner.class);
			recordIntent.putExtra("path", path);
			TelListenner.callback = onCallBack_;
			context.startService(recordIntent);
		}
	}

}
