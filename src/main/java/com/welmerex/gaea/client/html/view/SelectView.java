/*
 * Implements a single-choice dropdown form control that shows the chosen option's text beside a
 * button icon and, on tap, opens a popup page listing all options. The constructor reads element
 * attributes and skin styles. setParent builds optionsList from the child elements and fixes the
 * initial selectedIndex. setSize creates the font, and the first paint resolves page CSS and
 * images. showMenu posts the popup as generated XHTML, and handleEvent applies the chosen index
 * from the finish event. optionsList, selectedIndex and the value attribute (201) form the shared
 * state, and most mutators rewrite that attribute so form posting and scripts see the current
 * choice.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupFinishEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.export.mam.StringUtils;

import java.util.ArrayList;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class SelectView extends View {

	// >>>>>>>>>>>>>>>>>>>>>>>>>>>>属性start
	public String title; // 属性

	public String onChange; // 属性

	public String target;

	/**
	 * Copied into the popup event by showMenu; the skin and page CSS can set it, and clear()
	 * resets it to false.
	 */
	private boolean initialshowscroll;// 在网页加载完成前，popwindp初始化显示滚动条（true：执行初始化显示滚动条操作,false:不做）

	// >>>>>>>>>>>>>>>>>>>>>>>>>>>>属性end

	public ScriptableObject thisObj;

	public Function onChangeFunc;

	public Font font;

	private boolean isHideborder; // 属性

	/**
	 * Filled in setParent in child-element order and changed later by add, remove, setLength and
	 * clear; selectedIndex and the popup's item order both index into this list.
	 */
	public ArrayList<Option> optionsList = new ArrayList<Option>(0); // 属性

	private int backgroundColor;// 背景色

	private int buttonBackgroundColor; // 按钮背景色

	private int borderColor;// 边框色

	private int disBgColor;

	private int disFontColor;

	private int defaultFontSize;

	private ImageManager.ImageInfo defBackgroundImage; // 背景图片的缓存信息

	private ImageManager.ImageInfo buttonImage; // 按钮图片的缓存
	/**
	 * Starts at 6 on a pad device and 4 otherwise, then the attribute and the skin can override
	 * it; showMenu writes it into the popup markup and passes it to the popup sizing.
	 */
	private int showNumber; // 默认显示的选项个数

	private String backgroundImage; // 背景图片名称
	private String icon; // 按钮图片名称CSS
	private String overlay; // overlay 图标CSS
	private String overlayClick; // overlayClick 图标CSS

	private ImageManager.ImageInfo overlayClickImage; // overlayClick 图标

	private ImageManager.ImageInfo overlayImage; // overlay 图标
	/**
	 * Index into optionsList of the shown option; clear() sets it to -1, which is why paintSelect
	 * and getParagraphPostParams check its range.
	 */
	private int selectedIndex;
	/**
	 * Set by a pen-down and cleared by the next paint, so the pressed overlay image is drawn for
	 * exactly one frame.
	 */
	private boolean isPenDown;
	private boolean inNeedChange;
	private boolean isOptionMultiple;
	/**
	 * Defaults to 1 and can only change through page CSS in initialViewCSS; showMenu maps 2 to
	 * popup page type 30 and any other value to 3.
	 */
	private int winType;
	/**
	 * Parallel list of option texts, appended in setParent and setOption, but not updated by add
	 * or remove.
	 */
	private ArrayList<String> strOptions;

	/**
	 * Holds the button area rather than an image only; changeViewRect places it at the right edge
	 * when iconAlign is 100 and at the left otherwise.
	 */
	private Rect_ leftImgRect;
	private Rect_ rightTextRect;

	/**
	 * Width of the button area in pixels (40 dp) and also the minimum height that setSize allows.
	 */
	private int defIconWidth;

	private Size iconSize;

	/**
	 * The value 100 puts the button on the right and the text on the left; any other value mirrors
	 * that layout.
	 */
	private int iconAlign;
	/**
	 * Selection recorded at the end of setParent, restored by setDefaultValue.
	 */
	private int defaultselectedindex_;
	private int fillDrection;

	public SelectView(Element pElem) {
		super(pElem);

		size = new Size(-1, -1);
		selectedIndex = 0;
		isPenDown = false;
		inNeedChange = false;
		isOptionMultiple = false;
		winType = 1;
		strOptions = new ArrayList<String>();

		viewRc = new Rect_();

		leftImgRect = new Rect_();
		rightTextRect = new Rect_();
		isHideborder = false;
		initialshowscroll = false;
		title = "";
		// Each value set below is a default that setPropertiesFromAttributes and loadSkinStyle may
		// replace, so this ordering matters.
		style_ |= 1;
		this.viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);

		this.defIconWidth = Utils.changeDipToPx(40);

		iconSize = new Size(Utils.changeDipToPx(24),
				Utils.changeDipToPx(24));

		this.iconAlign = 100;
		this.fillDrection = Graphic.DIRECTION_LEFT;

		this.strOptions = new ArrayList<String>();

		// Device type is compared case-insensitively, so "Pad" or "PAD" also gives six visible
		// rows.
		showNumber = Global.getGlobal().getDeviceType()
				.equalsIgnoreCase("pad") ? 6 : 4;

		// Attributes are read before the skin, so values like showNumber and borderSize taken from
		// attributes become the fallbacks the skin getters receive.
		this.setPropertiesFromAttributes();

		loadSkinStyle();

	}

	/**
	 * 获取选项的下标
	 */
	public int getIndex(Option o) {
		return optionsList.indexOf(o);
	}

	/**
	 * 以选中项的值设置value，并记录各选项的文本
	 */
	public void setOption(String text) {
		AttributeSet set = this.getAttributes();
		// Expects selectedIndex to be within optionsList; the value is written as the bare option
		// value, without the text suffix that resetValue adds.
		Option seloption = optionsList.get(selectedIndex);

		set.setAttribute(201, seloption.optionValue);
		int len = optionsList.size();
		for (int i = 0; i < len; i++) {
			strOptions.add(optionsList.get(i).optionText);
		}
	}

	public void setPropertiesFromAttributes() {
		AttributeSet set = getAttributes();
		if (set != null) {
			value_ = set.getAttribute_Str(
					201, "");
			name_ = set.getAttribute_Str(
					200, "select");
			id_ = set.getAttribute_Str(
					228, "");
			onChange = set.getAttribute_Str(
					220, "");
			target = set.getAttribute_Str(
					234, "_blank");
			isDisabled_ = set.getAttribute_Bool(
					222, false);

			isReadOnly_ = set.getAttribute_Bool(
					215, false);

			isHideborder = set.getAttribute_Bool(
					194, false);
			// A hidden border forces borderSize to 0, though loadSkinStyle and initialViewCSS pass
			// that 0 as a fallback and may still replace it.
			if(isHideborder)
				this.borderSize = 0;
			String shownmuber=set.getAttribute_Str(
					766, "");
			// A missing or non-numeric attribute keeps the device default, e.g. "" leaves 4 on a
			// phone.
			showNumber=Utils.parseToInt( shownmuber, showNumber);
			ispersistnormal = set.getAttribute_Bool(
					767, false);
			isOptionMultiple = set.getAttribute_Bool(
					231, false);
			
			title = set.getAttribute_Str(
					382, "");
			
			// Without a title attribute the popup header shows the localized "please select"
			// string resource.
			if(title==null || title.length()<=0)
				title=Utils.getString(R.string.exmobi_pleaseselect);
		}

	}

	private void loadSkinStyle() {
		// ResMng defaults are set first, so when no skin matches the control still has complete
		// colors.
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		this.backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		this.buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		this.inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		this.disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		this.disFontColor = ResMng.FONT_DISABLED_COLOR;

		HtmlPage page = this.getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String className = getAttributes().getAttribute_Str(
				203, "");
		// Skin lookup keys on the tag id, the page's app id and the class attribute; a null result
		// leaves every default and skips image setup.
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
			this.borderColor = info.cssTable.getBorderColor(
					this.borderColor, false);
			this.inputtextColor_ = info.cssTable.getColor(
					this.inputtextColor_, false);
			this.backgroundColor = info.cssTable.getBackgroundColor(
					this.backgroundColor, false);
			this.buttonBackgroundColor = info.cssTable
					.getButtonBackgroundColor(this.buttonBackgroundColor, true);
			this.borderRadius = info.cssTable
					.getBorderRadius(Utils.changeDipToPx(10));
			this.defaultFontSize = info.cssTable.getFontSize(
					Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
			this.iconAlign = info.cssTable
					.getButtonLocation(this.iconAlign);

			backgroundImage = info.cssTable
					.getBackgroundImage("");
			this.borderSize = info.cssTable.getBorderSize(this.borderSize);

			// checkImage only fills the ImageInfo descriptors here; the drawables are fetched
			// later in initialViewCSS.
			defBackgroundImage = new ImageManager.ImageInfo();
			Utils.checkImage(backgroundImage, defBackgroundImage, this, null);

			icon = info.cssTable.getIcon();
			buttonImage = new ImageManager.ImageInfo();
			// The button falls back to the system select icon when the skin names none.
			Utils.checkImage(icon, buttonImage, this,
					ImageManager.ImageMan.SYSTEM_SELECT_ICON);

			overlay = info.cssTable.getOverlayImage();
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage, this, null);
			overlayClick = info.cssTable.getOverlayClickImage();
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage, this, null);
			
			
			this.initialshowscroll = info.cssTable
					.getInitialShowsSroll(false);
			
			this.showNumber = info.cssTable
					.getShowNumber(this.showNumber);

		}
	}

	/*
	 * 处理css样式
	 */
	private void initialViewCSS() {
		// Page CSS is applied over the skin values; each getter takes the current value as its
		// fallback, so an unset CSS property keeps the skin or default value.
		this.winType = cssTable_.getWindowType(this.winType);

		this.borderColor = cssTable_.getBorderColor(borderColor, false);
		this.inputtextColor_ = cssTable_.getColor(inputtextColor_, false);
		this.backgroundColor = cssTable_.getBackgroundColor(backgroundColor,
				true);
		this.buttonBackgroundColor = cssTable_.getButtonBackgroundColor(
				buttonBackgroundColor, true);
		this.borderRadius = cssTable_.getBorderRadius(borderRadius);
		this.borderSize = cssTable_.getBorderSize(this.borderSize);
		this.iconAlign = cssTable_.getButtonLocation(this.iconAlign);
		this.initialshowscroll = cssTable_.getInitialShowsSroll(initialshowscroll);

		ImageManager imageManager = GaeaMain.imagemanager_;
		backgroundImage = cssTable_.getBackgroundImage("");
		if (defBackgroundImage == null) {
			defBackgroundImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(backgroundImage, defBackgroundImage, this, null);
		// A drawable is loaded only when checkImage produced a non-empty URL, otherwise the
		// background stays unpainted.
		if (defBackgroundImage.imageURL != null
				&& defBackgroundImage.imageURL.length() > 0) {
			defBackgroundImage.imageDrawable = imageManager.getCustomImage(
					defBackgroundImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		icon = cssTable_.getIcon();
		if (buttonImage == null) {
			buttonImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_SELECT_ICON);
		// The button image may be a system icon, a custom image or none; only the first two load a
		// drawable.
		if (buttonImage.isSystem == true) {
			buttonImage.imageDrawable = imageManager.getSystemImage(
					buttonImage.systemID, HtmlPage.getHtmlPageUID());
		} else if (!buttonImage.isNone){
			buttonImage.imageDrawable = imageManager.getCustomImage(
					buttonImage.imageURL, HtmlPage.getHtmlPageUID());
		}

		overlay = cssTable_.getOverlayImage();
		// When the ImageInfo already exists, an empty CSS overlay keeps the one resolved from the
		// skin instead of clearing it.
		if (overlayImage == null) {
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage, this, null);
		} else if (StringUtils.isNotEmpty(overlay)) {
			Utils.checkImage(overlay, overlayImage, this, null);
		}
		if (overlayImage.isSystem == false && !overlayImage.isNone) {
			overlayImage.imageDrawable = imageManager.getCustomImage(
					overlayImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		overlayClick = cssTable_.getOverlayClickImage();
		if (overlayClickImage == null) {
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage, this, null);
		} else if (StringUtils.isNotEmpty(overlayClick)) {
			Utils.checkImage(overlayClick, overlayClickImage, this, null);
		}
		if (overlayClickImage.isSystem == false && !overlayClickImage.isNone) {
			overlayClickImage.imageDrawable = imageManager.getCustomImage(
					overlayClickImage.imageURL, HtmlPage.getHtmlPageUID());
		}
	}

	@Override
	public void setParent(View parent, Context context) {
		// super.setParent runs first because the cssTable_ read on the next line depends on it.
		super.setParent(parent, context);

		this.iconAlign = this.cssTable_
				.getButtonLocation(this.iconAlign);

		this.getPadding();

		Option optext;
		Element opElement;
		Element e = this.pElement_;
		// Each child element becomes one Option; its display text comes from the value attribute
		// of that child's first child element, and stays null when there is none.
		int n = e.getElementCount();
		if (n > 0) {
			for (int i = 0; i < n; i++) {

				optext = new Option();
				opElement = e.getElement(i);

				optext.optionValue = opElement.attributes_.getAttribute_Str(
						201, "");
				optext.optionDisabled = opElement.attributes_
						.getAttribute_Bool(222,
								false);
				optext.optionId = opElement.attributes_.getAttribute_Str(
						228, "");
				optext.optionOnClick = opElement.attributes_.getAttribute_Str(
						219, "");
				optext.optionSelected = opElement.attributes_.getAttribute_Bool(
						232, false);
				optext.optionUrlType = opElement.attributes_.getAttribute_Str(
						287, "");
				optext.downloadFileName =opElement.attributes_.getAttribute_Str(357, "");
				
				// A later selected, enabled option overrides an earlier one, e.g. options 1 and 3
				// both marked selected give selectedIndex 3; disabled options never become the
				// initial choice.
				if (optext.optionSelected && !optext.optionDisabled){
					this.selectedIndex = i;
				}
				optext.optionTarget = opElement.attributes_.getAttribute_Str(
						234, "_blank");
				
				optext.defaultSelected = optext.optionSelected;

				Element testElement = opElement.getElement(0);
				if (testElement != null) {
					optext.optionText = testElement.attributes_
							.getAttribute_Str(201, "");
				}
				optext.index = i;
				this.optionsList.add(optext);
				this.strOptions.add(optext.optionText);
			}
			// Runs only when at least one option exists, since resetValue reads optionsList at
			// selectedIndex.
			resetValue();
			this.setSelectedOption(selectedIndex);
			this.defaultselectedindex_ = selectedIndex;
		}
	}

	/**
	 * Sets optionSelected on the matching option and clears it on all others; an index outside the
	 * list clears every flag and leaves this.selectedIndex unchanged.
	 */
	public void setSelectedOption(int selectedIndex){
		int i;
		for (i = this.optionsList.size()-1; i>=0; i--){
			Option option = this.optionsList.get(i);
			if (i != selectedIndex){
				option.optionSelected = false;
			}else{
				option.optionSelected = true;
				this.selectedIndex = selectedIndex;
			}
		}
		int n = this.pElement_.getElementCount();
		Element opElement;
		// The selected attribute is mirrored onto child elements only while their count still
		// equals the option count, so a list changed by add or remove is not written back.
		if (n>0 && n==optionsList.size()) {
			for (i = 0; i < n; i++) {
				opElement = this.pElement_.getElement(i);
				opElement.attributes_.setAttribute(232, this.selectedIndex==i);
			}
		}
	}

	private void resetValue() {
		// Stores value and text joined by the ".@%#*" separator, e.g. value "bj" and text
		// "Beijing" give "bj.@%#*Beijing"; the same string becomes defaultvalue_ for
		// setDefaultValue.
		Option seloption = this.optionsList.get(selectedIndex);

		if (seloption != null) {
			AttributeSet set = this.getAttributes();
			StringBuffer val_text = new StringBuffer();
			val_text.append(seloption.optionValue).append(".@%#*")
					.append(seloption.optionText);
			defaultvalue_ = val_text.toString();
			set.setAttribute(201,
					val_text.toString());
		}
	}

	/**
	 * Axis 0 returns the width and 1 the height set by setSize; any other axis gives 0.
	 */
	public int getPreferredSpan(int axis, Context context) {
		int retval = 0;

		switch (axis) {
		case 0:
			retval = viewWidth_;
			break;
		case 1:
			retval = viewHeight_;
			break;
		default:
			break;
		}
		return retval;
	}

	public void setSize(int width, int height, int cssWidth, int cssHeight,
			Context context) {
		// The font must exist before paint, which draws with it, so setSize has to run first.
		this.defaultFontSize = this.cssTable_.getFontSize(this.defaultFontSize,isNewApp());


		this.font = new Font(8, this.defaultFontSize);
		
		// The width is always the screen width; the width arguments are not used.
		viewWidth_ = Utils.getScreenWidth();
		viewHeight_ = Utils.getFontHeight(font)
				+ this.viewPadding.topPadding + this.viewPadding.bottomPadding;
		
		// Height is font height plus top and bottom padding, raised to the button width, e.g. 40 +
		// 8 + 8 = 56 becomes 120 when 40 dp is 120 px.
		viewHeight_ = Math.max(viewHeight_, defIconWidth);
	}

	/*
	 * 还原数据
	 */
	@Override
	public void setDefaultValue() {
		selectedIndex = 0;
		value_ = this.defaultvalue_;
		selectedIndex = this.defaultselectedindex_;
		AttributeSet set = this.getAttributes();
		set.setAttribute(201, this.value_);

		this.invalidate();

	}

	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {

		this.viewRc.copy(alloc);

		// CSS and image drawables are resolved on the first paint only, after setParent has
		// supplied cssTable_.
		if (!this.isInitial_) {
			this.initialViewCSS();
			this.isInitial_ = true;
		}

		paintSelect(g,  context);
	}

	/**
	 * With viewRect x 10, width 300 and defIconWidth 120, iconAlign 100 gives a button at x 190,
	 * width 120, and a text area from viewRc that is 180 wide.
	 */
	private void changeViewRect(Rect_ viewRect){
		this.leftImgRect.copy(viewRect);
		if (this.iconAlign == 100){
			this.leftImgRect.x_ += viewRect.width_ - this.defIconWidth;
		}
		this.leftImgRect.width_ = this.defIconWidth;
		this.rightTextRect.copy(this.viewRc);
		this.rightTextRect.width_ = this.viewRc.width_- this.leftImgRect.width_;
	}

	private void paintSelect(Graphic g, Context context) {
		// The background pass also computes leftImgRect and rightTextRect, so it must run before
		// the text is positioned below.
		onPaintBackGround(g, this.viewRc);

		if (optionsList == null || optionsList.size() == 0) {
			return;
		}

		Rect_ tempRect = new Rect_(this.rightTextRect);
		String text = "";
		// The range check covers selectedIndex -1 after clear, in which case an empty string is
		// drawn.
		if ((selectedIndex >= 0) && selectedIndex < optionsList.size()) {
			Option seloption = optionsList.get(selectedIndex);
			text = seloption.optionText;
		}

		tempRect.x_ += viewPadding.leftPadding;
		tempRect.width_ -= viewPadding.leftPadding;

		// ispersistnormal keeps the normal text color even for a disabled or read-only control.
		if (ispersistnormal || (!this.isDisabled_ && !this.isReadOnly_)) {
			// 正常
			g.drawString(text, inputtextColor_, tempRect, 0, 50, font, -1);
		} else {
			// 禁用或只读
			g.drawString(text, disFontColor, tempRect, 0, 50, font, -1);
		}
	}

	private void onPaintBackGround(Graphic g, Rect_ viewRect) {
		int backColor = backgroundColor;

		// Disabled or read-only state switches to the disabled background unless ispersistnormal
		// is set.
		if (!ispersistnormal && (isDisabled_ || this.isReadOnly_)) {
			backColor = disBgColor;
		}

		g.drawFillRoundRect(viewRect, backColor, borderColor, borderRadius, borderSize,isHideborder,-1.0);

		// A half-rounded fill over the text side paints over the rounded corners there, leaving
		// rounded corners only on the outer edges.
		if (this.iconAlign == 100) {
			Rect_ middleRect = new Rect_(viewRect.x_, viewRect.y_,
					viewRect.width_ - this.leftImgRect.width_, viewRect.height_);
			middleRect.zoom(-Utils.zoomBorderSize(borderSize));
			g.drawHalfRoundRect(middleRect, borderRadius, 1, backColor,
					Graphic.DIRECTION_LEFT,Paint.Style.FILL);
		} else {
			Rect_ middleRect = new Rect_(viewRect.x_ + this.leftImgRect.width_,
					viewRect.y_, viewRect.width_ - this.leftImgRect.width_,
					viewRect.height_);
			middleRect.zoom(-Utils.zoomBorderSize(borderSize));
			g.drawHalfRoundRect(middleRect, borderRadius, 1, backColor,
					Graphic.DIRECTION_RIGHT,Paint.Style.FILL);
		}

		// viewRect is this.viewRc itself, so this zoom also changes viewRc, which changeViewRect
		// then copies into rightTextRect.
		viewRect.zoom(
				-Utils.zoomBorderSize(borderSize) - 1);
		this.changeViewRect(viewRect);
		if (this.iconAlign != 100) {
			this.fillDrection = Graphic.DIRECTION_LEFT;
		} else {
			this.fillDrection = Graphic.DIRECTION_RIGHT;
		}
		// Disabled or read-only controls paint the button area in the background color instead of
		// the button color.
		if (isDisabled_ || isReadOnly_) {
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0,
					backColor, this.fillDrection,Paint.Style.FILL);
		} else {
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0,
					buttonBackgroundColor, this.fillDrection,Paint.Style.FILL);
		}

		// ===draw icon===
		if (isPenDown) {
			// Clearing the flag here makes the following paint fall back to the normal overlay.
			isPenDown = false;
			if (overlayClickImage.imageDrawable != null) {
				g.drawImageInfo(overlayClickImage.imageDrawable, g.getCanvas(), leftImgRect, this);
			}
		} else {
			if (overlayImage.imageDrawable != null) {
				g.drawImageInfo(overlayImage.imageDrawable, g.getCanvas(), leftImgRect, this);
			}
		}

		if (this.buttonImage.imageDrawable != null) {
			Rect_ centerRect = new Rect_(leftImgRect);

			// The button icon is centred in the button area at its fixed 24 dp size.
			centerRect = Utils.getCenterImageRect(
					leftImgRect, this.iconSize.width_, this.iconSize.height_);
			g.drawImageInfo(buttonImage.imageDrawable, g.getCanvas(), centerRect, this);
		}

		// With the button on the left, the text area starts just past it and loses borderSize
		// pixels of width.
		if (this.iconAlign != 100) {
			this.fillDrection = Graphic.DIRECTION_RIGHT;
			this.rightTextRect.x_ = this.leftImgRect.x_
					+ this.leftImgRect.width_;
			this.rightTextRect.width_ -= this.borderSize;
		} else {
			this.fillDrection = Graphic.DIRECTION_LEFT;
		}
		g.drawHalfRoundRect(rightTextRect, borderRadius, 0,
				backColor, this.fillDrection,Paint.Style.FILL);

		if (this.defBackgroundImage.imageDrawable != null) {
			g.drawImageInfo(this.defBackgroundImage.imageDrawable, g.getCanvas(), rightTextRect, this);
		}
	}

	/**
	 * Reads the optionSelected flags rather than selectedIndex, so it returns "" when no flag is
	 * set.
	 */
	public String getText() {
		for (int i = 0; i < optionsList.size(); i++) {
			Option option = optionsList.get(i);
			if (option.optionSelected == true) {
				return option.optionText;
			}
		}
		return "";
	}

	public ArrayList<Option> getOptions() {
		return optionsList;
	}

	public boolean getDisabled() {
		return isDisabled_;
	}

	public boolean getReadOnly() {
		return this.isReadOnly_;
	}

	public int getLength() {
		return optionsList.size();
	}

	public boolean getMultiple() {
		return false;
	}

	public String getName() {
		return name_;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int getSize() {
		return 0;
	}

	public String getType() {
		return "";
	}

	public String getID() {
		return this.id_;
	}

	/**
	 * Disabling requests a width and height relayout, while setReadOnly only repaints.
	 */
	public void setDisabled(boolean disabled) {
		isDisabled_ = disabled;
		this.getAttributes().setAttribute(
				222, String.valueOf(disabled));
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		this.preferenceChanged(prefEvent);
	}

	public void setReadOnly(boolean readonly) {
		this.isReadOnly_ = readonly;
		this.getAttributes().setAttribute(
				215,
				String.valueOf(readonly));
		if (isVisible_) {
			this.invalidate();
		}
	}

	public void setName(String name) {
		name_ = name;
		this.getAttributes()
				.setAttribute(200, name_);
	}

	public void setID(String id) {
		id_ = id;
		this.getAttributes().setAttribute(228, id_);
	}

	public void setMultiple(boolean multiple) {

	}

	/**
	 * Writes value and text joined by the separator but leaves optionSelected flags as they are,
	 * so getText reads the older flags.
	 */
	public void setSelectedIndex(int index) {

		if (index < this.optionsList.size()) {
			this.selectedIndex = index;
			Option option = this.optionsList.get(this.selectedIndex);
			StringBuffer val_text = new StringBuffer();
			val_text.append(option.optionValue).append(".@%#*")
					.append(option.optionText);

			AttributeSet set = this.getAttributes();
			set.setAttribute(201,
					val_text.toString());
			if (this.isVisible_) {
				this.invalidate();
			}
		}
	}

	public void setSize(int index) {

	}

	public boolean handlePenDownEvent(PenDownEvent event) {
		// Returning true consumes the touch even when disabled or read-only, but no click state is
		// recorded then.
		if (isDisabled_ || this.isReadOnly_) {
			return true;
		}
		event.viewClick.downClickView = this;

		this.setFocus(true);
		this.penDown_ = true;
		isPenDown = true;

        this.playSoundEffect();
        
		this.invalidate();

		return true;
	}

	/**
	 * Opens the popup only after a pen-down on this control; penDown_ is cleared first so a repeat
	 * call does nothing.
	 */
	public boolean performViewClick() {
		inNeedChange = false;

		if (this.penDown_) {
			this.penDown_ = false;

			if (this.isDisabled_ || this.isReadOnly_) {
				return false;
			}

			showMenu();

			this.setFocus(true);
		}

		return false;
	}

	public boolean handlePenUpEvent(PenUpEvent event) {

		// The up-click target is recorded only when bodyPenMove reports no movement and the point
		// lies inside the control.
		if (!bodyPenMove()) {
			if (!this.isOutOfControl(event.x_, event.y_)) {
				event.viewClick.upClickView = this;
			}
		}

		return true;
	}

	/**
	 * Joins the values of all flagged options with ";" and drops the last one, e.g. flags on "b"
	 * give "b"; with no flag the first option's value is used.
	 */
	private void setValueBySelectList() {
		StringBuffer val_text = new StringBuffer();
		for (int i = 0; i < optionsList.size(); i++) {
			Option option = optionsList.get(i);
			if (option.optionSelected == true) {

				val_text.append(option.optionValue).append(";");
			}
		}

		if ((val_text.length() == 0) && (optionsList.size() > 0)) {
			Option option = optionsList.get(0);
			val_text.append(option.optionValue).append(";");
		}
		String val = val_text.toString();
		if (val.length() == 0) {
			AttributeSet set = this.getAttributes();
			set.setAttribute(201, "");
		} else {
			val = val.substring(0, val.length() - 1);
			AttributeSet set = this.getAttributes();
			set.setAttribute(201, val);
			value_ = val;
		}
	}

	/**
	 * Clears the flag on every option, including disabled ones.
	 */
	private void clearAllSimpleOptionSelectedStatus() {
		for (int i = 0; i < optionsList.size(); i++) {
			Option optionTemp = optionsList.get(i);

			optionTemp.optionSelected = false;
		}
	}

	 /**
	  * Recomputing from selectedIndex means the result is the plain option value, e.g. "bj" rather
	  * than "bj.@%#*Beijing".
	  */
	 public String getValue(){
	 setValueBySelectedIndex(selectedIndex);
	 value_=getAttributes().getAttribute_Str(201, "");
	 return value_;
	 }

	 
	 
	 /**
	  * Matches optionValue exactly and stops at the first match; with no match the selection and
	  * value are unchanged but the view still repaints.
	  */
	 public void setValue(String value){
	 if (value==null) {
		return;
	 }
	 boolean isFoundValue=false;
	
	 Option optionTemp;
	 String text;
	 for(int i=0;i<optionsList.size();i++){
	 optionTemp=optionsList.get(i);
	 text=optionTemp.optionValue;
	 if(value.equals(text)){
	 clearAllSimpleOptionSelectedStatus();
	 optionTemp.optionSelected = true;
	 selectedIndex = i;
	 isFoundValue=true;
	 break;
	 }
	 }
	
	 if(isFoundValue){
	 value_=value;
	 getAttributes().setAttribute(201, value_);
	 }
	 this.invalidate();
	 }
	
	 //用于缓存表单元素的value
	 public void setCacheValue(String text){
	 if(text==null || text.length()<=0)
	 return;
	
	 int index = Utils.parseToInt(text, -1);
	 if(index>=0 && index<optionsList.size()){
	 Option optionTemp = optionsList.get(index);
	
	 selectedIndex = index;
	 this.value_ = optionTemp.optionValue;
	 AttributeSet set = this.getAttributes();
	 set.setAttribute( 201, this.value_);
	
	 this.invalidate();
	 }
	 }
	
	 public String getCacheValue(){
	 return ""+selectedIndex;
	 }
	
	 /**
	  * Rebuilds option markup from optionsList; an option is marked selected if its isSelected_ is
	  * set or it sits at selectedIndex, and one without text becomes a self-closing tag.
	  */
	 public String getinnerHTML()
	 {
	 StringBuffer str=new StringBuffer();
	 Option option;
	 for (int i=0;i<optionsList.size();i++) {
	 option=optionsList.get(i);
	 str.append("<option ");
	 if(option.optionValue!=null && option.optionValue.length()>0)
	 str.append("value=\"").append(option.optionValue).append("\" ");
	 if(option.optionOnClick!=null && option.optionOnClick.length()>0)
	 str.append("onclick=\"").append(option.optionOnClick).append("\" ");
	
	 if(option.optionTarget!=null && option.optionTarget.length()>0)
	 str.append("target=\"").append(option.optionTarget).append("\" ");
	 if(option.optionUrlType!=null && option.optionUrlType.length()>0)
	 str.append("urltype=\"").append(option.optionUrlType).append("\" ");
	

	 
	 if(option.downloadFileName!=null && option.downloadFileName.length()>0)
	 	str.append("filename=\"").append(option.downloadFileName).append("\" ");
	 
	 
	 if(option.isSelected_)
	 str.append("selected=\"").append("true").append("\" ");
	 else if(this.selectedIndex==i)
	 str.append("selected=\"").append("true").append("\" ");
	 if(option.optionDisabled)
	 str.append("disabled=\"").append("true").append("\" ");
	 if(option.optionText!=null && option.optionText.length()>0)
	 {
	 str.append(">");
	 str.append(option.optionText);
	 str.append("</option>");
	 }
	 else
	 str.append("/>");
	 str.append("\r\n");
	 }
	 return str.toString();
	 }

	/**
	 * Posts nothing when disabled, with no name, with no options, or when the selected option is
	 * disabled; always returns true.
	 */
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		AttributeSet attr = this.getAttributes();
		boolean disabled = attr.getAttribute_Bool(
				222, false);
		if (!disabled && optionsList.size() > 0) {
			String name = attr.getAttribute_Str(200,
					"");
			String value = attr.getAttribute_Str(201,
					"");
			if (name.length()>0) {
				// Cuts off the text suffix, so "bj.@%#*Beijing" posts as "bj" while a plain "bj"
				// is posted unchanged.
				int index = value.indexOf(".@%#*");
				if (index >= 0) {
					value = value.substring(0, index);
				}
				if (optionsList != null && selectedIndex >= 0
						&& selectedIndex < optionsList.size()) {
					Option seloption = optionsList.get(selectedIndex);
					if (seloption != null && seloption.optionDisabled) {
						return true;
					}
				}
				postParams.put(name, value);
			}
		}
		
		return true;
	}

	public void setLength(int length) {
		int oldlen = optionsList.size();

		// Removes options from the end until the list has length items; a length equal to or above
		// the size removes nothing.
		for (int i = oldlen; i > length; i--) {
			optionsList.remove(i - 1);
		}

		if (this.isVisible_) {
			this.invalidate();
		}
	}

	/**
	 * 插入选项
	 * 
	 * @param index
	 *            选项下标 1.option 为选项；index 为下标（0,1,2,3,...） <= -1 则插入元素到数组最后 2.
	 *            option 为null则选项插入失败 3.缺省index值时，此时 index = -1
	 */
	public boolean add(Option option, int index) {
		// Appends when index is negative or at least the size; otherwise inserts. With [A,B,C],
		// selection 1 and an unselected option inserted at 0, selectedIndex becomes 2 so B stays
		// chosen.
		int len = optionsList.size();
		if (option == null) {
			return false;
		}
		if (index <= -1) {
			index = -1;
		}
		Option joption = option;

		if (index == -1 || index >= len) {
			optionsList.add(joption);

			if (joption.optionSelected) {
				selectedIndex = optionsList.size() - 1;
				this.invalidate();
			}
		} else {
			optionsList.add(index, joption);
			if (joption.optionSelected) {
				selectedIndex = index;
				this.invalidate();
			} else {
				if (index <= selectedIndex) {
					selectedIndex++;
				}
			}
		}

		// After clear() the index is -1, so the first added option becomes selected even without
		// its selected flag.
		if (optionsList.size() > 0 && selectedIndex == -1) {
			selectedIndex = 0;
		}

		// 设置值
		this.setValueBySelectedIndex(selectedIndex);

		return true;
	}

	/**
	 * 删除选项
	 * 
	 * @param index
	 *            要删除下标为index的元素 1.index 小于0 或者大于数组长度 则不做任何处理，返回false 2.删除成功 返回true
	 */
	public boolean remove(int index) {
		// Indexes outside the list return false without changing anything.
		if (index < 0 || index >= optionsList.size()) {
			return false;
		}
		optionsList.remove(index);

		if (optionsList.size() == 0) {
			return true;
		}

		// The new selection is the first flagged option, or 0 when none is flagged.
		selectedIndex = 0;
		for (int i = 0; i < optionsList.size(); i++) {
			Option option = optionsList.get(i);
			if (option.optionSelected == true) {
				selectedIndex = i;
				break;
			}
		}

		Option option = optionsList.get(selectedIndex);
		StringBuffer val_text = new StringBuffer();
		val_text.append(option.optionValue).append(".@%#*")
				.append(option.optionText);
		AttributeSet set = this.getAttributes();
		set.setAttribute(201, val_text.toString());

		this.invalidate();

		return true;
	}

	/**
	 * 清空选项
	 * 
	 * @return
	 */
	public boolean clear() {
		// Empties the list, sets selectedIndex to -1 and writes an empty value; later add calls
		// select index 0 again.
		this.initialshowscroll = false;
		this.optionsList.clear();
		this.selectedIndex = -1;

		AttributeSet set = this.getAttributes();
		set.setAttribute(201, "");

		this.invalidate();

		return true;
	}

	@Override
	public void clearStatus() {
		super.clearStatus();
	}

	@Override
	public void dispose() {

		// Both lists are nulled only when non-empty.
		if (!optionsList.isEmpty()) {
			this.optionsList.clear();
			this.optionsList = null;
		}

		if (!strOptions.isEmpty()) {
			this.strOptions.clear();
			this.strOptions = null;
		}
		
		if(defBackgroundImage!=null){
			defBackgroundImage.dispose();
			defBackgroundImage = null;
		}
		if(overlayClickImage!=null){
			overlayClickImage.dispose();
			overlayClickImage = null;
		}
		if(overlayImage!=null){
			overlayImage.dispose();
			overlayImage = null;
		}
		if(buttonImage!=null){
			buttonImage.dispose();
			buttonImage = null;
		}
		
		
		leftImgRect = null;
		rightTextRect = null;
		
		font = null;
		
		thisObj = null;
		onChangeFunc = null;
		
		this.viewRc = null;
		
		
	}

	public void showMenu() {
		// With no options no popup opens.
		if (optionsList.size() > 0) {

			// The popup's skin is loaded before the markup is built.
			this.loadPopSkinStyle();

			PopupPageEvent popEvent = new PopupPageEvent();

			StringBuffer strbuf = new StringBuffer();
			// The page orientation, when set, is copied onto the popup's html element.
			if (this.getPage().orientation_ != null && this.getPage().orientation_.length() > 0) {
				strbuf.append("<html");
				strbuf.append(" orientation=\"");
				strbuf.append(this.getPage().orientation_);
				strbuf.append("\">");
			} else {
				strbuf.append("<html>");
			}

			strbuf.append("<head><title show=\"false\" /></head>\r\n");
			
			// The title is XML-escaped before it is placed in the popup title bar.
			strbuf.append("<header style=\"background-color:transparent;margin:0;padding:0\">\r\n").append("<poppagetitlebar>").append(Utils.escapexml(title)).append("</poppagetitlebar>")
			.append("</header>\r\n");

			strbuf.append(
					"<body style=\"background-color:transparent;margin:0;padding:0\" >")
					.append("<option ");
			if (isOptionMultiple) {
				strbuf.append("multiple=\"true\" ");
			}
			
			strbuf.append("shownumber=\"").append(showNumber).append("\" ");
			
			strbuf.append("id=\"").append("option").append("\" ");
			strbuf.append(">\r\n");

			// Each option becomes one item in list order, so the index returned by the popup maps
			// straight back into optionsList.
			for (int i = 0; i < optionsList.size(); i++) {
				Option item = optionsList.get(i);
				strbuf.append("<item ");
				strbuf.append("value=\"")
						.append(Utils.escapexml(item.optionValue));
				strbuf.append("\" caption=\"").append(Utils.escapexml(item.optionText));
				strbuf.append("\" onclick=\"").append(Utils.escapexml(item.optionOnClick));
				strbuf.append("\" urltype=\"")
						.append(item.optionUrlType);
				strbuf.append("\" filename=\"")
				.append(item.downloadFileName);
				strbuf.append("\" target=\"").append(item.optionTarget);
				
				
				if (item.optionDisabled)
					strbuf.append("\" disabled=\"").append("true");
				// The current selectedIndex is marked selected so the popup opens on the current
				// choice.
				if (i == selectedIndex)
					strbuf.append("\" selected=\"").append("true");
				strbuf.append("\" />");
			}
			strbuf.append("</option>");
			strbuf.append("</body>");
			strbuf.append("<footer style=\"background-color:transparent\">\r\n</footer>\r\n");
			strbuf.append("</html>");
			popEvent.xhtml = strbuf.toString();

			popEvent.isNewWindow = false;
			popEvent.target = 1;
			popEvent.isNeedBg_ = true;
			int size = optionsList.size();
			// getPopPageRect fills popEvent.client from the item count, showNumber and the
			// multiple flag.
			Utils.getPopPageRect(popEvent.client, size, showNumber, isOptionMultiple, optionsList, this.getPage());
			popEvent.isNeedDrawRoundRect_ = true;
			popEvent.clickModule_ = this;
			popEvent.initialshowscroll = this.initialshowscroll;
			HtmlPage page = this.getPage();
			if (page != null) {
				popEvent.pageLocation_ = page.pageLocation_;
			}
			popEvent.target = 1;
			popEvent.selectMenuSize = size;// size记录item数目
			popEvent.showNumber = showNumber;
			
			if(winType==2){
				popEvent.pageType_ = 30;
			}else{
				popEvent.pageType_ = 3;
			}

			// The popup is delivered asynchronously through the event manager; the result comes
			// back through handleEvent.
			EventManager.getInstance().postEvent(
					0, popEvent, GaeaMain.getContext());

		}
	}

	@Override
	public boolean handleEvent(EventObj msg, Context context) {
		int eventType = msg.getEventType();
		switch (eventType) {
		// Event type 16 is handled as a PopupFinishEvent; every other type is ignored and false is
		// returned.
		case 16:
			PopupFinishEvent ev = (PopupFinishEvent) msg;

			int selectIndex = ev.pIndex_;

			// The change is detected before selectedIndex is overwritten; choosing the same item
			// again does not fire onChange.
			inNeedChange = (selectIndex != selectedIndex && onChange != null);
			selectedIndex = selectIndex;
			setValueBySelectedIndex(selectIndex);

			if (inNeedChange)
				linkOnChange(context);

			this.invalidate();

			break;
		default:
			break;
		}
		return false;
	}

	private void linkOnChange(Context context) {
		HtmlPage page = this.getPage();
		AttributeSet set = this.getAttributes();
		if(onChange != null && onChange.length()>0 )
		{
			// onChange is resolved as a page-relative URL and opened with the control's target
			// attribute and charset.
			String changeUrl = this.getUrlPath(onChange);
			AttributeLink link = getOnClickLink(changeUrl, "", "", Utils.getTargetTypebyString( set.getAttribute_Str(234, "")));
			link.directcharset_=charset_;
			page.handleLinkOpen(link, this , false, context);
		}

	}

	/**
	 * 按下标设置选中项，并更新value
	 */
	public void setValueBySelectedIndex(int mySelect) {
		// Out-of-range indexes only clear the value. An option with an empty value sets
		// selectedIndex but leaves the flags untouched; otherwise it becomes the only flagged
		// option and its value is written.
		if (mySelect >= 0 && mySelect < optionsList.size()) {
			this.selectedIndex = mySelect;

			Option seloption = optionsList.get(mySelect);

			if (seloption.optionValue == null || seloption.optionValue.length() <= 0) {
				this.getAttributes().setAttribute(
						201, "");
			} else {
				clearAllSimpleOptionSelectedStatus();
				seloption.optionSelected = true;
				setValueBySelectList();
			}
		} else {
			this.getAttributes().setAttribute(
					201, "");
		}
	}

}
