/*
 * Forwards telephone call-state events to a caller SDK class that is looked up by name through
 * reflection on every call. Before the two ringing events are forwarded, setCompanyDbPath reads a
 * stored user code from a local cache database, turns it into a database path kept in static
 * state, and passes that path to the SDK. Each reflective call logs and swallows its own failure,
 * so a missing SDK class or a throwing handler never reaches the caller.
 */
package com.welmerex.gaea.export.caller;

import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.CacheDataBase;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

public class ExMobCallerSdkEngine {

	private static final String TAG = "ExMobCallerSdkEngine";

	// 公司号的数据库缓存
	private static String CACHE_DB_NAME = "cacheData.db";
	private static String CACHE_TABLE_NAME = "cacheData";
	private static String CACHE_TABLE_UID = "uid";
	private static String CACHE_TABLE_KEY = "url";
	private static String CACHE_TABLE_VALUE = "value";
	/**
	 * Created on the first lookup and kept for later ones, even though closeDB runs after each
	 * query.
	 */
	static CacheDataBase cache_ = null;

	/**
	 * Stays empty until a USERCODE row is found; once it is non-empty, setCompanyDbPath skips the
	 * cache lookup for the rest of the process.
	 */
	static String dbPath = "";
	/**
	 * Set by the first getAppImagePath call and returned unchanged from then on.
	 */
	static String appImagPath = "";

	public static void setCompanyDbPath(Context context){
		// 获取公司号的沙盒路径
		try {
			// The lookup runs only while no path is known, so if the cache has no USERCODE value
			// the path stays empty and the lookup repeats on the next call.
			if (dbPath == null || dbPath.length() <= 0) {
				if (cache_ == null) {
					cache_ = new CacheDataBase();
					String create = String.format(
							"create table %s( %s integer primary key autoincrement, %s TEXT, %s TEXT )",
							CACHE_TABLE_NAME, CACHE_TABLE_UID, CACHE_TABLE_KEY,
							CACHE_TABLE_VALUE);

					cache_.open(CACHE_DB_NAME, create);
				}

				// 查询
				String key = "USERCODE";
				String query = String.format(
						"select %s from %s where %s='%s'", CACHE_TABLE_VALUE,
						CACHE_TABLE_NAME, CACHE_TABLE_KEY, key);
				String str = cache_.executeQuery(query);

				if (str != null && str.length() > 0) {
					// Example: a stored value abc gives the file root followed by data/db/abc.db.
					dbPath = Global.getFileRootPath() + "data/db/" + str
							+ ".db";
				}

				Log.e(TAG, "======== dbPath=" + dbPath);
				cache_.closeDB();
			}
		} catch (Exception e) {
			Log.e(TAG, "===== getcache fail");
		}
		
		// This step runs even when the lookup above failed, so the SDK can receive an empty path.
		try {
			String classpath = "com.welmerex.gaea.call.sdk.ExmobiCallerSdk";

			Class<?> localClass = Class.forName(classpath);

			Method method = localClass.getMethod("setCompanyDbPath",
					new Class[] { String.class });
			method.setAccessible(true);
			// The Class object is passed as the receiver, which Java ignores when the target
			// method is static.
			method.invoke(localClass, new Object[] { dbPath });
		} catch (Exception e) {
			Log.e(TAG, "===== setCompanyDbPath fail");
		}
	}

	public static String getAppImagePath(Context context, String imageName,
			String appid) {

		// Only the first call's imageName and appid are used: after a first call with a.png and 7
		// the result is the root plus apps/7/a.png, whatever later calls pass.
		if (appImagPath == null || appImagPath.length() <= 0) {
			appImagPath = Global.getFileRootPath() + "apps/" + appid + "/"
					+ imageName;
		}

		return appImagPath;
	}
	/**
	 * 企业电话  向外拨号开始 CALL_STATE_RINGING
	 */
	public static void processCallOutStateRinging(Context context, Intent intent){
		// 初始化
		AppConstant.init(context);
		
		// 设置沙盒路径
		setCompanyDbPath(context);

		// AppConstant.init and the path setup run before this, so the SDK has the company database
		// path when it handles the outgoing call.
		try {
			String classpath = "com.welmerex.gaea.call.sdk.ExmobiCallerSdk";

			Class<?> localClass = Class.forName(classpath);

			Method method = localClass.getMethod("processCallOut",
					new Class[] { Context.class, Intent.class });
			method.setAccessible(true);
			method.invoke(localClass, new Object[] { context, intent });
		} catch (Exception e) {
			Log.e(TAG, "===== processCallOutStateRinging fail");
		}
	}
	
	/**
	 * 打入电话开始，  CALL_STATE_RINGING
	 */
	public static void processCallStateRinging(Context context, Intent intent){
		// 初始化
		AppConstant.init(context);
		
		// 设置沙盒路径
		setCompanyDbPath(context);
		
		// Same order as the outgoing case: initialise, set the path, then forward.
		try {
			String classpath = "com.welmerex.gaea.call.sdk.ExmobiCallerSdk";

			Class<?> localClass = Class.forName(classpath);

			Method method = localClass.getMethod("processCallStateRinging",
					new Class[] { Context.class, Intent.class });
			method.setAccessible(true);
			method.invoke(localClass, new Object[] { context, intent });
		} catch (Exception e) {
			Log.e(TAG, "===== processCallStateRinging fail");
		}
	}


	/**
	 * 电话接听开始， CALL_STATE_OFFHOOK
	 */
	public static void processCallStateOffhook(Context context){
		// Unlike the ringing handlers, this skips AppConstant.init and setCompanyDbPath and
		// forwards only the context.
		try {
			String classpath = "com.welmerex.gaea.call.sdk.ExmobiCallerSdk";

			Class<?> localClass = Class.forName(classpath);

			Method method = localClass.getMethod("processCallStateOffhook",
					new Class[] { Context.class });
			method.setAccessible(true);
			method.invoke(localClass, new Object[] { context });
		} catch (Exception e) {
			Log.e(TAG, "===== processCallStateOffhook fail");
		}
	}

	/**
	 * 挂断电话结束， CALL_STATE_IDLE
	 */
	public static void processCallStateIdle(Context context,
			Integer lastPhoneState){
		try {
			String classpath = "com.welmerex.gaea.call.sdk.ExmobiCallerSdk";

			Class<?> localClass = Class.forName(classpath);

			// getMethod matches lastPhoneState only against a parameter declared as Integer, not
			// int.
			Method method = localClass.getMethod("processCallStateIdle",
					new Class[] { Context.class, Integer.class });
			method.setAccessible(true);
			method.invoke(localClass, new Object[] { context, lastPhoneState });
		} catch (Exception e) {
			Log.e(TAG, "===== processCallStateIdle fail");
		}
	}
}
