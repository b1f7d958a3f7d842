/*
 * Builds and hands out the push client's single ConfigInfo, filled from the shared Global
 * settings. The constructor first brings Global up, reloading it if it is already ready and
 * initialising it otherwise, then copies the management server address and the device identifiers
 * into the object. Both getConfig overloads return that same instance after refreshing the server
 * address from Global.
 */
package com.welmerex.xpush.manager;

import android.content.Context;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.valueobj.ConfigInfo;

import java.io.IOException;

public class ConfigMng extends Module {

	private ConfigInfo configInfo;

	/**
	 * With a null context no ConfigInfo is created, so both getConfig overloads later throw
	 * IOException.
	 */
	public ConfigMng(Context context) {
		if (context != null) {
			if (Global.is_ready_) {
				Global.getGlobal().reLoad(context);
			} else {
				Global.getGlobal().init(context, 0, true);
			}
			
			this.configInfo = new ConfigInfo();
			this.configInfo.serverIp = Global.getOaSetInfo().mngIp_;
			this.configInfo.serverPort = Global.getOaSetInfo().mngPort_;
			this.configInfo.finishSetup = true;
			
			String imsi = Global.getGlobal().loadIMSI(context);
			// A fixed placeholder is used only when no IMSI was loaded and the phone model
			// contains "sdk"; otherwise imsi stays null or empty.
			if (imsi==null||imsi.length()==0) {
				if (Global.getGlobal().phoneModel_.toLowerCase().contains("sdk")) {
					imsi = "100000000000004";					
				}
			}
			Log.i("ConfigMng.imsi==" + imsi);
			
			configInfo.enablePoll=true;
			
			String msisDn = Global.getOaSetInfo().userPhoneNum_;
			if (msisDn==null||msisDn.length()==0) {
				if (Global.getGlobal().phoneModel_.toLowerCase().contains("sdk")) {
					msisDn = "13000000004";
				}
			}
			Log.i("ConfigMng.msisDn==" + msisDn);
					
			this.configInfo.imsi = imsi;
			//get esn.
			String imei = Global.getGlobal().loadESN(context);
			if (imei==null||imei.length()==0) {
				// no esn available, use a fixed placeholder
				imei = "s00000000000004";
			}
			Log.i("ConfigMng.imei==" + imei);
			
			this.configInfo.esn = imei;
			
			if(this.configInfo.username==null||this.configInfo.username.length()==0){
				this.configInfo.username = Global.getOaSetInfo().userName_;
			}
		}
	}

	public int getModuleId() {
		return 0;
	}

	/**
	 * Reloads Global first so that the server address, the esn (taken from Global's imei_) and the
	 * msisdn reflect current settings; the esn written here replaces the one chosen in the
	 * constructor.
	 */
	public ConfigInfo getConfig(Context context) throws IOException {
		if (this.configInfo == null) {
			throw new IOException("Config info not exist");
		}
		if (Global.is_ready_) {
			Global.getGlobal().reLoad(context);
		} else {
			Global.getGlobal().init(context, 0, true);
		}
		this.configInfo.serverIp = Global.getOaSetInfo().mngIp_;
		this.configInfo.serverPort = Global.getOaSetInfo().mngPort_;
		this.configInfo.esn = Global.getGlobal().imei_;
		this.configInfo.msisdn = Global.getGlobal().phoneNum_;
		
		return this.configInfo;
	}
	
	/**
	 * Unlike the overload that takes a context, this refreshes only the server address and does
	 * not reload Global.
	 */
	public ConfigInfo getConfig() throws IOException {
		if (this.configInfo == null) {
			throw new IOException("Config info not exist");
		}
		this.configInfo.serverIp = Global.getOaSetInfo().mngIp_;
		this.configInfo.serverPort = Global.getOaSetInfo().mngPort_;
		Log.debugMessagePush("xpush---============> configInfo.serverIp===" +this.configInfo.serverIp);
		
		return this.configInfo;
	}
}
