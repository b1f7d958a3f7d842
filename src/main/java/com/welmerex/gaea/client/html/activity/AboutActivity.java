/*
 * Shows the About screen, with the software version, device details and contact entries. onCreate
 * picks the pad or phone layout from the "activityType" intent extra. It loads the contact
 * targets, fills the top bar and info rows from Global, and wires the contact and update rows.
 * Clicks read the homepage, partner and hotline fields at click time. Leaving through the back key
 * or the top-bar back icon goes through exitAbout, which hands the activity to
 * GaeaMain.removeActivity.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.logic.LogicManagerModule;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;

/**
 * 关于
 */
public class AboutActivity extends Activity{

	/**
	 * Top-bar views found in initTaskBar; taskbarSave is only hidden here and never given a click
	 * action.
	 */
	private ImageView taskbarBack = null;
	private ImageView taskbarSave = null;
	private TextView taskbartext = null;
	
	/**
	 * Info rows filled once in initInfoText from values read through Global.
	 */
	private TextView versiontext = null;
	private TextView dpitext = null;
	private TextView esntext = null;
	private TextView imsitext = null;
	private TextView resolutiontext = null;
	private TextView licencetext = null;
	
	
	/**
	 * Clickable rows wired in initButtons to the homepage, partner, hotline and update actions.
	 */
	private RelativeLayout officenet = null;
	private RelativeLayout officesi = null;
	private RelativeLayout officenumber = null;
	private RelativeLayout update = null;
	//联系地址
	private String homepage="";
	/**
	 * Both are replaced by getContactAddress before any click listener can read them.
	 */
	private String partner="";
	private String hotline="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// Set up before setContentView so the window and screenshot settings are in place when the
    	// layout is shown.
    	com.welmerex.mobiark.uaa.MobArkAgent.setHardwareAccelerated(this);
   	ActivityUtil.prohibitScreenShot(this);
		GaeaMain.setContext(this);
		ActivityUtil.setNoTitle(this);//去除标题栏
			// Only the exact extra "pad" selects the pad layout; a missing extra or any other
			// value falls back to the phone layout.
			String type = getIntent().getStringExtra("activityType");
			if(type!=null&&type.equals("pad")){
				setContentView(R.layout.exmobi_about_pad);
			}else{
				setContentView(R.layout.exmobi_about);
			}
			// The init helpers call findViewById, so they must run after setContentView.
			getContactAddress();
			initTaskBar();		
			initInfoText();
			initButtons();
			overridePendingTransition( R.anim.exmobi_slide_left_in,R.anim.exmobi_slide_left_out);
	  	// Registered with GaeaMain last, after the screen is fully built; exitAbout is the
	  	// matching removal.
	  	GaeaMain.addActivity(this);
	}
	
    @Override
    public void onResume() {
    	// Makes this activity GaeaMain's context again when it returns to the front, such as after
    	// the browser or dialer opened from here.
    	GaeaMain.setContext(this);
        super.onResume();
    }
    
    private void getContactAddress(){
    	homepage="http://www.vendor-home.example/";
    	partner="http://www.partner-site.example/";
    	hotline="tel://5550100100";
    	
    	String path = com.welmerex.gaea.client.util.Utils.getSysFilePath("sys", "contactaddress.xml");
    	DomElement contactaddress = DomParser.parseXmlFile(path, this);
    	if(contactaddress!=null){
    		DomElement value = contactaddress.selectChildNode("homepage");
    		if(value!=null){
    			homepage = value.getText();
    		}
    		value = contactaddress.selectChildNode("partner");
    		if(value!=null){
    			partner = value.getText();
    		}
    		value = contactaddress.selectChildNode("hotline");
    		if(value!=null){
    			hotline = "tel://"+value.getText();
    		}
    	}
    	
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}


	/**
	 * Consumes back and routes it through exitAbout. Every other key returns false without calling
	 * super, so this activity leaves them unhandled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitAbout();
			break;
		default:
			ret = false;
			break;
		}
		
		return ret;
	}
	
	/**
	 * 初始化 顶部栏
	 */
	private void initTaskBar(){
		taskbarBack = (ImageView)findViewById(R.id.exmobi_desktop_taskbar_goback);
		taskbarBack.setImageResource(R.drawable.exmobi_desktop_setting_taskbar_back);
		taskbarBack.setClickable(true);
		taskbarBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				exitAbout();			
			}
		});
		
		taskbarSave = (ImageView)findViewById(R.id.exmobi_desktop_taskbar_gohome);
		// On pads GONE frees the icon's space. On phones INVISIBLE keeps its space, so the title
		// keeps the same position as on screens that show the icon.
		if(Global.isPAD)
			taskbarSave.setVisibility(View.GONE);
		else
			taskbarSave.setVisibility(View.INVISIBLE);
		taskbartext = (TextView)findViewById(R.id.exmobi_desktop_taskbar_text);
		taskbartext.setText(R.string.exmobi_desktop_more_list_about);
	}
	
	/**
	 * 初始化 文本信息
	 */
	private void initInfoText(){
		versiontext = (TextView)findViewById(R.id.exmobi_about_info_version);
		dpitext = (TextView)findViewById(R.id.exmobi_about_info_dpi);
		esntext = (TextView)findViewById(R.id.exmobi_about_info_esn);
		imsitext = (TextView)findViewById(R.id.exmobi_about_info_imsi);
		resolutiontext = (TextView)findViewById(R.id.exmobi_about_info_resolution);
		licencetext = (TextView)findViewById(R.id.exmobi_about_info_licence);

		// Each row is a localized label plus a value. Version, DPI, resolution and licence use ":
		// " as the separator, while ESN and IMSI use a single space.
		String value = this.getResources().getString(R.string.exmobi_about_version_text);	
		
		value = value + ": "+Global.softVersion_;
		versiontext.setText(value);
		
		value = this.getResources().getString(R.string.exmobi_about_dpi_text);
		value =  value + ": "+ Global.getGlobal().getDeviceDPI();
		dpitext.setText(value);
		
		value = this.getResources().getString(R.string.exmobi_about_esn_text);
		value = value +" "+ Global.getGlobal().imei_;
		esntext.setText(value);

		value = this.getResources().getString(R.string.exmobi_about_imsi_text);
		value = value +" "+ Global.getGlobal().imsi_;
		imsitext.setText(value);
		
		value = this.getResources().getString(R.string.exmobi_about_resolution_text);
		// Shown as width*height, e.g. "1080*1920", using the full screen width and the real screen
		// height from Global.
		value = value + ": "+String.valueOf(Global.getGlobal().screenAllWidth_)+"*"+String.valueOf(Global.getGlobal().getRealScreenHeight());
		resolutiontext.setText(value);
		
		value = this.getResources().getString(R.string.exmobi_about_licence_text);
		value = value + ": "+Global.getGlobal().getDeviceType();
		licencetext.setText(value);
	}
	
	
	private void initButtons(){
		officenet = (RelativeLayout)findViewById(R.id.exmobi_about_officenet);
		// Opens homepage in whatever app handles ACTION_VIEW for that URI.
		officenet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				//跳转到网页
				Intent intent = new Intent(Intent.ACTION_VIEW,      
		                Uri.parse(homepage));
		        startActivity(intent);		
			}
		});
		
		officesi = (RelativeLayout)findViewById(R.id.exmobi_about_officesi);
		officesi.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
			
				Intent intent = new Intent(Intent.ACTION_VIEW,      
		                Uri.parse(partner));
		        startActivity(intent);		
			}
		});
		
		officenumber = (RelativeLayout)findViewById(R.id.exmobi_about_officenumber);
		// Asks for confirmation first. The call is placed only from the dialog's OK listener, with
		// ACTION_CALL dialing the hotline URI directly.
		officenumber.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertCustomDialog dialog = new AlertCustomDialog(v.getContext(), UIbase.AlertType.ALERT_ASK, com.welmerex.gaea.client.util.Utils.getString(R.string.exmobi_about_customservice), 
						com.welmerex.gaea.client.util.Utils.getString(R.string.exmobi_res_msg_ask), Global.getGlobal().currentApp_);
				dialog.show();
				dialog.setOkClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//拨打电话
						Intent intent = new Intent(Intent.ACTION_CALL,      
								Uri.parse(hotline));
						startActivity(intent);	
						
					}
				});
			}
		});
		update = (RelativeLayout)findViewById(R.id.exmobi_about_update);
		update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the initialization map only if it is still open, then sends the
				// "script:gogaeaupdate" script to the logic manager asynchronously, with this
				// activity passed along to aSend.
				WinManagerModule pWinManagerModule = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
				if(!pWinManagerModule.isCloseInitializationMap()) {
					pWinManagerModule.closeInitializationMap();
				}
				ExecuteScriptEvent update = new ExecuteScriptEvent();
				update.script_ = "script:gogaeaupdate";
				LogicManagerModule lmm = (LogicManagerModule) EventManager
						.getInstance().getModule(Module.MODULE_LOGICMANAGER);
				lmm.aSend(Module.MODULE_LOGICMANAGER, update, AboutActivity.this);
			}
		});
	}
	
	/**
	 * 退出
	 */
	private void exitAbout(){
		// Removes this activity from GaeaMain's registry, then plays the slide-right exit
		// animation that mirrors the slide-left entry in onCreate.
		GaeaMain.removeActivity(this);
		overridePendingTransition(R.anim.exmobi_slide_right_in, R.anim.exmobi_slide_right_out);
	}
	
	

}
