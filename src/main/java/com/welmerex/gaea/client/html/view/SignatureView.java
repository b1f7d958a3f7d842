/*
 * Shows a document page image with a handwritten-signature layer over it. In preview mode, paint
 * draws the image, the menus and the stroke bitmap memDcW_, and touch events go to ImgPreview. In
 * signature mode, pen down/up drive a six-button menu, a pen-size popup, a pen-color popup and
 * stroke drawing into memCanvasW. Strokes are either chains of circles (lineTo) or, when isWrite_
 * is set, a coloured brush image stamped along sampled points with a speed-dependent size
 * (drawKaku, then drawBitmapCanvas). memDcW_ is created lazily by creatMemDc, and submitting saves
 * it as a PNG and posts a SignatureSubmitEvent carrying that file as form data.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.SignatureFileEvent;
import com.welmerex.gaea.client.core.event.SignatureSubmitEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.NewDocActivity;
import com.welmerex.gaea.client.html.css.MyStyle;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.ImageManager.ImageMan;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SignatureView extends ImgPreview {
	
	/**
	 * Loaded in initPensizeChange; the pen-size popup draws its button label and image only while
	 * this is non-null.
	 */
	private Drawable pensizeDrawable;
	private Drawable pensizeWriteDrawable;
	
	/**
	 * Index into both colors_ and color_s_list; -1 only until the constructor picks a palette
	 * entry, after which it stays within 0..9.
	 */
	private int selectColorIndex_ = -1;
	/**
	 * Path of the PNG most recently saved by saveToPng or handed to submitSignatureImg.
	 */
	public String dcPath="";
	
	/**
	 * Paint used only by lineTo; its colour is reset to penColor_ on every call, so palette
	 * changes apply to the next segment.
	 */
	Paint paintForWord = new Paint();
	/**
	 * Previous lineTo point, relative to imgShowRc_ (the same space as memDcW_); it is seeded at
	 * pen down.
	 */
	private float oldX;
	private float oldY;
	/**
	 * Three corners of the arrow below the pen-size popup; they are computed in
	 * showSelectPenSizeMenu and drawn in onPaintPenSizeMenu.
	 */
	private Point topPoint = new Point();
	private Point leftPoint = new Point();
	private Point rightPoint = new Point();
	/**
	 * Set after a save or submit; while true, the clear button leaves memCanvasW untouched. lineTo
	 * and the edit-toggle button reset it.
	 */
	private boolean isSubmit = false;
	/**
	 * style中设置的画笔颜色
	 */
	private int stylePenColor = Color.parseColor("#FE0000");
	/**
	 * style中设置的画笔颜色是否固定，为true时，该view内部不再重新设置画笔颜色
	 */
	private boolean styleColorFix = false;
	/**
	 * While true, paint outlines imgShowRc_ with a dashed frame; doChangeToText sets it, and
	 * setOnKey and setSignBmp clear it.
	 */
	boolean isWriting = false;

	/**
	 * Palette entry: rect_ is laid out by showSelectPenColorMenu and hit-tested in onMouseUp to
	 * pick col_.
	 */
	public class HandWritingColorInfo {
		public int col_;
		public Rect_ rect_;
		
		public HandWritingColorInfo() {
			rect_ = new Rect_();
		}
	}
	
	// 签名
	public class SignatureImageInfo {
		public int pageIndex_;
		public byte[] data_;
		public SignatureImageInfo() {
			pageIndex_ = -1;
			data_ = null;
		}
	}

	public class SignaturePenPoint {
		public int x_;
		public int y_;
		public int penSize_;
		public int penColor_;
		public SignaturePenPoint() {
			x_ = 0;
			y_ = 0;
			penSize_ = -1;
			penColor_ = UIbase.COLOR_Black;
		}
	}
	
	//签名笔刷设置

	Bitmap localBitmap2 = null;
	/**
	 * Transparent ARGB bitmap the size of imgShowRc_ holding the strokes; paint stretches it over
	 * imgShowRc_ last, so it sits on top of everything.
	 */
	public Bitmap memDcW_;
	public Canvas memCanvasW;
	public Graphic memGraphicW;
	/**
	 * Scratch values filled for each brush stamp in drawBitmapCanvas and passed to finalRect.set
	 * in the order they are declared.
	 */
	int left=0, right=0, top=0, bottom=0;
	Rect finalRect = new Rect();
	/**
	 * When isLand is true, brush strokes are drawn only while their points fall inside this
	 * rectangle.
	 */
	Rect_ currRect = new Rect_();
	/**
	 * True selects brush-image strokes (drawKaku); false selects circle strokes (lineTo). The
	 * button in the pen-size popup toggles it.
	 */
	boolean isWrite_ = true;
	/**
	 * Holds the brush minimum size, read by getFudeSize and by the preview dot in the pen-size
	 * popup.
	 */
	InfoConstants infoConstants = new InfoConstants();
	/**
	 * Starts in preview mode with every popup hidden, reads the preview flag and the inline style,
	 * then builds the ten-colour palette and picks the starting pen colour.
	 */
	public SignatureView(Element elem) {
		super(elem, SIGNATUREMODE.SIGNATUREMODE_PREVIEW);
		mode_ = SIGNATUREMODE.SIGNATUREMODE_PREVIEW;
		isEditing_ = false;
		isShowSignMenu = true;
		popMenuBackGroundRect_ = new Rect_();
		popMenuButtonRect_ = new Rect_();
		brushProgressBarRect_ = new Rect_();
		popMenuBrashSignRect_ = new Rect_();
		selectPenSizeBtnRect_ = new Rect_();
		brushPosRect_=new Rect_();
		signatureMenus_ = new ArrayList<MenuObject>();
		testPenSizePoint_ = new Rect_();
		lastPoint_ = new Point(0, 0);
		selectedSignatureIndex_ = -1;
		penSize_ = 2;
		isEdited = false;
		isShowSelectPenSizeMenu_ = false;
		isShowSelectPenColorMenu_ = false;
		brushPos_ = 0;
		isDrag_ = false;
		brushPos_=-1;
		maxPenSize_ = 15;
		isPreview_ = false;
		selectedColorImage_ = ImageManager.getInstance().getSystemImage(ImageMan.SYSTEM_IMAGE_HANDSIGN_SELECTED_PENCOLOR,
				HtmlPage.getHtmlPageUID());
		AttributeSet set = this.getAttributes();
		String isExmobi_SignPreview = set.getAttribute_Str(204, "");
		// A case-insensitive "signpreview" marks a view used only for viewing; isPreview_ then
		// blocks creatMemDc, doChangeToText and the cancel action.
		if (isExmobi_SignPreview.equalsIgnoreCase("signpreview")) {
			isPreview_ = true;
		}
		
		// The inline style string is split into property pairs; only pen-color and pen-color-fix
		// are read from it here.
		String _cssstyle = set.getAttribute_Str(238, "");
		HashMap<String, String> hCSS = new HashMap<String, String>();
		if(_cssstyle!= null && _cssstyle.length() > 0){
			MyStyle.parserProperty(_cssstyle, hCSS, isNewApp());
		}
		String getStr = hCSS.get("pen-color");
		stylePenColor = CSSUtil.parseColor(getStr,stylePenColor, false);
		String getStr1 = hCSS.get("pen-color-fix");
		// Only the exact lowercase "true" fixes the colour; a fixed colour stops the colour popup
		// from opening (execSignatureMenuAction case 2).
		if(getStr1!=null && getStr1.equals("true")){
			styleColorFix = true;	
		}
		
		//增加颜色自定义
		HandWritingColorInfo info = new HandWritingColorInfo();
		colors_ = new ArrayList<HandWritingColorInfo>();
		info.col_ = Color.parseColor("#FF1177");
		colors_.add(0, info);
		
		info = new HandWritingColorInfo();
		info.col_ = Color.parseColor("#FE0000");
		colors_.add(1, info);
		
		info = new HandWritingColorInfo();
		info.col_ = Color.parseColor("#FF9700");
		colors_.add(2, info);
			
		info = new HandWritingColorInfo();
		info.col_ = Color.parseColor("#FFFF01");
		colors_.add(3, info);
		
		info = new HandWritingColorInfo();
		info.col_ = Color.parseColor("#23DD22");
		colors_.add(4, info);
		
		info = new HandWritingColorInfo();
		info.col_ = Color.parseColor("#10DDCC");
		colors_.add(5, info);
		
		info = new HandWritingColorInfo();
		info.col_ = Color.parseColor("#65A9FE");
		colors_.add(6, info);
		
		info = new HandWritingColorInfo();
		info.col_ = Color.parseColor("#6766CC");
		colors_.add(7, info);
		
		info = new HandWritingColorInfo();
		info.col_ = Color.parseColor("#888888");
		colors_.add(8, info);
		
		info = new HandWritingColorInfo();
		info.col_ = Color.parseColor("#000000");
		colors_.add(9, info);	
			
		// Needs an exact int match: a pen-color that parses to the same value as the entry at
		// index 4 selects index 4, while any other colour falls through to the default below.
		for (int i = 0; i < colors_.size(); i++) {
			HandWritingColorInfo colorInfo = colors_.get(i);
			if (colorInfo.col_ == stylePenColor) {
				penColor_ = stylePenColor;
				selectColorIndex_ = i;
				break;
			}
		}
		// With no match, falls back to entry 1's value, so penColor_ always equals a palette
		// colour.
		if (selectColorIndex_ == -1) {
			penColor_ = Color.parseColor("#FE0000");
			selectColorIndex_ = 1;
		}
		addViewById(viewId, this);
	};

	private ArrayList<HandWritingColorInfo> colors_;
	private int penColor_;

	/**
	 * Draws only in preview mode. The first call runs the one-time setup in order: base init, show
	 * rect, signature menu, normal screen, pen-size images. The image is loaded on the first paint
	 * that has a non-empty imgPath.
	 */
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		viewRc.copy(alloc);
		if (mode_ == SIGNATUREMODE.SIGNATUREMODE_PREVIEW) {
			setFoucsView();
			if (!isInitial_ ) {
				init(g, alloc, context);
				imgShowRcP_.copy(alloc);
				initSignMenu();
				doNorMalScreen();
				initPensizeChange();
				isInitial_ = true;
			}
			if (!isInitImage_ && imgPath != null && imgPath.length() > 0) {
				isInitImage_ = true;
				initImage(alloc, context);
			}
			
			Canvas canvas = g.getCanvas();
			canvas.drawColor(UIbase.COLOR_White);
			if (imgPath != null && imgPath.length() > 0) {
				// After an edit, the image keeps the imgShowRc_ origin but is drawn at its natural
				// imageSize_ dimensions instead of the show rect's size.
				if (isEdited) {
					Rect_ rect = new Rect_(imgShowRc_.x_, imgShowRc_.y_,
							imageSize_.width_, imageSize_.height_);
					onPaintImage(g, rect);
				} else {
					onPaintImage(g, imgShowRc_);
				}
				if (isWriting) {
					drawPathEffect(g.getCanvas());
				}
				onPaintPreload(g);
				onPaintOperateMenuBar(g);
			} else {
				Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
				String text = Utils.getString(R.string.exmobi_res_msg_nowdoalp);
				g.drawString(text, fontColor_, screenRc_,
						50, 50, font, -1);
			}
			
			onPaintMenuBar(g);
			// Drawn after the menus so strokes stay visible above them within imgShowRc_.
			if(memDcW_ != null){
				g.drawImage(memDcW_, imgShowRc_);
			}
		}
	}
	
	/**
	 * Strokes four dashed dark-gray edges around imgShowRc_, with the right edge inset by 2 px.
	 * The dash pattern is 5 px on and 5 px off with phase 1.
	 */
	private void drawPathEffect(Canvas canvas){
		int height = imgShowRc_.height_;
		int X = imgShowRc_.x_;
		int X1 = imgShowRc_.GetRight()-2;
		int Y = imgShowRc_.y_;
		int Y1 = imgShowRc_.GetBottom();
		
		Paint paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setColor(Color.DKGRAY);
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		Path path = new Path();
		paint.setPathEffect(effects);
		
		path.moveTo(X, Y);
		path.lineTo(X, height+Y);
		
		path.moveTo(X1, Y);
		path.lineTo(X1, height+Y);
		
		path.moveTo(X, Y);
		path.lineTo(X1, Y);
		
		path.moveTo(X, Y1);
		path.lineTo(X1, Y1);
		
		canvas.drawPath(path, paint);
	}

	/**
	 * Draws the bar background and each item icon. A page-bar item also gets "current/total" text
	 * (for example "3/12"), but only when neither value is -1; this overwrites the shared
	 * fontColor_.
	 */
	public void onPaintMenuBar(Graphic g) {
		if (isShowMenu_) {
			drawImg(g, menubarImage_, menuBarRc_);
			for (int i = 0; i < menuList_.size(); i++) {
				MenuObject menu = menuList_.get(i);
				if (menu.imageInfo_ != null) {
					drawImg(g, menu.imageInfo_, menu.rect_);
				}
				if (menu.isPageBar_ && currentPage_ != -1
						&& totalPage_ != -1) {
					StringBuffer s = new StringBuffer();
					s.append(currentPage_).append('/').append(totalPage_);
					// 设置字体
					Font font = ResMng.gInstance_.getFont(
							8, Utils.getFontSizeByEm(1.0, isNewApp()));
					// 设置字颜色
					fontColor_ = Color.parseColor("#8ebbf7");
					g.drawString(s.toString(), fontColor_, menu.rect_,
							50, 50, font, -1);
				}
			}
		}
	}

	private void onPaintBackgroundColor(Graphic g, Rect_ alloc){
		g.drawRoundRect(menuBarRc_, UIbase.COLOR_White, 0, 0, Style.FILL);
	}

	
	/**
	 * Delegates only in preview mode but always clears isEdited, so the next paint sizes the image
	 * to imgShowRc_ again.
	 */
	public void setMultiZoomImgRc() {
		if (mode_ == SIGNATUREMODE.SIGNATUREMODE_PREVIEW) {
			super.setMultiZoomImgRc();
		}
			
		isEdited = false;
	}
	
	/**
	 * Draws a translucent dark panel (alpha 178 of 255), then one rounded swatch per palette entry
	 * at the rect set by showSelectPenColorMenu. The selected swatch gets a 16 dp marker image in
	 * its bottom-right corner.
	 */
	private void onPaintPenColorMenu(Graphic g,Rect_ allocation){
		if(isShowSelectPenColorMenu_ ){
			int alpha = 178;
		    int color = Color.argb(alpha, 64, 64, 64);
			g.drawRoundRect(popMenuBackGroundRect_, color, 4, 0, Style.FILL);
			for (int i = 0; i < colors_.size(); i++) {
				HandWritingColorInfo info = colors_.get(i);
				g.drawRoundRect(info.rect_, info.col_, 4, 0, Style.FILL);
				if(selectColorIndex_ == i ){
					Rect_ rect = new Rect_();
					rect.width_ = Utils.changeDipToPx(16);
					rect.height_ = rect.width_;
					rect.x_ = info.rect_.x_+info.rect_.width_-rect.width_;
					rect.y_ = info.rect_.y_+info.rect_.height_-rect.height_;
					g.drawImageInfo(selectedColorImage_, g.getCanvas(), rect, this);
				}
			}
		}
	}
	
	
	/**
	 * Draws the panel, the white track, the knob at brushPosRect_ and a preview dot of the current
	 * stroke size. The dot's diameter is half the brush minimum in brush mode and penSize_ in
	 * circle mode.
	 */
	private void onPaintPenSizeMenu(Graphic g,Rect_ allocation){
		if(isShowSelectPenSizeMenu_ ){
			int alpha = 178;
		    int color = Color.argb(alpha, 64, 64, 64);
			g.drawRoundRect(popMenuBackGroundRect_, color, 4, 0, Style.FILL);
			g.drawRoundRect(brushProgressBarRect_, UIbase.COLOR_White, 4, 0, Style.FILL);
			
			g.fillEllipes(Color.WHITE,brushPosRect_.x_,brushPosRect_.y_,brushPosRect_.GetRight(),brushPosRect_.GetBottom());
			
			String text = Utils.getString(R.string.exmobi_signature_writing_brash);
			if(isWrite_){
				text = Utils.getString(R.string.exmobi_signature_writing_cancel_brash);
				testPenSizePoint_.width_ = infoConstants.getSignPenSize()/2;
				testPenSizePoint_.height_ = testPenSizePoint_.width_;
				// The dot is centred in the gap between the track end and the button. Example:
				// panel right 500, track right 300, dot 10, button 120, 16 dp = 32 gives 300 +
				// (500 - 300 - 10 - 120 - 32) / 2 = 319.
				testPenSizePoint_.x_ = brushProgressBarRect_.GetRight()+(popMenuBackGroundRect_.GetRight()-brushProgressBarRect_.GetRight()-infoConstants.getSignPenSize()/2-popMenuButtonRect_.width_-Utils.changeDipToPx(16))/2;
				testPenSizePoint_.y_ = brushPosRect_.y_-(testPenSizePoint_.height_-brushPosRect_.height_)/2;
			}else{
				testPenSizePoint_.width_ = penSize_;
				testPenSizePoint_.height_ = testPenSizePoint_.width_;
				testPenSizePoint_.x_ = brushProgressBarRect_.GetRight()+(popMenuBackGroundRect_.GetRight()-brushProgressBarRect_.GetRight()-penSize_-popMenuButtonRect_.width_-Utils.changeDipToPx(16))/2;
				testPenSizePoint_.y_ = brushPosRect_.y_-(testPenSizePoint_.height_-brushPosRect_.height_)/2;
			}
			g.drawRoundFillCircle(testPenSizePoint_, Color.WHITE, 0, Color.WHITE);
			
			if(pensizeDrawable != null){
				int textAlign = 50;
				int textValign = 50;
				Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(0.8, isNewApp()));
				g.drawString(text, UIbase.COLOR_White, popMenuButtonRect_, textAlign, textValign, font, -1);
				drawImg(g, pensizeDrawable, popMenuButtonRect_);
			}
			
			g.drawTriangle(topPoint, leftPoint, rightPoint, color, Style.FILL);
		}
	}
	
	/**
	 * Each button shows its selected image only when its index equals selectedSignatureIndex_.
	 */
	private void onPaintEditMenu(Graphic g,Rect_ alloc){
			for (int i = 0; i < signatureMenus_.size(); i++) {
				MenuObject menu = signatureMenus_.get(i);
				if(i ==selectedSignatureIndex_){
					drawImg(g, menu.imageSInfo_, menu.rect_);
				}else{
					drawImg(g, menu.imageInfo_, menu.rect_);
				}
			}		
	}
	
	private void initPensizeChange(){
		pensizeDrawable = ImageManager.getInstance().getSystemImage(ImageMan.SYSTEM_IMAGE_SIGNATURE_PENSIZE_USE,
				HtmlPage.getHtmlPageUID());
		pensizeWriteDrawable = ImageManager.getInstance().getSystemImage(ImageMan.SYSTEM_IMAGE_SIGNATURE_PENSIZE_WRITE,
				HtmlPage.getHtmlPageUID());
	}
	
	/**
	 * Lays out six square 40 dp buttons across menuBarRc_ with seven equal gaps, clamped at 0.
	 * Example: width 1080 and size 120 give a gap of (1080 - 720) / 7 = 51, so x = 51, 222, 393,
	 * 564, 735, 906. The index sets the action in execSignatureMenuAction: 0 edit, 1 size, 2
	 * colour, 3 clear, 4 submit, 5 cancel.
	 */
	private void initSignMenu(){
		if(signatureMenus_!=null){
	        // Clearing first keeps repeated initialisation from stacking duplicate buttons.
	        signatureMenus_.clear();
		}
        int menuSize = Utils.changeDipToPx(40);
        int dis = (menuBarRc_.width_ - menuSize*6)/7;
        if(dis <= 0){
        	dis = 0;
        }
        int x = dis;
        int y = menuBarRc_.y_+(menuBarRc_.height_-menuSize)/2;
        for(int i=0;i<6;i++){
        	MenuObject menu = new MenuObject();
        	menu.rect_.x_ = x;
        	menu.rect_.y_ = y;
        	menu.rect_.width_ = menuSize;
        	menu.rect_.height_ = menuSize;
        	x+=menuSize+dis;
        	switch (i) {
			case 0:
				menu.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageMan.SYSTEM_IMAGE_SIGNATURE_EDIT,
						HtmlPage.getHtmlPageUID());
				menu.imageSInfo_ = ImageManager.getInstance().getSystemImage(ImageMan.SYSTEM_IMAGE_SIGNATURE_EDIT_SELECTED,
						HtmlPage.getHtmlPageUID());
				break;
			case 1:
				menu.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageMan.SYSTEM_IMAGE_SIGNATURE_PENSIZE,
						HtmlPage.getHtmlPageUID());
				menu.imageSInfo_ = ImageManager.getInstance().getSystemImage(ImageMan.SYSTEM_IMAGE_SIGNATURE_PENSIZE_SELECTED,
						HtmlPage.getHtmlPageUID());
				// Keeps button 1's rect so the pen-size popup and its arrow can be anchored to it.
				this.selectPenSizeBtnRect_.copy(menu.rect_);
				break;
			case 2:
				menu.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageMan.SYSTEM_IMAGE_SIGNATURE_PENCOLOR,
						HtmlPage.getHtmlPageUID());
				menu.imageSInfo_ = ImageManager.getInstance().getSystemImage(ImageMan.SYSTEM_IMAGE_SIGNATURE_PENCOLOR_SELECTED,
						HtmlPage.getHtmlPageUID());
				break;
			case 3:
				menu.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageMan.SYSTEM_IMAGE_SIGNATURE_DELETE,
						HtmlPage.getHtmlPageUID());
				menu.imageSInfo_ = ImageManager.getInstance().getSystemImage(ImageMan.SYSTEM_IMAGE_SIGNATURE_DELETE_SELECTED,
						HtmlPage.getHtmlPageUID());
				break;
			case 4:
				menu.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageMan.SYSTEM_IMAGE_SIGNATURE_SUBMIT,
						HtmlPage.getHtmlPageUID());
				menu.imageSInfo_ = ImageManager.getInstance().getSystemImage(ImageMan.SYSTEM_IMAGE_SIGNATURE_SUBMIT_SELECTED,
						HtmlPage.getHtmlPageUID());
				break;
			case 5:
				menu.imageInfo_ = ImageManager.getInstance().getSystemImage(ImageMan.SYSTEM_IMAGE_SIGNATURE_CANCEL,
						HtmlPage.getHtmlPageUID());
				menu.imageSInfo_ = ImageManager.getInstance().getSystemImage(ImageMan.SYSTEM_IMAGE_SIGNATURE_CANCEL_SELECTED,
						HtmlPage.getHtmlPageUID());
				break;
			default:
				break;
			}
        	signatureMenus_.add(menu);
        }
	}
	
	
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		if (mode_ == SIGNATUREMODE.SIGNATUREMODE_PREVIEW) {
			return super.handlePenDownEvent(event);
		} else {
			penDown_ = true;
			penMove_ = false;
			lastPenDown_.x_ = event.x_;
			lastPenDown_.y_ = event.y_;
			
			lastPenMove_.x_ = event.x_;
			lastPenMove_.y_ = event.y_;
			if (imgDrawRc_.x_ <= 0
					&& scale > defalutScale_) { //缩放比大于初值
				scrollDirectionx_ = IMGREVIEWSCROOLRIGHT;
				scrollPoint_.x_ = event.x_;
				scrollPoint_.y_ = event.y_;
			} else if (imgDrawRc_.x_ + imgDrawRc_.width_ <= imageSize_.width_) {
				scrollDirectionx_ = IMGREVIEWSCROOLLEFT;
				scrollPoint_.x_ = event.x_;
				scrollPoint_.y_ = event.y_;
			}
			for (int i = 0; i < signatureMenus_.size(); i++) {
				MenuObject menu = signatureMenus_.get(i);
				if (menu.rect_.contains(event.x_, event.y_)) {
					menu.clickedStatus_ = 4;
					switch (i) {
					// The clear button wipes strokes already at pen down (unless just submitted);
					// the matching pen up then runs case 3 of execSignatureMenuAction as well.
					case 3:// 清屏
						if (memCanvasW != null && !isSubmit) {
							memCanvasW.drawColor(Color.TRANSPARENT,Mode.CLEAR);
						}
						isEdited = false;
						selectedSignatureIndex_ = i;
						isEditing_ = false;
						invalidate();
						break;
					}
				}
			}
			// Popup rects are in viewRc-offset coordinates, so the event point is shifted by
			// viewRc here, unlike the menu-bar hit tests.
			if (isShowSelectPenSizeMenu_) {
				if(brushPosRect_.contains(viewRc.x_+event.x_, viewRc.y_+event.y_)){
					isDrag_ = true;
					lastPoint_.x_ = event.x_;
					lastPoint_.y_ = event.y_;
				} else if (popMenuButtonRect_.contains(viewRc.x_ + event.x_, viewRc.y_ + event.y_)) {
					// Toggles the stroke type and, when x_ is positive, derives penSize_ from the
					// knob offset: x_ 100 on a 400 px track gives (int)(0.25 * 15) + 1 = 4. In
					// brush mode the brush minimum is set the same way, to minSignBrushSize plus
					// (int)(fraction * maxSignBrushSize) + 1.
					isWrite_ =!isWrite_?true:false;
					if(x_>0){
						penSize_=(int)((double)x_/brushProgressBarRect_.width_*maxPenSize_)+1;
						if(isWrite_){
							double len = (int)((double)x_/brushProgressBarRect_.width_*InfoConstants.maxSignBrushSize)+1;
							int signPenSize = (int)(InfoConstants.minSignBrushSize + len);
							infoConstants.setSignPenSize(signPenSize);
						}
				    }
				} 
			} else if (isShowSelectPenColorMenu_) {
				if (popMenuBackGroundRect_.contains(event.x_ + viewRc.x_, event.y_
						+ viewRc.y_)) {
				}
			} else if (isEditing_) {
				// A press on a button already marked pressed returns before any stroke starts.
				for (int i = 0; i < signatureMenus_.size(); i++) {
					MenuObject menu = signatureMenus_.get(i);
					if (menu.rect_.contains(event.x_, event.y_)) {
						if (menu.clickedStatus_ == 4) {
							return true;
						}
					}
				}
				// Converted to imgShowRc_-relative coordinates, the pixel space of memDcW_.
				oldX = event.x_ - imgShowRc_.x_;
				oldY = event.y_ - imgShowRc_.y_;
				if(!isWrite_){
					if(memCanvasW != null){
						// The point equals oldX/oldY, so lineTo takes its zero-length branch and
						// draws a single dot at the press.
						lineTo(oldX, oldY, memCanvasW);
					}
				}else{
					penDown_ =true;
					lastPoint_.x_ = event.x_ - imgShowRc_.x_;
					lastPoint_.y_ = event.y_- imgShowRc_.y_;
					// Starts a new brush stroke: all four lists are emptied and seeded with the
					// press point at speed 0, and the sample timer restarts.
					mPointList.clear();
					mSpeedList.clear();
					pointList.clear();
					speedList.clear();
					mPointList.add(new PointF(event.x_ - imgShowRc_.x_, event.y_
							- imgShowRc_.y_));// curX
					mSpeedList.add(0.0f);
					mBaseTime = System.currentTimeMillis();
					
					// drawKaku needs three samples, so this call draws nothing on a fresh stroke;
					// with isLand, presses outside currRect skip it.
					if(!currRect.contains(lastPoint_.x_, lastPoint_.y_) && isLand){
						return true;
					}else{
						drawKaku(0,memCanvasW);
					}
				}
				invalidate(true);	
			}
			return true;
		}
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		if(isOutOfControl(event.x_, event.y_)){
			return true;
		}else{
			if (mode_ == SIGNATUREMODE.SIGNATUREMODE_PREVIEW) {
				return super.handlePenUpEvent(event);
			} else {
				onMouseUp(event.x_,event.y_);
				penDown_ = false;
				penMove_ = false;
				scrollDirectionx_ = -1;
			}
			return true;
		}
	}
	
	
	/**
	 * Handles a release in signature mode, in priority order: a colour swatch, then menu buttons
	 * pressed and released in place, then closing popups, then finishing a brush stroke.
	 */
	private void onMouseUp(int x, int y) {
		boolean isSelectMenu = false;
		if (isShowSelectPenColorMenu_) {
			for (int i = 0; i < colors_.size(); i++) {
				HandWritingColorInfo info = colors_.get(i);
				if (info.rect_.contains(x, y)) {
					selectColorIndex_ = i;
					penColor_ = info.col_;
					// Reloads the brush image for the new index; the early return skips
					// clearSignMenuStatus and the other branches.
					setBrushStyle();
					invalidate();
					return;
				}
			}
		}
		for (int i = 0; i < signatureMenus_.size(); i++) {
			MenuObject menu = signatureMenus_.get(i);
			if (menu.rect_.contains(x, y)
					&& menu.clickedStatus_ == 4) {
				isSelectMenu = true;
				execSignatureMenuAction(i);
			} 
		}
		// Tapping outside any button closes the colour popup; the size popup closes only when the
		// tap is outside its panel. Editing resumes with button 0 highlighted.
		if (!isSelectMenu && (isShowSelectPenColorMenu_ || isShowSelectPenSizeMenu_)) {
			isShowSelectPenColorMenu_ = false;
			if (!popMenuBackGroundRect_.contains(viewRc.x_ + x, viewRc.y_ + y)) {
				if (isShowSelectPenSizeMenu_) {
					isShowSelectPenSizeMenu_ = false;
				}
			}
			selectedSignatureIndex_ = 0;
			isEditing_ = true;
		} 
		
		else if(isWrite_ && mPointList.size() > 0){
            // Adds the release point with its speed in px per ms: 30 px moved 15 ms after the last
            // sample gives 2.0.
            PointF upPoint = new PointF (x - imgShowRc_.x_, y- imgShowRc_.y_);
            float speed = getSpeed(mPointList.get(mPointList.size() - 1), upPoint, System.currentTimeMillis() - mBaseTime);
            mPointList.add(upPoint);
            mSpeedList.add(Float.valueOf(speed));
            mBaseTime = System.currentTimeMillis();
            
            // With isLand and the point outside currRect, returns before menu states are reset and
            // before the view is invalidated.
            if(!currRect.contains(x - imgShowRc_.x_, y- imgShowRc_.y_) && isLand){
            	return;
            }else{
            	// Phase 1 draws the last segment and then empties mPointList and mSpeedList,
            	// ending the stroke.
            	drawKaku(1,memCanvasW);
            }
        }
		// Resets every button so a later release without a matching press triggers nothing.
		clearSignMenuStatus();
		if(isEditing_){
			invalidate(true);
		}else{
			this.invalidate();
		}
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		if (mode_ == SIGNATUREMODE.SIGNATUREMODE_PREVIEW) {
			return super.handlePenMoveEvent(event);
		} else {
			onMouseMove(event.x_,event.y_);
			return true;
		}

	}
	
	/**
	 * Requests the current page with type "1" through sendHttpRequest.
	 */
	public void sendSignRequest() {
		this.sendHttpRequest(currentPage_, "1");
	}
	
	// 提交签名到后台
	public void submitSignatureImg(String imgPath) {
		isSubmit = true;
		dcPath = imgPath;

		SignatureSubmitEvent event = new SignatureSubmitEvent();
		event.url_ = this.url_;
		event.pageNum_ = "" + currentPage_;
		event.appid_ = this.getAppId();
		event.htmlPageUniqueIdentifier_ = this.getPage().uniqueIdentifier_;
		event.fileName_ = "signature.png";
		event.isShowNCView_ = true;
		
		SubmitFormEvent submitevent = new SubmitFormEvent();
		File fi = new File(dcPath);
		StringBuffer keydata = new StringBuffer();
		keydata.append("@signature").append(".filename");
		submitevent.specialFormData_.put(keydata.toString(), "signature.png");
		keydata.delete(0, keydata.length());
		keydata.append("@signature").append(".data=").append(fi.length());
		submitevent.specialFormData_.put(keydata.toString(), dcPath);
		
		event.subMitFormEvent_ = submitevent;
		EventManager.getInstance().postEvent(1, event,
				GaeaMain.getContext());
	}

	/**
	 * Hides the menu and returns to normal screen. Only for an editable view in preview mode does
	 * it show the dashed frame and start NewDocActivity with the image path, sizes, show rect,
	 * view id, pen colour state and page numbers.
	 */
	public void doChangeToText() {
		isShowMenu_ = false;
		doNorMalScreen();
		if (!isPreview_ && mode_ == SIGNATUREMODE.SIGNATUREMODE_PREVIEW) {
			isWriting = true;
			this.invalidate();
			Intent intent = new Intent(getPage().getContext(),
					NewDocActivity.class);
			String url = getUrlPath(imgPath);
			
			Bundle bundle = new Bundle();
			bundle.putString("imgpath", url);
			bundle.putInt("imagewidth", imageSize_.width_);
			bundle.putInt("imageheight", imageSize_.height_);
			bundle.putInt("imgshowwidth", imgShowRc_.width_);
			bundle.putInt("imgshowheight", imgShowRc_.height_);
			bundle.putInt("imgshowx", imgShowRc_.x_);
			bundle.putInt("imgshowy", imgShowRc_.y_);
			bundle.putInt("viewid", viewId);
			bundle.putInt("pencolor", penColor_);
			bundle.putInt("selectcolorindex", selectColorIndex_);
			bundle.putBoolean("pen-color-fix", styleColorFix);
			bundle.putInt("currentpage", currentPage_);
			bundle.putInt("totalpage", totalPage_);

			intent.putExtras(bundle);
			getPage().getContext().startActivity(intent);
		}
	}

	/**
	 * Enters signature mode, which routes pen events to this class's own handling, and switches to
	 * full screen.
	 */
	private void showSignatureMode() {
		mode_ = SIGNATUREMODE.SIGNATUREMODE_SIGNATURE;
		dofullScreen();
	}
	
	/**
	 * Creates the stroke bitmap, canvas and Graphic once, sized to imgShowRc_ so stroke
	 * coordinates map one to one. It does nothing for a preview-only view. After an
	 * OutOfMemoryError it retries once and then only requests a GC.
	 */
	public void creatMemDc(){
		try {
			if (!isPreview_) {
				if (memDcW_ == null) {
					memDcW_ = Bitmap.createBitmap(imgShowRc_.width_,imgShowRc_.height_, Config.ARGB_8888);
					memCanvasW = new Canvas(memDcW_);
					memGraphicW = new Graphic(GaeaMain.getContext(), imgShowRc_.width_, imgShowRc_.height_, memCanvasW);
				}
			}
		} catch (OutOfMemoryError e) {
			try {
				memDcW_ = Bitmap.createBitmap(imgShowRc_.width_,imgShowRc_.height_, Config.ARGB_8888);
				memCanvasW = new Canvas(memDcW_);
				memGraphicW = new Graphic(GaeaMain.getContext(), imgShowRc_.width_, imgShowRc_.height_, memCanvasW);
			} catch (OutOfMemoryError err) {
				System.gc();
			}
		}
	}
	
	

	
	/**
	 * Runs the action for a button released where it was pressed; indices follow the order built
	 * in initSignMenu.
	 */
	private void execSignatureMenuAction(int index) {
		switch (index) {
		case 0:// 功能切换
			// Toggles editing. The highlight goes to -1 only when editing turns off while button 0
			// was highlighted; otherwise button 0 is highlighted. This also closes popups and
			// makes sure memDcW_ exists.
			isEditing_ = !isEditing_ ? true : false;
			if(!isEditing_ && selectedSignatureIndex_ == 0){
				selectedSignatureIndex_ = -1;
			}else{
				selectedSignatureIndex_ = index;
			}
			isSubmit =false;
			isShowSelectPenColorMenu_ =false;
			isShowSelectPenSizeMenu_ =false;
			creatMemDc();
			break;
		case 1:// 触屏大小
			if (isShowSelectPenSizeMenu_) {
				selectedSignatureIndex_ = -1;
				hideSelectPenSizeMenu();
			} else {
				showSelectPenSizeMenu();
				selectedSignatureIndex_ = index;
			}
			break;
		case 2:// 触屏颜色
			if (isShowSelectPenColorMenu_) {
				selectedSignatureIndex_ = -1;
				hideSelectPenColorMenu();
			} else {
				// A style-fixed pen colour keeps the colour popup closed and leaves the highlight
				// unchanged.
				if(!styleColorFix){
					selectedSignatureIndex_ = index;
					showSelectPenColorMenu();
				}
			}
			break;
		case 3:// 清屏
			if (memCanvasW != null && !isSubmit) {
				memCanvasW.drawColor(Color.TRANSPARENT,Mode.CLEAR);
			}
			// Unlike the clear at pen down, this marks the view edited and re-enters editing with
			// button 0 highlighted.
			isEdited = true;
			selectedSignatureIndex_ = 0;
			isEditing_ = true;
			break;
		case 4:// 提交
			
			isShowSelectPenColorMenu_ =false;
			isShowSelectPenSizeMenu_ =false;
			selectedSignatureIndex_ = index;
			// Saves and posts the PNG, then returns to preview mode with editing and both popups
			// off.
			saveToPng();
			isEditing_ = false;
			selectedSignatureIndex_ = -1;
			mode_ = SIGNATUREMODE.SIGNATUREMODE_PREVIEW;
			isShowSelectPenColorMenu_ =false;
			isShowSelectPenSizeMenu_ =false;
			isEditing_ = false;
			break;
		case 5:// 取消
			// Cancel has no effect on a preview-only view; otherwise it wipes strokes and returns
			// to preview mode unedited.
			if (!isPreview_) {
				if (memCanvasW != null){
					memCanvasW.drawColor(Color.TRANSPARENT,Mode.CLEAR);
				}
				isEditing_ = false;
				isEdited = false;
				selectedSignatureIndex_ = -1;
				mode_ = SIGNATUREMODE.SIGNATUREMODE_PREVIEW;
				isShowSelectPenColorMenu_ =false;
				isShowSelectPenSizeMenu_ =false;
			}
			break;
		}
	}
	
	public void setOnKey() {
		isWriting = false;
		invalidate();
	}

	/**
	 * Replaces the stroke layer with a filtered copy of sign_bmp scaled to imgShowRc_; a failure
	 * is only logged.
	 */
	public void setSignBmp(Bitmap sign_bmp) {
		try {
			isWriting = false;
			memDcW_ = Bitmap.createScaledBitmap(
					sign_bmp, imgShowRc_.width_, imgShowRc_.height_, true);
			invalidate();
		} catch (Exception e) {
			com.welmerex.gaea.client.util.Log.e(e.getMessage());
		}

	}
	
	/**
	 * Lays out the pen-size popup: 222 + 3×20 + 16 = 298 dp wide and 2×20 + 16 = 56 dp high. It is
	 * centred but never right of the size button and sits 7 dp above the menu bar, leaving room
	 * for the arrow.
	 */
	private void showSelectPenSizeMenu() {
		isShowSelectPenSizeMenu_ = true;
		isShowSelectPenColorMenu_ =false;
		int w = Utils.changeDipToPx(222)+Utils.changeDipToPx(20)*3+Utils.changeDipToPx(16);
		int h = Utils.changeDipToPx(20)*2+Utils.changeDipToPx(16);
		int arrowHeight = Utils.changeDipToPx(7);
		
		popMenuBackGroundRect_.width_ = w;
		popMenuBackGroundRect_.height_ = h;
		popMenuBackGroundRect_.x_ = viewRc.x_+(viewRc.width_ - w)/2;
		if(popMenuBackGroundRect_.x_ > selectPenSizeBtnRect_.x_){
			popMenuBackGroundRect_.x_ = selectPenSizeBtnRect_.x_;
		}
		popMenuBackGroundRect_.y_ = viewRc.y_+menuBarRc_.y_ - popMenuBackGroundRect_.height_-arrowHeight;
		
		popMenuButtonRect_.width_ = Utils.changeDipToPx(60);
		popMenuButtonRect_.height_ = Utils.changeDipToPx(30);
		popMenuButtonRect_.y_ = popMenuBackGroundRect_.y_+(h-popMenuButtonRect_.height_)/2;
		
		popMenuBrashSignRect_.width_ = Utils.changeDipToPx(30);
		popMenuBrashSignRect_.height_ = Utils.changeDipToPx(30);
		popMenuBrashSignRect_.y_ = popMenuBackGroundRect_.y_+(h-popMenuBrashSignRect_.height_)/2;
		
		brushProgressBarRect_.x_ = popMenuBackGroundRect_.x_+Utils.changeDipToPx(20);
		brushProgressBarRect_.height_ = Utils.changeDipToPx(8);
		brushProgressBarRect_.y_ = popMenuBackGroundRect_.y_+(h-brushProgressBarRect_.height_)/2;
		// The track is 222 dp minus the 60 dp button minus 16 dp, which is 146 dp.
		brushProgressBarRect_.width_= Utils.changeDipToPx(222)-popMenuButtonRect_.width_-Utils.changeDipToPx(16);
		
		brushPosRect_.width_ = Utils.changeDipToPx(16);
		brushPosRect_.height_ = brushPosRect_.width_;
		brushPosRect_.y_ = brushProgressBarRect_.y_+brushProgressBarRect_.height_/2-brushPosRect_.height_/2;

		// With no stored position, the knob centre comes from penSize_ / maxPenSize_ along the
		// track, offset from the panel's left edge. Example: penSize_ 2, track 146, panel x 100
		// gives 119, so the knob x is 111.
		if(brushPos_ == -1){
			int x = (int) (penSize_ / (double)maxPenSize_*brushProgressBarRect_.width_+popMenuBackGroundRect_.x_);
			brushPosRect_.x_ = x-brushPosRect_.width_/2;	
		}else{
			brushPosRect_.x_ = brushPos_;
		}
		
		// Keeps the knob centre from passing the end of the track.
		if (brushPosRect_.x_ > brushProgressBarRect_.x_
				+ brushProgressBarRect_.width_ - brushPosRect_.width_ / 2) {
			brushPosRect_.x_ = brushProgressBarRect_.x_
					+ brushProgressBarRect_.width_ - brushPosRect_.width_ / 2;
		}
		
		testPenSizePoint_.x_ = popMenuBackGroundRect_.x_+popMenuBackGroundRect_.width_-Utils.changeDipToPx(34);
		testPenSizePoint_.y_ = popMenuBackGroundRect_.y_+h/2;
		
		// The two upper arrow corners sit on the panel bottom on either side of the size button's
		// centre; the tip is 7 dp lower.
		topPoint.x_ = selectPenSizeBtnRect_.x_+selectPenSizeBtnRect_.width_/2-arrowHeight/2-Utils.changeDipToPx(3);
		topPoint.y_ = popMenuBackGroundRect_.GetBottom();
		
		leftPoint.x_ = selectPenSizeBtnRect_.x_+selectPenSizeBtnRect_.width_/2+arrowHeight/2+Utils.changeDipToPx(3);
		leftPoint.y_ = popMenuBackGroundRect_.GetBottom();
		
		rightPoint.x_ = selectPenSizeBtnRect_.x_+selectPenSizeBtnRect_.width_/2;
		rightPoint.y_ = popMenuBackGroundRect_.GetBottom()+arrowHeight;
		
		popMenuButtonRect_.x_ = popMenuBackGroundRect_.GetRight()-Utils.changeDipToPx(16)-popMenuButtonRect_.width_;
	}

	/**
	 * Lays out a swatch grid: 32 dp squares with 26 dp gaps, five per row, 5×32 + 6×26 = 316 dp
	 * wide. If the view is narrower, the gaps shrink to (view width - 160 dp) / 6. Ten colours
	 * give two rows and 2×32 + 3×26 = 142 dp, plus a 7 dp arrow.
	 */
	private void showSelectPenColorMenu() {
		isShowSelectPenColorMenu_ = true;
		isShowSelectPenSizeMenu_ =false;
		
		
		Size ColorSize = new Size();
		ColorSize.width_ = Utils.changeDipToPx(32);
		ColorSize.height_ = ColorSize.width_;
		
		int colorHDis = Utils.changeDipToPx(26);
		int colorWDis = Utils.changeDipToPx(26);           
		int w = ColorSize.width_*5+colorWDis*6;
		if(w>viewRc.width_){
			colorWDis = (viewRc.width_-ColorSize.width_*5)/6;
			w = viewRc.width_;
		}
		int Count = colors_.size();
		int row = (Count-1)/5+1;
		int h = ColorSize.height_*row+(row+1)*colorHDis;
		int arrowHeight = Utils.changeDipToPx(7);
		int totalHeight = arrowHeight+h;
		popMenuBackGroundRect_.width_ = w;
		popMenuBackGroundRect_.height_ = totalHeight;
		popMenuBackGroundRect_.x_ = viewRc.x_ + (viewRc.width_ - w) / 2;
		popMenuBackGroundRect_.y_ = viewRc.y_ + menuBarRc_.y_
				- popMenuBackGroundRect_.height_;
		
		int x = colorWDis + popMenuBackGroundRect_.x_;
		int y = colorHDis + popMenuBackGroundRect_.y_;
		for (int i = 0; i < colors_.size(); i++) {
			HandWritingColorInfo info = colors_.get(i);
			info.rect_.x_ = x;
			info.rect_.y_ = y;
			info.rect_.width_ = ColorSize.width_;
			info.rect_.height_ = ColorSize.height_;
			// Wraps when the next swatch's right edge would reach the panel's right edge. With 316
			// dp, the sixth swatch would start at 316 and end at 348, so rows hold five.
			x += ColorSize.width_ + colorWDis;
			if (ColorSize.width_ + x >= popMenuBackGroundRect_.x_
					+ popMenuBackGroundRect_.width_) {
				x = colorWDis + popMenuBackGroundRect_.x_;
				y += ColorSize.height_ + colorHDis;
			}
		}
	}
	
	/**
	 * While editing with the pen down, moves are dropped; otherwise they go to ImgPreview's move
	 * handling.
	 */
	private void onMouseMove(int xPos,int yPos) {
		if (isEditing_ && penDown_) {

		} else {
			PenMoveEvent event = new PenMoveEvent();
			event.x_ = xPos;
			event.y_ = yPos;			
			super.handlePenMoveEvent(event);
		}
	}
	
	/**
	 * Draws circles of radius penSize_ at 1 px steps along the longer axis from (oldX, oldY)
	 * toward (x, y), then stores (x, y) as the next start. Example: (0,0) to (4,2) gives slope 0.5
	 * and circles at (0,0), (1,0.5), (2,1), (3,1.5); the endpoint is covered by the next call.
	 */
	public void lineTo(float x, float y, Canvas canvas) {
		// 划线
		isSubmit =false;
		isEdited = true;
		paintForWord.setColor(penColor_);
		float xs = x - oldX;
		float ys = y - oldY;
		if (xs == 0 && ys == 0) {
			canvas.drawCircle(x, y, penSize_, paintForWord);
		} else if (xs != 0 && ys / xs >= -1 && ys / xs <= 1) {
			float tan = ys / xs;
			for (float tmpx = 0; tmpx < xs; tmpx++) {
				float tmpy = tan * tmpx;
				canvas.drawCircle(oldX + tmpx, oldY + tmpy, penSize_,
						paintForWord);
			}
			// This loop covers segments drawn toward smaller x; the first loop runs only when xs
			// is positive.
			for (float tmpx = xs; tmpx < 0; tmpx++) {
				float tmpy = tan * tmpx;
				canvas.drawCircle(oldX + tmpx, oldY + tmpy, penSize_,
						paintForWord);
			}
		} else if (ys != 0 && xs / ys >= -1 && xs / ys <= 1) {
			float cot = xs / ys;
			for (float tmpy = 0; tmpy < ys; tmpy++) {
				float tmpx = cot * tmpy;
				canvas.drawCircle(oldX + tmpx, oldY + tmpy, penSize_,
						paintForWord);
			}
			for (float tmpy = ys; tmpy < 0; tmpy++) {
				float tmpx = cot * tmpy;
				canvas.drawCircle(oldX + tmpx, oldY + tmpy, penSize_,
						paintForWord);
			}
		}
		oldX = x;
		oldY = y;
	}
	
	/**
	 * Samples of the current brush stroke, with points and speeds at matching indices; pointList
	 * and speedList hold the three-sample window built by drawKaku.
	 */
	ArrayList<PointF> mPointList = new ArrayList<PointF>();
	ArrayList<Float> mSpeedList = new ArrayList<Float>();
	ArrayList<PointF> pointList = new ArrayList<PointF>();
	ArrayList<Float> speedList = new ArrayList<Float>();

	// 用笔刷图片从第一个点向第二个点绘制，大小随速度变化
	private void drawBitmapCanvas(ArrayList<PointF> points,
			ArrayList<Float> speeds,Canvas canvas) {
		// Stamps the brush image from points[0] toward points[1] only, with the stamp size blended
		// from the first sample's size to the second's.
		Rect srcRect = new Rect();
		// Loads the brush image for the current colour on first use.
		if (localBitmap2 == null) {
			setBrushStyle();
		}
		if (memDcW_ != null && localBitmap2 != null) {
			srcRect.set(0, 0, localBitmap2.getWidth(),
					localBitmap2.getHeight());
			if (points.size() == 0) {
				points.clear();
				speeds.clear();
			}
			// Stamps every 2 px of the distance. Example: (0,0) to (30,40) is 50 px, giving 25
			// steps of 1.2 in x and 1.6 in y.
			int steps = 0;
			float stepX = 0;
			float stepY = 0;
			float stepSize = 0;

			int index = 0;
			PointF startPoint = points.get(index);
			// getFudeSize does not read its progress argument, so only the speed affects the size.
			float startSize = getFudeSize(
					speeds.get(index).floatValue(), index / points.size());

			if (index < points.size() - 1) {
				PointF nextPoint = points.get(1);
				float nextSize = getFudeSize(
						speeds.get(1).floatValue(), 1
								/ points.size());
				steps = (int) Math.sqrt(Math.pow(nextPoint.x
						- startPoint.x, 2.0) + Math.pow(nextPoint.y
						- startPoint.y, 2.0)) / 2;
				stepX = (nextPoint.x - startPoint.x) / steps;
				stepY = (nextPoint.y - startPoint.y) / steps;
				stepSize = (nextSize - startSize) / steps;
			}
			for (int j = 0; j < steps; j++) {
				left = (int) ((startPoint.x - startSize / 2 + (stepX - stepSize / 2) * j));
				right = (int) ((startPoint.y - startSize / 2 + (stepY - stepSize / 2) * j));
				top = (int) ((startPoint.x + startSize / 2 + (stepX + stepSize / 2) * j));
				bottom = (int) ((startPoint.y + startSize / 2 + (stepY + stepSize / 2) * j));
				finalRect.set(left, right, top, bottom);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				
				// With isLand, the segment stops at the first stamp whose corner falls outside
				// currRect.
				if(!currRect.contains(finalRect.left, finalRect.top) && isLand){
					return;
				} else {
					canvas.drawBitmap(localBitmap2, srcRect, finalRect, paint);
				}
			}
		}
	}

	/**
	 * Time of the last sample; getSpeed divides the distance by the time elapsed since it.
	 */
	long mBaseTime;
	/**
	 * Knob offset along the track, used when the pen-size popup's button is pressed.
	 */
	int x_;
	
	private void setBrushStyle(){
		// Decodes the brush image for selectColorIndex_, which must be a valid index into
		// color_s_list.
		localBitmap2 = BitmapFactory.decodeResource(GaeaMain.getContext().getResources(), color_s_list[selectColorIndex_]);
	}
	
	
	// 取最后三个点绘制笔迹，结束时清空点列表
	private void drawKaku(int phase,Canvas canvas){
		// Needs at least three samples and takes the last three. A middle speed above the sum of
		// its neighbours is replaced by their average: 1.0, 5.0, 2.0 becomes 1.0, 1.5, 2.0.
		int count = mPointList.size();
		if (count >= 3) {
			PointF firstPoint = mPointList.get(count - 3);
			PointF middlePoint = mPointList.get(count - 2);
			PointF endPoint = mPointList.get(count - 1);
			Float firstSpeed = mSpeedList.get(count - 3);
			Float middleSpeed = mSpeedList.get(count - 2);
			Float endSpeed = mSpeedList.get(count - 1);

			// pointList is emptied after every call, so it always starts from the first of the
			// three samples.
			if (pointList.size() == 0) {
				pointList.add(firstPoint);
				speedList.add(firstSpeed);
			} 
			
			pointList.add(middlePoint);
			if (middleSpeed.floatValue() > firstSpeed.floatValue()
					+ endSpeed.floatValue()) {
				middleSpeed = Float.valueOf((firstSpeed.floatValue() + endSpeed
						.floatValue()) / 2.0f);
			}
			speedList.add(middleSpeed);
			pointList.add(endPoint);
			speedList.add(endSpeed);		
			drawBitmapCanvas(pointList, speedList,canvas);
			
			pointList.clear();
			speedList.clear();
			// On release the raw lists are emptied. Otherwise the raw lists are drawn too, which
			// stamps from their first sample to their second.
			if (phase == 1) {
				mPointList.clear();
				mSpeedList.clear();
			} else {
				drawBitmapCanvas(mPointList, mSpeedList,canvas);
			}
			
		}
	
	}
	
	 /**
	  * Brush images in the same order as the colors_ palette.
	  */
	 Integer[] color_s_list = { R.drawable.exmobi_pen_pink, 
			 						R.drawable.exmobi_pen_red, 
			 						R.drawable.exmobi_pen_orange,
			 						R.drawable.exmobi_pen_yellow,
			 						R.drawable.exmobi_pen_green, 
			 						R.drawable.exmobi_pen_cyan, 
			 						R.drawable.exmobi_pen_azure,
			 						R.drawable.exmobi_pen_purple, 
			 						R.drawable.exmobi_pen_gray, 
			 						R.drawable.exmobi_pen_black };
	
	private float getSpeed(PointF fromPoint, PointF toPoint,
			long elapsed) {
		double distance = Math.sqrt(Math.pow(toPoint.x - fromPoint.x, 2.0)
				+ Math.pow(toPoint.y - fromPoint.y, 2.0));
		return (float) (distance / elapsed);
	}
	
	float mFudeSize;
	/**
	 * Caps speed at 5 and returns mFudeSize × (5 - speed) / 10, but never less than the brush
	 * minimum. Example: mFudeSize 20 and speed 1 give 8; speeds of 5 or more give 0, which is
	 * raised to the minimum.
	 */
	private float getFudeSize( float speed, float progress){
		float clampedSpeed = speed > 5f ? 5f : speed;
		float size = mFudeSize*(5-clampedSpeed)/10;
		if(size <  infoConstants.getSignPenSize()){
			size = infoConstants.getSignPenSize();
		}
		return size;
	}
	
	boolean isLand;
	boolean isMoveInit;
	boolean isPainting_;
	// 清空签名的状态
	private void clearSignMenuStatus() {
		// Value 6 marks a button as not pressed; onMouseUp acts only on value 4.
		for (int i = 0; i < signatureMenus_.size(); i++) {
			MenuObject menu = signatureMenus_.get(i);
			menu.clickedStatus_ = 6;
		}
	}

	/**
	 * Does nothing without a url_. Otherwise it posts a SignatureFileEvent for the given page,
	 * copies the page charset when set, and records this view as PreviewManager's focus view.
	 */
	public void sendHttpRequest(int index, String type) {

		if (url_ != null && url_.length() > 0) {
			HtmlPage page = getPage();
			SignatureFileEvent event = new SignatureFileEvent();
			event.url_ = url_;
			event.fileName_ = fileName_;
			event.appid_ = page.appid_;
			event.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;
			event.pageNum_ = this.getPageString(index);
			event.type_ = type;
			event.isShowNCView_ = true;
			event.isNeedOpenNewPage_ = false;
			if (page.charset_ != null && page.charset_.length() > 0) {
				event.charset_ = page.charset_;
			}
			EventManager.getInstance().postEvent(1, event, GaeaMain.getContext());
			PreviewManager.getInstance().foucsView_ = this;
		}
	}

	/**
	 * Saves the stroke layer to the fixed path sys:data/tmp/signature.png, scaled to the image's
	 * natural size with quality 100. The submit event is posted whether or not a bitmap existed or
	 * the save succeeded; unlike submitSignatureImg, it sends an empty page identifier.
	 */
	private void  saveToPng(){
		isSubmit = true;
			StringBuffer s = new StringBuffer();
			s.append("sys:data/tmp/").append("signature.png");
			dcPath = Utils.getSysFilePath(s.toString());
			if(memDcW_!=null){
				try {
					DrawableUtil.scaleAndSaveBitmap(
							memDcW_, dcPath,
							imageSize_.width_,
							imageSize_.height_, 100);
				} catch (Exception e) {
					com.welmerex.gaea.client.util.Log.e(e.getMessage());
				}
			}
			
			SignatureSubmitEvent event = new SignatureSubmitEvent();
			event.url_ = this.url_;
			event.pageNum_ = "" + currentPage_;
			event.appid_ = this.getAppId();
			event.htmlPageUniqueIdentifier_ = "";
			event.fileName_ = "signature.png";
			event.isShowNCView_ = true;
			
			SubmitFormEvent submitevent = new SubmitFormEvent();
			File fi = new File(dcPath);
			StringBuffer keydata = new StringBuffer();
			keydata.append("@signature").append(".filename");
			submitevent.specialFormData_.put(keydata.toString(), "signature.png");
			keydata.delete(0, keydata.length());
			keydata.append("@signature").append(".data=").append(fi.length());
			submitevent.specialFormData_.put(keydata.toString(), dcPath);
			
			event.subMitFormEvent_ = submitevent;
			EventManager.getInstance().postEvent(1, event,
					GaeaMain.getContext());
	}
	
	private Drawable selectedColorImage_;
	private boolean isEditing_;
	/**
	 * Shared by both popups; whichever show method ran last sets its position and size.
	 */
	private Rect_ popMenuBackGroundRect_;
	private Rect_ popMenuButtonRect_;
	private Rect_ brushProgressBarRect_;
	private Rect_ popMenuBrashSignRect_;
	private Rect_ selectPenSizeBtnRect_;
	private Rect_ brushPosRect_;
	private ArrayList<MenuObject> signatureMenus_;
	private Rect_ testPenSizePoint_;
	private Point lastPoint_;
	/**
	 * Index of the highlighted signature button, or -1 for none.
	 */
	private int selectedSignatureIndex_;
	/**
	 * Circle radius for lineTo; 2 by default, and the pen-size handler sets it from 1 upward.
	 */
	private int penSize_;
	
	private boolean isShowSelectPenSizeMenu_;
	private boolean isShowSelectPenColorMenu_;
	/**
	 * -1 means the knob position is derived from penSize_ in showSelectPenSizeMenu instead of this
	 * stored x.
	 */
	private int brushPos_;
	private boolean isDrag_;
	private int maxPenSize_;

	private void hideSelectPenColorMenu(){
		isShowSelectPenColorMenu_ = false;
	}
	
	private void hideSelectPenSizeMenu(){
		isShowSelectPenSizeMenu_ = false;
	}
	
	/**
	 * Drops the stroke layer, so paint stops overlaying it and the next creatMemDc allocates a new
	 * one.
	 */
	public void clearSign(){
		memDcW_ = null;
	}
	
	/**
	 * Recycles the stroke bitmap, disposes the menu buttons and nulls shared rects and lists, so
	 * no paint or touch handling should follow.
	 */
	public void dispose() {
		super.dispose();
		if (memDcW_ != null && !memDcW_.isRecycled()) {
			memDcW_.recycle();
			memDcW_ = null;
		}
		memCanvasW = null;
		memGraphicW = null;
		popMenuBackGroundRect_ = null;
		brushProgressBarRect_ = null;
		selectPenSizeBtnRect_ = null;
		lastPoint_ = null;
		testPenSizePoint_ = null;
		selectedColorImage_ = null;
		brushPosRect_ = null;
		if (signatureMenus_ != null && signatureMenus_.size() > 0) {
			for (MenuObject menuobj : signatureMenus_) {
				if (menuobj != null) {
					menuobj.dispose();
				}
			}
			signatureMenus_.clear();
			signatureMenus_ = null;
		}
		if (colors_ != null && colors_.size() > 0) {
			colors_.clear();
		}
		colors_ = null;
	}
}
