/*
 * Shows a hand-signature box on an HTML page. It draws a bordered, rounded area holding the saved
 * signature image (the thumbnail first, else the full image) or a prompt text, plus a delete
 * button in the lower-right corner. Pen down and pen up record whether a press hit the delete
 * button or the body, and performViewClick then either deletes the image files or opens a
 * handwriting or signing activity. Popup results come back through handleEvent or setSignPath,
 * which store the path in nailPath and call the JavaScript callbacks. getValue moves the image
 * into the configured directory and returns its path for form posts and the value cache.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupCloseEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.HandSignPopupActivity;
import com.welmerex.gaea.client.html.activity.HandwritingActivity;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.mozilla.javascript.Function;

public class HandSignView extends View {

	public static final String tag = "HandSignView";

	/**
	 * When 1, clearPaintPlane resets mode_ to graffiti mode; any other value resets it to
	 * handwriting mode.
	 */
	public int showtype = 0;

	public String button_delete;

	public String button_delete_click;

	public String pop_button_ok;

	public String pop_button_ok_click;

	public String pop_button_delete;

	public String pop_button_delete_click;

	/**
	 * Set by handlePenUpEvent and read by performViewClick to choose between deleting and opening
	 * the signing screen.
	 */
	ClickRec clickRec = ClickRec.NOCLICK;
	// 背景颜色
	private int backgroundColor;

	// 控件的背景图片
	private String backgroundImage;

	private int borderSize;

	private int fontSize_;

	private int borderColor;

	/**
	 * True while the delete button is pressed, so paint overlays the pressed image; cleared on
	 * every pen down and after a delete.
	 */
	private boolean isClickBtn = false;

	/**
	 * Name of a JavaScript function that onCallBack calls with nailPath.
	 */
	public String savedcallback;

	public int mode_;

	// 画笔大小
	public int nPenSize = -1;

	// 画笔颜色
	public int nPenColor = 0x000000;

	// 文件名字
	public String fileName = "";

	// 封面路径
	public String nailPath = "";

	/**
	 * paint prefers this image and uses nailPath only when this file does not exist.
	 */
	public String thumbNailPath = "";

	/**
	 * Directory that getValue moves the image into; null unless the filepath attribute or
	 * showHandSign set it.
	 */
	public String dirPath;

	public int ndefaultPenSize;

	public int ndefaultPenColor;

	boolean isLoadCache_ = false;

	public boolean isDraw_ = false;

	/**
	 * Built once by getForderPath and returned as is afterwards.
	 */
	public String forderPath_;

	/**
	 * Folder name under the handwriting root; getForderPath generates it from the app id and a
	 * timestamp when empty.
	 */
	public String loadForder_;

	public Canvas localCanvas;

	/**
	 * viewPadding must exist before loadSkinStyle, which reads it as the fallback for skin
	 * padding. Skin values are loaded first, then attributes, and the element's CSS is applied
	 * later by initialViewCSS, so each layer overrides the one before. The view is registered
	 * under viewId, the same id the popup intents carry as the "viewid" extra.
	 */
	public HandSignView(Element elem) {
		super(elem);
		style_ |= 1;
		viewRc = new Rect_();
		isClickBtn = false;
		nPenSize = -1;
		nPenColor = 0x000000;
		fileName = "";
		nailPath = "";
		thumbNailPath = "";
		promptStr_ = "";
		isLoadCache_ = false;
		isDraw_ = false;
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		delButtonRc = new Rect_();
		idHandWriting = false;
		onCallBack = null;

		loadSkinStyle();
		setPropertiesFromAttributes();

		addViewById(viewId, this);

	}

	/**
	 * 
	 * setPropertiesFromAttributes:从属性中获取控件需要的参数
	 */
	private void setPropertiesFromAttributes() {
		parseBaseAttribute();

		AttributeSet attr = getAttributes();

		ispersistnormal = attr.getAttribute_Bool(767, false);

		savedcallback = attr.getAttribute_Str(740, "");

		/** disabled */
		isDisabled_ = attr.getAttribute_Bool(222, false);

		/** readonly */
		isReadOnly_ = attr.getAttribute_Bool(215, false);

		/** pen-color */
		nPenColor = attr.getAttribute_Color(333, nPenColor, false);

		/** prompt */
		promptStr_ = attr.getAttribute_Str(198, "");

		/** pen-size */
		int pensize = CSSTable.parseLength(attr.getAttribute_Str(332, ""), 0, -1, false);
		nPenSize = Utils.changePxToDip(pensize);

		/** filename */
		fileName = attr.getAttribute_Str(357, "");

		/** filepath */
		String filepaths = attr.getAttribute_Str(267, "");
		// An empty filepath leaves dirPath null, and showHandSign then falls back to the system
		// "tmp" directory.
		if (filepaths != null && filepaths.length() > 0) {
			dirPath = getUrlPath(filepaths);
		}

	}

	private void loadSkinStyle() {
		AttributeSet attr = getAttributes();

		fontSize_ = Utils.getFontSizeByEm(1.0D, isNewApp());

		String stylename = attr.getAttribute_Str(203, "");

		// With no matching skin, the border, background and pen defaults keep their Java default
		// of zero until initialViewCSS runs.
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance()
				.getControlSkinInfo(68, this.getPage().appid_, stylename);

		if (skinInfo != null) {
			viewPadding.topPadding = skinInfo.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = skinInfo.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = skinInfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = skinInfo.cssTable.getPaddingLeft(viewPadding.leftPadding);

			borderSize = skinInfo.cssTable
					.getBorderSize(Utils.changeDipToPx(1));
			borderRadius = skinInfo.cssTable
					.getBorderRadius(Utils.changeDipToPx(4));
			borderColor = skinInfo.cssTable
					.getBorderColor(ResMng.DEFAULT_BORDER_COLOR, false);
			backgroundColor = skinInfo.cssTable.getBackgroundColor(
					UIbase.COLOR_White, false);

			ndefaultPenSize = skinInfo.cssTable.getPenSize(-1);

			// Only a positive skin pen size is converted, so -1 stays -1 and marks "no default".
			if (ndefaultPenSize > 0) {
				ndefaultPenSize = Utils.changePxToDip(ndefaultPenSize);
			}

			ndefaultPenColor = skinInfo.cssTable
					.getPenColor(0x000000, false);

			promptcolor_ = skinInfo.cssTable.getPromptColor(
					ResMng.PROMPT_COLOR, false);
			fontSize_ = (short) skinInfo.cssTable.getFontSize(fontSize_,
					isNewApp());

		}
	}

	/**
	 * Each CSS getter gets the current skin value as its fallback, so CSS wins only where it is
	 * set. Runs once, guarded by isInitial_ in paint and showHandSign.
	 */
	private void initialViewCSS() {
		borderSize = cssTable_.getBorderSize(borderSize);
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		promptcolor_ = cssTable_.getPromptColor(promptcolor_, false);
		borderColor = cssTable_.getBorderColor(borderColor, false);
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, false);
		backgroundImage = cssTable_.getBackgroundImage("");
		backgroundImage = getUrlPath(backgroundImage);

		// Raw CSS entries naming the button images; paint passes button_delete to getCustomImage
		// and falls back to a system image when nothing is found.
		pop_button_ok = cssTable_.csstab.get("pop-button-ok");
		pop_button_ok_click = cssTable_.csstab.get("pop-button-ok-click");
		pop_button_delete = cssTable_.csstab.get("pop-button-delete");
		pop_button_delete_click = cssTable_.csstab.get("pop-button-delete-click");
		button_delete = cssTable_.csstab.get("button-delete");
		button_delete_click = cssTable_.csstab.get("button-delete-click");

		// Pen size order is attribute, then CSS (converted to dip), then the skin default.
		// Example: with no attribute and no CSS pen size, the CSS getter returns -1 and nPenSize
		// becomes ndefaultPenSize.
		if (nPenSize <= 0) {
			nPenSize = cssTable_.getPenSize(-1);
			if (nPenSize < 0) {
				nPenSize = ndefaultPenSize;
			} else {
				nPenSize = Utils.changePxToDip(nPenSize);
			}
		}

		if (nPenColor == 0x000000) {
			nPenColor = cssTable_.getPenColor(ndefaultPenColor, false);
		}
	}

	/**
	 * Sets a provisional size of full screen width by 104 dip; getPreferredSpan later replaces it
	 * with CSS sizes where they are given.
	 */
	@Override
	public void setSize(int parentw, int parenth, int fsize, int isnewapp,
			Context context) {
		this.fontSize_ = (short) cssTable_.getFontSize(this.fontSize_,
				isNewApp());
		inputtextFont_ = new Font(8, this.fontSize_);
		viewWidth_ = Utils.getScreenWidth();
		viewHeight_ = Utils.changeDipToPx(104);// 104是手写控件的高度

	}

	/**
	 * Axis 0 yields the width and axis 1 the height, each also stored in the view; any other axis
	 * yields 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		int ret = 0;
		switch (axis) {
		case 0:
			viewWidth_ = getWidth();
			ret = viewWidth_;
			break;
		case 1:
			viewHeight_ = getHeight();
			ret = viewHeight_;
			break;
		}
		return ret;
	}

	private int getWidth() {
		Global g = Global.getGlobal();
		// The CSS width is resolved against the screen width; a result of zero or less falls back
		// to the full screen width.
		int csswidth = cssTable_.getStyleWidth(g.getScreenWidth(), -1);
		int viewWidth = 0;
		if (csswidth > 0) {
			viewWidth = csswidth;
		} else {
			viewWidth = Utils.getScreenWidth();
		}
		return viewWidth;
	}

	private int getHeight() {

		int cssHeight = cssTable_.getStyleHeight(0, -1);
		int viewHeight = 0;
		if (cssHeight > 0) {
			viewHeight = cssHeight;
		} else {
			viewHeight = Utils.changeDipToPx(104);
		}
		return viewHeight;

	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		// viewRc keeps the last painted rectangle, and the pen handlers hit-test against it.
		viewRc.copy(alloc);
		// 第一次初始化CSS样式值
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}
		int bordColor = borderColor;
		int backColor = backgroundColor;

		// ispersistnormal keeps the normal colors even when disabled or read-only.
		if (!ispersistnormal) {
			if (isDisabled_ || isReadOnly_) {
				bordColor = ResMng.FONT_DISABLED_COLOR;
				backColor = ResMng.FONT_DISABLED_COLOR;
			}
		}

		Rect_ tempRc = new Rect_(viewRc);
		// The inset by the zoomed border size plus one keeps the stroked border inside the
		// allocation.
		tempRc.zoom(-Utils.zoomBorderSize(borderSize)-1);
		g.drawRoundRect(tempRc, bordColor, borderRadius, borderSize,
				Paint.Style.STROKE);// 边框

		ImageManager imageManager = ImageManager.getInstance();

		g.drawRoundRect(tempRc, backColor, borderRadius, 0, Paint.Style.FILL);// 填充背景

		// The padded content rectangle bounds the image and prompt, and its lower-right corner
		// anchors the delete button.
		tempRc.x_ += viewPadding.leftPadding;
		tempRc.y_ += viewPadding.topPadding;
		tempRc.width_ = tempRc.width_ - viewPadding.leftPadding
				- viewPadding.rightPadding;
		tempRc.height_ = tempRc.height_ - viewPadding.topPadding
				- viewPadding.bottomPadding;

		// 先显示缩略图
		File file = new File(this.thumbNailPath);
		if (!file.exists())
			file = new File(this.nailPath);
		// An empty image file counts as no signature, so the prompt is shown instead.
		if (file.exists() && file.length() > 0) {
			Drawable valueImg = FileUtils.getDrawable(file.getAbsolutePath(),
					GaeaMain.getContext());
			if (valueImg != null) {
				Rect_ drawRc = Utils.getCenterImageRect(tempRc, valueImg
						.getIntrinsicWidth(), valueImg.getIntrinsicHeight());
				g.drawImageInfo(valueImg, g.getCanvas(), drawRc, this);
			}
		} else if (promptStr_ != null && promptStr_.trim().length() > 0) {
			int strColor = promptcolor_;
			if (!ispersistnormal) {
				if (isDisabled_ || isReadOnly_) {
					strColor = ResMng.FONT_DISABLED_COLOR;
				}
			}
			Rect_ strRc = new Rect_(tempRc);
			strRc.width_ -= Utils.changeDipToPx(53);
			strRc.height_ -= Utils.changeDipToPx(36);
			g.drawString(promptStr_, strColor, strRc, 0, 0, inputtextFont_, -1);
		}

		// The delete button is 45 by 28 dip, placed flush with the content rectangle's right and
		// bottom edges.
		delButtonRc.width_ = Utils.changeDipToPx(45);
		delButtonRc.height_ = Utils.changeDipToPx(28);
		delButtonRc.x_ = tempRc.GetRight() - delButtonRc.width_;
		delButtonRc.y_ = tempRc.GetBottom() - delButtonRc.height_;

		// 绘制删除按钮
		Drawable delButtonImg = imageManager.getCustomImage(button_delete,
				HtmlPage.getHtmlPageUID());
		if (delButtonImg != null) {
			g.drawImageInfo(delButtonImg, g.getCanvas(), delButtonRc, this);
		} else {
			Drawable delDefaultImg = imageManager.getSystemImage(
					ImageManager.ImageMan.SYSTEM_HANDSIGN_DELETE,
					HtmlPage.getHtmlPageUID());
			if (delDefaultImg != null) {
				g.drawImageInfo(delDefaultImg, g.getCanvas(), delButtonRc, this);
			}

		}

		// 绘制删除按钮的点击效果
		if (isClickBtn) {
			Drawable deleteClick = imageManager.getCustomImage(
					button_delete_click, HtmlPage.getHtmlPageUID());
			if (deleteClick != null) {
				g.drawImageInfo(deleteClick, g.getCanvas(), delButtonRc, this);
			}
		}
	}

	/**
	 * 
	 * getValue 获取控件的值
	 * 
	 * @return String 手写board的值，如果有值，则返回文件全路径，如果没有值，则返回空字符串 返回拼接的路径
	 */
	public String getValue(int fileid) {
		// With fileName set, the target is dirPath/fileName.jpg. Otherwise it is dirPath/tmp plus
		// a 14-digit timestamp plus fileid plus .jpg; for example, fileid 3 gives "tmp", the
		// timestamp, then "3.jpg". Without a fileName, each call builds a new name, so the file
		// moves again.
		if (dirPath != null && dirPath.length() > 0) {
			StringBuffer strBuff = new StringBuffer();

			if (this.fileName.length() > 0) {
				strBuff.append(dirPath).append("/").append(this.fileName);
				strBuff.append(".jpg");
			} else {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				Date date11 = new Date(System.currentTimeMillis());
				strBuff.append(dirPath).append("/").append("tmp").append(
						dateFormat.format(date11));

				strBuff.append(fileid);
				strBuff.append(".jpg");

			}
			File imagefile = new File(this.nailPath);
			String destName = strBuff.toString();
			// The rename happens only for a non-empty existing image whose path differs from the
			// target. If the rename fails, the old nailPath is logged and returned.
			if (imagefile.exists() && imagefile.length() > 0) {
				if (!destName.equalsIgnoreCase(this.nailPath)) {
					File destFile = new File(destName);
					if (imagefile.renameTo(destFile))
						this.nailPath = destName;
					else
						Log.e(tag, "getValue(): rename file failed! sourse = "
								+ this.nailPath + " ,dest = " + destName);
				}
			}
			return this.nailPath;
		} else {
			return this.nailPath;
		}
	}

	@Override
	public boolean handleEvent(EventObj eventobj, Context context) {

		// Only a popup closed with OK updates nailPath and fires the callbacks; every event causes
		// a repaint and is reported as handled.
		if (eventobj != null && eventobj instanceof PopupCloseEvent) {
			PopupCloseEvent popEvent = (PopupCloseEvent) eventobj;
			if (popEvent.isClickOk_) {
				nailPath = popEvent.value_;
				onCallBack();

			}
		}
		invalidate();
		return true;

	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent evtPenDown) {

		// Event coordinates are relative to the view; adding the viewRc origin maps them into the
		// space where paint placed delButtonRc.
		int x = evtPenDown.x_ + viewRc.x_;
		int y = evtPenDown.y_ + viewRc.y_;

		isClickBtn = false;
		if (!this.isDisabled_ && !this.isReadOnly_) {
			if (delButtonRc.contains(x, y)) {
				playSoundEffect();
				isClickBtn = true;
				invalidate();
			}

			// The view is registered as the pressed view even when the body is hit, so a later
			// click can reach performViewClick.
			evtPenDown.viewClick.downClickView = this;
		}
		return true;
	}

	/**
	 * 
	 * setThumbNailPath:设置封面路径
	 * 
	 * @param thumbNailPath
	 *            void
	 */
	public void setThumbNailPath(String thumbNailPath) {
		this.thumbNailPath = thumbNailPath;
	}

	/**
	 * 
	 * setSignPath 图片存储的绝对路径
	 * 
	 * @param signpath
	 *            void
	 */
	public void setSignPath(String signpath) {
		// Stores the new path, notifies the callbacks, then repaints.
		this.nailPath = signpath;
		onCallBack();
		invalidate();
	}

	private Rect_ delButtonRc;

	public boolean idHandWriting = false;

	public Function onCallBack = null;

	/**
	 * Makes sure dirPath exists, creating it or falling back to the system "tmp" directory, then
	 * starts the signing popup with the view id and background color as extras.
	 */
	private void showSignPopWindow() {

		if (dirPath == null) {
			dirPath = Utils.getSysDirectory("tmp");
		} else {
			File isExist = new File(dirPath);
			boolean isMkDir = true;
			if (!isExist.exists()) {
				isMkDir = isExist.mkdirs();
				if (!isMkDir) {
					dirPath = Utils.getSysDirectory("tmp");
				}
			}
		}

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("viewid", viewId);
		bundle.putInt("backgroundColor", backgroundColor);
		intent.setClass(GaeaMain.getContext(), HandSignPopupActivity.class);
		intent.putExtras(bundle);
		GaeaMain.getContext().startActivity(intent);

	}

	/**
	 * Resolves CSS first, so pen and button settings apply even when this opens before the first
	 * paint. The handwriting branch uses startActivityForResult with viewId as the request code;
	 * the other branch starts the popup without a result.
	 */
	public void showHandSign() {
		if (!this.isDisabled_ && !this.isReadOnly_) {
			if (!isInitial_) {
				initialViewCSS();
				isInitial_ = true;
			}

			if (idHandWriting) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("viewid", viewId);

				intent.setClass(GaeaMain.getContext(),
						HandwritingActivity.class);
				intent.putExtras(bundle);
				((Activity) GaeaMain.getContext()).startActivityForResult(
						intent, viewId);

			} else {
				if (dirPath == null) {
					dirPath = Utils.getSysDirectory("tmp");
				} else {
					File isExist = new File(dirPath);
					boolean isMkDir = true;
					if (!isExist.exists()) {
						isMkDir = isExist.mkdirs();
						if (!isMkDir) {
							dirPath = Utils.getSysDirectory("tmp");
						}
					}
				}
				showSignPopWindow();

			}

		}
	}

	/**
	 * Always returns false, whichever action it takes.
	 */
	@Override
	public boolean performViewClick() {
		if (clickRec == ClickRec.DELBUTTONRC) {
			clearPaintPlane();
			isClickBtn = false;
			invalidate();
		} else if (clickRec == ClickRec.VIEWRC) {
			showHandSign();
		}
		return false;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent penup) {

		// The pen-up is ignored after a pen move, outside the control, or when disabled or
		// read-only. The delete button is tested first because it lies inside viewRc.
		if (!bodyPenMove() && !this.isOutOfControl(penup.x_, penup.y_)
				&& !this.isDisabled_ && !this.isReadOnly_) {
			int x = penup.x_ + viewRc.x_;
			int y = penup.y_ + viewRc.y_;
			if (delButtonRc.contains(x, y)) {
				clickRec = ClickRec.DELBUTTONRC;
			} else if (viewRc.contains(x, y)) {
				clickRec = ClickRec.VIEWRC;
			}

			penup.viewClick.upClickView = this;
		}
		return true;
	}

	public enum ClickRec {
		DELBUTTONRC, VIEWRC, NOCLICK
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent penmove) {

		return false;
	}

	/**
	 * A null nailPath becomes "" so callbacks never receive null. The named function and the
	 * Function object are each called when set.
	 */
	public void onCallBack() {
		if (nailPath == null)
			nailPath = "";
		if (savedcallback != null && savedcallback.length() > 0) {
			JScript jscript = getPage().js_;
			jscript.callJSFunction(savedcallback,
					new Object[] { nailPath });
		}
		if (onCallBack != null) {
			JScript jscript = getPage().js_;
			jscript.callJSFunction(onCallBack, new Object[] { nailPath });
		}
	}

	/**
	 * Builds root/loadForder_ and caches it. For example, with an empty loadForder_, the name
	 * becomes the app id followed by a yyyyMMddHHmmss timestamp.
	 */
	public String getForderPath() {
		if (forderPath_ != null && forderPath_.length() > 0) {
			return forderPath_;
		} else {
			StringBuffer tmp = new StringBuffer();
			String path = getRootForderPath();
			tmp.append(path);
			if (loadForder_ != null && loadForder_.length() > 0) {
				tmp.append('/').append(loadForder_);
			} else {
				StringBuffer s = new StringBuffer();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				String t = sdf.format(Calendar.getInstance().getTime());
				s.append(getAppId()).append(t);
				loadForder_ = s.toString();
				tmp.append('/').append(loadForder_);
			}
			forderPath_ = tmp.toString();
			return forderPath_;
		}
	}

	public String getRootForderPath() {
		return Utils.getSysFilePath("sys:data/handwriting");
	}

	public String getFontImageForder() {
		StringBuffer tmp = new StringBuffer();
		String path = getForderPath();
		tmp.append(path);
		tmp.append('/').append("image");
		return tmp.toString();
	}

	/**
	 * Deletes the image, the thumbnail and the "image" subfolder, then clears both paths so paint
	 * shows the prompt again. getFontImageForder may create folder names as a side effect.
	 */
	public void clearPaintPlane() {
		FileUtils.deleteFile(nailPath);
		FileUtils.deleteFile(thumbNailPath);
		String path = getFontImageForder();
		FileUtils.deleteFile(path);
		nailPath = "";
		thumbNailPath = "";

		// for 重置模式为初始化模式
		if (showtype == 1) {
			mode_ = InfoConstants.HANDWRITINGMODE_GRAFFITI;
		} else {
			mode_ = InfoConstants.HANDWRITINGMODE_HANDWRITING;
		}
		// Clearing with PorterDuff CLEAR makes every pixel of the shared canvas transparent.
		if (localCanvas != null) {
			localCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		}
	}

	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		AttributeSet attr = getAttributes();
		boolean disabled = attr.getAttribute_Bool(222, false);
		if (!disabled) {
			String name = attr.getAttribute_Str(200, "");
			if (name.trim().length() > 0) {
				String saveName = getValue(getPage().getHandSignFileID());
				postParams.put(name, "tempfilepath:" + saveName);
			}
		}
		return true;
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
	}

	@Override
	public void dispose() {
		viewRc = null;
		delButtonRc = null;

	}

	public String getPenColor() {
		// Masks the color to 24 bits and prints six lowercase hex digits; for example, 0xFF3366
		// gives "#ff3366".
		return String.format("#%06x", nPenColor & 0xFFFFFF);
	}

	public void setPenColor(String penColor) {
		// 0xfffffffe is the fallback passed to parseColor, so getting it back means the text did
		// not parse and the pen color stays unchanged.
		int color = CSSUtil.parseColor(penColor, 0xfffffffe, false);
		if (color != 0xfffffffe) {
			nPenColor = color;
		}

	}

	@Override
	public void setCacheValue(String savevalue) {
		// Restores the raw path with no callbacks and no repaint.
		this.nailPath = savevalue;
	}

	@Override
	public String getCacheValue() {
		// Goes through getValue, so reading the cache value may move the image file.
		return getValue(this.getPage().getHandSignFileID());
	}

}
