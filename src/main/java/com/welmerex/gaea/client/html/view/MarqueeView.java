/*
 * Animates a marquee: one caption that either scrolls with wrap-around or bounces between the
 * view's edges, drawn into an offscreen bitmap that is then copied onto the page graphic.
 * setParent reads and normalises the element's attributes and measures the caption. The first
 * paint fixes the start position and requests a periodic timer. Each onTimer tick moves
 * captionRc_, queues a 1001 message and drains the queue through DrawThread, which requests a page
 * invalidation; later paints call onPaint, which draws through drawScroll or drawAlternate. The
 * timer and drawing paths share captionRc_, alternateDir and loopCount_. When loopCount_ reaches
 * loop_, stopTimer ends the animation and isEndLoop freezes the caption; clearStatus resets
 * everything so that the next paint starts over.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KillTimerEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.SetTimerEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Holds the caption geometry and loop state that onTimer advances and paint draws; every direction
 * check compares direction_, which setParent has normalised to left, right, up or down.
 */
public class MarqueeView extends View {
	public static final int FONT_NORMAL = 14;
	
	/**
	 * Values stored in alternateDir to record which way an alternate marquee is currently
	 * travelling.
	 */
	public static final int DIRECTION_DOWN = 4;
	public static final int DIRECTION_UP = 3;
	public static final  int DIRECTION_LEFT = 1;
	public static final  int DIRECTION_RIGHT = 2;
	/**
	 * Pixels the caption moves per step, 4 dip converted to pixels; also the tolerance window used
	 * to detect that the caption is about to reach a wrap or rest position.
	 */
	private int moveDis_;
	/**
	 * Drain loop for quenedrawList_; paint and onTimer call its run() directly, so it executes on
	 * the calling thread.
	 */
	private DrawThread drawThread = null;
	/**
	 * Monitor guarding quenedrawList_ between onTimer, which adds messages, and DrawThread.run,
	 * which removes them.
	 */
	public Object[] lock = new Object[0];

	/**
	 * Pending redraw requests; each onTimer tick that moves an enabled caption adds one Message
	 * with arg1 1001.
	 */
	public LinkedBlockingQueue<Message> quenedrawList_;
	public String behav_;
	public String direction_;
	public int scrollDelay_ = 100;
	/**
	 * Number of passes before the marquee stops; -1 means endless, and setParent turns 0 into -1
	 * while onPaint turns any value of 0 or less into -1.
	 */
	public int loop_;
	private String caption_;
	/**
	 * Caption width in pixels from loadCaptionWidth; compared with the view width to choose
	 * between the short-caption and long-caption cases.
	 */
	private int captionWidth_;
	
	public String href_;
	/**
	 * Link target code set in setParent: 0 _self, 1 _blank, 2 _parent, 3 _top; unrecognised values
	 * fall back to 1.
	 */
	public short target_;
	/**
	 * Timer id fetched on the first paint; 0 means none yet, and stopTimer only posts a kill event
	 * when it is positive.
	 */
	public int timerId_;
	/**
	 * True once the timer has been requested or stopped; while false, paint requests a timer
	 * instead of drawing.
	 */
	public boolean isSetTimer_;
	/**
	 * Current caption rectangle in view coordinates; x_ moves for left and right, y_ for up and
	 * down, and it may go negative or past the edges while wrapping.
	 */
	private Rect_ captionRc_;
	public boolean isScroll_;
	private int bgcolor_;
	private String backgroundImage_;
	/**
	 * Offscreen ARGB_4444 bitmap sized from the first paint allocation; dcGcanvas and dcGgraphic
	 * draw into it, and onPaint copies it onto the page graphic.
	 */
	private Bitmap jMemDc_;
	private Canvas dcGcanvas;
	private Graphic dcGgraphic;
	/**
	 * Background image loaded lazily by onPaint; while it is null and bgcolor_ is non-zero, the
	 * bitmap is erased to bgcolor_ instead of being cleared to transparent.
	 */
	private Drawable backgroundImageDC_;
	private int fontdefcolor_;
	/**
	 * Completed passes, compared with loop_ at each wrap or bounce point.
	 */
	private int loopCount_;
	private int defaultHeight_;
	/**
	 * The CSS height when positive, else 25 dip; used for the starting y of an alternate up
	 * marquee.
	 */
	private int viewHeight_;
	/**
	 * Set when loopCount_ reaches loop_; onPaint then draws the caption at its resting position
	 * instead of animating it.
	 */
	private boolean isEndLoop;
	// 1:<-左,2:右->
	public int alternateDir;

	private String sID_;
	
	/**
	 * Sets defaults only; setParent reads the attributes later and must run before paint, because
	 * paint depends on captionWidth_ and the normalised direction_.
	 */
	public MarqueeView(Element pElem) {
		super(pElem);
		isScroll_ = true;
		isSetTimer_ = false;
		backgroundImageDC_=null;
		isScroll_=true;
		defaultHeight_ = Utils.changeDipToPx(25);
		viewHeight_ = Utils.changeDipToPx(25);
		isInitial_=false;
		loop_ = -1;
		timerId_ = 0;
		moveDis_ = Utils.changeDipToPx(4);
		captionRc_ = new Rect_();
		loopCount_ = 0;
		isEndLoop = false;
		style_ |= 1;
		backgroundImage_ = "";
		quenedrawList_ = new LinkedBlockingQueue<Message>();
	}

	@Override
	public void setParent(View pView, Context context) {
		super.setParent(pView, context);
		// Every value read here is normalised so that later code only meets the cases it handles.
		AttributeSet cssAttrs = getAttributes();

		this.id_ = cssAttrs.getAttribute_Str(228, "");

		this.behav_ = cssAttrs.getAttribute_Str(300,
				"scroll");
		this.name_ = cssAttrs.getAttribute_Str(200, "");
		this.sID_ = cssAttrs.getAttribute_Str(228, "");
		this.isDisabled_ = cssAttrs.getAttribute_Bool(222, false);
		this.isReadOnly_ = cssAttrs.getAttribute_Bool(215, false);
		// Disabled marquees use the disabled font colour, and onTimer never moves them.
		if(isDisabled_){
			fontdefcolor_ = ResMng.FONT_DISABLED_COLOR;
		} else {
			fontdefcolor_ = ResMng.DEFAULT_FONT_COLOR;
		}
		
		// Any behaviour other than scroll or alternate is rewritten to scroll, so later code only
		// meets those two.
		if(behav_.equalsIgnoreCase("scroll")) {
			this.isScroll_ = true;
		} else if(behav_.equalsIgnoreCase("alternate")) {
			this.isScroll_ = false;
		} else {
			behav_ = "scroll";
			this.isScroll_ = true;
		}

		// A non-positive CSS height falls back to the 25 dip default.
		viewHeight_ = cssTable_.getStyleHeight(0, -1);
		if(viewHeight_<=0){
			viewHeight_ = defaultHeight_;
		}
		
		this.href_ = cssAttrs.getAttribute_Str(216, "");
		this.direction_ = cssAttrs.getAttribute_Str(303, "left");
		if(direction_.length() <=0)
			this.direction_ = "left";

		// Direction is limited, ignoring case, to left, right, up or down; anything else,
		// including an empty value, becomes left.
		if(!direction_.equalsIgnoreCase("right") && !direction_.equalsIgnoreCase("up")
				&& !direction_.equalsIgnoreCase("down") && !direction_.equalsIgnoreCase("left")) {
			this.direction_ = "left";
		}

		// The caption text comes from attribute 201 of the first child element; with no child, the
		// caption is empty.
		Element ele = pElement_.getElement(0);
		if(ele != null) {
			this.caption_ = ele.attributes_.getAttribute_Str(201, "");
		} else {
			this.caption_ = "";
		}

		// A loop attribute of 0 is treated like the default -1, meaning endless.
		this.loop_ = cssAttrs.getAttribute_Int(302, -1);
		if(this.loop_ == 0) {
			this.loop_ = -1;
		}
		// Delays below 50 ms from the attribute are raised to 50; the default is 100.
		this.scrollDelay_ = cssAttrs.getAttribute_Int(301, 100);
		if(this.scrollDelay_ < 50)
			this.scrollDelay_ = 50;
		
		bgcolor_ = cssTable_.getBackgroundColor(0, true);
		// For alternate marquees the starting travel direction follows direction_; up starts the
		// caption one font size above the bottom, and down starts it at the top.
		if(behav_.equalsIgnoreCase("alternate")) {
			if(direction_.equalsIgnoreCase("right") ) {
				alternateDir = DIRECTION_RIGHT;
			} else if(direction_.equalsIgnoreCase("up")) {
				alternateDir = DIRECTION_UP;
				captionRc_.y_ = viewHeight_ - cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()),isNewApp());
			} else if(direction_.equalsIgnoreCase("down")) {
				alternateDir = DIRECTION_DOWN;
				captionRc_.y_ = 0;
			} else {
				alternateDir = DIRECTION_LEFT;
			}
		}
		String target = cssAttrs.getAttribute_Str(234, "_blank");
		if(target.equalsIgnoreCase("_self")) {
			target_ = 0;
		} else if(target.equalsIgnoreCase("_blank")) {
			target_ = 1;
		} else if(target.equalsIgnoreCase("_parent")) {
			target_ = 2;
		} else if(target.equalsIgnoreCase("_top")) {
			target_ = 3;
		} else {
			target_ = 1;
		}

		// The caption width must be known before the first paint, which uses it to choose the
		// starting x.
		loadCaptionWidth();
		checkBindKey();
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		// Axis 0 is width and axis 1 is height; any other axis gets 0.
		switch (axis) {
		case 0:
			// The width is the CSS width resolved against the screen width, or the full screen
			// width when that is not positive.
			int widthOfCSS = cssTable_.getStyleWidth(Global.getGlobal().getScreenWidth(), -1);
			if(widthOfCSS <=0){
				widthOfCSS = Global.getGlobal().getScreenWidth();
			}
			return  widthOfCSS;
				
		case 1:
			int heightOfCSS = cssTable_.getStyleHeight(0 , -1);
			// A positive CSS height is also stored in viewHeight_; otherwise the height is one
			// font size plus getScreenHeightNum(10), and viewHeight_ is used only when the font
			// size is not positive.
			if(heightOfCSS>0){
				viewHeight_ = heightOfCSS;
				return viewHeight_;
			}else{
				int fontheight = cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
				if(fontheight>0){
					return fontheight + Utils.getScreenHeightNum(10);
				}else{
					return viewHeight_;
				}
			}
		}
		return 0;
	}

	/**
	 * Measures caption_ in the CSS font style and weight at the CSS font size and stores the
	 * result in captionWidth_; clearStatus calls it again after a reset.
	 */
	private void loadCaptionWidth() {
		Graphic pGraphics = GaeaMain.getGraphic();
		int fontSize = Utils.getFontSizeByEm(1.0, isNewApp());
		int fontFlag = cssTable_.getFontStyle()|cssTable_.getFontWeight(8);
		Font font = new Font(fontFlag, cssTable_.getFontSize(fontSize, isNewApp()));
		captionWidth_ = pGraphics.measureTextWidth(font, caption_);
	}
	
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		// Runs once after construction or clearStatus: resolves the background, fixes viewRc to
		// the allocation size and places the caption at its starting point.
		if(!isInitial_) {
			bgcolor_ = cssTable_.getBackgroundColor(0, true);
			this.backgroundImage_ = cssTable_.getBackgroundImage("");
			if(backgroundImage_ != null &&  backgroundImage_.length() >0){
				// Paths starting with sys, ignoring case and surrounding spaces, go through
				// getUrlImgPath; other paths are resolved against the page by getUrlPath.
				if(backgroundImage_.trim().toLowerCase().startsWith("sys")){
					backgroundImage_ = Utils.getUrlImgPath(backgroundImage_);
				}else{
					backgroundImage_ = getUrlPath(backgroundImage_);
				}
			}else{
				backgroundImage_ = "";
			}
			
			viewRc.SetRect(0, 0, alloc.width_, alloc.height_);
			isInitial_=true;
			
			// A right caption starts at x 0 when it fits, else at view width minus caption width.
			// Up starts one font size above the bottom and down starts at the top. A left caption
			// starts right-aligned when it fits, else at 0. Example: view 300, caption 100, left
			// gives x 200.
			if(direction_.equalsIgnoreCase("right")) {
				if(captionWidth_ <= viewRc.width_) {
					captionRc_.x_ = 0;
					captionRc_.width_ = captionWidth_;
					captionRc_.height_ = viewRc.height_;
				} else {
					captionRc_.x_ = viewRc.width_ - captionWidth_;
					captionRc_.width_ = captionWidth_;
					captionRc_.height_ = viewRc.height_;
				}
			} else if(direction_.equalsIgnoreCase("up")) {
				captionRc_.y_ = viewRc.height_ - cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()),isNewApp());
				captionRc_.width_ = viewRc.width_;
				captionRc_.height_ = cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()),isNewApp());
			} else if(direction_.equalsIgnoreCase("down")) {
				captionRc_.y_ = 0;
				captionRc_.width_ = viewRc.width_;
				captionRc_.height_ = cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()),isNewApp());
			} else {
				if(captionWidth_ <= viewRc.width_) {
					captionRc_.x_ = viewRc.width_ - captionWidth_;
					captionRc_.width_ = captionWidth_;
					captionRc_.height_ = viewRc.height_;
				} else {
					captionRc_.x_ = 0;
					captionRc_.width_ = captionWidth_;
					captionRc_.height_ = viewRc.height_;
				}
			}
			// run() is called, not start(), so the drain executes on this thread and returns as
			// soon as the queue is empty.
			if(this.drawThread == null){
				drawThread = new DrawThread();
				drawThread.isRun = true;
				drawThread.run();
			}
		}
		// Created once at the current allocation size; it keeps that size until clearStatus or
		// dispose recycles it.
		if(jMemDc_ == null) {
			jMemDc_ = Bitmap.createBitmap(alloc.width_, alloc.height_, Bitmap.Config.ARGB_4444);
			dcGcanvas = new Canvas(jMemDc_);
			dcGgraphic = new Graphic(context, alloc.width_, alloc.height_,dcGcanvas);
		}

		// The first call only requests the timer and draws nothing; later calls, and every call on
		// a disabled marquee, draw through onPaint. After stopTimer sets isSetTimer_, paint keeps
		// drawing without requesting a new timer.
		if(isSetTimer_ || isDisabled_) {
			onPaint(g, alloc, context);
		} else {
			isSetTimer_ = true;
			// clearStatus does not reset timerId_, so the same id is reused; only dispose sets it
			// back to 0.
			if(timerId_ ==0){
				timerId_ = getTimerID();
			}
			setTimer(timerId_,context);
		}
	}

	/**
	 * Prepares the bitmap, paints the background onto the page graphic, draws the caption into the
	 * bitmap, and copies the bitmap over alloc.
	 */
	private void onPaint(Graphic g, Rect_ alloc,Context context) {
		if(loop_ <= 0) {
			loop_ = -1;
		}
		// The bitmap is filled with bgcolor_ only while no background image is loaded; otherwise
		// it is cleared to transparent so that the image drawn beneath on g shows through.
		if( backgroundImageDC_ ==null && bgcolor_ != 0) {
			jMemDc_.eraseColor(bgcolor_);
		} else {
			dcGcanvas.drawColor(0, Mode.CLEAR);
		}
		if(bgcolor_ != 0) {
			g.drawRect(alloc, bgcolor_,0, -1.0,Paint.Style.FILL);
		}
		// The first call with an image path only loads it; drawing starts on a later paint once
		// backgroundImageDC_ is set.
		if(backgroundImage_.length() > 0) {
			if( backgroundImageDC_ ==null) {
				ImageManager img_manager = ImageManager.getInstance();
				backgroundImageDC_ = img_manager.getCustomImage(backgroundImage_, HtmlPage.getHtmlPageUID());
			} else {
				g.drawImageInfo(backgroundImageDC_, g.getCanvas(), alloc, this);
			}
		}
		// After the last loop the caption is drawn at captionRc_ without moving, centred by
		// alignment 50 on both axes, using the CSS colour with a fixed default instead of
		// fontdefcolor_.
		if(isEndLoop) {
			int fontSize = Utils.getFontSizeByEm(1.0, isNewApp()); 
			int weight = cssTable_.getFontWeight(0);
			int style = cssTable_.getFontStyle();
			Font font = new Font(weight | style, cssTable_.getFontSize(fontSize, isNewApp()));
			if(direction_.equalsIgnoreCase("up") || direction_.equalsIgnoreCase("down")) {
				dcGgraphic.drawString(caption_, cssTable_.getColor(-16777216,false), captionRc_, 50, 50, font, -1);
			} else {
				dcGgraphic.drawString(caption_, cssTable_.getColor(-16777216,false), captionRc_, 50, 50, font, -1);
			}
		} else {
			// Both drawing modes write into the bitmap and may move captionRc_ or stop the timer.
			if(isScroll_) {
				drawScroll(g, alloc,context);
			} else {
				drawAlternate(g,alloc);
			}
		}
		// The focus frame is inset by one screen unit from the right and bottom edges.
		if (isFocus_) {
			Rect_ rc=new Rect_(0, 0, viewRc.width_ - Utils.getScreenWidthNum(1), viewRc.height_ - Utils.getScreenWidthNum(1));
			dcGgraphic.drawRoundRect(rc, CSSUtil.parseColor("#ff6e02", UIbase.COLOR_CTRLFOUCS, false), Utils.getScreenWidthNum(1), 0,
					Paint.Style.STROKE);
		}
		g.drawImage(jMemDc_, alloc);
	}

	/**
	 * Draws the bouncing caption. At each edge it clamps captionRc_ inside the view, flips
	 * alternateDir and checks the loop count, while onTimer makes the per-tick moves between
	 * edges.
	 */
	private void drawAlternate(Graphic g, Rect_ allocation) {
		Rect_ rc = new Rect_(0, 0, viewRc.width_, viewRc.height_ );
		int fontSize = Utils.getFontSizeByEm(1.0, isNewApp());
		int weight = cssTable_.getFontWeight(8);
		int style = cssTable_.getFontStyle();
		Font font = new Font(weight | style, cssTable_.getFontSize(fontSize, isNewApp()));
		if(direction_.equalsIgnoreCase("up") || direction_.equalsIgnoreCase("down")) {
			// At the bottom edge the caption is pinned there and turned upwards; an up marquee
			// checks the count kept by onTimer here, and at loop_ it clears the bitmap and draws
			// the caption once at rest.
			if(captionRc_.y_ + captionRc_.height_ >= rc.height_) {
				captionRc_.y_ = rc.height_-captionRc_.height_;
				alternateDir = DIRECTION_UP;
				dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_,false), captionRc_, cssTable_.getTextAlign(50), cssTable_.getVerticalAlign(50), font, -1);
				if(loop_ != -1 && direction_.equalsIgnoreCase("up")) {
					if(loopCount_ >= loop_) {
						stopTimer();
						isEndLoop = true;
						captionRc_.y_ = rc.height_-captionRc_.height_;
						if(backgroundImageDC_ ==null && bgcolor_ != 0) {
							jMemDc_.eraseColor(bgcolor_);
						} else {
							dcGcanvas.drawColor(0, Mode.CLEAR);
						}
						dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_,false), captionRc_, cssTable_.getTextAlign(50), cssTable_.getVerticalAlign(50), font, -1);
					}
				}
			} else if(captionRc_.y_ <= rc.y_) {
				captionRc_.y_ = rc.y_;
				alternateDir = DIRECTION_DOWN;
				dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_,false), captionRc_, cssTable_.getTextAlign(50), cssTable_.getVerticalAlign(50), font, -1);
				if(loop_ != -1 && direction_.equalsIgnoreCase("down")) {
					if(loopCount_ >= loop_) {
						stopTimer();
						isEndLoop = true;
						captionRc_.y_ = rc.y_;
						if(backgroundImageDC_ ==null && bgcolor_ != 0) {
							jMemDc_.eraseColor(bgcolor_);
						} else {
							dcGcanvas.drawColor(0, Mode.CLEAR);
						}
						dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_,false), captionRc_, cssTable_.getTextAlign(50), cssTable_.getVerticalAlign(50), font, -1);
					}
				}
			} else if(captionRc_.y_ > rc.y_ && captionRc_.y_ + captionRc_.height_ < rc.height_ && alternateDir == DIRECTION_DOWN) {
				dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_,false), captionRc_, cssTable_.getTextAlign(50), cssTable_.getVerticalAlign(50), font, -1);
			} else if(captionRc_.y_ > rc.y_ && captionRc_.y_ + captionRc_.height_ < rc.height_ && alternateDir == DIRECTION_UP) {
				dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_,false), captionRc_, cssTable_.getTextAlign(50), cssTable_.getVerticalAlign(50), font, -1);
			}
		} else if(direction_.equalsIgnoreCase("left") || direction_.equalsIgnoreCase("right")) {
			// For a caption at least as wide as the view, x runs between 0 and view width minus
			// caption width. Example: view 300, caption 500 bounces between x 0 and -200.
			if(captionRc_.width_ >= rc.width_) {
				// At or past x 0 the caption is pinned and turned left; a left marquee counts one
				// pass each time here until loop_ is reached.
				if(captionRc_.x_ >= rc.x_) {
					captionRc_.x_ = rc.x_;
					dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_,false), captionRc_, cssTable_.getTextAlign(50), cssTable_.getVerticalAlign(50), font, -1);
					alternateDir = DIRECTION_LEFT;
					if(loop_ != -1 && direction_.equalsIgnoreCase("left")) {
						if(loopCount_ >= loop_) {
							stopTimer();
							isEndLoop = true;
							captionRc_.x_ = rc.x_;
							if(backgroundImageDC_ ==null && bgcolor_ != 0) {
								jMemDc_.eraseColor(bgcolor_);
							} else {
								dcGcanvas.drawColor(0, Mode.CLEAR);
							}
							dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_,false), captionRc_, cssTable_.getTextAlign(50), cssTable_.getVerticalAlign(50), font, -1);
						} else {
							loopCount_++;
						}
					}
				} else if(captionRc_.x_ + captionRc_.width_ > rc.width_ && alternateDir == DIRECTION_RIGHT) {
					dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_,false), captionRc_, cssTable_.getTextAlign(50), cssTable_.getVerticalAlign(50), font, -1);
				} else if(captionRc_.x_ + captionRc_.width_ > rc.width_ && alternateDir == DIRECTION_LEFT) {
					dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_,false), captionRc_, cssTable_.getTextAlign(50), cssTable_.getVerticalAlign(50), font, -1);
				} else if(captionRc_.x_ + captionRc_.width_ <= rc.width_) {
					captionRc_.x_ = rc.width_-captionRc_.width_;
					dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_,false), captionRc_, cssTable_.getTextAlign(50), cssTable_.getVerticalAlign(50), font, -1);
					alternateDir = DIRECTION_RIGHT;
					if(loop_ != -1 && direction_.equalsIgnoreCase("right")) {
						if(loopCount_ >= loop_) {
							stopTimer();
							isEndLoop = true;
							captionRc_.x_ = rc.width_ - captionWidth_;
							if(backgroundImageDC_ ==null && bgcolor_ != 0) {
								jMemDc_.eraseColor(bgcolor_);
							} else {
								dcGcanvas.drawColor(0, Mode.CLEAR);
							}
							dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), captionRc_, cssTable_.getTextAlign(50), cssTable_.getVerticalAlign(50), font, -1);
						} else {
							loopCount_++;
						}
					}
				}
			} else {
				// For a short caption, x runs between 0 and view width minus caption width;
				// example: view 300, caption 100 bounces between 0 and 200. In this case the pass
				// is counted before the comparison with loop_.
				if(captionRc_.x_ + captionRc_.width_ <= rc.width_ && alternateDir == DIRECTION_RIGHT) {
					dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_,false), captionRc_, cssTable_.getTextAlign(50), cssTable_.getVerticalAlign(50), font, -1);
				} else if(captionRc_.x_ + captionRc_.width_ > rc.width_) {
					captionRc_.x_ = rc.width_-captionRc_.width_;
					dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_,false), captionRc_, cssTable_.getTextAlign(50), cssTable_.getVerticalAlign(50), font, -1);
					alternateDir = DIRECTION_LEFT;
					if(loop_ != -1 && direction_.equalsIgnoreCase("left")) {
						loopCount_++;
						if(loopCount_ >= loop_) {
							stopTimer();
							isEndLoop = true;
							captionRc_.x_ = rc.width_-captionRc_.width_;
							if(backgroundImageDC_ ==null && bgcolor_ != 0) {
								jMemDc_.eraseColor(bgcolor_);
							} else {
								dcGcanvas.drawColor(0, Mode.CLEAR);
							}
							dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), captionRc_, cssTable_.getTextAlign(50), cssTable_.getVerticalAlign(50), font, -1);
						}
					}
				} else if(captionRc_.x_ > rc.x_ && captionRc_.x_ + captionRc_.width_ <= rc.width_ && alternateDir == DIRECTION_LEFT) {
					dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), captionRc_, cssTable_.getTextAlign(50), cssTable_.getVerticalAlign(50), font, -1);
				} else if(captionRc_.x_ <= rc.x_ && alternateDir == DIRECTION_LEFT) {
					captionRc_.x_ = rc.x_;
					dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), captionRc_, cssTable_.getTextAlign(50), cssTable_.getVerticalAlign(50), font, -1);
					alternateDir = DIRECTION_RIGHT;
					if(loop_ != -1 && direction_.equalsIgnoreCase("right")) {
						loopCount_++;
						if(loopCount_ >= loop_) {
							stopTimer();
							isEndLoop = true;
							captionRc_.x_ = rc.x_;
							if(backgroundImageDC_ ==null && bgcolor_ != 0) {
								jMemDc_.eraseColor(bgcolor_);
							} else {
								dcGcanvas.drawColor(0, Mode.CLEAR);
							}
							dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), captionRc_, cssTable_.getTextAlign(50), cssTable_.getVerticalAlign(50), font, -1);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Draws a wrapping marquee: the caption plus, near an edge, a second copy entering from the
	 * opposite side. Left and right use the x_ already moved by onTimer, while up and down move y_
	 * here by moveDis_ on each call.
	 */
	private void drawScroll(Graphic g, Rect_ alloc,Context context) {
		int fontSize = Utils.getFontSizeByEm(1.0, isNewApp());
		Rect_ rc = new Rect_(0, 0, alloc.width_, alloc.height_);
		Font font = new Font(cssTable_.getFontWeight(0)|cssTable_.getFontStyle(), cssTable_.getFontSize(fontSize, isNewApp()));
	
		if( direction_.equalsIgnoreCase("left")) {
			// Left, short caption: once x_ is negative, a copy is drawn at view width plus x_.
			// Example: view 300, caption 100, x_ -20 puts the copy at 280; at x_ -100 the copy is
			// at 200, and x_ is reset to 200, so the copy becomes the caption.
			Rect_ rc1 = new Rect_(captionRc_);
			dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), rc1, 50, 50, font, -1);
			if(captionRc_.width_ <rc.width_) {
				if(captionRc_.x_ < rc.x_) {
					rc1.x_ = rc.width_-(rc.x_-captionRc_.x_);
					dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), rc1, 50, 50, font, -1);
					// Stops when x_ lies just below 0 by at most moveDis_ and the count kept by
					// onTimer has reached loop_; the caption then rests at x 0.
					if(loop_ != -1 && captionRc_.x_ >= rc.x_-moveDis_ && captionRc_.x_ <= rc.x_+moveDis_) {
						if(loopCount_ >= loop_) {
							stopTimer();
							isEndLoop = true;
							captionRc_.x_ = rc.x_;
							if(backgroundImageDC_ ==null && bgcolor_ != 0) {
								jMemDc_.eraseColor(bgcolor_);
							} else {
								dcGcanvas.drawColor(0, Mode.CLEAR);
							}
							dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), captionRc_, 50, 50, font, -1);
						}
					}
				}
				if(captionRc_.x_ + captionRc_.width_ <= rc.x_) {
					captionRc_.x_ = rc.width_-captionRc_.width_;
				}
			} else {
				// Left, long caption: the copy trails at x_ plus caption width. Once the caption
				// has fully left, x_ returns to 0, where the copy was drawn; for example, a
				// caption of 500 at x_ -500 puts the copy at 0.
				if(captionRc_.x_ + captionRc_.width_ <= rc.x_+rc.width_) {
					rc1.x_ = rc.x_+captionRc_.x_ + captionRc_.width_;
					dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), rc1, 50, 50, font, -1);
				}
				if(captionRc_.x_ + captionRc_.width_ <= rc.x_) {
					captionRc_.x_ = 0;
					// Stops only at that wrap, once onTimer has counted enough passes.
					if(loop_ != -1 && loopCount_ >= loop_) {
						stopTimer();
						isEndLoop = true;
						captionRc_.x_ = rc.x_;
						if(backgroundImageDC_ ==null && bgcolor_ != 0) {
							jMemDc_.eraseColor(bgcolor_);
						} else {
							dcGcanvas.drawColor(0, Mode.CLEAR);
						}
						dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), captionRc_, 50, 50, font, -1);
					}
				}
			}
		} else if( direction_.equalsIgnoreCase("right")) {
			Rect_ rc1 = new Rect_(captionRc_);
			rc1.y_ = captionRc_.y_;
			dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), captionRc_, 50, 50, font, -1);
			// Right, short caption: once the right end reaches the view edge, a copy is drawn at
			// x_ minus view width. Example: view 300, caption 100, x_ 250 draws the copy at -50;
			// when x_ reaches 300, x_ goes back to 0.
			if(captionRc_.width_ <rc.width_) {
				if(captionRc_.x_ + captionRc_.width_ >= rc.width_) {
					rc1.x_ = captionRc_.x_-rc.width_;
					dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), rc1, 50, 50, font, -1);
				}
				// Stops when x_ is within moveDis_ before the right-aligned position and onTimer's
				// count has reached loop_; the caption then rests right-aligned.
				if(captionRc_.x_ <= rc.width_ - captionRc_.width_ && captionRc_.x_+ moveDis_ >= rc.width_ - captionRc_.width_
						&& loop_ != -1 && loopCount_ >= loop_) {
					stopTimer();
					isEndLoop = true;
					captionRc_.x_ = rc.width_ - captionRc_.width_;
					if(backgroundImageDC_ ==null && bgcolor_ != 0) {
						jMemDc_.eraseColor(bgcolor_);
					} else {
						dcGcanvas.drawColor(0, Mode.CLEAR);
					}
					dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), captionRc_, 50, 50, font, -1);
				} else if(captionRc_.x_ >= rc.width_) {
					captionRc_.x_ = rc.x_;
				}
			} else {
				// Right, long caption: while x_ is above 0 and at most the view width, a copy
				// leads at x_ minus caption width. Past the view width, x_ moves back by the
				// caption width and keeps the overshoot. Example: view 300, caption 500, x_ 304
				// becomes -196.
				if(captionRc_.x_ <= rc.width_ && captionRc_.x_ > rc.x_) {
					rc1.x_ = captionRc_.x_ - captionRc_.width_;
					dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), rc1, 50, 50, font, -1);
				}
				if(captionRc_.x_ > rc.width_) {
					captionRc_.x_ = rc.width_ - captionRc_.width_ + (captionRc_.x_ - rc.width_);
				}
				// Stops when x_ lies at or just left of 0, within moveDis_, and the count has
				// reached loop_.
				if(loop_ != -1 && captionRc_.x_ <= rc.x_ && captionRc_.x_+ moveDis_ >= rc.x_) {
					if(loopCount_ >= loop_) {
						stopTimer();
						isEndLoop = true;
						captionRc_.x_ = rc.x_;
						if(backgroundImageDC_ ==null && bgcolor_ != 0) {
							jMemDc_.eraseColor(bgcolor_);
						} else {
							dcGcanvas.drawColor(0, Mode.CLEAR);
						}
						dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), captionRc_, 50, 50, font, -1);
					}
				}
			}
		} else if( direction_.equalsIgnoreCase("up")) {
			// Up: the caption band is one font size high and the full view width; y_ moves here,
			// not in onTimer, so each paint advances it by moveDis_.
			captionRc_.height_ = cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()),isNewApp());
			captionRc_.width_ = rc.width_ ;
			Rect_ rec = new Rect_(captionRc_);
			dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), rec, 50, 50, font, -1);
			
			// A pass is counted when y_ is still below the top but within moveDis_ of it. On
			// reaching loop_ the caption rests at y 0, and the method returns before moving it
			// again.
			if(loop_ != -1 && captionRc_.y_ > rc.y_ && captionRc_.y_- moveDis_ <= rc.y_) {
				loopCount_++;
				if( loopCount_ >= loop_) {
					stopTimer();
					isEndLoop = true;
					captionRc_.y_ = rc.y_;
					if(backgroundImageDC_==null && bgcolor_!=0){
						jMemDc_.eraseColor(bgcolor_);
					}else{
						dcGcanvas.drawColor(0, Mode.CLEAR);
					}
					dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), captionRc_, 50, 50, font, -1);
					return;
				} 
			}
			
			captionRc_.y_ = captionRc_.y_ - moveDis_;
			// Once y_ is negative, a copy is drawn at view height plus y_, so with a view of 50 a
			// y_ of -6 puts the copy at 44. After the band fully leaves the top, y_ jumps to that
			// copy's position.
			if(captionRc_.y_ < rc.y_) {
				rec.y_ = rc.height_+captionRc_.y_;
				dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), rec, 50, 50, font, -1);
			}
			if(captionRc_.y_+captionRc_.height_ <= rc.y_) {
				captionRc_.y_ = rc.height_+captionRc_.y_ ;
			}
		} else if( direction_.equalsIgnoreCase("down")) {
			// Down mirrors up: y_ grows by moveDis_ per paint, a pass is counted just before the
			// band reaches the bottom-aligned position, and the caption rests bottom-aligned.
			captionRc_.height_ = cssTable_.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()),isNewApp());
			captionRc_.width_ = rc.width_;
			Rect_ rc1 = new Rect_(captionRc_);
			dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), rc1, 50, 50, font, -1);
			if(loop_ != -1 && captionRc_.y_ < rc.height_-captionRc_.height_ && captionRc_.y_+moveDis_ >= rc.height_-captionRc_.height_) {
				loopCount_++;
				if( loopCount_ >= loop_) {
					stopTimer();
					isEndLoop = true;
					captionRc_.y_ = rc.height_-captionRc_.height_;
					if(backgroundImageDC_ ==null && bgcolor_ != 0) {
						jMemDc_.eraseColor(bgcolor_);
					} else {
						dcGcanvas.drawColor(0, Mode.CLEAR);
					}
					dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), captionRc_, 50, 50, font, -1);
					return;
				}
			}
			captionRc_.y_ = captionRc_.y_ + moveDis_;
			// When the band crosses the bottom, a copy is drawn at y_ minus view height (view 50,
			// y_ 44 puts it at -6); once y_ reaches the view height it wraps by that amount.
			if(captionRc_.y_+captionRc_.height_ > rc.height_) {
				rc1.y_ = captionRc_.y_ - rc.height_;
				dcGgraphic.drawString(caption_, cssTable_.getColor(fontdefcolor_, false), rc1, 50, 50, font, -1);
			}
			if(captionRc_.y_ >= rc.height_) {
				captionRc_.y_ = captionRc_.y_ - rc.height_;
			}
		} 
	}
	
	public String getBehav() {
		return behav_;
	}

	/**
	 * Posts a SetTimerEvent that fires every scrollDelay_ ms for this view, sending timerId_ as
	 * the id.
	 */
	private void setTimer(int id,Context context) {
		SetTimerEvent st = new SetTimerEvent();
		st.timeinterval_ = scrollDelay_;
		st.timerID_ = timerId_;
		st.pView_ = this;
		EventManager evtMng = EventManager.getInstance();
		evtMng.handleEvent((short) 0, st,context);
		
	}
	
	/**
	 * Kills the timer by id when one was assigned, marks the timer as set so paint will not
	 * request another, and stops the draw loop; runs when the loop count is used up, and from
	 * dispose and clearStatus.
	 */
	public void stopTimer() {
		if(this.timerId_ > 0) {
			KillTimerEvent et = new KillTimerEvent(timerId_, EventObj.KILLTIMELEVEL.KILLTIMELEVEL_KILLTIMEBYIDONLY);
			EventManager evtMng = EventManager.getInstance();
			evtMng.handleEvent((short) 0, et,GaeaMain.getContext());
		}
		isSetTimer_ = true;
		if(drawThread!=null){
			drawThread.isRun = false;
		}
		stopDrawThread();
	}

	@Override
	public void stopTimer(int id) {
		if(drawThread!=null){
			drawThread.isRun = false;
		}
		stopDrawThread();
	}
	
	@Override
	public void onTimer(int timerID) {
		HtmlPage page = getPage();
		if(page.isPageactive && !page.isStartAnimation ){
			if( (isVisible_ && !bodyPenMove()) || getParent().penisup){
				if(!isDisabled_){
					if(isScroll_) {
						// Scroll mode only moves x_ here; up and down scrolling advances inside
						// drawScroll.
						if(direction_.equalsIgnoreCase("left")) {
							// Short caption moving left: a pass is counted when x_ has just
							// dropped below 0 by at most moveDis_.
							if(captionRc_.width_ < viewRc.width_){
								captionRc_.x_ -= moveDis_;
								
								if(captionRc_.x_ < viewRc.x_) {
									if(loop_ != -1 && captionRc_.x_ >= viewRc.x_-moveDis_ && captionRc_.x_ <= viewRc.x_+moveDis_) {
										loopCount_++;
									}
								}
							}else{
								// Long caption: a pass is counted on each tick while the caption
								// is fully off the left edge, until drawScroll resets x_ to 0.
								captionRc_.x_ -= moveDis_;
								if(captionRc_.x_ + captionRc_.width_ <= viewRc.x_) {
									if(loop_ != -1) {
										loopCount_++;
									}
								}
							}
						} else if(direction_.equalsIgnoreCase("right")) {
							if(captionRc_.width_ < viewRc.width_){
								captionRc_.x_ += moveDis_;
								// A pass is counted when x_ is within moveDis_ before the
								// right-aligned position; x_ wraps to 0 once it reaches the view
								// width.
								if(captionRc_.x_ <= viewRc.width_ - captionRc_.width_ && captionRc_.x_+ moveDis_ >= viewRc.width_ - captionRc_.width_) {
									if(loop_ != -1) {
										loopCount_++;
									}
								} 
								if(captionRc_.x_ >= viewRc.width_)
									captionRc_.x_ = viewRc.x_;
							}else{
								captionRc_.x_ += moveDis_;
								// Same wrap as drawScroll: past the view width, x_ moves back by
								// the caption width and keeps the overshoot.
								if(captionRc_.x_ > viewRc.width_) {
									captionRc_.x_ = viewRc.width_ - captionRc_.width_ + (captionRc_.x_ - viewRc.width_);
								}
								if(loop_ != -1 && captionRc_.x_ <= viewRc.x_ && captionRc_.x_+ moveDis_ >= viewRc.x_) {
									loopCount_++;
								}
							}
						}
					} else {
						// Alternate vertical: at the bottom the caption is pinned and sent up, and
						// at the top it is pinned and sent down; an up marquee counts passes at
						// the bottom and a down marquee at the top.
						if(direction_.equalsIgnoreCase("up") || direction_.equalsIgnoreCase("down")) {
							if(captionRc_.y_ + captionRc_.height_ >= viewRc.height_) {
								captionRc_.y_ = viewRc.height_-captionRc_.height_;
								alternateDir = DIRECTION_UP;
								captionRc_.y_ -= moveDis_;
								if(loop_ != -1 && direction_.equalsIgnoreCase("up")) {
									loopCount_++;
								}
							} else if(captionRc_.y_ <= viewRc.y_) {
								captionRc_.y_ = viewRc.y_;
								alternateDir = DIRECTION_DOWN;
								captionRc_.y_ += moveDis_;
								if(loop_ != -1 && direction_.equalsIgnoreCase("down")) {
									loopCount_++;
								}
							} else if(captionRc_.y_ > viewRc.y_ && captionRc_.y_ + captionRc_.height_ < viewRc.height_ && alternateDir == DIRECTION_DOWN) {
								captionRc_.y_ += moveDis_;
							} else if(captionRc_.y_ > viewRc.y_ && captionRc_.y_ + captionRc_.height_ < viewRc.height_ && alternateDir == DIRECTION_UP) {
								captionRc_.y_ -= moveDis_;
							}
						} else if(direction_.equalsIgnoreCase("left") || direction_.equalsIgnoreCase("right")) {
							// Alternate horizontal uses the same edge tests as drawAlternate but
							// also steps x_ by moveDis_ away from the edge just hit; drawAlternate
							// does the pass counting.
							if(captionRc_.width_ < viewRc.width_){
								if(captionRc_.x_ + captionRc_.width_ <= viewRc.width_ && alternateDir == DIRECTION_RIGHT) {
									captionRc_.x_ += moveDis_;
								} else if(captionRc_.x_ + captionRc_.width_ > viewRc.width_) {
									captionRc_.x_ = viewRc.width_ - captionRc_.width_;
									captionRc_.x_ -= moveDis_;
									alternateDir = DIRECTION_LEFT;
								} else if(captionRc_.x_ > viewRc.x_ && captionRc_.x_ + captionRc_.width_ <= viewRc.width_ && alternateDir == DIRECTION_LEFT) {
									captionRc_.x_ -= moveDis_;
								} else if(captionRc_.x_ <= viewRc.x_ && alternateDir == DIRECTION_LEFT) {
									captionRc_.x_ = viewRc.x_;
									captionRc_.x_ += moveDis_;
									alternateDir = DIRECTION_RIGHT;
								}
							}else {
								if(captionRc_.x_ >= viewRc.x_) {
									captionRc_.x_ = viewRc.x_;
									captionRc_.x_ -= moveDis_;
									alternateDir = DIRECTION_LEFT;
								} else if(captionRc_.x_ + captionRc_.width_ > viewRc.width_ && alternateDir == DIRECTION_LEFT) {
									captionRc_.x_ -= moveDis_;
								} else if(captionRc_.x_ + captionRc_.width_ > viewRc.width_  && alternateDir == DIRECTION_RIGHT) {
									captionRc_.x_ += moveDis_;
								} else if(captionRc_.x_ + captionRc_.width_ <= viewRc.width_) {
									captionRc_.x_ = viewRc.width_-captionRc_.width_;
									captionRc_.x_ += moveDis_;
									alternateDir = DIRECTION_RIGHT;
								}
							}
						}
					}
					// Queued under lock; arg1 1001 is the only message kind DrawThread acts on.
					Message msg = new Message();
					msg.arg1 = 1001;
					synchronized (lock) {
						try {
							quenedrawList_.add(msg);
						} catch (Exception e) {
							Log.e(e.getMessage());
						}
					}
				}
			}
			// Recreated here if stopDrawThread cleared it. Since isStarted is true only for a
			// TERMINATED thread and run() is called directly, the drain runs on this thread on
			// each tick that gets here, and returns when the queue is empty.
			if(null==drawThread){
				drawThread = new DrawThread();
			}
			drawThread.isRun= true; 
			if(drawThread.isStarted()==false){
				drawThread.run();
			}
		}
	}
	
	/**
	 * Updates the field and attribute 300 but not isScroll_, which setParent derived from the
	 * behaviour.
	 */
	public void setBehav(String behav) {
		this.behav_ = behav;
		AttributeSet cssAttrs = getAttributes();
		cssAttrs.setAttribute(300, behav_);
	}

	public int getScrollDelay() {
		return scrollDelay_;
	}
	
	/**
	 * The value is taken as given, without the 50 ms floor that setParent applies.
	 */
	public void setScrollDelay(int scrollDelay) {
		this.scrollDelay_ = scrollDelay;
		AttributeSet cssAttrs = getAttributes();
		// the stored attribute is the delay plus 400 ms
		cssAttrs.setAttribute(301, ""+ (scrollDelay + 400));
	}

	public int getLoop() {
		return loop_;
	}
	
	/**
	 * Stored as given; a value of 0 or less becomes -1 on the next onPaint.
	 */
	public void setLoop(int loop) {
		this.loop_ = loop;
		AttributeSet cssAttrs = getAttributes();
		cssAttrs.setAttribute(302, "" + loop_);
	}

	public String getDirection() {
		return direction_;
	}
	
	/**
	 * Stored as given; drawScroll, drawAlternate and onTimer only act on left, right, up and down.
	 */
	public void setDirection(String direction) {
		this.direction_ = direction;
		AttributeSet cssAttrs = getAttributes();
		cssAttrs.setAttribute(303, direction_);
	}
	
	public String getHref() {
		return href_;
	}
	
	public void setHref(String href) {
		this.href_ = href;
	}
	
	public short getTarget() {
		return target_;
	}
	
	public void setTarget(short target) {
		this.target_ = target;
	}
	
	@Override
	public void dispose() {
		backgroundImageDC_ = null;
		// Recycles only a live bitmap; clearStatus uses the same guard.
		if( jMemDc_ !=null && !jMemDc_.isRecycled()) {
			jMemDc_.recycle();
			jMemDc_ = null;
		}
		stopTimer();
		dcGcanvas = null;
		dcGgraphic = null;
		captionRc_ = null; 
		timerId_ = 0;
		viewRc = null;
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent evt) {
		if(!isDisabled_){
			playSoundEffect();
			penDown_ = true;
			setFocus(true);
		}
		return true;
	}

	@Override
	public void clearStatus() {
		stopTimer();
		isInitial_=false;
		isSetTimer_=false;
		// A fresh rectangle at the origin; paint fills in the start values for the direction.
		captionRc_ = new Rect_(0, 0, 0, 0);
		loopCount_=0;
		isEndLoop=false;
		backgroundImageDC_=null;
		if( jMemDc_ !=null && !jMemDc_.isRecycled()) {
			jMemDc_.recycle();
			jMemDc_ = null;
		}
		dcGcanvas=null;
		dcGgraphic=null;
		
		loadCaptionWidth();
	}

	@Override
	public String getID() {
		return id_;
	}
	
	@Override
	public boolean handlePenUpEvent(PenUpEvent pue){
		boolean handled = true;
		if(!bodyPenMove()){
			if(!isOutOfControl(pue.x_, pue.y_)&& !isDisabled_){
				execAction();
				handled = false;
			}
		}
		return handled;
	}

	@Override
	public boolean handleBindKeyEvent(int keyCode,Context context) {
		execAction();
		return true;
	}

	/**
	 * Opens href_ resolved against the page, with target_ and charset_, unless popContextmenu
	 * takes the resolved URL; an empty href_ does nothing.
	 */
	private void execAction(){
		if(href_.length() > 0) {
			HtmlPage page = getPage();
			String onClick = getUrlPath(href_);
			if(!popContextmenu(onClick)){
				AttributeLink actionLink = getOnClickLink(onClick, "", "", target_);
				actionLink.directcharset_ = charset_;
				page.handleLinkOpen(actionLink, this, false, GaeaMain.getContext());
			}
		}
	}
	
	/**
	 * Interrupts and flags the draw loop, then drops it; onTimer creates a new one on its next
	 * tick.
	 */
	public void stopDrawThread(){
		if(drawThread!=null){
			drawThread.interrupt();
			drawThread.stopThread();
			drawThread = null;
		}
	}
	/**
	 * Drains quenedrawList_ and turns each 1001 message into a page invalidate request; it stops
	 * when the queue is empty, when isRun is cleared, or after an exception.
	 */
	private class DrawThread extends Thread{
		private boolean isRun = true;
		public void stopThread(){
			isRun = false;
			this.interrupt();
		}
		
		/**
		 * True only when the thread has terminated; a thread that was never started is in state
		 * NEW and returns false.
		 */
		public boolean isStarted(){
			return Thread.State.TERMINATED == this.getState();
		}
		
		@Override
		public void run() {
			while(isRun){
				synchronized (lock) {
					try {
						// An empty queue ends the loop and clears isRun, so each run handles only
						// the messages already queued.
						if(quenedrawList_.peek()==null){
							isRun = false;
							return;
						}
							Message msg = quenedrawList_.poll();
							if(msg==null){
								continue;
							}else if(msg.arg1 == 1001){
								HtmlPage htmlPage = getPage();
								// On an inactive, animating or preference page the message is
								// dropped, and the loop returns without clearing isRun.
								if(htmlPage!=null && (!htmlPage.isPageactive || htmlPage.isStartAnimation ||htmlPage.ispreference)){
									return;
								}
								// Records the invalidate time in the shared View.invalidTime
								// before posting the event, with rc left null and the current page
								// attached.
								View.invalidTime  = System.currentTimeMillis();
								
								EventObj.InvalidatePageEvent invalidateEvent = new EventObj.InvalidatePageEvent();
								invalidateEvent.rc = null;
								invalidateEvent.page = htmlPage;
								GaeaMain.getInstance().invalidate(invalidateEvent);
							}
						
					} catch (Exception e) {
						isRun = false;
						Log.e(e.getMessage());
					}
				}
			}
		}
	}
}
