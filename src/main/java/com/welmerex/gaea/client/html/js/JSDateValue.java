/*
 * Backs the script "Date" class with a Calendar and offers part of the JavaScript Date API.
 * Construction sets the calendar from a "yyyy-MM-dd HH:mm:ss" string or a millisecond count, and
 * otherwise keeps the current time. Getters read calendar fields and setters change them in place.
 * Strings are formatted with fixed patterns in the default time zone. The static now and parse
 * return millisecond timestamps.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.mozilla.javascript.ScriptableObject;

public class JSDateValue extends ScriptableObject{
	/**
	 * Only the no-argument constructor leaves this null.
	 */
	Calendar calendar;

	public JSDateValue()
	{
	}
	
	public JSDateValue(JSWindowValue glob, Object[] params)
	{
		// Starts at the current time, so an unparsable string or an argument of another type keeps
		// "now".
		calendar =Calendar.getInstance();
		try{
			if(params!=null && params.length>0){
				if(params[0] instanceof String){
					String dateStr=(String)params[0];
		        	DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        	try {
					    Date date = sdf.parse(dateStr);
					    calendar.setTime(date);
					} 
		        	catch (ParseException e) {
					    Log.e(e.getMessage());
					}
				}
				else if(params[0] instanceof Long){
					calendar.setTimeInMillis((Long)params[0]);
				}
				else if(params[0] instanceof Double){
					// Doubles, the usual form of script numbers, are rounded to the nearest
					// millisecond: 1500.6 becomes 1501.
					long math = Math.round((Double)(params[0]));
					calendar.setTimeInMillis(math);
				}
			}
		}catch(Exception e){
			Log.e(e.getMessage());
		}
	}
	
	public JSDateValue(Calendar calendar)
	{
		this.calendar =calendar;
	}
	
	public String jsFunction_Date(){
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(calendar.getTime());
	}
	
	public String jsFunction_toString()
	{
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(calendar.getTime());
	}
	
	public String jsFunction_toTimeString()
	{
		DateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(calendar.getTime());
	}
	
	public String jsFunction_toDateString()
	{
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(calendar.getTime());
	}
	
	public static long jsFunction_now()
	{
		return new Date().getTime();
	}
	
	public static long jsFunction_parse(Object[] params)
	{
		// When the argument is another Date object, its own timestamp is returned directly.
		if(params.length==1 && params[0] instanceof JSDateValue)
		{
			return ((JSDateValue)(params[0])).calendar.getTime().getTime();
		}
		else
		{
			String dateString = JSUtil.getParamString(params, 0);
			
			try
			{
				
				// The third character sets the field order. In "12-25-2020" it is '-', so the
				// month comes first; in "2020-12-25" it is a digit, so the year comes first. The
				// length then chooses the pattern: 10 is date only, 16 adds hours and minutes, and
				// 19 adds seconds.
				char c=dateString.charAt(2);
				if(c=='-')
				{
					//mm-dd-yyyy
					if(dateString.length()==10)
					{
						SimpleDateFormat f=new SimpleDateFormat("MM-dd-yyyy");
						return f.parse(dateString).getTime();
					}
					else if(dateString.length()==19)
					{
						SimpleDateFormat f=new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
						return f.parse(dateString).getTime();
					}
					else if(dateString.length()==16)
					{
						SimpleDateFormat f=new SimpleDateFormat("MM-dd-yyyy HH:mm");
						return f.parse(dateString).getTime();
					}
				}
				else
				{
					//yyyy-mm-dd
					if(dateString.length()==10)
					{
						SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd");
						return f.parse(dateString).getTime();
					}
					else if(dateString.length()==19)
					{
						SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						return f.parse(dateString).getTime();
					}
					else if(dateString.length()==16)
					{
						SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH:mm");
						return f.parse(dateString).getTime();
					}
				}
			}catch(Exception e)
			{
				
			}
			// Other lengths, strings shorter than three characters, a missing argument and parse
			// failures all end here with -1.
			return -1;
		}
	}
	
	public int jsFunction_getDate()
	{
		return calendar.get(Calendar.DATE);
	}
	
	public int jsFunction_getDay()
	{
		// Calendar numbers days from SUNDAY=1 to SATURDAY=7. The switch maps them to 0 for Sunday
		// through 6 for Saturday, and to -1 for any other value.
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		switch(day)
		{
		case Calendar.SUNDAY:
			day=0;
			break;
		case Calendar.MONDAY:
			day=1;
			break;
		case Calendar.TUESDAY:
			day=2;
			break;
		case Calendar.WEDNESDAY:
			day=3;
			break;
		case Calendar.THURSDAY:
			day=4;
			break;
		case Calendar.FRIDAY:
			day=5;
			break;
		case Calendar.SATURDAY:
			day=6;
			break;
		default:
			//error
			day=-1;
			break;
		}
		return day;
	}
	
	public int jsFunction_getMonth()
	{
		// Calendar months are already 0-based, so January is 0 and no offset is needed.
		return calendar.get(Calendar.MONTH);
	}
	
	public int jsFunction_getFullYear()
	{
		return calendar.get(Calendar.YEAR);
	}
	
	public int jsFunction_getHours()
	{
		// This is the 24-hour field, so 3 pm reads 15.
		return calendar.get(Calendar.HOUR_OF_DAY);
	}
	
	public int jsFunction_getMinutes()
	{
		return calendar.get(Calendar.MINUTE);
	}
	
	public int jsFunction_getSeconds()
	{
		return calendar.get(Calendar.SECOND);
	}
	
	public long jsFunction_getTime()
	{
		return calendar.getTime().getTime();
	}
	
	/**
	 * With a lenient Calendar, which is the default, out-of-range values roll over: setDate(32) in
	 * January gives February 1.
	 */
	public void jsFunction_setDate(Object[] params)
	{
		int date = JSUtil.getParamInteger(params, 0);
		calendar.set(Calendar.DATE, date);
	}

	
	/**
	 * The month is 0-based, and an optional second argument also sets the day of the month.
	 */
	public void jsFunction_setMonth(Object[] params)
	{
		int month = JSUtil.getParamInteger(params, 0);
		calendar.set(Calendar.MONTH, month);
		
		Integer date = JSUtil.getParamInteger(params, 1);
		if(date!=null)
		{
			calendar.set(Calendar.DATE, date);
		}
	}
	
	
	public void jsFunction_setFullYear(Object[] params)
	{
		int year = JSUtil.getParamInteger(params, 0);
		calendar.set(Calendar.YEAR, year);
		
		Integer month = JSUtil.getParamInteger(params, 1);
		if(month!=null)
		{
			calendar.set(Calendar.MONTH, month);
		}
		
		Integer date = JSUtil.getParamInteger(params, 2);
		if(date!=null)
		{
			calendar.set(Calendar.DATE, date);
		}
	}
	
	
	/**
	 * Each trailing argument is applied only when it is present, so setHours(9) keeps the current
	 * minutes, seconds and milliseconds.
	 */
	public void jsFunction_setHours(Object[] params)
	{
		int hour = JSUtil.getParamInteger(params, 0);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		
		Integer min = JSUtil.getParamInteger(params, 1);
		if(min!=null)
		{
			calendar.set(Calendar.MINUTE, min);
		}
		
		Integer sec = JSUtil.getParamInteger(params, 2);
		if(sec!=null)
		{
			calendar.set(Calendar.SECOND, sec);
		}
		
		Integer millsec = JSUtil.getParamInteger(params, 3);
		if(millsec!=null)
		{
			calendar.set(Calendar.MILLISECOND, millsec);
		}
	}
	
	public void jsFunction_setMinutes(Object[] params)
	{
		int min = JSUtil.getParamInteger(params, 0);
		calendar.set(Calendar.MINUTE, min);
		
		Integer sec = JSUtil.getParamInteger(params, 1);
		if(sec!=null)
		{
			calendar.set(Calendar.SECOND, sec);
		}
		
		Integer millisec = JSUtil.getParamInteger(params, 2);
		if(millisec!=null)
		{
			calendar.set(Calendar.MILLISECOND, millisec);
		}
	}
	
	public void jsFunction_setSeconds(Object[] params)
	{
		int sec = JSUtil.getParamInteger(params, 0);
		calendar.set(Calendar.SECOND, sec);
		
		Integer millisec = JSUtil.getParamInteger(params, 1);
		if(millisec!=null)
		{
			calendar.set(Calendar.MILLISECOND, millisec);
		}
	}
	
	public void jsFunction_setTime(Object[] params)
	{
		try
		{
			Object time = params[0];
			if(time instanceof String)
			{
				// Strings are parsed as a Double, so "1500.9" is accepted. Unlike in the
				// constructor, the fraction is truncated, giving 1500. Any failure is logged and
				// leaves the time unchanged.
				calendar.setTimeInMillis(Double.valueOf((String)time).longValue());
			}
			else if(time instanceof Long)
			{
				calendar.setTimeInMillis((Long)time);
			}
			else
			{
				calendar.setTimeInMillis(((Double)time).longValue());
			}
		}
		catch(Exception e)
		{
			Log.e(e.getMessage());
		}
	}
	
	
	
	
	public String getClassName() {
        return "Date";
    }
}
