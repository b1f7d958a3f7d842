/*
 * Shows a list of apps in one ListView, switched between an installed tab and a not-installed tab
 * by giving the list a new adapter on each switch. onCreate wires the views, starts with the
 * installed adapter and the installed tab selected, and passes this activity to
 * SrvManager.processSrvMngList. The isClickSetuped flag records the selected tab and is shared by
 * both tab listeners. The back key and the home image both close the activity with the reverse
 * slide animation. The activity registers itself with GaeaMain on create and resume, and removes
 * itself on destroy.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.common.DeskTopAppManageAdapter;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.mobiark.uaa.MobArkAgent;

public class DemoAppManagerActivity extends Activity{
	private ImageView demoRight;
	private ListView pagetwoAppManageList;
	
	private RelativeLayout pageAppManagerSetuped;
	private RelativeLayout pageAppManagerUnSetuped;
	private ImageView appMImgSetuped;
	private ImageView appMImgUnSetuped;
	private TextView appMTextSetuped;
	private TextView appMTextUnSetuped;
	/**
	 * Starts true because onCreate shows the installed list first. The installed-tab listener acts
	 * only when this is false, so tapping the already selected installed tab does nothing.
	 */
	private boolean isClickSetuped = true;// 已安装=true ，未安装=false
	private TextView emp_appmark_emptyinfo;// 初始提示信息
	private RelativeLayout emp_appmark_emptylinear;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		ActivityUtil.setNoTitle(this);
		setContentView(R.layout.exmobi_demo_appmanager);
		// Called straight after setContentView, so the slide-left pair replaces the default
		// animation for entering this screen.
		overridePendingTransition(R.anim.exmobi_slide_left_in, R.anim.exmobi_slide_left_out);
	    // 加入actitvity管理
	    GaeaMain.setContext(this);
	    GaeaMain.addActivity(this);
		ActivityUtil.prohibitScreenShot(this);
	    demoRight = (ImageView)this.findViewById(R.id.exmobi_desktop_taskbar_gohome_demo);
	    demoRight.setOnClickListener(goToDemoHome);
	    
	    pagetwoAppManageList = (ListView)this.findViewById(R.id.exmobi_pagetwo_appmange_list);
	    
	    AppManager.getInstance().initServerWidget();
	    // 1 = 已安装列表
	    DeskTopAppManageAdapter adapter = new DeskTopAppManageAdapter(this, 1);
	    pagetwoAppManageList.setAdapter(adapter);
	    
		SrvManager.processSrvMngList(null, this);
	    
		pageAppManagerSetuped = (RelativeLayout)findViewById(R.id.exmobi_pagetwo_pagetwo_rel1);
		pageAppManagerUnSetuped = (RelativeLayout)findViewById(R.id.exmobi_pagetwo_pagetwo_rel2);
		
		appMImgSetuped = (ImageView)findViewById(R.id.exmobi_pagetwo_pagetwo_img1);
		appMImgUnSetuped = (ImageView)findViewById(R.id.exmobi_pagetwo_pagetwo_img2);
		
		appMTextSetuped = (TextView)findViewById(R.id.exmobi_pagetwo_text1);
		appMTextUnSetuped = (TextView)findViewById(R.id.exmobi_pagetwo_text2);
		
		// setTextSize(float) uses sp units, so both tab labels become 18sp only when the reported
		// language is exactly "en-us"; any other value keeps the size from the layout.
		if(Global.getGlobal().getLanguage(this).equals("en-us")){
			appMTextSetuped.setTextSize(18);
			appMTextUnSetuped.setTextSize(18);
		}	
		// 在第二屏的列表中没有列表项时添加默认提示项
		emp_appmark_emptylinear = (RelativeLayout)findViewById(R.id.exmobi_appmark_emptylinear);
		emp_appmark_emptyinfo = (TextView)findViewById(R.id.exmobi_appmark_emptyinfo);
		pageAppManagerSetuped.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		// The guard stops a second tap on the selected tab from rebuilding the list. The
	    		// switch sets the flag, gives this tab the highlight colour and greys the other,
	    		// and swaps which indicator image is visible.
	    		if(!isClickSetuped){
	    			isClickSetuped = true;
					pageAppManagerSetuped.setBackgroundColor(Color.parseColor("#ed6c00"));
					pageAppManagerUnSetuped.setBackgroundColor(Color.parseColor("#e5e5e5"));
					
					appMTextSetuped.setTextColor(Color.parseColor("#f7f7f7"));
					appMTextUnSetuped.setTextColor(Color.parseColor("#808080"));
					
					appMImgSetuped.setVisibility(View.VISIBLE);
					appMImgUnSetuped.setVisibility(View.GONE);
					
					// The list is cleared and then given a new adapter of type 1, so its rows are
					// rebuilt from scratch each time this tab is chosen.
					pagetwoAppManageList.setAdapter(null);
					
					DeskTopAppManageAdapter adapter = new DeskTopAppManageAdapter(DemoAppManagerActivity.this, 1);
					pagetwoAppManageList.setAdapter(adapter);
					// With the empty view set, the ListView hides itself and shows the placeholder
					// layout whenever the new adapter reports zero items.
					pagetwoAppManageList.setEmptyView(emp_appmark_emptylinear);
					emp_appmark_emptyinfo.setTextColor(Color.parseColor("#cfcfcf"));
					emp_appmark_emptyinfo.setText(R.string.exmobi_desktop_tip_1);
	    		}
	    	}
		});
		
		pageAppManagerUnSetuped.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the installed tab there is no flag check here, so every tap rebuilds the
				// not-installed list, even when that tab is already selected.
				isClickSetuped = false;
				pageAppManagerSetuped.setBackgroundColor(Color.parseColor("#e5e5e5"));
				pageAppManagerUnSetuped.setBackgroundColor(Color.parseColor("#ed6c00"));
				
				appMTextSetuped.setTextColor(Color.parseColor("#808080"));
				appMTextUnSetuped.setTextColor(Color.parseColor("#f7f7f7"));
				
				appMImgSetuped.setVisibility(View.GONE);
				appMImgUnSetuped.setVisibility(View.VISIBLE);
				
				pagetwoAppManageList.setAdapter(null);
				
				// 4 = 未安装列表
				DeskTopAppManageAdapter adapter = new DeskTopAppManageAdapter(DemoAppManagerActivity.this, 4);
				pagetwoAppManageList.setAdapter(adapter);
				pagetwoAppManageList.setEmptyView(emp_appmark_emptylinear);
				emp_appmark_emptyinfo.setTextColor(Color.parseColor("#cfcfcf"));
				emp_appmark_emptyinfo.setText(R.string.exmobi_desktop_tip_1);
			}
		});
		
		// Applies the same empty-view setup as the tab listeners, once for the initial installed
		// list, so the placeholder shows if that list starts empty.
		pagetwoAppManageList.setEmptyView(emp_appmark_emptylinear);
		emp_appmark_emptyinfo.setTextColor(Color.parseColor("#cfcfcf"));
		emp_appmark_emptyinfo.setText(R.string.exmobi_desktop_tip_1);
 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key-down stops the default back handling, so the close and its
		// animation happen only in onKeyUp.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean rs = false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			// overridePendingTransition must directly follow finish() to replace the exit
			// animation. The slide-right pair mirrors the slide-left used on entry.
			overridePendingTransition(R.anim.exmobi_slide_right_in, R.anim.exmobi_slide_right_out);
			rs = true;
		}
		else
		{
			rs = super.onKeyUp(keyCode, event);
		}
		return rs;
	}
	
	/**
	 * Attached to the home image in onCreate; it closes the activity exactly as the back key does.
	 */
	final View.OnClickListener goToDemoHome = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.exmobi_slide_right_in, R.anim.exmobi_slide_right_out);
		}
	};
	
	@Override
	protected void onResume() {
	    // 将本actitvity的类引用加入全局变量中
	    GaeaMain.setContext(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 将本actitvity从管理类中删除
		GaeaMain.removeActivity(this);
		super.onDestroy();
	}
}
