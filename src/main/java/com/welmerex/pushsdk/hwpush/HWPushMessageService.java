/*
 * Receives callbacks from the HMS push library. A new token decides which channel PushManager
 * starts. Each data message is tagged with a message id and sent on inside the app as a
 * PushMessage broadcast. The token is saved to preferences before the HUAWEI channel starts.
 * Delivery to the app goes through a broadcast limited to this package.
 */
package com.welmerex.pushsdk.hwpush;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welmerex.pushsdk.PushManager;
import com.welmerex.pushsdk.PushMessage;
import com.welmerex.pushsdk.utils.Const;
import com.welmerex.pushsdk.utils.Log;
import com.welmerex.pushsdk.utils.Utils;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class HWPushMessageService extends HmsMessageService {
	public static final int RECEIVE_PUSH_MSG = 0x100;
	public static final int RECEIVE_TOKEN_MSG = 0x101;
	public static final int RECEIVE_NOTIFY_CLICK_MSG = 0x102;
	public static final int RECEIVE_TAG_LBS_MSG = 0x103;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("HW  onNewToken : token = " + token);
        // A null or empty token falls back to the SDK's own TCP channel and is not saved, so any
        // earlier saved token stays in preferences.
        if(TextUtils.isEmpty(token)){
        	 PushManager.getPushInstance().startPushService("TCP",HWPushMessageService.this, null);
        }else {
			// Saving first means the preference already holds this token when the HUAWEI channel
			// starts.
			Utils.savePreference(this, Const.HuaweiPush.PREF_HUAWEI_TOKEN, token);
			PushManager.getPushInstance().startPushService("HUAWEI",HWPushMessageService.this, null);
		}
		
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    	// Any exception thrown while building or sending the broadcast is printed and the message
    	// is dropped.
    	try {
    		super.onMessageReceived(remoteMessage);
            if (remoteMessage.getData().length() > 0) {
                Log.d("Message data payload: " + remoteMessage.getData());
            }
            
            String p = remoteMessage.getData();
    		String messageid = Utils.pasermessagetype(p); 
    		// Payload becomes data##1##messageid; for example, data {"a":1} with id 42 gives
    		// {"a":1}##1##42. This same string goes into both the PushMessage and the
    		// messagecontent extra, so the two stay identical.
    		p = p+"##1##"+messageid;
    		Log.d("new p = "+p);
    		
    		PushMessage pushInfo = new PushMessage();
    		// 1 is used for this pass-through path, while the Meizu receiver uses 2 for clicks and
    		// 3 for arrivals.
    		pushInfo.setMessageeven(1);
    		pushInfo.setFrom("HUWWEIPASSTHROUGH");
    		pushInfo.setMessageinfo(p);
    		
    		Intent toaster = new Intent();
    		// The action is the package name plus a fixed suffix, and setPackage keeps delivery
    		// inside this app. FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the app even
    		// while it is stopped.
    		toaster.setAction(getApplicationContext().getPackageName()+".com.welmerex.sdk.push.message");
    		toaster.setPackage(getApplicationContext().getPackageName());
            toaster.putExtra("messagecontent", p);

            Bundle bundle = new Bundle();
            bundle.putSerializable("pushmessageinfo", pushInfo);
            toaster.putExtras(bundle);
            toaster.putExtra("pushtype", "HUAWEI");
            toaster.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcast(toaster);
            
            // The preference is stored as text, so only the exact string "true" gives true, and a
            // missing key reads as "false".
            boolean needdefaultnotify = "true".equals((String)Utils.getPreference(HWPushMessageService.this, "userdefaultnotify","false"));
            Log.d("needdefaultnotify = "+needdefaultnotify);
            
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }
    
    
}
