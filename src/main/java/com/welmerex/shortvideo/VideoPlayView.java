/*
 * Shows an embedded video player: it reads the video and poster sources from the element's
 * attributes, then builds a VideoPlayLayout once the view is attached to a parent. A local video
 * plays directly. A remote one is downloaded to a cache file named from the MD5 of its URL, either
 * by a direct-URL request or by a posted HTTP event. The download result comes back through
 * setImageBody, which writes the file and calls downloadCallback to update the button, progress
 * bar and poster frame. Playback hands the file path to VideoPlayFullScreenActivity through a
 * static field.
 */
package com.welmerex.shortvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.widget.Button;
import android.widget.ProgressBar;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.BodyView;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoPlayView extends NativeComponentView {
	public String videoSrc;
	public Drawable defaultImage;
	public String defaultSrc;
	public Button btn_play;
	public ProgressBar progressbar;
	/**
	 * Parent folder of every cached download; each file inside it is named record<md5>.mp4.
	 */
	public String recordDir =  Global.getFileRootPath() +"data/tmp";
	public String downloadFileFullPath;
	public boolean auto;
	
	public boolean isErrorVideo;

	public VideoPlayView(Element pElem) {
		super(pElem);
		setPropertiesFromAttributes();
	}

	@Override
	public void setPropertiesFromAttributes() {
		parseBaseAttribute();
		AttributeSet set = getAttributes();
		// The source is trimmed before getUrlPath resolves it, so surrounding whitespace never
		// reaches the local-path test or the MD5 key.
		videoSrc = set.getAttribute_Str(253, "").trim();
		videoSrc = getUrlPath(videoSrc);
		
		defaultSrc = set.getAttribute_Str(407, "");
		auto = set.getAttribute_Bool(830, false);
		
		defaultSrc = getUrlPath(defaultSrc);
		// The poster image is loaded only when a default source is given; otherwise defaultImage
		// stays null.
		if (defaultSrc.length() > 0) {
			defaultImage = ImageManager.getInstance().getCustomImage(defaultSrc, HtmlPage.getHtmlPageUID());
		}
	}
	
	@Override
	public  void setParent(View parent, Context context) {
		super.setParent(parent, context);
		initialViewCSS();
		WinManagerModule wmm = (WinManagerModule) EventManager.getInstance()
				.getModule(0);
		HtmlPage pPage_ = getPage();
		View backView_ = getParent();
		PageView pageView_ = null;
		if (backView_ instanceof PageView) {
			pageView_ = (PageView) backView_;
			pageView_.hasSystemView = true;
		}
		// The page and the parent PageView are flagged as hosting a native view before this view
		// is registered with the window manager module.
		pPage_.hasWebview = true;
		wmm.putNativeView(this, pageView_);
		nativeView= new VideoPlayLayout(getPage().context_);
		((VideoPlayLayout)nativeView).initView(this);
		// btn_play and progressbar are looked up here, so setVideoSrc must run after the layout is
		// inflated or their listeners and visibility calls would hit null.
		btn_play = (Button) ((VideoPlayLayout)nativeView).findViewById(R.id.exmobi_btn_playVideo);
		progressbar = (ProgressBar) ((VideoPlayLayout)nativeView).findViewById(R.id.exmobi_vodei_progress);
		setVideoSrc();
		
	}
	

	private void initialViewCSS() {

	}

	@SuppressLint("NewApi")
	public void setVideoSrc() {
		
		if(!Utils.isLocalUlr(videoSrc)){
			String keyurl = Utils.md5(videoSrc);
			downloadFileFullPath = recordDir +"/record"+ keyurl +".mp4";
		}
		btn_play.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(android.view.View v) {

				if(Utils.isLocalUlr(videoSrc)){
					PlayVideo();
				}else if(!isErrorVideo){
					// The cache is checked at click time, so a file that finished downloading
					// after setup plays right away without another download.
					boolean isCached = new File(downloadFileFullPath).exists();
					if (isCached){
						PlayVideo();
					}else{
						progressbar.setVisibility(android.view.View.VISIBLE);
						btn_play.setVisibility(android.view.View.GONE);
						processNetVideo();
					}
				}
			}
		});
		// This branch picks the poster: a frame from the local file, or from the cached download.
		// Without either, it starts the download only when the auto attribute is set.
		if(Utils.isLocalUlr(videoSrc)){
			boolean exists =  new File(videoSrc).exists();
			if(exists){
				MediaMetadataRetriever media = new MediaMetadataRetriever();
				media.setDataSource(videoSrc); 
				Bitmap bitmap = media.getFrameAtTime();
				if(bitmap!=null){
					((VideoPlayLayout)nativeView).setBackgroundD(new BitmapDrawable(bitmap));
				}
			}
			
		}else{
			boolean isCached = new File(downloadFileFullPath).exists();
			if (isCached){
				MediaMetadataRetriever media = new MediaMetadataRetriever();
				media.setDataSource(downloadFileFullPath); 
				Bitmap bitmap = media.getFrameAtTime();
				if(bitmap!=null){
					((VideoPlayLayout)nativeView).setBackgroundD(new BitmapDrawable(bitmap));
				}
			}else{
				if(auto){
					progressbar.setVisibility(android.view.View.VISIBLE);
					btn_play.setVisibility(android.view.View.GONE);
					processNetVideo();
				}
				
			}
		}	
		
	}
	public void PlayVideo(){
		if(Utils.isLocalUlr(videoSrc)){
			// The path goes to the activity through a static field, so it must be assigned before
			// startActivity.
			VideoPlayFullScreenActivity.videoPath = videoSrc;
		}else{
			VideoPlayFullScreenActivity.videoPath = downloadFileFullPath;
		}
		
		nativeView.getContext().startActivity(new Intent(nativeView.getContext(), VideoPlayFullScreenActivity.class));
	}
	@SuppressLint("NewApi")
	private void processNetVideo() {

		// This re-checks the cache, so a file already present only refreshes the poster and no
		// second request is sent.
		boolean isCached = new File(downloadFileFullPath).exists();
		if (isCached){
			
			MediaMetadataRetriever media = new MediaMetadataRetriever();
			media.setDataSource(downloadFileFullPath); 
			Bitmap bitmap = media.getFrameAtTime();
			if(bitmap!=null){
				((VideoPlayLayout)nativeView).setBackgroundD(new BitmapDrawable(bitmap));
			}
		} else if (videoSrc
				.startsWith("directurl:")) {
			
			CallBackManager.getInstance().put(this);
			String tempUrl = videoSrc.substring(10);
			DirectConnectManager.Instance_.processDirectUrlReq(tempUrl,
					this, "", getPage(),
					107);
		} else {
			HtmlPage page = getPage();

			GaeaReqEvent httpReq = new GaeaReqEvent(page.appid_,
					9);
			httpReq.hashMap_.put("appid",
					page.appid_);
			httpReq.hashMap_.put("url",
					videoSrc);

			// When the page declares no charset, the request falls back to "utf-8".
			if (page.charset_.length() > 0) {
				httpReq.hashMap_.put("charset",
						page.charset_);
			} else {
				httpReq.hashMap_.put("charset",
						"utf-8");
			}

			String keyurl = Utils.md5(videoSrc);
			// This file name matches the last part of downloadFileFullPath, and dstPath carries
			// the full path, so both point at the same cache file.
			httpReq.downloadFilename_ = "record" + keyurl+ ".mp4";
			httpReq.ctrlView_ = this;
			httpReq.showNCViewType_ = EventObj.ShowViewState.ShowNcView;
			httpReq.isShowProgress_ = false;
			httpReq.isBlock = false;
			httpReq.downLoadType_ = 5;
			httpReq.page_ = page;
			httpReq.dstPath = downloadFileFullPath;
			httpReq.srcModule_ = 0;

			EventManager.getInstance().postEvent(3,
					httpReq, GaeaMain.getContext());

		}
		
	}
	
	@SuppressLint("NewApi")
	public void downloadCallback(boolean success) {
		isErrorVideo = true;
		if(!success){
			isErrorVideo = true;
		}
		isErrorVideo = false;
		
		// The button, progress bar and poster updates are posted through the page handler rather
		// than run in the caller's context.
		Utils.getOpenPageHander().post(new Runnable() {
			@Override
			public void run() {
				
				progressbar.setVisibility(android.view.View.GONE);
				
				if(isErrorVideo){
	    			btn_play.setVisibility(android.view.View.GONE);
	    		}else{
	    			btn_play.setVisibility(android.view.View.VISIBLE);
	    		}
				// 下载失败时文件可能不存在
				if(!new File(downloadFileFullPath).exists()){
					return;
				}
				// The poster is taken from a frame of the newly saved file.
				MediaMetadataRetriever media = new MediaMetadataRetriever();
				media.setDataSource(downloadFileFullPath); 
				Bitmap bitmap = media.getFrameAtTime();
				if(bitmap!=null){
					((VideoPlayLayout)nativeView).setBackgroundD(new BitmapDrawable(bitmap));
				}
			}
		});
	}
	
	@SuppressLint("NewApi")
	@Override
	public void setImageBody(byte[] content, int wParam, int lParam, String mark) {
		
		// Null or empty content counts as a failed download, so the file is never touched.
		if (content != null && content.length > 0) {
			//写到文件中
			File file = new File(downloadFileFullPath);
			// Any old cache file is deleted first so the new bytes replace it. Either I/O failure
			// reports false and returns before the success callback.
			if(file.exists()){
				file.delete();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				downloadCallback(false);
				return;
			}
			try {
				FileOutputStream out = new FileOutputStream(file);
				out.write(content);
				out.close();
			} catch(Exception e){
				downloadCallback(false);
				return;
			}
			
			downloadCallback(true);
		} else {
			downloadCallback(false);
		}
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {

		if (nativeView == null) {
			return 0;
		}

		int preferredSpan = 0;

		switch (axis) {
		case 0: {

			// The width is cached in viewWidth_. The first time, it is the screen width minus the
			// BodyView's left and right padding; a PageView parent is skipped to reach that body.
			// For example, a 720 screen with 16 padding on each side gives 688.
			if (viewWidth_ > 0)
				preferredSpan = viewWidth_;
			else {

				viewWidth_ = Utils.getScreenWidth();
				View view = getParent();
				if (view instanceof PageView) {
					view = view.getParent();
				}

				if (view != null && view instanceof BodyView) {
					BodyView bodyView = (BodyView) view;
					viewWidth_ -= bodyView.viewPadding.leftPadding
							+ bodyView.viewPadding.rightPadding;
				}

				preferredSpan = size.width_ = viewWidth_;
			}

		}
			break;
		case 1: {
			// A positive CSS height wins outright. Otherwise the height is derived from the CSS
			// width, or from the current width.
			viewHeight_ = cssTable_.getStyleHeight(0, -1);
			if (viewHeight_ > 0) {
				preferredSpan = viewHeight_;
				break;
			}
			
			int cssWidth = cssTable_.getStyleWidth(Global.getGlobal().screenAllWidth_,
					-1);
			if (cssWidth > 0)
				size.width_ = cssWidth;
			// 默认高宽比 3:4
			viewHeight_ = size.width_ * 3  / 4;
			preferredSpan = viewHeight_;
		}
			break;
		default:
			break;
		}
		return preferredSpan;
	}
	


	@Override
	public void dispose() { 
		// Removal is posted through the page handler. The null check, together with clearing
		// nativeView, means the layout is removed from the screen view at most once.
		Utils.getOpenPageHander().post(new Runnable() {

			@Override
			public void run() {
				
			if (nativeView != null) {
				getPage().getScreenView().removeView(nativeView);
				nativeView = null;
				
			}
		}
				
		});
	}
	
}
