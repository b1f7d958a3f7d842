/*
 * Wraps a java.io.File so scripts can test, create, delete, rename, copy and list files. Both
 * constructors resolve the script path against the current app and page with Utils.getFileFullPath
 * and normalize separators to '/'. They also add a trailing slash for folders and precompute
 * parentPath. The other methods then act on file_ and parentPath. Paths given to renameTo and
 * copyTo are resolved the same way, and listFiles builds a new JSFileValue for each child with the
 * same window.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeDate;
import org.mozilla.javascript.ScriptableObject;

public class JSFileValue extends ScriptableObject {

    private static final long serialVersionUID = 11231231231L;
    /**
     * Directory part of the resolved path including its final '/', or empty when the path holds no
     * '/'; read by getParent and createFile.
     */
    private String parentPath = "";
    private File file_;

    /**
     * Leaves file_ null, so the methods that read file_ need one of the other constructors first.
     */
    public JSFileValue() {
    }

    /**
     * isFolder forces a trailing '/' so that parentPath is the folder's own parent rather than the
     * folder.
     */
    public JSFileValue(JSWindowValue window, String path, boolean isFolder) {
        glob_ = window;
        String appid = Global.getGlobal().currentApp_;
        HtmlPage page = window.getPageWindow();
        // Collapse '//' and turn backslashes into '/' so the '/' searches below see one separator
        // style.
        String tempPath = Utils
                .getFileFullPath(appid, path, page.pageLocation_, page.pushidentifier_)
                .replace("//", "/").replace("\\", "/");
        if (isFolder && !tempPath.endsWith("/")) {//如果是文件夹类型,而地址不是提尾加反斜杠
            tempPath = tempPath + "/";
        }
        String tempdir;
        // Drop one trailing slash before finding the parent, e.g. "/a/b/" becomes "/a/b" and
        // parentPath "/a/"; without it a folder would be its own parent.
        if (tempPath.endsWith("/")) {
            tempdir = tempPath.substring(0, tempPath.length() - 1);
        } else {
            tempdir = tempPath;
        }
        if (tempdir.lastIndexOf('/') >= 0) {
            parentPath = tempdir.substring(0, tempdir.lastIndexOf('/') + 1);
        } else {
            parentPath = "";
        }
        file_ = new File(tempPath);
    }

    /**
     * args[0] is the path (null becomes empty) and args[1] the folder flag (null becomes false);
     * the rest repeats the other constructor step for step.
     */
    public JSFileValue(JSWindowValue window, Object[] args) {
        glob_ = window;
        String path = JSUtil.getParamString(args, 0);
        if (path == null) {
            path = "";
        }
        Boolean isFolder = JSUtil.getParamBoolean(args, 1);
        if (isFolder == null)
            isFolder = false;
        String appid = Global.getGlobal().currentApp_;
        HtmlPage page = window.getPageWindow();
        String tempPath = Utils
                .getFileFullPath(appid, path, page.pageLocation_, page.pushidentifier_)
                .replace("//", "/").replace("\\", "/");
        if (isFolder && !tempPath.endsWith("/")) {//如果是文件夹类型,而地址不是提尾加反斜杠
            tempPath = tempPath + "/";
        }
        String tempdir;
        if (tempPath.endsWith("/")) {
            tempdir = tempPath.substring(0, tempPath.length() - 1);
        } else {
            tempdir = tempPath;
        }
        if (tempdir.lastIndexOf('/') >= 0) {
            parentPath = tempdir.substring(0, tempdir.lastIndexOf('/') + 1);
        } else {
            parentPath = "";
        }
        file_ = new File(tempPath);
    }

    /**
     * 判断是不是文件夹
     * @return
     */
    public boolean jsFunction_isFolder() {
        // Checked against the file system at call time, so it is false while the folder does not
        // exist yet.
        return file_.isDirectory();
    }

    /**
     * 返回父目录地址
     * @return
     */
    public String jsFunction_getParent() {
        // The string computed in the constructor, not File.getParent, so it keeps its trailing
        // '/'.
        return parentPath;
    }

    /**
     * 文件是否存在
     * @return
     */
    public boolean jsFunction_exists() {
        return file_.exists();
    }

    /**
     * 返回文件长度
     * @return
     */
    public Object jsFunction_length() {
        // Folders and missing paths give 0; only a regular file reports its byte length.
        long len = 0;
        if (file_.isFile()) {
            len = file_.length();
        } else {
            len = 0;
        }
        return len;
    }

    /**
     * 删除文件,如果是文件则删除该文件,如果是文件夹则不管有没有内容都删除掉
     * @return
     */
    public boolean jsFunction_deleteFile() {
        // A missing path gives false; folders are removed with their contents by
        // FileUtils.deleteFolder, plain files by File.delete, and any exception is logged and
        // returns false.
        boolean bRt = false;
        try {
            if (!file_.exists()) {//文件不存在
                bRt = false;
            } else if (file_.isDirectory()) {
                bRt = FileUtils.deleteFolder(file_);
            } else {
                bRt = file_.delete();
            }

        } catch (Exception e) {
            bRt = false;
            Log.e(e.getMessage());
        }
        return bRt;
    }

    /**
     * 创建文件夹(目录)
     * @return
     */
    public boolean jsFunction_mkdir() {
        // Only an exception turns the result false; File.mkdir needs the parent folder to exist,
        // while mkdirs below builds the whole chain.
        boolean bRt = true;
        try {
            file_.mkdir();
        } catch (Exception e) {
            bRt = false;
            Log.e(e.getMessage());
        }
        return bRt;
    }

    /**
     * 创建多层文件夹
     * @return
     */
    public boolean jsFunction_mkdirs() {
        boolean bRt = true;
        try {
            file_.mkdirs();
        } catch (Exception e) {
            bRt = false;
            Log.e(e.getMessage());
        }
        return bRt;
    }

    /**
     * 创建文件，如果父文件夹不存在则创建父文件夹
     * @return
     */
    public boolean jsFunction_createFile() {
        // Parent folders are made first so createNewFile does not throw for a missing directory;
        // false if mkdirs cannot make them.
        boolean bRt = true;
        try {
            // Empty parentPath means a bare name with no '/', so there is no folder to create.
            if (!"".equals(parentPath)) {
                File file = new File(parentPath);
                if (!file.exists()) {
                    if (!file.mkdirs()) {
                        return false;
                    }
                }
            }
            file_.createNewFile();
        } catch (IOException e) {
            Log.e(e.getMessage());
            bRt = false;
        }

        return bRt;
    }

    /**
     * 将文件改名，或将文件移到另一个路径下
     * @param args
     * @return
     */
    public boolean jsFunction_renameTo(Object[] args) {
        // Null, empty destination, a false rename or an exception all give false; file_ keeps the
        // old path after a successful move.
        boolean z = false;
        String destPath = JSUtil.getParamString(args, 0);
        if (destPath == null || destPath.length() == 0) {
            z = false;
        } else {
            String appid = Global.getGlobal().currentApp_;
            HtmlPage page = glob_.getPageWindow();
            String fileName = Utils.getFileFullPath(appid, destPath,
                    page.pageLocation_, page.pushidentifier_);
            File f = new File(fileName.replace("//", "/").replace("\\", "/"));
            try {
                z = file_.renameTo(f);
            } catch (Exception e) {
                z = false;
            }
        }
        return z;
    }

    /**
     * 将文件或目录复制到另一个路径下,如果本身是文件夹类型则文件夹下面的也全部复制
     * @param args
     * @return
     */
    public boolean jsFunction_copyTo(Object[] args) {
        // Folders are copied recursively, files byte for byte; a null or empty destination gives
        // false.
        boolean z = false;
        String destPath = JSUtil.getParamString(args, 0);
        if (destPath == null || destPath.length() == 0) {
            z = false;
        } else {
            if (file_.isDirectory()) {//如果是文件夹类型
                String appid = Global.getGlobal().currentApp_;
                // Without a stored window the page comes from Utils.getPageButAlertPage.
                HtmlPage page = null;
                if (this.glob_ != null)
                    page = this.glob_.getPageWindow();
                else
                    page = Utils.getPageButAlertPage();

                String fileName = Utils.getFileFullPath(appid, destPath,
                        page.pageLocation_, page.pushidentifier_);
                File f = new File(fileName.replace("//", "/")
                        .replace("\\", "/"));
                f.mkdirs();//先建立文件夹
                String filepath = file_.getPath();
                String newpath = f.getPath();
                //递归复制
                FileUtils.copyAllDirectory(filepath, newpath, null);
                z = true;
            } else {//如果是文件类型
                if (!file_.exists()) {//文件不存在
                    z = false;
                } else {
                    String appid = Global.getGlobal().currentApp_;
                    // The file branch always takes its page from Utils.getPageButAlertPage, not
                    // from the stored window.
                    HtmlPage page = Utils.getPageButAlertPage();
                    String fileName = Utils.getFileFullPath(appid, destPath,
                            page.pageLocation_, page.pushidentifier_);
                    File f = new File(fileName.replace("//", "/").replace(
                            "\\", "/"));
                    z = true;
                    // len is the count actually read, so a partial last block is written exactly,
                    // e.g. 2500 bytes go as 1024, 1024 and 452.
                    byte[] buff = new byte[1024];
                    int len = 0;
                    FileInputStream fis = null;
                    FileOutputStream fos = null;
                    try {
                        // FileOutputStream truncates an existing target, so its old content is
                        // replaced.
                        if (!f.exists()) {
                            f.createNewFile();
                        }
                        fis = new FileInputStream(file_);
                        fos = new FileOutputStream(f);
                        while ((len = fis.read(buff)) != -1) {
                            fos.write(buff, 0, len);
                        }
                    } catch (Exception e) {
                        Log.e(e.getMessage());
                        z = false;
                    } finally {
                        try {
                            fis.close();
                            fos.close();
                        } catch (Exception e) {
                            Log.e(e.getMessage());
                        }
                    }
                }

            }

        }
        return z;
    }

    /**
     * 列出文件路径
     * @param args
     * @return
     */
    public Object jsFunction_list(Object[] args) {
        // Empty or blank filter lists every entry; otherwise it is a regular expression that must
        // match the whole absolute path, e.g. ".*\.txt" rather than "\.txt".
        String filter = JSUtil.getParamString(args, 0);
        File[] files = null;
        if (filter == null
                || (filter != null && filter.trim().length() == 0)) {
            files = file_.listFiles();
        } else {
            files = file_.listFiles(new FilenameFilter() {

                public boolean accept(File dir, String filename) {
                    String fileFullName = "";
                    // Avoids a doubled separator when the folder path already ends with '/', as
                    // the root does.
                    if (dir.getAbsolutePath().endsWith("/")) {
                        fileFullName = dir.getAbsolutePath() + filename;
                    } else {
                        fileFullName = dir.getAbsolutePath() + "/" + filename;
                    }
                    return fileFullName.matches(filter);
                }
            });
        }

        ArrayList<Object> fList;
        // listFiles gives null when file_ is not a readable folder; that becomes an empty script
        // array.
        if (files == null) {
            fList = new ArrayList<Object>(0);
        } else {
            fList = new ArrayList<Object>(files.length);
            for (File f : files) {
                fList.add(f.getAbsolutePath());
            }
        }

        return new NativeArray(fList);
    }

    /**
     * 列出文件File对象列表
     * @param args
     * @return
     */
    public Object jsFunction_listFiles(Object[] args) {
        // Same filter rules as list, but matched against the bare file name, and each entry
        // becomes a JSFileValue.
        String filter = JSUtil.getParamString(args, 0);
        File[] files = null;
        if (filter == null
                || (filter != null && filter.trim().length() == 0)) {
            files = file_.listFiles();
        } else {
            files = file_.listFiles(new FilenameFilter() {

                public boolean accept(File dir, String filename) {
                    return filename.matches(filter);
                }
            });
        }

        ArrayList<Object> fList;
        if (files == null) {
            fList = new ArrayList<Object>(0);
        } else {
            fList = new ArrayList<Object>(files.length);
            for (File f : files) {
                // The child path goes through the constructor and so through Utils.getFileFullPath
                // again; isDirectory gives child folders their trailing '/'.
                JSFileValue jsValue = new JSFileValue(glob_, f
                        .getAbsolutePath(), f.isDirectory());
                fList.add(jsValue);
            }
        }

        return new NativeArray(fList);
    }

    /**
     * 文件的路径
     * @return
     */
    public String jsFunction_getFilePath() {
        return file_.getAbsolutePath();
    }

    /**
     * 文件名称
     * @return
     */
    public String jsFunction_getFileName() {
        return file_.getName();
    }

    /**
     * 获取文件最后修改时间
     * @return
     */
    public Object jsFunction_getModifiedDate() {
        // lastModified returns 0 for a missing file, and that 0 is what the script Date gets.
        long time = file_.lastModified();
        return new NativeDate(time);
    }

    @Override
    public String getClassName() {
        // With ScriptableObject.defineClass this is the constructor name scripts use, as in new
        // File(...).
        return "File";
    }

    public String jsGet_objName() {
        return "file";
    }

    @Override
    public String toString() {
        return "Object";
    }
}
