/*
 * Shows one page of a multi-page file preview as an image, with a page-navigation bar along the
 * bottom and an operation bar along the top, and turns touch input into panning, zooming and page
 * changes. The constructor reads the element's attributes and hands the first image path to
 * setData. setData accepts a response only for the current page, and may queue the neighbouring
 * pages through sendHttpRequest. The first paint runs init to lay out both bars, and paint then
 * decodes the image and fits it with setRc. Pen, multi-touch and popup events then change scale,
 * imgShowRc_, currentPoint_ and currentPage_, and each change is redrawn through invalidate.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupFinishEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

public class ImgPreview extends FilePreview {
    /**
     * Direction codes that handlePenMoveEvent stores: LEFT and RIGHT go into scrollDirectionx_, UP
     * and DOWN into scrollDirectiony_.
     */
    public static final int IMGREVIEWSCROOLLEFT = 1;
    public static final int IMGREVIEWSCROOLRIGHT = 2;
    public static final int IMGREVIEWSCROOLUP = 3;
    public static final int IMGREVIEWSCROOLDOWN = 4;
    
    /** 获得焦点的区域 */
    public int focusArea_;

    /**
     * Page numbers start at 1, and -1 means not yet known; onPaintMenuBar draws the
     * "current/total" counter only when neither value is -1.
     */
    public int currentPage_;
    public int totalPage_;
    /**
     * Both stay -1 until a pen move passes 10 px on that axis; handlePenUpEvent tests the x value
     * to decide whether a swipe may change the page.
     */
    public int scrollDirectionx_;
    public int scrollDirectiony_;
    

    // 是否自动设置rect
    public boolean autoMeasure_;

    // 是不是第一次绘制控件
    public boolean isInitImage_;

    // 是不是显示菜单
    public boolean isShowMenu_;
    // 是不是显示签名菜单
    public boolean isShowSignMenu;
    
    /**
     * Gates the neighbour-page preloading in setData and, with swtichtype_, picks how many bottom
     * buttons initMenuBar creates.
     */
    public boolean isPreview_;
    // 菜单List
    public ArrayList<MenuObject> menuList_;

    /**
     * Holds the five slots of the top operation bar; only slot 4 gets an image and an action
     * (close), so the other slots are neither drawn nor acted on.
     */
    public ArrayList<MenuObject> operateMenuList_;

    // 预加载的页码List
    ArrayList<Integer> preloadList_;

    /**
     * Decoded in initImage from imgPath; while null, paint shows the read-failure message and
     * drawImg skips the image.
     */
    public Drawable imgSrc;
    public Drawable imgSrcP;
    public Rect_ menuBarRc_;
    public Rect_ operateMenuBarRc_;

    /**
     * Copy of the paint allocation with its origin moved to 0,0; every fit, pan and zoom bound is
     * measured against its width and height.
     */
    public Rect_ screenRc_;

    /**
     * On-screen destination rectangle of the image, changed by pan and zoom; when its width equals
     * screenRc_.width_ the code treats the image as fitted.
     */
    public Rect_ imgShowRc_;
    public Rect_ imgShowRcP_;
    /**
     * Source region of the image in image pixels, computed by setRc from currentPoint_ and scale.
     */
    public Rect_ imgDrawRc_;

    /**
     * Scratch copies used by setMovedImgRc to shift the show rectangles.
     */
    public Rect_ imgMovedRc_;
    public Rect_ imgMovedRcP_;

    /**
     * Intrinsic pixel size of the decoded image; while the width is 0, setRc does nothing.
     */
    public Size imageSize_;

    /**
     * Top-left of the visible source region in image pixels; setRc clamps it to be non-negative
     * and inside the image.
     */
    public Point currentPoint_;
    /**
     * lastPenDown_ is the origin for swipe distances in isNeedGetOtherPage; lastPenMove_ advances
     * only after a move larger than 5 px, so smaller moves add up until they pass that threshold.
     */
    public Point lastPenDown_;
    public Point lastPenUp_;
    public Point lastPenMove_;
    public Point scrollPoint_;
    private Point lastPointOne_;
    private Point lastPointTwo_;
    public Point lastMultiTouchMove_;
    /**
     * oldDist is the finger distance at the last applied pinch step, and lastDist is the delta
     * that step applied; both start at -1.
     */
    private float oldDist;
    private float lastDist;
    /**
     * At or above this scale, vertical dragging is allowed even when the image is no taller than
     * the screen.
     */
    public float defalutScale_ = 1.0f;
    /**
     * Midpoint of the two fingers, captured when a pinch starts and used by setMultiZoomImgRc as
     * the zoom centre.
     */
    public PointF mid = new PointF();
    /**
     * Last zoomScale seen by doMultiTouchZoom; the constructors set it to -1, so a first call with
     * any value above -1 zooms in.
     */
    private float preScale = 1f;
    public String imgPath;
    /**
     * scale maps image pixels to screen pixels; normalscale keeps the fit scale from the last
     * automatic setRc and bounds the range in which pinches are accepted.
     */
    public float scale;
    public float normalscale;

    public boolean isEdited;
    public boolean isPreView;
    /**
     * Mode 0 is plain preview; SIGNATUREMODE values 1 and 2 reserve 50 dp of height when fitting,
     * and only mode 0 preloads neighbouring pages.
     */
    public int mode_ = 0;
    /**
     * Double-tap state: count taps and the time of the first and second tap; handlePenUpEvent also
     * measures its 250 ms swipe window from firstClick.
     */
    private int count = 0;
    private long firstClick = 0;
    private long lastClick = 0;
    /**
     * Per-move pan offsets left after edge clamping; setMovedImgRc subtracts them, and pen up
     * allows a page swipe only when xmovedL is 0.
     */
    private int xmovedL;
    private int ymovedL;

    public int fontColor_;
    /**
     * "0" adds the sixth, to-text button and keeps the bottom bar on single-page files; any other
     * non-empty value gives five buttons and hides the bar when there is one page.
     */
    public String swtichtype_;
    
    public Drawable menuBarDc_;
    public Drawable operateMenubg_;
    private Drawable operateImageBg_;
    public Drawable menubarImage_;
    private Drawable imagesInfo;
    private Drawable imageinfo;
    public Drawable preloadImage_;
    private Font font;
    
    /**
     * Step timing for showAnimation: 100 ms split into 10 steps gives a 10 ms sleep per step.
     */
    final int totalTime = 100;
    final int times = 10;
    /**
     * Height the image is fitted into: screen height, less 50 dp in the signature modes; pen up
     * also reads it to tell whether the image is fitted.
     */
    int defaultHeight=0;

    /**
     * Values compared with mode_ in setRc and handleMultiTouchEvent.
     */
    public static class SIGNATUREMODE {
        public static int SIGNATUREMODE_PREVIEW = 1;
        public static int SIGNATUREMODE_SIGNATURE = 2;
    }

    /**
     * Sets every default first and calls setPropertiesFromAttributes last, because that call may
     * run setData, which reads currentPage_, totalPage_, isPreview_ and mode_.
     */
    public ImgPreview(Element pElem) {
        super(pElem);
        style_ |= 1;
        ctrlType_ = 1;
        currentPage_ = -1;
        totalPage_ = -1;
        scrollDirectionx_ = -1;
        scrollDirectiony_ = -1;
        swtichtype_ = "";
        autoMeasure_ = false;
        isInitImage_ = false;
        isShowMenu_ = true;
        isShowSignMenu = false;
        isPreview_ = true;
        menuList_ = new ArrayList<MenuObject>();
        operateMenuList_ = new ArrayList<ImgPreview.MenuObject>();
        preloadList_ = new ArrayList<Integer>();
        menuBarRc_ = new Rect_();
        operateMenuBarRc_ = new Rect_();
        screenRc_ = new Rect_();
        imgShowRc_ = new Rect_();
        imgShowRcP_ = new Rect_();
        imgDrawRc_ = new Rect_();
        imgMovedRc_ = new Rect_();
        imgMovedRcP_ = new Rect_();
        imageSize_ = new Size();
        currentPoint_ = new Point();
        lastPenDown_ = new Point();
        lastPenUp_ = new Point();
        lastPenMove_ = new Point();
        scrollPoint_ = new Point();
        lastPointOne_ = new Point();
        lastPointTwo_ = new Point();
        lastMultiTouchMove_ = new Point();
        oldDist = -1;
        preScale = -1;
        lastDist = -1;
        isPreView = false;
        fontColor_ = Color.parseColor("#8ebbf7");
        setPropertiesFromAttributes();
    }

    /**
     * Same setup as the other constructor, but mode_ is set before setData can read it; this path
     * leaves isPreView false and fontColor_ at the int default 0.
     */
    public ImgPreview(Element pElem, int mode) {
        super(pElem);
        mode_ = mode;
        style_ |= 1;
        ctrlType_ = 1;
        currentPage_ = -1;
        totalPage_ = -1;
        scrollDirectionx_ = -1;
        scrollDirectiony_ = -1;
        swtichtype_ = "";
        autoMeasure_ = false;
        isInitImage_ = false;
        isShowMenu_ = true;
        isShowSignMenu = false;
        isPreview_ = true;
        menuList_ = new ArrayList<MenuObject>();
        operateMenuList_ = new ArrayList<ImgPreview.MenuObject>();
        preloadList_ = new ArrayList<Integer>();
        menuBarRc_ = new Rect_();
        operateMenuBarRc_ = new Rect_();
        screenRc_ = new Rect_();
        imgShowRc_ = new Rect_();
        imgShowRcP_ = new Rect_();
        imgDrawRc_ = new Rect_();
        imgMovedRc_ = new Rect_();
        imgMovedRcP_ = new Rect_();
        imageSize_ = new Size();
        currentPoint_ = new Point();
        lastPenDown_ = new Point();
        lastPenUp_ = new Point();
        lastPenMove_ = new Point();
        scrollPoint_ = new Point();
        lastPointOne_ = new Point();
        lastPointTwo_ = new Point();
        lastMultiTouchMove_ = new Point();
        oldDist = -1;
        preScale = -1;
        lastDist = -1;
        setPropertiesFromAttributes();
    }

    /**
     * Reads page count, current page, URL, file name, switch type and image path from numeric
     * attribute keys. setData receives currentPage_ as its page number, so its page check matches
     * on the first load. isInitView true keeps setData from calling invalidate during
     * construction.
     */
    private void setPropertiesFromAttributes() {
        AttributeSet attributes = getAttributes();

        totalPage_ = attributes.getAttribute_Int(249, -1);
        currentPage_ = attributes.getAttribute_Int(250, -1);
        url_ = attributes.getAttribute_Str(288, "");
        fileName_ = attributes.getAttribute_Str(357, "");
        swtichtype_ = attributes.getAttribute_Str(602, "");
        imgPath = attributes.getAttribute_Str(265, "");
        data_ = imgPath;
        if (data_ != null && data_.length() > 0) {
            setData(data_, "1", String.valueOf(currentPage_), swtichtype_,
                    true);
        }

        registerSensorManager();
    }

    /**
     * Only when the top activity is a GaeaAndroid: passes orientation value 2 and registers that
     * activity's sensor listener; dispose undoes this through unregisterSensorManager.
     */
    public void registerSensorManager() {
        Activity act = GaeaMain.getTopActivity();
        if (act instanceof GaeaAndroid) {
            GaeaAndroid ActMain = (GaeaAndroid) act;
            ActMain.setRequestedOrientation(2);
            ActMain.registerSensorManager();
        }
    }

    /**
     * Unregisters the sensor listener and lets GaeaMain restore the app's orientation, again only
     * for a GaeaAndroid top activity.
     */
    public void unregisterSensorManager() {
        Activity act = GaeaMain.getTopActivity();
        if (act instanceof GaeaAndroid) {
            GaeaAndroid ActMain = (GaeaAndroid) act;
            ActMain.unregisterSensorManager();
            GaeaMain.initAppOrientation(ActMain);
        }
    }

    /**
     * Called for every page that arrives. preloadComplete first removes that page from the pending
     * list. The image is accepted only when the page equals currentPage_ and data is non-empty. A
     * page string that does not parse leaves page at -2, and the error is logged.
     */
    @Override
    public void setData(String data, String previewType, String pageNum,
            String switchType, boolean isInitView) {
        clearSign();
        int page = -2;
        try {
            page = Integer.parseInt(pageNum);
            preloadComplete(page);
        } catch (NumberFormatException e) {
            Log.e(e.getMessage());
        }
        // Pages other than the current one stop here, having only cleared their pending entry, so
        // they do not replace the shown image.
        if (page == currentPage_ && data.length() > 0) {
            if (switchType != null && switchType.length() > 0) {
                swtichtype_ = switchType;
                initMenuBar(GaeaMain.getContext());
            }
            // The previous page is requested only after doGetPrevPage set isPreView; for example,
            // stepping back to page 5 requests page 4, and isPreView is cleared so this happens
            // once.
            int index = currentPage_ - 1;
            if (index >= 1 && index <= totalPage_ && isPreview_
                    && mode_ == 0
                    && isPreView) {
                isPreView = false;
                sendHttpRequest(index, "1");
            }
            // 当前页已经加载完毕,预加载下一页，如果当前页为最后一页，也没啥问题，要减少时，无影响
            index = currentPage_ + 1;
            if (index >= 1 && index <= totalPage_ && isPreview_
                    && mode_ == 0) {
                sendHttpRequest(index, "1");
            }
            // Clearing isInitImage_ makes the next paint decode imgPath again through initImage.
            isInitImage_ = false;
            isEdited = false;
            imgPath = data;
            if (!isInitView) {
                invalidate();
            }
        }
    }

    /**
     * Axis 0 returns the screen width and axis 1 the visible body height, and both are cached in
     * viewWidth_ and viewHeight_; any other axis gives 0.
     */
    @Override
    public int getPreferredSpan(int axis, Context context) {
        switch (axis) {
        case 0:
            viewWidth_ = Utils.getScreenWidth();
            return viewWidth_;
        case 1:
            viewHeight_ = getBodyVisibleSize(false);
            return viewHeight_;
        }
        return 0;
    }

    /**
     * Lays out the bottom bar: first, prev, page counter (index 2), next, last and optionally
     * to-text, spaced by equal gaps of (bar width minus button widths) / (count + 1). For example,
     * at 1 px per dp, a 360 px bar holding 5 × 36 + 80 = 260 px of buttons gets gaps of 100 / 7 =
     * 14 px. Entries are appended to menuList_, and init clears the list before calling this.
     */
    private void initMenuBar(Context context) {
        Size menuSize = new Size();
        Size pagebarSize = new Size();
        menuSize.width_ = Utils.changeDipToPx(36);
        menuSize.height_ = menuSize.width_;
        pagebarSize.width_ = Utils.changeDipToPx(80);
        pagebarSize.height_ = Utils.changeDipToPx(36);
        int totalwidth = 0;
        int count = 6;
        if (swtichtype_ != null && isPreview_
                && !swtichtype_.equalsIgnoreCase("0")) {
            count = 5;
        }
        for (int i = 0; i < count; i++) {
            MenuObject menu = new MenuObject();
            if (i == 2) {
                menu.rect_.width_ = pagebarSize.width_;
                menu.rect_.height_ = pagebarSize.height_;
                menu.isPageBar_ = true;
            } else {
                menu.rect_.width_ = menuSize.width_;
                menu.rect_.height_ = menuSize.height_;
            }
            totalwidth = totalwidth + menu.rect_.width_;
            menuList_.add(menu);
        }
        // A negative gap means the buttons overflow the bar, so they are shrunk in a 66:81 width
        // ratio with no gaps. For example, a 240 px bar with 6 buttons gives 240 × 66 / 411 = 38
        // px per button and 240 × 81 / 411 = 47 px for the counter.
        int dis = (menuBarRc_.width_ - totalwidth) / (count + 1);
        if (dis < 0) {
            menuSize.width_ = menuBarRc_.width_ * 66
                    / ((count - 1) * 66 + 81);
            menuSize.height_ = Utils.getProportionalHegiht(66, 58,
                    menuSize.width_);
            pagebarSize.width_ = menuBarRc_.width_ * 81
                    / ((count - 1) * 66 + 81);
            pagebarSize.height_ = Utils.getProportionalHegiht(81, 58,
                    menuSize.width_);
            for (int i = 0; i < menuList_.size(); i++) {
                MenuObject menu = menuList_.get(i);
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
        int x = dis;
        // Buttons are centred vertically in the bar using the ordinary button height.
        int y = menuBarRc_.y_
                + (menuBarRc_.height_ - menuSize.height_) / 2;
        for (int i = 0; i < menuList_.size(); i++) {
            MenuObject menu = menuList_.get(i);
            menu.rect_.x_ = x;
            menu.rect_.y_ = y;
            x = x + menu.rect_.width_ + dis;
            initMenuImage(menu, i, context);
        }
        // Top bar: five slots with 6 dp gaps from the left, the last one pinned 6 dp from the
        // right edge. Each slot copies the imageinfo field that initOperateMenuImage has just set,
        // so the two calls must stay paired in this order.
        dis = Utils.changeDipToPx(6);
        x = dis;
        for (int i = 0; i < 5; i++) {
            MenuObject menu = new MenuObject();
            initOperateMenuImage(i);
            menu.imageInfo_ = imageinfo;
            menu.imageSInfo_ = imagesInfo;
            menu.rect_.x_ = x;
            menu.rect_.y_ = operateMenuBarRc_.y_;
            menu.rect_.width_ = menuSize.width_;
            menu.rect_.height_ = menuSize.height_;
            x = x + menuSize.width_ + dis;
            if (i == 4) {
                menu.rect_.x_ = operateMenuBarRc_.width_
                        - dis
                        - menu.rect_.width_;
            }
            operateMenuList_.add(menu);
        }
    }

    /**
     * Rebuilds the layout from the allocation. The 48 dp bottom bar sits at the allocation bottom
     * (for example, height 800 at 1 px per dp puts it at y 752), and the 36 dp top bar sits 6 dp
     * below the allocation top. Bar rectangles and screenRc_ must be set before initMenuBar reads
     * them. The method then loads the bar, close-background and preload images and the font.
     */
    public void init(Graphic g, Rect_ allocation, Context context) {
        menuList_.clear();
        operateMenuList_.clear();
        Size menubarSize = new Size();
        Size operateMenuBarSize = new Size();
        Size menuTotalSize = new Size();
        menubarSize.width_ = allocation.width_;
        menubarSize.height_ = Utils.changeDipToPx(48);
        operateMenuBarSize.width_ = allocation.width_;
        operateMenuBarSize.height_ = Utils.changeDipToPx(36);
        menuTotalSize.width_ = Utils.changeDipToPx(48);
        menuTotalSize.height_ = menuTotalSize.width_;
        menuBarRc_.width_ = menubarSize.width_;
        menuBarRc_.height_ = menubarSize.height_;
        operateMenuBarRc_.width_ = operateMenuBarSize.width_;
        operateMenuBarRc_.height_ = operateMenuBarSize.height_;
        menuBarRc_.y_ = allocation.height_ - menuBarRc_.height_;
        operateMenuBarRc_.y_ = allocation.y_ + Utils.changeDipToPx(6);
        screenRc_ = new Rect_(allocation);
        screenRc_.x_ = 0;
        screenRc_.y_ = 0;
        initMenuBar(context);
        menubarImage_ = ImageManager.getInstance().getSystemImage(
                ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_BACKGROUND,
                HtmlPage.getHtmlPageUID());
        operateImageBg_ = ImageManager.getInstance()
                .getSystemImage(
                        ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_CLOSE_BACKGROUND,
                        HtmlPage.getHtmlPageUID());
        preloadImage_ = ImageManager.getInstance().getSystemImage(
                ImageManager.ImageMan.SYSTEM_IMAGE_PREVIEW_PRELOAD,
                HtmlPage.getHtmlPageUID());
        font = ResMng.gInstance_.getFont(8,
                Utils.getFontSizeByEm(1.0, isNewApp()));
    }

    /**
     * Returns its result through the imageinfo field rather than a return value: only index 4 gets
     * the close image, and the other indexes leave it null so those slots are not drawn.
     */
    public void initOperateMenuImage(int index) {
        switch (index) {
        case 4:
            imageinfo = ImageManager.getInstance()
                    .getSystemImage(
                            ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_CLOSE,
                            HtmlPage.getHtmlPageUID());
            break;
        case 3:
            imageinfo = null;
            break;
        case 2:
            imageinfo = null;
            break;
        case 1:
            imageinfo = null;
            break;
        case 0:
            imageinfo = null;
            break;
        default:
            break;
        }
    }

    /**
     * Index 2 gets no image because onPaintMenuBar draws the page counter text there instead.
     */
    public void initMenuImage(MenuObject menu, int index, Context context) {
        switch (index) {
        case 0:
            menu.imageInfo_ = ImageManager.getInstance()
                    .getSystemImage(
                            ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_FIRST,
                            HtmlPage.getHtmlPageUID());
            break;
        case 1:
            menu.imageInfo_ = ImageManager.getInstance().getSystemImage(
                    ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_PREV,
                    HtmlPage.getHtmlPageUID());
            break;
        case 3:
            menu.imageInfo_ = ImageManager.getInstance().getSystemImage(
                    ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_NEXT,
                    HtmlPage.getHtmlPageUID());
            break;
        case 4:
            menu.imageInfo_ = ImageManager.getInstance()
                    .getSystemImage(
                            ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_LAST,
                            HtmlPage.getHtmlPageUID());
            break;
        case 5:
            menu.imageInfo_ = ImageManager.getInstance()
                    .getSystemImage(
                            ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_TOTEXT,
                            HtmlPage.getHtmlPageUID());
            break;

        default:
            break;
        }
    }

    /**
     * Order matters: the one-time init and fit come first, then the image is decoded once per
     * setData, and the bottom bar is drawn last so it stays on top. The first fit runs before any
     * image is decoded, so setRc does nothing there until imageSize_ has a width.
     */
    @Override
    public void paint(Graphic g, Rect_ allocation, Context context, EventObj.DrawViewEvent event) {
        setFoucsView();
        if (!isInitial_) {
            init(g, allocation, context);
            doNorMalScreen();
            isInitial_ = true;
        }
        if (!isInitImage_) {
            if (imgPath != null && imgPath.length() > 0) {
                isInitImage_ = true;
                initImage(allocation, context);
            }
        }
        g.getCanvas().drawColor(UIbase.COLOR_White);
        if (imgPath != null && imgPath.length() > 0) {
            // Only the message depends on imgSrc; onPaintImage still runs, and drawImg skips a
            // null image.
            if (imgSrc == null) {
                String text = context
                        .getString(R.string.exmobi_res_msg_readpicfail);
                g.drawString(text, fontColor_, screenRc_, 50, 50, font, -1);
            }
            onPaintImage(g, imgShowRc_);
            onPaintPreload(g);
            onPaintOperateMenuBar(g);
        } else {
            String text = context.getString(R.string.exmobi_res_msg_nowdoalp);
            g.drawString(text, fontColor_, screenRc_, 50, 50, font, -1);
        }
        onPaintMenuBar(g);
    }

    public void onPaintImage(Graphic g, Rect_ alloc) {
        drawImg(g, imgSrc, alloc);
    }

    /**
     * Drawn only while isShowMenu_ is set; slots with no image are skipped.
     */
    public void onPaintOperateMenuBar(Graphic g) {
        if (isShowMenu_) {
            for (int i = 0; i < operateMenuList_.size(); i++) {
                MenuObject menu = operateMenuList_.get(i);
                if (i == operateMenuList_.size() - 1) {
                }
                if (menu.imageInfo_ != null) {
                    menu.imageInfo_.setBounds(menu.rect_.x_, menu.rect_.y_,
                            menu.rect_.GetRight(), menu.rect_.GetBottom());
                    menu.imageInfo_.draw(g.getCanvas());
                }
            }
        }
    }

    /**
     * Hidden for a single-page file with a non-"0" switch type, or while menus are hidden;
     * otherwise draws the background, the button images and a counter such as "3/12".
     */
    public void onPaintMenuBar(Graphic g) {
        if ((totalPage_ == 1 && swtichtype_ != null && (!swtichtype_
                .equalsIgnoreCase("0"))) || (!isShowMenu_)) {

        } else {
            drawImg(g, menubarImage_, menuBarRc_);
            for (int i = 0; i < menuList_.size(); i++) {
                MenuObject menu = menuList_.get(i);
                if (menu.imageInfo_ != null) {
                    drawImg(g, menu.imageInfo_, menu.rect_);
                }
                if (menu.isPageBar_) {
                    if (currentPage_ != -1 && totalPage_ != -1) {
                        StringBuffer s = new StringBuffer();
                        s.append(currentPage_).append('/').append(totalPage_);
                        Font font = ResMng.gInstance_.getFont(8,
                                Utils.getFontSizeByEm(1.0, isNewApp()));
                        g.drawString(s.toString(), fontColor_, menu.rect_, 50,
                                50, font, -1);
                    }
                }
            }

        }
    }

    /**
     * Shown while any page request is pending: a full-width banner whose height keeps the preload
     * image's aspect ratio, with a loading message naming the most recently queued page. Without a
     * preload image the text rectangle keeps zero size.
     */
    public void onPaintPreload(Graphic g) {
        if (preloadList_.size() > 0) {
            Rect_ rect = new Rect_();
            if (preloadImage_ != null) {
                rect.width_ = g.width_;
                rect.height_ = Utils.getProportionalHegiht(
                        preloadImage_.getIntrinsicWidth(),
                        preloadImage_.getIntrinsicHeight(), rect.width_);
                drawImg(g, preloadImage_, rect);
            }
            int i = preloadList_.size() - 1;
            if (i >= 0) {
                int inter = preloadList_.get(i);
                String tmp = Utils.getString(R.string.exmobi_imgpreview_loading)
                        + " " + inter
                        + Utils.getString(R.string.exmobi_previewtext_page);
                g.drawString(tmp, fontColor_, rect, 50, 50, font, -1);
            }
        }
    }

    /**
     * 预加载完，删除预加载的图片
     * 
     * @param pageIndex
     */
    private void preloadComplete(int pageIndex) {
        // Removes only the first matching entry, and redraws even when no entry matched, so the
        // banner always reflects the current list.
        for (int i = 0; i < preloadList_.size(); i++) {
            int inter = preloadList_.get(i);
            if (pageIndex == inter) {
                preloadList_.remove(i);
                break;
            }
        }
        invalidate();
    }

    /**
     * Decodes through getUrlPath and records the intrinsic size; if decoding fails, imageSize_
     * keeps its earlier values. autoMeasure_ is raised only around setRc so that this call resets
     * the origin and computes a fresh fit scale.
     */
    public void initImage(Rect_ allocation, Context context) {
        if (imgPath != null && imgPath.length() > 0) {
            imgSrc = FileUtils.getDrawable(this.getUrlPath(imgPath), context);
            if (imgSrc != null) {
                imageSize_.width_ = imgSrc.getIntrinsicWidth();
                imageSize_.height_ = imgSrc.getIntrinsicHeight();
            }
        }
        autoMeasure_ = true;
        setRc();
        autoMeasure_ = false;
    }

    /**
     * Hit-tests the top-bar slots and returns doOperate's result, so the caller stops handling the
     * pen up only when the close slot was hit.
     */
    public boolean onClickedOperateMenuBar(int x, int y) {
        for (int i = 0; i < operateMenuList_.size(); i++) {
            MenuObject menu = operateMenuList_.get(i);
            if (menu.rect_.contains(x, y)) {
                return doOperate(i);
            }
        }
        return false;
    }

    /**
     * While the bottom bar is visible, or when isShowSignMenu is set, a tap runs the button it
     * lands on. In the single-page, non-"0" case, where the bar is hidden, a tap instead toggles
     * isShowMenu_, and a drag never hides the menus.
     */
    public void onClickedMenuBar(int x, int y) {
        if ((totalPage_ != 1 || swtichtype_ == null || (swtichtype_
                .equalsIgnoreCase("0"))) || isShowSignMenu) {
            for (int i = 0; i < menuList_.size(); i++) {
                MenuObject menu = menuList_.get(i);
                if (menu.rect_.contains(x, y)) {
                    doSelectMenu(i);
                    break;
                }
            }
        } else {
            if (isShowMenu_) {
                if (!penMove_) {
                    isShowMenu_ = false;
                }
            } else {
                isShowMenu_ = true;
            }
        }
    }

    /**
     * Starts a gesture and detects double taps outside the bottom bar: a first tap more than 500
     * ms old resets the count. For example, taps at 1000 ms and 1300 ms are 300 ms apart, so the
     * image either returns to fit (when zoomed) or expands to double width. clear() then resets
     * the count so a third tap starts a new pair.
     */
    @Override
    public boolean handlePenDownEvent(PenDownEvent event) {
        penDown_ = true;
        lastPenDown_.x_ = event.x_;
        lastPenDown_.y_ = event.y_;
        lastPenMove_.x_ = event.x_;
        lastPenMove_.y_ = event.y_;
        penMove_ = false;

        if (!menuBarRc_.contains(event.x_, event.y_)) {// 点击位置不在菜单栏内

            if (firstClick != 0
                    && System.currentTimeMillis() - firstClick > 500) {
                count = 0;
            }

            count++;
            if (count == 1) {
                firstClick = System.currentTimeMillis();
            } else if (count == 2) {
                lastClick = System.currentTimeMillis();
                if (lastClick - firstClick < 500) {
                    if (screenRc_.width_ != imgShowRc_.width_) {
                        // 双击多手势缩小图片自动适应屏幕
                        doNorMalScreen();
                    } else {
                        // 双击多手势放大图片铺满屏幕
                        doMaxScreen(event);
                    }
                }
                clear();
            }
        }

        // Marks the pressed button with status 5, the status that onSelectMenu, onSelectOperate
        // and the moveto methods read; the page counter is never marked this way by touch, and pen
        // up resets buttons to 6.
        if (menuBarRc_.contains(event.x_, event.y_)) {// 点击位置在菜单栏内
            for (int i = 0; i < menuList_.size(); i++) {
                MenuObject menu = menuList_.get(i);
                if (!menu.isPageBar_) {
                    if (menu.rect_.contains(event.x_, event.y_)) {
                        playSoundEffect();
                        menu.clickedStatus_ = 5;
                        break;
                    }
                }
            }
        } else if (isShowMenu_ && operateMenuBarRc_.contains(event.x_, event.y_)) {
            for (int i = 0; i < operateMenuList_.size(); i++) {
                MenuObject menu = operateMenuList_.get(i);
                if (menu.rect_.contains(event.x_, event.y_)) {
                    playSoundEffect();
                    menu.clickedStatus_ = 5;
                    break;
                }
            }
        }
        invalidate();
        return true;
    }

    /**
     * Resets double-tap tracking; a zero firstClick also makes the 250 ms swipe window in pen up
     * fail.
     */
    private void clear() {
        count = 0;
        firstClick = 0;
        lastClick = 0;
    }

    /**
     * Ends a gesture. On the bottom bar it runs the tapped button. On the top bar it returns early
     * when close was handled, which skips the reset of penDown_ and penMove_ at the end. Elsewhere
     * a plain tap toggles menu visibility, and a drag may change the page.
     */
    @Override
    public boolean handlePenUpEvent(PenUpEvent event) {
        clearMenuStatus();
        lastPenUp_.x_ = event.x_;
        if (menuBarRc_.contains(event.x_, event.y_)) {
            if (isShowMenu_) {
                onClickedMenuBar(event.x_, event.y_);
            }
        } else {
            if (isShowMenu_) {
                if (operateMenuBarRc_.contains(event.x_, event.y_)) {
                    if (onClickedOperateMenuBar(event.x_, event.y_)) {
                        return true;
                    }
                } else {
                    if (!penMove_) {
                        isShowMenu_ = false;
                    }
                    // 判断是否切上下张图片
                    if (scrollDirectionx_ != -1) {
                        lastClick = System.currentTimeMillis();
                        // A page swipe needs a gesture under 250 ms from firstClick, no horizontal
                        // pan left after clamping, and a fitted image. For example, a down at 1000
                        // ms and an up at 1200 ms is within the window.
                        if (lastClick - firstClick < 250 && xmovedL == 0
                                && (screenRc_.width_ == imgShowRc_.width_ || imgShowRc_.height_ == defaultHeight)) {
                            isNeedGetOtherPage(event.x_, event.y_);
                        }
                    }
                }
            } else if (penMove_) {
                lastClick = System.currentTimeMillis();
                if (lastClick - firstClick < 250 && xmovedL == 0
                        && (screenRc_.width_ == imgShowRc_.width_ || imgShowRc_.height_ == defaultHeight)) {
                    isNeedGetOtherPage(event.x_, event.y_);
                }
            } else {
                isShowMenu_ = true;
            }
        }

        // Clears any pressed state in the top bar regardless of where the pen went up.
        if (operateMenuList_ != null) {
            for (int i = 0; i < operateMenuList_.size(); i++) {
                MenuObject menu = operateMenuList_.get(i);
                menu.clickedStatus_ = 6;
            }
        }

        penDown_ = false;
        penMove_ = false;
        invalidate();
        return true;
    }

    /**
     * Pans the image by the finger's movement since the last applied move point. xmove is positive
     * when the finger moves left. Vertical panning is allowed only at scale ≥ 1 or when the image
     * is taller than the screen.
     */
    @Override
    public boolean handlePenMoveEvent(PenMoveEvent event) {
        // 记录拖动方向
        if ((event.x_ - lastPenMove_.x_) > 10) {
            scrollDirectionx_ = IMGREVIEWSCROOLRIGHT;
        } else if ((event.x_ - lastPenMove_.x_) < -10) {
            scrollDirectionx_ = IMGREVIEWSCROOLLEFT;
        }
        if ((event.y_ - lastPenMove_.y_) > 10) {
            scrollDirectiony_ = IMGREVIEWSCROOLDOWN;
        } else if ((event.y_ - lastPenMove_.y_) < -10) {
            scrollDirectiony_ = IMGREVIEWSCROOLUP;
        }
        int xmove = lastPenMove_.x_ - event.x_;
        int ymove = lastPenMove_.y_ - event.y_;
        
        xmovedL = xmove;
        if(scale>=defalutScale_||imgShowRc_.height_>screenRc_.height_){
            ymovedL=ymove;
        }
        
            // Clamping cancels the pan on an axis where the image fits the screen, and snaps it to
            // the edge once that edge is reached. For example, with a 2000 px image on a 1000 px
            // screen at x -1000, dragging left keeps x at -1000.
            if (imgShowRc_.width_ <= screenRc_.width_) {
                xmovedL = 0;
            }
            if (imgShowRc_.height_ <= screenRc_.height_) {
                ymovedL = 0;
            }
            if (scrollDirectionx_ == IMGREVIEWSCROOLRIGHT
                    && imgShowRc_.x_ >= 0 && xmovedL!=0) {
                imgShowRc_.x_ = 0;
                xmovedL = 0;
            }
            if (scrollDirectiony_ == IMGREVIEWSCROOLDOWN
                    && imgShowRc_.y_ >= 0 && ymovedL!=0) {
                imgShowRc_.y_ = 0;
                ymovedL = 0;
            }
            if (scrollDirectionx_ == IMGREVIEWSCROOLLEFT
                    && imgShowRc_.x_ + imgShowRc_.width_ <= screenRc_.width_
                    && xmovedL!=0) {
                imgShowRc_.x_ = screenRc_.width_ - imgShowRc_.width_;
                xmovedL = 0;
            }
            if (scrollDirectiony_ == IMGREVIEWSCROOLUP

                    && imgShowRc_.y_ + imgShowRc_.height_ <= screenRc_.height_&&ymovedL!=0) {
                imgShowRc_.y_ = screenRc_.height_ - imgShowRc_.height_;
                ymovedL = 0;
            }
        
        
        // Moves of 5 px or less are ignored without advancing lastPenMove_, so slow drags add up.
        // lastPenMove_.y_ advances only while vertical panning is allowed. The redraw is posted
        // through Utils.openPageHander.
        if (Math.abs(xmove) > 5 || Math.abs(ymove) > 5) {
            penMove_ = true;
            currentPoint_.x_ += (event.x_ - lastPenMove_.x_);
            if(scale>=defalutScale_||imgShowRc_.height_>screenRc_.height_){
                currentPoint_.y_ += (event.y_ - lastPenMove_.y_);
                lastPenMove_.y_ = event.y_;
            }
            lastPenMove_.x_ = event.x_;
            this.setMovedImgRc();
            Utils.openPageHander.post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
        return true;
    }

    /**
     * Resets every bottom-bar button to status 6 at each pen up.
     */
    public void clearMenuStatus() {
        for (int i = 0; i < menuList_.size(); i++) {
            MenuObject menu = menuList_.get(i);
            menu.clickedStatus_ = 6;
        }
    }

    /**
     * 自动设置原图的大小，做适配宽高使用
     */
    public void setRc() {
        // Fits the image. For example, with a 1080×1920 screen and a 2160×1000 image in mode 0,
        // the scale is 0.5 and the image is drawn 1080×500 at y (1920 - 500) / 2 = 710. In the
        // signature modes the fit height drops by 50 dp, and a width-based scale that would
        // overflow it is replaced by a height-based one.
        if (imageSize_.width_ > 0) {
            defaultHeight=screenRc_.height_ ;
            if (mode_ == SIGNATUREMODE.SIGNATUREMODE_SIGNATURE
                    || mode_ == SIGNATUREMODE.SIGNATUREMODE_PREVIEW) {
                defaultHeight-=Utils.changeDipToPx(50);
            }

            if (autoMeasure_) {
                currentPoint_.x_ = 0;
                currentPoint_.y_ = 0;
                float nor = (float) screenRc_.width_ / imageSize_.width_;
                if (mode_ == SIGNATUREMODE.SIGNATUREMODE_SIGNATURE
                        || mode_ == SIGNATUREMODE.SIGNATUREMODE_PREVIEW) {
                    if (imageSize_.height_ * nor > defaultHeight) {// 如果按照宽度缩放后，高度超出了屏幕高度，则按照高度缩放
                        nor = (float) defaultHeight / imageSize_.height_;
                    }
                }
                scale = nor;
                normalscale = scale;
            }

            if (currentPoint_.x_ < 0) {
                currentPoint_.x_ = 0;
            }
            if (currentPoint_.y_ < 0) {
                currentPoint_.y_ = 0;
            }

            // The source region is the screen size divided by scale, clamped to the image and
            // shifted back inside it, with currentPoint_ following the shift.
            Rect_ srcRect = new Rect_(currentPoint_.x_, currentPoint_.y_,
                    (int) (screenRc_.width_ / scale),
                    (int) (screenRc_.height_ / scale));
            if (srcRect.width_ > imageSize_.width_) {
                srcRect.width_ = imageSize_.width_;
            }
            if (srcRect.height_ > imageSize_.height_) {
                srcRect.height_ = imageSize_.height_;
            }
            if (srcRect.GetRight() > imageSize_.width_) {
                srcRect.x_ = imageSize_.width_ - srcRect.width_;
                currentPoint_.x_ = srcRect.x_;
            }
            if (srcRect.GetBottom() > imageSize_.height_) {
                srcRect.y_ = imageSize_.height_ - srcRect.height_;
                currentPoint_.y_ = srcRect.y_;
            }

            // The destination keeps the full scaled image size and is centred on any axis where it
            // is smaller than the screen width or defaultHeight.
            Rect_ destRect = new Rect_(screenRc_.x_, screenRc_.y_,
                    (int) (imageSize_.width_ * scale),
                    (int) (imageSize_.height_ * scale));

            if (destRect.width_ < screenRc_.width_) {
                destRect.x_ = destRect.x_
                        + (screenRc_.width_ - destRect.width_) / 2;
            }
            if (destRect.height_ < defaultHeight) {
                destRect.y_ = destRect.y_
                        + (defaultHeight - destRect.height_) / 2;
            }
            imgShowRc_.copy(destRect);
            imgDrawRc_.copy(srcRect);
        }
    }

    /**
     * 放大缩小按钮使用方法setZoomImgRc
     */
    public void setZoomImgRc() {
        // Used by doLarger and doSmaller: the new size is the image size times scale. The centring
        // offset is computed from the size shown before the change, so the rectangle is not
        // exactly recentred after each step.
        if (autoMeasure_) {
            currentPoint_.x_ = 0;
            currentPoint_.y_ = 0;
            float nor = (float) screenRc_.width_ / imageSize_.width_;
            if (imageSize_.height_ * nor > screenRc_.height_) {
                nor = (float) screenRc_.height_ / imageSize_.height_;
            }
            scale = nor;
        }

        Rect_ srcRect = new Rect_((screenRc_.width_ - imgShowRc_.width_) / 2,
                (screenRc_.height_ - imgShowRc_.height_) / 2,
                (int) (imageSize_.width_ * scale),
                (int) (imageSize_.height_ * scale));

        Rect_ srcRectP = new Rect_((screenRc_.width_ - imgShowRcP_.width_) / 2,
                (screenRc_.height_ - imgShowRcP_.height_) / 2,
                (int) (screenRc_.width_ * scale),
                (int) (screenRc_.height_ * scale));

        imgShowRcP_.copy(srcRectP);
        imgShowRc_.copy(srcRect);
    }

    /**
     * 平移图片使用方法setMovedImgRc
     */
    public void setMovedImgRc() {
        // Subtracts the clamped move offsets from both show rectangles; for example, a finger
        // moving right by 30 px gives xmovedL -30, so x_ grows by 30.
        imgMovedRc_.copy(imgShowRc_);
        imgMovedRc_.x_ -= xmovedL;
        if (scale >= defalutScale_ || imgShowRc_.height_ > screenRc_.height_) {
            imgMovedRc_.y_ -= ymovedL;
        }
        imgShowRc_.copy(imgMovedRc_);
        imgMovedRcP_.copy(imgShowRcP_);
        imgMovedRcP_.x_ -= xmovedL;
        if (scale >= defalutScale_ || imgShowRc_.height_ > screenRc_.height_) {
            imgMovedRcP_.y_ -= ymovedL;
        }
        imgShowRcP_.copy(imgMovedRcP_);
    }

    /**
     * Zoom steps of 10/9 and 9/10 undo each other; for example, 0.9 × 10 / 9 = 1.0.
     */
    public void doLarger() {
        scale = scale * 10 / 9;
        autoMeasure_ = false;
        setZoomImgRc();
        invalidate();
    }

    public void doSmaller() {
        scale = scale * 9 / 10;
        autoMeasure_ = false;
        setZoomImgRc();
        invalidate();
    }

    /**
     * Changes scale by a fixed 0.04 per call whatever the size of the change, and only in the
     * direction zoomScale moved; a change under 0.01 just records the value.
     */
    public void doMultiTouchZoom(float zoomScale) {
        if (Math.abs(zoomScale - preScale) < 0.01) {
            preScale = zoomScale;
        } else if (zoomScale > preScale) {
            scale = (float) (scale + 0.04);
            setMultiZoomImgRc();
            preScale = zoomScale;
            invalidate();
        } else if (zoomScale < preScale) {
            scale = (float) (scale - 0.04);
            setMultiZoomImgRc();
            preScale = zoomScale;
            invalidate();
        }
    }

    public void doMultiTouchZoomNew(float zoomDistence) {
        // Widens the image by the pinch delta, keeps its aspect ratio and shifts the origin by
        // half the delta on both axes. For example, 1000×500 at (0,710) with a delta of 200
        // becomes 1200×600 at (-100,610). The width is held between one and two screen widths, and
        // at either limit the origin stays put.
        float x = imgShowRc_.x_ - zoomDistence / 2;
        float y = imgShowRc_.y_ - zoomDistence / 2;
        float w = imgShowRc_.width_ + zoomDistence;
        float h = (w / imgShowRc_.width_) * imgShowRc_.height_;
        if (w >= screenRc_.width_ * 2) {
            x = imgShowRc_.x_;
            y = imgShowRc_.y_;
            w = screenRc_.width_ * 2;
            h = (w / imgShowRc_.width_) * imgShowRc_.height_;
        } else if (w <= screenRc_.width_) {
            x = imgShowRc_.x_;
            y = imgShowRc_.y_;
            w = screenRc_.width_;
            h = (w / imgShowRc_.width_) * imgShowRc_.height_;
        }
        Rect_ srcRect = new Rect_((int) x, (int) y, (int) w, (int) h);
        imgShowRc_.copy(srcRect);
        invalidate();
    }

    /**
     * Calculate the mid point of the two fingers
     * 
     * @param point
     * @param event
     */
    private void midPoint(PointF point, MultiTouchEvent event) {
        float x = event.pointOne_.x_ + event.pointTwo_.x_;
        float y = event.pointOne_.y_ + event.pointTwo_.y_;
        point.set(x / 2, y / 2);
    }

    /**
     * 多手势放大图片使用方法setMultiZoomImgRc 也可以方便放大缩小按钮使用
     */
    public void setMultiZoomImgRc() {
        // The origin centres the previous display size on the pinch midpoint, while the new size
        // comes from the image size times scale.
        Rect_ srcRect = new Rect_((int) mid.x - imgShowRc_.width_ / 2,
                (int) mid.y - imgShowRc_.height_ / 2,
                (int) (imageSize_.width_ * scale),
                (int) (imageSize_.height_ * scale));
        imgShowRc_.copy(srcRect);
    }

    /**
     * 原始尺寸
     */
    public void dofullScreen() {
        scale = 1.0f;
        autoMeasure_ = true;
        setRc();
        autoMeasure_ = false;
    }

    /**
     * 适应屏幕
     */
    public void doNorMalScreen() {
        // Returns to the fitted view with the origin reset; paint, double tap and the end of a
        // pinch all use it.
        autoMeasure_ = true;
        setRc();
        autoMeasure_ = false;
    }

    /**
     * 双击多手势放大图片铺满屏幕
     */
    public void doMaxScreen(PenDownEvent event) {
        // Doubles the displayed width relative to the screen and keeps the aspect ratio. The x
        // origin depends on which horizontal third was tapped; the y origin snaps to the top or
        // bottom edge for taps in the top or bottom quarter when the new height fills the screen.
        // For example, tapping (100,1000) on a 1080×1920 screen with the image at (0,710) 1080×500
        // gives 2160×1000 at (0,460).
        float originX = imgShowRc_.x_;
        float originY = imgShowRc_.y_;
        float w = screenRc_.width_ * 2;
        float h = (w / imgShowRc_.width_) * imgShowRc_.height_;
        float x = imgShowRc_.x_ - screenRc_.width_/ 2;
        float y = imgShowRc_.y_ - imgShowRc_.height_/ 2;
        if (event.x_ < screenRc_.width_ / 3) {
            x = 0;
        } else if ((screenRc_.width_ - event.x_) < screenRc_.width_ / 3) {
            x = imgShowRc_.x_ - screenRc_.width_;
        }
        if(event.y_ < screenRc_.height_ / 4){
            if(h>=screenRc_.height_)
            y=0;
        }else if((screenRc_.height_- event.y_) < screenRc_.height_/4){
            if(h>=screenRc_.height_)
            y=screenRc_.height_-h;
        }
        Rect_ srcRect = new Rect_((int) x, (int) y,
                (int) w, (int) h);
        imgShowRc_.copy(srcRect);
    }

    /**
     * Clamps to at least 1; for example, 0 gives "1" and 7 gives "7".
     */
    public String getPageString(int index) {
        if (index <= 0)
            index = 1;
        return Integer.toString(index);
    }

    /**
     * 获取下一张图片
     */
    public void doGetNextPage() {
        // Advances currentPage_ before requesting it, so the arriving page matches in setData;
        // nothing happens while a preload is pending. The end toast is checked after the
        // increment, so moving from 4 to 5 of 5 shows it at once.
        if (totalPage_ > currentPage_ && totalPage_ > 0
                && preloadList_.size() < 1) {
            currentPage_++;
            sendHttpRequest(currentPage_, "1");
        }
        if (totalPage_ == currentPage_ && totalPage_ > 1) {
            Utils.showSysToast(GaeaMain.context_.getResources().getString(
                    R.string.exmobi_preview_to_end), GaeaMain.context_);
        }
    }

    /**
     * 获取上一张图片
     */
    public void doGetPrevPage() {
        // Same pattern as doGetNextPage, but it also sets isPreView so that setData then preloads
        // the page before the new one.
        if (currentPage_ > 1 && preloadList_.size() < 1) {
            isPreView = true;
            currentPage_--;
            sendHttpRequest(currentPage_, "1");
        }
        if (currentPage_ == 1 && totalPage_ > 1) {
            Utils.showSysToast(GaeaMain.context_.getResources().getString(
                    R.string.exmobi_preview_to_begin), GaeaMain.context_);
        }
    }

    /**
     * 获取最后一张图片
     */
    public void doGetLastPage() {
        // Jumps to totalPage_ only when the count is known, the view is not already there and
        // nothing is pending.
        if (totalPage_ > 0 && currentPage_ != totalPage_
                && preloadList_.size() < 1) {
            currentPage_ = totalPage_;
            sendHttpRequest(currentPage_, "1");
        }
    }

    /**
     * 获取第一张图片
     */
    public void doGetFisetPage() {
        // Requires more than one page; like the other jumps, it is blocked while a preload is
        // pending.
        if (totalPage_ > 1 && currentPage_ != 1 && preloadList_.size() < 1) {
            currentPage_ = 1;
            sendHttpRequest(currentPage_, "1");
        }
    }

    public void showPopMenu() {
        // Builds a popup page listing pages 1 to totalPage_ with the current one selected.
        // clickModule_ routes the choice back to handleEvent, and the item count passed for sizing
        // is capped at 4; for example, 2 pages give 2.
        int popmenunum = 4;
        Rect_ client = new Rect_();
        client.x_ = 0;
        client.y_ = 0;

        StringBuffer strbuf = new StringBuffer();
        strbuf.append("<html>");
        strbuf.append("<head><title show=\"false\" /></head>\r\n");
        strbuf.append("<header style=\"background-color:transparent\">\r\n").append("<poppagetitlebar>").
               append(Utils.getString(R.string.exmobi_pleaseselect)).append("</poppagetitlebar>").
               append("</header>\r\n");
        strbuf.append("<body style=\"background-color:transparent;margin:0;padding:0\" >");
        strbuf.append("<option>");
        for (int i = 1; i <= totalPage_; i++) {
            strbuf.append("<item ");
            strbuf.append(" value=\"").append(i).append("\" ");
            strbuf.append(" caption=\"" + Utils.getString(R.string.exmobi_previewtext_switch)).append(i).append(Utils.getString(R.string.exmobi_previewtext_page) + "\"");
            if (currentPage_ == i) {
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
        if (totalPage_ < 4) {
            popmenunum = totalPage_;
        }
        Utils.getPopPageRect(popEvent.client, popmenunum, -1, false, null,
                getPage());
        popEvent.clickModule_ = this;
        popEvent.target = 1;
        EventManager.getInstance().postEvent(0, popEvent, GaeaMain.getContext());
    }

    public void sendHttpRequest(int index, String type) {
        // Does nothing without a URL. A page that PreviewManager already holds locally is handled
        // by that call and returns early. Otherwise the page is queued in preloadList_, unless
        // already listed or equal to currentPage_, and the request is posted. Navigation requests
        // therefore never enter the list, and only neighbour preloads block further navigation.
        if (url_ != null && url_.length() > 0) {
            boolean isFind = false;
            for (int i = 0; i < preloadList_.size(); i++) {
                Integer pageNum = preloadList_.get(i);
                if (pageNum.intValue() == index) {
                    isFind = true;
                    break;
                }
            }
            HtmlPage page = this.getPage();
            PreviewFileEvent event = new PreviewFileEvent();
            event.url_ = this.url_;
            event.fileName_ = fileName_;
            event.appid_ = page.appid_;
            event.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;
            event.pageNum_ = getPageString(index);
            event.type_ = type;
            event.isNeedOpenNewPage_ = false;
            if(page.charset_!=null&&page.charset_.length()>0){
                event.charset_ = page.charset_;
            }
            
            String md5 = PreviewManager.getInstance().getMd5(event);
            boolean flag = PreviewManager.getInstance()
                    .processPreviewFileEvent(event, md5, GaeaMain.getContext(),
                            fileName_, "");
            // 从本地将文件读取，并jianliview，已经直接执行了setdata方法
            if (flag) {
                return;
            }
            if (!isFind && (index > currentPage_ || index < currentPage_)) {
                preloadList_.add(index);
            }
            EventManager.getInstance().postEvent(1,
                    event, GaeaMain.getContext());
            // Records this view in PreviewManager.foucsView_; dispose clears it again only if it
            // still points here.
            PreviewManager.getInstance().foucsView_ = this;
            com.welmerex.xloc.location.Log.e("Chenmo$$@@@@@ === sendHttpRequest");
        }
    }

    @Override
    public boolean handleEvent(EventObj msg, Context context) {
        // Event type 16 carries the popup choice as a 0-based index; for example, index 2 selects
        // page 3, and an index past totalPage_ is ignored. The method returns false in every case.
        switch (msg.getEventType()) {
        case 16:
            PopupFinishEvent ev = (PopupFinishEvent) msg;
            int selectIndex = ev.pIndex_;
            int page = selectIndex + 1;
            if (page <= totalPage_) {
                currentPage_ = page;
                sendHttpRequest(currentPage_, "1");
            }
            break;

        default:
            break;
        }
        return false;
    }

    /**
     * Only slot 4 acts, by closing the page, and only then returns true.
     */
    public boolean doOperate(int index) {
        boolean result = false;
        switch (index) {
        case 4:
            doClose();
            result = true;
            break;
        case 3:
        case 2:
        case 1:
        case 0:
        default:
            break;
        }
        return result;
    }

    /**
     * Key-driven selection: runs the first top-bar slot whose status is 5, the highlighted one.
     */
    public void onSelectOperate() {
        for (int i = 0; i < operateMenuList_.size(); i++) {
            MenuObject menu = operateMenuList_.get(i);
            if (menu.clickedStatus_ == 5) {
                doOperate(i);
                break;
            }
        }
    }

    /**
     * Runs the first bottom-bar button whose status is 5.
     */
    public void onSelectMenu() {
        for (int i = 0; i < menuList_.size(); i++) {
            MenuObject menu = menuList_.get(i);
            if (menu.clickedStatus_ == 5) {
                doSelectMenu(i);
                break;
            }
        }
    }

    /**
     * Moves the highlight one slot right without wrapping; if nothing is highlighted, the first
     * slot is highlighted.
     */
    public void movetoNextOperate() {
        for (int i = 0; i < operateMenuList_.size(); i++) {
            MenuObject menu = operateMenuList_.get(i);
            if (menu.clickedStatus_ == 5) {
                if (i + 1 < operateMenuList_.size()) {
                    menu.clickedStatus_ = 6;
                    MenuObject menu1 = operateMenuList_.get(i + 1);
                    menu1.clickedStatus_ = 5;

                    invalidate();
                }
                return;
            }
        }
        MenuObject menu = operateMenuList_.get(0);
        menu.clickedStatus_ = 5;

        invalidate();
    }

    /**
     * Moves the highlight one slot left without wrapping; if nothing is highlighted, the last slot
     * is highlighted.
     */
    public void movetoLastOperate() {
        for (int i = 0; i < operateMenuList_.size(); i++) {
            MenuObject menu = operateMenuList_.get(i);
            if (menu.clickedStatus_ == 5) {
                if (i - 1 >= 0) {
                    menu.clickedStatus_ = 6;
                    MenuObject menu1 = operateMenuList_.get(i - 1);
                    menu1.clickedStatus_ = 5;
                    invalidate();
                }
                return;
            }
        }
        MenuObject menu = operateMenuList_.get(operateMenuList_.size() - 1);
        menu.clickedStatus_ = 5;
        invalidate();
    }

    /**
     * Same forward move for the bottom bar; unlike touch, key navigation can highlight the page
     * counter at index 2.
     */
    public void movetoNextMenu() {
        for (int i = 0; i < menuList_.size(); i++) {
            MenuObject menu = menuList_.get(i);
            if (menu.clickedStatus_ == 5) {
                if (i + 1 < menuList_.size()) {
                    menu.clickedStatus_ = 6;
                    MenuObject menu1 = menuList_.get(i + 1);
                    menu1.clickedStatus_ = 5;
                    invalidate();
                }
                return;
            }
        }
        MenuObject menu = menuList_.get(0);
        menu.clickedStatus_ = 5;
        invalidate();
    }

    /**
     * Same backward move for the bottom bar, starting from the last button when nothing is
     * highlighted.
     */
    public void movetoLastMenu() {
        for (int i = 0; i < menuList_.size(); i++) {
            MenuObject menu = menuList_.get(i);
            if (menu.clickedStatus_ == 5) {
                if (i - 1 >= 0) {
                    menu.clickedStatus_ = 6;
                    MenuObject menu1 = menuList_.get(i - 1);
                    menu1.clickedStatus_ = 5;
                    invalidate();
                }
                return;
            }
        }
        MenuObject menu = menuList_.get(menuList_.size() - 1);
        menu.clickedStatus_ = 5;
        invalidate();
    }

    /**
     * The index order matches initMenuImage: 0 first, 1 previous, 2 page popup, 3 next, 4 last, 5
     * to text.
     */
    public void doSelectMenu(int index) {
        switch (index) {
        case 5:
            doChangeToText();
            break;
        case 4:
            doGetLastPage();
            break;
        case 3:
            doGetNextPage();
            break;
        case 2:
            showPopMenu();
            break;
        case 1:
            doGetPrevPage();
            break;
        case 0:
            doGetFisetPage();
            break;
        default:
            break;
        }
    }

    public void doChangeToText() {
        // Only with switch type "0" does it request the current page again, with type "0" instead
        // of the "1" used for images.
        if (swtichtype_ != null && swtichtype_.equalsIgnoreCase("0")) {
            sendHttpRequest(currentPage_, "0");
        }
    }

    /**
     * Skips a null drawable or rectangle, so callers may pass images that failed to load.
     */
    public void drawImg(Graphic g, Drawable img, Rect_ rc) {
        if (img != null && rc != null) {
            g.drawImageInfo(img, g.getCanvas(), rc, this);
        }
    }

    @Override
    public void dispose() {
        unregisterSensorManager();
        if (menuList_ != null && !menuList_.isEmpty()) {
            for (int i = 0; i < menuList_.size(); i++) {
                MenuObject menu = menuList_.get(i);
                menu.dispose();
            }
            menuList_.clear();
        }
        if (operateMenuList_ != null && !operateMenuList_.isEmpty()) {
            for (int i = 0; i < operateMenuList_.size(); i++) {
                MenuObject menu = operateMenuList_.get(i);
                menu.dispose();
            }
            operateMenuList_.clear();
            operateMenuList_ = null;
        }
        operateMenubg_ = null;
        menuBarDc_ = null;
        if(PreviewManager.getInstance().foucsView_==this){
            PreviewManager.getInstance().foucsView_ = null;
        }
        operateImageBg_ = null;
        menubarImage_ = null;
        preloadImage_ = null;
        imgSrcP = null;
        imgSrc = null;
        imagesInfo = null;
        imageinfo = null;
        
        menuBarRc_ = null;
        operateMenuBarRc_ = null;
        imageSize_ = null;
        currentPoint_ = null;
        screenRc_ = null;
        imgShowRc_ = null;
        imgShowRcP_ = null;
        imgDrawRc_ = null;
        imgMovedRc_ = null;
        imgMovedRcP_ = null;
        
        com.welmerex.xloc.location.Log.e("Chenmo #%%%@@@ == ImgPreview= dispose");
    }

    @Override
    public boolean handleScreenScrollEvent(ScreenScrollEvent event) {
        // Consumes every screen scroll event so that scrolling does not pass on while the preview
        // is shown.
        return true;
    }

    @Override
    public boolean handleMultiTouchEvent(MultiTouchEvent event) {
        // Pinches are refused, with false returned so others can handle them, when scale is
        // outside normalscale to twice normalscale or in signature mode. Event mode 0 starts a
        // pinch, 2 applies distance changes and 3 refits if the width equals the screen's.
        if ((scale < normalscale) || (scale > (2 * normalscale))
               || (mode_ == SIGNATUREMODE.SIGNATUREMODE_SIGNATURE)) {
            return false;
        }
        if (event.mode_ == 0) {
            oldDist = spacingMultiTouch(event);
            lastPointOne_.copy(event.pointOne_);
            lastPointTwo_.copy(event.pointTwo_);
            if (oldDist > 5f) {
                midPoint(mid, event);
            }
        } else if (event.mode_ == 2) {
            float newDist = spacingMultiTouch(event);
            // Repeated identical distance deltas are skipped. The delta is measured from the
            // distance at the last applied zoom step.
            if ((Math.abs(newDist - oldDist) > 5f)&&(lastDist!=newDist - oldDist)) {
                doMultiTouchZoomNew(newDist - oldDist);
                lastDist=newDist - oldDist;
                oldDist = newDist;
                lastPointOne_.copy(event.pointOne_);
                lastPointTwo_.copy(event.pointTwo_);
            }
        } else if (event.mode_ == 3) {
            if(screenRc_.width_==imgShowRc_.width_)
            doNorMalScreen();
        }
        return true;
    }

    /**
     * Euclidean distance between the fingers, truncated to int; for example, (0,0) and (30,40)
     * give 50.
     */
    private int spacingMultiTouch(MultiTouchEvent event) {
        float x = event.pointOne_.x_ - event.pointTwo_.x_;
        float y = event.pointOne_.y_ - event.pointTwo_.y_;
        return (int) Math.sqrt(x * x + y * y);
    }

    boolean isNeedGetOtherPage(int x, int y) {
        // Horizontal swipes take priority: more than 100 dp to the right goes to the previous
        // page, and to the left goes to the next. For example, a down at x 500 and an up at x 200
        // at 1 px per dp is -300, so the next page. Vertical swipes apply only in portrait: up
        // goes to next, down to previous.
        int dis = x - lastPenDown_.x_;
        int disy = y - lastPenDown_.y_;
        if (Math.abs(dis) > Utils.changeDipToPx(100)) {
            if (dis >= 0)
                doGetPrevPage();
            else
                doGetNextPage();
        } else {
            if (Math.abs(disy) > Utils.changeDipToPx(100) && 
                    !Global.getGlobal().isLandscape) {// 横屏时不按纵向滑动翻页
                if (disy < 0) {
                    doGetNextPage();
                } else {
                    doGetPrevPage();
                }
            }
        }
        return true;
    }

    public void setImgPreviewCurrentPage(String page) {
        // Throws NumberFormatException on a non-numeric page and leaves currentPage_ unchanged.
        currentPage_ = Integer.parseInt(page);
    }

    private void doClose() {
        // Closes the whole containing page by posting a ClosePageEvent for it.
        HtmlPage page = this.getPage();
        ClosePageEvent event = new ClosePageEvent();
        event.htmlPage_ = page;

        EventManager.getInstance().postEvent(
                0, event,
                GaeaMain.getContext());
    }

    public void clearSign() {
    }

    private void showAnimation(PageView.AnimationType type) {//暂未使用
        Rect_ originRect = new Rect_();
        if (type == PageView.AnimationType.slideright) {
            int interval = totalTime / times;
            int space = screenRc_.width_ / times;
            for (int i = 0; i < times; i++) {
                imgShowRc_.x_ += space;
                if (i == (times - 1)) {
                    invalidate();
                }
                else {
                    invalidate();
                    try {
                        java.lang.Thread.sleep(interval);
                    } catch (InterruptedException e) {

                    }
                }
            }
        } else if (type == PageView.AnimationType.slideleft) {
            int interval = totalTime / times;
            int space = screenRc_.width_ / times;
            for (int i = 0; i < times; i++) {
                imgShowRc_.x_ -= space;
                if (i == (times - 1)) {
                    invalidate();
                }
                else {
                    invalidate();
                    try {
                        java.lang.Thread.sleep(interval);
                    } catch (InterruptedException e) {

                    }
                }
            }
        }
    }
}
