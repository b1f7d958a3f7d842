/*
 * Draws one row of an application list: a background, the app icon, the app name, a
 * date-and-version line, a setup-state image and an arrow. On construction it reads the app ID and
 * a link from the element's attributes, builds a script link for the arrow from the ID, and fills
 * the name, date/version, icon and state image from the app record returned by the logic manager
 * module. The first paint lays out every sub-rectangle from the allocation and creates an
 * off-screen bitmap. Every paint then redraws into that bitmap and copies it to the target
 * graphic. A tap released on the arrow opens the script link, and a tap elsewhere in the row opens
 * the element's link.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.logic.LogicManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

public class AppListItemView extends View {


	/**
	 * Sub-rectangles in coordinates local to the off-screen bitmap; they stay all zero until
	 * initRc sets them on the first paint, and dispose sets them to null.
	 */
	private Rect_ appNameRc_ = new Rect_(0, 0, 0, 0);
	private Rect_ appDateAndVersionRc_ = new Rect_(0, 0, 0, 0);
	private Rect_ iconRc_ = new Rect_(0, 0, 0, 0);
	private Rect_ stateRc_ = new Rect_(0, 0, 0, 0);
	private Rect_ arrowRc_ = new Rect_(0, 0, 0, 0);
	private Rect_ backgroundRc_ = new Rect_(0, 0, 0, 0);


	/**
	 * 每个元素的属性
	 */
    private String href_;
    /**
     * Script link of the form "script:srvmng.open?id=" plus the app ID, opened when the arrow is
     * tapped.
     */
    private String arrowHref_;
    private String appName_ = "";
    private String appID_ = "";
    private String icon_;
    /**
     * Resolved paths stay empty until initRc fills them; backgroundGpath_ is the normal background
     * and backgroundSGpath_ the focused one.
     */
    private String backgroundGpath_ = "";
    private String backgroundSGpath_ = "";
	private String iconGpath_;
	private String stateImage_;
	private String stateGpath_ = "";
	private String arrowGpath_ = "";
	private String dateAndVersion_ = "";

	/**
	 * When true, onPaint fills the arrow rectangle with an orange rounded rectangle after all
	 * images are drawn.
	 */
	private boolean isArrowFoucs_ = false;


	/**
	 * 图片按下之前的内存图片
	 */
	private Bitmap memDc_;
	/**
	 * Graphic wrapping a Canvas on memDc_; it is created together with the bitmap, and onPaint
	 * draws through it.
	 */
	private Graphic graphic;
	
	/**
	 * 构造函数
	 * @param elem
	 */
	public AppListItemView(Element elem) {
		super(elem);
		// Sets the lowest bit of the inherited style flags before any attributes are read.
		style_|=1;
		setPropertiesFromAttributes();
	}
	
	/**
	 * 根据Element的属性设置相应的值
	 */
	private void setPropertiesFromAttributes(){
		AttributeSet attributes = getAttributes();

		// A missing attribute defaults to the empty string, so appID_ and href_ are non-null after
		// this.
		appID_ = attributes.getAttribute_Str(355, "");
		href_ = attributes.getAttribute_Str(216, "");

		// Example: for ID "42" the link becomes "script:srvmng.open?id=42". With an empty ID it is
		// still "script:srvmng.open?id=", so the arrow link is never empty.
		StringBuffer temp = new StringBuffer();
		temp.append("script:");
		temp.append("srvmng.open?");

		/**
		 * 增加调用参数
		 */
		temp.append("id=");
		temp.append(appID_);
		temp.append("");

		arrowHref_ = temp.toString();

			// Runs after appID_ is set, because the lookup is keyed by it.
			getAppInfo();
	}

	/**
	 * 通过应用的ID在本地数据库中查询应用的相关信息
	 */
	private void getAppInfo() {
		
		AppDataInfo app = null;
		
		// If the lookup returns null, the name and date/version stay empty and icon_ and
		// stateImage_ stay null.
		LogicManagerModule lmm = 
				(LogicManagerModule)EventManager.getInstance().getModule(2);
		
		app = lmm.getAppInfo(appID_);
		
		if (app != null) {
			// 应用名称
			appName_ = app.name_;
			// 应用上次更新时间 与 版本号
			StringBuffer buf = new StringBuffer();
			// The line is the date, a space, then the local version if it is non-empty, otherwise
			// the server version.
			buf.append(app.date_).append(" ");
			if (app.version_ != null && app.version_.length() > 0) {
				buf.append(app.version_);
			}else{
				buf.append(app.serversion_);
			}
			dateAndVersion_ = buf.toString();
			// 以下是设置应用 ICON 路径
			icon_ = app.icon_;

			// A status other than these five leaves stateImage_ null.
			if (app.setupStatus_ == AppDataInfo.SETUP_STATUS.NOTSETUP) {
				// 需要显示 "未安装" 状态按钮
				stateImage_ = "sys:res\\image\\unsetuptext_applistview.png";
			} else if (app.setupStatus_ == AppDataInfo.SETUP_STATUS.NEEDUPDATE) {
				// 需要显示 "需要更新" 状态按钮
				stateImage_ = "sys:res\\image\\updatetext_applistview.png";
			} else if (app.setupStatus_ == AppDataInfo.SETUP_STATUS.SETUPED) {
				// 需要显示 "已安装" 状态按钮
				stateImage_ = "sys:res\\img\\applistview\\setupedtext_applistview.png";
			}else if (app.setupStatus_ == AppDataInfo.SETUP_STATUS.HIGHVERSION) {
				// 需要显示 "高版本" 状态按钮
				stateImage_ = "sys:res\\img\\applistview\\highversiontext_applistview.png";
			}else if (app.setupStatus_ == AppDataInfo.SETUP_STATUS.LOCALSETUPED) {
				// 需要显示 "本地安装" 状态按钮
				stateImage_ = "sys:res\\image\\localtext_applistview.png";
			}
		}
	}
	
	/**
	 * Does nothing, so this call stores no size on the row.
	 */
	@Override
	public void setSize(int widthmax, int height, int cssWidth, int cssHeight, Context ctx) {

	}

	@Override
	public int getPreferredSpan(int axis, Context ctx) {
		int ret = 0;
		
		switch (axis) {
		case 0:
			viewWidth_ = Utils.getScreenWidth();
			ret = viewWidth_;
			break;
		case 1:
			viewHeight_ = (int) Utils.getFontEmSize("3em", 0);;
			ret = viewHeight_;
			break;
		}
		
		return ret;
	}
	
	@Override
	public void paint(Graphic g, Rect_ alloc, Context ctx, EventObj.DrawViewEvent drawEvent) {
		
		// Runs on the first paint only. Later paints reuse the same bitmap and layout even if
		// alloc changes size, because isInitial_ stays set.
		if(!isInitial_){
			viewRc.copy(alloc);
			memDc_ = Bitmap.createBitmap(alloc.width_, alloc.height_,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(memDc_);
			graphic = new Graphic(ctx, alloc.width_, alloc.height_, canvas);
			isInitial_ = true;
			
			this.initRc(graphic, alloc, ctx);
			
		}
		
		// The whole row is redrawn into the bitmap each time, then the bitmap is copied at alloc.
		onPaint(graphic, alloc, ctx);
		
		g.drawImage(memDc_, alloc);
	}
	
	/**
	 * Both branches draw the same items in the same order: background, icon, name, date/version,
	 * arrow, state. Later items overdraw earlier ones, and any image the manager returns as null
	 * is skipped. The only differences are the focused background and the reset of isFocus_.
	 */
	public void onPaint(Graphic g, Rect_ allocation, Context ctx) {

			// 获取图片加载实例
			ImageManager imageManager = GaeaMain.imagemanager_;
			if (isFocus_) {

				Drawable itembg = imageManager.getCustomImage(backgroundSGpath_,
						HtmlPage.getHtmlPageUID());
				if (itembg != null) {// 画背景
					g.drawImageInfo(itembg, g.getCanvas(), backgroundRc_, this);
				}
				Drawable icon = imageManager.getCustomImage(iconGpath_,
						HtmlPage.getHtmlPageUID());
				if (icon != null) {// 画icon
					g.drawImageInfo(icon, g.getCanvas(), iconRc_, this);
				}

				Font font = ResMng.gInstance_.getFont(8,
						Font.getFontLarge());
				// 画appname
				g.drawString(appName_, UIbase.COLOR_Black, appNameRc_, 0,
						50,
						font, -1);

				font = ResMng.gInstance_.getFont(8, Utils
						.getFontSizeByEm(1.0,isNewApp()));
				// 画 版本和日期
				g.drawString(dateAndVersion_, UIbase.COLOR_Black,
						appDateAndVersionRc_, 0, 50,
						font, -1);

				Drawable arrow = imageManager.getCustomImage(arrowGpath_, HtmlPage.getHtmlPageUID());
				if (arrow != null) {// 画箭头
					g.drawImageInfo(arrow, g.getCanvas(), arrowRc_, this);
				}

				Drawable state = imageManager.getCustomImage(stateGpath_,
						HtmlPage.getHtmlPageUID());
				if (state != null) {// 画状态
					g.drawImageInfo(state, g.getCanvas(), stateRc_, this);
				}
				
				// Clearing the flag makes the focused look last a single paint; the next paint
				// uses the normal background unless isFocus_ is set again.
				isFocus_ = false;
				
			} else {

				Drawable itembg = imageManager.getCustomImage(backgroundGpath_, HtmlPage.getHtmlPageUID());
				if (itembg != null) {// 画背景
					g.drawImageInfo(itembg, g.getCanvas(), backgroundRc_, this);
				}
				Drawable icon = imageManager.getCustomImage(iconGpath_, HtmlPage.getHtmlPageUID());
				if (icon != null) {// 画icon
					g.drawImageInfo(icon, g.getCanvas(), iconRc_, this);
				}

				Font font = ResMng.gInstance_.getFont(8, Font.getFontLarge());
				// 画appname
				g.drawString(appName_, UIbase.COLOR_Black, appNameRc_, 0, 50, font, -1);

				font = ResMng.gInstance_.getFont(8, Utils
						.getFontSizeByEm(1.0,isNewApp()));
				// 画 版本和日期
				g.drawString(dateAndVersion_, UIbase.COLOR_Black, appDateAndVersionRc_, 0, 50, font, -1);

				Drawable arrow = imageManager.getCustomImage(arrowGpath_, HtmlPage.getHtmlPageUID());
				if (arrow != null) {// 画箭头
					g.drawImageInfo(arrow, g.getCanvas(), arrowRc_, this);
				}
				Drawable state = imageManager.getCustomImage(stateGpath_, HtmlPage.getHtmlPageUID());
				if (state != null) {// 画状态
					g.drawImageInfo(state, g.getCanvas(), stateRc_, this);
				}
			}
		// Drawn last, so the fill covers the arrow image.
		if (isArrowFoucs_) {
			g.drawRoundRect(arrowRc_, CSSUtil.parseColor("#ff6e02", 0), 1, 0,
					Paint.Style.FILL);
		}
	}
	
	/**
	 * The icon sits at x 0 and spans the full height. The arrow sits at the right edge and the
	 * state image just left of it. The name and date/version lines take the width between the icon
	 * and the state image.
	 */
	private void initRc(Graphic g, Rect_ allocation, Context ctx){
        
        // 控件的横向空间为 : allocation.width_
        // 控件的竖向空间为 : allocation.height_
		
		String en = "1.5em";
		
		appNameRc_.height_ = (int) Utils.getFontEmSize(en, 0);
		appDateAndVersionRc_.height_ = Utils.getFontSizeByEm(1.0, isNewApp());
		
		backgroundRc_.width_ = allocation.width_;
		backgroundRc_.height_ = allocation.height_;
		
		iconRc_.height_ = allocation.height_;
		iconRc_.width_ = Utils.getProportionalWidth(103,107,allocation.height_);
		
		// Example: for a height of 60, the arrow is 45 high and y = (60 - 45) / 2 = 7 with integer
		// division, so it is vertically centred.
		arrowRc_.height_ = (int) (allocation.height_ * 3.0/4.0);
		arrowRc_.width_ = Utils.getProportionalWidth(63,63,arrowRc_.height_);
		arrowRc_.x_ = allocation.width_ - arrowRc_.width_;
		arrowRc_.y_ = (allocation.height_ - arrowRc_.height_)/2;
		
		stateRc_.height_ = allocation.height_;
		stateRc_.width_ = Utils.getProportionalWidth(73,63,allocation.height_);
		stateRc_.x_ = allocation.width_ - arrowRc_.width_ - stateRc_.width_;
		
		// Splits the leftover height into three equal gaps: above the name, between the lines, and
		// below. Example: height 60, name 24 and date 16 give dis 6, name y 6 and date y 6 + 24 +
		// 6 = 36.
		int dis = (allocation.height_ - appNameRc_.height_ - appDateAndVersionRc_.height_)/3;
		appNameRc_.x_ = iconRc_.width_ ;
		appNameRc_.width_ = allocation.width_ - iconRc_.width_ - arrowRc_.width_ - stateRc_.width_;
		appNameRc_.y_ = dis;
		
		appDateAndVersionRc_.x_ = appNameRc_.x_;
		appDateAndVersionRc_.y_ = appNameRc_.y_ + appNameRc_.height_ + dis;
		appDateAndVersionRc_.width_ = appNameRc_.width_;
		
		// Image paths are resolved here rather than in the constructor; icon_ and stateImage_ are
		// passed as they are, even when the lookup left them null.
		backgroundGpath_ = getUrlPath("sys:res\\image\\applistview\\itembg_applistview.png","");
		backgroundSGpath_ = getUrlPath("sys:res\\img\\applistview\\bg_applistview.png","");
		iconGpath_ = getUrlPath(icon_,"");
		stateGpath_ = getUrlPath(stateImage_,"");
		arrowGpath_ = getUrlPath("sys:res\\img\\applistview\\arrow_applistview.png","");

	}

	/**
	 * Opens href_ through the page's link handling, carrying this view's charset; an empty href
	 * does nothing.
	 */
	public void popPage(Context ctx){
		
		HtmlPage pg = getPage(); 
		String href = href_;

		if(href.length()>0){
        	AttributeLink al = getOnClickLink(href,"","",(short) 1);
        	al.directcharset_= charset_;
    		pg.handleLinkOpen(al,this,false, ctx);
 		}
    }
	
	/**
	 * Opens the arrow's script link with the caller's context; unlike popPage, it sets no charset.
	 */
	public void openAppInfoView(Context ctx){
		
		HtmlPage pg = getPage(); 
		String href = arrowHref_;

		if(href.length()>0){
        	AttributeLink al = getOnClickLink(href,"","",(short) 1);
    		pg.handleLinkOpen(al,this,false, ctx);
 		}
    }

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {

		// Pen down only plays the sound and marks the row as pressed; the action happens on pen
		// up.
		playSoundEffect();
		penDown_ = true;
			return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {

		// Acts only if the body was not dragged and the release point lies inside the control;
		// otherwise penDown_ stays true. The event is consumed either way.
		if (!bodyPenMove() && !isOutOfControl(event.x_, event.y_)) {

			// The arrow rectangle is tested first, so a release there opens the script link
			// instead of the row link.
			if (arrowRc_.contains(event.x_, event.y_)) {
        			openAppInfoView();
			} else {
        			popPage();
			}
			penDown_ = false;// 更改状态
		}
		return true;
	}
	
	/**
	 * The private variants take the context from GaeaMain, since pen events supply none.
	 */
	private void openAppInfoView(){
		HtmlPage pg = getPage(); 
		String href = arrowHref_;

		if(href.length()>0){
        	AttributeLink al = getOnClickLink(href,"","",(short) 1);
    		pg.handleLinkOpen(al,this,false, GaeaMain.getContext());
 		}
    }

	private void popPage(){
		HtmlPage pg = getPage(); 
		String href = href_;

		if(href.length()>0){
        	AttributeLink al = getOnClickLink(href,"","",(short) 1);
        	al.directcharset_= charset_;
    		pg.handleLinkOpen(al,this,false, GaeaMain.getContext());
 		}
    }

	/**
	 * Key-up is consumed with no action.
	 */
	@Override
	public boolean handleKeyUpEvent(KeyUpEvent event, Context ctx) {
		return true;
	}
	
	@Override
	public void dispose(){
		// Recycles the bitmap only if it has not been recycled already, then drops the Graphic
		// that drew into it.
		if(memDc_!=null&&!memDc_.isRecycled()){
			memDc_.recycle();
			memDc_=null;
			graphic = null;
		}
		
		backgroundRc_ = null;
		appNameRc_ = null;
		appDateAndVersionRc_ = null;
		iconRc_ = null;
		stateRc_ = null;
		arrowRc_ = null;
		
	}
}
