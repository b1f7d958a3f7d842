/*
 * Shows a page element as a native WebView laid over the page's own drawing, and keeps the two in
 * step. Element attributes set the starting URL and flags. setParent and getJsView build and
 * configure the WebView. The first paint loads content and shows it; each later paint moves the
 * WebView, or hides it and draws a cached bitmap instead. In adapter mode this class fetches or
 * reads the HTML, rewrites its resource URLs with replaceHtml and loads it as data; otherwise the
 * WebView loads URLs itself. Script-visible bridge objects, one of them a blocking string-return
 * call keyed by call id, let page script call back into the client.
 */
package com.welmerex.gaea.client.html.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AbsoluteLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.core.logic.AjaxManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.AjaxValueInfo;
import com.welmerex.gaea.client.html.js.JSHtmlViewValue;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.parser.HtmlParser;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.PluginDecodeUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.xhsuaamanager.ExmobiSdkXhsUaaManagerEngine;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeJson;

public class HtmlView extends View implements
		com.welmerex.gaea.client.os.ProcessModeHandler {

	/**
	 * Request code that every file chooser path below passes to startActivityForResult, so the
	 * activity result can be matched to the stored upload callback.
	 */
	public static final int FILECHOOSER_RESULTCODE = 1000009;
	/**
	 * Last requested URL as given, such as a res: or http address; fullUrl holds the same URL
	 * after getUrlPath. Both are rewritten together whenever navigation is routed through this
	 * class.
	 */
	public  String loadUrl = "";
	/**
	 * When true and action is on, links in a non-adapter view load inside this WebView instead of
	 * being handed to an external activity.
	 */
	public  boolean isLink = false;
	/**
	 * Gate for in-page navigation: when false, shouldOverrideUrlLoading drops every link and the
	 * browser.load bridge does nothing. It is set from an element attribute and, in adapter mode,
	 * also by page script through setAction.
	 */
	public  boolean action;
	/**
	 * Base handed to loadDataWithBaseURL when baseUrl_ is empty, so relative references in loaded
	 * data resolve against file:.
	 */
	final String defaultBase = "file:";
	/**
	 * When true, getJsView gives the WebView a fully transparent background (ARGB 0x00000000).
	 */
	public boolean transparent;
	/**
	 * Controls only the built-in zoom controls; getJsView always turns zoom support itself on.
	 */
	boolean isSupportZoom = true; // 是否支持缩放控制

	/** 当前webview跳转链接是否为本地文件 */
	public boolean isLocalFile = false;
	/**
	 * Name of a page script function that onReceivedError calls with the failing URL; an empty
	 * name disables the callback.
	 */
	String onfailload;
	/**
	 * Adapter mode: this class fetches or reads the HTML and rewrites it before loading, and
	 * several bridge methods act only in this mode. It is true when the attribute equals "true",
	 * ignoring case, or after setAdapter(true).
	 */
	private boolean isAdapter;
	public WebView webview;
	/**
	 * Pending NativeBridge.callRetStr calls keyed by the caller's call id. An entry exists only
	 * while its caller waits, and Hashtable's own locking covers the bridge thread and the UI
	 * thread touching it.
	 */
	private Hashtable<Long, SyncNode> bridgeSyncLocks = new Hashtable<Long, SyncNode>(); 
	
	private static class SyncNode 
	{
		/**
		 * Written by jsFunction_bridgeReturnStr; stays empty if no answer arrives before the wait
		 * times out.
		 */
		public String retValue = "";  // bridge call return value
	}
	
	/**
	 * Bundle that showWindow sends to the screen inside a ShowSysViewEvent so the screen can place
	 * this WebView.
	 */
	public static class WebViewInfo {
		public WebView webView;
		public String fullUrl;
		public boolean isMove = false;
		public boolean isLocalFile;
		public int viewId;
	}

	/**
	 * Fullscreen video state: the container the WebView is swapped out of, the custom view shown
	 * in its place, and the callback that releases it. A non-null myView means fullscreen is
	 * active.
	 */
	private ViewGroup frameLayout = null; 
	private android.view.View myView = null; 
	private IX5WebChromeClient.CustomViewCallback myCallBack = null; 
	private Picture snapShot;
	/**
	 * Makes addWebviewScreen run once for this view, whichever of onPageStarted, onPageFinished or
	 * loadWebView gets there first.
	 */
	boolean hasAdd = false;
	/** 加载url */
	public String fullUrl;
	// 记录当前开始加载的URL
	String loadUlr = "";
	/**
	 * Makes loadData run once, so later paints never reload the element's inline HTML.
	 */
	boolean hasLoadData;
	/**preview*/
	private boolean isPreview_ = false;

	public class MyWebClient extends WebViewClient {

		/**
		 * Registers the page's WebView screen when a load recorded by onPageStarted finishes. It
		 * then clears that record, so a finish event with no matching start registers nothing.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			if (webview != null) {
				if (loadUlr != null && loadUlr.length() != 0) {
					if (webview != null) {
						if (!hasAdd) {
							GaeaMain.getInstance().addWebviewScreen(getPage());
							hasAdd = true;
						}
					}
				}
			}

			loadUlr = "";
		}

		/**
		 * Always returns true, so the WebView never follows a link by itself. With action off
		 * every click is dropped. With it on, script: URLs become page links, adapter views load
		 * through loadUrl so the HTML gets rewritten, isLink views load in place, and any other
		 * URL goes to an external viewer activity.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (action) {
				if (url.startsWith("script:")) {
					AttributeLink link = getOnClickLink(url, "", "",
							Utils.getTargetTypebyString("_black"));
					if (link != null && link.href_ != null
							&& link.href_.length() > 0) {
						pPage_.handleLinkOpen(link,null,false,GaeaMain.getContext());
					}
				} else {
					if(isAdapter()){
						loadUrl = url;
						fullUrl = getUrlPath(url);
						if (fullUrl.contains("http")
								|| fullUrl.contains("cache@")) {
							isLocalFile = false;
						} else {// res地址或sys:打头的地址
							isLocalFile = true;
						}
						loadUrl(url);
					} else if(isLink){
						loadUrl = url;
						fullUrl = getUrlPath(url);
						if (fullUrl.contains("http")
								|| fullUrl.contains("cache@")) {
							isLocalFile = false;
						} else {// res地址或sys:打头的地址
							isLocalFile = true;
						}
						loadUrl(url.startsWith("file://") ? url.substring(7) : url);
					}else{
						// If no activity can take the URL, startActivity throws; the exception is
						// dropped and the click has no effect.
						try {
							Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							GaeaMain.getTopActivity().startActivity(myIntent);
						} catch (Exception e) {}
					}
				}
			}
			return true;
		}

		// 加密js处理
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			// Decodes encoded local HTML, JavaScript and CSS files on the fly. A URL that is not
			// such a resource, a missing file, a directory or an unencoded file falls back to
			// default handling.
			WebResourceResponse response = null;
			boolean needDecode = PluginDecodeUtils.isHtmlRes(url);
			if (!needDecode) {
				return super.shouldInterceptRequest(view, url);
			}
			File file = new File(url.replace("file://", ""));

			if (!file.exists() || file.isDirectory()) {
				return super.shouldInterceptRequest(view, url);
			}

			// 判断是否需要解密
			if (!PluginDecodeUtils.isFileEncode(file)) {
				return super.shouldInterceptRequest(view, url);
			}
			try {
				DecodeFileInputStream inputStream = new DecodeFileInputStream(
						file, Global.getGlobal().currentOpenApp_);
				// Skips the first three bytes of the decoded stream before the WebView reads it.
				inputStream.skip(3);
				// The MIME type is chosen by substring: .html or .htm first, then .js, then .css.
				// A URL matching none leaves response null, and returning null lets the WebView
				// load the resource itself.
				if (url.contains(".html") || url.contains(".htm")) {
					response = new WebResourceResponse("text/html", "UTF-8",
							inputStream);
				} else if (url.contains(".js")) {
					response = new WebResourceResponse("text/javascript",
							"UTF-8", inputStream);
				} else if (url.contains(".css")) {
					response = new WebResourceResponse("text/css", "UTF-8",
							inputStream);
				}
				return response;
			} catch (Exception e) {
				// A failure while opening the decoding stream is logged, and the request falls
				// back to default loading.
				Log.e("shouldInterceptRequest(): " + e.getMessage());
			}
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			JScript js_ = getPage().js_;
			if (js_ != null && onfailload != null && onfailload.length() > 0) {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("url", failingUrl);
				} catch (JSONException e) {
				}
				NativeJson object = new NativeJson(jsonObj.toString());
				Object[] obj = { object };
				js_.callJSFunction(onfailload, obj);
			}
		}

		/**
		 * Cancels on every certificate error, so a page with a certificate problem does not load
		 * and the user is offered no choice.
		 */
		@Override
		public void onReceivedSslError(WebView webView,
				SslErrorHandler sslErrorHandler, SslError sslError) {
			sslErrorHandler.cancel();
		}

		/**
		 * Records the URL for onPageFinished. Loads of http URLs register the WebView screen as
		 * soon as they start instead of waiting for the finish event.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// 对加载资源的处理
			boolean isHttp = false;
			String uestUrl = url;
			if (uestUrl.startsWith("http") || uestUrl.startsWith("https")) {
				isHttp = true;
			}
			loadUlr = url;
			if (isHttp) {
				if (!hasAdd) {
					GaeaMain.getInstance().addWebviewScreen(getPage());
					hasAdd = true;
				}
			}
			super.onPageStarted(view, url, favicon);
		}
	}

	/**
	 * 创建view
	 * 
	 * @param pElem
	 *            元素
	 */
	public HtmlView(Element pElem) {
		// Attributes are read in the constructor, so fullUrl and isLocalFile are ready before
		// setParent builds the WebView and loads fullUrl.
		super(pElem);
		setPropertiesFromAttributes();
	}

	/** 设置属性 */
	public void setPropertiesFromAttributes() {
		AttributeSet attr = getAttributes();
		transparent = attr.getAttribute_Bool(829,
				false);
		id_ = attr.getAttribute_Str(228, "");
		this.isAdapter = (attr.getAttribute_Str(726,
				"").equalsIgnoreCase("true"));

		this.isSupportZoom = attr.getAttribute_Bool(
				798, true);
		name_ = attr.getAttribute_Str(200, "");
		loadUrl = attr.getAttribute_Str(288, "");
		fullUrl = getUrlPath(loadUrl);
		this.action = attr.getAttribute_Bool(223, false);
		if (fullUrl.contains("http") || fullUrl.contains("cache@")) {
			isLocalFile = false;
		} else {// res地址或sys:打头的地址
			isLocalFile = true;
		}
		isLink = attr.getAttribute_Bool(557, false);
		value = attr.getAttribute_Str(201, "");
		onfailload = attr.getAttribute_Str(831, "");
	}

	/**
	 * 设置parent
	 * 
	 * @param pParent
	 *            父元素
	 * @param context
	 *            上下文
	 */
	@Override
	public void setParent(View pParent, Context context) {
		// Order matters here. The preview flag and the page are set first. The page is then marked
		// as holding a WebView and this view is registered with the window manager. Only then does
		// getJsView create and load the WebView, so the cookie step that follows finds webview
		// non-null.
		super.setParent(pParent, context);
		isPreview_ = getAttributes().getAttribute_Bool(520, false);
		WinManagerModule wmm = (WinManagerModule) EventManager.getInstance()
				.getModule(0);
		pPage_ = getPage();
		if(isPreview_){
			PreviewManager.getInstance().foucsView_ = this;
		}else{
		   // Outside preview mode, every PageView ancestor up to the root is flagged as holding a
		   // system view, not just the nearest one.
		   View pTemp = getParent();// 获取当前view的父view
		   while (null != pTemp) {
			 if (pTemp instanceof PageView) {
				 PageView pPageview = (PageView) pTemp;
				 pPageview.hasSystemView = true;
			 }
			 pTemp = pTemp.getParent();// 继续上级view循环
		  }
		}
		pPage_.hasWebview = true;
		wmm.putHtmlView(this);
		getJsView(context);
		resetExmobiCookie();
	}
	
	boolean initCookie;
	
	public void resetExmobiCookie(){
		if(!initCookie){
			initCookie = true;
			String cookie = Global.getGlobal().cookie_;
			String bcsURL = Global.getGlobal().getBcsServerUrl();
			if(bcsURL == null || bcsURL.length() == 0)
				bcsURL = Global.getGlobal().getMngServerUrl();
			if(this.isAdapter() && cookie != null && cookie.length() > 0)
				setCoolkie(bcsURL.replace("/process/c", ""), cookie);
		}
	}

	public void loadUrl(String urlstr) {
		if (urlstr != null && urlstr.length() > 0) {
			if (isLocalFile) {
				if(isAdapter()){
					StringBuffer sb= new StringBuffer();
					FileUtils.readTxtFile(getUrlPath(urlstr), sb);
					// replaceHtml must run before baseUrl_ is read, because it may overwrite
					// baseUrl_ with the href of the page's own base tag. Unlike loadData, this
					// path passes the base without appendBase.
					String html = replaceHtml(sb.toString(), true);
					if(baseUrl_!=null && baseUrl_.length()>0){
						webview.loadDataWithBaseURL(baseUrl_, html, "text/html", "utf-8", null);
					}else{
						webview.loadDataWithBaseURL(defaultBase, html, "text/html", "utf-8", null);
					}
				}else{
					webview.loadUrl("file://" + urlstr);					
				}
			} else {
				if(isAdapter()){
					sendAjaxUrl(urlstr);
					loadWebView();
				}else {
					webview.loadUrl(urlstr);
				}
			}
		}else {
			loadWebView();
		}
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * The registration is posted to the page handler, so it runs after the current call returns;
	 * hasAdd is checked on that handler, not when the task is posted.
	 */
	private void loadWebView() {
		Utils.getOpenPageHander().post(new Runnable() {
			@Override
			public void run() {
				if (!hasAdd) {
					GaeaMain.getInstance().addWebviewScreen(getPage());
					hasAdd = true;
				}
			}
		});
	}

	private void stop() {
		if (webview != null)
			webview.destroy();
	}

	/**
	 * Axis 0 gives width, axis 1 gives height, and any other axis gives 0. A changed size clears
	 * isInitial_, which makes the next paint redo the WebView setup.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		int span = 0;
		View body = null;
		switch (axis) {
		case 0: {
			int tempWidth = viewWidth_;
			// Example: a screen 720 wide inside a BodyView padded 16 left and 16 right gives 688.
			// A PageView parent is skipped, so the padding comes from the BodyView above it.
			viewWidth_ = Utils.getScreenWidth();
			body = getParent();
			if (body instanceof PageView) {
				body = body.getParent();
			}
			if (null != body && body instanceof BodyView) {
				BodyView bodyView = (BodyView) body;
				viewWidth_ -= bodyView.viewPadding.leftPadding
						+ bodyView.viewPadding.rightPadding;
			}
			if(tempWidth != viewWidth_)
				isInitial_ = false;
			span = viewWidth_;
		}
			break;

		case 1:
			// 预览模式下的webview高度需扣除预览页签栏
			if(isPreview_){
				// In preview mode, body padding and CSS margins are not subtracted, and a changed
				// height does not clear isInitial_.
				viewHeight_ = getBodyVisibleSize(true);
				HtmlPage page = getPage();
				String id = "pagebarpreview";
			 
				View view = page.getElementById(id);
				if (view != null) {
					int height = PageBarPreview.getViewHeight();
					viewHeight_ -= height;
				}
			} else {
				int tempHeight = viewHeight_;
				viewHeight_ = getBodyVisibleSize(false);
				body = getParent();
				if (body instanceof PageView) {
					body = body.getParent();
				}
				if (null != body && body instanceof BodyView) {
					BodyView bodyView = (BodyView) body;
					viewHeight_ -= bodyView.viewPadding.topPadding
							+ bodyView.viewPadding.bottomPadding;
				}
				// Vertical CSS margins are subtracted as well: a visible height of 1000 with body
				// padding 10 and 10 and margins 5 and 5 leaves 970.
				int topmargin = cssTable_.getMarginTop(0, 0, 0);
				int bottommargin = cssTable_.getMarginBottom(0, 0, 0);
				viewHeight_ -= topmargin;
				viewHeight_ -= bottommargin;
				if(tempHeight != viewHeight_)
					isInitial_ = false;
			}
			span = viewHeight_;
			break;

		default:
			break;
		}
		return span;
	}

	@Override
	public void setSize(int w, int h, int css_width, int css_height,
			Context context) {
		super.setSize(w, h, css_width, css_height, context);
	}

	/**
	 * True only when a cached page bitmap exists and either the group is "main" with a non-zero
	 * status or the group is animating.
	 */
	private boolean isHideHtmlGroupWeb(HtmlGroup page){
		boolean result = false;
		if(getPage().getHtmlCatchBitmap(null) != null){
			int status = page.getStatus();
			if(status != 0 && page.groupName.length() > 0 && page.groupName.equals("main")){
				result = true;
			}
			else if(page.showAnimation){
				result  = true;
			}
		}
		return result;
	}

	/**
	 * The first paint after (re)initialisation creates the WebView if needed, primes the cached
	 * bitmap, loads inline HTML and shows the window. After that, a live page gets the WebView
	 * shown and positioned; otherwise the WebView is hidden and the cached bitmap is drawn in its
	 * place.
	 */
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context,EventObj.DrawViewEvent drawEvent) {
		viewRc.copy(alloc);
		if (!isInitial_) {
			if(webview == null)
				getJsView(context);
			
			getPage().getHtmlCatchBitmap(alloc);
			loadData();
			showWindow();
			isInitial_ = true;
		}	
		getParentRect();
		HtmlPage page = getPage();
		boolean isTopbgAnimation = drawEvent.isPageSwitch;
		boolean isRefrehs = true;
		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
		if((wmm.getActiveWindow().getActivePage() instanceof HtmlGroup) || page.isPageactive)
			isRefrehs = true;
		// && binds tighter than ||, so the live branch runs when all the page-state checks pass,
		// or whenever there is no cached bitmap to draw instead.
		if (isRefrehs && !getPage().softInputShow
				&& !isHasDialogShow() && 
				page.currentShowContextMenu == null && !isTopbgAnimation && !page.isTopbgPage
				|| getPage().getHtmlCatchBitmap(alloc) == null) {
			// 8 is the platform's GONE visibility; a gone WebView is shown again before it is
			// positioned.
			if (webview.getVisibility() == 8) {
				showWindow();
			}
			
			if (isHideWindow_ && getPage().currentShowContextMenu == null) {
				showWindow();
			}
			if (getPage().getScreenView() != null && webview != null) {
	
				// coveredRect_ is the allocation trimmed to the parent's clip rect at the top or
				// bottom edge. Example: alloc y 50 height 200 with clip y 100 height 400 gives y
				// 100 height 150. Alloc y 400 height 200 with the same clip gives y 400 height
				// 100.
				Rect_ ClipRect = new Rect_(clipRect_);
				if (alloc.y_ < ClipRect.y_) {
					coveredRect_.copy(alloc);
					coveredRect_.height_ = alloc.y_ + alloc.height_
							- ClipRect.y_;
					coveredRect_.y_ = ClipRect.y_;
				} else {
					if (alloc.y_ + alloc.height_ > ClipRect.y_
							+ ClipRect.height_) {
						coveredRect_.copy(alloc);
						coveredRect_.height_ = ClipRect.y_ + ClipRect.height_
								- alloc.y_;
					} else {
						coveredRect_.copy(alloc);
					}
				}
				AbsoluteLayout.LayoutParams localLayoutParams = null;
				if (webview.getLayoutParams() != null) {
					localLayoutParams = (AbsoluteLayout.LayoutParams) webview
							.getLayoutParams();
				}
				// The WebView moves when its current layout params differ from the covered rect.
				// Without layout params, it moves only when clipping changed the rect. Side groups
				// named "left" or "right" are moved on every paint regardless.
				if (localLayoutParams != null
						&& !coveredRect_ .equals(new Rect_(localLayoutParams.x,
								localLayoutParams.y,
								localLayoutParams.width,
								localLayoutParams.height))) {
					moveWebView(coveredRect_);
				} else {
					if (!coveredRect_.equals(alloc)) {
						moveWebView(coveredRect_);
					}
				}
				if(page.groupName.length() > 0 && (page.groupName.equals("right") || page.groupName.equals("left")))
					moveWebView(coveredRect_);
			} else {
				// With no screen view there is nowhere to place the WebView yet, so the paint is
				// retried by invalidating 500 ms later.
				Utils.openPageHander.postDelayed(new Runnable() {
					@Override
					public void run() {
						 invalidate();
					}
				}, 500);
			}
		} else {
			// While a soft keyboard, dialog, context menu or page switch is active, the WebView is
			// hidden and the cached bitmap stands in for it, so the page still looks the same.
			isHideWindow_ = true;
			getPage().getScreenView().hideWebView(false);
			g.drawImage(getPage().getHtmlCatchBitmap(alloc), alloc);
		}
	}

	/**
	 * Draws the WebView into the page's cache canvas, which is the bitmap that paint shows while
	 * the WebView is hidden. Skipped while the soft keyboard is up.
	 */
	public void createCache(){
		if(!getPage().softInputShow && getPage().getHtmlCatchCanvas(null) != null)
			webview.draw(getPage().getHtmlCatchCanvas(null));
	}
	/**
	 * When there is a first child element, its attribute value replaces the value read from this
	 * element. Blank or whitespace-only content, or a missing WebView, loads nothing, but
	 * hasLoadData is still set, so the load is not retried.
	 */
	private void loadData(){
		if(hasLoadData == false){
			hasLoadData = true;
			int count = pElement_.getElementCount();
			if (count > 0) {
				Element child = pElement_.getElement(0);
				value = child.attributes_.getAttribute_Str(
						201, "");
			}
			if(value!=null && value.length()>0 && webview!=null){
				if( HtmlParser.trimStringBlank(value).length() != 0){
					if(isAdapter())
						value = replaceHtml(value, true);
					if(baseUrl_!=null&&baseUrl_.length()>0){
						webview.loadDataWithBaseURL(appendBase(baseUrl_), value, "text/html", "utf-8",
								null);
					}else{
						webview.loadDataWithBaseURL(defaultBase, value, "text/html", "utf-8",
								null);
					}
					loadWebView();
					webview.invalidate();
					
				}
			}
		}

	}
	
	String appendBase(String url){
		if( !url.startsWith("http") 
			&& !url.startsWith("https")
			&& !url.startsWith("ftp://"))
			url = "file://" + url;
		return url;
	}
	

	/**
	 * Builds a fresh WebView on each call, configures settings, clients and bridges, then loads
	 * fullUrl. setParent calls it, and paint calls it again only when webview is null. An
	 * IllegalStateException during setup is logged and leaves whatever was built so far.
	 */
	public void getJsView(final Context context) {
		try {
			webview = new WebView(context);
			if(transparent)
				webview.setBackgroundColor(0x00000000);
			webview.setDrawingCacheEnabled(true);

			String cookie = Global.getGlobal().cookie_;
			String bcsURL = Global.getGlobal().getBcsServerUrl();
			// Existing cookies are wiped unless this is an adapter view with both a session cookie
			// and a server URL; in that case they are kept for the cookie step that setParent runs
			// next.
			if(!this.isAdapter() || cookie == null || cookie.length() <= 0 || bcsURL == null || bcsURL.length() <= 0){
				CookieSyncManager.createInstance(context);			
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeAllCookie();
			}
			webview.setId(viewId);
			WebSettings webSettings = webview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setSupportZoom(true);
			webSettings.setUseWideViewPort(true);
			
			//缓存
			String cacheDirPath = context.getFilesDir().getAbsolutePath() + "cache/";  
			// The cache path is the files directory path with "cache/" appended directly. The size
			// cap is 1024*1024*20 = 20971520 bytes.
			webSettings.setAppCachePath(cacheDirPath);
			webSettings.setAppCacheMaxSize(1024*1024*20);//设置缓冲大小，我们设置的是20M  
			webSettings.setAppCacheEnabled(true); 
			// -1 selects the default cache mode.
			webSettings.setCacheMode(-1); 
			
			// The user agent keeps the engine's default and appends the client version and the
			// current network state, so servers can tell this client's requests apart.
			String sAgent = webSettings.getUserAgentString();
			sAgent += " ExMobi/";
			sAgent += Global.softVersion_;
			sAgent += " Network/";
			sAgent += Utils.checkNetWorkState(context);
			webSettings.setUserAgentString(sAgent);
			webSettings.setBuiltInZoomControls(isSupportZoom);
			webSettings.setNeedInitialFocus(false);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setDefaultTextEncodingName("utf-8");
			// Removes JavaScript interfaces that may be registered under these names by default,
			// so page script cannot call them.
			webview.removeJavascriptInterface("accessibility");
			webview.removeJavascriptInterface("accessibilityTraversal");
			webview.removeJavascriptInterface("searchBoxJavaBridge");
			webSettings.setSavePassword(false);
			// The bridges are attached before any load, so the first page's scripts can already
			// use them.
			initJavaInterface();
			
			webview.setWebViewClient(new MyWebClient());
			
			webview.setWebChromeClient(new WebChromeClient(){
				// Enters fullscreen video by forcing landscape and putting the custom view where
				// the WebView was, sized to fill its parent. The container is taken from the
				// WebView's parent on first use and then kept. If a custom view is already
				// showing, the new one is released at once.
				@Override
				public void onShowCustomView(android.view.View view,IX5WebChromeClient.CustomViewCallback callback) {   
					ExmobiWebView.isVideoFullScreen = true;
					if (frameLayout == null) {
						frameLayout = (ViewGroup) webview.getParent();
					}
		    	    ((Activity) GaeaMain.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		    	    if (myView != null) { 
		    	        callback.onCustomViewHidden(); 
		    	        return; 
		    	    } 
		    	    ViewGroup.LayoutParams lp = frameLayout.getLayoutParams(); 
		    	    context.getResources().getDisplayMetrics(); 
		    	    // -1 is MATCH_PARENT for both width and height.
		    	    lp.width = -1; 
		    	    lp.height = -1;
	    	    
	    			if (webview != null) {
	    				frameLayout.removeView(webview);
	    			}
	    	    try{
		    	    frameLayout.addView(view, new AbsoluteLayout.LayoutParams(-1,-1,0,0));
	    	    }catch (Exception e){}
		    	    myView = view; 
		    	    myCallBack = callback; 
		    	} 
				
				// Reverses onShowCustomView: it lets the orientation follow the user again,
				// removes the custom view, puts the WebView back and releases the callback. With
				// no custom view showing, only the flag and the orientation are reset.
				@Override
		    	public void onHideCustomView() { 
		    		ExmobiWebView.isVideoFullScreen = false;
		    	    if (frameLayout == null) {
						frameLayout = (ViewGroup) webview.getParent();
					}
		    	    frameLayout.getLayoutParams();  
		    	    ((Activity) GaeaMain.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER); 
		    	    if (myView == null) { 
		    	        return; 
		    	    } 
		    	    frameLayout.removeView(myView); 
		    	    myView = null;
		    	    
	    			if (webview != null) {
	    				frameLayout.addView(webview);
	    			}
		    	    myCallBack.onCustomViewHidden(); 
		    	}
				
				// Shows page alerts in a native dialog. Returning true tells the WebView the alert
				// is handled; the page waits until one of the listeners below confirms or cancels
				// the JsResult.
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
	                String tip = Utils.getString(R.string.exmobi_res_msg_tip);
					AlertDialog.Builder dlg = new AlertDialog.Builder(context);
	                dlg.setMessage(message);
	                dlg.setTitle(tip);
	                dlg.setCancelable(true);
	                dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface dialog, int which) {
	                                result.confirm();
	                            }
	                        });
	                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
	                            @Override
	                            public void onCancel(DialogInterface dialog) {
	                                result.cancel();
	                            }
	                        });
	                dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

	                            @Override
	                            public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
	                            	// Back confirms the alert but returns false, so the dialog
	                            	// still handles the key itself. Every other key is consumed,
	                            	// so only OK, back or a cancel closes the dialog.
	                            	if (keyCode == KeyEvent.KEYCODE_BACK) {
	                                    result.confirm();
	                                    return false;
	                                } else
	                                	return true;    
	                            }     
	                        });
	                dlg.create();
	                dlg.show();
	                return true;
				}
				
				// Each file chooser entry point stores its callback in a static field on
				// GaeaAndroid and opens a chooser for any content type. The picked file can reach
				// the page only through that stored callback.
				@Override
				public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
					GaeaAndroid.mUploadMessage = uploadMsg; 
					Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
					i.addCategory(Intent.CATEGORY_OPENABLE); 
					i.setType("*/*");
					((Activity)context).startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE);
				}

				// Uses the intent built from the page's chooser parameters. If no activity can
				// handle it, the stored callback is cleared and false tells the WebView that no
				// chooser opened.
				@TargetApi(21)
				@Override
				public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams) {
					GaeaAndroid.mFilePathCallback = filePathCallback;
					Intent intent = fileChooserParams.createIntent();
					try {
						((Activity)context).startActivityForResult(intent, FILECHOOSER_RESULTCODE);
					} catch (ActivityNotFoundException e) {
						GaeaAndroid.mFilePathCallback = null;
						return false;
					}

					return true;
				}

				// Same behaviour as the three-argument overload, for callers that pass fewer
				// arguments.
				public void openFileChooser(ValueCallback<Uri> uploadMsg) {
					GaeaAndroid.mUploadMessage = uploadMsg; 
					Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
					i.addCategory(Intent.CATEGORY_OPENABLE); 
					i.setType("*/*");
					((Activity)context).startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE);
				}

				public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
					GaeaAndroid.mUploadMessage = uploadMsg; 
					Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
					i.addCategory(Intent.CATEGORY_OPENABLE); 
					i.setType("*/*");
					((Activity)context).startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE);
				}
			});
			
			webview.setDownloadListener(new DownloadListener() {

				// Downloads into the client's download folder under the file name taken from the
				// URL. If that file already exists, the download manager screen opens instead of
				// fetching again. Otherwise a request event carrying the WebView's cookies for the
				// URL is sent, so the download shares the browsing session.
				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					
					Uri.parse(url);
					String appid = getAppId();
					String curl = url;
		    	    String charset= "UTF-8";
					if(curl != null && curl.length() > 0){
						String fName = Utils.getFileName(url);
						String filePath = Utils.getSysFilePath("download", fName);
						File f = new File(filePath);
						if(!f.exists()){
							GaeaReqEvent httpReq = new GaeaReqEvent(appid, 9);
							
							CookieManager cookieManager = CookieManager.getInstance();
					        String CookieStr = cookieManager.getCookie(curl);
					        if(CookieStr !=null && CookieStr.length() >0){
				        	   // The cookie text is split on ";" into separate entries; for
				        	   // example, "a=1; b=2" gives "a=1" and " b=2".
				        	   String[] cookies = CookieStr.split(";"); 
				        	   httpReq.appendCookies = cookies;
				        	  }
				
							httpReq.downloadFilename_ = fName;
					        httpReq.hashMap_.put("appid", appid);
					        if(charset.length()>0) httpReq.hashMap_.put("charset", charset);
					        // The URL is always sent with a directurl: prefix; isDirectReq is set
					        // only when the original URL already carried that prefix.
					        httpReq.hashMap_.put("url", "directurl:"+url);  
							
					        if (url.startsWith("directurl:")) {
					        	httpReq.isDirectReq = true;
							}
					        httpReq.downloadFilename_ ="";
							httpReq.srcModule_ = 0;
							aSend(3, httpReq, context);
						}else{
    						Utils.gotoDownloadManager(context,false);
						}
					}
				}
			});
			
			loadUrl(fullUrl);
			ExmobiSdkXhsUaaManagerEngine.setWebviewAnalyticsJSInterface(GaeaMain.getContext(),webview);
		} catch (IllegalStateException ex) {
			 Log.e("HtmlView","init web  ");
			 Log.e( ex.getMessage());
		 }
	}
	 
	/**
	 * Registers five script-visible objects: nativePage, adapterCache, browser, Log and
	 * NativeBridge. Calls into them do not arrive on the UI thread. Methods that touch the page or
	 * the WebView therefore post their work to a handler, and NativeBridge blocks its caller
	 * instead.
	 */
	private void initJavaInterface() {
		webview.addJavascriptInterface(
				new Object()
				{
					@JavascriptInterface
		    		public void executeScript(final String script){
						  // Only adapter views run the script a page passes in. The call is
						  // posted, and a script failure is logged rather than thrown back into
						  // the page.
						  if(isAdapter()){
								final JScript js_ = getPage().js_;
						  		Utils.openPageHander.post(new Runnable() {
						  		@Override
						  		public void run() {
						  		try {
						  			if (js_ != null
						  					&& script != null
						  					&& script.length() > 0) {
						  				js_.callJSFunction(script);
						  			}
						  		} catch (Exception e) {
						  			Log.e("executeScript ERROR!",
						  					"onStart(): " + e.getMessage());
						  		}
						  }
						  });
						  }
		    		}
				
					@JavascriptInterface
					public void setAction(final boolean isAction) {
						// Only adapter views let page script turn link handling on or off;
						// isAction reports the flag for any view.
						if(isAdapter()){
							action = isAction;				
						}
					}

					@JavascriptInterface
					public boolean isAction() {
						return action;
					}

		    		//根路径
		    		@JavascriptInterface
		    		public String getAppPath(){
		    			// The root path is joined without adding a separator; for example, a root
		    			// of /data/r/ and app id demo give /data/r/apps/demo.
		    			return Global.getFileRootPath()
						+ "apps/"
						+ getPage().appid_;
		    		}
		    		
		    		//图片链接
		    		@JavascriptInterface
					public String getAdapterUrlPath(String tempStr) {
						if(tempStr.startsWith("http")){
							String imgPre = Global.getGlobal().getBcsServerUrl().replace("/process/c", "/process/w");
							tempStr = imgPre+"?url="+Utils.base64Encode(Utils.unescapeXml(tempStr))+"&appid="+Utils.base64Encode(getPage().appid_);
						}else if(tempStr.startsWith("res:") || tempStr.startsWith("sys:")){
							tempStr = "file://"+getUrlPath(tempStr);
						}
						return tempStr;
					}
		    	
		    		// Rewrites a fragment's resource links with replaceHtml but does not inject
		    		// the helper scripts; null or empty input returns null to the page.
		    		@JavascriptInterface
					public String getAdapterHtml(String tempStr) {
						if(tempStr!=null&&tempStr.length()>0)
							tempStr = replaceHtml(tempStr, false);
						else 
							tempStr = null;
						return tempStr;
					}

				}
				, "nativePage");

		// Gives page script access to the page's key/value and key/array storage; each method
		// delegates directly and returns the page's result.
		webview.addJavascriptInterface(
				new Object()
				{
					@JavascriptInterface
					public boolean set(final String key, String value){
				  		return getPage().set(key, value);
					}
					
					@JavascriptInterface
					public boolean setArray(String key, String[] array){
						return getPage().setArray(key, array);
					}
					
					@JavascriptInterface
					public String get(String key){
						return getPage().get(key);
					}
					
					@JavascriptInterface
					public String getArray(String key){
						return getPage().getArray(key);
					}
					
					@JavascriptInterface
					public boolean remove(String key){
						return getPage().remove(key);
					}
					
					@JavascriptInterface
					public boolean removeArray(String key){
						return getPage().removeArray(key);
					}
				}
				, "adapterCache");

		webview.addJavascriptInterface(
				new Object()
				{
					// Runs on the page handler, and only while action is on. Remote URLs load
					// through loadUrl, script: URLs open as page links, and everything else is
					// treated as local. replaceHtml points rewritten onclick handlers at this
					// method.
					@JavascriptInterface
					public void load(final String url) {
						Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
						if(action){
							loadUrl = url;
							fullUrl = getUrlPath(url);
							if (fullUrl.contains("http")
									|| fullUrl.contains("cache@")) {
								isLocalFile = false;
								loadUrl(fullUrl);
							} else {// res地址或sys:打头的地址
								if (fullUrl.startsWith("script:")) {
									AttributeLink link = getOnClickLink(fullUrl, "", "",Utils.getTargetTypebyString("_black"));
									if (link != null && link.href_ != null && link.href_.length() > 0)
										pPage_.handleLinkOpen(link,null,false,GaeaMain.getContext());
								}else{
									isLocalFile = true;
									loadUrl(fullUrl);	
								}
							}
						}
						}
						});
	    			}
				}
				, "browser");

		// Lets page script write to the client log with a tag, at info or error level.
		webview.addJavascriptInterface(new Object()
		{
			@JavascriptInterface
			public void i(String tag, String line) {
				Log.i(tag, line);
			}
			
			@JavascriptInterface
			public void e(String tag, String line) {
				Log.e(tag, line);
			}
		}, "Log");

		webview.addJavascriptInterface(new Object() 
		{
    		// Blocking bridge call. The calling bridge thread registers a SyncNode under callId,
    		// asks the UI thread to run the named script function, and waits up to 2000 ms for
    		// jsFunction_bridgeReturnStr to answer. On timeout or interruption it returns the
    		// empty default.
    		@JavascriptInterface
		    public String callRetStr(final String method, final long callId, final String arg1, final String arg2, final String arg3, final String arg4, final String arg5, final String arg6, final String arg7) 
    		{
    			Log.i("webviewtest", "HtmlView----call_retStr called, thread = " + Thread.currentThread().getId());
    			final SyncNode syncNode = new SyncNode();
    			// A second call that reuses a callId still in use replaces the first node, so the
    			// first caller can only time out.
    			bridgeSyncLocks.put(callId, syncNode);
    			synchronized (syncNode) {
    			    // The post happens inside the synchronized block. jsFunction_bridgeReturnStr
    			    // needs the same monitor to notify, and the monitor is free only once wait
    			    // releases it, so an answer cannot arrive before the wait starts and be lost.
    			    webview.post(new Runnable() {
    			        @Override
    			        public void run() {
    			            _call_retStr_uithread(callId, method, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
                        }
                    });
    			    
					Log.i("webviewtest", "HtmlView----call_retStr start wait return value ...");
    			    try {
    			    	syncNode.wait(2000);  // timeout 2s
    			    } catch (Exception e) {
    					Log.e("webviewtest", "HtmlView----call_retStr wait occur exception " + e);
    			    } finally {
    			    	 // The entry is removed however the wait ends, so a late answer finds no
    			    	 // node and is only logged.
    			    	 bridgeSyncLocks.remove(callId);
    			    }
					Log.i("webviewtest", "HtmlView----call_retStr wait finished, value is " + syncNode.retValue);
    			    return syncNode.retValue;
    			}
                
		    }
    	}, "NativeBridge");
	}

	/**
	 * Makes the WebView visible at once, then posts the layout change to the page handler unless
	 * another page is active. The rect object is read when the posted task runs, so any change to
	 * it before then is what gets applied.
	 */
	private void moveWebView(final Rect_ htmlrect) {
		if (webview != null) {
			// 0 is the platform's VISIBLE.
			if(webview.getVisibility()!= 0)
				webview.setVisibility(0);
		}
		if(!isNeedHide())
			Utils.openPageHander.post(new Runnable() {

				@Override
				public void run() {
					try {
						if (webview != null) {
							AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams) webview
									.getLayoutParams();
							param.x = htmlrect.x_;
							param.y = htmlrect.y_;
							param.width = htmlrect.width_;
							param.height = htmlrect.height_;
							webview.setLayoutParams(param);
						}
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
				}
			});
	}

	/**
	 * Asks the client screen to show this WebView at viewRc along with its id, and clears
	 * isHideWindow_ so paint stops treating it as hidden.
	 */
	private void showWindow() {
		if (webview != null){
			if(webview.getVisibility()!= 0)
				webview.setVisibility(0);
		}
		ShowSysViewEvent webEvent = new ShowSysViewEvent();
		WebViewInfo webinfo = new WebViewInfo();
		webinfo.webView = webview;
		webinfo.fullUrl = homeUrl_;
		webinfo.isLocalFile = isLocalFile_;
		webinfo.viewId = viewId;
		webEvent.rect_.copy(viewRc);
		webEvent.webviewinfo_ = webinfo;
		GaeaMain.getInstance().showSysView(this, webEvent, getPage());
		isHideWindow_ = false;
	}

	/**
	 * Example: if the active window shows a different ordinary page, the WebView is not moved into
	 * place. An active group hides it only when its left, right and main pages are all set and
	 * none of them is this view's page.
	 */
	private boolean isNeedHide() {
		boolean needHide = false;
		WinManagerModule wmm = (WinManagerModule) EventManager.getInstance()
				.getModule(0);
		if (wmm != null) {
			com.welmerex.gaea.client.core.view.Window window = wmm
					.getActiveWindow();
			if (window != null) {
				HtmlPage activePage = window.getActivePage();
				if (activePage instanceof HtmlGroup) {
					if ((activePage).leftPage_ != null && (activePage).leftPage_ != pPage_
							&& (activePage).rightPage_ != null && (activePage).rightPage_ != pPage_
						    && (activePage).mainPage_ != null && (activePage).mainPage_ != pPage_) {
						needHide = true;
					}
				} else if (activePage != null && activePage != pPage_) {
					needHide = true;
				}
			}
		}
		return needHide;
	}

	/**
	 * Reports every event as handled, so this view passes none on.
	 */
	@Override
	public boolean handleEvent(EventObj msg) {
		return true;
	}

	@Override
	public void processModeEvent(String action, Object value, int batchmode) {

	}

	@Override
	public int getViewType() {
		return 103;
	}

	/**
	 * Walks up to the nearest ancestor whose tag type is one of the listed ids and copies that
	 * ancestor's visible area into clipRect_. A BodyView gives its scroll rect, a ScrollView its
	 * scrollRect_, and anything else its block rect. With no such ancestor, clipRect_ keeps its
	 * previous value.
	 */
	private void getParentRect() {
		View pParent = this.getParent();
		while (null != pParent) {
			int ID = pParent.getTagType();
			if (ID != 3 && ID != 14
					&& ID != 15 && ID != 22
					&& ID != 23 && ID != 32) {
				pParent = pParent.getParent();
				continue;
			} else {
				if (ID == 3) {
					BodyView blockview = (BodyView) pParent;
					clipRect_.copy(blockview.getScrollRect());
				} else if (pParent instanceof ScrollView) {
					ScrollView scrollview = (ScrollView) pParent;
					clipRect_.copy(scrollview.scrollRect_);
				}else{
					BlockView blockview = (BlockView) pParent;
					clipRect_.copy(blockview.blockRect_);
				}
				return;
			}
		}
	}

	/**
	 * Base for resolving relative references in loaded data. setBaseUrlLoadData sets it, and
	 * replaceHtml overwrites it when the HTML has its own base tag.
	 */
	public String baseUrl_ = "";
	public String getBaseUrl(){
		return baseUrl_;
	}
	@Override
	public String getID() {
		return id_;
	}
	/**
	 * Also writes the id back into the element's attributes, so a later
	 * setPropertiesFromAttributes reads the same id.
	 */
	public void setID(String id){
		id_ = id;
		AttributeSet set = getAttributes();
		set.setAttribute(228, id_);
		if(this.isVisible_){
			invalidate();
		}

	}
	
	private String url_ = "";
	public String getUrl() {
		return url_;
	}

	public boolean getisLink() {
		return this.isLink;
	}
	public void setIsLink(boolean islink) {
		this.isLink = islink;
	}
	private Rect_ coveredRect_ = new Rect_();
	private Rect_ clipRect_ = new Rect_();
	private boolean isLocalFile_ = true;
	private String homeUrl_ = "";
	private boolean isHideWindow_ = false;
	/**
	 * Hiding goes through hideWindow; showing only sets the flag and leaves the next paint to show
	 * the WebView.
	 */
	@Override
	public void setVisible(boolean isVisible) {
		isVisible_ = isVisible;
		if(!isVisible){
			hideWindow();
		}
	}
	/**
	 * Flags the window as hidden, so the next live paint shows it again, and asks the screen to
	 * hide its WebView.
	 */
	@Override
	public void hideWindow() {
		isHideWindow_ = true;
		if (getPage().getScreenView() != null) {
			getPage().getScreenView().hideWebView(false);
		}
	}
	/**
	 * Gaining focus reloads the current page when the WebView is attached to a screen; losing
	 * focus does nothing. Always returns true.
	 */
	@Override
	public boolean setFocus(boolean isFocus) {
		if(isFocus) {
			if(getPage().getScreenView()!=null){
				if(webview!=null){
					webview.reload();
				}
			}
		}
		return true;
	}

	private String value = "";
	public HtmlPage pPage_ = null;
	private boolean isSetCookie = false;
	private String cookie = "";
	/**
	 * Replaces the engine's cookies with one cookie string for url when the stored value differs,
	 * ignoring case. The set and sync run 100 ms later and read this.cookie at that time, so with
	 * two calls inside the delay the newer value wins. Before the WebView exists, only isSetCookie
	 * changes.
	 */
	public void setCoolkie(String url, final String cookie){
		isSetCookie = true;
		if(webview!=null){
			this.cookie = cookie;
			CookieSyncManager.createInstance(webview.getContext());
			final CookieManager cookieManager = CookieManager.getInstance();
			final String url_ = url;
			String cookieNow = cookieManager.getCookie(url_);
			if(cookieNow == null || !cookieNow.equalsIgnoreCase(cookie)){
				cookieManager.setAcceptCookie(true);
				cookieManager.removeAllCookie();
				webview.postDelayed(new Runnable() {
					@Override
					public void run() {
						cookieManager.setCookie(url_, HtmlView.this.cookie); 
						CookieSyncManager.getInstance().sync();
					}
				}, 100);
			}
		}
	}

	/**
	 * Like setCoolkie, but applies the cookie at once, then loads url so the request carries it,
	 * and clears the page's lastLink.
	 */
	public void setJSCookie(String url, final String cookie){
		isSetCookie = true;
		if(webview!=null){
			this.cookie = cookie;
			CookieSyncManager.createInstance(webview.getContext());
			final CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeAllCookie();
			cookieManager.setCookie(url, this.cookie); 
			webview.loadUrl(url);
			CookieSyncManager.getInstance().sync();
			getPage().lastLink = null;
		}
	}
	
	public void setZoomSize(int zoomSize) {
		webview.setInitialScale(zoomSize);
	}

	/**
	 * Loads the given HTML as data, rewritten first in adapter mode, against baseUrl_ (made a URL
	 * by appendBase) or file:. Clears the page's lastLink afterwards.
	 */
	public void setLoadData(final String loadDate) {
		String tempStr = loadDate;
		if(isAdapter())
			tempStr = replaceHtml(tempStr, true);
		if(baseUrl_!=null && baseUrl_.length()>0){
			webview.loadDataWithBaseURL(appendBase(baseUrl_), tempStr, "text/html", "utf-8",null);
		}else{
			webview.loadDataWithBaseURL(defaultBase, tempStr, "text/html", "utf-8",null);
		}
		webview.invalidate();
		HtmlPage page = getPage();
		page.lastLink = null;
	}
	
	/**
	 * Same as setLoadData, but sets baseUrl_ first; in adapter mode a base tag in the HTML still
	 * overrides it.
	 */
	public void setBaseUrlLoadData(final String loadDate,String baseUrl){
		baseUrl_ = baseUrl;
		String tempStr = loadDate;
		if(isAdapter())
			tempStr = replaceHtml(tempStr, true);
		if(baseUrl_!=null && baseUrl_.length()>0){
			webview.loadDataWithBaseURL(appendBase(baseUrl_), tempStr, "text/html", "utf-8",null);
		}else{
			webview.loadDataWithBaseURL(defaultBase, tempStr, "text/html", "utf-8",null);
		}
		webview.invalidate();
		HtmlPage page = getPage();
		page.lastLink = null;
	}
	
	/**
	 * Remote adapter pages are fetched as a GET with no progress display through AjaxManager, with
	 * this view attached so the reply comes back through processAjaxRsp.
	 */
	public void sendAjaxUrl(String url){
		AjaxValueInfo ajaxInfo = new AjaxValueInfo();
		ajaxInfo.mPage = getPage();
		ajaxInfo.mUrl = url;
		ajaxInfo.mMethod = "GET";
		ajaxInfo.isShowProcess = false;
		ajaxInfo.setHtmlView(this);
		AjaxManager.getInstance().processAjaxReq(ajaxInfo);
	}

	/**
	 * Only a 200 reply with a live WebView is shown; other codes are ignored and the WebView keeps
	 * its content. The body bytes are decoded with the platform default charset before rewriting.
	 */
	public void processAjaxRsp(GaeaRspEvent response) {
		if (response.resultcode_ == 200 
				&& webview!= null) {
			String xml = new String(response.body_);
			String html = replaceHtml(xml, true);
			if(baseUrl_!=null && baseUrl_.length()>0){
				webview.loadDataWithBaseURL(appendBase(baseUrl_), html, "text/html", "utf-8", null);
			}else{
				webview.loadDataWithBaseURL(defaultBase, html, "text/html", "utf-8", null);
			}
		}
	}
	
	/**
	 * Same routing as loadUrl, with three differences: remote adapter pages only send the request
	 * without registering the screen, remote plain pages load the resolved fullUrl, and the page's
	 * lastLink is cleared.
	 */
	public void setLoadUrl(String url){
		loadUrl = url;
		fullUrl = getUrlPath(loadUrl);
		if (fullUrl.contains("http")
				|| fullUrl.contains("cache@")) {
			isLocalFile = false;
			if(isAdapter()){
				sendAjaxUrl(url);
			}
			else {
				webview.loadUrl(fullUrl);
			}
		} else {// res地址或sys:打头的地址
			isLocalFile = true;
			if(isAdapter()){
				StringBuffer sb= new StringBuffer();
				FileUtils.readTxtFile(fullUrl, sb);
				String html = replaceHtml(sb.toString(), true );
				if(baseUrl_!=null && baseUrl_.length()>0){
					webview.loadDataWithBaseURL(baseUrl_, html, "text/html", "utf-8", null);
				}else{
					webview.loadDataWithBaseURL(defaultBase, html, "text/html", "utf-8", null);
				}
				}else{
					webview.loadUrl("file://" + fullUrl);					
				}
		}
		
		HtmlPage page = getPage();
		page.lastLink = null;
	}
	
	/**
	 * Forward and back do nothing when history has no entry in that direction.
	 */
	public void setForward(){
		if(webview.canGoForward()){
			webview.goForward();
		}
	}
	
	public void setBack(){
		if(webview.canGoBack()){
			webview.goBack();
		}
	}
	
	public void setStop(){
		webview.stopLoading();
	}
	
	public void setRefresh(){
		webview.reload();
	}
	
	/**
	 * Runs script by loading a javascript: URL; for example, "alert(1)" becomes
	 * "javascript:alert(1)". No result comes back.
	 */
	public void executeScript(String str){
		String javascriptUrl = "javascript:"+str;
		webview.loadUrl(javascriptUrl);
	}
	
	public boolean isAdapter() {
		return isAdapter;
	}

	public void setAdapter(boolean adapter) {
		this.isAdapter = adapter;
	}

	public final String replaceHtml(String tempStr, boolean needInsertJs) {
		String html = tempStr;
		String preStr, replaceStr;
		if(html.length() == 0){
			return "";
		}
		try {
			// 保存用户定义的base
			String strPattern = "<base[^>]*?href\\s*=\\s*(['\"]?)([^'\"]+\")";
			Pattern basePattern = Pattern.compile(strPattern);
			Matcher baseMatchaer = basePattern.matcher(html);
			if (baseMatchaer.find()) {
				String base = baseMatchaer.group();
				if (base != null) {
					int startIndex = base.indexOf("=") + 2;
					int endIndex = base.length() - 1;
					if (startIndex > 0 && endIndex > 0) {
						base = base.substring(startIndex, endIndex);
						if (base != null)
							baseUrl_ = base;
					}
				}
			}

			String patternStr = "<(img|script)[^>]*?src\\s*=\\s*(['\"]?)([^'\"]+)(\"|')";
			Pattern pattern = Pattern.compile(patternStr);
			Matcher matchaer = pattern.matcher(html);
			String imgPre = Global.getGlobal().getBcsServerUrl().replace("/process/c", "/process/w");
			// Matching runs over the untouched html while edits go to tempStr. String.replace
			// changes every copy of a matched tag at once, so repeated identical tags are all
			// rewritten by the first match.
			while (matchaer.find()) {
				String oneReg = matchaer.group();
				if (oneReg != null) {
					preStr = oneReg;
					replaceStr = oneReg;
					int startIndex = oneReg.indexOf("src=") + 5;
					int endIndex = oneReg.length() - 1;
					if (startIndex > 0 && endIndex > 0) {
						String curImg = oneReg.substring(startIndex, endIndex);
						if (curImg != null) {
							String key = "?";
							key += "url=";
							if (!curImg.startsWith("http")) {
								if (curImg.startsWith("res:")
										|| curImg.startsWith("sys:")) {
									String urlPath = "file://"+getUrlPath(curImg);
									replaceStr = replaceStr.replace(curImg, urlPath);
									tempStr = tempStr.replace(preStr, replaceStr);
								} else {
									if (baseUrl_ != null && baseUrl_.length() > 0) {
										 String urlPath = getFileFullPathByBase(baseUrl_, curImg);
										 if(baseUrl_.startsWith("http"))
										 	urlPath = imgPre + key + Utils.base64Encode(Utils.unescapeXml(urlPath))
										 	+ "&appid=" + Utils.base64Encode(getPage().appid_);
										 else 
										     urlPath = "file://"+ urlPath;
										 replaceStr = replaceStr.replace(curImg, urlPath);
										 tempStr = tempStr.replace(preStr, replaceStr);

									}else{
										String urlPath = "file://"+getUrlPath(curImg);
										replaceStr = replaceStr.replace(curImg, urlPath);
										tempStr = tempStr.replace(preStr, replaceStr);
									}
								}
							} else {
								String urlPath = imgPre + key + Utils.base64Encode(Utils.unescapeXml(curImg))
										+ "&appid=" + Utils.base64Encode(getPage().appid_);
								replaceStr = replaceStr.replace(curImg, urlPath);
								tempStr = tempStr.replace(preStr, replaceStr);
							}
						}
					}
				}
			}
			// curImg runs from just after url( to the end of the match; for example,
			// background-image: url(res:bg.png gives res:bg.png. Unlike src, a relative path is
			// left untouched when there is no base.
			patternStr = "background-image\\s*:[^'\";]*?url\\s*\\(\\s*((\"([^\"]*)\")|('([^']*)')|([^\\)]+))";
			pattern = Pattern.compile(patternStr);
			matchaer = pattern.matcher(html);
			while (matchaer.find()) {
				String oneReg = matchaer.group();
				if (oneReg != null) {
					preStr = oneReg;
					replaceStr = oneReg;
					int startIndex = oneReg.indexOf("url(") + 4;
					int endIndex = oneReg.length();
					if (startIndex > 0 && endIndex > 0) {
						String curImg = oneReg.substring(startIndex, endIndex);
						if (curImg != null) {
							String key = "?";
							key += "url=";
							if (!curImg.startsWith("http")) {
								if (curImg.startsWith("res:")
										|| curImg.startsWith("sys:")) {
									String urlPath = "file://"+getUrlPath(curImg);
									replaceStr = replaceStr.replace(curImg, urlPath);
									tempStr = tempStr.replace(preStr, replaceStr);
								} else {
									if (baseUrl_ != null
											&& baseUrl_.length() > 0) {
										String urlPath = getFileFullPathByBase(baseUrl_, curImg);
										if(baseUrl_.startsWith("http"))
											urlPath = imgPre + key + Utils.base64Encode(Utils.unescapeXml(urlPath))
										 	+ "&appid=" + Utils.base64Encode(getPage().appid_);
										replaceStr = replaceStr.replace(curImg, urlPath);
										tempStr = tempStr.replace(preStr, replaceStr);
									}
								}
							} else {
								String urlPath = imgPre + key + Utils.base64Encode(Utils.unescapeXml(curImg))
								 	+ "&appid=" + Utils.base64Encode(getPage().appid_);
								replaceStr = replaceStr.replace(curImg, urlPath);
								tempStr = tempStr.replace(preStr, replaceStr);
							}
						}
					}
				}
			}

			// For the background shorthand, a relative path changes only when the base is remote,
			// so local relative backgrounds stay as written.
			patternStr = "background\\s*:[^'\";]*?url\\s*\\(\\s*((\"([^\"]*)\")|('([^']*)')|([^\\)]+))";
			pattern = Pattern.compile(patternStr);
			matchaer = pattern.matcher(html);
			while (matchaer.find()) {
				String oneReg = matchaer.group();
				if (oneReg != null) {
					preStr = oneReg;
					replaceStr = oneReg;
					int startIndex = oneReg.indexOf("url(") + 4;
					int endIndex = oneReg.length();
					if (startIndex > 0 && endIndex > 0) {
						String curImg = oneReg.substring(startIndex, endIndex);
						if (curImg != null) {
							String key = "?";
							key += "url=";
							if (!curImg.startsWith("http")) {
								if (curImg.startsWith("res:")
										|| curImg.startsWith("sys:")) {
									String urlPath = "file://"+getUrlPath(curImg);
									replaceStr = replaceStr.replace(curImg, urlPath);
									tempStr = tempStr.replace(preStr, replaceStr);
								} else {
									if (baseUrl_ != null
											&& baseUrl_.length() > 0) {
										String urlPath = getFileFullPathByBase(baseUrl_, curImg);
										if(baseUrl_.startsWith("http")){
											urlPath = imgPre + key + Utils.base64Encode(Utils.unescapeXml(urlPath))
											 	+ "&appid=" + Utils.base64Encode(getPage().appid_);
											replaceStr = replaceStr.replace(curImg, urlPath);
											tempStr = tempStr.replace(preStr, replaceStr);
										}
									}
								}
							} else {
								String urlPath = imgPre + key + Utils.base64Encode(Utils.unescapeXml(curImg))
								 	+ "&appid=" + Utils.base64Encode(getPage().appid_);
								replaceStr = replaceStr.replace(curImg, urlPath);
								tempStr = tempStr.replace(preStr, replaceStr);
							}
						}
					}
				}
			}
			
			// Only double-quoted onclick values with no quotes or parentheses are matched. A plain
			// target like onclick="next.html" becomes onclick="browser.load('next.html')", while
			// calls such as go() are left alone.
			patternStr = "onclick\\s*=\\s*(['\"]?)([^'\"\\(\\)]+)\"";
			pattern = Pattern.compile(patternStr);
			matchaer = pattern.matcher(html);
			while (matchaer.find()) {
				String oneReg = matchaer.group();
				if (oneReg != null) {
					preStr = oneReg;
					replaceStr = oneReg;
					int startIndex = oneReg.indexOf("=") + 2;
					int endIndex = oneReg.length() - 1;
					if (startIndex > 0 && endIndex > 0) {
						String curLink = oneReg.substring(startIndex,endIndex);
						if(curLink != null){
							String urlPath = "browser.load('"+curLink+"')";
							replaceStr = replaceStr.replace(curLink, urlPath);
							tempStr = tempStr.replace(preStr, replaceStr);
						}
					}
				}
			}
			
			patternStr = "<link[^>]*?href\\s*=\\s*(['\"]?)([^'\"]+)(\"|')";
			pattern = Pattern.compile(patternStr);
			matchaer = pattern.matcher(html);
			while (matchaer.find()) {
				String oneReg = matchaer.group();
				if (oneReg != null) {
					preStr = oneReg;
					replaceStr = oneReg;
					// href values start 6 characters past href=. Relative ones are joined to
					// baseUrl_ by plain concatenation rather than getFileFullPathByBase, so "../"
					// segments stay as written.
					int startIndex = oneReg.indexOf("href=") + 6;
					int endIndex = oneReg.length() - 1;
					if (startIndex > 0 && endIndex > 0) {
						String curImg = oneReg.substring(startIndex, endIndex);
						if (curImg != null) {
							String key = "?";
							key += "url=";
							if (!curImg.startsWith("http")) {
								if (curImg.startsWith("res:")
										|| curImg.startsWith("sys:")) {
									String urlPath = "file://"+getUrlPath(curImg);
									replaceStr = replaceStr.replace(curImg, urlPath);
									tempStr = tempStr.replace(preStr, replaceStr);
								} else {
									if (baseUrl_ != null
											&& baseUrl_.length() > 0) {
										String urlPath = baseUrl_ + curImg;
										if(baseUrl_.startsWith("http"))
											urlPath = imgPre + key + Utils.base64Encode(Utils.unescapeXml(urlPath))
										 	+ "&appid=" + Utils.base64Encode(getPage().appid_);
										else 
										     urlPath = "file://"+ urlPath;
										replaceStr = replaceStr.replace(curImg, urlPath);
										tempStr = tempStr.replace(preStr, replaceStr);

									}else{
										String urlPath = "file://"+getUrlPath(curImg);
										replaceStr = replaceStr.replace(curImg, urlPath);
										tempStr = tempStr.replace(preStr, replaceStr);
									}
								}
							} else {
								String urlPath = imgPre + key + Utils.base64Encode(Utils.unescapeXml(curImg))
								 	+ "&appid=" + Utils.base64Encode(getPage().appid_);
								replaceStr = replaceStr.replace(curImg, urlPath);
								tempStr = tempStr.replace(preStr, replaceStr);
							}
						}
					}
				}
			}
			// 去掉CDATA标记
			tempStr = tempStr.replace("<![CDATA[", "");
			tempStr = tempStr.replace("]]>", "");
		} catch (Exception e) {}
		
		if(needInsertJs){
			StringBuilder sb = new StringBuilder(tempStr).append("");
			// The helper scripts go right after the opening head tag, matched case-insensitively,
			// or at the very start when there is none. The bridge script pair is added only when
			// the page has isbridge set.
			Matcher headMatcher = Pattern.compile("<head(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE).matcher(tempStr);
			int startIndex = headMatcher.find() ? headMatcher.end() : 0;
			String insertStr= "\r\n <script type=\"text/javascript\" src=\""+"file:///android_asset/"+"data/sys/injectBrowser.js\" ></script>";
			if (getPage().isbridge == true) {
				insertStr += "\r\n <script type=\"text/javascript\" src=\"file:///android_asset/data/sys/bridge.js\" ></script>\r\n<script type=\"text/javascript\" src=\"file:///android_asset/data/sys/bridgeclient.js\" ></script>\r\n";
			}
			sb.insert(startIndex, insertStr);
			tempStr = sb.toString();
		}
		return tempStr;
	}
	
	public String getFileFullPathByBase(String base , String filepath_){
    	if(base!=null &&base.endsWith("/")){
    		base = base.substring(0, base.length()-1);
    	}
    	if(filepath_!=null &&filepath_.startsWith("/")){
    		filepath_ = filepath_.substring(1, filepath_.length());
    	}
		String path = filepath_;
		String pattern = "(\\.){2}/";
		Pattern cssPattern = Pattern.compile(pattern);
		Matcher cssMatchaer = cssPattern.matcher(filepath_);
		int count = 0;
		while (cssMatchaer.find()) {
			count++ ;
			cssMatchaer.group();
		}
		path = path.replaceAll("(\\.){2}/","");
		path = path.replaceAll("(\\.){1}/", "");
		String pagelocation_ = base;
		// 每个../向上截去base的一级目录
		for (int i = 0; i < count; i++) {
			int index = pagelocation_.lastIndexOf('/');
			if (index >= 0) {
				pagelocation_ = pagelocation_.substring(0, index);
			}
		}
		pagelocation_ = pagelocation_ + "/"+path;
		return pagelocation_;
	}
	/**
	 * Unregisters from the window manager and the preview manager at once, but tears the WebView
	 * down later on the page handler: it is detached from the screen, its drawing cache is
	 * dropped, it is destroyed, and webview is set to null. pPage_ and viewRc are cleared before
	 * that teardown runs.
	 */
	@Override
	public void dispose() {
		viewRc = null;
		clipRect_ = null;
		WinManagerModule wmm = (WinManagerModule) EventManager.getInstance()
				.getModule(0);
		wmm.removeHtmlView(this);
		isHideWindow_ = true;
		if(isPreview_){
			if(PreviewManager.getInstance().foucsView_ == this)
				PreviewManager.getInstance().foucsView_ = null;
		}
		Utils.getOpenPageHander().post(new Runnable() {
			@Override
			public void run() {
				if(webview!=null){
					if (getPage().getScreenView() != null) {
						getPage().getScreenView().removeView(webview);
					}
	
					webview.removeAllViews();
					webview.destroyDrawingCache();
					webview.destroy();
					webview = null;
				}
			}
		});

		pPage_ = null;

		viewRc = null;
	}
	@Override
	public void clearStatus() {
		super.clearStatus();
	}
	
	/**
	 * Runs on the UI thread for callRetStr. It calls the page script function named method with a
	 * JSHtmlViewValue bound to this view, the call id and the seven arguments. Nothing returns
	 * here: the waiting caller is woken only through jsFunction_bridgeReturnStr with the same
	 * callId, and with no script engine it times out.
	 */
	public void _call_retStr_uithread(final long callId, final String method, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7)
	{
		Log.i("webviewtest", "HtmlView----_call_retStr_uithread " + arg1 + "," + arg2 + "," + arg3 + "," + arg4 + "," + arg5 + "," 
				+ arg6 + "," + arg7 + ", thread is " + Thread.currentThread().getId());
     JScript js_ = getPage().js_;
 	if (js_ != null) {
 		JSHtmlViewValue browserObj = new JSHtmlViewValue();
 		browserObj.setView(this);
 		Object[] params = { browserObj, callId, arg1, arg2, arg3, arg4, arg5, arg6, arg7};
 		js_.callJSFunction(method, params);

 	}
	}
	
	// 写入返回值并唤醒等待该callId结果的线程
	public void jsFunction_bridgeReturnStr(final long callId, final String retValue)
	{
		Log.i("webviewtest", "HtmlView----jsFunction_bridgeReturnStr callId:" + callId + " retValue:" + retValue);

		// A missing node means the caller already timed out or the id was never registered, so the
		// value is dropped.
		SyncNode node = bridgeSyncLocks.get(callId);
		if (node == null) {
			Log.e("webviewtest", " HtmlView----jsFunction_bridgeReturnStr can not find sync lock, callid is " + callId);
			return;
		}
		
		synchronized (node) {
			node.retValue = retValue;
	        node.notify();
	    }
	}
		
	// 通过loadUrl调用 Bridge.bridgeNotify() 将消息分发
	public void jsFunction_bridgeNotify(final String notifyParameters)
	{
		// Newlines are removed and single quotes escaped so the text fits on one javascript: line.
		// The parameters are inserted as a raw script expression; for example, {"a":1} produces
		// javascript: Bridge.bridgeNotify({"a":1});.
		String notifyParameters2=notifyParameters.replace("\n", "");
		notifyParameters2=notifyParameters2.replace("\r", "");
		notifyParameters2 = notifyParameters2.replace("'","\\'");
		Log.i("webviewtest", "HtmlView----jsFunction_bridgeNotify notifyParameters:" + notifyParameters2);
		String script = "javascript: Bridge.bridgeNotify(" + notifyParameters2 + ");";
		Log.i("webviewtest", " HtmlView----jsFunction_bridgeNotify call js: " + script);
		webview.loadUrl(script);
	}

}
