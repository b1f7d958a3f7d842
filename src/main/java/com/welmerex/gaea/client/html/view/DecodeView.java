/*
 * A form control that holds a scanned or typed code. It draws a bordered box split into an icon
 * strip, a text strip and an optional clear button. Layout rectangles are rebuilt on every paint,
 * and touch hit tests use whatever the last paint computed. A press and release pick a target in
 * clickRec, and performViewClick then clears the value, launches CaptureActivity or opens the
 * system editor. The new text comes back through processModeEvent or handleEvent, and every value
 * change is mirrored into attribute 201, the same attribute setParent reads the value from.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.KeyEvent;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EditorFinishEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.export.mam.StringUtils;

import decode.CaptureActivity;

/**
 * processModeEvent, from ProcessModeHandler, takes incoming content as the new value.
 */
public class DecodeView extends View implements ProcessModeHandler {

	public static final String tag = "DecodeView";

	private ImageManager.ImageInfo buttonImage;// 按钮图标
	private ImageManager.ImageInfo overlayImage;// 画轮廓
	private ImageManager.ImageInfo overlayClickImage;// 画轮廓
	private String icon;
	private String overlay;
	private String overlayClick;

	private int backgroundColor;// 控件背景颜色
	private int buttonBackgroundColor;// 按钮背景颜色
	private int disBgColor;// 不活动状态下背景颜色

	private Rect_ leftImgRect;// 左侧图区域
	private Rect_ deleteImgRect;//删除图片
	private Rect_ rightTextRect;// 右侧文字区域

	private int defaultFontSize;// 默认字体大小

	/**
	 * Set on a press in the clear area and reset in performViewClick; paint uses it to pick the
	 * pressed or normal clear drawable.
	 */
	boolean deleteDown=false;//删除图片的点击状态
	/**
	 * Recomputed on every paint from isshowclear and a non-empty value. When false, changeViewRect
	 * gives the clear rectangle zero size, so it also cannot be hit.
	 */
	boolean showDelete=false;//是否显示删除图片
	boolean isshowclear=false;//是否有清除按钮

	/**
	 * Reset to NOCLICK at the start of each pen-up, set by handlePenUpEvent, and acted on by
	 * performViewClick.
	 */
	ClickRec clickRec=ClickRec.NOCLICK;// 点击事件响应区
	private boolean isNeededit=false;// 右侧是否可编辑

	private int borderColor;// 控件边框颜色
	private boolean isHideborder;// 是否隐藏边框
	private int fillDrection;// 方向

	private int defIconWidth;// 左侧图标控件的宽度
	/**
	 * The icon is drawn as this fixed square, centered inside the defIconWidth-wide strip.
	 */
	private static final int iconSize=Utils.changeDipToPx(24);// 图标显示大小

	/**
	 * Any value other than 100 puts the icon strip at the left edge instead.
	 */
	private int iconAlign;// mc:contenticonalign属性,100表示在右边
	private String mode="0";// 默认模式
	private String dim="2";

	/**
	 * Row count, clamped to at least 1 in setParent. A value of 1 selects single-line drawing and
	 * a single-line editor; more rows switch to multi-line drawing and pass rows_ to the editor.
	 */
	private int line=1;
	/**
	 * True while the system editor is shown, so paint skips drawing text under it. It is cleared
	 * on focus loss, on editor finish and in processModeEvent.
	 */
	private boolean isEditorPresent;
	
	/**
	 * iconAlign is set to 100 before loadSkinStyle so that the skin can still override it. The
	 * view registers itself under viewId.
	 */
	public DecodeView(Element pElem) {
		super(pElem);

		value_="";
		style_|= 1;
		
		viewRc=new Rect_();
		rightTextRect=new Rect_();
		leftImgRect=new Rect_();
		isBtnFoucs_=true;
		deleteImgRect=new Rect_();
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		defIconWidth=Utils.changeDipToPx(40);
		addViewById(viewId,this);
		isEditorPresent=false;
		iconAlign=100;
		loadSkinStyle();
	}

	@Override
	public void setParent(View parent, Context context) {
		// Attributes are read only after the parent is attached. mode and dim go through their
		// setters so the normalized values are written back to the attributes.
		super.setParent(parent, context);
		AttributeSet attrs=getAttributes();
		isshowclear=attrs.getAttribute_Bool(776, false);
		validate_=attrs.getAttribute_Str(667, "");
		validatemsg_=attrs.getAttribute_Str(668, "");
		
		mode=attrs.getAttribute_Str(268, "0");
		name_=attrs.getAttribute_Str(200, "");//输入框的name
		id_=attrs.getAttribute_Str(228, "");
		dim=attrs.getAttribute_Str(615, "2");
		isNeededit=attrs.getAttribute_Bool(558, false);
		isDisabled_ =attrs.getAttribute_Bool(222, false);
		isReadOnly_=   attrs.getAttribute_Bool(215, false);
		value_=attrs.getAttribute_Str(201, "").trim();
		promptStr_ =attrs.getAttribute_Str(198, "");
		isHideborder=attrs.getAttribute_Bool(194, false);
		ispersistnormal=attrs.getAttribute_Bool(767, false);
		
		//输入框行数
		line = attrs.getAttribute_Int(264,1);
		// A zero or negative row count would give setSize a height of padding only, so it is
		// raised to 1.
		if(line < 1){
			line = 1;
		}
		setMode(mode);
		setDim(dim);
	}  

	/**
	 * Starts from ResMng defaults, then lets the skin for this tag id and class override padding,
	 * colors, font size, radius, icon alignment and border. Each getter receives the current value
	 * as its fallback. The three ImageInfo objects are created here only when a skin exists;
	 * otherwise initialViewCSS creates them on first paint.
	 */
	private void loadSkinStyle() {
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		promptcolor_ = ResMng.PROMPT_COLOR;
		defaultFontSize = Utils.getFontSizeByEm(1.0, isNewApp());

		HtmlPage htmlpage=getPage();

		int tagId = SkinManager.getInstance().getTagid(this);
		String viewclass=getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(tagId, 
				htmlpage.appid_, viewclass);
		if (skinInfo != null) {
			viewPadding.topPadding = skinInfo.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = skinInfo.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = skinInfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = skinInfo.cssTable.getPaddingLeft(viewPadding.leftPadding);

			inputtextColor_=skinInfo.cssTable.getColor(inputtextColor_, false);
			defaultFontSize = skinInfo.cssTable.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
			borderColor = skinInfo.cssTable.getBorderColor(borderColor,false);
			backgroundColor = skinInfo.cssTable.getBackgroundColor(backgroundColor,true);
			borderRadius = skinInfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			buttonBackgroundColor = skinInfo.cssTable.getButtonBackgroundColor(buttonBackgroundColor,true);
			iconAlign = skinInfo.cssTable.getContentIconAlign(iconAlign);
			promptcolor_ = skinInfo.cssTable.getPromptColor(promptcolor_,false);
			borderSize = skinInfo.cssTable.getBorderSize(borderSize);

			icon=skinInfo.cssTable.getIcon();
			buttonImage =new ImageManager.ImageInfo();//选择按钮ICON
			Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_ICON_DECODE);

			overlay=skinInfo.cssTable.getOverlayImage();
			overlayImage=new ImageManager.ImageInfo();//遮罩ICON
			Utils.checkImage(overlay, overlayImage, this,null);

			overlayClick=skinInfo.cssTable.getOverlayClickImage();
			overlayClickImage=new ImageManager.ImageInfo();//遮罩点击ICON
			Utils.checkImage(overlayClick, overlayClickImage, this,null);
		}

	}

	/**
	 * Applies the element's own CSS over the skin values. paint runs it once, guarded by
	 * isInitial_, and setHideborder clears that flag so it runs again. The button image falls back
	 * to SYSTEM_ICON_DECODE and gets its drawable from getSystemImage or getCustomImage; an image
	 * marked none gets no drawable.
	 */
	private void initialViewCSS() {
		borderRadius = cssTable_.getBorderRadius(Utils.changeDipToPx(4));
		borderColor = cssTable_.getBorderColor(borderColor,false);
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor,true);
		buttonBackgroundColor = cssTable_.getButtonBackgroundColor(buttonBackgroundColor,true);
		promptcolor_ = cssTable_.getPromptColor(promptcolor_,false);
		inputtextColor_ = cssTable_.getColor(inputtextColor_,false);
		borderSize = cssTable_.getBorderSize(borderSize);
		iconAlign = cssTable_.getContentIconAlign(iconAlign);
		ImageManager imageManager=GaeaMain.imagemanager_;

		icon=cssTable_.getIcon();
		if (buttonImage == null) {
			buttonImage = new ImageManager.ImageInfo();//选择按钮ICON
		}
		Utils.checkImage(icon, buttonImage, this,ImageManager.ImageMan.SYSTEM_ICON_DECODE);
		if (buttonImage.isSystem) {
			buttonImage.imageDrawable = imageManager.getSystemImage(
					buttonImage.systemID, HtmlPage.getHtmlPageUID());
		}else if (!buttonImage.isNone) {
			buttonImage.imageDrawable = imageManager.getCustomImage(
					buttonImage.imageURL, HtmlPage.getHtmlPageUID());
		}

		overlay=cssTable_.getOverlayImage();
		// The overlay is rechecked only when the object is new or the CSS names a non-empty
		// overlay, so an empty CSS value keeps the overlay from the skin.
		if (overlayImage == null) {
			overlayImage = new ImageManager.ImageInfo();//遮罩ICON
			Utils.checkImage(overlay, overlayImage, this,null);
		}
		else if(StringUtils.isNotEmpty(overlay)){
			Utils.checkImage(overlay, overlayImage, this,null);//遮罩ICON
		}
		// Only custom images are loaded here; a system or none overlay keeps whatever drawable it
		// already had.
		if (!overlayImage.isSystem&&!overlayImage.isNone) {//自定义背景
			overlayImage.imageDrawable = imageManager.getCustomImage(
					overlayImage.imageURL, HtmlPage.getHtmlPageUID());
		}

		overlayClick=cssTable_.getOverlayClickImage();
		if (overlayClickImage == null) {
			overlayClickImage = new ImageManager.ImageInfo();//遮罩点击ICON
			Utils.checkImage(overlayClick, overlayClickImage, this,null);
		}
		else if(StringUtils.isNotEmpty(overlayClick)){
			Utils.checkImage(overlayClick, overlayClickImage, this,null);
		}
		if (!overlayClickImage.isSystem&&!overlayClickImage.isNone) {//自定义背景
			overlayClickImage.imageDrawable = imageManager.getCustomImage(
					overlayClickImage.imageURL, HtmlPage.getHtmlPageUID());
		}
	}

	/**
	 * Only "1" or "2" is kept; any other value, including null, stores "2". The result is written
	 * to attribute 615 so the attribute and the field agree.
	 */
	public void setDim(String myDim){

		if("1".equalsIgnoreCase(myDim)||"2".equalsIgnoreCase(myDim)){
			dim=myDim;
		}else{
			dim="2";
		}
		getAttributes().setAttribute(615, dim);
	}

	public String getDim(){
		return dim;
	}
	
	/**
	 * Stored without checks, mirrored into attribute 268, and later passed as the "Mode" extra
	 * when scanning starts.
	 */
	public void setMode(String Mode){
		this.mode=Mode;
		getAttributes().setAttribute(268, mode);
	}

	public String getMode(){
		return mode;
	}


	@Override
	public int getPreferredSpan(int axis, Context context) {
		int v=0;
		switch(axis){
		case 0:
			v=viewWidth_;
			break;

		case 1:
			v=viewHeight_;
			break;
		}
		return v;
	}

	@Override
	public void setSize(int width, int height, int resetWidth,
			int resetHeight, Context context) {
		defaultFontSize = cssTable_.getFontSize(defaultFontSize, isNewApp());
		inputtextFont_ = ResMng.gInstance_.getFont(
				cssTable_.getFontStyle() | cssTable_.getFontWeight(8),
				defaultFontSize);
		
		viewWidth_= Utils.getScreenWidth();
		viewHeight_ = Utils.getFontHeight(inputtextFont_) * line + viewPadding.topPadding + viewPadding.bottomPadding ;
	}


	@Override
	public void paint(Graphic g, Rect_ alloc, Context context,EventObj.DrawViewEvent drawEvent) {
		viewRc.copy(alloc);
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}
		
		//编辑框中有字符时，显示删除图片
		if(isshowclear&&value_!=null&&value_.length()>0){
			showDelete=true;
		}else{
			showDelete=false;
		}

		onPaintBackGround(g,viewRc);
		if(!isEditorPresent){
			onPaintText(g);
		}
		if(showDelete){
			if(deleteDown){
				Drawable downDra = context.getResources().getDrawable(
						R.drawable.exmobi_clear_click);
				g.drawImageInfo(downDra, g.getCanvas(),deleteImgRect,this);
			}else{
				Drawable normalDra = context.getResources().getDrawable(
						R.drawable.exmobi_clear);
				g.drawImageInfo(normalDra, g.getCanvas(),deleteImgRect,this);
			}
		}
	}

	/**
	 * Insets rightTextRect in place by padding minus border. changeViewRect recopies the rectangle
	 * on every paint, so the insets do not add up. Example: left padding 12 and border 1 move x by
	 * 11; with right padding 12, width shrinks by 12+12-2=22.
	 */
	private void onPaintText(Graphic g) {
		rightTextRect.x_+=viewPadding.leftPadding-borderSize;
		rightTextRect.y_+=viewPadding.topPadding-borderSize;
		rightTextRect.width_-=viewPadding.leftPadding+viewPadding.rightPadding-borderSize*2;
		rightTextRect.height_-=viewPadding.topPadding+viewPadding.bottomPadding-borderSize*2;

		int color = inputtextColor_;
		// Disabled or read-only text uses FONT_DISABLED_COLOR unless ispersistnormal keeps the
		// normal look.
		if (!ispersistnormal && (isDisabled_||isReadOnly_)) {
			color = ResMng.FONT_DISABLED_COLOR;
		}

		// A non-empty value takes precedence; the prompt is drawn only when the value is null or
		// empty.
		if(value_!=null&&value_.length()>0){
			if(line == 1){
				g.drawString(value_, color, rightTextRect, 0, 
						50, inputtextFont_, -1);
			}else{
				g.drawMultiString(value_,color, rightTextRect, 0, 0, inputtextFont_,-1, null);
			}
		}else if(promptStr_!=null&&promptStr_.length()>0){
			if (!isReadOnly_||!isDisabled_) {
				color = promptcolor_;
			}
			if(line == 1){
				g.drawString(promptStr_, color, rightTextRect, 0, 
						50, inputtextFont_, -1);
			}else{
				g.drawMultiString(promptStr_,color, rightTextRect, 0, 0, inputtextFont_,-1, null);
			}
		}
	}

	/**
	 * Fills the whole control as a rounded rectangle, then paints the icon strip, the overlay, the
	 * icon and the text strip as half-rounded fills, with the rounded side chosen by fillDrection.
	 */
	private void onPaintBackGround(Graphic g,Rect_ viewRect) {
		//绘制背景色、矩形、边框色
		int nBorderColor = borderColor;
		int nBackgroundColor = backgroundColor;
		if (!ispersistnormal && (isDisabled_||isReadOnly_)) {
			nBackgroundColor = disBgColor;
			nBorderColor = nBackgroundColor;
		} 
		g.drawFillRoundRect(viewRect, nBackgroundColor,
				nBorderColor,borderRadius,borderSize,isHideborder,-1.0);

		// viewRect is viewRc itself, so this shrink inside the border, plus one pixel, persists.
		// The later rectangle copies, hit tests and editor placement all use the shrunk rectangle.
		viewRect.zoom(-Utils.zoomBorderSize(borderSize)-1);
		//计算左侧图标、删除图片及右侧文字区域
		changeViewRect(viewRect);

		if(iconAlign != 100){
			fillDrection = Graphic.DIRECTION_LEFT;
		}else{
			fillDrection = Graphic.DIRECTION_RIGHT;
		}
		// When disabled or read-only, the icon strip takes the background color instead of the
		// button color; ispersistnormal is not consulted here.
		if(isDisabled_||isReadOnly_){
			g.drawHalfRoundRect(leftImgRect,borderRadius,0,
					nBackgroundColor,fillDrection,Paint.Style.FILL);
		}
		else{
			g.drawHalfRoundRect(leftImgRect,borderRadius,0,
					buttonBackgroundColor,fillDrection,Paint.Style.FILL);
		}

		//左侧遮罩图片
		if(this.pendownEffect()){
			if(overlayClickImage.imageDrawable!=null){
				g.drawImageInfo(overlayClickImage.imageDrawable,g.getCanvas(),leftImgRect, this);
			}
		}else{
			if(overlayImage.imageDrawable!=null){
				g.drawImageInfo(overlayImage.imageDrawable,g.getCanvas(),leftImgRect, this);
			}
		}
		//左侧图片
		if (buttonImage.imageDrawable!=null) {
			Rect_ r=new Rect_(leftImgRect);
			Rect_ realIconRect = Utils.getCenterImageRect(leftImgRect, iconSize, iconSize);
			g.drawImageInfo(buttonImage.imageDrawable,g.getCanvas(),realIconRect,this);
		}

		/**
		 * 绘制右侧的input区域并且处理其方向问题
		 */
		if(iconAlign != 100){
			fillDrection = Graphic.DIRECTION_RIGHT;
			rightTextRect.x_ = leftImgRect.x_+leftImgRect.width_;
			rightTextRect.width_ -= borderSize;
		}else{
			fillDrection = Graphic.DIRECTION_LEFT;
		}
		g.drawHalfRoundRect(rightTextRect,borderRadius,0,
				nBackgroundColor,fillDrection,Paint.Style.FILL);
	}


	/**
	 * Lays out the strips inside the shrunk view. Example: width 300, defIconWidth 60,
	 * deleteBtnWidth 30, deleteBtnPadding 10, iconAlign 100, clear shown: icon at x+240, clear at
	 * x+300-10-30-60=x+200, and text width 300-60-30-10=200. A hidden clear button contributes
	 * zero width.
	 */
	private void changeViewRect(Rect_ viewRect) {
		leftImgRect.copy(viewRect);
		deleteImgRect.copy(viewRect);
		
		if(iconAlign==100){
			leftImgRect.x_+=viewRect.width_-defIconWidth;
			deleteImgRect.x_+=viewRect.width_-deleteBtnPadding-deleteBtnWidth-defIconWidth;
		}else{
			deleteImgRect.x_+=viewRect.width_-deleteBtnPadding-deleteBtnWidth;
		}
		
		if(showDelete){
			deleteImgRect.width_=deleteBtnWidth;
			deleteImgRect.height_=deleteBtnWidth;
			deleteImgRect.y_=viewRect.y_+(viewRect.height_-deleteBtnWidth)/2;
		}else{
			deleteImgRect.width_=0;
			deleteImgRect.height_=0;
		}
		
		leftImgRect.width_=defIconWidth;
		rightTextRect.copy(viewRc);
		
		if(iconAlign==0&&showDelete){
			rightTextRect.x_=deleteBtnWidth+deleteBtnPadding;
		}
		
		rightTextRect.width_ = viewRc.width_-leftImgRect.width_-deleteImgRect.width_;
		if(showDelete){
			rightTextRect.width_-=deleteBtnPadding;
		}
	}

	/**
	 * True when the icon button holds keyboard focus; D-pad center then starts scanning instead of
	 * opening the editor.
	 */
	public boolean isBtnFoucs_;

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		if(this.isDisabled_||this.isReadOnly_){
			return false;
		}
		int x= viewRc.x_+event.x_;
		int y= viewRc.y_+event.y_;
		event.viewClick.downClickView = this;
		if (deleteImgRect.contains(x, y)) {
			deleteDown=true;
			this.penDown_=true;
			invalidate();
		} else {
			if(leftImgRect.contains(x, y)){
				this.penDown_=true;
				isBtnFoucs_=true;
				this.handlePendown();
				invalidate();
			}else if (rightTextRect.contains(x, y)) {
				isBtnFoucs_=false;
				playSoundEffect();
				invalidate();
			}
			this.setFocus(true);
		}
		return true;
	}
	
	@Override
	public boolean setFocus(boolean b) {
		super.setFocus(b);
		if(!b){
			GaeaMain.getInstance().hideSysView(this.getPage());
			isEditorPresent = false;
		}
		return true;
	}

	@Override
	public boolean performViewClick(){
		penDown_=false;
		deleteDown=false;
		handlePenup();
		if(clickRec==ClickRec.DELETEIMGRECT){
			setValue("");
		}else if(clickRec==ClickRec.LEFTIMGRECT){
			startDecode(mode);
		}else if(clickRec==ClickRec.RIGHTTEXTRECT){
			showEditor();
		}
		return false;
	}
	
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		clickRec=ClickRec.NOCLICK;
		if(this.bodyPenMove()||isOutOfControl(event.x_, event.y_)){
			return true;
		}

		if(this.isDisabled_||this.isReadOnly_){
			return true;
		}

		handlePenup();
		int x= viewRc.x_+event.x_;
		int y= viewRc.y_+event.y_;
		event.viewClick.upClickView = this;
			
		if(showDelete&&deleteImgRect.containsZoom(x, y, deleteBtnPadding*2, viewRc.height_)){
			clickRec=ClickRec.DELETEIMGRECT;
		}else if (leftImgRect.contains(x, y)){
			clickRec=ClickRec.LEFTIMGRECT;
		}else if(isNeededit&&rightTextRect.contains(x, y)){
			clickRec=ClickRec.RIGHTTEXTRECT;
		}
		return true;
	}

	/**
	 * 启动条码识别业务
	 * @param mode
	 */
	public void startDecode(String mode) {
		if(this.isDisabled_||this.isReadOnly_){
			return;
		}

		try{
			Intent it = new Intent(GaeaMain.context_,
					CaptureActivity.class);
			it.putExtra("ScannerctrlId", this.viewId);
			it.putExtra("Mode", mode);
			Activity top = (Activity)GaeaMain.getContext();
			top.startActivityForResult(it, this.viewId);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Places the system editor over the text strip, made taller and moved up by getScreenWidthNum
	 * units. It receives the current value, font and color, plain text input, not a password. The
	 * edited text returns through handleEvent.
	 */
	public void showEditor(){
		if(this.isDisabled_||this.isReadOnly_){
			return;
		}

		int width = rightTextRect.width_;
		int hight=rightTextRect.height_ + Utils.getScreenWidthNum(1);
		int x = rightTextRect.x_;
		int y = rightTextRect.y_ - Utils.getScreenWidthNum(3);
		Rect_ rect = new Rect_(x,y,width,hight);

		ShowSysViewEvent inputevent = new ShowSysViewEvent();
		inputevent.paramValue_ = value_;
		inputevent.rect_.copy(rect);
		if(line == 1){
			inputevent.singleLine_ = true;
		}else{
			inputevent.singleLine_ = false;
			inputevent.rows_ = line;
		}
		inputevent.isPwd_ = false;
		inputevent.inputType_=InputType.TYPE_CLASS_TEXT;
		inputevent.textColor_ = inputtextColor_;
		inputevent.font_ = inputtextFont_;
		GaeaMain.getInstance().showSysView(this, inputevent, getPage());
		isEditorPresent = true;
		invalidate();
	}

	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		boolean canSubmit = true;
		AttributeSet attr = getAttributes();
		if(attr.getAttribute_Bool(222, false)) {
			return true;
		}
		String name = attr.getAttribute_Str(200, "");
		if (this.isValidate()) {
			this.showValidateMsg();
			if(!this.isDisabled_ && !this.isReadOnly_){
				if(!isVisible_){
					HtmlPage parent = getPage();
					ScrollPageEvent scrollEvent = new ScrollPageEvent();
					scrollEvent.type_ = 0;
					scrollEvent.view = this;
					scrollEvent.pPage_ = parent;
					EventManager.getInstance().postEvent(0,scrollEvent,GaeaMain.getContext());
				}
				this.setFocus(true);
			}
			canSubmit = false;
		} else if (name.length() > 0) {
			postParams.put(name,value_);
		}
		return canSubmit;
	}

	@Override
	public void setDefaultValue() {
		if(defaultvalue_ == null){
			defaultvalue_ = "";
		}
		this.value_ = defaultvalue_;
		AttributeSet attributes = this.getAttributes();
		attributes.setAttribute(201, value_);
		invalidate();
	}

	@Override
	public boolean handleKeyUpEvent(KeyUpEvent event,Context context) {
		boolean eventHandler = false;
		if(event.keyCode_==KeyEvent.KEYCODE_DPAD_DOWN
				||event.keyCode_==KeyEvent.KEYCODE_DPAD_RIGHT
				||event.keyCode_==KeyEvent.KEYCODE_DPAD_UP
				||event.keyCode_==KeyEvent.KEYCODE_DPAD_LEFT){
			if(event.keyCode_==KeyEvent.KEYCODE_DPAD_RIGHT&&!isBtnFoucs_){
				isBtnFoucs_=true;
				eventHandler = true;
			}else if(event.keyCode_==KeyEvent.KEYCODE_DPAD_LEFT&&isBtnFoucs_){
				isBtnFoucs_=false;
				eventHandler = true;
			}else{
				focusNextCtrl(event.keyCode_,context);
				eventHandler = true;
			}
		}else if (event.keyCode_==KeyEvent.KEYCODE_DPAD_CENTER){
			if(isBtnFoucs_){
				startDecode(mode);
			}else{
				showEditor();
			}
		}
		return eventHandler;
	}

	/**
	 * 控件名
	 * @return decode
	 */
	public String getType(){
		return "decode";
	}

	/**
	 * @return 获取当前编辑框value_的值
	 * @return 返回String类型的value_
	 */
	public String getValue() {
		return value_;
	}

	@Override
	public boolean handleEvent(EventObj msg) {
		if(isNeededit){
			int eventType = msg.getEventType();
			switch(eventType){
			//编辑框输入事件
			case 11:
				EditorFinishEvent ev ;
				ev = (EditorFinishEvent) msg;
				value_=ev.pValue_.trim();
				getAttributes().setAttribute(201, value_);
				isEditorPresent = false;
				invalidate();
				break;
			}
		}
		return false;
	}

	@Override
	public int getViewType() {
		return 102;
	}

	@Override
	public boolean getReadOnly(){
		return isReadOnly_;
	}

	public void setReadOnly(boolean isReadOnly_) {
		this.isReadOnly_=isReadOnly_;
		getAttributes().setAttribute(215, isReadOnly_);
	}

	public void setValue(String value_) {
		this.value_ = value_==null?"":value_;
		
		getAttributes().setAttribute(201, this.value_);
		this.invalidate();
	}

	public boolean isNeededit() {
		return isNeededit;
	}

	public void setNeededit(boolean isNeededit) {
		this.isNeededit = isNeededit;
		getAttributes().setAttribute(558, isNeededit);
	}

	public boolean isHideborder() {
		return isHideborder;
	}

	public void setHideborder(boolean hideborder) {
		// Clearing isInitial_ makes the next paint reapply the CSS. The attribute stores 1 or 0.
		isInitial_=false;
		this.isHideborder = hideborder;
		int num=0;
		if(isHideborder){num=1;}
		AttributeSet attr = getAttributes();
		attr.setAttribute(194, num);
	}

	@Override
	public void processModeEvent(String content, Object obj, int msgType) {

		this.value_= content.trim();
		getAttributes().setAttribute(201, value_);
		isEditorPresent = false;
	}

	@Override
	public String getCtrlName() {
		return "decode";
	}

	@Override
	public void setCacheValue(String cacheValue) {
		this.setValue(cacheValue);
	}

	@Override
	public String getCacheValue() {
		return this.getValue();
	}

	/**
	 * The part of the control hit by the last pen-up.
	 */
	public enum ClickRec{DELETEIMGRECT,LEFTIMGRECT,RIGHTTEXTRECT,NOCLICK};

	@Override
	public void clearStatus() {
		super.clearStatus();
	}
	
	@Override
	public void dispose() {
		super.dispose();
		if(overlayClickImage!=null){
			overlayClickImage.dispose();
			overlayClickImage = null;
		}
		if(overlayImage!=null){
			overlayImage.dispose();
			overlayImage=null;
		}
		if(buttonImage!=null){
			buttonImage.dispose();
			buttonImage=null;
		}

		rightTextRect=null;
		leftImgRect=null;
		viewRc=null;
	}

}
