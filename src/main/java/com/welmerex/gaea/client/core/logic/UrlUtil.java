/*
 * Sorts a link string into a URLType by its leading prefix and writes the part a handler needs
 * into a buffer the caller supplies. parseUrl lowercases a copy for matching but cuts the payload
 * from the original string, so the payload keeps its case. The prefix tests run in a fixed order,
 * and the first one that matches decides both the type and how much of the string is passed on.
 * The string constants hold lowercase keywords, and SCRIPT_PREFIX is the same "script:" prefix
 * parseUrl strips. The enum lists the result kinds.
 */
package com.welmerex.gaea.client.core.logic;

import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.mam.StringUtils;

public class UrlUtil {
    /**
     * parseUrl tests for this same literal and strips it with substring(7), so only the text after
     * it reaches param.
     */
    public static final String SCRIPT_PREFIX = "script:";
    public static final String SCRIPT_GOAPPHOME = "goapphome";
    public static final String SCRIPT_GOHOME = "gohome";
    public static final String SCRIPT_EXIT = "exit";
    /**
     * This value and SCRIPT_EXIT differ only by a trailing underscore, and
     * "exit_".startsWith("exit") is true, so only exact equality tells them apart.
     */
    public static final String SCRIPT_EXIT_NOASK = "exit_";
    public static final String SCRIPT_EXITAPP = "exitapp";
    public static final String SCRIPT_FORCEEXIT = "forceexit";
    public static final String SCRIPT_RELOADAPP = "reloadapp";
    public static final String SCRIPT_BACK = "back";
    public static final String SCRIPT_REFRESH = "refresh";
    public static final String SCRIPT_SAVEUSERINFO = "savauserinfo";
    public static final String SCRIPT_SETTING = "gosetting";
    public static final String SCRIPT_GETLATESTURL = "getlatesturl";
    public static final String SCRIPT_LINKTEST = "linktest";
    public static final String SCRIPT_AUTOLINKTEST = "autolinktest";
    public static final String SCRIPT_SWITCHAPP = "goswitchapp";
    public static final String SCRIPT_ABOUT = "goabout";
    public static final String SCRIPT_HELP = "gohelp";
    public static final String SCRIPT_MENU_SETTING = "menusetting";
    public static final String SCRIPT_NETVSETTING = "donetsetting";
    public static final String SCRIPT_GETCLIENTVERSION = "gogaeaupdate";

    public static final String SCRIPT_DOADVSETTING = "doadvsetting";
    public static final String SCRIPT_DOSAVEADVSETTING = "dosaveadvsetting";
    public static final String SCRIPT_CLOSESETTING = "closesettingpage";
    public static final String SCRIPT_SAVESETTING = "savesetting";
    public static final String SCRIPT_RECORD = "record";
    public static final String SCRIPT_PRINT = "print";

    public static final String SCRIPT_CLOSESRVMNGPAGE = "closesrv";
    public static final String SCRIPT_ITEMLINKTEST ="itemlinktest";
    public static final String SCRIPT_HANDLINKTEST ="handlinktest";
    public static final String SCRIPT_OPENAPP = "openapplication";
    public static final String SCRIPT_DESKTOP_OPEN_APP = "desktop_openapp";
    public static final String SCRIPT_DOWNLOADMANAGER = "godownload";
    public static final String SCRIPT_APPLICATION_UPDATE = "application.update";
    public static final String SCRIPT_SETUPDECODE = "setupdecode";

    public static final String SCRIPT_DOUPDATE = "doupdate";
    public static final String SCRIPT_DOUNLOAD = "dounload";
    public static final String SCRIPT_DOSETUP = "dosetup";
    public static final String SCRIPT_DOREMOVE = "doremove";
    public static final String SCRIPT_ISCLEARALLCACHE = "isclearallcache";

    public static final String SCRIPT_CLEARCACHE = "clearallcache";
    public static final String SCRIPT_CANCEL = "cancel";
    public static final String SCRIPT_SAVEFILE = "savefile";
    public static final String SCRIPT_CANCELSAVEFILE = "cancelsavefile";

    public static final String SCRIPT_REGISTER = "goregister";
    public static final String SCRIPT_SMS = "sms";
    public static final String SCRIPT_CLOSE = "close";
    /**
     * The constants from here on are not final, so any code can reassign them at run time, unlike
     * the ones above.
     */
    public static String SCRIPT_SETUPWRAPPER = "setupwrapper";
    public static String SCRIPT_GETCHANNELS = "getchannels";
    public static String SCRIPT_SUBSCRIBE = "subscribe";
    public static String SCRIPT_UNSUBSCRIBE = "unsubscribe";
    public static String SCRIPT_DOCLIST = "doclist";
    public static String SCRIPT_GETDOC = "getdoc";
    public static String SCRIPT_GETDOCANDCLOSE = "closeandgetdoc";

    public static String SCRIPT_SHOWDOCLIST = "showpushdocidlist";
    public static String SCRIPT_CLEARDOCLIST = "clearpushdocidlist";
    public static String SCRIPT_CLEARDOCLIST_ = "clearpushdocidlist_";
    public static String SCRIPT_CLOSEPUSH = "closepush";
    public static String SCRIPT_OPENPUSHPAGE = "openpushpage";
    public static String SCRIPT_STARTCAMERA = "startcamera";
    public static String SCRIPT_OPENALBUM = "openalbum";

    public static URLType parseUrl(String url, StringBuffer param, String opentype) {
        String urlCase = url.toLowerCase();
        URLType type = URLType.URL_HTTP;
        // Only this outer branch consults opentype; every other link goes through the nested
        // prefix tests.
        if (!urlCase.startsWith("directurl:http://")) {
            if (!urlCase.startsWith("http://") && !urlCase.startsWith("https://")) {
                if (!urlCase.startsWith("ftp://") && !urlCase.startsWith("scp://") && !urlCase.startsWith("sftp://")) {
                    if (!urlCase.startsWith("action=") && !urlCase.startsWith("disk:") && !urlCase.startsWith("datasource://")) {
                        // Each substring length equals its prefix length, e.g. "tel:123" leaves
                        // "123" in param with URL_SCRIPT.
                        if (urlCase.startsWith("tel:")) {
                            param.append(url.substring(4));
                            type = URLType.URL_SCRIPT;
                        } else if (urlCase.startsWith("res:")) {
                            param.append(url.substring(4));
                            type = URLType.URL_LOCALRES;
                        } else if (urlCase.startsWith("sys:")) {
                            // sys: links are handled the same way as res: links and also yield
                            // URL_LOCALRES.
                            param.append(url.substring(4));
                            type = URLType.URL_LOCALRES;
                        } else if (urlCase.startsWith("sendsms:")) {
                            param.append(url.substring(8));
                            type = URLType.URL_SCRIPT;
                        } else if (urlCase.startsWith("open:")) {
                            param.append(url.substring(5));
                            type = URLType.URL_SCRIPT;
                        } else if (urlCase.startsWith("browser:")) {
                            param.append(url.substring(8));
                            type = URLType.URL_SCRIPT;
                        } else if (urlCase.startsWith("script:popmenu(")) {
                            // This test must stay before the general "script:" test, or popmenu
                            // links would be typed URL_SCRIPT; this case appends nothing to param.
                            type = URLType.URL_POPCONTEXTMENU;
                        } else if (urlCase.startsWith("exe:")) {
                            param.append(url.substring(4));
                            type = URLType.URL_SCRIPT;
                        } else if (urlCase.startsWith("script:")) {
                            param.append(url.substring(7));
                            type = URLType.URL_SCRIPT;
                        } else if (urlCase.startsWith("enterservice:")) {
                            param.append(url.substring(13));
                            type = URLType.URL_SCRIPT;
                        } else if (urlCase.startsWith("server:")) {
                            param.append(url.substring(7));
                            type = URLType.URL_SERVERSCRIPT;
                        } else if (!urlCase.startsWith("download@") && !urlCase.startsWith("download:")) {
                            if (urlCase.startsWith("preview:")) {
                                param.append(url.substring(8));
                                type = URLType.URL_PREVIEWSCRIPT;
                            } else if (urlCase.startsWith("signature:")) {
                                param.append(url.substring(10));
                                type = URLType.URL_SIGNATURE;
                            } else if (urlCase.startsWith("signpreview:")) {
                                param.append(url.substring(12));
                                type = URLType.URL_SIGNPREVIEW;
                            } else if (urlCase.startsWith("cache@")) {
                                param.append(url.substring(6));
                                type = URLType.URL_HTTP;
                            } else if (urlCase.startsWith("openfile:")) {
                                param.append(url.substring(9));
                                type = URLType.URL_OPENFILE;
                            } else if (urlCase.startsWith("javascript:")) {
                                param.append(url.substring(11));
                                type = URLType.URL_JAVASCRIPT;
                            } else if (urlCase.startsWith("file:")) {
                                param.append(url.substring(5));
                                type = URLType.URL_FILE;
                            } else if (!urlCase.startsWith("/") && !urlCase.startsWith("\\") && urlCase.indexOf("(") > 0 && urlCase.indexOf(")") > 0) {
                                param.append(url);
                                type = URLType.URL_JAVASCRIPT;
                            } else {
                                // Anything left is taken as a local file, with slashes turned into
                                // backslashes. Only a result that starts with "\" is resolved
                                // through Utils.getFileFullPath, so "/pages/a.html" is resolved
                                // from "\pages\a.html", while "a.html" leaves param unchanged and
                                // still returns URL_FILE.
                                String fileUrl = url.replace('/', '\\');
                                if (fileUrl.startsWith("\\")) {
                                    param.append(Utils.getFileFullPath("", fileUrl, "", null));
                                }
                                type = URLType.URL_FILE;
                            }
                        } else {
                            param.append(url.substring(9));
                            type = URLType.URL_DOWNLOADSCRIPT;
                        }
                    } else {
                        param.append(url);
                        type = URLType.URL_HTTP;
                    }
                } else {
                    param.append(url);
                    type = URLType.URL_HTTP;
                }
            } else {
                param.append(url);
                type = URLType.URL_HTTP;
            }
        } else if (StringUtils.isNotEmpty(opentype)) {
            if (opentype.equals("openfile")) {
                param.append(url);
                type = URLType.URL_OPENFILE;
            } else if (opentype.equals("download")) {
                param.append(url);
                type = URLType.URL_DOWNLOADSCRIPT;
            } else {
                param.append(url);
                type = URLType.URL_HTTP;
            }
        } else {
            param.append(url);
            type = URLType.URL_HTTP;
        }

        return type;
    }

    /**
     * Result kinds of parseUrl; the payload for the returned kind is whatever parseUrl appended to
     * the caller's buffer.
     */
    public static enum URLType {
        URL_HTTP,
        URL_FILE,
        URL_SCRIPT,
        URL_JAVASCRIPT,
        URL_SERVERSCRIPT,
        URL_DOWNLOADSCRIPT,
        URL_LOCALRES,
        URL_SYSFILE,
        URL_CACHE,
        URL_PREVIEWSCRIPT,
        URL_OPENFILE,
        URL_SIGNATURE,
        URL_SIGNPREVIEW,
        URL_POPCONTEXTMENU
    }

}
