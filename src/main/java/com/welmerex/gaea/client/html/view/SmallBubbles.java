/*
 * Holds and paints a small badge for a view. The badge is a numbered circle tip, a plain dot mark,
 * or a CSS-styled text tip, checked in that order of precedence in both getSize and onPaint.
 * parseSmallBubblesInfo copies tip styling from a CSSTable into a SmallBubblesInfo. getSize
 * measures the badge with that info, and onPaint draws it into the given rectangle. setText stores
 * the text, and jsSetText also asks for the owning page to be repainted.
 */
package com.welmerex.gaea.client.html.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Utils;

public class SmallBubbles {	
	
	public boolean isShowMark = false;
	public int mark_color = Color.parseColor("#f74c31");
	/**
	 * Width and height of the dot mark that getSize reports when isShowMark is set.
	 */
	public static final int smallBallSize = Utils.changeDipToPx(8);
	
	/**
	 * Value -1 means no number: onPaint then draws only the circle, while getSize still sizes it
	 * as if showing "0".
	 */
	public int circletipnumber = -1;
	/** 背景色 */
	public int circletip_background_color = Color.parseColor("#fe0000");
	/** 字体颜色 */
	public int circletip_color = Color.parseColor("#ffffff");
	public boolean isshowcircletip;
	public String text_ = "";
	/**
	 * Set by setText and jsSetText and cleared by getSize, so the text tip is measured once per
	 * new text.
	 */
	public boolean isSetText_ = false;

	/**
	 * One instance reused and returned by every getSize call, so callers share this object.
	 */
	public Size size_ = new Size();

	SmallBubbles() {}

	public static class SmallBubblesInfo {
		public ImageManager.ImageInfo backGroundImage_ = null;
		public int backGroundColor_ =  Color.parseColor("#549FF7");
		public int borderColor_;
		public int borderSize_ = 0;
		public int cornerSize_ = 0;
		public int fontColor_ = 0;
		public ImageManager.ImageInfo overlay_;
		public int paddingTop_ = -1;
		public int paddingBottom_ = -1;
		public int paddingLeft_ = -1;
		public int paddingRight_ = -1;

		/**
		 * Value -1 means the width is measured from the text plus padding.
		 */
		public int tipWidth_ = -1;
		public int tipHeight_ = -1;
		
		public Font font_ = null;
		
		/**
		 * Offsets that onPaint applies to the rectangle before drawing the text tip.
		 */
		public int tip_top; 
	    public int tip_right;
	    public View view_;
		public void dispose()
		{
			backGroundImage_ = null;
			overlay_ = null;
			font_ = null;
			view_ = null;
		}
	}
	
	/**
	 * Reuses the ImageInfo objects already in si and overwrites every style field, so si can be
	 * parsed again when the styles change.
	 */
	public static void parseSmallBubblesInfo(CSSTable ct, SmallBubblesInfo si,View v)
	{
		ImageManager im = GaeaMain.imagemanager_;
		

		si.backGroundColor_ = ct.getTipBackGroundColor(Color.parseColor("#549FF7"), true);
		si.borderColor_ = ct.getTipBorderColor(UIbase.COLOR_White, false);
		si.borderSize_ = ct.getTipBorderSize(1);
		si.cornerSize_ = ct.getTipBorderRadius(4);
		
		si.fontColor_ = ct.getTipColor(UIbase.COLOR_White, false);
		
		String imgURL = ct.getTipBackGroundImage();
		if (si.backGroundImage_ == null) {
			si.backGroundImage_ = new ImageManager.ImageInfo();
		}
		
		Utils.checkImage(imgURL, si.backGroundImage_, v, 
				null);
		
		if (si.backGroundImage_.imageURL != null && si.backGroundImage_.imageURL.length() > 0) {
			si.backGroundImage_.imageDrawable = im.getCustomImage(
					si.backGroundImage_.imageURL, HtmlPage.getHtmlPageUID());
			if(si.backGroundImage_.imageDrawable!=null){
				// The background bitmap is rounded only for a positive radius; otherwise the
				// drawable is kept as loaded.
				if(si.cornerSize_>0){
					Bitmap bit = DrawableUtil.drawabletoBitmap(si.backGroundImage_.imageDrawable);
					
					bit = DrawableUtil.getRoundedCornerBitmap(bit,  si.cornerSize_);
					si.backGroundImage_.imageDrawable = new BitmapDrawable(bit);
				}
			}
		}
		
		imgURL = ct.getTipOverLay();
		si.view_ = v;
		if (si.overlay_ == null) {
			si.overlay_ = new ImageManager.ImageInfo();
		}
		
		Utils.checkImage(imgURL, si.overlay_,  v,
				ImageManager.ImageMan.SYSTEM_IMAGE_SMALLBUBBLES_OVERLAY);
		
		if (si.overlay_.imageURL != null && si.overlay_.imageURL.length() > 0) {
			si.overlay_.imageDrawable = im.getCustomImage(si.overlay_.imageURL,
					HtmlPage.getHtmlPageUID());
		} else if(!si.overlay_.isNone)
		{
			si.overlay_.imageDrawable = GaeaMain.imagemanager_.getCustomImage(
					si.overlay_.imageURL,
					HtmlPage.getHtmlPageUID());
		}
		
		// The -1.0 defaults become -1 after the cast, which is the "not set" value that getSize
		// checks.
		si.tipWidth_ = (int)ct.getTipWidth(-1.0);
		si.tipHeight_ = (int)ct.getTipHeight(-1.0);
		
		si.paddingTop_ = ct.getTipPaddingTop(Utils.changeDipToPx(4));
		si.paddingBottom_ = ct.getTipPaddingBottom(Utils.changeDipToPx(4));
		si.paddingLeft_ = ct.getTipPaddingLeft(Utils.changeDipToPx(4));
		si.paddingRight_ = ct.getTipPaddingRight(Utils.changeDipToPx(4));
		
		si.tip_top = (int) ct.getTipTop(0.0);
        si.tip_right = (int) ct.getTipRight(0.0);
		
		// Default size used when the CSS gives no tip font size.
		int fontSize = ResMng.gInstance_.getFontSize(16);
		
		String weight = ct.getTipFontWeight();
		// 8: normal style, 16: bold style
		int s = 8;
		// Any other weight, including null, keeps the normal style.
		if(weight!=null && weight.equalsIgnoreCase("bold")) s = 16;
		si.font_ = ResMng.gInstance_.getFont(s, ct.getTipFontSize(fontSize, true));
		
	}
	
	public void onPaint(Graphic g, Rect_ rc, SmallBubbles sb, SmallBubblesInfo sbi)
	{
		if (isshowcircletip) {
			
			// 数字大于9后没有圆角矩形，在两端加了两个圆形
			if (circletipnumber > 9) {
				Rect_ rl = new Rect_();
				rl.width_ = rl.height_ = rc.height_;
				rl.x_ = rc.x_;
				rl.y_ = rc.y_;
				Rect_ rrl = new Rect_(rl);
				rrl.x_ = rl.x_ + rc.width_ - rc.height_;
				Rect_ rm = new Rect_(rc);
				rm.x_ += rc.height_ / 2;
				rm.width_ -= rc.height_;
				g.drawRoundFillCircle(rl, circletip_background_color, 0,
						circletip_background_color);
				g.drawRoundFillCircle(rrl, circletip_background_color, 0,
						circletip_background_color);
				g.drawRect(rm, circletip_background_color, 0, -1.0, Paint.Style.FILL);
			} else {
				g.drawRoundFillCircle(rc, circletip_background_color, 0,
						circletip_background_color);
			}

			// Zero draws an empty string, so only the red circle shows, and values above 999 are
			// capped to "999+".
			if (circletipnumber >= 0) {
				String s = "" + circletipnumber;
				if (circletipnumber == 0) {
					s = "";
				} else if (circletipnumber > 999) {
					s = "999+";
				}

				g.drawString(s, circletip_color, rc, 50, 50, sbi.font_, -1);
			}
		} else if(isShowMark) {
			g.drawRoundFillCircle(rc, mark_color, 0, mark_color);
		} 
		else {
			
			// This shifts the caller's own Rect_ object, so the caller sees the moved position
			// after painting.
			rc.x_ -= sbi.tip_right;
			rc.y_ += sbi.tip_top;
				
			// Drawing order is fill, then background image, overlay and text, with the border
			// stroke last so it sits on top.
			g.drawRoundRect(rc, sbi.backGroundColor_,
					sbi.cornerSize_, 1, Paint.Style.FILL);
			if (sbi.backGroundImage_.imageDrawable != null) {
				g.drawRoundImage(sbi.backGroundImage_.imageDrawable, g.getCanvas(), rc, 0);
			}
			
			if (sbi.overlay_.imageDrawable != null) {
				g.drawRoundImage(sbi.overlay_.imageDrawable, g.getCanvas(), rc, 0);
			}
						
			Rect_ rtext = new Rect_(rc);

			// The text area is the tip rectangle inset by the four paddings.
			rtext.width_ -= (sbi.paddingLeft_ + sbi.paddingRight_);
			rtext.x_ += sbi.paddingLeft_;
			rtext.height_ -= (sbi.paddingTop_ + sbi.paddingBottom_);
			rtext.y_ += sbi.paddingTop_;
			
			
			String s = sb.text_;
			if(s.length()>3) {
				s = sb.text_.substring(0,3);
			}
			
			g.drawString(sb.text_, sbi.fontColor_, rtext, 50, 50, sbi.font_, -1);
			g.drawRoundRect(rc, sbi.borderColor_,
					sbi.cornerSize_, sbi.borderSize_, Paint.Style.STROKE);
		}
	}
	
	public void setText(String s)
	{
		// Null or empty text is ignored, so the previous text and flag stay as they were.
		if (s != null && s.length()>0) {
			isSetText_ = true;
			text_ = s;
		}
	}
	
	public void jsSetText(String s, HtmlPage p)
	{
		if (s != null && s.length()>0) {
			isSetText_ = true;
			text_ = s;
			// Pages in the main, right or left group are replaced by their enclosing group page,
			// found through the active window of event module 0.
			if (p!=null && p.groupName!=null && (p.groupName.equals("main") || p.groupName.equals("right") || p.groupName.equals("left")))
			{
				EventManager eventManager = EventManager.getInstance();
				// window manager module
				int moduleIndex = 0;
				WinManagerModule winManagerModule = (WinManagerModule) eventManager.getModule(moduleIndex);
				Window w = winManagerModule.getActiveWindow();
				p = w.getHtmlGroupPageByChild(p);
			}
			// For a group, the invalidated page is the child chosen by status_ (0 main, 1 left, 2
			// right). If that child is null, the group itself is used, and the whole page is
			// repainted because rc is null.
			if (p instanceof HtmlGroup){
				HtmlGroup hg = (HtmlGroup)p;
				switch(hg.status_)
				{
				case 0:
					if(hg.mainPage_ != null){
						p = hg.mainPage_;
					}
					break;
					
				case 1:
					if(hg.leftPage_ != null){
						p = hg.leftPage_;
					}
					break;
					
				case 2:
					if(hg.rightPage_ != null){
						p = hg.rightPage_;
					}
					break;
					
				default:
					break;
				}
				EventObj.InvalidatePageEvent invalidate = new EventObj.InvalidatePageEvent();
				invalidate.rc = null;
				invalidate.page = p;
				
				GaeaMain.getInstance().invalidate(invalidate);
			}
			else{
				// Parsed as p==null || (isPageactive && !isStartAnimation): an inactive or
				// animating page is not repainted.
				if (p==null || p.isPageactive && !p.isStartAnimation ) {
					EventObj.InvalidatePageEvent invalidate = new EventObj.InvalidatePageEvent();
					invalidate.rc = null;
					invalidate.page = p;
					
					GaeaMain.getInstance().invalidate(invalidate);
				}
			}
		}
	}
	
	public Size getSize(SmallBubblesInfo sbi)
	{
		if(isshowcircletip){
			// The circle tip always uses the normal-style font at the base size, and it overwrites
			// sbi.font_, which onPaint then draws with.
			sbi.font_ = ResMng.gInstance_.getFont(8, ResMng.createInstance().getFontSize(16));
			
			Graphic g1 = GaeaMain.getGraphic();
			if(circletipnumber==-1){
				size_.width_ = g1.measureTextWidth(sbi.font_,"0");
			}else{
				String s = "" + circletipnumber;
				if (circletipnumber > 999) {
					s = "999+";
				}
				size_.width_ = g1.measureTextWidth(sbi.font_,s);
			}
			// Adds 10dip of horizontal room on top of the text width.
			size_.width_ += Utils.changeDipToPx(10);
			size_.height_ = g1.measureSinglelineTextHeight(sbi.font_);
		}else if(isShowMark) {
			size_.width_ = smallBallSize;
			size_.height_ = smallBallSize;
		}else if (isSetText_) {
			isSetText_ = false;
			
			// A CSS width replaces the measured width with no padding added. Example: a measured
			// text width of 14 with paddings of 6 gives 26.
			if (sbi.tipWidth_ != -1) {
				size_.width_ = sbi.tipWidth_;
			} else {
				Graphic g = GaeaMain.getGraphic();
				size_.width_ = g.measureTextWidth(sbi.font_, text_);
				size_.width_ += (sbi.paddingLeft_ + sbi.paddingRight_);
			}

			// Height differs from width: 0 counts as unset here, while a width of 0 would be used
			// as is.
			if (sbi.tipHeight_ > 0) {
				size_.height_ = sbi.tipHeight_;
			} else {
				size_.height_ = Utils.getFontHeight(sbi.font_);
				size_.height_ += (sbi.paddingBottom_ + sbi.paddingTop_);
			}
		}

		return size_;
	}
}
