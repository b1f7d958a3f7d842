/*
 * Receives completion events for app-list, install and removal requests and turns them into script
 * callbacks. handleEvent closes the progress view of the WinManagerModule held as module 0 when
 * the matching flag allows it. It then records success in one of the three success fields, invokes
 * the matching script Function, and unregisters itself from CallBackManager. JSAppManagerValue
 * owns one instance: it sets page_ and the callbacks, and reads the flags and allApps_ back.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.util.ArrayList;

import org.mozilla.javascript.Function;

public class JSAppManager extends com.welmerex.gaea.client.core.event.Module  {	
	public HtmlPage page_;
	/**
	 * Script functions set through JSAppManagerValue; while one is null, the matching reply
	 * produces no script call.
	 */
	public Function onGetAppsCallback = null;
	public Function onSetupAppCallback = null;
	public Function onRemoveAppCallback = null;
	/**
	 * These flags decide whether handleEvent closes the progress view for each kind of reply; all
	 * default to true.
	 */
	public boolean isShowAppProgress=true;
	public boolean isShowSetupAppProgress=true;
	public boolean isShowRemoveAppProgress=true;
	public boolean isGetAppsSuccess_ =false;
	public boolean isRemoveAppSuccess_=false;
	public boolean isSetupAppSuccess_=false;
	/**
	 * Filled by SrvManager.getAllAppInfo when a list reply arrives. The same list object is passed
	 * on every list reply and is read by JSAppManagerValue.
	 */
	public ArrayList<AppDataInfo> allApps_= new ArrayList<AppDataInfo>();
	
	@Override
	public boolean handleEvent(EventObj evtObj, Context context) {
		// 63: callback event; wParam_ 100: setup app, 101: remove app, otherwise app list
		if( evtObj.eventType == 63 ){
			EventObj.CallBackEvent event = (EventObj.CallBackEvent)evtObj;
			if(event.wParam_ == 100){
				if(isShowSetupAppProgress){
					WinManagerModule manager = (WinManagerModule)EventManager.getInstance().getModule(0);
					// The progress view is closed only while ncView_ is showing and its appState_
					// matches this operation. A view left in another state stays open.
					if( manager.showView_==EventObj.ShowViewState.ShowNcView && manager.ncView_!=null ){
						if((manager.ncView_.appState_ == EventObj.ShowViewState.showSetupApp)){
							manager.ncView_.closeProgress();
						}
					}
				}
				if(event.isSuccess_){
					isSetupAppSuccess_=true;
				}else{
					isSetupAppSuccess_=false;
				}
				onSetupCallBack();
			}else if(event.wParam_ == 101){
				if(isShowRemoveAppProgress){
					WinManagerModule manager = (WinManagerModule)EventManager.getInstance().getModule(0);
					if( manager.showView_==EventObj.ShowViewState.ShowNcView && manager.ncView_!=null ){
						if((manager.ncView_.appState_ == EventObj.ShowViewState.showRemoveApp)){
							manager.ncView_.closeProgress();
						}
					}
				}
				if(event.isSuccess_){
					isRemoveAppSuccess_=true;
				}else{
					isRemoveAppSuccess_=false;
				}
				onRemoveCallBack();
			}else{
				final StringBuffer res= new StringBuffer();
				ArrayList<AppDataInfo> bcsApps = new ArrayList<AppDataInfo>();
				// The reply bytes are decoded with the platform default charset before parsing.
				String xhtml = new String(event.byteData_);
				boolean ret = SrvManager.getAllAppInfo(allApps_, bcsApps, xhtml,res);
				
				if(ret){
					isGetAppsSuccess_=true;
				}else{
					isGetAppsSuccess_=false;
				}
				// Unlike the setup and removal callbacks, this one runs immediately on the thread
				// delivering the event, and before the progress view is closed.
				onGetAppsCallBack();
				
				if(isShowAppProgress){
					WinManagerModule manager = (WinManagerModule)EventManager.getInstance().getModule(0);
					if( manager.showView_==EventObj.ShowViewState.ShowNcView && manager.ncView_!=null ){
						manager.ncView_.close();
					}
				}
			}
			// The manager unregisters after every type-63 event, so each start call in
			// JSAppManagerValue puts it back before posting its next request.
			CallBackManager.getInstance().remove(this);
		}
		return false;
	}
	private void onGetAppsCallBack() {
		if( onGetAppsCallback!=null ){
			// With no page set, the callback is skipped entirely.
			if( page_==null ) return;
			
			try {
				onGetAppsCallback.call();
			} catch (Exception e) {
				// A failing list callback is only logged and stays registered, whereas the setup
				// and removal callbacks are cleared after a failure.
				Log.e("onGetAppsCallBack is running error");
			}
		}
	}
	private void onSetupCallBack(){
		if( onSetupAppCallback!=null ){
			if( page_==null ) return;
			// Posted to Utils.openPageHander so the script runs on that handler's thread. The
			// page's script engine is checked inside the Runnable, at run time rather than at post
			// time.
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					JScript pScript = page_.getJS();
					if( pScript==null ) return;
					
					try {
						onSetupAppCallback.call();
					} catch (Exception e) {
						//移除回调函数
						onSetupAppCallback = null;
						Log.e("onSetupCallBack is running error");
					}
				}
			});
		}
	}
	private void onRemoveCallBack(){
		if( onRemoveAppCallback!=null ){
			if( page_==null ) return;
			Utils.openPageHander.post(new Runnable(){
				@Override
				public void run() {
					// Widgets are refreshed first, even when the page has no script engine and the
					// callback is skipped.
					AppManager.getInstance().updateAllWidget();
					JScript pScript = page_.getJS();
					if( pScript==null ) return;
					
					try {
						onRemoveAppCallback.call();
					} catch (Exception e) {
						onRemoveAppCallback = null;
						Log.e("onRemoveAppCallback is running error");
					}
				}
			});
		}
	}
}
