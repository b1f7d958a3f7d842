/*
 * Draws a one-row recording control: a record button beside a text area, plus a file icon with the
 * duration once a recording in recordList is checked. The constructor reads element attributes and
 * then skin styles, and the first paint applies the element's CSS table on top of both and loads
 * the images. Pen-up on the button prepares the target folder and opens RecordActivity. On the
 * file icon it opens RecordListActivity, and on the clear icon it unchecks the recordings. Both
 * screens are handed this view through the static RecordActivity.currentRecordView, and the first
 * checked entry drives value_, the painted text and every getter.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.RecordListViewAdappter;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.RecordActivity;
import com.welmerex.gaea.client.html.activity.RecordListActivity;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.export.mam.StringUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 录音控件，用于录制并选择录音文件
 */
public class RecordView extends View {
	/**
	 * 按钮与边框的间距
	 */
	final int margin = 4;

	final int ctrlHeight = 44;
	/**
	 * 按钮的宽度
	 */
	final int iconSize = 32;
	/**
	 * @brief 边框颜色
	 */
	private int borderColor;
	/**
	 * @brief 背景颜色
	 */
	private int backgroundColor;

	/**
	 * Fill colour for the button column. paint swaps it for the disabled colour when the control
	 * is read-only or disabled.
	 */
	private int buttonBackgroundColor;

	/**
	 * @brief 边框是否隐藏
	 */
	private boolean isHideborder;

	/**
	 * Limit read from attribute 601. setPropertiesFromAttributes keeps it in 1..3600 and uses 60
	 * for anything outside that range or unparsable.
	 */
	public int maxtime;

	/**
	 * Duration text of the checked recording, recomputed on every paint. It is empty when nothing
	 * is checked.
	 */
	private String rightText = "";
	/**
	 * Font paint uses to measure and draw text. It is built in initialViewCSS, so it is null until
	 * the first paint.
	 */
	private Font font;
	/**
	 * Side that drawHalfRoundRect fills for the button shape: right when iconAlign is 100, left
	 * otherwise.
	 */
	private int fillDrection;

	/**
	 * Utils.checkImage sets isSystem, isNone, systemID and imageURL. paint then resolves
	 * imageDrawable from them through the shared ImageManager.
	 */
	private ImageManager.ImageInfo buttonImage;
	/**
	 * Drawn over the button column while it is not pressed.
	 */
	private ImageManager.ImageInfo overlayImage;
	/**
	 * Replaces overlayImage while pendownEffect() is true.
	 */
	private ImageManager.ImageInfo overlayClickImage;
	/**
	 * File icon drawn before the duration text once a recording is checked.
	 */
	private ImageManager.ImageInfo middleImage;

	private String icon;// 按钮图标路径
	/**
	 * Taken from the skin. initialViewCSS uses it only when the skin step did not already create
	 * middleImage.
	 */
	private String fileIcon;
	private String overlay;// 按钮覆盖图片路径
	private String overlayClick;// 按钮按下时的覆盖图片路径

	/**
	 * paint lays out only the values 0 (button on the left) and 100 (button on the right, the
	 * default). For any other value neither layout branch sets the button or text rectangles.
	 */
	private int iconAlign;// icon图标的位置

	/**
	 * Copy of the text area from the last paint, hit-tested on pen-down.
	 */
	private Rect_ rightTextRect = new Rect_();

	/**
	 * Where the file icon was last drawn. Pen-up inside it opens the recording list, but only
	 * while a recording is checked.
	 */
	private Rect_ middleIconRect = new Rect_();
	/**
	 * Whole button column from the last paint, kept before iconRc is shrunk to the centred image.
	 * It is the touch target for starting a recording.
	 */
	private Rect_ sideIconRect = new Rect_();

	/**
	 * Padding defaults are set before the skin step so the skin's CSS padding can replace them.
	 * loadSkinStyle runs after the attributes, so its prompt colour replaces the one read from
	 * attribute 197.
	 */
	public RecordView(Element pElem) {
		super(pElem);
		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);
		setPropertiesFromAttributes();
		loadSkinStyle();
	}

	/**
	 * Fallback folder. Attribute 267 and then attribute 731 replace it when they are non-empty.
	 */
	public String path = "sys:data/tmp";
	/**
	 * The first entry with checked set is the selection behind value_, the painted duration and
	 * every getter. dispose sets this list to null.
	 */
	public ArrayList<RecordListViewAdappter.RecordInfo> recordList = new ArrayList<RecordListViewAdappter.RecordInfo>();
	public boolean isSelected = false;
	/**
	 * Target folder for new recordings. startRecord overwrites it with the resolved,
	 * slash-normalised path ending in '/'.
	 */
	public String directory;
	/**
	 * When non-empty, recordings go straight into directory instead of a per-recording subfolder.
	 */
	public String loadPath;
	/**
	 * Subfolder name for one recording: the page appid followed by the formatted current date and
	 * time.
	 */
	public String saveDirect;
	/**
	 * Folder prepared by startRecord just before RecordActivity is launched.
	 */
	public String startPath;
	public boolean hasLoad;
	/**
	 * True while the pen is held on the clear icon. It selects the pressed clear image in paint
	 * and is reset on every enabled pen-up.
	 */
	boolean deleteDown = false;
	/**
	 * Recomputed on each paint. It is true only when isshowclear is set and a checked recording
	 * gives a duration text, and it gates the clear action on pen-up.
	 */
	boolean showDelete = false;
	boolean isshowclear = false;

	/**
	 * Attribute 731 is read last, so when both 267 and 731 are set, path and directory end up with
	 * the 731 value.
	 */
	private void setPropertiesFromAttributes() {
		AttributeSet attr = getAttributes();

		isshowclear = attr.getAttribute_Bool(776, false);

		name_ = attr.getAttribute_Str(200, "");
		id_ = attr.getAttribute_Str(228, "");
		isDisabled_ = attr.getAttribute_Bool(222, false);
		isHideborder = attr.getAttribute_Bool(194, false);

		promptStr_ = attr.getAttribute_Str(198, "");

		promptcolor_ = attr.getAttribute_Color(197,
				ResMng.PROMPT_COLOR,true);
		// A colour of 0 is treated as unset and replaced by the default prompt colour.
		if (promptcolor_==0) {
			promptcolor_=ResMng.PROMPT_COLOR;
		}

		try {
			// A non-numeric attribute value falls back to 60.
			maxtime = attr.getAttribute_Int(601, 60);
		} catch (NumberFormatException e) {
			maxtime = 60;
		}

		// Example: 7200 and 0 both become 60, while 3600 and 1 are kept.
		if (maxtime > 3600) {
			maxtime = 60;
		}
		if (maxtime < 1) {
			maxtime = 60;
		}

		isReadOnly_ = attr.getAttribute_Bool(215, false);
		// Start from the button-on-the-right layout. The skin and the CSS table may replace it.
		iconAlign = 100;
		directory = attr.getAttribute_Str(267, "");
		if (directory.length() > 0) {
			path = directory;
		}
		
		
		loadPath = attr.getAttribute_Str(731, "");
		if (loadPath.length() > 0) {
			path = loadPath;
			directory = loadPath;
		}

	}

	/**
	 * Starts from ResMng defaults. When a skin entry exists for this tag, page appid and the class
	 * from attribute 203, it overrides padding, colours, border radius and size, icon placement
	 * and all four images. Without a skin entry the four image fields stay null until
	 * initialViewCSS creates them.
	 */
	private void loadSkinStyle() {
		// 默认边框颜色
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		// 默认背景颜色
		backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		// 默认字体颜色
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		promptcolor_ = ResMng.PROMPT_COLOR;

		HtmlPage page = getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String className = getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance()
				.getControlSkinInfo(tagid, page.appid_, className);
		if (skinInfo != null) {
			// 边距
			viewPadding.topPadding = skinInfo.cssTable.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = skinInfo.cssTable.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = skinInfo.cssTable.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = skinInfo.cssTable.getPaddingLeft(viewPadding.leftPadding);
			// 设置字体颜色
			inputtextColor_ = skinInfo.cssTable.getColor(inputtextColor_, false);
			borderColor = skinInfo.cssTable.getBorderColor(borderColor, false);
			backgroundColor = skinInfo.cssTable.getBackgroundColor(
					backgroundColor, true);
			buttonBackgroundColor = skinInfo.cssTable
					.getButtonBackgroundColor(buttonBackgroundColor, true);
			promptcolor_ = skinInfo.cssTable.getPromptColor(promptcolor_, false);

			// 设置圆角宽度
			borderRadius = skinInfo.cssTable
					.getBorderRadius(Utils.changeDipToPx(4));
			borderSize = skinInfo.cssTable.getBorderSize(borderSize);

			iconAlign = skinInfo.cssTable.getContentIconAlign(iconAlign);

			icon = skinInfo.cssTable.getIcon();
			buttonImage = new ImageManager.ImageInfo();
			// The built-in record icon is passed as the system image for this check. The overlays
			// below get none.
			Utils.checkImage(icon, this.buttonImage, this,
					ImageManager.ImageMan.SYSTEM_RECORD_ICON);
			fileIcon = skinInfo.cssTable.getFileIcon();
			middleImage = new ImageManager.ImageInfo();
			Utils.checkImage(fileIcon, this.middleImage, this,
					ImageManager.ImageMan.SYSTEM_RECORD_MIDDLE_ICON);

			overlay = skinInfo.cssTable.getOverlayImage();
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, this.overlayImage, this, null);

			overlayClick = skinInfo.cssTable.getOverlayClickImage();
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, this.overlayClickImage, this, null);
		}

	}

	/**
	 * Ignores the offered size: the control spans the screen width and is 44 dp tall.
	 */
	@Override
	public void setSize(int width, int height, int orileft, int oritop,
			Context context) {
		viewWidth_ = Utils.getScreenWidth();
		viewHeight_ = Utils.changeDipToPx(44);
	}

	/**
	 * Axis 0 gives the width and axis 1 the height set by setSize. Any other axis gives 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		switch (axis) {
		case 0:
			return viewWidth_;

		case 1:
			return viewHeight_;
		}
		return 0;
	}

	/**
	 * Each paint reselects the duration text and lays out the button, text and clear-icon
	 * rectangles. It stores them in fields that the pen handlers test, so hit testing always uses
	 * the geometry of the last paint.
	 */
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context,
			EventObj.DrawViewEvent drawEvent) {
		// Also sets value_ to the checked recording's path, or to an empty string when none is
		// checked.
		rightText = getSelectRecord();

		// 初始化CSS属性
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}
		viewRc.copy(alloc);

		if (isshowclear&&rightText != null && rightText.length() > 0) {
			showDelete = true;
		} else {
			showDelete = false;
		}

		int c1 = backgroundColor;
		int c2 = buttonBackgroundColor;

		// borderColor is changed on the field rather than on a local, so the border keeps the
		// disabled colour on later paints.
		if (this.isReadOnly_ || isDisabled_) {
			c1 = ResMng.VIEW_DISAGLED_BGCOLOR;
			borderColor = ResMng.FONT_DISABLED_COLOR;

			c2 = ResMng.VIEW_DISAGLED_BGCOLOR;
		}
		g.drawFillRoundRect(this.viewRc, c1, borderColor,
				this.borderRadius, this.borderSize, isHideborder,-1);

		// Shrinks the rectangle to inside the border so the inner parts do not paint over it.
		viewRc.zoom(-Utils.zoomBorderSize(borderSize) - 1);
		Rect_ textRc = new Rect_();
		Rect_ iconRc = new Rect_();
		Rect_ chipRc = new Rect_();
		Rect_ textArea = new Rect_();

		int leftPadding_, rightPadding_, bottomPadding_, topPadding_;
		// The four inner paddings are a fixed 4 dp each; viewPadding is not consulted here.
		leftPadding_ = Utils.changeDipToPx(4);
		rightPadding_ = Utils.changeDipToPx(4);
		bottomPadding_ = Utils.changeDipToPx(4);
		topPadding_ = Utils.changeDipToPx(4);
		// Example: if changeDipToPx gives 64 for 32 and 8 for 4, the button column is 80 px wide.
		int btnWidth_ = Utils.changeDipToPx(32) + leftPadding_ + topPadding_;

		
		// The clear icon starts at the inner left edge and is moved right by each layout branch.
		deleteImgRect.copy(viewRc);
		
		if (iconAlign == 0) {
			// With the button on the left, the clear icon sits at the inner right edge, inset by
			// its padding.
			deleteImgRect.x_+= viewRc.width_-deleteBtnPadding-deleteBtnWidth;
			// 按钮居文本框左边的情况下
			iconRc.width_ = btnWidth_;
			iconRc.height_ = viewRc.height_;
			iconRc.x_ = viewRc.x_;
			// 按钮Y轴的绘制坐标点
			iconRc.y_ = viewRc.y_
					+ Math.max((viewRc.height_ - iconRc.height_) / 2, 0);
			// The centring offset above is 0 because both heights are equal. These lines pull the
			// button in by half the border at the top and left and shorten it by the full border.
			iconRc.y_ += borderSize / 2;
			iconRc.height_ -= borderSize;
			iconRc.x_ += borderSize / 2;

			textRc.x_ = iconRc.x_ + iconRc.width_ + leftPadding_;
			textRc.width_ = viewRc.x_ + viewRc.width_ - rightPadding_
					- textRc.x_;
			// Very narrow views clamp the text width at zero rather than letting it go negative.
			if (textRc.width_ <= 0) {
				textRc.width_ = 0;
			}
			textRc.height_ = viewRc.height_ - bottomPadding_ - topPadding_;
			textRc.y_ = viewRc.y_ + topPadding_;
			chipRc.x_ = viewRc.x_;
			chipRc.y_ = viewRc.y_;
			chipRc.width_ = iconRc.width_;
			chipRc.height_ = viewRc.height_;

			// Spans from the button's right edge to the inner right edge, and becomes
			// rightTextRect.
			textArea.copy(viewRc);
			textArea.x_ = iconRc.x_ + iconRc.width_;
			textArea.width_ = viewRc.x_ + viewRc.width_ - iconRc.x_
					- iconRc.width_;
		} else if (iconAlign == 100) {
			// With the button on the right, the clear icon sits just left of the button column.
			deleteImgRect.x_+= viewRc.width_-deleteBtnPadding-deleteBtnWidth-btnWidth_;
				// 按钮居文本框右边的情况下
			iconRc.width_ = btnWidth_;
			iconRc.height_ = viewRc.height_;

			iconRc.x_ = viewRc.x_ + viewRc.width_ - iconRc.width_;

			// 按钮Y轴的绘制坐标点
			iconRc.y_ = viewRc.y_
					+ Math.max((viewRc.height_ - iconRc.height_) / 2, 0);
			iconRc.y_ += borderSize / 2;
			iconRc.height_ -= borderSize;
			iconRc.width_ -= borderSize / 2;
			textRc.x_ = viewRc.x_ + leftPadding_;
			// Example: inner x 0, width 300 and a button of 80 give iconRc.x_ 220, and with 8 px
			// paddings a text width of 204.
			textRc.width_ = iconRc.x_ - viewRc.x_ - rightPadding_
					- leftPadding_;
			if (textRc.width_ <= 0) {
				textRc.width_ = 0;
			}
			textRc.height_ = viewRc.height_ - bottomPadding_ - topPadding_;
			textRc.y_ = viewRc.y_ + topPadding_;
			// chipRc covers the button column. Its size decides below whether the button is drawn
			// at all.
			chipRc.x_ = iconRc.x_;
			chipRc.width_ = viewRc.x_ + viewRc.width_ - chipRc.x_;
			chipRc.height_ = viewRc.height_;
			chipRc.y_ = viewRc.y_;

			textArea.copy(viewRc);
			textArea.width_ = iconRc.x_ - viewRc.x_;
		}

		

		deleteImgRect.width_ = deleteBtnWidth;
		deleteImgRect.height_ = deleteBtnWidth;

		// The clear icon is a square deleteBtnWidth on a side, centred vertically in the inner
		// rectangle.
		deleteImgRect.y_ = viewRc.y_ + (viewRc.height_ - deleteBtnWidth) / 2;

		rightTextRect.copy(textArea);

		ImageManager imageman = GaeaMain.imagemanager_;

		// Skipped when chipRc is empty, as when neither layout branch ran.
		if (chipRc.width_ > 0 && chipRc.height_ > 0) {
			g.drawHalfRoundRect(iconRc, this.borderRadius, 0, c2,
					fillDrection, Paint.Style.FILL);
			// While pressed, the click overlay replaces the normal one. If there is no click
			// image, no overlay is drawn.
			if (pendownEffect()) {
				if (overlayClickImage.imageDrawable != null) {
					if (overlayClickImage.imageDrawable != null) {
						g.drawImageInfo(overlayClickImage.imageDrawable,
								g.getCanvas(), iconRc, this);
					}
				}

			} else {
				if (overlayImage.imageDrawable != null) {
					g.drawImageInfo(overlayImage.imageDrawable,
							g.getCanvas(), iconRc, this);
				}
			}
			// The drawable is fetched again on every paint for the current page UID.
			if (buttonImage.isSystem) {
				buttonImage.imageDrawable = imageman.getSystemImage(
						buttonImage.systemID, HtmlPage.getHtmlPageUID());
			} else if (!buttonImage.isNone) {
				buttonImage.imageDrawable = imageman.getCustomImage(
						buttonImage.imageURL, HtmlPage.getHtmlPageUID());
			}

			// Saved before iconRc is replaced by the centred image rectangle, so the full column
			// stays touchable.
			sideIconRect.copy(iconRc);

			if (buttonImage.imageDrawable != null) {

				// Centres a square of btnWidth_ minus the left and right paddings inside the
				// button column.
				iconRc = Utils.getCenterImageRect(iconRc, btnWidth_
						- leftPadding_ - rightPadding_, btnWidth_
						- leftPadding_ - rightPadding_);

					g.drawImageInfo(buttonImage.imageDrawable,
							g.getCanvas(), iconRc, this);
			}
		}

		if (middleImage.isSystem) {
			middleImage.imageDrawable = imageman.getSystemImage(
					middleImage.systemID, HtmlPage.getHtmlPageUID());
		} else if (!middleImage.isNone) {
			middleImage.imageDrawable = imageman.getCustomImage(
					middleImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		// Both a checked recording and a file-icon drawable are needed; otherwise the prompt is
		// drawn if there is one.
		if (rightText != null && rightText.length() > 0
				&& middleImage.imageDrawable != null) {

			middleIconRect.copy(alloc);
			middleIconRect.width_ = Utils.changeDipToPx(32);
			middleIconRect.height_ = Utils.changeDipToPx(32);
			int space = Utils.changeDipToPx(10);

			Graphic pGraphics = GaeaMain.getGraphic();
			int playTextLen_ = pGraphics.measureTextWidth(font, rightText);

			// Centres icon, gap and text together across the full allocation. Example: width 400,
			// text 60, icon 64 and gap 20 give an offset of 128.
			middleIconRect.x_ += (alloc.width_ - playTextLen_
					- middleIconRect.width_ - space) / 2;
			middleIconRect.y_ += (alloc.height_ - middleIconRect.height_) / 2;
			g.drawImageInfo(middleImage.imageDrawable, g.getCanvas(),
					middleIconRect, this);

			Rect_ tempRc = new Rect_();
			tempRc.x_ = middleIconRect.x_ + middleIconRect.width_;
			tempRc.width_ = playTextLen_;
			// The text box is as tall as the font, starts right after the icon and is centred in
			// the inner rectangle.
			tempRc.height_ = Utils.getFontHeight(font);
			tempRc.y_ = viewRc.y_ + (viewRc.height_ - tempRc.height_) / 2;
			
			
			g.drawString(rightText, inputtextColor_, tempRc, 0,
					50, font,-1);

		} else if (promptStr_ != null && promptStr_.length() > 0) {
			// The prompt uses the disabled font colour when the control is disabled or read-only.
			if (!isDisabled_ && !isReadOnly_) {
				g.drawString(promptStr_, promptcolor_, textRc, 0,
						50, font,-1);
			} else {
				g.drawString(promptStr_, ResMng.FONT_DISABLED_COLOR, textRc, 0,
						50, font,-1);
			}
		}
		
		// The clear icons come from the app's drawable resources. The pressed image is used while
		// deleteDown is set.
		if (showDelete) {
			 if (deleteDown) {
					g.drawImageInfo(context.getResources().getDrawable(R.drawable.exmobi_clear_click), g.getCanvas(), deleteImgRect, this);
			 }else {
				 g.drawImageInfo(context.getResources().getDrawable(R.drawable.exmobi_clear), g.getCanvas(), deleteImgRect, this);
			}
		}
		
		
	}

	/**
	 * Applies the element's own CSS over the skin values and builds both fonts. The button image
	 * is always rechecked from the CSS icon. The skin's file icon is kept, and a skin overlay is
	 * replaced only when the CSS names a new one.
	 */
	private void initialViewCSS() {
		iconAlign = cssTable_.getContentIconAlign(iconAlign);
		if (iconAlign != 100) {
			fillDrection = Graphic.DIRECTION_LEFT;
		} else {
			fillDrection = Graphic.DIRECTION_RIGHT;
		}
		bgColor_ = cssTable_.getBackgroundColor(Color.TRANSPARENT, true);

		// 设置输入框文字属性
		inputtextFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle()
				| cssTable_
						.getFontWeight(8),
				cssTable_.getFontSize(
						Utils.getFontSizeByEm(1.0D, isNewApp()),
						isNewApp()));
		// 设置默认字体颜色
		inputtextColor_ = cssTable_
				.getColor(inputtextColor_, false);
		borderColor = cssTable_.getBorderColor(borderColor, false);
		backgroundColor = cssTable_.getBackgroundColor(
				backgroundColor, true);
		promptcolor_ = cssTable_.getPromptColor(promptcolor_, false); 
		buttonBackgroundColor = cssTable_
				.getButtonBackgroundColor(buttonBackgroundColor, true);

		// 设置圆角宽度
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		borderSize = cssTable_.getBorderSize(borderSize);
	
		
		// font, not inputtextFont_, is what paint uses. Its weight default is 0 where
		// inputtextFont_ passes 8.
		int defaultFontSize = Utils.getFontSizeByEm(1.0D, isNewApp());
		font = new Font(cssTable_.getFontStyle()
				| cssTable_.getFontWeight(0),
				cssTable_.getFontSize(defaultFontSize, isNewApp()));
		ImageManager imageman = GaeaMain.imagemanager_;

		icon = cssTable_.getIcon();
		if (this.buttonImage == null) {
			this.buttonImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(icon, this.buttonImage, this,
				ImageManager.ImageMan.SYSTEM_RECORD_ICON);
		if (buttonImage.isSystem) {
			buttonImage.imageDrawable = imageman.getSystemImage(
					buttonImage.systemID, HtmlPage.getHtmlPageUID());
		} else {
			if (!buttonImage.isNone) {
				buttonImage.imageDrawable = imageman.getCustomImage(
						buttonImage.imageURL, HtmlPage.getHtmlPageUID());
			}
		}
		if (this.middleImage == null) {
			this.middleImage = new ImageManager.ImageInfo();
			Utils.checkImage(fileIcon, this.middleImage, this,
					ImageManager.ImageMan.SYSTEM_RECORD_MIDDLE_ICON);
		}
		overlay = cssTable_.getOverlayImage();
		if (this.overlayImage == null) {
			this.overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, this.overlayImage, this, null);
		} else if (StringUtils.isNotEmpty(overlay)) {
			Utils.checkImage(overlay, this.overlayImage, this, null);
		}
		// Only custom overlays are fetched here; a system overlay keeps whatever drawable it
		// already had.
		if (!overlayImage.isSystem) {
			if (!overlayImage.isNone) {
				overlayImage.imageDrawable = imageman.getCustomImage(
						overlayImage.imageURL, HtmlPage.getHtmlPageUID());
			}
		}

		overlayClick = cssTable_.getOverlayClickImage();
		if (this.overlayClickImage == null) {
			this.overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, this.overlayClickImage, this, null);
		} else if (StringUtils.isNotEmpty(overlayClick)) {
			Utils.checkImage(overlayClick, this.overlayClickImage, this, null);
		}
		if (!overlayClickImage.isSystem) {
			if (!overlayClickImage.isNone) {
				overlayClickImage.imageDrawable = imageman.getCustomImage(
						overlayClickImage.imageURL, HtmlPage.getHtmlPageUID());
			}
		}

	}

	/**
	 * Clear-icon rectangle from the last paint, in the same coordinates as viewRc.
	 */
	private Rect_ deleteImgRect = new Rect_();

	/**
	 * Adds viewRc's origin to the event point before testing rectangles. The clear icon is tested
	 * before the button, so a touch on an overlap counts as clear. The event is always consumed.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent e) {
		// 设置摁下状态
		if (!isDisabled_ && !isReadOnly_) {
			int x = e.x_ + viewRc.x_;
			int y = e.y_ + viewRc.y_;

			if (deleteImgRect.contains(x, y)) {
				deleteDown =  true;
				penDown_ = true;
				this.invalidate();
			} else if (this.sideIconRect.contains(x, y)) {
				penDown_ = true;
				handlePendown();
			} else if (this.rightTextRect.contains(x, y)) {

			}
		}
		return true;
	}

	/**
	 * Each enabled pen-up first resets the pressed flags. The actions below run only when the pen
	 * did not move and was lifted inside the control.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent e) {
		if (!isDisabled_ && !isReadOnly_) {
			penDown_ = false;
			deleteDown = false;
			if (!bodyPenMove() && !isOutOfControl(e.x_, e.y_)) {
				handlePenup();
				isFocus_ = false;
				int x = e.x_ + viewRc.x_;
				int y = e.y_ + viewRc.y_;

				// The clear icon is tested with containsZoom, passing twice its padding and the
				// view height. It counts only while showDelete is set.
				if (showDelete&&deleteImgRect.containsZoom(x, y, deleteBtnPadding*2, viewRc.height_)) {
					deleteSelectRecord();
					this.invalidate();
				} else if (this.sideIconRect.contains(x, y)) {
					startRecord();

				} else if (this.middleIconRect.contains(x, y)
						&& getSelectOrNot()) {
					// Static fields hand this view to the next screen, since the Intent carries
					// only the play extra.
					RecordListActivity.parent=null;
					RecordActivity.currentRecordView = this;
					Intent intent = new Intent(GaeaMain.context_,
							RecordListActivity.class);
					intent.putExtra("play", "yes");
					((Activity) GaeaMain.context_).startActivity(intent);
				}
			}
		}
		return true;

	}

	/**
	 * Resolves and creates the target folder, sets startPath and opens RecordActivity. If the
	 * folder cannot be created it logs and returns without launching.
	 */
	private void startRecord() {
		if (directory.length() <= 0) {
			directory = Utils.getSysDirectory("tmp");
		} else {
			directory = getUrlPath(directory);
		}
		// Example: "x\\y//z" becomes "x/y/z".
		directory = directory.replace("\\", "/").replace("//", "/");

		if (!directory.endsWith("/")) {
			directory += "/";
		}
		File iFile = new File(directory);
		if (!iFile.exists()) {
			if (!iFile.mkdirs()) {
				Log.e("录音控件", "Can not create file, filepath = " + directory);

				return;
			}
		}

		saveDirect = getPage().appid_ + Utils.getFmtDateTime("%d%02d%02d%02d%02d%02d");
		// With loadPath set, every recording shares directory. Otherwise each gets directory plus
		// saveDirect.
		if (loadPath==null||loadPath.length()==0) {
			startPath = directory + saveDirect;
		}else {
			startPath = directory;
		}
		RecordActivity.currentRecordView = this;
		Intent intent = new Intent(GaeaMain.context_, RecordActivity.class);
		((Activity) GaeaMain.context_).startActivity(intent);

	}

	/**
	 * Uses only the first checked entry: it returns that entry's formatted duration and makes
	 * value_ its path.
	 */
	private String getSelectRecord() {
		value_ = "";
		for (RecordListViewAdappter.RecordInfo recordInfo : recordList) {
			if (recordInfo.checked) {
				value_ = recordInfo.path;
				return RecordListViewAdappter.getShowTime(recordInfo.totalTime);
			}
		}
		return "";
	}

	/**
	 * Unchecks every entry and empties value_, so the next paint shows the prompt again.
	 */
	private void deleteSelectRecord() {
		value_="";
		for (RecordListViewAdappter.RecordInfo recordInfo : recordList) {
			if (recordInfo.checked) {
				recordInfo.checked = false;
			}
		}
	}

	/**
	 * The first checked entry's totalTime cast to int, or 0 when none is checked.
	 */
	public int getRecordTime() {
		for (RecordListViewAdappter.RecordInfo recordInfo : recordList) {
			if (recordInfo.checked) {
				return (int) recordInfo.totalTime;
			}
		}
		return 0;
	}

	/**
	 * Returns the part after the last '/', or the whole path if it has none. Returns null when no
	 * checked entry has a non-empty path.
	 */
	public String getFileName() {
		for (RecordListViewAdappter.RecordInfo recordInfo : recordList) {
			if (recordInfo.checked) {
				String filePath = recordInfo.path;
				if (filePath.length() > 0) {
					return filePath.substring(filePath.lastIndexOf("/") + 1);
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first checked entry's saveDirectory, not its path.
	 */
	public String getFilePath() {
		for (RecordListViewAdappter.RecordInfo recordInfo : recordList) {
			if (recordInfo.checked) {
				return recordInfo.saveDirectory;
			}
		}
		return null;

	}

	/**
	 * Joins folder and file name and collapses doubled slashes. Example: "d/" and "r1" give
	 * "d//r1", then "d/r1".
	 */
	public String getValue() {
		String dir = getFilePath();
		if (dir == null) {
			return null;
		}
		dir = dir + "/" + getFileName();
		return dir.replace("\\", "/").replace("//", "/");
	}

	private boolean getSelectOrNot() {
		for (RecordListViewAdappter.RecordInfo recordInfo : recordList) {
			if (recordInfo.checked) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Posts value_, set by the last paint, prefixed with "tempfilepath:" under the element's name.
	 * Nothing is posted when attribute 222 is set or the name is blank; the method returns true
	 * either way.
	 */
	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams) {

		AttributeSet attrs = getAttributes();
		boolean disable = attrs.getAttribute_Bool(222, false);
		if (!disable) {
			String name = attrs.getAttribute_Str(200, "");

			if (value_ == null) {
				value_ = "";
			}
			if (name.trim().length() > 0) {
				postParams.put(name, "tempfilepath:" + value_);
			}
		}
		return true;
	}

	@Override
	public void clearStatus() {
		super.clearStatus();
	}

	/**
	 * Empties the list, releases the four images and nulls the layout rectangles, so paint and the
	 * pen handlers must not run on this view afterwards.
	 */
	@Override
	public void dispose() {
		if (recordList != null) {
			recordList.clear();
			recordList = null;
		}
		if (buttonImage != null) {
			buttonImage.dispose();
			buttonImage = null;
		}

		if (overlayImage != null) {
			overlayImage.dispose();
			overlayImage = null;
		}

		if (overlayClickImage != null) {
			overlayClickImage.dispose();
			overlayClickImage = null;
		}

		if (middleImage != null) {
			middleImage.dispose();
			middleImage = null;
		}
		rightTextRect = null;
		middleIconRect = null;
		sideIconRect = null;
		super.dispose();
	}
}
