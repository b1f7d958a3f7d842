/*
 * Shows a native ResideMenu slide-out menu on an HTML page, built from this element's child
 * elements. The constructor parses base attributes and loads skin defaults into the def fields.
 * setParent then resolves the live style values from the view's own CSS over those defaults,
 * registers the view in the page's sidemenuList and builds the native menu. showMenu, closeSidmenu
 * and isOpened drive that menu, while page layout sees a zero-sized view that paints nothing.
 */
package com.welmerex.gaea.client.base.SideMenu;

import android.content.Context;
import android.widget.AbsoluteLayout;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

public class SidemenuView extends View{
	public ResideMenu nativeView;
	
	/**
	 * Skin-level defaults, filled by loadSkinStyle in the constructor and used as fallbacks by
	 * initialViewCSS.
	 */
	String defdirection = "left";
	int defoptionBackgroundColor = 0;
	int defoptionHeight =  Utils.changeDipToPx(60);
	int defoptionDistance =  Utils.changeDipToPx(10);
	int deftop = -1;
	int defbottom = -1;
	
	String direction = "left";
	int optionBackgroundColor = 0;
	int optionHeight = Utils.changeDipToPx(60);
	int optionDistance = Utils.changeDipToPx(10);
	/**
	 * Runs during field initialization, after the View constructor, so getPage() must already
	 * return the page; initialViewCSS overwrites top and bottom in setParent, and until then a
	 * screen height of 1920 gives 960.
	 */
	int top = getPage().getScreenHeight()/2;
	int bottom = getPage().getScreenHeight()/2;
	public ArrayList<Option> optionsList = new ArrayList<Option>();	

	public void setPropertiesFromAttributes() {
		parseBaseAttribute();
		
	}
	
	public SidemenuView(Element pElem) {
		super(pElem);
		setPropertiesFromAttributes();
		loadSkinStyle();
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight,Context context) {
		super.setSize(width, height, cssWidth, cssHeight,context);

	}
	
	

	
	@Override
	public void paint(Graphic g, Rect_ alloc, Context c, EventObj.DrawViewEvent drawevent) {
	

	}

	@Override
	public int getPreferredSpan(int axis,Context context) {
		if(nativeView!=null)
		{
		switch (axis)
		{
		case 0:
			viewWidth_ = 0;
			return viewWidth_;
		case 1:
			viewHeight_ = 0;
			return viewHeight_;
		}
		}
		return 0;
	}

	@Override
	public void dispose() {
		 // Removal is posted to the page handler, and nativeView is cleared so later showMenu or
		 // isOpened calls treat the menu as absent.
		 Utils.getOpenPageHander().post(new Runnable() {
			public void run() {
				
				if (nativeView != null) {
					getPage().getScreenView().removeView(nativeView);
					nativeView = null;
				}

			}


		});
		

	
	}

	
	/**
	 * Toggles the menu: an open menu is closed; otherwise the view rectangle is set to the full
	 * screen and the native view is shown in a posted Runnable.
	 */
	public void showMenu()
	{
        if (nativeView != null && nativeView.isOpened()) {
        	nativeView.closeMenu();
        } else {
		HtmlPage page = getPage();
		if (page != null) {
			viewRc.SetRect(0, 0, page.getScreenWidth(), page.getScreenHeight());
			Utils.openPageHander.post(new Runnable() {

				public void run() {
					try {
						if (nativeView != null) {
								// Removing the view before adding it keeps it from being added to
								// the screen view twice and makes it the last child, drawn above
								// the page content.
								page.getScreenView().removeView(nativeView);
								AbsoluteLayout.LayoutParams param =

								new AbsoluteLayout.LayoutParams(
										viewRc.width_,
										viewRc.height_, viewRc.x_,
										viewRc.y_);
								nativeView.setLayoutParams(param);
								
								nativeView.setVisibility(android.view.View.VISIBLE);
								page.getScreenView().addView(nativeView);								
								nativeView.requestFocus();
								nativeView.setScreenWidth(page.getScreenWidth());
								nativeView.openMenu();

						}
					} catch (Exception e) {
						Log.e(e.getMessage());
					}

				}

			});

		}
        }
	}
	public void closeSidmenu()
	{
		if(nativeView!=null)
		{
			nativeView.closeMenu();
		}
	}
	public boolean isOpened()
	{
		return nativeView!=null?nativeView.isOpened():false;
	}
	@Override
	public void setParent(View parent,Context context) {
		super.setParent(parent,context);
		
		// Style values are resolved here rather than in the constructor because they need
		// cssTable_ and the def fields from loadSkinStyle, and they must be set before the native
		// menu below is configured.
		initialViewCSS();
		HtmlPage page = getPage();
		if(page.sidemenuList!=null)
		{
			page.sidemenuList.add(this);
		}
		Element e = pElement_;
		int n = e.getElementCount();
		// With no child elements, no ResideMenu is created and nativeView stays null: closeSidmenu
		// does nothing, isOpened returns false, and showMenu posts a Runnable that does nothing.
		if(n>0){
		for (int i = 0; i < n; i++) {
			Option optext = new Option();
			Element opElement = e.getElement(i);

			optext.optionId = opElement.attributes_.getAttribute_Str(
					228, "");
			optext.optionOnClick = opElement.attributes_.getAttribute_Str(
					216, "");
			optext.optionTarget = opElement.attributes_.getAttribute_Str(
					234, "_blank");			
			String iconPath = opElement.attributes_.getAttribute_Str(258, "");
			iconPath=Utils.getUrlPath(getPage().appid_, iconPath, getPage().pageLocation_, getPage().pushidentifier_,getPage().pWindow_);
			optext.icon = iconPath;
			optext.index = i;
			optionsList.add(optext);
		}

		nativeView = new ResideMenu(context);
		
			for (int i = 0; i < optionsList.size(); i++)
			{
				ResideMenuItem item = new ResideMenuItem(context,
						optionsList.get(i));
				nativeView.addMenuItem(item);

			}
		
		nativeView.setDirection(direction);
		nativeView.setOptionDistance(optionDistance);
		nativeView.setOptionHeight(optionHeight);
		// Item width is the option height in pixels plus 4 dp in pixels, so a 60 dp height gives
		// 64 dp.
		nativeView.setOptionWidth(optionHeight + Utils.changeDipToPx(4));
		nativeView.setMenuTop(top);
		nativeView.setMenuBottom(bottom);
		nativeView.setBackGroundColor(optionBackgroundColor);
		nativeView.setSideMenu(this);
		
		}

	}
	private void loadSkinStyle() {
		HtmlPage page = getPage();
		// Skin lookup uses the tag id and the value of attribute 203; when no skin info is found,
		// the def fields keep their initial values.
		int tagid = SkinManager.getInstance().getTagid(this);
		String className = getAttributes().getAttribute_Str(203, "");
		
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid, page.appid_, className);
		if(info!=null){
			
			defdirection = info.cssTable.getDirection(defdirection);
			
			defoptionBackgroundColor = info.cssTable.getCssColor(defoptionBackgroundColor, true, "option-background-color");
			
			defoptionHeight = info.cssTable.getOptionHeight(defoptionHeight, page.getRealScreenHeight());
			
			defoptionDistance = info.cssTable.getOptionDistance(defoptionDistance, page.getRealScreenHeight());
			
			deftop = info.cssTable.getTop(deftop, page.getRealScreenHeight());
			
			defbottom = info.cssTable.getBottom(defbottom, page.getRealScreenHeight());
		}
	}

	
	private void initialViewCSS()
	{		
		HtmlPage page = getPage();
		direction = cssTable_.getDirection(defdirection);
		optionBackgroundColor = cssTable_.getCssColor(defoptionBackgroundColor, true, "option-background-color");
		optionHeight = cssTable_.getOptionHeight(defoptionHeight, page.getRealScreenHeight());
		optionDistance = cssTable_.getOptionDistance(defoptionDistance, page.getRealScreenHeight());
		top = cssTable_.getTop(deftop, page.getRealScreenHeight());
		bottom = cssTable_.getBottom(defbottom, page.getRealScreenHeight());
		

	}
}
