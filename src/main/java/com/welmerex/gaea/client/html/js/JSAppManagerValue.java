/*
 * Script-facing AppManager object. The two-argument constructor creates a JSAppManager bound to
 * the window's page, and the property pairs expose that manager's callbacks and progress flags.
 * startGetApps posts an HTTP request to module 1, while startSetupApp and startRemoveApp post
 * script commands to module 2. Each start call clears its success flag and registers the manager
 * with CallBackManager, and the replies arrive through the manager's handleEvent. Scripts then
 * poll the success functions or wait for a callback, and read applicationInfos or
 * applicationJsonInfos, which are rebuilt from allApps_ on every read.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.HttpRequestEvent;
import com.welmerex.gaea.client.core.logic.LogicManagerModule;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.util.ArrayList;

import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSAppManagerValue extends ScriptableObject {
	
	/**
	 * Created only by the two-argument constructor; the no-argument one leaves it null, so every
	 * accessor that uses it needs the other constructor.
	 */
	private JSAppManager manager_;
	
	public JSAppManagerValue() {
		super();
	}
	
	public JSAppManagerValue(JSWindowValue glob, Object[] args) {
		super();
		this.glob_ = glob;
		
		manager_=new JSAppManager();
		// Gives the manager the page it checks before invoking any callback.
		manager_.page_ = glob_.getPageWindow();
	}
	
	@Override
	public String getClassName() {
		return "AppManager";
	}
	
	public String jsGet_objName(){
		return "appmanager";
	}
	public Function jsGet_onGetAppsCallback(){
		return manager_.onGetAppsCallback;
	}
	
	public void  jsSet_onGetAppsCallback(org.mozilla.javascript.Function onGetAppsCallback){  
		this.manager_.onGetAppsCallback=onGetAppsCallback;
	}  
	
	public Function jsGet_onSetupAppCallback(){
		return manager_.onSetupAppCallback;
	}
	
	public void  jsSet_onSetupAppCallback(org.mozilla.javascript.Function onSetupAppCallback){  
		this.manager_.onSetupAppCallback=onSetupAppCallback;
	}  
	
	public Function jsGet_onRemoveAppCallback(){
		return manager_.onRemoveAppCallback;
	}
	
	public void  jsSet_onRemoveAppCallback(org.mozilla.javascript.Function onRemoveAppCallback){  
		this.manager_.onRemoveAppCallback=onRemoveAppCallback;
	}  
	
	public boolean jsGet_isGetAppsShowProgress(){
		return manager_.isShowAppProgress;
	}
	
	public void jsSet_isGetAppsShowProgress(boolean isGetAppsShowProgress){
		this.manager_.isShowAppProgress=isGetAppsShowProgress;
	}
	
	public boolean jsGet_isSetupAppShowProgress(){
		return manager_.isShowSetupAppProgress;
	}
	
	public void jsSet_isSetupAppShowProgress(boolean isSetupAppShowProgress){
		this.manager_.isShowSetupAppProgress=false;
	}
	
	public boolean jsGet_isRemoveAppShowProgress(){
		return manager_.isShowRemoveAppProgress;
	}
	
	public void jsSet_isRemoveAppShowProgress(boolean isRemoveAppShowProgress){
		this.manager_.isShowRemoveAppProgress=isRemoveAppShowProgress;
	}
	
	public Object jsGet_applicationInfos(){
		// Builds a new array on every read, wrapping each AppDataInfo in a fresh
		// JSApplicationValue. If an exception is thrown, it is logged and the elements built so
		// far are returned.
		ArrayList<Object> jsApplicationValues = new ArrayList<Object>();
		try {
			ArrayList<AppDataInfo>  Widgets=this.manager_.allApps_;
			for(int i=0;i<Widgets.size();i++){
				JSApplicationValue jsApplicationValue=new JSApplicationValue();
				jsApplicationValue.info_=Widgets.get(i);
		    	jsApplicationValues.add(jsApplicationValue);
		    }
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		
	    return new NativeArray(jsApplicationValues);
	}
	
	/**
	 * Values are written as JSON strings, escaped as org.json does, so a quote, backslash or newline
	 * in any field reads back unchanged.
	 */
	public Object jsGet_applicationJsonInfos(){
		// The JSON is built by hand: one object per app inside {"applist":[...]}, with every
		// value, including flags and sizes, emitted as a quoted string. For example, two apps give
		// {"applist":[{...},{...}]}, with no comma after the last index, and an empty list gives
		// {"applist":[]}.
		StringBuffer mJSONInfo = new StringBuffer();
		try {
			ArrayList<AppDataInfo>  Widgets=this.manager_.allApps_;
			mJSONInfo.append("{\"applist\":[");
			for(int i=0;i<Widgets.size();i++){
				JSApplicationValue jsApplicationValue=new JSApplicationValue();
				jsApplicationValue.info_=Widgets.get(i);
				mJSONInfo.append("{");
				mJSONInfo.append("\"objName\":"+JSONObject.quote(String.valueOf(jsApplicationValue.jsGet_objName()))+",");
				mJSONInfo.append("\"status\":"+JSONObject.quote(String.valueOf(jsApplicationValue.jsGet_status()))+",");
				mJSONInfo.append("\"accessCertificate\":"+JSONObject.quote(String.valueOf(jsApplicationValue.jsGet_accessCertificate()))+",");
				mJSONInfo.append("\"appid\":"+JSONObject.quote(String.valueOf(jsApplicationValue.jsGet_appid()))+",");
				mJSONInfo.append("\"appname\":"+JSONObject.quote(String.valueOf(jsApplicationValue.jsGet_appname()))+",");
				mJSONInfo.append("\"date\":"+JSONObject.quote(String.valueOf(jsApplicationValue.jsGet_date()))+",");
				mJSONInfo.append("\"description\":"+JSONObject.quote(String.valueOf(jsApplicationValue.jsGet_description()))+",");
				mJSONInfo.append("\"homepageSrc\":"+JSONObject.quote(String.valueOf(jsApplicationValue.jsGet_homepageSrc()))+",");
				mJSONInfo.append("\"iconLogo\":"+JSONObject.quote(String.valueOf(jsApplicationValue.jsGet_iconLogo()))+",");
				mJSONInfo.append("\"iconMain\":"+JSONObject.quote(String.valueOf(jsApplicationValue.jsGet_iconMain()))+",");
				mJSONInfo.append("\"iconSelectedLogo\":"+JSONObject.quote(String.valueOf(jsApplicationValue.jsGet_iconSelectedLogo()))+",");
				mJSONInfo.append("\"localVersion\":"+JSONObject.quote(String.valueOf(jsApplicationValue.jsGet_localVersion()))+",");
				mJSONInfo.append("\"serverVersion\":"+JSONObject.quote(String.valueOf(jsApplicationValue.jsGet_serverVersion()))+",");
				mJSONInfo.append("\"size\":"+JSONObject.quote(String.valueOf(jsApplicationValue.jsGet_size()))+",");
				mJSONInfo.append("\"type\":"+JSONObject.quote(String.valueOf(jsApplicationValue.jsGet_type()))+",");
				mJSONInfo.append("\"vendorEmail\":"+JSONObject.quote(String.valueOf(jsApplicationValue.jsGet_vendorEmail()))+",");
				mJSONInfo.append("\"vendorUrl\":"+JSONObject.quote(String.valueOf(jsApplicationValue.jsGet_vendorUrl()))+",");
				mJSONInfo.append("\"accessCamera\":"+JSONObject.quote(String.valueOf(jsApplicationValue.jsGet_accessCamera()))+",");
				mJSONInfo.append("\"accessGps\":"+JSONObject.quote(String.valueOf(jsApplicationValue.jsGet_accessGps()))+",");
				mJSONInfo.append("\"accessNetwork\":"+JSONObject.quote(String.valueOf(jsApplicationValue.jsGet_accessNetwork())));
				mJSONInfo.append("}");
				if(i != Widgets.size()-1){
					mJSONInfo.append(",");
				}
		    }
			mJSONInfo.append("]}");
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		
		return mJSONInfo.toString();
	}
	
	public void jsFunction_startGetApps(){
		 // The manager is registered before posting so the reply can be routed back to it.
		 CallBackManager.getInstance().put(this.manager_); 
		 
		 HttpRequestEvent evt = new HttpRequestEvent();
		 OaSetInfo oaSet = Global.getOaSetInfo();
		 evt.apn_ = oaSet.apn_;
		 // isNewServer_ chooses which of the two Global server URLs receives the list request.
		 if( oaSet.isNewServer_ ){
			 evt.severUrl_ = Global.getGlobal().getBcsServerUrl();
		 }else{
			 evt.severUrl_ = Global.getGlobal().getMngServerUrl();
		 }
		 Utils.setHttpCommonHeader(evt.httpHeader_,true,true);
		 evt.httpHeader_.put("cmd", "GETAPPLIST");
		 evt.httpHeader_.put("pagesize",-1);
		 evt.httpHeader_.put("pagenumber",-1);
		 evt.httpHeader_.put("Accept-Encoding", "gzip");
		 evt.httpHeader_.put("appid",Global.getGlobal().currentApp_);
		 
		 // The progress view type is set only when progress is wanted, and the flag itself also
		 // travels with the event.
		 if(this.manager_.isShowAppProgress){
			 evt.showNCViewType_ = EventObj.ShowViewState.ShowNcView;
		 }
		 evt.isShowAppProgress=this.manager_.isShowAppProgress;
		 evt.pCallBack_ = this.manager_;   
		 
		 // Cleared before posting, so polling isGetAppsSuccess before the reply arrives reads
		 // false.
		 manager_.isGetAppsSuccess_=false;
		 evt.appid_ = Global.getGlobal().currentApp_;
		 // module 1 handles http requests
		 EventManager.getInstance().postEvent(1, evt, GaeaMain.getContext());
	}
	
	public boolean jsFunction_isGetAppsSuccess(){
		return manager_.isGetAppsSuccess_;
	}
	
	public void jsFunction_startSetupApp(Object[] params){
		String appid = JSUtil.getParamString(params, 0);
		// Returns without posting when there is no appid argument.
		if( appid==null ) return;
		manager_.isSetupAppSuccess_=false;
		 StringBuffer script = new StringBuffer();
		 String  serversion = "";
		 ArrayList<AppDataInfo>  Widgets=this.manager_.allApps_;
		 // Looks the app up case-insensitively in allApps_. If it is missing, serversion stays
		 // empty and the command is still sent, so a prior startGetApps supplies the version.
		 for(int i=0;i<Widgets.size();i++){
		    	AppDataInfo app = Widgets.get(i);
		    	if(app.appid_.equalsIgnoreCase(appid)){
		    		if(app.islocal_){//已安装直接返回
		    			return;
		    		}
		    		serversion=app.serversion_;
		    		break;
		    	}
		    }
		 
		 // The command carries the appid, then ".@%#*", then the server version. For example,
		 // appid "demo" with version "2" gives script:srvmng.setupimmediate?id=demo.@%#*2 followed
		 // by a quote and a space.
		 script.append("script:srvmng.setupimmediate?id=").append(appid).append(".@%#*").append(serversion).append("\" ");
		 ExecuteScriptEvent event = new ExecuteScriptEvent();
		 event.script_ = script.toString();
		 
		 // module 2 is the logic manager
		 LogicManagerModule pLogicManager = (LogicManagerModule)EventManager.getInstance().getModule(2);
		 // Points srvManager_'s callback at this manager when both the logic module and its
		 // srvManager_ exist; otherwise only the CallBackManager registration is done.
		 if(pLogicManager != null && pLogicManager.srvManager_ != null){
			 pLogicManager.srvManager_.pCallBack_=this.manager_;
		 }
		 CallBackManager.getInstance().put(this.manager_);
		 EventManager.getInstance().postEvent(2, event, GaeaMain.getContext());
	}
	
	public boolean jsFunction_isSetupAppSuccess(){
		return manager_.isSetupAppSuccess_;
	}
	
	public void jsFunction_startRemoveApp(Object[] params){
		String appid  = JSUtil.getParamString(params, 0);
		if( appid==null ) return;
		
		// Removal does not consult allApps_: any non-null appid is sent as given.
		manager_.isRemoveAppSuccess_=false;
		 StringBuffer script = new StringBuffer();
		 script.append("script:srvmng.removeimmediate?id=").append(appid).append("");
		 ExecuteScriptEvent event = new ExecuteScriptEvent();
		 event.script_ = script.toString();
		 LogicManagerModule pLogicManager = (LogicManagerModule)EventManager.getInstance().getModule(2);
		 if(pLogicManager != null && pLogicManager.srvManager_ != null){
			 pLogicManager.srvManager_.pCallBack_=this.manager_;
		 }
		 CallBackManager.getInstance().put(this.manager_);
		 EventManager.getInstance().postEvent(2, event, GaeaMain.getContext());
	}
	
	public boolean jsFunction_isRemoveAppSuccess(){
		return manager_.isRemoveAppSuccess_;
	}
	
}
