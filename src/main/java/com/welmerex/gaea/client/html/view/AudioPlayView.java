/*
 * Draws an audio player control inside an HTML page view and drives an Android MediaPlayer, plus a
 * resumable download of the audio file into a cache directory. Touches are sorted by which painted
 * rectangle they hit: handlePenDownEvent and handlePenUpEvent record that region in clickRec, and
 * performViewClick then plays, pauses or starts a download from it. paint lays out a play button,
 * a two-part progress bar with a draggable knob, time text and a download button. While playing,
 * paint reposts a delayed message so handler_ keeps the bar moving. Fields such as clickState,
 * PlayFlag, init and the bar widths are shared by the UI handlers, the MediaPlayer listeners and
 * short worker threads started from handler_.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.AjaxValueInfo;
import com.welmerex.gaea.client.html.js.JSDirectDownloadValue;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.manager.AudioCacheManager;
import com.welmerex.gaea.client.manager.DownLoadDataInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.io.IOException;
import java.sql.Date;

public class AudioPlayView extends View {
	/**
	 * Playback state of the control: PLAY while audio runs, PAUSE after a pause, completion or
	 * setUrl, NONE before any playback, and MOVE while the knob is held; paint shows the pause
	 * icon only in PLAY.
	 */
	public enum ClickState{
		PLAY,    
		PAUSE,     
		NONE,   
		MOVE
	};
		
	/**
	 * Drives processNetAudio: only DOWNGOON resumes from the stored downloaded size, while any
	 * other state discards earlier progress and starts from zero; performViewClick starts a
	 * request only in NONE or DOWNGOON.
	 */
	public enum	DownLoadState{
		NONE,
		DOWNLOADING,
		DOWNLOADPAUSE,
		DOWNGOON
	};
	
	private EventObj.NetStatus status;
	private ImageManager.ImageInfo playImageInfo = new ImageManager.ImageInfo();
	private ImageManager.ImageInfo pauseImageInfo = new ImageManager.ImageInfo();
	private ImageManager.ImageInfo downloadImageInfo = new ImageManager.ImageInfo();
	private ImageManager.ImageInfo finishedImageInfo = new ImageManager.ImageInfo();
	private String cssstyle_;
	
	//音频缓存目录
	private File cacheDir;
	
  	//视图背景色
  	private int backgroundColor;
  	//播放进度滑动条的最小进度条颜色
  	private int minBackgroundColor;
  	//播放进度滑动条最大进度颜色
  	private int maxBackgroundColor;
  	//外圆下载进度条颜色
	private int progressColor;
  	
  	private Thread playProgressThread;
	   
	/**
	 * Created with the view and configured in init(); dispose releases it and sets it to null,
	 * which is why the progress paths check it for null.
	 */
	private MediaPlayer mediaplay = new MediaPlayer();
	
	/**
	 * Region a touch was released on, set by handlePenUpEvent after it resets the value to
	 * NOCLICK; performViewClick acts on PLAYCLICK and DOWNCLICK.
	 */
	public enum ClickRec{
		PLAYCLICK,
		BODYMOVE,
		DOWNCLICK,
		PICKCLICK,
		NOCLICK
	};
	
	/**
	 * Overwritten by each QueryAudioViewSrc call; handlePenDownEvent calls that method first so
	 * the download button reacts only for non-local sources.
	 */
	private Boolean isLocalFile= true;
    /**
     * Raw source from the element attribute or setUrl; a "directurl:" prefix marks a source that
     * processNetAudio can download into the audio cache.
     */
    public String src="";
    /**
     * Playable path or URL that QueryAudioViewSrc produced on the last play click; the completion
     * listener reloads the player from it.
     */
    public String processedUrl ="";
    //播放音频的总秒数
    private int audioTotalTime = 0;
    //播放音频的当前秒数
    private int audioCurrentTime = 0;
    
    /**
     * Drawn as current/total time; keeps this initial text until audioTotalTime becomes non-zero.
     */
    private String time = "00:00/00:00";
    /**
     * True while the knob is dragged or a deferred seek is pending; it stops handler_ message 1
     * from overwriting the bar with the player position under the finger.
     */
    private boolean moveSlider = false;
    
    /**
     * Played and unplayed parts of the bar, rebuilt on every paint and hit-tested by the pen
     * handlers.
     */
    private Rect_ btnRectMin;
    private	Rect_ btnRectMax;

  	/**
  	 * Hit rectangles are recomputed from the allocation on every paint, so the pen handlers always
  	 * test against the latest layout.
  	 */
  	private Rect_ playRect_ = new Rect_();  	
  	private Rect_ sliderRect_ = new Rect_();
  	private Rect_ downLoadRect_ = new Rect_();
  	private Rect_ downloadStartRect_ = new Rect_();
  	private Rect_ downloadPauseRectOne_ = new Rect_();
  	private Rect_ downloadPauseRectTwo_ = new Rect_();
  	
  	/**
  	 * Together with isDownLoadStart and isDownloadPause this picks what paint draws in the
  	 * download button.
  	 */
  	private Boolean isDownloaded = false;
  	
  	public Boolean isDownloadPause = false;
  	
  	/**
  	 * Also moved to each new move point, so during a drag it holds the previous pen position
  	 * rather than the first one.
  	 */
  	public Point lastPenDown_ = new Point();//按下时的坐标点
  	public Point lastPenMove_ = new Point();

   ClickRec clickRec = ClickRec.NOCLICK;
   ClickState clickState = ClickState.NONE;
   DownLoadState downLoadState = DownLoadState.NONE;
   /**
    * True when the player must be reset and prepared before the next start; playMusic and setUrl
    * clear it after loading, and the completion listener sets it back.
    */
   public boolean init = true;
  	
   /**
    * Top offset in dip of the knob above the bar's vertical centre.
    */
   private static final int MIN_Slider_Top = 10;
   /**
    * Gates the once-a-second refresh that paint schedules; the pause paths and pen moves clear it,
    * and starting playback or a pen-up sets it again.
    */
   private boolean isSlider = true;
// 播放音频的标识
   	public boolean PlayFlag = false;
// 音频是否已经开始播放
   	public boolean isPlay = false;
//描述文字的颜色
   	private int description_color=Color.parseColor("#a2a3a4");
//描述文字的字体大小
   	private int descriptionSize=ResMng.createInstance().getFontSize(16);
   	private Font descriptionFont=ResMng.gInstance_.getFont(8, descriptionSize);

//播放滑动条的总宽度
   	private int totalBackGroudWidth = Utils.changePxToDip(Utils.getScreenWidth() - Utils.changeDipToPx(100));    
	//播放进度滑动条的最小宽度
   	 private int minBackGroudWidth = 0;
	//播放进度滑动条的最大宽度
   	private int maxBackGroudWidth = Utils.changePxToDip(Utils.getScreenWidth() - Utils.changeDipToPx(100));
   	//下载外圆动画的起始位置
   	private int startArc = 270;
   	//下载外圆的当前位置
   	private int downLoadedArc = 270;
   	/**
   	 * Transaction of the running direct download; pausing a download sends an InterruptEvent for
   	 * it unless it is -1.
   	 */
   	public int directCurrentTransactionID_ = 0;
   	
   	//是否正在下载
   	public boolean isDownLoadStart = false; 
   	/**
   	 * Horizontal drag distance in dip not yet applied; paint adds it to the played width and then
   	 * zeroes it, so each move counts once.
   	 */
   	private int scrollPosMoveX_dip=0;
   	
   	/**
   	 * Arc value at the last repaint request; showDirectHttpProgress asks for a repaint only after
   	 * the arc grows by 20 degrees or more, limiting redraws during a download.
   	 */
   	public int lastdownLoadedArc = 270;
   	
   	/**
   	 * System icons used by default; loadSkinStyle and initViewCSS replace each one with a decoded
   	 * file when the skin or CSS names an image that exists on disk.
   	 */
   	private Drawable playImageDrawable = ImageManager.getInstance()
   			.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_PLAY, HtmlPage.getHtmlPageUID());
	  private Drawable pauseImageDrawable = ImageManager.getInstance()
			  .getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_PAUSE, HtmlPage.getHtmlPageUID());
	  private Drawable downloadImageDrawable = ImageManager.getInstance()
			  .getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_DOWNLOAD, HtmlPage.getHtmlPageUID());
	  private Drawable finishedImageDrawable = ImageManager.getInstance()
			  .getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_FINISHED, HtmlPage.getHtmlPageUID());
   private Drawable sliderDrawable = ImageManager.getInstance()
		   .getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SLIDER_OVERLAY, HtmlPage.getHtmlPageUID());
   private Drawable sliderSelectDrawable = ImageManager.getInstance()
		   .getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_SIMPLE_SELECTED, HtmlPage.getHtmlPageUID());

   private String playImageUrl ;
   private String pauseImageUrl;
   private String downloadImageUrl;
   private String finishedImageUrl ;
   
   private boolean cached = false;
   private int viewId = 1080;
   
   /**
    * Sizes in megabytes with one decimal, written by showDirectHttpProgress and drawn while a
    * download runs or is paused.
    */
   private String currentSize = "0.0";
   private String totalSize = "0.0";
   
   /**
    * Cleared by dispose so a progress worker that runs afterwards does not touch the released
    * player.
    */
   private Boolean isplayProgress = true;

   	/**
   	 * Message 1 starts a worker that copies the player position into the bar; 2 starts a worker
   	 * that seeks to the dragged position; 3 and 4 only repaint. The player calls for 1 and 2 run
   	 * on separate threads, not in the handler.
   	 */
   	Handler handler_ = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				playProgressThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// Locks the view, which dispose also locks before releasing and nulling
						// mediaplay, so the null check and getCurrentPosition see the same player.
						synchronized (AudioPlayView.this) {
						if(isplayProgress && !moveSlider && mediaplay != null)
						{
							caculateSliderPosition(mediaplay.getCurrentPosition());
						}						
						}
					}
				});
				playProgressThread.start();
			}
			else if (msg.what == 2)
			{
				new Thread(new Runnable() {
					@Override
					public void run() {	
						// Skipped when a seek completion already cleared moveSlider during the
						// one-second delay set by seekToMusic.
						if(moveSlider)
						{
							moveCaculateSliderPosition();
						}										
					}
				}).start();				 					
			}
			else if (msg.what == 3)	
			{
				Log.i("音频控件", "11111111111111111111111111111yinpin");
				invalidate();
				
			}
			else if (msg.what == 4)	
			{
				invalidate();
			}
			
		}
	};

   /**
    * Order matters: init wires the player listeners before any source is loaded, loadSkinStyle
    * sets colors and icons from the skin, and setPropertiesFromAttributes reads src, on which
    * later play and download clicks depend.
    */
   public AudioPlayView(Element pElem) {
	   
       super(pElem);   
 
       //初始化播放器的属性和监听事件
	   init(); 
       loadSkinStyle();
	   setPropertiesFromAttributes();
    }
   
   //初始化播放器的属性和监听事件
   private void init() {	
	   //播放器的音频回放来源为音乐播放器
	   mediaplay.setAudioStreamType(AudioManager.STREAM_MUSIC);
	   //播放器的播放结束监听事件
	   mediaplay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer media) { 
			clickState = ClickState.PAUSE;
			PlayFlag = false;
			mediaplay.reset();
			// A source is set only when both src and processedUrl are non-empty; any failure here
			// or in prepare is only logged.
			if (src.length() != 0 &&processedUrl.length()!=0) {
				try {
					mediaplay.setDataSource(processedUrl);
				} catch (IllegalArgumentException e) {
					Log.e(e.getMessage());
				} catch (SecurityException e) {
					Log.e(e.getMessage());
				} catch (IllegalStateException e) {
					Log.e(e.getMessage());
				} catch (IOException e) {
					Log.e(e.getMessage());
				}
			}
			
			try {
				mediaplay.prepare();
			} catch (IllegalStateException e) {
				Log.e(e.getMessage());
			} catch (IOException e) {
				Log.e(e.getMessage());
			}
			init = false;
			//滑动按钮和进度条恢复位置
			moveSlider = false;	  
			init = true;
			isSlider = false;	
			minBackGroudWidth = 0;
			maxBackGroudWidth = totalBackGroudWidth - minBackGroudWidth;
	    	// getDuration reports milliseconds, so this stores seconds: 185000 ms becomes 185.
	    	audioTotalTime = media.getDuration()/1000;
	    	audioCurrentTime = 0;
	    	handler_.sendEmptyMessage(3);	
		}
	   });
	   
	   //播放器快进播放和后退播放的监听事件
	   mediaplay.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer media) {
			moveSlider = false;
			if(PlayFlag)
			{
				mediaplay.start();
				clickState = ClickState.PLAY;
				isSlider = true;
			}else
			{
				mediaplay.pause();
				clickState = ClickState.PAUSE;
				isSlider = false;	
			}
			handler_.sendEmptyMessage(1);
		}
	   });
	   
	   mediaplay.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
		@Override
		public void onPrepared(MediaPlayer mp) {
			if(mp != null)
			{
				// Stores the prepared length in seconds, the unit that paint formats and that
				// moveCaculateSliderPosition scales.
				audioTotalTime = mp.getDuration()/1000;
			}
		}
	   });
	   

    }   
   
   /**
    * Looks up this control's skin by tag id, page app id and class attribute. When none exists,
    * nothing here changes, and initViewCSS later starts from the current field values. For each
    * icon, Utils.checkImage resolves the image named by the skin, and the drawable is replaced
    * only when the resolved file exists.
    */
   private void loadSkinStyle() {
		HtmlPage page = getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String className = this.getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid, page.appid_, className);
		if(info != null) {
			backgroundColor = info.cssTable.getBackgroundColor(Color.parseColor("#DFE2E4"), true); 	  	
		  	progressColor = info.cssTable.getProgressbarColor(Color.parseColor("#007aff"), true);
		  	minBackgroundColor = info.cssTable.getMinBackGroundColor(Color.parseColor("#007aff")); 	  	
		  	maxBackgroundColor = info.cssTable.getMaxBackGroundColor(Color.parseColor("#d2d2d2"));
		  	
		  	playImageUrl = info.cssTable.getPlayImage (playImageUrl);
			  playImageInfo = new ImageManager.ImageInfo();
			  Utils.checkImage(playImageUrl, playImageInfo, AudioPlayView.this, null);
			  if(playImageInfo.imageURL != null){
				  File playF = new File(playImageInfo.imageURL);
					if(playF.exists()){
						playImageDrawable = new BitmapDrawable(BitmapFactory.decodeFile(playImageInfo.imageURL));
						}
	         }
	  
			  pauseImageUrl = info.cssTable.getPauseImage (pauseImageUrl);
		      pauseImageInfo = new ImageManager.ImageInfo();
		      Utils.checkImage(pauseImageUrl, pauseImageInfo, AudioPlayView.this, ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_PAUSE);
			  if(pauseImageInfo.imageURL != null){
				  File playF = new File(pauseImageInfo.imageURL);
					if(playF.exists()){
						pauseImageDrawable = new BitmapDrawable(BitmapFactory.decodeFile(pauseImageInfo.imageURL));
						}
	         }
			  downloadImageUrl = info.cssTable.getDownLoadImage(downloadImageUrl);
			  downloadImageInfo =new ImageManager.ImageInfo();
		      Utils.checkImage(downloadImageUrl, downloadImageInfo, AudioPlayView.this, ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_DOWNLOAD);
			  if(downloadImageInfo.imageURL!=null){
				  File playF = new File(downloadImageInfo.imageURL);
					if(playF.exists()){
						downloadImageDrawable = new BitmapDrawable(BitmapFactory.decodeFile(downloadImageInfo.imageURL));
						}
		     }
			  finishedImageUrl = info.cssTable.getFinishedImage(finishedImageUrl);
			  finishedImageInfo = new ImageManager.ImageInfo ();
		      Utils.checkImage(finishedImageUrl, finishedImageInfo, AudioPlayView.this, ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_FINISHED);
			  if(finishedImageInfo.imageURL!=null){
				  File playF = new File(finishedImageInfo.imageURL);
					if(playF.exists()){
						finishedImageDrawable = new BitmapDrawable(BitmapFactory.decodeFile(finishedImageInfo.imageURL));
				  }
		    }
		}
	}
    
    /**
     * src is trimmed; an empty src makes handlePenDownEvent ignore every touch on the view.
     */
    private void setPropertiesFromAttributes() {
		AttributeSet	set = this.getAttributes();
		id_= set.getAttribute_Str(228, "");	
		cssstyle_ = set.getAttribute_Str(238, "");
		src = set.getAttribute_Str(253,"").trim();
    }
    
    /**
     * Resolves src against the page location, then picks what to play: a local path as is, the
     * cached copy when the remote file is cached, or the remote URL. For example, a cached remote
     * source with file name a.mp3 plays from AUDIO_CACHEDIR + "a.mp3". The method also sets
     * isLocalFile and cached, which handlePenDownEvent relies on.
     */
    public String QueryAudioViewSrc(String src){
    	
		String srcUrl = src;		
		String url;
		String keyurl;

		srcUrl = Utils.getUrlPath(getPage().appid_,srcUrl,getPage().pageLocation_,getPage().pushidentifier_,getPage().pWindow_);
		isLocalFile= Utils.isLocalUlr(srcUrl);
		
		if (isLocalFile) {
			url = srcUrl;
			cached = false;
		} else {
			cached = true;
			boolean isCached = FileUtils.isFileCached(srcUrl, EventObj.AUDIO_CACHEDIR);
			if (isCached && cached) {
				url = FileUtils.removeUrlType(srcUrl);
				keyurl = Utils.getFileName(url);
				url = EventObj.AUDIO_CACHEDIR + keyurl;
			} else {
				// On a cache miss the remote URL is played directly. The "directurl:" prefix is
				// stripped when present; otherwise the resolved URL is used as is.
				url = this.src.startsWith("directurl:") ? this.src.substring(10) : srcUrl;
			}
		}
		return url;
	}
    
    /**
     * Reports whether a remote source already has its file in the audio cache directory by
     * checking the disk; a local source gives false. Its own local isLocalFile leaves the field of
     * that name untouched, though cached is still cleared for local sources.
     */
    public Boolean CheckAudioViewSrc(String src){
    	
		String srcUrl = src;		
		String url;
		String keyurl;
		Boolean b;
		
		srcUrl = Utils.getUrlPath(getPage().appid_,srcUrl,getPage().pageLocation_,getPage().pushidentifier_,getPage().pWindow_);
		Boolean isLocalFile= Utils.isLocalUlr(srcUrl);
		
		if (isLocalFile) {
			url = srcUrl;
			cached = false;
			b = false;
		} else {
				url = FileUtils.removeUrlType(srcUrl);
				keyurl = Utils.getFileName(url);
				url = EventObj.AUDIO_CACHEDIR + keyurl;
				File fileAudio = new File(url);
				if (fileAudio.exists()){
					 b = true ;	
					 }else {
					 b = false ;
				}
		 }
		return b ;
	}

	/**
	 * Applies the element's own CSS table over the skin. Each getter receives the current value as
	 * its default, so skin colors and image names survive when the CSS sets none. setParent calls
	 * this after loadSkinStyle has run in the constructor.
	 */
	private void initViewCSS() {
			playImageUrl = cssTable_.getPlayImage (playImageUrl);
			pauseImageUrl = cssTable_.getPauseImage (pauseImageUrl);
			downloadImageUrl = cssTable_.getDownLoadImage(downloadImageUrl);
			finishedImageUrl = cssTable_.getFinishedImage(finishedImageUrl);
			
			progressColor = cssTable_.getProgressbarColor(progressColor, true);
			minBackgroundColor = cssTable_.getMinBackGroundColor(minBackgroundColor);
			maxBackgroundColor = cssTable_.getMaxBackGroundColor(maxBackgroundColor);
			backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true);
			
			Utils.checkImage(playImageUrl, playImageInfo, AudioPlayView.this, ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_PLAY);
			if(playImageInfo.imageURL != null){
				File playF = new File(playImageInfo.imageURL);
				if(playF.exists()){
					playImageDrawable = new BitmapDrawable(BitmapFactory.decodeFile(playImageInfo.imageURL));	
				}
			}
			
			Utils.checkImage(pauseImageUrl, pauseImageInfo, AudioPlayView.this, ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_PAUSE);
			if(pauseImageInfo.imageURL != null){
				File playF = new File(pauseImageInfo.imageURL);
				if(playF.exists()){
					pauseImageDrawable = new BitmapDrawable(BitmapFactory.decodeFile(pauseImageInfo.imageURL));
					}
			 }
			
			Utils.checkImage(downloadImageUrl, downloadImageInfo, AudioPlayView.this, ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_DOWNLOAD);
			if(downloadImageInfo.imageURL!=null){
				File playF = new File(downloadImageInfo.imageURL);
				if(playF.exists()){
					downloadImageDrawable = new BitmapDrawable(BitmapFactory.decodeFile(downloadImageInfo.imageURL));
					}
			}
			
			Utils.checkImage(finishedImageUrl, finishedImageInfo, AudioPlayView.this, ImageManager.ImageMan.SYSTEM_IMAGE_AUDIOPLAY_FINISHED);
			if(finishedImageInfo.imageURL!=null){
				File playF = new File(finishedImageInfo.imageURL);
				if(playF.exists()){
					finishedImageDrawable = new BitmapDrawable(BitmapFactory.decodeFile(finishedImageInfo.imageURL));		
					}
			}
	}

	/**
	 * For a directurl source, the control starts as downloaded when the cache manager has an entry
	 * for the file name with type "0". showDirectHttpProgress writes that type when a download
	 * completes, while processNetAudio writes "1" when one starts.
	 */
	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		initViewCSS();
		if (src.startsWith("directurl:")) {
			String url = FileUtils.removeUrlType(src);
			String keyurl = Utils.getFileName(url);
			isDownloaded = AudioCacheManager.getInstance(null).checkExistSQL(keyurl, "0");
		}
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		switch (axis) {
		case 0:
			return this.viewWidth_;
		case 1:
			return this.viewHeight_;
		default:
			return 0;
		}
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight,
			Context context) {
		if(cssWidth==-1)
			this.viewWidth_ = width;
		else
			this.viewWidth_ = cssWidth;
		if(cssHeight==-1&&height!=0)
			this.viewHeight_ = height;
		else if(cssHeight==-1&&height==0)
			this.viewHeight_ = Utils.changeDipToPx(48) + Utils.changeDipToPx(4) * 2;
		else
			this.viewHeight_ = cssHeight;
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context,
			EventObj.DrawViewEvent drawEvent) {
		// 对画布进行裁剪，避免控件绘制内容超出边框
		Rect_ oldClip = g.getClipBounds();
	    Rect_ tempR = Rect_.Intersect(oldClip, alloc);
		int restoreTo = g.getCanvas().save();
		g.setClip(tempR, getPage());
		viewRc.copy(alloc);
		if (viewRc.width_ > 0 && viewRc.height_ > 0) {
			g.drawRect(viewRc, backgroundColor, 0, 1.0,
					android.graphics.Paint.Style.FILL);
		}
		// 24 dip square, 5 dip from the left edge and centred vertically.
		playRect_ = new Rect_(alloc);
		playRect_.x_ = alloc.x_ + Utils.changeDipToPx(5);
		playRect_.y_ = alloc.y_ + alloc.height_ / 2 - Utils.changeDipToPx(12);
		playRect_.width_ = Utils.changeDipToPx(24);
		playRect_.height_ = Utils.changeDipToPx(24);
		
	  if(clickState == ClickState.PLAY)
	  {
		  g.drawImageInfo(pauseImageDrawable, g.getCanvas(), playRect_, this);
	   }
	  else
	  {
		  g.drawImageInfo(playImageDrawable, g.getCanvas(), playRect_, this);
	   }
		//计算播放进度条的最大宽度，最小宽度
		btnRectMin = new Rect_(alloc);
		btnRectMin.x_ = playRect_.x_+playRect_.width_ + Utils.changeDipToPx(12);
		btnRectMin.y_ = (alloc.y_ + alloc.height_ / 2);
		// Applies any pending drag, then clamps the played width to 0..totalBackGroudWidth. For
		// example, 250 dip dragged by 20 dip on a 260 dip bar becomes 260, so the knob never
		// leaves the track.
		minBackGroudWidth += scrollPosMoveX_dip;
		scrollPosMoveX_dip = 0; 
		if(minBackGroudWidth < 0)
		{
			minBackGroudWidth = 0;
		}else if(minBackGroudWidth > totalBackGroudWidth)
		{
			minBackGroudWidth = totalBackGroudWidth;
		}

		btnRectMin.width_ = Utils.changeDipToPx(minBackGroudWidth);
		btnRectMin.height_ = Utils.changeDipToPx(5);
		g.drawRoundRect(btnRectMin,minBackgroundColor, Utils.changeDipToPx(4), 0,
				android.graphics.Paint.Style.FILL);
		
		btnRectMax = new Rect_(alloc);
		btnRectMax.x_ = btnRectMin.x_ + btnRectMin.width_;
		btnRectMax.y_ = (alloc.y_ + alloc.height_ / 2);
		// Both bar widths are kept in dip and always sum to totalBackGroudWidth; only the drawn
		// rectangles are converted to px.
		maxBackGroudWidth =  totalBackGroudWidth - minBackGroudWidth;
		btnRectMax.width_ = Utils.changeDipToPx(maxBackGroudWidth);
		btnRectMax.height_ = Utils.changeDipToPx(5);
		g.drawRoundRect(btnRectMax,maxBackgroundColor, Utils.changeDipToPx(4), 0,
				android.graphics.Paint.Style.FILL);
		
		sliderRect_ = new Rect_(alloc);
		// Places the knob's left edge 7 dip before the end of the played part, so it straddles the
		// boundary.
		sliderRect_.x_ = btnRectMin.x_ + btnRectMin.width_ -Utils.changeDipToPx(7);
		sliderRect_.y_ = alloc.y_ + alloc.height_ / 2 -Utils.changeDipToPx(MIN_Slider_Top);
		sliderRect_.width_ = Utils.changeDipToPx(24);
		sliderRect_.height_ = Utils.changeDipToPx(24);
		g.drawImageInfo(sliderSelectDrawable, g.getCanvas(), sliderRect_, this);

		if(audioTotalTime != 0)
		{
			String formatTotalTime = formatDuring(audioTotalTime);
			String formatCurrentTime = formatDuring(audioCurrentTime);
			time = formatCurrentTime+"/"+formatTotalTime; 
		}
		Rect_ textRect1 = new Rect_();
		textRect1.width_ = Utils.changeDipToPx(70);
		textRect1.height_ = Utils.changeDipToPx(16);
		// textRect1 starts at x 0, so this right-aligns the 70 dip time box with the end of the
		// unplayed bar.
		textRect1.x_ += btnRectMax.x_ + btnRectMax.width_ - textRect1.width_;
		textRect1.y_ = alloc.y_ + alloc.height_ / 2 - Utils.changeDipToPx(16); 
		g.drawString(time, description_color, textRect1, 0, 50, descriptionFont, -1);
		
		
		downLoadRect_ = new Rect_(alloc);
		downLoadRect_.x_ = alloc.x_ + alloc.width_ - Utils.changeDipToPx(32);
		downLoadRect_.y_ = alloc.y_ + alloc.height_ / 2 - Utils.changeDipToPx(12);
		downLoadRect_.width_ = Utils.changeDipToPx(24);
		downLoadRect_.height_ = Utils.changeDipToPx(24);
		
		// Finished icon once downloaded and idle; a filled 6 dip square while downloading; two 1
		// dip bars while paused; otherwise the download icon.
		if(isDownloaded && !isDownLoadStart && !isDownloadPause)
		{
			g.drawImageInfo(finishedImageDrawable, g.getCanvas(), downLoadRect_, this);
		}else 
		{
			if(isDownLoadStart)
			{
				downloadStartRect_ = new Rect_(downLoadRect_);
				downloadStartRect_.x_ = downLoadRect_.x_ + Utils.changeDipToPx(9);
				downloadStartRect_.y_ = downLoadRect_.y_ + Utils.changeDipToPx(9);
				downloadStartRect_.width_ = Utils.changeDipToPx(6);
				downloadStartRect_.height_ = Utils.changeDipToPx(6);
				g.drawRect(downloadStartRect_, progressColor, 0, -1.0, android.graphics.Paint.Style.FILL);
			}else if(!isDownLoadStart && isDownloadPause)
			{
				downloadPauseRectOne_ = new Rect_(downLoadRect_);
				downloadPauseRectOne_.x_ = downLoadRect_.x_ + Utils.changeDipToPx(9);
				downloadPauseRectOne_.y_ = downLoadRect_.y_ + Utils.changeDipToPx(9);
				downloadPauseRectOne_.width_ = Utils.changeDipToPx(1);
				downloadPauseRectOne_.height_ = Utils.changeDipToPx(6);
				g.drawRect(downloadPauseRectOne_, progressColor, 0, -1.0, android.graphics.Paint.Style.FILL);
				
				downloadPauseRectTwo_= new Rect_(downLoadRect_);
				downloadPauseRectTwo_.x_ = downLoadRect_.x_ + Utils.changeDipToPx(14);
				downloadPauseRectTwo_.y_ = downLoadRect_.y_ + Utils.changeDipToPx(9);
				downloadPauseRectTwo_.width_ = Utils.changeDipToPx(1);
				downloadPauseRectTwo_.height_ = Utils.changeDipToPx(6);
				g.drawRect(downloadPauseRectTwo_, progressColor, 0, -1.0, android.graphics.Paint.Style.FILL);
				
			}else
			{
				g.drawImageInfo(downloadImageDrawable, g.getCanvas(), downLoadRect_, this);
			}
		}
		 // While downloading or paused, draws the size text just below the time and passes
		 // startArc and downLoadedArc to drawArc around the download button.
		 if(isDownLoadStart || isDownloadPause)
		{
		String downText = currentSize + "M/"+totalSize + "M";
		Rect_ textRect2 = new Rect_();
		textRect2.width_ = Utils.changeDipToPx(70);
		textRect2.height_ = Utils.changeDipToPx(16);
		textRect2.x_ += btnRectMax.x_ + btnRectMax.width_ - textRect2.width_;
		textRect2.y_ = alloc.y_ + alloc.height_ / 2 + Utils.changeDipToPx(2); 
		g.drawString(downText, description_color, textRect2, 0, 50, descriptionFont, -1);
		
		g.drawArc(downLoadRect_, startArc , downLoadedArc, progressColor, 4, Paint.Style.STROKE, false);
		
		}
		// 对画布进行恢复，以使其不影响其他控件绘制
		g.restoreClip(oldClip, getPage());
		g.getCanvas().restoreToCount(restoreTo);
	
		//如果当前音频在播放，播放进度条就要实时更新
		if(clickState == ClickState.PLAY && isSlider)
		{
			handler_.sendEmptyMessageDelayed(1, 1000);  
		}	
	}	
	/**
	 * Turns the played width into a position by its share of the bar: 65 of 260 dip with
	 * audioTotalTime 200 gives ratio 0.25 and currentPos 50. In PLAY or MOVE it restores
	 * clickState from PlayFlag and seeks. In PAUSE it seeks and stays paused. In NONE it returns
	 * at once. The seek listener then resumes or pauses.
	 */
	private void moveCaculateSliderPosition()
	{
		double minWidth = minBackGroudWidth * 1.0;
		double totalWidth = totalBackGroudWidth * 1.0;
    	double ratio = minWidth/totalWidth;
    	int currentPos =(int) (audioTotalTime * ratio);
		
	   // && binds tighter than ||, so this reads (player present and PLAY) or (player present and
	   // MOVE).
	   if(mediaplay != null && clickState == ClickState.PLAY || (mediaplay != null && clickState == ClickState.MOVE))
	   {
		   if(PlayFlag)
			{
				clickState = ClickState.PLAY;
			}else
			{
				clickState = ClickState.PAUSE;	
			}
		   mediaplay.seekTo(currentPos);  
	   }else if(mediaplay != null && clickState == ClickState.PAUSE)
	   {
		   mediaplay.seekTo(currentPos);  
		   mediaplay.pause();
		   isPlay = false;
		   PlayFlag = false;
		   isSlider = false;
	   }else if(mediaplay != null && clickState == ClickState.NONE)
	   {
		   //什么也不做
		   return;
	   }
	   caculateSliderPosition(currentPos);
	}
	/**
	 * Sets the played width to the same share of the bar that pos is of audioTotalTime, which is
	 * refreshed from the player's duration first. For example, 30000 of 120000 gives 0.25, so 65
	 * of a 260 dip bar. With a zero duration, a pos of 0 gives NaN, which casts to 0, and a larger
	 * pos gives Integer.MAX_VALUE, which paint clamps.
	 */
	private void caculateSliderPosition(int pos)
	{
		audioCurrentTime = pos;
		if(mediaplay != null)
		{
			audioTotalTime = mediaplay.getDuration();
		}
    	double postion = pos * 1.0;
    	double audioTotalTimepostion = audioTotalTime * 1.0;
    	double progressRatio = postion / audioTotalTimepostion;
    	minBackGroudWidth = (int) (totalBackGroudWidth * progressRatio); 
    	maxBackGroudWidth =  totalBackGroudWidth - minBackGroudWidth;	
		invalidate();
	}
	
	@Override
	public boolean performViewClick() {
		penDown_ = false;
		if (clickRec == ClickRec.PLAYCLICK)
		{
			processedUrl = QueryAudioViewSrc(src);
			playMusic(processedUrl);
			invalidate();
		} else if (clickRec == ClickRec.BODYMOVE)
		{
			
		} else if (clickRec == ClickRec.DOWNCLICK)
		{
			// Pausing is handled in handlePenDownEvent, which sets DOWNLOADPAUSE so no request
			// starts here; the next tap sets DOWNGOON, and processNetAudio then resumes from the
			// stored size.
			if(downLoadState == DownLoadState.NONE ||
					downLoadState == DownLoadState.DOWNGOON)
			{
				processNetAudio(src);
			}
			
		}
		
		return false;
	}

    /**
     * 获取到滑动条当前的进度，并调整播放时间
     */
    private void pickAudio() {
    	moveCaculateSliderPosition();
    }
    
    /**
     * Defers the seek by one second through message 2; its worker seeks only if moveSlider is
     * still set by then.
     */
    public void seekToMusic()
    {
    	isSlider = true;
    	moveSlider = true; 
    	handler_.sendEmptyMessageDelayed(2, 1000);
    }
    
    /**
	 *  开始播放音频 
	 */
	public void playMusic(String processedurl) {
		// Toggles playback. With PlayFlag set, it pauses. Otherwise, if init is set, it loads and
		// prepares the source synchronously, then starts. Any exception while loading resets the
		// player and is logged as a missing file.
		if(PlayFlag)
		{
			mediaplay.pause();
			clickState = ClickState.PAUSE;
			isPlay = false;
			PlayFlag = false;
			isSlider = false;
			invalidate();
		}else
		{
			if(init)
			{
				try {
					mediaplay.reset();
					// With an empty src or URL no data source is set before prepare.
					if (src.length() != 0&&processedurl.length()!=0) {
					mediaplay.setDataSource(processedurl);
					}
					mediaplay.prepare();
					init = false;
				} catch (Exception e) {          //文件未找到异常的处理
					mediaplay.reset();
					Log.i("AudioPalyView", "file is not found");	
				}
			}	
			clickState = ClickState.PLAY; 
			mediaplay.start();
			PlayFlag = true;
			isSlider = true;
			isPlay = true;
			// Starts the progress refresh; later ticks are scheduled by paint.
			handler_.sendEmptyMessageDelayed(1, 1000);	
		}	
	}
	
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		penMove_ = true;
		if(moveSlider)
		{	
			lastPenMove_.x_ = event.x_;
			lastPenMove_.y_ = event.y_;
			int scrollPosX_=lastPenMove_.x_-lastPenDown_.x_;
			int scrollPosY_=lastPenMove_.y_-lastPenDown_.y_;
			scrollPosMoveX_dip = Utils.changePxToDip(scrollPosX_);
			lastPenDown_.x_ = lastPenMove_.x_;
			lastPenDown_.y_ = lastPenMove_.y_;
			isSlider = false;
			handler_.sendEmptyMessage(3);
			return true;
		}
			
		return false;
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		if(src==null)
			return false;
		if(src.length()==0)
			return false;
		penDown_ = true;
		int x = viewRc.x_ + event.x_;
		int y = viewRc.y_ + event.y_;
		
		event.viewClick.downClickView = this;
		
		if (playRect_.contains(x, y))
		{
			penDown_ = true;
			invalidate();
		} 
		else if (sliderRect_.contains(x, y) && clickState == ClickState.PLAY)
		{
				lastPenDown_.x_ = event.x_;
				lastPenDown_.y_ = event.y_;
				penDown_ = true;
				moveSlider = true;
				isSlider = false; 
				clickState = ClickState.MOVE;
				mediaplay.pause();
				invalidate();
		}
		 else if (downLoadRect_.contains(x, y))
		{
			penDown_ = true;
			clickRec = ClickRec.DOWNCLICK;	
			// Called for its side effect on isLocalFile; a local source ignores the download
			// button.
			QueryAudioViewSrc(src);
			if(!isLocalFile){
			// Pausing a running download interrupts its transaction through the direct connection
			// manager and posts the same interrupt as event 3. Tapping again while paused only
			// switches to DOWNGOON here; performViewClick then issues the resumed request.
			if(!isLocalFile && isDownLoadStart)
			{
				isDownloadPause = true;
				isDownLoadStart = false;
				downLoadState = DownLoadState.DOWNLOADPAUSE;
				if (DirectConnectManager.Instance_!=null&&directCurrentTransactionID_!=-1) {
					InterruptEvent eventa= new InterruptEvent(directCurrentTransactionID_);
					DirectConnectManager.Instance_.handleInterruptEvent(eventa,
							GaeaMain.getContext());
					EventManager evMgr = EventManager.getInstance();
					evMgr.postEvent(3,
							 eventa, GaeaMain.getContext());
				}
			}else if(isDownloadPause) {
				downLoadState = DownLoadState.DOWNGOON;
				isDownloadPause = false;
				isDownLoadStart = true;
			}
			invalidate();	
			}
		} //触摸到最小进度条的事件
		else if(btnRectMin.contains(x, y) && clickState == ClickState.PLAY)
		{
				// A tap on either bar during playback moves the boundary to the tapped x and seeks
				// at once through moveCaculateSliderPosition.
				penDown_ = true;
				//最小进度条的宽度为触摸点的横坐标
				minBackGroudWidth = Utils.changePxToDip(event.x_) - 41;
				//最大进度条的宽度根据最小进度条的宽度除去
				maxBackGroudWidth =  totalBackGroudWidth - minBackGroudWidth;
				isPlay = true;
				
				moveCaculateSliderPosition();
				invalidate();
		}
		else  if(btnRectMax.contains(x, y) && clickState == ClickState.PLAY)
		{   
				penDown_ = true;
				//最小进度条的宽度为触摸点的横坐标
				minBackGroudWidth = Utils.changePxToDip(event.x_) - 41;
				//是否触摸了最大进度条的标记
				isPlay = false;
				//最大进度条的宽度根据最小进度条的宽度除去
				maxBackGroudWidth =  totalBackGroudWidth - minBackGroudWidth;
				
				moveCaculateSliderPosition();
				invalidate();
		}
	
		
		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		penDown_ = false;
		penMove_ = false;
		clickRec = ClickRec.NOCLICK;
		moveSlider = false;
		isSlider = true;	
		if (isDisabled_ || isReadOnly_)
			return true;

		int x = viewRc.x_ + event.x_;
		int y = viewRc.y_ + event.y_;
		
		event.viewClick.upClickView = this;

		// MOVE is entered only when the knob is grabbed in handlePenDownEvent.
		if(clickState == ClickState.MOVE)
		{
			lastPenMove_.x_ = event.x_;
			lastPenMove_.y_ = event.y_;
			int scrollPosX_=lastPenMove_.x_-lastPenDown_.x_;
			int scrollPosY_=lastPenMove_.y_-lastPenDown_.y_;
			scrollPosMoveX_dip = Utils.changePxToDip(scrollPosX_);
			seekToMusic();
			isSlider = true;
			clickRec = ClickRec.BODYMOVE;		
		} 
		else if (playRect_.contains(x, y))
		{
			clickRec = ClickRec.PLAYCLICK;	
		} 
		else if (sliderRect_.contains(x, y))
		{
		
		} 
		 else if (downLoadRect_.contains(x, y))
		{
			clickRec = ClickRec.DOWNCLICK;
		}
		else if(btnRectMin.contains(x, y))
		{
			clickRec = ClickRec.PICKCLICK;
		}
		else  if(btnRectMax.contains(x, y))
		{   
			clickRec = ClickRec.PICKCLICK;
		}
		
		return true;
	}
	/**
	 * Splits a millisecond count into its minutes-within-the-hour and seconds parts, without zero
	 * padding: 125000 gives "2:5".
	 */
	public String formatDuring(long mss) {   
	    long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);   
	    long seconds = (mss % (1000 * 60)) / 1000; 
	    return minutes + ":" + seconds;
	}   
  
	//下载声音文件时，下载完成前要显示 下载进度
	public void showDirectHttpProgress(int currentBytes,int totalBytes,String transfer,EventObj.NetStatus status,Context context)
	{		
		// Turns 0 of 0 into 0 of 1 so the ratio is 0 rather than 0/0, which lands in the start
		// branch.
		if (totalBytes == 0 && currentBytes == 0 ) {
			totalBytes = 1;
		}
		this.status = status;
		double currentSizeT = currentBytes * 1.0;
		currentSize = String.format("%.1f", currentSizeT / 1024 / 1024);
		double totalSizeT = totalBytes * 1.0;
		totalSize = String.format("%.1f", totalSizeT / 1024 / 1024);
		double ratio = currentSizeT/totalSizeT;
		
		downLoadedArc = (int)(360*ratio)+startArc;	 //进度条 会随着下载进度一点点增长
		
		if(downLoadedArc==270)
		{
			isDownLoadStart = true;
			isDownloaded = false;
			isDownloadPause = false;
			downLoadState = DownLoadState.DOWNLOADING;
			handler_.sendEmptyMessage(3);		
		}else if(downLoadedArc==(360+270))
		{				
			String url,keyurl;
			url = FileUtils.removeUrlType(src);
			keyurl = Utils.getFileName(url);
			EventObj.AudioData data = new EventObj.AudioData();
			data.forderName_ = EventObj.AUDIO_CACHEDIR;
			data.fileName_= keyurl;
			url = EventObj.AUDIO_CACHEDIR+keyurl;
			File file = new File(url);
			// Stores the file's modification time in seconds; a missing file has lastModified 0
			// and so records "0".
			Date dateA = new Date(file.lastModified());
			long n2 =dateA.getTime() /1000;		
			data.updatetime_ = String.valueOf(n2);
			data.type_ =  "0";
			AudioCacheManager.getInstance(null).upDate(data);		
			
			
			downLoadedArc = 270; 
			isDownloaded = true;
			isDownloadPause = false;
			isDownLoadStart = false;
			downLoadState = DownLoadState.NONE;
			lastdownLoadedArc = 270;
			handler_.sendEmptyMessage(4);		
		}else if(downLoadedArc - lastdownLoadedArc >= 20)
		{
			lastdownLoadedArc = downLoadedArc;
			handler_.sendEmptyMessage(3);
		}
		 	
	}
	@Override
	public void dispose(){
		synchronized (this) {
		if(playProgressThread !=null){
			playProgressThread.interrupt();
			isplayProgress = false;
		}
		if(mediaplay != null){
			mediaplay.stop();
			mediaplay.release();
		}
		mediaplay = null;
		}
		super.dispose();
	}
	
	//网络音频下载处理
	private void processNetAudio(String srcUrl){
		
		String url,keyurl;		
		cacheDir = new File(EventObj.AUDIO_CACHEDIR);
		if (!cacheDir.exists()) {
			cacheDir.mkdir();
			}			
		
		if (srcUrl.startsWith("directurl:")) {
			url = FileUtils.removeUrlType(srcUrl);
			keyurl = Utils.getFileName(url);
			url = EventObj.AUDIO_CACHEDIR+keyurl;
			AjaxValueInfo ajaxInfo = new AjaxValueInfo();
			ajaxInfo.mUrl = srcUrl.substring(10);
			ajaxInfo.reqCharset_ = "gb2312";
			ajaxInfo.isShowProcess = false;
			ajaxInfo.mPage = getPage();
			ajaxInfo.mDirectDownloadPath = url;
			
			if(downLoadState == DownLoadState.DOWNGOON)
			{
				DownLoadDataInfo dataA = DownLoadManager.getInstance(null).getCacheFile(srcUrl.substring(10),DownLoadManager.DOWNLOADCACHETYPE_NORMAL);
				if(dataA != null)
				{
					ajaxInfo.range = dataA.downloadedSize_;
				}
			}else
			{
				DownLoadManager.getInstance(null).deleteData(srcUrl.substring(10));
				ajaxInfo.range = 0;			
			}
			
			JSDirectDownloadValue directDownLoadValue= new JSDirectDownloadValue();
			directDownLoadValue.ajaxInfo = ajaxInfo;
			DirectConnectManager.Instance_.processDirectDownloadReq(directDownLoadValue,
					this);
			
			EventObj.AudioData data = new EventObj.AudioData();
			data.forderName_ = EventObj.AUDIO_CACHEDIR;
			data.fileName_= keyurl;
			data.type_ =  "1";
			url = EventObj.AUDIO_CACHEDIR+keyurl;
			if(AudioCacheManager.getInstance(null).isExist(EventObj.AUDIO_CACHEDIR,keyurl))
			{
				AudioCacheManager.getInstance(null).upDate(data);
			}else
			{
				AudioCacheManager.getInstance(null).insert(data);
			}	
		}	
	}

	/**
	 * Returns the raw source, before resolution or prefix stripping.
	 */
	public String getUrl(){
    	return src;
    }
    
	/**
	 * Replaces the source and loads it into the player at once. The player is left paused and
	 * prepared with init false, so the next play click starts without reloading. Failures while
	 * loading or preparing are only logged.
	 */
	public void setUrl(String src)
    {
    	this.src =src;
    	String proccessUrl = QueryAudioViewSrc(src);
    	clickState = ClickState.PAUSE;
    	mediaplay.reset();
		if (src != null) {
			try {
				mediaplay.setDataSource(proccessUrl);
			} catch (IllegalArgumentException e) {
				Log.e(e.getMessage());
			} catch (SecurityException e) {
				Log.e(e.getMessage());
			} catch (IllegalStateException e) {
				Log.e(e.getMessage());
			} catch (IOException e) {
				Log.e(e.getMessage());
			}
		}	
		try {
			mediaplay.prepare();
		} catch (IllegalStateException e) {
			Log.e(e.getMessage());
		} catch (IOException e) {
			Log.e(e.getMessage());
		}
		init = false;
    }
}
