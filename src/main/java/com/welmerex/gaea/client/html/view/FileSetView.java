/*
 * Shows a list of file entries under an optional title bar, and turns taps on an entry into script
 * commands or a popup menu of them. The constructor applies default colors, then skin values, then
 * reads the element's attributes and its "item" children into files. setSize measures every entry
 * and adds the visible ones into viewHeight_. paint applies the view's CSS once, then draws the
 * header and the visible entries, placing each entry's rectangles in page coordinates. Pen
 * handlers hit-test those rectangles: a tap on the title bar toggles isExpandable, and a tap on an
 * entry dispatches its options through showMenu. When collapsed, only the first itemcount entries
 * are laid out and painted; when expanded, all of them are.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.export.mam.StringUtils;

import java.util.ArrayList;

/**
 * Layout and hit state flow one way: setSize fills each item's sizes, paintFileItem fixes each
 * item's positions from viewRc, and the pen handlers read those positions. Hit tests therefore
 * match what was last painted.
 */
public class FileSetView extends View {
	/**
	 * Number of entries shown while collapsed. It is read from attribute 205 with a default of 3,
	 * a value below 1 becomes 3, and it is then capped at files.size(). Loops can index files with
	 * it without going out of range.
	 */
	public int itemcount=3;
	/**
	 * Index into files of the last tapped entry. A pen up on an entry sets it, and setFocus resets
	 * it to 0 when some entries are hidden.
	 */
	private int currentSel=0;
	/**
	 * Set when parsing finds at least itemcount files, on focus with hidden entries, and after a
	 * title toggle. A tap on an entry clears it.
	 */
	public boolean expandFocus=false;
	/**
	 * When true, setSize and paintFileItem use every file instead of itemcount. A title-bar tap
	 * flips it, and a hidden title forces it true in setSize.
	 */
	public boolean isExpandable=false;
	/**
	 * Suppresses header painting, gives the header zero height in setSize, and makes itemcount
	 * equal to the file count.
	 */
	private boolean isHidetitle=false;
	public  String caption;
	/**
	 * One entry per "item" child, in document order. dispose clears the list and sets it to null
	 * when it was non-empty.
	 */
	public ArrayList<FileSetItem> files = new ArrayList<FileSetView.FileSetItem>(0);
	/**
	 * Title background drawable. When it is set, it replaces the rounded title fill; it is loaded
	 * from the CSS title background image path in initialViewCSS.
	 */
	public Drawable headBackGroundImage;
	/**
	 * Drawn over every visible entry except the last one.
	 */
	public Drawable itemBackGroundImage;
	/**
	 * Drawn over the last visible entry only, whether or not that entry is clicked.
	 */
	public Drawable itemBackGroundSImage;
	public Drawable iconImage;
	/**
	 * System expand and collapse images, set only when a skin is found. Skin icon paths replace
	 * them when those images load. While null, paintHeader draws no indicator.
	 */
	public Drawable expandImage;
	public Drawable collapseImage;
	/**
	 * Whole header rectangle in page coordinates, recorded by paintHeader. Pen up toggles
	 * expansion when a tap lands inside it. It stays empty while the title is hidden.
	 */
	private Rect_ titleBarRc = new Rect_();
	/**
	 * Square of 24 dip, placed right-aligned 16 dip inside the header, where the expand or
	 * collapse indicator is drawn.
	 */
	private Rect_ expandRc = new Rect_();
	public int captionHeight;
	/**
	 * Clip used while painting: the intersection of the canvas clip and the allocation.
	 */
	public Rect_ newChipRc = new Rect_();
	public Font captionFont;
	/**
	 * Spacing is converted from dip to pixels once, at construction.
	 */
	public int captionDis=Utils.changeDipToPx(10);
	public int horizontalDis=Utils.changeDipToPx(8);
	public int iconDis=Utils.changeDipToPx(3);
	/**
	 * Item height before text wraps. setSize also subtracts 2 * iconDis from it to get a first
	 * icon size.
	 */
	public int normalItemHeight=Utils.changeDipToPx(48);
	/**
	 * Icon size of 36 dip square, set in loadSkinStyle. setRect uses it for each entry's icon, and
	 * both caption-width formulas subtract its width.
	 */
	public Size itemIconSize = new Size(); 
	/**
	 * Icon inset inside an entry. Caption text starts at icon width plus 2 * dis, so 36 + 8 = 44
	 * dip from the left edge.
	 */
	private int dis = Utils.changeDipToPx(4);
	/**
	 * Header caption area. paintFileItem also uses its height as the offset of the first entry
	 * below the view's top, and only paintHeader assigns that height.
	 */
	public  Rect_ captionRc = new Rect_();
	public  Rect_ iconRc = new Rect_();
	/**
	 * True only when attribute 772 equals "true" ignoring case. It adds one recommend entry to
	 * every multi-action popup menu.
	 */
	public  boolean showRecommendApp = false; 
	/**
	 * Colors start from ResMng defaults. loadSkinStyle overrides them from the skin, and
	 * initialViewCSS overrides them again from the view's CSS, each step passing the current value
	 * as the fallback.
	 */
	private int titleBackgroundColor;
	private String titleBackgroundImage;
	private int titleColor;
	private int borderColor;
	private int backgroundColor;
	private int backgroundClickColor;
	/**
	 * CSS background color with 0 as its fallback, so it is 0 when the CSS gives none.
	 */
	public int cssBackGroundColor;
	private String backgroundImage;
	private String backgroundClickImage;
	private int fontSize;
	private int fontColor;
	/**
	 * Overlay image descriptors. They are created from skin paths in loadSkinStyle, and their
	 * drawables are resolved in initialViewCSS.
	 */
	private ImageManager.ImageInfo overLayImage;
	private ImageManager.ImageInfo overLayClickImage;
	private ImageManager.ImageInfo titleOverLayImage;
	/**
	 * One descriptor shared by every entry in setSize. checkImage refills it for each entry, and
	 * its URL is read right afterwards.
	 */
	public ImageManager.ImageInfo itemIconImage = new ImageManager.ImageInfo();
	
	/**
	 * Defaults must be set before loadSkinStyle because the skin getters take them as fallbacks.
	 * The skin must load before the attributes, since both run only here while later CSS runs at
	 * first paint.
	 */
	public FileSetView(Element elem) {
		super(elem);
		size = new Size(-1, -1);
		viewRc = new Rect_();
		style_ |= 1;
		
		// Font size defaults to 1em for the app type, and color to the resource default.
		fontSize = Utils.getFontSizeByEm(1.0, isNewApp());
		fontColor = ResMng.DEFAULT_FONT_COLOR;
		
		loadSkinStyle();
		setPropertiesFromAttributes();		
	}
	
	/**
	 * Reads control-level attributes, then builds an entry from each child element named "item",
	 * ignoring case. Children with any other name, or no name, are skipped.
	 */
	private void setPropertiesFromAttributes() {
		AttributeSet set = this.getAttributes();
		
		String tmpStr = set.getAttribute_Str(772,
				"false");
		showRecommendApp = tmpStr.equalsIgnoreCase("true");
	
		id_ = set.getAttribute_Str(228, "");
		name_ = set.getAttribute_Str(200, "");
		caption = set.getAttribute_Str(233, "");		
		isDisabled_ = set.getAttribute_Bool(222,
				false);
		isReadOnly_ = set.getAttribute_Bool(215, false);
		isHidetitle = set.getAttribute_Bool(646, false);
		ispersistnormal = set.getAttribute_Bool(767, false); 
		// Example: an attribute value of 0 or -2 becomes 3. This happens before the cap against
		// the number of entries.
		itemcount = set.getAttribute_Int(205, 3);
		
		if (itemcount < 1)
			itemcount = 3;	
		// Counts all child elements, not only the items.
		int cnt = pElement_.getElementCount();
		int i = 0;
		FileSetItem item;
		Element pEl;
		
		for (i = 0; i < cnt; i++) {
			pEl = pElement_.getElement(i);
			if (pEl.name == null || ! "item".equalsIgnoreCase(pEl.name))
				continue;
			
			item = new FileSetItem();
			// From here on, set holds the child's attributes, so later reads refer to the item,
			// not the control.
			set = pEl.getAttributes();
			
			item.isnull = false;
			item.id = set.getAttribute_Str(228, "");
			item.sName = set.getAttribute_Str(200, "");
			item.text = set.getAttribute_Str(251, "").trim();
			item.href = set.getAttribute_Str(216, "");
			item.charset_ =  set.getAttribute_Str(803, "");
			// Charset falls back from the item's own attribute to the page charset, and then to
			// gb2312.
			if(item.charset_.length() <= 0){
				if(getPage().charset_.length() > 0)
					item.charset_ = getPage().charset_;
				else
					item.charset_ = "gb2312";
			}
			// The href is stored after getUrlPath. getOptionScript passes it through getUrlPath a
			// second time.
			item.href = getUrlPath(item.href);
			item.options = set.getAttribute_Str(385, "");
			// Method defaults to "get". isSubmit reads the same attribute with an empty default,
			// so a missing attribute gives method "get" and isSubmit false.
			item.method = set.getAttribute_Str(224, "get");
			item.format = set.getAttribute_Str(386, "");
			item.format = item.format.toLowerCase();
			
			// Without an explicit format, take the file extension from the text
			if (item.format.length() == 0) {
				// Example: "report.pdf" has its dot at 6, so format becomes "pdf". ".bashrc" (dot
				// at 0), "file." (dot last) and a name with no dot all leave format empty.
				int pos = item.text.lastIndexOf('.');
				if (pos > 0 && pos < item.text.length() - 1)
					item.format = item.text.substring(pos + 1).toLowerCase();
			}

			// bSupport records whether Utils.supportMimetype accepts the lowercased format.
			item.bSupport = Utils.supportMimetype(item.format);
			item.isSubmit = set.getAttribute_Str(224,
					"").equalsIgnoreCase("post");
			String _cssstyle = set.getAttribute_Str(238,"");
			item.style = _cssstyle;
			files.add(item);
		}
		int leftcnt = 1 -cnt;
		for(i = 0; i < leftcnt; i++){
			item = new FileSetItem();
			item.isnull = true;
			item.text = "";
			item.href = "";
			item.options = "0000";
			item.format = "";
			item.bSupport = false;			
			item.isSubmit = false;
		}
		// Example: itemcount 3 with 2 entries becomes 2. With 3 or more entries, itemcount stays 3
		// and expandFocus turns true, including the exact case of 3 entries where nothing is
		// hidden.
		if (itemcount > files.size()) {
			itemcount = files.size();
		} else {
			expandFocus = true;
		}
		// With the title hidden, every entry counts as visible.
		if(isHidetitle){
			itemcount = files.size();
		}
	}
	
	/**
	 * Sets default colors and a 36 dip icon size, then looks up skin info by tag id, page appid
	 * and the class attribute 203. Each skin getter receives the current value as its fallback.
	 * Images come only from the skin, so without skin info the overlays, system images and
	 * indicators stay null.
	 */
	private void loadSkinStyle(){
		titleBackgroundColor = ResMng.POP_BACKGROUND_COLOR;
		titleColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		borderColor = ResMng.DEFAULT_BORDER_COLOR; 
		backgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		backgroundClickColor = ResMng.SELECT_COLOR;		
		itemIconSize.width_ = Utils.changeDipToPx(36);
		itemIconSize.height_ = itemIconSize.width_;
		HtmlPage page = getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String className = getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid, page.appid_, className);
		if(info != null){			
			borderColor = info.cssTable.getBorderColor(borderColor, false);
			titleBackgroundColor = info.cssTable.getTitleBackgroundColor(titleBackgroundColor, true);
			titleColor = info.cssTable.getTitleColor(titleColor, true);
			backgroundColor = info.cssTable.getBackgroundColor(backgroundColor, true);
			backgroundClickColor = info.cssTable.getBackgroundClickColor(backgroundClickColor, true);
			fontSize = info.cssTable.getFontSize(fontSize, isNewApp());
			fontColor = info.cssTable.getColor(fontColor,false);
			// Border radius falls back to 4 dip when the skin gives none.
			borderRadius = info.cssTable.getBorderRadius(Utils.changeDipToPx(4));
			titleBackgroundImage = info.cssTable.getTitleBackgroundImage();
			backgroundImage = info.cssTable.getBackgroundImage("");
			backgroundClickImage = info.cssTable.getBackgroundClickImage();
			// checkImage fills each ImageInfo from its path here. The drawables themselves are
			// fetched later, in initialViewCSS.
			String path = info.cssTable.getTitleOverLayImage();
			titleOverLayImage = new ImageManager.ImageInfo();
			Utils.checkImage(path, titleOverLayImage, this, null);	
            
			overLayImage = new ImageManager.ImageInfo();
        	path = info.cssTable.getOverlayImage();
			Utils.checkImage(path, overLayImage, this, null);
				
			overLayClickImage = new ImageManager.ImageInfo();
			path = info.cssTable.getOverlayClickImage();
			Utils.checkImage(path, overLayClickImage, this, null);
				
			// System images load first. Each non-empty skin icon path is then resolved with
			// getUrlPath, and its image replaces the system one only if the lookup returns a
			// drawable.
			expandImage = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_FILESET_EXPAND,HtmlPage.getHtmlPageUID());
			collapseImage = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_FILESET_COLLAPSE,HtmlPage.getHtmlPageUID());
			iconImage = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_FILESET_ICON,HtmlPage.getHtmlPageUID());
			path = info.cssTable.getTitleIcon();			
			if(path.length() > 0){
				path = getUrlPath(path);
				Drawable iconImg = ImageManager.getInstance().getCustomImage(path,HtmlPage.getHtmlPageUID());
				if( iconImg != null )
					iconImage = iconImg;
			}
			path = info.cssTable.getTitleCollapseIcon();
			if(path.length() > 0){
				path = getUrlPath(path);
				Drawable collapseImg = ImageManager.getInstance().getCustomImage(path,HtmlPage.getHtmlPageUID());
				if( collapseImg != null )
					collapseImage = collapseImg;
			}
			path = info.cssTable.getTitleExpandIcon();
			if(path.length() > 0){
				path = getUrlPath(path);
				Drawable expandImg = ImageManager.getInstance().getCustomImage(path,HtmlPage.getHtmlPageUID());
				if( expandImg != null )
					expandImage = expandImg;
			}
		}
	}
	
	 /**
	  * Runs once, from the first paint. It re-reads every style from cssTable_, passing the
	  * skin-derived values as fallbacks, so CSS overrides skin and skin overrides defaults. Image
	  * paths become drawables here.
	  */
	 private void initialViewCSS(){
		borderColor = cssTable_.getBorderColor(borderColor, false);
		titleBackgroundColor = cssTable_.getTitleBackgroundColor(titleBackgroundColor, true);
		titleColor = cssTable_.getTitleColor(titleColor, true);
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true);
		backgroundClickColor = cssTable_.getBackgroundClickColor(backgroundClickColor, true);
		cssBackGroundColor = cssTable_.getBackgroundColor(0, true);
		borderRadius = cssTable_.getBorderRadius(Utils.changeDipToPx(4));
		fontSize = cssTable_.getFontSize(fontSize, isNewApp());		
		fontColor = cssTable_.getColor(fontColor,false);
		
		titleBackgroundImage = cssTable_.getTitleBackgroundImage();
		// Each background drawable is fetched only when its CSS path is non-empty; otherwise the
		// field keeps its current value.
		if(titleBackgroundImage != null && titleBackgroundImage.length() > 0)
			headBackGroundImage = ImageManager.getInstance().getCustomImage(titleBackgroundImage,HtmlPage.getHtmlPageUID());
		backgroundClickImage = cssTable_.getBackgroundClickImage();
		 if(backgroundClickImage != null && backgroundClickImage.length()>0)	
			 itemBackGroundSImage = ImageManager.getInstance().getCustomImage(backgroundClickImage,HtmlPage.getHtmlPageUID());
		 backgroundImage = cssTable_.getBackgroundImage("");
		 if(backgroundImage != null && backgroundImage.length() > 0)	
			 itemBackGroundImage = ImageManager.getInstance().getCustomImage(backgroundImage,HtmlPage.getHtmlPageUID());
		 
		 ImageManager imageManager = GaeaMain.imagemanager_;
		 String path = cssTable_.getTitleOverLayImage();
		// Without a skin overlay, a new descriptor is filled with SYSTEM_COMMON_OVERLAY as the
		// fallback. With a skin overlay, it is refilled only when CSS gives a path, so the skin
		// overlay survives an empty CSS value.
		if (titleOverLayImage == null) {
			titleOverLayImage = new ImageManager.ImageInfo();
			Utils.checkImage(path, titleOverLayImage, this,
					ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
		}  else if(StringUtils.isNotEmpty(path)){
			Utils.checkImage(path, titleOverLayImage,this,ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
		}
		// Fetched by URL unless checkImage marked the descriptor isNone.
		if (!titleOverLayImage.isNone) {
		titleOverLayImage.imageDrawable = imageManager.getCustomImage(titleOverLayImage.imageURL,HtmlPage.getHtmlPageUID());
		}
			
		// Unlike the title overlay, the item overlays always rerun checkImage with the CSS path,
		// even when that path is empty.
		path = cssTable_.getOverlayImage();
		if (overLayImage == null) {
			overLayImage = new ImageManager.ImageInfo();
		} 
		Utils.checkImage(path, overLayImage,this,null);
		
		// A system descriptor with an id loads a system image. Otherwise a descriptor not marked
		// isNone loads its custom URL, and one marked isNone keeps its old drawable.
		if (overLayImage.isSystem && overLayImage.systemID != null) {
			overLayImage.imageDrawable = imageManager.getSystemImage(overLayImage.systemID, HtmlPage.getHtmlPageUID());
		} else if (!overLayImage.isNone) {
			overLayImage.imageDrawable = imageManager.getCustomImage(overLayImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		
		path = cssTable_.getOverlayClickImage();
		if (overLayClickImage == null) {
			overLayClickImage = new ImageManager.ImageInfo();
		} 
		Utils.checkImage(path, overLayClickImage,this,null);
		
		if (overLayClickImage.isSystem && overLayClickImage.systemID != null) {
			overLayClickImage.imageDrawable = imageManager
					.getSystemImage(overLayClickImage.systemID,
							HtmlPage.getHtmlPageUID());
		} else if (!overLayClickImage.isNone) {
			overLayClickImage.imageDrawable = imageManager
					.getCustomImage(overLayClickImage.imageURL,
							HtmlPage.getHtmlPageUID());
		}	
	}
	 
	/**
	 * Builds the caption font from CSS, measures every entry, and sets viewWidth_ and viewHeight_
	 * for getPreferredSpan. The width argument drives caption wrapping only, while viewWidth_
	 * comes from the CSS width.
	 */
	public void setSize(int width, int height, int cssWidth, int cssHeight,Context context) {

		captionFont = ResMng.gInstance_.getFont(cssTable_
				.getFontStyle()| cssTable_.getFontWeight(8),
				cssTable_.getFontSize(fontSize, isNewApp()));
		
		int captionHeight;
		// Header height is the larger of 40 dip and the font height, or 0 when the title is
		// hidden.
		if (isHidetitle) {
			captionHeight = 0;
			isExpandable = true;
		} else {
			captionHeight = Math.max(Utils.changeDipToPx(40),
					Utils.getFontHeight(captionFont));
		}

		int itemcount = 0;

		// Visible count: every file when expanded, otherwise the itemcount field, which parsing
		// keeps within files.size().
		if (isExpandable) {
			itemcount = files.size();
		} else {
			itemcount = this.itemcount;
		}

		// Example at density 1: width 400 gives 400 - 32 - 36 = 332. A narrower width is floored
		// at 0.
		int captionwidth = width - Utils.changeDipToPx(32)-itemIconSize.width_;
		if (captionwidth < 0)
			captionwidth = 0;

		Graphic pGraphics = GaeaMain.getGraphic();
		int hei, reheigth;
		FileSetItem item;
		int i, size;
		int itemheight = Utils.changeDipToPx(48);
		size = files.size();

		String iconfile;
		// Every file is measured, including hidden ones.
		for (i = 0; i < size; i++) {
			item = files.get(i);
			item.captionRc.width_ = captionwidth;
			item.fileSizeRc.width_ = captionwidth;
			item.fileSizeRc.height_ = 0;
			item.totalRc.width_ = width;
			// Measures the wrapped text height within captionwidth. An entry is at least 48 dip
			// tall: text 20px high gives 48, three lines totalling 60px give 60.
			hei = pGraphics.measureTextHeight(captionFont, item.text,
					item.captionRc.width_, -1, null);
			reheigth = hei;
			item.captionRc.height_ = reheigth;
			item.totalRc.height_ = Math.max(itemheight, reheigth);
			
			// Provisional 42 dip square (48 - 2 * 3). setRect later replaces it with itemIconSize.
			item.iconRc.height_ = normalItemHeight-iconDis*2;
			item.iconRc.width_ = item.iconRc.height_;
			AttributeSet set = this.getAttributes();
	        String className = set.getAttribute_Str(203, "");
	        // The skin is asked for an icon by format, tag type, app id and class. Without one, a
	        // drawable is chosen by mimetype from the context.
	        iconfile = SkinManager.getInstance().getIconInfo(item.format, getTagType(),
	        		getAppId(), className, this);
			if(iconfile != null && iconfile.length() > 0){
				ImageManager imageManager = GaeaMain.imagemanager_;
				// If checkImage leaves the shared URL empty, item.fileicon keeps whatever it held
				// before.
				Utils.checkImage(iconfile, itemIconImage, this,null);
				if(itemIconImage.imageURL != null && itemIconImage.imageURL.length()>0)
					item.fileicon = imageManager.getCustomImage(itemIconImage.imageURL,HtmlPage.getHtmlPageUID());
			}else{
				item.fileicon = Utils.getDrawableByMimetype(context, item.format);
			}							
		}

		// CSS width resolved against the global screen width. A result of 0 or less falls back to
		// Utils.getScreenWidth().
		viewWidth_ = cssTable_.getStyleWidth(Global.getGlobal()
				.getScreenWidth(), -1);
		if (viewWidth_ <= 0)
			viewWidth_ = Utils.getScreenWidth();
		viewHeight_ = 0;
		
		// Adds the heights of the visible entries, then 1 dip for every file plus the header
		// height. Example at density 1: 5 files, itemcount 3, each 48 tall, header 40 gives 144 +
		// 5 + 40 = 189.
		for (i = 0; i < itemcount; i++) {
			item = files.get(i);
			viewHeight_ += item.totalRc.height_;
		}
		viewHeight_+=(Utils.changeDipToPx(1)*size + captionHeight);
	}

	/**
	 * Axis 0 returns the width and axis 1 the height, both from the last setSize call. Any other
	 * axis returns 0.
	 */
	public int getPreferredSpan(int axis,Context context) {
		switch (axis) {
		case 0:
			return viewWidth_;
		case 1:
			return viewHeight_;
		}
		return 0;
	}

	/**
	 * Draws the title background, overlay, indicator and caption, and records titleBarRc and
	 * expandRc for hit tests. The header height here is the larger of 40 dip and
	 * captionFont.size_.
	 */
	private void paintHeader(Graphic g, Rect_ allocation, Context context) {
		if (!isHidetitle) {			
			Rect_ header = new Rect_(allocation);
			int capHeight = Math.max(Utils.changeDipToPx(40), captionFont.size_);
			header.height_ = capHeight;
			
			int bgcolor = titleBackgroundColor;
			// The background image replaces the fill. Otherwise the fill rounds only the top
			// corners, through DIRECTION_UP.
			if(headBackGroundImage != null){
				g.drawImageInfo(headBackGroundImage, g.getCanvas(), header, this);
			}else{
				g.drawHalfRoundRect(header, borderRadius, 0, bgcolor,
						Graphic.DIRECTION_UP, Paint.Style.FILL);
			}
			
			if(titleOverLayImage.imageDrawable != null)
				g.drawImageInfo(titleOverLayImage.imageDrawable, g.getCanvas(), header, this);

			Rect_ drawrc = new Rect_(header);			
			drawrc.x_ += Utils.changeDipToPx(8);
			drawrc.width_ = Utils.changeDipToPx(24);
			drawrc.height_ = drawrc.width_;
			drawrc.y_ += Math.max((header.height_ - drawrc.height_) / 2, 0);
			if(iconImage != null){
			}
			expandRc.copy(header);
			titleBarRc.copy(header);
			
			expandRc.width_ = Utils.changeDipToPx(24);
			expandRc.height_ = expandRc.width_;
			// Example: a header at x 0 with width 360 dip puts the indicator at 360 - 16 - 24 =
			// 320 dip.
			expandRc.x_ = header.x_ + header.width_ - Utils.changeDipToPx(16) - expandRc.width_;
			expandRc.y_ = header.y_ + Math.max((header.height_ - expandRc.height_) / 2, 0);
			
			// An indicator appears only while some entries exceed itemcount: expandImage when
			// expanded, collapseImage otherwise.
			if (isExpandable && files.size() > itemcount && expandImage != null) {
				g.drawImageInfo(expandImage, g.getCanvas(), expandRc, this);
			} else if (files.size() > itemcount && collapseImage != null) {
				g.drawImageInfo(collapseImage, g.getCanvas(), expandRc, this);
			}			
			captionRc.height_ = capHeight;
			// The caption starts 16 dip in, and 60 dip of the header width is left for the margins
			// and the indicator.
			captionRc.width_ = header.width_-Utils.changeDipToPx(60);
			captionRc.x_ = header.x_ + Utils.changeDipToPx(16);
			captionRc.y_ = header.y_;		
			
			if (caption.length() > 0){
				int _fontColor = titleColor;
				// Disabled or read-only titles use DEFAULT_INPUT_BGCOLOR as their text color.
				if (isDisabled_ || isReadOnly_) {
					_fontColor =ResMng.DEFAULT_INPUT_BGCOLOR;
				} 
				g.drawString(caption, _fontColor,captionRc, 0,
						50, captionFont, -1);
			}
		}
	}

	/**
	 * Saves the canvas and clips to the allocation, paints the header then the entries, and
	 * restores both the clip and the canvas save count.
	 */
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		Rect_ old = g.getClipBounds();
		Rect_.Intersect(old, alloc, newChipRc);
		int state = g.getCanvas().save();
		g.setClip(newChipRc, getPage());
				
		// viewRc is kept so the pen handlers can add its origin to view-relative event
		// coordinates, and so paintFileItem can lay entries out from it.
		this.viewRc.copy(alloc);
		
		// isInitial_ makes initialViewCSS, and its image fetches, run only on the first paint.
		if(!isInitial_){
			initialViewCSS();
			isInitial_ = true;
		}
		// One copy is passed to both painters, because paintFileItem modifies it.
		Rect_ rect = new Rect_(alloc);
		paintHeader(g,rect,context);
		paintFileItem(g, rect,context);
	
		g.restoreClip(old, getPage());
		g.getCanvas().restoreToCount(state);
	}
	
	/**
	 * Lays out and draws the visible entries top to bottom, beneath the header. Each entry's
	 * totalRc, iconRc and captionRc end up in page coordinates for hit tests.
	 */
	private void paintFileItem(Graphic g,Rect_ rect,Context context){
		// A disabled or read-only view uses the disabled background unless ispersistnormal is set.
		int _ispersistnormal = (isDisabled_ || isReadOnly_) && !ispersistnormal ? ResMng.VIEW_DISAGLED_BGCOLOR
				: backgroundColor;
		int cnt = files.size();
		if (!isExpandable) {
			if (cnt > itemcount)
				cnt = itemcount;
		}
		rect.y_+=rect.height_;
		iconRc.height_ = rect.height_-dis*2;
		iconRc.width_ = iconRc.height_;
		iconRc.y_ = rect.y_+ (rect.height_-iconRc.height_)/2;
		iconRc.x_ = rect.x_+dis*2;
		// Entries start at the view's left edge, below the header caption height, and span the
		// view width.
		rect.x_ = viewRc.x_;
		rect.y_ = viewRc.y_+captionRc.height_;
		rect.width_ = viewRc.width_;
		
		int capitondis = itemIconSize.width_+dis*2;
		int linHeight = Utils.changeDipToPx(1);
		// Same caption width formula as setSize, so text wraps as it was measured.
		int captionwidth = rect.width_-Utils.changeDipToPx(32)-itemIconSize.width_;
		int _linecolor = (isDisabled_ || isReadOnly_) ? ResMng.FONT_DISABLED_COLOR
				: borderColor; 
		
		for (int i = 0; i < cnt; i++) {
			FileSetItem item = files.get(i);
			// Each entry takes the height measured in setSize.
			rect.height_ =item.totalRc.height_;			
			item.setRect(rect, this, itemIconSize, dis, capitondis,captionwidth);
			int _backcolor = item.isClicked?backgroundClickColor:_ispersistnormal;
			// The last visible entry gets a fill rounded at the bottom and the S background image.
			// Other entries get a square fill, the normal background image and a separator line
			// along their bottom edge.
			if(i==cnt-1){
				int left = item.totalRc.x_;
				int right = item.totalRc.x_+item.totalRc.width_;
				int bottom = item.totalRc.y_+item.totalRc.height_;
				g.drawHalfRoundRect(item.totalRc, borderRadius, 0,
						_backcolor, Graphic.DIRECTION_DOWN, Paint.Style.FILL);
				if(itemBackGroundSImage != null)
					g.drawImageInfo(itemBackGroundSImage, g.getCanvas(), item.totalRc, this);
			}else{
				g.drawRect(item.totalRc, _backcolor, 0,-1.0, Paint.Style.FILL);
				if(itemBackGroundImage != null)
					g.drawImageInfo(itemBackGroundImage, g.getCanvas(), item.totalRc, this);
				
				int x1 = item.totalRc.x_;
				int x2 = item.totalRc.x_+item.totalRc.width_;				
				int y = item.totalRc.y_+item.totalRc.height_;
				g.drawLine(x1, y, x2, y, _linecolor, linHeight);
			}
			
			// The click overlay shows while the entry is pressed, the normal overlay otherwise.
			if(item.isClicked){
				if(overLayClickImage.imageDrawable != null)
					g.drawImageInfo(overLayClickImage.imageDrawable, g.getCanvas(), item.totalRc, this);
			}else{
				if(overLayImage.imageDrawable != null)
					g.drawImageInfo(overLayImage.imageDrawable, g.getCanvas(), item.totalRc, this);
			}			
			
			// Entries marked isnull keep their background but get no icon or text.
			if(!item.isnull){
				if (item.fileicon != null)
					g.drawImageInfo(item.fileicon, g.getCanvas(), item.iconRc, this);
				if (((isDisabled_ || isReadOnly_) && !ispersistnormal))
					g.drawMultiString(item.text, ResMng.FONT_DISABLED_COLOR,
						item.captionRc, 0, 50,
						captionFont, -1, null);
				else{
					g.drawMultiString(item.text, fontColor, 
							item.captionRc, 0, 50,
							captionFont, -1, null);
				}
			}			
			// Steps down by the entry height plus 1 dip, matching the 1 dip per file that setSize
			// adds.
			rect.y_ += rect.height_+Utils.changeDipToPx(1);
		}		
	}
	
	
	/**
	 * Dispatches a tapped entry's options code. Empty codes and "000" return, as do isnull
	 * entries. A single-action code posts a script event directly: "001" openfile, "010" preview,
	 * "100" download, "0001" signature, "00001" signpreview. A multi-action code ("110", "101",
	 * "011", "111", "0011", "1001", "1011", "00101", "10001", "10101") builds a popup menu of
	 * those actions. Any other code returns without doing anything.
	 */
	public void showMenu(int x, int y, int index, Context context){
		FileSetItem item = files.get(index);
		if(item.isnull)
			return;
		String options = item.options;		
		if(options == null || options.length() <= 0 || options.equalsIgnoreCase("000"))
		   return;
		
		HtmlPage page = this.getPage();
		
		if(options.equalsIgnoreCase("001")){
			String cmdname = "openfile";
			// Unescaped text and href, because this script is not placed inside markup.
			String script = getOptionScript(item, cmdname, false);
			ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = script;
			event.page = page;
			event.directCharset = item.charset_;
			EventManager.getInstance().postEvent(2,event, context);
		}else if(options.equalsIgnoreCase("010")){
			String cmdname = "preview";
			String script = getOptionScript(item, cmdname, false);
			ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = script;
			event.page = page;
			event.directCharset = item.charset_;
			EventManager.getInstance().postEvent(2,event, context);
		}else if(options.equalsIgnoreCase("100")){
			String cmdname = "download";
			String script = getOptionScript(item, cmdname, false);
			ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = script;
			event.page = page;
			event.directCharset = item.charset_;
			EventManager.getInstance().postEvent(2,event, context);
		}else if(options.equalsIgnoreCase("0001")){
			String cmdname = "signature";
			String script = getOptionScript(item, cmdname, false);
			ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = script;
			event.page = page;
			// Signature events also carry the entry's CSS style.
			event.style = item.style;
			event.directCharset = item.charset_;
			EventManager.getInstance().postEvent(2,event, context);
		}else if(options.equalsIgnoreCase("00001")){
			String cmdname = "signpreview";
			String script = getOptionScript(item, cmdname, false);
			ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = script;
			event.page = page;
			event.style = item.style;
			event.directCharset = item.charset_;
			EventManager.getInstance().postEvent(2,event, context);
		}else{
			// Each menu entry gets a resource caption, an onclick with the script, the charset
			// and, for signature actions, the style. The local itemcount counts entries to size
			// the popup.
			String commendStr = context.getString(R.string.exmobi_nativecategory_appcategory);
			String xhtml = null;
			int itemcount = 0;
			if(options.equalsIgnoreCase("110")){
				StringBuffer content = new StringBuffer();
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_down)).append("\" ");
				String cmdname = "download";
				// Escaped text and href, because the script is placed inside an XML attribute
				// value.
				String script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("/>\r\n");
				
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_priview)).append("\" ");
				cmdname = "preview";
				script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("/>\r\n");
				itemcount = 2;
				// The recommend entry adds one to the count, e.g. "111" gives 3 entries, or 4 with
				// the recommend entry.
				if(this.showRecommendApp){
					content.append("<menuitem ");
					content.append("caption=\"").append(commendStr).append("\" ");
					cmdname = "commend";
					script = getOptionScript(item, cmdname, true);
					content.append("onclick=\"").append(script).append("\" ");
					content.append("charset=\"").append(item.charset_).append("\" ");
					content.append("/>\r\n");
					itemcount++;
				}								
				xhtml = getOptionXhtml(content);				
			}else if(options.equalsIgnoreCase("101")){
				StringBuffer content = new StringBuffer();
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_down)).append("\" ");
				String cmdname = "download";
				String script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("/>\r\n");
				
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_openfile)).append("\" ");
				cmdname = "openfile";
				script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("/>\r\n");
				itemcount = 2;
				if(this.showRecommendApp){
					content.append("<menuitem ");
					content.append("caption=\"").append(commendStr).append("\" ");
					cmdname = "commend";
					script = getOptionScript(item, cmdname, true);
					content.append("onclick=\"").append(script).append("\" ");
					content.append("charset=\"").append(item.charset_).append("\" ");
					content.append("/>\r\n");
					itemcount++;
				}								
				xhtml = getOptionXhtml(content);					
			}else if(options.equalsIgnoreCase("011")){
				StringBuffer content = new StringBuffer();
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_priview)).append("\" ");
				String cmdname = "preview";
				String script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("/>\r\n");
				
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_openfile)).append("\" ");
				cmdname = "openfile";
				script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("/>\r\n");
				itemcount = 2;
				if(this.showRecommendApp){
					content.append("<menuitem ");
					content.append("caption=\"").append(commendStr).append("\" ");
					cmdname = "commend";
					script = getOptionScript(item, cmdname, true);
					content.append("onclick=\"").append(script).append("\" ");
					content.append("charset=\"").append(item.charset_).append("\" ");
					content.append("/>\r\n");
					itemcount++;
				}								
				xhtml = getOptionXhtml(content);					
			}else if(options.equalsIgnoreCase("111")){
				StringBuffer content = new StringBuffer();
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_down)).append("\" ");
				String cmdname = "download";
				String script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("/>\r\n");
				
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_priview)).append("\" ");
				cmdname = "preview";
				script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("/>\r\n");
				
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_openfile)).append("\" ");
				cmdname = "openfile";
				script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("/>\r\n");
				itemcount = 3;
				if(this.showRecommendApp){
					content.append("<menuitem ");
					content.append("caption=\"").append(commendStr).append("\" ");
					cmdname = "commend";
					script = getOptionScript(item, cmdname, true);
					content.append("onclick=\"").append(script).append("\" ");
					content.append("charset=\"").append(item.charset_).append("\" ");
					content.append("/>\r\n");
					itemcount++;
				}								
				xhtml = getOptionXhtml(content);							
			}else if(options.equalsIgnoreCase("0011")){
				StringBuffer content = new StringBuffer();
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_openfile)).append("\" ");
				String cmdname = "openfile";
				String script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("/>\r\n");
				
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_signature)).append("\" ");
				cmdname = "signature";
				script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("style=\"").append(item.style).append("\" ");
				content.append("/>\r\n");
				itemcount = 2;
				if(this.showRecommendApp){
					content.append("<menuitem ");
					content.append("caption=\"").append(commendStr).append("\" ");
					cmdname = "commend";
					script = getOptionScript(item, cmdname, true);
					content.append("onclick=\"").append(script).append("\" ");
					content.append("charset=\"").append(item.charset_).append("\" ");
					content.append("/>\r\n");
					itemcount++;
				}								
				xhtml = getOptionXhtml(content);				
			}else if(options.equalsIgnoreCase("1001")){
				StringBuffer content = new StringBuffer();
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_down)).append("\" ");
				String cmdname = "download";
				String script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("/>\r\n");
				
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_signature)).append("\" ");
				cmdname = "signature";
				script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("style=\"").append(item.style).append("\" ");
				content.append("/>\r\n");
				itemcount = 2;
				if(this.showRecommendApp){
					content.append("<menuitem ");
					content.append("caption=\"").append(commendStr).append("\" ");
					cmdname = "commend";
					script = getOptionScript(item, cmdname, true);
					content.append("onclick=\"").append(script).append("\" ");
					content.append("charset=\"").append(item.charset_).append("\" ");
					content.append("/>\r\n");
					itemcount++;
				}								
				xhtml = getOptionXhtml(content);					
			}else if(options.equalsIgnoreCase("1011")){
				StringBuffer content = new StringBuffer();
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_down)).append("\" ");
				String cmdname = "download";
				String script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("/>\r\n");
				
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_openfile)).append("\" ");
				cmdname = "openfile";
				script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("/>\r\n");
				
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_signature)).append("\" ");
				cmdname = "signature";
				script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("style=\"").append(item.style).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("/>\r\n");	
				itemcount = 3;
				if(this.showRecommendApp){
					content.append("<menuitem ");
					content.append("caption=\"").append(commendStr).append("\" ");
					cmdname = "commend";
					script = getOptionScript(item, cmdname, true);
					content.append("onclick=\"").append(script).append("\" ");
					content.append("charset=\"").append(item.charset_).append("\" ");
					content.append("/>\r\n");
					itemcount++;
				}								
				xhtml = getOptionXhtml(content);					
			}else if(options.equalsIgnoreCase("00101")){
				StringBuffer content = new StringBuffer();
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_openfile)).append("\" ");
				String cmdname = "openfile";
				String script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("/>\r\n");
				
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_signpriview)).append("\" ");
				cmdname = "signpreview";
				script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("style=\"").append(item.style).append("\" ");
				content.append("/>\r\n");
				itemcount = 2;
				if(this.showRecommendApp){
					content.append("<menuitem ");
					content.append("caption=\"").append(commendStr).append("\" ");
					cmdname = "commend";
					script = getOptionScript(item, cmdname, true);
					content.append("onclick=\"").append(script).append("\" ");
					content.append("charset=\"").append(item.charset_).append("\" ");
					content.append("/>\r\n");
					itemcount++;
				}								
				xhtml = getOptionXhtml(content);					
			}else if(options.equalsIgnoreCase("10001")){
				StringBuffer content = new StringBuffer();
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_down)).append("\" ");
				String cmdname = "download";
				String script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("/>\r\n");
				
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_signpriview)).append("\" ");
				cmdname = "signpreview";
				script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("style=\"").append(item.style).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("/>\r\n");
				itemcount = 2;
				if(this.showRecommendApp){
					content.append("<menuitem ");
					content.append("caption=\"").append(commendStr).append("\" ");
					cmdname = "commend";
					script = getOptionScript(item, cmdname, true);
					content.append("onclick=\"").append(script).append("\" ");
					content.append("charset=\"").append(item.charset_).append("\" ");
					content.append("/>\r\n");
					itemcount++;
				}								
				xhtml = getOptionXhtml(content);					
			}else if(options.equalsIgnoreCase("10101")){
				StringBuffer content = new StringBuffer();
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_down)).append("\" ");
				String cmdname = "download";
				String script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("/>\r\n");
				
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_openfile)).append("\" ");
				cmdname = "openfile";
				script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("/>\r\n");
				
				content.append("<menuitem ");
				content.append("caption=\"").append(context.getString(R.string.exmobi_res_msg_signpriview)).append("\" ");
				cmdname = "signpreview";
				script = getOptionScript(item, cmdname, true);
				content.append("onclick=\"").append(script).append("\" ");
				content.append("style=\"").append(item.style).append("\" ");
				content.append("charset=\"").append(item.charset_).append("\" ");
				content.append("/>\r\n");
				itemcount = 3;
				if(this.showRecommendApp){
					content.append("<menuitem ");
					content.append("caption=\"").append(commendStr).append("\" ");
					cmdname = "commend";
					script = getOptionScript(item, cmdname, true);
					content.append("onclick=\"").append(script).append("\" ");
					content.append("charset=\"").append(item.charset_).append("\" ");
					content.append("/>\r\n");
					itemcount++;
				}								
				xhtml = getOptionXhtml(content);					
			}else {
				return;
			}
			
			// Applies the popup skin before the page event is built.
			this.loadPopSkinStyle();
			int menuCount = itemcount;
			PopupPageEvent popEvent = new PopupPageEvent();
			popEvent.xhtml = xhtml.toString();
			popEvent.isNewWindow = false;
			popEvent.target = 1;
			popEvent.isNeedDrawRoundRect_ = true;	
			// Utils.getPopPageRect fills the popup bounds from the menu entry count.
			Utils.getPopPageRect(popEvent.client, menuCount, -1, false,null,this.getPage());
			popEvent.clickModule_ = this;
			popEvent.target = 1;
			popEvent.pageType_ = 5;
			popEvent.selectMenuSize = menuCount;			

			EventManager.getInstance().postEvent(0,
					popEvent, GaeaMain.getContext());		
	   }
	}

	/**
	 * Wraps the menu items in a page with a hidden title, a transparent header showing the
	 * localized prompt, and a transparent body with no margin or padding.
	 */
	private String getOptionXhtml(StringBuffer optionContent){
		StringBuffer strbuf = new StringBuffer();
		strbuf.append("<html>");
		strbuf.append("<head><title show=\"false\" /></head>\r\n");
		strbuf.append("<header style=\"background-color:transparent;border-size:0;border-radius:0;border-color:transparent\">\r\n")
		   .append("<poppagetitlebar>")
		   .append(Utils.getString(R.string.exmobi_pleaseselect))
		   .append("</poppagetitlebar>")
		   .append("</header>\r\n");
		strbuf.append("<body style=\"background-color:transparent;margin:0;padding:0\" >\r\n");
		strbuf.append(optionContent);
		strbuf.append("</body>");
		strbuf.append("</html>");
		
		return strbuf.toString();
	}
	
	// Builds the script command; fields are separated by ".@%#*"
	private String getOptionScript(FileSetItem item,String command,boolean isShowMenu){
		// Example for preview: script:preview.APP.@%#*CS.@%#*PUSH.@%#*TEXT.@%#*HREF.@%#*CHAN.
		// signpreview instead uses the signature command and adds a last field, "true".
		HtmlPage page = this.getPage();
		StringBuffer script = new StringBuffer();
		if(command.equals("signpreview"))
			script.append("script:").append("signature").append('.');
		else 
			script.append("script:").append(command).append('.');
		script.append(page.appid_).append(".@%#*");
		script.append(page.charset_).append(".@%#*");
		script.append(page.pushidentifier_).append(".@%#*");
		if(isShowMenu)
			script.append(Utils.escapexml(item.text));
		else
			script.append(item.text);
		script.append(".@%#*");
		// getUrlPath runs again on the stored href.
		String href = getUrlPath(item.href);
		if(isShowMenu)
			href = Utils.escapexml(href);
		script.append(href).append(".@%#*");
		script.append(page.channelid_);		
		if(command.equals("signpreview"))
			script.append(".@%#*").append("true");		
		return script.toString();
	}
	
	public void setDefaultValue() {

	}
	
	/**
	 * A long press cancels the tap: penDown_ is cleared so the following pen up does nothing on
	 * the enabled path, and all highlights are cleared.
	 */
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
		penDown_ = false;
		FileSetItem item;
		int cnt = files.size();

		for (int i = 0; i < cnt; i++) {
			item = files.get(i);
			item.isClicked = false;
		}
		invalidate();
		return true;
	}

	public boolean handlePenDownEvent(PenDownEvent event) {
		if (!this.isDisabled_ && !this.isReadOnly_) {
			// Event coordinates are relative to the view. Adding the viewRc origin puts them in
			// page coordinates, matching each totalRc.
			int x = event.x_ + viewRc.x_;
			int y = event.y_ + viewRc.y_;

			FileSetItem item;
			int i = 0, cnt = files.size();
			for (i = 0; i < cnt; i++) {
				item = files.get(i);
				// Only the entry under the pen is highlighted, and every other entry is cleared.
				if (item.totalRc.contains(x, y)) {
					playSoundEffect();
					item.isClicked = true;
				} else
					item.isClicked = false;
			}

			penDown_ = true;
			setFocus(true);
			invalidate();
		} else {
			// A disabled or read-only view highlights nothing but still records the press.
			penDown_ = true;
			invalidate();
		}
		return true;
	}

	/**
	 * On the enabled path, highlights are cleared, and a pen up acts only after a recorded press,
	 * and only if the body did not scroll and the point is inside the control. A title tap toggles
	 * expansion. An entry tap with a non-empty options code opens showMenu and returns before
	 * invalidate. On the disabled path, only the title toggle works.
	 */
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (!this.isDisabled_ && !this.isReadOnly_) {
			FileSetItem item;
			int cnt = files.size();
			int i = 0;

			for (i = 0; i < cnt; i++) {
				item = files.get(i);
				item.isClicked = false;
			}

			if (penDown_) {
				isFocus_ = false;
				penDown_ = false;

				if (bodyPenMove()) {
					return false;
				} else {
					if (this.isOutOfControl(event.x_, event.y_))
						return false;

					if (this.titleBarRc.contains(event.x_ + viewRc.x_, event.y_
							+ viewRc.y_)) {
						// Flipping isExpandable changes the visible count, so a preference change
						// for width and height is sent and the page is marked for relayout.
						isExpandable = !isExpandable;
						getPage().ispreference = true;
						EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
						prefEvent.changWidth = true;
						prefEvent.changHeight = true;
						this.preferenceChanged(prefEvent);
						expandFocus = true;
					} else {
						expandFocus = false;
						cnt = files.size();

						for (i = 0; i < cnt; i++) {
							item = files.get(i);
							if (item.totalRc.contains(event.x_ + viewRc.x_,
									event.y_ + viewRc.y_)) {
								this.currentSel = i;
								FileSetItem pItem = this.getCurItem();
								// An entry with an empty options code is only selected, and
								// nothing is dispatched.
								if(pItem.options.length() > 0){
									showMenu(event.x_ + viewRc.x_,
											event.y_ + viewRc.y_, currentSel,GaeaMain.getContext());					
									return true;
								}
								break;
							}
						}
					}

					invalidate();
					return true;
				}
			}
		} else {
			this.isFocus_ = false;
			penDown_ = false;
			if (this.titleBarRc.contains(event.x_ + viewRc.x_, event.y_
					+ viewRc.y_)) {
				isExpandable = !isExpandable;
				getPage().ispreference = true;
				EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
				prefEvent.changWidth = true;
				prefEvent.changHeight = true;
				this.preferenceChanged(prefEvent);
				expandFocus = true;
				invalidate();
			}
		}
		return true;
	}

	/**
	 * Returns null only for a negative index. Pen up sets currentSel from the loop index, and
	 * setFocus sets it to 0.
	 */
	public FileSetItem getCurItem() {
		if (currentSel < 0)
			return null;

		return files.get(currentSel);
	}

	/**
	 * Gaining focus while some entries are hidden selects the first entry.
	 */
	public boolean setFocus(boolean is) {
		super.setFocus(is);

		if (is) {
			if (files.size() > itemcount) {
				expandFocus = true;
				currentSel = 0;
			}
		}
		return true;
	}

	public String getCaption() {
		return caption;
	}

	/**
	 * Data and layout for one entry. setSize fills the sizes and setRect the positions, in page
	 * coordinates.
	 */
	public static class FileSetItem {
		public Rect_ totalRc = new Rect_();
		public Rect_ iconRc = new Rect_();
		public Rect_ captionRc = new Rect_();
		public Rect_ fileSizeRc = new Rect_();
		public int iconTpye = -1;
		public String id = "";
		public String sName = "";
		public String text = "";
		public String href = "";
		public String options = "";
		public String format = "";
		public String method = "";
		public String fileSizeDescription = "";
		/**
		 * Same gb2312 fallback as parsing uses.
		 */
		public String charset_ = "gb2312";
		public boolean bSupport = false;
		public boolean isSubmit = false;
		/**
		 * Entries with isnull set are painted empty and ignored by showMenu.
		 */
		public boolean isnull = false;
		public boolean isClicked = false;
		public Drawable fileicon = null;
		public String style = "";
		
		public String getId() {
			return id;
		}

		public void setId(String id_) {
			id = id_;
		}

		public String getName() {
			return sName;
		}

		public void setName(String v) {
			sName = v;
		}

		public String getText() {
			return text;
		}

		public void dispose(){
			fileicon = null;
		}
		/**
		 * Copies rect into totalRc, then centers the icon and the caption vertically. Example:
		 * totalRc at y 100, height 48, icon 36 gives icon y 106. A caption 60 tall clamps to an
		 * offset of 0, so it sits at y 100. Either null argument leaves the rectangles unchanged.
		 */
		public void setRect(Rect_ rect, FileSetView fileview, Size iconSize, int icondis, int txtdis,int captionwidth) {
			if (rect == null || fileview == null)
				return;

			totalRc.copy(rect);
			
			iconRc.width_ = iconSize.width_;
			iconRc.height_ = iconSize.height_;
			iconRc.x_ = totalRc.x_+icondis;
			iconRc.y_ = totalRc.y_ + Math.max((totalRc.height_ - iconRc.height_) / 2, 0);

			captionRc.width_ = captionwidth;
			captionRc.x_ = totalRc.x_+txtdis;
			captionRc.y_ = totalRc.y_ + Math.max((totalRc.height_ - captionRc.height_) / 2, 0); 			
		}
	}

	public void clearStatus() {
		super.clearStatus();
	}

	/**
	 * Drops the drawables and each entry's icon. The list is cleared and set to null only when it
	 * holds entries, so an empty list stays in place.
	 */
	public void dispose() {
		headBackGroundImage = null;
		itemBackGroundImage = null;
		itemBackGroundSImage = null;
		expandImage = null;
		collapseImage = null;
		iconImage = null;
		if (files != null) {
			if (!files.isEmpty()) {
				for (int i = 0; i < files.size(); i++) {
					FileSetItem item = files.get(i);
					item.dispose();
				}
				files.clear();
				files = null;
			}
		}
	}
}
