/*
 * Carries one barcode scan from the page script to the scanner screen and back. startDecode
 * launches CaptureActivity for a result and registers this holder with the current top activity,
 * which later calls one of the afterReturn overloads. afterReturn stores the outcome in fields and
 * at once runs executeonCallback, which passes a JSON summary to scanCallBack when it is set.
 * Otherwise it strips the code-type suffix from multiple results and calls the argument-less
 * onCallback, so the script can read the outcome through the getters.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.content.Intent;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.activity.GaodeMapActivity;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import decode.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSDecodeHolder{
	/**
	 * Its glob_ supplies the window and page; if it is unset when a result arrives, the callback
	 * step fails into the catch and the scan is marked failed.
	 */
	public ScriptableObject thisObj;
	private boolean isSuccess_;
	private String result_;
	private String[] multipleResult;
	private String time_;
	/**
	 * When set, takes priority over onCallback and receives the result as its argument.
	 */
	public Function scanCallBack = null;
	public Function onCallback = null;
	/**
	 * A value of 1 selects the multiple-result layout in the JSON; any other value uses the single
	 * result and codeType.
	 */
	private int mType = 0;
	private String codeType = "";
	
	public JSDecodeHolder(){
		scanCallBack = null;
		onCallback = null;
	}
	
	private void executeonCallback() {
	        Log.i("start to execute decode callback");
	        
	        try{
      	        JSWindowValue window = thisObj.glob_;
	            HtmlPage htmlPage = window.getPageWindow();
	        	if(scanCallBack != null){
	        		JSONObject json = new JSONObject();
	        		// errCode is 0 on success and -1 otherwise; result fields are added only on
	        		// success.
	        		json.put("errCode", (isSuccess_ ? 0 : -1));
	        		if(isSuccess_){
	        			if(mType == 1) {
	        				JSONArray jsonArr = new JSONArray();
	        				for (String result : multipleResult) {
	        					// Each multiple result is text and code type joined by #gaea#,
	        					// e.g. abc#gaea#T gives result abc and codeType T; an entry
	        					// without the separator throws and ends in the catch.
	        					String[] resultArr = result.split("#gaea#");
	        					JSONObject jsonC = new JSONObject();
		        				jsonC.put("result", Utils.string2Json(resultArr[0]));
		        				jsonC.put("codeType", resultArr[1]);
	        					jsonArr.put(jsonC);
							}
	        				json.put("results", jsonArr);
	        			}else {
	        				json.put("codeType", codeType);
	        				json.put("result", Utils.string2Json(result_));
						}
	        		}
	        		NativeJson nativeJson = new NativeJson(json.toString(), 0);
	        		Object[] args = { nativeJson };
	        		scanCallBack.call(args);
	        	}else {
	        		if (multipleResult != null&&multipleResult.length>0){
	        			String[] results = new String[multipleResult.length];
	        			for(int i=0;i<multipleResult.length;i++){
	        				String result = multipleResult[i];
	        				// Keeps only the text part; entries without the separator become null
	        				// in the new array.
	        				if(result.indexOf("#gaea#")>=0){
	        					results[i] = result.split("#gaea#")[0];
	        				}
	        			}
	        			multipleResult = results;
	        		}
	        		
	        		 if(onCallback != null){
	        			 if ( htmlPage!= null){
			        		// Runs only while the window still has a page, and isSuccess_ is then
			        		// set to true.
			        		onCallback.call();
			        		isSuccess_ = true;
	        			 }
	        		}
	        	}
	        }catch(Exception e){
	        	// Any failure, including one thrown by a script callback, marks the scan as
	        	// failed.
	        	isSuccess_ = false;
	        	Log.e("JSDecodeHolder.executeonCallback() = " + e.getMessage());
	        }
	    }

	/**
	 * The fields must be stored before executeonCallback runs, because the callback and the
	 * getters it triggers read them.
	 */
	public void afterReturn(boolean success, String result, String time, String CodeType, int type) {
		mType = type;
		isSuccess_ = success;
		result_ = result;
		time_ = time;
		codeType = CodeType;
		executeonCallback();
	}
	public void afterReturn(boolean success, String[] results, String time, String CodeType, int type) {
		mType = type;
		isSuccess_ = success;
		multipleResult = results;
		time_ = time;		
		codeType = CodeType;
		executeonCallback();
	}
	
	public boolean isSuccess(){
		return isSuccess_;
	}
	public String[] getMultipleResult(){
		// Never returns null, so scripts can iterate the result directly.
		if(multipleResult!=null && multipleResult.length>0){
			return multipleResult;
		}else{
			return new String[0];
		}
	}
	
	public String resultText(){
		// Missing or empty text is reported as "0".
		if ( result_ != null && result_.length()>0){
			return result_;
		} else {
			return "0";
		}
	}

	public String decodeTime() {
		if ( time_ != null && time_.length()>0){
			return time_;
		} else {
			return "0";
		}
	}

	public void startDecode(int type,int photo,String sound,String mode){
		// Request code 1909 is used both as an extra and for startActivityForResult; only the
		// three activity types listed receive this holder, and any exception, such as a top
		// context that is not an Activity, ends the call without starting a scan.
		try {
			Intent intent = new Intent(GaeaMain.context_,
					CaptureActivity.class);
	        intent.putExtra("ScannerctrlId", 1909);
	        intent.putExtra("type", type);
	        intent.putExtra("photo", photo);
	        intent.putExtra("sound", sound);
	        intent.putExtra("Mode", mode);
	        
	        Activity top = (Activity) GaeaMain.getContext();
	        if (top instanceof GaeaAndroid) {
	        	((GaeaAndroid) top).setJsDecodeHolder(this);
	        } else if (top instanceof GMapActivity ) {
	        	((GMapActivity) top).setJsDecodeHolder(this);
	        } else if (top instanceof GaodeMapActivity ) {
	        	((GaodeMapActivity) top).setJsDecodeHolder(this);
	        }
	        top.startActivityForResult(intent, 1909);
		}catch(Exception e) {
			
		}
	}

	public void setScanCallBack(Function scanCallBack) {
		this.scanCallBack = scanCallBack;
		
	}
}
