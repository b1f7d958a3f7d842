/*
 * Gives script access to the device fingerprint and keyguard checks of ExmobiTouchIdEngine,
 * passing the page window's context to each call that needs it. The window-taking constructor
 * stores the window and runs init, which prepares the engine with that context before any query or
 * verification call.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSTouchIdUtil extends ScriptableObject {

	public JSTouchIdUtil() {
	}
	
	public JSTouchIdUtil(JSWindowValue window) {
		this.glob_ = window;
		init();
	}
	
	public void init() {
		ExmobiTouchIdEngine.init(this.glob_.getPageWindow().getContext());
	}

	public boolean jsFunction_isSupportTouch(Object[] args) {
		return ExmobiTouchIdEngine.hasSupportedTouchId(this.glob_.getPageWindow().getContext());
	}
	
	public boolean jsFunction_isKeyguardSecure(Object[] args) {
		return ExmobiTouchIdEngine.isKeyguardSecure();
	}
	
	public boolean jsFunction_isEnrolledFingerprints(Object[] args) {
		return ExmobiTouchIdEngine.hasEnrolledFingerprints(this.glob_.getPageWindow().getContext());
	}
	
	/**
	 * Acts only when exactly one argument is given; otherwise it returns without doing anything.
	 * That argument is read as the callback handed to the engine.
	 */
	public void jsFunction_verifyAndroid(Object[] args) {
		if (args != null && args.length == 1) {
			Function callback = JSUtil.getParamFunction(args, 0);
			ExmobiTouchIdEngine.verifyAndroid(this.glob_.getPageWindow().getContext(), callback);
		}
	}
	
	public void jsFunction_cancelVerifyAndroid(Object[] args) {
		ExmobiTouchIdEngine.cancelVerifyAndroid();
	}
	
	public void jsFunction_openConfirmDevice(Object[] args) {
		if (args != null && args.length == 1) {
			Function callback = JSUtil.getParamFunction(args, 0);
			ExmobiTouchIdEngine.openConfirmDeviceCredential(this.glob_.getPageWindow().getContext(), callback);
		}
	}
	
	public void jsFunction_verify(Object[] args) {
	}

}
