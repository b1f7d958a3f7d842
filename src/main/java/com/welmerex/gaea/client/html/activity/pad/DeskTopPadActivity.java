package com.welmerex.gaea.client.html.activity.pad;

import android.content.Intent;
import android.os.Bundle;

import com.welmerex.gaea.client.html.activity.DeskTopActivity;

/**
 * The desktop on a pad. It is the phone desktop, and the screens a phone opens on their own and
 * closes with finish() (app details, the desktop menu's screens) are opened by it and closed
 * through desktopInstance: closeAppDetial and removeActivityView.
 */
public class DeskTopPadActivity extends DeskTopActivity {

	public static DeskTopPadActivity desktopInstance;

	private static final int REQUEST_APP_DETAIL = 101;
	private static final int REQUEST_VIEW = 102;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		desktopInstance = this;
		super.onCreate(savedInstanceState);
	}

	/** Opens the app detail screen (AppViewActivity) of intent. */
	public void showAppDetial(Intent intent) {
		startActivityForResult(intent, REQUEST_APP_DETAIL);
	}

	public void closeAppDetial() {
		finishActivity(REQUEST_APP_DETAIL);
	}

	/** Closes the screen opened from the desktop menu. */
	public void removeActivityView() {
		finishActivity(REQUEST_VIEW);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode < 0 ? REQUEST_VIEW : requestCode);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (desktopInstance == this) {
			desktopInstance = null;
		}
	}
}
