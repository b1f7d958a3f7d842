/*
 * Exposes an instant-messaging engine to page scripts as the Rhino host class JSFhImUtil: each
 * jsFunction_ method becomes a script function that passes its first argument through
 * Context.jsonToString and hands the result, with any script callback, to a static method of
 * ExMobFHIMEngine. The class holds no state of its own beyond the window it was created for.
 * Results reach scripts either as direct return values or later through the callback functions
 * passed in. Every argument-checked method acts only on one exact argument count and silently
 * ignores any other count or a null array.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.export.fhim.ExMobFHIMEngine;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSFhImUtil extends ScriptableObject{
	public JSFhImUtil(){}
	/**
	 * Constructor form Rhino uses when a script does new JSFhImUtil(...); the script arguments are
	 * ignored and only the window is kept.
	 */
	public JSFhImUtil(JSWindowValue glob, Object[] args)
	{
		glob_ = glob;
	}
	
	public JSFhImUtil(JSWindowValue glob)
	{
		glob_ = glob;
	}
	
	public String getClassName() {
		return "JSFhImUtil";
	}
	
	/**
	 * Takes exactly one argument, the settings object.
	 */
	public void jsFunction_setSettingInfo(Object[] args){
		if (args != null) {
			String params;
			switch (args.length) {
				case 1:
					params = Context.jsonToString(args[0]);
					ExMobFHIMEngine.setSettingInfo(params);
					break;
			}
		}
	}
	
	/**
	 * Expects the login parameters first and, second, the function to call with the outcome; that
	 * function is fetched by position with JSUtil.getParamFunction and passed on unchanged.
	 */
	public void jsFunction_login(Object[] args){
		if (args != null) {
			String params;
			switch (args.length) {
				case 2:
					params = Context.jsonToString(args[0]);
					Function onLoginFunction = JSUtil
							.getParamFunction(args, 1);
					ExMobFHIMEngine.login(params, onLoginFunction);
					break;
			}
		}
	}
	
	/**
	 * Needs no arguments; whatever scripts pass is ignored.
	 */
	public void jsFunction_logout(Object[] args){
		ExMobFHIMEngine.logout();
	}
	
	/**
	 * Returns the engine's value as is, so the script sees whatever type
	 * ExMobFHIMEngine.getSettingInfo produces.
	 */
	public Object jsFunction_getSettingInfo(Object[] args){
		return ExMobFHIMEngine.getSettingInfo();
	}
	
	/**
	 * The group methods below share this two-argument pattern (parameters, then callback); with
	 * one or three arguments the call is dropped and no error reaches the script.
	 */
	public void jsFunction_createGroup(Object[] args){
		if (args != null) {
			String params;
			switch (args.length) {
				case 2:
					params = Context.jsonToString(args[0]);
					Function createGroupCallBack = JSUtil
							.getParamFunction(args, 1);
					ExMobFHIMEngine.createGroup(params, createGroupCallBack);
					break;
			}
		}
	}
	
	public void jsFunction_deleteGroup(Object[] args){
		if (args != null) {
			String params;
			switch (args.length) {
				case 2:
					params = Context.jsonToString(args[0]);
					Function deleteGroupallBack = JSUtil
							.getParamFunction(args, 1);
					ExMobFHIMEngine.deleteGroup(params, deleteGroupallBack);
					break;
			}
		}
	}
	
	public void jsFunction_modifyGroup(Object[] args){
		if (args != null) {
			String params;
			switch (args.length) {
				case 2:
					params = Context.jsonToString(args[0]);
					Function modifyGroupCallBack = JSUtil
							.getParamFunction(args, 1);
					ExMobFHIMEngine.modifyGroup(params, modifyGroupCallBack);
					break;
			}
		}
	}
	
	public void jsFunction_inviteGroupMember(Object[] args){
		if (args != null) {
			String params;
			switch (args.length) {
				case 2:
					params = Context.jsonToString(args[0]);
					Function inviteGroupMemberCallBack = JSUtil
							.getParamFunction(args, 1);
					ExMobFHIMEngine.inviteGroupMember(params, inviteGroupMemberCallBack);
					break;
			}
		}
	}
	
	public void jsFunction_deleteGroupMember(Object[] args){
		if (args != null) {
			String params;
			switch (args.length) {
				case 2:
					params = Context.jsonToString(args[0]);
					Function deleteGroupMemberCallBack = JSUtil
							.getParamFunction(args, 1);
					ExMobFHIMEngine.deleteGroupMember(params, deleteGroupMemberCallBack);
					break;
			}
		}
	}
	
	public void jsFunction_setGroupBlockStatus(Object[] args){
		if (args != null) {
			String params;
			switch (args.length) {
				case 2:
					params = Context.jsonToString(args[0]);
					Function setGroupBlockStatusCallBack = JSUtil
							.getParamFunction(args, 1);
					ExMobFHIMEngine.setGroupBlockStatus(params, setGroupBlockStatusCallBack);
					break;
			}
		}
	}
	
	public void jsFunction_getGroupInfo(Object[] args){
		if (args != null) {
			String params;
			switch (args.length) {
				case 2:
					params = Context.jsonToString(args[0]);
					Function getGroupInfoCallBack = JSUtil
							.getParamFunction(args, 1);
					ExMobFHIMEngine.getGroupInfo(params, getGroupInfoCallBack);
					break;
			}
		}
	}
	
	public Object jsFunction_getUnreadMessageNumber(Object[] args){
		return ExMobFHIMEngine.getUnreadMessageNumber();
	}
	
	public void jsFunction_groupExists(Object[] args){
		if (args != null) {
			String params;
			switch (args.length) {
				case 2:
					params = Context.jsonToString(args[0]);
					Function groupExistsCallBack = JSUtil
							.getParamFunction(args, 1);
					ExMobFHIMEngine.groupExists(params, groupExistsCallBack);
					break;
			}
		}
	}
	
	/**
	 * Unlike the other group calls this takes only the callback, at position zero, with no
	 * parameter object.
	 */
	public void jsFunction_getOwnGroup(Object[] args){
		if (args != null) {
			switch (args.length) {
				case 1:
					Function getOwnGroupCallBack = JSUtil
							.getParamFunction(args, 0);
					ExMobFHIMEngine.getOwnGroup(getOwnGroupCallBack);
					break;
			}
		}
	}
	
	/**
	 * Returns false both when the engine reports false and when the argument count is not exactly
	 * one, so a false result does not tell the script which of the two happened.
	 */
	public boolean jsFunction_clearGroupMessage(Object[] args){
		boolean result = false;
		if (args != null) {
			String params;
			switch (args.length) {
				case 1:
					params = Context.jsonToString(args[0]);
					result = ExMobFHIMEngine.clearGroupMessage(params);
					break;
			}
		}
		return result;
	}
	
	/**
	 * Follows the same rule as clearGroupMessage: false for a wrong argument count or an engine
	 * failure.
	 */
	public boolean jsFunction_clearMemberMessage(Object[] args){
		boolean result = false;
		if (args != null) {
			String params;
			switch (args.length) {
				case 1:
					params = Context.jsonToString(args[0]);
					result = ExMobFHIMEngine.clearMemberMessage(params);
					break;
			}
		}
		return result;
	}
}
