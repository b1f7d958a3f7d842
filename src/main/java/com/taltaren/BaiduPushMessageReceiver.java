/*
 * Receives the push SDK's callbacks for bind, unbind, setting, deleting and listing tags,
 * pass-through messages and notification clicks. Each result callback logs its arguments and packs
 * them into a JSONObject. That object goes through onPushCallback to a script Function held in
 * Global, which runs only when the Gaea activity is active and the app is in the foreground.
 * Pass-through messages are parsed and given a rolling id kept in the "baidupushid" preference.
 * They are then rebroadcast with an action limited to this app's package. Notification clicks
 * append a timestamped line to UtilsBaiduPush.logStringCache and open WelcomActivity.
 */
package com.taltaren;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class BaiduPushMessageReceiver extends PushMessageReceiver
{
    public static final String TAG = BaiduPushMessageReceiver.class
            .getSimpleName();

    /**
     * 绑定结果的回调方法<BR>
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码。0表示绑定成功
     * @param appid
     *            应用的appId
     * @param userId
     *            标识设备的id
     * @param channelId
     *            标识推送信道
     * @param requestId
     *            请求的唯一标识
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId)
    {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.d(TAG, responseString);

        // Only a successful bind is stored through UtilsBaiduPush.setBind. The script callback
        // below runs whatever the code, so it also sees failures.
        if (errorCode == 0)
        {
            // 绑定成功
        	UtilsBaiduPush.setBind(context, errorCode, appid, userId, channelId, requestId);
        }
        
        // A null Function means no script has registered for bind results, so no JSON is built.
        Function baidupushonBind = Global.getGlobal().baidupushonBind;
        if (baidupushonBind != null) {  	
        	JSONObject info = new JSONObject();
        	try
            {	
        		info.put("code", errorCode);
        		info.put("appId", appid);
        		info.put("userId", userId);
        		info.put("channelId", channelId);
        		info.put("requestId", requestId);
        		
        	}
            catch (JSONException e)
            {
        		// If a put fails, the error is logged and the partly filled object is still passed
        		// on.
        		Log.e(e.getMessage());
            }
        	
    		onPushCallback(baidupushonBind,info);
        }
    }

    /**
     * 透传消息的处理方法<BR>
     * 
     * @param context
     *            上下文
     * @param message
     *            推送的消息的内容, json串<BR>
     * @param customContentString
     *            自定义内容, 为空或者json字符串<BR>
     */
    @Override
    public void onMessage(Context context, String message,
            String customContentString)
    {
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
        Log.d(TAG, messageString);

        // Defaults for when parsing fails: type and param stay empty, and pushinfo stays null if
        // message is not valid JSON.
        String pushmsgtype = "";
        JSONObject pushinfo = null;
        String param ="";
            try {
				pushinfo = new JSONObject(message);
				// If "type" is missing, this throws after pushinfo is already set, so the
				// broadcast still goes out with an empty type and empty param.
				pushmsgtype = pushinfo.getString("type");
				// custom_content is preferred over c_content. If neither key exists, getString
				// throws and param stays empty.
				if (pushinfo.has("custom_content")) {
					param = pushinfo.getString("custom_content");
				} else {
					param = pushinfo.getString("c_content");
				}
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}

		// The whole broadcast is skipped when message could not be parsed into an object.
		if (pushinfo == null || TextUtils.isEmpty(pushinfo.toString())) {
			// 透传的消息为空，不处理
		} else {
			// 直连推送 # begin
			if (!TextUtils.isEmpty(customContentString)) {
                try {
                    JSONObject customJson = new JSONObject(customContentString);
                    param = customJson.getString("custom_content");
                } catch (JSONException e) {
                    Log.e(e.getMessage());
                }
			}
			// Rolling id read from preferences, starting at 9999 when unset. A stored value above
			// 999999 restarts at 999: a stored 1000000 gives id 999 and saves 1000, while a stored
			// 500 gives 500 and saves 501. The cast expects the preference to hold an Integer.
			int drectpushid = (Integer)ActivityUtil.getPreference(context, "baidupushid", Integer.valueOf(9999));
			if (drectpushid > 999999) {
				drectpushid = 999;
			}
			// The next id is saved before broadcasting, so each message gets a new id even if
			// delivery fails.
			ActivityUtil.savePreference(context, "baidupushid", drectpushid + 1);
			
			// The action is the package name joined directly to the suffix with no separator.
			// setPackage keeps delivery inside this app.
			Intent derectPushIntent = new Intent(context.getApplicationInfo().packageName + "com.fh.xpush.derecttcppush");
			derectPushIntent.setPackage(context.getPackageName());
			derectPushIntent.putExtra("pushmsgtype", pushmsgtype);
			derectPushIntent.putExtra("pushmsgcontent", message);
			// The id is sent as a String extra, not an int.
			derectPushIntent.putExtra("drectpushid", "" + drectpushid);
			derectPushIntent.putExtra("param", param);
			context.sendBroadcast(derectPushIntent);
		}

    }

    /**
     * 接收通知点击的函数<BR>
     * 
     * @param context
     *            上下文
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContentString
     *            自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString)
    {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        Log.d(TAG, notifyString);

        // 自定义内容获取方式，mykey对应通知推送时自定义内容中设置的键
        if (!TextUtils.isEmpty(customContentString))
        {
            JSONObject customJson = null;
            try
            {
                // A parse failure is only logged; the click is still recorded and the welcome page
                // still opens.
                customJson = new JSONObject(customContentString);
                if (customJson.isNull("mykey"))
                {
                    String myvalue = customJson.getString("mykey");
                }
            }
            catch (JSONException e)
            {
                Log.e(e.getMessage());
            }
        }
        // Runs on every click, whether or not custom content was present or parsed.
        updateContent(context, notifyString);
    }

    /**
     * 设置标签回调<BR>
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码. 0表示操作成功
     * @param sucessTags
     *            设置成功的tag
     * @param failTags
     *            设置失败的tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId)
    {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);

        // Same shape as bind: nothing is built unless a tags-set script function is registered.
        Function tagsfun = Global.getGlobal().onSetTagsFun;
        if (tagsfun != null) {  	
        	JSONObject info = new JSONObject();
        	JSONArray arry = new JSONArray();
        	JSONArray farry = new JSONArray();
        	try
            {	
        		// A null list gives an empty JSON array, so the script always receives both keys.
        		if (sucessTags != null) {
        			for(int i = 0; i < sucessTags.size(); i++){
        				String sInfo = sucessTags.get(i);
        				arry.put(sInfo);
        			}
        		}

        		if (failTags != null) {
        			for(int i = 0; i < failTags.size(); i++){
        				String fInfo = failTags.get(i);
        				farry.put(fInfo);
        			}
        		}
        		info.put("code", errorCode);
        		info.put("successTags", arry);
        		info.put("failTags", farry);
        		info.put("requestId", requestId);
        		
        	}
            catch (JSONException e)
            {
        		Log.e(e.getMessage());
            }
        	
    		onPushCallback(tagsfun,info);
        }
    }

    /**
     * 删除标签回调<BR>
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码. 0表示操作成功
     * @param sucessTags
     *            删除成功的tag
     * @param failTags
     *            删除失败的tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId)
    {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);

        // Same handling as onSetTags, but it targets the delete-tags function from Global.
        Function tagsfun = Global.getGlobal().onDelTagsFun;
        if (tagsfun != null) {  	
        	JSONObject info = new JSONObject();
        	JSONArray arry = new JSONArray();
        	JSONArray farry = new JSONArray();
        	try
            {	
        		if (sucessTags != null) {
        			for(int i = 0; i < sucessTags.size(); i++){
        				String sInfo = sucessTags.get(i);
        				arry.put(sInfo);
        			}
        		}

        		if (failTags != null) {
        			for(int i = 0; i < failTags.size(); i++){
        				String fInfo = failTags.get(i);
        				farry.put(fInfo);
        			}
        		}
        		info.put("code", errorCode);
        		info.put("successTags", arry);
        		info.put("failTags", farry);
        		info.put("requestId", requestId);
        		
        	}
            catch (JSONException e)
            {
        		Log.e(e.getMessage());
            }
        	
    		onPushCallback(tagsfun,info);
        }
    }

    /**
     * 列举标签回调<BR>
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码. 0表示操作成功
     * @param tags
     *            当前应用设置的所有tag
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId)
    {
        String responseString = "onListTags errorCode=" + errorCode
                + " tags=" + tags;
        Log.d(TAG, responseString);

        // Listing reports a single "tags" array instead of success and failure lists.
        Function tagsfun = Global.getGlobal().onListTagsFun;
        if (tagsfun != null) {  	
        	JSONObject info = new JSONObject();
        	JSONArray arry = new JSONArray();
        	try
            {	
        		// A null tags list leaves the array empty rather than skipping the key.
        		if (tags != null) {
        			for(int i = 0; i < tags.size(); i++){
        				String sInfo = tags.get(i);
        				arry.put(sInfo);
        			}
        		}

        		info.put("code", errorCode);
        		info.put("tags", arry);
        		info.put("requestId", requestId);
        		
        	}
            catch (JSONException e)
            {
        		Log.e(e.getMessage());
            }
        	
    		onPushCallback(tagsfun,info);
        }
    }

    
    /**
     * 接收解绑接口的返回值<BR>
     * 
     * @param context
     *            上下文
     * @param errorCode
     *            错误码. 0表示操作成功
     * @param requestId
     *            分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId)
    {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);

        // Unbind results carry only the code and request id.
        Function baidupushonUnBind = Global.getGlobal().baidupushonUnBind;
        if (baidupushonUnBind != null) {  	
        	JSONObject info = new JSONObject();
        	try
            {	
        		info.put("code", errorCode);
        		info.put("requestId", requestId);
        	}
            catch (JSONException e)
            {
        		Log.e(e.getMessage());
            }
        	
    		onPushCallback(baidupushonUnBind,info);
        }
    }

    /**
     * Appends "HH-mm-ss: content" to the shared log cache, then opens the welcome activity. For
     * example, a cache "a" and content "b" at 10:05:07 become "a\n10-05-07: b".
     */
    private void updateContent(Context context, String content)
    {
        Log.d(TAG, "updateContent");
        String logText = "" + UtilsBaiduPush.logStringCache;

        // A newline separator is added only when there is already text, so the first entry has no
        // leading blank line.
        if (!logText.equals(""))
        {
            logText += "\n";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
        logText += sdf.format(new Date()) + ": ";
        logText += content;

        UtilsBaiduPush.logStringCache = logText;

        // 打开欢迎页
        Intent intent = new Intent();
    	intent.setClass(context.getApplicationContext(), WelcomActivity.class);
    	// NEW_TASK is needed because the activity is started from the application context, not
    	// from an activity.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);

        return;
    }
    /**
     * Notification arrivals are ignored; only clicks are handled.
     */
    @Override
    public void onNotificationArrived(Context arg0, String arg1, String arg2,
            String arg3)
    {
    }

    /**
     * onPush时的回调
     */
    public void onPushCallback(Function fun,JSONObject info) {
    	
    	// Returns early unless the Gaea activity passes isGaeaProcessorActivity and
    	// GaeaMain.context_ is set. Both checks come before context_ is used on the next line.
    	if ( ! Utils.isGaeaProcessorActivity(GaeaMain.getGaeaAndroidActivity()) || GaeaMain.context_ == null) {
    		return;
    	}

    	// Callbacks are dropped while the app is not on top, so background results never reach the
    	// script.
    	if (!Utils.isAppTop(GaeaMain.context_, GaeaMain.context_.getPackageName())) {
    		return;
    	}
    	
        // Module 0 is cast to WinManagerModule. Only the active page of the active window receives
        // the call.
        WinManagerModule winModule = (WinManagerModule) EventManager.getInstance().getModule(0);
        HtmlPage htmlWindow = null;
    	htmlWindow = winModule.getActiveWindow().getActivePage();

    	if (htmlWindow != null)
          	try{
          		if(htmlWindow.js_!=null && fun != null){
          			// info is turned into text and wrapped as a NativeJson, so the script function
          			// gets one object argument. Any exception from the call is logged and
          			// swallowed.
          			final NativeJson object = new NativeJson(info.toString());
          			htmlWindow.js_.callJSFunction(fun, new Object[] {object});
          		}
          	}catch(Exception e){
          		Log.e("baidupushonpush(): ", e.getMessage());
          	}
    }
}
