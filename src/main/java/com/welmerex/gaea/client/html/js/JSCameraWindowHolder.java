/*
 * Drives one capture from script. startCamera picks the system video recorder, the system photo
 * camera or the app's custom camera activity, launches it for a result and registers this holder
 * with the top activity. afterReturn then stores the success flag and file path and runs
 * executeonCallback, which makes a video thumbnail if needed and calls the script callback. Mode,
 * quality, path_, compress, dstWidth and the crop and front-camera flags must be set before
 * startCamera, because it reads them when building the intent.
 */
package com.welmerex.gaea.client.html.js;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.common.CustomFileProvider;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.AlertPage;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.CustCameraActivity;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.activity.GaodeMapActivity;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.selrelio.locus.DrawPatternActivity;

import java.io.File;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSCameraWindowHolder{

	public String datename;
	/**
	 * JPEG compression passed to the custom camera; 100 by default.
	 */
	public int compress = 100;
	public boolean savealbum = false;
	protected String thumbnail ="";
	public boolean iscrop_ = false;//是否裁剪
	public boolean usecustomcamera = false;
	public boolean isfront = false;//是否使用前置摄像头
	protected String mode = "still"; 
	protected String quality = "normal";//low为低画质，其余为高画质
	protected String path_;
	protected String fileName_; //当自定文件名时使用
	protected String value_ ="";
	protected Function onCallback;//回调函数
	protected ScriptableObject thisObj;
	private boolean isSuccess_;
	/**
	 * Width forwarded to the custom camera as pwidth; 0 unless a caller sets it.
	 */
	public int dstWidth = 0;

	public int cropwidth;
	{	
		// Runs before the constructor body, so each holder starts out saving under the root
		// data/tmp/ folder, with no thumbnail and no success.
		path_ =Global.getFileRootPath()+"data/tmp/";
		thumbnail ="";
		isSuccess_ = false;
		cropwidth = 0;
	}
	public JSCameraWindowHolder(){
	}
	/**
	 * Never throws: any failure is logged and the callback is skipped. The callback runs only when
	 * both it and the owning page exist.
	 */
	private void executeonCallback() {
		Log.i("start to execute camerawindow callback");
		try{
			getVideoThumbnail();
			JSWindowValue window=thisObj.glob_;
			HtmlPage htmlPage=window.getPageWindow();
			if (onCallback != null && htmlPage != null) {
				onCallback.call();
			}
		}catch(Exception e){
			Log.e("JSCameraWindowHolder.executeonCallback() = "+e.getMessage());
		}

	}
	private void getVideoThumbnail() {
		// A thumbnail is made only for a successful video or videoaudio capture with a non-empty
		// file path. The frame is saved as a timestamped JPEG in path_, and thumbnail is set only
		// if the save succeeded.
		if(isSuccess_&&mode != null && (mode.equalsIgnoreCase("video") || mode.equalsIgnoreCase("videoaudio")) && value_ != null && value_.length()>0)
		{
			String thuumbnailPath = (path_ + "/" + Utils.getDateTimeFilename() + ".jpg").replace("//", "/");

			Bitmap mBitmap = Utils.getVideoFrameAtTime(value_);
			boolean res = DrawableUtil.saveBitmapToFile(mBitmap, thuumbnailPath);
			if(res)
				thumbnail = thuumbnailPath;
		}
	}
	/**
	 * When no SD card is present it shows a toast, marks failure and calls back at once. When the
	 * camera permission is missing it only starts the request and calls back at once, leaving
	 * isSuccess_ as it was, so the script hears back before the user answers.
	 */
	public void startCamera(){
		try{
			Activity top = (Activity) GaeaMain.getContext();
			//判断sdcard是否存在
			if (!Utils.isSdCardPresent())
			{
				String RES_SDCARD_NOTEXIST = Utils.getString(R.string.res_sdcard_notexist);
				Toast.makeText(top, RES_SDCARD_NOTEXIST,
						Toast.LENGTH_LONG).show();
				isSuccess_ = false;
				executeonCallback();
				return;
			}else if (ContextCompat.checkSelfPermission(GaeaMain.getContext(), Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(GaeaMain.getTopActivity(),new String[]{Manifest.permission.CAMERA},1);
				executeonCallback();
				return;
			}
			
			int availMemory = ActivityUtil.getAvailMemory(top);
			// At 50 or below, memory details are gathered on a background thread. The photo branch
			// then uses the custom camera, since the system camera needs more than 50.
			if (availMemory <= 50) {
				try {
					final Activity activity = top;
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							ActivityUtil.getMemoryInfo(activity, true);
						}
					}).start();
				} catch (Exception e) {}
			}
				// Video: the save folder is published in Global.cameraSavepath, and quality "low"
				// maps to EXTRA_VIDEO_QUALITY 0 while anything else maps to 1.
				if (mode.equalsIgnoreCase("video") || mode.equalsIgnoreCase("videoaudio"))
				{


					Global.cameraSavepath =path_;
					Intent intent=new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, quality.equals("low")?0:1);
					DrawPatternActivity.isShow = true;
					top.startActivityForResult(intent, 1908);
					// The holder registers itself only if the top activity is one of these three
					// types; any other activity still gets the launch but no holder.
					if (top instanceof GaeaAndroid) {
						top= (GaeaAndroid)top;
						((GaeaAndroid) top).setJsCameraWindowHolder(this);
					}else if (top instanceof GMapActivity) {
						top= (GMapActivity)top;
						((GMapActivity) top).setJsCameraWindowHolder(this);
					}else if (top instanceof GaodeMapActivity) {
						top= (GaodeMapActivity)top;
						((GaodeMapActivity) top).setJsCameraWindowHolder(this);
					}

				}else{ //照片，默认
					File direct =new File(path_);
					if(!direct.exists())
						direct.mkdirs();
					// The default path_ already ends in "/", so adding another "/" gives "//",
					// which the next step collapses to one.
					datename =path_+"/"+Utils.getDateTimeFilename()+".jpg";

					//处理"//"情况
					datename = datename.replace("//","/");
					boolean isSetCust = false;
					isSetCust = Global.getOaSetInfo().usecustomcamera||usecustomcamera;
					// The system camera is used only when memory is above 50, the custom camera is
					// off in both the global settings and this holder, and the phone model is none
					// of the three listed.
					if (availMemory > 50 && !isSetCust
							&& !Global.getGlobal().phoneModel_.equalsIgnoreCase("huawei c8813")
							&& !Global.getGlobal().phoneModel_.equalsIgnoreCase("7266")
							&& !Global.getGlobal().phoneModel_.equalsIgnoreCase("7260a")) {
						//系统相机
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, quality.equals("low")?0:1);
						File file = new File(datename);
						if (Build.VERSION.SDK_INT >= 24) {
							String authority = top.getPackageName() + ".fileprovider";
							Uri photoURI = CustomFileProvider.getUriForFile(top.getApplicationContext(), authority, file);
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							Global.photoUri = photoURI;
						} else {
							Global.photoUri = Uri.fromFile(file);
						}
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Global.photoUri);
						if (top != null) {
							DrawPatternActivity.isShow = true;
							top.startActivityForResult(intent, 1905);
							if (top instanceof GaeaAndroid) {
								top= (GaeaAndroid) top;
								((GaeaAndroid) top).setJsCameraWindowHolder(this);
							}else if (top instanceof GMapActivity) {
								top= (GMapActivity) top;
								((GMapActivity) top).setJsCameraWindowHolder(this);
							}else if (top instanceof GaodeMapActivity) {
								top= (GaodeMapActivity) top;
								((GaodeMapActivity) top).setJsCameraWindowHolder(this);
							}
						}
					} else {
						// The global save-album setting can only switch savealbum on, never off.
						if(Global.getOaSetInfo().savealbum){
							savealbum = true;
						}
						//自定义相机
						Global.photoUri =Uri.fromFile(new File(datename));
						// The custom camera gets its options in a bundle: target path, width,
						// compression, and the album, crop and front-camera flags.
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("path",datename);
						bundle.putInt("pwidth",dstWidth);
						bundle.putInt("compress",compress);
						bundle.putBoolean("savealbum",savealbum);
						bundle.putBoolean("iscrop",iscrop_);
						bundle.putBoolean("infront",isfront);

						intent.setClass(top, CustCameraActivity.class);
						intent.putExtras(bundle);
						top.startActivityForResult(intent, 1905);

						if (top instanceof GaeaAndroid) {
							top= (GaeaAndroid) top;
							((GaeaAndroid) top).setJsCameraWindowHolder(this);
						}else if (top instanceof GMapActivity) {
							top= (GMapActivity) top;
							((GMapActivity) top).setJsCameraWindowHolder(this);
						}else if (top instanceof GaodeMapActivity) {
							top= (GaodeMapActivity) top;
							((GaodeMapActivity) top).setJsCameraWindowHolder(this);
						}
					}


				}
		}catch(Exception e){
			Log.e( e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Receives the capture result: records the outcome and file path, then runs the thumbnail and
	 * callback step.
	 */
	public void afterReturn(boolean isSuccess,String value){
		isSuccess_ = isSuccess;
		value_ = value;
		executeonCallback();
	}

	/*
	 * 设置Path
	 */
	protected void setPath(String path){
		// A non-empty path is resolved against the topmost page that is not an alert, and alert
		// pages above it are removed from the active window on the way. Backslashes become forward
		// slashes, doubled slashes collapse and a trailing "/" is added. A null or empty path
		// resets path_ to the default tmp folder.
		if(path != null && path.length() >0){
			WinManagerModule winModule =(WinManagerModule) EventManager.getInstance().getModule(0);
			Window winActive = winModule.getActiveWindow();
			HtmlPage page = null;
			//去除alert窗口
			for (int i = winActive.getHtmlPages().size() - 1; i >= 0; i--) {
				page = winActive.getHtmlPages().get(i);
				if (page instanceof AlertPage) {
					winActive.removePage(page);
				} else {
					break;
				}
			}
			path_ =Utils.getFileFullPath(page.appid_, path,  page.pageLocation_,page.pushidentifier_).replace("//", "/").replace("\\", "/");
			if (!path_.endsWith("/")) {
				path_ += "/";
			}
		}
		else
			path_ = Global.getFileRootPath()+"data/tmp/";
	}

	/**
	 * 设置FileName
	 */
	protected void setFileName(String filename){
		fileName_ = filename;
	}

	/**
	 * 获取是否正确返回
	 */
	public boolean isSuccess(){
		return isSuccess_;
	}
}
