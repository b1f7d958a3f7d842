/*
 * Hosts a GaeaCanvas in an AbsoluteLayout and lays native widgets over it: a single-line EditText
 * and a multi-line TextArea for form input, a WebView handed in by an event, and either of two map
 * views. For editor requests, showSysView copies settings from a ShowSysViewEvent, and setSysView
 * then positions and styles the matching editor, stores the requesting ProcessModeHandler in
 * callback and raises a keyboard. The TextWatcher sends each real edit to that handler, and
 * hideSysView delivers the final value and clears callback. onSizeChanged reads each height change
 * as a rotation, a navigation-bar toggle or the keyboard opening or closing. It then resizes
 * canvases, shrinks or restores the page's block sizes, and posts SipOpenEvent, SipCloseEvent or
 * InvalidatePageEvent. These paths share value_, editorRect, softInputHeight, tempSoftPage,
 * systemViewTag and the static visiable_.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EditorFinishEvent;
import com.welmerex.gaea.client.core.event.EditorTextChangeEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj.InvalidatePageEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.AlertPage;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.KeyboardUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.UnitUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;
import com.tencent.smtt.sdk.WebView;

/**
 * The GaeaCanvas passed to a constructor is added as the first child, so the editors, web view and
 * maps added later sit on top of it. Each absolute position comes from a Rect_ supplied by the
 * page.
 */
public class ScreenView extends AbsoluteLayout {
    /**
     * Log tag used by the showGmapView methods when no map is available.
     */
    public final static String tag = "ScreenView";
    /**
     * Handler that owns the editor currently on screen. setSysView sets it, and hideSysView sets
     * it back to null. The watcher, the focus listener and both editor-action listeners read it
     * and pick a concrete view class by getViewType().
     */
    public ProcessModeHandler callback;

    /**
     * Page whose softInputShow flag and screen sizes this view reads and updates. setSysView and
     * the editor-action listeners use it without a null check, so setPage must run before an
     * editor is shown. dispose sets it back to null.
     */
    private HtmlPage page_;
    /**
     * WebView taken from the last showSysView call with view type 103 or 147. hideWebView removes
     * it or hides it.
     */
    private WebView webview_;
    private GaeaCanvas gaeaCanvas_;
    /**
     * Fixed id given to the hosted WebView when it is laid out, so findViewById can find it.
     */
    public final static int webViewId = 90011;
    /**
     * Handler created on the thread that builds this view. It posts the page redraws after size
     * changes. dispose sets it to null.
     */
    private Handler uiHandler = new Handler();
    /**
     * Set the first time a map is added as a child. Later showGmapView calls then only move and
     * resize that map.
     */
    public boolean isGmapViewAdded = false;
    // add to judge Gmap view is hided or not
    private boolean isGmapViewHide_ = false;
    /**
     * False only while the last showSysView call was for a web view. moveEditor uses it to choose
     * between showing system views again and moving the editor.
     */
    private boolean isWebViewHid = true;
    public com.baidu.mapapi.map.MapView screenMap;
    private MapView gaodeMap;

    /**
     * Height of this layout with no keyboard, or -1 until learned. onSizeChanged compares new
     * heights with it to tell a closed keyboard from an open one, and hideSoftInputPanel resizes
     * everything back to it.
     */
    public int screenFullHeight = -1;

    public EditText eEditor;// editorText
    public EditText textArea_;// textArea View

    /**
     * Android input-type flags from the last event. setPasswordType applies them when an editor is
     * first shown.
     */
    private int inputType_;
    /**
     * Tag of the page block that holds the active editor, or -1. It is matched against
     * getTagType() of the root block's children to choose which block shrinks or grows when the
     * keyboard moves. A rotation that closes the keyboard resets it.
     */
    public int systemViewTag = -1;// add to check when show sip

    public LayoutParams localLayoutParams = new LayoutParams(0, 0, 0, 0);

    /**
     * Copy of the last web view rectangle. showSysView creates it the first time a web view is
     * requested.
     */
    private Rect_ webViewRc;

    /** 輸入法顯示 **/
    public boolean showSoftInput = false;
    /**
     * Chooses which editor setSysView drives: eEditor when true, textArea_ when false.
     */
    public boolean isSingle_ = false;// determin is textArea or textField
    private boolean isPwd_ = false;// determin is password
    /**
     * When true, setSysView shows the KeyboardUtil keyboard instead of the system input method and
     * swallows touches on the field.
     */
    private boolean isSafeText_;// determin is safe keyboard
    public boolean isDipose = false;
    /**
     * Last editor event. When an editor is first shown (not moved), setSysView reads its font,
     * colour, maximum length, rows and return-key type, so it must be non-null then.
     */
    private ShowSysViewEvent inputevent_ = null;
    /**
     * Set when a SipOpenEvent is posted. hideSoftInputPanel checks it to decide whether a matching
     * SipCloseEvent is needed, then clears it.
     */
    private boolean softInputMove;
    /**
     * Page whose blocks were shrunk for the keyboard. Restoring works on this page, so the same
     * blocks grow back even if page_ has changed in between.
     */
    public HtmlPage tempSoftPage;
    /**
     * Amount taken off the block heights while the keyboard is open. hideSoftInputPanel sets it to
     * -1, which keeps the recalculation branch in onSizeChanged from running until the keyboard is
     * shown again.
     */
    public int softInputHeight; // add to adjust the position of top viewb when soft input is显示.

    /** the listener to monitor InputTextField and EditText and content change **/
    private TextWatcher watcher = new TextWatcher() {

        // Text as it was just before the current change. onTextChanged forwards a change only when
        // the new text differs from both this snapshot and value_.
        String beforeText = "";

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeText = s.toString();
        }

        // Worked example: value_ "ab", the user types "c", so the text is "abc". It differs from
        // value_ and from beforeText "ab", so value_ becomes "abc" and the event is forwarded. A
        // setText that writes back the same string as value_ is not forwarded.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            EditorTextChangeEvent TextChangEvent = new EditorTextChangeEvent();
            TextChangEvent.text = s.toString();
            boolean isNeedChange = false;
            if (!value_.equals(TextChangEvent.text) && !beforeText.equals(TextChangEvent.text)) {
                value_ = TextChangEvent.text;
                isNeedChange = true;
            }
            // Dispatch by view type. 100 goes to InputAutoCompleteTextView, 101 and 160 to
            // InputTextView, and 57 to TextAreaView. Other types get no event, although value_ has
            // already been updated.
            if (callback != null) {
                if (callback.getViewType() == 100
                        && isNeedChange) {
                    InputAutoCompleteTextView inputView = (InputAutoCompleteTextView) callback;
                    inputView.handleEvent(TextChangEvent);
                    inputView.execTextChange();
                } else if ((callback.getViewType() == 101
                        || callback.getViewType() == 160)
                        && isNeedChange) {
                    InputTextView inputView = (InputTextView) callback;
                    inputView.handleEvent(TextChangEvent);
                    inputView.execTextChange();
                } else if (callback.getViewType() == 57
                        && isNeedChange) {
                    TextAreaView inputView = (TextAreaView) callback;
                    inputView.handleEvent(TextChangEvent);
                    inputView.execTextChange();
                }
            }
        }
    };

    /**
     * Only handlers of view type 101 or 57 are told about focus, and only when focus is lost,
     * through onBlur. Gaining focus does nothing.
     */
    private OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(android.view.View v, boolean hasFocus) {
            if (callback != null
                    && (callback.getViewType() == 101 || callback
                            .getViewType() == 57)) {
                View view = (View) callback;
                if (!hasFocus) {
                    view.onBlur();
                }
            }
        }
    };

    /**
     * Heights recorded when the layout shrinks by exactly the navigation-bar height: this one
     * holds the smaller height and tempHeightIncNaiv the larger. onSizeChanged later compares
     * resizes with them to send a change either down the full-screen reset path or down the
     * keyboard path.
     */
    int tempHeightExcNaiv = 0;
    int tempHeightIncNaiv = 0;
    /**
     * Text of the active editor. setSysView refreshes it from the event's paramValue_, the watcher
     * updates it on edits, and hideSysView delivers it and resets it to "".
     */
    public String value_ = "";// save current Editor's value
    /**
     * Screen rectangle of the active editor as given by the page. It is used for the SipOpenEvent
     * clip area and for the footer calculation, and hideSoftInputPanel clears it.
     */
    public Rect_ editorRect = new Rect_();// save current editor's rect

    /**
     * Static, so one flag is shared by every ScreenView, and every constructor resets it to false.
     * It is true while an editor is being shown, and the keyboard branches of onSizeChanged depend
     * on it.
     */
    public static boolean visiable_ = false;// check if the editor is active;

    /**
     * Creates the two editors only when the canvas layer is 2. On other layers AddAbview must run
     * before an editor is shown, because setSysView dereferences eEditor or textArea_.
     */
    public ScreenView(Context context, GaeaCanvas canvas) {
        super(context);
        visiable_ = false;
        gaeaCanvas_ = canvas;
        screenViewLayer = gaeaCanvas_.canvasLayer;
        addView(canvas);
        if (screenViewLayer == 2) {
            initEditView();
            initTextAreaView();
        }
    }

    /**
     * The com.amap map is only stored here. showGmapView adds it to the layout later.
     */
    private ScreenView(Context context, GaeaCanvas canvas, MapView map) {
        super(context);
        visiable_ = false;
        gaeaCanvas_ = canvas;
        gaodeMap = map;
        screenViewLayer = gaeaCanvas_.canvasLayer;
        addView(canvas);
        if (screenViewLayer == 2) {
            initEditView();
            initTextAreaView();
        }
    }

    /**
     * The com.baidu map is only stored here. showGmapView places a map later, and hideGmapView
     * hides or drops it.
     */
    private ScreenView(Context context, GaeaCanvas canvas,
            com.baidu.mapapi.map.MapView map) {
        super(context);
        visiable_ = false;
        gaeaCanvas_ = canvas;
        screenMap = map;
        screenViewLayer = gaeaCanvas_.canvasLayer;
        addView(canvas);
        if (screenViewLayer == 2) {
            initEditView();
            initTextAreaView();
        }
    }

    /**
     * Creates the editor pair on demand for layers other than 2. Each call adds a new hidden pair
     * and points eEditor and textArea_ at it.
     */
    public void AddAbview() {
        initEditView();
        initTextAreaView();
    }

    public GaeaCanvas getCanvas() {
        return gaeaCanvas_;
    }

    public void setPage(HtmlPage page) {
        page_ = page;
    }

    /** 初始化EditText **/
    private void initEditView() {

        // Built with GaeaMain.context_ rather than the constructor's context. It stays GONE until
        // setSysView shows it.
        eEditor = new InputTextField(GaeaMain.context_);
        addView(eEditor);
        eEditor.setVisibility(GONE);

        // The listener returns false, so the framework's own handling of the action still runs
        // after this one.
        eEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // callback is read once into handle, so the return key goes to the handler that
                // was active when the action arrived, whatever happens to callback while the panel
                // is hidden.
                ProcessModeHandler handle = callback;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.hideSoftInputPanel(page_, page_.softInputShow);
                }
                if (handle != null && handle.getViewType() == 101) {
                    // Action id 0 (KeyEvent.KEYCODE_UNKNOWN) is skipped. Any other action, Done
                    // included, reaches handleReturnKey.
                    if (actionId != KeyEvent.KEYCODE_UNKNOWN) {
                        InputTextView view = (InputTextView) handle;
                        view.handleReturnKey();
                    }
                }
                return false;
            }
        });

    }

    /**
     * Multi-line counterpart of initEditView. It is added after eEditor, so it draws above it
     * where the two overlap.
     */
    private void initTextAreaView() {

        textArea_ = new TextArea(GaeaMain.context_);
        addView(textArea_);
        textArea_.setVisibility(GONE);
        // Unlike the single-line listener, this one passes every action id to a handler of type
        // 57, and it returns false so the default action handling still runs.
        textArea_.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                ProcessModeHandler handle = callback;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (actionId == 6) {
                        // hide SoftInputPanel
                        Utils.hideSoftInputPanel(page_, page_.softInputShow);
                    }
                }
                if (handle != null && handle.getViewType() == 57) {
                    TextAreaView view = (TextAreaView) handle;
                    view.handleReturnKey();
                }
                return false;
            }
        });
    }

    /**
     * Factory for the com.baidu map case. The map is kept in screenMap and is not added to the
     * layout yet.
     */
    public static ScreenView getAbsoluteLayout(Context context, GaeaCanvas canvas,
            com.baidu.mapapi.map.MapView map) {
        return new ScreenView(context, canvas, map);
    }

    /**
     * Returns the layout typed as a plain android View, so callers must cast it to reach
     * ScreenView members.
     */
    public static android.view.View getAbsoluteLayout(Context context, GaeaCanvas canvas,
            MapView map) {
        return new ScreenView(context, canvas, map);
    }

    public static ScreenView getAbsoluteLayout(Context context, GaeaCanvas canvas) {
        return new ScreenView(context, canvas);
    }

    /**
     * Hides whichever editor is visible, checking eEditor before textArea_, so at most one is
     * handled per call. The order inside a branch is: deliver the EditorFinishEvent with value_,
     * hide the editor, call processModeEvent, then clear callback. Any exception is swallowed, and
     * value_ is reset to "" whether or not an editor was visible.
     */
    public void hideSysView() {
        try {
            if (eEditor != null && eEditor.getVisibility() != GONE) {
                ProcessModeHandler handler = callback;
                if (handler != null) {
                    EditorFinishEvent ev = new EditorFinishEvent();
                    ev.pValue_ = value_;
                    callback.handleEvent(ev);
                }
                visiable_ = false;
                eEditor.setVisibility(GONE);
                if (handler != null) {
                    handler = callback;
                    // value_ is a plain String with no selection spans, so
                    // Selection.getSelectionStart returns -1 here.
                    int star = Selection.getSelectionStart(value_);
                    handler.processModeEvent(value_, null, star);
                }
                if (callback != null && callback.getViewType() == 100) {
                    ((InputAutoCompleteTextView)callback).setShowTextSelectView(false);
                }
                // Clearing the handler stops the watcher and the focus listener from forwarding
                // anything more to it.
                callback = null;
            } else if (textArea_ != null && textArea_.getVisibility() != GONE) {
                ProcessModeHandler handler = callback;
                if (handler != null) {
                    EditorFinishEvent ev = new EditorFinishEvent();
                    ev.pValue_ = value_;
                    callback.handleEvent(ev);
                }
                visiable_ = false;
                textArea_.setVisibility(GONE);
                if (handler != null) {
                    handler = callback;
                    int star = Selection.getSelectionStart(value_);
                    handler.processModeEvent(value_, null, star);
                }
                if (callback.getViewType() == 100) {
                    ((InputAutoCompleteTextView)callback).setShowTextSelectView(false);
                }
                callback = null;
            }
        } catch (Exception ex) {
        }
        value_ = "";
    }

    /**
     * hide webview
     * if isDestroyWebView is true-remove webview from screenview, else only
     * set webview invisible
     **/
    public void hideWebView(boolean isDestroyWebView) {
        // The flag is set even when there is no web view. After this, moveEditor moves the editor
        // instead of asking GaeaMain to show system views.
        isWebViewHid = true;
        if (webview_ != null) {
            if (isDestroyWebView) {
                removeView(webview_);
            } else {
                webview_.setVisibility(GONE);
            }
        }
    }

    /**
     * Maps the event's style codes to a monospace typeface: 24 gives bold, 48 or 56 gives bold
     * italic, and 32 or 40 gives italic. Any other code leaves the editor's current typeface
     * unchanged.
     */
    private void setEditTextStyle(int style_, EditText et) {
        if (style_ == 24) {
            et.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        } else if (style_ == 56 || style_ == 48) {
            et.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
        } else if (style_ == 32 || style_ == 40) {
            et.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        }
    }

    /**
     * Removes every child, the canvas included, then drops the handler, the last event and the
     * page references. Errors from removing views are logged, not thrown.
     */
    public void dispose() {
        try {

            if (getChildCount() > 0) {
                removeAllViews();
            }
        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }
        visiable_ = false;
        uiHandler = null;
        inputevent_ = null;
        tempSoftPage = null;
        page_ = null;
    }

    public ScreenView getInstance() {
        return this;
    }

    /**
     * Reuses the current callback and the settings from the last showSysView. isMove true skips
     * styling, text, filters and input type, so only the position and focus are updated and the
     * keyboard is shown again if needed.
     */
    public void moveEditor(Rect_ rect) {
        if (!isWebViewHid) {
            GaeaMain.getInstance().setSysViewVisable(true);
        } else {
            setSysView(callback, rect, true);
        }

    }

    /**
     * Reports the static flag, so it reflects an editor shown by any ScreenView, not just this
     * one.
     */
    public boolean isVisiable() {
        return visiable_;
    }

    /**
     * Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the event's font size is applied as raw pixels.
     * inputevent_ must already be set.
     */
    private void setTextSize(boolean isisSingle) {
        if (textArea_ != null || eEditor != null) {
            if (isisSingle) {
                eEditor.setTextSize(0, inputevent_.font_.size_);
            } else {
                textArea_.setTextSize(0, inputevent_.font_.size_);
            }
        }
    }

    /**
     * 显示系统自带视图
     * 
     * @param processModeHandler
     * @param viewevent
     */
    public void showSysView(ProcessModeHandler processModeHandler, ShowSysViewEvent viewevent) {

        // View types 103 and 147 take the web-view path, and all other types are treated as
        // editors. The web path leaves visiable_, callback and the editor settings unchanged.
        int viewType = processModeHandler.getViewType();
        if (viewType == 103 || viewType == 147) {
            if (webViewRc == null) {
                webViewRc = new Rect_();
            }
            isWebViewHid = false;
            webview_ = viewevent.webviewinfo_.webView;
            setWebView(processModeHandler, viewevent);
        } else {
            // The event's settings are copied into fields before setSysView, which reads
            // isSingle_, isPwd_, isSafeText_, inputType_ and inputevent_ rather than the event
            // itself.
            visiable_ = true;
            isWebViewHid = true;
            isSingle_ = viewevent.singleLine_;
            isPwd_ = viewevent.isPwd_;
            isSafeText_ = viewevent.isSafeText_;
            inputType_ = viewevent.inputType_;
            inputevent_ = viewevent;

            setSysView(processModeHandler, viewevent.rect_, false);
        }
    }

    /**
     * Replaces only the text of the editor for the event. Position, style and keyboard state stay
     * as they are.
     */
    public void showSysViewText(ShowSysViewEvent viewevent) {
        setSysViewText(viewevent);
    }

    /**
     * Records the requested rectangle now and does the actual adding or moving later on
     * Utils.openPageHander. The rectangle is read from viewevent when the runnable runs, not when
     * it is posted.
     */
    private void setWebView(ProcessModeHandler processModeHandler, final ShowSysViewEvent viewevent) {

        WebView webView = (WebView) findViewById(webViewId);

        // The tag stores the hide flag as it is when the call is posted. The runnable reads the
        // tag back and skips layout if it says hidden or visible, or if the event has lost its web
        // view.
        WebTag webTag = new WebTag();
        webTag.isWebViewHid = isWebViewHid;
        viewevent.webviewinfo_.webView.setTag(webTag);

        webViewRc.copy(viewevent.rect_);

        Utils.openPageHander.post(new Runnable() {
            @Override
            public void run() {
                if (viewevent.webviewinfo_.webView != null) {
                    WebTag webTag = (WebTag) viewevent.webviewinfo_.webView
                            .getTag();
                    if (webTag.isWebViewHid || webTag.visiable) {
                        return;
                    }
                }
                else{
                    return;
                }
                // Gives the web view the fixed id that setWebView looks up with findViewById.
                viewevent.webviewinfo_.webView.setId(webViewId);
                int width = viewevent.rect_.width_;
                int height = viewevent.rect_.height_;
                int x = viewevent.rect_.x_;
                int y = viewevent.rect_.y_;

                LayoutParams webViewLayoutParams = (LayoutParams) viewevent.webviewinfo_.webView
                        .getLayoutParams();
                // A web view without layout params has not been added yet. Example: rect x 10, y
                // 20, width 300, height 400 becomes LayoutParams(300, 400, 10, 20) in
                // AbsoluteLayout order (width, height, x, y). A web view that already has params
                // is moved by changing them in place.
                if (webViewLayoutParams == null) {
                    webViewLayoutParams = new LayoutParams(width,
                            height, x, y);
                    addView(viewevent.webviewinfo_.webView, webViewLayoutParams);
                } else {
                    webViewLayoutParams.x = x;
                    webViewLayoutParams.y = y;
                    webViewLayoutParams.width = width;
                    webViewLayoutParams.height = height;
                    viewevent.webviewinfo_.webView.setLayoutParams(webViewLayoutParams);
                }
            }
        });
    }

    /**
     * Turns the page's return-key name into an IME action. Null, blank, "default" and any unknown
     * name all give IME_ACTION_DONE. Matching is exact and case-sensitive on the untrimmed string,
     * so "Go" or " go " also gives Done.
     */
    int returnKeyToValue(String key) {
        int reutrnValue = EditorInfo.IME_ACTION_DONE;
        if (key == null || key.trim().length() == 0 || key.equals("default"))
            return reutrnValue;
        if (key.equals("go"))
            reutrnValue = EditorInfo.IME_ACTION_GO;
        else if (key.equals("search"))
            reutrnValue = EditorInfo.IME_ACTION_SEARCH;
        else if (key.equals("next"))
            reutrnValue = EditorInfo.IME_ACTION_NEXT;
        else if (key.equals("send"))
            reutrnValue = EditorInfo.IME_ACTION_SEND;
        return reutrnValue;
    }

    /** 设置系统输入框的属性 **/
    private void setSysViewText(ShowSysViewEvent viewevent) {
        // Chooses the editor from the event's own singleLine_ flag rather than isSingle_.
        if (viewevent.singleLine_) {
            value_ = viewevent.paramValue_;
            eEditor.setText(value_);
            // The cursor moves to the end only if the editor kept the whole string. A length
            // filter can shorten what setText stores, and selecting past the end would throw.
            if (value_ != null && eEditor.getText().length() >= value_.length())
                eEditor.setSelection(value_.length());
        } else {
            value_ = viewevent.paramValue_;
            textArea_.setText(value_);
        }
        // Keeps the remembered event in step, so the next setSysView does not bring the old text
        // back.
        if (inputevent_ != null) {
            inputevent_.paramValue_ = value_;
        }
    }
    
    /** 设置系统自带输入框属性 **/
    private void setSysView(ProcessModeHandler processModeHandler, Rect_ rect, boolean isMove) {
        // Whenever the event holds a non-null paramValue_, value_ ends up equal to it. Example:
        // value_ "abc" and paramValue_ "ab" give "ab". An empty value_ also takes paramValue_.
        // With a null paramValue_, value_ is left alone.
        if(inputevent_ != null && inputevent_.paramValue_ != null) {
            if(value_ == null || value_.length() <= 0 || !value_.equals(inputevent_.paramValue_)){
                value_ = inputevent_.paramValue_;
            }
        }
        // Set before any widget is touched, so the watcher fired by setText below already sees the
        // new handler.
        callback = processModeHandler;
        if (isSingle_) {
            if (getChildCount() > 0 && eEditor != null) {
            }
            editorRect.copy(rect);
            // Styling, text and filters are applied only on the first show. A move (isMove true)
            // keeps what the user has typed.
            if (!isMove) {
                setTextSize(true);

                // A length filter is installed only when maxLength_ is positive. Otherwise the
                // editor's filters are not changed here.
                if (inputevent_.maxLength_ > 0) {
                    eEditor.setFilters(new InputFilter[] {
                        new InputFilter.LengthFilter(inputevent_.maxLength_)
                    });
                }
                setEditTextStyle(inputevent_.font_.style_, eEditor);
                eEditor.setTextColor(inputevent_.textColor_);
                eEditor.setPadding(1, 0, 0, 0);
                // Removing the background lets the canvas underneath show through around the text.
                eEditor.setBackgroundDrawable(null);
                eEditor.setVisibility(VISIBLE);
                setFocusable(true);
                eEditor.setText(value_);
                eEditor.setSingleLine();
                eEditor.setWidth(rect.width_);
                // textAlign 100 right-aligns the text. Every other value left-aligns it, and both
                // are centred vertically.
                if (inputevent_.textAlign == 100) {
                    eEditor.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                } else {
                    eEditor.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                }
                eEditor.setImeOptions(returnKeyToValue(inputevent_.returnkeytype));
            }
            InputTextField inputField = (InputTextField) eEditor;
            if (processModeHandler != null) {
                inputField.setCallBack(processModeHandler);
            }

            // The box is the page rectangle with its height grown by Utils.getScreenHeightNum(7)
            // and its top raised by Utils.getScreenHeightNum(1). Example: rect x 10, y 200, width
            // 300, height 40, with those calls returning 14 and 2, gives x 10, y 198, width 300,
            // height 54.
            int width = rect.width_;
            int height = rect.height_ + Utils.getScreenHeightNum(7);
            int x = rect.x_;
            int y = rect.y_ - Utils.getScreenHeightNum(1);

            // The editor was added with addView and no params, so AbsoluteLayout gave it default
            // params. They are changed in place and set again so the new position takes effect.
            LayoutParams lp = (LayoutParams) eEditor.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(width, height, x, y);
            } else {
                lp.x = x;
                lp.y = y;
                lp.width = width;
                lp.height = height;
                eEditor.setLayoutParams(lp);
            }
            // The input type and password mode are applied only on the first show, then the cursor
            // goes to the end under the same length guard as in setSysViewText.
            if (!isMove) {
                setPasswordType(isPwd_, eEditor, inputType_);
                if (value_ != null && eEditor.getText().length() >= value_.length())
                    eEditor.setSelection(value_.length());
            }
            
            // Focus is requested before the keyboard is asked for, because
            // InputMethodManager.showSoftInput acts on the focused view.
            eEditor.requestFocus();
            // A keyboard is requested only while the page says none is showing. page_ must be
            // non-null here.
            if (!page_.softInputShow) {

                // landscape phones mark the soft input as shown right away
                if (Global.getGlobal().isLandscape
                        && Global.getGlobal().getDeviceType().equals("phone")) {
                    page_.softInputShow = true;
                }

                // For a secure field the KeyboardUtil keyboard is built on Utils.openPageHander.
                // The flag is checked again when the runnable runs, so several queued requests
                // open only one keyboard. The touch listener returns true and consumes every
                // touch, so tapping the field does not start the system input method.
                if (isSafeText_ && !KeyboardUtil.isSafeKeyboardShow) {
                    Utils.openPageHander.post(new Runnable() {

                        @Override
                        public void run() {
                            if (!KeyboardUtil.isSafeKeyboardShow) {
                                KeyboardUtil input = new KeyboardUtil(GaeaMain
                                        .getTopActivity(), GaeaMain.context_,
                                        eEditor, page_);
                                input.setFocusable(false);
                                input.showKeyboard(ScreenView.this,
                                        inputevent_.returnkeytype,
                                        inputevent_.keyBoradtext_, callback);
                            }
                        }
                    });

                    eEditor.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(android.view.View arg0, MotionEvent arg1) {
                            return true;
                        }
                    });
                } else {
                    // Returning false restores normal touch handling on the shared eEditor, which
                    // an earlier secure field may have left consuming touches.
                    eEditor.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(android.view.View arg0, MotionEvent arg1) {
                            return false;
                        }
                    });

                    InputMethodManager imm = (InputMethodManager) GaeaMain.context_
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(eEditor, InputMethodManager.SHOW_IMPLICIT);

                }

            }

            // The shared watcher sends later edits to callback, and the focus listener reports
            // blur for handler types 101 and 57.
            eEditor.addTextChangedListener(watcher);
            eEditor.setOnFocusChangeListener(onFocusChangeListener);

        } else {
            if (getChildCount() > 0 && textArea_ != null) {
            }
            editorRect.copy(rect);
            // The multi-line path never uses the secure keyboard and never applies a length
            // filter. Text is aligned top-left, and rows_ sets the visible line count.
            if (!isMove) {
                setTextSize(false);
                setEditTextStyle(inputevent_.font_.style_, textArea_);
                textArea_.setTextColor(inputevent_.textColor_);
                textArea_.setPadding(1, 0, 0, 0);
                textArea_.setBackgroundDrawable(null);
                textArea_.setVisibility(VISIBLE);
                setFocusable(true);
                textArea_.setText(value_);
                textArea_.setSingleLine(false);
                textArea_.setWidth(rect.width_);
                textArea_.setGravity(Gravity.TOP | Gravity.LEFT);
                textArea_.setLines(inputevent_.rows_);
                textArea_.setImeOptions(returnKeyToValue(inputevent_.returnkeytype));
            }
            EditText textArea = (TextArea) textArea_;
            if (processModeHandler != null) {
                ((TextArea) textArea).setCallBack(processModeHandler);
            }

            int width = rect.width_;
            int height = rect.height_ + Utils.getScreenHeightNum(7);
            int x = rect.x_;
            int y = rect.y_ - Utils.getScreenHeightNum(1);

            LayoutParams lp = (LayoutParams) textArea_.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(width, height, x, y);
            } else {
                lp.x = x;
                lp.y = y;
                lp.width = width;
                lp.height = height;
                textArea_.setLayoutParams(lp);
            }
            if (!isMove) {
                // Password masking is never applied to the text area. The single-line mode and
                // line count are set again afterwards because TextView.setInputType changes
                // single-line mode from the multi-line flag of the input type.
                setPasswordType(false, textArea_, inputType_);
                textArea_.setSingleLine(false);
                textArea_.setLines(inputevent_.rows_);
                if (value_ != null && textArea_.getText().length() >= value_.length())
                    textArea_.setSelection(value_.length());
            }
            textArea_.requestFocus();
            if (!page_.softInputShow) {

                // landscape phones mark the soft input as shown right away
                if (Global.getGlobal().isLandscape
                        && Global.getGlobal().getDeviceType().equals("phone")) {
                    page_.softInputShow = true;
                }

                // The keyboard request is posted rather than made at once, so it runs after the
                // focus and layout changes above have been queued.
                Utils.openPageHander.post(new Runnable() {

                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) GaeaMain.context_
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(textArea_, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }

            textArea_.addTextChangedListener(watcher);
            textArea_.setOnFocusChangeListener(onFocusChangeListener);
        }
    }

    public WebView getWebView() {
        return webview_;
    }

    /**
     * Per-web-view flags attached through setTag in setWebView. The posted layout runnable reads
     * them to decide whether to skip its work.
     */
    class WebTag {
        boolean isWebViewHid = false;
        boolean visiable = false;
    }

    /** 设置系统输入框密码属性 **/
    public void setPasswordType(boolean password, EditText et, int inputType) {
        // Both branches apply inputType. Only the password branch also sets
        // PasswordTransformationMethod to mask the text.
        if (password) {
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
            et.setInputType(inputType);
        } else {
            et.setInputType(inputType);
        }
    }

    // 畫面上項目位置重繪 return手机的时候变换
    private void processHideBackKey(final int h, int w) {
        // page falls back to the active window's page, taken from EventManager module 0, only when
        // page_ is null. It is used for the canvas sizes and for reconfiguring the page, while the
        // height and width setters below act on page_ directly.
        HtmlPage page = page_;
        WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
        if (wmm != null && wmm.getActiveWindow() != null && page == null) {
            page = wmm.getActiveWindow().getActivePage();
        }
        GaeaMain.getInstance().processScreenReset(h, page_);
        Global.getGlobal().setScreenHeight(h);

        if (page_ != null) {
            page_.setScreenHeight(h);
        }
        if (page != null && page.getScreenView() != null && page.getScreenView().getCanvas() != null) {
            page.getScreenView().getCanvas().setSize(w, h);
        }
        if (page != null && page.getScreenTopView() != null
                && page.getScreenTopView().getCanvas() != null) {
            page.getScreenTopView().getCanvas().setSize(w, h);
        }

        // The global screen width is left unchanged for pages whose groupName is "left" or
        // "right".
        if (page_ == null || page_.groupName == null
                || (!page_.groupName.equals("left") && !page_.groupName.equals("right"))) {
            Global.getGlobal().setScreenWidth(w);
        }

        if (page_ != null) {
            page_.setScreenWidth(w);
        }

        if (page != null && page.getRootView() != null) {
            int newW = w;
            int newH = h;
            // 判断弹出层宽高
            if (page.isPopPage_) {
                newW = page.pageRect_.width_;
                newH = page.pageRect_.height_;
            }

            page.processOnConfigurationChanged(newW, newH, GaeaMain.getContext());
        }
        // 刷新畫面

        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                // Posted so the full redraw, with the top view hidden and isRotate set, runs after
                // the current layout pass ends.
                GaeaMain.getInstance().hidTopView(page_);
                InvalidatePageEvent invalidatePageEvent = new InvalidatePageEvent();
                invalidatePageEvent.rc = null;
                invalidatePageEvent.isRotate = true;
                invalidatePageEvent.viewLayer = screenViewLayer;
                invalidatePageEvent.page = page_;
                GaeaMain.getInstance().invalidate(invalidatePageEvent);
            }
        });
    }

    /**
     * Decides what a resize means. Layer 1 only resizes its canvas and refreshes the top view. On
     * other layers, a shrink by the navigation-bar height only records heights. A full-height or
     * width change resets the screen through processHideBackKey. A rotation resizes every canvas
     * and closes the keyboard. Other height changes go to the keyboard logic, which shrinks or
     * restores block sizes and posts SipOpenEvent or a redraw.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // an inactive page that only shrinks in height needs no handling
        if (!((oldw == 0 || oldh == 0) && screenViewLayer != 1)
                && oldh > h && w == oldw && page_ != null && !page_.isPageactive) {
            // Example: oldw 1080, oldh 1920, w 1080, h 1200 on an inactive page returns here. On
            // layers other than 1, a first layout with a zero old size never returns here.
            return;
        }

        // Layer 1 resizes its canvas and the global height, then queues a top-view refresh. The
        // refresh is skipped only when the page has the keyboard open, except on non-pad devices
        // in landscape, where it always runs.
        if (screenViewLayer == 1) {

            if (gaeaCanvas_ != null) {
                gaeaCanvas_.setSize(w, h);
                Global.getGlobal().setScreenHeight(h);
            }
            if (page_ == null || !page_.softInputShow
                    || (Global.getGlobal().isLandscape && !Global.getGlobal().getDeviceType().equals("pad"))) {
                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (null != page_ && null != page_.getScreenTopView()) {
                            InvalidatePageEvent invalidatePageEvent = new InvalidatePageEvent();
                            invalidatePageEvent.rc = null;
                            invalidatePageEvent.viewLayer = screenViewLayer;
                            invalidatePageEvent.isRotateInvalidate = true;
                            invalidatePageEvent.isInvalidateTopView = true;
                            invalidatePageEvent.page = page_;
                            if (null != page_.getScreenTopView().getCanvas()) {
                                page_.getScreenTopView().getCanvas()
                                        .updateScreen(invalidatePageEvent);
                            }
                        }
                    }
                });
            }
            return;
        } else {
            // An unchanged width is taken to mean no rotation, so the global and page rotate flags
            // are cleared.
            if (w == oldw) {
                Global.getGlobal().isRotate = false;
                if (page_ != null) {
                    page_.isRotate = false;
                }
            }

            // Reset on every resize. Only the keyboard-open branch further down sets it to true
            // again.
            showSoftInput = false;

            // if they have status bar
            if (Global.getGlobal().statusBarHeight <= 0) {
                Point point = new Point();
                Rect rect_ = new Rect();
                // The offset point gives this layout's position in the window. When the status-bar
                // height is not yet known, its y is stored as that height.
                if (getGlobalVisibleRect(rect_, point)) {
                    Global.getGlobal().statusBarHeight = point.y;
                }
            }
            int fullHeight = Global.getGlobal().getRealScreenHeight();
            if (page_ != null) {
                fullHeight = page_.getRealScreenHeight();
            }
            boolean isRotate = Global.getGlobal().isRotate;
            if (page_ != null) {
                isRotate = page_.isRotate;
            }
            int navigationBarHeight = UnitUtils.getNavigationBarHeight(GaeaMain.context_);
            // Example: oldh 1920, a navigation bar of 126 and h 1794 record 1794 and 1920. Nothing
            // else is resized in this call.
            if (oldh - h == navigationBarHeight) {
                tempHeightExcNaiv = h;
                tempHeightIncNaiv = oldh;
            } else {
                if (!isRotate
                        && (h >= fullHeight || oldh >= fullHeight)
                        && Global.getGlobal().statusBarHeight > 0
                        && (oldh != tempHeightExcNaiv && h != tempHeightIncNaiv)
                ) {
                    // Learned once. Example: a screen height of 1920, a status bar of 72 and a
                    // smart bar of 0 give 1848.
                    if (screenFullHeight == -1) {
                        screenFullHeight = Global.getGlobal().getScreenHeight()
                                - (int) Global.getGlobal().statusBarHeight - Global.smartBarHeight;
                    }
                    // && binds tighter than ||, so this reads as (grew to at least fullHeight) or
                    // (shrank while page_ is set and has no keyboard open). Either case resets the
                    // screen.
                    if ((h >= fullHeight && h > oldh) || h < oldh && page_ != null
                            && !page_.softInputShow) {

                        processHideBackKey(h, w);

                    }
                } else {
                    int fullWidth = Global.getGlobal().getScreenWidth();
                    if (page_ != null)
                        fullWidth = page_.getScreenWidth();
                    // Example: oldw 1080 and w 1920 with no rotate flag set counts as a width
                    // change, so the screen is reset at the new size.
                    if (!isRotate && (w > oldw && w > fullWidth || (w != oldw && oldw != 0))) {
                        processHideBackKey(h, w);
                    } else {
                        // The first layout, from a 0 by 0 old size, sets screenFullHeight to the
                        // new height.
                        if ((screenFullHeight == -1 && oldh == 0 && oldw == 0)) {
                            screenFullHeight = h;
                        }
                        if (isRotate) {
                            if ((screenFullHeight != h) && h != 0) {
                                screenFullHeight = h;
                            }
                            GaeaMain.getInstance().processScreenReset(h, page_);
                            if (page_ != null) {
                                page_.setRealScreenHeight(Global.getGlobal().getRealScreenHeight());
                                page_.setScreenWidth(w);
                            }
                            Global.getGlobal().setScreenHeight(h);

                            if (page_ != null) {
                                page_.setScreenHeight(h);
                            }
                            if (getCanvas() != null) {
                                getCanvas().setSize(w, h);
                            }
                            if (GaeaMain.getTopCanvas() != null) {
                                GaeaMain.getTopCanvas().setSize(w, h);
                            }
                            // The page's rotate flag stays set while an editor is visible. The
                            // global flag is cleared in every case.
                            if (page_ != null && !GaeaMain.hasEditVisable()) {
                                page_.isRotate = false;
                            }
                            Global.getGlobal().isRotate = false;
                            if (page_ != null) {
                                boolean softInputShow = page_.softInputShow;
                            }

                            // If an editor is visible, Utils hides the keyboard. Otherwise the
                            // input method is closed directly, systemViewTag is reset and a full
                            // redraw is queued.
                            boolean isSoftInputShow = GaeaMain.hasEditVisable();
                            if (page_ != null && isSoftInputShow) {
                                Utils.hideSoftInputPanel(page_, isSoftInputShow);
                            } else {
                                if (page_ != null) {
                                    InputMethodManager imm = (InputMethodManager) GaeaMain.context_
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(this.getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                                    systemViewTag = -1;
                                }

                                uiHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        GaeaMain.getInstance().hidTopView(page_);
                                        InvalidatePageEvent invalidatePageEvent = new InvalidatePageEvent();
                                        invalidatePageEvent.rc = null;
                                        invalidatePageEvent.isRotate = true;
                                        invalidatePageEvent.viewLayer = screenViewLayer;
                                        invalidatePageEvent.page = page_;
                                        GaeaMain.getInstance().invalidate(invalidatePageEvent);
                                    }
                                });
                            }

                            if (page_ != null) {
                                page_.softInputShow = false;
                            }

                        }else if( (oldh == tempHeightExcNaiv || h == tempHeightIncNaiv ||
                                oldh == screenFullHeight
                                || h == screenFullHeight || page_ == null || page_.softInputShow) &&
                                (oldw != w || Math.abs(h-oldh) > 5)){
                            // Reached when a height matches a known full or navigation-bar height,
                            // or there is no page, or the keyboard is already marked open, and
                            // also the width changed or the height moved by more than 5 pixels.
                            // Tag 14 takes a short path. In portrait with no rotation, a shrink
                            // hides the top screen view and marks the keyboard open, and a return
                            // to full height records the hide time and closes the editor. A redraw
                            // is queued, and the method returns without resizing canvases.
                            if(14==systemViewTag){
                                isRotate = Global.getGlobal().isRotate;
                                if (page_ != null) {
                                    isRotate = page_.isRotate;
                                }
                                if (oldh != 0 && !isRotate && !Global.getGlobal().isLandscape) {
                                    if (h < oldh) {
                                        if (GaeaMain.getInstance().topScreenView != null) {
                                            GaeaMain.getInstance().topScreenView.setVisibility(GONE);
                                        }
                                        if (page_ != null) {
                                            page_.softInputShow = true;
                                            tempSoftPage = page_;
                                        }
                                    } else if (h == screenFullHeight) {
                                        GaeaMain.softInputHiddenTime = System.currentTimeMillis();
                                        if (page_ != null) {
                                            page_.softInputShow = false;
                                        }
                                        hideSysView();
                                    }
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            InvalidatePageEvent invalidatePageEvent = new InvalidatePageEvent();
                                            invalidatePageEvent.rc = null;
                                            invalidatePageEvent.isRotate = true;
                                            invalidatePageEvent.viewLayer = screenViewLayer;
                                            invalidatePageEvent.page = page_;
                                            GaeaMain.getInstance().invalidate(invalidatePageEvent);
                                        }
                                    });
                                }
                                return;
                            }

                            // The new height is passed on to the global state, the page and a
                            // canvas. If this view has no canvas, the canvas GaeaMain keeps for
                            // the layer is used.
                            Global.getGlobal().setScreenHeight(h);

                            if (page_ != null) {
                                page_.setScreenHeight(h);
                            }
                            if (getCanvas() != null) {
                                getCanvas().setSize(w, h);
                            }else{
                                GaeaMain.getInstance().getCanvas(null,screenViewLayer).setSize(w, h);
                            }

                            if (oldh != 0 && !isRotate) {
                                if (h < oldh) {
                                    // The page to resize is page_ when set, and otherwise the one
                                    // Utils.getPageButAlertPage returns.
                                    HtmlPage currentPage = Utils.getPageButAlertPage();
                                    // 针对弹出层的特殊处理
                                    if (null != page_) {
                                        currentPage = page_;
                                    }

                                    // The keyboard is already marked open and softInputHeight is
                                    // still live, so the amount to shrink by is worked out again
                                    // for this new height.
                                    if (null != page_ && page_.softInputShow && this.softInputHeight != -1) {
                                        // With the editor inside the footer block (tag 15), only
                                        // the part of the footer below the editor is kept clear.
                                        // Example: oldh 1848, h 1100, footer bottom 1800 and
                                        // editor bottom 1700 give 748 - 100 + 10dp.
                                        if (15 == systemViewTag && oldh > 0 && oldh > h
                                                && visiable_ && currentPage != null) {
                                            Rect_ footRc = new Rect_();
                                            currentPage.getView().getBlockViewRect(15, footRc);
                                            int hidFooterHeight = footRc.GetBottom()
                                                    - editorRect.GetBottom();
                                            softInputHeight = oldh - h - hidFooterHeight
                                                    + Utils.changeDipToPx(10);
                                        } else {
                                            // Otherwise the whole footer height is subtracted.
                                            // Example: a shrink of 748 with a footer of 120 gives
                                            // 628.
                                            softInputHeight = oldh - h - getFooterHeight(currentPage);
                                        }
                                        // A pop-up page also drops the space below its rectangle.
                                        // Example: oldh 1848 and a pop-up bottom of 1500 take off
                                        // another 348.
                                        if (currentPage.isPopPage_ == true) {
                                            softInputHeight -= (oldh - currentPage.pageRect_.GetBottom());
                                        }
                                    } else if (oldh == screenFullHeight || oldh ==tempHeightExcNaiv) {
                                        // 软键盘弹出，调整界面，重绘
                                        showSoftInput = true;
                                        // Only when an editor is visible is the keyboard flag set,
                                        // and it is set on the page that getHtmlPage returns. The
                                        // top screen view is hidden in every case.
                                        if ((eEditor != null && eEditor.getVisibility() == VISIBLE)
                                                || (textArea_ != null && textArea_.getVisibility() == VISIBLE)
                                                || visiable_) {
                                            if(page_!=null){
                                                page_.getHtmlPage().softInputShow = true;
                                            }
                                        }
                                        if (GaeaMain.getInstance().topScreenView != null) {
                                            GaeaMain.getInstance().topScreenView.setVisibility(GONE);
                                        }
                                        if (15 == systemViewTag && oldh > 0 && oldh > h
                                                && visiable_ && currentPage != null) {
                                            Rect_ footRc = new Rect_();
                                            currentPage.getView().getBlockViewRect(15, footRc);
                                            int hidFooterHeight = footRc.GetBottom()
                                                    - editorRect.GetBottom();

                                            softInputHeight = oldh - h - hidFooterHeight
                                                    + Utils.changeDipToPx(10);
                                        }else{
                                        softInputHeight = oldh - h - getFooterHeight(currentPage);
                                        }
                                        if (currentPage.isPopPage_ == true) {
                                            softInputHeight -= (oldh - currentPage.pageRect_.GetBottom());
                                        }
                                    }

                                    // Tags other than 15 and 28 shrink the two Size objects that
                                    // Utils returns for the editor's block. Tags 15 and 28 instead
                                    // shrink the body-type children of the root. In both cases the
                                    // root's visible height becomes the new height, and the page
                                    // is remembered in tempSoftPage for restoring.
                                    if (currentPage.getRootView() != null) {
                                        BlockView bv = (BlockView) currentPage.getRootView();
                                        if(15!=systemViewTag && 28!=systemViewTag){
                                            Size size = Utils.getTopVisiableSize(currentPage, systemViewTag);
                                            size.height_ -= softInputHeight;
                                            size = Utils.getTopviewSize(currentPage, systemViewTag);
                                            size.height_ -= softInputHeight;
                                        }else{
                                            changeFooterViewTagTopVisiableSize(currentPage,softInputHeight,true);
                                            changeFooterViewTagTopviewSize(currentPage,softInputHeight,true);
                                        }

                                        bv.visiableSize_.height_ = h;

                                        if (systemViewTag == 32) {
                                        }
                                        tempSoftPage = currentPage;
                                    }
                                } else {
                                    // 放大：软键盘收起，重绘
                                    if (h == screenFullHeight) {
                                        // Back at full height, the input method is closed and
                                        // hideSoftInputPanel restores every size. The method then
                                        // returns, so neither the rest of this path nor the posted
                                        // runnable runs, and an exception also just returns.
                                        try {
                                            InputMethodManager imm = (InputMethodManager) GaeaMain.context_
                                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(this.getWindowToken(),
                                                    InputMethodManager.HIDE_NOT_ALWAYS);
                                            hideSoftInputPanel();
                                            return;
                                        } catch (Exception ex) {
                                            return;
                                        }
                                    }
                                    // A partial grow gives back the growth. Example: oldh 1100 and
                                    // h 1300 add 200 to the first BodyView child with the editor's
                                    // tag and to that tag's top-view size, and the root's visible
                                    // height becomes 1300.
                                    if (tempSoftPage != null && tempSoftPage.getRootView() != null) {
                                        softInputHeight = h - oldh;
                                        BlockView bv = (BlockView) tempSoftPage.getRootView();// 软键盘收起，重新布局
                                        for (View view : bv.childViews_) {
                                            if (view.getTagType() == systemViewTag && view instanceof BodyView) {// 底部恢复为原来大小
                                                view = (BodyView) view;
                                                Size size = ((BodyView) view).visiableSize_;
                                                size.height_ += softInputHeight;
                                                break;
                                            }
                                        }

                                        bv.visiableSize_.height_ = h;

                                        Size size = Utils.getTopviewSize(tempSoftPage, systemViewTag);
                                        size.height_ += softInputHeight;
                                    }
                                }
                            }
                            // A final copy for the runnable, so it reports the height worked out
                            // in this call even if softInputHeight changes before it runs.
                            final int showInputHeight = softInputHeight;
                            uiHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // A shrink while an editor is visible broadcasts SipOpenEvent
                                    // with the editor's rectangle, both heights, the tag and the
                                    // computed keyboard height. softInputMove marks that a
                                    // matching SipCloseEvent is owed.
                                    if (oldh > 0 && oldh > h && visiable_) {
                                        softInputMove = true;
                                        SipOpenEvent sipOpenEvent = new SipOpenEvent();
                                        sipOpenEvent.clipX_ = editorRect.x_;
                                        sipOpenEvent.clipY_ = editorRect.y_;
                                        sipOpenEvent.clipWidth_ = editorRect.width_;
                                        sipOpenEvent.clipHeight_ = editorRect.height_;
                                        sipOpenEvent.h_ = h;
                                        sipOpenEvent.oldh_ = oldh;
                                        sipOpenEvent.systemViewTag = systemViewTag;
                                        sipOpenEvent.isShow = showSoftInput;
                                        sipOpenEvent.softInputHeight = showInputHeight;
                                        sipOpenEvent.mPage=page_;
                                        EventManager.getInstance().handleEvent(
                                                (short) 0, sipOpenEvent,
                                                GaeaMain.context_);
                                    }
                                    // In portrait, a growth that stops short of full height
                                    // triggers a full redraw. The full-height case was already
                                    // handled by hideSoftInputPanel.
                                    if (oldh > 0 && oldh < h && !Global.getGlobal().isLandscape && h != screenFullHeight) {
                                        InvalidatePageEvent invalidatePageEvent = new InvalidatePageEvent();
                                        invalidatePageEvent.rc = null;
                                        invalidatePageEvent.isRotate = true;
                                        invalidatePageEvent.viewLayer = screenViewLayer;
                                        invalidatePageEvent.page = page_;
                                        GaeaMain.getInstance().invalidate(invalidatePageEvent);
                                    }
                                    // In landscape, an active page without the keyboard open is
                                    // redrawn after every keyboard-branch resize.
                                    if (null != page_ && Global.getGlobal().isLandscape && !page_.softInputShow && page_.isPageactive) {
                                        InvalidatePageEvent invalidatePageEvent = new InvalidatePageEvent();
                                        invalidatePageEvent.rc = null;
                                        invalidatePageEvent.isRotate = true;
                                        invalidatePageEvent.viewLayer = screenViewLayer;
                                        invalidatePageEvent.page = page_;
                                        GaeaMain.getInstance().invalidate(invalidatePageEvent);
                                    }
                                }
                            });

                        }
                    }
                }
            }
        }

    }

    /**
     * Puts every size back to screenFullHeight. It marks the page's keyboard closed, resizes the
     * layer and top canvases to the full width and height, sends SipCloseEvent when it applies,
     * and restores the blocks shrunk on tempSoftPage. It then closes the editor and, for an active
     * page or none, queues a redraw of the active page.
     */
    public void hideSoftInputPanel() {
        View.inputSipup = 0;

        GaeaMain.softInputHiddenTime = System.currentTimeMillis();
        if (page_ != null) {
            page_.softInputShow = false;
            page_.setScreenHeight(screenFullHeight);
        }

        Global.getGlobal().setScreenHeight(screenFullHeight);
        // The canvas is taken from GaeaMain by layer rather than from this view, and
        // screenAllWidth_ gives the full width.
        GaeaMain.getInstance().getCanvas(null, screenViewLayer).setSize(
                Global.getGlobal().screenAllWidth_, screenFullHeight);
        if (GaeaMain.getTopCanvas() != null) {
            GaeaMain.getTopCanvas().setSize(Global.getGlobal().screenAllWidth_, screenFullHeight);
        }

        GaeaMain.getInstance().setSysViewVisable(true);

        // A SipCloseEvent goes out when a SipOpenEvent was sent, in portrait, or on a pad. A
        // landscape phone with no earlier move sends none. Inside the block, softInputMove is
        // cleared and editorRect is emptied.
        if (softInputMove || !Global.getGlobal().isLandscape
                || Global.getGlobal().getDeviceType().equals("pad")) {
            softInputMove = false;
            editorRect.clear();
        SipCloseEvent sipCloseEvent = new SipCloseEvent();
        sipCloseEvent.systemViewTag = systemViewTag;

        EventManager.getInstance().handleEvent((short) 0,
                sipCloseEvent, GaeaMain.context_);
        }

        // The restored height is the allHeight of the child whose tag matches systemViewTag.
        // Because the loop stops at that match, the fallback is the last tag-3 child seen before
        // it, which is used when no match has a positive height.
        if (tempSoftPage != null && tempSoftPage.getRootView() != null) {
            BlockView bv = (BlockView) tempSoftPage.getRootView();// 软键盘收起，重新布局
            BlockView find = null;
            int height = 0;
            for (View view : bv.childViews_) {
                if (view.getTagType() == systemViewTag) {
                    height = ((BlockView) view).allHeight;
                    break;
                } else {
                    if (view.getTagType() == 3) {
                        find = (BlockView) view;
                    }
                }
            }
            if (height <= 0 && find != null) {
                height = find.allHeight;
            }

            Size size = null;

            // The root gets back the global screen height, which was just reset to
            // screenFullHeight.
            bv.visiableSize_.height_ = Global.getGlobal().getScreenHeight();
            // For tag 32, if the body's first child is a FormView that starts with a PageView, the
            // search goes down into that FormView. Each shown PageView then removes its
            // container's top and bottom padding once. Example: allHeight 1600, two shown pages
            // and 10 + 10 padding give 1560.
            if (32 == systemViewTag && find != null) {
                int childSize = find.childViews_.size();

                if (childSize > 0) {
                    View view = find.getChildView(0);
                    if (view instanceof FormView) {
                        if (((FormView) view).getChildSize() > 0
                                && ((FormView) view).getChildView(0) instanceof PageView) {
                            find = (BlockView) find.getChildView(0);
                            childSize = find.childViews_.size();
                        }
                    }

                    for (int i = 0; i < childSize; i++) {
                        View child = find.getChildView(i);

                        if (child instanceof PageView) {
                            PageView pageView = (PageView) find.getChildView(i);
                            if (!pageView.isPageShow()) {
                                continue;
                            }

                            BlockView view_parent = find;
                            if (view_parent instanceof FormView) {
                                view_parent = (BlockView) find.getParent();
                            }
                            height -= view_parent.viewPadding.topPadding + view_parent.viewPadding.bottomPadding;
                        }
                    }
                }
            }
         // 软键盘收起，重新布局
            if (32 == systemViewTag
                    || 3 == systemViewTag
                    || 22 == systemViewTag
                    || 23 == systemViewTag) {
                // For these tags both Size objects returned by Utils are set to the absolute
                // height, rather than having an amount added back.
                size = Utils.getTopVisiableSize(tempSoftPage, systemViewTag);
                size.height_ = height;
                size = Utils.getTopviewSize(tempSoftPage, systemViewTag);
                size.height_ = height;
            }

            // Footer tags restore the body-type children with absolute heights, matching the
            // subtraction made when the keyboard opened.
            if (15 == systemViewTag||28 == systemViewTag) {
                changeFooterViewTagTopVisiableSize(tempSoftPage, height, false);
                changeFooterViewTagTopviewSize(tempSoftPage, height, false);
            }
        }

        // The editor is closed only after the sizes are restored. softInputHeight is set to -1 so
        // onSizeChanged does not recalculate it until the keyboard opens again.
        hideSysView();
        softInputHeight = -1;
        if (page_ == null || page_.isPageactive) {
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Redraws the active page of the active window. When that page is an
                    // AlertPage, the page just below it is used instead, and a page with isHasFix
                    // gets its top view shown again.
                    HtmlPage page = null;
                    WinManagerModule wmm = (WinManagerModule) EventManager.getInstance()
                            .getModule(0);
                    if (wmm != null && wmm.getActiveWindow() != null) {
                        Window win = wmm.getActiveWindow();
                        HtmlPage htmlpage = win.getActivePage();
                        page = htmlpage;
                        if (page != null && page instanceof AlertPage) {
                            int index = wmm.getActiveWindow().activePageIndex_ - 1;
                            if (index >= 0 && index < win.getHtmlPagesCount()) {
                                page = win.htmlPages_.get(index);
                            }
                        }
                        if (page != null && page.isHasFix) {
                            GaeaMain.getInstance().showTopView(page);
                        }
                    }

                    InvalidatePageEvent invalidatePageEvent = new InvalidatePageEvent();
                    invalidatePageEvent.page = page;
                    invalidatePageEvent.rc = null;
                    invalidatePageEvent.isHideSoftInput = true;
                    invalidatePageEvent.isRotate = true;
                    GaeaMain.getInstance().invalidate(invalidatePageEvent);
                }
            });
        }

    }

    /**
     * Canvas layer copied in the constructors. Layer 2 creates the editors at construction, and
     * layer 1 gets the short resize path in onSizeChanged.
     */
    public int screenViewLayer;

    /**
     * Requires screenMap to have been set by the com.baidu factory, but it lays out the map passed
     * in. The work runs later on Utils.getOpenPageHander(), and errors are logged.
     */
    public void showGmapView(final LayoutParams gmap, final com.baidu.mapapi.map.MapView map) {
        if (screenMap == null) {
            Log.e(tag, "setGmapView(): GmapView is not ready to use!");
            return;
        } else {
            Utils.getOpenPageHander().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The runnable exits when Utils.isBaiduEmptyJar() is true, so nothing is
                        // added or moved.
                        if (Utils.isBaiduEmptyJar()) {
                            return;
                        }

                        // The map is added only once. After that, only its params are changed, and
                        // only while the map is not marked hidden.
                        if (!isGmapViewAdded) {
                            isGmapViewAdded = true;
                            ScreenView.this.addView(map, gmap);
                        }
                        if (!isGmapViewHide_) {
                            map.getLayoutParams().height = gmap.height;
                            map.getLayoutParams().width = gmap.width;
                            ((LayoutParams) map.getLayoutParams()).x = gmap.x;
                            ((LayoutParams) map.getLayoutParams()).y = gmap.y;
                            map.postInvalidate();
                            if (map.getVisibility() != VISIBLE) {
                                map.setVisibility(VISIBLE);
                            }
                        }
                    } catch (Exception ex) {
                        Log.e(ex.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Variant for the com.amap map kept in gaodeMap. Each run builds fresh params from gmap: the
     * first run adds the map, and later runs replace its params unless the map is marked hidden.
     */
    public void showGmapView(final LayoutParams gmap) {
        if (gaodeMap == null) {
            Log.e(tag, "setGmapView(): GmapView is not ready to use!");
            return;
        } else {
            Utils.getOpenPageHander().post(new Runnable() {

                @Override
                public void run() {
                    LayoutParams localLayoutParams = new LayoutParams(gmap.width,
                            gmap.height, gmap.x, gmap.y);
                    if (!isGmapViewAdded) {
                        isGmapViewAdded = true;
                        ScreenView.this.addView(gaodeMap, localLayoutParams);
                    }
                    if (!isGmapViewHide_) {
                        gaodeMap.setLayoutParams(localLayoutParams);
                        gaodeMap.setVisibility(VISIBLE);
                        gaodeMap.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
                        gaodeMap.requestFocus();
                    }
                }
            });
        }
    }

    // set the state of Gmap view hide or not
    public void setGmapViewHide(boolean gmapViewHide) {
        isGmapViewHide_ = gmapViewHide;
    }

    // get the state of Gmap view hide or not
    public boolean getGmapViewHide() {
        return isGmapViewHide_;
    }

    /**
     * The com.baidu map takes priority when both are set. Hiding only sets the map to GONE.
     * Destroying asks GaeaMain to destroy the map activity for page_ and drops the reference. In
     * both cases the map is marked hidden, so showGmapView stops placing it until
     * setGmapViewHide(false) is called.
     */
    public void hideGmapView(boolean isDestroyGmap) {
        if (screenMap != null) {
            // hide
            if (!isDestroyGmap) {
                screenMap.setVisibility(GONE);
            }
            isGmapViewHide_ = true;
            // destroy
            if (isDestroyGmap) {
                GaeaMain.getInstance().destoryGmapActivity(page_);
                screenMap = null;
            }
        } else if (gaodeMap != null) {
            // hide
            if (!isDestroyGmap) {
                gaodeMap.setVisibility(GONE);
            }
            isGmapViewHide_ = true;
            // destroy
            if (isDestroyGmap) {
                GaeaMain.getInstance().destoryGmapActivity(page_);
                gaodeMap = null;
            }
        }
    }

    public boolean getWebViewHiden() {
        return isWebViewHid;
    }
    /**
     * Layout height of the root's first tag-15 child. Returns 0 when there is no root or no such
     * child.
     */
    private int getFooterHeight(HtmlPage page){
        if (page.getRootView() != null) {
            BlockView bv = (BlockView) page.getRootView();
            int size = bv.childViews_.size();
            for (int i = 0; i < size; i++) {
                View view = bv.childViews_.get(i);
                if (view.getTagType() == 15) {
                    return bv.getChildSize(i).height_;
                }
            }
        }
        return 0;
    }
    /**
     * Acts on every tag-3 child of the root, with no early exit. When isShowSoft is true, height
     * is subtracted from the child's layout size. When it is false, height replaces it.
     */
    public void changeFooterViewTagTopviewSize(HtmlPage page,int height,boolean isShowSoft){
        if (page.getRootView() != null) {
            BlockView bv = (BlockView) page.getRootView();
            int size = bv.childViews_.size();
            for (int i = 0; i < size; i++) {
                View view = bv.childViews_.get(i);
                if (view.getTagType() == 3) {
                    if(isShowSoft){
                        bv.getChildSize(i).height_ -= height;
                    }else{
                        bv.getChildSize(i).height_ = height;
                    }
                }
            }
        }
    }
    /**
     * Same idea for the visible sizes of every child tagged 3, 22 or 23: subtract height while the
     * keyboard is shown, and set it back to height when it is hidden.
     */
    public void changeFooterViewTagTopVisiableSize(HtmlPage page,int height,boolean isShowSoft){
        if (page.getRootView() != null) {
            BlockView bv = (BlockView) page.getRootView();
            int size = bv.childViews_.size();
            for (int i = 0; i < size; i++) {
                View view = bv.childViews_.get(i);
                if (view.getTagType() == 3 || view.getTagType() == 23 || view.getTagType() == 22) {
                    if(isShowSoft){
                        ((BlockView) view).visiableSize_.height_ -= height;
                    }else{
                        ((BlockView) view).visiableSize_.height_ = height;
                    }
                }
            }
        }
    }
    /**
     * Returns the first tag-3 child's layout Size, which callers can change directly. When there
     * is none, a new Size is returned, and changes to it affect no view.
     */
    public Size getBodyviewSize(HtmlPage page){
        if (page.getRootView() != null) {
            BlockView bv = (BlockView) page.getRootView();
            int size = bv.childViews_.size();
            for (int i = 0; i < size; i++) {
                View view = bv.childViews_.get(i);
                if (view.getTagType() == 3) {
                    return bv.getChildSize(i);

                }
            }
        }
        return new Size() ;
    }
    /**
     * Visible-size counterpart of getBodyviewSize. A tag-3 child is expected to be a BodyView
     * here.
     */
    public Size getBodyVisiableSize(HtmlPage page){
        if (page.getRootView() != null) {
            BlockView bv = (BlockView) page.getRootView();
            int size = bv.childViews_.size();
            for (int i = 0; i < size; i++) {
                View view = bv.childViews_.get(i);
                if (view.getTagType() == 3) {
                    return ((BodyView) view).visiableSize_;

                }
            }
        }
        return new Size() ;
    }

    /**
     * EditText subclass used as the single-line editor. setSysView passes the current handler to
     * it through setCallBack.
     */
    public static class InputTextField extends EditText {

        public boolean isSingle;

        public InputTextField(Context context) {
            super(context);
        }

        public void setCallBack(ProcessModeHandler inputModeHandler) {

        }

    }

    // EditText imcompatible with scrollview,so change it a little as follows.
    public static class TextArea extends EditText implements OnTouchListener {
        /**
         * Handler passed in by setSysView for the text area.
         */
        private ProcessModeHandler callback;
        /**
         * The offset is measured once, from the first ScrollView touch, and reused for every later
         * touch.
         */
        boolean isOffset = false;// to mark if the offset has been measured.
        float scrollOffset = 0;

        public TextArea(Context context) {
            super(context);
        }

        public void setCallBack(ProcessModeHandler inputModeHandler) {
            callback = inputModeHandler;
        }

        public void setContent() {

        };

        /**
         * Only touches coming from a ScrollView are passed on, moved into this view's coordinates.
         * Every touch is consumed. Example: a first event at y 400 with getTop 250 gives 150,
         * which is over 100, so scrollOffset becomes 50 and the event is dispatched at y 100.
         */
        @Override
        public boolean onTouch(android.view.View v, MotionEvent event) {
            if (v instanceof ScrollView) {
                if (!isOffset) {
                    float y = event.getY() - getTop();
                    if (y > 100) {
                        scrollOffset = y - 100;
                    }
                    isOffset = true;
                }
                dispatchTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                        event.getAction(), event.getX() - getLeft(), event.getY() - getTop()
                                - scrollOffset, event.getMetaState()));
            }
            return true;
        }

    }
}
