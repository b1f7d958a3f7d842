/*
 * Native title-bar component placed inside an HTML page, backed by a MamHtml5MainRelayout that
 * becomes its nativeView. The constructor parses attributes and then builds the layout from the
 * page's intent, so getPage() must already work during construction. Most public methods forward
 * menu, back, close, title and web-view callbacks to that layout. The page's browser element is
 * found by the id "html5browser". setParent registers the component with the window-manager
 * module, and getPreferredSpan sizes it to the body's inner width with a fixed height.
 */
package com.welmerex.gaea.client.mam.html5;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.BodyView;
import com.welmerex.gaea.client.html.view.ExmobiWebView;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;
import com.tencent.smtt.sdk.WebView;

public class MamHtml5NativeView extends NativeComponentView {

	/**
	 * Set only by getMamHtml5View during construction; the delegating methods below rely on it.
	 */
	public MamHtml5MainRelayout layoutview = null;
	public MamHtml5NativeView(Element pElem){
		super(pElem);
		setPropertiesFromAttributes();
		this.loadSkinStyle();
		
	}
	
	/**
	 * Base attributes are parsed before the layout is created, so the layout sees the component's
	 * configured state.
	 */
	public void setPropertiesFromAttributes() {
		parseBaseAttribute();
		getAttributes();
		Context context = GaeaMain.getContext();
		
		getMamHtml5View(context);
	}

	/**
	 * Element ids the page uses for the title component and the browser component.
	 */
	public static final String html5NativeViewId = "html5title";
	public static final String html5WebViewId = "html5browser";

	/**
	 * Returns the inner Tencent WebView of the page's browser element, or null when no element has
	 * that id.
	 */
	public WebView getHtml5WebView() {
		ExmobiWebView mExmobiWebview;

		WebView mWebView = null;
		View webView = this.getPage().getElementById(html5WebViewId);
		if (webView != null) {
			mExmobiWebview = (ExmobiWebView)webView;
			mWebView = mExmobiWebview.webview;
		}

		return mWebView;
	}

	public ExmobiWebView getExmobiWebView() {
		ExmobiWebView mExmobiWebview;

		mExmobiWebview = null;
		View webView = this.getPage().getElementById(html5WebViewId);
		if (webView != null) {
			mExmobiWebview = (ExmobiWebView)webView;
		}

		return mExmobiWebview;
	}

	/**
	 * Assigning nativeView is what makes dispose and getPreferredSpan treat this component as
	 * having a view.
	 */
	private void getMamHtml5View(Context paramContext) {
		layoutview = new MamHtml5MainRelayout(paramContext, this);
		layoutview.onCreate(this.getPage().intent_);
		
		nativeView = layoutview;
	}

	/**
	 * Unlike the getters below, this and the other forwarding methods do not check layoutview and
	 * need the constructor to have created it.
	 */
	public void hideMenu() {
		layoutview.hideMenu();
	}

	public void showMenu() {
		layoutview.showMenu();
	}

	/**
	 * These flag getters return false when no layout exists.
	 */
	public boolean isBridge() {
		if (layoutview!=null) {
			return layoutview.isBridge;
		}
		return false;
	}

	public boolean isSupportZoom() {
		if (layoutview!= null) {
			return layoutview.isSupportZoom;
		}
		return false;
	}
	
	public boolean showprogress() {
		if (layoutview!= null) {
			return layoutview.showprogress;
		}
		return false;
	}
	
	public boolean showerrorpage() {
		if (layoutview!= null) {
			return layoutview.showerrorpage;
		}
		return false;
	}

	public void showBack() {
		layoutview.showBack();
	}

	public void hideBack() {
		layoutview.hideBack();
	}

	public void showClose() {
		layoutview.showClose();
	}

	public void hideClose() {
		layoutview.hideClose();
	}

	public void hideMenuItems(String paramString) {
		layoutview.hideMenuItems(paramString);
	}

	public void showMenuItems(String paramString) {
		layoutview.showMenuItems(paramString);
	}

	public void addMenuItem(String paramString) {
		layoutview.addMenuItem(paramString);
	}

	public void deleteMenuItem(String paramString) {
		layoutview.deleteMenuItem(paramString);
	}

	public void setWebViewTitle(WebView view, String title) 
	{
		if (layoutview != null) {
			layoutview.setTitleText(title,view);
		}
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
	{
		if (layoutview != null) {
			layoutview.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	public void onPageFinished(WebView view, String url) {
		if (layoutview != null) {
			layoutview.onPageFinished(view, url);
		}
	}



	/**
	 * hasSystemView is set only when the direct parent is a PageView; otherwise putNativeView
	 * receives a null page.
	 */
	public void setParent(View pView, Context pCon) {
		super.setParent(pView, pCon);

		initialViewCSS();


		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		HtmlPage pPage_ = getPage();
		PageView page = null;
		View v = getParent();
		if (v instanceof PageView) {
			page = (PageView)v;
			page.hasSystemView = true;
		}
		pPage_.hasWebview = true;
		wmm.putNativeView(this, page);

	}


	/**
	 * Axis 0 is width and axis 1 is height; any other axis, a missing nativeView or isMamIm gives
	 * 0.
	 */
	public int getPreferredSpan(int axis , Context pCon) {
		int span = 0;
		if (nativeView!=null && !isMamIm) {
			switch (axis) {
			case 0:
				viewWidth_ = Utils.getScreenWidth();
				View v = getParent();
				// A PageView parent is skipped so the padding is taken from the BodyView above it.
				if (v instanceof PageView) {
					v = v.getParent();
				}
				if (v!=null && v instanceof BodyView) {
					BodyView bv = (BodyView)v;

					// The width is reduced by the body's left and right padding.
					viewWidth_ = viewWidth_
							- bv.viewPadding.leftPadding
							- bv.viewPadding.rightPadding;

				}
				// Example: a 1080 px screen with 16 px left and right body padding gives 1048.
				span = viewWidth_;
				break;

			case 1:
				// Height is fixed at 47 dp converted to pixels, whatever the content.
				viewHeight_ =  Utils.changeDipToPx(47);
				span = viewHeight_;
				break;

			}
		}
		return span;
	}
	
	private void loadSkinStyle() {

	}

	private void initialViewCSS() {
	}

	/**
	 * Removal runs later on the handler's thread; the null check inside makes a second dispose do
	 * nothing once the view is gone.
	 */
	public void dispose() {
		Utils.getOpenPageHander().post(new Runnable() {
			public void run() {
				if (nativeView != null) {
					getPage().getScreenView().removeView(nativeView);
					
					nativeView = null;
				}

			}
		});
	}

	/**
	 * 分享菜单
	 */
	public void showShareMenu()
	{
		layoutview.showShareMenu();

	}
}
