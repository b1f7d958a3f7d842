/*
 * Handles two callbacks from the vivo push client. A clicked notification is copied into a
 * PushMessage and rebroadcast inside the app, with the message as a serializable extra and "VIVO"
 * as the push type. A newly issued registration id is saved in preferences.
 */
package com.welmerex.pushsdk.vivopush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welmerex.pushsdk.PushMessage;
import com.welmerex.pushsdk.utils.Const;
import com.welmerex.pushsdk.utils.Log;
import com.welmerex.pushsdk.utils.Utils;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiver extends
        OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        Log.d("onNotificationArrived is called. " + msg.toString());

        PushMessage pushMessage = new PushMessage();
        pushMessage.setMessageeven(2);
        pushMessage.setFrom("FROM_VIVOCLICK");
        pushMessage.setSupportNotificationArrived(true);
        // The cast narrows the message id to int, so a long id beyond the int range would lose its
        // high bits.
        pushMessage.setNotifyid((int) msg.getMsgId());
        pushMessage.setMessageinfo(msg.getContent());
        pushMessage.getCustomParams().putAll(msg.getParams());

        Intent intent = new Intent();
        // The action is prefixed with the app's own package name and the intent is limited to this
        // app's package, so only receivers registered for that exact action in this app match it.
        intent.setAction(context.getApplicationInfo().packageName + ".com.welmerex.sdk.push.message");
        intent.setPackage(context.getPackageName());
        intent.setFlags(0x00000020);
        Bundle mBundle = new Bundle();
        // Receivers must read the message under the key pushmessageinfo and the source under
        // pushtype.
        mBundle.putSerializable("pushmessageinfo", pushMessage);
        intent.putExtras(mBundle);
        intent.putExtra("pushtype", "VIVO");
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Log.i("注册成功 registerId:" + regId);
        // Each callback overwrites the id stored under the vivo preference key.
        Utils.savePreference(context, Const.VivoPush.PREF_VIVO_REGID, regId);
    }

}
