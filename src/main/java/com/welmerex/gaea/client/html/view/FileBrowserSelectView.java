/*
 * Shows a directory path in a box with a select icon and an up button, and can expand below the
 * box into a list of the path's ancestor directories. Attributes and the skin are read in the
 * constructor; setParent builds the font and button location; setSize sets the height from the
 * font and whether the list is open. Paint loads CSS images on first use and records the hit
 * rectangles that the pen handlers test. A release is sorted into clickRec by handlePenUpEvent and
 * acted on in performViewClick. Opening a directory either replaces the body HTML with a listing
 * or posts a save-file page, depending on type_.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 文件访问组件
 *
 */
public class FileBrowserSelectView extends View {
	public String path_;//文件路径
	public int selectViewDis_;//文件路径和按钮边界距离
	public boolean isExtend_;//是否展开下拉框
	public boolean isClickSelectView_;//是否点击下选择路径
	public boolean isClickUpBtn_;//是否点击向上按钮
	public ArrayList<FileBrowserSelectItem> itemList_;//列表项
	public Font font_;
	public Point lastPenDown_;
	public Point lastPenMove_;
	public Rect_ upBtnRc_;
	public Rect_ selectRc_;
	public Rect_ popItemRc_;
	public int itemHeight_;//item高度
	public int selectViewHeight_;//文件路径框高度
	public int btnWidth;//按钮宽度
	public int levelDis_;//缩进
	public int itemDis_;//间隔
	public int penMoveMinDis_;//最小滑动距离
	/**
	 * Vertical offset added to the list's starting y in paint; pen moves change it and collapsing
	 * the list resets it to 0.
	 */
	public int moveDis_;//移动距离
	public ImageManager.ImageInfo overLayImage_;
	public ImageManager.ImageInfo overLayClickImage_;
	public ImageManager.ImageInfo upImage_;
	public ImageManager.ImageInfo btnImage_;
	public ImageManager.ImageInfo dirImage_;
	public Size iconSize;//文件夹和按钮大小
	public Drawable backGroundImage_;
	public Drawable defaultBackGroundImage_;
	public int type_;//浏览类型
	private String filter_;//文件过滤
	private int selectBorderColor_; 
	private int selectBorderRauius_;
	private int selectBtnBackGroundColor_;
	private int backBorderColor_; 
	private int backBorderRauius_;
	private int backBtnBackGroundColor_;
	public int cornerSize_;
	public int buttonLocation_;//按钮位置
	public int defaultButtonLocation_;
	public int btnBackGroundColor_;
	public int backGroundColor_;
	public int defaultbtnBackGroundColor_;
	public int fontColor_;
	public int borderColor_;

	public int defaultFontColor_;
	public int defaultBorderColor_;
	public int defaultFontSize_;
	
	
	/**
	 * Absolute coordinates of the last pen release, stored by handlePenUpEvent and read later by
	 * performViewClick in the EXTEND case.
	 */
	int x = 0;
    int y = 0;
    /**
     * Outcomes of a pen release: a drag, a tap on the path box (open or closed list), a tap on the
     * up button, a tap elsewhere while the list is open, or nothing to act on.
     */
    public static enum ClickRec{
    	PENMOVE,SELECTRCEXTEND,SELECTRC,UPBTNRC,EXTEND,NOCLICK
    }
	/**
	 * Written by handlePenUpEvent and consumed by performViewClick, so the release must be handled
	 * before the click is performed.
	 */
	ClickRec clickRec = ClickRec.NOCLICK;
	
	/**
	 * Sizes are given in dp and converted to pixels here. The skin is loaded after the attributes,
	 * and setParent and initialViewCSS later read the defaults it sets (font size, button
	 * location, background color).
	 */
	public FileBrowserSelectView(Element elem) {
		super(elem);
		style_ |= 1;
		selectViewDis_ = Utils.changeDipToPx(8);
		isExtend_ = false;
		isClickSelectView_ = false;
		isClickUpBtn_ = false;
		itemList_ = new ArrayList<FileBrowserSelectItem>();
		lastPenDown_ = new Point();
		lastPenMove_ = new Point();
		upBtnRc_ = new Rect_();
		itemHeight_ = Utils.changeDipToPx(48);
		btnWidth = Utils.changeDipToPx(40);
		levelDis_ = Utils.changeDipToPx(16);
		itemDis_ = Utils.changeDipToPx(8);
		penMoveMinDis_ = Utils.changeDipToPx(3);
		iconSize = new Size(Utils.changeDipToPx(24), Utils.changeDipToPx(24));
		moveDis_ = 0;
		
		// Registers this view under 19999; OpenPage looks up that id to pass on the new path.
		addViewById(19999, this);
		setPropertiesFromAttributes();
		loadSkinStyle();
	}
	
	/**
	 * The path comes from attribute 267 and the ancestor list is built from it at once. Attribute
	 * 660 equal to "savefile" in any case gives save mode (type 4); any other value gives browse
	 * mode (type 3).
	 */
	private void setPropertiesFromAttributes() {
		parseBaseAttribute();
		path_ = this.set.getAttribute_Str(267, "");
		getSelectedItem();
		
		String typeValue = this.set.getAttribute_Str(660, "");
		if(typeValue.equalsIgnoreCase("savefile")){
			type_ = 4;
		}else {
			type_ = 3;
		}
		filter_ = this.set.getAttribute_Str(664, "");
	}
	
	/**
	 * Rebuilds the ancestor list for the new path, then signals a width and height change so the
	 * layout calls setSize again.
	 */
	public void setPath(String path) {
		this.path_ = path;
		getSelectedItem();
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();//初始化后属性变化
		event.changWidth = true;
		event.changHeight = true;
		preferenceChanged(event);
	}

	/**
	 * The font is built here because cssTable_ is available only once the view has a parent.
	 * setSize reads font_.size_, so this must run before setSize.
	 */
	@Override
	public void setParent(View parent,Context context) {		
		super.setParent(parent,context);
		font_ = new Font(
				cssTable_.getFontStyle()|cssTable_.getFontWeight(0), 
				cssTable_.getFontSize(defaultFontSize_,isNewApp()));
		// Falls back to defaultButtonLocation_, which the skin sets to 100 (button after the path)
		// when skin info exists.
		buttonLocation_ = cssTable_.getButtonLocation(defaultButtonLocation_);
	}
	

	/**
	 * Axis 0 returns the width and axis 1 the height, both computed in setSize; any other axis
	 * returns 0.
	 */
	@Override
	public int getPreferredSpan(int axis,Context context) {
		int ret = 0;
        switch (axis) {
        case 0:
            ret = viewWidth_;
            break;
        case 1:
            ret = viewHeight_;
            break;
        default:
            break;
        }
        return ret;
	}
	
	/**
	 * Runs once from the first paint. It resolves colors, the font and five images. For each
	 * image, checkImage fills an ImageInfo against a system fallback id, then the drawable is
	 * taken from the system image set or from the custom URL unless the info is marked none.
	 */
	private void initialViewCSS() {
		btnBackGroundColor_ = cssTable_.getButtonBackgroundColor(defaultbtnBackGroundColor_, true);
		fontColor_ = this.cssTable_.getColor(defaultFontColor_, false);
		borderColor_ = this.cssTable_.getBorderColor(defaultBorderColor_, false);
		cornerSize_ = this.cssTable_.getBorderRadius(borderRadius);
		
		// The current backGroundColor_, which may come from the skin, serves as the default, so a
		// CSS value overrides the skin value.
		backGroundColor_ = this.cssTable_.getBackgroundColor(backGroundColor_, true);
		font_ = ResMng.gInstance_.getFont(this.cssTable_.getFontStyle() | this.cssTable_.getFontWeight(0), 
				this.cssTable_.getFontSize(defaultFontSize_,isNewApp()));
		
		// Drawables are looked up per page using the current HtmlPage UID.
		ImageManager me = GaeaMain.imagemanager_;
		String image = cssTable_.getOverlayImage();
		if (overLayImage_ == null) {
			overLayImage_ = new ImageManager.ImageInfo();
		}
		Utils.checkImage(image, overLayImage_, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
		if (overLayImage_.isSystem) {
			overLayImage_.imageDrawable = me.
					getSystemImage(overLayImage_.systemID, HtmlPage.getHtmlPageUID());
		} else if (!overLayImage_.isNone) {
			
			overLayImage_.imageDrawable = me.getCustomImage(overLayImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		image = cssTable_.getOverlayClickImage();
		if (overLayClickImage_ == null) {
			overLayClickImage_ = new ImageManager.ImageInfo();
		}
		Utils.checkImage(image, overLayClickImage_, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
		if (overLayClickImage_.isSystem) {
			overLayClickImage_.imageDrawable = me.
					getSystemImage(overLayClickImage_.systemID, HtmlPage.getHtmlPageUID());
		} else if (!overLayClickImage_.isNone) {
			
			overLayClickImage_.imageDrawable = me.getCustomImage(overLayClickImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
		image = this.cssTable_.getSelectIcon();
		if (btnImage_ == null) {
			btnImage_ = new ImageManager.ImageInfo();
		}
		Utils.checkImage(image, btnImage_, this, ImageManager.ImageMan.SYSTEM_SELECT_ICON);
		if (btnImage_.isSystem) {
			btnImage_.imageDrawable = me.
					getSystemImage(btnImage_.systemID, HtmlPage.getHtmlPageUID());
		}else if (!btnImage_.isNone) {
			
			btnImage_.imageDrawable = me.getCustomImage(btnImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
		image = this.cssTable_.getBackIcon();
		if (upImage_ == null) {
			upImage_ = new ImageManager.ImageInfo();
		}
		Utils.checkImage(image, upImage_, this, ImageManager.ImageMan.SYSTEM_IMAGE_FILEBROWER_UP_ICON);
		if (upImage_.isSystem) {
			upImage_.imageDrawable = me.
					getSystemImage(upImage_.systemID, HtmlPage.getHtmlPageUID());
		}else if (!upImage_.isNone) {
			upImage_.imageDrawable = me.getCustomImage(upImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
		if (dirImage_ == null) {
			dirImage_ = new ImageManager.ImageInfo();
		}
		Utils.checkImage("", dirImage_, this, ImageManager.ImageMan.SYSTEM_FILE_ICON);
		if (dirImage_.isSystem) {
			dirImage_.imageDrawable = me.
					getSystemImage(dirImage_.systemID, HtmlPage.getHtmlPageUID());
		}else if (!dirImage_.isNone) {
			dirImage_.imageDrawable = me.getCustomImage(dirImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
	}

	/**
	 * Draws three parts: the path box with its select icon and up button, then the list clipped to
	 * the area below the box. The rectangles stored here (viewRc, selectRc_, upBtnRc_, popItemRc_,
	 * item rects) are what the pen handlers hit-test, so no tap can register before the first
	 * paint.
	 */
	@Override
	public void paint(Graphic g, Rect_ allocation,Context context,EventObj.DrawViewEvent drawEvent) {
		// The path box leaves room for three gaps and the up button. Example at 2 px per dp with a
		// 720 px allocation: gap 16 and itemHeight_ 96 give a width of 720 - 48 - 96 = 576,
		// starting at x 16.
		Rect_ alloc = new Rect_(allocation);
		alloc.width_ = allocation.width_ - selectViewDis_ * 3 - itemHeight_;
		alloc.x_ = selectViewDis_;
		alloc.y_ = allocation.y_ + selectViewDis_;
		alloc.height_ = selectViewHeight_ - selectViewDis_ * 2;
		// The full allocation is kept so pen handlers can turn view-local event coordinates into
		// the absolute coordinates used by selectRc_ and upBtnRc_.
		viewRc = new Rect_(allocation);
		String Text = path_;
		
		if (!isInitial_) {//加载CSS属性
			initialViewCSS();
			isInitial_ = true;
		}
		if (backGroundColor_ != 0) {
			g.drawRoundRect(viewRc, backGroundColor_, 0, 0, Paint.Style.FILL);
		}

		//初始化文件路径和按钮位置
		Rect_ textRc = new Rect_();
		Rect_ iconRc = new Rect_();
		Rect_ chipRc = new Rect_();
		Rect_ textArea = new Rect_();//绘制文件路径框的矩形
		Rect_ viewRc_ = new Rect_(alloc);
		viewRc_.zoom(-Utils.zoomBorderSize(this.borderSize));
		// Location 0 places the up button first, then the select icon, then the text. Location 100
		// places the text first, then the icon at the right end of the box, with the up button
		// outside the box. Any other value lays out text only and leaves chipRc empty, so no
		// select icon is drawn.
		if (buttonLocation_ == 0) {//按钮位于文件路径前
			upBtnRc_.width_ = btnWidth;
			upBtnRc_.height_ = viewRc_.height_;
			upBtnRc_.y_ = allocation.y_ + selectViewDis_;
			upBtnRc_.x_ = viewRc_.x_ + this.viewPadding.leftPadding;
			iconRc.width_ = itemHeight_;
			iconRc.height_ = itemHeight_;
			iconRc.x_ = upBtnRc_.GetRight() + selectViewDis_;
			iconRc.y_ = viewRc_.y_ + Math.max((alloc.height_ - iconRc.height_ )/ 2,0);

			// The text starts after the up button, the icon width and a gap; a negative width is
			// clamped to 0 so drawString gets an empty area.
			textRc.x_ = upBtnRc_.GetRight() + iconRc.width_ + selectViewDis_ + this.viewPadding.leftPadding;
			textRc.width_ = viewRc_.x_ 	+ viewRc_.width_ - this.viewPadding.rightPadding - textRc.x_ ;
			if (textRc.width_ <= 0) {
				textRc.width_ = 0;
			}
			textRc.height_ = viewRc_.height_  - this.viewPadding.bottomPadding - this.viewPadding.topPadding;
			textRc.y_ = viewRc_.y_ + this.viewPadding.topPadding;
			
			chipRc.x_= upBtnRc_.GetRight() +selectViewDis_ ;
			chipRc.y_ = viewRc_.y_;
			chipRc.width_ = iconRc.width_ ;
			chipRc.height_ = alloc.height_ ;
			
			textArea = new Rect_(viewRc_);
			textArea.x_ = upBtnRc_.GetRight() +selectViewDis_ ;
			textArea.width_ = viewRc_.width_;
			
			
		} else if (buttonLocation_ == 100) {//按钮位于文件路径后
			// The select icon is btnWidth wide and sits flush with the right edge of the path box.
			// The text width stops at the icon's x.
			iconRc.width_ = btnWidth;
			iconRc.height_ = viewRc_.height_ ;
			iconRc.x_ =  viewRc_.x_  + alloc.width_   - iconRc.width_   ;
			iconRc.y_ = viewRc_.y_+Math.max((viewRc_.height_ - iconRc.height_ )/ 2,0);
			
			textRc.x_ = viewRc_.x_ + this.viewPadding.leftPadding;
			textRc.width_ = iconRc.x_ - viewRc_.x_ - this.viewPadding.rightPadding - this.viewPadding.leftPadding;
			if (textRc.width_ <= 0) {
				textRc.width_ = 0;
			}
			textRc.height_ = viewRc_.height_  - this.viewPadding.bottomPadding - this.viewPadding.topPadding;
			textRc.y_ = viewRc_.y_ + this.viewPadding.topPadding;
			
			chipRc.x_= iconRc.x_ ;
			chipRc.width_ = viewRc_.x_ + viewRc_.width_ - chipRc.x_ ;
			chipRc.height_ = viewRc_.height_ ;
			chipRc.y_ = viewRc_.y_ ;
			
			textArea = new Rect_(viewRc_);
			// The up button is itemHeight_ wide and aligned to the right edge of the allocation.
			// In the example above its x is 720 - 16 - 96 = 608, which leaves one 16 px gap after
			// the box ending at 592.
			upBtnRc_.width_ = itemHeight_;
			upBtnRc_.height_ = viewRc_.height_;
			upBtnRc_.y_ = allocation.y_ + selectViewDis_;
			upBtnRc_.x_ = allocation.x_ + allocation.width_-selectViewDis_ - upBtnRc_.width_ ;
			
			
		}else{
			// Both dimensions are clamped to 0 when the padding exceeds the box.
			textRc.width_ = viewRc_.width_
							- this.viewPadding.leftPadding
							- this.viewPadding.rightPadding;
			textRc.height_ = viewRc_.height_
						- this.viewPadding.topPadding
						- this.viewPadding.bottomPadding;
			if (textRc.width_ <= 0) {
				textRc.width_ = 0;
			}
			if (textRc.height_ <= 0) {
				textRc.height_ = 0;
			}
			textRc.x_ = viewRc_.x_
						+ this.viewPadding.leftPadding;
			textRc.y_ = viewRc_.y_
						+ this.viewPadding.topPadding;
			
			textArea = new Rect_(viewRc_);
		}
		int bgColor = UIbase.COLOR_White;
		if (isReadOnly_ || isDisabled_) {
			bgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		}
		// The border is stroked and then the fill is drawn over the same rounded rectangle.
		// Read-only or disabled views get the disabled background instead of white.
		g.drawRoundRect(textArea, selectBorderColor_, selectBorderRauius_, borderSize , Paint.Style.STROKE);
		g.drawRoundRect(textArea, bgColor , selectBorderRauius_, borderSize , Paint.Style.FILL);
		
			boolean isClipCanvas = false;
			int restoreTo = 0;
			// The select icon is drawn under a clip to chipRc, intersected with the current clip.
			// The canvas state saved here is restored with restoreToCount at the end of paint.
			if (chipRc.width_ > 0 && chipRc.height_ > 0) 
			{
				Rect_ tmpOldChip = g.getClipBounds();
				Rect_ tmpchip = Rect_.Intersect(chipRc, tmpOldChip);
				isClipCanvas = true;
				restoreTo = g.getCanvas().save();
				g.setClip(tmpchip,getPage());
				Rect_ btnRc = new Rect_(iconRc);
				btnRc =  Utils.getCenterImageRect(iconRc, iconSize.width_, iconSize.height_);//绘制折叠展开图标
				
				if (btnImage_ != null && btnImage_.imageDrawable != null) 
				{
					
					g.drawImageInfo(btnImage_.imageDrawable, g.getCanvas(), btnRc,this);
				}
				g.restoreClip(tmpOldChip,getPage());
				
			}
			// The path string is drawn in the text rectangle even when that rectangle was clamped
			// to zero width.
			g.drawString(Text, fontColor_ , textRc, 0,
					50, font_ ,-1);
			Rect_ upRc= new Rect_(upBtnRc_);
			upRc = Utils.getCenterImageRect(upBtnRc_, iconSize.width_, iconSize.height_);
			if (upImage_ != null && upImage_.imageDrawable != null) {
				upImage_.imageDrawable.setBounds(upRc.x_, upRc.y_, upRc.GetRight(), upRc.GetBottom());
				upImage_.imageDrawable.draw(g.getCanvas());
			}
		// The pen handlers test this border-inset box as the tappable path area, in absolute
		// coordinates.
		selectRc_ = new Rect_(viewRc_);
		//绘制item	
		initSelectedItemRect(allocation.x_,allocation.y_ + selectViewHeight_+ moveDis_);
		// Item rectangles are rebuilt on every paint from the current scroll offset, so hit tests
		// after a drag use the moved positions.
		int borsize = Utils.changeDipToPx(1);
		
		Rect_ old = g.getClipBounds();
		
		// popItemRc_ is kept in view-local coordinates (origin 0) for the pen handlers. The clip
		// copy is shifted by allocation.y_ to absolute coordinates for drawing.
		popItemRc_ = new Rect_(0, selectViewHeight_, allocation.width_, allocation.height_ - selectViewHeight_);
		Rect_ rc = new Rect_(popItemRc_);
		rc.y_ = allocation.y_ + selectViewHeight_;
		g.setClip(rc,getPage());
		
		for ( int i = 0; i < itemList_.size(); i ++) {
			FileBrowserSelectItem item = itemList_.get(i);
			if (dirImage_ != null && dirImage_.imageDrawable != null) {
				g.drawImageInfo(dirImage_.imageDrawable, g.getCanvas(), item.iconRc_,this);
			}
			g.drawString(item.caption_, fontColor_, item.captionRc_, 0,
					50, font_, -1);
			// Each item except the last gets a 1 dp white line along its bottom edge as a
			// separator.
			if (i != itemList_.size() - 1) {
				Rect_ rect = new Rect_(item.totalRc_);
				rect.height_ = borsize;
				rect.y_ += item.totalRc_.height_ - borsize;//绘制列表项间距
				g.drawRoundRect(rect, Color.rgb(255, 255, 255), 0, 0, Paint.Style.FILL);
			}
		}
		g.restoreClip(old,getPage());
		
		
		// isClipCanvas is true only if the select-icon branch ran and saved the canvas.
		if (isClipCanvas) {
			g.getCanvas().restoreToCount(restoreTo);
		}
		
	}

	/**
	 * Resets all press flags and records the press as both the down point and the starting move
	 * point. Each press therefore starts a fresh drag measurement for handlePenMoveEvent.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		if (isDisabled_ || isReadOnly_ || viewRc == null) {
	        return true;
	    }
		event.viewClick.downClickView = this;
		// Local coordinates shadow the fields x and y, so a press never changes what
		// performViewClick later reads.
		int x = event.x_ + viewRc.x_;
        int y = event.y_ + viewRc.y_;
        penDown_ = false;
        isClickUpBtn_ = false;
        isClickSelectView_ = false;
        penMove_ = false;
        lastPenDown_.x_ = event.x_;
        lastPenDown_.y_ = event.y_;
        lastPenMove_.x_ = event.x_;
        lastPenMove_.y_ = event.y_;
        // Only one area is flagged, tested in this order: path box, then up button, then the open
        // list. penDown_ is set only for the list, and it is what lets a drag scroll.
        if (selectRc_.contains(x, y)) {
        	playSoundEffect();
        	isClickSelectView_ = true;
        }else if (upBtnRc_.contains(x, y) ) {
        	playSoundEffect();
        	isClickUpBtn_ = true;
        }else if (isExtend_ && popItemRc_.contains(event.x_, event.y_)) {
        	playSoundEffect();
        	penDown_ = true;
        }
		invalidate();
		return true;
	}

	/**
	 * Acts on the clickRec chosen in handlePenUpEvent. Returns true only for NOCLICK, the state a
	 * disabled or read-only view, or a release that hits nothing, leaves.
	 */
	@Override
	public boolean performViewClick(){
		// All press flags are cleared first, whatever the outcome.
		boolean isPageTurns=false;
		penDown_ = false;
		isClickUpBtn_ = false;
		isClickSelectView_ = false;
		if(clickRec == ClickRec.PENMOVE){
        	penMove_ = false;
        }else if(clickRec == ClickRec.NOCLICK){
        	isPageTurns = true;
        }else if(clickRec == ClickRec.SELECTRCEXTEND){
        	isExtend_ = false;
	        EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();//初始化后属性变化
	        event.changWidth = true;
	        event.changHeight = true;
	        preferenceChanged(event);
        	this.moveDis_ = 0;
        }else if(clickRec == ClickRec.SELECTRC){
        	getSelectedItem();
	        if (itemList_.size() > 0) {
	        	isExtend_ = true;
	        	EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();//初始化后属性变化
		        event.changWidth = true;
		        event.changHeight = true;
		        preferenceChanged(event);
	        }
        }else if(clickRec == ClickRec.EXTEND){
        	// Opens the first item whose row contains the release point stored by
        	// handlePenUpEvent; a release between or beyond the rows opens nothing.
        	for (int i = 0; i < itemList_.size(); i ++) {
			FileBrowserSelectItem item = itemList_.get(i);
	        	if (item.totalRc_.contains(x, y)) {
	        		OpenPage(item.path_);
	        		OpenFileView.currentdirectory = item.path_;
	        		break;
	        	}
	        }
        }else if(clickRec == ClickRec.UPBTNRC){
        	// An empty parent directory is replaced by "/" so the up button at a top-level path
        	// still opens the root.
        	String str = Utils.getFileDirectory(path_);
        	if (str.length() <= 0) {
        		str = new String("/");
        	}
        	OpenPage(str);
        	OpenFileView.currentdirectory = path_;
        }
     return isPageTurns;
	}
	
	/**
	 * Classifies the release without acting on it. A drag, or a release outside the control, is
	 * checked before the disabled state, so either one yields PENMOVE even on a disabled view.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		event.viewClick.upClickView = this;
		// Both PENMOVE and NOCLICK return before x and y are updated, so those fields keep the
		// previous release.
		if (this.penMove_ || this.isOutOfControl(event.x_, event.y_)) {
			clickRec = ClickRec.PENMOVE;
			return true;
		}
		if (isDisabled_ || isReadOnly_ || viewRc == null) {
			clickRec = ClickRec.NOCLICK;
	        return true;
	    }
		// Stores the release in absolute coordinates, the same space as selectRc_, upBtnRc_ and
		// the item rows.
		this.x = event.x_ + viewRc.x_;
		this.y = event.y_ + viewRc.y_;
        if (selectRc_.contains(x, y)) {
        	if (isExtend_) {
        		clickRec = ClickRec.SELECTRCEXTEND;
        	}else {
        		clickRec = ClickRec.SELECTRC;
        	}
        }else if (upBtnRc_.contains(x, y) ) {
        	clickRec = ClickRec.UPBTNRC;
        }else if (isExtend_) {
        	// While the list is open, any release outside the path box and the up button becomes
        	// EXTEND; performViewClick then decides whether it lands on a row.
        	clickRec = ClickRec.EXTEND;
        	return true;
        }else {
        	clickRec = ClickRec.NOCLICK;
        }
		
		return true;
	}
	

	public boolean handleEvent(EventObj msg) {
		return false;
	}

	/**
	 * Width always equals the screen width, whatever the arguments. The path box height is the
	 * font size plus vertical padding plus two gaps, but never less than 40 dp plus two gaps (112
	 * px at 2 px per dp).
	 */
	@Override
	public void setSize(int width, int height,int cssWidth,int cssHeight,Context context) {
		viewWidth_ = Utils.getScreenWidth();
		selectViewHeight_ = font_.size_ + this.viewPadding.topPadding + this.viewPadding.bottomPadding +  2 * selectViewDis_;
		selectViewHeight_ = Math.max(Utils.changeDipToPx(40) + 2 * selectViewDis_, selectViewHeight_);
		// An open list adds one itemHeight_ per ancestor item; for example, 3 items at 96 px add
		// 288 px to the box height.
		if (isExtend_ ) {
			viewHeight_ = selectViewHeight_;
			viewHeight_ += itemList_.size() * itemHeight_;
		}else {
			viewHeight_ = selectViewHeight_;
		}
		
	}
	
	/**
	 * Applies the skin for this control's tag id and class name. All of it is skipped when the
	 * skin manager has no entry, which leaves colors, padding and default font size at their
	 * initial values.
	 */
	public void loadSkinStyle() {
		HtmlPage page = getPage();
		int tagid = 116;
		String className = getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid, page.appid_, className);
		
		if (info != null) {
			String image = info.cssTable.getSelectIcon();
			btnImage_ = new ImageManager.ImageInfo();
			Utils.checkImage(image, btnImage_, this, ImageManager.ImageMan.SYSTEM_SELECT_ICON);
			
			image = info.cssTable.getBackIcon();
			upImage_ = new ImageManager.ImageInfo();
			Utils.checkImage(image, upImage_, this, ImageManager.ImageMan.SYSTEM_IMAGE_FILEBROWER_UP_ICON);
			selectBorderRauius_ = info.cssTable.getSelectBorderRadius(Utils.changeDipToPx(4));
			selectBorderColor_ = info.cssTable.getSelectBorderColor(0, true);
			selectBtnBackGroundColor_ = info.cssTable.getSelectButtonBackGroundColor(0, true);
			
			backBorderRauius_ = info.cssTable.getBackBorderRadius(Utils.changeDipToPx(4));
			backBorderColor_ = info.cssTable.getBackBorderColor(0, true);
			backBtnBackGroundColor_ = info.cssTable.getBackButtonBackGroundColor(0, true);
			backGroundColor_ = info.cssTable.getSelectBackGroundColor(0, true);
			defaultFontColor_ = info.cssTable.getColor(ResMng.DEFAULT_FONT_COLOR,false);
			defaultBorderColor_ = info.cssTable.getBorderColor(ResMng.DEFAULT_BORDER_COLOR, false);
			borderRadius = info.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			// The button location defaults to 100 (button after the path) when the skin does not
			// set it.
			defaultButtonLocation_ = info.cssTable.getButtonLocation(100);
			if (viewPadding == null) {
				viewPadding = new EventObj.ViewPadding();
			}
			viewPadding.topPadding = info.cssTable.getPaddingTop(-1);
			viewPadding.rightPadding = info.cssTable.getPaddingRight(-1);
			viewPadding.bottomPadding = info.cssTable.getPaddingBottom(-1);
			viewPadding.leftPadding = info.cssTable.getPaddingLeft(-1);
			// New apps take the font size from the skin, default 16; older apps use a fixed 20.
			if(isNewApp()){
				defaultFontSize_ = info.cssTable.getFontSize(16,isNewApp());
			}else {
				defaultFontSize_ = 20;
			}
			image = info.cssTable.getOverlayImage();
			this.overLayImage_ = new ImageManager.ImageInfo();
			Utils.checkImage(image, overLayImage_, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
			
			image = info.cssTable.getOverlayClickImage();
			this.overLayClickImage_ = new ImageManager.ImageInfo();
			Utils.checkImage(image, overLayClickImage_, this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
			// The folder icon comes from the skin's icon for the "dir" extension; if none is
			// found, dirImage_ stays unset until initialViewCSS creates it.
			String ext = "dir";
			String img = SkinManager.getInstance().getIconInfo(ext, tagid, this.getAppId(), className,this);
			if (img != null) {
				this.dirImage_ = new ImageManager.ImageInfo();
				Utils.checkImage(img, dirImage_, this, ImageManager.ImageMan.SYSTEM_FILE_ICON);
			}
		}
		
	}
	
	/**
	 * Builds the ancestor list by stripping the last '/' segment again and again, then reverses it
	 * so the root comes first. Example: "/a/b/c" gives "/a/b", then "/a", then "/" when only a
	 * leading slash is left, stored as "/", "/a", "/a/b". The path itself is not included.
	 */
	public void getSelectedItem() {
		itemList_.clear();
		ArrayList<FileBrowserSelectItem> list = new ArrayList<FileBrowserSelectItem>();
		String root = path_;
		// The loop ends when no '/' is left (a relative remainder), or at the leading slash; "/"
		// alone adds nothing.
		while(true) {
			int n = root.lastIndexOf('/');
			if (n < 0) {
				break;
			}else if (n != 0) {
				root = root.substring(0, n);
				FileBrowserSelectItem item = new FileBrowserSelectItem();
				item.path_ = root;
				item.caption_ = Utils.getFileShortName(root);
				if (item.caption_.length() <= 0) {
					item.caption_ = new String("/");
				}
				list.add(item);
			}else if(root.length() > 1) {
				FileBrowserSelectItem item = new FileBrowserSelectItem();
				item.path_ = new String("/");
				item.caption_ = new String("/");
				list.add(item);
				break;
			}else {
				break;
			}
		}
		
		// The list was collected from deepest to shallowest; copying it backwards puts the root at
		// index 0, which sets both drawing order and indentation.
		for (int i = list.size() - 1; i >= 0; i --) {
			FileBrowserSelectItem item = list.get(i);
			itemList_.add(item);
		}
		
		
	}
	
	/**
	 * Places the rows starting at y, clamped so the list never starts below the path box and
	 * cannot scroll past its last row. Only the derived y is clamped; moveDis_ itself keeps
	 * whatever total the drags gave it.
	 */
	public void initSelectedItemRect(int x,int y) {
		// A list dragged downward is pinned to the top of the list area.
		if (y > viewRc.y_ + selectViewHeight_) {
			y = viewRc.y_ + selectViewHeight_;
		}
		// h is the screen height left below the path box; if all rows fit in it, scrolling is
		// disabled by fixing y to the top.
		int h = Utils.getScreenHeight() - (viewRc.y_ + selectViewHeight_);
		if (itemList_.size() * itemHeight_ <= h) {
			y = viewRc.y_ + selectViewHeight_;
		}else {
			// Otherwise y may go up by the overflow. Example: viewRc.y_ 100, box 72, screen 800
			// gives h 628; 20 rows of 48 make 960, an overflow of 332, so y stays between -160 and
			// 172.
			h = itemList_.size() * itemHeight_ - h;
			h = viewRc.y_ + selectViewHeight_ - h;
			if (y < h) {
				y = h;
			}
		}
		// Each row spans the full screen width, stacked at itemHeight_ intervals from y.
		int viewWidth = Utils.getScreenWidth();
		for ( int i = 0; i < itemList_.size(); i ++) {
			Rect_ rect = new Rect_();
			rect.width_ = viewWidth;
			rect.y_ = i * itemHeight_ + y;
			rect.height_ = itemHeight_;
			rect.x_ = x;
			FileBrowserSelectItem item = itemList_.get(i);
			item.initRect(rect,i, this);
		}
	}
	
	/**
	 * One ancestor directory row: its full path for opening, a caption for display, and rectangles
	 * that initRect recomputes on every paint.
	 */
	public static class FileBrowserSelectItem {
		public String caption_;
		public String path_;
		public Rect_ captionRc_;
		public Rect_ iconRc_;
		public Rect_ totalRc_;
		FileBrowserSelectItem() {
			caption_ = "";
			path_ = "";
			captionRc_ = new Rect_();
			iconRc_ = new Rect_();
			totalRc_ = new Rect_();
		}
		
		public void dispose() {
			captionRc_ = null;
			iconRc_ = null;
			totalRc_ = null;
		}
		/**
		 * Lays out the icon and caption inside the given row. n is the row index, so deeper
		 * directories are indented further.
		 */
		public void initRect(Rect_ rect, int n, FileBrowserSelectView v) {
			totalRc_ = new Rect_(rect);
			
			// The icon is 1.2 times the configured icon size, truncated; at 48 px that gives 57.
			iconRc_.width_ = new Double( 1.2 * v.iconSize.width_).intValue();
			iconRc_.height_ = iconRc_.width_;
			// Example at 2 px per dp for row 2 with x 0: 2 * 32 + 16 = 80. The caption then starts
			// at 80 + 57 + 16 = 153.
			iconRc_.x_ = n * v.levelDis_  + v.itemDis_ + totalRc_.x_;
			iconRc_.y_ = totalRc_.y_ + (totalRc_.height_ - iconRc_.height_) / 2;
			captionRc_.x_ = iconRc_.x_ + iconRc_.width_ + v.itemDis_;
			// The width is the row width minus the caption's x coordinate, so it assumes the row
			// starts near x 0.
			captionRc_.width_ = totalRc_.width_ - captionRc_.x_;
			captionRc_.height_ = totalRc_.height_;
			captionRc_.y_ = totalRc_.y_;
		}
		
	}
	
	/**
	 * Opens a directory. In save mode it posts a page built from the filename typed in the
	 * download manager's input and the chosen path. In browse mode it replaces the body content
	 * with a listing filtered by filter_.
	 */
	public void OpenPage(String path) {
		// Save mode posts an OpenPageEvent of page type 15 into the current window, with target 0.
		if (this.type_ == 4) {///保存
			
			String savefilename = DownLoadManager.getInstance(null).pInputTextView_.getValue();
			String Xml = OpenFileView.getDownloadFilePathXml(savefilename, path);
			OpenPageEvent Openevent = new OpenPageEvent();
			Openevent.xhtml_ = Xml;
			Openevent.isNewWindow_ = false;
			Openevent.pageType_ = 15;
			Openevent.target_ = 0;
			EventManager.getInstance().postEvent(0, Openevent, GaeaMain.getContext());
		}else {
			// The listing XML is injected only when a body view exists; the path update below runs
			// in either case.
			String Xml = OpenFileView.getPageXml(path, this.getAppId(),filter_,true);
			BodyView body = this.getBodyView();
			if (body != null) {
				body.setInnerHtml(Xml,GaeaMain.getContext());
			}
			// Looks up whichever view is registered under 19999 (each instance registers itself in
			// its constructor) and gives it the new path, which rebuilds its list and resizes it.
			FileBrowserSelectView selectview = (FileBrowserSelectView)this.getViewById(19999);
			selectview.setPath(path);
		}
	}

	/**
	 * Scrolls the open list. It acts only after a press that started inside the list area and only
	 * while the pen stays in that area.
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		if (penDown_ && popItemRc_.contains(event.x_, event.y_)) {
			int dis = event.y_ -  lastPenMove_.y_;
			// Moves of at least penMoveMinDis_ (3 dp) in either direction update the reference
			// point, mark the gesture as a drag so the release becomes PENMOVE, and request a
			// repaint.
			if (dis >= penMoveMinDis_ || dis <= -penMoveMinDis_) {
				lastPenMove_.x_ = event.x_;
				lastPenMove_.y_ = event.y_;
				penMove_ = true;
				invalidate();
			}
			// The step is added to the offset on every qualifying event, even below the threshold;
			// paint applies the offset through initSelectedItemRect.
			moveDis_ += dis;
		}
		return true;
	}

	@Override
	public void clearStatus() {
		super.clearStatus();
	}

	/**
	 * Releases image infos, item rectangles and points, then the base view. The view must not be
	 * painted or touched after this.
	 */
	@Override
	public void dispose() {
		lastPenDown_ = null;
		lastPenMove_ = null;
		popItemRc_ = null;
		backGroundImage_ = null;
		defaultBackGroundImage_ = null;
		if ( overLayImage_ != null) {
			overLayImage_.dispose();
			overLayImage_ = null;
		}
		if ( btnImage_ != null) {
			btnImage_.dispose();
			btnImage_ = null;
		}
		if ( upImage_ != null) {
			upImage_.dispose();
			upImage_ = null;
		}
		if ( overLayClickImage_ != null) {
			overLayClickImage_.dispose();
			overLayClickImage_ = null;
		}
		if ( dirImage_ != null) {
			dirImage_.dispose();
			dirImage_ = null;
		}
		// itemList_ is nulled only when it held items; an empty list stays allocated.
		if (itemList_ != null &&  itemList_.size() > 0) {
			Iterator<FileBrowserSelectItem> itor = itemList_.iterator();
			while(itor.hasNext()) {
				FileBrowserSelectItem item = itor.next();
				item.dispose();
			}
			itemList_.clear();
			itemList_ = null;
		}
		super.dispose();
	}
	
}
