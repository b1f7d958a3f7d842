/*
 * Drives an embedded app engine from a test screen. onCreate builds connection settings and
 * registration details and initializes the engine, then each button, and the app icon, calls the
 * engine for one task. Two flags shared by all handlers gate some calls: isInit must be true
 * before setupApp runs, and isAppExit must be true before removeApp or getDifferencePath runs. A
 * successful install sets isAppExit and a successful removal clears it; the existence check and
 * the icon tap refresh it from the engine, and exit clears isInit. Results are shown as short
 * toasts.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.export.ExMobiDownloadInfo;
import com.welmerex.gaea.export.ExMobiEngine;
import com.welmerex.gaea.export.ExMobiEngineListener;
import com.welmerex.gaea.export.ExMobiPushInfo;
import com.welmerex.gaea.export.ExMobiRegisterInfo;
import com.welmerex.gaea.export.ExMobiSettingInfo;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.util.ArrayList;

public class ExmobiMainTestActivity extends Activity {
	/**
	 * Set true right after each init call and false after exit, not from the engine's result; only
	 * the check button overwrites it with ExMobiEngine.isInit(). Only setupApp is gated by it.
	 */
	boolean isInit = false;
	/**
	 * Local belief that the app named by appId is installed; it can go stale if the engine's state
	 * changes by other means, since only the existence check and icon tap re-query it.
	 */
	boolean isAppExit = false;
	/**
	 * Shared by every app-scoped engine call below; zipPath is the package used by both install
	 * and update.
	 */
	String appId = "sampleapp";
	String zipPath = "/storage/emulated/0/ExMobi/sampleapp.zip";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		setContentView(R.layout.exmobi_main_test);
		// Must follow setContentView, because findViewById only finds views in the inflated
		// layout; before it the lookups return null and setOnClickListener would throw.
		initView();
		ExMobiSettingInfo settingInfo = new ExMobiSettingInfo();
		// These values repeat those in the init button handler, so changing one set without the
		// other makes a re-init use different settings.
		settingInfo.cacheTime = 3;
		settingInfo.ip = "192.168.7.1";
		settingInfo.isSsl = false;
		settingInfo.port = "8001";
		settingInfo.sslPort = "8443";
		settingInfo.rootActivityName = "com.welmerex.gaea.client.html.activity.ExmobiMainTestActivity";
		ExMobiRegisterInfo registerInfo = new ExMobiRegisterInfo();
		registerInfo.ec = "fh";
		registerInfo.name = "fh";
		registerInfo.phone = "13800000000";
		// Runs on every onCreate, so a recreated activity initializes the engine again.
		ExMobiEngine.init(this, settingInfo, registerInfo);
		
		isInit = true;
	}
	
	private void initView(){
		Button initBt = (Button) this.findViewById(R.id.exmobi_initexmobi_bt);
		initBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lets the engine be initialized again after the exit button, with the same
				// settings as onCreate.
				ExMobiSettingInfo settingInfo = new ExMobiSettingInfo();
				settingInfo.cacheTime = 3;
				settingInfo.ip = "192.168.7.1";
				settingInfo.isSsl = false;
				settingInfo.port = "8001";
				settingInfo.sslPort = "8443";
				settingInfo.rootActivityName = "com.welmerex.gaea.client.html.activity.ExmobiMainTestActivity";
				ExMobiRegisterInfo registerInfo = new ExMobiRegisterInfo();
				registerInfo.ec = "fh";
				registerInfo.name = "fh";
				registerInfo.phone = "13800000000";
				ExMobiEngine.init(ExmobiMainTestActivity.this,settingInfo, registerInfo);
				isInit = true;
			}
		});
		
		
		Button isInitBt = (Button) this.findViewById(R.id.exmobi_initexmobi_check_bt);
		isInitBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces the local flag with the engine's answer, so a later setupApp tap is
				// gated by what the engine reports.
				isInit = ExMobiEngine.isInit();
				if(isInit){
					Toast.makeText(getApplicationContext(), "初始化成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "未初始化", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		Button setupappBt = (Button) this.findViewById(R.id.exmobi_setupapp_bt);
		setupappBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isInit){
					// On success the flag is set so removal and the difference-path lookup become
					// available; on error the flag is left as it was, and operationType and
					// errorCode are not used.
					ExMobiEngine.setupApp(ExmobiMainTestActivity.this,appId, zipPath, new ExMobiEngineListener(){
						@Override
						public void onSuccess(int operationType) {
							isAppExit = true;
							Toast.makeText(getApplicationContext(), "应用安装成功！", Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onError(int operationType, int errorCode) {
							Toast.makeText(getApplicationContext(), "应用安装失败请检测应用包！", Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					Toast.makeText(getApplicationContext(), "还未初始化，请先初始化！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		Button removeappBt = (Button) this.findViewById(R.id.exmobi_remove_app_bt);
		removeappBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the flag is false while the app is in fact installed, the existence check
				// button must be tapped first to refresh it.
				if(isAppExit){
					ExMobiEngine.removeApp(ExmobiMainTestActivity.this,appId, new ExMobiEngineListener(){
						@Override
						public void onSuccess(int operationType) {
							isAppExit = false;
							Toast.makeText(getApplicationContext(), "应用卸载成功！", Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onError(int operationType, int errorCode) {
							Toast.makeText(getApplicationContext(), "应用卸载失败请检测应用包！", Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					Toast.makeText(getApplicationContext(), "未安装该应用！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		Button getdiffBt = (Button) this.findViewById(R.id.exmobi_getdifffile_bt);
		getdiffBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isAppExit){
					// The returned path is concatenated as-is, so a null result would show as the
					// text "null".
					String path = ExMobiEngine.getDifferencePath(ExmobiMainTestActivity.this,appId);
					Toast.makeText(getApplicationContext(), "差异文件路径："+path, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "未安装该应用！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		Button updateappBt = (Button) this.findViewById(R.id.exmobi_updateapp_bt);
		updateappBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Neither flag gates the update, and neither callback changes isAppExit.
				ExMobiEngine.upadateApp(ExmobiMainTestActivity.this,appId, 0, zipPath, new ExMobiEngineListener(){
					@Override
					public void onSuccess(int operationType) {
						Toast.makeText(getApplicationContext(), "应用更新成功！", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onError(int operationType, int errorCode) {
						Toast.makeText(getApplicationContext(), "应用更新失败！", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		
		Button appisexistBt = (Button) this.findViewById(R.id.exmobi_appisexist_bt);
		appisexistBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refreshing the flag here also enables the remove and difference-path buttons
				// when the engine reports the app present.
				isAppExit = ExMobiEngine.isAppExist(ExmobiMainTestActivity.this,appId);
				if(isAppExit){
					Toast.makeText(getApplicationContext(), "应用已安装", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "应用未安装", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		ImageView openAppBt = (ImageView) this.findViewById(R.id.exmobi_test_appicon);
		openAppBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The engine is queried only when the flag is false; when it is already true the
				// app is opened without a fresh check.
				if(!isAppExit){
					isAppExit = ExMobiEngine.isAppExist(ExmobiMainTestActivity.this,appId);
				}
				if(isAppExit){
					ExMobiEngine.openApp(ExmobiMainTestActivity.this,appId, "");
				}else{
					Toast.makeText(getApplicationContext(), "应用未安装", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		Button getdownloadedinfoBt = (Button) this.findViewById(R.id.exmobi_getdownloadedinfo_bt);
		getdownloadedinfoBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Null entries are skipped and each other entry appends " filename=" plus its
				// name; for two files a.zip and b.zip the text is " filename=a.zip
				// filename=b.zip".
				ArrayList<ExMobiDownloadInfo> downloadList = ExMobiEngine.getDownloadInfos(ExmobiMainTestActivity.this,0);
				StringBuffer sb = new StringBuffer();
				for(ExMobiDownloadInfo info:downloadList){
					if(info!=null){
						sb.append(" filename="+info.fileName);
					}
				}
				// An empty list shows no toast at all.
				if(downloadList.size()>0){
					Toast.makeText(getApplicationContext(),"已下载文件信息: "+sb.toString(),Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		Button cleardownloadBt = (Button) this.findViewById(R.id.exmobi_cleardownload_bt);
		cleardownloadBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The boolean result alone picks which of the two toasts is shown.
				boolean isclear = ExMobiEngine.clearDownload(ExmobiMainTestActivity.this);
				if(isclear){
					Toast.makeText(getApplicationContext(), "清空成功！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "清空失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		Button getsettinginfoBt = (Button) this.findViewById(R.id.exmobi_getsettinginfo_bt);
		getsettinginfoBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExMobiSettingInfo settingInfo = ExMobiEngine.getSettingInfo(ExmobiMainTestActivity.this);
				// When the engine returns null nothing is shown; otherwise every setting field is
				// read and joined into one toast, so a cacheTime of 3 appears as "cacheTime=3".
				if(settingInfo!=null){
					String ip = settingInfo.ip;
					String port = settingInfo.port;
					String sslPort = settingInfo.sslPort;
					boolean isSsl = settingInfo.isSsl;
					int cacheTime = settingInfo.cacheTime; 
					String rootActivityName = settingInfo.rootActivityName;
					Toast.makeText(getApplicationContext(),"注册信息：ip="+ip+" port="+port+" sslPort="+sslPort
							+" isSsl="+isSsl+" cacheTime="+cacheTime+" rootActivityName="+rootActivityName, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		Button getregisterBt = (Button) this.findViewById(R.id.exmobi_getregister_bt);
		getregisterBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExMobiRegisterInfo registerInfo = ExMobiEngine.getRegisterInfo(ExmobiMainTestActivity.this);
				// As with the settings, a null result shows nothing and the three fields are
				// joined into one toast.
				if(registerInfo!=null){
					String ec = registerInfo.ec;
					String phone = registerInfo.phone;
					String name = registerInfo.name;
					Toast.makeText(getApplicationContext(),"注册信息：ec="+ec+" phone="+phone+" name="+name, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		Button exitexmobiBt = (Button) this.findViewById(R.id.exmobi_exitexmobi_bt);
		exitexmobiBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only isInit is cleared, so setupApp is blocked until the init button is pressed
				// again, while isAppExit keeps its last value.
				ExMobiEngine.exit(ExmobiMainTestActivity.this);
				isInit = false;
			}
		});
		
		Button pushBt = (Button) this.findViewById(R.id.exmobi_push_bt);
		pushBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the push message by hand with a fixed id and type; the JSON message's
				// "app" field carries the same name as appId.
				ExMobiPushInfo msg = new ExMobiPushInfo();
				msg.id = "108";
				msg.type = "app";
				msg.message = "{\"app\":\"sampleapp\",\"title\":\"直推app消息，notifyid为direct_app_immediately0_1\",\"titlehead\":\"应用消息\",\"param\":[\"title=title不能作为参数哦\",\"esn=SAMPLEESN0000000\",\"empMobileimsi=000000000000000\",\"remark=停留在这里\",\"custLocaltion=0.000000,0.000000\",\"srvDt=2013-12-20 16:00\",\"imsi=00000000000000\",\"custMobile=13800000001\",\"orderId={5C35861B-859A-4663-BFB7-C3A9E6AB9DB2}\"],\"page\":\"page/all/push/directpushpage.xhtml\",\"notifyid\":\"direct_app_immediately0_1\",\"immediately\":\"0\"}";
				ExMobiEngine.pushNotify(ExmobiMainTestActivity.this,msg);
			}
		});
	}
	
	
}
