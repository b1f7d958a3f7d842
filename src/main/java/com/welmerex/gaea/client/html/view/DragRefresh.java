/*
 * Renders a pull-to-refresh strip inside a scrolling page: captions, icons, timeout and styles
 * come from element attributes and CSS, and each paint lays out an icon plus one or two text lines
 * for the current drag state. In the refresh state a worker thread steps through decoded GIF
 * frames and posts redraw messages to redrawHandler, so invalidation happens on the handler's
 * thread. startTimer arms a one-shot timeout; if hideRefreshArea runs first it cancels it,
 * otherwise the timeout resets state and scroll and opens the ontimeout link. hideDrag starts a
 * stepped collapse driven by mHandler, which paint re-posts while isShowAnimation is set.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.gif.GifDecode;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class DragRefresh extends View {
	/**
	 * State_None makes paint return at once; Drag and Release choose caption and arrow icon;
	 * Refresh swaps the icon for the animated GIF.
	 */
	public enum DragState {
		State_None, State_Drag, State_Release, State_Refresh
	};

	/** 下拉框style **/
	public int fontColor;
	/**
	 * Fonts and sizes are filled by initialViewCSS and used by initPosition to measure and place
	 * text.
	 */
	public Font font_;
	public int sndFontColor;
	public Font sndFont_;
	public int fontSize_, sndFontSize_; /* 字号 */

	/** 下拉框属性 **/
	public String type; /* 下拉方向 */
	/**
	 * "twoline" draws the caption plus updateTime; any other value draws the caption alone.
	 */
	public String showtype; /* 下拉区域样式 */
	/**
	 * "normal" shows a clock time, "interval" switches to elapsed time once lastUpdate is set,
	 * anything else shows the fixed update string.
	 */
	private String timetype; /* 上次更新时间样式 */
	public String dragcaption; /* 下拉提示文字 */
	public String releasecaption; /* 松开提示文字 */
	public String refreshcaption; /* 刷新提示文字 */
	/**
	 * Delay in milliseconds passed to Timer.schedule by startTimer.
	 */
	public int timeout = 10000; /* 刷新超时时间，单位ms */
	public String dragicon; /* 下拉图标 */
	public String releaseicon; /* 松开图标 */
	public String refreshicon; /* 刷新图标 */
	public String onscroll; /* 滚动回调函数 */
	public String ontimeout; /* 超时回调 */
	public String updateTime; /* 上次更新时间 */
	private String bgImage; /* 背景图片 */

	public String currentCaption = ""; /* 当前文本 */

	private Drawable currentIcon; /* 当前图标 */

	/**
	 * Height used to center text vertically and split into animation steps;
	 * setPropertiesFromAttributes can only raise it.
	 */
	public int maxHeiht = Utils.changeDipToPx(68); /* 下拉框高度 */
	/**
	 * Grows by one step per mHandler message and returns to 0 when the collapse ends or restarts.
	 */
	public int tempMaxHeight = 0;
	public DragState dragState = DragState.State_None; /* 下拉状态 */

	/**
	 * Side of the square icon; also the width reserved for the icon when centering the row.
	 */
	final int iconHeight = Utils.changeDipToPx(48); /* 图标宽高 */
	final int padding = Utils.changeDipToPx(12); /* 边距 */

	/**
	 * All three rectangles are recomputed by initPosition on every paint, so they always match the
	 * latest allocation.
	 */
	Rect_ iconRect = new Rect_(); /* 图标区域坐标 */
	Rect_ textRect1 = new Rect_(); /* 第一行文本区域坐标 */
	Rect_ textRect2 = new Rect_(); /* 第二行文本区域坐标 */
	/** GIF加载相关 **/
	private GifDecode gifDecoder = null; /* gif解释器 */
	/**
	 * Written by DrawThread and read by paint, so paint checks isRecycled before drawing it.
	 */
	private Bitmap mGifBitmap; /* 图片文件缓存 */

	/**
	 * Non-null while the GIF animation runs; paint uses this to decide between starting the thread
	 * and drawing its latest frame.
	 */
	private DrawThread drawThread = null;

	/** 默认图片 **/
	private Drawable defaultIconUp;
	/**
	 * Built-in arrows loaded on first need and shared by the Drag and Release states with
	 * directions swapped.
	 */
	private Drawable defaultIconDown;

	/** Timer **/
	public boolean waitingForCallback = false; // 用于标记是否需要回调时间，用于控制TimerTask
	/**
	 * A single Timer per view; dispose cancels it, and a cancelled Timer throws on further
	 * schedule calls.
	 */
	final Timer time = new Timer();
	/**
	 * Once set, hideRefreshArea does nothing until startTimer clears it.
	 */
	public boolean isTimeOut = false; /* 是否超时 */
	/**
	 * -1 means no refresh has completed; hideRefreshArea stores the current millis and a timeout
	 * sets it back to -1.
	 */
	private long lastUpdate = -1; /* 最后更新时间 */
	TimerTask task;
	public ScrollView baseView = null;

	/**
	 * Compose a dragrefresh object
	 *
	 * @param pElem
	 */
	public DragRefresh(Element pElem) {
		super(pElem);
		// Only attribute values are read here; CSS-based fonts and colors are read later in
		// setParent and again on first paint.
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {

		AttributeSet set = getAttributes();
		isDisabled_ = set.getAttribute_Bool(222, false);
		id_ = set.getAttribute_Str(228, "");
		onscroll = set.getAttribute_Str(528, "");
		ontimeout = set.getAttribute_Str(749, "");
		type = set.getAttribute_Str(204, "top");
		showtype = set.getAttribute_Str(663, "twoline");
		timetype = set.getAttribute_Str(762, "normal");

		updateTime = Utils.getString(R.string.exmobi_dragrefreshview_update); // 上次更新
		// The default drag caption depends on direction, while an explicit attribute value
		// overrides both defaults.
		if (type.equals("top")) {
			dragcaption = set
					.getAttribute_Str(
							743,
							Utils.getString(R.string.exmobi_dragrefreshview_dropdownupdate));
		} else {
			dragcaption = set
					.getAttribute_Str(
							743,
							Utils.getString(R.string.exmobi_dragrefreshview_dropupupdate));
		}
		releasecaption = set.getAttribute_Str(744,
				Utils.getString(R.string.exmobi_dragrefreshview_releaseupdate));

		refreshcaption = set.getAttribute_Str(745,
				Utils.getString(R.string.exmobi_dragrefreshview_loading));
		timeout = set.getAttribute_Int(750, 10000);
		dragicon = set.getAttribute_Str(746, "");
		// Each icon path goes through getUrlPath; when no custom image is found later,
		// initPosition falls back to the built-in arrows.
		dragicon = getUrlPath(dragicon);
		releaseicon = set.getAttribute_Str(747, "");
		releaseicon = getUrlPath(releaseicon);
		refreshicon = set.getAttribute_Str(748, "");
		refreshicon = getUrlPath(refreshicon);

		// Raises the height when font size plus padding exceeds the default, so the text keeps
		// room.
		int  minHeitht = Font.getFontSize(fontSize_ + sndFontSize_)+padding;
		if(minHeitht>maxHeiht){
			maxHeiht = minHeitht;
		}
	}

	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		// CSS is read once a parent is attached, since fonts and colors come from cssTable_.
		initialViewCSS();
	}

	private void initialViewCSS() {
		// Both text colors default to grey and base sizes to 20 and 16; a background color of 0
		// makes paint skip the fill.
		fontColor = cssTable_.getColor(Color.parseColor("#c2c2c2"), false);// 设置字体颜色
		fontSize_ = cssTable_.getFontSize(
				ResMng.createInstance().getFontSize(
						20), isNewApp());
		font_ = ResMng.gInstance_.getFont(8, fontSize_);
		sndFontColor = cssTable_.getSndFontColor(Color.parseColor("#c2c2c2"),
				false);// 设置副标题字体颜色
		sndFontSize_ = cssTable_.getSndFontSize(
				ResMng.createInstance().getFontSize(
						16), isNewApp());
		sndFont_ = ResMng.gInstance_.getFont(8, sndFontSize_);
		bgImage = getUrlPath(cssTable_.getBackgroundImage(""));
		bgColor_ = cssTable_.getBackgroundColor(0, true);// 设置背景颜色
	}

	/**
	 * 初始化文字图片的位置
	 */
	private void initPosition() {
		// Chooses caption and icon for the state, then derives iconRect, textRect1 and textRect2
		// so icon and text are centered as one block; State_None keeps the previous caption.
		ImageManager imageMan = ImageManager.getInstance();

		switch (dragState) {
		case State_Drag:
			currentCaption = dragcaption;
			currentIcon = imageMan.getCustomImage(dragicon,
					HtmlPage.getHtmlPageUID());
			if (currentIcon == null) {
				if (type.equals("top")) {
					if (defaultIconDown == null) {
						defaultIconDown = GaeaMain.context_.getResources()
								.getDrawable(R.drawable.exmobi_down);
					}
					currentIcon = defaultIconDown;
				} else {
					if (defaultIconUp == null) {
						defaultIconUp = GaeaMain.context_.getResources()
								.getDrawable(R.drawable.exmobi_up);
					}
					currentIcon = defaultIconUp;
				}
			}
			break;
		case State_Release:
			currentCaption = releasecaption;
			currentIcon = imageMan.getCustomImage(releaseicon,
					HtmlPage.getHtmlPageUID());
			if (currentIcon == null) {
				if (type.equals("top")) {
					if (defaultIconUp == null) {
						defaultIconUp = GaeaMain.context_.getResources()
								.getDrawable(R.drawable.exmobi_up);
					}
					currentIcon = defaultIconUp;
				} else {
					if (defaultIconDown == null) {
						defaultIconDown = GaeaMain.context_.getResources()
								.getDrawable(R.drawable.exmobi_down);
					}
					currentIcon = defaultIconDown;
				}
			}
			break;
		case State_Refresh:
			currentCaption = refreshcaption;
			currentIcon = null;
			break;
		case State_None:
			break;
		}

		int totalWidth = 0;

		totalWidth += (iconHeight + padding); // 加名图标预留宽度

		Graphic pGraphics = GaeaMain.getGraphic();
		// Width left for text: for a 360 px view, 48 px icon and 12 px padding it is 360 - 24 - 60
		// = 276.
		int totalTextWidth = viewRc.width_ - padding * 2 - totalWidth;
		if (showtype.equals("twoline")) { // 多行显示

			int caption1Width = pGraphics.measureTextWidth(font_,
					currentCaption);

			int caption2Width = pGraphics.measureTextWidth(sndFont_, updateTime);

			// 两行都能放下
			if (totalTextWidth > caption1Width
					&& totalTextWidth > caption2Width) {
				// 宽度已有计算
				totalWidth += Math.max(caption1Width, caption2Width);
				// 图片位置计算
				iconRect.width_ = iconRect.height_ = iconHeight;
				// Centers icon plus widest line: captions of 100 and 80 give totalWidth 160, so
				// the icon starts (360 - 160) / 2 = 100 px in.
				iconRect.x_ = viewRc.x_ + (viewRc.width_ - totalWidth) / 2;
				iconRect.y_ = viewRc.y_ + padding;
				// 文字位置计算
				textRect1.width_ = caption1Width;
				textRect1.height_ = Font.getFontSize(fontSize_);
				textRect2.width_ = caption2Width;
				textRect2.height_ = Font.getFontSize(sndFontSize_);
				// Both lines and the gap between them are centered within maxHeiht, not within the
				// allocation height.
				textRect1.y_ = viewRc.y_
						+ (maxHeiht - textRect1.height_ - textRect2.height_ - padding)
						/ 2;
				textRect2.y_ = textRect1.y_ + padding + textRect1.height_;

				// The narrower line is centered under the wider one; widths 100 and 80 shift the
				// second line by 10 px.
				if (caption1Width > caption2Width) {
					textRect1.x_ = iconRect.x_ + iconRect.width_ + padding;
					textRect2.x_ = iconRect.x_ + iconRect.width_ + padding
							+ (caption1Width - caption2Width) / 2;
				} else {
					textRect2.x_ = iconRect.x_ + iconRect.width_ + padding;
					textRect1.x_ = iconRect.x_ + iconRect.width_ + padding
							+ (caption2Width - caption1Width) / 2;
				}
			} else {
				// When either line is too wide, the text block takes the full available width and
				// each line is clipped to it.
				totalWidth += totalTextWidth;
				// 图片位置计算
				iconRect.width_ = iconRect.height_ = iconHeight;
				iconRect.x_ = viewRc.x_ + (viewRc.width_ - totalWidth) / 2;
				iconRect.y_ = viewRc.y_ + padding;
				// 文字位置计算
				textRect1.width_ = Math.min(caption1Width, totalTextWidth);
				textRect1.height_ = Font.getFontSize(fontSize_);
				textRect2.width_ = Math.min(caption2Width, totalTextWidth);
				textRect2.height_ = Font.getFontSize(sndFontSize_);
				textRect1.y_ = viewRc.y_
						+ (maxHeiht - textRect1.height_ - textRect2.height_ - padding)
						/ 2;
				textRect2.y_ = textRect1.y_ + padding + textRect1.height_;

				// The narrower line is centered within the full text width rather than under the
				// wider line.
				if (caption1Width > caption2Width) {
					textRect1.x_ = iconRect.x_ + iconRect.width_ + padding;
					textRect2.x_ = iconRect.x_
							+ iconRect.width_
							+ padding
							+ (totalTextWidth - Math.min(caption2Width,
									totalTextWidth)) / 2;
				} else {
					textRect2.x_ = iconRect.x_ + iconRect.width_ + padding;
					textRect1.x_ = iconRect.x_
							+ iconRect.width_
							+ padding
							+ (totalTextWidth - Math.min(caption1Width,
									totalTextWidth)) / 2;
				}
			}
		} else { // 单行显示
			int pageWidth = pGraphics.measureTextWidth(font_, currentCaption);

			totalWidth += Math.min(totalTextWidth, pageWidth);

			// 图片位置：
			iconRect.width_ = iconRect.height_ = iconHeight;
			iconRect.x_ = viewRc.x_ + (viewRc.width_ - totalWidth) / 2;
			iconRect.y_ = viewRc.y_ + padding;

			textRect1.width_ = Math.min(totalTextWidth, pageWidth);
			textRect1.height_ = Font.getFontSize(fontSize_);
			textRect1.x_ = iconRect.x_ + padding + iconRect.width_;
			// Single-line mode centers only the caption vertically within maxHeiht.
			textRect1.y_ = viewRc.y_ + (maxHeiht - textRect1.height_) / 2;
		}

	}

	public int getPreferredSpan(int axis, Context context) {
		return 0;
	}

	public boolean isShowAnimation = false;
	public int lastBodyContentHeight = 0;
	final int times = 5;
	int i = 0;
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) { // process incoming messages
			// here

			int height = maxHeiht / times;
			if (i == times - 1) {
				isShowAnimation = false;
				tempMaxHeight = 0;
				resetScrollPosition();
				dragState = DragState.State_None;
				invalidate();
			} else {
				tempMaxHeight += height;
				View parent = getParent();
				if (parent != null && parent instanceof ScrollView) {
					ScrollView scroll = (ScrollView) parent;
					if (type.equals("top")) {
						scroll.scrollPos_ -= height;
					} else {

						if (scroll.visiableSize_.height_ >= scroll.contentSize_.height_) {
							scroll.scrollPos_ += height;
						} else {
							scroll.scrollPos_ += height;
						}
					}

				}
				invalidate();
			}
			// The counter keeps growing after the final step, so hideDrag must reset it before
			// reuse.
			i++;

		}
	};

	public void paint(Graphic g, Rect_ allocation, Context context,
			EventObj.DrawViewEvent drawEvent) {
		if (dragState == DragState.State_None) {
			return;
		}
		// Allocation is copied only when visible, because initPosition positions everything
		// relative to viewRc.
		viewRc.copy(allocation);

		// First visible paint sets the clock text for "normal" style and rereads CSS.
		if (!isInitial_) {
			if (timetype.equals("normal")) {
				updateTime = getCurrentStringDate();
			}
			isInitial_ = true;
			initialViewCSS();
		}

		// 初始化控件位置信息
		initPosition();

		if (bgColor_ != 0) {
			g.drawRect(allocation, bgColor_, 0, 1.0, Paint.Style.FILL);
		}
		ImageManager imageManager = GaeaMain.imagemanager_;
		Drawable pFocusImage_ = imageManager.getCustomImage(bgImage,
				HtmlPage.getHtmlPageUID());

		if (pFocusImage_ != null) {
			g.drawImageInfo(pFocusImage_, g.canvas_, allocation, 1, this);
		}

		// 刷新图片
		if (dragState == DragState.State_Refresh) {
			// The first refresh paint builds the decoder and starts the thread without drawing an
			// icon; later paints draw the current frame.
			if (drawThread == null) {
				if (gifDecoder == null) {
					InputStream is = FileUtils.getFileInputStream(refreshicon,
							context);
					// If refreshicon cannot be opened, the bundled asset load.gif is decoded
					// instead.
					if (is == null) {
						gifDecoder = new GifDecode("load.gif");
					} else {
						gifDecoder = new GifDecode(refreshicon);
					}

					// Decoding starts only for an undecoded decoder; an open failure is ignored,
					// and a start failure just requests another repaint.
					if (!gifDecoder.hasDecoded()) {
						gifDecoder.width_ = iconHeight;
						gifDecoder.height_ = iconHeight;

						try {
							if (is == null) {
								is = GaeaMain.context_.getAssets().open(
										"load.gif");
							}
							gifDecoder.setInputStream(is);
						} catch (IOException e) {
						}
						try {
							gifDecoder.start();
						} catch (Exception e) {
							invalidate(); // 刷新当前的内容
						}
					}
				}

				drawThread = new DrawThread();
				drawThread.start();
			} else {
				if (mGifBitmap != null && !mGifBitmap.isRecycled()) {
					Rect drawRc = new Rect();
					drawRc.set(iconRect.x_, iconRect.y_, iconRect.GetRight(),
							iconRect.GetBottom());

					g.drawBitmap(mGifBitmap, null, drawRc);

				}
			}
		} else {
			if (currentIcon != null) {
				g.drawImageInfo(currentIcon, g.canvas_, iconRect, 1, this);
			}
		}

		// 绘制主文本
		g.drawString(currentCaption, fontColor, textRect1, 0,
				50, font_, -1);
		// 绘制次文本
		if (textRect2.width_ > 0) {
			// "interval" mode rewrites the second line after the first completed refresh
			// (lastUpdate set in hideRefreshArea). The elapsed time since lastUpdate is compared.
			if (timetype.equals("interval") && lastUpdate != -1) {
				Date now = new Date();
				Date last = new Date(lastUpdate);
				// Whole minutes since lastUpdate: 130 gives 2 hours, 5 gives the minutes text, 0
				// or 1 gives the plain update text.
				int diffMiniutes = (int) ((now.getTime() - last.getTime()) / 60000);
				if (diffMiniutes > 60) {
					int diffHours = diffMiniutes / 60;
					updateTime = Utils
							.getString(R.string.exmobi_dragrefreshview_lastupdate)
							+ diffHours
							+ Utils.getString(R.string.exmobi_dragrefreshview_diffhours);
				} else if (diffMiniutes > 1) {
					updateTime = Utils
							.getString(R.string.exmobi_dragrefreshview_lastupdate)
							+ Utils.getString(R.string.exmobi_dragrefreshview_diffminiutes);
				} else {
					updateTime = Utils
							.getString(R.string.exmobi_dragrefreshview_update);
				}

			}
			g.drawString(updateTime, sndFontColor, textRect2, 0,
					50, sndFont_, -1);

		}

		// While the collapse runs, every paint posts the next animation step.
		if (isShowAnimation)
			mHandler.sendEmptyMessage(0);

	}

	/**
	 * 
	 * 重绘处理器
	 * 
	 */
	private final Handler redrawHandler = new Handler() {
		// Invalidates only while the animation thread exists and its page is active; otherwise the
		// thread is stopped, ending frame updates once the page leaves.
		public void handleMessage(Message msg) {
			HtmlPage current = getPage();
			if (drawThread != null && current != null && current.isPageactive) {
				invalidate();
			} else {
				stopDrawThread();
			}
		}
	};

	/**
	 * Called from DrawThread so that invalidation is done by the handler's thread, not the worker.
	 */
	private void reDraw() {
		if (redrawHandler != null) {
			Message msg = redrawHandler.obtainMessage();
			redrawHandler.sendMessage(msg);
		}
	}

	/**
	 * Locks this view so concurrent stops see one transition to null; interrupt wakes the thread
	 * from its sleep.
	 */
	public void stopDrawThread() {
		synchronized (this) {
			if (drawThread != null) {
				drawThread.interrupt();
				drawThread.stopThread();
				drawThread = null;
			}
		}
	}

	/**
	 * 
	 * 绘图线程
	 * 
	 */
	private class DrawThread extends Thread {
		private boolean isRun = true;

		public void stopThread() {
			isRun = false;
			interrupt();
		}

		/**
		 * Polls every 500 ms until decoding finishes, then shows a single frame once, or cycles
		 * all frames every 150 ms until interrupted or stopped.
		 */
		public void run() {
			synchronized (this) {
				while (gifDecoder != null && !gifDecoder.hasDecoded()) {
					try {
						sleep(500);
					} catch (InterruptedException e) {
					}
				}
				// Local copy so the frame count is read from one decoder even if dispose clears
				// the field.
				GifDecode decoder = gifDecoder;
				if (decoder == null) {
					return;
				}
				int totalFrameCount = decoder.getFrameCount();
				if (totalFrameCount <= 0) {
					isRun = false;
					stopThread();
				} else if (1 == totalFrameCount) {
					mGifBitmap = decoder.getFrame(0);
					reDraw();
					isRun = false;
					stopThread();
				}
				// An interrupt during sleep breaks the frame loop; the outer loop then ends
				// because stopThread has cleared isRun.
				while (isRun) {
					for (int i = 0; i < totalFrameCount; i++) {
						try {
							if (gifDecoder != null) {
								mGifBitmap = gifDecoder.getFrame(i);
								reDraw();
								sleep(150);
							}
						} catch (InterruptedException e) {
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * 当前时间
	 * 
	 */
	private String getCurrentStringDate() {
		// Pads hour and minute to two digits: 9:05 becomes "09:05", appended after the last-update
		// and today strings.
		Date now = new Date();
		String minStr = "" + now.getHours();
		if (minStr.length() == 1) {
			minStr = "0" + minStr;
		}

		String secStr = "" + now.getMinutes();
		if (secStr.length() == 1) {
			secStr = "0" + secStr;
		}
		return Utils
				.getString(R.string.exmobi_dragrefreshview_lastupdate)
				+ Utils.getString(R.string.exmobi_dragrefreshview_today)
				+ minStr + ":" + secStr;
	}

	/**
	 * 显示刷新区域
	 */

	public void startTimer() {
		// The initial second-line text is set only before any refresh has completed.
		if (lastUpdate == -1) {
			if (timetype.equals("normal")) {
				updateTime = getCurrentStringDate();
			} else {
				updateTime = Utils
						.getString(R.string.exmobi_dragrefreshview_update);
			}
		}
		isTimeOut = false;

		View paView = getParent();
		if (paView != null && paView instanceof PageView) {
			((PageView) paView).scrollShow_ = false;
		}
		// Cancels and purges any earlier task before scheduling, so at most one timeout task is
		// pending.
		if (!waitingForCallback) {
			waitingForCallback = true;
			if (task != null)
				task.cancel();
			// 延后执行超时
			time.purge();
			task = new TimerTask() {
				@Override
				public void run() {
					// The timer thread hands the timeout work to openPageHander so view state
					// changes off the timer thread.
					Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							// 处理超时事件
							if(getPage()!=null&&waitingForCallback){
								isTimeOut = true;
								waitingForCallback = false;
								lastUpdate = -1;
								stopDrawThread();
								dragState = DragState.State_None;
								resetScrollPosition();
								invalidate();
								if (ontimeout != null) {
									AttributeLink link = getOnClickLink(ontimeout,
											"", "", (short) 1);
									getPage().handleLinkOpen(link, null, false,
											getPage().context_);
								}	
								}
							
						}
					});
				}
			};
			time.schedule(task, timeout);
		}

	}

	/**
	 * 隐藏区域
	 */
	public void hideRefreshArea() {
		// Skipped after a timeout, since the timeout already reset the state and scroll.
		if (!isTimeOut) {
			View parent = getParent();
			if (parent != null && parent instanceof ScrollView) {
				ScrollView scroll = (ScrollView) parent;
				// Stores the content height at refresh end into lastBodyContentHeight.
				lastBodyContentHeight = scroll.contentSize_.height_;
			}
			waitingForCallback = false;
			if (task != null)
				task.cancel();
			time.purge();
			stopDrawThread();
			Date now = new Date();
			// Recording the completion time enables the elapsed-time text in "interval" mode.
			lastUpdate = now.getTime();
			if (timetype.equals("normal")) {
				updateTime = getCurrentStringDate();
			} else {
				updateTime = Utils
						.getString(R.string.exmobi_dragrefreshview_update);
			}

			dragState = DragState.State_None;
			resetScrollPosition();
			invalidate();
		}

	}

	/**
	 * Restarts the stepped collapse from step zero; paint keeps it going.
	 */
	void hideDrag() {
		tempMaxHeight = 0;
		i = 0;
		isShowAnimation = true;
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Walks every ancestor and calls handleJsDrag with true for the top direction.
	 */
	public void drag() {
		View v = this;
		while (v != null) {
			v = v.getParent();
			if (v instanceof BodyView || v instanceof ScrollView) {
				((BodyView) v).handleJsDrag(type.equals("top"));
			}
		}
	}

	/**
	 * 松开,回到原位
	 */
	public void resetScrollPosition() {
		// For top it scrolls back to 0; for bottom it uses 0 when content fits or was pulled past
		// the top, otherwise pins to the end: visible 500 and content 800 give -300.
		View parent = getParent();
		if (parent != null && parent instanceof ScrollView) {
			ScrollView scroll = (ScrollView) parent;
			if (type.equals("top")) {
				scroll.scrollPos_ = 0;
			} else {

				if (scroll.visiableSize_.height_ >= scroll.contentSize_.height_) {
					scroll.scrollPos_ = 0;
				}

				else {
					if (scroll.scrollPos_ > 0) {
						scroll.scrollPos_ = 0;
					} else {
						scroll.scrollPos_ = scroll.visiableSize_.height_
								- scroll.contentSize_.height_;
					}
				}
			}
		}
	}

	/**
	 * 释放资源
	 */
	public void dispose() {
		// The timer is cancelled for good, the worker stopped, and decoder and bitmap released so
		// paint cannot draw a recycled frame.
		super.dispose();
		if (task != null) {
			task.cancel();
		}
		if (time != null) {
			time.cancel();
		}
		if (drawThread != null) {
			drawThread.stopThread();
			drawThread = null;
		}
		currentIcon = null;
		if (gifDecoder != null) {
			gifDecoder.destroy();
			gifDecoder = null;
		}
		if (mGifBitmap != null) {
			mGifBitmap.recycle();
			mGifBitmap = null;
		}
		defaultIconDown = null;
		defaultIconUp = null;
	}
}
