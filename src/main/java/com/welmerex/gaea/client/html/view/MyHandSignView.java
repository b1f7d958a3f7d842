/*
 * A signature pad view that fills the page, draws a bordered background, a bitmap drawing area and
 * a row with an OK and a delete button at the bottom. Pen moves inside the drawing area stroke
 * short line segments onto an offscreen bitmap through mCanvas. Releasing the pen on delete wipes
 * the bitmap. Releasing it on OK writes the bitmap as a PNG, posts a ClosePageEvent and reports
 * the result and path to the page's click module. The bitmap, the drawing rectangle and the button
 * rectangles are set up only in paint, so the pen handlers rely on an earlier paint.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupCloseEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyHandSignView extends View {
	/**
	 * Custom image names for the OK button, normal and pressed, taken from the CSS table on the
	 * first paint.
	 */
	public String pop_button_ok;
	public String pop_button_ok_click;

	public String pop_button_delete;
	public String pop_button_delete_click;
	/**
	 * Drawing area in the same coordinates as viewRc: the inner border area with a 45 dp button
	 * strip removed from its height, recomputed on every paint.
	 */
	private Rect_ paintRc;
	/**
	 * Hit rectangles for the two buttons, laid out on every paint and tested by the pen handlers.
	 */
	private Rect_ popButtonOkRc;
	private Rect_ popButtonDelRc;
	private Rect_ tempRc;

	/** 绘图板最小可识别的拖动单元,当大于此值的拖动距离才被当做绘图操作处理,单位为像素dp **/
	private static final float MIN_MOVE = Utils.changeDipToPx(4);
	
	/** 签名：绘制的画笔粗度 **/
	public int nPaintSize;
	/** 签名：绘制的画笔颜色 **/
	public int nPenColor;
	/** 签名生成的文件**/
	private String fileName;
	/** 签名保存的路径**/
	private String dirPath;
	/** 画布变量 **/
	private Canvas mCanvas;
	/**
	 * Holds at most one segment at a time, because it is reset right after each draw.
	 */
	private Path mPath;
	private Paint mPaint;
	
	/**
	 * Holds every stroke; it is created once in paint and then copied into paintRc on each paint.
	 */
	private Bitmap mBitmap;
	
	/**
	 * Start of the next segment, (-1, -1) until a pen-down lands in the drawing area.
	 */
	private Point lastPoint;
	/** 标识是否已签名**/
	private boolean isClean = true;
	/** 签名背景色**/
	private int backgroundColor;
	/**
	 * Fallback image to preload when fileName does not name a non-empty file; clearPaintPlane
	 * deletes it.
	 */
	private String nailpath;

	public static final String tag = "MyHandSignView";

	public MyHandSignView(Element pElem) {
		super(pElem);

		style_ |= 1;
		lastPoint = new Point(-1, -1);
		viewRc = new Rect_();
		paintRc = new Rect_();
		popButtonOkRc = new Rect_();
		popButtonDelRc = new Rect_();
		tempRc = new Rect_();

		nPaintSize = 2;
		nPenColor = UIbase.COLOR_Black;
		fileName = "";

		mPath = new Path();
		mPaint = new Paint();

		// 手动设置签名的默认paddings
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);

		nailpath = "";

		// Must run after mPaint is created, because it configures that paint.
		setPropertiesFromAttributes();

	}

	private void setPropertiesFromAttributes() {
		AttributeSet attrs = getAttributes();
		// An empty value falls back to the system tmp directory, so dirPath is never empty after
		// this point.
		dirPath = attrs.getAttribute_Str(267, "");
		if (dirPath.length() <= 0) {
			dirPath = Utils.getSysDirectory("tmp");
		}
		isDisabled_ = attrs.getAttribute_Bool(
				222, false);
		isReadOnly_ = attrs.getAttribute_Bool(
				215, false);
		fileName = attrs.getAttribute_Str(
				357, "");

		nPenColor = attrs.getAttribute_Color(
				333,
				UIbase.COLOR_Black, false);
		/** 画笔大小 **/
		nPaintSize = attrs.getAttribute_Int(
				332, 2);
		
		/** 签名生成的image文件路径 **/
		 nailpath = attrs.getAttribute_Str(
				 788, "");

		// A width of zero or less goes back to the default of 2, so the stroke always has a
		// positive width.
		if (nPaintSize <= 0) {
			nPaintSize = 2;
		}

		// 初始化画笔
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(nPenColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(Utils.changeDipToPx(nPaintSize));
		
	}

	/**
	 * Axis 0 gives the page width and axis 1 the page height, each cached in viewWidth_ or
	 * viewHeight_; any other axis gives 0.
	 */
	public int getPreferredSpan(int axis, Context c) {
		int nRet = 0;
		switch (axis) {
		case 0:
			// 签名宽度为窗口的宽度
			viewWidth_ = getPage().pageRect_.width_ ;
			nRet = viewWidth_;
			break;
		case 1:
			// 签名高度为窗口的高度
			viewHeight_ = getPage().pageRect_.height_ ;
			nRet = viewHeight_;
			break;
		}
		return nRet;
	}

	public void paint(Graphic g, Rect_ alloc, Context c,
			EventObj.DrawViewEvent drawevent) {

		// Cached so the pen handlers can turn view-relative event coordinates into the coordinates
		// of the rectangles below.
		viewRc.copy(alloc);

		// CSS is read only once, before the background fill needs backgroundColor and the border
		// values.
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}

		tempRc.copy(viewRc);

		ImageManager imageM = ImageManager.getInstance();
		
		g.drawFillRoundRect(tempRc, backgroundColor, borderColor, borderRadius, borderSize, false,-1.0);
			

		paintRc.copy(tempRc);
		paintRc.zoom(-borderSize);
		paintRc.height_ -= Utils.changeDipToPx(45);//画板高度扣除按钮高度
		// The bitmap is built only once, when the area has a positive size; later paints reuse it
		// even if the view size changes.
		if (mBitmap == null && paintRc.width_ > 0 && paintRc.height_ > 0) {
			// 先判断是否需要使用传入的图片。												
			File file = new File(fileName);
			String	canvasPath = fileName;
			// When fileName names a missing or empty file, nailpath is tried as the source image
			// instead.
			if(!file.exists() || file.length() <= 0) {
				if(nailpath != null && nailpath.length() > 0) {
					file = new File(nailpath);
					canvasPath = nailpath;
				}		
			}
			
			try{
				if (file.exists() && file.length() > 0) {
					//使用传入的图片					
					try {				
						Bitmap decoded = BitmapFactory.decodeFile(canvasPath);
						// A file that does not decode gives a blank drawing area, as a missing one does.
						mBitmap = decoded != null ? decoded.copy(Bitmap.Config.ARGB_8888, true)
								: Bitmap.createBitmap(paintRc.width_, paintRc.height_, Bitmap.Config.ARGB_8888);
						mCanvas = new Canvas(mBitmap);
					} catch (OutOfMemoryError e) {				
						Log.e(e.getMessage());
					}
				}else{
					try {
						mBitmap =Bitmap.createBitmap(paintRc.width_, paintRc.height_, Bitmap.Config.ARGB_8888);
						mCanvas = new Canvas(mBitmap);

						mCanvas.drawColor(Color.TRANSPARENT,
								PorterDuff.Mode.CLEAR);			
					} catch (OutOfMemoryError e) {
						mBitmap = Bitmap.createBitmap(paintRc.width_ / 4,
								paintRc.height_ / 4,
								Bitmap.Config.ARGB_8888);
						mCanvas = new Canvas(mBitmap);

						mCanvas.drawColor(Color.TRANSPARENT,
								PorterDuff.Mode.CLEAR);
					}
				}	
			} catch (OutOfMemoryError e) {
				Log.e(e.getMessage());
			}
		}
		if (mBitmap != null && !mBitmap.isRecycled()) {
			g.drawImage(mBitmap, paintRc);
		}
		// 按钮图片
		Drawable drawable = null;
		// The OK button is 60x37 dp with its right edge 8 dp (68 - 60) inside the view. Its top
		// sits 45 dp above the bottom, which is the top of the strip removed from paintRc.
		popButtonOkRc.width_ = Utils.changeDipToPx(60);
		popButtonOkRc.height_ = Utils.changeDipToPx(37);
		popButtonOkRc.x_ = tempRc.GetRight() - Utils.changeDipToPx(68);
		popButtonOkRc.y_ = tempRc.GetBottom() - Utils.changeDipToPx(45);
		// A custom image is used first; the system image is drawn only when no custom image is
		// found.
		drawable = imageM.getCustomImage(pop_button_ok, HtmlPage.getHtmlPageUID());
		if (drawable != null) {
			g.drawImageInfo(drawable, g.getCanvas(), popButtonOkRc, this);
			drawable = null;
		} else {
			drawable = imageM.getSystemImage(
					ImageManager.ImageMan.SYSTEM_HANDSIGN_OK, HtmlPage.getHtmlPageUID());
			if (drawable != null) {
				g.drawImageInfo(drawable, g.getCanvas(), popButtonOkRc, this);
				drawable = null;
			}
		}
		// While pendownEffect is true, the pressed image is drawn over the normal one.
		if (this.pendownEffect()) {
			drawable = imageM.getCustomImage(
					pop_button_ok_click, HtmlPage.getHtmlPageUID());
			if (drawable != null) {
				g.drawImageInfo(drawable, g.getCanvas(), popButtonOkRc, this);
				drawable = null;
			}
		}
		// The delete button has the same size and sits 76 dp left of OK, leaving a 16 dp gap.
		popButtonDelRc.copy(popButtonOkRc);
		popButtonDelRc.x_ -= Utils.changeDipToPx(76);
		drawable = imageM.getCustomImage(
				pop_button_delete, HtmlPage.getHtmlPageUID());
		if (drawable != null) {
			g.drawImageInfo(drawable, g.getCanvas(), popButtonDelRc, this);
		} else {
			drawable = imageM.getSystemImage(
					ImageManager.ImageMan.SYSTEM_HANDSIGN_DELETE,HtmlPage.getHtmlPageUID());
			if (drawable != null) {
				g.drawImageInfo(drawable, g.getCanvas(), popButtonDelRc,
						this);
			}
		}
		if (this.pendownEffect()) {
			drawable = imageM.getCustomImage(
					pop_button_delete_click, HtmlPage.getHtmlPageUID());
			if (drawable != null) {
				g.drawImageInfo(drawable, g.getCanvas(), popButtonDelRc,
						this);
			}
		}
	}

	private void initialViewCSS() {
		// 背景色及背景图
		this.backgroundColor = UIbase.COLOR_White;
		// 边框颜色
		borderColor = ResMng.DEFAULT_BORDER_COLOR;

		// White background and the default border colour are the fallbacks, and CSS values
		// override them.
		this.backgroundColor = cssTable_.getBackgroundColor(
				backgroundColor, true);
		// 边框半径
		borderRadius = cssTable_.getBorderRadius(Utils.changeDipToPx(4));
		// 边框颜色
		borderColor = cssTable_.getBorderColor(borderColor,
				false);
		// 边框宽度
		borderSize = cssTable_.getBorderSize(Utils.changeDipToPx(1));

		this.pop_button_ok = cssTable_.csstab
				.get("pop-button-ok");
		this.pop_button_ok_click = cssTable_.csstab
				.get("pop-button-ok-click");
		this.pop_button_delete = cssTable_.csstab
				.get("pop-button-delete");
		this.pop_button_delete_click = cssTable_.csstab
				.get("pop-button-delete-click");
	}

	/**
	 * Disabled or read-only views still consume the event. A press on a button does nothing here,
	 * because button actions run on pen up.
	 */
	public boolean handlePenDownEvent(PenDownEvent event) {
		if (isDisabled_ || isReadOnly_) {
			return true;
		}

		int nX = event.x_ + viewRc.x_;
		int nY = event.y_ + viewRc.y_;
			
		if (popButtonDelRc.contains(nX, nY)
				|| popButtonOkRc.contains(nX, nY)) {
		} else if (paintRc.contains(nX, nY)){
			// Stored in the event's own coordinates, which are also the ones the segment is drawn
			// with on the bitmap.
			lastPoint.set(event.x_, event.y_);
		}	
		invalidate();
		return true;
	}

	/**
	 * Acts only when the pen is released over a button; when isOutOfControl reports true the
	 * release is consumed and nothing happens.
	 */
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (isDisabled_ || isReadOnly_
				|| isOutOfControl(event.x_, event.y_)) {

		} else {
			int nX = event.x_ + viewRc.x_;
			int nY = event.y_ + viewRc.y_;

			if (popButtonDelRc.contains(nX, nY)) {
				clearPaintPlane();
				invalidate();
			} else if (popButtonOkRc.contains(nX, nY)) {
				savePaintPlane();
			} 
		}
		return true;
	}

	public boolean handlePenMoveEvent(PenMoveEvent event) {

		if (isDisabled_ || isReadOnly_) {
			return true;
		}

		int nX = event.x_ + viewRc.x_;
		int nY = event.y_ + viewRc.y_;
		if (popButtonDelRc.contains(nX, nY)
				|| popButtonOkRc.contains(nX, nY)) {
		} else if (paintRc.contains(nX, nY)){
			//手写板内才画
			isClean = false;
			float dx = Math.abs(nX - lastPoint.x);
			float dy = Math.abs(nY - lastPoint.y);
			// Short moves leave lastPoint unchanged, so they add up into one longer segment. For
			// example, if MIN_MOVE is 8 px, moves of 5 px and then 4 px draw a single 9 px
			// segment.
			if (dx >= MIN_MOVE || dy >= MIN_MOVE) {
				mPath.moveTo(lastPoint.x, lastPoint.y);
				mPath.lineTo(event.x_, event.y_);
				mCanvas.drawPath(mPath, mPaint);
				// Without this reset, each later draw would stroke all the earlier segments again.
				mPath.reset();
				lastPoint.set(event.x_, event.y_);
			}
		}	
		invalidate();
		return true;
	}

	/**
	 * 清空绘图板
	 */
	public void clearPaintPlane() {
		// saveToFile refuses to write while this is true.
		isClean = true;

		if (mCanvas != null) {
			mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 擦除画板
			// After the clear, the pad is filled with the background colour, so the bitmap is no
			// longer transparent.
			mCanvas.drawColor(backgroundColor);// 重绘画板
		}

		FileUtils.deleteFile(nailpath);
	}

	/**
	 * 保存绘图板内容至文件
	 */
	public void savePaintPlane() 
	{
		// Saves first so that fileName holds the full path, or "" after a failed write. When
		// nothing was signed, isClickOk is false and fileName is passed on unchanged.
		boolean isClickOk = saveToFile();
		HtmlPage pPage = getPage();
		Context context = GaeaMain.getContext();

		ClosePageEvent event = new ClosePageEvent();
		EventManager.getInstance().postEvent(0,
				event, context);

		if (pPage.clickModule_ != null) {
			PopupCloseEvent cEvent = new PopupCloseEvent();
			cEvent.isClickOk_ = isClickOk;
			cEvent.value_ = fileName;
			pPage.clickModule_.handleEvent(cEvent, context);
			
			// Reset so that the next save builds a new name.
			fileName = "";
		}
	}	

	/**
	 * 保存绘图板内容至文件
	 * 
	 * @return 是否保存成功
	 */
	public boolean saveToFile() {
		//手写图片是否有效，无效不处理
		boolean isValidate = isClean == false;
		// An unsigned pad is never written.
		if (!isValidate) {
			return isValidate;
		}
		
		if (mBitmap != null && !mBitmap.isRecycled()) {
			if (isValidate) {

				// 保存至默认文件夹
				StringBuffer stringBuffer = new StringBuffer();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				Date curDate = new Date(System.currentTimeMillis());

				// The path is dirPath, a slash when missing, then the name and ".png". For
				// example, dirPath "/sdcard/sign" and fileName "abc" give "/sdcard/sign/abc.png".
				stringBuffer.append(dirPath);
				if (!dirPath.endsWith("/")) {
					stringBuffer.append("/");
					dirPath = dirPath.substring(0, dirPath.length() - 2);
				}

				if (fileName != null && fileName.length() > 0) {
					// 使用用户的指定的文件名称
					stringBuffer.append(fileName);
					stringBuffer.append(".png");
					fileName = stringBuffer.toString();
				} else {
					// 生成一个文件名称
					stringBuffer.append("tmp").append(formatter.format(curDate));
					stringBuffer.append(".png");
					fileName = stringBuffer.toString();
				}			
				
				// 生成文件
				try {				
					File file = FileUtils.createFile(fileName);
					// 打开一个文件输出流,写入bitmap对象		
					FileOutputStream fos = new FileOutputStream(file);
					// PNG is lossless, so the quality value 75 is ignored.
					mBitmap.compress(Bitmap.CompressFormat.PNG, 75, fos);
					fos.flush();
					fos.close();
				} catch (IOException e) {
					Log.e(tag, "saveToFile():" + e.getMessage());
					// On a write failure the caller gets false and an empty fileName.
					isValidate = false;//生成文件失败返回false
					fileName = "";
				}
				
			}
		}
		
		return isValidate;
	}

	public void dispose() {
		// Recycles the bitmap and drops the references; because mBitmap becomes null, a later
		// paint would build a fresh bitmap.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}	
		this.mPaint = null;
		this.mCanvas = null;
		this.mBitmap = null;
	}
}
