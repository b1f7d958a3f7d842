/*
 * Draws and drives a page-navigation bar for a file preview: first, previous, a page counter that
 * opens a page picker, next and last, laid out on first paint, rendered into an off-screen bitmap,
 * and hit-tested by pen or navigated by keys. Page values come from element attributes in the
 * constructor. Each page change updates currentPage_ and then calls sendHttpRequest, which posts a
 * PreviewFileEvent for that page through EventManager. The picker is an XHTML option list posted
 * as a PopupPageEvent, and a PopupFinishEvent reaching handleEvent sets the chosen page. menuList_
 * stays empty until the first paint runs init, so click and key handling rely on a paint having
 * happened first.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupFinishEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 页码工具条
 */

public class PageBarPreview extends View {

    /**
     * 菜单列表
     */
    public ArrayList<FilePreview.MenuObject> menuList_ = new ArrayList<FilePreview.MenuObject>();
    /**
     * 菜单栏背景图
     */
    public Drawable menuBarDc_;
    /**
     * 菜单栏位置大小区域
     */
    public Rect_ menuBarRc_ = new Rect_();

    /**
     * 当前页码
     */
    public int currentPage_;
    /**
     * 总页数
     */
    public int totalPage_;

    /**
     * 页码字体颜色
     */
    public int fontColor = Color.parseColor("#8ebbf7");
    /**
     * 文件路径
     */
    public String url_;
    /**
     * 切换类型
     */
    public String switchtype_;
    /**
     * 控件类型
     */
    public String ctrlType_;

    /**
     * 文件的唯一标识
     */
    public String md5_;

    /**
     * 构造器
     * @param pElem
     */
    public PageBarPreview(Element pElem) {
        super(pElem);
        style_ |= 1;
        menuList_.clear();
        currentPage_ = -1;
        // Both page values start at -1, and each attribute read below also falls back to -1, so a
        // missing attribute leaves the page "unknown"; paint then skips the counter text.
        totalPage_ = -1;

        AttributeSet attrs = getAttributes();
        totalPage_ = attrs.getAttribute_Int(249, -1);
        currentPage_ = attrs.getAttribute_Int(250, -1);
        url_ = attrs.getAttribute_Str(288, "");
        switchtype_ = attrs.getAttribute_Str(602, "");
        ctrlType_ = attrs.getAttribute_Str(204, "");
        md5_ = attrs.getAttribute_Str(603, "");

        // 翻页器预先请求前一页和后一页

        if (ctrlType_.equalsIgnoreCase("3")) {
            // For this control type the neighbouring pages are requested up front without changing
            // currentPage_; e.g. current 1 of 5 sends only page 2, while current 5 of 5 sends only
            // page 4.
            if (currentPage_ - 1 >= 1) {
                sendHttpRequest(currentPage_ - 1, false);
            }
            if (currentPage_ + 1 <= totalPage_) {
                sendHttpRequest(currentPage_ + 1, false);
            }
        }
    }

    @Override
    public boolean handlePenDownEvent(PenDownEvent msg) {

        // The first non-counter menu whose rectangle contains the pen point is marked with status
        // 4; the counter entry is skipped, so pressing it sets no status.
        for (int i = 0; i < menuList_.size(); i++) {

            FilePreview.MenuObject menu = menuList_.get(i);
            if (menu.isPageBar_) {
                continue;
            }
            if (menu.rect_.contains(msg.x_, msg.y_)) {
                menu.clickedStatus_ = 4;
                break;
            }
        }
        this.invalidate();

        return true;
    }

    /**
     * Unlike the pen-down path this hit test includes the counter, so a tap on entry index 2 opens
     * the page picker through doSelectMenu.
     */
    public void onClickedMenuBar(int x, int y) {

        for (int i = 0; i < menuList_.size(); i++) {

            FilePreview.MenuObject menu = menuList_.get(i);
            if (menu.rect_.contains(x, y)) {
                doSelectMenu(i);
                break;
            }
        }
    }

    /**
     * 处理相应的操作
     * @param i
     */
    public void doSelectMenu(int i) {
        // The index is the position in menuList_ as built by init: 0 first, 1 previous, 2 counter,
        // 3 next, 4 last.
        switch (i) {
        case 0:// 首页
            doGetFisetPage();
            break;
        case 1:// 上一页
            doGetPrevPage();
            break;
        case 2:// 弹出框
            showPopMenu();
            break;
        case 3:// 下一页
            doGetNextPage();
            break;
        case 4:// 尾页
            doGetLastPage();
            break;
        case 5:// 切换为图片
            doChangeToImage();
            break;
        }
    }

    public void doChangeToImage() {
        // Only when switchtype_ is "1" is the current page re-requested with isChange true, which
        // sendHttpRequest turns into a text-to-image request.
        if (switchtype_ != null && switchtype_.equalsIgnoreCase("1")) {
            sendHttpRequest(currentPage_, true);

        }
    }

    @Override
    public boolean handlePenUpEvent(PenUpEvent msg) {
        long currentTime = System.currentTimeMillis();

        // Taps closer than 500 ms to the last accepted tap only log; lastPenupTime is reset only
        // on accepted taps, so taps at 0, 300 and 600 ms accept the first and third.
        if (currentTime - lastPenupTime < 500) {
            Log.e("重复点击", "拜托不要点这么快了！！！！！！！！！！！！！");
        } else {
            // 防止重复点击引起的错误
            lastPenupTime = System.currentTimeMillis();
            // Statuses are reset before hit testing so a status left by pen-down or key focus does
            // not survive this tap.
            clearMenuStatus();
            onClickedMenuBar(msg.x_, msg.y_);
        }

        return true;
    }

    /**
     * memCanvas_读取bitmap对象
     */
    Canvas memCanvas;
    /**
     * 透明背景区域
     */
    Bitmap memDc_;
    /**
     * 画笔
     */
    Graphic memGraphic;

    @Override
    public void paint(Graphic g, Rect_ allocation, Context context,
            EventObj.DrawViewEvent event) {
        // Layout needs the allocation size, which is only known at paint time, so init runs once
        // here and builds menuList_, the bitmap and its Graphic.
        if (isInitial_ == false) {
            init(g, allocation, context);
            isInitial_ = true;
        }
        // The off-screen bitmap is reused across paints, so it is cleared to transparent first;
        // otherwise the old counter text would show under the new one.
        memCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 先清掉之前的图片

        for (int i = 0; i < menuList_.size(); i++) {

            FilePreview.MenuObject menu = menuList_.get(i);

            if (menu.imageInfo_ != null) {
                drawImg(memGraphic, menu.imageInfo_, menu.rect_);
            }

            if (menu.isPageBar_) {

                // The counter is drawn only when both page values are known, e.g. "3/10"; with
                // either still -1 the slot keeps just its image, if any.
                if (currentPage_ == -1 || totalPage_ == -1) {
                    continue;

                }
                StringBuffer s = new StringBuffer();
                s.append(currentPage_).append('/').append(totalPage_);

                Font font = ResMng.gInstance_.getFont(8,
                        Utils.getFontSizeByEm(1.0, isNewApp()));
                memGraphic.drawString(s.toString(), fontColor, menu.rect_,
                        50, 50, font, -1);
            }
        }

        // Everything is composed in memDc_ and copied to the real Graphic in one draw.
        g.drawImage(memDc_, allocation);

    }

    /**
     * 获取优选的宽或者高
     * @param axis 0(宽),1(高)
     * @return 宽为屏幕宽度,高为固定高度,其他返回0
     **/
    @Override
    public int getPreferredSpan(int axis, Context paramViewContext) {
        int spnReturn = 0;

        // Width always follows the current screen width and height is the fixed value from
        // getViewHeight; both are also cached in viewWidth_/viewHeight_.
        switch (axis) {
        case 0:
            viewWidth_ = Utils.getScreenWidth();
            spnReturn = viewWidth_;
            break;
        case 1:
            viewHeight_ = getViewHeight();
            spnReturn = viewHeight_;
            break;

        default:
            break;
        }

        return spnReturn;
    }

    public void init(Graphic g, Rect_ allocation, Context context) {
        // 设置菜单栏位置大小

        menuBarRc_.width_ = allocation.width_;
        // The bar fills the whole allocation; its y_ is left at its initial value and used below
        // to centre the buttons vertically.
        menuBarRc_.height_ = allocation.height_;
        Size menubarSize = new Size();
        Size operateMenuBarSize = new Size();
        Size menuTotalSize = new Size();
        Size menuSize = new Size();
        Size pagebarSize = new Size();

        menubarSize.width_ = allocation.width_;
        menubarSize.height_ = Utils.changeDipToPx(48);

        operateMenuBarSize.width_ = allocation.width_;
        operateMenuBarSize.height_ = Utils.changeDipToPx(36);

        menuTotalSize.width_ = Utils.changeDipToPx(48);
        menuTotalSize.height_ = menuTotalSize.width_;

        menuSize.width_ = Utils.changeDipToPx(36);
        menuSize.height_ = menuSize.width_;

        pagebarSize.width_ = Utils.changeDipToPx(80);
        pagebarSize.height_ = Utils.changeDipToPx(36);

        // The menu bar background is loaded and kept in menuBarDc_, but paint draws only the menu
        // images and the counter.
        menuBarDc_ = ImageManager
                .getInstance()
                .getSystemImage(
                        ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_MENUBARBG,
                        HtmlPage.getHtmlPageUID());

        // 生成放bitmap的关键对象
        memDc_ = Bitmap.createBitmap(allocation.width_, allocation.height_,
                Bitmap.Config.ARGB_8888);
        // memCanvas and memGraphic both write into memDc_, which paint later copies to screen.
        memCanvas = new Canvas(memDc_);
        memGraphic = new Graphic(context, allocation.width_, allocation.height_,
                memCanvas);

        /** 先计算总宽和间隔 **/
        int x = 0;
        int y = 0;

        int dis = 0;
        int totalwidth = 0;

        int i = 0;

        // Five entries are built: four 36dp square buttons and, at index 2, an 80dp by 36dp
        // counter flagged isPageBar_.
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

        // Free width is split into six equal gaps, one before each entry and one after the last;
        // e.g. 1080 px wide at 3 px per dp gives total 4*108+240=672 and dis (1080-672)/6=68.
        dis = (menuBarRc_.width_ - totalwidth) / 6;
        x = dis;
        // Buttons and counter are both 36dp tall, so one y centres every entry; with a 144 px bar
        // and 108 px items y is 18.
        y = menuBarRc_.y_ + (menuBarRc_.height_ - menuSize.height_) / 2;

        for (i = 0; i < menuList_.size(); i++) {

            FilePreview.MenuObject menu = menuList_.get(i);
            menu.rect_.x_ = x;
            menu.rect_.y_ = y;
            // Continuing the example, x_ values are 68, 244, 420, 728 and 904, leaving 68 px after
            // the last 108 px button.
            x += menu.rect_.width_ + dis;

            // 初始化
            initMenuImage(menu, i, context);
        }
    }

    /**
     * 初始化Menu Image
     * @param menu
     * @param index
     */
    public void initMenuImage(FilePreview.MenuObject menu, int index, Context context) {
        // Only indices 0, 1, 3 and 4 get an image here; the counter at index 2 falls to default
        // and keeps a null image, so paint draws only its text.
        switch (index) {
        case 0:
            menu.imageInfo_ = ImageManager
                    .getInstance()
                    .getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_FIRST,
                            HtmlPage.getHtmlPageUID());
            break;
        case 1:
            menu.imageInfo_ = ImageManager
                    .getInstance()
                    .getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_PREV,
                            HtmlPage.getHtmlPageUID());
            break;
        case 3:
            menu.imageInfo_ = ImageManager
                    .getInstance()
                    .getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_NEXT,
                            HtmlPage.getHtmlPageUID());
            break;
        case 4:
            menu.imageInfo_ = ImageManager
                    .getInstance()
                    .getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_LAST,
                            HtmlPage.getHtmlPageUID());
            break;
        case 5:
            menu.imageInfo_ = ImageManager.getInstance().getSystemImage(
                    ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_TOTEXT,
                    HtmlPage.getHtmlPageUID());
            break;
        default:
            break;
        }
    }

    /**
     * 根据页码返回字符串，小于等于0时按第1页处理
     * @param pageNum
     * @return
     */
    public String getPageString(int pageNum) {
        // Zero and negative pages map to page 1, so an unknown page (-1) is sent as "1".
        if (pageNum <= 0) {
            pageNum = 1;
        }
        return pageNum + "";
    }

    public void doGetNextPage() {
        // At the last page with more than one page a toast is shown and the next test fails, so
        // e.g. 5 of 5 only shows the toast.
        if (totalPage_ == currentPage_ && totalPage_ > 1) {
            Utils.showSysToast(
                    GaeaMain.context_.getResources().getString(R.string.exmobi_preview_to_end),
                    GaeaMain.context_);
        }
        // currentPage_ is advanced before the request so the counter already shows the requested
        // page on the next paint.
        if (totalPage_ > currentPage_ && totalPage_ > 0) {
            currentPage_++;
            sendHttpRequest(currentPage_, false);
        }
    }

    public void doGetPrevPage() {
        // On page 1 of a multi-page file a toast is shown; the decrement below requires
        // currentPage_ above 1, so an unknown page (-1) does nothing.
        if (currentPage_ == 1 && totalPage_ > 1) {
            Utils.showSysToast(
                    GaeaMain.context_.getResources().getString(R.string.exmobi_preview_to_begin),
                    GaeaMain.context_);
        }
        if (currentPage_ > 1) {
            currentPage_--;
            sendHttpRequest(currentPage_, false);
        }
    }

    public void doGetLastPage() {

        // No request is sent when already on the last page or when the total is unknown or zero.
        if (totalPage_ > 0 && currentPage_ != totalPage_) {

            currentPage_ = totalPage_;

            sendHttpRequest(currentPage_, false);
        }
    }

    public void doGetFisetPage() {
        // A single-page file never jumps to page 1, since the total must exceed 1.
        if (totalPage_ > 1 && currentPage_ != 1) {

            currentPage_ = 1;

            sendHttpRequest(currentPage_, false);

        }
    }

    private void drawImg(Graphic g, Drawable img, Rect_ rc) {
        if ((img != null) && (rc != null)) {
            // The view itself is passed along with the image and target rectangle.
            g.drawImageInfo(img, g.getCanvas(), rc,this);
        }
    }

    // 页码选择弹窗
    public void showPopMenu() {

        // 构造弹窗页面
        Rect_ client = new Rect_();
        client.x_ = 0;
        client.y_ = 0;

        StringBuffer strbuf = new StringBuffer();
        // The picker is built as an XHTML document: a transparent header with a title bar, then
        // one option element holding one item per page.
        strbuf.append("<html>");
        strbuf.append("<head><title show=\"false\" /></head>\r\n");
        strbuf.append("<header style=\"background-color:transparent\">\r\n")
                .append("<poppagetitlebar>")
                .append(Utils.getString(R.string.exmobi_pleaseselect))
                .append("</poppagetitlebar>").append("</header>\r\n");

        strbuf.append("<body style=\"background-color:transparent;margin:0;padding:0\" >");

        strbuf.append("<option>");

        // For switchtype_ "3" the items come from the page's pageParameters_ when there are any;
        // other types always list pages 1 to totalPage_.
        if (switchtype_.equalsIgnoreCase("3")) {

            HtmlPage page = getPage();

            if (page.pageParameters_ != null && page.pageParameters_.size() > 0) {

                for (int i = 0; i < page.pageParameters_.size(); i++) {

                    strbuf.append("<item ");
                    // Here item values are zero-based positions, while the selected test compares
                    // with currentPage_ one-based, so page 1 is item value 0.
                    strbuf.append(" value=\"").append(i).append("\" ");
                    if (currentPage_ == i + 1) {
                        strbuf.append(" selected=\"").append("true")
                                .append("\" ");
                    }

                    String caption = "";
                    // Each caption is found by scanning the whole map for the key equal to i+1; a
                    // missing key leaves an empty caption, and a non-numeric key makes
                    // Integer.parseInt throw NumberFormatException.
                    Iterator<Map.Entry<String, String>> iter = page.pageParameters_
                            .entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, String> entry = iter
                                .next();
                        String key = entry.getKey();
                        String value = entry.getValue();

                        int index = Integer.parseInt(key);
                        if (index == i + 1) {
                            caption = value;
                            break;
                        }
                    }
                    strbuf.append(" caption=\"").append(caption).append("\"");

                    strbuf.append(" />");
                }

            } else {// 没有页面参数时按总页数生成选项

                // With no parameters and one page or fewer, the option list is left empty.
                if (totalPage_ > 1) {
                    for (int i = 1; i <= totalPage_; i++) {

                        strbuf.append("<item ");
                        strbuf.append(" value=\"").append(i).append("\" ");
                        strbuf.append(
                                " caption=\""
                                        + Utils.getString(
                                                R.string.exmobi_previewtext_switch)).append(i)
                                .append(
                                        Utils.getString(R.string.exmobi_previewtext_page)
                                                + "\"");
                        if (currentPage_ == i) {
                            strbuf.append(" selected=\"").append("true")
                                    .append("\"");
                        }
                        strbuf.append(" />");
                    }
                }

            }
        } else {
            // With totalPage_ 0 or -1 this loop adds no items, so the popup opens with an empty
            // list.
            for (int i = 1; i <= totalPage_; i++) {
                strbuf.append("<item ");
                strbuf.append(" value=\"").append(i).append("\" ");
                strbuf.append(
                        " caption=\""
                                + Utils.getString(
                                        R.string.exmobi_previewtext_switch))
                        .append(i)
                        .append(
                                Utils.getString(R.string.exmobi_previewtext_page)
                                        + "\"");
                if (currentPage_ == i) {
                    strbuf.append(" selected=\"").append("true").append("\"");
                }
                strbuf.append(" />");
            }
        }

        strbuf.append("</option>");
        strbuf.append("</body>");
        strbuf.append("</html>");

        // 弹出页码选择框
        loadPopSkinStyle();
        PopupPageEvent msg = new PopupPageEvent();
        msg.xhtml = strbuf.toString();
        msg.isNewWindow = false;
        msg.target = 1;
        msg.isNeedDrawRoundRect_ = true;
        // 最多显示4项
        int showTotalNum = 3;
        // The visible row count is totalPage_ capped at 4: 2 pages give 2 rows, 10 pages give 4.
        if (totalPage_ >= 4) {
            showTotalNum = 4;
        } else {
            showTotalNum = totalPage_;
        }
        Utils.getPopPageRect(msg.client, showTotalNum, -1,
                false, null, getPage());
        // The bar itself is set as the click module for the popup.
        msg.clickModule_ = this;
        msg.target = 1;

        EventManager.getInstance().postEvent(0, msg,
                GaeaMain.getContext());
    }

    /**
     * 提交预览请求 为预览新的文件 或者 切换新的文件 或者 切换到图片切换
     * @param curPageIndex 请求的页码
     * @param isChange 是否切换
     */
    public void sendHttpRequest(int curPageIndex, boolean isChange) {
        // Without a file URL nothing is posted, and the callers' change to currentPage_ still
        // stands.
        if (url_ != null && url_.length() > 0) {
            HtmlPage page = getPage();
            PreviewFileEvent previewevent = new PreviewFileEvent();

            previewevent.url_ = url_;

            previewevent.appid_ = page.appid_;
            previewevent.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;
            // The page number is sent as a string via getPageString, so non-positive indexes are
            // sent as "1".
            previewevent.pageNum_ = getPageString(curPageIndex);// 切换文档需要的参数

            String type = "1";
            // Control type "3" sends type "3", "0" sends "0", and any other control type sends
            // "1".
            if (ctrlType_.equalsIgnoreCase("3")) {
                type = "3";
            } else if (ctrlType_.equalsIgnoreCase("0")) {
                type = "0";
                if (isChange) {// 从文本切换到图片

                    // A text-to-image switch also posts a ClosePageEvent before the preview
                    // request, and the request carries type "1" with isTextToImg_ set.
                    if (switchtype_.equalsIgnoreCase("1")) {
                        // 切换到图片
                        type = "1";
                        previewevent.isTextToImg_ = true;

                        ClosePageEvent closepage = new ClosePageEvent();
                        EventManager.getInstance().postEvent(
                                0, closepage,
                                GaeaMain.getContext());
                    }
                }
            }

            previewevent.type_ = type;

            // The page charset is copied only when non-empty; otherwise the event keeps its own
            // default.
            if (page.charset_ != null && page.charset_.length() > 0) {
                previewevent.charset_ = page.charset_;
            }
            previewevent.isNeedOpenNewPage_ = false;

            EventManager.getInstance().postEvent(1,
                    previewevent, GaeaMain.getContext());
        }
    }

    /**
     * 重置所有Menu的点击状态
     */
    public void clearMenuStatus() {
        int i = 0;
        for (i = 0; i < menuList_.size(); i++) {
            FilePreview.MenuObject menu = menuList_.get(i);
            // Status 6 is written to every entry; focus and pen paths then set 5 or 4 on a single
            // entry.
            menu.clickedStatus_ = 6;
        }
    }

    @Override
    public boolean handleKeyUpEvent(KeyUpEvent msg, Context paramViewContext) {
        // penDown_ and penMove_ are held true only while the key is dispatched, then reset and the
        // bar repainted.
        penDown_ = true;
        penMove_ = true;
        // Codes 22 and 20 both move focus forward, 21 moves back, 19 leaves the bar upward and 23
        // runs the focused entry.
        if (msg.keyCode_ == 22) {
            handleKeyRightEvent(paramViewContext);
        } else if (msg.keyCode_ == 19) {
            handleKeyUpEvent(paramViewContext);
        } else if (msg.keyCode_ == 21) {
            handleKeyLeftEvent(paramViewContext);
        } else if (msg.keyCode_ == 20) {
            movetoNextMenu();
        } else if (msg.keyCode_ == 23) {
            handleSelecteKeyEvent(paramViewContext);
        }
        penDown_ = false;
        penMove_ = false;
        invalidate();
        return true;
    }

    /**
     * @fun: 处理按下上键时，聚焦点移向上方控件
     * @param paramViewContext
     * @return
     */
    public boolean handleKeyUpEvent(Context paramViewContext) {
        // Statuses are cleared before focus leaves so no entry stays focused in the bar.
        clearMenuStatus();
        focusNextCtrl(19, paramViewContext);
        return true;
    }

    /**
     * @fun: 处理方向键左，将聚焦点移向左元素
     * @return true:事件已处理， false:事件未处理
     */
    public boolean handleKeyLeftEvent(Context paramViewContext) {
        movetoLastMenu();
        return true;
    }

    /**
     * @fun: 焦点移位到右边的元素
     * @return true: 事件已处理，false: 事件未处理
     */
    public boolean handleKeyRightEvent(Context paramViewContext) {
        movetoNextMenu();
        return true;
    }

    /**
     * @fun: 处理按下选择键时,事件
     * @return true: 事件已处理,false: 事件未处理.
     */
    public boolean handleSelecteKeyEvent(Context paramViewContext) {
        onSelectMenu();
        return true;
    }

    /**
     * 执行当前聚焦的菜单
     */
    public void onSelectMenu() {
        int i = 0;
        for (i = 0; i < menuList_.size(); i++) {
            FilePreview.MenuObject menu = menuList_.get(i);
            // Status 5 marks the key-focused entry; if none has it the select key does nothing.
            if (menu.clickedStatus_ == 5) {
                doSelectMenu(i);
                break;
            }
        }
    }

    /**
     * 移动到下一个菜单
     */
    public void movetoNextMenu() {
        int i = 0;
        for (i = 0; i < menuList_.size(); i++) {
            FilePreview.MenuObject menu = menuList_.get(i);
            if (menu.clickedStatus_ == 5) {

                // Focus stops at the last entry rather than wrapping; the method returns either
                // way once a focused entry is found.
                if (i + 1 < menuList_.size()) {
                    menu.clickedStatus_ = 6;
                    FilePreview.MenuObject menu1 = menuList_.get(i + 1);
                    menu1.clickedStatus_ = 5;

                    this.invalidate();
                }
                return;
            }
        }

        // With no focused entry the first one gets focus; if init has not yet filled menuList_
        // this get throws IndexOutOfBoundsException.
        FilePreview.MenuObject menu = menuList_.get(0);
        menu.clickedStatus_ = 5;

        this.invalidate();
    }

    /**
     * 移动到上一个菜单
     */
    public void movetoLastMenu() {
        int i = 0;
        for (i = 0; i < menuList_.size(); i++) {
            FilePreview.MenuObject menu = menuList_.get(i);
            if (menu.clickedStatus_ == 5) {

                // Focus stops at the first entry without wrapping.
                if (i - 1 >= 0) {
                    menu.clickedStatus_ = 6;
                    FilePreview.MenuObject menu1 = menuList_.get(i - 1);
                    menu1.clickedStatus_ = 5;

                    this.invalidate();
                }
                return;
            }
        }

        // With nothing focused, moving back starts from the last entry.
        FilePreview.MenuObject menu = menuList_.get(menuList_.size() - 1);
        menu.clickedStatus_ = 5;

        this.invalidate();
    }

    @Override
    public boolean handleEvent(EventObj msg, Context context) {

        int msgType = msg.getEventType();

        switch (msgType) {

        case 16: {

            PopupFinishEvent popupFinishEvent = (PopupFinishEvent) msg;

            int selectIndex = popupFinishEvent.pIndex_;

            // surPageNum is pIndex_ plus one; there is no lower bound, so a negative index still
            // becomes currentPage_.
            int surPageNum = selectIndex + 1;// 从0开始记数

            if (surPageNum <= totalPage_) {
                currentPage_ = surPageNum;
                sendHttpRequest(currentPage_, false);
            }
        }
            break;
        }

        // False is returned even after a selection is handled.
        return false;

    }

    public static int getViewHeight() {
        // The bar height is fixed at 48dp regardless of content.
        return Utils.changeDipToPx(48);

    }

    /**
     * 释放背景图,菜单
     */
    @Override
    public void dispose() {
        // The bitmap is recycled only once; later calls skip recycling but still clear the other
        // references.
        if (memDc_ != null && !memDc_.isRecycled()) {
            memDc_.recycle();
            memDc_ = null;
            memCanvas = null;
            memGraphic = null;
        }
        menuBarDc_ = null;
        if (menuList_ != null) {
            menuList_.clear();
            // menuList_ is set to null, so the bar must not be painted or receive events after
            // dispose.
            menuList_ = null;
        }
    }
}
