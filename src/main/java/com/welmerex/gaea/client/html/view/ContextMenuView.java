/*
 * Builds, lays out, paints and animates a popup of options taken from a page element's children,
 * in one of three show types: "menu" (a popup anchored to a control with an arrow), "list" (a
 * sheet at the screen bottom with a cancel row) or "normal" (any other value). The constructor
 * reads skin and element attributes, and setParent turns child elements into Option records in
 * itemList. The layout methods then fill each option's rectangles: getPopMenuPosition followed by
 * initPopMenuRc for menus, and initListMenu for lists. Pen down, pen up and performViewClick
 * record the hit area in clickRec, cellIndex and mCell, and hideContextMenu later hands these to
 * execAction, which opens the chosen option's link. Show and hide animate in times steps through
 * mHandler: each paint posts the next step while isShowContextMenu or isHideContextMenu is set,
 * and the shared counter i tracks progress.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.NaviInfo;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.parser.HtmlParser;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

public class ContextMenuView extends View {

	public static final int DEFAULT_WIDTH = Utils.getScreenWidthNum(18);
	public static final int DEFAULT_HEIGHT = Utils.getScreenHeightNum(20);

	public static NaviInfo naviInfo;

	// 判断是否可以关闭
	public static boolean canClose = true;

	// contextmenu属性
	public String bind_; // 待弹出组件的id

	/**
	 * Six visible entries when the device type is "pad", four otherwise; loadSkinStyle and the
	 * element attribute can then replace it.
	 */
	public int showNumber = Global.getGlobal().getDeviceType().equalsIgnoreCase("pad") ? 6 : 4;
	public int fontSize_ = ResMng.gInstance_.getFontSize(20);
	Font font_;
	// 菜单显示类型，normal,list,menu
	public String showType;
	public String optionType; // text,icon,mix
	public String layout; // vertical,horizontal
	public boolean initialshowscroll;

	public int color;
	public int current_color;

	public int option_background_color;
	public int option_background_current_color;

	public String title;

	/**
	 * Kept index-aligned with pElement_.childElements by add, remove and refreash; setParent
	 * rebuilds it from the child elements.
	 */
	public ArrayList<Option> itemList = new ArrayList<Option>();

	// 箭头的位置大小
	Rect_ arrowRc_ = new Rect_();
	// popMnue坐标
	Rect_ popMenuRc_ = new Rect_();
	// 箭头是否朝上（菜单显示在控件下方）
	boolean isArrowUp_;

	/**
	 * System overlay image resolved in setPropertiesFromAttributes and released in dispose.
	 */
	private ImageManager.ImageInfo overlayImgImfo;

	/**
	 * Set by setSize when the width changes after the first sizing; onPaintPopMenu then recomputes
	 * the popup around clickView and clears the flag.
	 */
	boolean resetSize;

	/**
	 * Runs before setPropertiesFromAttributes in the constructor, so values from the matching skin
	 * entry become defaults that element attributes can still override.
	 */
	private void loadSkinStyle() {
		HtmlPage page = getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String className = getAttributes().getAttribute_Str(203,
				"");
		SkinManager.SkinInfo info = SkinManager.getInstance()
				.getControlSkinInfo(tagid, page.appid_, className);
		if (info != null) {
			initialshowscroll = info.cssTable.getInitialShowsSroll(false);
			showNumber = info.cssTable.getShowNumber(showNumber);
			fontSize_ = info.cssTable.getFontSize(fontSize_, isNewApp());
		}
	}

	private void setPropertiesFromAttributes() {
		AttributeSet set = getAttributes();

		// 组件绑定关系
		bind_ = set.getAttribute_Str(239, "");
		// ContextMenu属性
		id_ = set.getAttribute_Str(228, "");
		showType = set.getAttribute_Str(663, "normal"); 
		optionType = set.getAttribute_Str(734, "text");
		layout = set.getAttribute_Str(666, "vertical");

		title = set.getAttribute_Str(382, "");
		// An empty or missing title falls back to the localized "please select" string.
		if (title == null || title.length() <= 0) {
			title = Utils.getString(R.string.exmobi_pleaseselect);
		}

		// Any show type other than menu or list is rewritten to "normal" here, so later checks
		// only ever see these three values.
		if (showType.equalsIgnoreCase("menu")) {
			if (optionType.equalsIgnoreCase("text")) {
			}
		} else if (showType.equalsIgnoreCase("list")) {
			// Lists get an 8dp corner radius, which onPaintPopMenuList uses for its rounded
			// backgrounds.
			borderRadius = Utils.changeDipToPx(8); 
		} else {
			showType = "normal";
		}
		overlayImgImfo = new ImageManager.ImageInfo();
		Utils.checkImage("", overlayImgImfo, this,
				ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);

		// For a system image, the drawable is fetched from the shared image manager under the
		// current page UID.
		if (overlayImgImfo.isSystem) {
			ImageManager imageManager = GaeaMain.imagemanager_;
			overlayImgImfo.imageDrawable = imageManager.getSystemImage(
					overlayImgImfo.systemID, HtmlPage.getHtmlPageUID());
		}
		
		// The element attribute wins over the skin: the current showNumber, from skin or device
		// type, is passed as the fallback.
		String shownmuber = set.getAttribute_Str(766, "");
		showNumber = Utils.parseToInt(shownmuber, showNumber);
		
		// Defaults to animated; when false, hideContextMenu runs the finishing steps at once
		// instead of posting handler messages.
		isanimator = set.getAttribute_Bool(860, true);
	}

	public ContextMenuView(Element pElem) {
		super(pElem);
		loadSkinStyle();
		setPropertiesFromAttributes();
	}

	/**
	 * Rebuilds itemList from the element's children once the parent is known, then resolves the
	 * final font size and font from CSS and applies the initial selection.
	 */
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		int n = pElement_.getElementCount();
		initialshowscroll = cssTable_.getInitialShowsSroll(initialshowscroll);

		itemList.clear();

		for (int i = 0; i < n; i++) {
			// List sheets keep at most seven options (indices 0 to 6); with ten child elements,
			// the last three are dropped.
			if (showType.equalsIgnoreCase("list") && i > 6) {
				break;
			}
			Option optext = new Option();
			Element opElement = pElement_.getElement(i);
			optext.index = i;
			optext.styleStr = opElement.attributes_.getAttribute_Str(238,"");
			
			optext.optionValue = opElement.attributes_.getAttribute_Str(201, "");
			optext.optionOnClick = opElement.attributes_.getAttribute_Str(219, "");
			optext.method = opElement.attributes_.getAttribute_Str(224, "get");
			optext.optionTarget = opElement.attributes_.getAttribute_Str(234, "_blank");
			optext.optionText = opElement.attributes_.getAttribute_Str(233, "");
			
			int sel = opElement.attributes_.getAttribute_Int(232, 0);
			optext.optionSelected = sel > 0;
			optext.optionUrlType = opElement.attributes_.getAttribute_Str(287, "");
			optext.downloadFileName = opElement.attributes_.getAttribute_Str(357, "");
			optext.optionId = opElement.attributes_.getAttribute_Str(228, "");
			
			optext.optionDisabled = opElement.attributes_.getAttribute_Bool(222, false);
			// The flag is true when the option's display is "none", that is, when the option is
			// hidden.
			optext.optionDisplay = opElement.attributes_.getAttribute_Str(610, "block").equalsIgnoreCase("none");
			optext.isSelected_ = opElement.attributes_.getAttribute_Bool(232, false);
			// Only menus read the three icon variants and the default selection.
			if (showType.equalsIgnoreCase("menu")) {
				String icon = opElement.attributes_.getAttribute_Str(258, "");
				Utils.checkImage(icon, optext.icon_, this, null);

				icon = opElement.attributes_.getAttribute_Str(279, "");
				Utils.checkImage(icon, optext.clickicon_, this, null);

				icon = opElement.attributes_.getAttribute_Str(665, "");
				Utils.checkImage(icon, optext.currenticon_, this, null);
				
				optext.defaultSelected = opElement.attributes_.getAttribute_Bool(232, false);
			}
			// An option with no text of its own takes its text from its first child when that
			// child has tag id 45.
			if (optext.optionText.length() == 0) {
				Element testElement = opElement.getElement(0);
				if ((testElement != null)
						&& testElement.getTagId() == 45) {
					optext.optionText = testElement.attributes_
							.getAttribute_Str(201, "");
				}
			}
			parseMenuData(optext, opElement);
			itemList.add(optext);
		}
		// The font is resolved after the loop, so text is measured later in the layout methods,
		// not here.
		fontSize_ = cssTable_.getFontSize(fontSize_, isNewApp());
		font_ = ResMng.gInstance_.getFont(8, fontSize_);
		
		// Walks backwards and each setSelectedMenu call clears every other flag, so the highest
		// flagged index wins: with options 1 and 3 flagged, index 3 is selected and option 1's
		// flag is cleared before the loop reaches it.
		for (int i = itemList.size() - 1; i >= 0; i--) {
			Option optext = itemList.get(i);
			if (optext.isSelected_) {
				setSelectedMenu(i);
			}
		}
	}

	/**
	 * lastSizeWith starts at -1, so the first sizing only records the width; a later call with a
	 * different width sets resetSize.
	 */
	public void setSize(int width, int height, int cssWidth, int cssHeight,
			Context context) {
		super.setSize(width, height, cssWidth, cssHeight, context);
		if (lastSizeWith > 0) {
			if (lastSizeWith != width) {
				resetSize = true;
			}
		}
		lastSizeWith = width;
	}

	/**
	 * The control the menu is shown for; onPaintPopMenu reads its absolute position on resize, and
	 * hideContextMenu clears it.
	 */
	public View clickView;

	/**
	 * When animating, remembers the laid-out height and y as the target, collapses popMenuRc_ to
	 * zero height and posts the first step; later paints post the remaining steps.
	 */
	public void ShowContextMenu() {
		resetSize = false;
		isShowContextMenu = true;
		int what = -1;
		if (isanimator) {
			Message msg = new Message();
			if (showType.equalsIgnoreCase("list")) {
				totalHeight = popMenuRc_.height_;
				totalY = popMenuRc_.y_;
				// Integer step: a 203px popup with times 5 moves 40px per step, and the handler's
				// final step snaps the last 3px by restoring totalHeight and totalY.
				mSpace = totalHeight / times;
				popMenuRc_.y_ += popMenuRc_.height_;
				popMenuRc_.height_ = 0;
				what = 1017;
			} else if (showType.equalsIgnoreCase("menu")) {
				totalHeight = popMenuRc_.height_;
				totalY = popMenuRc_.y_;
				mSpace = totalHeight / times;
				// Arrow up means the menu sits below the control, so it keeps its top edge and
				// grows downward (1015); otherwise it starts at the bottom edge and grows upward
				// (1016).
				if (isArrowUp_) {
					popMenuRc_.height_ = 0;
					what = 1015;
				} else {
					popMenuRc_.y_ += popMenuRc_.height_;
					popMenuRc_.height_ = 0;
					what = 1016;
				}
			}
			// For the "normal" type what stays -1, which the handler ignores.
			msg.what = what;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Posts an invalidate event for the whole owning page through GaeaMain, not just for this
	 * view.
	 */
	private void hidecontextMenuInvalide() {
		EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
		initEvent.page = getPage();
		GaeaMain.getInstance().invalidate(initEvent);
	}

	/**
	 * Closes the menu either by starting the shrink animation, whose last step runs execAction and
	 * detaches the menu from the page, or, without animation, by doing those final steps
	 * immediately.
	 */
	public void hideContextMenu() {
		clickView = null;
		int what = -1;
		if (isanimator) {
			isHideContextMenu = true;
			Message msg = new Message();
			if (showType.equalsIgnoreCase("list")) {
				totalHeight = popMenuRc_.height_;
				mSpace = totalHeight / times;
				what = 1020;
			} else if (showType.equalsIgnoreCase("menu")) {
				totalHeight = popMenuRc_.height_;
				mSpace = totalHeight / times;
				if (isArrowUp_) {
					what = 1018;
				} else {
					what = 1019;
				}
			}
			msg.what = what;
			mHandler.sendMessage(msg);
		} else {
			if (showType.equalsIgnoreCase("list")) {
				what = 1020;
			} else if (showType.equalsIgnoreCase("menu")) {
				if (isArrowUp_) {
					what = 1018;
				} else {
					what = 1019;
				}
			}
			// Same finishing steps as the handler's last hide step: run the recorded action, reset
			// the step counter, clear the page's current menu, hide the top view and redraw the
			// page; the normal type matches no case.
			switch (what) {
			case 1018:
				execAction();
				i = 0;
				isHideContextMenu = false;
				getPage().currentShowContextMenu = null;
				GaeaMain.getInstance().hidTopView(getPage());
				hidecontextMenuInvalide();
				break;
			case 1019:
				execAction();
				i = 0;
				isHideContextMenu = false;
				getPage().currentShowContextMenu = null;
				GaeaMain.getInstance().hidTopView(getPage());
				hidecontextMenuInvalide();
				break;
			case 1020:
				execAction();
				i = 0;
				isHideContextMenu = false;
				getPage().currentShowContextMenu = null;
				GaeaMain.getInstance().hidTopView(getPage());
				hidecontextMenuInvalide();
				break;

			default:
				break;
			}
		}
	}
	
	public boolean isanimator;
	final int totalTime = 50;
	/**
	 * Number of animation steps for show and hide; ShowContextMenu and hideContextMenu divide the
	 * height by it.
	 */
	final int times = 5;

	/**
	 * Records the allocation as viewRc, then paints the menu or the list; while a show or hide is
	 * in progress, each paint posts the next animation step.
	 */
	public void paint(Graphic g, Rect_ allocation, Context context,
			EventObj.DrawViewEvent drawEvent) {
		viewRc.copy(allocation);

		if (showType.equalsIgnoreCase("list")) {
			// Dims the whole canvas with gray at the page opacity: an opacity of 0.5 gives alpha
			// 127.
			int alpha = (int) (255 * getPage().opacity_);
			int color = Color.argb(alpha, 64, 64, 64);
			g.canvas_.drawColor(color);
		}

		// Colours are resolved on the first paint through initialViewCSS and guarded by
		// isInitial_.
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}

		if (showType.equalsIgnoreCase("menu")) {
			onPaintPopMenu(g, drawEvent.isPageSwitch);
		} else {
			onPaintPopMenuList(g, drawEvent.isPageSwitch);
		}
		
		// The animation advances one step per paint: the handler changes popMenuRc_ and
		// invalidates, and the resulting paint posts the following message until the flags clear.
		if(isanimator){
			if (isShowContextMenu || isHideContextMenu) {
				sendShowMenuMessage();
			}
		}
	}

	/**
	 * Picks the step message that matches the show type, the direction of the arrow and whether
	 * the menu is opening or closing.
	 */
	private void sendShowMenuMessage() {
		Message msg = new Message();
		int what = -1;
		if (showType.equalsIgnoreCase("list")) {
			what = isShowContextMenu ? 1017 : 1020;
		} else if (showType.equalsIgnoreCase("menu")) {
			if (isArrowUp_) {
				what = isShowContextMenu ? 1015 : 1018;
			} else {
				what = isShowContextMenu ? 1016 : 1019;
			}
		}
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	boolean isShowContextMenu = false;
	boolean isHideContextMenu = false;

	/**
	 * Sets the text and option background colours for menu and list; the "normal" type leaves all
	 * four fields at 0.
	 */
	private void initialViewCSS() {
		if (!showType.equalsIgnoreCase("normal")) {
			int default_color = Color.parseColor("#eeeeee");
			int default_current_color = Color.parseColor("#ff8800");
			int default_option_background_color = Color.parseColor("#eeeeee");
			int default_option_background_current_color = Color.parseColor("#000000");

			// After the reassignments, menu defaults end as #eeeeee for text and current text,
			// #545454 for the option background and #4b4b4b for the current background, each
			// overridable through CSS.
			if (showType.equalsIgnoreCase("menu")) {
				default_current_color = Color.parseColor("#000000");
				default_color = Color.parseColor("#000000");
				default_option_background_color = Color.parseColor("#545454");
				default_option_background_current_color = Color.parseColor("#4b4b4b");
				default_current_color = Color.parseColor("#4b4b4b");
				default_current_color = Color.parseColor("#eeeeee");
				default_color = Color.parseColor("#eeeeee");
				
				color = cssTable_.getCssColor(default_color, false, "color");
				current_color = cssTable_.getCssColor(default_current_color,
						false, "current-color");

			} else if (showType.equalsIgnoreCase("list")) {
				// Lists ignore CSS for text colours: text ends as #0a7cfd and current text as
				// #ff8400.
				default_color = Color.parseColor("#aaaaaa");
				default_current_color = Color.parseColor("#ff8400");
				color = default_color;
				default_color = Color.parseColor("#0a7cfd");
				color = default_color;
				current_color = default_current_color;
			}
			// Both background colours go through CSS for menu and list alike.
			option_background_color = cssTable_.getCssColor(
					default_option_background_color, true,
					"option-background-color");
			option_background_current_color = cssTable_.getCssColor(
					default_option_background_current_color, false,
					"option-background-current-color");

		}

	}

	/**
	 * Row height set by initListMenu and reused by countChildLocation during list animation.
	 */
	int singleHeight;

	/**
	 * This lays the list out as a sheet pinned to the bottom of the screen: one row per option
	 * plus a row for the cancel button, and 16dp of padding. Rows sit 16dp in from each side and
	 * their text is centered. The cancel rectangle starts from the last item, or from an empty
	 * rectangle when itemList is empty.
	 */
	public void initListMenu() {
		int fontHeight = Utils.getFontHeight(font_);
		// Example: a 30px font at 2px per dp gives 48 + 30 = 78px rows, and three options give a
		// sheet of 78 * 4 + 32 = 344px.
		singleHeight = Utils.changeDipToPx(24) + fontHeight;
		int width = Global.getGlobal().screenAllWidth_
				- Utils.changeDipToPx(32);
		popMenuRc_.x_ = 0;
		popMenuRc_.width_ = Global.getGlobal().screenAllWidth_;

		int totalSize = itemList.size();

		popMenuRc_.height_ = singleHeight * (totalSize + 1)
				+ Utils.changeDipToPx(16);
		int y = Global.getGlobal().getScreenHeight();
		popMenuRc_.y_ = y - popMenuRc_.height_;
		Graphic pGraphics = GaeaMain.getGraphic();

		for (int i = 0; i < totalSize; i++) {
			Option subCell = itemList.get(i);
			subCell.totalRc_.width_ = width;
			subCell.totalRc_.height_ = singleHeight;
			subCell.totalRc_.y_ = popMenuRc_.y_ + singleHeight * i;
			subCell.totalRc_.x_ = Utils.changeDipToPx(16);
			subCell.textLen_ = pGraphics.measureTextWidth(font_,
					subCell.optionText);
			subCell.textRc_.x_ = subCell.totalRc_.x_
					+ (width - subCell.textLen_) / 2;
			subCell.textRc_.y_ = subCell.totalRc_.y_
					+ Utils.changeDipToPx(12);
			subCell.textRc_.width_ = subCell.textLen_;
			subCell.textRc_.height_ = fontHeight;

		}

		cancelBtnViewRect = totalSize > 0 ? new Rect_(itemList.get(totalSize - 1).totalRc_) : new Rect_();
		cancelBtnViewRect.x_ = Utils.changeDipToPx(16);
		cancelBtnViewRect.width_ = width;
		cancelBtnViewRect.height_ = singleHeight;
		// The cancel row sits 8dp above the screen bottom, inside the 16dp padding counted in the
		// sheet height.
		cancelBtnViewRect.y_ = y - singleHeight - Utils.changeDipToPx(8); 
		cancelBtnTextRect = new Rect_();
		cancelBtnTextRect.width_ = pGraphics.measureTextWidth(font_,
				Utils.getString(R.string.exmobi_cancel));
		cancelBtnTextRect.height_ = fontHeight;
		cancelBtnTextRect.x_ = cancelBtnViewRect.x_
				+ (width - cancelBtnTextRect.width_) / 2;
		cancelBtnTextRect.y_ = cancelBtnViewRect.y_
				+ Utils.changeDipToPx(12);
	}

	/**
	 * Recomputes the list layout on every paint before drawing it.
	 */
	private void onPaintPopMenuList(Graphic g, boolean isPageSwitch) {

		initListMenu();

		borderColor = ResMng.DEFAULT_BORDER_COLOR;

		int bgcolor = Color.parseColor("#f4f4f4");
		Rect_ temp = new Rect_(popMenuRc_);
		int dip = Utils.changeDipToPx(16);
		temp.width_ -= 2 * dip;
		temp.x_ += dip;
		// The first rounded background covers only the option rows; the cancel row gets its own
		// background below.
		temp.height_ = singleHeight * itemList.size();

		g.drawOpacityRoundRect(temp, bgcolor, borderRadius, 0, 1.0,
				Paint.Style.FILL);

		temp.copy(cancelBtnViewRect);

		g.drawOpacityRoundRect(temp, bgcolor, borderRadius, 0, 1.0,
				Paint.Style.FILL);

		// cancel btn ondraw
		bgcolor = 0;
		int fontColor = color;
		// The cancel row is painted orange while a pen down on it is pending, and transparent
		// otherwise.
		if (cancelPendown) {
			bgcolor = Color.parseColor("#ff8800");
		}
		paintBtn(g, cancelBtnViewRect, Utils.getString(R.string.exmobi_cancel), cancelBtnTextRect, bgcolor, fontColor);
		for (int i = 0; i < itemList.size(); i++) {
			Option subCell = itemList.get(i);
			// Disabled options use the shared disabled font and background colours; the others use
			// the resolved colours.
			if(subCell.optionDisabled){
				fontColor = ResMng.FONT_DISABLED_COLOR;
				bgcolor = ResMng.VIEW_DISAGLED_BGCOLOR;
			}else{
				fontColor = color;
				bgcolor = option_background_color;
			}
			paintBtn(g, subCell.totalRc_, subCell.optionText, subCell.textRc_,
					bgcolor, fontColor);

			int lineColor = Color.parseColor("#c7c8cc");
			int lineSize = Utils.changeDipToPx(1);
			// A 1dp divider runs under each row except the last.
			if(i!=itemList.size()-1){
				g.drawLine(subCell.totalRc_.x_, subCell.totalRc_.y_+subCell.totalRc_.height_, subCell.totalRc_.x_+subCell.totalRc_.width_, subCell.totalRc_.y_+subCell.totalRc_.height_, lineColor, lineSize);
			}
		}
	}

	/**
	 * Computes the visible part of viewRect inside popMenuRc_, but only the label is drawn, into
	 * textRect with font_.
	 */
	private void paintBtn(Graphic g, Rect_ viewRect, String text,
			Rect_ textRect, int bgColor, int fontColor) {
		Rect_ temp = new Rect_();
		Rect_.Intersect(viewRect, popMenuRc_, temp);

		int i = ResMng.DEFAULT_BORDER_COLOR;

		if (overlayImgImfo.imageDrawable != null) {
		}
		Rect_ bgRc_ = new Rect_(temp);
		bgRc_.zoom(-Utils.zoomBorderSize(borderSize));
		g.drawString(text, fontColor, textRect,
				50, 50, font_, -1);
	}

	/**
	 * Sizes the menu popup, centres it over viewRc with a 5dp arrow and a 1dp gap, keeps it 2dp
	 * inside the screen edges, and flips it below the control when it would start above the task
	 * bar.
	 */
	public void getPopMenuPosition() {

		if (itemList.size() > 0) {
			if (layout.equalsIgnoreCase("vertical")) {
				int h;
				// Mix rows must fit a 24dp icon as well as the text, so the row height is the
				// larger of the two plus 8dp padding above and below.
				if (optionType.equalsIgnoreCase("mix")) {
					h = Math.max(Utils.getFontHeight(font_),
							Utils.changeDipToPx(24))
							+ Utils.changeDipToPx(8) * 2;
				} else {
					h = Utils.getFontHeight(font_) + Utils.changeDipToPx(8) * 2;
				}

				// Example: a 30px font at 2px per dp gives 30 + 32 = 62px per row, so three
				// options need 186px.
				h = h * itemList.size(); 

				int maxTextLen = 0;
				int textLen = 0;
				Graphic pGraphics = GaeaMain.getGraphic();
				int totalSize = itemList.size();
				for (int i = 0; i < totalSize; i++) {
					Option subCell = itemList.get(i);
					subCell.textLen_ = pGraphics.measureTextWidth(font_,
							subCell.optionText);
					textLen = subCell.textLen_;
					if (textLen > maxTextLen) {
						maxTextLen = textLen;
					}
				}
				// Width is the widest measured label plus 16dp padding, with a further 28dp for
				// the icon in mix mode.
				if (optionType.equalsIgnoreCase("mix")) {
					maxTextLen += Utils.changeDipToPx(28);
					maxTextLen += Utils.changeDipToPx(8) * 2;
				} else {
					maxTextLen += Utils.changeDipToPx(8) * 2; 
				}
				popMenuRc_.width_ = maxTextLen;
				popMenuRc_.height_ = h;
				popMenuRc_.y_ = viewRc.y_ - popMenuRc_.height_;

				Rect_ totalRc = new Rect_(viewRc);
				int x = totalRc.x_ + (totalRc.width_) / 2;
				popMenuRc_.x_ = x - popMenuRc_.width_ / 2;
				h = Utils.changeDipToPx(5);
				h += Utils.changeDipToPx(1);

				arrowRc_.x_ = x - Utils.changeDipToPx(8) / 2;
				arrowRc_.y_ = viewRc.y_ - h;
				arrowRc_.width_ = Utils.changeDipToPx(8);
				arrowRc_.height_ = Utils.changeDipToPx(5);

				popMenuRc_.y_ -= h;

				// Shifts left when the right edge passes 2dp from the screen edge, then right when
				// the left edge is under 2dp, so the left margin takes priority on narrow screens.
				if (popMenuRc_.x_ + popMenuRc_.width_> Utils
						.getScreenWidth()
						- Utils.changeDipToPx(2)) {
					popMenuRc_.x_ = Utils.getScreenWidth()
							- Utils.changeDipToPx(2)
							- popMenuRc_.width_;
				}

				if (popMenuRc_.x_ < Utils.changeDipToPx(2)) {
					popMenuRc_.x_ = Utils.changeDipToPx(2);
				}

				isArrowUp_ = false;

				// The menu would run under the task bar, so the arrow moves 1dp below the control,
				// the popup goes under it, and isArrowUp_ selects upward animation and an
				// upward-pointing arrow.
				if (popMenuRc_.y_ < Global.getGlobal().taskBarHeight_) {
					arrowRc_.y_ = viewRc.y_ + viewRc.height_
							+ Utils.changeDipToPx(1);
					popMenuRc_.y_ = arrowRc_.y_ + arrowRc_.height_;
					isArrowUp_ = true;
				}

			} else {
				int Count = itemList.size();
				// Horizontal menus use five cells per row, 50dp each: seven options give (7 - 1) /
				// 5 + 1 = 2 rows, 100dp tall, spanning the screen width less 2dp on each side.
				int row = (Count - 1) / 5 + 1;
				int h = 0;
				h += Utils.changeDipToPx(50) * row;
				int w = Global.getGlobal().screenAllWidth_
						- Utils.changeDipToPx(2) * 2;
				popMenuRc_.width_ = w;
				popMenuRc_.height_ = h;

				popMenuRc_.x_ = Utils.changeDipToPx(2);
				popMenuRc_.y_ = viewRc.y_ - popMenuRc_.height_;

				Rect_ totalRc = new Rect_(viewRc);
				int x = totalRc.x_ + (totalRc.width_) / 2;
				h = Utils.changeDipToPx(5);
				h += Utils.changeDipToPx(1);

				arrowRc_.x_ = x - Utils.changeDipToPx(8) / 2;
				arrowRc_.y_ = viewRc.y_ - h;
				arrowRc_.width_ = Utils.changeDipToPx(8);
				arrowRc_.height_ = Utils.changeDipToPx(5);

				popMenuRc_.y_ -= h;

				isArrowUp_ = false;

				if (popMenuRc_.y_ < Global.getGlobal().taskBarHeight_) {
					arrowRc_.y_ = viewRc.y_ + viewRc.height_
							+ Utils.changeDipToPx(1);
					popMenuRc_.y_ = arrowRc_.y_ + arrowRc_.height_;
					isArrowUp_ = true;
				}

			}
		}

	}

	/**
	 * Lays out each option's cell, icon and text rectangles relative to popMenuRc_'s origin; the
	 * paint and hit-test code adds or subtracts popMenuRc_'s x and y.
	 */
	public void initPopMenuRc() {
		if (itemList.size() > 0) {
			if (layout.equalsIgnoreCase("vertical")) {
				int y = 0;
				int dis = Utils.changeDipToPx(8);
				int imgDis = Utils.changeDipToPx(8);
				int iconsize = Utils.changeDipToPx(24);
				int h; 
				if (optionType.equalsIgnoreCase("mix")) {
					h = Math.max(Utils.getFontHeight(font_), iconsize)
							+ Utils.changeDipToPx(8) * 2;

				} else {
					h = Utils.getFontHeight(font_) + Utils.changeDipToPx(8) * 2;
				}

				int totalSize = itemList.size();
				for (int i = 0; i < totalSize; i++) {
					Option subCell = itemList.get(i);
					// Only the first and last cells get rounded corner directions; with a single
					// option, only TOP is set.
					if (i == 0) {
						subCell.cornerDirection = MenubarView.CornerDirection.TOP;
					} else if (i == totalSize - 1) {
						subCell.cornerDirection = MenubarView.CornerDirection.BOTTOM;
					}
					subCell.totalRc_.width_ = popMenuRc_.width_;
					subCell.totalRc_.height_ = h;
					subCell.totalRc_.y_ = y;
					subCell.totalRc_.x_ = 0;

					if (optionType.equalsIgnoreCase("mix")) {

						subCell.iconRc_.x_ = dis;
						subCell.iconRc_.y_ = subCell.totalRc_.y_ + imgDis;
						subCell.iconRc_.width_ = iconsize;
						subCell.iconRc_.height_ = iconsize;

						subCell.textRc_.x_ = subCell.iconRc_.x_
								+ subCell.iconRc_.width_ + dis;
						subCell.textRc_.y_ = subCell.totalRc_.y_;

						subCell.textRc_.width_ = subCell.textLen_;
						subCell.textRc_.height_ = h;

					} else {
						subCell.textRc_.width_ = subCell.textLen_;
						subCell.textRc_.x_ = (subCell.totalRc_.width_ - subCell.textRc_.width_) / 2;
						subCell.textRc_.y_ = subCell.totalRc_.y_;
						// Centred text is capped at the cell width less 8dp on each side.
						if (subCell.textRc_.width_ > subCell.totalRc_.width_
								- 2 * dis) {
							subCell.textRc_.width_ = subCell.totalRc_.width_
									- 2 * dis;

						}
						subCell.textRc_.height_ = h;

					}

					y += h;
				}

			} else {

				int dis = Utils.changeDipToPx(4);
				int h = Utils.changeDipToPx(50);
				int iconsize = Utils.changeDipToPx(24);
				int totalSize = itemList.size();
				// Up to five options share one row, each popMenuRc_.width_ / totalSize wide.
				if (totalSize <= 5) {
					int x = 0;
					for (int i = 0; i < totalSize; i++) {
						Option subCell = itemList.get(i);
						if (i == 0) {
							subCell.cornerDirection = MenubarView.CornerDirection.LEFT;
						} else if (i == totalSize - 1) {
							subCell.cornerDirection = MenubarView.CornerDirection.RIGHT;
						}

						subCell.totalRc_.width_ = popMenuRc_.width_
								/ totalSize;

						subCell.totalRc_.height_ = h;
						subCell.totalRc_.y_ = 0;
						subCell.totalRc_.x_ = x;

						if (optionType.equalsIgnoreCase("mix")) {

							subCell.iconRc_.x_ = subCell.totalRc_.x_ + (subCell.totalRc_.width_ - iconsize) / 2;
							subCell.iconRc_.y_ = subCell.totalRc_.y_ + dis;
							subCell.iconRc_.width_ = iconsize;
							subCell.iconRc_.height_ = iconsize;

						} else {

							dis = (h - font_.size_) / 2;

						}
						subCell.textRc_.x_ = subCell.totalRc_.x_ + Utils.changeDipToPx(2);
						subCell.textRc_.y_ = subCell.iconRc_.y_+ subCell.iconRc_.height_ + dis;

						subCell.textRc_.width_ = subCell.totalRc_.width_- (Utils.changeDipToPx(2) * 2);
						subCell.textRc_.height_ = font_.size_;
						x += subCell.totalRc_.width_;
					}
				} else {
					int x = 0;
					int y = 0;
					// The fifth column absorbs the remainder of the division: for a width of 703,
					// columns are 140px wide and the fifth is 703 - 560 = 143px.
					int tmp = popMenuRc_.width_ - popMenuRc_.width_/5*4;
					for (int i = 0; i < totalSize; i++) {
						Option subCell = itemList
								.get(i);
						if (i == 0) {
							subCell.cornerDirection = MenubarView.CornerDirection.LEFT_TOP;
						}

						else if (i == 4) {
							subCell.cornerDirection = MenubarView.CornerDirection.RIGHT_TOP;

						} else if (i == (totalSize - 1) / 5 * 5) {
							subCell.cornerDirection = MenubarView.CornerDirection.LEFT_BOTTOM;

						} else if (i == totalSize - 1 && totalSize % 5 == 0) {
							subCell.cornerDirection = MenubarView.CornerDirection.RIGHT_BOTTOM;
						}

						subCell.totalRc_.width_ = popMenuRc_.width_ / 5;
						
						if((i+1)%5 == 0){
							subCell.totalRc_.width_ = tmp;
						}
						subCell.totalRc_.height_ = h;
						subCell.totalRc_.y_ = y;
						subCell.totalRc_.x_ = x;

						if (optionType.equalsIgnoreCase("mix")) {

							subCell.iconRc_.x_ = subCell.totalRc_.x_ + (subCell.totalRc_.width_ - iconsize) / 2;
							subCell.iconRc_.y_ = subCell.totalRc_.y_ + dis;
							subCell.iconRc_.width_ = iconsize;
							subCell.iconRc_.height_ = iconsize;

						} else {

							dis = (h - font_.size_) / 2;

						}
						subCell.textRc_.x_ = subCell.totalRc_.x_+ Utils.changeDipToPx(2);
						subCell.textRc_.y_ = subCell.iconRc_.y_ + subCell.iconRc_.height_ + dis;

						subCell.textRc_.width_ = subCell.totalRc_.width_ - (Utils.changeDipToPx(2) * 2);
						subCell.textRc_.height_ = font_.size_;
						x += subCell.totalRc_.width_;

						// The running x reaches the popup width after the fifth column, which
						// starts the next row.
						if (x >= popMenuRc_.width_) {
							x = 0;
							y += h;
						}
					}
				}
			}

		}

	}

	/**
	 * When the control was resized, re-anchors to clickView's absolute position before painting;
	 * the popup is clipped to popMenuRc_ and the arrow to arrowRc_ unless the page is switching.
	 */
	public void onPaintPopMenu(Graphic g, boolean isPageSwitch) {
		if (clickView != null && resetSize) {
			Location location = clickView.getAbsPosition(); 
			viewRc.copy(clickView.viewRc);
			viewRc.x_ = location.x_;
			viewRc.y_ = location.y_;
			getPopMenuPosition();
			initPopMenuRc();
			resetSize = false;
		}

		int restoreTo = 0;
		boolean isClipCanvas = false;

		// At the start of a show animation the height is 0, so nothing is drawn until the first
		// step.
		if (popMenuRc_.width_ <= 0 || popMenuRc_.height_ <= 0) {
			return;
		}

		Rect_ old = g.getClipBounds();

		if (!isPageSwitch) {
			isClipCanvas = true;
			// The save count is kept so that restoreToCount at the end undoes the canvas state,
			// even after the two clip changes.
			restoreTo = g.getCanvas().save();
			g.setClip(popMenuRc_, getPage());
		}

		Rect_ rect = new Rect_(popMenuRc_);
		int cornerSize = Utils.changeDipToPx(4) * 2;

		g.drawRoundRect(rect, option_background_color, cornerSize, 0,
				Paint.Style.FILL);

		for (int i = 0; i < itemList.size(); i++) {
			Option subCell = itemList.get(i);
			onPaintMenuCellBackGroundColor(subCell, i, g, rect);
			if (layout.equalsIgnoreCase("vertical")) {
				onPaintMenuCell(subCell, i, g, rect, 0);
			} else {
				onPaintMenuCell(subCell, i, g, rect, 50);
			}

		}

		if (!isPageSwitch) {
			g.restoreClip(old, getPage());
		}

		// 画ContextMenu的小箭头
		if (!isPageSwitch) {
			g.setClip(arrowRc_, getPage());
		}

		// An up arrow has its apex on the top edge, pointing at the control above the menu;
		// otherwise the apex is at the bottom, pointing down at the control.
		if (isArrowUp_) {
			Point point1 = new Point();
			point1.x_ = arrowRc_.x_;
			point1.y_ = arrowRc_.y_ + arrowRc_.height_;

			Point point2 = new Point();
			point2.x_ = arrowRc_.x_ + arrowRc_.width_;
			point2.y_ = arrowRc_.y_ + arrowRc_.height_;

			Point point3 = new Point();
			point3.x_ = arrowRc_.x_ + arrowRc_.width_ / 2;
			point3.y_ = arrowRc_.y_;
			g.drawTriangle(point1, point2, point3, option_background_color,
					Paint.Style.FILL);

		} else {
			Point point1 = new Point();
			point1.x_ = arrowRc_.x_;
			point1.y_ = arrowRc_.y_;

			Point point2 = new Point();
			point2.x_ = arrowRc_.x_ + arrowRc_.width_;
			point2.y_ = arrowRc_.y_;

			Point point3 = new Point();
			point3.x_ = arrowRc_.x_ + arrowRc_.width_ / 2;
			point3.y_ = arrowRc_.y_ + arrowRc_.height_;
			g.drawTriangle(point1, point2, point3, option_background_color,
					Paint.Style.FILL);
		}

		if (!isPageSwitch) {
			g.restoreClip(old, getPage());
		}

		if (isClipCanvas) {
			g.getCanvas().restoreToCount(restoreTo);
		}

	}

	/**
	 * Fills only selected cells with the current background, using the cell's corner direction so
	 * the end cells match the popup's rounded corners.
	 */
	void onPaintMenuCellBackGroundColor(Option cell, int index, Graphic g,
			Rect_ startRc) {

		Rect_ totalRc = new Rect_(cell.totalRc_);
		totalRc.x_ += startRc.x_;
		totalRc.y_ += startRc.y_;

		int cornerSize = Utils.changeDipToPx(4) * 2;
		if (cell.isSelected_) {
			// A colour of 0 is fully transparent, so the fill is skipped.
			if (option_background_current_color != 0) {
				g.drawOneRoundRect(totalRc, option_background_current_color,
						cornerSize, 0, Paint.Style.FILL, cell.cornerDirection);
			}
		}

	}

	/**
	 * Draws the option's icon, chosen by its click and selection state, then its text in the
	 * matching colour; textAlign is 0 for vertical menus and 50 for horizontal ones.
	 */
	private void onPaintMenuCell(Option cell, int index, Graphic g,
			Rect_ startRc, int textAlign) {

		Rect_ totalRc = new Rect_(cell.totalRc_);
		totalRc.x_ += startRc.x_;
		totalRc.y_ += startRc.y_;
			ImageManager imageManager = GaeaMain.imagemanager_;
			Rect_ iconRc = new Rect_(cell.iconRc_);
			iconRc.x_ += startRc.x_;
			iconRc.y_ += startRc.y_;

			// Icon priority: a clicked cell uses clickicon_, then icon_; a selected cell uses
			// currenticon_, then icon_; any other cell uses icon_.
			if (cell.isClicked_) {
				if (cell.clickicon_ != null && cell.clickicon_.exist) {
					Drawable backgroundImage_ = imageManager.getCustomImage(
							cell.clickicon_.getImagePath(), HtmlPage.getHtmlPageUID());
					if (backgroundImage_ != null) {
						g.drawImageInfo(backgroundImage_, g.canvas_, iconRc,
								1, this);
					}
				} else if (cell.icon_ != null && cell.icon_.exist) {
					Drawable backgroundImage_ = imageManager.getCustomImage(
							cell.icon_.getImagePath(), HtmlPage.getHtmlPageUID());
					if (backgroundImage_ != null) {
						g.drawImageInfo(backgroundImage_, g.canvas_, iconRc,
								1, this);
					}
				}
			} else if (cell.isSelected_) {
				if (cell.currenticon_ != null && cell.currenticon_.exist) {
					Drawable backgroundImage_ = imageManager.getCustomImage(
							cell.currenticon_.getImagePath(), HtmlPage.getHtmlPageUID());
					if (backgroundImage_ != null) {
						g.drawImageInfo(backgroundImage_, g.canvas_, iconRc,
								1, this);
					}
				} else if (cell.icon_ != null && cell.icon_.exist) {
					Drawable backgroundImage_ = imageManager.getCustomImage(
							cell.icon_.getImagePath(), HtmlPage.getHtmlPageUID());
					if (backgroundImage_ != null) {
						g.drawImageInfo(backgroundImage_, g.canvas_, iconRc,
								1, this);
					}
				}
			} else if (cell.icon_ != null && cell.icon_.exist) {
				Drawable backgroundImage_ = imageManager.getCustomImage(
						cell.icon_.getImagePath(), HtmlPage.getHtmlPageUID());
				if (backgroundImage_ != null) {
					g.drawImageInfo(backgroundImage_, g.canvas_, iconRc,
							1, this);
				}
			}
		Rect_ textRc = new Rect_(cell.textRc_);
		textRc.x_ += startRc.x_;
		textRc.y_ += startRc.y_;
		int fontColor = color;

		// A clicked cell keeps the normal colour, a selected one uses current_color, and disabled
		// overrides both.
		if (!cell.isClicked_) {
			if (cell.isSelected_) {
				fontColor = current_color;
			} else {
				fontColor = color;
			}
		}
		if(cell.optionDisabled){
			fontColor = ResMng.FONT_DISABLED_COLOR;
		}

		g.drawString(cell.optionText, 
				fontColor,
				textRc, textAlign
						| 0x32,
				50, font_, -1);
	}

	/**
	 * Returns the first position whose option has both the same id and the same text, or -1 when
	 * nothing matches or the argument or its id is null.
	 */
	public int getIndex(Option opt) {
		int index = -1;
		if (itemList == null || opt == null || opt.optionId == null) {
			return index;
		}
		int size = itemList.size();
		for (int i = 0; i < size; i++) {
			if (null != opt.optionId
					&& opt.optionId.equals(itemList.get(i).optionId)
					&& opt.optionText.equals(itemList.get(i).optionText)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Inserts the option into the element tree, as markup parsed into a fresh document, and into
	 * itemList at the same position, then clears the page's last link and requests a relayout of
	 * width and height.
	 */
	public boolean add(Option item, int index) {
		boolean ret = false;
		if (item != null) {
			ret = true;
			HtmlPage page = getPage();
			HtmlDocument pDoc = new HtmlDocument(page);
			HtmlParser parser = new HtmlParser();
			Element addEle = parser.parse(getOptionXml(item), pDoc);
			// Only indices 0 to size - 1 insert; anything else appends: with three options, both
			// index 3 and index 10 append.
			if (index >= 0 && index <= itemList.size() - 1) {
				pElement_.childElements.add(index, addEle);
				itemList.add(index, item);
			} else {
				pElement_.childElements.add(addEle);
				itemList.add(item);
			}

			page.lastLink = null;
			EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
			event.changWidth = true;
			event.changHeight = true;
			preferenceChanged(event);
		}

		return ret;
	}

	/**
	 * Emits only non-empty fields, and disabled only when true: an option with just id "a" and
	 * text "Copy" gives <option  id="a" caption="Copy" />.
	 */
	private String getOptionXml(Option op) {
		StringBuilder sb = new StringBuilder();
		sb.append("<option ");
		if (op.optionId != null && op.optionId.length() > 0) {
			sb.append(" id=\"" + op.optionId).append("\"");
		}
		if (op.optionDisabled) {
			sb.append(" disabled=\"" + op.optionDisabled).append("\"");
		}
		if (op.optionOnClick != null && op.optionOnClick.length() > 0) {
			sb.append(" onclick=\"" + op.optionOnClick).append("\"");
		}
		if (op.optionTarget != null && op.optionTarget.length() > 0) {
			sb.append(" target=\"" + op.optionTarget).append("\"");
		}
		if(op.optionText!=null && op.optionText.length()>0){
			sb.append(" caption=\"" + op.optionText).append("\"");
		}
		if (op.optionValue != null && op.optionValue.length() > 0) {
			sb.append(" value=\"" + op.optionValue).append("\"");
		}
		sb.append(" />");
		return sb.toString();
	}

	/**
	 * Removes from both lists at the same index; out-of-range indices are ignored.
	 */
	public void remove(int index) {
		if (index >= 0 && index < itemList.size()) {
			pElement_.childElements.remove(index);
			itemList.remove(index);
			getPage().lastLink = null;
			invalidate();
		}
	}

	/**
	 * Empties itemList only and always returns true.
	 */
	public boolean clear() {
		boolean ret = false;
		itemList.clear();
		ret = true;
		return ret;
	}

	/**
	 * Replaces the element and the option at item.index when that index fits both lists, then lays
	 * out again for the current show type.
	 */
	public void refreash(Option item) {
		if (item != null && itemList != null
				&& item.index < itemList.size()
				&& pElement_.childElements != null
				&& item.index < pElement_.childElements.size()) {
			HtmlPage page = getPage();
			HtmlDocument pDoc = new HtmlDocument(page);
			HtmlParser parser = new HtmlParser();
			Element setEle = parser.parse(getOptionXml(item), pDoc);
			pElement_.childElements.set(item.index, setEle);
			itemList.set(item.index, item);
			EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
			event.changWidth = true;
			event.changHeight = true;
			preferenceChanged(event);
			if (showType.equalsIgnoreCase("menu")) {
				getPopMenuPosition();
				initPopMenuRc();
			}else if(showType.equalsIgnoreCase("list")){
				initListMenu();
			}
		}

	}

	/**
	 * Consumes moves only while a menu is shown on the page: lists take every move, menus only
	 * those over a cell, converted to popup-relative coordinates.
	 */
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		boolean ret = false;
		if (getPage().currentShowContextMenu != null) {
			if (!showType.equalsIgnoreCase("list")) {
				int x = event.x_;
				int y = event.y_;

				x -= popMenuRc_.x_;
				y -= popMenuRc_.y_;
				for (int i = 0; i < itemList.size(); i++) {
					Option cell = itemList.get(i);
					if (cell.totalRc_.contains(x, y)) {
						ret = true;
						break;
					}
				}
			} else {
				ret = true; 
			}

		}

		return ret;
	}

	/**
	 * Marks one cell clicked and clears both flags on the others; the clicked cell keeps its
	 * selected flag, and -1 clears every cell.
	 */
	private void setClickedMenu(int index) {
		for (int i = 0; i < itemList.size(); i++) {
			Option cell = itemList.get(i);
			if (i == index) {
				cell.isClicked_ = true;
			} else {
				cell.isSelected_ = false;
				cell.isClicked_ = false;
			}
		}
	}

	/**
	 * Leaves exactly one cell selected, or none for an out-of-range index, and clears every
	 * clicked flag.
	 */
	private void setSelectedMenu(int index) {
		for (int i = 0; i < itemList.size(); i++) {
			Option cell = itemList.get(i);
			if (i == index) {
				cell.isSelected_ = true;
				cell.isClicked_ = false;
			} else {
				cell.isSelected_ = false;
				cell.isClicked_ = false;
			}
		}
	}

	/** true中断事件传递，false继续传递事件 **/
	public boolean handlePenDownEvent(PenDownEvent event) {
		// The view registers as the down target on every call, even when it returns false.
		boolean ret = true;
		// 当显示ContextMenu时，returen true ,否则返回false
		event.viewClick.downClickView = this;
		if (getPage().currentShowContextMenu != null) {
			// For lists popMenuRc_ includes the cancel row, since initListMenu counts totalSize +
			// 1 rows.
			if (popMenuRc_.contains(event.x_, event.y_)) {
				int x = event.x_;
				int y = event.y_;
				// Menu cell rectangles are relative to the popup, while list rectangles are
				// absolute screen positions.
				if (showType.equalsIgnoreCase("menu")) {
					x -= popMenuRc_.x_;
					y -= popMenuRc_.y_;
				}
				for (int i = 0; i < itemList.size(); i++) {
					Option cell = itemList.get(i);
					if (cell.totalRc_.contains(x, y)) {
						// A pen down on a disabled cell is consumed without marking it.
						if(cell.optionDisabled){
							return ret;
						}
						setClickedMenu(i);
						invalidate();
						return ret;
					}
				}
				if (showType.equalsIgnoreCase("list")) {
					if(cancelBtnViewRect.contains(x, y)){
						cancelPendown = true;
						invalidate();
					}
				}
				return ret;
			}
		}
		return false;
	} 
	
	/**
	 * Set while the pen is down on the list's cancel row and cleared in performViewClick; it
	 * drives the orange highlight.
	 */
	private boolean cancelPendown;

	/**
	 * Acts on what handlePenUpEvent recorded in clickRec, so it must run after it.
	 */
	public boolean performViewClick() {
		// 当显示ContextMenu时点击事件，return true ,否则返回false
		boolean ret = true;
		// In a list, any click clears the pressed state and the click marks; only cancel or cell
		// hits close the sheet, and the result is true either way.
		if (showType.equalsIgnoreCase("list")) {
			cancelPendown = false;
			setClickedMenu(-1);
			if (clickRec == ClickRec.LISTCANCELBTNVIEWRECT) {
				
				hideContextMenu();
			} else if (clickRec == ClickRec.LISTCELLONCLICK) {
				
				hideContextMenu();
			}

		} else {
			// The menu closes before the selection moves; without animation, execAction has
			// already run inside hideContextMenu by the time the cell is selected.
			if (clickRec == ClickRec.NORMLACELLONCLICK) {
				hideContextMenu();
				setSelectedMenu(cellIndex);
			} else if (clickRec == ClickRec.NORMALHIDMENU) {
				// A tap outside every cell closes the menu but returns false so the event keeps
				// propagating.
				hideContextMenu();
				ret = false;
			} else {
				ret = false;
			}

		}
		return ret;
	}

	/**
	 * Records the hit for performViewClick; taps are ignored when no menu is shown or canClose is
	 * false, and a tap that isOutOfControl flags is consumed without recording anything.
	 */
	public boolean handlePenUpEvent(PenUpEvent event) {
		boolean ret = true;
		if (getPage().currentShowContextMenu != null && canClose) {
			if (!isOutOfControl(event.x_, event.y_)) {
				event.viewClick.upClickView = this;
				int x = event.x_;
				int y = event.y_;
				// The cancel row is checked before the cells; a tap on a disabled cell or on empty
				// space leaves clickRec unchanged.
				if (showType.equalsIgnoreCase("list")) {
					if (cancelBtnViewRect.contains(x, y)) {
						clickRec = ClickRec.LISTCANCELBTNVIEWRECT;
					} else {
						for (int i = 0; i < itemList.size(); i++) {
							Option cell = itemList.get(i);
							if (cell.totalRc_.contains(x, y)) {
								if (cell.optionDisabled) {
									return ret;
								}
								cellIndex = i;
								clickRec = ClickRec.LISTCELLONCLICK;
								mCell = cell;
								return ret;
							}
						}
					}
				} else {
					x -= popMenuRc_.x_;
					y -= popMenuRc_.y_;
					for (int i = 0; i < itemList.size(); i++) {
						Option cell = itemList.get(i);
						if (cell.totalRc_.contains(x, y)) {
							if (cell.optionDisabled) {
								return ret;
							}
							cellIndex = i;
							clickRec = ClickRec.NORMLACELLONCLICK;
							mCell = cell;
							return ret;
						}
					}
					// A miss inside a menu is recorded as a request to hide and reported as not
					// consumed.
					clickRec = ClickRec.NORMALHIDMENU;
					ret = false;
				}
			} 
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * The option chosen on pen up; execAction consumes it and sets it back to null.
	 */
	Option mCell = null;

	public enum ClickRec {
		LISTCANCELBTNVIEWRECT, LISTCELLONCLICK, NORMLACELLONCLICK, NORMALHIDMENU, NOCLICK
	}

	/**
	 * Hit result shared between handlePenUpEvent, performViewClick and execAction; reset to
	 * NOCLICK after each action.
	 */
	ClickRec clickRec = ClickRec.NOCLICK;
	int cellIndex = 0;

	/**
	 * Opens mCell's onclick link once, after copying the option's URL type and download file name
	 * onto this view's attributes; both mCell and clickRec are reset afterwards, so a second call
	 * does nothing.
	 */
	void execAction() {
		AttributeLink link = null;

		if (mCell != null && mCell.optionOnClick != null
				&& mCell.optionOnClick.length() > 0) {
			urlType_ = mCell.optionUrlType;
			getAttributes().setAttribute(287,
					mCell.optionUrlType);
			getAttributes().setAttribute(357,
					mCell.downloadFileName);
			HtmlPage page = getPage();
			link = getOnClickLink(mCell.optionOnClick, mCell.downloadFileName,
					mCell.optionUrlType,
					Utils.getTargetTypebyString(mCell.optionTarget));

			if (link != null) {
				link.directcharset_ = charset_;
				page.handleLinkOpen(link, this, false, GaeaMain.context_);
			}

		}
		mCell = null;
		clickRec = ClickRec.NOCLICK;
	}

	public void clearStatus() {
		super.clearStatus();
	}

	/**
	 * Releases each option and the overlay image, and empties itemList.
	 */
	public void dispose() {
		if (itemList != null && !itemList.isEmpty()) {
			for (int i = 0; i < itemList.size(); i++) {
				itemList.get(i).dispose();
			}
			itemList.clear();

		}
		if (overlayImgImfo != null) {
			overlayImgImfo.dispose();
			overlayImgImfo = null;
		}
	}

	/**
	 * -1 until setSize records the first width.
	 */
	int lastSizeWith = -1;
	/**
	 * Pixels moved per animation step, totalHeight / times.
	 */
	int mSpace = 0;
	/**
	 * Step counter shared by the show and hide animations; the final step of each resets it to 0.
	 */
	int i = 0;
	/**
	 * totalHeight and totalY hold the target height and top edge that the last show step snaps to.
	 */
	int totalHeight = 0;
	int totalY=0;

	// 分步执行菜单展开/收起动画，每条消息推进一步
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message advances one step until i reaches times, after which it runs the
			// finishing work; the next message comes from the following paint.
			switch (msg.what) {
			// Menu below the control grows downward: only the height increases, and the top stays
			// put.
			case 1015:
				if (i >= times) {
					execAction();
					i = 0;
					isShowContextMenu = false;
					// Integer steps can fall short of the target, so the final step restores the
					// exact height and top edge.
					if(!(popMenuRc_.height_==totalHeight&&popMenuRc_.y_ == totalY)){
						popMenuRc_.height_ = totalHeight;
						popMenuRc_.y_ = totalY;
						invalidate();
					}
					return;
				}
				popMenuRc_.height_ += mSpace;
				invalidate();
				i++;
				break;
			// Menu above the control grows upward: the height rises and the top moves up by the
			// same amount, so the bottom edge stays fixed.
			case 1016:

				if (i >= times) {
					execAction(); 
					isShowContextMenu = false;
					i = 0;
					 if(!(popMenuRc_.height_==totalHeight&&popMenuRc_.y_ == totalY)){
						 popMenuRc_.height_ = totalHeight;
						 popMenuRc_.y_ = totalY;
						 invalidate();
					 }
					return;
				}

				popMenuRc_.height_ += mSpace;
				popMenuRc_.y_ -= mSpace;
				invalidate();
				i++;
				break;
			// List sheet grows upward, moving the cancel row up and recomputing the row positions
			// from the new top edge.
			case 1017:

				if (i >= times) {
					execAction();
					isShowContextMenu = false;
					i = 0;
					if(!(popMenuRc_.height_==totalHeight&&popMenuRc_.y_ == totalY)){
						popMenuRc_.height_ = totalHeight;
						popMenuRc_.y_ = totalY;
						countChildLocation();
						invalidate();
					}
					return;
				}

				popMenuRc_.height_ += mSpace;
				popMenuRc_.y_ -= mSpace;
				cancelBtnViewRect.y_ -= mSpace;
				countChildLocation();
				invalidate();
				i++;
				break;
			// Hide steps shrink the popup with page-wide invalidates; the final step also clears
			// the page's current menu and hides the top view.
			case 1018:
				if (i >= times) {
					execAction();
					i = 0;
					isHideContextMenu = false;
					getPage().currentShowContextMenu = null;
					GaeaMain.getInstance().hidTopView(getPage());
					hidecontextMenuInvalide();
					return;
				}

				popMenuRc_.height_ -= mSpace;
				hidecontextMenuInvalide();
				i++;
				break;
			// Shrinks toward the bottom edge, reversing the upward growth of 1016.
			case 1019:

				if (i >= times) {
					execAction();
					i = 0;
					isHideContextMenu = false;
					getPage().currentShowContextMenu = null;
					GaeaMain.getInstance().hidTopView(getPage());
					hidecontextMenuInvalide();
					return;
				}

				popMenuRc_.height_ -= mSpace;
				popMenuRc_.y_ += mSpace;
				hidecontextMenuInvalide();
				i++;

				break;
			// List sheet shrinks downward, moving the cancel row and the options with it.
			case 1020:
				if (i >= times) {
					execAction();
					i = 0;
					isHideContextMenu = false;
					getPage().currentShowContextMenu = null;
					GaeaMain.getInstance().hidTopView(getPage());
					hidecontextMenuInvalide();
					return;
				}

				popMenuRc_.height_ -= mSpace;
				popMenuRc_.y_ += mSpace;

				cancelBtnViewRect.y_ += mSpace;
				countChildLocation();
				hidecontextMenuInvalide();
				i++;
				break;

			default:
				break;
			}

		}

	};

	/**
	 * Re-derives the list rows from popMenuRc_.y_: with a 600px top, three 78px rows and 32px per
	 * 16dp, the cancel row sits at 600 + 234 + 32 = 866.
	 */
	private void countChildLocation() {
		int totalSize = itemList.size();
		cancelBtnViewRect.y_ = popMenuRc_.y_+ singleHeight * totalSize + Utils.changeDipToPx(16);
		cancelBtnTextRect.y_ = cancelBtnViewRect.y_+ Utils.changeDipToPx(12);
		for (int i = 0; i < totalSize; i++) {
			Option subCell = itemList.get(i);
			subCell.totalRc_.y_ = popMenuRc_.y_ + singleHeight * i;
			subCell.textRc_.y_ = subCell.totalRc_.y_+ Utils.changeDipToPx(12);
		}
	}

	/**
	 * Both are created by initListMenu, which runs on each list paint, so list code that reads
	 * them needs at least one prior layout or paint.
	 */
	Rect_ cancelBtnViewRect;
	Rect_ cancelBtnTextRect;
}
