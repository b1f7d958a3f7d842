/*
 * Script wrapper around a NativeComponentView. Properties and the set, get and call functions pass
 * through to the view, and any Throwable is logged so that a failure returns "" (or false for
 * clear) instead of reaching the script. setConfig maps a JSON object onto three set calls, and
 * clear is a call whose text reply is read as a boolean. setView must run first, since every
 * member uses nativeView.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;

public class JSImgroupChatValue extends JSCtrlValue {
	private static final long serialVersionUID = -8003170965209314961L;
	private NativeComponentView nativeView;
	
	public void setView(View v){
		super.setView(v);
		nativeView = (NativeComponentView) v;
	}
	
    public String jsGet_id(){
    	return nativeView.getID();
    }
	
	public String jsGet_name() {
		return nativeView.getName();
	}
	
	public String jsGet_value() {
		return nativeView.getValue();
	}
	
    public void jsSet_disabled(boolean arg){
    	nativeView.setDisabled(arg);
    }
	
	public boolean jsGet_disabled() {
		return nativeView.getDisabled();
	}

	public void jsFunction_set(Object[] o) {
		String key = JSUtil.getParamString(o, 0);
		String value = JSUtil.getParamString(o, 1);
		try{
			nativeView.set(key, value);
		}catch (Throwable e) {
			Log.e(e.getMessage());
		}
	}
	
	public String jsFunction_get(Object[] o) {
		String key = JSUtil.getParamString(o, 0);
		try{
			return nativeView.get(key);
		}catch (Throwable e) {
			Log.e(e.getMessage());
			return "";
		}
	}
	
	public String jsFunction_call(Object[] o) {
		// A null argument array is treated as empty, so the view receives a zero-length array;
		// each argument is converted to text in order.
		if(o == null) {o = new Object[0];}
		String [] strs = new String[o.length];
		for(int i=0; i<o.length;i++) {
			strs[i] = JSUtil.getParamString(o,i);
		}
		try{
			return nativeView.call(strs);
		}catch (Throwable e) {
			Log.e(e.getMessage());
			return "";
		}
	}
	
	public NativeComponentView getView() {
		return nativeView;
	}
	
	public String getClassName() {
		return "JSImgroupChatValue";
	}
	
	@Override
	public Object jsGet_style(){
		return super.jsGet_style();
	}
	
	public String jsGet_className(){
		return nativeView.getCssClassName();
	}
	
	public void jsSet_className(String className) {
		nativeView.setCssClassName(className);
	}

	public String jsGet_objName() {
		return "imgroupchat";
	}

	/**
	 * Acts only when exactly one argument is passed. Any other count, or text that is empty or not
	 * valid JSON, leaves the view unchanged.
	 */
	public void jsFunction_setConfig(Object[] o) {
		if(o==null)
			return;
		int length = o.length;
		String param;
		switch (length) {
		case 1:
			param = Context.jsonToString(o[0]);
			if(param!=null&&param.length()>0){
				JSONObject configObj  = null;
				try {
					configObj = new JSONObject(param);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}		
				if(configObj!=null){
					String receiverId = "";
					try {
						// The groupId key is sent to the view under the name receiverId.
						receiverId = configObj.getString("groupId");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
					String receiverIconUrl = "";
					try {
						receiverIconUrl = configObj.getString("receiverIconUrl");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
					String iconUrl = "";
					try {
						iconUrl = configObj.getString("iconUrl");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}	
					
					// A missing key is still sent as "". Each set is guarded on its own, so one
					// failure does not stop the others.
					try{
						if (nativeView != null) {
							nativeView.set("receiverId", receiverId);
						}
					}catch (Throwable e){
						Log.e(e.getMessage());
					}
					try{
						if (nativeView != null) {
							nativeView.set("receiverIconUrl", receiverIconUrl);
						}
					}catch (Throwable e){
						Log.e(e.getMessage());
					}
					try{
						if (nativeView != null) {
							nativeView.set("iconUrl", iconUrl);
						}
					}catch (Throwable e){
						Log.e(e.getMessage());
					}
				}				
			}			
			break;

		default:
			break;
		}
	}

	public boolean jsFunction_clear(Object[] o) {
		String [] strs = new String[1];
		strs[0] = "clear";
		try{
			// Sends the single argument "clear" and parses the reply with false as the fallback;
			// false is also returned when the call throws.
			return Utils.parseToBoolean(nativeView.call(strs), false);
		}catch (Throwable e) {
			Log.e(e.getMessage());
		}
		return false;
	}
}
