package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.os.AppConstant;

/**
 * The launcher. It shows the splash screen and starts the client: the start parameters of the
 * intent, the splash style from setting.xml, and the load (settings, preloaded apps, modules)
 * that ends in the home app's first page. GaeaAndroid finishes it once the page is up.
 */
public class WelcomActivity extends Activity {

	public static WelcomActivity welcomeActivityInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		welcomeActivityInstance = this;
		ActivityUtil.setNoTitle(this);
		setContentView(R.layout.exmobi_welcome);
		GaeaMain.setContext(this);
		AppConstant.init(this);

		ProgressBar circle = (ProgressBar) findViewById(R.id.exmobi_welcome_progress);
		RelativeLayout gif = (RelativeLayout) findViewById(R.id.exmobi_welcome_gif);
		GaeaMain main = GaeaMain.getInstance();
		main.getStartParams(this);
		main.loadSettingSpecifiedApp(this, circle, gif);
		main.processExmobiLoad(this);
	}

	/** Drops the splash picture so the page shown over this activity has nothing behind it. */
	public void setBackgroud() {
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		findViewById(R.id.exmobi_welcome_layout).setBackgroundColor(Color.TRANSPARENT);
	}
}
