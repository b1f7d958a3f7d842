/*
 * Wraps the platform fingerprint API in static calls that check device support and report every
 * outcome to one Observer as a "code:description" string. init must run first, because it caches
 * the fingerprint and keyguard services, the cancellation signal and the single callback that
 * every verification reuses. verifyAndroid runs the readiness checks in order and either reports
 * the first one that fails or starts authentication. After that, the callback and
 * cancelVerifyAndroid report through the observer stored by the latest verifyAndroid call. The
 * codes are 0 success, -1 no match, -2 error, -3 no hardware, -4 no secure lock, -5 no enrolled
 * prints, -6 cancelled and 1 other.
 */
package com.welmerex.gaea.client.lib.touchid;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import java.util.Observer;

public class ExmobiTouchId {

	private static FingerprintManager sFingerprintManager;

	private static KeyguardManager sKeyguardManager;

	private static CancellationSignal sCancellationSignal;

	private static boolean sCancelByUser = false;
	private static int sCode = 1;
	private static String sErrDescription = null;

	private static Observer sObserver;

	public static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 3001;

	private static FingerprintManager.AuthenticationCallback mAuthenticationCallback;

	public static void init(Context context) {
		if (Build.VERSION.SDK_INT >= 23) {
			sFingerprintManager = (FingerprintManager) context
					.getSystemService(Context.FINGERPRINT_SERVICE);
		}
		sKeyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		initCancellationSignal();
		initAuthenticationCallback();
	}

	private static void initCancellationSignal() {
		if (Build.VERSION.SDK_INT >= 16) {
			sCancellationSignal = new CancellationSignal();
		}
	}

	@TargetApi(23)
	private static void initAuthenticationCallback() {
		if (Build.VERSION.SDK_INT >= 23) {
			mAuthenticationCallback = new FingerprintManager.AuthenticationCallback() {
				@Override
				public void onAuthenticationError(int errMsgId,
						CharSequence errString) {
					// A cancel through cancelVerifyAndroid has already sent -6, and the platform
					// then ends the session with an error callback, so this flag swallows that one
					// error.
					if (sCancelByUser) {
						sCancelByUser = false;
						return;
					}
					sCode = -2;
					sErrDescription = "指纹验证错误";
					sObserver.update(null, sCode + ":" + sErrDescription);
				}

				@Override
				public void onAuthenticationHelp(int helpMsgId,
						CharSequence helpString) {
					super.onAuthenticationHelp(helpMsgId, helpString);
				}

				@Override
				public void onAuthenticationSucceeded(
						FingerprintManager.AuthenticationResult result) {
					sCode = 0;
					sErrDescription = "指纹验证成功";
					sObserver.update(null, sCode + ":" + sErrDescription);
				}

				@Override
				public void onAuthenticationFailed() {
					// Called for a finger that does not match; the session stays open, so -1 may
					// be sent several times before a success or an error.
					sCode = -1;
					sErrDescription = "指纹验证失败";
					sObserver.update(null, sCode + ":" + sErrDescription);
				}
			};
		}
	}

	public static boolean hasSupportedTouchId(Context context) {
		// The version check comes first, so the permission call and the manager, which init leaves
		// unset below API 23, are only reached where they exist.
		return Build.VERSION.SDK_INT >= 23 && checkFingerprintPermission(context) && sFingerprintManager.isHardwareDetected();
	}

	public static boolean isKeyguardSecure() {
		if (Build.VERSION.SDK_INT >= 16) {
			return sKeyguardManager.isKeyguardSecure();
		}
		return false;
	}

	public static boolean hasEnrolledFingerprints(Context context) {
		return Build.VERSION.SDK_INT >= 23 && checkFingerprintPermission(context) && sFingerprintManager.hasEnrolledFingerprints();
	}

	@TargetApi(23)
	public static void verifyAndroid(Context context, Observer observer) {
		sCancelByUser = false;
		sObserver = observer;
		// With no observer nothing could be reported, so authentication is not started at all.
		if (sObserver == null) {
			return;
		}
		
		if (!hasSupportedTouchId(context)) {
			sCode = -3;
			sErrDescription = "设备缺少指纹识别模块";
			sObserver.update(null, sCode + ":" + sErrDescription);
			return;
		}
		if (!isKeyguardSecure()) {
			sCode = -4;
			sErrDescription = "设备未开启锁屏密码";
			sObserver.update(null, sCode + ":" + sErrDescription);
			return;
		}
		if (!hasEnrolledFingerprints(context)) {
			sCode = -5;
			sErrDescription = "设备未录入指纹";
			sObserver.update(null, sCode + ":" + sErrDescription);
			return;
		}
		if (Build.VERSION.SDK_INT < 23 || !checkFingerprintPermission(context) || sFingerprintManager == null) {
			sCode = 1;
			sErrDescription = "其他错误";
			sObserver.update(null, sCode + ":" + sErrDescription);
			return;
		}
		// The signal is nulled after a cancel, so a fresh one is created here when needed.
		if (sCancellationSignal == null) {
			initCancellationSignal();
		}
		sFingerprintManager.authenticate(null, sCancellationSignal, 0,
				mAuthenticationCallback, null);
	}

	public static void cancelVerifyAndroid() {
		if (Build.VERSION.SDK_INT >= 16 && sCancellationSignal != null) {
			sCancellationSignal.cancel();
			// A cancelled signal stays cancelled, which is why it is dropped here rather than
			// kept.
			sCancellationSignal = null;
			sCancelByUser = true;
			sCode = -6;
			sErrDescription = "用户取消指纹录入";
			if (sObserver != null) {
				sObserver.update(null, sCode + ":" + sErrDescription);
			}
		}
	}

	@TargetApi(21)
	public static void openConfirmDeviceCredential(Context context) {
		if (Build.VERSION.SDK_INT >= 21) {
			Intent localIntent = sKeyguardManager
					.createConfirmDeviceCredentialIntent("Fingerprint",
							"指纹识别");
			// The intent is null when no secure lock is set, and only an Activity can start it for
			// a result, which comes back with request code 3001.
			if (localIntent != null && context instanceof Activity) {
				((Activity) context).startActivityForResult(localIntent,
						REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
			}
		}
	}
	
	/**
	 * 是否主动检查是否有指纹权限。
	 * @return true 有指纹权限
	 */
	public static boolean checkFingerprintPermission(Context context) {
		return Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
	}
}
