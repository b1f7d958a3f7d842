/*
 * Routes script calls from Rhino into the SDK class and routes its results back. Each asynchronous
 * request stores the caller's Function in its own static field, then invokes the same-named SDK
 * method with its JSON string, where it has one, and the context from GaeaMain.getContext(); the
 * matching response method wraps the reply and calls that stored Function. Each field holds one
 * callback, so a second request before a reply replaces the first caller's callback. The other
 * methods forward a call without a callback, some converting the SDK's return value for scripts.
 */
package com.welmerex.gaea.export.fhim;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

/**
 * Reflection bridge to com.welmerex.fhim.SdkFHIMEngine, so this class still loads when that SDK
 * is not packaged. If the class or a method is missing, the call is logged and skipped, or
 * null/false is returned.
 */
public class ExMobFHIMEngine {
	/**
	 * Used only by init and onLoginResp; the other methods log with no tag or with literal class
	 * names.
	 */
	public final static String TAG = "ExMobFHIMEngine";

	/**
	 * Resolved with Class.forName on every call rather than cached.
	 */
	static String packageName = "com.welmerex.fhim.SdkFHIMEngine";

	/**
	 * Cleared by onLoginResp after one use, unlike the group callbacks, which stay set until the
	 * next request of the same kind replaces them.
	 */
	static Function monLoginFunction;
	public static Function mCreateGroupCallBack = null;
	public static Function mDeleteGroupCallBack = null;
	public static Function mModifyGroupCallBack = null;
	public static Function mInviteGroupMemberCallBack = null;
	public static Function mDeleteGroupMemberCallBack = null;
	static Function mSetGroupBlockStatusCallBack = null;
	public static Function mgetGroupInfoCallBack = null;
	static Function mgroupExistsCallBack = null;
	static Function mGetOwnGroupCallBack = null;

	/*
	 * 初始化
	 */
	public static void init(Context context,String projectName) {
		// getMethod matches exact parameter types, so the SDK must declare init(Context, String);
		// passing the Class object as receiver works because reflection ignores it for static
		// methods.
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method = localClass.getMethod("init", 
					new Class[] { Context.class,String.class });
			method.setAccessible(true);
			method.invoke(localClass,
					new Object[] {context,projectName  });

		} catch (Exception e) {
			Log.e(TAG, "===init fail===");
		}
	}
	
	/**
	 * Arguments go in the order (String, Context), the reverse of init, and the context comes from
	 * GaeaMain rather than a caller.
	 */
	public static void setSettingInfo(String settingInfoJson){
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method = localClass.getMethod("setSettingInfo", 
					new Class[] { String.class, Context.class });
			method.setAccessible(true);
			method.invoke(localClass,
					new Object[] { settingInfoJson,GaeaMain.getContext() });
		} catch (Exception e) {
			Log.e("ExMobIMEngine", "===setSettingInfo fail===" + e.getMessage());
		}
	}

	/*
	 * login
	 */
	public static void login(String loginDataJson, Function onLoginFunction) {
		// Stored before the reflective call, so it stays set even when the lookup or call fails.
		monLoginFunction = onLoginFunction;
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method_login = localClass
					.getMethod("login", new Class[] { String.class, Context.class });
			method_login.setAccessible(true);
			method_login.invoke(localClass,
					new Object[] { loginDataJson, GaeaMain.getContext() });

		} catch (Exception e) {
			Log.e("ExMobFHIMEngine", "===login fail===" + e.getMessage());
		}
	}

	/**
	 * Passes the code as the single argument; the field is cleared afterwards so a repeated
	 * response invokes nothing, but if the callback throws, the clear is skipped and the error
	 * only logged.
	 */
	public static void onLoginResp(Integer code) {
		try {
			Object[] obj = new Object[] { code };
			if (monLoginFunction != null) {
				monLoginFunction.call(obj);
			}
			monLoginFunction = null;
		} catch (Exception e) {
			Log.e(TAG, "onLoginFunction " + e.getMessage());
		}
	}

	/*
	 * logout
	 */
	public static void logout() {
		try {
			Class<?> localClass = Class.forName(packageName);
			// Touches no callback, so a pending login callback stays stored after logout.
			Method method_logout = localClass.getMethod("logout",new Class[] { });
			method_logout.setAccessible(true);
			method_logout.invoke(localClass);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/*
	 * 获取im服务的配置信息
	 */
	public static Object getSettingInfo() {
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method = localClass.getMethod("getSettingInfo",new Class[] { });
			method.setAccessible(true);
			// A result that is not a JSONObject throws ClassCastException, which the catch turns
			// into a null return, as with a missing class or a null result.
			JSONObject obj = (JSONObject) method.invoke(localClass);
			if (obj != null) {
				// The org.json object is turned back into text and wrapped, so scripts receive a
				// NativeJson.
				return new NativeJson(obj.toString());
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		} 
		return null;
	}
	
	/*创建群组
    * */
   public static void createGroup(String jsonData, Function createGroupCallBack) {
	   // Replaces any callback from an earlier createGroup; every group request below uses the
	   // same store-then-invoke pattern.
	   mCreateGroupCallBack = createGroupCallBack;
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method_startChatRoom = localClass
					.getMethod("createGroup", new Class[] { String.class, Context.class });
			method_startChatRoom.setAccessible(true);
			method_startChatRoom.invoke(localClass,
					new Object[] { jsonData, GaeaMain.getContext() });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Does nothing when no callback is stored or jsonData is null; the callback is kept
	 * afterwards, so later replies also reach it.
	 */
	public static void createGroupRsp(String jsonData){
		if(mCreateGroupCallBack != null && jsonData != null){
			// Built outside the try, so if NativeJson construction throws, the exception leaves
			// this method instead of being logged.
			NativeJson object = new NativeJson(jsonData);
			try {
				if (mCreateGroupCallBack != null) {
					Object[] obj = new Object[] { object };
					mCreateGroupCallBack.call(obj);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
		
	
	/*删除群组
	 * */
	public static void deleteGroup(String jsonData, Function deleteGroupCallBack) {
		mDeleteGroupCallBack = deleteGroupCallBack;
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method_startChatRoom = localClass
					.getMethod("deleteGroup", new Class[] { String.class, Context.class });
			method_startChatRoom.setAccessible(true);
			method_startChatRoom.invoke(localClass,
					new Object[] { jsonData, GaeaMain.getContext() });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Reply handler for deleteGroup, with the same null handling and callback retention as
	 * createGroupRsp.
	 */
	public static void deleteGroupRsp(String jsonData){
		if(mDeleteGroupCallBack != null && jsonData != null){
			NativeJson object = new NativeJson(jsonData);
			try {
				if (mDeleteGroupCallBack != null) {
					Object[] obj = new Object[] { object };
					mDeleteGroupCallBack.call(obj);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	
	
	/*修改群组
	 * */
	public static void modifyGroup(String jsonData, Function modifyGroupCallBack) {
		mModifyGroupCallBack = modifyGroupCallBack;
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method = localClass.getMethod("modifyGroup",
					new Class[] { String.class, Context.class });
			method.setAccessible(true);
			method.invoke(localClass,
					new Object[] { jsonData, GaeaMain.getContext() });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Reply handler for modifyGroup; same rules as createGroupRsp.
	 */
	public static void modifyGroupRsp(String jsonData){
		if(mModifyGroupCallBack != null && jsonData != null){
			NativeJson object = new NativeJson(jsonData);
			try {
				if (mModifyGroupCallBack != null) {
					Object[] obj = new Object[] { object };
					mModifyGroupCallBack.call(obj);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}

	/*邀请群组成员
	 * */
	public static void inviteGroupMember(String jsonData, Function inviteGroupMemberCallBack) {
		mInviteGroupMemberCallBack = inviteGroupMemberCallBack;
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method = localClass.getMethod("inviteGroupMember",
					new Class[] { String.class, Context.class });
			method.setAccessible(true);
			method.invoke(localClass,
					new Object[] { jsonData, GaeaMain.getContext() });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Reply handler for inviteGroupMember; its callback also stays set after each reply.
	 */
	public static void inviteGroupMemberRsp(String jsonData){
		if(mInviteGroupMemberCallBack != null && jsonData != null){
            NativeJson object = new NativeJson(jsonData);
            try {
                if (mInviteGroupMemberCallBack != null) {
                    Object[] obj = new Object[] { object };
                    mInviteGroupMemberCallBack.call(obj);
                }
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
            }
	}
	
	/*将指定成员移除群组
	 * */
	public static void deleteGroupMember(String jsonData, Function deleteGroupMemberCallBack) {
		mDeleteGroupMemberCallBack = deleteGroupMemberCallBack;
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method_startChatRoom = localClass
					.getMethod("deleteGroupMember", new Class[] { String.class, Context.class });
			method_startChatRoom.setAccessible(true);
			method_startChatRoom.invoke(localClass,
					new Object[] { jsonData, GaeaMain.getContext() });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Reply handler for deleteGroupMember: it reads the callback that method stores, despite the
	 * different name.
	 */
	public static void removerMemberRsp(String jsonData){
		if(mDeleteGroupMemberCallBack != null && jsonData != null){
            NativeJson object = new NativeJson(jsonData);
            try {
                if (mDeleteGroupMemberCallBack != null) {
                    Object[] obj = new Object[] { object };
                    mDeleteGroupMemberCallBack.call(obj);
                }
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
            }
	}
	
	/*群组禁言
	 * */
	public static void setGroupBlockStatus(String jsonData, Function setGroupBlockStatusCallBack) {
		mSetGroupBlockStatusCallBack = setGroupBlockStatusCallBack;
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method_startChatRoom = localClass
					.getMethod("setGroupBlockStatus", new Class[] { String.class, Context.class });
			method_startChatRoom.setAccessible(true);
			method_startChatRoom.invoke(localClass,
					new Object[] { jsonData, GaeaMain.getContext() });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Reply handler for setGroupBlockStatus; the callback stays stored for later replies.
	 */
	public static void setGroupBlockStatusRsp(String jsonData){
		if(mSetGroupBlockStatusCallBack != null && jsonData != null){
            NativeJson object = new NativeJson(jsonData);
            try {
                if (mSetGroupBlockStatusCallBack != null) {
                    Object[] obj = new Object[] { object };
                    mSetGroupBlockStatusCallBack.call(obj);
                }
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
            }
	}
		
	/*获取群组信息
	 * */
	public static void getGroupInfo(String jsonData, Function getGroupInfoCallBack) {
		mgetGroupInfoCallBack = getGroupInfoCallBack;
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method = localClass.getMethod("getGroupInfo",
					new Class[] {String.class, Context.class });
			method.setAccessible(true);
			method.invoke(localClass,
					new Object[] { jsonData, GaeaMain.getContext() });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	public static void getGroupInfoRsp(String jsonData){
		if(mgetGroupInfoCallBack != null && jsonData != null){
            // Uses the two-argument NativeJson constructor, unlike the other reply handlers, which
            // pass only the text.
            NativeJson object = new NativeJson(jsonData,0);
            try {
                if (mgetGroupInfoCallBack != null) {
                    Object[] obj = new Object[] { object };
                    mgetGroupInfoCallBack.call(obj);
                }
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
        }
	}
	
	/*检测群组是否存在 
	 * */
	public static void groupExists(String jsonData, Function groupExistsCallBack) {
		mgroupExistsCallBack = groupExistsCallBack;
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method = localClass.getMethod("groupExists",
					new Class[] {String.class, Context.class });
			method.setAccessible(true);
			method.invoke(localClass,
					new Object[] { jsonData, GaeaMain.getContext() });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Reply handler for groupExists, following the createGroupRsp rules.
	 */
	public static void groupExistsRsp(String jsonData){
		if(mgroupExistsCallBack != null && jsonData != null){
            NativeJson object = new NativeJson(jsonData);
            try {
                if (mgroupExistsCallBack != null) {
                    Object[] obj = new Object[] { object };
                    mgroupExistsCallBack.call(obj);
                }
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
            }
	}
	
	/*获取当前成员拥有的群组 */
	public static void getOwnGroup(Function getOwnGroupCallBack) {
		mGetOwnGroupCallBack = getOwnGroupCallBack;
		try {
			Class<?> localClass = Class.forName(packageName);
			// The SDK's getOwnGroup takes only a Context, so no request JSON is passed.
			Method method = localClass.getMethod("getOwnGroup",
					new Class[] { Context.class });
			method.setAccessible(true);
			method.invoke(localClass,
					new Object[] {  GaeaMain.getContext() });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Reply handler for getOwnGroup; a null jsonData or missing callback makes it a no-op.
	 */
	public static void getOwnGroupRsp(String jsonData){
		if(mGetOwnGroupCallBack != null && jsonData != null){
            NativeJson object = new NativeJson(jsonData);
            try {
                if (mGetOwnGroupCallBack != null) {
                    Object[] obj = new Object[] { object };
                    mGetOwnGroupCallBack.call(obj);
                }
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
            }
	}
	
	
	/**
	 * 清除指定群组消息记录
	 */
	public static Boolean clearGroupMessage(String jsonData) {
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method = localClass.getMethod(
					"clearGroupMessage", 
					new Class[] { String.class, Context.class});
			method.setAccessible(true);
			Object obj = method.invoke(localClass,
					new Object[] { jsonData, GaeaMain.getContext() });
			// Only a Boolean result is returned as is; null, any other type, a missing method or a
			// thrown exception all yield false.
			if (obj != null && obj instanceof Boolean) {
	            return (Boolean) obj;
	        }
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		return false;
	}
	
	/**
     * 清除指定群成员消息记录
     */
    public static boolean clearMemberMessage(String jsonData) {
        try {
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod(
                    "clearMemberMessage", 
                    new Class[] { String.class, Context.class});
            method.setAccessible(true);
            Object obj = method.invoke(localClass,
                    new Object[] { jsonData, GaeaMain.getContext() });
            // Same rule as clearGroupMessage; the Boolean is unboxed to the primitive return type.
            if (obj != null && obj instanceof Boolean) {
                return (Boolean) obj;
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return false;
    }
    
    /*处理im消息
	 * */
	public static void processImMessage(Context context,String drectPushType,
			String drectPushContent, String drectPushID)
	{
		try {
			String projectName = AppConstant.getProjectName(context);
			// Initializes the SDK with the application context and the project name from
			// AppConstant before every forwarded message; init catches its own failures, so
			// forwarding continues even when it fails.
			init(context.getApplicationContext(), projectName);
			

			Class<?> localClass = Class.forName(packageName);
			Method method = localClass.getMethod("processImMessage",
					new Class[] { Context.class, String.class,
							String.class, String.class });
			method.setAccessible(true);
			// The caller's context, not GaeaMain's, is passed with the three push values in the
			// order type, content, id.
			method.invoke(localClass,
					new Object[] { context, drectPushType, drectPushContent,
							drectPushID });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	/**
     * 获取所有未读消息数
     */
	public static Object getUnreadMessageNumber() {
        try {
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod(
                    "getUnreadMessageNumber", 
                    new Class[] { Context.class});
            method.setAccessible(true);
            Object obj = method.invoke(localClass,
                    new Object[] { GaeaMain.getContext() });
            // Only a String result is parsed into a NativeJson; any other type, null or a failure
            // returns null.
            if (obj instanceof String) {
                NativeJson nativeJson;
                nativeJson = new NativeJson(String.valueOf(obj));
                return nativeJson;
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return null;
    }
}
