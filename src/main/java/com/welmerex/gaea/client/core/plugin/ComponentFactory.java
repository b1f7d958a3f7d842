/*
 * Holds one plugin's factory object and the reflective handles that PluginManager.loadJAR looked
 * up for it, and turns a type name into a ready Component. The chain is: create the peer, wrap it,
 * resolve its methods, then initialise it with a context object built here. Any failure along that
 * chain yields null rather than an exception.
 */
package com.welmerex.gaea.client.core.plugin;

import android.content.Context;

import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ComponentFactory {
	String TAG = "ComponentFactory";
	Object instance;
	Class<?> clazz;
	Class<?> componentContextClazz;
	Constructor componentContextConstructor;
	Method createComponentMethod;
	Method createComponentMethodTag;
	
	/**
	 * Any failure is caught and becomes null. This includes a missing createComponent(String)
	 * handle, a null peer (peer.getClass in loadMethods throws) and a missing required peer
	 * method.
	 */
	Component createComponentByType(String type, String appId, NativeComponentView view, Context activity) {
		try {
			Object peer = createComponentMethod.invoke(instance, new Object[] { type });
			Component component = new Component(this, peer, appId, view, activity);
			component.loadMethods();
			// call _sys_init
			component._sys_initComponent();
			return component;
		} catch (Exception e) {
			Log.e(TAG, "component createComponentByType fail", e);
			Log.e(e.getMessage());
		}
		
		return null;
	}
	
	/**
	 * Same as the other overload but calls createComponent(String, String), with tag as the second
	 * argument.
	 */
	Component createComponentByType(String type, String tag, String appId, NativeComponentView view, Context activity) {
		try {
			Object peer = createComponentMethodTag.invoke(instance, new Object[] { type, tag } );
			Component component = new Component(this, peer, appId, view, activity);
			component.loadMethods();
			// call _sys_init
			component._sys_initComponent();
			return component;
		} catch (Exception e) {
			Log.e(TAG, "component createComponentByType fail", e);
			Log.e(e.getMessage());
		}
		
		return null;
	}

	// invoked by Component._sys_initComponent
	Object createComponentContext(Component comp) {
		// The arguments follow the (Object, String, Context) constructor signature resolved in
		// loadJAR.
		try {
			return componentContextConstructor.newInstance(new Object[] { comp, comp.appId, comp.activity });
		} catch (Exception e) {
			Log.e(TAG, "component createComponentContext fail", e);
			Log.e(e.getMessage());
		}
		
		return null;
	}
}
