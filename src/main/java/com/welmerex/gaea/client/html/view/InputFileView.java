/*
 * Renders and drives a form control for picking a local file: a rounded box with an icon cell at
 * one end and a text area that shows the chosen file name or a prompt, plus an optional clear
 * button. Colors, padding and images come first from the skin for this tag, app and class, then
 * from the element's own attributes, and the element's CSS is applied again lazily on the first
 * paint. Painting lays out the icon, clear and text rectangles that the pen handlers later
 * hit-test, so touches rely on the geometry of the last paint. A tap on the icon cell goes from
 * pen up to performViewClick, which starts SelectFileActivity. The chosen path flows back through
 * setSelectedFilePath or setValue into attribute 201, which getValue, getParagraphPostParams and
 * the cache methods read.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.fileselect.SelectFileActivity;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.ImageManager.ImageInfo;
import com.welmerex.gaea.client.html.view.ImageManager.ImageMan;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.view.SkinManager.SkinInfo;
import com.welmerex.gaea.export.mam.StringUtils;

public class InputFileView extends View{
	
	/**
	 * Name of a JavaScript function that setFilePathValue and setSelectedFilePath call with the
	 * new path; an empty string means no call.
	 */
	public String savedcallback;
	private String icon;
	private ImageInfo buttonImage;
	private String backgroundImage;
	private String overlayClick;
	private String overlay;
	private int backgroundColor;
	private int buttonBackgroundColor;
	private int disBgColor;
	private int borderColor;
	private boolean isHideborder;
	private String id_;
	private String type_;
	/**
	 * Full path of the current value; paint takes the part after the last '/' into filePath_ for
	 * display.
	 */
	private String value_;
	private String name_;
	private boolean isReadOnly_;
	/**
	 * Resolved folder the file picker opens in, without a leading "file:"; defaultSrcpath_ keeps
	 * the unresolved form for getDeFaultPath.
	 */
	private String defaultpath_;
	private int defaultFontSize;
	/**
	 * 选择框过滤参数
	 */
	private String filter_;
	private boolean isshowclear =false; 
	/** 删除按钮是否按下 */
	boolean deleteDown = false;
	/**
	 * Recomputed on every paint: true only when clearing is enabled and a file name is shown; it
	 * decides whether deleteImgRect gets a size.
	 */
	boolean showDelete = false;
	private ImageInfo defBackgroundImage;
	private ImageInfo overlayClickImage;
	private ImageInfo overlayImage;
	/**
	 * Set on pen up when the touch missed the clear button, so performViewClick knows whether to
	 * open the picker.
	 */
	boolean isViewClick = false;
	private Rect_ deleteImgRect = new Rect_();
	private String filePath_;
	public short target_;
	private String defaultSrcpath_;
	/**
	 * Skin icon path for the current file type; when non-empty it blocks the extension-based
	 * system icon in painting.
	 */
	public String btnImagePath;
	
	/** 默认图标宽度*/
	private int defIconWidth;
	private Rect_ rightTextRect;
	private Rect_ leftImgRect;
	private Size iconSize ;
	/**
	 * Value 100 puts the icon cell at the right end of the box; any other value puts it at the
	 * left.
	 */
	private int iconAlign;
	private int fillDrection;

	/**
	 * Order matters: the view is registered, skin defaults are loaded, then attribute values are
	 * read over them, and setPropertiesFromAttributes ends by normalising the default folder.
	 */
	public InputFileView(Element elem) {
        super(elem);
        isFocus_ = false;
        viewRc = new Rect_();
        filePath_ = "";
        defaultpath_ = "/";
        btnImagePath = "";
        defaultSrcpath_ = defaultpath_;
        buttonImage = new ImageInfo();
        style_ |= 1;
        
        defIconWidth = Utils.changeDipToPx(40);
        rightTextRect = new Rect_();
        leftImgRect = new Rect_();
        iconSize = new Size(Utils.changeDipToPx(24), Utils.changeDipToPx(24));
        iconAlign = 100;
        fillDrection = Graphic.DIRECTION_LEFT;
        viewPadding = new EventObj.ViewPadding(12,8,12,8);
        // 将该View加入viewhash表中
        addViewById(viewId, this);
        // 加载浏览器的样式
        loadSkinStyle();
        // 加载控件设置的属性
        setPropertiesFromAttributes();
	}

	/**
	 * Reads the element's attributes into fields; the shown value and file path always start
	 * empty, and a prompt color of 0 falls back to the platform default.
	 */
	private void setPropertiesFromAttributes() {
		
        AttributeSet set = getAttributes();
        isshowclear = set.getAttribute_Bool(776, false);
        validate_ = set.getAttribute_Str(667, "");
        validatemsg_ = set.getAttribute_Str(668, "");
        isDisabled_ = set.getAttribute_Bool(222, false);
        savedcallback = set.getAttribute_Str(740, "");
        defaultvalue_ = "";
        id_ = set.getAttribute_Str(228, "");
        type_ = set.getAttribute_Str(204, "");
        isHideborder = set.getAttribute_Bool(194, false);
        
        filePath_= "";
        value_ = "";
        promptStr_ = set.getAttribute_Str(198, "");
        promptcolor_ = set.getAttribute_Color(197, ResMng.PROMPT_COLOR,true);
        if(promptcolor_ == 0)
        	promptcolor_ = ResMng.PROMPT_COLOR;
        name_ = set.getAttribute_Str(200, "");
        isReadOnly_ = set.getAttribute_Bool(215, false);
        defaultpath_ = set.getAttribute_Str(634, "");
        filter_ = set.getAttribute_Str(664, "");
        ispersistnormal = set.getAttribute_Bool(767, false);
        setDeFaultPath(defaultpath_);
    }
	
	/**
	 * Sets platform defaults, then overrides them from the skin entry matching this tag, app and
	 * class attribute 203; with no skin entry the overlay images stay null until initialViewCSS
	 * creates them.
	 */
	private void loadSkinStyle() {
        
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
        backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
        buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR; 
        inputtextColor_ = ResMng.DEFAULT_FONT_COLOR; 
        disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
        promptcolor_ = ResMng.PROMPT_COLOR;
        defaultFontSize = Utils.getFontSizeByEm(1.0,isNewApp());
        
        HtmlPage page = getPage();
        int tagid = SkinManager.getInstance().getTagid(this);
        String className = this.getAttributes().getAttribute_Str(203, "");
        
        SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid, page.appid_ , className);
        if (info != null) {
        	viewPadding.topPadding = info.cssTable.getPaddingTop(viewPadding.topPadding);
    		viewPadding.rightPadding = info.cssTable.getPaddingRight(viewPadding.rightPadding);
    		viewPadding.bottomPadding = info.cssTable.getPaddingBottom(viewPadding.bottomPadding);
    		viewPadding.leftPadding = info.cssTable.getPaddingLeft(viewPadding.leftPadding);
    		inputtextColor_ = info.cssTable.getColor(inputtextColor_, false); 
    		
            borderColor = info.cssTable.getBorderColor(borderColor, false);
            backgroundColor = info.cssTable.getBackgroundColor(backgroundColor, true);
            buttonBackgroundColor = info.cssTable.getButtonBackgroundColor(buttonBackgroundColor, true);
            
            // The skin's border radius has its own default of 4dp instead of the current value.
            borderRadius = info.cssTable.getBorderRadius(Utils.changeDipToPx(4));
            borderSize = info.cssTable.getBorderSize(borderSize);
            defaultFontSize =  info.cssTable.getFontSize(Utils.getFontSizeByEm(1.0,isNewApp()),isNewApp());
            
            iconAlign = info.cssTable.getContentIconAlign(iconAlign);
            promptcolor_ = info.cssTable.getPromptColor(promptcolor_, false);
            // 背景图片
            backgroundImage = info.cssTable.getBackgroundImage("");
    		defBackgroundImage = new ImageInfo();
    		Utils.checkImage( backgroundImage, defBackgroundImage, this,null);
            // 图标
            icon = info.cssTable.getIcon();
            Utils.checkImage( icon, buttonImage, this, ImageMan.SYSTEM_FILE_ICON_VIEW);
            // 边框图片
            overlay = info.cssTable.getOverlayImage();
            overlayImage = new ImageInfo();
     		Utils.checkImage( overlay, overlayImage, this, null);
            // 按下图片
            overlayClick = info.cssTable.getOverlayClickImage();
            overlayClickImage = new ImageInfo();
            Utils.checkImage( overlayClick, overlayClickImage, this, null);
        }   
    }
	
	/**
	 * Runs once on the first paint: applies the element's CSS over the skin values and loads
	 * drawables for the background, icon and overlay images from the shared ImageManager.
	 */
	private void initialViewCSS() {
		
        inputtextColor_ = cssTable_.getColor(inputtextColor_, false); 
        
        borderColor = cssTable_.getBorderColor(borderColor, false);
        backgroundColor = cssTable_.getBackgroundColor(backgroundColor,true);
        buttonBackgroundColor = cssTable_.getButtonBackgroundColor(buttonBackgroundColor, true);
        promptcolor_ = cssTable_.getPromptColor(promptcolor_, false);
        borderRadius = cssTable_.getBorderRadius(borderRadius);
        borderSize = cssTable_.getBorderSize(borderSize);
        iconAlign = cssTable_.getContentIconAlign(iconAlign);
        
        ImageManager imageManager = GaeaMain.imagemanager_;
        // 背景图片
        backgroundImage = cssTable_.getBackgroundImage("");
        if (defBackgroundImage == null) {
        	defBackgroundImage = new ImageInfo();
        }
        Utils.checkImage( backgroundImage,defBackgroundImage, this,null);
        if (defBackgroundImage.imageURL != null && defBackgroundImage.imageURL.length()>0) {
        	defBackgroundImage.imageDrawable = imageManager.getCustomImage(defBackgroundImage.imageURL, HtmlPage.getHtmlPageUID());
        }
        
        // 图标
        icon = cssTable_.getIcon();
        if (buttonImage == null) {
        	buttonImage = new ImageInfo();
        }
        Utils.checkImage( icon, buttonImage, this, ImageMan.SYSTEM_FILE_ICON_VIEW);
        if (buttonImage.isSystem) {
        	// 系统图片
        	buttonImage.imageDrawable = imageManager.getSystemImage(buttonImage.systemID, HtmlPage.getHtmlPageUID());
        } else {
        	if (!buttonImage.isNone) {
        		// 自定义图片
        		buttonImage.imageDrawable = imageManager.getCustomImage(buttonImage.imageURL, HtmlPage.getHtmlPageUID());
        	}
        }
        // 边框图片
        overlay = cssTable_.getOverlayImage();
        // When the skin already produced an overlay image, it is re-resolved only if the element
        // CSS names one, so a skin image survives an element without that property.
        if (overlayImage == null) {
        	overlayImage = new ImageInfo();
     		Utils.checkImage( overlay, overlayImage, this, null);
        } else {
        	if (StringUtils.isNotEmpty(overlay)) {
        		Utils.checkImage( overlay, overlayImage, this, null);
        	}
        }
        if (!overlayImage.isSystem) {
        	if (!overlayImage.isNone) {
    			// 自定义图片
    			overlayImage.imageDrawable = imageManager.getCustomImage(overlayImage.imageURL, HtmlPage.getHtmlPageUID());
    		}
    		
		} 
        // 按下图片
        overlayClick = cssTable_.getOverlayClickImage();
        if (overlayClickImage == null) {
        	overlayClickImage = new ImageInfo();
            Utils.checkImage( overlayClick, overlayClickImage, this, null);
        } else {
        	if (StringUtils.isNotEmpty(overlayClick)) {
        		Utils.checkImage( overlayClick, overlayClickImage, this, null);
        	}
        }
        if (!overlayClickImage.isSystem) {
        	if (!overlayClickImage.isNone) {
    			// 自定义图片
        		overlayClickImage.imageDrawable = imageManager.getCustomImage(overlayClickImage.imageURL, HtmlPage.getHtmlPageUID());
    		}
		}
    }
	
	
	@Override
	public int getPreferredSpan(int axis, Context cv) {
		int span = 0;
		switch (axis) {
        case 0:
        	span = viewWidth_;
            break;
        case 1:
        	span = viewHeight_;
            break;
        default:
            break;
        }
		return span;
	}
	
	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight,
			Context cv) {
		
		defaultFontSize =  cssTable_.getFontSize(defaultFontSize,isNewApp()); 
		inputtextFont_ = new Font(cssTable_.getFontStyle() | cssTable_.getFontWeight(8),defaultFontSize);
        // 获取控件宽度
        viewWidth_ = Utils.getScreenWidth();
        
        // 获取控件高度
        viewHeight_ = Utils.getFontHeight(inputtextFont_) + viewPadding.topPadding + viewPadding.bottomPadding;
        viewHeight_ = Math.max(viewHeight_, Utils.changeDipToPx(40));
	}

	/**
	 * Splits the inner box into icon, clear and text rectangles. Example with a 300-wide box, a
	 * 40-wide icon, clear width 20 and padding 10, icon on the right: icon starts at x+260, clear
	 * at x+230, and text width is 300-40-20-10 = 230.
	 */
	private void changeViewRect(Rect_ viewRc) {
		leftImgRect.copy(viewRc);
		deleteImgRect.copy(viewRc);
		
		if(iconAlign == 100 ){
			leftImgRect.x_ += viewRc.width_ - defIconWidth;
			deleteImgRect.x_ += viewRc.width_ - deleteBtnPadding-deleteBtnWidth - defIconWidth;
		}else{
			deleteImgRect.x_ += viewRc.width_ - deleteBtnPadding-deleteBtnWidth ;
		}
		
		// A hidden clear button gets zero size so it takes no text width and contains no touch
		// point.
		if (showDelete) {
			deleteImgRect.width_ = deleteBtnWidth;
			deleteImgRect.height_ = deleteBtnWidth;
			deleteImgRect.y_ = viewRc.y_ + (viewRc.height_ - deleteBtnWidth) / 2;
		} else {
			deleteImgRect.width_ = 0;
			deleteImgRect.height_ = 0;
		}
		leftImgRect.width_ = defIconWidth;
		
		rightTextRect.copy( viewRc);
		if(iconAlign == 0 && showDelete){
			rightTextRect.x_ = deleteBtnWidth + deleteBtnPadding;
		}
		rightTextRect.width_ = viewRc.width_ - leftImgRect.width_ - deleteImgRect.width_;
		if(showDelete){
			rightTextRect.width_ -= deleteBtnPadding;
		}
		
	}


	/**
	 * Draws the frame, then the icon cell, overlay, icon and text background, and leaves
	 * leftImgRect, deleteImgRect and rightTextRect set for paint and the pen handlers.
	 */
	private void onPaintBackGround(Graphic g,Rect_ viewRc) {
		int bgColor = backgroundColor;
		int bdColor = borderColor;
		// 持久化dom展示正常的状态
		if(!ispersistnormal && (isDisabled_ || isReadOnly_)){
			bgColor = disBgColor;
			bdColor = bgColor;
		}
    		
		g.drawFillRoundRect(viewRc, bgColor, bdColor,
				borderRadius, borderSize, isHideborder,-1.0);
		//遮挡 背景圆角底边框 border
		viewRc.zoom(-Utils.zoomBorderSize(borderSize)-1);
		
		changeViewRect(viewRc);
		
		
		// The icon cell is rounded only on the side that touches the box edge: left when the icon
		// is at the left, right when it is at the right.
		if(iconAlign != 100){
			fillDrection = Graphic.DIRECTION_LEFT;
		}else{
			fillDrection = Graphic.DIRECTION_RIGHT;
		}
		
		if(!ispersistnormal && (isDisabled_ || isReadOnly_)){
			g.drawHalfRoundRect(leftImgRect, borderRadius , 0,  
	    			bgColor,fillDrection, Paint.Style.FILL);
		}
		else{
			//绘制半圆矩形
		    g.drawHalfRoundRect(leftImgRect, borderRadius , 0,  
		    			buttonBackgroundColor,fillDrection, Paint.Style.FILL);
		}
		
			// 边框图片
			
		if (pendownEffect()) {
			if (overlayClickImage.imageDrawable != null) {
				g.drawImageInfo( overlayClickImage.imageDrawable, g.getCanvas(), leftImgRect, this);
			}
		} else {
			if (overlayImage.imageDrawable != null) {
				g.drawImageInfo( overlayImage.imageDrawable, g.getCanvas(), leftImgRect, this);
			}
		}
		        
	    ImageMan id = ImageMan.SYSTEM_FILE_ICON_VIEW;
	    ImageManager imageManager = GaeaMain.imagemanager_;
	    // With a file chosen and no skin icon for its type, the icon comes from the file
	    // extension, e.g. "report.PDF" gives the PDF system icon.
	    if (filePath_ != null && filePath_.length() > 0 && (btnImagePath == null || btnImagePath.length() <= 0)) {
			
	    	String fileEx = Utils.getFileExt(filePath_);
	    	id = getIcoName(fileEx);
	    	buttonImage.imageDrawable = imageManager.getSystemImage(id, HtmlPage.getHtmlPageUID());
	    	
	    } else {
	    	if (buttonImage.isSystem) {
	    		// 系统图片
	    		buttonImage.imageDrawable = imageManager.getSystemImage(buttonImage.systemID, HtmlPage.getHtmlPageUID());
	    	} else {
	    		if (!buttonImage.isNone) {
	    			// 自定义图片
	    			buttonImage.imageDrawable = imageManager.getCustomImage(buttonImage.imageURL, HtmlPage.getHtmlPageUID());
	    		}
	    	}
		}
	    if (buttonImage.imageDrawable != null) {
	    	Rect_ viewRcSave = new Rect_(leftImgRect);
			Rect_ iconRc = Utils.getCenterImageRect(leftImgRect,iconSize.width_,iconSize.height_ );
			g.drawImageInfo(buttonImage.imageDrawable, g.getCanvas(), iconRc, this);
	    }
	    
	    // The text area is rounded on the side opposite the icon; with a left icon it starts right
	    // after the icon cell and loses borderSize of width.
	    if(iconAlign != 100){
			fillDrection = Graphic.DIRECTION_RIGHT;
			rightTextRect.x_ = leftImgRect.x_ + leftImgRect.width_ ;
			rightTextRect.width_ -= borderSize;
		}else{
			fillDrection = Graphic.DIRECTION_LEFT;
		}

		g.drawHalfRoundRect(rightTextRect, borderRadius , 0,  
    			bgColor,fillDrection, Paint.Style.FILL);
		
		if (defBackgroundImage.imageDrawable != null) {
			g.drawImageInfo( defBackgroundImage.imageDrawable, g.getCanvas(),rightTextRect,this);
    	}
    }
	
	@Override
	public void setParent(View parent,Context cv) {
		super.setParent(parent,cv);
	}

	@Override
	public void paint(Graphic g, final Rect_ aRc, final Context cv,EventObj.DrawViewEvent event) {
		if(!isInitial_){
			initialViewCSS();
			isInitial_ = true;
			isFillFull();
		}
		
		if((value_ != null)&&(value_.length() > 0)){
			filePath_ = value_;
			// Only the last path segment is shown, e.g. "/sdcard/docs/a.txt" shows as "a.txt".
			filePath_ = value_.substring(value_.lastIndexOf('/') + 1);
		}
		if (isshowclear && filePath_ != null && filePath_.length() > 0) {
			showDelete = true;
		} else {
			showDelete = false;
		}
		viewRc.copy(aRc);
		onPaintBackGround(g,viewRc);
		// Padding is applied after layout, so the text area keeps its background but the text is
		// inset by the left and right padding.
		rightTextRect.x_ += viewPadding.leftPadding;
		rightTextRect.width_ -= (viewPadding.leftPadding + viewPadding.rightPadding);
		int fontColor = inputtextColor_;
		if(!ispersistnormal && (isDisabled_ || isReadOnly_)){
			fontColor = ResMng.FONT_DISABLED_COLOR;
		}
		if (filePath_ != null && filePath_.length() > 0) {
			// 字体垂直居中
			g.drawString(filePath_, fontColor, rightTextRect, 0, 50 , inputtextFont_,-1);
			
		} else if(promptStr_ != null && promptStr_.length() > 0){
			if(!ispersistnormal && (isDisabled_ || isReadOnly_)){
				g.drawString(promptStr_, ResMng.FONT_DISABLED_COLOR, rightTextRect, 0, 50 , inputtextFont_,-1);
			}
			else{
				g.drawString(promptStr_, promptcolor_, rightTextRect, 0, 50 , inputtextFont_,-1);
			}
		}
        if(showDelete){
			// 绘制删除按钮
        	if (deleteDown) {
	            g.drawImageInfo( cv.getResources().getDrawable(R.drawable.exmobi_clear_click),
	            		g.getCanvas(), deleteImgRect, this);
        	}
        	else{
        		g.drawImageInfo( cv.getResources().getDrawable(R.drawable.exmobi_clear),
	            		g.getCanvas(), deleteImgRect, this);
        	}
        }
	}
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// Returning false for disabled or read-only views leaves the touch unclaimed; otherwise
		// the view becomes the click's down target.
		if (isDisabled_ || isReadOnly_) {
			return false;
		}

		// Event coordinates are offset by viewRc's origin to match the rectangles laid out during
		// the last paint.
		int x = event.x_ + viewRc.x_;
		int y = event.y_ + viewRc.y_;
		penDown_ = true;
		event.viewClick.downClickView = this;
		if(deleteImgRect.contains(x, y)){
			deleteDown = true;
			penDown_ = true;
			invalidate();
		}else if(leftImgRect.contains(x, y)){
			handlePendown();
		}
		return true;
	}
	
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// Pen up ends early with true when the page body was being dragged, the touch left the
		// view, or the view is disabled or read-only; isViewClick then keeps its last value.
		if (bodyPenMove()) {
			return true;
		}
		
		if (isOutOfControl(event.x_, event.y_)) {
			return true;
		}
		if (isDisabled_ || isReadOnly_) {
			return true;
		}
		event.viewClick.upClickView = this;
		int x = event.x_ + viewRc.x_;
		int y = event.y_ + viewRc.y_;
		// The clear button's hit area is widened by twice its padding and the full view height; a
		// hit empties the value and stops the picker from opening.
		if(showDelete && (deleteImgRect.containsZoom(x, y, deleteBtnPadding*2, viewRc.height_))){
			setValue("");
			isViewClick = false;
		}else{
			isViewClick = true;
		}
		return true;
	}
	
	@Override
	public boolean performViewClick(){
		penDown_ = false;
		deleteDown = false;
		handlePenup();
		
		if(isViewClick){
			openFileSelectView();
		}
		return false;
	}
	
	
	/**
	 * Resolves the default folder against the current app and the page's location, then starts
	 * SelectFileActivity with the view id as request code, passing the folder, the filter and a
	 * fixed buttonId of 2000.
	 */
	public void openFileSelectView() {
		String root = defaultpath_;
		HtmlPage pPage = Utils.getPageButAlertPage();
		String appId = Global.getGlobal().currentApp_;
		String fileParent = Utils.getFileFullPath(appId, root,
				pPage.pageLocation_, pPage.pushidentifier_);
		Intent intent = new Intent(GaeaMain.context_, SelectFileActivity.class);
		intent.putExtra("filepath", fileParent);
		intent.putExtra("buttonId", 2000);
		intent.putExtra("filter", filter_);
		Activity top = (Activity)GaeaMain.getContext();
	    top.startActivityForResult(intent, viewId);
	}
    
	/**
	 * 用作输入控件编辑状态值更新
	 */
	public void setEditorValue (String filepath){
		// Unlike setSelectedFilePath, this updates the fields and attribute 201 without calling
		// the callback or invalidating the page.
		filePath_ = filepath;
		value_ = filepath;
		AttributeSet atrSet = getAttributes();
		atrSet.setAttribute(201, filePath_);
	}
	
	/**
	 * Stores the path for display and in attribute 201, then calls the saved JavaScript callback
	 * with it; value_ is left unchanged.
	 */
	public void setFilePathValue(String filepath) {
		filePath_ = filepath;
		AttributeSet atrSet = getAttributes();
		atrSet.setAttribute(201, filePath_);
		
		if (savedcallback != null && savedcallback.length()>0) {
			JScript js = getPage().js_;
			
			js.callJSFunction(savedcallback, new Object[] {filepath});
		}
		
	}
	
	/**
	 * 获取控件提交参数
	 */
	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		// Returns false when the check fails, which keeps this field out of the posted parameters.
		boolean valitem = true; 
		AttributeSet attr = getAttributes();
		// Reads the disabled flag from attribute 222 rather than the field; setDisabled keeps both
		// in step.
		boolean nodisabled = attr.getAttribute_Bool(222, false);
        if (nodisabled == false) {
			String name = attr.getAttribute_Str(200, "");
			String value = attr.getAttribute_Str(201, filePath_);
			
			// A true result from isValidate is treated as a failed check: the message is shown and
			// an editable view is scrolled into view if hidden, then focused.
			if (isValidate()) {
				showValidateMsg();
				valitem = false;
				if(!isDisabled_ && !isReadOnly_) {
					if(!isVisible_){
						HtmlPage page = getPage();
						ScrollPageEvent event = new ScrollPageEvent();
						event.type_ = 0;
						event.view = this;
						event.pPage_ = page;
						EventManager.getInstance().postEvent(0, event, GaeaMain.getContext());
					}
					setFocus(true);
				}
			} else {

				// Local resource schemes are resolved to real paths first, e.g. a "res:" value is
				// replaced by the result of getUrlPath.
				if (value != null && (value.startsWith("res:") 
						|| value.startsWith("sys:")
						|| value.startsWith("file:")
						|| value.startsWith("file:SD"))) {
					// 将本地资源地址转换成实际的地址
					value = getUrlPath(value);
				}
				
				// The posted value is the path with a "tempfilepath:" prefix, and nothing is
				// posted when the field has no name.
				StringBuffer f = new StringBuffer();
                // 文件绝对路径
		        f.append("tempfilepath:");
                f.append(value);

				
				if (name.length() > 0) { 
					postParams.put(name, f.toString());
				}
				
			}
		}
		return valitem;
	}

	public String getPrompt() {
		return promptStr_;
	}
	public void setPrompt(String value) {
		if (value == null) {
			value = "";
		}
		this.promptStr_ = value;
		AttributeSet atrSet = getAttributes();
		atrSet.setAttribute(198,value);
	}
	
	public String getPromptColor() {
		// Returns the packed color as a decimal integer string, not as a CSS color.
		return String.valueOf(promptcolor_);
	}

	public void setPromptColor(String value) {
		// A value that cannot be parsed yields black.
		this.promptcolor_ = CSSUtil.parseColor(value, UIbase.COLOR_Black, false);
	}
	
	@Override
	public void setDefaultValue() {
		value_ = "";
		filePath_ = "";
		AttributeSet atrSet = getAttributes();
		atrSet.setAttribute(201, value_);
	}
	public void setDefaultValue(String dev) {
		// Writes only attribute 201; value_ and the shown name are left unchanged.
		AttributeSet atrSet = getAttributes();
		atrSet.setAttribute(201,dev);
	}
	@Override
	public boolean getDisabled() {
		return this.isDisabled_;
	}
	public String getDefaultValue() {
		return defaultvalue_;
	}
	@Override
	public String getID() {
		return this.id_;
	}
	@Override
	public String getName() {
		return this.name_;
	}
	public String getType() {
		return type_;
	}
	public String getValue() {
		// Strips the 13-character "tempfilepath:" prefix if present, so callers get a bare path; a
		// missing attribute gives "".
		AttributeSet atrSet = getAttributes();
		String vl = atrSet.getAttribute_Str(201, "");
		if(vl.length()>0 && vl.startsWith("tempfilepath:")){
			vl = vl.substring(13);
		}
		return vl;
	}
	@Override
	public void setDisabled(boolean disabled) {
		
		// Disabling stores "true" in attribute 222 and enabling removes it, so
		// getParagraphPostParams sees the same state; a repaint is requested only when visible.
		this.isDisabled_ = disabled;
		if(isDisabled_ ){
			getAttributes().setAttribute(222,String.valueOf(isDisabled_));
		}else{
			getAttributes().removeAttribute(222);
		}
		if(isVisible_){
			invalidate();
		}
	}
	/**
	 * value_ holds the resolved path while attribute 201 gets the argument as passed; filePath_ is
	 * cleared so the next paint re-derives the shown name from value_.
	 */
	public void setValue(String value_) {
		
		this.value_  = getUrlPath(value_);
		filePath_ = "";
		AttributeSet atrSet = getAttributes();
		atrSet.setAttribute(201,value_);
		String className = atrSet.getAttribute_Str(203, "");
		String type = Utils.getFileExt(this.value_);
		// Asks the skin for an icon for this file extension; a non-empty answer replaces the
		// button icon and stops the extension lookup in painting.
		btnImagePath = SkinManager.getInstance().getIconInfo(type, 707, getAppId(),
				className, this);
		if(btnImagePath != null && btnImagePath.length() > 0){
			ImageManager imageManager = GaeaMain.imagemanager_;
			Utils.checkImage( btnImagePath, buttonImage, this,null);
			if (buttonImage.imageURL != null && buttonImage.imageURL.length()>0) {
				buttonImage.imageDrawable = imageManager.getCustomImage(buttonImage.imageURL, HtmlPage.getHtmlPageUID());
        	}
		}
		if(isVisible_){
			invalidate();
		}
	}
	
	public String getDeFaultPath() {
		return defaultSrcpath_;
	}

	/**
	 * A null or empty path sets both forms to "/". Otherwise the source path is kept and the
	 * resolved one loses a leading "file:", e.g. "file:/sdcard/in" becomes "/sdcard/in".
	 */
	public void setDeFaultPath(String dps_) {
		if(dps_ != null && dps_.length() > 0){
			defaultSrcpath_ = dps_;
			String dps = getUrlPath(defaultSrcpath_ ,"");
			defaultpath_ = dps;
			if(defaultpath_.startsWith("file:")){
				defaultpath_ = defaultpath_.substring(5);
			}
		
		}else{
			defaultSrcpath_ = "/";
			defaultpath_ = "/";
		}
	}
	
	@Override
	public void clearStatus() {
		super.clearStatus();
	}
	
	@Override
	public void dispose() {
		viewRc = null;
		leftImgRect = null;
		if(overlayClickImage != null) {
			overlayClickImage.dispose();
			overlayClickImage = null;
		}
		if(defBackgroundImage != null) {
			defBackgroundImage.dispose();
			defBackgroundImage = null;
		}
		if(overlayImage != null) {
			overlayImage.dispose();
			overlayImage = null;
		}
		if(buttonImage != null) {
			buttonImage.dispose();
			buttonImage = null;
		}
		leftImgRect = null;
		rightTextRect = null;
		
	}
	
	/*
	 * 获取系统图片
	 */
	private ImageMan getIcoName(String fileEx) {
		// Maps a file extension to a system icon, ignoring case; an empty or unlisted extension
		// gives the unknown-file icon.
		ImageMan imageM = ImageMan.SYSTEM_FILE_ICON_VIEW;
		
		String doc = "doc";
		String docx = "docx";
		String pdf = "pdf";
		String ppt = "ppt";
		String pptx = "pptx";
		String rar = "rar";
		String zip = "zip";
		String txt = "txt";
		String mp3 = "mp3";
		String wma = "wma";
		String mp4 = "mp4";
		String wmv = "wmv";
		String rm  = "rm";
		String rmvb = "rmvb";
		String avi = "avi";
		String mov = "mov";
		String png = "png";
		String jpg = "jpg";
		String bmp = "bmp";
		String gif = "gif";
		String xls = "xls";
		String xlsx = "xlsx";
		String jpeg = "jpeg";
		ImageMan def_id = ImageMan.SYSTEM_FILE_UNKOWN;
		
		fileEx = fileEx.toLowerCase();
		if(fileEx.length() <= 0){
			imageM = ImageMan.SYSTEM_FILE_UNKOWN;
		}else if(fileEx.equalsIgnoreCase(doc) ||
				fileEx.equalsIgnoreCase(docx)){
			imageM = ImageMan.SYSTEM_FILE_DOC;
		}else if(fileEx.equalsIgnoreCase(pdf)){
			imageM = ImageMan.SYSTEM_FILE_PDF;
		}else if(fileEx.equalsIgnoreCase(ppt) || fileEx.equalsIgnoreCase(pptx)){
			imageM = ImageMan.SYSTEM_FILE_PPT;
		}else if(fileEx.equalsIgnoreCase(rar)
				|| fileEx.equalsIgnoreCase(zip)){
			imageM = ImageMan.SYSTEM_FILE_ZIP;
		}else if(fileEx.equalsIgnoreCase(txt)){
			imageM = ImageMan.SYSTEM_FILE_REGULAR;
		}else if(fileEx.equalsIgnoreCase(mp4) || fileEx.equalsIgnoreCase(wmv)
				|| fileEx.equalsIgnoreCase(rm) || fileEx.equalsIgnoreCase(rmvb)
				|| fileEx.equalsIgnoreCase(avi) || fileEx.equalsIgnoreCase(mov)){
			imageM = ImageMan.SYSTEM_FILE_PLAY;
		}else if(fileEx.equalsIgnoreCase(png) || fileEx.equalsIgnoreCase(jpg)
				|| fileEx.equalsIgnoreCase(bmp) || fileEx.equalsIgnoreCase(gif)
				|| fileEx.equalsIgnoreCase(jpeg)){
			imageM = ImageMan.SYSTEM_FILE_PIC;
		}else if(fileEx.equalsIgnoreCase(xls) || fileEx.equalsIgnoreCase(xlsx)){
			imageM = ImageMan.SYSTEM_FILE_EXCEL;
		}else if(fileEx.equalsIgnoreCase(mp3) || fileEx.equalsIgnoreCase(wma)){
			imageM = ImageMan.SYSTEM_FILE_MUSIC;
		}else{
			imageM = def_id;
		}
	
		return imageM;
	}
	
	public void setSelectedFilePath(String filepath) {
		// Sets value_ and leaves filePath_ to be re-derived on the next paint, picks a skin icon
		// for the type, stores the path and calls the callback, then invalidates the whole page
		// rather than only this view.
		value_ = filepath;
		// 选择了文件，设置对应图标
		AttributeSet atrSet = getAttributes();
		String className = atrSet.getAttribute_Str(203, "");
		String type = Utils.getFileExt(this.value_);
		btnImagePath = SkinManager.getInstance().getIconInfo(type, 707, getAppId(),
				className, this);
		if(btnImagePath != null && btnImagePath.length() > 0){
			ImageManager imageManager = GaeaMain.imagemanager_;
			Utils.checkImage( btnImagePath, buttonImage, this,null);
			if (buttonImage.imageURL != null && buttonImage.imageURL.length()>0) {
				buttonImage.imageDrawable = imageManager.getCustomImage(buttonImage.imageURL, HtmlPage.getHtmlPageUID());
        	}
		}
		atrSet.setAttribute(201, value_);
		if (savedcallback != null && savedcallback.length()>0) {
			JScript js = getPage().js_;
			
			js.callJSFunction(savedcallback, new Object[] {filepath});
		}
		
		EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
		initEvent.page = getPage();
		GaeaMain.getInstance().invalidate(initEvent);
	}
	
	@Override
	public String getCtrlName() {
		return "file";
	}
	
	@Override
	public void setCacheValue(String cacheValue) {
		// The cached value goes through the same path as a picker result, including the JavaScript
		// callback and page repaint.
		setSelectedFilePath(cacheValue);
		
	}
	
	@Override
	public String getCacheValue() {
		// Returns the bare path from getValue, so a value saved here and restored through
		// setCacheValue has no "tempfilepath:" prefix.
		return getValue();
	}
	
}
