/*
 * Renders a list of selectable options built from an element's child elements and turns a tap on
 * one of them into an action. Construction reads the view's attributes and sets the page's font
 * sizes; setParent builds the Option list and records the preselected index; setSize lays out each
 * option's rectangles through Utils.getOptionsRect and sums their heights. paint draws the
 * background and each visible row with its highlight, text, check icon and separator; on its first
 * call it copies colors from the page and may queue a scroll so the preselected row comes into
 * view. Pen-down marks the touched row, and a pen-up with no move in between closes the page and
 * either notifies the page's click module or opens the option's onclick link.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupFinishEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

public class OptionView extends View {
	public final static String tag = "OptionView";

	
	private int captionColor;
	private int captionBgColor;
	private int itemClickBackGourndColor;//该行选中字体背景色
	private int backgroundSelectedColor;// 被选中的option的背景色
	private int borderColor;
	/**
	 * paint subtracts this from both sides of the background rect, so its width shrinks by twice
	 * this value.
	 */
	private int backgroundDis = Utils.changeDipToPx(2);//option左右与控件的间距

	/**
	 * -1 means nothing is selected. setParent sets it from the selected attribute, both pen
	 * handlers set it from the hit row, and paint and execAction read it.
	 */
	private int curIndex_ = -1;
	private ArrayList<Option> itemlist_ = new ArrayList<Option>(); // 存储多个option项
	private Rect_ totalRect_ = new Rect_(); // option控件总区域，包含多个option项

	// 被选中的option对应的icon贴图
	public ImageManager.ImageInfo selectImage_;

	// 是“点击事件类型” 还是 "弹出选择列表类型"
	private boolean isOptionMultiple = false;
	
	//一页最多显示选项个数,pad上显示6个,phone上显示4个
	private int showNumber = Global.getGlobal().getDeviceType().equalsIgnoreCase("pad")?6:4;

	
	
	public OptionView(Element elem) {
		super(elem);
		setPropertiesFromAttributes();
		loadPopSkinStyle();
	}

	/**
	 * 解析属性信息
	 */
	public void setPropertiesFromAttributes() {
		AttributeSet set = getAttributes();
		if (set == null) {
			return;
		}

		isOptionMultiple = set.getAttribute_Bool(231, false);

		String shownmuber = set.getAttribute_Str(766, "");
		// The device-based default is passed to parseToInt as the fallback for an empty or
		// unusable attribute.
		showNumber = Utils.parseToInt(shownmuber,showNumber);
		
		// The charset comes from the element's own attribute, then the page charset, then gb2312.
		// execAction copies it onto the opened link.
		charset_ = set.getAttribute_Str(803, "");
		if (charset_.length() <= 0){
			if (getPage().charset_.length() > 0){
				charset_ = getPage().charset_;
			}else{
				charset_ = "gb2312";
			}
		}
		
	}


	/**
	 * 加载皮肤样式
	 */
	@Override
	public void loadPopSkinStyle(){
	
		// Writes the shared page fontSize and titleFontSize, not per-view fields. The defaults are
		// set first and the skin table, when one exists, refines them.
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(709, getAppId(),null);
		HtmlPage page = getPage();
		
		page.fontSize = Utils.getFontSizeByEm(1.0, isNewApp());
		page.titleFontSize = ResMng.createInstance().getFontSize(22);
		
		if(skinInfo != null){
			page.fontSize = skinInfo.cssTable.getFontSize(page.fontSize, true);
			page.titleFontSize = skinInfo.cssTable.getTitleFontSize(page.titleFontSize, true);
		}
	}
	
	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);

		// 把各option项存储到itemlist_中
		int n = pElement_.getElementCount();
		if (n > 0) {
			for (int i = 0; i < n; i++) {
				// Each direct child element becomes one row. Its own children become nested
				// Options in childOption, which this class does not lay out or draw.
				Option itext = new Option();

				Element iElement = pElement_.getElement(i);

				itext.optionValue = iElement.attributes_.getAttribute_Str(
						201, "");
				itext.optionText = iElement.attributes_.getAttribute_Str(
						233, "");
				itext.optionSelected = iElement.attributes_.getAttribute_Bool(
						232, false);
				itext.optionDisabled = iElement.attributes_.getAttribute_Bool(
						222, false);
				itext.optionOnClick = iElement.attributes_.getAttribute_Str(
						219, "");
				itext.method = iElement.attributes_.getAttribute_Str(
						224, "get");
				itext.optionTarget = iElement.attributes_.getAttribute_Str(
						234, "_blank");
				itext.optionUrlType = iElement.attributes_.getAttribute_Str(
						287, "");
				itext.downloadFileName = iElement.attributes_.getAttribute_Str(
						357, "");
				itext.ispersistnormal = iElement.attributes_.getAttribute_Bool(767, false);
					
				// 遍历子元素，存储子option条目信息
				int childcnt = iElement.getElementCount();
				for (int j = 0; j < childcnt; j++) {
					Option chText = new Option();
					Element chElement = iElement.getElement(j);
					chText.optionValue = chElement.attributes_.getAttribute_Str(
							201, "");
					chText.optionText = chElement.attributes_.getAttribute_Str(
							233, "");
					chText.optionOnClick = chElement.attributes_
							.getAttribute_Str(219, "");
					chText.method = chElement.attributes_.getAttribute_Str(
							224, "get");
					chText.optionTarget = chElement.attributes_.getAttribute_Str(
							234, "_blank");
					chText.optionUrlType = iElement.attributes_.getAttribute_Str(
							287, "");
					chText.downloadFileName = iElement.attributes_.getAttribute_Str(
							357, "");
					chText.optionSelected = chElement.attributes_.getAttribute_Bool(
							232, false);
					chText.optionDisabled = chElement.attributes_.getAttribute_Bool(
							222, false);
					itext.childOption.add(chText);
				}
				itemlist_.add(itext);

				// If several rows are marked selected, the last one wins. With rows 1 and 3
				// selected, curIndex_ ends at 3.
				if (itext.optionSelected) {
					curIndex_ = i;
				}

			}

		}

	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight,
			Context context) {

		HtmlPage page = getPage();
		
		// Width stays 0 except on a popup page, where it spans the page rect.
		viewWidth_ = 0;
		if (page.isPopPage_) {
			viewWidth_ = page.pageRect_.width_;
		}

		// Fills each option's rect, textRc_ and iconRc_ relative to this view's origin; paint
		// shifts them by alloc, and the pen handlers test raw event coordinates against them.
		Utils.getOptionsRect(width, this.itemlist_,
				this.isOptionMultiple, true, getPage().fontSize);

		//此处计算和处理高度
		viewHeight_ = 0;
		for (int i = 0; i < itemlist_.size(); i++) {
			Option option = itemlist_.get(i);
			viewHeight_ += option.rect.height_;
		}
		
	}

	// 绘制一个option控件
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context,
			EventObj.DrawViewEvent drawEvent) {
		
		// totalRect_ is copied from alloc on every paint, so the inset applied further down does
		// not pile up from frame to frame.
		totalRect_.copy(alloc);
		viewRc.copy(alloc);
		
		// The one-time setup runs only on the first paint, because isInitial_ is never reset here.
		if (!isInitial_) {
			//初始化皮肤样式信息
			HtmlPage page = getPage();
			this.captionBgColor = page.itemBackGourndColor;
			this.captionColor = page.fontColor;
			this.borderColor = page.borderColor;
			this.borderSize = page.borderSize;
			this.itemClickBackGourndColor = page.itemClickBackGourndColor;
			this.backgroundSelectedColor = page.backgroundSelectedColor;
		
			Rect_ clipRect_ = new Rect_();
			getParentRect(clipRect_);
			
			int h = 0;
			if (curIndex_ >= 0) {
				Option option = itemlist_.get(curIndex_);
				if (option != null) {
					Rect_ rect = new Rect_(option.rect);
					rect.x_+=alloc.x_;
					rect.y_+=alloc.y_;
					// Scrolls when the row's bottom would pass the clip bottom. With clip y 0 and
					// height 500, a row at absolute y 480 and height 40 gives 480 > 460, so h
					// becomes the row's relative y. A row at relative y 0 never scrolls, because h
					// must be positive.
					if (rect.y_>clipRect_.height_+clipRect_.y_-rect.height_)
						h = option.rect.y_;   //选项在屏幕之外
				}
			}
			if (h > 0) {
					//select需滚动带显示区
					final ScrollPageEvent event = new ScrollPageEvent();
					event.type_ = 2;
					event.wParam_ = h;
					event.pPage_ = page;
					// The scroll event is queued through Utils.openPageHander instead of being
					// posted straight from inside paint.
					Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							EventManager.getInstance().postEvent(0, event, GaeaMain.getContext());
						}
					});
				
			}
			
			ImageManager imageManager = GaeaMain.imagemanager_;
			if(this.selectImage_ == null){
				selectImage_ = new ImageManager.ImageInfo();
			}
			// checkImage fills selectImage_. The drawable is then taken from the system image id
			// or the custom URL; when isNone is set, no drawable is assigned and the check icon is
			// skipped.
			Utils.checkImage(page.select_icon, this.selectImage_, this, ImageManager.ImageMan.SYSTEM_IMAGE_OPTION_SELECTED);
			if (this.selectImage_.isSystem) {
				this.selectImage_.imageDrawable = imageManager.getSystemImage(this.selectImage_.systemID, HtmlPage.getHtmlPageUID());
			} else if (!this.selectImage_.isNone){
				this.selectImage_.imageDrawable = imageManager.getCustomImage(selectImage_.imageURL, HtmlPage.getHtmlPageUID());
			}
			
			isInitial_ = true;
		}

		//画背景
		int color = captionBgColor;
		totalRect_.width_-=backgroundDis*2;
		totalRect_.x_+=backgroundDis;
		g.drawHalfRoundRect(totalRect_, getPage().borderRadius, 0, color, Graphic.DIRECTION_DOWN, Paint.Style.FILL);
        
		Rect_ capitonRc = new Rect_();
		Font font = new Font(8,getPage().fontSize);
		
		//裁剪
		Rect_ chip = g.getClipBounds();
		// Only the part of the clip that lies inside alloc counts, so rows scrolled out of view
		// are not drawn.
		chip = Rect_.Intersect(chip, alloc);

		for (int i = 0; i < this.itemlist_.size(); i++) {

			Option item = itemlist_.get(i);
			
			//判断是否在裁剪区内
			Rect_ itemRc = new Rect_(item.rect);
			itemRc.x_+=alloc.x_;
			itemRc.y_+=alloc.y_;
			Rect_ blockRect = Rect_.Intersect(itemRc, chip);
			if(blockRect.width_ > 0 && blockRect.height_>0) {
				// A zero click color turns the pressed-row highlight off completely.
				if(itemClickBackGourndColor!=0&&item.isClick_){
					//画点击项背景
					Rect_ selitemRc = new Rect_(itemRc);
					// The fill starts borderSize below the row top, so the separator drawn along
					// the previous row's bottom stays visible.
					selitemRc.y_+=borderSize;
					selitemRc.height_-=borderSize;
					g.drawRoundRect(selitemRc, itemClickBackGourndColor, 0, 0, Paint.Style.FILL);
				}
			
				//计算文字区并确定字体颜色
				capitonRc.copy(item.textRc_);
				capitonRc.x_+=alloc.x_;
				capitonRc.y_+=alloc.y_;
				// The captionColor field is overwritten for every row, so the value taken from the
				// page during setup only lasts until the first row is drawn.
				if (item.isClick_){
					captionColor = getPage().fontClickColor;					
				}else{
					captionColor = getPage().fontColor;
				}
				//多选项和单选项绘制文字
				if(this.isOptionMultiple) {
					// In multiple mode text goes through drawMultiString. A disabled row gets
					// neither the selected background nor the check icon.
					if (item.optionDisabled) {
						g.drawMultiString(item.optionText,
								ResMng.FONT_DISABLED_COLOR, capitonRc, 0,
								50, font, -1,null);
					}else{
						//画选中项背景
						if(i==curIndex_&&!item.isClick_){
							Rect_ selitemRc = new Rect_(itemRc);
							selitemRc.y_+=borderSize;
							selitemRc.height_-=borderSize;
							g.drawRoundRect(selitemRc, backgroundSelectedColor, 0, 0, Paint.Style.FILL);
						}	
						g.drawMultiString(item.optionText,captionColor , capitonRc,
								0, 50, font, -1,null);
						//画对号
						if(i==this.curIndex_){
							Rect_ iconRc = new Rect_(item.iconRc_);
							iconRc.x_+=alloc.x_;
							iconRc.y_+=alloc.y_;
							if(selectImage_ != null && selectImage_.imageDrawable != null){
								g.drawImageInfo(selectImage_.imageDrawable,g.getCanvas(),iconRc,this);
							}
						}
					}					
				}
				else {
					if (item.optionDisabled) {
						// Because of the ispersistnormal flag, a disabled row can still be drawn
						// in the normal caption color while still not responding to a tap.
						int icapitionColor = (!item.ispersistnormal
								&& item.optionDisabled ? ResMng.FONT_DISABLED_COLOR
								: captionColor);
						g.drawString(item.optionText, icapitionColor,
								capitonRc, 0, 50, font, -1);
						
					}else{
						//画选中项背景
						if(i==curIndex_&&!item.isClick_){
							Rect_ selitemRc = new Rect_(itemRc);
							selitemRc.y_+=borderSize;
							selitemRc.height_-=borderSize;
							g.drawRoundRect(selitemRc, backgroundSelectedColor, 0, 0, Paint.Style.FILL);
						}						
						//绘制文字
						g.drawString(item.optionText, captionColor, capitonRc,
								0, 50, font, -1);
						
						//画对号
						if(i==this.curIndex_){
							Rect_ iconRc = new Rect_(item.iconRc_);
							iconRc.x_+=alloc.x_;
							iconRc.y_+=alloc.y_;
							if(selectImage_ != null && selectImage_.imageDrawable != null){
								g.drawImageInfo(selectImage_.imageDrawable,g.getCanvas(),iconRc,this);
							}
						}						
					}				
				}
				
				//画横线
				if (i != this.itemlist_.size() - 1) {					
					// A separator is drawn along the bottom of every row except the last.
					int x1 = itemRc.x_;
					int x2 = itemRc.x_+itemRc.width_;
					int y = itemRc.y_+itemRc.height_;
					g.drawLine(x1, y, x2, y, borderColor, borderSize);
				}
				
				itemRc.y_ = itemRc.GetBottom()+borderSize;

				// 取得下一个option项的文字区
				capitonRc.y_ = itemRc.y_;
			}

		}
	}

	// 获取preferredSize：当默认的大小不合适时，系统底层会调用该函数重新设置大小
	@Override
	public int getPreferredSpan(int axis, Context context) {
		int length = 0;

		// Axis 0 returns the width and axis 1 the height. Any other axis returns 0.
		switch (axis) {
		case 0:
			length = viewWidth_;
			break;

		case 1:
			length = viewHeight_;
			break;
		}

		return length;
	}

	// 手指触碰开始事件
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// A disabled or read-only view consumes the touch without marking a row.
		if (isDisabled_ || isReadOnly_){
			return true;
		}
		
		penDown_ = true;
		penMove_ = false;
		
		int x = event.x_;
		int y = event.y_;
		
		for(int i=0;i<itemlist_.size();i++) {
			Option item = itemlist_.get(i);
			if(item.rect.contains(x, y)) {
				curIndex_ = i;
				// Only the first row hit is marked. The isClick_ flag draws the pressed highlight
				// until pen-up clears it.
				item.isClick_ = true;
				this.invalidate();
				return true;
			}
		}
		return true;
	}

	// 手指移动事件
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		// Setting this flag cancels the tap that pen-up would otherwise run.
		penMove_ = true;
		return false;
	}

	// 手指离开事件
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {

		boolean result = false;
		// Pressed highlights are cleared on every pen-up, including a cancelled one.
		for(int i=0;i<itemlist_.size();i++) {
			Option item = itemlist_.get(i);
			item.isClick_ = false;
		}
		
		int eX = event.x_;
		int eY = event.y_;
		// A tap counts only when pen-down was seen and no move followed. Any move makes this
		// return true without running an action, and the flags stay set until the next pen-down
		// or until this branch runs.
		if (penDown_ && !penMove_) {
			for(int i=0;i<itemlist_.size();i++) {
				Option item = itemlist_.get(i);
				if(item.rect.contains(eX, eY)) {
					curIndex_ = i;
					invalidate();
					break;
				}
			}
			
			penDown_ = false;
			penMove_ = false;
			// A release outside the control returns false and runs no action.
			if (isOutOfControl(event.x_, event.y_)) {
				return result;
			}

			HtmlPage page = getPage();
			if (page == null) {
				return true;
			}
			
			for(int i=0;i<itemlist_.size();i++) {
				Option item = itemlist_.get(i);
				if(!item.rect.contains(eX, eY)) {
					continue;
				}
				// A row whose text is "-" closes the page instead of becoming the selection.
				if(item.optionText.equals("-")) {
					ClosePageEvent event_ = new ClosePageEvent();
					EventManager.getInstance().postEvent(0, event_, GaeaMain.getContext());
					return true;
				}
				else {
					curIndex_ = i;
					break;
				}
			}

			// A release between rows leaves curIndex_ at its earlier value. If that is still -1,
			// nothing happens.
			if (curIndex_ < 0) {
				return true;
			}
			Option opd = this.itemlist_.get(curIndex_);
			if (opd == null) {
				return true;
			}
			// Tapping a disabled row only closes the page.
			if (opd.optionDisabled) {
				ClosePageEvent event_ = new ClosePageEvent();
				EventManager.getInstance().postEvent(0, event_, GaeaMain.getContext());
				
				return true;
			}

			this.execAction();

		}

		return true;
	}

	/**
	 * Disposes each option and the check icon, then drops both references.
	 */
	@Override
	public void dispose() {
		
		if(itemlist_ != null) {
			for(int i=0;i<itemlist_.size();i++) {
				itemlist_.get(i).dispose();
			}
			itemlist_.clear();
			itemlist_ = null;
		}
		
		if(selectImage_ != null) {
			selectImage_.dispose();
			selectImage_ = null;
		}
	}

	/**
	 * Needs curIndex_ to hold a valid index. handlePenUpEvent only calls this after checking that.
	 */
	private void execAction() {

		Option opd = this.itemlist_.get(curIndex_);

		if (opd.optionDisabled) {
			return;
		}
		
		HtmlPage page = getPage();
		Context cx = GaeaMain.getContext();

		// Both branches close the page, and close every popup when this is a popup page. Both then
		// send the click module a PopupFinishEvent carrying the chosen index. Only a non-empty
		// onclick goes on to open a link.
		if (opd.optionOnClick.length() <= 0) {

			ClosePageEvent event = new ClosePageEvent();

			if (page.isPopPage_) {
				event.closeAllPopupPage_ = true;
			}

			EventManager.getInstance().postEvent(0, event, cx);
			if (page.clickModule_ != null) {
				PopupFinishEvent ev = new PopupFinishEvent();
				ev.pIndex_ = this.curIndex_;

				page.clickModule_.handleEvent(ev , cx);
			}
		} else {

			ClosePageEvent event = new ClosePageEvent();

			if (page.isPopPage_) {
				event.closeAllPopupPage_ = true;
			}

			EventManager.getInstance().postEvent(0, event, cx);
			if (page.clickModule_ != null) {
				PopupFinishEvent ev = new PopupFinishEvent();
				ev.pIndex_ = this.curIndex_;

				page.clickModule_.handleEvent(ev , cx);
			}
			String onclick = opd.optionOnClick;
			String urltype_ = opd.optionUrlType;
			String downloadfilename = opd.downloadFileName;

			// The onclick text is turned into a URL path according to its URL type. The target
			// string becomes a numeric code, and the link carries this view's charset.
			onclick = getUrlPath(onclick, urltype_);
			short target = Utils.getTargetTypebyString(opd.optionTarget);
			
			AttributeLink link = getOnClickLink(onclick, downloadfilename, urltype_, target);
			link.directcharset_ = charset_;
			page.handleLinkOpen(link, this, false, cx);
			
		}
	}
}
