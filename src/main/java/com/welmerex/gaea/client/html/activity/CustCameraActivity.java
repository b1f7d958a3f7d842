/*
 * Runs a full-screen, landscape-locked camera screen that previews one lens, takes a single JPEG,
 * shows the decoded and rotated result, and on save writes it to the path given in the launch
 * extras and returns that path as the activity result. onCreate reads the extras and finds the
 * lens indices. surfaceCreated opens the camera with the current index and flash mode, and
 * surfaceChanged starts the preview and autofocus. The shutter button moves camerastatus_ through
 * INIT, PRECAPTURE and CAPTURE, and jpegCallback fills photoBitmap. An orientation listener sets
 * currentOrientation, which rotates the icons and the captured photo; switching lens or flash
 * releases and reopens the camera, and clear() tears everything down.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.ThumbnailUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;
import com.welmerex.xloc.location.Log;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class CustCameraActivity extends Activity
		implements
			SurfaceHolder.Callback, OnClickListener, OnTouchListener {
	/**
	 * Null whenever no camera is open. openCamera opens only while this is null, so every path
	 * that reopens first stops, releases and nulls it.
	 */
	private Camera camera;
	/**
	 * Set in surfaceCreated before openCamera runs, because openCamera binds the preview to this
	 * holder.
	 */
	private SurfaceHolder mSurfaceHolder;
	private Parameters parameters;
	private ImageView switchCamera, tackPhoto, closePhoto, savePhoto,
			switchLightCamera;
	ImageView imageview_;
	/**
	 * Decoded and rotated capture; it stays null until a JPEG decodes, and the save button is
	 * enabled only while it is non-null.
	 */
	private Bitmap photoBitmap;// 照片
	private String rootPath;
	/**
	 * Target width from the extras; when positive it drives subsampling on decode and scaling on
	 * save, and zero or less keeps full size.
	 */
	private int pwidth;
	private FrameLayout takeFrame;
	SurfaceView surfaceView_;// SurfaceView
	SurfaceHolder surfaceHolder_;// SurfaceHolder
	/**
	 * Start as the screen's long and short sides, then openCamera overwrites them with the chosen
	 * preview size, so each reopen searches around the previous choice.
	 */
	private int videoSizeW = 0;
	private int videoSizeH = 0;
	/**
	 * Scratch bitmap reused for every rotated icon.
	 */
	Bitmap rotatebitmap;//旋转后的图片
	/**
	 * Quarter-turn angle (0, 90, 180 or 270) derived from the sensor; showingOrientation records
	 * the angle the icons were last rotated to and sets the rotation of the next capture.
	 */
	private int currentOrientation = 0;
	private int showingOrientation = 0 ;//显示图标的版式方向
	private MyOrientationEventListener orientationListener;
	Thread mCameraOpenThread;
	private ImageView focusImage;
	/**
	 * Negative makes openCamera use the default Camera.open(); otherwise it holds frontIndex or
	 * backIndex, which stay -1 when that lens is not found.
	 */
	private int camIdx = -1;// 默认为主摄像头
	private String cameraType = "BACK";//当前摄像头类型
	private static class CameraType {
		public static final String FRONT = "FRONT";
		public static final String BACK = "BACK";
	}
	private final AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback();
	private final class AutoFocusCallback implements android.hardware.Camera.AutoFocusCallback {
		@Override
		public void onAutoFocus(boolean paramBoolean, Camera paramCamera) {
			CustCameraActivity.this.onAutoFocus(paramBoolean, paramCamera);
		}
	}
	protected final ShutterCallback mShutterCallback = new ShutterCallback();
	protected final RawPictureCallback mRawPictureCallback = new RawPictureCallback();
	public final class ShutterCallback
			implements
				android.hardware.Camera.ShutterCallback {
		@Override
		public void onShutter() {

		}
	}
	public final class RawPictureCallback
			implements
				android.hardware.Camera.PictureCallback {
		@Override
		public void onPictureTaken(byte[] paramArrayOfByte, Camera paramCamera) {

		}
	}
	/**
	 * Chooses between a thumbnail of photoBitmap and the placeholder image when the preview icon
	 * is redrawn.
	 */
	private boolean isHaveCapture;
	
	private class CAMERASTATUS{
		final static int INIT = 0; // 初始化 
		final static int PRECAPTURE = 1; // 预拍照
		final static int CAPTURE = 2; //已经拍照
	}
	private class CAMERALIGHTSTATUS{
		final static int AUTO = 0; // 自动 
		final static int OPEN = 1; // 打开
		final static int CLOSE = 2; //关闭
	}
	/**
	 * Defaults to 0, which is INIT, so the first shutter press takes a picture.
	 */
	private int camerastatus_;
	private boolean isfront=false; //是否打开前置相机
	private int frontIndex=-1;
	private int backIndex=-1;
	private boolean savealbum;
	/**
	 * Quality passed to the save helpers; a missing extra makes Bundle.getInt return 0.
	 */
	private int compress = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobArkAgent.setHardwareAccelerated
		(
			this 
		);	
		
		// Must run before setContentView, or the window feature request is rejected.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		ActivityUtil.prohibitScreenShot(this);
		this.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.exmobi_camera);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras; path, pwidth, compress, savealbum and infront
		// are read from them.
		rootPath = bundle.getString("path");
		pwidth = bundle.getInt("pwidth");
		compress = bundle.getInt("compress");
		savealbum = bundle.getBoolean("savealbum");
		isfront = bundle.getBoolean("infront");
		// With the layout fixed in landscape, the orientation listener rotates the icons instead
		// of the layout rotating.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);    


		surfaceView_ = (SurfaceView) this.findViewById(R.id.exmobi_cameraSurfaceView);
		surfaceView_.setBackgroundColor(Color.TRANSPARENT);
		surfaceView_.setOnTouchListener(this);
		surfaceHolder_ = surfaceView_.getHolder();
		surfaceHolder_.addCallback(this);
		// Push buffers are needed for camera preview on older platforms, and newer ones ignore the
		// setting.
		surfaceHolder_.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder_.setKeepScreenOn(true);

		switchCamera = (ImageView) findViewById(R.id.exmobi_switch_camera);
		switchCamera.setOnClickListener(this);
		switchLightCamera = (ImageView) findViewById(R.id.exmobi_camera_switch_light);
		switchLightCamera.setOnClickListener(this);
		tackPhoto = (ImageView) findViewById(R.id.exmobi_takePhoto);
		tackPhoto.setOnClickListener(this);
		closePhoto = (ImageView) findViewById(R.id.exmobi_closePhoto);
		closePhoto.setOnClickListener(this);
		savePhoto = (ImageView) findViewById(R.id.exmobi_savePhoto);
		savePhoto.setOnClickListener(this);
		// Saving stays disabled until jpegCallback produces a bitmap.
		setSaveButtonEnable(false);
		imageview_ = (ImageView) findViewById(R.id.exmobi_current_picture);
		imageview_.setOnClickListener(this);
		takeFrame = (FrameLayout) findViewById(R.id.exmobi_takephoto_layout);
		focusImage = (ImageView) findViewById(R.id.exmobi_focus_image);
		final DisplayMetrics displayMetric = getResources().getDisplayMetrics();
		final int screenWidth = displayMetric.widthPixels;
		final int screenHeight = displayMetric.heightPixels;
		// Example: a portrait 1080x1920 display gives a landscape target of 1920x1080 for the
		// preview size search.
		videoSizeW = Math.max(screenWidth, screenHeight);
		videoSizeH = Math.min(screenWidth, screenHeight);
		
		// Without a usable sensor, currentOrientation stays 0 and the icons are never rotated.
		orientationListener = new MyOrientationEventListener(this,SensorManager.SENSOR_DELAY_NORMAL);
		if(orientationListener.canDetectOrientation())
		{
			orientationListener.enable();			
		}
		
		// A requested front lens is overridden when none was found, and the switch button is
		// hidden so it cannot select index -1.
		findFrontCamera();
		if(frontIndex<0)
		{
			isfront = false;
			switchCamera.setVisibility(View.GONE);//没有检测到前置相机
		}
		// If findFrontCamera found nothing, backIndex is -1 and openCamera falls back to the
		// default camera.
		camIdx = isfront ? frontIndex : backIndex;
		if(isfront)
			cameraType = "FRONT";
		isHaveCapture = false;
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.exmobi_takePhoto)
		{
			interProcessCameraButton();
		}
		else if(v.getId()==R.id.exmobi_savePhoto)
		{
			// After a save attempt, clear() releases the camera and listener before finishing; on
			// a failed write a toast shows and no result is set here.
			if(photoBitmap != null) {
				savePhoto();
				clear();
				finish();
			}
		}
		else if(v.getId()==R.id.exmobi_switch_camera)
		{
			// The focus indicator is hidden for the front lens, and shown for the back lens only
			// in INIT, when no captured photo is being shown.
			if(cameraType.equals("BACK"))
			{
				focusImage.setVisibility(View.GONE);
				camIdx = frontIndex;
				cameraType = "FRONT";
			}
			else
			{
				if(camerastatus_ == CAMERASTATUS.INIT)
					focusImage.setVisibility(View.VISIBLE);
				camIdx = backIndex;
				cameraType = "BACK";
			}
			// Must be released first, because openCamera opens nothing while camera is non-null.
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
			// The same surface holder from surfaceCreated is reused, so the new lens previews on
			// the existing surface.
			this.openCamera(camIdx,cameraLightType);
			if (camera != null) {
				camera.startPreview();
				this.setAutoFocus();
			}
		}
		else if(v.getId()==R.id.exmobi_camera_switch_light)
		{
			Resources res = this.getResources();
			int h,w;
			
			Matrix matrix = new Matrix();
			// Negative rotation counters the device turn so the icon stays upright in the
			// landscape-fixed layout.
			matrix.postRotate(-currentOrientation);
						
			// Cycles AUTO to OPEN to CLOSE and back to AUTO, loading the icon for the new mode.
			if (cameraLightType == CAMERALIGHTSTATUS.AUTO) {
				rotatebitmap = BitmapFactory.decodeResource(res, R.drawable.exmobi_photo_switch_open);
				cameraLightType = CAMERALIGHTSTATUS.OPEN;
			} else if (cameraLightType == CAMERALIGHTSTATUS.OPEN) {
				rotatebitmap = BitmapFactory.decodeResource(res, R.drawable.exmobi_photo_switch_disable);
				cameraLightType = CAMERALIGHTSTATUS.CLOSE;
			} else if (cameraLightType == CAMERALIGHTSTATUS.CLOSE) {
				rotatebitmap = BitmapFactory.decodeResource(res, R.drawable.exmobi_photo_switch_auto);
				cameraLightType = CAMERALIGHTSTATUS.AUTO;
			}
			w = rotatebitmap.getWidth();
			h = rotatebitmap.getHeight();
			rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, w, h, matrix, true);
			switchLightCamera.setImageBitmap(rotatebitmap);

			// The flash mode is applied only inside openCamera, so a full reopen is how the change
			// takes effect.
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
			this.openCamera(camIdx, cameraLightType);
			if (camera != null) {
				camera.startPreview();
				setAutoFocus();
			}
		}
		else if(v.getId() == R.id.exmobi_closePhoto)
		{
			this.clear();
			this.finish();
		}
	}
	
	public void setSaveButtonEnable(boolean enable) {
		savePhoto.setEnabled(enable);
	}

	/**
	 * Runs when the camera delivers the JPEG from takePicture. The state becomes CAPTURE before
	 * decoding, so the next shutter press acts as a reshoot.
	 */
	private PictureCallback jpegCallback = new PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			camerastatus_ = CAMERASTATUS.CAPTURE;
			tackPhoto.setImageResource(R.drawable.exmobi_reshot);
			BitmapFactory.Options bitOpt = new BitmapFactory.Options();
			Matrix matrix = new Matrix();
			
			if (data != null) {
				matrix.reset();
				// The front lens is rotated the opposite way; for example, showingOrientation 90
				// gives +90 for the back lens and -90 for the front lens.
				if (cameraType.equals(CameraType.FRONT)){
					matrix.postRotate(-showingOrientation);//使用showingOrientation
				}
				else
					matrix.postRotate(showingOrientation);//使用showingOrientation

				try {
					if (pwidth > 0) {
						// A bounds-only pass reads the size without allocating pixels. Example:
						// 4000x3000 with pwidth 800 gives 3000/800 = 3, and the decoder may round
						// this down to a power of two.
						bitOpt.inJustDecodeBounds = true;
						BitmapFactory.decodeByteArray(data, 0, data.length,bitOpt);
						
						bitOpt.inSampleSize = Math.min(bitOpt.outWidth,
								bitOpt.outHeight) /  pwidth;
						// When pwidth exceeds the shorter side the quotient is 0, so it is clamped
						// to 1 (no subsampling).
						if (bitOpt.inSampleSize <= 1) {
							bitOpt.inSampleSize = 1;
						}
						bitOpt.inJustDecodeBounds = false;
						bitOpt.inDensity = Global.getGlobal().densityDpi;
					}
					photoBitmap = BitmapFactory.decodeByteArray(data, 0, data.length,bitOpt);
					if (photoBitmap != null) {
						Log.e("camera photoBitmap width = "+ photoBitmap.getWidth());
						Log.e("camera photoBitmap height = "+ photoBitmap.getHeight());
						int w = photoBitmap.getWidth();
						int h = photoBitmap.getHeight();
						photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,w, h, matrix, true);
					}

				} catch (OutOfMemoryError e) {
					// Each out-of-memory retry raises the sample size by 2, for example 3, then 5,
					// then 7. With pwidth zero or less it starts at 0 and goes to 2, then 4. A
					// third failure is swallowed.
					try {
						// 内存不足时加大采样率重新解码
						bitOpt.inSampleSize += 2;
						photoBitmap = BitmapFactory.decodeByteArray(data, 0,
								data.length, bitOpt);
						photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0,
								photoBitmap.getWidth(),
								photoBitmap.getHeight(), matrix, true);
					} catch (OutOfMemoryError err1) {
						try {
							// 仍然内存不足，再次加大采样率
							bitOpt.inSampleSize += 2;
							photoBitmap = BitmapFactory.decodeByteArray(data,
									0, data.length, bitOpt);
							photoBitmap = Bitmap.createBitmap(photoBitmap, 0,
									0, photoBitmap.getWidth(),
									photoBitmap.getHeight(), matrix, true);
						} catch (OutOfMemoryError err2) {
							
						}
					}
				}
			}
			
			if(photoBitmap!=null){
				// Only the on-screen copy gets the extra -currentOrientation turn, and photoBitmap
				// stays as it is saved. Hiding the surface swaps the live preview for the still
				// image.
				Matrix matrix1 = new Matrix();
				matrix1.postRotate(-currentOrientation);//使用currentOrientation
				Bitmap rotatebitmap = Bitmap.createBitmap(photoBitmap,0,0,photoBitmap.getWidth(),photoBitmap.getHeight(),matrix1,true);
				imageview_.setImageBitmap(rotatebitmap);
				imageview_.setVisibility(View.VISIBLE);
				surfaceView_.setVisibility(View.GONE);
				isHaveCapture = true;
			}
			if (photoBitmap != null) {
				setSaveButtonEnable(true);
			} else {
				setSaveButtonEnable(false);
			}
		}
	};

	/**
	 * Opens the camera at cameraIndex if none is open, binds it to mSurfaceHolder, picks preview
	 * and picture sizes, sets JPEG quality and the flash mode, and applies them in one
	 * setParameters call. Failure to open or bind shows a toast and finishes the activity, or
	 * leaves camera null.
	 */
	void openCamera(int cameraIndex,int flashModel) {
		try {
			if (camera == null) {
				// A non-negative index is passed by reflection to the first declared open method
				// that takes parameters, invoked statically, so index 1 becomes open(1).
				if (cameraIndex < 0) {
					camera = Camera.open();
				} else {
					// 利用反射调用open(int)方法
					Class cameraClzss = Class.forName("android.hardware.Camera");
					Method[] methods = cameraClzss.getDeclaredMethods();
					for (Method method : methods) {
						String methodName = method.getName();
						Class<?>[] parTypes = method.getParameterTypes();
						if (methodName.equals("open") && parTypes.length > 0) {
							Object object = method.invoke(cameraClzss,cameraIndex);
							camera = (Camera)object;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			try {
				Toast.makeText(this, R.string.exmobi_continuecamera_nottake,Toast.LENGTH_LONG).show();
				this.finish();
				return;
			} catch (Exception e1) {
				Toast.makeText(this, R.string.exmobi_continuecamera_nottake,Toast.LENGTH_LONG).show();
				this.finish();
				return;
			}
		}

		// An IOException here releases the camera and leaves it null, and every caller checks for
		// null before starting the preview.
		try {
			camera.setPreviewDisplay(mSurfaceHolder);
		} catch (IOException e) {
			camera.release();
			camera = null;
			return;
		} catch (Exception e) {
			Toast.makeText(com.welmerex.gaea.client.html.activity.CustCameraActivity.this,
					R.string.exmobi_continuecamera_nottake, Toast.LENGTH_LONG)
					.show();
			this.finish();
			return;
		}

		Parameters parameters = camera.getParameters();
		List<Size> lstSupportSize = parameters.getSupportedPreviewSizes();

		// Example: target 1920x1080 with supported 1280x720, 1920x1080 and 640x480 picks
		// 1920x1080; a null result keeps the previous size.
		Size optimalSize = getOptimalPreviewSize(lstSupportSize,videoSizeW, videoSizeH);
		if (optimalSize != null) {
			videoSizeW = optimalSize.width;
			videoSizeH = optimalSize.height;
		}
		parameters.setPreviewSize(videoSizeW, videoSizeH);
		
		// For that one model string the picture size is forced to the preview size. Other devices
		// get it only when listed among the supported picture sizes, and otherwise keep the camera
		// default.
		String phonemodel = Global.getGlobal().getPhoneModel();
		if("5855".equals(phonemodel)){
		    parameters.setPictureSize(videoSizeW, videoSizeH);
		}else{
	        //判断是否支持预览的图片尺寸
	        List<Size> lstSupportPictureSize = parameters.getSupportedPictureSizes();
	        if(lstSupportPictureSize != null && lstSupportPictureSize.size() > 0)
	        {
	            boolean supported = false;
	            for(Size size : lstSupportPictureSize)
	            {
	                if(size.width == videoSizeW && size.height == videoSizeH)
	                {
	                    supported = true;
	                    break;
	                }
	            }
	            if(supported)
	                parameters.setPictureSize(videoSizeW, videoSizeH);
	        }
		}
		parameters.set("jpeg-quality", 100);
		
		// Flash is configured only when the supported list includes auto; otherwise
		// cameraLightType has no effect on the camera.
		List<String> lstFlashModes = parameters.getSupportedFlashModes();
		if(lstFlashModes != null && lstFlashModes.contains(android.hardware.Camera.Parameters.FLASH_MODE_AUTO)){
		    if(flashModel == CAMERALIGHTSTATUS.AUTO)
	           parameters.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_AUTO);
		    else if(flashModel == CAMERALIGHTSTATUS.OPEN)
               parameters.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_ON);
		    else if(flashModel == CAMERALIGHTSTATUS.CLOSE)
               parameters.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_OFF);
		}
		camera.setParameters(parameters);
	}

	/**
	 * Writes photoBitmap to rootPath and returns that path, or returns null when no SD card is
	 * present or the write fails.
	 */
	private String savePhoto() {
		if (!Utils.isSdCardPresent()) {

			return null;
		}

		boolean res = false;
		// Scales only when pwidth is positive and smaller than the bitmap width, for example 800
		// against 3000, passing 0 as the height argument.
		if (pwidth > 0 && pwidth < photoBitmap.getWidth()) {
			res = DrawableUtil.scaleAndSaveBitmap(photoBitmap, rootPath,
					pwidth, 0, compress);
		} else {
			res = DrawableUtil.saveBitmap(photoBitmap, compress, rootPath);
		}

		// Disabled after any write attempt, successful or not, so one capture cannot be saved
		// twice.
		this.setSaveButtonEnable(false);

		if (!res) {
			Toast.makeText(CustCameraActivity.this,
					R.string.exmobi_continuecamera_savefail, Toast.LENGTH_LONG)
					.show();

			return null;
		}
		
		Intent i = this.getIntent();
		// The result reuses the launching intent, with the path under the "value" key; cameraBack
		// uses "dir" instead.
		i.putExtra("value", rootPath);
		this.setResult(RESULT_OK, i);
		return rootPath;
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		Log.i("surfaceChanged----------------------");
		if (camera != null) {
			try {
				if(this.cameraType.equals("BACK"))
					focusImage.setVisibility(View.VISIBLE);
				this.moveFocusArea(null, false);
				camera.startPreview();
				this.setAutoFocus();
			} catch (Exception e) {
				Log.e("surfaceChanged exception =" + e.getMessage());
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("surfaceCreated--------------------------");
		// Stored before openCamera, which binds the preview to this holder.
		mSurfaceHolder = holder;
		
		this.openCamera(camIdx,cameraLightType);
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releases the camera whenever the surface goes away. The orientation listener is kept,
		// and onDestroy calls clear() to release it.
		if(camera != null){
			camera.stopPreview();
			camera.release();
		}
		// Nulling lets the next surfaceCreated reopen, since openCamera skips opening while a
		// camera is held.
		camera = null;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Guarded because clear() nulls the listener.
		if(orientationListener!=null)
			orientationListener.enable();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Static, so the one-second debounce is shared by every instance. Example: presses at t and
	 * t+600 ms keep only the first, and a press at t+1200 ms is accepted.
	 */
	public static long currentTime = -1;
	public void interProcessCameraButton() {
		long time = System.currentTimeMillis();
		if (time - currentTime > 1000)
			currentTime = time;
		else
			return;//忽略一秒内的重复点击
		Resources res;
		Matrix matrix;
		Bitmap rotatebitmap;
		int w,h;
		
		// INIT fires takePicture and waits in PRECAPTURE until jpegCallback moves to CAPTURE. A
		// press in PRECAPTURE blocks the calling thread for three seconds, then returns to live
		// preview. A press in CAPTURE discards the shown photo and returns to INIT.
		switch (camerastatus_) {// 根据不同的当前拍照仪状态，处理不同的事务
			case CAMERASTATUS.INIT : // 初始化状态 
			{
				if (camera == null){
					// A null camera means the surface is not ready, so the press does nothing.
					break;
				}
				focusImage.setVisibility(View.GONE);
				camerastatus_ = CAMERASTATUS.PRECAPTURE;
				// Only the JPEG callback is passed; the shutter and raw callbacks are never
				// registered here.
				camera.takePicture(null, null, jpegCallback);
				shootSound(this);// 声音提示
			} break;
			case CAMERASTATUS.PRECAPTURE : // 预拍照状态 
			{
				if (camera == null) {
					break;
				}
				try {
					Thread.sleep(3000);// 等待3秒
				} catch (InterruptedException e) {
					com.welmerex.gaea.client.util.Log.e(e.getMessage());
				}
				camerastatus_ = CAMERASTATUS.INIT;// reset take photo status
				res = this.getResources();
				matrix = new Matrix();
				matrix.postRotate(-currentOrientation);
				rotatebitmap = BitmapFactory.decodeResource(res,R.drawable.exmobi_shot);
				w = rotatebitmap.getWidth();
				h = rotatebitmap.getHeight();
				rotatebitmap = Bitmap.createBitmap(rotatebitmap,0,0,w,h,matrix,true);
				tackPhoto.setImageBitmap(rotatebitmap);
				this.setSaveButtonEnable(false);// 禁用保存照片按钮
				imageview_.setVisibility(View.GONE);
				// Making the surface visible again lets surfaceCreated and surfaceChanged reopen
				// the camera and restart the preview.
				surfaceView_.setVisibility(View.VISIBLE);
			} break;
			case CAMERASTATUS.CAPTURE : // 已经拍照状态 
			{
				if(cameraType.equals("BACK"))
					focusImage.setVisibility(View.VISIBLE);
				else
					focusImage.setVisibility(View.GONE);
				camerastatus_ = CAMERASTATUS.INIT;
				res = this.getResources();
				matrix = new Matrix();
				matrix.postRotate(-currentOrientation);
				rotatebitmap = BitmapFactory.decodeResource(res,R.drawable.exmobi_shot);
				w = rotatebitmap.getWidth();
				h = rotatebitmap.getHeight();
				rotatebitmap = Bitmap.createBitmap(rotatebitmap,0,0,w,h,matrix,true);
				tackPhoto.setImageBitmap(rotatebitmap);// retake a photo 
				this.setSaveButtonEnable(false);
				imageview_.setVisibility(View.GONE);
				surfaceView_.setVisibility(View.VISIBLE);	
			} break;
		}
	}

	/**
	 * Plays the shutter sound file from the app's file root only when notification volume is
	 * non-zero; if the player cannot be created, nothing plays.
	 */
	public void shootSound(Context context) {
		AudioManager meng = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		if (volume != 0) {
			int shutterid = 0;
			MediaPlayer shootMP = null;
			String filePath = Global.getFileRootPath()+"cameraudio/camera.wav";
			if (shutterid == 0)
				shootMP = MediaPlayer.create(context, Uri.parse("file:///"+ filePath));
			if (shootMP != null)
				shootMP.start();
		}
	}

	/**
	 * Shared teardown used by save, close and onDestroy. Nulling the listener makes
	 * onActivityResult skip re-enabling it.
	 */
	private void clear() { // 释放相机并停止方向监听
		if(camera != null){
			camera.stopPreview();
			camera.release();
		}
		camera = null;
		
		if(orientationListener!=null)
			orientationListener.disable();
		orientationListener = null;
	}

	/**
	 * First pass keeps only sizes whose width-to-height ratio is within 0.05 of w/h and picks the
	 * one whose height is nearest h. If none qualify, the second pass ignores the ratio. Example:
	 * target 1920x1080 (1.778) with 1280x720, 1440x1080 (1.333, skipped) and 1920x1088 (1.765)
	 * picks 1920x1088, height difference 8. Ties keep the earlier size, and a null or empty list
	 * gives null.
	 */
	private Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
		final double ASPECT_TOLERANCE = 0.05;
		double targetRatio = (double) w / h;
		if (sizes == null)
			return null;

		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;
		for (Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;

			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}
		if (optimalSize == null) { // Cannot find the one match the aspect
									// ratio, ignore the requirement
			minDiff = Double.MAX_VALUE;
			for (Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}
	
	private void cameraBack() {
		// Reports success with rootPath under "dir" even when no photo was taken.
		Intent i = this.getIntent();
		i.putExtra("dir", rootPath);
		this.setResult(RESULT_OK, i);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key, including volume keys, before the default handling, which finishes
		// the activity on back.
		this.cameraBack();
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.clear();
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returning false leaves the touch unconsumed; focus restarts and the indicator follows
		// the finger.
		if (camera != null) {
			this.setAutoFocus();
			this.moveFocusArea(arg1,true);
		}
		return false;
	}
	
	private void moveFocusArea(MotionEvent arg,boolean isTouch)
	{
		// Without a touch, the 120-pixel indicator is centred on the screen, so 1920x1080 puts its
		// corner at (900, 480).
		if(isTouch==false)
		{
			final DisplayMetrics displayMetric = getResources().getDisplayMetrics();
			screenAllWidth_ = displayMetric.widthPixels;
			screenAllHeight_ = displayMetric.heightPixels;
			focusImage.setBackgroundResource(R.drawable.exmobi_camera_focus);
			int moveX = (screenAllWidth_-120)/2,moveY = (screenAllHeight_-120)/2;
			focusImage.setLayoutParams(new AbsoluteLayout.LayoutParams(120,120,Math.abs(moveX),Math.abs(moveY)));
		}
		else
		{
			int top =  surfaceView_.getTop();
			int bottom = surfaceView_.getBottom();
			int left = surfaceView_.getLeft();
			int right = surfaceView_.getRight();
			
			int width = right - left;
			int height = bottom - top;
			// Touch coordinates are relative to the surface, so its left and top are added to
			// reach the parent's coordinates before the bounds check.
			int x = (int) arg.getX()+left;
			int y = (int) arg.getY()+top;
			Rect_ rect = new Rect_(left,top,width,height);
			if(rect.contains(x, y)==false)
			{
				return ;
			}
			// Offsetting by half of 120 centres the square on the touch; the clamps below keep it
			// on screen and left of the control frame. Example: x 1900 with right 1920 and
			// frameLeft 1700 becomes 1840, then 1798, then 1578.
			x = x - 60;
			y = y - 60;
			int frameLeft =  takeFrame.getLeft();
			if(x<=0)
			{
				x = 0;
			}
			if(y<=0)
			{
				y=0;
			}
			if(x+120>right)
			{
				x = right -122;
			}
			if(x+120>frameLeft)
			{
				x = frameLeft -122;
			}
			
			if(y+120>bottom)
			{
				y = bottom -122;
			}
			
			if(x<=left)
			{
				x = left;
			}
			
			focusImage.setBackgroundResource(R.drawable.exmobi_camera_focus);
			AbsoluteLayout.LayoutParams localLayoutParams = 
					new AbsoluteLayout.LayoutParams(120, 120, Math.abs(x),Math.abs(y));
			focusImage.setLayoutParams(localLayoutParams);
		}
	
	}
	/**
	 * Called through mAutoFocusCallback after each autoFocus request, and swaps the indicator
	 * image by result.
	 */
	public void onAutoFocus(boolean paramBoolean, Camera paramCamera)
	{
		if (paramBoolean)
			focusImage.setBackgroundResource(R.drawable.exmobi_focus_success);
		else
			focusImage.setBackgroundResource(R.drawable.exmobi_focus_fail);
	}
	
	public void resetFocusState()
	{
	}
	/**
	 * Refreshed by moveFocusArea and on every orientation reading.
	 */
	private int screenAllWidth_;
	private int screenAllHeight_;
	/**
	 * Callers must ensure camera is non-null; it starts a one-shot focus only when auto focus mode
	 * is supported.
	 */
	private void setAutoFocus()
	{
		Camera.Parameters params = camera.getParameters();
		List<String> list = params.getSupportedFocusModes();
		if (list != null && list.contains(Parameters.FOCUS_MODE_AUTO))
			camera.autoFocus(mAutoFocusCallback);
	}
	

	/**
	 * On API 9 and later, counts cameras and reads each one's facing through reflection, recording
	 * the last index facing front and the last facing back. Example: 0 back and 1 front gives
	 * backIndex 0 and frontIndex 1. Any failure leaves numCameras 0, or leaves the indices at -1.
	 */
	private void findFrontCamera() {
		if (Build.VERSION.SDK_INT >= 9) {
			int numCameras = 0;
			try {
				Method[] methods = Camera.class.getMethods();
				for (Method method : methods) {
					String methodName = method.getName();
					if (methodName.equals("getNumberOfCameras")) {
						Method mNumgetMethod = method;
						try {
							// getNumberOfCameras is static, so the receiver passed to invoke is
							// ignored.
							Object object = mNumgetMethod.invoke(mNumgetMethod);
							numCameras = Utils.parseObjToInt(object, 0);	
						} catch (IllegalArgumentException e) {
							com.welmerex.gaea.client.util.Log.e(e.getMessage());
						} catch (IllegalAccessException e) {
							com.welmerex.gaea.client.util.Log.e(e.getMessage());
						} catch (InvocationTargetException e) {
							com.welmerex.gaea.client.util.Log.e(e.getMessage());
						}
					}
				}

			} catch (SecurityException e) {
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			}

			try {
				Class cameraClzss = Class.forName("android.hardware.Camera");
				for (int i = 0; i < numCameras; i++) {
					Method[] methods = Camera.class.getMethods();
					for (Method method : methods) {
						String methodName = method.getName();
						if (methodName.equals("getCameraInfo")) {
							Object cameraInfo = Class.forName("android.hardware.Camera$CameraInfo").getConstructor().newInstance();// 反射获取实例对象
							// Fills the new CameraInfo for index i through the static
							// getCameraInfo(int, CameraInfo).
							method.invoke(cameraClzss,i,cameraInfo);// 反射实现getCameraInfo(index,info)
							Class cameraInfoClzss = cameraInfo.getClass(); // android.hardware.Camera$CameraInfo

							Class cls = Class.forName("android.hardware.Camera$CameraInfo");
							Field field = cls.getField("CAMERA_FACING_FRONT");
							
							int frontfield = field.getInt(null);
							Field facingClzss = cameraInfoClzss.getField("facing");
							Integer currentfacing = (Integer)facingClzss.get(cameraInfo);
							if (currentfacing.intValue() == frontfield){//判断当前相机是否是前置相机
								frontIndex = i;
							}
							
							Field field2 = cls.getField("CAMERA_FACING_BACK");
							int backfield = field2.getInt(null);
							Integer currentfacing2 = (Integer)facingClzss.get(cameraInfo);
							if(currentfacing2.intValue() == backfield) {
								backIndex = i;

							}
						}
					}
				}
			} catch (InstantiationException e) {
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			} catch (IllegalArgumentException e) {
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			} catch (NoSuchMethodException e) {
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			} catch (NoSuchFieldException e) {
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			} catch (SecurityException e) {
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			} catch (ClassNotFoundException e) {
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			} catch (IllegalAccessException e) {
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			} catch (InvocationTargetException e) {
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			}
		}
	}
	/**
	 * A field initializer, so it is AUTO before onCreate runs; the mode carries across lens
	 * switches because each reopen passes it.
	 */
	private int cameraLightType = CAMERALIGHTSTATUS.AUTO;//0：auto；1：on ,2:off
	
	/**
	 * Maps the sensor angle to an icon rotation by quadrant and redraws the icons only when the
	 * quadrant changes.
	 */
	private class MyOrientationEventListener extends OrientationEventListener{
		
		public MyOrientationEventListener(Context context, int rate) {
			super(context, rate);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			// -1 means the angle cannot be determined, such as when the device lies flat, so the
			// last orientation is kept.
			if (-1 == orientation) {
				return;
			}
			// Example: 30 degrees gives 90, 100 gives 180, 200 gives 270 and 300 gives 0.
			if (orientation >= 315 || orientation < 45) {
				currentOrientation = 90;
			} else if (orientation >= 45 && orientation < 135) {
				currentOrientation = 180;
			} else if (orientation >= 135 && orientation < 225) {
				currentOrientation = 270;
			} else if (orientation >= 225 && orientation < 315) {
				currentOrientation = 0;
			}
			if(showingOrientation!=currentOrientation){
				rotateImage();
				showingOrientation = currentOrientation;
			}
			final DisplayMetrics displayMetric = getResources().getDisplayMetrics();
			screenAllWidth_ = displayMetric.widthPixels;
			screenAllHeight_ = displayMetric.heightPixels;
		}
		
		/**
		 * Redraws each icon rotated by -currentOrientation. The flash icon is redrawn from the
		 * auto-mode image, and the preview icon uses a 100x100 thumbnail of photoBitmap once a
		 * capture exists. An exception stops the remaining icons and is only logged.
		 */
		private void rotateImage() {
			try {
				Resources res = CustCameraActivity.this.getResources();
				Matrix matrix = new Matrix();
				matrix.postRotate(-currentOrientation);
			
				rotatebitmap = BitmapFactory.decodeResource(res,R.drawable.exmobi_backicon);
				int w = rotatebitmap.getWidth();
				int h = rotatebitmap.getHeight();
				rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, w, h,matrix, true);
				closePhoto.setImageBitmap(rotatebitmap);// reset the return

				rotatebitmap = BitmapFactory.decodeResource(res,R.drawable.exmobi_shot);
				w = rotatebitmap.getWidth();
				h = rotatebitmap.getHeight();
				rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, w, h, matrix,true);
				tackPhoto.setImageBitmap(rotatebitmap);// reset the take photo

				rotatebitmap = BitmapFactory.decodeResource(res,R.drawable.exmobi_save);
				w = rotatebitmap.getWidth();
				h = rotatebitmap.getHeight();
				rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, w, h,matrix, true);
				savePhoto.setImageBitmap(rotatebitmap);// reset the save photo

				rotatebitmap = BitmapFactory.decodeResource(res,R.drawable.exmobi_camera_switch);
				w = rotatebitmap.getWidth();
				h = rotatebitmap.getHeight();
				rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, w, h,matrix, true);
				switchCamera.setImageBitmap(rotatebitmap);// reset camera switch
													// button
				
				rotatebitmap = BitmapFactory.decodeResource(res,R.drawable.exmobi_photo_switch_auto);
				w = rotatebitmap.getWidth();
				h = rotatebitmap.getHeight();
				rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, w, h,matrix, true);
				switchLightCamera.setImageBitmap(rotatebitmap);// reset flash switch
				
				if (!isHaveCapture) {
					rotatebitmap = BitmapFactory.decodeResource(res,R.drawable.exmobi_photo_camera_nopicture);
				} else {
					rotatebitmap = ThumbnailUtils.extractThumbnail(photoBitmap,100, 100);
				}
				w = rotatebitmap.getWidth();
				h = rotatebitmap.getHeight();
				rotatebitmap = Bitmap.createBitmap(rotatebitmap, 0, 0, w, h,matrix, true);
				imageview_.setImageBitmap(rotatebitmap);
			} catch (Exception e) {
				Log.e("旋转图片异常=" + e.getMessage());
			}
		}
	}
}
