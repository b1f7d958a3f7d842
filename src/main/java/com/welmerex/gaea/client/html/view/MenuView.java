/*
 * Represents a menu element as a clickable view: the constructor reads its own attributes,
 * setParent reads the CSS size and turns each child element into an Option in optionsList, and
 * paint draws it in one of three ways picked by menuType. On pen down, types 0 and 1 show their
 * selected icon; on pen up the view records in clickRec whether a click should open the option
 * popup or run the onClick link, and performViewClick carries that out. setParent must run before
 * pen events, since an empty optionsList makes a click run onClick instead of showing the menu.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

public class MenuView extends View {
	public static final String tag = "MenuView";
	
	private static final int FOCUSCOLOR = Color.rgb(0xff, 0x6e, 0x02);
	private int border;
	private String caption;
	private String floatType;
	private String icon;
	/**
	 * Cache of the loaded icon and its size, created on demand by paint's default case or by
	 * getMenuSpan and released in dispose.
	 */
	private ImageManager.ImageInfo iconBitmap;// 图标

	private String menuStyle;
	private int menuType;
	private String onClick;
	private String target;

	/**
	 * Written by handlePenUpEvent and read by performViewClick to choose between showing the popup
	 * and running onClick.
	 */
	ClickRec clickRec = ClickRec.NOCLICK;

	public enum ClickRec {
		SHOWMENU, ONCLICK, NOCLICK
	};
	/**
	 * Copy of the rectangle passed to the last paint call.
	 */
	private Rect_ selRc;
	/**
	 * Index of the last child option whose selected attribute is above zero; stays 0 when none is.
	 */
	private int selectedIndex;
	public boolean isSelected;
	/**
	 * Size from CSS in setParent, where 0 means unset and getPreferredSpan measures the content
	 * instead.
	 */
	private int width;
	private int height;
	private Rect drawSelRc = new Rect();
	private ArrayList<Option> optionsList;
	/**
	 * Fallback sizes scaled to the screen by Utils, used in getMenuSpan when content gives no
	 * usable size.
	 */
	public int DEFAULT_WIDTH = com.welmerex.gaea.client.util.Utils.getScreenWidthNum(20);
	public int DEFAULT_HEIGHT =  com.welmerex.gaea.client.util.Utils.getScreenHeightNum(20);
	public int POPUP_ICON_WIDTH = com.welmerex.gaea.client.util.Utils.getScreenWidthNum(45);
	public int POPUP_ICON_HEIGHT = com.welmerex.gaea.client.util.Utils.getScreenHeightNum(45);

	public MenuView(Element elem) {
		super(elem);

		selRc = new Rect_();
		// Sets the lowest bit of the inherited style flags and leaves the other bits as they are.
		style_ |= 1;
		selectedIndex = 0;
		isSelected = false;

		width 	= 	0;
		height 	= 	 0;

		optionsList = new ArrayList<Option>();
		setPropertiesFromAttributes();
	}

	/*
	 * <member name="OP_MENUSTYLE" value="238" /> <member name="OP_BORDER" value="209" />
	 * <member name="OP_CAPTION" value="233" /> <member name="OP_ICON" value="258" /> <member
	 * name="OP_MENUTYPE" values="237" />
	 * 
	 * MENU
	 */
	private void setPropertiesFromAttributes() {

		// Without an attribute set, every field here keeps its Java default.
		AttributeSet attributes = this.getAttributes();

		if (attributes != null) {

			this.name_ = attributes.getAttribute_Str(200, "menu");

			this.border = attributes.getAttribute_Int(209, 0);

			this.caption = attributes.getAttribute_Str(233, "");

			this.menuStyle = attributes.getAttribute_Str(238, "");

			this.isDisabled_ = attributes.getAttribute_Bool(222, false);
			this.icon = attributes.getAttribute_Str(258, "");

			this.onClick = attributes.getAttribute_Str(219, "");

			// The default of -1 sends paint to its plain button case.
			this.menuType = attributes.getAttribute_Int(237, -1);

			// Sets where the caption sits relative to the icon; the default "bottom" matches no
			// named branch in paint, so it takes the final else branch.
			this.floatType = attributes.getAttribute_Str(325, "bottom");

			this.target = attributes.getAttribute_Str(234, "_blank");

		}
	
		checkBindKey();
	}

	/**
	 * Stores alloc in viewRc and selRc, then draws according to menuType.
	 */
	public void paint(Graphic g, Rect_ alloc, Context o, EventObj.DrawViewEvent event) {

		viewRc.copy(alloc);
		selRc.copy(alloc);

		switch (menuType) {
			case 0:// 设置一个图标就好
			{
				// The icon string may hold two paths joined by "|": the part before it is drawn
				// normally and the part after it when focused or selected, e.g. "n.png|s.png".
				int index = icon.indexOf("|");
				Bitmap temp = null;

				// With no "|" in the icon, a focused or selected type 0 menu draws nothing.
				if (isFocus_ || isSelected) {
					if (index != -1) {
						String icon_s = icon.substring(index + 1);
						String path = getUrlPath(icon_s);
						temp =  FileUtils.getBitmap(path, o);
						if (temp != null) {
							drawSelRc.set(selRc.x_, selRc.y_, selRc.x_
									+ selRc.width_, selRc.y_ + selRc.height_);
							g.drawBitmap(temp, null, drawSelRc);
							// The bitmap is loaded again on every paint and recycled right after
							// drawing, so none is kept between paints.
							temp.recycle();
						}
					}

				} else {
					String icon_n = icon;
					if (index != -1) {
						icon_n = icon.substring(0, index);
					}
					String path = getUrlPath(icon_n);
					temp =  FileUtils.getBitmap(path, o);
					if (temp != null) {
						drawSelRc.set(selRc.x_, selRc.y_, selRc.x_
								+ selRc.width_, selRc.y_ + selRc.height_);
						g.drawBitmap(temp, null, drawSelRc);
						temp.recycle();

					}
				}

			}
				break;
			case 1: {
				int index = icon.indexOf("|");
				// Type 1 draws only when the icon has a "|", at the fixed popup icon size, offset
				// 4 and 2 scaled units from the top-left of alloc.
				if (index != -1) {
					
					Bitmap temp = null;
					if (isFocus_ || isSelected) {

						String icon_s = icon.substring(index + 1);
						String path = getUrlPath(icon_s);
						
						temp = FileUtils.getBitmap(path, o);		
						if (temp != null) {

							Rect_ popupRc = new Rect_();
							popupRc.x_ = alloc.x_
									+ com.welmerex.gaea.client.util.Utils.getScreenWidthNum(4);
							popupRc.y_ = alloc.y_
								+com.welmerex.gaea.client.util.Utils.getScreenHeightNum(2);
							popupRc.width_ = POPUP_ICON_WIDTH;	
							popupRc.height_ = POPUP_ICON_HEIGHT;

							g.drawImage(temp, popupRc);
							
							temp.recycle();
						}
					}

					else {
						
						String icon_n = icon.substring(0, index);
						String path = getUrlPath(icon_n);
						
						temp = FileUtils.getBitmap(path, o);
						
						if (temp != null) {

							Rect_ popupRc = new Rect_();
							popupRc.x_ = alloc.x_
									+ com.welmerex.gaea.client.util.Utils.getScreenWidthNum(4);
							popupRc.y_ = alloc.y_
								+com.welmerex.gaea.client.util.Utils.getScreenHeightNum(2);
							popupRc.width_ = POPUP_ICON_WIDTH;	
							popupRc.height_ = POPUP_ICON_HEIGHT;

							g.drawImage(temp, popupRc);
							
							temp.recycle();
							

						}
					}

				}
			}
				break;

			default: {
				// 默认按钮
				Rect_ iconRc_ = new Rect_();// 图标
				Rect_ capRc_ = new Rect_(alloc);// 文字

				if (border > 0) {
					g.drawRoundRect(alloc, UIbase.COLOR_Gray, 1,
							1, Paint.Style.STROKE);
				}

				if (icon.length() > 0) {

					// Reuses the cached size when the drawable is already loaded; otherwise it
					// loads through the image manager for the current page, and on failure the
					// icon rect stays 0 by 0 and the next paint tries again.
					if ((null != iconBitmap) && (null != iconBitmap.imageDrawable)) {
						iconRc_.width_ = iconBitmap.imageWith;
						iconRc_.height_ = iconBitmap.imageHeight;

					} else {
						iconBitmap = new ImageManager.ImageInfo();
						iconBitmap.imageURL = getUrlPath(icon);
						iconBitmap.imageDrawable = GaeaMain.imagemanager_.getCustomImage(
								iconBitmap.imageURL, HtmlPage.getHtmlPageUID());

						if (null != iconBitmap.imageDrawable) {
							iconBitmap.creatImageSize();
							iconRc_.width_ = iconBitmap.imageWith;
							iconRc_.height_ = iconBitmap.imageHeight;
						}
					}

					// Centers the icon first; e.g. alloc x 10, width 100 and icon width 40 give x
					// = 10 + 60/2 = 40.
					iconRc_.x_ = alloc.x_ + (alloc.width_ - iconRc_.width_) / 2;

					iconRc_.y_ = alloc.y_
							+ (alloc.height_ - iconRc_.height_) / 2;

					if (null != caption && caption.length() > 0) {

						// Caption gets the height left over after the icon, and the icon is placed
						// right under it.
						if (floatType.equals("top")) {// 文字在上，图标在下
							capRc_.x_ = alloc.x_;
							capRc_.y_ = alloc.y_;
							capRc_.width_ = alloc.width_;
							capRc_.height_ = alloc.height_ - iconRc_.height_;

							iconRc_.x_ = alloc.x_
									+ (alloc.width_ - iconRc_.width_) / 2;
							iconRc_.y_ = capRc_.GetBottom();

						} else if (floatType.equals("left")) {// 文字在左，图标在右
							capRc_.x_ = alloc.x_;
							capRc_.y_ = alloc.y_;
							capRc_.width_ = alloc.width_ - iconRc_.width_;
							capRc_.height_ = alloc.height_;

							// The icon keeps the vertical centering set above.
							iconRc_.x_ = capRc_.GetRight();
						} else if (floatType.equals("right")) {// 图标在左，文字在右
							iconRc_.x_ = alloc.x_;

							capRc_.x_ = iconRc_.GetRight();
							capRc_.y_ = alloc.y_;
							capRc_.width_ = alloc.width_ - iconRc_.width_;
							capRc_.height_ = alloc.height_;

						} else if (floatType.equals("center")) {// 文字与图标重叠居中

							// Caption spans the whole area and overlaps the centered icon.
							capRc_.x_ = alloc.x_;
							capRc_.y_ = alloc.y_;
							capRc_.width_ = alloc.width_;
							capRc_.height_ = alloc.height_;
						} else {
							// Default layout: icon at the top, centered across, caption filling
							// the height below it.
							iconRc_.x_ = alloc.x_
									+ (alloc.width_ - iconRc_.width_) / 2;
							iconRc_.y_ = alloc.y_;

							capRc_.x_ = alloc.x_;
							capRc_.y_ = iconRc_.GetBottom();
							capRc_.width_ = alloc.width_;
							capRc_.height_ = alloc.height_ - iconRc_.height_;
						}

					} else {
						// An icon without a caption is stretched over the whole area.
						iconRc_.x_ = alloc.x_;
						iconRc_.y_ = alloc.y_;
						iconRc_.width_ = alloc.width_;
						iconRc_.height_ = alloc.height_;
					}
					
					if (null != iconBitmap.imageDrawable) {
						g.drawImageInfo(iconBitmap.imageDrawable, g.getCanvas(), iconRc_, this);
					}
					
				}// 结束处理图标

				// The focus outline is drawn after the icon, so it sits on top of it.
				if (isFocus_) {
					g.drawRoundRect(alloc, FOCUSCOLOR, 1,
							1, Paint.Style.STROKE);
				}

				// 处理按钮上的文字
				if (null != caption && caption.length() > 0) {

					Font font = new Font(8,
							com.welmerex.gaea.client.util.Utils
									.getFontSizeByEm(1.0,isNewApp()));

					// 考虑文字一行显示的问题
					int capwidth = g.measureTextWidth(font, caption);

					// A caption wider than its rect wraps onto several lines; the disabled color
					// is only applied in the single-line path.
					if ((capRc_.width_) < capwidth) {
						// 再调用多行显示
						int color = cssTable_.getColor(ResMng.DEFAULT_FONT_COLOR,false);
						g.drawMultiString(caption, color, capRc_,
								50,
								50, font, -1, null);

					} else {

						int color = isDisabled_ ? cssTable_.getColor(-7829368,false): cssTable_.getColor(ResMng.DEFAULT_FONT_COLOR,false);
						g.drawString(caption, color, capRc_,
								50,
								50, font, -1);
					}

				}
			}
				break;
		}

	}

	public void setParent(View parent, Context context) {

		super.setParent(parent, context);

		String temp = "";

		// Width comes from CSS relative to the screen width, height from CSS with 0 as base; a
		// negative result is clamped to 0, which getPreferredSpan treats as unset.
		this.width = cssTable_.getStyleWidth(Global.getGlobal()
				.getScreenWidth(), -1);

		// 再处理一下默认值
		if (this.width < 0) {
			this.width = 0;
		}

		this.height = cssTable_.getStyleHeight(0, -1);
		// 再处理一下默认值
		if (this.height < 0) {
			this.height = 0;
		}

		// With no element there are no options, so a later click runs onClick.
		if (this.pElement_ == null)
			return;

		Element opElement;
		int n = this.pElement_.getElementCount();

		// Each child element becomes one Option holding its attributes, then passes through
		// parseMenuData before being added.
		for (int i = 0; i < n; i++) {

			Option optext = new Option();

			opElement = this.pElement_.getElement(i);

			temp = opElement.attributes_.getAttribute_Str(238, "");
			optext.styleStr = temp;

			temp = opElement.attributes_.getAttribute_Str(201, "");
			optext.optionValue = temp;

			temp = opElement.attributes_.getAttribute_Str(219, "");
			optext.optionOnClick = temp;

			temp = opElement.attributes_.getAttribute_Str(224, "get");
			optext.method = temp;

			temp = opElement.attributes_.getAttribute_Str(234,
					"_blank");
			optext.optionTarget = temp;

			temp = opElement.attributes_.getAttribute_Str(233, "");
			optext.optionText = temp;

			int sel = opElement.attributes_.getAttribute_Int(232, 0);
			optext.optionSelected = (sel > 0) ? true : false;

			temp = opElement.attributes_.getAttribute_Str(228, "");
			optext.optionId = temp;

			
			optext.optionDisabled = opElement.attributes_.getAttribute_Bool(
					222, false);

			temp = opElement.attributes_.getAttribute_Str(
					610, "block");
			// optionDisplay is true when display is "none", so true marks a hidden option;
			// showMenu leaves these out of its count.
			optext.optionDisplay = temp.equalsIgnoreCase("none") ? true : false;

			temp = opElement.attributes_.getAttribute_Str(287, "");
			optext.optionUrlType = temp;

			temp = opElement.attributes_.getAttribute_Str(357, "");
			optext.downloadFileName = temp;

			// An option without its own text takes it from its first child when that child has tag
			// id 45.
			if (optext.optionText.length() == 0) {

				Element testElement = opElement.getElement(0);
				if ((testElement != null)
						&& (testElement.getTagId() == 45)) {
					optext.optionText = testElement.attributes_.getAttribute_Str(
							201, "");
				}
			}

			//整理menu子项数据
			MenuView.this.parseMenuData(optext, opElement);
			optionsList.add(optext);

			// A later selected option overrides an earlier one, so the last one wins.
			if (optext.optionSelected) {
				this.selectedIndex = i;
			}
		}// 结束 xss标签循环
	}

		
	/**
	 * Axis 0 gives width and axis 1 height; a positive CSS size wins, any other axis returns 0.
	 */
	public int getPreferredSpan(int axis, Context o) {

		int ret = 0;

		if (axis == 0) {

			// 如果设置了总的宽度
			if (width > 0) {
				ret = width;
			} else {
				// 算宽
				ret = getMenuSpan(0);
			}

		} else if (1 == axis) {
			//算高
			if (height > 0) {
				ret = height;
			} else {
				ret = getMenuSpan(1);
			}
		}
		return ret;

	}

	/**
	 * Chooses the measurement by which of caption and icon are non-empty; when both are empty it
	 * returns DEFAULT_WIDTH on either axis.
	 */
	private int getMenuSpan(int axis) {
		int ret = DEFAULT_WIDTH;
		Graphic pGraphics = GaeaMain.getGraphic();

		Font font = new Font(8,
				Utils.getFontSizeByEm(1.0,isNewApp()));
		if (caption.length() > 0 && icon.length() > 0) {

			int iconwidth = 0;// 图标的宽或者高
			int iconheight = 0;

			int capwidth = pGraphics.measureTextWidth(font, caption)
					+ com.welmerex.gaea.client.util.Utils.getScreenWidthNum(12);// 文字的宽

			Drawable customDrawable = GaeaMain.imagemanager_.getCustomImage(getUrlPath(icon), HtmlPage.getHtmlPageUID());

							
			if (null != customDrawable) {
				iconwidth = customDrawable.getIntrinsicWidth();
				iconheight = customDrawable.getIntrinsicHeight();
			}

			// Side-by-side layout: the width is icon plus caption, and the height is the larger of
			// the icon height and a floor, which is DEFAULT_HEIGHT, or the larger of 30 and
			// DEFAULT_HEIGHT when a CSS width was set; e.g. floor 25 and icon 40 give 40.
			if (floatType.equals("left") || floatType.equals("right")) {
				if (axis == 0) {// 图标和文字都显示
					ret = iconwidth + capwidth;
				} else {if( width == 0){
					
					ret = DEFAULT_HEIGHT > iconheight?DEFAULT_HEIGHT:iconheight;

				}else{
					
					ret = (30 > DEFAULT_HEIGHT?30:DEFAULT_HEIGHT) > iconheight?(30 > DEFAULT_HEIGHT?30:DEFAULT_HEIGHT):iconheight;
				}
				}
			} else {// center、top、bottom
				if (axis == 0) {
					// Stacked or overlapped layouts take the wider of caption and icon.
					ret = capwidth > iconwidth ? capwidth : iconwidth;
				} else if (floatType.equals("center")) {
					
					if( width == 0){
						ret = iconheight > DEFAULT_HEIGHT?iconheight:DEFAULT_HEIGHT;
					}else{
					
						ret = (30 > DEFAULT_HEIGHT?30:DEFAULT_HEIGHT) > iconheight?(30 > DEFAULT_HEIGHT?30:DEFAULT_HEIGHT):iconheight;	
					}
				} else {if( width == 0){
					// Stacked layout adds one line of default height to the icon height.
					ret = iconheight + DEFAULT_HEIGHT ;
				}else{
					
					ret = iconheight +(30 > DEFAULT_HEIGHT?30:DEFAULT_HEIGHT);
				}
				}
			}

		} else if (caption.length() > 0 && icon.length() == 0) {

			if (axis == 0) {
				ret = pGraphics.measureTextWidth(font, caption)+ com.welmerex.gaea.client.util.Utils.getScreenWidthNum(10);
			} else {
				if( width == 0){
					ret = DEFAULT_HEIGHT;
				}else{
					ret = 30 > DEFAULT_HEIGHT?30:DEFAULT_HEIGHT;
				}
			}
		} else if (caption.length() == 0 && icon.length() > 0) {

			int iconwidth = 0;// 图标的宽或者高
			int iconheight = 0;

			// Icon only: the size comes from the cache entry, and a zero dimension falls back to
			// the default size.
			if (iconBitmap == null) {
				iconBitmap = new ImageManager.ImageInfo();
			}

			iconBitmap.imageURL = getUrlPath(icon);
			if(iconBitmap.imageURL!= null){
				iconBitmap.creatImageSize();

				iconwidth = iconBitmap.imageWith;
				iconheight = iconBitmap.imageHeight;

			}
			
			
			if (axis == 0) {
				ret = iconwidth == 0 ? DEFAULT_WIDTH : iconwidth;
			} else {
				ret = iconheight == 0 ?DEFAULT_HEIGHT: iconheight;
			}

		}

		return ret;
	}

	public boolean handlePenDownEvent(PenDownEvent event) {

		// A disabled menu still consumes the event but does nothing.
		if (isDisabled_)
			return true;

		event.viewClick.downClickView = this;
		this.playSoundEffect();
		this.setFocus(true);

		penDown_ = true;
		
		// Types 0 and 1 show their selected icon until performViewClick clears isSelected.
		if ((menuType == 0) || (menuType == 1)) {
			isSelected = true;
			this.invalidate();
		}

		return true;
	}

	public boolean handlePenUpEvent(PenUpEvent event) {

		// A release counts only after a press on this view and when it lands inside its bounds.
		if (!penDown_ || isOutOfControl(event.x_, event.y_))
			return false;

		event.viewClick.upClickView = this;

		// A release after the page body was dragged is not treated as a click.
		if (bodyPenMove()) {
			
			return false;
		}

		if (!isDisabled_) {
			int size = this.optionsList.size();
			// Options make the click open the popup; without options it runs the onClick link.
			if (size > 0) {
				clickRec = ClickRec.SHOWMENU;
				
			} else {
				clickRec = ClickRec.ONCLICK;
			}
		}
		
		
		
		return true;
	}

	public boolean performViewClick() {

		// Clears the pressed and selected states before acting on what handlePenUpEvent recorded
		// in clickRec.
		penDown_ = false;

		
		if ((menuType == 0) || (menuType == 1)) {
			isSelected = false;
			this.invalidate();
		}

		if (clickRec == ClickRec.SHOWMENU) {
			showMenu(selRc.x_, selRc.GetBottom());
		} else if (clickRec == ClickRec.ONCLICK) {
			execAction();
		}
		
		return false;
	}

	public void showMenu(int x, int y) {

		// Counts only visible options; when all are hidden no popup is shown.
		int size = this.optionsList.size();

		String xhtml = getPopMenuXml(this.optionsList, "",true);

		for (int i = 0; i < optionsList.size(); i++) {
			Option option = optionsList.get(i);
			
			if( option.optionDisplay){
				size --;
			}
			
		}
		if (size <= 0)
			return;

		PopupPageEvent popEvent = new PopupPageEvent();
		popEvent.isNeedDrawRoundRect_ = true;

		
		popEvent.xhtml = xhtml;

		popEvent.isNewWindow = false;
		popEvent.isSys_ = true;
		popEvent.target = 1;
			
			// The popup skin is loaded before the popup rect is computed for size entries.
			loadPopSkinStyle();
			Utils.getPopPageRect(popEvent.client, size, -1, false, null,
					getPage());

		
		
		// Ties the popup event to this view and to the page's location and app id before it is
		// sent through EventManager.
		popEvent.clickModule_ = this;
		HtmlPage page = getPage();
		popEvent.pageLocation_ = page.pageLocation_;

		popEvent.appid_ = page.appid_;

		popEvent.selectMenuSize = size;

		popEvent.pageType_ = 5;

		EventManager.getInstance().handleEvent((short) 0,
				popEvent, GaeaMain.getContext());
	}

	public void execAction() {

		// Without an onClick value nothing happens.
		if (null == onClick || onClick.length() == 0) {
			return;
		}

		// The onClick value is resolved to a URL, given the target from the target attribute and
		// this view's charset, then opened by the page.
		String href = getUrlPath(onClick);

		AttributeLink oClickLink = getOnClickLink(href, "",
				"", Utils.getTargetTypebyString(target));
		oClickLink.directcharset_ = this.charset_;

		getPage().handleLinkOpen(oClickLink, this, false,GaeaMain.context_);
	}

	/**
	 * A bound key runs the onClick action directly, without the popup and without checking
	 * isDisabled_.
	 */
	public boolean handleBindKeyEvent(int keyCode, Context context_) {
		
		execAction();
		
		return true;
	}

	/**
	 * The option list is set to null only when it holds entries; an empty list is kept.
	 */
	public void dispose() {
		if( ! this.optionsList.isEmpty()){
			
			
			this.optionsList.clear();
			this.optionsList = null;
		}
		
		if( this.iconBitmap != null ){
			this.iconBitmap.dispose();
			this.iconBitmap =null;
		}
		
	}

}
