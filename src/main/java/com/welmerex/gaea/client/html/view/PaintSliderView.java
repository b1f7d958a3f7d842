/*
 * Draws a pen-size slider panel: a translucent rounded background, a track, a circular knob, and a
 * preview dot sized like the current pen. Layout is computed on the first onDraw, once the view's
 * drawing rect is known, because init() sizes everything from menuBarRect_, which comes from the
 * view bounds and screemWidth. Each frame is painted through a Graphic into an off-screen ARGB
 * bitmap, which is then copied to the view canvas shifted down by offset. setInfoConstants must
 * come before the first draw and before changeMode, since both read infoConstants_ without a null
 * check; onDestroy drops the bitmaps, Graphic and Paint, so the view must not be drawn afterwards.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Utils;

public class PaintSliderView extends android.view.View {

    /**
     * 缓存图片Image
     */
    private Bitmap cacheBitmap;

    /**
     * 缓存走的 canvas
     */
    private Canvas cacheGcanvas;

    /**
     * 普通的Graphic 类
     */
    private Graphic graphic;

    /**
     * menu Rect
     */
    private Rect_ menuBarRect_;
    
    /**
     * Screen width in pixels; set it before the first draw, because onDraw caps the panel width at
     * this value minus 20 dp. Left at 0, the width is negative, and Bitmap.createBitmap rejects a
     * non-positive width.
     */
    public int screemWidth;

    // 滑块背景
    private Bitmap slider = null;
    
    private Bitmap sliderBlock = null;

    // 背景 rect
    private Rect_ bgRect;
    
    private Point topPoint = new Point(); // 滑块上顶点

    private Point leftPoint = new Point(); // 滑块左顶点

    private Point rightPoint = new Point(); // 滑块下顶点
    
    private Paint paint = new Paint();

    // 初始化
    private boolean isInitial_;

    /**
     * 记录模式
     */
    private int mode_; 

    /**
     * 上一次点
     */
    public Point lastPoint_;

    // 是否显示选择笔粗菜单
    private boolean isShowSelectPenSizeMenu_;
    
    // 选择笔粗按钮rect
    private Rect_ selectPenSizeBtnRect_;
    
    // 笔粗拖动滚动条 rect
    public Rect_ brushProgressBarRect_;
    
    // 笔粗拖动点 
    public Rect_ brushPosRect_;
    
    // 测试笔粗rect
    private Rect_ testPenSizePoint_;
    
    /**
     * Current pen size in pixels. init() overwrites it from infoConstants_ according to the mode,
     * so a value given to setPenSize before the first draw is replaced then.
     */
    public int penSize_;
    
    // 最大笔粗
    public int maxPenSize_;
    
    /**
     * Knob placement selector: -1 places the knob proportionally to penSize_/maxPenSize_ in
     * init(); any other value, including the default 0, uses getbrushPosRectX().
     */
    public int brushPos_;
 
    // 滑块最底部位置的偏移量
    private int offset = Utils.changeDipToPx(18);
    
    /**
     * Source of the pen-size limits and current sizes for each mode; changeMode also writes reset
     * sizes back into it.
     */
    private InfoConstants infoConstants_;

    /**
     * 构造
     * 
     * @param context
     */
    public PaintSliderView(Context context) {
        // Calls init(context) so slider images, lastPoint_ and selectPenSizeBtnRect_ are set.
        super(context);
        init(context);
    }

    /**
     * 构造
     * 
     * @param context
     * @param attrs
     */
    public PaintSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 销毁
     */
    public void onDestroy() {

    	// The null and isRecycled checks together with the nulling make a second onDestroy call do
    	// nothing; recycle frees the bitmap pixels at once.
    	if (slider != null && !slider.isRecycled()) {
    		slider.recycle();
    		slider = null;
    	}
    	
    	 if (sliderBlock != null && !sliderBlock.isRecycled()) {
             sliderBlock.recycle();
             sliderBlock = null;
         }

        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
        cacheGcanvas = null;
        graphic = null;

        menuBarRect_ = null;
        bgRect = null;
        topPoint = null;
        leftPoint = null;
        rightPoint = null;
        paint = null;
        testPenSizePoint_ = null;
        brushProgressBarRect_ = null;
        brushPosRect_ = null;
        selectPenSizeBtnRect_ = null;
        lastPoint_ = null;
        infoConstants_ = null;
    }

    /**
     * 设置 writingView（未使用）
     * 
     * @param writingView
     */
    public void setWritingView(HandWritingView writingView) {
    }

    /**
     * 初始化
     * 
     * @param context
     */
    private void init(Context context) {
        // Each image is loaded only when absent, through the application context from GaeaMain
        // rather than the passed context.
        if (null == slider) {
        	slider = DrawableUtil.drawabletoBitmap(GaeaMain.getContext().getResources().getDrawable(R.drawable.exmobi_dialog_bg));
        }
        
        if (null == sliderBlock) {
            sliderBlock = DrawableUtil.drawabletoBitmap(GaeaMain.getContext().getResources().getDrawable(R.drawable.exmobi_appinfobgfooter_applistview));
        }
               
        lastPoint_ = new Point();
        selectPenSizeBtnRect_ = new Rect_();
        
        // False makes the next onDraw compute menuBarRect_ and run init() before painting.
        isInitial_ = false;

        // Handwriting is the default; a later setMode before the first draw decides which pen-size
        // range init() uses.
        mode_ = InfoConstants.HANDWRITINGMODE_HANDWRITING;
    }

    /**
     * 设置模式
     * 
     * @param mode 模式
     */
    public void setMode(int mode) {
        mode_ = mode;
    }
    
    
    /**
     * 设置笔粗
     * @param pensize 笔粗
     */
    public void setPenSize(int pensize){
    	penSize_ = pensize;
    }

    /**
     * 设置选择笔粗 sllder 显示
     * @param isShow true为显示
     */
    public void setSliderShow(boolean isShow){
    	isShowSelectPenSizeMenu_ = isShow;
    }

    
    /**
     * Returns the knob's x offset from the track's left edge. Handwriting and graffiti modes
     * always get 0, and so does a pen at or below minSignBrushSize. Otherwise the size maps
     * linearly onto the track width plus 20 dp, with integer division. For example, a 222 px
     * track, min 2, max 12 and pen 7 give 222*5/10 = 111, plus 20 dp.
     */
    private int getbrushPosRectX() {
    	
    	int dbrushPos = 0;
			if (mode_ != InfoConstants.HANDWRITINGMODE_HANDWRITING
					&& mode_ != InfoConstants.HANDWRITINGMODE_GRAFFITI) {
				if (penSize_ > InfoConstants.minSignBrushSize) {
					dbrushPos = (brushProgressBarRect_.width_ * (penSize_ - InfoConstants.minSignBrushSize))
							/ (InfoConstants.maxSignBrushSize - InfoConstants.minSignBrushSize)
							+ Utils.changeDipToPx(20);
				}
			}
    	
        return dbrushPos;
    }
    
    /**
     * 初始化 menu bar rect 和 其他rect
     */
    private void init() {
    	// Chooses current and maximum pen size by mode. Image mode uses a fixed 5 dp start, and
    	// any mode not matched above falls to the graffiti range.
    	if (mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
    		penSize_ = infoConstants_.getPenSize();
    		maxPenSize_ = infoConstants_.getMaxPenSize();
    	} else if (mode_ == InfoConstants.HANDWRITINGMODE_SIGNATURE) {
    		penSize_ = infoConstants_.getSignPenSize();
			maxPenSize_ = infoConstants_.getMaxSignBrushSize();
		} else if (mode_ == InfoConstants.HANDWRITINGIMAGE) {
			penSize_ = Utils.changeDipToPx(5);
			maxPenSize_ = infoConstants_.getMaxSignBrushSize();
    	} else {
    		penSize_ = infoConstants_.getMinGraffitiSize();
    		maxPenSize_ = infoConstants_.getMaxGraffitiSize();
    	}
        
        // The cache bitmap and its Canvas match the menu bar size, and every frame is painted into
        // them before being copied to the screen.
        cacheBitmap = Bitmap.createBitmap(menuBarRect_.width_, menuBarRect_.height_,
                Bitmap.Config.ARGB_8888);

        // Graphic constact
        cacheGcanvas = new Canvas(cacheBitmap);
        graphic = new Graphic(GaeaMain.getContext(), menuBarRect_.width_, menuBarRect_.height_, cacheGcanvas);
        if (null == brushProgressBarRect_) {
        	brushProgressBarRect_ = new Rect_();
        }
        
        if (null == testPenSizePoint_) {
        	testPenSizePoint_ = new Rect_();
        }
        
        if (null == brushPosRect_) {
        	brushPosRect_ = new Rect_();
        }
        
        if (null == bgRect) {
        	// Lies in cache-bitmap coordinates (origin 0), starting 4 px down and 20 dp shorter
        	// than the bar. It is created only once, so later bar resizes don't change it.
        	bgRect = new Rect_(0, 4, menuBarRect_.width_, menuBarRect_.height_ - Utils.changeDipToPx(20));
        }     
    	
        brushProgressBarRect_.x_ = menuBarRect_.x_ + Utils.changeDipToPx(24);
        brushProgressBarRect_.height_ = Utils.changeDipToPx(10);
        // Centres the track vertically inside bgRect, e.g. a 60 px background with a 10 px track
        // gives y = bar.y + 25.
        brushProgressBarRect_.y_ = menuBarRect_.y_ + (bgRect.height_ - brushProgressBarRect_.height_) / 2;
        brushProgressBarRect_.width_ = Utils.changeDipToPx(222);
    	
        brushPosRect_.width_ = Utils.changeDipToPx(20);
        brushPosRect_.height_ = brushPosRect_.width_;
        // Centres the knob on the track's horizontal midline.
        brushPosRect_.y_ = brushProgressBarRect_.y_ + brushProgressBarRect_.height_/2 - brushPosRect_.height_/2;
    	
        if (brushPos_ == -1) {
        	// Knob centre sits at the penSize_/maxPenSize_ fraction of the track width, measured
        	// from menuBarRect_.x_. For example, pen 5, max 20 and a 222 px track give 55.5,
        	// truncated to 55, minus half the knob width.
        	double x = (double)penSize_ / (double)(maxPenSize_) * (double)brushProgressBarRect_.width_ + menuBarRect_.x_;
        	brushPosRect_.x_ = (int) x - brushPosRect_.width_ / 2;
        } else {
        	brushPosRect_.x_ = brushProgressBarRect_.x_ + getbrushPosRectX();
        }
    	
        testPenSizePoint_.y_ = brushProgressBarRect_.y_;
        
    	int uphalfwidth = Utils.changeDipToPx(10);
    	int btnWDis = Utils.changeDipToPx(6);               
    	
    	selectPenSizeBtnRect_.width_ = Utils.changeDipToPx(32);
    	selectPenSizeBtnRect_.height_ = selectPenSizeBtnRect_.width_;
    	// Places the button 20 dp above the bar's bottom, 6 dp from the left.
    	selectPenSizeBtnRect_.y_ = menuBarRect_.GetBottom() - Utils.changeDipToPx(20);
    	selectPenSizeBtnRect_.x_ = btnWDis;

        // The three points form a small triangle under the button centre: two corners
        // uphalfwidth/2 + 3 dp to each side on the button's top edge, and the third 10 dp lower at
        // the centre.
        topPoint.x_ = selectPenSizeBtnRect_.x_ + selectPenSizeBtnRect_.width_/2 - uphalfwidth/2 - (Utils.changeDipToPx(3)); // 上顶点
        topPoint.y_ = selectPenSizeBtnRect_.y_; // 上顶点

        leftPoint.x_ = selectPenSizeBtnRect_.x_ + selectPenSizeBtnRect_.width_/2 + uphalfwidth/2 + (Utils.changeDipToPx(3));
        leftPoint.y_ = selectPenSizeBtnRect_.y_;

        rightPoint.x_ = selectPenSizeBtnRect_.x_ + selectPenSizeBtnRect_.width_/2; // 下顶点
        rightPoint.y_ = selectPenSizeBtnRect_.y_ + uphalfwidth; // 下顶点
        
        // Image mode shifts the triangle by 250 raw pixels, not dp.
        if (mode_ == InfoConstants.HANDWRITINGIMAGE) {
        	topPoint.x_ += 250;
        	leftPoint.x_ += 250;
        	rightPoint.x_ += 250;
        }
    }

    /**
     * 绘制笔粗菜单
     * @param g Graphic
     */
    public void onPaintPenSizeMenu(Graphic g) {
    	// Draws only after setSliderShow(true); the panel background is drawn by onDraw either
    	// way.
    	if (isShowSelectPenSizeMenu_ == true) {
    		g.drawRoundRect(brushProgressBarRect_, -1, Utils.changeDipToPx(4), 0,
    				Paint.Style.FILL);
            g.fillEllipes(-1, brushPosRect_.x_, brushPosRect_.y_, brushPosRect_.GetRight(), brushPosRect_.GetBottom());
                int size= penSize_;
                // Graffiti previews at twice the stored size, e.g. pen 6 gives a 12 px dot.
                if(mode_ == InfoConstants.HANDWRITINGMODE_GRAFFITI){
                	 size = penSize_ * 2;
                }
                
                testPenSizePoint_.width_ = size;
                testPenSizePoint_.height_ = testPenSizePoint_.width_;
                
                
                // Centres the preview horizontally in the gap between the track's right edge and
                // bgRect's right edge. For example, track right 246, background right 316 and size
                // 10 give 246 + (316-246-10)/2 = 276.
                testPenSizePoint_.x_ = brushProgressBarRect_.GetRight() + (int)((double)(bgRect.GetRight()-brushProgressBarRect_.GetRight()-size)/2);
                // Centres the preview vertically on the knob, whatever its size.
                testPenSizePoint_.y_ = brushPosRect_.y_ - (testPenSizePoint_.height_ - brushPosRect_.height_) / 2;
                g.drawRoundFillCircle(testPenSizePoint_, -1, 0, -1);
                }
    }

    /**
     * Toggles between handwriting and graffiti; any other mode becomes handwriting. It moves the
     * knob to the track start and stores the minimum sizes in infoConstants_, but leaves penSize_
     * as it is, because init() does not run again.
     */
    public void changeMode () {
    	
    	if (brushPosRect_ != null && brushProgressBarRect_ != null) {
    		brushPosRect_.x_ = brushProgressBarRect_.x_;
    	}
    	
    	if (mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
    		mode_ = InfoConstants.HANDWRITINGMODE_GRAFFITI;
    	} else {
    		mode_ = InfoConstants.HANDWRITINGMODE_HANDWRITING;
    	}
    	
    	infoConstants_.setGraffitiPenSize(InfoConstants.minGraffiti);
    	infoConstants_.setPenSize(InfoConstants.minBrushSize);
    }
    
    public void setInfoConstants(InfoConstants infoConstants) {
    	this.infoConstants_ = infoConstants;
    }
    /**
     * 绘制菜单图片
     * 
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // The layout runs only once, since getDrawingRect only holds the real bounds once the view
        // has been laid out and is drawing.
        if (isInitial_ == false) {
        	
        	if (menuBarRect_ == null) {
            	menuBarRect_ = new Rect_();
            }
            
                        
            Rect localRect = new Rect();
            this.getDrawingRect(localRect);
            menuBarRect_.x_ = localRect.left;
            menuBarRect_.y_ = localRect.top;
            // Width is the smaller of the screen minus 10 dp margins on each side and 316 dp.
            int maxWidth = screemWidth - Utils.changeDipToPx(10) * 2;
            int width = Math.min(maxWidth, Utils.changeDipToPx(316));
        	menuBarRect_.width_ = width;
        	menuBarRect_.height_ = localRect.bottom - localRect.top;
            
        	init();
        
        	isInitial_ = true;
        }

        if (null != cacheBitmap) {
            // Clears the cache to transparent so that earlier knob and preview positions don't
            // stay on screen.
            cacheGcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        
        // 背景
        int gray = 0x40;
        // Dark gray (0x40) at alpha 178 of 255, so about 70% opaque.
        int graya = Color.argb(178, gray, gray, gray);
        graphic.drawRoundRect(bgRect, graya, Utils.changeDipToPx(4), 0,
                Paint.Style.FILL);
        
        onPaintPenSizeMenu(graphic);

        // The destination rect has the bitmap's own size, shifted down by offset, so the copy is
        // unscaled.
        canvas.drawBitmap(cacheBitmap, null, new Rect(menuBarRect_.x_, menuBarRect_.y_ + offset, menuBarRect_.x_ + menuBarRect_.width_, 
        							menuBarRect_.y_ + menuBarRect_.height_ + offset), paint);
    }
}
