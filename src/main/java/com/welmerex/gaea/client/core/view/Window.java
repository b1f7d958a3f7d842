/*
 * Keeps one application's stack of pages (htmlPages_) and the index of the visible one
 * (activePageIndex_), and routes page lifecycle, drawing and input to that page. To open a page,
 * the handlers parse the xhtml, build a normal page, popup, group or dialog, and place it in the
 * stack by the event's target (0 replaces the current page, 1 goes forward, 2 goes back, 3
 * appends). They then post setPageIndexAndSwitchPage, which either animates the canvas or redraws
 * at once through invalidateNoramlView. Closing runs through setPageIndexAndSwitchClosePage and
 * processClosePage, which resume the page underneath. The destroyPage field holds a replaced page
 * until a posted runnable disposes of it, and isLongPress carries state from hold-down to pen-up.
 */
package com.welmerex.gaea.client.core.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AbsoluteLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.DrawEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyDownEvent;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.RefreshEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.html.AlertPage;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.activity.GaodeMapActivity;
import com.welmerex.gaea.client.html.js.JSAudioPlayerHolder;
import com.welmerex.gaea.client.html.js.JSAudioPlayerValue;
import com.welmerex.gaea.client.html.js.JsCallBack;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.BaiduMapView;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.PageWidget;
import com.welmerex.gaea.client.html.view.ScreenView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.OnConfigChangeModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ThemeInfo;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.client.view.PageCallBack;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;
import com.welmerex.gaea.export.ExmobiApp.ExmobiUtil;
import com.welmerex.gaea.export.mam.ExMobMAMEngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

/**
 * 应用窗口，维护一个应用的页面栈及相关参数
 * 
 */
public class Window {
	/**
	 * The constructor sets this to true, and getAppInfo then replaces it with the config value
	 * whenever the app's config info can be read.
	 */
	public boolean isLand_ = false;
	public boolean landOrientation_ = false;
	/** 是否全局配置的应用 */
	private boolean isHome_;
	// 本地缓存图片，key：图片标识 value:Bitmap
	public HashMap<String, Bitmap> imageCacheList_ = new HashMap<String, Bitmap>();

	// 应用标识
	public String appId_;
	// 应用日期
	public String date_;
	// 单位类型
	public int unitType;
	/**
	 * Static, so every Window shares it; within this class it is only ever cleared, just before a
	 * page's own activity is started.
	 */
	public static Activity mapActivity = null;

	public EventObj.SwitchOpenType effectId;

	public HashMap<String, String> stringSession_;

	public HashMap<String, String[]> arraySession_;

	/**
	 * Filled by loadTheme from the skin manager's global theme and cleared by dispose.
	 */
	public ThemeInfo theme;

	// 当前用到的皮肤
	public String themeID;

	// 页面回调
	public PageCallBack pageCallBack_;
	
	/** PageWidget */
	public PageWidget mPageWidget = null;
	/** 应用数据库 */
	public BasicDataBase appDateBase_;

	/** 定时器 */
	public Timer timer_;

	/**
	 * 构造方法1，新建一个Window
	 * 
	 * @param appId
	 *            应用标识
	 * @param isHome
	 *            是否是全局配置的应用
	 */
	public Window(String appId, boolean isHome) {
		// The order of steps matters: getAppInfo reads the config using appId_, the home and
		// download overrides then replace what it loaded, and loadTheme runs last because it reads
		// isNewApp and themeID.
		isHome_ = isHome;
		isLand_ = true;
		isShowAppUdataAlert = true;
		activePageIndex_ = -1;
		// 停止页面的索引
		this.stopPageIndex = -1;
		defaultSrc_ = "";
		themeID = "";
		htmlPages_ = new ArrayList<HtmlPage>(0);
		this.appId_ = appId;
		if (isHome)
			this.appId_ = "home_exmobi@welmerex";
		isNewApp = false;
		version_ = "";
		date_ = "";
		// 从config.xml中取到信息
		getAppInfo(GaeaMain.getContext());

		// These overrides come after getAppInfo, so for the home app and the download app the
		// config's unit type and new-app flag are replaced by DP units and true.
		if (isHome()) {
			isNewApp = true;
			unitType = AppDataInfo.UNIT.UNIT_DP;
		}
		if (appId_.equalsIgnoreCase("download_exmobi@welmerex")) {
			unitType = AppDataInfo.UNIT.UNIT_DP;
			isNewApp = true;
		}

		stringSession_ = new HashMap<String, String>();
		arraySession_ = new HashMap<String, String[]>();
		pageCallBack_ = new PageCallBack();
		// 创建数据库
		if (appId_ != null && appId_.length() > 0
				&& !appId_.equalsIgnoreCase("home_exmobi@welmerex")) {
			// The home identifier gets no database. For every other app the manager's database is
			// fetched, created on first use and fetched again, then opened under the name appId_
			// plus ".db3".
			DataBaseManager dataMan = DataBaseManager
					.createInstance(GaeaMain.getContext());

			appDateBase_ = dataMan.getAppDb(appId_);
			if (appDateBase_ == null) {
				dataMan.createAppDataBase(appId_);
				appDateBase_ = dataMan.getAppDb(appId_);
			}
			if (appDateBase_ != null) {
				appDateBase_.open(appId_ + ".db3", true, "", "", appId_);
			}
		}
		// 加载主题
		loadTheme();
	}

	/**
	 * 获取是否是全局配置的应用
	 * 
	 * @return
	 */
	public boolean isHome() {
		return isHome_;
	}

	/**
	 * @return the activePageIndex_
	 */
	public int getActivePageIndex() {
		return activePageIndex_;
	}

	/**
	 * Returns 0 when the list is null instead of throwing.
	 */
	public int getHtmlPagesCount() {
		if (htmlPages_ != null)
			return htmlPages_.size();
		else
			return 0;
	}

	/**
	 * @return the unitType
	 */
	public int getUnitType() {
		return unitType;
	}

	/**
	 * 处理弹出页面事件
	 * 
	 * @param event
	 *            事件对象
	 * @param context
	 *            Context
	 * @return int
	 */
	public int handlePopPageEvent(final PopupPageEvent event,
			final Context context) {
		// 处理include扩展节点的xml
		event.xhtml = Utils
				.processIncludeXml(event.xhtml, context, this.appId_);

		// The document is parsed here only to reach the root element's attributes; the page
		// reparses the same xhtml string later in loadXhtml. Returns -1 when there is no root
		// element, -1000 when the page fails to load, and 0 once the page is in the stack and its
		// switch is queued.
		HtmlDocument doc = new HtmlDocument(null);
		doc.loadXHtml(event.xhtml);
		Element pRootElem = doc.getRootElement();
		if (pRootElem == null)
			return -1;
		else {
			ExMobMAMEngine.closeMamNativeActivity(context);
			HtmlPage activePage = getActivePage();
			// When the page underneath hosts a web view, the loop asks the first registered map
			// view of the checked class for its current map, and stops at the first match.
			if (activePage != null && activePage.hasWebview) {
				WinManagerModule wmg = (WinManagerModule) EventManager
						.getInstance().getModule(Module.MODULE_WINMANAGER);
				for (int i = 0; i < wmg.gMapViewList_.size(); i++) {
					CallBackManager.CallBackInfo info = wmg.gMapViewList_.get(i);
					View view = (View) info.pCallback_;
					if (view instanceof BaiduMapView) {
						view.getCurrentMap();
						break;
					}
				}
			}
			// The popup copies its system flag, background need, rectangle, click module and
			// scroll setting straight from the event.
			HtmlPage page = new HtmlPage(event.appid_, event.pageid_,
					event.pageLocation_);
			page.pWindow_ = this;
			page.isPopPage_ = true;
			page.isSysPop_ = event.isSys_;
			page.isPopPageNeedBg_ = event.isNeedBg_;
			page.pageRect_.copy(event.client);
			page.clickModule_ = (com.welmerex.gaea.client.core.event.Module) event.clickModule_;

			page.initialshowscroll = event.initialshowscroll;

			String windowOpenStyle = event.style_;
			String popLocalStyle = pRootElem.getAttributes().getAttribute_Str(
					238, "");
			// Handwritten-signature popups skip this. The root attribute 238 takes precedence over
			// the event's style because it is assigned second; for example, with an event style
			// and an empty root attribute the event style is kept. getPopPageRect(-1, -1) then
			// runs with the chosen style in place.
			if (event.isHandSign == false
					&& (windowOpenStyle.length() > 0 || popLocalStyle.length() > 0)) {// 窗口类型弹出框
				if (windowOpenStyle.length() > 0) {
					page.poppageStyle_ = windowOpenStyle;
				}
				if (popLocalStyle.length() > 0) {
					page.poppageStyle_ = popLocalStyle;
				}
				page.getPopPageRect(-1, -1);
			}
			// An all -1 rectangle means the caller gave no position, so the rectangle is computed
			// again even if the style branch above already ran.
			if (event.isHandSign == false && page.pageRect_.x_ == -1
					&& page.pageRect_.y_ == -1 && page.pageRect_.width_ == -1
					&& page.pageRect_.height_ == -1) {// 当客户端未指定位置的时候 自动按照全局配置进行计算
				page.getPopPageRect(-1, -1);
			}

			// 获取动画效果信息
			if (Global.getOaSetInfo().openSwitchManner != null) {
				page.openAnimation = Global.getOaSetInfo().openSwitchManner.nativeInt;
			}
			if (Global.getOaSetInfo().closeSwitchManner != null) {
				page.closeAnimation = Global.getOaSetInfo().closeSwitchManner.nativeInt;
			}
			// Global switch manners are copied first so that parsePageSwitch can override them
			// from the root style; the isanimator check below has the final word.
			parsePageSwitch(pRootElem, page);

			// 事件不要求动画时，取消打开和关闭动画
			if (event.isanimator == false) {
				// 11 is the value isCanAnimation and the close path treat as no animation, so this
				// turns off both the open and the close transition.
				page.openAnimation = 11;
				page.closeAnimation = 11;
			}

			String PAGEID = pRootElem.getAttributes().getAttribute_Str(
					228, "");
			page.pageUniqueIdentifier_ = PAGEID;
			if (event.isNeedDrawRoundRect_) {
				page.isNeedDrawRoundRect_ = true;
				page.startColor_ = event.startColor_;
				page.endColor_ = event.endColor_;
				page.fillType_ = event.fillType_;
			}
			// The page is laid out against the full screen size from Utils, not against its own
			// popup rectangle.
			int width = Utils.getScreenWidth();
			int height = Utils.getScreenHeight();
			if (page.loadXhtml(event.xhtml, true, context, width, height) == false) {
				Utils.showAlert(UIbase.AlertType.ALERT_INFO, context.getText(
						R.string.exmobi_res_msg_tip).toString(),
						context.getText(R.string.exmobi_add_xml_error)
								.toString(), "", null, 0, context);
				return -1000;
			}
			// The event's pageType_ uses -1 for unset and its parameters use null, so the page
			// keeps its own values in those cases.
			if (event.pageParameters_ != null) {
				page.pageParameters_ = event.pageParameters_;
			}
			if (event.pageType_ != -1) {
				page.pageType_ = event.pageType_;
			}
			// 设置主动消息的处理者标识
			if (page.pageType_ == 2) {
				page.pushidentifier_ = getPushidentifier();
			}
			// A non-empty push identifier on the event overrides the one taken from the window
			// manager for pageType_ 2.
			if (event.pushidentifier_.length() > 0) {
				page.pushidentifier_ = event.pushidentifier_;
			}
			if (event.channelid_.length() > 0) {
				page.channelid_ = event.channelid_;
			}
			page.selectMenuSize = event.selectMenuSize;
			page.showNumber = event.showNumber;
			// An empty stack takes the popup as page 0 without stopping or replacing anything.
			if (activePageIndex_ < 0) { // 加入第一个页面
				// 创建页面的显示视图
				GaeaMain.getInstance().getWindowPageScreenView(context, page);
				htmlPages_.add(page);
				activePageIndex_ = 0;
			} else {
				// The page being covered is fully stopped only when the new page runs
				// onStart/onStop; otherwise only its marquee timer is stopped, so it keeps its
				// state beneath the popup. Its index is remembered so it is not stopped twice when
				// it is also the page being replaced.
				int stopPageIndex = -1;
				int index = activePageIndex_;
				HtmlPage stopPage = htmlPages_.get(activePageIndex_);
				if (stopPage != null) {
					stopPageIndex = activePageIndex_;
					if (Utils.isExecOnStartOrStop(page)) {
						stopPage.onStop(false, false);
					} else {
						stopPage.stopMarqueeTimer();
					}
				}
				// 加到页面数组中

				switch (event.target) {
				case 0: { // 当前页面
					index = activePageIndex_;
				}
					break;
				case 1: { // 前进
					index = activePageIndex_ + 1;
				}
					break;
				case 2: { // 后退
					if (activePageIndex_ < 1) {
						index = 0;
					} else {
						index = activePageIndex_ - 1;
					}
				}
					break;
				case 3: { // 外部
					// 在末尾位置插入
					index = htmlPages_.size();
				}
					break;
				}

				// An index past the end appends. Any other index replaces the page there, which is
				// stopped unless it is the one already stopped, then destroyed, disposed and
				// removed from its screen view before the new page takes its slot.
				if (index >= htmlPages_.size()) { // 添加
					// 创建页面的显示视图
					GaeaMain.getInstance().getWindowPageScreenView(context,
							page);
					htmlPages_.add(page);
				} else { // 覆盖
					if (index >= 0 && index < htmlPages_.size()) {
						HtmlPage destoryPage = htmlPages_.get(index);
						if (stopPageIndex != index) {
							destoryPage.onStop(false, false);
						}
						if (destoryPage != null) {
							destoryPage.onDestroy();
							destoryPage.dispose();
							GaeaMain.getInstance().removeHtmlPageScreenView(
									destoryPage);
						}
					}
					GaeaMain.getInstance().getWindowPageScreenView(context,
							page);
					htmlPages_.set(index, page);
				}
				// The active index moves to the slot just filled, so the popup becomes the active
				// page before the posted switch runs.
				activePageIndex_ = index;
			}
			page.loadSkinStyle();

			if (isCanAnimation(page)) {
				page.isStartAnimation = true;
			}

			// Drawing is held off until the posted runnable runs. If the page has been disposed by
			// then, for example because a later open replaced it, the switch is skipped.
			page.canOnDraw = false;
			final Window window = this;
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					if (page != null && page.isDispose == true) {
						return;
					} else {
						page.canOnDraw = true;
						setPageIndexAndSwitchPage(page, event.target, window,
								event, context);
					}
				}
			});
		}
		return 0;
	}

	/**
	 * 获取主动消息的处理者
	 * 
	 * @return string 标识
	 */
	public String getPushidentifier() {
		// Returns the window manager's numeric identifier as text, or an empty string when that
		// module is not registered.
		StringBuffer s = new StringBuffer();
		WinManagerModule pModule = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);
		if (pModule != null) {
			int id = pModule.getPushidentifier();
			s.append(id);
		}
		return s.toString();
	}

	/**
	 * 处理窗口类型打开页面事件
	 * 
	 * @param event
	 *            事件对象
	 * @param context
	 *            Context
	 * @return int
	 */
	public int handleOpenPageEvent(final OpenPageEvent event, Context context) {
		// 处理include扩展节点的xml
		event.xhtml_ = Utils.processIncludeXml(event.xhtml_, context,
				this.appId_);

		// Returns -1 for xhtml that fails to parse or load, 1 when a group's main page must first
		// be fetched over HTTP, -1000 when an alert dialog fails to load, and 0 otherwise.
		if (event.isNewWindow_) {
			Utils.changeDefaultFontSize(event.appId_, context);
		}
		// Unlike the popup handler, this path sizes pages from the Global screen dimensions.
		int width = Global.getGlobal().getScreenWidth();
		int height = Global.getGlobal().getScreenHeight();

		HtmlDocument doc = new HtmlDocument(null);
		if (doc.loadXHtml(event.xhtml_) == false) {
			Utils.showAlert(
					UIbase.AlertType.ALERT_INFO,
					Utils.getString(R.string.exmobi_res_msg_tip),
					Utils.getString(R.string.exmobi_add_xml_error),
					"",
					null,
					0,
					context);
			return -1;
		}
		ExMobMAMEngine.closeMamNativeActivity(context);
		Element pRootElem = doc.getRootElement();
		if (pRootElem == null)
			return -1;
		// 定义一个字符串数值，用于存放根标签名称
		String rootDomName = pRootElem.getName();
		// The root decides the kind of page: a "htmlgroup" root builds an HtmlGroup, and otherwise
		// attribute 204 chooses between an alert dialog, a popup ("pop") and a normal page.
		HtmlPage page = null;
		// 如果rootDomName的值为HtmlGroup
		if (rootDomName != null
				&& rootDomName
						.equalsIgnoreCase("htmlgroup")) {
			// When the group arrives without main-page xhtml, its "main" child's attribute 253 is
			// checked. An http or https source is requested through the data manager with the
			// group xhtml attached, and the method returns 1 without opening anything yet.
			if (event.mainPageXhtml == null
					|| event.mainPageXhtml.length() <= 0) {
				// 检查main节点的src是否是http连接，是则发起请求
				for (int i = 0; i < pRootElem.getElementCount(); i++) {
					Element el = pRootElem.getElement(i);
					String name = el.getName();

					// 判断标签名称是否是main
					if (name.equalsIgnoreCase("main")) {
						AttributeSet set = el.getAttributes();
						String src = set.getAttribute_Str(253, "");
						if (src.startsWith("http") || src.startsWith("https")) {
							// The request carries the original group xhtml, target and location,
							// so the group can be opened again once the main page arrives.
							ConnentURLEvent request = new ConnentURLEvent(
									event.appId_, 6);
							request.isNewWindow_ = false;
							request.srcModule_ = Module.MODULE_WINMANAGER;
							request.appId_ = event.appId_;
							request.pageLocation_ = event.pageLocation_;
							request.isHtmlGroupReq = true;
							request.htmlGroupxhtml_ = event.xhtml_;
							request.target_ = event.target_;
							request.postParam_.put("url", src);
							request.postParam_.put("appid", request.appId_);
							if (request.htmlPage_ != null
									&& request.htmlPage_.pushidentifier_
											.length() > 0) {
								request.postParam_.put("pushidentifier",
										request.htmlPage_.pushidentifier_);
							}
							if (request.htmlPage_ != null
									&& request.htmlPage_.channelid_.length() > 0) {
								request.postParam_.put("channelid",
										request.htmlPage_.channelid_);
							}
							EventManager.getInstance().postEvent(
									Module.MODULE_DATAMANAGER, request,
									context);
							return 1;
						}
					}
				}
			}
			page = new HtmlGroup(context, event.appId_, event.pageId_,
					event.pageLocation_, event.mainPageXhtml);
			if (event.pageParameters_ != null) {
				page.pageParameters_ = event.pageParameters_;
			}
			// Attribute 238 is split on ';' and each entry is searched for the status bar key,
			// then split on ':'. For example "statusbar-background-color: #ff0000; openanimation:
			// fadein" yields "#ff0000". An entry with a second colon gives three parts and is
			// skipped, and the loop goes on to the next entry.
			String str = pRootElem.getAttributes().getAttribute_Str(
					238, "");
			String[] strStyle = str.split(";");
			String key;
			String value;
			for (String strColor : strStyle) {
				if (strColor.contains("statusbar-background-color")) {
					String[] attr = strColor.split(":");
					if (attr.length == 2) {
						key = attr[0];
						value = attr[1];
						key = key.trim();
						value = value.trim();
						((HtmlGroup) page).statusbarColorHtmlGroup = CSSUtil
								.parseColor(value, -2, true);
						break;
					}
				}
			}

			page.hrefFilename_ = event.hrefFilename_;
			page.intent_ = event.intent_;
			if (event.pCallBack_ != null) {
				page.clickModule_ = (com.welmerex.gaea.client.core.event.Module) event.pCallBack_;
			}
			// The preview image is copied into a new stream owned by the page; a failed copy is
			// only logged, and the page keeps the partly filled stream.
			if (event.previewImgData_ != null) {
				page.previewImgdata_ = new ByteArrayOutputStream();
				try {
					event.previewImgData_.writeTo(page.previewImgdata_);
				} catch (IOException e) {
					Log.e(e.getMessage());
				}
			}
			if (event.pageType_ != -1) {
				page.pageType_ = event.pageType_;
			}
			if (event.reportType_ != -1 && event.reportView_ != null) {
				page.reportView_ = event.reportView_;
			}
			page.pWindow_ = this;
			if (page.loadXhtml(doc, false, context, width, height) == false) {
				Utils.showAlert(UIbase.AlertType.ALERT_INFO, Utils
						.getString(R.string.exmobi_res_msg_tip), Utils
						.getString(R.string.exmobi_add_xml_error), "", null, 0,
						context);
				return -1;
			}
		} else { // 说明是普通的页面
			String type = pRootElem.getAttributes().getAttribute_Str(
					204, "");
			// The dialog never enters htmlPages_. If its xhtml fails to load,
			// processorOpenPageType is still called with isAlertPage true, so a target-0 open
			// removes the current page before -1000 is returned.
			if (type.equalsIgnoreCase("alert")) {// 显示alert框
				AlertCustomDialog alertPage = new AlertCustomDialog(context,
						event.appId_);
				if (htmlPages_.size() > 0) {

				}
				alertPage.pWindow_ = this;

				if (alertPage.loadXhtml(doc, false, context, width, height) == false) {
					processorOpenPageType(event, context, null, true);
					return -1000;
				}
				// For target 0 the dialog replaces the current page: that page is stopped,
				// destroyed, disposed, its view removed, and it is taken out of the stack. The
				// active index then steps back by one, but not below 0.
				if (event.target_ == 0) {
					destroyPage = htmlPages_.get(activePageIndex_);
					if (destroyPage != null) {

					}
					destroyPage.onStop(false, false);
					if (destroyPage != null) {
						destroyPage.onDestroy();
						destroyPage.dispose();
						GaeaMain.getInstance().removeHtmlPageScreenView(
								destroyPage);
					}
					htmlPages_.remove(activePageIndex_);
					activePageIndex_ = (activePageIndex_ < 1) ? 0
							: activePageIndex_ - 1;
					destroyPage = null;
				}
				// The OK and cancel listeners are empty, so the dialog's own handling of those
				// actions is left in place.
				alertPage.show();
				alertPage.setOkClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
					}
				});
				alertPage.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}

				});
				return 0;
			}
			else if (!type.equalsIgnoreCase("pop")) {
				page = new HtmlPage(event.appId_, event.pageId_,
						event.pageLocation_);
				if (event.pageParameters_ != null) {
					page.pageParameters_ = event.pageParameters_;
				}
				page.hrefFilename_ = event.hrefFilename_;
				if (event.pCallBack_ != null) {
					page.clickModule_ = (com.welmerex.gaea.client.core.event.Module) event.pCallBack_;
				}
				if (event.previewImgData_ != null) {
					page.previewImgdata_ = new ByteArrayOutputStream();
					try {
						event.previewImgData_.writeTo(page.previewImgdata_);
					} catch (IOException e) {
						Log.e(e.getMessage());
					}
				}
				if (event.reportType_ != -1 && event.reportView_ != null) {
					page.reportView_ = event.reportView_;
				}
				if (event.pageType_ != -1) {
					page.pageType_ = event.pageType_;
				}
				page.pWindow_ = this;
				page.intent_ = event.intent_;
				String str = pRootElem.getAttributes().getAttribute_Str(
						238, "");
				String[] strStyle = str.split(";");
				String key;
				String value;
				for (String strColor : strStyle) {
					if (strColor
							.contains("statusbar-background-color")) {
						String[] attr = strColor.split(":");
						if (attr.length == 2) {
							key = attr[0];
							value = attr[1];
							key = key.trim();
							value = value.trim();
							page.statusbarColor = CSSUtil.parseColor(value, -2,
									true);
							break;
						}
					}
				}
				if (page.loadXhtml(doc, false, context, width, height) == false) {
					Utils.showAlert(UIbase.AlertType.ALERT_INFO, Utils
							.getString(R.string.exmobi_res_msg_tip), Utils
							.getString(R.string.exmobi_add_xml_error), "", null,
							0, context);
					return -1;
				}
			}// 显示pop框
			else {
				// 当前页面含有webview时，获取百度地图的当前地图
				HtmlPage activePage = getActivePage();
				if (activePage != null && activePage.hasWebview) {
					WinManagerModule wmg = (WinManagerModule) EventManager
							.getInstance().getModule(Module.MODULE_WINMANAGER);
					for (int i = 0; i < wmg.gMapViewList_.size(); i++) {
						CallBackManager.CallBackInfo info = wmg.gMapViewList_.get(i);
						View view = (View) info.pCallback_;
						if (view instanceof BaiduMapView) {
							view.getCurrentMap();
							break;
						}
					}
				}
				String str = pRootElem.getAttributes().getAttribute_Str(
						238, "");
				page = new HtmlPage(event.appId_, event.pageId_,
						event.pageLocation_);
				if (event.pageParameters_ != null) {
					page.pageParameters_ = event.pageParameters_;
				}
				page.hrefFilename_ = event.hrefFilename_;
				if (event.pCallBack_ != null) {
					page.clickModule_ = (com.welmerex.gaea.client.core.event.Module) event.pCallBack_;
				}
				if (event.previewImgData_ != null) {
					page.previewImgdata_ = new ByteArrayOutputStream();
					try {
						event.previewImgData_.writeTo(page.previewImgdata_);
					} catch (IOException e) {
						Log.e(e.getMessage());
					}
				}
				if (event.pageType_ != -1) {
					page.pageType_ = event.pageType_;
				}
				if (event.reportType_ != -1 && event.reportView_ != null) {
					page.reportView_ = event.reportView_;
				}
				// Popups opened this way always need a background and are never system popups. The
				// whole of attribute 238 is used as their style.
				page.isPopPage_ = true;
				page.isSysPop_ = false;
				page.isPopPageNeedBg_ = true;
				page.poppageStyle_ = str;
				page.pWindow_ = this;
				page.getPopPageRect(-1, -1);
				if (page.loadXhtml(doc, false, context, width, height) == false) {
					Utils.showAlert(UIbase.AlertType.ALERT_INFO, Utils
							.getString(R.string.exmobi_res_msg_tip), Utils
							.getString(R.string.exmobi_add_xml_error), "", null,
							0, context);
					return -1;
				}
			}
		}
		// 获取动画效果信息
		if (Global.getOaSetInfo().openSwitchManner != null) {
			if (page.openAnimation == -1) {
				page.openAnimation = Global.getOaSetInfo().openSwitchManner.nativeInt;
			}
		}
		if (Global.getOaSetInfo().closeSwitchManner != null) {
			if (page.closeAnimation == -1) {
				page.closeAnimation = Global.getOaSetInfo().closeSwitchManner.nativeInt;
			}
		}
		parsePageSwitch(pRootElem, page);
		String PAGEID = pRootElem.getAttributes().getAttribute_Str(
				228, "");
		page.pageUniqueIdentifier_ = PAGEID;

		// Attribute 775 defaults to true, so scrolling stays on when the root does not set it.
		boolean isscroll = pRootElem.getAttributes().getAttribute_Bool(
				775, true);
		page.isscroll = isscroll;
		// 设置主动消息的处理者标识
		if (page.pageType_ == 2) {
			page.pushidentifier_ = getPushidentifier();
		}
		if (event.pushidentifier_.length() > 0) {
			page.pushidentifier_ = event.pushidentifier_;
		}
		if (event.channelid_.length() > 0) {
			page.channelid_ = event.channelid_;
		}
		if (event.inputFileView_ != null) {
			page.inputFileView_ = event.inputFileView_;
		}
		if (event.CallBack_ != null) {
			page.callback_ = event.CallBack_;
		}

		// With an empty stack, an HtmlGroup gets its own group view. A normal page reuses its
		// existing screen view; if it has none, it gets a new window view when several windows
		// exist, or otherwise takes over the default and top views.
		if (activePageIndex_ < 0) { // 加入第一个页面

			// 创建页面的显示视图
			if (page instanceof HtmlGroup) {
				GaeaMain.getInstance().getHtmlgroupView(context, page);
			} else {
				ScreenView screenView = page.getScreenView();
				if (screenView != null) {
					screenView.getCanvas().setPage(page);
					screenView.setPage(page);
				} else {
					WinManagerModule wmg = (WinManagerModule) EventManager
							.getInstance().getModule(Module.MODULE_WINMANAGER);

					if (wmg != null && wmg.windows_.size() > 1) {
						GaeaMain.getInstance()
								.getWindowPageScreenView(context, page);
					} else {
						// 获取主屏幕
						screenView = GaeaMain.getInstance().getDefScreenView();
						// 如果当前打开页面是含有黑盒webview的
						if (page.hasExmobiWebview) {
							// A page flagged hasExmobiWebview gets a temporary view added before
							// it binds to the default screen view.
							GaeaMain.getInstance().addTempView(context);
						}
						if (screenView != null && !screenView.isDipose) {
							screenView.getCanvas().setPage(page);
							screenView.setPage(page);
							page.setScreenView(screenView);
						}
						ScreenView topScreenView = GaeaMain.getInstance()
								.getTopView();
						// The top view is bound whenever it exists and the default view is not
						// disposed.
						if (topScreenView != null && !screenView.isDipose) {
							topScreenView.getCanvas().setPage(page);
							topScreenView.setPage(page);
							page.setScreenTopView(topScreenView);
						}
						// A disposed default view cannot host the page, so a window screen view is
						// created for it instead.
						if (screenView != null && screenView.isDipose == true) {
							GaeaMain.getInstance().getWindowPageScreenView(
									context, page);
						}

						// The page's layout is the default view's parent, which this code casts to
						// AbsoluteLayout.
						if (screenView != null && !screenView.isDipose) {
							AbsoluteLayout layout = (AbsoluteLayout) screenView
									.getParent();
							page.setPageLayout(layout);
						}
					}
				}
			}
			htmlPages_.add(page);
			activePageIndex_ = 0;
		} else {
			// A non-empty stack always gets a fresh window screen view; processorOpenPageType then
			// stops the covered page and puts this page in its slot.
			GaeaMain.getInstance().getWindowPageScreenView(context, page);
			processorOpenPageType(event, context, page, false);
		}

		if (isCanAnimation(page)) {
			page.isStartAnimation = true;
		}

		// As in the popup path, drawing waits for the posted runnable. An empty stack at that time
		// (a dialog removed the only page) is redrawn directly rather than switched.
		page.canOnDraw = false;
		final HtmlPage page1 = page;
		final Window window = this;
		Utils.getOpenPageHander().post(new Runnable() {
			@Override
			public void run() {
				if (page1 != null && page1.isDispose == true) {
					return;
				} else {
					page1.canOnDraw = true;
					if (htmlPages_.size() > 0) {
						setPageIndexAndSwitchPage(page1, event.target_, window,
								event, context);
					} else {
						invalidateNoramlView(page1, window, event, context,
								false);
					}
				}
			}
		});

		return 0;
	}

	/**
	 * 刷新普通窗口
	 * 
	 * @param page
	 * @param pWindow
	 * @param pageEvent
	 * @param context
	 * @param isCanAnimation
	 */
	public void invalidateNoramlView(final HtmlPage page, Window pWindow,
			EventObj pageEvent, Context context, boolean isCanAnimation) {
		// Three cases: popups are loaded, started and painted with no switch; pages opened by
		// OpenPageEvent may instead start their own activity; any other event only repaints. Every
		// case resets pageSwitchCount on all stacked pages.
		if (pageEvent instanceof PopupPageEvent) {
			page.pWindow_ = pWindow;
			page.onLoad(false);
			page.onStart(1, false);

			// index is the page under the active one, whose switch count and pen-click state are
			// cleared so it does not keep a pressed look.
			final int index = activePageIndex_ - 1;
			if (index >= 0 && index < htmlPages_.size()) {
				HtmlPage page1 = htmlPages_.get(index);
				page1.pageSwitchCount = 0;
				page1.clearViewPenClickStatus();
			}

			page.isStartAnimation = false;
			EventObj.InvalidatePageEvent event = new EventObj.InvalidatePageEvent();
			event.page = page;
			event.pageSwitch = false;
			event.initType = 0;
			page.getScreenView().getCanvas().updateScreen(event);
			page.pageSwitchCount = 0;

			// When the page underneath hosts a web view, a second repaint of the popup is posted
			// so it is drawn after that page.
			if (this.activePageIndex_ - 1 >= 0
					&& this.htmlPages_.size() > index) {
				HtmlPage stopPage = this.htmlPages_.get(index);
				if (stopPage != null && stopPage.hasWebview && page.isPopPage_) {
					Utils.openPageHander.post(new Runnable() {
						public void run() {
							EventObj.InvalidatePageEvent temp = new EventObj.InvalidatePageEvent();
							temp.rc = null;
							temp.page = page;
							page.getScreenView().getCanvas()
									.updateScreen(temp);
						}
					});
				}
			}

			for (int i = 0; i < htmlPages_.size(); i++) {
				htmlPages_.get(i).pageSwitchCount = 0;
			}
		} else if (pageEvent instanceof OpenPageEvent) {
			OpenPageEvent event = (OpenPageEvent) pageEvent;
			page.pWindow_ = pWindow;
			// 非activity页面或地图页面时执行加载和启动
			if (page.initActivityClass == null || (context instanceof GaodeMapActivity) 
				|| (context instanceof GMapActivity)) {
				page.onLoad(false);
				page.onLoadByHtml();
				page.onStart(1, false);
			}

			final int index = activePageIndex_ - 1;
			if (index >= 0 && index < htmlPages_.size()) {
				HtmlPage page1 = htmlPages_.get(index);
				page1.clearViewPenClickStatus();
			}

			page.isStartAnimation = false;
			// 页面需要独立的activity时，启动对应的activity
			if (page instanceof HtmlGroup) {
				if (page.leftPage_ != null && page.leftPage_.initActivityClass != null){
					mapActivity = null;
					ActivityUtil.startActivity(context, event.target_, activePageIndex_,
							page.leftPage_.initActivityClass);
					((Activity) context).overridePendingTransition(0, 0);
					return;
				} else {
					if (page.rightPage_ != null
						&& page.rightPage_.initActivityClass != null) {
						mapActivity = null;
						ActivityUtil.startActivity(context, event.target_, activePageIndex_,
							page.rightPage_.initActivityClass);
						((Activity) context).overridePendingTransition(0, 0);
						return;
					} else {
						if (page.mainPage_ != null && page.mainPage_.initActivityClass != null) {
							mapActivity = null;
							ActivityUtil.startActivity(context, event.target_, activePageIndex_,
								page.mainPage_.initActivityClass);
							((Activity) context).overridePendingTransition(0, 0);
							return;
						}
					}
				}
				GaeaCanvas.SwitchPageManner switchManner = new GaeaCanvas.SwitchPageManner();
				switchManner.switchScal = 1;
				switchManner.moveX = 0;

				EventObj.InvalidatePageEvent temp = new EventObj.InvalidatePageEvent();
				temp.rc = null;
				temp.pageSwitch = false;
				temp.initType = 0;
				page.pageSwitchCount = 0;
				HtmlGroup groupPage = (HtmlGroup) page;
				groupPage.updateScreen(temp);

				for (int i = 0; i < htmlPages_.size(); i++) {
					htmlPages_.get(i).pageSwitchCount = 0;
				}
				return;
			} else {
				// A page with its own activity is started there. Otherwise the repaint goes to the
				// page itself, or to the top of the stack when isCanAnimation is true, and it is
				// skipped if that page has no canvas.
				if (page.initActivityClass != null) {
					mapActivity = null;
					ActivityUtil.startActivity(context, event.target_, 
						activePageIndex_, page.initActivityClass);
					((Activity) context).overridePendingTransition(0, 0);
				} else {
					GaeaCanvas.SwitchPageManner switchManner = new GaeaCanvas.SwitchPageManner();
					switchManner.switchScal = 1;
					switchManner.moveX = 0;

					EventObj.InvalidatePageEvent temp = new EventObj.InvalidatePageEvent();
					temp.rc = null;
					HtmlPage normalpage = page;
					if (htmlPages_.size() >= 1) {
						if (isCanAnimation) {
							normalpage = htmlPages_.get(htmlPages_.size() - 1);
						}
						temp.page = normalpage;
						temp.pageSwitch = false;
						temp.initType = 0;
						if (normalpage != null 
							&& normalpage.getScreenView() != null
							&& normalpage.getScreenView().getCanvas() != null) {
							normalpage.getScreenView().getCanvas()
								.updateScreen(temp);
						}
					}
					page.pageSwitchCount = 0;

					for (int i = 0; i < htmlPages_.size(); i++) {
						htmlPages_.get(i).pageSwitchCount = 0;
					}
				}
			}
		} else {
			// Events of other types, such as those from the close path, only repaint the page.
			page.isStartAnimation = false;
			GaeaCanvas.SwitchPageManner switchManner = new GaeaCanvas.SwitchPageManner();
			switchManner.switchScal = 1;
			switchManner.moveX = 0;
			switchManner.target = 1;

			EventObj.InvalidatePageEvent temp = new EventObj.InvalidatePageEvent();
			temp.rc = null;
			temp.page = page;
			temp.pageSwitch = false;
			temp.initType = 0;
			page.getScreenView().getCanvas().updateScreen(temp);
			page.pageSwitchCount = 0;

			for (int i = 0; i < htmlPages_.size(); i++) {
				htmlPages_.get(i).pageSwitchCount = 0;
			}
		}

		// Focus moves to the page last, after any repaint; the branches that start an activity
		// return before reaching here.
		if (page != null) {
			page.setFocus();
		}
	}

	/**
	 * A page taken out of the visible stack but not yet disposed. Posted runnables read this field
	 * when they run, not when they were posted, and closeDestroyPage or the first draw after an
	 * open disposes it and sets it back to null.
	 */
	HtmlPage destroyPage = null;

	/**
	 * 设置popupPage的类型
	 * 
	 * @param event
	 * @param context
	 * @param page
	 * @param isAlertPage
	 */
	private void processorOpenPageType(OpenPageEvent event, Context context,
			HtmlPage page, boolean isAlertPage) {
		// Clearing the field first keeps a page from an earlier open from being disposed by this
		// open's cleanup.
		destroyPage = null;
		if (isAlertPage) {
			// For an alert with target 0, the current page leaves the stack: onDestroy runs now,
			// while its onStop is posted and so runs afterwards, reading whatever destroyPage
			// holds at that time.
			if (event.target_ == 0) {
				destroyPage = htmlPages_.get(activePageIndex_);
				if (destroyPage != null) {
				}
				Utils.openPageHander.post(new Runnable() {
					public void run() {
						destroyPage.onStop(false, true);
					}
				});
				if (destroyPage != null) {
					destroyPage.onDestroy();
				}
				htmlPages_.remove(activePageIndex_);
				activePageIndex_ = (activePageIndex_ < 1) ? 0
						: activePageIndex_ - 1;
			}
		} else {
			// If the active page is an AlertPage above another page, the page under the alert is
			// the one stopped and hasAlert is set, so the replacement later lands under the alert.
			// A target-0 open stops at once; other targets post the stop.
			this.stopPageIndex = -1;
			HtmlPage tempPage = htmlPages_.get(activePageIndex_);
			boolean hasAlert = false;
			if (tempPage != null) {
				stopPageIndex = activePageIndex_;
				if (tempPage instanceof AlertPage && activePageIndex_ > 0) {
					stopPageIndex -= 1;
					hasAlert = true;
					tempPage = htmlPages_.get(stopPageIndex);
				}

				final HtmlPage stopPage = tempPage;
				if(event.target_ == 0){
					stopPage.onStop(false, true);
				}else{
					Utils.getOpenPageHander().post(new Runnable() {
					public void run() {
						stopPage.onStop(false, false);
					}
				});
				
				}
			}
			// Unlike handlePopPageEvent, this switch moves activePageIndex_ itself. With active 2
			// and three pages: target 1 gives index 3 and active 3, target 2 gives index 1 and
			// active 1, target 0 keeps 2, and target 3 gives 3.
			int index = activePageIndex_;
			switch (event.target_) {
			case 0: { // 当前页面
				index = activePageIndex_;
			}
				break;
			case 1: { // 前进
				index = activePageIndex_ + 1;
				activePageIndex_++;
			}
				break;
			case 2: { // 后退
				if (activePageIndex_ < 1) {
					index = 0;
				} else {
					index = activePageIndex_ - 1;
				}
				activePageIndex_ = index;
			}
				break;
			case 3: { // 外部
				// 在末尾位置插入
				index = htmlPages_.size();
				activePageIndex_ = index;
			}
				break;
			}

			// indexCopy decides between append and replace, but a replacement uses the index
			// lowered past the alert. With [A, B, Alert], active 2 and target 0, indexCopy is 2
			// and index is 1, so B is replaced and the alert stays on top.
			final int indexCopy = index;
			if (hasAlert && index > 0) {
				index -= 1;
			}
			int afterindex = htmlPages_.size() - 1;
			HtmlPage afterPage = null;
			if (afterindex >= 0) {
				afterPage = htmlPages_.get(afterindex);
			}

			// When a non-alert page is appended over a stack whose last entry is an alert, it goes
			// in just under that alert with animation off: [A, Alert] becomes [A, X, Alert].
			if (indexCopy >= htmlPages_.size()) {
				if (!page.isAlertPage_ && afterPage != null
						&& afterPage.isAlertPage_) {
					// 如果要打开的页面不是alert，最后一个页面是alert
					page.setPageUseAnimation(false);
					htmlPages_.add(afterindex, page);
				} else {
					htmlPages_.add(page);
				}
			} else { // 覆盖
				if (indexCopy >= 0
						&& indexCopy < htmlPages_.size()) {
					destroyPage = htmlPages_.get(index);
					if (destroyPage != null) {
					}
					// A replaced page that was not the one already stopped has its stop posted and
					// is destroyed now. When it was already stopped, it is destroyed only for
					// target 0. destroyPage stays set so the page is disposed once the switch
					// ends.
					if (stopPageIndex != index) {
							Utils.openPageHander.post(new Runnable() {
								public void run() {
									destroyPage.onStop(false, true);
								}
							});
							destroyPage.onDestroy();
					} else {
						if (event.target_ == 0) {
							destroyPage.onDestroy();
						}
					}
				}
				htmlPages_.set(index, page);
			}
		}
	}

	/**
	 * Used when a page opens, to set isStartAnimation, and in setPageIndexAndSwitchPage, to choose
	 * between an animated switch and a direct repaint.
	 */
	private boolean isCanAnimation(HtmlPage page) {
		// 全局配置开启页面切换，且页面打开切换不为11，且当前窗口不是welcome页
		// 且存在切换动画信息，且不是activity页面，且页面允许动画
		// 且页面的显示视图存在（group页面看主页面）
		if (!(Global.getOaSetInfo().isUseOpenSwitch
				&& page.openAnimation != 11
				&& (page.appid_ == null || !page.appid_
						.equalsIgnoreCase("openwelcompage@welmerex"))
				&& Global.getOaSetInfo().openSwitchManner != null
				&& page.initActivityClass == null && page.getPageUseAnimation())) {
			return false;
		}
		if (page instanceof HtmlGroup) {
			// A group page counts as animatable only when it has a main page with a screen view
			// to animate.
			return page.mainPage_ != null && page.mainPage_.getScreenView() != null;
		}
		return page.getScreenView() != null;
	}

	/**
	 * Marks the page under the newly active one as a backdrop: isTopbgPage is set, its opacity is
	 * saved in tmpopacity_ and replaced by the popup's, and it is repainted so drawPopPageBG can
	 * dim it. processClosePage restores the saved opacity later. The first branch repaints only
	 * when that page itself runs onStart/onStop.
	 */
	private void setPopPageBackground(HtmlPage page) {
		// popPage动画
		if (!Utils.isExecOnStartOrStop(page)) {
			if (activePageIndex_ >= 1) {
				GaeaCanvas.SwitchPageManner switchManner = new GaeaCanvas.SwitchPageManner();
				switchManner.moveX = 0;
				switchManner.moveY = 0;
				HtmlPage normalpage = htmlPages_.get(activePageIndex_ - 1);
				// A group underneath is replaced by the subpage it currently shows, so that
				// subpage carries the backdrop.
				if (normalpage instanceof HtmlGroup) {
					normalpage = normalpage.getHtmlGroupShowPage();
				}
				normalpage.isTopbgPage = true;
				normalpage.tmpopacity_ = normalpage.opacity_;
				normalpage.opacity_ = page.opacity_;
				
				EventObj.InvalidatePageEvent temp = new EventObj.InvalidatePageEvent();
				temp.switchManner = switchManner;
				temp.page = normalpage;
				temp.rc = null;
				if(Utils.isExecOnStartOrStop(normalpage)){
					normalpage.getScreenView().getCanvas().updateScreen(temp);
				}

			}
		}else if (page.isPopPage_) {
			// 当前页面是window，自身打开的是popPage
			if (activePageIndex_ >= 1) {
				GaeaCanvas.SwitchPageManner switchManner = new GaeaCanvas.SwitchPageManner();
				switchManner.moveX = 0;
				switchManner.moveY = 0;
				HtmlPage normalpage = htmlPages_.get(activePageIndex_ - 1);
				if (normalpage instanceof HtmlGroup) {
					normalpage = normalpage.getHtmlGroupShowPage();
				}
				normalpage.isTopbgPage = true;
				normalpage.tmpopacity_ = normalpage.opacity_;
				normalpage.opacity_ = page.opacity_;
				
				EventObj.InvalidatePageEvent temp = new EventObj.InvalidatePageEvent();
				temp.switchManner = switchManner;
				temp.page = normalpage;
				temp.rc = null;
				normalpage.getScreenView().getCanvas().updateScreen(temp);
			}			
		}

	}

	/**
	 * Deferred to the open-page handler so disposal follows the switch. The field is read when the
	 * runnable runs, so it disposes whichever page is pending then, and does nothing when none is.
	 */
	public void closeDestroyPage() {
		Utils.openPageHander.post(new Runnable() {
			public void run() {
				if (destroyPage != null) {
					destroyPage.setPageActive(false);
					destroyPage.dispose();
					GaeaMain.getInstance().removeHtmlPageScreenView(destroyPage);
					destroyPage = null;
				}
			}
		});
	}

	/**
	 * Chooses the open animation and then runs the switch. Slide-left is the default. Non-alert
	 * pages that run onStart/onStop map openAnimation to a resource, while alerts and popviews
	 * always scale in. Example: a page whose openAnimation equals SWITCH_FADEIN gets
	 * exmobi_fadein_alpha.
	 */
	public void setPageIndexAndSwitchPage(final HtmlPage page, int target,
			final Window pWindow, final EventObj event, final Context context) {
		final int index = activePageIndex_ - 1;
		if (index >= 0 && this.htmlPages_.size() > index) {
		}

		int anim = R.anim.exmobi_slide_left_in;
		// 获取动画效果信息
		if (!page.isAlertPage_ && Utils.isExecOnStartOrStop(page)) {
			if (page.openAnimation == EventObj.SwitchOpenType.SWITCH_FADEIN.nativeInt) {
				anim = R.anim.exmobi_fadein_alpha;
			} else if (page.openAnimation == EventObj.SwitchOpenType.SWITCH_SLIDELEFT.nativeInt) {
				anim = R.anim.exmobi_slide_left_in;
			} else if (page.openAnimation == EventObj.SwitchOpenType.SWITCH_SLIDERIGHT.nativeInt) {
				anim = R.anim.exmobi_slide_right_in;
			} else if (page.openAnimation == EventObj.SwitchOpenType.SWITCH_SLIDEBOTTOM.nativeInt) {
				anim = R.anim.exmobi_slide_bottom_in;
			} else if (page.openAnimation == EventObj.SwitchOpenType.SWITCH_SLIDETOP.nativeInt) {
				anim = R.anim.exmobi_slide_top_in;
			} else if (page.openAnimation == EventObj.SwitchOpenType.SWITCH_ZOOM.nativeInt) {
				anim = R.anim.exmobi_scale_in;
			}
		} else {
			anim = R.anim.exmobi_scale_in;
		}
		page.openAnim = anim;

		// Without animation the backdrop is set and the page repainted at once. isFirstDraw then
		// makes handleDrawEvent dispose the pending destroyPage a second after the first paint.
		if (!isCanAnimation(page)) {
			setPopPageBackground(page);
			// 直接刷新正常的窗口
			invalidateNoramlView(page, pWindow, event, context, false);
			page.isFirstDraw = true;
		} else if (!(page instanceof HtmlGroup)
				|| ((page.leftPage_ == null || page.leftPage_.initActivityClass == null)
						&& (page.mainPage_ == null || page.mainPage_.initActivityClass == null)
						&& (page.rightPage_ == null || page.rightPage_.initActivityClass == null))) {
			// group页面中含有activity页面时不执行动画
			GaeaCanvas gaeaCanvas = null;
			// A group animates its main page's canvas. The method returns without switching when
			// the needed screen view does not exist yet.
			if (page instanceof HtmlGroup) {
				if (page.mainPage_ != null) {
					if (page.mainPage_ == null
							|| page.mainPage_.getScreenView() == null) {
						return;
					}
					setPopPageBackground(page.mainPage_);
					gaeaCanvas = page.mainPage_.getScreenView().getCanvas();
					gaeaCanvas.setDrawPage(page.mainPage_, false);
				}
			} else {
				if (page == null || page.getScreenView() == null) {
					return;
				}
				setPopPageBackground(page);
				gaeaCanvas = page.getScreenView().getCanvas();
				gaeaCanvas.setDrawPage(page, false);
			}

			// Pages with a web view and no native component view are repainted without animation,
			// while destroyPage stays pending until disposed elsewhere.
			if (!page.hasNativeCompView
					&& (page.hasExmobiWebview || page.hasWebview)) {
				// 直接刷新正常的窗口
				invalidateNoramlView(page, pWindow, event, context, true);
			} else {
				// 开始动画
				Animation animation = AnimationUtils.loadAnimation(
						GaeaMain.getContext(), anim);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					// Repainting and disposal of the replaced page wait for the animation to end,
					// so the old page stays drawable during the transition.
					@Override
					public void onAnimationEnd(Animation animation) {
						invalidateNoramlView(page, pWindow, event, context, true);
						closeDestroyPage();
					}
				});
				if (gaeaCanvas != null) {
					gaeaCanvas.startAnimation(animation);
				}
			}
		}

	}

	/**
	 * 显示一个alert对话框
	 * 
	 * @param itype
	 *            alert的类型， 取值: AlertType.ALERT_INFO: 信息 AlertType.ALERT_WARNING:
	 *            警告 AlertType.ALERT_ERROR: 错误 AlertType.ALERT_CONFIRMATION: 确认
	 * @param title
	 *            alert标题
	 * @param msg
	 *            alert显示的文字信息,如果字符串长度为0,则不显示对话框
	 * @param nextAction
	 *            点击alert按钮后动作
	 * @param callBackInfo
	 *            回调对象
	 * @param cancelScript
	 *            取消时执行的脚本
	 * @param context
	 *            Context
	 * @param isFaultAlert
	 *            是否是故障弹出框 true:是
	 * @return 返回值: false:window窗口不存在 true:对话框创建成功
	 */
	@SuppressLint("NewApi")
	public boolean showAlert(UIbase.AlertType itype, String title, String msg,
			String nextAction, JsCallBack callBackInfo, String cancelScript,
			Context context, boolean isFaultAlert) {

		// Returns false when this window has no page, or when the active window already shows a
		// fault alert and this one is also a fault alert, so fault alerts do not stack. Otherwise
		// it returns true.
		if (this.activePageIndex_ < 0) {
			return false;
		} else {
			Utils.hideSoftInputPanel(null, false);
			if (null != msg && msg.length() >= 0) {
				WinManagerModule pModule = (WinManagerModule) EventManager
						.getInstance().getModule(Module.MODULE_WINMANAGER);
				// 只在当前窗口显示对象框
				Window window = pModule.getActiveWindow();
				if (window != null) {
					HtmlPage activePage = window.getActivePage();
					if (activePage != null
							&& activePage instanceof AlertPage) {
						AlertPage Page = (AlertPage) activePage;
						if (Page.isFaultAlert_ && isFaultAlert) {
							return false;
						}
					}
				}

				AlertCustomDialog alertPage = new AlertCustomDialog(context,
						window.appId_);
				alertPage.iType_ = itype;
				alertPage.title_ = title;
				alertPage.msg_ = msg;
				alertPage.isFaultAlert_ = isFaultAlert;
				alertPage.pWindow_ = this;
				if (cancelScript != null && cancelScript.length() > 0) {
					alertPage.cancelScript_ = cancelScript;
				}
				// license页面弹出框，不需要配置，不支持跳转
				if (nextAction != null
						&& nextAction.equalsIgnoreCase("showlicense")) {
					alertPage.isLicenseShow_ = true;
				}

				if (nextAction != null
						&& !nextAction.equalsIgnoreCase("showlicense")) {
					AttributeLink attributeLink = new AttributeLink(
							nextAction, (short) 1, window.appId_);
					alertPage.nextActions_.add(attributeLink);
				}
				// An empty message shows nothing: the next actions run at once and the method
				// returns true.
				if (msg.length() <= 0) {
					alertPage.executeNextActions(context);
					return true;
				}
				alertPage.callBackInfo_ = callBackInfo;
				alertPage.pWindow_ = this;
				alertPage.create();
				alertPage.show();
				alertPage.setOkClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
					}
				});
				alertPage.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}

				});
			}
		}
		return true;
	}

	/**
	 * 处理软键盘弹起事件
	 * 
	 * @param event
	 *            事件对象
	 * @return true: 已处理事件 false: 没有处理事件
	 */
	public boolean handleSipOpenEvent(SipOpenEvent event) {
		// Returns false with no active page; otherwise the active page's own answer.
		boolean bResetEvent = false;
		if (this.activePageIndex_ < 0) {
			bResetEvent = false;
		} else {
			// 转发给当前的窗口处理
			HtmlPage page = this.htmlPages_.get(this.activePageIndex_);
			bResetEvent = page.handleSipOpenEvent(event);
		}
		return bResetEvent;
	}

	/**
	 * 处理软键盘收回事件
	 * 
	 * @param event
	 *            事件对象
	 * @return true: 已处理事件 false: 没有处理事件
	 */
	public boolean handleSipCloseEvent(SipCloseEvent event) {
		// Same forwarding as the open case, for the close event.
		boolean bResetEvent = false;
		if (this.activePageIndex_ < 0) {
			bResetEvent = false;
		} else {
			// 转发给当前的窗口处理
			HtmlPage page = this.htmlPages_.get(this.activePageIndex_);
			bResetEvent = page.handleSipCloseEvent(event);
		}
		return bResetEvent;
	}

	/**
	 * Places the popup rectangle at the last click point and keeps it on screen. Screen 480x800,
	 * click (400, 700), size 200x150: x becomes 480-200=280, and since 850 exceeds 800, y becomes
	 * 700-150=550. When the click minus the height is negative, the rectangle sits at the bottom,
	 * y = 800-150.
	 */
	public void getPopPagePosition(Rect_ rc) {

		int x = GaeaMain.clickPoint_.x_;
		int y = GaeaMain.clickPoint_.y_;
		final int w = Global.getGlobal().getScreenWidth();
		final int h = Global.getGlobal().getScreenHeight();
		// 设置popup页面的位置
		rc.x_ = x;
		rc.y_ = y;
		if (rc.width_ + rc.x_ > w) {
			rc.x_ = w - rc.width_;
		}

		if (rc.height_ + rc.y_ > h) {
			int y1 = rc.y_ - rc.height_;
			if (y1 >= 0) {
				rc.y_ = y1;
			} else {// 如果popview放不下，将popview放到窗口的下方
				rc.y_ = h - rc.height_;
			}
		}
	}

	/**
	 * @return the activePage_
	 */
	public HtmlPage getActivePage() {
		// Returns null for index -1, an empty stack, or an index past the end.
		// handleClosePageEvent can leave the index at 0 with no pages left.
		if (activePageIndex_ != -1 && htmlPages_.size() > 0
				&& activePageIndex_ < htmlPages_.size()) {
			return htmlPages_.get(activePageIndex_);
		}
		return null;
	}

	/**
	 * Searches from the top of the stack for a group whose left, right or main page is the given
	 * page, and returns that group; a page in no group is returned unchanged.
	 */
	public HtmlPage getHtmlGroupPageByChild(HtmlPage page) {
		if (this.htmlPages_ != null && this.htmlPages_.size() > 0) {
			for (int i = htmlPages_.size() - 1; i >= 0; i--) {
				HtmlPage childPage = this.htmlPages_.get(i);
				if (childPage != null && childPage instanceof HtmlGroup) {
					HtmlGroup pageGroup = (HtmlGroup) childPage;
					if ((pageGroup.leftPage_ != null && pageGroup.leftPage_ == page)
							|| (pageGroup.rightPage_ != null && pageGroup.rightPage_ == page)
							|| (pageGroup.mainPage_ != null && pageGroup.mainPage_ == page)) {
						page = pageGroup;
						break;
					}
				}
			}
		}
		return page;
	}

	/**
	 * 获取当前激活状态的前一个窗口，表示激活窗口的父窗口
	 * 
	 * @return HtmlPage|NULL
	 */
	public HtmlPage getActiveParentPage() {
		// Returns null when the active page is the first one or there is none.
		HtmlPage pPage = null;
		int pageIndex = activePageIndex_ - 1;
		if (pageIndex > -1)
			pPage = htmlPages_.get(pageIndex);
		return pPage;
	}

	/**
	 * 处理关闭页面事件
	 * 
	 * @param event
	 *            事件对象
	 * @return 返回值：true：已处理事件
	 */
	public boolean handleClosePageEvent(ClosePageEvent event) {
		// With more than one page, a named page that is not in the stack returns false. The top
		// page is closed with an animation, while a page in the middle is torn down and removed at
		// once. Either way the active index drops by one: [A, B, C] with active 2, closing B,
		// gives [A, C] with active 1.
		if (this.activePageIndex_ > 0) { // 当前有多个页面
			if (event.htmlPage_ != null) {
				int index;
				index = this.htmlPages_.indexOf(event.htmlPage_);
				if (index == -1)
					return false;
				HtmlPage destoryPage = htmlPages_.get(index);
				boolean isexecOnStart = true;
				if (destoryPage != null) {
					isexecOnStart = Utils.isExecOnStartOrStop(destoryPage);
					if (index == activePageIndex_) { // 处理最上边页面关掉
						destoryPage.isStartAnimation = true;
						this.setPageIndexAndSwitchClosePage(destoryPage, 1,
								isexecOnStart, true, index);
					} else { // 中间页面关掉的处理
						destoryPage.onStop(false, false);
						destoryPage.onDestroy();
						destoryPage.dispose();
						GaeaMain.getInstance().removeHtmlPageScreenView(
								destoryPage);
						this.htmlPages_.remove(destoryPage);
					}
				}
			} else {
				// With no page named, the top page is closed without isCloseSpeciPage, so
				// processClosePage leaves it in the list and it is removed here instead. When the
				// close animates, it is removed before the animation ends.
				HtmlPage destoryPage = null;
				boolean isexecOnStart = true;
				destoryPage = htmlPages_.get(activePageIndex_);
				if (destoryPage != null) {
					destoryPage.isStartAnimation = true;
					if (activePageIndex_ >= 1) {

					}
					this.setPageIndexAndSwitchClosePage(destoryPage, 1,
							isexecOnStart, false, activePageIndex_);
				}
				if (this.htmlPages_.contains(destoryPage)) {
					this.htmlPages_.remove(destoryPage);
				}
			}
			activePageIndex_--;
			if (activePageIndex_ < 0) {
				activePageIndex_ = 0;
			}
		} else if (activePageIndex_ == 0) {
			HtmlPage activePage = htmlPages_.get(activePageIndex_);
			if (activePage != null) {
				activePage.dispose();
				GaeaMain.getInstance().removeHtmlPageScreenView(activePage);
			}
			htmlPages_.remove(activePageIndex_);
		}
		return true;
	}

	/**
	 * 处理点击返回直接关闭页面
	 * 
	 * @param destoryPage
	 *            要关闭的页面
	 * @param pageSize
	 *            htmlPage的size值
	 * @param isexecOnStart
	 *            是否是需要执行onstart和onstop
	 * @param isCloseSpeciPage
	 *            是否是关闭指定的页面
	 * @param closePageIndex
	 *            关闭页面索引
	 */
	private void processClosePage(HtmlPage destoryPage, int pageSize,
			boolean isexecOnStart, boolean isCloseSpeciPage, int closePageIndex) {
		// For a named page, a non-AlertPage is stopped, destroyed and disposed, and every named
		// page is removed from the stack here; AlertPages are only removed. An unnamed close tears
		// the page down but leaves removal to the caller, and its isexecOnStart is recomputed from
		// the page itself.
		if (isCloseSpeciPage) {
			if (!(destoryPage instanceof AlertPage)) {
			destoryPage.onStop(false, false);
			destoryPage.onDestroy();
			destoryPage.dispose();
			}
			htmlPages_.remove(destoryPage);
		} else {
			if (destoryPage != null) {
				isexecOnStart = Utils.isExecOnStartOrStop(destoryPage);
				destoryPage.onStop(false, false);
				destoryPage.onDestroy();
				destoryPage.dispose();
			}
		}
		HtmlPage activePage = null;
		// Picks the page to resume. Closing C at index 2 in [A, B, C] as a named page leaves two
		// pages, and since 2 is not below 2 the top page, B, is used. Without the name and without
		// animation the list still holds three pages, so index 2-1 also gives B.
		if (htmlPages_.size() > closePageIndex && closePageIndex > 0) {
			activePage = htmlPages_.get(closePageIndex - 1);
			if (activePage != null && isexecOnStart) {
				activePage.onStart(2, false);
			}
			if (activePage != null) {
				activePage.startMarqueeTimer();
				activePage.clearViewPenClickStatus();
			}
		} else if (htmlPages_.size() <= closePageIndex
				&& htmlPages_.size() >= 1) {
			activePage = htmlPages_.get(htmlPages_.size() - 1);
			if (activePage != null && isexecOnStart) {
				activePage.onStart(2, false);
			}
			if (activePage != null) {
				activePage.startMarqueeTimer();
				activePage.clearViewPenClickStatus();
			}
		}
		// The resumed page loses its backdrop mark and gets back the opacity saved by
		// setPopPageBackground, and is then repainted through its group or its canvas.
		if (activePage != null) {
			GaeaCanvas.SwitchPageManner switchManner = new GaeaCanvas.SwitchPageManner();
			switchManner.moveX = 0;
			switchManner.moveY = 0;
			activePage.isTopbgPage = false;
			activePage.opacity_ = activePage.tmpopacity_;
			
			EventObj.InvalidatePageEvent temp = new EventObj.InvalidatePageEvent();
			temp.switchManner = switchManner;
			temp.page = activePage;
			temp.rc = null;
			if (activePage instanceof HtmlGroup) {
				HtmlGroup groupPage = (HtmlGroup) activePage;
				groupPage.updateScreen(temp);
			} else {
				activePage.getScreenView().getCanvas().updateScreen(temp);
			}
		}

		// The page second from the top is repainted as well, or the one third from the top when
		// the second is the page just resumed.
		if (htmlPages_.size() - 2 >= 0) {
			HtmlPage tmpactivePage = htmlPages_.get(htmlPages_.size() - 2);
			if (tmpactivePage != null && activePage == tmpactivePage) {
				if (htmlPages_.size() - 3 >= 0) {
					tmpactivePage = htmlPages_.get(htmlPages_.size() - 3);
				}
			}
			if (tmpactivePage != null && tmpactivePage.getScreenView() != null) {
				EventObj.InvalidatePageEvent tmpinitEvent = new EventObj.InvalidatePageEvent();
				tmpinitEvent.page = tmpactivePage;
				tmpactivePage.getScreenView().getCanvas()
						.updateScreen(tmpinitEvent);
			}

		}

		// 非activity页面时移除页面视图，地图页面销毁对应的activity
		if (destoryPage.initActivityClass == null) {
			if (destoryPage != null
					&& (destoryPage.getContext() instanceof GMapActivity 
					|| (destoryPage.getContext() instanceof GaodeMapActivity))) {
				GaeaMain.getInstance().destoryGmapActivity(destoryPage);
			} else {
				GaeaMain.getInstance().removeHtmlPageScreenView(destoryPage);
			}
		}

	}

	/**
	 * Slide-right-out is the default. Alert pages keep it unless they are non-system AlertPages,
	 * which scale out. Popviews that do not run onStart/onStop scale out, and other pages map
	 * closeAnimation to a resource.
	 */
	public void initClosePageAnim(HtmlPage page) {
		int anim = R.anim.exmobi_slide_right_out;
		if (page.isAlertPage_) {
			if (page instanceof AlertPage) {
				AlertPage alertPage = (AlertPage) page;
				if (!alertPage.isSystemAlert) {// 自定义- 缩放动画
					anim = R.anim.exmobi_scale_out;
				}
			}
		} else if (!Utils.isExecOnStartOrStop(page)) {// popview - 缩放动画
			anim = R.anim.exmobi_scale_out;
		} else if (page.closeAnimation == EventObj.SwitchCloseType.SWITCH_FADEOUT.nativeInt) {
			anim = R.anim.exmobi_fadeout_alpha;
		} else if (page.closeAnimation == EventObj.SwitchCloseType.SWITCH_SLIDELEFT.nativeInt) {
			anim = R.anim.exmobi_slide_left_out;
		} else if (page.closeAnimation == EventObj.SwitchCloseType.SWITCH_SLIDERIGHT.nativeInt) {
			anim = R.anim.exmobi_slide_right_out;
		} else if (page.closeAnimation == EventObj.SwitchCloseType.SWITCH_SLIDEBOTTOM.nativeInt) {
			anim = R.anim.exmobi_slide_bottom_out;
		} else if (page.closeAnimation == EventObj.SwitchCloseType.SWITCH_SLIDETOP.nativeInt) {
			anim = R.anim.exmobi_slide_top_out;
		} else if (page.closeAnimation == EventObj.SwitchCloseType.SWITCH_ZOOM.nativeInt) {
			anim = R.anim.exmobi_scale_out;
		}
		page.closeAnim = anim;
	}

	/**
	 * Before a page closes, the window manager's system view is shown again if a native component
	 * view on this page is a list or chat view of the checked kinds, or if the page has an element
	 * with id "html5browser". Both checks need a non-null nativeViewList_.
	 */
	private void processWebviewShow(HtmlPage page) {
		// 当页面关闭，webview显示
		WinManagerModule wmm = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);
		if (wmm.nativeViewList_ != null) {
			for (int i = 0; i < wmm.nativeViewList_.size(); i++) {
				CallBackManager.CallBackInfo info = wmm.nativeViewList_.get(i);
				if (info != null) {
					NativeComponentView view = (NativeComponentView) info.pCallback_;
					if (view != null && view.getPage() == page) {
						if (view.ismplusImListView || view.isimchat) {
							wmm.setSystemViewShow();
							break;
						}
					}
				}
			}
			View nativeView = page.getElementById("html5browser");
			if(nativeView != null){
				wmm.setSystemViewShow();
			}
		}
	}

	public void setPageIndexAndSwitchClosePage(final HtmlPage page, int target,
			boolean isexecOnStart, boolean isCloseSpeciPage, int closePageIndex) {

		processWebviewShow(page);
		initClosePageAnim(page);

		// 获取动画效果信息
		final boolean isonStart = isexecOnStart;
		int pageSize = this.htmlPages_.size();

		// The close runs at once when global close switching is off or closeAnimation is 11.
		if (!Global.getOaSetInfo().isUseCloseSwitch
				|| page.closeAnimation == 11) {
			processClosePage(page, pageSize, isonStart, isCloseSpeciPage,
					closePageIndex);
			page.isStartAnimation = false;
		} else {
			// It also closes at once when the page has no hasExmobiWebview and either has an
			// activity class, or has no web view and no global close manner. A plain page with no
			// activity but a global close manner set is animated.
			if (!page.hasExmobiWebview
					&& (!page.hasWebview || page.initActivityClass != null)
					&& (Global.getOaSetInfo().closeSwitchManner == null || page.initActivityClass != null)) {
				processClosePage(page, pageSize, isonStart, isCloseSpeciPage,
						closePageIndex);
				page.isStartAnimation = false;
			} else {
				// A group with any subpage that has an activity class closes without animation,
				// checking left, main and right in turn.
				if (page instanceof HtmlGroup) {
					// group页面中含有activity页面时直接关闭
					if (page.leftPage_ != null
							&& page.leftPage_.initActivityClass != null) {
						processClosePage(page, pageSize, isonStart,
								isCloseSpeciPage, closePageIndex);
						page.isStartAnimation = false;
						return;
					} else if (page.mainPage_ != null
							&& page.mainPage_.initActivityClass != null) {
						processClosePage(page, pageSize, isonStart,
								isCloseSpeciPage, closePageIndex);
						page.isStartAnimation = false;
						return;
					} else if (page.rightPage_ != null
							&& page.rightPage_.initActivityClass != null) {
						processClosePage(page, pageSize, isonStart,
								isCloseSpeciPage, closePageIndex);
						page.isStartAnimation = false;
						return;
					}
				}
				ScreenView screenView = null;
				ScreenView groupScreenView = null;
				if (page instanceof HtmlGroup) {
					if (page.mainPage_ != null) {
						if (page.mainPage_ == null
								|| page.mainPage_.getScreenView() == null) {
							return;
						}
						// status_ 1 or 2 selects the left or right side view, which is animated
						// along with the main page so both slide out together.
						if (page.status_ == 1) {
							groupScreenView = page.leftPage_.getScreenTopView();
						} else if (page.status_ == 2) {
							groupScreenView = page.rightPage_.getScreenTopView();
						}
						screenView = page.mainPage_.getScreenView();
					}
				} else {
					if (page == null || page.getScreenView() == null) {
						return;
					}
					setPopPageBackground(page);
					screenView = page.getScreenView();
				}

				Animation animation = AnimationUtils.loadAnimation(
						GaeaMain.getContext(), page.closeAnim);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					// Teardown waits for the animation to end and reads the stack size at that
					// time, because the caller may already have removed the page.
					@Override
					public void onAnimationEnd(Animation animation) {
						int pageSize = htmlPages_.size();
						processClosePage(page, pageSize, isonStart,
								isCloseSpeciPage, closePageIndex);
						page.isStartAnimation = false;
					}
				});

				// The animation runs on the screen view's parent, so the whole page container
				// moves, not just the canvas.
				if (screenView != null && screenView.getParent() != null) {
					android.view.View view = (android.view.View) screenView
							.getParent();
					view.startAnimation(animation);
				}
				if (groupScreenView != null && groupScreenView.getParent() != null) {
					android.view.View view = (android.view.View) groupScreenView
							.getParent();
					view.startAnimation(animation);
				}
			}
		}
	}

	/**
	 * 处理页面滑动事件
	 * 
	 * @param event
	 *            事件对象
	 * @return true: 已处理事件 false: 没有处理事件
	 */
	public boolean handleScrollEvent(ScrollEvent event) {
		// A positive dx moves back one page and any other dx moves forward, within the stack's
		// bounds. The home window never moves onto or off page 0: active 1 with dx 5 targets 0,
		// which is blocked at home and allowed elsewhere. Always returns false, so the event
		// continues to other handlers.
		if (this.htmlPages_ != null && this.htmlPages_.size() > 1
				&& this.activePageIndex_ >= 0) {
			int page1 = this.activePageIndex_;
			int i;
			if (event.dx_ > 0) {
				i = this.activePageIndex_ - 1;
			} else {
				i = this.activePageIndex_ + 1;
			}
			if (i >= 0 && i < htmlPages_.size()) {
				if (!this.isHome_ || (page1 != 0 && i != 0))
					this.activePageIndex_ = i;
			}
		}
		return false;
	}

	/**
	 * @return the firstPage_
	 */
	public HtmlPage getFirstPage() {
		// Returns null when there are no pages.
		if (this.htmlPages_ != null && this.htmlPages_.size() != 0)
			return this.htmlPages_.get(0);
		return null;
	}

	/**
	 * Dims the page under a popup with gray 64,64,64 at alpha 255 times opacity_: an opacity of
	 * 0.4 gives alpha 102, and 0 draws nothing.
	 */
	private void drawPopPageBG(DrawEvent event, HtmlPage activePage,
			Context context, int actPageIndex) {
		if (activePage.isPopPageNeedBg_ && activePage.opacity_ != 0) {
			int a = (int) (255 * activePage.opacity_);
			int color = Color.argb(a, 64, 64, 64);
			event.graphic_.getCanvas().drawColor(color);
		}
	}

	/**
	 * 处理页面绘制事件
	 * 
	 * @param event
	 *            事件对象
	 * @param context
	 * @return 0: 已处理事件 -1: 没有处理事件
	 */
	public int handleDrawEvent(DrawEvent event, Context context) {
		int ret = -1;
		// The condition comes down to an active index within the stack; otherwise -1 is returned
		// and nothing is painted.
		if ((this.activePageIndex_ >= 0 || this.htmlPages_.size() <= 0)
				&& this.activePageIndex_ >= 0
				&& this.activePageIndex_ < htmlPages_.size()) {

			HtmlPage activePage = htmlPages_.get(activePageIndex_);
			// A page named by the event is painted instead of the active one, but only the active
			// page is marked isPageactive.
			if (event.page_ != null) {
				activePage = event.page_;
			}
			if (activePage == null) {
				return 0;
			}
			EventObj.DrawViewEvent drawEvent = new EventObj.DrawViewEvent();
			drawEvent.isPageSwitch = event.switchPageManner.isPageSwitch;
			drawEvent.canvasLayer = event.canvasLayer;
			drawEvent.isSignature = event.switchPageManner.isSignature;
			drawEvent.isHtmlGroupMove = false;
			drawEvent.isMove = event.isMove;
			drawEvent.initType = event.initType;
			drawEvent.isHtmlGroup = event.isHtmlGroup;

			if (getActivePage() == activePage) {
				activePage.isPageactive = true;
			}
			if (activePage.isPopPage_) {
				if (activePage != null) {
					activePage
							.paint(event.graphic_,
									new Rect_(event.clipX, event.clipY_,
											event.clipWidth_, event.clipHeight_),
									context, drawEvent);
				}
			} else {
				activePage
						.paint(event.graphic_,
								new Rect_(event.clipX, event.clipY_,
										event.clipWidth_, event.clipHeight_),
								context, drawEvent);

				// A backdrop page gets the gray veil after its own paint, except on canvas layer
				// 1.
				if (activePage.isTopbgPage
						&& event.canvasLayer != 1) {
					drawPopPageBG(event, activePage, context, activePageIndex_);
				}
			}

			// On the first paint after a direct switch, the pending destroyPage is disposed one
			// second later on the screen view's thread. isFirstDraw is reset so this happens only
			// once per switch.
			if (activePage.initActivityClass == null && activePage.isFirstDraw) {
				activePage.getScreenView().postDelayed(new Runnable() {
					public void run() {
						if (destroyPage != null) {
							destroyPage.setPageActive(false);
							destroyPage.dispose();
							GaeaMain.getInstance().removeHtmlPageScreenView(
									destroyPage);
							destroyPage = null;
						}
					}
				}, 1000);
				activePage.isFirstDraw = false;
			}

			ret = 0;
		}
		return ret;
	}

	/**
	 * 删除指定的页面
	 * 
	 * @param htmlPage
	 *            源页面指针
	 */
	public void removePage(HtmlPage htmlPage) {
		// The active index is decremented wherever the page was. With [A, B, C] and active 2,
		// removing A leaves C active at index 1, and removing C leaves B active.
		if (htmlPages_.size() > 0) {
			int index = htmlPages_.indexOf(htmlPage);
			if (index >= 0) {
				htmlPages_.remove(htmlPage);
				activePageIndex_--;
			}
		}

	}

	public ArrayList<HtmlPage> getHtmlPages() {
		return htmlPages_;
	}

	// 获取当前应用版本号
	public String version_;
	// 是否是新应用
	public boolean isNewApp;

	// config.xml中获取应用相关信息
	public void getAppInfo(Context context) {
		// Reads the app's config.xml. A theme id cached in preferences under "apptheme_themeid_"
		// plus the app id wins over the config's theme. When the config info cannot be read, every
		// field keeps its value.
		if (appId_ != null && appId_.length() > 0) {
			String configXmlFilePath = Utils.getAppIdFilePath(appId_,
					"config.xml");// 文件路径
			AppDataInfo info = Utils.getAppDataInfo(configXmlFilePath, context);
			String themeid = ActivityUtil.getPreference(
					GaeaMain.getContext(), "apptheme_themeid_" + appId_,
					null);
			if (info != null) {
				version_ = info.version_;
				date_ = info.date_;
				defaultSrc_ = info.defaultSrc_;
				isNewApp = info.isNewApp;
				this.isLand_ = info.isLand_;
				// 有缓存的皮肤则使用缓存的皮肤，否则使用config中配置的皮肤
				if (themeid != null) {
					themeID = themeid;
				} else {
					themeID = info.themeID;
				}
				this.unitType = info.defaultunit;
				this.landOrientation_ = info.landOrientation_;
			}
		}
	}

	/**
	 * 定时器响应
	 */
	public void onTimer(int timerID) {
	}

	/** 当前激活页面索引 */
	public int activePageIndex_;
	/** 停止页面的索引 */
	public int stopPageIndex;
	/** 默认页源地址 */
	public String defaultSrc_;
	/** 页面数组,存放多个页面的集合 */
	public ArrayList<HtmlPage> htmlPages_;

	/**
	 * 处理抬笔事件
	 * 
	 * @param event
	 *            事件对象
	 * @return true: 已处理事件 false: 没有处理事件
	 */
	public boolean handlePenUpEvent(PenUpEvent event, Context context) {
		// The hit rectangle is the page rectangle below the keyboard offset: y 100, height 500 and
		// inputScrollPos_ 120 give y 220 and height 380.
		boolean ret = false;
		if (this.activePageIndex_ >= 0) {
			HtmlPage page = htmlPages_.get(this.activePageIndex_);
			// 截取键盘之上的区域
			Rect_ rec = new Rect_(page.pageRect_);
			rec.y_ += page.inputScrollPos_;
			rec.height_ -= page.inputScrollPos_;
			// A release outside a popup that began outside it, with no body drag, not a dialog,
			// not pageType_ 30 and not after a long press, posts a close and returns true;
			// penDown_ and isLongPress are left unchanged on that path.
			if (page != null && page.isPopPage_) {
				if (!rec.contains(event.x_, event.y_)
						&& !page.isBodyPenMove()
						&& page.isPopDialog_ == false
						&& page.penDown_ == false // 单击时是否是在窗口内按下的
						&& page.pageType_ != 30 // 审批类应用
						&& isLongPress == false) { // 长按不需要关闭窗口
					// 当前页面是popwindow，单击点击位置不在pop页面内
					ClosePageEvent closeEvent = new ClosePageEvent();
					EventManager.getInstance().postEvent(
							Module.MODULE_WINMANAGER, closeEvent, context);
					return true;
				}
			}
			// Both flags reset on every other release, so the next gesture starts clean.
			isLongPress = false;
			page.penDown_ = false;
			ret = page.handlePenUpEvent(event);
		}
		return ret;
	}

	/**
	 * 处理笔移动事件
	 * 
	 * @param event
	 *            事件对象
	 * @return true: 已处理事件 false: 没有处理事件
	 */
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		boolean ret = false;
		if (this.activePageIndex_ < 0) {
			ret = false;
		} else {
			// 转发给当前的窗口处理
			HtmlPage page = this.htmlPages_.get(this.activePageIndex_);
			// Returns false with no active page; otherwise the active page's answer.
			ret = page.handlePenMoveEvent(event);
		}

		return ret;
	}

	/**
	 * 处理处理拖动滚动事件
	 * 
	 * @param event
	 *            事件对象
	 * @return true: 已处理事件 false: 没有处理事件
	 */
	public boolean handleScroll_XEvent(ScrollEvent_X event) {
		boolean ret;
		if (this.activePageIndex_ < 0) {
			ret = false;
		} else {
			// 转发给当前的窗口处理
			HtmlPage page = this.htmlPages_.get(this.activePageIndex_);
			// Same forwarding, for horizontal drag scrolling.
			ret = page.handleScroll_XEvent(event);
		}
		return ret;
	}

	/**
	 * Set by handleHoldDownEvent and cleared by pen down and pen up, so a long press over a popup
	 * does not close it on release.
	 */
	boolean isLongPress = false;

	/**
	 * 处理按笔事件
	 * 
	 * @param event
	 *            事件对象
	 * @return true: 已处理事件 false: 没有处理事件
	 */
	public boolean handlePenDownEvent(PenDownEvent event) {

		boolean ret = false;
		// Every new press clears the long-press mark left by the previous gesture.
		isLongPress = false;

		if (this.activePageIndex_ >= 0) {
			HtmlPage page = this.htmlPages_.get(this.activePageIndex_);
			// 截取键盘之上的区域
			Rect_ rec = new Rect_(page.pageRect_);
			rec.y_ += page.inputScrollPos_;
			rec.height_ -= page.inputScrollPos_;
			// penDown_ records a press inside the popup, so a drag that ends outside it does not
			// close it.
			if (page.isPopPage_ && rec.contains(event.x_, event.y_)) {
				// 当前页面是popwindow, 按下位置在pop页面内
				page.penDown_ = true;
			}
			if (page != null && page.isPopPage_) {
				// A press outside a popup is consumed without reaching the page; the matching
				// release then decides whether to close it.
				if (!rec.contains(event.x_, event.y_) && !page.isBodyPenMove()
						&& page.isPopDialog_ == false
						&& page.pageType_ != 30
						&& page.penDown_ == false) {
					// 当前页面是popwindow，单击点击位置不在pop页面内
					ret = true;
					return ret;
				}
			}
			ret = page.handlePenDownEvent(event);
		}
		return ret;
	}

	/**
	 * 处理按键按下事件
	 * 
	 * @param event
	 *            事件对象
	 * @return true: 已处理事件 false: 没有处理事件
	 */
	public boolean handleKeyDownEvent(KeyDownEvent event, Context context) {
		boolean ret = false;
		if (this.activePageIndex_ < 0) {
			ret = false;
		} else {
			// 转发给当前的窗口处理
			HtmlPage page = this.htmlPages_.get(this.activePageIndex_);
			// Returns false with no active page; otherwise the active page's answer.
			ret = page.handleKeyDownEvent(event, context);
		}

		return ret;
	}

	/**
	 * 处理按键抬起事件
	 * 
	 * @param event
	 *            事件对象
	 * @return true: 已处理事件 false: 没有处理事件
	 */
	public boolean handleKeyUpEvent(KeyUpEvent event, Context context) {
		boolean ret = false;
		if (this.activePageIndex_ < 0) {
			ret = false;
		} else {
			// 转发给当前的窗口处理
			HtmlPage page = this.htmlPages_.get(this.activePageIndex_);
			// Same forwarding, for key release.
			ret = page.handleKeyUpEvent(event, context);
		}
		return ret;
	}

	/**
	 * 处理长按事件
	 * 
	 * @param ev
	 *            事件对象
	 * @return true：已处理事件
	 */
	public boolean handleHoldDownEvent(EventObj ev) {
		// Returns true when there is no active page. A long press the page handles sets
		// isLongPress for the following release.
		boolean ret = true;
		if (this.activePageIndex_ >= 0) {
			HtmlPage page = htmlPages_.get(this.activePageIndex_);
			ret = page.handleHoldDownEvent(ev);
			if (ret) {
				isLongPress = true;

			}
		}
		return ret;
	}

	public void setActivePageIndex(int activePageIndex) {
		this.activePageIndex_ = activePageIndex;
	}

	/**
	 * 处理刷新事件,当前页面为弹出页面时先将其移除
	 * 
	 * @param event
	 *            事件对象
	 * @return true: 已处理事件 false: 没有处理事件
	 */
	public boolean handleRefreshEvent(RefreshEvent event) {
		// A popup on top is taken out of the stack, but not disposed, before the refresh. The
		// refresh then goes to the page below, and false is returned when no page remains.
		boolean bResetEvent = false;
		if (this.activePageIndex_ >= 0) {
			HtmlPage page = this.htmlPages_.get(this.activePageIndex_);
			if (page != null) {
				if (page.isPopPage_) {
					this.htmlPages_.remove(page);
					this.activePageIndex_--;
					if (this.activePageIndex_ < 0)
						return false;

				}
				page = this.htmlPages_.get(this.activePageIndex_);
				bResetEvent = page.handleRefreshEvent(event);
			}
		}
		return bResetEvent;
	}

	/**
	 * @return the isNewApp
	 */
	public boolean isNewApp() {
		return isNewApp;
	}

	/**
	 * Stops only the visible page; the pages under it are already stopped.
	 */
	public void onStop() {
		HtmlPage activePage = this.getActivePage();
		if (activePage != null) {
			activePage.onStop(false, false);
		}
	}

	/**
	 * 销毁所有资源
	 * 
	 * @param isSpecialApp
	 *            是否是特殊应用
	 * @param isReloadApp
	 *            是否被重新加载的应用
	 */
	public void dispose(boolean isSpecialApp, boolean isReloadApp) {
		// The cookie sync manager is created first so CookieManager can be used, and all cookies
		// are removed only at the very end. In between, the audio player, cached bitmaps, pages,
		// database, timer, intent value and snapshot bitmaps are released.
		CookieSyncManager
				.createInstance(GaeaMain.getContext());
		final CookieManager cookieManager = CookieManager.getInstance();
		// 清除缓存

		Utils.clearWebviewCache();
		// 在应用关闭前销毁播放链接数据对象
		if (JSAudioPlayerValue.audioplayerholder != null) {
			// The player is stopped and released only while running or paused; in any state the
			// static reference is cleared.
			if (JSAudioPlayerValue.audioplayerholder.getStatus() == JSAudioPlayerHolder.MEDIA_RUNNING
					|| JSAudioPlayerValue.audioplayerholder.getStatus() == JSAudioPlayerHolder.MEDIA_PAUSED) {
				JSAudioPlayerValue.audioplayerholder.stop();
				JSAudioPlayerValue.audioplayerholder.release();
			}
			JSAudioPlayerValue.audioplayerholder = null;
		}
		// 关闭应用从掌上工作中打开的应用列表删除
		if (ExmobiUtil.workSpackOpenAppList != null
				&& ExmobiUtil.workSpackOpenAppList.contains(appId_)) {
			ExmobiUtil.workSpackOpenAppList.remove(appId_);
		}

		// 清除本地缓存图片
		if (imageCacheList_ != null && !imageCacheList_.isEmpty()) {
			Iterator<Map.Entry<String, Bitmap>> iter = imageCacheList_.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Bitmap> entry = iter.next();
				Bitmap valBitmap = entry.getValue();
				if (valBitmap != null && !valBitmap.isRecycled()) {
					valBitmap.recycle();
				}
			}
			imageCacheList_.clear();
			imageCacheList_ = null;
		}
		// These stay 0 unless the top page captures its animations below, and a 0 keeps the
		// activity's exit transition from being overridden.
		int openAnim = 0;
		int closeAnim = 0;
		// 销毁所有子页面
		int count = htmlPages_.size();
		if (htmlPages_ != null) {
			// Pages are torn down from the top. Disposal is skipped for pages already disposed,
			// though onDestroy still runs for every page.
			for (int i = count - 1; i >= 0; i--) {
				HtmlPage destoryPage = htmlPages_.get(i);
				if (!destoryPage.isDispose) {
					destoryPage.onStop(false, false);
					destoryPage.dispose();
				}
				// A top page with an activity class, closed outside a reload or special app, keeps
				// its screen view and records its open and close animation ids for the exit
				// transition; every other page loses its view.
				if (i == count - 1 && !isReloadApp && !isSpecialApp
						&& destoryPage.initActivityClass != null) {
					// 销毁后退出应用代码段
					if (destoryPage.openAnimation != 11) {
						initClosePageAnim(destoryPage);

						openAnim = destoryPage.openAnim;
						closeAnim = destoryPage.closeAnim;
					}
				} else {
					GaeaMain.getInstance().removeHtmlPageScreenView(destoryPage);
				}
				destoryPage.onDestroy();

				if (!Utils.isExecOnStartOrStop(destoryPage)) {
					GaeaMain.getInstance().hidTopView(destoryPage);
				}
				htmlPages_.remove(i);
			}
		}

		// 关闭数据库
		if (appId_ != null && appId_.length() > 0
				&& !appId_.equalsIgnoreCase(Global.homeappid_)) {
			DataBaseManager dataMan = DataBaseManager.createInstance(GaeaMain
					.getContext());
			dataMan.closeAppDataBase(appId_);
		}
		if (timer_ != null) {
			timer_.cancel();
			timer_ = null;
		}
		if (Global.getGlobal().intentValue != null
				&& Global.getGlobal().intentValue.size() > 0) {
			if (Global.getGlobal().intentValue.containsKey(appId_))
				Global.getGlobal().intentValue.remove(appId_);
		}

		appDateBase_ = null;
		this.theme = null;
		this.isShowAppUdataAlert = true;
		// 非保留指定应用需要关闭该窗口
		WinManagerModule winModule = (WinManagerModule) EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
		Activity activity = GaeaMain.getGaeaAndroidActivity();
		// Only the last open window, outside a special app, removes the host activity. The exit
		// transition is overridden only while the activity is finishing and both ids are non-zero.
		if (!isSpecialApp && winModule != null
				&& winModule.getWindows().size() == 1 && activity != null) {
			if (activity.isFinishing()) {
				if (openAnim != 0 && closeAnim != 0) {
					activity.overridePendingTransition(openAnim, closeAnim);
				}
			}
			GaeaMain.removeActivity(activity);
		}
		if (htmlCatchBitmap != null && !htmlCatchBitmap.isRecycled()) {
			htmlCatchBitmap.recycle();
			htmlCatchBitmap = null;
		}
		if (nativeCacheBitmap != null && !nativeCacheBitmap.isRecycled()) {
			nativeCacheBitmap.recycle();
			nativeCacheBitmap = null;
		}
		cookieManager.removeAllCookie();

	}

	/**
	 * 处理Gallery类的控件滚动到头的事件
	 */
	public boolean handleSideScreenScrollEvent(EventObj ev) {
		// Returns false with no active page; otherwise the active page's answer.
		boolean ret = true;
		if (this.activePageIndex_ < 0) {
			ret = false;
		} else {
			// 转发给当前的窗口处理
			HtmlPage page = htmlPages_.get(this.activePageIndex_);
			ret = page.handleSideScreenScrollEvent(ev);
		}
		return ret;
	}

	/**
	 * 处理Gallery类的控件滚动事件
	 */
	public boolean handleScreenScrollEvent(EventObj ev) {
		// Same forwarding, for scrolling within such a control.
		boolean ret = true;
		if (this.activePageIndex_ < 0) {
			ret = false;
		} else {
			// 转发给当前的窗口处理
			HtmlPage page = htmlPages_.get(this.activePageIndex_);
			ret = page.handleScreenScrollEvent(ev);
		}
		return ret;
	}

	/**
	 * 处理多点触摸事件
	 * 
	 * @param ev
	 *            事件对象
	 */
	public boolean handleMultiTouchEvent(MultiTouchEvent ev) {
		// Same forwarding, for multi-touch input.
		boolean ret = true;
		if (this.activePageIndex_ < 0) {
			ret = false;
		} else {
			// 转发给当前的窗口处理
			HtmlPage page = htmlPages_.get(this.activePageIndex_);
			ret = page.handleMultiTouchEvent(ev);
		}
		return ret;
	}

	/**
	 * Does nothing when there is no active page.
	 */
	public void clearViewPenClickStatus() {
		if (this.activePageIndex_ >= 0) {
			HtmlPage page = htmlPages_.get(this.activePageIndex_);
			page.clearViewPenClickStatus();
		}
	}

	/**
	 * Starts true and is reset by dispose, so the update prompt appears at most once per window's
	 * lifetime.
	 */
	public boolean isShowAppUdataAlert;

	/*
	 * 应用更新的提示框
	 */
	public void setAppUpdataAlert(Context context, String appVersion) {
		// The prompt runs an update script built from the app id and version. For app "demo" and
		// version "2.0" the script is "script:srvmng.update?id=demo.@%#*2.0". Cancelling exits the
		// app, or the whole client when a specified app or a home app is configured, each with its
		// own message.
		if (this.isShowAppUdataAlert == true) {
			this.isShowAppUdataAlert = false;
			StringBuffer s = new StringBuffer();
			s.append("script:srvmng.update?id=");
			s.append(this.appId_);
			s.append(".@%#*");
			s.append(appVersion);
			String script = s.toString();
			String msg = Utils
					.getString(R.string.exmobi_res_msg_appupdate_exitapp_message);
			String cancelScript = "script:exitapp";
			if (Global.getGlobal().specifiedAppid_ != null
					&& Global.getGlobal().specifiedAppid_.length() > 0
					|| Global.homeappid_ != null
					&& Global.homeappid_.trim().length() > 0) {
				msg = Utils
						.getString(R.string.exmobi_res_msg_appupdate_exitclient_message);
				cancelScript = "script:exit_";
			}
			AlertShowEvent show = new AlertShowEvent(
					UIbase.AlertType.ALERT_ASK, Utils
							.getString(R.string.exmobi_res_msg_ask), msg,
					script, "", null);
			show.cancelScript_ = cancelScript;
			WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
					.getInstance().getModule(Module.MODULE_WINMANAGER);
			pWinManagerModule.showAlert(show.itype_, show.title_, show.msg_,
					show.nextaction_, null, show.cancelScript_, context, false,
					appId_);
		}
	}

	// 关闭当前window的所有页面，然后打开欢迎页
	public void closeSpecialApp(Context context) {
		// Every page is torn down from the top, the app's database is closed, and then the welcome
		// page read from the fixed path is opened in a new window under the welcome identifier,
		// which isCanAnimation excludes from animation.
		if (htmlPages_ != null) {
			for (int i = htmlPages_.size() - 1; i >= 0; i--) {
				HtmlPage destoryPage = htmlPages_.get(i);
				destoryPage.onStop(false, false);
				destoryPage.onDestroy();
				destoryPage.dispose();
				GaeaMain.getInstance().removeHtmlPageScreenView(destoryPage);
				htmlPages_.remove(destoryPage);

				if (!Utils.isExecOnStartOrStop(destoryPage)) {
					GaeaMain.getInstance().hidTopView(destoryPage);
				}
			}
		}
		// 关闭数据库
		if (appId_ != null && appId_.length() > 0) {
			DataBaseManager dataMan = DataBaseManager.createInstance(GaeaMain
					.getContext());
			dataMan.closeAppDataBase(appId_);
		}
		String smspath = "/data/sys/welcome-page";
		String content = FileUtils.readFile(smspath, context);
		OpenPageEvent open = new OpenPageEvent();
		open.appId_ = "openwelcompage@welmerex";
		open.xhtml_ = content;
		open.target_ = 1;
		open.isNewWindow_ = true;
		EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, open,
				context);
	}

	/**
	 * New apps start from the global theme and older ones from the older global theme. Either way
	 * the app's own theme is loaded over it by app id, themeID and screen DPI.
	 */
	private void loadTheme() {
		if (isNewApp) {
			this.theme = SkinManager.getInstance().getGlobalThemeInfo();
		} else {
			this.theme = SkinManager.getInstance().getOldGloablThemeInfo();
		}

		SkinManager.getInstance().loadAppTheme(this.appId_, this.themeID,
				this.theme, Global.getGlobal().getDPI());
	}

	/**
	 * Reads openanimation and closeanimation from attribute 238's ';'-separated key:value list,
	 * with keys matched ignoring case. For "openanimation:fadein;closeanimation:zoom" both values
	 * are converted by Utils. A key that appears twice keeps its last value, and a missing key
	 * leaves the page's value unchanged because -1 marks it unset.
	 */
	private void parsePageSwitch(Element pRootElem, HtmlPage page) {
		int openAnimation = -1;
		int closeAnimation = -1;
		String str = pRootElem.getAttributes().getAttribute_Str(
				238, "");
		String[] strStyle = str.split(";");
		String key = "";
		String value = "";
		for (int i = 0; i < strStyle.length; i++) {
			String strColor = strStyle[i];
			String[] attr = strColor.split(":");
			if (attr.length == 2) {
				key = attr[0];
				value = attr[1];
				key = key.trim();
				value = value.trim();
				if (key.equalsIgnoreCase("openanimation")) {
					openAnimation = Utils.getOpenAnimation(value);
				} else if (key.equalsIgnoreCase("closeanimation")) {
					closeAnimation = Utils.getCloseAnimation(value);
				}
			}
		}

		if (openAnimation != -1) {
			page.openAnimation = openAnimation;
		}

		if (closeAnimation != -1) {
			page.closeAnimation = closeAnimation;
		}
	}

	/**
	 * 内存管理：html界面保存上次的快照
	 */
	public Bitmap htmlCatchBitmap = null;
	public Canvas htmlCanvas = null;

	/**
	 * The snapshot is made lazily at the size given on the first call; later calls ignore rect. If
	 * memory runs out, a quarter-size RGB_565 bitmap is tried instead: 1080x1920 becomes 270x480,
	 * one thirty-second of the memory. If that also fails, the error is logged and null is
	 * returned.
	 */
	public Bitmap getHtmlCatchBitmap(Rect_ rect) {
		try {
			if (htmlCatchBitmap == null) {
				htmlCatchBitmap = Bitmap.createBitmap(rect.width_,
						rect.height_, Bitmap.Config.ARGB_8888);
				htmlCanvas = new Canvas(htmlCatchBitmap);
			}
		} catch (OutOfMemoryError e) {
			try {
				htmlCatchBitmap = Bitmap.createBitmap(rect.width_ / 4,
						rect.height_ / 4, Bitmap.Config.RGB_565);
				htmlCanvas = new Canvas(htmlCatchBitmap);
			} catch (OutOfMemoryError e2) {
				Log.e(e2.getMessage());
			}
		}
		return htmlCatchBitmap;
	}

	/**
	 * Ignores rect and returns the canvas drawing into the snapshot, or null before
	 * getHtmlCatchBitmap has made one.
	 */
	public Canvas getHtmlCanvas(Rect_ rect) {
		return htmlCanvas;
	}

	/*
	 * 内存管理：native 本地快照
	 */
	public Bitmap nativeCacheBitmap = null;
	public Canvas nativeCanvas = null;

	/**
	 * Same lazy full-size bitmap with a quarter-size RGB_565 fallback as the html snapshot, kept
	 * separately for native content.
	 */
	public Bitmap getNativeCacheBitmap(Rect_ rect) {
		try {
			if (nativeCacheBitmap == null) {
				nativeCacheBitmap = Bitmap.createBitmap(rect.width_,
						rect.height_, Bitmap.Config.ARGB_8888);
				nativeCanvas = new Canvas(nativeCacheBitmap);
			}
		} catch (OutOfMemoryError e) {
			try {
				nativeCacheBitmap = Bitmap.createBitmap(rect.width_ / 4,
						rect.height_ / 4, Bitmap.Config.RGB_565);
				nativeCanvas = new Canvas(nativeCacheBitmap);
			} catch (OutOfMemoryError e2) {
				Log.e(e2.getMessage());
			}
		}
		return nativeCacheBitmap;
	}

	/**
	 * Ignores rect, as getHtmlCanvas does.
	 */
	public Canvas getNativeCanvas(Rect_ rect) {
		return nativeCanvas;
	}

	public ArrayList<OnConfigChangeModeHandler> onconfigList = new ArrayList<OnConfigChangeModeHandler>();

}
