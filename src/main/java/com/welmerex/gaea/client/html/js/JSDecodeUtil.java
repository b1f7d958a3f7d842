/*
 * Lets page scripts read barcodes and QR codes. scan parses an optional JSON options object (type,
 * sound, photo, mode), resolves the sound file against the current page, and hands the options,
 * the callback and this object as scope to a JSDecodeHolder kept in a static field that every
 * instance shares. decodeImage decodes an image file with ZXing within the call. It then calls the
 * script callback once with JSON: errCode 0 plus codeType and result, or errCode -1.
 */
package com.welmerex.gaea.client.html.js;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.uuzuche.lib_zxing.camera.BitmapLuminanceSource;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSDecodeUtil extends ScriptableObject {
	
	/**
	 * Created only by the single-argument constructor, and only when still null; scan skips
	 * starting a decode while it is null.
	 */
	public static JSDecodeHolder jsDecodeHolder;
	public static String mAppid;
	
	public JSDecodeUtil(JSWindowValue glob, Object[] o2) {
		glob_ = glob;
	}
	
	public JSDecodeUtil(JSWindowValue glob){
		glob_ = glob;
		if (jsDecodeHolder == null) {
			jsDecodeHolder = new JSDecodeHolder();
		}
	}
	
	public JSDecodeUtil() {
		super();
	}
	
	public String getClassName() {
		return "JSDecodeUtil";
	}

	/**
	 * 调用解码程序，若解析到字符，则返回
	 *
	 * @param param1(json) 扫码相关参数
	 * @param param2 (function) 扫码回调函数
	 * 
	 */
	public void jsFunction_scan(Object[] params) {
		// Exactly two arguments are handled; any other count returns without scanning or calling
		// back.
		switch (params.length) {
		case 2: {
			String resultStr = Context.jsonToString(params[0]);
			String type = "0";
			String sound = "";
			String photo = "0";
			String mode = "0";

			// With no options or an unparsable object, the defaults stand: type "0", photo "0",
			// mode "0" and no sound.
			if (resultStr != null && resultStr.length() > 0) {
				JSONObject jd = null;
				try {
					jd = new JSONObject(resultStr);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				if (jd != null) {
					// Each key is read in its own try block, so a missing key only logs and keeps
					// its default without skipping the later keys.
					try {
						type = jd.getString("type");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
					try {
						// If "sound" is absent, getString throws before the path is resolved and
						// sound stays "". Otherwise the relative name becomes a full path built
						// from the page's app id, location and push identifier.
						sound = jd.getString("sound");
						
						WinManagerModule mainWinManager = (WinManagerModule) EventManager
								.getInstance().getModule(0);
						mainWinManager.getActiveWindow();
						HtmlPage page = glob_.getPageWindow();
						String startPageUrl = page.appid_;
						sound = Utils.getFileFullPath(startPageUrl, sound,
								page.pageLocation_, page.pushidentifier_);
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
					try {
						photo = jd.getString("photo");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
					try {
						mode = jd.getString("mode");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
				}
			}
			Function showScanResultCB = JSUtil.getParamFunction(params, 1);
			
			if (jsDecodeHolder != null) {
				// type and photo are parsed to ints with 0 passed as the fallback value.
				jsDecodeHolder.startDecode(Utils.parseToInt(type, 0),
						Utils.parseToInt(photo, 0), sound, mode);
				jsDecodeHolder.setScanCallBack(showScanResultCB);
				jsDecodeHolder.thisObj = this;// 赋予其作用域
			}
			break;
		}
		}
	}
	
	/**
     * 识别图片中的二位码
     * 
     * @param param1 Object 动态二位码相关参数
     * @param param2 (function) 根据二位码图片获取动态二维码返回的结果
     */
    public void jsFunction_decodeImage(Object[] params) {
    	// The first argument must be present; options that are not valid JSON return after
    	// logging, without calling the callback.
    	String resultStr = Context.jsonToString(params[0]);
    	String path = "";
    	JSONObject retJson = new JSONObject();
    	JSONObject jd = null;
		try {
			jd = new JSONObject(resultStr);
		} catch (JSONException e) {
			Log.e(e.getMessage());
			return ;
		}
		try {
			path = jd.getString("path");
		} catch (JSONException e) {
		}
        Function callFun = JSUtil.getParamFunction(params, 1);
        HtmlPage page = Utils.getPageButAlertPage();
		String startPageUrl = Global.getGlobal().currentApp_;
		String fullPath = Utils.getFileFullPath(startPageUrl, path,
				page.pageLocation_, page.pushidentifier_);
		
    	BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns
        // null, so no pixels are loaded yet.
        options.inJustDecodeBounds = true;
        Bitmap nbitmap = BitmapFactory.decodeFile(fullPath, options); // 此时返回bm为空
        options.inJustDecodeBounds = false;
        // 计算缩放比
        int be = (int) (options.outHeight / (float) 200);
        if (be <= 0)
            be = 1;
        options.inSampleSize = be;
        // 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false
        nbitmap = BitmapFactory.decodeFile(fullPath, options);
        // A missing or unreadable file gives a null bitmap, and the callback receives errCode -1.
        if (nbitmap == null) {
			try {
				retJson.put("errCode", -1);
			} catch (JSONException ex) {
				Log.e(ex.getMessage());
			}
			NativeJson ret = new NativeJson(retJson.toString());
			glob_.getPageWindow().js_.callJSFunction(callFun, new Object[]{ret});
			return ;
        }
        // 得到压缩的bm
    	BinaryBitmap binaryBitmap = new BinaryBitmap( new HybridBinarizer(new BitmapLuminanceSource(nbitmap)));
		Hashtable<DecodeHintType, Object> decodeHints = new Hashtable<DecodeHintType, Object>();
		decodeHints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		MultiFormatReader multiFormatReader = new MultiFormatReader();
		Result result = null;
		try {
			// With no format hint, MultiFormatReader tries each format it supports; when none
			// matches, NotFoundException sends errCode -1 through the same callback path.
			result = multiFormatReader.decode(binaryBitmap, decodeHints);
		} catch (NotFoundException e) {
			Log.e(e.getMessage());
			try {
				retJson.put("errCode", -1);
			} catch (JSONException ex) {
				Log.e(ex.getMessage());
			}
			NativeJson ret = new NativeJson(retJson.toString());
			glob_.getPageWindow().js_.callJSFunction(callFun, new Object[]{ret});
			return ;
		}
		String codeType = result.getBarcodeFormat().toString();
		String resultStr1 = result.getText();
		if (resultStr1 == null) {
			try {
				retJson.put("errCode", -1);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		} else {
			try {
				retJson.put("errCode", 0);
				retJson.put("codeType", codeType);
				retJson.put("result", resultStr1);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		// The JSON text is wrapped in NativeJson and passed as the callback's only argument
		// through js_ of the page window.
		NativeJson ret = new NativeJson(retJson.toString());
		
		glob_.getPageWindow().js_.callJSFunction(callFun, new Object[]{ret});
		
    }
}
