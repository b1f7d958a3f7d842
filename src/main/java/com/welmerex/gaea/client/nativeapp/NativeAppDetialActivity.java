/*
 * Shows a detail screen for one native app, taken from the static currentAppInfo, which must be
 * set before the activity starts because initListener and initData read it straight away. onCreate
 * sets up the window, registers the activity with GaeaMain, then runs initView, initListener and
 * initData in that order. initListener looks up the locally stored record for the same app id in
 * NativeAppManger and uses it to decide what the install and delete buttons do. downloadCompleted
 * and installCompleted are callbacks that post onto Utils.openPageHander and rewire the buttons as
 * the app moves from downloaded to installed.
 */
package com.welmerex.gaea.client.nativeapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.nativeapp.event.NativeGetImageEvent;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.File;

/**
 * Detail screen for the app held in currentAppInfo; its buttons download, install, uninstall or
 * remove the app depending on what NativeAppManger knows about it locally.
 */
public class NativeAppDetialActivity extends Activity {
    boolean        oneShow   = true;
    TextView       appName;
    TextView       appVersion;
    TextView       appSize;
    TextView       appDescription;
    TextView       appcommentNum;
    ImageView      appIcon;
    Button         installBtn;
    Button         deleteBtn;
    ImageView      returnImg;
    /**
     * Shared static state: every click listener reads this field when it is clicked, not when it
     * is created, so a later reassignment changes what those clicks act on, and installCompleted
     * replaces it with the local record.
     */
    public static AppDataInfo currentAppInfo;
    RelativeLayout emp_appdetail_taskbar;
    
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobArkAgent.setHardwareAccelerated(NativeAppDetialActivity.this);
        // The no-title feature has to be requested before setContentView, or Android throws when
        // the feature is requested later.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityUtil.prohibitScreenShot(this);
        // 横屏
        if (Global.isPAD) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // Phones get a theme instead of a forced orientation; it is applied before
            // setContentView so the inflated layout picks it up.
            setTheme(R.style.exmobi_MyTheme);
        }
        
        this.setContentView(R.layout.exmobi_native_appdetial);
        // Hands this activity to GaeaMain as its current context; onResume repeats this so the
        // context points back here after returning from another screen.
        GaeaMain.setContext(this);
        // Paired with GaeaMain.removeActivity in onDestroy.
        GaeaMain.addActivity(this);
        // The init steps must run in this order, because initListener and initData use the view
        // fields that initView fills in.
        this.initView();
        this.initListener();
        this.initData();
    }
    
    @SuppressWarnings("deprecation")
    private void initView() {
        appName = (TextView) findViewById(R.id.exmobi_appdetial_name);
        appVersion = (TextView) findViewById(R.id.exmobi_appdetial_version);
        emp_appdetail_taskbar = (RelativeLayout) findViewById(R.id.exmobi_native_appdetail_taskbar);
        appSize = (TextView) findViewById(R.id.exmobi_appdetial_size);
        appDescription = (TextView) findViewById(R.id.exmobi_native_detail_appDetail_one);
        installBtn = (Button) findViewById(R.id.exmobi_native_install_btn);
        deleteBtn = (Button) findViewById(R.id.exmobi_native_delete_btn);
        returnImg = (ImageView) findViewById(R.id.exmobi_emp_appmanager_taskbar_workspace);
        // On pads the return image gets the pad delete drawable; on phones the root layout is
        // forced to fill its parent in both directions.
        if (Global.isPAD) {
            returnImg.setBackgroundResource(R.drawable.exmobi_pad_delete);
        } else {
            LinearLayout root = (LinearLayout) findViewById(R.id.exmobi_native_appdetial_root);
            ViewGroup.LayoutParams params = root.getLayoutParams();
            // A root with no layout params yet gets fresh ones, so the width and height
            // assignments below have an object to write to.
            if (null == params) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
            }
            params.width = ViewGroup.LayoutParams.FILL_PARENT;
            params.height = ViewGroup.LayoutParams.FILL_PARENT;
            root.setLayoutParams(params);
        }
        
        appIcon = (ImageView) findViewById(R.id.exmobi_widget_icon);

        
    }
    
    private void initListener() {
        returnImg.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NativeAppDetialActivity.this.finish();
            }
        });
        // appItem is NativeAppManger's local record for the same app id; null means the app is not
        // known locally, which selects the last branch below.
        final AppDataInfo appItem = NativeAppManger.getInstance()
                .getAppinfoByAppId(currentAppInfo.appid_);
        if (appItem != null) {
            installBtn.setBackgroundResource(R.drawable.exmobi_native_install_click_bg);
            // Compares the server version of the shown app against the local record's version. A
            // positive result offers a new download after confirmation. Otherwise an installed app
            // hides the install button, and a known but uninstalled app gets an install action.
            int result = Utils.compareVersion(currentAppInfo.serversion_, appItem.version_);
            if (result > 0) {
                installBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The ask dialog is shown first and its OK listener is attached
                        // afterwards; only OK runs the setup script with the server's download
                        // URL.
                        AlertCustomDialog cusTomDialog = new AlertCustomDialog(
                                NativeAppDetialActivity.this, UIbase.AlertType.ALERT_ASK,
                                NativeAppDetialActivity.this
                                        .getString(R.string.exmobi_nativeshare_downloadapp),
                                NativeAppDetialActivity.this
                                        .getString(R.string.exmobi_res_msg_ask),
                                Global.getGlobal().currentApp_);
                        cusTomDialog.show();
                        cusTomDialog.setOkClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Checked again at click time because currentAppInfo is static and
                                // can have been replaced since the button was wired.
                                if (currentAppInfo != null) {
                                    SrvManager.processNativeSetupScript(
                                            currentAppInfo.appid_, currentAppInfo.version_,
                                            currentAppInfo.downloadurl);
                                }
                            }
                        });
                    }
                });
                
            } else if (appItem.hasInstall) {
                installBtn.setVisibility(View.GONE);
            } else {
                installBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The package's current version is read before the install starts and
                        // stored on the receiver, so the receiver holds the pre-install version
                        // when the package broadcast arrives.
                        AppInstallBroadCastReceiver receiver = new AppInstallBroadCastReceiver();
                        
                        receiver.oldAppversion = Utils
                                .getAppVersionByPackageName(v.getContext(),
                                        currentAppInfo.apppackage);
                        
                        // Package added and replaced broadcasts carry a package: URI, so the
                        // filter needs the "package" data scheme to match them. Listening for both
                        // covers first installs and upgrades.
                        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
                        filter.addDataScheme("package");
                        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                        // Any failure to register is swallowed so the install below still runs.
                        try {
                            v.getContext().registerReceiver(receiver, filter);
                        } catch (Exception e) {
                        }
                        
                        // The receiver is registered before the install call, so a package
                        // broadcast that follows the install can still be matched.
                        NativeAppManger.installNativeApp(currentAppInfo.appid_);
                    }
                });
            }
            // For an installed app, delete goes through the system uninstaller. Otherwise it only
            // removes the locally managed app through removeApplication.
            if (appItem.hasInstall) {
                deleteBtn.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View arg0) {
                        uninstallApplication(appItem,
                                NativeAppDetialActivity.this);
                        
                    }
                });
            } else {
                deleteBtn.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View arg0) {
                        removeApplication();
                    }
                });
            }
            
        } else {
            // With no local record there is nothing to delete, and install runs the setup script
            // directly, without the confirmation dialog used in the update path.
            deleteBtn.setVisibility(View.GONE);
            installBtn.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    if (currentAppInfo != null) {
                        SrvManager.processNativeSetupScript(currentAppInfo.appid_,
                                currentAppInfo.version_, currentAppInfo.downloadurl);
                    }
                }
            });
            
        }
        
    }
    
    /**
     * Asks for confirmation, then has NativeAppManger remove the app by id and version. This
     * activity is passed along as the context.
     */
    void removeApplication() {
        AlertCustomDialog cusTomDialog = new AlertCustomDialog(
                NativeAppDetialActivity.this, UIbase.AlertType.ALERT_ASK,
                NativeAppDetialActivity.this
                        .getString(R.string.exmobi_nativeshare_deleteapp),
                NativeAppDetialActivity.this
                        .getString(R.string.exmobi_res_msg_ask),
                Global.getGlobal().currentApp_);
        cusTomDialog.show();
        cusTomDialog.setOkClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentAppInfo != null) {
                    NativeAppManger.getInstance().removeWidget(currentAppInfo.appid_,
                            currentAppInfo.version_,
                            NativeAppDetialActivity.this);
                }
            }
        });
    }
    
    /**
     * Opens the system uninstall screen for the app's package URI, then listens for
     * PACKAGE_REMOVED on the same scheme. If startActivity throws, the receiver is never
     * registered and the error is swallowed.
     */
    void uninstallApplication(AppDataInfo app, Context context) {
        Uri uri = Uri.parse("package:" + app.apppackage);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        try {
            context.startActivity(intent);
            AppUninstallBroadCastReceiver receiver = new AppUninstallBroadCastReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
        }
        
    }
    
    /**
     * Called once the download finishes. The changes are posted onto Utils.openPageHander so they
     * run on that handler's thread. Install now triggers the system install, delete removes the
     * local app, and the delete button is shown again because initListener may have hidden it.
     */
    public void downloadCompleted() {
        Utils.openPageHander.post(new Runnable() {
            @Override
            public void run() {
                installBtn.setBackgroundResource(R.drawable.exmobi_native_install_click_bg);
                installBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same install wiring as in initListener: record the old version, register
                        // for added and replaced package broadcasts, then install.
                        AppInstallBroadCastReceiver receiver = new AppInstallBroadCastReceiver();
                        
                        receiver.oldAppversion = Utils
                                .getAppVersionByPackageName(v.getContext(),
                                        currentAppInfo.apppackage);
                        
                        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
                        filter.addDataScheme("package");
                        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                        try {
                            v.getContext().registerReceiver(receiver, filter);
                        } catch (Exception e) {
                        }
                        
                        NativeAppManger.installNativeApp(currentAppInfo.appid_);
                    }
                });
                deleteBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        removeApplication();
                    }
                });
                deleteBtn.setVisibility(View.VISIBLE);
            }
        });
        
    }
    
    /**
     * Called once the install finishes. It hides install, reloads currentAppInfo from the local
     * record and marks it installed. Delete then switches to the system uninstaller for that
     * reloaded record.
     */
    public void installCompleted() {
        Utils.openPageHander.post(new Runnable() {
            @Override
            public void run() {
                installBtn.setVisibility(View.GONE);
                currentAppInfo = NativeAppManger.getInstance().getAppinfoByAppId(
                        currentAppInfo.appid_);
                currentAppInfo.hasInstall = true;
                deleteBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        uninstallApplication(currentAppInfo,
                                NativeAppDetialActivity.this);
                    }
                });
                deleteBtn.setVisibility(View.VISIBLE);
            }
        });
    }
    
    @SuppressWarnings("deprecation")
    private void initData() {
        // app is the local record, used for the icon and as a fallback for the size text.
        AppDataInfo app = NativeAppManger.getInstance().getAppinfoByAppId(
                currentAppInfo.appid_);
        Drawable drawable = null;
        // Icon fallback chain: the local record's icon file first, then the cached copy of the
        // server artwork if that file exists, then the bundled grid icon. Each later step runs
        // only while drawable is still null.
        if (currentAppInfo != null) {
            if (app != null) {
                drawable = FileUtils.getDrawable(app.icon_, this);
            }
            if (drawable == null) {
                String iconPath = NativeGetImageEvent
                        .getHttpIconPath(currentAppInfo.artworkurl);
                if (iconPath != null) {
                    if (new File(iconPath).exists()) {
                        drawable = FileUtils.getDrawable(iconPath, this);
                    }
                }
                if (drawable == null) {
                    drawable = getResources()
                            .getDrawable(R.drawable.exmobi_native_grid_icon);
                }
            }
            appIcon.setImageDrawable(drawable);
        }
        appName.setText(currentAppInfo.name_);
        
        // 版本，如果本地没有安装该应用，则与server端相同
        
        if (currentAppInfo.version_.length() > 0) {
            this.appVersion.setText(getString(R.string.exmobi_nativeshare_version)
                    + currentAppInfo.version_);
        } else {
            this.appVersion.setText(getString(R.string.exmobi_nativeshare_version)
                    + currentAppInfo.serversion_);
        }
        
        // Size text comes from the server description first, then from the local record. If both
        // are empty, the split line is hidden and the size view keeps its layout text.
        if (currentAppInfo.appSizeDescription_.length() > 0) {
            this.appSize.setText(currentAppInfo.appSizeDescription_);
        } else {
            if (app != null && app.appSizeDescription_.length() > 0) {
                this.appSize.setText(app.appSizeDescription_);
            } else {
                ImageView line = (ImageView) this.findViewById(R.id.exmobi_native_split_line);
                line.setVisibility(View.GONE);
            }
        }
        
        // Trimming means a description made only of whitespace counts as empty and gets the
        // no-description text.
        if (currentAppInfo.description_.trim().length() > 0) {
            this.appDescription.setText(currentAppInfo.description_);
            // 第1行可以容纳的宽度，执行计算时，实际应减去左右的padding
            int firstLineWidth;
            float textWidth = appDescription.getPaint().measureText(
                    currentAppInfo.description_);// 整段文字的宽度
            
            firstLineWidth = Global.getGlobal().screenAllWidth_
                    - Utils.changeDipToPx(32);
            
        } else {
            this.appDescription.setText(getString(R.string.exmobi_nativeshare_nodescription));
        }
    }
    
    @Override
    public void onResume() {
        // Sets the GaeaMain context before super.onResume, so it already points at this screen
        // while the resume runs.
        GaeaMain.setContext(this);
        super.onResume();
        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        // Removes this activity from GaeaMain's list before the framework tears it down, matching
        // addActivity in onCreate.
        GaeaMain.removeActivity(this);
        super.onDestroy();
    }
    
}
