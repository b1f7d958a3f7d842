/*
 * Shows a category detail list under a title taken from the entryType intent extra, falling back
 * to a string resource when the extra is missing or empty. Its adapter is created in onCreate and
 * redrawn on every resume or refresh call. A back key press finishes the activity when the key is
 * released.
 */
package com.welmerex.gaea.client.nativeapp;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.nativeapp.adapter.NativeCategoryDetailAdapter;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.mobiark.uaa.MobArkAgent;

/**
* 应用超市分类详情类
* 
*/
public class NativeCategoryDetailActivity extends Activity {

	private ListView categoryList;
	private NativeCategoryDetailAdapter adapter;
	private RelativeLayout emp_appmark_emptylinear;// 提示框
	/**
	 * Never null after onCreate: a missing bundle, a missing key or an empty value all end with
	 * the resource default as the title.
	 */
	private String entryType = "";
	
	private TextView emp_taskbar_text;
	private ImageView emp_category_taskbar_goback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (Global.isPAD) {// 设定屏幕显示为横向
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} 

		GaeaMain.setContext(this);
		GaeaMain.addActivity(this);
		ActivityUtil.prohibitScreenShot(this);
		// The content view is set after requestWindowFeature, as Android requires, and the views
		// are only looked up afterwards in initView.
		setContentView(R.layout.exmobi_native_category_layout);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			entryType = bundle.getString("entryType");
			if (entryType == null) {
				entryType = "";
			}
		}
		if(entryType.length() == 0){
			entryType = getString(R.string.exmobi_nativecategory_appcategory);
		}
		initView();
		initData();
	}

	private void initView() {
		categoryList = (ListView) findViewById(R.id.exmobi_emp_category_detail_list);
		emp_appmark_emptylinear = (RelativeLayout) findViewById(R.id.exmobi_native_appmark_emptylinear);
		categoryList.setEmptyView(emp_appmark_emptylinear);
		emp_taskbar_text = (TextView) findViewById(R.id.exmobi_emp_taskbar_text);
		emp_category_taskbar_goback = (ImageView) findViewById(R.id.exmobi_emp_category_taskbar_goback);
		emp_category_taskbar_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Must run after initView, because it uses categoryList and the title view.
	 */
	private void initData() {
		adapter = new NativeCategoryDetailAdapter(this);
		categoryList.setAdapter(adapter);
		emp_taskbar_text.setText(entryType);
	}

	@Override
	public void onDestroy() {
		GaeaMain.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		GaeaMain.setContext(this);
		// Redraws the list from whatever the adapter holds each time the screen returns to the
		// foreground.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down so that the default handling does not close the screen
		// early; onKeyUp finishes the screen instead.
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			handled = true;
			break;
		default:
			handled = super.onKeyUp(keyCode, event);
			break;
		}
		return handled;
	}
	
	/**
	 * adapter is only assigned in onCreate, so this must not be called before then.
	 */
	public void refresh() {
		adapter.notifyDataSetChanged();
	}
}
