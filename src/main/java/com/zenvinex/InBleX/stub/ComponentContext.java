/*
 * Carries what a Component needs from its host: the peer object, app id and Android context, set
 * by the constructor, plus reflective Method handles that Component resolves lazily on its first
 * helper call.
 */
package com.zenvinex.InBleX.stub;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Help component to get information from client environment
 */
public class ComponentContext {

	String appId;
    Object peer;
    Context androidContext;


    // Get image drawable
    Method method_helper_getImage;
    Method method_helper_getRealpathOfUri;
    
    // Cache item
    Method method_helper_setCacheItem;
    Method method_helper_getCacheItem;
    Method method_helper_removeCacheItem;
    
    // Call js script
    Method method_helper_callJsScript;
    Method method_helper_setValue;
    Method method_helper_getValue;
    
    Method method_helper_setRequestCode;
    /**
     * Component sets this true only after every handle resolves, so a failed lookup is retried on
     * the next helper call.
     */
    boolean methodLoaded = false;


    public ComponentContext(Object peer, String appId, Context androidContext) {
        this.peer = peer;
        this.appId = appId;
        this.androidContext = androidContext;
    }
}
