/*
 * A page view that shows a video thumbnail with a centered play icon, downloads remote videos into
 * a cache file, and opens VideoPlayFullScreenActivity to play them. setParent reads the source and
 * default-image attributes. The first paint calls setVideoSrc, which builds the cache path and
 * takes a frame from a local or cached file, or starts a download when auto is set. While a
 * download runs, DrawThread cycles six loading frames through redrawHandler. setImageBody writes
 * the bytes, and downloadCallback stops the animation and takes the thumbnail. A tap on the icon
 * retries, plays or downloads depending on isErrorVideo, isLocalFile and hasRequest.
 */
package com.welmerex.shortvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoPlayNewView extends View {

	public String videoSrc;
	public String defaultSrc;
	public Drawable defaultImage; // 默认图
	/**
	 * Set once a download starts or a cached file is found. It stops setVideoSrc from requesting
	 * again, and it makes a tap play instead of download.
	 */
	private boolean hasRequest;
	public Button btn_play;

	/**
	 * Cached downloads are named record plus Utils.md5 of the URL plus .mp4, so the same URL
	 * always maps to the same file across visits.
	 */
	public String recordDir = Global.getFileRootPath() + "data/tmp";
	public String downloadFileFullPath;
	public Drawable videoImage;
	public boolean isLocalFile;
	
	private Rect_ imageRc;
	public boolean auto;

	// loading 效果
	public Drawable[] gifImage = new Drawable[6];
	private Drawable currentGifDrawable;
	/**
	 * Side of the square icon area, 60dp converted to pixels, used for both the loading frames and
	 * the play and error icons.
	 */
	public int gifImageWidth = Utils.changeDipToPx(60);
	private DrawThread drawThread = null;

	public boolean isErrorVideo;
	/**
	 * The default Handler constructor binds to the creating thread's looper, so DrawThread posts
	 * here instead of repainting from its own thread. The whole page is invalidated (rc null) only
	 * while it is active, not animating, and not covered by an alert page; an inactive page stops
	 * the animation.
	 */
	private final Handler redrawHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HtmlPage curPage = getPage();
			if (curPage != null && curPage.isPageactive == true) {
				HtmlPage page = getPage();
				if (page != null) {
					if (!page.isPageactive || page.isStartAnimation) {
						return;
					}
				}
				invalidTime = System.currentTimeMillis();
				EventObj.InvalidatePageEvent event = new EventObj.InvalidatePageEvent();
				event.rc = null;
				event.page = page;
				WinManagerModule wmg = (WinManagerModule) EventManager
						.getInstance().getModule(0);
				if (wmg != null && wmg.getActiveWindow() != null
						&& wmg.getActiveWindow().getActivePage() != null
						&& wmg.getActiveWindow().getActivePage().isAlertPage_) {
					// 有alertpage时不需要刷新
				} else {
					GaeaMain.getInstance().invalidate(event);
				}

			} else {
				stopDrawThread();
			}

		}
	};
	
	/**
	 * Steps through frames 0 to 5 every 150ms, so a full cycle takes about 0.9s. It sets
	 * currentGifDrawable and posts a redraw for each non-null frame.
	 */
	private class DrawThread extends Thread {

		/**
		 * Clears isThreadRun before interrupting, so after the interrupted sleep breaks the frame
		 * loop, the outer while exits.
		 */
		public void stopThread() {
			isThreadRun = false;
			interrupt();
		}

		@Override
		public void run() {
			synchronized (this) {
				int totalFrameCount = 6;
				while (isThreadRun) {
					for (int frame = 0; frame < totalFrameCount; frame++) {
						try {
							currentGifDrawable = gifImage[frame];
							if (currentGifDrawable != null) {
								reDraw();
							}
							sleep(150);
						} catch (InterruptedException e) {
							break;
						}
					}
				}
			}
		}

	}

	@Override
	public void setParent(View parent, Context ctx) {
		super.setParent(parent, ctx);
		AttributeSet atts = this.getAttributes();
		// Attribute 253 is trimmed and resolved through getUrlPath before isLocalFile is decided,
		// so the check sees the resolved path.
		this.videoSrc = atts.getAttribute_Str(253, "").trim();
		this.videoSrc = this.getUrlPath(videoSrc);
		this.isLocalFile = Utils.isLocalUlr(videoSrc);
		this.defaultSrc = atts.getAttribute_Str(407, "");
		this.auto = atts.getAttribute_Bool(830, false);
		this.defaultSrc = this.getUrlPath(defaultSrc);
		// With no default source, defaultImage stays null and paint draws no backdrop until a
		// thumbnail exists.
		if (defaultSrc.length() > 0) {
			defaultImage = ImageManager.getInstance().getCustomImage(defaultSrc,
					HtmlPage.getHtmlPageUID());
		}

	}

	@SuppressLint("NewApi")
	public void setVideoSrc() {
		if (imgagePlay == null) {
			Context context = GaeaMain.getContext();
			imgagePlay = context.getResources().getDrawable(
					R.drawable.exmobi_record_playvideo);
		}
		if (!isLocalFile) {
			// 非本地
			String keyurl = Utils.md5(videoSrc);
			// Must match the downloadFilename_ built in processNetVideo so the download lands
			// where this check looks.
			downloadFileFullPath = recordDir + "/record" + keyurl + ".mp4";
		}

		if (isLocalFile) {
			if (new File(videoSrc).exists()) {
				// A null frame leaves videoImage null, so paint falls back to defaultImage and
				// PlayVideo won't start the player.
				MediaMetadataRetriever media = new MediaMetadataRetriever();
				media.setDataSource(videoSrc);
				Bitmap bitmap = media.getFrameAtTime();
				if (bitmap != null) {
					videoImage = new BitmapDrawable(bitmap);
				}
			}
		} else {
			// 不是本地
			if (!hasRequest) {
				// 缓存的文件存在
				if (new File(downloadFileFullPath).exists()) {
					// Marking the request done here makes a tap play the cached file instead of
					// downloading it again.
					hasRequest = true;
					MediaMetadataRetriever media = new MediaMetadataRetriever();
					media.setDataSource(downloadFileFullPath);
					Bitmap bitmap = media.getFrameAtTime();
					if (bitmap != null) {
						videoImage = new BitmapDrawable(bitmap);
					}

				} else if (auto == true) {
					// Without auto, nothing is fetched until the user taps the icon.
					processNetVideo();
				}
			}
		}
	}

	/*
	 * loading状态的图片
	 */
	public void initGif() {
		Context mContext = GaeaMain.getContext();
		gifImage[0] = new BitmapDrawable(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.exmobi_a1_60));
		gifImage[1] = new BitmapDrawable(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.exmobi_a1_120));
		gifImage[2] = new BitmapDrawable(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.exmobi_a1_180));
		gifImage[3] = new BitmapDrawable(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.exmobi_a1_240));
		gifImage[4] = new BitmapDrawable(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.exmobi_a1_300));
		gifImage[5] = new BitmapDrawable(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.exmobi_a1_360));
	}
	
	Drawable imgagePlay;
	/**
	 * videoImage only gets set once a frame was read from the file, so it serves as the check that
	 * the file is playable. The message is shown only when no download animation is running, so
	 * taps during a download do nothing.
	 */
	public void PlayVideo(){
		if(videoImage==null){
			if(!isThreadRun){
				Toast.makeText(GaeaMain.getContext(), "\u65e0\u6cd5\u64ad\u653e\u6b64\u89c6\u9891", Toast.LENGTH_LONG).show();
			}
		}else{
			if(isLocalFile){
				VideoPlayFullScreenActivity.videoPath = videoSrc;
			}else{
				VideoPlayFullScreenActivity.videoPath = downloadFileFullPath;
			}
			GaeaMain.getContext().startActivity(
					new Intent(GaeaMain.getContext(), VideoPlayFullScreenActivity.class));
			
		}
	}
	
	@Override
	public void paint(Graphic g, Rect_ alloc, Context ctx, EventObj.DrawViewEvent event) {
		// Kept so handlePenDownEvent can move touch points into the same coordinates as imageRc.
		viewRc.copy(alloc);

		// Source setup waits until the first paint and runs only once.
		if (!isInitial_) {
			setVideoSrc();
			isInitial_ = true;
		}

		//先画缩略图
		if (videoImage != null) {
			onPaint(g, alloc, ctx);
		} else if(defaultImage!=null){
			g.drawImageInfo(defaultImage, g.getCanvas(), alloc, this);
		}
		
		//播放按钮
		imageRc = new Rect_(viewRc);
		// Centers the icon: for example, a 480px-wide view with a 60px icon gives an x offset of
		// (480 - 60) / 2 = 210.
		imageRc.x_ += (viewRc.width_-gifImageWidth)/2;
		imageRc.y_ += (viewRc.height_-gifImageWidth)/2;
		imageRc.width_ = gifImageWidth;
		imageRc.height_ = gifImageWidth;

		// Shows the current loading frame while the thread runs, the error icon with a caption
		// when the last download failed, and the play icon otherwise.
		if (isThreadRun) {
			if (currentGifDrawable != null) {
				g.drawImageInfo(currentGifDrawable, g.getCanvas(), imageRc,
						this);
			}
		} else if (isErrorVideo) {
			Rect_ rc = new Rect_(imageRc);
			// The caption goes 20px below the icon's bottom edge.
			rc.y_ += rc.height_ + 20;
			Font font = new Font(8, 40);
			g.drawString("\u8f7b\u89e6\u91cd\u8bd5", -1, rc, 50, 0, font, -1);
			g.drawImageInfo(imgagePlayError, g.getCanvas(), imageRc, this);
		} else {
			g.drawImageInfo(imgagePlay, g.getCanvas(), imageRc, this);
		}

	}
	

	private boolean isThreadRun = false;
	Drawable imgagePlayError;

	public void onPaint(Graphic g, Rect_ alloc, Context ctx) {
		g.drawImageInfo(videoImage, g.getCanvas(), alloc, this);
	}

	/**
	 * 从网络下载视频
	 */
	@SuppressLint("NewApi")
	private void processNetVideo() {
		// Setting hasRequest before the request sends any tap during the download to PlayVideo,
		// which stays silent while isThreadRun is true.
		isErrorVideo = false;
		hasRequest = true;
		initGif();
		// At most one animation thread exists; stopDrawThread nulls drawThread, so a retry starts
		// a fresh one.
		if (drawThread == null) {
			isThreadRun = true;
			drawThread = new DrawThread();
			drawThread.start();
		}
		// The 10-character directurl: prefix is stripped and the rest goes through
		// DirectConnectManager. Any other URL is posted as a GaeaReqEvent that downloads to
		// downloadFileFullPath, using the page charset or utf-8 if the charset is empty.
		if (videoSrc.startsWith("directurl:")) {
			CallBackManager.getInstance().put(this);
			String tempUrl = videoSrc.substring(10);
			DirectConnectManager.Instance_.processDirectUrlReq(tempUrl, this,
					"", getPage(), 107);
		} else {
			HtmlPage page = getPage();
			GaeaReqEvent reqEvent = new GaeaReqEvent(page.appid_, 9);
			reqEvent.hashMap_.put("appid",
					page.appid_);
			reqEvent.hashMap_.put("url", videoSrc);
			if (page.charset_.length() > 0) {
				reqEvent.hashMap_.put("charset",
						page.charset_);
			} else {
				reqEvent.hashMap_.put("charset",
						"utf-8");
			}
			String keyurl = Utils.md5(videoSrc);
			reqEvent.downloadFilename_ = "record" + keyurl + ".mp4";
			reqEvent.ctrlView_ = this;
			reqEvent.showNCViewType_ = EventObj.ShowViewState.ShowNcView;
			reqEvent.isShowProgress_ = false;
			reqEvent.isBlock = false;
			reqEvent.downLoadType_ = 5;
			reqEvent.page_ = page;
			reqEvent.dstPath = downloadFileFullPath;
			reqEvent.srcModule_ = 0;
			EventManager.getInstance().postEvent(3,
					reqEvent, GaeaMain.getContext());
		}

	}

	/**
	 * 该方法在下载完成后调用
	 */
	@SuppressLint("NewApi")
	public void downloadCallback(boolean success) {
		// 停止加载动画
		stopDrawThread();
		// Even on success the file is checked again, and a missing file shows the error state.
		if (success) {
			isErrorVideo = false;
			File file = new File(downloadFileFullPath);
			if (!(file.exists())) {
				isErrorVideo = true;
				invalidate();
			} else {
				try {
					MediaMetadataRetriever media = new MediaMetadataRetriever();
					media.setDataSource(downloadFileFullPath);
					Bitmap bitmap = media.getFrameAtTime();
					if (bitmap != null) {
						videoImage = new BitmapDrawable(bitmap);
						invalidate();
					}
					// processNetVideo runs with auto false only from a tap, so playback follows
					// the tap right away; an auto download just shows its thumbnail.
					if(!auto){
						PlayVideo();
					}
					
				} catch (IllegalArgumentException e) {
				}

			}

		} else {
			// The error icon is loaded lazily, on the first failure.
			if (imgagePlayError == null) {
				Context context = GaeaMain.getContext();
				imgagePlayError = context.getResources().getDrawable(
						R.drawable.exmobi_videoplay_error);
			}
			isErrorVideo = true;
			invalidate();
		}
	}

	/**
	 * 将下载到的视频数据写入本地缓存文件
	 */
	@SuppressLint("NewApi")
	@Override
	public void setImageBody(byte[] imageByte, int contentLen, int compression,
			String contentType) {
		// Replaces any existing cache file with the whole byte array. A null or empty body, a
		// create failure or a write failure all report failure through downloadCallback(false).
		if (imageByte != null && imageByte.length > 0) {
			File imageFile = new File(downloadFileFullPath);
			if (imageFile.exists()) {
				imageFile.delete();
			}
			try {
				imageFile.createNewFile();
			} catch (IOException e) {
				downloadCallback(false);
				return;
			}
			try {
				FileOutputStream imageFileOs = new FileOutputStream(imageFile);
				imageFileOs.write(imageByte);
				imageFileOs.close();
			} catch (Exception e) {
				downloadCallback(false);
				return;
			}
			downloadCallback(true);
		} else {
			downloadCallback(false);
		}
	}

	public VideoPlayNewView(Element pElem) {
		super(pElem);
		penDown_ = false;
		isFillFull_ = false;
		viewRc = new Rect_();
		penMove_ = false;
	}

	@Override
	public void setSize(int pw, int ph, int cssWidthValue, int cssHeightValue,
			Context ctx) {
		// 设置播放器大小
		viewWidth_ = pw;
		// Height is always 3/4 of the given width (320 gives 240), and the CSS values are ignored.
		viewHeight_ = viewWidth_ * 3 / 4;
	}

	@Override
	public int getPreferredSpan(int tag, Context ctx) {
		// Tag 0 returns the width and tag 1 the height; any other tag returns 0.
		int retValue = 0;
		switch (tag) {
		case 0:
			retValue = viewWidth_;
			break;
		case 1:
			retValue = viewHeight_;
			break;
		}

		return retValue;

	}

	@Override
	public void clearStatus() {
		stopDrawThread();
	}

	private void reDraw() {

		if (redrawHandler != null) {
			Message msg = redrawHandler.obtainMessage();
			redrawHandler.sendMessage(msg);
		}
	}

	public void stopDrawThread() {
		// Drops the reference after stopping the thread, so the next processNetVideo can create a
		// new one.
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

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		this.penDown_ = true;
		// imageRc is set by paint in viewRc coordinates, so the event point is offset by the view
		// origin before the hit test.
		int x = viewRc.x_ + event.x_;
		int y = viewRc.y_ + event.y_;
		if (imageRc.width_ > 0 && imageRc.contains(x, y)) {
			if(this.isErrorVideo){
				processNetVideo();
			}else if(isLocalFile || hasRequest){
				PlayVideo();
			}else{
				processNetVideo();
			}
		}
		return true;

	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (penDown_) {
			penDown_ = false;
		}
		return true;
	}


	@Override
	public void dispose() {
		// Stops the animation first so the thread no longer reads frames or posts redraws after
		// the drawables are released.
		stopDrawThread();
		videoImage = null;
		defaultImage = null;
		gifImage = null;
		imgagePlay = null;
	}
}
