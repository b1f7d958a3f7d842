/*
 * Opens a hand-signature drawing screen from a page script. jsFunction_openDrawingBoard reads an
 * options object with optional imgPath and fileName and resolves the path against the current app
 * and the page that is not an alert. It stores the script callback and the page window in static
 * fields of HandSignImageActivity, then starts that activity with the path and file name as intent
 * extras. Because the callback and page travel through static fields, a second call made before
 * the screen returns replaces the first call's values.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Intent;
import android.os.Bundle;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.HandSignImageActivity;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSDrawUtil extends ScriptableObject {
    /**
     * Window that created this object; its page window is handed to the drawing screen.
     */
    JSWindowValue glob_;

    public JSDrawUtil() {
	}
    
    public String getClassName() {
		return "JSDrawUtil";
	}

    public JSDrawUtil(JSWindowValue parent){
        this.glob_ = parent;
    }
    
    public JSDrawUtil(JSWindowValue parent,Object[] args){
        this.glob_ = parent;
    }
    
    public void jsFunction_openDrawingBoard(Object[] params) {
        String json = Context.jsonToString(params[0]);
        Function cb = JSUtil.getParamFunction(params, 1);
        // A null JSON string skips everything, so no screen opens and the callback is never
        // stored.
        if (json != null) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(json);
            } catch (JSONException ex) {
                Log.e(ex.getMessage()) ;
            }
            // 如果没有指定图片路径,则默认生成为sys:res/test.jpg
            String sPath="sys:res/test.jpg" ;
            String fileName = null;
            // If the JSON failed to parse, both keys keep their defaults: the path stays
            // sys:res/test.jpg and fileName stays null, and the null name is still put into the
            // bundle. A single missing key likewise keeps only its own default.
            if (jsonObj != null) {
                try {
                    sPath = jsonObj.getString("imgPath") ;
                } catch (JSONException e) {
                    // keep the default image path
                }
                try {
                    fileName = jsonObj.getString("fileName") ;
                } catch (JSONException e) {
                    // no file name given
                }
            }

			HandSignImageActivity.setCallback = cb;
			HandSignImageActivity.page = glob_.getPageWindow();
            HtmlPage openPageBut_ = Utils.getPageButAlertPage();
            String appid_ = Global.getGlobal().currentApp_;
            String pushStr_ = openPageBut_.pushidentifier_;
            String path = Utils.getFileFullPath(appid_, sPath,
                    openPageBut_.pageLocation_, pushStr_);
            String type_="port" ;
			Utils.setPageOritentation(type_);

			Intent intent = new Intent(openPageBut_.getContext(),
					HandSignImageActivity.class);
			
			Bundle bundle = new Bundle(); 
			bundle.putString("imgpath", path);
			bundle.putString("fileName", fileName);
			intent.putExtras(bundle);
			openPageBut_.getContext().startActivity(intent);
			
        }

    }
}
