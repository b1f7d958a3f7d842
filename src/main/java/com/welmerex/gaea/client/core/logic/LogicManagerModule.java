package com.welmerex.gaea.client.core.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.conn.QueryLatestClientRspEvent;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.CloseApplicationEvent;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EmpRspEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.core.event.RefreshEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.activity.AboutActivity;
import com.welmerex.gaea.client.html.activity.RegisterActivity;
import com.welmerex.gaea.client.html.activity.SettingActivity;
import com.welmerex.gaea.client.html.js.JSUtil2;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Module 2: runs the client scripts that pages, dialogs and the other modules send as
 * ExecuteScriptEvent ("script:exit", "script:srvmng.setup?id=...", "open:<file>", "tel:...",
 * ...); a script it does not know is logged and left. It also takes
 * the server replies to the requests it made (the app list and app packages of SrvManager) or
 * hands them to the callback that asked.
 */
public class LogicManagerModule extends Module
{
    private static final String TAG = "LogicManagerModule";
    /** Separator of the fields in download., preview. and setup scripts. */
    private static final String FIELD_SEPARATOR = ".@%#*";

    public SrvManager srvManager_;
    /** The newer client that the last latest-client answer offered: its version and package url. */
    private String clientVersion_ = "";
    private String clientUrl_ = "";

    @Override
    public short getModuleId()
    {
        return MODULE_LOGICMANAGER;
    }

    @Override
    public boolean handleEvent(EventObj msg, Context context)
    {
        switch (msg.getEventType())
        {
        case 1:
            srvManager_ = new SrvManager();
            SrvManager.context_ = context;
            return false;
        case 2:
            return handleScript((ExecuteScriptEvent) msg, context);
        case 45:
            return handleGaeaRsp((GaeaRspEvent) msg, context);
        case 112:
        case 113:
        case 114:
            EmpRspEvent rsp = (EmpRspEvent) msg;
            return forward(rsp.pCallBack_, msg, context);
        default:
            return false;
        }
    }

    /** The installed app with this id (case ignored), or null. */
    public AppDataInfo getAppInfo(String appid)
    {
        if (appid == null)
        {
            return null;
        }
        ArrayList<AppDataInfo> apps = new ArrayList<AppDataInfo>();
        Utils.getAllAppDataInfo(apps);
        for (AppDataInfo app : apps)
        {
            if (app != null && appid.equalsIgnoreCase(app.appid_))
            {
                return app;
            }
        }
        return null;
    }

    private boolean forward(Module callBack, EventObj msg, Context context)
    {
        if (callBack != null && CallBackManager.getInstance().isExist(callBack))
        {
            return callBack.handleEvent(msg, context);
        }
        return false;
    }

    /**
     * ct_ 11 is the app list, ct_ 9 an app package (see HttpReqInfo.recvSrvmngListRspComplete);
     * ajax (8, new ajax marked by wParam_), form submit (108) and direct (104 to 106, 109)
     * answers go to the manager that holds their session.
     */
    private boolean handleGaeaRsp(GaeaRspEvent rsp, Context context)
    {
        switch (rsp.command_)
        {
        case 8:
            if (rsp.wParam_ == AjaxManager.NEWAJAX)
            {
                AjaxManager.getInstance().processAjaxRsp(rsp, context);
            }
            else
            {
                AjaxManager.getInstance().processAjaxResponse(rsp, context);
            }
            return true;
        case 108:
            AjaxManager.getInstance().processFormSubmitRsp(rsp, context);
            return true;
        case 104:
            DirectConnectManager.Instance_.processDirectAjaxRsp(rsp, context);
            return true;
        case 106:
            DirectConnectManager.Instance_.processDirectFormSibumitRsp(rsp, context);
            return true;
        case 105:
        case 109:
            DirectConnectManager.Instance_.processDirectDownloadRsp(rsp, context);
            return true;
        case 12:
            return processClientVersionRsp(rsp, context);
        default:
            break;
        }
        if (rsp.command_ == 5 && srvManager_ != null)
        {
            if (rsp.ct_ == 9)
            {
                srvManager_.processGetServiceRsp(rsp, context);
                return true;
            }
            if (rsp.ct_ == 11)
            {
                srvManager_.processSrvMngListRsp(rsp);
                return true;
            }
        }
        return forward(rsp.pCallBack_, rsp, context);
    }

    private boolean handleScript(ExecuteScriptEvent event, Context context)
    {
        String script = event.script_ == null ? "" : event.script_.trim();
        if (script.regionMatches(true, 0, "open:", 0, 5))
        {
            return openLocalPage(script.substring(5), event, context);
        }
        if (script.regionMatches(true, 0, "tel:", 0, 4) || script.regionMatches(true, 0, "browser:", 0, 8))
        {
            boolean tel = script.regionMatches(true, 0, "tel:", 0, 4);
            Intent intent = tel ? new Intent(Intent.ACTION_DIAL, Uri.parse(script))
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(script.substring(8).trim()));
            if (!(context instanceof Activity))
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
        String body = script.regionMatches(true, 0, UrlUtil.SCRIPT_PREFIX, 0, 7) ? script.substring(7) : script;
        String cmd = body.toLowerCase(Locale.ENGLISH);
        if (cmd.equals(UrlUtil.SCRIPT_REFRESH))
        {
            aSend(Module.MODULE_WINMANAGER, new RefreshEvent(), context);
        }
        else if (cmd.equals(UrlUtil.SCRIPT_GOAPPHOME))
        {
            // Type 62: the window manager goes back to the home page of the active app.
            aSend(Module.MODULE_WINMANAGER, new EventObj(62), context);
        }
        else if (cmd.equals(UrlUtil.SCRIPT_EXIT))
        {
            // Asks first; the dialog's OK runs "script:exit_".
            AlertShowEvent ask = new AlertShowEvent(UIbase.AlertType.ALERT_ASK,
                    Utils.getString(R.string.exmobi_res_msg_ask), Utils.getString(R.string.exmobi_desktop_exit),
                    UrlUtil.SCRIPT_PREFIX + UrlUtil.SCRIPT_EXIT_NOASK, "", null);
            ask.appId = event.appId;
            aSend(Module.MODULE_WINMANAGER, ask, context);
        }
        else if (cmd.equals(UrlUtil.SCRIPT_EXIT_NOASK) || cmd.equals(UrlUtil.SCRIPT_FORCEEXIT))
        {
            EventManager.getInstance().exitClient(context);
        }
        else if (cmd.equals(UrlUtil.SCRIPT_EXITAPP))
        {
            WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
            CloseApplicationEvent close = new CloseApplicationEvent();
            close.closeAppIndex_ = wmm.activeWindowIndex_;
            close.isNeedSendCloseMsg_ = true;
            aSend(Module.MODULE_WINMANAGER, close, context);
        }
        else if (cmd.equals("closeactivity"))
        {
            Activity top = GaeaMain.getTopActivity();
            if (top != null)
            {
                GaeaMain.removeActivity(top);
            }
        }
        else if (cmd.startsWith(UrlUtil.SCRIPT_CLOSE) || cmd.equals(UrlUtil.SCRIPT_BACK))
        {
            ClosePageEvent close = new ClosePageEvent();
            close.htmlPage_ = event.page;
            aSend(Module.MODULE_WINMANAGER, close, context);
        }
        else if (cmd.startsWith(UrlUtil.SCRIPT_DESKTOP_OPEN_APP + "("))
        {
            int end = body.lastIndexOf(')');
            String appid = body.substring(UrlUtil.SCRIPT_DESKTOP_OPEN_APP.length() + 1, end > 0 ? end : body.length());
            Utils.openApp(appid.trim(), context, false);
        }
        else if (cmd.startsWith("srvmng."))
        {
            return handleSrvMng(cmd, body, event, context);
        }
        else if (cmd.equals(UrlUtil.SCRIPT_SETTING) || cmd.equals(UrlUtil.SCRIPT_ABOUT) || cmd.equals(UrlUtil.SCRIPT_HELP)
                || cmd.equals(UrlUtil.SCRIPT_REGISTER))
        {
            // Help has no screen of its own: About holds the contact, site and hotline.
            Class<?> screen = cmd.equals(UrlUtil.SCRIPT_SETTING) ? SettingActivity.class
                    : cmd.equals(UrlUtil.SCRIPT_REGISTER) ? RegisterActivity.class : AboutActivity.class;
            Intent intent = new Intent(context, screen);
            if (!(context instanceof Activity))
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        else if (cmd.equals(UrlUtil.SCRIPT_GETCLIENTVERSION))
        {
            // The connect module sends nothing for an empty app id, so the client's own id stands in.
            String appid = event.appId != null && event.appId.length() > 0 ? event.appId : "home_exmobi@welmerex";
            aSend(Module.MODULE_CONNECT, new GaeaReqEvent(appid, 12), context);
        }
        else if (cmd.equals(UrlUtil.SCRIPT_DOUPDATE))
        {
            // The client download (command 4) of the version the update prompt offered.
            GaeaReqEvent download = new GaeaReqEvent(event.appId != null && event.appId.length() > 0 ? event.appId : "home_exmobi@welmerex", 4);
            download.hashMap_.put("version", clientVersion_);
            download.hashMap_.put("url", clientUrl_);
            aSend(Module.MODULE_CONNECT, download, context);
        }
        else if (cmd.equals(UrlUtil.SCRIPT_RELOADAPP))
        {
            Utils.doReLoadApp(context);
        }
        else if (cmd.equals(UrlUtil.SCRIPT_SAVESETTING))
        {
            Global.getGlobal().reSaveSetting();
        }
        else if (cmd.equals(UrlUtil.SCRIPT_DOWNLOADMANAGER))
        {
            Utils.gotoDownloadManager(context, false);
        }
        else if (cmd.equals(UrlUtil.SCRIPT_SHOWDOCLIST))
        {
            Utils.gotoPushManager(context);
        }
        else if (cmd.startsWith("download.") || cmd.startsWith("openfile."))
        {
            return download(body.substring(body.indexOf('.') + 1), cmd.startsWith("openfile."), event, context);
        }
        else if (cmd.startsWith("preview."))
        {
            return preview(body.substring("preview.".length()), event, context);
        }
        else
        {
            Log.e(TAG, "script not handled: " + script);
            return false;
        }
        return true;
    }

    /**
     * The answer to the latest-client query (the About screen's, or the first request's when it
     * offers a newer client). Reports the status to Util2 unless the query's sender did (it is
     * still 3); a newer client is offered in a prompt (a forced update only tells) whose OK runs
     * "script:doupdate".
     */
    private boolean processClientVersionRsp(GaeaRspEvent rsp, Context context)
    {
        QueryLatestClientRspEvent answer = new QueryLatestClientRspEvent();
        if (rsp.body_ != null)
        {
            Utils.parseQueryLatestClientRsp(rsp.hmHeader_.get("interfaceversion"), new String(rsp.body_, StandardCharsets.UTF_8), answer);
        }
        int code = Utils.compareVersion(Global.getGlobal().getSoftwareVersion(context), answer.version) >= 0 ? 0
                : (answer.force == 1 ? 1 : 2);
        if (JSUtil2.clientUpdateStatus == 3)
        {
            JSUtil2.getClientUpdateStatusCallBack(code);
        }
        if (code != 0)
        {
            clientVersion_ = answer.version;
            clientUrl_ = answer.url;
            AlertShowEvent ask = new AlertShowEvent(code == 1 ? UIbase.AlertType.ALERT_INFO : UIbase.AlertType.ALERT_ASK,
                    Utils.getString(R.string.exmobi_res_msg_update),
                    Utils.getString(R.string.exmobi_res_msg_hightversion) + ": " + answer.version,
                    UrlUtil.SCRIPT_PREFIX + UrlUtil.SCRIPT_DOUPDATE, "", null);
            ask.isSysAlert = true;
            ask.isClientUpdate = true;
            ask.appId = rsp.appid_;
            aSend(Module.MODULE_WINMANAGER, ask, context);
        }
        return true;
    }

    /**
     * srvmng.list, srvmng.open?id=, srvmng.setup?id=[.@%#*version] (also setupimmediate),
     * srvmng.update?id=.@%#*version, srvmng.remove?id= (also removeimmediate).
     */
    private boolean handleSrvMng(String cmd, String body, ExecuteScriptEvent event, Context context)
    {
        if (cmd.equals("srvmng.list"))
        {
            SrvManager.processSrvMngList(event, context);
            return true;
        }
        int idPos = cmd.indexOf("?id=");
        if (idPos < 0)
        {
            return false;
        }
        String action = cmd.substring("srvmng.".length(), idPos);
        String[] idAndVersion = body.substring(idPos + 4).trim().split(java.util.regex.Pattern.quote(FIELD_SEPARATOR), -1);
        String appid = idAndVersion[0].trim();
        String version = idAndVersion.length > 1 ? idAndVersion[1].replace("\"", "").trim() : "";
        if (srvManager_ == null)
        {
            srvManager_ = new SrvManager();
        }
        if (action.equals("open"))
        {
            Utils.openApp(appid, context, false);
        }
        else if (action.equals("setup") || action.equals("setupimmediate"))
        {
            SrvManager.processSetupScript(appid, version, event.isBgUpdateApp);
        }
        else if (action.equals("update"))
        {
            SrvManager.processSetupScript(appid, version, event.isBgUpdateApp);
            SrvManager.reqCommand_ = SrvManager.REQ_COMMAND.CMD_UPDATE;
        }
        else if (action.equals("remove") || action.equals("removeimmediate"))
        {
            srvManager_.removeApp(appid, context, event);
        }
        else
        {
            return false;
        }
        return true;
    }

    /** Opens a page file of the current app in the active window. */
    private boolean openLocalPage(String path, ExecuteScriptEvent event, Context context)
    {
        String appid = event.appId != null && event.appId.length() > 0 ? event.appId : Global.getGlobal().currentApp_;
        String pushid = event.page != null ? event.page.pushidentifier_ : null;
        String location = event.page != null ? event.page.pageLocation_ : "";
        String file = Utils.getFileFullPath(appid, path.trim(), location, pushid);
        StringBuffer xhtml = new StringBuffer();
        FileUtils.readTxtFile(file, xhtml);
        if (xhtml.length() <= 0)
        {
            return false;
        }
        OpenPageEvent open = new OpenPageEvent();
        open.appId_ = appid;
        open.xhtml_ = xhtml.toString();
        open.pageLocation_ = Utils.getpageLocation(file);
        open.hrefFilename_ = file;
        open.isNewWindow_ = event.isNewWindow_;
        aSend(Module.MODULE_WINMANAGER, open, context);
        return true;
    }

    /** Fields: appid, charset, pushidentifier, file name, url, channelid. */
    private static String[] fields(String text)
    {
        String[] parts = text.split(java.util.regex.Pattern.quote(FIELD_SEPARATOR), -1);
        String[] out = new String[6];
        for (int i = 0; i < out.length; i++)
        {
            out[i] = i < parts.length ? parts[i] : "";
        }
        return out;
    }

    /** A download (command 9); openfile asks for the file to be opened when it arrives. */
    private boolean download(String text, boolean openFile, ExecuteScriptEvent event, Context context)
    {
        String[] f = fields(text);
        GaeaReqEvent request = new GaeaReqEvent(f[0], 9);
        request.hashMap_.put("appid", f[0]);
        request.hashMap_.put("charset", f[1]);
        request.hashMap_.put("pushidentifier", f[2]);
        request.hashMap_.put("filename", f[3]);
        request.hashMap_.put("url", f[4]);
        request.hashMap_.put("channelid", f[5]);
        request.charset_ = event.directCharset;
        request.downloadFilename_ = event.fileName != null && event.fileName.length() > 0 ? event.fileName : f[3];
        request.downLoadType_ = openFile ? 2 : 1;
        request.isOpenFile = openFile;
        request.page_ = event.page;
        request.isShowProgress_ = openFile;
        aSend(Module.MODULE_CONNECT, request, context);
        return true;
    }

    /** A document preview, which the data module fetches and shows. */
    private boolean preview(String text, ExecuteScriptEvent event, Context context)
    {
        String[] f = fields(text);
        PreviewFileEvent request = new PreviewFileEvent();
        request.appid_ = f[0];
        if (f[1].length() > 0)
        {
            request.charset_ = f[1];
        }
        request.fileName_ = f[3];
        request.url_ = f[4];
        request.headerMaps_.put("pushidentifier", f[2]);
        request.headerMaps_.put("channelid", f[5]);
        if (event.page != null)
        {
            request.htmlPageUniqueIdentifier_ = event.page.uniqueIdentifier_;
        }
        aSend(Module.MODULE_DATAMANAGER, request, context);
        return true;
    }
}
