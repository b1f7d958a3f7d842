/*
 * Holds state for a date or time picker opened from script: mode_ picks a TimePickerDialog or
 * DatePickerDialog, the chosen fields go into calendar, and isSuccess_ and value_ record the
 * outcome. A result arrives either from handleEvent, when a popup-close event of type 53 comes in,
 * or from the dialog listeners set up in startWindow. Both paths then run the script Function
 * onCallback. onCallback and thisObj are set from outside. The callback runs only when thisObj's
 * window yields a page, and any exception it throws is caught and logged.
 */
package com.welmerex.gaea.client.html.js;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PopupCloseEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;

import java.util.Calendar;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSTimeWindowHolder extends Module{
	//TimeWindow回调方法
	public Function onCallback;
	
	public static class TimeWindow{
		
	}
	
	//参数对象
	private Calendar calendar = Calendar.getInstance();	
	//操作的结果
	public boolean isSuccess_ = false;
	//返回的结果
	public String result_ ;
	//模式
	public String mode_ = "date" ;
	
	/**
	 * Written only by the popup-close path; the dialog listeners update calendar instead.
	 */
	public String value_ ;
	
	//jsobj
	protected ScriptableObject thisObj ;

	public JSTimeWindowHolder(){
		isSuccess_ = false;
		value_ = "";
	}
	
	//事件
	@Override
	public boolean handleEvent(EventObj ev, Context cx) {
		switch (ev.getEventType()) {
			//弹出窗口关闭，返回的值
			case 53:
				// An OK click copies the event's value and marks success; any other close marks
				// failure. The callback runs in both cases, and false is always returned.
				PopupCloseEvent rev = (PopupCloseEvent) ev;
				if (rev.isClickOk_) {
					isSuccess_ = true;
					value_ = rev.value_;
				} else {
					isSuccess_ = false;
				}
				this.callback();
		}

		return false;
	}
	
	//设置dialog形式
	public void setMode(String mode){
		// The match is case-insensitive, and anything other than "time", null included, selects
		// date mode.
		if("time".equalsIgnoreCase(mode)){
			mode_ = "time";
		}else{
			mode_ = "date" ;
		}
	}
	
	//回调方法
	public void callback(){
	   if(onCallback!=null){
		   executeonCallback();
	   }
	}
	
	private void executeonCallback(){
		Log.i("start to execute timewindow callback");
		try {
			// If thisObj or its window is unset, the exception is caught and logged instead of
			// reaching the caller.
			HtmlPage htmlPage = thisObj.glob_.getPageWindow();
			if (onCallback != null && htmlPage != null) {
				onCallback.call();
			}
		} catch (Exception e) {
			Log.e("JSTimeWindowHolder.executeonCallback() = " + e.getMessage());
		}
	}
	//完成
	public void startWindow(){
		//打开TimeDialog
		
		Context context_ = GaeaMain.getTopActivity();
		
		// Reset before showing, so a dialog dismissed without a pick leaves false.
		isSuccess_ = false;
		
		if(mode_.equals("time")){
			TimePickerDialog timeDialog = new TimePickerDialog(context_, new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					//设置状态为true
					isSuccess_ = true;
					calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
					calendar.set(Calendar.MINUTE, minute);
					//调用回调方法
					executeonCallback();
				}
			}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
			timeDialog.show();
		}else{
			DatePickerDialog dateDialog = new DatePickerDialog(context_, new DatePickerDialog.OnDateSetListener()  {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					//设置状态为成功
					isSuccess_ = true;
					// monthOfYear is zero-based like Calendar's month, e.g. March arrives as 2.
					calendar.set(year, monthOfYear, dayOfMonth);
					
					//调用回调方法
					executeonCallback();
				}
			},calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dateDialog.show();	
		}
		
	}
	//获得返回的结果
	public String getResult(){
		return value_ ;
	}

	//判断打开的窗口的状态
	public boolean isSuccess(){
		return isSuccess_ ;
	}
}
