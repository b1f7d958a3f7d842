/*
 * Shows one page of a server-paged text preview, with a bottom navigation bar and a top bar that
 * holds a close button. The constructor loads the first text from a local file and reads the
 * paging attributes. The first paint lays out both bars through init, and every paint redraws the
 * text and then the bars on top of it. Taps on the bars become page moves, a page-picker popup or
 * a close event. A page move updates currentPage_ first and then posts a PreviewFileEvent, and
 * setData shows incoming text only when its page number equals currentPage_.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupFinishEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.location.Log;

import java.util.ArrayList;

/** 该类为预览 文本文件的view，只是多了一个菜单*/
public class PreviewTextView extends LabelView {
    public Drawable  menubarImage_;				// 底部菜单栏背景图片
    public Drawable  operateImageBg_;
    /**
     * Scratch slot that initOperateMenuImage fills and init copies into each top bar item right
     * after the call.
     */
    private Drawable imageinfo;
    public Size      imageSize_    = new Size(); // 图片的Size,
    public Rect_     menuBarRc_    = new Rect_();
    public Rect_     operateMenuBarRc_    = new Rect_();
    /**
     * Bottom bar buttons in slot order: first, previous, page label, next, last. The slot index is
     * what doSelectMenu dispatches on.
     */
    public ArrayList<FilePreview.MenuObject> menuList_        = new ArrayList<FilePreview.MenuObject>();
    /**
     * Top bar slots. Only slot 4 gets an image (close), and doOperate acts only on slot 4.
     */
    public ArrayList<FilePreview.MenuObject> operateMenuList_        = new ArrayList<FilePreview.MenuObject>();

    /** 是否显示菜单栏*/
    public boolean isShowMenu_;
    /**
     * Both are -1 when the attributes are absent. Page numbers are 1-based.
     */
    public int totalPage_;
    public int currentPage_;
    public String url_;
    /**
     * "1" enables the switch to image preview and keeps the bottom bar drawn for single-page
     * files.
     */
    public String swtichtype_;

	public PreviewTextView(Element pElem) {
		super(pElem);
		
		// The first text comes from the file path stored on the first child element. With no
		// children, thisValue keeps whatever the superclass set.
		int count = pElem.getElementCount();
		if( count > 0 ){
			Element Ele = pElem.getElement(0);
			String url = Ele.getAttributes().getAttribute_Str(201, "");
    		this.thisValue = FileUtils.readFile(url, GaeaMain.getContext());
		}
		isShowMenu_ = true;
		
		AttributeSet attrs = getAttributes();
		totalPage_ = attrs.getAttribute_Int(249, -1);
	    currentPage_ = attrs.getAttribute_Int(250, -1);
	    url_ = attrs.getAttribute_Str(288, "");
	    swtichtype_ = attrs.getAttribute_Str(602, "");
	}

	@Override
	public void setSize(int width, int height, int logWidth, int logHeight, Context context) {
		super.setSize(width, height, logWidth, logHeight, context);
        //fit width
        int w = Utils.getScreenWidth();
        int h = Utils.getScreenHeight();
        //图片的高度不能小于屏幕高度；
        if(viewHeight_ < h){
            viewHeight_ = h;
        }
        if(viewWidth_ < w){
            viewWidth_ = w;
        }
	}
	
	@Override
	public void paint(Graphic g, Rect_ allocation, Context context,
			EventObj.DrawViewEvent drawEvent) {
		// Layout needs the first allocation, so init runs once, lazily, here.
		if (!isInitial_) {
            viewRc.copy(allocation);
            init();
            isInitial_ = true;
        }
		PreviewManager.getInstance().foucsView_ = this;
		// Clearing the cached lines makes the superclass paint start from empty line data for
		// thisValue, so text replaced by setData is not drawn from the old lines.
		if(textInfo != null){
			textInfo.mRealLine = 0;
			textInfo.mString.clear();
		}
		
		super.paint(g, allocation, context,drawEvent);
		// Bars are drawn after the text so they sit on top of it.
		onPaintMenuBar(g,allocation);
		onPaintOperateMenuBar(g, allocation);
	}
	/*
	 * 接收文本数据并刷新显示
	 */
	public void setData(String data, String previewType, String pageNum, String switchType) {
		// pageNum must be a decimal string, or NumberFormatException is thrown. Replies for any
		// page other than currentPage_ are ignored.
		int ppageNum = Integer.parseInt(pageNum);
		//预先请求前后各一页
		if (ppageNum == currentPage_) {
	        // Prefetches the pages on both sides, bounded to 1..totalPage_. For example, on page 1
	        // of 3 only page 2 is requested, and with totalPage_ -1 nothing is.
	        int page = currentPage_ - 1;
	        if(page >= 1 && page <= totalPage_){
	        	sendHttpRequest(page, "0", false);
	        }
	        
	        page = currentPage_ + 1;
	        if(page >= 1 && page <= totalPage_){
	        	sendHttpRequest(page, "0", false);
	        }
			thisValue = data;
			this.invalidate();
		}

	}
	
	/**
     * 画菜单栏
     */
	public void onPaintMenuBar(Graphic g, Rect_ allocation) {
		// A single-page file hides the whole bottom bar unless swtichtype_ is "1".
		if (totalPage_ == 1 && swtichtype_ != null && swtichtype_.equalsIgnoreCase("1") == false) {
			return;
		}
		int i;
		if (isShowMenu_) {
			drawImg(g, menubarImage_, menuBarRc_);
			// 图片按钮
			for (i = 0; i < menuList_.size(); i++) {
				FilePreview.MenuObject menu = menuList_.get(i);
				if (menu.imageInfo_ != null) {
					drawImg(g, menu.imageInfo_, menu.rect_);
				}
				
				// 画页面条
				if (menu.isPageBar_) {
					// The page label is skipped while either paging attribute is missing.
					// Otherwise it reads like 3/10.
					if (currentPage_ == -1 || totalPage_ == -1) {
						continue;
					}
					StringBuffer s = new StringBuffer();
					s.append(currentPage_).append('/').append(totalPage_);
					Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
					g.drawString(s.toString(), UIbase.COLOR_Black, menu.rect_,
							50, 50, font,
							-1);
				}
			}
		} 
	}
	
	private void drawImg(Graphic g, Drawable img, Rect_ rc) {
		// Null images are skipped, which is how the empty top bar slots draw nothing.
		if (img == null || rc == null) {
			return;
		}
		g.drawImageInfo(img, g.getCanvas(), rc,this);
	}
	
	private void onPaintOperateMenuBar(Graphic g, Rect_ allocation) {
		int i;
		// The top bar draws only while the menu is shown. With the images set in init, only the
		// close button is visible.
		if (isShowMenu_) {
			for (i = 0; i < operateMenuList_.size(); i++) {
				FilePreview.MenuObject menu = operateMenuList_.get(i);
				if (i == operateMenuList_.size() - 1) {
				}
				drawImg(g,  menu.imageInfo_, menu.rect_);
			}
		}
	}
	public String getPageString(int page){
    	// Page numbers below 1 are sent as "1", so 0 and -1 both become "1".
    	if(page <= 0){
    		page = 1 ;
    	}
    	return Integer.toString(page);
    }
	
    private void doGetNextPage()
    {
        
        // On the last page of a multi-page file only a toast is shown. For example, with total 5,
        // current 5 toasts, while current 3 moves to 4 and requests it.
        if(totalPage_ == currentPage_ && totalPage_ > 1){
        	Utils.showSysToast(GaeaMain.context_.getResources().getString(R.string.exmobi_preview_to_end), GaeaMain.context_);
        }
         
        if(totalPage_ > currentPage_ && totalPage_ > 0){ 
        	currentPage_ ++;
        	sendHttpRequest(currentPage_, "0", false);
        }
    }
    
    private void doGetPrevPage()
    {

        // Mirrors doGetNextPage: page 1 toasts, and any page above 1 steps back one.
        if(currentPage_ == 1 && totalPage_ > 1){
        	Utils.showSysToast(GaeaMain.context_.getResources().getString(R.string.exmobi_preview_to_begin), GaeaMain.context_);
        }
        
        if(currentPage_ > 1){
        	currentPage_ --;
            sendHttpRequest(currentPage_, "0", false);
        }
    }
    
    private void doGetLastPage()
    {
        // Nothing is requested when already on the last page or when totalPage_ is unknown (-1).
        if(totalPage_ > 0 && currentPage_ != totalPage_){
        	currentPage_ = totalPage_;
        	sendHttpRequest(currentPage_, "0", false);
        }
    }
    
    private void doGetFisetPage()
    {
        // Needs more than one page, so a single-page file never re-requests page 1.
        if(totalPage_ > 1 && currentPage_ != 1){
        	currentPage_ = 1;
        	sendHttpRequest(currentPage_, "0", false);
        }
    }
    
    /*
     * 点击页面菜单，显示菜单选项
     */
    private void showPopMenu() {
        Rect_ client = new Rect_();
        client.x_ = 0;
        client.y_ = 0;
        // h is the most rows the popup shows, and it is reduced to totalPage_ below.
        int h = 4;
        StringBuffer strbuf = new StringBuffer();
        strbuf.append("<html>");
        strbuf.append("<head><title show=\"false\" /></head>\r\n");
        strbuf.append("<header style=\"background-color:transparent\">\r\n")
                .append("<poppagetitlebar>")
                .append(Utils.getString(R.string.exmobi_pleaseselect))
                .append("</poppagetitlebar>")
                .append("</header>\r\n");
        strbuf.append("<body style=\"background-color:transparent;" +
                "margin:0\" >");
        strbuf.append("<option>");
        // One item per page, whose value is the 1-based page number, and the current page is
        // preselected. With totalPage_ -1 the loop adds no items.
        for (int i = 1; i <= totalPage_; i++) {
            strbuf.append("<item ");
            strbuf.append(" value=\"").append(i).append("\" ");
            strbuf.append(" caption=\"" + Utils.getString(R.string.exmobi_previewtext_switch))
                    .append(i).append(Utils.getString(R.string.exmobi_previewtext_page) + "\"");
            if(currentPage_ == i){
            	strbuf.append(" selected=\"").append("true").append("\"");
            }
            strbuf.append(" />");
        }
        strbuf.append("</option>");
        strbuf.append("</body>");
        strbuf.append("</html>");

        PopupPageEvent popEvent = new PopupPageEvent();
        popEvent.xhtml = strbuf.toString();
        popEvent.isNewWindow = false;
        popEvent.target = 1;
        popEvent.isNeedDrawRoundRect_ = true;
        loadPopSkinStyle();
     // fit page rect
        h = totalPage_ < h ? totalPage_ : h;
        Utils.getPopPageRect(popEvent.client, h, -1, false, null, getPage());
        
        // Pairs with handleEvent, which turns the PopupFinishEvent index into a page.
        popEvent.clickModule_ = this;
        popEvent.target = 1;
        EventManager.getInstance().postEvent(0,
                popEvent, GaeaMain.getContext());
    }
	/**
     * 向服务端请求文件数据
     * 
     * @param pageNum
     * @param isTextToImg 是否由文本切换为图片预览
     */
    public void sendHttpRequest(int pageNum, String type, boolean isTextToImg) {
        // Without a source URL nothing is requested, so page moves only change currentPage_.
        if (url_ == null || url_.length() <= 0) {
            return;
        }
        HtmlPage page = getPage();
        PreviewFileEvent event = new PreviewFileEvent();
        event.url_ = url_;
        event.appid_ = page.appid_;
        event.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;
        event.pageNum_ = getPageString(pageNum);
        event.type_ = type;
        event.isNeedOpenNewPage_ = false;
        if (page.charset_ != null && page.charset_.length() > 0) {
            // 传入页面编码格式
            event.charset_ = page.charset_;
        }
        // Switching to image preview closes the current page first: the ClosePageEvent is posted
        // before the file request.
        if (isTextToImg && swtichtype_ != null && swtichtype_.equalsIgnoreCase("1")) {
        	event.isTextToImg_ = true;
            ClosePageEvent closePageEvent = new ClosePageEvent();
            EventManager.getInstance().postEvent(0,
                    closePageEvent, GaeaMain.getContext());
        }
        
        EventManager.getInstance().postEvent(1, event,
                GaeaMain.getContext());
        PreviewManager.getInstance().foucsView_ = this;
        Log.e("Tracer$$@@@@@ === " + "sendHttpRequest");
    }
    
	/**
     * 初始化菜单栏和按钮
     */
	private void init() {
		// Cleared so that a repeated init does not append duplicate buttons.
		menuList_.clear();
		operateMenuList_.clear();
		// 初始化菜单点击栏的位置
		int w = Utils.getScreenWidth();
		int h = Utils.getScreenHeight();
		int i, x, y, dis;
		int totalwidth = 0;
		Size menubarSize = new Size();
		Size operateMenuBarSize = new Size();
		Size menuTotalSize = new Size();
		Size menuSize = new Size();
		Size pagebarSize = new Size();
		menubarSize.width_ = w;
		// Sizes are in dp converted to pixels: the bottom bar is 48 high, buttons are 36 square,
		// the page label is 80 by 36, and the top bar is 36 high.
		menubarSize.height_ = Utils.changeDipToPx(48);
		operateMenuBarSize.width_ = w;
		operateMenuBarSize.height_ = Utils.changeDipToPx(36);
		menuTotalSize.width_ = Utils.changeDipToPx(48);
		menuTotalSize.height_ = menuTotalSize.width_;
		// 普通按钮
		menuSize.width_ = Utils.changeDipToPx(36);
		menuSize.height_ = menuSize.width_;
		// 页码
		pagebarSize.width_ = Utils.changeDipToPx(80);
		pagebarSize.height_ = Utils.changeDipToPx(36);
		// 菜单背景栏
		menuBarRc_.width_ = menubarSize.width_;
		menuBarRc_.height_ = menubarSize.height_;
		// 顶部操作菜单背景栏
		operateMenuBarRc_.width_ = operateMenuBarSize.width_;
		operateMenuBarRc_.height_ = operateMenuBarSize.height_;

		// 计算各元素的坐标
		int count = 5;
		// The bottom bar sits on the screen's bottom edge, placed by screen height rather than by
		// the allocation.
		menuBarRc_.y_ = h - menuBarRc_.height_;
		operateMenuBarRc_.y_ = Utils.changeDipToPx(6);
		//底部菜单栏
		for (i = 0; i < 5; i++) {
			FilePreview.MenuObject menu = new FilePreview.MenuObject();
			if (i == 2) {
				menu.rect_.width_ = pagebarSize.width_;
				menu.rect_.height_ = pagebarSize.height_;
				menu.isPageBar_ = true;
			} else {
				menu.rect_.width_ = menuSize.width_;
				menu.rect_.height_ = menuSize.height_;
			}
			totalwidth += menu.rect_.width_;
			menuList_.add(menu);
		}

		// 底部菜单栏图片
		dis = (menuBarRc_.width_ - totalwidth) / 6;
		// 按钮间距小于0则调整按钮大小
		if (dis < 0) {
			// On screens too narrow, sizes scale from a 411-unit reference width. The buttons take
			// 4*66+81 = 345 of 411, so the row fits with no gaps.
			menuSize.width_ = (int) (menuBarRc_.width_ * 66.0 / 411.0);
			menuSize.height_ = Utils.getProportionalHegiht(66, 58, menuSize.width_);
			pagebarSize.width_ = (int) (menuBarRc_.width_ * 81.0 / 411.0);
			pagebarSize.height_ = Utils.getProportionalHegiht(81, 58, menuSize.width_);
			for (i = 0; i < menuList_.size(); i++) {
				FilePreview.MenuObject menu = menuList_.get(i);
				if (i == 2) {
					menu.rect_.width_ = pagebarSize.width_;
					menu.rect_.height_ = pagebarSize.height_;
				} else {
					menu.rect_.width_ = menuSize.width_;
					menu.rect_.height_ = menuSize.height_;
				}

			}
			dis = 0;
		}

		x = dis;
		// Centres the buttons vertically in the bar by button height, and the page label shares
		// the same top.
		y = menuBarRc_.y_ + (menuBarRc_.height_ - menuSize.height_) / 2;
		for (i = 0; i < menuList_.size(); i++) {
			FilePreview.MenuObject menu = menuList_.get(i);
			menu.rect_.x_ = x;
			menu.rect_.y_ = y;
			x += menu.rect_.width_ + dis;
			initMenuImage(menu, i);
		}

		// The top bar uses fixed 6 dp margins and gaps from left to right, with buttons the size
		// of the bottom bar buttons.
		x = dis = Utils.changeDipToPx(6);
		for (i = 0; i < count; i++) {
			FilePreview.MenuObject menu = new FilePreview.MenuObject();
			// 初始化图片
			initOperateMenuImage(i);
			menu.imageInfo_ = imageinfo;
			menu.rect_.x_ = x;
			menu.rect_.y_ = operateMenuBarRc_.y_;
			menu.rect_.width_ = menuSize.width_;
			menu.rect_.height_ = menuSize.height_;
			x += menuSize.width_ + dis;
			// Slot 4, the close button, is pinned to the right edge instead.
			if (i == 4) {
				menu.rect_.x_ = operateMenuBarRc_.width_ - dis
						- menu.rect_.width_;
			}
			operateMenuList_.add(menu);
		}
		//底部菜单栏的背景图片
		menubarImage_ = ImageManager.getInstance().getSystemImage(
				ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_BACKGROUND,
				HtmlPage.getHtmlPageUID());
		// 顶部关闭按钮的背景图片
		operateImageBg_ = ImageManager.getInstance()
				.getSystemImage(
						ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_CLOSE_BACKGROUND,
						HtmlPage.getHtmlPageUID());

	}

	private void initMenuImage(FilePreview.MenuObject menu, int i) {
		// Slot 2, the page label, gets no image.
		switch (i) {
		case 0:// 首
			menu.imageInfo_ = ImageManager.getInstance()
					.getSystemImage(
							ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_FIRST,
							HtmlPage.getHtmlPageUID());

			break;
		case 1:// 上一个
			menu.imageInfo_ = ImageManager.getInstance()
					.getSystemImage(
							ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_PREV,
							HtmlPage.getHtmlPageUID());
			break;
		case 3:// 下一个
			menu.imageInfo_ = ImageManager.getInstance()
					.getSystemImage(
							ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_NEXT,
							HtmlPage.getHtmlPageUID());
			break;
		case 4:// 尾
			menu.imageInfo_ = ImageManager.getInstance()
					.getSystemImage(
							ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_LAST,
							HtmlPage.getHtmlPageUID());
			break;
		default:
			break;
		}
	}
	
	private void initOperateMenuImage(int i) {
		// Writes into the imageinfo field rather than returning, so init must read it right after
		// each call.
		switch (i) {
		case 0:
			imageinfo = null;
			break;
		case 1:
			imageinfo = null;
			break;
		case 2:
			imageinfo = null;
			break;
		case 3:
			imageinfo = null;
			break;
		case 4:// 关闭
			imageinfo = ImageManager.getInstance()
					.getSystemImage(
							ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_CLOSE,
							HtmlPage.getHtmlPageUID());
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// Consumes every pen-down, and all action happens on pen-up.
		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// Drags and taps outside the view do nothing.
		if (bodyPenMove() || isOutOfControl(event.x_, event.y_)) {
			return true;
		}
		clearMenuStatus();
		// The bar rectangles are laid out from screen size, so the event's absolute offsets are
		// added before hit-testing.
		int pen_x = event.x_ + event.abs_x;
		int pen_y = event.y_ + event.abs_y;
		
		// The bottom bar is hit-tested even while the bars are hidden, so a tap there still
		// reaches onClickedMenuBar.
		if (menuBarRc_ != null && menuBarRc_.contains(pen_x, pen_y)) {
			onClickedMenuBar(pen_x, pen_y);
		} else {
			if (isShowMenu_) {
				if (operateMenuBarRc_ != null && operateMenuBarRc_.contains(pen_x, pen_y)) {
						onClickedOperateMenuBar(pen_x, pen_y);
				} else {
					// A tap elsewhere toggles the bars: it hides them when shown and shows them
					// when hidden.
					isShowMenu_ = false;
				}
			} else {
				// 恢复菜单栏显示状态
				isShowMenu_ = true;
			}
		}
		if (operateMenuList_ != null) {
			for (int i = 0; i < operateMenuList_.size(); i++) {
				FilePreview.MenuObject menu = operateMenuList_.get(i);
				menu.clickedStatus_ = 6;
			}
		}
		this.invalidate();
		return true;
	}

	private void onClickedOperateMenuBar(int pen_x, int pen_y) {
		int i;
		for (i = 0; i < operateMenuList_.size(); i++) {
			FilePreview.MenuObject menu = operateMenuList_.get(i);
			if (menu.rect_.contains(pen_x, pen_y)) {
				doOperate(i);
				break;
			}
		}
	}

	private void onClickedMenuBar(int pen_x, int pen_y) {
		// For a single-page file whose swtichtype_ is not "0", the buttons are not dispatched. The
		// tap only toggles the bars, and hiding is skipped if the pen moved.
		if (totalPage_ == 1 && swtichtype_ != null && swtichtype_.equalsIgnoreCase("0") == false) {
			if (isShowMenu_) {
				if (penMove_) {
					return;
				} else {
					isShowMenu_ = false; 
					return;
				}
			} else {
				// 恢复菜单栏显示状态
				isShowMenu_ = true;
				return;
			}
		}
		int i;
		// The first button whose rect contains the point wins.
		for (i = 0; i < menuList_.size(); i++) {
			FilePreview.MenuObject menu = menuList_.get(i);
			if (menu.rect_.contains(pen_x, pen_y)) {
				doSelectMenu(i);
				return;
			}
		}
	}

	public void clearMenuStatus() {
		for (int i = 0; i < menuList_.size(); i++) {
			FilePreview.MenuObject menu = menuList_.get(i);
			menu.clickedStatus_ = 6;
		}
	}
	
	private void doOperate(int index) {
		switch (index) {
		case 4:
			doClose();
			break;

		default:
			break;
		}
	}

	private void doSelectMenu(int index) {
		// The index matches the slot order built in init.
		switch (index) {
		case 0:
			doGetFisetPage();
			break;
		case 1:
			doGetPrevPage();
			break;
		case 2:
			showPopMenu();
			break;
		case 3:
			doGetNextPage();
			break;
		case 4:
			doGetLastPage();
			break;
		case 5:
			doChangeToImage();
			break;
		}
	}

	private void doChangeToImage() {
		if (swtichtype_ != null && swtichtype_.equalsIgnoreCase("1")) {
			sendHttpRequest(currentPage_, "1", true);
		}
	}

	private void doClose() {
		// 关闭
		HtmlPage page = getPage();
		ClosePageEvent event = new ClosePageEvent();
		event.htmlPage_ = page;
		EventManager.getInstance().postEvent(0,
				event, GaeaMain.getContext());		
	}

	@Override
	public boolean handleEvent(EventObj msg,Context context) {
		// Returns false in every case.
		boolean ret = false;
		int eventType = msg.getEventType();
		switch (eventType) {
		// Popup result: pIndex_ is 0-based, so choosing the third item, index 2, requests page 3.
		// An index past totalPage_ is ignored.
		case 16:
			PopupFinishEvent ev = (PopupFinishEvent) msg;
			int selectIndex = ev.pIndex_;
			int page = selectIndex + 1;
			if (page <= totalPage_) {
				currentPage_ = page;
				sendHttpRequest(currentPage_, "0", false);
			}
			break;
		}
		return ret;
	}

	@Override
	public void dispose() {
		// Releases every button and nulls the lists and rects. Paint and pen handling dereference
		// these, so the view must not be used afterwards.
		if (menuList_ != null && menuList_.size() > 0) {
			for (FilePreview.MenuObject maenuObj : menuList_) {
				if (maenuObj != null) {
					maenuObj.dispose();
				}
			}
			menuList_.clear();
			menuList_ = null;
		}
		if (operateMenuList_ != null && operateMenuList_.size() > 0) {
			for (FilePreview.MenuObject maenuObj : operateMenuList_) {
				if (maenuObj != null) {
					maenuObj.dispose();
				}
			}
			operateMenuList_.clear();
			operateMenuList_ = null;
		}
		menubarImage_ = null;
		operateImageBg_ = null;
		imageinfo = null;
		menuBarRc_ = null;
		operateMenuBarRc_ = null;
		imageSize_ = null;
		
	}

}
