/*
 * Draws an HTML date input control, lets the user pick a date from a dialog, and keeps the chosen
 * text both in dateValue and in attribute 201 of the element. The constructor sets layout
 * defaults, applies skin CSS, then reads attributes. Reading the format narrows it to one of four
 * patterns, which also fixes the separator and whether only year and month are used. setSize
 * measures the control, and paint applies the element CSS once before laying out and drawing the
 * button, clear icon and text areas. On a touch, the pen-down and pen-up handlers record the hit
 * area in clickRec; performViewClick then either clears the value or opens the dialog, whose
 * listener writes the picked date back and may open the onChange link.
 */
package com.welmerex.gaea.client.html.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Paint;
import android.widget.DatePicker;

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
import com.welmerex.gaea.client.view.MyDateDialog;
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

public class DateView extends View {
	public static final String tag = "DateView";
	
	private String alt;

	private String type;
	
	private String  format;
	/**
	 * Character that joins the date parts. validateFormat sets it from the format, and parseDate
	 * overwrites it with the separator found in the current value, so updateDisplay writes dates
	 * back with that character.
	 */
	private char separator = '-';
	private DatePickerDialog dateDialog = null; 
	/**
	 * mMonth is 1-based, while the dialog takes and returns 0-based months, so execAction
	 * subtracts one and the listener adds one. mYear stays 0 until a date is parsed or picked, and
	 * updateDisplay leaves dateValue alone while it is 0.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	private int borderColor;        //控件边框颜色
	private int backgroundColor;        //控件背景色
	private int cssBackGroundColor;
	private int buttonBackgroundColor;
	private int disBgColor; //不可编辑状态背景色
	private int defaultFontSize;
	/**
	 * 记录点亮前的值
	 */
	private String preValue = "";
	/**
	 * True while a press rests on the clear icon, so paint draws the pressed clear image;
	 * handlePenUpEvent sets it back to false.
	 */
	boolean deleteDown = false;
	/**
	 * Recomputed on every paint: true only when isshowclear is on and the value is non-empty. It
	 * decides whether changeViewRect gives the clear icon any size and whether a pen up can hit
	 * it.
	 */
	boolean showDelete = false;
	boolean isshowclear = false;
	/**
	 * The dialog reports a 0-based month, so storing month plus one keeps mMonth 1-based like
	 * parseDate. updateDisplay then rebuilds the text and may fire onChange, and clearing
	 * dateDialog drops the reference to the finished dialog.
	 */
	private final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;
			updateDisplay();
			invalidate();
			dateDialog = null;
		}
	};
	/**
	 * Result of the last pen up, read by performViewClick: DELETE clears the value, ONCLICK opens
	 * the dialog, NOCLICK does nothing. performViewClick reads it without resetting it.
	 */
	public enum ClickRec {DELETE, ONCLICK, NOCLICK};
	ClickRec clickRec = ClickRec.NOCLICK;
	/**
	 * Order matters here. The rectangles and viewPadding must exist before loadSkinStyle
	 * overwrites padding and colors. setPropertiesFromAttributes runs last, so a hidden button or
	 * border can zero defIconWidth and borderSize after the skin has set them.
	 */
	public DateView(Element elem) {
		super(elem);
		size = new Size(-1, -1);
		viewRc = new Rect_();
		style_ |= 1;
		isHideborder = false;
		isHidebutton = false;
		isYearMonth = false;
		backgroundImage = "";
		icon = "";
		overlay = "";
		overlayClick = "";

		buttonImage = null;
		deleteImgRect = new Rect_();
		clickModule_ = null;
		rightTextRect = new Rect_();
		leftImgRect = new Rect_();
		// Fixed 24dp square; onPaintBackGround centers the button icon at this size inside
		// leftImgRect.
		iconSize = new Size(Utils.changeDipToPx(24),
				Utils.changeDipToPx(24));
		borderRadius = Utils.changeDipToPx(4);
		horizontalDis = Utils.changeDipToPx(8);
		defIconWidth = Utils.changeDipToPx(40);
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		// 100 puts the button at the right edge of the control (see changeViewRect); any other
		// value keeps it at the left.
		iconAlign = 100;
		fillDrection = Graphic.DIRECTION_LEFT;
		// 加载皮肤样式
		loadSkinStyle();
		setPropertiesFromAttributes();
	}
	/**
	 * The format is normalized before the value is checked, so validate always gets one of the
	 * four canonical patterns. A non-empty value that fails validation is replaced by today's date
	 * and written back to the attribute. An empty value stays empty, and the result becomes
	 * defaultvalue_ for setDefaultValue.
	 */
	private void setPropertiesFromAttributes() {
		AttributeSet attributes = getAttributes();
		isshowclear = attributes.getAttribute_Bool(776, false);
		validate_ = attributes.getAttribute_Str(667, "");
		validatemsg_ = attributes.getAttribute_Str(668, "");
		dateValue = attributes.getAttribute_Str(201, "").trim();
		promptStr_ = attributes.getAttribute_Str(198, "").trim();
		id_ = attributes.getAttribute_Str(228, "");
		
		type = attributes.getAttribute_Str(204, "dateview");

		name_ = attributes.getAttribute_Str(200, "");
		target = attributes.getAttribute_Str(234, "_blank");
		onChange = attributes.getAttribute_Str(220, "").trim();
		
		isDisabled_ = attributes.getAttribute_Bool(222, false);
		isReadOnly_ = attributes.getAttribute_Bool(215, false);
		format = attributes.getAttribute_Str(649,"");
		format = validateFormat(format);
		
		ispersistnormal = attributes.getAttribute_Bool(767, false);
		
		// For example, with format yyyy-MM-dd, a value written with slashes fails the regex in
		// validate and is replaced by today's date, while an empty value is kept as is.
		if((dateValue.length()>0)&&(!validate(dateValue, format))){//默认为当前时间，默认属性可能为空
			dateValue = initDate(format); 
			attributes.setAttribute(201, dateValue);
		}
		defaultvalue_=dateValue; 
		
		isHideborder = attributes.getAttribute_Bool(194, false);
		isHidebutton = attributes.getAttribute_Bool(636, false);
		// A hidden button takes no width. Both changeViewRect and setSize read that width through
		// defIconWidth.
		if (isHidebutton) {
			defIconWidth = 0;
		}
		if (isHideborder) {
			borderSize = 0;
		}
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
	}

	/**
	 * Starts from the ResMng defaults, then lets the skin entry chosen by tag id, app id and the
	 * element's style attribute override them. Each CSS getter receives the current value as its
	 * fallback. Without a skin entry the image infos stay null until initialViewCSS creates them.
	 * The button info is checked with SYSTEM_ICON_DATE passed to Utils.checkImage.
	 */
	private void loadSkinStyle() {
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		
		HtmlPage htmlPage = getPage();
		int tagIndex = SkinManager.getInstance().getTagid(this);
		String csstyle = getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(tagIndex, htmlPage.appid_, csstyle);
		if (skinInfo != null) {
			viewPadding.topPadding = skinInfo.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = skinInfo.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = skinInfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = skinInfo.cssTable.getPaddingLeft(viewPadding.leftPadding);
			
			inputtextColor_ = skinInfo.cssTable.getColor(inputtextColor_, false);
			promptcolor_ = skinInfo.cssTable.getPromptColor(ResMng.PROMPT_COLOR, false);
			borderColor = skinInfo.cssTable.getBorderColor(borderColor, false);
			backgroundColor = skinInfo.cssTable.getBackgroundColor(backgroundColor, true);
			buttonBackgroundColor = skinInfo.cssTable.getButtonBackgroundColor(buttonBackgroundColor, true);
			
			borderRadius = skinInfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			iconAlign = skinInfo.cssTable.getContentIconAlign(iconAlign);
			borderSize = skinInfo.cssTable.getBorderSize(borderSize);

			// The skin font size, with 1em as fallback; setSize later lets the element's own CSS
			// override it.
			defaultFontSize=skinInfo.cssTable.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
			
			backgroundImage = skinInfo.cssTable.getBackgroundImage("");
			defBackgroundImage = new ImageManager.ImageInfo();
			Utils.checkImage(backgroundImage, defBackgroundImage, this, null);
			icon = skinInfo.cssTable.getIcon();
			buttonImage = new ImageManager.ImageInfo();
			Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_ICON_DATE);
			overlay = skinInfo.cssTable.getOverlayImage();
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage, this, null);
			overlayClick = skinInfo.cssTable.getOverlayClickImage();
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage, this, null);
		}
	}

	/**
	 * Runs on first paint, and again after setDisabled clears isInitial_. It applies the element's
	 * own CSS over the skin values, then loads drawables through the global ImageManager. Every
	 * ImageInfo is created here if missing, so paint can dereference all four. An existing overlay
	 * info is re-checked only when the new CSS string is non-empty, so an empty style keeps the
	 * skin's overlay.
	 */
	private void initialViewCSS() {
		inputtextColor_ = cssTable_.getColor(inputtextColor_, false);
		borderColor = cssTable_.getBorderColor(borderColor, false);
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true);
		buttonBackgroundColor = cssTable_.getButtonBackgroundColor(buttonBackgroundColor, true);
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		promptcolor_ = cssTable_.getPromptColor(promptcolor_, false);
		iconAlign = cssTable_.getContentIconAlign(iconAlign);
		borderSize = cssTable_.getBorderSize(borderSize);
		// 外部样式获取背景图片
		ImageManager imageManager = GaeaMain.imagemanager_;
		backgroundImage = cssTable_.getBackgroundImage("");
		if (defBackgroundImage == null) {
			defBackgroundImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(backgroundImage, defBackgroundImage, this, null);
		if (defBackgroundImage.imageURL != null
				&& defBackgroundImage.imageURL.length() > 0) {
			defBackgroundImage.imageDrawable = imageManager.getCustomImage(
					defBackgroundImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		// 外部样式获取图标
		icon = cssTable_.getIcon();
		if (buttonImage == null) {
			buttonImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_ICON_DATE);
		// System icons are loaded by id and custom ones by URL. An info marked none gets no
		// drawable, and paint then skips the icon.
		if (buttonImage.isSystem) {
			buttonImage.imageDrawable = imageManager.getSystemImage(
					buttonImage.systemID, HtmlPage.getHtmlPageUID());
		} else if (!buttonImage.isNone) {
			buttonImage.imageDrawable = imageManager.getCustomImage(
					buttonImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		// 获取前景图
		overlay = cssTable_.getOverlayImage();
		if (overlayImage == null) {
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage, this, null);

		} else {
			if (StringUtils.isNotEmpty(overlay)) {
				Utils.checkImage(overlay, overlayImage, this, null);
			}
		}
		if (!overlayImage.isSystem && !overlayImage.isNone) {
			overlayImage.imageDrawable = imageManager.getCustomImage(
					overlayImage.imageURL, HtmlPage.getHtmlPageUID());
		}

		overlayClick = cssTable_.getOverlayClickImage();
		if (overlayClickImage == null) {
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage, this, null);
		} else {
			if (StringUtils.isNotEmpty(overlayClick)) {
				Utils.checkImage(overlayClick, overlayClickImage, this, null);
			}
		}
		if (!overlayClickImage.isSystem && !overlayClickImage.isNone) {
			overlayClickImage.imageDrawable = imageManager.getCustomImage(
					overlayClickImage.imageURL, HtmlPage.getHtmlPageUID());
		}
	}
	
	public String getValue(){
		return dateValue;		
	}
	
	/**
	 * Formats the current time with Locale.CHINA in the Asia/Shanghai time zone. A format other
	 * than the four supported ones falls back to yyyy-MM-dd, so the result always fits one of
	 * them.
	 */
	public String initDate(String format){
		String newFormat = "yyyy-MM-dd";	
		if("yyyy-MM-dd".equals(format)||"yyyy/MM/dd".equals(format)||"yyyy-MM".equals(format)||"yyyy/MM".equals(format)){
			newFormat = format;
		}
		
		DateFormat df = new SimpleDateFormat(newFormat, Locale.CHINA);
		df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return df.format(new Date());
	}

	/**
	 * 设置属性ID的值
	 * 
	 * @param id
	 *            属性ID的值
	 * */
	public void setID(String id) {
		// Keeps the field and the attribute in step, so getID and the attribute set agree; the
		// redraw is skipped while the view is hidden.
		this.id_ = id;
		AttributeSet attr = getAttributes();
		attr.setAttribute(228, this.id_);
		if(isVisible_){
			invalidate();
		}
	}

	private String dateValue = "";
	public String target = "_blank";
	// ui参数
	private Font myFont;
	private boolean isHideborder;

	private boolean isHidebutton;
	private boolean isYearMonth;

	private String backgroundImage;

	private String icon;

	private String overlay;

	private String overlayClick;

	private ImageManager.ImageInfo overlayImage;

	private ImageManager.ImageInfo defBackgroundImage;

	private ImageManager.ImageInfo overlayClickImage;

	private ImageManager.ImageInfo buttonImage;

	public com.welmerex.gaea.client.core.event.Module clickModule_; // click 发生的模块

    private Rect_ deleteImgRect;

    private Rect_ rightTextRect;

    private Rect_ leftImgRect;

    private Size iconSize;

	private int borderRadius;

	private int horizontalDis;

	private int defIconWidth;
	private int iconAlign;

	private int fillDrection;
	public String onChange; 
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawViewEvent) {
		viewRc.copy(alloc);
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}
		//是否显示清除按钮
		if(isshowclear && dateValue != null && dateValue.length() > 0){
			showDelete = true;
		}else{
			showDelete = false;
		}
		onPaintBackGround(g, viewRc);
		onPaintText(g);
		
		if(showDelete){
			// The clear icon is drawn last, so it sits on top of the text area; deleteImgRect was
			// placed by changeViewRect during onPaintBackGround.
			if(deleteDown){ 
				g.drawImageInfo(context.getResources().getDrawable(R.drawable.exmobi_clear_click), g.getCanvas(), deleteImgRect, this);
			}else{
				g.drawImageInfo(context.getResources().getDrawable(R.drawable.exmobi_clear), g.getCanvas(), deleteImgRect, this);
			}
		}
	}
	

	/**
	 * Must run after onPaintBackGround has set rightTextRect. It insets that rectangle by the
	 * padding minus the border already removed: with left padding 12 and border 1, x moves by 11
	 * and width shrinks by 12+12-2 = 22. The text is the value in the input color, else the prompt
	 * in the prompt color. When the control is disabled or read-only, either text turns gray
	 * unless ispersistnormal is set.
	 */
	private void onPaintText(Graphic g) {

		rightTextRect.x_ += viewPadding.leftPadding - borderSize;
		rightTextRect.y_ += viewPadding.topPadding - borderSize;
		rightTextRect.width_ -= viewPadding.leftPadding + viewPadding.rightPadding - 2 * borderSize;
		rightTextRect.height_ -= viewPadding.topPadding + viewPadding.bottomPadding - 2 * borderSize;
		String s = "";
		int color = ResMng.DEFAULT_FONT_COLOR;
		if (dateValue != null && dateValue.trim().length() > 0) {
			s = dateValue;
			color = inputtextColor_;
		} else if (promptStr_ != null && promptStr_.trim().length() > 0) {
			s = promptStr_;
			color = promptcolor_;
		}
		if(!ispersistnormal){
			if (isDisabled_ || isReadOnly_) {
				// 当不可编辑时控件的字体颜色为灰色
				color = ResMng.FONT_DISABLED_COLOR;
			}
		}
		if (s.length() > 0) {
			g.drawString(s, color, rightTextRect, 0, 50, myFont, -1);
		}
	}

	/**
	 * Splits the inner rectangle into the button area, the clear icon area and the text area. With
	 * iconAlign 100 on a 200px-wide rectangle and a 40px button, the button starts at x+160 and
	 * the clear icon sits deleteBtnPadding plus deleteBtnWidth further left. Otherwise the clear
	 * icon sits at the right edge.
	 */
	private void changeViewRect(Rect_ viewRect) {
		leftImgRect.copy(viewRect);
		deleteImgRect.copy(viewRect);
		if (iconAlign == 100) {
			leftImgRect.x_ += viewRect.width_ - defIconWidth;
			deleteImgRect.x_ += viewRect.width_ - deleteBtnPadding - deleteBtnWidth - defIconWidth;
		} else {
			deleteImgRect.x_ += viewRect.width_ - deleteBtnPadding - deleteBtnWidth;
		}

		if (showDelete) {
			deleteImgRect.width_ = deleteBtnWidth;
			deleteImgRect.height_ = deleteBtnWidth;
			deleteImgRect.y_ = viewRect.y_ + (viewRect.height_ - deleteBtnWidth)/2;
		} else {
			deleteImgRect.width_ = 0;
			deleteImgRect.height_ = 0;
		}

		if (!isHidebutton) {
			leftImgRect.width_ = defIconWidth;
		} else {
			leftImgRect.width_ = 0;
		}
		rightTextRect.copy(viewRc);
		if (iconAlign == 0 && showDelete) {
			rightTextRect.x_ = deleteBtnWidth + deleteBtnPadding;
		}
		// The text width is the full viewRc width minus the button and clear widths: 200 wide with
		// a 40px button and no clear icon leaves 160. It also loses the padding when the clear
		// icon is shown.
		rightTextRect.width_ = viewRc.width_ - leftImgRect.width_ - deleteImgRect.width_;
		if (showDelete) {
			rightTextRect.width_ -= deleteBtnPadding;
		}
	}

	/**
	 * Draws the rounded frame, shrinks viewRect past the border, and lays out the areas. It then
	 * fills the button area and the text area as half-rounded rectangles. The fill directions of
	 * the two areas are opposite, and iconAlign decides which way each one faces.
	 */
	private void onPaintBackGround(Graphic g, Rect_ viewRect) {
		int backgroundColor_ = backgroundColor;
		int borderColor_ = borderColor;
		// A disabled or read-only control uses the disabled background and the default border
		// color, unless ispersistnormal keeps the normal look.
		if(!ispersistnormal){
			if (isDisabled_ || isReadOnly_) {
				backgroundColor_ = disBgColor;
				borderColor_ = ResMng.DEFAULT_BORDER_COLOR;
			} else {
				if (cssBackGroundColor != 0) {
					backgroundColor_ = backgroundColor;
				}
			}
		}
		g.drawFillRoundRect(viewRect,backgroundColor_, borderColor_, borderRadius, borderSize, isHideborder, -1.0);
		viewRect.zoom(-Utils.zoomBorderSize(borderSize) - 1);
		changeViewRect(viewRect);

		if (iconAlign != 100) {
			fillDrection = Graphic.DIRECTION_LEFT;
		} else {
			fillDrection = Graphic.DIRECTION_RIGHT;
		}
		// 按钮区
		if (isDisabled_ || isReadOnly_) {
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0, backgroundColor_, fillDrection, Paint.Style.FILL);
		} else {
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0, buttonBackgroundColor, fillDrection, Paint.Style.FILL);
		}
		// 绘制按钮
		if (!isHidebutton) {
			// While pressed, the click overlay is drawn, otherwise the normal overlay. After
			// initialViewCSS both infos exist, but either may lack a drawable.
			if(penDown_){
				if(overlayClickImage.imageDrawable != null){
					g.drawImageInfo(overlayClickImage.imageDrawable, g.getCanvas(), leftImgRect, this);
				}
			}else{
				if(overlayImage.imageDrawable != null){
					g.drawImageInfo(overlayImage.imageDrawable, g.getCanvas(), leftImgRect, this);
				}
			}
			
			if (buttonImage.imageDrawable != null) {
				Rect_ iconRect = new Rect_(leftImgRect);
				//居中显示
				iconRect = Utils.getCenterImageRect(leftImgRect, iconSize.width_,iconSize.height_);
				g.drawImageInfo(buttonImage.imageDrawable, g.getCanvas(), iconRect, this);
			}
		}
		// With the button on the left, the text area starts right after it, replacing the x that
		// changeViewRect set, and its width loses one border.
		if (iconAlign != 100) {
			fillDrection = Graphic.DIRECTION_RIGHT;
			rightTextRect.x_ = leftImgRect.x_ + leftImgRect.width_;
			rightTextRect.width_ -= borderSize;
		} else {
			fillDrection = Graphic.DIRECTION_LEFT;
		}
		// 右文字区
		g.drawHalfRoundRect(rightTextRect, borderRadius, 0, backgroundColor_, fillDrection, Paint.Style.FILL);
		// 绘制背景图片区
				if (defBackgroundImage.imageDrawable != null) {
					g.drawImageInfo(defBackgroundImage.imageDrawable, g.getCanvas(),rightTextRect, this);
				}
	}

	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams) {

		AttributeSet currentAttributes = getAttributes();
		boolean isDisabled = currentAttributes.getAttribute_Bool(222, false);
		if (isDisabled) {
			return true;
		}
		String name = currentAttributes.getAttribute_Str(200, "");
		String value = currentAttributes.getAttribute_Str(201, "");
		boolean ret = true;
		if (isValidate()) {
			showValidateMsg();			
			if(!(isDisabled_ || isReadOnly_)){
				if(!isVisible_){
					HtmlPage page = getPage();
					ScrollPageEvent pageEvent = new ScrollPageEvent();
					pageEvent.type_ = 0;
					pageEvent.view = this;
					pageEvent.pPage_ = page;
					EventManager.getInstance().postEvent(0, pageEvent, GaeaMain.getContext());
				}
				setFocus(true);
			}
			return false;
		}
		if (name.trim().length() > 0) {
			postParams.put(name, value.trim());
		}
		return ret;
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		int w = 0;
		switch (axis) {
		case 0:
			w = this.viewWidth_;
			break;
		case 1:
			w = viewHeight_;
			break;
		}
		return w;
	}

	@Override
	public void setSize(int width, int height, int cssWidth,
			int cssHeight, Context context) {

		defaultFontSize = cssTable_.getFontSize(defaultFontSize, isNewApp());
		myFont = ResMng.gInstance_.getFont(
				cssTable_.getFontStyle() | cssTable_.getFontWeight(8),
				defaultFontSize
				);
		int myWidth = 0;
		myWidth = defIconWidth
				+ viewPadding.leftPadding
				+ viewPadding.rightPadding + horizontalDis;
		if (dateValue.length() <= 0) {
			myWidth += GaeaMain.getGraphic().measureTextWidth(myFont,
					"0000" + separator + "00" + separator + "00");
		} else {
			myWidth += GaeaMain.getGraphic()
					.measureTextWidth(myFont, dateValue);
		}
		// For this CSS font style, one extra font size of width is added.
		if(cssTable_.getFontStyle() == 32){
			myWidth += cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
		}
		
		if (isshowclear) {						
			myWidth += deleteBtnWidth + deleteBtnPadding;
		}
		int screnWidth = Global.getGlobal().getScreenWidth();
		if (myWidth<screnWidth){
			viewWidth_ = myWidth;
		}else{
			viewWidth_ = screnWidth;
		}
		viewHeight_ = Utils.getFontHeight(myFont)+viewPadding.topPadding+ viewPadding.bottomPadding;
	}

	/**
	 * Splits on '-' or '/', taking the first found past index 0, and records it as the separator.
	 * Three numeric parts set year, month and day; two parts set year and month and take today's
	 * day. Any other case, including a non-number, falls back to today's date (month made 1-based)
	 * and returns false. A null input leaves the fields unchanged.
	 */
	private boolean parseDate(String dateValue) {
		boolean ret = false;
		if (dateValue != null) {
			Calendar c = Calendar.getInstance();
			String[] result = null;
			if (dateValue.indexOf('-') > 0) {
				result = dateValue.split("-");
				separator = '-';
			} else if (dateValue.indexOf('/') > 0) {
				result = dateValue.split("/");
				separator = '/';
			}
			if (result != null && result.length == 3) {
				try {
					mYear = Integer.parseInt(result[0].trim());
					mMonth = Integer.parseInt(result[1].trim());
					mDay = Integer.parseInt(result[2].trim());
					return true;
				} catch (NumberFormatException e) {
					Log.e(tag, "parseDate(): " + e.getMessage());
				}
			} else if ((result != null && result.length == 2)) {
				try {
					mYear = Integer.parseInt(result[0].trim());
					mMonth = Integer.parseInt(result[1].trim());
					mDay = c.get(Calendar.DAY_OF_MONTH);
					return true;
				} catch (NumberFormatException e) {
					Log.e(tag, "parseDate(): " + e.getMessage());
				}
			}
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH)+1;
			mDay = c.get(Calendar.DAY_OF_MONTH);
		}
		return ret;
	}
	
	/**
	 * Saves the current text in preValue so updateDisplay can tell whether the pick changed
	 * anything. It then parses the text, falling back to today when unparsable, and opens
	 * MyDateDialog with the 0-based month, the format and the year-month flag. Nothing happens
	 * when the control is disabled or read-only.
	 */
	private void execAction() {
		if(!(isDisabled_ || isReadOnly_)){	
			//保留点亮前的值
			preValue = dateValue;
			parseDate(dateValue);
			dateDialog = new MyDateDialog(GaeaMain.getContext(), mDateSetListener, mYear, mMonth-1, mDay,
							format,isYearMonth);	   
			dateDialog.show();
		}
	}

	/**
	 * Compares the format case-insensitively with four patterns and returns the canonical
	 * spelling, setting separator and isYearMonth to match. For example YYYY/MM gives yyyy/MM with
	 * '/' and year-month mode. Anything else, including empty, gives yyyy-MM-dd with '-' and full
	 * dates.
	 */
	private String validateFormat(String format){
		String pattern = "yyyy-MM-dd";
		if("yyyy/MM/dd".equalsIgnoreCase(format)){
			pattern = "yyyy/MM/dd";
			separator = '/';
			isYearMonth = false;
		} else if("yyyy/MM".equalsIgnoreCase(format)){
			pattern = "yyyy/MM";
			separator = '/';
			isYearMonth = true;
		} else if("yyyy-MM".equalsIgnoreCase(format)){
			pattern = "yyyy-MM";
			separator = '-';
			isYearMonth = true;
		} else if("yyyy-MM-dd".equalsIgnoreCase(format)){
			pattern = "yyyy-MM-dd";
			separator = '-';
			isYearMonth = false;
		} else {
			pattern = "yyyy-MM-dd";
			separator = '-';
			isYearMonth = false;
		}
		return pattern;
	}
	/**
	 * With an empty format, the pattern is chosen from the separator and only a strict parse is
	 * done. Otherwise a regex first demands exact digit counts, then a non-lenient
	 * SimpleDateFormat parse rejects impossible values such as month 13. Returns false for null, a
	 * regex mismatch or any parse exception.
	 */
	private boolean validate(String dateValue, String format) {
		boolean ret = false;
		if (dateValue != null) {
			String pattern;
			if(format == null || format.trim().length() == 0){
				if (dateValue.indexOf('-') > 0) {
					pattern = "yyyy-MM-dd";
				} else if (dateValue.indexOf('/') > 0) {
					pattern = "yyyy/MM/dd";
				} else {
					return ret;
				}
				try {
					SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.CHINA);
					df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
					df.setLenient(false);
					df.parse(dateValue);
				} catch (Exception e) {
					Log.e(tag, "validate(): " + e.getMessage());
					return ret;
				}
			}else{

				pattern = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
				if("yyyy/MM/dd".equalsIgnoreCase(format)){
					pattern = "[0-9]{4}/[0-9]{2}/[0-9]{2}";
				} else if("yyyy/MM".equalsIgnoreCase(format)){
					pattern = "[0-9]{4}/[0-9]{2}";
				} else if("yyyy-MM".equalsIgnoreCase(format)){
					pattern = "[0-9]{4}-[0-9]{2}";
				}
				try {
					Pattern p = Pattern.compile(pattern);
					Matcher m = p.matcher(dateValue);
					if (!m.matches()) {
						return ret;
					}
					SimpleDateFormat df = new SimpleDateFormat(format, Locale.CHINA);
					df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
					df.setLenient(false);
					df.parse(dateValue);
				} catch (Exception e) {
					Log.e(tag, "validate(): " + e.getMessage());
					return ret;
				}
			}

			ret = true;
		}
		return ret;
	}
	/**
	 * Rebuilds dateValue from the parsed fields, passing month and day through Utils.pad and
	 * dropping the day in year-month mode. The attribute is written, and onChange may run, only
	 * when the text differs from preValue and from the stored attribute. The onChange URL opens as
	 * a link through the page, using the target attribute and this view's charset.
	 */
	private void updateDisplay() {
		if(mYear > 0){
			//separator 和 format中的分隔符保持一致
			if(isYearMonth){
				dateValue = new StringBuilder().append(mYear).append(separator).append(Utils.pad(mMonth)).toString();
			}else{ 		 
				dateValue = new StringBuilder().append(mYear).append(separator).append(Utils.pad(mMonth)).append(separator).append(Utils.pad(mDay)).toString();
			}
		}
		if(!preValue.trim().equals(dateValue.trim())){
			AttributeSet attr = getAttributes();
			String value = attr.getAttribute_Str(201, "");
			if(!dateValue.equalsIgnoreCase(value)){
				attr.setAttribute(201, dateValue);
				if (onChange != null && onChange.length() > 0) {
					String path = getUrlPath(onChange);
					AttributeLink link = getOnClickLink(path, "", "",Utils.getTargetTypebyString(attr.getAttribute_Str(234, "")));
					link.directcharset_ = this.charset_;
					HtmlPage page = getPage();
					page.handleLinkOpen(link, this, false, GaeaMain.getContext());
				}
				
			}
		}
	}
	@Override
	public boolean handlePenDownEvent(PenDownEvent penDownEvent) {
		if(!(isDisabled_ || isReadOnly_)){
			penDown_ = true;
			int x = viewRc.x_ + penDownEvent.x_;
			int y = viewRc.y_ + penDownEvent.y_;
			penDownEvent.viewClick.downClickView = this;
			if(deleteImgRect.contains(x, y)) {
				deleteDown = true;
				penDown_ = true;
				invalidate();
			} else {
				handlePendown();
				setFocus(true);
				invalidate();
			}
			
			return true;
		}
		return false;
	}
	
	@Override
	public boolean performViewClick() {		
		penDown_ = false;
		if(clickRec == ClickRec.DELETE) {
			setValue("");
		} else if(clickRec == ClickRec.ONCLICK) {	
			execAction();
			invalidate();
		}
		return false;
	}
	
	@Override
	public boolean handlePenUpEvent(PenUpEvent penUpEvent) {
		if(bodyPenMove() || isOutOfControl(penUpEvent.x_, penUpEvent.y_)) {
			return true;
		}

		if(isDisabled_ || isReadOnly_)
		{
			return true;
		}
		deleteDown = false;
		int x = viewRc.x_ + penUpEvent.x_;
		int y = viewRc.y_ + penUpEvent.y_;
		penUpEvent.viewClick.upClickView = this;
		
		if(showDelete  && deleteImgRect.containsZoom(x, y, 2*deleteBtnPadding, viewRc.height_))
		{
			clickRec = ClickRec.DELETE;
		}
		else if(penDown_){
			clickRec = ClickRec.ONCLICK;
		}
		
		return true;
	}

	@Override
	public void setDefaultValue() {
		dateValue = defaultvalue_;
		getAttributes().setAttribute(201, defaultvalue_);
		invalidate();
	}

	public String getType() {
		return type;
	}


	@Override
	public String getID() {
		return id_;
	}

	public String getAlt() {
		return alt;
	}

	@Override
	public void setDisabled(boolean isDisabled) {
		isInitial_ = false;
		isDisabled_ = isDisabled;
		getAttributes().setAttribute(222, isDisabled_);
		if(isVisible_){
			invalidate();
		}
	}

	/**
	 * 设置属性name的值
	 * 
	 * @param name
	 *            属性name的值
	 * */
	@Override
	public void setName(String name) {

		name_ = name;
		AttributeSet attr = getAttributes();
		attr.setAttribute(200, name_);
	}

	/**
	 * null is ignored. Blank text clears the value; text passing validate against the normalized
	 * format is kept, and anything else becomes today's date. The attribute is updated and the
	 * view redrawn, but onChange is not fired and mYear, mMonth and mDay are left as they were.
	 */
	public void setValue(String val) {

		if (val != null) {

			if (val.trim().length() == 0) {
				dateValue = "";
			} else if (validate(val, format)) {
				dateValue = val;
			} else {
				dateValue = initDate(format);
			}

			getAttributes().setAttribute(201, dateValue);
			invalidate();
		}

	}

	public void setAlt(String alt) {
		this.alt = alt;
		getAttributes().setAttribute(227, this.alt);

	}

	@Override
	public void clearStatus() {
		super.clearStatus();
	}

	@Override
	public void dispose() {
		myFont = null;

		rightTextRect = null;

		leftImgRect = null;

		if (buttonImage != null) {
			buttonImage.dispose();
			buttonImage = null;
		}

		if (overlayImage != null) {
			overlayImage.dispose();
			overlayImage = null;
		}

		if (overlayClickImage != null) {
			overlayClickImage.dispose();
			overlayClickImage = null;
		}

		if (defBackgroundImage != null) {
			defBackgroundImage.dispose();
			defBackgroundImage = null;
		}

		clickModule_ = null;
		viewRc = null;
		dateDialog = null;
	}

	@Override
	public String getCtrlName() {
		return "date";
	}

	@Override
	public void setCacheValue(String value) {
		setValue(value);
	}
	
	@Override
	public String getCacheValue() {
		return getValue();
	}
}
