/*
 * Holds what a Component shares with its host: the peer, app id and Android context from the
 * constructor, plus the peer methods Component looks up once and marks done with methodLoaded.
 */
package com.zenvinex.InComponent.stub;

import android.content.Context;

import java.lang.reflect.Method;

public class ComponentContext {
	public ComponentContext(Object peer, String appId, Context androidContext) {
		this.peer = peer;
		this.appId = appId;
		this.androidContext = androidContext;
	}

	Object peer;
	String appId; // 应用ID
	Context androidContext;

	// 本地方法代理
	Method method_helper_getImage;
	Method method_helper_getRealpathOfUri;
	Method method_helper_setCacheItem;
	Method method_helper_getCacheItem;
	Method method_helper_removeCacheItem;
	Method method_helper_callJsScript;
	Method method_helper_setValue;
	Method method_helper_getValue;
	Method method_helper_setRequestCode;
	boolean methodLoaded = false;
}
