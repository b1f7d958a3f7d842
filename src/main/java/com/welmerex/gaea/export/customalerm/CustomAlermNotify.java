/*
 * Exposes alarm add, lookup and removal to page scripts, turning a JSON request into a CustomAlerm
 * and leaving storage and scheduling to CustomAlarmReceiver. A static map from alarm id strings to
 * notification ids, shared by every instance, lets the remove methods also cancel notifications
 * already shown. Results go back as JSON text, a Rhino array or a boolean.
 */
package com.welmerex.gaea.export.customalerm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeArray;

public class CustomAlermNotify {
	// 保存通知
	private static Map<String, Integer> map = new HashMap<String, Integer>();

	/**
	 * A repeated notifyId overwrites the earlier notification id, so only the last one is
	 * cancelled later.
	 */
	public static void addToMap(String notifyId, int id) {
		map.put(notifyId, id);
	}

	private NotificationManager notificationManager;

	public CustomAlermNotify(Context mContext) {
		notificationManager = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
	}

	public static CustomAlermNotify mInstance = null;

	/**
	 * The context from the first call supplies the NotificationManager; later context arguments
	 * are ignored.
	 */
	public static CustomAlermNotify getInstance(Context mContext) {
		if (mInstance == null)
			mInstance = new CustomAlermNotify(mContext);
		return mInstance;
	}
	/**
	 * 添加闹钟提醒
	 * */
	public String addAlarm(String parm, Context context) {
		// nId stays empty and code stays -1 unless the JSON parses; an empty parm skips parsing
		// entirely.
		String nId = "";
		int code = -1;
		if (parm.length() > 0) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(parm);
			} catch (JSONException e1) {
				Log.e(e1.getMessage());

			}
			if (jsonObj != null) {
				// Each field is read on its own, so a missing or mistyped one is logged and its
				// default kept: time 0, circle "once", message empty, title the app label, vibrate
				// 0.
				long startTime = 0;
				try {
					startTime = jsonObj.getLong("time");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				String circle = "once";
				try {
					circle = jsonObj.getString("circle");
				} catch (JSONException e) {
				
					Log.e(e.getMessage());
				}

				String message = "";
				try {
					message = jsonObj.getString("message");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}

				String title = getAppName(context);
				try {
					title = jsonObj.getString("title");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				int vibrate = 0;
				try {
					vibrate = jsonObj.getInt("vibrate");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				try {
					Calendar c = Calendar.getInstance();
					// 毫秒数作为id
					nId = String.valueOf(c.getTimeInMillis());
					c.setTimeInMillis(startTime);
					int h = c.get(Calendar.HOUR_OF_DAY);
					int m = c.get(Calendar.MINUTE);
					// MONTH is zero-based in Calendar (January is 0), and every field is taken in
					// the default time zone.
					int month = c.get(Calendar.MONTH);
					int day_of_month = c.get(Calendar.DAY_OF_MONTH);
					int day_of_week = c.get(Calendar.DAY_OF_WEEK);
					c.get(Calendar.DAY_OF_YEAR);
					int second = c.get(Calendar.SECOND);
					int millisecond = c.get(Calendar.MILLISECOND);
					int year = c.get(Calendar.YEAR);

					CustomAlerm alerm = new CustomAlerm();
					alerm.title = title;
					alerm.message = message;
					alerm.alermId = nId;
					alerm.minute = m;
					alerm.second = second;
					alerm.millisecond = millisecond;
					alerm.hour = h;
					alerm.month = month;
					alerm.time = startTime;
					alerm.day_of_month = day_of_month;
					alerm.day_of_week = day_of_week;
					alerm.year = year;
					alerm.circle = circle;
					alerm.vibrate = vibrate;
					
					// code becomes 0 only when addAlerm returns true; false or any exception gives
					// -1, though nId keeps its value.
					boolean res = CustomAlarmReceiver.addAlerm(context, alerm);
					if (res == true) {
						code = 0;
					} else {
						code = -1;
					}
				} catch (Exception e) {
					code = -1;
					Log.e(e.getMessage());
				}
			}
		} else {
			code = -1;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		try {
			json.put("id", nId);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		// A successful add returns text like {"code":0,"id":"1234567890"}; an unparseable request
		// returns {"code":-1,"id":""}.
		return json.toString();
	}

	/**
	 * Falls back to the bundled app name resource when the PackageManager lookup throws.
	 */
	public String getAppName(Context context) {
		String s = "";
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(
					context.getPackageName(),
					0);
			s = info.loadLabel(pm).toString();
		} catch (Exception e) {
			Log.e(e.getMessage());
			s = context.getString(R.string.exmobi_app_name);
		}
		return s;
	}
	
	/**
	 * 根据id获取闹钟
	 * */
	public String getAlarm(String id ,Context context){
		return CustomAlarmReceiver.getAlerm(id, context);
	}
	
	/**
	 * 获取所有闹钟
	 * */
	public org.mozilla.javascript.NativeArray getAlerms(Context context, HtmlPage page_){
		return CustomAlarmReceiver.getAlerms(context, page_);
	}
	
	/**
	 * 删除某一闹钟
	 * */
	public boolean removeAlarm(String nId , Context context) {
		// Only a notification recorded in the map is cancelled and its entry dropped;
		// CustomAlarmReceiver removes the stored alarm either way and its result is returned.
		if (notificationManager != null && map != null) {
			if (map.containsKey(nId)) {
				// 删除通知
				int id = map.get(nId);
				notificationManager.cancel(id);
				// 移除通知
				map.remove(nId);
			}
		}
		return CustomAlarmReceiver.removeAlarm(nId , context);
	}

	/**
	 * 删除所有闹钟
	 * */
	public boolean removeAlarms(Context context) {
		// Every tracked notification is cancelled and the map emptied before CustomAlarmReceiver
		// removes all stored alarms.
		if (notificationManager != null && map != null) {
			if (map.size() > 0) {
				for (Map.Entry<String , Integer> entry : map.entrySet()) {
					int action = entry.getValue();
					notificationManager.cancel(action);
				}
			}
			map.clear();
		}
		return CustomAlarmReceiver.removeAlarms(context);
	}

	/**
	 * Forgets tracked notification ids without cancelling them or touching stored alarms, and
	 * always returns false.
	 */
	protected boolean clean(){
		if (map != null) {
			map.clear();
		}
		return false;
	}
}
