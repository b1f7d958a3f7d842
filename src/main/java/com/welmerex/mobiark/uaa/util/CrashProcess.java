/*
 * Handles a crash by turning the throwable's stack trace, the current time and the activity name
 * into a JSON record of the form {"errorlog":[{...}]}. It hands that record to a WriteFile thread
 * and waits for the write to finish. It then passes the crash on to the handler that was the
 * default when init ran, or kills the process if there was none. getInstance returns one shared
 * instance, and init must run before a crash so that the context and the previous handler are set.
 */
package com.welmerex.mobiark.uaa.util;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UncaughtException处理类
 * 
 */
public class CrashProcess implements Thread.UncaughtExceptionHandler {

	/**
	 * Created lazily in getInstance under the class lock, so every caller gets the same instance.
	 */
	private static CrashProcess myCrashHandler;

	// 上下文本对象
	private Context context;
	
	private Object stacktrace;
	
	private String activity;
	
	private long time;
	
	/**
	 * Stays null if this instance was already the default when init ran, so the crash falls
	 * through to killProcess instead of being forwarded back here.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	
	/** 保证只有一个CrashProcess实例 */
	private CrashProcess() {
	}

	/** 获取CrashProcess实例 */
	public static synchronized CrashProcess getInstance() {
		if (myCrashHandler != null) {
			return myCrashHandler;
		} else {
			myCrashHandler = new CrashProcess();
			return myCrashHandler;
		}
	}

	/** 初始化 */
	public void init(Context ctx) {
		context = ctx;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Storing this instance here would make uncaughtException call itself again at its end,
		// without limit.
		if (current != this) {
			defaultHandler = current;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		/** 导出异常信息到SD卡 */
		String erroinfo = getErrorInfo(ex);
		Utils.printLog("i", "CrashProcess", "errorinfo = "+erroinfo);
		// These fields must be set before getErrorInfoJO runs, because it reads them instead of
		// taking arguments.
		this.stacktrace = erroinfo;
		this.activity = Utils.getActivityName(context);
		this.time = Utils.getTime_Long();
		// The record goes into a one-element array under "errorlog". WriteFile appends the first
		// element of each non-"clientinfo" array to any "errorlog" array already in the file.
		JSONObject tempJson = getErrorInfoJO();
		JSONArray tempArray = new JSONArray();
		JSONObject returnJson = new JSONObject();
		tempArray.put(tempJson);
		try {
			returnJson.put("errorlog", tempArray);
		} catch (JSONException e) {
			Utils.printLog("e", "CrashProcess", "JSON Exception");
		}
		
		WriteFile writeFile = new WriteFile(this.context, returnJson);
		writeFile.start();
		// Joining keeps the crashing thread alive until the record is on disk. WriteFile may
		// itself wait in 500 ms steps for the shared file flag.
		try {
			writeFile.join();
		} catch (InterruptedException e) {
			// Restores the interrupt status that catching InterruptedException cleared, then goes
			// on to the hand-off below.
			Thread.currentThread().interrupt();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// There is no earlier handler to finish the crash, so the process ends itself:
			// killProcess first, then System.exit with status 10.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
		
	}

	/**
	 * 获取异常信息的JSONObject
	 * @return
	 */
	private JSONObject getErrorInfoJO() {
		JSONObject errorinfo = new JSONObject();
		try {
			errorinfo.put("stacktrace", this.stacktrace);
			errorinfo.put("logtime", this.time);
			errorinfo.put("activity", this.activity);
		} catch (JSONException e) {
		}
		return errorinfo;
	}

	/**
	 * 获取异常信息
	 */
	private String getErrorInfo(Throwable ex) {
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		// For a null throwable the trace is the empty string.
		if (ex != null) {
			ex.printStackTrace(pw);
		}
		pw.close();
		return writer.toString();
	}
}
