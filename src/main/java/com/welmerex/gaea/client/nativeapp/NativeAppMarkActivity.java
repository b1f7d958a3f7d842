/*
 * Shows an app market screen with three tabs (recommended, category, local), each held in one
 * ViewFlipper and backed by its own adapter and empty-state panel. On creation it builds the views
 * and wires the tab and item listeners. It then posts a category-list request through EventManager
 * that carries the installed apps as JSON. A tab click keeps exactly one of three selection flags
 * true, restyles all three tabs and flips to the matching child. A category row posts an app-list
 * request, and a grid item opens NativeAppDetialActivity by passing the chosen item through a
 * static field; refresh, also run on each resume, tells all three adapters to redraw.
 */
package com.welmerex.gaea.client.nativeapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.nativeapp.adapter.NativeAppMarkFenleiAdapter;
import com.welmerex.gaea.client.nativeapp.adapter.NativeAppTuijianAdapter;
import com.welmerex.gaea.client.nativeapp.adapter.NativeLocalAppAdapter;
import com.welmerex.gaea.client.nativeapp.event.NativeGetAppCategoryListEvent;
import com.welmerex.gaea.client.nativeapp.event.NativeGetAppListEvent;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
* 应用超市类
* 
*/
public class NativeAppMarkActivity extends Activity {

	private GridView appMarkGridView;
	private ListView appMarkListView;
	private ListView appMarkListViewLocal;
	private RelativeLayout emp_appmark_emptylinear;// 提示框
	private RelativeLayout emp_appmark_emptylinear1;// 提示框
	private RelativeLayout emp_appmark_emptylinear2;// 提示框
	private TextView emp_appmark_emptyinfo;// 提示语
	private TextView emp_appmark_emptyinfo1;// 提示语
	private TextView emp_appmark_emptyinfo2;// 提示语
	private ImageView emp_appmark_taskbar_workspace;// 返回用户空间

	/**
	 * Adapter behind the recommended grid; the grid click listener also reads it directly to look
	 * up the tapped AppDataInfo.
	 */
	NativeAppTuijianAdapter hAppView1;
	/**
	 * Adapter for the local list, which is shown on flipper child 2.
	 */
	NativeLocalAppAdapter localApp;

	private LinearLayout appMarkTuijian,appMarkLocal,appMarkFenlei;
	private ViewFlipper appMarkViewFlipper;
	private ImageView emp_mark_tuijian_tip;//控制推荐
	private ImageView emp_mark_local_tip;//控制本地
	private ImageView emp_mark_fenlei_tip;//控制分类
	//控制图片
	private ImageView emp_tuijian_item_bg;
	private ImageView emp_applocal_item_bg;
	private ImageView emp_appfenlei_item_bg;
	//控制文字颜色界
	private TextView emp_mark_fenlei_font;
	private TextView emp_mark_tuijian_font;
	private TextView emp_mark_local_font;
	//区分三种（推荐、本地、分类）
	private boolean isClickTuijian = false;
	private boolean isClickFenlei = false;
	private boolean isClickLocal= true;
	NativeAppMarkFenleiAdapter markFenleiAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (Global.isPAD) {// 设定屏幕显示为横向
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.exmobi_native_applaction_mark_pad);
		} else {
			setContentView(R.layout.exmobi_native_applaction_mark);
		}
		ActivityUtil.prohibitScreenShot(this);

		GaeaMain.setContext(this);
		GaeaMain.addActivity(this);
		initView();
		initListener();
		requestApplist();
	}

	/**
	 * Builds a category-list request whose applications field is a JSON array with one
	 * toJsonObject entry per installed app, in the order getInstalledWidgets returns them. With no
	 * apps installed the array is empty. The manager's clean runs before the installed list is
	 * read. A JSONException leaves the try block early, and the event is still posted with
	 * whichever fields were put before it.
	 */
	void requestApplist() {
		NativeAppManger.getInstance().clean();
		NativeGetAppCategoryListEvent event = new NativeGetAppCategoryListEvent();
		event.appid_ = "home_exmobi@welmerex";
		try {
			event.requestData.put("version", "1.0.0");
			ArrayList<AppDataInfo> installed = NativeAppManger.getInstance()
					.getInstalledWidgets();
			JSONArray appArray = new JSONArray();
			for (AppDataInfo app : installed) {
				appArray.put(app.toJsonObject());
			}
			event.requestData.put("applications", appArray);
		} catch (JSONException e) {
		}
		EventManager.getInstance().postEvent(Module.MODULE_CONNECT,
				event, GaeaMain.context_);
	}

	private void initView() {
		appMarkViewFlipper = (ViewFlipper) findViewById(R.id.exmobi_native_appmark_grid);
		// Child indexes are 0 for recommended, 1 for category and 2 for local, the same indexes
		// the tab listeners pass; starting on 2 matches the initial isClickLocal flag.
		appMarkViewFlipper.setDisplayedChild(2);
		appMarkTuijian=(LinearLayout) findViewById(R.id.exmobi_native_appmark_tuijian);
		appMarkFenlei=(LinearLayout) findViewById(R.id.exmobi_native_appmark_fenlei);
		appMarkLocal=(LinearLayout) findViewById(R.id.exmobi_native_appmark_local);
		emp_appmark_emptylinear = (RelativeLayout) findViewById(R.id.exmobi_native_appmark_emptylinear);
		emp_appmark_emptylinear1 = (RelativeLayout) findViewById(R.id.exmobi_native_appmark_emptylinear1);
		emp_appmark_emptylinear2 = (RelativeLayout) findViewById(R.id.exmobi_native_appmark_emptylinear2);
		appMarkGridView = (GridView) findViewById(R.id.exmobi_native_mark_gridview);
		emp_appmark_taskbar_workspace = (ImageView) findViewById(R.id.exmobi_emp_category_taskbar_goback);
		emp_mark_tuijian_tip = (ImageView) findViewById(R.id.exmobi_native_mark_tuijian_tip);
		emp_mark_fenlei_tip = (ImageView) findViewById(R.id.exmobi_native_mark_fenlei_tip);
		emp_mark_local_tip = (ImageView) findViewById(R.id.exmobi_native_mark_local_tip);
		emp_tuijian_item_bg = (ImageView) findViewById(R.id.exmobi_native_tuijian_item_bg);
		emp_appfenlei_item_bg = (ImageView) findViewById(R.id.exmobi_native_appfenlei_item_bg);
		emp_applocal_item_bg = (ImageView) findViewById(R.id.exmobi_native_applocal_item_bg);
		emp_mark_fenlei_font = (TextView) findViewById(R.id.exmobi_native_image2);
		emp_mark_tuijian_font = (TextView) findViewById(R.id.exmobi_native_image1);
		emp_mark_local_font = (TextView) findViewById(R.id.exmobi_native_image3);
		emp_appmark_emptyinfo = (TextView) findViewById(R.id.exmobi_native_appmark_emptyinfo);
		emp_appmark_emptyinfo1 = (TextView) findViewById(R.id.exmobi_native_appmark_emptyinfo1);
		emp_appmark_emptyinfo2 = (TextView) findViewById(R.id.exmobi_native_appmark_emptyinfo4);
		hAppView1 =  new NativeAppTuijianAdapter(this);
		appMarkGridView
				.setAdapter(hAppView1);
		// setEmptyView shows the hint panel whenever the adapter reports no items, so each of the
		// three lists has its own hint and text.
		appMarkGridView.setEmptyView(emp_appmark_emptylinear);
		emp_appmark_emptyinfo.setTextColor(Color.parseColor("#999999"));
		emp_appmark_emptyinfo.setText(R.string.exmobi_nativeappmark_emptyinfo);

		appMarkListView = (ListView) findViewById(R.id.exmobi_native_appmark_list);
		appMarkListViewLocal = (ListView) findViewById(R.id.exmobi_native_appmark_list_local);
		markFenleiAdapter = new NativeAppMarkFenleiAdapter(this);
		appMarkListView
				.setAdapter(markFenleiAdapter);
		appMarkListView.setEmptyView(emp_appmark_emptylinear1);
		emp_appmark_emptyinfo1.setTextColor(Color.parseColor("#999999"));
		emp_appmark_emptyinfo1.setText(R.string.exmobi_nativeappmark_emptyinfo1);

		localApp = new NativeLocalAppAdapter(this);
		appMarkListViewLocal
				.setAdapter(localApp);
		appMarkListViewLocal
				.setEmptyView(emp_appmark_emptylinear2);
		emp_appmark_emptyinfo2.setTextColor(Color.parseColor("#999999"));
		emp_appmark_emptyinfo2.setText(R.string.exmobi_nativeappmark_emptyinfo2);
	}


	private void initListener() {
		// These starting label colours match the local tab being selected: its label is white and
		// the others are grey.
		emp_mark_tuijian_font.setTextColor(CSSUtil.parseColor("#666666", 0));
		emp_mark_fenlei_font.setTextColor(CSSUtil.parseColor("#666666", 0));
		emp_mark_local_font.setTextColor(CSSUtil.parseColor("#ffffff", 0));

		appMarkTuijian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checking the flag makes a click on the already active tab do nothing. Otherwise
				// every flag, tip, background, icon and label colour is reset together so that
				// only this tab looks selected.
				if(!isClickTuijian){
					isClickTuijian = true;
					isClickLocal = false;
					isClickFenlei = false;
					emp_mark_tuijian_tip.setVisibility(View.VISIBLE);
					emp_mark_fenlei_tip.setVisibility(View.GONE);
					emp_mark_local_tip.setVisibility(View.GONE);
					appMarkTuijian.setBackgroundResource(R.color.exmobi_native_app_mark_bg_color);
					appMarkFenlei.setBackgroundResource(R.color.exmobi_native_app_mark_bg_color1);
					appMarkLocal.setBackgroundResource(R.color.exmobi_native_app_mark_bg_color1);
					
					emp_tuijian_item_bg.setBackgroundResource(R.drawable.exmobi_native_yingyongchaoshi_tuijians);
					emp_applocal_item_bg.setBackgroundResource(R.drawable.exmobi_myapp);
					emp_appfenlei_item_bg.setBackgroundResource(R.drawable.exmobi_native_yinyongchaoshifenlei);
					
					
					emp_mark_tuijian_font.setTextColor(CSSUtil.parseColor("#ffffff", 0));
					emp_mark_local_font.setTextColor(CSSUtil.parseColor("#666666", 0));
					emp_mark_fenlei_font.setTextColor(CSSUtil.parseColor("#666666", 0));
					appMarkViewFlipper.setDisplayedChild(0);
				}
			}
		});
		appMarkFenlei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern as the recommended tab, with this tab's styling and flipper child
				// 1.
				if(!isClickFenlei){
					isClickTuijian = false;
					isClickLocal = false;
					isClickFenlei = true;
					emp_mark_tuijian_tip.setVisibility(View.GONE);
					emp_mark_local_tip.setVisibility(View.GONE);
					emp_mark_fenlei_tip.setVisibility(View.VISIBLE);
					emp_mark_tuijian_font.setTextColor(CSSUtil.parseColor("#666666", 0));
					emp_mark_local_font.setTextColor(CSSUtil.parseColor("#666666", 0));
					emp_mark_fenlei_font.setTextColor(CSSUtil.parseColor("#ffffff", 0));
					
					appMarkTuijian.setBackgroundResource(R.color.exmobi_native_app_mark_bg_color1);
					appMarkLocal.setBackgroundResource(R.color.exmobi_native_app_mark_bg_color1);
					appMarkFenlei.setBackgroundResource(R.color.exmobi_native_app_mark_bg_color);
					emp_tuijian_item_bg.setBackgroundResource(R.drawable.exmobi_native_yingyongchaoshi_tuijian);
					emp_applocal_item_bg.setBackgroundResource(R.drawable.exmobi_myapp);
					emp_appfenlei_item_bg.setBackgroundResource(R.drawable.exmobi_native_yinyongchaoshifenleis);
					appMarkViewFlipper.setDisplayedChild(1);
				}
			}
		});
		appMarkLocal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same pattern again, with flipper child 2, the tab shown at startup.
				if(!isClickLocal){
					isClickTuijian = false;
					isClickFenlei = false;
					isClickLocal = true;
					emp_mark_tuijian_tip.setVisibility(View.GONE);
					emp_mark_fenlei_tip.setVisibility(View.GONE);
					emp_mark_local_tip.setVisibility(View.VISIBLE);
					emp_mark_tuijian_font.setTextColor(CSSUtil.parseColor("#666666", 0));
					emp_mark_fenlei_font.setTextColor(CSSUtil.parseColor("#666666", 0));
					emp_mark_local_font.setTextColor(CSSUtil.parseColor("#ffffff", 0));
					
					appMarkTuijian.setBackgroundResource(R.color.exmobi_native_app_mark_bg_color1);
					appMarkFenlei.setBackgroundResource(R.color.exmobi_native_app_mark_bg_color1);
					appMarkLocal.setBackgroundResource(R.color.exmobi_native_app_mark_bg_color);
					
					emp_tuijian_item_bg.setBackgroundResource(R.drawable.exmobi_native_yingyongchaoshi_tuijian);
					emp_appfenlei_item_bg.setBackgroundResource(R.drawable.exmobi_native_yinyongchaoshifenlei);
					emp_applocal_item_bg.setBackgroundResource(R.drawable.exmobi_myapp_c);
					appMarkViewFlipper.setDisplayedChild(2);
				}
			}
		});

		appMarkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter returns each row as a String array whose first element is the
				// category type. That value goes into both the event's categoryType field and the
				// appcategory request field.
				NativeAppMarkFenleiAdapter adapter = (NativeAppMarkFenleiAdapter) parent
						.getAdapter();
				String[] item = (String[]) adapter.getItem(position);
				String type = item[0];
				NativeGetAppListEvent event = new NativeGetAppListEvent();
				event.appid_ = "home_exmobi@welmerex";
				event.categoryType = type;
				
				try {
					event.requestData.put("version", "1.0");
					event.requestData.put("appcategory", type);
				} catch (JSONException e) {
				}
				// This request is posted with this activity as its context, whereas requestApplist
				// uses GaeaMain.context_.
				EventManager.getInstance().postEvent(
						Module.MODULE_CONNECT, event,
						NativeAppMarkActivity.this);
			}
		});

		emp_appmark_taskbar_workspace.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		appMarkGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped AppDataInfo reaches the detail screen through its static
				// currentAppInfo field rather than intent extras, so the field has to be set
				// before startActivity.
				AppDataInfo app = (AppDataInfo) hAppView1.getItem(arg2);
				NativeAppDetialActivity.currentAppInfo = app;
				Intent intent = new Intent(NativeAppMarkActivity.this, NativeAppDetialActivity.class);
				NativeAppMarkActivity.this.startActivity(intent);

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from GaeaMain, balancing the addActivity call in onCreate.
		GaeaMain.removeActivity(this);
	}

	@Override
	public void onResume() {
		// Makes this activity the shared GaeaMain context again, because other screens such as
		// NativeCategoryDetailActivity replace it in their own onCreate and onResume.
		GaeaMain.setContext(this);
		super.onResume();
		refresh();
	}


	
	/**
	 * Only asks the adapters to redraw from the data they already hold; it sends no new request.
	 * The null checks cover calls made before initView has built the adapters.
	 */
	public void refresh(){
		if(markFenleiAdapter != null){
			markFenleiAdapter.notifyDataSetChanged();
		}
		if(localApp != null){
			localApp.notifyDataSetChanged();
		}
		if(hAppView1 != null){
			hAppView1.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}


}
