/*
 * Shows a text value inside a bordered box with an optional side button: tapping or pressing the
 * button prints the value through PrintUtil, and tapping the text area opens a system text editor.
 * Styling is layered: skin defaults in the constructor, element attributes in setParent, then the
 * CSS table on the first paint. Each paint splits the view rectangle into a button rectangle and a
 * content rectangle, and the pen handlers later hit-test against those same rectangles. An edited
 * value comes back through handleEvent or processModeEvent, and every value change is written to
 * attribute 201.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.bluetooth.PrintUtil;
import com.welmerex.gaea.client.core.event.EditorFinishEvent;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.HashMap;

public class PrinterView extends View implements ProcessModeHandler{
	/**
	 * Read from attribute 636; when true the button is not drawn and imgBtRc_ shrinks to
	 * borderSize width.
	 */
	private boolean isHideButton_ = false;// 不显示右侧按钮
    /**
     * Set by showEditor while the system editor is up and cleared by processModeEvent; while it is
     * true and the view has focus, paint skips drawing the text so the editor is not doubled.
     */
    private boolean isVisable = false;

	// mode 取值范围：[]: 取值仅限于“still”（默认);"video"
	private String mode_ = "1";

	/**
	 * Kept by setDim as either "1" or "2".
	 */
	private String dim_ = "2";

	/**
	 * Row count from attribute 264, clamped to at least 1; it drives the view height and chooses
	 * single- or multi-line drawing and editing.
	 */
	private int line = 1;

	private static final int iconSize = Utils.changeDipToPx(24);
	
	/**
	 * Tells which half has key focus: true for the button, false for the text area; DPAD center
	 * acts on that half.
	 */
	public boolean isBtnFoucs_ = true;

	private String type_;

	private ImageManager.ImageInfo overlayClickImage;
	private ImageManager.ImageInfo overlayImage;
	private ImageManager.ImageInfo buttonImage;

	private String icon;
	private String overlay;
	private String overlayClick;

	/**
	 * Both rectangles are rebuilt on every paint by changeViewRect and onPaintBackGround, so
	 * hit-testing always uses the geometry of the last paint.
	 */
	private Rect_ imgBtRc_;
	private Rect_ contentRc_;
	/**
	 * Button width: 44dp converted to pixels.
	 */
	private int defIconWidth;
	private boolean isHideborder;

	private int borderColor;

	private int borderSelColor;
	private int disBgColor;
	private int backgroundColor;
	private int buttonBackgroundColor;

	private int defaultFontSize;

	/**
	 * 100 places the button at the right edge; any other value puts it on the left.
	 */
	private int iconAlign;
	/**
	 * Static, so it is shared by every instance; startPrint uses it to choose between starting the
	 * printer and printing directly, and this class only reads it.
	 */
	public static boolean isReadyForPrint = false;

	/**
	 * Rectangles and padding must exist before loadSkinStyle runs, because it writes into
	 * viewPadding and its colors override the ResMng defaults.
	 */
	public PrinterView(Element pElem) {
		super(pElem);
		this.value_ = "";
		this.style_ |= 1;

		this.isBtnFoucs_ = true;
		this.isHideborder = false;

		this.viewRc = new Rect_();
		this.imgBtRc_ = new Rect_();
		this.contentRc_ = new Rect_();

		this.viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);

		this.defIconWidth = Utils.changeDipToPx(44);
		this.iconAlign = 100;

        loadSkinStyle();
	}
	/**
	 * Begins with ResMng defaults, then looks up skin info by tag id, page app id and the class
	 * name in attribute 203. With no skin info the three image infos stay null and are created
	 * later in initialViewCSS. borderSelColor starts equal to borderColor, so focus shows no
	 * change unless the skin sets it.
	 */
	private void loadSkinStyle() {
	    borderColor = ResMng.DEFAULT_BORDER_COLOR;
        backgroundColor =  ResMng.DEFAULT_INPUT_BGCOLOR;
        buttonBackgroundColor  = ResMng.VIEW_BUTTON_BGCOLOR;
        inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
        
        borderSelColor = ResMng.DEFAULT_BORDER_COLOR;
        disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
        
        defaultFontSize = Utils.getFontSizeByEm(1D, isNewApp());
        HtmlPage page = this.getPage();
        int tagid = SkinManager.getInstance().getTagid(this);
        String className = this.getAttributes().getAttribute_Str(
                203, "");
        
        SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid,page.appid_,className);
        if (info != null) {
            viewPadding.topPadding = info.cssTable.getPaddingTop(viewPadding.topPadding);
            viewPadding.rightPadding = info.cssTable.getPaddingRight(viewPadding.rightPadding);
            viewPadding.bottomPadding = info.cssTable.getPaddingBottom(viewPadding.bottomPadding);
            viewPadding.leftPadding = info.cssTable.getPaddingLeft(viewPadding.leftPadding);
        
            inputtextColor_ = info.cssTable.getColor( inputtextColor_, false);
        
            borderColor = info.cssTable.getBorderColor( borderColor, false);
            borderSelColor = info.cssTable.getBorderSelectedColor(borderSelColor, false);
            
            buttonBackgroundColor = info.cssTable.getButtonBackgroundColor(buttonBackgroundColor, false);
            
            backgroundColor = info.cssTable.getBackgroundColor( backgroundColor, true);
            
            borderRadius = info.cssTable.getBorderRadius(Utils.changeDipToPx(4));
            borderSize = info.cssTable.getBorderSize( borderSize);
            
            defaultFontSize = info.cssTable.getFontSize(defaultFontSize,
                    isNewApp());
            
            iconAlign = info.cssTable.getContentIconAlign( iconAlign);
            icon = info.cssTable.getIcon();
            buttonImage = new ImageManager.ImageInfo();
            
            Utils.checkImage(icon, buttonImage, this,
                    ImageManager.ImageMan.SYSTEM_ICON_PRINTER);
            
            overlay = info.cssTable.getOverlayImage();
            overlayImage = new ImageManager.ImageInfo();
            Utils.checkImage(overlay, overlayImage,
                    this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
            
            overlayClick = info.cssTable.getOverlayClickImage();
            overlayClickImage = new ImageManager.ImageInfo();
            Utils.checkImage(overlayClick, overlayClickImage,
                    this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
        }
	}
	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		
		AttributeSet set = this.getAttributes();

		this.type_ = set.getAttribute_Str(204, "").trim();
		this.mode_ = set.getAttribute_Str(268, "1");
		this.name_ = set.getAttribute_Str(200, "");
		this.isHideButton_ = set.getAttribute_Bool(
				636, false);
		this.id_ = set.getAttribute_Str(228,
				"");
		this.dim_ = set.getAttribute_Str(615, "2");
		this.isDisabled_ = set.getAttribute_Bool(222,
				false);
		this.isReadOnly_ = set.getAttribute_Bool(215,
				false);
		// The trimmed value is also kept as defaultvalue_, which setDefaultValue restores.
		this.value_ = set.getAttribute_Str(201, "").trim();
		this.defaultvalue_ = this.value_;
		this.isHideborder = set.getAttribute_Bool(194,
				false);
		this.promptStr_ = set.getAttribute_Str(198, "");
		line = set.getAttribute_Int(264, 1);
		// An attribute of 0 or -3, for example, becomes a single row.
		if (line < 1)
			line = 1;

		// The font size comes from loadSkinStyle, so the skin must be loaded before this line.
		inputtextFont_ = new Font(cssTable_.getFontStyle()
				| cssTable_.getFontWeight(8), defaultFontSize);

		// Both setters write the normalized values back to the attributes.
		setMode(mode_);
		setDim(dim_);
	}

	/**
	 * Accepts only "1" or "2"; null, empty or any other string becomes "2", and the result is
	 * stored in attribute 615 so the attribute always matches dim_. Example: "3" gives "2".
	 */
	public void setDim(String dim) {
		AttributeSet set = getAttributes();
		if (dim != null && dim.length() > 0) {
			if (dim.equalsIgnoreCase("2") || dim.equalsIgnoreCase("1")) {
			} else {
				dim = "2";
			}
		} else {
			dim = "2";
		}
		dim_ = dim;
		set.setAttribute(615, dim_);
	}

	public String getDim() {
		return dim_;
	}

	/**
	 * Keeps still or video as given, including its case ("VIDEO" stays "VIDEO"); null, empty or
	 * any other string such as "1" becomes "still", which is then written to attribute 268.
	 */
	public void setMode(String Mode) {
		AttributeSet set = getAttributes();
		if (Mode != null && Mode.length() > 0) {
			if (Mode.equalsIgnoreCase("still") || Mode.equalsIgnoreCase("video")) {
			} else {
				Mode = "still";
			}
		} else {
			Mode = "still";
		}
		mode_ = Mode;
		set.setAttribute(268, mode_);
	}

	public String getMode() {
		return mode_;
	}

	/**
	 * The offered sizes are ignored: width is the full screen width and height is font height
	 * times rows plus top and bottom padding. Example: font height 40, two rows and padding 8 and
	 * 8 give 96.
	 */
	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight,
			Context context) {
		this.viewWidth_ = Utils.getScreenWidth();
		viewHeight_ = Utils.getFontHeight(this.inputtextFont_) * line
				+ viewPadding.topPadding + viewPadding.bottomPadding;
	}

	/**
	 * Axis 0 is width and axis 1 is height; any other axis yields 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		int ret = 0;
		switch (axis) {
		case 0:
			ret = viewWidth_;// 宽度
			break;
		case 1:
			ret = viewHeight_;// 高度
			break;
		}
		return ret;
	}

	/**
	 * Places the button inside the already inset rectangle. With iconAlign 100 its x moves right
	 * by width minus defIconWidth; for example x 10, width 300 and defIconWidth 132 give x 178.
	 * The content rectangle copies viewRc, which paint passes in as viewRect, and loses the button
	 * width while keeping its left x, which fits a right-hand button.
	 */
	private void changeViewRect(Rect_ viewRect) {
		imgBtRc_.copy(viewRect);
		if (this.iconAlign == 100) {
			imgBtRc_.x_ = imgBtRc_.x_ + (viewRect.width_ - defIconWidth);
		}
		if (!this.isHideButton_) {
			imgBtRc_.width_ = defIconWidth;
		}else{
			imgBtRc_.width_ = borderSize;
		}
		contentRc_.copy(viewRc);
		contentRc_.width_ = viewRc.width_ - imgBtRc_.width_;
	}

	/**
	 * Runs once on the first paint, gated by isInitial_, and reapplies the CSS table over the skin
	 * values. For each of the three images it loads a system drawable by id or, unless the info is
	 * marked isNone, a custom drawable by URL. setHideborder clears isInitial_ so the next paint
	 * runs this again.
	 */
	private void initialViewCSS() {
		this.borderRadius = cssTable_.getBorderRadius(Utils
				.changeDipToPx(4));
		this.borderColor = cssTable_.getBorderColor(this.borderColor, false);

		this.backgroundColor = cssTable_.getBackgroundColor(this.backgroundColor, true);

		this.buttonBackgroundColor = this.cssTable_.getButtonBackgroundColor(
				this.buttonBackgroundColor, true);

		this.promptcolor_ = cssTable_.getPromptColor(this.promptcolor_, false);
		this.inputtextColor_ = cssTable_.getColor(this.inputtextColor_, false);

		this.iconAlign = cssTable_
				.getContentIconAlign(this.iconAlign);
		ImageManager imageManager = GaeaMain.imagemanager_;
		this.icon = cssTable_
				.getIcon();
		// The image infos are null here when loadSkinStyle found no skin info.
		if (this.buttonImage == null)
			this.buttonImage = new ImageManager.ImageInfo();
		Utils.checkImage(this.icon, this.buttonImage, this,
				ImageManager.ImageMan.SYSTEM_ICON_PRINTER);
		if (this.buttonImage.isSystem) {
			this.buttonImage.imageDrawable = imageManager.getSystemImage(
					this.buttonImage.systemID,
					HtmlPage.getHtmlPageUID());
		} else {
			if (!this.buttonImage.isNone) {
				this.buttonImage.imageDrawable = imageManager
						.getCustomImage(
								this.buttonImage.imageURL,
								HtmlPage.getHtmlPageUID());
			}
		}

		this.overlay = cssTable_
				.getOverlayImage();
		if (this.overlayImage == null)
			this.overlayImage = new ImageManager.ImageInfo();
		Utils.checkImage(this.overlay, this.overlayImage,
				this, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
		if (this.overlayImage.isSystem) {
			this.overlayImage.imageDrawable = imageManager.getSystemImage(
					this.overlayImage.systemID,
					HtmlPage.getHtmlPageUID());
		} else {
			if (!this.overlayImage.isNone) {
				this.overlayImage.imageDrawable = imageManager
						.getCustomImage(
								this.overlayImage.imageURL,
								HtmlPage.getHtmlPageUID());
			}
		}

		this.overlayClick = cssTable_
				.getOverlayClickImage();
		if (this.overlayClickImage == null)
			this.overlayClickImage = new ImageManager.ImageInfo();
		Utils.checkImage(this.overlayClick,
				this.overlayClickImage, this,
				ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
		if (this.overlayClickImage.isSystem) {
			this.overlayClickImage.imageDrawable = imageManager
					.getSystemImage(
							this.overlayClickImage.systemID,
							HtmlPage.getHtmlPageUID());
		} else {
			if (!this.overlayClickImage.isNone) {
				this.overlayClickImage.imageDrawable = imageManager
						.getCustomImage(
								this.overlayClickImage.imageURL,
								HtmlPage.getHtmlPageUID());
			}
		}
	}

	/**
	 * A disabled or read-only view uses disBgColor for both fill and border, so the border blends
	 * into the fill. In that case it also overwrites inputtextColor_ itself with the disabled
	 * color, which later text drawing then uses.
	 */
	public void onPaintBackGround(Graphic g, Rect_ viewRect) {
		int bgColor = backgroundColor;
		int bdColor = this.borderColor;
		if (isFocus_) {
			bdColor = this.borderSelColor;
		}
		if (isDisabled_ || isReadOnly_) {
			bgColor = this.disBgColor;
			bdColor = bgColor;
			this.inputtextColor_ = ResMng.FONT_DISABLED_COLOR;
		}

		g.drawFillRoundRect(viewRect, bgColor, bdColor, this.borderRadius, this.borderSize,
				this.isHideborder, -1.0);

		// Shrinks the rectangle in place, which is viewRc when called from paint, so the button
		// and content fills sit inside the border.
		viewRect.zoom(-borderSize);
		changeViewRect(viewRect);
		int fillDrection;

		// The direction given to drawHalfRoundRect depends on which side the button is on.
		if (this.iconAlign != 100) {
			fillDrection = Graphic.DIRECTION_LEFT;
		} else {
			fillDrection = Graphic.DIRECTION_RIGHT;
		}
		if (!this.isHideButton_) {
			// 按钮
			if (isDisabled_ || isReadOnly_) {
				g.drawHalfRoundRect(imgBtRc_, this.borderRadius, 0, bgColor, fillDrection,
						Paint.Style.FILL);
			} else {
				g.drawHalfRoundRect(imgBtRc_, this.borderRadius, 0, 
						this.buttonBackgroundColor, fillDrection, Paint.Style.FILL);
			}
		}

		// With a left-hand button the content starts just after the button and loses another
		// borderSize of width.
		if(this.iconAlign != 100){
			int direction = Graphic.DIRECTION_RIGHT;
			contentRc_.x_ = imgBtRc_.x_ + imgBtRc_.width_;
			contentRc_.width_ = contentRc_.width_ - borderSize;
		}else{
			int direction = Graphic.DIRECTION_LEFT;
		}

		if(this.iconAlign != 100){
			fillDrection = Graphic.DIRECTION_RIGHT;
			contentRc_.x_ = imgBtRc_.x_ + imgBtRc_.width_;
			contentRc_.width_ = contentRc_.width_ - borderSize;
		}else{
			fillDrection = Graphic.DIRECTION_LEFT;
		}
		// Fills the text area with the background color, or with the disabled color when disabled
		// or read-only.
		g.drawHalfRoundRect(contentRc_, this.borderRadius, 0, bgColor,
				fillDrection, Paint.Style.FILL);
	}

	/**
	 * Copies alloc into viewRc and runs the one-time CSS setup. The background step also computes
	 * both rectangles. Over the button it draws the pressed or normal overlay, then the icon
	 * centered in a 24dp square. The text is drawn last unless the editor is showing over a
	 * focused view.
	 */
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context,
			EventObj.DrawViewEvent drawEvent) {
		this.viewRc.copy(alloc);

		if (!this.isInitial_) {
			initialViewCSS();
			this.isInitial_ = true;
		}

		onPaintBackGround(g, viewRc);

		if (!isHideButton_) {
			if (pendownEffect() == true) {
				if (this.overlayClickImage != null) {
				    g.drawImageInfo(this.overlayClickImage.imageDrawable,g.getCanvas(), imgBtRc_, this);
				}
			} else {
				if(this.overlayImage.imageDrawable != null){
	                g.drawImageInfo(this.overlayImage.imageDrawable,g.getCanvas(), this.imgBtRc_, this);
				}
			}
			// 绘制系统图片
			if (this.buttonImage.imageDrawable != null) {
				Rect_ iconRc = Utils.getCenterImageRect(imgBtRc_, this.iconSize,
						this.iconSize);
				g.drawImageInfo(this.buttonImage.imageDrawable, g.getCanvas(), iconRc, this);
			}
		}

		if (!isFocus_ || !isVisable) {
			// The text rectangle is the content rectangle inset by padding and raised by 2dp;
			// showEditor later reuses it to place the editor.
			inputtextRc_ = new Rect_(contentRc_);
			inputtextRc_.x_ += viewPadding.leftPadding;
			inputtextRc_.width_ -= viewPadding.leftPadding
					+ viewPadding.rightPadding;
			inputtextRc_.y_ += viewPadding.topPadding - Utils.changeDipToPx(2);
			inputtextRc_.height_ -= viewPadding.topPadding
					+ viewPadding.bottomPadding;

			int alignStyle = 0;
			int valignStyle = 50;

			if (line == 1) {
				g.drawString(this.value_,
						this.inputtextColor_, inputtextRc_, alignStyle,
						valignStyle, this.inputtextFont_, -1);
			} else {
				g.drawMultiString(this.value_,
						this.inputtextColor_, inputtextRc_, 0,
						0, this.inputtextFont_, -1, null);
			}

		}
	}

	/**
	 * Event coordinates are added to the viewRc origin so they match the rectangles computed
	 * during paint. A disabled or read-only view consumes the press without taking focus. Any
	 * other press, even one outside both rectangles, takes focus.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		if (this.isDisabled_ || this.isReadOnly_) {
			return true;
		}
		penDown_ = true;

		int x = this.viewRc.x_ + event.x_;
		int y = this.viewRc.y_ + event.y_;

		if (this.imgBtRc_.contains(x, y)) {
			handlePendown();
			this.isBtnFoucs_ = true;
			this.penDown_ = true;
		} else if (this.contentRc_.contains(x, y)) {
			handlePendown();
			this.isBtnFoucs_ = false;
			invalidate();
		}
		setFocus(true);

		return true;
	}
	
	/**
	 * Losing focus hides the page's system view; the result is always true.
	 */
	@Override
	public boolean setFocus(boolean isFocus) {
		super.setFocus(isFocus);
		if (!isFocus) {
			GaeaMain.getInstance().hideSysView(getPage());
		}

		return true;
	}
    /**
     * A release after a body drag or outside the control is consumed without action. Otherwise the
     * button starts printing and the text area opens the editor, each tested against the
     * rectangles from the last paint.
     */
    @Override
    public boolean handlePenUpEvent(PenUpEvent event) {
        penDown_ = false;
        if (bodyPenMove() || this.isOutOfControl(event.x_, event.y_)) {
            return true;
        }


        if (this.isDisabled_ || this.isReadOnly_) {
            return true;
        }
        handlePenup();

        int x = this.viewRc.x_ + event.x_;
        int y = this.viewRc.y_ + event.y_;

        if (this.imgBtRc_.contains(x, y)) {
            startPrint();
            invalidate();
        } else if (this.contentRc_.contains(x, y)) {
            // 进入编辑状态
            showEditor();
        }
        return true;
    }
    /**
     * While isReadyForPrint is false the printer is started with the mode and value; once it is
     * true the value is printed directly. Disabled or read-only views do nothing.
     */
    public void startPrint() {
        if (this.isDisabled_ || this.isReadOnly_) {
            return;
        }
        
        if (!isReadyForPrint) {

            PrintUtil.startPrinter(GaeaMain.getContext(), mode_, value_, true);
        } else {
            PrintUtil.printer(GaeaMain.getContext(),value_);
        }
    }
	/**
	 * Relies on inputtextRc_ from a previous paint. A single-row editor is moved up by
	 * getScreenWidthNum(3); a multi-row one gets the row count. Setting isVisable stops paint from
	 * drawing the text under the editor.
	 */
	public void showEditor() {
		if (this.isDisabled_ || this.isReadOnly_) {
			return;
		}

		ShowSysViewEvent inputevent = new ShowSysViewEvent();

		Rect_ textrc_ = new Rect_(this.inputtextRc_);
		if (this.line == 1) {
			inputevent.singleLine_ = true;
			textrc_.y_ = textrc_.y_
					- Utils.getScreenWidthNum(3);
		} else {
			inputevent.singleLine_ = false;
			inputevent.rows_ = this.line;
		}

		inputevent.paramValue_ = this.value_;
		inputevent.rect_.copy(textrc_);
		inputevent.isPwd_ = false;
		inputevent.textColor_ = this.inputtextColor_;

		inputevent.inputType_ = 1;

		inputevent.font_ = this.inputtextFont_;
		GaeaMain.getInstance().showSysView(this,
				inputevent, this.getPage());

		this.isVisable = true;
		invalidate();

	}

	/**
	 * Reads the disabled flag from attribute 222 rather than the field. The value is posted under
	 * the name attribute, and an unnamed view posts nothing. The result is always true.
	 */
	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		AttributeSet attr = this.getAttributes();
		boolean disabled = attr.getAttribute_Bool(
				222, false);
		if (!disabled) {
			String name = attr.getAttribute_Str(
					200, "");
			if (name.length() > 0) {
				postParams.put(name, this.value_);
			}
		}
		return true;
	}

	/**
	 * Restores the value captured in setParent; a null default becomes an empty string.
	 */
	@Override
	public void setDefaultValue() {
		if (this.defaultvalue_ == null)
			this.defaultvalue_ = "";
		this.value_ = defaultvalue_;
		AttributeSet set = this.getAttributes();
		set.setAttribute(201, this.value_);
		invalidate();
	}

	/**
	 * Right moves key focus to the button and Left moves it to the text area. Any other arrow, or
	 * Right or Left when focus is already there, moves to the next control. Center acts on the
	 * focused half. Only arrows return true, so Center returns false.
	 */
	@Override
	public boolean handleKeyUpEvent(KeyUpEvent event, Context context) {
		boolean ret = false;
		if (event.keyCode_ == KeyEvent.KEYCODE_DPAD_DOWN
				|| event.keyCode_ == KeyEvent.KEYCODE_DPAD_RIGHT
				|| event.keyCode_ == KeyEvent.KEYCODE_DPAD_UP
				|| event.keyCode_ == KeyEvent.KEYCODE_DPAD_LEFT) {
			ret = true;
			if (event.keyCode_ == KeyEvent.KEYCODE_DPAD_RIGHT && !isBtnFoucs_) {
				isBtnFoucs_ = true;
			} else if (event.keyCode_ == KeyEvent.KEYCODE_DPAD_LEFT && isBtnFoucs_) {
				isBtnFoucs_ = false;
			} else {
				focusNextCtrl(event.keyCode_, context);
			}
		} else if (event.keyCode_ == KeyEvent.KEYCODE_DPAD_CENTER) {
			if (isBtnFoucs_) {
				startPrint();
			} else {
				showEditor();
			}
		}
		return ret;
	}

	public String getType() {
		return type_;
	}

	@Override
	public String getCssClassName() {
		String ClassName = "";
		AttributeSet set = this.getAttributes();
		if (set != null) {
			ClassName = set.getAttribute_Str(203, "");
		}
		return ClassName;
	}

	public String getValue() {
		return this.value_;
	}

	/**
	 * Event type 11 is cast to EditorFinishEvent; its trimmed value is stored, focus is cleared
	 * and the view repaints. The result is always false.
	 */
	@Override
	public boolean handleEvent(EventObj msg) {
		int eventType = msg.getEventType();
		switch (eventType) {
		case 11: {
			this.isFocus_ = false;
			EditorFinishEvent ev = (EditorFinishEvent) msg;
			this.value_ = ev.pValue_.trim();
			AttributeSet set = this.getAttributes();
			set.setAttribute(201, this.value_);
			invalidate();
		}
			break;
		}
		return false;
	}

	@Override
	public boolean getReadOnly() {
		return this.isReadOnly_;
	}

	public void setReadOnly(boolean flag) {
		this.isReadOnly_ = flag;
		AttributeSet set = this.getAttributes();
		set.setAttribute(215, flag ? 1 : 0);
	}

	public void setValue(String value) {
		this.value_ = value == null ? "" : value;
		AttributeSet set = this.getAttributes();
		set.setAttribute(201, this.value_);
		invalidate();
	}

	public boolean isHideButton() {
		return isHideButton_;
	}

	/**
	 * Stores the trimmed value in attribute 201 and clears isVisable and focus; unlike setValue it
	 * does not call invalidate.
	 */
	@Override
	public void processModeEvent(String value, Object extra, int code) {
		this.value_ = value;
		AttributeSet set = this.getAttributes();
		value_ = value_.trim();
		set.setAttribute(201, this.value_);
		isVisable = false;
		this.isFocus_ = false;
	}

	public boolean isHideborder() {
		return isHideborder;
	}

	@Override
	public String getID() {
		return this.id_;
	}

	@Override
	public String getName() {
		return this.name_;
	}

	/**
	 * Clearing isInitial_ makes the next paint rerun initialViewCSS.
	 */
	public void setHideborder(boolean flag) {
		this.isInitial_ = false;
		this.isHideborder = flag;

		AttributeSet set = this.getAttributes();
		set.setAttribute(194,
				flag == true ? 1 : 0);
	}

	@Override
	public int getViewType() {
		return 108;
	}

	/**
	 * An empty or null name is ignored. Otherwise the CSS maps are cleared, the class is stored,
	 * the style table is rebuilt, and initialization is reset. A relayout is then requested for
	 * both width and height.
	 */
	@Override
	public void setCssClassName(String name) {
		if (name == null || name.length() <= 0) {
			return;
		}

		AttributeSet set = this.getAttributes();
		if (set != null) {
			if (hCSS_ != null) {
				hCSS_.clear();
			}
			if (cssTable_ != null) {
				HashMap<String, String> map = cssTable_.getCSSTab();
				if (map != null) {
					map.clear();
				}
			}

			set.setAttribute(203, name);
			pushStyleTable(this.pElement_);
			cssTable_.beginCSS(hCSS_);
			this.setInitial(false);
			EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
			prefEvent.changWidth = true;
			prefEvent.changHeight = true;
			preferenceChanged(prefEvent);
		}
	}

	@Override
	public void clearStatus() {
		super.clearStatus();
	}

	/**
	 * Disposes each image info and drops the rectangles.
	 */
	@Override
	public void dispose() {
		this.viewRc = null;
		this.imgBtRc_ = null;
		this.contentRc_ = null;

		if (this.buttonImage != null) {
			buttonImage.dispose();
			this.buttonImage = null;
		}

		if (this.overlayImage != null) {
			overlayImage.dispose();
			this.overlayImage = null;
		}

		if (this.overlayClickImage != null) {
			overlayClickImage.dispose();
			this.overlayClickImage = null;
		}
	}
}
