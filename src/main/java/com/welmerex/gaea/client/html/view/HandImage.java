/*
 * Captures finger strokes on an Android view and draws them into a paper bitmap and canvas owned
 * by a HandWritingView, which init() finds on the active page by view id. In handwriting mode a
 * pen-down starts a 100 ms timer, and strokes are stamped with a colored brush image sized by pen
 * speed. Once the pen has stayed up for more than ten ticks, setFont scales the drawing into a
 * glyph and inserts it at the cursor index. While no stroke is in progress, onDraw wipes the paper
 * and lays the glyphs out in rows with a blinking cursor and ruled lines. In graffiti mode, moves
 * are drawn straight onto the paper as trails of circles. setViewInfo has to run before the view
 * is drawn or touched, and saveAndExit writes the glyph images and the paper out through the
 * shared view.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.HandwritingActivity;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.TimeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HandImage extends android.view.View implements android.view.View.OnTouchListener{
	/**
	 * Set by onDraw after its first pass has built the Graphic wrapper over the paper canvas, so
	 * that setup runs once.
	 */
	public boolean isInitial_;
	
	/**
	 * Becomes true when a move passes the 3 dp threshold. While it is true, onDraw shows the raw
	 * stroke instead of the glyph layout, and new pen-downs do not restart the commit timer. The
	 * timer expiry, saveAndExit and changeMode clear it.
	 */
	public boolean isPainting_;
	
	/**
	 * Marks that the current writing session actually drew something; setFont turns the paper into
	 * a glyph only when it is set.
	 */
	public boolean isDraw_;
	
	/**
	 * Chooses the touch path: true sends events through the brush-stroke handling, false through
	 * lineTo.
	 */
	public boolean isWrite_;
	
	/**
	 * Read by lineTo as the graffiti paint color and by setBrushStyle as an index into
	 * color_s_list.
	 */
	private int paintColor;
	/**
	 * Owns mPaperBitmap, localCanvas, mode_, nailPath and isDraw_, which this view reads and
	 * writes throughout; resolved in init().
	 */
	private HandWritingView pHandSignView_;
	private Rect_ alloc_ = new Rect_();
	private Context context;
	private RectF rect;
	private int bottom = 0;
	/**
	 * Reused as the destination rectangle for every brush stamp in drawBitmapCanvas; the int
	 * fields left, top, right and bottom hold its edges.
	 */
	private Rect finalRect = null;
	private  int left = 0;
	/**
	 * Loaded by setBrushStyle during onDraw; drawBitmapCanvas stamps nothing while it is null.
	 */
	Bitmap brushBitmap = null;
	private int top = 0;
	int tempPosition = 3;
	private int right = 0;

	private Paint innerPaint;
	private boolean isLand;
	
	/**
	 * Filled by initPaperBitmap with the view's drawing rectangle; it sizes the paper bitmap and
	 * the height of the dashed guides.
	 */
	Rect localRect = new Rect();

	public void setColor(int color) {
		this.paintColor = color;
	}

	/**
	 * Field initializers have already run here, so paintForLine exists; the rest of the state
	 * waits for setViewInfo.
	 */
	public HandImage(Context context,AttributeSet attributeset) {
		super(context,attributeset);

		paintForLine.setColor(Color.GRAY);

		paintForWord = new Paint();
	}
	public HandImage(Context context) {
		super(context);

		paintForLine.setColor(Color.GRAY);

		paintForWord = new Paint();
	}

	/**
	 * viewId has to be stored before init() runs, because init() uses it to find the
	 * HandWritingView. In landscape (allocation wider than tall), currRect becomes a centered
	 * writing area as wide as the screen height. For example, with screenAllWidth_ 1920 and screen
	 * height 1080, startX is (1920 - 1080) / 2 = 420, so the area spans x 420 to 1500.
	 */
	public void setViewInfo(Context context_, Rect_ alloc, InfoConstants pHandSignView, int viewID) {
		this.alloc_.copy(alloc);
		infoConstants_ = pHandSignView;
		this.context = context_;
		this.viewId = viewID;


		isLand = false;
		finalRect = new Rect();

		currRect = new Rect_();
		// Each glyph cell is 40 dp wide and 60 dp tall; splitBitmapAndScale and onPaintHandSign
		// both use this size.
		fontSize_.height_ = Utils.changeDipToPx(60);
		fontSize_.width_ = Utils.changeDipToPx(40);
		if (this.alloc_.width_ > this.alloc_.height_) {
			isLand = true;
			int width = Global.getGlobal().getScreenHeight();
			int startX = (Global.getGlobal().screenAllWidth_ - width) / 2;
			currRect.SetRect(startX, 0, width, this.alloc_.height_);

		}
		
		this.setOnTouchListener(this);

		init();
	}

	/**
	 * Runs on the Timer thread, which is why it uses postInvalidate. The writing timer counts
	 * ticks only while the pen is up; the cursor timer toggles the blink.
	 */
	private void onTimer(int timerID) {
		if (timerID == timerID_) {
			if (!penDown_)
				timeCount_++;
			// The eleventh 100 ms tick with the pen up, about 1.1 s, commits the stroke as a
			// glyph.
			if (timeCount_ > 10) {
				isPainting_ = false;
				isMoveInit = true;
				// Both tasks share timer_, so stopTimer also ends the cursor blink. Clearing this
				// flag lets the next onPaintHandSign schedule the blink again on a new Timer.
				isSetCursorTimer_ = false;
				this.stopTimer();
				setFont();
				postInvalidate();
			}
		} else if (timerID == cursorTimerID_) {
			isDrawCursor_ = !isDrawCursor_;
			postInvalidate();
		}
	}

	public void setDrawCursor(boolean drawCursor)
	{
		isDrawCursor_ = drawCursor;
	}
	
	/**
	 * Insertion rule: an index past the end appends, and an index inside the list, 0 included,
	 * inserts before the glyph there. Either way fontIndex_ then points just after the new glyph.
	 */
	private void setFont() {
		// Pen-down clears isDraw_, so a tap without movement reaches the timeout without adding a
		// glyph.
		if (isDraw_) {
			InfoConstants.HandWritingFontInfo tempInfo = new InfoConstants.HandWritingFontInfo();
			if (fontIndex_ == 0) {
				tempInfo.bitFont_ = splitBitmapAndScale();
				fonts.add(0, tempInfo);
				fontIndex_++;
			} else if (fontIndex_ >= 0 && fontIndex_ < fonts.size()) {
				tempInfo.bitFont_ = splitBitmapAndScale();
				setIndexFont(fontIndex_, tempInfo);
				fontIndex_++;
			} else {
				tempInfo.bitFont_ = splitBitmapAndScale();
				fonts.add(tempInfo);
				fontIndex_++;
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private Bitmap splitBitmapAndScale() {
		if (isLand) {
			try{
				Bitmap tempBitmap = Bitmap.createBitmap(pHandSignView_.mPaperBitmap, currRect.x_, currRect.y_, currRect.width_, currRect.height_);
				return DrawableUtil.scaleBitmap(tempBitmap, fontSize_.width_, fontSize_.height_, true);
			}catch(Exception e)
			{
				Log.e("split bitmap failed with stream and try it again with path");
			}catch(OutOfMemoryError e)
			{
				Log.e("split bitmap failed with stream because of outofmemoryerror and try it again with path");
			}
		}
		return DrawableUtil.scaleBitmap(pHandSignView_.mPaperBitmap, fontSize_.width_, fontSize_.height_, true);
	}
	
	/**
	 * An out-of-range index appends instead of throwing; other failures are only logged, and the
	 * glyph is dropped.
	 */
	private void setIndexFont(int nIndex, InfoConstants.HandWritingFontInfo info) {
		try {
			fonts.add(nIndex, info);
		} catch (IndexOutOfBoundsException e) {
			fonts.add(info);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Cancelling drops every task scheduled on timer_. A cancelled Timer cannot be reused, so it
	 * is nulled for startTimer or startCurorTimer to recreate.
	 */
	public void stopTimer() {
		if (timer_ != null) {
			timer_.cancel();
			timer_ = null;
		}
	}

	/**
	 * The id comes from TimeManager once and is then reused. The task ticks every 100 ms after a
	 * first 100 ms delay.
	 */
	public void startTimer() {
		if (timerID_ == 0) {
			timerID_ = TimeManager.getInstance().getTimeID();
		}
		if (timer_ == null) {
			timer_ = new Timer();
		}
		timer_.schedule(new TimerCallback(timerID_), 100L, 100L);
	}

	/**
	 * Resets stroke buffers, glyph state and timer ids, resolves the shared view, makes sure its
	 * folder exists, then loads saved glyph images.
	 */
	private void init() {
		if (timer_ == null) {
			timer_ = new Timer();
		}

		defGriffitPath = "";
		mPointList = new ArrayList<PointF>();
		mSpeedList = new ArrayList<Float>();
		pointList = new ArrayList<PointF>();
		speedList = new ArrayList<Float>();

		innerPaint = new Paint();

		lastPoint_ = new InfoConstants.Point(0, 0);

		rect = new RectF();
		fontWDis = 0;
		fontIndex_ = 0;

		cursorTimerID_ = 0;
		timerID_ = 0;
		timeCount_ = 0;
		isSetCursorTimer_ = false;
		isMoveInit = true;
		penDown_ = false;

		isWrite_ = true;
		fonts = new ArrayList<InfoConstants.HandWritingFontInfo>();
		paintRect_ = new Rect_();
		lineSize = new Rect_();

		innerPaint.setAntiAlias(true);
		innerPaint.setDither(true);
		innerPaint.setColor(Color.RED);
		innerPaint.setStyle(Paint.Style.FILL); 

		int left = getLeft();
		int top = 60 - Utils.changeDipToPx(2);
		int right = left + Global.getGlobal().screenAllWidth_;
		int bottom = top + Utils.changeDipToPx(2);

		rect.set(left, top, right, bottom);

		// The module at index 0 is cast to WinManagerModule; the HandWritingView is looked up in
		// the active page by viewId.
		WinManagerModule wmm = ((WinManagerModule) EventManager.getInstance()
				.getModule(0));
		HtmlPage htmlPage = wmm.getActiveWindow().getActivePage();
		View mView = htmlPage.intIdMap_.get(viewId);
		if (mView instanceof HandWritingView) {
			pHandSignView_ = (HandWritingView) mView;
		}

		String path = pHandSignView_.getForderPath();
		File fi = new File(path);
		if (!fi.exists())
			fi.mkdirs();

		loadFontImage();
	}

	/**
	 * Glyph files are sorted by the number before the extension, matching the 1.png, 2.png names
	 * written by saveFontImage. This way 2.png comes before 10.png, which a plain name sort would
	 * reverse. Afterwards the cursor sits after the last loaded glyph.
	 */
	public void loadFontImage() {

		String path = pHandSignView_.getFontImageForder();
		File fi = new File(path);
		if (fi.exists()) {
			File[] fileArray = fi.listFiles();
			List<File> filelist = Arrays.asList(fileArray);
			Collections.sort(filelist, new Comparator<File>() {

				public int compare(File o1, File o2) {
					int result = 0;
					String name1 = o1.getName();
					String name2 = o2.getName();
					name1 = name1.substring(0, name1.lastIndexOf("."));
					name2 = name2.substring(0, name2.lastIndexOf("."));

					int firstName = Utils.parseToInt(name1, 0);
					int secondName = Utils.parseToInt(name2, 0);

					int s = firstName - secondName;
					if (s < 0) {
						result = -1;
					} else if (s > 0) {
						result = 1;
					}

					return result;
				}
			});
			for (int i = 0; i < filelist.size(); i++) {
				File file = filelist.get(i);
				InfoConstants.HandWritingFontInfo fontInfo = new InfoConstants.HandWritingFontInfo();
				fontInfo.bitFont_ = FileUtils.getBitmap(file.getAbsolutePath(),
						context);
				fonts.add(fontInfo);
			}
			if (fonts.size() > 0)
				fontIndex_ = fonts.size();
		}
		// Graffiti mode routes touches to lineTo and keeps the saved nail path, so initPaperBitmap
		// can paint it as the starting background.
		if (pHandSignView_.mode_ == InfoConstants.HANDWRITINGMODE_GRAFFITI) {
			isWrite_ = false;
			defGriffitPath = pHandSignView_.nailPath;
		}
	}

	public void setInnerPaint(Paint innerPaint)
	{
		this.innerPaint=innerPaint;
	}
	
	/**
	 * Paints the saved graffiti image onto the paper at the origin; onDraw calls it once, on its
	 * first pass.
	 */
	private void drawGraffitiInitBg() {
		if (this.pHandSignView_ != null
				&& this.pHandSignView_.getGraffitiPath() != null
				&& this.pHandSignView_.getGraffitiPath().length() > 0) {
			Bitmap bit = FileUtils.getBitmap(
					this.pHandSignView_.getGraffitiPath(), this.context);
			if (bit != null)
				this.pHandSignView_.localCanvas.drawBitmap(bit, 0, 0, null);
		}
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		super.onDraw(canvas);
		// The paper is created here rather than in setViewInfo because its size comes from the
		// drawing rectangle, which is known once the view is drawn.
		if (pHandSignView_.mPaperBitmap == null) {
			initPaperBitmap();
		}

		if (!isInitial_) {
			init(this.alloc_, pHandSignView_.localCanvas);
			if (pHandSignView_.mode_ == InfoConstants.HANDWRITINGMODE_GRAFFITI) {
				drawGraffitiInitBg();
			}
			isInitial_ = true;
		}
		// Idle handwriting: the paper is wiped and repainted with the glyph layout. By this point
		// any finished stroke has already been copied into a glyph by setFont.
		if (!isPainting_ && isWrite_ && pHandSignView_.mode_ != InfoConstants.HANDWRITINGMODE_GRAFFITI) {
			pHandSignView_.localCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
			onPaintHandSign(true);
			canvas.drawBitmap(pHandSignView_.mPaperBitmap, 0, 0, null);
		} else {
			// The dashed guides are drawn into the paper itself, on top of the stroke in progress.
			if(isLand) {
				drawPathEffect();
			}
			canvas.drawBitmap(pHandSignView_.mPaperBitmap, 0, 0, null);
			// Reloads the brush on every non-idle draw, so a color change through setColor takes
			// effect on the next redraw.
			setBrushStyle();
		}
	}
	
	/**
	 * isSetCursorTimer_ keeps repeated onDraw calls from scheduling more than one 500 ms blink
	 * task. saveAndExit sets it to block the blink for good.
	 */
	public void startCurorTimer()
	{
		if(!isSetCursorTimer_)
		{
			isSetCursorTimer_=true;
			if(timer_==null)
			{
				timer_=new Timer();
			}
			if(cursorTimerID_==0)
			{
				cursorTimerID_=TimeManager.getInstance().getTimeID();
			}
			timer_.schedule(new TimerCallback(this.cursorTimerID_), 500L, 500L);
		}
		
	}
	
	/**
	 * After this, paintRect_ sits at the origin with the allocation's size, so the offsets later
	 * subtracted from touch points are zero. fontWDis is the 10 dp margin, and lineSize.height_ is
	 * the 1 dp gap between rows.
	 */
	public void init(Rect_ allocation, Canvas ca)
	{
		graphic = new Graphic(GaeaMain.getContext(),alloc_.width_,alloc_.height_,ca);
	
		paintRect_.copy(allocation);
		paintRect_.x_ = 0;
		paintRect_.y_ = 0;
		paintRect_.height_ = allocation.height_;
		fontWDis = Utils.changeDipToPx(10);
		lineSize.width_ = allocation.height_ - (fontWDis * 2);
		lineSize.height_ = Utils.changeDipToPx(1);
	}
	
	/**
	 * Also stores each glyph's rectangle in rect_, which handlePenUpEventByModeWriting uses to
	 * hit-test taps and the cursor uses for placement.
	 */
	private void onPaintHandSign(boolean needDrawCursor)
	{
		if(needDrawCursor)
		{
			startCurorTimer();
		}
		
		int x = fontWDis;
		int y = 0 ;
		// Wrap threshold: a glyph whose right edge passes width minus two margins minus one cell
		// ends the row. For example, at width 1080, margin 30 and cell 120, the threshold is 900;
		// right edges run 150, 270 and so on, and the eighth glyph, ending at 990, is the last on
		// the row.
		int i = paintRect_.width_ - fontWDis * 2 - fontSize_.width_;
		InfoConstants.HandWritingFontInfo fontInfo;
		for(int idx = 0; idx < fonts.size(); idx++)
		{
			fontInfo = fonts.get(idx);
			fontInfo.rect_.right = x + fontSize_.width_;
			fontInfo.rect_.bottom = y + fontSize_.height_;
			fontInfo.rect_.left = x;
			fontInfo.rect_.top = y;
			
			graphic.drawBitmap(fontInfo.bitFont_, null, fontInfo.rect_);
		
			x = x + fontInfo.rect_.right - fontInfo.rect_.left;
			
			if(fontInfo.rect_.right > i)
			{
				x = fontWDis;
				y+=fontSize_.height_+lineSize.height_;
			}
		}
		
		// The cursor goes at the left edge of the glyph at fontIndex_, where the next glyph will
		// be inserted. With no glyphs it goes at the margin; with fontIndex_ past the end it goes
		// after the last glyph.
		if(needDrawCursor && isDrawCursor_)
		{
			int left;
			int top;
			int bottom;
			
			if(fontIndex_ >= 0 && fontIndex_ < fonts.size())
			{
				fontInfo=fonts.get(fontIndex_);
				left = fontInfo.rect_.left;
				top = fontInfo.rect_.top;
				bottom = fontInfo.rect_.bottom;
			}
			else if(fonts.size() <= 0)
			{
				left = fontWDis;
				top = 0;
				bottom = fontSize_.height_;
			}
			else
			{
				fontInfo=fonts.get(fonts.size() - 1);
				left = fontInfo.rect_.right;
				top = fontInfo.rect_.top;
				bottom = fontInfo.rect_.bottom;
			}
			
			graphic.drawLine(left, top, left, bottom, Color.BLACK, Utils.changeDipToPx(1));
		}
		
		
		// Ruled lines run along the bottom of every row, spaced like the glyph rows, down to the
		// paint height.
		x = fontWDis;
		y = fontSize_.height_;
		i = paintRect_.width_ - fontWDis;
		int color = Color.parseColor("#c7c8cc");
		while(y <= paintRect_.height_)
		{
			graphic.drawLine(x, y, i, y, color, Utils.changeDipToPx(1));
			y+=fontSize_.height_+lineSize.height_;
		}
	}
	
	public void setHidenView(){
		// The context passed to setViewInfo has to be a HandwritingActivity, or this cast throws
		// on every touch.
		HandwritingActivity activity = (HandwritingActivity)context;
		activity.hidenView();
	}

	public boolean onTouch(android.view.View v, MotionEvent event) {
		setHidenView();
		switch (event.getAction()) {
		// There is no break here, so any other action, after posting a redraw, runs the
		// ACTION_DOWN handling below.
		default:
			postInvalidate();
		case MotionEvent.ACTION_DOWN:
			// In graffiti mode the old point is set to the touch point first, so lineTo sees a
			// zero-length move and draws a single dot.
			if (!isWrite_) {
				oldX = event.getX();
				oldY = event.getY();
				lineTo(event.getX(), event.getY());
			} else {
				// A new stroke empties both point buffers and seeds them with the down point at
				// speed 0. mBaseTime starts the clock for the next speed sample.
				penDown_ = true;
				lastPoint_.x_ = (int) event.getX();
				lastPoint_.y_ = (int) event.getY();
				PenDownEvent penDown = new PenDownEvent();
				penDown.x_ = (int) event.getX();
				penDown.y_ = (int) event.getY();
				handlePenDownEvent(penDown);
				mPointList.clear();
				mSpeedList.clear();
				pointList.clear();
				speedList.clear();
				mPointList.add(new PointF(event.getX(), event.getY()));
				mSpeedList.add(0.0F);
				mBaseTime = System.currentTimeMillis();
				// In landscape, points outside currRect are recorded but not drawn; in portrait,
				// the containment test is skipped.
				if(!(currRect.contains(lastPoint_.x_, lastPoint_.y_) || !isLand)) {
					break;
				}
				drawKaku(0);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (isWrite_) {
				final int x = ((int) event.getX());
				final int y = ((int) event.getY());
				penDown_ = false;
				PenUpEvent penUp = new PenUpEvent();
				// Negative coordinates are clamped to 0 before the pen-up event is handled.
				penUp.x_ = ((int) event.getX() < 0 ? 0 : (int) event.getX());
				penUp.y_ = ((int) event.getY() < 0 ? 0 : (int) event.getY());
				handlePenUpEvent(penUp);
				PointF upPoint = new PointF(event.getX(), event.getY());
				float speed = getSpeed(
						mPointList.get(-1 + mPointList.size()),
						upPoint, System.currentTimeMillis() - mBaseTime);
				mPointList.add(upPoint);
				mSpeedList.add(speed);
				mBaseTime = System.currentTimeMillis();

				// drawKaku(1) draws the final segment and then empties the stroke buffer.
				if(!(currRect.contains(x, y) || !isLand)) {
					break;
				}
				drawKaku(1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isWrite_) {
				lineTo(event.getX(), event.getY());
			} else {
				int moveX = (int)event.getX();
				int moveY = (int)event.getY();
				int x = moveX - paintRect_.x_;
				int y = moveY - paintRect_.y_;
				// Movement under 3 dp from the last point does not count as drawing. Until
				// painting starts, lastPoint_ stays at the pen-down point, so the 3 dp is measured
				// from there.
				if (Math.abs(lastPoint_.x_ - x) > Utils.changeDipToPx(3) || Math.abs(lastPoint_.y_ - y) > Utils.changeDipToPx(3)) {
					// The first real move of a writing session wipes the glyph layout that onDraw
					// left on the paper and restarts the tick count.
					if (isMoveInit && (pHandSignView_.localCanvas != null)) {
						pHandSignView_.localCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
						timeCount_ = 0;
						isMoveInit = false;
					}
					isPainting_ = true;
					isDraw_ = true;
				}
				if (isPainting_)
					lastPoint_ = new InfoConstants.Point(x, y);
				PointF movePoint = new PointF(event.getX(), event.getY());
				float speed = getSpeed(mPointList.get(-1 + mPointList.size()), movePoint, System.currentTimeMillis() - mBaseTime);
				mPointList.add(movePoint);
				mSpeedList.add(Float.valueOf(speed));
				mBaseTime = System.currentTimeMillis();
				if(!(currRect.contains(moveX, moveY) || !isLand)) {
					break;
				}
				drawKaku(2);
			}
			invalidate();
			break;
		}
		return true;
	}
	/**
	 * Runs only when the drawing rectangle is wider than tall. It draws dashed vertical lines at
	 * currRect's left and right edges, marking the landscape writing area.
	 */
	private void drawPathEffect() {
		int width = localRect.width();
		int height = localRect.height();
		if(width > height) {
			int leftPos = currRect.x_;
			int rightPos = currRect.GetRight();
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.DKGRAY);
			PathEffect effects = new DashPathEffect(new float[]{5,5,5,5},1);
			Path path = new Path();
			paint.setPathEffect(effects);
			
			path.moveTo(leftPos, 0);
			path.lineTo(leftPos, height);
			pHandSignView_.localCanvas.drawPath(path, paint);
			
			path.moveTo(rightPos, 0);
			path.lineTo(rightPos, height);
			pHandSignView_.localCanvas.drawPath(path, paint);
		}
		
	}

	private void handlePenUpEvent(PenUpEvent penUp) {
		if (pHandSignView_.mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
			handlePenUpEventByModeWriting(penUp.x_ - paintRect_.x_, penUp.y_
					- paintRect_.y_);
		}
	}

	/**
	 * A tap that drew nothing moves the cursor: before the tapped glyph, or to the end if no glyph
	 * rectangle contains the point. Either way, the commit countdown restarts from zero.
	 */
	private void handlePenUpEventByModeWriting(int x, int y) {
		penDown_ = false;
		if (!isPainting_) {
			for (int i = 0; i < fonts.size(); i++) {
				InfoConstants.HandWritingFontInfo font = fonts
						.get(i);
				if (font.rect_.contains(x, y)) {
					fontIndex_ = i;
					return;
				}
			}

			fontIndex_ = fonts.size();
		}
		timeCount_ = 0;
	}

	private void handlePenDownEvent(
			PenDownEvent event) {
		if (pHandSignView_.mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
			handlePenDownEventByModeWriting(event.x_ - paintRect_.x_, event.y_
					- paintRect_.y_);
		} else if (pHandSignView_.mode_ == InfoConstants.HANDWRITINGMODE_GRAFFITI) {
			handlePenDownEventByModeGraffiti(event.x_ - paintRect_.x_, event.y_
					- paintRect_.y_);
		}
	}

	private void handlePenDownEventByModeGraffiti(int x, int y) {
		lastPoint_.x_ = x;
		lastPoint_.y_ = y;
		penDown_ = true;
		isDraw_ = false;
	}

	/**
	 * A pen-down while a session is already painting changes nothing else, so strokes made within
	 * the timeout build up into the same glyph.
	 */
	public void handlePenDownEventByModeWriting(int x, int y) {
		lastPoint_.x_ = x;
		lastPoint_.y_ = y;
		
		if (!isPainting_) {
			clearMemDC();

			timeCount_ = 0;
			penDown_ = true;
			isDraw_ = false;

			startTimer();
		}
	}

	/**
	 * Stamps the brush image only along the segment between points 0 and 1, one stamp per 2 px of
	 * distance. Stamp size moves linearly from the start size toward the next size. For example,
	 * from (0,0) to (10,0) gives 5 steps of 2 px each. With a single point, steps stays 0 and
	 * nothing is drawn.
	 */
	private void drawBitmapCanvas(ArrayList<PointF> points, ArrayList<Float> speeds)
	{
		Rect srcRect = new Rect();
		if ((pHandSignView_.mPaperBitmap != null) && (brushBitmap != null))
		{
			srcRect.set(0, 0, brushBitmap.getWidth(), brushBitmap.getHeight());
			if (points.size() == 0)
			{
				points.clear();
				speeds.clear();
			}
			int steps = 0;
			float stepX = 0;
			float stepY = 0;
			float stepSize = 0;
			int index = 0;
			if (index < points.size());
			PointF start = points.get(index);
			float startSize = getFudeSize(speeds.get(index).floatValue(), index / points.size());
			if (index < points.size() - 1)
			{
				PointF next = points.get(1);
				float nextSize = getFudeSize(speeds.get(1).floatValue(), 1 / points.size());
				steps = (int)(Math.sqrt(Math.pow(next.x - start.x, 2.0D) + Math.pow(next.y - start.y, 2.0D)) / 2);
				stepX = (next.x - start.x) / steps;
				stepY = (next.y - start.y) / steps;
				stepSize = (nextSize - startSize) / steps;
			}
			for (int step = 0; step < steps; step++)
			{
				// Left and top move by the step minus half the size change, and right and bottom
				// by the step plus half, so the stamp width grows by stepSize each step.
				left = ((int)(start.x - startSize / 2.0F + (stepX - stepSize / 2.0F) * step));
				top = ((int)(start.y - startSize / 2.0F + (stepY - stepSize / 2.0F) * step));
				right = ((int)(start.x + startSize / 2.0F + (stepSize / 2.0F + stepX) * step));
				bottom = ((int)(start.y + startSize / 2.0F + (stepSize / 2.0F + stepY) * step));
				finalRect.set(left, top, right, bottom);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				// In landscape, drawing stops at the first stamp whose top-left corner leaves
				// currRect.
				if(!(currRect.contains(finalRect.left, finalRect.top) || !isLand)) {
					return;
				}
				pHandSignView_.localCanvas.drawBitmap(this.brushBitmap, srcRect, finalRect, paint);
			}
			int nextIndex = index + 1;
		} 
	}

	// Draws the stroke through the last three points, damping a speed spike in the middle one.
	private void drawKaku(int action)
	{
		int count = mPointList.size();
		if (count >= 3)
		{
			PointF firstPoint = mPointList.get(count - 3);
			PointF secondPoint = mPointList.get(count - 2);
			PointF thirdPoint = mPointList.get(count - 1);
			Float firstSpeed = mSpeedList.get(count - 3);
			Float secondSpeed = mSpeedList.get(count - 2);
			Float thirdSpeed = mSpeedList.get(count - 1);
			// drawBitmapCanvas uses only the first two entries, so this call draws the segment
			// from the third-last to the second-last point. Speeds of 1, 5 and 1, for example,
			// damp the middle one to (1 + 1) / 2 = 1.
			if (pointList.size() == 0)
			{
				pointList.add(firstPoint);
				speedList.add(firstSpeed);
			}
			pointList.add(secondPoint);
			if (secondSpeed > firstSpeed + thirdSpeed)
			{
				secondSpeed = (thirdSpeed + firstSpeed) / 2.0F;
			}
			speedList.add(secondSpeed);
			pointList.add(thirdPoint);
			speedList.add(thirdSpeed);
			drawBitmapCanvas(pointList, speedList);
			pointList.clear();
			speedList.clear();
			// Pen-up empties the stroke buffer; any other action draws again from the buffer
			// before returning.
			if (action == 1)
			{
				mPointList.clear();
				mSpeedList.clear();
			}
			else
			{
				drawBitmapCanvas(mPointList, mSpeedList);
			}
		}
	}

	private Paint paintForWord;
	
	InfoConstants infoConstants_;
	private InfoConstants.Point lastPoint_;
	private Rect_ paintRect_;
	/**
	 * Glyph cell size, set in setViewInfo.
	 */
	private Rect_ fontSize_ = new Rect_();
	private Rect_ lineSize;
	private Paint paintForLine = new Paint();
	
	private long mBaseTime;
	private ArrayList<PointF> mPointList;
	private ArrayList<Float> mSpeedList;
	/**
	 * Base brush size from setFudeSize; getFudeSize scales it by pen speed.
	 */
	private float mFudeSize;
	
	private boolean penDown_;
	
	private boolean isDrawCursor_;
	
	private boolean isSetCursorTimer_;
	
	private ArrayList<InfoConstants.HandWritingFontInfo> fonts;
	private int cursorTimerID_;
	/**
	 * Cursor and insertion index; lies between 0 and fonts.size() when set by taps, loading or
	 * setFont.
	 */
	private int fontIndex_;
	
	private int viewId;
	private int fontWDis;
	
	private Timer timer_;
	private int timerID_;
	/**
	 * Ticks counted by the writing timer while the pen is up; pen-down, pen-up and the first real
	 * move reset it.
	 */
	private int timeCount_;
	/**
	 * True when the next qualifying move starts a new writing session and wipes the paper; reset
	 * after each commit.
	 */
	private boolean isMoveInit;
	
	private ArrayList<PointF> pointList;
	private ArrayList<Float> speedList;
	
	/**
	 * Previous graffiti point; lineTo draws from here to the new point and then updates it.
	 */
	private float oldX;
	private float oldY;
	
	private class TimerCallback extends TimerTask {

		int timerId_;

		public TimerCallback(int timerId) {
			timerId_ = timerId;
		}

		@Override
		public void run() {
			// An exception escaping a TimerTask would end the Timer's thread and every task on it,
			// so failures are logged here instead.
			try {
				HandImage.this.onTimer(timerId_);
			} catch (Exception e) {
				Log.e(e.getMessage());

			}
		}

	}
	
	private Graphic graphic;
	
	private String defGriffitPath;
	private void initPaperBitmap() { 
		getDrawingRect(localRect);
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		if(pHandSignView_.mPaperBitmap == null) {
			// ARGB_8888 at the drawing rectangle's size; localCanvas draws into this shared
			// bitmap.
			pHandSignView_.mPaperBitmap = Bitmap.createBitmap(localRect.width(), localRect.height(), config);
		}
		if(pHandSignView_.mPaperBitmap!=null) {
			pHandSignView_.localCanvas = new Canvas(pHandSignView_.mPaperBitmap); 
		}
		if (pHandSignView_.mode_ == InfoConstants.HANDWRITINGMODE_GRAFFITI
				&& this.defGriffitPath != null && this.defGriffitPath.length() > 0) {
			Bitmap bitmap = FileUtils.getBitmap(this.defGriffitPath,
					this.context);
			if (bitmap != null) {
				pHandSignView_.localCanvas.drawBitmap(bitmap, 0, 0, null);
			} else {
				// A graffiti background that fails to decode is forgotten, so it is not retried or
				// kept as the nail path.
				this.defGriffitPath = "";
				pHandSignView_.nailPath = "";
			}
		}
	}
	
	/**
	 * Only in handwriting mode. An out-of-range paintColor is caught and logged, and the previous
	 * brush stays in use.
	 */
	private void setBrushStyle(){
		if(pHandSignView_.mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
			try{
				brushBitmap = BitmapFactory.decodeResource(getResources(), color_s_list[paintColor]);
			}catch(Exception e) {
				
				Log.e(e.getMessage());
				
			}
		}
	}
	
	/**
	 * Brush drawables indexed by paintColor, 0 through 9.
	 */
	Integer[] color_s_list = new Integer[]{
			R.drawable.exmobi_pen_pink,
			R.drawable.exmobi_pen_red,
			R.drawable.exmobi_pen_orange,
			R.drawable.exmobi_pen_yellow,
			R.drawable.exmobi_pen_green,
			R.drawable.exmobi_pen_cyan,
			R.drawable.exmobi_pen_azure,
			R.drawable.exmobi_pen_purple,
			R.drawable.exmobi_pen_gray,
			R.drawable.exmobi_pen_black
	};
	/**
	 * fontIndex_ is left as it is; setFont appends when the index is past the end of the list.
	 */
	public void clearCanvas(){
		clearMemDC();
		if(fonts!=null){
			fonts.clear();
		}	
	}
	
	public void resetView(){
		if(pHandSignView_.mPaperBitmap!=null){
			Rect drawingRect = new Rect();
			getDrawingRect(drawingRect);
		}
		invalidate();
	}
	
	/**
	 * Draws circles of the graffiti pen radius 1 px apart along the major axis from the old point
	 * to the new one. For a move from (0,0) to (3,1), circles fall at x 0, 1 and 2. The end point
	 * is left for the next call to start from.
	 */
	public void lineTo(float x,float y){
		paintForWord.setColor(paintColor);
			
		float dx = x - oldX;
		float dy = y - oldY;
		
		float tan, cot;
		if (dx == 0 && dy == 0) {
			pHandSignView_.localCanvas.drawCircle(x, y, infoConstants_.getGraffitiPenSize(), paintForWord);
		} else if (dx != 0 && dy/dx >= -1 && dy/dx <= 1) {
			tan = dy/dx;
			float tmpx = 0;
			while (tmpx<dx) {
				float tmpy = tmpx * tan;
				pHandSignView_.localCanvas.drawCircle(oldX + tmpx, oldY + tmpy, infoConstants_.getGraffitiPenSize(), paintForWord);
				tmpx = tmpx + 1;
			}
			tmpx = dx;
			while (tmpx<0) {
				float tmpy = tmpx * tan;
				pHandSignView_.localCanvas.drawCircle(oldX + tmpx, oldY + tmpy, infoConstants_.getGraffitiPenSize(), paintForWord);
				tmpx = tmpx + 1;
			}
		} else if (dy != 0 && dx/dy >= -1 && dx/dy <= 1) {
			cot = dx/dy;
			float tmpy = 0;
			while (tmpy <dy) {
				float tmpx = tmpy * cot;
				pHandSignView_.localCanvas.drawCircle(oldX + tmpx, oldY + tmpy, infoConstants_.getGraffitiPenSize(), paintForWord);
				tmpy = tmpy + 1;
			}
			tmpy = dy;
			while (tmpy < 0) {
				float tmpx = tmpy * cot;
				pHandSignView_.localCanvas.drawCircle(oldX + tmpx, oldY + tmpy, infoConstants_.getGraffitiPenSize(), paintForWord);
				tmpy = tmpy + 1;
			}
		}
		oldX = x;
		oldY = y;
	}
	
	/**
	 * Strips "pt" and parses the rest, so "12pt" gives 12. Text that is not numeric throws
	 * NumberFormatException.
	 */
	public  void setFudeSize(String fudeSize){
		mFudeSize = Float.valueOf(fudeSize.replaceAll("pt", "")).floatValue();
	}
	
	public void clearMemDC(){
		if (pHandSignView_.localCanvas != null)
			pHandSignView_.localCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
	}
	
	/**
	 * Works like backspace: removes the glyph before the cursor. For example, with 3 glyphs and
	 * the cursor at 3, glyph 2 is removed and the cursor moves to 2; with the cursor at 0, nothing
	 * happens.
	 */
	public void onDeleteFont(){
		int index = fontIndex_ - 1;
		if(index>=0&&index<fonts.size()){
			fonts.remove(index);
			fontIndex_ --;
		}
	}
		
	public void setIsCanDraw(boolean flag)
	{
	}
	
	/**
	 * changeMode does not touch isWrite_, so the touch path is switched separately here.
	 */
	public void setHandType(boolean isWrite)
	{
		isWrite_ = isWrite;
	}
	
	/**
	 * Handwriting: commits any stroke in progress, turns the blink off for good, and saves either
	 * nothing (resetting the folder and nail path) or the glyph images plus a cursor-free
	 * rendering of the layout. Graffiti: resets the folder when nothing was drawn, then writes the
	 * paper and deletes the glyph images.
	 */
	public void saveAndExit() {

		if (pHandSignView_.mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
			stopTimer();
			if (isPainting_) {
				isPainting_ = false;
				isMoveInit = true;
				setFont();
			}
			isSetCursorTimer_ = true;
			isDrawCursor_ = false;
			if (fonts.size() <= 0) {
				clearMemDC();
				pHandSignView_.isDraw_ = false;

				String path = pHandSignView_.getForderPath();
				File fi = new File(path);
				FileUtils.deleteFolder(fi);
				fi.mkdirs();

				pHandSignView_.nailPath = "";
			} else {
				pHandSignView_.isDraw_ = true;

				clearMemDC();
				onPaintHandSign(false);
				saveFontImage();
				pHandSignView_.toFile(pHandSignView_.mPaperBitmap, pHandSignView_.mode_);
			}
		} else if (pHandSignView_.mode_ == InfoConstants.HANDWRITINGMODE_GRAFFITI) {
			if (pHandSignView_.isDraw_) {
				pHandSignView_.isDraw_ = true;
			} else {
				String path = pHandSignView_.getForderPath();
				File fi = new File(path);
				FileUtils.deleteFolder(fi);
				fi.mkdirs();
				
				pHandSignView_.nailPath = "";
				pHandSignView_.isDraw_ = false;
			}
			pHandSignView_.toFile(pHandSignView_.mPaperBitmap, pHandSignView_.mode_);
			clearFontImages();
		}
	}

	public void clearFontImages() {
		String path = pHandSignView_.getFontImageForder();
		File fi = new File(path);
		FileUtils.deleteFolder(fi);
	}

	/**
	 * The folder is rebuilt from scratch, and glyph i is written as (i + 1).png, so 3 glyphs give
	 * 1.png to 3.png in the order loadFontImage restores.
	 */
	public void saveFontImage() {
		String path = pHandSignView_.getFontImageForder();
		File fi = new File(path);
		FileUtils.deleteFolder(fi);
		fi.mkdirs();
		for (int i = 0; i < fonts.size(); i++) {
			InfoConstants.HandWritingFontInfo font = fonts
					.get(i);
			StringBuffer buff = new StringBuffer();
			buff.append(path).append('/').append(i + 1).append(".png");
			
			Utils.savePicture(font.bitFont_, buff.toString());
		}
	}
	
	public int getMode(){
		return pHandSignView_.mode_;
	}
	/**
	 * Switching to graffiti drops the glyph list, its saved images and the cursor. Switching back
	 * only wipes the paper.
	 */
	public void changeMode(){
		if (pHandSignView_.mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING) {

			stopTimer();
			pHandSignView_.mode_ = InfoConstants.HANDWRITINGMODE_GRAFFITI;
			fontIndex_ = 0;
			clearFontImages();
			penDown_ = false;
			isPainting_ = false;
			isDraw_ = false;
			fonts.clear();
			clearMemDC();
		} else {

			stopTimer();
			pHandSignView_.mode_ = InfoConstants.HANDWRITINGMODE_HANDWRITING;
			clearMemDC();
		}
	}
	
	/**
	 * Speed is capped at 5, and the size is (5 - speed) * mFudeSize / 10, raised to at least the
	 * pen size. For example, mFudeSize 12 at speed 2 gives 3.6, and speed 5 or more gives the pen
	 * size.
	 */
	private float getFudeSize(float speed, float progress)
	{
		float size;
		float factor;
		
		if(speed > 5.0F){
			speed = 5.0F;
		}
		factor = 5.0F - speed;
		size = factor * mFudeSize / 10.f;
		if(size < infoConstants_.getPenSize()){
			size = infoConstants_.getPenSize();
		}
		
		return size;
	}
	
	/**
	 * Returns pixels per millisecond: (0,0) to (30,40) in 10 ms gives 5. An elapsed time of 0
	 * gives infinity, or NaN if the point did not move.
	 */
	private float getSpeed(PointF from, PointF to, long elapsed)
	{
		return (float)(Math.sqrt(Math.pow(to.x - from.x, 2.0D) + Math.pow(to.y - from.y, 2.0D)) / elapsed);
	}
	
	/**
	 * Recycles glyph and brush bitmaps, stops the timer and nulls most state, so the view must not
	 * be drawn or touched afterwards.
	 */
	public void onDestroy (){
					
		this.innerPaint = null;
		this.rect = null;
		this.paintRect_ = null;
		this.fontSize_ = null;
		this.lineSize = null;
		
		if(fonts != null) {
			Iterator<InfoConstants.HandWritingFontInfo> it = fonts.iterator();
			InfoConstants.HandWritingFontInfo info;
			while(it.hasNext()) {
				info = it.next();
				if(info != null) {
					if(info.bitFont_!=null &&!info.bitFont_.isRecycled()) {
						info.bitFont_.recycle();
						info.bitFont_ = null;
						info.rect_ = null;
					}
				}
			}
			fonts.clear();
		}
		
		this.graphic = null;
		this.alloc_ = null;
		this.stopTimer();
		this.timer_ = null;
		this.context =null;
		this.finalRect = null;
		this.currRect = null;
		
		if(this.brushBitmap!= null && !this.brushBitmap.isRecycled()) {
			this.brushBitmap.recycle();
			this.brushBitmap = null;
		}
		if(this.mPointList!=null) {
			this.mPointList.clear();
			this.mPointList =null;
		}
		
		if(this.mSpeedList != null) {
			this.mSpeedList.clear();
			this.mSpeedList = null;
		}
		if(this.pointList !=null) {
			this.pointList.clear();
			this.pointList = null;
		}
		this.lastPoint_ = null;
		if(this.speedList!= null) {
			this.speedList.clear();
			this.speedList = null;
		}
		this.infoConstants_ = null;
		this.localRect = null;
		this.color_s_list =null;
		this.paintForWord =null;
	}
	
	/**
	 * The landscape writing area from setViewInfo; in portrait the touch and stamp checks ignore
	 * it because isLand is false.
	 */
	private Rect_ currRect;
}
