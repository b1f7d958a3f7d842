/*
 * Reads a menubar element's child menus and their nested submenus into MenuBarCell objects,
 * divides the bar's width among them, and paints their backgrounds, icons, text and badges. A tap
 * selects a cell and then shows its bound page, follows its link, or opens an animated pop-up
 * panel of submenus above or below the bar. The constructor applies skin styles, then element
 * attributes, then builds the cells. The first paint after construction or after
 * innerHTML/appendHTML resolves CSS and computes cell rectangles. Pen-up decides an action and
 * stores it in clickRec, and performViewClick or the end of the hide animation carries it out. The
 * pop-up's rectangle, the step counter and the target size are fields shared by showPopMenu,
 * hidePopMenu and mHandler, which resizes popMenuRc_ in five steps.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

/**
 * Top-level cell rectangles are relative to the bar's allocation. Submenu cell rectangles are
 * relative to popMenuRc_, which is in page coordinates, so every hit test and paint adds the
 * matching origin first.
 */
public class MenubarView extends View{
    private int defultLabelColor;
	private int labelSize;
	/**
	 * Rectangle of the small triangle that joins the pop-up to the bar, in page coordinates; set
	 * by getPopMenuPosition and drawn by onPaintPopMenu.
	 */
	Rect_ arrowRc_ = new Rect_();
	/**
	 * Page-coordinate bounds of the open pop-up; onPaintPopMenu draws nothing while its width or
	 * height is zero, and the animation handler changes its height and y step by step.
	 */
	Rect_ popMenuRc_ = new Rect_();
	/**
	 * Top-level cells in display order; selectedIndex, currentShowIndex, showIndex and the indexes
	 * used by the pen handlers all point into this list.
	 */
	public ArrayList<MenuBarCell> subMenus_ = new ArrayList<MenuBarCell>();
    /**
     * Skin-level submenu colors; initialViewCSS derives submenuBackgroundColor and
     * submenuBackgroundCurrentColor from them and treats 0xFFFFFFFF as "not set by the skin".
     */
    public int defSubmenuBackgroundColor,defSubmenuBackgroundCurrentColor;
    int backGroundColor_, fontColor_, fontClickColor_, fontCurrentColor_;
    int menuBackGroundCurrentColor_;
    public int submenuBackgroundColor, submenuBackgroundCurrentColor;
    ImageManager.ImageInfo backGroundImage_ = new ImageManager.ImageInfo();
    public Drawable defaultOverlay;
    ImageManager.ImageInfo overlayImage_ = new ImageManager.ImageInfo();
    ImageManager.ImageInfo menuBackGroundImage_ = new ImageManager.ImageInfo();
    ImageManager.ImageInfo menuBackGroundCurrentImage_ = new ImageManager.ImageInfo();
	/**
	 * Index of the top-level cell whose pop-up is open, or -1 when no pop-up is shown; reset to -1
	 * when a hide animation finishes or a pen-down closes the pop-up.
	 */
	public int currentShowIndex = -1;
	/**
	 * Last index passed to setSelectedMenu; pen-up uses it to restore the highlight when a pressed
	 * cell is released without picking anything.
	 */
	public int selectedIndex = -1;
	final int totalTime = 100;
	/**
	 * Action chosen by handlePenUpEvent. performViewClick runs it, and when a hide animation ends,
	 * mHandler runs the follow-up for HIDEPOPMENU, HIDECURRENTMENU and EXECACTIONMENU.
	 */
	public enum ClickRec { BODYPENMOVE, BINDPAGESHAOW, HIDEPOPMENU,SHOWPOPMENU, 
		 NOCLICK, HIDECURRENTMENU, EXECACTIONMENU, EXECACION};
	/**
	 * One menu entry, used for top-level cells and for submenu cells; only top-level cells fill
	 * subMenus_ and the badge fields.
	 */
	public static class MenuBarCell {
		String text_;
		public String id_;
		String href_;
        public String iconPath_;
        public String clickIconPath_;
        public String  currentIconPath_;
		String name_;
		String bindPageStr;
		PageView bindPage;
		short target_;
		String style_;
		ArrayList<MenuBarCell> subMenus_ = new ArrayList<MenuBarCell>();
		ImageManager.ImageInfo icon_ = new ImageManager.ImageInfo();
		ImageManager.ImageInfo clickicon_ = new ImageManager.ImageInfo();
		ImageManager.ImageInfo currenticon_ = new ImageManager.ImageInfo();
		ImageManager.ImageInfo backGroundImage_ = new ImageManager.ImageInfo();
		ImageManager.ImageInfo backGroundClickImage_ = new ImageManager.ImageInfo();
		ImageManager.ImageInfo backGroundCurrentImage_ = new ImageManager.ImageInfo();
		CSSTable cssTable_ = new CSSTable();
		/**
		 * Layout rectangles filled by init for bar cells or by initPopMenuRc for submenu cells;
		 * they are relative, so painters and hit tests add an origin.
		 */
		Rect_ totalRc_ = new Rect_();
		Rect_ iconRc_ = new Rect_();
		Rect_ textRc_ = new Rect_();
		boolean isSelected_;
		boolean isClicked_;
		boolean isPopMenu_;
		/**
		 * -1 means the text has not been measured yet; init and getPopMenuPosition fill it with
		 * the width of text_ in font_.
		 */
		int textLen_= -1;
		CornerDirection cornerDirection = CornerDirection.NULL; /*菜单项背景的圆角方向*/
	    public boolean isshowtip_ =false;
	    public SmallBubbles smallBubbles_ = new SmallBubbles();
		
		/**
		 * Marks the submenu at index as selected and clears every submenu's clicked flag; an index
		 * outside the list leaves no submenu selected.
		 */
		public void setSelectedMenu(int index){
			for (int i = 0; i < subMenus_.size(); i++) {
				MenuBarCell cell = subMenus_.get(i);
				if (i == index) {
						cell.isSelected_ = true;
						cell.isClicked_ = false;
					} else {
						cell.isSelected_ = false;
					cell.isClicked_ = false;
					}
				}
		}
		public void setClickedMenu(int index){
		}
	}
	/**
	 * True when the pop-up sits below the bar with the arrow pointing up; getPopMenuPosition sets
	 * it, and the animation uses it to choose which edge grows.
	 */
	boolean isArrowUp_;
	enum MenucellType {
		 MENUCELLTYPE_TEXT, MENUCELLTYPE_IMAGE, MENUCELLTYPE_MIX
	};
	/**
	 * Chooses how init lays out bar cells and how badges are placed: icon over text, icon only, or
	 * text only.
	 */
	MenucellType cellType_ = MenucellType.MENUCELLTYPE_MIX;
	enum MenubarLayout {
		MENUBARLAYOUT_H,MENUBARLAYOUT_V
	};
	public enum CornerDirection{
		NULL,LEFT_TOP,RIGHT_TOP,LEFT_BOTTOM,RIGHT_BOTTOM,LEFT,BOTTOM,RIGHT,TOP
	}
	/**
	 * Vertical stacks submenu rows in a narrow pop-up; horizontal spreads submenus across the
	 * bar's width in rows of up to five.
	 */
	MenubarLayout layoutType_ = MenubarLayout.MENUBARLAYOUT_V;
	public boolean isShowPopMenu_ = false;
	private int labelColor;
	Font font_;
	private int fontSize_;
	private String optionType;
	private String overlayPath;
	private String menuBackGroundImagePath;
	private String backGroundImagePath = "";
	private String menuBackGroundCurrentImagePath;
	/**
	 * Guards bindPage and bindPageInit so the page lookups run once; innerHTML and appendHTML
	 * reset it to force a new scan.
	 */
	private boolean hasBind = false;
	/**
	 * iconDis is the vertical padding used in cell heights; textDis is the gap between icon, text
	 * and cell edges.
	 */
	private int iconDis = Utils.changeDipToPx(12);
	private int textDis = Utils.changeDipToPx(4);
	public int mark_color = Color.parseColor("#f74c31");
	public int circletip_background_color = Color.parseColor("#fe0000");
	public int circletip_color = Color.parseColor("#ffffff");
	
	/**
	 * Font height in pixels, refreshed by each getViewHeight call and read by initPopMenuRc when
	 * it places submenu text.
	 */
	int fontHeight =0 ;
	int showIndex =0;
	int clickIndex = 0;
	/**
	 * Cells remembered from the last pen-up scan; performViewClick and mHandler run their actions
	 * later, so these must not change in between.
	 */
	MenuBarCell mCell =null;
	MenuBarCell  mSubCell = null;
	public SmallBubbles.SmallBubblesInfo smallBubblesInfo_ = new SmallBubbles.SmallBubblesInfo(); 
	/**
	 * Reset to NOCLICK at the start of every pen-up, so a stale action is never run twice.
	 */
	ClickRec clickRec = MenubarView.ClickRec.NOCLICK;
	private int iconWidth = Utils.changeDipToPx(24);
	private int iconHeight = Utils.changeDipToPx(24);
	private int defaultIconWidth = Utils.changeDipToPx(24);
	private int defaultIconHeight = Utils.changeDipToPx(24);
	/**
	 * The order matters: element attributes parsed second override the skin's show type and
	 * layout, and loadData needs the view's page and unit settings that the base constructor set
	 * up.
	 */
	public MenubarView(Element pElem) {
		super(pElem);
		loadSkinStyle();
		setPropertiesFromAttributes();
		loadData();
	
	}
	
	private void loadSkinStyle() {
		// The class attribute (code 203) together with control kind 16 selects the skin entry for
		// this app; a null result keeps the defaults set below.
		String className = getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo info=SkinManager.getInstance().getControlSkinInfo(16,
				getPage().appid_, className); 
		
		// Defaults are set before the skin lookup so they hold when no skin entry exists; each
		// skin getter below gets the current value as its fallback.
		backGroundColor_ = Color.parseColor("#dfdfdf");
		defSubmenuBackgroundColor = 0xFFFFFFFF;
		menuBackGroundCurrentColor_ = Color.parseColor("#f1f1f1");
		defSubmenuBackgroundCurrentColor = menuBackGroundCurrentColor_;
		fontColor_ = Color.parseColor("#a8a8a8");
		fontCurrentColor_ = Color.parseColor("#0a7fff");
		if(info!=null){
		mark_color = info.cssTable.getMarkColor(mark_color);
		defultLabelColor = Color.parseColor("#b2b2b2");
		labelColor = info.cssTable.getLabelColor(defultLabelColor,
				true);
		labelSize = info.cssTable.getLabelSize(1);  
		
		backGroundColor_ = info.cssTable.getBackgroundColor(
				backGroundColor_, true);
		fontColor_ = info.cssTable.getCssColor(
				fontColor_, false, "menu-color");
		menuBackGroundCurrentColor_ = info.cssTable
				.getCssColor(menuBackGroundCurrentColor_, true,
						"menu-background-current-color");
		fontCurrentColor_ = info.cssTable.getCssColor(
				fontCurrentColor_, false, "menu-current-color");
		// The click color falls back to 0, and with no skin it keeps the field's initial 0, so
		// pressed text is drawn with color 0 unless CSS sets it.
		fontClickColor_ = info.cssTable.getCssColor(0, false,
				"menu-click-color");
		defSubmenuBackgroundColor = info.cssTable.getCssColor(
				 defSubmenuBackgroundColor, true,
				"submenu-background-color");
		defSubmenuBackgroundCurrentColor = info.cssTable
				.getCssColor(defSubmenuBackgroundCurrentColor, true,
						"submenu-background-current-color");
		
		defaultIconWidth = info.cssTable.getViewIconWidth( defaultIconWidth,0);
		defaultIconHeight = info.cssTable.getViewIconHeight( defaultIconHeight,0);
		backGroundImagePath = info.cssTable.getBackgroundImage(
				"");
		// checkImage is only called for non-empty paths; it fills the ImageInfo that
		// initialViewCSS later turns into a drawable.
		if (backGroundImagePath != null && backGroundImagePath.length() > 0) {
			Utils.checkImage(backGroundImagePath, backGroundImage_, this,
					null);
		}
		menuBackGroundImagePath = info.cssTable.getMenuBackGroundImage();
		if (menuBackGroundImagePath != null
				&& menuBackGroundImagePath.length() > 0
				) {
			Utils.checkImage(
					menuBackGroundImagePath,
					menuBackGroundImage_, this, null);
		}
		menuBackGroundCurrentImagePath = info.cssTable
				.getMenuBackGroundCurrentImage();
		if (menuBackGroundCurrentImagePath != null
				&& menuBackGroundCurrentImagePath.length() > 0
				) {
			Utils.checkImage(
					menuBackGroundCurrentImagePath,
					menuBackGroundCurrentImage_, this, null);
		}
		overlayPath = info.cssTable.getOverlayImage();
		if (overlayPath != null && overlayPath.length() > 0) {
			Utils.checkImage(
					overlayPath,
					overlayImage_, this, null);
		}
		// "icon" gives image-only cells, "text" gives text-only cells, and any other non-null
		// value gives mixed cells; null keeps the current type.
		String value = info.cssTable
				.getShowType();
		if (value != null) {
			if (value.equalsIgnoreCase("icon")) {
				cellType_ = MenucellType.MENUCELLTYPE_IMAGE;
			} else if (value.equalsIgnoreCase("text")) {
				cellType_ = MenucellType.MENUCELLTYPE_TEXT;
			} else {
				cellType_ = MenucellType.MENUCELLTYPE_MIX;
			}
		}
		// Only "vertical" selects the vertical pop-up; any other non-null value selects
		// horizontal.
		value = info.cssTable
				.getLayoutType();
		if (value != null) {
			if (value.equalsIgnoreCase("vertical")) {
				layoutType_ = MenubarLayout.MENUBARLAYOUT_V;
			} else {
				layoutType_ = MenubarLayout.MENUBARLAYOUT_H;
			}
		}
	}
	}
	/**
	 * Runs after loadSkinStyle, so recognised values here override the skin; unlike the skin
	 * branch, an unrecognised or empty value keeps the previous choice.
	 */
	private void setPropertiesFromAttributes() {
	
		parseBaseAttribute();
		
		AttributeSet attrs = getAttributes();
	
		id_ = attrs.getAttribute_Str(228, "");
	
		// optionType is separate from cellType_: it controls whether submenu rows show icons and
		// how tall they are, and it defaults to "mix".
		optionType = attrs.getAttribute_Str(734, "mix");
		String value = attrs.getAttribute_Str(663, "");
		if (value.equalsIgnoreCase("icon")) {
			cellType_ = MenucellType.MENUCELLTYPE_IMAGE;
		} else if (value.equalsIgnoreCase("text")) {
			cellType_ = MenucellType.MENUCELLTYPE_TEXT;
		} else if (value.equalsIgnoreCase("mix")) {
			cellType_ = MenucellType.MENUCELLTYPE_MIX;
		}
		// Only the exact spelling "horzontal" (any case) selects horizontal here; other values
		// leave the layout as the skin set it.
		value = attrs.getAttribute_Str(666, "");
		if (value.equalsIgnoreCase("vertical")) {
			layoutType_ = MenubarLayout.MENUBARLAYOUT_V;
		} else if (value.equalsIgnoreCase("horzontal")) {
			layoutType_ = MenubarLayout.MENUBARLAYOUT_H;
		}
	
		
	}
	/**
	 * Runs after the base class attaches the view; badge and mark colors from this view's own CSS
	 * win over the skin's mark color, and the current values remain the fallbacks.
	 */
	@Override
	public void setParent(View parent,Context context){
		super.setParent(parent, context);
		circletip_background_color = cssTable_.getCircletipBackgroundColor(circletip_background_color);
		circletip_color = cssTable_.getCircletipColor(circletip_color);
		mark_color = cssTable_.getMarkColor(mark_color);
	}

	/**
	 * Rebuilds the cell tree from the element: one cell per child and one sub cell per grandchild.
	 * It then keeps at most one selected top-level cell and one selected submenu. For example,
	 * children flagged selected at 1 and 3 leave only 3 selected. With no flag the first cell
	 * becomes selected, although selectedIndex stays -1.
	 */
	private void loadData() {
		subMenus_.clear();
		int count = pElement_.getElementCount();
		
		// Record the last flagged index at each level; a later flag overwrites an earlier one, so
		// the last one in document order wins.
		int selectIndex = -1;
		int selectSubMenu = -1;
		int selectSubMenuParentMenu = -1;
		
		for (int i = 0; i < count; i++) {
			Element cellElement = pElement_.getElement(i);
			AttributeSet	attrs = cellElement.getAttributes();
			MenuBarCell cell = new MenuBarCell();
	
			cell.id_ = attrs.getAttribute_Str(228, "");
		
			cell.smallBubbles_.isShowMark =  attrs.getAttribute_Bool(847,false);
			
			cell.smallBubbles_.isshowcircletip =  attrs.getAttribute_Bool(850,false);
			cell.smallBubbles_.circletipnumber =  attrs.getAttribute_Int(851,-1);
		   
			
			cell.text_ = attrs.getAttribute_Str(251, "");
			cell.bindPageStr = attrs.getAttribute_Str(714, "");
			cell.href_ = attrs.getAttribute_Str(216, "");
			cell.name_ = attrs.getAttribute_Str(200, "");
			String target = attrs.getAttribute_Str(234, "");
			cell.target_ = Utils.getTargetTypebyString(target);
			
			String icon = attrs.getAttribute_Str(258, "");
			cell.iconPath_ = icon;
			
			Utils.checkImage(icon, cell.icon_, this,
					null);
			icon = attrs.getAttribute_Str(
					 665, "");
			cell.currentIconPath_ = icon;
	        Utils.checkImage(icon, cell.currenticon_, this, null);
			
			
			// The selected flag read here is only provisional; the pass after the loop clears
			// every other flagged cell.
			cell.isSelected_ = attrs.getAttribute_Bool(232, false);
			if(cell.isSelected_){
				selectIndex = i;
			}
			String text = attrs.getAttribute_Str(680, "");
			if(text.equalsIgnoreCase("true")){
				cell.isshowtip_ = true;
			}else{
				cell.isshowtip_ = false;
			}
			text = attrs.getAttribute_Str(681, "");
			cell.smallBubbles_.setText(text);
			
			cell.style_ = attrs.getAttribute_Str(238, "");
			
			cell.cssTable_.setNewApp(isNewApp());
			cell.cssTable_.setUnitType(getUnitType());
			// Inline style is split on ';' and each piece at its first ':'. For example
			// "color:red;height:40" stores ("color","red") and ("height","40"). A value may
			// contain more colons, because only the first one splits. Pieces with no colon are
			// dropped.
			if(cell.style_.length()>0){
				ArrayList<String>  list = Utils.splitStr(cell.style_, ';');
			  	for(int j=0;j<list.size();j++){
			  		String str = list.get(j);
			  		 int pos = str.indexOf(":");
			     	 if(pos>=0){
			     		  
			     		 String attr = str.substring(0, pos);
			     		 String vaule = str.substring(pos + 1);
			     		 cell.cssTable_.put(attr, vaule);
			     		 
			     	 } 
			    }
			}
		    // The per-state background images come from the cell's inline style, so they must be
		    // read after the style pieces are put into cssTable_.
		    icon = cell.cssTable_.getBackgroundImage("");
			Utils.checkImage(icon, cell.backGroundImage_, this,
					null);
			icon = cell.cssTable_.getBackgroundClickImage();
			Utils.checkImage(icon, cell.backGroundClickImage_, this,
					null);
			icon = cell.cssTable_.getBackGroundCurrentImage();
			Utils.checkImage(icon, cell.backGroundCurrentImage_, this,
					null);

			// Submenu cells read the same identity, link and icon attributes as top-level cells,
			// but not the badge or tip attributes.
			for (int j = 0; j < cellElement.getElementCount(); j++) {
				Element subEl = cellElement.getElement(j);
				AttributeSet subAttrs = subEl.getAttributes();
				MenuBarCell subCell = new MenuBarCell();
	
				subCell.isSelected_ = subAttrs.getAttribute_Bool(232,
								false);
				if(subCell.isSelected_){
					selectSubMenu = j;
					
					selectSubMenuParentMenu = i;
				}
				subCell.id_ = subAttrs.getAttribute_Str(228, "");
				subCell.text_ = subAttrs.getAttribute_Str(251, "");
				subCell.href_ = subAttrs.getAttribute_Str(216, "");
				subCell.bindPageStr = subAttrs.getAttribute_Str(714, "");
				subCell.name_ = subAttrs.getAttribute_Str(200, "");
				String subTarget = subAttrs.getAttribute_Str(234, "");
				subCell.target_ = Utils.getTargetTypebyString(subTarget);
				String subIcon = subAttrs.getAttribute_Str(258,
						"");
				Utils.checkImage(subIcon, subCell.icon_, this,
						null);
				subIcon = subAttrs.getAttribute_Str(
						 665, "");
		        Utils.checkImage(subIcon, subCell.currenticon_, this, null);
				subCell.style_ = subAttrs.getAttribute_Str(238, "");
				
				subCell.cssTable_.setNewApp(isNewApp());
				subCell.cssTable_.setUnitType(getUnitType());
				if(subCell.style_.length()>0){
					ArrayList<String>  list = Utils.splitStr(subCell.style_, ';');
				  	for(int k=0;k<list.size();k++){
				  		String str = list.get(k);
				  		 int pos = str.indexOf(":");
				     	 if(pos>=0){
				     		  
				     		 String attr = str.substring(0, pos);
				     		 String vaule = str.substring(pos + 1);
				     		 subCell.cssTable_.put(attr, vaule);
				     		 
				     	 } 
				    }
				}
			    subIcon = subCell.cssTable_.getBackgroundImage("");
				Utils.checkImage(subIcon, subCell.backGroundImage_, this,
						null);
				subIcon = subCell.cssTable_.getBackgroundClickImage();
				Utils.checkImage(subIcon, subCell.backGroundClickImage_, this,
						null);
				subIcon = subCell.cssTable_.getBackGroundCurrentImage();
				Utils.checkImage(subIcon, subCell.backGroundCurrentImage_, this,
						null);
				cell.subMenus_.add(subCell);
			}
				subMenus_.add(cell);
			}
		// A flagged top cell wins: every other top cell is cleared.
		if(selectIndex != -1){
			for (int i = 0; i < subMenus_.size(); i++) {
				MenuBarCell cell = subMenus_.get(i);
						if(i != selectIndex){
						cell.isSelected_ = false;
					}
			}
		}else if(subMenus_.size()>0){
			// With no flagged cell, the first cell becomes selected so the bar always shows a
			// current cell when it has any.
			subMenus_.get(0).isSelected_ = true;
		}
		// Only the last flagged submenu, found across all parents, stays selected; every submenu
		// under other parents is cleared.
		if(selectSubMenu != -1){
			
			for (int i = 0; i < subMenus_.size(); i++) {
				MenuBarCell cell = subMenus_.get(i);
				if(i == selectSubMenuParentMenu){
					for(int j = 0;j<cell.subMenus_.size();j++){
						MenuBarCell submenu = cell.subMenus_.get(j);
						if(j != selectSubMenu){
							submenu.isSelected_ = false;
						}
					}
				}else{
					for(int j = 0;j<cell.subMenus_.size();j++){
					MenuBarCell submenu = cell.subMenus_.get(j);
					submenu.isSelected_ = false;
				}}
			}
		}
		
		
	}

	/**
	 * Replaces every cell with the cells parsed from a markup fragment wrapped in a menubar root.
	 * A fragment that parses to no children leaves the bar unchanged. Unlike loadData, when no
	 * cell is flagged no cell is selected by default. A flagged cell sets selectedIndex directly.
	 */
	public void innerHTML(String innerHTML){
		StringBuffer  s = new StringBuffer();
		s.append("<menubar>");
		s.append(innerHTML);
		s.append("</menubar>");
		HtmlDocument childDoc = new HtmlDocument(getPage());
		childDoc.loadXHtml(s.toString());
		// This local variable shadows the view's own element, so the parsed fragment never
		// replaces the element the view was built from.
		Element pElement_ = childDoc.getRootElement();
		int n =pElement_.getElementCount();
		// Checked before subMenus_ is cleared, so an empty or unparsable fragment keeps the
		// existing cells.
		if(n>0){
			String menubarUrl=innerHTML;
			innerHtml = menubarUrl;
			subMenus_.clear();
			int count = pElement_.getElementCount();
			int selectIndex = -1;
			int selectSubMenu = -1;
			int selectSubMenuParentMenu = -1;
			for (int i = 0; i < count; i++) {
				Element cellElement = pElement_.getElement(i);
				AttributeSet	attrs = cellElement.getAttributes();
				MenuBarCell cell = new MenuBarCell();
		
				cell.id_ = attrs.getAttribute_Str(228, "");

				cell.text_ = attrs.getAttribute_Str(251, "");
				cell.smallBubbles_.isShowMark =  attrs.getAttribute_Bool(847,false);
				cell.smallBubbles_.isshowcircletip =  attrs.getAttribute_Bool(850,false);
				cell.smallBubbles_.circletipnumber =  attrs.getAttribute_Int(851,-1);
			   
				cell.bindPageStr = attrs.getAttribute_Str(714, "");
				cell.href_ = attrs.getAttribute_Str(216, "");
				cell.name_ = attrs.getAttribute_Str(200, "");
				String target = attrs.getAttribute_Str(234, "");
				cell.target_ = Utils.getTargetTypebyString(target);
				String icon = attrs.getAttribute_Str(258, "");
				Utils.checkImage(icon, cell.icon_, this,
						null);
				icon = attrs.getAttribute_Str(279, "");
				icon = attrs.getAttribute_Str(
						 665, "");
		        Utils.checkImage(icon, cell.currenticon_, this, null);
				
				
				cell.isSelected_ = attrs.getAttribute_Bool(232, false);
				if(cell.isSelected_){
					selectIndex = i;
				}
				String text = attrs.getAttribute_Str(680, "");
				if(text.equalsIgnoreCase("true")){
					cell.isshowtip_ = true;
				}else{
					cell.isshowtip_ = false;
				}
				text = attrs.getAttribute_Str(681, "");
				cell.smallBubbles_.setText(text);
				
				cell.style_ = attrs.getAttribute_Str(238, "");
				
				cell.cssTable_.setNewApp(isNewApp());
				cell.cssTable_.setUnitType(getUnitType());
				if(cell.style_.length()>0){
					ArrayList<String>  list = Utils.splitStr(cell.style_, ';');
				  	for(int j=0;j<list.size();j++){
				  		String str = list.get(j);
				  		 int pos = str.indexOf(":");
				     	 if(pos>=0){
				     		  
				     		 String attr = str.substring(0, pos);
				     		 String vaule = str.substring(pos + 1);
				     		 cell.cssTable_.put(attr, vaule);
				     		 
				     	 } 
				    }
				}
			    icon = cell.cssTable_.getBackgroundImage("");
				Utils.checkImage(icon, cell.backGroundImage_, this,
						null);
				icon = cell.cssTable_.getBackgroundClickImage();
				Utils.checkImage(icon, cell.backGroundClickImage_, this,
						null);
				icon = cell.cssTable_.getBackGroundCurrentImage();
				Utils.checkImage(icon, cell.backGroundCurrentImage_, this,
						null);

			for (int j = 0; j < cellElement.getElementCount(); j++) {
						Element subEl = cellElement.getElement(j);
						AttributeSet subAttrs = subEl.getAttributes();
						MenuBarCell subCell = new MenuBarCell();
			
						subCell.isSelected_ = subAttrs.getAttribute_Bool(232,
										false);
						if(subCell.isSelected_){
							selectSubMenu = j;
							
							selectSubMenuParentMenu = i;
						}
						subCell.id_ = subAttrs.getAttribute_Str(228, "");
						subCell.text_ = subAttrs.getAttribute_Str(251, "");
						subCell.href_ = subAttrs.getAttribute_Str(216, "");
						subCell.bindPageStr = subAttrs.getAttribute_Str(714, "");
						subCell.name_ = subAttrs.getAttribute_Str(200, "");
						String subTarget = subAttrs.getAttribute_Str(234, "");
						subCell.target_ = Utils.getTargetTypebyString(subTarget);
						String subIcon = subAttrs.getAttribute_Str(258,
								"");
						Utils.checkImage(subIcon, subCell.icon_, this,
								null);
						subIcon = subAttrs.getAttribute_Str(279, "");
						Utils.checkImage(subIcon, subCell.clickicon_, this,
								null);
						subIcon = subAttrs.getAttribute_Str(
								 665, "");
				        Utils.checkImage(subIcon, subCell.currenticon_, this, null);
						subCell.style_ = subAttrs.getAttribute_Str(238, "");
						
						subCell.cssTable_.setNewApp(isNewApp());
						subCell.cssTable_.setUnitType(getUnitType());
						if(subCell.style_.length()>0){
							ArrayList<String>  list = Utils.splitStr(subCell.style_, ';');
						  	for(int k=0;k<list.size();k++){
						  		String str = list.get(k);
						  		 int pos = str.indexOf(":");
						     	 if(pos>=0){
						     		  
						     		 String attr = str.substring(0, pos);
						     		 String vaule = str.substring(pos + 1);
						     		 subCell.cssTable_.put(attr, vaule);
						     		 
						     	 } 
						    }
						}
					    subIcon = subCell.cssTable_.getBackgroundImage("");
						Utils.checkImage(subIcon, subCell.backGroundImage_, this,
								null);
						subIcon = subCell.cssTable_.getBackgroundClickImage();
						Utils.checkImage(subIcon, subCell.backGroundClickImage_, this,
								null);
						subIcon = subCell.cssTable_.getBackGroundCurrentImage();
						Utils.checkImage(subIcon, subCell.backGroundCurrentImage_, this,
								null);
						cell.subMenus_.add(subCell);
					}
						subMenus_.add(cell);
					}
				// selectedIndex follows the flagged cell, so a later pen-up release restores this
				// cell.
				if(selectIndex != -1){
					selectedIndex=selectIndex;
					for (int i = 0; i < subMenus_.size(); i++) {
						MenuBarCell cell = subMenus_.get(i);
								if(i != selectIndex){
								cell.isSelected_ = false;
							}
					}
				}

				// Submenu selection is kept to the single last flagged entry, as in loadData.
				if(selectSubMenu != -1){
					for (int i = 0; i < subMenus_.size(); i++) {
						MenuBarCell cell = subMenus_.get(i);
						if( i == selectSubMenuParentMenu){
							for(int j = 0;j<cell.subMenus_.size();j++){
								MenuBarCell submenu = cell.subMenus_.get(j);
								if(j != selectSubMenu){
									submenu.isSelected_ = false;
								}
							}
						}else{
							for(int j = 0;j<cell.subMenus_.size();j++){
							MenuBarCell submenu = cell.subMenus_.get(j);
							submenu.isSelected_ = false;
						}}
					}
				}
				
				
			// Resetting isInitial_ makes the next paint rerun initialViewCSS and init for the new
			// cells; clearing hasBind lets bindPage look up pages for them.
			isInitial_=false;
			hasBind=false;
			bindPage();
			invalidate();
		}
	}
	/**
	 * Inserts the cells parsed from a fragment at index, or appends them when index is negative,
	 * and returns false without changes when the fragment has no children. It then rebinds pages
	 * and lays out again on the next paint.
	 */
	public boolean appendHTML(String innerHTML,int index){
		boolean flag;
		StringBuffer  s = new StringBuffer();
		s.append("<menubar>");
		s.append(innerHTML);
		s.append("</menubar>");
		HtmlDocument childDoc = new HtmlDocument(getPage());
		childDoc.loadXHtml(s.toString());
		Element pElement_ = childDoc.getRootElement();
		int n =pElement_.getElementCount();
		if(n>0){
			int count = pElement_.getElementCount();
			int selectIndex = -1;
			int selectSubMenu = -1;
			int selectSubMenuParentMenu = -1;
			// Cell count before insertion, used to turn a parsed position into a list index when
			// appending.
			int preCount = subMenus_.size();
			for (int i = 0; i < count; i++) {
				Element cellElement = pElement_.getElement(i);
				AttributeSet	attrs = cellElement.getAttributes();
				MenuBarCell cell = new MenuBarCell();
		
				cell.id_ = attrs.getAttribute_Str(228, "");

				cell.text_ = attrs.getAttribute_Str(251, "");
				cell.smallBubbles_.isShowMark =  attrs.getAttribute_Bool(847,false);
				cell.smallBubbles_.isshowcircletip =  attrs.getAttribute_Bool(850,false);
				cell.smallBubbles_.circletipnumber =  attrs.getAttribute_Int(851,-1);
				cell.bindPageStr = attrs.getAttribute_Str(714, "");
				cell.href_ = attrs.getAttribute_Str(216, "");
				cell.name_ = attrs.getAttribute_Str(200, "");
				String target = attrs.getAttribute_Str(234, "");
				cell.target_ = Utils.getTargetTypebyString(target);
				String icon = attrs.getAttribute_Str(258, "");
				Utils.checkImage(icon, cell.icon_, this,
						null);
				icon = attrs.getAttribute_Str(279, "");
				icon = attrs.getAttribute_Str(
						 665, "");
		        Utils.checkImage(icon, cell.currenticon_, this, null);
				
				
				cell.isSelected_ = attrs.getAttribute_Bool(232, false);
				if(cell.isSelected_){
					selectIndex = i;
				}
				String text = attrs.getAttribute_Str(680, "");
				if(text.equalsIgnoreCase("true")){
					cell.isshowtip_ = true;
				}else{
					cell.isshowtip_ = false;
				}
				text = attrs.getAttribute_Str(681, "");
				cell.smallBubbles_.setText(text);
				
				cell.style_ = attrs.getAttribute_Str(238, "");
				
				cell.cssTable_.setNewApp(isNewApp());
				cell.cssTable_.setUnitType(getUnitType());
				if(cell.style_.length()>0){
					ArrayList<String>  list = Utils.splitStr(cell.style_, ';');
				  	for(int j=0;j<list.size();j++){
				  		String str = list.get(j);
				  		 int pos = str.indexOf(":");
				     	 if(pos>=0){
				     		  
				     		 String attr = str.substring(0, pos);
				     		 String vaule = str.substring(pos + 1);
				     		 cell.cssTable_.put(attr, vaule);
				     		 
				     	 } 
				    }
				}
			    icon = cell.cssTable_.getBackgroundImage("");
				Utils.checkImage(icon, cell.backGroundImage_, this,
						null);
				icon = cell.cssTable_.getBackgroundClickImage();
				Utils.checkImage(icon, cell.backGroundClickImage_, this,
						null);
				icon = cell.cssTable_.getBackGroundCurrentImage();
				Utils.checkImage(icon, cell.backGroundCurrentImage_, this,
						null);
				
				for (int j = 0; j < cellElement.getElementCount(); j++) {
					Element subEl = cellElement.getElement(j);
					AttributeSet subAttrs = subEl.getAttributes();
					MenuBarCell subCell = new MenuBarCell();
		
					subCell.isSelected_ = subAttrs.getAttribute_Bool(232,
									false);
					if(subCell.isSelected_){
						selectSubMenu = j;
						
						selectSubMenuParentMenu = i;
					}
					subCell.id_ = subAttrs.getAttribute_Str(228, "");
					subCell.text_ = subAttrs.getAttribute_Str(251, "");
					subCell.href_ = subAttrs.getAttribute_Str(216, "");
					subCell.bindPageStr = subAttrs.getAttribute_Str(714, "");
					subCell.name_ = subAttrs.getAttribute_Str(200, "");
					String subTarget = subAttrs.getAttribute_Str(234, "");
					subCell.target_ = Utils.getTargetTypebyString(subTarget);
					String subIcon = subAttrs.getAttribute_Str(258,
							"");
					Utils.checkImage(subIcon, subCell.icon_, this,
							null);
					subIcon = subAttrs.getAttribute_Str(279, "");
					Utils.checkImage(subIcon, subCell.clickicon_, this,
							null);
					subIcon = subAttrs.getAttribute_Str(
							 665, "");
			        Utils.checkImage(subIcon, subCell.currenticon_, this, null);
					subCell.style_ = subAttrs.getAttribute_Str(238, "");
					
					subCell.cssTable_.setNewApp(isNewApp());
					subCell.cssTable_.setUnitType(getUnitType());
					if(subCell.style_.length()>0){
						ArrayList<String>  list = Utils.splitStr(subCell.style_, ';');
					  	for(int k=0;k<list.size();k++){
					  		String str = list.get(k);
					  		 int pos = str.indexOf(":");
					     	 if(pos>=0){
					     		  
					     		 String attr = str.substring(0, pos);
					     		 String vaule = str.substring(pos + 1);
					     		 subCell.cssTable_.put(attr, vaule);
					     		 
					     	 } 
					    }
					}
				    subIcon = subCell.cssTable_.getBackgroundImage("");
					Utils.checkImage(subIcon, subCell.backGroundImage_, this,
							null);
					subIcon = subCell.cssTable_.getBackgroundClickImage();
					Utils.checkImage(subIcon, subCell.backGroundClickImage_, this,
							null);
					subIcon = subCell.cssTable_.getBackGroundCurrentImage();
					Utils.checkImage(subIcon, subCell.backGroundCurrentImage_, this,
							null);
					cell.subMenus_.add(subCell);
				}
				// Every parsed cell is inserted at the same index, so they end up reversed. For
				// example A, B, C inserted at 2 become C at 2, B at 3 and A at 4.
				if(index>=0){
					subMenus_.add(index, cell);
				}else{
					subMenus_.add(cell);
				}
				
			}
			// Maps the flagged parsed position to its final list index using the order set up by
			// the insertion loop above.
			if(selectIndex != -1){
				// Appended cells keep their order. For example, with preCount 4 the parsed cell 1
				// lands at index 5.
				if(index <0){
					selectIndex = selectIndex+preCount;
				}else{
					// Reversed insertion places parsed cell s at index + (count - 1 - s). For
					// example, count 3, s 0 and index 2 give 4, which matches A's position above.
					selectIndex = index + (count - 1 - selectIndex);
				}
				selectedIndex=selectIndex;
				for (int i = 0; i < subMenus_.size(); i++) {
					MenuBarCell cell = subMenus_.get(i);
							if(i != selectIndex){
							cell.isSelected_ = false;
						}
				}
			}else{
				// With no flagged cell, an insertion moves selectedIndex forward by the number of
				// inserted cells; an append leaves it alone.
				if(index >=0){
					selectedIndex+=count;
				}
			}

			// The parent of the flagged submenu is moved by preCount when appending, so the
			// clearing loop keeps the right submenu.
			if(selectSubMenu != -1){
				if(index <0){
					selectSubMenuParentMenu = selectSubMenuParentMenu+preCount;
				}
				for (int i = 0; i < subMenus_.size(); i++) {
					MenuBarCell cell = subMenus_.get(i);
					if( i == selectSubMenuParentMenu){
						for(int j = 0;j<cell.subMenus_.size();j++){
							MenuBarCell submenu = cell.subMenus_.get(j);
							if(j != selectSubMenu){
								submenu.isSelected_ = false;
							}
						}
					}else{
						for(int j = 0;j<cell.subMenus_.size();j++){
						MenuBarCell submenu = cell.subMenus_.get(j);
						submenu.isSelected_ = false;
					}}
				}
			}
			// Same reset as innerHTML: the next paint lays the bar out again, and pages are bound
			// again right away.
			isInitial_=false;
			hasBind=false;
			bindPage();
			invalidate();
			flag=true;
		}else{
			flag=false;
		}
		return flag;
	}
	/**
	 * The width always comes from the screen width, not from the container; the icon size may be
	 * resolved against the container size, and the height is that of one bar cell.
	 */
	@Override
	public void setSize(int containerWidth, int containerHeight,
			int viewWidth, int viewHieght, Context context) {
		fontSize_ = ResMng.gInstance_.getFontSize(20);
		fontSize_ = cssTable_.getFontSize(fontSize_,isNewApp());
		font_ = ResMng.gInstance_.getFont(8, fontSize_);
		viewWidth_ = Utils.getScreenWidth();
		
		iconWidth = cssTable_.getViewIconWidth(defaultIconWidth, containerWidth);
		iconHeight = cssTable_.getViewIconHeight(defaultIconHeight, containerHeight);
		viewHeight_ = getViewHeight(false);
		
		
	}
	
	/**
	 * Height of one cell. Bar cells use isSubCell false, and pop-up rows use true. With icon 24,
	 * textDis 4, iconDis 12 and font 16 px, a mixed bar cell is 24 + 12 + 16 = 52. Image-only is
	 * 24 + 24 = 48, and text-only is 16 + 24 = 40. A vertical-layout submenu row is max(24, 16) +
	 * 12 = 36.
	 */
	private int getViewHeight(boolean isSubCell) {
		   Utils.changeDipToPx(50);
		   int viewHeight;
		   // Side effect: refreshes the shared fontHeight field, which initPopMenuRc reads right
		   // after calling this.
		   fontHeight = Utils.getFontHeight(font_);
		   if(cellType_ == MenucellType.MENUCELLTYPE_MIX){
			   // In mixed mode, a horizontal submenu row is as tall as a bar cell only when
			   // optionType is "mix"; otherwise it holds just a text line with iconDis padding
			   // above and below.
			   if(layoutType_ == MenubarLayout.MENUBARLAYOUT_V && isSubCell ){
					 viewHeight =  Math.max(iconHeight, fontHeight) + iconDis;
				}else if(isSubCell ){
					if(optionType.equalsIgnoreCase("mix")){
			    	    viewHeight = iconHeight +(textDis*3) + fontHeight;
			    	}else{
			    	    viewHeight = iconDis*2 + fontHeight;
			    	}
				}else{
				    viewHeight = iconHeight +(textDis*3) + fontHeight;
				}
			}else if(cellType_ == MenucellType.MENUCELLTYPE_IMAGE){
				if(layoutType_ == MenubarLayout.MENUBARLAYOUT_V && isSubCell  ){
					 viewHeight =  Math.max(iconHeight, fontHeight) + iconDis;
				}else if(optionType.equalsIgnoreCase("mix") && isSubCell  ){
					viewHeight =  iconHeight + fontHeight +(textDis*3);
				}else{
					 viewHeight = iconHeight + iconDis*2;
				}
				
			}else{
				if(layoutType_ == MenubarLayout.MENUBARLAYOUT_V && isSubCell  ){
					 viewHeight =  Math.max(iconHeight, fontHeight) + iconDis;
				}else if(optionType.equalsIgnoreCase("mix") && isSubCell  ){
					viewHeight =  iconHeight + fontHeight +(textDis*3);
				}else{
					 viewHeight = fontHeight + iconDis*2;
				}
			}
		return viewHeight;
	}
	/**
	 * Axis 0 reports the width and axis 1 the height, both computed by setSize; any other axis
	 * reports 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		int retValue = 0;
		switch (axis) {
		case 0:
			retValue = viewWidth_;
			break;
		case 1:
			retValue = viewHeight_;
			break;
		default:
			break;
		}
		return retValue;
	}
	
	final int times = 5;
	/**
	 * Splits the allocation width evenly among at most ten cells, and the last cell takes the
	 * remainder. For example, 1081 px over 4 cells gives 270, 270, 270 and 271. Cells past the
	 * tenth get no rectangle here. An empty list returns before any division by zero.
	 */
	void init(Rect_ allocation) {
		int menuCount = subMenus_.size();
		if (menuCount > 10) {
			menuCount = 10;
		} else if (menuCount == 0) {
			return;
		}

		// Integer division; the rounding loss goes to the last cell through allocation.width_ - w.
		int menuCellTotalWidth = allocation.width_ / menuCount;
		int menuCellTotalHeight = allocation.height_;
		int x = 0;
		int w = 0;
		int textDis = Utils.changeDipToPx(4);
		int fontHeight = Utils.getFontHeight(font_);
		int count = 0;
		if ((subMenus_.size()) > 10) {
			count = 10;
		} else {
			count = subMenus_.size();
		}
		for (int i = 0; i < count; i++) {
			MenuBarCell cell = subMenus_.get(i);
			cell.totalRc_.x_ = x;
			cell.totalRc_.y_ = 0;
			cell.totalRc_.height_ = menuCellTotalHeight;
			// w counts the widths given so far, so the last cell ends exactly at the allocation's
			// right edge.
			if (i == count - 1) {
				cell.totalRc_.width_ = allocation.width_ - w;
			} else {
				cell.totalRc_.width_ = menuCellTotalWidth;
			}
			w += menuCellTotalWidth;
			x += menuCellTotalWidth;
			// Mixed cells center the icon horizontally textDis below the top and put a one-line
			// text row under it, inset by textDis on both sides.
			if(cellType_ == MenucellType.MENUCELLTYPE_MIX){
				cell.iconRc_.width_ = iconWidth;
				cell.iconRc_.height_ = iconHeight;
				cell.iconRc_.x_ = cell.totalRc_.x_+ (cell.totalRc_.width_ - cell.iconRc_.width_) / 2;
				cell.iconRc_.y_ = textDis;
				cell.textRc_.x_ = cell.totalRc_.x_+ textDis;
				cell.textRc_.y_ = cell.iconRc_.y_+ cell.iconRc_.height_+ textDis;
				cell.textRc_.width_ = cell.totalRc_.width_- textDis * 2;
				cell.textRc_.height_ = fontHeight;
			}else if(cellType_ == MenucellType.MENUCELLTYPE_IMAGE){
				cell.iconRc_.width_ = iconWidth;
				cell.iconRc_.height_ = iconHeight;
				cell.iconRc_.x_ = cell.totalRc_.x_+ (cell.totalRc_.width_ - cell.iconRc_.width_) / 2;
				cell.iconRc_.y_ = cell.totalRc_.y_
						+ (cell.totalRc_.height_ - cell.iconRc_.height_) / 2;
			}else{
			
			// Text-only cells measure their text, which onPaintSmallBubbles uses to place a mark,
			// and center one text line vertically.
			Graphic pGraphics = GaeaMain.getGraphic();

			 cell.textLen_ = pGraphics.measureTextWidth(font_,
					cell.text_);
			cell.textRc_.x_ = cell.totalRc_.x_+ textDis;
			cell.textRc_.width_ = cell.totalRc_.width_- textDis * 2;
			cell.textRc_.height_ = fontHeight;
			cell.textRc_.y_ = cell.totalRc_.y_
					+ (cell.totalRc_.height_ - cell.textRc_.height_) / 2;
		}
		}
	}

	/**
	 * Second styling pass, using this view's own CSS on top of the skin values. It also loads the
	 * drawables for the bar background, the overlay and the shared menu backgrounds. paint calls
	 * it once after each layout reset.
	 */
	private void initialViewCSS() {
		
		
		labelColor = cssTable_.getLabelColor(labelColor,
				true);
		labelSize = cssTable_.getLabelSize(labelSize);  
		ImageManager imageManager =GaeaMain.imagemanager_;
		backGroundColor_ = cssTable_.getBackgroundColor(
				backGroundColor_, true);
		
		// 0xFFFFFFFF means the skin set no submenu color, so the submenu background follows the
		// bar background.
		if(defSubmenuBackgroundColor == 0xFFFFFFFF)
			defSubmenuBackgroundColor = backGroundColor_;
		
		
		fontColor_ = cssTable_.getCssColor(
				fontColor_, false, "menu-color");
		fontClickColor_ = cssTable_.getCssColor(
				fontClickColor_, false, "menu-click-color");
		fontCurrentColor_ = cssTable_.getCssColor(
				fontCurrentColor_, false, "menu-current-color");
		menuBackGroundCurrentColor_ = cssTable_
				.getCssColor(menuBackGroundCurrentColor_, true,
						"menu-background-current-color");
		// Derived fresh from the skin defaults each time, so the view's CSS can override the
		// submenu colors without losing the skin values.
		submenuBackgroundColor = cssTable_.getCssColor(
				 defSubmenuBackgroundColor, true,
				"submenu-background-color");
		submenuBackgroundCurrentColor = cssTable_
				.getCssColor(defSubmenuBackgroundCurrentColor, true,
						"submenu-background-current-color");
		
		
		backGroundImagePath = cssTable_.getBackgroundImage(
				backGroundImagePath);
		if(backGroundImage_==null){
			backGroundImage_=new ImageManager.ImageInfo();
		}
		Utils.checkImage(backGroundImagePath, backGroundImage_,
				this,null);
		// A drawable is fetched only when checkImage produced a URL; otherwise the earlier
		// drawable, if any, is kept.
		if ( backGroundImage_.imageURL != null && backGroundImage_.imageURL.length()>0) {
			backGroundImage_.imageDrawable = imageManager.getCustomImage(
					backGroundImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
		overlayPath = cssTable_.getOverlayImage();
		if (overlayPath != null && overlayPath.length() > 0) {
			Utils.checkImage(
					overlayPath,
					overlayImage_, this, null);
		}
		// The overlay is a built-in image when marked as system, otherwise a custom image unless
		// it is marked none.
		if (overlayImage_.isSystem && overlayImage_.systemID != null) {
			overlayImage_.imageDrawable = imageManager.getSystemImage(
					overlayImage_.systemID, HtmlPage.getHtmlPageUID());
		} else {
			if (!overlayImage_.isNone) {
				overlayImage_.imageDrawable = imageManager.getCustomImage(
						overlayImage_.imageURL, HtmlPage.getHtmlPageUID());
			}
		}
		menuBackGroundImagePath = cssTable_.getMenuBackGroundImage();
		if(menuBackGroundImage_==null){
			menuBackGroundImage_=new ImageManager.ImageInfo();
		}
		if (menuBackGroundImagePath != null
				&& menuBackGroundImagePath.length() > 0
				) {
			Utils.checkImage(
					menuBackGroundImagePath,
					menuBackGroundImage_, this, null);
		}
		if ( menuBackGroundImage_.imageURL != null && menuBackGroundImage_.imageURL.length()>0) {
			menuBackGroundImage_.imageDrawable = imageManager.getCustomImage(
					menuBackGroundImage_.imageURL, HtmlPage.getHtmlPageUID());
		}
		menuBackGroundCurrentImagePath = cssTable_
				.getMenuBackGroundCurrentImage();
		if(menuBackGroundCurrentImage_==null){
			menuBackGroundCurrentImage_=new ImageManager.ImageInfo();
		}
		if (menuBackGroundCurrentImagePath != null
				&& menuBackGroundCurrentImagePath.length() > 0
				) {
			Utils.checkImage(
					menuBackGroundCurrentImagePath,
					menuBackGroundCurrentImage_, this, null);
		}

		if ( menuBackGroundCurrentImage_.imageURL != null && menuBackGroundCurrentImage_.imageURL.length()>0) {
			menuBackGroundCurrentImage_.imageDrawable = imageManager
					.getCustomImage(menuBackGroundCurrentImage_.imageURL,
							HtmlPage.getHtmlPageUID());
		}
	}

	/**
	 * Saves the allocation in viewRc, which the pop-up placement needs in page coordinates, and
	 * initialises once. It then paints in layers: bar color, bar image, highlights, overlay,
	 * per-cell background images, top line, cell contents and badges. Each paint during an
	 * animation posts the next animation step.
	 */
	@Override
	public void paint(Graphic g, Rect_ allocation, Context context,EventObj.DrawViewEvent drawEvent ){
		// Reuses the existing rectangle so viewRc stays the same object across paints.
		if(viewRc!=null){
			viewRc.copy(allocation);
	      } else{
	    	  viewRc= new Rect_(allocation);
	      }
		// Styles must be resolved before init, because init uses font_ and the icon size set by
		// setSize and the CSS.
		if (!isInitial_) {
			initialViewCSS();
			init(allocation);
			
			SmallBubbles.parseSmallBubblesInfo( this.cssTable_, smallBubblesInfo_ , this);
			smallBubblesInfo_.view_ = this;
			isInitial_ = true;
		}

		// A background color of 0 means no fill.
		if (backGroundColor_ != 0) {
			g.drawRect(allocation, backGroundColor_,
					Color.TRANSPARENT, -1.0, Paint.Style.FILL);
		}

		ImageManager imagemanager_ = GaeaMain.imagemanager_;
		if (backGroundImage_ != null && backGroundImage_.imageDrawable != null) {
			g.drawImageInfo(backGroundImage_.imageDrawable, g.canvas_,
					allocation, 1,this);		
		}

		// Rounded highlights are drawn for selected cells only, before the overlay and images, so
		// they sit underneath them.
		for (int i = 0; i < subMenus_.size(); i++) {
			MenuBarCell cell = subMenus_.get(i);
			onPaintMenuCellBackGroundColor(cell, i, g, allocation,false);
		}

		if (overlayImage_ != null && overlayImage_.imageDrawable != null) {
			g.drawImageInfo(overlayImage_.imageDrawable, g.canvas_,allocation,
					1,this);	
		}
		int size = subMenus_.size();
		for (int i = 0; i < size; i++) {
			MenuBarCell cell = subMenus_.get(i);
			onPaintMenuCellBackGroundImage(cell, i, g, allocation);
		}
		
		// A line of labelColor and width labelSize is drawn along the top edge; a size of 0 or
		// less turns it off.
		if (labelSize > 0) {
			g.drawLine(allocation.x_, allocation.y_, allocation.x_
					+allocation.width_ ,
					allocation.y_, labelColor, labelSize);
		}
		
	

		// Text alignment value 50 is used for bar cells, the same value the horizontal pop-up
		// passes.
		for (int i = 0; i < size; i++) {
			MenuBarCell cell = subMenus_.get(i);

			onPaintMenuCell(cell, i, g, allocation, 50);

		}
		if (isShowPopMenu_) {
		}
		
		// Badges are drawn last so they sit on top of icons and text.
		onPaintSmallBubbles(g,allocation);
		
		
		
	    // Animation is driven by repainting: each handler step invalidates, that repaint posts the
	    // next message, and the handler clears isMenuAnimation after five steps.
	    if(isMenuAnimation){
		   sendAnimationMsg();
	   }
	}
    boolean isMenuAnimation=false;
    boolean isHideMenuAnimation=false;
	/**
	 * 1021 and 1022 grow the pop-up and 1023 and 1024 shrink it; the pair is chosen by the arrow
	 * direction.
	 */
	private void sendAnimationMsg() {
		Message msg=new Message();
		if(isArrowUp_){
			msg.what=isHideMenuAnimation?1023: 1021;
		}else{
			msg.what=isHideMenuAnimation?1024: 1022;
		}
		mHandler.sendMessage(msg);
		
	}
	int i=0;
	/**
	 * totalHeight and totalY hold the pop-up's final height and top; mSpace is the per-step
	 * change, a fifth of the height; i counts steps 0 to 5 for both animations.
	 */
	int totalHeight=0,interval = 0,totalY = 0;
	int mSpace=0;
	/**
	 * Runs the pop-up animation one step per message, five steps in all, then snaps to the exact
	 * final rectangle and finishes any deferred action.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1021:
			case 1022: {
				// Arrow up means the pop-up sits below the bar, so it grows downward from a fixed
				// top. Otherwise it grows upward: y moves up as the height rises. For example,
				// with height 200 and mSpace 40, y goes from totalY + 200 to totalY.
				if(isArrowUp_){
					if(i<5){
						popMenuRc_.height_ += mSpace;
						EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
			    		initEvent.rc = null;
			    		initEvent.page = getPage();
			    		GaeaMain.getInstance().invalidate(initEvent);
			    		i++;
						return;
					}
				}else{
					// Each step grows the height and raises the top by the same amount, so the
					// bottom edge stays next to the bar.
					if(i<5){
						popMenuRc_.height_ += mSpace;
						popMenuRc_.y_ -= mSpace;
						EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
			    		initEvent.rc = null;
			    		initEvent.page = getPage();
			    		GaeaMain.getInstance().invalidate(initEvent);
			    		i++;
						return;
					}
				}
				// The step counter is reset so the next animation starts from zero.
				i = 0;
				isMenuAnimation=false;
				// The snap covers the rounding loss. For example, a height of 203 gives mSpace 40,
				// so five steps reach only 200, and this sets 203.
				if(popMenuRc_.height_ != totalHeight || popMenuRc_.y_ != totalY){
					popMenuRc_.height_=totalHeight;
					popMenuRc_.y_ = totalY;
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
		    		initEvent.rc = null;
		    		initEvent.page = getPage();
		    		GaeaMain.getInstance().invalidate(initEvent);
				}
				break;
			}
			// Shrinking is the mirror of growing: with the arrow up the bottom edge moves up, and
			// otherwise the top moves down so the bottom edge stays next to the bar.
			case 1023:
			case 1024: {
				if(isArrowUp_){
					if(i<5){
						popMenuRc_.height_ -= mSpace;
						invalidate();
						i++;
						return;
					}
				}else{
					if(i<5){
						popMenuRc_.height_ -= mSpace;
						popMenuRc_.y_ += mSpace;
						invalidate();
						i++;
						return;
					}
				}
				// The end of the hide animation resets the pop-up, its open index and every
				// submenu rectangle, so hidden submenus can no longer be hit.
				i = 0;
				isHideMenuAnimation = false;
				isMenuAnimation=false;
				if(popMenuRc_.height_ != 0 || popMenuRc_.y_ != totalY){
					popMenuRc_.height_=0;
					invalidate();
				}
				// A new zero rectangle replaces the old one, so onPaintPopMenu stops drawing the
				// panel.
				popMenuRc_ = new Rect_(0,0,0,0);
				isShowPopMenu_ = false;
				currentShowIndex = -1;
				for (int i = 0; i < subMenus_.size(); i++) {
					MenuBarCell cell = subMenus_.get(i);

					for (int j = 0; j < cell.subMenus_.size(); j++) {
						MenuBarCell subCell = cell.subMenus_.get(j);
						subCell.totalRc_ = new Rect_(0, 0, 0, 0);
						subCell.textRc_ = new Rect_(0, 0, 0, 0);
						subCell.iconRc_ = new Rect_(0, 0, 0, 0);
					}
				}
				// Actions deferred until the pop-up closes run here, after the page no longer
				// lists this bar as showing a menu.
				if(clickRec == ClickRec.HIDEPOPMENU){
					getPage().currentShowMenubar = null;
				}
				if(clickRec == ClickRec.HIDECURRENTMENU){
					getPage().currentShowMenubar = null;
					invalidate();
					execAction(mCell);
				}
				if(clickRec == ClickRec.EXECACTIONMENU){
					getPage().currentShowMenubar = null;
					execAction(mSubCell);
				}
			}
			default:
				break;
			}

		}
	};
	/**
	 * Links cells to the page views named by their bindpage id, in both directions, so a page can
	 * report back through bindMenubarView and bindMenubarCell. A top cell with its own bindpage
	 * skips its submenus. Runs once until hasBind is reset.
	 */
	public void bindPage() {
		if(!hasBind){
			hasBind=true;
			for (int i = 0; i < subMenus_.size(); i++) {
				MenuBarCell cell = subMenus_.get(i);
				// An empty bindpage on a top cell means its submenus are looked up instead.
				if (cell.bindPageStr != null && cell.bindPageStr.length() > 0) {
					View view = getPage().getElementById(cell.bindPageStr);
					if (view != null && view instanceof PageView) {
						cell.bindPage = (PageView) view;
						cell.bindPage.bindMenubarView = this;
						cell.bindPage.bindMenubarCell = cell;
					}
				} else {
					// Each submenu's id is looked up even when empty; only a PageView result is
					// bound.
					for (MenuBarCell subCell : cell.subMenus_) {
						View subView = getPage().getElementById(
								subCell.bindPageStr);
						if (subView != null && subView instanceof PageView) {
							subCell.bindPage = (PageView) subView;
							subCell.bindPage.bindMenubarView = this;
							subCell.bindPage.bindMenubarCell = subCell;
						}
					}
				}
	
			}
		}
	}
	
	/**
	 * Same binding as bindPage, plus the page of each selected top cell is set as the default
	 * shown page.
	 */
	public void bindPageInit() {
		if (!hasBind) {
			hasBind = true;
			for (int i = 0; i < subMenus_.size(); i++) {
				MenuBarCell cell = subMenus_.get(i);
				if (cell.bindPageStr != null && cell.bindPageStr.length() > 0) {
					View view = getPage().getElementById(cell.bindPageStr);
					if (view != null && view instanceof PageView) {
						cell.bindPage = (PageView) view;
						cell.bindPage.bindMenubarView = this;
						cell.bindPage.bindMenubarCell = cell;
					}
				} else {
					for (MenuBarCell subCell : cell.subMenus_) {
						View subView = getPage().getElementById(
								subCell.bindPageStr);
						if (subView != null && subView instanceof PageView) {
							subCell.bindPage = (PageView) subView;
							subCell.bindPage.bindMenubarView = this;
							subCell.bindPage.bindMenubarCell = subCell;
						}
					}
				}

			}
			// Runs after all bindings are set, so a selected cell's page is already linked when it
			// is told to show.
			for (int i = 0; i < subMenus_.size(); i++) {
				if (subMenus_.get(i).isSelected_ && subMenus_.get(i).bindPage != null) {
					subMenus_.get(i).bindPage.setPageShowDfault(true);
				}
			}
		}
	}
	/**
	 * Selects the top cell that matches bindCell by identity; a submenu match selects both its
	 * parent and the submenu. With no match nothing changes.
	 */
	public void setBindCell(MenuBarCell bindCell) {
		for (int i = 0; i < subMenus_.size(); i++) {
			MenuBarCell cell = subMenus_.get(i);
			if (bindCell == cell) {
				setSelectedMenu(i);
				return;
			}
			for (int j = 0; j < cell.subMenus_.size(); j++) {
				MenuBarCell subCell = cell.subMenus_.get(j);
				if (bindCell == subCell) {
					setSelectedMenu(i);
					cell.setSelectedMenu(j);
					return;
				}
			}
		}

	}
	
	/**
	 * Paints one cell's background image, icon and text, offset by startRc's origin. Images are
	 * chosen by state: clicked uses the click image, selected uses the current image, and each
	 * falls back to the normal image. textAlign is combined with fixed flags for drawString.
	 */
	private void onPaintMenuCell(MenuBarCell cell, int index, Graphic g,
			Rect_ startRc, int textAlign) {
		// Copies are offset so the cell's stored relative rectangles stay unchanged for hit tests.
		Rect_ totalRc = new Rect_(cell.totalRc_);
		totalRc.x_+=startRc.x_;
		totalRc.y_+=startRc.y_;
		ImageManager imageManager = GaeaMain.imagemanager_;
		// Clicked takes priority over selected, so a pressed selected cell shows its click image.
		if (cell.isClicked_) {
			if (cell.backGroundClickImage_ != null
					&& cell.backGroundClickImage_.exist) {
				Drawable backgroundImage_ = imageManager.getCustomImage(
						cell.backGroundClickImage_.getImagePath(),
						HtmlPage.getHtmlPageUID());
				if (backgroundImage_ != null) {
					g.drawImageInfo(backgroundImage_, g.canvas_,
							totalRc, 1,this);
				}
			} else {
				if (cell.backGroundImage_ != null
						&& cell.backGroundImage_.exist) {
					Drawable backgroundImage_ = imageManager.getCustomImage(
							cell.backGroundImage_.getImagePath(),
									HtmlPage.getHtmlPageUID());
					if (backgroundImage_ != null) {
						g.drawImageInfo(backgroundImage_, g.canvas_,
								totalRc, 1,this);
					}
				}

			}
		} else if (cell.isSelected_) {
			if (cell.backGroundCurrentImage_ != null
					&& cell.backGroundCurrentImage_.exist) {
				Drawable backgroundImage_ = imageManager.getCustomImage(
						cell.backGroundCurrentImage_.getImagePath(),
						HtmlPage.getHtmlPageUID());
				if (backgroundImage_ != null) {
					g.drawImageInfo(backgroundImage_, g.canvas_,
							totalRc, 1,this);
				}
			} else if (cell.backGroundImage_ != null
					&& cell.backGroundImage_.exist) {
				Drawable backgroundImage_ = imageManager.getCustomImage(
						cell.backGroundImage_.getImagePath(),
						HtmlPage.getHtmlPageUID());

				if (backgroundImage_ != null) {

					g.drawImageInfo(backgroundImage_, g.canvas_,
							totalRc, 1,this);
				}
			}

		} else {
			if (cell.backGroundImage_ != null && cell.backGroundImage_.exist) {
				Drawable backgroundImage_ = imageManager.getCustomImage(
						cell.backGroundImage_.getImagePath(),
						HtmlPage.getHtmlPageUID());
				if (backgroundImage_ != null) {
					g.drawImageInfo(backgroundImage_, g.canvas_,
							totalRc, 1,this);
				}
			}
		}
		// Icon images follow the same state order: click icon, then current icon, falling back to
		// the normal icon.
		Rect_ iconRc = new Rect_(cell.iconRc_);
		iconRc.x_+=startRc.x_;
		iconRc.y_+=startRc.y_;
		if (cell.isClicked_) {
			if (cell.clickicon_ != null
					&& cell.clickicon_.exist) {
				Drawable backgroundImage_ = imageManager.getCustomImage(
						cell.clickicon_.getImagePath(),
						HtmlPage.getHtmlPageUID());
				if (backgroundImage_ != null) {
					g.drawImageInfo(backgroundImage_, g.canvas_,
							iconRc, 1,this);
				}
			} else {
				if (cell.icon_ != null
						&& cell.icon_.exist) {
					Drawable backgroundImage_ = imageManager.getCustomImage(
							cell.icon_.getImagePath(),
									HtmlPage.getHtmlPageUID());
					if (backgroundImage_ != null) {
						g.drawImageInfo(backgroundImage_, g.canvas_,
								iconRc, 1,this);
					}
				}

			}
		} else if (cell.isSelected_) {

			if (cell.currenticon_ != null
					&& cell.currenticon_.exist) {
				Drawable backgroundImage_ = imageManager.getCustomImage(
						cell.currenticon_.getImagePath(),
						HtmlPage.getHtmlPageUID());
				if (backgroundImage_ != null) {
					g.drawImageInfo(backgroundImage_, g.canvas_,
							iconRc, 1,this);
				}
			} else if (cell.icon_ != null
					&& cell.icon_.exist) {
				Drawable backgroundImage_ = imageManager.getCustomImage(
						cell.icon_.getImagePath(),
						HtmlPage.getHtmlPageUID());

				if (backgroundImage_ != null) {

					g.drawImageInfo(backgroundImage_, g.canvas_,
							iconRc, 1,this);
				}
			}

		} else {
			if (cell.icon_ != null && cell.icon_.exist) {
				Drawable backgroundImage_ = imageManager.getCustomImage(
						cell.icon_.getImagePath(),
						HtmlPage.getHtmlPageUID());
				if (backgroundImage_ != null) {
					g.drawImageInfo(backgroundImage_, g.canvas_,
							iconRc, 1,this);
				}
			}
		}
		// Text uses the same order of states: click color, then current color, otherwise the
		// normal color.
		Rect_ textRc = new Rect_(cell.textRc_);
		textRc.x_+=startRc.x_;
		textRc.y_+=startRc.y_;
		int fontColor;

		// A click color of 0, which is the default, is still used as is here.
		if (cell.isClicked_) {
			fontColor = fontClickColor_;
		} else if (cell.isSelected_) {
			fontColor = fontCurrentColor_;
		} else {
			fontColor = fontColor_;
		}
	
		// An empty text_ still goes through drawString.
		g.drawString(
				cell.text_,
				fontColor,
				textRc,
				textAlign | 0x32, 50,
				font_, -1);

	}
	
	/**
	 * Fills a rounded highlight for a selected cell only. A submenu uses the submenu current color
	 * unless it is 0, and a top cell always uses the bar's current color. Rounded corners follow
	 * cornerDirection, which initPopMenuRc sets for submenus and which stays NULL for top cells.
	 */
	void onPaintMenuCellBackGroundColor(MenuBarCell cell, int index, Graphic g,
			Rect_ startRc, boolean isSubMenu) {
		Rect_ totalRc = new Rect_(cell.totalRc_);
		totalRc.x_+=startRc.x_;
		totalRc.y_+=startRc.y_;
		// The corner radius argument is twice 4 dp.
		int cornerSize = Utils.changeDipToPx(4)*2; //圆角
		if (cell.isSelected_) {
			int currentolor = submenuBackgroundCurrentColor;
			// Top cells ignore the submenu color even when it is set.
			if(!isSubMenu || currentolor == 0){
				currentolor = menuBackGroundCurrentColor_;
			}
			g.drawOneRoundRect(totalRc, currentolor, cornerSize, Color.TRANSPARENT,Paint.Style.FILL, cell.cornerDirection);
		}
	}


	/**
	 * Draws the view-wide menu background images behind a cell: the normal image when clicked or
	 * idle, and the current image when selected, falling back to the normal image.
	 */
	void onPaintMenuCellBackGroundImage(MenuBarCell cell, int index, Graphic g,
			Rect_ startRc) {
		Rect_ totalRc = new Rect_(cell.totalRc_);
		totalRc.x_+=startRc.x_;
		totalRc.y_+=startRc.y_;
		if (cell.isClicked_) {
			if (menuBackGroundImage_ != null && menuBackGroundImage_.imageDrawable != null) {
				g.drawImageInfo(menuBackGroundImage_.imageDrawable, g.canvas_,
						totalRc, 1,this);
			}
		} else if (cell.isSelected_) {
			if (menuBackGroundCurrentImage_ != null && menuBackGroundCurrentImage_.imageDrawable != null) {
				g.drawImageInfo(menuBackGroundCurrentImage_.imageDrawable, g.canvas_,
						totalRc, 1,this);
			} else {
				if (menuBackGroundImage_ != null && menuBackGroundImage_.imageDrawable != null) {
					g.drawImageInfo(menuBackGroundImage_.imageDrawable,g.canvas_,
							totalRc, 1,this);
				}

			}
		} else {
			if (menuBackGroundImage_ != null && menuBackGroundImage_.imageDrawable != null) {
				g.drawImageInfo(menuBackGroundImage_.imageDrawable, g.canvas_,
						totalRc, 1,this);
			}
		}
	}



	/**
	 * Draws the pop-up panel for the selected top cell: a rounded background, each submenu cell,
	 * then the arrow, clipped to the panel and then to the arrow. Nothing is drawn while the panel
	 * is empty or no top cell is selected.
	 */
	public void onPaintPopMenu(Graphic g ,EventObj.DrawViewEvent drawEvent) {
		if (popMenuRc_.width_ > 0 && popMenuRc_.height_ > 0) {
			MenuBarCell cell = getSelectedMenu();
			if (cell != null) {
				Rect_ old = g.getClipBounds();
				boolean isClipCanvas = false;
				int restoreTo = 0;
				// During a page switch no clip is set, so the whole panel is drawn without the
				// canvas save and restore.
				if(!drawEvent.isPageSwitch){
					isClipCanvas = true;
					restoreTo = g.getCanvas().save();
					g.setClip(popMenuRc_, getPage());
				}
				Rect_ rect = new Rect_(popMenuRc_);
				int cornerSize = Utils.changeDipToPx(4)*2;
				// A submenu background of 0 falls back to the bar background.
				int bgColor = submenuBackgroundColor;
				if(bgColor == 0){
					bgColor = backGroundColor_;
				}
				g.drawRoundRect(rect, bgColor, cornerSize, Color.TRANSPARENT, Paint.Style.FILL);  /*绘制菜单弹出框背景*/
	
				
				for (int i = 0; i < cell.subMenus_.size(); i++) {
					MenuBarCell subCell = cell.subMenus_.get(i);
	
					onPaintMenuCellBackGroundColor(subCell, i, g, rect,true);
	
					if (layoutType_ == MenubarLayout.MENUBARLAYOUT_V) {
						/*竖向排列*/
						onPaintMenuCell(subCell, i, g, rect,0);
					} else {
						/*横向排列*/
						onPaintMenuCell(subCell, i, g, rect,50);
					}
				}
				
				// The clip is narrowed to the arrow, so the triangle cannot paint over the panel's
				// rounded corners.
				if(!drawEvent.isPageSwitch){
					g.setClip(arrowRc_, getPage());
				}
				// The pop-up below the bar gets a triangle pointing up, with its base at the
				// bottom of arrowRc_ and its apex centered at the top.
				if (isArrowUp_) {
					Point point1 = new Point();
					point1.x_ = arrowRc_.x_;
					point1.y_ = arrowRc_.y_ + arrowRc_.height_;
					Point point2 = new Point();
					point2.x_ = arrowRc_.x_ + arrowRc_.width_;
					point2.y_ = arrowRc_.y_ + arrowRc_.height_;
					Point point3 = new Point();
					point3.x_ = arrowRc_.x_ + arrowRc_.width_ / 2;
					point3.y_ = arrowRc_.y_;
					g.drawTriangle(point1, point2, point3, backGroundColor_,
							Paint.Style.FILL);
	
				} else {
					// The pop-up above the bar gets a triangle pointing down, with its base at the
					// top and its apex centered at the bottom.
					Point point1 = new Point();
					point1.x_ = arrowRc_.x_;
					point1.y_ = arrowRc_.y_;
					Point point2 = new Point();
					point2.x_ = arrowRc_.x_ + arrowRc_.width_;
					point2.y_ = arrowRc_.y_;
					Point point3 = new Point();
					point3.x_ = arrowRc_.x_ + arrowRc_.width_ / 2;
					point3.y_ = arrowRc_.y_ + arrowRc_.height_;
					g.drawTriangle(point1, point2, point3, backGroundColor_,
							Paint.Style.FILL);
				}
				if(!drawEvent.isPageSwitch){
					g.restoreClip(old, getPage());
				}
				if(isClipCanvas){
					g.getCanvas().restoreToCount(restoreTo);
				}
		
			}
			
		}
	}

	/**
	 * Records this view as the pressed view and collapses an open pop-up at once when a different
	 * top cell is pressed. Submenu hits are tested in pop-up coordinates. It always claims the
	 * event.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		int x = event.x_;
		int y = event.y_;
		penDown_ = true;
		event.viewClick.downClickView = this;
		for (int i = 0; i < subMenus_.size(); i++) {
			MenuBarCell cell = subMenus_.get(i);
			// Top-cell rectangles are relative to the bar, so event coordinates are compared with
			// them directly.
			if (cell.totalRc_.contains(x, y)) {
				setClickedMenu(i);
				// Pressing the cell whose pop-up is open leaves the pop-up in place, so pen-up can
				// toggle it closed with the animation.
				if (getPage().currentShowMenubar == this
						&& currentShowIndex == i && isShowPopMenu_) {
				} else {
					popMenuRc_ = new Rect_(0,0,0,0);
					clearSubmenuRect();
					isShowPopMenu_ = false;
					currentShowIndex = -1;
					getPage().currentShowMenubar = null;
				}
				invalidate();
				break;
			}

			// Submenu rectangles are offset by the pop-up origin; a closed pop-up has zeroed
			// rectangles from clearSubmenuRect or the hide animation.
			for (int j = 0; j < cell.subMenus_.size(); j++) {
				MenuBarCell subCell = cell.subMenus_.get(j);
				Rect_ total = new Rect_(subCell.totalRc_);
				total.x_ += popMenuRc_.x_;
				total.y_ += popMenuRc_.y_;
				if (total.contains(x, y)) {
					cell.setClickedMenu(j);
					invalidate();
					break;
				}
			}

		}

		// Always true, so this view keeps receiving the move and up events.
		return true;
	}

	/**
	 * Carries out the action chosen at pen-up, using mCell, showIndex and clickIndex from that
	 * scan, and then returns false.
	 */
	@Override
	public boolean performViewClick() {
		if (clickRec == ClickRec.BODYPENMOVE) {
			invalidate();
		} else if (clickRec == ClickRec.BINDPAGESHAOW) {
			mCell.bindPage.show();
			clearSubmenuSelectedStatus();
		} else if (clickRec == ClickRec.HIDEPOPMENU) {
			hidePopMenu();
			getPage().currentShowMenubar = null;
		} else if (clickRec == ClickRec.SHOWPOPMENU) {
			getPage().currentShowMenubar = this;
			currentShowIndex = showIndex;
			showPopMenu(true);
		} else if (clickRec == ClickRec.HIDECURRENTMENU) {
			hidePopMenu();
			getPage().currentShowMenubar = null;
			invalidate();
			execAction(mCell);
		} else if (clickRec == ClickRec.EXECACION) {
			invalidate();
			execAction(mCell);
		} else if (clickRec == ClickRec.EXECACTIONMENU) {
			clearSubmenuSelectedStatus();
			mCell.setSelectedMenu(clickIndex);
			hidePopMenu();
		}

		return false;
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		return false;
	}

	/**
	 * Chooses the action for a release inside the bar or inside the open pop-up. A top cell is
	 * selected and then shows its page, toggles its pop-up, or runs its link. A submenu hit defers
	 * to EXECACTIONMENU. Returns true when it handled the release.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		clickRec = ClickRec.NOCLICK;
		// The release counts only if this view saw the press, so a drag that started elsewhere is
		// ignored.
		if (penDown_
				&& (!isOutOfControl(event.x_, event.y_) || popMenuRc_
						.Contains(event.x_, event.y_))) {

			event.viewClick.upClickView =this;
			penDown_ = false;
			// A movement of the page body turns the release into a plain repaint.
			if (bodyPenMove()) {
				clickRec = ClickRec.BODYPENMOVE;
			} else {
				
				int x = event.x_;
				int y = event.y_;
				int i=0;
				for (i = 0; i < subMenus_.size(); i++) {
					 // mCell is overwritten on each pass, so after the loop it holds the last cell
					 // scanned.
					 mCell = subMenus_.get(i);

					if (mCell.totalRc_.contains(x, y)) {
						setSelectedMenu(i);
						// A bound page takes priority over submenus and links.
						if (mCell.bindPage != null) {
							clickRec = ClickRec.BINDPAGESHAOW;
						} else {
							// A second tap on the cell whose pop-up is open hides it; any other
							// tap on a cell with submenus opens that cell's pop-up.
							if (mCell.subMenus_.size() > 0) {
								if (getPage().currentShowMenubar == this
										&& currentShowIndex == i
										&& isShowPopMenu_) {
									clickRec = ClickRec.HIDEPOPMENU;
								} else {
									clickRec = ClickRec.SHOWPOPMENU;
									showIndex = i;
								}
							} else {
								if (getPage().currentShowMenubar == this
										&& isShowPopMenu_) {
									clickRec = ClickRec.HIDECURRENTMENU;
								}
								clickRec = ClickRec.EXECACION;
							}
					
						}
						return true;
					} else {
						// The submenus of the cell being scanned are tested in pop-up coordinates;
						// the hit index goes into clickIndex for performViewClick.
						for (int j = 0; j < mCell.subMenus_.size(); j++) {
							 mSubCell = mCell.subMenus_.get(j);
							Rect_ total = new Rect_(mSubCell.totalRc_);
							total.x_ += popMenuRc_.x_;
							total.y_ += popMenuRc_.y_;
							if (total.contains(x, y)) {
								clickRec = ClickRec.EXECACTIONMENU;
								clickIndex = j;
								return true;
							}
						}
						// A pressed cell released without a hit goes back to the last selected
						// index.
						if(mCell.isClicked_){
							
								setSelectedMenu(selectedIndex);
								invalidate();
							
						}
					
					}

				}
				// A release inside the area that matches no cell is still treated as handled.
				return true;
			}

		}

		return false;
	}

	/**
	 * Clears the clicked and selected flags of every submenu under every top cell.
	 */
	void clearSubmenuSelectedStatus() {
		for (int i = 0; i < subMenus_.size(); i++) {
			MenuBarCell cell = subMenus_.get(i);
			for (int j = 0; j < cell.subMenus_.size(); j++) {
				MenuBarCell subcell = cell.subMenus_.get(j);
				subcell.isClicked_ = false;
				subcell.isSelected_ = false;
			}
		}
	}
	/**
	 * Tests a page-coordinate point against the current pop-up rectangle, which is empty while no
	 * pop-up is open.
	 */
	public boolean isContainPoint(Point point) {
		return popMenuRc_.contains(point.x_, point.y_);
	}

	/**
	 * Places the pop-up for the selected cell, lays out its submenus, then sets the height to 0
	 * and sends the first grow message. For a pop-up above the bar, y first moves to the bottom
	 * edge, so growing keeps the bottom next to the bar. Passing false starts the hide animation
	 * instead.
	 */
	void showPopMenu(boolean show) {

		if (show) {
			isMenuAnimation=true;
			isShowPopMenu_ = show;
			MenuBarCell cell = getSelectedMenu();
			if (cell != null && cell.subMenus_.size() > 0) {
				getPopMenuPosition(5);
				initPopMenuRc(5);
			}
			// Only the selected cell with submenus is marked as owning the pop-up.
			setPopMenuFlag();
			
			totalHeight = popMenuRc_.height_;
			totalY = popMenuRc_.y_;
			interval = 20;
			// Per-step growth; the handler snaps to totalHeight at the end.
			mSpace = totalHeight/5;
			Message msg=new Message();
			// Below the bar the top is already final, so only the height starts at 0.
			if(isArrowUp_){
				popMenuRc_.height_ = 0;
				msg.what=1021;
			}else{
				// Above the bar, y is moved down by the full height so the empty panel starts at
				// the bar edge.
				popMenuRc_.y_ += popMenuRc_.height_;
				popMenuRc_.height_ = 0;
				msg.what=1022;
			}
			mHandler.sendMessage(msg);
		}else{
			// Showing false goes through clear, which runs the hide animation.
			clear();
		}

	}

	/**
	 * Zeroes every submenu's rectangles so they stop matching pen events after an abrupt close.
	 */
	void clearSubmenuRect() {
		for (int i = 0; i < subMenus_.size(); i++) {
			MenuBarCell cell = subMenus_.get(i);

			for (int j = 0; j < cell.subMenus_.size(); j++) {
				MenuBarCell subCell = cell.subMenus_.get(j);
				subCell.totalRc_ = new Rect_(0, 0, 0, 0);
				subCell.textRc_ = new Rect_(0, 0, 0, 0);
				subCell.iconRc_ = new Rect_(0, 0, 0, 0);
			}
		}
	}

	/**
	 * Returns the first selected top cell, or null when none is selected.
	 */
	MenuBarCell getSelectedMenu() {
		for (int i = 0; i < subMenus_.size(); i++) {
			MenuBarCell cell = subMenus_.get(i);
			if (cell.isSelected_) {
				return cell;
			}
		}
		return null;
	}

	/**
	 * Recomputes the full pop-up geometry so the shrink starts from the full size even if no grow
	 * has run, then sends the first shrink message.
	 */
	public void hidePopMenu() {
		MenuBarCell mencell = getSelectedMenu();
		if (mencell != null && mencell.subMenus_.size() > 0) {
			// Position and layout are only computed when the selected cell has submenus; otherwise
			// the current popMenuRc_ is shrunk as it is.
			getPopMenuPosition(5);
			initPopMenuRc(5);
		}
		setPopMenuFlag();
		isMenuAnimation=true;
		isHideMenuAnimation=true;
		
		// totalY is the top before shrinking; the handler compares against it when it snaps at the
		// end.
		totalHeight = popMenuRc_.height_;
		totalY =  popMenuRc_.y_;
		interval = 20;
		mSpace = totalHeight/5;
		Message msg=new Message();
		if(isArrowUp_){
			msg.what=1023;
		}else{
			msg.what=1024;
		}
		mHandler.sendMessage(msg);
	}

	/**
	 * Sizes and places the pop-up for the selected cell. Vertical layout fits the longest text,
	 * centered over the cell, and horizontal layout spans the bar width. The panel goes above the
	 * bar with a 6 dp gap for the arrow. If its top would fall inside the task bar height, it
	 * moves below the bar and the arrow flips up.
	 */
	void getPopMenuPosition(int maxLineCount) {
		if (layoutType_ == MenubarLayout.MENUBARLAYOUT_V) { /*竖向排列*/
			MenuBarCell cell = getSelectedMenu();
			if (cell != null && cell.subMenus_.size() > 0) {
				// h totals the row heights and maxTextLen tracks the widest measured text; texts
				// are measured once, through the -1 check.
				int h = 0,maxTextLen = 0;
				Graphic pGraphics = GaeaMain.getGraphic();
				int totalSize = cell.subMenus_.size();
				int iconW = iconWidth;
				for (int i = 0; i < totalSize ; i++) {
					MenuBarCell subCell = cell.subMenus_.get(i);
					int	 subCellHeight = getViewHeight(true);
					h += subCellHeight;
					if (subCell.textLen_ == -1) {
						subCell.textLen_ = pGraphics.measureTextWidth(
								font_, subCell.text_); /*获取字体长度*/
					}
					if (subCell.textLen_ > maxTextLen) {
						maxTextLen = subCell.textLen_;/*获取菜单项中字体最长的长度*/
					}
					iconW = iconWidth;
				}
				// Width is the text plus padding: with widest text 120, icon 24 and textDis 4 in
				// mix mode, 120 + 4 + 24 = 148, then + 8 = 156.
				if(optionType.equalsIgnoreCase("mix")){
					maxTextLen = maxTextLen + textDis + iconW;	
				}
				 maxTextLen = maxTextLen + textDis*2;
				
				 popMenuRc_.width_ = maxTextLen;
				 popMenuRc_.height_ = h;
				 // viewRc is in page coordinates, so the pop-up is placed above the bar's top edge
				 // in page space.
				 popMenuRc_.y_= viewRc.y_ - popMenuRc_.height_;
				 
				 Rect_ totalRc =new Rect_(cell.totalRc_);
				 totalRc.x_ += viewRc.x_;
				 totalRc.y_ += viewRc.y_;
				int x = totalRc.x_+totalRc.width_/2;
				popMenuRc_.x_ = x - popMenuRc_.width_ / 2;
				h =Utils.changeDipToPx(5);
				h +=Utils.changeDipToPx(1);
				// The arrow is 8 dp wide and 5 dp tall, centered on the cell and sitting 1 dp
				// above the bar.
				arrowRc_.x_ = x - Utils.changeDipToPx(8)/2;
				arrowRc_.y_ = viewRc.y_ - h;
				arrowRc_.width_ = Utils.changeDipToPx(8);
				arrowRc_.height_ = Utils.changeDipToPx(5);
				popMenuRc_.y_ -= h;
				// Keeps the panel 2 dp inside the screen edges; the left clamp is applied second,
				// so it wins on a screen narrower than the panel.
				if(popMenuRc_.x_+popMenuRc_.width_>Utils.getScreenWidth()-Utils.changeDipToPx(2)){
					popMenuRc_.x_ = Utils.getScreenWidth()-Utils.changeDipToPx(2) - popMenuRc_.width_;
				}
				if(popMenuRc_.x_<Utils.changeDipToPx(2)){
					popMenuRc_.x_ = Utils.changeDipToPx(2);
				}
				isArrowUp_ = false;

				// The task bar height is the top limit; when the panel would cross it, the panel
				// goes below the bar, 1 dp gap plus the arrow.
				if (popMenuRc_.y_ -Global.getGlobal().taskBarHeight_< 0) {/*如果菜单距离容器上边小于0*/
					arrowRc_.y_ = viewRc.y_ + viewRc.height_+ Utils.changeDipToPx(1);
					popMenuRc_.y_ = arrowRc_.y_ + arrowRc_.height_;
					isArrowUp_ = true;
				}
			}
		} else { /*横向排列*/
			MenuBarCell cell = getSelectedMenu();
			if (cell != null && cell.subMenus_.size() > 0) {
				int Count = cell.subMenus_.size();
				// Rows round up: 7 submenus with 5 per line give (7 - 1) / 5 + 1 = 2 rows.
				int	row = (Count - 1) / maxLineCount + 1;
				int h = 0;
					int	 subCellHeight = getViewHeight(true);
					h += row * subCellHeight;
				// Horizontal pop-ups span the bar width minus 2 dp on each side and start 2 dp in
				// from the bar's left.
				int w = viewRc.width_ - Utils.changeDipToPx(2) * 2;
				 popMenuRc_.width_ = w;
				 popMenuRc_.height_ = h;
				 popMenuRc_.x_ = Utils.changeDipToPx(2)+viewRc.x_;
				 popMenuRc_.y_ = viewRc.y_ - popMenuRc_.height_;
				 
				 Rect_ totalRc =new Rect_(cell.totalRc_);
				 totalRc.x_ += viewRc.x_;
				 totalRc.y_ += viewRc.y_;
				int x =totalRc.x_+totalRc.width_ / 2;
				h =Utils.changeDipToPx(5);
				h +=Utils.changeDipToPx(1);
				arrowRc_.x_ = x - Utils.changeDipToPx(8) / 2;
				arrowRc_.y_ = viewRc.y_ - h;
				arrowRc_.width_ = Utils.changeDipToPx(8);
				arrowRc_.height_ = Utils.changeDipToPx(5);
				popMenuRc_.y_ -= h;
				isArrowUp_ = false;
				if (popMenuRc_.y_ - Global.getGlobal().taskBarHeight_ < 0) {
					arrowRc_.y_ = viewRc.y_ + viewRc.height_+ Utils.changeDipToPx(1);
					popMenuRc_.y_ = arrowRc_.y_ + arrowRc_.height_;
					isArrowUp_ = true;
				}
			}
		}

	}

	/**
	 * Lays out submenu rectangles relative to the pop-up. Vertical layout stacks full-width rows.
	 * Horizontal layout with at most maxLineCount items uses one row of equal widths, and more
	 * items form a grid. Only the first and last items, or the grid's four corners, get a
	 * cornerDirection.
	 */
	void initPopMenuRc( int maxLineCount) {
			if (layoutType_ == MenubarLayout.MENUBARLAYOUT_V) { /*纵向排列*/
			MenuBarCell cell = getSelectedMenu();
			if (cell != null && cell.subMenus_.size() > 0) {
				int y = 0;
				int totalSize = cell.subMenus_.size();
				for (int i = 0; i < totalSize ; i++) {/*刷新所有菜单项的属性及位置*/
					MenuBarCell subCell = cell.subMenus_.get(i);
					
				
					// Middle items keep their previous cornerDirection, which starts as NULL, so
					// only the ends get rounded corners.
					if(i == 0){
						subCell.cornerDirection = CornerDirection.TOP;
					}else if(i==totalSize-1){
						subCell.cornerDirection = CornerDirection.BOTTOM;
					}
					int	 subCellHeight = getViewHeight(true);
					subCell.totalRc_.width_ = popMenuRc_.width_;
					subCell.totalRc_.height_ = subCellHeight;
					subCell.totalRc_.y_ = y;
					subCell.totalRc_.x_ = 0;
					// Icons are placed only in mix mode; otherwise iconRc_ keeps its old values
					// and the text position below is based on them.
					if(optionType.equalsIgnoreCase("mix")){
						subCell.iconRc_.x_ = textDis;
						subCell.iconRc_.y_ = subCell.totalRc_.y_+(subCellHeight-iconHeight)/2;
						subCell.iconRc_.width_ = iconWidth;
						subCell.iconRc_.height_ = iconHeight;
					}
					// Text starts after the icon column; its width is the measured text width that
					// getPopMenuPosition cached.
					subCell.textRc_.x_ = subCell.iconRc_.x_+subCell.iconRc_.width_+textDis;
					subCell.textRc_.y_ = subCell.totalRc_.y_+(subCellHeight-fontHeight)/2;
					subCell.textRc_.width_ = subCell.textLen_;
					subCell.textRc_.height_ = fontHeight;
					y+=subCellHeight;
				}
			}
		} else { /*横向排列*/
			MenuBarCell cell = getSelectedMenu();
			if (cell != null && cell.subMenus_.size() > 0) {
				int totalSize = cell.subMenus_.size();
				
				// Up to maxLineCount items share one row; integer division may leave a few pixels
				// unused at the right end.
				if (totalSize <= maxLineCount) {
					int x = 0;
					for (int i = 0; i < totalSize ; i++) {/*刷新所有菜单项的属性及位置*/
						MenuBarCell subCell = cell.subMenus_.get(i);
						
						if(i == 0){
							subCell.cornerDirection = CornerDirection.LEFT;
						}else if(i==totalSize-1){
							subCell.cornerDirection = CornerDirection.RIGHT;
						}
						int	 subCellHeight = getViewHeight(true);
						// Width is popMenuRc_.width_ / count, so for 1000 px and 3 items each is
						// 333.
						subCell.totalRc_.width_ = popMenuRc_.width_
								/ cell.subMenus_.size();
						subCell.totalRc_.height_ = subCellHeight;
						subCell.totalRc_.y_ = 0;
						subCell.totalRc_.x_ = x;
						if(optionType.equalsIgnoreCase("mix")){
							subCell.iconRc_.x_ = subCell.totalRc_.x_+(subCell.totalRc_.width_-iconWidth)/2;
							subCell.iconRc_.y_ = subCell.totalRc_.y_+textDis;
							subCell.iconRc_.width_ = iconWidth;
							subCell.iconRc_.height_ = iconHeight;
						}
						subCell.textRc_.x_ = subCell.totalRc_.x_+textDis;
						if(optionType.equalsIgnoreCase("mix")){
						  subCell.textRc_.y_ = subCell.iconRc_.y_+subCell.iconRc_.height_+textDis;
						}else{
						  subCell.textRc_.y_ = subCell.iconRc_.y_+(subCellHeight-fontHeight)/2;	
						}
						subCell.textRc_.width_ = subCell.totalRc_.width_-textDis*2;
						subCell.textRc_.height_ = fontHeight;
						x += subCell.totalRc_.width_;
					}
				} else {/*超过五个菜单项*/
					int x = 0, y = 0;
					// The last column takes the remainder: for width 1003 and 5 per line, the
					// columns are 200 and tmp = 1003 - 800 = 203.
					int tmp = popMenuRc_.width_
							- popMenuRc_.width_ / maxLineCount
							* (maxLineCount - 1);

					for (int i = 0; i < totalSize ; i++) {/*刷新所有菜单项的属性及位置*/
						MenuBarCell subCell = cell.subMenus_.get(i);
						
						if(i == 0){
							subCell.cornerDirection = CornerDirection.LEFT_TOP;
						}else if(i==4){
							subCell.cornerDirection = CornerDirection.RIGHT_TOP;
						}else if(i==(totalSize-1)/5*5){
							subCell.cornerDirection = CornerDirection.LEFT_BOTTOM;
						}else if(i==totalSize-1){
							subCell.cornerDirection = CornerDirection.RIGHT_BOTTOM;
						}
						
						subCell.totalRc_.width_ = popMenuRc_.width_
								/ maxLineCount;

						// Every maxLineCount-th item closes a row and gets the remainder width.
						if ((i + 1) % maxLineCount == 0) {
							subCell.totalRc_.width_ = tmp;
						}
						subCell.totalRc_.height_ = getViewHeight(true);
						subCell.totalRc_.y_ = y;
						subCell.totalRc_.x_ = x;
						if(optionType.equalsIgnoreCase("mix")){
							subCell.iconRc_.x_ = subCell.totalRc_.x_+(subCell.totalRc_.width_-iconWidth)/2;
							subCell.iconRc_.y_ = subCell.totalRc_.y_+textDis;
							subCell.iconRc_.width_ = iconWidth;
							subCell.iconRc_.height_ = iconWidth;
						}else{
							subCell.iconRc_.y_ = subCell.totalRc_.y_;	
						}
					
						subCell.textRc_.x_ = subCell.totalRc_.x_+textDis;
						subCell.textRc_.y_ = subCell.iconRc_.y_+subCell.iconRc_.height_+textDis;
						subCell.textRc_.width_ = subCell.totalRc_.width_-textDis*2;
						subCell.textRc_.height_ = fontHeight;
						x += subCell.totalRc_.width_;
						// The row wraps once x reaches the panel width, and y moves down by one
						// row height.
						if (x >= popMenuRc_.width_) {
							x = 0;
							y += getViewHeight(true);
						}
					}
				}
			}
		}
	}

/**
 * Closes the pop-up with the animation, through hidePopMenu.
 */
void clear(){
	hidePopMenu();
	
}
	/**
	 * Runs a cell's action: shows its bound page, or resolves its href and, unless popContextmenu
	 * takes the URL, opens it as a link with the cell's target. A cell with neither a page nor an
	 * href does nothing.
	 */
	void execAction(MenuBarCell cell) {
		if (cell.bindPage != null) {
			cell.bindPage.show();
		} else if (cell.href_ != null && cell.href_.length() > 0) {
			String action = getUrlPath(cell.href_);
			HtmlPage page = getPage();
			// popContextmenu gets the first chance at the resolved URL; only when it returns false
			// is a link built.
			if(!popContextmenu(action)){
			AttributeLink link = getOnClickLink(action, "", "",cell.target_);
			link.directcharset_= charset_;
			if (link != null) {
				page.handleLinkOpen(link,this,false,GaeaMain.context_);
				}
			}
		}
	}

	/**
	 * Clears the pop-up flag on every top cell, then sets it only on the selected cell that has
	 * submenus.
	 */
	public void setPopMenuFlag() {
		for (int i = 0; i < subMenus_.size(); i++) {
			MenuBarCell cell = subMenus_.get(i);
			cell.isPopMenu_ = false;
		}
		MenuBarCell cell = getSelectedMenu();
		if (cell != null && cell.subMenus_.size() > 0) {
			cell.isPopMenu_ = true;
		}
	}

	public void setClickedMenu(int index){
		
	}
	/**
	 * Records the index and leaves exactly that top cell selected, with every clicked flag
	 * cleared; an index outside the list leaves none selected.
	 */
	public void setSelectedMenu(int index){
		selectedIndex=index;
		for (int i = 0; i < subMenus_.size(); i++) {
			MenuBarCell cell = subMenus_.get(i);
			if (i == index) {
				cell.isSelected_ = true;
				cell.isClicked_ = false;
			} else {
				cell.isSelected_ = false;
				cell.isClicked_ = false;
			}
		}
	}
	/**
	 * External selection. The selection is applied first, then the cell's bound page is shown on
	 * the next run of openPageHander, otherwise the bar repaints. With an invalid index, the
	 * selection is cleared and the exception from get is swallowed.
	 */
	public void setSelectIndex(int index) {
		try {
			setSelectedMenu(index);
			final MenuBarCell cell = subMenus_.get(index);
			if (cell.bindPage != null) {
				clearSubmenuSelectedStatus();
				// Posting defers show() until the current event finishes, with submenu flags
				// already cleared.
				Utils.openPageHander.post(new Runnable() {

					@Override
					public void run() {
						cell.bindPage.show();
					}
				});
			} else {
				invalidate();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Draws tips, marks and count badges for the first ten cells, matching init's limit. Colors
	 * are copied into each cell's SmallBubbles before painting. The badge is placed by cell type,
	 * kept inside the cell's right edge and not above the allocation's top.
	 */
	private void onPaintSmallBubbles(Graphic g , Rect_ allocation){
		int menuCount = subMenus_.size();
		if (menuCount > 10) {
			menuCount = 10;
		}
		for (int i = 0; i < menuCount; i++) {
			MenuBarCell cell = subMenus_.get(i);
		
			// Circle-tip colors are copied only to cells that show a circle tip, and the mark
			// color only to cells that show a mark.
			if(cell.smallBubbles_.isshowcircletip){
				cell.smallBubbles_.circletip_color = circletip_color;
				cell.smallBubbles_.circletip_background_color = circletip_background_color;
			}
			if(cell.smallBubbles_.isShowMark){
				cell.smallBubbles_.mark_color = mark_color;
			}
		
		    // A cell with no tip, mark or circle tip draws nothing.
		    if(cell.isshowtip_ || cell.smallBubbles_.isShowMark || cell.smallBubbles_.isshowcircletip){
			if(cellType_ == MenucellType.MENUCELLTYPE_MIX){
				Size size = cell.smallBubbles_.getSize(smallBubblesInfo_);
				Rect_ rect = new Rect_(0,0,size.width_,size.height_);
				// The badge overlaps the icon's top-right corner by 8 dp; if it would pass the
				// cell's right edge, it is pushed left to fit.
				rect.x_ = cell.iconRc_.x_+cell.iconRc_.width_-Utils.changeDipToPx(8);
				if(rect.x_+rect.width_>cell.totalRc_.x_+cell.totalRc_.width_){
					rect.x_ = cell.totalRc_.x_+cell.totalRc_.width_-rect.width_;
				}
				
				rect.x_ += allocation.x_;
				rect.y_ = cell.totalRc_.y_+Utils.changeDipToPx(2);
				rect.y_ += allocation.y_;
				// Cell rectangles are relative, so the allocation origin is added before this
				// clamp to the bar's top.
				if(rect.y_<allocation.y_){
					rect.y_ = allocation.y_;
				}
				cell.smallBubbles_.onPaint(g,rect, cell.smallBubbles_, smallBubblesInfo_);
			}else if(cellType_ == MenucellType.MENUCELLTYPE_IMAGE){
				Size size = cell.smallBubbles_.getSize(smallBubblesInfo_);
				Rect_ rect = new Rect_(0,0,size.width_,size.height_);
				rect.x_ = cell.iconRc_.x_+cell.iconRc_.width_-Utils.changeDipToPx(8);
				if(rect.x_+rect.width_>cell.totalRc_.x_+cell.totalRc_.width_){
					rect.x_ = cell.totalRc_.x_+cell.totalRc_.width_-rect.width_;
				}
				rect.x_ += allocation.x_;
				// In image mode a mark sits 2 dp above the icon's top, while other badges sit 2 dp
				// below the cell's top.
				if(cell.smallBubbles_.isShowMark){
					rect.y_ = cell.iconRc_.y_-Utils.changeDipToPx(2);
				}else{
					rect.y_ = cell.totalRc_.y_+Utils.changeDipToPx(2);
				}

				rect.y_ += allocation.y_;
				if(rect.y_<allocation.y_){
					rect.y_ = allocation.y_;
				}
				cell.smallBubbles_.onPaint(g,rect, cell.smallBubbles_, smallBubblesInfo_);

			}else{
				Size size = cell.smallBubbles_.getSize(smallBubblesInfo_);
				Rect_ rect = new Rect_(0,0,size.width_,size.height_);
				if(cell.smallBubbles_.isShowMark){
					// A text-only mark sits at the right end of the centered text. For example,
					// cell x 0, width 270 and text 60 give 60 + 105 = 165, minus half the ball
					// size.
					rect.x_ = cell.totalRc_.x_+cell.textLen_+(cell.totalRc_.width_-cell.textLen_)/2-SmallBubbles.smallBallSize/2;
				}else{
					rect.x_ = cell.textRc_.x_+cell.textRc_.width_-Utils.changeDipToPx(8);
				}
				
				if(rect.x_+rect.width_>cell.totalRc_.x_+cell.totalRc_.width_){
					rect.x_ = cell.totalRc_.x_+cell.totalRc_.width_-rect.width_;
				}
				rect.x_ += allocation.x_;
				if(cell.smallBubbles_.isShowMark){
					rect.y_ = cell.textRc_.y_-Utils.changeDipToPx(2);
				}else{
					rect.y_ = cell.totalRc_.y_+Utils.changeDipToPx(2);
				}

				rect.y_ += allocation.y_;
				if(rect.y_<allocation.y_){
					rect.y_ = allocation.y_;
				}
				cell.smallBubbles_.onPaint(g,rect, cell.smallBubbles_, smallBubblesInfo_);
			}}
		
		}
	}
	
 	/**
 	 * Serializes the current cells back to menu and submenu markup, with CRLF line ends and
 	 * tab-indented submenus. The selected state written out is the current state, not the one
 	 * originally parsed.
 	 */
 	public String getinnerHTML() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < subMenus_.size(); i++) {
			MenuBarCell cell = subMenus_.get(i);
			sb.append("<menu ");
			String text = getMenuAttr(cell);
			
			sb.append(text);
			
			// A menu with submenus gets an open and close tag pair; a menu without submenus is
			// self-closed.
			if(cell.subMenus_.size()>0){
				sb.append(">\r\n");
			for (int j = 0; j < cell.subMenus_.size(); j++) {
				MenuBarCell subCell = cell.subMenus_.get(j);
				sb.append("\t<submenu ");
				
				text = getMenuAttr(subCell);
				sb.append(text);
				sb.append("/>\r\n");
			}
			sb.append("</menu>");
			}else{
				sb.append("/>");
			}
			sb.append("\r\n");
		}
		return sb.toString();
	}
	/**
	 * Builds the attribute text for one cell, each attribute followed by a space. Empty fields are
	 * left out, and target is always written.
	 */
	String getMenuAttr(MenuBarCell cell){
		StringBuffer sb = new StringBuffer();
		if(cell.id_!=null && cell.id_.length()>0 ){
			sb.append("id=\"").append(cell.id_).append("\" ");
		}
		if(cell.name_!=null && cell.name_.length()>0 ){
			sb.append("name=\"").append(cell.name_).append("\" ");
		}
		if(cell.style_!=null && cell.style_.length() > 0){
			sb.append("style=\"").append(cell.style_).append("\" ");
		}
		if(cell.href_!=null && cell.href_.length()>0){
			sb.append("href=\"").append(cell.href_).append("\" ");
		}
		
		if(cell.text_!=null && cell.text_.length()>0){
			sb.append("text=\"").append(cell.text_).append("\" ");
		}
		if(cell.isshowtip_){
			sb.append("isshowtip=\"").append("true").append("\" ");
		}
		if(cell.smallBubbles_!=null && cell.smallBubbles_.text_!=null && cell.smallBubbles_.text_.length()>0){
			sb.append("tiptext=\"").append(cell.smallBubbles_.text_).append("\" ");
		}
		if(cell.bindPageStr!=null && cell.bindPageStr.length()>0 ){
			sb.append("bindpage=\"").append(cell.bindPageStr).append("\" ");
		}
		// The icon attribute writes the URL that checkImage stored, not the raw attribute text.
		if(cell.icon_!=null&& cell.icon_.imageURL.length()>0 ){
			sb.append("icon=\"").append(cell.icon_.imageURL).append("\" ");
		}
		if(cell.clickicon_ != null && cell.clickicon_.imageURL!=null && cell.clickicon_.imageURL.length()>0){
		}
		if(cell.currenticon_ != null && cell.currenticon_.imageURL!=null  && cell.currenticon_.imageURL.length()>0){
			sb.append("currenticon=\"").append(cell.currenticon_.imageURL).append("\" ");
		}
		if(cell.isSelected_ ){
			sb.append("selected=\"").append("true").append("\" ");
		}	
		// target is always written, converted back from the short code by Utils.getTargetType.
		sb.append("target=\"").append(Utils.getTargetType(cell.target_)).append("\" ");
	
		
		return sb.toString();
	}
	
	 /**
	  * After this subMenus_ is null, so paint, the pen handlers and the other methods that walk
	  * the cells must not run on this view again.
	  */
	 @Override
	 public void dispose(){
	        super.dispose();
	        subMenus_.clear();
	        subMenus_=null;
	        defaultOverlay=null;
	        	if(backGroundImage_!=null){
	        		backGroundImage_.dispose();
	        	}
		        if(menuBackGroundImage_!=null){
		        	menuBackGroundImage_.dispose();
		        }
		        if(menuBackGroundCurrentImage_!=null){
		        	menuBackGroundCurrentImage_.dispose();
		        }
	        backGroundImage_=null;
	        menuBackGroundImage_=null;
	        menuBackGroundCurrentImage_=null;
	    }
}
