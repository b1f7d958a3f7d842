/*
 * Installs, updates and removes client apps, and merges the locally installed apps with the app
 * list the server sends. Setup and list requests go out as GaeaReqEvent objects through the logic
 * manager module. Replies come back through processGetServiceRsp and processSrvMngListRsp, which
 * unpack full or differential zip packages on a worker thread and then post widget refreshes,
 * alerts and listener callbacks to the open-page handler. The static lists localServices_ and
 * serverServices_ and the last command in reqCommand_ are shared by all callers. The merge methods
 * give each app one of five setup statuses and regroup the list by status. Removal deletes the app
 * folder and database and sends an UNINSTALLAPP request to the server.
 */
package com.welmerex.gaea.client.manager;

import android.content.Context;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.HttpRequestEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.activity.AppViewActivity;
import com.welmerex.gaea.client.html.activity.DemoAppManagerActivity;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.activity.pad.DeskTopPadActivity;
import com.welmerex.gaea.client.html.js.JSAppManager;
import com.welmerex.gaea.client.html.view.NetConnentView;
import com.welmerex.gaea.client.nativeapp.NativeAppDetialActivity;
import com.welmerex.gaea.client.nativeapp.NativeAppManger;
import com.welmerex.gaea.client.nativeapp.NativeCategoryDetailActivity;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.net.Http;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.export.ExMobiEngineListener;
import com.welmerex.gaea.export.mam.StringUtils;
import com.welmerex.xpush.manager.Services;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.mozilla.javascript.Function;

/**
 * Per-request state such as pCallBack_ lives on the instance, while the app lists, the last
 * command and the JS flags are static and shared by every instance.
 */
public class SrvManager {

	/**
	 * Creates the shared lists only while they are still null, so building a second instance keeps
	 * the entries gathered through earlier ones.
	 */
	public SrvManager(){
		if(localServices_ == null)
			localServices_ = new ArrayList<AppDataInfo>();
		if(serverServices_ == null)
			serverServices_ = new ArrayList<AppDataInfo>();
	}
	/**
	 * Log tag used by setupService when the downloaded zip cannot be deleted.
	 */
	public static final String tag = "SrvManager";
	//result of the last app removal started by processUnloadScript
	private static boolean res = false;
	/**
	 * Holds the arguments for setupAppProc so the worker thread in processGetServiceRsp can pass a
	 * whole install request as one object. recvBytes_ is the size shown in the toast after a
	 * differential update, and listener, when set, receives onSuccess or onError in place of the
	 * built-in alert.
	 */
	class SetupAppEvent{
		public SrvManager srvManager = null;
		public Context context = null;
		public String appId;
		public boolean isDiffUpgradeApp = false;
		public boolean isBgUpdateApp = false;
		public String downloadAppPath = "";
		public ExMobiEngineListener listener = null;
		public boolean isMobileArkAPPUdate=false;
		public int recvBytes_ = 0;
	}
	public String command_;
	public boolean isAppdiffupdate_ = false;
	public boolean isUpdate = false;

	/**
	 * When this module is still registered with CallBackManager, setup and removal report through
	 * a CallBackEvent (wParam_ 100 for setup, 101 for removal) and do not show their own alerts.
	 * processGetServiceRsp casts it to JSAppManager, so it must be of that type whenever it is
	 * registered.
	 */
	public com.welmerex.gaea.client.core.event.Module pCallBack_;//callback for setup&&remove started from script

	/**
	 * setupAppProc reads it to pick the result message. The setup scripts set it to CMD_SETUP, and
	 * a failed install sets it to CMD_SETUPFAILED.
	 */
	public static REQ_COMMAND reqCommand_; //当前真正发起承载http请求命令
	/**
	 * After compareLocalAppAndSeverApp or getLocalAppAndSeverApp runs, this field points to a new,
	 * reordered list object, so callers holding the earlier list no longer see changes.
	 */
	public static ArrayList<AppDataInfo> localServices_ = null;
	public static ArrayList<AppDataInfo> serverServices_ = null;
	/**
	 * Passed to Utils.getAppDataInfo when processSrvMngListRsp parses the server's app list.
	 */
	public static Context context_ = null;
	//for client js
	public static boolean isGetAppsSuccess_ = false;
	public static Function jsOnGetAppsCallBack_;
	public static boolean isJsGetAppsShowProgress = false;
	public static boolean isSetupAppSuccess_ = false;
	public static Function jsOnSetupAppCallBack_;
	public static boolean isJsSetupAppShowProgress = false;
	/**
	 * The three-argument removeService resets isRemoveAppSuccess_, sets it to true once an app
	 * folder is deleted, and stores the JS removal callback in jsOnRemoveAppCallBack_.
	 */
	public static boolean isRemoveAppSuccess_ = false;
	public static Function jsOnRemoveAppCallBack_;
	public static boolean isJsRemoveAppShowProgress = false;
	/**
	 * Copies the size description and size from the server entry with the same appid into each
	 * local entry. The ids are compared without regard to case, so local "Mail" takes its sizes
	 * from server "mail", and the first match wins. Null entries on either side are skipped.
	 * serverServices_ must be non-null whenever localServices_ is, which the constructor ensures.
	 */
	public static void getAllAppSize(){
		int i,j;
		if(localServices_ != null){
			for(i = 0; i < localServices_.size(); i++){
				AppDataInfo appDataInfo = localServices_.get(i);
				for(j = 0; j < serverServices_.size(); j++){
					AppDataInfo serverAppDataInfo = serverServices_.get(j);
					if (serverAppDataInfo == null || appDataInfo == null) continue;
					if(appDataInfo.appid_.equalsIgnoreCase(serverAppDataInfo.appid_)){
						appDataInfo.appSizeDescription_ = serverAppDataInfo.appSizeDescription_;
						appDataInfo.appSize_ = serverAppDataInfo.appSize_;
						break;
					}
				}
			}
		}
	}
	/**
	 * Asks the server for the app list (action "1") only when demo mode is on or a management
	 * server is configured. Because && binds tighter than ||, the test reads isDemo || (ip not
	 * empty && port > 0), so a demo client sends even with no ip. In all other cases the method
	 * does nothing.
	 */
	public static void processSrvMngList(ExecuteScriptEvent request, Context context){
		OaSetInfo oaset = Global.getOaSetInfo();
		String ip = oaset.mngIp_;
		int port = oaset.mngPort_;
		if(Global.getGlobal().isDemo || ip.length() > 0 && port > 0){
			WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
			// The initialization map is closed first, unless it is already closed or the current
			// context is the welcome screen.
			if(!wmm.isCloseInitializationMap() && !(GaeaMain.context_ instanceof WelcomActivity))
				wmm.closeInitializationMap();
			// Every request built in this class targets the home app id. The "action" key picks
			// the server operation: "1" here and "2" in the setup scripts.
			GaeaReqEvent event = new GaeaReqEvent("home_exmobi@welmerex", 5);
			if(event.hashMap_ == null)
				event.hashMap_ = new LinkeHashMap();
			event.hashMap_.put("action", "1");
			EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER).aSend(Module.MODULE_CONNECT, event, context);
		}
	}
	/**
	 * Parses the server's XML app list into severAppList, loads the local apps into allApps and
	 * merges the two. It returns false, leaving both lists cleared, when the XML is null or empty,
	 * cannot be parsed, or has a root named "fault" or "html". severAppList must not be null. The
	 * root element's name is appended to headSrvStatus when one is given.
	 */
	public static boolean getAllAppInfo(ArrayList<AppDataInfo> allApps, ArrayList<AppDataInfo> severAppList, String xml,StringBuffer headSrvStatus){
		boolean ret = false;
		if(allApps == null) 
			allApps = new ArrayList<AppDataInfo>();
		allApps.clear();
		
		severAppList.clear();
		if (xml == null || xml.length() <= 0) 
			return ret;
		
		DomElement root = DomParser.parseXmlText(xml);
		if (root == null) 
			return ret;
		
		String headName = root.getName();
		if ("fault".equalsIgnoreCase(headName)
				|| "html".equalsIgnoreCase(headName)) {//fault or html
			return ret;
		}
		
		if(headSrvStatus != null)
			headSrvStatus.append(headName);
		
		//获取服务器返回的应用列表
		ArrayList<DomElement> list = root.selectChildNodes("app");
		for(int i = 0; i < list.size(); i++){
			DomElement Dom = list.get(i);
			if(Dom == null) continue;
			AppDataInfo srvAppDataInfo = Utils.getAppDataInfo(Dom, GaeaMain.getContext());
			// The server version is moved into serversion_ and version_ is cleared, so the merge
			// compares the server version only with the version found in the local config.
			srvAppDataInfo.serversion_ = srvAppDataInfo.version_;
			srvAppDataInfo.version_ = "";
			srvAppDataInfo.appSizeDescription_ = Dom.getAttribute("size");
			// Entries with an empty appid and the home app itself are left out of the server list.
			if(srvAppDataInfo.appid_.length() > 0 && !srvAppDataInfo.appid_.equalsIgnoreCase(Global.homeappid_))
				severAppList.add(srvAppDataInfo);
		}
		// The local apps are read only after the server list is built, and the two-list
		// getAllAppInfo then fills in statuses and order.
		Utils.getAllAppDataInfo(allApps); //get the apps of local
		getAllAppInfo(allApps, severAppList);
		ret = true;
		return ret;
	}
	/**
	 * Merges in four passes over allApps, which it rewrites in place. First it copies sizes from
	 * the server list. Then it sets a status for each app on both sides from
	 * Utils.compareVersion(server, local): a positive result gives NEEDUPDATE, a negative one
	 * HIGHVERSION, zero SETUPED. Server-only apps are appended. Next, apps the server does not
	 * list become LOCALSETUPED. Last, the list is regrouped by status. It always returns true.
	 */
	public static boolean getAllAppInfo(ArrayList<AppDataInfo> allApps, ArrayList<AppDataInfo> severAppList){
		int i,j;
		for(i = 0; i < allApps.size(); i++){
			AppDataInfo localAppDataInfo = allApps.get(i);
			for(j = 0; j < severAppList.size(); j++){
				AppDataInfo serverAppDataInfo = severAppList.get(j);
				if(localAppDataInfo.appid_.equalsIgnoreCase(serverAppDataInfo.appid_)){
					localAppDataInfo.appSizeDescription_ = serverAppDataInfo.appSizeDescription_;
					localAppDataInfo.appSize_ = serverAppDataInfo.appSize_;
					break;
				}
			}
		}
		for (i = 0; i < severAppList.size(); i++) {
			AppDataInfo serverService = severAppList.get(i);
			boolean isAppExist = false;
			for (j = 0; j < allApps.size(); j++) {
				AppDataInfo localService = allApps.get(j);
				if( serverService.appid_.equalsIgnoreCase(localService.appid_) ){
					isAppExist = true;
					// The local entry takes the server's version in every branch, so the info page
					// and the setup links can show and request it.
					int ret =Utils.compareVersion(serverService.serversion_,localService.version_);
					if(ret > 0){
						localService.setupStatus_ = AppDataInfo.SETUP_STATUS.NEEDUPDATE;
						localService.serversion_ = serverService.serversion_;
					}else if(ret < 0){
						localService.setupStatus_ = AppDataInfo.SETUP_STATUS.HIGHVERSION;
						localService.serversion_ = serverService.serversion_;
					}else{
						localService.setupStatus_ = AppDataInfo.SETUP_STATUS.SETUPED;
						localService.serversion_ = serverService.serversion_;
					}
				}
			}
			// A server-only app is appended as the server's own object, and its setupStatus_ is
			// not changed here. It therefore keeps whatever status Utils.getAppDataInfo gave it.
			if(!isAppExist){
				allApps.add(serverService);
			}
		}
		// Entries with no server match lose serversion_ and are flagged islocal_. The server-only
		// entries appended above always find themselves in severAppList, so they get islocal_
		// false.
		for (i = 0; i < allApps.size(); i++) {
			AppDataInfo localService = allApps.get(i);
			boolean isAppExist = false;
			for (j = 0; j < severAppList.size(); j++) {
				AppDataInfo serverService = severAppList.get(j);
				if (serverService.appid_.equalsIgnoreCase(localService.appid_)) {
					isAppExist = true;
					break;
				}
			}
			if (!isAppExist) {
				localService.setupStatus_ = AppDataInfo.SETUP_STATUS.LOCALSETUPED;
				localService.serversion_ = "";
				localService.islocal_ = true;
			}else{
				localService.islocal_ = false;
			}
		}
		// Regroups the list in status order: SETUPED, LOCALSETUPED, HIGHVERSION, NEEDUPDATE, then
		// NOTSETUP, keeping the original order within each group. For example, [A NOTSETUP, B
		// SETUPED, C NEEDUPDATE] becomes [B, C, A]. An entry with any other status is dropped.
		ArrayList<AppDataInfo> tempAppList = new ArrayList<AppDataInfo>();
		AppDataInfo appInfo = null;
		for(i = 0; i < allApps.size(); i++){
			appInfo = allApps.get(i);
			if(appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.SETUPED)
				tempAppList.add(appInfo);
		}
		for(i = 0; i < allApps.size(); i++){
			appInfo = allApps.get(i);
			if(appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.LOCALSETUPED)
				tempAppList.add(appInfo);
		}
		for(i = 0; i < allApps.size(); i++){
			appInfo = allApps.get(i);
			if(appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.HIGHVERSION)
				tempAppList.add(appInfo);
		}
		for(i = 0; i < allApps.size(); i++){
			appInfo = allApps.get(i);
			if(appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.NEEDUPDATE)
				tempAppList.add(appInfo);
		}
		for(i = 0; i < allApps.size(); i++){
			appInfo = allApps.get(i);
			if(appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.NOTSETUP)
				tempAppList.add(appInfo);
		}
		// The result is copied back into the same list object so the caller's reference sees it.
		allApps.clear();
		allApps.addAll(tempAppList);
		return true;
	}
	/**
	 * Finishes a non-differential install. If the install succeeded and the temporary folder
	 * exists, the old app folder is deleted and the temporary folder is renamed to the app's id.
	 * Otherwise the temporary folder is deleted. Removal goes through processRemoveScript, which
	 * lowercases the id. Exceptions are logged and not passed on.
	 */
	private static void processSetupAppSucess(boolean success, String appid, String tmpappid){
		try {
			String tmpAppidPath = Utils.getSysFilePath("apps", tmpappid);
			String appidPath = Utils.getSysFilePath("apps", appid);
			File tmpfi = new File(tmpAppidPath);
			if(success && tmpfi.exists()){
				processRemoveScript(appid);//先删除旧应用再修改新应用的名字
				File fi = new File(appidPath);
				tmpfi.renameTo(fi);
			}
			else{//remove the temporary directory
				processRemoveScript(tmpappid);
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}
	/**
	 * Installs the package named in setupEvent and reports the result. A differential package is
	 * applied in place. A full package is unpacked to a temporary folder that then replaces the
	 * old one. After that the method closes the progress view and handles failure, demo marking
	 * and database creation. The result goes either to the registered script callback or, through
	 * posted runnables, to the desktop UI and the external listener. It runs on a worker thread,
	 * so all UI work is posted to the open-page handler.
	 */
	public static boolean setupAppProc(final SetupAppEvent setupEvent){
		boolean success = false;

		String errInfo = "";
		
		if(setupEvent.isDiffUpgradeApp){
			success = differentialUpgrade(setupEvent.appId,false,setupEvent.downloadAppPath);
		}else{
			// For appId "Mail", for example, the package is unpacked into apps/mailtmp before the
			// swap.
			String tmpAppid = setupEvent.appId.toLowerCase() + "tmp";//安装到临时应用目录
			success = setupService(tmpAppid,errInfo,false,setupEvent.downloadAppPath);//安装到临时目录而后删除旧的应用，然后在把临时目录改成应用的存放路径
			processSetupAppSucess(success, setupEvent.appId, tmpAppid);
		}

		// The progress view is closed before any result UI is posted.
		WinManagerModule pWinManagerModule = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if(pWinManagerModule.ncView_ != null){
			NetConnentView pView = pWinManagerModule.ncView_;
			pView.closeProgress();
		}
		
		// The "resources updated" toast appears only after a differential update that succeeded,
		// received a nonzero number of bytes and was not a background update. Utils.formatFilelen
		// formats the byte count.
		if(setupEvent.isDiffUpgradeApp && success && setupEvent.recvBytes_ != 0
				&& !setupEvent.isBgUpdateApp)
			Utils.getOpenPageHander().post(new Runnable(){
				@Override
				public void run() {
					String content = Utils.formatFilelen((setupEvent.recvBytes_));
					Toast.makeText(setupEvent.context, content + "资源更新成功", Toast.LENGTH_SHORT).show();
				}});
		//安装失败状态处理
		if(!success){
			reqCommand_ = REQ_COMMAND.CMD_SETUPFAILED;
			String zipFilePath = setupEvent.downloadAppPath;
			if (zipFilePath == null || zipFilePath.length() <= 0)
				zipFilePath = Utils.getSysFilePath("tmp","appinfo.dat");
			// A listener receives the failure on the UI thread. The error code is -3 for a
			// differential upgrade and -2 for a full install, and the error type is 2 for a
			// MobileArk update and 0 otherwise.
			if(setupEvent.listener != null ){
				Utils.getOpenPageHander().post(new Runnable() {
					@Override
					public void run() {
						int errorCode = -2;
						int errorType = setupEvent.isMobileArkAPPUdate ? 2 : 0;
						if(setupEvent.isDiffUpgradeApp)
							errorCode = -3;
						setupEvent.listener.onError(errorType, errorCode);
					}
				});
			}
		}
		
		// In demo mode the installed app's config.xml is re-read, flagged isDemo_ and written
		// back. This runs whatever the install result was, and is skipped when the config cannot
		// be read.
		if(Global.getGlobal().isDemo){
			String path = Utils.getAppIdFilePath(setupEvent.appId, "config.xml");
			AppDataInfo data = Utils.getAppDataInfo(path, GaeaMain.context_);
			if(data != null){
				data.isDemo_ = true;
				String xml = data.toXml();
				FileUtils.writeFile(path, xml);
			}
		}
		
		//创建apps数据库
		DataBaseManager.createInstance(setupEvent.context).createAppDataBase(setupEvent.appId);
		
		// When the script callback is still registered, the result goes only into the event's
		// isSuccess_, and success is then set to true, so this method returns true even after a
		// failed install.
		if(setupEvent.srvManager != null && setupEvent.srvManager.pCallBack_ != null && CallBackManager.getInstance().isExist(setupEvent.srvManager.pCallBack_)){
			EventObj.CallBackEvent event = new EventObj.CallBackEvent();
			event.isSuccess_ = success;
			event.wParam_ = 100;
			setupEvent.srvManager.pCallBack_.handleEvent(event, setupEvent.context);
			success = true;
		}else{
			// The message follows reqCommand_. A failed install has already set CMD_SETUPFAILED
			// above, so its failure text takes precedence. A command that matches no branch leaves
			// the message empty.
			String msg = "";
			if(reqCommand_ == REQ_COMMAND.CMD_UPDATE){
				msg = Utils.getString(R.string.exmobi_res_msg_updasucc);
			}else if(reqCommand_ == REQ_COMMAND.CMD_SETUP){
				msg = Utils.getString(R.string.exmobi_res_msg_instasucc);
			}else if(reqCommand_ == REQ_COMMAND.CMD_REMOVE){
				msg = Utils.getString(R.string.exmobi_res_msg_uninstasucc);
			}else if(reqCommand_ == REQ_COMMAND.CMD_SETUPFAILED){
				msg = Utils.getString(R.string.exmobi_res_msg_installfail);
			}
			final String s = msg;
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					AppManager.getInstance().updateAllWidget();

					String nextAction = "";
					// The next action depends on the calling screen. In an AppViewActivity, a pad
					// refreshes the desktop and closes the detail panel, while a phone closes the
					// activity. Desktop activities refresh their grid, and the demo app manager
					// does nothing. The welcome screen opens the specified app when one is set,
					// and any other context opens the app just installed.
					if (setupEvent.context instanceof AppViewActivity) {
						if (Global.isPAD) {
							if (DeskTopPadActivity.desktopInstance != null) {
								DeskTopPadActivity.desktopInstance.refreshDesktopGird();
								DeskTopPadActivity.desktopInstance.closeAppDetial();
							}
						} else {
							nextAction = "script:closeactivity";
						}
					} else if (setupEvent.context instanceof DeskTopActivity) {
						((DeskTopActivity) setupEvent.context).refreshDesktopGird();
					} else if (setupEvent.context instanceof DeskTopPadActivity) {
						((DeskTopPadActivity) setupEvent.context).refreshDesktopGird();
					}else if(setupEvent.context instanceof DemoAppManagerActivity){
						//no next action for the demo app manager
					}else if(setupEvent.context instanceof WelcomActivity
							&& Global.getGlobal().specifiedAppid_.length() > 0){
						nextAction = "script:desktop_openapp(" + Global.getGlobal().specifiedAppid_ + ")";
					}
					else
						nextAction = "script:desktop_openapp(" + setupEvent.appId + ")";
					String message = s;
					// The built-in feedback appears only when there is no external listener. A
					// background update shows a toast and clears the alert text.
					if(setupEvent.listener == null){
						if(setupEvent.isBgUpdateApp){
							Toast.makeText(setupEvent.context, Utils.getString(R.string.exmobi_srvmanager_appupdatesucess), Toast.LENGTH_SHORT).show();
							message = "";
						}
						
						AlertShowEvent show = new AlertShowEvent(
								UIbase.AlertType.ALERT_INFO,
								Utils.getString(R.string.exmobi_res_msg_tip),
								message,
								nextAction, "", null);
						WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
								.getInstance().getModule(Module.MODULE_WINMANAGER);
						// The alert is shown only when there is no active window and no window is
						// open.
						if(pWinManagerModule.activeWindowIndex_ < 0
								&& pWinManagerModule.getWindowsCount() <= 0)
							pWinManagerModule.showAlert(show.itype_, show.title_, show.msg_,
								show.nextaction_, null, "", GaeaMain.getContext(), false,setupEvent.appId);
					}
					}
			});
			// Posted as a separate runnable so the observers run after the widget and alert
			// runnable queued just before it on the same handler.
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					AppManager.getInstance().notifyObservers();
				}
			});
			// A listener gets onSuccess with install type 2 for a MobileArk update and 0
			// otherwise. In the callback branch above, the listener is not called.
			if(success && setupEvent.listener != null ){
				Utils.getOpenPageHander().post(new Runnable() {
					@Override
					public void run() {
						int installType = setupEvent.isMobileArkAPPUdate ? 2 : 0;
						setupEvent.listener.onSuccess(installType);
					}
				});
			}
		}
		return success;
	}
	
	/**
	 * Installs a native app straight into its final folder, with no temporary folder. On failure
	 * the app's folder under "nativeapps" is removed.
	 */
	public boolean  setupNativeAppProc(SrvManager srvManager,final android.content.Context context,String appId,boolean isDiffUpgradeApp,final String downloadAppPath){
		boolean success = false;
		String errInfo = "";
		
		if(isDiffUpgradeApp){
			success = differentialUpgrade(appId,true,downloadAppPath);
		}else{
			// The app id is lowercased for the folder name, so "Mail" is installed in
			// nativeapps/mail, the same folder the failure branch below deletes.
			success = setupService(appId.toLowerCase(),errInfo,true,downloadAppPath);
		}
		if(!success){
			reqCommand_ = REQ_COMMAND.CMD_SETUPFAILED;
			FileUtils.deleteFolder(new File(Utils.getSysFilePath("nativeapps", appId.toLowerCase())));
		}
		
		WinManagerModule pWinManagerModule = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if(pWinManagerModule.ncView_ != null){
			NetConnentView pView = pWinManagerModule.ncView_;
			pView.closeProgress();
		}
		
		if(Global.getGlobal().isDemo){
			String path = Utils.getAppIdFilePath(appId, "config.xml");
			AppDataInfo data = Utils.getAppDataInfo(path, GaeaMain.context_);
			if(data != null){
				data.isDemo_ = true;
				String xml = data.toXml();
				FileUtils.writeFile(path, xml);
			}
		}
		
		//创建apps数据库
		DataBaseManager.createInstance(context).createAppDataBase(appId);
		
		// Unlike setupAppProc, this method leaves success as it is after notifying the script
		// callback, so a failed install returns false.
		if(srvManager.pCallBack_ != null && CallBackManager.getInstance().isExist(srvManager.pCallBack_)){
			EventObj.CallBackEvent event = new EventObj.CallBackEvent();
			event.isSuccess_ = success;
			event.wParam_ = 100;
			srvManager.pCallBack_.handleEvent(event, context);
		}else{
			// Refreshes the native app widgets, tells the detail screen that the download finished
			// or refreshes the category screen, and then posts a system alert with the
			// download-success text and no next action.
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					NativeAppManger.getInstance().updateAllWidget();
					
					String nextAction = "";
					if(context instanceof NativeAppDetialActivity)
						((NativeAppDetialActivity)context).downloadCompleted();
					else if(context instanceof NativeCategoryDetailActivity)
						((NativeCategoryDetailActivity)context).refresh();
					AlertShowEvent show = new AlertShowEvent(UIbase.AlertType.ALERT_INFO,
							Utils.getString(R.string.exmobi_res_msg_tip),
							Utils.getString(R.string.exmobi_srvmanager_appdownloadsucess),
							nextAction, "", null);
					show.isSysAlert = true;
					show.isFaultAlert = false;
					EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
							show, context);
				}
			});
		}
		return success;
	}
	/**
	 * Handles the server's reply to a setup request. It chooses the app id and the context to use,
	 * may show a progress view, and then installs on a new thread. The package is routed to
	 * setupNativeAppProc or setupAppProc. If the installed app is the one in the active window,
	 * that window is told about the update or an install-failure alert is shown.
	 */
	public void processGetServiceRsp(final GaeaRspEvent response,final android.content.Context context){
		//take the app id from the request map when present
		String appid = response.hashMap_.get("appid");
		// An appid in the request map overrides the one in the response, and an empty one is
		// ignored.
		if ( appid != null && appid.length()>0)
			response.appid_ = appid;
		
		
		boolean isShowNetConnent = true;
		// A registered script callback can turn the progress view off through its
		// isShowSetupAppProgress flag.
		if(pCallBack_ != null && CallBackManager.getInstance().isExist(pCallBack_)){
			JSAppManager p = (JSAppManager)pCallBack_;
			isShowNetConnent = p.isShowSetupAppProgress;
		}
		final android.content.Context tempAct = GaeaMain.getTopActivity();
		//fall back to the given context when there is no top activity
		final android.content.Context activity = (tempAct != null) ? tempAct : context;
		final boolean isShowNetconnentCopy = isShowNetConnent;
		//check if it is a native app
		boolean isNativeApp = false;
		// A package counts as native when its "native" header ends with "1".
		if(response.hmHeader_.get("native") != null
				&& response.hmHeader_.get("native").endsWith("1"))
			isNativeApp = true;
		
		final WinManagerModule pWinManagerModule = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		// The progress view appears only when it exists, neither the script nor the response has
		// turned it off, and the response asks for SDK setup progress. A native app shows the
		// receiving-data state. Web apps show the setup state, and background updates are marked
		// BGappSetup.
		if(pWinManagerModule.ncView_ != null && isShowNetconnentCopy && response.isShowSDKStupAppProcess) 
		//show the progress bar
		{
			final boolean isNatvieApp_ = isNativeApp;
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					NetConnentView pView = pWinManagerModule.ncView_;
					pView.closeProgress();
					pWinManagerModule.showView_ = EventObj.ShowViewState.ShowNcView;
					pView.transactionID_ = -99999;
					pView.isCancel_ = false; //set the cancellable flag, true means can be canceled
					pView.iswhirling_ = true;
					if(isNatvieApp_)
						pView.showProgress(0,0,EventObj.NetStatus.RevcData, activity);
					else{
						if(response.isBgUpdateApp){
							pView.appState_ = EventObj.ShowViewState.BGappSetup;
							pView.showProgress(0,0,EventObj.NetStatus.SetupApp,activity);
						}else{
							pView.appState_ = EventObj.ShowViewState.showSetupApp;
							pView.showProgress(0,0,EventObj.NetStatus.SetupApp,activity);
						}
						
					}
				}
			});
		}
		final boolean isNativeApp_ = isNativeApp;
		//在此处再起一个线程
		new Thread() {
			@Override
			public void run() {
				String gettype = response.hmHeader_.get("gettype");
				String zipFilePath = response.tmpFilename_;
				if (zipFilePath == null || zipFilePath.length() <= 0)
					zipFilePath = Utils.getSysFilePath("tmp","appinfo.dat");
				boolean isAppDiffUpdate = false;
				// The response header must carry "gettype". The value "1" selects a differential
				// upgrade, and any other value a full install. A missing header throws inside this
				// thread.
				if(gettype.equalsIgnoreCase("1")) 
					isAppDiffUpdate = true;
				boolean success = false;
				if(isNativeApp_)
					success = setupNativeAppProc(SrvManager.this, activity, response.appid_, isAppDiffUpdate, response.tmpFilename_);
				else{
					SetupAppEvent setupEvent = new SetupAppEvent();
					setupEvent.srvManager = SrvManager.this;
					setupEvent.context = activity;
					setupEvent.appId = response.appid_;
					setupEvent.isDiffUpgradeApp = isAppDiffUpdate;
					setupEvent.isBgUpdateApp = response.isBgUpdateApp;
					setupEvent.downloadAppPath = response.tmpFilename_;
					setupEvent.listener = response.listener;
					setupEvent.isMobileArkAPPUdate = response.isMobileArkAPPUdate;
					setupEvent.recvBytes_ = response.recvBytes_;
					success = setupAppProc(setupEvent);
				}
				//notify the active window when the installed app is the running one
				if(pWinManagerModule.getActiveWindow() != null && pWinManagerModule.getActiveWindow().appId_.equals(response.appid_)){
					// Success, or the presence of a listener, tells the first page of the window
					// that the app was updated. It also exits the client when the app's info has
					// updaterestart set.
					if(success || response.listener != null) {
						Utils.openPageHander.post(new Runnable(){
							@Override
							public void run() {
								if (pWinManagerModule != null && pWinManagerModule.getActiveWindow() != null 
										&& pWinManagerModule.getActiveWindow().getFirstPage() != null)
									pWinManagerModule.getActiveWindow().getFirstPage().onAppUpdate();
								
							}
						});
						// This uses response.appid_, the id of the installed app.
						AppDataInfo appinfo = AppManager.getInstance().getAppinfoByAppId(response.appid_);
						if(appinfo != null && appinfo.updaterestart){
							Utils.openPageHander.post(new Runnable() {
								@Override
								public void run() {
									Utils.doExitApp(activity);
								}
							});
						}
					} else {
						// A failed install with no listener shows an alert whose action exits the
						// client. When a specified app id is set, the action and message use the
						// variant for an external app.
						String nextAction = "script:exitapp";
						String message = Utils.getString(R.string.exmobi_res_msg_appinstallfail);
						if(Global.getGlobal().specifiedAppid_.length() > 0){
							nextAction = "script:exit_";
							message = Utils.getString(R.string.exmobi_res_msg_appinstallfail_extapp);
						}
						
						AlertShowEvent show = new AlertShowEvent(
								UIbase.AlertType.ALERT_INFO,
								Utils.getString(R.string.exmobi_res_msg_tip),
								message,
								nextAction, "", null);
						pWinManagerModule.showAlert(show.itype_, show.title_, show.msg_, show.nextaction_, null, "", GaeaMain.getContext(),false,response.appid_);
					}
					
				}
					
				
				}
		}.start();
	
			
	

	}
	/**
	 * Requests a package for srvId (action "2") and records CMD_SETUP in reqCommand_. When
	 * differential updates are enabled and the app already has a MANIFEST.data, gettype "1" and
	 * that file's path ask for a diff. Otherwise gettype is "0". With differential updates
	 * disabled, no gettype key is added.
	 */
	public static void processSetupScript(String srvId, String version, boolean isBgUpdateApp){
		GaeaReqEvent event = new GaeaReqEvent("home_exmobi@welmerex", 5);
		if(event.hashMap_ == null)
			event.hashMap_ = new LinkeHashMap();
		reqCommand_ = REQ_COMMAND.CMD_SETUP;
		event.hashMap_.put("action", "2");
		event.hashMap_.put("appid", srvId);
		event.hashMap_.put("version", version);
		// For example, srvId "mail" with a manifest on disk gets gettype "1" and
		// "manifes.data.path" set to that file.
		if(Global.getGlobal().appdiffupdate_){
			//ask for a differential package when the app manifest is present
			String path = Utils.getAppIdFilePath(srvId, "MANIFEST.data");
			File fi = new File(path);
			if(fi.exists()){
				event.hashMap_.put("gettype", "1");
				event.hashMap_.put("manifes.data.path", path);
			}else{
				event.hashMap_.put("gettype", "0");
			}
		}
		event.isBgUpdateApp = isBgUpdateApp;
		EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER).aSend(Module.MODULE_CONNECT, event, GaeaMain.getContext());
	}
	/**
	 * Like processSetupScript, but it also sends "native" = "1" and the download url, and it never
	 * marks a background update. The manifest is looked up with getAppIdFilePath.
	 */
	public static void processNativeSetupScript(String srvId, String version, String url){
		GaeaReqEvent event = new GaeaReqEvent("home_exmobi@welmerex", 5);
		if(event.hashMap_ == null)
			event.hashMap_ = new LinkeHashMap();
		reqCommand_ = REQ_COMMAND.CMD_SETUP;
		event.hashMap_.put("action", "2");
		event.hashMap_.put("appid", srvId);
		event.hashMap_.put("version", version);
		event.hashMap_.put("native", "1");
		event.hashMap_.put("nativeurl", url);
		if(Global.getGlobal().appdiffupdate_){
			//ask for a differential package when the app manifest is present
			String path = Utils.getAppIdFilePath(srvId, "MANIFEST.data");
			File fi = new File(path);
			if(fi.exists()){
				event.hashMap_.put("gettype", "1");
				event.hashMap_.put("manifes.data.path", path);
			}else{
				event.hashMap_.put("gettype", "0");
			}
		}
		EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER).aSend(Module.MODULE_CONNECT, event, GaeaMain.getContext());
	}
	/**
	 * Unpacks the package into apps/<appid>, or nativeapps/<appid> for a native app. When no
	 * download path is given, the package is read from tmp/appinfo.dat. A nonzero result from
	 * unZipFile means failure. On success the zip is deleted, and a failed delete is only logged.
	 * errInfo is not written to.
	 */
	public static boolean setupService(String appid,String errInfo,boolean isNative,String downloadAppPath) {
		boolean res = false;
		String appidPath = Utils.getSysFilePath("apps", appid);
		String appFile = downloadAppPath;
		if(isNative)
			appidPath = Utils.getSysFilePath("nativeapps", appid);
		if(downloadAppPath == null || downloadAppPath.length() <= 0){
			appFile = Utils.getSysFilePath("tmp", "appinfo.dat");
		}
		int ret = FileUtils.unZipFile(appFile,appidPath+"/");
		if(ret != 0){
			res = false;
		}else{
			File fi = new File(appFile);
			if(fi.exists()){
				if(!fi.delete()){
					Log.e(tag, "setupService(): Can NOT delete file = " + appFile);
				}
			}
			res = true;
		}
		return res;
	}
	/**
	 * Opens an info page for each entry in localServices_ whose appid matches without regard to
	 * case. The page is built from markup placed under the "appinfo" key of the appinfo.uixml
	 * template. A null or empty appid does nothing, and a duplicate entry opens a second page.
	 */
	public void handleOpenAppInfo(String appid){
		if(appid == null || appid.length() <= 0)
			return;
		for(int i = 0; i < localServices_.size(); i++){
			AppDataInfo appInfo = localServices_.get(i);
			if(appInfo == null || !appInfo.appid_.equalsIgnoreCase(appid))
				continue;
			HashMap<String,String> data = new HashMap<String,String>();
			StringBuffer srvXml = new StringBuffer();
			int infoTopMargin = 0;
			int infoLeftMargin = 10;
			// Heights are given in dips and converted to pixels for the device.
			int centerimgHeight = Utils.changeDipToPx(50);
			int textHeight = Utils.changeDipToPx(25);
			srvXml.append("<body style=\"background-image:url(sys:res\\img\\desktopview\\center_desktopview.png)\">");
			srvXml.append("<div style=\"text-align:center\" >\r\n");
			srvXml.append("<div style=\"background-image:url(sys:res\\img\\applistview\\appinfobgheader_applistview.png);");
			srvXml.append("width:90%;height:10\" />");
			srvXml.append("<div style=\"background-image:url(sys:res\\img\\applistview\\appinfobg_applistview.png);");
			srvXml.append("width:90%;");
			srvXml.append("\" >\r\n");
			File fi = new File(appInfo.centerImage_);
			// A center image that is missing, has an empty path or has zero length is replaced by
			// the default image, and this change is written into the shared entry.
			if(!fi.exists() || appInfo.centerImage_.length() <= 0 || fi.length() <= 0){
				appInfo.centerImage_ = "sys:res\\img\\defaultmain_desktopview.png";
			}
			srvXml.append("<div style=\"width:90%;");
			srvXml.append("margin:" + infoTopMargin + " 0 0 " + infoLeftMargin + "; ");
			srvXml.append("\">\r\n");
			srvXml.append("<img src=\"" + appInfo.centerImage_ + "\" ");
			srvXml.append("style=\"");
			srvXml.append("width:80%;");
			srvXml.append("height:");
			srvXml.append(centerimgHeight);
			srvXml.append("\" />\r\n");
			srvXml.append("</div>\r\n");
			StringBuffer tempstr = new StringBuffer();
			tempstr.append(appInfo.date_).append("  ").append(appInfo.version_);
			srvXml.append("<div style=\"width:90%;");
			srvXml.append("margin:" + infoTopMargin + " 0 0 " + infoLeftMargin + "; ");
			srvXml.append("\">\r\n");
			srvXml.append("<div style=\"width:100%;");
			srvXml.append("height:" + textHeight);
			srvXml.append("\">\r\n");
			tempstr.delete(0, tempstr.length());
			tempstr.append(Utils.getString(R.string.exmobi_res_msg_appid)).append(":").append(appInfo.appid_);
			srvXml.append("<font style=\"color:#595959;margin:4 0 0 0;font-size:1em\">").append(tempstr).append("</font>\r\n");
			srvXml.append("</div>\r\n");
			// The client version, server version and size rows appear only when those values are
			// non-empty.
			if(appInfo.version_ != null && appInfo.version_.length() > 0){
				tempstr.delete(0, tempstr.length());
				tempstr.append(Utils.getString(R.string.exmobi_res_msg_versionclient)).append(":").append(appInfo.version_);
				srvXml.append("<div style=\"width:100%;");
				srvXml.append("height:" + textHeight);
				srvXml.append("\">\r\n");
				srvXml.append("<font style=\"color:#595959;margin:4 0 0 0;font-size:1em\">").append(tempstr).append("</font>\r\n");
				srvXml.append("</div>\r\n");
			}
			if(appInfo.serversion_ != null && appInfo.serversion_.length() > 0){
				tempstr.delete(0, tempstr.length());
				tempstr.append(Utils.getString(R.string.exmobi_res_msg_versionserver)).append(":").append(appInfo.serversion_);
				srvXml.append("<div style=\"width:100%;");
				srvXml.append("height:" + textHeight);
				srvXml.append("\">\r\n");
				srvXml.append("<font style=\"color:#595959;margin:4 0 0 0;font-size:1em\">").append(tempstr).append("</font>\r\n");
				srvXml.append("</div>\r\n");
			}
			if(appInfo.appSizeDescription_ != null && appInfo.appSizeDescription_.length() > 0){
				tempstr.delete(0, tempstr.length());
				tempstr.append(Utils.getString(R.string.exmobi_res_msg_size)).append(":").append(appInfo.appSizeDescription_);
				srvXml.append("<div style=\"width:100%;");
				srvXml.append("height:" + textHeight);
				srvXml.append("\">\r\n");
				srvXml.append("<font style=\"color:#595959;margin:4 0 0 0;font-size:1em\">").append(tempstr).append("</font>\r\n");
				srvXml.append("</div>\r\n");
			}
			tempstr.delete(0, tempstr.length());
			tempstr.append(Utils.getString(R.string.exmobi_res_msg_status)).append(":");
			// A status outside the five known ones leaves the status row as the label alone.
			if(appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.SETUPED){
				tempstr.append(Utils.getString(R.string.exmobi_res_msg_setuped));
			}else if(appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.NOTSETUP){
				tempstr.append(Utils.getString(R.string.exmobi_res_msg_notsetup));
			}else if(appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.NEEDUPDATE){
				tempstr.append(Utils.getString(R.string.exmobi_res_inter_needupdate));
			}else if(appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.LOCALSETUPED){
				tempstr.append(Utils.getString(R.string.exmobi_res_msg_localsetup));
			}else if(appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.HIGHVERSION){
				tempstr.append(Utils.getString(R.string.exmobi_res_msg_hightversion));
			}
			srvXml.append("<div style=\"width:100%;");
			srvXml.append("height:" + textHeight);
			srvXml.append("\">\r\n");
			srvXml.append("<font style=\"color:#595959;margin:4 0 0 0;font-size:1em\">").append(tempstr).append("</font>\r\n");
			srvXml.append("</div>\r\n");
			tempstr.delete(0, tempstr.length());
			tempstr.append(appInfo.description_);
			srvXml.append("<div style=\"width:100%;");
			srvXml.append("\">\r\n");
			srvXml.append("<font style=\"color:#595959;margin:4 0 0 0;font-size:1em\">").append(tempstr).append("</font>\r\n");
			srvXml.append("</div>\r\n");
			srvXml.append("</div>\r\n");
			srvXml.append("<div style=\"width:90%;");
			srvXml.append("margin:" + infoTopMargin + " 0 0 " + infoLeftMargin + "; ");
			srvXml.append("\">\r\n");
			// The buttons follow the status. SETUPED and LOCALSETUPED get remove. NOTSETUP gets
			// setup. NEEDUPDATE gets update and remove, and HIGHVERSION gets sync and remove. A
			// setup link joins id and server version with ".@%#*", so id "mail" and version "1.2"
			// give "script:srvmng.setup?id=mail.@%#*1.2".
			if(appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.SETUPED){
				srvXml.append("<div style=\"width:100%;text-align:center\" >");
				srvXml.append("<img src=\"sys:res\\img\\applistview\\remove_applistview.png\" style=\"width:40%\" ");
				srvXml.append("href=\"script:srvmng.remove?id=" + appInfo.appid_ + "\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
			}else if(appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.NOTSETUP){
				srvXml.append("<div style=\"width:100%;text-align:center\" >");
				srvXml.append("<img src=\"sys:res\\img\\applistview\\setup_applistview.png\" style=\"width:40%\" ");
				srvXml.append("href=\"script:srvmng.setup?id=" + appInfo.appid_ + ".@%#*" + appInfo.serversion_ + "\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
			}else if(appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.NEEDUPDATE){
				srvXml.append("<div style=\"width:50%;text-align:center\" >");
				srvXml.append("<img src=\"sys:res\\img\\applistview\\undate_applistview.png\" style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.setup?id=" + appInfo.appid_ + ".@%#*" + appInfo.serversion_ + "\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
				srvXml.append("<div style=\"width:50%;text-align:center\" >");
				srvXml.append("<img src=\"sys:res\\img\\applistview\\remove_applistview.png\" style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.remove?id=" + appInfo.appid_ + "\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
			}else if(appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.LOCALSETUPED){
				srvXml.append("<div style=\"width:100%;text-align:center\" >");
				srvXml.append("<img src=\"sys:res\\img\\applistview\\remove_applistview.png\" style=\"width:40%\" ");
				srvXml.append("href=\"script:srvmng.remove?id=" + appInfo.appid_ + "\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
			}else if(appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.HIGHVERSION){
				srvXml.append("<div style=\"width:50%;text-align:center\" >");
				srvXml.append("<img src=\"sys:res\\img\\applistview\\sync_applistview.png\" style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.setup?id=" + appInfo.appid_ + ".@%#*" + appInfo.serversion_ + "\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
				srvXml.append("<div style=\"width:50%;text-align:center\" >");
				srvXml.append("<img src=\"sys:res\\img\\applistview\\remove_applistview.png\" style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.remove?id=" + appInfo.appid_ + "\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
			}
			srvXml.append("</div>");
			srvXml.append("</div>\r\n");
			srvXml.append("<div style=\"background-image:url(sys:res\\img\\applistview\\appinfobgfooter_applistview.png);");
			srvXml.append("width:90%;height:10\" />");
			srvXml.append("<br/>");
			srvXml.append("</body>\r\n");
			// Every language setting, "EN" too, reads this template (none is named for English); the
			// info text above comes from the string resources.
			String path = Utils.getSysFilePath("sys", "appinfo.uixml");
			data.put("appinfo", srvXml.toString());
			String content = FileUtils.readTxtFile(path, data, GaeaMain.getContext());
			OpenPageEvent event = new OpenPageEvent();
			event.xhtml_ = content;
			event.target_ = 1;
			event.isNewWindow_ = false;
			// Sent with target 1 and page type 22. The list page in updateSrvMngList uses target 0
			// and type 21.
			event.pageType_ = 22;
			EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER).aSend(Module.MODULE_WINMANAGER, event, GaeaMain.getContext());
		}
	}
	/**
	 * Rebuilds both shared lists from disk and from the server reply, copies sizes, passes the
	 * server list to AppManager and closes the connection view. A missing or unparsable body
	 * leaves the server list empty, but the later steps still run.
	 */
	public void processSrvMngListRsp(GaeaRspEvent response){
		localServices_.clear();
		serverServices_.clear();
		Utils.getAllAppDataInfo(localServices_);
		DomElement root = null;
		boolean isError = false;
		if(response.body_ != null){
			String htmlBody = new String(response.body_);
			root = DomParser.parseXmlText(htmlBody);
		}
		if (root != null)		
		{	
			String name = root.getName();
			// A "fault" or "html" root clears the parsed app nodes, so the server list stays empty
			// while the later steps still run.
			if ("fault".equalsIgnoreCase(name) || "html".equalsIgnoreCase(name))//fault or html
				
			{
				isError = true;
			}
			
			ArrayList<DomElement> list = root.selectChildNodes("app");
			// If selectChildNodes returns null, the method returns at once, so sizes are not
			// copied, AppManager is not told and the view stays open.
			if(list == null) return;
			if(isError){
				list.clear();
			}
			for(int i = 0; i < list.size(); i++){
				DomElement Dom = list.get(i);
				if(Dom == null) continue;
				AppDataInfo serverAppDataInfo = Utils.getAppDataInfo(Dom, context_);
				serverAppDataInfo.serversion_ = serverAppDataInfo.version_;
				serverAppDataInfo.version_ = "";
				serverAppDataInfo.appSizeDescription_ = Dom.getAttribute("size");
				if(Global.getGlobal().isDemo){
					
					serverAppDataInfo.isDemo_ = true;
					
				}
				// Only entries with an empty appid are dropped. Unlike getAllAppInfo, the home app
				// is not filtered out here.
				if(serverAppDataInfo.appid_.length() > 0)
					serverServices_.add(serverAppDataInfo);
			}
		}
		getAllAppSize();
		AppManager.getInstance().handlerSrvList(serverServices_);
		WinManagerModule wmg = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if(wmg.ncView_ != null)
			wmg.ncView_.close();	
	}
	public static AppDataInfo getServiceInfoFromXml(DomElement node){
		return Utils.getAppDataInfo(node, GaeaMain.getContext());
	}

	public static ArrayList<AppDataInfo> getLocalServiceList() {
		ArrayList<AppDataInfo> services = new ArrayList<AppDataInfo>(0);
		try{
			AppDataInfo srvInfo;
			String curPath = Global.getFileRootPath() + "apps";
			File dir = new File(curPath);
			if(!dir.exists()) dir.mkdirs();

			File[] files = dir.listFiles();
			int i,subdirs;
			if(files == null) return services;
			subdirs = files.length;
			for(i = 0; i < subdirs; i++){
				File file = files[i];
				if(file.isDirectory()){
					String configFile;
					String path = file.getPath();
					if(path.endsWith(".")) continue;
					configFile = path + "/config.xml";
					String serviceXml = FileUtils.getFileInputString(configFile,null);
					if(serviceXml ==  null || serviceXml.length() <= 0)
						continue;
					DomElement root = DomParser.parseXmlText(serviceXml);

					if(root != null){

						srvInfo = getServiceInfoFromXml(root);
						// The DOM is released once the app info has been read from it.
						root.release();
						srvInfo.setupStatus_ = AppDataInfo.SETUP_STATUS.LOCALSETUPED;
						srvInfo.serversion_ = "";
						
						if(srvInfo != null && srvInfo.appid_.length() > 0 && !srvInfo.appid_.equals("home_exmobi@welmerex"))
							services.add(srvInfo);
					}
				}
			}
		}catch(Exception ex){
			
			Log.e(ex.getMessage());
		}
		return services;
		
	}
	public static enum REQ_COMMAND{
		CMD_SETUP,
		CMD_UPDATE,
		CMD_REMOVE,
		CMD_SETUPFAILED,
	}
	
	/**
	 * Lowercases the id before deleting, so "Mail" removes apps/mail.
	 */
	public static boolean processRemoveScript(String srvId){
		return removeService(srvId.toLowerCase());
	}
	
	/**
	 * Deletes apps/<srvId> and returns the result of FileUtils.deleteFolder. The id is used
	 * exactly as given.
	 */
	public static boolean removeService(final String srvId) {
		boolean res = false;
		String path = Utils.getSysFilePath("apps", srvId);
		File appsFile = new File(path);
		res = FileUtils.deleteFolder(appsFile);
		return res;
	}
	/**
	 * Reloads the local apps, copies sizes, merges with the server list and renders the list page.
	 * The "EN" language setting, which must match exactly, picks srvmng_en.uixml, and every other
	 * setting uses srvmng.uixml. The parameter hides the static context_ field.
	 */
	public static void updateSrvMngList(Context context_){
		localServices_.clear();
		Utils.getAllAppDataInfo(localServices_);//读取本地已安装应用
		getAllAppSize();
		String xml = compareLocalAppAndSeverApp(context_);
		
		HashMap<String,String> vars = new HashMap<String,String>();
		vars.put("appsinfo", xml);

		String seted = Global.getOaSetInfo().language_;
		String path;
		if (seted.equals("EN")){
			path = Utils.getSysFilePath("sys", "srvmng_en.uixml");
		}else{
			path = Utils.getSysFilePath("sys", "srvmng.uixml");
		}
		
		
		String content = FileUtils.readTxtFile(path,vars,context_);
		// The count is taken after the merge, so server-only apps count too. The "no apps" alert
		// appears only when both lists were empty.
		if(localServices_.size() == 0){
			AlertShowEvent msgevent = new AlertShowEvent(UIbase.AlertType.ALERT_INFO,Utils.getString(R.string.exmobi_res_msg_tip),
					Utils.getString(R.string.exmobi_res_msg_applistno),"","",null);
			EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER).aSend(Module.MODULE_WINMANAGER, msgevent, context_);
		}else{
			OpenPageEvent event = new OpenPageEvent();
			event.xhtml_ = content;
			event.target_ = 0;
			event.isNewWindow_ = false;
			event.pageType_ = 21;
			EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER).aSend(Module.MODULE_WINMANAGER, event, context_);
		}
	}
	/**
	 * Merges serverServices_ into localServices_ in the same way as the two-list getAllAppInfo,
	 * but skips null local entries and does not set islocal_. It then points localServices_ to a
	 * new list regrouped by status. From that list it renders markup with one appitem per app,
	 * plus a hidden popup menu whose id is the app's index.
	 */
	public static String compareLocalAppAndSeverApp(Context context){
		int i,j;
		for (i = 0; i < serverServices_.size(); i++) {
			AppDataInfo serverService = serverServices_.get(i);
			boolean isAppExist = false;
			for (j = 0; j < localServices_.size(); j++) {
				
				AppDataInfo localService = localServices_.get(j);
				if(localService == null)
					continue;
				if( serverService.appid_.equalsIgnoreCase(localService.appid_) ){
					isAppExist = true;
					int ret =Utils.compareVersion(serverService.serversion_,localService.version_);
					if(ret > 0){
						localService.setupStatus_ = AppDataInfo.SETUP_STATUS.NEEDUPDATE;
						localService.serversion_ = serverService.serversion_;
					}else if(ret < 0){
						localService.setupStatus_ = AppDataInfo.SETUP_STATUS.HIGHVERSION;
						localService.serversion_ = serverService.serversion_;
					}else{
						localService.setupStatus_ = AppDataInfo.SETUP_STATUS.SETUPED;
						localService.serversion_ = serverService.serversion_;
					}		
				}
			}
			if(!isAppExist){
				localServices_.add(serverService);
			}
		}
		for (i = 0; i < localServices_.size(); i++) {
			AppDataInfo localService = localServices_.get(i);
			boolean isAppExist = false;
			for (j = 0; j < serverServices_.size(); j++) {
				AppDataInfo serverService = serverServices_.get(j);
				if (localService != null && serverService.appid_.equalsIgnoreCase(localService.appid_) ) {
					isAppExist = true;
					break;
				}
			}
			if(localService != null) {
				if (!isAppExist) {
					localService.setupStatus_ = AppDataInfo.SETUP_STATUS.LOCALSETUPED;
					localService.serversion_ = "";
				}
			}
		}
		ArrayList<AppDataInfo> tempAppList = new ArrayList<AppDataInfo>();
		AppDataInfo appInfo = null;
		for(i = 0; i < localServices_.size(); i++){
			appInfo = localServices_.get(i);
			if(appInfo != null 
					&& appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.SETUPED)
				tempAppList.add(appInfo);
		}
		for(i = 0; i < localServices_.size(); i++){
			appInfo = localServices_.get(i);
			if(appInfo != null
					&& appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.LOCALSETUPED)
				tempAppList.add(appInfo);
		}
		for(i = 0; i < localServices_.size(); i++){
			appInfo = localServices_.get(i);
			if(appInfo != null 
					&& appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.HIGHVERSION)
				tempAppList.add(appInfo);
		}
		for(i = 0; i < localServices_.size(); i++){
			appInfo = localServices_.get(i);
			if(appInfo != null 
					&& appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.NEEDUPDATE)
				tempAppList.add(appInfo);
		}
		for(i = 0; i < localServices_.size(); i++){
			appInfo = localServices_.get(i);
			if(appInfo != null 
					&& appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.NOTSETUP)
				tempAppList.add(appInfo);
		}
		localServices_ = tempAppList;
	    // The popup margin and height are given as 5 and 55 dips and converted to pixels.
	    final int POPMENUMARGIN = 5;
		final int POPMENUHEIGHT = 55;
		int popMenuMargin = Utils.changeDipToPx(POPMENUMARGIN);
		int popMenuHeight = Utils.changeDipToPx(POPMENUHEIGHT);
		
		
		StringBuffer srvXml = new StringBuffer();
		srvXml.append("<body style=\"background-image:url(sys:res\\img\\center_desktopview.png);margin:0\">");
		
		for(i = 0; i < localServices_.size(); i++){
			appInfo = localServices_.get(i);
			
			
			// Missing or empty icon files are replaced by the default icons, and this change is
			// written into the shared entries.
			File iconFile = new File(appInfo.icon_);
			if(!iconFile.exists() || iconFile.length() <= 0){
				appInfo.icon_ = "sys:res\\img\\default_desktopview.png";
			}
			File selectIconFile = new File(appInfo.selecticon_);
			if(!selectIconFile.exists() || selectIconFile.length() <= 0){
				appInfo.selecticon_ = "sys:res\\img\\default_s_desktopview.png";
			} 
			//调整桌面一个应用显示，根据应用状态显示或隐藏菜单
			String id = String.valueOf(i);
			srvXml.append("<appitem appid=\"" + appInfo.appid_ + "\" ");
			srvXml.append("href=\"javascript:popMenu('" + id + "');\" />\r\n");
			srvXml.append("<div name=\"popmenu\" style=\"background-image:url(sys:res\\img\\popbg_applistview.png);display:none;text-valign:middle");
	        srvXml.append("height:" + popMenuHeight + "\" ");
	        srvXml.append("id=\"" + id + "\" >\r\n");
			// Each popup has three cells of 33%. NOTSETUP shows setup, a remove image with no
			// link, and info. NEEDUPDATE shows update, remove and info, and HIGHVERSION shows
			// sync, remove and info. SETUPED and LOCALSETUPED show a plain installed image, remove
			// and info.
			if(appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.NOTSETUP){
				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:" + popMenuMargin +" 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\setup_applistview.png\" style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.setup?id=" + appInfo.appid_ + ".@%#*" + appInfo.serversion_ + "\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:" + popMenuMargin + " 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\remove_d_applistview.png\" style=\"width:80%\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:" + popMenuMargin + " 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\info_applistview.png\"  style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.open?id=" + appInfo.appid_ + "\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
			}
			else if(appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.NEEDUPDATE){
				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:" + popMenuMargin + " 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\undate_applistview.png\" style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.setup?id=" + appInfo.appid_  + ".@%#*" + appInfo.serversion_ + "\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:" + popMenuMargin + " 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\remove_applistview.png\" style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.remove?id=" + appInfo.appid_ + "\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:" + popMenuMargin + " 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\info_applistview.png\"  style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.open?id=" + appInfo.appid_ + "\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
			}
			else if(appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.HIGHVERSION){
				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:" + popMenuMargin + " 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\sync_applistview.png\" style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.setup?id=" + appInfo.appid_  + ".@%#*" + appInfo.serversion_ + "\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:" + popMenuMargin + " 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\remove_applistview.png\" style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.remove?id=" + appInfo.appid_ + "\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:" + popMenuMargin + " 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\info_applistview.png\"  style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.open?id=" + appInfo.appid_ + "\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
			}
			else if(appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.LOCALSETUPED
					|| appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.SETUPED){
				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:" + popMenuMargin + " 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\setuped_applistview.png\" style=\"width:80%\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:" + popMenuMargin + " 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\remove_applistview.png\" style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.remove?id=" + appInfo.appid_ + "\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
				srvXml.append("<div style=\"width:33%;text-align:center;vertical-align:middle;");
				srvXml.append("margin:" + popMenuMargin + " 0 0 0");
				srvXml.append("\">\r\n");
				srvXml.append("<img src=\"sys:res\\img\\info_applistview.png\"  style=\"width:80%\" ");
				srvXml.append("href=\"script:srvmng.open?id=" + appInfo.appid_ + "\" ");
				srvXml.append("/>");
				srvXml.append("</div>");
			}
			srvXml.append("</div>\r\n");
		}
		srvXml.append("</body>\r\n");
		return srvXml.toString();
	}
	/**
	 * Does the same merge and regrouping as compareLocalAppAndSeverApp, without the markup. It
	 * returns the new list, which is also stored in localServices_.
	 */
	public ArrayList<AppDataInfo> getLocalAppAndSeverApp(Context context){
		int i,j;
		for (i = 0; i < serverServices_.size(); i++) {
			AppDataInfo serverService = serverServices_.get(i);
			boolean isAppExist = false;
			for (j = 0; j < localServices_.size(); j++) {
				AppDataInfo localService = localServices_.get(j);
				if(localService == null)
					continue;
				if( serverService.appid_.equalsIgnoreCase(localService.appid_) ){
					isAppExist = true;
					int ret =Utils.compareVersion(serverService.serversion_,localService.version_);
					if(ret > 0){
						localService.setupStatus_ = AppDataInfo.SETUP_STATUS.NEEDUPDATE;
						localService.serversion_ = serverService.serversion_;
					}else if(ret < 0){
						localService.setupStatus_ = AppDataInfo.SETUP_STATUS.HIGHVERSION;
						localService.serversion_ = serverService.serversion_;
					}else{
						localService.setupStatus_ = AppDataInfo.SETUP_STATUS.SETUPED;
						localService.serversion_ = serverService.serversion_;
					}
				}
			}
			if(!isAppExist){
				localServices_.add(serverService);
			}
		}
		for (i = 0; i < localServices_.size(); i++) {
			AppDataInfo localService = localServices_.get(i);
			boolean isAppExist = false;
			for (j = 0; j < serverServices_.size(); j++) {
				AppDataInfo serverService = serverServices_.get(j);
				if (localService != null && serverService.appid_.equalsIgnoreCase(localService.appid_) ) {
					isAppExist = true;
					break;
				}
			}
			if(localService != null) {
				if (!isAppExist) {
					localService.setupStatus_ = AppDataInfo.SETUP_STATUS.LOCALSETUPED;
					localService.serversion_ = "";
				}
			}
		}
		ArrayList<AppDataInfo> tempAppList = new ArrayList<AppDataInfo>();
		AppDataInfo appInfo = null;
		for(i = 0; i < localServices_.size(); i++){
			appInfo = localServices_.get(i);
			if(appInfo != null 
					&& appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.SETUPED)
				tempAppList.add(appInfo);
		}
		for(i = 0; i < localServices_.size(); i++){
			appInfo = localServices_.get(i);
			if(appInfo != null
					&& appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.LOCALSETUPED)
				tempAppList.add(appInfo);
		}
		for(i = 0; i < localServices_.size(); i++){
			appInfo = localServices_.get(i);
			if(appInfo != null 
					&& appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.HIGHVERSION)
				tempAppList.add(appInfo);
		}
		for(i = 0; i < localServices_.size(); i++){
			appInfo = localServices_.get(i);
			if(appInfo != null 
					&& appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.NEEDUPDATE)
				tempAppList.add(appInfo);
		}
		for(i = 0; i < localServices_.size(); i++){
			appInfo = localServices_.get(i);
			if(appInfo != null 
					&& appInfo.setupStatus_ == AppDataInfo.SETUP_STATUS.NOTSETUP)
				tempAppList.add(appInfo);
		}
		localServices_ = tempAppList;
		return localServices_;
	}
	/**
	 * Shows the removal progress view and, only when AppManager knows srvId, removes the app on a
	 * new thread. That thread then reports the result, tells the server, and deletes the app's
	 * database and messages. When AppManager has no entry for the app, no thread starts and false
	 * is returned.
	 */
	public static boolean processUnloadScript(final String srvId,final String srvVersion,
			final Context context, final Function onRemoveAppCallBack_, final boolean isbackground){
		boolean ret = false;
		WinManagerModule pWinManagerModule = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		//显示ProgressBAR
		if(pWinManagerModule.ncView_ != null){
			NetConnentView pView = pWinManagerModule.ncView_;
			pView.closeProgress();
			pWinManagerModule.showView_ = EventObj.ShowViewState.ShowNcView;
			pView.transactionID_ = -99999;
			pView.isCancel_ = false; //set the cancellable flag, true means can be canceled
			pView.iswhirling_ = true;
			pView.appState_ = EventObj.ShowViewState.showRemoveApp;
			pView.showProgress(0,0,EventObj.NetStatus.ConnectServer, context);
		}
		AppDataInfo info = AppManager.getInstance().getAppinfoByAppId(srvId);
		if (info != null) {
		new Thread(){
			public void run(){
				// The removal runs with isUnload true, so the app's database file is deleted as
				// well. The result goes into the static res.
				res = removeService(srvId,true,onRemoveAppCallBack_);
				// The else branches pair as follows. In the foreground a failure shows an alert,
				// and a success refreshes the desktop and shows a success alert. In the background
				// only the widgets are refreshed.
				if (!isbackground)
				if(!res){
					//删除应用失败，提示信息框
					Utils.openPageHander.post(new Runnable(){
							@Override
							public void run() {
								Utils.showSysAlertInfo(UIbase.AlertType.ALERT_INFO, Utils.getString(R.string.exmobi_res_msg_uninstafail), Utils.getString(R.string.exmobi_res_msg_tip), "", context);
								
							}});
					
				}else{
					Utils.openPageHander.post(new Runnable(){
						@Override
						public void run() {
							String nextAction = "";
							AppManager.getInstance().updateAllWidget();
							// On a pad, an AppViewActivity refreshes the desktop and closes the
							// detail panel. On a phone its next action closes the activity.
							if (context instanceof AppViewActivity) {
								if (Global.isPAD) {
									if (DeskTopPadActivity.desktopInstance != null) {
										DeskTopPadActivity.desktopInstance
												.refreshDesktopGird();
										DeskTopPadActivity.desktopInstance
												.closeAppDetial();
									}
								} else{
									nextAction = "script:closeactivity";
								}
							} else if (context instanceof DeskTopActivity) {
								((DeskTopActivity) context).refreshDesktopGird();
							} else if (context instanceof DeskTopPadActivity) {
								((DeskTopPadActivity) context)
										.refreshDesktopGird();
							}
							AlertShowEvent show = new AlertShowEvent(UIbase.AlertType.ALERT_INFO,
									Utils.getString(R.string.exmobi_res_msg_tip),
									Utils.getString(R.string.exmobi_res_msg_removesuccess),
									nextAction, "", null);
							WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
									.getInstance().getModule(Module.MODULE_WINMANAGER);
							pWinManagerModule.showAlert(show.itype_, show.title_, show.msg_,
									show.nextaction_, null, "", context, false,"");
							
						}});
				}else{
					Utils.openPageHander.post(new Runnable(){
						@Override
						public void run() {
							AppManager.getInstance().updateAllWidget();
						}});
				}
							
				// The progress view is closed after the result UI has been queued.
				WinManagerModule pWinManagerModule = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
				if(pWinManagerModule.ncView_ != null){
					NetConnentView pView = pWinManagerModule.ncView_;
					pView.closeProgress();
				}
				//notify the server that the app was uninstalled
				OaSetInfo oaset = Global.getOaSetInfo();
				HttpRequestEvent event = new HttpRequestEvent();
				event.apn_ = oaset.apn_;
				event.reqMethod_ = Http.HttpMethod.POST;
				// The uninstall notice goes to the BCS url when isNewServer_ is set, and to the
				// management url otherwise.
				if(oaset.isNewServer_)
					event.severUrl_ = Global.getGlobal().getBcsServerUrl();
				else{
				event.severUrl_ = Global.getGlobal().getMngServerUrl();
				}
				Utils.setHttpCommonHeader(event.httpHeader_,true,false);
				event.httpHeader_.put("cmd", "UNINSTALLAPP");
				event.httpHeader_.put("appid", srvId);
				event.httpHeader_.put("Accept-Encoding", "gzip");
				
				event.httpHeader_.put("dpi", Global.getGlobal().getDeviceDPI());
				event.httpHeader_.put("devicetype", Global.getGlobal().getDeviceType());
				
				event.srcModule_ = 5;
				EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, event,GaeaMain.getContext());
				//删除该应用的数据库
				DataBaseManager.createInstance(context).removeAppDataBase(srvId);
				// The app's messages are deleted after the database is removed.
				Services.docMng.deleteMessagebyAppId(srvId);
			}
		}.start();
			ret = res;
		}
		return ret;
	}
	/**
	 * Removes an app on a new thread. When a server url is configured, an UNINSTALLAPP request is
	 * posted first. With no url, only the local removal runs. The app's messages are deleted in
	 * both cases.
	 */
	public void removeApp(final String appid,final Context context,final ExecuteScriptEvent request){
		new Thread() {
			@Override
			public void run() {
				OaSetInfo oaset = Global.getOaSetInfo();
				HttpRequestEvent event = new HttpRequestEvent();
				event.apn_ = oaset.apn_;
				event.reqMethod_ = Http.HttpMethod.POST;
				if(oaset.isNewServer_)
					event.severUrl_ = Global.getGlobal().getBcsServerUrl();
				else{
				event.severUrl_ = Global.getGlobal().getMngServerUrl();
				}
				if(event.severUrl_ == null || event.severUrl_.length() <= 0)
					removeAppProc(appid,context, request);
				else{
					Utils.setHttpCommonHeader(event.httpHeader_,true,false);
					event.httpHeader_.put("cmd", "UNINSTALLAPP");
					event.httpHeader_.put("appid", appid);
					event.srcModule_ = 5;
					EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, event,context);
					removeAppProc(appid,context, request);
				}
				Services.docMng.deleteMessagebyAppId(appid);
			}
		}.start();
	}
	
	/**
	 * Deletes the app folder and the app's database, then reports the result. A registered script
	 * callback gets wParam_ 101. Otherwise a failure with no listener shows an alert, the progress
	 * view closes, and a listener gets onSuccess(1) or onError(1, -1). On that second path request
	 * must not be null.
	 */
	public void removeAppProc(String appid,Context context,final ExecuteScriptEvent request){
		boolean success = false;
		success = processRemoveScript(appid);
		if(pCallBack_ != null && CallBackManager.getInstance().isExist(pCallBack_)){
			EventObj.CallBackEvent event = new EventObj.CallBackEvent();
			event.isSuccess_ = success;
			event.wParam_ = 101;
			// The database is removed before the callback runs, so the callback sees the data
			// already gone.
			DataBaseManager.createInstance(context).removeAppDataBase(appid);//删除应用之后，同时删除应用的数据。
			pCallBack_.handleEvent(event, context);
		}else{
			if (!success && request.listener == null) {
				String msg = Utils.getString(R.string.exmobi_res_msg_uninstafail);
				AlertShowEvent event = new AlertShowEvent(UIbase.AlertType.ALERT_INFO,
						Utils.getString(R.string.exmobi_res_msg_tip),
						msg, "", "", null);
				EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event,context);
			}
			WinManagerModule pWinManagerModule = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
			//关闭ProgressBAR
			if(pWinManagerModule.ncView_ != null){
				NetConnentView pView = pWinManagerModule.ncView_;
				pView.closeProgress();
			}
			DataBaseManager.createInstance(context).removeAppDataBase(appid);
			if(success && request.listener != null){
				Utils.getOpenPageHander().post(new Runnable() {
					@Override
					public void run() {
						request.listener.onSuccess(1);
					}
				});
			}else if(!success && request.listener != null){
				Utils.getOpenPageHander().post(new Runnable() {
					@Override
					public void run() {
						request.listener.onError(1, -1);
					}
				});
			}
		}
	}
	/**
	 * Clears the app's theme preference, deletes apps/<srvId>/ when it is a folder and, if
	 * isUnload is set, deletes data/db/<srvId>.db3. It returns true in every case, and whether a
	 * folder was removed is kept in isRemoveAppSuccess_.
	 */
	public static boolean removeService(String srvId,boolean isUnload, Function onRemoveAppCallBack_) {
		ActivityUtil.removePreference(GaeaMain.getContext(), "apptheme_themeid_"
				+ srvId);
		boolean res = true;
		isRemoveAppSuccess_ = false;
		jsOnRemoveAppCallBack_ = onRemoveAppCallBack_;
		
		String folderPath = Global.getFileRootPath() + "apps";
		folderPath = folderPath + "/"+ srvId + "/";
		File folder = new File(folderPath);
		if(folder.isDirectory()) {
			FileUtils.deleteFolder(folder);
			isRemoveAppSuccess_ = true;
		}
		
		if(isUnload){
			String appDatePath = Global.getFileRootPath() + "data/db/" + srvId + ".db3";
			FileUtils.deleteFile(appDatePath);
		}
		return res;
	}
	/**
	 * Applies a differential package. It unpacks into a fresh tmp/tmp<appid>/ folder and reads the
	 * diff.xml there. The add and remove entries are applied and checked, with a second full
	 * attempt if the first fails. MANIFEST.data and config.xml are copied last, and the temporary
	 * folder is removed. A failed unzip returns false at once.
	 */
	public static boolean differentialUpgrade(String appid, boolean isNative, String downloadAppPath){
		boolean res = true;
		StringBuffer s = new StringBuffer();
		// For appid "mail" the folder is "tmpmail/" and the diff file is "tmpmail//diff.xml", both
		// resolved under "tmp".
		s.append("tmp").append(appid).append("/");
		String tmpforder = Utils.getSysFilePath("tmp", s.toString());
		s.append("/diff.xml");
		String diffPath = Utils.getSysFilePath("tmp", s.toString());
		File temp = new File(tmpforder);
		if(temp.exists())
			FileUtils.deleteFolder(temp);
		String appFile = downloadAppPath;
		int ret = FileUtils.unZipFile(appFile, tmpforder);
		if(ret != 0)
			return false;
		int updateCount = 0;
		DomElement root = DomParser.parseXmlFile(diffPath, GaeaMain.getContext());
		ArrayList<String> addPathList = new ArrayList<String>();
		if(root != null){
			//apply the diff, trying a second time if the check fails
			for(; updateCount < 2; updateCount++){
				res = processUpdateFile(root, appid, isNative, addPathList);
				if(res)
					res = isNative ? checkNativeAddedFiles(appid, addPathList) : getAppManifestDataAndCheckFile(appid, addPathList);
				if(res)
					break;
			}
			if(res){
				// The manifest and config are copied only when the package holds them, and res
				// then takes the result of the last copy made.
				String mainFilePath = Utils.getSysFilePath("data/tmp/tmp" + appid, "MANIFEST.data");
				String deskPath = Utils.getAppIdFilePath(appid, "MANIFEST.data");
				if(isNative)
					deskPath = Utils.getNativeAppIdFilePath(appid, "MANIFEST.data");
				File f = new File(mainFilePath);
				if(f.exists())
					res = FileUtils.copyFile(mainFilePath, deskPath);
				String configFilePath = Utils.getSysFilePath("data/tmp/tmp" + appid, "config.xml");
				String deskconfigPath = Utils.getAppIdFilePath(appid, "config.xml");
				if(isNative)
					deskconfigPath = Utils.getNativeAppIdFilePath(appid, "config.xml");
				File file = new File(configFilePath);
				if(file.exists())
					res = FileUtils.copyFile(configFilePath, deskconfigPath);
			}
		}else{
			res = false;
		}
		File fi = new File(tmpforder);
		if(fi.exists())
			FileUtils.deleteFolder(fi);
		return res;
	}
	/**
	 * Runs each child of the diff root in order. An "add" element copies the file at its path from
	 * the temporary folder into the app, or makes a folder when filetype is "dir". Every other
	 * element deletes a file at that path. The first failure or unsafe path returns false, leaving
	 * the changes made so far in place.
	 */
	private static boolean processUpdateFile(DomElement root, String appid, boolean isNative, ArrayList<String> addPathList){
		boolean res = true;
		if(root == null)
			return res;
		for(int i = 0; i < root.childElements_.size(); i++){
			DomElement el = root.childElements_.get(i);
			String name = el.getName();
			String filetype = el.getAttribute("filetype");
			boolean isForder = false;
			if(filetype.equalsIgnoreCase("dir"))
				isForder = true;
			String filepath = el.getText();
			//MANIFEST.data and config.xml are copied after all other files
			if(filepath.equals("/MANIFEST.data") || filepath.equals("/config.xml")){
				Log.d("differentialUpgrade==", filepath);
				continue;
			}
			if(!isWithinAppFolder(filepath))
				return false;
			if(name.equalsIgnoreCase("add")){
				String srcPath = Utils.getSysFilePath("data/tmp/tmp" + appid, filepath).replaceAll("//", "/");
				String destPath = Utils.getAppIdFilePath(appid, filepath);
				if(isNative)
					destPath = Utils.getNativeAppIdFilePath(appid, filepath);
				destPath = destPath.replaceAll("//", "/");
				File destFile = new File(destPath);
				// The path is recorded before the copy, so the check afterwards also covers
				// entries whose source was missing.
				addPathList.add(filepath);
				File srcFile = new File(srcPath);
				// An existing destination file is deleted only when the package actually holds a
				// replacement.
				if(destFile.isFile() && destFile.exists() && srcFile.exists()){
					res = FileUtils.deleteFile(destPath);
					if(!res)
						return false;
				}
				if(srcFile.exists()){
					if(isForder){
						if(!destFile.exists() && !destFile.mkdirs())
							return false;
					}else{
						// When the parent folder is missing, it is created together with an empty
						// file before the copy.
						if(!destFile.exists() && destFile.getParentFile() != null
								&& !destFile.getParentFile().exists()){
							File parentFile = destFile.getParentFile();
							res = parentFile.mkdirs();
							if(!res)
								return res;
							try {
								res = destFile.createNewFile();
							} catch (IOException e) {
								res = false;
								Log.e(e.getMessage());
								return res;
							}
						}
						if(!FileUtils.copyFile(srcPath, destPath))
							return false;
					}
				}
			}else{
				String destPath = Utils.getAppIdFilePath(appid, filepath);
				if(isNative)
					destPath = Utils.getNativeAppIdFilePath(appid, filepath);
				destPath = destPath.replaceAll("//", "/");
				// Only files are deleted, so a folder named in a remove entry is left as it is.
				File fi = new File(destPath);
				if(fi.exists() && fi.isFile() && !FileUtils.deleteFile(destPath))
					return false;
			}
		}
		return res;
	}
	/**
	 * Walks the path parts split on "/" or "\" and tracks the depth. A ".." that would go above
	 * the app folder rejects the path, and empty parts and "." are ignored. "a/../../b" gives
	 * depth 1, 0, then -1, so it returns false. "/img/../x.png" gives 1, 0, 1, so it returns true.
	 * A null path returns false.
	 */
	private static boolean isWithinAppFolder(String relPath){
		if(relPath == null)
			return false;
		int depth = 0;
		for(String part : relPath.split("[/\\\\]")){
			if(part.equals("..")){
				if(--depth < 0)
					return false;
			}else if(part.length() > 0 && !part.equals(".")){
				depth++;
			}
		}
		return true;
	}
	/**
	 * Returns false as soon as any added path is missing under the app folder. Paths are
	 * resolved with getAppIdFilePath; native apps are checked by checkNativeAddedFiles.
	 */
	private static boolean getAppManifestDataAndCheckFile(String appid, ArrayList<String> addPathList){
		boolean res = true;
		for(String filePath : addPathList){
			String path = Utils.getAppIdFilePath(appid, filePath);
			// A path that resolves to an empty string is skipped rather than counted as missing.
			if(!StringUtils.isNotEmpty(path))
				continue;
			File file = new File(path);
			if(!file.exists()){
				Log.e("============", " path: " + filePath);
				res = false;
				break;
			}
		}
		return res;
	}
	/**
	 * Does the same check as getAppManifestDataAndCheckFile but resolves paths under the native
	 * app folder. A path that resolves to an empty string counts as present.
	 */
	private static boolean checkNativeAddedFiles(String appid, ArrayList<String> addPathList){
		for(String filePath : addPathList){
			String path = Utils.getNativeAppIdFilePath(appid, filePath);
			if(StringUtils.isNotEmpty(path) && !new File(path).exists()){
				Log.e("============", " path: " + filePath);
				return false;
			}
		}
		return true;
	}
}
