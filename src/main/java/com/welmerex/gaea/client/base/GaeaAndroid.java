/*
 * The main Activity that hosts the app's rendering surface and passes platform events to a
 * GaeaProcessor. onCreate inflates the layout, hands the root layout, a hidden SurfaceView and the
 * screen views to the GaeaMain singleton, and then creates the processor. Lifecycle, key,
 * configuration and activity-result callbacks update GaeaMain's activity status and are then
 * forwarded to the processor. The Activity also listens to the accelerometer to pick a requested
 * screen orientation, relays package-scoped broadcasts to the IM engine, and routes Sina Weibo
 * share responses to whichever callbacks are registered. Static fields (openPage, gaeaAndroid_,
 * the file-chooser callbacks, startCurrent) are shared with the rest of the app, so they outlive
 * any single instance.
 */
package com.welmerex.gaea.client.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.activity.WelcomMessagePushActivity;
import com.welmerex.gaea.client.html.activity.pad.DeskTopPadActivity;
import com.welmerex.gaea.client.html.js.JSCameraWindowHolder;
import com.welmerex.gaea.client.html.js.JSDecodeHolder;
import com.welmerex.gaea.client.html.js.JSWeiboInfo;
import com.welmerex.gaea.client.html.js.JSWeiboUtil;
import com.welmerex.gaea.client.html.js.TelListenner;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.util.APPTimeoutManager;
import com.welmerex.gaea.client.util.ActivityCheckUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.im.ExMobIMEngine;
import com.welmerex.gaea.export.mam.ExMobMAMEngine;
import com.welmerex.gaea.export.qq.ExmobiSdkQQEngine;
import com.welmerex.gaea.export.sangforvpn.ExmobiSdkSanforVpnEngine;
import com.welmerex.gaea.export.umeng.mtj.ExmobiSdkUmengMtjEngine;
import com.welmerex.mobiark.uaa.MobArkAgent;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.selrelio.locus.DrawPatternActivity;
import com.selrelio.locus.LocusPassWordView;

import io.github.zhitaocai.toastcompat.ToastCompat;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Implements SensorEventListener for orientation control and IWeiboHandler.Response so the Weibo
 * SDK can call onResponse from onNewIntent or the register methods.
 */
public class GaeaAndroid extends Activity implements SensorEventListener,
        ProcessModeHandler, IWeiboHandler.Response {

    public static final String tag = "GaeaAndroid";

    /**
     * Created in onCreate and replaceable through setProcessor. onKeyDown, onConfigurationChanged
     * and the setter delegates use it without a null check, so they rely on onCreate having run
     * first.
     */
    private GaeaProcessor processor;

    /**
     * Set to true only in onStop. onStart, onResume, onPause, onDestroy and the else branch of
     * onKeyUp reset it to false.
     */
    private boolean isOnStop = false;

    /**
     * Static, so it keeps its value across instances. onCreate fills it from GaeaMain.openPage
     * only when it is still null.
     */
    public static OpenPageEvent openPage;

    private SensorManager mSensorManager;

    private boolean isFlag;

    /**
     * Holds the result of registerListener, and unregisterSensorManager checks it so it only
     * unregisters a listener that was actually registered.
     */
    private boolean mRegisteredSensor;

    /**
     * Created lazily by registerReceiver(String[]) and unregistered in onDestroy. A single
     * instance serves every registered action.
     */
    private InternalReceiver internalReceiver;

    private RelativeLayout childLayout;

    /**
     * Points to the most recently created instance. initVpn and the loading-drawable lookup read
     * it, so it is null until the first onCreate assigns it.
     */
    private static GaeaAndroid gaeaAndroid_ = null;

    FrameLayout abloluteMain = null;

    AbsoluteLayout ablolute1 = null;

    FrameLayout abloluteBg = null;

    /**
     * Message code understood only by mCheckActivityHandler. startCurrent marks when polling
     * began, and checkDelay, in milliseconds, limits how long polling goes on.
     */
    private static final int CHECKACTIVITY = 1101;
    private Handler mCheckActivityHandler = null;
    public static long checkDelay = 2000;
    public static long startCurrent = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // On the first creation, the static page is taken from GaeaMain and the launching intent
        // is started again through startActivity.
        if (openPage == null) {
            openPage = GaeaMain.openPage;
            Intent intent = getIntent();
            startActivity(intent);
        }
        ActivityUtil.setNoTitle(GaeaAndroid.this);
        ActivityUtil.prohibitScreenShot(this);
        MobArkAgent.setHardwareAccelerated(this);

        // parseColor reads "#00ffffff" as ARGB with zero alpha, so the system bar becomes fully
        // transparent. The last argument is true when the device type equals "pad", ignoring case.
        Utils.setSystemBarColor(Color.parseColor("#00ffffff"), this,
                (Global.getGlobal().getDeviceType()
                        .equalsIgnoreCase("pad")));
        // Whatever this returns becomes mSensorManager. registerSensorManager does nothing while
        // it is null.
        mSensorManager = GaeaMain.initAppOrientation(this);
        setContentView(R.layout.exmobi_main);
        // The findViewById lookups are valid only after setContentView. The main layout is
        // registered with GaeaMain before the processor is built, so GaeaProcessor can find it
        // during initProcessor.
        abloluteMain = (FrameLayout) findViewById(R.id.exmobi_main_screenlayout_bg);
        GaeaMain.getInstance().setMainAbsoluteLayout(abloluteMain);
        this.processor = new GaeaProcessor(this);
        this.processor.initProcessor();
        abloluteBg = (FrameLayout) findViewById(R.id.exmobi_screenlayout_bg);
        ablolute1 = (AbsoluteLayout) findViewById(R.id.exmobi_AbsoluteLayout01);
        // Creates a 1x1 SurfaceView at x=-10, y=-10, which is outside the visible area, and makes
        // it invisible. Its holder and the view itself are shared through GaeaMain for use
        // elsewhere.
        SurfaceView localSurfaceView = new SurfaceView(this);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(1, 1, -10, -10);
        ablolute1.addView(localSurfaceView, params);
        SurfaceHolder holder = localSurfaceView.getHolder();
        localSurfaceView.setVisibility(View.INVISIBLE);
        GaeaMain.getInstance().setSurfaceHolder(holder);
        GaeaMain.getInstance().setLocalSurfaceView(localSurfaceView);
        // The top screen view is added after the default screen view, so it is drawn above it in
        // ablolute1.
        ablolute1.addView(GaeaMain.getInstance().screenViewDef);

        ablolute1.addView(GaeaMain.getInstance().topScreenView);
        childLayout = (RelativeLayout) findViewById(R.id.mainAdChildLayout);

        if (WelcomMessagePushActivity.welcomePushActivityInstance != null) {
        }

        // Assigned before initVpn, because initVpn passes this static reference to the VPN engine.
        gaeaAndroid_ = this;
        
        if (Utils.isSetVpn()) {
            initVpn();
        }

        LocusPassWordView.startReceiver(this);

        // Each action is prefixed with the package name, so only this app's broadcasts match.
        // InternalReceiver passes them all to ExMobIMEngine.
        this.registerReceiver(new String[]{
                getPackageName() + ".inited",
                getPackageName() + ".uninited",
                getPackageName() + ".ECDemo_logout",
                getPackageName() + ".Intent_Action_SDK_CONNECT",
                getPackageName() + ".Intent_ACTION_KICK_OFF"});
        // Stopped again by unregisterReceiver during onDestroy.
        APPTimeoutManager.startTimeoutListener(this);

        this.finishWelcomeActivityLater();

        // While the SDK has not finished initialising, the background shows the configured loading
        // drawable, or the built-in initialization image when there is none.
        if (!GaeaMain.isSDKInit) {
            Drawable loadDrawable = Utils.getLoadingDrawable(gaeaAndroid_);

            if (loadDrawable != null) {
                this.abloluteBg.setBackgroundDrawable(loadDrawable);
            } else {
                this.abloluteBg
                        .setBackgroundResource(R.drawable.exmobi_syspage_initialization);
            }
        }
        this.overridePendingTransition(-1,-1);
    }

    /**
     * This method only schedules the welcome activity to be finished 10000 ms
     * (10 s) later, if it still exists. The static reference is cleared so it is not finished
     * twice.
     */
    private void finishWelcomeActivityLater() {
        Utils.getOpenPageHander().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (WelcomActivity.welcomeActivityInstance != null) {
                    WelcomActivity.welcomeActivityInstance.finish();
                    WelcomActivity.welcomeActivityInstance = null;
                }
            }
        }, 10000);

    }

    /**
     * The early return inside try leaves the whole method, so APPTimeoutManager.stopReceiver runs
     * only when internalReceiver exists. If unregistering throws, the exception is logged and
     * stopReceiver still runs.
     */
    private void unregisterReceiver() {
        try {
            if (null == internalReceiver) {
                return;
            }
            this.unregisterReceiver(internalReceiver);
        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }

        APPTimeoutManager.stopReceiver(this);

    }


    /**
     * Static, so other classes can start the VPN engine. It passes the map application object and
     * the last created instance, and only logs failures.
     */
    public static void initVpn() {
        try {
            ExmobiSdkSanforVpnEngine.initVpn(GmapApiMan.mBMapApp, gaeaAndroid_);
        } catch (Exception e1) {
            e1.printStackTrace();
            Log.e(e1.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key-down so that onKeyUp knows this Activity saw the matching press.
        isOnKeyDown = true;
        return processor.onKeyDown(keyCode, event);
    }

    boolean isOnKeyDown = false;

    /**
     * A key-up is forwarded only when a key-down reached this Activity and it is not flagged as
     * stopped. Otherwise it returns false and clears isOnStop. For example, a key-up whose
     * key-down went to another window is not forwarded.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        if(!isOnStop && isOnKeyDown){
            isOnKeyDown = false;
            result = processor.onKeyUp(keyCode,event);
        }else{
            isOnStop = false;
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        // The steps run in order inside one try block. An exception at any step skips the
        // remaining ones and is only logged. The last steps unregister the receivers and delete
        // every WebView cookie.
        try {
            super.onDestroy();
            if (GaeaMain.context_ != null) {
                Intent recordIntent = new Intent(GaeaMain.context_,
                        TelListenner.class);
                GaeaMain.context_.stopService(recordIntent);
            }
            this.isOnStop = false;
            GaeaMain.removeActivity(this);
            GaeaMain.getInstance().setActyStatus(
                    EventObj.ActivityStatus.OnDestroy);
            if (this.processor != null) {
            }
            unregisterReceiver();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.isOnStop = false;
        GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.OnStart);
        if (this.processor != null) {
            this.processor.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the launcher badge count by setting it to 0 each time the Activity resumes.
        ShortcutBadger.applyCount(this,0);
        this.isOnStop = false;
        DrawPatternActivity.isShow = false;

        // The settings are reloaded once if they are missing. If they are still null,
        // checkProcessKill shows a memory-error toast and finishes instead of resuming normally.
        if(Global.getOaSetInfo() == null){
            Global.getGlobal().loadSetting(this);
        }
        if(Global.getOaSetInfo() == null){
            this.checkProcessKill();
        }else{
            GaeaMain.setContext(this);
            GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.OnResume);
            WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
            if (null != wmg) {
                Window win = wmg.getActiveWindow();
                if (win != null) {
                    HtmlPage page = win.getActivePage();
                    if (page != null && page.getRootView() != null) {
                        // Restarts the active page's view thread, which onPause stopped, and
                        // forces a redraw.
                        page.getRootView().startViewThread();
                        page.getRootView().invalidate();
                    }
                }
            }
            this.registerSensorManager();
            if (this.processor != null) {
                processor.onResume();
            }

            // 友盟统计
            ExmobiSdkUmengMtjEngine.onResume(this);
        }
    }

    /**
     * Registers only when orientation is enabled, or when no settings exist, and a SensorManager
     * is present. It uses the first accelerometer in the list at SENSOR_DELAY_GAME and stores
     * whether registration succeeded.
     */
    public void registerSensorManager(){
        if ((Global.getOaSetInfo() == null || Global.getOaSetInfo().isOrientation_) && null != mSensorManager) {
            if (null == mSensorManager) {
                mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
            }
            List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
            if (sensors.size() > 0) {
                Sensor sensor = sensors.get(0);
                mRegisteredSensor = mSensorManager
                        .registerListener(GaeaAndroid.this,
                                sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    /**
     * Shows a long toast and finishes the Activity. Any exception is swallowed, so resume never
     * fails here.
     */
    private void checkProcessKill(){
        try{
            Toast.makeText(this, R.string.exmobi_res_msg_memory_errormsg, Toast.LENGTH_LONG).show();
            finish();
        } catch(Exception ex){
            // ignore
        }
    }

    /**
     * pause
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.isOnStop = false;
        GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.OnPause);
        // When the window manager has no active window, the method returns here, so the sensor,
        // activity-check, processor and analytics steps below are skipped in that case.
        WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
        if (null != wmg) {
            Window win = wmg.getActiveWindow();
            if (win == null) {
                return;
            }
            HtmlPage page = win.getActivePage();
            if (null != page) {
                if (null != page.getRootView()) {
                    page.getRootView().stopViewThread();
                }
            }
        }

        this.unregisterSensorManager();

        Context context_ = Global.context_;
       
        boolean isEnable = false;
        // Declared final so the anonymous Handler can capture it. The Handler is created only
        // once, so it keeps the message from the onPause call that created it.
        final String message;

        if(Global.getOaSetInfo() != null){
            isEnable = Global.getOaSetInfo().isEnable;
            message = Global.getOaSetInfo().usage_message;
            // usage_pakage is a semicolon-separated list, and each entry is added to
            // ActivityCheckUtil's package set.
            String pakageArray[] = Global.getOaSetInfo().usage_pakage.split(";");
            for(int i=0;i<pakageArray.length;i++){
                ActivityCheckUtil.addPakage(pakageArray[i]);
            }
            if(isEnable) {
                // The Handler is created on the main thread. While checkActivity keeps returning
                // true, it polls every 50 ms until checkDelay ms have passed since startCurrent.
                // With checkDelay=2000, that is about 40 polls at most. The first false result
                // resets startCurrent and shows the usage message for 2000 ms.
                if(mCheckActivityHandler == null) {
                    mCheckActivityHandler = new Handler() {
                         public void handleMessage(Message msg) {
                             super.handleMessage(msg);
                             switch(msg.what) {
                             case CHECKACTIVITY:
                                 Boolean result = ActivityCheckUtil.checkActivity(GaeaMain.getContext().getApplicationContext());
                                 long current = System.currentTimeMillis();
                                 long end = current - startCurrent;
                                 if (!result) {
                                     startCurrent = 0;
                                     ToastCompat.makeText(GaeaMain.getContext().getApplicationContext(), message, 2000).show();
                                 } else {
                                	 if (end < checkDelay) {
                                         Message child = new Message();
                                         child.what = CHECKACTIVITY;
                                         mCheckActivityHandler.sendMessageDelayed(child, 50);
									}
                                 }
                                 break;
                             default:
                                 break;
                             }
                         }
                     };
                }
                
                // The message is queued before startCurrent is set. handleMessage runs only after
                // onPause returns, so it always sees the new timestamp.
                Message msg = new Message();
                msg.what = CHECKACTIVITY;
                mCheckActivityHandler.sendMessage(msg);
                startCurrent = System.currentTimeMillis();
            }
        }

        if (this.processor != null) {
            this.processor.onPause();
        }
        // 友盟统计
        ExmobiSdkUmengMtjEngine.onPause(this);
    }

    /**
     * 取消重力感应的监听
     *
     */
    public void unregisterSensorManager() {
        // Unregisters only when settings exist, orientation is enabled, and a listener was
        // registered. The flag is then cleared, so a second call does nothing.
        if (Global.getOaSetInfo() != null && Global.getOaSetInfo().isOrientation_) {
            if (mRegisteredSensor) {
                if (null != mSensorManager) {
                    mSensorManager.unregisterListener(GaeaAndroid.this);
                    mRegisteredSensor = false;
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the stop so the next onKeyUp can treat a key-up without a preceding key-down here
        // as not forwarded.
        isOnStop = true;
        GaeaMain.getInstance().setActyStatus(EventObj.ActivityStatus.OnStop);
        if (this.processor != null) {
            this.processor.onStop();
        }
    }

    @Override
    public void finish() {
        // Turns the desk-top activity's black background off, whichever phone or pad variant is
        // active, before the normal finish.
        Activity deskTopActivity = GaeaMain.getDeskTopActivyty();
        if (deskTopActivity != null) {
            if (deskTopActivity instanceof DeskTopActivity) {
                ((DeskTopActivity) deskTopActivity)
                        .setBackgroundBlack(false);
            } else if (deskTopActivity instanceof DeskTopPadActivity) {
                ((DeskTopPadActivity) deskTopActivity)
                        .setBackgroundBlack(false);
            }
        }
        super.finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The QQ and MAM engines, and then the window manager, receive every result before the
        // filter below. The window manager's return value does not change the flow.
        ExmobiSdkQQEngine.onActivityResult(requestCode, resultCode, data);
        ExMobMAMEngine.onActivityResult(requestCode, resultCode, data);
        WinManagerModule wmm = (WinManagerModule) EventManager.getInstance()
                .getModule(Module.MODULE_WINMANAGER);
        if (null != wmm) {
            if (wmm.onActivityResoult(requestCode, resultCode, data)) {
            }
        }
        // Only results that are RESULT_OK, or that carry one of the listed request codes, reach
        // the processor. Any other result is just logged with its resultCode.
        if (resultCode == android.app.Activity.RESULT_OK
                || requestCode == 2905
                || requestCode == 2912
                || requestCode == 211001
                || requestCode == 1010
                || requestCode == 2000
                || requestCode == 3001
                || requestCode == 1000009
                ) {

            // For request code 1000009, a file-chooser result goes to whichever WebView callback
            // is pending: the array callback is preferred, and the single-Uri callback is the
            // fallback. A cancelled pick answers null; without data after RESULT_OK, the array
            // callback gets Global.photoUri. Each callback is cleared after one use so it is answered
            // only once.
            if(requestCode == 1000009){

                if (mFilePathCallback != null) {
                    if(resultCode != Activity.RESULT_OK) {
                        mFilePathCallback.onReceiveValue(null);
                    }else if(data != null) {
                        mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    }else{
                        mFilePathCallback.onReceiveValue(new Uri[] { Global.photoUri });
                    }
                    mFilePathCallback = null;
                } else if (mUploadMessage != null) {
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }

            // Request 32973 goes to weiboUtil when one is registered. Every other accepted result,
            // including 1000009 after its callbacks are answered, goes to the processor.
            if(requestCode == 32973 && weiboUtil!=null) {
                weiboUtil.onActivityResult(requestCode, resultCode, data);
            }else {
                this.processor.onActivityResult(requestCode, resultCode, data);
            }

        } else {
            Log.e(tag, "onActivityResult(): resultCode = " + resultCode);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets the Weibo share API read the new intent. It calls back into onResponse when the
        // intent carries a share result.
        if (JSWeiboInfo.mWeiboShareAPI != null) {
            JSWeiboInfo.mWeiboShareAPI.handleWeiboResponse(intent,this);
        }
    }

    /**
     * 接收来自新浪微博的响应
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Error code 0 reports 0 to the registered callbacks and sends message 231001. Codes 1 and
        // 2 report -1 with errMsg and send 231102 or 231002, with errMsg as obj. mHandler is
        // cleared after sending, so it receives only one response, while weibo and weiboUtil stay
        // registered. Other codes are ignored.
        switch (baseResp.errCode) {
            case 0:
                if(weibo != null) {
                    weibo.WeiboSendCallBack(0);
                }
                if(weiboUtil != null) {
                    weiboUtil.WeiboSendCallBack(0, "");
                }

                if (mHandler != null) {
                    Message response = new Message();
                    response.what = 231001;
                    mHandler.sendMessage(response);
                    mHandler = null;
                }
                break;
            case 1:
                if(weibo != null){
                    weibo.WeiboSendCallBack(-1);
                }
                if(weiboUtil != null) {
                    weiboUtil.WeiboSendCallBack(-1, baseResp.errMsg);
                }

                if (mHandler!=null){
                    Message response = new Message();
                    response.obj = baseResp.errMsg;
                    response.what = 231102;

                    mHandler.sendMessage(response);
                    mHandler = null;
                }
                break;
            case 2:
                if(weibo != null){
                    weibo.WeiboSendCallBack(-1);
                }
                if(weiboUtil != null) {
                    weiboUtil.WeiboSendCallBack(-1, baseResp.errMsg);
                }

                if (mHandler!=null){
                    Message response = new Message();
                    response.what = 231002;
                    response.obj = baseResp.errMsg;

                    mHandler.sendMessage(response);
                    mHandler = null;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.processor.onConfigurationChanged(newConfig);
    }

    public void setJsCameraWindowHolder(JSCameraWindowHolder jsCameraWindowHolder1) {
        this.processor.setJsCameraWindowHolder(jsCameraWindowHolder1);
    }

    public void setJsDecodeHolder(JSDecodeHolder jsDecodeHolder1) {
        this.processor.setJsDecodeHolder(jsDecodeHolder1);
    }

    JSWeiboInfo weibo;

    JSWeiboUtil weiboUtil;

    /**
     * Stores the callback and then lets the SDK process the Activity's current intent, so a
     * response already carried by that intent still reaches onResponse.
     */
    public void registerSinaWeibo(JSWeiboInfo tempweibo) {
        weibo = tempweibo;
        if (JSWeiboInfo.mWeiboShareAPI != null) {
            JSWeiboInfo.mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
    }

    public void registerSinaWeibo(JSWeiboUtil tempweibo) {
        weiboUtil = tempweibo;
        if (JSWeiboInfo.mWeiboShareAPI != null) {
            JSWeiboInfo.mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
    }

    /**
     * A one-shot target. onResponse clears it after sending a single message.
     */
    Handler mHandler = null;

    /**
     * Same as the other register methods, but the result arrives as a Handler message instead of a
     * callback.
     */
    public void registerHtml5SinaWeibo(Handler temphander) {
        mHandler = temphander;
        if (JSWeiboInfo.mWeiboShareAPI != null) {
            JSWeiboInfo.mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
    }

    public GaeaProcessor getProcessor() {
        return this.processor;
    }

    public void setProcessor(GaeaProcessor myGaeaProcessor) {
        this.processor = myGaeaProcessor;
    }

    // 传感器
    private static final int _DATA_X = 0;
    /**
     * The indices into SensorEvent.values for the three axes. The pivots bound, in degrees, the
     * tilt out of the screen plane within which readings count.
     */
    private static final int _DATA_Y = 1;
    private static final int _DATA_Z = 2;
    private static final int PIVOT_UPPER = 65;
    private static final int PIVOT_LOWER = -10;
    /**
     * Starts at -1, which no computed rotation equals, so the first valid reading always applies
     * an orientation.
     */
    private int mSensorRotation = -1;

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        // Reads the settings without a null check, so it relies on the settings having loaded
        // before registerSensorManager registered this listener.
        if (!Global.getOaSetInfo().isOrientation_) {
            return;
        }
        float[] values = event.values;
        float x = values[_DATA_X];
        float y = values[_DATA_Y];
        float z = values[_DATA_Z];
        // 公式计算
        float OneEightyOverPi = 57.29577957855f;
        float gravity = (float) Math.sqrt(x * x + y * y + z * z);
        // zyangle is the tilt of the screen away from vertical. For a device lying flat, x=0, y=0,
        // z=9.81 gives asin(1)=90°, which is above 65, so the reading is ignored.
        float zyangle = (float) Math.asin(z / gravity) * OneEightyOverPi;
        int rotation = -1;
        if (zyangle <= PIVOT_UPPER && zyangle >= PIVOT_LOWER) {
            float angle;
            angle = (float) Math.atan2((double) y, -x) * OneEightyOverPi;
            // The angle is mapped to a compass-style orientation and then brought into [0,360).
            // Upright: x=0, y=9.81 gives atan2(9.81,-0)=90°, so the orientation is 0 and the
            // rotation is 0. On its side: x=9.81, y=0 gives 180°, so -90 becomes 270 and the
            // rotation is 1.
            int orientation = (int) (90 - Math.round(angle));
            while (orientation >= 360) {
                orientation -= 360;
            }
            while (orientation < 0) {
                orientation += 360;
            }
            // Rotation 3 covers (45,135], 2 covers (135,225), 1 covers [225,325], and 0 covers
            // everything else, which is the band around upright.
            if (orientation <= 325 && orientation > 45) {
                if (orientation > 45 && orientation <= 135) {
                    rotation = 3;
                } else if (orientation > 135 && orientation < 225) {
                    rotation = 2;
                } else {
                    rotation = 1;
                }
            } else {
                rotation = 0;
            }
            // Acts only when the rotation changes. On a phone, 1 and 3 allow sensor rotation and 0
            // and 2 force landscape. On other devices, 2 allows sensor rotation, 1 and 3 force
            // landscape, and 0 leaves the orientation unchanged while still being stored.
            if ((rotation != -1) && (rotation != mSensorRotation)) {
                mSensorRotation = rotation;
                if (Global.getGlobal().getDeviceType().equals("phone")) {
                    if ((rotation == 3) || (rotation == 1)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else if (rotation != 0) {
                    if (rotation == 2) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
        }
    }

    /**
     * The ProcessModeHandler methods do nothing here: processModeEvent ignores every event,
     * handleEvent reports every event as unhandled, and the view type is 0.
     */
    @Override
    public void processModeEvent(String event, Object param, int eventType) {

    }

    @Override
    public boolean handleEvent(EventObj msg) {
        return false;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    public RelativeLayout getChildLayout() {
        return childLayout;
    }

    private class InternalReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts with a null intent or action are dropped before they reach ExMobIMEngine.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            ExMobIMEngine.handleReceiver(context, intent);
        }
    }

    protected final void registerReceiver(String[] actions) {
        // A null array registers nothing. Repeated calls reuse the single InternalReceiver.
        if (actions != null) {
            IntentFilter intentfilter = new IntentFilter();
            for (String action : actions) {
                intentfilter.addAction(action);
            }
            if (null == internalReceiver) {
                internalReceiver = new InternalReceiver();
            }
            // On API 33 and above, the receiver is registered as not exported, so only broadcasts
            // from this app are delivered to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.registerReceiver(internalReceiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.registerReceiver(internalReceiver, intentfilter);
            }
        }
    }

    /**
     * Pending WebView file-chooser callbacks. onActivityResult answers and clears them for request
     * 1000009.
     */
    public static ValueCallback<Uri[]> mFilePathCallback;
    public static ValueCallback<Uri> mUploadMessage;
}
