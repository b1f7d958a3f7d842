/*
 * Renders and edits a multi-line text field inside a page's view tree. The constructor loads skin
 * defaults and then reads element attributes; setSize sizes the view from font size and row count,
 * and the first paint lays out an off-screen bitmap, after which every paint redraws background
 * and text into that bitmap and copies it to the target. A completed tap calls showEditor, which
 * shows a system text editor over the text rectangle; edits come back through handleEvent, which
 * stores the value and may open the onchange link. Most setters write their field into the
 * element's attribute set as well, and isVisable marks when the system editor covers the view so
 * painted text is skipped.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EditorFinishEvent;
import com.welmerex.gaea.client.core.event.EditorTextChangeEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

public class TextAreaView extends View implements ProcessModeHandler {
	private String id_;
	private int bgColor_;
	private int defaultBgColor;
	private int cols_;
	private int rows_;
	public boolean focus;
	private int defaultBorderColor;
	private int defaultBorderSelColor;
	private int borderColor;
	private int borderSelColor;
	private int disBorderColor;
	private int disBgColor;
	private int disFontColor;
	public String onchange_;
	private String type_;

	/**
	 * Off-screen bitmap created once on the first paint at the allocation's size; Memcanvas and
	 * Memgraphic draw into it, and dispose recycles it.
	 */
	private Bitmap MemDc_;
	private Canvas Memcanvas;
	private Graphic Memgraphic;

	// editor param
	private int sipup;
	/**
	 * Return-key settings read from attributes: handleReturnKey opens returnkeyhref with the url
	 * type and target, and showEditor passes returnkeytype to the editor.
	 */
	private String returnkeytype;
	private short returnkeytarget;
	private String returnkeyhref;
	public String returnkeyurltype;
	private boolean isHideborder;
	public String target_;
	/**
	 * Allocation copied into local coordinates (x and y zeroed) on the first paint; it sizes the
	 * bitmap and bounds the background.
	 */
	private Rect_ rc;

	/**
	 * Set when the system editor is shown for this view; while it and isFocus_ are both set,
	 * onPaintText draws no text so only the editor's text appears. processModeEvent clears it.
	 */
	private boolean isVisable;
	private int defaultTextAlign;

	/**
	 * Amount last added to the body view's scroll position by scrollBodyView; reset to 0 after the
	 * editor opens in handlePenUpEvent.
	 */
	private int move;
	/**
	 * moveDis is the step of one read-only drag, ymoveDis the total offset scrolled so far; both
	 * are reset whenever disabled or read-only state is set.
	 */
	private int moveDis;
	private int ymoveDis;
	private int capHeight_;
	/**
	 * Visible rectangle of the nearest enclosing scroll container, filled by getParentRect;
	 * handlePenUpEvent compares its top with inputtextRc to decide whether to scroll the body.
	 */
	private Rect_ clipRect_;
	/**
	 * Text area inside padding and border in bitmap coordinates; read-only dragging moves its top
	 * while keeping its bottom fixed.
	 */
	private Rect_ textRc;
	/**
	 * Reference point for vertical drag distances, set on pen-down and moved only when a drag step
	 * is taken.
	 */
	public Point lastPenMove_;
	/**
	 * Text rectangle in page coordinates, rebuilt on every paint so showEditor places the system
	 * editor where the field currently is.
	 */
	private Rect_ inputtextRc;
	private int defaultFontSize;

	public TextAreaView(Element pElem) {
		super(pElem);
		this.style_ |= 1;
		this.target_ = "_blank";
		this.size = new Size(-1, -1);
		this.rc = new Rect_();
		isVisable = false;
		isHideborder = false;
		this.viewPadding = new EventObj.ViewPadding();
		defaultBorderRadius = Utils.changeDipToPx(4);
		defaultBorderSize = Utils.changeDipToPx(1);
		this.promptStr_ = "";
		move = 0;
		moveDis = 0;
		ymoveDis = 0;
		capHeight_ = 0;
		clipRect_ = new Rect_();
		textRc = new Rect_();
		lastPenMove_ = new Point();
		inputtextRc = new Rect_();

		// loadSkinStyle writes into viewPadding, so it must run after viewPadding is created
		// above; attributes are read afterwards and take effect over skin values.
		loadSkinStyle();
		setPropertiesFromAttributes();
	}

	public void setPropertiesFromAttributes() {
		AttributeSet attrSet = this.getAttributes();
		this.returnkeyhref = attrSet.getAttribute_Str(783,
				"");
		// The href is resolved once here; handleReturnKey passes it through getUrlPath again
		// before opening it.
		this.returnkeyhref = this.getUrlPath(this.returnkeyhref);
		this.returnkeytype = attrSet.getAttribute_Str(
				782, "");
		String targetStr = attrSet.getAttribute_Str(784, "");
		this.returnkeytarget = Utils.getTargetTypebyString(targetStr);
		this.returnkeyurltype = attrSet.getAttribute_Str(
				785, "");
		// Only the text "true" in any case turns focus on; a focused textarea registers itself as
		// the page's focusView.
		String focusStr = attrSet.getAttribute_Str(771, "false");
		this.focus = focusStr.equalsIgnoreCase("true");
		if (this.focus) {
			HtmlPage v = this.getPage();
			v.focusView = this;
		}
		this.isHideborder = attrSet.getAttribute_Bool(194,
				false);
		this.name_ = attrSet.getAttribute_Str(200, "");
		this.value_ = attrSet.getAttribute_Str(201, "");
		// The entity is turned into a newline before trimming, so "a&#10;b " becomes "a\nb"; the
		// result is also kept as defaultvalue_ for later resets.
		this.value_ = this.value_.replaceAll("&#10;", "\n").trim();
		this.defaultvalue_ = this.value_;
		this.cols_ = attrSet.getAttribute_Int(213, 20);
		this.rows_ = attrSet.getAttribute_Int(214, 5);
		// Height in setSize grows with rows, so zero or negative rows fall back to 5; cols has no
		// such check.
		if(rows_<=0){
			rows_ =5;
		}
		this.id_ = attrSet.getAttribute_Str(228, "");
		this.isReadOnly_ = attrSet.getAttribute_Bool(215,
				false);
		this.isDisabled_ = attrSet.getAttribute_Bool(222,
				false);
		this.onchange_ = attrSet.getAttribute_Str(220, "");
		this.type_ = "textarea";
		this.ispersistnormal = attrSet.getAttribute_Bool(767, false);
		this.promptStr_= attrSet.getAttribute_Str(198, "");
		int promptcolor = attrSet.getAttribute_Color(197, Color.TRANSPARENT, true);
		// The attribute prompt colour is used only if promptcolor_ is still 0; initialViewCSS
		// later reapplies it whenever it is not transparent.
		if(promptcolor_ == 0){
			promptcolor_ = promptcolor;
		}
		this.target_= attrSet.getAttribute_Str(234, "_blank");
		this.validate_ = attrSet.getAttribute_Str(667, "");
		this.validatemsg_ = attrSet.getAttribute_Str(668, "");
	}

	public void select() {
	}

	/**
	 * Axis 0 gives the width and axis 1 the height computed by setSize; any other axis gives 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context c) {
		int result = 0;
		switch (axis) {
		case 0:
			result = this.viewWidth_;
			break;
		case 1:
			result = this.viewHeight_;
			break;
		}
		return result;
	}

	/**
	 * Ignores the offered sizes: width is the screen width, and height is font size plus 6 per row
	 * plus vertical padding. For example, font 16, 5 rows and 8 padding top and bottom give
	 * 22*5+16 = 126.
	 */
	@Override
	public void setSize(int width, int height, int maxWidth, int maxHeight,
			Context c) {
		
		// The CSS font size overrides the skin default and is stored back into defaultFontSize, so
		// later calls start from the CSS value.
		defaultFontSize = cssTable_.getFontSize(defaultFontSize, isNewApp());
		this.inputtextFont_ = new Font(cssTable_
				.getFontStyle() | cssTable_.getFontWeight(8),
				defaultFontSize);
		this.viewWidth_ = Utils.getScreenWidth();
		this.viewHeight_ = (inputtextFont_.size_ + 6) * rows_ + viewPadding.topPadding + viewPadding.bottomPadding;
	}

	/**
	 * Skin defaults are reloaded before CSS is applied, so CSS colours, radius and border win over
	 * skin values.
	 */
	@Override
	public void clearStatus() {
		super.clearStatus();
		loadSkinStyle();
		initialViewCSS();
	}

	/**
	 * Resource defaults are set first; then, when a skin entry exists for this tag, app id and
	 * class attribute, its CSS overrides padding, colours, radius, alignment, font size and border
	 * size, each falling back to the value already set.
	 */
	private void loadSkinStyle() {
		defaultBorderColor = ResMng.DEFAULT_BORDER_COLOR;
		defaultBorderSelColor = ResMng.DEFAULT_BORDER_COLOR;
		this.defaultInputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		defaultBgColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		disBorderColor = ResMng.FONT_DISABLED_COLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		disFontColor = ResMng.FONT_DISABLED_COLOR;
		defaultFontSize = Utils.getFontSizeByEm(1.0, isNewApp());
		this.defaultPromptcolor_ = ResMng.PROMPT_COLOR;
		
		HtmlPage page = getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String className = this.getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo sinfo = SkinManager.getInstance().getControlSkinInfo(tagid, page.appid_, className);
		if (sinfo != null) {
			viewPadding.topPadding = sinfo.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = sinfo.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = sinfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = sinfo.cssTable.getPaddingLeft(viewPadding.leftPadding);

			this.defaultInputtextColor_ = sinfo.cssTable.getColor(defaultInputtextColor_, false);
			this.defaultBorderRadius = sinfo.cssTable.getBorderRadius(Utils
					.changeDipToPx(4));
			this.defaultBorderColor = sinfo.cssTable.getBorderColor(defaultBorderColor, false);
			this.defaultBorderSelColor = sinfo.cssTable.getBorderSelectedColor(defaultBorderSelColor, false);
			this.defaultBgColor = sinfo.cssTable.getBackgroundColor(defaultBgColor, true);
			this.defaultTextAlign = sinfo.cssTable.getTextAlign(defaultTextAlign);
			this.defaultPromptcolor_ = sinfo.cssTable.getPromptColor(defaultPromptcolor_, false);
			this.defaultFontSize = sinfo.cssTable.getFontSize(defaultFontSize, isNewApp());
			this.defaultBorderSize = sinfo.cssTable.getBorderSize(defaultBorderSize);
		}
	}
	
	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);

		AttributeSet attrSet = this.getAttributes();
		this.getPadding();

		String sipupstyle = attrSet.getAttribute_Str(727, "");
		// A percentage needs the body height, which is not known yet, so -9999 marks it for
		// showEditor to resolve; other lengths are parsed now.
		if (sipupstyle.contains("%")){
			this.sipup = -9999;
		} else {
			this.sipup = CSSTable.parseLength(sipupstyle, 0, 0, false);	
		}
		
		String onchange = attrSet.getAttribute_Str(620, "");
		this.setOnTextChangeLink(onchange);
		String target = attrSet.getAttribute_Str(621, "_blank");
		this.setTextChangeTarget(target);
		this.onFocusValue=attrSet.getAttribute_Str(230, "").trim();
		this.onBlurValue=attrSet.getAttribute_Str(864, "").trim();
	}

	/**
	 * null becomes empty; the raw url stays in the attribute while the resolved path goes to
	 * onTextChanged_.
	 */
	public void setOnTextChangeLink(String url) {
		if (url == null) {
			url = "";
		}
		AttributeSet attr = this.getAttributes();
		attr.setAttribute(620, url);
		this.onTextChanged_ = getUrlPath(url);
	}

	/**
	 * The target is parsed to a type code and turned back into a string, so the attribute stores
	 * the normalized form rather than the text passed in.
	 */
	public void setTextChangeTarget(String target) {
		if (target == null) {
			target = "";
		}
		this.textChangeTarget_ = Utils.getTargetTypebyString(target);
		target = Utils.getTargetType(this.textChangeTarget_);
		AttributeSet attr = this.getAttributes();
		attr.setAttribute(621, target);
	}

	/**
	 * Restores the value and its attribute only; it neither repaints nor updates an open editor.
	 */
	@Override
	public void setDefaultValue() {
		value_ = defaultvalue_;
		AttributeSet pAttr = getAttributes();
		pAttr.setAttribute(201, value_);
	}
	
	public int getCols() {
		return this.cols_;
	}
	
	/**
	 * setSize does not use cols, so changing it causes no relayout.
	 */
	public void setCols( int cols) {
		this.cols_ = cols;
		AttributeSet attr = this.getAttributes();
		attr.setAttribute(213, "" + cols);
	}
	
	public String getDefaultValue() {
		return defaultvalue_;
	}
	
	public void setDefaultValue(String defaultValue) {
		defaultvalue_ = defaultValue;
		setDefaultValue();
	}
	
	@Override
	public boolean getDisabled() {
		return isDisabled_;
	}
	
	/**
	 * Either way the drag offsets reset; the attribute is written as "true" or removed, and
	 * getParagraphPostParams reads that attribute rather than the field.
	 */
	@Override
	public void setDisabled(boolean disabled) {
		isDisabled_ = disabled;
		if (isDisabled_) {
			this.moveDis = 0;
			this.ymoveDis = 0;
			AttributeSet pAttr = this.getAttributes();
			pAttr.setAttribute(222,
					String.valueOf(isDisabled_));
		} else {
			this.moveDis = 0;
			this.ymoveDis = 0;
			AttributeSet pAttr = this.getAttributes();
			pAttr.removeAttribute(222);
		}
		
		this.invalidate();
	}

	@Override
	public String getID() {
		return id_;
	}
	
	public void setID(String id) {
		id_ = id;
		AttributeSet pAttr = this.getAttributes();
		pAttr.setAttribute(228, id_);
	}
	
	@Override
	public String getName() {
		return name_;
	}

	@Override
	public void setName(String name) {
		name_ = name;
		AttributeSet pAttr = this.getAttributes();
		pAttr.setAttribute(200, name_);
	}
	
	@Override
	public boolean getReadOnly() {
		return isReadOnly_;
	}
	
	/**
	 * Same as setDisabled, except it repaints only while the view is visible.
	 */
	public void setReadOnly(boolean readonly) {
		isReadOnly_ = readonly;
		if (isReadOnly_) {
			this.moveDis = 0;
			this.ymoveDis = 0;
			AttributeSet pAttr = this.getAttributes();
			pAttr.setAttribute(215,
					String.valueOf(isReadOnly_));
		} else {
			this.moveDis = 0;
			this.ymoveDis = 0;
			AttributeSet pAttr = this.getAttributes();
			pAttr.removeAttribute(215);
		}
		
		if (isVisible_) {
			this.invalidate();
		}
	}
	
	public int getRows() {
		return this.rows_;
	}
	
	public void setRows(int rows) {
		// Clearing the initial flag makes the next paint rebuild the bitmap and text rectangles at
		// the new size, before a relayout of width and height is requested.
		this.setInitial(false);
		this.rows_ = rows;
		AttributeSet pAttr = this.getAttributes();
		pAttr.setAttribute(214, "" + rows);
		//修改大小
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		this.preferenceChanged(prefEvent);
	}

	public String getType() {
		return type_;
	}
	
	public String getValue() {
		return value_;
	}
	
	public void setValue(String values) {
		// null is ignored; text gets the same entity replacement and trimming as attribute values.
		if (values != null) {
			value_ = values.replaceAll("&#10;", "\n").trim();
			Graphic pGraphics = GaeaMain.getGraphic();
			// capHeight_ is remeasured only after the first paint, because textRc has its real
			// width only then; empty text gives 0.
			if (isInitial_ && pGraphics != null && textRc != null) {
				capHeight_ = value_.length() > 0 ? pGraphics.measureTextHeight(inputtextFont_,
						value_, textRc.width_, -1, null) : 0;
			}
			AttributeSet pAttr = this.getAttributes();
			pAttr.setAttribute(201, value_);
			// Pushes the new text into the system editor if it is open, so the editor and the view
			// show the same value.
			setSysEditText(value_);
			this.invalidate();
		}
	}

	public void setSysEditText(String value) {
		// Acts only while focused and the editor is shown; the event is marked multi-line.
		if (isFocus_ && isVisable) {
			ShowSysViewEvent inputevent 
						= new ShowSysViewEvent();
			inputevent.paramValue_ = value;
			inputevent.singleLine_ = false;
			GaeaMain.getInstance().showSysViewText(inputevent, this.getPage());
		}
	}
	
	public String getPrompt() {
		return promptStr_;
	}
	
	public void setPrompt(String value) {
		if (value == null) {
			value = "";
		}
		promptStr_ = value;
		AttributeSet pAttr = this.getAttributes();
		pAttr.setAttribute(198, value);
		this.invalidate();
	}
	
	@Override
	public boolean setFocus(boolean isfocus) {
		super.setFocus(isfocus);
		if (!isfocus) {
			GaeaMain.getInstance().hideSysView(this.getPage());
		}
		return false;
	}

	/**
	 * The first call builds the layout; later calls only repaint into the bitmap and copy it. For
	 * example, alloc 300x126 with padding 8 on each side and border 1 gives textRc at (9,9) sized
	 * 282x108.
	 */
	@Override
	public void paint(Graphic g, Rect_ alloc, Context c, EventObj.DrawViewEvent drawEvent) {
		if (!isInitial_) {
			viewRc.copy(alloc);
			rc = new Rect_(alloc);
			rc.x_ = 0;
			rc.y_ = 0;
			textRc.copy(rc);
			// Must run before the insets below because it sets borderSize and the padding they
			// subtract.
			initialViewCSS();
			textRc.x_ += viewPadding.leftPadding + borderSize;
			textRc.y_ += viewPadding.topPadding + borderSize;
			textRc.width_ -= viewPadding.leftPadding + viewPadding.rightPadding + borderSize * 2;
			textRc.height_ -= viewPadding.topPadding + viewPadding.bottomPadding + borderSize * 2;
			getParentRect();
			inputtextColor_ = cssTable_.getColor(defaultInputtextColor_, false);
			MemDc_ = Bitmap.createBitmap(rc.width_, rc.height_,
					Bitmap.Config.ARGB_4444);
			Memcanvas = new Canvas(MemDc_);
			Memgraphic = new Graphic(c, rc.width_, rc.height_, Memcanvas);
			Graphic pGraphics = GaeaMain.getGraphic();
			// capHeight_ is the full wrapped text height. handlePenMoveEvent uses it to decide
			// whether read-only text can scroll. It is measured here and again when setValue
			// changes the text.
			if (pGraphics != null && value_ != null && value_.length() > 0) {
				capHeight_ = pGraphics.measureTextHeight(inputtextFont_, this.value_,
						textRc.width_, -1, null);
			}
			isInitial_ = true;
		}
		onPaintBackGround(rc, drawEvent.isPageSwitch);
		onPaintText();
		// Recomputed from alloc on every paint so it follows page scrolling; unlike textRc it is
		// not inset by the border.
		inputtextRc.x_ = alloc.x_ + viewPadding.leftPadding;
		inputtextRc.y_ = alloc.y_ + viewPadding.topPadding;
		inputtextRc.width_ = textRc.width_;
		inputtextRc.height_ = textRc.height_;
		g.drawImage(MemDc_, alloc);
	}

	/**
	 * Each style value comes from CSS with the skin or resource default as fallback; a
	 * non-transparent prompt colour attribute wins over the CSS.
	 */
	private void initialViewCSS() {
		this.getPadding();
		inputtextColor_ = cssTable_.getColor(this.defaultInputtextColor_, false);
		this.borderRadius = cssTable_.getBorderRadius(this.defaultBorderRadius);
		borderSelColor = cssTable_.getBorderSelectedColor(defaultBorderSelColor, false);
		bgColor_ = cssTable_.getBackgroundColor(defaultBgColor, true);
		borderColor = cssTable_.getBorderColor(defaultBorderColor, false);
		promptcolor_ = cssTable_.getPromptColor(defaultPromptcolor_, false);
		this.borderSize = cssTable_.getBorderSize(this.defaultBorderSize);
		//重新设置promptcolor
		int promptcolor = this.getAttributes().getAttribute_Color(197, Color.TRANSPARENT, true);
		if(promptcolor!=Color.TRANSPARENT){
			promptcolor_ = promptcolor;
		}
	}

	/**
	 * Clears the whole bitmap and fills a rounded rect; zeroing the origin modifies the rect
	 * passed in, which is rc.
	 */
	private void onPaintBackGround(Rect_ viewRect, boolean isPageSwitch) {
		Memcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		viewRect.x_ = 0;
		viewRect.y_ = 0;
		int bgColor = bgColor_;
		// During a page switch with no skin background colour, the parent's background is used
		// instead.
		if (isPageSwitch && defaultBgColor == 0) {
			bgColor = this.getParent().bgColor_;
		}

		// Disabled or read-only fields use the disabled colours unless ispersistnormal is set; a
		// focused field uses the selected border colour.
		if (!ispersistnormal && (isDisabled_ || isReadOnly_)) {
			Memgraphic.drawFillRoundRect(viewRect, disBgColor, disBorderColor, borderRadius, borderSize, isHideborder, -1d);
		} else if (isFocus_) {
			Memgraphic.drawFillRoundRect(viewRect, bgColor, borderSelColor, borderRadius, borderSize, isHideborder, -1d);
		} else {
			Memgraphic.drawFillRoundRect(viewRect, bgColor, borderColor, borderRadius, borderSize, isHideborder, -1d);
		}
	}

	private void onPaintText() {
		Rect_ oldClip = Memgraphic.getClipBounds();
		//设置剪裁区
		Rect_ clip = new Rect_(rc.x_, rc.y_ + viewPadding.topPadding - Utils.changeDipToPx(3), rc.width_, rc.height_);
		Rect_ visibleRc = Rect_.Intersect(oldClip, clip);
		if(visibleRc.width_ > 0 && visibleRc.height_ > 0){
			Memgraphic.setReplaceClip(visibleRc, this.getPage());
		}
		int textcolor = inputtextColor_;

		if (!ispersistnormal && (isDisabled_ || isReadOnly_)) {
			textcolor = disFontColor;
		} else if (this.value_ != null && this.value_.length() <= 0 && this.promptStr_.length() > 0) {
			textcolor = promptcolor_;
		}
		// While the system editor covers the field, no text is drawn, so the view's text does not
		// show beneath the editor's.
		if (this.isFocus_ && isVisable) {
			Memgraphic.restoreClip(oldClip, this.getPage());
			return;
		}
		
		if (this.value_ != null && this.value_.length() <= 0 && this.promptStr_.length() > 0) {
			Memgraphic.drawMultiString(this.promptStr_, textcolor, textRc, 0, 0, inputtextFont_, -1, null);
		} else {
			Memgraphic.drawMultiString(this.value_, textcolor, textRc, 0, 0, inputtextFont_, -1, null);
			// Drawing the value resets the drag step, so the next pen-move starts its step from
			// zero.
			this.moveDis = 0;
		}

		Memgraphic.restoreClip(oldClip, this.getPage());
	}

	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
		// Clearing penDown_ stops a long press, once released, from opening the editor in
		// handlePenUpEvent.
		penDown_ = false;
		return super.handleHoldDownEvent(event);
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;
		// Disabled fields consume the press without focusing; read-only fields focus and repaint
		// but leave penDown_ unset so pen-up opens no editor.
		if (isDisabled_) {
			return true;
		}
		
		if (isReadOnly_) {
			this.setFocus(true);
			invalidate();
		} else {
			playSoundEffect();
			penDown_ = true;
			this.setFocus(true);
		}
		
		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// Only a press armed by handlePenDownEvent that ends inside the control can open the
		// editor.
		if (!penDown_) {
			return false;
		}

		if (isOutOfControl(event.x_, event.y_)) {
			return false;
		}
		
		// If the container's visible top lies below the field's top, the body is scrolled by the
		// difference first.
		if(clipRect_.y_ > inputtextRc.y_){
			scrollBodyView();
		}
		penDown_ = false;
		// When bodyPenMove returns true, the release ends here without opening the editor.
		if (bodyPenMove()) {
			return true;
		}

		showEditor();
		isVisable = true;
		move = 0;
		this.invalidate();
		return true;
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {

		// Only read-only or disabled fields scroll their own text; editable fields return false
		// and nothing moves.
		if (isReadOnly_ || isDisabled_) {
			int ymove = lastPenMove_.y_ - event.y_;
			// No scrolling when the wrapped text fits within the view height.
			if (capHeight_ <= viewHeight_) {
				return false;
			}
			// Moves of getScreenHeightNum(5) or less are ignored and the reference point stays
			// put, so small moves add up until one passes the limit.
			if (Math.abs(ymove) > Utils.getScreenHeightNum(5)) {
				if (ymove > 0) {
					moveDis += ymove;	
					// Starting from moveDis 0, a drag from y 400 to y 370 gives ymove 30: textRc's
					// top rises 30, its height grows 30 and ymoveDis becomes 30. The step is
					// zeroed once ymoveDis is past capHeight_ minus viewHeight_ plus vertical
					// padding, or at or below 0 for downward moves.
					if (this.ymoveDis > capHeight_ - this.viewHeight_ + viewPadding.bottomPadding + viewPadding.topPadding) {
						moveDis = 0;
					}
				} else if (ymove < 0) {
					moveDis += ymove;
					if(this.ymoveDis <= 0){
						moveDis = 0;
					}
				}

				lastPenMove_.x_ = event.x_;
				lastPenMove_.y_ = event.y_;
				this.ymoveDis += moveDis;
				textRc.y_ -= moveDis;
				textRc.height_ += moveDis;
				invalidate();
			}
			return true;
		}

		return false;
	}

	private void showEditor() {
		onFocus();
		GaeaMain.getInstance().hidTopView(this.getPage());
		// A percentage sipup is resolved against the body's visible height on first use and
		// cached, so later calls skip this.
		if(sipup == -9999){
			AttributeSet pAttr = this.getAttributes();
			String sipupstyle = pAttr.getAttribute_Str(727, "");
			Size VisibleSize = new Size();
			Size LayoutSize = new Size();
			this.getBodySize(VisibleSize, LayoutSize);
			sipup = CSSTable.parseLength(sipupstyle, VisibleSize.height_, 0, true);
		}
		
		inputSipup = sipup;
		// The editor rect spans the field minus both borders, is raised by getScreenWidthNum(2),
		// and its height adds the vertical padding back.
		int width = inputtextRc.width_ - borderSize*2;
		int hight = inputtextRc.height_ + viewPadding.topPadding + viewPadding.bottomPadding - borderSize*2;
		int x = inputtextRc.x_ + borderSize;
		int y = inputtextRc.y_ - Utils.getScreenWidthNum(2);

		// With less than 6dp of padding, the editor is pulled 6dp inward from that edge so it
		// stays clear of the border.
		if(viewPadding.topPadding < Utils.changeDipToPx(6)){
			y += Utils.changeDipToPx(6);
			hight -= Utils.changeDipToPx(6);
		}

		if(viewPadding.bottomPadding < Utils.changeDipToPx(6)){
			hight -= Utils.changeDipToPx(6);
		}
		
		Rect_ rect = new Rect_(x, y, width, hight);
		
		ShowSysViewEvent inputevent 
		= new ShowSysViewEvent();
		inputevent.returnkeytype = returnkeytype;
		inputevent.paramValue_ = value_;
		inputevent.rect_.copy(rect);
		inputevent.singleLine_ = false;
		inputevent.isPwd_ = false;
		inputevent.rows_ = rows_;
		// Only these four validate names change the input type; any other value, including empty,
		// uses the plain type.
		if(validate_.equalsIgnoreCase("email") ||
				validate_.equalsIgnoreCase("english")){
			inputevent.inputType_ = 4096;
		}
		else if(validate_.equalsIgnoreCase("num") ||
				validate_.equalsIgnoreCase("tel")){
			inputevent.inputType_ = 3;
		}else{
			inputevent.inputType_ = 1;
		}
		inputevent.font_ = inputtextFont_;
		inputevent.textColor_ = inputtextColor_;
		
		GaeaMain.getInstance().showSysView(this, inputevent, this.getPage());
		isVisable = true;
		this.invalidate();
	}

	@Override
	public void setFocus() {
		// Does nothing if the soft keyboard is already up for this focused field; otherwise the
		// previous focus view loses focus first.
		if(this.getPage().softInputShow && isFocus_){
			return;
		}
		
		if(this.getPage().pFocusView_ != null){
			this.getPage().pFocusView_.setFocus(false);
		}

		// Returns early before setSize has created the font, or when the CSS display or visibility
		// getters return these codes.
		if (inputtextFont_ == null || cssTable_.getDisplay(0) == 1
				|| cssTable_.getVisibility(1) == 2) {
			return;
		}

		super.setFocus();
		showView();
		this.setFocus(true);
		showEditor();
	}
	
	/**
	 * Any mode callback marks the editor closed and focus lost, so the next paint draws text
	 * again; the parameters are ignored.
	 */
	@Override
	public void processModeEvent(String paramString, Object paramInt1,
			int paramInt2) {
		isVisable=false;
		this.isFocus_ = false;
	}

	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		boolean returnVal = true;
		AttributeSet attr = this.getAttributes();
		// A disabled field, as recorded in its attribute, posts nothing and does not block
		// submission.
		boolean disabled = attr.getAttribute_Bool(222, false);
		if (disabled) {
			return true;
		}
		// When isValidate() returns true, the message is shown and submission is blocked; editable
		// fields are scrolled into view if hidden and reopened in the editor.
		if(isValidate()){
			showValidateMsg();
			if (!this.isDisabled_ && !this.isReadOnly_) {
				if (!this.isVisible_) {
					HtmlPage hp = this.getPage();
					ScrollPageEvent reEv = new ScrollPageEvent();
					reEv.type_ = 0;
					reEv.view = this;
					reEv.pPage_ = hp;
					EventManager.getInstance().postEvent(0, reEv, GaeaMain.getContext());
				}
				this.setFocus(true);
				showEditor();
				isVisable = true;
			}
			returnVal = false;
		}else{
			String name = attr.getAttribute_Str(200, "");
			// The posted value comes from the attribute, which setValue and editor completion keep
			// in step; live typing via event 59 updates only value_.
			String value = attr.getAttribute_Str(201, "");
			if (name.length() > 0) {
				postParams.put(name, value);
			}
		}
		return returnVal;
	}

	@Override
	public int getViewType() {
		return 57;
	}
	
	/**
	 * Walks up to the nearest ancestor with tag type 3, 14 or 15; only type 3, a BodyView, is
	 * scrolled, by clip top minus field top. For example, clip top 200 and field top 150 scroll by
	 * 50.
	 */
	private void scrollBodyView() {
		View pView = this.getParent();
		while(pView != null) {
			int ID = pView.getTagType();
			if(ID == 3 || ID == 14 || ID == 15) {
				if(ID == 3){
					BodyView blockView = (BodyView) pView;
					move = clipRect_.y_- inputtextRc.y_;
					blockView.scrollPos_ += move;
					invalidate();
				}
				break;
			}
			pView = pView.getParent();
		}
	}
	
	/**
	 * Uses the same ancestor search: a BodyView gives its scroll rect, the others their
	 * blockRect_. With no matching ancestor clipRect_ keeps its prior value.
	 */
	private void getParentRect(){
		View pView = this.getParent();
		while(pView != null) {
			int ID = pView.getTagType();
			if(ID == 3 || ID == 14 || ID == 15) {
				if(ID == 3){
					BodyView blockView = (BodyView) pView;
					clipRect_.copy(blockView.getScrollRect());
				}else{
					BlockView blockView = (BlockView) pView;
					clipRect_.copy(blockView.blockRect_);
				}
				break;
			}
			pView = pView.getParent();
		}
	}

	/**
	 * Nothing happens without an href; urlType_ and its attribute are switched to the return-key
	 * url type while the link is built and opened, then both are restored.
	 */
	public void handleReturnKey() {
		if (returnkeyhref.length() > 0) {
			HtmlPage page = this.getPage();
			String temp = urlType_;
			urlType_ = returnkeyurltype;
			this.getAttributes().setAttribute(287, urlType_);
			String sUrl = this.getUrlPath(returnkeyhref);
			AttributeLink link = getOnClickLink(sUrl, "", returnkeyurltype, returnkeytarget);
			link.directcharset_ = charset_;
			page.handleLinkOpen(link, this, false, GaeaMain.getContext());
			urlType_ = temp;
			this.getAttributes().setAttribute(287, urlType_);
		}					
	}
	
	@Override
	public boolean handleEvent(EventObj msg) {
		int eventType = msg.getEventType();
		switch (eventType) {
		// Editor completion: the trimmed value is stored and compared with the previous attribute
		// ignoring case, so a change in case alone fires no onchange.
		case 11 : {
			EditorFinishEvent ev = (EditorFinishEvent) msg;
			value_ = ev.pValue_;
			AttributeSet set = this.getAttributes();
			final String currentValue = set.getAttribute_Str(201, "").trim();
			value_ = value_.trim();
			set.setAttribute(201, value_);
			if (!currentValue.equalsIgnoreCase(value_)) {
				if(onchange_.length() > 0){
					isFocus_ = false;
					final HtmlPage page = this.getPage();
					final TextAreaView view = this;
					final AttributeSet set1 = this.getAttributes();
					final String changeUrl = getUrlPath(onchange_);
					
					// popContextmenu may consume the change; otherwise opening the link is posted
					// to the handler and runs later, reading the target attribute at that time.
					boolean isPop = popContextmenu(changeUrl);
					if(isPop){
						return true;
					}
					
					Utils.getOpenPageHander().post(new Runnable() {
						@Override
						public void run() {
							String target = set1.getAttribute_Str(234, "");
							short targeType =  Utils.getTargetTypebyString(target);
							AttributeLink link = getOnClickLink(changeUrl, "", "", targeType);
							link.directcharset_ = charset_;
							page.handleLinkOpen(link, view, false, GaeaMain.getContext());
						}
					});
				}
			}
			invalidate();
			break;
		}
		case 59 : {
			// Live edits update only value_, not the attribute, until completion arrives as event
			// 11.
			EditorTextChangeEvent ov = (EditorTextChangeEvent) msg;
			value_ = ov.text;
			break;
		}
		default:
			break;
		}
		return false;
	}
	
	@Override
	public void dispose() {
		// The bitmap is recycled before its references are dropped; the rectangles and pen point
		// are also nulled, so paint and pen handlers need a fresh view afterwards.
		if (MemDc_ != null) {
			MemDc_.recycle();
			MemDc_ = null;
			Memcanvas = null;
			Memgraphic = null;
		}

		Memcanvas = null;
		Memgraphic = null;
		inputtextRc = null;
		lastPenMove_ = null;
		textRc = null;
		clipRect_ = null;
		rc = null;
	}

	@Override
	public String getCtrlName() {
		return "textarea";
	}

	/**
	 * Goes through setValue so cached text gets the same normalization, attribute write and editor
	 * update.
	 */
	@Override
	public void setCacheValue(String text) {
		this.setValue(text);
	}

	@Override
	public String getCacheValue() {
		return this.getValue();
	}

}
