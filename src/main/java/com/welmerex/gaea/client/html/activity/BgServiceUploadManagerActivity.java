/*
 * Upload manager screen: it lists uploads through an UploadAdapter and shows an empty view when
 * there are none. A static instance reference lets other code push progress into this screen via
 * onUpdateProgress while it exists. The screen orientation follows the active window from
 * WinManagerModule. Back is consumed on key-down and finishes the screen on key-up with a
 * slide-right animation.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.UploadAdapter;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.os.Global;

/**
 * 上传管理
 *
 */
public class BgServiceUploadManagerActivity extends Activity {

	 private ListView downLoadingList;
	 private RelativeLayout emp_appmark_emptylinear1;
	 /**
	  * Created in onCreate; onUpdateProgress forwards progress to it, so it must exist before any
	  * progress is pushed.
	  */
	 private UploadAdapter uploadAdapter;
	 
	 /**
	  * 上传管理实例，用来在上传管理界面更新数据
	  */
	 public static BgServiceUploadManagerActivity instence = null;
	 
	 @Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
	    	com.welmerex.mobiark.uaa.MobArkAgent.setHardwareAccelerated(this);
	   	ActivityUtil.prohibitScreenShot(this);
			requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			// Published early in onCreate and cleared in onDestroy; outside that span, callers
			// must see null and skip updates.
			instence = this;
			
			// Forces landscape only when the active window asks for it. Otherwise it locks
			// portrait unless Global allows landscape. A missing window manager or active window
			// counts as not landscape.
			boolean landOrientation = false;		
			WinManagerModule wmg = (WinManagerModule) EventManager.getInstance()
			.getModule(Module.MODULE_WINMANAGER);
			if (wmg != null) {
					Window win = wmg.getActiveWindow();
				if (null != win) {
						if (win.landOrientation_) {
							landOrientation = true;
						}
				}
			}
		
				if (landOrientation) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					if (!Global.getGlobal().supportLandscape) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}	
				}		

			GaeaMain.setContext(this);
			setContentView(R.layout.exmobi_bgupload_layout);
			overridePendingTransition( R.anim.exmobi_slide_left_in,R.anim.exmobi_slide_left_out);   
			
			ImageView deskTopTaskBarGoBack = (ImageView) findViewById(R.id.exmobi_desktop_taskbar_goback);
			deskTopTaskBarGoBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					BgServiceUploadManagerActivity.this.finish();
					BgServiceUploadManagerActivity.this.overridePendingTransition( R.anim.exmobi_slide_right_in,R.anim.exmobi_slide_right_out);
				}
			});
			TextView title = (TextView)findViewById(R.id.exmobi_desktop_taskbar_text);
			title.setText(R.string.exmobi_bg_upload_title);
			downLoadingList = (ListView)findViewById(R.id.exmobi_upload_list);
		
			emp_appmark_emptylinear1 = (RelativeLayout)findViewById(R.id.exmobi_appmark_emptylinear1);
			// A zero divider height removes the lines between upload rows.
			downLoadingList.setDividerHeight(0);
			
			uploadAdapter = new UploadAdapter(this);
			downLoadingList.setAdapter(uploadAdapter);
			// The list shows emp_appmark_emptylinear1 automatically whenever the adapter has no
			// rows.
			downLoadingList.setEmptyView(emp_appmark_emptylinear1);
	 }
	
	@Override
		protected void onStart() {
			super.onStart();
		}
		
	@Override
		protected void onResume() {
			super.onResume();
		
		}

	
	/**
	 * Forwards one progress report, with the id, the sent and total sizes as strings and the rate,
	 * to the adapter, which updates the matching row.
	 */
	public void onUpdateProgress(String id, String sendsize, String totalsize,int rate){
		uploadAdapter.upLoadpregress(id, sendsize, totalsize, rate);
		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming back on key-down leaves onKeyUp as the only place that finishes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition( R.anim.exmobi_slide_right_in,R.anim.exmobi_slide_right_out);   
		} else {
			ret = super.onKeyUp(keyCode, event);// 对于按键事件不消费
		}
		return ret;
	}
	
	
	public boolean onTouchEvent(MotionEvent event) {
		
		return super.onTouchEvent(event);
	}
	
	public boolean dispatchTouchEvent(MotionEvent ev){
		
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared after teardown so callers stop pushing progress into a destroyed screen.
		instence = null;	
	}
}
