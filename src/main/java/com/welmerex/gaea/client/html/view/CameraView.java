/*
 * A form control that captures a still photo or a video and stores the resulting file path as its
 * value. It paints a bordered field with a camera button, a scaled preview or a prompt string, and
 * an optional clear button. Construction applies skin styles and then the element's attributes,
 * and the first paint loads the element's CSS and turns image infos into drawables. Pen down and
 * pen up record which region was hit in clickRec, and performViewClick then starts a capture
 * through previewCamera or pops up a page that shows the preview. setCameraPath, also reached
 * through setCacheValue, stores a file path, builds a scaled "_tmp" preview at destPath and may
 * call a page script function.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.common.CustomFileProvider;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.CustCameraActivity;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.export.mam.StringUtils;
import com.selrelio.locus.DrawPatternActivity;

import java.io.File;

/**
 * Fields fall into attribute settings, skin colours and images, layout rectangles that
 * changeViewRect recomputes on every paint, and the preview and source file paths.
 */
public class CameraView extends View {
	public static final String tag = "CameraView";
	
	/**
	 * Name of a page script function called with the file name whenever setCameraPath or
	 * deleteCameraPath receives a non-empty name.
	 */
	public String savedcallback;
	private String icon; // 按钮
	/**
	 * Drawn centred in leftImgRect at iconSize; checkImage falls back to the system camera icon
	 * when no icon is given.
	 */
	private ImageManager.ImageInfo buttonImage;
	/**
	 * The overlay drawables are painted over leftImgRect, and the click variant is used while
	 * pendownEffect() is true.
	 */
	private String overlay;
	private ImageManager.ImageInfo overlayImage;
	private ImageManager.ImageInfo overlayClickImage;
	private String overlayClick;
	/**
	 * Drawn over rightTextRect after it is filled.
	 */
	private ImageManager.ImageInfo defBackgroundImage;
	private String backgroundImage;

	
	/**
	 * setPropertiesFromAttributes normalises this to forward slashes with a trailing "/";
	 * setDirectory does not.
	 */
	public String directory_;// 保存路径
	public String fileName_;
	public String jsDirectory_;
	/**
	 * 0 when the attribute is missing or does not parse, and forced to 0 by setMode for both video
	 * modes; it is passed to the custom camera activity.
	 */
	public int pwidth;
	/**
	 * The initial 300 is replaced by 0 in the constructor and then by the attribute value.
	 */
	public int cropWidth = 300;
	public int compress = 100;
	public String filePath = "";
	public boolean iscrop;
	
	
	/**
	 * Height divided by width of the captured image; setCameraPath multiplies popRect.width_ by it
	 * to get the preview height.
	 */
	private float imgScale;
	
	private int borderColor;
	private int backgroundColor;
	private int buttonBackgroundColor;
	private int disBgColor;
	private int disFontColor;
	/**
	 * Area for the preview image or the prompt text; its x and width are changed again during each
	 * paint.
	 */
	private Rect_ rightTextRect ;
	private Rect_ leftImgRect ;
	private Rect_ deleteImgRect; 
	/**
	 * Half the screen width by half the real screen height; it sets the size of the scaled preview
	 * file.
	 */
	private Rect_ popRect;
	
	
	/**
	 * 100 puts the button at the right edge of the field; any other value puts it at the left
	 * edge.
	 */
	private int iconAlign;
	private Font font;
	
	private int defIconWidth;
	/**
	 * Decides which side of a half-rounded rectangle is rounded; onPaintBackGround sets it twice,
	 * once for the button and once for the text area.
	 */
	private int fillDrection;
	/**
	 * A non-empty value means a capture exists: paint then draws this image instead of the prompt,
	 * and the clear button can show.
	 */
	private String destPath;
	/**
	 * Deleted together with destPath when the clear button is hit.
	 */
	private String srcPath;
	public int cameraMode;
	private boolean isCustom;
	private boolean infront;
	private int popImageWidth;
	private int popImageHeight;
	/**
	 * Set from the attribute, and also forced to true by the global setting.
	 */
	private boolean savealbum;
	private Size iconSize;
	private boolean isHideborder;

	// 相机分类
	public static final int CAMERACAPTURE_MODE_STILL = 0;
	public static final int CAMERACAPTURE_MODE_VIDEOONLY = 1;
	public static final int CAMERACAPTURE_MODE_VIDEOWITHAUDIO = 2;
	public String quality; // 照片质量
	public String mode;
	/**
	 * Key under which the view is registered and request code passed to startActivityForResult.
	 */
	private int mCameraViewID = 0;

	public static final int CAMERA_DEFAULT_PWIDTH = 0;
	public int CAMERACAPTURE_CROPRESULTCODE = 0x12fd1;
	public String sID;
	// 设定标签缩略图
	public String thumbnail = "";
	
	/**
	 * True from pen down on the clear button until pen up or click, and selects the pressed clear
	 * image.
	 */
	boolean deleteDown = false;
	boolean showDelete = false;
	boolean isshowclear = false;
	/**
	 * Set by handlePenUpEvent and read by performViewClick; no code here sets it back to NOCLICK,
	 * so it keeps the last region hit.
	 */
	ClickRec clickRec = ClickRec.NOCLICK;
	public static enum ClickRec{
		LEFTIMGRECT,RIGHTTEXTRECT,NOCLICK
	} 
	
	/**
	 * The rectangles must exist before loadSkinStyle, because it writes popRect, and skin values
	 * come before attributes.
	 */
	public CameraView(Element pElem) {
		super(pElem);
		value_ = "";
		fileName_ = "";
		promptStr_ = "";
		jsDirectory_ = "";
		style_ |= 1;
		inputtextRc_ = new Rect_();
		pwidth = CAMERA_DEFAULT_PWIDTH;
		// Overrides the field initialiser; the attribute read later sets the final value.
		cropWidth = 0;
		savealbum = false;
		mCameraViewID = viewId;
		defIconWidth = Utils.changeDipToPx(40);
		viewPadding = new EventObj.ViewPadding(12,8,12,8);
		iconSize = new Size(Utils.changeDipToPx(24), Utils.changeDipToPx(24));
		rightTextRect = new Rect_();
		leftImgRect = new Rect_();
		deleteImgRect = new Rect_();
		popRect = new Rect_();
		iconAlign = 100;
		fillDrection = Graphic.DIRECTION_LEFT;
		isCustom = false;
		infront = false;
		thumbnail = "";
		
		// Registers under the same id that later serves as the activity request code.
		addViewById(mCameraViewID, this);
		loadSkinStyle();
		setPropertiesFromAttributes();
	}
	
	public boolean getSavealbum(){
		return savealbum;
	}
	
	public int getCameraID() {
		return mCameraViewID;
	}

	/**
	 * Reads settings from the element's attributes by numeric key with defaults, then normalises
	 * quality, mode and directory and makes sure the directory exists.
	 */
	private void setPropertiesFromAttributes() {
		AttributeSet set = getAttributes();
		validate_ = set.getAttribute_Str(
				667, "");
		validatemsg_ = set.getAttribute_Str(668, "");
		
		savedcallback = set.getAttribute_Str(740, "");
		directory_ = set.getAttribute_Str(267, "");
		mode = set.getAttribute_Str(268, "");
		name_ = set.getAttribute_Str(200, "");
		sID = set.getAttribute_Str(228, "");
		fileName_ = set.getAttribute_Str(357,"");
		quality = set.getAttribute_Str(550, "");
		isDisabled_ = set.getAttribute_Bool(222, false);
		isReadOnly_ = set.getAttribute_Bool(215, false);
		ispersistnormal = set.getAttribute_Bool(767, false);
		isHideborder = set.getAttribute_Bool(194, false);
		isCustom = set.getAttribute_Bool(768,false);
		savealbum = set.getAttribute_Bool(769, false);
		infront = set.getAttribute_Bool(770, false);
		iscrop =  set.getAttribute_Bool(814, false);
		isshowclear =  set.getAttribute_Bool(776, false);
		
		// The global setting can only turn saving to the album on, never off.
		if (Global.getOaSetInfo().savealbum) {
			savealbum = true;
		}
		// For example "320PX" becomes "320" and parses to 320; an empty or non-numeric value
		// throws and leaves pwidth at 0.
		String pWidthStr = set.getAttribute_Str(
				551, "");
		pWidthStr = pWidthStr.toLowerCase();
		if(pWidthStr.endsWith("px")){
			pWidthStr = pWidthStr.replace("px", "");
		}

		try {
			pwidth  =Integer.parseInt(pWidthStr) ;
		} catch (NumberFormatException e) {
			Log.e(tag, "setPropertiesFromAttributes(): "+e.getMessage());
			pwidth = 0;
			
		}
	
		

		try {
			cropWidth = set.getAttribute_Int(865, 0);
		} catch (NumberFormatException nfe) {
			Log.e(tag, "setPropertiesFromAttributes(): "+nfe.getMessage());
			cropWidth = 0;
		}
		// For example "HIGH" becomes "high", and any value other than normal, high or low, such as
		// "best", becomes "normal".
		quality = quality.toLowerCase();
		
		// Runs after pwidth is parsed so that the video modes can reset it to 0.
		setMode(mode);
		if (!quality.equals("normal") && !quality.equals("high")
				&& !quality.equals("low")) { 
			quality = "normal";
		}

		// An empty directory attribute falls back to the system "tmp" directory; other values are
		// resolved through getUrlPath.
		if (directory_.length() <= 0) { 
			directory_ = Utils.getSysDirectory("tmp");
		} else {
			directory_ = getUrlPath(directory_);
		}
		// For example "a\b//c" becomes "a/b/c/"; the "//" replacement is a single pass, so "///"
		// only shrinks to "//".
		directory_ = directory_.replace("\\", "/");
		directory_ = directory_.replace("//", "/");
		if (!directory_.endsWith("/")) {
			directory_ += "/";
		}
		// A failure to create the directory is only logged.
		File iFile = new File(directory_);
		if (!iFile.exists()) {
			if (!iFile.mkdirs()) {
				Log.e(tag, "Can not create file, filepath = " + directory_);
			}
		}
		compress = set.getAttribute_Int(808,100); // 默认为100
		parsePromptAttribute();
	}
	
	/**
	 * Matches case-insensitively: "Video" gives VIDEOONLY, "videoaudio" gives VIDEOWITHAUDIO, and
	 * anything else gives STILL with mode stored as "still".
	 */
	public void setMode(String strMode){
		mode = strMode.toLowerCase();
		if (mode.equals("video")) {
			cameraMode = CAMERACAPTURE_MODE_VIDEOONLY;
			pwidth = 0;
		} else if (mode.equals("videoaudio")) {
			cameraMode = CAMERACAPTURE_MODE_VIDEOWITHAUDIO;
			pwidth = 0;
		} else {
			cameraMode = CAMERACAPTURE_MODE_STILL;
			mode = "still";
		}
	}
 
	/**
	 * Sets ResMng defaults, then overrides them from the skin entry found by tag id, page app id
	 * and the class attribute. The image infos are created only when a skin entry exists;
	 * initialViewCSS creates any that are still null.
	 */
	private void loadSkinStyle(){
		borderColor = ResMng.DEFAULT_BORDER_COLOR ;
		backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR ;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;	
		promptcolor_ = ResMng.PROMPT_COLOR;
		disFontColor = ResMng.FONT_DISABLED_COLOR;
		popRect.width_ = Global.getGlobal().getScreenWidth() / 2;
		
		popRect.height_ = Global.getGlobal().getRealScreenHeight()/2;
		HtmlPage page = getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String className = getAttributes().getAttribute_Str(203, "");
		
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid, page.appid_, className);
		if(info != null){
			viewPadding.topPadding = info.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = info.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = info.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = info.cssTable.getPaddingLeft(viewPadding.leftPadding);
			inputtextColor_ = info.cssTable.getColor(inputtextColor_, false);
			borderColor = info.cssTable.getBorderColor(borderColor, false);
			backgroundColor = info.cssTable.getBackgroundColor(backgroundColor, true);
			buttonBackgroundColor = info.cssTable.getButtonBackgroundColor(buttonBackgroundColor, true);
			promptcolor_ = info.cssTable.getPromptColor(promptcolor_, false);
			// Falls back to 4dp when the skin gives no radius.
			borderRadius = info.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			iconAlign = info.cssTable.getContentIconAlign(iconAlign);
			borderSize = info.cssTable.getBorderSize(borderSize);
			backgroundImage = info.cssTable.getBackgroundImage("");
			defBackgroundImage = new ImageManager.ImageInfo();
			Utils.checkImage(backgroundImage, defBackgroundImage,this,null);
			icon = info.cssTable.getIcon();
			buttonImage = new ImageManager.ImageInfo();
			Utils.checkImage(icon, buttonImage,this,ImageManager.ImageMan.SYSTEM_CAMERA_ICON);
			
			overlay = info.cssTable.getOverlayImage();
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage, this, null);
			
			overlayClick = info.cssTable.getOverlayClickImage();
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage, this, null);
		}
	}
	
	/**
	 * Runs once, on the first paint. It applies the element's CSS over the skin values and
	 * resolves each image info into a drawable through the image manager.
	 */
	private void initialViewCSS(){
		bgColor_=cssTable_.getBackgroundColor(0,true);//背景色
		inputtextColor_=cssTable_.getColor(-16777216, false);
		int defaultFontSize=Utils.getFontSizeByEm(1.0, isNewApp());
		inputtextFont_=ResMng.gInstance_.getFont(
				cssTable_.getFontStyle()|cssTable_.getFontWeight(8), 
				cssTable_.getFontSize(defaultFontSize, isNewApp()));
		inputtextColor_ = cssTable_.getColor(inputtextColor_, false);
		borderColor = cssTable_.getBorderColor(borderColor, false);
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true);
		promptcolor_ = cssTable_.getPromptColor(promptcolor_, false);
		buttonBackgroundColor = cssTable_.getButtonBackgroundColor(buttonBackgroundColor, true);
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		iconAlign = cssTable_.getContentIconAlign(iconAlign);
		borderSize = cssTable_.getBorderSize(borderSize);
		
		int defaultFontSize1 = Utils.getFontSizeByEm(1.0, isNewApp());
		font = new Font(cssTable_.getFontStyle()|cssTable_.getFontWeight(0), 
				cssTable_.getFontSize(defaultFontSize1, isNewApp()));

		ImageManager imageManager = GaeaMain.imagemanager_;
		backgroundImage = cssTable_.getBackgroundImage("");
		// Needed when loadSkinStyle found no skin entry and so created no image infos.
		if (defBackgroundImage == null) {
			defBackgroundImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(backgroundImage, defBackgroundImage, this, null);
		if (defBackgroundImage.imageURL != null && defBackgroundImage.imageURL.length() > 0) {
			defBackgroundImage.imageDrawable = imageManager.getCustomImage(defBackgroundImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		icon = cssTable_.getIcon();
		
		if (buttonImage == null) {
			buttonImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(icon, buttonImage, this,ImageManager.ImageMan.SYSTEM_CAMERA_ICON);
		// A system icon is looked up by id and a custom one by URL; an info marked none keeps no
		// drawable.
		if(buttonImage.isSystem)
		{
			buttonImage.imageDrawable = imageManager.getSystemImage(buttonImage.systemID,HtmlPage.getHtmlPageUID());
		}else if(!buttonImage.isNone)
		{
			buttonImage.imageDrawable = imageManager.getCustomImage(buttonImage.imageURL,HtmlPage.getHtmlPageUID());
		}
		
		overlay = cssTable_.getOverlayImage();
		if (overlayImage == null) {
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage, this, null);
		} else {
			// An existing overlay info is re-checked only when the CSS gives a non-empty value, so
			// a skin overlay stays when the CSS has none.
			if (StringUtils.isNotEmpty(overlay)) {
				Utils.checkImage(overlay, overlayImage, this, null);
			}
		}
		if(!overlayImage.isSystem && !overlayImage.isNone)
		{
			overlayImage.imageDrawable = imageManager.getCustomImage(overlayImage.imageURL,HtmlPage.getHtmlPageUID());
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
		if(!overlayClickImage.isSystem && !overlayClickImage.isNone)
		{
			overlayClickImage.imageDrawable = imageManager.getCustomImage(overlayClickImage.imageURL,HtmlPage.getHtmlPageUID());
		}
		
	}
	/**
	 * Axis 0 gives the width and axis 1 the height; any other axis gives 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context c) {
		int width = 0;
		switch (axis) {
		case 0:
			width = viewWidth_;
			break;
		case 1:
			width = viewHeight_;
			break;
		}
		return width;
	}
	
	/**
	 * Ignores the sizes passed in and always spans the screen width. Outside new apps, for
	 * example, 20dp at density 2 plus paddings of 8 and 8 gives a height of 56 px.
	 */
	@Override
	public void setSize(int width, int height, final int cssWidth, final int cssHeight, Context c) {
		viewWidth_ = Utils.getScreenWidth();
		if (isNewApp()) { 
			viewHeight_ = Utils.changeDipToPx(44);
		} else {
			viewHeight_ = Utils.changeDipToPx(20)+viewPadding.topPadding+viewPadding.bottomPadding;
		}
	}
	/**
	 * The background pass also lays out the rectangles, so it must run before the preview, prompt
	 * and clear button are drawn.
	 */
	@Override
	public void paint(Graphic g, Rect_ alloc, Context c, EventObj.DrawViewEvent evt) {
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}
		// The clear button shows only when the attribute allows it and destPath is non-empty.
		if(isshowclear && destPath!=null && destPath.length()>0){
			showDelete = true;
		}else{
			showDelete = false ;
		}
		// viewRc is passed on and shrunk in place by onPaintBackGround, so later steps use the
		// area inside the border.
		viewRc.copy(alloc);
		onPaintBackGround(g, viewRc, c);
		if (destPath != null && destPath.length() > 0) {
			File drawAble = new File(destPath);
			if (drawAble.exists()) {
				// The preview is centred in rightTextRect using the stored image width and height.
				Drawable cameraDraw = ImageManager.getInstance().getCustomImage(destPath, HtmlPage.getHtmlPageUID());
				if (cameraDraw != null) {
					Rect_ tmpCameraRec = Utils.getCenterImageRect(rightTextRect, popImageWidth, popImageHeight);
					g.drawImageInfo(cameraDraw, g.getCanvas(), tmpCameraRec,this);
				}
			}
		} else {
			if (promptStr_ != null && promptStr_.length() > 0) {
				int textcolor = promptcolor_;
				if(!ispersistnormal &&(isDisabled_ || isReadOnly_))
					textcolor = disFontColor;
				// This shift does not build up over repeated paints, because changeViewRect copies
				// rightTextRect afresh each time.
				rightTextRect.x_ = rightTextRect.x_+viewPadding.leftPadding;
				g.drawString(promptStr_, textcolor, rightTextRect, 0, 50, font, -1);
			}
		}
		
		if(showDelete){
			// While the clear button is held, this paint draws the pressed clear image.
			if(deleteDown){
				g.drawImageInfo(c.getResources().getDrawable(R.drawable.exmobi_clear_click), g.getCanvas(), deleteImgRect,this);
			}else{
				g.drawImageInfo(c.getResources().getDrawable(R.drawable.exmobi_clear), g.getCanvas(), deleteImgRect,this);
			}
		}
	}
	

	/**
	 * Example: viewRect x 0 and width 300, defIconWidth 80, deleteBtnPadding 10 and deleteBtnWidth
	 * 40 with iconAlign 100 give the button x 220, the delete x 300-10-40-80 = 170 and a text
	 * width of 220. For a height of 88 the delete box is placed 24 px down.
	 */
	private void changeViewRect(Rect_ viewRect) {
		leftImgRect.copy(viewRect);
		deleteImgRect.copy(viewRect);
		if (iconAlign == 100) {
			leftImgRect.x_ += viewRect.width_ - defIconWidth ;
			deleteImgRect.x_ +=viewRect.width_ -deleteBtnPadding-deleteBtnWidth- defIconWidth ;
		}else{
			deleteImgRect.x_ +=viewRect.width_-deleteBtnPadding-deleteBtnWidth ;
		}
		leftImgRect.width_ = defIconWidth;
		deleteImgRect.width_ = deleteBtnWidth;
		deleteImgRect.height_ = deleteBtnWidth;
		deleteImgRect.y_ = viewRect.y_+(viewRect.height_-deleteBtnWidth)/2;

		// Copies viewRc rather than the parameter; paint passes viewRc, so both are the same
		// object.
		rightTextRect.copy(viewRc);
		rightTextRect.width_ = viewRc.width_-leftImgRect.width_;
	}
	
	/**
	 * When disabled or read-only, and not kept normal, both fill and border use disBgColor.
	 */
	private void onPaintBackGround(Graphic g, Rect_ viewRect, Context c) {
		int bgColor = backgroundColor;
		int bdColor = borderColor;
		if(!ispersistnormal &&(isDisabled_ || isReadOnly_))
		{
			
			bgColor = disBgColor;
			bdColor = bgColor;
		}
		g.drawFillRoundRect(viewRect, bgColor, bdColor, borderRadius,
				borderSize, isHideborder,-1);
		// Shrinking by the border size plus 1 px before layout keeps the inner rectangles inside
		// the border.
		viewRect.zoom(-Utils.zoomBorderSize(borderSize) - 1);

		changeViewRect(viewRect);
		if (iconAlign != 100) {
			fillDrection = Graphic.DIRECTION_LEFT;
		} else {
			fillDrection = Graphic.DIRECTION_RIGHT;
		}
		// Unlike bgColor, this check ignores ispersistnormal.
		if (!isDisabled_  && !isReadOnly_) {
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0,
					buttonBackgroundColor , fillDrection, Paint.Style.FILL);
		} else {
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0,
					bgColor , fillDrection, Paint.Style.FILL);
		}

		if (pendownEffect()) {
			if (overlayClickImage.imageDrawable != null) {
				g.drawImageInfo(overlayClickImage.imageDrawable, g.getCanvas(), leftImgRect,this);
			}
		} else {
			if (overlayImage.imageDrawable != null) {
				g.drawImageInfo(overlayImage.imageDrawable, g.getCanvas(), leftImgRect,this);
			}
		}

		if (buttonImage.imageDrawable != null) {
			// The copy is replaced at once by the centred rectangle.
			Rect_ iconRc = new Rect_(leftImgRect);
			iconRc = Utils.getCenterImageRect(leftImgRect, iconSize.width_, iconSize.height_);
			g.drawImageInfo(buttonImage.imageDrawable, g.getCanvas(), iconRc,this);
		}

		// With the button on the left, the text area starts right after it and loses borderSize of
		// width; the two fill directions are opposite.
		if (iconAlign != 100) {
			fillDrection = Graphic.DIRECTION_RIGHT;
			rightTextRect.x_ = leftImgRect.x_ + leftImgRect.width_;
			rightTextRect.width_ -=borderSize;
		} else {
			fillDrection = Graphic.DIRECTION_LEFT;
		}

		g.drawHalfRoundRect(rightTextRect, borderRadius, 0, bgColor,
				fillDrection, Paint.Style.FILL);

		if (defBackgroundImage.imageDrawable != null) {
			g.drawImageInfo(defBackgroundImage.imageDrawable, g.getCanvas(),
					rightTextRect,this);
		}

	}
	
	/**
	 * Pops up a system page with one image whose src is the given path; nothing happens when the
	 * path is null or no file exists there.
	 */
	public void getPopCameraXml(final String filePath,final Context c) {
		if (filePath != null) {
			File drawAble = new File(filePath);
			if (drawAble.exists()) {
				// Example: on a 1080x1920 screen the shorter side 1080 gives a 648x756 rectangle
				// at (216, 582).
				Rect_ client = new Rect_();
				int w = Utils.getScreenWidth();
				int h = Utils.getScreenHeight();
				client.width_ = (int)(Math.min(w, h) * 0.6);
				client.height_ = (int)(Math.min(w, h) * 0.7);
				client.x_ = (w - client.width_) / 2;
				client.y_ = (h - client.height_) / 2;
				
				// Only the initial capacity; the builder grows as needed.
				int len = 200;

				StringBuilder xml = new StringBuilder(len);
				xml.append("<html >\r\n");
				xml.append("<head>\r\n");
				xml.append("<title show=\"false\" />\r\n");
				xml.append("</head>\r\n");
				xml.append("<body style=\"background-color:white;margin:0 0 0 0;padding:0\" >");
				xml.append("<img imgtype=\"cameraprivew\" src=\"").append(filePath)
						.append("\">");
				xml.append("</img>");
				xml.append("</body>\r\n");
				xml.append("</html>");

				HtmlPage page = getPage();
				PopupPageEvent popEvent = new PopupPageEvent();
				popEvent.isNewWindow = false;
				popEvent.target = 1;
				popEvent.isNeedBg_ = false;
				popEvent.xhtml = xml.toString();
				popEvent.isSys_ = true;
				popEvent.client = client;
				popEvent.clickModule_ = this;
				popEvent.pageLocation_ = page.pageLocation_;
				popEvent.appid_ = page.appid_;
				popEvent.pageType_ = 28;
				aSend(0, popEvent, c);
			}
		}
	
	}
	
	/**
	 * Disabled or read-only views return false and change nothing; all other cases return true,
	 * even when the point lies outside viewRc.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent evt) {
		boolean ret = false;

		if (isDisabled_ || isReadOnly_) {
			return ret;
		}
		// Event coordinates are relative to the view, so the viewRc origin is added before hit
		// tests.
		int x = evt.x_ + viewRc.x_;
		int y = evt.y_ + viewRc.y_;

		// A press on the clear button only marks it as pressed and repaints, and does not set
		// downClickView.
		if (deleteImgRect.contains(x, y)) {
			deleteDown = true;
			penDown_ = true;
			invalidate();
		}else{
			if (viewRc.contains(x, y)) {
				penDown_ = true;
				handlePendown();
			}	
		    evt.viewClick.downClickView = this;
		}
		return true;
	}
	
	/**
	 * A null directory is ignored; unlike the attribute path, no trailing "/" is added here.
	 */
	public void setDirectory(final String directory) {
		if (directory != null)
			directory_ = getUrlPath(directory);
	}
	
	/**
	 * Needs an Activity context because of the cast. Video modes use the system video capture
	 * intent. A still capture first builds a target path and then uses either the custom camera
	 * activity or the system image capture intent with EXTRA_OUTPUT.
	 */
	public void previewCamera(final Context context) {
		try {
			if (Utils.isSdCardPresent() == false) { 
				String RES_SDCARD_NOTEXIST = context.getString(R.string.res_sdcard_notexist);
				Toast toast = Toast.makeText(context, RES_SDCARD_NOTEXIST,
						Toast.LENGTH_LONG);
				toast.show();
				return;
			}
			
			HtmlPage current  = getPage();
			if(current != null){
				current.isPageactive = false;
			}
			// At 50 or less, a memory info call also runs on a background thread, and the custom
			// camera is chosen below.
			int availMemory =  ActivityUtil.getAvailMemory(context);
			if(availMemory <=50) {
				try{
					new Thread(new Runnable() {
						@Override
						public void run(){
							ActivityUtil.getMemoryInfo(context,true);
						}
					}).start();
				}catch (Exception e){
			    }
			}
			Activity ac = (Activity) context;
			if ((cameraMode == CAMERACAPTURE_MODE_VIDEOONLY) || (cameraMode== CAMERACAPTURE_MODE_VIDEOWITHAUDIO)) {
				ActivityUtil.getMemoryInfo(context,true);
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				DrawPatternActivity.isShow = true;
				ac.startActivityForResult(intent,mCameraViewID);
			} else {
				// If directory_ names an existing file, that file becomes the target directly.
				File file = new File(directory_);
				String dpath = null;
				if (file.isFile()) {
					dpath = directory_;
				} else {
					File tfile = new File(directory_);
					if (!tfile.exists()) {
						tfile.mkdirs();
					}

					// getLegalFileName ignores ext in still mode, so for example "photo" gives
					// "photo.jpg" and "a/b" gives a timestamped ".jpg" name.
					String ext = ".mp4";

					String legalName = getLegalFileName(fileName_, cameraMode,
							ext);

					dpath = directory_ + "/" + legalName;
					dpath = dpath.replace("//", "/");
				}
				
				// The custom activity is used for low memory, the attribute, the global setting or
				// three listed phone models, and it receives path, pwidth, compress, savealbum,
				// iscrop and infront.
				boolean isSetCust  =Global.getOaSetInfo().usecustomcamera;
				if (availMemory <= 50 || isCustom || isSetCust ||
					 Global.getGlobal().phoneModel_.equalsIgnoreCase("huawei c8813") ||
					 Global.getGlobal().phoneModel_.equalsIgnoreCase("7266") ||
					 Global.getGlobal().phoneModel_.equalsIgnoreCase("7260a")) {
					Global.photoUri = Uri.fromFile(new File(dpath));
					Global.PhotoPath = dpath;
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("path", dpath);
					bundle.putInt("pwidth", pwidth);
					bundle.putInt("compress", compress);
					bundle.putBoolean("savealbum",savealbum);
					bundle.putBoolean("iscrop",iscrop);
					bundle.putBoolean("infront",infront);
					intent.setClass(ac, CustCameraActivity.class);
					intent.putExtras(bundle);
					ac.startActivityForResult(intent, mCameraViewID);
				}else {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File testfile = new File(dpath);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						String author = context.getPackageName()+".fileprovider";
						Uri photoURI = CustomFileProvider.getUriForFile(context, author, testfile);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						Global.photoUri = photoURI;
						Global.PhotoPath = dpath;
					} else {
						Global.photoUri = Uri.fromFile(testfile);
					}
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Global.photoUri);
					if (ac != null) {
						DrawPatternActivity.isShow = true;
						ac.startActivityForResult(intent, mCameraViewID);
					}
				}
			}
		} catch (android.content.ActivityNotFoundException exception) {
			Log.e(tag, "Can not find VideoActivity!");
			return;
		}
	}
	
	
	/**
	 * Clears both press flags, then runs the action stored in clickRec: the button starts a
	 * capture and the text area pops up the preview of destPath. It always returns false.
	 */
	@Override
	public boolean performViewClick() {
		this.penDown_ = false;
		deleteDown = false;
		handlePenup();
		if(clickRec == ClickRec.LEFTIMGRECT){
			previewCamera(GaeaMain.getContext());
		}else if(clickRec == ClickRec.RIGHTTEXTRECT){
			getPopCameraXml(destPath, GaeaMain.getContext());
			}
		return false;
	}
	
	/**
	 * Returns false when no pen down preceded it; otherwise it returns true unless the "sdk" alert
	 * path is taken.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent evt) {
		boolean ret = false;
		if (!penDown_) {
			return ret;
		}
		
		ret = true;
		// Scrolling the body or lifting outside the control consumes the event without choosing an
		// action.
		if (bodyPenMove() || isOutOfControl(evt.x_, evt.y_)) {
			return ret;
		}
		
		if (isDisabled_ || isReadOnly_) {
			return ret;
		}

		evt.viewClick.upClickView = this;

		int x = evt.x_ + viewRc.x_;
		int y = evt.y_ + viewRc.y_;

		// The clear button hit area is widened by twice its padding and the view height. Hitting
		// it deletes the preview and source files, clears the value and clears destPath, which
		// also hides the button on the next paint.
		if(showDelete && deleteImgRect.containsZoom(x, y, deleteBtnPadding*2, viewRc.height_)){
			deleteFileIfExists(destPath);
			deleteFileIfExists(srcPath);
			srcPath = null;
			setDefaultValue();
			deleteDown = false;
			destPath = "";
			return true;
		}
		// On the button, phone model "sdk" shows an info alert and returns false, without setting
		// clickRec.
		if (leftImgRect.contains(x, y)) {
			
			if(Global.getGlobal().getPhoneModel().equalsIgnoreCase("sdk")){
				Utils.showAlert(UIbase.AlertType.ALERT_INFO,
						Utils.getString(R.string.exmobi_res_msg_tip), Utils.getString(R.string.exmobi_res_msg_summary), "", null, 0, GaeaMain.getContext());
				return false;
			}else{
				clickRec = ClickRec.LEFTIMGRECT;
				return true;
			}
			
		}else if(rightTextRect.contains(x, y)){
			clickRec = ClickRec.RIGHTTEXTRECT;
		}
	
		return ret;
	}

	/**
	 * Null or empty paths are skipped, and the delete result is not checked.
	 */
	private void deleteFileIfExists(String path) {
		if (path != null && path.length() > 0) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Returns false only when validation blocks the submit; a disabled view returns true and posts
	 * nothing.
	 */
	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		boolean ret = true;
		AttributeSet attr = getAttributes();
		boolean disabled = attr.getAttribute_Bool(222, false);
		if (!disabled) {
			String name = attr.getAttribute_Str(200, "");
			// When editable, the view is scrolled into view if hidden and focused before
			// submission is refused.
			if (isValidate()) {
				showValidateMsg();
				if (!isDisabled_ && !isReadOnly_) {
					if (!isVisible_) {

						HtmlPage page = getPage();
						ScrollPageEvent event = new ScrollPageEvent();
						event.type_ = 0;
						event.view = this;
						event.pPage_ = page;
						EventManager.getInstance().postEvent(
								0, event, GaeaMain.getContext());
					}
					setFocus(true);
				}

				ret = false;

			} else {
				// Example: name "photo" and value "/sd/a.jpg" post "tempfilepath:/sd/a.jpg"; an
				// empty value posts "tempfilepath:".
				if (name.trim().length() > 0) {
					postParams.put(name, "tempfilepath:" + value_);
				}
			}
		}
		return ret;
	}

	/**
	 * destPath and srcPath are left alone; the clear handler resets destPath itself.
	 */
	@Override
	public void setDefaultValue() {
		value_ = "";
		filePath = "";
		AttributeSet set = getAttributes();
		set.setAttribute(201, value_);
	}
	
	/**
	 * A null or empty name keeps the current value and only rebuilds the preview from it. The
	 * script callback runs only for a non-empty name.
	 */
	public void setCameraPath(String filename) {
		if (filename != null && filename.length() > 0) {
			AttributeSet attr = getAttributes();
			attr.setAttribute(201, filename);
			value_ = filename;
		}
		// In still mode destPath becomes the value itself, and is replaced by a "_tmp" path only
		// when the file exists.
		if (cameraMode ==CAMERACAPTURE_MODE_STILL) {
			if (value_ != null && value_.length() > 0) {
				File drawAble = new File(value_);
				destPath = value_;
				if(drawAble.exists()){
					// Example: "/d/a.jpg" gives destPath "/d/a_tmp.jpg" and srcPath "/d/a.jpg". A
					// 3000x4000 image gives imgScale 1.333, so a popRect width of 540 gives a
					// 540x720 preview.
					int lastIndex = value_.lastIndexOf(".");
					destPath = value_.substring(0, lastIndex) + "_tmp" + value_.substring(lastIndex);
					srcPath = value_.substring(0, lastIndex) + value_.substring(lastIndex);
					Size size = Utils.getImageSize(value_);
					imgScale = (float)size.height_/size.width_;
					popImageWidth = size.width_;
					popImageHeight = size.height_;
					int relHeight = (int) (popRect.width_ * imgScale);
					DrawableUtil.scaleAndSaveBitmap(value_, destPath, popRect.width_, relHeight, GaeaMain.getContext());
				}
			}
		} else if (value_ != null && value_.length() > 0) {
			// A value with no dot uses its full length, so both "/d/v" and "/d/v.mp4" give
			// "/d/v_tmp.png".
			int lastIndex = value_.lastIndexOf(".");
			if (lastIndex < 0) {
				lastIndex = value_.length();
			}
			destPath = value_.substring(0, lastIndex) + "_tmp.png";
			srcPath = value_.substring(0, lastIndex) + value_.substring(lastIndex);
			// Frame capture and sizing run on openPageHander, then the whole page is invalidated,
			// because rc is null.
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					getVideoThumbnail();
					Size size = Utils.getImageSize(destPath);
					popImageWidth = size.width_;
					popImageHeight = size.height_;
					imgScale = (float)size.height_/size.width_;
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.rc = null;
					initEvent.page = getPage();
					GaeaMain.getInstance().invalidate(initEvent);
				}
			});
		
		}
		if (filename != null&&filename.length() > 0) {
			if (savedcallback != null && savedcallback.length() > 0) {
				JScript jscript = getPage().js_;
				jscript.callJSFunction(savedcallback, new Object[] { filename });
			}
		}
	}
	
	/**
	 * Stores the name like setCameraPath, sets destPath to it and deletes the file; value_ and
	 * attribute 201 still hold the path afterwards.
	 */
	public void deleteCameraPath(String filename) {
		if (filename != null && filename.length() > 0) {
			AttributeSet attr = getAttributes();
			attr.setAttribute(201, filename);
			value_ = filename;
		}
		if (value_ != null && value_.length() > 0) {
			File drawAble = new File(value_);
			destPath = value_;
			if(drawAble.exists()){
				drawAble.delete();
			}
		}
		if (filename != null&&filename.length() > 0) {
			if (savedcallback != null && savedcallback.length() > 0) {
				JScript jscript = getPage().js_;
				jscript.callJSFunction(savedcallback, new Object[] { filename });
			}
		}
	}
	
	// 获取视频第一帧
	private void getVideoThumbnail() {
		// The frame is saved as a timestamped jpg in directory_. The scaled preview is written to
		// destPath at popRect size with quality 80 even when that save fails.
		String thuumbnailPath = (directory_ + "/" + Utils.getDateTimeFilename()
				+ ".jpg").replace("//", "/");
		Bitmap mBitmap = Utils.getVideoFrameAtTime(value_);
		boolean res = DrawableUtil.saveBitmapToFile(mBitmap, thuumbnailPath);
		if (res) {
			thumbnail = thuumbnailPath;
		}
		DrawableUtil.scaleAndSaveBitmap(mBitmap,destPath,popRect.width_,popRect.height_, 80);
	}

	/**
	 * Null and unknown values are ignored here, unlike attribute parsing, which falls back to
	 * "normal".
	 */
	public void setQuality(String setQuality) {
		if (setQuality != null) {
			String s = setQuality.toLowerCase();
			if (s.equals("normal") || s.equals("high") || s.equals("low")) {
				quality = s;
				AttributeSet set = getAttributes();
				set.setAttribute(550, quality);
			}
		}
	}

	public void setFileName(String fileName) {
		if (fileName != null && fileName.length() > 0) {
			fileName_ = fileName;
		}
	}

	public String getFileName() {
		return fileName_;
	}

	/**
	 * Any of / \ : * ? " < > | rejects the whole name, which is then replaced by a timestamp.
	 * Extension checks are case-insensitive and look anywhere in the name, so "x.jpg.bak" is kept
	 * as it is.
	 */
	public static String getLegalFileName(String fileName, int cameraMode,
			String ext) { // ext指的是"."
		String legalName = fileName;
		boolean islegal = true;
		if (fileName != null && fileName.length() > 0) {
			char filechar;
			for (int i = 0; i < fileName.length(); i++) {
				filechar = fileName.charAt(i);
				if (filechar == '/' || filechar == '\\' || filechar == ':'
						|| filechar == '*' || filechar == '?'
						|| filechar == '"' || filechar == '<'
						|| filechar == '>' || filechar == '|') {
					islegal = false;
					break;
				}
			}
		}

		if (cameraMode == CAMERACAPTURE_MODE_STILL) {
			if (islegal && fileName != null && fileName.length() > 0) {
				String tempName = fileName.toLowerCase();
				if (!tempName.contains(".png") && !tempName.contains(".jpg")) {
					legalName = legalName + ".jpg";
				}
			} else {
				legalName = Utils.getDateTimeFilename() + ".jpg";
			}
		} else {
			// Example: "clip" gives "clip.3gp", while a rejected or empty name gives a timestamp
			// plus ext.
			if (islegal && fileName != null && fileName.length() > 0) {
				String tempName = fileName.toLowerCase();
				if (!tempName.contains(".3gp") && !tempName.contains(".mp4")) {
					legalName = legalName + ".3gp";
				}
			} else {
				legalName = Utils.getDateTimeFilename() + ext;

			}
		}

		return legalName;
	}

	@Override
	public String getCtrlName() {
		return "camera";
	}

	/**
	 * Restoring a cached value therefore also rebuilds the preview and fires the callback.
	 */
	@Override
	public void setCacheValue(String text) {
		setCameraPath(text);
	}
	
	public void deleteCacheValue(String text) {
		deleteCameraPath(text);
	}

	@Override
	public String getCacheValue() {
		return value_;
	}

	@Override
	public void clearStatus() {
		super.clearStatus();
	}

	/**
	 * Each image info is nulled after disposal, so a repeated dispose call skips it.
	 */
	@Override
	public void dispose() {
		super.dispose();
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
	}

}
