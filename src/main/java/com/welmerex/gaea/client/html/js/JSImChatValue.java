/*
 * Exposes a NativeComponentView to page scripts as the "imchat" object. Generic set, get and call
 * pass strings through to the view. setConfig reads icon URLs and the receiver from JSON, sets the
 * icons, and then issues a "setConfig" call with receiverId and receiverName. clear issues a
 * "clear" call. Every exception from the view is logged and replaced with a default result: an
 * empty string, false or no action.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;

public class JSImChatValue extends JSCtrlValue{

	private static final long serialVersionUID = -8003170965209314961L;
	/**
	 * Null until setView runs; the accessors below assume it has been set.
	 */
	private NativeComponentView nativeView;

	@Override
	public void setView(View view) {
		super.setView(view);
		// The cast fails if the bound view is not a NativeComponentView.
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
     * Takes the key from args[0] and the value from args[1]; errors from the view are logged, not
     * passed to the script.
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
     * Returns an empty string when the view throws.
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
     * Converts each argument to a string at the same position; a null argument array becomes a
     * call with no parameters.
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
		return "JSImChatValue";
	}

	public String jsGet_className() {
		return nativeView.getCssClassName();
	}

	public void jsSet_className(String className) {
		nativeView.setCssClassName(className);
	}

	public String jsGet_objName() {
		return "imchat";
	}
    
	/**
	 * Acts only when exactly one argument is given; any other count is ignored without a log
	 * entry.
	 */
	public void jsFunction_setConfig(Object[] args) {
		if ( args != null ) {
			switch ( args.length ) {
				case 1 :{
					
					Object obj = args[0];
					String par = Context.jsonToString(obj);
				    
				    if ( ( par != null ) && ( par.length() > 0 ) ) {
				    	
				    	// If parsing fails json stays null, and nothing is set or called.
				    	JSONObject json = null;
				    	try {
			                json = new JSONObject(par);
			            } catch (JSONException e) {
			                Log.e(e.getMessage());
			            }
			            if ( json != null ) {		            	
			            	
			            	// Each missing field is logged and left as an empty string, so the
			            	// view still receives an empty value.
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
			            	
			            	String receiverName = "";
			            	try {
				                receiverName = json.getString("receiverName");
				            } catch (JSONException e) {
				                Log.e(e.getMessage());
				            }
			            	String receiverId = "";
			            	try {
				                receiverId = json.getString("receiverId");
				            } catch (JSONException e) {
				                Log.e(e.getMessage());
				            }				            				            
				            try {
								// An empty name falls back to the id; for example
								// {"receiverId":"u1"} leads to call("setConfig","u1","u1").
								if ( ( receiverName== null )||( receiverName.length() <= 0 ) )
									receiverName = receiverId;
							    String[] callparams = new String[3];
							    callparams[0] = "setConfig";
							    callparams[1] = receiverId;
							    callparams[2] = receiverName;
							    try {
					    			nativeView.call(callparams);
								} catch (Throwable e) {
									Log.e(e.getMessage());
								}	           	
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
    	
    	// Sends the single command "clear" to the view.
    	String[] params = new String[1];
    	params[0] = "clear";    	
    	
    	boolean ret = false;
    	try {
    		String value = nativeView.call(params);
    		// The view's string reply is turned into a boolean with false as the fallback; false
    		// is also returned when the call throws.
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
