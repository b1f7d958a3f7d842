/*
 * Keeps a list of native apps found on disk and the lists behind the app-market screens. It scans
 * each subfolder of "nativeapps" under the file root, parses its config.xml into an AppDataInfo
 * with getAppDataInfo, and keeps the entry either because no application.apk sits beside the
 * config and its package is installed, or because the apk is present. The two JSON response
 * handlers fill the public market lists, mark an entry SETUPED when its appid matches AppManager's
 * installed widgets, and then close the window manager's network view. Removing an app drops it
 * from the list in memory, shows a progress view, and deletes its folder on a background thread.
 * The outcome is then reported through the UI handler.
 */
package com.welmerex.gaea.client.nativeapp;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.parser.HtmlParser;
import com.welmerex.gaea.client.html.view.NetConnentView;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;

public class NativeAppManger {
    /**
     * Recommended apps from the "recommendapps" array of the category-list response.
     * processNativeGetAppCategorylistRsp rebuilds it, and clean empties it.
     */
    public ArrayList<AppDataInfo> empMarkCategoryServices_ = new ArrayList<AppDataInfo>();
    /**
     * Apps of a single category from processNativeGetApplistRsp. It is cleared at the start of
     * each response, so it only ever holds the latest category.
     */
    public ArrayList<AppDataInfo> empMarkServices_ = new ArrayList<AppDataInfo>();
    /**
     * Each element is a three-item array in the order {category name, app count, artwork url}. The
     * url is "" when the server omits it.
     */
    public ArrayList<String[]> appCategoryList = new ArrayList<String[]>();
    /**
     * Lazily created by getInstance. Creating it scans the disk at once through the constructor.
     */
    private static NativeAppManger sInstance;
    /**
     * Filled at construction by getLocalServiceList and rebuilt in place by updateAllWidget.
     * removeWidget removes entries from it, and getAppinfoByAppId searches it.
     */
    private ArrayList<AppDataInfo> mInstalled;

    public NativeAppManger() {
        initLocalApplist();
    }

    public static NativeAppManger getInstance() {
        if (sInstance == null) {
            sInstance = new NativeAppManger();
        }
        return sInstance;
    }

    void initLocalApplist() {
        mInstalled = getLocalServiceList();
    }

    /**
     * Returns the live list rather than a copy, so callers see later changes made by
     * updateAllWidget and removeWidget.
     */
    public ArrayList<AppDataInfo> getInstalledWidgets() {
        return mInstalled;
    }

    /**
     * categoryType is appended to the category list of every parsed app. The marking against
     * installed apps uses AppManager's list, not mInstalled of this class.
     */
    public void processNativeGetApplistRsp(JSONObject appJson, String categoryType) {
        // Clearing first makes the list reflect only this response, even when parsing fails part
        // way.
        if (empMarkServices_ != null && empMarkServices_.size() > 0) {
            empMarkServices_.clear();
        }
        try {
            JSONArray applicationinfos = appJson.getJSONArray("applicationInfos");
            for (int j = 0; j < applicationinfos.length(); j++) {
                JSONObject app = applicationinfos.getJSONObject(j);
                AppDataInfo serverAppDataInfo = Utils.getAppDataInfo(app);
                serverAppDataInfo.category.add(categoryType);
                // getString throws JSONException when artworkurl is missing. That aborts the loop,
                // and only the apps already added stay in the list.
                serverAppDataInfo.artworkurl = app.getString("artworkurl");
                // Apps with an empty appid are dropped entirely and never reach the list.
                if (serverAppDataInfo.appid_.length() > 0) {
                    ArrayList<AppDataInfo> localApp = AppManager.getInstance().getInstalledWidgets();
                    for (int i = 0; i < localApp.size(); i++) {
                        AppDataInfo lapp = localApp.get(i);
                        if (lapp.appid_.equals(serverAppDataInfo.appid_)) {
                            serverAppDataInfo.setupStatus_ = AppDataInfo.SETUP_STATUS.SETUPED;
                            break;
                        }
                    }
                    empMarkServices_.add(serverAppDataInfo);
                }
            }
        } catch (JSONException e) {
            // Only the message is logged; the entries parsed before the failure are kept.
            Log.e(e.getMessage());
        }
        // The network view is closed whether parsing succeeded or not. It is the same view
        // processUnloadScript uses for its progress display.
        WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
        if (wmg.ncView_ != null) {
            wmg.ncView_.close();
        }
    }

    /**
     * Empties only the three market lists; mInstalled is left untouched.
     */
    public void clean() {
        appCategoryList.clear();
        empMarkCategoryServices_.clear();
        empMarkServices_.clear();
    }

    /**
     * Fills appCategoryList from "applicationcategory" and empMarkCategoryServices_ from
     * "recommendapps". Both lists are cleared first.
     */
    public void processNativeGetAppCategorylistRsp(JSONObject appJson) {
        appCategoryList.clear();
        empMarkCategoryServices_.clear();
        try {
            JSONArray category = appJson.getJSONArray("applicationcategory");
            for (int i = 0; i < category.length(); i++) {
                JSONObject applicationCategory = category.getJSONObject(i);
                if (applicationCategory != null) {
                    // appcategory and appnumber are required here. If either is missing,
                    // JSONException skips the remaining categories and the whole recommended-app
                    // section.
                    String categoryStr = applicationCategory.getString("appcategory");
                    String categoryCount = applicationCategory.getString("appnumber");
                    String artworkrul = "";
                    try {
                        artworkrul = applicationCategory.getString("artworkurl");
                    } catch (Exception e) {
                        // artworkurl is optional
                    }
                    // Example: {"appcategory":"Tools","appnumber":"5"} with no artworkurl gives
                    // the array {"Tools","5",""}.
                    String[] appCategory = {
                            categoryStr, categoryCount, artworkrul
                    };
                    appCategoryList.add(appCategory);
                }
            }
            // Recommended apps use the same marking rule as processNativeGetApplistRsp: an empty
            // appid drops the entry, and a matching installed appid sets SETUPED.
            JSONArray applicationinfos = appJson.getJSONArray("recommendapps");
            for (int i = 0; i < applicationinfos.length(); i++) {
                JSONObject app = applicationinfos.getJSONObject(i);
                AppDataInfo serverAppDataInfo = Utils.getAppDataInfo(app);
                // Recommended apps are tagged with a localized category string instead of a
                // category name taken from the server.
                serverAppDataInfo.category.add(Utils.getString(R.string.exmobi_nativeappmanager_appcategory));
                serverAppDataInfo.artworkurl = app.getString("artworkurl");
                if (serverAppDataInfo.appid_.length() > 0) {
                    ArrayList<AppDataInfo> localApp = AppManager.getInstance().getInstalledWidgets();
                    for (int j = 0; j < localApp.size(); j++) {
                        AppDataInfo lapp = localApp.get(j);
                        if (lapp.appid_.equals(serverAppDataInfo.appid_)) {
                            serverAppDataInfo.setupStatus_ = AppDataInfo.SETUP_STATUS.SETUPED;
                            break;
                        }
                    }
                    empMarkCategoryServices_.add(serverAppDataInfo);
                }
            }
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
        if (wmg.ncView_ != null) {
            wmg.ncView_.close();
        }
    }

    /**
     * Rebuilds mInstalled in place with the same scan as getLocalServiceList, so other holders of
     * the list see the new contents.
     */
    public void updateAllWidget() {
        // Cleared before the directory check, so a missing nativeapps folder leaves the list empty
        // instead of stale.
        mInstalled.clear();
        String curPath = Global.getFileRootPath() + "nativeapps";
        File dir = new File(curPath);
        File[] files = dir.listFiles();
        if (files == null)
            return;

        for (File file : files)
            if (file.isDirectory()) {
                String path = file.getPath();
                // Folder paths that end in "." are skipped.
                if (path.endsWith("."))
                    continue;

                String apkPath = path + "/application.apk";
                // A folder with no readable or non-empty config.xml is ignored.
                String serviceXml = FileUtils.getFileInputString(path + "/config.xml", null);
                if (serviceXml == null || serviceXml.length() <= 0)
                    continue;

                DomElement root = DomParser.parseXmlText(serviceXml);
                if (root == null)
                    continue;

                AppDataInfo srvInfo = getAppDataInfo(root);
                // hasInstall is set when no application.apk is present. Such entries are kept only
                // if their apppackage appears among the device's installed packages.
                if (!(new File(apkPath)).exists()) {
                    srvInfo.hasInstall = true;
                }
                root.release();
                srvInfo.setupStatus_ = AppDataInfo.SETUP_STATUS.LOCALSETUPED;
                srvInfo.serversion_ = "";
                List<PackageInfo> packs = GaeaMain.getContext().getPackageManager().getInstalledPackages(0);
                // Same filter as in getLocalServiceList: entries with an empty appid and the
                // home_exmobi@welmerex id are skipped, and apk-less entries need their package on
                // the device.
                if (srvInfo != null && srvInfo.appid_.length() > 0) {
                    if (srvInfo.appid_.equals("home_exmobi@welmerex"))
                        continue;
                    if (srvInfo.hasInstall) {
                        boolean ret = isAppExist(packs, srvInfo.apppackage);
                        if (ret) {
                            mInstalled.add(srvInfo);
                        }
                    } else {
                        mInstalled.add(srvInfo);
                    }
                }
            }
    }

    /**
     * Returns a new list on each call. The list is empty when nativeapps is missing or is not a
     * directory.
     */
    public ArrayList<AppDataInfo> getLocalServiceList() {
        ArrayList<AppDataInfo> services = new ArrayList<AppDataInfo>(0);
        String curPath = Global.getFileRootPath() + "nativeapps";
        File dir = new File(curPath);
        if (!dir.exists() || !dir.isDirectory())
            return services;

        // Entries pass the same config, appid and package checks as in updateAllWidget.
        for (File file : dir.listFiles())
            if (file.isDirectory()) {
                String path = file.getPath();
                if (path.endsWith("."))
                    continue;

                String apkPath = path + "/application.apk";
                String serviceXml = FileUtils.getFileInputString(path + "/config.xml", null);
                if (serviceXml == null || serviceXml.length() <= 0)
                    continue;

                DomElement root = DomParser.parseXmlText(serviceXml);
                if (root == null)
                    continue;

                AppDataInfo srvInfo = getAppDataInfo(root);
                if (!(new File(apkPath)).exists()) {
                    srvInfo.hasInstall = true;
                }
                root.release();

                srvInfo.setupStatus_ = AppDataInfo.SETUP_STATUS.LOCALSETUPED;
                srvInfo.serversion_ = "";
                List<PackageInfo> packs = GaeaMain.getContext().getPackageManager().getInstalledPackages(0);
                if (srvInfo != null && srvInfo.appid_.length() > 0) {
                    if (srvInfo.appid_.equals("home_exmobi@welmerex"))
                        continue;
                    if (srvInfo.hasInstall) {
                        boolean ret = isAppExist(packs, srvInfo.apppackage);
                        if (ret) {
                            services.add(srvInfo);
                        }
                    } else {
                        services.add(srvInfo);
                    }
                }
            }
        return services;
    }

    /**
     * Linear exact-match search over packageName. packageName must be non-null, because equals is
     * called on it.
     */
    boolean isAppExist(List<PackageInfo> packs, String packageName) {
        boolean result = false;

        for (PackageInfo pi : packs) {
            if (packageName.equals(pi.packageName)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Maps a config.xml root into a new AppDataInfo. Attributes are read from the root element,
     * and the other fields come from named child elements. Any child that is absent leaves its
     * field at the AppDataInfo default.
     */
    public AppDataInfo getAppDataInfo(DomElement node) {
        AppDataInfo result = new AppDataInfo();
        // scope
        result.type_ = node.getAttribute("scope");

        // isDemo
        String isDemo = node.getAttribute("isdemo");
        if (isDemo.equalsIgnoreCase("true")) {
            result.isDemo_ = true;
        } else
            result.isDemo_ = false;

        // appid
        DomElement DomAppId = node.selectChildNode("appid");
        if (DomAppId != null) {
            // The appid is trimmed and lowercased. It is read before pushpage and icon because
            // their "res:" paths are built from it.
            result.appid_ = DomAppId.getText().trim().toLowerCase();
        }

        // pushpage
        DomElement Dompushpage = node.selectChildNode("pushpage");
        if (Dompushpage != null) {
            result.pushfile = Dompushpage.getAttribute("src");
            // Example: src="res:push.xml" becomes "apps" followed by
            // Utils.getAppStoreFilePath(appid, "push.xml"). The icon attributes below use the
            // prefix "nativeapps" instead.
            if (result.pushfile.startsWith("res:")) {
                result.pushfile = "apps" + Utils.getAppStoreFilePath(result.appid_,
                        result.pushfile.substring(4));
            }

        }
        // version
        DomElement DomVerSion = node.selectChildNode("version");
        if (DomVerSion != null) {
            result.serversion_ = DomVerSion.getText();
            // serversion_ and version_ start equal here. The directory scans then reset
            // serversion_ to "".
            result.version_ = result.serversion_;
        }

        // date
        DomElement DomDate = node.selectChildNode("date");
        if (DomDate != null) {
            result.date_ = DomDate.getText();
        }

        // description
        DomElement DomDescription = node.selectChildNode("description");
        if (DomDescription != null) {
            result.description_ = DomDescription.getText();
            // The description is passed through HtmlParser.trimStringBlank before it is stored.
            result.description_ = HtmlParser.trimStringBlank(result.description_);
        }

        // appname
        DomElement DomName = node.selectChildNode("appname");
        if (DomName != null) {
            result.name_ = DomName.getText();
        }

        // vendor
        DomElement DomAuthor = node.selectChildNode("vendor");
        if (DomAuthor != null) {
            result.authorText_ = DomAuthor.getText();
            result.email_ = DomAuthor.getAttribute("email");
            result.href_ = DomAuthor.getAttribute("url");
        }

        // homepage
        DomElement DomHomePage = node.selectChildNode("homepage");
        if (DomHomePage != null) {
            result.homeurl_ = DomHomePage.getAttribute("src");
            result.defaultSrc_ = DomHomePage.getAttribute("defaultsrc");
        }

        // icon
        DomElement DomIcon = node.selectChildNode("icon");
        if (DomIcon != null) {
            result.centerImage_ = DomIcon.getAttribute("main");
            // Each of the main, logo and selectedlogo attributes is rewritten on its own, and only
            // when it starts with "res:". Other values are kept as given.
            if (result.centerImage_.startsWith("res:")) {
                result.centerImage_ = "nativeapps" + Utils.getAppStoreFilePath(result.appid_,
                        result.centerImage_.substring(4));
            }
            result.icon_ = DomIcon.getAttribute("logo");
            if (result.icon_.startsWith("res:")) {
                result.icon_ = "nativeapps" + Utils.getAppStoreFilePath(result.appid_,
                        result.icon_.substring(4));
            }
            result.selecticon_ = DomIcon.getAttribute("selectedlogo");
            if (result.selecticon_.startsWith("res:")) {
                result.selecticon_ = "nativeapps" + Utils.getAppStoreFilePath(result.appid_,
                        result.selecticon_.substring(4));
            }
        }

        // clientversion
        String exmobiversion = node.getAttribute("clientversion");
        // clientversion "4" marks a new app. Any other value marks an old app and forces px units.
        if (exmobiversion != null) {
            result.clientversion = node.getAttribute("clientversion");
            if (exmobiversion.equalsIgnoreCase("4")) {
                result.isNewApp = true;
            } else {
                result.isNewApp = false;
                result.defaultunit = AppDataInfo.UNIT.UNIT_PX;
            }
        }
        // defaultunit
        if (result.isNewApp) {
            // Only new apps read defaultunit. Example: clientversion="4" with defaultunit="px"
            // gives UNIT_PX, and defaultunit="dp" gives UNIT_DP.
            String defunit = node.getAttribute("defaultunit");
            if (defunit.equalsIgnoreCase("px")) {
                result.defaultunit = AppDataInfo.UNIT.UNIT_PX;
            } else {
                result.defaultunit = AppDataInfo.UNIT.UNIT_DP;
            }
        } else {
            result.defaultunit = AppDataInfo.UNIT.UNIT_PX;
        }
        // set Theme
        result.themeID = node.getAttribute("theme");

        // access
        DomElement Domaccess = node.selectChildNode("access");
        if (Domaccess != null) {
            // land
            String Attribute_ = Domaccess.getAttribute("land");
            if ("true".equalsIgnoreCase(Attribute_)) {
                result.isLand_ = true;
            } else {
                result.isLand_ = false;
            }
            // orientation
            Attribute_ = Domaccess.getAttribute("orientation");
            if (Attribute_ != null) {
                // On a device of type "pad", "padland_phoneport" or "land" gives landscape. On
                // other devices, "padport_phoneland" or "land" gives landscape. Any other value
                // gives portrait.
                if (Global.getGlobal().getDeviceType().equalsIgnoreCase("pad")) {
                    if (Attribute_.equalsIgnoreCase("padland_phoneport")) {
                        result.landOrientation_ = true;
                    } else if (Attribute_.equalsIgnoreCase("land")) {
                        result.landOrientation_ = true;
                    } else {
                        result.landOrientation_ = false;
                    }
                } else {
                    if (Attribute_.equalsIgnoreCase("padport_phoneland")) {
                        result.landOrientation_ = true;
                    } else if (Attribute_.equalsIgnoreCase("land")) {
                        result.landOrientation_ = true;
                    } else {
                        result.landOrientation_ = false;
                    }
                }
            }
        }
        // apptype
        DomElement DomApptype = node.selectChildNode("apptype");
        if (DomApptype != null) {
            result.apptype = DomApptype.getText();
        }

        // filesize
        DomElement DomSize = node.selectChildNode("filesize");
        if (DomSize != null) {
            // Integer.parseInt throws NumberFormatException for non-numeric filesize text. Neither
            // directory scan here catches it, so the scan stops there.
            result.appSize_ = Integer.parseInt(DomSize.getText());
            result.appSizeDescription_ = Utils.getFileSizeDescription(result.appSize_);
        }
        // package
        DomElement Dompackage = node.selectChildNode("packageAndroid");
        if (Dompackage != null) {
            // packageAndroid is trimmed because isAppExist compares it exactly against installed
            // package names.
            result.apppackage = Dompackage.getText().trim();
        }
        // activity
        DomElement Domactivity = node.selectChildNode("activity");
        if (Domactivity != null) {
            result.appactivity = Domactivity.getText();
        }
        return result;
    }

    /**
     * Returns the first entry whose appid matches ignoring case, or null when there is no match or
     * the list is empty.
     */
    public AppDataInfo getAppinfoByAppId(String appId) {
        if (mInstalled.size() > 0) {
            for (int i = 0; i < mInstalled.size(); i++) {
                AppDataInfo info = mInstalled.get(i);
                if (info.appid_.equalsIgnoreCase(appId)) {
                    return info;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Removes the first entry matching serId, ignoring case, and then starts deleting the folder.
     * The callback passed to processUnloadScript is null.
     */
    public void removeWidget(final String serId, String serVersion, final Context context) {
        // remove from the installed list
        int count = mInstalled.size();
        // The loop breaks right after the removal, so the index shift caused by remove never
        // affects the iteration.
        for (int i = 0; i < count; i++) {
            AppDataInfo it = mInstalled.get(i);
            if (it.appid_.equalsIgnoreCase(serId)) {
                mInstalled.remove(i);
                break;
            }
        }
        // The entry is removed from memory before the files are deleted. If the delete fails, the
        // app disappears from mInstalled anyway until updateAllWidget runs.
        processUnloadScript(serId, serVersion, context, null);
    }

    /**
     * Shows a progress view, deletes the app folder on a new thread, then posts either a failure
     * alert or a success alert with a screen-specific action to Utils.openPageHander.
     */
    public void processUnloadScript(final String srvId, String srvVersion, final Context context,
            final Function onRemoveAppCallBack_) {
        WinManagerModule pWinManagerModule = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
        // With no network view present, the delete still runs but no progress is shown.
        if (pWinManagerModule.ncView_ != null) {
            NetConnentView pView = pWinManagerModule.ncView_;
            pView.closeProgress();
            pWinManagerModule.showView_ = EventObj.ShowViewState.ShowNcView;
            // The view is set to the remove-app state with transactionID_ -99999 before
            // showProgress, which displays it with the ConnectServer status.
            pView.transactionID_ = -99999;
            pView.isCancel_ = false;
            pView.iswhirling_ = true;
            pView.appState_ = EventObj.ShowViewState.showRemoveApp;
            pView.showProgress(0, 0, EventObj.NetStatus.ConnectServer, context);
        }
        // The folder delete runs off the caller's thread. The alerts and refreshes are posted
        // through the handler so that they run on its thread.
        new Thread() {
            @Override
            public void run() {
                // The folder is found by srvId through Utils.getSysFilePath("nativeapps", srvId),
                // not through the nativeapps path built from the file root elsewhere in this
                // class.
                String path = Utils.getSysFilePath("nativeapps", srvId);

                File appsFile = new File(path);
                boolean res = FileUtils.deleteFolder(appsFile);
                // On failure only a system info alert is shown. Nothing is put back into
                // mInstalled.
                if (!res) {
                    Utils.openPageHander.post(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showSysAlertInfo(UIbase.AlertType.ALERT_INFO, context.getString(R.string.exmobi_res_msg_uninstafail),
                                    context.getString(R.string.exmobi_res_msg_tip), "", context);
                        }
                    });
                } else {
                    // delete success

                    Utils.openPageHander.post(new Runnable() {
                        @Override
                        public void run() {
                            String nextAction = "";
                            // The detail screen gets "script:closeactivity" as the alert's action,
                            // while the category and market screens refresh at once. Any other
                            // context only gets the alert.
                            if (context instanceof NativeAppDetialActivity) {
                                nextAction = "script:closeactivity";
                            } else if (context instanceof NativeCategoryDetailActivity) {
                                ((NativeCategoryDetailActivity) context).refresh();
                            } else if (context instanceof NativeAppMarkActivity) {
                                ((NativeAppMarkActivity) context).refresh();
                            }

                            // The alert is sent as a system, non-fault alert through the event
                            // manager to the window-manager module.
                            AlertShowEvent show = new AlertShowEvent(UIbase.AlertType.ALERT_INFO,
                                    context.getString(R.string.exmobi_res_msg_tip),
                                    context.getString(R.string.exmobi_nativeappmanager_deleteappsucess), nextAction, "",null);
                            show.isSysAlert = true;
                            show.isFaultAlert = false;
                            EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, show, context);
                        }
                    });
                }
                // The progress view is closed on this worker thread after the delete, whatever its
                // outcome.
                WinManagerModule pWinManagerModule = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
                if (pWinManagerModule.ncView_ != null) {
                    NetConnentView pView = pWinManagerModule.ncView_;
                    pView.closeProgress();
                }
            }
        }.start();
    }

    /**
     * Hands the apk file at the path from getNativeAppDir to Utils.openFile.
     */
    public static void installNativeApp(String appid) {
        File apk = new File(NativeAppManger.getNativeAppDir(appid));
        Utils.openFile(apk);
    }

    /**
     * Despite its name, this returns the apk file path. No separator is added between the root
     * path and "nativeapps". Example: for appid "demo" the result is getFileRootPath() followed by
     * "nativeapps/demo/application.apk".
     */
    public static String getNativeAppDir(String appid) {
        String curPath = Global.getFileRootPath() + "nativeapps";
        return curPath + "/" + appid + "/application.apk";
    }
}
