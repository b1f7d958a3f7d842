/*
 * Draws one menu entry of an HTML-like page as a tappable row, and turns a tap into either a popup
 * submenu or opening a link. The constructor reads the element's attributes into a MenuItem tree,
 * recursing into child elements. It also checks whether the icon file exists and writes skin font
 * sizes onto the page. setParent builds the font that getPreferredSpan and paint both read, so it
 * must run before layout and painting. Pen events set penDown_, which paint reads to pick colors
 * and images, and a release inside the row calls execAction.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;

public class MenuItemView extends View {

	/**
	 * Root of the menu tree; parseMenuData fills it and its children from the element and its
	 * nested elements, and dispose clears it.
	 */
	private MenuItem menuItem_ = new MenuItem();
	private int captionColor;

	private int borderColor;

	/**
	 * Set only in the constructor; paint draws text, the right-side image and the divider only
	 * while this is false, so an existing icon leaves just the background fill.
	 */
	private boolean isIconExist = false;// 图片是否存在
	/**
	 * Copy of the last paint allocation; handlePenUpEvent uses only its width and height for the
	 * hit test.
	 */
	private Rect_ totalRect_ = new Rect_();
	public ImageManager.ImageInfo selectImage_;// 选中图标
	/**
	 * True when attribute 610 equals "none" in any letter case, and then getPreferredSpan returns
	 * 0 on both axes.
	 */
	private boolean isDisplay_;
	public int itemClickBackGourndColor;// 点击项背景色
	public int itemBackGourndColor;// 项背景色
	public int fontColor;
	public int titleBackGourndColor;// 标题项背景色
	public int titleColor;// 标题项字色
	/**
	 * -1 means the element gave no size; loadPopSkinStyle overrides the page font size only when
	 * this is above 0.
	 */
	int fontSize = -1;//字号
	/**
	 * Arrow image drawn in the same right-side square as the select image, for items that have
	 * children and are not pressed.
	 */
	private Drawable nextMenuItem;

	public MenuItemView(Element elem) {
		super(elem);
		setPropertiesFromAttributes();
		nextMenuItem = GaeaMain.getContext().getResources().getDrawable(R.drawable.exmobi_next_item);
		// An empty icon path skips the file check and leaves isIconExist false, so paint uses the
		// text layout.
		if (menuItem_.icon_.length() > 0) {
			String iconPath = getUrlPath(menuItem_.icon_);
			isIconExist = new File(iconPath).exists();
		}
		// Writes into the shared page object, so every item built on the page resets page.fontSize
		// and page.titleFontSize.
		loadPopSkinStyle();
	}
	
	/**
	 * Sets the page sizes in three layers: ResMng defaults first, then the skin's css adjustments
	 * if skin info was found, then the element's own fontSize, which replaces only the body size.
	 * With fontSize 18, page.fontSize ends as 18 whatever the skin says, while titleFontSize keeps
	 * the skin value.
	 */
	@Override
	public void loadPopSkinStyle()
	{
		 // 皮肤处理
        SkinManager.SkinInfo info = SkinManager
                .getInstance()
                .getControlSkinInfo(
                        709,
                        getAppId(), null);
		HtmlPage page = getPage();
		page.fontSize = ResMng.gInstance_.getFontSize(20);
		page.titleFontSize = ResMng.createInstance()
				.getFontSize(22);

		if(info != null) {
			page.fontSize = info.cssTable.getFontSize(page.fontSize, true);
			page.titleFontSize = info.cssTable.getTitleFontSize(page.titleFontSize, true);
		}
        
		if(fontSize > 0){
			page.fontSize = fontSize;
		}
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);

		// The font is built once from page.fontSize when the view is attached, so later calls to
		// loadPopSkinStyle do not change this font.
		font = new Font(8,
                getPage().fontSize);
	};

	Font font;

	/**
	 * 从元素属性读取菜单数据及控件属性
	 */
	private void setPropertiesFromAttributes() {
		// Fills the root item first; attributes 228, 222 and 610 are then read a second time into
		// the view's own fields.
		parseMenuData(menuItem_, pElement_);
		// id_
		id_ = pElement_.attributes_.getAttribute_Str(228,
				"");

		// disabled 缺省false
		isDisabled_ = pElement_.attributes_.getAttribute_Bool(
				222, false);

		isDisplay_ = pElement_.attributes_
				.getAttribute_Str(610, "block")
				.equalsIgnoreCase("none");

		// charset属性
		charset_ = pElement_.attributes_.getAttribute_Str(
				803, "");

		// Charset falls back from the element to the page and then to "gb2312".
		if (charset_.length() <= 0) {
			if (getPage().charset_.length() > 0) {
				charset_ = getPage().charset_;
			} else {
				charset_ = "gb2312";
			}
		}
		fontSize = pElement_.attributes_.getAttribute_Int(205, -1);
	}

	/**
	 * Depth-first: each child element becomes a MenuItem appended in element order, and the
	 * recursion goes as deep as the elements nest. A null element or item returns at once and
	 * leaves the item's current values.
	 */
	private void parseMenuData(MenuItem parentItem, Element parentElement) {
		if (parentElement == null || parentItem == null) {
			return;
		}

		parentItem.value_ = parentElement.attributes_.getAttribute_Str(
				201, "");
		parentItem.text_ = parentElement.attributes_.getAttribute_Str(
				233, "");
		parentItem.isSelected_ = parentElement.attributes_.getAttribute_Bool(
				232, false);
		parentItem.onClick_ = parentElement.attributes_.getAttribute_Str(
				219, "");
		// Missing method and target default to "get" and "_blank".
		parentItem.method_ = parentElement.attributes_.getAttribute_Str(
				224, "get");

		parentItem.target_ = parentElement.attributes_.getAttribute_Str(
				234, "_blank");

		parentItem.strstyle_ = parentElement.attributes_.getAttribute_Str(
				238, "");

		parentItem.urlType_ = parentElement.attributes_.getAttribute_Str(
				287, "");
		
		parentItem.id_ = parentElement.attributes_.getAttribute_Str(
				228, "");
		
		parentItem.isDisable_ = parentElement.attributes_.getAttribute_Bool(
				222, false);
		
		parentItem.isDisPlay_ = parentElement.attributes_
				.getAttribute_Str(610, "block")
				.equalsIgnoreCase("none");
		// 下载文件的文件名
		parentItem.downloadFileName = parentElement.attributes_.getAttribute_Str(
				357, "");

		int childcnt = parentElement.getElementCount();
		for (int i = 0; i < childcnt; i++) {
			MenuItem chText = new MenuItem();
			Element chElement = parentElement.getElement(i);
			parseMenuData(chText, chElement);
			parentItem.childMenuItems_.add(chText);
		}
	}

	/**
	 * Results are also cached in viewWidth_ and viewHeight_.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		if (isDisplay_) {
			// 不显示
			return 0;
		} else {
			switch (axis) {
			case 0:
				HtmlPage page = getPage();
				int defPopPageWidth = 0;
				// Width is the page rectangle's width only on popup pages; on any other page it is
				// 0.
				if(page.isPopPage_){
					defPopPageWidth = page.pageRect_.width_;
				}
				viewWidth_ = defPopPageWidth;
				return viewWidth_;
			case 1:
				// Height is the font height plus 12dp, raised to the popup default if smaller. If
				// the font is 30px and 12dp is 18px, the sum is 48; against a default of 60, the
				// result is 60.
				int defPopPageHeight = Utils.getFontHeight(font) + Utils.changeDipToPx(12);
				if (defPopPageHeight < Utils.getPopPageDefaultHeight(1)) {
					defPopPageHeight = Utils.getPopPageDefaultHeight(1);
				}
				
				viewHeight_ = defPopPageHeight;
				return viewHeight_;
			}
			return 0;
		}

	}
	/**
	 * Computed once, when the class loads, from the screen metrics.
	 */
	public static final int DEFAULT_SPACING = Utils.getScreenHeightNum(8);
	public static final int IMG_WIDTH = Utils.changeDipToPx(24);

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context,
			EventObj.DrawViewEvent drawEvent) {

		viewRc.copy(alloc);
		totalRect_.copy(alloc);
		// 初始化
		if (!isInitial_) {
			HtmlPage page = getPage();
			captionColor = page.fontColor;
			borderColor = page.borderColor;
			borderSize = page.borderSize;
			itemClickBackGourndColor = page.itemClickBackGourndColor;
			// 选中图
			ImageManager imageManager = GaeaMain.imagemanager_;
            if (selectImage_ == null) {
                selectImage_ = new ImageManager.ImageInfo();
            }
            Utils.checkImage(page.select_icon, selectImage_, 
                    this, ImageManager.ImageMan.SYSTEM_IMAGE_OPTION_SELECTED);
            if (selectImage_.isSystem) {
                selectImage_.imageDrawable = imageManager.getSystemImage(selectImage_.systemID, 
                        HtmlPage.getHtmlPageUID());
            } else if (!selectImage_.isNone) {
                selectImage_.imageDrawable = imageManager.getCustomImage(
                        selectImage_.imageURL, HtmlPage.getHtmlPageUID());
            }
			isInitial_ = true;
		}

		// 内容区域
		Rect_ rc = new Rect_(alloc);
		// The content area is inset by twice the border size on each side horizontally and by one
		// border size vertically. With width 300 and border 1, x moves by 2 and the width becomes
		// 296.
		rc.x_ += borderSize * 2;
		rc.y_ += borderSize;
		rc.width_ -= borderSize * 4;
		rc.height_ -= borderSize * 2;
		int bgColor = 0;
		if (pendownEffect) {
			bgColor = itemClickBackGourndColor;
		} else {
			bgColor = itemBackGourndColor;
		}
		// A press overrides the pendownEffect choice, so a pressed row always uses the click
		// color.
		if (penDown_) {// 点中
			bgColor = itemClickBackGourndColor;
		}

		g.drawRect(rc, bgColor, 0, -1.0, Paint.Style.FILL);
		if (!isIconExist) {
			Rect_ textRc = new Rect_(rc);
			// Text sits 24dp from the left and 16dp from the top; the height loses 16dp at top and
			// bottom, and the width loses 32dp.
			textRc.x_ += Utils.changeDipToPx(24);
			textRc.y_ += Utils.changeDipToPx(16);
			textRc.height_ -= Utils.changeDipToPx(32);
			textRc.width_ -= Utils.changeDipToPx(16) * 2;
			if(penDown_){
				// Recomputed on every paint, so the value set during setup only lasts until the
				// text is drawn.
				captionColor = getPage().fontClickColor;
			}else{
				captionColor = getPage().fontColor;
			}
			if (isDisabled_ || isReadOnly_) {
				g.drawString(menuItem_.text_,
						UIbase.COLOR_DISABLED_FONT, textRc, 0,
						50, font, -1);
			} else {
				g.drawString(menuItem_.text_, captionColor, textRc,
						0, 50, font, -1);
			}
			Rect_ selRc = new Rect_(rc.GetRight() - DEFAULT_SPACING
					- IMG_WIDTH, rc.y_ + DEFAULT_SPACING, IMG_WIDTH, IMG_WIDTH);
			// The square is then centered vertically: with y 0, height 60 and a 36px image, y
			// becomes 12.
			selRc.y_ = rc.y_  + (rc.height_ - IMG_WIDTH)/2;
			
			// A pressed row shows the select image and an unpressed one shows the arrow, so the
			// two never share the square in one frame.
			if (penDown_) {
				if (selectImage_ != null && selectImage_.imageDrawable != null) 
				{
					g.drawImageInfo(selectImage_.imageDrawable, g.getCanvas(),
							selRc, this);
				}
			}
			if (menuItem_.childMenuItems_.size() > 0) {
				// 菜单项有子项--画右箭头
				if (!penDown_) {
					g.drawImageInfo(nextMenuItem, g.getCanvas(), selRc, this);
				}
			}
			// The divider runs along the bottom of the content area, inset one border size on each
			// side, in the border color and thickness.
			rc.y_ = rc.GetBottom();
			// 画一条线
			rc.x_ += borderSize;
			rc.width_ -= borderSize * 2;
			rc.height_ = borderSize;
			g.drawLine(rc.x_, rc.y_,rc.GetRight(), rc.GetBottom(), borderColor,borderSize);
		}
	}

	/**
	 * 鼠标点下
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// Disabled rows still return true, so the press is consumed without visual feedback.
		if (isDisabled_)
			return true;
		penDown_ = true;
		handlePendown();
		return true;
	}

	/**
	 * 鼠标松开处理函数
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (isDisabled_) {
			return true;
		}
		// Acts only when the press began on this view and the release is inside it; otherwise
		// penDown_ is left as it was.
		if (penDown_ && !isOutOfControl(event.x_, event.y_)) {// 超出则不执行动作
			this.handlePenup();
			penDown_ = false;
			if (!bodyPenMove()) { // 移动了则不算click

				// The hit rectangle sits at the origin with the last painted size, so event
				// coordinates are treated as relative to this view.
				Rect_ selRc = new Rect_();
				selRc.x_ = 0;
				selRc.y_ = 0;
				selRc.width_ = totalRect_.width_;
				selRc.height_ = totalRect_.height_;
				if (selRc.contains(event.x_, event.y_)) {
					execAction();
				}
			}

		}
		return true;
	}

	/**
	 * 按下菜单项--弹出子菜单/链接跳转
	 */
	public void execAction() {
		Context context = GaeaMain.getContext();
		// Visible children are counted by removing those with display none: 4 children with 1
		// hidden give 3, which sizes the popup. If all are hidden, nothing happens.
		if (menuItem_.childMenuItems_.size() > 0) {
			int size = menuItem_.childMenuItems_.size();
			for (int i = 0; i < menuItem_.childMenuItems_.size(); i++) {
				MenuItem item = menuItem_.childMenuItems_.get(i);
				if(item.isDisPlay_){
					size--;
				}
			}
			if(size > 0){
				HtmlPage page = getPage();
				// The base href is the current page location, so relative links in the popup
				// resolve against this page.
				StringBuilder xml = new StringBuilder();
				xml.append("<html>");
				// head
				xml.append("<head>\r\n");
				xml.append("<title show=\"false\" />\r\n");
				// href
				xml.append("<base href=\"" + page.pageLocation_
						+ "\" />");
				xml.append("</head>\r\n");

				// header
				xml.append("<header style=\"background-color:transparent;margin:0;padding:0\">\r\n");
				// titlebar
				xml.append("<poppagetitlebar>").append(context.getString(R.string.exmobi_pleaseselect))
						.append("</poppagetitlebar>");
				xml.append("</header>\r\n");
				// body
				xml.append("<body style=\"background-color:transparent;margin:0;padding:0\" >");
				// Appends the items as nested menuitem elements inside the body.
				xml = getPopPageXml(menuItem_,xml);
				xml.append("</body>\r\n");
				xml.append("\r\n");
				xml.append("</html>");
				
				// Reapplies the skin sizes to the page before the popup event is sent.
				loadPopSkinStyle();//重新设置字号

				PopupPageEvent popEvent = new PopupPageEvent();
				popEvent.isNeedDrawRoundRect_ = true;
				popEvent.xhtml = xml.toString();
				popEvent.isNewWindow = false;
				popEvent.target = 0;
				// Fills popEvent.client with a popup rectangle sized for the visible item count.
				Utils.getPopPageRect(popEvent.client, size, -1, false, 
	                    null, getPage());
				
				popEvent.clickModule_ = page.clickModule_;
				popEvent.isSys_ = false;
				popEvent.isNeedBg_ = true;
				popEvent.pageType_ = 5;
				EventManager.getInstance().handleEvent(
						(short) 0, popEvent,
						context);
			}
		} else {
			// For "script:savesetting", the link opens in the page of the view stored as
			// clickModule_, which is cast to ImgView.
			if(menuItem_.onClick_.equalsIgnoreCase("script:savesetting")){
				HtmlPage page = getPage();
				if (page != null) {
					ImgView img = ((ImgView) page.clickModule_);
					if (img != null) {
						HtmlPage setttingpage = img.getPage();
						AttributeLink link = getOnClickLink(menuItem_.onClick_, "",
								"", (short) 1);
		                if (link != null) {
		                    link.directcharset_ = charset_;
		                    setttingpage.handleLinkOpen(link, this, true, context);
		                }
					}
				}
			}else{
				HtmlPage page = getPage();
				short target = Utils
						.getTargetTypebyString(menuItem_.target_);
				AttributeLink link = getAttributeLink(menuItem_.onClick_, 
						menuItem_.urlType_, menuItem_.downloadFileName, target);
				link.style_ = menuItem_.strstyle_;
				link.directcharset_ = charset_;
				// Popups are closed first (all of them when the current page is a popup), and the
				// link is then opened from this page.
				ClosePageEvent event = new ClosePageEvent();
				if (page.isPopPage_) {// 如果当前是弹出页
					// 关闭所有的弹出页
					event.closeAllPopupPage_ = true;
				}
				EventManager.getInstance().handleEvent(
						(short) 0, event, context);

				page.handleLinkOpen(link, this, false, context);
			}
		}
	}

	/**
	 * Writes each child as a menuitem element and nests its own children inside before the closing
	 * tag, mirroring parseMenuData so the popup page can rebuild the same tree. Text values are
	 * escaped; display is always written; disabled, urltype, filename, style and selected appear
	 * only when set. Returns the same builder it was given.
	 */
	public StringBuilder getPopPageXml(MenuItem parentOption,
			StringBuilder xml) {

		if (parentOption != null) {
			int size = parentOption.childMenuItems_.size();
			for (int i = 0; i < size; i++) {
				MenuItem childItem = parentOption.childMenuItems_
						.get(i);
				xml.append("<menuitem caption=\"")
						.append(Utils.escapexml(childItem.text_))
						.append("\" ");
				xml.append("icon=\"")
						.append(Utils.escapexml(childItem.icon_))
						.append("\" ");
				xml.append("value=\"")
						.append(Utils.escapexml(childItem.value_))
						.append("\" ");
				xml.append("onclick=\"")
						.append(Utils.escapexml(childItem.onClick_))
						.append("\" ");
				xml.append("method=\"")
						.append(Utils.escapexml(childItem.method_))
						.append("\" ");
				xml.append("target=\"")
						.append(Utils.escapexml(childItem.target_))
						.append("\" ");
                xml.append("id=\"").append(Utils.escapexml(childItem.id_)).append("\" ");
                if(childItem.isDisPlay_){
                	xml.append("display=\"")
                	.append("none").append("\" ");
                }else{
                	xml.append("display=\"")
                	.append("block").append("\" ");
                }
                if(childItem.isDisable_){
                	xml.append(" disabled=\"true\" ");
                }
                if(childItem.urlType_ != null && childItem.urlType_.length() > 0){
                	xml.append("urltype=\"")
                	.append(Utils.escapexml(childItem.urlType_)).append("\" ");
                }
                if(childItem.downloadFileName != null && childItem.downloadFileName.length() > 0){
                	xml.append("filename=\"")
                	.append(Utils.escapexml(childItem.downloadFileName)).append("\" ");
                }
				if (childItem.strstyle_.length() > 0) {
					xml.append("style=\"")
							.append(Utils.escapexml(childItem.strstyle_))
							.append("\" ");
				}
				if (childItem.isSelected_) {
					xml.append("selected=\"true\" ");
				}
				xml.append(">\r\n");
				getPopPageXml(childItem, xml);
				xml.append("</menuitem>");
			}
		}
		return xml;

	}

	/**
	 * Clears the menu tree and releases the select image; menuItem_ becomes null, so paint and
	 * execAction must not run on this view afterwards.
	 */
	@Override
	public void dispose() {
		if (menuItem_ != null) {
			if (menuItem_.childMenuItems_ != null) {
				if (!menuItem_.childMenuItems_.isEmpty()) {
					menuItem_.childMenuItems_.clear();
					menuItem_.childMenuItems_ = null;
				}
			}
			menuItem_ = null;
		}
		if (selectImage_ != null) {
			selectImage_.dispose();
			selectImage_ = null;
		}
	}
}
