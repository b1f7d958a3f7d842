/*
 * Lets a page script open the photo album and list the image files stored in a per-session folder.
 * The window constructor and init set the defaults (five images, width 0), clear paths, and call
 * creatCameraFile, which sets rootPath to a base folder plus a subfolder built from appid_ and a
 * timestamp. Scripts may set pwidth, nums, path and onCallback before calling start. start copies
 * the callbacks onto the page, refreshes paths from rootPath and opens the album. getFilePaths
 * rereads the folder on every call.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

/**
 * 图片选择
 */
public class JSImageChoiceValue extends ScriptableObject {

	private static final long serialVersionUID = 112312321313L;

	// 唯一标志
	private static final int viewId = 1010;
	// 当前页
	HtmlPage page_;
	// 图片宽度
	int pwidth_;
	int nums_;
	int compress=100;

	String path_;

	/** 当前文件路径 */
	String rootPath;

	/**
	 * Refilled by getFilePaths from the files in rootPath; start passes its size to the album.
	 */
	ArrayList<String> paths;

	Function onCallBack_ = null;

	public Function callbackImageChoice_ = null;

	@Override
	public String getClassName() {
		return "ImageChoice";
	}

	public JSImageChoiceValue() {
	}

	public JSImageChoiceValue(JSWindowValue window) {
		super();
		glob_ = window;
	}

	public JSImageChoiceValue(JSWindowValue window, Object[] objs) {
		super();
		glob_ = window;
		page_ = window.getPageWindow();
		nums_ = 5;
		pwidth_ = 0;
		creatCameraFile();
		paths = new ArrayList<String>();
		// 本地路径
		path_ = Global.getFileRootPath() + "data/tmp/";

	}

	public void init() {
		onCallBack_ = null;
		callbackImageChoice_ = null;
		page_ = Utils.getPageButAlertPage();
		nums_ = 5;
		pwidth_ = 0;
		creatCameraFile();
		paths = new ArrayList<String>();
		path_ = Global.getFileRootPath() + "data/tmp/";
	}

	public String jsGet_objName() {
		return "imagechoice";
	}

	public Object jsGet_pwidth() {
		return pwidth_;
	}

	public void jsSet_pwidth(int pwidth) {
		pwidth_ = pwidth;
	}

	public Object jsGet_nums() {
		return nums_;
	}

	public void jsSet_nums(int nums) {
		nums_ = nums;
	}

	public String jsGet_path() {
		return path_;
	}

	public void jsSet_path(String path) {

		// A non-empty path becomes rootPath with a trailing slash, and creatCameraFile then
		// resolves it through the page and appends a new timestamped subfolder.
		if (path != null && path.length() > 0) {
			path_ = path;
			rootPath = path + "/";
			creatCameraFile();
		} else {
			path_ = Global.getFileRootPath() + "data/tmp/";
			rootPath = path + "/";
		}
	}

	public void jsSet_onCallback(Function onCallback) {
		onCallBack_ = onCallback;
	}

	/**
	 * 打开相册
	 */
	public void jsFunction_start() {
		Context context = GaeaMain.getContext();
		View view = null;
		if (page_ != null) {
			view = page_.getRootView().getTitleBarView();
		}
		// The callbacks are copied onto the page before the album opens.
		page_.callback_ = onCallBack_;
		page_.callbackImageChoice_ = callbackImageChoice_;
		// Rereads rootPath so that paths.size() gives the current number of stored files.
		jsFunction_getFilePaths();
		Utils.toOpenAlbum(context, pwidth_, 300, compress, nums_, viewId,
				rootPath, "", view, paths.size(), "0");

	}

	/**
	 * 创建本地文件存储文件夹
	 */
	public void creatCameraFile() {
		// A rootPath that is already set is resolved through the page's root view; otherwise the
		// default tmp folder under the file root is used.
		if (rootPath != null && rootPath.length() > 0) {
			rootPath = page_.getRootView().getUrlPath(rootPath);
		} else {
			this.rootPath = Global.getFileRootPath() + "data/tmp/";
		}
		// The usepath file in the base folder is overwritten with the newest subfolder name. For
		// example, appid_ "demo" gives "demo" followed by the 14 digits of the yyyyMMddHHmmss
		// timestamp.
		String fname = rootPath + "usepath";
		File file = new File(fname);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				Log.e(e.getMessage());
			}
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String tempDate = sdf.format(Calendar.getInstance().getTime());
		String tempPath = page_.appid_ + tempDate;
		FileUtils.writeFile(fname, tempPath);
		// rootPath now ends in the new subfolder, and mkdirs creates it along with any missing
		// parent folders.
		rootPath = rootPath + tempPath + "/";
		File file2 = new File(rootPath);
		if (!file2.exists()) {
			file2.mkdirs();
		}
	}

	/**
	 * 获取本地图片路径
	 * 
	 * @return 图片路径数组
	 */
	public Object jsFunction_getFilePaths() {
		// paths is cleared first so that repeated calls do not add duplicate entries.
		paths.clear();
		NativeArray na = null;
		if (rootPath != null && rootPath.length() > 0) {
			File fi = new File(rootPath);
			File[] subdirs = null;
			if (fi.exists() && rootPath != null) {
				// listFiles returns null when the path is not a directory or cannot be read. In
				// that case the result is an empty array. Files and subfolders are both listed,
				// one level deep.
				subdirs = fi.listFiles();
			}
			if (subdirs != null) {
				for (int i = 0; i < subdirs.length; i++) {
					paths.add(subdirs[i].getAbsolutePath());
				}
			}
			na = new NativeArray(paths.toArray());
		} else {
			na = new NativeArray(paths.toArray());
		}
		return na;
	}

}
