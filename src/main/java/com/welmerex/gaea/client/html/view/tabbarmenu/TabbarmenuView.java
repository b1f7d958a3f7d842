package com.welmerex.gaea.client.html.view.tabbarmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.BodyView;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

public class TabbarmenuView  extends NativeComponentView {
	public boolean cached = false;
	public boolean initialPhotoPreview=false;
	//backgroud color of tab bar menu; default attribute is #ffffff
	public int background_color=Color.parseColor("#ffffff");
	//menu backgroud click color: default attribute is transparent
	public int menuBackGroundClickColor_= 0;
	//menu backgroud current color: default attribute is #e6e6e6
	public int menuBackGroundCurrentColor_= Color.parseColor("#e6e6e6");
	public int fontColor;
	//menu font click color: default attribute is #FF8400
	public int fontClickColor_= Color.parseColor("#ff8400");
	//menu font current color: default attribute is#0A7FFF
	public int fontCurrentColor_= Color.parseColor("#0a7fff");
	/** middle menu background color:  default is #549FF7*/
	public int middleMenuBackgroundColor_= Color.parseColor("#549ff7");
	/** pop background color:  default is #ffffff*/
	public int popBackGroundColor_= Color.parseColor("#ffffff");
	/** pop-height-menus background color:  default is #ffffff*/
	public int popmenuBackGroundColor_= Color.parseColor("#ffffff");
	/** pop-height-menus background opacity:  default is 1*/
	public float popOpacity_= 1;
    //font size of tab bar menu
	public int fontSize_;
	//menu font size of tab bar menu
	public int font_;
	//submenu column count of tab bar menu; default attribute is 4
	public int submenuCol_= 4;
	//lable color of tab bar menu; default attribute is #b2b2b2
	public int defLabelColor_= Color.parseColor("#b2b2b2");
	//lable size of submenu of tab bar menu; default attribute is 1
	public int defaultlabelSize_= 1;
	//submenu mark color of tab bar menu; default attribute is #FFFFFF
	public int submenuMarkColor_= Color.parseColor("#ffffff");
	//submenu mark current color of tab bar menu; default attribute is #FFFFFF
	public int submenuMarkCurrentColor_= Color.parseColor("#ffffff");
	//submenu mark opacity of tab bar menu; default attribute is 0.4
	public float submenuMarkOpacity_= (float) 0.4;
	//submenu current mark opacity of tab bar menu; default attribute is 1
	public float submenuCurrentMarkOpacity_= (float) 1;
	
	public int sndFontColor_;
	public int sndFontSize_;
	
	public String imgslistdata;//image data array
	public String defaulticon;//default icon
	public Drawable defaultDrawable;//default icon image
	public int iconWidth= Utils.changeDipToPx(44);//icon width
	public int iconHeight= Utils.changeDipToPx(44);//icon height
	public int section_color= Color.parseColor("#666666");//section color:
													//default attribute is #666666
	public int section_background_color= Color.parseColor("#dedede");//section background color: 
																	  //default attribute is #dedede
	public int footer_color= Color.parseColor("#999999");//footer color: 
												          //default attribute is #999999
	public int index_color= Color.parseColor("#999999");//index color:  
												        //default attribute is #999999
	public int tip_color= Color.parseColor("#ffffff");//tip color: 
										               //default attribute is #ffffff
	public int tip_background_color= Color.parseColor("#c0c0c0");//tip background color:  
														          //default attribute is #c0c0c0
	public double tipWidth= Utils.changeDipToPx(80);//tip width: default attribute is 80dip
	public double tipHeight= Utils.changeDipToPx(80);//tip height: default attribute is 80dip
	public int section_font_size= ResMng.gInstance_.getFontSize(16);//section font size: 
	               															         //default attribute is 16
	public int footer_font_size= ResMng.gInstance_.getFontSize(20);//footer font size: 
	                          						         //default attribute is 20
	public int tip_font_size= ResMng.gInstance_.getFontSize(60);//tip font size: 
	                            							  //default attribute is 60
	/** submenu font size attribute */
	public int submenuFont_;
	
	/** menu font color:  default is #a8a8a8*/
	public int fontColor_= Color.parseColor("#a8a8a8");
	
	/** submenu font color:  default is #bababa*/
	public int subMenuFontColor_= Color.parseColor("#bababa");
	/** submenu font click color:  default is #0A7FFF*/
	public int subMenuFontClickColor_= Color.parseColor("#0A7FFF");

	
	/** sub-menus */
	public ArrayList<TabbarMenuCell> subMenus_;
	
	/** pop-menus */
	public ArrayList<TabbarMenuCell> popMenus_;
	
	/**
	 * The lists must exist before loadData fills them, and loadSkinStyle runs first so skin values
	 * such as font_ are set before the page CSS is applied in setParent.
	 */
	public TabbarmenuView(Element pElem) {
		super(pElem);
		subMenus_= new ArrayList<TabbarMenuCell>();
		popMenus_= new ArrayList<TabbarMenuCell>();
		initialPhotoPreview=false;
		loadSkinStyle();
		loadData();
	}



	@Override
	public void setPropertiesFromAttributes() {
		parseBaseAttribute();
		defaulticon = this.getAttributes().getAttribute_Str(632, "");
		defaulticon = Utils.getUrlPath(getPage().appid_, defaulticon, getPage().pageLocation_, getPage().pushidentifier_,getPage().pWindow_);
		// Only an OutOfMemoryError is caught here; defaultDrawable then keeps its earlier value
		// and loading of the view carries on.
		try{
			defaultDrawable = FileUtils.getDrawable(defaulticon, GaeaMain.context_);
		}
		catch (OutOfMemoryError e) {
			System.gc();
		}
	}
	
	/**
	 * Rebuilds both menu lists from the element's children in document order; the lists are
	 * cleared first, so calling this again replaces the previous menus.
	 */
	void loadData(){
		subMenus_.clear();
		popMenus_.clear();
		
		int nSelectedMenuIndex = -1;
		int nSubSelectedMenuIndex = -1;
		
		int elemCount= pElement_.getElementCount();
		for(int i=0;i<elemCount;i++){
			Element element=pElement_.getElement(i);
			TabbarMenuCell cell= toTabbarMenuCell(element);
			// Children tagged "submenu" (case-insensitive) go to popMenus_; every other tag,
			// including a null tag, goes to subMenus_.
			if(cell.tagName_!=null && cell.tagName_.equalsIgnoreCase("submenu")){
				if( cell.selected == true ) {
					nSubSelectedMenuIndex = popMenus_.size();
				}
				popMenus_.add(cell);
			}else{
				if( cell.selected == true ) {
					nSelectedMenuIndex = subMenus_.size();
				}
				subMenus_.add(cell);
			}
		}
		
		// Only one top-level menu can stay selected: the last cell marked selected wins, because
		// nSelectedMenuIndex is overwritten on each match and every other cell is cleared. With no
		// selected cell, the first top-level menu becomes selected; an empty list leaves nothing
		// selected.
		if(nSelectedMenuIndex != -1) {
			for (int i = 0; i < subMenus_.size(); i++) {
				TabbarMenuCell cell =  subMenus_.get(i);
				if( i != nSelectedMenuIndex ) {
					cell.selected = false;
				}
			}
		}else {
			if(subMenus_.size() > 0) {
				TabbarMenuCell cell = subMenus_.get(0);
				cell.selected = true;
			}
		}
		// Pop menus keep only the last selected cell as well, but unlike top-level menus none is
		// forced on when no submenu is marked selected.
		if(nSubSelectedMenuIndex != -1) {
			for (int i = 0; i < popMenus_.size(); i++) {
				TabbarMenuCell cell =  popMenus_.get(i);
				if( i != nSubSelectedMenuIndex ) {
					cell.selected = false;
				}
			}
		}
		// index_ is the position within popMenus_ alone, so it counts only "submenu" children, not
		// every child element.
		for (int i = 0; i < popMenus_.size(); i++) {
			TabbarMenuCell cell =  popMenus_.get(i);
			cell.index_ = i;
		}
		
	}
	
	/**
	 * Builds one cell from a child element; every string attribute defaults to "" when absent, and
	 * selected defaults to false. Each icon path is resolved relative to the page before its
	 * drawable is loaded.
	 */
	TabbarMenuCell toTabbarMenuCell(Element el){
		AttributeSet attribut= el.getAttributes();
		TabbarMenuCell cell=new TabbarMenuCell();
		cell.tagName_=el.getName();
		cell.id = attribut.getAttribute_Str(228, "");
		cell.href = attribut.getAttribute_Str(216, "");
		cell.target = attribut.getAttribute_Str(234, "");
		cell.text = attribut.getAttribute_Str(251, "");
		cell.icon = attribut.getAttribute_Str(258, "");
		cell.icon=this.getUrlPath(cell.icon);
		cell.icon_img=FileUtils.getDrawable(cell.icon, GaeaMain.context_);
		cell.clickicon = attribut.getAttribute_Str(279, "");
		cell.clickicon=this.getUrlPath(cell.clickicon);
		cell.clickicon_img=FileUtils.getDrawable(cell.clickicon, GaeaMain.context_);
		cell.currenticon = attribut.getAttribute_Str(665, "");
		cell.currenticon=this.getUrlPath(cell.currenticon);
		cell.currenticon_img=FileUtils.getDrawable(cell.currenticon, GaeaMain.context_);
		cell.selected = attribut.getAttribute_Bool(232, false);
		cell.bindpage = attribut.getAttribute_Str(714, "");
		return cell;
	}
	
	/**
	 * Page CSS is applied before the height is computed, because the height depends on font_ after
	 * initialViewCSS converts it to dip.
	 */
	@Override
	public void setParent(View parent,Context context) {
		super.setParent(parent, context);

		initialViewCSS();
		
		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
		HtmlPage pPage_= this.getPage();
		View parentView = this.getParent();
		PageView page = null;
		if(parentView instanceof PageView){
			page =  (PageView)parentView;
			// The parent page is flagged only when it is a PageView; otherwise the native view is
			// registered with a null page.
			page.hasSystemView = true;
		}
		pPage_.hasWebview = true;
		wmm.putNativeView(this,page);
		
		// Height is 30dip plus the menu font size plus 20dip; with font_ 13 that is 63dip worth of
		// pixels. getPreferredSpan uses 32dip instead of 30, so the height is recomputed at layout
		// time.
		viewHeight_ = Utils.changeDipToPx(30)+Utils.changeDipToPx(font_) + Utils.changeDipToPx(20);
		
		// The layout steps must run in this order: initView reads this view's colors and menus,
		// and bindPage and setDefaultStatus act on the initialized layout.
		nativeView = new TabbarmenuLayout(getPage().context_, viewHeight_);
		((TabbarmenuLayout)nativeView).initView(this);
		((TabbarmenuLayout)nativeView).bindPage();
		((TabbarmenuLayout)nativeView).setDefaultStatus();
	}
	
	/**
	 * Axis 0 is width and axis 1 is height; any other axis, or a view with no native view yet,
	 * yields 0.
	 */
	@Override
	public int getPreferredSpan(int axis,Context context) {
		if(nativeView ==null){
			return 0;
		}
		else{
			switch(axis){
			case 0:
				viewWidth_=  Utils.getScreenWidth();
				// A PageView parent is skipped so that the padding comes from the enclosing
				// BodyView.
				View view = getParent();
				if(view instanceof PageView){
					view = view.getParent();
				}
				if(view != null && view instanceof BodyView){
					BodyView bodyView = (BodyView)view;
					// The width is reduced by the body's left and right padding values.
					viewWidth_ = viewWidth_- bodyView.viewPadding.leftPadding - bodyView.viewPadding.rightPadding;
				}
				
				return viewWidth_;
			case 1:
				viewHeight_ = Utils.changeDipToPx(32)+Utils.changeDipToPx(font_) + Utils.changeDipToPx(20);
				return viewHeight_;
			}
		}
 		return 0;
	}
	
	@Override
	public void paint(Graphic g, Rect_ alloc,Context context,EventObj.DrawViewEvent drawEvent) {
		// The native view is shown only on the first paint; after that isInitial_ is true and
		// later paints return here, so the else branch below is never reached.
		if(nativeView == null || isInitial_)
			return;
		this.viewRc.copy(alloc);

		if(!isInitial_ ){
			showNativeView(true);
		}
		else{
			showNativeView(false);
		} 
		isInitial_= true;
		initialPhotoPreview = true;
	}
	
	/**
	 * Applies the skin style configured for this control.
	 */
	private void loadSkinStyle(){
		HtmlPage page = this.getPage();
		// Skin values are the first layer of styling; initialViewCSS later reads them back as
		// defaults, so page CSS overrides the skin.
		int tagid=  com.welmerex.gaea.client.view.SkinManager.getInstance().getTagid(this);
		String className = this.getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo info = com.welmerex.gaea.client.view.SkinManager.getInstance().getControlSkinInfo(tagid,page.appid_, className);
		if(info != null){
			background_color = info.cssTable.getBackgroundColor(background_color, true);
			menuBackGroundCurrentColor_ = info.cssTable.getCssColor(menuBackGroundCurrentColor_, true, "menu-background-current-color");
			fontColor_ = info.cssTable.geteMenuFontColor(fontColor_);
			fontCurrentColor_ = info.cssTable.getMenuFontCurrentColor(fontCurrentColor_);
			// Font sizes here fall back to 13 instead of the current field value, so a skin with
			// no size sets 13.
			font_ = info.cssTable.getMenuFontSize(13);
			submenuFont_ = info.cssTable.getSubmenuFontsize(13);
			middleMenuBackgroundColor_ = info.cssTable.getMiddleMenuBackgroundColor(middleMenuBackgroundColor_);
			popBackGroundColor_ = info.cssTable.getPopBackGroundColor(popBackGroundColor_);
			popmenuBackGroundColor_ = info.cssTable.getPopMenuBackGroundColor(popmenuBackGroundColor_);
			popOpacity_ = info.cssTable.getPopOpacity(popOpacity_);
			subMenuFontColor_ = info.cssTable.getSubmenuColor(subMenuFontColor_);
			subMenuFontClickColor_ = info.cssTable.getSubmenuClickColor(subMenuFontClickColor_);
			defLabelColor_ = info.cssTable.getLabelColor(defLabelColor_, true);
			submenuCol_ = info.cssTable.getSubmenuCol(4);
			defaultlabelSize_ = info.cssTable.getLabelSize(defaultlabelSize_);
			submenuMarkColor_ = info.cssTable.getSubmenuMarkColor(submenuMarkColor_);
			submenuMarkCurrentColor_ = info.cssTable.getSubmenuMarkCurrentColor(submenuMarkCurrentColor_);
			submenuMarkOpacity_ = info.cssTable.getSubmenuMarkOpacity(submenuMarkOpacity_);
			submenuCurrentMarkOpacity_ = info.cssTable.getSubmenuCurrentMarkOpacity(submenuCurrentMarkOpacity_);
			String middle_menu_image_url = info.cssTable.getMiddleMenuImage();
			String imgPath = this.getUrlPath(middle_menu_image_url);
			// Unlike initialViewCSS, the image path is resolved even when the skin gives no image
			// URL.
			middle_menu_image = FileUtils.getDrawable(imgPath, GaeaMain.context_);		
		}		
	}
	
	public Drawable middle_menu_image;
	
	private void initialViewCSS( ) {
		background_color = cssTable_.getBackgroundColor(background_color, true);
		menuBackGroundCurrentColor_ = cssTable_.getCssColor(menuBackGroundCurrentColor_, true, "menu-background-current-color");
		fontColor_ = cssTable_.geteMenuFontColor(fontColor_);
		fontCurrentColor_ = cssTable_.getMenuFontCurrentColor(fontCurrentColor_);
		// The CSS font size is taken as pixels and converted to dip, and setParent converts it
		// back to pixels when sizing.
		font_ = cssTable_.getMenuFontSize(font_);
		font_ = Utils.changePxToDip(font_);
		submenuFont_ = cssTable_.getSubmenuFontsize(submenuFont_);
		submenuFont_ = Utils.changePxToDip(submenuFont_);
		middleMenuBackgroundColor_ = cssTable_.getMiddleMenuBackgroundColor(middleMenuBackgroundColor_);
		popBackGroundColor_ = cssTable_.getPopBackGroundColor(popBackGroundColor_);
		popOpacity_ = cssTable_.getPopOpacity(popOpacity_);
		popmenuBackGroundColor_ = cssTable_.getPopMenuBackGroundColor(popmenuBackGroundColor_);
		subMenuFontColor_ = cssTable_.getSubmenuColor(subMenuFontColor_);
		subMenuFontClickColor_ = cssTable_.getSubmenuClickColor(subMenuFontClickColor_);
		// The column count and label size fall back to fixed defaults of 4 and 1, which discards
		// any value the skin set.
		submenuCol_ = cssTable_.getSubmenuCol(4);
		defLabelColor_ = cssTable_.getLabelColor(defLabelColor_, true);
		defaultlabelSize_ = cssTable_.getLabelSize(1);
		submenuMarkColor_ = cssTable_.getSubmenuMarkColor(submenuMarkColor_);
		submenuMarkCurrentColor_ = cssTable_.getSubmenuMarkCurrentColor(submenuMarkCurrentColor_);
		submenuMarkOpacity_ = cssTable_.getSubmenuMarkOpacity(submenuMarkOpacity_);
		submenuCurrentMarkOpacity_ = cssTable_.getSubmenuCurrentMarkOpacity(submenuCurrentMarkOpacity_);
		String middle_menu_image_url = cssTable_.getMiddleMenuImage();
		// The image is replaced only when the CSS names one, so a skin image stays otherwise.
		if(middle_menu_image_url != null && middle_menu_image_url.length() > 0) {
			String imgPath = this.getUrlPath(middle_menu_image_url);
			middle_menu_image = FileUtils.getDrawable(imgPath, GaeaMain.context_);			
		}
	}
	@Override
	public void dispose() {
		super.dispose();
	}
	/**
	 * Valid only after setParent has created the native layout; before that, nativeView is null.
	 */
	public void bindPageCallBack(int bindTabbarIndex){
		((TabbarmenuLayout)nativeView).bindPageCallBack(bindTabbarIndex);
	}
	
	@Override
	public void hideWindow() {
	}	
}
