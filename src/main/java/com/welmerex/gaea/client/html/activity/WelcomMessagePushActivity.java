package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry from a push message: starts the client through WelcomActivity with the push list shown
 * (the showpushlist extra GaeaMain reads) and the message's own extras.
 */
public class WelcomMessagePushActivity extends Activity {

	public static WelcomMessagePushActivity welcomePushActivityInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		welcomePushActivityInstance = this;
		Intent intent = new Intent(this, WelcomActivity.class);
		if (getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		intent.putExtra("showpushlist", true);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (welcomePushActivityInstance == this) {
			welcomePushActivityInstance = null;
		}
	}
}
