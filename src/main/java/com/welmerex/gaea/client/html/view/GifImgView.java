/*
 * Displays an animated GIF inside an HTML page from a local or "sys:" path, a base64 data URI, or
 * a network URL whose bytes are written into an image cache directory. setSrc resolves the source
 * and measures it. paint then either starts the decoder and a DrawThread, or draws the current
 * frame. DrawThread cycles through the decoded frames, stores each in mGifBitmap and posts to
 * redrawHandler, which invalidates the page. Network sources are requested on the first paint, and
 * setImageBody writes the received bytes to the cache and sets isNetImgReady so the next paint
 * decodes that file. The view also acts as a link: pen or bound-key actions open gifHref with
 * gifTarget and stop the animation.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.gif.GifDecode;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifImgView extends View {
	public static final String tag = "GifImgView";
	
	public String gifHref;
	public short gifTarget;
	
	/**
	 * Current frame to draw; DrawThread writes it, paint reads it, and adjustLocalBounds resets
	 * it.
	 */
	private Bitmap mGifBitmap;
	/**
	 * Pixel size of the image itself, from a bounds-only decode or from the default image; setSize
	 * uses it to keep the aspect ratio.
	 */
	private int imgWidth, imgHeight;
	private Drawable defaultImage;

	private DrawThread  drawThread = null;
	private GifDecode gifDecoder = null;

	private boolean isLocalFile;
	private boolean isLocalFileExist;
	private boolean isNetImgReady;
	private boolean isErrorImag; 
	private boolean isonPause;
	/**
	 * A value of -1 (or anything <= 0) means no size is known yet, so getPreferredSpan and setSize
	 * fall back to the image size or a 30-unit default.
	 */
	private int imgViewWidth;
	private int imgViewHeight; //控件本身的宽和高
	private String imgUrl;
	private String imgSrc;
	public String defaultSrc;

	/**
	 * Reused on each paint so drawing a frame does not allocate a new Rect.
	 */
	private Rect drawRc;
	
	/**
	 * Created with the no-argument Handler constructor, so messages from DrawThread run on the
	 * thread that built this view, not on DrawThread. If the page is gone or inactive, the
	 * animation is stopped instead of redrawn. Otherwise the whole page is invalidated (rc null),
	 * unless the active page of the active window is an alert page.
	 */
	private final Handler redrawHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HtmlPage currentPage=getPage();
			if(currentPage==null || !currentPage.isPageactive)
			{
				stopDrawThread();
				return;
			}
			HtmlPage page=getPage();
			if(page==null || (page.isPageactive && !page.isStartAnimation))
			{
				View.invalidTime = System.currentTimeMillis();
				EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
				initEvent.rc=null;
				initEvent.page=page;
				
				// 弹出页面处于活动状态时不刷新
				WinManagerModule wmg = (WinManagerModule)EventManager.getInstance().getModule(0);
				if(wmg!=null && wmg.getActiveWindow()!=null && wmg.getActiveWindow().getActivePage()!=null
						&& wmg.getActiveWindow().getActivePage().isAlertPage_){					
				}
				else
					GaeaMain.getInstance().invalidate(initEvent);
			}
		}
	};

	// 是否开启缓存 
	public boolean cached = false;
	/**
	 * Set after paint has issued the network request once; setSrc clears it so a new URL is
	 * requested again.
	 */
	private boolean isRequest = false;

	/**
	 * Plays the animation: it waits for decoding, shows a single frame once, or loops over all
	 * frames until stopThread clears isRun.
	 */
	private class DrawThread extends Thread {
		private volatile boolean isRun = true;

		public DrawThread() {
		}

		public void stopThread() {
			isRun = false;
			interrupt();
			Log.i(tag, "stopThread(): Thread is stopped! ID = " + getId());
		}

		@Override
		public void run() {
			// Locks on the thread object itself, not on the view, so it does not block
			// stopDrawThread.
			synchronized (this) {
				// Kept in a local so the wait loop still works if setSrc or dispose clears the
				// field meanwhile; the field is checked again after the wait.
				GifDecode decoder = gifDecoder;
				if (decoder == null) {
					return;
				}
				
				// Blocks until the decoder finishes, polling every 500 ms. An interrupt or a stop
				// request here ends the thread.
				while ( isRun && !decoder.hasDecoded() ) {
					try {
						sleep( 500 );
					} catch (InterruptedException e) {
						Log.e(tag, "DrawThread.run(),InterruptedException: " + e.getMessage());
						return;
					}
				}
				if (!isRun || gifDecoder == null) {
					return;
				}
				
				int totalFrameCount = gifDecoder.getFrameCount();
				// No frames: the thread stops itself and the loop below is skipped because isRun
				// is now false.
				if ( totalFrameCount <= 0 ) {
					isRun = false;
					stopThread();
					Log.e(tag, "DrawThread.run():totalFrameCount is negative!");
				} else if (1 == totalFrameCount) {
					mGifBitmap = gifDecoder.getFrame(0);
					reDraw();
					isRun = false;
					stopThread();
				}
				
				while (isRun) {
					for ( int i=0; i<totalFrameCount; i++ ) {
						try 
						{
							// If gifDecoder is nulled by dispose or setSrc while looping, the
							// NullPointerException below ends this pass; after stopThread isRun is
							// false, so the outer loop exits too.
							mGifBitmap = gifDecoder.getFrame(i);
							if( null != mGifBitmap )
							{
								reDraw();
							}

							int delay = gifDecoder.getDelay(i);
							// Frame delays are floored at 150 ms: a 40 ms frame waits 150 ms,
							// while a 200 ms frame keeps 200 ms.
							if ( delay < 150) {
								delay = 150;
							}
							sleep( delay );
						} catch (InterruptedException e) {
							Log.e(tag, "DrawThread.run(),InterruptedException: " + e.getMessage());
							break;
						} catch (NullPointerException e) {
							Log.e(tag, "DrawThread.run(),NullPointerException: " + e.getMessage());
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Starts with no size (-1, -1), treats the source as local until setSrc decides, and reads the
	 * link attributes before a parent exists.
	 */
	public GifImgView(Element elem) {
		super(elem);
		style_ |= 1;
		
		isLocalFile  = true;
		isLocalFileExist = false;
		isNetImgReady = false;
		isErrorImag = false;
		isonPause = false;
		
		imgViewWidth = 0;
		imgViewHeight = 0;
		
		imgUrl = "";
		imgSrc = "";
		defaultSrc = "";
		
		drawRc = new Rect();
		size = new Size(-1,-1);
		
		cached = false;
		viewRc = new Rect_();
		isRequest = false;
		
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
		AttributeSet attr = getAttributes();

		gifHref = attr.getAttribute_Str(216,"");
		if (gifHref.length() == 0) {
			// Without an href, style_ is zeroed; setHref keeps the same rule, setting bit 1 only
			// when an href is present.
			style_ = 0;
		} 

		String target = attr.getAttribute_Str(234,"_blank");
		gifTarget = Utils.getTargetTypebyString(target);
	}
	
	/**
	 * Reads the element attributes once the view is attached.
	 */
	public void setParent(View parent, Context context)
	{
		super.setParent(parent, context);
		AttributeSet attr = getAttributes();
		isDisabled_ = attr.getAttribute_Bool(222, false);
		isReadOnly_ = attr.getAttribute_Bool(215, false);
		gifHref = attr.getAttribute_Str(216,"");
		//取href
		setHref(gifHref);
		String target = attr.getAttribute_Str(234,"_blank");
		//取target
		setTarget(target);
		
		String defSrc = attr.getAttribute_Str(407,"");
		// 默认图片地址
		defaultSrc = this.getUrlPath(defSrc);
		String _cached = attr.getAttribute_Str(640,"false");
		// Caching is enabled only by the string "true" in any letter case; any other value, or a
		// missing one, gives false.
		cached = "true".equalsIgnoreCase(_cached) ? true:false;
		
		// 取src
		imgSrc = attr.getAttribute_Str(253, "").trim();
		// isInit true keeps setSrc from firing a preference change during setup. setSrc also
		// resolves the URL through getPage(), so a page must be reachable here.
		setSrc(imgSrc, true);
		parseBaseAttribute();
		
		//加入到按键响应
		checkBindKey();
	}
	
	/**
	 * Description: 取图标高
	 * @return 图标高imgViewHeight
	 */
	public int getImgHeight() {
		return imgViewHeight;
	}

	/**
	 * Description: 设置图标的高
	 * @param imgHeight 图标的高imgHeight
	 */
	public void setImgHeight(int imgHeight) {
		this.imgViewHeight = imgHeight;
		EventObj.PreferenceChangedEvent prefE = new EventObj.PreferenceChangedEvent();
		prefE.changWidth = true;
		prefE.changHeight = true;
		this.preferenceChanged(prefE);
	}

	/**
	 * Description: 取图标的宽
	 * @return imgViewWidth 图标的宽imgViewWidth
	 */
	public int getImgWidth() {
		return imgViewWidth;
	}

	/**
	 * Description: 设置图标的宽
	 * @param imgWidth 图标的宽imgWidth
	 */
	public void setImgWidth(int imgWidth) {
		this.imgViewWidth = imgWidth;
		EventObj.PreferenceChangedEvent prefE = new EventObj.PreferenceChangedEvent();
		prefE.changWidth = true;
		prefE.changHeight = true;
		this.preferenceChanged(prefE);
	}
	
	/**
	 * Description: 取View的id属性
	 * @return id_ id属性
	 */
	public String getID() {
		return id_;
	}

	/**
	 * Description: 设置View的id属性
	 * @param idValue  id属性idValue
	 * @return void
	 */
	public void setID(String idValue) {
		id_ = idValue;
		AttributeSet attr = getAttributes();
		// Mirrored into the element attributes so the stored attribute matches the field.
		attr.setAttribute(228, id_);
		invalidate();
	}

	/**
	 * Description: 取View的name属性
	 * @return name_ name属性
	 */
	public String getName() {
		return name_;
	}
	
	/**
	 * Description: 设置View的name属性
	 * @param nameValue name属性
	 * @return void
	 */
	public void setName(String nameValue) {
		name_ = nameValue;
		AttributeSet attr = getAttributes();
		attr.setAttribute(200, name_);
		invalidate();
	}
	
	/**
	 * Description: 取图片的源
	 * @return imgUrl 图片的源imgUrl
	 */
	public String getSrc() {
		return imgUrl;
	}

	/**
	 * Description: 根据URL得到图片，并对边界处理
	 * @param url 图片的源url 
	 * @param isInit 初始化控制imgViewWidth\imgViewHeight值
	 * @return void 
	 */
	public void setSrc(String url, boolean isInit) {
		stopDrawThread();
		if (null != gifDecoder) {
			gifDecoder.destroy();
			gifDecoder = null;
		}
		isNetImgReady = false;
		// Data URI: the text after "base64," is decoded and handed straight to setImageBody.
		// setImageBody writes it to the cache and points imgUrl at that file, so paint's local
		// branch later decodes it from there.
		if(url != null && url.startsWith("data:image"))
		{
			isLocalFileExist = true;
			isLocalFile = true;
			int pos = url.indexOf("base64,");
			pos = pos + "base64,".length();
			String code = url.substring(pos);
			byte[] data = Utils.base64DecodeBytes(code);
			setImageBody(data, -1, -1, "");
		}
		else
		{
			imgSrc = url;
			this.getAttributes().setAttribute(253, imgSrc);
			imgUrl = Utils.getUrlPath(getPage().appid_, imgSrc, getPage().pageLocation_, getPage().pushidentifier_, getPage().pWindow_);
			isLocalFile = Utils.isLocalUlr(imgUrl);
			// CSS width is resolved against the screen width and CSS height against 0;
			// non-positive results become -1, meaning unset.
			imgViewWidth = this.cssTable_.getStyleWidth(Global.getGlobal().getScreenWidth(), -1);
			if( imgViewWidth <= 0 ) 
			{
				imgViewWidth = -1;
			}
			
			imgViewHeight = this.cssTable_.getStyleHeight(0, -1);
			if (imgViewHeight <= 0) {
				imgViewHeight = -1;
			}
	
			if (isLocalFile) {
				// 本地gif文件或者gif文件缓存
	
				if (imgUrl.startsWith("sys:")) {
					isLocalFileExist = true;
				} else {
					File localFile = new File(imgUrl);
					isLocalFileExist = localFile.exists();
				}
	
				if (isLocalFileExist) {
					adjustLocalBounds(imgUrl);
				}
				// After setup, a new local source may change the intrinsic size, so layout is
				// asked to re-measure.
				if (!isInit) {
					EventObj.PreferenceChangedEvent prefE = new EventObj.PreferenceChangedEvent();
					prefE.changWidth = true;
					prefE.changHeight = true;
					this.preferenceChanged(prefE);
				}
	
			} else {
				// 网络图片或者网络缓存gif图片
				if (defaultSrc != null && defaultSrc.length() > 0) {
					adjustNetBounds(defaultSrc);
				}
	
				boolean isCached = FileUtils.isFileCached(imgUrl, EventObj.IMG_CACHEDIR);
				// 是否缓存
				if (isCached && cached) { 
					String tmpUrl = FileUtils.removeUrlType(this.imgUrl);
					String keyurl = Utils.md5(tmpUrl);
					imgUrl = new StringBuffer().append(EventObj.IMG_CACHEDIR).append(keyurl).toString();
					isLocalFile = true;
					isLocalFileExist = true;
					adjustLocalBounds(imgUrl);
				}
				// Clearing both flags makes the next paint send a new request if the source is
				// still remote.
				isRequest =false;
				isInitial_ = false;
			}
		} 
	}
	

	/**
	 * Description: 取默认gif图片
	 * @param Path gif图片路径Path
	 * @return void
	 */
	public void adjustNetBounds(String Path) {
		try {
			// Out of memory leaves defaultImage unchanged and only logs; sizes are taken only when
			// an image exists.
			defaultImage = ImageManager.getInstance().getCustomImage(Path,HtmlPage.getHtmlPageUID());
		} catch (OutOfMemoryError ex) {
			System.gc();
			Log.e(tag, "adjustBounds() " + ex.getMessage());
		}
		if(defaultImage != null){
			imgWidth = defaultImage.getIntrinsicWidth();
			imgHeight = defaultImage.getIntrinsicHeight();
		}
	}
	
	/**
	 * Description: 调整取本地gif图边界的宽高
	 * @param path gif图片路径path
	 * @return void
	 */
	public void adjustLocalBounds(String path) {
		try {
			InputStream inputStream = FileUtils.getFileInputStream(path,GaeaMain.context_); 
			BitmapFactory.Options opt=new BitmapFactory.Options();
			// With inJustDecodeBounds the call returns no bitmap, so mGifBitmap is cleared here
			// and only outWidth and outHeight are filled. Android sets them to -1 when the stream
			// cannot be decoded, and setSize treats that as an unknown size.
			opt.inJustDecodeBounds=true;		//设置该属性，对图片只做宽高的解码，节约内存
			
			mGifBitmap = BitmapFactory.decodeStream(inputStream, null, opt);
			//上方已经对宽高做了解析，下面从options对象中直接取出宽高即可
			imgWidth = opt.outWidth;
			imgHeight = opt.outHeight;
			inputStream.close();
		} catch (IOException e) {
			Log.e(tag, "adjustBounds(): " + e.getMessage());
		}
	}


	/**
	 * Description: 设置引用的链接
	 * @param uriString 引用的链接uriString
	 * @return void
	 */
	public void setHref(String uriString) {
		gifHref = (uriString == null) ? "" : uriString;
		
		if (gifHref.length() == 0) {
			style_ = 0;
		} else {
			style_ |= 1;
		}
		
		AttributeSet attr = getAttributes();
		attr.setAttribute(216, gifHref);
	}

	/**
	 * Description:设置链接跳转 
	 * @param targetValue 引用链接的程序执行方式targetValue
	 * @return void
	 */
	public void setTarget(String targetValue) {
		if(targetValue == null)
		{
			targetValue="_blank";
		}
		// The attribute stores the string rebuilt from the parsed gifTarget, not the raw argument;
		// null is treated as "_blank".
		gifTarget = Utils.getTargetTypebyString(targetValue);
		targetValue = Utils.getTargetType(gifTarget);
		AttributeSet attr = getAttributes();
		attr.setAttribute(234, targetValue);
	}

	/**
	 * Axis 0 is width and axis 1 is height; other axes give 0. With no known size the default
	 * image's size is used, else 30 screen-relative units.
	 */
	public int getPreferredSpan(int axis,Context ctx) {
		switch (axis) {
		case 0:
			return imgViewWidth <= 0 ? (defaultImage != null ? defaultImage.getIntrinsicWidth(): Utils.getScreenWidthNum(30)) : imgViewWidth;
		case 1:
			return imgViewHeight <= 0 ? (defaultImage != null ? defaultImage.getIntrinsicHeight(): Utils.getScreenHeightNum(30)) : imgViewHeight;
		}
		return 0;
	}

	public void clearStatus() {
		stopDrawThread();
	}
	
	/**
	 * Description: 取重绘Message对象
	 * @return void
	 */
	private void reDraw() {
		if (redrawHandler != null) {
			Message msg = redrawHandler.obtainMessage();
			redrawHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Description: 停止线程
	 * @return void
	 */
	public void stopDrawThread() {
		// Interrupting breaks a sleep in run(), and stopThread clears isRun so the loops exit; the
		// field is cleared so paint may start a fresh thread later.
		synchronized (this) {
			if (drawThread != null) {
				drawThread.interrupt();
				drawThread.stopThread();
				drawThread = null;
			}
		}
	}

	public void processDisplay() {
		stopDrawThread();
	}
	/**
	 * Three paths: a cache hit switches to the cached file; a "directurl:" prefix (10 characters,
	 * stripped) goes through DirectConnectManager; anything else posts a background image request
	 * with url, appid and any push id, channel id and charset. Both request paths register this
	 * view with CallBackManager first.
	 */
	private void processNetImage(){
		boolean isCached = FileUtils.isFileCached(imgUrl, EventObj.IMG_CACHEDIR);
		
		if (isCached && cached) {
			String tmpUrl = FileUtils.removeUrlType(this.imgUrl);
			String keyurl = Utils.md5(tmpUrl);
			imgUrl = new StringBuffer().append(EventObj.IMG_CACHEDIR).append(keyurl).toString();
			isLocalFile = true;//指向存储地址
			adjustLocalBounds(imgUrl);
		}  else if (imgUrl.startsWith("directurl:")) {
				// 直连地址请求
				CallBackManager.getInstance().put(this);
				String tempUrl = imgUrl.substring(10);
				
				DirectConnectManager.Instance_.processDirectUrlReq(tempUrl,this,"",getPage(),107); 
	    }else {
			final HtmlPage page = getPage();
			final  ConnentURLEvent request = new ConnentURLEvent(page.appid_, 6);
			request.isPreview_ = false;
			request.isBackGroundReq_ = true;
			request.isNewWindow_ = false;
			request.htmlPage_ = page;
			request.htmlPageUniqueIdentifier_ = request.htmlPage_.uniqueIdentifier_;
			request.ctrlView_ =this;
			request.isGetImgReq_ = true;
			request.srcModule_=0;
			request.postParam_.put("url", imgUrl);
			request.postParam_.put("appid", request.htmlPage_.appid_);
			
			if (request.htmlPage_ != null && request.htmlPage_.pushidentifier_.length()>0) {
				request.postParam_.put("pushidentifier",  request.htmlPage_.pushidentifier_);
			}
			
			if (request.htmlPage_ != null && request.htmlPage_.channelid_.length()>0) {
				request.postParam_.put("channelid",  request.htmlPage_.channelid_);
			}
			
			if(page.charset_.length() >0)
			{
				request.postParam_.put("charset", page.charset_);
			}

			CallBackManager.getInstance().put(this);

			// The request event is posted from Utils.openPageHander instead of being sent directly
			// from paint.
			Utils.openPageHander.post(new Runnable() {
				public void run() {
					EventManager.getInstance().postEvent(
							1, request, GaeaMain
									.getContext());
				}
			});
		} 
	}
	public void paint(final Graphic g, Rect_ alloc, Context ctx,EventObj.DrawViewEvent Event) {
		viewRc.copy(alloc);
		
		//当网络图片未初始化并且尚未请求时，发起请求 
		if(!isInitial_ && !isRequest){
			if(!isLocalFile){
				processNetImage();
				isRequest =true;
				isInitial_ =true;
			}
		}
		

		if (isLocalFile) {

			// 本地gif文件或者gif文件缓存
			if (isLocalFileExist) {

				// While no animation thread exists, paint only prepares decoding and starts the
				// thread; frames appear on later paints triggered by reDraw.
				if (drawThread == null) {
					if (gifDecoder == null) {
						gifDecoder = new GifDecode(imgUrl);
						// The decoder gets the bounds measured earlier before reading the file
						// stream; if start throws, the view is just invalidated.
						if (!gifDecoder.hasDecoded()) {
							gifDecoder.width_ = imgWidth;
							gifDecoder.height_ = imgHeight;
							InputStream is = FileUtils.getFileInputStream(imgUrl,ctx); 
							gifDecoder.setInputStream(is);
							try {
								gifDecoder.start();
							} catch (Exception e) {
								this.invalidate();
							}
						}
					}
					// While paused by stopViewThread, decoding may proceed but no thread is
					// started.
					if (drawThread == null && !isonPause) {
						drawThread = new DrawThread();
						drawThread.start();
					}
				} else {
					// Each frame is scaled into the whole allocated rectangle; recycled bitmaps
					// from dispose are skipped.
					if (null != mGifBitmap && !mGifBitmap.isRecycled()) {
						drawRc.set(alloc.x_, alloc.y_, alloc.GetRight(), alloc.GetBottom());
						 
						g.drawBitmap(mGifBitmap, null, drawRc);
					}
				}
			} else {
				// A local file that does not exist shows the default image if one was loaded, or
				// else the error image.
				if (defaultImage != null) {
					g.drawImageInfo(defaultImage, g.getCanvas(), alloc, this);
				} else {
					g.drawErrorImage(alloc);
				}
			}

			// 绘制pendown样式
			if (pendownEffect()) {
				g.drawRoundRect(alloc, CSSUtil.parseColor("#ff6e02", 0),
						3, 0, Paint.Style.STROKE);
			}

		} else {

			// 网络图片和网络缓存图片
			if (isNetImgReady) {
				// isNetImgReady is set only by setImageBody after the bytes were saved, so imgUrl
				// now names the cached file.
				if (null == drawThread) {
					gifDecoder = new GifDecode(imgUrl);
					if (!gifDecoder.hasDecoded()) {
						File localFile = new File(imgUrl);
						FileInputStream is;
						try {
							is = new FileInputStream(localFile);
							gifDecoder.width_ = imgWidth;
							gifDecoder.height_ = imgHeight;
							gifDecoder.setInputStream(is);
							gifDecoder.start();
						} catch (FileNotFoundException ex) {
							Log.e(tag, "paint(): " + ex.getMessage());
						}
					}
					if (null == drawThread && !isonPause) {
						drawThread = new DrawThread();
						drawThread.start();
					}
				} else {
					if (null != mGifBitmap && !mGifBitmap.isRecycled()) {
						drawRc.set(alloc.x_, alloc.y_, alloc.GetRight(), alloc.GetBottom());
						g.drawBitmap(mGifBitmap, null, drawRc);
					}
				}
			} else if(defaultImage == null && isErrorImag)
			{
				g.drawErrorImage(alloc);
			}else {
				// 如果存在默认图片 则显示默认图片 反之显示等待图片
				if (defaultImage != null) {
					g.drawImageInfo(defaultImage, g.getCanvas(), alloc, this);
				} else {
					g.drawWaitImage(alloc);
				}
			}

			// 绘制pendown样式
			if (pendownEffect()) {
				g.drawRoundRect(alloc,CSSUtil.parseColor("#ff6e02", 0),
						3, 0, Paint.Style.STROKE);				
			}

		}
	}

	/**
	 * Drops the default image, recycles the current frame, stops the thread and destroys the
	 * decoder; drawRc is cleared too.
	 */
	public void dispose() {
		defaultImage = null;
		if (null != mGifBitmap) {
			mGifBitmap.recycle();
			mGifBitmap = null;
		}
		if (null != this.drawThread) {
			this.drawThread.stopThread();
			this.drawThread = null;
		}
		if (null != gifDecoder) {
			gifDecoder.destroy();
		}
		gifDecoder = null;
		drawRc = null;
	}
	
	/**
	 * Description: 停止绘图
	 * @return void
	 */
	public void stopViewThread() {
		// Sets the pause flag first, so a paint during the stop cannot start a new thread.
		isonPause = true;
		stopDrawThread();
	}

	/**
	 * Description: 开始绘图
	 * @return void
	 */
	public void startViewThread() {
		// Resumes only when the view is displayed and visible by CSS; if no decoder exists yet,
		// the new thread's run returns at once.
		if( isCSSDisplay() && isCSSVisibility() ) {
			isonPause = false;
			if (drawThread == null) {
				drawThread = new DrawThread();
				drawThread.start();
			}
		}
	}

	/**
	 * Description: 判断图片是GIF或gif
	 * @return boolean   true:GIF图   false:非GIF图 
	 */
	public boolean isGifView() {
		// Case-sensitive: only ".gif" or ".GIF" match, so "a.Gif" gives false.
		return imgSrc.endsWith(".gif") || imgSrc.endsWith(".GIF");
	}
	
	/**
	 * Description: 判断图片的加载类型，判断下载
	 * @return boolean   true:加载下载后图片状态  
	 *                   false:初始状态，图片未下载
	 */
	public boolean getGifImgType() {
		// True while the source is remote; it becomes false once a cache hit or data URI makes it
		// local.
		return !isLocalFile;
	}

	/**
	 * Description: 得到图片的URL
	 * @return imgSrc 图片的URL
	 */
	public String getGifImgSrc() {
		return imgSrc;
	}

	public void setImageBody(final byte[] imageData, final int wParam,final int lParam, final String mimetype) {
		// Null or empty data marks the image as failed and repaints, and nothing is written.
		if (imageData != null && imageData.length > 0) {
			isErrorImag= false;//正常状态
			String tmpUrl = FileUtils.removeUrlType(imgUrl);
			// 根据URL生成文件名
			if (tmpUrl == null || tmpUrl.length() <= 0)  {
				// 如果URL为空的话生成一个随机字符串保证唯一性
				tmpUrl = String.valueOf((System.currentTimeMillis() + Math.random()));
			}
			String keyurl = Utils.md5(tmpUrl);
			imgUrl = new StringBuffer().append(EventObj.IMG_CACHEDIR).append(keyurl).toString();

			// 是否存在缓存目录
			File tmpDir = new File(EventObj.IMG_CACHEDIR);
			if (!tmpDir.exists()) {
				if (!tmpDir.mkdirs()) {
					Log.e(tag, "Can not create file, filepath = " + EventObj.IMG_CACHEDIR);
				}
			}

			File localFile = new File(imgUrl);
			try {
				FileOutputStream fileOutput = new FileOutputStream(localFile);
				fileOutput.write(imageData);
				fileOutput.close();
				// Set only after a full write; on failure imgUrl is emptied and the method returns
				// without measuring or re-layout.
				isNetImgReady = true;
			} catch (Exception e) {
				// 生成文件错误 不需要更多处理过程
				imgUrl = "";
				Log.e(tag, "setImageBody(): " + e.getMessage());
				return;
			}
			// The saved file is measured so setSize can use its real size after the preference
			// change below.
			adjustLocalBounds(imgUrl);

			// 请求重新渲染界面
			EventObj.PreferenceChangedEvent prefE = new EventObj.PreferenceChangedEvent();
			prefE.changWidth = true;
			prefE.changHeight = true;
			this.preferenceChanged(prefE);
		}
		else
		{
			//已经初始化 但是状态错误
			isErrorImag =true;
			this.invalidate();
		}
	}
	
	public boolean handlePenDownEvent(PenDownEvent event) {
		// A disabled view neither takes focus nor consumes the press.
		if(isDisabled_) {
			return false;
		}
		
		this.setFocus(true);
		
		penDown_ = true;
		// 绘制pendown样式
		handlePendown();
		return true;
	}
	
	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
		// Clearing penDown_ makes the following pen-up return early, so a long press runs
		// execLongClick instead of opening the link.
		penDown_ = false;
		
		this.setFocus(true);
		
		invalidate();
		
		return execLongClick();
	}
	
	public boolean handleBindKeyEvent(int keyCode, Context ctx) 
	{
		// A bound key always opens the link (when one is set) and is always reported as handled.
		execAction();
		
		return true;
	}
	
	private void execAction() 
	{		
		HtmlPage pPage = getPage();
		if (gifHref != null && gifHref.length() > 0) {
			String urlPath = getUrlPath(gifHref);
			// The context menu gets the URL first; the link opens only when popContextmenu returns
			// false and the resolved URL is non-empty.
			if(!popContextmenu(urlPath)){
				if (urlPath != null && urlPath.length() > 0) {
					AttributeLink attlink = getOnClickLink(urlPath, "", "", gifTarget);
					attlink.directcharset_ = charset_;
					pPage.handleLinkOpen(attlink, this, false, GaeaMain.getContext());
					
					// 关闭动画
					this.stopDrawThread();
				}
			}
		}
	}

	public boolean handlePenUpEvent(PenUpEvent event) {
		if (isDisabled_) {
			return false;
		}
		
		// A pen-up without a matching pen-down on this view is consumed and ignored.
		if (penDown_ == false) {
			return true;
		}
		handlePenup();
		penDown_ = false;
		// A drag, or a release outside the view, ends the press without opening the link.
		if (bodyPenMove() || isOutOfControl(event.x_, event.y_)) {
			return true;
		}
		
		if (gifHref.length() > 0) {
			// Records where the link was activated, using the pen's absolute position and the last
			// painted size.
			absRect.x_ = event.abs_x;
			absRect.y_ = event.abs_y;
			absRect.width_ = viewRc.width_;
			absRect.height_ = viewRc.height_;
			
			execAction();
			return true;
		}
		return false;
	}
	@Override
	public void setSize(int parentwidth, int parentheight, int width, int height, Context ctx){

		// Incoming sizes below 0 mean unset. Width only: 200 wide with a 100x50 image gives height
		// 200*50/100 = 100.
		imgViewWidth = width;
		imgViewHeight = height;
		
		if (imgViewWidth > 0 && imgViewHeight < 0) {
			if (imgWidth > 0){
				imgViewHeight = (imgViewWidth * imgHeight) / imgWidth;
			} else if (parentwidth > imgViewWidth) {
				imgViewHeight = Utils.changeDipToPx(30);
			} else {
				imgViewHeight = Utils.changeDipToPx(30);
				imgViewWidth = parentwidth;
			}
			if (imgHeight > 0 && imgWidth > 0 && imgViewWidth > 0 && imgViewHeight <=0) {
				imgViewHeight = 1;
			}
		} else if (imgViewWidth < 0 && imgViewHeight < 0) {
			
			imgViewWidth = imgWidth;
			imgViewHeight = imgHeight;
			if(imgViewWidth > parentwidth && imgWidth != 0 )
			{
				imgViewWidth = parentwidth;
				imgViewHeight = (imgViewWidth * imgHeight) / imgWidth;
				
			}
			if (imgWidth <=0 ) {
				imgViewHeight = Utils.changeDipToPx(30);
				imgViewWidth = Utils.changeDipToPx(30);
			}
		} else if (imgViewWidth < 0 && imgViewHeight > 0) {
			if (imgHeight > 0){
			 	imgViewWidth = (imgViewHeight * imgWidth) / imgHeight;
			 	if (imgViewWidth > parentwidth) {
					imgViewWidth = parentwidth;
				}
			} else {
				imgViewWidth = Utils.changeDipToPx(30);
			}
			if (imgHeight > 0 && imgWidth > 0 && imgViewHeight > 0 && imgViewWidth <=0) {
				imgViewWidth = 1;
			}
		} 
		// Integer division can round a side to 0, as a 1 wide view of a 100x1 image gives height
		// 0; such sides become 1 when the image size is known.
		if (imgWidth > 0 && imgHeight > 0 && imgViewWidth > 0 && imgViewHeight <=0){
			imgViewHeight = 1;
		}
		if (imgWidth > 0 && imgHeight > 0 && imgViewWidth <= 0 && imgViewHeight >0) {
			imgViewWidth = 1;
		}
		// Any side still not positive falls back to 30 dip, so the view never lays out at zero
		// size.
		if(imgViewWidth <= 0)
		{
			imgViewWidth = Utils.changeDipToPx(30);
		}
		if(imgViewHeight <= 0)
		{
			imgViewHeight = Utils.changeDipToPx(30);
		}
		viewWidth_ = imgViewWidth ;
		viewHeight_ = imgViewHeight; 
	}
}
