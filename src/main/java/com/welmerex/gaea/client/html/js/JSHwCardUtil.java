/*
 * Lets page scripts recognise an identity card or a business card from a photo, using a camera
 * capture or an image chosen from the gallery. A discern call reads its JSON options and stores
 * the script callback. It builds the shared HWCloudManager once, then starts an activity with
 * request code 1998 for identity cards or 1999 for business cards. The matching static startDecode
 * method takes the returned Intent and resolves a file path, falling back to Global.photoUri for
 * camera captures. It runs recognition on a new thread and posts the script callback through
 * Utils.openPageHander. Callbacks, mode, cardPath, picPath and the manager are static, so a
 * discern call must come before its startDecode call, and a newer call replaces the state of an
 * earlier one.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.CustomFileProvider;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.gardanex.HWCloudManager;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSHwCardUtil extends ScriptableObject {
  /**
   * Script function that receives the business-card result; it is stored by
   * jsFunction_discernBCard and called from the runnable posted by startDecodeNameCard.
   */
  public static Function discernBCardCallback;
  public static Function discernIdCardCallback;
  static final int CODE_ALBUM = 0;
  static final int CODE_CAMERA = 1;
  /**
   * Image path resolved by the last startDecode call; each call first resets it to empty, and the
   * worker thread reads it when it runs.
   */
  static String picPath = "";
  /**
   * File the camera is told to write into; it is set only when the camera is chosen, and set to
   * null once a capture has been re-saved on API 24 and above.
   */
  private static String cardPath;
  /**
   * Read only by startDecodeIdCard, where a value ending in "1" selects idCardCropLanguage; every
   * discernIdCard call resets it to "0" before reading the option.
   */
  public static String mode = "0";
  /**
   * Built lazily by whichever discern call runs first and then shared by both flows, so it keeps
   * the key it was built with.
   */
  private static HWCloudManager hwCloudManagerBcard;
  /**
   * Starts from the OA settings and is replaced by the "key" option of a discern call; only the
   * value present when the manager is first built is used.
   */
  String key = Global.getOaSetInfo().hw_key;
  
  public JSHwCardUtil() {
  }

  /**
   * Keeps the window object in glob_.
   */
  public JSHwCardUtil(JSWindowValue win) {
    glob_ = win;
  }

  @Override
  public String getClassName() {
    return "JSHwCardUtil";
  }


  /**
   * args[0] is JSON with optional key, type and mode, and args[1] is the callback; type "1" opens
   * the camera, "2" opens the gallery, and any other value shows a chooser. For example
   * {"type":"2"} starts a gallery pick with request code 1998 and mode "0".
   */
  public void jsFunction_discernIdCard(Object[] args) {
  	String par = Context.jsonToString(args[0]);
    try {
      final JSONObject jsob = new JSONObject(par);
      // A missing "key" throws into the empty catch, so the previous key stays.
      try{
    	  key = jsob.getString("key"); 
      }catch(Exception e){	
      }
      
      String type="0";
      try{
    	  type=jsob.getString("type");
      }catch(Exception e){
      }
      
      // Reset before reading, so that a call without "mode" does not inherit the mode of an
      // earlier call.
      mode="0";
      try{
    	  mode=jsob.getString("mode");
      }catch(Exception e){
   	  }
      
      discernIdCardCallback=JSUtil.getParamFunction(args, 1);
      final android.content.Context con = GaeaMain.getContext();
      // Later calls with a different key do not rebuild the manager.
      if (hwCloudManagerBcard==null) {
    	  hwCloudManagerBcard = new HWCloudManager(con,key);
      }
      if(type.equals("1")){
		  // Fixed temporary path, so each capture overwrites the previous one.
		  cardPath = Global.getFileRootPath()+"data/tmp/hwtemp.jpg";

			Intent intent = new Intent(
			MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			// On API 24 and above the file path is exposed through the app's FileProvider
			// authority and read permission is granted; older versions pass a plain file URI.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //如果在Android7.0以上,使用FileProvider获取Uri
				String authority = con.getPackageName() + ".fileprovider";
				Uri imageUri = CustomFileProvider.getUriForFile(con.getApplicationContext(),authority,new File(cardPath));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// Kept globally because the camera result may carry no data URI, and
				// startDecodeIdCard then reads the image through this URI.
				Global.photoUri=imageUri;
			} else { //否则使用Uri.fromFile(file)方法获取Uri
				Global.photoUri=Uri.fromFile((new File(cardPath)));
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
			Global.photoUri);
			((Activity) con).startActivityForResult(intent, 1998);
      }else if(type.equals("2")){
		  Intent intent = new Intent();
		  intent.setAction(Intent.ACTION_PICK);
		  intent.setType("image/*");
		  ((Activity) con).startActivityForResult(intent, 1998);
      }else{
    	  // Index 0 is the gallery and index 1 the camera, matching the which branches below.
    	  CharSequence[] items = {"相册","拍照"}; 
		  new AlertDialog.Builder(GaeaMain.getContext()).setTitle("选择图片来源").
		                       setItems(items, new DialogInterface.OnClickListener() { 
		              public void onClick(DialogInterface dialog, int which) { 
			              if(which==0){
							  Intent intent = new Intent();
							  intent.setAction(Intent.ACTION_PICK);
							  intent.setType("image/*");
							  ((Activity) con).startActivityForResult(intent, 1998);
		                      }else if(which==1){
		                    	  cardPath = Global.getFileRootPath()+"data/tmp/hwtemp.jpg";
	
		        	    			Intent intent = new Intent(
		        	    			MediaStore.ACTION_IMAGE_CAPTURE);
		        	    			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		        	    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //如果在Android7.0以上,使用FileProvider获取Uri
		        	    				String authority = con.getPackageName() + ".fileprovider";
		        	    				Uri imageUri = CustomFileProvider.getUriForFile(con.getApplicationContext(),authority,new File(cardPath));
		        	    				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		        	    				Global.photoUri=imageUri;
		        	    			} else { //否则使用Uri.fromFile(file)方法获取Uri
		        	    				Global.photoUri=Uri.fromFile((new File(cardPath)));
		        	    			}
		        	    			intent.putExtra(MediaStore.EXTRA_OUTPUT,
		        	    			Global.photoUri);
		        	    			((Activity) con).startActivityForResult(intent, 1998);
		                      }} 
		              }).create().show(); 
      }
    } catch (JSONException e1) {
      // Invalid JSON is only logged: no callback is stored and no activity is started.
      Log.e("输入参数不是合法的json格式" + par);
    }
  }
  
  /**
   * Works like jsFunction_discernIdCard but uses request code 1999 and takes no mode option.
   */
  public void jsFunction_discernBCard(Object[] args) {
  	String par = Context.jsonToString(args[0]);
    try {
      final JSONObject jsob = new JSONObject(par);
      try{
    	  key = jsob.getString("key"); 
      }catch(Exception e){	
      }
      
      String type="0";
      try{
    	  type=jsob.getString("type");
      }catch(Exception e){
      }
      
      // Stored before any activity starts, so startDecodeNameCard can reach it when the result
      // comes back.
      discernBCardCallback=JSUtil.getParamFunction(args, 1);
      final android.content.Context con = GaeaMain.getContext();
      if (hwCloudManagerBcard==null) {
    	  hwCloudManagerBcard = new HWCloudManager(con,key);
      }
      if(type.equals("1")){
		  cardPath = Global.getFileRootPath()+"data/tmp/hwtemp.jpg";

			Intent intent = new Intent(
			MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //如果在Android7.0以上,使用FileProvider获取Uri
				String authority = con.getPackageName() + ".fileprovider";
				Uri imageUri = CustomFileProvider.getUriForFile(con.getApplicationContext(),authority,new File(cardPath));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Global.photoUri=imageUri;
			} else { //否则使用Uri.fromFile(file)方法获取Uri
				Global.photoUri=Uri.fromFile((new File(cardPath)));
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
			Global.photoUri);
			((Activity) con).startActivityForResult(intent, 1999);
      }else if(type.equals("2")){
		  Intent intent = new Intent();
		  intent.setAction(Intent.ACTION_PICK);
		  intent.setType("image/*");
		  ((Activity) con).startActivityForResult(intent, 1999);
      }else{
    	  CharSequence[] items = {"相册","拍照"}; 
		  new AlertDialog.Builder(GaeaMain.getContext()).setTitle("选择图片来源").
		                       setItems(items, new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
			              if(which==0){
							  Intent intent = new Intent();
							  intent.setAction(Intent.ACTION_PICK);
							  intent.setType("image/*");
							  ((Activity) con).startActivityForResult(intent, 1999);
		                      }else if(which==1){
		                    	  cardPath = Global.getFileRootPath()+"data/tmp/hwtemp.jpg";
	
		        	    			Intent intent = new Intent(
		        	    			MediaStore.ACTION_IMAGE_CAPTURE);
		        	    			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		        	    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //如果在Android7.0以上,使用FileProvider获取Uri
		        	    				String authority = con.getPackageName() + ".fileprovider";
		        	    				Uri imageUri = CustomFileProvider.getUriForFile(con.getApplicationContext(),authority,new File(cardPath));
		        	    				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		        	    				Global.photoUri=imageUri;
		        	    			} else { //否则使用Uri.fromFile(file)方法获取Uri
		        	    				Global.photoUri=Uri.fromFile((new File(cardPath)));
		        	    			}
		        	    			intent.putExtra(MediaStore.EXTRA_OUTPUT,
		        	    			Global.photoUri);
		        	    			((Activity) con).startActivityForResult(intent, 1999);
		                      }} 
		              }).create().show(); 
      }
    } catch (JSONException e1) {
      Log.e("输入参数不是合法的json格式" + par);
    }
  }
 
  
  /**
   * Resolves the picked or captured image to a file path and, if that file exists, runs
   * cardLanguage with "chns" on a background thread. It copies "code" to errCode and "result" to
   * errMsg before calling the script callback.
   */
  public  static void startDecodeNameCard(Intent data){
  	// Cleared first, so a failed lookup cannot reuse the path from an earlier call.
  	picPath="";
  	if(data != null&&data.getData()!=null){
	    Uri uri = data.getData();
	    android.content.Context context=GaeaMain.getContext();
	    String[] proj = {MediaStore.Images.Media.DATA};
	    // For a gallery URI, the MediaStore DATA column gives the file path on disk.
	    Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
	    if(cursor != null){
	    	int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    	cursor.moveToFirst();
	    	picPath = cursor.getString(column_index);
	    	cursor.close();
	    }else{
	    	 if(uri != null){
	    		 picPath = uri.getPath();
	    		 if(picPath.startsWith("file://")){
	    			 picPath = picPath.substring(7);
	    		 }
	    	 }
	    }
  	}
  	// There is no data URI or no path, as after a camera capture that wrote to EXTRA_OUTPUT, so
  	// the remembered photoUri is used.
  	if(picPath==null||picPath.length()<=0){
  		if(Global.photoUri!=null){
  			// A FileProvider URI has no usable file path, so the bitmap is decoded from it and
  			// saved to cardPath, and that file is then used.
  			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //如果在Android7.0以上,使用FileProvider获取Uri
  				try {
  					Bitmap bmap=Utils.getBitmapFormUri(GaeaMain.getContext(), Global.photoUri);
  					if(bmap!=null){
  						Utils.savePicture(bmap, cardPath);
  					}
  					// Set even when the bitmap is null; the existence check below then decides
  					// whether recognition runs.
  					picPath=cardPath;
  					cardPath=null;
				} catch (IOException e) {
					e.printStackTrace();
				}
  			} else { //否则使用Uri.fromFile(file)方法获取Uri
  				picPath=Global.photoUri.getPath();
  			}
  			// Cleared so that a later result without data does not pick up this capture again.
  			Global.photoUri=null;
  		}
  	}
  	// If no existing file was found, nothing further happens and the callback is never called.
  	if(picPath!=null&&picPath.length()>0&&new File(picPath).exists()){
		new Thread(new Runnable() {//子线程
			        @Override  
			        public void run() {  
	        	    	// Runs on the new thread and reads the static picPath at that moment.
	        	    	String resultValue=hwCloudManagerBcard.cardLanguage("chns", picPath);
	        	    	try {
	        	    		final JSONObject json=new JSONObject(resultValue);
	        	    		// A missing "code" or "result" ends in the empty catch, and then the
	        	    		// callback is not called.
	        	    		String code=json.getString("code");
	        	    		json.put("errCode",code);
	        	    		String result=json.getString("result");
	        	    		json.put("errMsg",result);
	        	    	    // The callback goes through Utils.openPageHander instead of being
	        	    	    // called from the worker thread.
	        	    	    Utils.openPageHander.post(new Runnable(){
	             			@Override
	             			public void run() {
	             				NativeJson jsObject = new NativeJson(json.toString());
	             				discernBCardCallback.call(new Object[]{jsObject});
	             			}
	        	        });
						
					} catch (JSONException e) {
					}
			        }  
				    }).start();
			} 
  }
  
  /**
   * Resolves the image path the same way as startDecodeNameCard, then chooses the recognition call
   * from mode and reports to discernIdCardCallback.
   */
  public  static void startDecodeIdCard(Intent data){
  	picPath="";
  	if(data != null&&data.getData()!=null){
	    Uri uri = data.getData();
	    android.content.Context context=GaeaMain.getContext();
	    String[] proj = {MediaStore.Images.Media.DATA};
	    Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
	    if(cursor != null){
	    	int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    	cursor.moveToFirst();
	    	picPath = cursor.getString(column_index);
	    	cursor.close();
	    }else{
	    	 if(uri != null){
	    		 picPath = uri.getPath();
	    		 if(picPath.startsWith("file://")){
	    			 picPath = picPath.substring(7);
	    		 }
	    	 }
	    }
  	}
  	if(picPath==null||picPath.length()<=0){
  		if(Global.photoUri!=null){
  			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //如果在Android7.0以上,使用FileProvider获取Uri
  				try {
  					Bitmap bmap=Utils.getBitmapFormUri(GaeaMain.getContext(), Global.photoUri);
  					if(bmap!=null){
  						Utils.savePicture(bmap, cardPath);
  					}
  					picPath=cardPath;
  					cardPath=null;
				} catch (IOException e) {
					e.printStackTrace();
				}
  			} else { //否则使用Uri.fromFile(file)方法获取Uri
  				picPath=Global.photoUri.getPath();
  			}
  			Global.photoUri=null;
  		}
  	}
  	if(picPath!=null&&picPath.length()>0&&new File(picPath).exists()){
		new Thread(new Runnable() {//子线程
			        @Override  
			        public void run() {  
	        	    	String resultValue="";
	        	    	// endsWith means mode "1" uses the cropping call, while "0" or no mode
	        	    	// uses idCardLanguage.
	        	    	if(mode.endsWith("1")){
	        	    		resultValue=hwCloudManagerBcard.idCardCropLanguage(picPath);
	        	    	}else{
	        	    		resultValue=hwCloudManagerBcard.idCardLanguage(picPath);
	        	    	}
	        	    	
	        	    	try {
	        	    		final JSONObject json=new JSONObject(resultValue);
	        	    		// Unlike the business-card result, errCode here is stored as an
	        	    		// integer parsed from "code".
	        	    		json.put("errCode",Integer.parseInt(json.getString("code")));
	        	    		String result=json.getString("result");
	        	    		json.put("errMsg",result);
	        	    	    Utils.openPageHander.post(new Runnable(){
	             			@Override
	             			public void run() {
	             				NativeJson jsObject = new NativeJson(json.toString());
	             				discernIdCardCallback.call(new Object[]{jsObject});
	             			}
	        	        });
						
					} catch (JSONException e) {
					}
			        }  
				    }).start();
			} 
  }
  
}
