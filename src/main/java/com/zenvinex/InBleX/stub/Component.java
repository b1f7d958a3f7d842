package com.zenvinex.InBleX.stub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

/**
 * Base interface of component
 */
public abstract class Component {

	public String projectName_;

	/**
	 * Get view of this component
	 * 
	 * @return View of this component
	 */
	public abstract View getView();

	public void addChildElement(String tagName, Object propertyMap) {
	}

	public void onActivityResult(Integer requestCode, Object jsonObject) {

	}

	/**
	 * Get component attribute by the attribute name
	 * 
	 * @param attrName
	 *            Name of component property
	 * @return Value of the property
	 */
	public abstract String get(String attrName);

	/**
	 * Set component attribute by the attribute name
	 * 
	 * @param attrName
	 *            Name of component property
	 * @param attrValue
	 *            Value of the property
	 */
	public abstract void set(String attrName, String attrValue);

	public abstract String call(String methodName, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7);

	/**
	 * Release the resource by the definition of subclass.
	 */
	public abstract void release();

	/**
	 * Initialize the resource manager with this component's context
	 */
	public void init() {
		// Needs _sys_initComponent called first, since the app id and context come from
		// componentContext_.
		ResManager.getInstance().init(helper_getAndroidContext(), helper_getAppId(), projectName_);
	}

	private ComponentContext componentContext_;

	/**
	 * Get appId from client environment
	 * 
	 * @return App id
	 */

	public String helper_getAppId() {
		return componentContext_.appId;
	}

	/**
	 * Get android context
	 * 
	 * @return Android Context
	 */
	public Context helper_getAndroidContext() {
		return componentContext_.androidContext;
	}

	/**
	 * Resolves the peer's helper methods by reflection once per shared ComponentContext;
	 * methodLoaded is set only after every lookup succeeds, so a missing method makes every later
	 * call retry and fail again.
	 */
	private boolean initPeerClassMethod() {
		boolean ret = true;
		if (!componentContext_.methodLoaded) {
			Class componentClass = componentContext_.peer.getClass();
			try {
				// Get image
				componentContext_.method_helper_getImage = componentClass.getMethod("helper_getImage", String.class);
				componentContext_.method_helper_getImage.setAccessible(true);

				componentContext_.method_helper_getRealpathOfUri = componentClass.getMethod("helper_getRealpathOfUri", String.class);
				componentContext_.method_helper_getRealpathOfUri.setAccessible(true);

				// Set cache item value
				componentContext_.method_helper_setCacheItem = componentClass.getMethod("helper_setCacheItem", String.class, String.class);
				componentContext_.method_helper_setCacheItem.setAccessible(true);
				// Get cache item value
				componentContext_.method_helper_getCacheItem = componentClass.getMethod("helper_getCacheItem", String.class);
				componentContext_.method_helper_getCacheItem.setAccessible(true);
				// Remove cache item value
				componentContext_.method_helper_removeCacheItem = componentClass.getMethod("helper_removeCacheItem", String.class);
				componentContext_.method_helper_removeCacheItem.setAccessible(true);

				// Call javascript through the peer
				componentContext_.method_helper_callJsScript = componentClass.getMethod("helper_callJsScript", String.class);
				componentContext_.method_helper_callJsScript.setAccessible(true);

				componentContext_.method_helper_setValue = componentClass.getMethod("helper_setValue", String.class);
				componentContext_.method_helper_setValue.setAccessible(true);

				componentContext_.method_helper_getValue = componentClass.getMethod("helper_getValue");
				componentContext_.method_helper_getValue.setAccessible(true);

				// Looked up with Integer.class, so the peer must declare an Integer parameter, not
				// int; the int passed in is boxed on invoke.
				componentContext_.method_helper_setRequestCode = componentClass.getMethod("helper_setRequestCode", Integer.class);
				componentContext_.method_helper_setRequestCode.setAccessible(true);

				// Set last so a partial lookup never counts as loaded; the Method fields filled
				// before the failure stay set.
				componentContext_.methodLoaded = true;
			} catch (Throwable ex) {
				Log.e("Component", "Connect peer component class method fail ", ex);
				ex.printStackTrace();
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Get drawable by image path
	 */
	public Drawable helper_getImage(String image) {
		Drawable drawable = null;

		// Every helper below returns null, false or "" (or does nothing) when the peer methods
		// cannot be resolved, so callers cannot tell a missing peer from an empty result.
		if (!this.initPeerClassMethod()) {
			drawable = null;
		} else {
			try {
				drawable = (Drawable) componentContext_.method_helper_getImage.invoke(componentContext_.peer, image);
			} catch (Throwable e) {
				Log.e("Component", "Invoke peer getImage fail", e);
				drawable = null;
			}

		}
		return drawable;
	}
	public String helper_getRealpathOfUri(String value) {
		String ret = null;

		if (!this.initPeerClassMethod()) {
			ret = null;
		} else {
			try {
				ret = (String) componentContext_.method_helper_getRealpathOfUri.invoke(componentContext_.peer, value);
			} catch (Throwable e) {
				Log.e("Component", "Invoke peer helper_getRealpathOfUri fail", e);
				ret = null;
			}

		}
		return ret;
	}

	/**
	 * Set cache value, cache can be accessed between component
	 */
	public void helper_setCacheItem(String key, String value) {

		if (!this.initPeerClassMethod()) {
		} else {
			try {
				componentContext_.method_helper_setCacheItem.invoke(componentContext_.peer, key, value);
			} catch (Throwable e) {
				Log.e("Component", "Invoke peer helper_setCacheItem fail", e);
			}

		}

	}

	/**
	 * Get cache value, cache can be accessed between component
	 */
	public String helper_getCacheItem(String key) {
		String ret = null;

		if (!this.initPeerClassMethod()) {
			ret = null;
		} else {
			try {
				ret = (String) componentContext_.method_helper_getCacheItem.invoke(componentContext_.peer, key);
			} catch (Throwable e) {
				Log.e("Component", "Invoke peer helper_getCacheItem fail", e);
				ret = null;
			}

		}
		return ret;

	}

	/**
	 * Remove cache value, cache can be accessed between component
	 */
	public void helper_removeCacheItem(String key) {

		if (!this.initPeerClassMethod()) {
		} else {
			try {
				componentContext_.method_helper_removeCacheItem.invoke(componentContext_.peer, key);
			} catch (Throwable e) {
				Log.e("Component", "Invoke peer helper_removeCacheItem fail", e);
			}

		}

	}

	/**
	 * Call javascript through the peer component
	 */
	public boolean helper_callJsScript(String script) {
		boolean ret = false;
		if (!this.initPeerClassMethod()) {
			ret = false;
		} else {
			try {
				Log.d("Component", "Call script:" + script);
				// A null return from the peer throws on unboxing; that is caught below and the
				// method returns false.
				Boolean booleanObj = (Boolean) componentContext_.method_helper_callJsScript.invoke(componentContext_.peer, script);
				ret = booleanObj.booleanValue();
			} catch (Throwable e) {
				Log.e("Component", "Invoke peer helper_callJsScript fail, script:" + script, e);
			}

		}
		return ret;
	}

	/**
	 * Set value of the peer component
	 */
	public void helper_setValue(String value) {
		if (!this.initPeerClassMethod()) {
		} else {
			try {
				Log.d("Component", "setValue:" + value);
				componentContext_.method_helper_setValue.invoke(componentContext_.peer, value);
			} catch (Throwable e) {
				Log.e("Component", "Invoke peer helper_setValue fail, value:" + value, e);
			}
		}
	}
	/**
	 * Set request code on the peer component
	 */
	public void helper_setRequestCode(int requestCode) {
		if (!this.initPeerClassMethod()) {
		} else {
			try {
				componentContext_.method_helper_setRequestCode.invoke(componentContext_.peer, requestCode);
			} catch (Throwable e) {
				Log.e("Component", "Invoke peer helper_setRequestCode fail, value:" + requestCode, e);
			}
		}
	}
	
	/**
	 * Get value of the peer component, empty string if unavailable
	 */
	public String helper_getValue() {
		// Starts as "" rather than null, so both a failed lookup and a null peer value give an
		// empty string.
		String ret = "";
		if (!this.initPeerClassMethod()) {
		} else {
			try {
				Log.d("Component", "getValue:");
				Object method_helper_getValue = componentContext_.method_helper_getValue.invoke(componentContext_.peer);
				if (method_helper_getValue != null)
					ret = (String) method_helper_getValue;
			} catch (Throwable e) {
				Log.e("Component", "Invoke peer helper_getValue fail, value:", e);
			}
		}
		return ret;
	}

	/**
	 * Connect to component context
	 */
	public boolean _sys_initComponent(Object initParam) {
		// Must run before init() or any helper_ method; until then componentContext_ is null and
		// they throw NullPointerException.
		componentContext_ = (ComponentContext) initParam;
		return true;
	}

	/**
	 * Set project name
	 */
	public void setProjectName(String projectName) {
		projectName_ = projectName;
	}
}
