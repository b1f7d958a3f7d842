/*
 * Exposes push registration, channel listing and channel subscription to script as a Rhino host
 * object named PushManager. Script first stores a callback and a progress flag for an operation
 * through the jsSet_ properties, then calls the matching start function. That function converts
 * its script arguments to Java lists and hands them, with the callback and flag, to a shared
 * WizardSubscribePage. The isXxxSuccess functions return the negation of the page's busy flag for
 * that operation, so they also return true before the operation has begun. The page, the subscribe
 * callback and the subscribe progress flag are static, so every instance shares them and each
 * newly constructed instance replaces the page.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xpush.ui.WizardSubscribePage;
import com.welmerex.xpush.valueobj.ChannelInfo;
import com.welmerex.xpush.valueobj.PushTypeInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

/**
 * 
 * 推送服务
 * 
 */
public class JSPushManager extends ScriptableObject {
	private static final long serialVersionUID = -8852084016424781991L;
	/** 
	 * 初始化页面 
	 * */
	private static WizardSubscribePage page;

	/** 
	 * 注销推送 返回回调函数
	 * */
	public Function onUnRegisterCallback;
	
	/** 
	 * 注销推送 是否显示进度条
	 * */
	public boolean isUnRegisterShowProgress;
	
    /** 
     * 注册推送服务 返回回调函数
     * */
	public Function onRegisterCallback;
	
	/** 
	 * 注册推送服务 是否显示进度条
	 * */
	public boolean isRegisterShowProgress;

	/** 
	 * 获取频道列表 返回回调函数
	 * */
	public Function onGetChannelCallback;
	
	/** 
	 * 推送订阅 返回回调函数
	 * */
	public static Function onSubscribeCallback;
	
	/** 
	 * 取消订阅 返回回调函数
	 * */
	public Function onUnSubscribeCallback;
	
	/** 
	 * 获取频道列表 是否显示进度条
	 * */
	public boolean isGetChannelShowProgress;
	
	/** 
	 * 推送订阅 是否显示进度条
	 * */
	private static boolean isSubscribeShowProgress;
	
	/** 
	 * 取消订阅 是否显示进度条
	 * */
	private  boolean isUnSubscribeShowProgress;

	/**
	 * No-argument constructor, which Rhino needs when it defines this class as a host object.
	 */
	public JSPushManager() {

	}

	/**
	 * Script-side construction resets the channel and subscription callbacks and turns progress
	 * display on for those three operations, then builds a new page from the top activity's
	 * application context. The register and unregister callbacks and flags keep the Java defaults
	 * null and false. Because page, onSubscribeCallback and isSubscribeShowProgress are static,
	 * this also resets them for every other instance.
	 */
	public JSPushManager(JSWindowValue jsWindowValue, Object[] otherPrams) {
		onGetChannelCallback = null;
		onSubscribeCallback = null;
		onUnSubscribeCallback = null;
		isGetChannelShowProgress = true;
		isSubscribeShowProgress = true;
		isUnSubscribeShowProgress = true;
		page = new WizardSubscribePage(GaeaMain.getTopActivity()
				.getApplicationContext());
	}

	@Override
	public String getClassName() {
		// Script-visible class name, which differs from the Java class name.
		return "PushManager";
	}

	/**
	 * 
	 * @return JS实例名称
	 */
	public String jsGet_objName() {
		return "pushmanager";
	}
	
	/**
	 * 
	 * @return 注册推送服务的回调函数
	 */
	public Function jsGet_onRegisterCallback() {
		return onRegisterCallback;
	}

	/**
	 * 
	 * @return 注销推送服务的回调函数
	 */
	public Function jsGet_onUnRegisterCallback() {
		return onUnRegisterCallback;
	}
	
	/**
	 * 
	 * @return 获取频道列表的回调函数
	 */
	public Function jsGet_onGetChannelCallback() {
		return onGetChannelCallback;
	}
	
	/**
	 * 设置注册推送服务的回调函数
	 * @param callback 注册推送服务的回调函数
	 */
	public void jsSet_onRegisterCallback(Function callback) {
		onRegisterCallback = callback;
	}
	
	/**
	 * 设置注销推送服务的回调函数 
	 * @param callback 注销推送服务的回调函数
	 */
	public void jsSet_onUnRegisterCallback(Function callback) {
		onUnRegisterCallback = callback;
	}
	
	/**
	 * 设置获取频道列表的回调函数 
	 * @param callback 获取频道列表的回调函数
	 */
	public void jsSet_onGetChannelCallback(Function callback) {
		onGetChannelCallback = callback;
	}
	
    /**
     * 设置订阅推送消息的回调函数
     * @param callback 订阅推送消息的回调函数
     */
	public void jsSet_onSubscribeCallback(Function callback) {
		onSubscribeCallback = callback;
	}
	
    /**
     * 
     * @return 订阅推送消息的回调函数
     */
	public Function jsGet_onSubscribeCallback() {
		return onSubscribeCallback;
	}
	
    /**
     * 
     * @return 取消订阅推送消息的回调函数
     */
	public Function jsGet_onUnSubscribeCallback() {
		return onUnSubscribeCallback;
	}
	
    /**
     * 设置取消订阅推送消息的回调函数
     * @param callback 取消订阅推送消息的回调函数
     */
	public void jsSet_onUnSubscribeCallback(Function callback) {
		onUnSubscribeCallback = callback;
	}

	
    /**
     * 设置注销推送服务的过程是否显示進度條
     * @param isShowProgress 是否显示進度條
     */
	public void jsSet_isUnRegisterShowProgress(String isShowProgress) {
         // Only the exact string "true" enables the flag; "TRUE", "1" or any other text disables
         // it, and a null argument throws from equals. The other flag setters below follow the
         // same rule.
         if(isShowProgress.equals("true"))
        	 this.isUnRegisterShowProgress = true;
         else
        	 this.isUnRegisterShowProgress = false;
	}

	
    /**
     * 获取注销推送服务的过程是否显示進度條
     */
	public boolean jsGet_isUnRegisterShowProgress() {
		return isUnRegisterShowProgress;
	}

	
    /**
     * 设置注册推送服务的过程是否显示進度條
     * @param isShowProgress 是否显示進度條
     */
	public void jsSet_isRegisterShowProgress(String isShowProgress) {
		 if(isShowProgress.equals("true"))
			 this.isRegisterShowProgress = true;
         else
        	 this.isRegisterShowProgress = false;
	}

	
    /**
     * 获取取注册推送服务的过程是否显示進度條
     */
	public boolean jsGet_isRegisterShowProgress() {
		return isRegisterShowProgress;
	}

	
    /**
     * 设置获取频道列表的过程是否显示進度條
     * @param isShowProgress 是否显示進度條
     */
	public void jsSet_isGetChannelShowProgress(String isShowProgress) {
		 if(isShowProgress.equals("true"))
			 this.isGetChannelShowProgress = true;
         else
        	 this.isGetChannelShowProgress = false;
	}

	
    /**
     * 获取获取频道列表的过程是否显示進度條
     */
	public boolean jsGet_isGetChannelShowProgress() {
		return isGetChannelShowProgress;
	}

	
    /**
     * 获取订阅推送消息的过程是否显示進度條
     */
	public boolean jsGet_isSubscribeShowProgress() {
		return isSubscribeShowProgress;
	}

	
    /**
     * 设置订阅推送消息的过程是否显示進度條
     * @param isShowProgress 是否显示進度條
     */
	public void jsSet_isSubscribeShowProgress(String isShowProgress) {
		 // Writes the static flag, so the setting applies to subscriptions started from any
		 // instance.
		 if(isShowProgress.equals("true"))
			 this.isSubscribeShowProgress = true;
         else
        	 this.isSubscribeShowProgress = false;
	}
	
    /**
     * 设置取消订阅推送消息的过程是否显示進度條
     * @param isShowProgress 是否显示進度條
     */
	public void jsSet_isUnSubscribeShowProgress(String isShowProgress) {
		 if(isShowProgress.equals("true"))
			 this.isUnSubscribeShowProgress = true;
         else
        	 this.isUnSubscribeShowProgress = false;
	}
	
    /**
     * 获取取消订阅推送消息的过程是否显示進度條
     */
	public boolean jsGet_isUnSubscribeShowProgress() {
		return isUnSubscribeShowProgress;
	}

	
    /**
     * 获取推送频道信息
     */
	public void jsFunction_startGetChannel() {
		// The callback and progress flag are read at the moment of this call, so script must set
		// them before starting.
		page.init(onGetChannelCallback, isGetChannelShowProgress);
	}
	
    /**
     * 是否获取频道信息成功
     */
	public boolean jsFunction_isGetChannelSuccess() {
		// True whenever the page is not fetching, including before startGetChannel has ever been
		// called.
		return !page.isGetChannelling;
	}
	
    /**
     * 获取频道信息
     */
	public Object jsFunction_getChannels() {
		ArrayList<Object> jsPushInfos = new ArrayList<Object>();
		try {
			// The cast is checked at run time; any exception during the copy is caught, so script
			// receives the channels wrapped so far, or an empty array.
			ArrayList<ChannelInfo> pushInfoList = (ArrayList<ChannelInfo>) page.channelinfos;
			for (int i = 0; pushInfoList != null && i < pushInfoList.size(); i++) {
				// Each ChannelInfo is wrapped in a JSChannelInfo so script can read it; a null
				// list gives an empty array.
				JSChannelInfo channelinfo = new JSChannelInfo();
				channelinfo.info = pushInfoList.get(i);
				jsPushInfos.add(channelinfo);
			}
		} catch (Exception ex) {
		}
		return new NativeArray(jsPushInfos);
	}

	
    /**
     * 获取推送类型
     */
	public int jsFunction_getChannelType() {
		return page.pushtype;
	}

	/**
     * 订阅频道主题
	 * @param parms parms[0]为主题列表 parms[1]为key value值
     */
	public void jsFunction_startSubscribe(Object[] parms) {
		// Exactly two arguments are accepted, an array of channel ids and an array of
		// PushParamInfo objects; any other count shows an info alert built from string resources
		// and starts nothing.
		switch (parms.length) {
		case 2:
			NativeArray sqlArr = (NativeArray) parms[0];
			NativeArray ss = (NativeArray) parms[1];
			// An empty channel array still proceeds; see the fallback below.
			if (sqlArr == null || sqlArr.getLength() < 0) {
				return;
			}
			ArrayList<String> channels = new ArrayList<String>();
			for (int i = 0; i < sqlArr.getLength(); i++) {
				// Each entry of the first array must be a String, and each entry of the second
				// array a PushParamInfo, or the cast throws.
				String sql = (String) sqlArr.get(i);
				channels.add(sql);
			}
			ArrayList<JSPushParamInfo> paramlist = new ArrayList<JSPushParamInfo>();
			for (int i = 0; i < ss.getLength(); i++) {
				JSPushParamInfo ii = (JSPushParamInfo) ss.get(i);
				paramlist.add(ii);
			}
			List<LinkedHashMap<String, String>> params = new ArrayList<LinkedHashMap<String, String>>();
			for (int i = 0; paramlist != null && i < paramlist.size(); i++) {
				// Each parameter becomes a map whose entries are skipped when the field is null;
				// the value field is stored under "name". Example: key "k" and value "v" yield
				// {key=k, name=v}.
				LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
				if (paramlist.get(i).key != null)
					param.put("key", paramlist.get(i).key);
				if (paramlist.get(i).value != null)
					param.put("name", paramlist.get(i).value);
				params.add(param);
			}
			ArrayList<ChannelInfo> channellist = new ArrayList<ChannelInfo>();
			for (int i = 0; channels != null && i < channels.size(); i++) {
				ChannelInfo channel = new ChannelInfo();
				channel.id = channels.get(i);
				// Every channel holds the same params list object rather than its own copy.
				channel.params = params;
				channellist.add(channel);
			}
			// With no channel ids, one ChannelInfo with no id is still sent carrying the params,
			// so the subscribe request always has at least one entry. Example: arguments [[], [p]]
			// produce one ChannelInfo whose params hold p's map.
			if (channels.size() <= 0) {
				ChannelInfo channel = new ChannelInfo();
				channel.params = params;
				channellist.add(channel);
			}
			// Uses the static callback and progress flag, so values set through any instance apply
			// here.
			page.jstoSubscribes(GaeaMain.getTopActivity()
					.getApplicationContext(), channellist,
					onSubscribeCallback, isSubscribeShowProgress);
			return;
		default:
			String title = Utils.getString(R.string.exmobi_res_msg_tip);
			Utils.showAlert(UIbase.AlertType.ALERT_INFO, title,
					Utils.getString(R.string.exmobi_jsutil_requestparamfail),
					"", null, 0, GaeaMain.context_);
			return;
		}
	}
    /**
     * 判断订阅是否成功
     */
	public boolean jsFunction_isSubscribeSuccess() {
		return !page.isSubscribeing;
	}

    /**
     * 取消订阅频道
     * @param parms 频道列表
     */
	public void jsFunction_startUnSubscribe(Object[] parms) {
		// Requires exactly one argument that is a script array; anything else returns silently
		// with no alert, unlike startSubscribe.
		if (parms.length != 1 || !(parms[0] instanceof NativeArray))
			return;
		NativeArray tempchannel = (NativeArray) parms[0];
		if (tempchannel == null || tempchannel.getLength() < 0) {
			return;
		}
		ArrayList<String> channellist = new ArrayList<String>();
		for (int i = 0; i < tempchannel.getLength(); i++) {
			String sql = (String) tempchannel.get(i);
			channellist.add(sql);
		}
		// Channel ids are passed as plain strings, with no parameters attached.
		page.jstoUnSubscribes(GaeaMain.getTopActivity().getApplicationContext(), channellist,
				onUnSubscribeCallback, isUnSubscribeShowProgress);
	}

    /**
     * 判断取消订阅是否成功
     */
	public boolean jsFunction_isUnSubscribeSuccess() {
		return !page.isUnSubscribeing;
	}
	
    /**
     * 注销推送服务
     */
	public void jsFunction_startUnRegister() {
		// The constructor does not set the unregister callback or flag, so they stay null and
		// false unless script sets them first.
		page.jstoUnRegister(GaeaMain.getTopActivity()
				.getApplicationContext(), onUnRegisterCallback, isUnRegisterShowProgress);
	}
	
    /**
     * 判断注销是否成功
     */
	public boolean jsFunction_isUnRegisterSuccess(){
		return !page.isUnRegistereing;
	}
	
    /**
     * 注册推送服务
     * @param parms parms[0]为选中的推送类型 parms[1]为推送类型信息列表
     */
	public void jsFunction_startRegister(Object[] parms) {
		// Needs exactly two arguments, the selected type read through JSUtil.getParamString and an
		// array of PushTypeInfo objects; any other count returns silently.
		if (parms.length != 2)
			return;
		String selectedPushType = JSUtil.getParamString(parms, 0);
		Object parmsarray = parms[1];
		NativeArray ss = (NativeArray) parmsarray;
		ArrayList<PushTypeInfo> channellist = new ArrayList<PushTypeInfo>();
		for (int i = 0; i < ss.getLength(); i++) {
			// Entries must be PushTypeInfo host objects; their getters supply C2DM and
			// RegistrationID when script set nothing.
			JSPushTypeInfoValue ii = (JSPushTypeInfoValue) ss.get(i);
			PushTypeInfo pushTypeInfo = new PushTypeInfo();
			pushTypeInfo.type = ii.jsGet_type();
			pushTypeInfo.parameter = ii.jsGet_parameter();
			channellist.add(pushTypeInfo);
		}
		page.jstoRegister(GaeaMain.getTopActivity()
						.getApplicationContext(), selectedPushType, channellist,
				onRegisterCallback, isRegisterShowProgress);

	}
	
    /**
     * 判断注册是否成功
     */
	public boolean jsFunction_isRegisterSuccess(){
		return !page.isRegistering;
	}

}
