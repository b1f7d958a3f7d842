/*
 * A date-picker dialog whose title shows the picked date through a SimpleDateFormat, with a
 * one-character weekday field replaced by a localized day name. Each constructor sets the calendar
 * and format before the first updateTitle, and onDateChanged refreshes the title on every change.
 * In year-month mode, show() then walks the dialog's view tree to hide the day column.
 */
package com.welmerex.gaea.client.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * to show date picker
 * 
 */
public class MyDateDialog extends DatePickerDialog {

/**
 * Reused by every updateTitle call; only year, month and day are overwritten each time.
 */
private Calendar mCalendar;

private SimpleDateFormat mDateFormat;

/**
 * Set only by the constructors that take isYearMonth; the others leave it false, so show() never
 * hides the day column for them.
 */
private boolean isYearMonth_ = false;

/**
* @param context
* @param callBack
* @param year
* @param monthOfYear
* @param dayOfMonth
*/
public MyDateDialog(Context context, OnDateSetListener callBack, int year,
		int monthOfYear, int dayOfMonth) {
	super(context, callBack, year, monthOfYear, dayOfMonth);
	
	mCalendar = Calendar.getInstance();
	// The default pattern yields four dash-separated fields with the full weekday name last.
	mDateFormat = new SimpleDateFormat("yyyy-MM-dd-EEEE");
	updateTitle(year, monthOfYear, dayOfMonth);
}	

/**
* @param context
* @param callBack
* @param year
* @param monthOfYear
* @param dayOfMonth
* @param dateFormat date format, example:yyyy-MM-dd-EEEE
*/
public MyDateDialog(Context context, OnDateSetListener callBack, int year,
		int monthOfYear, int dayOfMonth, String dateFormat, boolean isYearMonth) {
	super(context, callBack, year, monthOfYear, dayOfMonth);
	
	mCalendar = Calendar.getInstance();
	// A null or empty pattern falls back to the default.
	if(dateFormat != null && dateFormat.length() > 0){
		mDateFormat = new SimpleDateFormat(dateFormat);
	}else{
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd-EEEE");
	}
	
	isYearMonth_ = isYearMonth;
	updateTitle(year, monthOfYear, dayOfMonth);
}	

/** 
 * @param context
 * @param callBack
 * @param year
 * @param monthOfYear
 * @param dayOfMonth
 */
public MyDateDialog(Context context, int theme, OnDateSetListener callBack, int year,
		int monthOfYear, int dayOfMonth) {
	// Unlike the other constructors, this one takes a 1-based month and subtracts 1 before passing
	// it to both the picker and the title.
	super(context, theme, callBack, year, monthOfYear-1, dayOfMonth);
	
	mCalendar = Calendar.getInstance();
	mDateFormat = new SimpleDateFormat("yyyy-MM-dd-EEEE");
	
	updateTitle(year, monthOfYear-1, dayOfMonth);
	
}

/**
 * @param context
 * @param callBack
 * @param year
 * @param monthOfYear
 * @param dayOfMonth
 * @param dateFormat date format, example:yyyy-MM-dd-EEEE
 */
public MyDateDialog(Context context, int theme, OnDateSetListener callBack, int year,
		int monthOfYear, int dayOfMonth, String dateFormat, boolean isYearMonth) {
	super(context, theme, callBack, year, monthOfYear, dayOfMonth);
	
	mCalendar = Calendar.getInstance();
	if(dateFormat != null && dateFormat.length() > 0){
		mDateFormat = new SimpleDateFormat(dateFormat);
	}else{
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd-EEEE");
	}
	
	isYearMonth_ = isYearMonth;
	updateTitle(year, monthOfYear, dayOfMonth);
}	

/**
 * With an empty override, the superclass onStop body is not run.
 */
@Override
protected void onStop() {
	
}

@Override 
public void onDateChanged(DatePicker view, int year, int month, int day) {
	updateTitle(year, month, day);
}

/**
 * Depth-first search returning the first DatePicker in child order, or null when the tree holds
 * none.
 */
private DatePicker findDatePicker(ViewGroup parent){
	if (parent == null) {
        return null;
    }
	
	int j = parent.getChildCount();
    for (int i = 0; i < j; i++) {
        View childView = parent.getChildAt(i);
        if (childView instanceof DatePicker) {
            return (DatePicker) childView;
        }

        if (childView instanceof ViewGroup) {
        	DatePicker result = findDatePicker((ViewGroup)childView);
            if (result != null){
                return result;
            }
        }
    }
    return null;
}

public void show(){
	super.show();
	
	// Runs after super.show() so that the dialog window and its decor view exist to be searched.
	hidYearDay(this);
}

// 只显示年月时隐藏日期选择列
private void hidYearDay(Dialog dialog){
	try {
		if(!isYearMonth_) return;

		int SDKVersion =0;
        try {
        	// Build.VERSION.SDK is a string; if parsing fails the value stays 0, which takes the
        	// below-11 branch.
        	SDKVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {} 

		DatePicker pickerView = findDatePicker((ViewGroup)dialog.getWindow().getDecorView());
		
		if(pickerView != null){
			// Below 11 the day column is taken as the third child of the picker's first child;
			// above 14 it sits one level deeper; versions 11 to 14 are left unchanged.
			if(SDKVersion < 11){
				if(pickerView.getChildCount() > 0){
					if(pickerView.getChildAt(0) instanceof ViewGroup){
						ViewGroup dateView  = (ViewGroup)pickerView.getChildAt(0);
						if((dateView != null) && (dateView.getChildCount() > 2)){
							View dayView = dateView.getChildAt(2);
							if(dayView != null){
								dayView.setVisibility(View.GONE);
							}
						}
					}
				}
			}else if(SDKVersion > 14){
				if(pickerView.getChildCount() > 0){
					if(pickerView.getChildAt(0) instanceof ViewGroup){
						ViewGroup dateView  = (ViewGroup)pickerView.getChildAt(0);
						if((dateView != null) && (dateView.getChildCount() > 0)){
							if(dateView.getChildAt(0) instanceof ViewGroup){
								ViewGroup dateView2  = (ViewGroup)dateView.getChildAt(0);
								if((dateView2 != null) && (dateView2.getChildCount() > 2)){
									View dayView = dateView2.getChildAt(2);
									if(dayView != null){
										dayView.setVisibility(View.GONE);
									}
								}
							}
						}
					}
				}
			}
		}
	} catch (Exception e) {
		// Any exception from the layout walk is only logged, and the dialog stays shown with the
		// day column visible.
		Log.e(e.getMessage());
	}
}
private void updateTitle(int year, int month, int day) {
	
	mCalendar.set(Calendar.YEAR, year);
	mCalendar.set(Calendar.MONTH, month);
	mCalendar.set(Calendar.DAY_OF_MONTH, day);
	String dateformat = mDateFormat.format(mCalendar.getTime());
	
	// With the default pattern this gives year, month, day and weekday; a pattern with any other
	// number of dashes, such as yyyy-MM, skips the rewrite and the formatted string becomes the
	// title as is.
	String[] weeks = dateformat.split("-");
	if(weeks.length == 4){
		String week = weeks[3];
		// A weekday field of at most one character is read as a Calendar day number (SUNDAY 1
		// through SATURDAY 7) and replaced by its localized name; other numbers leave the field
		// unchanged.
		if(week.length()<=1){
			switch (Integer.valueOf(week)) {
			case Calendar.SUNDAY:
				week = Utils.getString(R.string.exmobi_mydatedialog_sunday);
				break;
			case Calendar.MONDAY:
				week = Utils.getString(R.string.exmobi_mydatedialog_monday);
				break;
			case Calendar.TUESDAY:
				week = Utils.getString(R.string.exmobi_mydatedialog_tuesday);
				break;
			case Calendar.WEDNESDAY:
				week = Utils.getString(R.string.exmobi_mydatedialog_wednesday);
				break;
			case Calendar.THURSDAY:
				week = Utils.getString(R.string.exmobi_mydatedialog_thursday);
				break;
			case Calendar.FRIDAY:
				week = Utils.getString(R.string.exmobi_mydatedialog_friday);
				break;
			case Calendar.SATURDAY:
				week = Utils.getString(R.string.exmobi_mydatedialog_saturday);
				break;
			default:
				break;
			}
		}
		// Rejoins the date parts with dashes and puts two spaces before the weekday.
		dateformat = weeks[0] + "-" + weeks[1] + "-" + weeks[2] +"  " + week;
		setTitle(dateformat);
	}else{
		setTitle(dateformat);
	}
}
}
