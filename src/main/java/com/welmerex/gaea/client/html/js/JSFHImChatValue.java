/*
 * Bridges page scripts to a native one-to-one chat component. setView caches a
 * NativeComponentView, and the script functions forward to its set, get and call methods with
 * string arguments. Every native call is wrapped so that any Throwable is logged instead of
 * reaching the script, and callers then see an empty string or false. setConfig turns one JSON
 * options object into two icon-URL settings and a setConfig command carrying the receiver id and
 * name.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;

public class JSFHImChatValue extends JSCtrlValue {

    private static final long serialVersionUID = -8003170965209314961L;

    /**
     * Cached by setView; every method except the guarded set calls in setConfig assumes it is
     * non-null.
     */
    private NativeComponentView nativeView;

    public void setView(View _view) {
        super.setView(_view);
        nativeView = (NativeComponentView) _view;
    }

    public String jsGet_id() {
        return (this.nativeView.getID());
    }

    public String jsGet_name() {
        return (this.nativeView.getName());
    }

    public String jsGet_value() {
        return (this.nativeView.getValue());
    }

    public void jsSet_disabled(boolean b) {
        this.nativeView.setDisabled(b);
    }

    public boolean jsGet_disabled() {
        return this.nativeView.getDisabled();
    }

    public void jsFunction_set(Object[] params) {
        String key = JSUtil.getParamString(params, 0);
        String val = JSUtil.getParamString(params, 1);
        try {
            this.nativeView.set(key, val);
        } catch (Throwable t) {
            Log.e(t.getMessage());
        }
    }

    /**
     * Returns "" only when the native get throws; otherwise whatever the view returns is passed
     * through.
     */
    public String jsFunction_get(Object[] params) {
        String rtn = "";
        String key = JSUtil.getParamString(params, 0);
        try {
            rtn = this.nativeView.get(key);
        } catch (Throwable t) {
            Log.e(t.getMessage());
        }
        return rtn;
    }

    public String jsFunction_call(Object[] params) {
        String rtn = "";
        String[] cmd;
        // A null argument array becomes an empty command. Otherwise each argument is converted
        // with getParamString into the command array, keeping its position.
        if (params == null) {
            params = new Object[0];
        }
        cmd = new String[params.length];
        for (int i = 0; i < params.length; i++) {
            cmd[i] = JSUtil.getParamString(params, i);
        }
        try {
            rtn = this.nativeView.call(cmd);
        } catch (Throwable t) {
            Log.e(t.getMessage());
        }
        return rtn;
    }

    public NativeComponentView getView() {
        return nativeView;
    }

    public String getClassName() {
        return "JSFHImChatValue";
    }
    
    public String jsGet_className() {
        return nativeView.getCssClassName();
    }

    public void jsSet_className(String className) {    
        nativeView.setCssClassName(className);
    }
    
    public String jsGet_objName() 
    {
        return "fhimchat";
    }
    
    public void jsFunction_setConfig(Object[] params) {
        // Acts only with exactly one argument; no argument or several do nothing.
        if (params == null)
            return;
        switch (params.length) {
            case 1:
            // An empty or null JSON string, or text that does not parse, ends the call before
            // anything reaches the view.
            String jsonStr = Context.jsonToString(params[0]);
            if(jsonStr==null || jsonStr.length()<=0) return;
            JSONObject json = null;
            try {
                json = new JSONObject(jsonStr);
            } catch (JSONException ex) {
                Log.e(ex.getMessage()) ;
            }
            if (json == null)
                return;
            
            // Each key is read on its own; a missing key is logged and leaves "", so the remaining
            // keys are still applied.
            String iconurl = "";
            try {
                iconurl = json.getString("receiverIconUrl") ;
            } catch (JSONException ex) {
                Log.e(ex.getMessage()) ;
            }
            String myiconurl = "";
            try {
                myiconurl = json.getString("iconUrl") ;
            } catch (JSONException ex) {
                Log.e(ex.getMessage()) ;
            }
            String key = "receiverIconUrl";
            String val = iconurl;
            // Each native set has its own try block, so a failure on the first URL still lets the
            // second URL and the command through.
            try {
                if (this.nativeView != null)
                    this.nativeView.set(key, val);
            } catch (Throwable e) {
                Log.e(e.getMessage()) ;
            }

            key = "iconUrl";
            val = myiconurl;
            try {
                if (this.nativeView != null)
                    this.nativeView.set(key, val);
            } catch (Throwable e) {
                Log.e(e.getMessage()) ;
            }

            String receiverName = "";
            try {
                receiverName = json.getString("receiverName") ;
            } catch (JSONException ex) {
                Log.e(ex.getMessage()) ;
            }
            
            String receiverId = "";
            try {
                receiverId = json.getString("receiverId") ;
            } catch (JSONException ex) {
                Log.e(ex.getMessage()) ;
            }
            try {
                // An empty name falls back to the id: {"receiverId":"u1"} sends
                // {"setConfig","u1","u1"}, and with no id either, both values are "".
                if(receiverName==null || receiverName.length()<=0)
                    receiverName = receiverId ;
                String[] cmd = { "setConfig", receiverId, receiverName };
                try {
                    nativeView.call(cmd);
                } catch (Throwable e) {
                    Log.e(e.getMessage()) ;
                }
            } catch (Throwable e) {
                Log.e(e.getMessage()) ;
            }
            break;
        }
    }
    
    public boolean jsFunction_clearMessage(Object[] params){
        // Sends the single command "clear" and parses the reply with parseToBoolean, default
        // false; any exception also reports false.
        boolean isClear = false;
        String[] cmd;
        cmd = new String[1];
        cmd[0]="clear";
        
        try {
            String rtn = this.nativeView.call(cmd);
            isClear=Utils.parseToBoolean(rtn, false);
        } catch (Throwable t) {
            Log.e(t.getMessage()) ;
        }   
        return isClear;
    }
    
    public Object jsGet_style(){
    	return super.jsGet_style();
    }
}
