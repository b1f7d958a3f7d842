/*
 * Serves as the JavaScript window object for one HtmlPage, with Rhino properties provided by
 * jsGet_ methods and script functions by jsFunction_ methods. Helper objects for plugins, logging,
 * caching and other services are created on first property read, take this window as their owner,
 * and many of them are disposed and cleared in onDestroyed. Timers from setInterval and setTimeout
 * share one id-keyed map; their tasks post back to Utils.openPageHander before running script, and
 * onDestroyed cancels them. Navigation, popups and scrolling are requested either by posting
 * events to the EventManager singleton or by posting an AttributeLink to the handler, which then
 * asks the page to open it. Most functions reach their page through glob_ and page_, so they rely
 * on the window having been built with a page.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.AlertPage;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.BodyView;
import com.welmerex.gaea.client.html.view.ContextMenuView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.FileOutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Rhino maps a jsGet_X method to a script property X and a jsFunction_X method to a script
 * function X when the class is registered through defineClass, which is how scripts see the
 * members below.
 */
public class JSWindowValue extends ScriptableObject  {
	
	/**
	 * Maps each id returned by setInterval or setTimeout to the Timer driving it. clearInterval
	 * and clearTimeout remove entries by id, a fired timeout removes its own entry by value, and
	 * onDestroyed cancels every timer and then sets the map to null.
	 */
	protected HashMap<Integer,Timer> hashMapTime_;
	/**
	 * Checked by onDestroyed: timers are cancelled only while this is true, and onDestroyed sets
	 * it back to true after clearing.
	 */
	public boolean isClearTimer = true;
	/**
	 * Last timer id handed out. It is incremented before each use, so the first timer gets 101 and
	 * the next gets 102, whichever of setInterval or setTimeout created it.
	 */
	private int timerId = 100;
	/**
	 * Each helper field below stays null until its jsGet_ getter first runs. The getter then
	 * creates it, usually passing this window, so a window holds at most one of each at a time.
	 */
	private JSPushMailUtil pushmailUtil;
	private JSPluginManager pluginManager;
	private JSUtil util;
	private JSUtil2 util2;
	private JSWeiboUtil weiboUtil;
	private JSBaiduTtsUtil baiduTtsUtil;
	private JSMobSmsUtil MobSmsUtil;
	private JSMeChatUtil meChatUtil;
	private JSBaiduNavigationUtil baiduNavigationUtil;
	private JSMplusUtil mplusUtil;
	private JSBaiduMtjUtil baiduMtjUtil;
	private JSUaaManager uaaManager;//UAA管理器
	private JSBgServiceUtil bgServiceUtil;
	private JSBaiduPushUtil baiduPushUtil;
	private JSBaidumapUtil baidumapUtil;
	private JSConsoleValue consoleValue;
	private JSImageUtil imageUtil;
	private JSHwCardUtil hwCardUtil;
	private JSAlipayUtil alipayUtil;
	private JSUppayUtil uppayUtil;
	private JSBgLocationUtil bgLocationUtil;
	private JSLogValue log;
	private JSImUtil imUtil;
	private JSLocalCacheValue localCache;
	private JSQqUtil QqUtil;
	private JSWeixinUtil weixinUtil;
	private JSBaiduVoiceUtil baiduVoiceUtil; 
	private JSDecodeUtil decodeUtil; 
	private JSXhsUaaManager XHSUaaManager;//UAA管理器
	private JSTouchIdUtil touchIdUtil;//指纹识别
	private JSDrawUtil drawUtil;
	private JSUmengMtjUtil mUmengMtjUtil;
	private JSAccessAuthUtil mAccessAuthUtil;
	private JSGeeUtil mGeeUtil;
	private JSFhMtjUtil fhMtjUtil;
	private JSFhImUtil fhImUtil;
	private JSAppUtil appUtil;

	/**
	 * Only the HtmlPage constructor assigns page_ and glob_. This constructor creates the timer
	 * map but leaves the page unset.
	 */
	public JSWindowValue(){
		hashMapTime_ = new HashMap<Integer,Timer>();
	}
	/**
	 * Page this window belongs to. Most functions reach it through getPageWindow, and release sets
	 * it to null.
	 */
	public HtmlPage page_;
	/**
	 * Binds the page and points glob_ at this object, which every jsFunction_ member reads to find
	 * its window and through it the page.
	 */
	public JSWindowValue(HtmlPage page)
	{
		super();
		page_ = page;
		glob_ = this;
		
		hashMapTime_ = new HashMap<Integer,Timer>();
	}
	/**
	 * Creates the timer map like the other constructors but assigns neither page_ nor glob_.
	 */
	public JSWindowValue(Scriptable parent)
	{
		super();
		
		hashMapTime_ = new HashMap<Integer,Timer>();
	}
	
	/**
	 * Returns the live map, not a copy, so callers change the same timers that clearInterval and
	 * onDestroyed work on. After onDestroyed has cleared the timers the map is null.
	 */
	public HashMap<Integer,Timer> getTimerMap()
	{
		return hashMapTime_;
	}
	

	/**
	 * Created on the first read of PluginManager; later reads return the same instance until
	 * onDestroyed disposes it and sets the field to null.
	 */
	public JSPluginManager jsGet_PluginManager()
	{
		if(pluginManager==null){
			pluginManager = new JSPluginManager(this);
		}
		return pluginManager; 
	}
	
	// JSUtil
	public JSUtil jsGet_Util()
	{
		if(util==null){
			util = new JSUtil(this);
		}
		return util; 
	}
	/**
	 * Shares the util field with Util above, so scripts get the same JSUtil instance under either
	 * spelling.
	 */
	public JSUtil jsGet_util()
	{
		if(util==null){
			util = new JSUtil(this);
		}
		return util; 
		
	}
	
	public JSUtil2 jsGet_Util2()
	{
		if (util2==null){
			util2 = new JSUtil2(this);
		}
		return util2;
	}
	
	/**
	 * Shares the util2 field with Util2, so both spellings return one instance.
	 */
	public JSUtil2 jsGet_util2()
	{
		if (util2==null){
			util2 = new JSUtil2(this);
		}
		return util2;
	}
	
	public JSWeiboUtil jsGet_WeiboUtil()
	{
		if (weiboUtil==null){
			weiboUtil = new JSWeiboUtil(this);
		}
		return weiboUtil;
	}
	
	
	public JSBaiduTtsUtil jsGet_BaiduTtsUtil()
	{
		if (baiduTtsUtil==null){
			baiduTtsUtil = new JSBaiduTtsUtil(this);
		}
		return baiduTtsUtil;
	}
	



	
	public JSMobSmsUtil jsGet_MobSmsUtil()
	{
		if (MobSmsUtil==null){
			MobSmsUtil = new JSMobSmsUtil(this);
		}
		return MobSmsUtil;
	}
	
	public JSPushMailUtil jsGet_PushMailUtil() {
		if (pushmailUtil==null) {
			pushmailUtil=new JSPushMailUtil(this);
		}
		return pushmailUtil;
	}
	

	
	public JSMeChatUtil jsGet_MeChatUtil()
	{
		if (meChatUtil==null){
			meChatUtil = new JSMeChatUtil(this);
		}
		return meChatUtil;
	}
	
	public JSBaiduNavigationUtil jsGet_BaiduNavigationUtil()
	{
		if (baiduNavigationUtil==null){
			baiduNavigationUtil = new JSBaiduNavigationUtil(this);
		}
		return baiduNavigationUtil;
	}
	
	public JSMplusUtil jsGet_MplusUtil(){
		if (mplusUtil==null){
			mplusUtil = new JSMplusUtil(this);
		}
		return mplusUtil;
		
	}
	
	public JSBaiduMtjUtil jsGet_BaiduMtjUtil(){
		if (baiduMtjUtil==null){
			baiduMtjUtil = new JSBaiduMtjUtil(this);
		}
		return baiduMtjUtil;
	}
	
	public JSUaaManager jsGet_UaaManager() {
		if (uaaManager == null) {
			uaaManager=new JSUaaManager(this);
		}
		return uaaManager;
	}
	
	public JSBgServiceUtil jsGet_BgServiceUtil() {
		if(bgServiceUtil == null) {
			bgServiceUtil = new JSBgServiceUtil(this);
		}
		return bgServiceUtil;
	}
	
	public JSBaiduPushUtil jsGet_BaiduPushUtil(){
		if (baiduPushUtil==null){
			baiduPushUtil = new JSBaiduPushUtil(this);
		}
		return baiduPushUtil;
	}
	
	public JSBaidumapUtil jsGet_BaidumapUtil(){
		if (baidumapUtil==null){
			baidumapUtil = new JSBaidumapUtil(this);
		}
		return baidumapUtil;
	}
	
	/**
	 * Unlike most helpers, the console value is built without a reference to this window.
	 */
	public JSConsoleValue jsGet_console()
	{
		
		if(consoleValue == null)
		{
			consoleValue = new JSConsoleValue();
		}
		return consoleValue;
	}
	public JSImageUtil jsGet_ImageUtil() {
		if(imageUtil == null) {
			imageUtil = new JSImageUtil(this);
		}
		return imageUtil;
	}
	public JSHwCardUtil jsGet_HwCardUtil(){
		if (hwCardUtil==null){
			hwCardUtil = new JSHwCardUtil(this);
		}
		return hwCardUtil;
	}
	public JSAlipayUtil jsGet_AlipayUtil(){
		if (alipayUtil==null){
			alipayUtil = new JSAlipayUtil(this);
		}
		return alipayUtil;
	}
	
	public JSUppayUtil jsGet_UppayUtil(){
		if (uppayUtil==null){
			uppayUtil = new JSUppayUtil(this);
		}
		return uppayUtil;
	}
	
	
	public JSBgLocationUtil jsGet_BgLocationUtil(){
		if(bgLocationUtil == null) {
			bgLocationUtil = new JSBgLocationUtil(this);
		}
		return bgLocationUtil;
	}
	/**
	 * Log and log share one JSLogValue, which is built without a window reference and disposed in
	 * onDestroyed.
	 */
	public JSLogValue jsGet_Log(){
		if (log == null) {
			log = new JSLogValue();
		}
		return log;
	}
	public JSLogValue jsGet_log(){
		if (log == null) {
			log = new JSLogValue();
		}
		return log;
	}
	/**
	 * ImUtil and imUtil share one JSImUtil, built without a window reference.
	 */
	public JSImUtil jsGet_ImUtil(){
		if (imUtil == null) {
			imUtil = new JSImUtil();
		}
		return imUtil;
	}
	public JSImUtil jsGet_imUtil(){
		if (imUtil == null) {
			imUtil = new JSImUtil();
		}
		return imUtil;
	}
	
	public JSQqUtil jsGet_QqUtil(){
		if (QqUtil == null) {
			QqUtil = new JSQqUtil(this);
		}
		return QqUtil ;
	}
	
	public JSWeixinUtil jsGet_WeixinUtil(){
		if (weixinUtil == null) {
			weixinUtil = new JSWeixinUtil(this);
		}
		return weixinUtil ;
	}
	
	public JSBaiduVoiceUtil jsGet_BaiduVoiceUtil(){
		if (baiduVoiceUtil == null) {
			baiduVoiceUtil = new JSBaiduVoiceUtil(this);
		}
		return baiduVoiceUtil ;
	}
	


	public JSDecodeUtil jsGet_DecodeUtil(){
		if (decodeUtil == null) {
			decodeUtil = new JSDecodeUtil(this);
		}
		return decodeUtil ;
	}
	public JSXhsUaaManager jsGet_XhsUaaManager() {
		if (XHSUaaManager == null) {
			XHSUaaManager=new JSXhsUaaManager(this);
		}
		return XHSUaaManager;
	}
	//指纹识别
	public JSTouchIdUtil jsGet_TouchIdUtil() {
		if (touchIdUtil == null) {
			touchIdUtil=new JSTouchIdUtil(this);
		}
		return touchIdUtil;
	}
	
	public JSDrawUtil jsGet_DrawUtil(){
		if (drawUtil == null) {
			drawUtil = new JSDrawUtil(this);
		}
		return drawUtil ;
	}


	public JSUmengMtjUtil jsGet_UmengMtjUtil(){
		if (mUmengMtjUtil == null) {
			mUmengMtjUtil = new JSUmengMtjUtil(this);
		}
		return mUmengMtjUtil ;
	}
	public JSAccessAuthUtil jsGet_AccessAuthUtil() {
		if (mAccessAuthUtil == null) {
			mAccessAuthUtil = new JSAccessAuthUtil(this);
		}
		return mAccessAuthUtil;
	}
	public JSGeeUtil jsGet_GeeUtil() {
		if (mGeeUtil == null) {
			mGeeUtil = new JSGeeUtil(this);
		}
		return mGeeUtil;
	}
	public JSFhMtjUtil jsGet_FhMtjUtil() {
		if (fhMtjUtil == null) {
			fhMtjUtil = new JSFhMtjUtil(this);
		}
		return fhMtjUtil;
	}
	public JSFhImUtil jsGet_FhImUtil() {
		if (fhImUtil == null) {
			fhImUtil = new JSFhImUtil(this);
		}
		return fhImUtil;
	}
	public JSAppUtil jsGet_AppUtil() {
		if (appUtil == null) {
			appUtil = new JSAppUtil(this);
		}
		return appUtil;
	}
	//get
	public JSWindowValue jsGet_window() {
		// window and self both return this object, so window.window and self.self lead back to the
		// same scope.
		return this;
	}
	
	public JSWindowValue jsGet_self() {
		return  this;
	}
	
	/**
	 * Fixed name returned for scripts. getObjName returns the same string for Java callers.
	 */
	public String jsGet_objName() {
	    return "window";
	}
	
	/**
	 * localCache and LocalCache both go through getLocalCache, so they share one cache instance.
	 */
	public JSLocalCacheValue jsGet_localCache() 
	{
		return getLocalCache();
	}
	public JSLocalCacheValue jsGet_LocalCache() 
	{
		return getLocalCache();
	}
	
	/**
	 * Creates the cache once and gives it page_ as it is at that moment. setPage is not called
	 * again, so a cache created while page_ was null keeps no page.
	 */
	public JSLocalCacheValue getLocalCache()
	{
		if (localCache==null)
		{
			localCache = new JSLocalCacheValue(this);
			localCache.setPage(page_);
		}
		return localCache;
	}
	
	public JSDocumentValue jsGet_document() 
	{
		return getDocument();
	}
	public JSDocumentValue jsGet_Document() 
	{
		return getDocument();
	}

	/**
	 * Filled lazily by getDocument. onDestroyed and release both release it and set it to null, so
	 * a later getDocument builds a new wrapper around the page document at that time.
	 */
	public JSDocumentValue document;

	/**
	 * The name is kept on the page, not on this object, so page_ must be set for the getter and
	 * the setter.
	 */
	public String jsGet_name() 
	{
		return page_.getName();
	}
	public void jsSet_name(String name) 
	{
		page_.setName(name);
	}
	/**
	 * Returns the page's unique identifier string; getId returns the same value for Java callers.
	 */
	public String jsGet_id() 
	{
		return page_.pageUniqueIdentifier_  ;
	}
	

	/**
	 * Resolves the window that opened this page. It first tries the cached parentGlob_ of the page
	 * script, and otherwise walks down the active window's page stack past alert pages to the
	 * nearest earlier page. The result is cached back into parentGlob_.
	 */
	public JSWindowValue jsGet_openner() {
		
		JSWindowValue parentObj = null;
		
		// Without a page script there is nowhere to cache or look up a parent, so null is returned
		// at once.
		if (getPageWindow().getJS() == null) {
			return parentObj;
		}
		else {
			parentObj = getPageWindow().getJS().parentGlob_;
		}
		// Module 0 of EventManager is cast to WinManagerModule, and its active window supplies the
		// page stack searched below.
		WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
		Window win = wmm.getActiveWindow();
		
		// A cached parent is kept only while some page in the active window still has it as its
		// global object. The scan runs from the top page down and stops at the first match.
		if (parentObj != null)
		{
			boolean isFind = false;
			ArrayList<HtmlPage> pages = win.getHtmlPages();
			int count = pages.size();
			for (int i=count-1;i>=0;i--)
			{
				HtmlPage page = pages.get(i);
				if (page.getJS().getGlobalObj() == parentObj)
				{
					isFind = true;
					break;
				}
			}
			
			// A cached parent whose page has left the stack is discarded here and in the page
			// script, so the stack search below runs instead.
			if (!isFind)
			{
				parentObj = null;
				getPageWindow().getJS().parentGlob_ = null;
			}
		}
		
		if (null == parentObj)
		{
			// Starts from the window's active page index, but a page that already carries its own
			// index (0 or more) uses that index instead. For example, active index 4 and
			// pageIndex_ 2 give a start of 2.
			int activeIndex = win.getActivePageIndex();
			if (page_.pageIndex_ >= 0)
			{
				if (page_.pageIndex_ != activeIndex)
				{
					activeIndex = page_.pageIndex_;
				}
			}
			
			// Index 0 is the bottom of the stack, so no earlier page exists to serve as opener.
			if (activeIndex == 0)
			{
				return null;
			}
			else
			{
				ArrayList<HtmlPage> htmlPages = win.getHtmlPages();
				HtmlPage parentHtmlPage = null;
				boolean isReturn = false; 
					
				// The outer loop skips alert pages at i. From the first non-alert page it looks
				// downward for the nearest non-alert page j below it. For the stack [A, alertB, C]
				// with start 2, C is taken as i, alertB is skipped and A becomes the parent.
				for(int i=activeIndex;i>=0 && !isReturn;i--)
				{	
					if ((htmlPages.get(i) instanceof AlertPage))
					{
						continue;
					}
					
					if((i-1)>=0 )
					{
						for(int j=i-1;j>=0;j--)
						{
							if ((htmlPages.get(j) instanceof AlertPage))
							{
								continue;
							}
							
							parentHtmlPage = htmlPages.get(j);
							isReturn = true;
							break;
						}
					
					}	
				}
				
				// A parent is used only when it is not the fixed home app id. Otherwise the opener
				// stays null even though an earlier page exists.
				if (parentHtmlPage!=null && 
					!"home_exmobi@welmerex".equals(parentHtmlPage.appid_))
				{
					
					//通过index标记父页面
					parentHtmlPage.pageIndex_ = activeIndex - 1;
					// The parent page's pageIndex_ is set to one below the start index, not to the
					// slot where it was found. The parent's window value then becomes the result
					// and is cached for the next call.
					parentObj = parentHtmlPage.getJS().getWindowValue();
					
					getPageWindow().getJS().parentGlob_ = parentObj;
				}
				else
				{
					parentObj = null;
				}
			}
		}
		
		return parentObj;
	}
	
	


	public String getName(){
		return page_.getName();
	}
	
	public void setName(String name){
		page_.setName(name);
	}
	
	
	/**
	 * Kept only on this object; nothing else in this class reads defaultStatus.
	 */
	public String jsGet_defaultStatus() 
	{
		return defaultStatus;
	}
	

	public void jsSet_defaultStatus(String defaultStatus) 
	{
		this.defaultStatus = defaultStatus;
	}
	private String defaultStatus;
	
	
	
	/**
	 * Tears down what this window created. It cancels all timers (when isClearTimer is true),
	 * releases the document wrapper, and calls onDestroy on each helper created so far. Each field
	 * is set to null after use, so a second call skips anything already cleared.
	 */
	public void onDestroyed()
	{
		// The null check matters because this block sets the map to null, so a repeated call must
		// not iterate it again.
		if ((null != hashMapTime_) && isClearTimer)
		{
			for (Timer to : hashMapTime_.values())
			{
				to.cancel();
			}
			
			isClearTimer = true;
			hashMapTime_.clear();
			hashMapTime_ = null;
		}
		
		// The document wrapper is released before the helpers; release does the same for the
		// document without touching timers or helpers.
		if(document != null) {
			document.release();
			document = null;
		}
		
		
		// Each helper is disposed only if its getter has created it. Clearing the field means a
		// later property read would build a fresh instance.
		if(util != null) {
			util.onDestroy();
			util = null;
		}
		
		if(util2 != null) {
			util2.onDestroy();
			util2 = null;
		}
		
		if(uaaManager != null) {
			uaaManager.onDestroy();
			uaaManager = null;
		}
		
		if(bgServiceUtil != null) {
			bgServiceUtil.onDestroy();
			bgServiceUtil = null;
		}
		
		if(baiduPushUtil != null) {
			baiduPushUtil.onDestroy();
			baiduPushUtil=null;
		}
		
		if(baidumapUtil != null) {
			baidumapUtil.onDestroy();
			baidumapUtil=null;
		}
		
		if(imageUtil != null) {
			imageUtil.onDestroy();
			imageUtil = null;
		}
		
		
		if(consoleValue != null) {
			consoleValue.onDestroy();
			consoleValue = null;
		}
		
		if(alipayUtil != null) {
			alipayUtil.onDestroy();
			alipayUtil = null;
		}
		
		if(uppayUtil != null) {
			uppayUtil.onDestroy();
			uppayUtil = null;
		}
		if(bgLocationUtil != null) {
			bgLocationUtil.onDestroy();
			bgLocationUtil = null;
		}
		
		if(weixinUtil != null) {
			weixinUtil.onDestroy();
			weixinUtil = null;
		}
		
		if(log != null) {
			log.onDestroy();
			log = null;
		}
		if(localCache != null) {
			localCache.onDestroy();
			localCache = null;
		}
		if(pluginManager != null) {
			pluginManager.onDestroy();
			pluginManager = null;
		}
		if(imUtil != null) {
			imUtil.onDestroy();
			imUtil = null;
		}
		if(QqUtil != null) {
			QqUtil.onDestroy();
			QqUtil = null;
		}
		if(baiduVoiceUtil != null) {
			baiduVoiceUtil.onDestroy();
			baiduVoiceUtil = null;
		}
		
		if(hwCardUtil != null) {
			hwCardUtil.onDestroy();
			hwCardUtil = null;
		}
		if(decodeUtil != null) {
			decodeUtil.onDestroy();
			decodeUtil = null;
		}
		//UAA管理器
		if(XHSUaaManager != null) {
			XHSUaaManager.onDestroy();
			XHSUaaManager = null;
		}
		//指纹识别
		if (touchIdUtil != null) {
			touchIdUtil.onDestroy();
			touchIdUtil=null;
		}
		if (baiduTtsUtil != null) {
			baiduTtsUtil.onDestroy();
			baiduTtsUtil=null;
		}
	}
	
	/**
	 * Wraps page_.document_ on first use. The page must be set at that point, and later calls
	 * return the same wrapper until it is released.
	 */
	public JSDocumentValue getDocument()
	{
		if (document == null)
		{
			document = new JSDocumentValue(this, page_.document_);
		}
		
		return  document;
	}
	
	
	public JSWindowValue getWindow()
	{
		return this;
	}
	
	public String getObjName()
	{
		return "window";
	}
	
	/**
	 * Reads the first argument through JSUtil.getParamString and stores it as the page name, the
	 * same value read by the name property.
	 */
	public void jsFunction_setName(final Object[] args)//called by js
	{
		String name = JSUtil.getParamString(args, 0);
		getPageWindow().setName(name);
	}
	
	public String jsFunction_getName()//called by js
	{
		 return  getPageWindow().getName();
	}

	
	/**
	 * Shows an informational alert whose title comes from a string resource; no callback is
	 * attached, so closing it runs no script.
	 */
	public void win_alert(final Context context,String msg)
	{
		String title;
		title = Utils.getString(R.string.exmobi_res_msg_tip);
		Utils.showAlert(UIbase.AlertType.ALERT_INFO, title, msg, "", null, 0, context);
	}
	
	/**
	 * Implements alert. With one argument it shows the text, and with two it also runs the second
	 * argument when it is a function. Any other argument count shows a parameter-error alert. The
	 * dialog is always shown through Utils.openPageHander, not inline.
	 */
	public void jsFunction_alert(final Object[] args){  
		final JSWindowValue window = glob_;
		final org.mozilla.javascript.Context cx = window.getPageWindow() == null ? null : window.getPageWindow().js_.getContext();
		HtmlPage htmlPage = window.getPageWindow();
		
		// When the window has no page or no application context, the active window's page stack is
		// used instead. Alert pages on top of that stack are removed until a non-alert page is
		// reached, and that page is then used.
		if (htmlPage == null
				|| GaeaMain.getContext() == null)
		{	
			WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
			Window win = wmm.getActiveWindow();
			htmlPage = win.getActivePage();
			for (int i=win.getHtmlPages().size()-1;i>=0;i--)
			{
				htmlPage = win.getHtmlPages().get(i);
				if ((htmlPage instanceof AlertPage))
				{
					win.removePage(htmlPage);
				}
				else
				{
					break;
				}
			}
		}
		
		
		final HtmlPage htmlPageFinal = htmlPage;
		final Object [] tmpArgs = args;
		// Argument count decides the form: 1 gives plain text, 2 gives text plus an optional OK
		// callback, and any other count shows an error message prefixed with alert.
		switch (args.length){
		case 1:
		  Utils.openPageHander.post(new Runnable() {
			@Override
			public void run() {
				win_alert(GaeaMain.getContext(),org.mozilla.javascript.Context.toString(tmpArgs[0]));
			}
		});
		  
			break;
		case 2:
			// The callback runs on the page script taken from the page chosen above. A second
			// argument that is not a function falls back to the plain alert.
			if( tmpArgs[1] instanceof Function){
				  Function fn = (Function)tmpArgs[1];
				  JsCallBack callBackInfo = new JsCallBack();
				  callBackInfo.okCallBackFun_=fn;
				  callBackInfo.jsScript_ = htmlPageFinal.getJS();

				  final String title = Utils.getString(R.string.exmobi_res_msg_tip);
				  Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							Utils.showAlert(UIbase.AlertType.ALERT_INFO, title, org.mozilla.javascript.Context.toString(tmpArgs[0]), "", callBackInfo, 0, GaeaMain.getContext());
						}
					});
				  					
			}else{
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						win_alert(GaeaMain.getContext(),org.mozilla.javascript.Context.toString(tmpArgs[0]));
					}
				});
				
			}
			break;
		default:
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					win_alert(GaeaMain.getContext(),"alert" + Utils.getString(R.string.exmobi_jswindowvalue_paramerr));
				}
			});
			
		}
		
		
		}
	
	
		/**
		 * Implements confirm. The message is the first argument, the optional second and third
		 * arguments are OK and cancel functions, and non-function values there are ignored. Unlike
		 * alert, the dialog is shown directly on the calling thread.
		 */
		public void jsFunction_confirm(final Object[] args){  
			JSWindowValue window = glob_;
			org.mozilla.javascript.Context cx = window.getPageWindow() == null ? null : window.getPageWindow().js_.getContext();
			HtmlPage htmlPage = window.getPageWindow();
			
			// Falls back to the active page of the active window when this window has no page or
			// there is no application context, so callbacks bind to that page's script.
			if (htmlPage == null
					|| GaeaMain.getContext() == null)
			{	
				WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
				Window win = wmm.getActiveWindow();
				htmlPage = win.getActivePage();
			}
			
			
			String msgS ;
			
			Function okFn = null;
			Function cancelFn = null;
			String title = "";
			
			// For example, confirm('Delete?', ok) attaches only ok, while confirm('Delete?', ok,
			// cancel) attaches both. Four or more arguments produce a parameter-error alert
			// prefixed with confirm.
			switch (args.length){

			case 1:
			  
			  msgS = org.mozilla.javascript.Context.toString(args[0]);
			  title = Utils.getString(R.string.exmobi_res_msg_ask);
			  Utils.showAlert(UIbase.AlertType.ALERT_ASK, title, msgS, "", null, 0, GaeaMain.getContext());
				break;
			case 2:
			  msgS = org.mozilla.javascript.Context.toString(args[0]);
			  
			  if( args[1] != null && args[1] instanceof Function){
				  okFn = (Function)args[1];
				  
			  }
			  
			  JsCallBack callBackInfo = new JsCallBack();
			  callBackInfo.okCallBackFun_=okFn;
			  callBackInfo.jsScript_ = htmlPage.js_;

			  title = Utils.getString(R.string.exmobi_res_msg_ask);
			  Utils.showAlert(UIbase.AlertType.ALERT_ASK, title, msgS, "", callBackInfo, 0, GaeaMain.getContext());
				break;
			case 3:
			  msgS = org.mozilla.javascript.Context.toString(args[0]);
			  
			  if( args[1] != null && args[1] instanceof Function){
				  okFn = (Function)args[1];
			  }
			  
			  if( args[2] != null && args[2] instanceof Function){
				  cancelFn = (Function)args[2];
			  }
			  
			  callBackInfo = new JsCallBack();
			  callBackInfo.okCallBackFun_ = okFn;
			  callBackInfo.cancelCallBackFun_ = cancelFn;
			  callBackInfo.jsScript_ = htmlPage.js_;

			  title = Utils.getString(R.string.exmobi_res_msg_ask);
			  Utils.showAlert(UIbase.AlertType.ALERT_ASK, title,msgS, "", callBackInfo, 0, GaeaMain.getContext());
				break;
			default:
				win_alert(GaeaMain.getContext(),"confirm" + Utils.getString(R.string.exmobi_jswindowvalue_paramerr));
			}
			
			}
		
		  /**
		   * Closes the whole window that holds this page. It first maps the page to its group
		   * page, and falls back to the active page when there is no page.
		   */
		  public void jsFunction_close(final Object[] args){ 
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
			  if (htmlPage == null)
			  {
				  WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
				  Window win = wmm.getActiveWindow();
				  htmlPage = win.getActivePage();
			  }
			  else
			  {
				  htmlPage = Utils.getHtmlGroupPageByPage(htmlPage);
			  }
			  
			  // The second argument of closeWindow is passed as true here.
			  htmlPage.closeWindow(GaeaMain.getContext(), true);//关window用此方法
		  }
		  
		  /**
		   * Opens a URL relative to the given page, reading arguments much like open. Only the
		   * exact string true in the second argument means a new window, so a script value of 1 or
		   * 'yes' opens in the same window.
		   */
		  public static void openImPage(final Object[] args, final String appID, final HtmlPage htmlPage){
			  
			  String uslS = "";
			  boolean isNewWindowS = true;
			  boolean isPop = false;
			  String style = "";
			  String param = "";
			  
			  int w = Utils.getScreenWidth();
			  int h = Utils.getScreenHeight();
			  // Argument positions: 0 is the URL, 1 is the new-window flag, 2 is the popup flag, 3
			  // is a style from which a size is derived, and 4 is a query string.
			  switch (args.length){
			  	  case 1:
			  		uslS = String.valueOf(args[0]);
			  		break;
			  	  case 2:
			  		uslS = String.valueOf(args[0]);
			  		String bParam = String.valueOf(args[1]);
			  		if("true".equals(bParam)){
			  			isNewWindowS = true;
			  		}else{
			  			isNewWindowS = false;
			  		}
			  		break;
			  	  case 3:
			  		uslS = String.valueOf(args[0]);
			  		String bParam1 = String.valueOf(args[1]);
			  		if("true".equals(bParam1)){
			  			isNewWindowS = true;
			  		}else{
			  			isNewWindowS = false;
			  		}
			  		String bParam2 = String.valueOf(args[2]);
			  		if("true".equals(bParam2)){
			  			isPop = true;
			  		}else{
			  			isPop = false;
			  		}
			  		break;
			  	 case 4:
				  	uslS = String.valueOf(args[0]);
			  		String bParam11 = String.valueOf(args[1]);
			  		if("true".equals(bParam11)){
			  			isNewWindowS = true;
			  		}else{
			  			isNewWindowS = false;
			  		}
			  		String bParam12 = String.valueOf(args[2]);
			  		if("true".equals(bParam12)){
			  			isPop = true;
			  		}else{
			  			isPop = false;
			  		}
			  		style = String.valueOf(args[3]);
			  		boolean isUseFreeStyleLocation = false;
			  		if(style != null && style.indexOf(("relative")) >= 0){
			  			isUseFreeStyleLocation = true;
			  		}
			  		Size size = Utils.getWidthAndHeightByStyle(style, w, h);
			  		int width_ = size.width_;
			  		int height_ = size.height_;
			  		break;
			  	 case 5:
				  	uslS = String.valueOf(args[0]);
			  		String bParam21 = String.valueOf(args[1]);
			  		if("true".equals(bParam21)){
			  			isNewWindowS = true;
			  		}else{
			  			isNewWindowS = false;
			  		}
			  		String bParam22 = String.valueOf(args[2]);
			  		if("true".equals(bParam22)){
			  			isPop = true;
			  		}else{
			  			isPop = false;
			  		}
			  		style = String.valueOf(args[3]);
			  		boolean isUseFreeStyleLocation2 = false;
			  		if(style != null && style.indexOf(("relative")) >= 0){
			  			isUseFreeStyleLocation2 = true;
			  		}
			  		Size size2 = Utils.getWidthAndHeightByStyle(style, w, h);
			  		int width_2 = size2.width_;
			  		int height_2 = size2.height_;
			  		param = String.valueOf(args[4]);
			  		// A non-empty query gains a leading question mark when it lacks one: a=1&b=2
			  		// becomes ?a=1&b=2, and ?a=1 is kept as it is.
			  		if(!param.equals("")&&!param.startsWith("?")){
			  			param = "?".concat(param);
			  		}
			  		break;
			  }
			// The URL is first resolved against the page location, push identifier and window, and
			// only then is the query appended, so the query is never part of path resolution.
			uslS = Utils.getUrlPath(htmlPage.appid_, uslS, htmlPage.pageLocation_,
					htmlPage.pushidentifier_, htmlPage.pWindow_);//转绝对路径
			if(!param.equals("")){
	    		uslS = uslS.concat(param);//地址栏带参处理
	    	}
			// target 1 asks for a new window and 0 for the current one; AttributeLink receives it
			// together with the page's app id.
			short target;
			if(isNewWindowS){
				target = 1;
			}else{
				target = 0;
			}
			final AttributeLink link = new AttributeLink(uslS, target,htmlPage.appid_);
			if(uslS != null)
			{
				link.appID_ = htmlPage.appid_;
				link.id_ = htmlPage.pageid_; 

				// The link is opened on Utils.openPageHander instead of the calling thread. The
				// page's app id and page id are copied onto the link before posting.
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						htmlPage.handleLinkOpen(link, null, false, GaeaMain.getContext());
					}
				});
			}	
		  }
		  
		  /**
		   * Implements open. A URL starting with http goes out as a network request event, a local
		   * URL with the popup flag is read from disk and shown as a popup, and any other local
		   * URL is opened as a link. For the flags, anything but false means a new window, while
		   * only true means popup.
		   */
		  public void jsFunction_open(final Object[] args){  
			  String uslS = "";
			  boolean isNewWindowS = true;
			  boolean isPop = false;
			  String style = "";
			  String param = "";
			  JSWindowValue window = glob_;
			  final HtmlPage htmlPage = window.getPageWindow();
			  
			  int popPageWidth = 0;
			  int popPageHeight = 0;
			  int w = Utils.getScreenWidth();
			  int h = Utils.getScreenHeight();
			  boolean isUseFreeStyleLocation = false;
				//预置size
			  Size size = new Size();
			  // Cases 4 and 5 take a popup size from the style string relative to the screen size;
			  // a style containing relative turns on free style location.
			  switch (args.length){
			  	case 1:
					
					uslS = String.valueOf(args[0]);
					
					break;
				case 2:
			  		uslS = String.valueOf(args[0]);
			  		String bParam = String.valueOf(args[1]);
			  		if ("false".equals(bParam))
					{
						isNewWindowS = false;
					}
					else
					{
						isNewWindowS = true;
					}
					
					break;
				case 3:
					isPop = false;
			  		uslS = String.valueOf(args[0]);
			  		bParam = String.valueOf(args[1]);
			  		if ("false".equals(bParam))
					{
						isNewWindowS = false;
					}
					else
					{
						isNewWindowS = true;
					}
					bParam = String.valueOf(args[2]);
					if ("true".equals(bParam))
					{
						isPop = true;
					}
					
					break;
				case 4:
					isPop = false;
			  		uslS = String.valueOf(args[0]);
			  		bParam = String.valueOf(args[1]);
			  		if ("false".equals(bParam))
					{
						isNewWindowS = false;
					}
					else
					{
						isNewWindowS = true;
					}
					bParam = String.valueOf(args[2]);
					if ("true".equals(bParam))
					{
						isPop = true;
					}
			  		style = String.valueOf(args[3]);
			  		if(style != null && style.indexOf(("relative")) >= 0){
			  			isUseFreeStyleLocation = true;
			  		}
			  		size = Utils.getWidthAndHeightByStyle(style, w, h);
					popPageWidth = size.width_;
					popPageHeight = size.height_;
					
					break;
				case 5:
					isPop = false;
			  		uslS = String.valueOf(args[0]);
			  		bParam = String.valueOf(args[1]);
			  		if ("false".equals(bParam))
					{
						isNewWindowS = false;
					}
					else
					{
						isNewWindowS = true;
					}
					bParam = String.valueOf(args[2]);
					if ("true".equals(bParam))
					{
						isPop = true;
					}
			  		style = String.valueOf(args[3]);
			  		if(style != null && style.indexOf(("relative")) >= 0){
			  			isUseFreeStyleLocation = true;
			  		}
					size = Utils.getWidthAndHeightByStyle(style, w, h);
					popPageWidth = size.width_;
					popPageHeight = size.height_;
					// The fifth argument is a query string and gets the same leading question-mark
					// rule as in openImPage.
					param = String.valueOf(args[4]);
					
					//判空处理
					if(!param.equals("")&&!param.startsWith("?")){
						param = "?".concat(param);
					}
					break;
				default:
					win_alert(GaeaMain.getContext(),"openData" + Utils.getString(R.string.exmobi_jswindowvalue_paramerr));
				}
			  //是否是网络页面
			  if(uslS.startsWith("http")){
					// http also matches https. The request event is created with code 6 and posted
					// through postEvent(1) rather than postEvent(0) as used for local pages.
					ConnentURLEvent request = new ConnentURLEvent(htmlPage.appid_, 6);
					request.isGetImgReq_ = false;
					request.isNewWindow_ = false;

					if (isNewWindowS)
					{
						request.target_ = 1;
					}
					else
					{
						request.target_ = 0;
					}
					request.htmlPage_ = htmlPage;
					if(request.htmlPage_ != null )
						request.htmlPageUniqueIdentifier_ = request.htmlPage_.uniqueIdentifier_;
					request.ctrlView_ = null;
					request.srcModule_ = 0;
					// The URL and app id always go into the post parameters; the push identifier
					// and channel id are added only when they are non-empty.
					request.postParam_.put("url", uslS);
					request.postParam_.put("appid", htmlPage.appid_);
					if (request.htmlPage_ != null && htmlPage.pushidentifier_.length() > 0)
					{
						request.postParam_.put("pushidentifier",
								htmlPage.pushidentifier_);
					}
					if (request.htmlPage_ != null && htmlPage.channelid_.length() > 0) {
						request.postParam_.put("channelid", htmlPage.channelid_);
					}

					// The page location for the new content is derived from the absolute URL
					// itself, not from the calling page.
					request.pageLocation_ = Utils.getpageLocation(uslS);
					EventManager.getInstance().postEvent(1, request, GaeaMain.getContext());
			  }else{
				  
				  // Popup branch: the local file is read and parsed here so that its root element
				  // can override the size the script asked for.
				  if(isPop){
					  PopupPageEvent event = new PopupPageEvent();
					  
					  // param is never null here because it starts as an empty string, so page
					  // parameters are parsed on every popup open.
					  if (param != null)
					    {
						    Utils.getPageParameter(param, event.pageParameters_);
					    }
					  
					  StringBuffer sb = new StringBuffer();
					  String path = Utils.getUrlPath(htmlPage.appid_, uslS, htmlPage.pageLocation_,
								htmlPage.pushidentifier_, htmlPage.pWindow_);
					  // The file at the resolved path is read into sb, and the popup receives the
					  // raw text as its XHTML.
					  FileUtils.readTxtFile(path, sb);
					  String data = sb.toString();
					  
						HtmlDocument doc = new HtmlDocument(null);
						doc.loadXHtml(data);
						
						Element pRootElem = doc.getRootElement();
						
						// When attribute 204 of the root element is pop, attribute 238 replaces
						// the style passed by the script for both size and free location.
						if (pRootElem != null)
						{
							String type = pRootElem.getAttributes().getAttribute_Str(204, "");
							if(type.equalsIgnoreCase("pop")){
								String str = pRootElem.getAttributes().getAttribute_Str(238, "");
								if(str.indexOf("relative") >= 0){
									isUseFreeStyleLocation = true;
								}
								else{
									isUseFreeStyleLocation = false;
								}
								size = Utils.getWidthAndHeightByStyle(str, w, h);
								popPageWidth = size.width_;
								popPageHeight = size.height_;
							}
						}
					  
					  
					  event.xhtml = data;
					  event.isNewWindow = false;
					  Rect_ client = new Rect_();
					  // A missing size falls back to three quarters of the screen, and a size
					  // larger than the screen is clamped to it. With a 1080x1920 screen and no
					  // size, the popup is 810x1440.
					  if(popPageWidth <= 0){
						  popPageWidth = w*3/4;
					  }
					  if(popPageWidth>w){
						  popPageWidth = w;
					  }		
					  if(popPageHeight <= 0){
						  popPageHeight = h*3/4;
					  }
					  if( popPageHeight > h){
						  popPageHeight = h;
					  }
					  if(isUseFreeStyleLocation){
						  event.isUseFreeStyleLocation_ = true;
					  }
					  client.width_ = popPageWidth;
					  client.height_ = popPageHeight;
					  // The popup is centred on the screen: for 810x1440 on 1080x1920, x is
					  // (1080-810)/2 = 135 and y is (1920-1440)/2 = 240. This applies even when
					  // free style location is on.
					  client.x_ =(w - popPageWidth)/2;
					  client.y_ = (h - popPageHeight)/2;
					  if(isNewWindowS){
						  event.target = 1; 
					  }else{
						  event.target = 0; 
					  }
					  event.client = client;
					  event.style_ = style;
					  event.clickModule_ = null;					
					  event.isSys_ = false;
					  event.isNeedBg_ = true;
					  event.pageLocation_ = htmlPage.pageLocation_;
					  event.pushidentifier_ = htmlPage.pushidentifier_;
					  event.channelid_ = htmlPage.channelid_;
					  // Popup events go through postEvent(0) with the current application context.
					  EventManager.getInstance().postEvent(0, event, GaeaMain.getContext());

				  }else{
					  // Non-popup local pages follow the same path as openImPage: resolve the URL,
					  // append the query, and open the link on the handler.
					  uslS = Utils.getUrlPath(htmlPage.appid_, uslS, htmlPage.pageLocation_,
							  htmlPage.pushidentifier_, htmlPage.pWindow_);//转绝对路径	  
					  if(!param.equals("")){
						  uslS = uslS.concat(param);//地址栏带参处理
					  }
					  short target;
					  if(isNewWindowS){
						  target = 1;
					  }else{
						  target = 0;
					  }
					  final AttributeLink link = new AttributeLink(uslS, target,htmlPage.appid_);
					  if(uslS != null)
					  {
						  link.appID_ = htmlPage.appid_;
						  link.id_ = htmlPage.pageid_;
						 
						  Utils.openPageHander.post(new Runnable() {
							@Override
							public void run() {
								htmlPage.handleLinkOpen(link, null, false, GaeaMain.getContext());
							}
						});
					  }	  
				  }
				  
			  }
		  }
		  
	
		  /**
		   * Implements setInterval. Callers must pass code and a delay, because args[1] is read
		   * without a length check. The delay is cast to int, so 1500.9 becomes 1500. Each call
		   * creates its own java.util.Timer, and the same value serves as both the first delay and
		   * the repeat period.
		   */
		  public int jsFunction_setInterval(final Object[] args){  
			  final JSWindowValue window = glob_;
			  final org.mozilla.javascript.Context cx=window.getPageWindow().js_.getContext();
		      Timer timer_ = new Timer();
		      
		      final Object javaScript = args[0];
		      int millseconds = (int)cx.toNumber(args[1]);
		      
		      // The task runs on the Timer thread, so it only posts an IntervalRunnable to
		      // Utils.openPageHander, which does the script work.
		      TimerTask tt = new TimerTask(){
		    	   public void run(){
		    		   try{
		    			   Utils.openPageHander.post(new IntervalRunnable(javaScript, window, this));
		    			  
		    		   }catch(Exception e){
		    			   // If posting fails, the error is shown and logged, and only this task
		    			   // is cancelled; the Timer stays in the map until cleared.
		    			   win_alert(GaeaMain.getContext(), e.getMessage());
		    			   Log.e(e.getMessage());
		    			   this.cancel();
		    		   }
		    	   }
		    	};
		    	// The counter and map of glob_ are used, not those of this, so the id is unique
		    	// within that window's map.
		    	window.timerId ++;
		    	window.hashMapTime_.put(window.timerId, timer_);
		    	// Timer.schedule throws IllegalArgumentException for a negative delay or a period
		    	// of 0 or less, and the id is already in the map at that point.
		    	timer_.schedule(tt, millseconds, millseconds);
		    	return window.timerId;	
		  }
		  
		  /**
		   * Runs one tick of a setInterval on the handler thread. It evaluates a code string in
		   * the page scope or calls a function with no arguments, and then repaints the page view.
		   */
		  final class IntervalRunnable implements Runnable
		  {
			  Object javaScript;
			  Scriptable so;
			  TimerTask tt;
			  		 
			  public IntervalRunnable(Object javaScript, Scriptable so, TimerTask tt)
			  {
				  this.javaScript = javaScript;
				  this.so = so;
				  this.tt = tt;
			  }
			  
			@Override
			public void run() {
				// The scope object is the window that created the interval. If its page or page
				// script is gone, the tick does nothing and the timer keeps firing.
				JSWindowValue window = (JSWindowValue)so;
				HtmlPage htmlPage = window.getPageWindow();
				if (htmlPage == null
						|| htmlPage.js_ == null)
				{
					return;
				}
				
				org.mozilla.javascript.Context cx=htmlPage.js_.getContext();
				try
				{
					if (htmlPage != null) 
					{
						if( javaScript instanceof String){
							   cx.evaluateString(htmlPage.js_.glob_, (String)javaScript, "javaScript", 1);
						}else if( javaScript instanceof Function){
							Function ffn = (Function)javaScript;
							ffn.call(new Object[0]);
						}else{					
							win_alert(GaeaMain.getContext(),"setInterval" + Utils.getString(R.string.exmobi_jswindowvalue_paramsfail));
							tt.cancel();
						}
						
						// Repaints after every tick so that changes made by the script show up.
						if (htmlPage.getView() != null)
						{
							htmlPage.getView().invalidate();
						}
					}
					
				}catch(Exception e){
					// A script error is shown, logged, and stops this interval's task.
					win_alert(GaeaMain.getContext(), e.getMessage());
					Log.e(e.getMessage());
					tt.cancel();
				}
			}
			  
		  }
		  /**
		   * Cancels the Timer stored under the id given as the first argument and drops its entry.
		   * An unknown id does nothing, and no argument at all shows a parameter-error alert.
		   */
		  public void jsFunction_clearInterval(final Object[] args){
			  if ( args.length > 0){
				  final JSWindowValue window = glob_;
				  // The id goes through Rhino number conversion and an int cast, so 101.0 and
				  // '101' both find timer 101.
				  int timerid = (int)window.getPageWindow().js_.getContext().toNumber(args[0]);
				  Timer tt = window.hashMapTime_.get(timerid);
				  if( tt!=null ){
					  window.hashMapTime_.remove(timerid);
					  tt.cancel();
				  }
			  }else{
				  win_alert(GaeaMain.getContext(),"clearInterval" + Utils.getString(R.string.exmobi_jswindowvalue_paramsfail));
			  }
		  }
		  
		  /**
		   * Implements setTimeout with a one-shot Timer per call. Like setInterval, it reads
		   * args[1] without a length check and casts the delay to int.
		   */
		  public int jsFunction_setTimeout(final Object[] args){
		      final Timer timer_ = new Timer();  
		      final JSWindowValue window = glob_;
		      final HtmlPage htmlPage = window.getPageWindow();
		      
		      final Object javaScript = args[0];
		      int millseconds = (int)window.getPageWindow().js_.getContext().toNumber(args[1]);
		      TimerTask tt = new TimerTask(){
		    	   public void run(){
		    	   	     // Cancelling the Timer from inside its own task ends its thread once this
		    	   	     // run returns, because the Timer never fires again.
		    	   	     timer_.cancel();
		    	   	     // The script itself runs on Utils.openPageHander, not on the Timer
		    	   	     // thread.
		    	   	     Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							// The map can be null after onDestroyed. Removing through values()
							// drops the single entry whose value is this timer, since the id is
							// not in scope here.
							if (window.hashMapTime_ != null) {
								window.hashMapTime_.values().remove(timer_);
							}
							// The script is skipped when the page has been disposed or has lost
							// its script, so a timeout that fires late does nothing.
							if(htmlPage != null && htmlPage.js_ != null && !htmlPage.isDispose){
									org.mozilla.javascript.Context cx = window.getPageWindow().js_.getContext();
									try
									{
										if( javaScript instanceof String){
											   cx.evaluateString(htmlPage.js_.glob_, (String)javaScript, "javaScript", 1);
										}else if( javaScript instanceof Function){
											Function ffn = (Function)javaScript;
											ffn.call(new Object[0]);
										}else{
											win_alert(GaeaMain.getContext(),"setTimeout" + Utils.getString(R.string.exmobi_jswindowvalue_paramsfail));
										}
									}catch(Exception e){
										win_alert(GaeaMain.getContext(), e.getMessage());
										Log.e(e.getMessage());
									}
								}
							}
						});
		    	   }
		    	};
		    	window.timerId ++;
		    	window.hashMapTime_.put(window.timerId, timer_);
		    	timer_.schedule(tt, millseconds);
		    	return window.timerId;	

		  }
		  /**
		   * Same lookup and cancel as clearInterval, but with no argument count check: args[0] is
		   * read directly.
		   */
		  public void jsFunction_clearTimeout(final Object[] args){
			  final JSWindowValue window = glob_;
			  int timerid = (int)window.getPageWindow().js_.getContext().toNumber(args[0]);
			  Timer tt = window.hashMapTime_.get(timerid);
			  if( tt!=null ){
				  window.hashMapTime_.remove(timerid);
				  tt.cancel();
			  }
		  }
		  
		  /**
		   * Like open, but the first argument is the XHTML content itself rather than a URL. The
		   * content becomes a popup or an opened page, and the events are posted through
		   * postEvent(0). For the popup flag, any value other than false counts as true here.
		   */
		  public void openData(org.mozilla.javascript.Context cx, Scriptable thisObj, Object[] args, Function funObj)
			{
			  String uslS = "";
			  boolean isNewWindowS = true;
			  boolean isPop = false;
			  String style = "";
			  String param = "";
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
			  
			  int popPageWidth = 0;
			  int popPageHeight = 0;
			  int w = Utils.getScreenWidth();
			  int h = Utils.getScreenHeight();
			  boolean isUseFreeStyleLocation = false;
				//预置size
			  Size size = new Size();
			  
				// Falls back to the active page of the active window when this window has no page,
				// so the push identifier and channel id still come from some page.
				if (htmlPage == null)
				{	
					WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
					Window win = wmm.getActiveWindow();
					htmlPage = win.getActivePage();
				}
			  
			  switch (args.length){
			  case 1:
				  
				  uslS = String.valueOf(args[0]);
						
				  break;
				case 2:
					String bParam = String.valueOf(args[1]);
					uslS = String.valueOf(args[0]);
					if (bParam.equals("false"))
					{
						isNewWindowS = false;
					}
					else
					{
						isNewWindowS = true;
					}
					
					break;
				case 3:
					isPop = false;
					bParam = String.valueOf(args[1]);
					uslS = String.valueOf(args[0]);
					if (bParam.equals("false"))
					{
						isNewWindowS = false;
					}
					else
					{
						isNewWindowS = true;
					}
					bParam = String.valueOf(args[2]);
					if (bParam.equals("false"))
					{
						isPop = false;
					}
					else
					{
						isPop = true;
					}
					
					break;
				case 4:
					isPop = false;
					bParam = String.valueOf(args[1]);
					uslS = String.valueOf(args[0]);
					if (bParam.equals("false"))
					{
						isNewWindowS = false;
					}
					else
					{
						isNewWindowS = true;
					}
					bParam = String.valueOf(args[2]);

					if (bParam.equals("false"))
					{
						isPop = false;
					}
					else
					{
						isPop = true;
					}
					style = String.valueOf(args[3]);
					if(style != null && style.indexOf(("relative")) >= 0){
			  			isUseFreeStyleLocation = true;
			  		}
					size = Utils.getWidthAndHeightByStyle(style, w, h);
					popPageWidth = size.width_;
					popPageHeight = size.height_;
					
					break;
					
				case 5:
					isPop = false;
					bParam = String.valueOf(args[1]);
					uslS = String.valueOf(args[0]);
					if (bParam.equals("false"))
					{
						isNewWindowS = false;
					}
					else
					{
						isNewWindowS = true;
					}
					bParam = String.valueOf(args[2]);

					if (bParam.equals("false"))
					{
						isPop = false;
					}
					else
					{
						isPop = true;
					}
					style = String.valueOf(args[3]);
					if(style != null && style.indexOf(("relative")) >= 0){
			  			isUseFreeStyleLocation = true;
			  		}
					size = Utils.getWidthAndHeightByStyle(style, w, h);
					popPageWidth = size.width_;
					popPageHeight = size.height_;
					param = String.valueOf(args[4]);
					
					if(!param.equals("")&&!param.startsWith("?")){
						param = "?".concat(param);
					}
					break;
				default:
					win_alert(GaeaMain.getContext(),"" + Utils.getString(R.string.exmobi_jswindowvalue_paramerr));
				}
				
				// For a popup, the content is parsed in memory, and a root element whose attribute
				// 204 is pop supplies the size from attribute 238.
				if (isPop)
				{
					{
						PopupPageEvent event = new PopupPageEvent();
						
						event.xhtml = uslS;
						if (param != null)
						{
							Utils.getPageParameter(param, event.pageParameters_);
						}
						
						event.isNewWindow = false;
						if (isNewWindowS)
					    {
						    event.target = 1;
					    }
					    else
					    {
						
					    	event.target = 0;
					    }
						  
						Rect_ client = new Rect_();
						HtmlDocument doc = new HtmlDocument(null);
						doc.loadXHtml(uslS);
						Element pRootElem =  doc.getRootElement();
						
						if(pRootElem != null){
							String type = pRootElem.getAttributes().getAttribute_Str(204, "");
							if(type.equalsIgnoreCase("pop")){
								String str = pRootElem.getAttributes().getAttribute_Str(238, "");
								if(str.indexOf("relative") >= 0){
									isUseFreeStyleLocation = true;
								}else{
									isUseFreeStyleLocation = false;
								}
								size = Utils.getWidthAndHeightByStyle(str, w, h);
								popPageWidth = size.width_;
								popPageHeight = size.height_;
							}
							
						}
						// Sizing uses the same rules as open: three quarters of the screen when no
						// size is given, clamped to the screen, then centred.
						if(popPageWidth <= 0){
							popPageWidth = w*3/4;
						}
						if( popPageWidth > w){//超过屏幕宽取全屏宽
							popPageWidth = w;
						}		
						if(popPageHeight <= 0){
							popPageHeight = h*3/4;
						}
						if( popPageHeight > h){//校验
							popPageHeight = h;
						}
						client.width_ = popPageWidth;
						client.height_ = popPageHeight;
						client.x_ =(w - popPageWidth)/2;
						client.y_ = (h - popPageHeight)/2;
						if(isUseFreeStyleLocation){
							event.isUseFreeStyleLocation_ = true;
						}
						if(isNewWindowS){
							event.target = 1; 
						}else{
							 event.target = 0; 
						}
						event.client = client;
						event.style_ = style;
						event.clickModule_ = null;					
						event.isSys_ = false;
						event.isNeedBg_ = true;
						event.pushidentifier_ = htmlPage.pushidentifier_;
						event.channelid_ = htmlPage.channelid_;
						EventManager.getInstance().postEvent(0, event, GaeaMain.getContext());
					}
					
				}
				else
				{
					{
						// Non-popup branch: the content is parsed only to decide whether the popup
						// style is attached, and the page itself receives the raw content.
						OpenPageEvent event = new OpenPageEvent();
						String data = uslS;
						HtmlDocument doc = new HtmlDocument(null);
						doc.loadXHtml(data);
						Element pRootElem = doc.getRootElement();
						if (pRootElem != null)
						{
							event.popupStyle = style;
						}
						
						
						event.xhtml_ = data;
						// Page parameters are parsed only when a query string was given, unlike
						// the popup branch, which always parses them.
						if (!param.equals(""))
						{
							Utils.getPageParameter(param, event.pageParameters_);
						}

						event.isNewWindow_ = false;
						if (isNewWindowS)
						{
							event.target_ = 1;
						}
						else
						{
	    	
					         event.target_ = 0;
					    }
						// isPop is always false on this branch, so winType is always the empty
						// string here.
						event.winType = isPop ? "pop" : "";
						event.pageLocation_ = htmlPage.pageLocation_;
						event.appId_ = htmlPage.appid_;
						
						event.pushidentifier_ = htmlPage.pushidentifier_;
						event.channelid_ = htmlPage.channelid_;
						EventManager.getInstance().postEvent(0, 
							event, GaeaMain.getContext());
					}
				}
			}
		  
		  /**
		   * Entry point for scripts; it takes the Rhino context from the page script of glob_ and
		   * passes no function object.
		   */
		  public void jsFunction_openData(final Object[] args){  
			  JSWindowValue thisObj = glob_;
			  org.mozilla.javascript.Context cx=glob_.getPageWindow().js_.getContext();
			  openData(cx, thisObj, args, null);
		  }
		  
		  /**
		   * Returns the named page parameter, or an empty string when the parameter is missing or
		   * the page has no parameter map. It falls back to the active page when this window has
		   * no page.
		   */
		  public Object jsFunction_getParameter(final Object[] args){  
			  String dataS = JSUtil.getParamString(args, 0);
			  String value = "";
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
			  if (htmlPage == null)
			  {
				  WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
				  Window win = wmm.getActiveWindow();
				  htmlPage = win.getActivePage();
			  }
			  if(htmlPage != null && htmlPage.pageParameters_ != null){
				if (htmlPage.pageParameters_ != null)
				{
					value = htmlPage.pageParameters_.get(dataS);
					
					if (null == value)
					{
						value = "";
					}
				}	  
			  }
			  
			  return value;
		  }
	
	
		/**
		 * Calls a global script function by name on the page script. A name without a closing
		 * parenthesis gets () appended, so refresh becomes refresh() while refresh(1) is left as
		 * it is.
		 */
		public Object jsFunction_callFunction(final Object[] args){  
			JSWindowValue window = glob_;
			Object res = null;
			HtmlPage htmlPage = window.getPageWindow();
			
			if (htmlPage == null
					|| GaeaMain.getContext() == null)
			{	
				WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
				Window win = wmm.getActiveWindow();
				htmlPage = win.getActivePage();
			}
			
			String functionStr = JSUtil.getParamString(args, 0);
			if (!functionStr.endsWith(")"))
			{
				functionStr += "()";
			}
			
			try
			{
				res = htmlPage.js_.js_context_.callFunction(functionStr);
			}catch(Exception e)
			{
				Log.e("call js error = " + e);
				Log.e(e.getMessage());
				
				// On any exception the error is logged and the script receives true, so a true
				// result can mean either success with true or a failed call.
				return true;
			}
			
			return res;
		}

		
		//set string类型session
		  public void jsFunction_setStringSession(final Object[] args){  
			  // Stores a string session value on the page. Nothing is stored when the page or
			  // either argument is null.
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
			  
			  if( htmlPage != null && args[0] != null 
					&& args[1] != null){
					htmlPage.setStringSession(JSUtil.getParamString(args, 0), JSUtil.getParamString(args, 1));
			  }
		  }
		  
		//clear字符串session
		  public void jsFunction_clearStringSession(final Object[] args){  
			  // Clears every string session value of the page; does nothing when the window has no
			  // page.
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
				if (htmlPage != null) {
					htmlPage.clearStringSession();
				}
		  }
		  
		//get string 字符串类型session
		  public String jsFunction_getStringSession(final Object[] args){  
			  // Reads a string session value from the page. An empty stored string is returned as
			  // null, the same as a missing key, so scripts cannot tell the two apart.
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
			  String key = JSUtil.getParamString(args, 0);
			  String strValue = null;				
			  if( key != null && htmlPage != null){
				
					strValue = htmlPage.getStringSession( key );
					
			  }
			  
			  if( strValue == null || strValue.length() <= 0){
				  strValue = null;
			  }
			  
			  return strValue;
		  }
		  
			//保存页面内的控件数据信息	
		  public boolean jsFunction_savePageData(final Object[] args)
		  {
			  // Saves the page's control data under a key. Only a call with exactly one argument
			  // sets the key; any other count leaves it empty, so false is returned without
			  // touching the page.
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
			  String key = "";
				int count = args.length;
				switch (count) {
				case 1:
					key = JSUtil.getParamString(args, 0);
					break;

				default:
					break;
				}
					
			  boolean ret = false;
			  if( key != null && key.length() > 0){
				
					ret = htmlPage.savePageData( key );
					
			  }
			  
			  return ret;
		  }
		  
			//刷新页面数据，还原本页面已保存的内容	
		  public boolean jsFunction_loadPageData(final Object[] args)
		  {
			  // Restores page control data saved under the key; like savePageData it needs exactly
			  // one argument and returns false otherwise.
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
			  String key = "";
				int count = args.length;
				switch (count) {
				case 1:
					key = JSUtil.getParamString(args, 0);
					break;

				default:
					break;
				}
					
			  boolean ret = false;
			  if( key != null && key.length() > 0){
					ret = htmlPage.loadPageData( key );				
			  }
			  
			  return ret;
		  }
		  
			//删除页面内的控件数据信息	
		  public boolean jsFunction_removePageData(final Object[] args)
		  {
			  // Deletes page data saved under the key; exactly one argument is needed, otherwise
			  // false is returned.
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
			  String key = "";
				int count = args.length;
				switch (count) {
				case 1:
					key = JSUtil.getParamString(args, 0);
					break;

				default:
					break;
				}
					
			  boolean ret = false;
			  if( key != null && key.length() > 0){
					ret = htmlPage.removePageData( key );		
			  }
			  
			  return ret;
		  }
		  
			//返回给定的key对应的页面数据信息是否已经存在
		  public boolean jsFunction_isSavedPageData( final Object[] args)
		  {
			  // Reports whether page data exists under the key; it returns false for any call that
			  // does not pass exactly one argument.
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
			  String key = "";
				int count = args.length;
				switch (count) {
				case 1:
					key = JSUtil.getParamString(args, 0);
					break;

				default:
					break;
				}
					
			  boolean ret = false;
			  if( key != null && key.length() > 0){
					ret = htmlPage.isSavedPageData( key );

			  }
			  
			  return ret;
		  }
		  
			//保存某个控件内的控件数据信息	
		  public boolean jsFunction_saveCtrlData(final Object[] args)
		  {
			  // Saves data of one control under a key. With one argument, case 1 falls through
			  // into case 2, so both key and id are read. Only the key must be non-empty here,
			  // while load, remove and isSaved need both.
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
			  String key = "";
			  String id = "";
				int count = args.length;
				switch (count) {
				case 1:
					JSUtil.getParamString(args, 0);
				case 2:
					key = JSUtil.getParamString(args, 0);
					id = JSUtil.getParamString(args, 1);
					break;

				default:
					break;
				}
					
			  boolean ret = false;
			  if( key != null && key.length() > 0){
				  ret = htmlPage.saveCtrlData( key , id );
			  }
			  
			  return ret;
		  }
		  
			//刷新某个控件内的数据，还原本页面已保存的内容	
		  public boolean jsFunction_loadCtrlData(final Object[] args)
		  {
			  // Restores a control's saved data; it needs exactly two arguments with both key and
			  // control id non-empty, otherwise false is returned.
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
			  String key = "";
			  String id = "";
				int count = args.length;
				switch (count) {
				case 2:
					key = JSUtil.getParamString(args, 0);
					id = JSUtil.getParamString(args, 1);
					break;

				default:
					break;
				}
					
			  boolean ret = false;
			  if( key != null && key.length() > 0 && id != null && id.length()>0){
				  ret = htmlPage.loadCtrlData( key , id );
			  }
			  
			  return ret;
		  }
		  
			//删除某个控件内的控件数据信息	
		  public boolean jsFunction_removeCtrlData(final Object[] args)
		  {
			  // Deletes a control's saved data under the same two-argument, non-empty key and id
			  // rule.
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
			  String key = "";
			  String id = "";
				int count = args.length;
				switch (count) {
				case 2:
					key = JSUtil.getParamString(args, 0);
					id = JSUtil.getParamString(args, 1);
					break;

				default:
					break;
				}
					
			  boolean ret = false;
			  if( key != null && key.length() > 0 && id != null && id.length()>0){
				  ret = htmlPage.removeCtrlData( key , id );
			  }
			  
			  return ret;
		  }
		  
			//返回给定的key对应的某个控件数据信息是否已经存在
		  public boolean jsFunction_isSavedCtrlData( final Object[] args)
		  {
			  // Reports whether a control's data exists; any other argument count, or an empty key
			  // or id, yields false.
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
			  String key = "";
			  String id = "";
				int count = args.length;
				switch (count) {
				case 2:
					key = JSUtil.getParamString(args, 0);
					id = JSUtil.getParamString(args, 1);
					break;

				default:
					break;
				}
					
			  boolean ret = false;
			  if( key != null && key.length() > 0 && id != null && id.length()>0){
				  ret = htmlPage.isSavedCtrlData( key, id );
			  }
			  
			  return ret;
		  }
		  
		//set array session
		  public void jsFunction_setArraySession(final Object[] args){  
			  // Array sessions live on the active window, not on this page, so every page of that
			  // window shares them. The second argument is converted to a string array by
			  // JSUtil.toStringArray.
			  WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
			  Window win = wmm.getActiveWindow();
			  String key = JSUtil.getParamString(args, 0);
			  String[] value = JSUtil.toStringArray(args, 1);
			  win.arraySession_.put(key, value);
		  }
		  
		//clear array session
		  public void jsFunction_clearArraySession(final Object[] args){  
			  // Clears all array session entries of the active window, not just one key.
			  WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
			  Window win = wmm.getActiveWindow();
			  if (win != null && win.arraySession_ != null)
			  {
				  win.arraySession_.clear(); 
			  }
		  }
		  
		//get array sessoin
		  public Object jsFunction_getArraySession(final Object[] args){  
			  // A missing key yields an empty NativeArray rather than null, so scripts can always
			  // read length.
			  WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
			  Window win = wmm.getActiveWindow();
			  String key = JSUtil.getParamString(args, 0);
			  String[] arrayData = win.arraySession_.get(key);

			  return arrayData == null ? new NativeArray() : new NativeArray(arrayData);
		  }
		  
		  //页面滚屏
		  public void jsFunction_scrollTo(final Object[] args)
		  {
			  // Scrolls this page. bottom, top and middle (any case) map to move statuses, and any
			  // other text is parsed as a pixel offset with negatives raised to 0. For example,
			  // '-20' becomes 0, and text that does not parse gives the default 0.
			  String dis = "";
				int count = args.length;
				switch (count) {
				case 1:
					dis = JSUtil.getParamString(args, 0);
					break;

				default:
					break;
				}
				
				// Exactly one non-empty argument is needed; otherwise no event is posted.
				if( dis.length() > 0 ){
					ScrollPageEvent event = new ScrollPageEvent();
					event.type_ = 1;
					JSWindowValue window = glob_;
					event.pPage_ = window.getPageWindow();
					if( dis.equalsIgnoreCase("bottom") ){//MoveDown
						event.lParam_ = EventObj.MoveStatus.MoveDown;
					}else if( dis.equalsIgnoreCase("top") ){//MoveUP
						event.lParam_ = EventObj.MoveStatus.MoveUP;
					}else if( dis.equalsIgnoreCase("middle") ){//middle
						event.lParam_ = EventObj.MoveStatus.MoveToCenter;
					}else{
						int h = Utils.parseToInt( dis, 0);
						if(h <= 0){
							h = 0;
						}
						event.wParam_ = h;
					}
					EventManager.getInstance().postEvent(0, event, GaeaMain.getContext());
				}
		  }
		  
		  //页面滚屏
		  public void jsFunction_scrollBy(final Object[] args)
		  {
			  // Scrolls by a relative amount with event type 2. Unlike scrollTo, negative values
			  // pass through unchanged, and text that does not parse becomes 0.
			  String dis = "";
				int count = args.length;
				switch (count) {
				case 1:
					dis = JSUtil.getParamString(args, 0);
					break;

				default:
					break;
				}
				
				if( dis.length() > 0 ){
					ScrollPageEvent event = new ScrollPageEvent();
					event.type_ = 2;

					int h = Utils.parseToInt( dis, 0);
					event.wParam_ = h;
					JSWindowValue window = glob_;
					event.pPage_ = window.getPageWindow();
					EventManager.getInstance().postEvent(0, event, GaeaMain.getContext());
				}
		  }
		  
		  //页面滚屏到指定控件
		  public void jsFunction_scrollToCtrl(final Object[] args)
		  {
			  // Scrolls so that the control with the given id comes into view, using event type 0
			  // and the control id instead of an offset.
			  String id = "";
				int count = args.length;
				switch (count) {
				case 1:
					id = JSUtil.getParamString(args, 0);
					break;

				default:
					break;
				}
				
				if( id.length() > 0 ){
					ScrollPageEvent event = new ScrollPageEvent();
					event.type_ = 0;
					event.ctrlID_ = id;
					JSWindowValue window = glob_;
					event.pPage_ = window.getPageWindow();
					EventManager.getInstance().postEvent(0, event, GaeaMain.getContext());
				}
		  }
		  
		  /**
		   * Forwards to the page's beignPreferenceChange; does nothing when the window has no
		   * page.
		   */
		  public void jsFunction_beignPreferenceChange(final Object[] args)
		  {
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
			if (htmlPage != null) {
				htmlPage.beignPreferenceChange();
			}
		  }
		  /**
		   * Returns the same identifier as the id property; page_ must be set.
		   */
		  public String getId(){
			  return page_.pageUniqueIdentifier_;
		  }
		  /**
		   * Takes no script arguments and forwards to the page's endPreferenceChange when a page
		   * exists.
		   */
		  public void jsFunction_endPreferenceChange()
		  {
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
			if (htmlPage != null) {
				htmlPage.endPreferenceChange();
			}
		  }
		  
		  /**
		   * Opens a URL relative to this page, always with the _blank target. An optional function
		   * in the second argument is stored on the page window's pageCallBack_ together with the
		   * page, to be called when the page has opened.
		   */
		  public void jsFunction_openPage(final Object[] args)
		  {
			  String uslS = "";
			  String target = "_blank";
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
				switch (args.length) {
				case 1:
					uslS = String.valueOf(args[0]);
					break;
				case 2:
					uslS = String.valueOf(args[0]);
					if(args[1] instanceof Function){
				    	htmlPage.pWindow_.pageCallBack_.htmlPage_ = htmlPage;

				    	htmlPage.pWindow_.pageCallBack_.pageOpenedFunction_ = (Function)args[1];
				    }
					break;

				default:
					break;
				}
					// The URL is resolved against the page location, push identifier and window
					// before the link is built; the link opens on Utils.openPageHander.
					uslS = Utils.getUrlPath(htmlPage.appid_,uslS, 
							htmlPage.pageLocation_, htmlPage.pushidentifier_, htmlPage.pWindow_);
					short bt = Utils.getTargetTypebyString(target);
					final AttributeLink link = new AttributeLink(uslS,
							 bt,htmlPage.appid_);
					if (uslS != null)
					{
						link.appID_ = htmlPage.appid_;
						link.id_ = htmlPage.pageid_;
						Utils.openPageHander.post(new Runnable() {
							@Override
							public void run() {
								htmlPage.handleLinkOpen(link, null, false, GaeaMain.getContext());
							}
						});
						
					}
			}
		  
		  /**
		   * Closes the active page of the active window, which may differ from this window's page.
		   * The event is handled through handleEvent instead of being posted.
		   */
		  public void jsFunction_closeTopPage(final Object[] args) {
			  WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
			  Window win = wmm.getActiveWindow();
			  HtmlPage htmlpage = win.getActivePage();
			  ClosePageEvent event = new ClosePageEvent();
			  event.htmlPage_ = htmlpage;
			  EventManager.getInstance().handleEvent((short) 0, event, GaeaMain.getContext());
		  }
		  /**
		   * Returns the title of the active page of the active window, not of this window's page.
		   */
		  public String jsFunction_getTopTitle() {
			  WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
			  Window win = wmm.getActiveWindow();
			  HtmlPage htmlpage = win.getActivePage();
			  return htmlpage.title_;	
		  }
		  //获取活动窗口中的活动页面bodyview高度
		  public int jsFunction_getTopBodyHeight() {
			  // Reports the visible height of the active page's body. It starts from the screen
			  // height and takes the visible height of the first child view whose tag type is 3,
			  // so the screen height is returned when the page view is null or no such child
			  // exists.
			  WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
			  Window win = wmm.getActiveWindow();
			  HtmlPage page = win.getActivePage();
			  View v = page.getView();
			  BlockView block = (BlockView) v;
			  int h = Global.getGlobal().getScreenHeight();
			  if(block != null){
				  for(int i=0; i<block.childViews_.size(); i++){
					  v = block.childViews_.get(i);
					  if(v.getTagType() == 3){
						  BlockView blockv = (BlockView) v;
						  h = blockv.VisiableSize().height_;
						  break;
					  }
				  }
			  }
			  
			  return h;
		  }
		  //本文档内容高度
		  public int jsFunction_getTopBodyContentHeight() {
			  // Same search as getTopBodyHeight, but the first child with tag type 3 is cast to
			  // BodyView and its content height is returned instead of its visible height.
			  WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
			  Window win = wmm.getActiveWindow();
			  HtmlPage page = win.getActivePage();
			  View v = page.getView();
			  BlockView block = (BlockView) v;
			  int h = Global.getGlobal().getScreenHeight();
			  if(block != null){
				  for(int i=0; i<block.childViews_.size(); i++){
					  v = block.childViews_.get(i);
					  if(v.getTagType() == 3){
						  BlockView blockv = (BlockView) v;
						  h = ((BodyView)blockv).getContentHeight();
						  break;
					  }
				  }
			  }
			  
			  return h;

		  }
		  /**
		   * Like scrollTo but always targets this window's page. An optional function in the
		   * second argument is stored on the page window's pageCallBack_ in the same way as
		   * openPage does.
		   */
		  public void jsFunction_scrollTopTo(final Object[] args)
		  {
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
			  String dis = "";
				int count = args.length;
				switch (count) {
				case 1:
					dis = JSUtil.getParamString(args, 0);
					break;
				case 2:
					dis = JSUtil.getParamString(args, 0);
					if(args[1] instanceof Function){
				    	htmlPage.pWindow_.pageCallBack_.htmlPage_ = htmlPage;

				    	htmlPage.pWindow_.pageCallBack_.pageOpenedFunction_ = (Function)args[1];
				    }
					break;
				default:
					break;
				}
				
				if( dis.length() > 0 ){
					ScrollPageEvent event = new ScrollPageEvent();
					event.type_ = 1;
					
					event.pPage_ =  htmlPage;
					if( dis.equalsIgnoreCase("bottom") ){//MoveDown
						event.lParam_ = EventObj.MoveStatus.MoveDown;
					}else if( dis.equalsIgnoreCase("top") ){//MoveUP
						event.lParam_ = EventObj.MoveStatus.MoveUP;
					}else if( dis.equalsIgnoreCase("middle") ){//middle
						event.lParam_ = EventObj.MoveStatus.MoveToCenter;
					}else{
						int h = Utils.parseToInt( dis, 0);
						if(h <= 0){
							h = 0;
						}
						event.wParam_ = h;
					}
					EventManager.getInstance().postEvent(0, event, GaeaMain.getContext());
				}
		  }
		  
		  /**
		   * Saves the active page's screen canvas bitmap to a path resolved against this page's
		   * location. Nothing is written when there is no argument or no bitmap.
		   */
		  public void jsFunction_saveScreenTo(final Object[] args)
		  {
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
				if(args.length > 0)
				{
					String path  = JSUtil.getParamString(args, 0);
					path = Utils.getUrlPath(htmlPage.appid_,path, 
							htmlPage.pageLocation_, htmlPage.pushidentifier_, htmlPage.pWindow_);
					Bitmap bmp = null;
					WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
					Window win = wmm.getActiveWindow();
					HtmlPage page = win.getActivePage();
					if(page != null && page.getScreenView() != null
							&& page.getScreenView().getCanvas() != null ){
						bmp = page.getScreenView().getCanvas().getBitmap();
					}
					if( bmp != null ){
						//FileOutputStream保存到外目录
						try {
							
							FileOutputStream out = new FileOutputStream(path);
							
							// The format depends on the extension, case-sensitive: shot.png is
							// written as PNG, while shot.PNG or shot.jpg are written as JPEG, both
							// at quality 100.
							if( path.endsWith(".png") ){
								bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
							}else{
								bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
							}
							out.close();
						} catch (Exception e) {
							Log.e(e.getMessage());
						} 

					}
				}
		  }
		  
		  /**
		   * Returns the raw drectpushparam page parameter wrapped in NativeJson, or null when it
		   * is absent; the page and its parameter map must exist.
		   */
		  public Object jsFunction_getPushParameters() {
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
			  String value = htmlPage.pageParameters_.get("drectpushparam");
			  return value != null ? new NativeJson(value) : null;
		  }
		  
		  /**
		   * Reads one key from the drectpushparam JSON. For {"id":"7"} and key id it returns "7".
		   * An absent or unparsable parameter, or a missing key, is logged and yields an empty
		   * string.
		   */
		  public Object jsFunction_getPushParameter(final Object[] args) {
			  String dataS = JSUtil.getParamString(args, 0);
			  String drectPushParamValue = "";
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
			  if(htmlPage != null && htmlPage.pageParameters_ != null){
				String value = htmlPage.pageParameters_.get("drectpushparam");
				if (null == value)
				{
					value = "";
				}
				
				JSONObject json = null;
				try {
					json = new JSONObject(value);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
				if (json != null)
				{
					try {
						drectPushParamValue = json.getString(dataS);
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
				}
			  }
			  return drectPushParamValue;
		  }

		  /**
		   * Same lookup as getPushParameters, kept under a second script name.
		   */
		  public Object jsFunction_getNotificationParameters() {
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
			  String value = htmlPage.pageParameters_.get("drectpushparam");
			  return value != null ? new NativeJson(value) : null;
		  }

		  /**
		   * Same behaviour as getPushParameter, kept under a second script name.
		   */
		  public Object jsFunction_getNotificationParameter(final Object[] args) {
			  String dataS = JSUtil.getParamString(args, 0);
			  String drectPushParamValue = "";
			  JSWindowValue window = glob_;
			  HtmlPage htmlPage = window.getPageWindow();
			  if(htmlPage != null && htmlPage.pageParameters_ != null){
					String value = htmlPage.pageParameters_.get("drectpushparam");
					if (null == value)
					{
						value = "";
					}
					
					JSONObject json = null;
					try {
						json = new JSONObject(value);
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
					
					if (json != null)
					{
						try {
							drectPushParamValue = json.getString(dataS);
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
					}
				  }
				  return drectPushParamValue;
		  }

		  /** 
		   * MAM对本地应用设置参数
		   * */
		  public void jsFunction_setMamParameter(final Object[] args) {
			  // Stores a key and value in the global mamIntentValue map. The call needs at least
			  // two arguments and a non-null global intentValue map; otherwise it is ignored.
			  if(args != null && args.length >= 2 && Global.getGlobal().intentValue !=null){
				  String key = JSUtil.getParamString(args, 0);
				  String value = JSUtil.getParamString(args, 1);
				  Global.getGlobal().mamIntentValue.put(key,value);
			}
		  }
		  
		  /** 
		   * MAM获取设置本地应用参数
		   * */
		  public String jsFunction_getMamParameter(final Object[] args) {
			  // Returns the value for the key from the global mamIntentValue map, or null when the
			  // key is empty, the map is null or empty, or the key is absent.
			  String value = null;
			  String dataS = JSUtil.getParamString(args, 0);
			  if(dataS !=null && dataS.length() >0 && Global.getGlobal().mamIntentValue !=null && Global.getGlobal().mamIntentValue.size() > 0){
				 value = Global.getGlobal().mamIntentValue.get(dataS);
			  }
			  return value;
		  }
		  
		  /** 
		   * M+App对M+设置参数
		   * */
		  public void jsFunction_setExMobiMamParameter(final Object[] args) {
			  // Stores into the same global mamIntentValue map as setMamParameter, under the same
			  // guard.
			  if(args != null && args.length >= 2 && Global.getGlobal().intentValue !=null){
				  String key = JSUtil.getParamString(args, 0);
				  String value = JSUtil.getParamString(args, 1);
				  Global.getGlobal().mamIntentValue.put(key,value);
			}
		  }
		  /** 
		   * M+App获取M+参数
		   * */
		  public String jsFunction_getExMobiMamParameter(final Object[] args) {
			  // Reads from the same global map as getMamParameter, so both names see the same
			  // values.
			  String value = null;
			  String dataS = JSUtil.getParamString(args, 0);
			  if(dataS !=null && dataS.length() >0 && Global.getGlobal().mamIntentValue !=null && Global.getGlobal().mamIntentValue.size() > 0){
				 value = Global.getGlobal().mamIntentValue.get(dataS);
			  }
			  return value;
		  }
		  
		  /** 
		   * 获取本地应用传递对ExMobi的参数
		   * */
		  public Object jsFunction_getNativeParameter(final Object[] args) {
			  // Looks the key up in the intent values stored for this page's app, or for the
			  // active window's app when there is no page. When that app has no values, the fixed
			  // home app id's values are used.
			  String dataS = JSUtil.getParamString(args, 0);
			  String value = null;
			  String appid = "";
			  if(page_ != null ){
				  appid = page_.appid_;
			  }else{
				  WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
				  Window win = wmm.getActiveWindow();
				  appid = win.appId_;
			  }
			  HashMap<String, String> intentValue = Global.getGlobal().intentValue
						.get(appid);
			
			  if(intentValue == null|| intentValue.size() <= 0){
				  intentValue =Global.getGlobal().intentValue.get("home_exmobi@welmerex");
			  }
			  if(intentValue!=null&&intentValue.size()>0){
				  value =intentValue.get(dataS);
			  }
			  return value;
		  }
		  
		  /**
		   * Returns every intent value of the app as key/value JSParameterInfo objects, using the
		   * same app and fallback rules as getNativeParameter. The order follows the HashMap key
		   * set, so it is not stable between runs.
		   */
		  public Object jsFunction_getNativeParameters() {
			  ArrayList<JSParameterInfo> jnativeParameters = new ArrayList<JSParameterInfo>();
			  String appid = "";
			  if(page_ != null ){
				  appid = page_.appid_;
			  }else{
				  WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
				  Window win = wmm.getActiveWindow();
				  appid = win.appId_;
			  }
			  String value = null;
			  HashMap<String, String> intentValue = Global.getGlobal().intentValue
						.get(appid);
			  if(intentValue == null|| intentValue.size() <= 0){
				  intentValue =Global.getGlobal().intentValue.get("home_exmobi@welmerex");
			  }
			  if(intentValue!=null&&intentValue.size()>0){
				  Set<String> intentPage =intentValue.keySet();  
				  Object[] intentarr = intentPage.toArray();  
				  for(int j=0;j<intentarr.length;j++){  
					  String key =(String)intentarr[j];
					  value =intentValue.get(key);
					  JSParameterInfo paramerInfo = new JSParameterInfo();
					  paramerInfo.key = key;
					  paramerInfo.value = value;
					  jnativeParameters.add(paramerInfo);
				  }
			  }
			  return new NativeArray(jnativeParameters.toArray());
		  }
		  
		  /**
		   * Starts turn-by-turn navigation in an external map app, using the trip last stored in
		   * ContextMenuView.naviInfo. Type 1 selects the first app and any other value the second.
		   * A missing app triggers a toast, but the intent is still attempted.
		   */
		  public void jsFunction_openNavi(final Object[] args) {
			  int type = JSUtil.getParamInteger(args, 0);
			  NaviInfo naviInfo = ContextMenuView.naviInfo;
			  if(type == 1){//百度导航
				  boolean hasBaidu = Utils.apkInstalled("com.baidu.BaiduMap");
				  if(!hasBaidu){
					  Toast.makeText(GaeaMain.getContext(), "百度地图未安装，无法导航", Toast.LENGTH_LONG).show();
				  }
				  // The first app gets an intent: URI with start and end coordinates, coordinate
				  // type and driving mode, which Intent.getIntent parses. A malformed URI is
				  // silently ignored.
				  StringBuffer sb = new StringBuffer();
				  sb.append("intent://map/direction?");
				  sb.append("origin=name:|latlng:"+naviInfo.start_lat+","+naviInfo.start_lon);
				  sb.append("&destination=name:|latlng:"+naviInfo.end_lat+","+naviInfo.end_lon+"&coord_type="+naviInfo.coordType);
				  sb.append("&mode=driving");
				  sb.append("&src=examplecorp|ExMobi#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
				 
				  Intent intent;
				  try {
					  intent = Intent.getIntent(sb.toString());
					  GaeaMain.getContext().startActivity(intent);
				  } catch (URISyntaxException e) {
				  }
				 
			  }else{//高德导航
				  boolean hasGaode = Utils.apkInstalled("com.autonavi.minimap");
				  if(!hasGaode){
					  Toast.makeText(GaeaMain.getContext(), "高德地图未安装，无法导航", Toast.LENGTH_LONG).show(); 
				  }
				  StringBuffer sb = new StringBuffer();
				  sb.append("androidamap://navi?sourceApplication=ExMobi");
				  sb.append("&lat="+naviInfo.end_lat);
				  sb.append("&lon="+naviInfo.end_lon);
				  sb.append("&name="+naviInfo.end_name);
				  // The second app's style parameter is 0 when the coordinate type is gcj02 and 1
				  // otherwise; only the destination is sent.
				  if(naviInfo.coordType.equals("gcj02")){
					  sb.append("&style=0");
				  }else{
					  sb.append("&style=1");
				  }
				  Intent intent = new Intent("android.intent.action.VIEW");
				  intent.addCategory(Intent.CATEGORY_DEFAULT);
				  intent.setData(Uri.parse(sb.toString()));
				  intent.setPackage("com.autonavi.minimap");
				  GaeaMain.getContext().startActivity(intent);
			  }
			  
			  // The stored trip is cleared after every call, so each navigation needs naviInfo to
			  // be set again first.
			  ContextMenuView.naviInfo = null;
		  }
		  
		  /**
		   * Every jsFunction_ member reaches its page through this call on glob_; the result is
		   * null after release.
		   */
		  public HtmlPage getPageWindow()
		  {
			  return page_;
		  }
		
		/**
		 * Gives scripts the same text as a browser window object when it is converted to a string.
		 */
		@Override
		public String toString(){
			return "[Object window]";
		}

		/**
		 * Detaches this window from its page and releases the document wrapper, but unlike
		 * onDestroyed it leaves timers and helpers untouched.
		 */
		public void release() {
			page_ = null;
			if(document != null) {
				document.release();
				document = null;
			}
		}


}
