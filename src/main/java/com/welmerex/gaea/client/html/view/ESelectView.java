/*
 * Draws a single-choice drop-down control for an HTML element, built from the element's child
 * option elements, and lets the user either pick a value from a popup list or type one in a system
 * text editor. The constructor reads attributes and skin defaults. setParent builds optionsList
 * and the initial selection, and setSize fixes the height. The first paint applies the view's own
 * CSS, then draws the frame, the button area and the text. A pen down followed by a pen up inside
 * the view records the hit region in clickRec, and performViewClick then opens either the popup
 * menu or the editor. Results come back through handleEvent (a popup index or edited text) or
 * through processModeEvent, and every path writes the shown text into attribute 201, which paint,
 * getValue and form posting read.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EditorFinishEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupFinishEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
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
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.export.mam.StringUtils;

import java.util.ArrayList;

import org.mozilla.javascript.Function;

/*******************************************************************************
 * select view
 ******************************************************************************
 */ 
public class ESelectView extends View implements ProcessModeHandler
{
	
    /**
     * Onclick string of the option last picked in the popup; handleEvent sets it and linkOnChange
     * reads it.
     */
    public String onChange = null;
    
    /**
     * Options in document order. setParent rebuilds it from child elements, and add, remove and
     * clear change it later; an Option's index field is set only when setParent builds it.
     */
    public ArrayList<Option> optionsList = new ArrayList<Option>(0);

    public static final String tag = "ESelectView";
    
    /**
     * Region hit by the last pen-up inside the control: the text area opens the editor, any other
     * part opens the popup menu, and NOCLICK does neither.
     */
    public enum ClickRec
    {
    	RIGHTTEXTRECT,
    	VIEWRC,
    	NOCLICK
    }
    ClickRec clickRec = ClickRec.NOCLICK;
	
	
	/**
	 * Position in optionsList, or -1 for no selection; add, remove and clear shift or reset it so
	 * it follows the list.
	 */
	private int selectedIndex = -1;
	
	/**
	 * True while the system editor is shown, so onPaintText draws nothing under it; focus loss, an
	 * editor-finish event and processModeEvent clear it.
	 */
	private boolean isEditorPresent = false;

	private boolean inNeedChange = false;
	
	/**
	 * One-shot flag: pen down sets it so the next paint draws the pressed overlay, and that paint
	 * clears it again.
	 */
	private boolean isPenDown = false;
	
	private boolean initialshowscroll = false;
	
	/**
	 * Window type from CSS; 2 makes the popup modal (pageType 30), and any other value gives 3.
	 */
	private int winType = 1;

	public Function onchangeFunc = null;

	/**
	 * Index restored by setDefaultValue; setParent changes it only when an option is marked
	 * selected and attribute 201 is blank.
	 */
	private int defaultSelectedIndex = 0;
	
	/** 背景颜色 */
	private int backgroundColor ;
	
	/** 禁用时的背景颜色  */
	private int disBgColor;
	
	/** 背景图 */
	private String backgroundImage;
	
	/** 按钮背景色 */
	private int buttonBackgroundColor;
	
	/** 边框颜色 */
	private int borderColor;
	
	/** icon */
	private String icon;
	
	/** overlay */
	private String overlay;
	
	/** overlayclick */
	private String overlayClick;
	
	/**
	 * Image holders filled by Utils.checkImage in loadSkinStyle and again in initialViewCSS, which
	 * also resolves their drawables; paint skips any whose drawable is null.
	 */
	private ImageManager.ImageInfo defBackgroundImage;
	private ImageManager.ImageInfo buttonImage;
	private ImageManager.ImageInfo overlayImage;
	private ImageManager.ImageInfo overlayClickImage;
	
	
	/**
	 * Button area, recomputed by changeViewRect on every paint; it sits at the right edge when
	 * iconAlign is 100 and at the left edge otherwise.
	 */
	private Rect_ leftImgRect = new Rect_();
	/**
	 * Text area, which is the inset view rect minus the button width; handlePenUpEvent also
	 * hit-tests it and showEditor places the editor over it.
	 */
	private Rect_ rightTextRect = new Rect_();
	/**
	 * Button width of 40 dip, which setSize also uses as the minimum view height.
	 */
	private int defIconWidth;
	private Size iconSize;
	
	private int iconAlign;
	
	/**
	 * Side of a half-rounded rect that gets the rounded corners, reassigned twice during each
	 * background paint.
	 */
	private int fillDrection;
	private int defaultFontSize;

	public String target = null;
	/**
	 * Length parsed from attribute 727 and handed to inputSipup when the editor opens.
	 */
	private int sipup = 0;

	public String title = "";

	/**
	 * Row count the popup is sized for: 4, or 6 on pad devices, unless attribute 766 overrides it.
	 */
	private int showNumber = 4;
	
	
	/**
	 * Defaults are set before the attributes are read, so setPropertiesFromAttributes can use
	 * showNumber as the fallback for attribute 766. loadSkinStyle runs last and overwrites colours
	 * and padding with skin values.
	 */
	public ESelectView(Element pElem)
	{
		super(pElem);
		
		isFocus_ = false;
		inputtextRc_ = new Rect_();
		
		style_ |= 1;
		
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		
		defIconWidth = Utils.changeDipToPx(40);
		iconSize = new Size(Utils.changeDipToPx(24), Utils.changeDipToPx(24));
		iconAlign = 100;
		fillDrection = Graphic.DIRECTION_LEFT;
		
		promptcolor_ = UIbase.COLOR_Black;
		title = "";

		if(Global.getGlobal().getDeviceType().equalsIgnoreCase("pad")){
			showNumber = 6;
        }

		setPropertiesFromAttributes();
		
		loadSkinStyle();
	}

	
	private void setPropertiesFromAttributes() {
		AttributeSet attr = getAttributes();
		if(attr!=null){
			// Because ispersistnormal is set, disabled or read-only states keep the normal colours
			// in paint.
			ispersistnormal = attr.getAttribute_Bool(767,false);// 永远单态属性
			String sipuptmp = attr.getAttribute_Str(727,"");
			sipup = CSSTable.parseLength(sipuptmp, 0,0,false);
			value_ = attr.getAttribute_Str(201, "");
			// The markup value becomes the default that setDefaultValue restores; setParent may
			// replace it with the selected option's text.
			defaultvalue_ = value_;
			name_ = attr.getAttribute_Str(200, "select");
			isDisabled_ = attr.getAttribute_Bool(222, false);

			isReadOnly_ = attr.getAttribute_Bool(215, false);

			target = attr.getAttribute_Str(234, "_blank");

			promptStr_ = attr.getAttribute_Str(198, "");
			promptcolor_ = attr.getAttribute_Color(197, ResMng.PROMPT_COLOR,true);
			// A prompt colour of 0 is treated as unset and replaced with the default.
			if(promptcolor_==0){
				promptcolor_ = ResMng.PROMPT_COLOR;
			}
			String shownmuber  = attr.getAttribute_Str(766,"");
			// The current showNumber is passed as the default, so a missing attribute keeps 4 or
			// 6.
			showNumber = Utils.parseToInt(shownmuber,showNumber);

			title = attr.getAttribute_Str(382, "");
			if(title==null || title.length()<=0){
				title = Utils.getString(R.string.exmobi_pleaseselect);
			}

		}
	}
	
	/**
	 * Starts from ResMng defaults, then overrides them from the skin for control type 56 (the
	 * value getViewType returns) and the element's class attribute. Each CSS getter receives the
	 * current value as its fallback, so only properties the skin defines change. The image holders
	 * are created here only when a skin exists; otherwise initialViewCSS creates them.
	 */
	private void loadSkinStyle(){
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		defaultFontSize = Utils.getFontSizeByEm(1, isNewApp());
		HtmlPage page = getPage();
		String viewClass = getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance()
				.getControlSkinInfo(56, page.appid_, viewClass);
		if (skinInfo != null){
			viewPadding.topPadding = skinInfo.cssTable
					.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = skinInfo.cssTable
					.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = skinInfo.cssTable
					.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = skinInfo.cssTable
					.getPaddingLeft(viewPadding.leftPadding);
			borderColor = skinInfo.cssTable.getBorderColor(borderColor, false);
			promptcolor_ = skinInfo.cssTable.getPromptColor(
					ResMng.PROMPT_COLOR, false);
			inputtextColor_ =  skinInfo.cssTable.getColor(inputtextColor_, false);
			backgroundColor = skinInfo.cssTable.getBackgroundColor(backgroundColor, false);
			
			buttonBackgroundColor = skinInfo.cssTable.getButtonBackgroundColor(buttonBackgroundColor, false);
			borderRadius = skinInfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			defaultFontSize = skinInfo.cssTable.getFontSize(defaultFontSize, isNewApp());
			iconAlign = skinInfo.cssTable.getButtonLocation(iconAlign);
			
			borderSize = skinInfo.cssTable.getBorderSize(Utils.changeDipToPx(1));
			
			backgroundImage = skinInfo.cssTable.getBackgroundImage("");
			defBackgroundImage = new ImageManager.ImageInfo();
			Utils.checkImage(backgroundImage, defBackgroundImage, this, null);
			
			icon = skinInfo.cssTable.getIcon();
			buttonImage = new ImageManager.ImageInfo();
			Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_SELECT_ICON);
			
			overlay = skinInfo.cssTable.getOverlayImage();
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage, this, null);
			
			overlayClick = skinInfo.cssTable.getOverlayClickImage();
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage, this, null);
			
			this.initialshowscroll = skinInfo.cssTable.getInitialShowsSroll(false);
		}
	}
	
	/**
	 * Runs once, from the first paint, and applies the element's own CSS on top of the skin
	 * values. Each getter gets the skin-derived value as its fallback, so element CSS wins only
	 * where it sets a property. Unlike loadSkinStyle, it also loads the image drawables.
	 */
	private void initialViewCSS(){
		winType = cssTable_.getWindowType(winType);
		
		borderColor = cssTable_.getBorderColor(borderColor, false);
		inputtextColor_ =  cssTable_.getColor(inputtextColor_, false);
		promptcolor_ = cssTable_.getPromptColor(promptcolor_, false);
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, false);
		buttonBackgroundColor = cssTable_.getButtonBackgroundColor(buttonBackgroundColor, false);
		
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		iconAlign = cssTable_.getButtonLocation(iconAlign);
		
		borderSize = cssTable_.getBorderSize(borderSize);
		
		this.initialshowscroll = cssTable_.getInitialShowsSroll(initialshowscroll);

		//背景图
		ImageManager imgManager = GaeaMain.imagemanager_;		
		backgroundImage = cssTable_.getBackgroundImage("");
		// Null here means no skin was found in loadSkinStyle.
		if(defBackgroundImage==null){
			defBackgroundImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(backgroundImage, defBackgroundImage, this, null);
		if (defBackgroundImage.imageURL != null
				&& defBackgroundImage.imageURL.length() > 0)
			defBackgroundImage.imageDrawable = imgManager.getCustomImage(
					defBackgroundImage.imageURL, HtmlPage.getHtmlPageUID());
		
		icon = cssTable_.getIcon();
		if(buttonImage==null){
			buttonImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_SELECT_ICON);

		// A system icon is looked up by systemID; a custom one is loaded by URL unless the holder
		// is marked as none.
		if (buttonImage.isSystem)
			buttonImage.imageDrawable = imgManager.getSystemImage(buttonImage.systemID
					,HtmlPage.getHtmlPageUID());
		else if (!buttonImage.isNone)
			buttonImage.imageDrawable = imgManager.getCustomImage(buttonImage.imageURL,
					HtmlPage.getHtmlPageUID());
		
		
		overlay = cssTable_.getOverlayImage();
		if(overlayImage==null){
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage, this, null);
		}else{
			// An empty element overlay keeps the holder the skin already filled, so a skin overlay
			// survives when the element CSS names none.
			if(StringUtils.isNotEmpty(overlay)){
				Utils.checkImage(overlay, overlayImage, this, null);
			}
			
		}
		
		if (!overlayImage.isSystem && !overlayImage.isNone) {
			overlayImage.imageDrawable = imgManager.getCustomImage(
					overlayImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		overlayClick = cssTable_.getOverlayClickImage();
		if(overlayClickImage==null){
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage, this, null);
		}else{
			if(StringUtils.isNotEmpty(overlayClick)){
				Utils.checkImage(overlayClick, overlayClickImage, this, null);
			}
			
		}
		if (!overlayClickImage.isSystem && !overlayClickImage.isNone) {
			overlayClickImage.imageDrawable = imgManager.getCustomImage(
					overlayClickImage.imageURL, HtmlPage.getHtmlPageUID());
		}
	}	
	/*设置选项
	 * @see com.welmerex.gaea.client.html.view.View#setParent(com.welmerex.gaea.client.html.view.View, android.content.Context)
	 */
	@Override
	public void setParent(View parent, Context context){
		// Rebuilds optionsList whenever the element has children; with zero children the existing
		// list is kept. Each option's text comes from attribute 201 of its first child element.
		// The last option that is marked selected and not disabled wins: with options 0 and 2
		// marked and 2 disabled, selectedIndex is 0.
		super.setParent(parent, context);
		
		getPadding();
		//优先获取默认选择的option
		Element e = pElement_;	
			int n = e.getElementCount();
			if(n>0){
				optionsList.clear();
				for(int i=0;i<n;i++){
					Option optext = new Option();
					Element opElement = e.getElement(i);
					optext.index=i ;
					optext.optionSelected = opElement.attributes_.getAttribute_Bool(232, false); 
					Element testElement= opElement.getElement(0);
					if(testElement!=null){
						optext.optionText = testElement.attributes_.getAttribute_Str(201, "");
					}
					optext.optionOnClick = opElement.attributes_.getAttribute_Str(219, ""); 
					optext.optionDisabled = opElement.attributes_.getAttribute_Bool(222, false);
					optext.optionTarget = opElement.attributes_.getAttribute_Str(234, "_blank");
					optext.optionUrlType = opElement.attributes_.getAttribute_Str(287, "");
					optext.downloadFileName = opElement.attributes_.getAttribute_Str(357, "");
					optext.ispersistnormal = opElement.attributes_.getAttribute_Bool(767,false); // 永远单态属性
					optionsList.add(optext);
					
					if(optext.optionSelected && !optext.optionDisabled){
						selectedIndex = i;
					}
					
				}
				
				Option seloption= null;
				if(selectedIndex>=0){
					seloption = optionsList.get(selectedIndex);
				}
				// Only when the markup gave no value does the selected option's text become both
				// the value and the default; an explicit value keeps priority.
				value_ = getAttributes().getAttribute_Str(201, "");
				if (seloption!=null && value_.trim().length() == 0)
				{
					defaultSelectedIndex = selectedIndex;
					defaultvalue_ = seloption.optionText;
					getAttributes().setAttribute(201, defaultvalue_);
				}
				
				
			}
	}
	
	@Override
	public int getPreferredSpan(int axis, Context context) {
		// Axis 0 returns the width and axis 1 the height, both set by setSize; any other axis
		// returns 0.
		int sizePref_ = 0;
		
		switch (axis) {
		case 0: 
			sizePref_ = this.viewWidth_;
			break;
		case 1: 
			sizePref_ = this.viewHeight_;
			break;
		}
		
		return sizePref_;
	}

	
	/**
	 * Ignores the offered and CSS sizes. The control always spans the screen width, and its height
	 * is one font line plus top and bottom padding, raised to defIconWidth if smaller. For
	 * example, a 30 px line with 8 and 8 padding gives 46 px, which is then compared with the
	 * button width.
	 */
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context)
	{	
		defaultFontSize = cssTable_.getFontSize(
				defaultFontSize, isNewApp());
		inputtextFont_ = new Font(8, defaultFontSize);
		
		viewWidth_ = Utils.getScreenWidth();
		viewHeight_ = Utils.getFontHeight(inputtextFont_) + viewPadding.topPadding+viewPadding.bottomPadding;
		viewHeight_ = Math.max(viewHeight_, defIconWidth);
	}
	
	/**
	 * Background must be drawn before text, because onPaintBackGround computes rightTextRect,
	 * which onPaintText reads.
	 */
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent)
	{
		viewRc.copy(alloc);
		if(!isInitial_){
			initialViewCSS();
			isInitial_ = true;
		}
        onPaintBackGround(g, viewRc, context);
		onPaintText(g, viewRc, context);
		
	}

	/**
	 * Paints in layers: the rounded frame, a half-rounded fill over the text side, the button
	 * fill, an overlay (pressed or normal), the centred icon, and finally the text-area fill and
	 * background image. Disabled or read-only controls use disBgColor unless ispersistnormal is
	 * set.
	 */
	private void onPaintBackGround(Graphic g, Rect_ viewRect, Context context)
	{
		int bgColor = backgroundColor;
		if(!ispersistnormal && (isDisabled_ || isReadOnly_))
			bgColor = disBgColor;
			
		//绘制背景
		g.drawFillRoundRect(viewRect, bgColor
				, borderColor , borderRadius, borderSize
				, false, -1);
		
		//control background
		// 如果是按钮在右侧，则背景区域字段背景要单独画
		if(iconAlign == 100){
			// With the button on the right, this rect starts at the left edge and is shortened by
			// leftImgRect's width, which still holds the size from the previous paint's
			// changeViewRect.
			Rect_ middleRect = new Rect_(viewRect.x_,viewRect.y_,
					viewRect.width_ - leftImgRect.width_,viewRect.height_);
			middleRect.zoom(-Utils.zoomBorderSize(borderSize));
			
			g.drawHalfRoundRect(middleRect, borderRadius
					,1, bgColor
					, Graphic.DIRECTION_LEFT, Paint.Style.FILL);
		}else {
			Rect_ middleRect = new Rect_(viewRect.x_+ leftImgRect.width_,viewRect.y_,
					viewRect.width_ - leftImgRect.width_,viewRect.height_);
			middleRect.zoom(-Utils.zoomBorderSize(borderSize));
			
			g.drawHalfRoundRect(middleRect, borderRadius
					,1, bgColor
					, Graphic.DIRECTION_RIGHT, Paint.Style.FILL);
		
		}
		
		// viewRect is the same object as viewRc, so this shrinks viewRc itself inside the border
		// plus one pixel before the button and text rects are taken from it.
		viewRect.zoom(-Utils.zoomBorderSize(borderSize)-1);
		changeViewRect(viewRect);
		
		//control click background
		if (iconAlign != 100)
		{
			fillDrection = Graphic.DIRECTION_LEFT;
		}else {
			fillDrection = Graphic.DIRECTION_RIGHT;
		}
		if (!isDisabled_ && !isReadOnly_) 
		{
			g.drawHalfRoundRect(leftImgRect, borderRadius,0
					, buttonBackgroundColor, fillDrection, Paint.Style.FILL);
			
			
		}
		else {
			// A disabled or read-only button area is filled with the background colour, so it does
			// not stand out as a button.
			g.drawHalfRoundRect(leftImgRect, borderRadius,0
					, bgColor, fillDrection, Paint.Style.FILL);
		}
			
		
		if(isPenDown){
			isPenDown = false;
			if(overlayClickImage.imageDrawable!=null){
				g.drawImageInfo(overlayClickImage.imageDrawable, g.getCanvas(), 
						leftImgRect, this);
            }
		}
		else {
			if(overlayImage.imageDrawable!=null){
				g.drawImageInfo(overlayImage.imageDrawable, g.getCanvas(), 
						leftImgRect, this);
            }
			
		}
		if(buttonImage.imageDrawable!=null){
			Rect_ saveRect = new Rect_(leftImgRect);
			Rect_ iconRc = Utils.getCenterImageRect(
					leftImgRect, iconSize.width_,
					iconSize.height_);
			g.drawImageInfo(buttonImage.imageDrawable, 
					g.getCanvas(), iconRc, this);
        }
		
		// With the button on the left, the text area starts right after it and loses borderSize
		// from its width.
		if(iconAlign != 100){
			fillDrection = Graphic.DIRECTION_RIGHT; //从左到右，右半圆角
			rightTextRect.x_ = leftImgRect.x_ + leftImgRect.width_;
			rightTextRect.width_ -= borderSize;
		}else {
			fillDrection = Graphic.DIRECTION_LEFT; //从右到左，左半圆角
		}
		//control click background
		g.drawHalfRoundRect(rightTextRect, borderRadius,0
				, bgColor, fillDrection, Paint.Style.FILL);
		
		if(defBackgroundImage.imageDrawable!=null){
			g.drawImageInfo(defBackgroundImage.imageDrawable, g.getCanvas(),
					rightTextRect, this);
        }
		
	}
	

    /**
     * Splits the inset rect into the two areas. For example, an inset width of 300 with a 40 px
     * button puts the button at x+260 and gives a 260-wide text rect at x when iconAlign is 100.
     */
    private void changeViewRect(Rect_ viewRect){
    	leftImgRect.copy(viewRect);
    	if(iconAlign == 100)
    	{
    		leftImgRect.x_ += viewRect.width_- defIconWidth;
    	}
    	leftImgRect.width_ = defIconWidth;
		
		rightTextRect.copy(viewRc);
		rightTextRect.width_ = viewRc.width_ - leftImgRect.width_;
    }
	/**
	 * Draws the text of attribute 201, or the prompt in the disabled font colour when the value is
	 * empty, and draws nothing while the editor is open. The value is greyed when the control is
	 * disabled or read-only or the selected option is disabled, unless ispersistnormal is set.
	 */
	private void onPaintText(Graphic g, Rect_ viewRect, Context context)
	{
		Rect_ inputRect = new Rect_(rightTextRect);

		inputRect.x_ += viewPadding.leftPadding;
		inputRect.width_ -= (viewPadding.leftPadding);

		String attrValue = getAttributes().getAttribute_Str(201, "");
		if (!isEditorPresent) {
			if (attrValue.length() > 0) {
				boolean isSelectedOptionDisabled = false;
				if(selectedIndex>=0 && selectedIndex<optionsList.size()){
					Option seloption = optionsList.get(selectedIndex);
					if(seloption!=null && seloption.optionDisabled)
						isSelectedOptionDisabled = true;
				}
				int color = 0;
				if(!ispersistnormal && (isDisabled_ || isSelectedOptionDisabled || isReadOnly_))
					color = ResMng.FONT_DISABLED_COLOR;
				else
					color = inputtextColor_;
				
				g.drawString(attrValue, color, inputRect, 0, 50, inputtextFont_, -1);
				
			} else if (attrValue.length() <= 0 && promptStr_.length() > 0) { //prompt
				int color = ResMng.FONT_DISABLED_COLOR;
				g.drawString(promptStr_, color, inputRect, 0, 50, inputtextFont_, -1);
			}
		}
		
	}
	
	/**
	 * Returns false without side effects when disabled or read-only. Otherwise it sets both pen
	 * flags, registers the view as downClickView, takes focus and repaints so the pressed overlay
	 * appears.
	 */
	public boolean handlePenDownEvent(PenDownEvent event){
		if (isDisabled_ || isReadOnly_)
			return false;
	
		penDown_ = true;
		isPenDown = true;
		event.viewClick.downClickView = this;
		super.setFocus(true);		
		playSoundEffect();
	
		invalidate();

		return true;
	}
	
	/**
	 * Opens a single-line system text editor over the text area so a value can be typed instead of
	 * picked. The editor rect is shifted up by 3 screen-width units and is one unit taller than
	 * the view.
	 */
	private void showEditor() {
		if (isReadOnly_ || isDisabled_) {
			return;
		}
		GaeaMain.getInstance().hidTopView(getPage());
		inputSipup = sipup;
		AttributeSet attr = getAttributes();
		String attrValue = attr.getAttribute_Str(201, "");
		int width = rightTextRect.width_ - viewPadding.leftPadding;
		int hight = viewRc.height_ + Utils.getScreenWidthNum(1);
		int x = rightTextRect.x_ + viewPadding.leftPadding;
		int y = viewRc.y_ - Utils.getScreenWidthNum(3);
		Rect_ rect = new Rect_(x, y, width, hight);
		ShowSysViewEvent inputevent = new ShowSysViewEvent();
		inputevent.paramValue_ = attrValue;
		inputevent.rect_.copy(rect);
		inputevent.singleLine_ = true;
		inputevent.isPwd_ = false;
		inputevent.textColor_ = inputtextColor_;
		inputevent.font_ = inputtextFont_;
		inputevent.inputType_ = 1; // 文本输入框;
		GaeaMain.getInstance().showSysView(this, inputevent, getPage());
		isEditorPresent = true;
		
		invalidate();
	}
	
	/**
	 * Acts on clickRec from the last pen-up: a release inside the text rect opens the editor, and
	 * any other release in the view opens the menu below the view. Always returns false.
	 */
	public boolean performViewClick()
	{
		inNeedChange = false;
		penDown_ = false;
		if(clickRec == ClickRec.VIEWRC)
		{
			showMenu(viewRc.x_, viewRc.GetBottom());
		}
		else
		if(clickRec == ClickRec.RIGHTTEXTRECT)
		{
			isFocus_ = false;
			showEditor();
		}
		return false;
		
	}
	
	/**
	 * Counts only when this view took the pen down. Event coordinates are offset by the viewRc
	 * origin before rightTextRect is hit-tested. A release outside the control leaves clickRec
	 * unchanged, and the method always returns true.
	 */
	public boolean handlePenUpEvent(PenUpEvent event)
	{
		if(!penDown_)
			return true;
		if(!isOutOfControl(event.x_, event.y_))
		{
			int x_  = event.x_ + viewRc.x_;
			int y_ = event.y_ + viewRc.y_;
			event.viewClick.upClickView = this;
			if ( !isDisabled_ && !isReadOnly_ ) 
			{
				boolean inputTextRc_Contains = rightTextRect.contains(x_, y_);				 	
				if(inputTextRc_Contains)
					clickRec = ClickRec.RIGHTTEXTRECT;
				else
					clickRec = ClickRec.VIEWRC;				
			}		
		}
		
		return true;
	}

	
	/**
	 * Losing focus hides the system editor and clears isEditorPresent so the value is drawn again;
	 * gaining focus only reaches the base class.
	 */
	public boolean setFocus(boolean isFocus){
		super.setFocus(isFocus);
		if (!isFocus) {
			GaeaMain.getInstance().hideSysView(getPage());
			isEditorPresent = false;
			invalidate();
		}
		return true;
	}
	
	/**
	 * With an empty list nothing happens. Otherwise it builds an XHTML page with a title bar and
	 * one item per option, marks the item at selectedIndex as selected, flags disabled options,
	 * and posts the page as a popup event whose pick returns through handleEvent type 16.
	 */
	private void showMenu(int x, int y) {
		if(optionsList.size() > 0){
			loadPopSkinStyle();
			PopupPageEvent popEvent = new PopupPageEvent();
			popEvent.isNeedDrawRoundRect_ = true;
			StringBuffer strbuf = new StringBuffer();
			
			if(getPage().orientation_!=null && getPage().orientation_.length()>0){
				strbuf.append("<html");
                strbuf.append(" orientation=\"");
                strbuf.append(getPage().orientation_);
                strbuf.append("\">");
			}else{
				strbuf.append("<html>");
			}
			
			strbuf.append("<head><title show=\"false\" /></head>\r\n");

			strbuf.append("<header style=\"background-color:transparent\">\r\n")
			.append("<poppagetitlebar >")
			.append(Utils.escapexml(title)).append("</poppagetitlebar>")
			.append("</header>\r\n");
			strbuf.append("<body style=\"background-color:transparent;margin:0;padding:0\" >");
			strbuf.append("<option>");
			for (int i = 0; i < optionsList.size(); i++) {
				Option item = optionsList.get(i);
				strbuf.append("<item value=\"").append(Utils.escapexml(item.optionValue));
				strbuf.append("\" caption=\"").append(Utils.escapexml(item.optionText));
				strbuf.append("\" onclick=\"").append(Utils.escapexml(item.optionOnClick));
				strbuf.append("\" urltype=\"").append(item.optionUrlType);
				strbuf.append("\" filename=\"").append(item.downloadFileName);
				strbuf.append("\" target=\"").append(item.optionTarget);
				if(item.ispersistnormal)
					strbuf.append("\" ispersistnormal=\"").append(item.ispersistnormal);
				strbuf.append("\" target=\"").append(item.optionTarget);
				if (i == selectedIndex) {
					strbuf.append("\" selected=\"").append("selected");
				}
				if (item.optionDisabled) {
					strbuf.append("\" disabled=\"true");
				}
				strbuf.append("\" />");
			}
			strbuf.append("</option>");
			strbuf.append("</body>");
			strbuf.append("</html>");
			popEvent.xhtml = strbuf.toString();
			popEvent.isNewWindow = false;
			popEvent.target = 1;
			popEvent.isNeedBg_ = true;	
			
			// The popup rect is sized from the option count and showNumber, the number of rows to
			// show.
			Utils.getPopPageRect(popEvent.client,optionsList.size(), showNumber, false,optionsList,getPage());
			popEvent.isNeedDrawRoundRect_ = true;
			popEvent.clickModule_ = this;
			popEvent.initialshowscroll = initialshowscroll;
			HtmlPage page = getPage();			
			if (page != null) {
	            popEvent.pageLocation_ = page.pageLocation_;
			}
			popEvent.target = 1; // 当为模态框时需要此值
			popEvent.selectMenuSize = optionsList.size();
			if (winType == 2)
			{
				// 模态
				popEvent.pageType_ = 30;
			}
			else
			{
				// 非模态
				popEvent.pageType_ = 3;
			}
			EventManager.getInstance().postEvent(0, popEvent, GaeaMain.getContext());

		}
	}
	
	/**
	 * Type 16 carries the popup pick: pIndex_ indexes optionsList directly, its onclick becomes
	 * onChange, and the shown value is rebuilt from the chosen option. inNeedChange is true for
	 * any non-null string, including the empty one setParent gives by default, and linkOnChange
	 * then skips empty strings. Returns false.
	 */
	public boolean handleEvent(EventObj msg,Context context)
	{
		switch(msg.getEventType())
		{
			case 16:
				PopupFinishEvent ev = (PopupFinishEvent) msg;
				int selectIndex = ev.pIndex_;
				Option item = optionsList.get(selectIndex);
				onChange = item.optionOnClick;
				inNeedChange = (onChange != null);
				selectedIndex=selectIndex;
				
				//设置显示的值
				setValueBySelectedIndex(selectIndex);
				if (inNeedChange) {
					linkOnChange(context);
				}
					
				invalidate();
				break;
		}
		return false;
	}
	
	/**
	 * Resolves onChange to a URL and builds a link with the target type taken from attribute 234,
	 * then gives the link this view's charset.
	 */
	private void linkOnChange(Context context) {
		this.getPage();
		AttributeSet attr = this.getAttributes();
		if (onChange != null && onChange.length() > 0) {
			String changeUrl = getUrlPath(onChange);
			AttributeLink nl = getOnClickLink(changeUrl,
					"", "", Utils.getTargetTypebyString(
							attr.getAttribute_Str(234, ""))	);
			nl.directcharset_  = charset_;
		}
	}
	
	/**
	 * Adds name=value for form submission when the element is not disabled and has a name.
	 * Anything from the marker ".@%#*" onward is cut off, so "Beijing.@%#*01" posts "Beijing".
	 * Nothing is posted when the selected option is disabled and the value matches its
	 * optionValue, ignoring case. Always returns true.
	 */
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		AttributeSet attr = getAttributes();
		boolean disabled = attr.getAttribute_Bool(222, false);
		if (!disabled) {
			String name = attr.getAttribute_Str(200, "");
			if (name.length() > 0) {
				String value = attr.getAttribute_Str(
						201, "");
				
				int index_ = value.indexOf(".@%#*");
				if (index_ >= 0)
					value = value.substring(0, index_);
				
				if(selectedIndex>=0 && selectedIndex<optionsList.size()){
					Option seloption = optionsList.get(selectedIndex);
					if(seloption!=null && seloption.optionDisabled)
						if(value.equalsIgnoreCase(seloption.optionValue)) //disabled不提交
							return true;
				}
				postParams.put(name, value);
			}
		}
		return true;
	}

	/**
	 * Restores the selection and value captured at setup; a null default becomes the empty string.
	 */
	public void setDefaultValue()
	{
		selectedIndex = defaultSelectedIndex;
		if (defaultvalue_ == null)
			defaultvalue_ = "";
		value_ = defaultvalue_;
		AttributeSet attr = getAttributes();		
		attr.setAttribute(201, value_);
	}
		
	public int getViewType()
	{
		return 56;
	}

	public String getID()
	{
		return id_;
	}

	public int getLength(){
		return optionsList.size();
	}
	
	public int getSelectedIndex(){
		return selectedIndex;
	}
	/**
	 * Out-of-range indices are ignored. Only selectedIndex and attribute 201 change; the options'
	 * selected flags and value_ stay as they were.
	 */
	public void setSelectedIndex(int index){
		if(index<optionsList.size() && index>=0){	
			selectedIndex= index;
			Option option = optionsList.get(selectedIndex);
			getAttributes().setAttribute(201, option.optionText);
		}
	}
	
	@Override
	public void clearStatus()
	{
		super.clearStatus();
	}
	
	/**
	 * Releases the options and image holders and nulls the rects that paint and hit testing read,
	 * so the view must not be painted or touched afterwards.
	 */
	public void dispose()
	{			
		if(optionsList!=null && !optionsList.isEmpty()){
			for(int i=0; i<optionsList.size(); i++)
			{
				Option opt = optionsList.get(i);
				opt.childOption.clear();
				opt.childOption = null;
			}
			optionsList.clear();
			optionsList = null;
		}

		viewRc = null;
		onchangeFunc = null;
		rightTextRect = null;
		leftImgRect = null;
		iconSize = null;
		
		if(buttonImage!=null){
			buttonImage.dispose();
			buttonImage = null;
		}
		if(this.overlayImage !=null){
			overlayImage.dispose();
			overlayImage = null;
		}
		if(this.overlayClickImage !=null){
			overlayClickImage.dispose();
			overlayClickImage = null;
		}
		if(defBackgroundImage !=null){
			defBackgroundImage.dispose();
			defBackgroundImage = null;
		}
	}
	/**
	 * Type 11 carries the text typed in the system editor; it becomes value_ and attribute 201
	 * even if it matches no option, and selectedIndex is left unchanged.
	 */
	public boolean handleEvent(EventObj msg) {	
		switch(msg.getEventType())
		{
			case 11:
				EditorFinishEvent ev = (EditorFinishEvent) msg;
				value_ = ev.pValue_;
				AttributeSet attr = getAttributes();
				attr.setAttribute(201, value_);
				isEditorPresent = false;
				break;
		}
		
		return false;
    }
	
	/**
	 * Clearing every flag before setting one keeps the selection single, so setValueBySelectList
	 * yields one text.
	 */
	private void clearAllSimpleOptionSelectedStatus(){
		for(int i=0;i<optionsList.size();i++){
			Option option = optionsList.get(i);
			option.optionSelected = false;
		}
	}
	
	/**
	 * Joins the text of all flagged options with ";" and drops the trailing one, so flagged "A"
	 * and "B" give "A;B". With none flagged, the first option's text is used; an empty list gives
	 * an empty value.
	 */
	private void setValueBySelectList(){
		StringBuffer val_text = new StringBuffer();
		for(int i=0;i<optionsList.size();i++){
			Option option = optionsList.get(i);
			String temp_value = null;
			if(option.optionSelected){
				temp_value =option.optionText;
				val_text.append(temp_value).append(";");
			}
		}
		if(val_text.length()==0 && optionsList.size()>0){
			Option option = optionsList.get(0);
			val_text.append(option.optionText).append(";");
		}
		String val = val_text.toString();
		if(val.length()==0){
			AttributeSet attr = getAttributes();
			attr.setAttribute(201, "");
		}else{
			val = val.substring(0,val.length()-1);
			AttributeSet attr = getAttributes();
			attr.setAttribute(201, val);
		}
	}
	
	/**
	 * An out-of-range index clears attribute 201. An option with empty text also clears it, but
	 * selectedIndex still moves to that option.
	 */
	public void setValueBySelectedIndex(int mySelect){
		if (mySelect >= 0 && mySelect < optionsList.size() ) {
			selectedIndex = mySelect;
			Option seloption = optionsList.get(mySelect);
			if(seloption.optionText!=null && seloption.optionText.length()>0){
				clearAllSimpleOptionSelectedStatus();
				seloption.optionSelected = true;
				setValueBySelectList();
			}else{
				getAttributes().setAttribute(201, "");
			}				
		}else{
			getAttributes().setAttribute(201, "");
		}	
	}
    
    /**
     * Refreshes value_ from attribute 201 so that typed, picked and script-set values all read the
     * same.
     */
    public String getValue(){
		AttributeSet attr = getAttributes();
		value_ = attr.getAttribute_Str(201, "");
		return value_;
	}
    
    /**
     * Null is ignored. The first option whose text equals the value exactly becomes selected. With
     * no match, selectedIndex keeps its old value, but the string is stored anyway.
     */
    public void setValue(String value){
    	if(value!=null){
    		String text = "";
	    	for(int i = 0;i<optionsList.size();i++)
	        {
	        	Option option = optionsList.get(i);
				text = option.optionText;
	        	if (value.equals(text)) {
					selectedIndex = i;
					break;
				}
	        }
	    	value_ = value;
			AttributeSet attr = getAttributes();
			attr.setAttribute(201, value_);
    	}
    	
	}
    
    /**
     * After removal, the selection moves to the first option still flagged selected, or else to 0.
     * For example, removing index 1 of three where only option 2 was flagged makes it index 1.
     * Attribute 201 is not changed. Returns false for an out-of-range index.
     */
    public boolean  remove(int index){
		if (index >= 0 && index < optionsList.size() )
		{
			optionsList.remove(index);
			selectedIndex = 0;
			for (int i = 0; i < optionsList.size(); i++)
			{
				Option option = optionsList.get(i);
				if (option.optionSelected)
				{
					selectedIndex = i;
					break;
				}
			}
			invalidate();
			return true;
		}
    	return false;
	}
	
	public boolean clear(){
			optionsList.clear();
			if (selectedIndex != -1)
			{
				selectedIndex = -1;
			}
			invalidate();
			return true;
	}
	
	/**
	 * An index inside the list inserts there and bumps the selection if it was at or after that
	 * index, so selected 2 with an insert at 1 becomes 3. Any other index, negative or at the end,
	 * appends, and an appended option flagged selected becomes the selection. Null returns false.
	 * Visible views request a relayout.
	 */
	public boolean add(Option option, int index){
		 if(option != null)
		 {
				if (index >= 0 && index < optionsList.size())
				{
					optionsList.add(index, option);
					if (index <= selectedIndex)
					{
						selectedIndex++;
					}
				} else
				{
					optionsList.add(option);
					if(option.optionSelected)
					{
						selectedIndex = optionsList.size() - 1;
						invalidate();
					}
				}
				if(isVisible_){
					EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
					event.changWidth = true;
					event.changHeight = true;
					preferenceChanged(event);
				}
			 return true;
		 }
		 return false;
	}
	
	public int getIndex(Option option)
	{
		return optionsList.indexOf(option);
	}
	
	/**
	 * Returns the live list, so changes made through it skip the selectedIndex upkeep done by add
	 * and remove.
	 */
	public ArrayList<Option> getOptions()
	{
		return optionsList;
	}
	
	/**
	 * Stores the flag as a string attribute so getParagraphPostParams sees it, and requests a
	 * relayout even when hidden.
	 */
	public void setDisabled(boolean disabled) 
	{	
		getAttributes().setAttribute(222, String.valueOf(disabled));
		isDisabled_=disabled;
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		preferenceChanged(event);
	}
	
	/**
	 * Repaints only when visible; the attribute is updated either way.
	 */
	public void setReadOnly( boolean readonly) {	
		isReadOnly_ = readonly;
		getAttributes().setAttribute(215, String.valueOf(isReadOnly_));
		if(isVisible_){
			invalidate();
		}
	}
	
	/**
	 * Cache values go through setValue and getValue, so restoring one reselects the matching
	 * option by its text.
	 */
	public void setCacheValue(String cachevalue){
		this.setValue(cachevalue);
	}
	public String  getCacheValue(){
		return this.getValue();
	}

	/**
	 * A non-empty string becomes the trimmed value; a null or empty string keeps the old one.
	 * Either way the editor flag is cleared, so the value is drawn again.
	 */
	@Override
	public void processModeEvent(final String paramString, Object paramObj, int paramInt2) {
		if(paramString!=null && paramString.length()>0){
			value_ = paramString.trim();
			AttributeSet attr = getAttributes();			
			attr.setAttribute(201, value_);
		}
		isEditorPresent = false;
	}
	
}
