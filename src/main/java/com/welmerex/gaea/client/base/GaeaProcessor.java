/*
 * Connects an Android host activity to the Gaea runtime kept in GaeaMain and Global. The
 * initProcessor overloads build canvases and screen views, register the activity and reset the
 * screen, and the lifecycle, rotation and key callbacks are forwarded to the window manager module
 * and its active window and page. onActivityResult sends each returned intent, by request code, to
 * a handler for camera, crop, gallery, scan, file chooser, Bluetooth printer or device credential
 * results. These handlers write files and report back through JavaScript callbacks, holder objects
 * or pending WebView upload callbacks. A crop is a two-step flow: the first result launches the
 * cropper under the same code and sets iscroped, and the second result re-enters the same case.
 */
package com.welmerex.gaea.client.base;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.bluetooth.BluetoothPrintService;
import com.welmerex.gaea.client.bluetooth.DeviceListActivity;
import com.welmerex.gaea.client.bluetooth.PrintUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.KillTimerEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.ExmobiTouchIdEngine;
import com.welmerex.gaea.client.html.js.JSCameraWindowHolder;
import com.welmerex.gaea.client.html.js.JSDecodeHolder;
import com.welmerex.gaea.client.html.js.JSFileChoiceValue;
import com.welmerex.gaea.client.html.js.JSHwCardUtil;
import com.welmerex.gaea.client.html.js.JSUppayUtil;
import com.welmerex.gaea.client.html.js.JSUtil;
import com.welmerex.gaea.client.html.js.JSWeiboInfo;
import com.welmerex.gaea.client.html.view.BluetoothScanView;
import com.welmerex.gaea.client.html.view.CameraView;
import com.welmerex.gaea.client.html.view.DecodeView;
import com.welmerex.gaea.client.html.view.ExmobiWebView;
import com.welmerex.gaea.client.html.view.InputFileView;
import com.welmerex.gaea.client.html.view.InputTextView;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.PhotoUpLoadView;
import com.welmerex.gaea.client.html.view.ScreenView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.OnConfigChangeModeHandler;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.KeyboardUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.client.view.TimeManager;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;
import com.welmerex.gaea.export.mam.StringUtils;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;

/**
 * Meant for a single hosting Activity. The Context given to the constructor is cast to Activity by
 * initProcessor, initAppData and the REQUEST_ENABLE_BT case, so a non-Activity context fails with
 * ClassCastException at those points.
 */
public class GaeaProcessor {
	public static final String tag = "GaeaProcessor";
	/**
	 * This is the host context. It is used for content resolver queries, for the ScreenView
	 * constructors and as the parent of the intents started from this class.
	 */
	private Context myContext;
	/**
	 * Set through setJsCameraWindowHolder before a JS capture is launched, and read by codes 1905,
	 * 1906 and 1908. It is set to null after afterReturn for 1905 and 1908, so that holder gets
	 * one answer.
	 */
	private JSCameraWindowHolder jsCameraWindowHolder;
	/**
	 * Set through setJsDecodeHolder before a scan is launched. handleJsDecode sets it to null once
	 * it has passed on a result.
	 */
	private JSDecodeHolder jsDecodeHolder;
	
	/**
	 * Holds the path of the last image resolved from the media store in cases 1912 and 2912. In
	 * the 1912 crop flow it outlives the first result, and its file name becomes the name of the
	 * saved crop.
	 */
	private String photoPath = "";
	/**
	 * True between launching the cropper and handling its result. Cases 1912, handleViewRequest
	 * and handleJsCamera check it to decide whether the returned bitmap is crop output that may be
	 * scaled down to a target width.
	 */
	private boolean iscroped = false;

	public GaeaProcessor(Context context){
	    myContext = context;
	}
	/**
	 * Sets up the plain full-screen layout. A main GaeaCanvas, built with argument 2, is wrapped
	 * in an absolute-layout ScreenView; then the overlay layer is built and the activity is
	 * registered. The landscape flag is stored in Global before processScreenReset runs.
	 */
	public void initProcessor()
	{
		GaeaMain.setContext(myContext);
		GaeaCanvas canvas =new GaeaCanvas(myContext, 2);
		canvas.init(myContext);
		ScreenView normalView = ScreenView.getAbsoluteLayout(myContext, canvas);
		GaeaMain.getInstance().setDefScreenView(normalView);
		GaeaMain.setCanvas(canvas);
		initTopView(myContext);
		GaeaMain.addActivity((Activity)myContext);
		GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.onCreate);
		// Any orientation other than portrait or landscape, such as undefined, leaves Global's
		// isLandscape unchanged.
		int orientation = myContext.getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_PORTRAIT)
			Global.getGlobal().isLandscape =false;
		else if(orientation == Configuration.ORIENTATION_LANDSCAPE)
			Global.getGlobal().isLandscape =true;
		// Here height 0 and a null page are passed. onConfigurationChanged instead passes the
		// current screen height together with each page.
		GaeaMain.getInstance().processScreenReset(0, null);
	}


	/**
	 * Builds the overlay GaeaCanvas, with argument 1, that sits above the main canvas. A
	 * background color of 0 is fully transparent ARGB, so the layer below shows through.
	 */
	public void initTopView(Context context){
		GaeaCanvas canvasTop =new GaeaCanvas(context, 1);
		canvasTop.init(context);
		canvasTop.setBackgroundColor(0);
		ScreenView topAbsoluteView = ScreenView.getAbsoluteLayout(myContext, canvasTop);
		GaeaMain.getInstance().setTopScreenView(topAbsoluteView);
		GaeaMain.setTopCanvas(canvasTop);
	}
	
	/**
	 * Builds the screen view for a page, with or without a Baidu MapView. For map pages
	 * Window.mapActivity toggles. The first map activity is remembered. The next one removes the
	 * last map activity from GaeaMain, registers itself and resets the field to null. Map pages
	 * therefore take the two branches in turn: first, second, first again.
	 */
	public void initProcessor(MapView mapView, HtmlPage page)
	{
		GaeaMain.setContext(myContext);
		if(mapView == null){
			GaeaMain.getInstance().getWindowPageScreenView(myContext, page);
		    GaeaMain.addActivity((Activity)myContext);

		}else{
	    	GaeaMain.getInstance().getBaiduMapHtmlPageScreenView(myContext, page,mapView);
	    	if(Window.mapActivity == null){
	    		Window.mapActivity = (Activity)myContext;
				GaeaMain.addActivity((Activity)myContext);

	    	}else{
	    		GaeaMain.removeLastMapActivity();
				GaeaMain.addActivity((Activity)myContext);
	    		Window.mapActivity = null;
	    	}
	    }
		// The onCreate status is set before the screen reset, the same order the full-screen
		// initProcessor uses.
		GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.onCreate);

		int orientation = myContext.getResources().getConfiguration().orientation;
		
		GaeaMain.getInstance().processScreenReset(0 , page);
	
	}	
	/**
	 * Same flow as the Baidu overload, but it takes an AMap 2D MapView and builds the view with
	 * getGaodeMapHtmlPageScreenView; a null map view gives a plain window page.
	 */
	public void initProcessor(com.amap.api.maps2d.MapView mapView, HtmlPage page)
	{
		GaeaMain.setContext(myContext);
		if(mapView == null){
			GaeaMain.getInstance().getWindowPageScreenView(myContext, page);
		    GaeaMain.addActivity((Activity)myContext);

		}else{
	    	GaeaMain.getInstance().getGaodeMapHtmlPageScreenView(myContext, page,mapView);
	    	if(Window.mapActivity == null){
	    		Window.mapActivity = (Activity)myContext;
				GaeaMain.addActivity((Activity)myContext);

	    	}else{
	    		GaeaMain.removeLastMapActivity();
				GaeaMain.addActivity((Activity)myContext);

	    		Window.mapActivity = null;
	    	}
	    }
		
		GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.onCreate);

		int orientation = myContext.getResources().getConfiguration().orientation;
		
		GaeaMain.getInstance().processScreenReset(0 , page);
	
	}
	
	/**
	 * Creates the ResMng singleton before GaeaMain.initAppData runs, then registers the context as
	 * an activity, so this too needs an Activity context.
	 */
	public void initAppData(Context context)
	{
		ResMng.createInstance();
		GaeaMain.initAppData(context);		
		GaeaMain.addActivity((Activity)context);
	}
	/**
	 * Handles rotation in order. It stops normal timers, stores the new orientation, hides the
	 * system and custom keyboards for the active page, and notifies the window's config handlers.
	 * It then resizes every page of the active window to the current screen height and full width.
	 * Last, it marks every page and subpage as rotated.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		// KILLTIMELEVEL_KILLALLNORMALTIME is passed so that TimeManager drops all normal timers
		// before any layout below changes.
		KillTimerEvent killTimerEvent = new KillTimerEvent(0, EventObj.KILLTIMELEVEL.KILLTIMELEVEL_KILLALLNORMALTIME);
		TimeManager.getInstance().handleKillTimerEvent(killTimerEvent);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Global.getGlobal().isLandscape =false;
		} else if (newConfig.orientation ==Configuration. ORIENTATION_LANDSCAPE){
			Global.getGlobal().isLandscape =true;
		}

		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		HtmlPage htmlpage_=null;
		// The resize block, including showTopView, runs only when the window manager, the active
		// window and its active page all exist. The isRotate flags further down are still set when
		// it is skipped.
		if(wmm != null && wmm.getActiveWindow() != null
				&& wmm.getActiveWindow().getActivePage() != null){
			htmlpage_ = wmm.getActiveWindow().getActivePage();
			if (htmlpage_ != null&& htmlpage_.getScreenView() != null) {
				// The flag 2 passed to hideSoftInputFromWindow is
				// InputMethodManager.HIDE_NOT_ALWAYS.
				InputMethodManager imm = (InputMethodManager) GaeaMain
						.context_.getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// 隐藏软键盘
				imm.hideSoftInputFromWindow(htmlpage_.getScreenView()
						.getWindowToken(), 2);
				// softInputShow is cleared so that the next back key in onKeyUp is not taken as a
				// keyboard close.
				htmlpage_.softInputShow = false;
				if(KeyboardUtil.Keyboardpop!=null)
					KeyboardUtil.Keyboardpop.hideKeyboard();
			}

			Window win = wmm.getActiveWindow();

			if (win != null) {
				// Handlers in onconfigList hear about the change before any page is resized.
				if(win.onconfigList != null && win.onconfigList.size() > 0){
					for(OnConfigChangeModeHandler obj:win.onconfigList){
						obj.alertOnConfigurationChanged();
					}
				}
				// 判断有几个page。然后重置
				
				for (HtmlPage page_ : win.htmlPages_) {
					// h is read again from Global for each page, after the previous page's
					// processScreenReset has run, and the same h is then written back through
					// setScreenHeight.
					int h = Global.getGlobal().getScreenHeight();
					GaeaMain.getInstance().processScreenReset(h,
							page_);
					// An HtmlGroup is resized through its left, main and right subpages, not
					// through the group itself. Each subpage that exists gets the real height and
					// width from Global and height h, and its canvas is set to screenAllWidth_ by
					// h. The top canvas is set to the same size after each subpage.
					if (page_ != null && page_ instanceof HtmlGroup) {
						// 判断是否有左边视图
						if (page_.leftPage_ != null) {
							if (page_.leftPage_ != null) {
								page_.leftPage_.setRealScreenHeight(Global
										.getGlobal().getRealScreenHeight());
								page_.leftPage_.setScreenWidth(Global.getGlobal()
										.getScreenWidth());
							}
							Global.getGlobal().setScreenHeight(h);
							if (page_.leftPage_ != null) {
								page_.leftPage_.setScreenHeight(h);
							}
							if (page_.leftPage_.getScreenView().getCanvas() != null) {
								page_.leftPage_
										.getScreenView()
										.getCanvas()
										.setSize(
												Global.getGlobal().screenAllWidth_,
												h);
							}
							
							if(GaeaMain.getTopCanvas() != null){
								GaeaMain.getTopCanvas().setSize(Global.getGlobal().screenAllWidth_, h);
							}
						}
						// 判断是否有主视图
						if (page_.mainPage_ != null) {
							if (page_.mainPage_ != null) {
								page_.mainPage_.setRealScreenHeight(Global
										.getGlobal().getRealScreenHeight());
								page_.mainPage_.setScreenWidth(Global.getGlobal()
										.getScreenWidth());
							}
							Global.getGlobal().setScreenHeight(h);
							if (page_.mainPage_ != null) {
								page_.mainPage_.setScreenHeight(h);
							}
							if (page_.mainPage_.getScreenView().getCanvas() != null) {
								page_.mainPage_
										.getScreenView()
										.getCanvas()
										.setSize(
												Global.getGlobal().screenAllWidth_,
												h);
							}
							
							if(GaeaMain.getTopCanvas() != null){
								GaeaMain.getTopCanvas().setSize(Global.getGlobal().screenAllWidth_, h);
							}
						}
						// 判断是否有右边视图
						if (page_.rightPage_ != null) {
							if (page_.rightPage_ != null) {
								page_.rightPage_.setRealScreenHeight(Global
										.getGlobal().getRealScreenHeight());
								page_.rightPage_.setScreenWidth(Global.getGlobal()
										.getScreenWidth());
							}
							Global.getGlobal().setScreenHeight(h);
							if (page_.rightPage_ != null) {
								page_.rightPage_.setScreenHeight(h);
							}
							if (page_.rightPage_.getScreenView().getCanvas() != null) {
								page_.rightPage_
										.getScreenView()
										.getCanvas()
										.setSize(
												Global.getGlobal().screenAllWidth_,
												h);
							}
							if(GaeaMain.getTopCanvas() != null){
								GaeaMain.getTopCanvas().setSize(Global.getGlobal().screenAllWidth_, h);
							}
						}
					} else {
						// A plain page gets the same sizing directly. Its ScreenView also stores h
						// in screenFullHeight.
						if (page_ != null) {
							page_.setRealScreenHeight(Global.getGlobal()
									.getRealScreenHeight());
							page_.setScreenWidth(Global.getGlobal()
									.getScreenWidth());
						}

						Global.getGlobal().setScreenHeight(h);
						if (page_ != null) {
							page_.setScreenHeight(h);
						}
						if (page_.getScreenView() != null
								&& page_.getScreenView().getCanvas() != null) {
							page_.getScreenView()
									.getCanvas()
									.setSize(
											Global.getGlobal().screenAllWidth_,
											h);
						}
						if(page_.getScreenView()!=null){
							page_.getScreenView().screenFullHeight =h;
						}
						
						if(GaeaMain.getTopCanvas() != null){
							GaeaMain.getTopCanvas().setSize(Global.getGlobal().screenAllWidth_, h);
						}
					}
				}
			}
			// showTopView receives the page that was active when this method began.
			GaeaMain.getInstance().showTopView(htmlpage_);
		}
		// The window manager is looked up again, so the rotation flags are set even when the
		// active page was missing above. HtmlGroup pages also flag their three subpages.
		Global.getGlobal().isRotate =true;
		WinManagerModule wmg = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);
		if(wmg!=null){
			Window win = wmg.getActiveWindow();

			if (win != null) {
				// 判断有几个page。然后重置
				for (HtmlPage page : win.htmlPages_) {
					page.isRotate =true;
					if (page != null && page instanceof HtmlGroup) {
						if (page.leftPage_ != null) {
							page.leftPage_.isRotate =true;
						}
						if (page.rightPage_ != null) {
							page.rightPage_.isRotate =true;
						}
						if (page.mainPage_ != null) {
							page.mainPage_.isRotate =true;
						}
					}
				}
			}
		
		}	

	}
	/**
	 * ActivityResult返回
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	
		// Each case handles its own request code. Any code not listed falls to handleViewRequest,
		// which treats the code as the int id of a view in the active page.
		switch (requestCode) {
		case 1998: // 身份证
			JSHwCardUtil.startDecodeIdCard(data);
			break;
		case 1999:// 名片
			JSHwCardUtil.startDecodeNameCard(data);
			break;
		case 1921:// 微博绑定
			JSWeiboInfo.weiboInfo.WeiboBindCallBack(data.getExtras());
			break;
		case 1920:// 微博
			JSWeiboInfo.weiboInfo.WeiboCallBack(data.getExtras());
			break;
			
		// Code 10 hands the whole returned intent to JSUppayUtil.uppInfo.UppCallBack without
		// checking resultCode.
		case 10:
			JSUppayUtil.uppInfo.UppCallBack(data);
			break;
			
		// 1905 and 1906 share handleJsCamera. Only 1905 calls afterReturn on the JS holder and
		// then clears it.
		case 1905:
		case 1906:
			handleJsCamera(requestCode,data);
			break;
		// 1909 is a scan result for the JS decode holder; see handleJsDecode.
		case 1909:
			handleJsDecode(requestCode,data);
			break;
		// Gallery pick driven by JSUtil settings, with an optional crop. The first result resolves
		// the picked file. If JSUtil.iscrop is set, the cropper is launched with the same code
		// 1912 and iscroped is set, so the crop result comes back here and takes the next branch.
		case 1912:
			
			// The crop is saved under data/tmp in the file root, using the file name of the photo
			// picked first. For example, photoPath /sdcard/DCIM/a.jpg gives the root path plus
			// data/tmp/a.jpg.
			if(data!=null&&JSUtil.iscrop&&iscroped){
				String photopath= Global.getFileRootPath()+"data/tmp/"+photoPath.substring(photoPath.lastIndexOf('/')+1);
				Bitmap bmap= (Bitmap) data.getParcelableExtra("data");
				Uri imageFileUri = data.getData();
				// If the cropper returns no inline bitmap, the image is decoded from the returned
				// Uri. Any exception there is swallowed and leaves bmap null.
				if (bmap == null) {
					try {
						BitmapFactory.Options factory = new BitmapFactory.Options();
						factory.inJustDecodeBounds = false;
						bmap = BitmapFactory.decodeStream(GaeaMain.context_
								.getContentResolver().openInputStream(imageFileUri),
								null, factory);

					} catch (Exception e) {
					}
				}
				// The crop is scaled only when a positive pwidth is smaller than JSUtil.cropWidth.
				// With pwidth 200 and cropWidth 300 it is saved at width 200; with pwidth 400, or
				// 0, it is saved as returned.
				if(JSUtil.pwidth>0){
					if(JSUtil.pwidth<JSUtil.cropWidth)
						DrawableUtil.scaleAndSaveBitmap(bmap, photopath, JSUtil.pwidth, 0, 100);
					else
						Utils.savePicture(bmap, photopath);
				}else{
					Utils.savePicture(bmap, photopath);
				}
				JSUtil.setPhotoPath(photopath);
				
				// Cleared so that the next 1912 result is handled as a fresh pick.
				iscroped =false;
				break;
			}

			// First-pick branch: the returned content Uri is queried for the MediaStore DATA
			// column, which holds the file path.
			Uri uri = data.getData();
			String[] pro = { MediaStore.Images.Media.DATA };
			Cursor cursor = myContext.getContentResolver().query(uri, pro, null, null, null);
			if(cursor != null){
				// getColumnIndexOrThrow throws IllegalArgumentException when the provider has no
				// DATA column.
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if(cursor.getCount()>0){
					if (cursor.moveToFirst()){
						String path ="";
						photoPath = cursor.getString(columnIndex);
						if(photoPath!=null&&photoPath.length()>0){
							// With cropping on, no path is reported yet. The break leaves the
							// switch, and JSUtil gets its path only when the crop result returns.
							if(JSUtil.iscrop){
								Uri url = Uri.fromFile(new File(photoPath));
								startPhotoZoom(url,requestCode,JSUtil.cropWidth);
								iscroped =true;
								break;
							}else{
								path =photoPath;
							}
							
							// Without a crop, a positive pwidth makes a copy limited to that width
							// at quality 85 in data/tmp, and that copy's path is reported instead
							// of the original.
							if(JSUtil.pwidth>0){
								String dpath= Global.getFileRootPath()+"data/tmp/"+photoPath.substring(photoPath.lastIndexOf('/')+1);
								path = DrawableUtil.saveBitmapByWidth(photoPath, JSUtil.pwidth, dpath, 85); //压缩
							}

						}
						// An empty string is reported when the row has no path.
						JSUtil.setPhotoPath(path);
					}
				}
			}
			else{
				if(uri!=null&&uri.getPath().length()>0){
					String tempPath =uri.getPath();
					if(tempPath.startsWith("file://"))
						tempPath=tempPath.substring("file://".length());
					if(tempPath!=null&&tempPath.length()>0&&JSUtil.pwidth>0){
						String dpath= Global.getFileRootPath()+"data/tmp/"+tempPath.substring(tempPath.lastIndexOf('/')+1);
						tempPath = DrawableUtil.saveBitmapByWidth(tempPath, JSUtil.pwidth, dpath, 85); //压缩
					}
					JSUtil.setPhotoPath(tempPath);
				}
			}
			break;
		case 2905:
			
			handleWebviewCamera(requestCode, resultCode, data);
			break;
		// Result of the WebView file chooser. On any non-OK result, each pending callback receives
		// a Uri for an empty path and is cleared. A non-null intent is still processed after that,
		// but there is no callback left to receive it.
		case 2912:
			if (resultCode != Activity.RESULT_OK) {// 取消操作
				if (ExmobiWebView.mUploadFile != null) {
					File file = new File("");
					Uri result = Uri.fromFile(file);
					ExmobiWebView.mUploadFile.onReceiveValue(result);
					ExmobiWebView.mUploadFile = null;
				}
				if(ExmobiWebView.mFilePathCallback != null){
					File file = new File("");
					Uri result = Uri.fromFile(file);
					ExmobiWebView.mFilePathCallback.onReceiveValue(new Uri[]{result});
					ExmobiWebView.mFilePathCallback = null;
				}
			}
			if (data == null) {
				break;
			}
			
			// The picked path is resolved as in case 1912, with no crop and no scaling. It goes to
			// whichever callback is pending: mUploadFile takes a single Uri, mFilePathCallback
			// takes an array of one.
			Uri uris = data.getData();
			String[] pros = { MediaStore.Images.Media.DATA };
			Cursor cursors = myContext.getContentResolver().query(uris, pros, null, null, null);
			if(cursors != null){
				int columnIndex = cursors.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if(cursors.getCount()>0){
					if (cursors.moveToFirst()){
						String path ="";
						photoPath = cursors.getString(columnIndex);
						if(photoPath!=null&&photoPath.length()>0){
							path =photoPath;
						}
						if (ExmobiWebView.mUploadFile != null) {
							File file = new File(path);
							Uri result = Uri.fromFile(file);
							ExmobiWebView.mUploadFile.onReceiveValue(result);
							ExmobiWebView.mUploadFile = null;
						}
						if(ExmobiWebView.mFilePathCallback != null){
							File file = new File(path);
							Uri result = Uri.fromFile(file);
							ExmobiWebView.mFilePathCallback.onReceiveValue(new Uri[]{result});
							ExmobiWebView.mFilePathCallback = null;
						}
						
					}
				}
			}
			else{
				if(uris!=null&&uris.getPath().length()>0){
					String tempPath =uris.getPath();
					if(tempPath.startsWith("file://"))
						tempPath=tempPath.substring("file://".length());
					if(tempPath!=null&&tempPath.length()>0&&JSUtil.pwidth>0){
						String dpath= Global.getFileRootPath()+"data/tmp/"+tempPath.substring(tempPath.lastIndexOf('/')+1);
					}
					if (ExmobiWebView.mUploadFile != null) {
						File file = new File(tempPath);
						Uri result = Uri.fromFile(file);
						ExmobiWebView.mUploadFile.onReceiveValue(result);
						ExmobiWebView.mUploadFile = null;
					}

					if(ExmobiWebView.mFilePathCallback != null){
						File file = new File(tempPath);
						Uri result = Uri.fromFile(file);
						ExmobiWebView.mFilePathCallback.onReceiveValue(new Uri[]{result});
						ExmobiWebView.mFilePathCallback = null;
					}
				}
			}
			break;
		// Recording for the JS camera holder. The recorded file's path is read from column 1 of
		// the returned row. The file is moved or copied to Global.cameraSavepath plus a date-time
		// file name, keeping the source extension.
		case 1908:
		{
			String value = Global.cameraSavepath;
			if ((value != null) && (value.trim().length() != 0)){
				ContentResolver cr = myContext.getContentResolver();
				if (cr == null) {
					Log.e(tag, "handleViewRequest(): cr and/or Global.photoUri is NULL!");
					break;
				}
				// A null projection returns every column; column 1 is the one taken as the file
				// path.
				Cursor cursorm = cr.query(data.getData(), null, null, null, null);
				
				if (cursorm == null) {
					Log.e(tag, "handleViewRequest(): cursor is NULL!");
					break;
				}
				cursorm.moveToFirst();
				String photopath = cursorm.getString(1);
				cursorm.close();
				File pfile = new File(photopath);
				// If the recorded file is missing, this breaks out without answering the holder,
				// which stays set.
				if (pfile.exists() == false)
					break;
				
				String tempDate = Utils.getDateTimeFilename();
				StringBuilder tmpSb = new StringBuilder();
				tmpSb.append(value);
				tmpSb.append(tempDate);
				// .3gp is only the fallback. A source /x/clip.mp4 gives suffix .mp4, so the target
				// is cameraSavepath plus the date-time stamp plus .mp4.
				String suffix = ".3gp";
				if(StringUtils.isNotEmpty(photopath)){
					String suffixS = photopath.substring(photopath.lastIndexOf("."));
					if(StringUtils.isNotEmpty(suffixS))
						suffix = suffixS;
				}
				tmpSb.append(suffix);
				
				File destfile = new File(tmpSb.toString());
				// With savealbum the source is copied, so the original stays where the recorder
				// put it. Otherwise it is moved, and a copy is made only if renameTo fails, for
				// example across filesystems.
				if(jsCameraWindowHolder.savealbum)
					FileUtils.copyFile(pfile, destfile);
				else if (pfile.renameTo(destfile) == false) {
					FileUtils.copyFile(pfile, destfile);
				}
				
				jsCameraWindowHolder.afterReturn(true, tmpSb.toString());
			}else{
				// A blank cameraSavepath is reported as a failure with an empty path.
				jsCameraWindowHolder.afterReturn(false, "");
			}
			
			// Reached on every path except the early breaks above, so the holder is used for one
			// result.
			jsCameraWindowHolder = null;
			break;
		}
			
		// Same move as 1908, but the target name comes from Utils.getFmtDateTime with a fixed .3gp
		// extension, and no holder or callback is told the outcome.
		case 1919:
		{
			String value = Global.cameraSavepath;
			if ((value != null) && (value.trim().length() != 0)){
				StringBuilder sb = new StringBuilder();
				sb.append(value);
				sb.append(Utils.getFmtDateTime("%d%02d%02d%02d%02d%02d"));
				sb.append(".3gp");
				ContentResolver cr = myContext.getContentResolver();
				if (cr != null) {
					Cursor cursorm = cr.query(data.getData(), null, null, null, null);
					if (cursorm != null) {
						cursorm.moveToFirst();
						String photopath = cursorm.getString(1);
						cursorm.close();
						File pfile = new File(photopath);
						if (pfile.exists()) {
							File destfile = new File(sb.toString());

							if (pfile.renameTo(destfile) == false) {
								FileUtils.copyFile(pfile, destfile);
							}
						}
					}
				}
			}
			break;
		}
			
		// Bluetooth has just been enabled. A print service is created with PrintUtil's handler,
		// and the device list opens with the stored printer settings; its result comes back as
		// REQUEST_CONNECT_DEVICE and goes to handleBTPrinter.
		case PrintUtil.REQUEST_ENABLE_BT:
			PrintUtil.mChatService = new BluetoothPrintService(myContext, PrintUtil.mhandler);
			Intent serverIntent = new Intent(myContext, DeviceListActivity.class);
			serverIntent.putExtra("isCtrlPrinter", PrintUtil.isCtrlPrinter);
			serverIntent.putExtra("content", PrintUtil.printerContent);
			serverIntent.putExtra("type",  PrintUtil.printType);
			((Activity)myContext).startActivityForResult(serverIntent,
					PrintUtil.REQUEST_CONNECT_DEVICE);
			break;
			
		case PrintUtil.REQUEST_CONNECT_DEVICE:
			 
			handleBTPrinter(requestCode, data);
			
			break;

		case BluetoothScanView.REQUEST_CONNECT_DEVICE_SCAN: // the scanner picked in the device list
			// The device address extra set by DeviceListActivity is turned into a remote device,
			// and BluetoothScanView's shared service connects to it.
			BluetoothScanView.mChatService.connect(BluetoothScanView.mBluetoothAdapter
					.getRemoteDevice(data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS)));
			break;

		// Sends 0 on RESULT_OK and -1 on RESULT_CANCELED to the credential callback; any other
		// result code sends nothing.
		case 3001:
			if (resultCode == Activity.RESULT_OK) {
				ExmobiTouchIdEngine.openConfirmDeviceCredentialCallback(0);
				break;
			}
			if (resultCode == Activity.RESULT_CANCELED) {
				ExmobiTouchIdEngine.openConfirmDeviceCredentialCallback(-1);
			}
			break;

		// The "file" extra is a JSON array of paths. For example, ["a","b"] leaves path at "b". A
		// non-OK result, an empty array or a parse error leaves path empty, and the pending
		// callbacks still get a Uri for that empty path.
		case 211001:
		{
			String path = "";
			if (resultCode == Activity.RESULT_OK) {
				try {
					JSONArray array = new JSONArray(data.getStringExtra("file"));
					int length = array.length();
					// 取最后一个选中的文件
					for (int i = 0; i < length; i++) {
						path = array.getString(i);
					}
				} catch (JSONException e) {
				}
			}
			if (ExmobiWebView.mUploadFile != null) {
				File file = new File(path);
				Uri result = Uri.fromFile(file);
				ExmobiWebView.mUploadFile.onReceiveValue(result);
				ExmobiWebView.mUploadFile = null;
			}
			if(ExmobiWebView.mFilePathCallback != null){
				File file = new File(path);
				Uri result = Uri.fromFile(file);
				ExmobiWebView.mFilePathCallback.onReceiveValue(new Uri[]{result});
				ExmobiWebView.mFilePathCallback = null;
			}
			break;
		}
		default:
			Log.i("GaeaProcessor", "onActivityResult(): handleViewRequest is invoked,requestCode = " + requestCode);
			handleViewRequest(requestCode, resultCode, data);
			break;
		}
	}
	
	
	/**
	 * Looks up the request code as an int id in the active page's intIdMap_. If the page is an
	 * HtmlGroup with no match, it searches the main, left and right subpages. The type of the
	 * matched view picks the handling. With no matching view, codes 1030 and 1010 serve JS file
	 * and image choosers.
	 */
	private void handleViewRequest(int requestCode, int resultCode, Intent data) {
		
		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		HtmlPage htmlPage = wmm.getActiveWindow().getActivePage();
		View mView = htmlPage.intIdMap_.get(requestCode);
		// Main is checked before left and right, so an id registered in more than one subpage
		// resolves to the main subpage.
		if( mView == null&&htmlPage instanceof HtmlGroup){
		HtmlGroup gruop = (HtmlGroup) htmlPage;
			if(gruop.mainPage_!=null&&gruop.mainPage_.intIdMap_.get(requestCode)!=null){
				mView = gruop.mainPage_.intIdMap_.get(requestCode);
		}else if(gruop.leftPage_!=null&&gruop.leftPage_.intIdMap_.get(requestCode)!=null){
				mView = gruop.leftPage_.intIdMap_.get(requestCode);
			}else if(gruop.rightPage_!=null&&gruop.rightPage_.intIdMap_.get(requestCode)!=null){
				mView = gruop.rightPage_.intIdMap_.get(requestCode);
			}
		}
		
		if (mView != null){
			if (mView instanceof CameraView) {
				CameraView mCamera = (CameraView) mView;

				// A CameraView handles only its own camera id. Mode 0 works on the image at
				// Global.photoUri; any other mode moves a recorded file, as case 1908 does.
				if (requestCode == mCamera.getCameraID()) {
					if(mCamera.cameraMode==0){
					int dstwidth =mCamera.pwidth;
					boolean isFileOK = true;
					try {
						if (Global.photoUri == null)//异常情况判断 
							return ;

						String photopath = Global.photoUri.getPath();
						// 适配7.0
						if (Build.VERSION.SDK_INT >= 24) {
							photopath = Global.PhotoPath;
						}
						if (photopath == null)
							return;
						// photoUri is kept while a crop is pending, because the crop result
						// returns under this same id and must read the path again.
						if (mCamera.iscrop == false) {
							Global.photoUri = null;
						}
						// An intent with an inline "data" bitmap means a crop or thumbnail result.
						// The image is decoded again from the returned Uri; if opening that stream
						// throws, the inline bitmap is kept. The result is then saved over
						// photopath.
						if(data != null&&data.getParcelableExtra("data")!=null){
						
							File pfile = new File(photopath);
							Bitmap bmap = (Bitmap) data.getParcelableExtra("data"); 
							Uri imageFileUri = data.getData();
							try {
								BitmapFactory.Options factory = new BitmapFactory.Options();  
								factory.inJustDecodeBounds = false;  
								bmap = BitmapFactory.decodeStream(GaeaMain.context_  
										.getContentResolver().openInputStream(imageFileUri),  
										null, factory);  
								
							} catch (Exception e) { 
							}  
							
							// The image is scaled down only after a crop whose positive pwidth is
							// below cropWidth. For example, pwidth 150 and cropWidth 300 save at
							// width 150.
							if(iscroped&&mCamera.pwidth>0&&mCamera.pwidth<mCamera.cropWidth){
								DrawableUtil.scaleAndSaveBitmap(bmap, photopath, mCamera.pwidth, 0, 100);
								iscroped =false;
							}else{
								Utils.savePicture(bmap, photopath);
							}
							if(pfile.exists()){
								File destfile = new File(photopath);
								if (pfile.renameTo(destfile) == false) {
									isFileOK &= FileUtils.copyFile(pfile, destfile);
								}
							}
							mCamera.setCameraPath(photopath); //路径改变
							if(mCamera.getSavealbum()){
								Utils.savePhotoToMediaStore(photopath, GaeaMain.getContext());
							}
							// Cleared before returning so that the next capture does not see this
							// Uri.
							Global.photoUri = null;
							return;
						}
						
						
						
						// No inline bitmap means the camera wrote straight to photopath. With crop
						// enabled, the file goes to the cropper under the camera's own id, and
						// nothing is reported until that result returns.
						File pfile = new File(photopath);
						if(mCamera.iscrop){
							Uri url = Uri.fromFile(pfile);
							startPhotoZoom(url,mCamera.getCameraID(),mCamera.cropWidth);
							iscroped =true;
							return;
						}else if(pfile.exists()){
							// A nonzero pwidth resizes to that width, with compress as quality.
							// Otherwise a compress strictly between 0 and 100 recompresses the
							// file in place. Otherwise the file is kept as it is.
							if (dstwidth != 0) { //有压缩
								DrawableUtil.saveBitmapByWidth(photopath, dstwidth, photopath, mCamera.compress);

							} else if (mCamera.compress > 0 && mCamera.compress < 100) 
								DrawableUtil.scaleBitmapByQuality(photopath, mCamera.compress, GaeaMain.getContext());
							else{
								File destfile = new File(photopath);
								if (pfile.renameTo(destfile) == false) {
									isFileOK &= FileUtils.copyFile(pfile, destfile);
								}
								
							}
							mCamera.setCameraPath(photopath); //路径改变
							if(mCamera.getSavealbum()){
								Utils.savePhotoToMediaStore(photopath, GaeaMain.getContext());
							}
						}
					} catch (Exception e) {
						Log.e(tag, "handleViewRequest():CameraView " + e.getMessage());
					}
					
					// isFileOK turns false only when a copy fallback fails. That is only logged,
					// and the view still gets its path.
					if (!isFileOK)
						Log.e(tag, "Some file opreation are failed!");
				   }else{
					// Non-zero camera modes read the recorded file's path from column 1 of the
					// returned row, as case 1908 does.
					ContentResolver cr = myContext.getContentResolver();
					if (cr == null) {
						Log.e(tag, "handleViewRequest(): cr and/or Global.photoUri is NULL!");
						return;
					}
					Cursor cursor = cr.query(data.getData(), null, null, null, null);

		            if (cursor== null) {
		            	Log.e(tag, "handleViewRequest(): cursor is NULL!");
		            	return;
		            }

					cursor.moveToFirst();
					String photopath = cursor.getString(1);
					cursor.close();
					File pfile = new File(photopath);
					if (pfile.exists() == false)
						return;
						
					// .3gp is the default extension. A path containing a dot uses its last suffix
					// instead.
					String ext = ".3gp";
					if(StringUtils.isNotEmpty(photopath)&&photopath.indexOf(".")>=0){
						ext = photopath.substring(photopath.lastIndexOf("."));
					}
					String legalName = CameraView.getLegalFileName(mCamera.fileName_,mCamera.cameraMode,ext);
					
					String dpath;
					// If directory_ contains .mp4 or .3gp it is used as the full target file.
					// Otherwise it is a directory, created if missing, and the legal file name is
					// appended, with a doubled slash collapsed: /sdcard/v/ and a.mp4 give
					// /sdcard/v/a.mp4.
					if ((mCamera.directory_.contains(".mp4") ||
							mCamera.directory_.contains(".3gp"))) 
		            {
						dpath = mCamera.directory_;
		            }					
					else {
						File tfile = new File(mCamera.directory_);
						if(!tfile.exists()){ //自动创建目录
							tfile.mkdirs();
						}
						dpath = (mCamera.directory_+"/"+legalName).replace("//", "/");
					}
					
					File destfile = new File(dpath);

					if (pfile.renameTo(destfile) == false) {
						FileUtils.copyFile(pfile, destfile);
					}
					mCamera.setCameraPath(dpath); //路径改变
					if(mCamera.getSavealbum()){
						Utils.savePhotoToMediaStore(dpath, GaeaMain.getContext());
					}
				   }
				}
			} else {

				// A DecodeView takes the "styled" extra as its value. A null intent or a missing
				// extra gives an empty string.
				if (mView instanceof DecodeView) {
					DecodeView dv = (DecodeView) mView;
					CharSequence styled = null;
					if (data != null)
						styled = data.getCharSequenceExtra("styled");
					String number = "";
					if (styled != null)
						number = styled.toString();
					
					if (dv != null)
						dv.setValue(number);
				}else if(mView instanceof BluetoothScanView){
					BluetoothScanView bsv = (BluetoothScanView) mView;
					CharSequence styled = null;
					if (data != null){
						styled = data.getCharSequenceExtra("styled");
					}
					String number = "";
					if (styled != null){
						number = styled.toString();
						try{
							// Only the text from the last newline on is kept, newline included, so
							// "x\ny" becomes "\ny". A string with no newline is kept whole.
							if(number.lastIndexOf("\n")!=-1){
								number = number.substring(number.lastIndexOf("\n"));
							}
						}catch(Exception e){
							number ="";
						}
					}
					bsv.setValue(number);
				} else if (mView instanceof PhotoUpLoadView) {
					PhotoUpLoadView photoView = (PhotoUpLoadView) mView;
					Bundle extras = data.getExtras();
					String dir = extras.getString("dir");
					String thumbnailsDir = extras.getString("thumbnailsdir");
					photoView.setPhotos(false,thumbnailsDir);
					photoView.loadPhotos(dir);
					photoView.onBack();
				} else if (mView instanceof InputFileView) {
					InputFileView textView = (InputFileView) mView;
					Bundle extras = data.getExtras();
					String value = extras.getString("fileName");
					String filePath = extras.getString("path");
					textView.setValue(value);
					textView.setFilePathValue(filePath);
				}
			}
			// Reached unless a camera branch returned early. The view is redrawn with its new
			// value or path.
			mView.invalidate();
		
		}else{
			// If resultCode is 88 and the page callback is a Function, it gets {code:-1,
			// filePaths:""} and the method returns. Otherwise a JSFileChoiceValue callback stores
			// the returned path in value_, and its onCallBack_ is called with that path.
			if(requestCode==1030){//js openFileView
				WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
				
				if(wmg!=null){
				Window win = wmg.getActiveWindow();
				
				if(win!=null){
				HtmlPage page = win.getActivePage();
						if (page != null && page.callback_ != null && resultCode == 88) {
							JSONObject callbackInfo = new JSONObject();
							try {
								callbackInfo.put("code", -1);
								callbackInfo.put("filePaths", "");
							} catch (JSONException e) {
								Log.e(e.getMessage());
							}
							if (page.callback_ instanceof Function) {
								page.js_.callJSFunction(
										(Function) page.callback_,
										new Object[] { new NativeJson(callbackInfo
												.toString()) });
							}
							return;
						}
						if (page != null && page.callback_ != null
								&& page.js_ != null
								&& page.callback_ instanceof JSFileChoiceValue) {
							
							Bundle extras = data.getExtras(); 
							String path = extras.getString("path"); 
							JSFileChoiceValue filechoice =  (JSFileChoiceValue)page.callback_;
							filechoice.value_ = path;
							if(page.js_!=null&&filechoice.onCallBack_!=null)
								page.js_.callJSFunction(filechoice.onCallBack_, new Object[] { path});
				          }
				       }
					}
				
			}	
			if(requestCode==1010){//js openFileView，图片路径选择器
				WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
				
				if(wmg!=null){
				Window win = wmg.getActiveWindow();
				
				if(win!=null){
				HtmlPage page = win.getActivePage();
						// If resultCode is 88, only the image-choice callback hears of it, with
						// code -1. Otherwise either callback may fire: callback_ gets a native
						// array of every file in the returned dir, and callbackImageChoice_ gets a
						// JSON string with code 0 and those paths.
						if (page != null && page.callbackImageChoice_ != null && resultCode == 88) {
							JSONObject callbackInfo = new JSONObject();
							try {
								callbackInfo.put("code", -1);
								callbackInfo.put("filePaths", "");
							} catch (JSONException e) {
								Log.e(e.getMessage());
							}
							if (page.callbackImageChoice_ instanceof Function) {
								page.js_.callJSFunction(
										(Function) page.callbackImageChoice_,
										new Object[] { new NativeJson(callbackInfo
												.toString()) });
							}
						}else{
							if (page != null && page.callback_ != null) {
								ArrayList<String> arrayObject = new ArrayList<String>();
								if (data!=null) {
									Bundle extras = data.getExtras(); 
									String dir = extras.getString("dir");
									File fi = new File(dir);
									File[] subdirs = null;
									if(fi.exists()&&dir!=null)
										subdirs = fi.listFiles();
									for(int i=0;i<subdirs.length;i++){
										arrayObject.add(subdirs[i].getAbsolutePath());
									}
								}
								
								
								if(page.js_!=null && page.callback_ instanceof Function){
									page.js_.callJSFunction((Function)page.callback_,new Object[]{new NativeArray(arrayObject.toArray())});
								}
								
							}
							
							if (page != null && page.callbackImageChoice_ != null) {
								if (data!=null) {
									Bundle extras = data.getExtras(); 
									String dir = extras.getString("dir");
									
									if(page.js_!=null){
										File fi = new File(dir);
										File[] subdirs = null;
										if(fi.exists()&&dir!=null){
											subdirs = fi.listFiles();
										}
										ArrayList<String> arrayObject = new ArrayList<String>();
										
										JSONObject callbackInfo = new JSONObject();
										try {
											callbackInfo.put("code", 0);
											callbackInfo.put("filePaths", arrayObject.toString());
											

										} catch (JSONException e) {
											Log.e(e.getMessage());
										}
										// The JSON text is built by hand. For files /d/a.jpg and
										// /d/b.jpg it gives
										// {"code":0,"filePaths":["/d/a.jpg","/d/b.jpg"]}, and an
										// empty dir gives an empty array.
										StringBuffer cbuf = new StringBuffer();						
										boolean firstC = true;
										cbuf.append("{\"code\":0," );
										cbuf.append("\"filePaths\":");
										cbuf.append("[");
										for(int i=0; i < subdirs.length; i++){
											if(firstC){
												firstC = false;
											}else{
												cbuf.append(",");
											}
											cbuf.append("\""+subdirs[i].getAbsolutePath()+"\"");
										}
										cbuf.append("]");
										cbuf.append("}");
										if (page.callbackImageChoice_ instanceof Function) {
											page.js_.callJSFunction(
													(Function) page.callbackImageChoice_,
													new Object[] { new NativeJson(cbuf.toString()) });
										}
										
									}
									

								}

							}
						}
				       }
					}
			
		}
	  }
	
	}

	
	/**
	 * Starts the system crop activity for uri with a 1:1 aspect and a square output, and asks for
	 * the result inline through return-data. The result returns under code, so callers set
	 * iscroped to send it down the crop branch.
	 */
	public void startPhotoZoom(Uri uri,int code,int cropWidth) {  
		 Intent intent = new Intent("com.android.camera.action.CROP"); 
		 intent.setDataAndType(uri, "image/*"); 
		 intent.putExtra("crop", "true"); 
		 // aspectX aspectY 是宽高的比例
		 intent.putExtra("aspectX", 1); 
		 intent.putExtra("aspectY", 1); 
		 // 设置剪裁图片宽高 
		 int outputW = cropWidth>0?cropWidth:300;		
		 intent.putExtra("outputX", outputW); 
		 intent.putExtra("outputY", outputW); 
		 intent.putExtra("return-data", true); 
		 ((Activity)GaeaMain.getContext()).startActivityForResult(intent, code); 
    }  
	
	
	/**
	 * Reads the chosen device address and the print options from the device list result. It
	 * connects the shared print service to that device, creating the service if the
	 * REQUEST_ENABLE_BT case did not. It then prints content when isCtrlP is set, and otherwise
	 * shows a toast.
	 */
	private void handleBTPrinter(int requestCode, Intent data) {
		Bundle extras = data.getExtras();
		String address = extras
				.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
		boolean isCtrlP = extras.getBoolean("isCtrlP");
		String content = extras.getString("mycontent");
		
		BluetoothDevice device = PrintUtil.mBluetoothAdapter.getRemoteDevice(address);
		UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");// SPP
		// 服务UUID
		try {
			// An IOException here is only logged, and the connect below still runs.
			device.createRfcommSocketToServiceRecord(uuid);
		} catch (IOException e1) {
			Log.e(e1.getMessage());
		}
		if (PrintUtil.mChatService == null) {
			PrintUtil.mChatService = new BluetoothPrintService(myContext, PrintUtil.mhandler);
		}
		PrintUtil.mChatService.connect(device);
		if (isCtrlP)
			PrintUtil.printer(myContext, content);
		else
			Toast.makeText(myContext, R.string.exmobi_open_bluetooth, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Turns a scan result into a holder callback. Type 1 reads a string array from styledlist;
	 * other types read one string from styled. With no intent, type 0, an empty string and success
	 * true are reported.
	 */
	private void handleJsDecode(int requestCode, Intent data) {

		int type = 0;
		CharSequence styled = null;
		String[] styledList = null;
		String mTypeText = "";
		boolean isClickOk = false;
		boolean isSucess_ = true;
		if (data != null) {
			type = data.getIntExtra("type", 0);
			if (type == 1) {
				styledList = data.getStringArrayExtra("styledlist");
			} else {
				styled = data.getCharSequenceExtra("styled");
			}
			mTypeText = data.getStringExtra("typeText");
			isClickOk = data.getBooleanExtra("onclickok", false);
			// A missing decodeSucess extra counts as success.
			isSucess_ = data.getBooleanExtra("decodeSucess", true);

		}
		String number = "";
		if (styled != null) {
			number = styled.toString();
		}
		// A type 2 result with onclickok set is skipped and the holder stays set. Any other result
		// reaches afterReturn with the current time formatted as yyyy-MM-dd HH:mm:ss, and the
		// holder is then released.
		if (type == 2 && isClickOk) {
		} else {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			if (type == 1) {
				jsDecodeHolder.afterReturn(isSucess_, styledList, sf
						.format(calendar.getTime()), mTypeText, type);
			} else {
				jsDecodeHolder.afterReturn(isSucess_, number, sf
						.format(calendar.getTime()), mTypeText, type);
			}
			if (jsDecodeHolder != null) {
				jsDecodeHolder.scanCallBack = null;
				jsDecodeHolder = null;
			}
		}
	}
	
	/**
	 * Answers the WebView upload callbacks with the photo written at Global.photoUri's path. When
	 * photoUri is null nothing happens and the callbacks stay pending, and this method never
	 * clears photoUri.
	 */
	private void handleWebviewCamera(int requestCode, int resultCode, Intent data) {
		if (Global.photoUri != null) { 
			String datename = Global.photoUri.getPath();
			{ 
				// When an intent comes back, an image decoded from its Uri overwrites the file. If
				// opening the stream throws, the inline data bitmap is saved instead.
				if (data != null) {
					File pfile = new File(datename); 
					Bitmap bmap = (Bitmap) data.getParcelableExtra("data");
					Uri imageFileUri = data.getData();
					try {
						BitmapFactory.Options factory = new BitmapFactory.Options();  
						factory.inJustDecodeBounds = false;  
						bmap = BitmapFactory.decodeStream(GaeaMain.context_  
								.getContentResolver().openInputStream(imageFileUri),  
								null, factory);  
						
					} catch (Exception e) { 
					}  
					if(bmap!=null)
						Utils.savePicture(bmap, datename); 
					
					if(pfile.exists()){
						File destfile = new File(datename);
						if (pfile.renameTo(destfile) == false) {
							FileUtils.copyFile(pfile, destfile);
						}
					}
				}
				// A non-OK result sends a Uri for an empty path, so the page is told the capture
				// produced nothing.
				if (datename == null  || resultCode != Activity.RESULT_OK){
					datename = "";
				}
				if (ExmobiWebView.mUploadFile != null) {
					File file = new File(datename);
					Uri result = Uri.fromFile(file);
					ExmobiWebView.mUploadFile.onReceiveValue(result);
					ExmobiWebView.mUploadFile = null;
				}
				if(ExmobiWebView.mFilePathCallback != null){
					File file = new File(datename);
					Uri result = Uri.fromFile(file);
					ExmobiWebView.mFilePathCallback.onReceiveValue(new Uri[]{result});
					ExmobiWebView.mFilePathCallback = null;
				}
				
			} 
		}
	
	}
	
	/**
	 * Finishes a JS camera capture at Global.photoUri's path. photoUri is cleared at once unless
	 * the holder asks for a crop, so a pending crop result can still find the path here.
	 */
	private void handleJsCamera(int requestCode,Intent data) {
		if (Global.photoUri != null) { 
			boolean isSuccess = false;
			String datename = Global.photoUri.getPath();
			
			 if (jsCameraWindowHolder != null && (jsCameraWindowHolder.iscrop_ == false)) {
				Global.photoUri = null;
			}
			
			
			// An intent means a crop result or an inline thumbnail. The inline bitmap is used
			// first, and it is decoded from the returned Uri only when absent.
			if(data != null){
				File pfile = new File(datename); 
				Bitmap bmap = (Bitmap) data.getParcelableExtra("data");
				Uri imageFileUri = data.getData();
				if(bmap == null){
					try {
						BitmapFactory.Options factory = new BitmapFactory.Options();  
						factory.inJustDecodeBounds = false;  
						bmap = BitmapFactory.decodeStream(GaeaMain.context_  
								.getContentResolver().openInputStream(imageFileUri),  
								null, factory);  
						
					} catch (Exception e) { 
					}  
				}
				 // After a crop, a positive dstWidth below cropwidth scales the image down;
				 // otherwise the bitmap is saved unchanged.
				 if(bmap!=null){
					 if(iscroped&&jsCameraWindowHolder.dstWidth>0&&jsCameraWindowHolder.dstWidth<jsCameraWindowHolder.cropwidth){
		                	DrawableUtil.scaleAndSaveBitmap(bmap, datename, jsCameraWindowHolder.dstWidth, 0, 100);
		                	iscroped =false;
		                }else{
		                	Utils.savePicture(bmap, datename); 
		                }
				 }
				// Success is reported only when the file exists after saving, and photoUri is
				// cleared then.
				if(pfile.exists()){
					File destfile = new File(datename);
					if (!pfile.renameTo(destfile)) {
						FileUtils.copyFile(pfile, destfile);
					}
					isSuccess = true;
					if (jsCameraWindowHolder != null && requestCode == 1905) {
						jsCameraWindowHolder.afterReturn(isSuccess, datename);
						jsCameraWindowHolder = null;
					}
					Global.photoUri = null;
				} 
			}else{
				if(datename != null){
					// On API 24 and up the path comes from the holder's datename, not from the
					// Uri. The photo is re-read, rotated, saved, and added to the gallery if
					// requested. No crop is started in this branch, and success is set even when
					// no bitmap loads, unless reading throws IOException.
					if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
				        try {
							datename = jsCameraWindowHolder.datename;
							Bitmap bitmap = Utils.getBitmapFormUri(myContext, datename);
							if(bitmap != null){
								// adjustPhotoRotation returns null except on devices matched by
								// isXiaoMi; then the bitmap as read is kept.
								Bitmap tempBm = adjustPhotoRotation(bitmap, 90);
								if(tempBm != null){
									bitmap = tempBm;
								}
								if(iscroped&&jsCameraWindowHolder.dstWidth>0&&jsCameraWindowHolder.dstWidth<jsCameraWindowHolder.cropwidth){
					                	DrawableUtil.scaleAndSaveBitmap(bitmap, datename, jsCameraWindowHolder.dstWidth, 0, 100);
					                	iscroped =false;
					                }else{
					                	Utils.savePicture(bitmap, datename);
					                }
								
								// The gallery copy is requested by either the holder's savealbum
								// or the global OA setting.
								if((jsCameraWindowHolder != null && jsCameraWindowHolder.savealbum ) || Global.getOaSetInfo().savealbum)
								{
									Utils.savePhotoToMediaStore(datename, GaeaMain.getContext()); 
								}
							}
							 isSuccess = true;
						} catch (IOException e) {
							e.printStackTrace();
						}
				    }
					else{
						Bitmap bitmap = null;
						try {
							bitmap = Utils.getBitmapFormUri(myContext, datename);
						} catch (IOException e) {
							e.printStackTrace();
						}
						if(bitmap != null){
							Bitmap tempBm = adjustPhotoRotation(bitmap, 90);
							if(tempBm != null){
								bitmap = tempBm;
							}
							if(bitmap != null){
								Utils.savePicture(bitmap, datename);
							}
						}
						// Below API 24 the file can be sent to the cropper. Returning here leaves
						// the holder unanswered until the crop result comes back with the same
						// request code.
						File pfile = new File(datename); 
						if(jsCameraWindowHolder!=null&&jsCameraWindowHolder.iscrop_){
							Uri url = Uri.fromFile(pfile);
							startPhotoZoom(url,requestCode,jsCameraWindowHolder.cropwidth);
							iscroped =true;
							return;
						}else if(pfile.exists()){
							if((jsCameraWindowHolder != null && jsCameraWindowHolder.savealbum ) || Global.getOaSetInfo().savealbum)
							{
								Utils.savePhotoToMediaStore(datename, GaeaMain.getContext()); 
							}
							// A positive dstWidth resizes the file. Otherwise a compress strictly
							// between 0 and 100 recompresses it. An empty file is left alone but
							// still counts as success.
							if(pfile.length()>0&&jsCameraWindowHolder!=null&&jsCameraWindowHolder.dstWidth>0){
								DrawableUtil.saveBitmapByWidth(datename, jsCameraWindowHolder.dstWidth, datename, jsCameraWindowHolder.compress);

							} else  if(pfile.length()>0&&jsCameraWindowHolder!=null&&jsCameraWindowHolder.compress>0&&jsCameraWindowHolder.compress<100){
								DrawableUtil.scaleBitmapByQuality(datename, jsCameraWindowHolder.compress, GaeaMain.getContext());
							}
							isSuccess = true;
						}
					}
					
					if (jsCameraWindowHolder != null && requestCode == 1905) {
						jsCameraWindowHolder.afterReturn(isSuccess, datename);
						jsCameraWindowHolder = null;
					}
				}
				}
		}
	}
	
	/**
	 * The window manager module sees the key first. If it does not consume the key, the
	 * directional pad keys and back are still reported as handled; every other key returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		boolean flag = false;
		// 首先传到Module,如果有case建党菜单,则直接由TopViewModule处理，其它情况，则传到WinModule
		WinManagerModule wmg = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);
		if (wmg != null) {
			flag = wmg.onNativeonKeyDown(keyCode, event);
		}
		if (flag) {
			result = true;
		} else
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_BACK:
				result = true;
				break;
			}
		return result;
	}
	
	/**
	 * Once the window manager declines a key, volume, directional and back keys pass through a
	 * chain. Back is first offered to an embedded browser view and the page WebView. Then a soft
	 * keyboard shown or just hidden absorbs the key. Only otherwise is a KeyUpEvent posted to the
	 * window manager module.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		boolean flag = false;
		WinManagerModule wmg = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);
		if (wmg != null) {
			flag = wmg.onNativeonKeyUp(keyCode, event);
		}

		
		if (flag) {
			result =  true;
		} else
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_BACK:
				Window win = null;
				HtmlPage page = null;
				if(wmg!=null){
					win = wmg.getActiveWindow();
				}
				
				if(win!=null){
					page = win.getActivePage();
				}
				
				
				 // Back is offered first to the element with id html5browser, which is cast to
				 // ExmobiWebView. It stops here only if that view reports that it handled the back
				 // press.
				 if(page!=null&&keyCode==KeyEvent.KEYCODE_BACK){
				     View view = page.getElementById("html5browser");//html5浏览器
				     if (view != null) {
				    	 ExmobiWebView mExmobiWebview = (ExmobiWebView) view;
				    	 if (mExmobiWebview.onBackPressed()) {
				    		 return true;
				    	 }
				     }
				     
			         // If child WebViews are open, back slides out the top one, which is removed
			         // from both GaeaMain lists only when the animation ends. If none are open,
			         // the page WebView goes back in its history when it can.
			         if (page.hasWebview&&page.webviewOnPressed) {
			        	 WebView webview = page.getScreenView().getWebView();
			        	 int ChildWebviewSize = GaeaMain.getChildWebviewHolderList().size();
			        	 if(ChildWebviewSize > 0){
			        		 // The two GaeaMain lists are kept index-aligned, so the holder layout
			        		 // and the WebView at the same last index are removed together.
			        		 final RelativeLayout ChildWebview = (RelativeLayout) GaeaMain.getChildWebviewHolderList().get(ChildWebviewSize - 1);
			        		final WebView childView = (WebView) GaeaMain.getChildWebviewList().get(ChildWebviewSize - 1);
			        		Animation slideDown=AnimationUtils.loadAnimation(GaeaMain.getContext(),R.anim.exmobi_slide_right_out);
			        		ChildWebview.startAnimation(slideDown);
			        		slideDown.setAnimationListener(new Animation.AnimationListener() { 
							  public void onAnimationStart(Animation animation) {}
							  public void onAnimationRepeat(Animation animation) {}
							  public void onAnimationEnd(Animation animation) { 
								    // 设置不可见
								  ChildWebview.setVisibility(android.view.View.GONE);
									GaeaMain.getChildWebviewHolderList().remove(ChildWebview);
									childView.removeAllViews();
									GaeaMain.getChildWebviewList().remove(childView);
							} 
							});
			        		return true;
			        	 }else if (page.hasWebview && webview.canGoBack()) {
				    		 webview.goBack();
				    		 return true;
				    	 }
				     }
				}
				
				long current = System.currentTimeMillis();
				boolean softInputShow = false;
				if(page!=null){
					softInputShow = page.softInputShow;
				}
				// A key within 1000 ms of softInputHiddenTime, or while the page reports a showing
				// keyboard, only closes the keyboard state. Hidden at 5000 and pressed at 5600
				// gives 600, which is below 1000, so the key is consumed and not posted.
				if((current-GaeaMain.softInputHiddenTime)<1000||softInputShow){
					if (page != null)
						page.softInputShow = false;
					if(page.focusView!=null&&page.focusView instanceof InputTextView){
						InputTextView textView = (InputTextView) page.focusView;
						if(textView.issafeTxet_&&KeyboardUtil.Keyboardpop!=null){  //隐藏安全键盘
							KeyboardUtil.Keyboardpop.hideKeyboard();
						}
					}
					// In landscape the page is invalidated so it redraws after the keyboard is
					// dismissed.
					if(Global.getGlobal().isLandscape){  
						EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
						GaeaMain.getInstance().invalidate(initEvent);
					}
					result = true;
					break;
				}else{
					if (page != null)
						page.softInputShow = false;
				}
				
				// Keys that pass every check above reach the window manager only here, as a
				// KeyUpEvent carrying the key code.
				KeyUpEvent upevent = new KeyUpEvent();
				upevent.keyCode_ = keyCode;
				EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, upevent, myContext);
				
				result =  true;
				break;
			}
		return result;

	}



	/**
	 * Returns the holder that the current JS capture will answer, or null once a 1905 or 1908
	 * result has been delivered.
	 */
	public JSCameraWindowHolder getJsCameraWindowHolder() {
		return jsCameraWindowHolder;
	}
	/**
	 * Must be called before launching a capture with code 1905, 1906 or 1908, since those results
	 * call methods on this holder.
	 */
	public void setJsCameraWindowHolder(JSCameraWindowHolder jsCameraWindowHolder) {
		this.jsCameraWindowHolder = jsCameraWindowHolder;
	}
	public JSDecodeHolder getJsDecodeHolder() {
		return jsDecodeHolder;
	}
	/**
	 * Must be called before launching a scan with code 1909, since handleJsDecode calls
	 * afterReturn on this holder.
	 */
	public void setJsDecodeHolder(JSDecodeHolder jsDecodeHolder) {
		this.jsDecodeHolder = jsDecodeHolder;
	}
	
	/**
	 * Only the active page of the active window is started, with arguments 2 and true. Nothing
	 * happens when there is no window manager, window or page.
	 */
	public void onStart() {
		WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (wmg != null) {
			Window win = wmg.getActiveWindow();

			if (win != null) {
				HtmlPage page = win.getActivePage();
				if (page != null) {
					page.onStart(2, true);
				}
			}
		}
	}
 
    /**
     * Stops only the active page of the active window, with arguments true and false.
     */
    public void onStop() {
		WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (wmg != null) {
			Window win = wmg.getActiveWindow();

			if (win != null) {
				HtmlPage page = win.getActivePage();
				if (page != null) {
					page.onStop(true, false);
				}
			}
		}
	}
    
    /**
     * Resume handling is left entirely to the window manager module.
     */
    public void onResume() {
    	WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (wmg != null) {
			wmg.onNativeResume();
		}
	}
    
    /**
     * Every entry of nativeViewList_ is expected to hold a NativeComponentView in pCallback_,
     * since each one is cast and paused without a type check.
     */
    public void onPause() {
    	WinManagerModule wmg = (WinManagerModule) EventManager.getInstance()
    			.getModule(Module.MODULE_WINMANAGER);
    	if (wmg != null) {
    		for (int i = 0; i < wmg.nativeViewList_.size(); i++) {
    			CallBackManager.CallBackInfo info = wmg.nativeViewList_.get(i);
    			NativeComponentView nativeView = (NativeComponentView) info.pCallback_;
    			nativeView.onPause();
    		}
    	}
    }
    
	/**
	 * Rotates the bitmap about its centre by orientationDegree, with filtering, only on devices
	 * matched by isXiaoMi. Elsewhere, or when memory runs out, it returns null, and callers keep
	 * the original bitmap.
	 */
	public Bitmap adjustPhotoRotation(Bitmap bm, int orientationDegree) {

		Bitmap bitmap = null;
		if (isXiaoMi()) {
			Matrix m = new Matrix();
			m.setRotate(orientationDegree, (float) bm.getWidth() / 2,
					(float) bm.getHeight() / 2);
			try {
				bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
						bm.getHeight(), m, true);
			} catch (OutOfMemoryError e) {

			}
		}
		return bitmap;
	}
	
	/**
	 * Upper-cases Build.MANUFACTURER and checks it against two prefixes, so any letter case of the
	 * reported name matches.
	 */
	public boolean isXiaoMi(){
		String mobileManufacturer = Build.MANUFACTURER;
		return mobileManufacturer.toUpperCase().startsWith("XIAOMI") || mobileManufacturer.toUpperCase().startsWith("REDMI");
	}
}
