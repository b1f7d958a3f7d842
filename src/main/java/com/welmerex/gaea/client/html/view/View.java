/*
 * Defines the base view for one element of a rendered markup page: it holds the element, its
 * parent view, its style tables, its layout figures and its touch and focus state. The first
 * constructor registers the view in the page's id, name and tag lookup maps. setParent then builds
 * the style: selected skin properties go into cssTable_, the element's tag, class, id, inline and
 * landscape rules are collected into hCSS_, and cssTable_.beginCSS(hCSS_) receives them. When a
 * style or size changes, preferenceChanged walks up the ancestors, clears cached content sizes,
 * resizes the nearest root, keeps scroll offsets in range and queues a repaint. The class also
 * resolves link URLs, builds popup menu markup from option trees, and checks form input against
 * rules.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.inputmethod.InputMethodManager;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.CtrlTabEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.FooterSipOpenEvent;
import com.welmerex.gaea.client.core.event.KeyDownEvent;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSS;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.css.MyStyle;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.view.TimeManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Base class of every page view. Most event and layout hooks do nothing here and return false or
 * 0, so a subclass takes part only in the events it overrides. The shared logic lives in the
 * concrete methods: URL resolution, relayout, focus and the page lookup maps.
 */
public class View extends com.welmerex.gaea.client.core.event.Module {

	/**
	 * Bit tested against style_: setFocus and checkBindKey act only on views that have this bit
	 * set.
	 */
	public static final int GAEA_TABSTOP = 0x01;
	/**
	 * Shared by all views. Each invalidate overload stamps it with the current time in
	 * milliseconds, except invalidate() while the page animation is starting.
	 */
	public static long invalidTime;
	public static int inputSipup = 0;

	public String id_;
	public String name_;
	public String value_;
	/**
	 * Stays -1 until initCSS stores the text alignment read from cssTable_.
	 */
	public int align_ = -1;
	public Size size = new Size(0, 0);
	public CSS css = null;
	public short longTarget_;
	public String onLongClick_ = "";

	public String onTextChanged_;
	public short textChangeTarget_;
	public int currentPaintPosition = -1;
	public int currentPenDownPosition = -1;
	public int currentPenUpPosition = -1;
	/**
	 * Written by setTopParentTag. focusViewFix checks whether the page's focused view has the
	 * value 14 here; if so, preferenceChanged keeps the soft keyboard open.
	 */
	public int topParentTag = -1;
	
	/**
	 * Final, so the same rectangle object is kept for the view's lifetime. popContextmenu(String)
	 * copies it into a menu view's viewRc to place a "menu" style popup.
	 */
	public final Rect_ absRect = new Rect_();
	/**
	 * isOutOfControl bounds-checks against its size. popContextmenu(String, boolean) writes the
	 * absolute position into it and hands this same object to the menu view, so the two share it
	 * afterwards.
	 */
	public Rect_ viewRc = new Rect_();
	
	public String urlType_;
	public String charset_;
	/**
	 * Milliseconds. handlePendown waits this long before its delayed sound and repaint.
	 * handlePenup treats a release within this time as a quick tap.
	 */
	public static final int pendownDelay = 300;

	/**
	 * Converted from dip to pixels once per instance, when the field is initialised during
	 * construction.
	 */
	protected final int deleteBtnPadding = Utils.changeDipToPx(8);
	protected final int deleteBtnWidth = Utils.changeDipToPx(19);

	public int viewWidth_;
	public int viewHeight_;

	public int minWidth_;
	public int maxWidth_;
	public int maxTextLength_;
	public String innerHtml = null;

	public int style_;

	public int inputlimit_;
	public Rect_ inputtextRc_;
	public Font inputtextFont_;
	public int inputtextColor_;
	public Element pElement_;
	public View pParentView_;
	public HashMap<String, String> hCSS_;
	public CSSTable cssTable_;
	/**
	 * Page captured at construction. getPage falls back to it when the element no longer links to
	 * a document, for example after dispose has cleared pElement_.
	 */
	private HtmlPage pPage_ = null;
	public String onFocusValue;
	public String onBlurValue;

	public boolean isFocus_;
	public boolean penDown_;
	public boolean penMove_;
	public boolean isDisabled_;
	public boolean isReadOnly_;
	public boolean isVisible_;
	public boolean isInitial_;
	public boolean isPreferenceChangedCtrl;
	public boolean ispersistnormal;
	public boolean isAllVisible_;
	public boolean isFillFull_;
	public boolean isInList;
	public AttributeSet set;

	public int locationX_;
	public int locationY_;
	public int marginLeft_;
	/**
	 * getPadding writes into this object but never creates it, so it must be assigned before
	 * getPadding runs. preferenceChanged also reads its top and bottom padding during a bottom
	 * pull-to-refresh.
	 */
	public EventObj.ViewPadding viewPadding;
	public HashMap<String, String> dataList;
	public HashMap<String, String> hrefList;

	private String downloadFileName;

	// 输入框提示字
	public int promptcolor_;
	public int totalWidth_;
	public int totalHeight_;

	public int defaultPromptcolor_;

	public String defaultvalue_;
	public String promptStr_;
	public boolean isActive = false;
	public int borderRadius;
	public int defaultBorderRadius;
	public int borderColor;
	public int borderSize;
	public int defaultBorderSize;
	public int bgColor_;
	public int viewId;

	public int defaultInputtextColor_;

	/**
	 * True only while handlePenup's quick-tap repaint request is made; pendownEffect() reports it.
	 */
	public boolean pendownEffect;
	public long pendownTime;

	// 记录要跳转的链接信息
	boolean penisup = false;
	/**
	 * lastLink and lastLinkTime hold the last script passed to popContextmenu(String) and when it
	 * arrived. Together with lastPenupTime they suppress a repeat of the same script within 500
	 * ms.
	 */
	long lastLinkTime = -1;
	long lastPenupTime = -1;
	String lastLink = "";
	boolean penup = false;
	public int cssWidth_;
	public String lastInputText_;

	/**
	 * Main constructor. The element is stored first because putView and getPage both reach the
	 * page through it. After that, cssTable_ is created before initCSS and the background colour
	 * read from it.
	 */
	public View(Element pElem) {
		pElement_ = pElem;

		pParentView_ = null;
		isFocus_ = false;
		penDown_ = false;
		penMove_ = false;
		isDisabled_ = false;
		isReadOnly_ = false;
		isVisible_ = true;
		isInitial_ = false;

		isPreferenceChangedCtrl = false;
		ispersistnormal = false;

		set = null;
		viewWidth_ = 0;
		viewHeight_ = 0;

		defaultvalue_ = "";
		promptStr_ = "";
		// Defaults the text-change link target to 1, the value execTextChange passes to
		// getOnClickLink.
		textChangeTarget_ = 1;
		onTextChanged_ = "";

		downloadFileName = "";
		validatemsg_ = "";
		validate_="";

		urlType_ = "";
		// Fallback charset. parseBaseAttribute later replaces it with the element's attribute 803
		// or the page charset when either is non-empty.
		charset_ = "gb2312";

		hCSS_ = new HashMap<String, String>(0);
		cssTable_ = new CSSTable();
		
		// A one-dip border, converted to pixels and scaled. defaultBorderSize keeps the original
		// value so it can be restored.
		borderSize = Utils.zoomBorderSize(Utils.changeDipToPx(1));
		defaultBorderSize = borderSize;
		bgColor_ = cssTable_.getBackgroundColor(0, true);

		// Registers this view in the page's id, name and tag maps. This needs the page to be
		// reachable through the element already, because putViewById and putViewByName dereference
		// getPage() without a null check.
		putView();

		viewId = Utils.getViewId();

		// Runs on a freshly created CSSTable, so at this point css is filled from the table's
		// default values.
		initCSS();
		
		// Caches the page so getPage still works once the element is detached.
		if (pElem != null && pElem.getDocument() != null) {
			pPage_ = pElem.getDocument().getPage();
		}
	}
	
	/**
	 * Lighter constructor. It skips putView, so the view does not appear in the page's id, name or
	 * tag maps. It also leaves fields such as charset_, onTextChanged_, defaultvalue_, validate_
	 * and borderSize at their Java defaults instead of the values the main constructor assigns.
	 */
	public View(Element pElem, boolean isNewOper){
		pElement_ = pElem;

		pParentView_ = null;
		isFocus_ = false;
		penDown_ = false;
		penMove_ = false;
		isDisabled_ = false;
		isReadOnly_ = false;
		isVisible_ = true;
		
		hCSS_ = new HashMap<String, String>(0);
		cssTable_ = new CSSTable();

		viewId = Utils.getViewId();

		initCSS();
		
		if (pElem != null && pElem.getDocument() != null) {
			pPage_ = pElem.getDocument().getPage();
		}
	}

	public View getParent() {
		return pParentView_;
	}

	/**
	 * Base views have no children and return null. getTitleBarView and isHasDialogShow call size()
	 * on the result, so they rely on a container subclass that overrides this method.
	 */
	public List<View> getChilds() {
		return null;
	}

	/**
	 * Falls back to tag id 0 when the view has no element.
	 */
	public int getTagType() {
		return null == pElement_ ? 0 : pElement_.getTagId();
	}

	public void setFocus(View pView) {

	}

	public void setVisableSize(Size sz, Context context) {
	}

	/**
	 * Creates css only once, then copies values from cssTable_ with fallback defaults. The width
	 * is resolved against the full screen width, and the font size defaults to 1em for the current
	 * app mode. text-align is copied both to css and to align_.
	 */
	public void initCSS() {
		if (css == null) {
			css = new CSS();
		}
		if (cssTable_ != null) {
			css.width = cssTable_.getStyleWidth(
					Global.getGlobal().getScreenWidth(), -1);
			css.height = cssTable_.getStyleHeight(0, -1);
			css.setBgColor(cssTable_
					.getBackgroundColor(0, true));
			css.setFontSize(cssTable_.getFontSize(
					Utils.getFontSizeByEm(1, isNewApp()), isNewApp()));
			css.setFontColor(cssTable_.getColor(-1, false));
			int fontAlign = cssTable_.getTextAlign(0);
			// The alignment is narrowed to short and widened back to int, so only its low 16 bits
			// are kept in align_.
			align_ = (short) fontAlign;
			css.setFontAlign(fontAlign);
		}
	}

	/**
	 * Attaches the view to its parent and builds its style. cssTable_ is first bound to this view,
	 * its new-app flag and its unit type. For new-style apps, selected skin properties matching
	 * the tag and class are then written into cssTable_. Finally the element's own rules are
	 * collected into hCSS_ and handed to beginCSS. Each skin key is copied only when it is present
	 * and non-empty.
	 */
	public void setParent(View parent, Context context) {
		pParentView_ = parent;
		cssTable_.setView(this);
		boolean flag = isNewApp();
		cssTable_.setNewApp(flag);
		cssTable_.setUnitType(getUnitType());
		String appid ="";
		HtmlPage page = getPage();
		if(page!=null){
			appid = page.appid_;
		}
		int tagid = SkinManager.getInstance().getTagid(this);
		AttributeSet set = this.getAttributes();
		// Attribute 203 holds the class name; getCssClassName and setCssClassName use the same
		// attribute. Together with the tag id and app id it selects the skin entry.
		String className = set.getAttribute_Str(203, "");
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid,  appid, className);
		if(info != null && isNewApp()){
			String margin = info.cssTable.get("margin");
			if (margin != null && margin.length() > 0) {
				String key = "margin";
				this.cssTable_.put(key, margin);
			}
			String padding = info.cssTable.get("padding");
			if (padding != null && padding.length() > 0) {
				String key = "padding";
				this.cssTable_.put(key, padding);
			}
			
			String align = info.cssTable.get("align");
			if (align != null && align.length() > 0) {
				String key = "align";
				this.cssTable_.put(key, align);
			}
			
			String text_align = info.cssTable.get("text-align");
			if (text_align != null && text_align.length() > 0) {
				String key = "text-align";
				this.cssTable_.put(key, text_align);
			}
			
			String width = info.cssTable.get("width");
			if (width != null && width.length() > 0) {
				String key = "width";
				this.cssTable_.put(key, width);
			}
			
			String height = info.cssTable.get("height");
			if (height != null && height.length() > 0) {
				String key = "height";
				this.cssTable_.put(key, height);
			}
			// Colour, font size, vertical text alignment, width limits and background fill mode
			// come from the skin only for these seven tag ids. Every other tag keeps only the
			// layout and icon keys.
			if (tagid == 3
					|| tagid == 15
					|| tagid == 14
					|| tagid == 23
					|| tagid == 22
					|| tagid == 4
					|| tagid == 33) {
				String value = info.cssTable
						.get("background-color");
				if (value != null && value.length() > 0) {
					String key = "background-color";
					this.cssTable_.put(key, value);
				}
				value = info.cssTable.get("color");
				if (value != null && value.length() > 0) {
					String key = "color";
					this.cssTable_.put(key, value);
				}
				value = info.cssTable.get("font-size");
				if (value != null && value.length() > 0) {
					String key = "font-size";
					this.cssTable_.put(key, value);
				}
				value = info.cssTable.get("text-valign");
				if (value != null && value.length() > 0) {
					String key = "text-valign";
					this.cssTable_.put(key, value);
				}
				
				value = info.cssTable.get("max-width");
				if (value != null && value.length() > 0) {
					String key = "max-width";
					cssTable_.put(key, value);
				}
				
				value = info.cssTable.get("min-width");
				if (value != null && value.length() > 0) {
					String key = "min-width";
					cssTable_.put(key, value);
				}
				
				value = info.cssTable.get("background-fillmode");
				if (value != null && value.length() > 0) {
					String key = "background-fillmode";
					cssTable_.put(key, value);
				}
			}
			// The icon and right-icon sizes are copied for every tag, outside the tag-id filter
			// above.
			String value = info.cssTable.get("iconwidth");
			if (value != null && value.length() > 0) {
				String key = "iconwidth";
				cssTable_.put(key, value);
			}
			
			value = info.cssTable.get("iconheight");
			if (value != null && value.length() > 0) {
				String key = "iconheight";
				cssTable_.put(key, value);
			}
			
			value = info.cssTable.get("riconwidth");
			if (value != null && value.length() > 0) {
				String key = "riconwidth";
				cssTable_.put(key, value);
			}
			
			value = info.cssTable.get("riconheight");
			if (value != null && value.length() > 0) {
				String key = "riconheight";
				cssTable_.put(key, value);
			}
		}
		// Runs whether or not a skin entry was found, so the element's own rules always reach
		// hCSS_ before beginCSS.
		pushStyleTable(this.pElement_);
		cssTable_.beginCSS(hCSS_);

	}

	public int getPreferredSpan(int axis, Context context) {
		return 0;
	}
	
	/**
	 * Without a page the view is treated as an old-style app.
	 */
	public boolean isNewApp(){
		HtmlPage page = getPage();
		if(page!=null){
			return page.isNewApp();
		}
		return false;
	}

	public int getMinimumSpan(int axis) {
		return 0;
	}

	public int getMaximumSpan(int axis) {
		// Axis 0 is capped at 1000 and any other axis at 10000.
		return (axis == 0 ? 1000 : 10000);
	}

	/**
	 * Returns min(screen width − 32dp, 500dp) in pixels. For instance, if 32dp comes to 96 px and
	 * 500dp to 1500 px, a 1080 px wide screen gives min(984, 1500) = 984.
	 */
	public int getDialogWidth(){
		return Math.min(Global.getGlobal().screenAllWidth_ - Utils.changeDipToPx(32), Utils.changeDipToPx(500));
	}

	/**
	 * Recomputes layout after this view's size or style changed. While a page animation is
	 * running, the call reposts itself every 500 ms until the animation ends. Otherwise it may
	 * hide the soft keyboard and stops the marquee timer. Outside batch mode it then climbs the
	 * ancestors. A PageView ancestor refreshes everything; a FixsetView ancestor is resized to the
	 * screen width. If neither is found, the method clears cached sizes up to the root, resizes
	 * the root, keeps the body scroll in range and optionally posts a repaint.
	 */
	public void preferenceChanged(final EventObj.PreferenceChangedEvent event) {
		
		final HtmlPage page = getPage();
		// getPage() is dereferenced here, before the later null check on page, so this path needs
		// a page to be attached.
		if(getPage().isShowPageAnimation){
			Utils.openPageHander.postDelayed(new Runnable() {
				public void run() {
					View.this.preferenceChanged(event);
				}
			}, 500L);
		}else{
		
		Log.e("preferenceChanged====================");
		// The keyboard stays up when the page's focused view has topParentTag 14 (see
		// focusViewFix). Otherwise it is hidden and the page's softInputShow flag and screen view
		// are updated to match.
		if(page.softInputShow){
			if(!focusViewFix()){
				InputMethodManager imm = (InputMethodManager) GaeaMain.context_.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(GaeaMain.getInstance().getCanvas(null, 2).getWindowToken(), 2);	
				page.softInputShow = false;
				page.getScreenView().hideSoftInputPanel();
			}
		}
		View pView = null;
		if (page == null || page.isDispose) {
			return;
		}
		page.stopMarqueeTimer();
		pView = this;

		// In batch mode the method only marks views as changed, as the final else branch shows,
		// and leaves the relayout for later.
		if (!page.isBatchPreferenceChanged) {
			View v = pView;
			boolean inLeftRightContainer = false;
			// v walks from this view toward the root. Each pass tests the next ancestor for
			// PageView or FixsetView and stops at the first one. Reaching null means neither was
			// found, and that is the only case that runs the full relayout block.
			do{
				// This block runs once, with v null. It marks the page and this view as changed
				// and cascades the flag into the whole block subtree through
				// childViewPreferenceChanged.
				if (v == null) {
					page.isPreferenceChanged_ = true;
					pView.isPreferenceChangedCtrl = true;
					pView.childViewPreferenceChanged();
					
					// 如果在左右连接器容器内，那么对最近的父级的Block进行处理
					if (inLeftRightContainer) {
						View tmpParent = getParent();
						while(tmpParent != null){
							if(tmpParent.getTagType() == 1){
								BlockView block = (BlockView)tmpParent;
								int size = block.childViews_.size();
								View pTempView = null;
								int tmpTagId = -1;
								BlockView bodyView = null;
								for(int i = 0; i < size; i++){
									pTempView = block.childViews_.get(i);
									tmpTagId = pTempView.getTagType();
									if (tmpTagId == 3) {
										// The child of tag 3 that was found is cast and resized.
										bodyView = (BlockView) pTempView;
										bodyView.clearContentSize();

										int width = page.getLayoutSize().width_;
										int height = 0;
										bodyView.setSize(width, height, -1,
												-1,  GaeaMain.getContext());
										// Keeps the scroll offset within [visible − content, 0].
										// With a visible height of 800 and a content height of
										// 1200, an offset of -500 is raised to -400, and a
										// positive offset is reset to 0. If the content is shorter
										// than the viewport, the first step moves the offset to a
										// positive value and the second step resets it to 0.
										if (bodyView.ScrollPos() < bodyView
												.VisiableSize().height_
												- bodyView.ContentSize().height_) {
											bodyView.ScrollPos(bodyView
													.VisiableSize().height_
													- bodyView.ContentSize().height_);
										}

										if (bodyView.ScrollPos() > 0) {
											bodyView.ScrollPos(0);
										}
										if(page != null){
											page.isPreferenceChanged_ = false;
										}
										break;
									}
								}
								break;
							}else{
								tmpParent = tmpParent.getParent();
							}
						}
					} else if ((getTagType() == 22)||(getTagType() == 23)||(getTagType() == 14)||(getTagType() == 15)) {
						View tmpParent = getParent();
						if(tmpParent.getTagType() == 1){
							BlockView block = (BlockView)tmpParent;
							int size = block.childViews_.size();
							View pTempView = null;
							int tmpTagId = -1;
							BlockView bodyView = null;
							for(int i = 0; i < size; i++){
								pTempView = block.childViews_.get(i);
								tmpTagId = pTempView.getTagType();
								if (tmpTagId == 3) {
									bodyView = (BlockView) pView;
									bodyView.clearContentSize();

									int width = page.getLayoutSize().width_;
									int height = 0;
									bodyView.setSize(width, height, -1,
											-1,  GaeaMain.getContext());
									
									if (bodyView.ScrollPos() < bodyView
											.VisiableSize().height_
											- bodyView.ContentSize().height_) {
										bodyView.ScrollPos(bodyView
												.VisiableSize().height_
												- bodyView.ContentSize().height_);
									}

									if (bodyView.ScrollPos() > 0) {
										bodyView.ScrollPos(0);
									}
									if(page != null){
										page.isPreferenceChanged_ = false;
									}

									break;
								}
							}
						}
						
					}
									
					// Second climb, from this view up to the root. Each ancestor's cached content
					// size is cleared and its isPreferenceChangedCtrl is set. The walk stops early
					// at a view with tag 1, which is resized to the page layout size.
					BodyView bodyView = null;
					while (pView != null) {
						if (pView.getTagType() == 3
								&& pView instanceof BodyView) {
							bodyView = (BodyView) pView;
							// The body scroll is reset to 0 when it is positive, or when non-empty
							// content fits inside the visible height, so that short content is
							// never left scrolled.
							if (bodyView.ScrollPos() > 0 || (bodyView.VisiableSize().height_ >= bodyView
									.ContentSize().height_&&bodyView.ContentSize().height_>0)) {
								bodyView.ScrollPos(0);

							}
							bodyView.clearContentSize();
							if(page != null){
								page.isPreferenceChanged_ = false;
							}
						} else if (pView.getTagType() == 14 || pView.getTagType() == 15) {
							BlockView blockView = (BlockView) pView;
							blockView.clearContentSize();
							if(page != null){
								page.isPreferenceChanged_ = false;
							}
						} else if (pView.getTagType() == 1) {
							
							// If module 0 holds any embedded HTML, map or native views, the first
							// BodyView child of the tag-1 view is also flagged as changed.
							WinManagerModule win = (WinManagerModule)EventManager.getInstance().getModule(0);
							if(win.htmlViewList_.size()>0 || win.gMapViewList_.size()>0 || win.nativeViewList_.size()>0){
								for(int i = 0; i < pView.getChilds().size(); i++){
									View childView = pView.getChilds().get(i);
									if(childView instanceof BodyView){
										childView.isPreferenceChangedCtrl = true;
										break;
									}
								}
							}
							BlockView pageView = (BlockView) pView;
							pageView.clearContentSize();

							int width = page.getLayoutSize().width_;
							int height = page.getLayoutSize().height_;
							// The height is passed as 0 here, while setVisableSize receives the
							// full layout height, so the visible size is set separately from the
							// laid-out content.
							pageView.setSize(width, 0, -1, -1,
									GaeaMain.getContext());
							pageView.setVisableSize(new Size(width, height),
									GaeaMain.getContext());
							if(page != null){
								page.isPreferenceChanged_ = false;
							}
							break;
						} else if(HtmlConst.isBlockTag(pView.getTagType())){
							BlockView blockView = (BlockView) pView;
							blockView.clearContentSize();
						}
						pView = pView.getParent();
						if (pView != null) {
							pView.isPreferenceChangedCtrl = true;
						}
					}

					// Final scroll adjustment for the body found during the walk. During a top
					// pull-to-refresh the body is held at +maxHeiht. During a bottom refresh it
					// sits maxHeiht past the end: for example, visible 800, content 1200 and
					// maxHeiht 100 give 800 − 1200 − 100 = -500. In every other case the offset is
					// only clamped so it does not go past the bottom.
					if (bodyView != null) {
						if(bodyView.dragRefresh_top != null && bodyView.dragRefresh_top.dragState == DragRefresh.DragState.State_Refresh){
							bodyView.scrollPos_ = bodyView.dragRefresh_top.maxHeiht;
						}else if(bodyView.dragRefresh_bottom != null && bodyView.dragRefresh_bottom.dragState == DragRefresh.DragState.State_Refresh && !bodyView.dragRefresh_bottom.isShowAnimation){
							if(bodyView.contentSize_.height_ > bodyView.visiableSize_.height_){
								bodyView.scrollPos_ = bodyView.visiableSize_.height_ - bodyView.contentSize_.height_ - bodyView.dragRefresh_bottom.maxHeiht;
							}else{
								bodyView.scrollPos_ = -bodyView.dragRefresh_bottom.maxHeiht - viewPadding.topPadding - viewPadding.bottomPadding;
							}
						}else{
							if (bodyView.VisiableSize().height_ < bodyView.ContentSize().height_ && bodyView.ScrollPos() < bodyView.VisiableSize().height_
									- bodyView.ContentSize().height_) {
								bodyView.ScrollPos(bodyView.VisiableSize().height_
										- bodyView.ContentSize().height_);
							}
						}
					}

					// The repaint is posted to the open-page handler instead of being run inline,
					// and the page's ispreference flag is cleared when the posted task runs.
					if (event.refresh) {
						Utils.getOpenPageHander().post(new Runnable() {

							@Override
							public void run() {
								if (page != null) {
									page.ispreference = false;
								}
								EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
								initEvent.page = page;
								GaeaMain.getInstance().invalidate(initEvent);
							}
						});
					}
					break;
				}

				// 如果在左右连接器容器内，那么对它的父级的Block进行处理
				v = v.getParent();
				if(v != null && (v.getTagType() == 22 || v.getTagType() == 23)){
					inLeftRightContainer = true;
				}
				
				// A PageView ancestor ends the walk: its refreshAllView takes over, and none of
				// the size clearing above runs.
				if (v instanceof PageView) {
					page.ispreference = false;
					final PageView pgView = (PageView) v;
					pgView.refreshAllView();
					break;
				} else if (v instanceof FixsetView) {
					// A FixsetView ancestor is resized to the screen width, with -1 for every
					// other dimension, and the view is repainted. The full relayout is skipped in
					// this case too.
					v.setSize(Utils.getScreenWidth(), -1, -1, -1,
							GaeaMain.context_);
					page.isPreferenceChanged_ = false;
					page.ispreference = false;
					invalidate();
					break;
				}
			}while(true);

		} else {
			// Batch mode marks this view and every ancestor up to the root as changed and clears
			// the subtree, without laying anything out.
			pView = this;
			pView.childViewPreferenceChanged();

			while (pView != null) {
				pView.isPreferenceChangedCtrl = true;
				pView = pView.getParent();
			}
		}
		}
	}
	
	/**
	 * Same relayout as preferenceChanged but without the soft-keyboard step. Its delayed retry
	 * during a page animation calls preferenceChanged, so a retried request does go through the
	 * keyboard check.
	 */
	public void preferenceChanged1(final EventObj.PreferenceChangedEvent event){
		
		final HtmlPage page = getPage();
		if(page.isShowPageAnimation){
			Utils.openPageHander.postDelayed(new Runnable() {
				public void run() {
					View.this.preferenceChanged(event);
				}
			}, 500L);
		}else{
		
		Log.e("preferenceChanged====================");
		View pView = null;
		if (page == null || page.isDispose) {
			return;
		}
		page.stopMarqueeTimer();
		pView = this;

		if (!page.isBatchPreferenceChanged) {
			View v = pView;
			boolean inLeftRightContainer = false;
			do{
				if (v == null) {
					page.isPreferenceChanged_ = true;
					pView.isPreferenceChangedCtrl = true;
					pView.childViewPreferenceChanged();
					
					// 如果在左右连接器容器内，那么对最近的父级的Block进行处理
					if (inLeftRightContainer) {
						View tmpParent = getParent();
						while(tmpParent != null){
							if(tmpParent.getTagType() == 1){
								BlockView block = (BlockView)tmpParent;
								int size = block.childViews_.size();
								View pTempView = null;
								int tmpTagId = -1;
								BlockView bodyView = null;
								for(int i = 0; i < size; i++){
									pTempView = block.childViews_.get(i);
									tmpTagId = pTempView.getTagType();
									if (tmpTagId == 3) {
										bodyView = (BlockView) pTempView;
										bodyView.clearContentSize();

										int width = page.getLayoutSize().width_;
										int height = 0;
										bodyView.setSize(width, height, -1,
												-1,  GaeaMain.getContext());
										if (bodyView.ScrollPos() < bodyView
												.VisiableSize().height_
												- bodyView.ContentSize().height_) {
											bodyView.ScrollPos(bodyView
													.VisiableSize().height_
													- bodyView.ContentSize().height_);
										}

										if (bodyView.ScrollPos() > 0) {
											bodyView.ScrollPos(0);
										}
										if(page != null){
											page.isPreferenceChanged_ = false;
										}
										break;
									}
								}
								break;
							}else{
								tmpParent = tmpParent.getParent();
							}
						}
					} else if ((getTagType() == 22)||(getTagType() == 23)||(getTagType() == 14)||(getTagType() == 15)) {
						View tmpParent = getParent();
						if(tmpParent.getTagType() == 1){
							BlockView block = (BlockView)tmpParent;
							int size = block.childViews_.size();
							View pTempView = null;
							int tmpTagId = -1;
							BlockView bodyView = null;
							for(int i = 0; i < size; i++){
								pTempView = block.childViews_.get(i);
								tmpTagId = pTempView.getTagType();
								if (tmpTagId == 3) {
									bodyView = (BlockView) pView;
									bodyView.clearContentSize();

									int width = page.getLayoutSize().width_;
									int height = 0;
									bodyView.setSize(width, height, -1,
											-1,  GaeaMain.getContext());
									
									if (bodyView.ScrollPos() < bodyView
											.VisiableSize().height_
											- bodyView.ContentSize().height_) {
										bodyView.ScrollPos(bodyView
												.VisiableSize().height_
												- bodyView.ContentSize().height_);
									}

									if (bodyView.ScrollPos() > 0) {
										bodyView.ScrollPos(0);
									}
									if(page != null){
										page.isPreferenceChanged_ = false;
									}

									break;
								}
							}
						}
						
					}
									
					BodyView bodyView = null;
					while (pView != null) {
						if (pView.getTagType() == 3
								&& pView instanceof BodyView) {
							bodyView = (BodyView) pView;
							if (bodyView.ScrollPos() > 0 || (bodyView.VisiableSize().height_ >= bodyView
									.ContentSize().height_&&bodyView.ContentSize().height_>0)) {
								bodyView.ScrollPos(0);

							}
							bodyView.clearContentSize();
							if(page != null){
								page.isPreferenceChanged_ = false;
							}
						} else if (pView.getTagType() == 14 || pView.getTagType() == 15) {
							BlockView blockView = (BlockView) pView;
							blockView.clearContentSize();
							if(page != null){
								page.isPreferenceChanged_ = false;
							}
						} else if (pView.getTagType() == 1) {
							
							WinManagerModule win = (WinManagerModule)EventManager.getInstance().getModule(0);
							if(win.htmlViewList_.size()>0 || win.gMapViewList_.size()>0 || win.nativeViewList_.size()>0){
								for(int i = 0; i < pView.getChilds().size(); i++){
									View childView = pView.getChilds().get(i);
									if(childView instanceof BodyView){
										childView.isPreferenceChangedCtrl = true;
										break;
									}
								}
							}
							BlockView pageView = (BlockView) pView;
							pageView.clearContentSize();

							int width = page.getLayoutSize().width_;
							int height = page.getLayoutSize().height_;
							pageView.setSize(width, 0, -1, -1,
									GaeaMain.getContext());
							pageView.setVisableSize(new Size(width, height),
									GaeaMain.getContext());
							if(page != null){
								page.isPreferenceChanged_ = false;
							}
							break;
						} else if(HtmlConst.isBlockTag(pView.getTagType())){
							BlockView blockView = (BlockView) pView;
							blockView.clearContentSize();
						}
						pView = pView.getParent();
						if (pView != null) {
							pView.isPreferenceChangedCtrl = true;
						}
					}

					if (bodyView != null) {
						if(bodyView.dragRefresh_top != null && bodyView.dragRefresh_top.dragState == DragRefresh.DragState.State_Refresh){
							bodyView.scrollPos_ = bodyView.dragRefresh_top.maxHeiht;
						}else if(bodyView.dragRefresh_bottom != null && bodyView.dragRefresh_bottom.dragState == DragRefresh.DragState.State_Refresh && !bodyView.dragRefresh_bottom.isShowAnimation){
							if(bodyView.contentSize_.height_ > bodyView.visiableSize_.height_){
								bodyView.scrollPos_ = bodyView.visiableSize_.height_ - bodyView.contentSize_.height_ - bodyView.dragRefresh_bottom.maxHeiht;
							}else{
								bodyView.scrollPos_ = -bodyView.dragRefresh_bottom.maxHeiht - viewPadding.topPadding - viewPadding.bottomPadding;
							}
						}else{
							if (bodyView.VisiableSize().height_ < bodyView.ContentSize().height_ && bodyView.ScrollPos() < bodyView.VisiableSize().height_
									- bodyView.ContentSize().height_) {
								bodyView.ScrollPos(bodyView.VisiableSize().height_
										- bodyView.ContentSize().height_);
							}
						}
					}

					if (event.refresh) {
						Utils.getOpenPageHander().post(new Runnable() {

							@Override
							public void run() {
								if (page != null) {
									page.ispreference = false;
								}
								EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
								initEvent.page = page;
								GaeaMain.getInstance().invalidate(initEvent);
							}
						});
					}
					break;
				}

				// 如果在左右连接器容器内，那么对它的父级的Block进行处理
				v = v.getParent();
				if(v != null && (v.getTagType() == 22 || v.getTagType() == 23)){
					inLeftRightContainer = true;
				}
				
				if (v instanceof PageView) {
					page.ispreference = false;
					final PageView pgView = (PageView) v;
					pgView.refreshAllView();
					break;
				} else if (v instanceof FixsetView) {
					v.setSize(Utils.getScreenWidth(), -1, -1, -1,
							GaeaMain.context_);
					page.isPreferenceChanged_ = false;
					page.ispreference = false;
					invalidate();
					break;
				}
			}while(true);

		} else {
			pView = this;
			pView.childViewPreferenceChanged();

			while (pView != null) {
				pView.isPreferenceChangedCtrl = true;
				pView = pView.getParent();
			}
		}
		}
	}
	
	/**
	 * True when the page's focused view has topParentTag 14. Needs getPage() to be non-null.
	 */
	boolean focusViewFix(){
		View pFocusView = getPage().pFocusView_;
		if(pFocusView != null && pFocusView.topParentTag==14){
			return true;}
		return false;
	}

	/**
	 * Axis 0 returns the horizontal align value and any other axis the vertical-align value, with
	 * defaultAlign passed through as the fallback.
	 */
	public int getAlignment(int axis, int defaultAlign) {
		if (axis == 0)
			return cssTable_.getAlign(defaultAlign);
		return cssTable_.getVerticalAlign(defaultAlign);
	}
	
	/**
	 * Like getAlignment, but reads the text-align and text vertical alignment properties.
	 */
	public int getNewAlignment(int axis, int defaultAlign) {
		if (axis == 0)
			return cssTable_.getTextAlign(defaultAlign);
		return cssTable_.getTextVerticalAlign(defaultAlign);
	}

	/**
	 * A view can stop exactly when it is displayed according to its CSS display value.
	 */
	public boolean canStop() {
		return isCSSDisplay();
	}


	public void setSize(int width, int height, int cssWidth, int cssHeight,
			Context context) {

	}

	/**
	 * When there is no element or it has no attributes, a new empty set is returned on every call.
	 * Values written through that set, for example by setId or setData, are therefore not kept.
	 */
	public AttributeSet getAttributes() {
		AttributeSet set = null;

		if (pElement_ != null && pElement_.attributes_ != null)
			set = pElement_.getAttributes();
		else
			set = new AttributeSet();

		return set;
	}

	/**
	 * Prefers the page reached through the live element and document, and falls back to the page
	 * cached at construction.
	 */
	public HtmlPage getPage() {
		if (pElement_ != null && pElement_.getDocument() != null)
			return this.pElement_.getDocument().getPage();
		else {
			return pPage_;
		}
	}

	public boolean handleSipOpenEvent(SipOpenEvent event) {
		return false;
	}

	public boolean handleSipCloseEvent(SipCloseEvent event) {
		return false;
	}

	public boolean handleFooterSipOpenEvent(FooterSipOpenEvent event) {
		return false;
	}

	public boolean handleFooterSipCloseEvent() {
		return false;
	}

	/**
	 * Returns null when there is no element or no page. The element's document is dereferenced
	 * without a check.
	 */
	public String getAppId() {
		String appid = null;
		if (pElement_ != null) {
			HtmlPage page = pElement_.getDocument().getPage();
			if (page != null)
				appid = page.appid_;
		}
		return appid;
	}

	public int getWndStyle() {
		return style_;
	}

	public Element getElement() {
		return pElement_;
	}

	public void setLocation(int x, int y) {
		locationX_ = x;
		locationY_ = y;
	}

	public int getLocationY(){
		return locationY_;
	}

	/**
	 * Registers the view under its id, its name and its tag, in that order. Each step is skipped
	 * when that key is empty.
	 */
	public void putView() {
		putViewById();
		putViewByName();
		putViewByTag();
	}

	/**
	 * The integer-keyed map is written only when a page and the map exist and mView is not null. A
	 * later call with the same id replaces the earlier view.
	 */
	public void addViewById(int viewID, View mView) {
		HtmlPage page = getPage();
		if (page != null && page.intIdMap_ != null&&mView!=null) {
			page.intIdMap_.put(viewID, mView);
		}
	}

	public View getViewById(int viewID) {
		HtmlPage page = getPage();
		View foundMview = null;
		if (page != null && page.intIdMap_ != null) {
			foundMview = page.intIdMap_.get(viewID);
		}
		return foundMview;
	}

	public boolean getReadOnly() {
		return isReadOnly_;
	}

	public String getName(){
		return (this.name_ == null) ? "" : this.name_;
	}

	public void setName(String name){
		this.name_ = name;
	}

	public String getId(){
		return this.id_;
	}
	/**
	 * A null id is ignored. The id is also written to attribute 228, which putViewById and
	 * removeViewById read. The id map is not updated here.
	 */
	public void setId(String setID){
		if(setID != null){
			this.id_ = setID;
			this.getAttributes().setAttribute(228, this.id_);
		}
	}
	
	/**
	 * Appends this view to the page's list for attribute 228, creating the list on first use.
	 * Several views can share an id, and calling this twice adds the same view twice.
	 */
	public void putViewById() {
		String id = getAttributes().getAttribute_Str(228,
				"");
		if (id != null && id.length() > 0) {
			id_ = id;
			HtmlPage page = getPage();
			if (page.idMap_.containsKey(id)) {
				ArrayList<View> list = page.idMap_.get(id);
				list.add(this);
			} else {
				ArrayList<View> list = new ArrayList<View>();
				list.add(this);
				page.idMap_.put(id, list);
			}

		}
	}

	/**
	 * Copies padding from cssTable_ into viewPadding. A negative result means the side is not set,
	 * and that side keeps its current value.
	 */
	public void getPadding() {

		int toppadding = this.cssTable_.getPaddingTop(-1);
		int rightpadding = this.cssTable_.getPaddingRight(-1);
		int bottompadding = this.cssTable_.getPaddingBottom(-1);
		int leftpadding = this.cssTable_.getPaddingLeft(-1);
		if (toppadding >= 0) {
			this.viewPadding.topPadding = toppadding;
		}
		if (rightpadding >= 0) {
			this.viewPadding.rightPadding = rightpadding;
		}
		if (leftpadding >= 0) {
			this.viewPadding.leftPadding = leftpadding;
		}
		if (bottompadding >= 0) {
			this.viewPadding.bottomPadding = bottompadding;
		}
	}

	/**
	 * Same scheme as putViewById, keyed by attribute 200 (the attribute parseBaseAttribute reads
	 * into name_) in the page's nameMap_.
	 */
	public void putViewByName() {
		String name = getAttributes().getAttribute_Str(200,
				"");
		if (name != null && name.length() > 0) {
			HtmlPage page = getPage();
			if (page.nameMap_.containsKey(name)) {
				ArrayList<View> list = page.nameMap_
						.get(name);
				list.add(this);
			} else {
				ArrayList<View> list = new ArrayList<View>();
				list.add(this);
				page.nameMap_.put(name, list);
			}
		}
	}
	
	

	/**
	 * Keyed by the element's name. An element without a name is not registered.
	 */
	public void putViewByTag() {
		if (pElement_ != null) {
			String tag = pElement_.getName();
			if (tag != null && tag.length() > 0) {
				HtmlPage page = getPage();
				if (page.tagMap_ != null
						&& (page.tagMap_.containsKey(tag))) {
					ArrayList<View> list = page.tagMap_
							.get(tag);
					list.add(this);
				} else {
					ArrayList<View> list = new ArrayList<View>();
					list.add(this);
					page.tagMap_.put(tag, list);
				}
			}
		}
	}

	/**
	 * Collects the element's style rules into hCSS_, each group added after the previous one: tag
	 * defaults, tag rules selected by attributes, class, id, the inline style attribute 238, and
	 * in landscape the landscape class 616 and landscape style 617. putAll replaces earlier values
	 * with the same key, so id rules win over class rules, which win over tag rules. Nothing
	 * happens when there is no element or the page has no style sheet.
	 */
	public void pushStyleTable(Element pElem) {
		String _name = "";
		StringBuffer sb_name = null;
		HashMap<String, String> map;
		if (pElem != null) {
			MyStyle _style = getPage().css_;
			if (_style != null) {
				// 通过标签类型获取css属性
				_name = HtmlConst.TagIdToName(pElem.getTagId());
				sb_name = new StringBuffer();
				if (_name != null && _name.length() > 0) {
					// The placeholder name "unknown" is not used as a selector prefix. In that
					// case sb_name stays empty and a single class is looked up as ".class".
					if (!_name.equalsIgnoreCase("unknown"))
						sb_name = new StringBuffer(_name);
					map = _style.getPropertyFromNormal(_name);
					
					hCSS_.putAll(map);

					map = _style.getPropertyFromAttributes(_name, pElem);
					hCSS_.putAll(map);
				}
				String _className;
				String _cssstyle;
				String _id;
				AttributeSet set = pElem.getAttributes();
				_cssstyle = set.getAttribute_Str(238, "");
				_className = set.getAttribute_Str(
						203, "");
				_id = set.getAttribute_Str(228, "");
				_id = _id.trim();
				// 横屏CSS属性
				String _classLandName = set.getAttribute_Str(
						616, "");

				// 横屏样式cssstyle属性
				String _cssLandstyle = set.getAttribute_Str(
						617, "");
				boolean isNewApp = isNewApp();
				if (_className != null && _className.length() > 0) {
					_className = _className.trim();
					// Several space-separated classes are looked up together as an array. A single
					// class is looked up as a "tag.class" selector: class "title" on a div becomes
					// "div.title".
					if (_className.split(" ").length > 1) {
						String[] classValues = _className.split(" ");
						map = _style.getPropertyFromClass(classValues);
					} else {
						sb_name.append(".");
						sb_name.append(_className);
						map = _style.getPropertyFromClass(sb_name.toString());
					}
					if (map != null)
						hCSS_.putAll(map);
				}

				if (_id != null && _id.length() > 0) {
					map = _style.getPropertyFromId(_id);
					if (map != null)
						hCSS_.putAll(map);
				}

				if (_cssstyle != null && _cssstyle.length() > 0) {
					MyStyle.parserProperty(_cssstyle, hCSS_, isNewApp);
				}

				boolean isLand = GaeaMain.getInstance().isLandScreen();
				if (isLand) {
					// In landscape, sb_name is cleared and rebuilt from the tag name and the
					// landscape class, so the landscape rules are applied after the portrait ones,
					// which they can override.
					sb_name.delete(0, sb_name.length());
					if (_classLandName != null && _classLandName.length() > 0) {
						if (_classLandName.split(" ").length > 1) {
							String[] clssValue = _classLandName.split(" ");
							map = _style.getPropertyFromClass(clssValue);
						} else {
							if (_name != null && _name.length() > 0) {
								sb_name.append(_name);
							}
							sb_name.append(".");
							sb_name.append(_classLandName);
							map = _style.getPropertyFromClass(sb_name
									.toString());
						}
						if (map != null) {
							Iterator<String> iterator = map.keySet().iterator();
							while (iterator.hasNext()) {
								String key = iterator.next();
								String value = map.get(key);
								hCSS_.put(key, value);
							}
						}
					}

					if (_cssLandstyle != null && _cssLandstyle.length() > 0) {
						MyStyle.parserProperty(_cssLandstyle, hCSS_, isNewApp);
					}
				}

			}

		}
	}

	public String getAttribute(int Attribute) {
		return getAttributes().getAttribute_Str(Attribute, "");
	}


	/**
	 * No table counts as visible. Otherwise the view is hidden only when getVisibility, with a
	 * default of 1, returns 2.
	 */
	public boolean isCSSVisibility() {
		if (cssTable_ == null)
			return true;
		int display = cssTable_.getVisibility(1);
		return (display != 2);
	}

	/**
	 * No table counts as displayed. Otherwise the view is not displayed only when getDisplay, with
	 * a default of 0, returns 1.
	 */
	public boolean isCSSDisplay() {
		if (cssTable_ == null)
			return true;
		int display = cssTable_.getDisplay(0);
		return (display != 1);
	}


	public void setImageBody(byte[] content, int wParam, int lParam, String mark) {

	}

	public void setImageBody(String imagePath) {

	}

	public void setImageBody(InputStream is, int wParam, int lParam) {

	}

	/**
	 * True for exactly these six tag ids.
	 */
	public static boolean isFullScreenView(int tagId) {
		return tagId == 58
				|| tagId == 69 
				|| tagId == 19 
				|| tagId == 61
				|| tagId == 70
				|| tagId == 32
				;
	}

	public void setDefaultValue() {

	}

	/**
	 * For block views this recurses into the children. With isScroll true, the first child's
	 * result is returned at once. With false, every child is visited and the method returns false.
	 */
	public boolean childScrollPenMove(boolean isScroll) {
		if (HtmlConst.isBlockTag(getTagType())) {
			BlockView bv = (BlockView) this;
			int size = bv.getChildSize();
			for (int i = 0; i < size; i++) {
				View v = bv.getChildView(i);
				boolean childScrollPenMove = v.childScrollPenMove(isScroll);
				if (isScroll)
					return childScrollPenMove;
			}
		}
		return false;
	}

	public void setVisible(boolean isVisible) {
		isVisible_ = isVisible;
	}

	public void paint(Graphic g, Rect_ allocation, Context context, EventObj.DrawViewEvent drawEvents) {

	}


	public int getViewId() {
		return viewId;
	}

	/**
	 * Finds the nearest ancestor whose tag is in the container set and lets it decide whether a
	 * drag is in progress. Tag 14 or 15 ends the search with false. Tag 10 answers true only while
	 * it is moving, and otherwise the search continues upward. Every other listed tag returns its
	 * isPenMove directly.
	 */
	public boolean bodyPenMove() {
		if (getPage() != null) {
			View pView = getParent();
			while (pView != null) {
				int ID = pView.getTagType();
				if (ID == 14 || ID == 3 || ID == 15 || ID == 32
						|| ID == 18 || ID == 22 || ID == 23
						|| ID == 10 || ID == 31 || ID == 8 || ID == 25 || ID == 26) {
					if (ID == 3
							|| ID == 32
							|| ID == 18 || ID == 22 || ID == 23
							|| ID == 31 || ID == 8 || ID == 25 || ID == 26) {
						BlockView body = (BlockView) pView;
						return body.isPenMove();
					} else if (ID == 10) {
						BlockView body = (BlockView) pView;
						if (body.isPenMove()) {
							return true;
						}
					} else {
						return false;
					}
				}
				pView = pView.getParent();
			}
		}
		return false;

	}

	/**
	 * True if bodyPenMove is. Otherwise the nearest ancestor in a smaller tag set decides: 14 or
	 * 15 answer false, and the rest answer with BlockView.isMove(). With no such ancestor the
	 * result is false.
	 */
	public boolean isTopContianerMove() {
		boolean isContainerMove = false;
		if (bodyPenMove()) {
			isContainerMove = true;
		} else {
			if (getPage() != null) {
				View pView = getParent();
				while (pView != null) {
					int ID = pView.getTagType();
					if (ID == 14 || ID == 3
							|| ID == 15
							|| ID == 32
							|| ID == 18 || ID == 22
							|| ID == 23
							|| ID == 10
							|| ID == 31
							|| ID == 8) {
						if (ID == 3
								|| ID == 32
								|| ID == 18
								|| ID == 22
								|| ID == 23
								|| ID == 10
								|| ID == 31
								|| ID == 8) {
							BlockView body = (BlockView) pView;
							isContainerMove = body.isMove();
							return isContainerMove;
						} else {
							return false;
						}
					} else {
						pView = pView.getParent();
					}
				}
			}
		}
		return isContainerMove;
	}

	public String getUrlPath(String myClick, String myType){
		String _click = myClick;
		if(myType == null){
			myType = "useparenttype";
		}
		if (_click != null && _click.length() > 0
				&& (_click.startsWith("http://")||_click.startsWith("https://") || _click.startsWith("ftp://"))) {
			if (myType.equalsIgnoreCase("preview")
					|| myType.equalsIgnoreCase("download")
					|| myType.equalsIgnoreCase("openfile")||myType.equalsIgnoreCase("signature")||myType.equalsIgnoreCase("signpreview")) {
				_click = myType + ":" + myClick;
			} else if(myType.startsWith("signature")){
				HtmlPage page = getPage();
				int pos = myType.indexOf('(');
				if (pos > 0) {
					// The text between '(' and the last character is taken as the parameter, so
					// the type is expected to end in ')'.
					String param = myType.substring(pos + 1,
							myType.length() - 1);
					page.sigatureStyle = param;
					myType = myType.substring(0, pos);
				} else {
					page.sigatureStyle = "";
				}
				_click = myType + ":" + myClick;
			}else if (myType.equalsIgnoreCase("useparenttype")) {
				String parentUrl = getAttributes().getAttribute_Str(287, "");
				if (parentUrl.equalsIgnoreCase("preview")
						|| parentUrl.equalsIgnoreCase("download")
						|| parentUrl.equalsIgnoreCase("openfile")||parentUrl.equalsIgnoreCase("signature")||parentUrl.equalsIgnoreCase("signpreview")) {
					_click = parentUrl + ":" + myClick;
				}else if(parentUrl.startsWith("signature")){
					HtmlPage page = getPage();
					int pos = parentUrl.indexOf('(');
					if (pos > 0) {
						String param = parentUrl.substring(pos + 1,
							parentUrl.length() - 1);
						page.sigatureStyle = param;
						parentUrl = parentUrl.substring(0, pos);
					} else {
						page.sigatureStyle = "";
					}
					_click = parentUrl + ":" + myClick;
					}

			}
		}
		return getUrlPath(_click);
	}

	public String getUrlType(String urlType) {
		return urlType;
	}

	/**
	 * Returns null for a null action. urlType_ is set before getUrlPath runs, because
	 * isNormalUrlRequest reads it and may rewrite it while the link is resolved.
	 */
	public AttributeLink getAttributeLink(String action, String urlType, String fileName, short target) {
		AttributeLink link = null;

		if (action == null)
			return link;

		if (fileName != null){
			fileName.trim();
		}
		
		
		urlType_ = urlType;
		String useurl = getUrlPath(action);
		link = new AttributeLink(useurl, target, getPage().appid_);
		link.urltype_ = urlType;

		return link;
	}

	public String getUrlPath(String url) {
		String useurl = "";

		if (url != null && url.length() > 0) {
			if(url.startsWith("directurl:http://")){
				useurl = url;
			}else{
			HtmlPage page = getPage();

			// isNormalUrlRequest returns true for anything that is not absolute http, https or
			// ftp, so only such absolute links are prefixed here. It also overwrites urlType_ as a
			// side effect.
			if (!this.isNormalUrlRequest(url)) {
				StringBuffer tempStr = new StringBuffer();
				tempStr.append(urlType_);
				tempStr.append(":");
				tempStr.append(url);
				useurl = tempStr.toString();
			} else {
				String appid = "";
				String pagelocation = "";
				if (page != null) {
					if (page.appid_ == null)
						appid = "";
					else
						appid = page.appid_;
					if (page.pageLocation_ == null)
						pagelocation = "";
					else
						pagelocation = page.pageLocation_;
				}

				if (url.startsWith("open:")) {
					String path = Utils.getFileFullPath(appid,
							url.substring(5), pagelocation, page.pushidentifier_);
					useurl = "open:" + path;
				} else if (url.startsWith("http://")
						||url.startsWith("https://")
						|| url.startsWith("script:")
						|| url.startsWith("sendsms:")
						|| url.startsWith("tel:")
						|| url.startsWith("cache@")
						|| url.startsWith("imgdata:")
						|| url.startsWith("browser:")
						|| url.startsWith("download@")
						|| url.startsWith("disk:")
						|| url.startsWith("ftp://")
						|| url.startsWith("sftp://")
						|| url.startsWith("scp:")
						|| (url.startsWith("datasource://"))
						|| url.startsWith("exe:")
						|| url.startsWith("preview:")
						|| url.startsWith("download:")
						|| url.startsWith("openfile:")
						|| url.startsWith("signature")
						|| url.startsWith("signpreview:")
						|| url.startsWith("directurl:")
						|| url.startsWith("preview_watermark")) {
					useurl = url;
				} else if(url.startsWith("theme:")){
						String themeid = null;
						if(page.pWindow_ != null){
							themeid = page.pWindow_.themeID;
						}
						useurl = Utils.getThemeFilePath(url, page.appid_, themeid);
				} else if(url.indexOf("(") > 0 && url.indexOf(")") > 0 && !url.startsWith("res:")&& !url.startsWith("sys:") && !url.startsWith("file:") && !url.startsWith("file:SD"))
				{
					useurl = url;
				} else if(url.startsWith("sys:res\\img")||url.startsWith("sys:res/img") || url.startsWith("sys:res/image") || url.startsWith("sys:res\\image")){
					// Backslashes become slashes and only the file name is kept:
					// "sys:res\img\a.png" becomes "./image/a.png".
					useurl=url.replace("\\", "/");
					int index=useurl.lastIndexOf("/");
					StringBuffer urlsb = new StringBuffer();
					if(index>0){
						urlsb.append("./image/");
						String tmpPath= useurl.substring(index+1);
						urlsb.append(tmpPath);
						useurl=urlsb.toString();
					}
				} else {
					// The resolved path is checked again, so a relative link that resolves to an
					// absolute URL with a special urltype is still prefixed with that type.
					String path = Utils.getFileFullPath(appid, url,
							pagelocation, page.pushidentifier_);
					useurl = path;
					if (!this.isNormalUrlRequest(useurl)) {
						StringBuffer tempStr = new StringBuffer();
						tempStr.append(urlType_);
						tempStr.append(":");
						tempStr.append(path);
						useurl = tempStr.toString();
					}
				}
			}
			}
		}
		return useurl;
	}

	/**
	 * Returns false when an absolute http, https, ftp or directurl http link carries a special
	 * urltype that should be handled instead of a normal request. The type comes from attribute
	 * 287 when that is non-empty, otherwise from the current urlType_. Side effects: a "download"
	 * type also loads downloadFileName from attribute 357, and urlType_ ends as "normal" whenever
	 * the method returns true.
	 */
	public boolean isNormalUrlRequest(String url) {
		if (url != null && url.length() > 0
				&& (url.startsWith("http://") ||url.startsWith("https://") || url.startsWith("ftp://")||url.startsWith("directurl:http://"))) {
			
			if(this.getAttributes().getAttribute_Str(287, "")!=null&&this.getAttributes().getAttribute_Str(287, "").length()>0){
				urlType_ = this.getAttributes().getAttribute_Str(287, "");
			}
			if(urlType_==null){
				urlType_ = "";
			}
			if(urlType_.equalsIgnoreCase("download")){
				downloadFileName = this.getAttributes().getAttribute_Str(357, "");
			}
			if (urlType_.equalsIgnoreCase("download")
					|| urlType_.equalsIgnoreCase("preview")
					||urlType_.equalsIgnoreCase("preview_watermark")
					||urlType_.equalsIgnoreCase("openfile")||urlType_.equalsIgnoreCase("signature")||urlType_.equalsIgnoreCase("signpreview")) {				
				return false;
			}else {
				// For a type such as "signature(blue)", the page's sigatureStyle becomes "blue"
				// and urlType_ becomes "signature". A plain "signature" was already matched by the
				// list above and returns false before reaching this branch.
				if(urlType_.startsWith("signature")){
					HtmlPage page = getPage();
					int pos = urlType_.indexOf('(');
					if (pos > 0) {
						String param = urlType_.substring(pos + 1,urlType_.length() - 1);
						page.sigatureStyle = param;
						urlType_ = urlType_.substring(0, pos);
					} else {
						page.sigatureStyle = "";
					}
					return false;
				}
				urlType_ = "normal";
				return true;
			}

		} else {
			urlType_ = "normal";
			return true;
		}

	}
	
	
	/**
	 * True when the URL ends with one of the ten listed file names. url must not be null.
	 */
	public boolean isJiugongCell(String url) {
		if (url.endsWith("about.xml")||url.endsWith("appinfo.xml")||url.endsWith("appupdate.xml")||url.endsWith("help.xml")||url.endsWith("homedata.xml")||url.endsWith("homepage.xml")||
			url.endsWith("menusetting.xml")||url.endsWith("setconn.xml")||url.endsWith("setting.xml")||url.endsWith("srvmng.xml")) {
			return true;
		}
		return false;
	}

	public void buildContextMenu(android.view.View view, Context context) {

	}

	/**
	 * Changes visibility in the table and then runs a full width-and-height relayout. Nothing
	 * happens when the table has been disposed.
	 */
	public void setCSSVisibility(String visibility) {
		if (cssTable_ != null) {
			cssTable_.setVisibility(visibility);
			EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
			event.changWidth = true;
			event.changHeight = true;
			preferenceChanged(event);
		}
	}
	
	public void setCSSDisplay(String display) {
		if (cssTable_ != null) {
			cssTable_.setDisplay(display);
			EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
			event.changWidth = true;
			event.changHeight = true;
			preferenceChanged(event);
		}
	}
	
	/**
	 * Forces a full width-and-height relayout through preferenceChanged.
	 */
	public void refreshUI(){
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		preferenceChanged(event);
	}
	
	/**
	 * Same as refreshUI, but goes through preferenceChanged1, which leaves the soft keyboard
	 * alone.
	 */
	public void refreshUII(){
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		preferenceChanged1(event);
	}

	/**
	 * Passing false also calls the clearStatus hook, so subclasses can reset their state.
	 */
	public void setInitial(boolean isInit) {
		isInitial_ = isInit;
		if (!isInitial_) {
			clearStatus();
		}
	}
  
	public void clearStatus() {

	}

	public void processCSSVisibility() {

	}
    
	/**
	 * Appends this view when its name equals the given name exactly. Containers can override this
	 * to search their children.
	 */
	public void getViewbyName(String name, ArrayList<View> views) {
		if (name_ != null && name_.equals(name)) {
			views.add(this);
		}
	}

	public String getInputtype() {
		return "";
	}

	public void onTimer(int timerID) {

	}
	@Override
	public void stopTimer(int timerId){
		
	}

	public int getTimerID() {
		return TimeManager.getInstance().getTimeID();
	}

	/***********************************handlePenMove**********************************/
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		return false;
	}

	public boolean handleScroll_XEvent(ScrollEvent_X event) {
		return false;
	}

	/**
	 * Records the press but returns false, reporting the event as not handled.
	 */
	public boolean handlePenDownEvent(PenDownEvent event) {
		penDown_ = true;
		return false;
	}

	/***********************************invalidate**********************************/
	public void invalidate() {
		HtmlPage page = getPage();
		if(page == null || !page.isStartAnimation){
			invalidTime = System.currentTimeMillis();
			EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
			initEvent.rc = null;
			initEvent.page = page;
			GaeaMain.getInstance().invalidate(initEvent);
		}
	}
	
	/**
	 * Same as invalidate, but ignores the page animation state.
	 */
	public void invalidatePageView() {
		HtmlPage page = getPage();
		invalidTime = System.currentTimeMillis();
		EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
		initEvent.rc = null;
		initEvent.page = page;
		GaeaMain.getInstance().invalidate(initEvent);
	}
	
	public void invalidate(boolean isSignature) {
		invalidTime = System.currentTimeMillis();
		GaeaMain.getInstance().invalidate(null, isSignature);
	}

	/***********************************handlePenUp**********************************/
	public boolean handlePenUpEvent(PenUpEvent event) {
		penDown_ = false;
		return false;
	}

	/***********************************handleKeyDown**********************************/
	public boolean handleKeyDownEvent(KeyDownEvent event, Context context) {
		return false;
	}
	
	public boolean handleBindKeyEvent(int keyCode, Context context) {
		return false;
	}

	/**
	 * Focus movement is requested through an event posted to module 0, not done directly.
	 */
	public void focusNextCtrl(int keyCode, Context context) {
		CtrlTabEvent ev = new CtrlTabEvent();
		ev.keyCode_ = keyCode;
		EventManager.getInstance().postEvent(0, ev,
				context);
	}

	/***********************************handleKeyUp**********************************/
	public boolean handleKeyUpEvent(KeyUpEvent event, Context context) {
		return false;
	}
	/**
	 * Only for views with the tab-stop bit that are not disabled; others return false and change
	 * nothing. The previous focus loses its flag first. True makes this view the page's focus.
	 * False clears the page focus even when it belonged to another view.
	 */
	public boolean setFocus(boolean isFocus){
		boolean re = false;
		if ((style_ & GAEA_TABSTOP) != 0 && !isDisabled_) {
			HtmlPage page = getPage();
			if (null != page.pFocusView_)
				page.pFocusView_.isFocus_ = false;

			if (isFocus){
				isFocus_ = true;
				page.pFocusView_ = this;
			}
			else{
				if (null != page.pFocusView_)
					page.pFocusView_.isFocus_ = false;

				page.pFocusView_ = null;
			}
			re = true;
		}
		return re;
	}
    
	
	
	/**
	 * Recursively fills parentOption.childOption from the element tree. Each child is parsed into
	 * its own Option before its attributes are read. Children with tag 45 are parsed but never
	 * added, so their subtrees are dropped as well. Defaults are method "get", target "_blank" and
	 * display "block".
	 */
	public void parseMenuData(Option parentOption, Element parentElement){
		
		if(parentElement == null || parentOption == null){
			return;
		}		
		int childcnt = parentElement.getElementCount();
		if(childcnt>0){
			for(int i =0;i<childcnt;i++){
				Option chtext = new Option();
				Element chElement = parentElement.getElement(i);
				parseMenuData(chtext,chElement);
				if(chElement.getTagId() != 45){
					chtext.styleStr = chElement.attributes_.getAttribute_Str(238, "");
					chtext.optionValue = chElement.attributes_.getAttribute_Str(201, "");
					chtext.optionOnClick = chElement.attributes_.getAttribute_Str(219, "");
					chtext.method = chElement.attributes_.getAttribute_Str(224, "get");
					chtext.optionTarget = chElement.attributes_.getAttribute_Str(234, "_blank");
					chtext.optionText = chElement.attributes_.getAttribute_Str(233, "");					
					chtext.optionUrlType = chElement.attributes_.getAttribute_Str(287, "");
					chtext.downloadFileName = chElement.attributes_.getAttribute_Str(357, "");
					chtext.optionId = chElement.attributes_.getAttribute_Str(228, "");
					chtext.optionDisabled = chElement.attributes_.getAttribute_Bool(222, false);
					String displayStr = chElement.attributes_.getAttribute_Str(610, "block");
					// optionDisplay is true when the display attribute is "none"; getPopPageXml
					// then writes display="none".
					if(displayStr.equalsIgnoreCase("none")){
						chtext.optionDisplay = true;					
					}else{
						chtext.optionDisplay = false;
					}
					parentOption.childOption.add(chtext);
				}
			}
		}    
    }

	/**
	 * Releases the style maps, the element and the layout objects. The element is cleared too, so
	 * afterwards getPage relies on the page cached at construction, and getAttributes returns a
	 * new empty set on each call.
	 */
	public void dispose() {		
		if(hCSS_!=null){
			hCSS_.clear();
			hCSS_ = null;
		}
		if(cssTable_!=null){
			cssTable_.dispose();
			cssTable_ = null;
		}		
		if(pElement_ != null){
			pElement_.clear();
			pElement_ = null;
		}
		size = null;
		pParentView_ = null;
		inputtextRc_ = null;
		inputtextFont_ = null;
		css = null;
		
	}
	/**
	 * Builds the popup menu page as markup text. It has a base href of the escaped page location,
	 * a hidden title, a transparent header holding the menu title, and a transparent body with one
	 * menuitem per option, nested through getPopPageXml. A null list gives null. An empty title
	 * falls back to a localized string resource. Needs a page, because pageLocation_ is read
	 * without a check.
	 */
	public String getPopMenuXml(ArrayList<Option> MenuList, String title, boolean isanimator){
		if(MenuList == null){
			return null;
		}
		
		String selectTitle = Utils.getString(R.string.exmobi_pleaseselect);
		if (title != null && title.length() > 0) {
			selectTitle = Utils.escapexml(title);
		}
		HtmlPage page = getPage();
		StringBuilder xml = new StringBuilder(200);
		xml.append("<html ");
		xml.append(">\r\n");
		xml.append("<head>\r\n");
		xml.append("<base href=").append("\"").append(Utils.escapexml(page.pageLocation_)).append("\"").append(" />");
		xml.append("<title show=\"false\" />\r\n");
		xml.append("</head>\r\n");
		xml.append("<header style=\"background-color:").append("transparent").append(";margin:").append("0").append(";padding:").append("0").append(";\">\r\n")
		   .append("<poppagetitlebar >").append(selectTitle).append("</poppagetitlebar>\r\n")
		   .append("</header>\r\n");
		xml.append("<body style=\"background-color:").append("transparent").append(";margin:").append("0").append(";padding:").append("0").append(";\" >");
		for (int i = 0; i < MenuList.size(); i++) {
			Option optext = MenuList.get(i);
			xml = this.getPopPageXml(optext, xml);
		}		
		xml.append("</body>\r\n");
		xml.append("</html>");
		
		return xml.toString();	
	}
	
	
	/**
	 * Appends one menuitem for the option, with each value escaped, then its children recursively
	 * as nested menuitems inside it, and returns the same builder. urltype, filename and style are
	 * written only when non-empty; disabled and selected only when true. styleStr must not be
	 * null; parseMenuData always sets it.
	 */
	public StringBuilder getPopPageXml(Option parentOption, StringBuilder xml){
		if(parentOption == null || xml == null){
			return null;
		}
		
		xml.append("<menuitem caption=").append("\"").append(Utils.escapexml(parentOption.optionText)).append("\" ");		
		xml.append("value=").append("\"").append(Utils.escapexml(parentOption.optionValue)).append("\" ");
		xml.append("onclick=").append("\"").append(Utils.escapexml(parentOption.optionOnClick)).append("\" ");
		xml.append("method=").append("\"").append(Utils.escapexml(parentOption.method)).append("\" ");
		xml.append("target=").append("\"").append(Utils.escapexml(parentOption.optionTarget)).append("\" ");
		xml.append("id=").append("\"").append(parentOption.optionId != null ? Utils.escapexml(parentOption.optionId) : null).append("\" ");

		
		if(parentOption.optionDisplay){
			xml.append("display=").append("\"").append("none").append("\" ");
		}else{
			xml.append("display=").append("\"").append("block").append("\" ");
		}
		if (parentOption.optionUrlType != null && parentOption.optionUrlType.length() > 0) {
			xml.append("urltype=").append("\"").append(Utils.escapexml(parentOption.optionUrlType)).append("\" ");
		}
		if (parentOption.downloadFileName != null && parentOption.downloadFileName.length() > 0) {
			xml.append("filename=").append("\"").append(Utils.escapexml(parentOption.downloadFileName)).append("\" ");
		}
		if(parentOption.styleStr.length()>0) {
			xml.append("style=").append("\"").append(Utils.escapexml(parentOption.styleStr)).append("\" ");
		}
		if(parentOption.optionDisabled){
			xml.append(" disabled=").append("\"").append("true").append("\" ");
		}
		if(parentOption.optionSelected){
			xml.append(" selected=").append("\"").append("true").append("\" ");
		}
		xml.append(">");
		
		if(parentOption.childOption != null){
			Option childItem;
			for (int i = 0; i < parentOption.childOption.size(); i++) {
				childItem = parentOption.childOption.get(i);					
				this.getPopPageXml(childItem, xml);
			}
		}
		
		xml.append("</menuitem>");		
		return xml;
		
	}	

	public boolean getParagraphPostParams(LinkeHashMap postParams)
	{
		return true;
	}

	/**
	 * Opens the context menu named in a "script:popmenu(id)" link. Another request with the same
	 * script within 500 ms of the last one and of the last pen-up returns true and does nothing.
	 * The menu is looked up by id on this page, or on the page of the view that opened this pop
	 * page. A menu that is already shown is hidden instead, and an empty menu is ignored. A
	 * "normal" menu is posted as a popup page; "menu" is placed next to this view, and any other
	 * type is shown as a list.
	 */
	public boolean popContextmenu(String script){
		
		long current = System.currentTimeMillis();
		if(lastLink!=null&&lastLink.equals(script)){
			if(current - lastLinkTime<500 ){
				if(current - lastPenupTime<500 ){
					return true;
				}
			}
		}
		lastLink = script;
		lastLinkTime = current;
		
		// Extracts the id between "('" and "')", or between "(" and ")". For
		// "script:popmenu('m1')", "('" is at index 14, so pos becomes 16 and posend is the index
		// of "')", which gives "m1". "script:popmenu(m1)" gives pos 15 and the same id.
		if (script != null && script.startsWith("script:popmenu(")) {
			int pos = 0;
			if (script.indexOf("('") != -1) {
				pos = script.indexOf("('") + 1;
			} else if (script.indexOf('(') != -1) {
				pos = script.indexOf('(');
			}
			pos++;

			int posend = 0;
			if (script.indexOf("')") != -1) {
				posend = script.indexOf("')", pos);
			} else if (script.indexOf(')') != -1) {
				posend = script.indexOf(')', pos);
			}
			int showNumber = -1;// 显示的个数
			String id = script.substring(pos, posend);
			View pView = getPage().getElementById(id);
			ContextMenuView view = null;
			HtmlPage page = getPage();
			if (pView != null && pView.getElement() != null) {
				if (pView != null && pView instanceof ContextMenuView) {
					view = (ContextMenuView) pView;
					if(view != null){
						showNumber = view.showNumber;
					}
				}
			}
			if(view == null){
				if(page.isPopPage_ && page.clickModule_!=null){
					View parentView = (View)page.clickModule_;
					HtmlPage parentPage = parentView.getPage();
					pView = parentPage.getElementById(id);
					if (pView != null && pView.getElement() != null) {
						if (pView != null && pView instanceof ContextMenuView) {
							view = (ContextMenuView) pView;
							if(view != null){
								showNumber = view.showNumber;
							}
						}
					}
				}
			}
			if (view != null) {
				if(getPage().currentShowContextMenu == view){
					view.hideContextMenu();
					return true;
				}
				if (view.itemList.size() <= 0) {
					return true;
				}
				Context icontext = GaeaMain.getContext();
				if (view.showType.equalsIgnoreCase("normal")) {
					
					// The item count sizes the popup rectangle. The menu's showNumber caps how
					// many items are shown, and -1 means there is no menu view or the menu did not
					// set one.
					int size = view.itemList.size();// 获得菜单的大小
					// 获得菜单的xml
					String xml = getPopMenuXml(view.itemList, view.title, view.isanimator);
					PopupPageEvent popEvent = new PopupPageEvent();
					popEvent.isNeedDrawRoundRect_ = true;
					popEvent.xhtml = xml;
					popEvent.isNewWindow = false;// 菜单不需要打开新页面
					popEvent.isSys_ = true;
					popEvent.target = 1;
					popEvent.selectMenuSize = size;
					popEvent.initialshowscroll = view.initialshowscroll;
					popEvent.isanimator = view.isanimator;
					// 获得字体大小
					loadPopSkinStyle();
					Utils.getPopPageRect(popEvent.client, size, showNumber, false, null, this.getPage());
					// The popup reports back to the view that opened the current pop page when
					// there is one, otherwise to this view.
					if (page.clickModule_ != null) {
						popEvent.clickModule_ = page.clickModule_;
					} else {
						popEvent.clickModule_ = this;
					}
					popEvent.pageType_ = 5;
					return EventManager.getInstance().postEvent(0,popEvent, icontext);

				} else if(view.showType.equalsIgnoreCase("menu")){
					view.clickView = this;
					view.viewRc.copy(absRect);
					view.getPopMenuPosition();
					view.initPopMenuRc();
				}else{
					view.initListMenu();
				}
				// The shown menu is remembered on the page, which is what makes a second request
				// for the same menu hide it.
				getPage().currentShowContextMenu = view;
				view.ShowContextMenu();
				return true;
			}

		}
		return false;
	
	}
	
	/**
	 * Variant without the 500 ms repeat check. A "normal" menu opens even when it is empty, with
	 * no showNumber limit. A "menu" style popup is placed using getAbsPosition: the position is
	 * written into viewRc, and that same object becomes the menu's viewRc.
	 */
	public boolean popContextmenu(String script,boolean islink){

		if (script != null && script.startsWith("script:popmenu(")) {
			int pos = 0;
			if (script.indexOf("('") != -1) {
				pos = script.indexOf("('") + 1;
			} else if (script.indexOf('(') != -1) {
				pos = script.indexOf('(');
			}
			pos++;

			int posend = 0;
			if (script.indexOf("')") != -1) {
				posend = script.indexOf("')", pos);
			} else if (script.indexOf(')') != -1) {
				posend = script.indexOf(')', pos);
			}

			String id = script.substring(pos, posend);
			View pView = getPage().getElementById(id);
			ContextMenuView view = null;
			HtmlPage page = getPage();
			if (pView != null && pView.getElement() != null) {
				if (pView != null && pView instanceof ContextMenuView) {
					view = (ContextMenuView) pView;
				}
			}
			if(view == null){
			if(page.isPopPage_ && page.clickModule_!=null){
				View parentView = (View)page.clickModule_;
				HtmlPage parentPage = parentView.getPage();
				pView = parentPage.getElementById(id);
				if (pView != null && pView.getElement() != null) {
					if (pView != null && pView instanceof ContextMenuView) {
						view = (ContextMenuView) pView;
					}
				}
			}
		}
			if (view != null) {
				if(getPage().currentShowContextMenu == view){
					view.hideContextMenu();
					return true;
				}
				
				Context icontext = GaeaMain.getContext();
				if (view.showType.equalsIgnoreCase("normal")) {
					int size = view.itemList.size();// 获得菜单的大小
					// 获得菜单的xml
					String xml = getPopMenuXml(view.itemList, view.title, view.isanimator);
					PopupPageEvent popEvent = new PopupPageEvent();
					popEvent.isNeedDrawRoundRect_ = true;
					popEvent.xhtml = xml;
					popEvent.isNewWindow = false;// 菜单不需要打开新页面
					popEvent.isSys_ = true;
					popEvent.target = 1;
					popEvent.selectMenuSize = size;
					popEvent.initialshowscroll = view.initialshowscroll;
					// 获得字体大小
					this.loadPopSkinStyle();
					Utils.getPopPageRect(popEvent.client, size, -1, false, null, this.getPage());
					if (page.clickModule_ != null) {
						popEvent.clickModule_ = page.clickModule_;
					} else {
						popEvent.clickModule_ = this;
					}
					popEvent.pageType_ = 5;
					return EventManager.getInstance().postEvent(0,popEvent, icontext);
					
				} else {
					if (view.itemList.size() <= 0) {
						return true;
					}
					if(view.showType.equalsIgnoreCase("menu")){
						view.clickView = this;
						Location location = this.getAbsPosition();
						viewRc.x_=location.x_;
						viewRc.y_=location.y_;
						view.viewRc = viewRc;
						view.getPopMenuPosition();
						view.initPopMenuRc();
					}else{
						view.initListMenu();
					}
					getPage().currentShowContextMenu = view;
					view.ShowContextMenu();
					return true;
				}

			}
			
		}
		return false;
	
	}
	

	/**
	 * Undoes putView across all three maps.
	 */
	public void removeView() {
		removeViewById();
		removeViewByName();
		removeViewByTag();
	}

	/**
	 * ArrayList.remove(Object) removes only the first occurrence, so a view registered twice needs
	 * two calls. An emptied list stays in the map.
	 */
	public void removeViewById() {
		String id = getAttributes().getAttribute_Str(228,
				"");
		if (id != null && id.length() > 0) {
			HtmlPage page = getPage();
			HashMap<String, ArrayList<View>> map = page.idMap_;
			if (map.containsKey(id)) {
				ArrayList<View> list = map.get(id);
				list.remove(this);
			}
		}
	}

	/**
	 * Same as removeViewById, for attribute 200 in nameMap_.
	 */
	public void removeViewByName() {
		String name = getAttributes().getAttribute_Str(200,
				"");
		if (name != null && name.length() > 0) {
			HtmlPage page = getPage();
			HashMap<String, ArrayList<View>> map = page.nameMap_;
			if (map.containsKey(name)) {
				ArrayList<View> list = map.get(name);
				list.remove(this);
			}
		}
	}
    
	public String toXml() {
		if (pElement_ != null) {
			return pElement_.toXml();
		}
		return "";
	}
	
	/**
	 * An element with no name but tag id 21 is removed under "p". Any other unnamed element is
	 * left alone.
	 */
	public void removeViewByTag() {
		if (pElement_ != null) {
			String tag = pElement_.getName();
			if(tag == null && pElement_.getTagId() == 21) 
				tag = "p";
			if (tag != null && tag.length() > 0) {
				HtmlPage page = getPage();
				HashMap<String, ArrayList<View>> map = page.tagMap_;
				if (map.containsKey(tag)) {
					ArrayList<View> list = map.get(tag);
					list.remove(this);
				}
			}
		}
	}

	/**
	 * 判断IMG是否为填充
	 */
	public boolean isFillFull() {
		View pView = getParent();
		while (pView != null) {
			int ID = pView.getTagType();
			if (ID == 4 || ID == 33
					|| ID == 13 || ID == 6
					|| ID == 19 || ID == 3
					|| ID == 8 || ID == 7
					|| ID == 11) {
				if(isFillFull_)
					break;
				Point ImgBgColor = new Point(UIbase.COLOR_Black,
						UIbase.COLOR_Black);
				int ret = pView.cssTable_.getImageViewBackGroundColor(ImgBgColor,
						ID);
				bgColor_ = ImgBgColor.x_;
				if (ret == 50) {
					isFillFull_ = false;
					break;
				} else if (ret == 51) {
					isFillFull_ = true;
					break;
				}

			}
			pView = pView.getParent();
		}
		return isFillFull_;
	}

	public boolean clearChildViews() {
		return false;
	}

	/**
	 * Clears the cached content size of a block view and marks every direct child as changed,
	 * recursing into the children that are blocks themselves. A non-block view is left unchanged.
	 */
	public void childViewPreferenceChanged() {
		if (HtmlConst.isBlockTag(getTagType())) {
			BlockView blockView = (BlockView) this;
			blockView.clearContentSize();
			for (int i = 0; i < blockView.getChildSize(); i++) {
				View pTmpView = blockView.getChildView(i);
				pTmpView.isPreferenceChangedCtrl = true;
				if (HtmlConst.isBlockTag(pTmpView.getTagType())) {
					pTmpView.childViewPreferenceChanged();
				}
			}

		}
	}

	/**
	 * Screen height, minus the task bar when the page shows a title, minus the heights of the
	 * root's tag 14 children and, unless previewing, its tag 15 children. For example, 1920 − 72 −
	 * 120 − 100 = 1628. The root view must be a BlockView.
	 */
	public int getBodyVisibleSize(boolean isPreview) {
		int blockH = 0;
		HtmlPage page = getPage();

		if (page != null) {
			blockH = page.getScreenHeight();
			if (page.isShowTitle_) {
				blockH -= Global.getGlobal().taskBarHeight_;
			}
			View rootView = page.getView();
			BlockView rootBlockView = (BlockView) rootView;
			int childCnt = rootBlockView.getChildSize();
			for (int i = 0; i < childCnt; i++) {
				View view = rootBlockView.getChildView(i);
				int id = view.getTagType();
				if (id == 14) {
					blockH -= view.viewHeight_;
				} else if (id == 15 && !isPreview) {
					blockH -= view.viewHeight_;
				}
			}
		}
		return blockH;
	}

	/**
	 * Reads the common attributes into fields and resolves the long-click link through
	 * setLongClick. The charset falls back from attribute 803 to the page's charset, and then to
	 * "gb2312" when both are empty.
	 */
	public void parseBaseAttribute() {
		set = getAttributes();
		onLongClick_ = set.getAttribute_Str(607, "");
		setLongClick(onLongClick_);

		String text = set.getAttribute_Str(608,"_blank");
		setLongTarget(text);	
				
		id_ = set.getAttribute_Str(228, "");
		name_ = set.getAttribute_Str(200, "");
		value_ = set.getAttribute_Str(201, "");
		charset_ = set.getAttribute_Str(803, "");
		if (charset_.length() <= 0) {
			if (getPage().charset_.length() > 0) {
				charset_ = getPage().charset_;
			} else {
				charset_ = "gb2312";
			}
		}

	}

	/**
	 * Converts the target to its numeric code and back, and stores the normalized string in
	 * attribute 608. A null target is treated as "".
	 */
	public void setLongTarget(String target){
		if (target == null) {
			target = "";
		}
		longTarget_ = Utils.getTargetTypebyString(target);
		target = Utils.getTargetType(longTarget_);
		getAttributes().setAttribute(608, target);
	}
	
	public String getLongTarget(){
		return Utils.getTargetType(longTarget_);
	}
	
	public String getLongClick() {
		return getAttributes().getAttribute_Str(607, "");
	}

	/**
	 * The raw link stays in attribute 607, which getLongClick returns. onLongClick_ holds the
	 * resolved form from getUrlPath, which execLongClick uses.
	 */
	public void setLongClick(String longclick) {
		if (longclick == null) {
			longclick = "";
		}
		getAttributes().setAttribute(607, longclick);
		onLongClick_ = getUrlPath(longclick);
	}
	
	/**
	 * Only enabled, editable tab-stop views that have an href, an onclick or a label link take
	 * part. keybind "menu" or "back" (attribute 241) makes this view the page's handler for that
	 * key, replacing any earlier view.
	 */
	public void checkBindKey() {
		if ((style_ & View.GAEA_TABSTOP) != 0 && !isReadOnly_ && !isDisabled_) {
			AttributeSet set = getAttributes();
			String href = set.getAttribute_Str(216, "");
			String onclick = set.getAttribute_Str(219, "");
			AttributeLink tmp = (AttributeLink)set.getAttribute(218);
			String lableHref = "";
			if(tmp != null && tmp.href_ != null && tmp.href_.length() >0){
				lableHref =tmp.href_;
			}
			if (href.length() > 0||onclick.length() > 0||lableHref.length() > 0) {
				String keybind = set.getAttribute_Str(241, "");
				if (keybind.equalsIgnoreCase("menu")) {
					HtmlPage page = this.getPage();
					if (page != null) {

						page.bindMenuKeyView_ = this;
					}
				} else if (keybind.equalsIgnoreCase("back")) {
					HtmlPage page = this.getPage();
					if (page != null)
						page.bindBackKeyView_ = this;
				}
			}
		}
	}

	 /**
	  * Builds a font from an inline style string such as
	  * "font-size:1.2em;font-weight:bold;color:#f00", and returns the colour through fontColor.x_.
	  * Sizes are multiples of the 1em base size, rounded: if the base were 16, 1.2em would give
	  * (int)(19.2 + 0.5) = 19. Unparseable em values count as 1.0. Bold sets weight 16 instead of
	  * 8, and italic or oblique adds flag 32. Returns null when either argument is null.
	  */
	 public Font getFontByStyle(String style,Point fontColor){
		if(style == null || fontColor == null){
			return null;
		}
		
		ArrayList<String> attrs = Utils.splitStr(style, ';');
		if(attrs != null){
			String line = null;
			int index = -1;
			int fontsize = Utils.getFontSizeByEm(1, isNewApp());
			int fontweight = 8;
			int fontstyle = 0;
			fontColor.x_ = Color.rgb(0, 0, 0);
			for(int i = 0; i < attrs.size(); i ++){
				line = attrs.get(i);
				if(line.indexOf("font-size") >= 0){
					index = line.indexOf(':');
					String value = line.substring(index+1).trim();
					value = value.toLowerCase();
					double em = 1.0;
					if (value.endsWith("em")) {
						String s = value.replace("em", "");
						try {
							em = Double.parseDouble(s);
						} catch (NumberFormatException e) {
							em = 1.0;
						}
					} else if (value.equals("large")) {
						em = 1.5;
					} else if (value.equals("normal")) {
						em = 1.0;
					} else if (value.equals("small")) {
						em = 0.8;
					} else {
						em = 1.0;
					}
					fontsize = (int) (1.0 * em * Utils.getFontSizeByEm(1, isNewApp()) + 0.5);
				}
				if (line.indexOf("font-weight") >= 0) {
					index = line.indexOf(':');
					String value = line.substring(index+1).trim();
					if (value.equalsIgnoreCase("bold")) {
						fontweight = 16;
					}
				}
				if (line.indexOf("font-style") >= 0) {
					index = line.indexOf(':');
					String value = line.substring(index+1).trim();
					if (value.equalsIgnoreCase("oblique")||value.equalsIgnoreCase("italic")) {
						fontstyle = 32;
					}
				}
				if(line.indexOf("color") >= 0) {
					index = line.indexOf(':');
					fontColor.x_ = CSSUtil.parseColor(line.substring(index + 1), 0);
				}
			}
			return new Font(fontstyle|fontweight, fontsize);
		}else{
			fontColor.x_ = Color.rgb(0, 0, 0);
			return new Font(8, Utils.getFontSizeByEm(1, isNewApp()));
		}
	 }
	
	public boolean getDisabled() {
		return this.isDisabled_;
	}

	/**
	 * Also writes "true" or "false" to attribute 222, and repaints only while the view is visible.
	 */
	public void setDisabled(boolean bIsDisabled) {
		this.isDisabled_ = bIsDisabled;
		getAttributes().setAttribute(222,
				String.valueOf(bIsDisabled));
		if (isVisible_)
			invalidate();
	}

	/**
	 * Adds this view's y to its parent's absolute y, recursively: 10 under 20 under 5 gives 35.
	 */
	public int getAbsoluteLocationY() {
		int ret = locationY_;
		View tempView = pParentView_;
		if (tempView != null) {
			ret += tempView.getAbsoluteLocationY();
		}
		return ret;
	}

	public int getAbsoluteLocationX() {
		int ret = locationX_;
		View tempView = pParentView_;
		if (tempView != null) {
			ret += tempView.getAbsoluteLocationX();
		}
		return ret;
	}

	public boolean getBlockViewRect(int tag, Rect_ rc) {
		return true;
	}

	/**
	 * Scroll offset of the nearest ancestor with tag 3, 14 or 15, or 0 when there is none.
	 */
	public int getParentScrollPosRect() {
		int scrollPos = 0;
		View pView = getParent();
		if (pView != null) {
			while (pView != null) {
				int ID = pView.getTagType();
				if (ID == 3 || ID == 14
						|| ID == 15) {
					if (ID == 3) {
						BodyView bodyView = (BodyView) pView;
						scrollPos = bodyView.scrollPos_;
						break;
					} else {
						BlockView blockView = (BlockView) pView;
						scrollPos = blockView.scrollPos_;
						break;
					}
				} else {
					pView = pView.getParent();
				}
			}
		}
		return scrollPos;
	}

	/**
	 * Nearest ancestor with tag 3, 14 or 15, returned as a BlockView, or null when there is none.
	 */
	public View getParentView() {
		BlockView blockView = null;
		View pView = getParent();
		if (pView != null) {
			while (pView != null) {
				int ID = pView.getTagType();
				if (ID == 3 || ID == 14
						|| ID == 15) {
					if (ID == 3) {
						BodyView bodyView = (BodyView) pView;
						blockView = bodyView;
						break;
					} else {
						blockView = (BlockView) pView;
						break;
					}
				} 
				pView = pView.getParent();
			}
		}
		return blockView;
	}	
	
	/**
	 * Copies into rc the clip rectangle of the nearest ancestor with tag 3, 14, 15, 22, 23 or 31:
	 * the scroll rectangle for 3, 22, 23 and 31, the block rectangle for 14 and 15. Returns false
	 * when rc is null or no such ancestor exists.
	 */
	public boolean getParentRect(Rect_ rc) {
		boolean bok = false;
		View pView = getParent();
		if (rc != null && pView != null) {
			while (pView != null) {
				int ID = pView.getTagType();
				if (ID == 3 || ID == 14
						|| ID == 15
						|| ID == 22
						|| ID == 23
						|| ID == 31) {
					if (ID == 3) {
						bok = true;
						BodyView bodyView = (BodyView) pView;
						rc.copy(bodyView.scrollRect_);
					} else if (ID == 22
							|| ID == 23) {
						bok = true;
						ScrollView bodyView = (ScrollView) pView;
						rc.copy(bodyView.scrollRect_);
					} else if (ID == 31) {
						bok = true;
						DialogView dialogView = (DialogView) pView;
						rc.copy(dialogView.scrollRect_);
					} else {
						bok = true;
						BlockView blockView = (BlockView) pView;
						rc.copy(blockView.blockRect_);
					}
					break;
				} else {
					pView = pView.getParent();
				}
			}
		}
		return bok;
	}
	
	public String getCssClassName() {
		String ClassName = "";
		AttributeSet set = getAttributes();
		if(set != null){
			ClassName = set.getAttribute_Str(203, "");
		}
		return ClassName;
	
	}
	
	/**
	 * Switches the class at run time. Both style maps are emptied, the new class is written to
	 * attribute 203, the style is rebuilt against the current parent, the view is marked
	 * uninitialised, and a full relayout runs. A null or empty name is ignored.
	 */
	public void setCssClassName(String name) {
		if (name != null && name.length() > 0) {
			AttributeSet set = getAttributes();
			if (set != null) {
				if (this.hCSS_ != null) {
					this.hCSS_.clear();
				}
				if (this.cssTable_ != null) {
					HashMap<String, String> map = this.cssTable_.getCSSTab();
					if (map != null) {
						map.clear();
					}
				}
				set.setAttribute(203, name);
				// 设置属性值
				this.setCssClassParent(this.pParentView_, GaeaMain
						.getContext());
				setInitial(false);
				// 事件后重新显示
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				this.preferenceChanged(event);
			}
		}
	}

	/**
	 * Same style rebuild as setParent, except the icon size keys are not copied from the skin.
	 */
	public void setCssClassParent(View parent, Context context) {
		pParentView_ = parent;
		cssTable_.setView(this);
		boolean flag = isNewApp();
		cssTable_.setNewApp(flag);
		cssTable_.setUnitType(getUnitType());
		String appid ="";
		HtmlPage page = getPage();
		if(page!=null){
			appid = page.appid_;
		}
		int tagid = SkinManager.getInstance().getTagid(this);
		AttributeSet set = this.getAttributes();
		String className = set.getAttribute_Str(203, "");
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid,  appid, className);
		if(info != null && isNewApp()){
			String margin = info.cssTable.get("margin");
			if (margin != null && margin.length() > 0) {
				String key = "margin";
				this.cssTable_.put(key, margin);
			}
			String padding = info.cssTable.get("padding");
			if (padding != null && padding.length() > 0) {
				String key = "padding";
				this.cssTable_.put(key, padding);
			}
			
			String align = info.cssTable.get("align");
			if (align != null && align.length() > 0) {
				String key = "align";
				this.cssTable_.put(key, align);
			}
			
			String text_align = info.cssTable.get("text-align");
			if (text_align != null && text_align.length() > 0) {
				String key = "text-align";
				this.cssTable_.put(key, text_align);
			}
			
			String width = info.cssTable.get("width");
			if (width != null && width.length() > 0) {
				String key = "width";
				this.cssTable_.put(key, width);
			}
			
			String height = info.cssTable.get("height");
			if (height != null && height.length() > 0) {
				String key = "height";
				this.cssTable_.put(key, height);
			}
			
			if (tagid == 3
					|| tagid == 15
					|| tagid == 14
					|| tagid == 23
					|| tagid == 22
					|| tagid == 4
					|| tagid == 33) {
				String value = info.cssTable
						.get("background-color");
				if (value != null && value.length() > 0) {
					String key = "background-color";
					this.cssTable_.put(key, value);
				}
				value = info.cssTable.get("color");
				if (value != null && value.length() > 0) {
					String key = "color";
					this.cssTable_.put(key, value);
				}
				value = info.cssTable.get("font-size");
				if (value != null && value.length() > 0) {
					String key = "font-size";
					this.cssTable_.put(key, value);
				}
				value = info.cssTable.get("text-valign");
				if (value != null && value.length() > 0) {
					String key = "text-valign";
					this.cssTable_.put(key, value);
				}
				
				value = info.cssTable.get("max-width");
				if (value != null && value.length() > 0) {
					String key = "max-width";
					cssTable_.put(key, value);
				}
				
				value = info.cssTable.get("min-width");
				if (value != null && value.length() > 0) {
					String key = "min-width";
					cssTable_.put(key, value);
				}
				
				value = info.cssTable.get("background-fillmode");
				if (value != null && value.length() > 0) {
					String key = "background-fillmode";
					cssTable_.put(key, value);
				}
			}
		}
		pushStyleTable(this.pElement_);
		cssTable_.beginCSS(hCSS_);
	}

	/**
	 * Opens the resolved long-click link with the long-click target. Pen state on this view and
	 * the page is cleared first. Returns false, doing nothing, when the view is disabled or
	 * read-only or has no long-click link.
	 */
	public boolean execLongClick() {
		boolean isExcon = false;

		if (!isDisabled_ && !isReadOnly_ && onLongClick_.length() > 0) {
			penDown_ = false;
			HtmlPage page = getPage();
			page.clearViewPenClickStatus();
			AttributeLink link = getOnClickLink(onLongClick_, "", "",
					longTarget_);
			link.directcharset_ = charset_;
			page.handleLinkOpen(link, this, false, GaeaMain.getContext());
			isExcon = true;
		}
		return isExcon;
	}
	
	/**
	 * onTextChanged_ must not be null here; the main constructor sets it to "".
	 */
	public void execTextChange() {
		if (!isDisabled_ && !isReadOnly_ && onTextChanged_.length() > 0) {
		AttributeLink link = getOnClickLink(onTextChanged_, "", "", textChangeTarget_);
		link.directcharset_ = charset_;
		getPage().handleLinkOpen(link, this, false, GaeaMain.getContext());
		}
	}
	
	/**
	 * onFocusValue has no default value, so it must be set before this is called. onBlur has the
	 * same requirement for onBlurValue.
	 */
	public void onFocus(){
		HtmlPage page = this.getPage();
		if(this.onFocusValue.length() >0){
			page.getJS().callJSFunction(this.onFocusValue);
		}
	}
	public void onBlur(){
		HtmlPage page = this.getPage();
		if(this.onBlurValue.length() >0){
			page.getJS().callJSFunction(this.onBlurValue);
		}
	}
	
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
		return false;
	}

	public boolean handleScreenScrollEvent(ScreenScrollEvent event) {
		return false;
	}

	public boolean handleMultiTouchEvent(MultiTouchEvent event) {
		return false;
	}

	public void clearViewPenClickStatus() {
		penDown_ = false;
		penMove_ = false;

	}

	
	/**
	 * The base view asks its parent to find the next view after this one, so it needs a parent.
	 */
	public View getNextView(View curview, int keyCode) {
		return pParentView_.getNextView(this, keyCode);

	}

	public boolean isin(View curview) {
		return curview == this;
	}

	public void setCurrentPaint(int itemID) {

	}
	
	public void parsePromptAttribute(){
		promptStr_ = getAttributes().getAttribute_Str(198, "");
	}
    
	/**
	 * Without a page this returns the unknown unit.
	 */
	public int getUnitType() {
		int value = AppDataInfo.UNIT.UNIT_UNKOWN;
		HtmlPage page = getPage();
		if (page != null) {
			value = page.getUnitType();
		}
		return value;
	}
	
	public void playSoundEffect(){
		GaeaMain.getInstance().playSoundEffect();
	}

	/**
	 * Starting with this view itself, finds the first view with tag 3, 22 or 23 and copies its
	 * container visible and layout sizes into the two outputs. Both outputs are zeroed first, so
	 * they read 0 when false is returned.
	 */
	public boolean getBodySize(Size VisibleSize, Size LayoutSize) {
		boolean bok = false;
		VisibleSize.width_ = 0;
		VisibleSize.height_ = 0;
		LayoutSize.width_ = 0;
		LayoutSize.height_ = 0;
		View pView = this;
		while (pView != null) {
			int ID = pView.getTagType();
			if (ID == 3 || ID == 22
					|| ID == 23) {
				BlockView block = (BlockView) pView;
				VisibleSize.copy(block.getContainerVisiableSize());
				LayoutSize.copy(block.getContainerLayoutSize());

				bok = true;
				break;
			}
			pView = pView.getParent();
		}
		return bok;
	}
	
	public void setTopParentTag(int taq){
		topParentTag = taq;
	}

	/**
	 * Message toasted by showValidateMsg, and the '&'-joined rule list read by isValidate. The
	 * main constructor sets both to "".
	 */
	public String validatemsg_;
	public String validate_;
	
	/**
	 * Returns true when some rule fails. Rules are joined with '&', for example "required&email".
	 * The value is trimmed, and "&#10;" becomes a newline first.
	 */
	public boolean isValidate() {
		String value = getAttributes().getAttribute_Str(201, "").replaceAll("&#10;", "\n").trim();
		// Rule names other than the five listed are ignored. With "required&num" and the value
		// "12a", the required check passes, the number check fails, and true is returned.
		ArrayList<String> list = Utils.splitString(this.validate_, "&");
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				String validate = list.get(i);
				if (validate.equalsIgnoreCase("required")) {
					if (!Utils.isRequired(value)) {
						return true;
					}
				} else if (validate.equalsIgnoreCase("email")) {
					if (!Utils.isMail(value)) {
						return true;
					}
				} else if (validate.equalsIgnoreCase("tel")) {
					if (!Utils.isTelNumber(value)) {
						return true;
					}
				} else if (validate.equalsIgnoreCase("num")) {
					if (!isNumber(value)) {
						return true;
					}
				} else if (validate.equalsIgnoreCase("english")) {
					if (!Utils.isEnglish(value)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Empty or null counts as a number. Otherwise the whole value must be an optional sign,
	 * digits, and an optional point with digits: "-3.", "+12.50" pass, while ".5" and "1e3" fail.
	 */
	public boolean isNumber(String value){
		if(value == null || value.length() == 0){
			return true;
		}
		if (value.matches("^[+-]?\\d+\\.?\\d*$")) {
			return true;
		}
		return false;
	}
	
	/**
	 * The message is toasted only when non-empty. The result is always true.
	 */
	public boolean showValidateMsg(){
		if(validatemsg_ != null && validatemsg_.length()>0 ){
			Utils.showSysToast(validatemsg_, GaeaMain.getContext());
		}
		return true;
	}
	
	/**
	 * Depth-first search for the first view with tag 95 or 35. Only block children are searched
	 * further.
	 */
	public View getTitleBarView() {
		View view;
		List<View> viewList = getChilds();
		for (int i = 0; i < viewList.size(); i++) {
			view = viewList.get(i);
			if (view.getTagType() == 95||view.getTagType() == 35) {
				return view;
			} else {
				if (HtmlConst.isBlockTag(view.getTagType())) {
					View titleBarView = view.getTitleBarView();
					if (titleBarView != null) {
						return titleBarView;
					}
				}
			}
		}
		return null;
	}

	public void hideWindow(boolean isPageSwitch){};
	public void hideWindow(){};
	public void getCurrentMap() {};
	public void setCacheValue(String value){};//设置值到缓存
	public String getCacheValue(){return null;};//从缓存中取值
	public String getID() {
		return id_;
	}
	/**
	 * First child with tag 3 directly under the page's root view, or null. The root must be a
	 * BlockView.
	 */
	public BodyView getBodyView(){
		HtmlPage page = getPage();
		if(page!=null){
			View rootView = page.getView();
			BlockView rootBlockView = (BlockView) rootView;
			int childCnt = rootBlockView.getChildSize();
			for (int i = 0; i < childCnt; i++) {
				View view = rootBlockView.getChildView(i);
				int id = view.getTagType();
				if (id == 3) {
					return (BodyView)view;
				}
			}
		}
		return null;
	}
	public String getCtrlName() {		
			int tagid = this.getTagType();
			return HtmlConst.TagIdToName(tagid);
	}
	
	/**
	 * True while handlePenup forces the effect, or while the view is pressed and no enclosing
	 * container is being dragged.
	 */
	public boolean pendownEffect(){
		if(pendownEffect || (!bodyPenMove() && !isTopContianerMove() && penDown_) ){
        	return true;
        }
		return false;
	}
	
	/**
	 * Records when the press began. After pendownDelay, the delayed task plays the click sound if
	 * no container is dragging, and repaints if the pen is still down.
	 */
	public void handlePendown(){
		pendownTime = System.currentTimeMillis();
		penup = false;
		Utils.openPageHander.postDelayed(new Runnable() {
			public void run() {
				if(!bodyPenMove()){
					playSoundEffect();
				}
				if(!penup){
					invalidate();
				}
			}
		}, pendownDelay);
	}
	
	/**
	 * A release within pendownDelay of the press, with no container moving, requests a repaint
	 * with pendownEffect set. The flag is true only for the length of the invalidate call.
	 */
	public void handlePenup(){
		
		penup = true;
		if(!bodyPenMove() && !isTopContianerMove() && System.currentTimeMillis() - pendownTime < pendownDelay){
			pendownEffect = true;
			invalidate();
			pendownEffect = false;
		}
	}
	
	public void stopViewThread(){
		
	}

	public void startViewThread(){
		
	}

	public void setFocus() {
		
	}

	/**
	 * Walks up toward the nearest tag-31 ancestor, adding each child location's y to offsetheight.
	 * At the first ancestor with tag 3, 32, 22 or 23 it adds this view's height. If that
	 * ancestor's content overflows and the view's bottom lies below the visible area, the scroll
	 * offset is set so the bottom lines up. With visible 600, offset 700 and scroll 0 the new
	 * offset is -100. Returns true only when it scrolled.
	 */
	public boolean showView() {
		View pView = this;
		int offsetheight = 0;
		while(pView.getTagType() != 31){
			
			View pTemp = pView;
			pView = pView.getParent();
			if(pView == null){
				return false;
			}
			
			Location location = ((BlockView)pView).getChildLocation(pTemp);
			offsetheight = offsetheight + location.y_;
			if(pView != null && (pView.getTagType() == 3 || pView.getTagType() == 32 || pView.getTagType() == 22 || pView.getTagType() == 23)){
				offsetheight = offsetheight + viewHeight_;
				BlockView top = (BlockView)pView;
				if(top.visiableSize_.height_ < top.contentSize_.height_){
					if(offsetheight > top.visiableSize_.height_){
						int scrollsize = top.scrollPos_;
						if(offsetheight + scrollsize > top.visiableSize_.height_ ){
							top.scrollPos_ = top.visiableSize_.height_ - offsetheight;
							invalidate();
							return true;
						}
					}
				}
				break;
			}
		}
		return false;
	}
	
	/**
	 * 删除自己
	 */
	public void removeSelf(){
		View parent = this.getParent();
		if(parent != null && parent instanceof BlockView){
			BlockView blockView = (BlockView)parent;
			int size = blockView.childViews_.size();
			for(int i = 0; i < size; i++){
				View view = blockView.getChildView(i);
				if(view == this){
					blockView.removeChildView(i);
					blockView.removeChildLocation(i);
					blockView.removeChildSize(i);
				}
			}
		}
		removeViewById();
		removeViewByName();
		removeViewByTag();
		this.dispose();
	}

	//页面是否有浮层弹出
	public boolean isHasDialogShow(){
		//根view
		View rootView = this.getPage().getView();
		int id = -1;
		if(rootView != null){
			id = rootView.getTagType();
		}
		// Needs a page with a root view, because rootView.getChilds() is called before any null
		// check.
		int n = rootView.getChilds().size();
		// Checked only when the root has tag 1. A displayed, visible tag-30 child counts as an
		// open dialog if any of its visible children has a display value of 0. The default
		// argument 1 means a child with no display value is not counted.
		if(id == 1){
			for(int i=0;i<n;i++)
			{
				View child = rootView.getChilds().get(i);
				if(child.getTagType() == 30&&child.isCSSVisibility() && child.isCSSDisplay()){
					int m = child.getChilds().size();
					for(int j=0;j<m;j++)
					{
						View dialchild = child.getChilds().get(j);
						if(dialchild.isCSSVisibility()){
							if(dialchild.cssTable_.getDisplay(1)== 0){
								return true;
							}
						}
					}			
				}
			}
		}
		return false;
	}
	
	/**
	 * null gives ifNull. "true" or "false", in any case, give that value. Any other text gives
	 * iferror.
	 */
	public boolean transforBool(String value, boolean iferror, boolean ifNull){
		boolean flag = ifNull;
		if(value != null){
			if(value.equalsIgnoreCase("true")){
				flag = true;
			}else if(value.equalsIgnoreCase("false")){
				flag = false;
			}else{
				flag = iferror;
			}
		}
		return flag;
	}
	
	/**
	 * Missing attributes are read with a null default, so they reach the ifNull case of the string
	 * overload.
	 */
	public boolean transforBool(AttributeSet set, int key, boolean iferror, boolean ifNull){
		boolean flag = ifNull;
		String value = set.getAttribute_Str(key, null);
		flag = transforBool(value, iferror, ifNull);
		return flag;
	}
	
	public double transforDouble(AttributeSet set, int key, double iferror, double ifNull){
		double result = ifNull;
		String value = set.getAttribute_Str(key, "");
		result = transforDouble(value, iferror, ifNull);
		return result;
	}
	
	/**
	 * A null value gives ifNull. A value that parses to exactly 0 is handled the same as one that
	 * fails to parse, so "0" yields iferror.
	 */
	public double transforDouble(String value, double iferror, double ifNull){
		double result = ifNull;
		if(value != null){
			double flag = 0;
			flag = Utils.parseToDouble(value, flag);
			if(flag != 0){
				result = flag;
			}else{
				result = iferror;
			}
		}
		return result;

	}
	
	/**
	 * Only the positive side is checked: true when x or y goes past viewRc's width or height.
	 */
	public boolean isOutOfControl(int x, int y) {
		if(x>viewRc.width_){
			return true;
		}
		if(y>viewRc.height_){
			return true;
		}
		return false;
	}
	
	/**
	 * Adds the view's location inside each ancestor, climbing until a view with tag 1. For a
	 * ScrollView step, that view's own scroll offset is added. Every ancestor on the way must be a
	 * BlockView, and the chain must reach a tag-1 view.
	 */
	public Location getAbsPosition() {
		Location location = new Location();
		View pTemp = this;
		while(true){
			
			View pChild = pTemp;
			pTemp = pTemp.getParent();
			location.y_ += ((BlockView)pTemp).getChildLocation(pChild).y_;
			location.x_ += ((BlockView)pTemp).getChildLocation(pChild).x_;
			if(pChild instanceof ScrollView){
				ScrollView scroll = (ScrollView)pChild;
				location.y_ += scroll.scrollPos_;
			}
			if(pTemp == null || pTemp.getTagType() == 1){
				break;
			}
			
		}
		
		return location;
	}
	
	

	/**
	 * Fills in link details the caller left empty from the element: file name from 357, target
	 * from 234 when target is -1, url type from 287. It then builds the link and sets its name,
	 * type and app id. Needs a page.
	 */
	public AttributeLink getOnClickLink(String url, String fileName, String urltype_, short target){
		AttributeSet set = getAttributes();
		//文件名，目标等
		if(set != null){
			if(fileName == null || fileName.length() <= 0){
				fileName = set.getAttribute_Str(357, "");
			}
			if(target == -1){
				String strtarget = set.getAttribute_Str(234, "");
				target = Utils.getTargetTypebyString(strtarget);
			}
			if(urltype_ == null || urltype_.length() <= 0){
				urltype_ = set.getAttribute_Str(287, "");
			}
		}
		AttributeLink link = getAttributeLink(url, urltype_, fileName, target);
		link.name_ = fileName;
		link.urltype_ = urltype_;
		link.appID_ = getPage().appid_;
		return link;
	}

	public boolean performViewClick() {
		
		return false;
	}

	public static boolean isUrlLocal(String imgUrl) {
		return Utils.isLocalUlr(imgUrl);
	}
		
	/**
	 * Defaults the page's menu font sizes to 20 and the title size to 22, then lets the skin entry
	 * for id 709 override them when one exists.
	 */
	public void loadPopSkinStyle(){
		 int tagid = 709;

		 SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid, this.getAppId(), null);
		 HtmlPage page = getPage();
		 
		 page.fontSize = ResMng.gInstance_.getFontSize(20);
		 page.titleFontSize  = ResMng.createInstance().getFontSize(22);
		 
		 if(info != null){
			 page.fontSize = info.cssTable.getFontSize(page.fontSize, true);
			 page.titleFontSize = info.cssTable.getTitleFontSize(page.titleFontSize, true);
		 }
	 }
	
	/**
	 * 在属性集中保存数据 key -> value
	 * @param key
	 * @param value
	 */
	public void setData(String key, String value){
		// Stored through getAttributes(), so without an element the data goes into a temporary set
		// and is not kept.
		set = getAttributes();
		set.setData(key, value);
	}
	/**
	 * 从属性集中取数据
	 * @param key
	 * @return
	 */
	public String getData(String key){		
		set = getAttributes();
		return set.getData(key);
	}
	
	/**
	 * Draws userName in translucent gray (alpha 80) at text size 40 along a rising diagonal, onto
	 * a transparent 240×240 tile. The tile repeats on both axes to form a watermark. The path runs
	 * from (30,150) to (300,0), past the tile's right edge, so any text beyond 240 px is clipped.
	 */
	protected BitmapDrawable addWaterMaster(View wmLayout, String userName) {
		Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);// 透明
		
		Paint paint = new Paint();
		paint.setColor(Color.GRAY);
		paint.setAlpha(80);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(40);
	
		Path path = new Path();
		path.moveTo(30, 150);
		path.lineTo(300, 0);

		canvas.drawTextOnPath(userName, path, 0, 30, paint);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		drawable.setDither(true);
		return drawable;
	}

	
}
