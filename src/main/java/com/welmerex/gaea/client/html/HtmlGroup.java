/*
 * Shows one of up to three child pages, named main, left and right, all built from the child
 * elements of a single root document, the way a sliding side menu works. status_ records which
 * child is shown, and nearly every handler switches on it and forwards to that child. While a side
 * page is shown, input events whose mPage belongs to the main page are swallowed. Child content is
 * read from a local file at once, or fetched by a request to the data manager module whose
 * response comes back through handleEvent; both routes end in loadClildXhtml. Horizontal drags set
 * scroll flags that handlePenUpEvent turns into a posted slide.
 */
package com.welmerex.gaea.client.html;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.KeyDownEvent;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.RefreshEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.SideScreenScrollEvent;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.BaiduMapView;
import com.welmerex.gaea.client.html.view.GaodeMapView;
import com.welmerex.gaea.client.html.view.ScreenView;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class HtmlGroup extends HtmlPage {
	/**
	 * Values 0 to 2 are what status_ holds, naming the child on screen. Values 3 and 4 are passed
	 * as pageStatus to showMainPage, which compares its argument against MOVELEFT.
	 */
	public class GROUPPAGESTATUS {
		public static final int GROUPPAGESTATUS_SHOWMAINPAGE = 0;
		public static final int GROUPPAGESTATUS_SHOWLEFTPAGE = 1;
		public static final int GROUPPAGESTATUS_SHOWRIGHTPAGE = 2;
		public static final int GROUPPAGESTATUS_MOVERIGHT = 3;
		public static final int GROUPPAGESTATUS_MOVELEFT = 4;
	}

	/**
	 * Chosen by name from an attribute of the root element through valueOf. With pop, moveLeftPage
	 * and moveRightPage redraw the main page with isTopbgPage set before showing the side page.
	 * With push they leave it alone.
	 */
	public enum PageMoveStyle {
		push(0), pop(1);
		public final int mtype;

		PageMoveStyle(int t) {
			this.mtype = t;
		}
	}

	/**
	 * Copied into each child page when that child is created, so it must be set before loadXhtml
	 * runs to reach the children.
	 */
	public int statusbarColorHtmlGroup = -2;

	public Rect_ pageRc = new Rect_();
	public boolean isGroupMove = false;

	/**
	 * Set by handlePenMoveEvent once a mostly horizontal drag passes 30 dip, read by
	 * handlePenUpEvent to pick a slide, and reset at the end of every pen up.
	 */
	boolean scroll_x_toleft = false;
	boolean scroll_x_toright = false;
	/**
	 * The foreground state seen on the timer's previous tick, with true meaning the app is not on
	 * top. A change from one tick to the next triggers onActivate or onInactivate.
	 */
	boolean applicationBackground = false;
	/**
	 * Replaced by startTimer and cancelled by stopTimer. A new Timer is built each time because a
	 * cancelled java.util.Timer cannot be scheduled again.
	 */
	Timer patternTimer;
	TimerTask patternTask;

	/**
	 * The last pageStatus given to showMainPage.
	 */
	int mStatus;

	/**
	 * Builds an empty group showing the main page. Children are created later by loadXhtml and the
	 * refresh methods, which copy this group's app id, page id, location and other settings into
	 * each one.
	 */
	public HtmlGroup(Context context, String appid, String pageid,
			String pageLocation, String mainPageXhtml) {
		super();
		status_ = GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE;

		this.pageType_ = 31;// 在这里设置Group类型
		this.screenWidth_ = -1;
		this.screenHeight_ = -1;
		context_ = context;
		isLeftPageLoadingUrl_ = false;
		isNeedShowLeftPage_ = false;

		isRightPageLoadingUrl_ = false;
		isNeedShowRightPage_ = false;
		mainPageXhtml_ = mainPageXhtml;

		// With no app id given, the id of the active window is used. If there is no active window,
		// appid_ stays null and the test below falls back to the argument.
		if (appid == null || appid.length() == 0) {
			WinManagerModule wmg = (WinManagerModule) EventManager.getInstance()
					.getModule(MODULE_WINMANAGER);

			Window win = wmg.getActiveWindow();
			if (win != null) {
				appid_ = win.appId_;
			}
		}
		if (appid_ == null) {
			appid_ = appid;
		}

		Calendar time = Calendar.getInstance();
		int hour = time.get(Calendar.HOUR_OF_DAY);
		int minute = time.get(Calendar.MINUTE);
		int second = time.get(Calendar.SECOND);

		// The hour, minute and second are appended with no separators. For example, app id "app1"
		// at 09:05:07 gives "app1957". Network requests carry this value as
		// htmlPageUniqueIdentifier_.
		uniqueIdentifier_ = appid_ + hour + minute + second;

		pageid_ = pageid;
		pageLocation_ = pageLocation;
		target_ = 1;
		inputFileView_ = null;
		// Empty strings rather than null, because refreshPageByUrl and setHtmlPageAttribute call
		// length() on these fields.
		charset_ = "";
		pushidentifier_ = "";
		channelid_ = "";
		hrefFilename_ = "";

		HtmlPage.increasePageUID();
	}

	/**
	 * Stores the screen size that later bounds every child's layout and keeps doc as document_,
	 * which loadClildXhtml needs and without which it does nothing. It then walks the root's child
	 * elements by name. Main is loaded from the network or from a file. Left and right go to
	 * refreshLeftPage and refreshRightPage with isLoad true, so no group redraw is triggered yet.
	 * Other element names are skipped. Returns false only when the document has no root element.
	 */
	public boolean loadXhtml(HtmlDocument doc, boolean isUnLoadJs,
			Context context, int width, int height) {
		screenWidth_ = width;
		screenHeight_ = height;
		boolean ret = false;
		Element rootEl = doc.getRootElement();
		if (rootEl == null) {
			ret = false;
		} else {
			document_ = doc;
			AttributeSet rootset = rootEl.getAttributes();
			if (rootset != null) {
				// Defaults to "push". A name that matches no constant makes valueOf throw; the
				// exception is logged and moveType keeps its earlier value.
				String type = rootset.getAttribute_Str(663, "push");
				try {
					moveType = PageMoveStyle.valueOf(type);
				} catch (Exception ex) {
					Log.e(ex.getMessage());
				}
			}
			for (int i = 0; i < rootEl.getElementCount(); i++) {
				Element el = rootEl.getElement(i);
				String src = el.getAttributes().getAttribute_Str(
						253, "");

				String name = el.getName();
				if (name.equalsIgnoreCase("main")) {
					boolean isNetUrl = false;
					// Utils.isLocalUlr decides which branch runs. Both branches create the main
					// page the same way when it is missing, so that loadClildXhtml finds it with
					// the group's settings copied in.
					if (!Utils.isLocalUlr(src)) {
						isNetUrl = true;
					}
					if (isNetUrl) {
						if (mainPage_ == null) {
							mainPage_ = new HtmlPage(appid_, pageid_,
									pageLocation_);
							mainPage_.statusbarColorHtmlGroup = statusbarColorHtmlGroup;
							mainPage_.groupName = "main";
							if (this.pageParameters_ != null) {
								mainPage_.pageParameters_ = this.pageParameters_;
							}
							mainPage_.hrefFilename_ = hrefFilename_;
							if (this.clickModule_ != null) {
								mainPage_.clickModule_ = this.clickModule_;
							}
							if (inputFileView_ != null) {
								mainPage_.inputFileView_ = inputFileView_;
							}
							if (reportView_ != null) {
								mainPage_.reportView_ = reportView_;
							}
      mainPage_.pWindow_ = pWindow_;
						}
						// XHTML handed to the constructor takes precedence over fetching src.
						// Status 5 tells loadClildXhtml to skip onLoad and onStart; the group's
						// own onLoad calls onLoad(true) on each child later.
						if (mainPageXhtml_ != null && mainPageXhtml_.length() > 0) {
							loadClildXhtml(name, mainPageXhtml_, 5);
						} else {
							refreshMainPage(src, 5);
						}
					} else {
						// A local src is first resolved to a readable path using the app id,
						// location and push identifier, then read synchronously and loaded
						// straight away.
						src = Utils.getUrlPath(appid_, src, pageLocation_,
								pushidentifier_, pWindow_);
						if (mainPage_ == null) {
							mainPage_ = new HtmlPage(appid_, pageid_,
									pageLocation_);
							mainPage_.statusbarColorHtmlGroup = statusbarColorHtmlGroup;
							mainPage_.groupName = "main";
							if (this.pageParameters_ != null) {
								mainPage_.pageParameters_ = this.pageParameters_;
							}
							mainPage_.hrefFilename_ = hrefFilename_;
							if (this.clickModule_ != null) {
								mainPage_.clickModule_ = this.clickModule_;
							}
							if (inputFileView_ != null) {
								mainPage_.inputFileView_ = inputFileView_;
							}
							if (reportView_ != null) {
								mainPage_.reportView_ = reportView_;
							}
      mainPage_.pWindow_ = pWindow_;
						}
						String xhtml = FileUtils.readFile(src,
								GaeaMain.getContext());
						loadClildXhtml(name, xhtml, 5);
					}
				} else if (name.equalsIgnoreCase("left")) {
					// Each side page is created on demand by its refresh method. A network source
					// only sends a request here, and the content arrives later through
					// handleEvent.
					refreshLeftPage(src, true, 5);
				} else if (name.equalsIgnoreCase("right")) {
					refreshRightPage(src, true, 5);
				}
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Tears down the existing child before it is reloaded. A child that is currently shown gets
	 * onStop before onDestroy, while a hidden one is only destroyed. Names are matched
	 * case-sensitively here, while loadClildXhtml matches them ignoring case.
	 */
	private void processPageStatus(String name) {
		if (name.equals("main")) {
			if (mainPage_ != null) {
				if (status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE) {
					mainPage_.onStop(false,false);
					mainPage_.onDestroy();
				} else {
					mainPage_.onDestroy();
				}
			}
		} else if (name.equals("left")) {
			if (leftPage_ != null) {
				if (status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE) {
					leftPage_.onStop(false,false);
					leftPage_.onDestroy();
				} else {
					leftPage_.onDestroy();
				}
			}
		} else if (name.equals("right")) {
			if (rightPage_ != null) {
				if (status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE) {
					rightPage_.onStop(false,false);
					rightPage_.onDestroy();
				} else {
					rightPage_.onDestroy();
				}
			}
		}
	}

	/**
	 * Loads xhtml into the child named by name after include directives are expanded. Every child
	 * element of the root is visited: each child page is created if missing and given its width
	 * attribute, but only the one whose element name matches name is parsed and laid out.
	 * pageStatus 5 skips onLoad and onStart, while other values (6 from the refresh methods, 7
	 * from network responses) run onLoad, plus onStart when that child is the shown one. Nothing
	 * happens while document_ is null or has no root.
	 */
	public void loadClildXhtml(String name, String xhtml, int pageStatus) {
		if (document_ != null) {
			xhtml = Utils.processIncludeXml(xhtml, GaeaMain.getContext(),
					appid_);
			Element rootEl = document_.getRootElement();
			if (rootEl == null) {

			} else {
				// Runs once before the loop, so only the target child is stopped and destroyed
				// even though the loop touches all of them.
				processPageStatus(name);
				for (int i = 0; i < rootEl.getElementCount(); i++) {
					Element el = rootEl.getElement(i);
					AttributeSet set = el.getAttributes();
					// Read once with an empty default, then read again with a default that depends
					// on the element. A missing width becomes 100% for main and 80% for a side
					// page.
					String len = set.getAttribute_Str(336,
							"");
					String domName = el.getName();
					if (domName.equalsIgnoreCase("main")) {
						len = set.getAttribute_Str(336,
								"100%");
					} else {
						len = set.getAttribute_Str(336,
								"80%");
					}
					// The width is resolved against screenWidth_ from loadXhtml, and the child's
					// layout gets that width and the full screen height.
					int w = CSSTable.parseLength(len, screenWidth_, -1, true);
					if (domName.equalsIgnoreCase("main")) {
						if (mainPage_ == null) {
							mainPage_ = new HtmlPage(appid_, pageid_,
									pageLocation_);
							mainPage_.statusbarColorHtmlGroup = statusbarColorHtmlGroup;
							mainPage_.groupName = "main";
							if (this.pageParameters_ != null) {
								mainPage_.pageParameters_ = this.pageParameters_;
							}
							mainPage_.hrefFilename_ = hrefFilename_;
							if (this.clickModule_ != null) {
								mainPage_.clickModule_ = this.clickModule_;
							}
							if (inputFileView_ != null) {
								mainPage_.inputFileView_ = inputFileView_;
							}
							if (reportView_ != null) {
								mainPage_.reportView_ = reportView_;
							}
       mainPage_.pWindow_ = pWindow_;
						}
						// Assigned on every call for every child, including children that are not
						// reloaded this time.
						mainPage_.defaultAttrWidth = len;
						if (domName.equalsIgnoreCase(name)) {
							mainPage_.loadXhtml(xhtml, false,
									GaeaMain.getContext(), w, screenHeight_);
							mainPage_.setLayoutSize(new Size(w, screenHeight_));
							// Only the main page's webview and fixed-element flags are raised onto
							// the group. They are set to true but never cleared here.
							if (mainPage_.hasWebview) {
								hasWebview = true;
							}
							if (mainPage_.isHasFix) {
								isHasFix = true;
							}
							// pageUniqueIdentifier_ is taken from an attribute of the parsed root
							// view and becomes empty when that attribute is missing.
							if (mainPage_.rootView_ != null) {
								String PAGEID = mainPage_.rootView_
										.getAttributes().getAttribute_Str(
												228, "");
								mainPage_.pageUniqueIdentifier_ = PAGEID;
							}
							if (pageStatus != 5) {
								mainPage_.onLoad(false);
								if (status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE) {
									mainPage_.onStart(1,false);
								}
							}
						}
					} else if (domName
							.equalsIgnoreCase("left")) {
						if (leftPage_ == null) {
							leftPage_ = new HtmlPage(appid_, pageid_,
									pageLocation_);
							leftPage_.statusbarColorHtmlGroup = statusbarColorHtmlGroup;
							leftPage_.groupName = "left";
							if (this.pageParameters_ != null) {
								leftPage_.pageParameters_ = this.pageParameters_;
							}
							leftPage_.hrefFilename_ = hrefFilename_;
							if (this.clickModule_ != null) {
								leftPage_.clickModule_ = this.clickModule_;
							}
							if (inputFileView_ != null) {
								leftPage_.inputFileView_ = inputFileView_;
							}
							if (reportView_ != null) {
								leftPage_.reportView_ = reportView_;
							}
       leftPage_.pWindow_ = pWindow_;
						}
						leftPage_.defaultAttrWidth = len;
						if (domName.equalsIgnoreCase(name)) {
							leftPage_.loadXhtml(xhtml, false,
									GaeaMain.getContext(), w, screenHeight_);
							leftPage_.setLayoutSize(new Size(w, screenHeight_));
							if (leftPage_.rootView_ != null) {
								String PAGEID = leftPage_.rootView_
										.getAttributes().getAttribute_Str(
												228, "");
								leftPage_.pageUniqueIdentifier_ = PAGEID;
							}
							if (pageStatus != 5) {
								leftPage_.onLoad(false);
								if (status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE) {
									leftPage_.onStart(1,false);
								}
							}
						}

					} else if (domName
							.equalsIgnoreCase("right")) {
						if (rightPage_ == null) {
							rightPage_ = new HtmlPage(appid_, pageid_,
									pageLocation_);
							rightPage_.statusbarColorHtmlGroup = statusbarColorHtmlGroup;
							rightPage_.groupName = "right";
							if (this.pageParameters_ != null) {
								rightPage_.pageParameters_ = this.pageParameters_;
							}
							rightPage_.hrefFilename_ = hrefFilename_;
							if (this.clickModule_ != null) {
								rightPage_.clickModule_ = this.clickModule_;
							}
							if (inputFileView_ != null) {
								rightPage_.inputFileView_ = inputFileView_;
							}
							if (reportView_ != null) {
								rightPage_.reportView_ = reportView_;
							}
      rightPage_.pWindow_ = pWindow_;
						}
						rightPage_.defaultAttrWidth = len;
						if (domName.equalsIgnoreCase(name)) {
							rightPage_.loadXhtml(xhtml, false,
									GaeaMain.getContext(), w, screenHeight_);
							rightPage_.setLayoutSize(new Size(w, screenHeight_));
							if (rightPage_.rootView_ != null) {
								String PAGEID = rightPage_.rootView_
										.getAttributes().getAttribute_Str(
												228, "");
								rightPage_.pageUniqueIdentifier_ = PAGEID;
							}
							if (pageStatus != 5) {
								rightPage_.onLoad(false);
								if (status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE) {
									rightPage_.onStart(1,false);
								}
							}
						}
					}
				}
				// After a side page finishes loading its loading flag is cleared. If showLeftPage
				// or showRightPage was called while the load was pending, the deferred slide is
				// done now with status 1.
				if (!name.equalsIgnoreCase("main")) {
					if (name.equalsIgnoreCase("left")) {
						isLeftPageLoadingUrl_ = false;
						if (isNeedShowLeftPage_) {
							isNeedShowLeftPage_ = false;
							moveLeftPage(1);
						}
					} else if (name
							.equalsIgnoreCase("right")) {
						isRightPageLoadingUrl_ = false;
						if (isNeedShowRightPage_) {
							isNeedShowRightPage_ = false;
							moveRightPage(1);
						}
					}
				}
			}
		}
	}

	/**
	 * Forwards to all existing children, not only the shown one.
	 */
	public void appendJs(Context context) {
		if (leftPage_ != null) {
			this.leftPage_.appendJs(context);
		}
		if (mainPage_ != null) {
			this.mainPage_.appendJs(context);
		}
		if (rightPage_ != null) {
			this.rightPage_.appendJs(context);
		}
	}

	public int getStatus() {
		return this.status_;
	}

	/**
	 * Draws nothing itself. Each child redraws through its own screen view canvas, as the update
	 * and refresh paths in this class show.
	 */
	public void paint(Graphic g, Rect_ alloc, Context context,
			EventObj.DrawViewEvent drawEvent) {
	}

	/**
	 * Records the touch origin in lastPenDown_, which handlePenMoveEvent measures drags from.
	 * While a side page is shown, a touch on the main page returns true, so that touch is consumed
	 * and never reaches the main page; that page's pen up then closes the side page. If the shown
	 * side page or the main page is missing, the result is false.
	 */
	public boolean handlePenDownEvent(PenDownEvent event) {
		boolean ret = false;
		this.lastPenDown_.x_ = event.x_;
		this.lastPenDown_.y_ = event.y_;

		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null) {
				ret = mainPage_.handlePenDownEvent(event);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (mainPage_ != null && leftPage_ != null) {
				if (event.mPage != null) {
					if (event.mPage.groupName.equals("main")) {
						return true;
					}
				}

				ret = leftPage_.handlePenDownEvent(event);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (mainPage_ != null && rightPage_ != null) {
				if (event.mPage != null) {
					if (event.mPage.groupName.equals("main")) {
						return true;
					}
				}

				ret = rightPage_.handlePenDownEvent(event);
			}
			break;
		}
		return ret;
	}

	/**
	 * Forwards the release and then acts on the drag flags. From main, a leftward drag opens the
	 * right page and a rightward drag opens the left page, each only if that page exists. From a
	 * side page, a drag back toward main closes it. A release on the main page while a side page
	 * is shown closes that side page through penUpMainPage. Slides are posted to openPageHander,
	 * so they run after this event returns.
	 */
	public boolean handlePenUpEvent(PenUpEvent event) {
		boolean ret = false;
		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null) {
				ret = mainPage_.handlePenUpEvent(event);
			}

			if (scroll_x_toleft && rightPage_ != null) {
				this.hideSysView();
				Utils.openPageHander.post(new Runnable() {
					public void run() {
						moveRightPage(2);
					}
				});
			} else if (scroll_x_toright && leftPage_ != null) {
				this.hideSysView();
				Utils.openPageHander.post(new Runnable() {
					public void run() {
						moveLeftPage(2);
					}
				});
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (mainPage_ != null && leftPage_ != null) {
				if (event.mPage != null && event.mPage.groupName.equals("main")) {
					this.penUpMainPage();
				} else {
					ret = leftPage_.handlePenUpEvent(event);
				}
			}
			if (scroll_x_toleft) {
				this.hideSysView();
				Utils.openPageHander.post(new Runnable() {
					public void run() {
						// status_ is checked again inside the runnable because it may have changed
						// between posting and running. showMainPage runs either way.
						if (status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE && leftPage_ != null) {
							leftPage_.onStop(false,false);
						}
						showMainPage(2);
					}
				});
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (mainPage_ != null && rightPage_ != null) {
				if (event.mPage != null && event.mPage.groupName.equals("main")) {
					penUpMainPage();
				} else {
					ret = rightPage_.handlePenUpEvent(event);
				}
			}
			if (scroll_x_toright) {
				this.hideSysView();
				Utils.openPageHander.post(new Runnable() {
					public void run() {
						if (status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE && rightPage_ != null) {
							rightPage_.onStop(false,false);
						}
						showMainPage(2);
					}
				});
			}
			break;
		}
		// Cleared on every release, so the next gesture starts with no direction.
		scroll_x_toleft = false;
		scroll_x_toright = false;
		return ret;
	}

	/**
	 * Requests a redraw of the whole group: no rectangle, this group as the page, and isHtmlGroup
	 * set.
	 */
	private void invalidatePage() {
		EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
		initEvent.rc = null;
		initEvent.page = this;
		initEvent.isHtmlGroup = true;
		GaeaMain.getInstance().invalidate(initEvent);
	}

	@Override
	public boolean handleEvent(EventObj msg, Context context) {
		switch (msg.getEventType()) {
		// The message is cast to GaeaRspEvent, so only that event type may carry this code. The
		// body is decoded as GBK only when "gbk", in any letter case, appears after the first
		// character of content-type. Otherwise the platform default charset is used.
		case 45: {
			GaeaRspEvent event = (GaeaRspEvent) msg;
			LinkeHashMap map = event.hmHeader_;
			String content = "";
			String content_type = map.get("content-type");
			if (content_type != null && content_type.length() > 0
					&& content_type.toLowerCase().indexOf("gbk") > 0) {
				try {
					content = new String(event.body_, "gbk");
				} catch (UnsupportedEncodingException e) {
					Log.e(e.getMessage());
				}
			} else {
				content = new String(event.body_);
			}
			// The response is routed by the groupName of the page carried on the event, which
			// refreshPageByUrl set to the target child. It falls back to "main" when there is no
			// page or its groupName is empty. Status 7 makes loadClildXhtml run onLoad, and
			// onStart if that child is shown. Afterwards only that child is redrawn, or main when
			// the named side page is null. The method returns true for every event type.
			String name = "main";
			if (event.page != null && event.page.groupName.length() > 0) {
				name = event.page.groupName;
			}
			loadClildXhtml(name, content, 7);
			if (name.equals("right") && rightPage_ != null) {
				refreshPage(rightPage_);
				break;
			}
			if (name.equals("left") && leftPage_ != null) {
				refreshPage(leftPage_);
				break;
			}
			refreshPage(mainPage_);
			break;
		}
		default:
			break;
		}
		return true;
	}

	/**
	 * Does nothing and returns false while screenLock is set. Otherwise it stores the latest
	 * position in lastPenMove_ and forwards the move with the same main-page filtering as
	 * handlePenDownEvent.
	 */
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		if (this.screenLock) {
			return false;
		}
		boolean ret = false;
		this.lastPenMove_.x_ = event.x_;
		this.lastPenMove_.y_ = event.y_;

		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null) {
				this.hideSysView();
				ret = mainPage_.handlePenMoveEvent(event);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (mainPage_ != null && leftPage_ != null) {
				if (event.mPage != null) {
					if (event.mPage.groupName.equals("main")) {
						return true;
					}
				}
				this.hideSysView();
				ret = leftPage_.handlePenMoveEvent(event);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (mainPage_ != null && rightPage_ != null) {
				if (event.mPage != null) {
					if (event.mPage.groupName.equals("main")) {
						return true;
					}
				}
				this.hideSysView();
				ret = rightPage_.handlePenMoveEvent(event);
			}
			break;
		}
		// A drag counts as a slide gesture only when isscroll is set, the main page has no screen
		// event of its own and the child did not consume the move. The movement must also be more
		// horizontal than vertical and longer than 30 dip. Example: with a down at x=100 and a
		// move to x=200 with dy=20, if changeDipToPx(30) returns 60, then dx=100 is greater than
		// 60 and greater than |dy|, so scroll_x_toright is set.
		if (this.isscroll) {
			if (!this.mainPage_.hasScreenEvent) {
				int dx = event.x_ - this.lastPenDown_.x_;
				int dy = event.y_ - this.lastPenDown_.y_;
				if (!ret) {
					if (Math.abs(dy) < Math.abs(dx)) {
						if (dx > 0 && dx > Utils.changeDipToPx(30)) {
							scroll_x_toright = true;
						} else if (dx < 0 && Math.abs(dx) > Utils.changeDipToPx(30)) {
							scroll_x_toleft = true;
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Routes the horizontal scroll like a pen move and records its position in lastPenMove_. It
	 * does not check screenLock and does not detect drags.
	 */
	public boolean handleScroll_XEvent(ScrollEvent_X event) {
		boolean ret = false;
		this.lastPenMove_.x_ = event.x_;
		this.lastPenMove_.y_ = event.y_;

		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null) {
				ret = mainPage_.handleScroll_XEvent(event);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (mainPage_ != null && leftPage_ != null) {
				if (event.mPage != null) {
					if (event.mPage.groupName.equals("main")) {
						return true;
					}
				}
				ret = leftPage_.handleScroll_XEvent(event);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (mainPage_ != null && rightPage_ != null) {
				if (event.mPage != null) {
					if (event.mPage.groupName.equals("main")) {
						return true;
					}
				}
				ret = rightPage_.handleScroll_XEvent(event);
			}
			break;
		}

		return ret;
	}

	/**
	 * Same routing as handlePenDownEvent: while a side page is shown, an event from the main page
	 * is consumed.
	 */
	public boolean handleSipOpenEvent(SipOpenEvent event) {
		boolean ret = false;
		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null) {
				ret = mainPage_.handleSipOpenEvent(event);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (mainPage_ != null && leftPage_ != null) {
				if (event.mPage != null) {
					if (event.mPage.groupName.equals("main")) {
						return true;
					}
				}
				ret = leftPage_.handleSipOpenEvent(event);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (mainPage_ != null && rightPage_ != null) {
				if (event.mPage != null) {
					if (event.mPage.groupName.equals("main")) {
						return true;
					}
				}
				ret = rightPage_.handleSipOpenEvent(event);
			}
			break;
		}
		return ret;
	}

	/**
	 * Forwards to the shown child only, with no main-page filtering and no need for the main page
	 * to exist.
	 */
	public boolean handleSipCloseEvent(SipCloseEvent event) {
		boolean ret = false;
		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null) {
				ret = mainPage_.handleSipCloseEvent(event);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (leftPage_ != null) {
				ret = leftPage_.handleSipCloseEvent(event);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (rightPage_ != null) {
				ret = rightPage_.handleSipCloseEvent(event);
			}
			break;
		}
		return ret;
	}

	/**
	 * Same routing and main-page filtering as handlePenDownEvent.
	 */
	public boolean handleMultiTouchEvent(MultiTouchEvent event) {
		boolean ret = false;
		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null) {
				ret = mainPage_.handleMultiTouchEvent(event);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (mainPage_ != null && leftPage_ != null) {
				if (event.mPage != null) {
					if (event.mPage.groupName.equals("main")) {
						return true;
					}
				}
				ret = leftPage_.handleMultiTouchEvent(event);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (mainPage_ != null && rightPage_ != null) {
				if (event.mPage != null) {
					if (event.mPage.groupName.equals("main")) {
						return true;
					}
				}
				ret = rightPage_.handleMultiTouchEvent(event);
			}
			break;
		}

		return ret;
	}

	/**
	 * The event is cast to ScreenScrollEvent, so any other EventObj subtype throws
	 * ClassCastException. Routing then follows handlePenDownEvent.
	 */
	public boolean handleScreenScrollEvent(EventObj ev) {
		ScreenScrollEvent event = (ScreenScrollEvent) ev;
		boolean ret = false;
		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null) {
				ret = mainPage_.handleScreenScrollEvent(event);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (mainPage_ != null && leftPage_ != null) {
				if (event.mPage != null) {
					if (event.mPage.groupName.equals("main")) {
						return true;
					}
				}
				ret = leftPage_.handleScreenScrollEvent(event);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (mainPage_ != null && rightPage_ != null) {
				if (event.mPage != null) {
					if (event.mPage.groupName.equals("main")) {
						return true;
					}
				}
				ret = rightPage_.handleScreenScrollEvent(event);
			}
			break;
		}

		return ret;
	}

	/**
	 * The event is cast to SideScreenScrollEvent before routing, so it must be of that type.
	 * Routing matches handleScreenScrollEvent.
	 */
	public boolean handleSideScreenScrollEvent(EventObj ev) {
		SideScreenScrollEvent event = (SideScreenScrollEvent) ev;
		boolean ret = false;
		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null) {
				ret = mainPage_.handleSideScreenScrollEvent(event);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (mainPage_ != null && leftPage_ != null) {
				if (event.mPage != null) {
					if (event.mPage.groupName.equals("main")) {
						return true;
					}
				}
				ret = leftPage_.handleSideScreenScrollEvent(event);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (mainPage_ != null && rightPage_ != null) {
				if (event.mPage != null) {
					if (event.mPage.groupName.equals("main")) {
						return true;
					}
				}
				ret = rightPage_.handleSideScreenScrollEvent(event);
			}
			break;
		}
		return ret;
	}

	/**
	 * The event is cast to HoldDownEvent and then routed with the same main-page filtering as the
	 * other touch handlers.
	 */
	public boolean handleHoldDownEvent(EventObj ev) {
		EventObj.HoldDownEvent event = (EventObj.HoldDownEvent) ev;
		boolean ret = false;
		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null) {
				ret = mainPage_.handleHoldDownEvent(event);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (mainPage_ != null && leftPage_ != null) {
				if (event.mPage != null) {
					if (event.mPage.groupName.equals("main")) {
						return true;
					}
				}
				ret = leftPage_.handleHoldDownEvent(event);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (mainPage_ != null && rightPage_ != null) {
				if (event.mPage != null) {
					if (event.mPage.groupName.equals("main")) {
						return true;
					}
				}
				ret = rightPage_.handleHoldDownEvent(event);
			}
			break;
		}
		return ret;

	}

	/**
	 * Refresh and key events below go only to the shown child, without the main-page check, and
	 * return false when that child is missing.
	 */
	public boolean handleRefreshEvent(RefreshEvent event) {
		boolean ret = false;
		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null) {
				ret = mainPage_.handleRefreshEvent(event);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (leftPage_ != null) {
				ret = leftPage_.handleRefreshEvent(event);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (rightPage_ != null) {
				ret = rightPage_.handleRefreshEvent(event);
			}
			break;
		}
		return ret;
	}

	public boolean handleKeyUpEvent(KeyUpEvent event, Context context) {
		boolean ret = false;
		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null) {
				ret = mainPage_.handleKeyUpEvent(event, context);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (leftPage_ != null) {
				ret = leftPage_.handleKeyUpEvent(event, context);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (rightPage_ != null) {
				ret = rightPage_.handleKeyUpEvent(event, context);
			}
			break;
		default:
			break;
		}
		return ret;
	}

	public boolean handleKeyDownEvent(KeyDownEvent event, Context context) {
		boolean ret = false;
		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null) {
				ret = mainPage_.handleKeyDownEvent(event, context);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (leftPage_ != null) {
				ret = leftPage_.handleKeyDownEvent(event, context);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (rightPage_ != null) {
				ret = rightPage_.handleKeyDownEvent(event, context);
			}
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Forwards to the shown child only.
	 */
	public void getAllClildViews() {
		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null) {
				mainPage_.getAllClildViews();
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (leftPage_ != null) {
				leftPage_.getAllClildViews();
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (rightPage_ != null) {
				rightPage_.getAllClildViews();
			}
			break;
		}
	}

	/**
	 * Clears click state on every existing child, shown or not.
	 */
	public void clearViewPenClickStatus() {
		if (leftPage_ != null) {
			leftPage_.clearViewPenClickStatus();
		}
		if (mainPage_ != null) {
			mainPage_.clearViewPenClickStatus();
		}
		if (rightPage_ != null) {
			rightPage_.clearViewPenClickStatus();
		}
	}

	int timeout = 1000;

	/**
	 * Makes the main page the shown child. A side page is stopped and its keyboard hidden here
	 * only when pageStatus is MOVELEFT; the callers in this class pass 2 and stop the side page
	 * themselves first. The main page is then started, focused and redrawn with isTopbgPage
	 * cleared, which undoes the background flag set by a pop-style slide.
	 */
	public void showMainPage(int pageStatus) {
		if (GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE == status_) {
		}
		if (mainPage_ != null
				&& status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE
				&& pageStatus == GROUPPAGESTATUS.GROUPPAGESTATUS_MOVELEFT) {
			leftPage_.onStop(false,false);
			Utils.hideSoftInputPanel(leftPage_, leftPage_.softInputShow);
		} else if (leftPage_ != null
				&& status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE
				&& pageStatus == GROUPPAGESTATUS.GROUPPAGESTATUS_MOVELEFT) {
			Utils.hideSoftInputPanel(rightPage_,
					rightPage_.softInputShow);
			rightPage_.onStop(false,false);
		}
		showAnimation = true;
		this.mStatus = pageStatus;
		isGroupMove = true;
		// The sliding menu receives the status that is about to be left, so this call must come
		// before status_ is overwritten.
		if (this.mSlidingMenu != null) {
			mSlidingMenu.showCenterView(status_);
		}
		status_ = GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE;
		// The group's onStart forwards to the child named by status_, so it reaches the main page
		// only because status_ was just changed.
		this.onStart(2,false);
		if (mainPage_ != null) {
			mainPage_.setFocus();
		}
		if (mainPage_ != null && mainPage_.getScreenView() != null) {
			EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
			mainPage_.isTopbgPage = false;
			initEvent.page = this.mainPage_;
			mainPage_.getScreenView().getCanvas().updateScreen(initEvent);
		}
		status_ = GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE;
	}

	private void hideSysView() {
	}

	/**
	 * While a network load of the left page is pending, the request is only recorded, and
	 * loadClildXhtml performs the slide once the content arrives. Otherwise moveLeftPage is posted
	 * to openPageHander.
	 */
	public void showLeftPage(final int status) {
		if (isLeftPageLoadingUrl_) {
			isNeedShowLeftPage_ = true;
			return;
		}
		this.hideSysView();
		Utils.openPageHander.post(new Runnable() {
			public void run() {
				moveLeftPage(status);
			}
		});
	}

	/**
	 * Acts only while the left page is shown. It posts a runnable that stops the left page and
	 * then returns to main.
	 */
	public void hideLeftPage() {
		if (GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE == status_) {
			this.hideSysView();
			Utils.openPageHander.post(new Runnable() {
				public void run() {
					if (leftPage_ != null) {
						leftPage_.onStop(false,false);
					}
					showMainPage(2);
				}
			});
		}
	}

	/**
	 * Same as showLeftPage for the right side: the request is deferred while the right page is
	 * loading over the network.
	 */
	public void showRightPage(final int status) {
		if (isRightPageLoadingUrl_) {
			isNeedShowRightPage_ = true;
		} else {
			this.hideSysView();
			Utils.openPageHander.post(new Runnable() {
				public void run() {
					moveRightPage(status);
				}
			});
		}
	}

	/**
	 * Closes whichever side page is shown. Any status other than right calls hideLeftPage, which
	 * does nothing unless the left page is shown.
	 */
	public void penUpMainPage() {
		if (GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE == status_) {
			hideRightPage();
		} else {
			hideLeftPage();
		}
	}

	/**
	 * Acts only while the right page is shown, mirroring hideLeftPage.
	 */
	public void hideRightPage() {
		if (GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE == status_) {
			this.hideSysView();
			Utils.openPageHander.post(new Runnable() {
				public void run() {
					if (rightPage_ != null) {
						rightPage_.onStop(false,false);
					}
					showMainPage(2);
				}
			});
		}
	}

	/**
	 * Toggles the right page and does nothing when rightPage_ is null. The main page's keyboard is
	 * hidden first. If the right page is already shown, it is stopped and main is shown again.
	 * Otherwise the shown page is stopped, status_ becomes right, and in pop style the main page
	 * is redrawn as background; the right page is redrawn with initType 2, the sliding menu is
	 * told, and onStart and focus go to the right page.
	 */
	public void moveRightPage(int status) {
		if (rightPage_ != null) {
			Utils.hideSoftInputPanel(mainPage_, mainPage_.softInputShow);
			if (status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE) {
				rightPage_.onStop(false,false);
				showMainPage(2);
			} else {
				if (mainPage_ != null
						&& status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE) {
					mainPage_.onStop(false,false);
				} else if (leftPage_ != null
						&& status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE) {
					leftPage_.onStop(false,false);
				}

				// Must be set before onStart below, because the group's onStart picks its target
				// from status_.
				status_ = GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE;

				if (mainPage_ != null && mainPage_.getScreenView() != null) {
					if (this.moveType == PageMoveStyle.pop) {
						EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
						this.mainPage_.isTopbgPage = true;
						initEvent.page = this.mainPage_;
						mainPage_.getScreenView().getCanvas()
								.updateScreen(initEvent);
					}

				}
				if (rightPage_ != null && rightPage_.getScreenView() != null) {

					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.rc = null;
					initEvent.pageSwitch = false;
					initEvent.initType = 2;
					initEvent.page = this.rightPage_;
					rightPage_.getScreenView().getCanvas()
							.updateScreen(initEvent);
				}
				if (this.mSlidingMenu != null) {
					this.mSlidingMenu.showRightView();
				}
				this.onStart(2,false);
				if (rightPage_ != null) {
					rightPage_.setFocus();
				}
			}
		}
	}

	/**
	 * Mirror of moveRightPage for the left page. Here status_ changes after the redraws, but still
	 * before onStart, so onStart reaches the left page.
	 */
	public void moveLeftPage(int status) {
		if (leftPage_ != null) {
			Utils.hideSoftInputPanel(mainPage_, mainPage_.softInputShow);
			if (status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE) {
				leftPage_.onStop(false,false);
				showMainPage(2);
			} else {
				if (mainPage_ != null
						&& status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE) {
					mainPage_.onStop(false,false);
				} else if (rightPage_ != null
						&& status_ == GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE) {
					rightPage_.onStop(false,false);
				}

				if (mainPage_ != null && mainPage_.getScreenView() != null) {
					if (this.moveType == PageMoveStyle.pop) {
						EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
						this.mainPage_.isTopbgPage = true;
						initEvent.page = this.mainPage_;
						mainPage_.getScreenView().getCanvas()
								.updateScreen(initEvent);
					}
				}
				if (leftPage_ != null && leftPage_.getScreenView() != null) {
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.rc = null;
					initEvent.pageSwitch = false;
					initEvent.initType = 2;
					initEvent.page = this.leftPage_;
					leftPage_.getScreenView().getCanvas()
							.updateScreen(initEvent);
				}
				status_ = GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE;
				if (this.mSlidingMenu != null) {
					this.mSlidingMenu.showLeftView();
				}
				this.onStart(2,false);
				if (leftPage_ != null) {
					leftPage_.setFocus();
				}
			}
		}
	}

	/**
	 * Loads the main page from url and redraws main and the whole group. For a network url this
	 * only sends the request, so the redraw shows the current content until handleEvent loads the
	 * response.
	 */
	public void refreshMainPage(String url, int pageStatus) {
		String name = new String("main");
		refreshPageByUrl(mainPage_, name, url, 6);
		refreshPage(mainPage_);
		this.invalidatePage();
	}

	/**
	 * Resolves url against the app's location. Whether the request goes to the network is decided
	 * from the raw url, while the resolved path is what is sent or read. A network load sends a
	 * ConnentURLEvent to the data manager module, registers this group as the callback, and for a
	 * side page raises its loading flag, which defers a show until loadClildXhtml clears it. A
	 * local load reads the file synchronously and loads it, and does nothing if the read returns
	 * null.
	 */
	public void refreshPageByUrl(HtmlPage page, String name, String url,
			final int pageStatus) {
		final String url_path = Utils.getUrlPath(appid_, url, pageLocation_,
				pushidentifier_, pWindow_);
		boolean isNetUrl = false;
		isNetUrl = !Utils.isLocalUlr(url);
		if (isNetUrl) {
			ConnentURLEvent request = new ConnentURLEvent(this.appid_, 6);
			request.isNewWindow_ = false;
			request.htmlPage_ = this;
			request.htmlPageUniqueIdentifier_ = uniqueIdentifier_;
			request.srcModule_ = 0;
			request.appId_ = this.appid_;
			request.pageLocation_ = this.pageLocation_;
			request.isHtmlGroupReq = true;
			request.postParam_.put("url", url_path);
			request.postParam_.put("appid", request.appId_);
			// htmlPage_ still points at this group here, so the push identifier and channel id are
			// taken from the group's own fields.
			if (request.htmlPage_ != null
					&& request.htmlPage_.pushidentifier_.length() > 0) {
				request.postParam_.put("pushidentifier",
						request.htmlPage_.pushidentifier_);
			}
			if (request.htmlPage_ != null
					&& request.htmlPage_.channelid_.length() > 0) {
				request.postParam_.put("channelid",
						request.htmlPage_.channelid_);
			}
			if (this.charset_.length() > 0) {
				request.postParam_.put("charset", this.charset_);
			}
			CallBackManager.getInstance().put(this);
			request.pCallBack_ = this;
			// The request is then pointed at the target child, so the response's page carries that
			// child's groupName and handleEvent can route it. A name matching none of the three
			// leaves the group itself as the page.
			if (name
					.equalsIgnoreCase("main")) {
				request.htmlPage_ = this.mainPage_;
			} else if (name
					.equalsIgnoreCase("left")) {
				isLeftPageLoadingUrl_ = true;
				request.htmlPage_ = this.leftPage_;
			} else if (name
					.equalsIgnoreCase("right")) {
				isRightPageLoadingUrl_ = true;
				request.htmlPage_ = this.rightPage_;
			}
			aSend(MODULE_DATAMANAGER, request, context_);
		} else {
			String xhtml = FileUtils.readFile(url_path, context_);
			if (xhtml != null) {
				processLoadData(page, name, xhtml, pageStatus);
			}
		}
	}

	/**
	 * Loads data into the child named by name through loadClildXhtml; the target child is chosen
	 * by name.
	 */
	public void processLoadData(HtmlPage page, String name, String data,
			int pageStatus) {
		loadClildXhtml(name, data, pageStatus);
	}

	/**
	 * Gives page this group's app id and a location derived from url. The push identifier and
	 * channel id are copied only when non-empty, so a page keeps its own values when the group has
	 * none.
	 */
	public void setHtmlPageAttribute(HtmlPage page, String url) {
		page.appid_ = this.appid_;
		String pageLocation = Utils.getpageLocation(url);
		page.pageLocation_ = pageLocation;
		if (this.pushidentifier_.length() > 0) {
			page.pushidentifier_ = pushidentifier_;
		}
		if (this.channelid_.length() > 0) {
			page.channelid_ = channelid_;
		}
	}

	/**
	 * Hides the window of every map view of both kinds on the page, then asks for a redraw of that
	 * page alone, without the group flag that invalidatePage sets. A null page skips the map
	 * loops, but the redraw request is still sent with a null page.
	 */
	private void refreshPage(HtmlPage page) {
		if (page != null && page.getBaidumapList() != null) {
			for (BaiduMapView baiduMapView : page.getBaidumapList()) {
				if (baiduMapView != null) {
					baiduMapView.hideWindow();
				}
			}
		}
		
		if (page != null && page.getGaodemapList() != null) {
			for (GaodeMapView gaodeMapView : page.getGaodemapList()) {
				if (gaodeMapView != null) {
					gaodeMapView.hideWindow();
				}
			}
		}
		
		EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
		initEvent.rc = null;
		initEvent.page = page;
		GaeaMain.getInstance().invalidate(initEvent);
	}

	/**
	 * Creates the left child on first use with the same inherited settings as the other children,
	 * loads it from url and redraws it. isLoad true, as used by loadXhtml, skips the group-wide
	 * redraw.
	 */
	public void refreshLeftPage(String url, boolean isLoad, int pageStatus) {
		if (leftPage_ == null) {
			leftPage_ = new HtmlPage(appid_, pageid_, pageLocation_);
			leftPage_.statusbarColorHtmlGroup = statusbarColorHtmlGroup;
			leftPage_.groupName = "left";

			if (this.pageParameters_ != null) {
				leftPage_.pageParameters_ = this.pageParameters_;
			}

			leftPage_.hrefFilename_ = hrefFilename_;

			if (this.clickModule_ != null) {
				leftPage_.clickModule_ = this.clickModule_;
			}

			if (inputFileView_ != null) {
				leftPage_.inputFileView_ = inputFileView_;
			}

			if (reportView_ != null) {
				leftPage_.reportView_ = reportView_;
			}

   leftPage_.pWindow_ = pWindow_;
		}

		String name = "left";
		refreshPageByUrl(leftPage_, name, url, pageStatus);
		refreshPage(leftPage_);
		if (!isLoad) {
			this.invalidatePage();
		}
	}

	/**
	 * Loads left content from a string rather than a url. Status 6 runs onLoad, plus onStart if
	 * the left page is shown. The loading flag set here is cleared again by loadClildXhtml, which
	 * also performs any show request that was waiting.
	 */
	public void refreshLeftPageByData(String data) {
		isLeftPageLoadingUrl_ = true;
		String name = "left";
		processLoadData(leftPage_, name, data, 6);
		refreshPage(leftPage_);
		this.invalidatePage();
	}

	/**
	 * Right-side counterpart of refreshLeftPage.
	 */
	public void refreshRightPage(String url, boolean isLoad, int pageStatus) {
		if (rightPage_ == null) {
			rightPage_ = new HtmlPage(appid_, pageid_, pageLocation_);
			rightPage_.statusbarColorHtmlGroup = statusbarColorHtmlGroup;
			rightPage_.groupName = "right";

			if (this.pageParameters_ != null) {
				rightPage_.pageParameters_ = this.pageParameters_;
			}

			rightPage_.hrefFilename_ = hrefFilename_;

			if (this.clickModule_ != null) {
				rightPage_.clickModule_ = this.clickModule_;
			}
			if (inputFileView_ != null) {
				rightPage_.inputFileView_ = inputFileView_;
			}
			if (reportView_ != null) {
				rightPage_.reportView_ = reportView_;
			}

   rightPage_.pWindow_ = pWindow_;
		}
		String name = "right";
		refreshPageByUrl(rightPage_, name, url, pageStatus);
		refreshPage(rightPage_);
		if (!isLoad) {
			this.invalidatePage();
		}
	}

	/**
	 * Loads main content from a string with status 6, so onLoad runs on the main page, then
	 * redraws main and the group.
	 */
	public void refreshMainPageByData(String data) {
		processLoadData(mainPage_, "main", data, 6);
		refreshPage(mainPage_);
		this.invalidatePage();
	}

	/**
	 * Right-side counterpart of refreshLeftPageByData.
	 */
	public void refreshRightPageByData(String data) {
		isRightPageLoadingUrl_ = true;
		String name = "right";
		processLoadData(rightPage_, name, data, 6);
		refreshPage(rightPage_);
		this.invalidatePage();
	}

	/**
	 * Forwards to the shown child only.
	 */
	public void loadSkinStyle() {
		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null) {
				mainPage_.loadSkinStyle();
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (leftPage_ != null) {
				leftPage_.loadSkinStyle();
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (rightPage_ != null) {
				rightPage_.loadSkinStyle();
			}
			break;
		}
	}

	/**
	 * True while a network request for the left page is outstanding; a show request arriving in
	 * that window is stored in isNeedShowLeftPage_.
	 */
	private boolean isLeftPageLoadingUrl_ = false;
	private boolean isNeedShowLeftPage_ = false;

	private boolean isRightPageLoadingUrl_ = false;
	private boolean isNeedShowRightPage_ = false;
	/**
	 * Kept at -1 until loadXhtml gives the real size, which loadClildXhtml uses as both the width
	 * reference and the height.
	 */
	private int screenWidth_ = -1;
	private int screenHeight_ = -1;

	/**
	 * Returns the shown child's document, not the group's own document_. The cases are ordered
	 * left, main, right, so a missing left page falls to main, and a missing main page falls to
	 * right. A missing right page, or a status outside 0 to 2, gives null.
	 */
	public HtmlDocument getDocument() {
		HtmlDocument document = null;
		// a missing page falls through to the next one
		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (leftPage_ != null) {
				document = leftPage_.getDocument();
				break;
			}
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null) {
				document = mainPage_.getDocument();
				break;
			}
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (rightPage_ != null) {
				document = rightPage_.getDocument();
				break;
			}
		}
		return document;
	}

	/**
	 * XHTML for the main page passed to the constructor. When it is non-empty, loadXhtml uses it
	 * instead of fetching the main element's src.
	 */
	private String mainPageXhtml_;

	/**
	 * Forwards to the shown child with -1 for both arguments.
	 */
	public void getPopPageRect() {
		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:

			if (mainPage_ != null) {
				mainPage_.getPopPageRect(-1, -1);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (leftPage_ != null) {
				leftPage_.getPopPageRect(-1, -1);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (rightPage_ != null) {
				rightPage_.getPopPageRect(-1, -1);
			}
			break;
		}
	}

	/**
	 * Uses the same fall-through order as getDocument, so a missing left page falls to main and a
	 * missing main page to right. It returns false when no page handles the event.
	 */
	@Override
	public boolean handleClearViewStatusEvent(EventObj ev) {
		boolean ret = false;
		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (leftPage_ != null) {
				ret = leftPage_.handleClearViewStatusEvent(ev);
				break;
			}
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null) {
				ret = mainPage_.handleClearViewStatusEvent(ev);
				break;
			}
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (rightPage_ != null) {
				ret = rightPage_.handleClearViewStatusEvent(ev);
				break;
			}
		}
		return ret;
	}

	/**
	 * There are no breaks between the cases. With left shown, the left, main and right pages are
	 * all notified; with main shown, main and right are notified; with right shown, only right.
	 */
	@Override
	public void beignPreferenceChange() {
		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (leftPage_ != null) {
				leftPage_.beignPreferenceChange();
			}
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null) {
				mainPage_.beignPreferenceChange();
			}
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (rightPage_ != null) {
				rightPage_.beignPreferenceChange();
			}
			break;
		}
	}

	/**
	 * Falls through the same way as beignPreferenceChange, so the same pages receive both the
	 * begin and the end call.
	 */
	public void endPreferenceChange() {
		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (leftPage_ != null) {
				leftPage_.endPreferenceChange();
			}
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null) {
				mainPage_.endPreferenceChange();
			}
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (rightPage_ != null) {
				rightPage_.endPreferenceChange();
			}
			break;
		}
	}

	/**
	 * Returns null when the shown child is missing or the status is outside 0 to 2.
	 */
	@Override
	public String[] getArrayObj(String key) {
		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null) {
				return mainPage_.getArrayObj(key);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (leftPage_ != null) {
				return leftPage_.getArrayObj(key);
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (rightPage_ != null) {
				return rightPage_.getArrayObj(key);
			}
			break;
		}
		return null;
	}

	/**
	 * Starts the foreground-polling timer only when some child has a non-empty onactivate_ or
	 * oninactivate_, then calls onLoad(true) on every existing child whether shown or not.
	 */
	@Override
	public void onLoad(boolean isGroup) {
		if (this.isStartTimer()) {
			startTimer();
		}
		if (mainPage_ != null) {
			this.mainPage_.onLoad(true);
		}
		if (leftPage_ != null) {
			this.leftPage_.onLoad(true);
		}
		if (rightPage_ != null) {
			this.rightPage_.onLoad(true);
		}
	}

	/**
	 * Forwards to the shown child only.
	 */
	@Override
	public void stopMarqueeTimer() {
		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null) {
				mainPage_.stopMarqueeTimer();
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (leftPage_ != null) {
				leftPage_.stopMarqueeTimer();
			}
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (rightPage_ != null) {
				rightPage_.stopMarqueeTimer();
			}
			break;

		}
	}

	/**
	 * Forwards isGaeaProcessor to the shown child and always passes false for the second argument.
	 */
	public void onStop(boolean isGaeaProcessor,boolean isSelfOpenPage) {
		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null)
				mainPage_.onStop(isGaeaProcessor,false);
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (leftPage_ != null)
				leftPage_.onStop(isGaeaProcessor,false);
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (rightPage_ != null)
				rightPage_.onStop(isGaeaProcessor,false);
			break;
		}
	}

	/**
	 * Forwards to whichever child status_ names when it is called, so callers that switch pages
	 * must update status_ first.
	 */
	public void onStart(int status, boolean isGaeaProcessor) {
		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null)
				mainPage_.onStart(status,isGaeaProcessor);
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (leftPage_ != null)
				leftPage_.onStart(status,isGaeaProcessor);
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (rightPage_ != null)
				rightPage_.onStart(status,isGaeaProcessor);
			break;
		}
	}

	/**
	 * Forwards to the shown child only.
	 */
	@Override
	public void initToggleViews() {
		switch (status_) {
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if (mainPage_ != null)
				mainPage_.initToggleViews();
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if (leftPage_ != null)
				leftPage_.initToggleViews();
			break;
		case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if (rightPage_ != null)
				rightPage_.initToggleViews();
			break;
		}
	}

	/**
	 * As in getDocument, a missing left page falls to main, but a missing main or right page gives
	 * null. Any exception is logged and the result is null.
	 */
	@Override
	public ScreenView getScreenView() {
		try {
			// a missing left page falls through to the main page
			switch (status_) {
			case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
				if (leftPage_ != null) {
					return leftPage_.getScreenView();
				}
			case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
				if (mainPage_ != null) {
					return mainPage_.getScreenView();
				}
				break;
			case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
				if (rightPage_ != null) {
					return rightPage_.getScreenView();
				}
				break;
			}
		} catch (Exception e) {
			Log.e("HtmlPage", "onActivate(): " + e.getMessage());
		}
		return null;
	}

	/**
	 * Reuses one event object for all three children, overwriting its page field each time, so
	 * after the call initEvent.page refers to the last child updated. isTopbgPage is cleared on
	 * every child that has a screen view.
	 */
	public void updateScreen(EventObj.InvalidatePageEvent initEvent) {
		try {
			if (leftPage_ != null && leftPage_.getScreenView() != null) {
				initEvent.page = this.leftPage_;
				leftPage_.isTopbgPage = false;
				leftPage_.getScreenView().getCanvas().updateScreen(initEvent);
			}
			if (mainPage_ != null && mainPage_.getScreenView() != null) {
				initEvent.page = this.mainPage_;
				mainPage_.isTopbgPage = false;
				mainPage_.getScreenView().getCanvas().updateScreen(initEvent);
			}
			if (rightPage_ != null && rightPage_.getScreenView() != null) {
				initEvent.page = this.rightPage_;
				rightPage_.isTopbgPage = false;
				rightPage_.getScreenView().getCanvas().updateScreen(initEvent);
			}
		} catch (Exception e) {
			Log.e("HtmlPage", "onActivate(): " + e.getMessage());
		}
	}

	/**
	 * Called by the timer thread when the app returns to the foreground; it forwards to the shown
	 * child and logs any exception.
	 */
	@Override
	public void onActivate() {
		try {
			switch (status_) {
			case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
				if (mainPage_ != null) {
					mainPage_.onActivate();
				}
				break;
			case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
				if (leftPage_ != null) {
					leftPage_.onActivate();
				}
				break;
			case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
				if (rightPage_ != null) {
					rightPage_.onActivate();
				}
				break;
			}
		} catch (Exception e) {
			Log.e("HtmlPage", "onActivate(): " + e.getMessage());
		}
	}

	/**
	 * Called by the timer thread when the app leaves the foreground; it forwards like onActivate.
	 */
	@Override
	public void onInactivate() {
		try {
			switch (status_) {
			case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
				if (mainPage_ != null) {
					mainPage_.onInactivate();
				}
				break;
			case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
				if (leftPage_ != null) {
					leftPage_.onInactivate();
				}
				break;
			case GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
				if (rightPage_ != null) {
					rightPage_.onInactivate();
				}
				break;
			}
		} catch (Exception e) {
			Log.e("HtmlPage", "onActivate(): " + e.getMessage());
		}
	}

	/**
	 * True when any existing child has a non-empty activation or inactivation handler string, and
	 * only then does onLoad start the timer.
	 */
	private boolean isStartTimer() {
		if (mainPage_ != null
				&& (((mainPage_.onactivate_ != null && mainPage_.onactivate_
						.length() > 0) || (mainPage_.oninactivate_ != null && mainPage_.oninactivate_
						.length() > 0)))) {
			return true;
		}
		if (leftPage_ != null
				&& (((leftPage_.onactivate_ != null && leftPage_.onactivate_
						.length() > 0) || (leftPage_.oninactivate_ != null && leftPage_.oninactivate_
						.length() > 0)))) {
			return true;
		}
		if (rightPage_ != null
				&& (((rightPage_.onactivate_ != null && rightPage_.onactivate_
						.length() > 0) || (rightPage_.oninactivate_ != null && rightPage_.oninactivate_
						.length() > 0)))) {
			return true;
		}
		return false;
	}


	/**
	 * Cancels any earlier timer and task first, so repeated onLoad calls do not stack pollers. The
	 * new task runs at once and then every 1000 ms on the Timer's own thread, not the UI thread.
	 */
	private void startTimer() {
		try {
			if (patternTimer != null) {
				patternTimer.purge();
				patternTimer.cancel();
			}
			if (patternTask != null) {
				patternTask.cancel();
			}
			patternTimer = new Timer();
			
			patternTask = new TimerTask() {
				public void run() {
					boolean run = false;
					// run is true when the app is not on top. applicationBackground starts false,
					// so the first tick acts only if the app is already in the background.
					if (!Utils.isAppTop(
							context_,
							context_
									.getPackageName())) {
						run = true;
					}
					// Only a change of state is forwarded. Going to the background calls
					// onInactivate and coming back calls onActivate, each once per change.
					if (run != applicationBackground) {
						if (!run) {
							onActivate();
						} else {
							onInactivate();
						}
						applicationBackground = run;
					}
				}
			};
			
			patternTimer.schedule(patternTask, 0, 1000);
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}

	/**
	 * The fields are nulled so that a later startTimer builds a new Timer and task. Exceptions are
	 * logged.
	 */
	private void stopTimer() {
		try {
			if (patternTimer != null) {
				patternTimer.purge();
				patternTimer.cancel();
			}
			if (patternTask != null) {
				patternTask.cancel();
			}
			patternTimer = null;
			patternTask = null;
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}

	/**
	 * Stops the timer first so that no tick forwards activation calls to pages being torn down,
	 * then disposes the children, drops all three references and clears handler.
	 */
	public void dispose() {
		stopTimer();
		if (mainPage_ != null) {
			mainPage_.dispose();
		}
		if (leftPage_ != null) {
			this.leftPage_.dispose();
		}
		if (rightPage_ != null) {
			this.rightPage_.dispose();
		}
		if (leftPage_ != null) {
			this.leftPage_.dispose();
		}
		this.leftPage_ = null;
		if (mainPage_ != null) {
			this.mainPage_.dispose();
		}
		this.mainPage_ = null;
		if (rightPage_ != null) {
			this.rightPage_.dispose();
		}
		this.rightPage_ = null;
		handler = null;
	}

	/**
	 * Runs the inherited teardown first, then destroys every existing child, whether shown or not,
	 * without stopping any of them beforehand.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (mainPage_ != null) {
			mainPage_.onDestroy();
		}
		if (leftPage_ != null) {
			this.leftPage_.onDestroy();
		}
		if (rightPage_ != null) {
			this.rightPage_.onDestroy();
		}
	}

}
