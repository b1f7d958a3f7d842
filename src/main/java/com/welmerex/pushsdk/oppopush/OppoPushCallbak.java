/*
 * Receives results from the ColorOS push SDK. On registration it saves the register id and starts
 * the OPPO channel in PushManager, or starts the TCP channel on failure. The context given to the
 * constructor is used for both saving the id and starting the channel, so it must still be valid
 * when the callback arrives. Unregister results are only logged. The alias, account, tag, status
 * and push-time callbacks have empty bodies.
 */
package com.welmerex.pushsdk.oppopush;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.welmerex.pushsdk.PushManager;
import com.welmerex.pushsdk.utils.Const;
import com.welmerex.pushsdk.utils.Log;
import com.welmerex.pushsdk.utils.Utils;

import java.util.List;

public class OppoPushCallbak implements PushCallback{
	
	/**
	 * Kept for callbacks that run later than construction, to reach preferences and PushManager.
	 */
	private Context context;
	public OppoPushCallbak(Context context){
		this.context = context;
	}

	@Override
	public void onRegister(int responseCode, String registerID) {
		
		// Here success is the integer 0, unlike the string "200" the Meizu receiver checks. Any
		// non-zero code falls back to TCP, and on failure registerID is logged as the message
		// text.
		if(responseCode == 0){
			Log.i("注册成功 registerId:"+registerID);
			Utils.savePreference(context, Const.OppoPush.PREF_OPPO_REGID, registerID);
			PushManager.getPushInstance().startPushService("OPPO",context, null);
		}else {
			Log.i("注册失败 code="+responseCode+",msg="+registerID);
			PushManager.getPushInstance().startPushService("TCP",context, null);
		}
		
	}

	@Override
	public void onUnRegister(int responseCode) {
		  // The result is only logged; the running channel is not changed when unregistering.
		  if(responseCode == 0){
        	  Log.i("注销成功 code="+responseCode);
          }else{
        	  Log.i("注销失败 code="+responseCode);
          }
	}

	@Override
	public void onGetPushStatus(int responseCode, int status) {
		
	}

	@Override
	public void onGetNotificationStatus(int code, int status) {
		
	}

	@Override
	public void onGetAliases(int responseCode, List<SubscribeResult> alias) {
		
	}

	@Override
	public void onSetAliases(int responseCode, List<SubscribeResult> alias) {
		
	}

	@Override
	public void onUnsetAliases(int responseCode, List<SubscribeResult> alias) {
		
	}

	@Override
	public void onSetUserAccounts(int responseCode, List<SubscribeResult> accounts) {
		
	}

	@Override
	public void onUnsetUserAccounts(int responseCode, List<SubscribeResult> accounts) {
		
	}

	@Override
	public void onGetUserAccounts(int responseCode, List<SubscribeResult> accounts) {
		
	}

	@Override
	public void onSetTags(int responseCode, List<SubscribeResult> tags) {
		
	}

	@Override
	public void onUnsetTags(int responseCode, List<SubscribeResult> tags) {
		
	}

	@Override
	public void onGetTags(int responseCode, List<SubscribeResult> tags) {
		
	}

	@Override
	public void onSetPushTime(int code, String s) {
		
	}



}
