/*
 * Implements a form time-input control that keeps its value as an "HH:mm" or "HH:mm:ss" string and
 * draws it in a rounded box with a button icon and an optional clear button. The constructor
 * applies skin defaults first, then reads the element's attributes. The first paint then applies
 * the element's own CSS, and setSize measures the text and builds the font that painting uses. A
 * tap is handled in two steps: the pen-down and pen-up handlers record in clickRec what was hit,
 * and performViewClick then clears the value or opens a 24-hour picker. The current value lives
 * both in timeValue and in attribute 201; setValue, setDefaultValue and updateDisplay write both,
 * and form submission posts the attribute copy.
 */
package com.welmerex.gaea.client.html.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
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
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.export.mam.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeView extends View {
	public static final String tag = "TimeView";
	
	/**
	 * What the last pen-up landed on, so performViewClick knows whether to clear the value
	 * (DELETE), open the picker (ONCLICK) or do nothing (NOCLICK).
	 */
	public enum ClickRec{
		DELETE,
		ONCLICK,
		NOCLICK
	}
	
	private int borderColor;
	private int backgroundColor;
	private int buttonBackgroundColor;
	private int disBgColor;
	private int borderRadius;
	private boolean isHideborder;
	private boolean isHidebutton;
	private ImageManager.ImageInfo overlayClickImage;
	private ImageManager.ImageInfo overlayImage;
	private String backgroundImage;
	private ImageManager.ImageInfo defBackgroundImage;
	private int defIconWidth;
	private int horizontalDis;
	private String icon;
	private String overlay;
	private String overlayClick;
	private ImageManager.ImageInfo buttonImage;
	private Rect_ rightTextRect;
	private Rect_ leftImgRect;
	private Size iconSize;
	private Font myFont;
	
	private String alt;
	private String type;
	/**
	 * Link path opened by updateDisplay whenever the picker changes the value; an empty string
	 * means no change handler.
	 */
	public String onChange;
	private String format;
	public String target = "_blank";
	private Rect_ deleteImgRect;
	boolean deleteDown = false;
	boolean showDelete = false;
	boolean isshowclear=false;
	/**
	 * Set by handlePenUpEvent and read by performViewClick.
	 */
	ClickRec clickRec = ClickRec.NOCLICK;
	private TimePicker timeDialog = null;
	/**
	 * Time handed to the picker and formatted by updateDisplay; parseTime overwrites mHour before
	 * any picker is shown, so the initial -1 is not displayed by that path.
	 */
	private int mHour = -1, mMinutes = 0, mSeconds = 0;
	/**
	 * Decides whether updateDisplay appends seconds and which sample string setSize measures; both
	 * validateFormat and validate overwrite it.
	 */
	private boolean hasSeconds = false;
	/**
	 * The displayed value; an empty string means no time is set, and the prompt text is drawn
	 * instead.
	 */
	private String timeValue = "";
	private int iconAlign;
	private int fillDrection;
	private int defaultFontSize;

	public TimeView(Element elem) {
		super(elem);
		size = new Size(-1, -1);
		this.viewRc = new Rect_();
		style_ |= 1;
		isHideborder = false;
		isHidebutton =false;
		backgroundImage = "";
		// Width reserved for the picker button; setPropertiesFromAttributes sets it to 0 when the
		// button is hidden, which removes it from both the width in setSize and the layout in
		// changeViewRect.
		defIconWidth = Utils.changeDipToPx(40);
		horizontalDis = Utils.changeDipToPx(8);
		icon = "";
		overlay = "";
		overlayClick = "";
		buttonImage = null;
		rightTextRect = new Rect_();
		leftImgRect = new Rect_();
		deleteImgRect = new Rect_();
		this.iconSize = new Size(Utils.changeDipToPx(24), Utils.changeDipToPx(24));
		// Starting padding, which loadSkinStyle may replace with skin values.
		this.viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		iconAlign = 100;
		fillDrection = Graphic.DIRECTION_LEFT;
		// Skin values are loaded before the attributes on purpose: setPropertiesFromAttributes
		// zeroes borderSize for a hidden border, and running it first would let the skin's border
		// size win again.
		loadSkinStyle();
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
		AttributeSet attrSet = this.getAttributes();
		isshowclear=attrSet.getAttribute_Bool(776, false);
		this.validate_ =attrSet.getAttribute_Str(667,"");
		this.validatemsg_ = attrSet.getAttribute_Str(668,"");
		this.timeValue = attrSet.getAttribute_Str(201, "").trim();
		this.promptStr_ = attrSet.getAttribute_Str(198, "").trim();
		this.id_ = attrSet.getAttribute_Str(228, "");
		this.type = attrSet.getAttribute_Str(204, "timeview");
		this.name_ = attrSet.getAttribute_Str(200, "");
		this.target = attrSet.getAttribute_Str(234, "_blank");
		this.onChange = attrSet.getAttribute_Str(220, "");
		this.onChange = this.onChange.trim();
		this.isDisabled_ = attrSet.getAttribute_Bool(222, false);
		this.isReadOnly_ = attrSet.getAttribute_Bool(215, false);
		this.format = attrSet.getAttribute_Str(649, "");
		// validateFormat reduces any format to "HH:mm" or "HH:mm:ss", so later calls to validate
		// and initTime only ever receive one of those two.
		this.format = validateFormat(this.format);
		this.ispersistnormal = attrSet.getAttribute_Bool(767, false);
		// A non-empty value that fails validation is replaced by the current time and written back
		// to the attribute; an empty value stays empty. For example, "24:00" with format "HH:mm"
		// becomes the current time, such as "14:05".
		if (this.timeValue.length() > 0 && !validate(this.timeValue, this.format)) {
			this.timeValue = initTime(this.format);
			attrSet.setAttribute(201, this.timeValue);
		}
		// Captured after that correction, so setDefaultValue restores the corrected value rather
		// than the raw attribute.
		defaultvalue_ = this.timeValue;
		
		isHideborder = attrSet.getAttribute_Bool(194, false);
		isHidebutton = attrSet.getAttribute_Bool(636, false);
		if(isHidebutton){
			defIconWidth = 0;
		}
		if(isHideborder){
			this.borderSize = 0;
		}
	}

	/**
	 * The match ignores case, so "hh:mm:ss" and "HH:MM:SS" both yield "HH:mm:ss" with hasSeconds
	 * true. Anything else, including "" or "hh:mm", yields "HH:mm" with hasSeconds false.
	 */
	private String validateFormat(String format2) {
		String format = "HH:mm";
		if ("hh:mm:ss".equalsIgnoreCase(format2)) {
			format = "HH:mm:ss";
			this.hasSeconds = true;
		} else {
			this.hasSeconds = false;
		}
		return format;
	}


	/**
	 * A value passes only if it has exactly two digits per part and in-range numbers. With
	 * "HH:mm", "09:05" passes, "9:05" fails the pattern, and "24:00" matches the pattern but fails
	 * the hour check. As a side effect, hasSeconds is reset from the format whenever the pattern
	 * matches.
	 */
	private boolean validate(String time, String format) {
		boolean result = true;
		if (time == null || format == null) {
			result = false;
		} else {
			String[] vals = time.split(":");
			if (vals == null) {
				result = false;
			} else {
				String re = "[0-9]{2}:[0-9]{2}";
				// The ignore-case comparison is what lets the normalised "HH:mm:ss" select the
				// three-part pattern.
				if ("hh:mm:ss".equalsIgnoreCase(format)) {
					re = "[0-9]{2}:[0-9]{2}:[0-9]{2}";
				}
				Pattern pattern = Pattern.compile(re);
				Matcher match = pattern.matcher(time);
				result = match.matches();
				if (result) {
					if ("hh:mm:ss".equalsIgnoreCase(format)) {
						this.hasSeconds = true;
						if (3 != vals.length) {
							result = false;
						} else {
							try {
								int hour = Integer.parseInt(vals[0].trim());
								int minute = Integer.parseInt(vals[1].trim());
								int second = Integer.parseInt(vals[2].trim());
								result = hour >= 0 && hour <= 23 && minute >= 0 && minute <= 59 && second >= 0 && second <= 59;
							} catch (NumberFormatException e) {
								Log.e(tag, "validate(): " + e.getMessage());
								result = false;
							}
						}						
					} else {
						this.hasSeconds = false;
						if (2 != vals.length) {
							result = false;
						} else {
							try {
								int hour = Integer.parseInt(vals[0].trim());
								int minute = Integer.parseInt(vals[1].trim());
								result = hour >= 0 && hour <= 23 && minute >= 0 && minute <= 59;
							} catch (NumberFormatException e) {
								Log.e(tag, "validate(): " + e.getMessage());
								result = false;
							}
						}
					}
				}
			}
		}
		
		return result;
	}

	/***
	 * 样式
	 */
	private void loadSkinStyle() {
		// Starts from the global ResMng colours. A skin entry is looked up by this control's tag
		// id, the page's appid and the class attribute (203); when one exists, each property is
		// overridden, with the current value passed as the fallback.
		this.borderColor = ResMng.DEFAULT_BORDER_COLOR;
		this.backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		this.disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;

		HtmlPage pHtmlPage = this.getPage();
		int skinRegId = 0;
		skinRegId = SkinManager.getInstance().getTagid(this);
		String classId = this.getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo controlSkinInfo = SkinManager.getInstance().getControlSkinInfo(skinRegId, pHtmlPage.appid_, classId);
		if (null != controlSkinInfo){
			// 获取内边距
			viewPadding.topPadding = controlSkinInfo.cssTable.getPaddingTop(this.viewPadding.topPadding);
			viewPadding.rightPadding = controlSkinInfo.cssTable.getPaddingRight(this.viewPadding.rightPadding);
			viewPadding.bottomPadding = controlSkinInfo.cssTable.getPaddingBottom(this.viewPadding.bottomPadding);
			viewPadding.leftPadding = controlSkinInfo.cssTable.getPaddingLeft(this.viewPadding.leftPadding);
			// 内容字体颜色
			inputtextColor_  = controlSkinInfo.cssTable.getColor(this.inputtextColor_, false);
			// 边框颜色
			borderColor = controlSkinInfo.cssTable.getBorderColor(this.borderColor, false);
			// prompt 字体颜色
			promptcolor_ = controlSkinInfo.cssTable.getPromptColor(ResMng.PROMPT_COLOR, false);
			// 背景颜色
			backgroundColor = controlSkinInfo.cssTable.getBackgroundColor(this.backgroundColor, true);
			// 按钮背景色
			buttonBackgroundColor = controlSkinInfo.cssTable.getButtonBackgroundColor(this.buttonBackgroundColor, true);
			// 边框半径
			borderRadius = controlSkinInfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			// 内容icon对齐方向
			iconAlign = controlSkinInfo.cssTable.getContentIconAlign(this.iconAlign);
			
			// defaultFontSize is only set here when a skin exists; otherwise it stays 0 and
			// setSize passes that 0 to cssTable_.getFontSize as the fallback.
			defaultFontSize = Utils.getFontSizeByEm(1.0, isNewApp());
			defaultFontSize = controlSkinInfo.cssTable.getFontSize(defaultFontSize, isNewApp());
			
			//边框厚度
			borderSize = controlSkinInfo.cssTable.getBorderSize(this.borderSize);
			// 背景图片
			backgroundImage = controlSkinInfo.cssTable.getBackgroundImage("");
			defBackgroundImage = new ImageManager.ImageInfo();
			// checkImage only fills in the ImageInfo description here; the drawables themselves
			// are loaded later, in initialViewCSS, on the first paint.
			Utils.checkImage(backgroundImage, defBackgroundImage, this, null);
			// 按钮上图片
			icon = controlSkinInfo.cssTable.getIcon();
			buttonImage = new ImageManager.ImageInfo();
			// The button icon falls back to the built-in SYSTEM_ICON_TIME image when the skin
			// gives no icon.
			Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_ICON_TIME);
			// 图片覆盖
			overlay = controlSkinInfo.cssTable.getOverlayImage();
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage, this, null);
			//pen down 图片覆盖
			overlayClick = controlSkinInfo.cssTable.getOverlayClickImage();
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage, this, null);
		}
	}
	
	@Override
	public void setParent(View parent, Context cx) {
		super.setParent(parent, cx);
	}

	private void initialViewCSS() {
		// Runs on the first paint and again after setDisabled resets isInitial_. It layers the
		// element's own CSS over the skin values, using the current fields as fallbacks, then
		// resolves each image to a drawable through the global image manager.
		inputtextColor_  = cssTable_.getColor(this.inputtextColor_,false);
		borderColor = cssTable_.getBorderColor(this.borderColor, false);
		backgroundColor = cssTable_.getBackgroundColor(this.backgroundColor, true);
		buttonBackgroundColor = cssTable_.getButtonBackgroundColor(this.buttonBackgroundColor, true);
		borderRadius = cssTable_.getBorderRadius(this.borderRadius);
		borderSize = cssTable_.getBorderSize(this.borderSize);
		iconAlign = cssTable_.getContentIconAlign(this.iconAlign);
		promptcolor_ = cssTable_.getPromptColor(this.promptcolor_, false);
		ImageManager imgMgr = GaeaMain.imagemanager_;
		backgroundImage = cssTable_.getBackgroundImage("");
		// The ImageInfo objects exist only if a skin was found in loadSkinStyle, so they are
		// created here when missing.
		if (null == defBackgroundImage) {
			defBackgroundImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(backgroundImage, defBackgroundImage, this, null);
		if (null != defBackgroundImage.imageURL
				&& defBackgroundImage.imageURL.length() > 0) {
			defBackgroundImage.imageDrawable = imgMgr.getCustomImage(
					defBackgroundImage.imageURL, HtmlPage.getHtmlPageUID());
		}

		icon = cssTable_.getIcon();

		if (null == buttonImage) {
			buttonImage = new ImageManager.ImageInfo();
		}

		Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_ICON_TIME);

		// A system icon is fetched by its id and any other icon by its URL.
		if (buttonImage.isSystem) {
			buttonImage.imageDrawable = imgMgr.getSystemImage(
					buttonImage.systemID, HtmlPage.getHtmlPageUID());
		} else {
			buttonImage.imageDrawable = imgMgr.getCustomImage(
					buttonImage.imageURL, HtmlPage.getHtmlPageUID());
		}

		overlay = cssTable_.getOverlayImage();
		// A newly created overlay is always resolved; an existing one is only re-resolved when the
		// CSS gives a non-empty overlay, so a skin overlay survives element CSS that names none.
		if(null == overlayImage){
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage, this, null);
		}else if(StringUtils.isNotEmpty(overlay)){
			Utils.checkImage(overlay, overlayImage, this, null);
		}
		// A drawable is loaded only for a custom image, neither system nor none.
		if (!overlayImage.isSystem&&!overlayImage.isNone) {
			overlayImage.imageDrawable = imgMgr.getCustomImage(overlayImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		overlayClick = cssTable_.getOverlayClickImage();
		if(null == overlayClickImage){
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage, this, null);
		}else if(StringUtils.isNotEmpty(overlayClick)){
			Utils.checkImage(overlayClick, overlayClickImage, this, null);
		}
		if (!overlayClickImage.isSystem&&!overlayClickImage.isNone) {
			overlayClickImage.imageDrawable = imgMgr.getCustomImage(overlayClickImage.imageURL, HtmlPage.getHtmlPageUID());
		}
	}

	public String initTime(String format) {
		// Formats other than the four listed fall back to 12-hour "hh:mm:ss". The current time is
		// rendered in the Asia/Shanghai zone whatever the device zone is. For example, at 14:05:09
		// there, "HH:mm" gives "14:05" and "hh:mm:ss" gives "02:05:09".
		if (!("hh:mm".equals(format) 
				|| "hh:mm:ss".equals(format)
				|| "HH:mm".equals(format) 
				|| "HH:mm:ss".equals(format))) {
			format = "hh:mm:ss";
		}
		DateFormat formatter = new SimpleDateFormat(
				format, Locale.CHINA);
		formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		Date curDate = new Date();
		return formatter.format(curDate);
	}

	public void setID(String id) {
		this.id_ = id;
		AttributeSet attr = this.getAttributes();
		// Keeps attribute 228 in step with id_, which is where the constructor reads the id from.
		attr.setAttribute(228, this.id_);

		if (isVisible_) {
			invalidate();
		}
	}

	@Override
	public void paint(Graphic g, Rect_ ClipRc, Context cx, EventObj.DrawViewEvent viewEvent) {
		// viewRc takes the clip rect and is then shrunk in place by onPaintBackGround, so the hit
		// tests in the pen handlers work against the inner rect from the last paint.
		this.viewRc.copy(ClipRc);
		if(!isInitial_){
			initialViewCSS();
			isInitial_ = true;
		}
		// showDelete must be settled before the background is painted, because changeViewRect
		// sizes deleteImgRect from it.
		if (isshowclear && null != this.timeValue && this.timeValue.length() > 0) {
			this.showDelete = true;
		} else {
			this.showDelete = false;
		}
		// The background comes first because it also lays out rightTextRect and deleteImgRect; the
		// text and the clear icon are drawn over it.
		onPaintBackGround(g, this.viewRc);
		onPaintText(g);
		if (this.showDelete) {
			if (this.deleteDown) {
				g.drawImageInfo(cx.getResources().getDrawable(R.drawable.exmobi_clear_click), g.getCanvas(), deleteImgRect, this);
			} else {
				g.drawImageInfo(cx.getResources().getDrawable(R.drawable.exmobi_clear), g.getCanvas(), deleteImgRect, this);
			}
		}
	}

	private void onPaintText(Graphic g) {
		// rightTextRect was laid out by onPaintBackGround; this insets it by the padding, less the
		// border already removed. With left padding 12, right padding 12 and border 1, x moves by
		// 11 and width shrinks by 12 + 12 - 2 = 22.
		rightTextRect.x_ += viewPadding.leftPadding - borderSize;
		rightTextRect.y_ += viewPadding.topPadding - borderSize;
		rightTextRect.width_ -= viewPadding.leftPadding + viewPadding.rightPadding - borderSize * 2;
		rightTextRect.height_ -= viewPadding.topPadding + viewPadding.bottomPadding- borderSize * 2;

		String outStr = "";
		int fontColor = ResMng.DEFAULT_FONT_COLOR;
		if (timeValue != null && timeValue.trim().length() > 0) {
			outStr = timeValue;
			fontColor = inputtextColor_;
		} else {
			if (promptStr_ != null && promptStr_.trim().length() > 0) {
				outStr = promptStr_;
				fontColor = promptcolor_;
			}
		}
		// Disabled or read-only controls draw grey text unless ispersistnormal keeps the normal
		// colours.
		if(!this.ispersistnormal){
			if (isDisabled_ || isReadOnly_) {
				fontColor = ResMng.FONT_DISABLED_COLOR;
			}
		}
		// When both the value and the prompt are blank, nothing is drawn.
		if(outStr.length() > 0){
			g.drawString(outStr, fontColor, rightTextRect, 0, 50, myFont, -1);
		}
	}

	private void changeViewRect(Rect_ viewRect) {
		// Both rects start as copies of the inner view rect. When iconAlign is 100 the button sits
		// at the right edge and the clear icon just left of it. For example, with width 200, icon
		// 40, delete padding 8 and delete width 20, the button x moves by 160 and the clear icon x
		// by 132.
		leftImgRect.copy(viewRect);
		deleteImgRect.copy(viewRect);
		if (iconAlign == 100) {
			leftImgRect.x_ += (viewRect.width_ - defIconWidth);
			deleteImgRect.x_ += (viewRect.width_ - this.deleteBtnPadding - this.deleteBtnWidth - defIconWidth);			
		}else{
			deleteImgRect.x_ += (viewRect.width_ - this.deleteBtnPadding - this.deleteBtnWidth);			
		}
		// A hidden clear button collapses to zero size so it takes no text width. When shown, it
		// is square and vertically centred.
		if (this.showDelete) {
			deleteImgRect.width_ = this.deleteBtnWidth;
			deleteImgRect.height_ = this.deleteBtnWidth;			
			deleteImgRect.y_ = viewRect.y_ + (viewRect.height_ - this.deleteBtnWidth) / 2;
		} else {
			deleteImgRect.width_ = 0;
			deleteImgRect.height_ = 0;
		}
		
		if (isHidebutton) {
			leftImgRect.width_ = 0;
		} else {
			leftImgRect.width_ = defIconWidth;
		}
		
		rightTextRect.copy(viewRc);
		if (iconAlign==0&&this.showDelete) {
			rightTextRect.x_ = (this.deleteBtnPadding + this.deleteBtnWidth);
		} 
		// With the example numbers and the clear button shown, the text width is 200 - 40 - 20 - 8
		// = 132.
		rightTextRect.width_ = viewRc.width_ - leftImgRect.width_ - deleteImgRect.width_;
		if(showDelete){
			rightTextRect.width_ -= deleteBtnPadding;
		}
	}

	private void onPaintBackGround(Graphic g, Rect_ viewRect) {
		// Disabled or read-only controls use the disabled background and the default border,
		// unless ispersistnormal is set.
		int bgColor = backgroundColor;
		int bdColor = this.borderColor;
		if(!this.ispersistnormal){
			if(isDisabled_ || isReadOnly_){
				bgColor = disBgColor;
				bdColor = ResMng.DEFAULT_BORDER_COLOR;
			}
		}
		g.drawFillRoundRect(viewRect, bgColor, bdColor, borderRadius, borderSize, isHideborder, -1.0);
		// viewRect is the same object as viewRc from paint, so this shrink by the border plus one
		// pixel also changes viewRc for later hit tests and layout.
		viewRect.zoom(-(Utils.zoomBorderSize(this.borderSize)+1));
		changeViewRect(viewRect);
		
		// The button's half-rounded fill is rounded on the side where the button sits: the right
		// when iconAlign is 100, otherwise the left.
		if(iconAlign!=100){
			fillDrection = Graphic.DIRECTION_LEFT;
		}else{
			fillDrection = Graphic.DIRECTION_RIGHT;
		}
		// This check ignores ispersistnormal, so a disabled button area always takes the text
		// background colour.
		if (isDisabled_ || isReadOnly_) {
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0, bgColor, fillDrection, Paint.Style.FILL);
		}else{
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0, buttonBackgroundColor, fillDrection, Paint.Style.FILL);
		}
		
		if (!isHidebutton) {
			// The pressed overlay is drawn while pendownEffect() reports a press; otherwise the
			// normal overlay is drawn. The icon is then centred in the button at iconSize.
			if (pendownEffect()) {
				if (null != overlayClickImage.imageDrawable) {
					g.drawImageInfo(overlayClickImage.imageDrawable, g.getCanvas(), leftImgRect, this);
				}
			} else {
				if (this.overlayImage.imageDrawable != null) {
					g.drawImageInfo(this.overlayImage.imageDrawable, g.getCanvas(), leftImgRect, this);
				}
			}
			if (null != buttonImage.imageDrawable) {
				Rect_ drawIconRect = new Rect_(leftImgRect);
				drawIconRect = Utils.getCenterImageRect(leftImgRect, iconSize.width_, iconSize.height_);
				g.drawImageInfo(buttonImage.imageDrawable, g.getCanvas(), drawIconRect, this);
			}			
		}
		
		// The text area is rounded on the side opposite the button. When the button is on the
		// left, the text area starts right after it and gives up the border width.
		if(iconAlign!=100){
			fillDrection = Graphic.DIRECTION_RIGHT;
			rightTextRect.x_ = leftImgRect.x_+leftImgRect.width_;
			rightTextRect.width_ = rightTextRect.width_ - borderSize;
		}else{
			fillDrection = Graphic.DIRECTION_LEFT;
		}
		g.drawHalfRoundRect(rightTextRect, borderRadius, 0, bgColor, fillDrection, Paint.Style.FILL);
		
		// The background image fills only the text area, not the button.
		if(defBackgroundImage.imageDrawable != null)
			g.drawImageInfo(defBackgroundImage.imageDrawable, g.getCanvas(), rightTextRect, this);
	}

	@Override
	public boolean getParagraphPostParams(LinkeHashMap LinkePostParams_) {
		boolean ret = true;
		AttributeSet attr = this.getAttributes();
		// Disabled state is read from attribute 222, which setDisabled keeps equal to isDisabled_.
		// A disabled control adds nothing and returns true.
		boolean isdisabled = attr.getAttribute_Bool(222, false);
		if (!isdisabled) {
			String name = attr.getAttribute_Str(200, "");
			String value = attr.getAttribute_Str(201, "");
			// When isValidate() is true, the control shows its message, scrolls itself into view
			// if hidden, takes focus if editable, and returns false so the form is not posted.
			if(this.isValidate()){
				this.showValidateMsg();
				if (!isDisabled_ && !isReadOnly_) {
					if (!isVisible_) {
						HtmlPage pageObj = this.getPage();
						ScrollPageEvent scrollPageEvent = new ScrollPageEvent();
						scrollPageEvent.type_ = 0;
						scrollPageEvent.view = this;
						scrollPageEvent.pPage_ = pageObj;
						EventManager.getInstance().postEvent(0,
								scrollPageEvent, GaeaMain.getContext());
					}		
					this.setFocus(true);
				}				
				ret = false;
			}else if (name.trim().length() > 0) {
				// The posted value is attribute 201, trimmed, and it is only added when the name
				// is not blank.
				LinkePostParams_.put(name, value.trim());
			}
		}
		return ret;
	}

	@Override
	public int getPreferredSpan(int axis, Context cx) {
		int size = 0;
		// Axis 0 is width and axis 1 is height, both computed by setSize; any other axis gives 0.
		switch (axis) {
		case 0:
			size = this.viewWidth_;
			break;
		case 1:
			size = this.viewHeight_;
			break;
		default:
			break;
		}
		return size;
	}

	@Override
	public void setSize(int w, int h, int dpi, int srcDpi, Context cx) {
		// The w and h arguments are ignored; the size comes from the text. myFont is created here
		// and used by onPaintText.
		defaultFontSize = cssTable_.getFontSize(defaultFontSize, isNewApp());
		myFont = ResMng.gInstance_.getFont(cssTable_.getFontStyle() | cssTable_.getFontWeight(8), defaultFontSize);
		int fontWidth = 0;
		// An empty value is measured with a sample string of the right length, so the box does not
		// change width once a time is chosen.
		if(timeValue.length() <= 0){
			if(hasSeconds){
				fontWidth = GaeaMain.getGraphic().measureTextWidth(myFont, "00:00:00");
			}else{
				fontWidth = GaeaMain.getGraphic().measureTextWidth(myFont, "00:00");
			}
		}else{
			fontWidth = GaeaMain.getGraphic().measureTextWidth(myFont, timeValue);
		}
		
		if(cssTable_.getFontStyle() == 32){
			fontWidth += cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
		}
		// For example, text 60 wide plus icon 40, paddings 12 and 12, and gap 8 gives 132, plus
		// the clear button when isshowclear is set. The result is then capped at the screen width.
		fontWidth += defIconWidth+viewPadding.leftPadding + viewPadding.rightPadding + horizontalDis;
		// reserve room for the clear button
		if(this.isshowclear){
			fontWidth += deleteBtnWidth+deleteBtnPadding;
		}
		int parentWidth = Global.getGlobal().getScreenWidth();
		if (fontWidth < parentWidth) {
			viewWidth_ = fontWidth;
		} else {
			viewWidth_ = parentWidth;
		}
		viewHeight_ = Utils.getFontHeight(myFont) + viewPadding.topPadding + viewPadding.bottomPadding;
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// Returning false leaves a disabled or read-only control's press unconsumed.
		if(isDisabled_ || isReadOnly_){
			return false;
		}
		this.penDown_ = true;
		event.viewClick.downClickView = this;
		// Event coordinates are relative to the view, so the view origin is added to compare them
		// with deleteImgRect. A press on the clear icon only marks it pressed for the next paint;
		// any other press takes focus.
		int x = this.viewRc.x_ + event.x_;
		int y = this.viewRc.y_ + event.y_;
		if (this.deleteImgRect.contains(x, y)) {
			this.deleteDown = true;
			this.penDown_ = true;
			invalidate();
		} else {
			this.setFocus(true);
			this.handlePendown();
		}
		return true;
	}
	
	@Override
	public boolean performViewClick(){
    	this.penDown_=false;
	    // clickRec was set by handlePenUpEvent. DELETE clears the value through setValue, which
	    // also clears the attribute. ONCLICK opens the picker.
	    if(clickRec==ClickRec.DELETE){
	    	setValue("");
	    }else if(clickRec==ClickRec.ONCLICK){
	    	this.handlePenup();
			this.execAction();
			invalidate();
	    } 
		return false;
	};

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// Drags and releases outside the control are consumed but change nothing.
		if (bodyPenMove() || isOutOfControl(event.x_, event.y_)) {
			return true;
		}
		if(isDisabled_ || isReadOnly_){
			return true;
		}
		this.deleteDown = false;
		int x = this.viewRc.x_ + event.x_;
		int y = this.viewRc.y_ + event.y_;
		event.viewClick.upClickView = this;
		// The clear icon's hit area is enlarged by twice the delete padding and the full view
		// height, so a release near the icon still counts as a clear.
		if (this.showDelete && this.deleteImgRect.containsZoom(x, y, deleteBtnPadding*2, this.viewRc.height_)) {
			clickRec = ClickRec.DELETE;
		}else if(this.penDown_){
			clickRec = ClickRec.ONCLICK;
		}
		return true;
	}

	private void execAction() {
		if (isDisabled_ || isReadOnly_) {
			return;
		}
		// parseTime loads the current value into the picker fields, or the current time when the
		// value is empty or unparseable. The picker is always 24-hour and edits only hours and
		// minutes.
		parseTime(this.timeValue);
		timeDialog = new TimePicker(GaeaMain.getContext(), mTimeSetListener, mHour, mMinutes, true);
		timeDialog.show();
	}
	
	private boolean parseTime(String myTime) {
		boolean result = false;
		if (myTime != null) {
			// Two parts set hour and minute, leaving mSeconds unchanged; three parts set all
			// three. Anything else, including "" (which splits into one empty part), falls back to
			// the device's current time. It returns true only on a successful parse, and null
			// changes nothing.
			String vals[] = myTime.split(":");
			if (vals != null && 2 == vals.length) {
				try {
					mHour = Integer.parseInt(vals[0].trim());
					mMinutes= Integer.parseInt(vals[1].trim());
					result = true;
					return true;
				} catch (NumberFormatException e) {
					Log.e(tag, "parseTime(): " + e.getMessage());
				} 
			}
			if (vals != null && 3 == vals.length) {
				try {
					mHour = Integer.parseInt(vals[0].trim());
					mMinutes = Integer.parseInt(vals[1].trim());
					mSeconds = Integer.parseInt(vals[2].trim());
					result = true;
					return true;
				} catch (NumberFormatException e) {
					Log.e(tag, "parseTime(): " + e.getMessage());
				} 
			}
			Calendar cal = Calendar.getInstance();
			mHour = cal.get(Calendar.HOUR_OF_DAY);
			mMinutes = cal.get(Calendar.MINUTE);
			mSeconds = cal.get(Calendar.SECOND);
		}
		return result;
	}


	/**
	 * Updates the time we display.
	 */
	private void updateDisplay() {
		// The parts are joined with colons, and seconds are included only when the format has
		// them.
		StringBuilder sb = new StringBuilder().append(Utils.timePad(mHour))
				.append(":").append(Utils.timePad(mMinutes));
		
		if (this.hasSeconds) {
			sb.append(":").append(Utils.timePad(mSeconds));
		}
		
		AttributeSet attr = this.getAttributes();
		String oldValue = attr.getAttribute_Str(201, "");
		// Nothing happens when the picked time equals the stored one, so re-picking the same time
		// fires no onChange. Otherwise the field and attribute are updated and the onChange path
		// is opened with the target attribute (234) and this control's charset.
		if (!sb.toString().equalsIgnoreCase(oldValue)) {
			this.timeValue = sb.toString();
			attr.setAttribute(201, sb.toString());
			if (null != this.onChange && this.onChange.length() > 0) {
				String linkPath = getUrlPath(onChange);
				String target = attr.getAttribute_Str(234, "");
				AttributeLink link = getOnClickLink(linkPath, "", "", Utils.getTargetTypebyString(target));
				link.directcharset_ = charset_;
				this.getPage().handleLinkOpen(link, this, false, GaeaMain.getContext());
			}
		}
	}

	/**
	 * The callback received when the user "sets" the time in the dialog.
	 */
	private final TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
			// The picker reports only hour and minute, so with a seconds format the seconds parsed
			// from the old value are kept.
			mHour = hourOfDay;
			mMinutes = minute;
			updateDisplay();
			invalidate();
			timeDialog = null;
		}
	};

	public class TimePicker extends TimePickerDialog {
		public TimePicker(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
			// Theme 0 is passed through to TimePickerDialog.
			super(context, 0, callBack, hourOfDay, minute, is24HourView);
		}

		public TimePicker(Context context, int theme, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
			super(context, theme, callBack, hourOfDay, minute, is24HourView);
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// clear focus from the dialog window before handling the click
			if(dialog instanceof TimePickerDialog) {
				((TimePickerDialog)dialog).getWindow().getDecorView().clearFocus();
			}
			super.onClick(dialog, which);
		}
		
		@Override
		protected void onStop() {
			// intentionally skips the superclass behaviour
		}
	}
	
	@Override
	public void setDefaultValue() {
		// Restores the value captured in setPropertiesFromAttributes to both the field and
		// attribute 201.
		this.timeValue = this.defaultvalue_;
		this.getAttributes().setAttribute(201, this.defaultvalue_);
		invalidate();
	}

	public String getType() {
		return type;
	}

	@Override
	public String getID() {
		return this.id_;
	}

	public String getAlt() {
		return this.alt;
	}

	@Override
	public void setDisabled(boolean disabled) {
		// Clearing isInitial_ makes the next paint rerun initialViewCSS.
		this.isInitial_ = false;
		this.isDisabled_ = disabled;
		AttributeSet attr = this.getAttributes();
		attr.setAttribute(222, this.isDisabled_);
		if (isVisible_) {
			invalidate();
		}
	}

	@Override
	public void setName(String name) {
		this.name_ = name;
		AttributeSet attr = this.getAttributes();
		attr.setAttribute(200, this.name_);
	}

	public void setValue(String newValue) {
		// A null value is ignored entirely. A blank one clears the value. A valid one is kept
		// exactly as given. Any other becomes the current time; for example, "7:30" fails the
		// two-digit rule. Unlike the picker path, this does not fire onChange.
		String value = "";
		if (newValue != null) {
			if(newValue.trim().length()==0){
				value = "";
			}else if(validate(newValue, this.format)){
				value = newValue;
			}else{
				value = initTime(this.format);
			}
			this.timeValue = value;
			AttributeSet attr = this.getAttributes();
			attr.setAttribute(201, value);
			invalidate();			
		}
		
	}
	
	public String getValue() {
		return this.timeValue;
	}
	
	public void setAlt(String alt) {
		this.alt = alt;
		AttributeSet attr = this.getAttributes();
		attr.setAttribute(227, this.alt);
	}

	@Override
	public void clearStatus() {
		super.clearStatus();
	}

	@Override
	public void dispose() {
		// Drops the references to drawables, layout rects, the font, the dialog and viewRc.
		if(buttonImage!=null){
			buttonImage.imageDrawable=null;
			buttonImage=null;
		}
		if(overlayImage!=null){
			overlayImage.imageDrawable=null;
			overlayImage =null;
		}
		if(overlayClickImage!=null){
			overlayClickImage.imageDrawable=null;
			overlayClickImage =null;
		}
		if(overlayClickImage!=null){
			overlayClickImage.imageDrawable=null;
			overlayClickImage =null;
		}
		if(defBackgroundImage!=null){
			defBackgroundImage.imageDrawable=null;
			defBackgroundImage =null;
		}
		leftImgRect = null;	
		rightTextRect = null;
		myFont = null;
		timeDialog = null;
		viewRc = null;
	}

	@Override
	public String getCtrlName() {
		return "time";
	}

	@Override
	public void setCacheValue(String paramString) {
		// Cached values go through the same validation as setValue.
		this.setValue(paramString);
	}

	@Override
	public String getCacheValue() {
		return this.getValue();
	}
	
}
