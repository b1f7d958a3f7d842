/*
 * A list-row view that draws a background, an optional label strip and borders, a caption with
 * optional second and right-hand captions, a left and a right icon, and an optional checkbox, and
 * turns taps on those parts into link opens. loadSkinStyle fills the def* fallbacks, setParent
 * reads markup attributes and CSS into fields, setSize picks fonts and the row height, and initRc
 * lays out every sub-rectangle relative to the row's own origin. paint shifts those rectangles by
 * the row's position and draws them, and first redoes the CSS lookups and layout whenever
 * isInitial_ is false. Remote icons are requested once through processNetImage, and setImageBody
 * writes the returned bytes into the image cache directory, switches the icon path to that file
 * and asks for a relayout. Pen down and pen up record which part was hit in clickRec,
 * performViewClick runs the matching action, and several setters call refresh, which clears the
 * layout and marks the view uninitialised.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.io.FileOutputStream;

public class LineItemView extends View {

	/**
	 * Log tag used by setImageBody when the cache directory or a cache file cannot be written.
	 */
	public static final String tag = "LineItemView";
	/**
	 * Row kinds held in tpye_; paint, setSize and initRc branch on them, and the TOGGLE kind adds
	 * expanded-state content and per-side borders.
	 */
	public static final int LINEITEM_TYPE_ONEITEM = 0;
	public static final int LINEITEM_TYPE_TWOITEM = 1;
	/**
	 * Checkbox placement values for checkboxType_; LEFT and RIGHT are also the two
	 * sndCaptionShowType modes, where RIGHT draws the second caption on one line and LEFT wraps
	 * it.
	 */
	public static final int LINEITEM_CHECKBOXAYOUT_NULL = 6;
	public static final int LINEITEM_CHECKBOXAYOUT_LEFT = 7;
	public static final int LINEITEM_CHECKBOXAYOUT_RIGHT = 8;
	public static final int LINEITEM_TYPE_INPUTFILEVIEW = 3;
	public static final int LINEITEM_TYPE_SAVEFILEVIEW = 4;
	public static final int LINEITEM_TYPE_PREVIEWTYPE = 5;
	public static final int LINEITEM_TYPE_TOGGLE = 9;
	public static final int LINEITEM_TYPE_SLIPLISTONELINE = 10;
	public static final int LINEITEM_TYPE_SLIPLISTTWOLINE = 11;

	/**
	 * Font weights from the skin; setSize combines the resolved weights with the CSS font style
	 * when it builds the caption fonts.
	 */
	public int defaultfontWeight;
	public int defaultsndfontWeight;
	public Font captionFont_;
	public Font rCaptionFont_;
	public Font sndCaptionFont_;
	public Font riconFont_;
	/**
	 * Row kind, compared against the LINEITEM_TYPE_ constants throughout painting, sizing and
	 * layout.
	 */
	public int tpye_;
	
	/**
	 * Layout rectangles filled by initRc relative to the row's top-left corner (0,0); paint draws
	 * copies shifted by the row's position, while the pen handlers test event coordinates against
	 * them unshifted.
	 */
	public Rect_ iconRc_ = new Rect_();
	public Rect_ riconRc_ = new Rect_();
	public Rect_ captionRc_ = new Rect_();
	/**
	 * True only when the cache attribute is "true"; then icons already in the image cache
	 * directory are used from there and newly fetched icons are registered in the image database.
	 */
	public boolean cached = false;
	public Rect_ sndCaptionRc_ = new Rect_();
	public Rect_ rCaptionRc_ = new Rect_();
	public Rect_ checkboxRc_ = new Rect_();

	/**
	 * Checkbox colours, border and corner radius from the checkbox skin loaded at the end of
	 * loadSkinStyle.
	 */
	private int checkboxBackgroundColor_;
	private int checkboxBorderColor_;
	private int checkboxBorderSize_;
	private int cornerSize_;
	/**
	 * Checkbox overlay specs split from one comma-separated CSS overlay by processOverLayImage, in
	 * the order normal, selected, disabled normal, disabled selected.
	 */
	private String disNormalOverlay;
	private String disSelectOverlay;
	private String normalOverlay;
	private String selectOverlay;

	/**
	 * Alternate icon, right-icon text, right icon and right caption, drawn only for TOGGLE rows
	 * while isExpandable_ is true.
	 */
	public String currenticon_;
	public String currentricontext_;
	public String currentricon_;
	public String currentrCaption_;
	public String caption_ = "";
	public int labelColor_;
	public String sndCaption_ = "";
	public String href_ = "";
	public String urlType_ = "";
	public String icon_ = "";
	public String rIcon_ = "";
	public String rCaption_;
	public int borderColor_;
	public Size iconSize_;
	public Size riconSize_;
	public String clickIcon_ = "";
	public String clickRIcon_ = "";
	public int fontColor_;
	/**
	 * Set on pen down when the press lands on an icon that has an href and a loadable click image;
	 * paint then draws the click image instead, and performViewClick clears both flags.
	 */
	public boolean isClickIcon_;
	public boolean isClickRIcon_;
	/**
	 * Per-icon guards so paint starts at most one network request per remote path; changeIcon and
	 * changeRicon clear them when the path changes.
	 */
	public boolean isrIconRequest;
	public boolean isIconRequest;
	/**
	 * Set by setImageBody when a fetch returns no bytes; non-toggle rows then paint the system
	 * error image instead of the wait image.
	 */
	public boolean isErrorIcon;
	public boolean isErrorRIcon;
	public int defLabelColor_;
	public short target_;
	public int defaultBorderColor_;
	public int defFontColor_;
	public int defsndFontColor_;
	public int defrightFontColor_;
	public int defRicontextcolor_;
	public float defOpacity_;
	public int defBackGroundColor_;
	public int defBackGroundCurrentColor_;
	public int defBackGroundClickColor_;
	public short iconTarget_;
	public short riconTarget_;
	public String backGroundImage_ = "";
	public String backGroundClickImage_ = "";
	public String backGroundCurrentImage_;
	public String defBackGroundImage_;
	public String defBackGroundClickImage_;
	public String defBackGroundCurrentImage_;
	/**
	 * Local flags are true when the icon path can be loaded straight from ImageManager; false
	 * makes paint call processNetImage, and setImageBody sets them back to true once the file is
	 * written.
	 */
	public boolean riconround;
	public boolean isrIconLocal = true;
	public int backGroundColor_;
	public int backGroundCurrentColor_;
	public int backgroundClickColor_;
	public String defaulticon;
	public String defaultricon;
	/**
	 * Skin-level and resolved label strip width; a value above 0 makes paint draw a strip of that
	 * width along the left edge and initRc shift the content right by it.
	 */
	int defaultlabelSize_;
	int labelSize_;
	public int defaultBorderRadius_ = 0;
	int defaultborderSize_;
	int defaultIconLayout_;
	int defaultRIconLayout_;
	int defaultrCaptionLayout_;
	/**
	 * Starts as no checkbox; setParent and setCheckBoxShow switch it to LEFT or RIGHT.
	 */
	public int checkboxType_ = LINEITEM_CHECKBOXAYOUT_NULL;
	public int ricontextcolor_;
	/**
	 * Single-line by default; setParent switches it to the wrapping mode only for the value
	 * "multiple".
	 */
	private int sndCaptionShowType = LINEITEM_CHECKBOXAYOUT_RIGHT;
	/**
	 * Checkbox overlay images, resolved once in loadSkinStyle so paint only reads their drawables;
	 * dispose releases and nulls them.
	 */
	private ImageManager.ImageInfo unSelectedImage_ = new ImageManager.ImageInfo();
	private ImageManager.ImageInfo selectedImage_ = new ImageManager.ImageInfo();
	private ImageManager.ImageInfo disUnSelectedImage_ = new ImageManager.ImageInfo();
	private ImageManager.ImageInfo disSelectedImage_ = new ImageManager.ImageInfo();
	public String currentCaption_ = "";
	/**
	 * Background fill opacity resolved in paint from CSS, falling back to the skin's defOpacity_,
	 * which itself defaults to 1.0.
	 */
	public float opacity_;
	public boolean iconround = false;
	/**
	 * Vertical placement codes: 0 puts the part at the top padding, 50 centres it, and any other
	 * value aligns it to the bottom.
	 */
	int iconLayout_;
	int rCaptionLayout_;
	int riconLayout_;
	public int fontWeight;
	public int sndfontWeight;
	int iconWidth_;
	int iconHeight_;
	int defIconHeight_;
	int riconWidth_;
	int riconHeight_;
	int defIconWidth_;
	int defRIconWidth_;
	public int rightFontColor_;
	public int sndFontColor_;
	public boolean isExpandable_ = false;
	public int border_left_size_ = 0;
	public int defBorder_left_size_ = 0;
	public int border_right_size_ = 0;
	public int defBorder_right_size_ = 0;
	public int border_top_size_ = 0;
	public int defBorder_top_size_ = 0;
	public int border_bottom_size_ = 0;
	public int defBorder_bottom_size_ = 0;
	int defRIconHeight_;
	int defSndFontsize_;
	int defRightFontSize_;
	int defFontSize_;
	/**
	 * Extra height computed at the end of initRc when the right caption's font is taller than the
	 * line it aligns with; setSize adds it to the text height.
	 */
	private int textSpacing_;
	/**
	 * Vertical gap between caption and second caption; setSize sets it to 0 except for the
	 * two-line, file-input and two-line slip kinds.
	 */
	public int captionHdis_ = Utils.changeDipToPx(4);
	/**
	 * Horizontal gap initRc leaves between the checkbox, the icons and the text column.
	 */
	public int captionVdis_ = Utils.changeDipToPx(8);
	int borderSize_;
	/**
	 * Corner radius used for background fills, images and outlines; only TOGGLE rows set it from
	 * CSS in paint, so other kinds keep its initial 0 and draw square corners.
	 */
	public int borderCornerSize_ = 0;
	public int borderRadius_ = 0;
	public String rIconHref_;
	public String iconHref_;
	public boolean isCheckboxSelected_;
	 
	public String ricontext_ = "";
	public boolean isIconLocal = true;
	
	/**
	 * Which part a pen up landed on, set by handlePenUpEvent and read by performViewClick;
	 * CHECKBOXRC and NOCLICK lead to no action there beyond clearing the pressed state.
	 */
	public enum ClickRec{
		ICONRC,
		RICONRC,
		CHECKBOXRC,
		PENMOVE,
		ONCLICK,
		NOCLICK
	}
	
	ClickRec clickRec = ClickRec.NOCLICK;
	
	/**
	 * Reads the disabled, read-only and keep-normal-colours flags; paint greys a disabled or
	 * read-only row unless ispersistnormal is set.
	 */
	public void setPropertiesFromAttributes(){
		parseBaseAttribute();
		AttributeSet attrs = this.getAttributes();
		isDisabled_ = attrs.getAttribute_Bool(222, false);
		isReadOnly_ = attrs.getAttribute_Bool(215, false);
		ispersistnormal = attrs.getAttribute_Bool(767, false);
	}
	
	/**
	 * Sets bit 1 of style_ and creates the padding object before reading attributes, since
	 * loadSkinStyle and initRc read and write its fields.
	 */
	public LineItemView(Element e){
		super(e);
		
		style_ |= 1;
		viewPadding = new EventObj.ViewPadding();
		setPropertiesFromAttributes();
	}
	
	/**
	 * Draws in order: background (pressed, expanded or normal), label strip, bottom border,
	 * captions, left icon, right icon, checkbox and, for TOGGLE rows, per-side borders. On the
	 * first paint after setSize or refresh it resolves CSS colours, images and border sizes, then
	 * re-runs initRc on a copy of rc moved to (0,0), so the stored rectangles stay row-relative.
	 */
	@Override
	public void paint(Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent drawEvent) {
		// Kept so handlePenUpEvent can report the row's width and height in absRect for a body
		// tap.
		viewRc.copy(rc);
		
		if(!isInitial_){
			// A network icon is requested only once per icon path. The flag is set even though the
			// response arrives asynchronously through setImageBody.
			if(!isIconRequest && !isIconLocal){
				processNetImage(icon_, true, "icon");
				isIconRequest = true;
			}
			if(!isrIconRequest &&!isrIconLocal){
				processNetImage(rIcon_, false, "rIcon");
				isrIconRequest = true;
			}
			
			// Each CSS value wins over the skin default that loadSkinStyle stored in the matching
			// def* field.
			backGroundColor_ = cssTable_.getBackgroundColor(defBackGroundColor_, true);
			// A TOGGLE row whose skin gives no current colour takes the resolved normal background
			// for its expanded state.
			if(tpye_==LINEITEM_TYPE_TOGGLE && defBackGroundCurrentColor_ == 0){
				defBackGroundCurrentColor_ = backGroundColor_;
			}
			backGroundCurrentColor_ = cssTable_.getBackGroundCurrentColor(defBackGroundCurrentColor_, true);
			borderRadius_ = cssTable_.getBorderRadius(defaultBorderRadius_);
			// File-input rows ignore the CSS background: 0 means no fill is drawn, except for the
			// row with id fileBrowser, which is filled white.
			if(tpye_ == LINEITEM_TYPE_INPUTFILEVIEW && !id_.equals("fileBrowser")){
				backGroundColor_ = 0;
			}else if(tpye_ == LINEITEM_TYPE_INPUTFILEVIEW && id_.equals("fileBrowser")){
				backGroundColor_ = UIbase.COLOR_White;
			}else if(tpye_== LINEITEM_TYPE_TOGGLE){
				// Only TOGGLE rows take a corner radius here, defaulting to the resolved border
				// radius.
				borderCornerSize_ = cssTable_.getBorderRadius(borderRadius_);
			}
			opacity_ = cssTable_.getBackgroundColorOpacity(defOpacity_);
			// A TOGGLE row's pressed colour falls back to its resolved normal background; other
			// kinds fall back to the skin's pressed colour.
			if(tpye_ == LINEITEM_TYPE_TOGGLE){
				backgroundClickColor_ = cssTable_.getBackgroundClickColor(backGroundColor_, true);
			}else{
				backgroundClickColor_ = cssTable_.getBackgroundClickColor(
						defBackGroundClickColor_, true);
			}
			labelColor_ = cssTable_.getLabelColor(defLabelColor_, true);
			borderColor_ = cssTable_.getBorderColor(defaultBorderColor_, false);
			
			fontColor_ = cssTable_.getColor(defFontColor_, false);
			sndFontColor_ = cssTable_.getSndFontColor(defsndFontColor_, false);
			
			rightFontColor_ = cssTable_.getRightFontColor(defrightFontColor_, false);
			ricontextcolor_ = cssTable_.getRiconContextColor(defRicontextcolor_, false);
			
			backGroundImage_ = cssTable_.getBackgroundImage(defBackGroundImage_);
			
			backGroundImage_ = getUrlPath(backGroundImage_);
			backGroundClickImage_ = cssTable_.getBackgroundClickImage();
			backGroundClickImage_ = getUrlPath(backGroundClickImage_);
			backGroundCurrentImage_ = cssTable_.getBackGroundCurrentImage();
			backGroundCurrentImage_ = getUrlPath(backGroundCurrentImage_);
			// With no current-state image the normal background image is used for the expanded
			// state as well.
			if(backGroundCurrentImage_.length() <=0 ){
				backGroundCurrentImage_ = backGroundImage_;
			}
			border_left_size_ = cssTable_.getBorderLeftSize(defBorder_left_size_);
			
			border_right_size_ = cssTable_.getBorderRightSize(defBorder_right_size_);
			border_top_size_ = cssTable_.getBorderTopSize(defBorder_top_size_);
			border_bottom_size_ = cssTable_.getBorderBottomSize(defBorder_bottom_size_);
			// Layout runs at origin (0,0) so the stored rectangles can be shifted by rc on every
			// paint wherever the row is placed.
			Rect_ rcTemp = new Rect_(rc);
			rcTemp.x_ = 0;
			rcTemp.y_ = 0;
			initRc(g, rcTemp);
			if(iconround){
			}
			isInitial_ = true;
		}
	
		// Runs on every paint, so these greyed values replace the resolved ones until the next
		// initialisation reads them from CSS again.
		if(!ispersistnormal && (isDisabled_ || isReadOnly_)){
			backGroundColor_ = ResMng.VIEW_DISAGLED_BGCOLOR;
			fontColor_ = ResMng.FONT_DISABLED_COLOR;
			rightFontColor_ = ResMng.FONT_DISABLED_COLOR;
			sndFontColor_ = ResMng.FONT_DISABLED_COLOR;
			ricontextcolor_ = ResMng.FONT_DISABLED_COLOR;
		}
		
		ImageManager imageMan = ImageManager.getInstance();
		// Pressed look: fill with the pressed colour, or if there is none and this is a TOGGLE row
		// with a border, draw only its outline; then overlay the first image found among the CSS
		// pressed image, the skin pressed image and, for TOGGLE rows, the normal image.
		if(pendownEffect()){
			Drawable tmpDraw = null;
			if(this.backgroundClickColor_ != 0){
				if( tpye_ == LINEITEM_TYPE_TOGGLE ){
					g.drawOpacityRoundRect(rc, backgroundClickColor_,
							borderCornerSize_, borderSize_, opacity_,
							Paint.Style.FILL);
				}else{
					g.drawOpacityRoundRect(rc, backgroundClickColor_,
							borderCornerSize_, borderSize_, opacity_ ,
							Paint.Style.FILL);
				}
			}else if(borderSize_ > 0 && (tpye_ == LINEITEM_TYPE_TOGGLE)){
				g.drawRoundRect(rc, borderColor_, borderCornerSize_,
						borderSize_, Paint.Style.STROKE);
			}
			tmpDraw = imageMan.getCustomImage(backGroundClickImage_, HtmlPage.getHtmlPageUID());
			if(tmpDraw == null){
				tmpDraw = imageMan.getCustomImage(defBackGroundClickImage_, HtmlPage
						.getHtmlPageUID());
			}
			if(tmpDraw == null && tpye_ == LINEITEM_TYPE_TOGGLE){
				tmpDraw = imageMan.getCustomImage(backGroundImage_, HtmlPage.getHtmlPageUID());
			}

			if(tmpDraw != null){
				g.drawRoundImage(tmpDraw, g.getCanvas(), rc, borderCornerSize_);
			}
		}
		else{
			// Expanded TOGGLE rows use the current colour when it is non-zero; otherwise the
			// normal colour is filled, with TOGGLE rows also stroking their border, and with no
			// colour at all a TOGGLE row only gets its outline.
			if( tpye_ == LINEITEM_TYPE_TOGGLE && isExpandable_ && backGroundCurrentColor_ != 0){
				g.drawFillRoundRect(rc, backGroundCurrentColor_, borderColor_, borderCornerSize_, borderSize_, false, opacity_);
			}
			else if(backGroundColor_ != 0){
				if( tpye_ == LINEITEM_TYPE_TOGGLE ){
					g.drawFillRoundRect(rc, backGroundColor_, borderColor_, borderCornerSize_, borderSize_, false, opacity_);
				}
				else{
					g.drawOpacityRoundRect(rc, backGroundColor_, borderCornerSize_, borderSize_, opacity_, Paint.Style.FILL);
				}
			}else if(borderSize_ > 0 && (tpye_ == LINEITEM_TYPE_TOGGLE)){
				g.drawRoundRect(rc, borderColor_, borderCornerSize_, borderSize_, Paint.Style.STROKE);
			}
			// The expanded image is drawn only for an expanded TOGGLE row with a non-empty current
			// image; otherwise the normal background image is used if set.
			if(tpye_ == LINEITEM_TYPE_TOGGLE && isExpandable_
					&& backGroundCurrentImage_ != null && backGroundCurrentImage_.length() >0){
				Drawable tmpDraw = imageMan.getCustomImage(backGroundCurrentImage_, HtmlPage.getHtmlPageUID());
				if(tmpDraw != null){
					g.drawRoundImage(tmpDraw, g.getCanvas(), rc, borderCornerSize_);
				}
			}
			else if(backGroundImage_ != null && backGroundImage_.length() >0 ){
				Drawable tmpDraw = imageMan.getCustomImage(backGroundImage_, HtmlPage.getHtmlPageUID());
				if(tmpDraw != null){
					g.drawRoundImage(tmpDraw, g.getCanvas(),rc, borderCornerSize_);
				}
			}
		}

		if(labelSize_ > 0){
			Rect_ rcLabel = new Rect_(rc);
			rcLabel.width_ = labelSize_;
			g.drawRect(rcLabel , labelColor_, 0, -1.0, Paint.Style.FILL);
		}
		
		// Non-toggle rows draw borderSize_ as a bottom line across the full width; TOGGLE rows use
		// it for the rounded outline above and draw per-side borders at the end.
		if(tpye_ != LINEITEM_TYPE_TOGGLE && borderSize_ > 0){
			Rect_ rcBorder = new Rect_(rc);
			rcBorder.height_ = borderSize_;
			rcBorder.y_ = rc.y_ + rc.height_ - rcBorder.height_;
			g.drawRect(rcBorder, borderColor_, 0, -1.0, Paint.Style.FILL);
		}

		// Copies are shifted by the row's position so the stored row-relative rectangles stay
		// unchanged for the pen handlers and the next paint.
		Rect_ iconRc = new Rect_(iconRc_);
		Rect_ riconRc = new Rect_(riconRc_);
		Rect_ captionRc = new Rect_(captionRc_);
		Rect_ sndCaptionRc = new Rect_(sndCaptionRc_);
		Rect_ rCaptionRc = new Rect_(rCaptionRc_);
		Rect_ checkboxRc = new Rect_(checkboxRc_);
		iconRc.x_ += rc.x_ ;
		iconRc.y_ += rc.y_ ;
		riconRc.x_ += rc.x_ ;
		riconRc.y_ += rc.y_ ;
		captionRc.x_ += rc.x_ ;
		captionRc.y_ += rc.y_ ;
		sndCaptionRc.x_ += rc.x_ ;
		sndCaptionRc.y_ += rc.y_ ;
		rCaptionRc.x_ += rc.x_ ;
		rCaptionRc.y_ += rc.y_ ;
		checkboxRc.x_ += rc.x_ ;
		checkboxRc.y_ += rc.y_ ;
		// An expanded TOGGLE row with a current caption shows it on one line; otherwise caption_
		// is drawn wrapping, within the height initRc measured for it.
		if(tpye_ == LINEITEM_TYPE_TOGGLE && isExpandable_ && currentCaption_ != null
				&& currentCaption_.length() > 0){
			g.drawString(currentCaption_, fontColor_, captionRc,
					0, 50, captionFont_, -1);
		}else if(caption_ != null && caption_.length() > 0
				){
			g.drawMultiString(caption_, fontColor_, captionRc,
					0, 50, captionFont_, -1, null);
		}
		// The drawing call matches the mode initRc used to size sndCaptionRc_: one font line for
		// the single-line mode, a measured wrapped height for "multiple".
		if(sndCaption_ != null && sndCaption_.length() > 0  ){
			if(sndCaptionShowType == LINEITEM_CHECKBOXAYOUT_RIGHT){
				g.drawString(sndCaption_, sndFontColor_, sndCaptionRc,
						0, 50, sndCaptionFont_, -1);
			}
			else{
				g.drawMultiString(sndCaption_, sndFontColor_, sndCaptionRc,
						0, 50, sndCaptionFont_, -1, null);
			}
		}
		// For an expanded TOGGLE row a non-empty current right caption replaces rCaption_.
		if(tpye_ == LINEITEM_TYPE_TOGGLE && isExpandable_ && currentrCaption_!= null
			&& currentrCaption_.length() > 0){
			g.drawString(this.currentrCaption_, rightFontColor_,
					rCaptionRc, 100, 50, rCaptionFont_, -1);
		}else if(rCaption_ != null && rCaption_.length() > 0 ){
			g.drawString(rCaption_, rightFontColor_, rCaptionRc,
					100, 50, rCaptionFont_, -1);
		}
		
		Drawable tmpDraw = null;
		
		// While the left icon is pressed its click image is drawn instead; round icons are fetched
		// as round images sized to iconRc.
		if(isClickIcon_ ){
			if(iconround){
				tmpDraw = imageMan.getCustomRoundImage(clickIcon_, HtmlPage.getHtmlPageUID()
						, iconround, iconRc.width_, iconRc.height_);
			}else{
				tmpDraw = imageMan.getCustomImage(clickIcon_, HtmlPage
						.getHtmlPageUID());
			}
			if(tmpDraw != null ){
				Rect_ destRc = new Rect_(iconRc);
				// Round icons with both CSS width and height are drawn into a square of the
				// smaller side placed by Utils.getCenterImageRect; for example width 40 and height
				// 30 give a 30 by 30 square.
				if(iconHeight_ > 0 && iconWidth_ > 0 && iconround){
					int minLen = Math.min(iconHeight_, iconWidth_);
					destRc = Utils.getCenterImageRect(iconRc, minLen, minLen);
				}
				g.drawImageInfo(tmpDraw, g.getCanvas(), destRc, this);
			}
		}
		else{
			// TOGGLE rows draw currenticon_ when expanded and it is set; otherwise they try the
			// local icon, then defaulticon, and draw nothing if neither loads.
			if(tpye_ == LINEITEM_TYPE_TOGGLE){
				if(isExpandable_ && currenticon_ != null && currenticon_.length() > 0){
					if(iconround){
						tmpDraw = imageMan.getCustomRoundImage(currenticon_, HtmlPage.getHtmlPageUID()
								, iconround, iconRc.width_, iconRc.height_);
					}else{
						tmpDraw = imageMan.getCustomImage(currenticon_, HtmlPage
								.getHtmlPageUID());
					}
					if(tmpDraw != null ){
						Rect_ destRc = new Rect_(iconRc);
						if(iconHeight_ > 0 && iconWidth_ > 0 && iconround){
							int minLen = Math.min(iconHeight_, iconWidth_);
							destRc = Utils.getCenterImageRect(iconRc, minLen, minLen);
						}
						onPaintIcon(g, tmpDraw, destRc, null, null);	
					}
				}else {
					tmpDraw = null;
					// A remote icon is not looked up until setImageBody marks it local, so until
					// then only defaulticon can be drawn.
					if( isIconLocal ){
						if(iconround){
							tmpDraw = imageMan.getCustomRoundImage(icon_, HtmlPage.getHtmlPageUID()
									, iconround, iconRc.width_, iconRc.height_);
						}else{
							tmpDraw = imageMan.getCustomImage(icon_, HtmlPage
									.getHtmlPageUID());
						}
					}
					if(tmpDraw == null){
						if(iconround){
							tmpDraw = imageMan.getCustomRoundImage(defaulticon, HtmlPage.getHtmlPageUID()
									, iconround, iconRc.width_, iconRc.height_);
						}else{
							tmpDraw = imageMan.getCustomImage(defaulticon, HtmlPage
									.getHtmlPageUID());
						}
					}
					if(tmpDraw != null){
						Rect_ destRc = new Rect_(iconRc);
						if(iconHeight_ > 0 && iconWidth_ > 0 && iconround){
							int minLen = Math.min(iconHeight_, iconWidth_);
							destRc = Utils.getCenterImageRect(iconRc, minLen, minLen);
						}
						onPaintIcon(g, tmpDraw, destRc, null, null);					
					}
				}
			}
			else{
				tmpDraw = null;
				if( isIconLocal ){
					if(iconround){
						tmpDraw = imageMan.getCustomRoundImage(icon_, HtmlPage.getHtmlPageUID()
								, iconround, iconRc.width_, iconRc.height_);
					}else{
						tmpDraw = imageMan.getCustomImage(icon_, HtmlPage
								.getHtmlPageUID());
					}
				}
				if(tmpDraw == null){
					if(iconround){
						tmpDraw = imageMan.getCustomRoundImage(defaulticon, HtmlPage.getHtmlPageUID()
								, iconround, iconRc.width_, iconRc.height_);
					}else{
						tmpDraw = imageMan.getCustomImage(defaulticon, HtmlPage
								.getHtmlPageUID());
					}
				}
				if(tmpDraw != null ){
					Rect_ destRc = new Rect_(iconRc);
					if(iconHeight_ > 0 && iconWidth_ > 0 && iconround){
						int minLen = Math.min(iconHeight_, iconWidth_);
						destRc = Utils.getCenterImageRect(iconRc, minLen, minLen);
					}
					onPaintIcon(g, tmpDraw, destRc, null, null);
				}else if(isErrorIcon){
					tmpDraw = ImageManager.getInstance().getSystemImage(
							ImageManager.ImageMan.SYSTEM_IMAGE_ERROR,
							HtmlPage.getHtmlPageUID());
					
					Rect_ destRc = new Rect_(iconRc);
					if(iconHeight_ > 0 && iconWidth_ > 0 && iconround){
						int minLen = Math.min(iconHeight_, iconWidth_);
						destRc = Utils.getCenterImageRect(iconRc, minLen, minLen);
					}
					onPaintIcon(g, tmpDraw, destRc, null, null);
				}else{
					g.drawWaitImage(iconRc);
				}
			}
		}
		// The pressed right-icon image replaces the right icon, with the right-icon text drawn
		// over it when set.
		if(isClickRIcon_){
			if(riconround){
				tmpDraw = imageMan.getCustomRoundImage(clickRIcon_, HtmlPage.getHtmlPageUID()
						, riconround, riconRc.width_, riconRc.height_);
			}else{
				tmpDraw = imageMan.getCustomImage(clickRIcon_, HtmlPage
						.getHtmlPageUID());
			}
			if(tmpDraw != null ){
				Rect_ destRc = new Rect_(riconRc);
				if(riconHeight_ > 0 && riconWidth_ > 0 && riconround){
					int minLen = Math.min(riconHeight_, riconWidth_);
					destRc = Utils.getCenterImageRect(riconRc, minLen, minLen);
					// Round right icons are moved 2dp left of the position getCenterImageRect
					// gives.
					destRc.x_ -= Utils.changeDipToPx(2);
				}
				g.drawImageInfo(tmpDraw, g.getCanvas(), destRc, this);
			}
			if(ricontext_ != null && ricontext_.length() > 0){
				int dis = Utils.changeDipToPx(4);
				Rect_ drawRc = new Rect_(riconRc);
				drawRc.zoom(dis);
				g.drawString(ricontext_, ricontextcolor_, drawRc,
						50, 50, riconFont_, -1);
			}
		}
		else{
			// Expanded TOGGLE rows swap in currentricon_ when non-null and currentricontext_ when
			// non-empty; the local flag of rIcon_ still decides whether either is looked up.
			if(tpye_ == LINEITEM_TYPE_TOGGLE){
				String tmpricon = this.rIcon_;
				String tmpricontext = this.ricontext_;
				if(isExpandable_){
					if(currentricon_ != null){
						tmpricon = currentricon_;
					}
					if(currentricontext_ != null && currentricontext_.length() > 0){
						tmpricontext = currentricontext_;
					}
				}
				tmpDraw = null;
				if( isrIconLocal ){
					if(riconround){
						tmpDraw = imageMan.getCustomRoundImage(tmpricon, HtmlPage.getHtmlPageUID()
								, riconround, riconRc.width_, riconRc.height_);
					}else{
						tmpDraw = imageMan.getCustomImage(tmpricon, HtmlPage
								.getHtmlPageUID());
					}
				}
				if(tmpDraw == null){
					if(riconround){
						tmpDraw = imageMan.getCustomRoundImage(defaultricon, HtmlPage.getHtmlPageUID()
								, riconround, riconRc.width_, riconRc.height_);
					}else{
						tmpDraw = imageMan.getCustomImage(defaultricon, HtmlPage
								.getHtmlPageUID());
					}
				 
				}
				if(tmpDraw != null ){
					Rect_ destRc = new Rect_(riconRc);
					if(riconHeight_ > 0 && riconWidth_ > 0 && riconround){
						int minLen = Math.min(riconHeight_, riconWidth_);
						destRc = Utils.getCenterImageRect(riconRc, minLen, minLen);
						destRc.x_ -= Utils.changeDipToPx(2);
					}
					// The right-icon text is passed as the text to draw over the icon; an empty
					// text draws no text.
					onPaintIcon(g, tmpDraw, destRc, tmpricontext, "");
				}
			}
			else { 
				tmpDraw = null;
				if( isrIconLocal ){
					if(riconround){
						tmpDraw = imageMan.getCustomRoundImage(rIcon_, HtmlPage.getHtmlPageUID()
								, riconround, riconRc.width_, riconRc.height_);
					}else{
						tmpDraw = imageMan.getCustomImage(rIcon_, HtmlPage
								.getHtmlPageUID());
					}
				}
				if(tmpDraw == null){
					if(riconround){
						tmpDraw = imageMan.getCustomRoundImage(defaultricon, HtmlPage.getHtmlPageUID()
								, riconround, riconRc.width_, riconRc.height_);
					}else{
						tmpDraw = imageMan.getCustomImage(defaultricon, HtmlPage
								.getHtmlPageUID());
					}
				}
				if(tmpDraw != null ){
					Rect_ destRc = new Rect_(riconRc);
					if(riconHeight_ > 0 && riconWidth_ > 0 && riconround){
						int minLen = Math.min(riconHeight_, riconWidth_);
						destRc = Utils.getCenterImageRect(riconRc, minLen, minLen);
						destRc.x_ -= Utils.changeDipToPx(2); 
					}
					onPaintIcon(g, tmpDraw, destRc, ricontext_, "");
				}else if(isErrorRIcon){
					tmpDraw = ImageManager.getInstance().getSystemImage(
							ImageManager.ImageMan.SYSTEM_IMAGE_ERROR,
							HtmlPage.getHtmlPageUID());
					
					Rect_ destRc = new Rect_(riconRc);
					if(riconHeight_ > 0 && riconWidth_ > 0 && riconround){
						int minLen = Math.min(riconHeight_, riconWidth_);
						destRc = Utils.getCenterImageRect(riconRc, minLen, minLen);
						destRc.x_ -= Utils.changeDipToPx(2); 
					}
					onPaintIcon(g, tmpDraw, destRc, ricontext_, "");
				}else{
					g.drawWaitImage(riconRc);
				}
			}
		}
		
		// Draws the rounded box, shrinks the rectangle by Utils.zoomBorderSize of the border, then
		// draws the overlay; disabled or read-only rows use fixed disabled colours and the
		// disabled overlays unless ispersistnormal is set.
		if(checkboxType_ != LINEITEM_CHECKBOXAYOUT_NULL){
			if(!ispersistnormal && (isDisabled_ || isReadOnly_)){
				g.drawFillRoundRect(checkboxRc, ResMng.DEFAULT_BORDER_COLOR, ResMng.FONT_DISABLED_COLOR, 
						cornerSize_, checkboxBorderSize_, false, -1.0);
				int zoomsize = Utils.zoomBorderSize(checkboxBorderSize_);
				checkboxRc.zoom(-zoomsize);
				
				// If the selected overlay has no drawable, a selected box falls through to the
				// unselected overlay; with neither only the box is drawn.
				if(isCheckboxSelected_ &&  disSelectedImage_.imageDrawable != null){
					g.drawImageInfo(disSelectedImage_.imageDrawable, g.getCanvas(),
							checkboxRc, this);
				}
				else if(disUnSelectedImage_.imageDrawable != null){
					g.drawImageInfo(disUnSelectedImage_.imageDrawable, g
							.getCanvas(),checkboxRc, this);
				}
			}
			else{
				g.drawFillRoundRect(checkboxRc, checkboxBackgroundColor_, checkboxBorderColor_, 
						this.cornerSize_, checkboxBorderSize_, false, -1.0);
				int zoomsize = Utils.zoomBorderSize(checkboxBorderSize_);
				checkboxRc.zoom(-zoomsize);
				
				if(isCheckboxSelected_ &&  selectedImage_.imageDrawable != null){
					g.drawImageInfo(selectedImage_.imageDrawable, g.getCanvas(),
							checkboxRc, this);
				}
				else if(unSelectedImage_.imageDrawable != null){
					g.drawImageInfo(unSelectedImage_.imageDrawable, g.getCanvas(),
							checkboxRc, this);
				}
			}
		}
		// TOGGLE rows draw each side's border as a filled strip of that side's width; for example
		// a bottom size of 2 covers the last 2 pixels of rc's height.
		if(tpye_ ==LINEITEM_TYPE_TOGGLE ){
			if(border_left_size_ > 0){
				Rect_ rcLabel = new Rect_(rc);
				rcLabel.width_ = border_left_size_;
				g.drawRect(rcLabel , borderColor_, 0, 1.0, Paint.Style.FILL);
			}
			
			if(border_right_size_ > 0){
				Rect_ rcLabel = new Rect_(rc);
				rcLabel.width_ = border_right_size_;
				rcLabel.x_ = rc.x_ + rc.width_ - rcLabel.width_;
				g.drawRect(rcLabel , borderColor_, 0, 1.0, Paint.Style.FILL);
			}
			
			if(border_top_size_ > 0){
				Rect_ rcLabel = new Rect_(rc);
				rcLabel.height_ = border_top_size_;
				g.drawRect(rcLabel , borderColor_, 0, 1.0, Paint.Style.FILL);
			}
			
			if(border_bottom_size_ > 0){
				Rect_ rcLabel = new Rect_(rc);
				rcLabel.height_ = border_bottom_size_;
				
				rcLabel.y_ = rc.y_ + rc.height_ - border_bottom_size_;
				g.drawRect(rcLabel , borderColor_, 0, 1.0, Paint.Style.FILL);
			}
		}
		 
	}
	
	/**
	 * Resolves a remote icon one of three ways: with caching on and the file already cached, icon_
	 * or rIcon_ is switched to the cached file and marked local with no request; a directurl: path
	 * goes to DirectConnectManager; anything else becomes a background image request posted
	 * through the page handler. For both requests the view registers with CallBackManager, and
	 * mark ("icon" or "rIcon") is the key setImageBody switches on.
	 */
	private void processNetImage(String imgUrl, boolean isIcon, String mark){
		boolean isCached = FileUtils.isFileCached(imgUrl , EventObj.IMG_CACHEDIR);
		if(isCached && this.cached){
			// The cache file name is the md5 of the URL after FileUtils.removeUrlType, the same
			// key setImageBody writes under, so a stored file is found on later lookups.
			String tmpUrl = FileUtils.removeUrlType(imgUrl);
			String keyurl = Utils.md5(tmpUrl);
			
			if(isIcon){
				icon_ = EventObj.IMG_CACHEDIR + keyurl;
				isIconLocal = true;
			}else{
				rIcon_ = EventObj.IMG_CACHEDIR + keyurl;
				isrIconLocal = true;
			}
		}else if (imgUrl.startsWith("directurl:")){			
			CallBackManager.getInstance().put(this);
			// strip the "directurl:" prefix
			String tempUrl = imgUrl.substring(10);
			DirectConnectManager.Instance_.processDirectUrlReq(tempUrl, this, mark, getPage(), 107);
		}
		else{
			
			final HtmlPage page = getPage();
			// The request is flagged as a background image fetch for this page that opens no new
			// window; ctrlView_ holds this view and mark travels with it.
			final ConnentURLEvent request = new ConnentURLEvent(page.appid_, 6);
			request.isPreview_ = false;
			request.isBackGroundReq_ = true;
			request.isNewWindow_ = false;
			request.htmlPage_ = page;
			request.htmlPageUniqueIdentifier_ = request.htmlPage_.uniqueIdentifier_; 
			request.ctrlView_ = this;
			request.isGetImgReq_ = true;
		
				request.srcModule_ = 0; 
				request.postParam_.put("url", imgUrl);
				request.postParam_.put("appid", request.htmlPage_.appid_);
				// Page identifiers and charset are added to the post parameters only when
				// non-empty.
				if(request.htmlPage_ != null && request.htmlPage_.pushidentifier_.length() > 0){
					request.postParam_.put("pushidentifier", request.htmlPage_.pushidentifier_);
				}
				if(request.htmlPage_ != null && request.htmlPage_.channelid_.length() > 0){
					request.postParam_.put("channelid", request.htmlPage_.channelid_);
				}
				if(page.charset_.length() > 0){
					request.postParam_.put("charset", page.charset_);
				}
				request.mark = mark;
				CallBackManager.getInstance().put(this);
				// Posting the event is deferred to Utils.openPageHander instead of being done
				// within the paint call that triggered the fetch.
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						EventManager.getInstance().postEvent(1, request, 
								GaeaMain.getContext());
					}
				});
			
		}
	}
	
	public void loadSkinStyle(){}
	
	/**
	 * Copies the skin's CSS into the def* fields that setParent, setSize and paint fall back to,
	 * with a built-in default for each value the skin lacks, and sets the padding from the skin.
	 * Whether or not pinfo is given, it then loads the checkbox skin for this element's class
	 * attribute and resolves all four overlay drawables, so paint only reads them.
	 */
	public void loadSkinStyle(SkinManager.SkinInfo pinfo){
		if(pinfo != null){
			defBackGroundColor_ = pinfo.cssTable.getBackgroundColor(Color.rgb(0xff,0xff,0xff), true);
			defBackGroundCurrentColor_ = pinfo.cssTable.getBackGroundCurrentColor(Color.rgb(0xee,0xee,0xee),  true);
			// TOGGLE rows default to no pressed colour here; paint resolves their pressed colour
			// against the normal background instead.
			if(tpye_==LINEITEM_TYPE_TOGGLE ){
				defBackGroundClickColor_ = pinfo.cssTable.getBackgroundClickColor(
						0, true);
			}else{
				defBackGroundClickColor_ = pinfo.cssTable.getBackgroundClickColor(
						UIbase.COLOR_DEFAULT_BACKGROUND_CLICK, true);
			}
			defLabelColor_= pinfo.cssTable.getLabelColor(Color.parseColor("#549FF7"), true);
			defaultlabelSize_= pinfo.cssTable.getLabelSize(0);
			
			defaultBorderColor_ = pinfo.cssTable.getBorderColor(Color.rgb(0xff,0xff,0xff), false);
			defaultborderSize_ = pinfo.cssTable.getBorderSize(Utils.changeDipToPx(1));
			defaultIconLayout_ = pinfo.cssTable.getIconValign(50);
			defaultRIconLayout_ = pinfo.cssTable.getRiconValign(50);
			defaultrCaptionLayout_ = pinfo.cssTable.getRightFontValign(0);
			
			defFontColor_ = pinfo.cssTable.getColor(
					ResMng.DEFAULT_FONT_COLOR, false);
			defsndFontColor_ = pinfo.cssTable.getSndFontColor(
					ResMng.DEFAULT_SECOND_FONT_COLOR , false);
			defrightFontColor_ = pinfo.cssTable.getRightFontColor(
					ResMng.DEFAULT_SECOND_FONT_COLOR, false);
			defRicontextcolor_ = pinfo.cssTable.getRiconContextColor(
					ResMng.FONT_DISABLED_COLOR, false);
			boolean isNewApp = isNewApp();
			defFontSize_ = pinfo.cssTable.getFontSize( 
					ResMng.createInstance().getFontSize(20), isNewApp);
			defSndFontsize_ = pinfo.cssTable.getSndFontSize( 
					ResMng.createInstance().getFontSize(16), isNewApp);
			defRightFontSize_ = pinfo.cssTable.getRightFontSize( 
					ResMng.createInstance().getFontSize(16), isNewApp);
			defaultfontWeight = pinfo.cssTable.getFontWeight(0);
			defaultsndfontWeight = pinfo.cssTable.getSndFontWeight(0);
			
			// The icon width and height lookups receive the visible body width or height as their
			// reference size, so the body size is fetched first.
			Size VisibleSize = new Size();
			Size LayoutSize = new Size();
			getBodySize(VisibleSize, LayoutSize);
			defIconWidth_ = pinfo.cssTable.getIconWidth(0, VisibleSize.width_);
			defIconHeight_ = pinfo.cssTable.getIconHeight(0, VisibleSize.height_);
			defRIconWidth_ = pinfo.cssTable.getRiconWidth(0, VisibleSize.width_);
			defRIconHeight_ = pinfo.cssTable.getRiconHeight(0, VisibleSize.height_);
			defOpacity_ = pinfo.cssTable.getBackgroundColorOpacity(1.0F);
			
			// Padding is written into the object created in the constructor; initRc and setSize
			// read these four values.
			this.viewPadding.topPadding = pinfo.cssTable.getPaddingTop(0);
			this.viewPadding.rightPadding = pinfo.cssTable.getPaddingRight(0);
			viewPadding.bottomPadding = pinfo.cssTable.getPaddingBottom(0);
			viewPadding.leftPadding = pinfo.cssTable.getPaddingLeft(0);
			String backGourndImagePath = pinfo.cssTable.getBackgroundImage("");
			defBackGroundImage_ = getUrlPath(backGourndImagePath);
			defBackGroundClickImage_ = getUrlPath(pinfo.cssTable.getBackgroundClickImage());
			defBackGroundCurrentImage_ = pinfo.cssTable.getBackGroundCurrentImage();
			defBackGroundCurrentImage_ = getUrlPath(defBackGroundCurrentImage_);
			if(backGourndImagePath.length() <= 0){
				defBackGroundCurrentImage_ = this.defBackGroundCurrentImage_ ;
			}
			
			this.defaultBorderRadius_ = pinfo.cssTable.getBorderRadius(0);
			defBorder_bottom_size_ =  pinfo.cssTable.getBorderBottomSize(0);
			defBorder_top_size_ = pinfo.cssTable.getBorderTopSize(0);
			defBorder_left_size_ = pinfo.cssTable.getBorderLeftSize(0);
			defBorder_right_size_ = pinfo.cssTable.getBorderRightSize(0);
		}
		HtmlPage page = getPage();
		String className = getAttributes().getAttribute_Str(
				203, "");

		SkinManager.SkinInfo checkinfo = SkinManager.getInstance().getControlSkinInfo(
				126, page.appid_, className);

		// The checkbox fields keep their previous values when no checkbox skin exists for this
		// class.
		if (checkinfo != null) {
			checkboxBackgroundColor_ = checkinfo.cssTable.getBackgroundColor(
					Color.rgb(0xff, 0x88, 0x00), true);
			checkboxBorderColor_ = checkinfo.cssTable.getBorderColor(
					ResMng.DEFAULT_BORDER_COLOR, true);
			checkboxBorderSize_ = checkinfo.cssTable
					.getBorderSize(Utils.changeDipToPx(1));
			cornerSize_ = checkinfo.cssTable
					.getBorderRadius(Utils.changeDipToPx(4));

			// The overlay string is split into up to four specs before the images are resolved.
			String tmpOverlay = checkinfo.cssTable.getOverlayImage();
			processOverLayImage(tmpOverlay);
			ImageManager imageManager = GaeaMain.imagemanager_;
			// Each slot is filled by Utils.checkImage from its overlay spec with a system-image
			// fallback, then its drawable is loaded from the system set, or by URL unless the slot
			// is flagged isNone.
			Utils.checkImage(normalOverlay, unSelectedImage_,
					this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL);
			if(unSelectedImage_.isSystem){
				unSelectedImage_.imageDrawable = imageManager.getSystemImage(unSelectedImage_.systemID, HtmlPage.getHtmlPageUID());
			}else if(!unSelectedImage_.isNone){
				unSelectedImage_.imageDrawable = imageManager.getCustomImage(unSelectedImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}

			Utils.checkImage(selectOverlay, selectedImage_,
					this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED);
			if(selectedImage_.isSystem){
				 selectedImage_.imageDrawable = imageManager.getSystemImage(selectedImage_.systemID, HtmlPage.getHtmlPageUID());
			}else if(!selectedImage_.isNone){
				 selectedImage_.imageDrawable = imageManager.getCustomImage(selectedImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}

			Utils.checkImage(disNormalOverlay, disUnSelectedImage_,
					this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL_DIS);
			if(disUnSelectedImage_.isSystem){
				 disUnSelectedImage_.imageDrawable = imageManager.getSystemImage(disUnSelectedImage_.systemID, HtmlPage.getHtmlPageUID());
			}else if(!disUnSelectedImage_.isNone){
				 disUnSelectedImage_.imageDrawable = imageManager.getCustomImage(disUnSelectedImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}

			Utils.checkImage(disSelectOverlay, disSelectedImage_,
					this, ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED_DIS);
			if(disSelectedImage_.isSystem){
				 disSelectedImage_.imageDrawable = imageManager.getSystemImage(disSelectedImage_.systemID, HtmlPage.getHtmlPageUID());
			}else if(!disSelectedImage_.isNone){
				disSelectedImage_.imageDrawable =  imageManager.getCustomImage(disSelectedImage_.imageURL,
						HtmlPage.getHtmlPageUID());
			}
		}
	}
	
	/**
	 * Splits a comma-separated overlay into up to four slots, in the order normal, selected,
	 * disabled normal, disabled selected; slots not given keep their earlier values. For example
	 * "a,b" sets the normal and selected overlays, and "a," splits into one part because split
	 * drops trailing empty strings. A string whose first comma is at index 0, or that has none,
	 * becomes the normal overlay whole; five or more parts set nothing.
	 */
	private void processOverLayImage(String tmpOverlay){
		if(tmpOverlay != null && tmpOverlay.length() > 0){
			if(tmpOverlay.indexOf(",") > 0 ){
				String[] strOver = tmpOverlay.split(",");
				switch(strOver.length){
				case 1:{
					normalOverlay = strOver[0];
				}
				break;
				case 2:{
					normalOverlay = strOver[0];
					selectOverlay = strOver[1];
				}
				break;
				case 3:{
					normalOverlay = strOver[0];
					selectOverlay = strOver[1];
					disNormalOverlay = strOver[2];
				}
				break;
				case 4:{
					normalOverlay = strOver[0];
					selectOverlay = strOver[1];
					disNormalOverlay = strOver[2];
					disSelectOverlay = strOver[3];
				}
				break;
				}
			}else{
				normalOverlay = tmpOverlay;
			}
		}
	}
	
	/**
	 * Reads the markup attributes into fields once the view is attached: trimmed captions, hrefs
	 * and targets, icon paths resolved through getUrlPath, the cache flag, checkbox mode and
	 * state, label and border sizes and the second-caption mode, then binds keys. Icons already in
	 * the image cache are switched to their cached file when caching is on, so paint does not
	 * request them again.
	 */
	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		getPadding();
		
		parseBaseAttribute();
		caption_ = set.getAttribute_Str(233, "").trim();
		sndCaption_ = set.getAttribute_Str(259, "").trim();
		rCaption_ = set.getAttribute_Str(647, "").trim();
		currentrCaption_ = set.getAttribute_Str(765, "").trim();
		iconround = cssTable_.getIconRound(false);
		riconround = cssTable_.getrIconRound(false);
		href_ = set.getAttribute_Str(216, "");
		iconHref_ = set.getAttribute_Str(272, "");
		rIconHref_ = set.getAttribute_Str(282, "");
		iconLayout_ = cssTable_.getIconValign(defaultIconLayout_);
		riconLayout_ = cssTable_.getRiconValign(defaultRIconLayout_);
		rCaptionLayout_ = cssTable_.getRightFontValign(defaultrCaptionLayout_);
		String cache = set.getAttribute_Str(640, "false");
		// Only a case-insensitive "true" turns caching on; any other value, including an absent
		// attribute, turns it off.
		if("true".equalsIgnoreCase(cache))
			cached = true;
		else
			cached = false;
		
		ricontext_ = set.getAttribute_Str(673, "");
		
		icon_ = set.getAttribute_Str(258, "").trim();
		icon_ = getUrlPath(icon_);
		// Utils.isLocalUlr decides whether paint loads the icon directly or requests it through
		// processNetImage.
		isIconLocal = Utils.isLocalUlr(icon_);
		boolean isCached = FileUtils.isFileCached(icon_,EventObj.IMG_CACHEDIR);
		if(isCached && this.cached){
			String tmpUrl = FileUtils.removeUrlType(icon_);
			String keyurl = Utils.md5(tmpUrl);
			icon_ = EventObj.IMG_CACHEDIR + keyurl;
			isIconLocal = true;
		}
		rIcon_ = set.getAttribute_Str(277, "").trim();
		rIcon_ = getUrlPath(rIcon_);
		isrIconLocal = Utils.isLocalUlr(rIcon_);
		isCached = FileUtils.isFileCached(rIcon_,EventObj.IMG_CACHEDIR);
		if(isCached && this.cached){
			String tmpUrl = FileUtils.removeUrlType(rIcon_);
			String keyurl = Utils.md5(tmpUrl);
			rIcon_ = EventObj.IMG_CACHEDIR + keyurl;
			isrIconLocal = true;
		}
		// Default icons are drawn whenever the main icon gives no drawable, including while a
		// remote icon is still being fetched.
		defaulticon = set.getAttribute_Str(632, "").trim();
		defaulticon = getUrlPath(defaulticon);
		defaultricon = set.getAttribute_Str(763, "").trim();
		defaultricon = getUrlPath(defaultricon);
		
		
		// Click images are read only when the matching icon is set; otherwise they stay at their
		// initial empty value.
		if ((this.icon_!= null) && (this.icon_.length() > 0)) {
			clickIcon_ = set.getAttribute_Str(279, "").trim();
			clickIcon_ = getUrlPath(clickIcon_);
		}
		if(rIcon_ != null && rIcon_.length() > 0){
			clickRIcon_ = set.getAttribute_Str(278, "").trim();
			clickRIcon_ = getUrlPath(clickRIcon_);
		}
		
		String target = set.getAttribute_Str(234, "");
		target_ = Utils.getTargetTypebyString(target);
		iconTarget_ = Utils.getTargetTypebyString(set.getAttribute_Str(273, ""));
		riconTarget_ = Utils.getTargetTypebyString(set.getAttribute_Str(283, ""));
		
		// A checkbox appears only for the value "true"; it goes on the left unless the layout
		// attribute is "right", and only then is its selected state read.
		String check = set.getAttribute_Str(263, "false");
		if(check.equalsIgnoreCase("true")){
			checkboxType_ = LINEITEM_CHECKBOXAYOUT_LEFT;
			String rigt = set.getAttribute_Str(661, "");
			if(rigt.equalsIgnoreCase("right"))
				checkboxType_ = LINEITEM_CHECKBOXAYOUT_RIGHT;

			isCheckboxSelected_ = transforBool(set, 221, false, false);
		}
		labelSize_ = cssTable_.getLabelSize(defaultlabelSize_);
		borderSize_ = cssTable_.getBorderSize(defaultborderSize_);
		
		// Only "multiple", in any case, selects the wrapping second caption; anything else keeps
		// it on one line.
		String sndCaptionShowTypeStr = set.getAttribute_Str( 276, "" );
		
		if( sndCaptionShowTypeStr.equalsIgnoreCase( "multiple" ) ){
			sndCaptionShowType = LINEITEM_CHECKBOXAYOUT_LEFT;
		}
		else{
			sndCaptionShowType = LINEITEM_CHECKBOXAYOUT_RIGHT;
		}
		
		checkBindKey();
	}	
	
	/**
	 * Resolves icon sizes and fonts from CSS, marks the view uninitialised so the next paint
	 * redoes colours and layout, and runs initRc on a trial rect of width by 48dp to find the row
	 * height. The width stored is always the screen width, whatever width was passed.
	 */
	@Override
	public void setSize(int width, int height,int cssWidth, int cssHeight, Context context) {
		if(checkboxType_== LINEITEM_CHECKBOXAYOUT_NULL){
			checkboxRc_.width_ = 0;
			checkboxRc_.height_ = 0;
		}else{
			checkboxRc_.width_ = Utils.changeDipToPx(32);
			checkboxRc_.height_ = checkboxRc_.width_;
		}
		iconWidth_ = cssTable_.getIconWidth(defIconWidth_, width);
		iconHeight_ = cssTable_.getIconHeight(defIconHeight_, width);
		riconWidth_ = cssTable_.getRiconWidth(defRIconWidth_, width);
		riconHeight_ = cssTable_.getRiconHeight(defRIconHeight_, width);
		// Only the two-line, file-input and two-line slip kinds keep a 4dp gap between caption and
		// second caption.
		if(tpye_ !=LineItemView.LINEITEM_TYPE_TWOITEM && tpye_ != LINEITEM_TYPE_INPUTFILEVIEW
				&& tpye_ != LINEITEM_TYPE_SLIPLISTTWOLINE){
			captionHdis_ = 0;
		}else{
			captionHdis_ = Utils.changeDipToPx(4);
		}
		fontWeight = cssTable_.getFontWeight(defaultfontWeight);
		sndfontWeight = cssTable_.getSndFontWeight( defaultsndfontWeight );
		
		boolean isNewApp = isNewApp();
		
		captionFont_ = ResMng.gInstance_.getFont( cssTable_.getFontStyle()
				| fontWeight, cssTable_.getFontSize(defFontSize_, isNewApp));
		sndCaptionFont_ = ResMng.gInstance_.getFont( cssTable_
				.getFontStyle()
				| sndfontWeight, cssTable_.getSndFontSize(defSndFontsize_, isNewApp));
		rCaptionFont_ = ResMng.gInstance_.getFont(
				cssTable_.getFontStyle() | 8, cssTable_.getRightFontSize(defRightFontSize_, isNewApp) );
		int riconDef = ResMng.gInstance_.getFontSize(16);
		riconFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle() | 8, 
				cssTable_.getRiconFontSize(riconDef, isNewApp));
		// Cleared so paint repeats the CSS lookups and lays out again with the real row rect after
		// this trial layout.
		isInitial_ = false;

		Rect_ rcTemp = new Rect_(0, 0, width, Utils.changeDipToPx(48));
		initRc(GaeaMain.getGraphic(), rcTemp);
		// The text stack is caption plus second caption plus gap plus textSpacing_ from the initRc
		// just run; for example 20 + 16 + 4 + 0 = 40 against 30px icons, plus 5 and 5 padding
		// gives 50, which beats a 48 + 1 minimum of 49.
		int captionHeight = captionRc_.height_+sndCaptionRc_.height_+captionHdis_+ textSpacing_;
		int iconHeight = Math.max(iconRc_.height_, riconRc_.height_);
		int tempHeight = Math.max((iconHeight), captionHeight) + viewPadding.topPadding + viewPadding.bottomPadding;
		int defaultHeight = Utils.changeDipToPx(48) + borderSize_;
		// The row is never shorter than 48dp plus the bottom border.
		viewHeight_ = Math.max(tempHeight, defaultHeight);
		viewWidth_ =  Utils.getScreenWidth();
	}

	/**
	 * Sets iconRc_ size from the CSS width and height and the image's intrinsic size. Round icons
	 * stay square: one given side is used for both, and with neither given the smaller intrinsic
	 * side is used. Other icons scale the missing side by the image's aspect ratio, use both sides
	 * as given, or use the intrinsic size when neither is given. Sizes derived from a height or
	 * the intrinsic size are capped at half the row width; for example a 300px wide image in a
	 * 400px row becomes 200px wide with its height rescaled.
	 */
	private void initIconSize(Rect_ rc, int intrinsicWidth, int intrinsicHeight ){
		 
		if(iconround ){
			if(iconWidth_ > 0 && iconHeight_ <= 0){
				iconRc_.width_ = iconWidth_ ;
				iconRc_.height_ = iconWidth_ ;
			} else if(iconHeight_ > 0 && iconWidth_ <= 0){
				iconRc_.height_ = iconHeight_;
				iconRc_.width_ = iconHeight_;
				if(iconRc_.width_ > (rc.width_/2)){
					iconRc_.width_ = rc.width_/2;
					iconRc_.height_ = iconRc_.width_;
				}
			}else if( iconHeight_ > 0 && iconWidth_ > 0){
				iconRc_.width_ = iconWidth_ ;
				iconRc_.height_ = iconHeight_;
			}else{
				int minLen = Math.min(intrinsicWidth , intrinsicHeight);
				iconRc_.width_ = minLen;
				iconRc_.height_ = minLen;
				if(iconRc_.width_ > (rc.width_/2)){
					iconRc_.width_ = rc.width_/2;
					iconRc_.height_ = iconRc_.width_;
				}
			}
		}else{
			if(iconWidth_ > 0 && iconHeight_ <= 0){
				iconRc_.width_ = iconWidth_ ;
				iconRc_.height_ = Utils.getProportionalHegiht(intrinsicWidth , intrinsicHeight,iconRc_.width_);
			} else if(iconHeight_ > 0 && iconWidth_ <= 0){
				iconRc_.height_ = iconHeight_;
				iconRc_.width_ = Utils.getProportionalWidth( intrinsicWidth , intrinsicHeight,iconRc_.height_);
				if(iconRc_.width_ > (rc.width_/2)){
					iconRc_.width_ = rc.width_/2;
					iconRc_.height_ = Utils.getProportionalHegiht(intrinsicWidth , intrinsicHeight,iconRc_.width_);
				}
			}else if( iconHeight_ > 0 && iconWidth_ > 0){
				iconRc_.width_ = iconWidth_ ;
				iconRc_.height_ = iconHeight_;
			}else{
				iconRc_.width_ = intrinsicWidth;
						 
				iconRc_.height_ = intrinsicHeight;
				
				if(iconRc_.width_ > (rc.width_/2)){
					iconRc_.width_ = rc.width_/2;
					iconRc_.height_ = Utils.getProportionalHegiht(intrinsicWidth , intrinsicHeight, iconRc_.width_);
				}
			}
			
		}
	}
	
	/**
	 * Applies the same sizing rules as initIconSize to riconRc_, using the right-icon CSS sizes
	 * and riconround.
	 */
	private void initRicoSize(Rect_ rc, int intrinsicWidth, int intrinsicHeight ){ 
		 
		if(this.riconround ){
			if(riconWidth_ > 0 && riconHeight_ <= 0){
				riconRc_.width_ = this.riconWidth_ ;
				riconRc_.height_ = riconWidth_ ;
			} else if(riconHeight_ > 0 && riconWidth_ <= 0){
				riconRc_.height_ = riconHeight_;
				riconRc_.width_ = riconHeight_;
				if(riconRc_.width_ > (rc.width_/2)){
					riconRc_.width_ = rc.width_/2;
					riconRc_.height_ = riconRc_.width_;
				}
			}else if( riconHeight_ > 0 && riconWidth_ > 0){
				riconRc_.width_ = riconWidth_ ;
				riconRc_.height_ = riconHeight_;
			}else{
				int minLen = Math.min(intrinsicWidth , intrinsicHeight);
				riconRc_.width_ = minLen;
				riconRc_.height_ = minLen;
				if(riconRc_.width_ > (rc.width_/2)){
					riconRc_.width_ = rc.width_/2;
					riconRc_.height_ = riconRc_.width_;
				}
			}
		}else{
			if(riconWidth_ > 0 && riconHeight_ <= 0){
				riconRc_.width_ = riconWidth_ ;
				riconRc_.height_ = Utils.getProportionalHegiht(intrinsicWidth , intrinsicHeight,riconRc_.width_);
			} else if(riconHeight_ > 0 && riconWidth_ <= 0){
				riconRc_.height_ = riconHeight_;
				riconRc_.width_ = Utils.getProportionalWidth( intrinsicWidth , intrinsicHeight,riconRc_.height_);
				if(riconRc_.width_ > (rc.width_/2)){
					riconRc_.width_ = rc.width_/2;
					riconRc_.height_ = Utils.getProportionalHegiht(intrinsicWidth , intrinsicHeight,riconRc_.width_);
				}
			}else if( riconHeight_ > 0 && riconWidth_ > 0){
				riconRc_.width_ = riconWidth_;
				riconRc_.height_ = riconHeight_;
			}else{
				riconRc_.width_ = intrinsicWidth;
						 
				riconRc_.height_ = intrinsicHeight;
				
				if(riconRc_.width_ > (rc.width_/2)){
					riconRc_.width_ = rc.width_/2;
					riconRc_.height_ = Utils.getProportionalHegiht(intrinsicWidth , intrinsicHeight, riconRc_.width_);
				}
			}
		}
	}
	
	/**
	 * Lays out the checkbox, left icon, right icon, right caption, caption and second caption in
	 * row-relative coordinates inside rc. It starts a text column as wide as the row minus padding
	 * and label strip, subtracts each fixed-width part and its gap, and gives what is left to the
	 * captions. It uses the fonts built in setSize and finishes by computing textSpacing_.
	 */
	private void initRc(Graphic g,Rect_ rc){ 
		// CSS icon widths are capped at half the row width, and the cap is written back into the
		// fields used by initIconSize and paint.
		if(iconWidth_ > (rc.width_/2)){
			iconWidth_ = rc.width_/2;
		}
		if(riconWidth_ > (rc.width_/2)){
			riconWidth_ = rc.width_/2;
		}
		
		Rect_ calcRc = new Rect_(rc);
		calcRc.width_ = calcRc.width_ - this.viewPadding.leftPadding - viewPadding.rightPadding - labelSize_;
		if(checkboxType_ != LINEITEM_CHECKBOXAYOUT_NULL ){
			// For example a 400px row with 10px side padding, no label, a 64px checkbox and a 16px
			// gap leaves a 400 - 20 - 64 - 16 = 300px column.
			calcRc.width_ -= checkboxRc_.width_ + captionVdis_;
			if(checkboxType_ == LINEITEM_CHECKBOXAYOUT_LEFT ){
				checkboxRc_.x_ = this.viewPadding.leftPadding + labelSize_;
			}
			else if(checkboxType_ == LINEITEM_CHECKBOXAYOUT_RIGHT ){
				checkboxRc_.x_ = rc.width_ - checkboxRc_.width_ - viewPadding.rightPadding;
			}
			// The checkbox is centred in the padded height and never placed above the top padding;
			// for example a 96px row, 64px box and 8px padding top and bottom give max((96 - 64 -
			// 16) / 2, 0) + 8 = 16.
			checkboxRc_.y_ = Math.max( (rc.height_ - checkboxRc_.height_ - viewPadding.bottomPadding - viewPadding.topPadding)/2, 0 ) + viewPadding.topPadding;
		}
		
		ImageManager imageMan = ImageManager.getInstance();
		Drawable tmpIcon = null;
		// A remote icon has not been loaded yet, so its size comes from defaulticon or from the
		// 30dp default.
		if(isIconLocal){
			tmpIcon = imageMan.getCustomImage(icon_, HtmlPage.getHtmlPageUID());
		}
		if(tmpIcon == null){
			tmpIcon = imageMan.getCustomImage(defaulticon, HtmlPage.getHtmlPageUID());
		}
		// Space for the left icon is reserved whenever icon_ is non-empty, using 30 by 30dp when
		// no drawable was found.
		if (this.icon_ != null && icon_.length() > 0 ) {
			int intrinsicWidth = Utils.changeDipToPx(30);
					 
			int intrinsicHeight = Utils.changeDipToPx(30);
					
			if(tmpIcon != null && tmpIcon != null){
				intrinsicWidth = tmpIcon.getIntrinsicWidth();
						 
				intrinsicHeight = tmpIcon.getIntrinsicHeight();
			}
			initIconSize(rc, intrinsicWidth,  intrinsicHeight );
			if(checkboxType_ == LINEITEM_CHECKBOXAYOUT_LEFT){
				iconRc_.x_ = checkboxRc_.x_ + checkboxRc_.width_ + captionVdis_;
			}else{
				iconRc_.x_ = this.viewPadding.leftPadding + labelSize_;
			}
			// Placement 0 pins to the top padding, 50 centres in the padded height, and any other
			// value aligns to the bottom above the padding and border, but not above the top
			// padding.
			if(iconLayout_ == 0){
				iconRc_.y_ = this.viewPadding.topPadding;
			}else if( iconLayout_ == 50 ){
				iconRc_.y_ = Math.max( (rc.height_ - iconRc_.height_ - viewPadding.bottomPadding - viewPadding.topPadding)/2, 0 ) + viewPadding.topPadding;
			}else{
				iconRc_.y_ = rc.height_ - iconRc_.height_ - viewPadding.bottomPadding - borderSize_;
				if(iconRc_.y_ < viewPadding.topPadding){
					iconRc_.y_ = viewPadding.topPadding;
				}
			}
			calcRc.width_ -= iconRc_.width_;
			calcRc.width_ -= captionVdis_;
		}

		tmpIcon = null;
		if(isrIconLocal){
			tmpIcon = imageMan.getCustomImage(rIcon_, HtmlPage.getHtmlPageUID());
		}
		if(tmpIcon == null){
			tmpIcon = imageMan.getCustomImage(defaultricon, HtmlPage.getHtmlPageUID());
		}
		// Space for the right icon is reserved when a drawable was found or the icon is remote, so
		// a pending download already has a 30dp slot; a local path with no loadable image or
		// default takes no space.
		if(tmpIcon != null || !isrIconLocal){
			int intrinsicWidth =Utils.changeDipToPx(30);
					 
			int intrinsicHeight = Utils.changeDipToPx(30);
					
			if(tmpIcon != null && tmpIcon != null){
				intrinsicWidth = tmpIcon.getIntrinsicWidth();
						 
				intrinsicHeight = tmpIcon.getIntrinsicHeight();
			}
			initRicoSize(rc, intrinsicWidth, intrinsicHeight);
		
			// With a right-side checkbox the right icon sits to its left, separated by the gap.
			if(checkboxType_ == LINEITEM_CHECKBOXAYOUT_RIGHT ){
				riconRc_.x_ = checkboxRc_.x_ - captionVdis_ - riconRc_.width_;
			}else{
				riconRc_.x_ = rc.width_ - riconRc_.width_ - viewPadding.rightPadding;
			}
			if(riconLayout_ == 0){
				riconRc_.y_ = this.viewPadding.topPadding;
			}else if( riconLayout_ == 50){
				riconRc_.y_ = Math.max( (rc.height_ - riconRc_.height_ - viewPadding.bottomPadding - viewPadding.topPadding)/2, 0 ) + viewPadding.topPadding;
			}else{
				riconRc_.y_ = rc.height_ - riconRc_.height_ - viewPadding.bottomPadding - borderSize_;
				if(riconRc_.y_ < viewPadding.topPadding){
					riconRc_.y_ = viewPadding.topPadding;
				}
			}
			calcRc.width_ -= riconRc_.width_;
			calcRc.width_ -= captionVdis_;
		}
		// The text column starts after the left icon, else after a left checkbox, else after
		// padding and the label strip.
		if ((this.icon_!= null) && (this.icon_.length() > 0) ) {
			calcRc.x_ = iconRc_.x_ + iconRc_.width_ + captionVdis_;
		}else
		if(checkboxType_ == LINEITEM_CHECKBOXAYOUT_LEFT){
			calcRc.x_ = checkboxRc_.x_ + checkboxRc_.width_ + captionVdis_;
		}
		else{
			calcRc.x_ = this.viewPadding.leftPadding + labelSize_;
		}
		// The right caption is as wide as the wider of rCaption_ and currentrCaption_, capped at
		// the column width, and pinned to the column's right edge; for example a column at x 100
		// and width 300 with 80px text puts it at 320, and at 2px per dp leaves a 300 - 16 - 80 =
		// 204px column.
		if(( this.rCaption_.length() > 0 || this.currentrCaption_.length() > 0 )){
			int w = g.measureTextWidth(rCaptionFont_, rCaption_);
			if(this.currentrCaption_.length() > 0){
				int wcr = g.measureTextWidth(rCaptionFont_, currentrCaption_);
				if( wcr > w ){
					w = wcr;
				}
			}
			if( w >= calcRc.width_ ){
				w = calcRc.width_;
			}
			rCaptionRc_.x_ = calcRc.x_+calcRc.width_-w;
			calcRc.width_ -= Utils.changeDipToPx(8) + w;
			rCaptionRc_.width_ = w;
			rCaptionRc_.height_ = Utils.getFontHeight(rCaptionFont_);
		}
		calcRc.height_ = calcRc.height_ - viewPadding.topPadding - viewPadding.bottomPadding;
		calcRc.y_ += viewPadding.topPadding;
		captionRc_.copy(calcRc);
		
		// The caption height is measured with wrapping at the column width; with no caption, and
		// no TOGGLE current caption, the caption rect becomes zero-sized.
		if(caption_ != null && caption_.length() > 0
				){
			captionRc_.height_ = g.measureTextHeight(captionFont_, caption_, calcRc.width_, 0, null);
		}else if(tpye_ == LINEITEM_TYPE_TOGGLE && currentCaption_ != null && currentCaption_.length() > 0){
			captionRc_.height_ = g.measureTextHeight(captionFont_, currentCaption_, calcRc.width_, 0, null);
		}else{
			captionRc_.height_ = 0;
			captionRc_.width_ = 0;
		}
		
		sndCaptionRc_.copy(calcRc);
		
		if(sndCaptionShowType == LINEITEM_CHECKBOXAYOUT_RIGHT) {
			sndCaptionRc_.height_ = Utils.getFontHeight(sndCaptionFont_);
		}
		else {
			sndCaptionRc_.height_ = g.measureTextHeight( sndCaptionFont_, sndCaption_, calcRc.width_, 0, null);
		}
		 
		// Caption and second caption are centred as one block; for example a column 80 high with
		// 20 + 16 + 8 = 44 of text starts the caption (80 - 44) / 2 = 18 below the column top.
		int h = captionRc_.height_ + sndCaptionRc_.height_ + captionHdis_;
		captionRc_.y_= calcRc.y_ + Math.max((calcRc.height_-h)/2, 0);
		
		sndCaptionRc_.y_= captionRc_.y_ + captionRc_.height_ + captionHdis_;  
		
		// One-line kinds drop the second caption's rect and centre the caption alone in the padded
		// row height.
		if(tpye_ ==LINEITEM_TYPE_ONEITEM || tpye_ == LINEITEM_TYPE_PREVIEWTYPE
				 || tpye_ ==LINEITEM_TYPE_TOGGLE || LINEITEM_TYPE_SLIPLISTONELINE == tpye_){
			sndCaptionRc_ = new Rect_(0,0,0,0);
			captionRc_.y_ = rc.y_ + viewPadding.topPadding;
			if(caption_ != null && caption_.length() > 0
					){
				captionRc_.y_  += Math.max((rc.height_-viewPadding.topPadding-viewPadding.bottomPadding-captionRc_.height_)/2, 0);
			}else if(tpye_ == LINEITEM_TYPE_TOGGLE && currentCaption_ != null && currentCaption_.length() > 0){
				captionRc_.y_  += Math.max((rc.height_-viewPadding.topPadding-viewPadding.bottomPadding-captionRc_.height_)/2, 0);
			}
			
		}
		
		// Without a second caption, layout 0 aligns the right caption's middle with the caption's
		// first line, 50 centres it in the row when the caption wraps, and other values align it
		// to the caption's last line when wrapping; with no caption it is centred. With a second
		// caption, 0 follows the caption's first line, 50 centres in the row, and other values
		// follow the second caption's last line.
		if((rCaption_ != null && rCaption_.length() > 0 ) || currentrCaption_.length() > 0){
			if(sndCaptionRc_.height_ <= 0){
				boolean isMultiline = false;
				
				// A caption taller than one font line is treated as wrapped.
				if(captionRc_.height_ > Utils.getFontHeight(captionFont_)){
					isMultiline = true;
				}
				if(caption_ != null && caption_.length() > 0 ){
					if( rCaptionLayout_ == 0 ){
						rCaptionRc_.y_ = captionRc_.y_ + Utils.getFontHeight(captionFont_)/2 - Utils.getFontHeight(rCaptionFont_)/2;
					}else if( rCaptionLayout_ == 50 ){
						if(isMultiline){
							rCaptionRc_.y_ = Math.max( (rc.height_ - rCaptionRc_.height_ - viewPadding.bottomPadding - viewPadding.topPadding)/2, 0 ) + viewPadding.topPadding;
						}else{
							rCaptionRc_.y_ = captionRc_.y_ + Utils.getFontHeight(captionFont_)/2 - Utils.getFontHeight(rCaptionFont_)/2;
						}
					}else{
						if(isMultiline){
							rCaptionRc_.y_ = captionRc_.y_ + captionRc_.height_  - Utils.getFontHeight(captionFont_)/2 - Utils.getFontHeight(rCaptionFont_)/2;
						}else{
							rCaptionRc_.y_ = captionRc_.y_ + Utils.getFontHeight(captionFont_)/2 - Utils.getFontHeight(rCaptionFont_)/2;
						}
					}
				}else{
					rCaptionRc_.y_ = Math.max( (rc.height_ - rCaptionRc_.height_ - viewPadding.bottomPadding - viewPadding.topPadding)/2, 0 ) + viewPadding.topPadding;
				}
			}else{
				if( rCaptionLayout_ == 0 ){
					rCaptionRc_.y_ = captionRc_.y_ + Utils.getFontHeight(captionFont_)/2 - Utils.getFontHeight(rCaptionFont_)/2;
				}else if( rCaptionLayout_ == 50 ){
					rCaptionRc_.y_ = Math.max( (rc.height_ - rCaptionRc_.height_ - viewPadding.bottomPadding - viewPadding.topPadding)/2, 0 ) + viewPadding.topPadding;
				}else{
					if( sndCaptionShowType == LINEITEM_CHECKBOXAYOUT_LEFT )
						rCaptionRc_.y_ = sndCaptionRc_.y_ + sndCaptionRc_.height_  - Utils.getFontHeight(sndCaptionFont_)/2 - Utils.getFontHeight(rCaptionFont_)/2;
					else
						rCaptionRc_.y_ = sndCaptionRc_.y_ + Utils.getFontHeight(sndCaptionFont_)/2 - Utils.getFontHeight(rCaptionFont_)/2;
				}
			}
		}
		
		// Reset on each layout; it becomes half the font height difference when the right caption
		// is taller than the bottom-aligned second caption or the top-aligned caption.
		textSpacing_ = 0;
		
		if((rCaption_ != null && rCaption_.length() > 0) || this.currentrCaption_.length() > 0){
			if( rCaptionLayout_ == 100  && Utils.getFontHeight(sndCaptionFont_) < Utils.getFontHeight(rCaptionFont_) ){
				textSpacing_ = (Utils.getFontHeight(rCaptionFont_) - Utils.getFontHeight(sndCaptionFont_))/2;
			}else if( rCaptionLayout_ == 0 && Utils.getFontHeight(captionFont_) < Utils.getFontHeight(rCaptionFont_)){
				textSpacing_ = (Utils.getFontHeight(rCaptionFont_) - Utils.getFontHeight(captionFont_))/2;
			}
		}
	}
	
	/**
	 * Disabled and read-only rows ignore the press but still consume it. Otherwise the hit is
	 * tested in the order icon, right icon, checkbox, body: an icon with an href shows its click
	 * image if one loads, a checkbox hit toggles the selection at once, and any other point marks
	 * the row pressed so paint uses the pressed background. An icon hit never sets penDown_, so
	 * the pen up still records it as an icon click.
	 */
	@Override
	public boolean handlePenDownEvent( PenDownEvent event) {
		if(!this.isReadOnly_ && !this.isDisabled_){
			int x = event.x_;
			int y = event.y_;
			event.viewClick.downClickView = this;
			Drawable tmpDraw = null;
			if ( iconRc_.contains(x, y) && iconHref_ != null && iconHref_.length() > 0) {
				tmpDraw = ImageManager.getInstance().getCustomImage(clickIcon_, HtmlPage.getHtmlPageUID());
				if(tmpDraw != null){
					isClickIcon_ = true;
					invalidate();
				}
			}
			 else if ( riconRc_.contains(x, y) && rIconHref_ != null && rIconHref_.length() > 0) {
				tmpDraw = ImageManager.getInstance().getCustomImage(clickRIcon_, HtmlPage.getHtmlPageUID());
				if(tmpDraw != null){
					isClickRIcon_ = true;
					invalidate();
				}
			} else if(checkboxRc_.contains(x, y)){
				if(checkboxType_ != LINEITEM_CHECKBOXAYOUT_NULL)
					isCheckboxSelected_ = !isCheckboxSelected_;
			}
			else {
				penDown_ = true;
			}
			super.handlePendown();
		}
		return true;
	}
	
	/**
	 * Runs after handlePenUpEvent has set clickRec: clears the pressed state and repaints, then
	 * opens the icon or right-icon link, or for a clean body tap runs execAction. Returns true
	 * only when the pen moved.
	 */
	@Override
	public boolean performViewClick()
	{
		boolean performed = false;
		penDown_ = false;
		invalidate();
		if(clickRec == ClickRec.ICONRC){
			isClickIcon_ = false;
			execIconAction();
		}
		else if(clickRec == ClickRec.RICONRC){
			isClickRIcon_ = false;
			execRIconAction();
		}
		else{
			 
			isClickIcon_ = false;
			isClickRIcon_ = false;
			
			super.handlePenup();
			if(clickRec == ClickRec.PENMOVE){
				performed = true;
			}
			else if(clickRec == ClickRec.ONCLICK)
			{
				execAction();
			} 
		}
		return performed;
	}
	
	/**
	 * Records the release in clickRec. If the press did not mark the body as pressed, it records
	 * an icon, right-icon or checkbox hit, with absRect built from the event's absolute
	 * coordinates plus that part's offset, and returns false. Otherwise a pen that moved or left
	 * the row gives PENMOVE, and a clean tap gives ONCLICK with absRect covering the whole row.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		boolean performed = true;

		int x = event.x_;
		int y = event.y_;
		event.viewClick.upClickView = this;
		if(!penDown_){
			clickRec = ClickRec.NOCLICK;
			if( iconRc_.contains( x, y ) && iconHref_ != null && iconHref_.length() > 0 ){
				 
				absRect.x_ = event.abs_x + iconRc_.x_;
				absRect.y_ = event.abs_y + iconRc_.y_;
				absRect.width_ = iconRc_.width_;
				absRect.height_ = iconRc_.height_;

				clickRec = ClickRec.ICONRC;
			}else if( riconRc_.contains( x, y ) && rIconHref_ != null && rIconHref_.length() > 0 ){
				
				absRect.x_ = event.abs_x + riconRc_.x_;
				absRect.y_ = event.abs_y + riconRc_.y_;
				absRect.width_ = riconRc_.width_;
				absRect.height_ = riconRc_.height_;
				clickRec = ClickRec.RICONRC;
			}else if(checkboxRc_.contains(x, y)){
				clickRec = ClickRec.CHECKBOXRC;
			}
			invalidate();
			performed = false;
			return performed;
		}
		 
		if( super.bodyPenMove()
				|| this.isOutOfControl(event.x_, event.y_) 
		){
			 
			clickRec = ClickRec.PENMOVE;
		}
		else {
			 
			clickRec = ClickRec.ONCLICK;
			absRect.x_ = event.abs_x;
			absRect.y_ = event.abs_y;
			absRect.width_ = viewRc.width_;
			absRect.height_ = viewRc.height_;
			
			invalidate();
		}
		return performed;
	}
	
	
	/**
	 * A bound key runs the row action directly, bypassing the pen state.
	 */
	@Override
	public boolean handleBindKeyEvent( int keyCode , Context uiContext) {
		 
		execAction();

		return true;
	}
	
	/**
	 * A long press clears the pressed look before running the long-click handler and returns its
	 * result.
	 */
	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
		penDown_ = false;
		invalidate();
		
		return execLongClick();
	}
	
	/**
	 * Opens iconHref_ with iconTarget_ unless the row is disabled or read-only, the href resolves
	 * to empty, or popContextmenu handles it; every path returns true.
	 */
	public boolean execIconAction(){
		if(isDisabled_ || isReadOnly_ ){
			return true;
		}
		
		String onClick = getUrlPath(this.iconHref_);
		if (onClick != null && onClick.length() > 0) {
			if (popContextmenu(onClick)) {
				return true;
			}
		}
		else {
			return true;
		}
		AttributeLink link = getOnClickLink(onClick , "" , "" , this.iconTarget_ );
		link.directcharset_ = charset_;
		super.getPage().handleLinkOpen(link, this, false, GaeaMain.getContext());
		
		return true;
	}
	
	/**
	 * Same flow as execIconAction for rIconHref_ and riconTarget_.
	 */
	public boolean execRIconAction(){
		if(isDisabled_ || isReadOnly_ ){
			return true;
		}
		
		String onClick = getUrlPath(rIconHref_);
		if (onClick != null && onClick.length() > 0) {
			if (popContextmenu(onClick)) {
				return true;
			}
		}
		else {
			return true;
		}
		AttributeLink link = getOnClickLink(onClick , "" , "" , riconTarget_ );
		link.directcharset_ = charset_;
		super.getPage().handleLinkOpen(link, this, false, GaeaMain.getContext());
		
		return true;
	}
	
	/**
	 * Row action: same checks as execIconAction, but the target, file name and URL type are read
	 * from the markup attributes at call time rather than from cached fields.
	 */
	public boolean execAction()
	{
		if(isDisabled_ || isReadOnly_ ){
			return true;
		}
		
		String onClick = getUrlPath(this.href_);
		if (onClick != null && onClick.length() > 0 ) {
			if (popContextmenu(onClick)) {
				return true;
			}else{
				String target_ = set.getAttribute_Str(234, "");
				String fileName = set.getAttribute_Str(357, "");
				String urltype_ = set.getAttribute_Str(287 , "");
				AttributeLink link = getOnClickLink(onClick , fileName , urltype_ , Utils.getTargetTypebyString(target_) );
				link.directcharset_ = charset_;
				super.getPage().handleLinkOpen(link, this, false, GaeaMain.getContext());
			}
		}
		else {
			return true;
		}
	
		return true;
	}
	
	/**
	 * Axis 0 returns the width and axis 1 the height stored by setSize; any other axis returns 0.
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
	 * Adds the name and value to the form post only when the row is not marked disabled in its
	 * attributes, has a name, and shows a selected checkbox; always returns true.
	 */
	@Override
	public boolean getParagraphPostParams( LinkeHashMap postParams )
	{
		AttributeSet attr = this.getAttributes();
		boolean disabled = attr.getAttribute_Bool( 222, false );
		if(!disabled){
			String name = attr.getAttribute_Str(200, "");
			String value = attr.getAttribute_Str(201, "");
			
			if( name.length() > 0 && checkboxType_ != LINEITEM_CHECKBOXAYOUT_NULL && isCheckboxSelected_ )
			{
				postParams.put( name, value );
			}
		}
		return true;
	}
	
	public void changeIcon(String jsPath){
		if(jsPath != null){
			getAttributes().setAttribute(258, jsPath);			
			// A new icon path resets its locality. A remote path is fetched only after
			// isIconRequest is cleared, and this method clears it.
			icon_ = getUrlPath(jsPath);
			isIconLocal = Utils.isLocalUlr(icon_);
			isIconRequest = false;
			refresh();
		}
	}
	
	/**
	 * Does not refresh; the new click image is picked up on the next press.
	 */
	public void changeClickIcon(String jsPath){
		if(jsPath != null){
			getAttributes().setAttribute(279, jsPath);			
			clickIcon_ = getUrlPath(jsPath);
		}
	}
	
	public void setOnLongclick(String onlongclick){
		if(onlongclick != null && onlongclick.length() > 0){
			getAttributes().setAttribute(607, onlongclick);	
			super.setLongClick(onlongclick);
		}
	}
	
	/**
	 * A null or empty href is ignored, so this cannot clear the row's link.
	 */
	public void setHref(String href){
		if(href != null && href.length() > 0){
			getAttributes().setAttribute(216, href);	
			this.href_ = href;
		}
	}
	
	/**
	 * Same as changeIcon for the right icon, including clearing the request guard so a remote path
	 * is fetched on the next paint.
	 */
	public void changeRicon(String jsPath){
		if(jsPath != null){
			getAttributes().setAttribute(277, jsPath);	
			rIcon_ = getUrlPath(jsPath);
			isrIconLocal = Utils.isLocalUlr(rIcon_);
			isrIconRequest = false;
			refresh();
		}
	}
	
	public void changeClickRicon(String jsPath){
		if(jsPath != null){
			getAttributes().setAttribute(278, jsPath);			
			clickRIcon_ = getUrlPath(jsPath);
			refresh();
		}
	}
	
	/**
	 * The refresh re-measures the caption, which can change the row height.
	 */
	public void setCaption(String sCaption){
		caption_ = sCaption;
		refresh();
	}

	/**
	 * Does not refresh; the second caption is drawn with the rect from the last layout.
	 */
	public void setSndCaption(String sCaption){
		this.sndCaption_ = sCaption;
	}
	
	/**
	 * Stores the flag back as "true" or "false" text and recomputes the placement the way
	 * setParent does, keeping the current selection.
	 */
	public void setCheckBoxShow(boolean show){
		getAttributes().setAttribute(263, show + "");
		if(show){
			this.checkboxRc_.width_ = Utils.changeDipToPx(32);
			this.checkboxRc_.height_ = this.checkboxRc_.width_;
			checkboxType_ = LINEITEM_CHECKBOXAYOUT_LEFT;
			String rigt = set.getAttribute_Str(661, "");
			if(rigt.equalsIgnoreCase("right"))
				checkboxType_ = LINEITEM_CHECKBOXAYOUT_RIGHT;
		}else{
			checkboxType_ = LINEITEM_CHECKBOXAYOUT_NULL;
		}
		isInitial_ = false;
		refresh();
	}
	
	public void setValue(String sValue){
		getAttributes().setAttribute(201, sValue);	
		value_ = sValue;
	}
	
	public String getRiconText(){
		return this.ricontext_;
	}
	
	public void setRiconText(String sValue){
		this.ricontext_ = sValue;
		refresh();
	}
	
	/**
	 * Reloads currentCaption_ from its attribute, which setCurrentCaption keeps in step.
	 */
	public String getCurrentCaption(){
		currentCaption_ = this.getAttributes().getAttribute_Str(721, "");
		return currentCaption_;
	}
	
	public void setCurrentCaption(String sValue){
		currentCaption_ = sValue;
		AttributeSet attr = getAttributes();
		attr.setAttribute(721, currentCaption_);
	}
	
	public String getCurrentIcon(){
		return this.getAttributes()
				.getAttribute_Str(665, "");
	}
	
	/**
	 * Stores the raw value but replaces currenticon_ only when the resolved path is non-empty, so
	 * an empty value leaves the previous current icon; nothing is repainted here.
	 */
	public void setCurrentIcon(String sValue){
		String icon = getUrlPath(sValue);
		AttributeSet attr = getAttributes();
		attr.setAttribute(665, sValue);
		if(icon != null && icon.length() > 0 ){
			currenticon_ = icon; 
		}
		
	}
	
	public String getCurrentRIcon(){
		return this.getAttributes()
				.getAttribute_Str(723, "");
	}
	
	/**
	 * Same rule as setCurrentIcon for currentricon_.
	 */
	public void setCurrentRIcon(String sValue){
		String icon = getUrlPath(sValue);
		AttributeSet attr = getAttributes();
		attr.setAttribute(723, sValue);	
		if(icon != null && icon.length() > 0 ){
			currentricon_ = icon;
		}
	}
	
	public String getCurrentRIconText(){
		this.currentricontext_ = this.getAttributes()
				.getAttribute_Str(724, "");
		return currentricontext_;
	}
	
	public void setCurrentRIconText(String sValue){
		currentricontext_ = sValue;
		AttributeSet attr = getAttributes();
		attr.setAttribute(724, currentricontext_);
	}
	
	/**
	 * Draws the icon, then text over it: the third argument if non-empty, otherwise the fourth.
	 * The text uses the disabled colour on disabled rows and ricontextcolor_ otherwise; nothing is
	 * drawn when the drawable is null.
	 */
	public void onPaintIcon(Graphic g, Drawable drawable, Rect_ rc, String color, String fontColor) {
		if (drawable != null) {
			g.drawImageInfo(drawable , g.getCanvas(), rc, this);
			String context = color;
			if(context == null || context.length() <= 0){
				context = fontColor;
			}
			if (context != null && context.length() > 0) {
				int dis = Utils.changeDipToPx(4);
				Rect_ drawRc = new Rect_(rc);
				drawRc.zoom(dis);
				if (isDisabled_)
					g.drawString(context, ResMng.FONT_DISABLED_COLOR, drawRc,
							50, 50, riconFont_, -1);
				else
					g.drawString(context, ricontextcolor_, drawRc,
							50, 50, riconFont_, -1);
			}
		}
	}

	/**
	 * Only the one-line and two-line kinds have a control name; every other kind returns an empty
	 * string.
	 */
	@Override
	public String getCtrlName() {
		String ctrlName = "";
		if (tpye_ == LineItemView.LINEITEM_TYPE_ONEITEM) {
			ctrlName = "oneline";
		} else if (tpye_ == LineItemView.LINEITEM_TYPE_TWOITEM) {
			ctrlName = "twoline";
		} else {

			ctrlName = "";
		}
		return ctrlName;
	}

	/**
	 * Restores the checkbox state from "true" in any case, with anything else meaning unselected;
	 * ignored when no checkbox is shown.
	 */
	@Override
	public void setCacheValue(String strValue) {
		if(checkboxType_ != LINEITEM_CHECKBOXAYOUT_NULL){
			if(strValue.equalsIgnoreCase("true")){
				isCheckboxSelected_ = true;
			}else{
				isCheckboxSelected_ = false;
			}		
		}
	}

	public void setRCaption(String sCaption){
		 rCaption_ = sCaption;
		 refresh();
	}
	
	/**
	 * Null or empty values are ignored, so these setters cannot remove an icon link.
	 */
	public void setRIconHref(String rIconHref){
		 if(rIconHref != null && rIconHref.length() > 0){
			 rIconHref_ = rIconHref;
			 AttributeSet attr = getAttributes();
			 attr.setAttribute(282, rIconHref_);
		 }
	}
	
	public void setIconHref(String iconHref){
		 if(iconHref != null && iconHref.length() > 0){
			 iconHref_ = iconHref;
			 AttributeSet attr = getAttributes();
			 attr.setAttribute(272, iconHref_);
		 }
	}
	
	/**
	 * Relayout only while expanded, since only then is the current right caption drawn.
	 */
	public void setCurrentRCaption(String sCaption){
		currentrCaption_ = sCaption;
		AttributeSet attr = getAttributes();
		attr.setAttribute(765, currentrCaption_);
		if(isExpandable_){
			refresh();
		}		
	}
	
	/**
	 * Counterpart of setCacheValue: "true" only for a shown and selected checkbox.
	 */
	@Override
	public String getCacheValue() {
		if(checkboxType_ != LINEITEM_CHECKBOXAYOUT_NULL
				&& isCheckboxSelected_){
			return "true";
		}else{
			return "false";
		}
	}
	
	/**
	 * Forces a full relayout: clears the layout rects, marks the view uninitialised, and reports
	 * through preferenceChanged that both width and height may have changed.
	 */
	public void refresh(){
		isInitial_ = false;
		clearStatus();
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		this.preferenceChanged(event);
	}
	
	/**
	 * The null checks cover calls after dispose, which nulls these fields.
	 */
	@Override
	public void clearStatus(){
		if(rCaptionRc_ != null){
			rCaptionRc_.clear();
		}
		if(sndCaptionRc_ != null){
			sndCaptionRc_.clear();
		}
		if(captionRc_ != null){
			captionRc_.clear();
		}
		
		if(riconRc_ != null){
			riconRc_.clear();
		}
		if(iconRc_ != null){
			iconRc_.clear();
		}
		if(riconSize_ != null){
			riconSize_.clear();
		}
		if(iconSize_ != null){
			iconSize_.clear();
		}
	}
	
	/**
	 * Receives a fetched icon. A non-empty body is written into the image cache directory under
	 * the md5 key of the URL, the icon path is switched to that file and marked local, and a
	 * relayout is requested since the icon's size may change. A null or empty body sets the error
	 * flag and repaints, so paint shows the error image. Marks other than "icon" and "rIcon" are
	 * ignored.
	 */
	@Override
	public void setImageBody(byte[] bodys, int contentLength,
			int newtoldVersionFlag, String mark) {
		if (mark.equalsIgnoreCase("icon")) {
			if(bodys != null && bodys.length > 0){
				isErrorIcon = false;
				String tmpUrl = FileUtils.removeUrlType(icon_);
				String keyurl = Utils.md5(tmpUrl);
				icon_ = EventObj.IMG_CACHEDIR + keyurl;
				// The cache directory is created if missing; a failure here is only logged.
				File tmpFile = new File(EventObj.IMG_CACHEDIR);
				if(!tmpFile.exists()){
					if(!tmpFile.mkdirs()){
						Log.e( tag, "Can not create file, filepath = " +
								EventObj.IMG_CACHEDIR );
					}
				}
				isIconLocal = true;
				// Registered in the image database only when caching is on; the file is written
				// either way.
				if(this.cached)
					ImageManager.getInstance().insertDataBase(keyurl,
						icon_);
				File file = new File(icon_);
				try {
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(bodys);
					fos.close();
				} catch (Exception e) {
					Log.e( tag,
							"setImageBody(): write byte[] to file error, "
									+ e.getMessage() );
					// On a write failure no relayout is requested.
					return;
				}
				if(!this.isInList){
				}
				// Width and height are both flagged because the downloaded icon's size drives
				// initRc's layout and setSize's height.
				EventObj.PreferenceChangedEvent preEvent = new EventObj.PreferenceChangedEvent();
				preEvent.changWidth = true;
				preEvent.changHeight = true;
				this.preferenceChanged(preEvent); 
			}else{
				isErrorIcon = true; 
				invalidate();  
			}
		} else if("rIcon".equalsIgnoreCase(mark)){
			// Mirrors the icon branch for rIcon_, isErrorRIcon and isrIconLocal.
			if(bodys != null && bodys.length > 0){	
				isErrorRIcon = false;
				String tmpUrl = FileUtils.removeUrlType(rIcon_);
				String keyurl = Utils.md5(tmpUrl);
				rIcon_ = EventObj.IMG_CACHEDIR + keyurl;
				File tmpFile = new File(EventObj.IMG_CACHEDIR);
				if(!tmpFile.exists()){
					if(!tmpFile.mkdirs()){
						Log.e( tag, "Can not create file, filepath = " +
								EventObj.IMG_CACHEDIR );
					}
				}
				if(this.cached)
					ImageManager.getInstance().insertDataBase(keyurl,
						rIcon_);
				File file = new File(rIcon_);
				try {
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(bodys);
					fos.close();
				} catch (Exception e) {
					Log.e( tag,
							"setImageBody(): write byte[] to file error, "
									+ e.getMessage() );
					return;
				}

				isrIconLocal = true;
				if(!this.isInList){
				}
				EventObj.PreferenceChangedEvent preEvent = new EventObj.PreferenceChangedEvent();
				preEvent.changWidth = true;
				preEvent.changHeight = true;
				this.preferenceChanged(preEvent); 
			}else{
				isErrorRIcon =  true; 
				invalidate();  
			}
		}  
	}
	
	/**
	 * Releases the four checkbox images, then nulls them along with the layout rects, fonts and
	 * sizes before the base dispose.
	 */
	@Override
	public void dispose(){
		
		if( disSelectedImage_ != null ) disSelectedImage_.dispose();
		if( disUnSelectedImage_ != null ) disUnSelectedImage_.dispose();
		if( selectedImage_ != null ) selectedImage_.dispose();
		if( unSelectedImage_ != null ) unSelectedImage_.dispose();
		disUnSelectedImage_ = null;
		disSelectedImage_ = null ;
		selectedImage_ = null ;
		unSelectedImage_ = null ;
		
		rCaptionRc_ = null;
		sndCaptionRc_ = null;
		captionRc_ = null;
		riconRc_ = null;
		iconRc_ = null;
		
		rCaptionFont_ = null;
		sndCaptionFont_ = null;
		captionFont_ = null;
		riconSize_ = null;
		iconSize_ = null;
		
		super.dispose();
	}
}
