/*
 * Connects script pages to an IM engine class that is reached only through reflection, and keeps
 * the IM settings in a small XML file under the "sys" folder. setSettingInfo turns the settings
 * JSON from a script into that file, loadImSetting reads the file back and hands the values to the
 * engine, and getSettingInfo returns the same values to scripts as JSON. Most requests store a
 * script Function in a static field and then call the engine, and the engine later answers through
 * the matching ...Rsp method, which wraps its JSON text in a NativeJson and calls that stored
 * Function. All state is static and shared by every caller, so each callback field holds only the
 * most recent request of its kind. openNotifyPage saves a notification Bundle that onAutoLoginResp
 * reads later, and login pushes the package name, photo folder and stored settings to the engine
 * before the engine's login call.
 */
package com.welmerex.gaea.export.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.CloseApplicationEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.SendCloseAppMsgEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.mam.ExMobMAMEngine;
import com.welmerex.gaea.export.mam.StringUtils;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

/**
 * Static bridge between script pages and the IM engine class
 * "com.welmerex.speedtong.im.SdkIMEngine", which is reached only by reflection. Every entry point
 * looks the class up by name, so when that class is not packaged each call logs the exception and
 * returns without effect. Results come back through the static ...Rsp and on...Resp methods, which
 * pass them to the script Function stored by the matching request.
 */
public class ExMobIMEngine {

    /**
     * Log tag used by some of the log calls in this class; other calls log the exception message
     * without a tag.
     */
    public static final String TAG = "ExMobIMEngine";

    /**
     * Set by refreshImData and called from onRefreshResp. It is never reset to null, so every
     * later refresh result reaches the same function until another refresh request replaces it.
     */
    static Function mRereshFunction = null;
    /**
     * One-shot login callback: login stores it and onLoginResp clears it after a call that does
     * not throw.
     */
    static Function monLoginFunction = null;
    /**
     * Notification extras saved by openNotifyPage; onAutoLoginResp reads its "Main_FromUserName"
     * and "Main_Session" strings.
     */
    public static Bundle mData = null;
    /**
     * These page paths and the appId are filled only by openNotifyPage from the stored XML. In
     * setSettingInfo, a local variable or parameter with the same name hides each field, so that
     * method never writes these fields.
     */
    static String notifyPath = "";
    static String chatPath = "";
    static String groupChatPath = "";
    static String appId = "";
    /**
     * Group request callbacks, one per request kind. A new request of the same kind replaces the
     * stored function before the engine answers, so only the latest caller gets the response. The
     * ...Rsp methods do not clear these fields, so a repeated response calls the same function
     * again.
     */
    public static Function mCreateGroupCallBack = null;
    public static Function mGetGroupMembersCallBack = null;
    public static Function mGetGroupMemberCallBack = null;
    public static Function mSearchGroupByIdCallBack = null;
    public static Function msearchGroupByNameCallBackCallBack = null;
    public static Function mGetOwnGroupCallBack = null;
    public static Function mQuitGroupCallBack = null;
    public static Function mJoinGroupCallBack = null;
    public static Function mDeleteGroupMemberCallBack = null;
    public static Function mForbidGroupMemberCallBack = null;
    public static Function mAllowGroupMemberCallBack = null;
    public static Function mInviteGroupMemberCallBack = null;
    public static Function mModifyGroupCallBack = null;
    /**
     * Package-private, unlike its neighbours; it is set by clearMediaStoreLocalCache and read
     * inside the Runnable that clearMediaStoreLocalCacheRsp posts.
     */
    static Function clearMediaMessageCallBack = null;
    public static Function mDeleteGroupCallBack = null;
    public static Function mSetGroupRuleCallBack = null;
    public static Function mSetPersonInfoCallBack = null;
    public static Function mGetPersonInfoCallBack = null;
    public static Function mgetGroupInfoCallBack = null;

    /**
     * Message-send callbacks. Unlike the group callbacks, sendMessageRsp sets each one back to
     * null after invoking it.
     */
    public static Function sendTextCallBack = null;
    public static Function sendImageCallBack = null;
    public static Function sendGroupTextCallBack = null;
    public static Function sendGroupImageCallBack = null;

    /**
     * Parses the settings JSON, writes it to sys/imsetting.xml when it has a non-empty "ip", and
     * then always calls loadImSetting so that the engine gets whatever the file now holds.
     */
    public static void setSettingInfo(String settingInfoJson, String appId) {
        String imIp = "";
        // Defaults used when a key is missing or has the wrong type: port 8443, lvsPort 0,
        // filePort -1, vibrate and sound true, and empty strings for the rest.
        int imPort = 8443;
        String lvsIp = "";
        int lvsPort = 0;
        String fileIp = "";
        int filePort = -1;
        String mosUrl = "";
        String imDataUrl = "";
        String imIconUrl = "";
        // These locals hide the static fields of the same name, so the paths parsed here reach
        // only the XML file, not the fields.
        String notifyPath = "";
        String chatPath = "";
        String groupChatPath = "";
        boolean vibrate = true;
        boolean sound = true;

        // If the text is not valid JSON, json stays null, every value keeps its default, imIp
        // stays empty and no file is written.
        JSONObject json = null;
        try {
            json = new JSONObject(settingInfoJson);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }

        if (null != json) {
            // Each key is read in its own try, so one missing or mistyped key keeps only that
            // key's default and does not stop the others from being read. For example,
            // {"ip":"a","port":"x"} keeps port at 8443 and still reads the remaining keys.
            try {
                imIp = json.getString("ip");
            } catch (JSONException e) {
                Log.e(TAG, "==== getString('ip') fail===");
            }
            try {
                imPort = json.getInt("port");
            } catch (JSONException e) {
                Log.e(TAG, "==== getString('port') fail===");
            }
            try {
                lvsIp = json.getString("lvsIp");
            } catch (JSONException e) {
                Log.e(TAG, "==== getString('lvsIp') fail===");
            }
            try {
                lvsPort = json.getInt("lvsPort");
            } catch (JSONException e) {
                Log.e(TAG, "==== getString('lvsPort') fail===");
            }
            try {
                fileIp = json.getString("fileIp");
            } catch (JSONException e) {
                Log.e(TAG, "==== getString('fileIp') fail===");
            }
            try {
                filePort = json.getInt("filePort");
            } catch (JSONException e) {
                Log.e(TAG, "==== getString('filePort') fail===");
            }
            try {
                mosUrl = json.getString("mosUrl");
            } catch (JSONException e) {
                Log.e(TAG, "==== getString('mosUrl') fail===");
            }
            // The JSON key "dataUrl" is stored under the XML tag imDataUrl, and "iconUrl" under
            // imIconUrl; loadImSetting and getSettingInfo map them back.
            try {
                imDataUrl = json.getString("dataUrl");
            } catch (JSONException e) {
                Log.e(TAG, "==== getString('mosUrl') fail===");
            }
            try {
                imIconUrl = json.getString("iconUrl");
            } catch (JSONException e) {
                Log.e(TAG, "==== getString('iconUrl') fail===");
            }
            try {
                vibrate = json.getBoolean("vibrate");
            } catch (JSONException e) {
                Log.e(TAG, "==== getString('vibrate') fail===");
            }
            try {
                sound = json.getBoolean("sound");
            } catch (JSONException e) {
                Log.e(TAG, "==== getString('sound') fail===");
            }
            try {
                notifyPath = json.getString("notifyPath");
            } catch (JSONException e) {
                Log.e(TAG, "==== getString('notifyPath') fail===");
            }
            try {
                chatPath = json.getString("chatPath");
            } catch (JSONException e) {
                Log.e(TAG, "==== getString('chatPath') fail===");
            }
            try {
                groupChatPath = json.getString("groupChatPath");
            } catch (JSONException e) {
                Log.e(TAG, "==== getString('groupChatPath') fail===");
            }

        }

        // The file is rewritten only when an ip was read. For example, {"port":9000} without "ip"
        // leaves the old file in place, and the loadImSetting call below sends the old settings
        // again.
        if (null != imIp && imIp.length() > 0) {

            // The XML is built by hand. String values go through Utils.escapexml, while ints and
            // booleans are appended as their plain text, such as 8443 or true.
            StringBuffer xml = new StringBuffer();
            xml.append("<?xml version=\"1.0\"  encoding=\"UTF-8\" ?>\r\n");
            xml.append("<setting>\r\n");
            xml.append("<ip>").append(Utils.escapexml(imIp)).append("</ip>\r\n");
            xml.append("<port>").append(imPort).append("</port>\r\n");
            xml.append("<lvsIp>").append(Utils.escapexml(lvsIp)).append("</lvsIp>\r\n");
            xml.append("<lvsPort>").append(lvsPort).append("</lvsPort>\r\n");
            xml.append("<fileIp>").append(Utils.escapexml(fileIp)).append("</fileIp>\r\n");
            xml.append("<filePort>").append(filePort).append("</filePort>\r\n");
            xml.append("<mosUrl>").append(Utils.escapexml(mosUrl)).append("</mosUrl>\r\n");
            xml.append("<imDataUrl>").append(Utils.escapexml(imDataUrl)).append("</imDataUrl>\r\n");
            xml.append("<imIconUrl>").append(Utils.escapexml(imIconUrl)).append("</imIconUrl>\r\n");
            xml.append("<vibrate>").append(vibrate).append("</vibrate>\r\n");
            xml.append("<sound>").append(sound).append("</sound>\r\n");
            xml.append("<notifyPath>").append(Utils.escapexml(notifyPath)).append("</notifyPath>\r\n");
            xml.append("<chatPath>").append(Utils.escapexml(chatPath)).append("</chatPath>\r\n");
            xml.append("<groupChatPath>").append(Utils.escapexml(groupChatPath)).append("</groupChatPath>\r\n");
            // appId comes from the method parameter, not from the JSON; openNotifyPage reads this
            // tag back into the static appId field.
            xml.append("<appId>").append(Utils.escapexml(appId)).append("</appId>\r\n");
            xml.append("</setting>");

            // This is the same path that loadImSetting, openNotifyPage and getSettingInfo read, so
            // the tag names written here must match the names they select.
            String path = Utils.getSysFilePath("sys", "imsetting.xml");

            String Xml = xml.toString();
            FileUtils.writeFile(path, Xml);

        }

        // Runs whether or not a file was written, so the engine is always updated from the file's
        // current contents.
        loadImSetting();

    }

    /**
     * Sends the stored settings to the engine's loadSettingInfo. It returns early, with no engine
     * call and no setMosAdress call, when the file is missing or empty.
     */
    public static void loadImSetting() {
        String path = Utils.getSysFilePath("sys", "imsetting.xml");
        String xml = FileUtils.readFile(path, GaeaMain.getContext());
        if (null == xml || xml.length() <= 0) {
            return;
        }

        // Ports are kept here as the raw element text and passed to the engine as strings, unlike
        // getSettingInfo, which parses them into ints.
        String ip = "";
        String port = "";
        String dataUrl = "";
        String iconUrl = "";
        // Here vibrate and sound default to false when their tags are missing. Only the text
        // "true", in any letter case, makes them true.
        boolean vibrate = false;
        boolean sound = false;
        String lvsIp = "";
        String lvsPort = "";
        String fileIp = "";
        String filePort = "";
        String mosUrl = "";
        // If the text does not parse, setting is null and the engine still receives all the empty
        // defaults.
        DomElement setting = DomParser.parseXmlText(xml);
        if (null != setting) {
            DomElement ipDom = setting.selectChildNode("ip");
            if (null != ipDom) {
                ip = ipDom.getText();
            }
            DomElement portDom = setting.selectChildNode("port");
            if (null != portDom) {
                port = portDom.getText();
            }
            DomElement lvsIpDom = setting.selectChildNode("lvsIp");
            if (null != lvsIpDom) {
                lvsIp = lvsIpDom.getText();
            }
            DomElement lvsPortDom = setting.selectChildNode("lvsPort");
            if (null != lvsPortDom) {
                lvsPort = lvsPortDom.getText();
            }
            DomElement fileIpDom = setting.selectChildNode("fileIp");
            if (null != fileIpDom) {
                fileIp = fileIpDom.getText();
            }
            DomElement filePortDom = setting.selectChildNode("filePort");
            if (null != filePortDom) {
                filePort = filePortDom.getText();
            }
            DomElement mosUrlDom = setting.selectChildNode("mosUrl");
            if (null != mosUrlDom) {
                mosUrl = mosUrlDom.getText();
            }
            DomElement dataUrlDom = setting.selectChildNode("imDataUrl");
            if (null != dataUrlDom) {
                dataUrl = dataUrlDom.getText();
            }
            DomElement iconUrlDom = setting.selectChildNode("imIconUrl");
            if (null != iconUrlDom) {
                iconUrl = iconUrlDom.getText();
            }
            DomElement vibrateDom = setting.selectChildNode("vibrate");
            if (null != vibrateDom) {
                vibrate = "true".equalsIgnoreCase(vibrateDom.getText());
            }
            DomElement soundDom = setting.selectChildNode("sound");
            if (null != soundDom) {
                sound = "true".equalsIgnoreCase(soundDom.getText());
            }
            DomElement notifyPathDom = setting.selectChildNode("notifyPath");
            if (null != notifyPathDom) {
                notifyPathDom.getText();
            }
            DomElement chatPathDom = setting.selectChildNode("chatPath");
            if (null != chatPathDom) {
                chatPathDom.getText();
            }
            DomElement groupChatPathDom = setting.selectChildNode("groupChatPath");
            if (null != groupChatPathDom) {
                groupChatPathDom.getText();
            }
        }

        try {
            // The getMethod parameter list must match the engine method exactly: ten parameters
            // with boxed Boolean for vibrate and sound, which autoboxing supplies in the argument
            // array. Note that the arguments pass iconUrl before dataUrl.
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method_loadSettingInfo = localClass.getMethod("loadSettingInfo", new Class[] {
                    String.class, String.class, String.class, String.class, Boolean.class, Boolean.class,
                    String.class, String.class, String.class, String.class});
            method_loadSettingInfo.setAccessible(true);
            // The class object is passed as the receiver; for a static method, Method.invoke
            // ignores the receiver.
            method_loadSettingInfo.invoke(localClass, new Object[] {ip, port, iconUrl, dataUrl, vibrate, sound, lvsIp,
                    lvsPort, fileIp, filePort});
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        // Runs even when the reflective call above failed, so the MOS address is updated from the
        // file whenever the file could be read.
        ExMobMAMEngine.setMosAdress(mosUrl, GaeaMain.getContext());
    }

    /**
     * Handles a tapped IM notification. It saves the extras, loads the page paths and appId from
     * the settings file, closes the current app if it is a different one, and starts the engine's
     * auto-login.
     */
    public static void openNotifyPage(Bundle data, Context context) {
        // Stored before the file check, so onAutoLoginResp can see the extras even when the method
        // returns early below.
        mData = data;
        String path = Utils.getSysFilePath("sys", "imsetting.xml");
        String xml = FileUtils.readFile(path, GaeaMain.getContext());
        // Without a settings file the method stops here: no app is closed and no auto-login is
        // started.
        if (null == xml || xml.length() <= 0) {
            return;
        }

        // The values are written into the static fields. A tag that is missing leaves the value
        // from an earlier call in place rather than resetting it.
        DomElement setting = DomParser.parseXmlText(xml);
        if (null != setting) {
            DomElement appIdDom = setting.selectChildNode("appId");
            if (null != appIdDom) {
                appId = appIdDom.getText();
            }
            DomElement notifyPathDom = setting.selectChildNode("notifyPath");
            if (null != notifyPathDom) {
                notifyPath = notifyPathDom.getText();
            }
            DomElement chatPathDom = setting.selectChildNode("chatPath");
            if (null != chatPathDom) {
                chatPath = chatPathDom.getText();
            }
            DomElement groupChatPathDom = setting.selectChildNode("groupChatPath");
            if (null != groupChatPathDom) {
                groupChatPath = groupChatPathDom.getText();
            }
        }

        // Closing is considered only when the current activity passes
        // Utils.isGaeaProcessorActivity, no specific appid is set, and some app is currently open.
        if (Utils.isGaeaProcessorActivity(GaeaMain.getGaeaAndroidActivity())
                && Global.getGlobal().specifiedAppid_
                        .length() <= 0
                && Global.getGlobal().currentApp_.length() > 0) {
            // The comparison ignores case. For example, appId "ImApp" and current app "imapp"
            // count as the same app, and nothing is closed.
            if (!appId.equalsIgnoreCase(Global.getGlobal().currentApp_)) {
                WinManagerModule module = (WinManagerModule) EventManager
                        .getInstance().getModule(Module.MODULE_WINMANAGER);
                // Two events are posted in order. The first goes to the connect module for the
                // current app with its send-close flag off; the second goes to the window manager
                // to close the active window with its flag on.
                SendCloseAppMsgEvent CloseAppEvent = new SendCloseAppMsgEvent(
                        Global.getGlobal().currentApp_);
                CloseAppEvent.isNeedSendCloseMsg_ = false;
                EventManager.getInstance().postEvent(Module.MODULE_CONNECT, CloseAppEvent, GaeaMain.getContext());

                CloseApplicationEvent closeevent = new CloseApplicationEvent();

                // The window to close is whichever window the window manager reports as active at
                // this moment.
                closeevent.closeAppIndex_ = module.activeWindowIndex_;
                closeevent.isNeedSendCloseMsg_ = true;
                EventManager
                        .getInstance()
                        .postEvent(Module.MODULE_WINMANAGER, closeevent, GaeaMain.getContext());

            }
        }

        // Auto-login starts after any close events have been posted; this path passes the app
        // context from GaeaMain rather than the context argument.
        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("autoLogin", new Class[] {Context.class});
            method.setAccessible(true);
            method.invoke(localClass, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }


    /**
     * 自动登录
     * 
     * @param context
     */
    public static void autoLogin(Context context) {
        // The context parameter is not used; the engine always receives GaeaMain's context.
        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("autoLogin", new Class[] {Context.class});
            method.setAccessible(true);
            method.invoke(localClass, GaeaMain.getContext());
        } catch (Exception e) {
            // Only a fixed message is logged here, not the exception text, so the cause of a
            // failure does not appear in the log.
            Log.e(TAG, "===autoLogin fail===");
        }
    }


    /**
     * Builds chat page parameters from the extras that openNotifyPage saved; the result code is
     * not read.
     */
    public static void onAutoLoginResp(Integer code) {

        try {

            // Nothing happens unless openNotifyPage has stored extras and has loaded a non-empty
            // chatPath.
            if (null != mData) {
                String Main_FromUserName = mData.getString("Main_FromUserName");
                String Main_Session = mData.getString("Main_Session");
                if (null != chatPath && chatPath.length() > 0) {
                    // For Main_Session "u55" and Main_FromUserName "Bob", this gives
                    // "imVoipId=u55&imMemberName=Bob".
                    String params = "imVoipId=" + Main_Session + "&imMemberName=" + Main_FromUserName;
                    // A session id that starts with "g" or "G" is treated as a group. For example,
                    // "G12" with name "Team" gives "imGroupId=G12&imGroupName=Team".
                    if (null != Main_Session && Main_Session.toLowerCase().startsWith("g")) {
                        params = "imGroupId=" + Main_Session + "&imGroupName=" + Main_FromUserName;
                    }

                    WinManagerModule wmg = (WinManagerModule) EventManager
                            .getInstance().getModule(Module.MODULE_WINMANAGER);
                    // Each null check guards the next call in the chain, so a missing window
                    // manager, window or page skips the block without throwing.
                    if (null != wmg && null != wmg.getActiveWindow() && null != wmg.getActiveWindow().getActivePage()) {
                        Object[] os = new Object[] {chatPath, true, false,
                                "", params};
                    }
                }
            }
        } catch (Exception e) {
            // Any runtime exception in this method, including one from reading the Bundle, is
            // logged and not thrown on.
            Log.e("ExMobIMEngine", "onLoginFunction " + e.getMessage());
        }

    }

    /**
     * load SDK engine
     */
    public static void loadSDKIMEngine() {

        // Passes the app context to the engine's setContext. Failures, including a missing engine
        // class, are only logged.
        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method_setContext = localClass.getMethod("setContext", new Class[] {Context.class});
            method_setContext.setAccessible(true);
            method_setContext.invoke(localClass, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * init plugin
     */
    public static void initPlugin() {

        // Declared outside the try so that the setPhotoPath step below can reuse the looked-up
        // class. It stays null when the lookup fails.
        Class<?> localClass = null;
        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            localClass = Class.forName(packageName);
            Method method_setPackageName = localClass.getMethod("setPackageName", new Class[] {String.class});
            method_setPackageName.setAccessible(true);
            // The engine receives the host app's package name, taken from GaeaMain's context.
            method_setPackageName.invoke(localClass, GaeaMain.getContext().getPackageName());

        } catch (Exception e) {
            Log.e(e.getMessage());
        }

        // The photo folder is created even when the engine class was not found. mkdir creates only
        // the last folder level, and its result is not checked.
        String path = Utils.getSysFilePath("pluginphoto", "/");
        if (null != path) {
            File fi = new File(path);
            if (!fi.exists()) {
                fi.mkdir();
            }
        }

        // The photo path is handed over only when the class lookup above succeeded; the path
        // passed may be null if getSysFilePath returned null.
        if (null != localClass) {
            try {
                Method method_setPhotoPath = localClass.getMethod("setPhotoPath", new Class[] {String.class});
                method_setPhotoPath.setAccessible(true);
                method_setPhotoPath.invoke(localClass, path);
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
        }

    }

    /**
     * Login sequence: store the callback, set the package name and photo folder, push the stored
     * settings, and then ask the engine to log in. Settings saved earlier by setSettingInfo
     * therefore reach the engine before the login call.
     */
    public static void login(String loginDataJson, Function onLoginFunction) {
        // Stored before the engine call, so a response that arrives during the login call still
        // finds the callback.
        monLoginFunction = onLoginFunction;
        initPlugin();
        loadImSetting();
        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method_login = localClass.getMethod("login", new Class[] {String.class, Context.class});
            method_login.setAccessible(true);
            method_login.invoke(localClass, loginDataJson, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * Passes the login result code to the stored script function as its single argument.
     */
    public static void onLoginResp(Integer code) {
        try {
            Object[] obj = new Object[] {code};

            if (null != monLoginFunction) {
                monLoginFunction.call(obj);
            }
            // Reached only when the call did not throw. A throwing callback stays stored and will
            // be called again on the next login response.
            monLoginFunction = null;
        } catch (Exception e) {
            Log.e("ExMobIMEngine", "onLoginFunction " + e.getMessage());
        }
    }

    /**
     * refresh Im data
     * 
     * @param rereshFunction
     */
    public static void refreshImData(Function rereshFunction) {
        // Replaces any earlier refresh callback; the engine's refreshImData takes no arguments.
        mRereshFunction = rereshFunction;
        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method_refreshImData = localClass.getMethod("refreshImData", new Class[] {});
            method_refreshImData.setAccessible(true);
            method_refreshImData.invoke(localClass);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * Posts the callback onto the open-page handler instead of calling it directly, so the script
     * function runs on that handler's thread.
     */
    public static void onRefreshResp(final Integer code) {
        try {
            // The try covers only getting the handler and posting to it. An exception thrown by
            // the callback later, inside run, is not caught here.
            Utils.getOpenPageHander().post(new Runnable() {

                @Override
                public void run() {
                    Object[] obj = new Object[] {code};
                    if (null != mRereshFunction) {
                        mRereshFunction.call(obj);
                    }

                }
            });
        } catch (Exception e) {
            Log.e("ExMobIMEngine", "executeonCallback() " + e.getMessage());
        }

    }

    /**
     * Returns the engine's account object, or null when the class or method is missing, the call
     * fails, or the result is not a JSONObject, since a failed cast is caught too.
     */
    public static JSONObject getAccount() {
        JSONObject object = null;

        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method_getAccount = localClass.getMethod("getAccount", new Class[] {});
            method_getAccount.setAccessible(true);
            object = (JSONObject) method_getAccount.invoke(localClass);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

        return object;
    }

    /**
     * Unlike most entry points, this one passes the caller's context to the engine instead of
     * GaeaMain's.
     */
    public static void startService(Context context) {

        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method_logout = localClass.getMethod("startService", new Class[] {Context.class});
            method_logout.setAccessible(true);
            method_logout.invoke(localClass, context);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

    }


    /**
     * logout
     */
    public static void logout() {
        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method_logout = localClass.getMethod("logout", new Class[] {});
            method_logout.setAccessible(true);
            method_logout.invoke(localClass);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * Passes the JSON through unchanged; no callback is stored, so the script gets no response
     * from this call.
     */
    public static void startChatRoom(String jsonData) {
        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method_startChatRoom = localClass.getMethod("startChatRoom", new Class[] {String.class, Context.class});
            method_startChatRoom.setAccessible(true);
            method_startChatRoom.invoke(localClass, jsonData, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * First of the group request and response pairs. The callback is stored before the engine call
     * so that createGroupRsp can find it.
     */
    public static void createGroup(String jsonData, Function createGroupCallBack) {
        mCreateGroupCallBack = createGroupCallBack;

        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method_startChatRoom = localClass.getMethod("createGroup", new Class[] {String.class, Context.class});
            method_startChatRoom.setAccessible(true);
            method_startChatRoom.invoke(localClass, jsonData, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * The engine's answer for createGroup. Nothing happens when no callback is stored or the text
     * is null; otherwise the JSON text is wrapped in a NativeJson and passed as the only argument.
     * The callback stays stored after the call.
     */
    public static void createGroupRsp(String jsonData) {
        if (null == mCreateGroupCallBack || null == jsonData) {
            return;
        }
        NativeJson object = new NativeJson(jsonData);
        try {
            if (null != mCreateGroupCallBack) {
                Object[] obj = new Object[] {object};
                mCreateGroupCallBack.call(obj);
            }

        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }
    }

    /**
     * The answer comes through getGroupMembersRsp; the parameter name is singular, but the value
     * goes into the plural field.
     */
    public static void getGroupMembers(String jsonData, Function getGroupMemberCallBack) {
        mGetGroupMembersCallBack = getGroupMemberCallBack;
        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method_startChatRoom = localClass.getMethod("getGroupMembers", new Class[] {String.class, Context.class});
            method_startChatRoom.setAccessible(true);
            method_startChatRoom.invoke(localClass, jsonData, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * Same pattern as createGroupRsp, calling the function stored by getGroupMembers.
     */
    public static void getGroupMembersRsp(String jsonData) {
        if (null == mGetGroupMembersCallBack || null == jsonData) {
            return;
        }
        NativeJson object = new NativeJson(jsonData);
        try {
            if (null != mGetGroupMembersCallBack) {
                Object[] obj = new Object[] {object};
                mGetGroupMembersCallBack.call(obj);
            }

        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }
    }

    /**
     * Single-member lookup, answered through getGroupMemberRsp with its own callback field,
     * separate from getGroupMembers.
     */
    public static void getGroupMember(String jsonData, Function getGroupMemberCallBack) {
        mGetGroupMemberCallBack = getGroupMemberCallBack;
        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method_startChatRoom = localClass.getMethod("getGroupMember", new Class[] {String.class, Context.class});
            method_startChatRoom.setAccessible(true);
            method_startChatRoom.invoke(localClass, jsonData, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

    }

    /**
     * Same pattern as createGroupRsp, for the function stored by getGroupMember.
     */
    public static void getGroupMemberRsp(String jsonData) {
        if (null == mGetGroupMemberCallBack || null == jsonData) {
            return;
        }
        NativeJson object = new NativeJson(jsonData);
        try {
            if (null != mGetGroupMemberCallBack) {
                Object[] obj = new Object[] {object};
                mGetGroupMemberCallBack.call(obj);
            }

        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }
    }

    /**
     * Answered through searchGroupRsp with isById true.
     */
    public static void searchGroupById(String jsonData, Function searchGroupByIdCallBack) {
        mSearchGroupByIdCallBack = searchGroupByIdCallBack;

        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("searchGroupById", new Class[] {String.class, Context.class});
            method.setAccessible(true);
            method.invoke(localClass, jsonData, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

    }

    /**
     * 
     * @param jsonData
     * @param isById
     */
    public static void searchGroupRsp(String jsonData, Boolean isById) {

        // isById is unboxed here, so the engine must pass a non-null Boolean. True selects the
        // by-id callback, and false selects the one stored by searchGroupByName.
        if (isById) {
            if (null == mSearchGroupByIdCallBack || null == jsonData) {
                return;
            }
            NativeJson object = new NativeJson(jsonData);
            try {
                if (null != mSearchGroupByIdCallBack) {
                    Object[] obj = new Object[] {object};
                    mSearchGroupByIdCallBack.call(obj);
                }

            } catch (Exception ex) {
                Log.e(ex.getMessage());
            }
        } else {
            // Each branch checks only its own callback. A by-name answer with no by-name callback
            // is dropped even if a by-id callback is stored.
            if (null == msearchGroupByNameCallBackCallBack || null == jsonData) {
                return;
            }
            NativeJson object = new NativeJson(jsonData);
            try {
                if (null != msearchGroupByNameCallBackCallBack) {
                    Object[] obj = new Object[] {object};
                    msearchGroupByNameCallBackCallBack.call(obj);
                }

            } catch (Exception ex) {
                Log.e(ex.getMessage());
            }
        }


    }

    /**
     * Answered through searchGroupRsp with isById false.
     */
    public static void searchGroupByName(String jsonData, Function searchGroupByNameCallBack) {
        msearchGroupByNameCallBackCallBack = searchGroupByNameCallBack;

        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("searchGroupByName", new Class[] {String.class, Context.class});
            method.setAccessible(true);
            method.invoke(localClass, jsonData, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * 
     * @param getOwnGroupCallBack
     */
    public static void getOwnGroup(Function getOwnGroupCallBack) {
        // Takes no JSON input; the engine receives only the context and answers through
        // getOwnGroupRsp.
        mGetOwnGroupCallBack = getOwnGroupCallBack;
        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("getOwnGroup", new Class[] {Context.class});
            method.setAccessible(true);
            method.invoke(localClass, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * Same pattern as createGroupRsp, for the function stored by getOwnGroup.
     */
    public static void getOwnGroupRsp(String jsonData) {
        if (null == mGetOwnGroupCallBack || null == jsonData) {
            return;
        }
        NativeJson object = new NativeJson(jsonData);
        try {
            if (null != mGetOwnGroupCallBack) {
                Object[] obj = new Object[] {object};
                mGetOwnGroupCallBack.call(obj);
            }

        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }

    }

    /**
     * Answered through quitGroupRsp.
     */
    public static void quitGroup(String jsonData, Function quitGroupCallBack) {
        mQuitGroupCallBack = quitGroupCallBack;

        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("quitGroup", new Class[] {String.class, Context.class});
            method.setAccessible(true);
            method.invoke(localClass, jsonData, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

    }

    /**
     * Same pattern as createGroupRsp, for the function stored by quitGroup.
     */
    public static void quitGroupRsp(String jsonData) {
        if (null == mQuitGroupCallBack || null == jsonData) {
            return;
        }
        NativeJson object = new NativeJson(jsonData);
        try {
            if (null != mQuitGroupCallBack) {
                Object[] obj = new Object[] {object};
                mQuitGroupCallBack.call(obj);
            }

        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }
    }

    /**
     * Answered through joinGroupRsp.
     */
    public static void joinGroup(String jsonData, Function joinGroupCallBack) {
        mJoinGroupCallBack = joinGroupCallBack;
        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("joinGroup", new Class[] {String.class, Context.class});
            method.setAccessible(true);
            method.invoke(localClass, jsonData, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * Same pattern as createGroupRsp, for the function stored by joinGroup.
     */
    public static void joinGroupRsp(String jsonData) {
        if (null == mJoinGroupCallBack || null == jsonData) {
            return;
        }
        NativeJson object = new NativeJson(jsonData);
        try {
            if (null != mJoinGroupCallBack) {
                Object[] obj = new Object[] {object};
                mJoinGroupCallBack.call(obj);
            }

        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }
    }

    /**
     * The answer does not come back through a method with a matching name; removerMemberRsp reads
     * this callback.
     */
    public static void deleteGroupMember(String jsonData, Function deleteGroupMemberCallBack) {
        mDeleteGroupMemberCallBack = deleteGroupMemberCallBack;

        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method_startChatRoom = localClass.getMethod("deleteGroupMember", new Class[] {String.class, Context.class});
            method_startChatRoom.setAccessible(true);
            method_startChatRoom.invoke(localClass, jsonData, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }



    }

    /**
     * The engine's answer for deleteGroupMember, handled with the same null checks and single
     * NativeJson argument as createGroupRsp.
     */
    public static void removerMemberRsp(String jsonData) {
        if (null == mDeleteGroupMemberCallBack || null == jsonData) {
            return;
        }
        NativeJson object = new NativeJson(jsonData);
        try {
            if (null != mDeleteGroupMemberCallBack) {
                Object[] obj = new Object[] {object};
                mDeleteGroupMemberCallBack.call(obj);
            }

        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }
    }

    /**
     * Answered through forbidGroupMemberRsp.
     */
    public static void forbidGroupMember(String jsonData, Function forbidGroupMemberCallBack) {
        mForbidGroupMemberCallBack = forbidGroupMemberCallBack;
        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method_startChatRoom = localClass.getMethod("forbidGroupMember", new Class[] {String.class, Context.class});
            method_startChatRoom.setAccessible(true);
            method_startChatRoom.invoke(localClass, jsonData, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

    }

    /**
     * Same pattern as createGroupRsp, for the function stored by forbidGroupMember.
     */
    public static void forbidGroupMemberRsp(String jsonData) {
        if (null == mForbidGroupMemberCallBack || null == jsonData) {
            return;
        }
        NativeJson object = new NativeJson(jsonData);
        try {
            if (null != mForbidGroupMemberCallBack) {
                Object[] obj = new Object[] {object};
                mForbidGroupMemberCallBack.call(obj);
            }

        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }
    }

    /**
     * Answered through allowGroupMemberRsp.
     */
    public static void allowGroupMember(String jsonData, Function allowGroupMemberCallBack) {
        mAllowGroupMemberCallBack = allowGroupMemberCallBack;

        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("allowGroupMember", new Class[] {String.class, Context.class});
            method.setAccessible(true);
            method.invoke(localClass, jsonData, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * Same pattern as createGroupRsp, for the function stored by allowGroupMember.
     */
    public static void allowGroupMemberRsp(String jsonData) {
        if (null == mAllowGroupMemberCallBack || null == jsonData) {
            return;
        }
        NativeJson object = new NativeJson(jsonData);
        try {
            if (null != mAllowGroupMemberCallBack) {
                Object[] obj = new Object[] {object};
                mAllowGroupMemberCallBack.call(obj);
            }

        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }
    }

    /**
     * 
     * @param jsonData
     * @param inviteGroupMemberCallBack
     */
    public static void inviteGroupMember(String jsonData, Function inviteGroupMemberCallBack) {
        // Answered through inviteGroupMemberRsp.
        mInviteGroupMemberCallBack = inviteGroupMemberCallBack;
        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("inviteGroupMember", new Class[] {String.class, Context.class});
            method.setAccessible(true);
            method.invoke(localClass, jsonData, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * Same pattern as createGroupRsp, for the function stored by inviteGroupMember.
     */
    public static void inviteGroupMemberRsp(String jsonData) {
        if (null == mInviteGroupMemberCallBack || null == jsonData) {
            return;
        }
        NativeJson object = new NativeJson(jsonData);
        try {
            if (null != mInviteGroupMemberCallBack) {
                Object[] obj = new Object[] {object};
                mInviteGroupMemberCallBack.call(obj);
            }

        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }
    }

    /**
     * Answered through modifyGroupRsp.
     */
    public static void modifyGroup(String jsonData, Function modifyGroupCallBack) {
        mModifyGroupCallBack = modifyGroupCallBack;
        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("modifyGroup", new Class[] {String.class, Context.class});
            method.setAccessible(true);
            method.invoke(localClass, jsonData, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * Same pattern as createGroupRsp, for the function stored by modifyGroup.
     */
    public static void modifyGroupRsp(String jsonData) {
        if (null == mModifyGroupCallBack || null == jsonData) {
            return;
        }
        NativeJson object = new NativeJson(jsonData);
        try {
            if (null != mModifyGroupCallBack) {
                Object[] obj = new Object[] {object};
                mModifyGroupCallBack.call(obj);
            }

        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }
    }

    /**
     * Synchronous call that returns the engine's result directly. It gives false when the engine
     * returns anything other than a Boolean or when the reflective call fails.
     */
    public static Boolean clearGroupMessage(String jsonData) {
        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("clearGroupMessage", new Class[] {String.class, Context.class});
            method.setAccessible(true);
            Object obj = method.invoke(localClass, jsonData, GaeaMain.getContext());
            // The instanceof test already rules out null, so a null result falls through to false.
            if (null != obj && obj instanceof Boolean) {
                return (Boolean) obj;
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return false;
    }

    /**
     * Same contract as clearGroupMessage but with a primitive return; result starts as false and
     * changes only when the engine returns a Boolean.
     */
    public static boolean clearMemberMessage(String jsonData) {
        boolean result = false;
        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("clearMemberMessage", new Class[] {String.class, Context.class});
            method.setAccessible(true);
            Object obj = method.invoke(localClass, jsonData, GaeaMain.getContext());
            if (null != obj && obj instanceof Boolean) {
                result = (Boolean) obj;
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return result;
    }

    /**
     * Stores the callback and asks the engine to clear its media cache; the answer arrives through
     * clearMediaStoreLocalCacheRsp.
     */
    public static void clearMediaStoreLocalCache(Function clearCallBack) {
        clearMediaMessageCallBack = clearCallBack;
        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("clearMediaStoreLocalCache", new Class[] {});
            method.setAccessible(true);
            method.invoke(localClass);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

    }

    /**
     * Reads the handler field directly, and the post is not inside a try, so any exception from
     * posting reaches the caller.
     */
    public static void clearMediaStoreLocalCacheRsp(final Integer code) {

        Utils.openPageHander.post(new Runnable() {

            @Override
            public void run() {
                // The callback is read when the Runnable runs, not when it is posted, so a
                // function stored in between is the one that gets called. It is not cleared
                // afterwards.
                if (null == clearMediaMessageCallBack) {
                    return;
                }
                try {
                    if (null != clearMediaMessageCallBack) {
                        Object[] obj = new Object[] {code};
                        clearMediaMessageCallBack.call(obj);
                    }
                } catch (Exception ex) {
                    Log.e(ex.getMessage());
                }
            }
        });
    }

    /**
     * Returns false without calling the engine.
     */
    public static boolean clearNotifyMessage() {
        return false;
    }

    /**
     * Answered through deleteGroupRsp.
     */
    public static void deleteGroup(String jsonData, Function deleteGroupCallBack) {
        mDeleteGroupCallBack = deleteGroupCallBack;

        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method_startChatRoom = localClass.getMethod("deleteGroup", new Class[] {String.class, Context.class});
            method_startChatRoom.setAccessible(true);
            method_startChatRoom.invoke(localClass, jsonData, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * Same pattern as createGroupRsp, for the function stored by deleteGroup.
     */
    public static void deleteGroupRsp(String jsonData) {
        if (null == mDeleteGroupCallBack || null == jsonData) {
            return;
        }
        NativeJson object = new NativeJson(jsonData);
        try {
            if (null != mDeleteGroupCallBack) {
                Object[] obj = new Object[] {object};
                mDeleteGroupCallBack.call(obj);
            }

        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }
    }

    /**
     * Answered through setGroupRuleRsp.
     */
    public static void setGroupRule(String jsonData, Function setGroupRuleCallBack) {
        mSetGroupRuleCallBack = setGroupRuleCallBack;

        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("setGroupRule", new Class[] {String.class, Context.class});
            method.setAccessible(true);
            method.invoke(localClass, jsonData, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * Same pattern as createGroupRsp, for the function stored by setGroupRule.
     */
    public static void setGroupRuleRsp(String jsonData) {
        if (null == mSetGroupRuleCallBack || null == jsonData) {
            return;
        }
        NativeJson object = new NativeJson(jsonData);
        try {
            if (null != mSetGroupRuleCallBack) {
                Object[] obj = new Object[] {object};
                mSetGroupRuleCallBack.call(obj);
            }

        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }
    }

    /**
     * Answered through setPersonInfoRsp.
     */
    public static void setPersonInfo(String jsonData, Function setPersonInfoCallBack) {
        mSetPersonInfoCallBack = setPersonInfoCallBack;

        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("setPersonInfo", new Class[] {String.class, Context.class});
            method.setAccessible(true);
            method.invoke(localClass, jsonData, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * Same pattern as createGroupRsp, for the function stored by setPersonInfo.
     */
    public static void setPersonInfoRsp(String jsonData) {
        if (null == mSetPersonInfoCallBack || null == jsonData) {
            return;
        }
        NativeJson object = new NativeJson(jsonData);
        try {
            if (null != mSetPersonInfoCallBack) {
                Object[] obj = new Object[] {object};
                mSetPersonInfoCallBack.call(obj);
            }

        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }
    }

    /**
     * 
     * @param getPersonInfoCallBack
     */
    public static void getPersonInfo(Function getPersonInfoCallBack) {
        // Takes no JSON input; the engine gets only the context and answers through
        // getPersonInfoRsp.
        mGetPersonInfoCallBack = getPersonInfoCallBack;

        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("getPersonInfo", new Class[] {Context.class});
            method.setAccessible(true);
            method.invoke(localClass, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * Same pattern as createGroupRsp, for the function stored by getPersonInfo.
     */
    public static void getPersonInfoRsp(String jsonData) {
        if (null == mGetPersonInfoCallBack || null == jsonData) {
            return;
        }
        NativeJson object = new NativeJson(jsonData);
        try {
            if (null != mGetPersonInfoCallBack) {
                Object[] obj = new Object[] {object};
                mGetPersonInfoCallBack.call(obj);
            }

        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }
    }

    /**
     * Reads the stored settings file and returns it to scripts as a NativeJson, or null when the
     * file is missing or empty. The engine is not involved.
     */
    public static Object getSettingInfo() {

        String path = Utils.getSysFilePath("sys", "imsetting.xml");
        String xml = FileUtils.readFile(path, GaeaMain.getContext());
        if (null == xml || xml.length() <= 0) {
            return null;
        }

        String ip = "";
        // Defaults used when a tag is absent: port and lvsPort 0, filePort -1, and vibrate and
        // sound false.
        int port = 0;
        String dataUrl = "";
        String iconUrl = "";
        boolean vibrate = false;
        boolean sound = false;
        String lvsIp = "";
        int lvsPort = 0;
        String fileIp = "";
        int filePort = -1;
        String mosUrl = "";
        DomElement setting = DomParser.parseXmlText(xml);
        if (null != setting) {
            DomElement ipDom = setting.selectChildNode("ip");
            if (null != ipDom) {
                ip = ipDom.getText();
            }
            DomElement portDom = setting.selectChildNode("port");
            if (null != portDom) {
                String portS = portDom.getText();
                // The port text is parsed with Utils.parseToInt, with 443 as the second argument.
                // For example, <port>9000</port> yields the number 9000 in the output.
                port = Utils.parseToInt(portS, 443);
            }
            DomElement lvsIpDom = setting.selectChildNode("lvsIp");
            if (null != lvsIpDom) {
                lvsIp = lvsIpDom.getText();
            }
            DomElement lvsPortDom = setting.selectChildNode("lvsPort");
            if (null != lvsPortDom) {
                String portS = lvsPortDom.getText();
                lvsPort = Utils.parseToInt(portS, 443);
            }

            DomElement fileIpDom = setting.selectChildNode("fileIp");
            if (null != fileIpDom) {
                fileIp = fileIpDom.getText();
            }
            DomElement filePortDom = setting.selectChildNode("filePort");
            if (null != filePortDom) {
                String portS = filePortDom.getText();
                filePort = Utils.parseToInt(portS, 443);
            }

            DomElement mosUrlDom = setting.selectChildNode("mosUrl");
            if (null != mosUrlDom) {
                mosUrl = mosUrlDom.getText();
            }
            DomElement dataUrlDom = setting.selectChildNode("imDataUrl");
            if (null != dataUrlDom) {
                dataUrl = dataUrlDom.getText();
            }
            DomElement iconUrlDom = setting.selectChildNode("imIconUrl");
            if (null != iconUrlDom) {
                iconUrl = iconUrlDom.getText();
            }
            DomElement vibrateDom = setting.selectChildNode("vibrate");
            if (null != vibrateDom) {
                // Only "true", in any letter case, maps to true. For example, "TRUE" gives true
                // and "yes" gives false.
                vibrate = "true".equalsIgnoreCase(vibrateDom.getText());
            }
            DomElement soundDom = setting.selectChildNode("sound");
            if (null != soundDom) {
                sound = "true".equalsIgnoreCase(soundDom.getText());
            }
        }

        // The output keys follow the JSON names that setSettingInfo reads, so the XML tags
        // imDataUrl and imIconUrl come back as dataUrl and iconUrl. notifyPath, chatPath,
        // groupChatPath and appId are not included.
        JSONObject json = new JSONObject();
        // Each put has its own try, matching how setSettingInfo reads the keys one at a time.
        try {
            json.put("ip", ip);
        } catch (JSONException e1) {
            Log.e(e1.getMessage());
        }
        try {
            json.put("port", port);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        try {
            json.put("lvsIp", lvsIp);
        } catch (JSONException e1) {
            Log.e(e1.getMessage());
        }
        try {
            json.put("lvsPort", lvsPort);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        try {
            json.put("fileIp", fileIp);
        } catch (JSONException e1) {
            Log.e(e1.getMessage());
        }
        try {
            json.put("filePort", filePort);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        try {
            json.put("mosUrl", mosUrl);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        try {
            json.put("iconUrl", iconUrl);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        try {
            json.put("vibrate", vibrate);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        try {
            json.put("sound", sound);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        try {
            json.put("dataUrl", dataUrl);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        // Converted back through the JSON string, so the script receives a NativeJson rather than
        // the Java JSONObject.
        NativeJson object = new NativeJson(json.toString());

        return object;
    }

    /**
     * 
     * @param jsonData
     * @param getGroupInfoCallBack
     */
    public static void getGroupInfo(String jsonData, Function getGroupInfoCallBack) {
        // Answered through getGroupInfoRsp.
        mgetGroupInfoCallBack = getGroupInfoCallBack;
        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("getGroupInfo", new Class[] {String.class, Context.class});
            method.setAccessible(true);
            method.invoke(localClass, jsonData, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * Same pattern as createGroupRsp, for the function stored by getGroupInfo.
     */
    public static void getGroupInfoRsp(String jsonData) {
        if (null == mgetGroupInfoCallBack || null == jsonData) {
            return;
        }
        NativeJson object = new NativeJson(jsonData);
        try {
            if (null != mgetGroupInfoCallBack) {
                Object[] obj = new Object[] {object};
                mgetGroupInfoCallBack.call(obj);
            }

        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }
    }

    /**
     * Tells the engine that the app has moved to the background, passing GaeaMain's context.
     */
    public static void changeToBackground() {

        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method_changeToBackground = localClass.getMethod("changeToBackground", new Class[] {Context.class});
            method_changeToBackground.setAccessible(true);
            method_changeToBackground.invoke(localClass, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * 
     * @param context
     * @param intent
     */
    public static void handleReceiver(final Context context, Intent intent) {
        // The context must be non-null, because its package name is read first. An intent with a
        // null action matches neither string and falls to the last branch. For package "x.y", the
        // actions compared are "x.y.inited" and "x.y.uninited".
        if ((context.getPackageName() + ".inited").equals(intent.getAction())) {

            // Every branch makes the same reflective call with the same context and intent, so the
            // engine receives the intent unchanged whichever action it carries.
            try {
                String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
                Class<?> localClass = Class.forName(packageName);
                Method method_handleReceiver = localClass.getMethod("handleReceiver", new Class[] {Context.class, Intent.class});
                method_handleReceiver.setAccessible(true);
                method_handleReceiver.invoke(localClass, context, intent);
            } catch (Exception e) {
                // The log call has its own try, so a failure while logging cannot escape the
                // broadcast handling.
                try {
                    Log.e(e.getMessage());
                } catch (Exception ex) {
                    Log.e(ex.getMessage());
                }
            }

        } else if ((context.getPackageName() + ".uninited").equals(intent.getAction())) {

            try {
                String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
                Class<?> localClass = Class.forName(packageName);
                Method method_handleReceiver = localClass.getMethod("handleReceiver", new Class[] {Context.class, Intent.class});
                method_handleReceiver.setAccessible(true);
                method_handleReceiver.invoke(localClass, context, intent);
            } catch (Exception e) {
                try {
                    Log.e(e.getMessage());
                } catch (Exception ex) {
                    Log.e(ex.getMessage());
                }
            }

        } else {
            try {
                String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
                Class<?> localClass = Class.forName(packageName);
                Method method_handleReceiver = localClass.getMethod("handleReceiver", new Class[] {Context.class, Intent.class});
                method_handleReceiver.setAccessible(true);
                method_handleReceiver.invoke(localClass, context, intent);
            } catch (Exception e) {
                try {
                    Log.e(e.getMessage());
                } catch (Exception ex) {
                    Log.e(ex.getMessage());
                }
            }
        }

    }

    /**
     * Returns the engine's answer as a NativeJson only when the engine returns a String. Any other
     * result, a null result, or a failure gives null.
     */
    public static Object getUnreadMessageNumber() {
        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("getUnreadMessageNumber", new Class[] {Context.class});
            method.setAccessible(true);
            Object obj = method.invoke(localClass, GaeaMain.getContext());
            if (obj instanceof String) {
                return new NativeJson(String.valueOf(obj));
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return null;
    }

    /**
     * Stores the text callback and then delegates to the one-argument sendText, so the answer
     * comes through sendMessageRsp.
     */
    public static void sendText(String jsonData, Function callBack) {

        sendTextCallBack = callBack;

        sendText(jsonData);

    }

    /**
     * The JSON is passed whole to the engine's sendText; no callback is touched here.
     */
    public static void sendText(String jsonData) {

        try {
            String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("sendText", new Class[] {String.class, Context.class});
            method.setAccessible(true);
            method.invoke(localClass, jsonData, GaeaMain.getContext());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * Stores the image callback and then delegates to sendImage(String), which resolves the image
     * path before calling the engine.
     */
    public static void sendImage(String jsonData, Function callBack) {

        sendImageCallBack = callBack;

        sendImage(jsonData);
    }

    /**
     * Stores the group-text callback and then sends through the same sendText call used for
     * one-to-one text.
     */
    public static void sendGroupText(String jsonData, Function callBack) {

        sendGroupTextCallBack = callBack;

        sendText(jsonData);
    }

    /**
     * Stores the group-image callback and then uses the same sendImage path as one-to-one images.
     */
    public static void sendGroupImage(String jsonData, Function callBack) {

        sendGroupImageCallBack = callBack;

        sendImage(jsonData);
    }

    /**
     * One answer can reach up to two callbacks: one from the image pair, where the group image
     * callback takes priority, and one from the text pair, where the one-to-one text callback
     * takes priority. For example, with text and image callbacks both pending, a single answer
     * calls both with the same data. A null jsonData calls nothing and clears nothing.
     */
    public static void sendMessageRsp(String jsonData) {

        if ((null != sendGroupImageCallBack && null != jsonData) && null != jsonData) {
            NativeJson object = new NativeJson(jsonData);
            try {
                if (null != sendGroupImageCallBack) {
                    Object[] obj = new Object[] {object};
                    sendGroupImageCallBack.call(obj);
                }

            } catch (Exception ex) {
                Log.e(ex.getMessage());
            }
            // Cleared outside the try, so each image or text callback runs for at most one answer
            // even if the call throws.
            sendGroupImageCallBack = null;
        } else if ((null != sendImageCallBack && null != jsonData) && null != jsonData) {
            NativeJson object = new NativeJson(jsonData);
            try {
                if (null != sendImageCallBack) {
                    Object[] obj = new Object[] {object};
                    sendImageCallBack.call(obj);
                }

            } catch (Exception ex) {
                Log.e(ex.getMessage());
            }
            sendImageCallBack = null;
        }
        // This is a separate if, not an else, so the text pair is checked even after an image
        // callback has run.
        if (null != sendTextCallBack && null != jsonData) {
            NativeJson object = new NativeJson(jsonData);
            try {
                if (null != sendTextCallBack) {
                    Object[] obj = new Object[] {object};
                    sendTextCallBack.call(obj);
                }

            } catch (Exception ex) {
                Log.e(ex.getMessage());
            }
            sendTextCallBack = null;
        } else if ((null != sendGroupTextCallBack && null != jsonData) && null != jsonData) {
            NativeJson object = new NativeJson(jsonData);
            try {
                if (null != sendGroupTextCallBack) {
                    Object[] obj = new Object[] {object};
                    sendGroupTextCallBack.call(obj);
                }

            } catch (Exception ex) {
                Log.e(ex.getMessage());
            }
            sendGroupTextCallBack = null;

        }
    }

    /**
     * Looks up the active page, reads the target, image path and nick name from the JSON, resolves
     * the image path against the page, and then calls the engine's four-argument sendImage.
     */
    public static void sendImage(String jsonData) {

        HtmlPage page = null;
        WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
        if (null != wmg) {
            Window win = wmg.getActiveWindow();
            if (null != win) {
                // The active page is taken only when the active window has at least one page;
                // otherwise page stays null and the image path is used as given.
                if (win.htmlPages_.size() > 0) {
                    page = win.getActivePage();
                }
            }
        }

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonData);
        } catch (JSONException e1) {
            Log.e(e1.getMessage());
        }
        // Text that is not valid JSON leaves jsonObj null, so nothing is sent and no callback is
        // answered.
        if (null != jsonObj) {
            String voipId = "";
            try {
                voipId = jsonObj.getString("voipId");
            } catch (JSONException e) {
                Log.e(e.getMessage());
            }

            // groupId is used only when voipId is empty. For example,
            // {"groupId":"g7","imgPath":"a.png"} sends to "g7", while a JSON with both keys keeps
            // its voipId.
            try {
                String groupId = jsonObj.getString("groupId");
                if (StringUtils.isEmpty(voipId)) {
                    voipId = groupId;
                }
            } catch (JSONException e) {
                Log.e(e.getMessage());
            }
            String imgPath = "";
            try {
                imgPath = jsonObj.getString("imgPath");
            } catch (JSONException e) {
                Log.e(e.getMessage());
            }
            String nickName = "";
            try {
                nickName = jsonObj.getString("nickName");
            } catch (JSONException e) {
                Log.e(e.getMessage());
            }

            if (null != page) {
                // Resolves the script's image path against the active page's app id, location,
                // push identifier and window before it is handed to the engine.
                imgPath = Utils.getUrlPath(page.appid_, imgPath, page.pageLocation_, page.pushidentifier_, page.pWindow_);
            }

            try {
                String packageName = "com.welmerex.speedtong.im.SdkIMEngine";
                Class<?> localClass = Class.forName(packageName);
                Method method = localClass.getMethod("sendImage", new Class[] {String.class, String.class,
                        String.class, Context.class});
                method.setAccessible(true);
                method.invoke(localClass, voipId, imgPath, nickName, GaeaMain.getContext());
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
        }

    }

    /**
     * Returns Global's root path for the given context; no engine call is made.
     */
    public static String getFileRoot(Context context) {
        return Global.getRootPath(context);
    }

}
