package com.welmerex.gaea.export.customalerm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the custom alarms (as JSON, by id, in preferences), sets each with the AlarmManager and,
 * when one rings, posts its notification; CustomAlermNotification then removes a single alarm
 * or sets the next time of a repeating one.
 */
public class CustomAlarmReceiver extends BroadcastReceiver {
	private static final String PREFS = "exmobi_customalarm";
	public static final String EXTRA_ID = "alermid";

	@Override
	public void onReceive(Context context, Intent intent) {
		String id = intent.getStringExtra(EXTRA_ID);
		CustomAlerm alerm = load(context, id);
		if (alerm != null) {
			CustomAlermNotification.notification(context, alerm);
		}
	}

	/** Stores and sets the alarm; false when it would never ring (a single alarm in the past). */
	public static boolean addAlerm(Context context, CustomAlerm alerm) {
		long now = System.currentTimeMillis();
		long next = alerm.nextTime(now);
		if (next <= now) {
			return false;
		}
		alerm.setTime(next);
		try {
			prefs(context).edit().putString(alerm.alermId, alerm.toJson().toString()).commit();
		} catch (JSONException e) {
			Log.e(e.getMessage());
			return false;
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, next, pendingIntent(context, alerm.alermId));
		return true;
	}

	/** Sets a repeating alarm for its next time. */
	public static boolean addNextAlerm(Context context, CustomAlerm alerm) {
		return addAlerm(context, alerm);
	}

	/** The alarm's JSON, "" when there is none. */
	public static String getAlerm(String id, Context context) {
		String json = prefs(context).getString(id, null);
		return json == null ? "" : json;
	}

	/** Every alarm, as script objects. */
	public static NativeArray getAlerms(Context context, HtmlPage page) {
		List<NativeJson> list = new ArrayList<NativeJson>();
		for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
			list.add(new NativeJson(String.valueOf(entry.getValue())));
		}
		return new NativeArray(list);
	}

	public static boolean removeAlarm(String id, Context context) {
		return removeAlerm(context, id);
	}

	public static boolean removeAlerm(Context context, String id) {
		if (!prefs(context).contains(id)) {
			return false;
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent(context, id));
		return prefs(context).edit().remove(id).commit();
	}

	public static boolean removeAlarms(Context context) {
		for (String id : new ArrayList<String>(prefs(context).getAll().keySet())) {
			removeAlerm(context, id);
		}
		return true;
	}

	private static CustomAlerm load(Context context, String id) {
		String json = id == null ? null : prefs(context).getString(id, null);
		if (json == null) {
			return null;
		}
		try {
			return CustomAlerm.fromJson(new JSONObject(json));
		} catch (JSONException e) {
			Log.e(e.getMessage());
			return null;
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static PendingIntent pendingIntent(Context context, String id) {
		Intent intent = new Intent(context, CustomAlarmReceiver.class);
		intent.putExtra(EXTRA_ID, id);
		return PendingIntent.getBroadcast(context, id.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
