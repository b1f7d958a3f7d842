/*
 * Gives page scripts a show(params, callback) call that passes the params as JSON text, the
 * callback Function and the page window's context to ExmobiSdkGeeEngine.show.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.export.geetest.ExmobiSdkGeeEngine;
import com.selrelio.util.StringUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

class JSGeeUtil extends ScriptableObject{
    public JSGeeUtil(){

    }

    JSGeeUtil(JSWindowValue windowValue){
        this.glob_ = windowValue;
    }

    @Override
    public String getClassName() {
        return JSGeeUtil.class.getSimpleName();
    }



    //geeUtil.show(params,callback);
    public void jsFunction_show(Object[] args){
        // The call does nothing unless there are exactly two arguments, the params text is
        // non-empty and JSUtil.getParamFunction returns a non-null callback.
        if(args == null || args.length != 2){
            return;
        }

        String arg0 = Context.jsonToString(args[0]);
        Function arg1 = JSUtil.getParamFunction(args, 1);
        if(StringUtil.isNotEmpty(arg0) && arg1 != null){
            ExmobiSdkGeeEngine.show(this.glob_.getPageWindow().getContext(),arg0,arg1);
        }
    }



}
