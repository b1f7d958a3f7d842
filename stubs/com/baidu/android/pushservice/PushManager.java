/* Stand-in for the Baidu Push SDK (com.baidu.android.pushservice.PushManager). It plays the local
 * push service: binding keeps the API key and gives this install a channel, tags are kept in the
 * app's preferences, and each answer is broadcast to the app's PushMessageReceiver. It reaches no
 * push server, so messages come only from broadcasts that a test sends. */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    private static final String PREFS = "baidu_push_standin";
    private static int requests;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Intent answer(Context context, String method, int errorCode) {
        return new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra("method", method).putExtra("error_code", errorCode)
                .putExtra("request_id", String.valueOf(++requests));
    }

    /** Binds with the API key; an empty key is refused with error code 10001. */
    public static void startWork(Context context, int loginType, String apiKey) {
        if (TextUtils.isEmpty(apiKey)) {
            context.sendBroadcast(answer(context, "bind", 10001));
            return;
        }
        SharedPreferences prefs = prefs(context);
        String channelId = prefs.getString("channel_id", null);
        if (channelId == null) {
            channelId = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putString("api_key", apiKey).putString("channel_id", channelId).putBoolean("enabled", true).apply();
        String userId = UUID.nameUUIDFromBytes((apiKey + channelId).getBytes()).toString().replace("-", "");
        context.sendBroadcast(answer(context, "bind", 0).putExtra("app_id", apiKey).putExtra("user_id", userId)
                .putExtra("channel_id", channelId));
    }

    public static void stopWork(Context context) {
        prefs(context).edit().putBoolean("enabled", false).apply();
        context.sendBroadcast(answer(context, "unbind", 0));
    }

    public static boolean isPushEnabled(Context context) {
        return prefs(context).getBoolean("enabled", false);
    }

    private static Set<String> tags(Context context) {
        return new HashSet<String>(prefs(context).getStringSet("tags", new HashSet<String>()));
    }

    public static void setTags(Context context, List<String> tags) {
        Set<String> kept = tags(context);
        kept.addAll(tags);
        prefs(context).edit().putStringSet("tags", kept).apply();
        context.sendBroadcast(answer(context, "set_tags", 0)
                .putStringArrayListExtra("success_tags", new ArrayList<String>(tags))
                .putStringArrayListExtra("fail_tags", new ArrayList<String>()));
    }

    /** Tags that were not set come back as failed. */
    public static void delTags(Context context, List<String> tags) {
        Set<String> kept = tags(context);
        ArrayList<String> removed = new ArrayList<String>();
        ArrayList<String> failed = new ArrayList<String>();
        for (String tag : tags) {
            (kept.remove(tag) ? removed : failed).add(tag);
        }
        prefs(context).edit().putStringSet("tags", kept).apply();
        context.sendBroadcast(answer(context, "del_tags", 0).putStringArrayListExtra("success_tags", removed)
                .putStringArrayListExtra("fail_tags", failed));
    }

    public static void listTags(Context context) {
        context.sendBroadcast(answer(context, "list_tags", 0)
                .putStringArrayListExtra("tags", new ArrayList<String>(tags(context))));
    }
}
