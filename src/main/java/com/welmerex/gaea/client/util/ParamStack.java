/*
 * Static handoff slots between a caller and a later reader, with no instances and no locking.
 * Activity, Object, HtmlPage, JSWindowValue and an x/y pair each sit in a one-element holder: push
 * overwrites it, and pop returns the value and clears the slot, so each push is read once.
 * AlertPage and PopupWindow values go on real stacks that pop last-in first-out and return null
 * when empty.
 */
package com.welmerex.gaea.client.util;

import android.app.Activity;
import android.widget.PopupWindow;

import com.welmerex.gaea.client.html.AlertPage;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSWindowValue;

import java.util.Stack;

public class ParamStack
{

    private static final Activity[] param_ = new Activity[1];
    private static Object[] objParam = new Object[1];
    private static HtmlPage[] page = new HtmlPage[1];
    private static Stack<AlertPage> alertPage = new Stack<AlertPage>();
    private static JSWindowValue[] opener = new JSWindowValue[1];
    private static Stack<PopupWindow> popUpWindow = new Stack<PopupWindow>();
    /**
     * popXy resets the pair to 0,0 after reading, so a pushed point of 0,0 looks the same as no
     * push at all.
     */
    private static int[] xY = new int[2];

    public static void pushXy(int x, int y) {
    	xY[0] = x;
    	xY[1] = y;
    }
    
    /**
     * Returns a new array, so the caller can keep it while later pushes reuse xY.
     */
    public static int[] popXy() {
    	int[] tmp = new int[2];
    	tmp[0] = xY[0];
    	tmp[1] = xY[1];
    	xY[0] = 0;
    	xY[1] = 0;
    	return tmp;
    }
    
    public static void push(Activity param)
    {
        param_[0] = param;
    }

    public static Activity pop()
    {
        Activity ret = param_[0];
        param_[0] = null;
        return ret;
    }

    public static void pushObj(Object param)
    {
        objParam[0] = param;
    }

    public static Object popObj()
    {
        Object ret = objParam[0];
        objParam[0] = null;
        return ret;
    }

    public static void pushPage(HtmlPage param)
    {
        page[0] = param;
    }
    
    public static HtmlPage popPage()
    {
        HtmlPage ret = page[0];
        page[0] = null;
        return ret;
    }
    
    public static void pushAlertPage(AlertPage param){
    	alertPage.push(param);
    }
    
    public static AlertPage popAlertPage(){
    	if(alertPage == null || alertPage.size() <= 0){
    		return null;
    	}else{
    		return alertPage.pop();
    	}
    }
    
    /**
     * Clears the page slot without returning its value.
     */
    public static void releasePage(){
    	page[0] = null;
    }

    public static void pushOpener(JSWindowValue param)
    {
        opener[0] = param;
    }

    public static JSWindowValue popOpener()
    {
        JSWindowValue ret = opener[0];
        opener[0] = null;
        return ret;
    }
    
    public static void pushPopUpWindow(PopupWindow param){
    	popUpWindow.push(param);
    }
    
    public static PopupWindow popPopUpWindow(){
    	if(popUpWindow.size() == 0)
    		return null;
    	return popUpWindow.pop();
    }
}
