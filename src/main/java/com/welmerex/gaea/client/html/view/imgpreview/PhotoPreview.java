/*
 * Native image-preview component for an HTML page element. setPropertiesFromAttributes turns a
 * base64-encoded JSON attribute with "config" and "data" parts into an ImgPreviewInfo and a list
 * of ImgInfo entries with resolved image URLs, and registers each URL with the shared
 * AdapterDataManager. setParent applies the element's CSS on top of the skin defaults loaded in
 * the constructor, then registers the component with the window manager and builds the
 * PhotoPreviewLayout that shows the images. paint places that layout on screen through
 * showNativeView, and dispose undoes the orientation change and clears the shared preview data.
 */
package com.welmerex.gaea.client.html.view.imgpreview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.AbsoluteLayout;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.manager.AdapterDataManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPreview extends NativeComponentView {

	public int fontSize_;
	public int sndFontSize_;
	public int backgroundClickColor;
	public int fontColor;
	public int sndFontColor_;
	
 	// 存放dateSource中data字段的json，图片的地址等数据
  	public List<ImgInfo> SourceDateList;
	
	public String defaulticon;
	public Drawable defaultDrawable;
	public String imgslistdata;
	// 存放preview信息
	public ImgPreviewInfo info;
	/**
	 * 44 dp by default; the skin and then the element CSS may each replace it.
	 */
	public int iconWidth = Utils.changeDipToPx(44);
	public int iconHeight = Utils.changeDipToPx(44);
	// 是否缓存，取自属性
	public boolean cached = false;
	//是否初始化过
	public boolean initialPhotoPreview = false;

	public int section_color = Color.parseColor("#666666");
	public int section_background_color =Color.parseColor("#dedede");
	public int footer_color = Color.parseColor("#999999");

	public int index_color = Color.parseColor("#999999");
	public int tip_color = Color.parseColor("#FFFFFF");
	public int tip_background_color = Color.parseColor("#C0C0C0");
	
	/**
	 * Stored as double, but getTipWidth takes an int, so the value is truncated when it is passed.
	 */
	public double tipWidth = Utils.changeDipToPx(80);
	public double tipHeight = Utils.changeDipToPx(80);
	 
	public int section_font_size = ResMng.gInstance_.getFontSize(16);
	public int footer_font_size = ResMng.gInstance_.getFontSize(20);
	public int tip_font_size = ResMng.gInstance_.getFontSize(60);
	
	
	/**
	 * Raw JSON text of the "data" array. It starts empty, so the length check below skips parsing
	 * when the key is absent.
	 */
	private String data = "";

	/**
	 * Skin styles load here, before the CSS pass in setParent, so CSS values win over skin values,
	 * which win over the hard-coded defaults.
	 */
	public PhotoPreview(Element pElem) {
		super(pElem);
		initialPhotoPreview = false;
		loadSkinStyle();
	}

	public void setPropertiesFromAttributes() {
		// Lets the top activity follow the device orientation while the preview exists;
		// unregisterSensorManager restores the app orientation on dispose.
		registerSensorManager();
		SourceDateList = new ArrayList<ImgInfo>();
		info = new ImgPreviewInfo();
		parseBaseAttribute();
		
		AttributeSet attrs = this.getAttributes();
		cached = attrs.getAttribute_Bool(640, false);

		imgslistdata = attrs.getAttribute_Str(813, "");
		// The attribute holds base64-encoded JSON with a "config" object and a "data" array.
		imgslistdata = Utils.base64Decode(imgslistdata);

		defaulticon = attrs.getAttribute_Str(632, "");
		defaulticon = Utils.getUrlPath(
				getPage().appid_,
				defaulticon,
				getPage().pageLocation_,
				getPage().pushidentifier_,
				getPage().pWindow_);
		// On OutOfMemoryError, defaultDrawable stays null and the preview carries on without it.
		try{
			defaultDrawable = FileUtils.getDrawable(defaulticon,
					GaeaMain.context_);
		}catch(OutOfMemoryError ex){
			System.gc();
		}
		
		JSONObject jsonData = null;
		JSONObject configData = null;
		JSONArray imgList = null;
		String config = "";

		// Each parse step below swallows its own JSON errors, so a missing piece leaves its
		// default value and never aborts the whole setup.
		try {
			jsonData = new JSONObject(imgslistdata);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		if (jsonData != null) {
			try {
				config = jsonData.getString("config");
			} catch (JSONException e) {
			}
		}
		// If "config" was missing, parsing the empty string throws and configData stays null, so
		// the whole config block is skipped and info keeps its defaults.
		try {
			configData = new JSONObject(config);
		} catch (JSONException e) {
		}
		
		if (configData != null) {
			try {
				info.type = configData.getString("type");
			} catch (JSONException e) {
			}

			try {
				info.bgColor = configData.getString("bgColor");
			} catch (JSONException e) {
				info.bgColor = "#000000";
			}
			
			try {
				// A missing key falls back to black. A value that is present is applied at once to
				// the page and to the system bar, using the tablet layout when the device type is
				// "pad".
				info.statusBarBgColor = CSSUtil.parseColor(configData.getString("statusbarBgColor"),Color.BLACK, true);
				getPage().statusbarColor = info.statusBarBgColor;
				Utils.setSystemBarColor(info.statusBarBgColor, GaeaMain.getTopActivity(), Global.getGlobal().getDeviceType().equalsIgnoreCase("pad"));
			} catch (JSONException e) {
				info.statusBarBgColor = Color.BLACK;
			}
			
			// Only the "news" type reads page text and link here, and per-image title and content
			// below.
			if (info.type.equals("news")) {
				try {
					info.pageText =  configData.getString("pageText");
				} catch (JSONException e) {
				}
				
				try {
					info.pageHref = configData.getString("pageHref");
				} catch (JSONException e) {
				}
			}

			try {
				info.cache = configData.getString("cache");
			} catch (JSONException e) {
				info.cache = "1";
			}

			try {
				info.charset = configData.getString("charset");
			} catch (JSONException e) {
			}

			try {
				info.download = configData.getString("download");
			} catch (JSONException e) {
			}

			try {
				// The config index is zero-based and is stored one-based, so "index": 0 becomes 1.
				// It is clamped to the image count after the list is built.
				info.index = configData.getInt("index") + 1;
			} catch (JSONException e) {
				info.index = 1;
			}
		}

		// The charset falls back to the page charset, and to GB2312 if the page has none; it is
		// used below to encode directurl: sources.
		if (info.charset == null || info.charset.length() <= 0) {
			String charset = this.getPage().charset_;
			if (charset.length() > 0)
				info.charset = charset;
			else
				info.charset = "GB2312";
		}
		if (jsonData != null) {

			try {
				data = jsonData.getString("data");
			} catch (JSONException e) {
			}
		}
		if (data.length() > 0) {
			try {
				imgList = new JSONArray(data);
			} catch (JSONException e) {
			}
		}

		AdapterDataManager previewManager = AdapterDataManager.getInstance();
		if (imgList != null) {
			for (int i = 0; i < imgList.length(); i++) {
				JSONObject infoJson = null;

				try {
					infoJson = imgList.getJSONObject(i);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}

				if (infoJson != null) {
					ImgInfo img = new ImgInfo();

					String srcUrl = "";
					try {
						srcUrl = infoJson.getString("src");
					} catch (JSONException e1) {
					}
					if (info.type.equals("news")) {
						try {
							img.title = infoJson.getString("title");
						} catch (JSONException e) {
						}
						try {
							img.content = infoJson.getString("content");
						} catch (JSONException e) {
						}
					}
					srcUrl = srcUrl.trim();
					// The 10-character "directurl:" prefix is stripped and the rest is URL-encoded
					// in the chosen charset.
					if (srcUrl.startsWith("directurl:")) {
						srcUrl = srcUrl.substring(10);
						srcUrl = Utils.urlEncoding(srcUrl, info.charset, this.getPage());
					} else if (srcUrl.startsWith("http:")
							|| srcUrl.startsWith("https:")
							|| srcUrl.startsWith("ftp:")) {
						String url = Global.getGlobal().getBcsServerUrl();
						if (url == null || url.length() <= 0)
							url = Global.getGlobal().getMngServerUrl();
						srcUrl = url + "#imageload#" + srcUrl;
					} else {
						srcUrl = Utils.getUrlPath(
								getPage().appid_,
								srcUrl,
								getPage().pageLocation_,
								getPage().pushidentifier_,
								getPage().pWindow_);
						srcUrl = "file://" + srcUrl;
					}
					img.src = srcUrl;
                    this.SourceDateList.add(img);
					// The same resolved URL goes to the shared preview manager, which dispose
					// clears.
					previewManager.addPreviewInfo(srcUrl);	
				}
			}
			// With 5 images and a config index of 9 (stored as 10), the index is clamped to 5. An
			// empty list would give 0, which the next check raises to 1.
			if (info.index > imgList.length())
				info.index = imgList.length();
			if (info.index < 1)
				info.index = 1;
		}
	}

	/**
	 * Runs after super.setParent so that getPage and getParent are set. It marks the page as
	 * holding a web view, and a PageView parent as holding a system view, before registering with
	 * the window manager and building the layout.
	 */
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		initialViewCSS();
		EventManager em = EventManager.getInstance();
		WinManagerModule wmm = (WinManagerModule) em.getModule(0);
		HtmlPage pPage_ = getPage();
		View parentView = this.getParent();
		PageView page = null;
		if (parentView instanceof PageView) {
			page = (PageView)parentView;
			page.hasSystemView = true;
		}
		pPage_.hasWebview = true;
		wmm.putNativeView(this, page);
		nativeView = new PhotoPreviewLayout(getPage().context_);
		((PhotoPreviewLayout)nativeView).initView(this);
		
	}
	
	public void registerSensorManager(){
		Activity act = GaeaMain.getTopActivity();
		if(act instanceof GaeaAndroid){
			((GaeaAndroid)act).setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_USER);
			((GaeaAndroid)act).registerSensorManager();
		}
	}
	
	public void unregisterSensorManager(){
		Activity act = GaeaMain.getTopActivity();
		if(act instanceof GaeaAndroid){
			((GaeaAndroid)act).unregisterSensorManager();
			GaeaMain.initAppOrientation((GaeaAndroid)act);
		}
	}

	/**
	 * Does nothing until isInitial_ is cleared again. The first paint adds the layout to the
	 * screen; later paints clear its status and only move it to the new rectangle.
	 */
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		if(nativeView == null || isInitial_)
			return;
		viewRc.copy(alloc);
		isInitial_ = true;
		
		if (!initialPhotoPreview) {
			showNativeView(true);
		} else {
			((PhotoPreviewLayout)nativeView).clearStatus();
			showNativeView(false);
		}
		initialPhotoPreview = true;
	}

	/**
	 * The view work is posted to Utils.openPageHander rather than done inline. Errors are only
	 * logged, so a failed placement leaves the previous state.
	 */
	protected void showNativeView(final boolean show){
		final HtmlPage page = getPage();
		Utils.openPageHander.post(new Runnable(){

			@Override
			public void run() {
			
				if(page == null)
					return;
				try{
					if(nativeView !=null && show){
						// Removing before adding keeps the layout from being added twice when the
						// component is shown again.
						page.getScreenView().removeView(nativeView);
						AbsoluteLayout.LayoutParams absParam;
						absParam = new AbsoluteLayout.LayoutParams(viewRc.width_, viewRc.height_, viewRc.x_, viewRc.y_);
						nativeView.setLayoutParams(absParam);
						nativeView.setVisibility(android.view.View.VISIBLE);
						page.getScreenView().addView(nativeView);
						nativeView.requestFocus();
						GaeaMain.getInstance().addWebviewScreen(getPage());
					}else{
						AbsoluteLayout.LayoutParams absParam;
						absParam =(AbsoluteLayout.LayoutParams)nativeView.getLayoutParams();
						absParam.x =  viewRc.x_;
						absParam.y = viewRc.y_;
						absParam.width = viewRc.width_;
						absParam.height = viewRc.height_;
						nativeView.setLayoutParams(absParam);
						nativeView.setVisibility(android.view.View.VISIBLE);
						nativeView.requestFocus();
					}
				}catch(Exception ex){
					Log.e("show native fail", ex.toString());
					Log.e(ex.getMessage());
				}
			}
		});
		
	}

	/**
	 * Hard-coded defaults first; then the skin entry for this tag id, app and class attribute, if
	 * one exists, overrides each value.
	 */
	private void loadSkinStyle() {
		backgroundClickColor = Color.parseColor("#dedede");
		fontColor = Color.parseColor("#333333");
		sndFontColor_ = Color.parseColor("#999999");
		
		bgColor_ = Color.parseColor("#ffffff");
		fontSize_ = ResMng.gInstance_.getFontSize(20);
		sndFontSize_ = ResMng.gInstance_.getFontSize(14);
		borderColor = Color.parseColor("#aaaaaa");
		borderSize = Utils.changeDipToPx(1);
		
		HtmlPage page = getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String className = this.getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid, page.appid_, className);
		
		if(info!=null){
			fontSize_ = (short) info.cssTable.getFontSize(fontSize_, this.isNewApp());
			sndFontSize_ = (short) info.cssTable.getSndFontSize(sndFontSize_, this.isNewApp());
			bgColor_ = info.cssTable.getBackgroundColor(bgColor_, true);
			fontColor = info.cssTable.getColor(fontColor,false);
			sndFontColor_ = info.cssTable.getSndFontColor(sndFontColor_, false);
			backgroundClickColor = info.cssTable.getBackgroundClickColor(backgroundClickColor, true);
			iconWidth = info.cssTable.getIconWidth(iconWidth, -1);
			iconHeight = info.cssTable.getIconHeight(iconHeight, -1);
			borderColor = info.cssTable.getBorderColor(borderColor, false);
			borderSize = info.cssTable.getBorderSize(Utils.changeDipToPx(1));
			section_color = info.cssTable.getsectionFontColor(section_color);
			section_background_color = info.cssTable.getsectionBgColor(section_background_color);
			index_color = info.cssTable.getIndexFontColor(index_color);
			footer_color = info.cssTable.getFooterFontColor(footer_color);
			tip_color = info.cssTable.getTipFontColor(tip_color);
			tip_background_color = info.cssTable.getTipBgColor(tip_background_color);
			
			tipWidth = info.cssTable.getTipWidth((int)tipWidth);
			tipHeight = info.cssTable.getTipHeight(tipHeight);
			section_font_size = info.cssTable.getSectionFontSize(section_font_size, this.isNewApp());
			footer_font_size = info.cssTable.getFooterFontSize(footer_font_size, this.isNewApp());
			tip_font_size = info.cssTable.getTipFontSize(tip_font_size, this.isNewApp());

		}
	}
	
	/**
	 * Applies the element's own CSS over the skin values, so each property keeps its current value
	 * when CSS does not set it.
	 */
	private void initialViewCSS() {	
		this.fontSize_ = cssTable_.getFontSize(fontSize_, isNewApp());
		this.sndFontSize_ = (short) cssTable_.getSndFontSize(sndFontSize_, isNewApp());
		this.bgColor_ = cssTable_.getBackgroundColor(bgColor_, true);
		this.backgroundClickColor = cssTable_.getBackgroundClickColor(backgroundClickColor, true);
		this.fontColor = cssTable_.getColor(fontColor,false);
		this.sndFontColor_ = cssTable_.getSndFontColor(sndFontColor_,false);
		this.iconWidth = cssTable_.getIconWidth(iconWidth, -1);
		this.iconHeight = cssTable_.getIconHeight(iconHeight, -1);
		this.borderColor = cssTable_.getBorderColor(borderColor, false);
		this.borderSize = cssTable_.getBorderSize(borderSize);
		section_color = cssTable_.getsectionFontColor(section_color);
		section_background_color = cssTable_.getsectionBgColor(section_background_color);
		index_color = cssTable_.getIndexFontColor(index_color);
		footer_color = cssTable_.getFooterFontColor(footer_color);
		tip_color = cssTable_.getTipFontColor(tip_color);
		tip_background_color = cssTable_.getTipBgColor(tip_background_color);
		// A non-zero tip background keeps its RGB but gets alpha 112 of 255, so C0C0C0 is drawn as
		// 70C0C0C0 (112 is 0x70); a zero colour stays fully transparent.
		if(tip_background_color != 0){
			tip_background_color = Color.argb(112, Color.red(tip_background_color), 
					Color.green(tip_background_color), Color.blue(tip_background_color));
		}
		tipWidth = cssTable_.getTipWidth((int)tipWidth);
		tipHeight = cssTable_.getTipHeight(tipHeight);

		section_font_size = cssTable_.getSectionFontSize(section_font_size, isNewApp());
		footer_font_size = cssTable_.getFooterFontSize(footer_font_size, isNewApp());
		tip_font_size = cssTable_.getTipFontSize(tip_font_size, isNewApp());
	}
	
	/**
	 * Restores orientation handling, then clears the shared AdapterDataManager preview list and
	 * observers, and releases the layout before the base class disposes.
	 */
	public void dispose() {
		unregisterSensorManager();
		SourceDateList.clear();
		info = null;
		AdapterDataManager.getInstance().clearPrefiewInfo();
		AdapterDataManager.getInstance().clearAllObserver();
		PhotoPreviewLayout pl= (PhotoPreviewLayout)nativeView;
		
		pl.release();
		super.dispose();
	}
}
