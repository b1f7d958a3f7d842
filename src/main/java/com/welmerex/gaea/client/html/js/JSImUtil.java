/*
 * Exposes instant-messaging operations to page scripts, which call them as gaea.ImUtil methods
 * through the jsFunction_ methods here. Most of these methods check the length of the argument
 * array and turn the first argument into a JSON string with Context.jsonToString. They take a
 * callback Function from a later slot with JSUtil.getParamFunction and pass both to the static
 * ExMobIMEngine method of the same name. A call with null args or an unexpected count does
 * nothing, except where a method ignores its arguments or has a default branch. Callbacks are kept
 * in public fields that each call overwrites, so each field holds only the most recent callback
 * for its operation. Voice and video calls are reached through reflection rather than through the
 * engine.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.export.im.ExMobIMEngine;

import java.lang.reflect.Method;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

/**
 * gaea.ImUtil
 * 
 *
 */
public class JSImUtil  extends ScriptableObject{
	
	//创建群组
	public Function createGroupCallBack = null;
	//获取群组人员列表
	public Function getGroupMembersCallBack = null;
	//获取群组人员信息
	public Function getGroupMemberCallBack = null;
	//搜索群组
	public Function searchGroupByIdCallBack= null;
	
	/**
	 * Holds the callback for searchGroupByName; like every callback field here it is replaced on
	 * each call of its method and stays null until the first call.
	 */
	public Function searchGroupByNameCallBack= null;
	
	//获取自己加入的群组
	public Function getOwnGroupCallBack= null;
	//退出群组 
	public Function quitGroupCallBack= null;;
	//加入群组
	public Function joinGroupCallBack= null;
	
	//删除群组成员 
	public Function deleteGroupMemberCallBack= null;
	
	//禁言群成员 
	public Function forbidGroupMemberCallBack= null;
	
	//解除群组成员禁言
	public Function allowGroupMemberCallBack= null;
	
	//邀请群成员
	public Function inviteGroupMemberCallBack= null;
	
	//修改群组
	public Function modifyGroupCallBack= null;
	
	//删除群组
	public Function deleteGroupallBack= null;
	
	//设置规则
	public Function setGroupRuleCallBack= null;
    //设置个人信息
	public Function setPersonInfoCallBack= null;
	//获取个人信息
	public Function getPersonInfoCallBack= null;
	
	
	//查询群组设置
	public Function getGroupInfoCallBack= null;
	
	//发送文字
	public Function sendTextCallBack= null;
	
	//发送图片
	public Function sendImageCallBack= null;
	
	
	//发送群组文字
	public Function sendGroupTextCallBack= null;
	
	//发送群组图片
	public Function sendGroupImageCallBack= null;
	
	
	/**
	 * Rhino reports this string as the class name of instances, so scripts see JSImUtil rather
	 * than the Java name.
	 */
	@Override
	public String getClassName() {
		return "JSImUtil";
	}

	/**
	 * Leaves glob_ unset, so setSettingInfo, which reads the window's page, needs an instance
	 * built with one of the window constructors.
	 */
	public JSImUtil() {
		
	}

	public JSImUtil(JSWindowValue window, Object[] args) {
		glob_ = window;
	}

	public JSImUtil(JSWindowValue window) {
		glob_ = window;
	}


	/**
	 *gaea.ImUtil.setSettingInfo
	 * @param args
	 */
	public void jsFunction_setSettingInfo(Object[] args){
		// A null array returns at once, and any length other than one falls through the switch, so
		// the settings are only sent for exactly one argument.
		if(args==null)
			return;
		
		switch (args.length) {
		case 1:
			String params=Context.jsonToString(args[0]);
			// The JSON text goes to the engine together with the appid_ of the window's page.
			ExMobIMEngine.setSettingInfo(params,this.glob_.getPageWindow().appid_);
			break;
		}
		
	}
	/**
	 * gaea.ImUtil.login
	 * @param args
	 */
	public void jsFunction_login(Object[] args){
		if(args==null)
			return;
		
		switch (args.length) {
		case 2:
			String params=Context.jsonToString(args[0]);
			// Unlike the group operations, the login callback is only a local variable and is not
			// kept in a field.
			Function onLoginFunction = JSUtil.getParamFunction(args, 1);
			ExMobIMEngine.login(params,onLoginFunction);
			break;
		}
	}
	
	public void jsFunction_refreshImData(Object[] args){
		if(args==null)
			return;
		
		switch(args.length){
		case 1:
			// Expects a single argument, the callback, at index 0; there is no JSON parameter.
			Function rereshFunction=JSUtil.getParamFunction(args, 0);
			ExMobIMEngine.refreshImData(rereshFunction);
			break;
		}
		
	}
	
	/**
	  *gaea.ImUtil.getAccount
	 * @param args
	 * @return
	 */
	public Object jsFunction_getAccount(Object[] args){
		NativeJson object =null;
		// The engine is asked twice, once for the null test and once for the value. When there is
		// no account the script gets null; otherwise it gets the account's string form wrapped in
		// a NativeJson.
		if(ExMobIMEngine.getAccount()!=null){
			 object = new NativeJson(ExMobIMEngine.getAccount().toString());
		}
		
		return object;
	}
	
	/**
	 * gaea.ImUtil.logout  
	 * @param args
	 */
	public void jsFunction_logout(Object[] args){
		// Ignores its arguments, so it runs even when args is null.
		ExMobIMEngine.logout();
	}
	public void jsFunction_startChatRoom(Object[] args){
		if(args==null)
			return;
		
		switch (args.length) {
		case 1:
			// Takes only the JSON argument; there is no callback.
			String params=Context.jsonToString(args[0]);
			ExMobIMEngine.startChatRoom(params);
			 break;
		}
	}
	/**
	 * gaea.ImUtil.createGroup   创建群组  Object传入Json 回调
	 * @param args
	 */
	public void jsFunction_createGroup(Object[] args){
		if(args==null)
			return;
		
		// Example: createGroup({name:"a"}, fn) has length 2, so the object becomes JSON text and
		// fn is stored and passed on. createGroup({name:"a"}) has length 1, matches no case, and
		// leaves createGroupCallBack as it was.
		switch (args.length) {
		case 2:
			String params=Context.jsonToString(args[0]);
			// The field is assigned before the engine call, so it already holds the new callback
			// when the engine receives it.
			createGroupCallBack = JSUtil.getParamFunction(args, 1);  
			ExMobIMEngine.createGroup(params,createGroupCallBack);
			break;
		}
	}
	/**
	 * gaea.ImUtil.getGroupMembers  获取群组人员列表     Object传入Json 回调 
	 * @param args
	 */
	public void jsFunction_getGroupMembers(Object[] args){
		if(args==null)
			return;
		
		switch (args.length) {
		case 2:
			String params=Context.jsonToString(args[0]);
			// Same shape as createGroup: JSON at index 0 and the callback at index 1, both needed.
			getGroupMembersCallBack = JSUtil.getParamFunction(args, 1);  
			ExMobIMEngine.getGroupMembers(params, getGroupMembersCallBack);
			break;
		}
	}
	 /**
		 * gaea.ImUtil.getGroupMember  获取群组人员信息     Object传入Json 回调 
		 * @param args
		 */
		public void jsFunction_getGroupMember(Object[] args){
			if(args==null)
				return;
			
			switch (args.length) {
			case 2:
				String params=Context.jsonToString(args[0]);
				getGroupMemberCallBack = JSUtil.getParamFunction(args, 1);  
				ExMobIMEngine.getGroupMember(params,getGroupMemberCallBack);
				break;
			}
	}
	
	 /**
	 * gaea.ImUtil.searchGroupById  查询群组     Object传入Json 回调 
	 * @param args
	 */
	public void jsFunction_searchGroupById(Object[] args){
		if(args==null)
			return;
		
		switch (args.length) {
		case 2:
			String params=Context.jsonToString(args[0]);
			searchGroupByIdCallBack = JSUtil.getParamFunction(args, 1);  
			ExMobIMEngine.searchGroupById(params,searchGroupByIdCallBack);
			break;
		}
	}
	
	/**
	 * gaea.ImUtil.searchGroupByName  查询群组     Object传入Json 回调 
	 * @param args
	 */
	public void jsFunction_searchGroupByName(Object[] args){
		if(args==null)
			return;
		
		switch (args.length) {
		case 2:
			String params=Context.jsonToString(args[0]);
			searchGroupByNameCallBack = JSUtil.getParamFunction(args, 1);  
			ExMobIMEngine.searchGroupByName(params, searchGroupByNameCallBack);
			
			break;
		}
	}
	/**
	 *   gaea.ImUtil.getOwnGroup  获取自己加入的群组  回调
	 * @param args
	 */
	public void jsFunction_getOwnGroup(Object[] args){
		if(args==null)
			return;
		
		switch (args.length) {
		case 1:
			// Takes only a callback at index 0. A call with a JSON argument added has length 2 and
			// does nothing.
			getOwnGroupCallBack = JSUtil.getParamFunction(args, 0);  
			 ExMobIMEngine.getOwnGroup(getOwnGroupCallBack);
			break;
		}
	}
	
	/**
	 * gaea.ImUtil.quitGroup  退出群组    Object传入Json 回调 
	 * @param args
	 */
	public void jsFunction_quitGroup(Object[] args){
		if(args==null)
			return;
		
		switch (args.length) {
		case 2:
			String params=Context.jsonToString(args[0]);
			// Quit, join, delete member, forbid, allow, invite, modify, delete group and set rule
			// below all follow the createGroup shape with their own callback field.
			quitGroupCallBack = JSUtil.getParamFunction(args, 1);  
			 ExMobIMEngine.quitGroup(params, quitGroupCallBack);
			break;
		}
	}
	/**
	 * gaea.ImUtil.joinGroup  加入群组    Object传入Json 回调 
	 * @param args
	 */
	public void jsFunction_joinGroup(Object[] args){
		if(args==null)
			return;
		
		switch (args.length) {
		case 2:
			String params=Context.jsonToString(args[0]);
			 joinGroupCallBack = JSUtil.getParamFunction(args, 1);  
			 ExMobIMEngine.joinGroup(params,joinGroupCallBack);
			break;
		}
	}
	/**
	 * gaea.ImUtil.deleteGroupMember  删除群组成员  Object传入Json 回调 
	 * @param args
	 */
	public void jsFunction_deleteGroupMember(Object[] args){
		if(args==null)
			return;
		
		switch (args.length) {
		case 2:
			String params=Context.jsonToString(args[0]);
			 deleteGroupMemberCallBack = JSUtil.getParamFunction(args, 1);  
			 ExMobIMEngine.deleteGroupMember(params,deleteGroupMemberCallBack);
			break;
		}
	}


	/**
	 * gaea.ImUtil.forbidGroupMember  禁言群成员  Object传入Json 回调 
	 * @param args
	 */
	public void jsFunction_forbidGroupMember(Object[] args){
		if(args==null)
			return;
		
		switch (args.length) {
		case 2:
			String params=Context.jsonToString(args[0]);
			 forbidGroupMemberCallBack = JSUtil.getParamFunction(args, 1);  
			 ExMobIMEngine.forbidGroupMember(params, forbidGroupMemberCallBack);
			break;
		}
	}
	/**
	 * gaea.ImUtil.allowGroupMember  解除群组成员禁言   Object传入Json 回调 
	 * @param args
	 */
	public void jsFunction_allowGroupMember(Object[] args){
		if(args==null)
			return;
		
		switch (args.length) {
		case 2:
			String params=Context.jsonToString(args[0]);
			 allowGroupMemberCallBack = JSUtil.getParamFunction(args, 1);  
			 ExMobIMEngine.allowGroupMember(params,  allowGroupMemberCallBack);
			break;
		}
	}
	/**
	 * gaea.ImUtil.inviteGroupMember  邀请群组成员   Object传入Json 回调 
	 * @param args
	 */
	public void jsFunction_inviteGroupMember(Object[] args){
		if(args==null)
			return;
		
		switch (args.length) {
		case 2:
			String params=Context.jsonToString(args[0]);
			 inviteGroupMemberCallBack = JSUtil.getParamFunction(args, 1);  
			 ExMobIMEngine.inviteGroupMember(params, inviteGroupMemberCallBack);
			break;
		}
	}
	
	/**
	 * gaea.ImUtil.modifyGroup  修改群组   Object传入Json 回调 
	 * @param args
	 */
	public void jsFunction_modifyGroup(Object[] args){
		if(args==null)
			return;
		
		switch (args.length) {
		case 2:
			String params=Context.jsonToString(args[0]);
			 modifyGroupCallBack = JSUtil.getParamFunction(args, 1);  
			 ExMobIMEngine.modifyGroup(params, modifyGroupCallBack);
			break;
		}
	}

	/**
	 * gaea.ImUtil.clearGroupMessage 清除群组缓存 
	 * @param args
	 * @return
	 */
	public boolean jsFunction_clearGroupMessage(Object[] args){
		if(args==null)
			return false;
		
		// The result starts at false, so a null array or a length other than one returns false
		// without calling the engine.
		boolean flag=false;
		
		switch (args.length) {
		case 1:
			String params=Context.jsonToString(args[0]);
			// The engine's boolean result is returned directly to the script.
			flag =	 ExMobIMEngine.clearGroupMessage(params);
			break;
		}
		return flag;
	}
	
	/**
	 * gaea.ImUtil.clearMemberMessage 清除成员信息缓存 
	 * @param args
	 * @return
	 */
	public boolean jsFunction_clearMemberMessage(Object[] args){
		if(args==null)
			return false;
		
		boolean flag=false;
		
		switch (args.length) {
		case 1:
			String params=Context.jsonToString(args[0]);
			// Same pattern as clearGroupMessage: false unless exactly one JSON argument is given.
			flag =	 ExMobIMEngine.clearMemberMessage(params);
			break;
		}
		return  flag;
	}
	
	
	/**
	 * gaea.ImUtil.clearMediaStoreLocalCache 清除媒体(音频/图片等)缓存 
	 * @param args
	 */
	public void jsFunction_clearMediaStoreLocalCache(Object[] args) {
		if (args == null)
			return;

		// This is one of only three methods with a default branch. Any length other than one,
		// including zero or two, still clears the cache and passes a null callback. Only a null
		// array skips the call.
		switch (args.length) {
		case 1:
			Function clearMediaMessageCallBack = JSUtil.getParamFunction(args,
					0);
			ExMobIMEngine.clearMediaStoreLocalCache(clearMediaMessageCallBack);
			break;
		default:
			ExMobIMEngine.clearMediaStoreLocalCache(null);
			break;
		}
	}

	/**
	 * gaea.ImUtil.clearNotifyMessage 清除通知 
	 * 
	 * @param args
	 * @return
	 */
	public boolean  jsFunction_clearNotifyMessage(Object[] args) {
		// Ignores its arguments and returns the engine's boolean result.
		return ExMobIMEngine.clearNotifyMessage();
	}

	/**
	 * gaea.ImUtil.deleteGroup  删除群组   Object传入Json 回调 
	 * @param args
	 */
	public void jsFunction_deleteGroup(Object[] args){
		if(args==null)
			return;
		
		switch (args.length) {
		case 2:
			String params=Context.jsonToString(args[0]);
			 // The result is stored in deleteGroupallBack, the field declared for delete group.
			 deleteGroupallBack = JSUtil.getParamFunction(args, 1);  
			 ExMobIMEngine.deleteGroup(params, deleteGroupallBack);
			break;
		}
	}
	
	
	/**
	 * gaea.ImUtil.setGroupRule  设置规则    Object传入Json 回调 
	 * @param args
	 */
	public void jsFunction_setGroupRule(Object[] args){
		if(args==null)
			return;
		
		switch (args.length) {
		case 2:
			String params=Context.jsonToString(args[0]);
			 setGroupRuleCallBack = JSUtil.getParamFunction(args, 1);  
			 ExMobIMEngine.setGroupRule(params, setGroupRuleCallBack);
			break;
		}
	}
	/**
	 * gaea.ImUtil.setPersonInfo  设置个人信息    Object传入Json 回调 
	 * @param args
	 */
	public void jsFunction_setPersonInfo(Object[] args){
		if(args==null)
			return;
		
		switch (args.length) {
		case 2:
			String params=Context.jsonToString(args[0]);
			setPersonInfoCallBack = JSUtil.getParamFunction(args, 1);  
			 ExMobIMEngine.setPersonInfo(params,setPersonInfoCallBack);
			break;
		}
	}
	
	
	/**
	 * gaea.ImUtil.getPersonInfo  获取个人信息    
	 * @param args
	 */
	public void jsFunction_getPersonInfo(Object[] args){
		if(args==null)
			return;
		
		switch (args.length) {
		case 1:
			
			// Takes only a callback at index 0, like getOwnGroup.
			getPersonInfoCallBack = JSUtil.getParamFunction(args, 0);  
			 ExMobIMEngine.getPersonInfo(getPersonInfoCallBack);
			break;
		}
	}
	
	
	/**
	 * gaea.ImUtil.getSettingInfo  获取设置信息    
	 * @param args
	 */
	public Object jsFunction_getSettingInfo(Object[] args){
		
		
		// Returns the engine's value without conversion, unlike getAccount, which wraps its result
		// in a NativeJson.
		return ExMobIMEngine.getSettingInfo();
	}
	
	
	
	/**
	 * gaea.ImUtil.getGroupInfo  查询群组设置    Object传入Json 回调 
	 * @param args
	 */
	public void jsFunction_getGroupInfo(Object[] args){
		if(args==null)
			return;
		
		switch (args.length) {
		case 2:
			String params=Context.jsonToString(args[0]);
			getGroupInfoCallBack = JSUtil.getParamFunction(args, 1);  
			 ExMobIMEngine.getGroupInfo(params, getGroupInfoCallBack);
			break;
		}
	}
	
	

	/**
	 * gaea.ImUtil.getUnreadMessageNumber  获取未读消息数    
	 * @param args
	 */
	public Object jsFunction_getUnreadMessageNumber(Object[] args){
		
		
		// Ignores its arguments and returns the engine's value unchanged.
		return ExMobIMEngine.getUnreadMessageNumber();
	}	
	
	
	/**
	 * gaea.ImUtil.sendText    发送文字 Object传入Json 回调 
	 * @param args
	 */
	public void jsFunction_sendText(Object[] args){
		if(args==null)
			return;
		
		switch (args.length) {
		case 2:
			// The JSON text of the message is passed as a string; the sendImage, sendGroupText and
			// sendGroupImage methods below use the same two-argument form.
			String mediaMessageDto = Context.jsonToString(args[0]);
		 	sendTextCallBack = JSUtil.getParamFunction(args, 1);
		 	ExMobIMEngine.sendText(mediaMessageDto,sendTextCallBack);
			break;
		}
		
	}
	
	
	/**
	 * gaea.ImUtil.sendImage    发送图片    Object传入Json 回调 
	 * @param args
	 */
	public void jsFunction_sendImage(Object[] args){
		if(args==null)
			return;
		
		switch (args.length) {
		case 2:
			String mediaMessageDto = Context.jsonToString(args[0]);
		 	 sendImageCallBack = JSUtil.getParamFunction(args, 1);
			 ExMobIMEngine.sendImage(mediaMessageDto, sendImageCallBack);
			break;
		}
		
	}
	
	
	
	
	/**
	 * gaea.ImUtil.sendGroupText    发送群组文字  Object传入Json 回调 
	 * @param args
	 */
	public void jsFunction_sendGroupText(Object[] args){
		if(args==null)
			return;
		
		switch (args.length) {
		case 2:
			String mediaMessageDto = Context.jsonToString(args[0]);
		 	 sendGroupTextCallBack = JSUtil.getParamFunction(args, 1);
		 	 ExMobIMEngine.sendGroupText(mediaMessageDto, sendGroupTextCallBack);
			break;
		}
		
	}
	
	
	
	

	
	
	/**
	 * gaea.ImUtil.sendGroupImage    发送群组图片  Object传入Json 回调 
	 * @param args
	 */
	public void jsFunction_sendGroupImage(Object[] args){
		if(args==null)
			return;
		
		switch (args.length) {
		case 2:
			String mediaMessageDto = Context.jsonToString(args[0]);
		 	 sendGroupImageCallBack = JSUtil.getParamFunction(args, 1);
			 ExMobIMEngine.sendGroupImage(mediaMessageDto, sendGroupImageCallBack);
			break;
		}
		
	}
	
	


	/**
	 * gaea.ImUtil.makeVoiceCall 语音通话    
	 * @param args
	 */
	public void jsFunction_makeVoiceCall(Object[] args) {
		if (args == null)
			return;

		switch (args.length) {
		case 1:
			String params=Context.jsonToString(args[0]);
			 try{
				 // The SDK class is looked up by name at run time, so this class compiles without
				 // it. If the class is absent, Class.forName throws and the catch below logs the
				 // error.
				 String claszzName="com.welmerex.exmobi.video.sdk.ui.voip.SdkVoidEngine";
 				 Class clasz=Class.forName(claszzName);
				 // The android Context is written with its full name because the short name
				 // Context already refers to the Rhino Context imported above. getMethod finds
				 // only a public method with exactly these parameter types.
				 Method  method= clasz.getMethod("makeVoiceCall",new Class[]{android.content.Context.class,String.class});
				 method.setAccessible(true);
				 // The Class object is passed as the receiver. Method.invoke ignores the receiver
				 // when the target method is static.
				 method.invoke(clasz, GaeaMain.getContext(),params);
			 }catch(Exception e){
				 // Every failure, whether lookup, access or an exception thrown inside the call,
				 // is only logged, and the script gets no result.
				 Log.e(e.getMessage());
			 }
			
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * gaea.ImUtil.makeVideoCall 视频通话
	 * 
	 * @param args
	 */
	public void jsFunction_makeVideoCall(Object[] args) {
		if (args == null)
			return;

		switch (args.length) {
		case 1:
			String params=Context.jsonToString(args[0]);
			try{
				 String claszzName="com.welmerex.exmobi.video.sdk.ui.voip.SdkVoidEngine";
				 Class clasz=Class.forName(claszzName);
				 // Same reflective path as makeVoiceCall, but it looks up makeVideoCall.
				 Method  method= clasz.getMethod("makeVideoCall",new Class[]{android.content.Context.class,String.class});
				 method.setAccessible(true);
				 method.invoke(clasz, GaeaMain.getContext(),params);
			}catch(Exception e){
				  Log.e(e.getMessage());
			}
			
			break;
		default:
			break;
		}
	}
}
