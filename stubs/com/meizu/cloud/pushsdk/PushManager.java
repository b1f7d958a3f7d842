/* Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk.PushManager). Push is a device service:
 * registering broadcasts the outcome to the app's MzPushMessageReceiver: code "200" with a push id
 * made for this install and app id on a Meizu device given an app id and key, else code "-1". No
 * Meizu server is called. */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.UUID;

public class PushManager {
    public static void register(Context context, String appId, String appKey) {
        Intent intent = new Intent(MzPushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra("type", "register_status");
        if (MzSystemUtils.isBrandMeizu(context) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            intent.putExtra("code", "200").putExtra("push_id",
                    UUID.nameUUIDFromBytes((context.getPackageName() + "/" + appId).getBytes()).toString());
        } else {
            intent.putExtra("code", "-1");
        }
        context.sendBroadcast(intent);
    }
}
