/*
 * Builds and drives the title bar of an HTML5 page screen: a back button, a close button, a title
 * and a "more" button that opens a popup menu and a share popup. Setup runs in a fixed order. The
 * constructor stores the Activity, then onCreate inflates the layout, finds the active page, reads
 * the intent extras and their JSONDATA config, applies skin values from the page's skin info,
 * wires the buttons, and builds both menu lists. Each menu keeps its entries in an id-to-Menu map
 * and shows them through an ordered list of MenuKey handles. The main menu lists belong to the
 * instance; the share lists and imSharePage are static, so every instance shares them. Page
 * callbacks (setTitleText, onReceivedError, onPageFinished) adopt the current WebView and keep the
 * close button and title in step with its history. JavaScript-facing methods hide, show, add and
 * delete menu entries and refresh the popup if it exists.
 */
package com.welmerex.gaea.client.mam.html5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.export.mam.ExmobiUtil;
import com.welmerex.gaea.export.mam.StringUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RelativeLayout hosting the inflated title bar. The constructor only keeps references, so
 * onCreate must run before any button, menu or visibility method; until then the views, and fields
 * such as moreButton, back and close, are null.
 */
public class MamHtml5MainRelayout extends RelativeLayout {
	/**
	 * Menu ids used as keys in the menu maps and in MenuKey handles, and expected in the menuList
	 * arrays passed to hideMenuItems and showMenuItems. REFRESH through HOME are main-menu ids and
	 * the rest are share-menu ids. Only one of CLOSE and HOME is ever present in the main menu,
	 * chosen by hometype.
	 */
	public static final String REFRESH = "refresh";
	public static final String SHARE = "share";
	public static final String COPYURL = "copyUrl";
	public static final String OPEN = "open";
	public static final String CLOSE = "close";
	public static final String HOME = "home";
	public static final String WEIXINAPPMESSAGE = "weixinAppMessage";
	public static final String WEIXINTIMELINE = "weixinTimeline";
	public static final String QQ = "qq";
	public static final String QZONE = "qZone";
	public static final String WEIBO = "weibo";
	public static final String IM = "IM";
	/** 管理菜单的位置及id的hash表格 */
	public static HashMap<String, PopListAdapter.Menu> menuShareList = new HashMap<String, PopListAdapter.Menu>();
	/** 菜单位置及其id内部类的列表 */
	public static ArrayList<MenuKey> menuShareArrayList = new ArrayList<MenuKey>();

	/** 加载页面的url */
	private String loadUrl = "";

	/** back按钮 */
	LinearLayout back = null;
	/** close按钮 */
	LinearLayout close = null;
	/** 标题控件 */
	private TextView titleView = null;
	/** 是否能和js进行交互 */
	public boolean isBridge = false;
	/** 是否能使用webview支持缩放 */
	public boolean isSupportZoom = false;
	/** 是否显示 进度条 */
	public boolean showprogress = true;
	/** 是否显示加载错误页面 */
	public boolean showerrorpage = false;
	/** 更多按钮窗口 */
	MorePopWindow morePopWindow = null;

	/** 标题上的后退按钮是否显示，1显示，0隐藏 */
	private int showBack = 1;
	/** 标题上的菜单按钮是否显示，1显示，0隐藏 */
	private int showMenu = 1;
	/** 标题上的关闭按钮是否显示，1显示，0隐藏 */
	private int showClose = 1;
	/** 菜单中最后一项的类型，1为home，其他为关闭 */
	public int hometype = 0;
	/** 标题上的IM按钮是否显示，1显示，0隐藏 */
	public int showImShare = 0;
	/** 导航栏后退按钮图片路径,在cdf里读取 */
	private String backImageSrc = "";
	/** 导航栏左边后退按钮图片 */
	Drawable backImageDrawable = null;
	/** 导航栏左边后退按钮点击图片路径,在cdf里读取 */
	private String backClickImageSrc = "";
	/** 导航栏左边后退点击图片 */
	Drawable backClickImageDrawable = null;
	/** 导航栏关闭按钮图片路径,在cdf里读取 */
	private String closeImageSrc = "";
	/** 导航栏左边关闭按钮图片 */
	Drawable closeImageDrawable = null;
	/** 导航栏关闭按钮点击图片路径,在cdf里读取 */
	private String closeClickImageSrc = "";
	/** 导航栏左边关闭点击图片 */
	Drawable closeClickImageDrawable = null;
	/** 导航栏菜单按钮图片路径,在cdf里读取 */
	private String menuImageSrc = "";
	/** 导航栏右边菜单按钮图片 */
	Drawable menuImageDrawable = null;
	/** 导航栏右边菜单按钮点击图片路径,在cdf里读取 */
	private String menuClickImageSrc = "";
	/** 导航栏右边菜单点击图片 */
	Drawable menuClickImageDrawable = null;

	/** 菜单刷新按钮图片路径,在cdf里读取 */
	private String refreshImageSrc = "";
	/** 菜单刷新按钮弹出窗口按钮图片 */
	Drawable refreshImageDrawable = null;
	/** 菜单分享按钮图片路径,在cdf里读取 */
	private String shareImageSrc = "";
	/** 菜单分享按钮弹出窗口图片 */
	Drawable shareImageDrawable = null;
	/** 菜单refresh按钮点击图片路径 */
	private String refreshClickImageSrc = "";
	/** 菜单refresh按钮点击图片 */
	Drawable refreshClickImageDrawable = null;
	/** 菜单home按钮图片路径,在cdf里读取 */
	private String menuHomeImageSrc = "";
	/** 菜单home导航栏按钮图片 */
	Drawable menuHomeImageDrawable = null;
	/** 菜单复制按钮图片路径,在cdf里读取 */
	private String menuCopyImageSrc = "";
	/** 菜单复制导航栏按钮图片 */
	Drawable menuCopyImageDrawable = null;
	/** 菜单打开按钮图片路径,在cdf里读取 */
	private String menuOpenImageSrc = "";
	/** 菜单打开按钮弹出图片 */
	Drawable menuOpenImageDrawable = null;
	/** 微信朋友按钮图片路径,在cdf里读取 */
	private String menuWeixinFriendImageSrc = "";
	/** 微信朋友按钮图片 */
	Drawable menuWeixinFriendImageDrawable = null;
	/** 微信朋友按钮点击图片路径,在cdf里读取 */
	private String menuWeixinFriendClickImageSrc = "";
	/** 微信朋友按钮点击图片 */
	Drawable menuWeixinFriendClickImageDrawable = null;
	/** 微信朋友圈按钮图片路径,在cdf里读取 */
	private String menuWeixinTimelineImageSrc = "";
	/** 微信朋友圈按钮图片 */
	Drawable menuWeixinTimelineImageDrawable = null;
	/** 微信朋友圈按钮点击图片路径,在cdf里读取 */
	private String menuWeixinTimelineClickImageSrc = "";
	/** 微信朋友圈按钮点击图片 */
	Drawable menuWeixinTimelineClickImageDrawable = null;
	/** QQ朋友按钮图片路径,在cdf里读取 */
	private String menuQqFriendImageSrc = "";
	/** QQ朋友按钮图片 */
	Drawable menuQqFriendImageDrawable = null;
	/** QQ朋友按钮点击图片路径,在cdf里读取 */
	private String menuQqFriendClickImageSrc = "";
	/** QQ朋友按钮点击图片 */
	Drawable menuQqFriendClickImageDrawable = null;
	/** QQ空间按钮图片路径,在cdf里读取 */
	private String menuQqZoneImageSrc = "";
	/** QQ空间按钮图片 */
	Drawable menuQqZoneImageDrawable = null;
	/** QQ空间按钮点击图片路径,在cdf里读取 */
	private String menuQqZoneClickImageSrc = "";
	/** QQ空间按钮点击图片 */
	Drawable menuQqZoneClickImageDrawable = null;
	/** 微博按钮图片路径,在cdf里读取 */
	private String menuWeiboImageSrc = "";
	/** 微博按钮图片 */
	Drawable menuWeiboImageDrawable = null;
	/** 微博按钮点击图片路径,在cdf里读取 */
	private String menuWeiboClickImageSrc = "";
	/** 微博按钮点击图片 */
	Drawable menuWeiboClickImageDrawable = null;
	/** IM按钮图片路径,在cdf里读取 */
	private String menuIMImageSrc = "";
	/** IM按钮图片 */
	Drawable menuIMImageDrawable = null;
	/** IM按钮点击图片路径,在cdf里读取 */
	private String menuIMClickImageSrc = "";
	/** IM按钮点击图片 */
	Drawable menuIMClickImageDrawable = null;

	/** 导航栏形背景色，读取CDF，默认值为"#ffffff" */
	int titlebgColor = Color.parseColor("#ffffff");
	/** 导航栏字体的颜色 ，读取CDF，默认值为"#404040" */
	int titleFontColor = Color.parseColor("#404040");
	/** 菜单按钮弹出窗口内字体的颜色，读取CDF，默认值为"#404040" */
	int menuColor = Color.parseColor("#404040");
	/** 菜单按钮弹出窗口内的List背景色，默认值为"#ffffff" */
	int menuBgColor = Color.parseColor("#ffffff");
	/** 菜单按钮弹出窗口内的List点击背景色，默认值为"#f2f2f2" */
	int menuBgClickColor = Color.parseColor("#f2f2f2");

	/** 分享菜单按钮弹出窗口内的List背景色，默认值为"#F4F4F4" */
	int menuShareBgColor = Color.parseColor("#F4F4F4");
	/** 分享菜单按钮弹出窗口内的List点击背景色，默认值为"#F4F4F4" */
	int menuShareBgClickColor = Color.parseColor("#F4F4F4");
	/** 菜单按钮弹出窗口内的List分隔线颜色，默认值为"#ededed" */
	int lineColor = Color.parseColor("#ededed");

	/**
	 * Active page of the active window as found in onCreate, or null. With no page, loadCdf
	 * applies no skin, and every image path or imSharePage from the JSON config is skipped,
	 * because Utils.getUrlPath resolves paths against this page's appid_, pageLocation_,
	 * pushidentifier_ and pWindow_.
	 */
	HtmlPage page = null;

	/**
	 * Looked up in initTiteBarButton, and onDestroy sets these three to null, so visibility
	 * methods such as hideMenu must not run after onDestroy.
	 */
	ImageView backImage = null;
	ImageView closeImage = null;
	ImageView moreButton = null;
	/**
	 * Found in onCreate; it anchors both popups and gets a double-tap listener, so the layout must
	 * contain its id.
	 */
	RelativeLayout titleBarLayout = null;

	LinearLayout titleLayout = null;
	/**
	 * Cast from the constructor's Context, so that context must be an Activity or the constructor
	 * throws ClassCastException. Used for inflation, resources and drawable loading.
	 */
	public Activity act = null;
	/**
	 * Supplies the WebView when no callback has provided one yet, and the error page that is
	 * hidden after a back step.
	 */
	MamHtml5NativeView nativeView_ = null;
	private View contentView = null;
	HashMap<String, Object> bundle_ = null;

	/** 管理菜单的位置及id的hash表格 */
	private HashMap<String, PopListAdapter.Menu> menuList = new HashMap<String, PopListAdapter.Menu>();
	/** 菜单位置及其id内部类的列表 */
	private ArrayList<MenuKey> menuArrayList = new ArrayList<MenuKey>();

	/** im分享页面 */
	public static String imSharePage = "";
	
	/** 保存标题和url的对应关系，方便onPageFinished时，设置标题 */
	HashMap<String, String> titleMap = new HashMap<String, String>();

	/**
	 * Keeps only the host Activity and the native view; nothing is inflated or configured until
	 * onCreate.
	 */
	public MamHtml5MainRelayout(Context context, MamHtml5NativeView nativeView) {
		super(context);
		act = (Activity) context;
		nativeView_ = nativeView;
	}

	/**
	 * 
	 * ：创建html5控件对象
	 * 
	 * @param intent
	 * @return void
	 */

	public void onCreate(Intent intent) {
		// Inflated with no parent. It is attached only at the end of onCreate, after every lookup
		// and listener has been set up on it.
		contentView = LayoutInflater.from(act).inflate(R.layout.exmobi_mam_html5_action_bar_title, null);
		// 0为窗口管理模块
		WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		// A page is taken only when the window manager module, an active window and at least one
		// page in that window all exist; otherwise page stays null.
		if (wmg != null) {
			Window win = wmg.getActiveWindow();
			if (win != null && win.htmlPages_.size() > 0) {
				page = win.getActivePage();
			}
		}

		// Intent settings come first so that flags, colors and JSON image paths exist before
		// loadCdf. loadCdf then passes the JSON colors as fallbacks and overwrites image paths
		// that the skin also defines.
		processJsonParam(intent);
		// loadCdf skips the skin settings when no active page was found above.
		loadCdf();
		// The title bar background and the divider line view both take titlebgColor, whether it
		// came from the default, the JSON config or the skin.
		titleBarLayout = (RelativeLayout) contentView.findViewById(R.id.exmobi_mam_html5_app_html_preview_titlebg);
		if (titleBarLayout != null) {
			titleBarLayout.setBackgroundColor(titlebgColor);
		}
		View driverView = contentView.findViewById(R.id.exmobi_mam_html5_line_view);
		if (driverView != null) {
			driverView.setBackgroundColor(titlebgColor);
		}
		titleView = (TextView) contentView.findViewById(R.id.exmobi_mam_html5_taskbar_title);
		titleLayout = (LinearLayout) contentView.findViewById(R.id.exmobi_mam_html5_taskbar_title_layout);
		// titleView is used here and in initTiteBarButton without a null check, so the layout must
		// contain the title id.
		titleView.setTextColor(titleFontColor);
		// These three calls depend on the state set above. The buttons read showBack, showClose,
		// showMenu and the image paths. The main menu reads hometype, colors and loaded drawables.
		// The share menu reads showImShare.
		initTiteBarButton();
		initPopListAdapterData();
		// Rebuilds the static share lists, discarding entries that any other instance added or
		// hid.
		initSharePopListAdapterData();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(contentView, params);
		
	}

	/**
	 * 
	 * ：设置页面标题
	 * @param title
	 * @return void
	 */
	public void setTitleText(String title, WebView view) {
		// A non-null view becomes the WebView that the buttons, the double-tap handler and the
		// popup use.
		if (view != null) {
			mWvContent = view;
		}
		// The current url is the key under which the title is stored, so onPageFinished can
		// restore it when that url finishes loading again.
		String url = view.getUrl();
		if (title != null && title.length() > 0) {
			// The load-failure title string is replaced by the load-failure text resource and is
			// not stored in titleMap.
			if (title.equals(view.getResources().getString(R.string.exmobi_mam_html5_loadfail_title))) {
				if (titleView != null) {
					titleView.setText(view.getResources().getString(R.string.exmobi_mam_html5_loadfail));
				}
				
			} else {
				if (titleView != null) {
					titleView.setText(title.trim());
				}
				// The trimmed title is stored per url; a later title for the same url replaces the
				// earlier one.
				titleMap.put(url, title.trim());
			}
		} else {
			// A null or empty title clears the text and leaves titleMap unchanged.
			titleView.setText("");
		}
	}
	/** html5 WebView */
	private WebView mWvContent;

	/** 
	 * 
	 * ：加载网页出错回调方法
	 * @param view html5 WebView
	 * @param errorCode 错误码
	 * @param description 错误描述
	 * @param failingUrl 错误的url
	 * @return void
	 */
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Adopts the failing WebView so later back taps use it.
		mWvContent = view;
		// With back history, close is shown unless showClose is 0. With no history, close is
		// hidden while the back button is set to show, because back with no history already closes
		// the page.
		if (mWvContent.canGoBack()) {
			if (showClose != 0)
				close.setVisibility(View.VISIBLE);
		} else {
			if (showBack == 1)
				close.setVisibility(View.GONE);
		}

		// The title is set to the load-failure text on every error, whatever showerrorpage holds.
		String title = view.getResources().getString(R.string.exmobi_mam_html5_loadfail);
		titleView.setText(title);
	}

	/** 
	 * 
	 * ：页面加载完成回调方法
	 * @param view html5 WebView
	 * @param url 当前打开页面的url
	 * @return void
	 */
	public void onPageFinished(WebView view, String url) {
		mWvContent = view;
		// Same close-button rule as onReceivedError. For example, the second page in a session has
		// history, so close appears next to back.
		if (mWvContent.canGoBack()) {
			if (showClose != 0)
				close.setVisibility(View.VISIBLE);
		} else {
			if (showBack != 0)
				close.setVisibility(View.GONE);
		}


		// Restores the title that setTitleText recorded for this url, so going back to an earlier
		// url shows its earlier title. A url with no recorded title leaves the current text
		// unchanged.
		if (titleMap != null && titleMap.size() > 0) {
			String titleStr = titleMap.get(url);
			if (titleView != null && titleStr != null && titleStr.length() > 0) {
				titleView.setText(titleStr);
			}
		}
	}

	/** 
	 * 
	 * ：初始化html5 WebView
	 * @return void
	 */
	private void initWebView() {
		// Lazily takes the WebView from the native view only while none has been adopted from a
		// callback. It can still be null afterwards, so callers check mWvContent before use.
		if ((nativeView_ != null) && (mWvContent == null)) {
			mWvContent = nativeView_.getHtml5WebView();
		}
	}

	/** 
	 * 
	 * ：初始化标题栏按钮，并设置对应监听器
	 * @return void
	 */
	private void initTiteBarButton() {
		// Each title-bar button has a layout and an image. Both get the same click behavior, so a
		// tap on either target acts alike.
		back = (LinearLayout) contentView.findViewById(R.id.exmobi_mam_html5_back_layout_back);
		backImage = (ImageView) contentView.findViewById(R.id.exmobi_mam_html5_back);
		// The skin or JSON path is tried first. When FileUtils.getDrawable yields null, the
		// bundled resource for that state is used instead.
		backImageDrawable = com.welmerex.gaea.client.util.FileUtils.getDrawable(backImageSrc, act);
		backClickImageDrawable = com.welmerex.gaea.client.util.FileUtils.getDrawable(backClickImageSrc, act);

		if (backClickImageDrawable == null) {
			backClickImageDrawable = act.getResources().getDrawable(R.drawable.exmobi_mam_html5_back_click_drawable);
		}
		if (backImageDrawable == null) {
			backImageDrawable = act.getResources().getDrawable(R.drawable.exmobi_mam_html5_back_drawable);
		}
		if (backImageDrawable != null && backClickImageDrawable != null) {
			// The normal and pressed drawables are combined with Utils.getStateListDrawable and
			// set as the image background.
			backImage.setBackground(Utils.getStateListDrawable(backImageDrawable, backClickImageDrawable));
		}
		// Back steps through WebView history and hides the native error page. With no WebView or
		// no history, it closes the whole page instead.
		backImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				initWebView();
				if (mWvContent != null && mWvContent.canGoBack()) {
					mWvContent.goBack();
					nativeView_.getExmobiWebView().hideErrorPage();

				} else {
					closePage();
				}
			}
		});

		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				initWebView();
				if (mWvContent != null && mWvContent.canGoBack()) {
					mWvContent.goBack();
					nativeView_.getExmobiWebView().hideErrorPage();

				} else {
					closePage();
				}
			}
		});

		close = (LinearLayout) contentView.findViewById(R.id.exmobi_mam_html5_back_layout_close);
		closeImage = (ImageView) contentView.findViewById(R.id.exmobi_mam_html5_close);
		closeImageDrawable = com.welmerex.gaea.client.util.FileUtils.getDrawable(closeImageSrc, act);
		closeClickImageDrawable = com.welmerex.gaea.client.util.FileUtils.getDrawable(closeClickImageSrc, act);
		if (closeClickImageDrawable == null) {
			closeClickImageDrawable = act.getResources().getDrawable(R.drawable.exmobi_mam_html5_close_click_drawable);
		}
		if (closeImageDrawable == null) {
			closeImageDrawable = act.getResources().getDrawable(R.drawable.exmobi_mam_html5_close_drawable);
		}
		if (closeImageDrawable != null && closeClickImageDrawable != null) {
			closeImage.setBackground(Utils.getStateListDrawable(closeImageDrawable, closeClickImageDrawable));
		}
		// Close ignores history and always asks the window manager to close the active page.
		closeImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closePage();
			}
		});
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closePage();
			}
		});

		// moreLayout is used without a null check, so the layout must contain its id.
		LinearLayout moreLayout = (LinearLayout) contentView.findViewById(R.id.exmobi_mam_html5_more_btnSet_layout);
		moreButton = (ImageView) contentView.findViewById(R.id.exmobi_mam_html5_more_btnSet);
		menuImageDrawable = com.welmerex.gaea.client.util.FileUtils.getDrawable(menuImageSrc, act);
		menuClickImageDrawable = com.welmerex.gaea.client.util.FileUtils.getDrawable(menuClickImageSrc, act);
		if (menuClickImageDrawable == null) {
			menuClickImageDrawable = act.getResources().getDrawable(R.drawable.exmobi_mam_html5_more_click_drawable);
		}
		if (menuImageDrawable == null) {
			menuImageDrawable = act.getResources().getDrawable(R.drawable.exmobi_mam_html5_more_drawable);
		}
		if (menuImageDrawable != null && menuClickImageDrawable != null) {
			moreButton.setBackground(Utils.getStateListDrawable(menuImageDrawable, menuClickImageDrawable));
		}
		// The popup is created on the first tap with the WebView known at that moment, which may
		// be null, and is reused after that. Each tap shows it anchored to the title bar.
		moreButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				initWebView();
				if (morePopWindow == null) {
					morePopWindow = new MorePopWindow(act, mWvContent, titleView, MamHtml5MainRelayout.this);
				}
				if (morePopWindow != null) {
					morePopWindow.showPopupWindow(titleBarLayout);
				}
			}
		});
		moreLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				initWebView();
				if (morePopWindow == null) {
					morePopWindow = new MorePopWindow(act, mWvContent, titleView, MamHtml5MainRelayout.this);
				}
				if (morePopWindow != null) {
					morePopWindow.showPopupWindow(titleBarLayout);
				}
			}
		});

		// 标题栏双击事件监听器
		titleBarLayout.setOnTouchListener(new onDoubleClick());

		// Each view gets its own onDoubleClick instance, so tap counts are not shared between the
		// bar, the title text and the title layout.
		titleView.setOnTouchListener(new onDoubleClick());

		titleLayout.setOnTouchListener(new onDoubleClick());
		// Initial visibility rules: a hidden back button stays gone; a shown back button hides
		// close until onPageFinished sees history; showClose 0 keeps close gone. So close starts
		// visible only when back is hidden and showClose is nonzero.
		if (showBack == 0) {
			back.setVisibility(View.GONE);
		}
		if (showBack != 0) {
			close.setVisibility(View.GONE);
		}
		if (showClose == 0) {
			close.setVisibility(View.GONE);
		}

		// showMenu 0 hides the more image; showMenu and hideMenu can change this later.
		if (showMenu == 0) {
			moreButton.setVisibility(View.GONE);
		}

	}

	/**
	 * 
	 * ：读取CDF中样式信息
	 * 
	 * @return void
	 */
	private void loadCdf() {
		// 162为html预览控件的皮肤类型
		SkinManager.SkinInfo info = (page == null) ? null : SkinManager.getInstance().getControlSkinInfo(162, page.appid_, "");

		// Skin values apply only when skin info with a CSS table exists. Each color passes its
		// current value, possibly already set from JSON, as the fallback to CSSUtil.parseColor.
		if (info != null && info.cssTable != null) {
			titleFontColor = CSSUtil.parseColor(info.cssTable.getCdfBykey("titleColor"), titleFontColor);
			titlebgColor = CSSUtil.parseColor(info.cssTable.getCdfBykey("titleBgColor"), titlebgColor);
			menuColor = CSSUtil.parseColor(info.cssTable.getCdfBykey("menuColor"), menuColor);
			menuBgColor = CSSUtil.parseColor(info.cssTable.getCdfBykey("menuBgColor"), menuBgColor);
			menuBgClickColor = CSSUtil.parseColor(info.cssTable.getCdfBykey("menuBgClickColor"), menuBgClickColor);
			// The share-menu background colors use the main-menu colors as their fallbacks, not
			// their own field defaults.
			menuShareBgColor =  CSSUtil.parseColor(info.cssTable.getCdfBykey("menuShareBgColor"), menuBgColor);
			menuShareBgClickColor =  CSSUtil.parseColor(info.cssTable.getCdfBykey("menuShareBgClickColor"), menuBgClickColor);
			lineColor =  CSSUtil.parseColor(info.cssTable.getCdfBykey("menuBorderColor"), lineColor);
			
			// Each image key is used only when it is non-empty and a page exists. The path is
			// resolved with Utils.getUrlPath and, because loadCdf runs after processJsonParam, it
			// replaces any path taken from JSON.
			String backSrc = info.cssTable.getCdfBykey("backImageSrc");
			if (!StringUtils.isEmpty(backSrc)) {
				if (page != null)
					backImageSrc = Utils.getUrlPath(page.appid_, backSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
			}
			String backClickSrc = info.cssTable.getCdfBykey("backClickImageSrc");
			if (!StringUtils.isEmpty(backClickSrc)) {
				if (page != null)
					backClickImageSrc = Utils.getUrlPath(page.appid_, backClickSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
			}
			String closeSrc = info.cssTable.getCdfBykey("closeImageSrc");
			if (!StringUtils.isEmpty(closeSrc)) {
				if (page != null)
					closeImageSrc = Utils.getUrlPath(page.appid_, closeSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
			}
			String closeClickSrc = info.cssTable.getCdfBykey("closeClickImageSrc");
			if (!StringUtils.isEmpty(closeClickSrc)) {
				if (page != null)
					closeClickImageSrc = Utils.getUrlPath(page.appid_, closeClickSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
			}
			String menuSrc = info.cssTable.getCdfBykey("menuImageSrc");
			if (!StringUtils.isEmpty(menuSrc)) {
				if (page != null)
					menuImageSrc = Utils.getUrlPath(page.appid_, menuSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
			}
			String menuClickSrc = info.cssTable.getCdfBykey("menuClickImageSrc");
			if (!StringUtils.isEmpty(menuClickSrc)) {
				if (page != null)
					menuClickImageSrc = Utils.getUrlPath(page.appid_, menuClickSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
			}

			// From here on the drawable is loaded immediately as well. The menus built later take
			// drawables, while the title-bar images are loaded from their paths in
			// initTiteBarButton.
			String refreshSrc = info.cssTable.getCdfBykey("menuRefreshImageSrc");
			if (!StringUtils.isEmpty(refreshSrc)) {
				if (page != null) {
					refreshImageSrc = Utils.getUrlPath(page.appid_, refreshSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
					refreshImageDrawable =  com.welmerex.gaea.client.util.FileUtils.getDrawable(refreshImageSrc, act);
				}
			}
			String shareSrc = info.cssTable.getCdfBykey("menuShareImageSrc");
			if (!StringUtils.isEmpty(shareSrc)) {
				if (page != null) {
					shareImageSrc = Utils.getUrlPath(page.appid_, shareSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
					shareImageDrawable =  com.welmerex.gaea.client.util.FileUtils.getDrawable(shareImageSrc, act);
				}
			}
			// The skin key menuCloseImageSrc supplies the icon of the last main-menu item, whether
			// that item acts as HOME or CLOSE.
			String menuHomeSrc = info.cssTable.getCdfBykey("menuCloseImageSrc");
			if (!StringUtils.isEmpty(menuHomeSrc)) {
				if (page != null) {
					menuHomeImageSrc = Utils.getUrlPath(page.appid_, menuHomeSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
					menuHomeImageDrawable =  com.welmerex.gaea.client.util.FileUtils.getDrawable(menuHomeImageSrc, act);
				}
			}
			String copySrc = info.cssTable.getCdfBykey("menuCopyImageSrc");
			if (!StringUtils.isEmpty(copySrc)) {
				if (page != null) {
					menuCopyImageSrc = Utils.getUrlPath(page.appid_, copySrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
					menuCopyImageDrawable =  com.welmerex.gaea.client.util.FileUtils.getDrawable(menuCopyImageSrc, act);
				}
			}
			String openSrc = info.cssTable.getCdfBykey("menuOpenImageSrc");
			if (!StringUtils.isEmpty(openSrc)) {
				if (page != null) {
					menuOpenImageSrc = Utils.getUrlPath(page.appid_, openSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
					menuOpenImageDrawable =  com.welmerex.gaea.client.util.FileUtils.getDrawable(menuOpenImageSrc, act);
				}
			}
			
			/**微信   微信朋友圈  qq   qq空间  微博   IM按钮属性*/
			String weixinfriendSrc = info.cssTable.getCdfBykey("menuWeixinFriendImageSrc");
			// Share-entry images come in normal and pressed pairs. Either one may stay null; the
			// share entries also carry resource ids for both states.
			if (!StringUtils.isEmpty(weixinfriendSrc)) {
				if (page != null) {
					menuWeixinFriendImageSrc = Utils.getUrlPath(page.appid_, weixinfriendSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
					menuWeixinFriendImageDrawable =  com.welmerex.gaea.client.util.FileUtils.getDrawable(menuWeixinFriendImageSrc, act);
				}
			}
			String weixinfriendClickSrc = info.cssTable.getCdfBykey("menuWeixinFriendClickImageSrc");
			if (!StringUtils.isEmpty(weixinfriendClickSrc)) {
				if (page != null) {
					menuWeixinFriendClickImageSrc = Utils.getUrlPath(page.appid_, weixinfriendClickSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
					menuWeixinFriendClickImageDrawable =  com.welmerex.gaea.client.util.FileUtils.getDrawable(menuWeixinFriendClickImageSrc, act);
				}
			}
			
			String menuWeixinTimelineSrc = info.cssTable.getCdfBykey("menuWeixinTimelineImageSrc");
			if (!StringUtils.isEmpty(menuWeixinTimelineSrc)) {
				if (page != null) {
					menuWeixinTimelineImageSrc = Utils.getUrlPath(page.appid_, menuWeixinTimelineSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
					menuWeixinTimelineImageDrawable =  com.welmerex.gaea.client.util.FileUtils.getDrawable(menuWeixinTimelineImageSrc, act);
				}
			}
			String menuWeixinTimelineClickSrc = info.cssTable.getCdfBykey("menuWeixinTimelineClickImageSrc");
			if (!StringUtils.isEmpty(menuWeixinTimelineClickSrc)) {
				if (page != null) {
					menuWeixinTimelineClickImageSrc = Utils.getUrlPath(page.appid_, menuWeixinTimelineClickSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
					menuWeixinTimelineClickImageDrawable =  com.welmerex.gaea.client.util.FileUtils.getDrawable(menuWeixinTimelineClickImageSrc, act);
				}
			}
			
			String menuQqFriendSrc = info.cssTable.getCdfBykey("menuQqFriendImageSrc");
			if (!StringUtils.isEmpty(menuQqFriendSrc)) {
				if (page != null) {
					menuQqFriendImageSrc = Utils.getUrlPath(page.appid_, menuQqFriendSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
					menuQqFriendImageDrawable =  com.welmerex.gaea.client.util.FileUtils.getDrawable(menuQqFriendImageSrc, act);
				}
			}
			String menuQqFriendClickSrc = info.cssTable.getCdfBykey("menuQqFriendClickImageSrc");
			if (!StringUtils.isEmpty(menuQqFriendClickSrc)) {
				if (page != null) {
					menuQqFriendClickImageSrc = Utils.getUrlPath(page.appid_, menuQqFriendClickSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
					menuQqFriendClickImageDrawable =  com.welmerex.gaea.client.util.FileUtils.getDrawable(menuQqFriendClickImageSrc, act);
				}
			}
			
			String menuQqZoneSrc = info.cssTable.getCdfBykey("menuQqZoneImageSrc");
			if (!StringUtils.isEmpty(menuQqZoneSrc)) {
				if (page != null) {
					menuQqZoneImageSrc = Utils.getUrlPath(page.appid_, menuQqZoneSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
					menuQqZoneImageDrawable =  com.welmerex.gaea.client.util.FileUtils.getDrawable(menuQqZoneImageSrc, act);
				}
			}
			String menuQqZoneClickSrc = info.cssTable.getCdfBykey("menuQqZoneClickImageSrc");
			if (!StringUtils.isEmpty(menuQqZoneClickSrc)) {
				if (page != null) {
					menuQqZoneClickImageSrc = Utils.getUrlPath(page.appid_, menuQqZoneClickSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
					menuQqZoneClickImageDrawable =  com.welmerex.gaea.client.util.FileUtils.getDrawable(menuQqZoneClickImageSrc, act);
				}
			}
			
			
			String menuWeiboSrc = info.cssTable.getCdfBykey("menuWeiboImageSrc");
			if (!StringUtils.isEmpty(menuWeiboSrc)) {
				if (page != null) {
					menuWeiboImageSrc = Utils.getUrlPath(page.appid_, menuWeiboSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
					menuWeiboImageDrawable =  com.welmerex.gaea.client.util.FileUtils.getDrawable(menuWeiboImageSrc, act);
				}
			}
			String menuWeiboClickSrc = info.cssTable.getCdfBykey("menuWeiboClickImageSrc");
			if (!StringUtils.isEmpty(menuWeiboClickSrc)) {
				if (page != null) {
					menuWeiboClickImageSrc = Utils.getUrlPath(page.appid_, menuWeiboClickSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
					menuWeiboClickImageDrawable =  com.welmerex.gaea.client.util.FileUtils.getDrawable(menuWeiboClickImageSrc, act);
				}
			}
			
			String menuIMSrc = info.cssTable.getCdfBykey("menuIMImageSrc");
			if (!StringUtils.isEmpty(menuIMSrc)) {
				if (page != null) {
					menuIMImageSrc = Utils.getUrlPath(page.appid_, menuIMSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
					menuIMImageDrawable =  com.welmerex.gaea.client.util.FileUtils.getDrawable(menuIMImageSrc, act);
				}
			}
			String menuIMClickSrc = info.cssTable.getCdfBykey("menuIMClickImageSrc");
			if (!StringUtils.isEmpty(menuIMClickSrc)) {
				if (page != null) {
					menuIMClickImageSrc = Utils.getUrlPath(page.appid_, menuIMClickSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
					menuIMClickImageDrawable =  com.welmerex.gaea.client.util.FileUtils.getDrawable(menuIMClickImageSrc, act);
				}
			}
			
		}
	}

	/**
	 * 
	 * ：菜单的总数
	 * 
	 * @return 总数
	 * 
	 */
	public int getMenuCount() {
		// Counts visible main-menu entries only. Hidden entries stay in menuList but have no key
		// in menuArrayList.
		return menuArrayList.size();
	}

	/**
	 * 
	 * ：根据List中的位置获取菜单的值
	 * 
	 * @param position
	 * @return Menu对象
	 */
	public Object getItem(int position) {
		// The position indexes the ordered key list, and the Menu is fetched from the map by id. A
		// position outside the list throws IndexOutOfBoundsException.
		MenuKey menuKey = menuArrayList.get(position);
		return menuList.get(menuKey.menuId);
	}

	/**
	 * 
	 * ：初始化菜单Menu的值
	 * @return void
	 */
	private void initPopListAdapterData() {
		// Both structures are cleared first, so each call yields exactly the five default entries,
		// and earlier hides are undone.
		menuList.clear();
		menuArrayList.clear();

		// 刷新
		PopListAdapter.Menu refreshmenu = new PopListAdapter.Menu();
		// Each entry carries a resource icon id and a skin drawable that may be null, plus the
		// shared colors. Its menuPosition equals its MenuKey position (0 to 4), so sorting by
		// position keeps this order.
		refreshmenu.menuIconId = R.drawable.exmobi_mam_html5_menu_reflush;
		refreshmenu.menuIconDrawable = refreshImageDrawable;
		refreshmenu.menuText = act.getResources().getString(R.string.exmobi_mam_html5_refresh);
		refreshmenu.textColor = menuColor;
		refreshmenu.menuBgColor = menuBgColor;
		refreshmenu.menuBgClickColor = menuBgClickColor;
		refreshmenu.lineColor = lineColor;
		refreshmenu.menuId = REFRESH;
		refreshmenu.menuPosition = 0;
		menuList.put(refreshmenu.menuId, refreshmenu);
		menuArrayList.add(new MenuKey(0, refreshmenu.menuId));

		// 分享
		PopListAdapter.Menu sharemenu = new PopListAdapter.Menu();
		sharemenu.menuIconId = R.drawable.exmobi_mam_html5_menu_share;
		sharemenu.menuIconDrawable = shareImageDrawable;
		sharemenu.menuText = act.getResources().getString(R.string.exmobi_mam_html5_share);
		sharemenu.textColor = menuColor;
		sharemenu.menuBgColor = menuBgColor;
		sharemenu.menuBgClickColor = menuBgClickColor;
		sharemenu.lineColor = lineColor;
		sharemenu.menuId = SHARE;
		sharemenu.menuPosition = 1;
		menuList.put(sharemenu.menuId, sharemenu);
		menuArrayList.add(new MenuKey(1, sharemenu.menuId));

		// 复制
		PopListAdapter.Menu copymenu = new PopListAdapter.Menu();
		copymenu.menuIconId = R.drawable.exmobi_mam_html5_copy_drawable;
		copymenu.menuIconDrawable = menuCopyImageDrawable;
		copymenu.menuText = act.getResources().getString(R.string.exmobi_mam_html5_copy);
		copymenu.textColor = menuColor;
		copymenu.menuBgColor = menuBgColor;
		copymenu.menuBgClickColor = menuBgClickColor;
		copymenu.lineColor = lineColor;
		copymenu.menuId = COPYURL;
		copymenu.menuPosition = 2;
		menuList.put(copymenu.menuId, copymenu);
		menuArrayList.add(new MenuKey(2, copymenu.menuId));

		// 打开
		PopListAdapter.Menu openmenu = new PopListAdapter.Menu();
		openmenu.menuIconId = R.drawable.exmobi_mam_html5_open_drawable;
		openmenu.menuIconDrawable = menuOpenImageDrawable;
		openmenu.menuText = act.getResources().getString(R.string.exmobi_mam_html5_open);
		openmenu.textColor = menuColor;
		openmenu.menuBgColor = menuBgColor;
		openmenu.menuBgClickColor = menuBgClickColor;
		openmenu.lineColor = lineColor;
		openmenu.menuId = OPEN;
		openmenu.menuPosition = 3;
		menuList.put(openmenu.menuId, openmenu);
		menuArrayList.add(new MenuKey(3, openmenu.menuId));

		// 关闭或回到首页
		PopListAdapter.Menu menuhome = new PopListAdapter.Menu();
		menuhome.menuIconId = R.drawable.exmobi_mam_html5_menu_share_delete;
		menuhome.menuIconDrawable = menuHomeImageDrawable;
		// hometype 1 makes the last entry HOME with the go-home text; any other value makes it
		// CLOSE with the close text.
		if (hometype == 1) {
			menuhome.menuId = HOME;
			menuhome.menuText = act.getResources().getString(R.string.exmobi_mam_html5_gohome);
		} else {
			menuhome.menuId = CLOSE;
			menuhome.menuText = act.getResources().getString(R.string.exmobi_mam_html5_close);
		}

		menuhome.hometype = hometype;
		menuhome.textColor = menuColor;
		menuhome.menuBgColor = menuBgColor;
		menuhome.menuBgClickColor = menuBgClickColor;
		menuhome.lineColor = lineColor;
		menuhome.menuPosition = 4;
		// Keyed by the chosen id, so hiding or showing this item from JavaScript needs "home" or
		// "close" to match hometype.
		menuList.put(menuhome.menuId, menuhome);
		menuArrayList.add(new MenuKey(4, menuhome.menuId));
		
	}
	
	/**
	 * 
	 * ：分享菜单的总数
	 * 
	 * @return 分享菜单的总数
	 * 
	 */
	public static int getShareMenuCount() {
		// Static, so this reports the share list last built or edited by any instance.
		return menuShareArrayList.size();
	}

	/**
	 * 
	 * ：根据List中的位置获取分享菜单的值
	 * @param position
	 * @return Menu对象
	 */
	public static Object getShareItem(int position) {
		MenuKey menuKey = menuShareArrayList.get(position);
		return menuShareList.get(menuKey.menuId);
	}
	
	/** 
	 * 
	 * ：初始化分享菜单Menu的值
	 * @return void
	 */
	public void initSharePopListAdapterData() {
		// The static lists are cleared, so entries added through addMenuItem, and earlier hides
		// made by any instance, are lost.
		menuShareList.clear();
		menuShareArrayList.clear();


		// wechat weixin
		PopListAdapter.Menu weixinmenu = new PopListAdapter.Menu();
		weixinmenu.menuIconId = R.drawable.exmobi_mam_html5_weixin_drawable;
		weixinmenu.menuClickIconId = R.drawable.exmobi_mam_html5_weixin_drawable_pressed;
		weixinmenu.menuIconDrawable = menuWeixinFriendImageDrawable;
		weixinmenu.menuClickIconDrawable = menuWeixinFriendClickImageDrawable;
		weixinmenu.menuText = act.getResources().getString(R.string.exmobi_mam_html5_weixin);
		weixinmenu.textColor = menuColor;
		weixinmenu.menuBgColor = menuShareBgColor;
		weixinmenu.menuBgClickColor = menuShareBgClickColor;
		weixinmenu.lineColor = lineColor;
		weixinmenu.menuId = WEIXINAPPMESSAGE;
		weixinmenu.menuPosition = 5;
		menuShareList.put(weixinmenu.menuId, weixinmenu);
		menuShareArrayList.add(new MenuKey(4, weixinmenu.menuId));
		
		// weixinmoments weixin q
		PopListAdapter.Menu weixinqmenu = new PopListAdapter.Menu();
		weixinqmenu.menuIconId = R.drawable.exmobi_mam_html5_weixin_q_drawable;
		weixinqmenu.menuClickIconId = R.drawable.exmobi_mam_html5_weixin_q_drawable_pressed;
		weixinqmenu.menuIconDrawable = menuWeixinTimelineImageDrawable;
		weixinqmenu.menuClickIconDrawable = menuWeixinTimelineClickImageDrawable;
		weixinqmenu.menuText = act.getResources().getString(R.string.exmobi_mam_html5_weixin_q);
		weixinqmenu.textColor = menuColor;
		weixinqmenu.menuBgColor = menuShareBgColor;
		weixinqmenu.menuBgClickColor = menuShareBgClickColor;
		weixinqmenu.lineColor = lineColor;
		weixinqmenu.menuId = WEIXINTIMELINE;
		weixinqmenu.menuPosition = 6;
		menuShareList.put(weixinqmenu.menuId, weixinqmenu);
		menuShareArrayList.add(new MenuKey(5, weixinqmenu.menuId));

		// qq qq
		PopListAdapter.Menu qqmenu = new PopListAdapter.Menu();
		qqmenu.menuIconId = R.drawable.exmobi_mam_html5_qq_drawable;
		qqmenu.menuClickIconId = R.drawable.exmobi_mam_html5_qq_drawable_pressed;
		qqmenu.menuIconDrawable = menuQqFriendImageDrawable;
		qqmenu.menuClickIconDrawable = menuQqFriendClickImageDrawable;
		qqmenu.menuText = act.getResources().getString(R.string.exmobi_mam_html5_qq);
		qqmenu.textColor = menuColor;
		qqmenu.menuBgColor = menuShareBgColor;
		qqmenu.menuBgClickColor = menuShareBgClickColor;
		qqmenu.lineColor = lineColor;
		qqmenu.menuId = QQ;
		qqmenu.menuPosition = 7;
		menuShareList.put(qqmenu.menuId, qqmenu);
		menuShareArrayList.add(new MenuKey(6, qqmenu.menuId));
		
		// qq qq q
		PopListAdapter.Menu qqqmenu = new PopListAdapter.Menu();
		qqqmenu.menuIconId = R.drawable.exmobi_mam_html5_qq_q_drawable;
		qqqmenu.menuClickIconId = R.drawable.exmobi_mam_html5_qq_q_drawable_pressed;
		qqqmenu.menuIconDrawable = menuQqZoneImageDrawable;
		qqqmenu.menuClickIconDrawable = menuQqZoneClickImageDrawable;
		qqqmenu.menuText = act.getResources().getString(R.string.exmobi_mam_html5_qq_q);
		qqqmenu.textColor = menuColor;
		qqqmenu.menuBgColor = menuShareBgColor;
		qqqmenu.menuBgClickColor = menuShareBgClickColor;
		qqqmenu.lineColor = lineColor;
		qqqmenu.menuId = QZONE;
		qqqmenu.menuPosition = 8;
		menuShareList.put(qqqmenu.menuId, qqqmenu);
		menuShareArrayList.add(new MenuKey(7, qqqmenu.menuId));

		// weibo weibo
		PopListAdapter.Menu weibomenu = new PopListAdapter.Menu();
		weibomenu.menuIconId = R.drawable.exmobi_mam_html5_weibo_drawable;
		weibomenu.menuClickIconId = R.drawable.exmobi_mam_html5_weibo_drawable_pressed;
		weibomenu.menuIconDrawable = menuWeiboImageDrawable;
		weibomenu.menuClickIconDrawable = menuWeiboClickImageDrawable;
		weibomenu.menuText = act.getResources().getString(R.string.exmobi_mam_html5_weibo);
		weibomenu.textColor = menuColor;
		weibomenu.menuBgColor = menuShareBgColor;
		weibomenu.menuBgClickColor = menuShareBgClickColor;
		weibomenu.menuId = WEIBO;
		weibomenu.menuPosition = 9;
		menuShareList.put(weibomenu.menuId, weibomenu);
		menuShareArrayList.add(new MenuKey(8, weibomenu.menuId));
		
		//IM
		if (showImShare == 1) {
			PopListAdapter.Menu immenu = new PopListAdapter.Menu();
			immenu.menuIconId = R.drawable.exmobi_mam_html5_im_drawable;
			immenu.menuClickIconId = R.drawable.exmobi_mam_html5_im_pressed;
			immenu.menuIconDrawable = menuIMImageDrawable;
			immenu.menuClickIconDrawable = menuIMClickImageDrawable;
			immenu.menuText = act.getResources().getString(R.string.exmobi_mam_html5_im);
			immenu.textColor = menuColor;
			immenu.menuBgColor = menuShareBgColor;
			immenu.menuBgClickColor = menuShareBgClickColor;
			immenu.menuId = IM;
			immenu.menuPosition = 10;
			menuShareList.put(immenu.menuId, immenu);
			menuShareArrayList.add(new MenuKey(9, immenu.menuId));
		}
	}
	
	/**
	 * 
	 * ：解析启动Html5对应Activity的参数
	 * @param intent
	 * @return void
	 */
	private void processJsonParam(Intent intent) {
		// Without extras nothing changes and every field keeps its default.
		if (intent == null || intent.getExtras() == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		// The Url extra may be null; a non-empty JSON url replaces it below.
		loadUrl = bundle.getString("Url");
		// Bundle.getInt returns 0 for a missing key, so a missing hiddenbackbutton reads as 0 and
		// shows the back button. A value of 1 hides it, and the hidden menu and close extras work
		// the same way.
		if (bundle.getInt("hiddenbackbutton") >= 0) {
			if (bundle.getInt("hiddenbackbutton") == 1) {
				showBack = 0;
			} else {
				showBack = 1;
			}
		}

		if (bundle.getInt("hiddenmenubutton") >= 0) {
			if (bundle.getInt("hiddenmenubutton") == 1) {
				showMenu = 0;
			} else {
				showMenu = 1;
			}
		}

		// The showImShare extra can only force the menu button visible. Whether the IM share entry
		// exists is decided by the JSON config key of the same name.
		if (bundle.getInt("showImShare") >= 0) {
			if (bundle.getInt("showImShare") == 1) {
				showMenu = 1;
			}
		}

		// Taken as given from the extras. A non-empty JSON config value resolved against the page
		// replaces it.
		if (bundle.getString("imSharePage") != null && bundle.getString("imSharePage").length() > 0) {
			imSharePage = bundle.getString("imSharePage");
		}
		
		if (bundle.getInt("hiddenclosebutton") >= 0) {
			if (bundle.getInt("hiddenclosebutton") == 1) {
				showClose = 0;
			} else {
				showClose = 1;
			}
		}

		if (bundle.getInt("homeType") >= 0) {
			if (bundle.getInt("homeType") == 1) {
				hometype = 1;
			} else {
				hometype = 0;
			}
		}

		// These flags only ever move one way in this method. The JSON keys below can set them as
		// well, but nothing here can undo a setting made from the extras.
		if (bundle.getInt("isBridge") == 1) {
			isBridge = true;
		}

		if (bundle.getInt("isZoom") == 1) {
			isSupportZoom = true;
		}
		
		// A missing int reads as 0. An intent without isShowProgress therefore turns the progress
		// display off, and one without isShowErrorPage sets showerrorpage.
		if (bundle.getInt("isShowProgress") == 0) {
			showprogress = false;
		}

		if (bundle.getInt("isShowErrorPage") == 0) {
			showerrorpage = true;
		}
		
		// JSONDATA carries the main configuration. When it is absent or empty, parsing ends and
		// the values from the extras stay in force.
		String jsonData = bundle.getString("JSONDATA");
		if (StringUtils.isEmpty(jsonData)) {
			return;
		}

		JSONObject JSONOBJ = null;
		// Invalid JSON is logged and leaves JSONOBJ null, so only the values from the extras
		// apply.
		try {
			JSONOBJ = new JSONObject(jsonData);
		} catch (JSONException e2) {
			Log.e(e2.getMessage());
		}
		if (JSONOBJ != null) {

			// Every key is read in its own try block. The org.json getters throw for a missing or
			// mistyped key, so each such key is logged and skipped without affecting the others.
			try {
				String url = JSONOBJ.getString("url");
				if (!StringUtils.isEmpty(url)) {
					StringBuffer sb = new StringBuffer();
					// The url goes through ExmobiUtil.processUrl and is then URL-encoded as UTF-8
					// before it becomes loadUrl.
					String processUrl = ExmobiUtil.processUrl(url, sb);
					loadUrl = Utils.urlEncode(processUrl, "UTF-8");
				}
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			try {
				if (JSONOBJ.getInt("isBridge") == 1) {
					isBridge = true;
				}
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}

			try {
				if (JSONOBJ.getInt("isZoom") == 1) {
					isSupportZoom = true;
				}
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}

			try {
				if (JSONOBJ.getInt("isShowProgress") == 0) {
					showprogress = false;
				}
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}

			try {
				if (JSONOBJ.getInt("isShowErrorPage") == 0) {
					showerrorpage = true;
				}
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			
			JSONObject configData = null;
			try {
				// Without a config object, only the top-level flags above apply.
				configData = JSONOBJ.getJSONObject("config");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			if (configData != null) {

				try {
					String titleBgColor = configData.getString("titleBgColor");
					if (!StringUtils.isEmpty(titleBgColor)) {
						titlebgColor = CSSUtil.parseColor(titleBgColor, titlebgColor);
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}

				try {
					String titleColor = configData.getString("titleColor");
					if (!StringUtils.isEmpty(titleColor)) {
						titleFontColor = CSSUtil.parseColor(titleColor, titleFontColor);
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}

				try {
					// A negative value leaves the choice from the extras unchanged; any other
					// number is stored as is. The title-bar setup treats every nonzero value as
					// shown.
					int showback = configData.getInt("showBack");
					if (showback >= 0) {
						showBack = showback;
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}

				try {
					int showclose = configData.getInt("showClose");
					if (showclose >= 0) {
						showClose = showclose;
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}

				try {
					int showmenu = configData.getInt("showMenu");
					if (showmenu >= 0) {
						showMenu = showmenu;
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}

				try {
					// Stored for initSharePopListAdapterData, which adds the IM entry only when
					// this equals 1.
					int imShare = configData.getInt("showImShare");
					if (imShare >= 0) {
						showImShare = imShare;
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}

				try {
					String sharePage = configData.getString("imSharePage");
					if (sharePage != null && sharePage.length() > 0) {
						// Resolved against the page and stored in the static field, so it is
						// visible to every instance. With no page, the value is dropped.
						if (page != null)
							imSharePage = Utils.getUrlPath(page.appid_, sharePage, page.pageLocation_, page.pushidentifier_, page.pWindow_);
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				
				try {
					// Any value of 0 or above is stored; only 1 turns the last main-menu item into
					// HOME.
					int type = configData.getInt("homeType");
					if (type >= 0) {
						hometype = type;
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}

				try {
					// Title-bar image paths are resolved against the page here. loadCdf runs later
					// and replaces any path that the skin also sets.
					String backSrc = configData.getString("backImageSrc");
					if (!StringUtils.isEmpty(backSrc)) {
						if (page != null)
							backImageSrc = Utils.getUrlPath(page.appid_, backSrc, page.pageLocation_,
							        page.pushidentifier_, page.pWindow_);
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}

				try {
					String backClickSrc = configData.getString("backClickImageSrc");
					if (!StringUtils.isEmpty(backClickSrc)) {
						if (page != null)
							backClickImageSrc = Utils.getUrlPath(page.appid_, backClickSrc, page.pageLocation_,
							        page.pushidentifier_, page.pWindow_);
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}

				try {
					String closeSrc = configData.getString("closeImageSrc");
					if (!StringUtils.isEmpty(closeSrc)) {
						if (page != null)
							closeImageSrc = Utils.getUrlPath(page.appid_, closeSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}

				try {
					String closeClickSrc = configData.getString("closeClickImageSrc");
					if (!StringUtils.isEmpty(closeClickSrc)) {
						if (page != null)
							closeClickImageSrc = Utils.getUrlPath(page.appid_, closeClickSrc, page.pageLocation_,
							        page.pushidentifier_, page.pWindow_);
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}

				try {
					String menuSrc = configData.getString("menuImageSrc");
					if (!StringUtils.isEmpty(menuSrc)) {
						if (page != null)
							menuImageSrc = Utils.getUrlPath(page.appid_, menuSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}

				try {
					String menuClickSrc = configData.getString("menuClickImageSrc");
					if (!StringUtils.isEmpty(menuClickSrc)) {
						if (page != null)
							menuClickImageSrc = Utils.getUrlPath(page.appid_, menuClickSrc, page.pageLocation_,
							        page.pushidentifier_, page.pWindow_);
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}

				try {
					String refreshSrc = configData.getString("refreshImageSrc");
					if (!StringUtils.isEmpty(refreshSrc)) {
						if (page != null) {
							refreshImageSrc = Utils.getUrlPath(page.appid_, refreshSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
						}
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}

				try {
					String refreshClickSrc = configData.getString("refreshClickImageSrc");
					if (!StringUtils.isEmpty(refreshClickSrc)) {
						if (page != null) {
							refreshClickImageSrc = Utils.getUrlPath(page.appid_, refreshClickSrc, page.pageLocation_,
							        page.pushidentifier_, page.pWindow_);
							// The pressed refresh drawable is loaded as soon as its path is known.
							refreshClickImageDrawable = com.welmerex.gaea.client.util.FileUtils.getDrawable(refreshClickImageSrc, act);
						}
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
		}
	}

	/** 
	 * 
	 * ：关闭当前页面
	 * @return void
	 */
	public void closePage() {
		// Looks up the active window and page at call time rather than using the page stored in
		// onCreate. It does nothing when either is missing.
		WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if ((wmm != null) && (wmm.getActiveWindow() != null)) {
			Window win = wmm.getActiveWindow();
			HtmlPage htmlPage = win.getActivePage();
			if (htmlPage != null) {
				htmlPage.closeWindow(GaeaMain.getContext(), true);
			}
		}
	}

	/** 
	 * 
	 * ：隐藏菜单按钮
	 */
	public void hideMenu() {
		// The flag and the view change together. This fails before onCreate or after onDestroy,
		// because moreButton is null then.
		showMenu = 0;
		moreButton.setVisibility(View.GONE);
	}

	/** 
	 * 
	 * ：显示菜单按钮
	 */
	public void showMenu() {
		showMenu = 1;
		moreButton.setVisibility(View.VISIBLE);
	}

	/** 
	 * 
	 * ：显示后退按钮
	 */
	public void showBack() {
		// Updates the flag that onPageFinished and onReceivedError read, so the close button then
		// follows the back-visible rule again.
		showBack = 1;
		back.setVisibility(View.VISIBLE);
	}

	/** 
	 * 
	 * ：隐藏后退按钮
	 */
	public void hideBack() {
		showBack = 0; 
		back.setVisibility(View.GONE);
	}

	/** 
	 * 
	 * ：显示关闭按钮
	 */
	public void showClose() {
		// Shows close whatever the history. A later onPageFinished with no history hides it again
		// while back is visible.
		showClose = 1;
		close.setVisibility(View.VISIBLE);
	}
	
	/** 
	 * 
	 * ：隐藏关闭按钮
	 */
	public void hideClose() {
		showClose = 0;
		close.setVisibility(View.GONE);
	}

	/**
	 * 
	 * ：隐藏某些指定的菜单
	 */
	public void hideMenuItems(String jsontext) {
		// Expects an object with a menuList array of ids, such as {"menuList":["share","qq"]}. Any
		// parse failure is logged and ends the call.
		if (StringUtils.isEmpty(jsontext)) {
			return;
		}

		JSONObject JSONOBJ = null;
		try {
			JSONOBJ = new JSONObject(jsontext);
		} catch (JSONException e2) {
			Log.e(e2.getMessage());
		}
		if (JSONOBJ == null) {
			return;
		}

		JSONArray jsonArray = null;
		try {
			jsonArray = JSONOBJ.getJSONArray("menuList");
		} catch (JSONException e1) {
			Log.e(e1.getMessage());
		}
		if (jsonArray == null) {
			return;
		}
		// Each id is checked in both key lists, so one call can hide main and share entries.
		// Unknown ids are ignored, and the Menu objects stay in the maps so showMenuItems can
		// restore them.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				String key = jsonArray.getString(i);
				if (checkShareArrayListContains(key)) {
					removeShareMenuArrayKey(key);
				}

				if (checkArrayListContains(key)) {
					removeMenuArrayKey(key);
				}
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}

		// Refreshes the share popup if it exists, then the main popup, which also recomputes its
		// list height.
		if (morePopWindow != null && morePopWindow.menuWindow != null) {
			morePopWindow.menuWindow.notifyDataSetChanged();
		} 
		if (morePopWindow != null) {
			morePopWindow.notifyDataSetChanged();
			morePopWindow.setListViewHight();
		} 
	}

	private void removeShareMenuArrayKey(String key) {
		// The removal inside the for-each is followed at once by break, so the iterator never
		// advances after the change. Only the first matching key is removed.
		for (MenuKey menuKey : menuShareArrayList) {
			if (menuKey.menuId.equals(key)) {
				menuShareArrayList.remove(menuKey);
				break;
			}
		}
	}
	
	private void removeMenuArrayKey(String key) {
		for (MenuKey menuKey : menuArrayList) {
			if (menuKey.menuId.equals(key)) {
				menuArrayList.remove(menuKey);
				break;
			}
		}
	}
	
	/**
	 * 
	 * ：显示分享Menu菜单
	 * @return void
	 */
	public void showShareMenu() { 
		// Uses the same lazy popup creation as the more button, but opens the share popup through
		// showPopWindow.
		initWebView();
		if (morePopWindow == null) {
			morePopWindow = new MorePopWindow(act, mWvContent, titleView, MamHtml5MainRelayout.this);
		}
		if (morePopWindow != null) {
			morePopWindow.showPopWindow(titleBarLayout);
		}
	}
	
	/**
	 * 
	 * ：显示某些指定的菜单
	 */
	public void showMenuItems(String jsontext) {

		if (StringUtils.isEmpty(jsontext)) {
			return;
		}

		JSONObject JSONOBJ = null;
		try {
			JSONOBJ = new JSONObject(jsontext);
		} catch (JSONException e2) {
			Log.e(e2.getMessage());
		}
		if (JSONOBJ == null) {
			return;
		}

		JSONArray jsonArray = null;
		try {
			jsonArray = JSONOBJ.getJSONArray("menuList");
		} catch (JSONException e1) {
			Log.e(e1.getMessage());
		}
		if (jsonArray == null) {
			return;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				String key = jsonArray.getString(i);
				
				// Only ids present in a map can be shown. The key is rebuilt from the stored
				// menuPosition and added only if that id is not already visible, so duplicates
				// never appear.
				if (menuShareList.containsKey(key)) {
					PopListAdapter.Menu meun = menuShareList.get(key);
					MenuKey menuKey = new MenuKey(meun.menuPosition, key);
					if (!checkShareArrayListContains(key)) {
						menuShareArrayList.add(menuKey);
					}
				}
				
				
				if (menuList.containsKey(key)) {
					PopListAdapter.Menu meun = menuList.get(key);
					MenuKey menuKey = new MenuKey(meun.menuPosition, key);
					if (!checkArrayListContains(key)) {
						menuArrayList.add(menuKey);
					}
				}
				
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}

		// Sorting by position puts a restored item back in its place rather than at the end. For
		// example, showing share (1) into [refresh 0, copy 2, open 3, close 4] puts it second.
		ComparatorMenuKey comparator = new ComparatorMenuKey();
		Collections.sort(menuShareArrayList, comparator);
		
		if (morePopWindow != null && morePopWindow.menuWindow != null) {
			morePopWindow.menuWindow.notifyDataSetChanged();
			morePopWindow.menuWindow.setPopLayoutSize();
		} 
		
		Collections.sort(menuArrayList, comparator);
		if (morePopWindow != null) {
			morePopWindow.notifyDataSetChanged();
			morePopWindow.setListViewHight();
		} 

	}
	
	/** 
	 * 
	 * ：添加菜单
	 * @param jsontext
	 * @return void
	 */
	public void addMenuItem(String jsontext) {
		// Expects an object with id, name, imgSrc and callFunction. Each missing key is logged and
		// leaves its default, and unparsable text ends the call.
		if (StringUtils.isEmpty(jsontext)) {
			return;
		}

		JSONObject JSONOBJ = null;
		try {
			JSONOBJ = new JSONObject(jsontext);
		} catch (JSONException e2) {
			Log.e(e2.getMessage());
		}
		if (JSONOBJ == null) {
			return;
		}

		String id = "";
		try {
			id = JSONOBJ.getString("id");
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}

		String name = "";
		try {
			name = JSONOBJ.getString("name");
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		
		// The icon drawable is loaded only when imgSrc is non-empty and a page exists to resolve
		// it against; otherwise the entry carries only the default resource id.
		Drawable imageDrawable = null;
		try {
			String imgSrc = JSONOBJ.getString("imgSrc");
			if (!StringUtils.isEmpty(imgSrc)) {
				if (page != null) {
					String url = Utils.getUrlPath(page.appid_, imgSrc, page.pageLocation_, page.pushidentifier_, page.pWindow_);
					imageDrawable = com.welmerex.gaea.client.util.FileUtils.getDrawable(url, act);
				}
			}
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		
		String callFunction = "";
		try {
			callFunction = JSONOBJ.getString("callFunction");
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		
		// For a new id, an entry with main-menu colors and the given callFunction is added to the
		// share map and made visible. For a known id, the entry is only made visible again if
		// hidden; its name, icon and callFunction stay unchanged.
		if (!menuShareList.containsKey(id)) {
			PopListAdapter.Menu weibomenu = new PopListAdapter.Menu();
			weibomenu.menuIconId = R.drawable.exmobi_mam_html5_default_drawable;
			weibomenu.menuIconDrawable = imageDrawable;
			weibomenu.menuText = name;
			weibomenu.textColor = menuColor;
			weibomenu.menuBgColor = menuBgColor;
			weibomenu.menuBgClickColor = menuBgClickColor;
			weibomenu.menuId = id;
			// Takes the last visible share key; when the share list is empty, the highest known
			// menuPosition is used instead. The new position is one past it. For example, with
			// weibo last (9) the new item gets 10.
			if (menuShareArrayList.size() > 0) {
				MenuKey key = menuShareArrayList.get(menuShareArrayList.size() - 1);
				weibomenu.menuPosition = menuShareList.get(key.menuId).menuPosition + 1;
			} else {
				int lastPosition = 0;
				for (PopListAdapter.Menu m : menuShareList.values()) {
					lastPosition = Math.max(lastPosition, m.menuPosition);
				}
				weibomenu.menuPosition = lastPosition + 1;
			}
			weibomenu.callFunction = callFunction;
			menuShareList.put(weibomenu.menuId, weibomenu);
			menuShareArrayList.add(new MenuKey(weibomenu.menuPosition, weibomenu.menuId));
		} else {
			PopListAdapter.Menu menu = menuShareList.get(id);
			MenuKey keyObj = new MenuKey(menu.menuPosition, menu.menuId);
			if (!checkShareArrayListContains(menu.menuId)) {
				menuShareArrayList.add(keyObj);
			}
		}
		
		// Only the share popup is refreshed, since this method changes only the share lists.
		ComparatorMenuKey comparator = new ComparatorMenuKey();
		Collections.sort(menuShareArrayList, comparator);
		if (morePopWindow != null && morePopWindow.menuWindow != null) {
			morePopWindow.menuWindow.notifyDataSetChanged();
			morePopWindow.menuWindow.setPopLayoutSize();
		}
	}
	
	/**
	 * Linear scan by id over the visible share keys; an empty list returns false at once.
	 */
	private boolean checkShareArrayListContains(String key) {
		if (menuShareArrayList == null || menuShareArrayList.size() <= 0) {
			return false;
		}
		
		for (MenuKey menuKey : menuShareArrayList) {
			if (menuKey.menuId.equals(key)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same scan as checkShareArrayListContains, over the main-menu keys.
	 */
	private boolean checkArrayListContains(String key) {
		if (menuArrayList == null || menuArrayList.size() <= 0) {
			return false;
		}
		
		for (MenuKey menuKey : menuArrayList) {
			if (menuKey.menuId.equals(key)) {
				return true;
			}
		}
		return false;
	}
	
	/** 
	 * 
	 * ：移除菜单
	 * @param jsontext
	 * @return void
	 */
	public void deleteMenuItem(String jsontext) {
		// Takes an object with an id; only share-menu entries are affected.
		if (StringUtils.isEmpty(jsontext)) {
			return;
		}

		JSONObject JSONOBJ = null;
		try {
			JSONOBJ = new JSONObject(jsontext);
		} catch (JSONException e2) {
			Log.e(e2.getMessage());
		}
		if (JSONOBJ == null) {
			return;
		}

		String id = "";
		try {
			id = JSONOBJ.getString("id");
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}

		if (menuShareArrayList == null || menuShareArrayList.size() <= 0) {
			return;
		}
		
		// Only the visible key is removed; the Menu stays in menuShareList. A later showMenuItems
		// or addMenuItem with the same id brings it back with its earlier settings.
		for (MenuKey key : menuShareArrayList) {
			if (key.menuId.equals(id)) {
				menuShareArrayList.remove(key);
				if (morePopWindow != null && morePopWindow.menuWindow != null) {
					morePopWindow.menuWindow.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	
	/**
	 * 内部类,用来给菜单position进行排序
	 * 
	 * 
	 */
	public class ComparatorMenuKey implements Comparator<MenuKey> {
		/**
		 * Orders keys by ascending menuPosition. Collections.sort is stable, so keys with equal
		 * positions keep their current relative order.
		 */
		public int compare(MenuKey k1, MenuKey k2) {
			return k1.menuPosition - k2.menuPosition;
		}
	}

	/**
	 * 内部类,保存菜单的位置及id
	 * 
	 * 
	 */
	public static class MenuKey {
		/**
		 * Small handle for one entry. An entry counts as visible exactly when its key is in a key
		 * list, while its Menu data stays in the map.
		 */
		public int menuPosition = 0;
		public String menuId = "";

		public MenuKey(int position, String id) {
			this.menuPosition = position;
			this.menuId = id;
		}
	}

	/**
	 * 页面销毁时回调方法，释放资源
	 *  
	 * @return void
	 */
	public void onDestroy() {
		// The per-url titles are cleared at once.
		if (titleMap != null) {
			titleMap.clear();
		}
		
		// The WebView and the popup are destroyed 100 ms later on the handler from
		// Utils.getOpenPageHander. Both references are cleared inside the task, after destruction.
		Utils.getOpenPageHander().postDelayed(new Runnable() {
			public void run() {
				if (mWvContent != null) {
					mWvContent.removeAllViews();
					mWvContent.destroyDrawingCache();
					mWvContent.destroy();
				}
				
				if (morePopWindow != null) {
					morePopWindow.onDestroy();
				}
				mWvContent = null;
				morePopWindow = null;
			}
		}, 100);
		// Drawable, page and view references are released right away. The static share lists and
		// imSharePage are left as they are, for other instances.
		backImageDrawable = null;
		backClickImageDrawable = null;
		closeImageDrawable = null;
		closeClickImageDrawable = null;
		menuImageDrawable = null;
		menuClickImageDrawable = null;
		refreshImageDrawable = null;
		refreshClickImageDrawable = null;
		menuHomeImageDrawable = null;
		menuCopyImageDrawable = null;
		menuOpenImageDrawable = null;
		menuWeixinFriendImageDrawable = null; 
		menuWeixinTimelineImageDrawable = null; 
		menuQqFriendImageDrawable = null;
		menuQqZoneImageDrawable = null;
		menuWeiboImageDrawable = null;
		page = null;
		backImage = null;
		closeImage = null;
		moreButton = null;

		if (menuList != null) {
			menuList.clear();
		}
		// With menuList null, getItem and the menu methods that read menuList must not be called
		// after onDestroy.
		menuList = null;
	}

	/**
	 * 内部类,处理标题栏双击事件
	 * 
	 * 
	 */
	class onDoubleClick implements View.OnTouchListener {
		/**
		 * Tap state for one view: count goes 1, then 2, then resets, and the two times hold when
		 * those taps happened.
		 */
		int count = 0;
		int firClick = 0;
		int secClick = 0;

		/**
		 * 处理双击事件，双击标题栏让当前页面回到顶部位置
		 */
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN counts. A second down less than 1000 ms after the first scrolls the
			// WebView to the top; for example, downs 600 ms apart scroll and downs 1500 ms apart
			// do not. Either way, the state resets so the next down starts a new pair.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				count++;
				if (count == 1) {
					firClick = (int) System.currentTimeMillis();
				} else if (count == 2) {
					secClick = (int) System.currentTimeMillis();
					if (secClick - firClick < 1000) {
						if (mWvContent != null) {
							mWvContent.scrollTo(0, 0);
						}

					}
					count = 0;
					firClick = 0;
					secClick = 0;
				}

			}
			// Returns true for every event, so this listener consumes all touches it receives on
			// these views.
			return true;
		}
	}

	/**
	 * 
	 * 进度条枚举
	 * 
	 * 
	 */
	public enum ProgressStyle {
		/** 水平进度条 */
		Horizontal,
		/** 圆形进度条 */
		Circle
	}

}
