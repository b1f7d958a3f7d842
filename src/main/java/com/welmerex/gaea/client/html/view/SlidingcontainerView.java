/*
 * Horizontal paging carousel: child items sit side by side, each `childWidth_` wide, and one is
 * centred at a time by shifting `scrollPosX_`. Pen-down resets the gesture state. Pen-move drags
 * `scrollPosX_` once the gesture is locked horizontal. Pen-up picks the new `selectedIndex_` and
 * calls `movepage`, which either snaps to the page or starts an animation. In that animation each
 * `handler_` message moves `scrollPosX_` one step, and `paint` sends the next message while
 * `isThreadRun_` stays true. When the target is reached, the page-change callback runs through
 * `onCallBack` or a posted `SlidingContainerCallBackEvent`. An optional `Timer` built from the
 * element's attributes advances the page on its own.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.SlidingContainerCallBackEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.js.JSSlidingItemValue;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.mozilla.javascript.Function;

/**
 * Extends `ScrollView` but scrolls sideways: `scrollPosX_` is the horizontal offset added to every
 * child location in painting and hit tests. It is always zero or negative while dragging.
 */
public class SlidingcontainerView extends ScrollView {
	
	/**
	 * Direction-lock and mark-shape codes, held as per-instance ints; `isHorizontalMove_` holds
	 * one of the first three, `markType_` one of the last two.
	 */
	public int SLIDINGUNKOWN=0;
	public int SLIDINGHORIZONTAL=1;
	public int SLIDINGVERTICAL=2;
	public int MARKCIRCLE=3;
	public int MARKRECT=4;
	
	/** 扫描间歇时间 */
	public  String intervaltime_ = "3";
	/**
	 * Cleared by `setPropertiesFromAttributes` when attribute 551 does not parse as an int;
	 * `pWidth` then keeps its screen-width default.
	 */
	public boolean pWidthIsSetByAttrs=true;
	/**
	 * Read from attribute 808 with 100 as the default; only stored here.
	 */
	public int compress=100;
	
	/**
	 * Despite the existing note, holds `SLIDINGUNKOWN` until the first pen move decides the lock,
	 * then `SLIDINGHORIZONTAL` or `SLIDINGVERTICAL` for the rest of the gesture.
	 */
	public int isHorizontalMove_; //是否为上下滑动
	public Function onCallback_; // 滚动的回调接口
	/**
	 * Animation step size in pixels; the first `paint` after `setSize` or `refresh` replaces it
	 * with one tenth of the item or view width.
	 */
	public int initMoveDis_ = Utils.changeDipToPx(30);
	/**
	 * At its initial 0 every animation step moves a constant `moveDis_`; a positive value would
	 * slow each step down to a floor of `decreaseDis_`.
	 */
	public int decreaseDis_ = 0; // 每次动画速度的递减量
	public int moveDis_ = initMoveDis_; // 每次动画10毫秒移动的当前速度
	public boolean isDestructor_ = false;
	public boolean isPhotoUpLoad=false;
	
	/**
	 * Width given to each item by `setSize`: the full view width by default, or the parsed
	 * `childWidthStr_` clamped between a third of the view width and the full width.
	 */
	public int childWidth_;
	/**
	 * Extra gap added between item origins in `setSize`; the branch there leaves it at 0 when
	 * items are narrower than the view.
	 */
	public int clildWDis_;
	/**
	 * Set false while an animation step runs and true once `isThreadRun_` is found cleared.
	 */
	public boolean isExit_ = true; // 动画线程是否已经处于退出状态

	/**
	 * Defaults to the screen width and is replaced by attribute 551 when that parses as an int.
	 */
	public int pWidth = Global.getGlobal().getScreenWidth();	 //当前的宽度
	/**
	 * Read from attribute 725, keeping 5 when it does not parse.
	 */
	public int photopNums = 5;	// uploadphoto展示的照片数
	public ArrayList<String> photoPaths = new ArrayList<String>();
	public ArrayList<String> thumbnailphotoPaths = new ArrayList<String>();
    /**
     * Created lazily in `paint` and released in `dispose`.
     */
    private ImageManager.ImageInfo photoUploadBackGroundImage; //UploadPhoto控件在图片数为0时的背景图片
	public boolean gc=false;
	
	/**
	 * Auto-advance timer, created only when the interval attribute is "true"; cancelled in
	 * `dispose`.
	 */
	private Timer timer_ = null;
	private int intervalIndex = 0;
	
	/**
	 * Index of the centred item; `loadChindView` sets it to 0 when items exist and -1 when there
	 * are none. `movepage` and the selection methods do nothing while it is -1.
	 */
	public int selectedIndex_ = -1;
	public boolean isScrolling;//是否正在滚  
	/**
	 * True while a snap animation is in progress; `paint` keeps sending animation messages for as
	 * long as it stays set.
	 */
	public boolean isThreadRun_;

	/**
	 * Script text run by `onCallBack` when no JavaScript `Function` callback is set.
	 */
	public String onScrollStr;
	/**
	 * Raw item-width attribute; when non-empty it also makes `paint` derive the step size from
	 * `childWidth_` instead of the view width.
	 */
	public String childWidthStr_;
	private String ondeleteStr;
	private String bgImageUrl;
	/**
	 * Index of the item to focus on the next key-up; -1 means none is pending.
	 */
	public int tabstop_;
	public boolean isMark_;
	public boolean isInterval_;
	protected boolean isQuickMove_;
	public int markType_;
	public int markSize_;
	public int markDis_;

	/**
	 * The four mark colour and opacity values are read from CSS on the first `paint` after layout,
	 * with white, 1.0 and 0.4 as defaults.
	 */
	public int markColor_;
	public int markCurrentColor_;
	public double markCurrentOp_;
	public double markOp_;

	/**
	 * Styling for the description strip drawn over the selected item; filled by `loadCss`.
	 */
	int describeColor_;
	Font describeFont_;
	int describeTextBackGroundColor_;
	float describeTextBackGroundOpacity_;
	boolean isHasDescribeText_;
	
    /**
     * Off-screen bitmaps and canvases made once by `initSwithchPageDcGraphic`, sized to the
     * allocation passed on that first call.
     */
    public Canvas currGcanvas;
    public Graphic currGgraphic;
    public Bitmap currentBitmap;
    
    public Canvas desGcanvas;
    public Graphic desGgraphic;
    public Bitmap desBitmap;
    
    
	/**
	 * Registers with `CallBackManager` (undone in `dispose`), zeroes horizontal padding so the
	 * centring maths uses only item positions, sets defaults, and then lets the element attributes
	 * override them.
	 */
	public SlidingcontainerView(Element elem) {
		super(elem);
		CallBackManager.getInstance().put(this);

		EventObj.ViewPadding padding = viewPadding;
		padding.rightPadding = padding.leftPadding = 0;

		isThreadRun_ = false;
		// view 属性初始化
		onScrollStr = "";
		childWidthStr_ = "";
		ondeleteStr = "";
		bgImageUrl = "";
		style_ |= 1;
		tabstop_ = -1;
		isMark_ = false;
		isInterval_=false;
		isQuickMove_ = false;
		markType_ = MARKCIRCLE;
		markSize_ = Utils.changeDipToPx(6);
		markDis_ = Utils.changeDipToPx(8);

		// Must run last: it may create the auto-advance timer, and it overwrites the mark and
		// interval defaults set above.
		setPropertiesFromAttributes();
	}

	/**
	 * Paints the background, every child that overlaps `alloc`, the description strip and the page
	 * marks. It also stores `alloc` in `scrollRect_`, whose width the pen handlers, `movepage` and
	 * the animation use to centre items. Those calls therefore rely on at least one prior paint.
	 */
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context,EventObj.DrawViewEvent drawEvent) {
		// paint slidingcontainer

		scrollRect_.copy(alloc);
		// The canvas is saved before clipping and restored by count at the end, so the clip set
		// here never leaks into later drawing by siblings.
		Rect_ oldClip = g.getClipBounds();
		Rect_ tempR = Rect_.Intersect(oldClip, alloc);
		int restoreTo = g.getCanvas().save();
		g.setClip(tempR, getPage());

		// Runs once after each `setSize` or `refresh`, which clear `isInitial_`. Example:
		// `childWidth_` 200 with `childWidthStr_` set gives a 20 px step. An empty
		// `childWidthStr_` with a 360 px allocation gives 36 px instead.
		if (isInitial_ == false) {
			markCurrentColor_ = cssTable_.getMarkCurrentColor(UIbase.COLOR_White);
			markColor_ = cssTable_.getMarkColor(UIbase.COLOR_White);
			markCurrentOp_ = cssTable_.getMarkCurrentOpacity(1.0);
			markOp_ = cssTable_.getMarkOpacity(0.4);

			int dis = 0;
			if (null != childWidthStr_ && childWidthStr_.length() > 0) {
				dis = childWidth_ * 1 / 10;
			} else {
				dis = alloc.width_ * 1 / 10;
			}
			if (dis > 0) {
				initMoveDis_ = dis;
				moveDis_ = initMoveDis_;
			}

			isInitial_ = true;
			bgColor_ = cssTable_.getBackgroundColor(0,true);
		
			// Restores the centred position of the selected item; the size check guards against
			// locations not yet rebuilt by `setSize`.
			if (0 < childViews_.size() && childLocations_ != null
					&& childLocations_.size() == childViews_.size()) {
				if(selectedIndex_ >= 0 && (selectedIndex_ < childViews_.size())) {
					View view = childViews_.get(selectedIndex_);
					SlidingItemView pView = (SlidingItemView) view;
					Location location = getChildLocation(selectedIndex_);
					int x = location.x_;
					// Centring formula used throughout: minus the item's x, plus half the spare
					// width. Example: leftPadding 0, view 300, items 200 wide at x 50 and 250.
					// Item 1 then gives `scrollPosX_` = -250 + (300-200)/2 = -200.
					int pos = 0 - (viewPadding.leftPadding + x)
							+ (scrollRect_.width_ - pView.blockRect_.width_)
							/ 2;
					scrollPosX_ = pos;
				}
			}
			// The URL is resolved once per layout here and reused on every later paint.
			String imgPath = cssTable_.getBackgroundImage("");
			bgImageUrl = getUrlPath(imgPath);
		}
		if(bgColor_!=0){
			if(bgColor_!=0){
				scrollRect_.x_ = alloc.x_;
				scrollRect_.y_ = alloc.y_;
				scrollRect_.width_ = alloc.width_;
				scrollRect_.height_ = alloc.height_;
				if(scrollRect_.width_ >0 &&scrollRect_.height_>0){
					g.drawRect(scrollRect_, bgColor_, 0, -1.0,
						Paint.Style.FILL);
				}
			}
		}
			
		// draw background image
        Drawable img = GaeaMain.imagemanager_.getCustomImage(bgImageUrl, HtmlPage.getHtmlPageUID());
        // A background image, if any, is drawn over the fill colour across the whole allocation.
        if(img != null && alloc != null){
        	g.drawImageInfo(img, g.getCanvas(), alloc, this);
        }
        //当uploadphoto控件图片数量为0且无背景色的时候，为其增加默认的背景图
        if((img == null) && (bgColor_ == 0) && getTagType() == 27){
        	if(childViews_.size() <= 0){
        		if(photoUploadBackGroundImage == null){
        			photoUploadBackGroundImage = new ImageManager.ImageInfo();
        		}
        		photoUploadBackGroundImage.imageDrawable = GaeaMain.imagemanager_.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_CANERA_PHOTO_NOPICTURE, HtmlPage.getHtmlPageUID());
        		if(photoUploadBackGroundImage.imageDrawable!=null&&alloc != null){
        			Rect_ backgroundAlloc = new Rect_(alloc);
	            	Rect_ rect = Utils.getCenterImageRect(alloc, photoUploadBackGroundImage.imageDrawable.getIntrinsicWidth(), 
	            			photoUploadBackGroundImage.imageDrawable.getIntrinsicHeight());
        			g.drawImageInfo(photoUploadBackGroundImage.imageDrawable,g.getCanvas(), rect, this);
        		}
        	}
        }
		//draw children view
		Rect_ tempRect = new Rect_();

		// Child positions are laid out relative to the view; adding the allocation origin, left
		// padding and the scroll offsets gives screen rectangles.
		int x = alloc.x_ + viewPadding.leftPadding + scrollPosX_;
		int y = alloc.y_ + scrollPos_;
		int n = getChildSize();
		for (int i = 0; i < n; i++) {
			Size sz = getChildSize(i);
			Location location = getChildLocation(i);

			tempRect.x_ = location.x_ + x;
			tempRect.y_ = location.y_ + y;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;

			// Only children whose rectangle overlaps the allocation are painted; the rest are
			// marked invisible so they can skip work while off screen.
			Rect_ rc = Rect_.Intersect(tempRect, alloc);
			if (rc.width_ > 0 && rc.height_ > 0) {
				View child = getChildView(i);
				child.setVisible(true);
				// Fully visible means no vertical clipping; horizontal clipping is not considered
				// here.
				child.isAllVisible_ = (rc.height_ == tempRect.height_);
				if(child.isCSSVisibility()){
					child.paint(g, tempRect, context,drawEvent);
				}
			} else {
				View child = getChildView(i);
				if(child instanceof SlidingItemView){
					if(((SlidingItemView) child).hasPaint){
					}
				}
				child.setVisible(false);
			}
		}

		// The description strip is drawn only for the selected item and only while that item
		// overlaps the allocation. `x1` advances per item in step with the mark row below.
		if (isHasDescribeText_ && childViews_.size() > 0) {
			int maxHeight = describeFont_.size_ + Utils.changeDipToPx(4) * 2;
			// The mark row is centred by default and pulled to the right edge with a 10 dp margin
			// when descriptions exist, leaving the left for text.
			int x1 = alloc.x_
					+ (alloc.width_ - (childViews_.size() * markSize_ + (childViews_
							.size() - 1) * markDis_)) / 2;
			int y1 = alloc.y_ + alloc.height_ - Utils.changeDipToPx(10)
					- markSize_;
			if (isHasDescribeText_) {
				x1 = alloc.x_
						+ alloc.width_
						- (childViews_.size() * markSize_ + (childViews_
								.size() - 1) * markDis_)
						- Utils.changeDipToPx(10);

				// 如果标记大小小于字体大小，则以字体高度为基准
				if (describeFont_.size_ > markSize_) {
					y1 = alloc.y_ + alloc.height_ - ((maxHeight - markSize_))
							/ 2 - markSize_;
				}
			}
			for (int i = 0; i < childViews_.size(); i++) {
				Rect_ rect = new Rect_();
				rect.width_ = markSize_;
				rect.height_ = markSize_;
				rect.x_ = x1;
				rect.y_ = y1;

				if (isHasDescribeText_) {
					// Recomputes the selected item's screen rectangle so the strip sits along its
					// bottom edge, `maxHeight` tall (font size plus 4 dp above and below).
					if (getSelectedItemIndex() == i) {
						int x3 = alloc.x_ + viewPadding.leftPadding
								+ scrollPosX_;
						int y3 = alloc.y_ + scrollPos_;
						Size sz = getChildSize(i);
						Location location = getChildLocation(i);

						tempRect.x_ = location.x_ + x3;
						tempRect.y_ = location.y_ + y3;
						tempRect.width_ = sz.width_;
						tempRect.height_ = sz.height_;

						Rect_ rc = Rect_.Intersect(tempRect, alloc);
						if (rc.width_ > 0 && rc.height_ > 0) {
							SlidingItemView slider = (SlidingItemView) childViews_
									.get(i);
							slider.setVisible(true);
							if(slider.isCSSVisibility()){
								// The strip spans the full allocation width; the text is then
								// inset 4 dp from the left.
								Rect_ textRect = new Rect_(alloc);
								textRect.height_ = maxHeight;
								textRect.y_ = tempRect.y_ + tempRect.height_
										- textRect.height_;
								g.drawOpacityRoundRect(textRect,
										describeTextBackGroundColor_, 0, 0,
										describeTextBackGroundOpacity_,
										Paint.Style.FILL);
								textRect.x_ += Utils.changeDipToPx(4);
								textRect.width_ -= Utils.changeDipToPx(4);
								g.drawString(slider.description_,
										describeColor_, textRect, 0, 50,
										describeFont_, -1);
							}
						}
					}
				}
				x1 += markDis_ + markSize_;

			}
		}
		
		// One mark per item; the selected index uses the "current" colour and opacity. Example: 5
		// items, 12 px marks, 16 px gaps give a 5*12+4*16 = 124 px row. In a 360 px allocation
		// that row starts at x (360-124)/2 = 118.
		if (isMark_ && childViews_.size() > 0) {
			int maxHeight = describeFont_.size_ + Utils.changeDipToPx(4) * 2;
			int x2 = alloc.x_
					+ (alloc.width_ - (childViews_.size() * markSize_ + (childViews_
							.size() - 1) * markDis_)) / 2;
			int y2 = alloc.y_ + alloc.height_ - Utils.changeDipToPx(10)
					- markSize_;
			if (isHasDescribeText_) {
				x2 = alloc.x_
						+ alloc.width_
						- (childViews_.size() * markSize_ + (childViews_
								.size() - 1) * markDis_)
						- Utils.changeDipToPx(10);

				// 如果标记大小小于字体大小，则以字体高度为基准
				if (describeFont_.size_ > markSize_) {
					y2 = alloc.y_ + alloc.height_ - ((maxHeight - markSize_))
							/ 2 - markSize_;
				}
			}
			for (int i = 0; i < childViews_.size(); i++) {
				Rect_ rect = new Rect_();
				rect.width_ = markSize_;
				rect.height_ = markSize_;
				rect.x_ = x2;
				rect.y_ = y2;

				// Circles are drawn as round rects whose corner radius equals the mark size; rect
				// marks use radius 0.
				if (markType_ == MARKCIRCLE) {
					if (getSelectedItemIndex() == i) {
						g.drawOpacityRoundRect(rect, markCurrentColor_,
								markSize_, 1, markCurrentOp_, Paint.Style.FILL);
					} else {
						g.drawOpacityRoundRect(rect, markColor_, markSize_, 1,
								markOp_, Paint.Style.FILL);
					}
				} else {
					if (getSelectedItemIndex() == i) {
						g.drawOpacityRoundRect(rect, markCurrentColor_, 0, 1,
								markCurrentOp_, Paint.Style.FILL);
					} else {
						g.drawOpacityRoundRect(rect, markColor_, 0, 1,
								markOp_, Paint.Style.FILL);
					}
				}

				x2 += markDis_ + markSize_;

			}
		}
		// Undoes the clip and the canvas save taken at the start.
		g.restoreClip(oldClip, getPage());
		g.getCanvas().restoreToCount(restoreTo);
		// `tempRect` still holds the last rectangle computed above, either the last child or the
		// selected item when the strip was drawn.
		lastDrawRect_.copy(tempRect);

		// Message 1030 is sent to the inherited `handler` whenever this container is vertically
		// scrolled away from 0.
		if (isContainerScroll && scrollPos_ != 0 && handler != null) {
			Message msg = new Message();
			msg.what = 1030;
			msg.obj = this;
			handler.sendMessage(msg);
		}
		// Drives the snap animation: each paint queues one more `handler_` step, and that step
		// calls `invalidate`, so the loop continues until `isThreadRun_` clears.
		if (isThreadRun_) {
			sendAnimationMsg();
		}
	}

	/**
	 * Pushes this element's style table before `loadCss` reads from `cssTable_`. The child items
	 * are then built from the element tree.
	 */
	@Override
	public void setParent(View parent, Context context) {
		// set parent
		pParentView_ = parent;

		pushStyleTable(pElement_);
		cssTable_.beginCSS(hCSS_);

		// 得到自定义属性
		loadCss();
		loadChindView();
	}

	/**
	 * Resets all gesture state and stops any running snap animation, then offers the press to the
	 * child under the point in child coordinates. Returns false unless a child consumed it; a
	 * child hidden by CSS visibility swallows the press.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// handle panel down
		boolean result = false;

		int n = getChildSize();
		if (n == 0) {
			result = false;
		} else {
			isScrolling = false;//是否正在滚动
			scroll_x = false;//手势按下
			lastPenDown_.x_ = event.x_;
			lastPenDown_.y_ = event.y_;
			lastPenMove_.x_ = event.x_;
			lastPenMove_.y_ = event.y_;
			childmove_ = false;
			penDown_ = true;
			penMove_ = false;
			penMoveInit_ = false;
			isHorizontalMove_ = SLIDINGUNKOWN;
			penDownTime_ = System.currentTimeMillis();
			penMoveStartTime_ = 0;
			penUpTime_ = 0;
			scrollMoveDur_ = 10;
			tmpValue_ = 0;// 初始化
			// Clearing this stops the paint/`handler_` animation loop at its next step, so a press
			// freezes an in-flight page change where it is.
			isThreadRun_ = false;// 停止动画线程
			penFling_ = false;
			isQuickMove_ = false;
			moveDis_ = initMoveDis_;

			// Same screen-to-item mapping as `paint`, but without the allocation origin, because
			// pen coordinates are local to this view.
			int x = viewPadding.leftPadding + scrollPosX_;
			int y = scrollPos_;
			Rect_ tempRect = new Rect_();
			for (int i = 0; i < n; i++) {
				Size sz = getChildSize(i);
				Location location = getChildLocation(i);

				tempRect.x_ = location.x_ + x;
				tempRect.y_ = location.y_ + y;
				tempRect.width_ = sz.width_;
				tempRect.height_ = sz.height_;

				if (tempRect.contains(event.x_, event.y_)) {
					View child = getChildView(i);
					if(!child.isCSSVisibility()){
						return true;
					}
					PenDownEvent ev = new PenDownEvent();
					ev.x_ = event.x_ - tempRect.x_;
					ev.y_ = event.y_ - tempRect.y_;
					ev.viewClick = event.viewClick;
					if (child.handlePenDownEvent(ev)) {
						return true;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Set by the drag-repaint thread in `startScroll_x` and cleared on pen-up and in `dispose`,
	 * which ends that thread's loop.
	 */
	boolean scroll_x = false;//不允许还没有手势松开继续滚动

	/**
	 * Runs on a worker thread started from `handlePenMoveEvent`. It repaints every 10 ms while
	 * `scroll_x` is set and the page's `penState` is not 2.
	 */
	public void startScroll_x() {
        scroll_x = true;
        while (scroll_x && getPage().penState != 2) {
            try {
                invalidate();
                Thread.sleep(10);
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
        }
    }

	/**
	 * First forwards the move to any child under the point, or to a block-tag child when the point
	 * lies in `wndToScreenRC`. If no child takes it, it locks the gesture direction on the first
	 * move and drags `scrollPosX_` horizontally. It returns false for vertical gestures and for
	 * dragging past the first or last item, leaving those to the parent.
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		// handle pen move
		boolean result = false;

		int n = getChildSize();
		if (n == 0) {
			result = false;
		} else if (penDown_ == false) {
			result = false;
		} else {
			// Displacement from the press point, not from the previous move; the direction lock
			// compares these on the first move that reaches the test below.
			int w = Math.abs(event.x_ - lastPenDown_.x_);
			int h = Math.abs(event.y_ - lastPenDown_.y_);
						
			// Records the start point and time of the drag; these are reset again whenever the
			// horizontal direction flips.
			if (penMoveInit_ == false) {
				penMoveInit_ = true;
				lastPenMoveStart_.x_ = event.x_;
				lastPenMoveStart_.y_ = event.y_;
				lastPenMoveEnd_.x_ = event.x_;
				lastPenMoveEnd_.y_ = event.y_;

				penMoveStartTime_ = System.currentTimeMillis();
			}

			int x = viewPadding.leftPadding + scrollPosX_;
			int y = scrollPos_;
			Rect_ tempRect = new Rect_();
			int screenH = Global.getGlobal().getRealScreenHeight();
			int wndH = Global.getGlobal().getScreenHeight();
			int wndW = Global.getGlobal().getScreenWidth();

			Rect_ wndToScreenRC = new Rect_(0, wndH - screenH, wndW, screenH);
			for (int i = 0; i < n; i++) {
				Size sz = getChildSize(i);
				Location location = getChildLocation(i);

				tempRect.x_ = location.x_ + x;
				tempRect.y_ = location.y_ + y;
				tempRect.width_ = sz.width_;
				tempRect.height_ = sz.height_;

				View child = getChildView(i);
				// Children hidden by CSS display are neither hit-tested nor given moves.
				if (!child.isCSSDisplay()) continue;

				// Block-tag children also get moves that fall outside their rectangle, as long as
				// the point lies in `wndToScreenRC`.
				if (tempRect.contains(event.x_, event.y_)
						|| (HtmlConst.isBlockTag(child.getTagType()) && wndToScreenRC
								.contains(event.x_, event.y_))) {
					PenMoveEvent ev = new PenMoveEvent();
					ev.x_ = event.x_ - tempRect.x_;
					ev.y_ = event.y_ - tempRect.y_;
					if (child.handlePenMoveEvent(ev)) {
						boolean isScroll=false;
						if (child.childScrollPenMove(isScroll)) {
							childmove_ = true;
						}
						if(!isScroll){
							childmove_ = true;
						}
						return true;
					}
				}
			}

			// test move
			if (childmove_) {
				// Once a child has claimed this gesture the container keeps reporting it handled
				// and does not scroll.
				result = true;
			} else if (((visiableSize_.width_ > 0)&&(visiableSize_.width_ < contentSize_.width_))||ishdiv) {
				// Equal horizontal and vertical distance counts as horizontal.
				if (isHorizontalMove_== SLIDINGUNKOWN) {
					if (w >= h) {
						isHorizontalMove_ = SLIDINGHORIZONTAL;
					} else {
						isHorizontalMove_ = SLIDINGVERTICAL;

					}
				}

				if (isHorizontalMove_ == SLIDINGVERTICAL) {
					result = false;
				} else {
					// 如果一方向上下滚动，把滚动的控制权交给当前的window
					boolean moveRight = false;
					boolean moveLeft = false;
					if (event.x_ - lastPenDown_.x_ > 0) {
						moveRight = true;
					}
					if (event.x_ - lastPenDown_.x_ < 0) {
						moveLeft = true;
					}
					// Dragging toward before the first item or past the last one is refused so an
					// outer scroller can take it.
					if (moveRight && (selectedIndex_ == 0)) {
						result = false;
					}else if(moveLeft && (selectedIndex_ == getChildSize() - 1)){
						result = false;
					} else {
						isScrolling = true;
						// `penMove_` becomes true once the drag spans more than 3 px. Pen-up needs
						// it (or a fling) before it will change pages.
						if (penMove_ == false) {
							penMove_ = Math.abs(lastPenMoveEnd_.x_
									- lastPenMoveStart_.x_) > 3;
						}

						scrollShow_ = false;
						// Incremental step since the previous move event, so the offset follows
						// the finger one-to-one.
						int dx = event.x_ - lastPenMove_.x_;
						scrollPosX_ += dx;
						// Clamp on the left: the first item can never be pulled right of the
						// view's left edge.
						if (scrollPosX_ > 0) {
							scrollPosX_ = 0;
						}
						
						// Clamp on the right: the offset never goes past the centred position of
						// the last item, computed with the same formula as `paint`.
						if (0 < getChildSize() && childLocations_ != null
								&& getChildLocSize() == getChildSize()) {
							SlidingItemView pView = (SlidingItemView) getChildView(getChildSize() -1);
							int x1 = getChildLocation(getChildSize() -1).x_;
							
							if (viewPadding.leftPadding + scrollPosX_ + x1
									- (scrollRect_.width_ - pView.blockRect_.width_)
									/ 2 < 0){
								scrollPosX_ = 0 - (viewPadding.leftPadding + x1)
										+ (scrollRect_.width_ - pView.blockRect_.width_)
										/ 2; 
							}
								
						}

						// Pop-up pages mirror the container's vertical offset.
						HtmlPage page = getPage();
						if (page.isPopPage_)
							page.scrollPos_ = scrollPos_;

						long currentTime = System.currentTimeMillis();						
						// Starts at most one repaint thread per gesture, since `startScroll_x`
						// sets `scroll_x` straight away.
						if (!scroll_x && penDown_) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									startScroll_x();
								}
							}).start();
						}
						if (dx != 0) {
							penMoveEndTime_ = currentTime;
						}

						// `tmpValue_` remembers the sign of the last step. When the finger
						// reverses, the timing start and start point move to the turn, so pen-up
						// judges only the final stroke.
						if (tmpValue_ == 0) {
							tmpValue_ = dx;
						} else // 如果方向改变了 则重新计时
						{
							if ((dx > 0 && tmpValue_ < 0)
									|| (dx < 0 && tmpValue_ > 0)) {
								tmpValue_ = dx;
								penMoveStartTime_ = System
										.currentTimeMillis();

								lastPenMoveStart_.x_ = event.x_;
								lastPenMoveStart_.y_ = event.y_;
							}
						}

						// Move-end and last-move positions are updated only after the drag is
						// applied, so the next `dx` is measured from this event.
						lastPenMoveEnd_.x_ = event.x_;
						lastPenMoveEnd_.y_ = event.y_;
						lastPenMove_.x_ = event.x_;
						lastPenMove_.y_ = event.y_;
						result = true;
					}
				}

			}

		}

		return result;
	}

	/**
	 * Sets the view height from CSS, or else the tallest item, then computes `childWidth_` and
	 * gives every item a slot of that width at height `viewHeight_`. Slots are spaced `childWidth_
	 * + clildWDis_` apart, starting so the first one is centred. It clears `isInitial_` so the
	 * next paint recomputes the step size and centring.
	 */
	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight,
			Context context) {
		// init size
		viewWidth_ = width;
		// Zero until a CSS height or child heights are known; a positive CSS height always wins in
		// the end.
		viewHeight_ = 0;
		int prefH = cssHeight;
		if (prefH > 0) {
			viewHeight_ = prefH;
		}

		// init spacing
		childWidth_ = width;
		clildWDis_ = 0;

		// 设置的为绝对值
		int cWidth = CSSTable.parseLength(childWidthStr_, viewWidth_, 0, true);
		// Only an item width that parses positive changes the defaults. Example: view 300 with
		// width 60 gives `childWidth_` clamped up to 100. A width of 400 is clamped down to 300.
		if (cWidth > 0) { // 绝对值
			cssTable_.put("width", childWidthStr_);
			childWidth_ = cssTable_.getStyleWidth(viewWidth_, -1);
			cssTable_.setUnitType(getUnitType());
			// The width is written into `cssTable_` so `getStyleWidth` resolves units against the
			// view width.
			if (childWidth_ >= viewWidth_) { // width大于block的宽度
				childWidth_ = viewWidth_;
				clildWDis_ = 0;
			} else { // 小于block的宽度
				if (childWidth_ < viewWidth_ / 3) {
					// 最小为block宽度的三分之一
					childWidth_ = viewWidth_ / 3;
				}
				// Half the spare width, which the comparison with `tempDis` below then adjusts.
				clildWDis_ = (viewWidth_ - childWidth_) / 2;
				int tempDis = 0;
				if (clildWDis_ > tempDis) {
					clildWDis_ = tempDis;
				} else if (clildWDis_ < tempDis) {
					clildWDis_ = tempDis - clildWDis_;
				}

			}

		}

		// init views
		int maxH = 0;
		// Children are measured at `childWidth_`; their resulting heights feed the auto height
		// when no CSS height is given.
		for (int i = 0; i < getChildSize(); i++) {
			SlidingItemView view = (SlidingItemView) getChildView(i);
			view.setSize(childWidth_, viewHeight_, cssWidth,cssHeight, context);

			if (view.viewHeight_ > maxH) {
				maxH = view.viewHeight_;
			}

		}

		if (maxH > 0) {
			viewHeight_ = maxH;
		}

		// 如果有高度则最终高度还是由高度属性决定(溢出滚动)
		if (prefH > 0) {
			// Overflowing content is cut by the clip in `paint`.
			viewHeight_ = prefH;
		}
		// 设置块的Location和Size
		clearChildLocation();
		// Locations and sizes are rebuilt in child order, so index i in these lists always matches
		// child view i.
		clearChildSize();
		// Example: view 300, items 200 with a gap of 0 put item 0 at x 50, item 1 at 250 and item
		// 2 at 450.
		int x = (viewWidth_ - childWidth_) / 2;
		for (int i = 0; i < getChildSize(); i++) {
			SlidingItemView view = (SlidingItemView) getChildView(i);
			this.addChildLocation(i, new Location(x, 0));
			this.addChildSize(i, new Size(childWidth_, viewHeight_));

			view.locationX_=getChildLocation(i).x_;
			view.locationY_=getChildLocation(i).y_;
			view.viewWidth_=getChildSize(i).width_;
			view.viewHeight_=getChildSize(i).height_;

			// Each item also keeps its own copy of its slot in `locationX_`/`viewWidth_` and
			// related fields.
			x += childWidth_ + clildWDis_;
			
			// Grandchildren with tag type 129 are stretched to the full item slot.
			for (int j = 0; j < view.getChildSize(); j++) {
				View child= view.childViews_.get(j);
				if(child.getTagType()==129){
					view.setChildSize(j, new Size(view.viewWidth_, view.viewHeight_));
				}
			}
		}

		// set contentSize,visiableSize
		contentSize_.width_ = viewWidth_ * getChildSize();// 设置宽度
		// The content width is view width times item count even when items are narrower. The
		// pen-move check `visiableSize_ < contentSize_` therefore needs at least two items.
		contentSize_.height_ = viewHeight_;
		visiableSize_.width_ = viewWidth_;
		visiableSize_.height_ = viewHeight_;

		// Every item's `blockRect_` width is what the centring formula subtracts from the view
		// width.
		Rect_ rc = new Rect_(0, 0, childWidth_, viewHeight_);
		for (int i = 0; i < getChildSize(); i++) {
			SlidingItemView view = (SlidingItemView) getChildView(i);
			view.blockRect_.copy(rc);
		}
		// Forces `paint` to rerun its one-time setup against the new sizes.
		isInitial_ = false;
	}

	/**
	 * Axis 0 reports width and axis 1 height; any other axis gets 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		// get view's preferred span
		int result = 0;

		switch (axis) {
		case 0:
			result = this.viewWidth_;
			break;
		case 1:
			result = viewHeight_;
			break;
		default:
			result = 0;
			break;

		}

		return result;
	}

	/**
	 * Lets the child under the point handle the release first. If the finger dragged (`penMove_`)
	 * or flicked (`penFling_`), it picks the new page from the release point and moves to it. It
	 * then clears all gesture flags. Returns true whenever a press was being tracked.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// handle pen up
		boolean result = false;

		int n = getChildSize();
		if (n == 0) {
			result = false;
		} else {
			// Clearing `scroll_x` ends the repaint thread started during the drag.
			scrollShow_ = false;
			scroll_x = false;//手指抬起，轮播停止
			
			if (penDown_ == true) {
				penUpTime_ = System.currentTimeMillis();
				long durTime = penUpTime_ - penDownTime_;
				// Despite its name, `dy` holds the horizontal displacement from the press point.
				int dy = event.x_ - lastPenDown_.x_;

				// A flick is a release more than 10 px away within 500 ms when no drag step
				// registered.
				if (!penMove_ && !childmove_ && Math.abs(dy) > 10
						&& durTime < 500L) {
					penFling_ = true;
				}

				// A quick move is a drag over 10 dp in under 250 ms; it lets
				// `getSelectedItemIndex` change pages below the one-third threshold.
				if (penMove_ && !childmove_ && Math.abs(dy) > Utils.changeDipToPx(10)
						&& durTime < 250L) {
					isQuickMove_ = true;
				}

				int x = viewPadding.leftPadding + scrollPosX_;
				int y = scrollPos_;
				Rect_ tempRect = new Rect_();
				for (int i = 0; i < n; i++) {
					Size sz = getChildSize(i);
					Location location = getChildLocation(i);

					tempRect.x_ = location.x_ + x;
					tempRect.y_ = location.y_ + y;
					tempRect.width_ = sz.width_;
					tempRect.height_ = sz.height_;

					View child = getChildView(i);
					if (!child.isCSSDisplay()) continue;

					if (tempRect.contains(event.x_, event.y_)) {
						PenUpEvent ev = new PenUpEvent();
						ev.x_ = event.x_ - tempRect.x_;
						ev.y_ = event.y_ - tempRect.y_;
						ev.viewClick = event.viewClick;
						if (child.handlePenUpEvent(ev)) {
							boolean isScroll=false;
							if (child.childScrollPenMove(isScroll)) {
								childmove_ = true;
							}
							// Only the first accepting child gets the release.
							break;
						}
					}

				}

				// Must run before the flags below are cleared, because `getSelectedItemIndex`
				// reads `isQuickMove_`.
				if (penMove_ || penFling_) {
					getSelectedItemIndex(event.x_, event.y_);

					movepage();

				}

				penDown_ = false;
				childmove_ = false;
				penMove_ = false;
				penMoveInit_ = false;
				penFling_ = false;
				isQuickMove_ = false;
				result = true;
			}
		}

		return result;
	}
	/**
	 * Brings the selected item to the centred position. If it is already there, nothing happens.
	 * If it is within `Utils.getScreenWidthNum(20)` of it, it jumps there and calls `onCallBack`
	 * directly. Otherwise it starts the step animation, which ends with a posted callback event.
	 * It does nothing while the page is inactive or nothing is selected.
	 */
	public void movepage() {
		// Inactive pages are left untouched, so a change of `selectedIndex_` there shows up only
		// at the next layout or paint.
		if (getPage().isPageactive) {
			if (selectedIndex_ != -1) {
				isScrolling = true;
				if (0 < getChildSize() && childLocations_ != null
						&& getChildLocSize() == getChildSize()) {
						if(selectedIndex_ >= 0 && (selectedIndex_ < getChildSize())) {
						View view = getChildView(selectedIndex_);
						SlidingItemView pView = (SlidingItemView) view;
						Location location = getChildLocation(selectedIndex_);
						int x = location.x_;
						int pos = 0
								+ ((viewPadding.leftPadding + scrollPosX_ + x
										- (scrollRect_.width_ - pView.blockRect_.width_) / 2));

						// `pos` is the selected item's current distance from its centred position,
						// measured as `scrollPosX_` minus the target.
						if (pos != 0) {
							if (Math.abs(pos) <= Utils.getScreenWidthNum(20)) {
								scrollPosX_ = 0 - (viewPadding.leftPadding + x)
										+ (scrollRect_.width_ - pView.blockRect_.width_)
										/ 2;
								onCallBack();
							} else {
								// A disposed view never restarts the animation.
								if (!isDestructor_) {
									isThreadRun_ = true;
									sendAnimationMsg();
								}
							}

						}
					}
				}
			}
		}
	}

	/**
	 * Chooses the page a gesture ends on. A move of a third of the view width, or a quick move,
	 * changes the page by one. Leftward movement (press x greater than release x) goes to the next
	 * page and rightward to the previous one. Example: width 300, press at 250, release at 120
	 * gives a distance of 130 ≥ 100, so the index rises by one if another item exists.
	 */
	public int getSelectedItemIndex(int x, int y) {
		if(selectedIndex_==-1){
			return selectedIndex_;
		}
		
		int dis = lastPenDown_.x_ - x;
		int movedis =  Math.abs(dis);
		
			// Zero movement falls in this branch but cannot pass the threshold unless
			// `isQuickMove_` is set.
			if (dis >= 0) {
				if (movedis >= scrollRect_.width_ / 3|| isQuickMove_) {
					int index = selectedIndex_ + 1;
					if (index < getChildSize()) {
						selectedIndex_ = index;
					}
				}
			} else {
				if (movedis >= scrollRect_.width_ / 3
						|| isQuickMove_) {
					int index = selectedIndex_ - 1;
					if (index >= 0) {
						selectedIndex_ = index;
					}
				}
			}

			return selectedIndex_;
	}

	/**
	 * Plain getter; -1 when the container has no items.
	 */
	public int getSelectedItemIndex() {
		return selectedIndex_;
	}
	
	/**
	 * 设置slidingChildView的Index
	 * 
	 */
	public void setitemIndex(){
		// Stamps each item with its position so item index and list order stay aligned after every
		// reload.
		for (int i = 0; i < getChildSize(); i++) {
			SlidingItemView view = (SlidingItemView) getChildView(i);
			view.setIndex(i);

		}
	}

	/**
	 * 获得子View列表
	 * 
	 */
	public List<View> getSlidingItems() {
		// Returns the container's own child list, so changes made through it affect the container
		// directly.
		return childViews_;
	}

	/**
	 * 通过id得到
	 * 
	 */
	public SlidingItemView getSlidingItemById(String id) {
		// A null id is matched as the empty string; the first item whose id matches ignoring case
		// is returned, else null.
		SlidingItemView childView = null;
		if (id == null)
			id = "";
		for (int i = 0; i < getChildSize(); i++) {
			childView = (SlidingItemView) getChildView(i);
			if (childView.id_ != null && childView.id_.equalsIgnoreCase(id))
				return childView;
		}

		return null;
	}

	/**
	 * Parses the item markup into a detached document and moves its root's attributes and children
	 * onto a new element with tag id 26 under this element. It inserts that element at `index`, or
	 * appends when the index is out of range, then rebuilds all item views. Always returns true,
	 * even when the markup yields no root.
	 */
	public boolean addSlidingItem(String xml, int index) {
		boolean bret = true;
		HtmlPage page = getPage();
		// The new element belongs to the page's document, and its child list starts empty so only
		// parsed children end up in it.
		Element el = new Element(page.getDocument(), pElement_, 0, 0);
		el.tagId = 26;
		el.childElements.clear();

		HtmlDocument childDoc = new HtmlDocument(getPage());
		childDoc.loadXHtml(xml);

		Element rootElement = childDoc.getRootElement();
		if (rootElement != null) {

			// The root's attribute set becomes the new item's own, so attributes such as the id
			// carry over.
			AttributeSet set = rootElement.getAttributes();
			el.attributes_ = set;

			int cnt = rootElement.getElementCount();
			for (int i = 0; i < cnt; i++) {
				Element myELement = rootElement.getElement(i);
				// Parsed children are re-parented and re-owned so they behave as nodes of the page
				// document, not of the temporary one.
				myELement.pParentElement = el;
				myELement.pDocument = page.getDocument();

				el.childElements.add(myELement);
			}

			if (index >= 0 && index < getChildSize()) {
				pElement_.childElements.add(index, el);
			} else {
				pElement_.childElements.add(el);
			}
			// `refresh` rebuilds every item view from the element tree. The page is then asked to
			// gather its views again so the new item is picked up.
			refresh();
			page.getAllClildViews();
		}

		return bret;

	}

	/**
	 * Removes index `index` from both the view list and the element list and rebuilds; returns
	 * false and changes nothing when the index is out of range.
	 */
	public boolean removeSlidingItemAt(int index) {
		boolean bret = true;
		if (index >= 0 && index < getChildSize()) {
			this.childViews_.remove(index);
			this.pElement_.childElements.remove(index);
			refresh();
		} else {
			bret = false;
		}

		return bret;
	}

	/**
	 * Discards the current item views and creates one view per child element with tag id 26, in
	 * element order. It then resets the selection to the first item (or -1 when empty), rechecks
	 * for description text and renumbers the items.
	 */
	public void loadChindView() {
		isHasDescribeText_ = false;

		// Clearing first means reloading never duplicates items.
		clearChildView();

		Element e = pElement_;
		Element chElement = e;

		// Location and size lists are replaced with empty ones; `setSize` refills them, and until
		// then the size checks elsewhere skip centring.
		int n = e.getElementCount();
		if (n >= 0) {

			childLocations_ = new ArrayList<Location>(n);
			childSizes_ = new ArrayList<Size>(n);

			for (int i = 0; i < n; i++) {
				chElement = e.getElement(i);
				// Elements with any other tag id are ignored and get no view.
				if (chElement.getTagId() == 26) {
					View view = ViewFactory.create(chElement);
					if (view != null) {
						view.setParent(this, GaeaMain.getContext());
						addChildView(-1, view);
					}
				}
			}// for()
		}
		// Any reload returns the selection to the first item.
		if (getChildSize() > 0) {
			selectedIndex_ = 0;
		} else {
			selectedIndex_ = -1;
		}

		checkIsHasDescribeText();

		setitemIndex();
	}

	/**
	 * Builds item markup from a script value. Example: id "a" with inner HTML "<b/>" gives
	 * `<slidingitem id="a" ><b/></slidingitem>`; with an empty id the id attribute is left out.
	 */
	String parseXml(JSSlidingItemValue pItem) {
		StringBuffer s = new StringBuffer(500);
		s.append("<slidingitem ");
		if (pItem.id_.length() > 0)
			s.append("id=\"").append(pItem.id_).append("\" ");

		s.append(">");
		s.append(pItem.innerHTML_);
		s.append("</slidingitem>");

		return s.toString();
	}

	/**
	 * Rebuilds the items from the element tree, requests a new layout of both width and height,
	 * and returns to the first item's offset. Clearing `isInitial_` makes the next paint redo
	 * colours, step size and centring.
	 */
	public void refresh() {
		isInitial_ = false;
		loadChindView();
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		preferenceChanged(prefEvent);
		this.scrollPosX_ = 0;
	}

	/**
	 * Selects the page at `index`. Out-of-range indexes are ignored. A neighbour of the current
	 * page is reached through `movepage`, animated or snapped. Any other index, including the
	 * current one, jumps there at once, and `onCallBack` runs only when the index actually
	 * changed.
	 */
	public void setSelectedPageIndex(int index) {
		if (index >= 0 && index < getChildSize()) {
			// Clearing `hasPaint` on every item before animating marks them all as not yet
			// painted.
			if(index-1==selectedIndex_||index+1==selectedIndex_){// 相邻页，滚动动画切换
				selectedIndex_ = index;
				for(View view : childViews_){
					if(view instanceof SlidingItemView){
						((SlidingItemView)view).hasPaint=false;
					}
				}
				movepage();
				}else{
					boolean isNeedCallBack = false;
					if (selectedIndex_ != index) {
						isNeedCallBack = true;
					}
					selectedIndex_ = index;
					if (0 < getChildSize() && childLocations_ != null
							&& getChildLocSize() == getChildSize()) {
						if (selectedIndex_ >= 0 && (selectedIndex_ < getChildSize())) {
							SlidingItemView pView = (SlidingItemView) getChildView(selectedIndex_);
							Location location = getChildLocation(selectedIndex_);
							int x = location.x_;
							scrollPosX_ = 0
									- (viewPadding.leftPadding + x)
									+ (scrollRect_.width_ - pView.blockRect_.width_) / 2;
							// The repaint is posted to the open-page handler rather than done
							// inline, because the auto-advance timer calls this method from a
							// runnable posted there.
							Utils.getOpenPageHander().post(new Runnable() {
								
								@Override
								public void run() {
									invalidate();
									
								}
							});
						}
					}
					if (isNeedCallBack) {
						onCallBack();
					}
				}
		 }
	}

	// 分页滚动型控件滚动的回调接口
	public void onCallBack() {
		// A script `Function` set through `setSelectedCallback` takes precedence; otherwise the
		// `onScrollStr` text is run. Nothing happens when neither is set.
		HtmlPage page = getPage();
		if (onCallback_ != null) {
			JScript pScript = page.getJS();
			if (pScript != null) {
				pScript.callJSFunction(onCallback_, new Object[0]);
			}
		} else {
			if ((onScrollStr != null) && (onScrollStr.length() > 0)) {
				page.js_.parseScript(String.valueOf(onScrollStr), false);
			}
		}
	}

	@Override
	public boolean handleScroll_XEvent(ScrollEvent_X event) {
		boolean moveRight = false;
		boolean moveLeft = false;
		if (event.x_ - lastPenDown_.x_ > 0) {
			moveRight = true;
		}
		if (event.x_ - lastPenDown_.x_ < 0) {
			moveLeft = true;
		}
		// 已在首页右滑或末页左滑时不处理
		if ((moveRight && selectedIndex_ == 0)
				|| (moveLeft && selectedIndex_ == getChildSize() - 1)) {
			return false;
		}
		// Claims horizontal scroll events only while a press is active, and never at the first
		// page moving right or at the last page moving left.
		return penDown_;
	}

	/**
	 * Screen-level scroll events are never handled by this container.
	 */
	@Override
	public boolean handleScreenScrollEvent(ScreenScrollEvent event) {
		return false;
	}

	/**
	 * When the pen state is cleared from outside in the middle of a drag or flick, this still
	 * settles on a page, using the last move point as the release.
	 */
	@Override
	public void clearViewPenClickStatus() {
		if (penMove_ || penFling_) {
			getSelectedItemIndex(lastPenMove_.x_, lastPenMove_.y_);
			movepage();
		}
		// The base reset runs after the page choice, so that choice still sees the gesture flags.
		super.clearViewPenClickStatus();
	}

	/**
	 * Getter and setter for the script function that `onCallBack` prefers over `onScrollStr`.
	 */
	public Function getSelectedCallback() {
		return onCallback_;
	}

	public void setSelectedCallback(Function callback) {
		onCallback_ = callback;
	}

	// 删除分页滚动型控件子项
	public void onDelete(View pView) {
		// The delete script runs before the item is removed, so it can still see the item.
		if ((ondeleteStr != null) && (ondeleteStr.length() > 0)) {
			getPage().js_.parseScript(String.valueOf(ondeleteStr), false);
		}

		// The item is found by `equals`, then removed from both the view list and the element list
		// at that same index and disposed. The remaining items are then rebuilt.
		for (int i = 0; i < childViews_.size(); i++) {
			SlidingItemView view = (SlidingItemView) childViews_.get(i);
			if (pView.equals(view)) {
				removeChildView(i);
				pElement_.childElements.remove(i);
				view.dispose();
				refresh();
				break;
			}
		}
	}

	/**
	 * Replaces all items with the markup in `innerStr`. When it parses to no elements, the content
	 * size is cleared and a relayout is requested, leaving the container empty. Otherwise the
	 * parsed elements become this element's children and `refresh` builds their views.
	 */
	public void setInnerHtml(String innerStr) {
		pElement_.childElements.clear();
		innerHtml = innerStr;
		String xml = parseXml(innerStr);

		// The raw markup is kept on the element in `appendXml_`.
		pElement_.appendXml_ = innerStr;// 记录下传进来的Xml
		childDoc = new HtmlDocument(getPage());
		if (!childDoc.loadXHtml(xml)) {
			Log.e("BlockView", "setInnerHtml(): loadXHtml Error!");
		}

		// A failed parse is only logged; if a root still comes back, it is used.
		Element rootElement = childDoc.getRootElement();
		if (rootElement != null) {
			
			// free all the the sub views
			this.clearChildViews();
			// Fresh location and size lists keep the stale entries of the old items from being
			// read before `setSize` runs again.
			this.childLocations_ = new ArrayList<Location>();
			this.childSizes_ = new ArrayList<Size>();

			// remove all the sub nodes
			pElement_.childElements.clear();
			pElement_.appendXml_ = innerStr;// 记录下传进来的Xml

			int cnt = rootElement.getElementCount();
			
			// With no elements, `refresh` is skipped. Only the content size and a relayout request
			// change, which is what makes the emptied container redraw.
			if(cnt<=0) {
				//当innerHTML无属性 且 innerhtml无内容时：先view.empty() 后 view.innerHTML() 会出错
				//清空现有view
				clearContentSize();
				
				//并更改preference，才能刷新显示，否则控件不显示 但js控件列表增加
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				preferenceChanged(event);
			} else {
				// Elements keep their parsed attributes but are re-parented under this element
				// before `refresh` turns them into views.
				for (int i = 0; i < cnt; i++) {
					Element myELement = rootElement.getElement(i);
					myELement.pParentElement = pElement_;
					pElement_.childElements.add(myELement);
				}

				// reload the new elements
				refresh();
			}
		}
	}

	/**
	 * Sets `isHasDescribeText_` if at least one item has a non-empty description. That flag both
	 * enables the strip and moves the marks to the right in `paint`.
	 */
	public void checkIsHasDescribeText() {
		isHasDescribeText_ = false;
		for (int i = 0; i < childViews_.size(); i++) {
			SlidingItemView view = (SlidingItemView) childViews_.get(i);
			if (view.description_ != null && view.description_.length() > 0) {
				isHasDescribeText_ = true;
				break;
			}

		}
	}
	
	
	/**
	 * Creates two ARGB_8888 bitmaps with canvases and `Graphic` wrappers sized to `alloc`. It does
	 * this only on the first call, while `currentBitmap` is null; later calls keep the first size.
	 */
	public void initSwithchPageDcGraphic(Context context,Rect_ alloc){
		if(currentBitmap==null){
			currentBitmap = Bitmap.createBitmap(alloc.width_, alloc.height_,
		    		Bitmap.Config.ARGB_8888);
			currGcanvas = new Canvas(currentBitmap);
			currGgraphic = new Graphic( context, alloc.width_,alloc.height_,currGcanvas); 	
			
			desBitmap = Bitmap.createBitmap(alloc.width_, alloc.height_,
		    		Bitmap.Config.ARGB_8888);
			desGcanvas = new Canvas(desBitmap);
			desGgraphic = new Graphic( context, alloc.width_,alloc.height_,desGcanvas); 	
		    
		}
	
	}

	/**
	 * A pending `tabstop_` takes priority: that item gets focus and the key is consumed. Otherwise
	 * the key goes to the selected item, or to the base class when nothing is selected.
	 */
	public boolean handleKeyUpEvent(KeyUpEvent event) {
		// handle key up event
		boolean result = true;
		if (tabstop_ >= 0 && tabstop_ < getChildSize()) {
			View selView = getChildView(tabstop_);
			selView.setFocus(true);
			invalidate();
			tabstop_ = -1;
		} else if (selectedIndex_ >= 0 && (selectedIndex_ < getChildSize())) {
			View selView = getChildView(selectedIndex_);
			selView.setFocus(true);
			result = selView.handleKeyUpEvent(event, GaeaMain.getContext());
		}
		else
			result = super.handleKeyUpEvent(event, GaeaMain.getContext());

		return result;
	}

	/**
	 * On gaining focus with items present, the selected item becomes the pending `tabstop_` so the
	 * next key-up focuses it. An existing pending tabstop is kept.
	 */
	@Override
	public boolean setFocus(boolean isFocus) {
		if (tabstop_ < 0) {
			if (isFocus && getChildSize() > 0)
				tabstop_ = selectedIndex_;
			else
				tabstop_ = -1;
		}
		return super.setFocus(isFocus);
	}

	@Override
	public View getNextView(View curview, int keyCode) {
		View view = this;

		// Key codes 19 and 20 drop the pending tabstop and leave navigation to the base class.
		if (keyCode == 19 || keyCode == 20) {
			tabstop_ = -1;
			view = super.getNextView(curview, keyCode);
		} else if (keyCode == 21) {
			// Key 21 steps to the previous item, moving the view to it; at the first item it falls
			// through to the base class.
			if (getChildSize() > 0 && selectedIndex_ > 0) {
				selectedIndex_--;
				tabstop_ = selectedIndex_;
				movepage();
			}
			else {
				view = super.getNextView(curview, keyCode);
			}
		} else if (keyCode == 22) {
			// Key 22 steps to the next item; at the last item focus leaves through the base class.
			if (getChildSize() > 0 && selectedIndex_ < getChildSize() - 1) {
				selectedIndex_++;
				tabstop_ = selectedIndex_;
				movepage();
			}
			else {
				view = super.getNextView(curview, keyCode);
			}
		} else {
			view = super.getNextView(curview, keyCode);
		}

		return view;
	}

	/**
	 * Reads the description strip style from CSS, with white text, a black background at opacity
	 * 0.5 and the resource font size of 20 as defaults.
	 */
	@Override
	public void loadCss() {
		describeColor_ = cssTable_.getDescriptionColor(UIbase.COLOR_White);
		describeTextBackGroundOpacity_ = cssTable_.getDescriptionBackGroundOpacity(0.5f);
		describeTextBackGroundColor_ = cssTable_.getDescriptionBackGroundColor(UIbase.COLOR_Black);
		
		// The resource size is a fallback; the CSS description size, resolved with `isNewApp()`,
		// takes precedence.
		int fontSize = ResMng.gInstance_.getFontSize(20);
		fontSize = cssTable_.getDescriptionFontSize(fontSize,isNewApp());

		describeFont_ = new Font(8, fontSize);
	}

	/**
	 * Reads the behaviour attributes by numeric id into fields and, when auto-advance is on,
	 * starts the timer. Marks are shown unless the value is "false", the interval runs only when
	 * it is "true", and marks are rectangles only when the type is "rect"; comparisons ignore
	 * case.
	 */
	private void setPropertiesFromAttributes() {
		// `parseBaseAttribute` runs first; `set` is then read for the attribute ids below.
		parseBaseAttribute();

		this.onScrollStr = set.getAttribute_Str(528, "");
		childWidthStr_ = set.getAttribute_Str(633, "");
		ondeleteStr = set.getAttribute_Str(733, "");
		intervaltime_=set.getAttribute_Str(816, "3");
		
		String ismarkShow=set.getAttribute_Str(671, "true");
		if(ismarkShow.equalsIgnoreCase("false")){
			isMark_=false;
		}
		else{
			isMark_=true;
		}
				String isIntervalShow=set.getAttribute_Str(815, "false");
				if(isIntervalShow.equalsIgnoreCase("true")){
					isInterval_=true;
				}
				else{
					isInterval_=false;
				}
		String markTypeStr=set.getAttribute_Str(672, "circle");
		if(markTypeStr.equalsIgnoreCase("rect")){
			markType_=MARKRECT;
		}
		else{
			markType_=MARKCIRCLE;
		}
		
		String pwidth=set.getAttribute_Str(551, "");
		// Parsing with `Integer.MIN_VALUE` as the fallback tells "not given or not a number" apart
		// from any real value.
		if(Utils.parseToInt(pwidth, Integer.MIN_VALUE)==Integer.MIN_VALUE){
			pWidthIsSetByAttrs=false;
		}
		pWidth = Utils.parseToInt(pwidth, pWidth);
		
		String nums = set.getAttribute_Str(725, "");
		compress=set.getAttribute_Int(808, 100);
		photopNums = Utils.parseToInt(nums, photopNums);
		
		// Only one timer is created per view, and `dispose` cancels it.
		if(isInterval_==true && timer_ == null){
			timer_ = new Timer();
			// The timer thread only posts work to the open-page handler, so page changes and
			// repaints happen on that handler's thread.
			TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					Utils.getOpenPageHander().post(new Runnable() {
						@Override
						public void run() {
							// A task already queued when the view is disposed does nothing.
							if (isDestructor_) {
								return;
							}
							// Advances one page and wraps to the first after the last, so the
							// neighbour rule in `setSelectedPageIndex` animates forward steps and
							// the wrap jumps.
							if(selectedIndex_+1<childViews_.size()){
								setSelectedPageIndex(selectedIndex_+1);
							}
							else{
								setSelectedPageIndex(0);
							}
						}
					});
				}
			};
			
			// Seconds to milliseconds, used for both the first delay and the period. Example: "3"
			// gives 3000 ms; a value that does not parse uses the fallback 3 passed to
			// `parseToInt`.
			long mill = Utils.parseToInt(intervaltime_, 3) * 1000;
			timer_.schedule(tt, mill, mill);
		}
	}

	/**
	 * Only delegates to the base class.
	 */
	@Override
	public void clearStatus() {
		super.clearStatus();
	}

	/**
	 * Steps the animation every 10 ms for as long as `isThreadRun_` stays set. It then marks the
	 * loop as exited, clears `isScrolling` and repaints once.
	 */
	private void SlidingcontainerThreadProc() {
		isExit_ = false;

		while (isThreadRun_) {
			onSlidingcontainerThread();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Log.e(e.getMessage());
			}
		}

		isExit_ = true;
		isScrolling = false;
		invalidate();
	}

	// 在主消息队列中执行动画步进
	Handler handler_ = new Handler() {
		// `Handler` built with no arguments, so it runs on the looper of the thread that created
		// the view. Each message performs exactly one animation step, and the next message comes
		// from `paint`.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			isExit_ = false;
			// A message that arrives after the animation stopped only records the stopped state.
			if (isThreadRun_) {
				onSlidingcontainerThread();
			} else {
				isExit_ = true;
				isScrolling = false;
			}
		}
	};

	// 发送动画消息到主消息队列
	private void sendAnimationMsg() {
		// An empty message is enough, since `handler_` ignores the message contents.
		Message msg = new Message();
		handler_.sendMessage(msg);
	}

	/**
	 * One animation step toward the centred position `pos2` of the selected item. The step moves
	 * by `moveDis_` in the needed direction and clamps at the target. On arrival it resets the
	 * step size, stops the loop and, if any callback is configured, posts a
	 * `SlidingContainerCallBackEvent`.
	 */
	public void onSlidingcontainerThread() {

		if (0 < getChildSize() && childLocations_ != null
				&& getChildLocSize() == getChildSize()) {
			if(selectedIndex_ >= 0 && (selectedIndex_ < getChildSize())) {
				View view = getChildView(selectedIndex_);
				SlidingItemView pView = (SlidingItemView) view;
	
				Location location = getChildLocation(selectedIndex_);
				int x = location.x_;
				// `pos` equals `scrollPosX_ - pos2`. Example: `scrollPosX_` -100, target -300,
				// step 30 gives pos 200. Seven steps reach -310, which is clamped to -300.
				int pos = (viewPadding.leftPadding + scrollPosX_ + x)
						- (scrollRect_.width_ - pView.blockRect_.width_) / 2;
				int pos2 = 0 - (viewPadding.leftPadding + x)
						+ (scrollRect_.width_ - pView.blockRect_.width_) / 2;
	
				// A positive `pos` means the item sits right of centre, so the offset decreases.
				// Zero or negative takes the other branch, which clamps at once when the item is
				// already centred.
				if (pos > 0) {
					scrollPosX_ -= moveDis_;
					moveDis_ -= decreaseDis_;
					// `moveDis_` never falls below `decreaseDis_`, which keeps the step from
					// shrinking to zero or turning negative.
					if (moveDis_ <= decreaseDis_) {
						moveDis_ = decreaseDis_;
					}
	
					// Clamping stops overshoot, so the final frame is exactly centred.
					if (scrollPosX_ <= pos2) {
						scrollPosX_ = pos2;
	
						// 每次初始化一次
						moveDis_ = initMoveDis_;
						// Clearing this ends the paint/`handler_` message loop after this step's
						// repaint.
						isThreadRun_ = false;
						// The callback is delivered later as an event instead of calling
						// `onCallBack` here inside the animation step.
						if (onCallback_ != null
								|| (onScrollStr != null && onScrollStr.length() > 0)) {
							SlidingContainerCallBackEvent event = new SlidingContainerCallBackEvent();
							event.pView_ = this;
							EventManager.getInstance().postEvent(0, event,
									GaeaMain.getContext());
						}
					}
				} else {
					// Mirror image of the branch above, moving right toward the target.
					scrollPosX_ += moveDis_;
					moveDis_ -= decreaseDis_;
					if (moveDis_ <= decreaseDis_) {
						moveDis_ = decreaseDis_;
					}
	
					if (scrollPosX_ >= pos2) {
						scrollPosX_ = pos2;
	
						// 每次初始化一次
						moveDis_ = initMoveDis_;
						isThreadRun_ = false;
						if (onCallback_ != null
								|| (onScrollStr != null && onScrollStr.length() > 0)) {
							SlidingContainerCallBackEvent event = new SlidingContainerCallBackEvent();
							event.pView_ = this;
							EventManager.getInstance().postEvent(0, event,
									GaeaMain.getContext());
						}
					}
				}
	
				// 刷新
				invalidate();
			}
		}
	}

	/**
	 * Tears the view down: it unregisters from `CallBackManager`, and the flags set here stop the
	 * animation loop and the drag-repaint thread and make any queued timer task return early. It
	 * then disposes every child and cancels the auto-advance timer.
	 */
	@Override
	public void dispose() {
		CallBackManager.getInstance().remove(this);
		
		// Checked by `movepage` and by the timer runnable, so neither restarts work on a disposed
		// view.
		isDestructor_ = true;
		isThreadRun_ = false;
		scroll_x = false;

		// `childViews_` is nulled after the children are disposed, so any later use of the child
		// list on this view finds null.
		if (childViews_ != null) {
			int sz = this.getChildSize();
			for (int i = 0; i < sz; i++) {
				View childView = getChildView(i);
				if (childView != null) {
					childView.dispose();
				}
			}
			this.clearChildView();

			childViews_ = null;
		}
		// Releases the lazily created placeholder image if `paint` ever made one.
		if(photoUploadBackGroundImage != null){
			photoUploadBackGroundImage.dispose();
			photoUploadBackGroundImage = null;
		}
		scroll_x = false;

		// Cancelling stops future timer runs; a runnable already posted still checks
		// `isDestructor_`.
		if (timer_ != null) {
			timer_.cancel();
			timer_ = null;
		}
	}
}
