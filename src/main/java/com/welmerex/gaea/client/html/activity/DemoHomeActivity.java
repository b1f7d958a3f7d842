/*
 * Shows the demo home screen: an app list where tapping a row opens that app, plus two taskbar
 * images. One image leaves the demo and the other opens DemoAppManagerActivity. onResume builds a
 * fresh list adapter each time, so returning from the manager screen reads the list again, and it
 * shows or hides an empty placeholder based on the adapter's count. The back key and the left
 * image both go through close(), which unregisters the activity, clears the Global demo flag and
 * plays the slide-right animation.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.common.DeskTopAppListView;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

public class DemoHomeActivity extends Activity{
	private ImageView demoLeft;
	private ImageView demoRight;
	private ListView pageoneAppListView;
	RelativeLayout relativeLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		ActivityUtil.setNoTitle(this);


	    // 加入actitvity管理
	    GaeaMain.addActivity(this);
		ActivityUtil.prohibitScreenShot(this);
		setContentView(R.layout.exmobi_demo_home);
		overridePendingTransition(R.anim.exmobi_slide_left_in, R.anim.exmobi_slide_left_out);
	    demoLeft = (ImageView)this.findViewById(R.id.exmobi_desktop_taskbar_goback_demo);
	    demoRight = (ImageView)this.findViewById(R.id.exmobi_desktop_taskbar_gohome_demo);
	    demoLeft.setOnClickListener(backToHome);
	    demoRight.setOnClickListener(goToAppmanager);

		pageoneAppListView = (ListView)this.findViewById(R.id.exmobi_pagetwo_appmange_list);
		AppManager.getInstance().searchInstalledWidget();
	}
	
	@Override
	protected void onResume() {		
		// 将本actitvity的类引用加入全局变量中
	    GaeaMain.setContext(this);
	    // A new adapter of type 1 is made on every resume rather than once in onCreate, so its
	    // contents are read again each time the screen comes back.
	    DeskTopAppListView appListView = new DeskTopAppListView(this,1);
		relativeLayout = (RelativeLayout)this.findViewById(R.id.exmobi_appmark_demo_emptylinear1);
		RelativeLayout rel = (RelativeLayout)this.findViewById(R.id.exmobi_download_layout);
		// Checked before the adapter is attached. With zero items, the download layout gets a
		// white background and the placeholder is shown; otherwise the background drawable is
		// removed and the placeholder is hidden.
		if (appListView.getCount() == 0) {
			rel.setBackgroundColor(Color.parseColor("#ffffff"));
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
        	rel.setBackgroundDrawable(null);
			relativeLayout.setVisibility(View.GONE);
        }
		
		pageoneAppListView.setAdapter(appListView);
		pageoneAppListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int itemPosition,long arg3)
	        {
	        	// Reads the adapter back from the parent and takes the AppDataInfo at the clicked
	        	// position. Its appid_ is passed to Utils.openApp along with this activity and
	        	// false.
	        	DeskTopAppListView adapter = (DeskTopAppListView) parent.getAdapter();
	        	AppDataInfo appdata = (AppDataInfo) adapter.getItem(itemPosition);
	        	Utils.openApp(appdata.appid_, DemoHomeActivity.this, false);
	        }
	    });
		super.onResume();
	}

	final View.OnClickListener backToHome = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			close();
		}
	};
	
	final View.OnClickListener goToAppmanager = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DemoHomeActivity.this,DemoAppManagerActivity.class);
			// A negative request code makes startActivityForResult behave like startActivity, so
			// no result is delivered back to this activity.
			startActivityForResult(intent, -1);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key-down leaves the back action to onKeyUp, where close() runs
		// instead of the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean rs = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			rs = true;
		}
		else {
			rs = super.onKeyUp(keyCode, event);
		}
		return rs;
	}
	
	// 真正关闭当前Activity时执行逻辑
	void close() {
		// Undoes the addActivity call from onCreate. It then resets the shared demo flag and
		// searches for installed widgets again before playing the exit animation.
		GaeaMain.removeActivity(this);
	    Utils.SendShowCenterExitClient();
		Global.getGlobal().isDemo = false;
		AppManager.getInstance().searchInstalledWidget();
		overridePendingTransition(R.anim.exmobi_slide_right_in, R.anim.exmobi_slide_right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
