/*
 * Implements one row of an HTML-style list: an item with an optional left icon, right icon,
 * checkbox, a caption and a second caption. setParent reads the element's attributes into fields.
 * setSize and getPreferredHeight size the row. On the first paint after clearStatus, init lays out
 * every part in local coordinates and builds an offscreen bitmap. Each paint redraws the parts
 * into that bitmap and copies it to the screen. While focused, a timer scrolls captions too wide
 * for their space. Pen down records which part was pressed, pen up picks the click target, and
 * performViewClick or execAction then opens a link, posts an event or pops up a menu.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KillTimerEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.core.event.SetTimerEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;

/**
 * Layout is cached. clearStatus resets isInitial_ and every rectangle, so the next paint reruns
 * init and rebuilds the layout and the offscreen buffer from the current fields.
 */
public class ListItemView extends View{
	/**
	 * These three strings are matched case-insensitively against attribute 204 in setParent to
	 * choose type_. Any other value leaves type_ at LISTITEM_TYPE_NORMAL.
	 */
	public final static String ITEM_TYPE_PREVIEW = "preview";
	public final static String ITEM_TYPE_INPUTFILE = "inputfile";
	public final static String ITEM_TYPE_SAVEAS = "saveas";
	
	public static final int LISTITEM_ICON_EXIST = 1;
	public static final int LISTITEM_ICON_LOCALFILE = 2;
	
	/**
	 * Values of type_, which execAction switches on to decide what a click does.
	 */
	public final static int LISTITEM_TYPE_INPUTFILEVIEW = 0x03;
	public final static int LISTITEM_TYPE_SAVEAS = 0x04;
	public final static int LISTITEM_TYPE_PREVIEW = 0x05;
	public final static int LISTITEM_TYPE_NORMAL = 0x06;
	
	/**
	 * Vertical placement of the icon and r_icon. setParent maps "bottom" and "top", and any other
	 * text (including empty) becomes MIDDLE.
	 */
	public static final int LISTITEM_IMAGELAYOUT_BOTTOM = 0x09;
	public static final int LISTITEM_IMAGELAYOUT_TOP = 0x0A;
	public static final int LISTITEM_IMAGELAYOUT_MIDDLE = 0x0B;
	
	/**
	 * Checkbox placement. NULL means the item has no checkbox, and the checkbox rectangle, hit
	 * test, painting and posting are then all skipped.
	 */
	public static final int LISTITEM_CHECKBOXAYOUT_NULL = 0x0C;
	public static final int LISTITEM_CHECKBOXAYOUT_LEFT = 0x0D;
	public static final int LISTITEM_CHECKBOXAYOUT_RIGHT = 0x0E;
	

	
	/**
	 * Starts as LISTITEM_TYPE_NORMAL and is changed only by attribute 204 in setParent.
	 */
	public int type_ ;													//item type
	/**
	 * Read from attribute 287 only for preview items. execAction compares it with "dir" and "up"
	 * to decide how to fill the preview event.
	 */
	public String fileType_ ;											//picture file type jpg,pdf 
	
	/**
	 * Link targets for the icon and r_icon links, converted from attributes 273 and 283 by
	 * Utils.getTargetTypebyString.
	 */
	private short iconTarget_;											//icon target 
	private short riconTarget_;											//r_icon target
	public short target_;
	
	private boolean isPreview_ = false;
	/**
	 * Keyboard-selection flags, written only by setFocusItem. When no pressed image exists, the
	 * icon and r_icon flags draw a highlight, and the checkbox flag draws the selection fill.
	 */
	private boolean isSelectedIcon_ = false;  							//[<icon>]is focus
	private boolean isCheckBoxKeyboardFocus_ = false;  					//[<checkbox>]is focus
	private boolean isSelectedRIcon_ = false;  							//[<r_icon>]is focus
	
	/**
	 * Set on pen down only when the icon or r_icon was hit and has a pressed image path, so that
	 * paint shows the pressed image.
	 */
	private boolean isClickIcon_;										//icon is down
	private boolean isClickRIcon_;										//r_icon is down
	
	private int backgroundColor_;
	private Drawable backgroundImg ;                                   //bg_url
	private String backgroundImage_ ;
	private Drawable backgroundClickImg; 								//down_url
	private String backgroundClickImage_;
	
	public Drawable iconImage_ ;									    //icon
	
	public Drawable riconImage_ ;   									//r_icon
	
	public Drawable iconClickedImage_ ;    								//icondown_url
	
	public Drawable riconClickedImage_ ; 								//r_icondown_url
	
	public Drawable checkboxImageNormal_ ; 								//unSelected image
	public Drawable checkboxImageSelected_ ; 							//selected image
	/**
	 * True while a scroll timer has been requested. paint uses it to avoid starting a second timer
	 * and to stop the timer when focus is lost.
	 */
	private boolean isSetTimer_;										//if have set time 
	/**
	 * Set by init when the measured text width exceeds its layout rectangle. Reset by clearStatus.
	 */
	private boolean isFistCapNeedScroll_;								//the first row data needs scroll
	private boolean isSndCapNeedScroll_;								//the second row data needs scroll
	/**
	 * Raw font-size string from attribute 275. It only takes effect when clearStatus next runs and
	 * turns it into sndcaptionFontSize and sndCapFont_.
	 */
	private String sndCapFontSize_;										
	private int sndcaptionFontSize;										//<br>Data font size
	private Font sndCapFont_;											//second row data font size
	/**
	 * Pixel width of the whole second caption as measured by loadCaptionWidth. It bounds
	 * sndMoveDis_ in onTimer.
	 */
	private int sndCapLength_;											//second row data length
	private Rect_ sndCapRc_;											//second row data location
	/**
	 * Raw font-size string from attribute 274. It is converted in clearStatus, so it has no effect
	 * until clearStatus runs after setParent.
	 */
	private String capFontSize_;										
	private int captionFontSize;										//<a>font size
	private Font capFont_;												//caption font
	private int capLength_;												//caption length
	private Rect_ capRc_;												//caption location
	/**
	 * Current left shift of the scrolled caption. onTimer grows it by MOVEDIS each tick, and it
	 * wraps to 0 once it passes capLength_.
	 */
	private int capMoveDis_;											//caption roll distance
	private int sndMoveDis_;											//second row data roll distance
	/**
	 * Gaps between parts, set from Utils.getScreenWidthNum(2) and Utils.getScreenHeightNum(2).
	 * Most layout arithmetic in init and getPreferredHeight adds them once or twice per part.
	 */
	private int wDIS_;													//horizontal spacing
	private int hDIS_;													//vertical spacing
	
	private int iconWidth_;												//icon width
	private int iconHeight_;											//icon height
	private int riconWidth_;											//r_icon width	
	private int riconHeight_;											//r_icon height
	
	/**
	 * Step in pixels that onTimer adds to each scroll offset per tick.
	 */
	private int MOVEDIS;												//moving distance
	
	
	public int capColor_;												//<a>FontColor
	public int sndCapColor_;											//<br>FontColor
	private int iconValign_;											//<icon>LayoutType
	private int riconValign_;										//<r_icon>LayoutType
	private int checkBoxValign_;										//<checkBox>LayoutType
	
	public String herf_;
	private String iconhref_;
	private String riconhref_;
    private String iconPath_; 
    private String rIconPath_;
    private String clickRIconPath_;
    private String clickIconPath_;
    private String caption_;
    private String sndCaption_;
    
    private String inputFileViewPath_;
    
    private Rect_ iconRc_;											//icon location
    private Rect_ rIconRc_;										//r_icon location
    private Rect_ checkBoxRc_;										//checkbox location
    
    /**
     * Checked state. It is toggled on pen down inside the checkbox, and getParagraphPostParams
     * posts name=value only while it is true.
     */
    private boolean isCheckBoxSelected_;						//<checkBox=isChecked>
    
    
    /**
     * 7 means the second caption wraps over several lines and never scrolls. 8 means a single line
     * that may scroll.
     */
    private int sndCapShowType_;
    
    /**
     * Offscreen buffer created by init at the allocation size. The paint helpers draw into
     * Memgraphic, and paint then copies MemDc_ onto the real Graphic.
     */
    private Bitmap MemDc_ = null;
	private Canvas Memcanvas = null;
	private Graphic Memgraphic = null;
    
    /**
     * 0 means no timer id has been obtained. paint fetches one lazily with getTimerID, and
     * execAction sets it back to 0 so a fresh id is taken later.
     */
    private int timerId_ = 0;
	/**
	 * Interval passed in every SetTimerEvent.
	 */
	private int timeinterval_ = 100;
	/**
	 * Region chosen by the last pen up, consumed by performViewClick. It is never reset there, so
	 * it keeps its value until the next pen up assigns one.
	 */
	private ClickRec clickRc = ClickRec.NOCLICK;
	
	/**
	 * Window-manager module, looked up lazily in onTimer through EventManager module 0.
	 */
	private WinManagerModule pModule_;
    
    /**
     * Click targets that handlePenUpEvent can record. The checkbox is absent because it toggles on
     * pen down.
     */
    public enum ClickRec{
		ICONRC,					                        // select icon
		RICONRC,				                        // select r_icon
		ITEMCLICK,				                        // select listitemview
		NOCLICK
	}
    public ListItemView(Element pElem) {
		super(pElem);
		
		// Spacing is derived from the screen size, so gaps scale with the display.
		wDIS_ = Utils.getScreenWidthNum(2);
		hDIS_ = Utils.getScreenHeightNum(2);
		
		caption_ = "";
		sndCaption_ = "";
		inputFileViewPath_ = "";
		iconPath_ = "";
		rIconPath_ = "";
		
		timerId_ = 0;
		
		herf_="";
		capColor_ = ResMng.DEFAULT_FONT_COLOR;
		sndCapColor_ = ResMng.DEFAULT_FONT_COLOR;
		
		style_ |= 1;
		type_ = LISTITEM_TYPE_NORMAL;	
		fileType_ = "";
		
		
		backgroundImage_= "";
		iconImage_ = null;
		riconImage_ = null;		
		iconClickedImage_ = null;
		riconClickedImage_ = null;
		
		// One screen-width unit per tick sets the scroll speed.
		MOVEDIS = Utils.getScreenWidthNum(1);
		
		isDisabled_ = false;
		
		capMoveDis_ = 0;
		sndMoveDis_ = 0;

		pModule_ = null;
		
		// The font-size strings are still unset here. clearStatus builds default fonts now, and
		// getPreferredHeight calls it again after setParent has read the real sizes.
		clearStatus();
	}
    
	@Override
	public void clearStatus() {
		capLength_ = 0;
		sndCapLength_ = 0;
		
		isFistCapNeedScroll_ = false;
		isSndCapNeedScroll_ = false; 
		isInitial_ = false;
        isSetTimer_ = false;
        
        isClickIcon_=false;
		isClickRIcon_=false;
		
		// Fresh zero rectangles replace the old ones, so every width check such as iconRc_.width_
		// > 0 reads false until init or getPreferredHeight fills them in.
		viewRc = new Rect_(0, 0, 0, 0);
		capRc_ = new Rect_(0,0,0,0);		
		sndCapRc_ = new Rect_(0,0,0,0);		
		rIconRc_ = new Rect_(0,0,0,0);		
		iconRc_ = new Rect_(0,0,0,0);	
		checkBoxRc_ = new Rect_(0,0,0,0);
		
		// A size string that CSSUtil cannot use falls back to 1em for this app type. The result
		// feeds the font lookup on the next line.
		captionFontSize = CSSUtil.getFontSize(capFontSize_, Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
        // Font style is combined with the CSS font weight (8 is passed to getFontWeight) to pick
        // the caption font from ResMng.
        capFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle() | cssTable_.getFontWeight(8), cssTable_.getFontSize((captionFontSize), isNewApp()));
        
        sndcaptionFontSize = CSSUtil.getFontSize(sndCapFontSize_, Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp());
        sndCapFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle() | cssTable_.getFontWeight(8), cssTable_.getFontSize((sndcaptionFontSize), isNewApp()));
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		
		parseBaseAttribute();
		// With no attribute set, every field keeps its constructor default and the item stays a
		// plain NORMAL row with no icons or checkbox.
		if (set != null) {
			
			//src	
			iconPath_ = set.getAttribute_Str(258, "");
			// Each image path is resolved through getUrlPath right away. init later checks the
			// pressed and r_icon paths for existence on disk.
			iconPath_ = getUrlPath(iconPath_);
			
			//down_url
			clickIconPath_ = set.getAttribute_Str(279, "");
			clickIconPath_ = getUrlPath(clickIconPath_);
			//r_src	
			rIconPath_ = set.getAttribute_Str(277, "");
			rIconPath_ = getUrlPath(rIconPath_);
			//r_down_url
			clickRIconPath_ = set.getAttribute_Str(278, "");
			clickRIconPath_ = getUrlPath(clickRIconPath_);
			
			isPreview_ = set.getAttribute_Bool(520, false);
                                                        
			// A preview item registers itself as the PreviewManager's focused view as soon as it
			// is attached, so the last one attached wins.
			if (isPreview_) {//[preview] default focus view
				PreviewManager.getInstance().foucsView_ = this;
			}
			//img_layout
			String ImageLayout = set.getAttribute_Str(285, "");
			if (ImageLayout.equalsIgnoreCase("bottom")) {
				iconValign_ = LISTITEM_IMAGELAYOUT_BOTTOM;
			}else if (ImageLayout.equalsIgnoreCase("top")) {
				iconValign_ = LISTITEM_IMAGELAYOUT_TOP;
			}else {
				iconValign_ = LISTITEM_IMAGELAYOUT_MIDDLE;
			}
			//r_img_layout
			ImageLayout = set.getAttribute_Str(286, "");
			if (ImageLayout.equalsIgnoreCase("bottom")) {
				riconValign_ = LISTITEM_IMAGELAYOUT_BOTTOM;
			}else if (ImageLayout.equalsIgnoreCase("top")) {
				riconValign_ = LISTITEM_IMAGELAYOUT_TOP;
			}else {
				riconValign_ = LISTITEM_IMAGELAYOUT_MIDDLE;
			}
			//item check box
			//isIndicator
			String text = set.getAttribute_Str(263, "false");
			checkBoxValign_ = LISTITEM_CHECKBOXAYOUT_NULL;
			if (!text.equalsIgnoreCase("false")) {
				checkBoxValign_ = LISTITEM_CHECKBOXAYOUT_LEFT;
				
				text = set.getAttribute_Str(284, "");
				if (text.equalsIgnoreCase("right")) {
					checkBoxValign_ = LISTITEM_CHECKBOXAYOUT_RIGHT;
				}
			}
			
			// Read-only items still consume pen events but never toggle the checkbox or run an
			// action.
			isReadOnly_ = set.getAttribute_Bool(215, false);
			
			String target = set.getAttribute_Str(234, "");
			target_ = Utils.getTargetTypebyString(target);
			
			iconTarget_ = Utils.getTargetTypebyString(set.getAttribute_Str(273, ""));
			riconTarget_ = Utils.getTargetTypebyString(set.getAttribute_Str(283, ""));
			
			// Captions are trimmed, so whitespace-only text counts as empty and gets no space in
			// the layout.
			caption_ = set.getAttribute_Str(233, "");
			caption_ = caption_.trim();
			sndCaption_ = set.getAttribute_Str(259, "");
			sndCaption_ = sndCaption_.trim();
			
			herf_ = set.getAttribute_Str(216, "");
			iconhref_ = set.getAttribute_Str(272, "");
			riconhref_ = set.getAttribute_Str(282, "");
			
			capColor_ = set.getAttribute_Color(261, capColor_, true);
			sndCapColor_ = set.getAttribute_Color(262, sndCapColor_, true);
			capFontSize_ = set.getAttribute_Str(274, "");
			sndCapFontSize_ = set.getAttribute_Str(275, "");
			// 7: second caption on multiple lines, 8: single scrolling line
			if (set.getAttribute_Str(276, "").equalsIgnoreCase("multiple")) {
				sndCapShowType_ = 7;
			}else {
				sndCapShowType_ = 8;
			}
			
			isDisabled_ = set.getAttribute_Bool(222, false);
			// Disabled items override both caption colors after they were read, so attributes 261
			// and 262 have no visible effect.
			if (isDisabled_) {
				capColor_ = sndCapColor_ = UIbase.COLOR_LightGray;
			}
			name_ = set.getAttribute_Str(200, "");
			value_ = set.getAttribute_Str(201, "");
			id_ = set.getAttribute_Str(228, "");
			// Defaults to "/". Depending on type_, execAction treats this value as a file path, a
			// directory, or a preview URL.
			inputFileViewPath_ = set.getAttribute_Str(265, "/");
			String InputFile = set.getAttribute_Str(204, "");
			if (InputFile.equalsIgnoreCase(ITEM_TYPE_INPUTFILE)) {
				type_ = LISTITEM_TYPE_INPUTFILEVIEW;
			}else if (InputFile.equalsIgnoreCase(ITEM_TYPE_SAVEAS)) {
				type_ = LISTITEM_TYPE_SAVEAS;
			}else if (InputFile.equalsIgnoreCase(ITEM_TYPE_PREVIEW)) {//[<div type='preview'>]
				fileType_ = set.getAttribute_Str(287, "");
				type_ = LISTITEM_TYPE_PREVIEW;
			}
			
		}
		
		//onkeypress
		checkBindKey();
	}

	/**
	 * Measures both captions in pixels with the global Graphic and their current fonts. A missing
	 * Graphic or an empty text gives 0. init compares these widths with the caption rectangles to
	 * decide whether to scroll.
	 */
	public void loadCaptionWidth() {
		Graphic pGraphics = GaeaMain.getGraphic();
		if (pGraphics != null && caption_ != null && caption_.length()>0) {
			capLength_ = pGraphics.measureTextWidth(capFont_, caption_);
		}else {
			capLength_ = 0;
		}
		if (pGraphics != null && sndCaption_ != null && sndCaption_.length()>0) {
			sndCapLength_ = pGraphics.measureTextWidth(sndCapFont_, sndCaption_);
		}else {
			sndCapLength_ = 0;
		}
	}
	
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {	
		// viewRc takes the allocation on every paint before init (when it runs) rebuilds it at
		// origin 0,0 for the buffer.
		this.viewRc.copy(alloc);
		// The first paint after clearStatus lays everything out and creates the buffer. Later
		// paints reuse them.
		if (!isInitial_) {
			init(g,alloc,context);
			isInitial_ = true;
		}
		
		// Losing focus stops the scroll and resets both offsets, so the text is drawn from its
		// start again.
		if(!isFocus_ && isSetTimer_){
			stopTimer();
		}
		
        // A timer is started only for a focused, enabled item whose text overflows, and only if
        // none is already running. The id is fetched once and kept for later restarts.
        if ((isSndCapNeedScroll_||isFistCapNeedScroll_) && !isSetTimer_ && isFocus_ && !isDisabled_) {
        	if (timerId_ == 0) timerId_ = getTimerID(); 
        	setTimer(context);
        	isSetTimer_ = true;
		}
        
		// Draw order matters. The background clears the buffer first, then text, icons and
		// checkbox are layered over it before the buffer is copied to the screen.
		onPaintBackGround(g, alloc, context);
		
		onPaintFont();
		
		onPaintIcon();
		
		onPaintRIcon(context);
		
		onPaintCheckBox(context);
		g.drawImage(MemDc_, alloc);
		
	}
	
	/**
	 * Draws the right icon into the buffer. Its pressed image appears only when the item is
	 * focused, editable, pressed on the r_icon, and has a pressed image.
	 */
	private void onPaintRIcon(Context context){
		//rIcon img
		if (rIconRc_!= null && rIconRc_.width_> 0 && riconImage_ != null){
			//while pressed, draw the clicked image
			if (isFocus_ && !isReadOnly_ && isClickRIcon_ && clickRIconPath_.length()>0) {
				if (riconClickedImage_!= null) {
					Memgraphic.drawImageInfo(riconClickedImage_, Memgraphic.getCanvas(), rIconRc_, this);
					// The pressed flag is cleared after one drawing, so the next paint shows the
					// normal image again.
					isClickRIcon_ = false;
				}
			}else {
				Memgraphic.drawImageInfo(riconImage_, Memgraphic.getCanvas(), rIconRc_, this);
			}
			
			// no clicked image: highlight when selected
			if (clickRIconPath_.length() <= 0){
				if(isSelectedRIcon_){
					Memgraphic.drawRoundRect(rIconRc_, UIbase.COLOR_YellowGreen, 7, 0, Paint.Style.FILL);
				}
			}
		}
	}
	
	
	/**
	 * Draws nothing for items without a checkbox. Otherwise the selection fill goes under the
	 * checkbox image when the box is checked or holds keyboard focus.
	 */
	private void onPaintCheckBox(Context context){
		//checkBox selected
		//指示器
		if (checkBoxValign_!= LISTITEM_CHECKBOXAYOUT_NULL) {
			//checkbox selectd
			if(isCheckBoxSelected_ || isCheckBoxKeyboardFocus_){
				Memgraphic.drawRoundRect(checkBoxRc_, ResMng.SELECT_COLOR, 7, 0, Paint.Style.FILL);
			}
			
			if (isCheckBoxSelected_) {
				// Falls back to the system checkbox image when the one init loaded from sys:/img
				// is null. The fallback is cached in the same field.
				if (checkboxImageSelected_==null) {
					checkboxImageSelected_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED, HtmlPage.getHtmlPageUID());
				}
				Memgraphic.drawImageInfo(checkboxImageSelected_, Memgraphic.getCanvas(), checkBoxRc_, this);
			}else {
				if (checkboxImageNormal_==null) {
					checkboxImageNormal_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL, HtmlPage.getHtmlPageUID());
				}
				Memgraphic.drawImageInfo(checkboxImageNormal_, Memgraphic.getCanvas(), checkBoxRc_, this);
			}
		}
	}
	
	/**
	 * Draws the left icon. Unlike the r_icon, isClickIcon_ is not cleared here; performViewClick
	 * clears it.
	 */
	private void onPaintIcon(){
		if (iconRc_!= null && iconRc_.width_> 0 && iconImage_ != null){
			if (isFocus_ && !isReadOnly_ && isClickIcon_ && clickIconPath_.length()>0) {
				if (iconClickedImage_!= null) {
					Memgraphic.drawImageInfo(iconClickedImage_, Memgraphic.getCanvas(), iconRc_, this);
				}

			}else {
				if (iconImage_!= null&&iconRc_!= null){
					Memgraphic.drawImageInfo(iconImage_, Memgraphic.getCanvas(), iconRc_, this);//not click img
				}
			}
			
			/*not click painting and is selected*/
			if (clickIconPath_.length() <= 0){
				if(isSelectedIcon_){
					Memgraphic.drawRoundRect(iconRc_, UIbase.COLOR_YellowGreen, 7, 0, Paint.Style.FILL);
				}
			}
		}
	}
	
	private void onPaintFont(){
		//caption or sndCaption
		int w = capRc_.x_;
		if (w==0) {
			w=sndCapRc_.x_;
		}
		Rect_ oldclip = Memgraphic.getClipBounds();
		// For example, with capRc_.x_ = 40 in a 300-wide view, the clip is (40, 0, 260, height).
		Rect_ rc = new Rect_(w,0,viewRc.width_-w,viewRc.height_);
		Memgraphic.setClip(rc, this.getPage());
		
		if (caption_.length()>0) {//caption
			if (this.isFistCapNeedScroll_) {
				// Scrolling shifts the text rect left by the offset and widens it by the same
				// amount, so its right edge stays put. For example, x 40 and width 200 with
				// capMoveDis_ 30 gives x 10 and width 230.
				Rect_ drawRc = new Rect_(capRc_);
				drawRc.x_ -= capMoveDis_;
				drawRc.width_ += capMoveDis_;
				Memgraphic.drawString(caption_, cssTable_.getColor(capColor_, false), drawRc,0, 50, capFont_,-1);
			}else {
				Memgraphic.drawString(caption_, cssTable_.getColor(capColor_, false), capRc_,0, 50, capFont_,-1);
			}
		}
		
		
		if (sndCaption_.length()>0) {//sndcaption
			// Only single-line mode scrolls. Every other case is drawn with drawMultiString inside
			// sndCapRc_, which wraps the text in multiple mode.
			if (this.isSndCapNeedScroll_ && sndCapShowType_ == 8) {
				Rect_ drawRc = new Rect_(sndCapRc_);
				drawRc.x_ -= sndMoveDis_;
				drawRc.width_ += sndMoveDis_;
				Memgraphic.drawString(sndCaption_, cssTable_.getColor(sndCapColor_, false), drawRc,0, 50, sndCapFont_,-1);
			}else {
				Memgraphic.drawMultiString(sndCaption_, cssTable_.getColor(sndCapColor_, false), sndCapRc_,0, 50, sndCapFont_, -1,null);
			}	
		}
		
		// The previous clip is restored so later drawing into the buffer is not cut off.
		Memgraphic.restoreClip(oldclip, this.getPage());
	}
	
	private void onPaintBackGround(Graphic g, Rect_ allocation, Context context){
		// The buffer is cleared to transparent on every paint, because every part is redrawn from
		// scratch.
		Memcanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		//down
		if(pendownEffect()){
			g.drawOpacityRoundRect(viewRc, UIbase.COLOR_OrangeYellow, 0, 0, 1.0, Paint.Style.FILL);
			if (backgroundClickImage_.length() > 0&& pendownEffect()) {//down
				if (backgroundClickImg == null){
					// Both background images load on first use and are cached, so later paints
					// skip the image lookup.
					backgroundClickImg = ImageManager.getInstance().getCustomImage(backgroundClickImage_, HtmlPage.getHtmlPageUID());
				}
				if (backgroundClickImg != null) {
					g.drawImageInfo(backgroundClickImg, Memcanvas, new Rect_(0, 0, Memgraphic.width_, Memgraphic.height_),this);	
				}
			}     
		}else {
			// A background color of 0 (none from CSS) skips the color fill.
			if (backgroundColor_ == 0) {
				Rect_ temp = new Rect_(allocation.x_,allocation.y_,viewRc.width_,viewRc.height_);
				g.drawImage(this.MemDc_, temp);
			}else {
				Memgraphic.drawRect(new Rect_(0, 0, viewRc.width_, viewRc.height_), backgroundColor_, 0, -1.0, Paint.Style.FILL);
			}
			if (backgroundImage_.length() > 0) {
				// With fill-full set and no CSS color, the area under the background image is
				// filled with the inherited bgColor_.
				if (isFillFull_ && backgroundColor_ == 0) {
					Memgraphic.drawRect(new Rect_(0, 0, viewRc.width_, viewRc.height_),bgColor_, 0, -1.0, Paint.Style.FILL);
				}
				if (backgroundImg == null) {
					backgroundImg = ImageManager.getInstance().getCustomImage(backgroundImage_, HtmlPage.getHtmlPageUID());
				}
				if (backgroundImg != null) {
					g.drawImageInfo(backgroundImg, Memcanvas, new Rect_(0, 0, Memgraphic.width_, Memgraphic.height_),this);
				}
			}
		}
	}
	
	/**
	 * Computes every rectangle in buffer-local coordinates (origin 0,0) from the allocation, loads
	 * the images, decides whether captions scroll, and (re)creates the offscreen buffer. paint
	 * calls it once per clearStatus cycle.
	 */
	public void init(Graphic g,Rect_ allocation, Context context) {
		this.isFillFull();
		int width = allocation.width_;
				
		AttributeSet set = getAttributes();
		
		// The default "-1" marks an unset size. Widths use the allocation width as the reference
		// size and heights pass -1, and a negative result means the size comes from the image.
		String iconWidthStr = set.getAttribute_Str(270, "-1");//icon width
		iconWidth_ = Utils.getSize(iconWidthStr, this.isNewApp(), true, this.getUnitType(), width);
		
		String iconHeightStr = set.getAttribute_Str(271, "-1");//icon height
		iconHeight_ = Utils.getSize(iconHeightStr, this.isNewApp(), true, this.getUnitType(), -1);
		
		String riconWidthStr = set.getAttribute_Str(280, "-1");//r_icon width
		riconWidth_ = Utils.getSize(riconWidthStr, this.isNewApp(), true, this.getUnitType(), width);
		
		String riconHeightStr = set.getAttribute_Str(281, "-1");//r_icon height
		riconHeight_ = Utils.getSize(riconHeightStr, this.isNewApp(), true, this.getUnitType(), -1);
		//bk_img
		backgroundColor_ = cssTable_.getBackgroundColor(0, true);
		backgroundImage_ = cssTable_.getBackgroundImage("");//bg_url
		backgroundClickImage_ = cssTable_.getBackgroundClickImage();//down_url
		
		// Background images are kept only if the resolved path names an existing local file.
		// Otherwise the path is emptied, and painting skips the image.
		backgroundClickImage_ = getUrlPath(backgroundClickImage_);
		File fi1 = new File(backgroundClickImage_);
		if (!fi1.exists()) {
			backgroundClickImage_ = "";
		}

		if (backgroundImage_!= null && backgroundImage_.length()>0) {
			backgroundImage_ = getUrlPath(backgroundImage_);
			File fi2 = new File(backgroundImage_);
			if (!fi2.exists()) {
				backgroundImage_ = "";
			}
		}else {
			backgroundImage_ = "";
		}
			
		// Text widths are measured now, with fonts set by the last clearStatus, so the overflow
		// checks near the end of init can use them.
		loadCaptionWidth();
		//src or down_url
		iconImage_ = GaeaMain.imagemanager_.getCustomImage(getUrlPath(iconPath_), HtmlPage.getHtmlPageUID());
		File clickIconFile = new File(clickIconPath_);
		if (clickIconFile.exists()) {
			iconClickedImage_ = GaeaMain.imagemanager_.getCustomImage(getUrlPath(clickIconPath_), HtmlPage.getHtmlPageUID());
		}else {
			clickIconPath_ = "";
		}
		
		// A pressed image is ignored when the main icon failed to load.
		if (iconImage_ == null) {//no clicked image without an icon
			clickIconPath_ = "";
		}
		
		//r_src or r_down_url
		File RIconFile = new File(rIconPath_);
		if (RIconFile.exists()) {
			riconImage_ = GaeaMain.imagemanager_.getCustomImage(getUrlPath(rIconPath_), HtmlPage.getHtmlPageUID());
			
			File clickRIconFile = new File(clickRIconPath_);
			if (clickRIconFile.exists()) {
				riconClickedImage_ = GaeaMain.imagemanager_.getCustomImage(getUrlPath(clickRIconPath_), HtmlPage.getHtmlPageUID());
			}else {
				clickRIconPath_ = "";
			}
		}else {
			clickRIconPath_ = "";
		}
		
		
		// The checkbox is a square of 24 screen-width units. It shrinks to the row height, staying
		// square, if the row is shorter.
		if (checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL) {
			checkBoxRc_.width_ = Utils.getScreenWidthNum(24);
			checkBoxRc_.height_ = checkBoxRc_.width_;
			if (checkBoxRc_.height_ > allocation.height_) {
				checkBoxRc_.height_ = allocation.height_;
				checkBoxRc_.width_ = checkBoxRc_.height_;
			}
		}
		
		
		// viewRc becomes the buffer's own frame at 0,0. All part positions below are relative to
		// it.
		viewRc.copy(allocation);
		viewRc.x_ = 0;
		viewRc.y_ = 0;
		//src
		if (iconWidth_ > 0 && iconHeight_ > 0 && iconImage_!= null) {
			iconRc_.width_ = iconWidth_;
			iconRc_.height_ = iconHeight_;
		}else if (iconWidth_ > 0 && iconHeight_ < 0 	&& iconImage_ != null ) {
			iconRc_.width_ = iconWidth_;
			iconRc_.height_ = Utils.getProportionalHegiht(iconImage_.getIntrinsicWidth(), iconImage_.getIntrinsicHeight(), iconWidth_);
		}else if (iconWidth_ < 0 && iconHeight_ > 0 && iconImage_ != null) {
			iconRc_.height_ = iconHeight_;
			iconRc_.width_ = Utils.getProportionalWidth(iconImage_.getIntrinsicWidth(), iconImage_.getIntrinsicHeight(), iconHeight_);
		}else if (iconWidth_ <= 0 && iconHeight_ <= 0 && iconImage_ != null) {
			iconRc_.width_ = iconImage_.getIntrinsicWidth();
			iconRc_.height_ = iconImage_.getIntrinsicHeight();
		}else {
			iconRc_.width_ = 0;
			iconRc_.height_ = 0;
		}
		//not over half of the width left beside the checkbox
		if (iconRc_.width_ > 0 && iconRc_.height_ > 0) {
			// An icon may take at most half the width left beside the checkbox, minus two gaps.
			// For example, width 320, checkbox 24 and gap 4 give (320-24)/2-8 = 140. Without a
			// checkbox, checkBoxRc_.width_ is still 0 from clearStatus.
			int w = (viewRc.width_ - checkBoxRc_.width_)/2 - wDIS_*2;
			if (iconRc_.width_> w) {
				iconRc_.width_= w;
				iconRc_.height_ =Utils.getProportionalHegiht(iconImage_.getIntrinsicWidth(), iconImage_.getIntrinsicHeight(), w);
			}
		}else {
			iconRc_.width_ = 0;
			iconRc_.height_ = 0;
		}

		//r_src
		if (riconWidth_ > 0 && riconHeight_ > 0 && riconImage_ != null) {
			rIconRc_.width_ = riconWidth_;
			rIconRc_.height_ = riconHeight_;
		}else if (riconWidth_ > 0 && riconHeight_ < 0 && riconImage_ != null) {
			rIconRc_.width_ = riconWidth_;
			rIconRc_.height_ = Utils.getProportionalHegiht(riconImage_.getIntrinsicWidth(), riconImage_.getIntrinsicHeight(), riconWidth_);
		}else if (riconWidth_ < 0 && riconHeight_ > 0 && riconImage_ != null) {
			rIconRc_.height_ = riconHeight_;
			rIconRc_.width_ = Utils.getProportionalWidth(riconImage_.getIntrinsicWidth(), riconImage_.getIntrinsicHeight(), riconHeight_);
		}else if (riconWidth_ < 0 && riconHeight_ < 0 && riconImage_ != null ) {
			rIconRc_.width_ = riconImage_.getIntrinsicWidth();
			rIconRc_.height_ = riconImage_.getIntrinsicHeight();
		}else {
			rIconRc_.width_ = 0;
			rIconRc_.height_ = 0;
		}
		//not over half of the width left beside the checkbox, and not over height
		if (rIconRc_.width_ > 0 && rIconRc_.height_ > 0) {
			int w = (viewRc.width_ - checkBoxRc_.width_)/2 - wDIS_*2;
			if (rIconRc_.width_> w) {
				rIconRc_.width_= w;
				rIconRc_.height_ =Utils.getProportionalHegiht(riconImage_.getIntrinsicWidth(), riconImage_.getIntrinsicHeight(), w);
			}
			// The r_icon is also limited to the row height, and its width is rescaled to keep the
			// image's proportions.
			if (rIconRc_.height_>viewRc.height_) {
				rIconRc_.height_ = viewRc.height_;
				rIconRc_.width_ = Utils.getProportionalWidth(riconImage_.getIntrinsicWidth(), riconImage_.getIntrinsicHeight(), rIconRc_.height_);
			}
		}else {
			rIconRc_.width_ = 0;
			rIconRc_.height_ = 0;
		}
		
		// Text width starts at the full allocation and loses each present part plus two gaps. For
		// example, 320 wide with a 48-wide icon and gap 4 gives 264, and a 32-wide r_icon then
		// gives 224.
		if (caption_.length()>0 && sndCaption_.length() <=0 ) {
			//<a>
			this.capRc_.width_ = allocation.width_;
			this.capRc_.height_ = Font.getFontSize(captionFontSize);
			//<br>
			this.sndCapRc_.width_ = 0;
			this.sndCapRc_.height_ = 0;
			//icon
			if (iconRc_.width_>0) {
				capRc_.width_ -= iconRc_.width_ + wDIS_*2;
			}
			//r_sicon
			if (rIconRc_.width_>0) {
				capRc_.width_ -= rIconRc_.width_ + wDIS_*2;
			}
			//checkbox
			if (checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL) {
				capRc_.width_ -= checkBoxRc_.width_ + wDIS_*2;
			}
		}else if (caption_.length()>0 && sndCaption_.length() >0) {	
			//<a>
			this.capRc_.width_ = allocation.width_;
			this.capRc_.height_ = Font.getFontSize(captionFontSize);
			//<br>
			this.sndCapRc_.width_ = allocation.width_;
			this.sndCapRc_.height_ = Font.getFontSize(sndcaptionFontSize);
			//icon
			if (iconRc_.width_>0) {
				capRc_.width_ -= iconRc_.width_ + wDIS_*2;
			}
			//r_icon
			if (rIconRc_.width_>0) {
				capRc_.width_ -= rIconRc_.width_ + wDIS_*2;
			}
			//checkbox
			if (checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL) {
				capRc_.width_ -= checkBoxRc_.width_ + wDIS_*2;
			}
			//<br>
			sndCapRc_.width_ = capRc_.width_;
			// In multiple mode the second caption's height is measured by wrapping the text at
			// that width, so the row can hold several lines.
			if (sndCapShowType_ == 7) {
				sndCapRc_.height_ = g.measureTextHeight(sndCapFont_, sndCaption_,sndCapRc_.width_, -1, null);
			}
		}else if (caption_.length() <= 0 && sndCaption_.length()>0) {
			//<br>
			sndCapRc_.width_ = allocation.width_;
			sndCapRc_.height_ = Font.getFontSize(sndcaptionFontSize);
			//icon
			if (iconRc_.width_>0) {
				sndCapRc_.width_ -= iconRc_.width_ + wDIS_*2;
			}
			//r_icon
			if (rIconRc_.width_>0) {
				sndCapRc_.width_ -= rIconRc_.width_ + wDIS_*2;
			}
			//checkbox
			if (checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL) {
				sndCapRc_.width_ -= checkBoxRc_.width_ + wDIS_*2;
			}
			if (sndCapShowType_ == 7) {
				sndCapRc_.height_ = g.measureTextHeight(sndCapFont_, sndCaption_,sndCapRc_.width_, -1, null);
			}
		}
		
		//checkbox
		if (checkBoxValign_ == LISTITEM_CHECKBOXAYOUT_NULL) {//no checkbox
			//icon
			if (iconRc_.width_>0) {
				if (iconValign_ == LISTITEM_IMAGELAYOUT_MIDDLE) {
					iconRc_.x_ = wDIS_;
					// Vertical centering is clamped at 0, so an icon taller than the row sticks
					// out at the bottom rather than the top.
					iconRc_.y_ = (viewRc.height_ - iconRc_.height_) / 2;//center
					if (iconRc_.y_ < 0) 
						iconRc_.y_ = 0;
				}else if (iconValign_ == LISTITEM_IMAGELAYOUT_TOP){
					iconRc_.x_ = wDIS_;
					iconRc_.y_ = hDIS_;
					
					 // A top-aligned icon that would run past the bottom is pushed up to end at
					 // the bottom edge, but not above 0.
					 if (iconRc_.y_ +  iconRc_.height_ > viewRc.height_ ) {
						 iconRc_.y_ = viewRc.height_ - iconRc_.height_;
						 if (iconRc_.y_ < 0) {
							iconRc_.y_ = 0;
						} 
					 }
					 
				}else if (iconValign_ == LISTITEM_IMAGELAYOUT_BOTTOM){
					iconRc_.x_ = wDIS_;
					iconRc_.y_ = viewRc.height_ - iconRc_.height_ - hDIS_;
					if (iconRc_.y_ < 0) {
						iconRc_.y_ = 0;
					} 
				}
			}
			//caption
			if (caption_.length()>0 && sndCaption_.length() <=0) {
				// With no icon, iconRc_ is still all zeros, so the caption starts one gap from the
				// left.
				capRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				capRc_.y_ = (viewRc.height_ - capRc_.height_) / 2;
				
			}else if (caption_.length()>0 && sndCaption_.length() > 0) {
				
				capRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				// Both caption lines plus one gap are centered as a block. For example, row height
				// 80, caption 20, second caption 16 and gap 4 put the caption at y 20 and the
				// second line at 20+20+4 = 44.
				capRc_.y_ = (viewRc.height_ - capRc_.height_ - sndCapRc_.height_ - hDIS_) / 2;
				if (capRc_.y_ < 0) {
					capRc_.y_ = 0;
				}
				sndCapRc_.x_ = capRc_.x_;
				sndCapRc_.y_ = capRc_.y_ + capRc_.height_ + hDIS_;
				
			}else if (caption_.length()<=0 && sndCaption_.length() > 0 ) {
				sndCapRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				sndCapRc_.y_ = (viewRc.height_ - sndCapRc_.height_) / 2;
			}
			//r_icon
			if (rIconRc_.width_>0) {
				if (riconValign_ == LISTITEM_IMAGELAYOUT_MIDDLE) {
					// The r_icon is right-aligned one gap from the view's right edge.
					rIconRc_.x_ = viewRc.width_ - wDIS_ - rIconRc_.width_;
					rIconRc_.y_ = (viewRc.height_ - rIconRc_.height_) / 2;
					if (rIconRc_.y_<0) {
						rIconRc_.y_ = 0;
					}
				}else if (riconValign_ == LISTITEM_IMAGELAYOUT_TOP){
					rIconRc_.x_ = viewRc.width_ - wDIS_ - rIconRc_.width_;
					rIconRc_.y_ = hDIS_;//top
					
					 if (rIconRc_.y_ +  rIconRc_.height_ > viewRc.height_ ) {
						 rIconRc_.y_ = viewRc.height_ - rIconRc_.height_;
					 }
					 
				}else if (riconValign_ == LISTITEM_IMAGELAYOUT_BOTTOM){
					rIconRc_.x_ = viewRc.width_ - wDIS_ - rIconRc_.width_;
					rIconRc_.y_ = viewRc.height_ - rIconRc_.height_ - hDIS_;//bottom
					if (rIconRc_.y_<0) {
						rIconRc_.y_ = 0;
					}
				}
			}
		}else if (checkBoxValign_ == LISTITEM_CHECKBOXAYOUT_LEFT) {
			//checkbox`s imgRc
			checkBoxRc_.x_ = wDIS_;//horizontal spacing
			checkBoxRc_.y_ = (viewRc.height_ - checkBoxRc_.height_) / 2;//center
			//icon
			if (iconRc_.width_>0) {
				if (iconValign_ == LISTITEM_IMAGELAYOUT_MIDDLE) {
					iconRc_.x_ = checkBoxRc_.x_ + checkBoxRc_.width_ + wDIS_;
					iconRc_.y_ = (viewRc.height_ - iconRc_.height_) / 2;//center
					if (iconRc_.y_ < 0) 
						iconRc_.y_ = 0;
				}else if (iconValign_ == LISTITEM_IMAGELAYOUT_TOP){
					iconRc_.x_ = checkBoxRc_.x_ + checkBoxRc_.width_ + wDIS_;
					iconRc_.y_ = hDIS_;
					
					 if (iconRc_.y_ +  iconRc_.height_ > viewRc.height_ ) {
						 iconRc_.y_ = viewRc.height_ - iconRc_.height_;
					}
				}else if (iconValign_ == LISTITEM_IMAGELAYOUT_BOTTOM){
					iconRc_.x_ = checkBoxRc_.x_ + checkBoxRc_.width_ + wDIS_;
					iconRc_.y_ = viewRc.height_ - iconRc_.height_ - hDIS_;
					if (iconRc_.y_ < 0) {
						iconRc_.y_ = 0;
					}
				}
			}
			//caption
			if (caption_.length()>0 && sndCaption_.length() <=0) {
				if (iconRc_.width_>0) {
					capRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				}else {
					capRc_.x_ = checkBoxRc_.x_ + checkBoxRc_.width_ + wDIS_;
				}
				capRc_.y_ = (viewRc.height_ - capRc_.height_) / 2;
			}else if (caption_.length()>0 && sndCaption_.length() > 0) {
				if (iconRc_.width_>0) {
					capRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				}else {
					capRc_.x_ = checkBoxRc_.x_ + checkBoxRc_.width_ + wDIS_;
				}
				capRc_.y_ = (viewRc.height_ - capRc_.height_ - sndCapRc_.height_ - hDIS_) / 2;
				sndCapRc_.x_ = capRc_.x_;
				sndCapRc_.y_ = capRc_.y_ + capRc_.height_  + hDIS_;
			}else if (caption_.length()<=0 && sndCaption_.length() > 0 ) {
				if (iconRc_.width_>0) {
					sndCapRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				}else {
					sndCapRc_.x_ = checkBoxRc_.x_ + checkBoxRc_.width_ + wDIS_;
				}
				sndCapRc_.y_ = (viewRc.height_ - sndCapRc_.height_) / 2;
			}
			
			//r_icon
			if (rIconRc_.width_>0) {
				if (riconValign_ == LISTITEM_IMAGELAYOUT_MIDDLE) {
					rIconRc_.x_ = viewRc.width_ - wDIS_ - rIconRc_.width_;
					rIconRc_.y_ = (viewRc.height_ - rIconRc_.height_) / 2;
					if (rIconRc_.y_<0) {
						rIconRc_.y_ = 0;
					}
				}else if (riconValign_ == LISTITEM_IMAGELAYOUT_TOP){
					rIconRc_.x_ = viewRc.width_ - wDIS_ - rIconRc_.width_;
					rIconRc_.y_ = hDIS_;//top
					
					 if (rIconRc_.y_ +  rIconRc_.height_ > viewRc.height_ ) {
						 rIconRc_.y_ = viewRc.height_ - rIconRc_.height_;
					 }
					 
				}else if (riconValign_ == LISTITEM_IMAGELAYOUT_BOTTOM){
					rIconRc_.x_ = viewRc.width_ - wDIS_ - rIconRc_.width_;
					rIconRc_.y_ = viewRc.height_ - rIconRc_.height_ - hDIS_;//bottom
					if (rIconRc_.y_<0) {
						rIconRc_.y_ = 0;
					}
				}
			}
		}else if (checkBoxValign_ == LISTITEM_CHECKBOXAYOUT_RIGHT) {
			//checkbox`s imgRc
			checkBoxRc_.x_ = viewRc.width_ - wDIS_*2 - checkBoxRc_.width_;
			checkBoxRc_.y_ = (viewRc.height_ - checkBoxRc_.height_) / 2;//center
			//icon
			if (iconRc_.width_>0) {
				if (iconValign_ == LISTITEM_IMAGELAYOUT_MIDDLE) {
					iconRc_.x_ = wDIS_;
					iconRc_.y_ = (viewRc.height_ - iconRc_.height_) / 2;//center
					if (iconRc_.y_ < 0) 
						iconRc_.y_ = 0;
				}else if (iconValign_ == LISTITEM_IMAGELAYOUT_TOP){
					iconRc_.x_ = wDIS_;
					iconRc_.y_ = hDIS_;
					
					 if (iconRc_.y_ +  iconRc_.height_ > viewRc.height_ ) {
						 iconRc_.y_ = viewRc.height_ - iconRc_.height_;
					}
				}else if (iconValign_ == LISTITEM_IMAGELAYOUT_BOTTOM){
					iconRc_.x_ = wDIS_;
					iconRc_.y_ = viewRc.height_ - iconRc_.height_ - hDIS_;
					if (iconRc_.y_ < 0) {
						iconRc_.y_ = 0;
					}
				}
			}
			//caption
			if (caption_.length()>0 && sndCaption_.length() <=0) {
				if (iconRc_.width_>0) {
					capRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				}else {
					capRc_.x_ = wDIS_;//distance from left
				}
				capRc_.y_ = (viewRc.height_ - capRc_.height_) / 2;
			}else if (caption_.length()>0 && sndCaption_.length() > 0) {
				if (iconRc_.width_>0) {
					capRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				}else {
					capRc_.x_ = wDIS_;//distance from left
				}
				capRc_.y_ = (viewRc.height_ - capRc_.height_ - sndCapRc_.height_ - hDIS_) / 2;
				sndCapRc_.x_ = capRc_.x_;
				sndCapRc_.y_ = capRc_.y_ + capRc_.height_  + hDIS_;
			}else if (caption_.length()<=0 && sndCaption_.length() > 0) {
				if (iconRc_.width_>0) {
					sndCapRc_.x_ = iconRc_.x_ + iconRc_.width_ + wDIS_;
				}else {
					sndCapRc_.x_ = wDIS_;
				}
				sndCapRc_.y_ = (viewRc.height_ - sndCapRc_.height_) / 2;
			}
			
			//r_icon
			if (rIconRc_.width_>0) {
				if (riconValign_ == LISTITEM_IMAGELAYOUT_MIDDLE) {
					rIconRc_.x_ = viewRc.width_ - wDIS_*3 - rIconRc_.width_ - checkBoxRc_.width_;
					rIconRc_.y_ = (viewRc.height_ - rIconRc_.height_) / 2;
					if (rIconRc_.y_<0) {
						rIconRc_.y_ = 0;
					}
				}else if (riconValign_ == LISTITEM_IMAGELAYOUT_TOP){
					rIconRc_.x_ = viewRc.width_ - wDIS_*3 - rIconRc_.width_ - checkBoxRc_.width_;
					rIconRc_.y_ = hDIS_;//top
					
					 if (rIconRc_.y_ +  rIconRc_.height_ > viewRc.height_ ) {
						 rIconRc_.y_ = viewRc.height_ - rIconRc_.height_;
					 }
					 
				}else if (riconValign_ == LISTITEM_IMAGELAYOUT_BOTTOM){
					rIconRc_.x_ = viewRc.width_ - wDIS_*3 - rIconRc_.width_ - checkBoxRc_.width_;
					rIconRc_.y_ = viewRc.height_ - rIconRc_.height_ - hDIS_;
					if (rIconRc_.y_<0) {
						rIconRc_.y_ = 0;
					}
				}
			}
		}
		
		// init can run many times, so the previous bitmap is recycled before a new one is
		// allocated.
		if (MemDc_ != null && !MemDc_.isRecycled()) {
			MemDc_.recycle();
		}
		try {
			// ARGB_4444 keeps the buffer at two bytes per pixel.
			MemDc_ = Bitmap.createBitmap(allocation.width_, allocation.height_, Bitmap.Config.ARGB_4444);
			Memcanvas = new Canvas(MemDc_);
			Memgraphic = new Graphic(context, allocation.width_, allocation.height_, Memcanvas);
		} catch (OutOfMemoryError e) {
			try {
				MemDc_ = Bitmap.createBitmap(allocation.width_/4, allocation.height_/4, Bitmap.Config.ARGB_4444);
				Memcanvas = new Canvas(MemDc_);
				Memgraphic = new Graphic(context, allocation.width_, allocation.height_, Memcanvas);
			} catch (OutOfMemoryError err) {
				Log.e(err.getMessage());
			}
		}
		
		// The second caption scrolls only in single-line mode when its measured width exceeds its
		// rectangle. Multiple mode always clears the flag.
		if (sndCapLength_ > sndCapRc_.width_ && sndCapShowType_ == 8) {
			isSndCapNeedScroll_ = true;
		}else if (sndCapShowType_ == 7) {
			isSndCapNeedScroll_ = false;
		}
		
		if (capLength_ > capRc_.width_) {
			isFistCapNeedScroll_ = true;
		}
		
		//checkbox images
			String path = Utils.getUrlImgPath("sys:/img/selected_checkbox.png");
			checkboxImageSelected_ = ImageManager.getInstance().getCustomImage(path, HtmlPage.getHtmlPageUID());
			path = Utils.getUrlImgPath("sys:/img/normal_checkbox.png");
			checkboxImageNormal_ = ImageManager.getInstance().getCustomImage(path, HtmlPage.getHtmlPageUID());
	}
	
	@Override
	public int getPreferredSpan(int axis,Context context){
		if(axis==1){
			viewHeight_ = this.getPreferredHeight(viewWidth_);
			return viewHeight_ ;
		}
		return viewWidth_;
	}
	
	/**
	 * Estimates the row height for a given width with the same sizing rules as init. Its
	 * clearStatus call rebuilds fonts from the font-size strings and forces init on the next
	 * paint.
	 */
	public int getPreferredHeight(int width){
		clearStatus();
		Graphic pGraphics = GaeaMain.getGraphic();

		// Both icons are loaded here without the file-existence check that init applies to the
		// r_icon.
		iconImage_ = GaeaMain.imagemanager_.getCustomImage(getUrlPath(iconPath_), HtmlPage.getHtmlPageUID());
		riconImage_ = GaeaMain.imagemanager_.getCustomImage(getUrlPath(rIconPath_), HtmlPage.getHtmlPageUID());
		//icon img
		AttributeSet set = getAttributes();
	
		//icon size
		String iconWidthStr = set.getAttribute_Str(270, "-1");
		iconWidth_ = Utils.getSize(iconWidthStr, this.isNewApp(), true, this.getUnitType(), width);
		String iconHeightStr = set.getAttribute_Str(271, "-1");
		iconHeight_ = Utils.getSize(iconHeightStr, this.isNewApp(), true, this.getUnitType(), -1);
		
		//r_icon size
		String riconWidthStr = set.getAttribute_Str(280, "-1");
		riconWidth_ = Utils.getSize(riconWidthStr, this.isNewApp(), true, this.getUnitType(), width);
		String riconHeightStr = set.getAttribute_Str(281, "-1");
		riconHeight_ = Utils.getSize(riconHeightStr, this.isNewApp(), true, this.getUnitType(), -1);
			
		if (iconWidth_ > 0 && iconHeight_ > 0 && iconImage_!= null) {
			iconRc_.width_ = iconWidth_;
			iconRc_.height_ = iconHeight_;
		}else if (iconWidth_ > 0 && iconHeight_ < 0 	&& iconImage_ != null ) {
			iconRc_.width_ = iconWidth_;
			iconRc_.height_ = Utils.getProportionalHegiht(iconImage_.getIntrinsicWidth(), iconImage_.getIntrinsicHeight(), iconWidth_);
		}else if (iconWidth_ < 0 && iconHeight_ > 0 && iconImage_ != null) {
			iconRc_.height_ = iconHeight_;
			iconRc_.width_ = Utils.getProportionalWidth(iconImage_.getIntrinsicWidth(), iconImage_.getIntrinsicHeight(), iconHeight_);
		}else if (iconWidth_ <= 0 && iconHeight_ <= 0 && iconImage_ != null) {
			iconRc_.width_ = iconImage_.getIntrinsicWidth();
			iconRc_.height_ = iconImage_.getIntrinsicHeight();
		}else {
			iconRc_.width_ = 0;
			iconRc_.height_ = 0;
		}
		//not over half of the width
		if (iconRc_.width_ > 0 && iconRc_.height_ > 0) {
			// Icons are capped at half the given width minus two gaps. Unlike init, the checkbox
			// width is not subtracted here.
			int w = width/2 - wDIS_*2;
			if (iconRc_.width_> w) {
				iconRc_.width_= w;
				iconRc_.height_ =Utils.getProportionalHegiht(iconImage_.getIntrinsicWidth(), iconImage_.getIntrinsicHeight(), w);
			}
		}else {
			iconRc_.width_ = 0;
			iconRc_.height_ = 0;
		}
		
		//r_src
		if (riconWidth_ > 0 && riconHeight_ > 0 && riconImage_ != null) {
			rIconRc_.width_ = riconWidth_;
			rIconRc_.height_ = riconHeight_;
		}else if (riconWidth_ > 0 && riconHeight_ < 0 	&& riconImage_ != null) {
			rIconRc_.width_ = riconWidth_;
			rIconRc_.height_ = Utils.getProportionalHegiht(riconImage_.getIntrinsicWidth(), riconImage_.getIntrinsicHeight(), riconWidth_);
		}else if (riconWidth_ < 0 && riconHeight_ > 0 && riconImage_ != null) {
			rIconRc_.height_ = riconHeight_;
			rIconRc_.width_ = Utils.getProportionalWidth(riconImage_.getIntrinsicWidth(), riconImage_.getIntrinsicHeight(), riconHeight_);
		}else if (riconWidth_ < 0 && riconHeight_ < 0 && riconImage_ != null ) {
			rIconRc_.width_ = riconImage_.getIntrinsicWidth();
			rIconRc_.height_ = riconImage_.getIntrinsicHeight();
		}else {
			rIconRc_.width_ = 0;
			rIconRc_.height_ = 0;
		}
		//not over half of the width
		if (rIconRc_.width_ > 0 && rIconRc_.height_ > 0) {
			int w = width/2 - wDIS_*2;
			if (rIconRc_.width_> w) {
				rIconRc_.width_= w;
				rIconRc_.height_ =Utils.getProportionalHegiht(riconImage_.getIntrinsicWidth(), riconImage_.getIntrinsicHeight(), w);
			}
		}else {
			rIconRc_.width_ = 0;
			rIconRc_.height_ = 0;
		}
		//checkbox
		if (checkBoxValign_!= LISTITEM_CHECKBOXAYOUT_NULL) {
			checkBoxRc_.width_ = Utils.getScreenWidthNum(24);
			checkBoxRc_.height_ = checkBoxRc_.width_;
		}
		
		if (caption_.length()>0 && sndCaption_.length() <=0 ) {
			//<a>
			this.capRc_.width_ = width;
			this.capRc_.height_ = Font.getFontSize(captionFontSize);
			//<br>
			this.sndCapRc_.width_=0;
			this.sndCapRc_.height_=0;
			//icon
			if (iconRc_.width_>0) {
				capRc_.width_ = capRc_.width_ - iconRc_.width_-wDIS_*2;
			}
			//r_icon
			if (rIconRc_.width_>0) {
				capRc_.width_ = capRc_.width_ - rIconRc_.width_-wDIS_*2;
			}
			//checkbox
			if (checkBoxValign_!= LISTITEM_CHECKBOXAYOUT_NULL) {
				capRc_.width_ = capRc_.width_ - checkBoxRc_.width_-wDIS_*2;
			}
		}else if (caption_.length()>0 && sndCaption_.length() >0) {	
			//<a>
			this.capRc_.width_ = width;
			this.capRc_.height_ = Font.getFontSize(captionFontSize);
			//<br>
			this.sndCapRc_.width_ =width; 
			this.sndCapRc_.height_ = Font.getFontSize(sndcaptionFontSize);
			//icon
			if (iconRc_.width_>0) {
				capRc_.width_ = capRc_.width_ - iconRc_.width_-wDIS_*2;
			}
			//r_icon
			if (rIconRc_.width_>0) {
				capRc_.width_ = capRc_.width_ - rIconRc_.width_-wDIS_*2;
			}
			//checkbox
			if (checkBoxValign_!= LISTITEM_CHECKBOXAYOUT_NULL) {
				capRc_.width_ = capRc_.width_ - checkBoxRc_.width_-wDIS_*2;
			}
			//<br>
			sndCapRc_.width_ = capRc_.width_;
			if (sndCapShowType_ == 7) {
				sndCapRc_.height_ = pGraphics.measureTextHeight(sndCapFont_, sndCaption_,sndCapRc_.width_, -1, null);
			}
		}else if (caption_.length() <= 0 && sndCaption_.length()>0) {
			//<br>
			sndCapRc_.width_= width;
			sndCapRc_.height_ = Font.getFontSize(sndcaptionFontSize);
			//icon
			if (iconRc_.width_>0) {
				sndCapRc_.width_ = sndCapRc_.width_ - iconRc_.width_-wDIS_*2;
			}
			//r_icon
			if (rIconRc_.width_>0) {
				sndCapRc_.width_ = sndCapRc_.width_ - rIconRc_.width_-wDIS_*2;
			}
			//checkbox
			if (checkBoxValign_!= LISTITEM_CHECKBOXAYOUT_NULL) {
				sndCapRc_.width_ = sndCapRc_.width_ - checkBoxRc_.width_-wDIS_*2;
			}
			if (sndCapShowType_ == 7) {
				sndCapRc_.height_ = pGraphics.measureTextHeight(sndCapFont_, sndCaption_,sndCapRc_.width_, -1, null);
			}
		}
		// The height is three gaps plus both caption heights (an absent caption counts 0), raised
		// to two gaps plus the taller icon if that is larger. For example, gap 4, caption 20 and
		// second caption 16 give 56, and a 64-tall icon lifts it to 72. The checkbox height is not
		// considered.
		int h = hDIS_ * 3 + sndCapRc_.height_ + capRc_.height_;
		if (h <= hDIS_*2 + iconRc_.height_) {
			h = hDIS_*2 + iconRc_.height_;
		}
		if (h <= hDIS_*2 + rIconRc_.height_) {
			h = hDIS_*2 + rIconRc_.height_;
		}
		return h;
	}

	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		AttributeSet attr = getAttributes();
		boolean disabled = attr.getAttribute_Bool(222, false);
		if (!disabled) {
			String name = attr.getAttribute_Str(200, "");
			String value = attr.getAttribute_Str(201, "");
			if (name.length() > 0) {
				if (checkBoxValign_!= LISTITEM_CHECKBOXAYOUT_NULL) {
					if (isCheckBoxSelected_) {
						postParams.put(name, value);
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Does nothing until a positive timer id exists. The event carries the id, the interval and
	 * this view, and goes to EventManager module 0.
	 */
	public void setTimer(Context context) {
		if(this.timerId_ > 0){
			SetTimerEvent event = new SetTimerEvent();
			event.timerID_ = timerId_;
			event.timeinterval_ = timeinterval_;
			event.pView_ = this;
			EventManager.getInstance().handleEvent((short) 0, event, context);
		}
	 }
	
	@Override
	public boolean clearChildViews(){
		stopTimer();
		return true;
	}
	
	/**
	 * Kills the timer and resets both offsets, so the captions snap back to their start on the
	 * next paint.
	 */
	public void stopTimer(){
		killTimer();
		isSetTimer_ = false;
		capMoveDis_ = 0;
		sndMoveDis_ = 0;
	}

	@Override
	public void stopTimer(int timerId) {
		capMoveDis_ = 0;
		sndMoveDis_ = 0;
		isSetTimer_ = false;
	}
	
	@Override
	public void onTimer(int timerID) {
		//stop rolling while the page is inactive or animating
		if (!getPage().isPageactive || getPage().isStartAnimation) {
			return;
		}
		if (pModule_ == null) {
			pModule_ = (WinManagerModule)EventManager.getInstance().getModule(0);
		}
		// Ticks are ignored unless the window manager is in the normal show state.
		if (pModule_.showView_ != EventObj.ShowViewState.ShowNormal) 
			return;
		// Offsets advance only while the item is visible, focused and not being dragged. Each
		// wraps to 0 after passing its text width: with width 150 and step 3 it goes 3, 6, …, 150,
		// then 153 resets it to 0.
		if (isVisible_ && !bodyPenMove() && isFocus_ && (isFistCapNeedScroll_|| isSndCapNeedScroll_)){				
			if (isFistCapNeedScroll_) {
				capMoveDis_ += MOVEDIS;
				if (capMoveDis_ > capLength_) {
					capMoveDis_ = 0;
				}
			}
			if (isSndCapNeedScroll_) {
				sndMoveDis_ += MOVEDIS;
				if (sndMoveDis_ > sndCapLength_) {
					sndMoveDis_ = 0;
				}
			}
		}
		
		HtmlPage page = getPage();
                                                         
		// A repaint is requested on every tick that gets this far, with a null rect and null page
		// in the invalidate event.
		if(page==null || page.isPageactive&&!page.isStartAnimation ){
			invalidTime = System.currentTimeMillis();
			EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
			initEvent.rc = null;
			initEvent.page = null;
			GaeaMain.getInstance().invalidate(initEvent);
		}
	}
	

	/**
	 * Kills only this timer id, using KILLTIMEBYIDONLY. isSetTimer_ and timerId_ are left for the
	 * caller to reset.
	 */
	public void killTimer() {
		if(timerId_ > 0){
			KillTimerEvent event = new KillTimerEvent(timerId_,EventObj.KILLTIMELEVEL.KILLTIMELEVEL_KILLTIMEBYIDONLY);
			EventManager.getInstance().handleEvent((short) 0, event, GaeaMain.getContext());
		}
	}
	
	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight,
			Context context) {
		
		// The width is capped by the CSS width, or by the screen width when the CSS width is 0 or
		// less. For example, width 400, CSS width 0 and screen 360 give 360. The height then comes
		// from getPreferredHeight.
		int SrceenWidth = Utils.getScreenWidth();
		int widthmax = cssWidth;
		if (widthmax <= 0) {
			widthmax = SrceenWidth;
		}
		viewWidth_ = width;
		if (widthmax < viewWidth_) {
			viewWidth_ = widthmax;	
		}
		viewHeight_ = this.getPreferredHeight(viewWidth_);
	}


	@Override
	public void dispose(){
		if (MemDc_!= null) {
			MemDc_.recycle();
			MemDc_ = null;
			Memcanvas = null;
			Memgraphic = null;
		}
		
		pModule_ = null;
		viewRc = null;
		
		backgroundImg = null;
		iconImage_ = null;
		riconImage_ = null;
		backgroundClickImg = null;
		checkboxImageNormal_ = null;
		checkboxImageSelected_ = null;
		riconClickedImage_ = null;
		iconClickedImage_ = null;
		
		iconRc_ = null;
		rIconRc_ = null;
		capRc_ = null;
		sndCapRc_ = null;
		checkBoxRc_ = null;
		
		capFont_ = null;
		sndCapFont_ = null;
		
		// Setting isSetTimer_ true before the kill blocks the timer-start branch in paint, which
		// requires it to be false.
		isSetTimer_ = true;
		killTimer();
		timerId_ = 0;
		
		// The PreviewManager focus is cleared only if it still points at this view.
		if (isPreview_ && PreviewManager.getInstance().foucsView_ == this) {
			PreviewManager.getInstance().foucsView_ =null;
		}
	}
	
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		if (isDisabled_) {
			return false;
		}
		if (isReadOnly_) {
			return true;
		}
		penDown_ = true;
		// A pressed icon is flagged only when it has a pressed image. An icon with just an href is
		// handled on pen up instead.
		if (iconRc_.width_ > 0 && iconRc_.contains(event.x_, event.y_) && clickIconPath_.length()>0) {
			isClickIcon_ = true;
		}else if (rIconRc_.width_ > 0 && rIconRc_.contains(event.x_, event.y_) && clickRIconPath_.length()>0) {
			isClickRIcon_ = true;
		}else if (checkBoxRc_.width_ > 0 && checkBoxRc_.contains(event.x_, event.y_) && checkBoxValign_!= LISTITEM_CHECKBOXAYOUT_NULL) {
			// The checkbox toggles immediately on pen down, which is why handlePenUpEvent records
			// NOCLICK for it.
			isCheckBoxSelected_ = isCheckBoxSelected_ ? false : true;
		}
		
		event.viewClick.downClickView = this;
		handlePendown();
		
		return true;
	}

	@Override
	public boolean performViewClick() {
		isClickIcon_ = false;
		penDown_ = false;
		invalidate();
		// Attribute 287 is passed as the URL type when the icon hrefs are resolved.
		String urlType = set.getAttribute_Str(287, "");
		if (clickRc == ClickRec.ICONRC && iconhref_.length() > 0) {
			HtmlPage htmlpage = getPage();
			String onClick = getUrlPath(iconhref_,urlType);
			if (onClick!=null) {
				AttributeLink link = getOnClickLink(onClick, "", "", iconTarget_);
				if (link != null && htmlpage != null) {
					link.directcharset_ = charset_;
					htmlpage.handleLinkOpen(link, this, false,GaeaMain.getContext());
				}
			}
		}else if (clickRc == ClickRec.RICONRC && riconhref_.length() > 0) {
			isClickRIcon_ = true;
			HtmlPage htmlpage = getPage();
			String onClick = getUrlPath(riconhref_,urlType);
			if (onClick!=null) {
				// The r_icon link is built directly from the URL, target and page app id. It does
				// not go through getOnClickLink and gets no charset.
				AttributeLink link = new AttributeLink(onClick,riconTarget_,htmlpage.appid_);
				if (link != null && htmlpage != null) {
					htmlpage.handleLinkOpen(link, this, false,GaeaMain.getContext());
				}
			}
		}else if(clickRc == ClickRec.ITEMCLICK){
			execAction();
		}
		isClickRIcon_ = false;
		
		return false;
	}
	
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// Without a pen down on this item, the pen up is not consumed.
		if (!penDown_) {
			return false;
		}
		// A drag or a release outside the item is consumed without selecting a click target.
		if (bodyPenMove() || isOutOfControl(event.x_, event.y_)) {
			return true;
		}
		if (isReadOnly_) {
			return true;
		}
		if (isDisabled_) {
			return false;
		}
		
		// The item registers itself as the up view, and the framework later triggers
		// performViewClick.
		event.viewClick.upClickView = this;
		String urlType = set.getAttribute_Str(287, "");
		
		// Icons count as targets only when they have an href. absRect is set to the icon's
		// rectangle, offset by event.abs_x and abs_y. If the href resolves to null, clickRc keeps
		// its previous value.
		if (iconRc_.width_> 0 && iconRc_.contains(event.x_, event.y_) && iconhref_.length() > 0) {
			String onClick = getUrlPath(iconhref_,urlType);
			if (onClick!=null) {
				absRect.x_ = event.abs_x + iconRc_.x_;
				absRect.y_ = event.abs_y + iconRc_.y_;
				absRect.width_ = iconRc_.width_ ;
				absRect.height_ = iconRc_.height_;
				clickRc = ClickRec.ICONRC;
			}
		}else if (rIconRc_.width_ > 0 && rIconRc_.contains(event.x_, event.y_) && riconhref_.length() > 0) {
			isClickRIcon_ = true;
			String onClick = getUrlPath(riconhref_,urlType);
			if (onClick!=null) {
				absRect.x_ = event.abs_x + rIconRc_.x_;
				absRect.y_ = event.abs_y + rIconRc_.y_;
				absRect.width_ = rIconRc_.width_ ;
				absRect.height_ = rIconRc_.height_;
				clickRc = ClickRec.RICONRC;
			}
		}else if (checkBoxRc_.width_ > 0 && checkBoxRc_.contains(event.x_, event.y_) && checkBoxValign_ != LISTITEM_CHECKBOXAYOUT_NULL) {
			// checkbox was toggled on pen down
			clickRc = ClickRec.NOCLICK;
		}else {
			// Any other spot selects the whole item, and absRect covers the full view.
			absRect.x_ = event.abs_x;
			absRect.y_ = event.abs_y;
			absRect.width_ = viewRc.width_;
			absRect.height_ = viewRc.height_;
			clickRc = ClickRec.ITEMCLICK;
		}
		this.invalidate();
		return true;
	}

	@Override
	public boolean handleBindKeyEvent(int keyCode,Context context) {
		execAction();
		return true;
	}
	
	/**
	 * Runs the item's action by type_. Before acting, each branch stops scrolling and resets
	 * timerId_ so a new timer id is fetched later.
	 */
	private void execAction(){
		if(isDisabled_) {
			return;
		}
		if(isReadOnly_){
			return;
		}
		
		if (type_ == LISTITEM_TYPE_INPUTFILEVIEW) {
			// For an input-file item, a path containing '.' counts as a file. It is written into
			// the page's input-file view and the page is closed. Otherwise it counts as a
			// directory, and the body is replaced with a browser for it.
			if (inputFileViewPath_.indexOf('.') >= 0) {
				HtmlPage page = getPage();
				if (page != null && page.inputFileView_ != null) {
					InputFileView pView = (InputFileView)page.inputFileView_;
					pView.setEditorValue(inputFileViewPath_);
					ClosePageEvent Closeevent = new ClosePageEvent();
					EventManager.getInstance().handleEvent((short) 0, Closeevent, GaeaMain.getContext());
				}
			}else {
				killTimer();
				isSetTimer_ = false;
				timerId_ = 0;
				String Xml = OpenFileView.getPageXml(inputFileViewPath_,getAppId(),null,true);
				BodyView body = getBodyView();
				
				if (body!= null) {
					body.setInnerHtml(Xml, GaeaMain.getContext());

				}
				// The browser view with id 19999 is looked up after setInnerHtml, so it must come
				// from the XML just inserted.
				FileBrowserSelectView view = (FileBrowserSelectView)getViewById(19999);
				view.setPath(inputFileViewPath_);
			}
		}else if (type_ == LISTITEM_TYPE_SAVEAS) {
			killTimer();
			isSetTimer_ = false;
			timerId_ = 0;
			// Save-as reads the file name typed in the DownLoadManager's input view. It then
			// queues an OpenPageEvent (postEvent) with the generated XML in the same window.
			String savefilename = DownLoadManager.getInstance(null).pInputTextView_.getValue();
			String Xml = OpenFileView.getDownloadFilePathXml(savefilename, inputFileViewPath_);
			OpenPageEvent event = new OpenPageEvent();
			event.xhtml_ = Xml;
			event.isNewWindow_ = false;
			event.target_ = 0;
			EventManager.getInstance().postEvent(0, event, GaeaMain.getContext());
		}else if (type_ == LISTITEM_TYPE_PREVIEW) {
			killTimer();
			isSetTimer_ = false;
			timerId_ = 0;
			// A preview item becomes the preview focus before its event is built.
			PreviewManager.getInstance().foucsView_ = this;
			HtmlPage page = getPage();
			PreviewFileEvent event = new PreviewFileEvent();		
			AttributeSet set = getAttributes();
			event.zipFileType_ = fileType_;
				// "dir" and "up" take the URL from attribute 288 and send the path separately,
				// with "up" allowing an empty path. Any other file type sends the path itself as
				// the URL with an empty path.
				if (fileType_.equalsIgnoreCase("dir")) {
					event.url_ = set.getAttribute_Str(288, "");
					event.path_ = inputFileViewPath_;
				}else if (fileType_.equalsIgnoreCase("up")) {
					event.url_ = set.getAttribute_Str(288, "");
					if (inputFileViewPath_!=null && inputFileViewPath_.length()>0) {
						event.path_ = inputFileViewPath_;
					}else {
						event.path_ = "";
					}
				}else {
					event.url_ = inputFileViewPath_;
					event.path_="";
				}
			event.appid_ = page.appid_;
			event.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_; 
			event.type_ = "";
			event.pageNum_ = "1";
			if(page.charset_!=null&&page.charset_.length()>0){
				event.charset_ = page.charset_;
			}
			event.isNeedOpenNewPage_=false;
			// The preview event is queued to module 1, while most other events here go to module
			// 0.
			EventManager.getInstance().postEvent(1, event, GaeaMain.getContext());
		}else {
			if (herf_.length()>0) {//href
				killTimer();
				isSetTimer_ = false;
				timerId_ = 0;
				String onClick = getUrlPath(herf_);
				if (onClick!=null && onClick.length()>0) {
					// If popContextmenu handles the href, nothing else runs. Otherwise the link
					// opens, and the sibling context-menu search below still runs.
					if (popContextmenu(onClick)) {
						return;
					}
					AttributeLink link = getOnClickLink(onClick, "", "", target_);
					link.directcharset_ = charset_;
					getPage().handleLinkOpen(link, this, false,GaeaMain.getContext());
				}
			}
			
			// Sibling elements are scanned for the first one with tag id 76 whose attribute 239
			// equals this item's name. If found, it becomes a popup menu. An unnamed item never
			// matches.
			int cnt = this.pElement_.pParentElement.getElementCount();
			
			ContextMenuView view = null;//contextmenu
			for (int i = 0; i < cnt; i++) {
				Element ele = this.pElement_.pParentElement.getElement(i);
				if (name_.length() > 0 
						&& ele.getTagId() == 76
						&& ele.attributes_.getAttribute_Str(239, "").equals(name_)) {
						view = new ContextMenuView(ele);
						break;
					}
			}
			
			if (view != null) {
				killTimer();
				isSetTimer_ = false;
				timerId_ = 0;
				view.setParent(this.getParent(),GaeaMain.getContext());
				int size = view.itemList.size();
				String xml = getPopMenuXml(view.itemList,view.title,view.isanimator);
				PopupPageEvent popEvent = new PopupPageEvent();
				popEvent.isNeedDrawRoundRect_=true;
				popEvent.xhtml = xml;
				popEvent.isNewWindow = false;
				popEvent.isSys_ = true;
				popEvent.target = 1;
				// The popup rectangle is sized from the menu's item count and items.
				Utils.getPopPageRect(popEvent.client, size, -1, false, view.itemList, getPage());
				popEvent.clickModule_ = this;
				popEvent.pageType_=6;
				EventManager.getInstance().handleEvent((short) 0, popEvent, GaeaMain.getContext());
			}	
		}
	}
	
	
	/**
	 * There are four keyboard tab stops, in order: 0 is a left checkbox, 1 an icon with an href, 2
	 * an r_icon with an href, 3 a right checkbox. A stop exists only when its part has a non-zero
	 * width.
	 */
	private boolean isHasTabStop(int index){
		boolean ret = false;
		
		switch (index) {
		case 0:
			if (LISTITEM_CHECKBOXAYOUT_LEFT == checkBoxValign_ && checkBoxRc_.width_ > 0) {
				ret = true;
			}
			break;
		case 1:
			if (iconhref_.length() > 0 && iconRc_.width_ > 0) {
				ret = true;
			}
			break;
		case 2:
			if (riconhref_.length() > 0 && rIconRc_.width_ > 0) {
				ret = true;
			}
			break;
		case 3:
			if (LISTITEM_CHECKBOXAYOUT_RIGHT == checkBoxValign_ && checkBoxRc_.width_ > 0) {
				ret = true;
			}
			break;
		default:
			break;
		}
		
		return ret;
	}
	
	/**
	 * Sets the selection flag for one stop if that stop exists. It returns true for indexes 0 and
	 * 1 whatever the condition, and false for the rest.
	 */
	private boolean setFocusItem(int index, boolean flag){
		boolean ret = false;
		
		switch (index) {
		case 0:
			if (LISTITEM_CHECKBOXAYOUT_LEFT == checkBoxValign_ && checkBoxRc_.width_ > 0) {
				isCheckBoxKeyboardFocus_ = flag;
			}
			ret = true;
			break;
		case 1:
			if (iconhref_.length() > 0 && iconRc_.width_ > 0) {
				isSelectedIcon_ = flag;
			}
			ret = true;
			break;
		case 2:
			if (riconhref_.length() > 0 && rIconRc_.width_ > 0) {
				isSelectedRIcon_ = flag;
			}
			break;
		case 3:
			if (LISTITEM_CHECKBOXAYOUT_RIGHT == checkBoxValign_ && checkBoxRc_.width_ > 0) {
				isCheckBoxKeyboardFocus_ = flag;
			}
			break;
		default:
			break;
		}
		
		return ret;
	}
	
	/**
	 * Moves keyboard selection to index, clearing the flag of every other existing stop. Always
	 * returns true.
	 */
	private boolean setFocusItem(int index){
		for (int i = 0; i < 4; i++) {
			if (i == index) {
				if(isHasTabStop(i)){
					setFocusItem(i, true);
				}
			}else {
				if(isHasTabStop(i)){
					setFocusItem(i, false);
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Reports the selection flag of one stop, or false if that stop does not exist.
	 */
	private boolean isSelectedItem(int index){
		boolean ret = false;
		
		switch (index) {
		case 0:
			if (LISTITEM_CHECKBOXAYOUT_LEFT == checkBoxValign_ && checkBoxRc_.width_ > 0) {
				ret = isCheckBoxKeyboardFocus_;
			}
			break;
		case 1:
			if (iconhref_.length() > 0 && iconRc_.width_ > 0) {
				ret = isSelectedIcon_;
			}
			break;
		case 2:
			if (riconhref_.length() > 0 && rIconRc_.width_ > 0) {
				ret = isSelectedRIcon_;
			}
			break;
		case 3:
			if (LISTITEM_CHECKBOXAYOUT_RIGHT == checkBoxValign_ && checkBoxRc_.width_ > 0) {
				ret = isCheckBoxKeyboardFocus_;
			}
			break;
		default:
			break;
		}
		
		return ret;
	}
	
	/**
	 * Returns the highest existing stop index, or -1 when the item has no stop.
	 */
	private int lastSelectedItemIndex(){
		int index = -1;
		
		for (int i = 3; i >= 0; i--) {
			if (isHasTabStop(i)) {
				return i;
			}
		}
		
		return index;
	}
	
	/**
	 * Returns the lowest existing stop index, or -1 when the item has no stop.
	 */
	private int firstSelectedItemIndex(){
		int index = -1;
		
		for (int i = 0; i<4; i++) {
			if (isHasTabStop(i)) {
				return i;
			}
		}
		
		return index;
	}
	
	/**
	 * Returns "2" for zip, rar and dir, and "1" for every other type, the listed document and
	 * image types included. The comparisons are case-insensitive, and a null type throws.
	 */
	public String getPreviewTypeByFileType(String type){
		if ( type.equalsIgnoreCase("jpg")||
			 type.equalsIgnoreCase("png")||
			 type.equalsIgnoreCase("doc")||
			 type.equalsIgnoreCase("docx")||
			 type.equalsIgnoreCase("pdf")||
			 type.equalsIgnoreCase("bmp")||
			 type.equalsIgnoreCase("jpeg")||
			 type.equalsIgnoreCase("jpeg") ) {
			return "1";
		}else {
			if (type.equalsIgnoreCase("zip")||		
			    type.equalsIgnoreCase("rar")||
			    type.equalsIgnoreCase("dir")) {
				return "2";	
			}else {
				return "1";
			}
		}
	}
	
	/**
	 * Reads attribute 261 fresh with white as the default. This can differ from capColor_, which
	 * defaults to ResMng.DEFAULT_FONT_COLOR and turns light gray when the item is disabled.
	 */
	public int getCaptionFontColor(){
		AttributeSet set = getAttributes();
		return set.getAttribute_Color(261, UIbase.COLOR_White , true);
	}
	
	/**
	 * Same as getCaptionFontColor, for attribute 262.
	 */
	public int getSndCaptionFontColor(){
		AttributeSet set = getAttributes();
		return set.getAttribute_Color(262, UIbase.COLOR_White , true);
	}
	
	public String getM_IconPath() {
		return iconPath_;
	}

	@Override
	public String getID() {
		return id_;
	}
	
	
        /**
         * Only replaces the text. Widths and rectangles stay as they were until clearStatus and
         * the next layout run.
         */
        public void setSndCaption(String sSndCaption) {
                sndCaption_ = sSndCaption;
	}
	public String getSndCaption() {
		return sndCaption_;
	}
	
	public String getCaption() {
		return caption_;
	}
	public void setHref(String sHref) {
		this.herf_ = sHref;
	}
	
	public String getHref() {
		return this.herf_;
	}
	
	/**
	 * Like setSndCaption, this does not re-measure or re-layout.
	 */
	public void setCaption(String sCaption) {
                this.caption_ = sCaption;
	}
	
	/**
	 * Also writes attribute 258 and calls clearStatus, so the next size query and paint reload the
	 * icon and rebuild the layout.
	 */
	public void changeIcon(String jsPath){
		iconPath_ = jsPath;
		this.getAttributes().setAttribute(258, iconPath_);
		this.clearStatus();
	}
	
	/**
	 * Items without a checkbox always report unchecked.
	 */
	public boolean isChecked() {
		if (checkBoxValign_!= LISTITEM_CHECKBOXAYOUT_NULL) {
			return isCheckBoxSelected_;
		}else {
			return false;
		}
	}

	/**
	 * Ignored for items without a checkbox. Otherwise the state changes and a repaint is
	 * requested.
	 */
	public void setChecked(boolean flag){
		if (checkBoxValign_!= LISTITEM_CHECKBOXAYOUT_NULL) {
			isCheckBoxSelected_ = flag;
			invalidate();
		}
	}
	
	@Override
	public void setDefaultValue(){
		// Unchecks without invalidating, so the old state stays on screen until the next repaint.
		isCheckBoxSelected_ = false;
	}

	@Override
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
		stopTimer();
		penDown_ = false;
		setFocus(true);
		boolean ret = execLongClick();
		stopTimer();
		return ret;
	}
	

}
