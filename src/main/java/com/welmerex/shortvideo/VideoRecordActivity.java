/*
 * Runs a hold-to-record video screen and reports the outcome to a JavaScript callback on the
 * active page. Before it starts, the static callBackFun and theme must be set. onCreate looks up
 * camera indices by reflection, makes the preview square and wires the buttons to a
 * VideoRecorderView. That view's listener callbacks decide which buttons are shown. Holding the
 * record button records, and a finished clip enables delete and confirm. Confirm sends code 0 with
 * path, duration and thumbnail, cancel sends code -1, and both close the activity.
 */
package com.welmerex.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class VideoRecordActivity extends Activity{

	private VideoRecorderView 	recoderView;
	private Button				videoController;
	private Button              btn_delete;
	private Button              btn_ok;
	private Button				btn_camerachange;
	private Button              btn_light;
	private TextView            cancel ;
	/**
	 * Set while a drag leaves the record button's bounds and reset on each press; read on release
	 * to choose between cancelRecord and endRecord.
	 */
	private boolean 			isCancel=false;
	/**
	 * Camera indices set by findFrontCamera; -1 means no camera of that facing was found. Being
	 * static, they are shared by all instances and are written only when a match is found.
	 */
	public static  int			frontIndex = -1; 
	public static  int  		backIndex  = -1;
	/**
	 * Filled in recordSuccess and sent by the confirm button; totalTime holds the count that
	 * listener receives.
	 */
	public  String			    filePath;
	public  int                 totalTime;
	/**
	 * Both must be assigned before the activity starts: initTheme calls equalsIgnoreCase on theme,
	 * and every exit path passes its result to callBackFun.
	 */
	public static Function      callBackFun;
	public static String        theme;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    //隐藏标题
	    ActivityUtil.setNoTitle(this);	
		setContentView(R.layout.exmobi_activity_record);
		recoderView=(VideoRecorderView) findViewById(R.id.recoder);
		btn_delete=(Button) findViewById(R.id.exmobi_record_btn_delete);
		btn_ok=(Button) findViewById(R.id.exmobi_record_btn_ok);
		btn_camerachange = (Button)findViewById(R.id.exmobi_record_camera);
		btn_light = (Button)findViewById(R.id.exmobi_record_light);
		videoController=(Button) findViewById(R.id.exmobi_videoController);
		cancel = (TextView)findViewById(R.id.exmobi_record_cancel);
		
		// Must run before the wiring below, because the switch button is hidden when no
		// front-facing camera index was found.
		findFrontCamera();
		if(frontIndex == -1){
			btn_camerachange.setVisibility(View.GONE);
		}else{
			btn_camerachange.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(recoderView != null){
						// Switching camera discards any recorded clip and shows the record button
						// again, so recording starts over with the new camera.
						recoderView.changeCamera();
						recoderView.deleteRecord();
						videoController.setVisibility(View.VISIBLE);
					}					
				}
			});
		}
		
		btn_light.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(recoderView != null){
					recoderView.changeLight();
					recoderView.deleteRecord();
					videoController.setVisibility(View.VISIBLE);
					// isLightOn is read after changeLight has run, so the icon follows the state
					// it leaves behind.
					if(recoderView.isLightOn){
						btn_light.setBackgroundResource(R.drawable.exmobi_record_light);
					}else{
						btn_light.setBackgroundResource(R.drawable.exmobi_record_light_click);
					}
						
				}				
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Delete becomes visible in recordSuccess and is hidden again by recordInit, so
				// its visibility marks a finished clip; discarding that clip needs confirmation
				// first.
				if(btn_delete.getVisibility() == View.VISIBLE){
					AlertCustomDialog cdialog = new AlertCustomDialog(VideoRecordActivity.this,UIbase.AlertType.ALERT_ASK,"是否放弃录制？","询问","");
					cdialog.show();
					cdialog.setOkClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(recoderView!=null)
								recoderView.cancelRecord();
							JSONObject json = new JSONObject();
							try {
								json.put("code", -1);
							} catch (JSONException e) {
							}
							
							// Module 0 of EventManager is taken as the window manager. The result
							// goes to the active page of its active window, wrapped as NativeJson
							// so the script gets an object such as {"code":-1}.
							WinManagerModule mWinModule = (WinManagerModule) EventManager.getInstance().getModule(0);
					        HtmlPage htmlPage=mWinModule.getActiveWindow().getActivePage();
					        NativeJson nativeJson = new NativeJson(json.toString()); 					      
							htmlPage.js_.callJSFunction(callBackFun, new Object[] { nativeJson });																					
							finish();
						}
					});
					
				}else{
					// With no finished clip, cancelling is immediate and sends the same code -1
					// result.
					if(recoderView!=null)
						recoderView.cancelRecord();
					JSONObject json = new JSONObject();
					try {
						json.put("code", -1);
					} catch (JSONException e) {
					}
					
					WinManagerModule mWinModule = (WinManagerModule) EventManager.getInstance().getModule(0);
			        HtmlPage htmlPage=mWinModule.getActiveWindow().getActivePage();
			        NativeJson nativeJson = new NativeJson(json.toString()); 					      
					htmlPage.js_.callJSFunction(callBackFun, new Object[] { nativeJson });																					
					finish();					
				}			
			}
		});
		btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(recoderView!=null){
					recoderView.deleteRecord();
					videoController.setVisibility(View.VISIBLE);
					btn_camerachange.setVisibility(View.VISIBLE);
					btn_light.setVisibility(View.VISIBLE);
				}					
			}
		});
				
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds {"code":0,"data":{"path":…,"time":…,"thumbnail":…}}. dataJson is attached
				// before it is filled, which works because the outer object keeps a reference and
				// is only serialised by toString below.
				JSONObject json = new JSONObject();
				try {
					json.put("code", 0);
				} catch (JSONException e) {
				}
				JSONObject dataJson = new JSONObject();
				try {
					json.put("data", dataJson);
				} catch (JSONException e) {
				}
				try {
					dataJson.put("path", filePath);
				} catch (JSONException e) {
				}
				try {
					dataJson.put("time", totalTime);
				} catch (JSONException e) {
				}
				try {
					dataJson.put("thumbnail", recoderView.thumbnail);
				} catch (JSONException e) {
				}
								
				WinManagerModule mWinModule = (WinManagerModule) EventManager.getInstance().getModule(0);
		        HtmlPage htmlPage=mWinModule.getActiveWindow().getActivePage();
		        NativeJson nativeJson = new NativeJson(json.toString()); 					      
				htmlPage.js_.callJSFunction(callBackFun, new Object[] { nativeJson });																					
				finish();
			}
		});
		
		
		// Makes the preview square, with both sides set to the screen width from getResolution;
		// for example, a 1080x1920 screen gives a 1080x1080 view.
		ViewGroup.LayoutParams params = recoderView.getLayoutParams();
		int[] dev = getResolution(this);
		params.width = dev[0];
		params.height = dev[0];		
		recoderView.setLayoutParams(params);
		 		
		videoController.setOnTouchListener(new VideoTouchListener());

		recoderView.setRecorderListener(new VideoRecorderView.RecorderListener(){
			@Override
			public void recording(int timecount, int allowTime) {
				
			}

			@Override
			public void recordSuccess(String filepath,int count) {  //录制成功后
				// Keeps what the confirm button will report, then swaps the record, camera and
				// light buttons for delete and confirm.
				filePath=filepath;
				totalTime = count;
				btn_delete.setVisibility(View.VISIBLE);
				btn_ok.setVisibility(View.VISIBLE);
				videoController.setVisibility(View.INVISIBLE);	
				btn_camerachange.setVisibility(View.INVISIBLE);
				btn_light.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void recordStop() {
				
			}
			
		
			@Override
			public void recordCancel() { //录制被取消后
				releaseAnimations();
			}

			@Override
			public void recordStart() {
				
			}

			@Override
			public void videoStop() {
				
			}

			@Override
			public void videoStart() {
				
			}

			@Override
			public void recordInit() {	//录制初始化后
				// A freshly initialised recorder has no clip to delete or confirm.
				btn_delete.setVisibility(View.GONE);
				btn_ok.setVisibility(View.GONE);
			}
			
		});
		
		initTheme();
		
	}
	
	void initTheme(){
		// Only "light" changes the look; any other value keeps the layout's default colours and
		// drawables.
		if(theme.equalsIgnoreCase("light")){
			cancel.setTextColor(Color.BLACK);
			btn_camerachange.setBackgroundResource(R.drawable.exmobi_record_camera_light);
			((LinearLayout)findViewById(R.id.exmobi_record_rootline)).setBackgroundResource(R.color.exmobi_record_bgcolor_white);
			videoController.setBackgroundResource(R.drawable.exmobi_record_btn_light);
			btn_delete.setBackgroundResource(R.drawable.exmobi_record_delete_light_d);			
		}
	}
		
	/**
	 * Returns {widthPixels, heightPixels} of the default display, or null for a null context.
	 */
	public int[] getResolution(Context context){

	    DisplayMetrics dm = new DisplayMetrics();
	    int[] devResolution = new int[2];
	    if (context == null){
	    	return null;
	    }
	    else{
	        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	        windowManager.getDefaultDisplay().getMetrics(dm);
	        devResolution[0] = dm.widthPixels;
	        devResolution[1] = dm.heightPixels;
	        return devResolution;
	    }
		
	}
	
	
	/**
	 * Press-and-hold recording on the record button: a press starts recording, dragging off the
	 * button arms a cancel, and release ends the clip, cancels it or rejects one that is too
	 * short.
	 */
	public class VideoTouchListener implements View.OnTouchListener{
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			 case MotionEvent.ACTION_DOWN:
				recoderView.startRecord();
				isCancel=false;
				pressAnimations();
				break;
			 case MotionEvent.ACTION_UP:
				 // The comparison treats timeCount as tenths of a second and recordMinTime as
				 // seconds. With a minimum of 3, a release at timeCount 25 gives 2500 < 3000, so a
				 // toast is shown and the clip is discarded. This length check takes precedence
				 // over isCancel.
				 if((recoderView.timeCount*100)<(VideoRecorderView.recordMinTime*1000)){
					 Toast.makeText(v.getContext(), "视频最少录制"+VideoRecorderView.recordMinTime+"秒",
								Toast.LENGTH_LONG).show();
					 recoderView.cancelRecord();
				 }
				else if (isCancel) {
					recoderView.cancelRecord();
				} else {
					recoderView.endRecord();
				}
				releaseAnimations();
				break;
			 case MotionEvent.ACTION_MOVE:
				// Event coordinates are relative to the button, so any point at or beyond its
				// edges counts as leaving it; moving back inside clears the cancel flag.
				if(event.getX()<=0||event.getX()>=videoController.getWidth()||event.getY()<=0||event.getY()>=videoController.getHeight()){	
					cancelAnimations();
					isCancel=true;
				}else{
					showPressMessage();
					isCancel=false;
				}
				break;
		}
		// Returning false leaves each event to the button's own touch handling as well.
		return false;
		}	
	}
	
	public void cancelAnimations(){
		
	}
	
	public void showPressMessage(){
		
	}
	
	public void pressAnimations() {
		
	}
	
	public void releaseAnimations(){
		
	}
	
	//判断是否成功获得前后摄像头
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void findFrontCamera() {
	    // obj starts as 0, so if getNumberOfCameras is not found or fails, Count parses to 0 and
	    // no camera is examined.
	    int Count = 0;	    
	    Object obj = 0;
	    // The camera query uses reflection and runs only on Gingerbread or later; on older systems
	    // both indices keep their current values.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
	    {
			try {
				Method[] method = android.hardware.Camera.class
						.getMethods();
				for (Method m : method) {
					String name = m.getName();
					if (name.equals("getNumberOfCameras")) {
						try {
							// getNumberOfCameras is static, so the receiver passed to invoke is
							// ignored.
							obj = m.invoke(m);
						} catch (IllegalArgumentException e) {
							Log.e(e.getMessage());
						} catch (IllegalAccessException e) {
							Log.e(e.getMessage());
						} catch (InvocationTargetException e) {
							Log.e(e.getMessage());
						}
					}
				}
			} catch (SecurityException e1) {
				Log.e(e1.getMessage());
			}
			Count = Utils.parseObjToInt(obj, 0);

			// A failure at any step is logged and stops the scan, and any index already found
			// stays set.
			try {
				Class cameraClass = Class.forName("android.hardware.Camera");
				// For each index, a new CameraInfo is filled through getCameraInfo(index, info)
				// and its facing field is compared with CAMERA_FACING_FRONT and
				// CAMERA_FACING_BACK. When several cameras share a facing, the last index wins.
				for (int camIdx = 0; camIdx < Count; camIdx++) {
					Method[] method = android.hardware.Camera.class
							.getMethods();
					for (Method m : method) {
						String name = m.getName();
						if (name.equals("getCameraInfo")) {
							Object dataObj = Class
									.forName("android.hardware.Camera$CameraInfo")
									.getConstructor().newInstance();
							m.invoke(cameraClass, camIdx, dataObj);
							Class clazz = dataObj.getClass();
							Class cameraInfoClass = Class
									.forName("android.hardware.Camera$CameraInfo");
							int frontfield = cameraInfoClass
									.getField("CAMERA_FACING_FRONT").getInt(
											null);
							Field field = clazz.getField("facing");
							int face = field.getInt(dataObj);
							if (face == frontfield) {
								frontIndex = camIdx;
							}
							int backfield = (Integer) cameraInfoClass
									.getField("CAMERA_FACING_BACK").get(
											null);
							if (face == backfield) {
								backIndex = camIdx;
							}
						}
					}

				}
			} catch (InstantiationException e) {
				Log.e(e.getMessage());
			} catch (IllegalArgumentException e) {
				Log.e(e.getMessage());
			} catch (NoSuchMethodException e) {
				Log.e(e.getMessage());
			} catch (NoSuchFieldException e) {
				Log.e(e.getMessage());
			} catch (SecurityException e) {
				Log.e(e.getMessage());
			} catch (ClassNotFoundException e) {
				Log.e(e.getMessage());
			} catch (IllegalAccessException e) {
				Log.e(e.getMessage());
			} catch (InvocationTargetException e) {
				Log.e(e.getMessage());
			}
	    }
	    

		return;

	}
	
}
