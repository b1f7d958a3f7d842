/* Stand-in for Huawei Mobile Services (com.huawei.hms.aaid.HmsInstanceId). Push is a device service:
 * the app's anonymous id is made once per install and kept in the app's preferences, and a push token
 * for an app id and scope is made from it. No Huawei server is called; an empty app id gets no token. */
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.entity.AAIDResult;

import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    private String aaid() {
        SharedPreferences prefs = context.getSharedPreferences("hms_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("aaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("aaid", id).apply();
        }
        return id;
    }

    public Task<AAIDResult> getAAID() {
        return new Task<AAIDResult>(new AAIDResult(aaid()), null);
    }

    public String getToken(String appId, String scope) {
        if (TextUtils.isEmpty(appId)) {
            return "";
        }
        return UUID.nameUUIDFromBytes((aaid() + "/" + appId + "/" + scope).getBytes()).toString().replace("-", "");
    }
}
