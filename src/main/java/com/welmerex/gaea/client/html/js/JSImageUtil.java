/*
 * Exposes three asynchronous image-resizing calls to scripts. Each call reads a JSON options
 * object and a callback function, resolves the source and target against the current page, and
 * runs a DrawableUtil resize on a new thread. The worker sends its boolean result through a
 * Handler, and the Handler calls the script back. The Handler is built on the calling thread, so
 * the callback runs there and not on the worker. The callback receives a JSON object with code 0
 * on success or -1 on failure, plus the options as they were read.
 */
package com.welmerex.gaea.client.html.js;

import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSImageUtil extends ScriptableObject {

	private static final long serialVersionUID = 112312321315L;
	/**
	 * Message codes, one per operation; each Handler acts only on its own code and ignores any
	 * other.
	 */
	private static final int RT_SCALE = 1001;
	private static final int RT_SCALEBYRATE = 1002;
	private static final int RT_SCALEBYFILESIZE = 1003;

	/**
	 * Shared instance fields: a second call on the same object overwrites source, target, source_
	 * and target_; each worker reads its own copies of the resolved paths.
	 */
	JSONObject retInfo = null;
	String source = "";
	String target = "";
	String source_ = "";
	String target_ = "";

	public JSImageUtil() {
	}

	/**
	 * Name that Rhino reports for this host class.
	 */
	public String getClassName() {
		return "JSImageUtil";
	}

	public JSImageUtil(JSWindowValue win) {
		this.glob_ = win;
	}

	/**
	 * Expects o[0] as a JSON object with source, target, width and compress, and o[1] as the
	 * callback. If o[0] yields null text, no work starts and the callback never runs. Keys that
	 * are missing keep their defaults; for example, compress stays "100".
	 */
	public void jsFunction_scale(Object[] o) {
		String param = Context.jsonToString(o[0]);
		Function callBackFun = JSUtil.getParamFunction(o, 1);
		JSONObject jo1 = null;
		String compress = "100";
		String width = "";
		if (param != null) {
			try {
				jo1 = new JSONObject(param);
			} catch (JSONException e1) {
				Log.e(e1.getMessage());
			}

			try {
				source = jo1.getString("source");
			} catch (JSONException e1) {
			}

			try {
				target = jo1.getString("target");
			} catch (JSONException e1) {
			}

			try {
				width = jo1.getString("width");
			} catch (JSONException e1) {
			}

			try {
				compress = jo1.getString("compress");
			} catch (JSONException e1) {
			}

			// The callback reports the source and target strings exactly as the script passed
			// them, captured here before they are resolved to file paths.
			final String source_final = source;
			final String target_final = target;
			final HtmlPage page = glob_.getWindow()
					.getPageWindow();

			source_ = Utils.getUrlPath(page.appid_, source,
					page.pageLocation_, page.pushidentifier_,page.pWindow_);
			target_ = Utils.getUrlPath(page.appid_, target,
					page.pageLocation_, page.pushidentifier_,page.pWindow_);
			// Parsed with fallback values: quality 100 and width 0.
			final int quality = Utils.parseToInt(compress, 100);
			final String sourcePath = source_;
			final String targetPath = target_;
			final int width_=Utils.parseToInt(width, 0);
			// Created on the calling thread, so handleMessage and the script callback run on that
			// thread's looper once the worker posts its result.
			final Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					int code = 0;
					switch (msg.what) {
					case RT_SCALE:
						JScript js = page.js_;
						// retInfo is a shared field, so each completed call replaces the previous
						// result object.
						retInfo = new JSONObject();
						// The worker boxes its boolean into msg.obj; true maps to code 0 and false
						// maps to -1.
						Boolean ret = (Boolean)msg.obj;

						if (ret) {
							code = 0;
						} else {
							code = -1;
						}

						try {
							retInfo.put("code", code);
							retInfo.put("source", source_final);
							retInfo.put("target", target_final);
							retInfo.put("width", width_);
							retInfo.put("compress", quality);
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
						NativeJson object = new NativeJson(retInfo.toString());
						js.callJSFunction(callBackFun, new Object[] { object });
						break;

					default:
						break;
					}
				}
			};

			new Thread(new Runnable() {

				@Override
				public void run() {
					// Resizes on this worker thread so the calling thread is not blocked; only the
					// boolean outcome is passed back.
					boolean ret = DrawableUtil.scaleAndSaveBitmap(sourcePath,targetPath, width_,0, quality, GaeaMain.getContext());
					Message msg = new Message();
					msg.what = RT_SCALE;
					msg.obj = ret;
					mHandler.sendMessage(msg);
				}
			}).start();

		}
	}

	/**
	 * Same flow as jsFunction_scale, but a single float rate takes the place of width and
	 * compress. Rate is "0.5" when the key is missing, and it is parsed with 0.5f as the fallback.
	 */
	public void jsFunction_scaleByRate(Object[] o) {
		String param = Context.jsonToString(o[0]);
		Function callBackFun = JSUtil.getParamFunction(o, 1);
		JSONObject jo1 = null;
		String rate = "0.5";
		if (param != null) {
			try {
				jo1 = new JSONObject(param);
			} catch (JSONException e1) {
				Log.e(e1.getMessage());
			}

			try {
				source = jo1.getString("source");
			} catch (JSONException e1) {
			}

			try {
				target = jo1.getString("target");
			} catch (JSONException e1) {
			}

			try {
				rate = jo1.getString("rate");
			} catch (JSONException e1) {
			}

			final String source_final = source;
			final String target_final = target;
			final HtmlPage page = glob_.getWindow()
					.getPageWindow();

			source_ = Utils.getUrlPath(page.appid_, source,
					page.pageLocation_, page.pushidentifier_,page.pWindow_);
			target_ = Utils.getUrlPath(page.appid_, target,
					page.pageLocation_, page.pushidentifier_,page.pWindow_);
			final float rate_= Utils.parseToFloat(rate, 0.5f);
			final String sourcePath = source_;
			final String targetPath = target_;
			final Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					int code = 0;
					switch (msg.what) {
					case RT_SCALEBYRATE:
						JScript js = page.js_;
						retInfo = new JSONObject();
						Boolean ret = (Boolean)msg.obj;

						if (ret) {
							code = 0;
						} else {
							code = -1;
						}

						try {
							retInfo.put("code", code);
							retInfo.put("source", source_final);
							retInfo.put("target", target_final);
							// The rate is returned as text built from the parsed float, so a
							// script rate of "1" is reported as "1.0".
							retInfo.put("rate", ""+rate_);
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
						NativeJson object = new NativeJson(retInfo
								.toString());
						js.callJSFunction(callBackFun, new Object[] { object });
						break;

					default:
						break;
					}
				}
			};

			new Thread(new Runnable() {

				@Override
				public void run() {
					// Output quality is fixed at 100 for this call; the script cannot set it.
					boolean ret = DrawableUtil.scaleAndSaveBitmapByRate(sourcePath, targetPath, rate_, 100);
					Message msg = new Message();
					msg.what = RT_SCALEBYRATE;
					msg.obj=ret;
					mHandler.sendMessage(msg);
				}
			}).start();

		}
	}

	/**
	 * Same flow again, driven by an integer size. Size is "100" when the key is missing and is
	 * parsed with 100 as the fallback; the callback reports it as a number.
	 */
	public void jsFunction_scaleByFileSize(Object[] o) {
		String param = Context.jsonToString(o[0]);
		Function callBackFun = JSUtil.getParamFunction(o, 1);
		JSONObject jo1 = null;
		String size = "100";
		if (param != null) {
			try {
				jo1 = new JSONObject(param);
			} catch (JSONException e1) {
				Log.e(e1.getMessage());
			}

			try {
				source = jo1.getString("source");
			} catch (JSONException e1) {
			}

			try {
				target = jo1.getString("target");
			} catch (JSONException e1) {
			}

			try {
				size = jo1.getString("size");
			} catch (JSONException e1) {
			}

			final String source_final = source;
			final String target_final = target;
			final HtmlPage page = glob_.getWindow()
					.getPageWindow();

			source_ = Utils.getUrlPath(page.appid_, source,
					page.pageLocation_, page.pushidentifier_,page.pWindow_);
			target_ = Utils.getUrlPath(page.appid_, target,
					page.pageLocation_, page.pushidentifier_,page.pWindow_);
			final int size_=Utils.parseToInt(size, 100);
			final String sourcePath = source_;
			final String targetPath = target_;
			final Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					int code = 0;
					switch (msg.what) {
					case RT_SCALEBYFILESIZE:
						JScript js = page.js_;
						retInfo = new JSONObject();
						Boolean ret = (Boolean)msg.obj;

						if (ret) {
							code = 0;
						} else {
							code = -1;
						}

						try {
							retInfo.put("code", code);
							retInfo.put("source", source_final);
							retInfo.put("target", target_final);
							retInfo.put("size", size_);
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
						NativeJson object = new NativeJson(retInfo
								.toString());
						js.callJSFunction(callBackFun, new Object[] { object });
						break;

					default:
						break;
					}
				}
			};

			new Thread(new Runnable() {

				@Override
				public void run() {
					boolean ret = DrawableUtil.scaleAndSaveBitmapBySize(sourcePath, targetPath, size_);
					Message msg = new Message();
					msg.what = RT_SCALEBYFILESIZE;
					msg.obj=ret;
					mHandler.sendMessage(msg);
				}
			}).start();

		}
	}

}
