/*
 * Lets the user set a gesture pattern by drawing it twice on a LocusPassWordView, then saves it
 * and closes. The first completed drawing is remembered and the view cleared; the second must
 * match it, otherwise an error tip is shown. Background, title bar colors, icons and tip colors
 * come from the skin of the active window. Other code supplies a script callback and page through
 * public static fields; when the activity is destroyed the callback receives the static result,
 * and then those fields are reset.
 */
package com.selrelio.locus;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.mobiark.uaa.MobArkAgent;

import org.mozilla.javascript.Function;

public class SetPatternActivity extends Activity{
    private TextView tipText;
    private LocusPassWordView lpwv;
    /**
     * False until the first pattern is drawn; afterwards each completion is compared with
     * password.
     */
    private boolean verify=false;
    private String password;
    /**
     * Public and static so other code can supply it before launch; onDestroy calls it with
     * setResult and then clears it, page and setResult.
     */
    public static Function  setCallback=null;
    /**
     * Becomes true only once a confirmed pattern is saved; closing by the back button or key
     * leaves it false, and that is the value the callback receives.
     */
    public static Boolean setResult=false;
    public static HtmlPage page;
    /**
     * A field because the back button's touch listener reads its drawable after loadCDF has
     * returned.
     */
    public ImageManager.ImageInfo titleBackClickImage = new ImageManager.ImageInfo();
    /**
     * Default tip colors; loadCDF may replace them with skin values, and later tips use whichever
     * value is current.
     */
    int tip_color=Color.parseColor("#484848");
    int tip_error_color=Color.parseColor("#e21e25");
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobArkAgent.setHardwareAccelerated(this);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // Tablets get a sensor-driven landscape layout; phones keep the default orientation and
        // layout.
        if (Global.isPAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            setContentView(R.layout.exmobi_setpattern_layout_pad);
        } else {
            setContentView(R.layout.exmobi_setpattern_layout);
        }
        ImageView deskTopTaskBarGoBack = (ImageView)findViewById(R.id.exmobi_desktop_taskbar_goback);
        deskTopTaskBarGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeThis();
            }
        });
        this.tipText=(TextView)findViewById(R.id.exmobi_tip);
        // loadCDF styles tipText, so tipText is looked up first.
        loadCDF();
        initListener();
        // Zero animation resources suppress the opening transition.
        overridePendingTransition(0, 0);
    }
    @Override
    protected void onStart() {
        // Clears the view's static drawing flag each time the screen becomes visible.
        LocusPassWordView.isDrawPattern=false;
        super.onStart();
    }
    void initListener(){
        this.lpwv=(LocusPassWordView)this.findViewById(R.id.exmobi_mLocusPassWordView);
        this.lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String mPassword) {
                if (verify) {
                    // Comparison ignores case; on a match the pattern is saved through
                    // resetPassWord, setResult is raised and the screen closes.
                    if (password.equalsIgnoreCase(mPassword)) {
                        LocusPassWordView.resetPassWord(password);
                        Toast.makeText(SetPatternActivity.this, getResources().getText(R.string.exmobi_setpattern_tip_success), Toast.LENGTH_SHORT).show();
                        setResult=true;
                        closeThis();
                    }else{
                        // On a mismatch verify stays true, so the user must redraw the first
                        // pattern; this screen offers no path back to the first step.
                        lpwv.markError();
                        tipText.setTextColor(tip_error_color);
                        tipText.setText(getResources().getString((R.string.exmobi_setpattern_tip_different)));
                    }
                }else{
                    // First drawing: remember it, clear the view and ask for it again.
                    verify=true;
                    password=mPassword;
                    lpwv.clearPassword();
                    tipText.setTextColor(tip_color);
                    tipText.setText(getResources().getString(R.string.exmobi_setpattern_tip_again));
                }
            }
        });
        // Shown when the view reports a pattern that is too short; the current step and stored
        // password are unchanged.
        this.lpwv.setOnPatternShortListener(new LocusPassWordView.OnPatternShortListener() {
            @Override
            public void OnPatternShort() {
                tipText.setTextColor(tip_error_color);
                tipText.setText(getResources().getString((R.string.exmobi_setpattern_tip_short)));
            }
        });
    }
    void closeThis(){
        // Both the title bar back button and the back key close the screen through
        // GaeaMain.removeActivity.
        GaeaMain.removeActivity(this);
    }
    void loadCDF() {
        // Module 0 is cast to WinManagerModule; with no active window, the layout keeps its own
        // look and the default tip colors.
        WinManagerModule wModule = (WinManagerModule)EventManager.getInstance().getModule(0);
        Window window = wModule.getActiveWindow();
        if(window == null) {
            return;
        }
        // This local page shadows the static page field, which loadCDF never changes.
        HtmlPage page = window.getActivePage();
        com.welmerex.gaea.client.html.view.View rootView=page.rootView_;
        SkinManager.SkinInfo info=SkinManager.getInstance().getControlSkinInfo(145, window.appId_, "");
        // 设置界面得背景图片
        {
            String path = info.cssTable.getSettingBackgroundImage(null);
            if (path != null) {
                ImageManager.ImageInfo backgroundImage = new ImageManager.ImageInfo();
                ImageManager imageManager= GaeaMain.imagemanager_;
                // For a page group, image paths are resolved against the sub-page that status_
                // selects: 0 main, 1 left, 2 right. A missing sub-page or any other status keeps
                // the group's own root view.
                if (page instanceof HtmlGroup) {
                    switch (page.status_){
                        case 0:
                            if(page.mainPage_ != null)
                                rootView = page.mainPage_.rootView_;
                            break;
                        case 1:
                            if(page.leftPage_ != null)
                                rootView = page.leftPage_.rootView_;
                            break;
                        case 2:
                            if(page.rightPage_ != null)
                                rootView = page.rightPage_.rootView_;
                            break;
                    }
                }
                Utils.checkImage(path, backgroundImage, rootView, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);//图片资源名
                backgroundImage.imageDrawable =imageManager.getCustomImage(backgroundImage.imageURL, HtmlPage.getHtmlPageUID());
                // A null drawable means the image did not resolve, and the layout background is
                // left as it is.
                if (backgroundImage.imageDrawable != null) {
                    RelativeLayout root = (RelativeLayout) findViewById(R.id.exmobi_pattern_layout);
                    root.setBackgroundDrawable(backgroundImage.imageDrawable);
                }
            }
        }
        //加载taskbar相关信息
        {
            RelativeLayout title=(RelativeLayout)findViewById(R.id.exmobi_desktop_taskbar);
            // -1 marks an unset value, so no color is applied unless the skin defines one.
            int title_background_color = info.cssTable.getTitleBackGourndColor(-1, true);
            if(title_background_color != -1)
                title.setBackgroundColor(title_background_color);
            String path = info.cssTable.getTitleOverLayImage();
            ImageManager.ImageInfo titleOverLayImage = new ImageManager.ImageInfo();
            Utils.checkImage(path, titleOverLayImage, rootView, ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);//图片资源名
            ImageManager imageManager= GaeaMain.imagemanager_;
            titleOverLayImage.imageDrawable =imageManager.getCustomImage(titleOverLayImage.imageURL, HtmlPage.getHtmlPageUID());
            if (titleOverLayImage.imageDrawable != null) {
                title.setBackgroundDrawable(titleOverLayImage.imageDrawable);
            }

            final ImageView backImage = (ImageView)findViewById(R.id.exmobi_desktop_taskbar_goback);
            //设置goback按钮图标
            path = info.cssTable.getTitleIcon();
            final ImageManager.ImageInfo titleImage = new ImageManager.ImageInfo();
            Utils.checkImage(path, titleImage, rootView, ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
            titleImage.imageDrawable =imageManager.getCustomImage(titleImage.imageURL, HtmlPage.getHtmlPageUID());
            if (titleImage.imageDrawable != null) {
                backImage.setBackgroundDrawable(titleImage.imageDrawable);
            }
            //设置goback按钮点击图标
            path = info.cssTable.getTitleClickIcon();
            Utils.checkImage(path, titleBackClickImage, rootView, ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
            titleBackClickImage.imageDrawable =imageManager.getCustomImage(titleBackClickImage.imageURL, HtmlPage.getHtmlPageUID());
            if (titleBackClickImage.imageDrawable != null) {
                // The pressed-state swap is installed only if a pressed image resolves. Returning
                // false leaves the event unconsumed, so the click listener from onCreate still
                // fires and closes the screen.
                backImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()){
                            case MotionEvent.ACTION_DOWN:
                                backImage.setBackgroundDrawable(titleBackClickImage.imageDrawable);
                                break;
                            case MotionEvent.ACTION_UP:
                                // Up and cancel both restore the normal icon; if that icon did not
                                // resolve, this clears the background.
                                backImage.setBackgroundDrawable(titleImage.imageDrawable);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                backImage.setBackgroundDrawable(titleImage.imageDrawable);
                                break;
                        }
                        return false;
                    }
                });
            }

            //标题字体相关
            TextView titleView=(TextView)findViewById(R.id.exmobi_desktop_taskbar_text);
            String title_title = info.cssTable.getTitle();
            // A null or empty skin title keeps the layout's own text.
            if(title_title != null && title_title.length() > 0)
                titleView.setText(title_title);

            // Color.TRANSPARENT marks an unset value, so the skin cannot choose a fully
            // transparent title, tip or error color.
            int title_color = info.cssTable.getTitleColor(Color.TRANSPARENT,false);
            if(title_color != Color.TRANSPARENT)
                titleView.setTextColor(title_color);

            // This local shadows the field; the assignment through this keeps the skin color for
            // tips set later.
            int tip_color = info.cssTable.getTipColor(Color.TRANSPARENT, false);
            if (tip_color != Color.TRANSPARENT) {
                tipText.setTextColor(tip_color);
                this.tip_color=tip_color;
            }
            // The error color is read from the raw "tip-error-color" entry and parsed with
            // CSSUtil.
            String getColor=info.cssTable.get("tip-error-color");
            int tip_error_color=CSSUtil.parseColor(getColor, Color.TRANSPARENT, false);
            if(tip_error_color != Color.TRANSPARENT){
                this.tip_error_color = tip_error_color;
            }
        }
    }
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
           switch (keyCode) {
              // Back key down is consumed so the default handling does not run; the matching key
              // up closes the screen.
              case KeyEvent.KEYCODE_BACK:
                    return true;
            }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closeThis();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted to Utils.openPageHander, so the script call runs after destruction. It fires only
        // if callback, page and its script context are all set, then resets the statics so a later
        // launch starts clean; if any is missing, nothing is reset.
        Utils.openPageHander.post(new Runnable() {
            @Override
            public void run() {
                if (setCallback != null && page != null && page.js_ != null) {
                    page.js_.callJSFunction(setCallback, new Object[]{setResult});
                    setCallback = null;
                    page=null;
                    setResult=false;
                    setCallback=null;
                }
            }
        });
    }
}
