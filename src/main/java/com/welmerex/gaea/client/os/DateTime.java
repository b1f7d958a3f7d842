/*
 * Wraps a Calendar set to the GMT+8:00 zone, except that copies take the source's zone. It exposes
 * the calendar's fields with a 1-based month, shifts the instant by whole seconds and formats it
 * as several kinds of string. The static parse methods turn scanned integers into instances and
 * return null when fewer than three numbers come back. Every getter reads the one calendar, so
 * after addSeconds or a zone change all getters reflect the new state at once.
 */
package com.welmerex.gaea.client.os;

import com.welmerex.gaea.client.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public class DateTime {
	/**
	 * Sole state; its time zone decides which local field values the getters report.
	 */
	private Calendar calendar;
	private final static int SECOND_NUM = 1000;

	public DateTime() {
		calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
	}

	public DateTime(long ft) {
		calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		Date date = new Date(ft);
		calendar.setTime(date);
	}

	public DateTime(Date date) {
		calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		calendar.setTime(date);
	}

	/**
	 * month is 1-based here and converted to Calendar's 0-based month, so month 3 is stored as
	 * Calendar value 2 and getMonth returns 3.
	 */
	public DateTime(int year, int month, int day, int hour, int minute, int second) {
		calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DATE, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
	}

	public DateTime(DateTime dt) {
		// Copies both the zone and the instant of dt, so a copy of a GMT instance stays in GMT
		// rather than GMT+8:00.
		calendar = Calendar.getInstance();
		calendar.setTimeZone(dt.calendar.getTimeZone());
		calendar.setTime(dt.getDate());
	}

	/**
	 * 获取年份
	 * @return
	 */
	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * 获取日
	 * @return
	 */
	public int getDay() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * in android, Sunday's value is 1
	 * @return
	 */
	public int getDayOfWeek() {
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * 获取小时
	 * @return
	 */
	public int getHour() {
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * 获取分钟
	 * @return
	 */
	public int getMinute() {
		return calendar.get(Calendar.MINUTE);
	}

	/**
	 * 获取月份
	 * @return
	 */
	public int getMonth() {
		return calendar.get(Calendar.MONTH) + 1;
	}

	/**
	 * 获取秒钟
	 * @return
	 */
	public int getSecond() {
		return calendar.get(Calendar.SECOND);
	}
	
	/**
	 * 获取毫秒
	 * @return
	 */
	public int getMilliSecond(){
		return calendar.get(Calendar.MILLISECOND);
	}
	
	/**
	 * 获取日期对象
	 * @return
	 */
	public Date getDate(){
		return calendar.getTime();
	}

	/**
	 * 获取时间距离1970年1月1日00:00:00的毫秒数
	 * @return
	 */
	public long getMilliSeconds(){
		return getDate().getTime();
	}

	/**
	 * 获取时间距离1970年1月1日00:00:00的秒数
	 * @return
	 */
	public int getSeconds() {
		// Division keeps whole seconds, and the result is narrowed to int.
		return (int)(getDate().getTime() / SECOND_NUM);
	}
	
	/**
	 * 时间加n秒
	 * @param value
	 * @return
	 */
	public DateTime addSeconds(int value) {
		// Moves the instant through a long product, so the calendar fields roll over naturally;
		// for example, 23:59:30 plus 45 gives 00:00:15 on the next day. Returns this for chaining.
		Date date = calendar.getTime();
		date.setTime(date.getTime() + (long) value * SECOND_NUM);
		calendar.setTime(date);
		return this;
	}

	/**
	 * 时间加n小时
	 * @param value
	 */
	public void addHours(int value) {
		// The int product overflows for spans over about 68 years.
		addSeconds(value * 3600);
	}

	/**
	 * 时间加n天
	 * @param value
	 */
	public void addDays(int value) {
		// Goes through addHours, so one day becomes 24 hours and then 86400 seconds.
		addHours(value * 24);
	}

	/**
	 * 时间加n个月（每月按30天计算）
	 * @param months
	 */
	public void addMonths(int months) {
		// A month is taken as exactly 30 days (2592000 seconds), so the result can land on a
		// different day of the month than a calendar month would.
		addSeconds(months * 30 * 24 * 3600);
	}

	/**
	 * 比较时间
	 * @param value
	 * @return
	 */
	public long compareTo(DateTime value) {
		// Returns the millisecond difference, positive when this is later. A null argument counts
		// as the epoch, so the result is this instant's own milliseconds.
		return value == null ? getMilliSeconds() : getMilliSeconds() - value.getMilliSeconds();
	}

	@Override
	public String toString() {
		// Fields are printed without zero padding; for example, 9:05:03 prints as 9:5:3.
		StringBuffer buffer = new StringBuffer(30);
		buffer.append(getYear());
		buffer.append('-');
		buffer.append(getMonth());
		buffer.append('-');
		buffer.append(getDay());
		buffer.append(" ");
		buffer.append(getHour());
		buffer.append(':');
		buffer.append(getMinute());
		buffer.append(':');
		buffer.append(getSecond());
		return buffer.toString();
	}

	/**
	 * Each %d takes the next of year, month, day, hour, minute and second, in that order. A format
	 * with more than six %d indexes past the array and throws.
	 */
	public String toString(String format) {
		StringBuffer sb = new StringBuffer(20);
		int pos, time[] = new int[6], index = -1;
		time[++index] = getYear();
		time[++index] = getMonth();
		time[++index] = getDay();
		time[++index] = getHour();
		time[++index] = getMinute();
		time[++index] = getSecond();
		index = -1;

		// Example: "%d/%d %q" in month 5 of year Y gives "Y/5 %q", because a % not followed by d
		// is printed and the next character is handled on its own.
		for (pos = 0; pos < format.length(); pos++) {
			if (format.charAt(pos) == '%') {
				pos++;
				// A lone trailing % is output as-is.
				if (pos >= format.length()) {
					sb.append(format.charAt(pos - 1));
					break;
				}

				if (format.charAt(pos) == 'd') {
					sb.append(time[++index]);
				} else {
					// 非%d时原样输出'%'，下一个字符在下一轮处理
					pos--;
					sb.append(format.charAt(pos));
				}

				continue;
			}

			sb.append(format.charAt(pos));
		}

		return sb.toString();
	}

	/**
	 * 转换成日期字符串
	 * @return
	 */
	public String toDateString() {
		// Produces the same text as getDateString.
		StringBuffer buffer = new StringBuffer(30);
		buffer.append(getYear());
		buffer.append('-');
		buffer.append(getMonth());
		buffer.append('-');
		buffer.append(getDay());
		return buffer.toString();
	}

	/**
	 * 转换成时间字符串
	 * @return
	 */
	public String toTimeString() {
		// Produces the same text as getTimeString.
		StringBuffer buffer = new StringBuffer(30);
		buffer.append(getHour());
		buffer.append(':');
		buffer.append(getMinute());
		buffer.append(':');
		buffer.append(getSecond());
		return buffer.toString();
	}

	public String getDateString() {
		StringBuffer buffer = new StringBuffer(15);
		buffer.append(getYear());
		buffer.append('-');
		buffer.append(getMonth());
		buffer.append('-');
		buffer.append(getDay());
		return buffer.toString();
	}

	public String getTimeString() {
		StringBuffer buffer = new StringBuffer(15);
		buffer.append(getHour());
		buffer.append(':');
		buffer.append(getMinute());
		buffer.append(':');
		buffer.append(getSecond());
		return buffer.toString();
	}

	/**
	 * 获取当前日期和时间
	 * @return
	 */
	public static DateTime getNow() {
		return new DateTime();
	}

	public static DateTime parseDateTime(String s) {
		DateTime time;
		// Up to six numbers are requested and at least three are required. Missing hour, minute or
		// second values are padded with 0, so three numbers yield midnight of that day.
		Vector<Integer> v = Utils.numericalScanf(s, 6);

		if (v.size() < 3) {
			time = null;
		} else {
			for (int i = v.size(); i < 6; i++)
				v.addElement((Integer) 0);

			time = new DateTime(v.elementAt(0), v.elementAt(1), v.elementAt(2),
					v.elementAt(3), v.elementAt(4), v.elementAt(5));
		}

		return time;
	}

	public static DateTime parseDateContineDay(String s) {
		DateTime time;
		Vector<Integer> v = Utils.numericalScanf(s, 3);

		if (v.size() < 3) {
			time = null;
		} else {
			// Fixes the time to 23:59:59, so the result marks the last second of the parsed day.
			time = new DateTime(v.elementAt(0), v.elementAt(1), v.elementAt(2) , 23, 59, 59);
		}

		return time;
	}
	
	public static DateTime parseDate(String s) {
		DateTime time;
		Vector<Integer> v = Utils.numericalScanf(s, 3);

		if (v.size() < 3) {
			time = null;
		} else {
			time = new DateTime(v.elementAt(0), v.elementAt(1), v.elementAt(2) , 0, 0, 0);
		}

		return time;
	}
	
	public static DateTime parseTime(String s) {
		DateTime time;
		Vector<Integer> tem = Utils.numericalScanf(s, 3);

		if (tem == null || tem.size() < 3) {
			time = null;
		} else {
			// The date part comes from the current time in GMT+8:00; the time part comes from the
			// three scanned numbers.
			DateTime now = new DateTime();
			time = new DateTime(now.getYear(), now.getMonth(), now.getDay(), 
					tem.elementAt(0), tem.elementAt(1), tem.elementAt(2));
		}

		return time;
	}

	/**返回当前GMT时间相对于1970年1月1日00:00:00的毫秒数*/
	public static long getNowGMTTimeMilliSeconds() {
		return new Date().getTime();
	}

	/**将指定的时间换成GMT时间*/
	public static DateTime localTimeToGMTTime(DateTime dt) {
		DateTime newDt = new DateTime(dt);
		// Changing only the zone keeps the instant, so the getters now report GMT values: 08:00 in
		// GMT+8:00 reads as 00:00.
		newDt.calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		return newDt;
	}

	/**返回当前毫秒数减去默认时区偏移后的值*/
	public static long getCurrentTimeMillis() {
		// Uses the raw offset, which excludes daylight saving; in a GMT+8 default zone that offset
		// is 28800000 ms.
		return getNowGMTTimeMilliSeconds() - TimeZone.getDefault().getRawOffset();
	}
	
	/**返回当前秒数减去默认时区偏移后的值*/
	public static long getCurrentTimeSeconds() {
		return getCurrentTimeMillis() / SECOND_NUM;
	}
}
