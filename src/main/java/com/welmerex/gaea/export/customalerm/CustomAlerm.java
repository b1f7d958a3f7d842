package com.welmerex.gaea.export.customalerm;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * One alarm a script set: when it first rings (time, and its parts in the device's time zone),
 * how it repeats (circle: once, day, workday, week, month or year), its notification text and
 * whether it vibrates (1).
 */
public class CustomAlerm {
	public static final int MODE_DAY = 1;
	public static final int MODE_WORKDAY = 2;
	public static final int MODE_WEEK = 3;
	public static final int MODE_MONTH = 4;
	public static final int MODE_YEAR = 5;
	public static final int MODE_ONCE = 6;

	public String alermId = "";
	public String title = "";
	public String message = "";
	public long time;
	public int year;
	public int month;
	public int day_of_month;
	public int day_of_week;
	public int hour;
	public int minute;
	public int second;
	public int millisecond;
	public String circle = "once";
	public int vibrate;
	/** 2 when it rings on workdays only. */
	public int dateMode;

	/** The repeat mode of circle; an unknown circle rings once. */
	public int getMode() {
		if ("day".equalsIgnoreCase(circle)) {
			return MODE_DAY;
		} else if ("workday".equalsIgnoreCase(circle)) {
			return MODE_WORKDAY;
		} else if ("week".equalsIgnoreCase(circle)) {
			return MODE_WEEK;
		} else if ("month".equalsIgnoreCase(circle)) {
			return MODE_MONTH;
		} else if ("year".equalsIgnoreCase(circle)) {
			return MODE_YEAR;
		}
		return MODE_ONCE;
	}

	/** 1 when the alarm rings again after this time, else 0. */
	public int getNextAlerm() {
		return getMode() == MODE_ONCE ? 0 : 1;
	}

	/** The first ringing time after now, by the repeat mode; time itself for a single alarm. */
	public long nextTime(long now) {
		int mode = getMode();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		while (mode != MODE_ONCE && c.getTimeInMillis() <= now) {
			switch (mode) {
			case MODE_WEEK:
				c.add(Calendar.WEEK_OF_YEAR, 1);
				break;
			case MODE_MONTH:
				int day = c.get(Calendar.DAY_OF_MONTH);
				do {
					c.set(Calendar.DAY_OF_MONTH, 1);
					c.add(Calendar.MONTH, 1);
				} while (c.getActualMaximum(Calendar.DAY_OF_MONTH) < day);
				c.set(Calendar.DAY_OF_MONTH, day);
				break;
			case MODE_YEAR:
				c.add(Calendar.YEAR, 1);
				break;
			default:
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		return c.getTimeInMillis();
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", alermId);
		json.put("title", title);
		json.put("message", message);
		json.put("time", time);
		json.put("circle", circle);
		json.put("vibrate", vibrate);
		return json;
	}

	public static CustomAlerm fromJson(JSONObject json) {
		CustomAlerm alerm = new CustomAlerm();
		alerm.alermId = json.optString("id");
		alerm.title = json.optString("title");
		alerm.message = json.optString("message");
		alerm.circle = json.optString("circle", "once");
		alerm.vibrate = json.optInt("vibrate");
		alerm.setTime(json.optLong("time"));
		return alerm;
	}

	/** Sets time and its parts, and the workday mode. */
	public void setTime(long time) {
		this.time = time;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day_of_month = c.get(Calendar.DAY_OF_MONTH);
		day_of_week = c.get(Calendar.DAY_OF_WEEK);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		second = c.get(Calendar.SECOND);
		millisecond = c.get(Calendar.MILLISECOND);
		dateMode = getMode() == MODE_WORKDAY ? 2 : 0;
	}
}
