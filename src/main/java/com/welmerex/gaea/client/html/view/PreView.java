/*
 * Shows one image full screen on a black background, with drag-to-pan, zoom and a bottom bar of
 * six buttons. Once an image exists, each paint redraws it into an off-screen bitmap and copies
 * that bitmap onto the target graphic. The constructor reads the element's attributes and picks a
 * source. For "imgdata:" URLs the source is bytes held by the page. For http or "cache@" paths it
 * is a download posted as a ConnentURLEvent, with this view registered in CallBackManager, and
 * setImageBody later takes the bytes. Any other path is read as a local file. Touch, multi-touch
 * and key handlers change the shared currentPoint_, scale and imgShowRc_ and call invalidate, and
 * paint redraws from that state.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Menu indexes run 0 previous page, 1 enlarge, 2 shrink, 3 full screen, 4 normal, 5 next page, in
 * the same left-to-right order the buttons are laid out by initRc.
 */
public class PreView extends View {
	private static final int LAYOUT_NEAR = 0;

	/**
	 * Off-screen bitmap the size of screenRc_, created by initRc on the first paint and drawn into
	 * through memCanvas and memGraphic; dispose recycles it.
	 */
	private Bitmap memDc_;
	public Canvas memCanvas;
	public Graphic memGraphic;

	private Drawable menuBarDc_;

	/**
	 * Each button has three drawables: the plain one, the "SG" one drawn while its clicked flag is
	 * set, and the "DG" one drawn while it is disabled.
	 */
	private Drawable lastPageBtnG_;
	private Drawable lastPageBtnSG_;
	private Drawable lastPageBtnDG_;
	private Drawable nextPageBtnG_;
	private Drawable nextPageBtnSG_;
	private Drawable nextPageBtnDG_;
	private Drawable largeBtnG_;
	private Drawable largeBtnSG_;
	private Drawable largeBtnDG_;
	private Drawable smallBtnG_;
	private Drawable smallBtnSG_;
	private Drawable smallBtnDG_;
	private Drawable fullScreenBtnG_;
	private Drawable fullScreenBtnSG_;
	private Drawable fullScreenBtnDG_;
	private Drawable normalBtnG_;
	private Drawable normalBtnSG_;
	private Drawable normalBtnDG_;

	/**
	 * A pen-up counts as a tap only when isPenDown_ is set and isPenMove_ is not; a drag of more
	 * than 5 pixels sets isPenMove_.
	 */
	private boolean isPenDown_;
	private boolean isPenMove_;

	private PointF mid = new PointF();//缩放中心点
	/**
	 * Holds the last ratio seen by doMultiTouchZoom; the constructor sets it to -1, so the first
	 * pinch ratio, which is never negative, always counts as an enlarge step.
	 */
	private float preScale = 1.0f;//上一次缩放比例

	/**
	 * True when the image is read from a file path; setImageBody sets it to true after a
	 * downloaded image decodes.
	 */
	private boolean isLocalFile_ = true;
	private boolean isLocalFileExist_ = false;

	/**
	 * Bytes of an "imgdata:" image taken from the page; on the network branch of onPaint a
	 * non-null value selects image drawing over the caption.
	 */
	private ByteArrayOutputStream imgContent_;

	private String alt_;
	private String imgUrl_;
	/**
	 * Natural pixel size of the image; -1 means not yet known, and setImageBody stores 0 when the
	 * downloaded bytes fail to decode.
	 */
	private int imgViewWidth_ = 0;
	private int imgViewHeight_ = 0;
	private Drawable imgSrc;
	private String caption_;

	/**
	 * Addresses of the neighbouring images from the element; an empty value disables the matching
	 * page button.
	 */
	private String nextpage_;
	private String prevpage_;

	// 按钮是否可以点击
	private boolean isLastPageBtnDisable_ = false;
	private boolean isNextPageBtnDisable_ = false;
	private boolean isNormalBtnDisable_ = false;
	private boolean isFullScreenBtnDisable_ = false;
	private boolean isLargeBtnDisable_ = false;
	private boolean isSmallBtnDisable_ = false;

	// 按钮相应事件，为true的时候则显示为选中状态
	private boolean isLastPageBtnClicked_ = false;
	private boolean isNextPageBtnClicked_ = false;
	private boolean isNormalBtnClicked_ = false;
	private boolean isFullScreenBtnClicked_ = false;
	private boolean isLargeBtnClicked_ = false;
	private boolean isSmallBtnClicked_ = false;
	/**
	 * Toggled by taps; decides whether the bar is drawn and whether taps and arrow keys act on the
	 * buttons instead of panning.
	 */
	private boolean isShowMenu_ = false;

	/**
	 * When true, setRc and setZoomImgRc recompute scale so the whole image fits the screen;
	 * onPaintImg turns it on only for its own setRc call.
	 */
	private boolean autoMeasure_ = false;

	/**
	 * Screen pixels per image pixel; 1 draws the image at its own size.
	 */
	double scale = 1;

	private Rect_ screenRc_; // 屏幕区域
	private Rect_ lastPageBtnRc_;
	private Rect_ nextPageBtnRc_;
	private Rect_ largeBtnRc_;
	private Rect_ smallBtnRc_;
	private Rect_ fullScreenBtnRc_;
	private Rect_ normalBtnRc_;
	/**
	 * imgShowRc_ is the screen rectangle the image drawable is stretched into; imgDrawRc_ is the
	 * matching source rectangle in image pixels computed by setRc.
	 */
	private Rect_ imgShowRc_;
	private Rect_ imgDrawRc_;
	private Rect_ menubarRc_;
	/**
	 * Scratch rectangle used by setMovedImgRc to shift imgShowRc_.
	 */
	public Rect_ imgMovedRc_;
	private Point lastPenDown_;
	private Point lastPenMove_;
	/**
	 * Top-left of the visible part of the image in image pixels; setRc clamps it to the range from
	 * 0 up to the image size minus the visible size.
	 */
	private Point currentPoint_;
	private Point lastPointOne_;
	private Point lastPointTwo_;
	public Point lastMultiTouchMove_;
	private float oldDist;
	private int xmove_;// 移动事件中的x位移量
	private int ymove_;// 移动事件中的y位移量

	/**
	 * Copies of the last accepted drag delta, read by setMovedImgRc.
	 */
	private int xmovedL;
	private int ymovedL; // 移动事件中，手势的xy位移量

	/**
	 * 构造方法
	 * @param pElem
	 */
	public PreView(Element pElem) {
		super(pElem);

		// 设置显示效果
		style_ |= 1;

		isLastPageBtnDisable_ = false;
		isNextPageBtnDisable_ = false;
		isNormalBtnDisable_ = false;
		isFullScreenBtnDisable_ = false;
		isLargeBtnDisable_ = false;
		isSmallBtnDisable_ = false;

		// Cleared so that the first paint call runs initRc with the real allocation.
		isInitial_ = false;

		isLastPageBtnClicked_ = false;
		isNextPageBtnClicked_ = false;
		isNormalBtnClicked_ = false;
		isFullScreenBtnClicked_ = false;
		isLargeBtnClicked_ = false;
		isSmallBtnClicked_ = false;

		isShowMenu_ = false;
		autoMeasure_ = false;

		scale = 1;

		// Replaced on the first paint by a copy of the allocation.
		viewRc = new Rect_(); //	图片控件区域
		screenRc_ = new Rect_(); // 屏幕区域
		lastPageBtnRc_ = new Rect_();
		nextPageBtnRc_ = new Rect_();
		largeBtnRc_ = new Rect_();
		smallBtnRc_ = new Rect_();
		fullScreenBtnRc_ = new Rect_();
		normalBtnRc_ = new Rect_();
		imgShowRc_ = new Rect_();
		imgDrawRc_ = new Rect_();
		menubarRc_ = new Rect_();
		imgMovedRc_ = new Rect_();
		lastPenDown_ = new Point();
		lastPenMove_ = new Point();
		currentPoint_ = new Point();
		lastPointOne_ = new Point();
		lastPointTwo_ = new Point();
		lastMultiTouchMove_ = new Point();
		// Stays -1 until a two-finger press records a starting distance.
		oldDist = -1;
		preScale = -1;

		// Attributes are parsed last because the "imgdata:" branch calls onPaintImg, which writes
		// into currentPoint_ and imgShowRc_, so those objects must already exist.
		setPropertiesFromAttributes();

	}

	/**
	 * 解析属性值，并进行相关操作
	 */
	private void setPropertiesFromAttributes() {
		AttributeSet atts;
		atts = getAttributes();

		// The alt text falls back to a resource string and is what onPaint shows when a local file
		// is missing.
		alt_ = atts.getAttribute_Str(0xe3,Utils.getString(R.string.exmobi_res_msg_readpicfail));
		imgUrl_ = atts.getAttribute_Str(0xfd, "");

		// The path is resolved before imgUrl_ may be replaced below; the download request posts
		// this resolved path, not the temp file.
		String imgpath = getUrlPath(imgUrl_);

		// Three sources: in-memory "imgdata:" bytes, a remote http or "cache@" path, or a local
		// file.
		if (imgUrl_.startsWith("imgdata:")) {
			isLocalFile_ = false;
			// 使用内存,从内存中获取图片
			HtmlPage page = getPage();
			if (page.previewImgdata_ != null) {
				imgContent_ = new ByteArrayOutputStream();
				imgContent_=page.previewImgdata_;
			}

			// The in-memory bytes go to a fixed temp file, and that file is decoded to learn the
			// image's width and height.
			String path = Global.getFileRootPath()+"data/tmp/preview.png";
			// If the page holds no preview data, imgContent_ is still null here and nothing is written.
			if (imgContent_ != null) {
				FileUtils.writeFile(path,imgContent_.toByteArray());             //把下载图片保存为preview.png到data/tmp
			}

			// Backslashes are turned into forward slashes so the path matches the form used
			// elsewhere.
			imgUrl_=path.replace('\\','/');
			Bitmap img = FileUtils.getBitmap(imgUrl_,
					GaeaMain.getContext());
			if (img != null) {
				imgViewWidth_ = img.getWidth();
				imgViewHeight_ = img.getHeight();
			}
			// Images from memory have no neighbours, so both page buttons are disabled whatever
			// the attributes say.
			isNextPageBtnDisable_ = true;
			isLastPageBtnDisable_ = true;

			// Picks the drawable and fits it; initRc runs onPaintImg again once the screen size is
			// known.
			onPaintImg();
		} else {
			// For remote images imgUrl_ becomes the temp file that setImageBody will write, and
			// isLocalFile_ false causes a download request below.
			if (imgpath.startsWith("http") || imgpath.startsWith("cache@")) {
				String path = Global.getFileRootPath()+"data/tmp/preview.png";
				imgUrl_=path;
				isLocalFile_ = false;
			} else {
				isLocalFile_ = true;
			}
			nextpage_ = atts.getAttribute_Str(0x100, "");
			prevpage_ = atts.getAttribute_Str(0x101, "");
			if (nextpage_.length() <= 0) {
				isNextPageBtnDisable_ = true;
			}
			if (prevpage_.length() <= 0) {
				isLastPageBtnDisable_ = true;
			}
			// The -1 marks an unknown size; the local branch replaces it with the bitmap size or
			// the alt text size.
			imgViewHeight_ = -1;
			imgViewWidth_ = -1;
		}

		if (isLocalFile_) {
			// 使用本地资源
			String path = getUrlPath(imgUrl_);
			// 查找指定文件
			File fi = new File(path);
			// Whether the file exists decides between drawing the image and drawing the alt text
			// in onPaint.
			isLocalFileExist_ = fi.exists();
			if (isLocalFileExist_) {

				// 读取图片并取得宽高
				Bitmap img = FileUtils.getBitmap(imgUrl_,
						GaeaMain.getContext());
				if (img != null) {
					imgViewWidth_ = img.getWidth();
				    imgViewHeight_ = img.getHeight();
				}
			} else {
				// 文件不存在,宽高赋值
				if (imgViewWidth_ < 0) {
					Graphic pGraphics = GaeaMain.getGraphic();
					Font font = ResMng.gInstance_.getFont(cssTable_
							.getFontStyle(), cssTable_.getFontSize(
							Utils.getFontSizeByEm(1.0,isNewApp()),isNewApp()));
					imgViewWidth_ = pGraphics.measureTextWidth(font, alt_);
				}
				if (imgViewHeight_ < 0) {
					imgViewHeight_ = Utils.getFontSizeByEm(1.0,isNewApp());
				}
			}
		} else {
			// A download is requested only when no in-memory bytes exist, which also covers an
			// "imgdata:" page that held no stored data.
			if (imgContent_ == null) {
				// 使用网络上资源,启动通信
				HtmlPage page = getPage();
				// The request carries this view as ctrlView_ and isGetImgReq_ true, so the
				// response can be routed back to this image view.
				ConnentURLEvent request = new ConnentURLEvent(page.appid_,
						6);
				request.isNewWindow_ = false;
				request.isPreview_ = true;
				request.htmlPage_ = page;
				request.isGetImgReq_ = true;
				request.htmlPageUniqueIdentifier_ = request.htmlPage_.uniqueIdentifier_;
				request.ctrlView_ = this;
				request.srcModule_ = 0;
				// The url and appid are always posted; pushidentifier, channelid and charset are
				// added only when non-empty.
				request.postParam_.put("url", imgpath);
				request.postParam_.put("appid", request.htmlPage_.appid_);

				if (request.htmlPage_ != null
						&& request.htmlPage_.pushidentifier_.length() > 0) {
					request.postParam_.put("pushidentifier",
							request.htmlPage_.pushidentifier_);
				}
				if (request.htmlPage_ != null
						&& request.htmlPage_.channelid_.length() > 0) {
					request.postParam_.put("channelid",
							request.htmlPage_.channelid_);
				}

				if (page.charset_.length() > 0) {
					request.postParam_.put("charset", page.charset_);
				}

				// The view is registered before the event is posted, so it is known to
				// CallBackManager when the reply comes; dispose removes it.
				CallBackManager.getInstance().put(this);
				EventManager.getInstance().postEvent(
						1, request,GaeaMain.getContext());
			}
		}

		// The caption is shown on the network branch until bytes arrive; setImageBody swaps it for
		// an error string when decoding fails.
		caption_ = Utils.getString(R.string.exmobi_res_msg_nowdoalp);
	}


	/**
	 * Axis 0 asks for the full screen width and axis 1 for the visible body height; both are
	 * cached in viewWidth_ and viewHeight_.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		switch (axis) {
		case 0:
			viewWidth_ = Utils.getScreenWidth();
			return viewWidth_;
		case 1:
			viewHeight_ = getBodyVisibleSize(false);
			return viewHeight_;
		default:
			return 0;
		}
	}

	/**
	 * The caller's default is ignored and near alignment is always requested.
	 */
	@Override
	public int getAlignment(int axis, int defaultAlign) {
		return super.getAlignment(axis, LAYOUT_NEAR);
	}

	/**
	 * Only the first call copies the allocation into viewRc and builds the geometry; later calls
	 * reuse it even if the allocation changes size.
	 */
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context,
			EventObj.DrawViewEvent drawEvent) {

		if (!isInitial_ ) {
			this.viewRc = new Rect_(alloc);
			isInitial_ = true;
			initRc(context);
		}
		onPaint(g, alloc);
	}

	/**
	 * 绘制背景及图片或提示文字
	 */
	private void onPaint(Graphic g, Rect_ alloc) {
		// The whole allocation is filled black first, so areas the image does not cover stay
		// black.
		g.drawRect(alloc, UIbase.COLOR_Black, 0, -1, Paint.Style.FILL);
		if (isLocalFile_) {
			if (isLocalFileExist_) {
				// 显示图片
				drawImgToScreen();
				g.drawImage(memDc_, alloc);
			} else {
				// 显示名字
				Font font = ResMng.gInstance_.getFont(
						cssTable_.getFontStyle(), cssTable_.getFontSize(
						Utils.getFontSizeByEm(1.0,isNewApp()),isNewApp()));

				// A missing local file shows the alt text instead of an image.
				g.drawString(
						alt_,
						cssTable_.getColor(UIbase.COLOR_White , false),
						alloc, 50, 50, font, -1);
			}
		} else {
			// 需要网络处理
			if (imgContent_ != null) {
				// 显示图片
				drawImgToScreen();
				g.drawImage(memDc_, alloc);
			} else {
				// 显示名字
				Font font = ResMng.gInstance_.getFont(
						cssTable_.getFontStyle(), cssTable_.getFontSize(
						Utils.getFontSizeByEm(1.0,isNewApp()),isNewApp()));

				// Shown while the download is pending or after it failed to decode.
				g.drawString(caption_, cssTable_.getColor(UIbase.COLOR_White , false),
						alloc, 50, 50, font, -1);
			}
		}
	}

	/**
	 * The drag delta is measured from lastPenMove_, which is only updated once a move passes 5
	 * pixels on either axis, so small moves add up until they cross it. Example: last point
	 * 100,100, event 103,108 gives xmove_ -3 and ymove_ -8; since 8 is over 5, currentPoint_ grows
	 * by 3,8 and the image shifts right 3 and down 8.
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		// 拖动事件

		xmove_ = lastPenMove_.x_ - event.x_;
		ymove_ = lastPenMove_.y_ - event.y_;
		xmovedL = xmove_;
		ymovedL = ymove_;


		if ((Math.abs(xmove_) > 5) || (Math.abs(ymove_) > 5)) {
			// Marks a drag so that the pen-up is not treated as a tap.
			isPenMove_ = true;
			currentPoint_.x_ += event.x_ - lastPenMove_.x_;
			currentPoint_.y_ += event.y_ - lastPenMove_.y_;
			lastPenMove_.y_ = event.y_;
			lastPenMove_.x_ = event.x_;

			setMovedImgRc();

			// invalidate is posted to Utils.openPageHander rather than called directly, so it runs
			// on that handler's thread.
			Utils.openPageHander.post(new Runnable() {
				public void run() {
					invalidate();
				}
			});
		}
		// Returns false, while the other pen handlers return true.
		return false;
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		isPenDown_ = true;
		isPenMove_ = false;

		// The down point is also the baseline for the first move delta.
		lastPenDown_.x_ = event.x_;
		lastPenDown_.y_ = event.y_;
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;

		// Button highlight is set from position alone; handlePenUpEvent clears every clicked flag
		// afterwards.
		if (menubarRc_.contains(event.x_, event.y_)) {
			boolean isNeedInvalidate = false;
			// The else-if chain sets at most one pressed flag per press.
			if (lastPageBtnRc_.contains(event.x_, event.y_)) {
				isLastPageBtnClicked_ = true;
				isNeedInvalidate = true;
			} else if (nextPageBtnRc_.contains(event.x_, event.y_)) {
				isNextPageBtnClicked_ = true;
				isNeedInvalidate = true;
			} else if (largeBtnRc_.contains(event.x_, event.y_)) {
				isLargeBtnClicked_ = true;
				isNeedInvalidate = true;
			} else if (smallBtnRc_.contains(event.x_, event.y_)) {
				isSmallBtnClicked_ = true;
				isNeedInvalidate = true;
			} else if (fullScreenBtnRc_.contains(event.x_, event.y_)) {
				isFullScreenBtnClicked_ = true;
				isNeedInvalidate = true;
			} else if (normalBtnRc_.contains(event.x_, event.y_)) {
				isNormalBtnClicked_ = true;
				isNeedInvalidate = true;
			}

			if (isNeedInvalidate) {
				invalidate();
			}
		}


		return true;
	}

	/**
	 * 获取上一张图片
	 */
	public void doGetLastPage() {
		// Posts the same kind of ConnentURLEvent as the constructor for the previous image; the
		// reply arrives in setImageBody, and nothing happens when there is no previous address.
		if (prevpage_ != null && prevpage_.length() > 0) {
			HtmlPage page = getPage();
			ConnentURLEvent request = new ConnentURLEvent(page.appid_,
					6);
			request.isNewWindow_ = false;
			request.isPreview_ = true;
			request.target_ = 0;

			request.htmlPage_ = page;
			request.htmlPageUniqueIdentifier_ = request.htmlPage_.uniqueIdentifier_;
			String path = getUrlPath(prevpage_);
			request.ctrlView_ = this;
			request.srcModule_ = 0;
			request.postParam_.put("url", path);
			request.postParam_.put("appid", request.htmlPage_.appid_);
			if (request.htmlPage_!= null && request.htmlPage_.pushidentifier_.length() > 0) {
				request.postParam_.put("pushidentifier", request.htmlPage_.pushidentifier_);
			}
			if (request.htmlPage_!= null && request.htmlPage_.channelid_.length() > 0) {
				request.postParam_.put("channelid", request.htmlPage_.channelid_);
			}

			if (page.charset_.length() > 0) {
				request.postParam_.put("charset", page.charset_);
			}

			CallBackManager.getInstance().put(this);
			EventManager.getInstance().postEvent(
				1, request,GaeaMain.getContext());
		}
	}

	/**
	 * 获取下一张图片
	 */
	public void doGetNextPage() {

		// Mirrors doGetLastPage for the next image.
		if (nextpage_ != null && nextpage_.length() > 0) {
			HtmlPage page = getPage();
			ConnentURLEvent request = new ConnentURLEvent(page.appid_,
					6);
			request.isNewWindow_ = false;
			request.isPreview_ = true;
			request.htmlPage_ = page;
			request.target_ = 0;

			request.htmlPageUniqueIdentifier_ = request.htmlPage_.uniqueIdentifier_;
			String path = getUrlPath(nextpage_);
			request.ctrlView_ = this;
			request.srcModule_ = 0;
			request.postParam_.put("url", path);
			request.postParam_.put("appid", request.htmlPage_.appid_);
			if (request.htmlPage_!= null && request.htmlPage_.pushidentifier_.length() > 0) {
				request.postParam_.put("pushidentifier", request.htmlPage_.pushidentifier_);
			}
			if (request.htmlPage_!= null && request.htmlPage_.channelid_.length() > 0) {
				request.postParam_.put("channelid", request.htmlPage_.channelid_);
			}

			if (page.charset_.length() > 0) {
				request.postParam_.put("charset", page.charset_);
			}

			CallBackManager.getInstance().put(this);
			EventManager.getInstance().postEvent(
				1, request,GaeaMain.getContext());
		}
	}

	/**
	 * 获取无边全屏显示按钮
	 */
	public void dofullScreen() {
		// Shows the image at its own pixel size with fitting off; it does not invalidate itself
		// and relies on the redraw at the end of handlePenUpEvent or handleKeyUpEvent.
		scale = 1;
		autoMeasure_ = false;
		setRc();
	}

	/**
	 * 获取设备宽高自适应全屏显示按钮
	 */
	public void doNorMalScreen() {

		// Turns fitting on so setRc scales the whole image to the screen.
		autoMeasure_ = true;
		setRc();
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// A tap is a press with no drag that ends inside the control. A first tap shows the bar. A
		// tap on a button while the bar is shown runs that button's action, and a tap outside the
		// bar hides it. A tap inside the bar but between buttons does nothing.
		if (isPenDown_
			&& !isPenMove_
			&& !isOutOfControl(event.x_, event.y_)) {
			if (isShowMenu_) {
				// 如果显示菜单，且按入按钮区域，则处理相应事件
				if (menubarRc_.contains(event.x_, event.y_)) {
					// 如果按的是按钮区域
					if (lastPageBtnRc_.contains(event.x_, event.y_)) {
						// 获取上一张图片
						doGetLastPage();
					} else if (nextPageBtnRc_.contains(event.x_, event.y_)) {
						doGetNextPage();
					}else if (largeBtnRc_.contains(event.x_, event.y_)) {
						changeLarger();
					}else if (smallBtnRc_.contains(event.x_, event.y_)) {
						changeSmaller();
					}else if (fullScreenBtnRc_.contains(event.x_, event.y_)) {
						dofullScreen();
					}else if (normalBtnRc_.contains(event.x_, event.y_)) {
						doNorMalScreen();
					}
				} else {
					// 如果是非按钮区域，则隐藏菜单
					isShowMenu_ = false;
				}
			} else {
				// 如果不显示按钮，则显示按钮
				isShowMenu_ = true;

			}
		}
		// Pen and pressed flags are cleared and the view redrawn after every pen-up, drags
		// included.
		isPenDown_ = false;
		isPenMove_ = false;
		isLastPageBtnClicked_ = false;
		isNextPageBtnClicked_ = false;
		isLargeBtnClicked_ = false;
		isSmallBtnClicked_ = false;
		isFullScreenBtnClicked_ = false;
		isNormalBtnClicked_ = false;

		invalidate();

		return true;
	}

	@Override
	public void setImageBody(byte[] content, int wParam, int lParam,
			String mark) {

		String tmpPath = Global.getFileRootPath()+"data/tmp/preview.png";
		// If imgUrl_ already points at the temp file, the old file is deleted before the new bytes
		// are written.
		if (imgUrl_ !=null && imgUrl_.replace('\\','/').equals(tmpPath.replace('\\','/'))) {
			File fi = new File(imgUrl_);
			if (fi.exists()) {
				fi.delete();
			}
		}
		imgUrl_ = Global.getFileRootPath()+"data/tmp/preview.png";

		FileUtils.writeFile(imgUrl_,content);              //获取图片并保存为data/tmp/preview.png
		Bitmap pImage_ = FileUtils.getBitmap(imgUrl_, GaeaMain.getContext());

		// A decoded download switches to local-file mode, so onPaint draws from the file whatever
		// imgContent_ holds.
		if (pImage_ != null) {
			isLocalFile_ = true;
			isLocalFileExist_ = true;
			// The sizes are always taken from the newly downloaded bitmap.
			imgViewWidth_ = pImage_.getWidth();
			imgViewHeight_ = pImage_.getHeight();

			// The bitmap is only used to measure; onPaintImg loads its own drawable from the file.
			pImage_.recycle();
		} else {
			isLocalFileExist_ = false;
			imgViewWidth_ = 0;
			imgViewHeight_ = 0;
		}

		// With a valid size the image is fitted, and layout is told that both width and height
		// changed.
		if (imgViewHeight_ > 0 && imgViewWidth_ > 0) {
			onPaintImg();
			EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
			prefEvent.changWidth = true;
			prefEvent.changHeight = true;
			preferenceChanged(prefEvent);
		} else {

			// 图片无效,显示错误提示
			imgContent_ = null;
			caption_ =Utils.getString(R.string.exmobi_res_msg_picerr);

			invalidate();
		}

	}

	/**
	 * 
	 * 初始化各区域、按钮图片及内存画布 <br>
	 *  
	 */
	private void initRc(Context context) {
		// The bar sits at the bottom; button height comes from getScreenHeightNum(24) and width
		// from getScreenHeightNum(26), with seven equal gaps around six buttons. Example: width
		// 480 and button width 30 give gaps of (480-180)/7 = 42, so buttons start at 42, 114, 186
		// and so on.
		Rect_ rc = new Rect_(0, 0, viewRc.width_, viewRc.height_);

		screenRc_ = new Rect_(0, 0, viewRc.width_, viewRc.height_);

		int menuheight = Utils.getScreenHeightNum(24);
		int menuWidth = Utils.getScreenHeightNum(26);
		int wDis_ = (rc.width_ - menuWidth * 6) / 7;
		// menubar

		menubarRc_.x_ = 0;
		menubarRc_.height_ = menuheight;
		menubarRc_.width_ = rc.width_;
		menubarRc_.y_ = rc.height_ - menuheight;

		lastPageBtnRc_.width_ = menuWidth;
		lastPageBtnRc_.height_ = menuheight;
		lastPageBtnRc_.y_ = menubarRc_.y_;
		lastPageBtnRc_.x_ = wDis_;

		// Each button copies the first button's size and row and only moves x, to gap*(i+1) +
		// width*i for menu index i.
		largeBtnRc_.copy(lastPageBtnRc_);
		largeBtnRc_.x_ = wDis_ * 2 + menuWidth * 1;

		smallBtnRc_.copy(lastPageBtnRc_);
		smallBtnRc_.x_ = wDis_ * 3 + menuWidth * 2;
		
		fullScreenBtnRc_.copy(lastPageBtnRc_);
		fullScreenBtnRc_.x_ = wDis_ * 4 + menuWidth * 3;
		
		normalBtnRc_.copy(lastPageBtnRc_);
		normalBtnRc_.x_ = wDis_ * 5 + menuWidth * 4;

		nextPageBtnRc_.copy(lastPageBtnRc_);
		nextPageBtnRc_.x_ = wDis_ * 6 + menuWidth * 5;

		// 加载按钮图片
		if (menuBarDc_ == null) {
			menuBarDc_ = ImageManager.getInstance()
					.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_MENUBARBG,
							HtmlPage.getHtmlPageUID());
		}

		/* 上一页 */
		if (lastPageBtnG_ == null) {
			lastPageBtnG_ = ImageManager.getInstance()
					.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_PREV,
							HtmlPage.getHtmlPageUID());
		}
		if (lastPageBtnSG_ == null) {
			lastPageBtnSG_ = ImageManager.getInstance()
					.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_PREV_S,
							HtmlPage.getHtmlPageUID());
		}
		if (lastPageBtnDG_ == null) {
			lastPageBtnDG_ = ImageManager.getInstance()
					.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_PREV_D,
					HtmlPage.getHtmlPageUID());
		}
		/* 下一页 */
		if (nextPageBtnG_ == null) {
			nextPageBtnG_ = ImageManager.getInstance()
					.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_NEXT,
							HtmlPage.getHtmlPageUID());
		}
		if (nextPageBtnSG_ == null) {
			nextPageBtnSG_ = ImageManager.getInstance()
					.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_NEXT_S,
							HtmlPage.getHtmlPageUID());
		}
		if (nextPageBtnDG_ == null) {
			nextPageBtnDG_ = ImageManager.getInstance()
					.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_NEXT_D,
							HtmlPage.getHtmlPageUID());
		}
		/* 放大 */
		if (largeBtnG_ == null) {
			largeBtnG_ = ImageManager.getInstance()
					.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_UP,
							HtmlPage.getHtmlPageUID());
		}
		if (largeBtnSG_ == null) {
			largeBtnSG_ = ImageManager.getInstance()
					.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_UP_S,
							HtmlPage.getHtmlPageUID());
		}
		if (largeBtnDG_ == null) {
			largeBtnDG_ = ImageManager.getInstance()
					.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_UP_D,
							HtmlPage.getHtmlPageUID());
		}
		/* 缩小 */
		if (smallBtnG_ == null) {
			smallBtnG_ = ImageManager.getInstance()
					.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_DOWNSIZING,
							HtmlPage.getHtmlPageUID());
		}
		if (smallBtnSG_ == null) {
			smallBtnSG_ = ImageManager.getInstance()
					.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_DOWNSIZING_S,
							HtmlPage.getHtmlPageUID());
		}
		if (smallBtnDG_ == null) {
			smallBtnDG_ = ImageManager.getInstance()
					.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_DOWNSIZING_D,
							HtmlPage.getHtmlPageUID());
		}
		
		/* 全屏 */
		if (fullScreenBtnG_ == null) {
			fullScreenBtnG_ = ImageManager.getInstance()
					.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_FULL,
							HtmlPage.getHtmlPageUID());
		}
		if (fullScreenBtnSG_ == null) {
			fullScreenBtnSG_ = ImageManager.getInstance()
					.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_FULL_S,
							HtmlPage.getHtmlPageUID());
		}
		if (fullScreenBtnDG_ == null) {
			fullScreenBtnDG_ = ImageManager.getInstance()
					.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_FULL_D,
							HtmlPage.getHtmlPageUID());
		}
		
		/* 原始 */
		if (normalBtnG_ == null) {
			normalBtnG_ = ImageManager.getInstance()
					.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_NORMAL,
							HtmlPage.getHtmlPageUID());
		}
		if (normalBtnSG_ == null) {
			normalBtnSG_ = ImageManager.getInstance()
					.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_NORMAL_S,
							HtmlPage.getHtmlPageUID());
		}
		if (normalBtnDG_ == null) {
			normalBtnDG_ = ImageManager.getInstance()
					.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_NORMAL_D,
							HtmlPage.getHtmlPageUID());
		}
		

		/* 初始化内存画布 */


		memDc_ = Bitmap.createBitmap(screenRc_.width_, screenRc_.height_, Bitmap.Config.ARGB_8888);
		// The memory canvas must exist before onPaint, since drawImgToScreen draws through
		// memGraphic; paint guarantees this by running initRc first.
		memCanvas = new Canvas(memDc_);
		memGraphic = new Graphic(context, screenRc_.width_, screenRc_.height_, memCanvas);

		// Pan is reset to the top-left before onPaintImg fits the image.
		currentPoint_.x_ = 0;
		currentPoint_.y_ = 0;

		onPaintImg();
	}


	/**
	 * Each press multiplies scale by 10/9 and changeSmaller by 9/10, so one of each returns to
	 * about the same value, for example 1.0 to 1.111 and back to 1.0.
	 */
	public void changeLarger() {
		
		scale = scale * 10 / 9;
		// Fitting is turned off so setZoomImgRc keeps the new scale instead of recomputing it.
		autoMeasure_ = false;
		
		setZoomImgRc();
		invalidate();
	}
	
	public void changeSmaller() {
		
		scale = scale * 9 / 10;
		autoMeasure_ = false;
		
		setZoomImgRc();
		invalidate();
	}
	/**
	 * 
	 * setRc设置矩形区域<br>
	 *  
	 */
	private void setRc() {

		// Fit mode takes the width ratio, and the height ratio if the image would then be too
		// tall. Example: screen 480x800 and image 600x2000 give 0.8, but 2000*0.8 = 1600 exceeds
		// 800, so scale becomes 0.4.
		if (autoMeasure_) {
			currentPoint_.x_ = 0;
			currentPoint_.y_ = 0;

			double mx = (double) screenRc_.width_ / imgViewWidth_;

			if (imgViewHeight_ * mx > screenRc_.height_) {
				mx = (double) screenRc_.height_ / imgViewHeight_;
			}
			scale = mx;
		}

		if (currentPoint_.x_ < 0) {
			currentPoint_.x_ = 0;
		}

		if (currentPoint_.y_ < 0) {
			currentPoint_.y_ = 0;
		}

		// The source rectangle is the screen size in image pixels, clipped to the image size.
		// Example: scale 0.5 on a 480x800 screen asks for 960x1600, and a 1200-pixel-tall image
		// clips that to 1200.
		Rect_ srcRc = new Rect_(currentPoint_.x_, currentPoint_.y_,
				(int) (screenRc_.width_ / scale),
				(int) (screenRc_.height_ / scale));
		if (srcRc.width_ > imgViewWidth_) {
			srcRc.width_ = imgViewWidth_;
		}

		if (srcRc.height_ > imgViewHeight_) {
			srcRc.height_ = imgViewHeight_;
		}

		// Pushing the source back inside the image also pulls currentPoint_ back, so panning stops
		// at the image edge.
		if (srcRc.GetRight() > imgViewWidth_) {
			srcRc.x_ = imgViewWidth_ - srcRc.width_;
			currentPoint_.x_ = srcRc.x_;
		}

		if (srcRc.GetBottom() > imgViewHeight_) {
			srcRc.y_ = imgViewHeight_ - srcRc.height_;
			currentPoint_.y_ = srcRc.y_;
		}

		// The screen rectangle is the source size times scale, centred on any axis where it is
		// smaller than the screen. In the example above, 600 of 800 pixels tall gives y = 100.
		Rect_ destRc = new Rect_(screenRc_.x_,
				screenRc_.y_, (int) (srcRc.width_ * scale),
				(int) (srcRc.height_ * scale));

		if (destRc.width_ < screenRc_.width_) {
			destRc.x_ += (screenRc_.width_ - destRc.width_) / 2;
		}

		if (destRc.height_ < screenRc_.height_) {
			destRc.y_ += (screenRc_.height_ - destRc.height_) / 2;
		}

		imgShowRc_.copy(destRc);
		imgDrawRc_.copy(srcRc);
	}
	
	
	/** 
	 * 
	 * 设置放大缩小后的新的矩形区域<br>
	 *  
	*/ 
	public void setZoomImgRc() {

		// Resizes the screen rectangle to the whole image times scale. It centres using the width
		// and height imgShowRc_ had before this call, and leaves currentPoint_ unchanged.
		if (autoMeasure_) {
			currentPoint_.x_ = 0;
			currentPoint_.y_ = 0;

			double mx = (double) screenRc_.width_ / imgViewWidth_;

			if (imgViewHeight_ * mx > screenRc_.height_) {
				mx = (double) screenRc_.height_ / imgViewHeight_;
			}
			scale = mx;
		}

		Rect_ destRc = new Rect_(
				(screenRc_.width_ - imgShowRc_.width_) / 2,
				(screenRc_.height_ - imgShowRc_.height_) / 2,
				(int) (imgViewWidth_ * scale),
				(int) (imgViewHeight_ * scale));
				
		
		imgShowRc_.copy(destRc);

	}
	
	
	/** 
	 * 
	 * 根据移动时xy轴的偏移量 重新计算imgShowRc的区域  
	 *  
	*/ 
	public void setMovedImgRc() {

		//传值
		imgMovedRc_.copy(imgShowRc_);
		// The delta is last point minus new point, so subtracting it moves the image with the
		// finger; a finger moving right by 8 gives -8, and x grows by 8.
		imgMovedRc_.x_ -= xmovedL;
		imgMovedRc_.y_ -= ymovedL;
		imgShowRc_.copy(imgMovedRc_);
	}
		
		

	/**
	 * 把图片绘制到内存画布里
	 */
	private void drawImgToScreen() {
		// The memory bitmap is cleared to black each time, then the image is drawn into
		// imgShowRc_; parts outside the bitmap are simply not shown.
		Rect_ rc = new Rect_(0, 0, screenRc_.width_, screenRc_.height_);
		memGraphic.drawRect(rc, UIbase.COLOR_Black, 0, -1, Paint.Style.FILL);

		drawImg(memGraphic, imgSrc, imgShowRc_);

		// The bar and buttons are painted over the image. Each button uses its disabled drawable
		// if disabled, else its pressed one if clicked, else the plain one.
		if (isShowMenu_) {
			drawImg(memGraphic, menuBarDc_, menubarRc_);

			//上一页
			if (isLastPageBtnDisable_) {
				drawImg(memGraphic, lastPageBtnDG_, lastPageBtnRc_);
			} else {
				if (isLastPageBtnClicked_) {
					drawImg(memGraphic, lastPageBtnSG_, lastPageBtnRc_);
				} else {
					drawImg(memGraphic, lastPageBtnG_, lastPageBtnRc_);
				}
			}
			//下一页
			if (isNextPageBtnDisable_) {
				drawImg(memGraphic, nextPageBtnDG_, nextPageBtnRc_);
			} else {
				if (isNextPageBtnClicked_) {
					drawImg(memGraphic, nextPageBtnSG_, nextPageBtnRc_);
				} else {
					drawImg(memGraphic, nextPageBtnG_, nextPageBtnRc_);
				}
			}
			
			//放大
			if (isLargeBtnDisable_) {
				drawImg(memGraphic, largeBtnDG_, largeBtnRc_);
			} else {
				// 选中状态或者getFocus
				if (isLargeBtnClicked_) {
					drawImg(memGraphic, largeBtnSG_, largeBtnRc_);
				} else {
					drawImg(memGraphic, largeBtnG_, largeBtnRc_);
				}
			}
			//缩小
			if (isSmallBtnDisable_) {
				drawImg(memGraphic, smallBtnDG_, smallBtnRc_);
			} else {
				// 选中状态或者getFocus
				if (isSmallBtnClicked_) {
					drawImg(memGraphic, smallBtnSG_, smallBtnRc_);
				} else {
					drawImg(memGraphic, smallBtnG_, smallBtnRc_);
				}
			}
			//全屏
			if (isFullScreenBtnDisable_) {
				drawImg(memGraphic, fullScreenBtnDG_, fullScreenBtnRc_);
			} else {
				// 选中状态或者getFocus
				if (isFullScreenBtnClicked_) {
					drawImg(memGraphic, fullScreenBtnSG_, fullScreenBtnRc_);
				} else {
					drawImg(memGraphic, fullScreenBtnG_, fullScreenBtnRc_);
				}
			}
			
			//原始
			if (isNormalBtnDisable_) {
				drawImg(memGraphic, normalBtnDG_, normalBtnRc_);
			} else {
				// 选中状态或者getFocus
				if (isNormalBtnClicked_) {
					drawImg(memGraphic, normalBtnSG_, normalBtnRc_);
				} else {
					drawImg(memGraphic, normalBtnG_, normalBtnRc_);
				}
			}

		}
	}

	/**
	 * 绘制图片
	 * @param g
	 * @param img
	 * @param destRc
	 */
	private void drawImg(Graphic g, Drawable img, Rect_ destRc) {
		// A null drawable or rectangle draws nothing, so an image not yet loaded or a missing
		// button picture is skipped.
		if (img == null || destRc == null)
			return;
		g.drawImageInfo(img, g.getCanvas(), destRc, this);
	}

	/**
	 * 加载图片并自适应计算显示区域 <br>
	 *  
	 */
	private void onPaintImg() {
		// A drawable is chosen only when both sizes are positive. Local files are loaded from the
		// resolved path, and in-memory images from imgUrl_, which the constructor set to the temp
		// file.
		if (imgViewWidth_ > 0 && imgViewHeight_ > 0) {
			if (isLocalFile_ && isLocalFileExist_) {
				imgUrl_ = getUrlPath(imgUrl_);
				imgSrc = ImageManager.getInstance().getCustomImage(imgUrl_, HtmlPage.getHtmlPageUID());
			} else if (imgContent_ != null) {
				String path = Global.getFileRootPath()+"data/tmp/preview.png";
				path=getUrlPath(path);
				imgSrc = ImageManager.getInstance().getCustomImage(imgUrl_, HtmlPage.getHtmlPageUID());
			}
		}
		//先自适应放大,设置好viewRc区域的图片。
		autoMeasure_ = true;
		setRc();
		//设置成直接view width大小的
		autoMeasure_ = false;
	}

	/**
	 * 
	 * 执行指定序号菜单的动作 <br>
	 *  
	 * @param index
	 */
	public void onclickedMenu(int index) {

		// Indexes match the button layout and the ids used by isMenuDisabled and isMenuClicked.
		switch (index) {
		case 0:
			doGetLastPage();
			break;
		case 1:
			changeLarger();
			break;
		case 2:
			changeSmaller();
			break;
		case 3:
			dofullScreen();
			break;
		case 4:
			doNorMalScreen();
			break;
		case 5:
			doGetNextPage();				
			break;
		default:
			break;
		}


	}

	/**
	 * 选中按钮
	 * @param context
	 */
	public boolean handleSelecteKeyEvent(Context context) {
		// With the bar shown, the select key runs the lowest-index button that is clicked and
		// enabled; with the bar hidden it does nothing. It returns true either way.
		if (isShowMenu_) {
			// 获取点击的按钮，并执行相关动作
			for(int i=0;i<6;i++) {
				if (isMenuClicked(i) && !isMenuDisabled(i)) {
					onclickedMenu(i);
					return true;
				}
			}
			return true;
		} else {
			return true;
		}

	}

	@Override
	public boolean handleKeyUpEvent(KeyUpEvent event,Context context) {
		// Both pen flags are held true while the key is dispatched and cleared before the final
		// redraw.
		isPenMove_=true;
		isPenDown_=true;

		// Codes handled: 20 down, 22 right, 19 up, 21 left, 23 select; any other code only
		// redraws.
		if (event.keyCode_ == 20) {
			// down覆写
			handleKeyDownEvent( context);
		} else if (event.keyCode_ == 22) {
			handleKeyRightEvent( context);
		} else if (event.keyCode_ == 19) {
			// up覆写

			handleKeyUpEvent(context);
		} else if (event.keyCode_ == 21) {
			// left覆写

			handleKeyLeftEvent(context);
		} else if (event.keyCode_ == 23) {
			// 确认键
			handleSelecteKeyEvent(context);
		} else if (event.keyCode_ == 23) {
			if (isShowMenu_) {
				isShowMenu_ = false;
			} else {
				isShowMenu_ = true;
			}
		}
		isPenMove_=false;
		isPenDown_=false;
		invalidate();
		return true;

	}

	/**
	 * 按向下键处理 <br>
	 *  
	 * @param context
	 * @return <br>
	 */
	public boolean handleKeyDownEvent(Context context) {
		// With the bar shown the selection moves right. Otherwise the view pans down by
		// getScreenWidthNum(20), and setRc stops it at the bottom edge.
		if (isShowMenu_) {
			// 移动到下一个可用的按钮
			movetoNextMenu();
		} else {
			currentPoint_.y_ += Utils.getScreenWidthNum(20);

			setRc();

			invalidate();
		}

		return true;
	}
	
	/**
	 * 按向上键处理 <br>
	 * 
	 * @param context
	 * @return <br>
	 */
	public boolean handleKeyUpEvent(Context context) {
		if (isShowMenu_) {
			// 移动到上一个可用的按钮
			movetoLastMenu();
		} else {

			// At the top edge the key moves focus to the next control upward instead of panning.
			if (currentPoint_.y_ <= 0) {

				focusNextCtrl(19,context);
				currentPoint_.y_ = 0;
			} else {
				// setRc clamps the result at 0 when the step overshoots the top.
				currentPoint_.y_ -= Utils.getScreenWidthNum(20);
				setRc();
				invalidate();
			}
		}

		return true;
	}
	
	/**
	 * 按向左键处理 <br>
	 *  
	 * @param context
	 * @return <br>
	 */
	public boolean handleKeyLeftEvent( Context context) {
		if (isShowMenu_) {
			// 移动到上一个可用的按钮
			movetoLastMenu();
		} else {
			// There is no focus hand-off here; setRc clamps a negative x back to 0.
			currentPoint_.x_ -= Utils.getScreenWidthNum(20);

			setRc();

			invalidate();
		}

		return true;
	}
	
	/**
	 * 按向右键处理 <br>
	 *   
	 * @param context
	 * @return <br>
	 */
	public boolean handleKeyRightEvent( Context context) {
		if (isShowMenu_) {
			// 移动到下一个可用的按钮
			movetoNextMenu();
		} else {
			// setRc stops the pan at the right edge of the image.
			currentPoint_.x_ += Utils.getScreenWidthNum(20);
			setRc();
			invalidate();
		}
		return true;
	}

	/**
	 * 移动到下一个可用的按钮
	 * 并且把当前焦点的button设为isClicked = true
	 */
	public void movetoNextMenu() {
		// With nothing selected, the first enabled button is selected. Otherwise the next enabled
		// button to the right of the lowest selected one is selected, and at the last enabled
		// button nothing changes. Example: with the previous-page button disabled, the first press
		// selects enlarge.
		if (!isLastPageBtnClicked_
			&& !isNextPageBtnClicked_
			&& !isNormalBtnClicked_
			&& !isFullScreenBtnClicked_
			&& !isLargeBtnClicked_
			&& !isSmallBtnClicked_) { 
			
			// This branch does not invalidate; handleKeyUpEvent redraws afterwards.
			for(int i=0;i<6;i++) {
				if (!isMenuDisabled(i)) {
					// 第一个可用的菜单被设置为选中状态
					setSelectedMenu(i);
					break;
				}
			}
			
		} else {
			int selectedID = -1;
			for(int i=0;i<6;i++) {
				if (isMenuClicked(i)) {
					selectedID = i;
					break;
				}
			}
			if (selectedID != -1) {
				for(int i=selectedID + 1;i<6;i++) {
					if (!isMenuDisabled(i)) {
						// 后面可用的菜单被设置为选中状态
						setSelectedMenu(i);
						invalidate();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Ids outside 0 to 5 are ignored.
	 */
	public void setMenuClicked(int id,boolean isClicked) {
		switch(id) {
		case 0: 
			isLastPageBtnClicked_ = isClicked;
			break;
		case 1: 
			isLargeBtnClicked_ = isClicked;
			break;
		case 2: 
			isSmallBtnClicked_ = isClicked;
			break; 
		case 3: 
			isFullScreenBtnClicked_ = isClicked;
			break;
		case 4: 
			isNormalBtnClicked_ = isClicked;
			break;
		case 5: 
			isNextPageBtnClicked_ = isClicked;
			break;
		}
	}
	/**
	 * Clears every other enabled button and sets the given one only if it is enabled. Disabled
	 * buttons keep their flags, and choosing a disabled id leaves nothing selected.
	 */
	public void setSelectedMenu(int selectedID) {
		for(int i=0;i<6;i++) {
			if (i != selectedID) {
				if (!isMenuDisabled(i)) {
					setMenuClicked(i,false);
				}
			} else {
				if (!isMenuDisabled(i)) {
					setMenuClicked(i,true);
				}
			}
		}
	}
	/**
	 * Ids outside 0 to 5 count as enabled.
	 */
	public boolean isMenuDisabled(int id) {
		switch(id) {
		case 0: 
			return isLastPageBtnDisable_;
		case 1: 
			return isLargeBtnDisable_;
		case 2: 
			return isSmallBtnDisable_;
		case 3: 
			return isFullScreenBtnDisable_;
		case 4: 
			return isNormalBtnDisable_;
		case 5: 
			return isNextPageBtnDisable_;
		default :
			return false;
		}
	}
	/**
	 * Ids outside 0 to 5 count as not clicked.
	 */
	public boolean isMenuClicked(int id) {
		switch(id) {
		case 0: 
			return isLastPageBtnClicked_;
		case 1: 
			return isLargeBtnClicked_;
		case 2: 
			return isSmallBtnClicked_;
		case 3: 
			return isFullScreenBtnClicked_;
		case 4: 
			return isNormalBtnClicked_;
		case 5: 
			return isNextPageBtnClicked_;
		default :
			return false;
		}
	}
	/**
	 * Mirrors movetoNextMenu but walks left; at the first enabled button nothing changes.
	 */
	public void movetoLastMenu() {
		
		if (!isLastPageBtnClicked_
			&& !isNextPageBtnClicked_
			&& !isNormalBtnClicked_
			&& !isFullScreenBtnClicked_
			&& !isLargeBtnClicked_
			&& !isSmallBtnClicked_) { 
			
			for(int i=0;i<6;i++) {
				if (!isMenuDisabled(i)) {
					// 第一个可用的菜单被设置为选中状态
					setSelectedMenu(i);
					break;
				}
			}
			
		} else {
			int selectedID = -1;
			for(int i=0;i<6;i++) {
				if (isMenuClicked(i)) {
					selectedID = i;
					break;
				}
			}
			if (selectedID != -1) {
				for(int i=selectedID - 1;i>=0;i--) {
					if (!isMenuDisabled(i)) {
						// 前面可用的菜单被设置为选中状态
						setSelectedMenu(i);
						invalidate();
						break;
					}
				}
			}
		}
	}
	/**
	 * 多点触屏缩放事件
	 * @param event
	 * @return
	 */
	@Override
	public boolean handleMultiTouchEvent(MultiTouchEvent event){

		// mode_ 0 stores the starting finger distance, the points and, past 10 pixels, the
		// midpoint. mode_ 2 zooms by the ratio to that starting distance, so 200 at start and 240
		// now give 1.2; other modes are ignored.
		if(event.mode_ == 0){
			oldDist = spacingMultiTouch(event);
			lastPointOne_.copy(event.pointOne_);
			lastPointTwo_.copy(event.pointTwo_);
			if(oldDist > 10f){
				midPoint(mid, event);
			}
		}else if(event.mode_ == 2){
			float newDist = spacingMultiTouch(event);
			if(newDist > 10f){
				doMultiTouchZoom(newDist/oldDist);
				lastPointOne_.copy(event.pointOne_);
				lastPointTwo_.copy(event.pointTwo_);
			}
		}
		return true;
	}


	/**
	 * 多点触屏计算距离
	 * @param event
	 * @return
	 */
	private int spacingMultiTouch(MultiTouchEvent event) {
		// Distance between the two touch points, truncated to an int; points 0,0 and 30,40 give
		// 50.
		float x = event.pointOne_.x_ - event.pointTwo_.x_;
		float y = event.pointOne_.y_ - event.pointTwo_.y_;
		return (int) Math.sqrt(x * x + y * y);
	}


	/**
	 * 多点触屏缩放
	 * @param zoomScale
	 */
	public void doMultiTouchZoom(float zoomScale){
		// 变化过小视为抖动
		if( Math.abs(zoomScale - preScale) < 0.01){
			preScale = zoomScale;
		}else{
			if (zoomScale > preScale)
			{
				scale += 0.04;
				setMultiZoomImgRc();
				preScale = zoomScale;
				invalidate();
			}
			else if (zoomScale < preScale)
			{
				scale -= 0.04;
				setMultiZoomImgRc();
				preScale = zoomScale;
				invalidate();
			}
		}
	}

	/**
	 * 多点触屏取中点
	 * @param point
	 * @param event
	 */
	private void midPoint(PointF point, MultiTouchEvent event) {
		// Stores the average of the two touch points.
		float x = event.pointOne_.x_ + event.pointTwo_.x_;
		float y = event.pointOne_.y_ + event.pointTwo_.y_;
		point.set(x / 2, y / 2);
	}


	/**
	 * Sizes the rectangle from the screen size times scale, so 480x800 at 1.04 gives 499x832. It
	 * centres on mid using the previous imgShowRc_ size.
	 */
	private void setMultiZoomImgRc() {
			Rect_ srcRc = new Rect_( (int)mid.x - imgShowRc_.width_ / 2,
					(int)mid.y - imgShowRc_.height_ / 2,
					(int) (screenRc_.width_ * scale),
					(int) (screenRc_.height_ * scale ));

			imgShowRc_.copy(srcRc);
	}





	/**
	 * 释放资源
	 */
	@Override
	public void dispose() {
		// The memory bitmap is recycled only if not already recycled, and the canvas and graphic
		// that draw into it are dropped with it.
		if (memDc_ != null) {
			if (!memDc_.isRecycled()) {
				memDc_.recycle();
				memDc_ = null;
				memCanvas = null;
				memGraphic = null;
			}
		}
		// The remaining drawable references are dropped so they can be freed.
		if (menuBarDc_ != null) {
			menuBarDc_ = null;
		}
		if (lastPageBtnG_ != null) {
			lastPageBtnG_ = null;
		}

		if (lastPageBtnSG_ != null) {
			lastPageBtnSG_ = null;
		}

		if (lastPageBtnDG_ != null) {
			lastPageBtnDG_ = null;
		}

		if (nextPageBtnG_ != null) {
			nextPageBtnG_ = null;
		}

		if (nextPageBtnSG_ != null) {
			nextPageBtnSG_ = null;
		}

		if (nextPageBtnDG_ != null) {
			nextPageBtnDG_ = null;
		}
		if (largeBtnG_ != null) {
			largeBtnG_ = null;
		}

		if (largeBtnSG_ != null) {
			largeBtnSG_ = null;
		}

		if (largeBtnDG_ != null) {
			largeBtnDG_ = null;
		}
		if (smallBtnG_ != null) {
			smallBtnG_ = null;
		}

		if (smallBtnSG_ != null) {
			smallBtnSG_ = null;
		}

		if (smallBtnDG_ != null) {
			smallBtnDG_ = null;
		}
		if (fullScreenBtnG_ != null) {
			fullScreenBtnG_ = null;
		}

		if (fullScreenBtnSG_ != null) {
			fullScreenBtnSG_ = null;
		}

		if (fullScreenBtnDG_ != null) {
			fullScreenBtnDG_ = null;
		}
		if (normalBtnG_ != null) {
			normalBtnG_ = null;
		}

		if (normalBtnSG_ != null) {
			normalBtnSG_ = null;
		}

		if (normalBtnDG_ != null) {
			normalBtnDG_ = null;
		}
		if (imgSrc != null) {
			imgSrc = null;
		}


		// CallBackManager移除this
        CallBackManager.getInstance().remove(this);

		// When the image came from memory, imgContent_ is the same stream object the page holds in
		// previewImgdata_.
		try {
			if (imgContent_ != null) {
				imgContent_.close();
				imgContent_ = null;
			}
		} catch (IOException e) {
            Log.e(e.getMessage());
		}
	}


}
