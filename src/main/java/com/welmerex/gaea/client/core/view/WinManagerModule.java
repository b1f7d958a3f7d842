/*
 * Acts as the window-manager event module: it keeps an ordered list of Window objects, one per
 * open app, plus an index to the active one, and routes each incoming EventObj by its integer
 * type. handleEvent is the single entry point. Drawing, key, pen, scroll, timer and alert events
 * go to the active Window, to the network-connect view (ncView_) while showView_ is ShowNcView, or
 * to singleton managers. Opening a page or popup may append a new Window, which takes over any
 * staged session values. Closing pages or apps removes Windows and repairs activeWindowIndex_.
 * Side registries track native, HTML and map views so Activity results, lifecycle calls, key
 * events and visibility changes can reach them; additions and removals on these registries lock on
 * the shared lock array.
 */
package com.welmerex.gaea.client.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.CloseApplicationEvent;
import com.welmerex.gaea.client.core.event.CloseHtmlPageEvent;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.ClosePushidentifierEvent;
import com.welmerex.gaea.client.core.event.CloseSpecialPageEvent;
import com.welmerex.gaea.client.core.event.DrawEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.GetImageRspEvent;
import com.welmerex.gaea.client.core.event.KeyDownEvent;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.KillTimerEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.OnTimerEvent;
import com.welmerex.gaea.client.core.event.OpenAppEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.RefreshEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.event.SendCloseAppMsgEvent;
import com.welmerex.gaea.client.core.event.SetTimerEvent;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.core.event.SlidingContainerCallBackEvent;
import com.welmerex.gaea.client.core.event.SlidingContainerOnDeleteEvent;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.activity.GaodeMapActivity;
import com.welmerex.gaea.client.html.activity.pad.DeskTopPadActivity;
import com.welmerex.gaea.client.html.js.JsCallBack;
import com.welmerex.gaea.client.html.view.ExmobiWebView;
import com.welmerex.gaea.client.html.view.HtmlView;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.InputAutoCompleteTextView;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.NetConnentView;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.SlidingcontainerView;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.client.view.TimeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Windows are appended at the end, and handleOpenPage makes the new last slot the active one, so
 * the newest window normally sits at the highest index. Most readers bounds-check
 * activeWindowIndex_ before calling windows_.get.
 */
public class WinManagerModule extends com.welmerex.gaea.client.core.event.Module {

    /**
     * Monitor taken by the put and remove methods of the three view registries; the methods that
     * iterate those lists for lifecycle, key or visibility work read them without taking it.
     */
    public byte[] lock = new byte[] {};

	/**
	 * Per-app update state stored as text; getAppUpdateState parses it back to an int. It stays
	 * null until addAppUpdateState creates it.
	 */
	public HashMap<String, String> appUpdateStates;

    /**
     * showView_ decides whether pen, key and open-page events go to ncView_ or to the windows, so
     * changing it redirects input immediately.
     */
    public void setShowViewState(EventObj.ShowViewState showViewState) {
        showView_ = showViewState;
    }

	/**
	 * -1 in activeWindowIndex_ means no active window; doExit and closeAllApplication reset it to
	 * that value once the list is empty.
	 */
	public ArrayList<Window> windows_ = new ArrayList<Window>(0);
	public int activeWindowIndex_ = -1;
	/**
	 * Null until the type-1 event sets it to ShowNormal; every comparison in handleEvent uses ==,
	 * so a null value matches none of the states.
	 */
	public EventObj.ShowViewState showView_;
	/**
	 * One-way flag: closeInitializationMap sets it and nothing in this class clears it. While it
	 * is false and showView_ is ShowNcView, draw events return before anything is painted.
	 */
	private boolean isNeedExitInitialization_ = false;

	/**
	 * Next value handed out by getPushidentifier; it wraps to 0 after 999999.
	 */
	private int pushidentifier_ = 0;// 推送ID

	// NetConnentView 对象
	public NetConnentView ncView_;
	
	/**
	 * Registry of HTML-backed views wrapped in CallBackInfo. Entries are matched by reference, and
	 * putHtmlView prevents duplicates.
	 */
	public ArrayList<CallBackManager.CallBackInfo> htmlViewList_ = new ArrayList<CallBackManager.CallBackInfo>();

	/**
	 * Native component views together with the PageView they were registered with; the resume and
	 * key handlers compare that PageView when deciding visibility.
	 */
	public ArrayList<CallBackManager.CallBackInfo> nativeViewList_ = new ArrayList<CallBackManager.CallBackInfo>();

	/**
	 * Map views registered through putGmapView; setGmapViewHidden hides the ones on a given page.
	 */
	public ArrayList<CallBackManager.CallBackInfo> gMapViewList_ = new ArrayList<CallBackManager.CallBackInfo>();

	/**
	 * Staging area: handleOpenPage and handlePopPage copy these entries into the next new Window
	 * they create and then clear them, so each staged value reaches exactly one window.
	 */
	public HashMap<String, String> stringSession_ = new HashMap<String, String>();

	public HashMap<String, String[]> arraySession_ = new HashMap<String, String[]>();
	
	/**
	 * Dialogs created by showSysAlertDialog. An entry stays here until its OK button is pressed or
	 * the list is cleared, and the list is used to suppress duplicate dialogs and to re-create
	 * dialogs under a new context.
	 */
	public ArrayList<AlertCustomDialog> customDialogList_ = new ArrayList<AlertCustomDialog>();

	
	/**
	 * Dispatches on msg.getEventType(). Cases that do not return explicitly fall through to the
	 * final return true, so unknown or unhandled types report success. The caller must pass an
	 * Activity context for the close-page and open-page paths, which cast it.
	 */
	@SuppressWarnings("incomplete-switch")
	@Override
	public boolean handleEvent(EventObj msg, Context context) {
		int eventType = msg.getEventType();
		
		// While the connect view is shown, open-page (4) and popup (13) requests run here and its
		// progress indicator is closed unless the handler returned -1000. Since handleOpenPage's
		// new-window path returns -1, only an existing-window open that yields -1000 leaves the
		// progress open. All other types continue to the switch below.
		if(this.showView_ == EventObj.ShowViewState.ShowNcView)
		{
			Utils.hideSoftInputPanel(null, false);
			
			if(4 == eventType)
			{
				
				int resp = handleOpenPage((OpenPageEvent)msg, context);
				if(resp != -1000)
				{
				   ncView_.closeProgress();
				}
				return true;
				
			}
			else if(13 == eventType)
			{
				PopupPageEvent popEvent = (PopupPageEvent)msg;
				
				int resp = handlePopPage(popEvent, context);
				if(resp != -1000)
				{
				   ncView_.closeProgress();
				}
				
				return true;
				
			}
				
		}
		
		switch (msg.getEventType()) {

		// Initialisation has to come before any event that touches ncView_ directly, such as
		// refresh (20), which calls ncView_.refresh() without a null check.
		case 1: {// 初始化
			handleInitEvent();

			ncView_ = new NetConnentView(null);
			this.showView_ = EventObj.ShowViewState.ShowNormal;

			DataBaseManager.createInstance(context);

			DownLoadManager.getInstance(null).loadData(context);

			break;
		}

		// Disposes every window and clears the list; see doExit.
		case 3:// 退出
			doExit();

			break;
		case 4: {
			Utils.hideSoftInputPanel(null, false);
			OpenPageEvent openPageEvent = (OpenPageEvent) msg;
			handleOpenPage(openPageEvent, context);
			break;
		}
		// Timers at the kill-all-normal level are removed first, so no timer of the closing page
		// fires afterwards. The branches below then depend on where the active window sits: above
		// index 0, at index 0, or nowhere.
		case 5: {// 关闭页面

			GaeaMain.hideSoftInputPanel(null);
            KillTimerEvent time_ = new KillTimerEvent(0, EventObj.KILLTIMELEVEL.KILLTIMELEVEL_KILLALLNORMALTIME);
            TimeManager.getInstance().handleKillTimerEvent(time_);
			// Active window is not the first one. If it holds more than one page, only its top
			// page closes and the connect module is told which page went away; otherwise the whole
			// window is closed, unless it belongs to the specified or home app.
			if (windows_.size() > 0 && activeWindowIndex_ > 0 && activeWindowIndex_ < windows_.size()) {
				
				Window win = windows_.get(activeWindowIndex_);

				if (win.getActivePageIndex() > 0)
				{
					
					HtmlPage page = win.getActivePage();
					if(page != null)
					{
						CloseHtmlPageEvent event = new CloseHtmlPageEvent(win.appId_, page.uniqueIdentifier_);
						aSend(Module.MODULE_CONNECT, event, context);
					}
					ClosePageEvent cpg = (ClosePageEvent)msg;
					
					return win.handleClosePageEvent(cpg);
				}
				else
				{
					// The home or specified app is never torn down here; an exit script goes to
					// the logic manager, which then decides what happens.
					if((Global.getGlobal().specifiedAppid_.length() > 0 && Global.getGlobal().specifiedAppid_.equalsIgnoreCase(win.appId_)) || 
							(Global.homeappid_.length() > 0 && Global.homeappid_.equalsIgnoreCase(win.appId_)))
					{
						ExecuteScriptEvent event = new ExecuteScriptEvent();
						event.script_ = "script:exit";
						aSend(Module.MODULE_LOGICMANAGER, event, context);
						return true;
					}
					
					SendCloseAppMsgEvent eve = new SendCloseAppMsgEvent(win.appId_);
					aSend(Module.MODULE_CONNECT, eve, context);
					
					HtmlPage htmlpage = win.getActivePage();
					// Read before dispose, because the page is disposed just below and the flag
					// decides whether the newly revealed page is restarted.
					boolean isexecOnStart = Utils.isExecOnStartOrStop(htmlpage);

					
					win.dispose(false,false);
					if(htmlpage != null)
					{
						htmlpage.dispose();
						GaeaMain.getInstance().removeHtmlPageScreenView(htmlpage);
					}
					
					// Example: with three windows and the active index at 2, removal leaves two
					// windows and the index at 1; the size is still above one, so the index is set
					// to the last slot, 1. With two windows the decrement alone gives 0.
					windows_.remove(win);
					activeWindowIndex_--;
					
					if (windows_.size() > 1) {
						activeWindowIndex_ = windows_.size() - 1;
					}
					
					HtmlPage activePage = null;
					Window actWindow = windows_.get(activeWindowIndex_);
					
					if(actWindow != null){
						activePage = actWindow.getActivePage();
						if(activePage != null && isexecOnStart){
							activePage.onStart(2, false);
						}
			    		Utils.changeDefaultFontSize(actWindow.appId_ ,context );
					}
					
					// initType 1 with the revealed page asks the whole screen to be redrawn for
					// that page.
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.rc = null;
					initEvent.page = activePage;
					initEvent.initType = 1;
					GaeaMain.getInstance().invalidate(initEvent);
				}

				return true;
			} else if (activeWindowIndex_ == 0) {
				if((Global.getGlobal().specifiedAppid_!= null && Global.getGlobal().specifiedAppid_.length() > 0)
					||(Global.homeappid_ != null && Global.homeappid_.trim().length() > 0)){
					Window winodw = getActiveWindow();
					if (winodw.getActivePageIndex() > 0) {
						boolean flag = false;
						HtmlPage page = winodw.getActivePage();
						if (page.isPopPage_ || page.pageType_ == 11) {
							flag = true;
						}
							// 当前窗口有两个及以上的page
						if (winodw.getActivePageIndex() > 0 || flag) {
							ClosePageEvent cpg = (ClosePageEvent)msg;
							winodw.handleClosePageEvent(cpg);
						}else{
							if(winodw.getActivePageIndex() == 0 && !Global.homeappid_.equalsIgnoreCase("home_exmobi@welmerex")){
								return false;
							}
							ExecuteScriptEvent event = new ExecuteScriptEvent();
							event.script_ = "script:exit";
							aSend(Module.MODULE_LOGICMANAGER, event, context);
						}
						return true;
					} else{
						ExecuteScriptEvent event = new ExecuteScriptEvent();
						event.script_ = "script:exit";
						aSend(Module.MODULE_LOGICMANAGER, event, context);
					}
				}else if (windows_.size() > 0) {
					
					Window win = windows_.get(activeWindowIndex_);

					if (win.getActivePageIndex() > 0)
					{
						ClosePageEvent cpg = (ClosePageEvent)msg;
						return win.handleClosePageEvent(cpg);
					}
					
					SendCloseAppMsgEvent eve = new SendCloseAppMsgEvent(win.appId_);
					aSend(Module.MODULE_CONNECT, eve, context);
					
					HtmlPage htmlpage = win.getActivePage();
					win.dispose(false,false);
					if(htmlpage != null)
					{
						htmlpage.dispose();
					}
					
					windows_.remove(win);
					activeWindowIndex_--;
					
					// finish is skipped if the Activity is already finishing. The transition
					// override follows finish and applies only when the open switch is on and the
					// page's openAnimation is not 11.
					if(!((Activity)context).isFinishing()){
						win.initClosePageAnim(htmlpage);
						((Activity)context).finish();
						if(Global.getOaSetInfo().isUseOpenSwitch){
							if(htmlpage.openAnimation != 11){
								((Activity) context)
						        .overridePendingTransition(htmlpage.openAnim, htmlpage.closeAnim);
							}
						}
					}
					if (windows_.size() == 0) {						
					    Global.getGlobal().setCookie("");
					    GaeaMain.removeAppActivity();
					}
					// The connect view is left behind, so later input goes to the window list
					// again.
					this.showView_ = EventObj.ShowViewState.ShowNormal;
				}

				return true;
			}
			
			break;
		}
		case 9:
		{
			
			// Draws flagged as loading are ignored. In connect-view mode the view is painted full
			// screen, and only after the initialization map has been closed.
			DrawEvent drawEven = (DrawEvent) msg;
			
			if(drawEven.isLoading)
			{
				return true;
			}
			
			if (this.showView_ == EventObj.ShowViewState.ShowNcView && !ncView_.isCancel_)
			{
				if(!isCloseInitializationMap())
				{
					return true;
				}
				Rect_ alloc = new Rect_(0, 0, Utils.getScreenWidth(),
						Utils.getScreenHeight());
				
				showNCView(alloc, context);
			}
			// After the active window draws, an open autocomplete popup, recognised by view type
			// 100, repaints its selection list so it stays above the page.
			if (activeWindowIndex_ >= 0) {
				Window win = windows_.get(activeWindowIndex_);
				
				win.handleDrawEvent(drawEven, context);

				ProcessModeHandler processHandler = GaeaMain.systemCallBack;
				if (processHandler != null) {
					if (processHandler.getViewType() == 100) {
						((InputAutoCompleteTextView) processHandler).onPaintSelectView();
					}
				}
			}

			break;
		}
		// Key down is dropped (true) while the connect view shows. In download-manager mode it
		// returns false so the caller can handle the key itself.
		case 42:
			
			if (this.showView_ != EventObj.ShowViewState.ShowNcView)
			{
				if(this.showView_ == EventObj.ShowViewState.ShowDownLoadManager)
				{
					return false;
				}
				else if (activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size()) {

					Window win = windows_.get(activeWindowIndex_);					
					return win.handleKeyDownEvent((KeyDownEvent) msg, context);
				}
			}
			break;

		// Unlike key down, key up is forwarded to ncView_ in connect-view mode.
		case 43:
			
			if (this.showView_ == EventObj.ShowViewState.ShowNcView)
			{
				ncView_.handleKeyUpEvent((KeyUpEvent) msg, context);
			} else
			{
				if (activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size()) {

					Window win = windows_.get(activeWindowIndex_);
					return win.handleKeyUpEvent((KeyUpEvent) msg, context);
				}
			}
			break;

		// ncView_ is refreshed even when it is not the visible view; the active window then
		// supplies the result.
		case 20: {
			
			ncView_.refresh();
			if (activeWindowIndex_ >= 0) {

				Window win = windows_.get(activeWindowIndex_);
				return win.handleRefreshEvent((RefreshEvent) msg);
			}

			break;
		}

		// In normal mode an open autocomplete popup gets the touch first when the point lies
		// inside it; otherwise the active window receives it.
		case 7:
		{
			if (this.showView_ == EventObj.ShowViewState.ShowNcView)
			{
				ncView_.handlePenDownEvent((PenDownEvent) msg);
			} else
			{
				if (activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size()) {

					PenDownEvent ev = (PenDownEvent) msg;
					Window win = windows_.get(activeWindowIndex_);
					
					ProcessModeHandler processHandler = GaeaMain.systemCallBack;
					if (processHandler != null) {
						if (processHandler.getViewType() == 100) {
							InputAutoCompleteTextView view = (InputAutoCompleteTextView) processHandler;
							Point point = new Point(ev.x_,ev.y_);
							if(view.isContainPoint(point)){
								return view.handlePenDownEvent(ev);
							}
						}
					}
					return win.handlePenDownEvent(ev);
				}
			}
		
			break;
		}

		// Same routing as pen down, with the release forwarded to either the popup or the window.
		case 6:
		{
			if (this.showView_ == EventObj.ShowViewState.ShowNcView)
			{
				ncView_.handlePenUpEvent((PenUpEvent) msg);
			} else 
			{
				if (activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size()) {

					PenUpEvent ev = (PenUpEvent) msg;
					Window win = windows_.get(activeWindowIndex_);

					ProcessModeHandler processHandler = GaeaMain.systemCallBack;
					if (processHandler != null) {
						if (processHandler.getViewType() == 100) {
							InputAutoCompleteTextView view = (InputAutoCompleteTextView) processHandler;
							Point point = new Point(ev.x_,ev.y_);
							if(view.isContainPoint(point)){
								return view.handlePenUpEvent(ev);
							}
						}
					}
					
					return win.handlePenUpEvent(ev, context);
				}
			}
			break;
		}
		// Moves have no connect-view branch; they always go to the popup or the active window.
		case 8:
		{
			
			if (activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size()) {

				PenMoveEvent ev = (PenMoveEvent) msg;
				Window win = windows_.get(activeWindowIndex_);

				ProcessModeHandler processHandler = GaeaMain.systemCallBack;
				if (processHandler != null) {
					if (processHandler.getViewType() == 100) {
						InputAutoCompleteTextView view = (InputAutoCompleteTextView) processHandler;
						Point point = new Point(ev.x_,ev.y_);
						if(view.isContainPoint(point)){
							return view.handlePenMoveEvent(ev);
						}
					}
				}
				
				return win.handlePenMoveEvent(ev);
			}

			break;
		}
		// Timer set, fire and kill requests are answered by the TimeManager singleton.
		case 52:
			
			return TimeManager.getInstance().handleSetTimerEvent((SetTimerEvent) msg);
		case 55:
			return TimeManager.getInstance().handleOnTimerEvent((OnTimerEvent) msg);
		case 56:
			return TimeManager.getInstance().handleKillTimerEvent((KillTimerEvent) msg);
		// Outside connect-view mode a popup is ignored while the download manager is shown, but it
		// still reports true.
		case 13:
			
			if(this.showView_ == EventObj.ShowViewState.ShowDownLoadManager)
			{
				return true;
			}
			PopupPageEvent popEvent = (PopupPageEvent) msg;
			
			handlePopPage(popEvent, context);
			return true;

		// Soft-input open and close go to the active window; without one the case breaks and
		// returns true.
		case 14:
			
			if(activeWindowIndex_ >= 0){
				Window win = windows_.get(activeWindowIndex_);
				
				win.handleSipOpenEvent((SipOpenEvent) msg);
				return true;
			}
			
			break;
		case 15:
			
			if(windows_.size() > 0 && activeWindowIndex_ >= 0){
				Window win = windows_.get(activeWindowIndex_);
				
				win.handleSipCloseEvent((SipCloseEvent) msg);
				return true;
			}
			
			break;
		// Closes the window at an explicit index, and returns false when the index is out of range
		// or no window exists.
		case 19: {// 关闭应用
			
			CloseApplicationEvent ev = (CloseApplicationEvent)msg;
			if(ev.closeAppIndex_ >= windows_.size() || windows_.size() <= 0 || 
					ev.closeAppIndex_ < 0)
			{
				return false;
			}
			
			Window win = windows_.get(ev.closeAppIndex_);
			SendCloseAppMsgEvent event = new SendCloseAppMsgEvent(win.appId_);
			event.isNeedSendCloseMsg_ = ev.isNeedSendCloseMsg_;
			
			aSend(Module.MODULE_CONNECT, event, context);
			win.dispose(ev.isSpecialApp,ev.isReLoadApp);
			windows_.remove(win);
			// The index is clamped, not shifted. Example: with three windows and active index 2,
			// closing index 0 leaves two windows and clamps the index to 1. With active index 1,
			// closing index 0 keeps 1, which now names the window that was at 2.
			if(activeWindowIndex_ >= windows_.size())
			{
				activeWindowIndex_ = windows_.size() - 1;
			}
			
			// For a special app, closeSpecialApp is skipped while a window with the fixed welcome
			// app id remains open.
			if(ev.isSpecialApp){
				if(windows_.size() > 0){
					for(Window subwin:windows_){
						if(subwin.appId_ != null && subwin.appId_.equals("openwelcompage@welmerex")){
							return true;
						}
					}
					
					win.closeSpecialApp(context);
					return true;
				}else{
					win.closeSpecialApp(context);
					return true;
				}
			}else{
				// When windows remain, or the top Activity is not a processor Activity, only a
				// redraw happens. Otherwise the connect view is closed and the current global
				// Activity finishes. Both paths return false.
				if(windows_.size() != 0 || !Utils.isGaeaProcessorActivity(GaeaMain.getTopActivity()))
				{
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.rc = null;
					GaeaMain.getInstance().invalidate(initEvent);
				}
				else
				{
					WinManagerModule wmg = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
					if(wmg.ncView_ != null)
					{
						wmg.ncView_.close();
					}
					((Activity)GaeaMain.context_).finish();
					GaeaMain.removeActivity((Activity) GaeaMain.context_);
				}
				return false;
			}
		}
			
		// Scroll, sliding-container, hold-down and multi-touch events are handed to helper methods
		// that return their own result.
		case 118:
			return handleSideScreenScrollEvent(msg);
		case 31: {
			closeAllApplication(context);
			break;
		}
		case 65:
			
			return handleScreenScrollEvent(msg);

		case 68:
			return handleSlidingContainerCallBackEvent(msg);
		case 67:
			this.clearViewPenClickStatus();
			return true;

		case 66:
		{
			return handleScrollPageEvent((ScrollPageEvent)msg);
		}
		case 60:
		{
			return handleHoldDownEvent(msg);
		}
		case 70:
		{
			return handleMultiTouchEvent(msg);
		}
		// Removes every page opened with the event's push identifier; see
		// closePushidentifierEvent.
		case 71: {
			ClosePushidentifierEvent event = (ClosePushidentifierEvent)msg;
			this.closePushidentifierEvent(event);
			break;
		}
		case 72:
			if (activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size()) {

				ScrollEvent_X ev1 = (ScrollEvent_X) msg;
				Window win1 = windows_.get(activeWindowIndex_);

				return win1.handleScroll_XEvent(ev1);
			}
			
			break;
			
			
		case 26:
		{
			return handleGetImageRsp((GetImageRspEvent) msg); 
		}
		
		case 74:
		{
			CloseSpecialPageEvent event = (CloseSpecialPageEvent)msg;
			return handleCloseSpecialPageEvent(event, context);
		}
		
		case 75:
		{
			return handleSlidingContainerOnDeleteEvent(msg);
		}
			
		// Any alert closes the initialization map and ends connect-view mode first. It then
		// reaches the download manager, the active window (unless it is a system alert), or a
		// system dialog.
		case 33:
		{
			if(!isCloseInitializationMap())
			{
				closeInitializationMap();
			}
			
			AlertShowEvent alertshow = (AlertShowEvent)msg;
			
			if(this.showView_ == EventObj.ShowViewState.ShowNcView )
			{
				this.showView_ = EventObj.ShowViewState.ShowNormal;
				ncView_.closeProgress();
				
			}
			if( this.showView_ == EventObj.ShowViewState.ShowDownLoadManager)
			{
				DownLoadManager.getInstance(null).showAlert(alertshow.itype_, alertshow.title_, alertshow.msg_, alertshow.nextaction_, 
						alertshow.callBackInfo_,alertshow.cancelScript_, context);
			}
			else if(activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size() && !alertshow.isSysAlert)
			{
				Window win2 = windows_.get(activeWindowIndex_);
				if(win2 != null)
				{
					return win2.showAlert(alertshow.itype_, alertshow.title_, alertshow.msg_, alertshow.nextaction_, 
							alertshow.callBackInfo_,alertshow.cancelScript_, context, alertshow.isFaultAlert);
				}
			}else
			{
				
				try {
					if(alertshow.msg_ != null && alertshow.msg_.length() > 0){
						AlertCustomDialog customDialog = null;						
						// Search for a pending client-update dialog, made only when the new alert
						// is not one itself. Such a dialog is removed and re-created after the new
						// dialog is shown, so it is not replaced by the new alert.
						if(!alertshow.isClientUpdate && customDialogList_ != null && customDialogList_.size() > 0){
							for(int i = 0 ; i< customDialogList_.size(); i++ ){
								if(customDialogList_.get(i) != null && customDialogList_.get(i).isClientUpdate){
									customDialog = customDialogList_.get(i);
									break;
								}
							}
						}
						showSysAlertDialog(alertshow);
						
						if(customDialog != null)
						{
							customDialogList_.remove(customDialog);
							customDialog.cancel();
							
							AlertShowEvent evt = new AlertShowEvent(customDialog.iType_,customDialog.title_,customDialog.msg_,customDialog.nextaction_, customDialog.cancelScript_, null);
							evt.appId = customDialog.appId;
							evt.isClientUpdate = customDialog.isClientUpdate;
							evt.isFaultAlert = customDialog.isFaultAlert_;
							showSysAlertDialog(evt);
						}
					}else{
						// An alert with an empty message shows no dialog; its next action, if any,
						// runs straight away as a script.
						if(alertshow.nextaction_ != null && alertshow.nextaction_.length() > 0){
							ExecuteScriptEvent event = new ExecuteScriptEvent();
							event.script_ = alertshow.nextaction_;
							event.appId = alertshow.appId;
							aSend(Module.MODULE_LOGICMANAGER, event, GaeaMain.context_);
						}
					}
					
					
				} catch (Exception e) {
				}
				
				return true;
			}
				
			break;
		}
			
		// Opens through Utils.openApp and reports true whatever the outcome.
		case 51: {// 打开应用
			OpenAppEvent event = (OpenAppEvent)msg;
			this.openApp(event.appid_, context);
			return true;
		}
		// doGoAppHome always returns false, so this event type reports false.
		case 62:// 返回应用首页
		{
			return this.doGoAppHome();
		} 
		
		default:
			break;
		}

		return true;
	}
	
	/**
	 * Shows nothing when a listed dialog already leads to the settings script, or when both the
	 * new and a listed dialog are fault alerts. An app-update alert with no active page is listed
	 * but not shown, so processCustomDialogShow can display it later under a new context.
	 */
	private void showSysAlertDialog(final AlertShowEvent alertshow){
		AlertCustomDialog customDialog = new AlertCustomDialog(GaeaMain.getContext(), alertshow.itype_, alertshow.msg_, alertshow.title_,
				alertshow.appId);
		final AlertCustomDialog dialog = customDialog;
		dialog.appId = alertshow.appId;
		dialog.isClientUpdate = alertshow.isClientUpdate;
		dialog.setNextaction(alertshow.nextaction_);
		dialog.setFaultAlert(alertshow.isFaultAlert);
		
		boolean isShowDialog = true;
		for(int i = 0; i<customDialogList_.size(); i++){
			AlertCustomDialog alertDialog = customDialogList_.get(i);
			if(alertDialog.nextaction_!= null && alertDialog.nextaction_.equals("script:gosetting")){
				isShowDialog = false;
				break;
			}else if(alertshow.isFaultAlert && alertDialog.isFaultAlert_){
				isShowDialog = false;
				break;
			}
		}
		
		if(isShowDialog){
			Window win = getActiveWindow();
			HtmlPage page = null;
			if(win != null){
				page = win.getActivePage();
			}
			
			if(!alertshow.isAppUpdate || page != null){
				dialog.show();
			}
			customDialogList_.add(dialog);
			
			dialog.setOkClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				    // Pressing OK drops the dialog from the list first. The next action is posted
				    // to the handler rather than sent inline, so it runs after the click callback
				    // returns.
				    customDialogList_.remove(dialog);
					
					if(alertshow.nextaction_ != null && alertshow.nextaction_.length() > 0){
						final ExecuteScriptEvent event = new ExecuteScriptEvent();
						event.script_ = alertshow.nextaction_;
						event.appId = alertshow.appId;
						Runnable showRunnable = new Runnable() {
							@Override
							public void run() {
								aSend(Module.MODULE_LOGICMANAGER, event, GaeaMain.context_);
							}
						};
						Utils.openPageHander.post(showRunnable);
					}
				}
			});
		}
	}
	
	/**
	 * The sliding container is told about the deletion only while CallBackManager.isExist still
	 * reports the view.
	 */
	private boolean handleSlidingContainerOnDeleteEvent(EventObj ev)
	{
		SlidingContainerOnDeleteEvent event = (SlidingContainerOnDeleteEvent)ev;
		if(event.pView != null)
		{
			if(CallBackManager.getInstance().isExist(event.pView))
			{
				SlidingcontainerView view = (SlidingcontainerView)event.pView;
				view.onDelete(event.deleteView);
			}
		}
		return true;
		
	}
	

	/**
	 * Reports true when there is no active window, so the hold is treated as consumed.
	 */
	private boolean handleHoldDownEvent(EventObj ev)
	{
		boolean result = true;

		if (activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size()) 
		{
			Window window = windows_.get(activeWindowIndex_);
			
			result = window.handleHoldDownEvent(ev);
		}
		
		return result;
	}


	/**
	 * Empties the window list from the end. Each window's pages are handled newest first: the
	 * page's Activity is finished unless it is the SDK context. A failure on one page is logged
	 * and the loop moves on to the next page.
	 */
	public void closeAllApplication(Context context) {
		Window win = null;
		while(windows_.size() >= 1){
			win = windows_.get(windows_.size()-1);
			for (int i =  win.getHtmlPages().size()-1; i >= 0; i--) {
				try {
					Context mContext = win.getHtmlPages().get(i).context_;
					if(mContext == null || GaeaMain.getExmociSKDContext() == null || mContext != GaeaMain.getExmociSKDContext()){
						Activity activity = (Activity) mContext;
						activity.finish();
						GaeaMain.removeActivity(activity);
					}
					Activity ac = GaeaMain.getTopActivity();			
					// After each finish, a desktop Activity left on top becomes the global
					// context, so later dialogs and toasts attach to it.
					if(ac!=null && (ac instanceof DeskTopActivity || ac instanceof DeskTopPadActivity)){
						GaeaMain.setContext(ac);
					}
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
			}
			win.dispose(false, false);
			windows_.remove(win);
		}
		// The loop empties the list, so the active index is reset to -1, the "no window" value.
		if(windows_.size()>=1){
			this.activeWindowIndex_  = 0;
		} else {
			this.activeWindowIndex_ = -1;
		}
		
		// The global context falls back to the SDK context when no Activity is left and the SDK
		// was initialised; otherwise it becomes the remaining top Activity.
		if(GaeaMain.getTopActivity()==null && GaeaMain.isSDKInit){
			GaeaMain.setContext(GaeaMain.getExmociSKDContext());
		}else if(GaeaMain.getTopActivity()!=null){
			GaeaMain.setContext(GaeaMain.getTopActivity());
		}
		
		// 清除全部下载任务
		DownLoadManager.getInstance(null).clearAllUnfinishedTask(GaeaMain.getContext());
		
		win = null;
	}

	/**
	 * Returns false when the matching window has no active page, when a list image is empty, or
	 * when writing it fails; otherwise true. Windows with other app ids are skipped, and the
	 * search goes on past the first matching window.
	 */
	private boolean handleGetImageRsp(final GetImageRspEvent event) {
		for (int i = 0; i < windows_.size(); i++) {
			Window win = windows_.get(i);
			if (!win.appId_.equalsIgnoreCase(event.appid_)) {
				continue;
			}
			if (win.getActivePageIndex() < 0) {
				return false;
			}
			ArrayList<HtmlPage> htmlPages = win.getHtmlPages();
			// 查找图片所属的页面是否仍然存在
			boolean flag = false;
			// Confirms the requesting page still exists, so a late response for a closed page is
			// dropped. A page matches by unique id and identity, or through the main, left or
			// right page of a group. A page whose id matches but whose object differs, and which
			// is not a group holding the requested page, is passed over for older pages.
			for (int index = htmlPages.size() - 1; index >= 0; index--) {
				HtmlPage page = htmlPages.get(index);
				if (page.uniqueIdentifier_.compareTo(event.htmlPageUniqueIdentifier_) == 0) {
					if (page == event.HtmlPage_) {
						flag = true;
						break;
					}
					if (page instanceof HtmlGroup) {
						HtmlGroup group = (HtmlGroup) page;
						if (group.mainPage_ == event.HtmlPage_ || group.leftPage_ == event.HtmlPage_
								|| group.rightPage_ == event.HtmlPage_) {
							flag = true;
							break;
						}
					}
				} else if (page instanceof HtmlGroup) {
					HtmlGroup group = (HtmlGroup) page;
					if ((group.mainPage_ != null
							&& group.mainPage_.uniqueIdentifier_.compareTo(event.htmlPageUniqueIdentifier_) == 0)
							|| (group.leftPage_ != null
							&& group.leftPage_.uniqueIdentifier_.compareTo(event.htmlPageUniqueIdentifier_) == 0)
							|| (group.rightPage_ != null
							&& group.rightPage_.uniqueIdentifier_.compareTo(event.htmlPageUniqueIdentifier_) == 0)) {
						flag = true;
						break;
					}
				}
			}
			// Images for list items go into the cache directory under the md5 of the URL with its
			// type removed, and are registered with ImageManager. Other images are handed to the
			// control directly.
			if (flag && event.ctrlView_ != null) {
				if (event.ctrlView_.isInList) {
					if (event.image_ == null || event.image_.length <= 0) {
						return false;
					}
					// 列表中的图片写入缓存目录
					String tmpUrl = FileUtils.removeUrlType(event.imgFilePath_);
					String keyurl = Utils.md5(tmpUrl);
					String imgUrl = EventObj.IMG_CACHEDIR + keyurl;
					File dir = new File(EventObj.IMG_CACHEDIR);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					File file = new File(imgUrl);
					try {
						FileOutputStream out = new FileOutputStream(file);
						out.write(event.image_);
						out.close();
						// The bytes are released once they are on disk; the control reloads them
						// from the cache when the posted invalidate runs.
						event.image_ = null;
					} catch (Exception e) {
						return false;
					}
					ImageManager.getInstance().insertDataBase(keyurl, imgUrl);
					Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							event.ctrlView_.invalidate();
						}
					});
				} else {
					event.ctrlView_.setImageBody(event.image_, event.wParam_, event.lParam_, event.mark);
				}
			}
		}
		return true;
	}

	/**
	 * Disposes windows in list order before clearing, then marks no active window.
	 */
	private void doExit() {
		if (windows_ != null) {
			for (int i = 0; i < windows_.size(); i++) {
				Window win = windows_.get(i);
				win.dispose(false, false);
			}
			windows_.clear();
		}
		activeWindowIndex_ = -1;
	}

	/**
	 * Returns 0 for a new window or when there is no active window; otherwise it returns the
	 * active window's result. The new window is appended and the index incremented, which keeps
	 * the two in step only when the active window was already the last. Example: empty list, index
	 * -1: after the add the index is 0.
	 */
	public int handlePopPage(PopupPageEvent event, Context context) {
		int ret = 0;
		if (event.isNewWindow) {
			Utils.changeDefaultFontSize(event.appid_, context);
			Window newWindow = new Window(event.appid_, false);
			if (stringSession_.size() > 0) {
				newWindow.stringSession_.putAll(stringSession_);
				stringSession_.clear();
			}
			if (arraySession_.size() > 0) {
				newWindow.arraySession_.putAll(arraySession_);
				arraySession_.clear();
			}
			windows_.add(newWindow);
			newWindow.handlePopPageEvent(event, context);
			activeWindowIndex_++;
		} else if (activeWindowIndex_ >= 0) {
			Window win = windows_.get(activeWindowIndex_);
			ret = win.handlePopPageEvent(event, context);
		}
		return ret;
	}

	public boolean handleInitEvent() {
		return false;
	}

	public void initialMap(Context context) {
	}

	/**
	 * Null whenever the index is -1 or beyond the list, for example right after the last window is
	 * removed.
	 */
	public Window getActiveWindow() {
		if (activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size()) {
			return windows_.get(activeWindowIndex_);
		}
		return null;
	}

	public void drawChooseFolder(String xml) {
	}

	public void refreshHomeView() {
	}

	/**
	 * Only dialogs currently showing are cancelled, and the list is emptied either way.
	 */
	private void clearcustomDialogList() {
		for (AlertCustomDialog customDialog : customDialogList_) {
			if (customDialog.show) {
				customDialog.cancelCustomDialog();
			}
		}
		customDialogList_.clear();
	}

	/**
	 * 以当前context重新显示缓存的对话框
	 */
	public void processCustomDialogShow() {
		// Each cached dialog is rebuilt on the current global context and the old one is cancelled
		// if showing. The list is then cleared, so the rebuilt dialogs are not tracked, and
		// showSysAlertDialog's duplicate checks no longer see them.
		if (customDialogList_ != null && customDialogList_.size() > 0) {
			for (int i = 0; i < customDialogList_.size(); i++) {
				try {
					final AlertCustomDialog customDialog = customDialogList_.get(i);
					AlertCustomDialog dialog = new AlertCustomDialog(GaeaMain.getContext(), customDialog.iType_,
							customDialog.msg_, customDialog.title_, customDialog.appId);
					dialog.appId = customDialog.appId;
					if (customDialog.show) {
						customDialog.cancelCustomDialog();
					}
					dialog.show();
					dialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (customDialog.nextaction_ != null && customDialog.nextaction_.length() > 0) {
								ExecuteScriptEvent event = new ExecuteScriptEvent();
								event.script_ = customDialog.nextaction_;
								event.appId = customDialog.appId;
								aSend(Module.MODULE_LOGICMANAGER, event, GaeaMain.context_);
							}
						}
					});
				} catch (Exception ex) {
					Log.e(ex.getMessage());
				}
			}
			clearcustomDialogList();
		}
	}

	/**
	 * Runs before any window work so cached dialogs move to the current context. While a specified
	 * app is set, a page of type 18 leaves the initialization map open; any other page closes it.
	 */
	public int handleOpenPage(OpenPageEvent event, Context context) {
		processCustomDialogShow();
		if (!isCloseInitializationMap()) {
			if (Global.getGlobal().specifiedAppid_.length() > 0) {
				if (event.pageType_ != 18) {
					closeInitializationMap();
				}
			} else {
				closeInitializationMap();
			}
		}
		if (event.isNewWindow_) {
			Utils.changeDefaultFontSize(event.appId_, context);
		}
		// An empty or null location falls back to the app system path.
		if (event.pageLocation_ == null || event.pageLocation_.length() <= 0) {
			event.pageLocation_ = Utils.getAppSysPath();
		}
		// 应用尚未打开时在新窗口中打开
		if (event.appId_ != null && event.appId_.compareTo(Global.homeappid_) != 0 && !event.isNewWindow_
				&& event.appId_.length() > 0) {
			boolean isFindApp = false;
			for (int i = 0; i < windows_.size(); i++) {
				Window jwin = windows_.get(i);
				if (!jwin.isHome() && jwin.appId_.equalsIgnoreCase(event.appId_)) {
					isFindApp = true;
					break;
				}
			}
			if (!isFindApp) {
				event.isNewWindow_ = true;
			}
		}
		// Open types 1 and 2 create no window and fall through to return -1. A new window opens
		// only after the previous last window is stopped and the new one becomes active.
		if (event.isNewWindow_) {
			if (event.openType_ != 1 && event.openType_ != 2) {
				Window newWindow = new Window(event.appId_, false);
				if (stringSession_.size() > 0) {
					newWindow.stringSession_.putAll(stringSession_);
					stringSession_.clear();
				}
				if (arraySession_.size() > 0) {
					newWindow.arraySession_.putAll(arraySession_);
					arraySession_.clear();
				}
				if (windows_.size() > 0) {
					Window onstopWindow = windows_.get(windows_.size() - 1);
					onstopWindow.onStop();
				}
				windows_.add(newWindow);
				if (windows_.size() > 0) {
					activeWindowIndex_ = windows_.size() - 1;
				}
				int ret = newWindow.handleOpenPageEvent(event, context);
				// On failure the window is removed and the index stepped back. If it was the only
				// window, an error toast is shown and the Activity finishes. The new-window path
				// always returns -1, including on success.
				if (ret == -1 || ret == -1000) {
					windows_.remove(newWindow);
					activeWindowIndex_--;
					if (windows_.size() == 0) {
						Toast.makeText(context, R.string.exmobi_add_xml_error, Toast.LENGTH_SHORT).show();
						((Activity) context).finish();
					}
					return -1;
				}
				// For the first window, the desktop background is switched to black one second
				// later, but only if the current context is still an unfinished activity of one of
				// the three listed types.
				if (windows_.size() == 1) {
					final Activity desktop = GaeaMain.getDeskTopActivyty();
					if (desktop != null) {
						Utils.openPageHander.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (GaeaMain.context_ instanceof GaeaAndroid
										&& !((GaeaAndroid) GaeaMain.context_).isFinishing()
										|| GaeaMain.context_ instanceof GaodeMapActivity
										&& !((GaodeMapActivity) GaeaMain.context_).isFinishing()
										|| GaeaMain.context_ instanceof GMapActivity
										&& !((GMapActivity) GaeaMain.context_).isFinishing()) {
									if (desktop instanceof DeskTopActivity) {
										((DeskTopActivity) desktop).setBackgroundBlack(true);
									} else if (desktop instanceof DeskTopPadActivity) {
										((DeskTopPadActivity) desktop).setBackgroundBlack(true);
									}
								}
							}
						}, 1000L);
					}
				}
			}
		} else if (activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size()) {
			Window win = windows_.get(activeWindowIndex_);
			// Pages opened inside the home window always carry the home app id.
			if (win.isHome()) {
				event.appId_ = Global.homeappid_;
			}
			return win.handleOpenPageEvent(event, context);
		}
		return -1;
	}

	public void closeInitializationMap() {
		isNeedExitInitialization_ = true;
	}

	public boolean isCloseInitializationMap() {
		return isNeedExitInitialization_;
	}

	public ArrayList<Window> getWindows() {
		return windows_;
	}

	/**
	 * Does not show anything directly: it posts to the UI handler, which queues an AlertShowEvent
	 * back to this module, and returns 0 at once.
	 */
	public int showAlert(final UIbase.AlertType itype, final String title, final String msg, final String nextAction,
			final JsCallBack callBackInfo, final String cancelScript, final Context context, final boolean isFaultAlert,
			final String appId) {
		Utils.openPageHander.post(new Runnable() {
			@Override
			public void run() {
				AlertShowEvent event = new AlertShowEvent(itype, title, msg, nextAction, cancelScript, callBackInfo);
				event.isFaultAlert = isFaultAlert;
				event.appId = appId;
				EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event, context);
			}
		});
		return 0;
	}

	public boolean isDeskTopPopPage() {
		return false;
	}

	/**
	 * Paints the connect view into the given rectangle with a fresh draw event; nothing happens if
	 * it was never created.
	 */
	private void showNCView(Rect_ alloc, Context context) {
		if (ncView_ != null) {
			EventObj.DrawViewEvent drawEvent = new EventObj.DrawViewEvent();
			ncView_.paint(null, alloc, context, drawEvent);
		}
	}

	public void openApp(String appid, Context context) {
		Utils.openApp(appid, context, false);
	}

	public int getWindowsCount() {
		return windows_.size();
	}

	/**
	 * 关闭当前应用除首页外的所有页面
	 */
	public boolean doGoAppHome() {
		// Removes pages from the last down to index 1. Example: with four pages, indices 3, 2 and
		// 1 are stopped, destroyed, disposed and taken off screen, leaving page 0. Pages not
		// flagged for start/stop handling are hidden first.
		if (activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size()) {
			Window window = windows_.get(activeWindowIndex_);
			int pageCount = window.getHtmlPagesCount();
			ArrayList<HtmlPage> pagelist = window.getHtmlPages();
			for (int i = pageCount - 1; i >= 1; i--) {
				HtmlPage page = pagelist.get(i);
				if (!Utils.isExecOnStartOrStop(page)) {
					GaeaMain.getInstance().hidTopView(page);
				}
				page.onStop(false, false);
				page.onDestroy();
				page.dispose();
				GaeaMain.getInstance().removeHtmlPageScreenView(page);
				pagelist.remove(page);
			}
			HtmlPage page = null;
			// The surviving first page gets its saved opacity back and is restarted. If no page
			// remains, the active page index becomes -1. The redraw happens either way.
			if (pagelist.size() == 1) {
				window.setActivePageIndex(0);
				page = window.getActivePage();
				if (page != null) {
					page.isTopbgPage = false;
					page.opacity_ = page.tmpopacity_;
					page.onStart(2, false);
				}
			} else {
				window.setActivePageIndex(-1);
			}
			EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
			initEvent.rc = null;
			initEvent.page = page;
			GaeaMain.getInstance().invalidate(initEvent);
		}
		return false;
	}
	
	/**
	 * Only the lower bound of the index is checked here, and the result is false when there is no
	 * active window.
	 */
	public boolean handleMultiTouchEvent(EventObj ev)
	{
		boolean result = false;
		
		if(this.activeWindowIndex_ >= 0)
		{
			MultiTouchEvent event = (MultiTouchEvent)ev;
			Window win = this.windows_.get(this.activeWindowIndex_);
					
			result = win.handleMultiTouchEvent(event);
		}
		
		return result;
	}
	

	/**
	 * An event naming its page is delivered to that exact page object, searched across every
	 * window newest first, and returns false if no such page exists. Without a page, the active
	 * window's active page handles it.
	 */
	public boolean handleScrollPageEvent(ScrollPageEvent event)
	{
		boolean result = false;

		// 触发event消息的不是当前page时根据当前点击控件的page进行处理
		if (event.pPage_ != null) {

			for (int i = windows_.size() - 1; i >= 0; i--) {
				Window window = windows_.get(i);
				ArrayList<HtmlPage> pages = window.getHtmlPages();
				for (int j = pages.size() - 1; j >= 0; j--) {
					HtmlPage page = pages.get(j);
					if (page == event.pPage_) {
						return page.handleScrollPageEvent(event);
					}
				}
			}

		}
		else
		{
			Window window = getActiveWindow();
			HtmlPage page = window.getActivePage();
			if (page != null) 
			{
				result = page.handleScrollPageEvent(event);
			}
		}
		
		return result;
	}

	/**
	 * 滑动翻页事件
	 */
	public boolean handleSideScreenScrollEvent(EventObj ev)
	{
		// False when there is no active window in range; otherwise the window's own result.
		boolean result = false;
		
		if(activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size())
		{
			Window win = windows_.get(activeWindowIndex_);
			result = win.handleSideScreenScrollEvent(ev);
		}
		
		return result;
	}
	
	/**
	 * 滑动翻页事件
	 */
	public boolean handleScreenScrollEvent(EventObj ev)
	{
	    // Same delegation as the side-screen case, but for the normal scroll event.
	    boolean result = false;
	    
	    if(activeWindowIndex_ >= 0 && activeWindowIndex_ < windows_.size())
        {
            Window win = windows_.get(activeWindowIndex_);
            result = win.handleScreenScrollEvent(ev);
        }
	    
	    return result;
	}
	
	public void clearViewPenClickStatus()
	{
		// Only the lower bound is checked before reading the window.
		if(activeWindowIndex_ >= 0)
		{
			Window win = windows_.get(activeWindowIndex_);
			win.clearViewPenClickStatus();
		}
	}
	
	public boolean handleSlidingContainerCallBackEvent(EventObj ev)
	{
		// The callback runs only while CallBackManager still reports the view, as in the delete
		// case.
		SlidingContainerCallBackEvent event = (SlidingContainerCallBackEvent)ev;
		if(event.pView_ != null)
		{
			if(CallBackManager.getInstance().isExist(event.pView_))
			{
				SlidingcontainerView view = (SlidingcontainerView)event.pView_;
				view.onCallBack();
			}
		}
		return true;
		
	}
	
	/**
	 * Adds the view only if no entry already holds that exact object. The page stored with it is
	 * what the resume and key handlers compare against.
	 */
	public void putNativeView(com.welmerex.gaea.client.html.view.View pView,
			PageView page) {
		synchronized (lock) {
			boolean isFind = false;
			for (int i = 0; i < nativeViewList_.size(); i++) {
				CallBackManager.CallBackInfo info = nativeViewList_.get(i);
				if (info.pCallback_ == pView) {
					isFind = true;
					break;
				}
			}
			if (!isFind) {
				CallBackManager.CallBackInfo info = new CallBackManager.CallBackInfo();
				info.pCallback_ = pView;
				info.page_ = page;
				nativeViewList_.add(info);
			}
		}
	}
	
	/**
	 * Same reference-based de-duplication as putNativeView, without a page.
	 */
	public void putHtmlView(com.welmerex.gaea.client.html.view.View pView) {
		synchronized (lock) {
			boolean isFind = false;
			for (int i = 0; i < htmlViewList_.size(); i++) {
				CallBackManager.CallBackInfo info = htmlViewList_.get(i);
				if (info.pCallback_ == pView) {
					isFind = true;
					break;
				}
			}
			if (!isFind) {
				CallBackManager.CallBackInfo info = new CallBackManager.CallBackInfo();
				info.pCallback_ = pView;
				htmlViewList_.add(info);
			}
		}
	}

	/**
	 * The callback is cleared before removal, so anyone still holding the same CallBackInfo sees
	 * null. Only the first match is removed; put prevents a second one.
	 */
	public void removeHtmlView(com.welmerex.gaea.client.html.view.View pView) {
		synchronized (lock) {
			for (int i = 0; i < htmlViewList_.size(); i++) {
				CallBackManager.CallBackInfo info = htmlViewList_.get(i);
				if (info.pCallback_ == pView) {
					info.pCallback_ = null;
					htmlViewList_.remove(i);
					break;
				}
			}
		}
	}
	
	
	public void removeNativeView(com.welmerex.gaea.client.html.view.View pView) {
		synchronized (lock) {
			for (int i = 0; i < nativeViewList_.size(); i++) {
				CallBackManager.CallBackInfo info = nativeViewList_.get(i);
				if (info.pCallback_ == pView) {
					info.pCallback_ = null;
					nativeViewList_.remove(i);
					break;
				}
			}
		}
	}
	
	
	/**
	 * The first native view whose requestCode matches receives the result and the method returns
	 * true. Any exception, including an entry that is not a native component view, yields false.
	 */
	public boolean onActivityResoult(int requestCode, int resultCode, Intent data)
	{
		boolean handle = false;
		try {
			if (nativeViewList_.size() > 0) {
				for (int i = 0; i < nativeViewList_.size(); i++) {
					CallBackManager.CallBackInfo info = nativeViewList_.get(i);
					NativeComponentView view = (NativeComponentView) info.pCallback_;
					if (view.requestCode == requestCode) {
						view.onActivityResult(requestCode, resultCode, data);
						return true;
					}
				}
			}
		} catch (Exception e) {
			
		}
		return handle;
	}
	
	/**
	 * Starts every registered native view that belongs to the page being started; entries with a
	 * cleared callback are skipped.
	 */
	public void onStart(HtmlPage startPage)
	{
		if (nativeViewList_.size() > 0) {
			for (int i = 0; i < nativeViewList_.size(); i++) {
				CallBackManager.CallBackInfo info = nativeViewList_.get(i);
				NativeComponentView view = (NativeComponentView) info.pCallback_;
				if(view != null && view.getPage() == startPage)
				{
				   view.onStart();
				}
			}
		}
	}
	
	/**
	 * Mirror of onStart for the page being stopped.
	 */
	public void onStop(HtmlPage stopPage)
	{
		if (nativeViewList_.size() > 0) {
			for (int i = 0; i < nativeViewList_.size(); i++) {
				CallBackManager.CallBackInfo info = nativeViewList_.get(i);
				NativeComponentView view = (NativeComponentView) info.pCallback_;
				if(view != null && view.getPage() == stopPage)
				{
				   view.onStop();
				}
			}
		}
	}
	
	/**
	 * A null page means the active window's active page. Nothing happens without an active window
	 * and page.
	 */
	public void setNativeViewHidden(HtmlPage page) {
		
		if (nativeViewList_.size() <= 0) {
			return;
		}
		
		Window window = getActiveWindow();
		if(window == null || window.getActivePage() == null)
		{
			return;
		}
		
		if(page == null)
		{
			page = window.getActivePage();
		}
		
		for (int i = 0; i < nativeViewList_.size(); i++) {
			CallBackManager.CallBackInfo info = nativeViewList_.get(i);
			NativeComponentView pView = (NativeComponentView) info.pCallback_;
			if(pView.getPage() == page)
			{
				pView.hideWindow();
			}
		}
	}
	
	/**
	 * Entries are either system web views or HTML views, and the cast depends on that. The ones
	 * belonging to the page are hidden.
	 */
	public void setHtmlViewHidden(HtmlPage page) {
		
		if (htmlViewList_.size() <= 0) {
			return;
		}
		
		Window window = getActiveWindow();
		if(window == null || window.getActivePage() == null)
		{
			return;
		}
		
		if(page == null)
		{
			page = window.getActivePage();
		}
		
		for (int i = 0; i < htmlViewList_.size(); i++) {
			CallBackManager.CallBackInfo info = htmlViewList_.get(i);
			if(info.pCallback_ instanceof ExmobiWebView ){
				ExmobiWebView pView = (ExmobiWebView) info.pCallback_;
				if(pView.getPage() == page)
				{
					pView.hideWindow();
				}				
			}else{
				HtmlView pView = (HtmlView) info.pCallback_;
				if(pView.getPage() == page)
				{
					pView.hideWindow();
				}
			}
		}
	}
	
	/**
	 * Static, so it is shared by every instance. setSystemViewHidden sets it and setSystemViewShow
	 * clears it, so a show pass does nothing unless a hide came first.
	 */
	static boolean isWebviewHidden = false;
	
	/**
	 * 隐藏所在页面未显示或不在当前页面的系统webview
	 * @param webView 当前webView，不隐藏
	 */
	public void setSystemViewHidden(ExmobiWebView webView) {
		// Web views with id "html5browser" are skipped. A view counts as visible if any ancestor
		// PageView is shown, and every ancestor PageView is marked as hosting a system view. It is
		// hidden when not visible or when it belongs to a page other than the active one, unless
		// it is the view passed in.
		Window window = getActiveWindow();
		if(window == null || window.getActivePage() == null)
		{
			return;
		}
		HtmlPage page = window.getActivePage();
		for (int i = 0; i < htmlViewList_.size(); i++) {
			CallBackManager.CallBackInfo info = htmlViewList_.get(i);
			if(info.pCallback_ instanceof ExmobiWebView ){
				ExmobiWebView pView = (ExmobiWebView) info.pCallback_;
				if(pView.id_.equals("html5browser")){
					continue;
				}
				
		    	com.welmerex.gaea.client.html.view.View parentView = pView.getParent();
		    	boolean hidden = true;
		    	while(parentView!=null){
		    		if(parentView instanceof PageView){		    			
		    			PageView pageView = (PageView) parentView;
		    			if(pageView.isPageShow()){
		    				hidden = false;
		    			}
		    			pageView.hasSystemView = true;
		    		}
		    		parentView = parentView.getParent();
		    	}
		    	
				if(hidden || pView.getPage() != page)
				{
					if(webView == null || webView != pView){
						pView.hideWebview();
						isWebviewHidden = true;
					}
				}
			}
		}
	}
	/**
	 * The reverse pass is stricter: a view is shown only when every ancestor PageView is shown. A
	 * view can therefore stay hidden here even though the hide pass would have left it visible.
	 */
	public void setSystemViewShow() {
		Window window = getActiveWindow();
		if(window == null || window.getActivePage() == null)
		{
			return;
		}
		if(!isWebviewHidden){
			return;
		}
		for (int i = 0; i < htmlViewList_.size(); i++) {
			CallBackManager.CallBackInfo info = htmlViewList_.get(i);
			if(info.pCallback_ instanceof ExmobiWebView ){
				ExmobiWebView pView = (ExmobiWebView) info.pCallback_;
				if(pView.id_.equals("html5browser")){
					continue;
				}
				
		    	com.welmerex.gaea.client.html.view.View parentView = pView.getParent();
		    	boolean pageView_show = true;
		    	while(parentView!=null){
		    		if(parentView instanceof PageView){		    			
		    			PageView pageView = (PageView) parentView;
		    			if(!pageView.isPageShow()){
		    				pageView_show = false;
		    			}
		    			pageView.hasSystemView = true;
		    		}
		    		parentView = parentView.getParent();
		    	}
		    	
				if(pageView_show )
				{
					pView.showWindow();
				}
			}
		}
		isWebviewHidden = false;
	}
	
	public void showSystemView(){
		Window window = getActiveWindow();
		if(window == null || window.getActivePage() == null)
		{
			return;
		}
		for (int i = 0; i < htmlViewList_.size(); i++) {
			CallBackManager.CallBackInfo info = htmlViewList_.get(i);
			if(info.pCallback_ instanceof ExmobiWebView ){
				ExmobiWebView pView = (ExmobiWebView) info.pCallback_;
			}
		}
	}

	
	/**
	 * Hides map views on the page (the active page if null) whose isActive flag is set.
	 */
	public void setGmapViewHidden(HtmlPage page) {
		
		if (gMapViewList_.size() <= 0) {
			return;
		}
		
		Window window = getActiveWindow();
		if(getActiveWindow() == null)
		{
			return;
		}
		
		if(window == null || window.getActivePage() == null)
		{
			return;
		}
		
		if(page == null)
		{
			page = window.getActivePage();
		}
		
		for (int i = 0; i < gMapViewList_.size(); i++) {
			CallBackManager.CallBackInfo info = gMapViewList_.get(i);
			com.welmerex.gaea.client.html.view.View pView = (com.welmerex.gaea.client.html.view.View) info.pCallback_;
			if(pView.getPage() == page && pView.isActive)
			{
				pView.hideWindow();
			}
		}
	}
	
	public boolean isAppUseNetWork(String appid, Context context) {
	    
	    return true;
	}



	/**
	 * Scans the whole list without stopping at a match, then adds the view only if no entry held
	 * it.
	 */
	public void putGmapView(com.welmerex.gaea.client.html.view.View pView) {
		synchronized (lock) {
			boolean isFind = false;
			for (int i = 0; i < gMapViewList_.size(); i++) {
				CallBackManager.CallBackInfo callBackInfo = gMapViewList_.get(i);
				com.welmerex.gaea.client.html.view.View view = (com.welmerex.gaea.client.html.view.View) callBackInfo.pCallback_;
				if (view == pView) {
					isFind = true;
				}
			}
			if (!isFind) {
				CallBackManager.CallBackInfo info = new CallBackManager.CallBackInfo();
				info.pCallback_ = pView;
				gMapViewList_.add(info);
			}
		}
	}

	public void removeGmapView(com.welmerex.gaea.client.html.view.View pView) {
		synchronized (lock) {
			for (int i = 0; i < gMapViewList_.size(); i++) {
				CallBackManager.CallBackInfo info = gMapViewList_.get(i);
				if (info.pCallback_ == pView) {
					info.pCallback_ = null;
					gMapViewList_.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Returns the current value, then advances. Example: 999999 is returned, the counter becomes
	 * 1000000, exceeds the limit and resets to 0, so ids run from 0 to 999999.
	 */
	public int getPushidentifier(){
		int id = pushidentifier_;
			pushidentifier_++;
		if(pushidentifier_>999999){
			pushidentifier_ = 0;
		}
		return id;
	}
	
	/**
	 * Windows and pages are walked newest first, and pages whose push identifier matches, ignoring
	 * case, are closed. ct ends up holding the context of the last page visited, the oldest in the
	 * window. A window left empty is removed; if it was the last one, that page's Activity
	 * finishes and the method returns without redrawing.
	 */
	public void closePushidentifierEvent(ClosePushidentifierEvent event){
		Context ct = null;
		for (int i = windows_.size() - 1; i >= 0; i--) {
			ct = null;		
			Window win = windows_.get(i);
			ArrayList<HtmlPage> htmlpages = win.getHtmlPages();
			for (int j = htmlpages.size() - 1; j >= 0; j--) {
				HtmlPage page = htmlpages.get(j);
				ct = page.context_;
				if(page.pushidentifier_ != null && page.pushidentifier_.equalsIgnoreCase(event.pushidentifier_)){
					page.onStop(false,false);
					page.onDestroy();
					page.dispose();
					GaeaMain.getInstance().removeHtmlPageScreenView(page);
					htmlpages.remove(page);
				}
			}
			
			if(htmlpages.size() > 0){
				win.setActivePageIndex(htmlpages.size() - 1);
			}else{				
				windows_.remove(i);
				activeWindowIndex_--;
				if(ct!= null){
					if(windows_.size() <= 0){
						((Activity)ct).finish();
						GaeaMain.removeActivity((Activity) ct);
						Activity ac = GaeaMain.getTopActivity();			
						if(ac instanceof DeskTopActivity || ac instanceof DeskTopPadActivity){
							GaeaMain.setContext(ac);
						}
						return ;
					}
				}
			}
		}
		EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
		initEvent.rc = null;
		GaeaMain.getInstance().invalidate(initEvent);	
	}
	
	/**
	 * First window whose app id matches ignoring case; null for a null or empty id or no match.
	 */
	public Window getWindowByAppid(String appid){
		if(appid != null && appid.length() > 0){
			for(int i = 0;i<windows_.size();i++){
				Window window = windows_.get(i);
				if(window.appId_.equalsIgnoreCase(appid)){
					return window;
				}
			}
		}else{
			return null;
		}
		return null;
	}
	
	
	/**
	 * Every page of the requested type, in every window, is closed through the window with the
	 * event's lParam. A non-home window left without pages is then removed, the connect module is
	 * told, and the active index is repaired the same way as in close-page handling.
	 */
	private boolean handleCloseSpecialPageEvent(CloseSpecialPageEvent event, Context context){
		for(int i =windows_.size()-1;i>=0;i--){
			Window window = windows_.get(i);			
			ArrayList<HtmlPage> pages = window.getHtmlPages();
			for (int j = pages.size() - 1; j >= 0; j--) {
				HtmlPage page = pages.get(j);
				if(page.pageType_ == event.pagetype_){
					ClosePageEvent ev = new ClosePageEvent();
					ev.htmlPage_ = page;
					ev.lParam = event.lParam_;
					window.handleClosePageEvent(ev);
				}
			}
			if(window.getHtmlPages().size() <= 0 && !window.isHome()){
				SendCloseAppMsgEvent ev = new SendCloseAppMsgEvent(window.appId_);
				aSend(Module.MODULE_CONNECT, ev, context);
				windows_.remove(window);
				activeWindowIndex_--;
				if(windows_.size()>1){
					activeWindowIndex_ = windows_.size()-1;
				}
			}
		}
		return true;
	}
	
	/**
	 * Resumes native views on the active window's active page. A view is skipped when its parent
	 * is the PageView it was registered with and that page is not showing.
	 */
	public void onNativeResume(){
		Window win = getActiveWindow();
		for (int i = 0; i < nativeViewList_.size(); i++) {
			CallBackManager.CallBackInfo info = nativeViewList_.get(i);
			NativeComponentView nativeView = (NativeComponentView) info.pCallback_;
			if (nativeView.getPage() != null) {
				if (nativeView.getPage().isPageactive) {
					if (win.getActivePage() == nativeView.getPage()) {
						com.welmerex.gaea.client.html.view.View parentView = nativeView.getParent();
						boolean isvisible = true;
						if (parentView instanceof PageView) {
							PageView pageView = (PageView) parentView;
	
							if (info.page_ != null && !info.page_.isPageShow() && pageView == info.page_) {
								isvisible = false;
							}
						}
						if(isvisible){
							nativeView.onResume();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Only the first native view whose page is active is considered. Its result is returned if it
	 * is visible; otherwise false comes back without trying later views.
	 */
	public boolean onNativeonKeyUp(int keyCode,KeyEvent event){
		boolean isHandle = false;
		for (int i = 0; i < nativeViewList_.size(); i++) {
			CallBackManager.CallBackInfo info = nativeViewList_.get(i);
			NativeComponentView nativeView = (NativeComponentView) info.pCallback_;
			if (nativeView.getPage() != null) {
				if (nativeView.getPage().isPageactive) {
					com.welmerex.gaea.client.html.view.View parentView = nativeView.getParent();
					boolean isvisible = true;
					if (parentView instanceof PageView) {
						PageView pageView = (PageView) parentView;

						if (info.page_ != null && !info.page_.isPageShow() && pageView == info.page_) {
							isvisible = false;
						}
					}
					if(isvisible){
						return nativeView.onKeyUp(keyCode, event);
					}
					return isHandle;
				}
			}
		}
		return isHandle;
	}
	
	/**
	 * Same selection rule as onNativeonKeyUp, applied to key down.
	 */
	public boolean onNativeonKeyDown(int keyCode,KeyEvent event){
		boolean isHandle = false;
		for (int i = 0; i < nativeViewList_.size(); i++) {
			CallBackManager.CallBackInfo info = nativeViewList_.get(i);
			NativeComponentView nativeView = (NativeComponentView) info.pCallback_;
			if (nativeView.getPage() != null) {
				if (nativeView.getPage().isPageactive) {
					com.welmerex.gaea.client.html.view.View parentView = nativeView.getParent();
					boolean isvisible = true;
					if (parentView instanceof PageView) {
						PageView pageView = (PageView) parentView;

						if (info.page_ != null && !info.page_.isPageShow() && pageView == info.page_) {
							isvisible = false;
						}
					}
					if(isvisible){
						return nativeView.onKeyDown(keyCode, event);
					}
					return isHandle;
				}
			}
		}
		return isHandle;
	}
	
	public void addAppUpdateState(String appid,int state){
		if(appUpdateStates == null){
			appUpdateStates = new HashMap<String, String>();			
		}
		
	}
	
	/**
	 * Returns 0 when the map is missing or the stored value is absent or not numeric, because
	 * Integer.parseInt throws NumberFormatException for null and for non-numeric text.
	 */
	public int getAppUpdateState(String appid){
		int state = 0;
		
		if(appUpdateStates == null){
			return state;
		}else{
			try {
				state = Integer.parseInt(appUpdateStates.get(appid));
			} catch (NumberFormatException e) {
			}
		}
		return state;
	}

}
