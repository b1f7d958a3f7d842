/*
 * Embeds a web browser in the page's layout tree. The constructor reads the attributes, setParent
 * builds and configures the WebView, and each paint either moves that native WebView over the
 * visible part of its allocation or hides it and draws a cached snapshot. Page scripts reach
 * native code through five JavaScript interface objects. NativeBridge.callRetStr waits on a
 * SyncNode in bridgeSyncLocks until jsFunction_bridgeReturnStr answers with the same call id. Most
 * WebView work is posted to Utils.openPageHander, and dispose destroys the WebView after a short
 * delay.
 */
package com.welmerex.gaea.client.html.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.CustomFileProvider;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSWebviewViewValue;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.parser.HtmlParser;
import com.welmerex.gaea.client.mam.html5.ECListDialog;
import com.welmerex.gaea.client.mam.html5.HomeActivity;
import com.welmerex.gaea.client.mam.html5.MamHtml5NativeView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.PluginDecodeUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.view.WebviewDownloadCustomDialog;
import com.welmerex.gaea.export.mam.StringUtils;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.selrelio.locus.DrawPatternActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeJson;

/**
 * 自定义浏览器
 */
@SuppressLint("NewApi")
public class ExmobiWebView extends View implements ProcessModeHandler {
    /**
     * Base URL that loadData passes to loadDataWithBaseURL when baseUrl_ is empty, so inline
     * markup resolves relative links against the file scheme.
     */
    final String defaultBase = "file:";

    boolean      isSupportZoom=false;

    /**
     * Set by onPageStarted after the first http or https page registers this page with
     * addWebviewScreen. onPageFinished checks it so the registration happens at most once per view
     * in that path.
     */
    boolean hasAdd;
    /**
     * When true, setPropertiesFromAttributes binds the page's back key to this view, and
     * handleBindKeyEvent turns the back key into a 'backmonitor' DOM event instead of letting it
     * through.
     */
    boolean backMonitor=false;
    /**
     * Gates handleOnPushEvent; while false, push payloads are dropped without reaching the page.
     */
    public boolean pushMonitor=false;
    /**
     * Both flags come from attributes, but when an html5title native view is present,
     * onProgressChanged and onReceivedError replace them with that view's own settings.
     */
    public boolean showprogress=true;
    public boolean showerrorpage = false;

    /**
     * Read by onReceivedSslError: true cancels the load on a certificate error, false proceeds
     * with it.
     */
    public boolean checkSsl = true;

    /**
     * When true, MyWebClient.shouldOverrideUrlLoading opens tel: links in the dialer instead of
     * the WebView.
     */
    public boolean phone = true;

    /**
     * Names of page script functions, called through the page's JScript engine on load failure,
     * title arrival, plus-ready, URL parameters from the CSII interface, and an extra user-agent
     * suffix.
     */
    String onfailload;
    String onreceivedtitle;
    String plusready;
    String ongeturlparameters;
    String appenduseragent;
    private boolean directOpen;
    private boolean supportmultiplewindows;
    private boolean onbackpressed;
    /**
     * Kept as a string straight from the attribute. Text zoom is applied only when it is numeric
     * and not -1, so "-1" or non-numeric text leaves the WebView default.
     */
    private String textzoom="-1";

    public String loadUrl;

    String bridgeJs;

    /**
     * URL recorded by onPageStarted and cleared at the end of onPageFinished. A non-empty value at
     * finish means a start was seen for the page being finished.
     */
    String loadUlr = "";
    /**
     * Error overlay, inflated once by initErrorPage. mIsErrorPage tracks whether it is currently
     * added to the WebView's parent, so it is never added twice.
     */
    android.view.View mErrorView = null;
    boolean mIsErrorPage = false;

    /**
     * Static, so it is shared by every instance. onShowCustomView sets it and onHideCustomView
     * clears it.
     */
    public static boolean isVideoFullScreen = false;

    ProgressBar progressbar;
    private WebviewDownloadCustomDialog mDialog;

    public boolean transparent;


    //通用方法回调变量
    private Hashtable<Long, SyncNode> bridgeSyncLocks = new Hashtable<>();

//    webview显示
    public WebView webview;
    /**
     * Found lazily by the element id "html5title". Each callback that needs it retries the lookup
     * while it is still null, so a view created after this one is still picked up.
     */
    MamHtml5NativeView html5NativeView = null;
    /**
     * Guards loadData so inline content is loaded into the WebView at most once, even though paint
     * runs its setup again whenever isInitial_ is reset.
     */
    boolean hasLoadData;

    public String baseUrl_ = "";
    private String homeUrl_ = "";

    long lastVisibilityChangeTime = -1;
    /**
     * State for full-screen video: the WebView's parent group, the custom view currently shown,
     * and the callback that must be told when that view is hidden.
     */
    private ViewGroup frameLayout = null;
    private android.view.View myView = null;
    private IX5WebChromeClient.CustomViewCallback myCallBack = null;

    /**
     * Runs loadSkinStyle first so progressColor has its skin value. setParent may later override
     * it from CSS. The WebView itself is not created here; that happens in setParent or on the
     * first paint.
     */
    public ExmobiWebView(Element pElem) {
        super(pElem);

        loadSkinStyle();
        setPropertiesFromAttributes();

    }

    public void setPropertiesFromAttributes() {
        bridgeJs = FileUtils.readFile("data/sys/bridge", GaeaMain.getContext());
        bridgeClientJs = FileUtils.readFile("data/sys/bridgeclient", GaeaMain.getContext());
        injectJs = FileUtils.readFile("data/sys/injectBrowser", GaeaMain.getContext());
        AttributeSet attrs = this.getAttributes();
        transparent =
                attrs.getAttribute_Bool(829, false);

        checkSsl = attrs.getAttribute_Bool(853, checkSsl);
        phone = attrs.getAttribute_Bool(861, phone);

        id_ = attrs.getAttribute_Str(228, "");

        isSupportZoom =
                attrs.getAttribute_Bool(734, false);
        name_  = attrs.getAttribute_Str(200, "");
        loadUrl = attrs.getAttribute_Str(288, "");
        plusready = attrs.getAttribute_Str(806, "");
        onfailload = attrs.getAttribute_Str(831, "");
        onreceivedtitle = attrs.getAttribute_Str(832, "");
        showerrorpage = attrs.getAttribute_Bool(848, false);
        ongeturlparameters = attrs.getAttribute_Str(869, "");
        appenduseragent = attrs.getAttribute_Str(871, "");
        directOpen = attrs.getAttribute_Bool(872, false);
        supportmultiplewindows = attrs.getAttribute_Bool(873, false);
        onbackpressed = attrs.getAttribute_Bool(874, false);
        textzoom = attrs.getAttribute_Str(875, "-1");
        fullUrl = getUrlPath(loadUrl);
        if(!fullUrl.contains("http") && !fullUrl.contains("cache@")) {
            isLocalFile = true;
        } else {
            isLocalFile = false;
        }

        value = attrs.getAttribute_Str(201, "");
        backMonitor = attrs.getAttribute_Bool(800, false);
        pushMonitor = attrs.getAttribute_Bool(811, false);

        showprogress  = attrs.getAttribute_Bool(817, true);
        // Binding the back key here means the page sends back-key presses to handleBindKeyEvent.
        // dispose undoes the binding only if this view still holds it.
        if( backMonitor ) {
            getPage().bindBackKeyView_ = this;
        }
    }

    /**
     * Walks every ancestor and flags each PageView as hosting a system view, registers this view
     * with the window manager module, then builds the WebView through getJsView. pPage_ is cached
     * before the module calls because isNeedHide compares pages against it.
     */
    @Override
    public void setParent(View parent, Context c) {
        super.setParent(parent, c);

        // CSS progress colour wins over the skin colour set in the constructor, and the skin
        // colour remains the fallback.
        progressColor = cssTable_.getProgressbarColor(progressColor,false);

        WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);

        pPage_ = getPage();

        View currParent = getParent();
        while(currParent != null) {
            if(currParent instanceof PageView) {
                PageView pView = (PageView) currParent;
                pView.hasSystemView = true;
            }

            currParent = currParent.getParent();
        }

        pPage_.hasWebview = true;
        wmm.putHtmlView(this);
        getJsView(c);
        if(isCSSDisplay()) {
            pPage_.hasExmobiWebview = true;
        }
        if(onbackpressed) {
            pPage_.webviewOnPressed = true;
        }
    }

    /**
     * Starts from a fixed green and replaces it with the skin's "progress-color" for this tag and
     * class when a skin entry exists. An unparsable value keeps the green through the parse
     * fallback.
     */
    private void loadSkinStyle() {
        progressColor = Color.parseColor("#00bf12");
        int tagid = SkinManager.getInstance().getTagid(this);
        String className = getAttributes().getAttribute_Str(203, "");
        SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid, getPage().appid_, className);
        if(info != null){
            progressColor = CSSUtil.parseColor(info.cssTable.getCdfBykey("progress-color"), progressColor);
        }

    }


    public void resetExmobiCookie() {
        final String cookieString = Global.getGlobal().cookie_;
        final String url = Global.getGlobal().getBcsServerUrl();
    }

    /**
     * Posts the load to the shared page handler, so it runs there and not on the caller's thread.
     * Null or empty URLs are ignored. isLocalFile is read when the runnable runs, not when loadUrl
     * is called.
     */
    public void loadUrl(final String url) {
        if( url != null && url.length() > 0 ) {
            Utils.openPageHander.post(new Runnable() {
                @Override
                public void run() {
                    if( isLocalFile) {
                        webview.loadUrl("file://" + url);
                    }
                    else {
                        webview.loadUrl(url);
                    }
                }
            });
        }
    }

    /**
     * Unlike loadUrl, this resolves the path and recomputes isLocalFile with Utils.isLocalUlr
     * first. The runnable reads the fullUrl field when it runs, so a second call before the first
     * runs makes both runnables load the second URL.
     */
    public void loadJsUrl(String url) {

        fullUrl = getUrlPath(url);
        isLocalFile = Utils.isLocalUlr(fullUrl);
        if( url != null && url.length() > 0) {
            Utils.openPageHander.post(new Runnable() {


                @Override
                protected Object clone()
                        throws CloneNotSupportedException {
                    return super.clone();
                }

                @Override
                public void run() {
                    if( isLocalFile) {
                        webview.loadUrl("file://" + fullUrl);
                    }
                    else {
                        webview.loadUrl(fullUrl);
                    }
                }
            });
        }
    }


    //Layoutable
    @Override
    public int getPreferredSpan(int axis,Context c) { //calculate the prefferred Span of specified axis.
        int ret=0;
        // Axis 0 is the screen width and axis 1 the visible body height, each minus the padding of
        // the BodyView above (skipping one PageView level); the height also loses this view's top
        // and bottom margins. For example, a 1080 px screen with 20 px padding on each side gives
        // 1040. A changed size clears isInitial_ so the next paint runs setup again. Any other
        // axis returns 0.
        switch (axis) {
            case 0: // X axis
                int tempWidth = viewWidth_;

                viewWidth_= Utils.getScreenWidth();
                View currParent = getParent();
                if(currParent instanceof PageView) {
                    currParent = currParent.getParent();
                }
                if(currParent!= null && currParent instanceof BodyView) {
                    BodyView bodyView = (BodyView) currParent;
                    viewWidth_ = viewWidth_-bodyView.viewPadding.leftPadding-bodyView.viewPadding.rightPadding;
                }

                if(tempWidth != viewWidth_) {
                    isInitial_= false;
                }

                ret = viewWidth_;
                break;
            case 1: // Y axis
                int tempHeight = viewHeight_;
                viewHeight_ = this.getBodyVisibleSize(false);

                currParent = getParent();
                if(currParent instanceof PageView) {
                    currParent = currParent.getParent();
                }
                if(currParent!= null && currParent instanceof BodyView) {
                    BodyView bodyView = (BodyView) currParent;
                    viewHeight_ = viewHeight_-bodyView.viewPadding.topPadding-bodyView.viewPadding.bottomPadding;
                }

                int topmargin = cssTable_.getMarginTop(0,0,0);
                int bottommargin = cssTable_.getMarginBottom(0,0,0);
                viewHeight_ = viewHeight_ - topmargin;
                viewHeight_ = viewHeight_ - bottommargin;

                if(tempHeight != viewHeight_) {
                    isInitial_= false;
                }
                ret = viewHeight_;
                break;
        }

        return ret;
    }
    @Override
    public void setSize(int width, int height,int allotmentW,int allotmentH,Context c) {
        super.setSize(width, height,allotmentW,allotmentH,c);
    }

    /**
     * Because && binds tighter than ||, this is true for any group that is animating, or for a
     * group named "main" whose status is non-zero.
     */
    private boolean isHideHtmlGroupWeb(HtmlGroup group)
    {
        int status = group.getStatus();
        return status != 0 && group.groupName.length() > 0 && group.groupName.equals("main")
                || group.showAnimation;
    }

    /**
     * On the first paint, or after a size change, this creates the WebView if needed, loads inline
     * content, shows the window and tells the window manager about it. Every paint then refreshes
     * clipRect_ from the nearest clipping ancestor before deciding between the live WebView and
     * the cached bitmap.
     */
    @Override
    public void paint(Graphic g, Rect_ alloc,Context c, EventObj.DrawViewEvent drawevent) {

            viewRc.copy(alloc);
            if (!isInitial_) {
                if( webview == null )
                    getJsView(c);
                getPage().getHtmlCatchBitmap(alloc);
                loadData(); //load inner text
                showWindow();//new web view
                WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(0);
                wmg.setSystemViewHidden(this);
                isInitial_ = true;
            }

            getParentRect(); //get the clip rect

            HtmlPage page = getPage();

            boolean isRefrehs = true;

            WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
            if (wmm.getActiveWindow().getActivePage() instanceof HtmlGroup ||
                    page.isPageactive) {
                isRefrehs = true;
            }

            // The live WebView is shown only when no soft keyboard, dialog or context menu is up,
            // no page switch is in progress and the page is not a top background page, or when no
            // cached bitmap exists to draw instead.
            if ((isRefrehs && !getPage().softInputShow &&
                    !isHasDialogShow() && page.currentShowContextMenu == null
                    && !drawevent.isPageSwitch

                    && !page.isTopbgPage)||getPage().getHtmlCatchBitmap(alloc)==null) {
                // Resolves a group to the page it is showing, so the WebView is placed only when
                // its own page, a pop-up page, or no page is in front.
                HtmlPage activePage = getPage().pWindow_.getActivePage();
                if( activePage != null && activePage instanceof HtmlGroup )
                    activePage = ((HtmlGroup)activePage).getHtmlGroupShowPage();
                if( activePage == null || activePage == getPage() || activePage.isPopPage_ )
                {
                    if(webview.getVisibility() == android.view.View.GONE || webview.getVisibility() == android.view.View.INVISIBLE)
                        showWindow();
                    if (isHideWindow_ && getPage().currentShowContextMenu == null) {
                        showWindow();
                    }

                    if ( getPage().getScreenView() != null && webview != null )
                    {
                        page.currentShowWebview = this;
                        Rect_ ClipRect = new Rect_(clipRect_);

                        // coveredRect_ is the allocation cut to the clip rect on the overflowing
                        // side. Example: alloc y=100, h=500 with clip y=200 gives y=200,
                        // h=100+500-200=400. Alloc y=100, h=500 with clip y=0, h=400 gives
                        // h=0+400-100=300. Only one edge is trimmed per paint.
                        if (alloc.y_ < ClipRect.y_) {
                            coveredRect_.copy(alloc);
                            coveredRect_.height_ = alloc.y_ + alloc.height_ - ClipRect.y_;
                            coveredRect_.y_ = ClipRect.y_;
                        } else if (alloc.y_ + alloc.height_ > ClipRect.y_ + ClipRect.height_) {
                            coveredRect_.copy(alloc);
                            coveredRect_.height_ = ClipRect.y_ + ClipRect.height_ - alloc.y_;
                        } else {
                            coveredRect_.copy(alloc);
                        }

                        AbsoluteLayout.LayoutParams localLayoutParams = null;
                        if (webview.getLayoutParams() != null) {
                            localLayoutParams = (AbsoluteLayout.LayoutParams) webview.getLayoutParams();
                        }
                        // The WebView is moved only when its current layout params differ from the
                        // covered rect, or, with no params, when the covered rect differs from the
                        // allocation. This avoids posting a layout change on every paint.
                        if (localLayoutParams != null && !coveredRect_.equals(

                                new Rect_(localLayoutParams.x, localLayoutParams.y,
                                        localLayoutParams.width, localLayoutParams.height))) {
                            moveWebView(coveredRect_);
                        } else {
                            if (!coveredRect_.equals(alloc))
                                moveWebView(coveredRect_);
                        }
                        // Pages in a left or right group slide, so they are repositioned on every
                        // paint whether or not the rect changed.
                        if (page.groupName.length() > 0 &&
                                (page.groupName.equals("right") || page.groupName.equals("left"))) {
                            moveWebView(coveredRect_);
                        }
                    }
                    else {
                        // The screen view that hosts the WebView is not ready yet, so the paint is
                        // retried 500 ms later through invalidate.
                        Utils.openPageHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                invalidate();
                            }
                        }, 500);
                    }
                }
            } else if (page.currentShowContextMenu == null) {
                // Snapshot mode: the native WebView is hidden and the cached page bitmap is drawn
                // in its place. isHideWindow_ makes the next live paint call showWindow again.
                isHideWindow_ = true;
                getPage().getScreenView().hideWebView(false);
                if (getPage().getHtmlCatchBitmap(alloc)!= null) {
                    g.drawImage(getPage().getHtmlCatchBitmap(alloc), alloc);
                }
            }

    }
    /**
     * Draws the WebView's current pixels into the page's cache canvas, except while the soft
     * keyboard is up. The WebView calls it on each touch-down, so the snapshot paint falls back on
     * stays recent.
     */
    public void createCache()
    {
        if(!getPage().softInputShow && getPage().getHtmlCatchCanvas(null)!=null){
            webview.draw( getPage().getHtmlCatchCanvas(null));
        }
    }

    /**
     * The first child element's attribute 201 replaces value when children exist. Whitespace-only
     * markup is skipped, and otherwise it is loaded as UTF-8 HTML against baseUrl_ or the file:
     * base. hasLoadData is set before these checks, so a skipped load is never tried again.
     */
    private void loadData() {
        if (!hasLoadData) {
            hasLoadData = true;
            int n = pElement_.getElementCount();
            if (n > 0) {
                Element child = pElement_.getElement(0);
                value = child.attributes_.getAttribute_Str(
                        201, "");
            }
            if (value != null && value.length() > 0 && webview != null)
            {
                if( HtmlParser.trimStringBlank(value).length()==0 )
                    return;

                if( baseUrl_ != null && baseUrl_.length() > 0 )
                    webview.loadDataWithBaseURL(baseUrl_, value, "text/html", "utf-8", null);
                else
                    webview.loadDataWithBaseURL(defaultBase, value, "text/html", "utf-8", null);

                webview.invalidate();
            }
        }
    }

    /**
     * The cast assumes the element with id "html5title" is a MamHtml5NativeView. When none is
     * found the field stays null and callers retry later.
     */
    private void getHtml5NativeView(){
        View nativeView = this.getPage().getElementById("html5title");
        if(nativeView != null){
            this.html5NativeView = (MamHtml5NativeView)nativeView;
        }
    }

    /**
     * Builds the WebView in the order the rest of the class depends on: subclass, progress bar
     * overlay, settings and user agent, JavaScript interfaces, the first load, clients, then the
     * download listener. Only IllegalStateException is caught, which leaves webview possibly null
     * for later paints.
     */
    public void getJsView(final Context c) {
        try {


            webview = new WebView(c){
                @Override
                public boolean onTouchEvent(MotionEvent ev) {
                    if( ev.getAction() == MotionEvent.ACTION_DOWN ){
                        createCache();
                    }
                    return super.onTouchEvent(ev);
                }

                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                }

                @Override
                protected void onDetachedFromWindow() {
                    super.onDetachedFromWindow();
                }

                @Override
                protected void onVisibilityChanged(android.view.View changedView, int visibility) {
                    super.onVisibilityChanged(changedView, visibility);
                }

                @Override
                protected void onWindowVisibilityChanged(int visibility) {
                    super.onWindowVisibilityChanged(visibility);
                }

                // The progress bar is a child of the WebView and scrolls with its content, so its
                // margins are set to the scroll offset to keep it at the top of the visible area.
                // Example: scrolling to (0, 300) sets topMargin 300.
                @Override
                protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)progressbar.getLayoutParams();
                    lp.leftMargin = l;
                    lp.topMargin =  t;
                    progressbar.setLayoutParams(lp);
                    super.onScrollChanged(l, t, oldl, oldt);
                }
            };

            if( transparent) {
                webview.setBackgroundColor(0);
            }

            LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // tileify changes each progress layer in place, blanking gradient layers and tinting
            // clip layers with progressColor, so the tint takes effect without outDrawables being
            // used again.
            progressbar = (ProgressBar) inflater.inflate(R.layout.exmobi_progressbar_webview, null);
            Drawable d2 = progressbar.getProgressDrawable();
            if (d2 != null && d2 instanceof LayerDrawable) {
                LayerDrawable layerdrawble = (LayerDrawable) d2;
                final int N = layerdrawble.getNumberOfLayers();
                Drawable[] outDrawables = new Drawable[N];
                for (int i = 0; i < N; i++) {
                    int id = layerdrawble.getId(i);
                    outDrawables[i] = tileify(layerdrawble.getDrawable(i),
                            (id == android.R.id.progress || id == android.R.id.secondaryProgress));
                }

            }
            // Full width (-1 is MATCH_PARENT) and 3 px high, placed at the WebView's top-left.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1,3);

            webview.addView(progressbar,lp);
            progressbar.setVisibility(android.view.View.GONE);
            webview.setId(viewId);
            WebSettings webSettings = webview.getSettings();
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setJavaScriptEnabled(true);

            webSettings.setAllowFileAccess(true);
            webSettings.setDomStorageEnabled(true);

            String cacheDirPath = c.getFilesDir().getAbsolutePath()+"cache/";
            webSettings.setAppCachePath(cacheDirPath);
            webSettings.setAppCacheMaxSize(1024*1024*20);
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // Applies a numeric textzoom other than -1 as a percentage, for example "120" gives
            // 120 percent text.
            if(StringUtils.isNumeric(textzoom) && Integer.valueOf(textzoom)!=-1)
                webSettings.setTextZoom(Integer.valueOf(textzoom));

            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
            webSettings.setSupportZoom(true);
            webSettings.setUseWideViewPort( true );
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
            }
            if(supportmultiplewindows) {
                webSettings.setSupportMultipleWindows(true);
            } else {
                webSettings.setSupportMultipleWindows(false);
            }

            if(html5NativeView == null){
                getHtml5NativeView();
            }
            // When the html5title view exists, its zoom setting overrides the attribute read in
            // setPropertiesFromAttributes.
            if(html5NativeView != null){
                isSupportZoom = html5NativeView.isSupportZoom();
            }

            webSettings.setBuiltInZoomControls(isSupportZoom);

            webSettings.setNeedInitialFocus(false);
            webSettings.setDefaultTextEncodingName("utf-8");
            // 允许js自动打开新窗口
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            // Appends " ExMobi/<softVersion> Network/<state>" to the default agent, then a space
            // and appenduseragent when that is non-empty, so servers can detect this client and
            // its network state.
            String agent = webSettings.getUserAgentString();
            agent = agent+" ExMobi/";
            agent = agent+Global.softVersion_;
            agent = agent+" Network/";
            agent = agent+Utils.checkNetWorkState(c);

            if(this.appenduseragent != null && this.appenduseragent.length() > 0) {
                agent = agent+" "+appenduseragent;
            }

            webSettings.setUserAgentString(agent);

            webSettings.setLoadWithOverviewMode(true);

            // The interfaces are registered before the first load is posted, so the first page
            // already sees them.
            initJavaInterface();
            loadUrl(fullUrl);


            webview.setWebViewClient(new MyWebClient());
            webview.setWebChromeClient(new MyWebChromeClient());
            // A second client replaces the one set just before. It is kept in a field so
            // MyWebClient.onPageFinished can reset its lastUrl.
            myMainWebChromeClient = new MyWebChromeClient();
            webview.setWebChromeClient(myMainWebChromeClient);
            webview.removeJavascriptInterface("accessibility");
            webview.removeJavascriptInterface("accessibilityTraversal");
            webview.removeJavascriptInterface("searchBoxJavaBridge");

            webSettings.setSavePassword(false);

            // The file name is taken from Content-Disposition when possible, else from the URL,
            // else from Utils.getFileName. With directOpen the file is fetched by DownloaderTask
            // behind a progress dialog; otherwise an existing copy opens the download manager and
            // a new one goes to the framework as a request event.
            webview.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    String appid = getAppId();
                    String charset ="UTF-8";

                    if (url != null && url.length() > 0) {
                        if(charset == null ||charset.length()<=0){
                            charset = "gb2312";
                        }
                        // Decoding and then re-encoding normalizes the URL, so both half-encoded
                        // and plain URLs end up encoded the same way.
                        url = Utils.urlDecode(url, charset);
                        url = Utils.urlEncode(url, charset);
                        String filename = "";

                        boolean validat = true;
                        boolean get = false;
                        // Example: 'attachment; filename="report.pdf"' gives the text after
                        // filename=, a trailing ";filename*=UTF-8''" part is cut, then matching
                        // outer quotes are stripped, leaving report.pdf. The header is ignored
                        // when the app's package name is one of the two names listed.
                        if(contentDisposition != null && contentDisposition.length() >= 0 && contentDisposition.contains("filename=")
                                                && !"com.jsdx.mobileark".equals(GaeaMain.getContext().getPackageName())
                                                && !"com.xanway.weeplustest".equals(GaeaMain.getContext().getPackageName())){
                            get = true;
                            filename = contentDisposition;
                            filename = Utils.urlDecode(filename,charset);

                            int index_ = filename.indexOf("filename=");

                            if(index_>=0){
                                filename = filename.substring(index_+"filename=".length());
                            }

                            int indexend = filename.indexOf(";filename*=UTF-8''");
                            if(indexend >= 0){
                                filename = filename.substring(0,indexend);
                            }

                            if(filename.charAt(0) == filename.charAt(filename.length()-1)
                                    &&(filename.charAt(0) == '"' || filename.charAt(0) == '\'')){
                                filename = filename.substring(1,filename.length()-1);
                            }
                            validat = FileUtils.isValidFileName(filename);
                            get = true;

                        }
                        // Fallback on the lowercased, decoded URL: the text after filename= up to
                        // any '#', cut at the first '&' when the slice from the first '.' to that
                        // '&' passes isValidFileName, then reduced to its last path segment.
                        // Example: ".../d?filename=a.pdf&t=1" gives "a.pdf&t=1", the slice ".pdf"
                        // is checked, and when it passes the name becomes "a.pdf".
                        if(!get || !validat){

                            filename = Utils.urlDecode(url,charset).toLowerCase();
                            int index_ = filename.indexOf("filename=");
                            int end = filename.indexOf("#");
                            if(index_>=0 && end != -1){
                                filename = filename.substring(index_+"filename=".length(),end);
                            }else if(index_>=0){
                                filename = filename.substring(index_+"filename=".length());
                            }


                            int last = filename.indexOf(".");
                            int lastend = filename.indexOf("&");
                            if(last>=0&&lastend>=0){
                                String lastname = filename.substring(last,lastend);
                                validat = FileUtils.isValidFileName(lastname);
                                if(validat){
                                    filename = filename.substring(0,lastend);
                                }
                            }
                            filename = new File(filename).getName();
                        }
                        if(filename == null|| filename.length()<=0){
                            filename = Utils.getFileName(url);
                        }

                        // Direct downloads need mounted external storage. getFileNameIfFileExist
                        // gives a name not yet used in the download directory, and the dialog is
                        // shown before execute so progress updates have a dialog to drive.
                        if(directOpen){
                            if (!Environment.getExternalStorageState().equals(
                                    android.os.Environment.MEDIA_MOUNTED)) {
                                Toast t = Toast.makeText(GaeaMain.getContext(), "需要SD卡。", Toast.LENGTH_LONG);
                                t.setGravity(Gravity.CENTER,0,0);
                                t.show();
                            }
                            else {
                                final DownloaderTask task = new DownloaderTask();
                                String path = Global.getGlobal().getDownLoadDirectory();
                                String getName = Utils.getFileNameIfFileExist(path,filename);
                                String filePath = Global.getGlobal().getDownLoadDirectory() + File.separator+getName;
                                showProgressDialog(task,filePath);
                                task.execute(url,filePath,getName);

                            }
                        }
                        else{

                            String filePath = Utils.getSysFilePath
                                    ("download",filename);
                            final File dest = new File(filePath);
                            // A file with the same name already in the system download folder is
                            // not fetched again; the download manager is opened instead.
                            if(dest.exists()){
                                Utils.gotoDownloadManager(c,false);
                            }
                            else {

                                // The request carries the WebView's cookies for the URL, split on
                                // ';', plus the file name, appid, charset and the URL marked
                                // "directurl:". aSend then hands it to module 3.
                                GaeaReqEvent req = new GaeaReqEvent(appid, 9);
                                CookieManager cm = CookieManager.getInstance();
                                String CookieStr = cm.getCookie(url);
                                if (CookieStr != null && CookieStr.length() > 0) {
                                    String[] cookies = CookieStr.split(";");
                                    req.appendCookies = cookies;
                                }

                                req.downloadFilename_ = filename;

                                req.hashMap_.put("appid", appid);
                                if (charset.length() > 0)
                                    req.hashMap_.put("charset", charset);
                                req.hashMap_.put("url", "directurl:" + url);
                                req.isDirectReq = true;
                                req.srcModule_ = 0;

                                aSend(3, req, c);
                            }

                        }

                    }
                }
            });

        } catch (IllegalStateException ex) {
            Log.e("HtmlView", "init web  ");
            Log.e(ex.getMessage());
        }

    }

    /**
     * GradientDrawable layers get colour 0 (fully transparent), and ClipDrawable layers are tinted
     * with progressColor using SRC_OVER. The same object is returned, so callers may ignore the
     * result.
     */
    private Drawable tileify(Drawable drawable, boolean clip) {
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(0);
        } else if (drawable instanceof ClipDrawable) {
            ClipDrawable clipDrawable = (ClipDrawable) drawable;
            clipDrawable.setColorFilter(progressColor, PorterDuff.Mode.SRC_OVER);
        }
        return drawable;
    }

    Shape getDrawableShape() {
        // Eight radii give the x and y radius of each of the four corners, here 5 for all.
        return new RoundRectShape(new float[]{5, 5, 5, 5, 5, 5, 5, 5}, null, null);
    }

    public class MyWebClient extends WebViewClient {


        /**
         * Resetting the chrome client's lastUrl to its placeholder makes the next progress report
         * look like a new page, so a reload of the same URL still triggers plusReady. The title is
         * reported first; screen registration and the native view's notice follow only when a
         * start was recorded.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            myMainWebChromeClient.setLastUrl("webviewtempurl");
            setTitle(view,view.getTitle());
            super.onPageFinished(view, url);

            if (loadUlr != null && loadUlr.length() != 0 && webview != null){
                if (hasAdd == false) {
                    GaeaMain.getInstance().addWebviewScreen(getPage());
                }

                if(html5NativeView == null){
                    getHtml5NativeView();
                }
                if(html5NativeView != null){
                    html5NativeView.onPageFinished(view, url);
                }
            }

            loadUlr = "";

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean result = false;
            // Only tel: links are taken over when phone is true, and they open the dialer instead
            // of loading. Everything else goes to the default handling. The cast assumes the
            // WebView was created with an Activity context.
            if(phone && url.toLowerCase().startsWith("tel:")){
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((Activity)view.getContext()).startActivity(intent);
                result = true;
            }else {
                result = super.shouldOverrideUrlLoading(view,url);
            }
            return result;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            WebResourceResponse response = null;
            if (PluginDecodeUtils.isHtmlRes(url)) {
                String localUrl = url;
                if (localUrl!=null&&localUrl.indexOf("?")>=0) {
                    localUrl = localUrl.substring(0, localUrl.indexOf("?"));
                }
                //去掉锚点
                if (localUrl!=null&&localUrl.indexOf(".html#")>0) {
                    localUrl = localUrl.substring(0,localUrl.indexOf("html#"))+"html";
                }
                if (localUrl!=null&&localUrl.indexOf(".htm#")>0) {
                    localUrl = localUrl.substring(0,localUrl.indexOf("htm#"))+"htm";
                }
                File file = new File(localUrl.replace("file://", ""));
                if (file.exists() && !file.isDirectory() && PluginDecodeUtils.isFileEncode(file)) {
                    try {
                        DecodeFileInputStream inputStream = new DecodeFileInputStream(file, Global.getGlobal().currentOpenApp_);
                        inputStream.skip(3);
                        if (url.contains(".html") || url.contains(".htm")) {
                            response = new WebResourceResponse("text/html", "UTF-8", inputStream);
                        } else if (url.contains(".js")) {
                            response = new WebResourceResponse("text/javascript", "UTF-8", inputStream);
                        } else if (url.contains(".css")) {
                            response = new WebResourceResponse("text/css", "UTF-8", inputStream);
                        }
                        return response;
                    } catch (Exception e) {
                        Log.e("shouldInterceptRequest(): " + e.getMessage());
                    }
                }
            }


            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Calls the onfailload script with {"url": failingUrl}, forwards the error to the
            // html5title view, and lets that view decide whether the overlay error page is shown.
            String url = view.getUrl();

            JScript js_ = getPage().js_;
            if( js_ != null && onfailload != null && onfailload.length() > 0 ) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("url",  failingUrl);
                } catch (JSONException e) {
                }
                NativeJson object = new NativeJson(jsonObj.toString());
                Object[] obj={object};
                js_.callJSFunction(onfailload, obj);
            }

            if(html5NativeView == null){
                getHtml5NativeView();
            }
            if(html5NativeView != null) {
                html5NativeView.onReceivedError(view, errorCode, description, failingUrl);
            }

            if(html5NativeView != null) {
                showerrorpage = html5NativeView.showerrorpage();
            }
            if( showerrorpage ) {
                showErrorPage();
            }

        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {

            // With checkSsl false the load proceeds despite the certificate error; otherwise it is
            // cancelled.
            if(!checkSsl) {
                handler.proceed() ;// 接受所有证书
            } else {
                handler.cancel();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // The "https" test adds nothing, since any https URL already starts with "http". The
            // page is registered as a web screen on the first remote start only.
            boolean isHttpUrl= url.startsWith("http") || url.startsWith("https");

            loadUlr = url;
            if (isHttpUrl && hasAdd == false) {
                GaeaMain.getInstance().addWebviewScreen(getPage());
                hasAdd = true;
            }

            // Scripts are injected on every page start, because a new document loses what the
            // previous one had.
            insertJs();
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Reports the title to the page's onreceivedtitle function as {"title": title} and to the
         * html5title view. Both are skipped when their target is absent.
         */
        public void setTitle(WebView view, String title){
            JScript js_ = getPage().js_;
            if( js_ != null && onreceivedtitle != null && onreceivedtitle.length() > 0 ) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("title",title);
                } catch (JSONException e) {
                }
                NativeJson object = new NativeJson(jsonObj.toString());
                Object[] obj={object};
                js_.callJSFunction(onreceivedtitle, obj);
            }

            if(html5NativeView == null){
                getHtml5NativeView();
            }
            if(html5NativeView != null){
                html5NativeView.setWebViewTitle(view,title);
            }
        }
    }
    /**
     * Registers five objects under the names pages use: CSII, nativePage, adapterCache,
     * NativeBridge and Log. Their methods run on the WebView's JavaScript thread, so any work on
     * views is posted to the page handler.
     */
    private void initJavaInterface(){

        webview.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void NativeCall_CallHKBCITY(String plain, String sign, String f, String a) {
                JScript js_ = getPage().js_;
                if( js_ != null && ongeturlparameters != null && ongeturlparameters.length() > 0 ) {
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("plain",plain);
                        jsonObj.put("sign",sign);
                    } catch (JSONException e) {
                    }

                    NativeJson object = new NativeJson(jsonObj.toString());
                    Object[] obj={object};
                    js_.callJSFunction(ongeturlparameters, obj);
                }
            }

        }, "CSII");

        webview.addJavascriptInterface(new Object(){

            @JavascriptInterface
            public void executeScript(final String script) {
                final JScript js_ = getPage().js_;
                Utils.openPageHander.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (js_ != null && script!= null && script.length() > 0) {
                                js_.callJSFunction(script);
                            }
                        }
                        catch(Exception e){
                            Log.e("executeScript ERROR!", "onStart(): "+e.getMessage());
                        }
                    }
                });
            }
            @JavascriptInterface
            public void loadUrl(final String url, final String baseUrl) {
                Utils.openPageHander.post(new Runnable() {

                    @Override
                    public void run() {
                        webview.loadUrl(url);
                    }
                });
            }
        }, "nativePage");


        webview.addJavascriptInterface(new Object(){

            // Each method delegates straight to the owning page's key/value store and runs on the
            // bridge thread, returning the page's result to JavaScript.
            @JavascriptInterface
            public boolean set(final String key, final String value) {
                return getPage().set(key, value);
            }
            @JavascriptInterface
            public boolean setArray(final String key, final String[] value) {
                return getPage().setArray(key, value);
            }
            @JavascriptInterface
            public String get(final String key) {
                return getPage().get(key);
            }
            @JavascriptInterface
            public String getArray(final String key) {
                return getPage().getArray(key);
            }
            @JavascriptInterface
            public boolean remove(final String key) {
                return getPage().remove(key);
            }
            @JavascriptInterface
            public boolean removeArray(final String key) {
                return getPage().removeArray(key);
            }
        }, "adapterCache");

        webview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String callRetStr(final String method, final long callId, final String arg1, final String arg2, final String arg3, final String arg4, final String arg5, final String arg6, final String arg7) {
                Log.i("webviewtest", "HtmlView----call_retStr called, thread = " + Thread.currentThread().getId());
                SyncNode syncNode = new SyncNode();
                bridgeSyncLocks.put(callId, syncNode);
                synchronized (syncNode) {
                    Utils.openPageHander.post(new Runnable() {
                        @Override
                        public void run() {
                            _call_retStr_uithread(callId, method, arg1, arg2, arg3, arg4, arg5,arg6,arg7);
                        }
                    });


                    Log.i("webviewtest", "HtmlView----call_retStr start wait return value ...");
                    try {
                        syncNode.wait(2000);
                    } catch (Exception e) {
                        Log.e("webviewtest", "HtmlView----call_retStr wait occur exception " + e);
                    } finally {
                        bridgeSyncLocks.remove(callId);
                    }
                    Log.i("webviewtest", "HtmlView----call_retStr wait finished, value is " + syncNode.retValue);
                }

                return syncNode.retValue;
            }

        }, "NativeBridge");

        webview.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void i(String mine, String s){
                Log.i(mine, s);
            }
            @JavascriptInterface
            public void e(String mine, String s){
                Log.e(mine, s);
            }
        }, "Log");
    }

    /**
     * retValue starts as "", which is what callRetStr returns when no reply arrives before its
     * timeout.
     */
    private static class SyncNode {
        public String retValue = "";
    }

    /**
     * Runs on the calling thread, unlike showWebview which posts its change to the page handler.
     */
    public void hideWebview() {
        webview.setVisibility(android.view.View.INVISIBLE);
    }

    /**
     * Visibility is set right away, but the layout change is posted and applied only when
     * isNeedHide reports that this page is in front. The cast requires the WebView to sit in an
     * AbsoluteLayout, and failures are only logged.
     */
    private void moveWebView( final Rect_ htmlrect ) {


        if( webview != null && webview.getVisibility() != android.view.View.VISIBLE)
            webview.setVisibility(android.view.View.VISIBLE);

        if( isNeedHide() == false ) {
            Utils.openPageHander.post(new Runnable() {

                @Override
                public void run() {
                    AbsoluteLayout.LayoutParams localLayoutParams;
                    try {
                        if (webview != null) {
                            localLayoutParams = (AbsoluteLayout.LayoutParams) webview.getLayoutParams();
                            localLayoutParams.x = htmlrect.x_;
                            localLayoutParams.y = htmlrect.y_;
                            localLayoutParams.width = htmlrect.width_;
                            localLayoutParams.height = htmlrect.height_;
                            webview.setLayoutParams(localLayoutParams);
                        }
                    } catch (Exception ex) {
                        Log.e(ex.getMessage());

                    }
                }
            });
        }
    }

    public void showWebview() {
        Utils.openPageHander.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if( webview != null ) {
                        webview.setVisibility(android.view.View.VISIBLE);
                        webview.requestFocus();
                    }
                } catch (Exception ex) {
                    Log.e(ex.getMessage());
                }
            }
        });
    }

    /**
     * Makes the WebView visible and asks GaeaMain to show it as a system view sized to viewRc.
     * Clearing isHideWindow_ stops paint from calling this again until the view is hidden.
     */
    public void showWindow() {

        if( webview != null && webview.getVisibility() != android.view.View.VISIBLE)
            webview.setVisibility(android.view.View.VISIBLE);

        ShowSysViewEvent webEvent = new ShowSysViewEvent();

        HtmlView.WebViewInfo webinfo = new HtmlView.WebViewInfo();
        webinfo.webView = webview;
        webinfo.fullUrl = homeUrl_;
        webinfo.isLocalFile = isLocalFile_;
        webinfo.viewId = viewId;
        webEvent.rect_.copy(viewRc);
        webEvent.webviewinfo_ = webinfo;
        GaeaMain.getInstance().showSysView(this, webEvent, getPage());
        isHideWindow_ = false;
    }

    /**
     * Returns true when another page is active, or when the active group has left, right and main
     * pages that are all set and none of them is this page. For example, a group whose left page
     * is this page gives false and the move goes ahead. A group with any of the three unset also
     * gives false, as does having no window manager or no window.
     */
    private boolean isNeedHide() {
        boolean isHide = true;
        WinManagerModule wmg = (WinManagerModule)EventManager.getInstance().getModule(0);
        if( wmg != null) {
            Window window = wmg.getActiveWindow();
            if( window != null ) {
                HtmlPage pg = window.getActivePage();
                if (  pg instanceof HtmlGroup) {
                    if (((HtmlGroup) pg).leftPage_ != null && ((HtmlGroup) pg).leftPage_ != pPage_
                            && ((HtmlGroup) pg).rightPage_ != null && ((HtmlGroup) pg).rightPage_ != pPage_
                            && ((HtmlGroup) pg).mainPage_ != null && ((HtmlGroup) pg).mainPage_ != pPage_ )
                        return isHide;
                }
                else if( pg != null && pg != pPage_ )
                    return isHide;
            }
        }

        return false;
    }

    @Override
    public boolean handleEvent(EventObj msg)
    {
        // Returning true tells the dispatcher the event is consumed, so no event reaches further
        // handlers through this view.
        return true;
    }

    @Override
    public void processModeEvent(String name,Object ret, int resultCode)
    {

    }

    @Override
    public int getViewType() {
        return 147;
    }

    public WebView getWebview() {
        return webview;
    }

    /**
     * Walks up to the first ancestor whose tag type is in the listed set and copies its visible
     * rectangle into clipRect_. A BodyView gives its scroll rect, a ScrollView its scrollRect_,
     * and others are cast to BlockView. With no such ancestor, clipRect_ keeps its previous value.
     */
    private void getParentRect()
    {
        View pView = this.getParent();
        while( pView != null ) {
            int ID = pView.getTagType();
            if(ID == 3
                    ||ID == 14
                    ||ID == 15
                    ||ID == 22
                    ||ID == 23
                    ||ID == 32)
            {
                if( ID == 3 )
                {
                    BodyView blockView = (BodyView)pView;
                    clipRect_.copy(blockView.getScrollRect());

                }else if(pView instanceof ScrollView)
                {
                    ScrollView scrollView = (ScrollView)pView;
                    clipRect_.copy(scrollView.scrollRect_);
                }
                else
                {
                    BlockView blockView = (BlockView)pView;
                    clipRect_.copy(blockView.blockRect_);
                }
                break;
            }

            pView = pView.getParent();
        }
    }
    @Override
    public String getID()
    {
        return this.id_;
    }


    /**
     * Hiding goes through hideWindow so the screen view removes the WebView. Becoming visible
     * waits for the next paint to show it.
     */
    @Override
    public void setVisible(boolean isVisible)
    {
        this.isVisible_ = isVisible;
        if( !isVisible )
            hideWindow();
    }



    @Override
    public void hideWindow()
    {
        isHideWindow_ = true;
        if( getPage().getScreenView() != null )
            getPage().getScreenView().hideWebView(false);
    }

    /**
     * Gaining focus reloads the page when the WebView is shown in a screen view; losing focus does
     * nothing. The result is always true.
     */
    @Override
    public boolean  setFocus(boolean setfocus) {

        if( setfocus ) {
            if( getPage().getScreenView() != null && webview != null )
            {
                webview.reload();
            }
        }
        return true;
    }

    @Override
    public boolean handleBindKeyEvent(int keyCode, Context context) {

        boolean ret = false;
        // The back key is consumed only when backMonitor is on. The page receives a cancelable
        // 'backmonitor' event and decides what going back means.
        if(keyCode == KeyEvent.KEYCODE_BACK && backMonitor) {
            String script = "var e = document.createEvent('HTMLEvents');" +
                    "var evt = 'backmonitor';" +
                    "e.initEvent(evt, false, true);" +
                    "document.dispatchEvent(e);";
            excuteWebviewJs(script);
            ret = true;
        }

        return ret;
    }

    public void handleMenuKeyEvent(){
        String script = "var e = document.createEvent('HTMLEvents');" +
                "var evt = 'menumonitor';" +
                "e.initEvent(evt, false, true);" +
                "document.dispatchEvent(e);";
        webview.loadUrl(script);

    }

    /**
     * Backslashes are escaped first so the backslashes added for quotes are not doubled. Line
     * breaks are dropped so the text fits in one single-quoted literal. Example: {"a":"x'y"}
     * becomes fhwebviewonpush('{\"a\":\"x\'y\"}').
     */
    public void handleOnPushEvent(String jsonStr){
        if(pushMonitor) {
            StringBuffer tmp = new StringBuffer();
            jsonStr = jsonStr.replace("\\", "\\\\");
            jsonStr = jsonStr.replace("\"", "\\\"");
            jsonStr = jsonStr.replace("'", "\\'");
            jsonStr = jsonStr.replace("\r", "");
            jsonStr = jsonStr.replace("\n", "");

            tmp.append("javascript:");

            tmp.append("fhwebviewonpush('");
            tmp.append(jsonStr).append("')");
            String js = tmp.toString();
            excuteWebviewJs(js);
        }

    }

    /**
     * Called when progress reaches 100 for a new URL. Scripts are injected again, the page-engine
     * plusready function runs with any error swallowed, and then the document gets a 'plusready'
     * event, so the bridge exists before listeners react.
     */
    void plusReady() {
        insertJs();
        String script = "var e = document.createEvent('HTMLEvents');" +
                "var evt = 'plusready';" +
                "e.initEvent(evt, false, true);" +
                "document.dispatchEvent(e);";
        try{
            JScript js_ = getPage().js_;
            if( js_ != null && plusready != null && plusready.length() > 0 ) {
                js_.callJSFunction(plusready);
            }
        }
        catch(Exception ex)
        {

        }

        try {
            excuteWebviewJs(script);
        }catch(Exception ex){
            Log.e(ex.getMessage());
        }


    }

    /**
     * Uses evaluateJavascript when the WebView class has that method and the SDK level is at least
     * 18. Otherwise it loads a "javascript:" URL, which runs the script without returning a value.
     * Either way no result comes back to the caller.
     */
    void excuteWebviewJs(String js)
    {
        int version = Integer.valueOf(android.os.Build.VERSION.SDK_INT);
        Method method = null;
        try {
            method = webview.getClass().getMethod( "evaluateJavascript", String.class, ValueCallback.class);
        } catch (NoSuchMethodException e) {
        }

        if (version >= 18 && method != null) {
            webview.evaluateJavascript( js, null);
        } else {
            webview.loadUrl("javascript:"+js);
        }
    }

    /**
     * injectJs goes into every page. The two bridge scripts follow only for bridge pages, bridgeJs
     * before bridgeClientJs, and the html5title view's isBridge overrides the page flag.
     */
    void insertJs()
    {
        boolean isbridge = getPage().isbridge;

        if(html5NativeView == null){
            getHtml5NativeView();
        }
        if(html5NativeView != null){
            isbridge = html5NativeView.isBridge();
        }

        excuteWebviewJs(injectJs);

        if( isbridge ) {
            excuteWebviewJs(bridgeJs);
            excuteWebviewJs(bridgeClientJs);
        }
    }

    /**
     * Any overlay already shown is removed first, because adding a view that still has a parent
     * would throw. The page body is then blanked, and the error view is laid over the WebView
     * using the WebView's own layout params.
     */
    protected void showErrorPage() {
        if(mIsErrorPage) {
            hideErrorPage();
        }

        if(webview != null) {
            String data = "";

            webview.loadUrl("javascript:document.body.innerHTML=\"" + data + "\"");

            ScreenView webParentView = (ScreenView) webview.getParent();

            this.initErrorPage();
            AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams)webview.getLayoutParams();
            mErrorView.setVisibility(android.view.View.VISIBLE);
            webParentView.addView(mErrorView, param);

            mIsErrorPage = true;
        }
    }

    /**
     * Closes any download dialog, then goes back in history and removes the error overlay. It
     * returns false when there is no history, so the caller handles the back key.
     */
    public boolean onBackPressed()
    {
        closeProgressDialog();
        if (webview.canGoBack()) {
            webview.goBack();
            this.hideErrorPage();
            return true;
        }
        return false;
    }

    /**
     * Does nothing when the overlay was never inflated. Otherwise it hides it and removes it from
     * the WebView's parent, which is assumed to be a ScreenView.
     */
    public void hideErrorPage() {
        if(mErrorView != null)
        {
            mErrorView.setVisibility(android.view.View.GONE);
            ScreenView webParentView = (ScreenView) webview.getParent();
            mIsErrorPage = false;
            webParentView.removeView(mErrorView);
        }
    }

    /**
     * Inflated only once and reused. Refresh reloads and removes the overlay. Setting a click
     * listener, even a null one, makes the view clickable, so taps on the overlay do not reach the
     * page underneath.
     */
    protected void initErrorPage() {
        if (mErrorView == null) {
            mErrorView =
                    android.view.View.inflate(GaeaMain.getContext(), R.layout.exmobi_mam_html5_activity_error, null);
            Button refreshButton = ((Button) mErrorView.findViewById(R.id.exmobi_mam_html5_fail_refresh_button_error));
            refreshButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View v) {
                    webview.reload();
                    hideErrorPage();
                }
            });

            mErrorView.setOnClickListener(null);
            }
        }


    /**
     * onStart, onStop and ondestory each send the matching DOM event through excuteWebviewJs so
     * page scripts can follow the host lifecycle.
     */
    public void onStart(){
        if( webview != null){
            String script = "var e = document.createEvent('HTMLEvents');" +
                    "var evt = 'onstart';" +
                    "e.initEvent(evt, false, true);" +
                    "document.dispatchEvent(e);";
            excuteWebviewJs(script);
            Log.e("ExmobiWebView", "onStart");
        }
    }

    public void onStop(){
        if( webview != null){
            String script = "var e = document.createEvent('HTMLEvents');" +
                    "var evt = 'onstop';" +
                    "e.initEvent(evt, false, true);" +
                    "document.dispatchEvent(e);";
            excuteWebviewJs(script);
            Log.e("ExmobiWebView", "onStop");
        }
    }

    public void ondestory(){
        closeProgressDialog();

        String script = "var e = document.createEvent('HTMLEvents');" +
                "var evt = 'ondestroy';" +
                "e.initEvent(evt, false, true);" +
                "document.dispatchEvent(e);";
        excuteWebviewJs(script);
        Log.e("ExmobiWebView", "ondestory");
    }

    /**
     * Right away this releases the back-key binding and drops viewRc and clipRect_. A paint after
     * dispose would fail on them. After 100 ms on the page handler it removes the error overlay,
     * unregisters from the window manager, removes and destroys the WebView, and clears pPage_
     * last, because that runnable still needs getPage.
     */
    @Override
    public void  dispose() {
        if(getPage().bindBackKeyView_ == this) {
            getPage().bindBackKeyView_ = null;
        }
        viewRc = null;
        clipRect_ = null;

        Utils.getOpenPageHander().postDelayed(new Runnable() {
            @Override
            public void run() {

                if(mIsErrorPage) {
                    hideErrorPage();
                }
                WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
                wmm.removeHtmlView(ExmobiWebView.this);


                isHideWindow_ = true;
                if( webview != null ) {

                    if( getPage().getScreenView() != null ) {
                        getPage().getScreenView().removeView(webview);
                    }
                    webview.removeAllViews();
                    webview.destroyDrawingCache();
                    webview.destroy();

                    webview = null;
                }
                pPage_ = null;
            }
        }, 100);

    }

    /**
     * Passing true also deletes the cached files on disk, not only memory.
     */
    public void  clearCache() {
        webview.clearCache(true);
    }


    public void executeScript(String script) {
        excuteWebviewJs(script);
    }

    @Override
    public void clearStatus() {
        super.clearStatus();
    }

    //通用bridge函数
    /**
     * 本地js回调函数 call_retStr
     * @param method 要执行的js函数名
     * @param callId 调用标识
     * @param arg1 参数1
     * @param arg2 参数2
     * @param arg3 参数3
     * @param arg4 参数4
     * @param arg5 参数5
     * @param arg6 参数6
     * @param arg7 参数7
     */
    public void _call_retStr_uithread(long callId, String method, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7) {
        // Calls the page-engine function named by method with a JSWebviewViewValue wrapping this
        // view, the call id and seven string arguments. That function answers through
        // jsFunction_bridgeReturnStr with the same id. With no engine nothing answers, and
        // callRetStr times out returning "".
        String s = "HtmlView----_call_retStr_uithread " + arg1 + "," + arg2 + "," + arg3 + "," + arg4 + "," + arg5+ "," + arg6+ "," + arg7 + ", thread is " + Thread.currentThread().getId();
        Log.i("webviewtest", s);

        JScript js_ = getPage().js_;
        if( js_ != null ) {
            JSWebviewViewValue browserObj = new JSWebviewViewValue();
            browserObj.setView(this);
            Object[] params = { browserObj, callId, arg1, arg2, arg3, arg4, arg5, arg6, arg7 };
            js_.callJSFunction(method, params);
        }
    }

    /**
     *
     * @param callId 调用标识
     * @param retValue 返回值
     */
    public void jsFunction_bridgeReturnStr(long callId, String retValue) {
        Log.i("webviewtest", "HtmlView----jsFunction_bridgeReturnStr callId:" + callId + " retValue:" + retValue);
        // A missing node means the waiter already timed out and removed it, or the id was never
        // registered, so the value is only logged. Otherwise it is stored and the waiter is woken
        // under the node's lock.
        SyncNode node = bridgeSyncLocks.get(callId);
        if (node == null) {
            Log.e("webviewtest", " HtmlView----jsFunction_bridgeReturnStr can not find sync lock, callid is " + callId);
        } else {
            synchronized (node) {
                node.retValue = retValue;
                node.notify();
            }
        }
    }


    /**
     * 客户端调用js的通用函数
     * @param notifyParameters 传给Bridge.bridgeNotify的参数
     */
    public void jsFunction_bridgeNotify(String notifyParameters) {

        // The text is placed as the raw argument of Bridge.bridgeNotify, so it must already be
        // valid JavaScript argument text. Line breaks are removed and single quotes
        // backslash-escaped before it runs in the page.
        notifyParameters = notifyParameters.replace("\n","").replace("\r","");
        notifyParameters = notifyParameters.replace("'","\\'");
        Log.i("webviewtest", "HtmlView----jsFunction_bridgeNotify notifyParameters:" + notifyParameters);
        String tmp = "Bridge.bridgeNotify(" + notifyParameters + ");";
        Log.i("webviewtest", " HtmlView----jsFunction_bridgeNotify call js: " + tmp);
        excuteWebviewJs(tmp);
    }


    /**
     * coveredRect_ is reused by every paint as the target for moveWebView; clipRect_ holds the
     * nearest clipping ancestor's rectangle from getParentRect.
     */
    private Rect_ coveredRect_ = new Rect_();
    private Rect_ clipRect_ = new Rect_();

    private boolean isLocalFile_ = true;
    public boolean isLocalFile;
    private boolean isHideWindow_ = false;
    public HtmlPage pPage_ = null;

    private String value = "";
    public String fullUrl;
    String bridgeClientJs;
    private int progressColor;
    String injectJs;
    MyWebChromeClient myMainWebChromeClient;

    private static ArrayList<ProgressBar> progressbarList;

    /**
     * Static, so they are shared by all instances. Each chooser callback fills one and nulls the
     * other, and cancelling the chooser dialog answers the pending one with null.
     */
    public static ValueCallback<Uri> mUploadFile = null;
    public static ValueCallback<Uri[]> mFilePathCallback = null;

    /**
     * A dialog is created only if none is open, so a second download while one is showing reuses
     * it. Dismissing clears mDialog. Cancelling stops an unfinished task and deletes the partial
     * file when its size differs from task.fileLength; for example, 400 bytes against 1000 are
     * deleted.
     */
    private void showProgressDialog(final DownloaderTask task, final String filePath){
        if(mDialog == null) {
            mDialog = new WebviewDownloadCustomDialog(GaeaMain.getContext());
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDialog = null;
                }
            });

            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (task.getStatus() != AsyncTask.Status.FINISHED) {
                        task.cancel(true);
                        File fi = new File(filePath);
                        if (fi.exists()) {
                            int len = (int) fi.length();
                            if (len - task.fileLength != 0) {
                                fi.delete();
                            }
                        }
                    }
                }
            });
            mDialog.show();

        }
    }

    /**
     * Any exception from closing is ignored, so callers such as onBackPressed and ondestory can
     * call this whether or not a dialog exists.
     */
    private void closeProgressDialog(){
        try {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog.cancel();
                mDialog = null;
            }
        }catch (Exception e){

        }
    }

    private class DownloaderTask extends AsyncTask<String, Integer, String> {
        int fileLength;
        /**
         * Parameters are the URL, target path and file name. A GET is sent with the WebView's
         * cookies, a 5 s connect timeout and gzip accepted, and the result is the path or null on
         * any exception. An existing file whose length equals fileLength is returned as is;
         * otherwise it is deleted first.
         */
        @Override
        protected String doInBackground(String... sUrl) {

            try {
                URL url = new URL(sUrl[0]);
                String filePath = sUrl[1];
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                CookieManager cm = CookieManager.getInstance();
                String CookieStr = cm.getCookie(sUrl[0]);
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept-Encoding","gzip, deflate");
                conn.setRequestProperty("Accept-Language","zh-CN,en-US;q=0.8");
                conn.setRequestProperty("accept-charset", "utf-8");
                conn.setRequestProperty("Cookie",CookieStr);

                conn.connect();

                File file = new File(sUrl[1]);
                if(file.exists()){
                    int len = (int)file.length();
                    if(len-fileLength == 0){
                        return filePath;
                    }else{
                        file.delete();
                    }
                }

                fileLength = conn.getContentLength();
                InputStream input;
                // A gzip-encoded body is unwrapped here, because HttpURLConnection does not decode
                // it once Accept-Encoding is set by hand.
                if("gzip".equals(conn.getContentEncoding())){
                    input = new GZIPInputStream(conn.getInputStream());
                }else{
                    input = new BufferedInputStream(conn.getInputStream());
                }
                OutputStream output = new FileOutputStream(sUrl[1]);


                byte data[] = new byte[1024];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Progress percent is bytes read times 100 over the content length, for
                    // example 512 of 2048 gives 25. A length of 0 makes the division throw, which
                    // the catch turns into a null result, and -1 gives negative values.
                    publishProgress((int) (total * 100 / fileLength));

                    output.write(data, 0, count);

                }
                output.flush();
                output.close();
                input.close();

                return filePath;
            }catch (Exception e){
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * The dialog is closed in both cases. A null result shows a connection-error toast, and a
         * path opens the file with Utils.openFile.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            closeProgressDialog();
            if(result == null){
                Toast t = Toast.makeText(GaeaMain.getContext(),"连接错误！请稍后再试！", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER,0,0);
                t.show();
            }else {
                File file = new File(result);
                Utils.openFile(file);

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Sends each percent to the shared dialog, so it relies on showProgressDialog having
            // created mDialog before the task started.
            mDialog.changeview("",values[0]);
            Log.e("progessss",values[0].toString());
        }

    }

    /**
     * lastUrl and lastUrlExceptSection start at a placeholder that no real URL contains.
     * onProgressChanged compares them with each new URL to tell a fresh page from an in-page '#'
     * move.
     */
    public class MyWebChromeClient extends WebChromeClient {

        String lastUrl = "webviewtempurl";
        String lastUrlExceptSection = "webviewtempurl";

        /**
         * Builds a full-screen holder with a white 30 dp header (back arrow and a close label)
         * over a layout for a new WebView. It registers both in GaeaMain's lists, hands the new
         * WebView back through the transport message, and slides the holder in. Returning true
         * tells the WebView the window was created.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean hasGesture, Message resultMsg) {

            //create new layout

            GaeaAndroid gaeaAndroid = (GaeaAndroid)GaeaMain.getContext();
            final RelativeLayout childWebviewHolder = new RelativeLayout(GaeaMain.getContext());
            RelativeLayout.LayoutParams childWebviewHolderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            GaeaMain.getChildWebviewHolderList().add(childWebviewHolder);
            childWebviewHolder.setLayoutParams(childWebviewHolderParams);
            childWebviewHolder.setBackgroundColor(Color.TRANSPARENT);

            LinearLayout headerbar = new LinearLayout(GaeaMain.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    Utils.changeDipToPx(30));
            lp.gravity = Gravity.CENTER;
            headerbar.setLayoutParams(lp);
            headerbar.setBackgroundColor(Color.WHITE);
            headerbar.setId(Utils.getViewId());

            LinearLayout.LayoutParams imageViewLp = new LinearLayout.LayoutParams(Utils.changeDipToPx(17),
                    Utils.changeDipToPx(17));
            imageViewLp.gravity = Gravity.CENTER;
            imageViewLp.leftMargin = Utils.changeDipToPx(5);
            imageViewLp.rightMargin = Utils.changeDipToPx(5);
            ImageView backBtn = new ImageView(GaeaMain.getContext());
            backBtn.setImageDrawable(GaeaMain.getContext().getResources().getDrawable(R.drawable.exmobi_file_back_arrow));
            backBtn.setLayoutParams(imageViewLp);

            LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textViewLp.gravity = Gravity.CENTER;
            textViewLp.leftMargin = Utils.changeDipToPx(20);
            final TextView close = new TextView(GaeaMain.getContext());
            close.setTextColor(Color.parseColor("#4587f7"));
            close.setText("关闭");
            close.setTextSize(18);
            close.setLayoutParams(textViewLp);

            RelativeLayout mainBrowserLayout = new RelativeLayout(GaeaMain.getContext());
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // The rule places the body below the view whose id is Utils.getViewId()-1. It matches
            // the header only if the id source returned the header's id on its previous call.
            rlp.addRule(RelativeLayout.BELOW,Utils.getViewId()-1);
            mainBrowserLayout.setLayoutParams(rlp);

            headerbar.addView(backBtn);
            headerbar.addView(close);

            childWebviewHolder.addView(headerbar);
            childWebviewHolder.addView(mainBrowserLayout);
            gaeaAndroid.getChildLayout().addView(childWebviewHolder);
            gaeaAndroid.getChildLayout().setVisibility(android.view.View.VISIBLE);

            //create new webview
            final WebView newView = new WebView(GaeaMain.getContext());
            GaeaMain.getChildWebviewList().add(newView);
            int ChildWebviewSize = GaeaMain.getChildWebviewList().size();
            // There is one progress bar instance, and it moves to the newest window. With one
            // child it leaves the main WebView; otherwise it leaves the previous child at size-2.
            // For example, opening a third child takes it from index 1.
            if(ChildWebviewSize == 1)
            {
                webview.removeView(progressbar);
            }else{
                WebView webViewFront = GaeaMain.getChildWebviewList().get(ChildWebviewSize - 2);
                webViewFront.removeView(progressbar);
            }

            FrameLayout.LayoutParams progressbarlp = new FrameLayout.LayoutParams(-1,3);
            newView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));

            newView.addView(progressbar,progressbarlp);
            progressbar.setVisibility(android.view.View.GONE);

            // WebSettings
            WebSettings settings = newView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setSupportMultipleWindows(true);
            settings.setUseWideViewPort(false);
            if(StringUtils.isNumeric(textzoom) && Integer.valueOf(textzoom)!=-1)
                settings.setTextZoom(Integer.valueOf(textzoom));
            MyWebChromeClient myWebChromeClient = new MyWebChromeClient();
            newView.setWebChromeClient(myWebChromeClient);
            // The child windows use a plain WebViewClient whose only job is to take the progress
            // bar away when the page finishes.
            newView.setWebViewClient(new WebViewClient(){

                @Override
                public void onPageFinished(WebView view, String url) {
                    newView.removeView(progressbar);
                }
            });

            //Set WebView to MainBrowserLayout
            mainBrowserLayout.addView(newView);

            WebView.WebViewTransport transport =
                    (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newView);
            resultMsg.sendToTarget();


            //show up animation
            Animation slideUp = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_slide_left_in);
            childWebviewHolder.startAnimation(slideUp);

            // Set close btn listener
            close.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // Close does not pop this window. It posts the "script:exitapp" event to the
                    // top activity.
                    Activity topAct = GaeaMain.getTopActivity();
                    ExecuteScriptEvent event = new ExecuteScriptEvent();

                    event.script_ = "script:exitapp";
                    EventManager.getInstance().postEvent(2, event, topAct);
                }
            });

            // Back slides the holder out and, when the animation ends, hides it and removes it and
            // its WebView from GaeaMain's lists.
            backBtn.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    final android.view.View childWebviewHolderView = childWebviewHolder;

                    //show down animation
                    Animation slideDown = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_slide_right_out);
                    childWebviewHolderView.startAnimation(slideDown);
                    slideDown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            //hide childWebviewHolder
                            childWebviewHolderView.setVisibility(android.view.View.GONE);
                            GaeaMain.getChildWebviewHolderList().remove(childWebviewHolder);
                            newView.removeAllViews();
                            GaeaMain.getChildWebviewList().remove(newView);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });


                }
            });

            return true;
        }

        /**
         * Each chooser entry point stores its callback in one static field, clears the other, and
         * shows the same source dialog.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            mUploadFile = uploadFile;
            mFilePathCallback = null;
            openFileChooser();
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            mUploadFile = uploadFile;
            mFilePathCallback = null;
            openFileChooser();
        }

        /**
         * Returning true commits this client to answer filePathCallback later, either from the
         * activity result or with null on cancel.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            mFilePathCallback = filePathCallback;
            mUploadFile = null;
            openFileChooser();
            return true;
        }

        /**
         * Offers camera (position 0), gallery (1) and file browser (2). The camera writes a
         * timestamped jpg under data/tmp, with "//" collapsed so ".../tmp/" plus "/" plus the name
         * gives ".../tmp/name.jpg". From Android N it uses a FileProvider URI with read
         * permission, and before that a file URI. The file and URI are stored in Global for the
         * result handler.
         */
        public void openFileChooser() {
            ECListDialog dialog=new ECListDialog(GaeaMain.getContext(),new String[]{GaeaMain.getContext().getResources().getString(R.string.exmobi_mam_html5_camera),GaeaMain.getContext().getResources().getString(R.string.exmobi_mam_html5_photoupload), GaeaMain.getContext().getResources().getString(R.string.exmobi_mam_html5_fileupload)});
            dialog.setOnDialogItemClickListener(new ECListDialog.OnDialogItemClickListener() {
                @Override
                public void onDialogItemClick(Dialog d, int position) {

                    if(position == 0) {
                        String path_ = Global.getFileRootPath() + "data/tmp/";
                    String datename = path_ + "/" + Utils.getDateTimeFilename() + ".jpg";
                    datename = datename.replace("//", "/");
                    GaeaAndroid top = (GaeaAndroid) GaeaMain.getContext();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

                    File file = new File(datename);
                    Global.tempFile = file;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Global.photoUri = CustomFileProvider.getUriForFile(Global.context_, Global.context_.getPackageName() + ".fileprovider", file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        Global.photoUri = Uri.fromFile(file);
                    }

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Global.photoUri);

                    if (top != null) {
                        DrawPatternActivity.isShow = true;
                        top.startActivityForResult(intent,
                                2905);
                    }
                }
                else if(position == 1) {
                    Activity top = GaeaMain.getTopActivity();
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    top.startActivityForResult(intent, 2912);
                }
                    else if(position == 2){
                        HomeActivity.actionStart(GaeaMain.getTopActivity(),
                                211001, "file");
                    }
                }
            });
            dialog.setTitle(GaeaMain.getContext().getResources().getString(R.string.exmobi_mam_html5_selectupload));
            android.view.Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.exmobi_mam_html5_AnimationList);
            dialog.show();
            // Cancelling answers whichever callback is pending with null and clears it, so the
            // page's file input gets a reply.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mUploadFile != null) {
                        File file = new File("");
                        Uri result = Uri.fromFile(file);
                        mUploadFile.onReceiveValue(null);
                        mUploadFile = null;
                    }
                    if (mFilePathCallback != null) {
                        File file = new File("");
                        Uri result = Uri.fromFile(file);
                        mFilePathCallback.onReceiveValue(null);
                        mFilePathCallback = null;
                    }
                }
            });
        }


        /**
         * Requests orientation 0 on the context activity. If a custom view is already showing, the
         * new one is dismissed at once through its callback. Otherwise the WebView is swapped out
         * of its parent for the video view at full size, and the view and callback are kept for
         * onHideCustomView.
         */
        @Override
        public void onShowCustomView(android.view.View view, IX5WebChromeClient.CustomViewCallback callback) { // 全屏播放按钮
            isVideoFullScreen = true;
            if (frameLayout == null) {
                frameLayout = (ViewGroup) webview.getParent();
            }


            ((Activity) GaeaMain.getContext()).setRequestedOrientation(0);
            if (myView != null) {
                callback.onCustomViewHidden();
            } else {
                ViewGroup.LayoutParams lp = frameLayout.getLayoutParams();
                view.getContext().getResources().getDisplayMetrics();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (webview != null)
                    frameLayout.removeView(webview);
                try {
                    frameLayout.addView(view, new AbsoluteLayout.LayoutParams(-1, -1, 0, 0));
                } catch (Exception e) {

                }
                myView = view;
                myCallBack = callback;
            }
        }

        /**
         * Restores the page's own orientation, or the previous one when the page sets none. It
         * puts the WebView back in place of the video view and tells the stored callback the view
         * is hidden. Nothing is swapped if no custom view is showing.
         */
        @Override
        public void onHideCustomView() {
            isVideoFullScreen = false;
            if (frameLayout == null) {
                frameLayout = (ViewGroup) webview.getParent();
            }
            ViewGroup.LayoutParams lp = frameLayout.getLayoutParams();

            if (getPage().orientation_ != null && getPage().orientation_.length() > 0) {
                Utils.setPageOritentation(getPage().orientation_);
            } else {
                Utils.setPagePreOritentation();
            }

            if (myView != null) {
                frameLayout.removeView(myView);
                myView = null;
                if (webview != null)
                    frameLayout.addView(webview);
                myCallBack.onCustomViewHidden();
            }
        }

        public void setLastUrl(String lastUrl) {
            this.lastUrl = lastUrl;
        }

        public void setLastUrlExceptSection(String lastUrlExceptSection) {
            this.lastUrlExceptSection = lastUrlExceptSection;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            String url = view.getUrl();

            if(url != null && url.length() > 0 && url.indexOf(lastUrl) >= 0 && (url.indexOf("#") > 0 || url.equals(lastUrl))
                ||url != null && url.length() > 0 && url.indexOf(lastUrlExceptSection) >= 0 && url.indexOf("#") > 0 )
            {
                super.onProgressChanged(view,newProgress);
            }
            else {
                if( url != null && url.length() > 0 && newProgress == 100 ) {

                    lastUrl = view.getUrl();
                    lastUrlExceptSection = view.getUrl();
                    if(lastUrl.indexOf("#") >= 0) {
                        lastUrlExceptSection = lastUrlExceptSection.substring(0, lastUrl.indexOf("#"));
                    }

                    plusReady();
                }

                if(html5NativeView == null){
                    getHtml5NativeView();
                }
                if(html5NativeView != null){
                    showprogress = html5NativeView.showprogress();
                }
                if( showprogress ) {
                    if (newProgress >= 100) {
                        progressbar.setVisibility(android.view.View.GONE);
                    } else {
                        if (progressbar.getVisibility() == android.view.View.GONE)
                            progressbar.setVisibility(android.view.View.VISIBLE);
                        progressbar.setProgress(newProgress);
                    }
                }
                else{
                    progressbar.setVisibility(android.view.View.GONE);
                }
                super.onProgressChanged(view,newProgress);
            }
        }

        /**
         * Shows the message in a native dialog. OK and the back key confirm, and cancelling
         * cancels, so the page's script always resumes. The key listener returns true for every
         * other key, which swallows it. Returning true tells the WebView the alert was handled
         * here.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {

            String tip = Utils.getString(R.string.exmobi_res_msg_tip);

            AlertDialog.Builder dlg = new AlertDialog.Builder(view.getContext());
            dlg.setMessage(message);

            dlg.setTitle(tip);
            dlg.setCancelable(true);
            dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             result.confirm();
                         }
                 });
            dlg.setOnCancelListener( new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
            });

            dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean ret = true;

                    if( keyCode == KeyEvent.KEYCODE_BACK ) {

                        result.confirm();

                        ret = false;
                    }

                    return ret;
                }
            });

            dlg.create();
            dlg.show();

            return true;
        }

    }
}
