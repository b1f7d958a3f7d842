/*
 * Lets the user view and edit the phone number, name and EC values held in Global's OaSetInfo.
 * onCreate copies the stored values into the three fields through loadRegister. The OK button
 * (and, on a pad, an extra save button) runs checkRegister, and on success runs
 * exitRegister(true). The back image and the Back key call exitRegister(false), which closes the
 * screen without saving. Saving writes to the settings and posts a registration event only when
 * one of the three values has changed.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.UserRegisterEvent;
import com.welmerex.gaea.client.html.activity.pad.DeskTopPadActivity;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

public class RegisterActivity extends Activity {

	/**
	 * Working copies of the three settings. loadRegister fills them before the fields are shown,
	 * checkRegister overwrites them with the typed text, and saveRegister compares them with the
	 * stored settings.
	 */
	private String registerNumber = "";
	private String registerName = "";
	private String registerEc = "";
	
	private EditText phoneNumber = null;
	private EditText userName = null;
	private EditText enterCode = null;
	
	private ImageView taskbarBack = null;
	private ImageView taskbarSave = null;
	private TextView taskbartext = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobArkAgent.setHardwareAccelerated(RegisterActivity.this);
		
		// Called again in onResume, so the context is set back to this activity each time it
		// returns to the front.
		GaeaMain.setContext(this);
		ActivityUtil.prohibitScreenShot(this); // 禁止截屏操作
		ActivityUtil.setNoTitle(this);
		
		// Only an "activityType" extra equal to "pad" selects the pad layout; a missing extra or
		// any other value gets the phone layout. initTaskBar and exitRegister branch on
		// Global.isPAD instead, not on this extra.
		String type = this.getIntent().getStringExtra("activityType");
		if (type != null && type.equals("pad")){
			setContentView(R.layout.exmobi_register_pad);
		}else{
			setContentView(R.layout.exmobi_register);
		}
		// Must run before the fields are filled below, or they would show the empty initial
		// strings.
		loadRegister();// 加载注册信息 
		
		initTaskBar();
		
		phoneNumber = (EditText)this.findViewById(R.id.exmobi_register_phonenumber_input);
		phoneNumber.setText(registerNumber);
		
		userName = (EditText)this.findViewById(R.id.exmobi_register_username_input);
		userName.setText(registerName);
		
		enterCode = (EditText)this.findViewById(R.id.exmobi_register_ec_input);
		enterCode.setText(registerEc);
		
		overridePendingTransition(R.anim.exmobi_slide_left_in, R.anim.exmobi_slide_left_out);
	}

	@Override
	public void onResume() {
		GaeaMain.setContext(this);
		super.onResume();
	}

	/**
	 * Both the OK image and the pad save button go through checkRegister before
	 * exitRegister(true), so nothing is saved unless every check passes.
	 */
	private void initTaskBar() {
		taskbarBack = (ImageView) this
				.findViewById(R.id.exmobi_desktop_taskbar_goback);
		taskbarBack
				.setImageResource(R.drawable.exmobi_desktop_setting_taskbar_back);
		taskbarBack.setClickable(true);
		taskbarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitRegister(false);
			}
		});
		
		taskbarSave = (ImageView) this
				.findViewById(R.id.exmobi_desktop_taskbar_gohome);
		taskbarSave
				.setImageResource(R.drawable.exmobi_desktop_setting_taskbar_ok);
		taskbarSave.setClickable(true);
		taskbarSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkRegister())
				{
					exitRegister(true);
				}
				
			}
		});
		
		if(Global.isPAD){
			TextView saveBtn = (TextView) findViewById(R.id.exmobi_register_pad_save);
			saveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkRegister())
					{
						exitRegister(true);
					}
				}
			});
		}
		
		taskbartext = (TextView) this
				.findViewById(R.id.exmobi_desktop_taskbar_text);
		taskbartext.setText(R.string.exmobi_desktop_more_list_register);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (true) and closes without saving; any other key returns false and is
		// left unhandled here.
		boolean eventValue = false;
		switch (keyCode) 
		{
        case KeyEvent.KEYCODE_BACK:    
        	exitRegister(false);
            eventValue = true;
            break;
		default:
			break;
		}
		return eventValue;
	}
	
	/**
	 * On a pad the activity is not finished; the desktop instance removes its view instead. On a
	 * phone it finishes with a slide-right animation, the reverse of the slide-left used on entry.
	 */
	private void exitRegister(boolean isSave)
	{
		if (isSave)
		{
			saveRegister();
		}
		
		if(Global.isPAD){
			DeskTopPadActivity.desktopInstance.removeActivityView();
		} else {
			finish();
			overridePendingTransition(R.anim.exmobi_slide_right_in, R.anim.exmobi_slide_right_out);
		}
	}
	
	/**
	 * Copies the field text into the working fields first, so even a failed check leaves the typed
	 * values there. Checks run in order and the first failure sets the message: a 21-character
	 * number reports the phone error and the EC is not examined.
	 */
	private boolean checkRegister()
	{
		boolean result = false;
		registerNumber = phoneNumber.getText().toString();
		registerName = userName.getText().toString();
		registerEc = enterCode.getText().toString();
		
		// This set is applied to the number and the EC only, never to the name.
		String specialchars = "~!@#$%^&*(),.|\";:'{}[]";
		
		int errorMsg = -1;
		boolean isError = false;
		if (registerNumber.length() > 20)
		{
			errorMsg = R.string.exmobi_res_msg_phonenumerror;
			isError = true;
		}
		else if (registerEc.length() > 64)
		{
			errorMsg = R.string.exmobi_res_msg_incidtoolong;
			isError = true;
		}
		else
		{
			// An empty name skips the check. The 40 limit applies to the length of the
			// Utils.base64Encode result, not to the typed length, and a null result passes.
			if (registerName.length() > 0)
			{
				String encodedName = Utils.base64Encode(registerName);
				if(encodedName != null && encodedName.length() > 40)
				{
				    errorMsg = R.string.exmobi_res_msg_nameerror;
				    isError = true;
				}
			}
			
			// 名称出错时不再检查特殊字符
			if (!isError)
			{
				if(Utils.isContainSpecialCharacter(registerNumber, specialchars))
				{
					errorMsg = R.string.exmobi_res_msg_phonenumspecialchar;
					isError = true;
				}
				else if(Utils.isContainSpecialCharacter(registerEc, specialchars))
				{
					errorMsg = R.string.exmobi_res_msg_ecspecialchar;
					isError = true;
				}
			}
		}

		// On failure the dialog can only be closed with its confirm button, whose listener does
		// nothing. The method returns false so the caller stays on the screen.
		if (isError)
		{
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	
	    	builder.setTitle(R.string.exmobi_res_msg_tip);
	    	builder.setIcon(R.drawable.exmobi_alert_info);
	    	builder.setMessage(errorMsg);
	    	// 按钮
	    	builder.setCancelable(false);
	    	builder.setPositiveButton(R.string.exmobi_res_tm_confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int id) {
						}
					});
	        AlertDialog alert = builder.create();
	        alert.show();
		}
		else {
			result = true;
		}
		
		return result;
	}
	
	private void saveRegister()
	{
		 //保存注册信息 
		final OaSetInfo oaSet = Global.getOaSetInfo();
		
		// Only a change in at least one of the three values triggers the save and a new
		// registration request; saving unchanged values does nothing.
		if(!(registerName.equals(oaSet.userName_)
				&& registerNumber.equals(oaSet.userPhoneNum_)
				&& registerEc.equals(oaSet.ec_))){
			//如果发生变化，重新发送一次注册请求
			oaSet.userName_ = registerName;
			oaSet.userPhoneNum_ = registerNumber;
			oaSet.ec_= registerEc;
			
			Global.getGlobal().saveSetting();
			// The event is built inside the posted Runnable, so it reads oaSet's fields when the
			// handler runs, not when the post is made.
			Utils.openPageHander.post(new Runnable() {
		        @Override
		        public void run() { 
		    		UserRegisterEvent event = new UserRegisterEvent();
		    		event.userEc = oaSet.ec_;
		    		event.userName = oaSet.userName_;
		    		event.userPhone = oaSet.userPhoneNum_;
		    		event.isShowProcessBar = false;
		    		// 1: 用户注册事件
		    		EventManager.getInstance().postEvent
		    		(1, event, GaeaMain.getContext());
		        } 
		    });
		}
	}
	
	private void loadRegister()
	{
		registerName = Global.getOaSetInfo().userName_;
		registerNumber = Global.getOaSetInfo().userPhoneNum_;
		registerEc = Global.getOaSetInfo().ec_;
	}

}
