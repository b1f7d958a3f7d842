package com.welmerex.gaea.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers. A path that starts with "assets:/" names a file packed in the apk's assets; one
 * that starts with "./" (the system images, "./image/...") is looked up under the client root,
 * then in the assets; any other path is a file of the device.
 */
public class FileUtils {
    public static final String ASSETS = "assets:/";
    private static final String tag = "FileUtils";

    private static Context context(Context context) {
        if (context != null) {
            return context;
        }
        return GaeaMain.getContext() != null ? GaeaMain.getContext() : com.welmerex.gaea.client.os.Global.context_;
    }

    /** Opens a device file or an "assets:/" file; null when it can't be read. */
    public static InputStream getFileInputStream(String path, Context context) {
        if (path == null || path.length() == 0) {
            return null;
        }
        try {
            if (path.startsWith(ASSETS)) {
                Context c = context(context);
                return c == null ? null : c.getAssets().open(path.substring(ASSETS.length()));
            }
            if (path.startsWith("./")) {
                File inRoot = new File(Utils.getAppSysPath() + path.substring(2));
                if (inRoot.isFile()) {
                    return new FileInputStream(inRoot);
                }
                Context c = context(context);
                return c == null ? null : c.getAssets().open(path.substring(2));
            }
            File f = new File(getFilePath(path));
            return f.isFile() ? new FileInputStream(f) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] readFileBytes(String path, Context context) {
        InputStream in = getFileInputStream(path, context);
        if (in == null) {
            return null;
        }
        try {
            return readAll(in);
        } catch (IOException e) {
            Log.e(tag, "readFileBytes(): " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Log.e(tag, "close(): " + e.getMessage());
            }
        }
    }

    /** The text of a file (UTF-8, a leading BOM dropped); null when it can't be read. */
    public static String readFile(String path, Context context) {
        byte[] data = readFileBytes(path, context);
        if (data == null) {
            return null;
        }
        int start = data.length >= 3 && (data[0] & 0xff) == 0xef && (data[1] & 0xff) == 0xbb
                && (data[2] & 0xff) == 0xbf ? 3 : 0;
        try {
            return new String(data, start, data.length - start, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static String getFileInputString(String path, Context context) {
        return readFile(path, context);
    }

    /** Appends the text of the file to sb; false when it can't be read. */
    public static boolean readTxtFile(String path, StringBuffer sb) {
        String text = readFile(path, null);
        if (text == null) {
            return false;
        }
        sb.append(text);
        return true;
    }

    /** The text of the file with each "${key}" put in from vars. */
    public static String readTxtFile(String path, HashMap<String, String> vars, Context context) {
        String text = readFile(path, context);
        if (text == null) {
            return null;
        }
        if (vars != null) {
            for (Map.Entry<String, String> e : vars.entrySet()) {
                text = text.replace("${" + e.getKey() + "}", e.getValue() == null ? "" : e.getValue());
            }
        }
        return text;
    }

    public static boolean writeFile(String path, byte[] data) {
        if (path == null || data == null) {
            return false;
        }
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            out.write(data);
            return true;
        } catch (IOException e) {
            Log.e(tag, "writeFile(): " + e.getMessage());
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean writeFile(String path, String text) {
        if (text == null) {
            return false;
        }
        try {
            return writeFile(path, text.getBytes("UTF-8"));
        } catch (IOException e) {
            return false;
        }
    }

    /** A "file://" or "file:" url as a plain path. */
    public static String getFilePath(String url) {
        if (url == null) {
            return "";
        }
        if (url.startsWith("file://")) {
            return url.substring(7);
        }
        if (url.startsWith("file:")) {
            return url.substring(5);
        }
        // A relative name is a path under the client root.
        if (url.length() > 0 && !url.startsWith("/")) {
            return com.welmerex.gaea.client.os.Global.getFileRootPath() + url;
        }
        return url;
    }

    /** Drops the link type put before a network address ("normal:http://..." and the like). */
    public static String removeUrlType(String url) {
        if (url == null) {
            return "";
        }
        String[] schemes = {"http://", "https://", "ftp://"};
        for (String s : schemes) {
            int index = url.indexOf(s);
            if (index > 0) {
                return url.substring(index);
            }
        }
        return url;
    }

    /** True when the cache folder holds the file of this url (named by the md5 of the url). */
    public static boolean isFileCached(String url, String cacheDir) {
        if (url == null || url.length() == 0) {
            return false;
        }
        return new File(cacheDir + Utils.md5(removeUrlType(url))).isFile();
    }

    public static boolean isValidFileName(String name) {
        if (name == null || name.trim().length() == 0 || name.length() > 255) {
            return false;
        }
        return !name.matches(".*[\\\\/:*?\"<>|].*");
    }

    public static Bitmap getBitmap(String path, Context context) {
        InputStream in = getFileInputStream(path, context);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } catch (OutOfMemoryError e) {
            Log.e(tag, "getBitmap(): out of memory");
            return null;
        } finally {
            close(in);
        }
    }

    public static Drawable getDrawable(String path, Context context) {
        Bitmap b = getBitmap(path, context);
        if (b == null) {
            return null;
        }
        Context c = context(context);
        return c == null ? new BitmapDrawable(b) : new BitmapDrawable(c.getResources(), b);
    }

    public static File createFile(String path) {
        File f = new File(path);
        try {
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (IOException e) {
            Log.e(tag, "createFile(): " + e.getMessage());
        }
        return f;
    }

    public static boolean createFileFolder(String path) {
        File f = new File(path);
        return f.isDirectory() || f.mkdirs();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        if (f.isDirectory()) {
            return deleteFolder(f);
        }
        return f.delete();
    }

    public static boolean deleteFolder(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteFolder(f);
                } else {
                    f.delete();
                }
            }
        }
        return dir.delete();
    }

    /** Empties a folder and keeps it. */
    public static void clearFolder(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteFolder(f);
            } else {
                f.delete();
            }
        }
    }

    /** Adds every file under dir, folders searched through. */
    public static void listFiles(String dir, ArrayList<File> list) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                listFiles(f.getPath(), list);
            } else {
                list.add(f);
            }
        }
    }

    public static boolean copyFile(File src, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            copy(in, out);
            return true;
        } catch (IOException e) {
            Log.e(tag, "copyFile(): " + e.getMessage());
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /** Copies a device or "assets:/" file. */
    public static boolean copyFile(String src, String dest) {
        InputStream in = getFileInputStream(src, null);
        if (in == null) {
            return false;
        }
        OutputStream out = null;
        try {
            File d = new File(dest);
            if (d.getParentFile() != null) {
                d.getParentFile().mkdirs();
            }
            out = new FileOutputStream(d);
            copy(in, out);
            return true;
        } catch (IOException e) {
            Log.e(tag, "copyFile(): " + e.getMessage());
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /** Copies a folder (of the device or of the assets) with all it holds. */
    public static boolean copyAllDirectory(String src, String dest, Context context) {
        String s = src.endsWith("/") ? src.substring(0, src.length() - 1) : src;
        String d = dest.endsWith("/") ? dest.substring(0, dest.length() - 1) : dest;
        if (s.startsWith(ASSETS)) {
            Context c = context(context);
            if (c == null) {
                return false;
            }
            try {
                String asset = s.substring(ASSETS.length());
                String[] names = c.getAssets().list(asset);
                if (names == null || names.length == 0) {
                    return copyFile(s, d);
                }
                new File(d).mkdirs();
                for (String name : names) {
                    if (!copyAllDirectory(s + "/" + name, d + "/" + name, c)) {
                        return false;
                    }
                }
                return true;
            } catch (IOException e) {
                Log.e(tag, "copyAllDirectory(): " + e.getMessage());
                return false;
            }
        }
        File from = new File(s);
        if (from.isFile()) {
            return copyFile(from, new File(d));
        }
        File[] files = from.listFiles();
        if (files == null) {
            return false;
        }
        new File(d).mkdirs();
        for (File f : files) {
            if (!copyAllDirectory(f.getPath(), d + "/" + f.getName(), context)) {
                return false;
            }
        }
        return true;
    }

    public static boolean gzipFile(String src, String dest, Context context) {
        InputStream in = getFileInputStream(src, context);
        if (in == null) {
            return false;
        }
        GZIPOutputStream out = null;
        try {
            out = new GZIPOutputStream(new FileOutputStream(dest));
            copy(in, out);
            out.finish();
            return true;
        } catch (IOException e) {
            Log.e(tag, "gzipFile(): " + e.getMessage());
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /** Unpacks a zip into a folder: 0 when done, -1 when it fails. */
    public static int unZipFile(String zipPath, String destDir) {
        InputStream in = getFileInputStream(zipPath, null);
        if (in == null) {
            return -1;
        }
        try {
            return unZip(in, destDir, null) >= 0 ? 0 : -1;
        } finally {
            close(in);
        }
    }

    public static boolean UnzipAllFiles(String zipPath, String destDir) {
        return unZipFile(zipPath, destDir) == 0;
    }

    /**
     * Unpacks a preloaded app zip (apps in top folders named by app id) into rootPath. An app
     * whose installed config.xml is as new as the version listed in versions is left alone.
     * Gives the number of files written, or -1 when the zip can't be read or has no entry.
     */
    public static int unPreloadApp(String zipPath, String rootPath, HashMap<String, String> versions) {
        InputStream in = getFileInputStream(zipPath, null);
        if (in == null) {
            return -1;
        }
        try {
            return unZip(in, rootPath, versions);
        } finally {
            close(in);
        }
    }

    private static int unZip(InputStream in, String destDir, HashMap<String, String> versions) {
        String dest = destDir.endsWith("/") ? destDir : destDir + "/";
        File destRoot = new File(dest);
        destRoot.mkdirs();
        int count = 0;
        boolean read = false;
        HashMap<String, Boolean> install = new HashMap<String, Boolean>();
        ZipInputStream zin = new ZipInputStream(in);
        try {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                read = true;
                String name = entry.getName().replace('\\', '/');
                if (versions != null) {
                    int slash = name.indexOf('/');
                    if (slash > 0) {
                        String appid = name.substring(0, slash).toLowerCase();
                        name = appid + name.substring(slash);
                        if (!install.containsKey(appid)) {
                            install.put(appid, isPreloadNewer(dest + appid, versions.get(appid)));
                        }
                        if (!install.get(appid)) {
                            continue;
                        }
                    }
                }
                File out = new File(dest + name);
                if (!out.getCanonicalPath().startsWith(destRoot.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (out.getParentFile() != null) {
                    out.getParentFile().mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(out);
                try {
                    copy(zin, fos);
                } finally {
                    close(fos);
                }
                count++;
            }
            return read ? count : -1;
        } catch (IOException e) {
            Log.e(tag, "unZip(): " + e.getMessage());
            return -1;
        }
    }

    private static boolean isPreloadNewer(String appDir, String version) {
        File config = new File(appDir + "/config.xml");
        if (!config.exists() || version == null || version.length() == 0) {
            return true;
        }
        com.welmerex.gaea.client.os.AppDataInfo info = Utils.getAppDataInfo(config.getPath(), null);
        return info == null || Utils.compareVersion(version, info.version_) > 0;
    }
}
