/*
 * Handles Meizu push SDK callbacks. Registration results choose the MEIZU or TCP channel in
 * PushManager. Notification arrivals and clicks are sent on inside the app as PushMessage
 * broadcasts. On successful registration the pushId is saved to preferences before the MEIZU
 * channel starts. The arrival and click handlers build the same package-limited intent, with the
 * same action, pushtype and extra key. They differ only in messageeven (3 for arrived, 2 for
 * clicked) and in the from tag. Several callbacks have empty bodies, so those events are accepted
 * and ignored.
 */
package com.welmerex.pushsdk.meizupush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welmerex.pushsdk.PushManager;
import com.welmerex.pushsdk.PushMessage;
import com.welmerex.pushsdk.utils.Const;
import com.welmerex.pushsdk.utils.Log;
import com.welmerex.pushsdk.utils.Utils;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MeizuPushMessageReceiver extends MzPushMessageReceiver {

	/**
	 * 应用收到消息
	 */
	@Override
	public void onMessage(Context context, String message) {

	}

	/**
	 * Registration outcomes are handled in onRegisterStatus, which carries a status code; this
	 * older callback does nothing.
	 */
	@Override
	@Deprecated
	public void onUnRegister(Context context, boolean success) {
	}

	@Override
	@Deprecated
	public void onRegister(Context context, String pushId) {
		
		
	}


	/**
	 * 通知栏和透传消息开关状态回调
	 */
	@Override
	public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

	}

	/**
	 * 注册PUSH服务回调, 成功时保存pushId并启动魅族推送, 失败时改用TCP推送
	 */
	@Override
	public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
		
		// Success is the string code "200". Any other code, including null, falls back to the TCP
		// channel, so a failed registration still starts a channel.
		if("200".equals(registerStatus.getCode())){
			Log.i("注册成功 pushId:"+registerStatus.getPushId());
			// Saved before startPushService, so the MEIZU channel starts with the new pushId
			// already in preferences.
			Utils.savePreference(context, Const.MeizuPush.PREF_MEIZU_REGID, registerStatus.getPushId());
			PushManager.getPushInstance().startPushService("MEIZU",context, null);
		}else {
			Log.i("注册失败 code="+registerStatus.getCode()+",msg="+registerStatus);
			PushManager.getPushInstance().startPushService("TCP",context, null);
		}
	}

	/**
	 * 反注册PUSH服务回调
	 */
	@Override
	public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
		// The result is only logged; unregistering does not switch or stop the running channel.
		if("200".equals(unRegisterStatus.getCode())){
			Log.i("注销成功 code="+unRegisterStatus.getCode());
		}else {
			Log.i("注销失败 code="+unRegisterStatus.getCode());
		}
		
	}

	/**
	 * 订阅标签回调
	 */
	@Override
	public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

	}

	/**
	 * 设置推送别名回调
	 */
	@Override
	public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

	}

	/**
	 * 通知栏信息到达后, 向应用广播到达消息
	 */
	@Override
	public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
		Log.d("onNotificationArrived is called. " + mzPushMessage.toString());
		PushMessage pushInfo = new PushMessage();
		// Arrival messages carry 3 and click messages carry 2, and both set
		// supportNotificationArrived. Whoever receives the broadcast tells them apart by
		// messageeven and the from tag.
		pushInfo.setMessageeven(3);
		pushInfo.setFrom("MEIZUARRIVED");
		pushInfo.setSupportNotificationArrived(true);
		pushInfo.setNotifyid(mzPushMessage.getNotifyId());
		pushInfo.setMessageinfo(mzPushMessage.getContent());

		Intent intent = new Intent();
		// The action string matches the one the HUAWEI service uses, so one in-app receiver can
		// take both; the pushtype extra tells the sources apart.
		intent.setAction(context.getApplicationInfo().packageName+".com.welmerex.sdk.push.message");
		intent.setPackage(context.getApplicationInfo().packageName);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

		Bundle bundle = new Bundle();
        bundle.putSerializable("pushmessageinfo", pushInfo);
        intent.putExtras(bundle);
        intent.putExtra("pushtype", "MEIZU");
		context.sendBroadcast(intent);
	}

	/**
	 * 通知栏信息被用户点击后回调
	 */
	@Override
	public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
		Log.d("onNotificationArrived is called. " + mzPushMessage.toString());

		PushMessage pushInfo = new PushMessage();
		pushInfo.setMessageeven(2);
		pushInfo.setFrom("MEIZUCLICK");
		pushInfo.setSupportNotificationArrived(true);
		pushInfo.setNotifyid(mzPushMessage.getNotifyId());
		pushInfo.setMessageinfo(mzPushMessage.getContent());

		// Built the same way as in onNotificationArrived. A change to the action, flags or extras
		// must be made in both handlers and in the HUAWEI service.
		Intent intent = new Intent();
		intent.setAction(context.getApplicationInfo().packageName+".com.welmerex.sdk.push.message");
		intent.setPackage(context.getApplicationInfo().packageName);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

		Bundle bundle = new Bundle();
        bundle.putSerializable("pushmessageinfo", pushInfo);
        intent.putExtras(bundle);
        intent.putExtra("pushtype", "MEIZU");
		context.sendBroadcast(intent);
	}
}
