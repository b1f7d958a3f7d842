/*
 * Renders an auto-complete text box for an HTML page and manages the pop-up list of suggestions
 * tied to it. When the view is attached, setParent reads its attributes and its option child
 * elements into dataList_. The refresh and setShowItem methods copy the entries that match the
 * current value into textItemList_. getTextSelectViewPosition places the pop-up above or below the
 * box, initItemRc stacks a row rectangle for each entry, and the onPaintSelectView methods draw
 * the rows. Pen and key handlers scroll, highlight and pick rows, and they open the system editor
 * over the box. isOnFoucs_ marks the list as open, and textSelectViewRc_ marks it closed by having
 * zero size.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.CtrlTabEvent;
import com.welmerex.gaea.client.core.event.EditorFinishEvent;
import com.welmerex.gaea.client.core.event.EditorTextChangeEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.util.ArrayList;

/**
 * A form control that implements ProcessModeHandler so that processModeEvent can mark the system
 * editor as gone.
 */
public class InputAutoCompleteTextView extends View implements ProcessModeHandler {

	private int defaultFontSize_;

	private int defaultborderSize_;
	private int textAlign; 
	
	
	/**
	 * Parsed in setParent as a CSS length from attribute 727, and copied into inputSipup each time
	 * the pop-up opens.
	 */
	private int sipup;// 上移距离
	private int backgroundColor_;
	
	private int borderColor;
	
	private int borderSelColor;

	private int defaultBgColor;
	
	private int disBorderColor;
	
	private int disBgColor;
	
	private int disFontColor;


	/**
	 * Becomes 50 when a local background image file is found on first paint; onPaintSelectView
	 * compares it with 51.
	 */
	private int backgroundType_ = 53;

	/**
	 * Despite its name, this is the open state of the suggestion pop-up: setShowTextSelectView
	 * sets it, the refresh methods set it to true when any entry matches, and it gates all pop-up
	 * painting.
	 */
	private boolean isOnFoucs_ = false;

	/**
	 * Set only when a press lands inside the pop-up rectangle; drag scrolling is allowed only
	 * while it is set.
	 */
	private boolean isPenDown_ = false;

	/**
	 * Set once a drag inside the pop-up passes the move threshold; while set, a release does not
	 * select a row and paint does not reset the row positions.
	 */
	private boolean isPenMove_ = false;

	private String onchange_;
	
	/**
	 * The most entries dataList_ may hold. setParent reads it from attribute 605 with a default of
	 * 100, and this initial 10 survives only if that text is not a number.
	 */
	private int totalDataCount_ = 10;
	
	/**
	 * The most rows the pop-up shows at once. Attribute 604 resets it on each editor finish, and
	 * cangeTotalShowDataCount may lower it while the soft keyboard is up.
	 */
	private int totalShowDataCount_ = 3;
	
	/**
	 * True once keyboard navigation has entered the list, so the next arrow key moves the
	 * highlight instead of entering the list.
	 */
	private boolean isKeyFoucsOnTextSelectView_ = false;
	
	public boolean isSipChangePosition_ = false;
	
	/**
	 * True while the system editor is shown over the box; onPaintText draws no text while this and
	 * focus are both set, so the two do not overlap.
	 */
	private boolean isVisable = false;

	private String type_;

	private String id_;

	private String alt_;

	/**
	 * Height of one pop-up row, computed in setSize as the pop-up font size plus the top and
	 * bottom padding.
	 */
	private int itemHeight_ = 0;

	private int size_ = 0;

	private Drawable backgroundImageInfo_ = null;
	
	/**
	 * False only when attribute 787 reads "false" in any case; then the refresh methods only
	 * reposition rows and never filter.
	 */
	private boolean isfilter_;

	private String backgroundImagePath;

	/**
	 * The pop-up rectangle. Zero width or height means closed: the paint and key checks require
	 * both to be positive.
	 */
	private Rect_ textSelectViewRc_ = new Rect_();

	private Point lastPenDownPoint_ = new Point();
	
	private Point lastPenMovwPoint_ = new Point();
	
	/**
	 * The full suggestion set in insertion order; textItemList_ holds separate copies, so
	 * highlight and row rectangles never touch these entries.
	 */
	private ArrayList<InputAutoCompleteTextItem> dataList_ = new ArrayList<InputAutoCompleteTextItem>();
	
	private ArrayList<InputAutoCompleteTextItem> textItemList_ = new ArrayList<InputAutoCompleteTextItem>();
	
	/**
	 * Pop-up colours, radius and font come from the skin first, and the element's own CSS
	 * overrides them in initialViewCSS.
	 */
	int popBackGroundColor_;
	int popBorderColor_;
	int popBorderRadius_;
	int popFontColor_;
	Font popFont_;
	
	private int selectBgColor_;

	/**
	 * One suggestion row: its text, whether the keyboard highlight is on it, and its current
	 * rectangle, which scrolling shifts vertically.
	 */
	public static class InputAutoCompleteTextItem {
		public String text_ = "";
		public boolean isFoucs_ = false;
		public Rect_ textRect_ = new Rect_();

		InputAutoCompleteTextItem() {
		}
	}

	/**
	 * The padding of 12/8/12/8 and the 4dp radius are defaults that loadSkinStyle may replace from
	 * the skin's CSS before the attributes are read.
	 */
	public InputAutoCompleteTextView(Element pElem) {
		super(pElem);
		inputtextColor_ = UIbase.COLOR_Black;
		backgroundType_ = 53;
		style_ |= 1;
		inputtextRc_ = new Rect_();
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		borderRadius = Utils.changeDipToPx(4);
		loadSkinStyle();
		// 从属性中取数据，第一次初始化
		setPropertiesFromAttributes();
	}

	@Override
	public void parseBaseAttribute() {
		super.parseBaseAttribute();
		String text = set.getAttribute_Str(620, "");
		setOnTextChangeLink(text);
		// With no target attribute the change link opens with "_blank".
		text = set.getAttribute_Str(621, "_blank");
		setTextChangeTarget(text);
		validate_ = set.getAttribute_Str(667, "");
		validatemsg_ = set.getAttribute_Str(668, "");
	}

	/**
	 * The attribute keeps the link as written, while onTextChanged_ gets the path resolved by
	 * getUrlPath; null is stored as empty.
	 */
	public void setOnTextChangeLink(String link) {
		if (link == null) {
			link = "";
		}

		AttributeSet set = getAttributes();
		set.setAttribute(620, link);
		link = getUrlPath(link);
		onTextChanged_ = link;
	}

	/**
	 * The target string is turned into a type code and back, so the attribute holds the normalised
	 * form of whatever was passed in.
	 */
	public void setTextChangeTarget(String target) {
		if (target == null) {
			target = "";
		}
		textChangeTarget_ = Utils.getTargetTypebyString(target);
		target = Utils.getTargetType(textChangeTarget_);
		AttributeSet set = getAttributes();
		set.setAttribute(621, target);
	}

	/**
	 * Runs once the view joins the tree: it reads all state from attributes, then the padding,
	 * then the base attributes, and finally the option children.
	 */
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		AttributeSet set = getAttributes();
		String sipup = set.getAttribute_Str(727, "");
		this.sipup = CSSTable.parseLength(sipup, 0, 0, false);
		name_ = set.getAttribute_Str(200, "");
		value_ = set.getAttribute_Str(201,
				"").trim();
		// Kept so that setDefaultValue can restore the value the page first loaded with.
		defaultvalue_ = value_;
		id_ = set.getAttribute_Str(228, "");
		ispersistnormal = set.getAttribute_Bool(
				767, false);

		onchange_ = set.getAttribute_Str(220,
				"").trim();
		if (onchange_ == null) {
			onchange_ = "";
		}
		onTextChanged_ = set.getAttribute_Str(
				620, "");
		promptStr_ = set.getAttribute_Str(198, "");
		promptcolor_ = set.getAttribute_Color(197,
				promptcolor_, true);
		// A zero colour means none was given, so the shared prompt colour is used.
		if (promptcolor_ == 0) {
			promptcolor_ = ResMng.PROMPT_COLOR;
		}
		type_ = set.getAttribute_Str(204, "");
		isReadOnly_ = set.getAttribute_Bool(215, false);
		isDisabled_ = set.getAttribute_Bool(222, false);
		String tempText = set.getAttribute_Str(
				604, "3");
		try {
			totalShowDataCount_ = Integer.parseInt(tempText);
		} catch (NumberFormatException e) {
			totalShowDataCount_ = 3;
		}
		String attribute_Str = set.getAttribute_Str(
				605, "100");
		// On a parse failure the current totalDataCount_ is kept, which is 10 on first use.
		try {
			totalDataCount_ = Integer.parseInt(attribute_Str);
		} catch (NumberFormatException e) {

		}
		
		String filter = set.getAttribute_Str(
				787, "true");
		if(filter.equalsIgnoreCase("false")){
			isfilter_ = false;
		}else{
			isfilter_ = true;
		}
		
		this.getPadding();
		// Runs after onTextChanged_ was set from the raw attribute, so setOnTextChangeLink
		// replaces it with the resolved path.
		this.parseBaseAttribute();

		Element Root = this.pElement_;
		int cnt = Root.getElementCount();
		if (cnt > 0) {
			Element el;
			for (int i = 0; i < cnt; i++) {
				el = Root.getElement(i);
				if (el != null) {
					// Only children named option count, and each one's text is read from attribute
					// 201 of its first child; an option with no child is skipped.
					if (el.getName().equalsIgnoreCase("option")) {
						Element textElm = el.getElement(0);
						if (textElm != null) {
							String text = textElm.getAttributes()
									.getAttribute_Str(201,
											"");
							InputAutoCompleteTextItem item = new InputAutoCompleteTextItem();
							item.text_ = text;
							// The cap is checked before adding, so with a cap of 100 the loop
							// stops at the 101st option and drops the rest.
							if (dataList_.size() >= totalDataCount_) {
								break;
							}
							dataList_.add(item);

						}
					}

				}
			}
			// Passing true builds the filtered list but skips initItemRc, so row rectangles are
			// laid out only when the pop-up is first positioned.
			setShowItem(true);
		}

	}

	/**
	 * Starts from the shared resource defaults and, when the skin has an entry for this tag, app
	 * and class, overrides padding, colours, radius, alignment, border and font size from it.
	 */
	private void loadSkinStyle() {
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		borderSelColor = ResMng.DEFAULT_BORDER_COLOR;
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		defaultBgColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		disBorderColor = ResMng.FONT_DISABLED_COLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		disFontColor = ResMng.FONT_DISABLED_COLOR;
		HtmlPage page = this.getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String className = this.getAttributes().getAttribute_Str(
				203, "");
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid,
				page.appid_, className);
		if (info != null) {
			this.viewPadding.topPadding = info.cssTable
					.getPaddingTop(this.viewPadding.topPadding);
			this.viewPadding.rightPadding = info.cssTable
					.getPaddingRight(this.viewPadding.rightPadding);
			this.viewPadding.bottomPadding = info.cssTable
					.getPaddingBottom(this.viewPadding.bottomPadding);
			this.viewPadding.leftPadding = info.cssTable
					.getPaddingLeft(this.viewPadding.leftPadding);
			inputtextColor_ = info.cssTable.getColor(inputtextColor_, false);
			borderRadius = info.cssTable
					.getBorderRadius(Utils.changeDipToPx(4));
			textAlign = info.cssTable.getTextAlign(textAlign);

			borderColor = info.cssTable.getBorderColor(borderColor, false);

			borderSelColor = info.cssTable.getBorderSelectedColor(
					borderSelColor, false);
			defaultBgColor = info.cssTable.getBackgroundColor(defaultBgColor,
					true);

			borderColor = info.cssTable.getBorderColor(borderColor, false);

			borderSelColor = info.cssTable.getBorderSelectedColor(
					borderSelColor, false);
			defaultborderSize_ = info.cssTable.getBorderSize(1);
			// Newer apps take the font size from the skin CSS with a 1em fallback; older apps
			// always use the plain 1em size.
			if (isNewApp()) {
				defaultFontSize_ = info.cssTable.getFontSize(
						Utils.getFontSizeByEm(1, isNewApp()), isNewApp());
			} else {
				defaultFontSize_ = (int) Utils.getFontEmSize("1em",
						Utils.getFontSizeByEm(1, isNewApp()));

			}

			// With no skin value the pop-up background is 0; the pop-up border colour is read the
			// same way a line below.
			popBackGroundColor_ = info.cssTable.getPopBackGroundColor(0);
			popBorderColor_ = info.cssTable.getColor(
					"pop-border-color", 0, true);
			// The pop-up font is built from the element's cssTable_, while the other pop-up values
			// here come from the skin's table.
			popFont_ = ResMng.gInstance_.getFont(
					cssTable_.getFontStyle()
							| cssTable_.getFontWeight(8),
					cssTable_.getFontSize(
							"pop-font-size",
							ResMng.createInstance().getFontSize(
									20), isNewApp()));
			popFontColor_ = info.cssTable.getColor(
					"pop-color", popFontColor_, true);
			popBorderRadius_ = info.cssTable.getDpi(
					"pop-border-radius", popBorderRadius_);
		}
	}

	/**
	 * Called once from the first paint. Each getter takes the current skin-derived value as its
	 * fallback, so the element's CSS wins only where it sets a property.
	 */
	private void initialViewCSS() {

		// A zero here means no CSS background; the paint methods then fall back to defaultBgColor.
		backgroundColor_ = cssTable_.getBackgroundColor(0, true);
		backgroundImagePath = cssTable_.getBackgroundImage("");
		backgroundImagePath = getUrlPath(backgroundImagePath);
		inputtextColor_ = cssTable_.getColor(inputtextColor_, false);
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		borderColor = cssTable_.getBorderColor(borderColor, false);
		borderSelColor = cssTable_.getBorderSelectedColor(borderSelColor, false);
		defaultBgColor = cssTable_.getBackgroundColor(defaultBgColor, true);
		borderSelColor = cssTable_.getBorderSelectedColor(borderSelColor, false);
		// When CSS gives no background colour, the shared auto-text selection colour is used.
		selectBgColor_ = cssTable_.getBackgroundColor(UIbase.COLOR_AUTOTEXT_SELECTBG, true);
		borderSize = cssTable_.getBorderSize(defaultborderSize_);

		promptcolor_ = cssTable_.getPromptColor(ResMng.PROMPT_COLOR, false);
		
		
		popBackGroundColor_ = this.cssTable_.getPopBackGroundColor(popBackGroundColor_);
		popBorderColor_ = this.cssTable_.getColor("pop-border-color", popBorderColor_, true);
		popFont_ = ResMng.gInstance_.getFont(this.cssTable_.getFontStyle()
				| this.cssTable_.getFontWeight(8), this.cssTable_.getFontSize("pop-font-size", ResMng.createInstance().getFontSize(20), isNewApp()));
		// The pop-up text colour keeps the skin value when CSS gives no pop-color.
		popFontColor_ = this.cssTable_.getColor("pop-color", popFontColor_, true);
		popBorderRadius_ = this.cssTable_.getDpi("pop-border-radius", popBorderRadius_);
	}

	// 从属性中取数据，构造默认大小前调用
	private void setPropertiesFromAttributes() {

	}

	/**
	 * The width arguments are ignored: the box always spans the screen width, and its height is
	 * one measured text line plus vertical padding, for example 40 + 8 + 8 = 56.
	 */
	public void setSize(int width, int height, int cssWidth, int cssHeight,
			Context context) {
		// 普通 字体大小
		defaultFontSize_ = cssTable_.getFontSize(defaultFontSize_,
				isNewApp());
		inputtextFont_ = new Font(cssTable_.getFontStyle()
				| cssTable_.getFontWeight(8),
				defaultFontSize_);
		viewWidth_ = Utils.getScreenWidth();
		viewHeight_ = Utils.getFontHeight(inputtextFont_) + viewPadding.topPadding
				+ viewPadding.bottomPadding;
		// Rows use the pop-up font's nominal size rather than a measured line height, so a size of
		// 30 with 8/8 padding gives 46 per row.
		itemHeight_ = popFont_.size_ + viewPadding.topPadding
				+ viewPadding.bottomPadding;
	}

	/**
	 * Axis 0 gives the width and axis 1 the height; any other axis gives 0.
	 */
	public int getPreferredSpan(int axis, Context context) {
		switch (axis) {

		case 0: {
			return viewWidth_;
		}

		case 1: {
			return viewHeight_;
		}

		default:
			break;
		}
		return 0;
	}

	public void onPaint(Graphic g, Rect_ allocation) {

	}

	/**
	 * Disabled or read-only boxes are drawn in the grey scheme unless ispersistnormal keeps the
	 * normal look. Otherwise the border colour follows focus, and a background image takes the
	 * place of the border stroke.
	 */
	public void onPaintBackGround(Graphic g, Rect_ viewRect) {

		if (!ispersistnormal && (isDisabled_ || isReadOnly_)) {

			g.drawRoundRect(viewRect, disBgColor, borderRadius, 0,
					Paint.Style.FILL);
			g.drawRoundRect(viewRect, disBorderColor, borderRadius,
					borderSize, Paint.Style.STROKE);
		} else {

			int bordercolor;

			if (isFocus_)
				bordercolor = borderSelColor;
			else {
				bordercolor = borderColor;
			}
			if (backgroundColor_ != 0) {
				g.drawRoundRect(viewRect, backgroundColor_, borderRadius, 0,
						Paint.Style.FILL);
			} else {
				g.drawRoundRect(viewRect, defaultBgColor, borderRadius, 0,
						Paint.Style.FILL);
			}
			if (backgroundImageInfo_ != null) {

				g.drawImageInfo(backgroundImageInfo_, g.getCanvas(), viewRect,
						this);
			} else {
				g.drawRoundRect(viewRect, bordercolor, borderRadius,
						borderSize, Paint.Style.STROKE);
			}
		}
	}

	/**
	 * Text colour goes from disabled, to prompt when the value is empty and a prompt exists, to
	 * the normal colour. The prompt follows textAlign, while the value always uses alignment 0.
	 */
	public void onPaintText(Graphic g, Rect_ allocation) {

		int textcolor = inputtextColor_;

		if (!ispersistnormal && (isDisabled_ || isReadOnly_)) {
			textcolor = disFontColor;
		} else if (this.value_ != null && this.value_.length() <= 0
				&& this.promptStr_.length() > 0) {
			textcolor = this.promptcolor_;
		}

		// 系统输入框显示时不画文字
		if ((!isFocus_ || !isVisable) && !isPenMove_) {
			if (this.value_ != null && this.value_.length() <= 0
					&& this.promptStr_.length() > 0) {
				g.drawString(promptStr_, textcolor,
						inputtextRc_, textAlign,
						50, inputtextFont_, -1);// 画单行字
			} else {
				g.drawString(value_, textcolor, inputtextRc_, 0,
						50, inputtextFont_, -1);// 画单行字
			}
		}
	}

	/**
	 * Moves the pop-up up by the given amount; a negative value moves it down.
	 */
	public void setSelectViewRectY(int rectY) {
		textSelectViewRc_.y_ -= rectY ;
	}
	
	// 下拉框
	public void onPaintSelectView() {
		if (isOnFoucs_) {
			if (textSelectViewRc_.width_ > 0 && textSelectViewRc_.height_ > 0) {
				Graphic pGraphics = GaeaMain.getGraphic();
				getTextSelectViewPosition();
				if (!isPenMove_) {

					// The row inset is at least the pop-up corner radius: for example a 12px step
					// and a 24px radius give 24px on each side, so rows stay inside the rounded
					// corners.
					int dis = Utils.getScreenWidthNum(5);
					if(dis <= popBorderRadius_ ){
						dis = popBorderRadius_ ;
					}
					Rect_ rc = new Rect_(textSelectViewRc_);
					rc.x_ += dis;
					rc.width_ -= dis * 2;
					rc.y_ = textSelectViewRc_.y_;
					rc.height_ = itemHeight_;
					for (int i = 0; i < textItemList_.size(); i++) {
						InputAutoCompleteTextItem item = textItemList_.get(i);
						item.textRect_ = new Rect_(rc);
						rc.y_ += rc.height_;
					}
				}
                
				onPaintSelectView(pGraphics);
			}
		}
	}

	/**
	 * Draws inside a saved canvas state clipped to the pop-up: the rounded box first, then each
	 * row that overlaps it vertically, with its highlight, its text and a separator below it.
	 */
	public void onPaintSelectView(Graphic g) {
		if (isOnFoucs_) {
			if (textSelectViewRc_.width_ > 0 && textSelectViewRc_.height_ > 0) {
				int restoreTo = g.getCanvas().save();
				Rect_ old = g.getClipBounds();
				g.setClip(textSelectViewRc_, this.getPage());
				int fillColor = selectBgColor_;
				if (defaultBgColor != ResMng.DEFAULT_INPUT_BGCOLOR) {
					fillColor = defaultBgColor;
				}

				if (backgroundColor_ != 0) {
					fillColor = backgroundColor_;
				}
				if (this.backgroundType_ == 51) {
					fillColor = backgroundColor_;
				}
				g.drawFillRoundRect(textSelectViewRc_, popBackGroundColor_, popBorderColor_, popBorderRadius_,Utils.changeDipToPx(1), false, -1);
				for (int i = 0; i < textItemList_.size(); i++) {
					InputAutoCompleteTextItem item = textItemList_.get(i);
					// Rows that are fully scrolled above or below the box are skipped; rows that
					// are only partly inside are drawn and clipped.
					if(item.textRect_.y_ + item.textRect_.height_ >= textSelectViewRc_.y_  && item.textRect_.y_  < textSelectViewRc_.y_ + textSelectViewRc_.height_){
						if (item.isFoucs_) {
							g.drawRect(item.textRect_, UIbase.COLOR_OrangeYellow, 0, -1, Paint.Style.FILL);
						}
						
						g.drawString(item.text_, popFontColor_, item.textRect_, 0, 50, popFont_, -1);// 画单行字
						
						// Every row but the last gets a 1dp separator at its bottom edge, that is
						// its top plus the font size plus the vertical padding.
						if(textItemList_.size() -1 !=  i ){
							Rect_ borderRc = new Rect_(this.textSelectViewRc_);
							borderRc.height_ = Utils.changeDipToPx(1);
							borderRc.y_ = item.textRect_.y_ + popFont_.size_ + this.viewPadding.bottomPadding + this.viewPadding.topPadding ;
							// Separators that fall within a corner radius of the top or bottom are
							// shortened so they do not cross the rounded corner: by the full
							// radius on each side at the exact edges, and by half the radius
							// elsewhere.
							if(borderRc.y_ < textSelectViewRc_.y_ + popBorderRadius_ || borderRc.y_ > textSelectViewRc_.y_ + textSelectViewRc_.height_ - popBorderRadius_){
							  if(borderRc.y_ != textSelectViewRc_.y_ && borderRc.y_ != textSelectViewRc_.y_ + textSelectViewRc_.height_){
								  borderRc.x_ =(int) (borderRc.x_ + popBorderRadius_/2.0f);
								  borderRc.width_ -= popBorderRadius_ ;
								  
							  }else{
								  borderRc.x_ += popBorderRadius_ ;
								  borderRc.width_ -=  popBorderRadius_ * 2 ;
							  }
							}
						   g.drawRect(borderRc, popBorderColor_, 0, -1, Paint.Style.FILL);
						}
					}
				}
				// Restores the clip and then the canvas save count, in that order, so later views
				// draw unclipped.
				g.restoreClip(old, this.getPage());
				g.getCanvas().restoreToCount(restoreTo);
			}
		}
	}

	/**
	 * viewRc is the allocation inset by the border on every side, and the pop-up is placed
	 * relative to it. CSS and the background image are loaded once, before the first background is
	 * drawn.
	 */
	public void paint(Graphic g, Rect_ alloc, Context context,
                      EventObj.DrawViewEvent drawEvent) {
		
		viewRc = new Rect_(alloc);// BOXMODEL
		viewRc.x_ += borderSize;
		viewRc.y_ += borderSize;

		viewRc.width_ -= borderSize * 2;
		viewRc.height_ -= borderSize * 2;
		if (!isInitial_) {
			initialViewCSS();
			if (backgroundImagePath != null) {
				backgroundImagePath = getUrlPath(backgroundImagePath);
				File fi = new File(backgroundImagePath);
				// The background image is used only if its resolved path is an existing local
				// file.
				if (fi.exists()) {
					backgroundType_ = 50;

					backgroundImageInfo_ = GaeaMain.imagemanager_
							.getCustomImage(getUrlPath(backgroundImagePath),
									HtmlPage.getHtmlPageUID());
				}
			}

			isInitial_ = true;
		}
		// Background first, then getRectInfo to set inputtextRc_, then text, because onPaintText
		// draws into that rectangle.
		this.onPaintBackGround(g, alloc);
		this.getRectInfo(alloc);
		this.onPaintText(g, alloc);
	}

	/**
	 * Sets inputtextRc_ to the padded content area, with its height set to the 1em font size and
	 * centred vertically: an inner height of 40 with a 24 font gives a top offset of 8.
	 */
	private void getRectInfo(Rect_ alloc) {
		Rect_ textRect = new Rect_(alloc);

		textRect.x_ += viewPadding.leftPadding;
		textRect.y_ += viewPadding.topPadding;
		textRect.width_ -= (viewPadding.leftPadding + viewPadding.rightPadding);
		textRect.height_ -= (viewPadding.topPadding + viewPadding.bottomPadding);
		inputtextRc_.copy(textRect);
		int fontSize = Utils.getFontSizeByEm(1, isNewApp());
		inputtextRc_.height_ = Font.getFontSize(fontSize);
		inputtextRc_.y_ = textRect.y_ + (textRect.height_ - inputtextRc_.height_)
				/ 2;

	}
	
	/**
	 * Restores the load-time value, stores it, refilters the list and closes the pop-up flag; the
	 * pop-up rectangle itself is left as is.
	 */
	public void setDefaultValue(){
		if (defaultvalue_ == null) {
			defaultvalue_ = "";
		}
		value_ = defaultvalue_;
		AttributeSet set = this.getAttributes();
		set.setAttribute(201,
				value_);
		refreshTextSelectView(value_);
		isOnFoucs_ = false;
		invalidate();
	}

	/**
	 * Always consumes the press. Disabled boxes ignore it, read-only boxes only take focus, and
	 * editable ones record the press and mark a pop-up press when it lands inside the list.
	 */
	public boolean handlePenDownEvent(PenDownEvent event) {
		lastPenDownPoint_.x_ = event.x_;
		lastPenDownPoint_.y_ = event.y_;
		// The drag reference point starts at the press, so the first move is measured from here.
		lastPenMovwPoint_ = new Point(lastPenDownPoint_);
		if (!isDisabled_) {
			if (isReadOnly_) {
				setFocus(true);
				invalidate();
			} else {
				penDown_ = true;
				if(isContainPoint(lastPenDownPoint_)){
					this.playSoundEffect();
					isPenDown_ = true;
				}
				setFocus(true);
			}
		}

		return true;
	}

	/**
	 * Hit test against the current pop-up rectangle only, not against the input box.
	 */
	public boolean isContainPoint(Point point) {
		return textSelectViewRc_.contains(point.x_, point.y_);	
	}
	
	/**
	 * Only vertical motion counts. The reference point advances only when the threshold is passed,
	 * so small steps add up: with a threshold of 10, three moves of 4 scroll by 12 on the third.
	 */
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		Point point = new Point();
		point.x_ = event.x_;
		point.y_ = event.y_;

		if (isPenDown_ && isContainPoint(point)) {
			int dis = point.y_ - lastPenMovwPoint_.y_;
			if (Math.abs(dis) > Utils.getScreenHeightNum(5)) {
				this.isPenMove_ = true;
				lastPenMovwPoint_.x_ = point.x_;
				lastPenMovwPoint_.y_ = point.y_;
				onMouseMoveItem(dis);
			}
		} else {
			// Leaving the pop-up, or a drag that did not start in it, ends drag mode.
			isPenMove_ = false;
		}
		return false;
	}

	public boolean handlePenUpEvent(PenUpEvent event) {
		// Accepted only on editable boxes. With the list closed, the release must be inside the
		// control; with it open, the release must be inside the list. Any other release clears all
		// pen flags.
		if (!isReadOnly_ && !isDisabled_
				&& (isOnFoucs_ || !isOutOfControl(event.x_, event.y_))
				&& (!isOnFoucs_ || textSelectViewRc_.contains(event.x_, event.y_))) {
			isPenDown_ = false;
			Point point = new Point();
			point.x_ = event.x_;
			point.y_ = event.y_;
			if(isContainPoint(point)){
				// 遍历列表
				if(!isPenMove_){
					for (int i = 0; i < textItemList_.size(); i++) {
						InputAutoCompleteTextItem item = textItemList_.get(i);
						if(item.textRect_.contains(point.x_, point.y_)){
							isVisable = false;
							boolean onTextChange = false;
							// The change event and script fire only when the picked text differs
							// from the current value.
							if(!this.value_.equals(item.text_)){
								onTextChange = true;
							}
							this.value_ = item.text_;
							// Reopens the editor with the new value, refilters against it, and
							// then zeroes the rectangle so the list counts as closed.
							setShowTextSelectView(true);
							refreshTextSelectViewItem(value_);
							textSelectViewRc_.width_ = 0;
							textSelectViewRc_.height_ = 0;
							textSelectViewRc_.x_ = 0;
							textSelectViewRc_.y_ = 0;
							isKeyFoucsOnTextSelectView_ = false;
                            clearItemState();
							if(onTextChange){
								EditorTextChangeEvent TextChangEvent = new EditorTextChangeEvent();
								TextChangEvent.text = value_;
								handleEvent(TextChangEvent);
								execTextChange();
							}
							invalidate();
							break;
						}
					}
				}
				
			}else if (penDown_) {
				penDown_ = false;
				if (bodyPenMove())
					return true;
				if (isReadOnly_ || isDisabled_)
					return true;
				setShowTextSelectView(true);
			}
           isPenMove_ = false;
		}else{
			isPenDown_ = false;
			isPenMove_ = false;
			penDown_ = false;
			penMove_ = false;
		}
		return true;
	}

	
	public boolean isShowTextSelectView(){
		return isOnFoucs_;
	}
	
	/**
	 * Stacks the rows from the pop-up top at itemHeight_ intervals with a fixed side inset: a top
	 * of 300 and a height of 50 give rows at 300, 350 and 400. Rows past the visible count fall
	 * below the box and are clipped.
	 */
	void initItemRc(){
		int dis = Utils.getScreenWidthNum(5);
		Rect_ rc = new Rect_(textSelectViewRc_);
		rc.x_ += dis;
		rc.width_ -= dis * 2;
		rc.y_ = textSelectViewRc_.y_;
		rc.height_ = itemHeight_;
		for (int i = 0; i < textItemList_.size(); i++) {
			InputAutoCompleteTextItem item = textItemList_.get(i);
			item.textRect_ = new Rect_(rc);
		   rc.y_ += rc.height_;
	   }
		invalidate();
	}
	

	/**
	 * Height is itemHeight_ times the smaller of totalShowDataCount_ and the match count. The
	 * pop-up goes above the box with a small gap; if that would cross the task bar, it goes below
	 * instead. An empty dataList_ zeroes it.
	 */
	public void getTextSelectViewPosition() {
		if (dataList_.size() > 0) {
			int count = totalShowDataCount_;
			if (textItemList_.size() < count) {
				count = textItemList_.size();
			}
			int dis = Utils.getScreenHeightNum(2);
			textSelectViewRc_ = new Rect_(viewRc);
			textSelectViewRc_.height_ = itemHeight_ * count;
			// For example, box top 200, three rows of 50, gap 6 and border 1 give 200 - 150 - 6 -
			// 1 = 43; a task bar of 60 then moves it below the box.
			textSelectViewRc_.y_ = textSelectViewRc_.y_- textSelectViewRc_.height_ - dis - borderSize;
			if (textSelectViewRc_.y_ < Global.getGlobal().taskBarHeight_) {
				if (this.getPage().softInputShow) {
					int softinput_height = Global.getGlobal().getScreenHeight()
							- viewRc.y_ + viewRc.height_ + dis
							+ textSelectViewRc_.height_;
					
					// This may lower totalShowDataCount_, but the height already set here is not
					// changed, so the new count takes effect on the next positioning.
					cangeTotalShowDataCount(softinput_height, count);
					
				}
				textSelectViewRc_.y_ = viewRc.y_ + viewRc.height_ +  dis + borderSize;

			}
		} else {
			textSelectViewRc_.width_ = 0;
			textSelectViewRc_.height_ = 0;
			textSelectViewRc_.x_ = 0;
			textSelectViewRc_.y_ = 0;
		}
	}
	
	
	
	/**
	 * Picks the largest row count, not above count, whose total height fits: with rows of 50,
	 * count 3 and 120px it sets 2. Space of zero or less, space that already fits every row, or
	 * space under one row leaves it unchanged.
	 */
	private void cangeTotalShowDataCount(int tmpHeight, int count) {
		if(tmpHeight <=0 || tmpHeight >= itemHeight_ * count ){
			return ;
		}
		for (int i = count; i >= 1; i--) {
			 int height = i * itemHeight_;
			if( height <= tmpHeight){
				totalShowDataCount_ = i ;
				
				return ;
			}
		}
		
	}

	/**
	 * Opening hides any top view, positions and lays out the list, and shows the single-line
	 * system editor over the text area, masked when the type is "password". Closing clears the
	 * system callback, zeroes the pop-up and drops the highlight. Both cases repaint.
	 */
	public void setShowTextSelectView(boolean flag) {
		isOnFoucs_ = flag;
		if (isOnFoucs_) {
			GaeaMain.getInstance().hidTopView(this.getPage());
			inputSipup = sipup;
			this.getTextSelectViewPosition();
			initItemRc();

			boolean isPwd = false;
			if (type_.equals("password")) {
				isPwd = true;
			}
			int width = inputtextRc_.width_;
			// The editor is a little taller than the box and starts a little above it.
			int hight = viewRc.height_ + Utils.getScreenWidthNum(1);
			int x = inputtextRc_.x_;
			int y = viewRc.y_ - Utils.getScreenWidthNum(3);
			Rect_ rect = new Rect_(x, y, width, hight);

			ShowSysViewEvent inputevent = new ShowSysViewEvent();
			inputevent.paramValue_ = value_;
			inputevent.rect_.copy(rect);

			inputevent.singleLine_ = true;
			inputevent.isPwd_ = isPwd;
			inputevent.textColor_ = inputtextColor_;
			inputevent.font_ = inputtextFont_;
            inputevent.inputType_ = 1;
			GaeaMain.getInstance().showSysView(this, inputevent,this.getPage());
			isVisable = true;
		} else {
			GaeaMain.systemCallBack = null;
			

			textSelectViewRc_.width_ = 0;
			textSelectViewRc_.height_ = 0;
			textSelectViewRc_.x_ = 0;
			textSelectViewRc_.y_ = 0;
			isKeyFoucsOnTextSelectView_ = false;
			clearItemState();
		}
		this.invalidate();
	}
	
	
	private void clearItemState(){
		for (int i = 0; i < textItemList_.size(); i++) {
			InputAutoCompleteTextItem item = textItemList_.get(i);
			item.isFoucs_ = false;
		}
	}

	/**
	 * Type 11 is an editor finish and type 59 a live text change; both return false, so the event
	 * is also passed on.
	 */
	public boolean handleEvent(EventObj msg) {

		int eventType = msg.getEventType();
		switch (eventType) {
		case 11:
			AttributeSet set = this.getAttributes();
			// Each edit starts from the configured row count again, undoing any shrink made for
			// the soft keyboard.
			String tempText = set.getAttribute_Str(604, "3");
			try {
				totalShowDataCount_ = Integer.parseInt(tempText);
			} catch (NumberFormatException e) {
				totalShowDataCount_ = 3;
			}
			
			EditorFinishEvent ev = (EditorFinishEvent) msg;
			
			value_ = ev.pValue_;

			// The stored value is compared before being overwritten, after trimming both: stored
			// "abc" and typed "abc " count as unchanged, so no onchange fires.
			String currentValue = (String) set
					.getAttribute(201);
			if (currentValue == null) {
				currentValue = "";
			} else {
				currentValue = currentValue.trim();
			}
			value_ = value_.trim();
			set.setAttribute(201, value_);

			// 焦点改变处理事件
			if (!currentValue.equals(value_)) {

				if (onchange_.length() > 0) {
					isFocus_ = false;
					final HtmlPage page = this.getPage();
					AttributeSet set1 = getAttributes();
					final String changeUrl = getUrlPath(onchange_);
					// The context menu may take the URL itself; otherwise the link opens later on
					// the page handler, not inside this event.
					if (popContextmenu(changeUrl))
						return true;
					
					String target = set1.getAttribute_Str(
							234, "");
					final short targeType = Utils.getTargetTypebyString(target);
					final InputAutoCompleteTextView view1 = this;
					Utils.getOpenPageHander().post(new Runnable() {
						public void run() {
							AttributeLink link = getOnClickLink(changeUrl, "",
									"", targeType);
							if (link != null) {
								link.directcharset_ = charset_;
								page.handleLinkOpen(link, view1, false,
										GaeaMain.getContext());
							}
						}
					});

				}

			}
			this.invalidate();

			return false;
		case 59:
			EditorTextChangeEvent ev1 = (EditorTextChangeEvent) msg;
			// Each keystroke refilters the suggestions against the text typed so far.
			refreshTextSelectView(ev1.text);
			
			break;
		}
		return false;
	}

	public String getValue() {
		return value_;
	}

	/**
	 * Stores the value and repaints only when visible; the suggestion list is not refiltered.
	 */
	public void setValue(String value) {
		value_ = value;
		AttributeSet set = this.getAttributes();
		set.setAttribute(201, value_);
		if(this.isVisible_){
			invalidate();
		}
	}

	public String getOnchange() {
		return onchange_;
	}

	public void setOnchange(String onchange) {
		this.onchange_ = onchange;
		AttributeSet set = this.getAttributes();
		set.setAttribute(220, onchange_);
	}
	
	public void setDisabled(boolean disabled) {
		this.isDisabled_ = disabled;
		if (this.isDisabled_) {
			// Disabled is stored as the presence of attribute 222; enabling removes it.
			this.getAttributes().setAttribute(222, true);
		} else {
			this.getAttributes().removeAttribute(222);
		}
		if(this.isVisible_){
			invalidate();
		}
	}

	public String getAlt() {
		return alt_;
	}

	public void setAlt(String alt) {
		this.alt_ = alt;
		AttributeSet set = this.getAttributes();
		set.setAttribute(227, alt_);
		if(this.isVisible_){
			invalidate();
		}
	}

	public String getID() {
		return id_;
	}

	public boolean getReadOnly() {
		return isReadOnly_;

	}

	public void setReadOnly(boolean readonly) {
		this.isReadOnly_ = readonly;
		if (this.isReadOnly_) {
			// Read-only is stored as attribute 215 set to 1; clearing it removes the attribute.
			this.getAttributes().setAttribute(215, 1);
		} else {
			this.getAttributes().removeAttribute(215);
		}
		if(this.isVisible_){
			invalidate();
		}
	}

	/**
	 * Arrow keys move focus to the next control and report handled. The centre key opens the
	 * editor and list but reports not handled, except on read-only or disabled boxes, which report
	 * handled and do nothing.
	 */
	public boolean handleKeyUpEvent(KeyUpEvent event, Context context) {
		boolean bHandled = false;
		if ((event.keyCode_ == KeyEvent.KEYCODE_DPAD_DOWN) || (event.keyCode_ == KeyEvent.KEYCODE_DPAD_RIGHT) || (event.keyCode_ == KeyEvent.KEYCODE_DPAD_UP) || (event.keyCode_ == KeyEvent.KEYCODE_DPAD_LEFT)) {
			bHandled = true;
			focusNextCtrl(event.keyCode_, context);
		}else if(event.keyCode_ ==  KeyEvent.KEYCODE_DPAD_CENTER){
			if (isReadOnly_ || isDisabled_) {
				return true;
			}
			setShowTextSelectView(true);
		}
		return bHandled;
	}

	/**
	 * The posted value is read from attribute 201, not value_, so only stored values are
	 * submitted; disabled or unnamed boxes add nothing. It always returns true.
	 */
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		AttributeSet attr = getAttributes();
		boolean disable = attr.getAttribute_Bool(222,
				false);
		if (!disable) {
			String name = attr.getAttribute_Str(200, "");
			String value = attr.getAttribute_Str(201, "");
			if (name.length() > 0) {
				postParams.put(name, value);
			}
		}
		return true;
	}

	/**
	 * Losing focus also hides the system editor.
	 */
	public boolean setFocus(boolean isFocus) {
		super.setFocus(isFocus);

		if (!isFocus) {

			GaeaMain.getInstance().hideSysView(this.getPage());
		}
		return true;
	}

	public void hideEditor() {
		if (isFocus_ == true) {
			GaeaMain.getInstance().hideSysView(this.getPage());
		}
	}

	/**
	 * Null is ignored. Without filtering the rows are only repositioned. With filtering, the list
	 * is rebuilt from a case-insensitive substring match, and empty text keeps every entry: data
	 * Apple, Grape, Pear with "AP" gives Apple and Grape. A match sets the pop-up open, but no
	 * match never closes it here.
	 */
	public void refreshTextSelectView(String text) {

		if (text == null) {
			return;
		}
		value_ = text;
		if(!isfilter_){
			getTextSelectViewPosition();
			initItemRc();
		}else{
			isKeyFoucsOnTextSelectView_ = false;
			value_ = text;
			if (text != null && text.length() > 0) {
				textItemList_.clear();
				for (int i = 0; i < dataList_.size(); i++) {
					InputAutoCompleteTextItem item = dataList_.get(i);
					String tempText = item.text_.toLowerCase();
					if (tempText.indexOf(text.toLowerCase()) >= 0) {
						InputAutoCompleteTextItem newitem = new InputAutoCompleteTextItem();
						newitem.text_ = item.text_;
						textItemList_.add(newitem);
					}
				}
				if (textItemList_.size() > 0) {
					isOnFoucs_ = true;
				}					
				this.getTextSelectViewPosition();
				initItemRc();

			} else {
				textItemList_.clear();
				for (int i = 0; i < dataList_.size(); i++) {
					InputAutoCompleteTextItem item = dataList_.get(i);
					InputAutoCompleteTextItem newitem = new InputAutoCompleteTextItem();
					newitem.text_ = item.text_;
					textItemList_.add(newitem);
				}
				if (textItemList_.size() > 0) {
					isOnFoucs_ = true;
				}
				this.getTextSelectViewPosition();
				initItemRc();
			}
		}
	}

	
	/**
	 * The same filtering as refreshTextSelectView, but without repositioning the pop-up or laying
	 * out the rows.
	 */
	public void refreshTextSelectViewItem(String text) {
		if (text == null) {
			return;
		}
		value_ = text;
		if(!isfilter_){
			getTextSelectViewPosition();
			initItemRc();
		}else{
			isKeyFoucsOnTextSelectView_ = false;
			value_ = text;
			if (text != null && text.length() > 0) {
				textItemList_.clear();
				for (int i = 0; i < dataList_.size(); i++) {
					InputAutoCompleteTextItem item = dataList_.get(i);
					String tempText = item.text_.toLowerCase();
					if (tempText.indexOf(text.toLowerCase()) >= 0) {
						InputAutoCompleteTextItem newitem = new InputAutoCompleteTextItem();
						newitem.text_ = item.text_;
						textItemList_.add(newitem);
					}
				}
				if (textItemList_.size() > 0) {
					isOnFoucs_ = true;
				}					
			} else {
				textItemList_.clear();
				for (int i = 0; i < dataList_.size(); i++) {
					InputAutoCompleteTextItem item = dataList_.get(i);
					InputAutoCompleteTextItem newitem = new InputAutoCompleteTextItem();
					newitem.text_ = item.text_;
					textItemList_.add(newitem);
				}
				if (textItemList_.size() > 0) {
					isOnFoucs_ = true;
				}
			}
		}
	}
	
	
	

	/**
	 * Removes every filtered copy whose text matches ignoring case, relays the rows if any went,
	 * and then removes the entry from dataList_.
	 */
	public void removeAt(int index) {
		if (index >= 0 && index < dataList_.size()) {
			InputAutoCompleteTextItem item = dataList_.get(index);
			boolean isNeedReFresh =false;
			for (int i = textItemList_.size() -1; i >=0 ; i--) {
				InputAutoCompleteTextItem item2 = textItemList_.get(i);
				if (item.text_.equalsIgnoreCase(item2.text_)) {
					textItemList_.remove(i);
					isNeedReFresh = true;
				}
			}
			if(isNeedReFresh){
				initItemRc();
			}
			dataList_.remove(index);
		}
	}

	/**
	 * Only the first entry that matches ignoring case is removed.
	 */
	public void remove(String text) {
		if (text != null && text.length() > 0) {
			for (int i = 0; i < dataList_.size(); i++) {
				InputAutoCompleteTextItem item = dataList_.get(i);
				if (item.text_.equalsIgnoreCase(text)) {
					removeAt(i);
					return;
				}
			}
		}
	}

	public void remove(int index) {
		if (index >= 0 && index <= dataList_.size()) {
			removeAt(index);
		}
	}
	
	
	/**
	 * Rebuilds the filtered list from value_ with a case-insensitive substring match, and sizes
	 * the pop-up to every match, not capped by totalShowDataCount_. Passing true skips the row
	 * layout.
	 */
	void setShowItem(boolean isSetParent) {
		textItemList_.clear();
		InputAutoCompleteTextItem item = null;
		for (int i = 0; i < dataList_.size(); i++) {
			InputAutoCompleteTextItem textItem = dataList_.get(i);
			String tempText = textItem.text_.toLowerCase();
			if (tempText.indexOf(value_.toLowerCase()) >= 0) {
				item = new InputAutoCompleteTextItem();
				item.text_ = textItem.text_;
				textItemList_.add(item);
			} else if (value_.length() <= 0) {
				item = new InputAutoCompleteTextItem();
				item.text_ = textItem.text_;
				textItemList_.add(item);
			}
		}
		textSelectViewRc_.copy(this.viewRc); 
		textSelectViewRc_.height_ = textItemList_.size() * this.itemHeight_ ;
		
		if (!isSetParent) {
			this.initItemRc();
		}
	}

	/**
	 * Empty text is ignored, an exact case-sensitive duplicate is skipped, and an out-of-range
	 * index means append. At the cap the last entry is dropped first: with a cap of 10 and 10
	 * entries, adding at 0 removes the tenth and inserts at the front.
	 */
	public void add(String text, int index) {
		if (text != null && text.length() > 0) {
			if (index != -1) {
				if (index < 0 || index >= dataList_.size()) {
					index = -1;
				}
			}
			InputAutoCompleteTextItem item = null;
			InputAutoCompleteTextItem textItem = null;
			for (int i = 0; i < dataList_.size(); i++) {
				textItem = dataList_.get(i);
				if (textItem.text_.equals(text)) {
					return;
				}
			}
			
			if(dataList_.size() >= totalDataCount_){
				dataList_.remove(dataList_.size() -1 );
			}

			if (index == -1) {
				item = new InputAutoCompleteTextItem();
				item.text_ = text;
				dataList_.add(item);
				setShowItem(false);
				return;
			}
			item = new InputAutoCompleteTextItem();
			item.text_ = text;
			dataList_.add(index, item);
			setShowItem(false);
		}
	}

	/**
	 * Returns the texts of dataList_ in their current order.
	 */
	public Object[] getOptions() {
		int len = dataList_.size();
		Object[] obj = new Object[len];
		for(int i=0;i<len;i++){
			obj[i] = dataList_.get(i).text_;
		}
		
		return obj;
	}
	
	/**
	 * Appends every string with no duplicate or capacity check, then rebuilds the filtered list.
	 */
	public void add(ArrayList<String> value) {
		if (value != null && value.size() > 0) {
			InputAutoCompleteTextItem item = null;
			for (int i = 0; i < value.size(); i++) {
				item = new InputAutoCompleteTextItem();
				item.text_ = value.get(i);
				dataList_.add(item);
			}
			setShowItem(false);
		}
	}
	

	public void removeAll() {
		dataList_.clear();
		textItemList_.clear();
		initItemRc() ;
	}

	/**
	 * Returns the live list, so changes made by callers affect the suggestions directly.
	 */
	public ArrayList<InputAutoCompleteTextItem> getDatas() {
		return dataList_;
	}

	
	
	/**
	 * If the newly highlighted row lies outside the box, every row shifts by one row height, down
	 * when moving up and up when moving down, which brings it back into view.
	 */
	public void adjustItemRc(int index , boolean isUp) {
		if(index >= 0 && index < textItemList_.size()){
			InputAutoCompleteTextItem item = textItemList_.get(index);
			if(item.textRect_.y_ < textSelectViewRc_.y_ || item.textRect_.y_ > textSelectViewRc_.y_ + textSelectViewRc_.height_ - item.textRect_.height_){
                for (int i = 0; i < textItemList_.size(); i++) {
                	InputAutoCompleteTextItem item1 = textItemList_.get(i);
                  if(isUp){
                	  item1.textRect_.y_ +=  item1.textRect_.height_;
                  }else{
                	  item1.textRect_.y_ -=  item1.textRect_.height_;
                  }
				}
			}
		}
	}
	/**
	 * Moves the highlight one row. Moving up from the first row sends an up-arrow control tab so
	 * focus leaves the list. Moving down from the last row changes nothing here.
	 */
	public void moveitem(boolean isUp) {
		int index = -1;
		for (int i=0; i<textItemList_.size(); i++) {
			InputAutoCompleteTextItem item = textItemList_.get(i);
			if (item.isFoucs_) {
				if (isUp && i > 0) {
					index = i - 1;
					item.isFoucs_ = false;
					InputAutoCompleteTextItem selectitem = textItemList_.get(index);
					selectitem.isFoucs_ = true;
				}else if (isUp && i == 0){
					CtrlTabEvent ev = new CtrlTabEvent();
					ev.keyCode_ = KeyEvent.KEYCODE_DPAD_UP;
					EventManager.getInstance().handleEvent((short)0,ev,GaeaMain.getContext());
					return;
				}else if (!isUp && i < textItemList_.size() -1) {
					index = i + 1;
					item.isFoucs_ = false;
					InputAutoCompleteTextItem selectitem = textItemList_.get(index);
					selectitem.isFoucs_ = true;
				}
				break;
			}
		}
		if (index != -1) {
			
			adjustItemRc(index ,isUp);
			invalidate();
		}
	}
	//dis  拖动距离
	public void onMouseMoveItem(int dis) {
		if(textItemList_.size() > 0){
			if (dis >  0) {
				InputAutoCompleteTextItem item = textItemList_.get(0);
				if(item.textRect_.y_ < textSelectViewRc_.y_){
					if( item.textRect_.y_ +  dis >  textSelectViewRc_.y_ && item.textRect_.y_ <  textSelectViewRc_.y_){
						dis = textSelectViewRc_.y_ - item.textRect_.y_;
					}
					for (int i = 0; i < textItemList_.size(); i++) {
						InputAutoCompleteTextItem item1 = textItemList_.get(i);
						item1.textRect_.y_ +=  dis  ;
					}
					invalidate();
				}
			}else if (dis < 0){
				InputAutoCompleteTextItem item = textItemList_.get(textItemList_.size() -1);
				if(item.textRect_.y_ > textSelectViewRc_.y_ + textSelectViewRc_.height_ - item.textRect_.height_){
					
					if( item.textRect_.y_ +  dis  <  textSelectViewRc_.y_ + textSelectViewRc_.height_  - item.textRect_.height_  && item.textRect_.y_ >  textSelectViewRc_.y_){
						dis = textSelectViewRc_.y_ + textSelectViewRc_.height_  - item.textRect_.height_ - item.textRect_.y_;
					}
					for (int i = 0; i < textItemList_.size(); i++) {
						InputAutoCompleteTextItem item1 = textItemList_.get(i);
						item1.textRect_.y_ +=  dis  ;
					}
					invalidate();
				}
			}
		}
		
	}

	/**
	 * Unlike the field of the same name, this reports whether the list is open and has a real
	 * size.
	 */
	public boolean isKeyFoucsOnTextSelectView(){
		return isOnFoucs_ && textSelectViewRc_.width_ > 0 && textSelectViewRc_.height_ > 0;
	}
	
	/**
	 * The first press enters the list by highlighting the bottom-most row whose top is above the
	 * box's bottom, searching from the end. Later presses move the highlight up. It always returns
	 * true.
	 */
	public boolean handleKeyUpEvent() {
		if(!isKeyFoucsOnTextSelectView_){
			isKeyFoucsOnTextSelectView_ = true;
			if(textItemList_.size() > 0 ){
				for (int i = textItemList_.size() -1 ; i >= 0; i--) {
					InputAutoCompleteTextItem item = textItemList_.get(i);
					if(item.textRect_.y_  <  textSelectViewRc_.y_ + textSelectViewRc_.height_ ){
						item.isFoucs_  = true;
						break;
					}else{
						item.isFoucs_ = false;
					}
				}
				this.invalidate();
				return true;
			}
		}else{
			moveitem(true);
		}
		return true;
	}

	public boolean handleKeyDownEvent() {
		boolean bHandled = true;
		if(!isKeyFoucsOnTextSelectView_){
			// The list can be entered downward only when it lies below the box; otherwise the key
			// is left for the page to handle.
			if(textSelectViewRc_.y_ > viewRc.y_ && textItemList_.size() > 0 ){
				InputAutoCompleteTextItem item = textItemList_.get(0);
   			    item.isFoucs_  = true;
                isKeyFoucsOnTextSelectView_  = true;
				this.invalidate();
			}else{
				bHandled = false;
			}
		}else{
			if(textItemList_.size() > 0){
				InputAutoCompleteTextItem item  = textItemList_.get(textItemList_.size() -1 );
				if(item.isFoucs_){
					// Past the last row, a list below the box passes focus on with a down-arrow
					// control tab. A list above the box drops the highlight instead, returning to
					// the box beneath it.
					if(textSelectViewRc_.y_ > viewRc.y_ ){
						CtrlTabEvent ev = new CtrlTabEvent();
						ev.keyCode_ = KeyEvent.KEYCODE_DPAD_DOWN;
						EventManager.getInstance().handleEvent((short)0,ev,GaeaMain.getContext());
                     return bHandled ;
					}
					item.isFoucs_  = false;
	                isKeyFoucsOnTextSelectView_  = false;
					this.invalidate();
					return bHandled ;
				}
			}
		   moveitem(false);
		}
		return bHandled;
	}
	/**
	 * Takes the highlighted row's text as the value and closes the list; with no highlight nothing
	 * changes. It always returns true.
	 */
	public boolean handleSelectedKeyEvent() {
		for (int i = textItemList_.size() -1 ; i >= 0; i--) {
			InputAutoCompleteTextItem item = textItemList_.get(i);
			if(item.isFoucs_){
				this.value_ = item.text_;
				setShowTextSelectView(false);
				break;
			}
		}
		return true;
	}

	@Override
	public int getViewType() {
		return 100;
	}

	/**
	 * Any mode event, whatever its content, means the system editor is no longer visible.
	 */
	public void processModeEvent(String event, Object param,
			int requestId) {
		isVisable = false;
	}

	public int getSize() {
		return size_;
	}

	public void select() {
	}

	/**
	 * Stores the size in attribute 205 and asks for a new layout in both directions.
	 */
	public void setSize(int size) {
		size_ = size;
		AttributeSet set = this.getAttributes();
		set.setAttribute(205, String.valueOf(size_));
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		preferenceChanged(prefEvent);
	}

	/**
	 * Walks up the ancestors to the first one with tag type 13 or 6 and casts it to FormView; with
	 * no such ancestor it returns null.
	 */
	public FormView getFormView() {

		FormView pFormview = null;
		for (View pView = getParent(); pView != null; pView = pView.getParent()) {
			if ((pView.getTagType() == 13)
					|| (pView.getTagType() == 6)) {
				pFormview = (FormView) (pView);
				break;
			}

		}
		return pFormview;
	}

	public String getInputtype() {
		return type_;
	}

	public boolean isInputVisiable() {
		return isVisable;
	}

	public String getPrompt() {
		return promptStr_;
	}

	public void setPrompt(String value) {
		if (value == null) {
			value = "";
		}
		promptStr_ = value;
		AttributeSet set = this.getAttributes();
		set.setAttribute(198, value);
	}

	
	public String getCtrlName() {
		return "autocompletetext";
	}

	public void setCacheValue(String text) {
		setValue(text);
	}

	public String getCacheValue() {
		return getValue();
	}

	public void clearStatus() {
		super.clearStatus();

	}

	/**
	 * Drops the image and both lists and marks the pop-up closed; the rectangle and other state
	 * are left as they are.
	 */
	public void dispose() {
		backgroundImageInfo_ = null;
		textItemList_.clear();
		dataList_.clear();
		isOnFoucs_ = false;
	}

}
