/*
 * Draws a single-line text field from an HTML element and hands the actual typing to a system
 * input view shown on top of it. setParent copies the element's attributes into fields, then
 * loadSkinStyle and initialViewCSS layer the skin and the view's own CSS into colours, padding and
 * borders; paint lays out optional left and right icons and draws the background, icons and text.
 * A tap ends in handlePenUpEvent, which either opens an icon's link or calls showEditor to send a
 * ShowSysViewEvent. The edited text comes back through handleEvent, which stores it in value_ and
 * attribute 201 and may open the onChange link. Most setters write both a field and the matching
 * attribute, and getParagraphPostParams reads the attributes (200, 201, 222) when a form is
 * posted.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.inputmethod.InputMethodManager;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EditorFinishEvent;
import com.welmerex.gaea.client.core.event.EditorTextChangeEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.KeyboardUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;

/**
 * Implements ProcessModeHandler so that processModeEvent can clear the focus and editor-visible
 * flags, after which onPaintText draws the stored text again.
 */
public class InputTextView extends View implements ProcessModeHandler {
	/**
	 * Read from attribute 771 and true only for the text "true" in any case; when set, setParent
	 * makes this view the page's focusView.
	 */
	public boolean focus;
	private String id;
	/**
	 * Comes from the skin's getKeyboardText and is passed unchanged to the ShowSysViewEvent in
	 * showEditor.
	 */
	public String keyBoradtext_;
	/**
	 * Set through setSafeText; when true the text is masked like a password, getViewType returns
	 * 160, and showEditor hides the system soft keyboard before showing the editor.
	 */
	public boolean issafeTxet_;
	private String returnkeytype;
	private String returnkeyhref;
	/**
	 * Target code from Utils.getTargetTypebyString on attribute 784, used when handleReturnKey
	 * opens its link.
	 */
	private short returnkeytarget;
	/**
	 * Fallback passed to attribute 234 when handleEvent opens the onChange link.
	 */
	public String target = "_blank";
	public String returnkeyurltype;
	public String onChange;
	private String type;
	private String liconHref;
	private String riconHref;
	private short liconTarget = 0;
	private short riconTarget = 0;
	private String backgroundImagePath;
	private String riconPath;
	/**
	 * Background drawable, loaded in initialViewCSS only when the CSS names a non-empty background
	 * image, and drawn over the filled rectangle in onPaintBackGround.
	 */
	private Drawable imputBt_;
	/**
	 * Icon rectangles are in the same coordinates as the paint alloc; code elsewhere treats width_
	 * greater than zero as meaning the icon has been laid out.
	 */
	private Rect_ riconRc = new Rect_();
	private Rect_ liconRc = new Rect_();
	private String liconPath;
	private String sipType;
	/**
	 * Computed in setParent from attributes 196 and 606; showEditor sends it to the editor unless
	 * validate_ picks a fixed input type.
	 */
	private int inputType;
	/**
	 * Set only by setInputlimit to 2, 12290 or 65536, and turned back into a string by
	 * getInputlimit.
	 */
	public int inputlimit;
	private int borderSelColor;
	private int borderColor;
	/**
	 * Gap in pixels between an icon and the text area, 4dp by default; initialViewCSS lets the CSS
	 * override both gaps.
	 */
	public int licon_distance = Utils.changeDipToPx(4);
	public int ricon_distance = Utils.changeDipToPx(4);

	/**
	 * After initialViewCSS this holds only 100 or 0, and it is passed as the alignment to every
	 * drawString call and to the editor.
	 */
	private int textAlign;
	private int disFontColor;
	private int disBgColor;
	private int disBorderColor;

	/**
	 * setParent replaces any value of zero or below with 10000, so truncation elsewhere always has
	 * a positive limit.
	 */
	private int maxLength;
	private boolean showEditor = false;
	private int textSize = 0;
	private int defaultFontSize;
	private int defaultBorderColor;
	private int defaultBorderSelColor;
	private int defaultBgColor;
	private int defaultTextAlign;
	private boolean isHideborder = false;
	private String alt;
	public static final String tag = "InputTextView";
	/**
	 * Parsed from attribute 727 in setParent; -9999 marks a percentage that can only be resolved
	 * in showEditor, once the visible body height is known.
	 */
	private int sipup=0;
	/**
	 * True from the moment showEditor shows the system view; while it and isFocus_ are both true,
	 * onPaintText draws nothing, so only the system view's text appears.
	 */
	private boolean isVisable = false;
	/**
	 * Time in milliseconds of the last editor launch; showEditor ignores calls that come within
	 * 1000 ms of it.
	 */
	public long showInputTime=0;
	/**
	 * Sets pixel defaults (1dp border, 4dp radius, padding 12, 8, 12, 8) before loadSkinStyle,
	 * because the skin's CSS getters take the current values as fallbacks; element attributes are
	 * read later in setParent.
	 */
	public InputTextView(Element elem) {
		super(elem);
		style_ |= 1;
		size = new Size(-1, -1);
		riconPath = "";
		riconRc = new Rect_();
		liconRc = new Rect_();
		viewRc = new Rect_();
		inputtextRc_ = new Rect_();
		defaultBorderSize = Utils.changeDipToPx(1);
		liconPath = "";
		riconPath = "";
		defaultTextAlign = 0;
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		defaultBorderRadius = Utils.changeDipToPx(4);
		isHideborder = false;
		isVisable = false;
		loadSkinStyle();
		setPropertiesFromAttributes();

	}

	public void setFocus(View pView) {
		super.setFocus(pView);
	}

	/**
	 * Runs after the parent link exists, so getPage and getUrlPath can resolve page-relative paths
	 * while the attributes are copied into fields.
	 */
	public void setParent(View pView, Context context) {
		super.setParent(pView, context);
		AttributeSet attr = getAttributes();
		returnkeyhref = attr.getAttribute_Str(783, "");
		returnkeyhref = getUrlPath(returnkeyhref);
		returnkeytype = attr.getAttribute_Str(782, "");
		String returnkeytargetStr = attr.getAttribute_Str(784, "");
		returnkeytarget = Utils.getTargetTypebyString(returnkeytargetStr);
		returnkeyurltype = attr.getAttribute_Str(785, "");
		name_ = attr.getAttribute_Str(200, "");
		focus = attr.getAttribute_Str(771, "false").equalsIgnoreCase("true");
		if (focus) {
			getPage().focusView = this;
		}
		id = attr.getAttribute_Str(228, "");
		onChange = attr.getAttribute_Str(220, "").trim();
		maxLength = attr.getAttribute_Int(319, maxLength);
		ispersistnormal = attr.getAttribute_Bool(767, false);
		String sipup=attr.getAttribute_Str(727, "");
		// A value such as "50%" cannot be resolved here without a reference height, so it is
		// stored as the -9999 marker; a plain length is parsed against a reference of 0.
		if(sipup.contains("%")){
			this.sipup=-9999;
		}else{
			this.sipup=CSSTable.parseLength(sipup, 0,0, false);
		}
		// A missing or non-positive attribute 319 leaves maxLength at zero or below, and it
		// becomes 10000 so later substring calls have a real limit.
		if (maxLength <= 0) {
			maxLength = 10000;
		}
		value_ = attr.getAttribute_Str(201, "").trim();
		// Example: maxLength 5 and value "abcdefgh" give "abcde", which is also written back to
		// attribute 201 so a form post sends the shortened text.
		if (maxLength > 0 && maxLength < value_.length()) {
			value_ = value_.substring(0, maxLength);
			attr.setAttribute(201, value_);
		}
		// Captured after trimming and truncation; setDefaultValue() restores value_ from it.
		defaultvalue_ = value_;
		type = attr.getAttribute_Str(204, "");
		isReadOnly_ = attr.getAttribute_Bool(215, false);

		isDisabled_ = attr.getAttribute_Bool(222, false);
		
		// When attribute 660 equals "savefile", this view is registered on the DownLoadManager
		// singleton.
		if(attr.getAttribute_Str(660, "").equalsIgnoreCase("savefile")){
			DownLoadManager.getInstance(null).pInputTextView_ = this;
		}

		liconPath = attr.getAttribute_Str(199, "");
		liconPath = getUrlPath(liconPath);
		riconPath = attr.getAttribute_Str(277, "");
		riconPath = getUrlPath(riconPath);

		liconHref = attr.getAttribute_Str(289, "");
		// Each icon setter writes the raw string back to its attribute and keeps the resolved form
		// in the field.
		setliconHref(liconHref);
		riconHref = attr.getAttribute_Str(282, "");
		setriconHref(riconHref);
		String target = attr.getAttribute_Str(290, "");
		setliconTarget(target);
		target = attr.getAttribute_Str(283, "");
		setriconTarget(target);

		promptStr_ = attr.getAttribute_Str(198, "");
		// A colour of 0 counts as unset, so the skin's prompt colour is kept.
		int color = attr.getAttribute_Color(197, 0, true);
		if (color != 0) {
			promptcolor_ = color;
		}
		String inputlimitstr = attr.getAttribute_Str(196, "");
		sipType = attr.getAttribute_Str(606, "");
		inputType = Utils.initAbleInputMode(inputlimitstr, sipType);
		isHideborder = attr.getAttribute_Bool(194, false);
		if (maxLength > 0 && value_.length() > maxLength) {
			value_ = value_.substring(0, maxLength);
		}
		onFocusValue = attr.getAttribute_Str(230, "").trim();
		onBlurValue = attr.getAttribute_Str(864, "").trim();

		// getPadding and then parseBaseAttribute run last, after the fields above are set;
		// parseBaseAttribute also reads validate_, which showEditor uses.
		getPadding();
		parseBaseAttribute();
	}

	/**
	 * Rebuilds the style from scratch; loadSkinStyle must run first because initialViewCSS uses
	 * the default fields it sets as fallbacks.
	 */
	public void clearStatus() {
		super.clearStatus();
		loadSkinStyle();
		initialViewCSS();
	}

	/**
	 * Starts from ResMng constants, then lets the skin found for this tag id, the page's appid_
	 * and the class attribute 203 override each one; with no skin the constants stay.
	 */
	private void loadSkinStyle() {
		this.defaultBorderColor = ResMng.DEFAULT_BORDER_COLOR;
		this.defaultBorderSelColor = ResMng.DEFAULT_BORDER_COLOR;
		this.defaultInputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		this.defaultBgColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		this.disBorderColor = ResMng.FONT_DISABLED_COLOR;
		this.disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		this.disFontColor = ResMng.FONT_DISABLED_COLOR;
		this.defaultPromptcolor_ = ResMng.PROMPT_COLOR;
		HtmlPage page = getPage();
		int tagId = SkinManager.getInstance().getTagid(this);
		String clas = this.getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo skin = SkinManager.getInstance().getControlSkinInfo(tagId, page.appid_,
				clas);
		if (skin != null) {
			this.viewPadding.topPadding = skin.cssTable.getPaddingTop(this.viewPadding.topPadding);
			this.viewPadding.rightPadding = skin.cssTable.getPaddingRight(this.viewPadding.rightPadding);
			this.viewPadding.bottomPadding = skin.cssTable.getPaddingBottom(this.viewPadding.bottomPadding);
			this.viewPadding.leftPadding = skin.cssTable.getPaddingLeft(this.viewPadding.leftPadding);
			// The fallback is the size of 1 em for the app's mode, so the skin only changes it if
			// it sets a font size.
			this.defaultFontSize = skin.cssTable.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()),isNewApp());
			this.defaultInputtextColor_ = skin.cssTable.getColor(defaultInputtextColor_, false);
			this.defaultBorderRadius = skin.cssTable
					.getBorderRadius(defaultBorderRadius);
			this.defaultTextAlign = skin.cssTable.getTextAlign(defaultTextAlign);
			this.defaultBorderColor = skin.cssTable.getBorderColor(defaultBorderColor, false);
			this.defaultBorderSelColor = skin.cssTable.getBorderSelectedColor(defaultBorderSelColor, false);
			this.defaultBgColor = skin.cssTable.getBackgroundColor(defaultBgColor, true);
			this.defaultPromptcolor_ = skin.cssTable.getPromptColor(defaultPromptcolor_, false);
			this.defaultBorderSize = skin.cssTable.getBorderSize(this.defaultBorderSize);
			this.keyBoradtext_ = skin.cssTable.getKeyboardText();
		}
	}

	/**
	 * Applies the view's own CSS on top of the skin defaults; paint calls it once through
	 * isInitial_, and clearStatus calls it again.
	 */
	private void initialViewCSS() {
		licon_distance = this.cssTable_.getLIconDistanse(licon_distance);
		ricon_distance = this.cssTable_.getRIconDistanse(ricon_distance);
		this.viewPadding.topPadding = this.cssTable_.getPaddingTop(this.viewPadding.topPadding);
		this.viewPadding.rightPadding = this.cssTable_.getPaddingRight(this.viewPadding.rightPadding);
		this.viewPadding.bottomPadding = this.cssTable_.getPaddingBottom(this.viewPadding.bottomPadding);
		this.viewPadding.leftPadding = this.cssTable_.getPaddingLeft(this.viewPadding.leftPadding);
		this.defaultBgColor = this.cssTable_.getBackgroundColor(this.defaultBgColor, true);
		backgroundImagePath = this.cssTable_.getBackgroundImage("");
		backgroundImagePath = getUrlPath(backgroundImagePath);
		// The image manager is only asked for a background when the CSS gives a non-empty path;
		// otherwise imputBt_ keeps its previous value.
		if ((backgroundImagePath != null)
				&& (backgroundImagePath.length() > 0)) {
			imputBt_ = GaeaMain.imagemanager_.getCustomImage(backgroundImagePath, HtmlPage.getHtmlPageUID());
		}
		this.inputtextColor_ = this.cssTable_.getColor(this.defaultInputtextColor_, false);
		this.borderRadius = this.cssTable_.getBorderRadius(this.defaultBorderRadius);
		this.textAlign = this.cssTable_.getTextAlign(this.defaultTextAlign);
		// Any alignment other than 100 collapses to 0, so only these two values reach drawString
		// and the editor.
		this.textAlign = this.textAlign == 100 ? 100 : 0;
		this.borderSelColor = this.cssTable_.getBorderSelectedColor(
				this.defaultBorderSelColor, false);
		this.borderColor = this.cssTable_.getBorderColor(
				this.defaultBorderColor, false);
		this.promptcolor_ = this.cssTable_.getPromptColor(
				this.defaultPromptcolor_, false);
		this.borderSize = this.cssTable_.getBorderSize(this.defaultBorderSize);
		// Attribute 197 is applied after the CSS prompt colour, so a non-zero element colour wins
		// over both skin and CSS.
		int color = getAttributes().getAttribute_Color(197,
				0, true);
		if (color != 0) {
			promptcolor_ = color;
		}
	}

	public boolean getHideborder() {
		return this.isHideborder;
	}

	/**
	 * Converts the string to a target code and back, so attribute 290 holds the form that
	 * Utils.getTargetType produces; null is treated as an empty string.
	 */
	public void setliconTarget(String target) {
		if (target == null) {
			target = "";
		}
		this.liconTarget = Utils.getTargetTypebyString(target);
		target = Utils.getTargetType(this.liconTarget);
		AttributeSet attr = getAttributes();
		attr.setAttribute(290, target);
	}

	public void setriconTarget(String target) {
		if (target == null) {
			target = "";
		}
		this.riconTarget = Utils.getTargetTypebyString(target);
		target = Utils.getTargetType(this.riconTarget);
		AttributeSet attr = getAttributes();
		attr.setAttribute(283, target);
	}

	/**
	 * Attribute 289 keeps the raw href, and liconHref keeps the getUrlPath result that
	 * execLiconHref opens.
	 */
	public void setliconHref(String href) {
		if (href == null) {
			href = "";
		}
		AttributeSet attr = getAttributes();
		attr.setAttribute(289, href);
		liconHref = getUrlPath(href);
	}

	public void setriconHref(String href) {
		if (href == null) {
			href = "";
		}
		AttributeSet attr = getAttributes();
		attr.setAttribute(282, href);
		riconHref = getUrlPath(href);
	}

	/**
	 * Example at 1 px per dp: alloc x 0, width 300, padding 12/12 gives an inner x of 12 and width
	 * 276. A left icon at x 12, 32 wide, with a gap of 4 puts the text at x 48 with width
	 * 12+276-12-32-4 = 240. A right icon then removes 32+4, leaving 204. The text height is one
	 * font size, centred in the padded height.
	 */
	private void getRectInfo(Rect_ alloc) {
		Rect_ inputTextRc = new Rect_(alloc);
		inputTextRc.x_ += viewPadding.leftPadding;
		inputTextRc.y_ += viewPadding.topPadding;
		inputTextRc.width_ -= (viewPadding.leftPadding + viewPadding.rightPadding);
		inputTextRc.height_ -= (viewPadding.topPadding + viewPadding.bottomPadding);

		Drawable liconimg = GaeaMain.imagemanager_.getCustomImage(this.liconPath, HtmlPage.getHtmlPageUID());
		Drawable riconimg = GaeaMain.imagemanager_.getCustomImage(this.riconPath, HtmlPage.getHtmlPageUID());

		if (liconimg != null && this.liconPath.length() > 0) {
			this.liconRc.copy(alloc);
			this.liconRc.height_ = Utils.changeDipToPx(32);
			this.liconRc.width_ = Utils.changeDipToPx(32);
			// Icons are centred in viewHeight_ measured from alloc's y_, not from the padded
			// rectangle.
			this.liconRc.y_ += (this.viewHeight_ - this.liconRc.height_) / 2;
			this.liconRc.x_ = inputTextRc.x_;
		}
		if (riconimg != null && this.riconPath.length() > 0) {
			this.riconRc.copy(alloc);
			this.riconRc.height_ = Utils.changeDipToPx(32);

			this.riconRc.y_ += (this.viewHeight_ - this.riconRc.height_) / 2;

			this.riconRc.width_ = Utils.changeDipToPx(32);
			this.riconRc.x_ = inputTextRc.x_ + inputTextRc.width_ - this.riconRc.width_;
		}
		inputtextRc_.copy(inputTextRc);
		if (liconRc.width_ > 0) {
			inputtextRc_.x_ = liconRc.x_ + liconRc.width_ + licon_distance;
			inputtextRc_.width_ = inputTextRc.x_ + inputTextRc.width_ - liconRc.x_
					- liconRc.width_ - licon_distance;
		} else {
			inputtextRc_.x_ = inputTextRc.x_;
		}
		if (riconRc.width_ > 0) {
			inputtextRc_.width_ -= riconRc.width_;
			inputtextRc_.width_ -= ricon_distance;
		}
		inputtextRc_.height_ = Font.getFontSize(Utils
				.getFontSizeByEm(1.0, isNewApp()));
		inputtextRc_.y_ = inputTextRc.y_
				+ (inputTextRc.height_ - inputtextRc_.height_) / 2;
	}

	public void setPropertiesFromAttributes() {

	}

	/**
	 * Axis 0 gives the width set in setSize and axis 1 the height; any other axis gives 0.
	 */
	public int getPreferredSpan(int axis,Context context) {
		int span = 0;
		switch (axis) {
		case 0:
			span = viewWidth_;
			break;
		case 1:
			span = this.viewHeight_;
			break;
		}
		return span;
	}

	/**
	 * Ignores the width and height arguments: the width is always the screen width, and the height
	 * is the font height plus vertical padding, e.g. 20 + 8 + 8 = 36.
	 */
	public void setSize(int width, int height,int cssWidth,int cssHeight,Context context) {
		this.defaultFontSize = this.cssTable_.getFontSize(this.defaultFontSize,isNewApp());
		inputtextFont_ = new Font(this.cssTable_.getFontStyle()
				| this.cssTable_.getFontWeight(8), defaultFontSize);
		this.viewWidth_ = Utils.getScreenWidth();
		this.viewHeight_ = Utils.getFontHeight(inputtextFont_)
				+ viewPadding.topPadding + viewPadding.bottomPadding;
	}

	/**
	 * Runs lazy CSS setup, then layout, then background, icons and text in that order, so the text
	 * and icons draw over the filled background.
	 */
	public void paint(Graphic g, Rect_ alloc,Context pcontext,EventObj.DrawViewEvent drawEvent) {
		this.viewRc.copy(alloc);
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}
		getRectInfo(viewRc);
		onPaintBackGround(g, viewRc,drawEvent.isPageSwitch);
		onPaintLicon(g);
		onPaintRicon(g);
		onPaintText(g);

	}

	private void onPaintLicon(Graphic g) {
		Drawable dw = GaeaMain.imagemanager_.getCustomImage(liconPath, HtmlPage.getHtmlPageUID());
		if (dw != null) {
			g.drawImageInfo(dw, g.getCanvas(), liconRc, this);
		}
	}

	private void onPaintRicon(Graphic g) {

		// Unlike the left icon, the right icon is drawn only after getRectInfo has given it a
		// width.
		if (riconRc.width_ > 0) {
			Drawable dw = GaeaMain.imagemanager_.getCustomImage(riconPath, HtmlPage.getHtmlPageUID());
			if (dw != null) {
				g.drawImageInfo(dw, g.getCanvas(), riconRc, this);
			}
		}
	}

	/**
	 * Colour priority: the disabled colour when disabled or read-only (unless ispersistnormal),
	 * else the prompt colour when the value is empty and a prompt exists, else inputtextColor_.
	 */
	private void onPaintText(Graphic g) {
		int textcolor = inputtextColor_;
		if (!ispersistnormal && (isDisabled_ || isReadOnly_)) {
			textcolor = disFontColor;
		} else if (value_ != null && value_.length() <= 0
				&& promptStr_.length() > 0) {
			textcolor = promptcolor_;
		}
		// While focused with the system editor shown, nothing is drawn here, so the text does not
		// show twice.
		if (!isFocus_ || !isVisable) {
			if (value_ != null && value_.length() <= 0
					&& promptStr_.length() > 0) {
				g.drawString(promptStr_, textcolor, inputtextRc_, textAlign,
						50, inputtextFont_, -1);
			} else if (type.equals("password") || issafeTxet_) {
				// One bullet per character, so "abc" is drawn as three bullets; the real value is
				// never drawn for password or safe-text fields.
				int len = value_.length();
				StringBuffer nstr = new StringBuffer();
				for (int i = 0; i < len; i++) {
					nstr.append("•");
				}
				g.drawString(nstr.toString(), textcolor, inputtextRc_,
						textAlign, 50, inputtextFont_,
						-1);
			} else {
				g.drawString(value_, textcolor, inputtextRc_, textAlign,
						50, inputtextFont_, -1);
			}
		}
	}

	private void onPaintBackGround(Graphic g, Rect_ viewRect,boolean isPageSwitch) {
		int bgColor = this.defaultBgColor;
        // During a page switch a background of 0 borrows the parent's bgColor_ instead.
        if (isPageSwitch&& defaultBgColor == 0) {
            bgColor =getParent().bgColor_;
        } 
		// The border colour follows the state: the disabled colours come first, then the selected
		// border when focused, else the normal border.
		if (!ispersistnormal && (isDisabled_ || isReadOnly_)) {
			g.drawFillRoundRect(viewRect, disBgColor, disBorderColor,
					borderRadius, borderSize, isHideborder, -1.0);
		} else if (isFocus_) {
			g.drawFillRoundRect(viewRect, bgColor, borderSelColor,
					borderRadius, borderSize, isHideborder, -1.0);
		} else {
			g.drawFillRoundRect(viewRect, bgColor, borderColor,
					borderRadius, borderSize, isHideborder, -1.0);
		}
		if (imputBt_ != null) {
			g.drawImageInfo(imputBt_, g.getCanvas(), viewRect, this);
		}
	}

	/**
	 * Clears showEditor on every focus change, and hides the system view when focus is lost; it
	 * returns true in every case.
	 */
	public boolean setFocus(boolean isFocus) {
		super.setFocus(isFocus);
		showEditor = false;
		if (!isFocus) {			
			GaeaMain.getInstance().hideSysView(getPage());
		}
		return true;
	}

	/**
	 * A disabled field ignores the press but still consumes it. A read-only field takes focus and
	 * repaints without the click sound.
	 */
	public boolean handlePenDownEvent(PenDownEvent e) {
		penDown_ = true;
		if (!isDisabled_) {
			if (isReadOnly_) {
				setFocus(true);
				invalidate();
			} else {
				playSoundEffect();
				setFocus(true);
			}
		}
		return true;
	}

	/**
	 * Release outside the view returns early and leaves penDown_ set; a pen move on the body also
	 * suppresses any action.
	 */
	public boolean handlePenUpEvent(PenUpEvent e) {
		if (penDown_) {
			if (isOutOfControl(e.x_, e.y_)) {
				return true;
			}
			penDown_ = false;
			if (!bodyPenMove()) {
				// Event coordinates are relative to the view, so viewRc's origin is added to
				// compare them with the icon rectangles laid out in alloc coordinates.
				int x = viewRc.x_ + e.x_;
				int y = viewRc.y_ + e.y_;
				// Icons are checked before the text area, and disabled or read-only state blocks
				// only the editor, not the icon links.
				if (liconRc.width_ > 0 && liconRc.contains(x, y)) {
					execLiconHref();
				} else if (riconRc.width_ > 0 && riconRc.contains(x, y)) {
					execRiconHref();
				} else {
					if (!isDisabled_ && !isReadOnly_) {
						if (viewRc.contains(x, y)) {
							showEditor();
						}
					}
				}
			}

		}
		return true;
	}

	private boolean execRiconHref() {
		HtmlPage page = getPage();
		AttributeLink link = this.getOnClickLink(riconHref, "",
				"", riconTarget);
		link.directcharset_ = charset_;
		page.handleLinkOpen(link, this, false, GaeaMain.getContext());
		return true;
	}

	/**
	 * Unlike the right icon, the left icon link also carries a file name from attribute 357, the
	 * url type from attribute 287 and the page's appid_.
	 */
	private boolean execLiconHref() {
		HtmlPage page = getPage();
		String fileName = set.getAttribute_Str(357, "");
		String urltype_ = set.getAttribute_Str(287, "");
		AttributeLink link = getAttributeLink(liconHref, urltype_, fileName,
				liconTarget);

		link.name_ = fileName;
		link.urltype_ = urltype_;
		link.appID_ = getPage().appid_;
		link.directcharset_=charset_;
		page.handleLinkOpen(link, this, false, GaeaMain.getContext());
		return true;
	}

	/**
	 * Opens the system editor over the field, or, for a safe-text field while the system soft
	 * keyboard is up, only hides that keyboard and opens nothing.
	 */
	private void showEditor() {
		onFocus();
		
		if(getPage().softInputShow && issafeTxet_){
			InputMethodManager imm = (InputMethodManager) GaeaMain.context_.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getPage().getScreenView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			getPage().softInputShow=false;
		}else if(System.currentTimeMillis() - showInputTime >1000){
			showInputTime=System.currentTimeMillis();
			Log.e(tag, "====showInputTime@@@@");
			GaeaMain.getInstance().hidTopView(this.getPage());//关闭看到的所有系统输入框
			
			// Resolves the percentage against the visible body height; the result replaces the
			// -9999 marker, so later calls skip this step.
			if(sipup==-9999){
				String sipup=getAttributes().getAttribute_Str(727, "");
				Size VisibleSize=new Size();
				Size LayoutSize=new Size();
				this.getBodySize(VisibleSize, LayoutSize);
				
				this.sipup=CSSTable.parseLength(sipup, VisibleSize.height_,0, true);
			}
			
			inputSipup=this.sipup;
			
			// The editor rectangle takes the text area's x and width, the full view height plus
			// one screen-width unit, and starts three units above the view.
			int width = inputtextRc_.width_;
			int hight = viewRc.height_ + Utils.getScreenWidthNum(1);
			int x = inputtextRc_.x_;
			int y = viewRc.y_ - Utils.getScreenWidthNum(3);
			Rect_ rect = new Rect_(x, y, width, hight);
			boolean isPwd = false;
			if (type.equals("password") || issafeTxet_) {
				isPwd = true;
			}
			
			
			getPage().focusView = this;
			final ShowSysViewEvent inputevent=new ShowSysViewEvent();
			inputevent.textAlign = textAlign;
			inputevent.returnkeytype = returnkeytype;
			inputevent.paramValue_ = value_;
			inputevent.rect_.copy(rect);
			inputevent.singleLine_ = true;
			// validate_ overrides the input type: "email" or "ENGLISH" give 4096, "num" or "tel"
			// give 3, and anything else uses inputType from setParent.
			if (this.validate_.equalsIgnoreCase("email") || "ENGLISH".equalsIgnoreCase(validate_)) {
				inputevent.inputType_ = 4096;
			} else if(validate_.equalsIgnoreCase("num") || validate_.equalsIgnoreCase("tel")) {
				inputevent.inputType_ = 3;
			}else{
				inputevent.inputType_ = inputType;
			}
			
			inputevent.isPwd_ = isPwd;
			inputevent.isSafeText_=issafeTxet_;
			inputevent.keyBoradtext_=keyBoradtext_;
			inputevent.textColor_ = inputtextColor_;
			inputevent.font_ = inputtextFont_;
			inputevent.maxLength_ = maxLength;

			// The keyboard is hidden first and the editor shown 100 ms later; the Runnable
			// rebuilds the rectangle so it uses the view's position at that moment.
			if(issafeTxet_ && getPage().softInputShow){//关闭自带软键盘
				InputMethodManager imm = (InputMethodManager) GaeaMain.context_.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getPage().getScreenView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				Utils.openPageHander.postDelayed(new Runnable() {
					@Override
					public void run() {
						int width = inputtextRc_.width_;
						int hight = viewRc.height_ + Utils.getScreenWidthNum(1);
						int x = inputtextRc_.x_;
						int y = viewRc.y_ - Utils.getScreenWidthNum(3);
						Rect_ rect = new Rect_(x, y, width, hight);
						inputevent.rect_.copy(rect);
						GaeaMain.getInstance().showSysView(InputTextView.this, inputevent, InputTextView.this.getPage());
					}
				}, 100);
			}else{
				GaeaMain.getInstance().showSysView(this, inputevent, this.getPage());
			}
			
			// These flags are set at once, even when the editor itself is still waiting in the
			// delayed Runnable.
			isVisable = true;
			showEditor = true;
			invalidate();
		}
	}
	/**
	 * Does nothing when the soft input is up and this view already has focus. Otherwise it
	 * unfocuses the page's previous focus view, and opens the editor only once setSize has created
	 * the font and the CSS display and visibility checks pass.
	 */
	public void setFocus() {
		if(getPage().softInputShow && isFocus_){
			
		}else{
			if(getPage().pFocusView_ != null){
				getPage().pFocusView_.setFocus(false);			
			}
			if (inputtextFont_ != null && cssTable_.getDisplay(0) != 1 && cssTable_.getVisibility(1)!=2) {
				super.setFocus();
				showView();
				setFocus(true);
				showEditor();
			}	
		}
		
	}

	public void setDefaultValue() {
		if (defaultvalue_ == null) {
			defaultvalue_ = "";
		}
		value_ = defaultvalue_;
		AttributeSet attr = getAttributes();
		attr.setAttribute(201, value_);
		invalidate();
	}

	/**
	 * Swaps urlType_ and attribute 287 to returnkeyurltype while the link is built, then restores
	 * both; an empty href does nothing.
	 */
	public void handleReturnKey() {
		if (this.returnkeyhref.length() > 0) {
			HtmlPage page = getPage();
			String temp = this.urlType_;
			urlType_ = returnkeyurltype;
			getAttributes().setAttribute(287, urlType_);

			 String sUrl = getUrlPath(returnkeyhref);
             AttributeLink link = this.getOnClickLink(sUrl, "",
                     returnkeyurltype, this.returnkeytarget);
             link.directcharset_ = charset_;
			page.handleLinkOpen(link, this, false, GaeaMain.getContext());
			urlType_ = temp;
			getAttributes().setAttribute(287, urlType_);
		}
	}

	/**
	 * Returns false in every case. Event 11 commits the edited text; event 59 updates only value_,
	 * so attribute 201, which a form post reads, changes only when editing finishes.
	 */
	public boolean handleEvent(EventObj e) {
		int eventType = e.getEventType();
		switch (eventType) {

		case 11:
			if(issafeTxet_ && KeyboardUtil.Keyboardpop!=null){
				KeyboardUtil.Keyboardpop.dismiss();
			}
			EditorFinishEvent ev = (EditorFinishEvent) e;
			value_ = ev.pValue_;
			AttributeSet attr = getAttributes();
			String currentValue = attr.getAttribute_Str(201, "")
					.trim();
			value_ = value_.trim();
			attr.setAttribute(201, value_);
			// Both values are trimmed before comparing, so changing "abc" to " abc " does not
			// trigger onChange.
			if (!currentValue.equals(value_) && this.onChange.length() > 0) {
				isFocus_ = false;
				final String changeUrl = getUrlPath(this.onChange);
				// When popContextmenu handles the URL, no link is opened and the event ends here
				// without a repaint.
				if(popContextmenu(changeUrl)){
					return true;
				}
				final String target_ = attr.getAttribute_Str(234, target);
				final HtmlPage page = getPage();
				final View inputView = this;
				// The link opens later on the open-page handler rather than inside event dispatch;
				// the values it needs are captured as final locals.
				Utils.getOpenPageHander().post(new Runnable() {
					@Override
					public void run() {
						AttributeLink link = getOnClickLink(changeUrl,
								"", "", Utils
										.getTargetTypebyString(target_));
						link.directcharset_=charset_;
						page.handleLinkOpen(link, inputView, false,
								GaeaMain.getContext());
					}
				});
			}
			invalidate();
			break;
		case 59:
			EditorTextChangeEvent ev_textchangEvent=(EditorTextChangeEvent)e;
			value_=ev_textchangEvent.text;
			break;
		}
		
		return false;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value_;
	}

	/**
	 * A null value is ignored. Example: maxLength 3 and "hello" store "hel" in value_ and
	 * attribute 201, and the open editor is updated as well.
	 */
	public void setValue(String value) {
		if (value != null) {
			if (maxLength < value.length()) {
				value = value.substring(0, maxLength);
			}
			value_ = value;
			getAttributes().setAttribute(201, value_);
			setSysEditText(value);
			invalidate();
		}
	}

	/**
	 * Only refreshes the system editor's text when it is showing for this focused field; otherwise
	 * the next paint shows the new value.
	 */
	public void setSysEditText(String value) {
		if (isFocus_ && isVisable) {
			ShowSysViewEvent inputevent = new ShowSysViewEvent();
			inputevent.paramValue_ = value;
			inputevent.singleLine_ = true;
			GaeaMain.getInstance().showSysViewText(inputevent, getPage());
		}
	}

	public boolean getDisabled() {
		return isDisabled_;
	}

	/**
	 * Removes the attribute instead of writing "false"; getParagraphPostParams reads it with a
	 * default of false, so both mean enabled.
	 */
	public void setDisabled(boolean disabled) {
		isDisabled_ = disabled;
		if (isDisabled_) {
			getAttributes().setAttribute(222,
					String.valueOf(isDisabled_));
		} else {
			getAttributes().removeAttribute(222);
		}
		if (isVisible_) {
			invalidate();
		}
	}

	public String getAlt() {
		return alt;
	}

	public void setAlt(String alt) {
		this.alt = alt;
		AttributeSet attr = getAttributes();
		attr.setAttribute(227, this.alt);
	}

	public String getDefaultValue() {
		return defaultvalue_;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultvalue_ = defaultValue;
		AttributeSet attr = getAttributes();
		attr.setAttribute(201, value_);
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
		AttributeSet attr = getAttributes();
		attr.setAttribute(228, this.id);
	}

	public int getMaxLength() {
		return maxLength;
	}

	/**
	 * A length of zero or below is ignored; the value is cut and attribute 201 updated only when
	 * it is longer than the new limit, and isInit skips the repaint.
	 */
	public void setMaxLength(int len, boolean isInit) {
		if (len > 0) {
			if (len > 0 && len < value_.length()) {
				maxLength = len;
				value_ = value_.substring(0, maxLength);
				AttributeSet attr = getAttributes();
				attr.setAttribute(201, value_);
				attr.setAttribute(319, maxLength);
			} else {
				maxLength = len;
				AttributeSet attr = getAttributes();
				attr.setAttribute(319, maxLength);
			}
			if (!isInit) {
				invalidate();
			}
		}
	}

	public String getName() {
		return name_;
	}

	public void setName(String name) {
		this.name_ = name;
		AttributeSet attr = getAttributes();
		attr.setAttribute(200, name_);
	}

	public boolean getReadOnly() {
		return isReadOnly_;
	}

	public void setReadOnly(boolean readonly) {
		this.isReadOnly_ = readonly;
		if (isReadOnly_) {
			getAttributes().setAttribute(215,
					String.valueOf(isReadOnly_));
		} else {
			getAttributes().removeAttribute(215);
		}
		if (isVisible_) {
			invalidate();
		}
	}

	public int getSize() {
		return textSize;
	}

	public void select() {

	}

	/**
	 * Stores the size in attribute 205 and asks for relayout in both width and height.
	 */
	public void setSize(int size) {
		textSize = size;
		AttributeSet attr = getAttributes();
		attr.setAttribute(205, String.valueOf(textSize));
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		preferenceChanged(prefEvent);

	}

	/**
	 * Walks up the parents to the first one whose tag type is 13 or 6 and returns null if there is
	 * none.
	 */
	public FormView getFormView() {
		View v = getParent();
		while (v != null) {
			if (v.getTagType() == 13
					|| v.getTagType() == 6) {
				return (FormView) v;
			}
			v = v.getParent();
		}
		return null;
	}

	public String getInputtype() {
		return this.type;
	}

	public String getlicon() {
		AttributeSet attr = getAttributes();
		return attr.getAttribute_Str(199, "");
	}

	public String getricon() {
		AttributeSet attr = getAttributes();
		return attr.getAttribute_Str(277, "");
	}

	public boolean isHideborder() {
		return isHideborder;
	}

	/**
	 * Clearing isInitial_ makes the next paint run initialViewCSS again; the flag is stored in
	 * attribute 194 as 1 or 0.
	 */
	public void setHideborder(boolean flag) {
		this.isInitial_ = false;
		isHideborder = flag;
		int ret = 0;
		if (flag) {
			ret = 1;
		} else {
			ret = 0;
		}
		AttributeSet attr = getAttributes();
		attr.setAttribute(194, ret);
	}

	public String getPrompt() {
		return promptStr_;
	}

	public void setPrompt(String value) {
		if (value == null) {
			value = "";
		}
		this.promptStr_ = value;
		AttributeSet attr = getAttributes();
		attr.setAttribute(198, value);
		invalidate();
	}

	public String getPromptColor() {
		return String.valueOf(promptcolor_);
	}

	/**
	 * Unparseable text falls back to black; the attribute is not written, and the next
	 * initialViewCSS recomputes promptcolor_ from CSS and attribute 197.
	 */
	public void setPromptColor(String value) {
		promptcolor_ = CSSUtil.parseColor(value, UIbase.COLOR_Black, false);

	}

	public String getSiptype() {
		return "";
	}

	public void setSiptype(String value) {

	}

	public String getInputlimit() {
		if (inputlimit == 2) {
			return "digit";
		} else if (inputlimit == 12290) {
			return "num";
		} else {
			return "";
		}
	}

	/**
	 * Sets the field to 2 for "digit" or 12290 for "num", ignoring case, otherwise 65536 with an
	 * empty attribute; when value_ is null or empty, it always takes the 65536 branch.
	 */
	public void setInputlimit(String value) {
		AttributeSet attr = getAttributes();
		if (value_ != null && value_.length() > 0) {
			if (value.equalsIgnoreCase("digit")) {
				this.inputlimit = 2;
				attr.setAttribute(196, value);
			} else if (value.equalsIgnoreCase("num")) {
				this.inputlimit = 12290;
				attr.setAttribute(196, value);
			} else {
				this.inputlimit = 65536;
				value = "";
				attr.setAttribute(196, value);
			}
		} else {
			this.inputlimit = 65536;
			value = "";
			attr.setAttribute(196, value);
		}

	}

	/**
	 * Keeps the resolved path only if a file of non-zero length exists there; otherwise the path
	 * is emptied and getRectInfo skips the icon.
	 */
	public void setlicon(String path) {
		if (path == null) {
			path = "";
		}
		AttributeSet attr = getAttributes();
		attr.setAttribute(199, path);
		String urltype = "";
		liconPath = getUrlPath(path, urltype);
		File f = new File(liconPath);
		if (!f.exists() || f.length() <= 0) {
			liconPath = "";
		}
	}

	public void setricon(String path) {
		if (path == null) {
			path = "";
		}
		AttributeSet attr = getAttributes();
		attr.setAttribute(277, path);
		String urltype = "";
		riconPath = getUrlPath(path, urltype);
		File f = new File(riconPath);
		if (!f.exists() || f.length() <= 0) {
			riconPath = "";
		}
	}

	public String getliconHref() {

		AttributeSet attr = getAttributes();
		return attr.getAttribute_Str(289, "");
	}

	public String getriconHref() {
		AttributeSet attr = getAttributes();
		return attr.getAttribute_Str(282, "");
	}

	public String getliconTarget() {
		AttributeSet attr = getAttributes();
		return attr.getAttribute_Str(290, "");
	}

	public String getriconTarget() {

		AttributeSet attr = getAttributes();

		return attr.getAttribute_Str(283, "");
	}

	/**
	 * Disabled fields are skipped but report success. When isValidate returns true, the message is
	 * shown, the field is scrolled into view if hidden, focused and opened for editing, and false
	 * is returned. Otherwise the field's value is added under its name, unless the name is empty.
	 */
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		AttributeSet attr = this.getAttributes();
		boolean disabled = attr.getAttribute_Bool(222, false);
		if (disabled) {
			return true;
		}

		boolean isValid = true;
		String name = attr.getAttribute_Str(200, "");
		String value = attr.getAttribute_Str(201, "");
		if (this.isValidate()) {
			showValidateMsg();
			if (!this.isDisabled_ && !this.isReadOnly_) {
				if (!isVisible_) {
					HtmlPage page = getPage();
					ScrollPageEvent event = new ScrollPageEvent();
					event.type_ = 0;
					event.view = this;
					event.pPage_ = page;
					EventManager.getInstance().postEvent(
							0, event,
							GaeaMain.getContext());
				}
				setFocus(true);
				showEditor();
			}
			isValid = false;
		} else {
			if (name.length() > 0) {
				postParams.put(name, value);
			}

		}
		return isValid;
	}

	/**
	 * Whatever the event type and parameter, the editor is treated as closed and focus as lost, so
	 * onPaintText draws the value again.
	 */
	public void processModeEvent(String eventType, Object param, int requestId) {
		this.isVisable = false;
		isFocus_=false;// 当前view失去焦点
	}

	public void dispose() {
		viewRc = null;
		riconRc = null;
		liconRc = null;

		imputBt_ = null;
	}

	public int getViewType() {
		return issafeTxet_ ? 160
				: 101;
	}

	/**
	 * After the base attributes, reads the text-change link and its target (default "_blank"),
	 * plus the validate_ and validatemsg_ strings that showEditor and validation use.
	 */
	public void parseBaseAttribute() {
		super.parseBaseAttribute();

		String text = set.getAttribute_Str(620, "");
		setOnTextChangeLink(text);
		text = set.getAttribute_Str(621, "_blank");
		setTextChangeTarget(text);
		validate_ = set.getAttribute_Str(667, "");
		validatemsg_ = set.getAttribute_Str(668, "");

	}

	public void setOnTextChangeLink(String link) {
		if (link == null) {
			link = "";
		}
		AttributeSet attr = getAttributes();
		attr.setAttribute(620, link);
		this.onTextChanged_ = getUrlPath(link);
	}

	public void setTextChangeTarget(String target) {
		if (target == null) {
			target = "";
		}
		this.textChangeTarget_ = Utils.getTargetTypebyString(target);
		target = Utils.getTargetType(this.textChangeTarget_);
		AttributeSet attr = getAttributes();
		attr.setAttribute(621, target);
	}

	/**
	 * Passing true also sets the page's hassafeTxet_ flag; passing false clears only this view's
	 * flag.
	 */
	public void setSafeText(boolean issafeText) {
		if (issafeText) {
			getPage().hassafeTxet_ = true;
		}
		this.issafeTxet_ = issafeText;
	}

	public String getCtrlName() {
		return type.equals("password") || issafeTxet_ ? "password" : "text";
	}

	/**
	 * Clearing penDown_ makes the pen-up that follows a hold do nothing in handlePenUpEvent.
	 */
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent e) {
		penDown_ = false;
		return super.handleHoldDownEvent(e);
	}

	/**
	 * Goes through setValue, so the cached value is truncated to maxLength and written to
	 * attribute 201 like any other value.
	 */
	public void setCacheValue(String value) {
		setValue(value);
	}

	public String getCacheValue() {
		return getValue();
	}

}
