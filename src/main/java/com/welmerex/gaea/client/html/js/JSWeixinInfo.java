/*
 * Exposes a Weixin sharing object to Rhino scripts under the class name WeixinInfo, with
 * read-write type and content properties, callback properties and send functions. Construction
 * resets the instance state, takes the app id from the settings when one is configured, and
 * initialises ExmobiSdkWeixinEngine with a context from the page or the application. Each send
 * function records a sendType code, checks its first argument and hands the payload, the mType
 * value and this instance to the engine. onDestroy unregisters the app from the engine and drops
 * the script callbacks.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.weixin.ExmobiSdkWeixinEngine;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSWeixinInfo extends ScriptableObject {
	/**
	 * Static, so every instance shares it. initWeiXinInfo replaces it with the settings' weixinkey
	 * when that is non-empty, and the constructor passes it to the engine.
	 */
	public static String APPID = "YOUR_WEIXIN_APPID";
	private String mContent = "";
	public int mType;
	public Function onTextcallback = null;
	public Function onimagecallback = null;
	public Function multipleImageCallback = null;
	public Function webPageCallback = null;
	public int result = 0;
	/**
	 * Stays -1 until a send function runs. It then holds 0 for text, 1 for multiple images, 2 for
	 * an image or 3 for a web page. It is set before the argument checks, so a call with no usable
	 * argument still changes it.
	 */
	public int sendType = -1;

	public JSWeixinInfo() {
	}

	/**
	 * State is reset before init so the engine receives the configured key rather than the
	 * placeholder. The context comes from the page when it has one, otherwise from GaeaMain.
	 */
	public JSWeixinInfo(JSWindowValue glob, Object[] args) {
		glob_ = glob;
		initWeiXinInfo();
		Context context;
		if (glob.page_ != null && glob.page_.context_ != null) {// 通过page获取context
			context = glob.page_.context_;
		} else {
			context = GaeaMain.getContext();
		}
		ExmobiSdkWeixinEngine.init(glob, APPID, context);
	}

	private void initWeiXinInfo() {
		mContent = "";
		mType = 0;
		result = 0;
		sendType = -1;
		onTextcallback = null;
		onimagecallback = null;
		if (Global.getOaSetInfo() != null
				&& Global.getOaSetInfo().weixinkey != null
				&& Global.getOaSetInfo().weixinkey.length() > 0)
			APPID = Global.getOaSetInfo().weixinkey;
	}

	public int jsGet_type() {
		return mType;
	}

	public void jsSet_type(int type_) {
		mType = type_;
	}

	/**
	 * unRegisterApp acts on the static engine, not only on this object. The four callbacks are
	 * nulled so the destroyed object stops holding script functions.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterApp();
		onTextcallback = null;
		onimagecallback = null;
		multipleImageCallback = null;
		webPageCallback = null;
	}

	/**
	 * 卸载微信AppId,当切换不同的appId时需要进行卸载
	 *
	 */
	public void unRegisterApp() {
		ExmobiSdkWeixinEngine.unRegisterApp();
	}

	public String jsGet_content() {
		return mContent;
	}

	public void jsSet_content(String content_) {
		this.mContent = content_;
	}

	public void jsFunction_sendText(Object[] args) {
		sendType = 0;
		if (args == null || args.length <= 0) {
			return;
		}
		String content = org.mozilla.javascript.Context.toString(args[0]);
		if (content == null || content.length() == 0) {
			return;
		}
		// This instance goes in the info slot and the other two are null. JSWeixinUtil fills the
		// next slot instead.
		ExmobiSdkWeixinEngine.sendText(content, mType, this, null, null);
	}

	/***
	 * 发送图片到微信
	 *
	 * @param args 图片路径
	 */
	public void jsFunction_sendImage(Object[] args) {
		sendType = 2;
		if (args == null || args.length <= 0) {
			return;
		}
		String imgPath = org.mozilla.javascript.Context.toString(args[0]);
		if (imgPath == null || imgPath.length() == 0) {
			return;
		}

		// appid stays empty when there is no page context, and Utils.getFilePath resolves imgPath
		// against that value.
		String appid = "";
		if (glob_.page_ != null && glob_.page_.context_ != null) {
			appid = glob_.page_.appid_;
		}
		String fileNamePath = Utils.getFilePath(appid, imgPath, "");

		ExmobiSdkWeixinEngine.sendImage(fileNamePath, mType, this, null, null);
	}

	/**
	 * Ignores args and always returns an empty string.
	 */
	public String jsFunction_getAppstoreInstallUrl(Object[] args) {
		return "";
	}

	public void jsFunction_sendMultipleImage(Object[] args) {
		sendType = 1;
		if (args == null || args.length <= 0) {
			return;
		}
		// The script value is serialised to JSON text and passed on. Unlike sendWebPage, this does
		// not check the text for emptiness first.
		String jsonObj = org.mozilla.javascript.Context.jsonToString(args[0]);
		ExmobiSdkWeixinEngine.sendMultipleImage(jsonObj, mType, this, null);
	}


	/**
	 * 分享网页信息
	 * @param args
	 */
	public void jsFunction_sendWebPage(Object[] args) {
		sendType = 3;
		if (args == null || args.length <= 0) {
			return;
		}
		String jsonObj = org.mozilla.javascript.Context.jsonToString(args[0]);
		if(jsonObj == null || jsonObj.length() <= 0){
			return ;
		}
		ExmobiSdkWeixinEngine.sendWebPage(jsonObj, mType, this, null, null);

	}

	/**
	 * 判断是否安装微信
	 * @param args
	 * @return true：代表已安装 false：代表未安装
	 */
	public boolean jsFunction_isWeixinInstalled(Object[] args) {
		return ExmobiSdkWeixinEngine.isWeixinInstalled();
	}

	// 回调函数
	public Function jsGet_textcallback() {
		return onTextcallback;
	}

	// 回调函数
	public void jsSet_textcallback(Function callBack_) {
		this.onTextcallback = callBack_;
	}

	// 回调函数
	public Function jsGet_multipleImageCallback() {
		return multipleImageCallback;
	}

	// 回调函数
	public void jsSet_multipleImageCallback(Function callBack_) {
		this.multipleImageCallback = callBack_;
	}

	public Function jsGet_imagecallback() {
		return onimagecallback;
	}

	public void jsSet_imagecallback(Function callBack_) {
		this.onimagecallback = callBack_;
	}

	/**
	 * 发送网页信息的回调函数
	 * @param callBack_
	 */
	public void jsSet_webPageCallback(Function callBack_) {
		this.webPageCallback = callBack_;
	}


	public int jsGet_result() {
		return result;
	}


	/**
	 * Rhino uses this as the class name that scripts see.
	 */
	@Override
	public String getClassName() {
		return "WeixinInfo";
	}

	public String jsGet_objName() {
		return "weixininfo";
	}
}
