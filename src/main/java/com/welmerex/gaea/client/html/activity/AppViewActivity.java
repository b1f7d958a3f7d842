/*
 * Shows the details of one app held by AppManager, chosen by the "item" position and "type" intent
 * extras. setupView fills name, versions, size, description and icon. It then picks the actions by
 * type: 2 offers install; 3 offers update or sync plus uninstall; 1 offers uninstall and shows how
 * the app was installed. Each action first shows an AlertCustomDialog, and only its OK listener
 * calls AppManager.addWidget or removeWidget. The back key is consumed on key-down and handled on
 * key-up, which finishes the screen with a slide-right animation.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.html.activity.pad.DeskTopPadActivity;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

/**
 * 程序详细信息使用的界面
 */
public class AppViewActivity extends Activity{
	
	/**
	 * AppManager singleton that supplies the AppDataInfo for the item and runs install and
	 * uninstall requests.
	 */
	private AppManager mWidgetManager;
	/**
	 * Registered with AppManager in onCreate; both callbacks are empty, so data changes do not
	 * refresh this screen.
	 */
	private final MyDataSetObserver mObserver = new MyDataSetObserver();
	
	private ImageView appIcon;
	private TextView appOperate;
	private TextView appOperate1;
	private TextView appOperate2;
	private TextView appTextId;
	private TextView appTextInfo;
	private TextView appTextVersion;
	private TextView appTextSerVersion;
	private TextView appTextSize;
	private TextView appTextState;
	
	/**
	 * Container for the two-button layout used only when type is 3; it replaces the single
	 * appOperate button.
	 */
	private LinearLayout appOperateLinear;
	
	
	

	private class MyDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {

		}

		@Override
		public void onInvalidated() {
			
		}
	}

	
  @Override
  public void onCreate(Bundle icicle) {
      super.onCreate(icicle);
  		com.welmerex.mobiark.uaa.MobArkAgent.setHardwareAccelerated(this);
     	ActivityUtil.prohibitScreenShot(this);
      
      // Registered before anything else; onDestroy removes it again.
      GaeaMain.addActivity(this);
      
			GaeaMain.setContext(this);
			// requestWindowFeature must come before setContentView, or Android rejects it.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			if(!Global.getGlobal().supportLandscape)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if(Global.isPAD){
				setContentView(R.layout.exmobi_widget_info_pad);
			}else{
				setContentView(R.layout.exmobi_widget_info);	
			}
			
			overridePendingTransition( R.anim.exmobi_slide_left_in,R.anim.exmobi_slide_left_out);
			
			ImageView deskTopTaskBarGoBack = (ImageView) findViewById(R.id.exmobi_desktop_taskbar_goback);
			deskTopTaskBarGoBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					// On pads the back icon asks the desktop instance to close the detail view
					// instead of finishing this activity.
					if(Global.isPAD){
						DeskTopPadActivity.desktopInstance.closeAppDetial();			
					}else{
						AppViewActivity.this.finish();
						AppViewActivity.this.overridePendingTransition( R.anim.exmobi_slide_right_in,R.anim.exmobi_slide_right_out);
					}
				}
			});
			appOperateLinear  = (LinearLayout)findViewById(R.id.exmobi_app_detail_summary_op);
      appOperate1 = (TextView)findViewById(R.id.exmobi_app_detail_summary_operate1);
      appOperate2 = (TextView)findViewById(R.id.exmobi_app_detail_summary_operate2);
			
      appIcon =  (ImageView) findViewById(R.id.exmobi_desktop_widget_info_icon);
      appOperate = (TextView)findViewById(R.id.exmobi_app_detail_summary_operate);
      // The layout params are changed in place and set back so the new width takes effect.
      ViewGroup.LayoutParams params =	appOperate.getLayoutParams();
      
      if(null != params){
    	  DisplayMetrics displayMetric = this.getResources().getDisplayMetrics();
    	  if(Global.isPAD){
  			// Pads subtract a fixed 468 dip side area before halving. If Utils.changeDipToPx(468)
  			// returns 936 on a 2048-pixel-wide screen, the button becomes (2048-936)/2 = 556 px.
  			// Phones simply halve, e.g. 1080/2 = 540 px.
  			int activityViewWidth = displayMetric.widthPixels - Utils.changeDipToPx(468);//增量
  			params.width = activityViewWidth / 2; 
  		}else{
			params.width = displayMetric.widthPixels / 2; 
  		} 
    	  
    	  appOperate.setLayoutParams(params);
      }
      appTextId = (TextView)findViewById(R.id.exmobi_app_detail_summary_id);
      appTextVersion = (TextView)findViewById(R.id.exmobi_app_detail_summary_version);
      appTextSerVersion = (TextView)findViewById(R.id.exmobi_app_detail_summary_serversion);
      appTextSize = (TextView)findViewById(R.id.exmobi_app_detail_summary_size);
      appTextState = (TextView)findViewById(R.id.exmobi_app_detail_summary_state);
      appTextInfo = (TextView)findViewById(R.id.exmobi_app_detail_summary_info);
      mWidgetManager = AppManager.getInstance();
      mWidgetManager.addObserver(mObserver);
			// A missing "item" extra leaves position at -1, and setupView is skipped, so the views
			// keep their layout defaults.
			int position = getIntent().getIntExtra("item", -1); 
			int type =  getIntent().getIntExtra("type", -1); 
			String updatetype = getIntent().getStringExtra("updatetype");
			// Normalized to "" so the "update"/"sync" comparisons in setupView never see null.
			if(updatetype == null)
				updatetype = "";
			if(position!=-1)
				setupView(position, type, updatetype); 
  }  
  
  private void setupView(int position,int type, String updatetype) { 
		final AppDataInfo item = mWidgetManager.get(position, type);
		appTextId.setText(item.name_);
		// The app-version row shows serversion_, and the client-version row below shows version_.
		// Each row is hidden when its value is null or empty.
		if(null!=item.serversion_&& item.serversion_.length()>0){
			appTextVersion.setVisibility(View.VISIBLE);
			appTextVersion.setText(getString(R.string.exmobi_appviewactivity_appversion) + item.serversion_);
		}else{
			appTextVersion.setVisibility(View.GONE);
		}
    
    if(null!=item.version_&& item.version_.length()>0){
  		appTextSerVersion.setVisibility(View.VISIBLE);
    	appTextSerVersion.setText(getString(R.string.exmobi_appviewactivity_clientversion)+item.version_);
    }else{
			appTextSerVersion.setVisibility(View.GONE);
    }
    
    appTextSize.setText(getString(R.string.exmobi_appviewactivity_appsize)+item.appSizeDescription_);
    
    if(item.description_!=null&&item.description_.length()>0){
			appTextInfo.setText(item.description_);
		}else{
			appTextInfo.setText(R.string.exmobi_nativeshare_nodescription);
		}
		
		// Falls back to the default logo as a background when the icon file yields no drawable.
		Drawable drawable = FileUtils.getDrawable(item.icon_, this) ;
		if (drawable != null) {
			appIcon.setImageDrawable(drawable);
		} else {
			appIcon.setBackgroundResource(R.drawable.exmobi_desktopview_defaultlogo);
		} 
		// The type value selects the action set. Any type other than 1, 2 or 3 leaves the state
		// text and buttons as laid out.
		if (type ==  2) {
			appTextState.setText(getString(R.string.exmobi_unsetup));
			appOperate.setText(R.string.exmobi_res_msg_setup);
			appOperate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertCustomDialog dialog = new AlertCustomDialog(v.getContext(), UIbase.AlertType.ALERT_ASK, getString(R.string.exmobi_desktopappmanageadapter_setub_install), 
							getString(R.string.exmobi_res_msg_ask), Global.getGlobal().currentApp_);
					dialog.show();
					dialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Runs only when the user confirms the dialog. It installs through
							// AppManager using GaeaMain's current context rather than this
							// activity.
							mWidgetManager.addWidget(item.appid_, item.serversion_, GaeaMain.context_);	
						}
					});
				}
			});
		}else if(type == 3){
			appOperateLinear.setVisibility(View.VISIBLE);
			appOperate.setVisibility(View.GONE);
			// Only "update" and "sync" set the state text and the first button's label. Any other
			// updatetype leaves both as laid out, while the button still triggers addWidget.
			if("update".equals(updatetype))
			{
				appTextState.setText(getString(R.string.exmobi_needupdate));
				appOperate1.setText(R.string.exmobi_res_msg_update);
				
			}else if("sync".equals(updatetype))
			{
				appTextState.setText(getString(R.string.exmobi_needsync));
				appOperate1.setText(R.string.exmobi_res_msg_sync);
			}
			appOperate2.setText(R.string.exmobi_res_msg_unload);
			
			appOperate1.setOnClickListener(new View.OnClickListener() {
				@Override	
				public void onClick(View v) {					
					AlertCustomDialog dialog = new AlertCustomDialog(v.getContext(), UIbase.AlertType.ALERT_ASK, getString(R.string.exmobi_desktopappmanageadapter_setub), 
							getString(R.string.exmobi_res_msg_ask), Global.getGlobal().currentApp_);
					dialog.show();
					dialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mWidgetManager.addWidget(item.appid_, item.serversion_, GaeaMain.context_);	
						}
					});			
				}
			});
			appOperate2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					AlertCustomDialog dialog = new AlertCustomDialog(v.getContext(), UIbase.AlertType.ALERT_ASK, getString(R.string.exmobi_desktopappmanageadapter_uninstall), 
							getString(R.string.exmobi_res_msg_ask), Global.getGlobal().currentApp_);
					dialog.show();
					dialog.setOkClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View v) {
							mWidgetManager.removeWidget(item.appid_, item.serversion_, GaeaMain.context_);	
						}
					});
				}
			});
 
		}else if(type == 1){
			// Apps installed locally on this device get a different state text from other
			// installed apps; both offer only uninstall.
			if(item.setupStatus_ == AppDataInfo.SETUP_STATUS.LOCALSETUPED){//本机自己安装的
				appTextState.setText(getString(R.string.exmobi_localsetuped));			
			}else{
				appTextState.setText(getString(R.string.exmobi_setuped));			
			}
			
			appOperate.setText(R.string.exmobi_res_msg_unload);
			appOperate.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					AlertCustomDialog dialog = new AlertCustomDialog(v.getContext(), UIbase.AlertType.ALERT_ASK, getString(R.string.exmobi_desktopappmanageadapter_uninstall), 
							getString(R.string.exmobi_res_msg_ask), Global.getGlobal().currentApp_);
					dialog.show();
					dialog.setOkClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View v) {	
							mWidgetManager.removeWidget(item.appid_, item.serversion_, GaeaMain.context_);	
						}
					});
					
				}
			});
		}
		// Hides again any row whose value is an empty string, including the size row, which was
		// not checked above.
		if (item.serversion_.length() == 0) {
			appTextVersion.setVisibility(View.GONE);
		}
		if (item.version_.length() == 0) {
			appTextSerVersion.setVisibility(View.GONE);
		}
		if (item.appSizeDescription_.length() == 0) {
			appTextSize.setVisibility(View.GONE);
		}
		
  }


	
	/**
	 * Finishing happens on key-up. The key-down handler below consumes back so that the default
	 * back handling does not finish the activity first.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition( R.anim.exmobi_slide_right_in,R.anim.exmobi_slide_right_out);
			break;
		default:
			ret = super.onKeyUp(keyCode, event);
			break;
		}
		return ret;
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = true; 
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ret = true;  
			break;
		default:
			ret = super.onKeyDown(keyCode, event); 
			break;
		}
		return ret;
	}
	
	@Override
    protected void onDestroy() {
		// Deregisters from GaeaMain before the platform teardown in super.onDestroy.
		GaeaMain.removeActivity(this);
    	
    	super.onDestroy();
    }

}
