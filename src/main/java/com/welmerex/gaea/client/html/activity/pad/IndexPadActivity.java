package com.welmerex.gaea.client.html.activity.pad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The home screen on a pad (GaeaMain.goHome when Global.isPAD): it opens the pad desktop.
 */
public class IndexPadActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, DeskTopPadActivity.class));
		finish();
	}
}
