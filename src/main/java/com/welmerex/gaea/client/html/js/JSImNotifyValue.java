/*
 * Exposes a NativeComponentView to page scripts as the "imnotify" object. Generic set, get and
 * call pass strings through to the view. setConfig sets receiverId, receiverIconUrl and iconUrl as
 * separate keys and makes no "setConfig" call. clear sends the "clear" command and turns the reply
 * into a boolean. Exceptions from the view are logged, and a default result is returned instead.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;

public class JSImNotifyValue extends JSCtrlValue{

	private static final long serialVersionUID = -8003170965209314961L;
	/**
	 * Null until setView runs, so every accessor depends on setView being called first.
	 */
	private NativeComponentView nativeView;

	@Override
	public void setView(View view) {
		super.setView(view);
		nativeView = (NativeComponentView) view;
	}

	public String jsGet_id() {
		return nativeView.getID();
	}

	public String jsGet_name() {
		return nativeView.getName();
	}

	public String jsGet_value() {
		return nativeView.getValue();
	}

    public void jsSet_disabled(boolean disabled) {
    	nativeView.setDisabled(disabled);
    }
    
    public boolean jsGet_disabled() {
    	return nativeView.getDisabled();
    }	
    
    /**
     * The key comes from args[0] and the value from args[1]; failures are only logged.
     */
    public void jsFunction_set(Object[] args) {
    	String key = JSUtil.getParamString(args, 0);
    	String value = JSUtil.getParamString(args, 1);
    	try {
			nativeView.set(key, value);
		} catch (Throwable e) {
			Log.e(e.getMessage());
		}
    }
    
    /**
     * Gives the script an empty string if the view throws.
     */
    public String jsFunction_get(Object[] args) {
    	String key = JSUtil.getParamString(args, 0);
    	String ret = "";
    	try {
			ret = nativeView.get(key);
		} catch (Throwable e) {
			Log.e(e.getMessage());
		}
    	return ret;
    }   
    
    /**
     * Passes every script argument as a string in the same order; a null argument array sends an
     * empty parameter list.
     */
    public String jsFunction_call(Object[] args) {
    	
    	if ( args == null ) {
    		args = new Object[0];
    	}
    	String[] params = new String[args.length];
    	for ( int i = 0; i < args.length; i++ ) {    		
    		params[i] = JSUtil.getParamString(args, i);
    	}
    	
    	String ret = "";
    	try {
			ret = nativeView.call(params);
		} catch (Throwable e) {
			Log.e(e.getMessage());
		}
    	return ret;
    }    
    
    public NativeComponentView getView() {
		return nativeView;
	}
    
	public String getClassName() {
		return "JSImNotifyValue";
	}

	public String jsGet_className() {
		return nativeView.getCssClassName();
	}

	public void jsSet_className(String className) {
		nativeView.setCssClassName(className);
	}

	public String jsGet_objName() {
		return "imnotify";
	}
    
	/**
	 * Ignored unless there is exactly one argument holding non-empty JSON.
	 */
	public void jsFunction_setConfig(Object[] args) {
		if ( args != null ) {
			switch ( args.length ) {
				case 1 :{
					
					Object obj = args[0];
					String par = Context.jsonToString(obj);
				    
				    if ( ( par != null ) && ( par.length() > 0 ) ) {
				    	
				    	// A parse failure leaves json null, and the setters below are skipped.
				    	JSONObject json = null;
				    	try {
			                json = new JSONObject(par);
			            } catch (JSONException e) {
			                Log.e(e.getMessage());
			            }
			            if ( json != null ) {		            	
			            	// A missing field is logged and sent to the view as an empty string.
			            	String receiverId = "";
			            	try {
			            		receiverId = json.getString("receiverId");
				            } catch (JSONException e) {
				                Log.e(e.getMessage());
				            }
			            	
			            	String receiverIconUrl = "";
			            	try {
				                receiverIconUrl = json.getString("receiverIconUrl");
				            } catch (JSONException e) {
				                Log.e(e.getMessage());
				            }
			            	String iconUrl = "";
			            	try {
				                iconUrl = json.getString("iconUrl");
				            } catch (JSONException e) {
				                Log.e(e.getMessage());
				            }				            
				            // Each key is set in its own try block, so one failure does not stop
				            // the remaining keys from being set.
				            try {
				            	if ( nativeView != null )				            		
				            		nativeView.set("receiverId", receiverId);
			                } catch (Throwable e) {
			                    Log.e(e.getMessage());
			                }				       
				            try {
				            	if ( nativeView != null )				            		
				            		nativeView.set("receiverIconUrl", receiverIconUrl);
			                } catch (Throwable e) {
			                    Log.e(e.getMessage());
			                }
				            try {
				            	if ( nativeView != null )				            		
				            		nativeView.set("iconUrl", iconUrl);
			                } catch (Throwable e) {
			                    Log.e(e.getMessage());
			                }
			            }			            
				    }
					break;
				}
				default:
					break;
			}
		}		

    }	
    
	/**
	 * 清空会话消息记录
	 */
    public boolean jsFunction_clear(Object[] args){
    	
    	// The command "clear" is the only parameter sent.
    	String[] params = new String[1];
    	params[0] = "clear";    	
    	
    	boolean ret = false;
    	try {
    		String value = nativeView.call(params);
    		// false is the fallback when the reply cannot be read as a boolean, and also when the
    		// call throws.
    		ret = Utils.parseToBoolean(value, false);
		} catch (Throwable e) {
			Log.e(e.getMessage());
		}
    	
    	return ret;
    }
    
	public Object jsGet_style() {		
		return super.jsGet_style();
	}
	
}
