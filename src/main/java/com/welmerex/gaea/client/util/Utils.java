package com.welmerex.gaea.client.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebStorage;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.QueryLatestClientRspEvent;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.CloseAllApplicationEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PopupCloseEvent;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSTimeWindowHolder;
import com.welmerex.gaea.client.html.js.JsCallBack;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.html.view.PhotoUpLoadView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.export.ExMobiDownloadInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Shared helpers of the page runtime: paths under the client root, string and number parsing,
 * screen and font metrics, alerts, and opening an app's home page.
 */
public class Utils {
    public static final String tag = "Utils";

    /** Handler on the main thread; everything that touches views is posted here. */
    public static Handler openPageHander = new Handler(Looper.getMainLooper());

    public enum CharSet { CHARSET_ANSI, CHARSET_UTF8 }

    public static class URLInfo {
        public String protocol = "http";
        public String ip = "";
        public int port = -1;
        public String path = "";

        public URLInfo() {
        }

        public URLInfo(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }
    }

    private static int dlgId_ = 0;
    private static int viewId_ = 0x7f100000;
    private static int pushidentifier_ = 0;
    private static String preOrientation_ = "";

    public static Handler getOpenPageHander() {
        return openPageHander;
    }

    // ------------------------------------------------------------------ paths

    /** The client root, ending with '/'. */
    public static String getAppSysPath() {
        String root = Global.getFileRootPath();
        if (root == null) {
            root = "";
        }
        if (root.length() > 0 && !root.endsWith("/")) {
            root = root + "/";
        }
        return root;
    }

    /** "sys:data/x", "/data/x" or "data/x" become a path under the client root. */
    public static String getSysFilePath(String path) {
        if (path == null) {
            return getAppSysPath();
        }
        String p = path.replace('\\', '/');
        if (p.startsWith("sys:")) {
            p = p.substring(4);
        }
        String root = getAppSysPath();
        if (root.length() > 0 && p.startsWith(root)) {
            return p;
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return root + p;
    }

    /** Folder "sys" is data/sys; every other folder lies directly under the client root. */
    public static String getSysFilePath(String dir, String fileName) {
        StringBuffer s = new StringBuffer(getAppSysPath());
        if (dir != null && dir.length() > 0) {
            if (dir.equals("sys")) {
                s.append("data/");
            }
            s.append(dir).append('/');
        }
        if (fileName != null) {
            s.append(fileName.replace('\\', '/'));
        }
        return s.toString();
    }

    /** A folder under the client root, made when absent, without a trailing '/'. */
    public static String getSysDirectory(String dir) {
        String path = getSysFilePath(dir);
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        return path;
    }

    public static String getAppIdFilePath(String appid, String file) {
        StringBuffer s = new StringBuffer(getAppSysPath());
        s.append("apps/").append(appid == null ? "" : appid).append('/');
        if (file != null) {
            String f = file.replace('\\', '/');
            while (f.startsWith("/")) {
                f = f.substring(1);
            }
            s.append(f);
        }
        return s.toString();
    }

    public static String getAppIdFilePath(String appid, String file, Context context) {
        if (context != null) {
            Global.getRootPath(context);
        }
        return getAppIdFilePath(appid, file);
    }

    public static String getNativeAppIdFilePath(String appid, String file) {
        return getAppSysPath() + "nativeapps/" + appid + "/" + file.replace('\\', '/');
    }

    /** The part after the store folder: "/<appid>/<file>". */
    public static String getAppStoreFilePath(String appid, String file) {
        String f = file == null ? "" : file.replace('\\', '/');
        while (f.startsWith("/")) {
            f = f.substring(1);
        }
        return "/" + appid + "/" + f;
    }

    public static String getThemeFilePath(String url, String appid, String themeid) {
        String file = url.startsWith("theme:") ? url.substring(6) : url;
        file = file.replace('\\', '/');
        while (file.startsWith("/")) {
            file = file.substring(1);
        }
        if (themeid != null && themeid.length() > 0) {
            return getAppIdFilePath(appid, "theme/" + themeid + "/" + file);
        }
        return getAppIdFilePath(appid, "theme/" + file);
    }

    /** The folder part of a url or path, ending with '/'. */
    public static String getpageLocation(String url) {
        if (url == null) {
            return "";
        }
        String u = url.replace('\\', '/');
        int q = u.indexOf('?');
        if (q >= 0) {
            u = u.substring(0, q);
        }
        int index = u.lastIndexOf('/');
        if (index >= 0) {
            return u.substring(0, index + 1);
        }
        int colon = u.indexOf(':');
        if (colon > 0 && !u.startsWith("http")) {
            return u.substring(0, colon + 1);
        }
        return "";
    }

    /**
     * Resolves a link of a page: res: is the app folder, sys: the client root, file: a plain path,
     * http(s) and script: stay, and a relative link is taken against the page location (or the app folder).
     */
    public static String getFileFullPath(String appid, String url, String pageLocation, String pushidentifier) {
        if (url == null) {
            return "";
        }
        String u = url.trim();
        if (u.startsWith("http://") || u.startsWith("https://") || u.startsWith("ftp://") || u.startsWith("script:")) {
            return u;
        }
        if (u.startsWith("res:")) {
            return normalizePath(getAppIdFilePath(appid, u.substring(4)));
        }
        if (u.startsWith("sys:")) {
            return normalizePath(getSysFilePath(u));
        }
        if (u.startsWith("file:SD")) {
            return normalizePath(Global.getmSdCardPath() + "/" + u.substring(7));
        }
        if (u.startsWith("file://")) {
            return normalizePath(u.substring(7));
        }
        if (u.startsWith("file:")) {
            return normalizePath(u.substring(5));
        }
        u = u.replace('\\', '/');
        String root = getAppSysPath();
        if (u.startsWith("/") && (root.length() == 0 || u.startsWith(root) || new File(u).exists())) {
            return normalizePath(u);
        }
        String loc = pageLocation == null ? "" : pageLocation.replace('\\', '/');
        if (loc.startsWith("res:")) {
            loc = getAppIdFilePath(appid, loc.substring(4));
        } else if (loc.startsWith("sys:")) {
            loc = getSysFilePath(loc);
        }
        if (loc.startsWith("http://") || loc.startsWith("https://")) {
            try {
                return new java.net.URL(new java.net.URL(loc), u).toString();
            } catch (Exception e) {
                return loc + u;
            }
        }
        if (loc.length() == 0 || loc.equals(root)) {
            loc = getAppIdFilePath(appid, "");
        }
        if (!loc.endsWith("/")) {
            loc = loc + "/";
        }
        while (u.startsWith("/")) {
            u = u.substring(1);
        }
        return normalizePath(loc + u);
    }

    /** Drops "./" parts and folds "dir/../" in a path. */
    private static String normalizePath(String path) {
        String p = path.replace('\\', '/');
        boolean abs = p.startsWith("/");
        String[] parts = p.split("/");
        ArrayList<String> out = new ArrayList<String>();
        for (String part : parts) {
            if (part.length() == 0 || part.equals(".")) {
                continue;
            }
            if (part.equals("..") && out.size() > 0 && !out.get(out.size() - 1).equals("..")) {
                out.remove(out.size() - 1);
            } else {
                out.add(part);
            }
        }
        StringBuffer s = new StringBuffer(abs ? "/" : "");
        for (int i = 0; i < out.size(); i++) {
            if (i > 0) {
                s.append('/');
            }
            s.append(out.get(i));
        }
        if (p.endsWith("/") && out.size() > 0) {
            s.append('/');
        }
        return s.toString();
    }

    public static String getFilePath(String appid, String path, String pageLocation) {
        return getFileFullPath(appid, path, pageLocation, null);
    }

    public static String getUrlPath(String appid, String url, String pageLocation, String pushidentifier, Window window) {
        if (url == null || url.length() == 0) {
            return "";
        }
        if (url.startsWith("theme:")) {
            return getThemeFilePath(url, appid, window == null ? null : window.themeID);
        }
        return getFileFullPath(appid, url, pageLocation, pushidentifier);
    }

    /** A system image ("sys:/img/x.png", "sys:res/image/x.png") is "./image/x.png". */
    public static String getUrlImgPath(String url) {
        if (url == null || url.length() == 0) {
            return "";
        }
        if (url.startsWith("sys:")) {
            return "./image/" + getFileName(url);
        }
        return url;
    }

    public static boolean isLocalUlr(String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        String u = url.toLowerCase(Locale.ENGLISH);
        return !(u.startsWith("http://") || u.startsWith("https://") || u.startsWith("ftp://")
                || u.startsWith("directurl:"));
    }

    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        String u = url.replace('\\', '/');
        int q = u.indexOf('?');
        if (q >= 0) {
            u = u.substring(0, q);
        }
        return u.substring(u.lastIndexOf('/') + 1);
    }

    public static String getFileShortName(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getFileExt(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ENGLISH) : "";
    }

    public static String getFileDirectory(String path) {
        if (path == null) {
            return "";
        }
        String p = path.replace('\\', '/');
        int index = p.lastIndexOf('/');
        return index >= 0 ? p.substring(0, index) : "";
    }

    /** A name not yet used in the folder: "a.txt", then "a(1).txt", "a(2).txt" ... */
    public static String getFileNameIfFileExist(String path, String fileName) {
        String dir = path.endsWith("/") ? path : path + "/";
        if (!new File(dir + fileName).exists()) {
            return fileName;
        }
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        int i = 1;
        while (new File(dir + base + "(" + i + ")" + ext).exists()) {
            i++;
        }
        return base + "(" + i + ")" + ext;
    }

    /** Strips characters that a file name can't hold. */
    public static String getEffectFileName(String name) {
        if (name == null) {
            return "";
        }
        String n = name.trim();
        if (n.startsWith("\"") && n.endsWith("\"") && n.length() > 1) {
            n = n.substring(1, n.length() - 1);
        }
        n = n.replace('\\', '/');
        n = n.substring(n.lastIndexOf('/') + 1);
        return n.replaceAll("[:*?\"<>|]", "_");
    }

    public static boolean moveTo(String src, String dest) {
        File s = new File(src);
        File d = new File(dest);
        if (!s.exists()) {
            return false;
        }
        if (d.getParentFile() != null) {
            d.getParentFile().mkdirs();
        }
        if (s.renameTo(d)) {
            return true;
        }
        if (FileUtils.copyFile(s, d)) {
            s.delete();
            return true;
        }
        return false;
    }

    /** Moves src to dest; when that fails, to realDest (the decoded name), and answers false. */
    public static boolean moveTo(String src, String dest, String realDest) {
        if (moveTo(src, dest)) {
            return true;
        }
        moveTo(src, realDest);
        return false;
    }

    /** Like moveTo, but a file already at the destination is deleted first. */
    public static boolean moveToDelDest(String src, String dest) {
        File d = new File(dest);
        if (d.exists()) {
            if (d.isDirectory()) {
                FileUtils.deleteFolder(d);
            } else {
                d.delete();
            }
        }
        return moveTo(src, dest);
    }

    public static boolean isSdCardPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** True when the client root has at least sizeMb megabytes free; otherwise shows msg. */
    public static boolean isAvaiableSpace(int sizeMb, Context context, String msg) {
        File root = new File(getAppSysPath().length() > 0 ? getAppSysPath() : "/");
        long free = root.getUsableSpace();
        if (free >= (long) sizeMb * 1024 * 1024) {
            return true;
        }
        if (context != null && msg != null && msg.length() > 0) {
            showSysToast(msg, context);
        }
        return false;
    }

    public static String readSystemTotalinternalSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return formatSize(stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    public static String readSystemAvailableinternalSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return formatSize(stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }

    public static String readSDCardTotalavailableSize() {
        if (!isSdCardPresent()) {
            return "0";
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return formatSize(stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    public static String readSDCardAvailableExternalSize() {
        if (!isSdCardPresent()) {
            return "0";
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return formatSize(stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }

    private static String formatSize(long bytes) {
        Context c = GaeaMain.getContext();
        if (c != null) {
            return Formatter.formatFileSize(c, bytes);
        }
        return getFileSizeDescription(bytes);
    }

    public static String getFileSizeDescription(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.ENGLISH, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    public static String getFileSizeDescription(int size) {
        return getFileSizeDescription((long) size);
    }

    public static String formatFilelen(int len) {
        return getFileSizeDescription((long) len);
    }

    // ------------------------------------------------------------------ parsing

    /** A decimal is cut toward zero ("3.9" gives 3); text that is no number gives def. */
    public static int parseToInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            String v = s.trim();
            return v.indexOf('.') >= 0 ? (int) Float.parseFloat(v) : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long parseToLong(String s, long def) {
        if (s == null) {
            return def;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float parseToFloat(String s, float def) {
        if (s == null) {
            return def;
        }
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static double parseToDouble(String s, double def) {
        if (s == null) {
            return def;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean parseToBoolean(String s, boolean def) {
        if (s == null) {
            return def;
        }
        String v = s.trim();
        if (v.equalsIgnoreCase("true") || v.equals("1")) {
            return true;
        }
        if (v.equalsIgnoreCase("false") || v.equals("0")) {
            return false;
        }
        return def;
    }

    public static int parseObjToInt(Object obj, int def) {
        if (obj == null) {
            return def;
        }
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        String s = obj.toString().trim();
        int v = parseToInt(s, Integer.MIN_VALUE);
        if (v != Integer.MIN_VALUE) {
            return v;
        }
        double d = parseToDouble(s, Double.NaN);
        return Double.isNaN(d) ? def : (int) d;
    }

    public static boolean isNumber(String s) {
        if (s == null || s.trim().length() == 0) {
            return false;
        }
        try {
            Double.parseDouble(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean ishexdigit(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    /** "rgb(r,g,b)" or "rgba(r,g,b,a)" (a from 0 to 1). */
    public static int parseRgbColor(String color, int def) {
        String s = color.trim().toLowerCase(Locale.ENGLISH);
        int open = s.indexOf('(');
        int close = s.lastIndexOf(')');
        if (open < 0 || close <= open) {
            return def;
        }
        String[] parts = s.substring(open + 1, close).split(",");
        if (parts.length < 3) {
            return def;
        }
        try {
            int r = Integer.parseInt(parts[0].trim());
            int g = Integer.parseInt(parts[1].trim());
            int b = Integer.parseInt(parts[2].trim());
            if (parts.length > 3) {
                float a = Float.parseFloat(parts[3].trim());
                return Color.argb((int) (a * 255 + 0.5f), r, g, b);
            }
            return Color.rgb(r, g, b);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Reads up to count numbers out of s, whatever stands between them. */
    public static Vector<Integer> numericalScanf(String s, int count) {
        Vector<Integer> v = new Vector<Integer>();
        if (s == null) {
            return v;
        }
        int i = 0;
        while (i < s.length() && v.size() < count) {
            char c = s.charAt(i);
            if (Character.isDigit(c) || (c == '-' && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1)))) {
                int j = i + 1;
                while (j < s.length() && Character.isDigit(s.charAt(j))) {
                    j++;
                }
                v.add(parseToInt(s.substring(i, j), 0));
                i = j;
            } else {
                i++;
            }
        }
        return v;
    }

    /** Compares dotted versions part by part: negative, 0 or positive. */
    public static int compareVersion(String v1, String v2) {
        String a = v1 == null ? "" : v1.trim();
        String b = v2 == null ? "" : v2.trim();
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int xi = parseToInt(x, Integer.MIN_VALUE);
            int yi = parseToInt(y, Integer.MIN_VALUE);
            int c;
            if (xi != Integer.MIN_VALUE && yi != Integer.MIN_VALUE) {
                c = xi < yi ? -1 : (xi == yi ? 0 : 1);
            } else {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public static ArrayList<String> splitStr(String s, char sep) {
        ArrayList<String> list = new ArrayList<String>();
        if (s == null) {
            return list;
        }
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == sep) {
                list.add(s.substring(start, i));
                start = i + 1;
            }
        }
        if (start < s.length()) {
            list.add(s.substring(start));
        }
        return list;
    }

    public static ArrayList<String> splitString(String s, String sep) {
        ArrayList<String> list = new ArrayList<String>();
        if (s == null || s.length() == 0) {
            return list;
        }
        int start = 0;
        int index;
        while ((index = s.indexOf(sep, start)) >= 0) {
            list.add(s.substring(start, index));
            start = index + sep.length();
        }
        list.add(s.substring(start));
        return list;
    }

    /** Removes every part from begin to end (comments, say). */
    public static String splitHtml(String s, String begin, String end) {
        if (s == null) {
            return "";
        }
        StringBuffer out = new StringBuffer();
        int pos = 0;
        while (true) {
            int b = s.indexOf(begin, pos);
            if (b < 0) {
                break;
            }
            int e = s.indexOf(end, b + begin.length());
            if (e < 0) {
                break;
            }
            out.append(s, pos, b);
            pos = e + end.length();
        }
        out.append(s.substring(pos));
        return out.toString();
    }

    /** The 1-based line of the last line break in a script part: counts '\n'. */
    public static int getLineNumFromJString(String s) {
        if (s == null) {
            return 0;
        }
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\n') {
                n++;
            }
        }
        return n;
    }

    public static String escapexml(String s) {
        if (s == null) {
            return "";
        }
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    public static String unescapeXml(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&#39;", "'").replace("&amp;", "&");
    }

    /**
     * Quotes a string as a JSON string value, without the surrounding quotes. ' is escaped as well,
     * since NativeJson evaluates the text inside single quotes. " is written as a \\u0022 escape,
     * since NativeJson(..., 0) turns every " into '.
     */
    public static String string2Json(String s) {
        if (s == null) {
            return "";
        }
        String q = JSONObject.quote(s);
        return q.substring(1, q.length() - 1).replace("\\\"", "\\u0022").replace("'", "\\'");
    }

    public static String urlEncode(String s, String charset) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, charset == null || charset.length() == 0 ? "UTF-8" : charset);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static String urlDecode(String s, String charset) {
        if (s == null) {
            return "";
        }
        try {
            return URLDecoder.decode(s, charset == null || charset.length() == 0 ? "UTF-8" : charset);
        } catch (Exception e) {
            return s;
        }
    }

    /** Encodes the non-ASCII and space characters of a url in the page's charset. */
    public static String urlEncoding(String url, String charset, HtmlPage page) {
        if (url == null) {
            return "";
        }
        String cs = charset;
        if (cs == null || cs.length() == 0) {
            cs = "UTF-8";
        }
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > 0x7f || c == ' ') {
                try {
                    byte[] bytes = String.valueOf(c).getBytes(cs);
                    for (byte b : bytes) {
                        out.append('%').append(String.format("%02X", b & 0xff));
                    }
                } catch (UnsupportedEncodingException e) {
                    out.append(c);
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public static CharSet getCharsetType(String charset, HtmlPage page) {
        if (charset != null && (charset.equalsIgnoreCase("gbk") || charset.equalsIgnoreCase("gb2312")
                || charset.equalsIgnoreCase("gb18030") || charset.equalsIgnoreCase("ansi"))) {
            return CharSet.CHARSET_ANSI;
        }
        return CharSet.CHARSET_UTF8;
    }

    public static byte[] stringtoByteStream(String s, String charset, HtmlPage page) {
        if (s == null) {
            return new byte[0];
        }
        try {
            return s.getBytes(charset == null || charset.length() == 0 ? "UTF-8" : charset);
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    public static String base64Encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return base64Encode(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String base64Encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] base64DecodeBytes(String s) {
        if (s == null) {
            return new byte[0];
        }
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    public static String base64Decode(String s) {
        try {
            return new String(base64DecodeBytes(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String md5(String s) {
        if (s == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes("UTF-8"));
            StringBuffer out = new StringBuffer();
            for (byte b : digest) {
                out.append(String.format("%02x", b & 0xff));
            }
            return out.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** "?a=1&b=2" appended to url from the map, or the map filled from the query of param. */
    public static String getPageParameter(String url, HashMap<String, String> map) {
        if (url == null) {
            return "";
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return url;
        }
        String query = url.substring(q + 1);
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && map != null) {
                map.put(pair.substring(0, eq), urlDecode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return url.substring(0, q);
    }

    public static URLInfo parseUrl(String url) {
        URLInfo info = new URLInfo();
        if (url == null || url.length() == 0) {
            return info;
        }
        String u = url.trim();
        int p = u.indexOf("://");
        if (p > 0) {
            info.protocol = u.substring(0, p).toLowerCase(Locale.ENGLISH);
            u = u.substring(p + 3);
        }
        int slash = u.indexOf('/');
        String host = slash >= 0 ? u.substring(0, slash) : u;
        info.path = slash >= 0 ? u.substring(slash) : "";
        int colon = host.lastIndexOf(':');
        if (colon > 0) {
            info.ip = host.substring(0, colon);
            info.port = parseToInt(host.substring(colon + 1), -1);
        } else {
            info.ip = host;
            info.port = info.protocol.equals("https") ? 443 : 80;
        }
        return info;
    }

    public static String pad(int c) {
        return c >= 10 ? String.valueOf(c) : "0" + c;
    }

    public static String timePad(int c) {
        return pad(c);
    }

    // ------------------------------------------------------------------ checks on strings

    public static boolean isRequired(String value) {
        return value != null && value.trim().length() > 0;
    }

    public static boolean isMail(String value) {
        return value != null && value.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static boolean isTelNumber(String value) {
        return value != null && value.matches("^\\+?[0-9][0-9\\- ]{2,19}$");
    }

    public static boolean isEnglish(String value) {
        return value != null && value.matches("^[A-Za-z]*$");
    }

    public static boolean isContainSpecialCharacter(String value, String specialchars) {
        if (value == null || specialchars == null) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (specialchars.indexOf(value.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ dates

    public static String getDateString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    public static Date parseStringToDate(String s) {
        if (s == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(s.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getDateTimeFilename() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH).format(new Date());
    }

    /** A C-style format over year, month, day, hour, minute, second and millisecond. */
    public static String getFmtDateTime(String fmt) {
        Calendar c = Calendar.getInstance();
        return String.format(Locale.ENGLISH, fmt, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND));
    }

    /** type 0: "yyyy-MM-dd HH:mm:ss"; 1: date only; 2: time only. */
    public static String getCurrentDateAndTime(int type) {
        String fmt = type == 1 ? "yyyy-MM-dd" : (type == 2 ? "HH:mm:ss" : "yyyy-MM-dd HH:mm:ss");
        return new SimpleDateFormat(fmt, Locale.ENGLISH).format(new Date());
    }

    public static int getSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** True while now lies within minutes after start (both in milliseconds). */
    public static boolean isInAreaTime(long start, long now, int minutes) {
        return now >= start && now - start <= (long) minutes * 60 * 1000;
    }

    public static synchronized int getDlgId() {
        dlgId_ = dlgId_ >= Integer.MAX_VALUE - 1 ? 1 : dlgId_ + 1;
        return dlgId_;
    }

    public static synchronized int getViewId() {
        return ++viewId_;
    }

    public static synchronized String getPushidentifier() {
        return String.valueOf(++pushidentifier_);
    }

    // ------------------------------------------------------------------ screen and fonts

    private static float density() {
        Context c = GaeaMain.getContext();
        Resources r = c != null ? c.getResources() : Resources.getSystem();
        return r.getDisplayMetrics().density;
    }

    public static int changeDipToPx(int dip) {
        return (int) (dip * density() + 0.5f);
    }

    public static int changePxToDip(int px) {
        return (int) (px / density() + 0.5f);
    }

    /** A "12" or "12dp" value in pixels; def (in dp) when it is not a number. */
    public static int getPixelByDp(String dp, int def) {
        String s = dp == null ? "" : dp.trim().toLowerCase(Locale.ENGLISH);
        if (s.endsWith("dp") || s.endsWith("px")) {
            s = s.substring(0, s.length() - 2).trim();
        }
        return changeDipToPx(parseToInt(s, def));
    }

    public static int getScreenWidth() {
        int w = Global.getGlobal().getScreenWidth();
        return w > 0 ? w : Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        int h = Global.getGlobal().getScreenHeight();
        return h > 0 ? h : Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** A length given for a 240-pixel short side, scaled to this screen. */
    public static int getScreenWidthNum(int n) {
        double f = Global.getGlobal().screenWidthNumber_;
        return (int) (n * (f > 0 ? f : density() * 1.5));
    }

    public static int getScreenHeightNum(int n) {
        double f = Global.getGlobal().screenHeightNumber_;
        return (int) (n * (f > 0 ? f : density() * 1.5));
    }

    /** The height that keeps width:height when the width becomes newWidth. */
    public static int getProportionalHegiht(int width, int height, int newWidth) {
        if (width <= 0) {
            return 0;
        }
        return newWidth * height / width;
    }

    public static int getProportionalWidth(int width, int height, int newHeight) {
        if (height <= 0) {
            return 0;
        }
        return newHeight * width / height;
    }

    /** The inset a border takes from a rectangle; a negative width counts as none. */
    public static int zoomBorderSize(int borderSize) {
        return borderSize < 0 ? 0 : borderSize;
    }

    /** A w x h rectangle centred in rc. */
    public static Rect_ getCenterImageRect(Rect_ rc, int w, int h) {
        Rect_ r = new Rect_();
        r.width_ = Math.min(w, rc.width_);
        r.height_ = Math.min(h, rc.height_);
        r.x_ = rc.x_ + (rc.width_ - r.width_) / 2;
        r.y_ = rc.y_ + (rc.height_ - r.height_) / 2;
        return r;
    }

    /** Sets the paint's size, typeface and underline from a Font size and style. */
    public static void getFontPaint(int size, int style, Typeface typeface, Paint paint) {
        int tfStyle = Typeface.NORMAL;
        boolean bold = (style & Font.FONTSTYLE_BOLD) != 0;
        boolean italic = (style & Font.FONTSTYLE_ITALIC) != 0;
        if (bold && italic) {
            tfStyle = Typeface.BOLD_ITALIC;
        } else if (bold) {
            tfStyle = Typeface.BOLD;
        } else if (italic) {
            tfStyle = Typeface.ITALIC;
        }
        paint.setTypeface(Typeface.create(typeface == null ? Typeface.DEFAULT : typeface, tfStyle));
        paint.setTextSize(size);
        paint.setUnderlineText((style & Font.FONTSTYLE_UNDERLINE) != 0);
        paint.setAntiAlias(true);
    }

    public static int getFontHeight(Font font) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        getFontPaint(font.size_, font.style_, Typeface.DEFAULT, paint);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top + 0.5);
    }

    /**
     * The font size for em times the default size: for new apps the default is in dp and the
     * size is the one whose glyphs fit that many dp (as ResMng measures); else it is in pixels.
     */
    public static int getFontSizeByEm(double em, boolean isNewApp) {
        int base = Global.getGlobal().fontSize_;
        if (base <= 0) {
            base = isNewApp ? 20 : 16;
        }
        if (isNewApp) {
            int dp = (int) (em * base + 0.5);
            return GaeaMain.getContext() == null ? changeDipToPx(dp)
                    : com.welmerex.gaea.client.os.ResMng.createInstance().getFontSize(dp);
        }
        return (int) (em * base + 0.5);
    }

    /** The number before "em" in "1.5em"; def when there is none. */
    public static double getEmSize(String s, int def) {
        if (s == null) {
            return def;
        }
        String v = s.trim().toLowerCase(Locale.ENGLISH);
        int index = v.indexOf("em");
        if (index >= 0) {
            v = v.substring(0, index);
        }
        return parseToDouble(v, def);
    }

    /** "1.5em" is 1.5 times base, "12dp" is converted, "12px" or "12" are taken as they are. */
    public static double getFontEmSize(String s, int base) {
        if (s == null || s.trim().length() == 0) {
            return 0;
        }
        String v = s.trim().toLowerCase(Locale.ENGLISH);
        if (v.endsWith("em")) {
            return getEmSize(v, 1) * base;
        }
        if (v.endsWith("dp")) {
            return changeDipToPx(parseToInt(v.substring(0, v.length() - 2), 0));
        }
        if (v.endsWith("px")) {
            v = v.substring(0, v.length() - 2);
        }
        return parseToDouble(v, 0);
    }

    /**
     * A size attribute in pixels: "50%" of base, "1.5em", "12dp", "12px" or a number (dp for new
     * apps or dp units, pixels otherwise). An empty or unreadable value gives base.
     */
    public static int getSize(String str, boolean isNewApp, boolean isZoom, int unitType, int base) {
        if (str == null || str.trim().length() == 0) {
            return base;
        }
        String v = str.trim().toLowerCase(Locale.ENGLISH);
        if (v.endsWith("%")) {
            double p = parseToDouble(v.substring(0, v.length() - 1), -1);
            return p < 0 || base < 0 ? base : (int) (base * p / 100);
        }
        if (v.endsWith("em")) {
            return (int) (getEmSize(v, 1) * getFontSizeByEm(1, isNewApp) + 0.5);
        }
        if (v.endsWith("dp")) {
            int dp = parseToInt(v.substring(0, v.length() - 2).trim(), Integer.MIN_VALUE);
            return dp == Integer.MIN_VALUE ? base : changeDipToPx(dp);
        }
        if (v.endsWith("px")) {
            return parseToInt(v.substring(0, v.length() - 2).trim(), base);
        }
        int n = (int) parseToDouble(v, Integer.MIN_VALUE);
        if (n == Integer.MIN_VALUE) {
            return base;
        }
        if (isZoom && (isNewApp || unitType == AppDataInfo.UNIT.UNIT_DP)) {
            return changeDipToPx(n);
        }
        return n;
    }

    /** "width:80%;height:200" read against w and h; absent values are -1. */
    public static Size getWidthAndHeightByStyle(String style, int w, int h) {
        Size size = new Size(-1, -1);
        if (style == null) {
            return size;
        }
        for (String item : style.split(";")) {
            int colon = item.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String key = item.substring(0, colon).trim().toLowerCase(Locale.ENGLISH);
            String value = item.substring(colon + 1).trim();
            if (key.equals("width")) {
                size.width_ = getSize(value, true, true, AppDataInfo.UNIT.UNIT_DP, w);
            } else if (key.equals("height")) {
                size.height_ = getSize(value, true, true, AppDataInfo.UNIT.UNIT_DP, h);
            }
        }
        return size;
    }

    /** Fills a PopPageAttribute from a "width:..;height:..;direction:..;opacity:.." style. */
    public static void getPopPageAttributeByStyle(String style, boolean isNewApp, int unitType,
            HtmlPage.PopPageAttribute attr) {
        if (style == null) {
            return;
        }
        int w = getScreenWidth();
        int h = getScreenHeight();
        for (String item : style.split(";")) {
            int colon = item.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String key = item.substring(0, colon).trim().toLowerCase(Locale.ENGLISH);
            String value = item.substring(colon + 1).trim();
            if (key.equals("width")) {
                attr.width = getSize(value, isNewApp, true, unitType, w);
            } else if (key.equals("height")) {
                attr.height = getSize(value, isNewApp, true, unitType, h);
            } else if (key.equals("direction") || key.equals("location")) {
                attr.direction = value.toLowerCase(Locale.ENGLISH);
                if (value.indexOf("relative") >= 0) {
                    attr.isUseFreeStyleLocation = true;
                }
            } else if (key.equals("left")) {
                attr.leftDis = getSize(value, isNewApp, true, unitType, w);
                attr.x = attr.leftDis;
            } else if (key.equals("right")) {
                attr.rightDis = getSize(value, isNewApp, true, unitType, w);
            } else if (key.equals("top")) {
                attr.topDis = getSize(value, isNewApp, true, unitType, h);
                attr.y = attr.topDis;
            } else if (key.equals("bottom")) {
                attr.bottomDis = getSize(value, isNewApp, true, unitType, h);
            } else if (key.equals("opacity")) {
                attr.opacity = parseToDouble(value, attr.opacity);
            } else if (key.equals("type") || key.equals("mode")) {
                attr.isDialog = value.equalsIgnoreCase("dialog");
            }
        }
    }

    /**
     * "location:x,y" stores a custom point and gives false; "location:center" or anything else
     * is the normal place and gives true.
     */
    public static boolean getPopPageLocationStyle(String style, Point point) {
        String v = style == null ? "" : style.trim();
        if (v.startsWith("location:")) {
            v = v.substring(9).trim();
        }
        Vector<Integer> nums = numericalScanf(v, 2);
        if (v.indexOf(',') > 0 && nums.size() == 2) {
            point.set(nums.get(0), nums.get(1));
            return false;
        }
        return true;
    }

    /** The height of a popup row list of n rows. */
    public static int getPopPageDefaultHeight(int rows) {
        return rows * changeDipToPx(48);
    }

    /**
     * Places a popup of rows items (at most showNumber shown, -1 for all) at the bottom of the
     * screen, full width, into rc.
     */
    public static void getPopPageRect(Rect_ rc, int rows, int showNumber, boolean isCenter,
            Object param, HtmlPage page) {
        int w = getScreenWidth();
        int h = getScreenHeight();
        int n = showNumber > 0 ? Math.min(rows, showNumber) : rows;
        int height = Math.min(getPopPageDefaultHeight(n), h * 3 / 4);
        rc.width_ = w;
        rc.height_ = height;
        rc.x_ = 0;
        rc.y_ = isCenter ? (h - height) / 2 : h - height;
    }

    /** Lays the options out one under another, each a row of the font height plus padding. */
    public static void getOptionsRect(int width, ArrayList<Option> options, boolean isMultiple,
            boolean hasIcon, int fontSize) {
        if (options == null) {
            return;
        }
        int pad = changeDipToPx(10);
        Font font = new Font(Font.FONTSTYLE_PLAIN, fontSize > 0 ? fontSize : getFontSizeByEm(1, true));
        int rowHeight = Math.max(getFontHeight(font) + pad * 2, changeDipToPx(44));
        int iconSize = hasIcon ? changeDipToPx(24) : 0;
        int y = 0;
        for (int i = 0; i < options.size(); i++) {
            Option option = options.get(i);
            option.rect = new Rect_(0, y, width, rowHeight);
            option.totalRc_ = new Rect_(option.rect);
            option.iconRc_ = new Rect_(width - pad - iconSize, y + (rowHeight - iconSize) / 2, iconSize, iconSize);
            option.textRc_ = new Rect_(pad, y, Math.max(0, width - pad * 3 - iconSize), rowHeight);
            y += rowHeight;
        }
    }

    /** The size object of the root's child with the given tag; writes to it change the layout. */
    public static Size getTopviewSize(HtmlPage page, int tag) {
        if (page != null && page.getRootView() != null) {
            com.welmerex.gaea.client.html.view.BlockView bv =
                    (com.welmerex.gaea.client.html.view.BlockView) page.getRootView();
            for (int i = 0; i < bv.childViews_.size(); i++) {
                if (bv.childViews_.get(i).getTagType() == tag) {
                    return bv.getChildSize(i);
                }
            }
        }
        return new Size();
    }

    public static Size getTopVisiableSize(HtmlPage page, int tag) {
        if (page != null && page.getRootView() != null) {
            com.welmerex.gaea.client.html.view.BlockView bv =
                    (com.welmerex.gaea.client.html.view.BlockView) page.getRootView();
            for (int i = 0; i < bv.childViews_.size(); i++) {
                View view = bv.childViews_.get(i);
                if (view.getTagType() == tag && view instanceof com.welmerex.gaea.client.html.view.BlockView) {
                    return ((com.welmerex.gaea.client.html.view.BlockView) view).visiableSize_;
                }
            }
        }
        return new Size();
    }

    /** "stretch"/"fill" 1, "center" 2, "tile"/"repeat" 3, "fit"/"scale" 4; else def. */
    public static int getFillMode(String mode, int def) {
        if (mode == null) {
            return def;
        }
        String m = mode.trim().toLowerCase(Locale.ENGLISH);
        if (m.equals("stretch") || m.equals("fill")) {
            return 1;
        } else if (m.equals("center")) {
            return 2;
        } else if (m.equals("tile") || m.equals("repeat")) {
            return 3;
        } else if (m.equals("fit") || m.equals("scale")) {
            return 4;
        }
        return parseToInt(m, def);
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null || w <= 0 || h <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public static Size getImageSize(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return new Size(Math.max(opts.outWidth, 0), Math.max(opts.outHeight, 0));
    }

    public static StateListDrawable getStateListDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable d = new StateListDrawable();
        if (pressed != null) {
            d.addState(new int[] {android.R.attr.state_pressed}, pressed);
            d.addState(new int[] {android.R.attr.state_selected}, pressed);
        }
        if (normal != null) {
            d.addState(new int[] {}, normal);
        }
        return d;
    }

    public static StateListDrawable getStateListColorDrawable(int normalColor, int pressedColor) {
        return getStateListDrawable(new ColorDrawable(normalColor), new ColorDrawable(pressedColor));
    }

    public static Drawable getLoadingDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.exmobi_syspage_initialization);
    }

    /** Fills info from an image url: "none" shows nothing, empty falls back to the system image. */
    public static void checkImage(String url, ImageManager.ImageInfo info, View view,
            ImageManager.ImageMan sysImage) {
        info.isNone = false;
        info.isSystem = false;
        info.exist = true;
        if (url == null || url.trim().length() == 0) {
            if (sysImage != null) {
                info.isSystem = true;
                info.systemID = sysImage;
                info.imageURL = "";
            } else {
                info.isNone = true;
                info.exist = false;
            }
            return;
        }
        if (url.trim().equalsIgnoreCase("none")) {
            info.isNone = true;
            info.exist = false;
            return;
        }
        String path = view != null ? view.getUrlPath(url.trim()) : url.trim();
        info.imageURL = path;
        info.systemID = sysImage;
        if (isLocalUlr(path)) {
            java.io.InputStream in = FileUtils.getFileInputStream(path, null);
            info.exist = in != null;
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(tag, "checkImage(): " + e.getMessage());
                }
            }
            if (!info.exist && sysImage != null) {
                info.isSystem = true;
            }
        }
    }

    // ------------------------------------------------------------------ pages and apps

    /** The active page of the active window, or the page under it when that is an alert. */
    public static HtmlPage getPageButAlertPage() {
        WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
        if (wmm == null) {
            return null;
        }
        Window win = wmm.getActiveWindow();
        if (win == null) {
            return null;
        }
        ArrayList<HtmlPage> pages = win.getHtmlPages();
        HtmlPage page = win.getActivePage();
        if (page != null && page.isAlertPage_ && pages != null) {
            for (int i = pages.size() - 1; i >= 0; i--) {
                HtmlPage p = pages.get(i);
                if (p != null && !p.isAlertPage_) {
                    return p;
                }
            }
        }
        return page;
    }

    /** The page group that holds a group child, or the page itself. */
    public static HtmlPage getHtmlGroupPageByPage(HtmlPage page) {
        if (page != null && page.pWindow_ != null && page.groupName != null && page.groupName.length() > 0) {
            HtmlPage group = page.pWindow_.getHtmlGroupPageByChild(page);
            if (group != null) {
                return group;
            }
        }
        return page;
    }

    /** Alert pages and popups don't stop the page under them; every other page does. */
    public static boolean isExecOnStartOrStop(HtmlPage page) {
        return page != null && !page.isAlertPage_ && !page.isPopPage_;
    }

    public static String getInnerHtml(Element element) {
        if (element == null) {
            return "";
        }
        String xml = element.toXml();
        int start = xml.indexOf('>');
        int end = xml.lastIndexOf("</");
        if (start < 0 || end <= start || xml.charAt(start - 1) == '/') {
            return "";
        }
        return xml.substring(start + 1, end);
    }

    public static boolean isGaeaProcessorActivity(Context context) {
        return context instanceof GaeaAndroid
                || context instanceof com.welmerex.gaea.client.html.activity.GaodeMapActivity
                || context instanceof com.welmerex.gaea.client.html.activity.GMapActivity;
    }

    public static AppDataInfo getAppDataInfo(String path, Context context) {
        String xml = FileUtils.getFileInputString(path, context);
        if (xml == null || xml.length() == 0) {
            return null;
        }
        DomElement root = DomParser.parseXmlText(xml);
        if (root == null) {
            return null;
        }
        AppDataInfo info = getAppDataInfo(root, context);
        root.release();
        return info;
    }

    /** Reads an app's config.xml root (the layout AppDataInfo.toXml writes). */
    public static AppDataInfo getAppDataInfo(DomElement root, Context context) {
        AppDataInfo info = new AppDataInfo();
        info.isNewApp = root.getAttribute("clientversion").length() > 0;
        info.themeID = root.getAttribute("theme");
        info.defaultunit = root.getAttribute("defaultunit").equalsIgnoreCase("px")
                ? AppDataInfo.UNIT.UNIT_PX : AppDataInfo.UNIT.UNIT_DP;
        info.isDemo_ = root.getAttribute("isdemo").equalsIgnoreCase("true");
        info.clientversion = root.getAttribute("clientversion");
        DomElement e = root.selectChildNode("appid");
        if (e != null) {
            info.appid_ = e.getText().trim().toLowerCase(Locale.ENGLISH);
        }
        e = root.selectChildNode("appname");
        if (e != null) {
            info.name_ = unescapeXml(e.getText());
        }
        e = root.selectChildNode("description");
        if (e != null) {
            info.description_ = unescapeXml(e.getText());
        }
        e = root.selectChildNode("version");
        if (e != null) {
            info.version_ = e.getText().trim();
        }
        e = root.selectChildNode("date");
        if (e != null) {
            info.date_ = e.getText().trim();
        }
        e = root.selectChildNode("homepage");
        if (e != null) {
            info.homeurl_ = e.getAttribute("src");
            info.defaultSrc_ = e.getAttribute("defaultsrc");
            info.islocal_ = !info.homeurl_.startsWith("http");
        }
        e = root.selectChildNode("vendor");
        if (e != null) {
            info.href_ = e.getAttribute("url");
            info.email_ = e.getAttribute("email");
            info.authorText_ = e.getText();
        }
        e = root.selectChildNode("access");
        if (e != null) {
            info.isLand_ = !e.getAttribute("land").equalsIgnoreCase("false");
            info.landOrientation_ = e.getAttribute("orientation").equalsIgnoreCase("land");
        }
        e = root.selectChildNode("icon");
        if (e != null) {
            info.centerImage_ = e.getAttribute("main");
            info.icon_ = e.getAttribute("logo");
            info.selecticon_ = e.getAttribute("selectedlogo");
        }
        e = root.selectChildNode("timeout");
        if (e != null && e.getText().trim().length() > 0) {
            info.timeout = e.getText().trim();
        }
        return info;
    }

    /** An app entry of the store's json list. */
    public static AppDataInfo getAppDataInfo(JSONObject app) {
        AppDataInfo info = new AppDataInfo();
        info.appid_ = app.optString("appid", app.optString("applicationid", "")).toLowerCase(Locale.ENGLISH);
        info.name_ = app.optString("appname", app.optString("applicationname", ""));
        info.version_ = app.optString("version", app.optString("applicationversion", ""));
        info.serversion_ = info.version_;
        info.description_ = app.optString("description", "");
        info.date_ = app.optString("date", "");
        info.icon_ = app.optString("icon", app.optString("logo", ""));
        info.downloadurl = app.optString("downloadurl", "");
        info.filesize = app.optString("filesize", "");
        info.apppackage = app.optString("apppackage", "");
        info.apptype = app.optString("apptype", info.apptype);
        info.starnumber = app.optString("starnumber", info.starnumber);
        info.comments = app.optString("comments", info.comments);
        info.totaldowns = app.optString("totaldowns", info.totaldowns);
        info.appSize_ = parseToInt(info.filesize, 0);
        info.appSizeDescription_ = getFileSizeDescription(info.appSize_);
        return info;
    }

    /** Adds every app installed under <root>/apps, as read from its config.xml. */
    public static void getAllAppDataInfo(ArrayList<AppDataInfo> list) {
        File dir = new File(getAppSysPath() + "apps");
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (!f.isDirectory()) {
                continue;
            }
            AppDataInfo info = getAppDataInfo(f.getPath() + "/config.xml", GaeaMain.getContext());
            if (info != null && info.appid_.length() > 0) {
                info.setupStatus_ = AppDataInfo.SETUP_STATUS.LOCALSETUPED;
                list.add(info);
            }
        }
    }

    public static void changeDefaultFontSize(String appid, Context context) {
        if (context == null) {
            return;
        }
        AppDataInfo info = getAppDataInfo(getAppIdFilePath(appid, "config.xml"), context);
        Global.getGlobal().loadFont(context, info != null && info.isNewApp, appid);
    }

    /**
     * Opens an app at its home page. A res: home is read here and handed to enterApp; a remote
     * home is requested from the server (URLREQ, cmd 6) as a link to a new app is. isOutside: a host app opens it, so the
     * page starts in a task of its own.
     */
    public static void openApp(String appid, Context context, boolean isOutside) {
        if (appid == null || appid.length() == 0 || context == null) {
            return;
        }
        String id = appid.toLowerCase(Locale.ENGLISH);
        AppDataInfo info = getAppDataInfo(getAppIdFilePath(id, "config.xml", context), context);
        if (info == null) {
            showSysToast(getString(R.string.exmobi_add_xml_error), context);
            return;
        }
        Global.getGlobal().currentApp_ = id;
        // The app's session timeout, in minutes; GaeaAndroid starts its listener.
        APPTimeoutManager.timeout = info.timeout;
        ApptimeoutScreenReceiver.timeout = info.timeout;
        String home = info.homeurl_ == null ? "" : info.homeurl_.trim();
        if (home.startsWith("res:")) {
            String path = getFileFullPath(id, home.substring(4), "", null);
            StringBuffer sb = new StringBuffer();
            FileUtils.readTxtFile(path, sb);
            OpenPageEvent event = new OpenPageEvent();
            event.isNewWindow_ = true;
            event.appId_ = id;
            event.xhtml_ = sb.toString();
            event.pageLocation_ = getpageLocation(path);
            event.hrefFilename_ = path;
            if (isGaeaProcessorActivity(GaeaMain.getGaeaAndroidActivity())) {
                EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event, GaeaMain.getGaeaAndroidActivity());
            } else {
                startPage(event, context, isOutside || !(context instanceof Activity));
            }
        } else if (home.length() > 0) {
            com.welmerex.gaea.client.core.event.ConnentURLEvent request =
                    new com.welmerex.gaea.client.core.event.ConnentURLEvent(id, 6);
            request.isNewWindow_ = true;
            request.isHomepageUseNet_ = true;
            request.appId_ = id;
            request.srcModule_ = 0;
            request.pageLocation_ = getpageLocation(home);
            request.postParam_.put("url", home);
            request.postParam_.put("appid", id);
            EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, request, context);
        }
    }

    /** Queues the page for GaeaAndroid and starts it; GaeaAndroid opens the page when drawn. */
    public static void enterApp(OpenPageEvent event, Context context) {
        if (event == null || context == null) {
            return;
        }
        startPage(event, context, !(context instanceof Activity));
    }

    private static void startPage(OpenPageEvent event, Context context, boolean newTask) {
        event.isNewWindow_ = true;
        GaeaAndroid.openPage = event;
        Intent intent = new Intent(context, GaeaAndroid.class);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Reloads the current app from its home page. */
    public static void doReLoadApp(Context context) {
        String appid = Global.getGlobal().currentApp_;
        WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
        if (wmm != null && wmm.getActiveWindow() != null) {
            appid = wmm.getActiveWindow().appId_;
        }
        if (appid != null && appid.length() > 0) {
            openApp(appid, context, !(context instanceof Activity));
        }
    }

    public static void doExitApp(Context context) {
        GaeaMain.getInstance().exitExMobi(context, false);
    }

    /** Leaving the demo centre closes the apps opened from it; the client goes on. */
    public static void SendShowCenterExitClient() {
        WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
        if (wmm != null && wmm.getWindowsCount() > 0) {
            EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
                    new CloseAllApplicationEvent(), GaeaMain.getContext());
        }
    }

    /**
     * Replaces each <include src="..."/> of a page by the file it names (res:, sys: or relative
     * to the app folder).
     */
    public static String processIncludeXml(String xhtml, Context context, String appid) {
        if (xhtml == null || xhtml.indexOf("<include") < 0) {
            return xhtml;
        }
        StringBuffer out = new StringBuffer();
        int pos = 0;
        while (true) {
            int start = xhtml.indexOf("<include", pos);
            if (start < 0) {
                break;
            }
            int end = xhtml.indexOf("/>", start);
            int close = xhtml.indexOf("</include>", start);
            int endLen = 2;
            if (end < 0 || (close >= 0 && close < end)) {
                end = close;
                endLen = 10;
            }
            if (end < 0) {
                break;
            }
            String tagText = xhtml.substring(start, end);
            String src = "";
            int s = tagText.indexOf("src=");
            if (s >= 0 && s + 5 < tagText.length()) {
                char quote = tagText.charAt(s + 4);
                int e = tagText.indexOf(quote, s + 5);
                if (e > s) {
                    src = tagText.substring(s + 5, e);
                }
            }
            out.append(xhtml, pos, start);
            if (src.length() > 0) {
                String content = FileUtils.readFile(getFileFullPath(appid, src, "", null), context);
                if (content != null) {
                    content = content.replaceFirst("^\\s*<\\?xml[^>]*\\?>", "");
                    out.append(content);
                }
            }
            pos = end + endLen;
        }
        out.append(xhtml.substring(pos));
        return out.toString();
    }

    /** Reads a page template and puts url in place of its "$url" mark. */
    public static String readHtmlFile(String path, String url, Context context) {
        String content = FileUtils.readFile(path, context);
        if (content == null) {
            return "";
        }
        return content.replace("$url", url == null ? "" : escapexml(url));
    }

    public static void hideSoftInputPanel(HtmlPage page, boolean isShow) {
        Activity activity = GaeaMain.getTopActivity();
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        android.view.View focus = activity.getCurrentFocus();
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken()
                    : activity.getWindow().getDecorView().getWindowToken(), 0);
        }
        if (page != null) {
            page.softInputShow = false;
        }
    }

    /** The page's "port", "land" or "auto" turns the top activity; the previous one is kept. */
    public static void setPageOritentation(String orientation) {
        Activity activity = GaeaMain.getTopActivity();
        if (activity == null || orientation == null) {
            return;
        }
        preOrientation_ = orientation;
        if (orientation.equalsIgnoreCase("land") || orientation.equalsIgnoreCase("landscape")) {
            activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation.equalsIgnoreCase("port") || orientation.equalsIgnoreCase("portrait")) {
            activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /** Back to the app's own orientation after a page that set one. */
    public static void setPagePreOritentation() {
        Activity activity = GaeaMain.getTopActivity();
        if (activity == null || preOrientation_.length() == 0) {
            return;
        }
        preOrientation_ = "";
        GaeaMain.initAppOrientation(activity);
    }

    /** After an alert the page opened over itself closes, that page is active again. */
    public static void processSelfOpenPage() {
        HtmlPage page = getPageButAlertPage();
        if (page != null) {
            page.OnRestart();
        }
    }

    /** "slideleft" and so on; -1 when unknown. */
    public static int getOpenAnimation(String value) {
        for (com.welmerex.gaea.client.core.event.EventObj.SwitchOpenType t
                : com.welmerex.gaea.client.core.event.EventObj.SwitchOpenType.values()) {
            if (t.name().equalsIgnoreCase("SWITCH_" + value.trim())) {
                return t.nativeInt;
            }
        }
        return -1;
    }

    public static int getCloseAnimation(String value) {
        for (com.welmerex.gaea.client.core.event.EventObj.SwitchCloseType t
                : com.welmerex.gaea.client.core.event.EventObj.SwitchCloseType.values()) {
            if (t.name().equalsIgnoreCase("SWITCH_" + value.trim())) {
                return t.nativeInt;
            }
        }
        return -1;
    }

    /** Link targets: 0 _self, 1 _blank, 2 _parent, 3 _top; anything else is _blank. */
    public static short getTargetTypebyString(String target) {
        if (target == null) {
            return 1;
        }
        String t = target.trim();
        if (t.equalsIgnoreCase("_self")) {
            return 0;
        } else if (t.equalsIgnoreCase("_parent")) {
            return 2;
        } else if (t.equalsIgnoreCase("_top")) {
            return 3;
        }
        return 1;
    }

    public static String getTargetType(short target) {
        switch (target) {
            case 0: return "_self";
            case 2: return "_parent";
            case 3: return "_top";
            default: return "_blank";
        }
    }

    public static boolean isValidTargetString(String target) {
        return target != null && (target.equalsIgnoreCase("_self") || target.equalsIgnoreCase("_blank")
                || target.equalsIgnoreCase("_parent") || target.equalsIgnoreCase("_top"));
    }

    // ------------------------------------------------------------------ alerts and faults

    public static String getString(int resId) {
        Context c = GaeaMain.getContext();
        if (c == null) {
            c = Global.context_;
        }
        return c == null ? "" : c.getString(resId);
    }

    public static String getString(Context context, int resId) {
        return context == null ? getString(resId) : context.getString(resId);
    }

    /** The keyboard an input shows: inputlimit "digit" or "num", else by siptype. */
    public static int initAbleInputMode(String inputLimit, String sipType) {
        String limit = inputLimit == null ? "" : inputLimit.trim();
        if (limit.equalsIgnoreCase("digit")) {
            return android.text.InputType.TYPE_CLASS_NUMBER;
        } else if (limit.equalsIgnoreCase("num")) {
            return android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED
                    | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
        String sip = sipType == null ? "" : sipType.trim().toLowerCase(Locale.ENGLISH);
        if (sip.equals("num") || sip.equals("number") || sip.equals("digit")) {
            return android.text.InputType.TYPE_CLASS_NUMBER;
        } else if (sip.equals("tel") || sip.equals("phone")) {
            return android.text.InputType.TYPE_CLASS_PHONE;
        } else if (sip.equals("email")) {
            return android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        } else if (sip.equals("url")) {
            return android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_URI;
        }
        return android.text.InputType.TYPE_CLASS_TEXT;
    }

    public static String getResourceString(String name, Context context) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /** Shows an alert page through the window manager (module 0). */
    public static void showAlert(UIbase.AlertType type, String title, String msg, String nextAction,
            JsCallBack callBack, int alertId, Context context) {
        AlertShowEvent event = new AlertShowEvent(type, title, msg, nextAction, "", callBack);
        event.alertId_ = alertId;
        EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event, context);
    }

    /** A system alert: message first, then title. */
    public static void showSysAlertInfo(UIbase.AlertType type, String msg, String title,
            String nextAction, Context context) {
        AlertShowEvent event = new AlertShowEvent(type, title, msg, nextAction, "", null);
        event.isSysAlert = true;
        EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event, context);
    }

    /** Shows a short toast; off the main thread it is posted there and null is given back. */
    public static Toast showSysToast(final String msg, final Context context) {
        if (context == null || msg == null || msg.length() == 0) {
            return null;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.show();
            return toast;
        }
        openPageHander.post(new Runnable() {
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
        return null;
    }

    public static void showFaultToast(Context context, String msg) {
        showSysToast(msg, context);
    }

    /** A fault from the server ("code: message") as a system fault alert of the app. */
    public static void showHtmlFault(String msg, String code, String appid, Context context, String nextAction) {
        AlertShowEvent event = new AlertShowEvent(UIbase.AlertType.ALERT_INFO,
                getString(R.string.exmobi_res_msg_tip), msg, nextAction, "", null);
        event.isSysAlert = true;
        event.isFaultAlert = true;
        event.appId = appid == null ? "" : appid;
        EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event, context);
    }

    public static void showPreviewHtmlFault(String msg, String code, String appid, Context context,
            LinkeHashMap hashMap) {
        String next = hashMap == null || hashMap.get("nextaction") == null ? "" : hashMap.get("nextaction");
        showHtmlFault(msg, code, appid, context, next);
    }

    /** HTTP status codes (400 to 599) come as ordinary fault alerts. */
    public static boolean isHtmlFaultAlert(int code) {
        return code >= 400 && code < 600;
    }

    /**
     * Reads a fault document (<fault> with faultcode, faultstring, faultactor and detail, any
     * namespace prefix) into the buffers; false when body is no fault.
     */
    public static boolean isHtmlFault(String body, StringBuffer code, StringBuffer msg,
            StringBuffer faultactor, StringBuffer detail) {
        if (body == null || body.toLowerCase(Locale.ENGLISH).indexOf("fault") < 0) {
            return false;
        }
        DomElement root = DomParser.parseXmlText(body);
        DomElement fault = findFault(root);
        if (fault == null) {
            return false;
        }
        setText(code, childText(fault, "faultcode", "code"));
        setText(msg, childText(fault, "faultstring", "message"));
        setText(faultactor, childText(fault, "faultactor", "actor"));
        setText(detail, childText(fault, "detail", "detail"));
        return true;
    }

    private static DomElement findFault(DomElement e) {
        if (e == null) {
            return null;
        }
        String name = e.getName();
        if (name != null && (name.equalsIgnoreCase("fault") || name.toLowerCase(Locale.ENGLISH).endsWith(":fault"))) {
            return e;
        }
        for (int i = 0; i < e.getElementCount(); i++) {
            DomElement f = findFault(e.getElement(i));
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static String childText(DomElement parent, String name, String other) {
        for (int i = 0; i < parent.getElementCount(); i++) {
            DomElement c = parent.getElement(i);
            String n = c.getName() == null ? "" : c.getName().toLowerCase(Locale.ENGLISH);
            int colon = n.indexOf(':');
            if (colon >= 0) {
                n = n.substring(colon + 1);
            }
            if (n.equals(name) || n.equals(other)) {
                return c.getText() == null ? "" : c.getText().trim();
            }
        }
        return null;
    }

    private static void setText(StringBuffer buffer, String text) {
        if (buffer != null && text != null) {
            buffer.setLength(0);
            buffer.append(text);
        }
    }

    /** The fault document a failed direct request answers with. */
    public static String getRequestFailXml() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fault><faultcode>-1</faultcode>"
                + "<faultstring>request failed</faultstring></fault>";
    }

    /** A direct request got an answer worth reading: status 2xx. */
    public static boolean checkDirectHttpReq(int resultCode) {
        return resultCode >= 200 && resultCode < 300;
    }

    /** Content-Type to the codes of the responses: 6 xml, 1 page or text, 5 file, -1 unknown. */
    public static int getContentType(String contentType) {
        if (contentType == null || contentType.trim().length() == 0) {
            return -1;
        }
        String ct = contentType.toLowerCase(Locale.ENGLISH);
        if (ct.indexOf("xml") >= 0 && ct.indexOf("xhtml") < 0 && ct.indexOf("uixml") < 0) {
            return 6;
        }
        if (ct.startsWith("text/") || ct.indexOf("xhtml") >= 0 || ct.indexOf("uixml") >= 0
                || ct.indexOf("json") >= 0 || ct.indexOf("javascript") >= 0) {
            return 1;
        }
        if (ct.startsWith("application/") || ct.startsWith("image/") || ct.startsWith("audio/")
                || ct.startsWith("video/")) {
            return 5;
        }
        return -1;
    }

    public static String getContentTypeByFileName(String fileName) {
        String ext = getFileExt(fileName);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "application/octet-stream" : type;
    }

    public static String getMIMEType(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExt(file.getName()));
        return type == null ? "*/*" : type;
    }

    /** Formats a file opener of this client can show. */
    public static boolean supportMimetype(String format) {
        if (format == null) {
            return false;
        }
        String f = format.toLowerCase(Locale.ENGLISH);
        return f.startsWith("image/") || f.startsWith("text/") || f.startsWith("audio/")
                || f.startsWith("video/") || f.equals("application/pdf");
    }

    public static Drawable getDrawableByMimetype(Context context, String format) {
        int id = android.R.drawable.ic_menu_agenda;
        String f = format == null ? "" : format.toLowerCase(Locale.ENGLISH);
        if (f.startsWith("image/")) {
            id = android.R.drawable.ic_menu_gallery;
        } else if (f.startsWith("audio/") || f.startsWith("video/")) {
            id = android.R.drawable.ic_media_play;
        }
        return context.getResources().getDrawable(id);
    }

    /**
     * The icon of a file browser entry, a system image "sys:res/img/file_<kind>.png" where kind
     * is dir, doc, excel, ppt, pdf, zip, pic, music, play or unknown.
     */
    public static String getIcoName(String ext) {
        String e = ext == null ? "" : ext.toLowerCase(Locale.ENGLISH);
        String kind = "unknown";
        if (e.equals("dir")) {
            kind = "dir";
        } else if (e.equals("doc") || e.equals("docx") || e.equals("txt")) {
            kind = "doc";
        } else if (e.equals("xls") || e.equals("xlsx")) {
            kind = "excel";
        } else if (e.equals("ppt") || e.equals("pptx")) {
            kind = "ppt";
        } else if (e.equals("pdf")) {
            kind = "pdf";
        } else if (e.equals("zip") || e.equals("rar") || e.equals("7z")) {
            kind = "zip";
        } else if (e.equals("jpg") || e.equals("jpeg") || e.equals("png") || e.equals("gif") || e.equals("bmp")) {
            kind = "pic";
        } else if (e.equals("mp3") || e.equals("wav") || e.equals("amr") || e.equals("aac") || e.equals("wma")) {
            kind = "music";
        } else if (e.equals("mp4") || e.equals("3gp") || e.equals("avi") || e.equals("mov") || e.equals("wmv")) {
            kind = "play";
        }
        return getSysIcoName("file_" + kind);
    }

    /** A named system image: "sys:res/img/<name>.png". */
    public static String getSysIcoName(String name) {
        return "sys:res/img/" + name + ".png";
    }

    // ------------------------------------------------------------------ network and device

    public static boolean checkNetWorkInfoIsConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** ";net=wifi" or ";net=mobile" for the user agent; "" when offline. */
    public static String checkNetWorkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? ";net=wifi" : ";net=mobile";
    }

    public static String getNetIp() {
        try {
            Enumeration<NetworkInterface> ifs = NetworkInterface.getNetworkInterfaces();
            while (ifs != null && ifs.hasMoreElements()) {
                Enumeration<InetAddress> addrs = ifs.nextElement().getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress a = addrs.nextElement();
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(tag, "getNetIp(): " + e.getMessage());
        }
        return "";
    }

    public static String getLocalMacAddressFromIp(Context context) {
        try {
            String ip = getNetIp();
            NetworkInterface ni = ip.length() > 0 ? NetworkInterface.getByInetAddress(InetAddress.getByName(ip)) : null;
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuffer s = new StringBuffer();
            for (int i = 0; i < mac.length; i++) {
                if (i > 0) {
                    s.append(':');
                }
                s.append(String.format("%02X", mac[i] & 0xff));
            }
            return s.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** A stable device id (Settings.Secure.ANDROID_ID); no phone permission is needed. */
    public static String getImeiString(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The client id: the one a host app set through the SDK, else the client type id. */
    public static String getClientID() {
        if (GaeaMain.clientid != null && GaeaMain.clientid.length() > 0) {
            return GaeaMain.clientid;
        }
        return com.welmerex.pushsdk.utils.Utils.getClientID();
    }

    public static boolean isSetApn() {
        return ApnAdapter.vpdnId.length() > 0;
    }

    public static boolean isSetVpn() {
        return Global.getOaSetInfo() != null && Global.getOaSetInfo().vpnIp_ != null
                && Global.getOaSetInfo().vpnIp_.length() > 0;
    }

    /** Starts (or stops) the push service of this client; true when it runs afterwards. */
    public static boolean IsPushServerStartting(Context context, boolean isStop) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean running = false;
        if (am != null) {
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(100);
            for (ActivityManager.RunningServiceInfo s : services) {
                if (s.service.getPackageName().equals(context.getPackageName())
                        && s.service.getClassName().indexOf("xpush") >= 0) {
                    running = true;
                    if (isStop) {
                        Intent i = new Intent();
                        i.setComponent(s.service);
                        context.stopService(i);
                        running = false;
                    }
                }
            }
        }
        return running;
    }

    /** The version of this client runtime (the exmobi_version resource). */
    public static String getVersion(Context context) {
        return context == null ? Global.softVersion_ : context.getString(R.string.exmobi_version);
    }

    /** The version of the app package this client is built into; the runtime version if unknown. */
    public static String getSoftwareVersion(Context context) {
        String v = getAppVersionByPackageName(context, context.getPackageName());
        return v.length() > 0 ? v : getVersion(context);
    }

    public static String getAppVersionByPackageName(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean apkInstalled(String packageName) {
        Context c = GaeaMain.getContext();
        if (c == null) {
            return false;
        }
        try {
            c.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppTop(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : list) {
            if (p.processName.equals(packageName)) {
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isRootSystem() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};
        for (String p : paths) {
            if (new File(p).exists()) {
                return true;
            }
        }
        return false;
    }

    /** True when the Baidu map classes are absent from this build. */
    public static boolean isBaiduEmptyJar() {
        try {
            Class.forName("com.baidu.mapapi.map.MapView");
            return false;
        } catch (Throwable e) {
            return true;
        }
    }

    public static List<RunningAppInfo> queryAllRunningAppInfo(Context context) {
        List<RunningAppInfo> list = new ArrayList<RunningAppInfo>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procs = am == null ? null : am.getRunningAppProcesses();
        if (procs == null) {
            return list;
        }
        for (ActivityManager.RunningAppProcessInfo p : procs) {
            for (String pkg : p.pkgList) {
                list.add(new RunningAppInfo(pkg));
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ requests

    /**
     * The headers every request of this client carries; withUser adds the user and device
     * identity, withCookie the session cookie.
     */
    public static void setHttpCommonHeader(LinkeHashMap headers, boolean withUser, boolean withCookie) {
        if (headers == null) {
            return;
        }
        Global g = Global.getGlobal();
        Context c = GaeaMain.getContext();
        headers.put("User-Agent", "GAEA-Client");
        headers.put("os", g.os_);
        headers.put("platformid", g.phoneModel_ == null ? "" : g.phoneModel_.toLowerCase(Locale.ENGLISH));
        headers.put("osversion", g.getSdkVersion());
        headers.put("devicetype", g.getDeviceType());
        headers.put("screenwidth", String.valueOf(g.getScreenWidth()));
        headers.put("screenheight", String.valueOf(g.getRealScreenHeight()));
        if (c != null) {
            headers.put("clientversion", getVersion(c));
            headers.put("appidentifier", c.getPackageName());
        }
        if (withUser) {
            com.welmerex.gaea.client.setting.OaSetInfo oa = Global.getOaSetInfo();
            if (oa != null && oa.userName_ != null && oa.userName_.length() > 0) {
                headers.put("$name", base64Encode(oa.userName_));
            }
            if (oa != null && oa.ec_ != null && oa.ec_.length() > 0) {
                headers.put("$ec", base64Encode(oa.ec_));
            }
            if (oa != null && oa.userPhoneNum_ != null) {
                headers.put("msisdn", oa.userPhoneNum_);
            }
            headers.put("imsi", g.imsi_ == null ? "" : g.imsi_);
            headers.put("esn", g.imei_ == null ? "" : g.imei_);
            headers.put("clientid", getClientID());
            headers.put("customversion", Global.customSoftVersion_);
        }
        if (withCookie && g.cookie_ != null && g.cookie_.length() > 0) {
            headers.put("Cookie", g.cookie_);
        }
    }

    public static void setHttpImageLoadHeaders(HashMap<String, String> headers, boolean withCookie) {
        LinkeHashMap map = new LinkeHashMap();
        setHttpCommonHeader(map, true, withCookie);
        for (int i = 0; i < map.size(); i++) {
            headers.put(map.keyAt(i), map.valueAt(i));
        }
    }

    public static void setWebviewCookie(String url, String cookie) {
        if (url == null || cookie == null) {
            return;
        }
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        for (String part : cookie.split(";")) {
            if (part.trim().length() > 0) {
                cm.setCookie(url, part.trim());
            }
        }
        cm.flush();
    }

    public static void clearWebviewCache() {
        try {
            CookieManager.getInstance().removeSessionCookies(null);
            WebStorage.getInstance().deleteAllData();
        } catch (Throwable e) {
            Log.e(tag, "clearWebviewCache(): " + e.getMessage());
        }
    }

    private static String childValue(DomElement root, String name) {
        DomElement e = root.selectChildNode(name);
        return e == null ? "" : e.getText().trim();
    }

    /**
     * Reads the answer to QUERYLATESTCLIENT in the layout ExMobiMessageManager.parsePushSetting
     * reads: latestversion, force, msg, url, clientdownloadurl, the server addresses (a bcsurl
     * marks the new server; with interfaceversion 4.0.0 a missing bcsurl or bcssslurl is the
     * management server URL and marks an mBuilder server), the push addresses of each
     * <apnlist><apn name>, serveralertmsg and <license> with its <type>, <licenseserveraddress>
     * and <msg> children (that msg replaces the top one). False when the xml doesn't parse.
     */
    public static boolean parseQueryLatestClientRsp(String serverVersion, String xml, QueryLatestClientRspEvent rsp) {
        Global.getGlobal().isMbuilderServer = false;
        DomElement root = DomParser.parseXmlText(xml);
        if (root == null) {
            return false;
        }
        rsp.version = childValue(root, "latestversion");
        rsp.force = parseToInt(childValue(root, "force"), 0);
        rsp.msg = childValue(root, "msg");
        rsp.url = childValue(root, "url");
        rsp.clientdownloadurl = childValue(root, "clientdownloadurl");
        rsp.bcsUrl = childValue(root, "bcsurl");
        rsp.bcsSslUrl = childValue(root, "bcssslurl");
        boolean mbuilder = "4.0.0".equalsIgnoreCase(serverVersion);
        if (mbuilder && root.selectChildNode("bcsurl") == null) {
            rsp.bcsUrl = Global.getGlobal().getMngServerUrl();
            Global.getGlobal().isMbuilderServer = true;
        }
        if (mbuilder && root.selectChildNode("bcssslurl") == null) {
            rsp.bcsSslUrl = Global.getGlobal().getMngServerUrl();
            Global.getGlobal().isMbuilderServer = true;
        }
        rsp.pnsUrl = childValue(root, "pnsurl");
        rsp.pnsSslUrl = childValue(root, "pnssslurl");
        rsp.pnstcpurl = childValue(root, "pnstcpurl");
        for (DomElement list : root.selectChildNodes("apnlist")) {
            DomElement apn = list.selectChildNode("apn");
            if (apn != null) {
                rsp.apnName.add(apn.getAttribute("name"));
                rsp.apnPnsUrl.add(childValue(apn, "apnpnsurl"));
                rsp.apnPnssslUrl.add(childValue(apn, "apnpnssslurl"));
                rsp.apnTcpPushUrl.add(childValue(apn, "apnpnstcpurl"));
            }
        }
        rsp.isNewServer = rsp.bcsUrl.length() > 0 || rsp.bcsSslUrl.length() > 0 || Global.getGlobal().isMbuilderServer;
        DomElement license = root.selectChildNode("license");
        if (license != null) {
            rsp.type = childValue(license, "type");
            rsp.licenseserveraddress = childValue(license, "licenseserveraddress");
            if (license.selectChildNode("msg") != null) {
                rsp.msg = childValue(license, "msg");
            }
        }
        rsp.serveralertmsg = childValue(root, "serveralertmsg");
        root.release();
        return true;
    }

    /** Hands a downloaded client package to the installer. */
    public static void processAppUpdateFile(String path) {
        if (path == null || path.length() == 0 || !new File(path).exists()) {
            return;
        }
        openFile(new File(path));
    }

    // ------------------------------------------------------------------ files and media

    public static void openFile(File file) {
        Context c = GaeaMain.getContext();
        if (c == null || file == null) {
            return;
        }
        openFile(file.getAbsolutePath(), c);
    }

    /** Opens a local file with the app the system picks for its type. */
    public static void openFile(String path, Context context) {
        if (path == null || context == null) {
            return;
        }
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri;
        try {
            uri = com.welmerex.gaea.client.common.CustomFileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, getMIMEType(file));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            showSysToast(file.getName(), context);
        }
    }

    public static boolean savePicture(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            Bitmap.CompressFormat fmt = path.toLowerCase(Locale.ENGLISH).endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return bitmap.compress(fmt, 90, out);
        } catch (IOException e) {
            Log.e(tag, "savePicture(): " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(tag, "savePicture(): " + e.getMessage());
                }
            }
        }
    }

    /** Adds a saved photo to the system album. */
    public static void savePhotoToMediaStore(String path, Context context) {
        if (path == null || context == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, getFileName(path));
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return;
        }
        try {
            java.io.OutputStream out = context.getContentResolver().openOutputStream(uri);
            java.io.InputStream in = new java.io.FileInputStream(path);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            Log.e(tag, "savePhotoToMediaStore(): " + e.getMessage());
        }
    }

    public static Bitmap getBitmapFormUri(Context context, Uri uri) throws IOException {
        if (uri == null) {
            return null;
        }
        java.io.InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    public static Bitmap getBitmapFormUri(Context context, String path) throws IOException {
        if (path == null) {
            return null;
        }
        if (path.startsWith("content:") || path.startsWith("file:")) {
            return getBitmapFormUri(context, Uri.parse(path));
        }
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap getVideoFrameAtTime(String path) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            return r.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                r.release();
            } catch (Exception e) {
                Log.e(tag, "getVideoFrameAtTime(): " + e.getMessage());
            }
        }
    }

    public static Bitmap encodeAsBitmap(String content, BarcodeFormat format, int width, int height)
            throws WriterException {
        BitMatrix m = new MultiFormatWriter().encode(content, format, width, height);
        int w = m.getWidth();
        int h = m.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.setPixels(pixels, 0, w, 0, 0, w, h);
        return b;
    }

    /** The downloads of the download manager: state 0 finished, any other state unfinished. */
    public static void getDownloadInfos(int downloadState, String url, ArrayList<ExMobiDownloadInfo> out) {
        ArrayList<com.welmerex.gaea.client.manager.DownLoadDataInfo> all =
                DownLoadManager.getInstance(null).getAllCacheDatas();
        for (com.welmerex.gaea.client.manager.DownLoadDataInfo d : all) {
            boolean finished = d.totalSize_ > 0 && d.downloadedSize_ >= d.totalSize_;
            if ((downloadState == 0) != finished) {
                continue;
            }
            if (url != null && !url.equals(d.url_)) {
                continue;
            }
            ExMobiDownloadInfo info = new ExMobiDownloadInfo();
            info.fileName = d.fileName_;
            out.add(info);
        }
    }

    public static void gotoDownloadManager(Context context, boolean isNewTask) {
        Intent intent = new Intent(context, com.welmerex.gaea.client.html.activity.DownLoadManagerActivity.class);
        if (isNewTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void gotoPushManager(Context context) {
        Intent intent = new Intent(context, com.welmerex.gaea.client.html.activity.PushListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void addShortcut(Context context, String icon, String appid, String name) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        if (appid != null && appid.length() > 0) {
            launch.putExtra("appid", appid);
        }
        android.content.pm.ShortcutManager sm = context.getSystemService(android.content.pm.ShortcutManager.class);
        if (sm == null || !sm.isRequestPinShortcutSupported()) {
            return;
        }
        android.content.pm.ShortcutInfo.Builder b = new android.content.pm.ShortcutInfo.Builder(context,
                appid == null || appid.length() == 0 ? "exmobi_home" : appid)
                .setShortLabel(name == null || name.length() == 0 ? context.getPackageName() : name)
                .setIntent(launch.setAction(Intent.ACTION_MAIN));
        Bitmap bmp = icon == null || icon.length() == 0 ? null
                : BitmapFactory.decodeFile(getFileFullPath(appid, icon, "", null));
        if (bmp != null) {
            b.setIcon(android.graphics.drawable.Icon.createWithBitmap(bmp));
        } else {
            b.setIcon(android.graphics.drawable.Icon.createWithResource(context, context.getApplicationInfo().icon));
        }
        sm.requestPinShortcut(b.build(), null);
    }

    public static void setSystemBarColor(int color, Activity activity, boolean isPad) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        android.view.Window w = activity.getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(color);
    }

    /** Starts the client's own camera for a photo upload view; the result returns by its view id. */
    public static void toStartCamera(Context context, int pWidth, int thumbnailWidth, int compress,
            PhotoUpLoadView view, String rootPath, String thumbnailsRootPath, int nums, int selectedNums,
            boolean isFront, boolean saveAlbum, boolean pWidthIsSet) {
        if (!(context instanceof Activity)) {
            return;
        }
        Intent intent = new Intent(context, com.welmerex.gaea.client.html.activity.CustCameraActivity.class);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("path", rootPath);
        bundle.putString("thumbnailspath", thumbnailsRootPath);
        bundle.putInt("pwidth", pWidthIsSet ? pWidth : 0);
        bundle.putInt("thumbnailpwidth", thumbnailWidth);
        bundle.putInt("compress", compress);
        bundle.putInt("nums", nums);
        bundle.putInt("selectnums", selectedNums);
        bundle.putBoolean("savealbum", saveAlbum);
        bundle.putBoolean("infront", isFront);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, view.viewId);
    }

    /** Opens the album picker; the chosen photos come back to the view with id viewId. */
    public static void toOpenAlbum(Context context, int pWidth, int thumbnailWidth, int compress, int nums,
            int viewId, String rootPath, String thumbnailsRootPath, View titleView, int selectedNums,
            String extra) {
        if (!(context instanceof Activity)) {
            return;
        }
        Intent intent = new Intent(context, com.welmerex.gaea.client.html.activity.CameraAlbumActivity.class);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt("pwidth", pWidth);
        bundle.putInt("thumbnailpwidth", thumbnailWidth);
        bundle.putInt("compress", compress);
        bundle.putInt("nums", nums);
        bundle.putInt("selectnums", selectedNums);
        bundle.putString("rootpath", rootPath);
        bundle.putString("thumbnailspath", thumbnailsRootPath);
        int fontSize = getFontSizeByEm(1, true);
        bundle.putInt("leftextcolor", Color.WHITE);
        bundle.putInt("rightextcolor", Color.WHITE);
        bundle.putInt("centertextcolor", Color.WHITE);
        bundle.putInt("leftfontsize", fontSize);
        bundle.putInt("rightfontsize", fontSize);
        bundle.putInt("centerfontsize", fontSize);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, viewId);
    }

    /**
     * A date ("yyyy-MM-dd") or time ("HH:mm") picker starting at iniValue; its answer reaches the
     * holder as a popup close event.
     */
    public static void showTimePanelView(final String mode, final JSTimeWindowHolder holder, String iniValue) {
        Activity activity = GaeaMain.getTopActivity();
        if (activity == null || holder == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        Vector<Integer> v = numericalScanf(iniValue, 3);
        final boolean isTime = "time".equalsIgnoreCase(mode);
        if (isTime && v.size() >= 2) {
            c.set(Calendar.HOUR_OF_DAY, v.get(0));
            c.set(Calendar.MINUTE, v.get(1));
        } else if (!isTime && v.size() >= 3) {
            c.set(v.get(0), v.get(1) - 1, v.get(2));
        }
        final android.content.DialogInterface.OnCancelListener cancel =
                new android.content.DialogInterface.OnCancelListener() {
                    public void onCancel(android.content.DialogInterface d) {
                        PopupCloseEvent e = new PopupCloseEvent();
                        e.isClickOk_ = false;
                        holder.handleEvent(e, GaeaMain.getContext());
                    }
                };
        android.app.Dialog dialog;
        if (isTime) {
            dialog = new android.app.TimePickerDialog(activity, new android.app.TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(android.widget.TimePicker view, int hour, int minute) {
                    PopupCloseEvent e = new PopupCloseEvent();
                    e.isClickOk_ = true;
                    e.value_ = pad(hour) + ":" + pad(minute);
                    holder.handleEvent(e, GaeaMain.getContext());
                }
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        } else {
            dialog = new android.app.DatePickerDialog(activity, new android.app.DatePickerDialog.OnDateSetListener() {
                public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
                    PopupCloseEvent e = new PopupCloseEvent();
                    e.isClickOk_ = true;
                    e.value_ = year + "-" + pad(month + 1) + "-" + pad(day);
                    holder.handleEvent(e, GaeaMain.getContext());
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
        dialog.setOnCancelListener(cancel);
        dialog.show();
    }
}
