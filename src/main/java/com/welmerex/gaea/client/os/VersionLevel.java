/*
 * Static helpers for touch and soft keyboard: getMotionEventY returns the event's y and ignores
 * size, and showSoftInput toggles the keyboard.
 */
package com.welmerex.gaea.client.os;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class VersionLevel {
	public static InputMethodManager imm;
	//触摸事件的y坐标
	public static float getMotionEventY(MotionEvent motionEvent, int size){
		return motionEvent.getY();
	}
	//触屏显示软键盘
	public static void showSoftInput(View view , Context context){
		// The manager is cached from the first context passed in.
		if(imm == null)
			imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(view != null){
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
