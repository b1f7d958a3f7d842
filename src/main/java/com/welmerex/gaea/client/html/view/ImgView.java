/*
 * Displays an image element of an HTML page, loading its picture from a local path, an inline
 * base64 data URI, the on-disk image cache or the network, and opening its link when tapped.
 * setParent reads the element's attributes and calls setSrc, which resolves the full URL, chooses
 * between the local and network paths and loads any default image. setSize then combines the CSS
 * size with the picture's intrinsic size to get the view size. For network images, the first paint
 * starts the request through processNetImage, and setImageBody takes arriving bytes, writes them
 * into the cache directory, reloads the drawable and asks for a repaint or relayout. Pen down,
 * move and up events share penDown_, penMove_ and clickRec with performViewClick, which decides
 * whether a release opens a list-row link, runs execAction or is ignored.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Image display controls, through which the HTML web pages set image displayed
 * in the form of <img src=somgsource ... />.
 */
public class ImgView extends View {
    /*** Debug tag */
    public final static String tag = "ImgView";

    /**
     * After setSrc this holds the URL resolved by Utils.getUrlPath; once the picture is cached or
     * its bytes are written, it is replaced by IMG_CACHEDIR plus the md5 key, so it then names a
     * cache file.
     */
    public String imgUrl; // Full path of the image
    /**
     * Set in setParent only when the attribute text equals "true", ignoring case; when true,
     * setImageBody records the file in the cache database, and setSrc and processNetImage use an
     * existing cache file instead of requesting again.
     */
    public boolean cached = false; // Mark whether the network can return to the
    // cache. Pieces used to display the default local
    // view until the network picture reload is complete
    private String imgType = "";// The map for different associated business
    /**
     * Raw src value, returned by getSrc; a data URI is kept here whole even though only its
     * decoded bytes are shown.
     */
    private String imgSrc; // Source value as set on the tag
    /**
     * The real picture; null while downloading or when loading failed, and replaced by a circular
     * copy in processRoundImage when round is set.
     */
    public Drawable pImage;
    /**
     * Placeholder loaded from defaultSrc; paint draws it while pImage is null, and its intrinsic
     * size stands in for layout when the real size is unknown.
     */
    protected Drawable defaultImage;
    private boolean round = false;// Whether the image is cropped to a circle
    public boolean isprocessRound = false;// This picture is circular
    // tailoring has been processed,if isprocessRound , will not run
    // processRoundImage
    public Scaletype scaletype = Scaletype.fit;// tailoring pattern of image
    /**
     * Raw pressed-state source; focuSrc is its resolved path and clicksrcDrawble the loaded
     * drawable that paint shows instead of the picture while the view is pressed and focused.
     */
    private String clickSrc;
    private Drawable clicksrcDrawble;
    /**
     * Written by handlePenUpEvent and read by performViewClick to decide what a completed tap
     * does.
     */
    ClickRec clickRec = ClickRec.NOCLICK;
    int cellIndex = 0;

    /**
     * BODYMOVE ignores a release made while the body scrolled, ONCLICK opens the list row's href,
     * EXECACTION runs execAction for the view's own href, NOCLICK is the starting value.
     */
    public enum ClickRec {
        BODYMOVE, ONCLICK, EXECACTION, NOCLICK
    }

    /**
     * With center_crop, paint scales the picture to cover the whole view and centres it, letting
     * the clip cut the overflow; with fit the picture is drawn into the allocation as given.
     */
    public enum Scaletype {
        fit, // Fill and keep scale
        center_crop // filll and keep scale,center crop
    }

    /**
     * Only been used for measure size, more tips please read setSize function
     */
    private int imgViewWidth = 0;

    /**
     * setSrc stores -1 here when CSS gives no height; initImageSize and initRoundImageSize treat a
     * negative value as unset and derive it.
     */
    private int imgViewHeight = 0;

    /**
     * Is a locally saved file
     */
    public boolean isLocalFile = true;

    /**
     * Did the wrong marker
     */
    private boolean isErrorImag = false;

    /**
     * Image of the true size
     */
    protected int imgWidth = 0;

    /**
     * Intrinsic pixel size of the loaded picture, or of the default image when there is no
     * picture; 0 means no size is known yet.
     */
    protected int imgHeight = 0;

    /**
     * Filled by setAlt, or with a resource string by setSrc when OaSetInfo reports
     * isUnDownLoadImg_.
     */
    private String alt;

    /**
     * Keeps paint from issuing the network request more than once; setSrc clears it so a new
     * source is requested again.
     */
    private boolean isRequest;

    /**
     * Target type from Utils.getTargetTypebyString, or 1 when setTarget falls back to "_blank";
     * passed to getOnClickLink when the link is opened.
     */
    public short target;

    /**
     * Link opened by execAction; when empty, the view takes pen events only for a list row that
     * has its own href.
     */
    public String href;

    /**
     * Starts with no press, no move and no request sent; viewRc is allocated here because paint
     * copies the allocation into it and handlePenUpEvent reads its size.
     */
    public ImgView(Element element) {
        super(element);
        style_ |= 1;
        penDown_ = false;
        isRequest = false;
        isFillFull_ = false;
        viewRc = new Rect_();
        penMove_ = false;
    }


    public void setParent(View parent, Context pContext) {
        super.setParent(parent, pContext);
        // Round and scale type come from the CSS table before setSrc runs, since the size and
        // paint logic branch on them.
        round = cssTable_.getRound(false);
        scaletype = cssTable_.getImageScaleType(Scaletype.fit);
        AttributeSet attr = getAttributes();
        href = attr.getAttribute_Str(216, "");
        setHref(href);

        // When the attribute is absent the target defaults to "_blank"; setTarget validates it and
        // stores both the attribute and the numeric target.
        String setTar = attr.getAttribute_Str(234, "_blank");
        setTarget(setTar);
        this.isDisabled_ = attr.getAttribute_Bool(222, false);
        this.isReadOnly_ = attr.getAttribute_Bool(215, false);

        // The pressed-state image is resolved and loaded now, so the first press can draw it
        // without waiting.
        this.clickSrc = attr.getAttribute_Str(334, "");
        this.focuSrc = getUrlPath(clickSrc);
        this.clicksrcDrawble = (ImageManager.getInstance().getCustomImage(
                focuSrc, HtmlPage.getHtmlPageUID()));

        // defaultSrc and cached must be set before setSrc below, because setSrc loads the default
        // image and consults the cache flag.
        this.imgType = attr.getAttribute_Str(683, "");
        String defaultImgsrc = attr.getAttribute_Str(407, "");
        defaultSrc = getUrlPath(defaultImgsrc);
        String cacheStr = attr.getAttribute_Str(640, "false");
        this.cached = "true".equalsIgnoreCase(cacheStr);

        String imgsrcValue = attr.getAttribute_Str(253, "")
                .trim();
        // init is true here, so setSrc skips the relayout request it makes when the source changes
        // later.
        setSrc(imgsrcValue, true);// Only set values for the first time to
        // switch construction method SRC

        parseBaseAttribute();
        checkBindKey();
    }

    /**
     * Resolved path of clickSrc, kept in step by setParent and setClickSrc.
     */
    public String focuSrc;

    /**
     * Default image display
     */
    public String defaultSrc = "";

    /**
     * Get the layout size
     *
     * @param axis 0,1
     */
    public int getPreferredSpan(int axis, Context pContext) {
        // Axis 0 is width and 1 is height; any other axis returns 0. A "cameraprivew" image takes
        // the body's layout size on every call; otherwise the measured size wins if positive, then
        // the default image's intrinsic size, then 30 dp.
        int size = 0;

        switch (axis) {
            case 0:
                // width
                if (imgType != null && imgType.equals("cameraprivew")) {
                    Size visble = new Size();
                    Size layout = new Size();
                    getBodySize(visble, layout);
                    imgViewWidth = layout.width_;
                    size = imgViewWidth;
                    break;
                }
                // imgViewWidth can still be -1 from setSrc before setSize has run, so this falls
                // through to the default image or 30 dp.
                if (imgViewWidth > 0) {
                    size = imgViewWidth;
                } else {
                    // The first time to request a network picture
                    if (defaultImage != null) {
                        size = defaultImage.getIntrinsicWidth();
                    } else {
                        size = Utils.changeDipToPx(30);
                    }
                }
                break;
            case 1:
                // height
                if (imgType != null && imgType.equals("cameraprivew")) {
                    Size visble = new Size();
                    Size layout = new Size();
                    getBodySize(visble, layout);
                    imgViewHeight = layout.height_;
                    size = imgViewHeight;
                    break;
                }
                if (imgViewHeight > 0) {
                    size = imgViewHeight;
                } else {
                    if (defaultImage != null) {
                        size = defaultImage.getIntrinsicHeight();
                    } else {
                        size = Utils.changeDipToPx(30);
                    }
                }
                break;
        }
        return size;
    }

    // for imgWidth imgViewWidth imgHeight imgViewHeight enumerate logic
    private void initImageSize(int superWidth, int superHeight) {
        // if imgViewWidth has been set by css but imgViewHeight not set yet.
        // imgViewWidth is impossible ZERO or less,because view's
        // width had been processed before entry this method
        if (imgViewWidth > 0 && imgViewHeight < 0) {

            // Width came from CSS, height did not: the height follows the picture's ratio, e.g.
            // CSS width 200 with a 400x300 picture gives 200*300/400 = 150. With no picture size
            // the height is 30 dp, and the width is clamped to the parent only when it does not
            // fit inside it.
            if (imgWidth > 0) {// image has a real size
                imgViewHeight = imgViewWidth * imgHeight / imgWidth;
            } else {
                // css width fits within the parent
                if (superWidth > imgViewWidth) {
                    imgViewHeight = Utils.changeDipToPx(30);
                } else {
                    // clamp to the parent width
                    imgViewWidth = superWidth;
                    imgViewHeight = Utils.changeDipToPx(30);
                }
            }
            // Integer division can floor the derived height to 0 for a very wide picture, e.g.
            // width 10 with a 1000x50 picture gives 10*50/1000 = 0, so it is raised to 1.
            if (imgHeight > 0 && imgWidth > 0 && imgViewWidth > 0 && imgViewHeight <= 0) {
                imgViewHeight = 1;
            }
        }
        // if imgViewWidth has not been set by css but imgViewHeight not set
        // yet.
        else if (imgViewWidth < 0 && imgViewHeight < 0) {

            // Neither side came from CSS: the natural size is used, shrunk to the parent width
            // with the ratio kept, e.g. an 800x600 picture in a 400 parent becomes 400x300; with
            // no known picture size both sides become 30 dp.
            imgViewWidth = imgWidth;
            imgViewHeight = imgHeight;

            if (imgViewWidth > superWidth && imgWidth != 0) {
                imgViewWidth = superWidth;
                imgViewHeight = imgViewWidth * imgHeight / imgWidth;
            }
            if (imgWidth <= 0) {
                imgViewHeight = Utils.changeDipToPx(30);
                imgViewWidth = Utils.changeDipToPx(30);

            }
        }
        // if imgViewHeight has been set by css but imgViewWidth not set yet.
        // imgViewHeight is impossible ZERO or less
        else if (imgViewWidth < 0 && imgViewHeight > 0) {

            // Only the height came from CSS: the width follows the ratio, e.g. height 100 with a
            // 400x200 picture gives 200, and is then clamped to the parent width without changing
            // the height. When both sides came from CSS, no branch here changes them.
            if (imgHeight > 0) {
                imgViewWidth = imgViewHeight * imgWidth / imgHeight;

                if (imgViewWidth > superWidth) {
                    imgViewWidth = superWidth;
                }
            } else {// no size at all
                imgViewWidth = Utils.changeDipToPx(30);
            }
            if (imgHeight > 0 && imgWidth > 0 && imgViewHeight > 0 && imgViewWidth <= 0) {
                imgViewWidth = 1;
            }

        }
    }

    private void initRoundImageSize(int superWidth, int superHeight) {
        // Round images get a square view: with no CSS size the shorter picture side is used, e.g.
        // 300x200 gives 200x200, and in a 150 parent it becomes 150x150.
        int minLineLen = Math.min(imgWidth, imgHeight);

        if (imgViewWidth > 0 && imgViewHeight < 0) {
            imgViewHeight = imgViewWidth;
        } else if (imgViewWidth < 0 && imgViewHeight < 0) {
            imgViewWidth = minLineLen;
            imgViewHeight = minLineLen;

            if (imgViewWidth > superWidth && imgWidth != 0) {
                imgViewWidth = superWidth;
                imgViewHeight = imgViewWidth;
            }

            if (imgWidth <= 0) {
                imgViewHeight = Utils.changeDipToPx(30);
                imgViewWidth = Utils.changeDipToPx(30);
            }
        } else if (imgViewWidth < 0 && imgViewHeight > 0) {
            // Only the height came from CSS: the width copies it, and if that overflows the parent
            // both sides drop to the parent width so the view stays square.
            imgViewWidth = imgViewHeight;

            if (imgViewWidth > superWidth) {
                imgViewWidth = superWidth;
                imgViewHeight = imgViewWidth;
            }
            if (imgHeight > 0 && imgWidth > 0 && imgViewHeight > 0 && imgViewWidth <= 0) {
                imgViewWidth = 1;
            }
        }
    }

    /**
     * Set the size of the view, the view has a fixed layout size,if imgViewWidth and
     * imgViewHeight are r the width and height set by css. For the SRC part may
     * not starts with directly call setSrc setSrc Source partially by SRC
     * determine the imgWidth and imgHeight
     */
    public void setSize(int superWidth, int superHeight, int cssWidth, int cssHeight,
                        Context pContext) {
        // CSS sizes come in as given; a negative value means unset to the init methods, while 0
        // matches none of their branches and is caught by the 30 dp fallback below.
        this.imgViewWidth = cssWidth;
        this.imgViewHeight = cssHeight;

        if (round) {
            initRoundImageSize(superWidth, superHeight);
        } else {
            initImageSize(superWidth, superHeight);
        }
        // Guards against integer rounding leaving one side at 0 when the other is positive and the
        // picture size is known.
        if (imgWidth > 0 && imgHeight > 0 && imgViewWidth > 0 && imgViewHeight <= 0) {
            imgViewHeight = 1;
        }
        if (imgWidth > 0 && imgHeight > 0 && imgViewWidth <= 0 && imgViewHeight > 0) {
            imgViewWidth = 1;
        }

        // Last fallback: any side still not positive becomes 30 dp, so the view never lays out
        // empty.
        if (imgViewWidth <= 0) {
            imgViewWidth = Utils.changeDipToPx(30);
        }
        if (imgViewHeight <= 0) {
            imgViewHeight = Utils.changeDipToPx(30);
        }
        // The computed size becomes the view's size, which processRoundImage and paint use.
        viewWidth_ = imgViewWidth;
        viewHeight_ = imgViewHeight;
    }

    /**
     * Load the network image from the cache, a direct url or a page request
     */
    private void processNetImage() {

        // First determine whether there is this file.
        boolean isCached = FileUtils.isFileCached(imgUrl,
                EventObj.IMG_CACHEDIR);
        // for preview mode with no network
        if (isCached && cached) {
            // So back to the original needed
            String tmpUrl = FileUtils.removeUrlType(imgUrl);
            // The cache key is the md5 of the URL with its type removed, the same derivation
            // setImageBody uses when writing, so a file written there is found here.
            String keyurl = Utils.md5(tmpUrl);
            imgUrl = EventObj.IMG_CACHEDIR + keyurl;
            this.isLocalFile = true;

            adjustLocalBounds(imgUrl, true);
        } else if (imgUrl.startsWith("directurl:")) { // web view model,
            // no preview mode
            CallBackManager.getInstance().put(this);
            // Drops the "directurl:" prefix, which is 10 characters long, and sends the rest
            // through DirectConnectManager. The view is registered in CallBackManager first.
            String tempUrl = imgUrl.substring(10);
            DirectConnectManager.Instance_.processDirectUrlReq(tempUrl,
                    this, "", getPage(), 107);

        } else {
            // The default page access mode
            HtmlPage page = getPage();
            // Builds a background image request for this page in the same window, carrying url and
            // appid plus pushidentifier, channelid and charset when each is non-empty.
            final ConnentURLEvent request = new ConnentURLEvent(
                    page.appid_, 6);
            request.isPreview_ = false;
            request.isBackGroundReq_ = true;
            request.isNewWindow_ = false;
            request.htmlPage_ = page;
            request.htmlPageUniqueIdentifier_ = request.htmlPage_.uniqueIdentifier_;
            request.ctrlView_ = this;
            // Mark this as an image request
            request.isGetImgReq_ = true;
            // srcModule_ = 0 represents whether the call local resources
            request.srcModule_ = 0;

            request.postParam_.put("url", imgUrl);
            request.postParam_.put("appid",
                    request.htmlPage_.appid_);
            if (request.htmlPage_ != null
                    && request.htmlPage_.pushidentifier_.length() > 0) {
                request.postParam_.put("pushidentifier",
                        request.htmlPage_.pushidentifier_);
            }
            if (request.htmlPage_ != null
                    && request.htmlPage_.channelid_.length() > 0) {
                request.postParam_.put("channelid",
                        request.htmlPage_.channelid_);
            }
            if (page.charset_.length() > 0) {
                request.postParam_.put("charset",
                        page.charset_);
            }

            // The view is registered in CallBackManager before the event is posted, and the
            // posting runs on openPageHander instead of inside paint.
            CallBackManager.getInstance().put(this);
            Utils.openPageHander.post(new Runnable() {
                public void run() {
                    EventManager.getInstance().postEvent(
                            1, request,
                            GaeaMain.getContext());
                }
            });
        }
    }

    /**
     * Process circular crop image
     */
    private void processRoundImage() {
        // Converts each of the three drawables to a bitmap cropped to the current view size, so it
        // must run after setSize; a null result keeps the original. On OutOfMemoryError the
        // remaining drawables stay uncropped and only a log line is written.
        try {
            if (pImage != null) {
                Bitmap bit = DrawableUtil.drawabletoBitmap(pImage);
                bit = DrawableUtil.toRoundBitmap(bit, viewWidth_, viewHeight_);
                if (bit != null)
                    pImage = new BitmapDrawable(bit);
            }
            if (defaultImage != null) {
                Bitmap bit = DrawableUtil.drawabletoBitmap(defaultImage);
                bit = DrawableUtil.toRoundBitmap(bit, viewWidth_, viewHeight_);
                if (bit != null)
                    defaultImage = new BitmapDrawable(bit);
            }
            if (clicksrcDrawble != null) {
                Bitmap bit = DrawableUtil.drawabletoBitmap(clicksrcDrawble);
                bit = DrawableUtil.toRoundBitmap(bit, viewWidth_, viewHeight_);
                if (bit != null)
                    clicksrcDrawble = new BitmapDrawable(bit);
            }

        } catch (OutOfMemoryError error) {
            System.gc();
            Log.e(tag, "adjustBounds() " + error.getMessage());
        }
    }

    /**
     * Resize image size
     */
    public Size resizeImage(int w, int h, int x, int y) {
        Size result = new Size();
        // Compares aspect ratios to scale (w,h) so it covers the (x,y) box: a 400x200 image in
        // 100x100 gives height 100 and width 400*100/200 = 200, and a 200x400 image gives width
        // 100 and height 200. w, h and x must be non-zero.
        if ((y * 1.0 / x - h * 1.0 / w) < 0) {
            result.width_ = x;
            result.height_ = (h * x / w);
        } else {
            result.height_ = y;
            result.width_ = (w * y / h);
        }
        return result;
    }

    /**
     * Paint method
     */
    public void paint(Graphic g, Rect_ alloc, Context pContext, EventObj.DrawViewEvent ev) {
        // The canvas state and clip are saved here and restored on both exit paths below.
        Rect_ old = g.getClipBounds();
        int restoreTo = g.getCanvas().save();
        viewRc.copy(alloc);
        g.setClip(alloc, getPage());
        // The first paint of a network image that has not been requested yet starts the request.
        if (!isInitial_) {
            if (!isRequest && !isLocalFile) {
                processNetImage();
                isRequest = true;
            }
            isInitial_ = true;
        }
        // Drawing image partially amplification

        if (scaletype == Scaletype.center_crop
                && !(imgWidth == imgViewWidth && imgHeight == imgViewHeight)) {
            // Only when the picture is not already exactly the view's size: a zero picture size
            // falls back to the default image or 30 dp. The allocation is then replaced by the
            // cover size centred on the view, e.g. a 100x100 view at (0,0) with size 200x100 gives
            // x -50, y 0, width 200, height 100; the clip set above cuts the overflow.
            int tempwidth = imgWidth, tempheight = imgHeight;

            if (tempwidth == 0 || tempheight == 0) {
                if (defaultImage != null) {
                    tempwidth = defaultImage.getIntrinsicWidth();
                    tempheight = defaultImage.getIntrinsicHeight();
                } else {
                    tempwidth = tempheight = Utils.changeDipToPx(30);
                }
            }
            Size size = resizeImage(tempwidth, tempheight, imgViewWidth,
                    imgViewHeight);
            Point center = new Point();
            center.x_ = alloc.x_ + imgViewWidth / 2;
            center.y_ = alloc.y_ + imgViewHeight / 2;
            alloc.x_ = center.x_ - size.width_ / 2;
            alloc.y_ = center.y_ - size.height_ / 2;
            alloc.width_ = size.width_;
            alloc.height_ = size.height_;
        }

        // Rounding runs once per picture; setImageBody clears isprocessRound so a newly arrived
        // picture is cropped on its next paint.
        if (round && !isprocessRound) {
            processRoundImage();
            isprocessRound = true;
        }

        // The pressed image replaces the picture while the view is focused and pressed; inside a
        // list, only the row being painted at the pressed position shows it.
        if (pendownEffect() && isFocus_ && clicksrcDrawble != null) {
            if (!isInList
                    || (currentPaintPosition == currentPenDownPosition)) {
                g.drawImageInfo(clicksrcDrawble, g.getCanvas(), alloc, this);
                g.restoreClip(old, getPage());
                g.getCanvas().restoreToCount(restoreTo);
                return;
            }
        }

        // Network image: the picture if loaded, otherwise the error image when loading failed with
        // no default, the default image if any, else the wait image. Local image: the picture, the
        // default image, or the error image.
        if (!isLocalFile) {
            if (pImage != null) {
                onPaint(g, alloc, pContext);
            } else {
                if (defaultImage == null && isErrorImag) {
                    g.drawErrorImage(alloc);
                } else if (defaultImage != null) {
                    // Get the local default image and draw it out
                    g.drawImageInfo(defaultImage, g.getCanvas(), alloc, this);
                } else {
                    // Still loading
                    g.drawWaitImage(alloc);
                }
            }
        } else {
            // Operations for local images
            if (pImage != null) {
                onPaint(g, alloc, pContext);
            } else {
                if (defaultImage != null) {
                    g.drawImageInfo(defaultImage, g.getCanvas(), alloc, this);
                } else {
                    g.drawErrorImage(alloc);
                }
            }

        }
        g.restoreClip(old, getPage());
        g.getCanvas().restoreToCount(restoreTo);
    }

    /*
     * Implemente in different control
     *
     * @param g
     *
     * @param alloc
     */
    public void onPaint(Graphic g, Rect_ alloc, Context pContext) {
        if (isInList) {

        }
        // Drawing of the loaded picture, kept apart from paint so other controls can override it.
        g.drawImageInfo(pImage, g.getCanvas(), alloc, this);
    }

    public String getHref() {
        return this.href;
    }

    public void setHref(String string) {

        // A null link is stored as an empty string. Only the attribute is written; the href field
        // used by clicks is assigned separately, as setParent does before calling this.
        String hrefValue = string;
        if (hrefValue == null) {
            hrefValue = "";
        }

        AttributeSet p = getAttributes();
        p.setAttribute(216, hrefValue);
    }

    public String getTarget() {
        return getAttributes().getAttribute_Str(234, "");
    }

    public void setTarget(String string) {

        AttributeSet p = getAttributes();

        // Invalid target strings fall back to target 1 and the "_blank" attribute.
        if (Utils.isValidTargetString(string)) {
            this.target = Utils.getTargetTypebyString(string);
            p.setAttribute(234, string);
        } else {
            this.target = 1;
            p.setAttribute(234, "_blank");
        }
    }

    public String getName() {

        return name_;
    }

    public boolean getImgType() {
        // True for a network image, false for a local or cached one.
        return !isLocalFile;

    }

    /**
     * Get the returned data to set a high
     */
    public int getImgHeight() {
        // Returns the laid-out height, not the picture's intrinsic height.
        return this.imgViewHeight;
    }

    public void setImgHeight(int img_h) {
        // Stores the layout height and asks the parent to recompute both dimensions.
        this.imgViewHeight = img_h;

        EventObj.PreferenceChangedEvent preferenceChangedEvent = new EventObj.PreferenceChangedEvent();
        preferenceChangedEvent.changWidth = true;
        preferenceChangedEvent.changHeight = true;
        preferenceChanged(preferenceChangedEvent);

    }

    /**
     * Get the returned data to set a wide
     */
    public int getImgWidth() {
        return this.imgViewWidth;
    }

    public void setImgWidth(int img_w) {
        // Stores the layout width and asks the parent to recompute both dimensions.
        this.imgViewWidth = img_w;

        EventObj.PreferenceChangedEvent preferenceChangedEvent = new EventObj.PreferenceChangedEvent();
        preferenceChangedEvent.changWidth = true;
        preferenceChangedEvent.changHeight = true;
        preferenceChanged(preferenceChangedEvent);
    }

    public String getAlt() {
        return this.alt;
    }

    public void setAlt(String string) {

        // A null value is ignored; otherwise it is stored in the field and the attribute, and the
        // view repaints.
        if (string != null) {
            this.alt = string;

            AttributeSet p = getAttributes();
            p.setAttribute(227, string);

            invalidate();
        }
    }

    /**
     * Image source as set
     */
    public String getSrc() {
        return imgSrc;
    }

    /**
     * Set downloading images
     */
    public void setDownloadingImg() {
        // Clears the intrinsic size so layout falls back to the default image or 30 dp, and marks
        // the image as network so paint shows the default or wait image.
        imgHeight = 0;
        imgWidth = 0;
        pImage = null;
        this.isLocalFile = false;
    }

    /**
     * Set error images
     */
    public void setErrorImg() {
        // Marks the image as local with no picture, so paint draws the default image or the error
        // image.
        pImage = null;
        this.isLocalFile = true;
    }

    public String getClickSrc() {
        return this.clickSrc;
    }

    public void setClickSrc(String string) {
        // The pressed image is resolved and loaded immediately, as in setParent.
        this.clickSrc = string;
        this.focuSrc = getUrlPath(clickSrc);
        this.clicksrcDrawble = (ImageManager.getInstance().getCustomImage(
                focuSrc, HtmlPage.getHtmlPageUID()));
    }

    /**
     * Either way the new view or setAttribute construction method triggers this
     * method
     */
    public void setSrc(String src, boolean init) {

        this.imgSrc = src;

        // CSS width is measured against the screen width; a value that is not positive is
        // normalised to -1, the unset marker used by initImageSize. The height is measured with a
        // base of 0.
        imgViewWidth = cssTable_.getStyleWidth(Global.getGlobal()
                .getScreenWidth(), -1);

        if (imgViewWidth <= 0) {
            imgViewWidth = -1;
        }

        imgViewHeight = cssTable_.getStyleHeight(0, -1);

        if (imgViewHeight <= 0) {
            imgViewHeight = -1;
        }

        // For a data URI, the text after "base64," is decoded and passed to setImageBody, so
        // inline pictures go through the same path as downloaded bytes.
        if (src != null && src.startsWith("data:image")) {
            int pos = src.indexOf("base64,");
            pos += "base64,".length();
            String data = src.substring(pos);
            byte[] imageData = Utils.base64DecodeBytes(data);
            setImageBody(imageData, -1, -1, "");
        } else {
            // Stores the raw source under the same attribute key setParent reads it from.
            getAttributes().setAttribute(253, this.imgSrc);
            // Get the FULL PATH
            imgUrl = Utils.getUrlPath(getPage().appid_, src,
                    getPage().pageLocation_, getPage().pushidentifier_,
                    getPage().pWindow_);

            // Get if it is local resources
            this.isLocalFile = Utils.isLocalUlr(imgUrl);

            // Local resources load at once and drop the cache flag; when called after
            // construction, the size may change, so a relayout is requested.
            if (isLocalFile) {
                cached = false;
                adjustLocalBounds(imgUrl, true);

                if (!init) {
                    EventObj.PreferenceChangedEvent preferenceChangedEvent = new EventObj.PreferenceChangedEvent();
                    preferenceChangedEvent.changWidth = true;
                    preferenceChangedEvent.changHeight = true;
                    preferenceChanged(preferenceChangedEvent);
                }

            } else {
                // The default image is loaded first so the view has a placeholder size before the
                // download starts.
                if (defaultSrc != null && defaultSrc.length() > 0) {
                    this.adjustNetBounds(defaultSrc);
                }
                // First determine whether there is this file
                boolean isCached = FileUtils.isFileCached(imgUrl,
                        EventObj.IMG_CACHEDIR);
                // For If it cached, you can view the picture does not exist
                // even offline
                if (isCached && cached) {
                    // So back to the original needed
                    String tmpUrl = FileUtils.removeUrlType(imgUrl);
                    String keyurl = Utils.md5(tmpUrl);
                    // Same md5 cache path as processNetImage and setImageBody.
                    imgUrl = EventObj.IMG_CACHEDIR + keyurl;
                    this.isLocalFile = true;

                    adjustLocalBounds(imgUrl, true);
                    // The cache file exists but gave no drawable: the file and its database row
                    // are deleted and the image is treated as network again, so paint requests it
                    // anew.
                    if (pImage == null) {
                        try {
                            (new File(imgUrl)).delete(); // cached file cannot be decoded
                            String sql = "delete from ImgInfoCacheTab where url = '"
                                    + keyurl + "' ;";
                            DataBaseManager.getInstance(null).getSysDb()
                                    .executeQuery(sql);
                            isLocalFile = false;
                        } catch (Exception e) {
                        }
                    }
                    if (!init && !getPage().ispreference) {
                        this.invalidate();
                    }

                }

                // Resets the request guards so the next paint requests the new source.
                isRequest = false;
                isInitial_ = false;
                OaSetInfo oa = Global.getOaSetInfo();
                // When image download is turned off in the settings, only alt changes here.
                if (oa.isUnDownLoadImg_) {
                    alt = Utils
                            .getString(R.string.exmobi_res_msg_closepicdow);

                }

            }
        }
    }

    /**
     * Load the image drawable and take its size, falling back to the default image
     */
    public void adjustLocalBounds(String imgPath, boolean isLocalImg) {
        try {
            // Local paths go through ImageManager scoped to the current page UID; other paths,
            // such as files written by setImageBody, are read with FileUtils.getDrawable. If
            // OutOfMemoryError is thrown, pImage keeps its previous value.
            if (isLocalImg) {
                pImage = ImageManager.getInstance().getCustomImage(
                        imgPath, HtmlPage.getHtmlPageUID());
            } else {
                pImage = FileUtils.getDrawable(imgPath, GaeaMain
                        .getContext());
            }
        } catch (OutOfMemoryError error) {
            System.gc();
            Log.e(tag, "adjustBounds() " + error.getMessage());
        }

        // The default image is loaded only when the real picture could not be obtained.
        if (pImage == null) {
            // If the configuration used the default local images or message
            // packets provide the default network picture,
            // will have the default local image
            if (defaultSrc != null && defaultSrc.length() > 0) {
                defaultImage = ImageManager.getInstance().getCustomImage(
                        defaultSrc, HtmlPage.getHtmlPageUID());
            }

        }

        // The intrinsic size comes from the picture, else from the default image; with neither,
        // imgWidth and imgHeight keep their previous values.
        if (pImage != null) {
            imgWidth = pImage.getIntrinsicWidth();
            imgHeight = pImage.getIntrinsicHeight();
        } else if (defaultImage != null) {
            imgWidth = defaultImage.getIntrinsicWidth();
            imgHeight = defaultImage.getIntrinsicHeight();
        }
    }

    public void adjustNetBounds(String imgPath) {
        // Loads only the placeholder and takes its size, so setSize has dimensions before the
        // network picture arrives.
        try {

            defaultImage = ImageManager.getInstance().getCustomImage(imgPath,
                    HtmlPage.getHtmlPageUID());
        } catch (OutOfMemoryError error) {
            System.gc();
            Log.e(tag, "adjustBounds() " + error.getMessage());
        }
        if (defaultImage != null) {
            imgWidth = defaultImage.getIntrinsicWidth();
            imgHeight = defaultImage.getIntrinsicHeight();
        }
    }

    public void setDrawable(Drawable imageDrawable) {
        // Only the drawable is replaced; the intrinsic size fields are not updated.
        pImage = imageDrawable;
    }

    /**
     * Called when the image data arrives
     */
    public void setImageBody(byte[] imagebody, int wParam, int lParam, String type) {

        // Empty or null data marks the load as failed and repaints, so paint shows the default or
        // error image.
        if (imagebody != null && imagebody.length > 0) {
            isErrorImag = false;

            // Save the document and set up the cache database
            String tmpUrl = FileUtils.removeUrlType(imgUrl);
            // The file is named by the md5 of the URL without its type, matching the lookups in
            // setSrc and processNetImage.
            String keyurl = Utils.md5(tmpUrl);

            imgUrl = EventObj.IMG_CACHEDIR + keyurl;

            // Judgment presence path or not
            File dir = new File(EventObj.IMG_CACHEDIR);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    Log.e(tag, "Can not create file, filepath = "
                            + EventObj.IMG_CACHEDIR);
                }
            }
            // The view set caching
            if (this.cached) {
                // Write to the caching database
                ImageManager.getInstance().insertDataBase(keyurl, imgUrl);
            }

            // Create the file
            File file = new File(imgUrl);
            // If writing fails the method returns early, leaving pImage and the sizes as they
            // were.
            try {
                FileOutputStream out = new FileOutputStream(file);
                out.write(imagebody);
                out.close();
            } catch (Exception e) {
                Log.e(tag,
                        "setImageBody(): write byte[] to file error"
                                + ", " + e.getMessage());
                return;
            }

            // Reloads from the file just written, with isLocalImg false so FileUtils.getDrawable
            // reads it.
            adjustLocalBounds(imgUrl, false);

            isprocessRound = false;
            // In a list, or when CSS fixes both sides, the size cannot change, so a repaint is
            // enough unless the page is in its preference pass; otherwise a relayout of both
            // dimensions is requested.
            if (isInList) {
                if (!getPage().ispreference) {
                    this.invalidate();
                }
            } else {
                int cssW = cssTable_.getStyleWidth(Utils.getScreenWidth(), -1);
                int cssH = cssTable_.getStyleHeight(Utils.getScreenHeight(), -1);
                if (cssW > 0 && cssH > 0) {
                    if (!getPage().ispreference) {
                        this.invalidate();
                    }
                } else {
                    EventObj.PreferenceChangedEvent preferenceChangedEvent = new EventObj.PreferenceChangedEvent();
                    preferenceChangedEvent.changWidth = true;
                    preferenceChangedEvent.changHeight = true;
                    preferenceChanged(preferenceChangedEvent);
                }
            }


        } else {
            isErrorImag = true;
            this.invalidate();
        }
    }

    public boolean handlePenDownEvent(PenDownEvent ev) {
        // The view takes the press only when enabled and it has its own href or the pressed list
        // row has one; it then records itself as the down view, gains focus and repaints in its
        // pressed state.
        boolean hasListHref = false;
        if (isInList && hrefList != null) {
            String href = hrefList.get("" + currentPenDownPosition);
            if (href != null && href.length() > 0) {
                hasListHref = true;
            }
        }
        if (!isDisabled_
                && ((href != null && href.length() != 0) || hasListHref)) {
            ev.viewClick.downClickView = this;
            setFocus(true);
            penDown_ = true;
            this.invalidate();
            return true;
        }
        return false;
    }

    /*
     * handle KeyEvent execute action func
     */
    public boolean handleBindKeyEvent(int keyCode, Context pContext) {
        // A bound key runs execAction directly and always consumes the key.
        execAction();
        return true;
    }

    /**
     * call onClick event
     */
    public void execAction() {
        // The resolved href may be taken by popContextmenu first; otherwise a link with the view's
        // target and charset is opened through the page.
        if (href != null && href.length() > 0) {
            String onClick = getUrlPath(href);
            boolean isCenCustom = this.popContextmenu(onClick);
            if (!isCenCustom) {
                if (onClick != null) {
                    HtmlPage page = getPage();
                    AttributeLink link = this.getOnClickLink(onClick, "",
                            "", this.target);
                    link.directcharset_ = charset_;
                    if (link != null && href.length() > 0) {
                        page.handleLinkOpen(link, this, false,
                                GaeaMain.getContext());
                    }
                }
            }
        }
    }

    public boolean performViewClick() {

        // The pressed state is cleared and repainted before acting, so the pressed image
        // disappears even when the tap is ignored.
        handlePenup();
        penDown_ = false;
        this.invalidate();

        // If move or faster, exit
        if (clickRec == ClickRec.BODYMOVE) {
            return false;
        }
        // Call onClick event
        if (clickRec == ClickRec.ONCLICK) {
            // The list href is looked up by the row under the release, currentPenUpPosition.
            String listHref = null;
            if (isInList && hrefList != null) {
                String href = hrefList.get(""
                        + currentPenUpPosition);
                if (href != null && href.length() > 0) {
                    listHref = href;
                }
            }
            if (listHref != null) {
                HtmlPage htmlpage = getPage();
                String onClick = getUrlPath(listHref);
                if (onClick != null) {
                    AttributeLink link = getOnClickLink(onClick, "",
                            "", target);
                    link.directcharset_ = charset_;
                    htmlpage.handleLinkOpen(link, this, false,
                            htmlpage.context_);
                }
            }
        } else if (clickRec == ClickRec.EXECACTION) {
            execAction();
        }
        return false;
    }

    public boolean handlePenMoveEvent(PenMoveEvent ev) {
        // Any movement marks the gesture so handlePenUpEvent will not treat the release as a tap.
        penMove_ = true;
        return false;
    }

    public boolean handlePenUpEvent(PenUpEvent ev) {
        // A release counts as a tap only when the view is enabled, was pressed without moving and
        // the point is inside the view.
        if (!isDisabled_
                && !penMove_
                && penDown_
                && !isOutOfControl(ev.x_, ev.y_)) {
            ev.viewClick.upClickView = this;
            // If the page body scrolled during the gesture, the tap is recorded as BODYMOVE and
            // ignored later.
            if (bodyPenMove()) {
                clickRec = ClickRec.BODYMOVE;
            } else {
                String listHref = null;
                if (isInList && hrefList != null) {
                    String href = hrefList.get(""
                            + currentPenUpPosition);
                    if (href != null && href.length() > 0) {
                        listHref = href;
                    }
                }
                if (listHref != null) {
                    String onClick = getUrlPath(listHref);
                    if (onClick != null) {
                        clickRec = ClickRec.ONCLICK;
                    }
                    // The event is consumed even when the row's href does not resolve; clickRec
                    // then keeps its previous value.
                    return true;
                } else if (href != null && href.length() > 0) {
                    clickRec = ClickRec.EXECACTION;
                    // Records the release point together with the view's painted size.
                    absRect.x_ = ev.abs_x;
                    absRect.y_ = ev.abs_y;
                    absRect.width_ = viewRc.width_;
                    absRect.height_ = viewRc.height_;
                    return true;
                }
            }
        }

        return false;
    }

    public boolean handleReSetEvent() {
        // Returns true when enabled and not pressed; a pressed view is released and repainted and
        // returns false, and a disabled one returns false.
        if (!isDisabled_) {
            if (!penDown_) {
                return true;
            } else {
                penDown_ = false;
                this.invalidate();
                return false;
            }
        }
        return false;
    }

    public boolean handleHoldDownEvent(EventObj.HoldDownEvent ev) {
        // A long press clears the pressed state, takes focus and leaves the result to
        // execLongClick.
        penDown_ = false;
        setFocus(true);
        this.invalidate();
        return execLongClick();
    }

    public void setCurrentPaint(int itemID) {

    }

    public void clearStatus() {
        super.clearStatus();
    }

    public void dispose() {
        // Drops the drawables and viewRc so their memory can be released.
        pImage = null;
        clicksrcDrawble = null;
        defaultImage = null;
        viewRc = null;
    }
}
