/*
 * Base class for native components that a host object (the peer) drives through call, get, set,
 * getView and release, and that call back into the peer for images, cache values, script execution
 * and page data. The host first passes a ComponentContext through _sys_initComponent. Every
 * helper_ method and init read that context, so that call must come first. Each helper runs
 * initPeerClassMethod, which looks up the peer's same-named public methods by reflection once and
 * stores them in the context. It then invokes the stored Method on the peer and logs any failure
 * instead of throwing.
 */
package com.zenvinex.InComponent.stub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

abstract public class Component {
	private ComponentContext componentContext_;
	/**
	 * Project folder name that init passes to ResManager; it stays null unless setProjectName runs
	 * first.
	 */
	public String projectName_;

	public abstract String call(String data, String async, String cbId,
			String method, String componentId, String protocol, String appId,
			String callsync);

	public abstract String get(String id);

	public abstract void set(String id, String value);

	/**
	 * 返回组件视图对象
	 */
	public abstract View getView();

	/**
	 * 释放组件自己占用的资源
	 */
	public abstract void release();

	/**
	 * @description 对内核的回调方法
	 * @param requestCode
	 *            请求的来源代码
	 * @param data
	 *            intent，具体调用原生组件的父组件来进行解析
	 */
	public void onActivityResult(Integer requestCode, Object data) {
	}

	/**
	 * @description 添加子组件到父组件 子类根据需要来复写此方法
	 * @param id
	 *            父组件ID
	 * @param view
	 *            子组件View
	 */
	public void addChildElement(String id, Object view) {
	}

	public String helper_getAppId() {
		return componentContext_.appId;
	}

	public Context helper_getAndroidContext() {
		return componentContext_.androidContext;
	}

	/**
	 * Returns true at once when the methods are already resolved. Otherwise it looks up all nine
	 * and sets methodLoaded only after every lookup succeeds. One missing method therefore makes
	 * it return false, and the lookup is retried on the next helper call. The results live in
	 * ComponentContext, so components sharing one context share one lookup.
	 */
	private boolean initPeerClassMethod() {
		if (componentContext_.methodLoaded) {
			return true;
		}

		Class cls = componentContext_.peer.getClass();
		try {
			componentContext_.method_helper_getImage = cls.getMethod(
					"helper_getImage", String.class);
			componentContext_.method_helper_getImage.setAccessible(true);

			componentContext_.method_helper_getRealpathOfUri = cls.getMethod(
					"helper_getRealpathOfUri", String.class);
			componentContext_.method_helper_getRealpathOfUri
					.setAccessible(true);

			componentContext_.method_helper_setCacheItem = cls.getMethod(
					"helper_setCacheItem", String.class, String.class);
			componentContext_.method_helper_setCacheItem.setAccessible(true);

			componentContext_.method_helper_getCacheItem = cls.getMethod(
					"helper_getCacheItem", String.class);
			componentContext_.method_helper_getCacheItem.setAccessible(true);

			componentContext_.method_helper_removeCacheItem = cls.getMethod(
					"helper_removeCacheItem", String.class);
			componentContext_.method_helper_removeCacheItem.setAccessible(true);

			componentContext_.method_helper_callJsScript = cls.getMethod(
					"helper_callJsScript", String.class);
			componentContext_.method_helper_callJsScript.setAccessible(true);

			componentContext_.method_helper_setValue = cls.getMethod(
					"helper_setValue", String.class);
			componentContext_.method_helper_setValue.setAccessible(true);

			componentContext_.method_helper_getValue = cls
					.getMethod("helper_getValue");
			componentContext_.method_helper_getValue.setAccessible(true);

			componentContext_.method_helper_setRequestCode = cls.getMethod(
					"helper_setRequestCode", Integer.class);
			componentContext_.method_helper_setRequestCode.setAccessible(true);

			componentContext_.methodLoaded = true;

		} catch (Throwable e) {
			Log.e("Component", "Connect peer component class method fail ", e);
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 获取图片
	 * 
	 * @param filename
	 *            图片的文件名路径
	 */
	public Drawable helper_getImage(String filename) {
		// A failed lookup and a peer call that throws both give null.
		if (initPeerClassMethod() == false) {
			return null;
		}

		Drawable drawable = null;

		try {
			drawable = (Drawable) componentContext_.method_helper_getImage
					.invoke(componentContext_.peer, filename);

		} catch (Throwable th) {
			Log.e("Component", "Invoke peer getImage fail", th);
		}

		return drawable;
	}

	/**
	 * 获取真实图片路径
	 * 
	 * @param uri
	 *            图片的文件名路径
	 */
	public String helper_getRealpathOfUri(String uri) {
		if (initPeerClassMethod() == false) {
			return null;
		}

		String filepath = null;

		try {
			filepath = (String) componentContext_.method_helper_getRealpathOfUri
					.invoke(componentContext_.peer, uri);

		} catch (Throwable th) {
			Log.e("Component", "Invoke peer helper_getRealpathOfUri fail", th);
		}

		return filepath;
	}

	/**
	 * 设置 内核级Cache值
	 * 
	 * @param name
	 * @param value
	 */
	public void helper_setCacheItem(String name, String value) {
		// Set, remove, setValue and setRequestCode return nothing, so a failed lookup or peer
		// error shows only in the log.
		if (initPeerClassMethod() == false) {
			return;
		}
		try {
			componentContext_.method_helper_setCacheItem.invoke(
					componentContext_.peer, name, value);

		} catch (Throwable th) {
			Log.e("Component", "Invoke peer helper_setCacheItem fail", th);
		}

		return;
	}

	/**
	 * 获得 内核级Cache值
	 * 
	 * @param name
	 */
	public String helper_getCacheItem(String name) {

		if (initPeerClassMethod() == false) {
			return null;
		}

		String value = null;

		try {
			value = (String) componentContext_.method_helper_getCacheItem
					.invoke(componentContext_.peer, name);

		} catch (Throwable th) {
			Log.e("Component", "Invoke peer helper_getCacheItem fail", th);
		}
		return value;
	}

	/**
	 * 从 内核级 删除Cache值
	 * 
	 * @param name
	 */
	public void helper_removeCacheItem(String name) {
		if (initPeerClassMethod() == false) {
			return;
		}
		try {
			componentContext_.method_helper_removeCacheItem.invoke(
					componentContext_.peer, name);

		} catch (Throwable th) {
			Log.e("Component", "Invoke peer helper_removeCacheItem fail", th);
		}

		return;
	}

	/**
	 * 向H5页面运行script脚本
	 * 
	 * @param script
	 *            需要调用的js函数
	 */
	public boolean helper_callJsScript(String script) {
		if (initPeerClassMethod() == false) {
			return false;
		}
		boolean result = false;
		try {
			Log.d("Component", "Call script:" + script);
			// The peer's return value is cast to Boolean. Any exception, including a failed cast,
			// leaves result false.
			result = (Boolean) componentContext_.method_helper_callJsScript
					.invoke(componentContext_.peer, script);
		} catch (Throwable th) {
			Log.e("Component", "Invoke peer helper_callJsScript fail, script:"
					+ script, th);
		}
		return result;
	}

	/**
	 * 给H5页面新打开的原生页面设置msg数据
	 * 
	 * @param data
	 *            需要传到H5页面的数据
	 */
	public void helper_setValue(String data) {
		if (initPeerClassMethod() == false) {
			return;
		}
		try {
			Log.d("Component", "setValue:" + data);
			componentContext_.method_helper_setValue.invoke(
					componentContext_.peer, data);
		} catch (Throwable th) {
			Log.e("Component", "Invoke peer helper_setValue fail, value:"
					+ data, th);
		}
		return;
	}

	public void helper_setRequestCode(int code) {
		if (initPeerClassMethod() == false) {
			return;
		}
		try {
			// The int is boxed to Integer, which matches the Integer parameter type used in the
			// lookup.
			componentContext_.method_helper_setRequestCode.invoke(
					componentContext_.peer, code);
		} catch (Throwable th) {
			Log.e("Component", "Invoke peer helper_setRequestCode fail, value:"
					+ code, th);
		}
	}

	/**
	 * 
	 * 获取H5传过来的数据msg
	 */
	public String helper_getValue() {
		// Starts as an empty string, so callers get empty rather than null when the lookup fails,
		// the peer throws or the peer returns null.
		String res = "";
		if (initPeerClassMethod() == false) {
			return res;
		}
		try {
			Object obj;
			Log.d("Component", "getValue:");
			obj = componentContext_.method_helper_getValue
					.invoke(componentContext_.peer);
			if (obj != null) {
				res = (String) obj;
			}
		} catch (Throwable th) {
			Log.e("Component", "Invoke peer helper_getValue fail, value:", th);
		}
		return res;
	}

	/**
	 * 设置指定组件变量值.
	 * 
	 * @param context
	 *            组件上下文 ComponentContext
	 * @return 成功则返回true
	 */
	public boolean _sys_initComponent(Object context) {
		// Cast without a check: any object other than a ComponentContext throws ClassCastException
		// here.
		componentContext_ = (ComponentContext) context;
		return true;
	}

	public void setProjectName(String projectName) {
		projectName_ = projectName;
	}

	/**
	 * Points the shared ResManager at this component's Android context, app id and project name.
	 * It needs _sys_initComponent first, and a later init from another component overwrites these
	 * values.
	 */
	public void init() {
		ResManager.getInstance().init(helper_getAndroidContext(),
				helper_getAppId(), projectName_);
	}
}
