/*
 * Shows a swipeable full-screen gallery of photos with pan and pinch zoom, built from a Photo list
 * and start index passed in the intent bundle and an AlbumView popped from ParamStack.
 * initAllAdapter makes one ImageView per photo, preferring a cached file, then the source, icon
 * and default icon, and queues network requests for uncached http sources that a single
 * ImageInnerLoadTask sends. Selection changes and rotation refit the current image through
 * initDrawableSize; touches pan or scale it through the shared matrix. A background thread hides
 * the caption after a few idle seconds, and a local broadcast swaps in a new list and rebuilds the
 * views.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.common.ImageAdapter;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.AlbumView;
import com.welmerex.gaea.client.manager.ImageInnerLoadTask;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.ParamStack;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CustomGallery;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.File;
import java.util.ArrayList;

import android.support.v4.content.LocalBroadcastManager;

/**
 * 图片放大查看activity
 *
 * 展示图片列表，支持放大缩小和左右翻页
 */
public class PhotoActivity extends Activity implements OnTouchListener,OnItemSelectedListener,OnItemClickListener,OnClickListener{


	private CustomGallery imageGallery;
	/**
	 * Scratch reference to the photo last worked on: initAllAdapter leaves it at the last item,
	 * getItemImage and onCreate reset it to the selected one, and both request builders read it.
	 */
	private Photo photo;

	/**
	 * Position of the shown photo; it indexes photoList and imageViews alike, which are kept in
	 * the same order.
	 */
	private int index=0;
	/**
	 * Flipped on each first-finger press; read by the timer thread and onItemClick to decide
	 * whether the caption stays.
	 */
	private boolean isShow = false;


	/**
	 * Seconds counted by the timer thread while isShow is true; touches and item clicks reset it,
	 * so the caption hides after six idle ticks.
	 */
	private int startTime = 0;
	/**
	 * Volatile so the timer thread sees the write made in onDestroy and leaves its loop.
	 */
	private volatile boolean isDestroyed = false;

	//图像放大缩小所需的变量，用以保存当前放大级别和记录上一次放大的级别
	private Matrix matrix = new Matrix();
	/**
	 * Snapshot taken at gesture start; each move rebuilds matrix from it, so a drag or pinch
	 * applies relative to where it began instead of piling up per event.
	 */
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();//滑动开始的坐标
	private PointF mid = new PointF();//两指缩放的中点
	/**
	 * Finger spacing when the second finger lands; the pinch scale is the current spacing divided
	 * by this.
	 */
	private float oldDist = 1f;//两点的距离
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;//0为不触摸，1为滑动，2为两指缩放
	/**
	 * Taken from Global when the activity is built; onConfigurationChanged overwrites both sizes.
	 */
	private int screenW = Global.getGlobal().screenAllWidth_;//屏幕宽度
	private int screenH = Global.getGlobal().getScreenHeight();//屏幕高度
	private int bmpHeight;
	private int bmpWidth;
	/**
	 * Scale set by the last fit or pinch, zero when the fit applied no scale; the zoom steps move
	 * it by 0.1.
	 */
	private float scalePer = 0f;//缩放的级别
	/**
	 * True when the matrix carries an explicit scale; it picks how zoomSmall and zoomLarge compute
	 * their relative factor.
	 */
	private boolean isLarge;//当前放大状态
	/**
	 * True while the image sits at its fitted position; drags are ignored until a pinch clears it.
	 */
	private boolean isSleek;//当前整屏状态


	private String preBGImgUrl = "";
	private boolean isHideCaption;//true为隐藏标题，false为显示标题

	private RelativeLayout photoTaskbar;//顶部标题栏
	private ImageView quitView;//退出按钮
	private TextView titleTextView;//顶部标题栏中间的图片张数
	private ImageView gohomeImageView;//"首页"按钮
	private ImageView backImageView;//"返回"按钮

	private ImageAdapter imageAdapter;
	private ArrayList<Photo> photoList;

	/**
	 * Last fallback drawable when neither the source nor the icon loads.
	 */
	private String defaultIcon = "";


	public static final String tag = "PhotoActivity";
	/**
	 * Supplies the HtmlPage for network requests; when it is null no request is built.
	 */
	private AlbumView album;
	//请求网络图片用
	public com.welmerex.gaea.client.manager.ImageInnerLoadTask mImageLoadTask;
	/**
	 * One ImageView per photo, same order as photoList; the adapter holds this list, so rebuilds
	 * clear and refill it in place.
	 */
	private ArrayList<ImageView> imageViews=new ArrayList<ImageView>(0);
	//异步请求图片的列表
	private ArrayList<ConnentURLEvent> mReqList = new ArrayList<ConnentURLEvent>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MobArkAgent.setHardwareAccelerated(this);
		ActivityUtil.prohibitScreenShot(this);
		setContentView(R.layout.exmobi_photo);
		imageGallery = (CustomGallery) findViewById(R.id.exmobi_photo_gallery);
		photoTaskbar = (RelativeLayout) findViewById(R.id.exmobi_photo_taskbar);
		quitView = (ImageView) findViewById(R.id.exmobi_photo_quit);
		bottomCaption = (TextView) findViewById(R.id.exmobi_photo_caption);
		
		// Casts the top ParamStack object; anything other than an AlbumView makes the cast throw.
		album =  (AlbumView) ParamStack.popObj();


		// Everything comes from the nested "bundle" extra; index defaults to 0 and caption hiding
		// to false.
		Bundle bundle=getIntent().getBundleExtra("bundle");
		photoList=bundle.getParcelableArrayList("photoList");
		index = bundle.getInt("index",0);
		isHideCaption = bundle.getBoolean("ishideCaption",false);

		int preBgColor=bundle.getInt("preBgColor");
		int preFontColor=bundle.getInt("preFontColor");
		int preFontSize=bundle.getInt("preFontSize");
		defaultIcon=bundle.getString("defaultIcon");
		preBGImgUrl=bundle.getString("preBgImg");

		


		// Must run before the adapter is made, since ImageAdapter is given the filled imageViews
		// list; false lets network requests be queued.
		initAllAdapter(this,false);



		imageAdapter=new ImageAdapter(imageViews);

		imageGallery.setAdapter(imageAdapter);
		//初始化背景色和背景图片属性
		imageGallery.setBackgroundColor(preBgColor);
		// A background image, when it loads, replaces the plain colour set above.
		Drawable bgImg = FileUtils.getDrawable(preBGImgUrl, this);
		if(bgImg != null){
			imageGallery.setBackgroundDrawable(bgImg);
		}
		
		imageGallery.setSelection(index);
		imageGallery.setSpacing(10);
		imageGallery.setFadingEdgeLength(0);
		imageGallery.setOnItemSelectedListener(this);
		imageGallery.setOnItemClickListener(this);
		imageGallery.setOnTouchListener(this);


		imageGallery.setGravity(Gravity.CENTER);


		photoTaskbar.setVisibility(View.GONE);
		titleTextView=(TextView)findViewById(R.id.exmobi_desktop_taskbar_text);
		// One-based position, e.g. index 2 of 5 photos shows "3 / 5".
		titleTextView.setText(index+1+" / " + photoList.size());


		backImageView=(ImageView)findViewById(R.id.exmobi_desktop_taskbar_goback);
		backImageView.setOnClickListener(this);
		quitView.setOnClickListener(this);

		gohomeImageView=(ImageView)findViewById(R.id.exmobi_desktop_taskbar_gohome);
		gohomeImageView.setOnClickListener(this);

		//底部文字标题的属性
		photo=photoList.get(index);
		bottomCaption.setText(photo.photoCaption);
		bottomCaption.setTextColor(preFontColor);
		bottomCaption.setTextSize(preFontSize);

		// The caption starts hidden while isShow is still false.
		setGone();
		initTopButton();
		isLarge = false;
		isSleek = true;
		initDrawableSize();

		// Built on the UI thread, so dispatchMessage runs there; any message clears isShow and
		// hides the caption.
		Handler handler = new Handler()
		{
			@Override
			public void dispatchMessage(Message msg)
			{
				isShow = false;
				setGone();
			}
		};
		
		//显示说明文字超过5秒后自动隐藏
		new Thread()
		{
			@Override
			public void run()
			{
				// Runs until onDestroy sets isDestroyed, sleeping a second per tick only while
				// isShow is true; on the sixth tick it resets the count and posts to the handler.
				while(!isDestroyed)
				{
					if (isShow)
					{
						try{
							Thread.sleep(1000);
						}catch (InterruptedException e){
							Log.e(tag, "onCreate(): "+e.getMessage());
						}
						startTime++;
						if (startTime>5)
						{
							startTime=0;
							if (handler!=null)
							{
								handler.sendEmptyMessage(0);
							}
						}
					}
				}
			}
		}.start();
		
		//注册广播监听
		IntentFilter filter = new IntentFilter();
		// onReceive checks for this same action; being registered through LocalBroadcastManager,
		// only in-process local broadcasts reach it.
		filter.addAction("com.welmerex.gaea.client.html.activity.PhotoActivity");
		LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(this);
		localBroadcast.registerReceiver(br, filter);

	}
	private TextView bottomCaption;
	private void setGone(){
		// Null-checked because dispose clears bottomCaption while a queued handler message can
		// still call this.
		if ( bottomCaption != null)
			bottomCaption.setVisibility(View.GONE);
	}
	
	private void setVisible(){
		if ( bottomCaption.getVisibility() != View.VISIBLE )
			bottomCaption.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化adapter
	 * @param context
	 * @param isRefresh 是否刷新
	 */
	private void initAllAdapter(Context context,boolean isRefresh){
		// Both lists are cleared so a refresh rebuilds every view and request from scratch.
		imageViews.clear();
		//初始化异步请求数据列表
		mReqList.clear();
		int size = photoList.size();
		String tmpUrl;
		String path;
		Drawable itemDraw=null;
		for (int i=0;i<size;i++)
		{
			photo = photoList.get(i);
            //先用智能相册缓存的方式看能不能找到对应的图片
            tmpUrl = FileUtils.removeUrlType(photo.photoSrc); //去除类型标识
            // Cache name is the md5 of the source with its type marker removed; a hit rewrites
            // photoSrc to the local path, so later passes and getItemImage treat it as local.
            path = EventObj.ALUBIMG_CACHEDIR + Utils.md5(tmpUrl); //智能相冊緩存的文件名+目录路径
            // 文件存在,则直接解析缓存文件
            File file = new File(path);
            if (file.exists()) {
                photo.photoSrc = path;
            }else{
                //缓存文件不存在,则请求网络文件
            	if (!isRefresh && photo.isSrcNetImage && photo.photoSrc.startsWith("http://")) {
                    // requestPhoto reads the field photo, which the loop has just set to item i.
                    requestPhoto();
                }
            }
            
			// Fallback order is source, then icon, then defaultIcon; if all fail the ImageView
			// gets a null drawable.
			if(photo.photoSrc!=null && photo.photoSrc.length()>0){
					itemDraw=FileUtils.getDrawable(photo.photoSrc, PhotoActivity.this);
			}

			if(itemDraw==null){
				if(photo.photoIcon.length()>0){
					itemDraw=FileUtils.getDrawable(photo.photoIcon, PhotoActivity.this);
				}

				if(itemDraw==null){
					if(defaultIcon!=null&&defaultIcon.length()>0){
						itemDraw=FileUtils.getDrawable(defaultIcon, PhotoActivity.this);
					}
				}
			}

			ImageView tempImageView=new ImageView(context);
			tempImageView.setImageDrawable(itemDraw);
			imageViews.add(tempImageView);

			// Cleared so the next item cannot inherit this item's drawable.
			itemDraw=null;
		}

		//启动异步请求图片的线程
		if(mReqList!=null && mReqList.size()>0 &&(mImageLoadTask==null|| mImageLoadTask.getStatus() == AsyncTask.Status.FINISHED)){
			// The whole request list goes in as the single array element.
			mImageLoadTask = (ImageInnerLoadTask)new ImageInnerLoadTask().execute(new ArrayList[]{mReqList});
		}
	}


	/**
	 * 当前显示的 是网路图片，重新取图片
	 * @param index 当前显示的图片编号
	 */
	private void getItemImage(int index){
		// 开始下载图片
		photo = photoList.get(index);
		if(photo.isSrcNetImage && photo.photoSrc.startsWith("http://")){
			refreshgRequestPhoto();
		}
	}

	/**
	 * 请求网络图片，加入异步请求列表
	 */
	private void requestPhoto(){

		if(album!=null){
			HtmlPage page = album.getPage();
			// Built from the album's page; returns without effect when album is null.
			ConnentURLEvent event = new ConnentURLEvent(page.appid_,6);
			event.isPreview_=false;
			event.isGetImgReq_=true;
			event.isNewWindow_=false;
			event.htmlPage_ = page;
			if( event.htmlPage_.uniqueIdentifier_ != null )
        	{
        		event.htmlPageUniqueIdentifier_ = event.htmlPage_.uniqueIdentifier_;
        	}
			if(event.htmlPage_.pushidentifier_!=null&&
					(event.htmlPage_.pushidentifier_.length() > 0))
			{
				event.postParam_.put("pushidentifier", event.htmlPage_.pushidentifier_); 
			}	
			event.ctrlView_ = album;
			event.lParam_ = 1;
			
			try{
				// A non-numeric photoId is logged and wParam_ keeps its default.
				event.wParam_=Integer.valueOf(photo.photoId).intValue();
			}catch(NumberFormatException e){
				Log.e(tag, "requestPhoto(): photo.photoId = "+photo.photoId+e.getMessage());
			}
			event.srcModule_ = 0;
			event.postParam_.put("url", photo.photoSrc);
			event.postParam_.put("appid", event.htmlPage_.appid_);
			if(page.charset_.length()>0){
				event.postParam_.put("charset", page.charset_);
			}
			// Only queued here; initAllAdapter sends the whole list afterwards.
			mReqList.add(event);
		}
	}

	/**
	 * 刷新网络图片
	 */
	private void refreshgRequestPhoto() {
		if (album != null) {
			HtmlPage page = album.getPage();
			// Same event as requestPhoto, but posted at once rather than queued.
			ConnentURLEvent event = new ConnentURLEvent(page.appid_, 6);
			event.isPreview_ = false;
			event.isGetImgReq_ = true;
			event.isNewWindow_ = false;
			event.htmlPage_ = page;
			if (event.htmlPage_.uniqueIdentifier_ != null) {
				event.htmlPageUniqueIdentifier_ = event.htmlPage_.uniqueIdentifier_;
			}
			if (event.htmlPage_.pushidentifier_ != null
					&& (event.htmlPage_.pushidentifier_.length() > 0)) {
				event.postParam_.put("pushidentifier",
						event.htmlPage_.pushidentifier_);
			}
			event.ctrlView_ = album;
			event.lParam_ = 1;

			try {
				event.wParam_ = Integer.valueOf(photo.photoId).intValue();
			} catch (NumberFormatException e) {
				Log.e(tag, "requestPhoto(): photo.photoId = "+photo.photoId+e.getMessage());
			}
			event.srcModule_ = 0;
			event.postParam_.put("url", photo.photoSrc);
			event.postParam_.put("appid", event.htmlPage_.appid_);
			if (page.charset_.length() > 0) {
				event.postParam_.put("charset", page.charset_);
			}
			// Sent to the data-manager module with this activity as the third argument.
			EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, event, this);
		}
	}

	@Override
	public void onClick(View v) {
		int viewID=v.getId();
		// Back and home both just finish the activity; other ids do nothing.
		if(viewID==R.id.exmobi_desktop_taskbar_goback||
				viewID==R.id.exmobi_desktop_taskbar_gohome){
			this.finish();
		}
	}

	private void initTopButton(){
	}

	/**
	 * 初始化当前图片的位置
	 */
	private void initDrawableSize(){
		// Reads the intrinsic size of the selected view's drawable; with no drawable the previous
		// sizes stay.
		Drawable tempD = imageViews.get(index).getDrawable();
		if(tempD!=null){
			bmpWidth = tempD.getIntrinsicWidth();
			bmpHeight  = tempD.getIntrinsicHeight();
		}
		
		previewFullScreen();
		//重新获取缩放的中点
		int h = screenH / 2;//判断是否显示了说明文字
		if( !isHideCaption ){
			h -= Utils.getScreenHeightNum(50);
		}
		mid.set(screenW / 2, h);
	}

	/**
	 * 按原大显示图片，超出屏幕时缩小到屏幕内
	 */
	private void previewOriginal() { 
		
		scalePer = 0f;
		isLarge = false;
		isSleek = true;
		// Smaller images stay unscaled and centred, e.g. 200x100 on 480x800 moves by (140, 350);
		// larger ones fall back to CENTER_INSIDE.
		if (bmpWidth < screenW && bmpHeight < screenH) {//原大
			matrix.reset();
			matrix.postTranslate((screenW - bmpWidth)/2, (screenH - bmpHeight)/2);
			imageViews.get(index).setImageMatrix(matrix);
		} else {//铺满整个界面显示图片
			ImageView tempView = imageViews.get(index);
			tempView.setScaleType(ScaleType.CENTER_INSIDE);
			matrix.reset();
			tempView.setImageMatrix(matrix);
		}
	}

	/**
	 * 铺满整个界面显示图片
	 */
	private void previewFullScreen() {
		scalePer = 0f;
		isSleek = true;
		matrix.reset();
		// A smaller image is enlarged by the smaller screen/image ratio floored to one decimal,
		// e.g. 350x100 on 480x800: min(1.37, 8) becomes 1.3, then dx 12.5 and dy 335.
		if (bmpWidth < screenW && bmpHeight < screenH) {//放大,会有图片拉伸的情况
			float multiple = Math.min(screenW * 1.0f / bmpWidth,
					screenH * 1.0f / bmpHeight);
			multiple = (float) Math.floor(10 * multiple) / 10;
			matrix.postScale(multiple, multiple);
			float dy = (screenH - bmpHeight * multiple) / 2;
			if (dy < 0) {
				dy = 0;
			}
			float dx = (screenW - bmpWidth * multiple) / 2;
			if (dx < 0) {
				dx = 0;
			}
			matrix.postTranslate(dx, dy);
			scalePer = multiple;
			isLarge = true;
			ImageView imageView = imageViews.get(index);
			imageView.setScaleType(ScaleType.MATRIX);
		} else if (bmpWidth < screenW && bmpHeight < screenH) {//原大
			isLarge = false;
			ImageView imageView = imageViews.get(index);
			imageView.setScaleType(ScaleType.CENTER_INSIDE);
		} else {//缩小
			// Otherwise it shrinks by the larger image/screen ratio, e.g. 960x400 on 480x800 gives
			// 0.5, drawn 480x200 with dx 0 and dy 300.
			float multiple = 1 / Math.max(bmpWidth * 1.0f / screenW, bmpHeight * 1.0f / screenH);
			matrix.postScale(multiple, multiple);
			float dy = (screenH - bmpHeight * multiple) / 2;
			if (dy < 0) {
				dy = 0;
			}
			float dx = (screenW - bmpWidth * multiple) / 2;
			if (dx < 0) {
				dx = 0;
			}
			matrix.postTranslate(dx, dy);
			scalePer = multiple;
			isLarge = true;
			ImageView imageView = imageViews.get(index);
			imageView.setScaleType(ScaleType.MATRIX);

		}
		// The matrix only takes effect on views whose scale type was set to MATRIX above.
		imageViews.get(index).setImageMatrix(matrix);
	}

	/**
	 * 计算两点间的距离
	 * @param event 拖拽过程中的事件消息
	 */
	private float spacing(MotionEvent event) { 
		// Euclidean distance of the first two pointers; the event must carry at least two.
		float x = event.getX(0) - event.getX(1);  
		float y = event.getY(0) - event.getY(1);  
		return (float)Math.sqrt(x * x + y * y);  
	}

	/**
	 * 获取两点中点
	 * @param point 填充的中点
	 * @param event 拖拽过程中的事件消息
	 */
	private void midPoint(PointF point, MotionEvent event) {  
		float x = event.getX(0) + event.getX(1);  
		float y = event.getY(0) + event.getY(1);  
		point.set(x / 2, y / 2);  
	}

	/**
	 * 图片缩小
	 */
	private void zoomSmall() {
		// Steps scalePer down 0.1; when isLarge the relative factor is new over old, e.g. 1.6 to
		// 1.5 gives 0.9375, applied about mid.
		float temp = scalePer;
		float mscale_x;
		temp -= 0.1;
		float[] f = new float[9];
		matrix.getValues(f);
		mscale_x = f[Matrix.MSCALE_X];
		if (isLarge) {
			mscale_x = temp / scalePer;
		} else {
			// Without an explicit scale, 1 plus the new step is the target, divided by the
			// matrix's current x scale.
			mscale_x = (1 + temp) / mscale_x;
		}
		// Refuses any step whose relative factor drops below 0.5.
		if (mscale_x < 0.5) {
			return;
		}
		scalePer = temp;
		matrix.postScale(mscale_x, mscale_x, mid.x, mid.y);
		imageViews.get(index).setImageMatrix(matrix);
	}

	/**
	 * 图片放大
	 */
	private void zoomLarge() {
		// Mirror of zoomSmall stepping up 0.1, with no upper bound.
		float temp = scalePer;
		float mscale_x;
		temp += 0.1;
		float[] f = new float[9];
		matrix.getValues(f);
		mscale_x = f[Matrix.MSCALE_X];
		if (isLarge) {
			mscale_x = temp / scalePer;
		} else {
			mscale_x = (1 + temp) / mscale_x;// mscale_x为当前矩阵的横向缩放值
		}
		scalePer = temp;
		matrix.postScale(mscale_x, mscale_x, mid.x, mid.y);
		imageViews.get(index).setImageMatrix(matrix);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer thread's loop.
		isDestroyed = true;
		//注销广播反注册
		LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(this);
		localBroadcast.unregisterReceiver(br);
		
		dispose();
	}

	/**
	 * 销毁数据
	 */

	public void dispose() {
		// Drops view and state references; the two lists are cleared rather than nulled, and the
		// load task is cancelled with interruption.
		imageGallery=null;
        photo=null;
        mid=null;
        start=null;
        matrix=null;
        imageAdapter=null;
        savedMatrix=null;
        photoList=null;
        bottomCaption=null;
        titleTextView=null;
        backImageView=null;
        gohomeImageView=null;
        photoTaskbar=null;
		if(mReqList!=null){
			mReqList.clear();
		}
		if(imageViews!=null){
			imageViews.clear();
		}
		//取消异步
		if(mImageLoadTask!=null){
			mImageLoadTask.cancel(true);
		}
	}

	/**
	 * Parcelable item of photoList, passed in both the launch intent and the refresh broadcast.
	 */
	public static class Photo implements Parcelable {

		public String photoId; //图片标识
		public String photoCaption; //标题
		public String photoIcon;//缩略图
		public String photoSrc;//显示的内容

		public int photoBackColor; //背景色

		public boolean isIconNetImage;//缩略图(Icon)是否为网络图片
		public boolean isSrcNetImage;//显示的图片是否为网络图片

		public void dispose() {
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Written as a four-string array, an int, then a two-boolean array; createFromParcel
			// reads them back in that order and with those lengths.
			String[] strs = {photoId, photoCaption, photoIcon, photoSrc};
			boolean[] b = {isIconNetImage, isSrcNetImage};
			dest.writeStringArray(strs);
			dest.writeInt(photoBackColor);
			dest.writeBooleanArray(b);
		}
		
		public static final Parcelable.Creator<Photo> CREATOR =
		new Parcelable.Creator<Photo>() {

			@Override
			public Photo createFromParcel(Parcel source) {
				Photo photo = new Photo();
				// readStringArray needs an array of the written length, four here.
				String[] val = new String[4];
				source.readStringArray(val);
				photo.photoId = val[0];
				photo.photoCaption = val[1];
				photo.photoIcon = val[2];
				photo.photoSrc = val[3];
				photo.photoBackColor = source.readInt();
				boolean[] b = new boolean[2];
				source.readBooleanArray(b);
				photo.isIconNetImage = b[0];
				photo.isSrcNetImage = b[1];
				return photo;
			}

			@Override
			public Photo[] newArray(int size) {
				return new Photo[size];
			}
		};

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
    long id) {

		// index is set first so initDrawableSize fits the newly selected view; getItemImage then
		// sets photo, whose caption is shown below.
		index=position;
		initDrawableSize();
		getItemImage(index);
		titleTextView.setText(index+1+" / " + photoList.size());
		bottomCaption.setText(photo.photoCaption);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * 拖拽监听
	 * @param v 当前的view
	 * @return boolean 是否处理完成事件
	 */ 
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		PointF curPoint = new PointF();
		float x; 
		float y;
		float newDist = 0;
		// Any touch restarts the caption countdown.
		startTime = 0;
		ImageView view = imageViews.get(index);
		// Masking drops the pointer index, so a second finger's down and up match the POINTER
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN://按下
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;

			// Each first-finger press toggles whether the caption should show.
			isShow = isShow ? false : true;

			break;
			//抬起一指
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger of a pinch stops both zoom and drag until the next press.
			mode = NONE;
			break;
			//按下两指
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Pinches starting closer than 10 px are ignored to keep the ratio from blowing up.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			curPoint.set(event.getX(), event.getY());
			//平移
			if ((mode == DRAG && !isSleek)) {
				matrix.set(savedMatrix);
				x = curPoint.x - start.x;
				y = curPoint.y - start.y;
				matrix.postTranslate(x, y);
			}
			//两指放大
			else if (mode == ZOOM) {
				newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Scale is relative to the pinch start, e.g. spacing 100 to 150 gives 1.5
					// about mid; scalePer holds this gesture's ratio, not a running total.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
					scalePer = scale;
					isLarge = true;
					isSleek = false;
				}
			}
			break;
		}
		view.setImageMatrix(matrix);
		// Returning false lets the gallery still handle the event for paging and item clicks.
		return false;
	}

	/**
	 * 按键监听
	 * @param keyCode 按下的键值
	 * @param event 按键事件
	 * @return boolean 是否拦截事件
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isKeyTrap = false;
		// 返回键
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			isKeyTrap = true;
		}
		return isKeyTrap;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	long id) {
		// Shows the caption and restarts its countdown when isShow is set, otherwise hides it.
		if (isShow)
		{
			setVisible();
			startTime = 0;
		}
		else{
			setGone();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
        // Pushes the new size to Global and the local fields before the current image is refitted.
        DisplayMetrics dm = new DisplayMetrics();   
        dm = PhotoActivity.this.getResources().getDisplayMetrics();   
        Global.getGlobal().screenAllWidth_ = dm.widthPixels;
        Global.getGlobal().setScreenHeight(dm.heightPixels);
        
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;
		if(newConfig.orientation== Configuration.ORIENTATION_PORTRAIT){
			Global.getGlobal().isLandscape = false;
        }else if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
        	Global.getGlobal().isLandscape = true;
        }
        //按新的屏幕尺寸重新计算图片位置
        initDrawableSize();

	}
	
	/**
	 * 广播，接收新的图片列表并刷新
	 */
    private final BroadcastReceiver br = new BroadcastReceiver() {
    	@Override  
	    public void onReceive(Context context, Intent intent) {  
    		String sessonidStr = intent.getAction();
	        if(sessonidStr.equals("com.welmerex.gaea.client.html.activity.PhotoActivity")){
	        	Bundle bundle = intent.getBundleExtra("bundle");
	        	// Replaces the list, then rebuilds with isRefresh true so no network requests are
	        	// queued, keeping the current index.
	        	photoList=bundle.getParcelableArrayList("photoList");
	        	initAllAdapter(context,true);
	    		imageAdapter.notifyDataSetChanged();
	    		imageGallery.setSelection(index);
	    		initDrawableSize();
	
			}
    	}
	};
}
