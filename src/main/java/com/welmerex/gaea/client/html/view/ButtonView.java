/*
 * Draws an HTML button inside the page's view tree and turns taps, long presses and bound keys
 * into actions. The constructor sets hard-coded defaults, lets the skin for this tag and class
 * override them, then reads the element's attributes. The first paint layers the element's own CSS
 * over that, and each paint draws a rounded fill, overlay image, background image and label. A
 * pen-down marks the button pressed and the pen-up records it as the clicked view.
 * performViewClick then opens a list row link, runs the onclick link, or submits or resets the
 * nearest form ancestor. Setters write each change back into the element's attribute set under the
 * key it was read from.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

public class ButtonView extends View {
	
	private String type_;
	private String alt_;
	/**
	 * Becomes true only when that attribute's text equals "true" in any letter case; any other
	 * value leaves it false.
	 */
	private boolean isregisterreq_ = false;
	/**
	 * Whether this is non-empty picks the click path: performViewClick calls execAction instead of
	 * doSubmit, and handlePenUpEvent reports the event as handled.
	 */
	private String onclick_ = "";
	/**
	 * Parsed once from the target attribute and used only for list-row links; execAction parses
	 * the same attribute again.
	 */
	public short target_;
	private String overlay;
	private String overlayClick;
	/**
	 * Filled by Utils.checkImage; a drawable is loaded into it only in initialViewCSS, and only
	 * when the image is neither a system image nor "none".
	 */
	private ImageManager.ImageInfo overlayImgImfo;
	private ImageManager.ImageInfo overlayClickImgImfo;
	private Drawable bgImg;
	private String bgImage = "";
	private int fontColor;
	private int backgroundClickColor = Color.rgb(84,159,247);
	/**
	 * Fallback handed to the skin lookup, so backgroundClickColor returns to this value when the
	 * skin sets no click background.
	 */
	private int defBackgroundClickColor_ = Color.rgb(84,159,247);
	private int defaultFontColor;
	private int defaultClickColor;
	private int clickColor;
	/**
	 * Both start at 50 in loadSkinStyle and are passed unchanged to g.drawString after the CSS
	 * lookups.
	 */
	private int textAlign;
	private int textValign;
	/**
	 * These replace the normal fill and label colours while the button is disabled or read-only,
	 * unless ispersistnormal is set.
	 */
	private int disBgColor;
	private int disFontColor;
	private Font font;
	private int fontSize_;
	
	/**
	 * Never assigned in this class, so it stays 0 and the font flags in setSize come only from the
	 * CSS weight and style.
	 */
	private short fontStyle_; 
	private boolean isReadOnly_;
	
	/**
	 * The order matters: viewPadding must exist before loadSkinStyle, which uses its values as
	 * fallbacks. The skin must also be read before the attributes. The 48 dip height holds only
	 * until setSize measures the label.
	 */
	public ButtonView(Element elem)
	{
		super(elem);
		style_ |= 1;
		borderRadius = Utils.changeDipToPx(4);
		size = new Size(-1,-1);
		borderSize = Utils.changeDipToPx(0);
		viewPadding = new EventObj.ViewPadding(12,16,12,16);
		viewHeight_ =  Utils.changeDipToPx(48);
		loadSkinStyle();
		setPropertiesFromAttributes();
	}
	
	private void setPropertiesFromAttributes()
	{
		parseBaseAttribute();
		// Taken right after parseBaseAttribute fills value_, so setDefaultValue restores the label
		// the element started with.
		defaultvalue_ = value_;	
		// Trimmed but case kept; doSubmit and execAction compare it with case-sensitive equals, so
		// "Submit" neither submits nor resets.
		type_ = set.getAttribute_Str(204, "").trim();
		alt_ = set.getAttribute_Str(227, "");
		id_ = set.getAttribute_Str(228, "");
		name_ = set.getAttribute_Str(200, "");
		ispersistnormal = set.getAttribute_Bool(767, false);

		isDisabled_ = set.getAttribute_Bool(222, false);
		isReadOnly_ = set.getAttribute_Bool(215, false);
		onclick_ = set.getAttribute_Str(219, "");
		if(set.getAttribute_Str(252, "").equalsIgnoreCase("true")){
			isregisterreq_ = true;
		}
		String target = set.getAttribute_Str(234, "");
		target_ = Utils.getTargetTypebyString(target);
		
		checkBindKey();
	}
	
	private void loadSkinStyle(){
        textAlign = 50;
        textValign = 50;
		fontColor = ResMng.DEFAULT_FONT_COLOR;
		defaultFontColor = ResMng.DEFAULT_FONT_COLOR;
		bgColor_= ResMng.VIEW_BUTTON_BGCOLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		disFontColor = ResMng.FONT_DISABLED_COLOR;
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
        fontSize_ = Utils.getFontSizeByEm(1.0, isNewApp());
		
		// getPage() must return a page here because appid_ is read from it. The skin is looked up
		// by tag id, app id and the class attribute.
		HtmlPage page = getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String className = getAttributes().getAttribute_Str(
				203, "");
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid,
				page.appid_, className);
		// With no skin the hard-coded defaults stay, and both overlay infos stay null until
		// initialViewCSS creates them.
		if (info != null) {
            viewPadding.topPadding = info.cssTable.getPaddingTop(viewPadding.topPadding);
            viewPadding.rightPadding = info.cssTable.getPaddingRight(viewPadding.rightPadding);
            viewPadding.bottomPadding = info.cssTable.getPaddingBottom(viewPadding.bottomPadding);
            viewPadding.leftPadding = info.cssTable.getPaddingLeft(viewPadding.leftPadding);
			overlay = info.cssTable.getOverlayImage();

			overlayImgImfo = new ImageManager.ImageInfo();
			Utils.checkImage( overlay,
					overlayImgImfo, this, null);

			overlayClick = info.cssTable.getOverlayClickImage();
			overlayClickImgImfo = new ImageManager.ImageInfo();
			Utils.checkImage( overlayClick,
					overlayClickImgImfo, this, null);

            fontSize_ = (short)info.cssTable.getFontSize(fontSize_, isNewApp());
            // Falls back to a fixed 4 dip rather than to the radius set in the constructor.
            borderRadius = info.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			bgImage = getUrlPath(info.cssTable.getBackgroundImage(""));
			bgColor_= info.cssTable.getBackgroundColor(bgColor_,true);
			borderColor = info.cssTable.getBorderColor(borderColor,false);
			defaultFontColor = info.cssTable.getColor(defaultFontColor,false);
			// defaultClickColor is 0 unless the skin sets it, and initialViewCSS uses it as the
			// fallback for clickColor.
			defaultClickColor = info.cssTable.getClickColor(defaultClickColor);
			textAlign = info.cssTable.getTextAlign(textAlign);
			textValign = info.cssTable.getContentValign(textValign);
            borderSize = info.cssTable.getBorderSize(borderSize);
			backgroundClickColor = info.cssTable.getBackgroundClickColor(defBackgroundClickColor_, true);
		}
		
	}
	
	/**
	 * Runs once, from the first paint. Each lookup falls back to the value the skin or defaults
	 * left, so the element's CSS beats the skin and the skin beats the defaults. fontColor and
	 * clickColor fall back to the skin's defaultFontColor and defaultClickColor.
	 */
	private void initialViewCSS()
	{ 
        borderRadius = cssTable_.getBorderRadius(borderRadius);
        fontSize_ = cssTable_.getFontSize(fontSize_, isNewApp());
		bgImage = getUrlPath(cssTable_.getBackgroundImage(""));
		bgColor_ = cssTable_.getBackgroundColor(bgColor_,true);
        backgroundClickColor = cssTable_.getBackgroundClickColor(backgroundClickColor,true);
		fontColor = cssTable_.getColor(defaultFontColor,false);
		clickColor = cssTable_.getClickColor(defaultClickColor);
		textAlign = cssTable_.getTextAlign(textAlign);
		textValign = cssTable_.getContentValign(textValign);
		borderColor = cssTable_.getBorderColor(borderColor,false);
        borderSize = cssTable_.getBorderSize(borderSize);
		
		overlay = cssTable_.getOverlayImage();
		// Needed because loadSkinStyle creates these only when a skin was found.
		if(overlayImgImfo == null)
			overlayImgImfo = new ImageManager.ImageInfo();
		Utils.checkImage(overlay,overlayImgImfo, this, null);
		
		overlayClick = cssTable_.getOverlayClickImage();
		if(overlayClickImgImfo == null)
			overlayClickImgImfo = new ImageManager.ImageInfo();
		Utils.checkImage(overlayClick, overlayClickImgImfo, this, null);
		
		ImageManager imageManager = GaeaMain.imagemanager_;
		
		if(!overlayImgImfo.isSystem && !overlayImgImfo.isNone){
			overlayImgImfo.imageDrawable = imageManager.getCustomImage(
					overlayImgImfo.imageURL, HtmlPage.getHtmlPageUID()
					);
		}
		
		if(!overlayClickImgImfo.isSystem && !overlayClickImgImfo.isNone){
			overlayClickImgImfo.imageDrawable = imageManager.getCustomImage(
					overlayClickImgImfo.imageURL, HtmlPage.getHtmlPageUID()
					);
		}

	}
	
	public String getType(){
		return type_;
	}
	
	public String getValue()
	{
		return value_;
	}
	
	/**
	 * Inside a list only value_ changes, with no attribute write or redraw. Otherwise a length
	 * change stands in for a size change. "OK" to "No" only invalidates, while "OK" to "Cancel"
	 * raises a preference change so layout measures again. value must not be null.
	 */
	public void setValue(String value){
		if(isInList){
			value_ = value;
		}else{
			boolean change = false;
			if(value.length()!=value_.length()){
				change = true;
			}
			value_ = value;
			AttributeSet set = getAttributes();
			set.setAttribute(201, value_);
			if(change){
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				preferenceChanged(event);
			}else{
				invalidate();
			}
		}
		
	}
	
	public boolean getDisabled(){
		return isDisabled_;
	}
	
	public boolean getReadOnly(){
		return isReadOnly_;
	}
	
	/**
	 * The Boolean is unboxed, so null throws. The redraw happens only while visible, whereas
	 * setReadOnly never redraws and its new look waits for the next paint.
	 */
	public void setDisabled(Boolean disabled){
		isDisabled_ = disabled;
		AttributeSet set = getAttributes();
		set.setAttribute(222, String.valueOf(isDisabled_));		
		if (isVisible_) {
			invalidate();
		}
	}
	
	public void setReadOnly(Boolean readonly){
		isReadOnly_ = readonly;
		AttributeSet set = getAttributes();
		set.setAttribute(215, String.valueOf(isReadOnly_));
	}
	
	public String getAlt(){
		return alt_;
	}
	
	public void setAlt(String alt){
		alt_ = alt;
		AttributeSet set = getAttributes();
		set.setAttribute(227, alt_);		
	}
	
	public String getID(){
		return id_;
	}
	
	public void setID(String id){
		id_ = id;
		AttributeSet set = getAttributes();
		set.setAttribute(228, id_);		
	}
	
	public String getName(){
		return name_;
	}
	
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context,
			EventObj.DrawViewEvent drawEvent) {
		
		
		// Kept in viewRc because handlePenUpEvent later copies its width and height into absRect.
		viewRc.copy(alloc);
		if(!isInitial_){
			initialViewCSS();
			isInitial_ = true;
		}
			
		onPaintBackGround(g,viewRc);

        // Recomputed on every paint, so the disabled colour from an earlier frame never sticks
        // after re-enabling.
        fontColor =  cssTable_.getColor(defaultFontColor, false);

		if(!ispersistnormal&&(isDisabled_||isReadOnly_)){
			fontColor = disFontColor;
		}
			
		
		// The inset is padding minus border. With width 200, paddings 16 and 16 and border 2, x
		// moves right 14 and width shrinks by 32 - 4 = 28 to 172.
		Rect_ textRect= new Rect_(viewRc);
        textRect.x_ += viewPadding.leftPadding - borderSize;
        textRect.y_ += viewPadding.topPadding - borderSize;
        textRect.width_ -= viewPadding.leftPadding + viewPadding.rightPadding - borderSize*2;
        textRect.height_ -= viewPadding.topPadding + viewPadding.bottomPadding - borderSize*2;
		
		int color = fontColor;
		// While pendownEffect() holds, clickColor wins even over the disabled font colour.
		if(pendownEffect()){
			color = clickColor;
		}

		g.drawString(value_, color,textRect,textAlign, textValign, font, -1);

	}
	

	/**
	 * The layers paint in order: the rounded fill and border, then the overlay image, then the
	 * custom background image on top. Both images use the rectangle shrunk by
	 * Utils.zoomBorderSize.
	 */
	private void onPaintBackGround(Graphic g, Rect_ viewRect) {
		
		ImageManager imageManager = GaeaMain.imagemanager_;
		
		int bgColor = bgColor_;
		int bdColor = borderColor;	
		if(!ispersistnormal&&(isDisabled_||isReadOnly_)){
			bgColor = disBgColor;
			bdColor = ResMng.DEFAULT_BORDER_COLOR;
		}
		
		// 绘制背景
		if ( pendownEffect() ) {// 按下时背景颜色
			// One view paints every list row, so only the row whose paint position matches the
			// pressed position gets the click colour.
			if (currentPaintPosition == currentPenDownPosition) {
				bgColor = backgroundClickColor;
			}
		}

		g.drawFillRoundRect(viewRect,bgColor, bdColor, borderRadius, 
				borderSize, false, -1.0);
		
		Rect_ bgRc_=new Rect_(viewRect);
		bgRc_.zoom(-Utils.zoomBorderSize(borderSize));
		
		// 按钮叠加图片
		if (isInList) {
			// The overlay click image gets the same row check inside a list, while outside a list
			// any press shows it.
			if (pendownEffect()
					&& currentPaintPosition == currentPenDownPosition
					&& overlayClickImgImfo.imageDrawable != null) {
				g.drawImageInfo(overlayClickImgImfo.imageDrawable, g.getCanvas(),bgRc_,this);
			} else if (overlayImgImfo.imageDrawable != null) {
				g.drawImageInfo(overlayImgImfo.imageDrawable, g.getCanvas(),bgRc_,this);
			}
		} else {
			if (pendownEffect() && overlayClickImgImfo.imageDrawable != null) {
				g.drawImageInfo(overlayClickImgImfo.imageDrawable, g.getCanvas(),bgRc_,this);
			} else if (overlayImgImfo.imageDrawable != null) {
				g.drawImageInfo(overlayImgImfo.imageDrawable, g.getCanvas(),bgRc_,this);
			}
		}
		

		// 按钮自定义背景图
		if(bgImage!=null&&bgImage.length()>0){
			bgImg = imageManager.getCustomImage(bgImage,
					HtmlPage.getHtmlPageUID());
		}
		if(bgImg!=null){
			g.drawImageInfo(bgImg,g.getCanvas(),bgRc_,this);
		}

	}

	
	/**
	 * A disabled button still consumes the event but is never marked pressed, so performViewClick
	 * later does nothing. Read-only buttons are marked pressed.
	 */
	public boolean handlePenDownEvent(PenDownEvent event) {
		if(!isDisabled_ )
		{
			event.viewClick.downClickView = this;
			penDown_=true;
			setFocus(true);
			handlePendown();
		}
		return true;
	}

	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
		penDown_ = false;
		setFocus(true);
		invalidate();
		return execLongClick();
	}
	
	@Override
	public boolean performViewClick() {
		if(penDown_){
			penDown_=false;
			handlePenup();
			invalidate();
			
			//判断是否为列表输入框
			String listHref = null;
			if(isInList && hrefList!=null){
				listHref= hrefList.get(""+currentPenUpPosition);
				if(listHref!=null && listHref.length()>0){
				}else{
					listHref = null;
				}
			}
			
			if(listHref != null){
				HtmlPage htmlpage = getPage();
				String onClick = getUrlPath(listHref);
				if(onClick != null){
					AttributeLink link = getOnClickLink(onClick, "", "",target_);
					link.directcharset_ = charset_;
					htmlpage.handleLinkOpen(link ,this, false , htmlpage.context_);
				}
				return true;
			}
			
			//判断是否有onclick属性处理
			if((onclick_!= null) && (onclick_.length()>0)){
				execAction();
				return true;
			} else {
				return doSubmit();
			}
		}
		return false;
	}
	
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		int x = event.x_;
		int y = event.y_;
		boolean ret = false;

		if (!penDown_ ) {
			return ret;
		}

		if(isOutOfControl(x, y)){
			return ret;
		}
		
		if (bodyPenMove()) {
			return ret;
		}
		
		event.viewClick.upClickView = this;
		//判断是否为列表输入框
		String listHref = null;
		if (isInList && hrefList != null) {
			listHref = hrefList.get("" + currentPenUpPosition);
			if ((listHref != null) && (listHref.length() > 0)) {
			} else {
				listHref = null;
			}
		}
		
		if (listHref == null) {
			//判断是否有onclick属性处理
			if((onclick_ != null) && (onclick_.length()>0)){
				// 处理onclick方法需要计算一下位置
				absRect.x_ = event.abs_x;
				absRect.y_ = event.abs_y;
				absRect.width_ = viewRc.width_;
				absRect.height_ = viewRc.height_;
			}
		}
		invalidate();

		if (((listHref != null) && (listHref.length() > 0))
				|| ((onclick_ != null) && (onclick_.length() > 0))) {
			ret = true;
		}

		return ret;
	}

	public void clearStatus(){
		
	}
	
	public void setName(String value){
		name_ = value;
		AttributeSet set = getAttributes();
		set.setAttribute(200, name_);
	}
	
	public void setParent(View parent,Context gc){
		super.setParent(parent,gc);
		
		// Called after the parent is attached by super.setParent.
		getPadding();
		
	}
	/**
	 * Axis 0 asks for the width; every other axis gets the height.
	 */
	public int getPreferredSpan(int axis , Context gc) {
		if (axis == 0) {
			return viewWidth_;
		} else {
			return viewHeight_;
		}
	}
	
	@Override
	public void setSize(int width, int height,int cssWidth,int cssHeight,Context gc)
	{
		fontSize_ = (short) cssTable_.getFontSize(fontSize_, isNewApp());
		font = new Font(fontStyle_|cssTable_.getFontWeight(0)|cssTable_.getFontStyle(), 
		            fontSize_);
		
		Graphic pGraphics = GaeaMain.getGraphic();
		
		viewWidth_ = pGraphics.measureTextWidth(font, value_);
		viewWidth_ += viewPadding.leftPadding + viewPadding.rightPadding;
		
		viewHeight_ = Utils.getFontHeight(font) + viewPadding.topPadding 
			+ viewPadding.bottomPadding;
		
	}
	
	
	@Override
	public void setDefaultValue(){
		value_ = defaultvalue_;
		AttributeSet set = getAttributes();
		penDown_=false;
		isFocus_=false;
		set.setAttribute(201, value_);
	}
	
	/**
	 * Returns true for any enabled submit or reset type, even when no ancestor matches. The walk
	 * stops at the nearest ancestor whose tag type is 13, handled as a FormView, or 6, handled as
	 * a PushView.
	 */
	private boolean doSubmit(){
		
		if(!isDisabled_&&!isReadOnly_&&(type_.equals("submit")||type_.equals("reset"))){
			View pView = pParentView_;
			while(pView != null){
				if(pView.getTagType() == 13){
					FormView fView = (FormView)pView;
					if (type_.equalsIgnoreCase("submit")) {
						fView.submit();
					}else if(type_.equalsIgnoreCase("reset")){
						fView.reset();
					}
					break;
				}else if(pView.getTagType() == 6){
					PushView fView=(PushView)pView;
					if (type_.equalsIgnoreCase("submit")) {
						fView.submit();
					}else if(type_.equalsIgnoreCase("reset")){
						fView.reset();
					}
					break;
				}
				
				pView = pView.getParent();
			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * Skipped entirely while disabled or read-only. A consumed context menu ends it; otherwise the
	 * onclick link opens with the target re-read from the attributes. A submit or reset type then
	 * also runs doSubmit, so such a button does both.
	 */
	private void execAction(){
		if(isDisabled_||isReadOnly_){
			return;
		}
		if((onclick_!= null) && (onclick_.length()>0)){
			String onclick = getUrlPath(onclick_);
			if(popContextmenu(onclick)){
				return ;
			}
			HtmlPage htmlpage = getPage();
			short target=Utils.getTargetTypebyString(getAttributes().getAttribute_Str(234,""));
			AttributeLink link = getOnClickLink(onclick, "", "",target);
			link.directcharset_ = charset_;
			htmlpage.handleLinkOpen(link ,this , false , GaeaMain.context_);
		}
		if(type_.equals("submit")||type_.equals("reset")){
			doSubmit();
		}
	}
	
	@Override
	public String getInputtype() {
		return type_;
	}
	
	public String getOnclick(){
		return onclick_;
	}
	
	public void setOnclick(String value){
		onclick_ = value;
		AttributeSet set = getAttributes();
		set.setAttribute(219, onclick_);
	}
	
	@Override
	public void dispose() {

		// After this both overlay infos are null and bgImg is dropped.
		if(overlayImgImfo != null)
			overlayImgImfo.dispose();
		if(overlayClickImgImfo != null)
			overlayClickImgImfo.dispose();
		overlayImgImfo = null;
		overlayClickImgImfo = null;
		bgImg = null;
	}
	/**
	 * 处理硬件按键绑定
	 */
	public boolean handleBindKeyEvent(int keyCode, Context gc){
		// The key code is ignored. Any bound key acts like execAction and always reports the key
		// as handled.
		execAction();
		return true;
	}
	/**
	 * 模拟点击事件
	 */
	public void imitateClick()
	{
		// Unlike a tap, this needs no pen-down and skips list row links, but execAction still
		// submits or resets for those types.
		execAction();
	}

	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		// Adds nothing to postParams and always returns true.
		return true;
	}
}
