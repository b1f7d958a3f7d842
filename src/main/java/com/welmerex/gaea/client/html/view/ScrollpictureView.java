/*
 * Renders a horizontally swipeable picture carousel inside an HTML page and animates the moves
 * between pictures. Sources, descriptions, links and targets come from child elements (setParent)
 * or from a JSON array (loadData) into parallel lists. Each paint copies these into parallel
 * arrays indexed by picture position. Pen down, move and up events set scrollPosX_ and the
 * direction flags; pen up or the interval timer then starts a loop in which paint posts to
 * handler_, the handler runs one onSlidingThread step, and that step invalidates, until the offset
 * settles. Remote images are fetched asynchronously and come back through setImageBody, which
 * caches them on disk and fills the matching slot.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class ScrollpictureView extends View {
	public static final String tag = "ScrollpictureView";
	/**
	 * Frame count for timer-driven slides. Each step moves viewWidth_ / Frames pixels, so at width
	 * 300 a timer slide moves 20px per step against 30px with FramesOrdinary, and automatic slides
	 * run slower than finger-released ones.
	 */
	public static int FramesInterval =15;
	public static int  FramesOrdinary =10;
	private Drawable defaultImage;
	private Font describeFont_;//描述的字体属性
	public int description_background_color;//描述的背景颜色
	public float description_background_opacity;
	/**
	 * Length of a full slide, reset to viewWidth_ at the start of each onSlidingThread step and
	 * divided by Frames to get the per-step offset.
	 */
	int finalDistance;
	public String href;
	private int imgWidth;
	private int imgHeight;

	public boolean isMove = false;
	boolean isMovePicture;
	
	public int MARKCIRCLE = 3;//滚动过图片的样式，圆形
	public int MARKRECT = 4;//滚动过图片的样式，方形
	
	boolean isHasDescribeText_ = true;//判断是否包含描述

	Boolean isRequest = false;
	public int scrollPosX_ = 0;//整个ScrollView，X偏移量。
	public int scrollPosy_ = 0;//整个ScrollView，Y偏移量。
	boolean moveRight = false;
	boolean moveLeft = false;
	public int Frames = FramesOrdinary;//每一次动画的帧数。

	public boolean cached = false; // 标识图片是否要求缓存
	/**
	 * Slot in drawableSrc that the last downloaded image belongs to, set by setImageBody from the
	 * matching source entry. It keeps its previous value when no entry matches, and is -1 before
	 * any match.
	 */
	int urlIndex = -1;

	boolean timerIsStart = false;
	private boolean isMark_;//是否有标记
	Boolean isInterval_;//标记自动更改的变量
	public int intervaltime_;//自动间隔时间

	public String picture;
	/**
	 * Output slot shared by setPictureViewSrc and adjustLocalBounds: they leave the decoded image
	 * here, and callers copy it into drawableSrc and then set it to null so the next picture
	 * cannot reuse it.
	 */
	public Drawable pictureDrawable;
	public String text;
	Boolean isLoop;
	/**
	 * Set by setPictureViewSrc for the source it last handled; processImageDrawable reads it
	 * straight after that call to choose its fallback image.
	 */
	public boolean isLocalFile = false;

	public double mark_current_opacity;
	public double mark_opacity;

	public int background_color = Color.parseColor("#ffffff");

	public int mark_current_color = Color.parseColor("#ffffff");
	public int mark_color = Color.parseColor("#ffffff");
	public int description_font_size = ResMng.gInstance_.getFontSize(20);;
	public int description_color=Color.parseColor("#ffffff");;

	/**
	 * Each message runs one animation step on the thread that owns this handler, so steps never
	 * overlap.
	 */
	Handler handler_ = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);		
			onSlidingThread();
		}
	};
	/**
	 * Rollback distance set by caculateMoveDistance and by the timer; the rollback branches of
	 * onSlidingThread move the offset by a third of it per step.
	 */
	int distance = 0;
	/**
	 * Absolute horizontal offset at pen up. onSlidingThread compares it with a third of the width
	 * to choose between finishing the slide and rolling back.
	 */
	int scrollPos;
	public int scrolViewHeight;
	public int scrolViewWidth;
	/**
	 * When false and scrollPosX_ is non-zero, paint keeps posting animation messages. It is set
	 * true while the finger drags and when a slide ends.
	 */
	boolean stopScroll = true;
	/**
	 * True while an animation step is still in progress; pen down is ignored then, and pen move is
	 * ignored too unless auto-rotation is on.
	 */
	boolean isSliding = false;

	/**
	 * Result of the last pen up, read by performViewClick: a tap on a picture with a link gives
	 * ONCLICK, and a drag gives BODYMOVE.
	 */
	ImgView.ClickRec clickRec = ImgView.ClickRec.NOCLICK;
	public Function onCallback_ = null;
	private Drawable[] drawableSrc;
	private String[] drawableDes;
	private String[] drawableHref;
	private short[] drawableTarget;
	public int backgroundColor;
	protected Point lastPenMoveStart_;
	protected Point lastPenMoveEnd_;
	protected long penMoveStartTime_;
	public boolean penMoveInit_;
	protected long penUpTime_;
	protected long penDownTime_;
	public Point lastPenDown_;
	public Point lastPenMove_;
	private ArrayList<ScrollPictureOption> optionsList ;
	private ArrayList<String> picturedescriptionList ;
	private ArrayList<String> pictureHrefList ;
	private ArrayList<String> pictureSrcList ;
	private ArrayList<String> pictureId ;
	private ArrayList<String> pictureTargetList ;

	private int markSize_;
	public int markType_;
	public int markDis_;
	public String onScrollStr;
	public String defaultSrc;
	public String scaleType;
	
	protected boolean isQuickMove_;
	/**
	 * Index of the picture drawn in the centre. In loop mode it can leave the array range and is
	 * wrapped by getxAbsolute and getRealSelectIndex.
	 */
	public int selectedIndex_;
	//笔是否已抬起
	boolean penUp;
	public boolean isThreadRun_;
	/**
	 * The arrays are sized here only when the element has children; with none they stay null until
	 * loadData supplies data. Attributes are read before the skin is applied, so the marker style
	 * replaces the MARKCIRCLE default set just above, and loadSkinStyle receives the 6dp markSize_
	 * as its default.
	 */
	public ScrollpictureView(Element pElem) {
		super(pElem);
		if(pElement_.getElementCount()!= 0){
			drawableSrc = new Drawable[pElement_.getElementCount()]; 
			drawableDes = new String[pElement_.getElementCount()];
			drawableHref = new String[pElement_.getElementCount()];
			drawableTarget = new short[pElement_.getElementCount()];
		}
		backgroundColor = Color.parseColor("#00ff00ff");
		lastPenDown_ = new Point();
		lastPenMove_ = new Point();

		optionsList = new ArrayList<ScrollPictureOption>();
		picturedescriptionList = new ArrayList<String>();
		pictureHrefList = new ArrayList<String>();
		pictureSrcList = new ArrayList<String>();
		pictureId = new ArrayList<String>();
		pictureTargetList = new ArrayList<String>();
		markSize_ = Utils.changeDipToPx(6);
		
		markType_ = MARKCIRCLE;

		markDis_ = Utils.changeDipToPx(8);

		isHasDescribeText_ = true;

		onScrollStr = "";
		defaultSrc = "";
		scaleType = "";
		
		isQuickMove_ = false;
		
		selectedIndex_ = 0;

		penUp = false;
				
		isThreadRun_ = true;
		setPropertiesFromAttributes();
		loadSkinStyle();

	}

	/**
	 * Copies the href list into drawableHref slot by slot. It needs the array to be at least as
	 * long as the list; both are sized from the same child count or the same JSON length.
	 */
	public void processHref(){
		String pictureHref = "";
		for(int i = 0;i<pictureHrefList.size() && pictureHrefList !=null;i++){

			pictureHref = pictureHrefList.get(i);
			drawableHref[i] = pictureHref;
		}
	}
	/**
	 * Converts each target string into its short code with setTarget. Each call also writes the
	 * view's own target attribute, so the value for the last picture is what stays there.
	 */
	public void processTarget(){
		Short pictureTarget;
		for(int i = 0;i<pictureTargetList.size() && pictureTargetList !=null;i++){
			pictureTarget = setTarget(pictureTargetList.get(i));
			drawableTarget[i] = pictureTarget;
		}		
	}
	public void processDescription(){
		String pictureDescription ="";
		for(int i = 0;i<picturedescriptionList.size() && picturedescriptionList !=null;i++){

			pictureDescription = picturedescriptionList.get(i);
			drawableDes[i] = pictureDescription;
		}
	}
	/**
	 * Resolves every source into drawableSrc by calling setPictureViewSrc and taking the
	 * pictureDrawable it leaves. Fallback order is the loaded picture, then defaultImage, and for
	 * remote sources the built-in blank drawable, which is also kept as defaultImage for later
	 * slots. A remote image that is still downloading gets a placeholder here, and setImageBody
	 * fills the slot later.
	 */
	public void processImageDrawable(){
		String pathUrl = "";
		for(int i = 0 ;i<pictureSrcList.size();i++){
			pathUrl = pictureSrcList.get(i);
			if(pathUrl != null){
				setPictureViewSrc(pathUrl);
			}
			
			if(isLocalFile){
				if(pictureDrawable != null){
					drawableSrc[i] = pictureDrawable; 
				}else if(defaultImage != null){
					drawableSrc[i] = defaultImage;
				}
				pictureDrawable = null;
			}else{
				if(pictureDrawable != null){
					drawableSrc[i] = pictureDrawable;
				}else if(defaultImage != null){
					drawableSrc[i] = defaultImage;
				}else{
					defaultImage = GaeaMain.getContext().getResources().getDrawable(R.drawable.exmobi_blank);
					drawableSrc[i] = defaultImage;
				}
				pictureDrawable = null;
			}


		}
	}
	/**
	 * 设置图片path，表示给控件设置src属性
	 * 
	 * 先将路径转化为标准格式，然后首先通过本地缓存查询是否已有该图片缓存文件，如果存在则使用该缓存文件
	 * 如果不存在则向后台请求下载该图片
	 * 
	 * @param src
	 *            图片的URI，可以是文件、网络等任意类型
	 */
	public void setPictureViewSrc(String src) {
		// Resolves a relative or page-based src against the page's app id, location, push
		// identifier and window before it is classified as local or remote.
		String imgUrl = Utils.getUrlPath(getPage().appid_, src,
				getPage().pageLocation_, getPage().pushidentifier_, getPage().pWindow_);
		isLocalFile = Utils.isLocalUlr(imgUrl);
		
		if (isLocalFile) {// 直接是sys:///、file:///或者res://的类型
			cached = false;
			adjustLocalBounds(imgUrl, true);
		} else {
			// Remote images are marked for caching, so setImageBody records the finished download
			// in the image cache table.
			cached = true;

			// 先判断本地是否存在缓存文件
			boolean isCached = FileUtils.isFileCached(imgUrl, EventObj.IMG_CACHEDIR);
			if (isCached && cached) {// 本地存在缓存文件
				// 消除原来请求参数中的img//等标识，再用MD5编码求KEY，查询本地文件
				String tmpUrl = FileUtils.removeUrlType(imgUrl);
				String keyurl = Utils.md5(tmpUrl);
				imgUrl = EventObj.IMG_CACHEDIR + keyurl;

				isLocalFile = true;
				// 调整本地图片
				adjustLocalBounds(imgUrl, true);

				// A cache file that exists but does not decode leaves pictureDrawable null. The
				// file and its table row are removed so that a later call requests the image again
				// instead of reading the same file.
				if (pictureDrawable == null) {
					//缓存文件错误
					try {
						new File(imgUrl).delete();
						String sql = "delete from ImgInfoCacheTab where url = '"+keyurl+"' ;";
						DataBaseManager.getInstance(null).getSysDb().executeQuery(sql);
						isLocalFile = false;
					} catch (Exception e) {
					}
				}
			}else {//本地没有缓存文件，需要向网络请求下载
		
				// Starts an asynchronous fetch. The picture arrives later through setImageBody, so
				// this pass uses a fallback for the slot. Clearing isInitial_ makes the next paint
				// run initViewCSS again.
				processNetImage(imgUrl);
				isRequest = false;
				isInitial_ = false;
			}
		}
	}
	
	/**
	 * 按目标宽高比居中裁剪图片
	 */
	public Drawable  resizeBitmapByCenterCrop(Drawable drawable,int destWidth , int destHeight) {

		// Casts to BitmapDrawable, so only bitmap-backed drawables are handled. Returns null when
		// there is no bitmap or when either target side is zero.
		BitmapDrawable bitdrawable=(BitmapDrawable) drawable;
		Bitmap src = bitdrawable.getBitmap();
		BitmapDrawable drawable1;

		if(src == null || destWidth == 0 || destHeight == 0) {
			drawable1 = null;
		}else {
			int w = src.getWidth();  
			int h = src.getHeight(); 
			int x = destWidth;
			int y = destHeight;
			float c = (float) y / x;
			float d = (float) h / w;
			Bitmap newb;

			// When the target is relatively taller than the source, full height is kept and the
			// width is cut evenly on both sides. Example: a 400x300 source into 200x200 gives w1 =
			// 300*200/200 = 300, taken from x 50. Otherwise full width is kept: a 300x400 source
			// into 200x100 gives h1 = 100*300/200 = 150, taken from y (400-150)/2 = 125.
			if((c - d)>0){
				int w1 = h * x / y;
				newb = Bitmap.createBitmap(src, (w - w1)/2, 0, w1,h);

			}else{
				int h1 = y * w / x;
				newb = Bitmap.createBitmap(src, 0, (h - h1)/2, w,h1);
			}
			drawable1 = new BitmapDrawable(newb);
		}
		return drawable1;

		}	
	
	/**
	 * 设置图片
	 * 
	 * @param content
	 *            图片byte数组
	 * @param wParam
	 * @param lParam
	 * @param mark
	 *            图片的标识
	 */
	@Override
	public void setImageBody(byte[] content, int wParam, int lParam, String mark) {
		// Empty downloads are dropped and drawableSrc is not touched, so the slot keeps its
		// placeholder.
		if (content == null || content.length <= 0) {
			return;
		} else {
			// 标记contentSrc
			String imgUrl = mark;
			// mark is the URL sent with the request. The last list entry equal to it decides the
			// slot.
			for(int i = 0 ;i< pictureSrcList.size();i++){
				if(mark.equals(pictureSrcList.get(i))){
					urlIndex = i ;
				}
			}
			// Same cache key scheme as setPictureViewSrc, the MD5 of the URL without its type
			// prefix under the image cache directory, so a later lookup there finds this file.
			String tmpUrl = FileUtils.removeUrlType(imgUrl);
			String keyurl = Utils.md5(tmpUrl);
			imgUrl = EventObj.IMG_CACHEDIR + keyurl;

			// 创建本地缓存文件
			File dir = new File(EventObj.IMG_CACHEDIR);
			if (!dir.exists() && !dir.mkdirs()) {
				Log.e(tag, "Can not create file, filepath = "
						+ EventObj.IMG_CACHEDIR);
			}
			// 记录缓存路径
			if (cached) {// 允许设置缓存属性时，插入数据库操作
				ImageManager.getInstance().insertDataBase(keyurl,
						imgUrl);
			}
			// 将byte[]写入缓存文件
			File file = new File(imgUrl);
			// If writing fails, the method returns before decoding, and the slot keeps its
			// placeholder.
			try {
				FileOutputStream out = new FileOutputStream(file);
				out.write(content);
				out.close();
			} catch (Exception e) {
				Log.e(tag, "setImageBody(): write byte[] to file error, "
						+ e.getMessage());
				return;
			}
			// 调整图片的显示处理
			adjustLocalBounds(imgUrl, false);
			// adjustLocalBounds was called with isLocalImg false, so the file was decoded through
			// FileUtils into pictureDrawable, which is copied into the slot here.
			if (urlIndex!=-1) {
			drawableSrc[urlIndex] = pictureDrawable;
			}
			invalidate();
		}
		pictureDrawable = null;
	}
	
	/**
	 * 调整网络图片的宽高
	 * @param imgPath
	 */
	public void adjustNetBounds(String imgPath) {
		// Loads into defaultImage rather than pictureDrawable and records its intrinsic size. An
		// out-of-memory error while decoding is caught after asking for garbage collection, and
		// the previous defaultImage stays in place.
		try {
			defaultImage = 
				ImageManager.getInstance().getCustomImage(imgPath, HtmlPage.getHtmlPageUID());
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		if (defaultImage != null) {
			imgWidth = defaultImage.getIntrinsicWidth();
			imgHeight = defaultImage.getIntrinsicHeight();
		}
	}
	/**
	 * 调整本地图片的宽高
	 * @param imgPath
	 */
	//是否本地
	public void adjustLocalBounds(String imgPath,boolean isLocalImg) {
		// Decodes into pictureDrawable: local paths go through the image manager, and downloaded
		// cache files go through FileUtils. If nothing is decoded and a default src attribute is
		// set, that default is resolved and loaded into defaultImage. imgWidth and imgHeight
		// follow whichever image is present.
		try {
			if(isLocalImg){
				pictureDrawable =
					ImageManager.getInstance().getCustomImage(imgPath, HtmlPage.getHtmlPageUID());

			}else{
				pictureDrawable = FileUtils.getDrawable(imgPath, GaeaMain.getContext());

			}
		} catch (OutOfMemoryError e) {
			System.gc();
		}
			
		if(pictureDrawable==null&& defaultSrc!=null&&defaultSrc.length()>0){
			String imgUrl = Utils.getUrlPath(getPage().appid_, defaultSrc,
					getPage().pageLocation_, getPage().pushidentifier_, getPage().pWindow_);
			defaultImage = ImageManager.getInstance().getCustomImage(imgUrl, HtmlPage.getHtmlPageUID());
		}
		if (pictureDrawable != null) {
			imgWidth = pictureDrawable.getIntrinsicWidth();
			imgHeight = pictureDrawable.getIntrinsicHeight();
		}else if(defaultImage!=null){
			imgWidth = defaultImage.getIntrinsicWidth();
			imgHeight = defaultImage.getIntrinsicHeight();
		}
	}


	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		// Builds one ScrollPictureOption per child element and appends its fields to the parallel
		// lists, so list position i matches child i and drawable slot i. Each value comes from a
		// numbered attribute of the child and defaults to an empty string.
		Element e = pElement_;
		int n = e.getElementCount();
		ScrollPictureOption optext;
		if (n > 0) {
			for (int i = 0; i < n; i++) {
				optext = new ScrollPictureOption();
				Element opElement = e.getElement(i);
				optext.scrollPictureId = opElement.attributes_.getAttribute_Str(
						228, "");
				optext.scrollPictureSrc = opElement.attributes_.getAttribute_Str(
						253, "");
				optext.scrollPictureDescprition = opElement.attributes_.getAttribute_Str(
						737, "");
				optext.scrollPictureHref = opElement.attributes_.getAttribute_Str(
						216, "");
				optext.scrollPictureTarget = opElement.attributes_.getAttribute_Str(
						234, "");
				optext.index = i;
				optionsList.add(optext);

				picturedescriptionList.add(optext.scrollPictureDescprition);
				pictureSrcList.add(optext.scrollPictureSrc);
				pictureHrefList.add(optext.scrollPictureHref);
				pictureId.add(optext.scrollPictureId);
				pictureTargetList.add(optext.scrollPictureTarget);
			}
		}

	}
	/**
	 * A valid target name is mapped by Utils to its short code. Anything else falls back to code
	 * 1, with the attribute set to _blank.
	 */
	public short setTarget(String target){
		AttributeSet set = getAttributes();
		Short targetNew = null;
			if(Utils.isValidTargetString(target)){
				targetNew = Utils.getTargetTypebyString(target);
				set.setAttribute(234, target); //先设置attribute
			}else {
			    targetNew = 1;
				set.setAttribute(234, "_blank");
			}
			return targetNew;
	}
	/**
	 * null is stored as an empty string, so the href attribute is never null.
	 */
	public void setHref(String href) {
		String targetNew = href == null ? "" : href; 
		AttributeSet set = getAttributes();
		set.setAttribute(216, targetNew); //先设置attribute
	}
	/**
	 * Defaults when an attribute is absent: looping on, scale type fit, markers shown, circle
	 * markers, no auto-rotation, and a 3-second interval. Any marker style other than rect, in any
	 * case, gives circles.
	 */
	private void setPropertiesFromAttributes() {
		AttributeSet set = getAttributes();
		id_ = set.getAttribute_Str(228, "");
		onScrollStr = set.getAttribute_Str(528, "");
		isLoop = set.getAttribute_Bool(302,true);
		scaleType = set.getAttribute_Str(832,"fit");
		
		isMark_ = set.getAttribute_Bool(671,true);
		text = set.getAttribute_Str(672,"circle");
		if(text.equalsIgnoreCase("rect")){
			markType_ = MARKRECT;
		}else{
			markType_ = MARKCIRCLE;
		}		

		isInterval_ =set.getAttribute_Bool(815,false);
		intervaltime_ =set.getAttribute_Int(816,3);
		defaultSrc = set.getAttribute_Str(407, "");
		if(pElement_.getElementCount() == 1 && pictureSrcList.size() == 1){
			isInterval_=false;
		}

	}
	/**
	 * 释放各种资源引用，做一些最终的释放操作。
	 */
	@Override
	public void dispose() {
		// The timer is cancelled after the base disposal so that no pending TimerTask posts
		// further slides to handler_ for this view.
		super.dispose();
		stopTimer();
	}

	/**
	 * Timer and task for auto-rotation. startTimer replaces both, and stopTimer cancels and clears
	 * them.
	 */
	TimerTask patternTask;
	Timer patternTimer;

	/**
	 * Acts only when isInterval_ is set. An existing timer and task are cancelled before new ones
	 * are made, so repeated calls leave only the newest timer. The task runs on the timer's thread
	 * but posts its body to handler_, so the slide runs on the handler's thread, not the timer's.
	 */
	public void startTimer() {
		try{
			if ( isInterval_) {
				timerIsStart=true;
				//设置自动轮播动画帧数
				Frames = FramesInterval;
				//设置偏移量为0
				scrollPosX_ = 0;
				if (patternTimer != null) { patternTimer.purge(); patternTimer.cancel(); }
				if (patternTask != null) patternTask.cancel();
				patternTimer = new Timer();
				patternTask = new TimerTask() {
					@Override
					public void run() {
						handler_.post(new Runnable() {
						@Override
						public void run() {
						Frames = FramesInterval;							
						// A tick is skipped whenever scrollPosX_ is non-zero, as during a drag or
						// a slide. Otherwise, with viewWidth_ 300, the slide starts at offset -30,
						// and isQuickMove_ sends onSlidingThread into its full-slide branch.
						if ( scrollPosX_ == 0) {
							moveRight = true;
							//手动设置偏移量
							scrollPosX_ = -viewWidth_ / 10;
							//计算移动距离
							distance = viewRc.width_ - Math.abs(scrollPosX_);
							//设置切换图片标识为true
							isQuickMove_ = true;							
							//线程轮播
							onSlidingThread();
						}
						}
						});
					}
				}; long mill = Long.valueOf(intervaltime_) * 1000;
				// intervaltime_ is in seconds: the default 3 gives a first run after 3000 ms and
				// then one every 3000 ms.
				patternTimer.schedule(patternTask, mill, mill);//设置定时器
			}

		}catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}

	/**
	 * Works when no timer was started, since both null checks skip. Clearing the fields means
	 * startTimer always builds fresh objects.
	 */
	public void stopTimer() {
		try{
			if (patternTimer != null) { patternTimer.purge(); patternTimer.cancel(); }
			if (patternTask != null) patternTask.cancel();
			patternTimer = null; patternTask=null;
			
		}catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}
	/**
	 * 设定选定内容页
	 * 
	 * @param index
	 *            索引
	 */
	public void setSelectedPageIndex(int index) {
		selectedIndex_ = index;
	}
	/**
	 * 获得控件的大小。
	 * 
	 * @param width
	 *            控件的宽度
	 * @param height
	 *            控件的高度
	 * @param context
	 *            Context对象
	 */
	@Override
	public void setSize(int width, int height,int cssWidth,int cssHeight,Context context) {
		// A CSS size of -1 means none was given, and the layout size is used for that axis.
		if(cssWidth==-1){
			viewWidth_ = width;
		}else{
			viewWidth_ = cssWidth;
		}
		if(cssHeight==-1){
			viewHeight_ = height;
		}else{
			viewHeight_ = cssHeight;
		}
	}
	/**
	 * 取得给定坐标轴上的大小。
	 * 
	 * @param axis
	 *            坐标轴
	 * @param context
	 *            Context对象
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		// Axis 0 gives the width and axis 1 the height; any other axis gives 0.
		int span = 0;
		switch (axis) {
		case 0:
			span = viewWidth_;
			break;
		case 1:
			span = viewHeight_;
			break;
		default:
			break;
		}
		return span;

	}
	/**
	 * picture index
	 * @param index
	 */
	public Boolean setCurrentIndex(int index){
		// An index is rejected only when it is outside both the child count and the source list,
		// so an index valid for either is accepted. Example: with 2 children and 4 JSON pictures,
		// index 3 is accepted. The view is not repainted here.
		Boolean b = false;
		if((index < 0 || index >= pElement_.getElementCount()) //数据源判断
				&&(index>=pictureSrcList.size() || index < 0)){
			b = false;
		}else{
			selectedIndex_ = index;
			b = true;
		}

		return b;

	}
	
	/**
	 * 加载轮播数据
	 * 
	 * @param jsonArray
	 *            轮播json数据
	 */
	public void loadData(JSONArray jsonArray) {
		// Replaces every list and drawable array with new ones sized to the JSON array, which
		// drops data taken from child elements. A key missing from an entry is logged and stored
		// as null in its list.
		int Alength = jsonArray.length();
		optionsList  = new ArrayList<ScrollPictureOption>();
		pictureSrcList = new ArrayList<String>();
		picturedescriptionList = new ArrayList<String>();
		pictureHrefList = new ArrayList<String>();
		pictureId = new ArrayList<String>();
		pictureTargetList = new ArrayList<String>();
		drawableSrc = new Drawable[Alength];
		drawableDes = new String[Alength];
		drawableHref = new String[Alength];
		drawableTarget = new short[Alength];



		for (int i = 0; i < Alength; i++) {
			JSONObject jsonDate = null;
			try {
				jsonDate = jsonArray.getJSONObject(i);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			String imgUrl = null;
			try {
				imgUrl = jsonDate.getString("src");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			} 
			String imgHref = null;
			try {
				imgHref = jsonDate.getString("href");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			} 
			String imgDescription = null;
			try {
				imgDescription = jsonDate.getString("description");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			} 
			String imgId = null;
			try {
				imgId = jsonDate.getString("id");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			} 
			String imgTarget = null;
			try {
				imgTarget = jsonDate.getString("target");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			} 
			pictureSrcList.add(imgUrl);
			picturedescriptionList.add(imgDescription);
			pictureHrefList.add(imgHref);
			pictureId.add(imgId);
			pictureTargetList.add(imgTarget);

		}
		
		
		invalidate();
		// Auto-rotation is switched on for more than one picture even if the interval attribute
		// was false. startTimer sets timerIsStart, so later loads do not start another timer.
		if( !timerIsStart && pictureSrcList.size()>1){
			isInterval_ = true;
			startTimer();
			
		}

	}
	/**
	 * 获取当前选中的页面
	 * 
	 * @return  x 当前选中的页面
	 */
	public int getxAbsolute(){
		// Wraps selectedIndex_ into the range 0 to length-1. Example: with 3 pictures and
		// selectedIndex_ -4, -4 % 3 is -1, so x = -4 + 3*(4/3 + 1) = -4 + 6 = 2.
		int x = selectedIndex_ % drawableSrc.length;
		if (x < 0)  x = selectedIndex_ + drawableSrc.length * (Math.abs(selectedIndex_) / drawableSrc.length + 1);
		return x;
	}
	/**
	 * Becomes true as soon as one description is not equal to the empty literal; a null
	 * description also counts as text. The result decides whether markers are centred or
	 * right-aligned.
	 */
	public void checkIsHasDescribeText(){
		isHasDescribeText_ = false;
		for(int i = 0 ;i<drawableDes.length;i++){
			if(!(("").equals(drawableDes[i]))){
				isHasDescribeText_ = true;
				break;
			}
		}
	}
	/**
	 * 绘制控件。
	 * 
	 * @param g
	 *            Graphic对象
	 * @param alloc
	 *            绘制区域
	 * @param context
	 *            Context对象
	 * @param drawEvent
	 *            绘制触发事件
	 */
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context,
			EventObj.DrawViewEvent drawEvent) {
		// initViewCSS must run before describeFont_ is read below, because the font is only
		// created there. setPictureViewSrc clears isInitial_ when a download starts, so CSS is
		// read again on a later paint.
		if (!isInitial_) {
			initViewCSS();
			isInitial_ = true;
		}
		viewRc.copy(alloc);
		
		if (viewRc.width_ > 0 && viewRc.height_ > 0)
			
			g.drawRect(viewRc, background_color, 0, 1.0, Paint.Style.FILL);
		
		// When there are neither child elements nor loaded sources, only the background is drawn.
		if(pElement_.getElementCount() != 0 || pictureSrcList.size()!=0){
			// With exactly one picture, auto-rotation and animation are switched off.
			if(pElement_.getElementCount() == 1 && pictureSrcList.size() == 1){
				isInterval_=false;
				stopScroll = true;	  
			}

			// Height of the description strip: the font size plus 10dp above and below, or the
			// marker size plus the same padding when markers are larger. Example: at density 1, a
			// 20px font with 6px markers gives 40px.
			int maxHeightD = describeFont_.size_ + Utils.changeDipToPx(10) * 2;
			if(markSize_ > describeFont_.size_){				
				maxHeightD = markSize_+ Utils.changeDipToPx(10) * 2;
			}
			// Non-looping branch: neighbours exist only inside the array, and a slide stops at
			// either end.
			if(!isLoop){
				// The arrays are refilled from the lists on every paint, so data from loadData or
				// setParent shows on the next paint.
				processImageDrawable(); 
				processDescription();
				processHref();
				processTarget();
				checkIsHasDescribeText();
				if (defaultImage == null) {
					Resources res = context.getResources();
					defaultImage = res.getDrawable(R.drawable.exmobi_blank);
				}				
				for(int i = 0 ;i<pElement_.getElementCount();i++){
					if(drawableSrc[i] == null)
						drawableSrc[i] = defaultImage;
				}
				// With center_crop, each slot is replaced by a copy cropped to the view's aspect
				// ratio. This repeats on every paint because the slots were just refilled.
				if(("center_crop").equals(scaleType)){
					for(int i = 0 ;i<pElement_.getElementCount();i++){
						drawableSrc[i] = resizeBitmapByCenterCrop(drawableSrc[i], viewWidth_, viewHeight_ );
					}
				}
				//设置裁剪区域
				Rect_ oldClip = g.getClipBounds();
				// 原裁剪区与控件区域相交的区域，用于剪裁图片			
				Rect_ tempR = Rect_.Intersect(oldClip, alloc);
				//保存画布状态
				int restoreTo = g.getCanvas().save();
				g.setClip(tempR, getPage());
				Drawable drawableImageOne = drawableSrc[selectedIndex_];
				Drawable drawableImageLeft=null;
				Drawable drawableImageRight =null;
				// A neighbour is looked up only when its index lies inside the array; otherwise it
				// stays null and is not drawn.
				if(selectedIndex_>0){
					drawableImageLeft = drawableSrc[selectedIndex_-1];
				}
				if(selectedIndex_<drawableSrc.length - 1){
					drawableImageRight = drawableSrc[selectedIndex_+1];
				}
					

				// Reaching an end while still moving outward cancels the motion: the offset goes
				// back to zero and the animation stops, so the first picture cannot slide past the
				// left edge and the last cannot slide past the right.
				if((selectedIndex_ == 0 )&& moveLeft){
					scrollPosX_ = 0;
					stopScroll = true;
					moveLeft = false;
					isQuickMove_ = false;
				}else if((selectedIndex_ == drawableSrc.length - 1 )&& moveRight){
					scrollPosX_ = 0;
					stopScroll = true;
					moveRight = false;
					isQuickMove_ = false;
				}else{
					stopScroll = false;
				}
				
				//将正在展示的图片区域进行偏移
				Rect_ alloc1 = new Rect_(alloc);
				// The current picture is shifted by the drag or animation offset. Neighbours sit
				// one full width to its left and right, so a negative offset brings in the right
				// neighbour.
				alloc1.x_ = alloc1.x_ +scrollPosX_;
				g.drawImageInfo(drawableImageOne, g.getCanvas(),alloc1, this);
				Rect_ textRectBack1 = new Rect_();
				Rect_ textRectBack2 = new Rect_();
				Rect_ textRectBack3 = new Rect_();
			

				textRectBack1.width_ = alloc1.width_ ; 
				textRectBack1.height_ = maxHeightD;
				textRectBack1.x_ = alloc1.x_;
				textRectBack1.y_ =  alloc1.y_+ alloc1.height_ - maxHeightD;//图片高度减去文字高度
				//绘制文字背景
				g.drawOpacityRoundRect(textRectBack1, description_background_color, 0,0,description_background_opacity,
						Paint.Style.FILL);
				Rect_ textRect1 = new Rect_();
				textRect1.width_ = alloc1.width_ ; 
				textRect1.height_ = maxHeightD;
				// Text is placed at the offset plus 4dp of padding and marginLeft_. Only the
				// centre picture's description is drawn; the neighbours get the dark strip without
				// text.
				textRect1.x_ = textRect1.x_  +scrollPosX_+ Utils.changeDipToPx(4) + marginLeft_;
				textRect1.y_ =  alloc1.y_+ alloc1.height_ - maxHeightD;//图片高度减去文字高度
				//绘制文字
				g.drawString(drawableDes[selectedIndex_], description_color, textRect1, 0,50, describeFont_, -1);
		
				if(drawableImageLeft!= null&&selectedIndex_!=0){
					Rect_ alloc2 = new Rect_(alloc1);				
					alloc2.x_ = alloc2.x_ - alloc1.width_;
					g.drawImageInfo(drawableImageLeft, g.getCanvas(),alloc2, this);
					textRectBack2.width_ = alloc2.width_ ; 
					textRectBack2.height_ = maxHeightD;
					textRectBack2.x_ =alloc2.x_;
					textRectBack2.y_ =  alloc2.y_+ alloc2.height_- maxHeightD;
					g.drawOpacityRoundRect(textRectBack2, description_background_color, 0,0,description_background_opacity,
							Paint.Style.FILL);
					
					
				}
				if(drawableImageRight!=null&&selectedIndex_!=drawableSrc.length - 1){
					Rect_ alloc3 = new Rect_(alloc1);
					alloc3.x_ =alloc3.x_ + alloc1.width_;
					g.drawImageInfo(drawableImageRight, g.getCanvas(),alloc3, this);
					textRectBack3.width_ = alloc3.width_ ; 
					textRectBack3.height_ = maxHeightD;
					textRectBack3.x_ =alloc3.x_;
					textRectBack3.y_ =  alloc3.y_+ alloc3.height_- maxHeightD;
					g.drawOpacityRoundRect(textRectBack3, description_background_color, 0,0,description_background_opacity,
							Paint.Style.FILL);
				}
				// Markers are centred horizontally when no picture has a description; otherwise
				// they are right-aligned with a 10dp inset to share the strip. Example: 5 markers
				// of 6px with 8px gaps span 5*6 + 4*8 = 62px, so centred they start at x + (width
				// - 62) / 2.
				if (isMark_ && drawableSrc.length > 0) {
					int maxHeight = describeFont_.size_+Utils.changeDipToPx(4) * 2;
					int x2 = alloc.x_+ (alloc.width_ - (drawableSrc.length * markSize_ + (drawableSrc.length - 1)* markDis_)) / 2;
					int y2 = alloc.y_ + alloc.height_ - Utils.changeDipToPx(10)	- markSize_;
					if(isHasDescribeText_){						
						x2 = alloc.x_ + alloc.width_ - (drawableSrc.length * markSize_ + (drawableSrc.length - 1)* markDis_)
								- Utils.changeDipToPx(10);
						// When the font is taller than a marker, the marker is vertically centred
						// in a band of font size plus 4dp on each side.
						if(describeFont_.size_>markSize_ )
							y2 = alloc.y_ + alloc.height_ -(maxHeight-markSize_)/2- markSize_;
					}
					for (int i = 0; i < drawableSrc.length; i++) {
							Rect_ rect = new Rect_();
							rect.width_ = markSize_;
							rect.height_ = markSize_;
							rect.x_ = x2;
							rect.y_ = y2;
							if(markType_==MARKCIRCLE){
								// The highlighted marker uses the wrapped index from getxAbsolute,
								// so it also matches in loop mode.
								if (getxAbsolute() == i) {
									g.drawOpacityRoundRect(rect, mark_current_color, markSize_, 1,
											mark_current_opacity,Paint.Style.FILL);
								} else {
									g.drawOpacityRoundRect(rect, mark_color, markSize_, 1,
											mark_opacity,Paint.Style.FILL);
								}
							}else{
							if (getxAbsolute() == i) {
								g.drawOpacityRoundRect(rect, mark_current_color, 0, 1,
										mark_current_opacity,Paint.Style.FILL);
							} else {
								g.drawOpacityRoundRect(rect, mark_color, 0, 1,
										mark_opacity,Paint.Style.FILL);
							}
							}
							x2 += (markDis_ + markSize_);
							
					}
				}
				
				// Clip and canvas are restored before the animation check, so the next paint
				// starts from the caller's state.
				g.restoreClip(oldClip, getPage());
				//恢复快照
				g.getCanvas().restoreToCount(restoreTo);	
							
				
				// Any offset left over once the pen is lifted restarts the animation, for example
				// after a release that left scrollPosX_ part of the way across.
				if( (scrollPosX_ !=0  && !penDown_ && !penMove_)){
					stopScroll = false;
				}
				
				// This starts or continues the animation loop: paint posts to handler_, the
				// handler runs onSlidingThread, which calls invalidate,
				// which paints again. The loop ends once scrollPosX_ returns to 0.
				if(!stopScroll && scrollPosX_ !=0 && handler_!=null && !penDown_ && !penMove_){
					Message msg = new Message();
					handler_.sendMessage(msg);
					
				}
				
				
			}else{
				// Looping branch: indices wrap, so the left neighbour of the first picture is the
				// last one and the reverse.
				processImageDrawable(); 
				processDescription();
				processHref();
				processTarget();
				checkIsHasDescribeText();
				if (defaultImage == null) {
					Resources res = context.getResources();
					defaultImage = res.getDrawable(R.drawable.exmobi_blank);
				}				
				for(int i = 0 ;i<pElement_.getElementCount();i++){
					if(drawableSrc[i] == null)
						drawableSrc[i] = defaultImage;
				}
				if(("center_crop").equals(scaleType)){
					for(int i = 0 ;i<pElement_.getElementCount();i++){
						drawableSrc[i] = resizeBitmapByCenterCrop(drawableSrc[i], viewWidth_, viewHeight_ );
					}
				}
				//设置裁剪区域
				Rect_ oldClip = g.getClipBounds();
				// 原裁剪区与控件区域相交的区域，用于剪裁图片			
				Rect_ tempR = Rect_.Intersect(oldClip, alloc);
				//保存画布状态
				int restoreTo = g.getCanvas().save();
				g.setClip(tempR, getPage());
				// Example with 3 pictures and selectedIndex_ -1: x wraps to 2, the left index -2
				// wraps to -2 + 3*(2/3 + 1) = 1, and the right index is 0.
				int x = selectedIndex_ % drawableSrc.length;
				if (x < 0)  x = selectedIndex_ + drawableSrc.length * (Math.abs(selectedIndex_) / drawableSrc.length + 1);//负数下标处理。
				Drawable drawableImageOne = drawableSrc[x];
				String drawableImageOneDes = drawableDes[x];
				int xLeft = (selectedIndex_ - 1) % drawableSrc.length;
				if (xLeft < 0)  xLeft = (selectedIndex_-1) + drawableSrc.length * (Math.abs(selectedIndex_-1) / drawableSrc.length + 1);//负数下标处理。
				Drawable drawableImageLeft= drawableSrc[xLeft];
				int xRight = (selectedIndex_ + 1) % drawableSrc.length;
				if (xRight < 0)  xRight = (selectedIndex_+1) + drawableSrc.length * (Math.abs(selectedIndex_+1) / drawableSrc.length + 1);//负数下标处理。
				Drawable drawableImageRight =drawableSrc[xRight];
				//将正在展示的图片区域进行偏移
				int padding =Utils.changeDipToPx(4);
				Rect_ alloc1 = new Rect_(alloc);

				alloc1.x_ = alloc1.x_ +scrollPosX_;
				g.drawImageInfo(drawableImageOne, g.getCanvas(),alloc1, this);
				Rect_ textRectBack1 = new Rect_();
				Rect_ textRectBack2 = new Rect_();
				Rect_ textRectBack3 = new Rect_();
				//绘制文字背景

				textRectBack1.width_ = alloc1.width_ ; 
				textRectBack1.height_ = maxHeightD;
				textRectBack1.x_ = alloc1.x_;
				textRectBack1.y_ =  alloc1.y_+ alloc1.height_ - maxHeightD;//图片高度减去文字高度
				g.drawOpacityRoundRect(textRectBack1, description_background_color, 0,0,description_background_opacity,
						Paint.Style.FILL);
				Rect_ textRect1 = new Rect_();
				textRect1.width_ = alloc1.width_ ; 
				textRect1.height_ = maxHeightD;
				
				textRect1.x_ = textRect1.x_  +scrollPosX_+ padding + marginLeft_;
				textRect1.y_ =  alloc1.y_+ alloc1.height_ - maxHeightD;//图片高度减去文字高度
				//绘制文字
				g.drawString(drawableImageOneDes, description_color, textRect1, 0,50, describeFont_, -1);

				// Both neighbours are always drawn in this branch; with a single picture, all
				// three positions show the same image.
				Rect_ alloc2 = new Rect_(alloc1);			
				alloc2.x_ =alloc2.x_ - alloc1.width_;			
				g.drawImageInfo(drawableImageLeft, g.getCanvas(),alloc2, this);		
				textRectBack2.width_ = alloc2.width_ ; 
				textRectBack2.height_ = maxHeightD;

				textRectBack2.x_ =alloc2.x_;
				textRectBack2.y_ =  alloc2.y_+ alloc2.height_- maxHeightD;

				g.drawOpacityRoundRect(textRectBack2, description_background_color, 0,0,description_background_opacity,
						Paint.Style.FILL);
				
				Rect_ alloc3 = new Rect_(alloc1);
				alloc3.x_ =alloc3.x_ + alloc1.width_;				
				g.drawImageInfo(drawableImageRight, g.getCanvas(),alloc3, this);
				textRectBack3.width_ = alloc3.width_ ; 
				textRectBack3.height_ = maxHeightD;
				textRectBack3.x_ =alloc3.x_;
				textRectBack3.y_ =  alloc3.y_+ alloc3.height_- maxHeightD;

				g.drawOpacityRoundRect(textRectBack3, description_background_color, 0,0,description_background_opacity,
						Paint.Style.FILL);
				if (isMark_ && drawableSrc.length > 0) {
					int x2 = alloc.x_+ (alloc.width_ - (drawableSrc.length * markSize_ + (drawableSrc.length - 1)* markDis_)) / 2;					
					// Markers here are vertically centred in the description strip whatever the
					// font size.
					int y2 = alloc.y_ + alloc.height_ - maxHeightD + (maxHeightD-markSize_)/2;
					if(isHasDescribeText_){						
						x2 = alloc.x_ + alloc.width_ - (drawableSrc.length * markSize_ + (drawableSrc.length - 1)* markDis_)
								- Utils.changeDipToPx(10);
					}
					for (int i = 0; i < drawableSrc.length; i++) {
							Rect_ rect = new Rect_();
							rect.width_ = markSize_;
							rect.height_ = markSize_;
							rect.x_ = x2;
							rect.y_ = y2;
					    if(markType_==MARKCIRCLE){
							if (getxAbsolute() == i) {
								g.drawOpacityRoundRect(rect, mark_current_color, markSize_, 1,
										mark_current_opacity,Paint.Style.FILL);
							} else {
								g.drawOpacityRoundRect(rect, mark_color, markSize_, 1,
										mark_opacity,Paint.Style.FILL);
							}
						}else{
						
						if (getxAbsolute() == i) {
							g.drawOpacityRoundRect(rect, mark_current_color, 0, 1,
									mark_current_opacity,Paint.Style.FILL);
						} else {
							g.drawOpacityRoundRect(rect, mark_color, 0, 1,
									mark_opacity,Paint.Style.FILL);
						}
							}
							x2 += (markDis_ + markSize_);
						}
					}
						g.restoreClip(oldClip, getPage());
						//恢复快照
						g.getCanvas().restoreToCount(restoreTo);       
          if((scrollPosX_ !=0  && !penDown_ && !penMove_) ){
            stopScroll = false;
          }						
						
            // Unlike the non-looping branch, this check does not test penMove_; only a held pen
            // stops the message.
            if(!stopScroll && scrollPosX_ !=0 && handler_!=null && !penDown_){
							Message msg = new Message();
							handler_.sendMessage(msg);							
						}

        }
    }
	     
	}
     /**
     * 得到当前轮播哪张图片被选中
     * 
     * @return 内容页索引
     */
    public int getRealSelectIndex(int selectIndex){
		// Wraps selectedIndex_ into the range 0 to length-1 with the same arithmetic as
		// getxAbsolute. Callers store the result back so the index stays in range after a slide or
		// a tap.
		int x = selectedIndex_ % drawableSrc.length;
		if (x < 0)  x = selectedIndex_ + drawableSrc.length * (Math.abs(selectedIndex_) / drawableSrc.length + 1);
		return x;
    }
    /**
     * Picks the new index from the distance between the pen-down x and the given x. Moving left by
     * at least a third of the width, or a quick flick, goes forward one picture; moving right goes
     * back one. Example: width 300, down at 250, now at 140, gives dis 110 ≥ 100, which goes
     * forward unless on the last picture. The result stays inside the array, and -1 is returned
     * unchanged.
     */
    public int getSelectedItemIndex(int x, int y){
            if (selectedIndex_ == -1) return selectedIndex_;
            
      	  	int dis = lastPenDown_.x_ - x;
      	  	int movedis = Math.abs(dis);
      	  	/* 计算手指当前滑动距离，distance */
      		if (dis >= 0) {//向右切换

      			/* 判断distance 是不是大于控件宽度 3分之1 或者通过快速滑动 */
    				if (movedis >= viewRc.width_ / 3 || isQuickMove_){
    					//设置选中为当前选中的下标+1，切换到下一个图片
    					int index = selectedIndex_ + 1;
    					if (index < drawableSrc.length ){
    						selectedIndex_ = index;
    					}
    				}

        			} else {//向左切换

        				if (movedis >= viewRc.width_ / 3 || isQuickMove_){
        					//设置选中为当前选中的下标-1，切换到上一个图片
        					int index = selectedIndex_ - 1;
        					if (index >= 0  ){
        						selectedIndex_ = index;
        					}
        				}

        			} 	
      		return selectedIndex_;
            
    }
    /**
     * 处理横向滚动事件
     * 
     * @param event
     * @return 是否处理此事件
     */
    @Override
 	public boolean handleScroll_XEvent(ScrollEvent_X event) {
   	
         boolean moveRight;
 		// Claims horizontal scrolling only while the pen is down and the gesture is not pushing
 		// past the first picture (finger moving right) or the last (finger moving left). At those
 		// ends it returns false so an outer scroll container can take the event; isLoop is not
 		// checked.
 		if((event.x_ - lastPenDown_.x_) > 0){
 			moveRight = true;
 		}else{
 			moveRight = false;
 		}
 		boolean moveLeft;
 		if((event.x_ - lastPenDown_.x_) < 0){
 			moveLeft = true;
 		}else{
 			moveLeft = false;
 		}

 		if((moveRight && selectedIndex_ == 0) || (moveLeft && selectedIndex_ == drawableSrc.length - 1) ){
 			return false;
 		}else{
 			return penDown_;
 		}
 	}
	@Override
	public boolean handleScreenScrollEvent(ScreenScrollEvent event) {
		// Screen scroll events are never consumed by this view.
		return false;
	}
    /**
     * 处理长点击事件
     * 
     * @param event
     * @return 是否处理
     */
    @Override
    public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {

        // Long presses are not consumed.
        return false;
    }
    /**
     * 处理笔抬起事件
     * 
     * @param event
     * @return 是否处理此事件
     */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {

		// penDown_ is cleared first so that paint and onSlidingThread can animate. A release with
		// no move since pen down is passed on, and so is one during a running slide, unless
		// auto-rotation is on.
		penDown_ = false;
		if(!isMove || (isSliding && !isInterval_) ){
			return false;
		}
		
	    // Without looping, a release at an end while pulling outward is left to the outer
	    // container.
	    if(!isLoop){
	    	if(((moveRight && selectedIndex_ == drawableSrc.length - 1) || (moveLeft && selectedIndex_ == 0))){
				//在最左和最右滑动时不处理，让外层ScrollView接收事件
				return false;
			}
	    }
	    
		scrollPosX_ = event.x_ - lastPenDown_.x_;
		scrollPosy_ = event.y_ - lastPenDown_.y_;
				
		// A mostly vertical gesture drops the horizontal offset and passes the event upward.
		if(Math.abs(scrollPosy_) > Math.abs(scrollPosX_)){//触发view往下滑动事件
			scrollPosX_ = 0;
			invalidate();
			
			isQuickMove_ = false;
			return false;//上下移动,切换到上级进行处理

		} else{
			isMove = false;
    	penDown_ = false;
    	event.viewClick.upClickView = this;
   
    	penUpTime_ = System.currentTimeMillis();
    	
		penUp = true;
		penMove_ = false;

    	// A release within 10dp of the pen-down point on both axes counts as a tap: the offset is
    	// reset, the index is wrapped, and if the current picture has a link, clickRec becomes
    	// ONCLICK for performViewClick.
    	if((Math.abs(scrollPosX_) < Utils.changeDipToPx(10)
    			&& Math.abs(scrollPosy_) <Utils.changeDipToPx(10))){//判断是否点击事件
			scrollPosX_ = 0 ;
			invalidate();
			String listHref =null;
			selectedIndex_ = getRealSelectIndex(selectedIndex_);
			
			String href =drawableHref[selectedIndex_];
			if(href!=null&&href.length()>0){
				listHref =href;
			}
			if (listHref != null) {
				String onClick = getUrlPath(listHref);
				if (onClick != null) {
					clickRec = ImgView.ClickRec.ONCLICK;
				}
			}
    	}else {//一般滑动事件
   			
           clickRec = ImgView.ClickRec.BODYMOVE;
    	}
    	// A quick flick is more than 10dp horizontally within 250ms of pen down. It makes
    	// onSlidingThread finish the slide even when the drag was shorter than a third of the
    	// width.
    	long durTime = penUpTime_ - penDownTime_;
    	int dx = event.x_ - lastPenDown_.x_;
    	if(Math.abs(dx)>Utils.changeDipToPx(10) && durTime<250){
    		isQuickMove_ = true;
    	}
    	stopScroll =false;
	    // Order matters: caculateMoveDistance sets scrollPos and distance from the final offset
	    // before movepage posts the first step that reads them.
	    caculateMoveDistance();//以最后滑出的距离为判断基准
    	movepage();
    	}
   
		return true;
		
	}
	/**
	 * 从CSS中获数据。
	 */
	public void initViewCSS() {
		// Defaults when CSS gives none: opacity 1.0 for the current marker and 0.4 for the others,
		// white markers and text, a black description background at half opacity, and scale type
		// fit. The scaleType read from attributes is replaced here. markSize_ and
		// description_font_size pass their current values as defaults, so the values already set
		// remain unless CSS overrides them.
		background_color = cssTable_.getBackgroundColor(0,false);
		mark_current_opacity = cssTable_.getMarkCurrentOpacity(1.0);
		mark_opacity = cssTable_.getMarkOpacity(0.4f);		
		mark_current_color = cssTable_.getMarkCurrentColor(UIbase.COLOR_White);
		mark_color = cssTable_.getMarkColor(UIbase.COLOR_White);
		//描述背景颜色
		description_background_color = cssTable_.getDescriptionBackGroundColor(UIbase.COLOR_Black);
		//描述背景透明度
		description_background_opacity = cssTable_.getDescriptionBackGroundOpacity(0.5f);
		description_font_size =  cssTable_.getDescriptionFontSize(description_font_size,isNewApp());
		description_color =cssTable_.getDescriptionColor(UIbase.COLOR_White);
		describeFont_ =  new Font(8, description_font_size);
		
		scaleType = cssTable_.getScaleType("fit");
		markSize_ = cssTable_.getMarkSize(markSize_);
	}			
	/**
	 * 加载皮肤样式
	 */
	private void loadSkinStyle() {
		// Looks up the control skin by tag id, app id and class attribute. Only markSize_ is taken
		// from it, with the current size as the default.
		HtmlPage page = getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String className = getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid, page.appid_, className);
		if(info!=null){
			markSize_ = info.cssTable.getMarkSize(markSize_);
		}
	}
	
	/**
     * 笔移动事件出发调用的函数
     * 
     * @param event
     *            移动事件
     * @return 是否处理此次动作
     */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		//数据源不为空
		if (!(pElement_.getElementCount() == 0 && pictureSrcList.size() == 0)){
			//笔已按下，并且不处于自动滑动过程中（或处于自动轮播）
			if ((penDown_) && (!isSliding||isInterval_)){
				// Runs only after pen down and while no slide animation is running, unless
				// auto-rotation is on. Offsets are measured from the pen-down point, not from the
				// previous move.
				lastPenMove_.x_ = event.x_;
				lastPenMove_.y_ = event.y_;

				scrollPosX_ = lastPenMove_.x_- lastPenDown_.x_;//滑动距离绘制用。
				scrollPosy_ = lastPenMove_.y_- lastPenDown_.y_;//触屏距离绘制用。

				// When the vertical offset is larger, the view stops tracking and the parent gets
				// the event.
				if(Math.abs(scrollPosy_) > Math.abs(scrollPosX_)){//触发view往下滑动事件
					scrollPosX_ = 0;
					invalidate();
					stopScroll = false;
					isQuickMove_ = false;
					return false;//上下移动,切换到上级进行处理 (例如list多图轮播展示，则list直接接收事件可响应滑动)

				}else{
					Log.i("scrollPosX_",""+scrollPosX_);
						isMove = true;
						// A positive offset (finger moving right) brings in the left neighbour, so
						// it sets moveLeft; a negative one sets moveRight.
						moveLeft = (scrollPosX_ >= 0);
						moveRight = (scrollPosX_ < 0);
						penMove_ = true;
						//不循环时，第一张和最后一张不能再向外滑动
						if((moveRight && selectedIndex_ == drawableSrc.length - 1 && !isLoop)
							||	 (moveLeft && selectedIndex_ == 0 && !isLoop)){
							return false;//没有移动效果,移交给上层进行处理
						}else{
							// stopScroll keeps paint from animating while the finger still drags;
							// paint only follows scrollPosX_.
							stopScroll = true;
							invalidate();
							return true;
						}
				}						

			}else {
				return false;
			}
		}
		return false;
	}	

    /**
     * 笔按下事件
     * 
     * @param event
     *            按下事件对象
     * @return 是否处理此事件
     */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// Presses are ignored when there is no data, when both the child count and the source list
		// are exactly one, or while a slide is animating.
		if (!(pElement_.getElementCount() == 0 && pictureSrcList.size() == 0)){
			if( !(pElement_.getElementCount() == 1 && pictureSrcList.size() == 1)){					
				if(!isSliding){
					// Frames goes back to the ordinary count so a finger-driven slide runs faster
					// than a timer slide.
					Frames = ScrollpictureView.FramesOrdinary;
					event.viewClick.downClickView =this;
			    	lastPenDown_.x_ = event.x_;
			    	lastPenDown_.y_ = event.y_;


			    	// handlePendown runs only for presses inside the rectangle from the last
			    	// paint.
			    	if(viewRc.contains(lastPenDown_.x_, lastPenDown_.y_)){
			    		penDown_ = true;
			    		handlePendown();
			    	}
					isMove = true;
					isQuickMove_ =false;

					stopScroll = true;
					moveLeft = false;
					moveRight = false;
					penDown_ = true;
					// penDownTime_ feeds the 250ms quick-flick test at pen up.
					penDownTime_ = System.currentTimeMillis();

					lastPenMove_.x_ = event.x_;
					lastPenMove_.y_ = event.y_;
					return true;
				}else{
					return false;
				}
					
	       }
		}
		return false;
	}
	/**
	 * 执行回调
	 */
	public void onCallBack(){
		// Passes {"index": selectedIndex_} as a native JSON object to the JavaScript function
		// named by the scroll attribute. Nothing is called when that attribute is empty or the
		// page has no script engine. onSlidingThread calls this once when a slide finishes and
		// once when a rollback finishes.
		HtmlPage page = getPage();
		JSONObject date = new JSONObject();
		try {
			date.put("index", selectedIndex_);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		if (onScrollStr != null && onScrollStr.length() > 0) {
			JScript pScript = page.getJS();
			if (pScript != null) {
				NativeJson object = new NativeJson(date.toString());
				// 调用回调js代码
				pScript.callJSFunction(onScrollStr, new Object[] { object });
			}
		} else {
			// 是js字符串，则直接执行
			if (onScrollStr != null && onScrollStr.length() > 0) {
				page.js_.parseScript(onScrollStr + "", false);
			}
		}

	}
    /**
     * 网络图片请求
     * 
     * @param imgUrl
     *            图片url
     */
    private void processNetImage(String imgUrl) {
            // Local schemes are not requested here. directurl sources lose their 10-character
            // prefix and go through the direct-connection manager. All others become a background
            // image request whose reply is sent back to this view, with mark set to imgUrl, and
            // ends in setImageBody.
            if (imgUrl.startsWith("res:") || imgUrl.startsWith("sys:") || imgUrl.startsWith("file:")) {
                // 接口处不处理本地图片
            	
                return;
            }else if(imgUrl.startsWith("directurl:")){
                 	
            	// The view is registered with the callback manager before each request is sent.
            	CallBackManager.getInstance().put(this);
            	String tempUrl = imgUrl.substring(10);
            	DirectConnectManager.Instance_.processDirectUrlReq(tempUrl, this,
                                                                   imgUrl, getPage(),
                                                                   107);
            } else { 
               
                HtmlPage page = getPage();
                final ConnentURLEvent request = new ConnentURLEvent(
                        page.appid_,
                        6);
                request.isPreview_ = false;
                request.isBackGroundReq_ = true;
                request.isNewWindow_ = false;
                request.htmlPage_ = page;
                request.htmlPageUniqueIdentifier_ = request.htmlPage_.uniqueIdentifier_;
                // 图片返回后回调本View
                request.ctrlView_ = this;
                request.mark = imgUrl;
                request.isGetImgReq_ = true;
                request.srcModule_ = 0;

                // Push identifier, channel id and charset are added to the post parameters only
                // when they are non-empty.
                request.postParam_.put("url", imgUrl);
                request.postParam_.put("appid", request.htmlPage_.appid_);
                if (request.htmlPage_ != null
                        && request.htmlPage_.pushidentifier_.length() > 0) {
                    request.postParam_.put("pushidentifier",
                            request.htmlPage_.pushidentifier_);
                }
                if (request.htmlPage_ != null
                        && request.htmlPage_.channelid_.length() > 0) {
                    request.postParam_
                            .put("channelid", request.htmlPage_.channelid_);
                }

                // 设置的编码方式
                if (page.charset_.length() > 0) {
                    request.postParam_.put("charset", page.charset_);
                }
                CallBackManager.getInstance().put(this);
                // The event is posted through openPageHander, so it is queued on that handler's
                // thread rather than sent during the current call.
                Utils.openPageHander.post(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.getInstance().postEvent(
                                1, request,
                                GaeaMain.getContext());
                    }
                });
                
            }
    }

	/**
	 * One message leads to one onSlidingThread step; later steps are requested by paint.
	 */
	private void sendAnimationMsg() {
				handler_.sendMessage(new Message());
	}		
    /**
     * 计算跳动距离
     * 
     */
	public void caculateMoveDistance(){
	    	
			 // Example: viewWidth_ 300 and scrollPosX_ -120 give scrollPos 120 ≥ 100, so distance
			 // is viewRc.width_ - 120 (180 at width 300), the rest of a full slide. A 60px drag
			 // gives distance 60, used to roll back.
			 scrollPos = Math.abs(scrollPosX_);
	    	
			if (scrollPos >= viewWidth_  / 3) {//大约1/3
				distance =viewRc.width_ -  ( scrollPos );
				
			}else{
				distance = (scrollPos );
				
			}
	    }    
    /**
     * 自动滑动线程方法
     */
	public void onSlidingThread() {
		// One animation step. Full-slide branches move finalDistance / Frames per step until the
		// offset reaches a full width, then change the index, zero the offset and run the
		// callback. Rollback branches move distance / 3 per step toward zero.
		if (drawableSrc == null || drawableSrc.length <= 0) return;

		finalDistance = viewWidth_;

		//在右侧切换,touch手指起来,自动播放
		if((moveRight && scrollPos >= viewWidth_  / 3 && !penDown_)||(moveRight && isQuickMove_)){								
			scrollPosX_ = scrollPosX_ - finalDistance / Frames;
			//判断整个view部分不在一屏上
			if(scrollPosX_> -(viewRc.width_)){
				stopScroll = false;
				isSliding = true;
				invalidate();
			}else{
				stopScroll = true;
				isSliding = false;
				// The index goes past the last picture only in loop mode; without looping it stays
				// on the last one. It is then wrapped into range.
				int index = selectedIndex_+1;
				//不循环时停在最后一张
				if(index >= drawableSrc.length && !isLoop){
					selectedIndex_ = drawableSrc.length-1;	
				}else{
					selectedIndex_ = index;
				}
				//恢复数据
				scrollPosX_ = 0;

				selectedIndex_ = getRealSelectIndex(selectedIndex_);

				onCallBack();

				invalidate();
			}
		}else if((moveLeft && scrollPos >= viewWidth_ / 3 && !penDown_)||(moveLeft && isQuickMove_)){								
			scrollPosX_ = scrollPosX_ + finalDistance / Frames;

			if(scrollPosX_ < viewRc.width_){
				stopScroll = false;
				isSliding = true;
				invalidate();
			}else{
				stopScroll = true;
				isSliding = false;
				int index = selectedIndex_ -1;
				if( index < 0 && !isLoop){
					selectedIndex_ = 0;
				}else{
					selectedIndex_ = index;
				}
				scrollPosX_ = 0;

				selectedIndex_ = getRealSelectIndex(selectedIndex_);

				onCallBack();

				invalidate();
			}								

			//滑动距离小于三分之一,自动回滚
		}else if((moveRight && scrollPosX_ <0 && scrollPos < viewWidth_ / 3)){
			// Example: scrollPosX_ -60 with distance 60 steps to -40, -20 and then 0, where the
			// rollback ends.
			scrollPosX_ = scrollPosX_ + distance/3;

			//判断整个view部分不再一屏上
			if(scrollPosX_ < 0){
				stopScroll = false;
				isSliding = true;
				invalidate();
			}else{
				stopScroll = true;
				isSliding =false;
				onCallBack();
				scrollPosX_ = 0;							
				invalidate();
			}
			//滑动距离小于三分之一,自动回滚
		}else if((moveLeft && scrollPosX_ >0 && scrollPos < viewWidth_ / 3)){
			scrollPosX_ = scrollPosX_ - distance/3;

			if(scrollPosX_ > 0){
				stopScroll = false;
				isSliding = true;
				invalidate();
			}else{
				stopScroll = true;
				isSliding =false;
				onCallBack();
				scrollPosX_ = 0;									
				invalidate();
			}
		}else{
			isSliding = false;
			//恢复数据
			scrollPosX_ = 0;
			invalidate();
		}
	}

    /**
     * Starts the slide only while the page is active, and not when a non-looping carousel is
     * pulled outward at an end.
     */
    public void movepage() {
        HtmlPage page = getPage();
        if(page.isPageactive){
	        	//选中页有效
	            if (selectedIndex_  != -1) {
	            	//不循环时，在第一张或最后一张向外滑动则不处理
	            	if (((!isLoop && moveRight && selectedIndex_  == drawableSrc.length - 1)||(!isLoop && moveLeft && selectedIndex_  == 0))){
	         
	            	}else{
		                if(selectedIndex_  < drawableSrc.length ){
		                	sendAnimationMsg();
		                }
	            	}
	            }
	            
        }

    }
    /**
     * Runs after pen up. ONCLICK opens the current picture's href with its target through the
     * page's link handling. BODYMOVE does nothing. EXECACTION calls execAction, which is empty in
     * this class. The method returns false in every case.
     */
    @Override
    public boolean performViewClick() {
    	handlePenup();
    	penDown_ = false;
		invalidate();		
		if(clickRec == ImgView.ClickRec.BODYMOVE){
			
		}else if(clickRec == ImgView.ClickRec.ONCLICK ){
			String listHref =null;

			String href =drawableHref[selectedIndex_];
			short target =drawableTarget[selectedIndex_];
			if(href!=null&&href.length()>0){
				listHref =href;
			}
			HtmlPage htmlpage = getPage();
			String onClick = listHref == null ? null : getUrlPath(listHref);
			if (onClick != null) {
				
				AttributeLink link = getOnClickLink(onClick,"","",target);
				link.directcharset_ = charset_;
				htmlpage.handleLinkOpen(link, this, false, htmlpage.context_);
			}
		}
		
		if(clickRec == ImgView.ClickRec.EXECACTION){
			//exec action
			this.execAction();
		}
		
		return false;
    }
	/**
	 * Empty hook reached from performViewClick for EXECACTION clicks.
	 */
	public void execAction() {		
	}

}
