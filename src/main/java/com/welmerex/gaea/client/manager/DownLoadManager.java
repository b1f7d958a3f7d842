/*
 * Tracks file downloads in two in-memory lists, tasks in progress and finished files, and mirrors
 * resumable or completed cache files in a DownloadCaches table of the system database, keyed by
 * URL and type code. A single shared instance is built by getInstance, which also creates the
 * cache directories. loadData then fills the finished list from the download directory and
 * rebuilds paused entries from type "0" rows. During a transfer, downLoadNewFile registers a task
 * and setTransactionInfo pushes progress to weakly held observers. insertDataBase saves partial
 * progress, and downloadComplete moves the file from the cache into the download directory. Other
 * methods prune rows and cache files by count, by age, or when a file has no matching row.
 */
package com.welmerex.gaea.client.manager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.CustomFileProvider;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.html.js.JsCallBack;
import com.welmerex.gaea.client.html.view.InputTextView;
import com.welmerex.gaea.client.os.DateTime;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The constructor is private, so callers reach the object only through getInstance, which keeps
 * the one instance in gInstance_.
 */
@SuppressWarnings("ALL")
public class DownLoadManager {
	
	/**
	 * Zero-length array used purely as a monitor; showAlert, changeFileName, removeTask,
	 * downLoadNewFile, removeFile, downloadComplete and processRemovefileandtask synchronize on
	 * it, while add, remove, clearAllUnfinishedTask and deleteDownloadingTask change the lists
	 * without it.
	 */
	public byte[] lock=new byte[0];
	public static final String tag= "DownLoadManager";
	/**
	 * Set once by getInstance; the progress Runnable and the menu methods reach the lists through
	 * this field rather than through this.
	 */
	public static DownLoadManager gInstance_;
	/**
	 * List selectors for getCount, getItem, getDownLoadInfos, add and remove; any value other than
	 * DOWN_LOADING selects the finished list. Entries rebuilt as paused carry type_ 2, which is
	 * neither of these.
	 */
	public static final int DOWN_LOADING = 0;
	public static final int DOWN_LOADED = 1;
	private BasicDataBase sysDb_;
	/**
	 * Directory names: the cache root lives under the system "data" path, and the three
	 * subdirectories below it hold normal files, client packages and app packages.
	 */
	public static String DOWNLOADCACHEDIR = "downloadcache";
	public static String DOWNLOADCACHEDIR_NORMAL = "normal";
	public static String DOWNLOADCACHEDIR_CLIENT = "client";
	public static String DOWNLOADCACHEDIR_APP = "app";
	/**
	 * Type codes stored as text in the downloadtype column; getCacheFilePath maps "2" to a .zip in
	 * the app dir, "1" to an .apk in the client dir, "0", "3" and "5" to a .data file in the
	 * normal dir, and gives "" for "4".
	 */
	public static String DOWNLOADCACHETYPE_NORMAL = "0";
	public static String DOWNLOADCACHETYPE_CLIENT = "1";
	public static String DOWNLOADCACHETYPE_APP = "2";
	public static String DOWNLOADCACHETYPE_OPENFILE= "3";
	public static String DOWNLOADCACHETYPE_DIRECTDONWLOAD= "4";
	public String saveFileName_;
	private Context context_;
	/**
	 * Positions of columns inside one String[] row returned by executeQuery; callers treat element
	 * 0 of the result list as non-data and read rows from index 1, so "no data" is a size of 1 or
	 * less.
	 */
	public static class DownLoadCacheValueIndex {
		public static int DOWNLOADUID=0;
		public static int DOWNLOADURL=1;
		public static int DOWNLOADTYPE=2;
		public static int DOWNLOADFILENAME = 3;
		public static int DOWNLOADEDFILESIZE=4;
		public static int DOWNLOADTOTALFILESIZE=5;
		public static int DOWNLOADEDFILEPATH=6;
		public static int DOWNLOADUPDATETIME=7;
	}
	public ArrayList<DownLoadInfo> downLoadingList_;
	public ArrayList<DownLoadInfo> downLoadedList_;
	/**
	 * Observers are held weakly so registering an activity does not keep it alive; fireUpdateEvent
	 * and notifyObservers drop entries whose referent is gone.
	 */
	private ArrayList<WeakReference<DownLoadManagerActivity.TaskObserver>> mObservers = new ArrayList<WeakReference<DownLoadManagerActivity.TaskObserver>>();
	public InputTextView pInputTextView_;
	public int id_ ;
	public String tmpFilePath_;
	/**
	 * Root-relative download directory used by openFile; it ends in a slash, so openFile appends
	 * the bare file name.
	 */
	private final String filePath = Global.getFileRootPath()
			+ "data/download/";
	public String StoragePath_;
	public WinManagerModule pWinManagerModule_;
	public boolean  deleteflag = false;
	/**
	 * Only the first call's argument matters, because getInstance reuses the object afterwards; a
	 * null here leaves sysDb_ null for every later database call.
	 */
	private DownLoadManager(BasicDataBase sysDb){
		if(sysDb != null){
			this.sysDb_ = sysDb;
		}
		this.downLoadingList_ = new ArrayList<DownLoadInfo>();
		this.downLoadedList_ = new ArrayList<DownLoadInfo>();
		this.pInputTextView_ = null;
		this.id_ = 0;
		this.StoragePath_ = "";
		// The window-manager module is looked up once, at construction, from the event manager.
		pWinManagerModule_ = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		init();
	}

	/**
	 * Lazily creates the instance on first call; later calls ignore sysDb and return the same
	 * object.
	 */
	public static DownLoadManager getInstance(BasicDataBase sysDb){
		if(gInstance_ == null){
			gInstance_ = new DownLoadManager(sysDb);
		}
		return gInstance_;
	}
	
	public void init(){
		this.checkCacheDirectory();
	}
	
	/**
	 * 
	 * @Title: checkCacheDirectory 
	 * @Description: 缓存目录是否存在
	 * @param: @return
	 * @return: boolean
	 *
	 */
	private boolean checkCacheDirectory(){
		// Each of the four directories is created only when missing; a failed mkdirs is logged and
		// the method still returns true, so callers cannot tell success from failure.
		String path = Utils.getSysFilePath("data",DOWNLOADCACHEDIR);
		File cacheDir = new File(path);
		if(!cacheDir.exists()){
			if(!cacheDir.mkdirs()){
				Log.e(tag,"checkCacheDirectory():Can NOT make directory, path = " + path);
			}
		}
		path =this.getNormalDownLoadCacheDir();
		File NormalDir = new File(path);
		if(!NormalDir.exists()){
			if(!NormalDir.mkdirs()){
				Log.e(tag,"checkCacheDirectory():Can NOT make directory, path = " + path);
			}
		}	
		path =this.getAppDownLoadCacheDir();
		File ApptDir = new File(path);
		if(!ApptDir.exists()){
			if(!ApptDir.mkdirs()){
				Log.e(tag,"checkCacheDirectory():Can NOT make directory, path = " + path);
			}
		}
		path =this.getClientDownLoadCacheDir();
		File ClientDir = new File(path);
		if(!ClientDir.exists()){
			if(!ClientDir.mkdirs()){
				Log.e(tag,"checkCacheDirectory():Can NOT make directory, path = " + path);
			}
		}		
		
		return true;
	}
	
	/**
	 * 
	 * @Title: loadData 
	 * @Description: 从下载目录中加载所有数据和数据库中下载数据
	 * @param: @param context
	 * @return: void
	 *
	 */
	public void loadData(Context context) {
		// Each plain file found in the download directory becomes a finished entry with current
		// and total bytes both equal to its length; directories and null entries are skipped. The
		// finished list is appended to, not cleared, so each call adds the files again.
		String DownLoadDirectory = Global.getGlobal()
				.getDownLoadDirectory();
		ArrayList<File> subdirs= new ArrayList<File>();
		FileUtils.listFiles(DownLoadDirectory, subdirs);
		for(int i=0;i<subdirs.size();i++){
			File JSubDir=subdirs.get(i);
			if(JSubDir == null || JSubDir.isDirectory()){
				continue ;
			}
			DownLoadInfo info=new DownLoadInfo();
			info.type_ = DOWN_LOADED;
			info.fileName_ = JSubDir.getName();
			info.filePath_ = JSubDir.getPath();
			info.totalBytes_ = JSubDir.length();
			info.currentBytes_ = info.totalBytes_;
			this.downLoadedList_.add(info);
		}
		// Runs after the file scan, replacing the in-progress list with paused entries rebuilt
		// from the table.
		this.loadDataBaseData();
	}
	
	/**
	 * 
	 * @Title: loadDataBaseData 
	 * @Description: 加载数据
	 * @param: 
	 * @return: void
	 *
	 */
	private void loadDataBaseData(){
		// Cleared first so the in-progress list holds only what the table currently records.
		this.downLoadingList_.clear();
		ArrayList<DownLoadDataInfo> list = this.getAllCacheDatas();
		for(int i=0 ;i<list.size();i++){
			DownLoadDataInfo data = list.get(i);
			// Only type "0" records are turned into paused entries (type 2, transId -1) and
			// added to the downloading list.
			if(data.downloadtype_.equalsIgnoreCase(this.DOWNLOADCACHETYPE_NORMAL)){
				DownLoadInfo info = new DownLoadInfo();
				info.url_ = data.url_;
				info.type_ = 2;
				info.transId_= -1;
				// Paused entries carry the cached byte count so setTransactionInfo can add it to
				// the bytes reported after resuming; transId_ -1 matches no real transfer until
				// changeFileName assigns one.
				info.isPause_ = true;
				info.fileName_ = data.fileName_;
				info.filePath_ = data.fileCachePath_;
				info.totalBytes_ = data.totalSize_;
				info.cacheBytes = data.downloadedSize_;
				this.downLoadingList_.add(info);
			}
		}
		
	}
	
	/**
	 * Reads the table-creation script from sys/createdownloadtable.sql and runs it as one update;
	 * needs sysDb_ to be set.
	 */
	public void createTable(Context context){
		String path = Utils.getSysFilePath("sys","createdownloadtable.sql");
		String sql = FileUtils.readFile(path,context);
		this.sysDb_.executeUpdate(sql);
	}
	/**
	 * 
	 * @Title: getClientDownLoadCacheDir 
	 * @Description:客户端升级下载缓存目录 
	 * @param: @return
	 * @return: String
	 *
	 */
	private String getClientDownLoadCacheDir(){
		// Builds "<data>/downloadcache/client"; the app and normal variants below differ only in
		// the final segment.
		StringBuffer s = new StringBuffer();
		String path = Utils.getSysFilePath("data",
				DOWNLOADCACHEDIR);
		s.append(path);
		s.append("/").append(this.DOWNLOADCACHEDIR_CLIENT);
		return s.toString();
	}
	
	/**
	 * 
	 * @Title: getAppDownLoadCacheDir 
	 * @Description: 应用安装包下载缓存目录 
	 * @param: @return
	 * @return: String
	 *
	 */
	private String getAppDownLoadCacheDir(){
		StringBuffer s = new StringBuffer();
		String path = Utils.getSysFilePath("data",
				DOWNLOADCACHEDIR);
		s.append(path);
		s.append("/").append(this.DOWNLOADCACHEDIR_APP);
		return s.toString();
	}
	
	/**
	 * 
	 * @Title: getNormalDownLoadCacheDir 
	 * @Description: 普通文件下载缓存目录
	 * @param: @return
	 * @return: String
	 *
	 */
	private String getNormalDownLoadCacheDir(){
		StringBuffer s = new StringBuffer();
		String path = Utils.getSysFilePath("data",
				DOWNLOADCACHEDIR);
		s.append(path);
		s.append("/").append(this.DOWNLOADCACHEDIR_NORMAL);
		return s.toString();
	}
	
	/**
	 * 
	 * @Title: getCacheFilePath 
	 * @Description:获取下载文件的缓存路径 
	 * @param: @param url
	 * @param: @param type
	 * @param: @return
	 * @return: String
	 *
	 */
	public String getCacheFilePath(String url,int transId,String type){
		// The file name is the MD5 of the URL, so the same URL and type always map to the same
		// cache file, which is what lets a later run find and resume it. transId plays no part in
		// the path. For example, type "1" gives "<cache>/client/<md5>.apk", while a type outside
		// the listed codes returns "".
		String s = "";
		if(type.equalsIgnoreCase(this.DOWNLOADCACHETYPE_APP) == true){
			//应用安装包下载缓存路径
			String path = this.getAppDownLoadCacheDir();
			StringBuffer fullPath = new StringBuffer();
			String md5 = url;
			md5 = Utils.md5(md5);
			fullPath.append(path).append('/').append(md5).append(".zip");
			s = fullPath.toString();
		}else if(type.equalsIgnoreCase(this.DOWNLOADCACHETYPE_CLIENT) == true){
			//客户端升级下载缓存路径
			String path = this.getClientDownLoadCacheDir();
			StringBuffer fullPath = new StringBuffer();
			String md5 = url;
			md5 = Utils.md5(md5);
			fullPath.append(path).append('/').append(md5);
			fullPath.append(".apk");
			s = fullPath.toString();
		}else if(type.equalsIgnoreCase(this.DOWNLOADCACHETYPE_NORMAL) == true ||
				type.equalsIgnoreCase(this.DOWNLOADCACHETYPE_OPENFILE) == true ||
				type.equalsIgnoreCase("5") == true){
			//普通文件下载缓存路径
			String path = this.getNormalDownLoadCacheDir();
			StringBuffer fullPath = new StringBuffer();
			String md5 = url;
			md5 = Utils.md5(md5);
			fullPath.append(path).append('/').append(md5).append(".data");
			s = fullPath.toString();
		}
		return s;
	}
	/**
	 * 
	 * @Title: getSQLQueryScript 
	 * @Description: 根据下载地址查询下载信息的SQL语句
	 * @param: @param url
	 * @param: @param type  为空时以 url 条件来查询（不管type是什么），否则以url和type条件查询
	 * @param: @return
	 * @return: String
	 *
	 */
	public String getSQLQueryScript(String url,String type){
		// With a null or empty type the query matches on URL alone, across all types; both values
		// go through escapeSql before being quoted.
		StringBuffer s = new StringBuffer();
		s.append("select * from DownloadCaches where ");
		s.append("url = '").append(escapeSql(url)).append("' ");
		if(type != null && type.length() > 0){
			s.append(" and downloadtype = ").append("'").append(escapeSql(type)).append("'");
		}
		s.append(';');
		return s.toString();
	}
	/**
	 * Returns null for a null row or a null cell; an index past the row's length throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getValueByIndex(String[] list,int index){
		String s = null;
		if(list != null){
			String value = list[index];
			if(value != null){
				s = value.toString();
			}
		}
		return s;
	}
	/**
	 * 
	 * @Title: getCacheFile 
	 * @Description:以url和type条件查询下载缓存信息 
	 * @param: @param url
	 * @param: @param type
	 * @param: @return
	 * @return: 返回 DownLoadDataInfo 类型
	 *
	 */
	public DownLoadDataInfo getCacheFile(String url,String type){
		// Only the first data row (index 1) is used even if several rows match. A row with a null
		// path returns null and is left in place.
		String sql = this.getSQLQueryScript(url, type);
		ArrayList<String[]> list = this.sysDb_.executeQuery(sql);
		if(list == null || list.size() <= 1){
			//没找到数据
			return null;
		}
		String[] item = list.get(1);
		String path = this.getValueByIndex(item,DownLoadCacheValueIndex.DOWNLOADEDFILEPATH);
		if(path != null){
			File fi = new File(path);
			// When the recorded file still exists, the row is turned into a DownLoadDataInfo; when
			// it is gone, the matching rows are deleted so stale records do not survive, and null
			// is returned.
			if(fi.exists() == true){
				//文件存在
				DownLoadDataInfo info = new DownLoadDataInfo();
				info.fileCachePath_ = path;
				info.downloadtype_ = this.getValueByIndex(item,DownLoadCacheValueIndex.DOWNLOADTYPE);
				info.url_ = this.getValueByIndex(item,DownLoadCacheValueIndex.DOWNLOADURL);
				info.totalSize_ = Utils.parseToInt(this.getValueByIndex(item,DownLoadCacheValueIndex.DOWNLOADTOTALFILESIZE),0);
				info.downloadedSize_ = Utils.parseToInt(this.getValueByIndex(item,DownLoadCacheValueIndex.DOWNLOADEDFILESIZE),0);
				info.updatetime_ = this.getValueByIndex(item,DownLoadCacheValueIndex.DOWNLOADUPDATETIME);
				info.fileName_ = this.getValueByIndex(item,DownLoadCacheValueIndex.DOWNLOADFILENAME); 
				long len = fi.length();
				// The file on disk wins over the table: if the row says 3000 bytes but the file
				// holds 4096, the row is updated to 4096 (total unchanged) and the returned info
				// reports 4096. The update matches on URL only, so rows of every type for that URL
				// change.
				if(len != info.downloadedSize_){
					//更新数据库文件大小
					String dataurl = info.url_;
					this.upDateDataBase(dataurl, (int)len, info.totalSize_);
					info.downloadedSize_ = (int)len;
				}
				return info;
			}else{
				//文件不存在
				//删除数据库记录
				sql = this.getSQLDeleteScript(url, type);
				this.sysDb_.executeUpdate(sql);
			}
		}

		return null;
	}
	
	/**
	 * Takes the lock and returns true without showing anything; none of the parameters is read.
	 */
	public boolean showAlert(UIbase.AlertType itype, String title, String msg, String nextAction,
			JsCallBack callBackInfo, String cancelscript,Context context) {
		synchronized(lock){
			return true;
		}
	}
	
	/**
	 * Deletes the cache file of every in-progress entry and empties the list, but leaves their
	 * table rows in place. flag is always true once the early return is passed, so a refresh
	 * always follows.
	 */
	public void clearAllUnfinishedTask(Context context){
		if (this.downLoadingList_ == null || this.downLoadingList_.size() == 0) {
			return;
		}
		boolean flag = false;
		if (this.downLoadingList_.size() > 0) {
			flag = true;
		}
		for (int i = 0; i < this.downLoadingList_.size(); i++) {

			DownLoadInfo info = this.downLoadingList_.get(i);
			StringBuffer filepath = new StringBuffer();
			filepath.append(info.filePath_);
			File fi = new File(filepath.toString());
			if(fi.exists()){
				if(!fi.delete()){
					Log.e(tag,"clearAllUnfinishedTask():Can NOT delete file, path = " + filepath.toString());
				}
			}
		}	
		this.downLoadingList_.clear(); 
		if (flag) {
			this.refreshPage(context);
		}
	}
	
	/**
	 * The first loop entry whose transId_ matches wins; failing that, a restored paused entry
	 * (type 2) with the same URL adopts the new transid, so later progress callbacks find it.
	 * Returns that entry's cache path, or "" when nothing matches.
	 */
	public String changeFileName(int transid, String url,String filename){
		synchronized(lock){
			for (int i = 0; i < this.downLoadingList_.size(); i++) {
				DownLoadInfo info = this.downLoadingList_.get(i);
				if(info.transId_ == transid){
					// Only the matching entry has its file name set to the given name.
					info.fileName_ = filename;
					return info.filePath_;
				}
				if(info.type_ == 2 && info.url_.equals(url)){
					info.fileName_ = filename;
					info.transId_ = transid;
					return info.filePath_;
				}
			}
			return "";
		}
	}
	
	
	/**
	 * Scans rows from last to first and handles only the first whose URL matches
	 * case-insensitively. The cache file is removed only after the row delete succeeds, and files
	 * of types "1" and "3" are kept on disk.
	 */
	public void deleteData(String url){
		ArrayList<DownLoadDataInfo> cachelist = this.getAllCacheDatas();
		for (int i = cachelist.size() - 1; i >= 0; i--) {
			DownLoadDataInfo data = cachelist.get(i);
			if (data.url_.equalsIgnoreCase(url) == true) {
				String sql = this.getSQLDeleteScript(data.url_,	data.downloadtype_);
				if(this.sysDb_.executeUpdate(sql) == true){
					File fi = new File(data.fileCachePath_);
					if(fi.exists() == true ){
						//删除文件
						if(data.downloadtype_.equalsIgnoreCase(this.DOWNLOADCACHETYPE_CLIENT) == false
								&& data.downloadtype_.equalsIgnoreCase(this.DOWNLOADCACHETYPE_OPENFILE) == false){
							FileUtils.deleteFile(data.fileCachePath_);
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Reads every row; rows with a null path are skipped, and the list keeps the order the query
	 * returned. An empty or failed query gives an empty list, never null.
	 */
	public ArrayList<DownLoadDataInfo> getAllCacheDatas(){
		ArrayList<DownLoadDataInfo> caches = new ArrayList<DownLoadDataInfo>();
		String sql = "select * from DownloadCaches;";
		ArrayList<String[]> list = this.sysDb_.executeQuery(sql);
		if(list == null || list.size() <= 1 ){
			//没找到数据
			return caches;
		}
		for(int i=1;i<list.size();i++){
			String[] item = list.get(i);
			String path = this.getValueByIndex(item,DownLoadCacheValueIndex.DOWNLOADEDFILEPATH);
			if(path != null){
				DownLoadDataInfo data = new DownLoadDataInfo();
				data.fileCachePath_ = path;
				data.downloadtype_ = this.getValueByIndex(item,DownLoadCacheValueIndex.DOWNLOADTYPE);
				data.url_ = this.getValueByIndex(item,DownLoadCacheValueIndex.DOWNLOADURL);
				data.fileName_ = this.getValueByIndex(item,DownLoadCacheValueIndex.DOWNLOADFILENAME);
				data.totalSize_ = Utils.parseToInt(this.getValueByIndex(item,DownLoadCacheValueIndex.DOWNLOADTOTALFILESIZE),0);
				data.downloadedSize_ = Utils.parseToInt(this.getValueByIndex(item,DownLoadCacheValueIndex.DOWNLOADEDFILESIZE),0);
				data.updatetime_ = this.getValueByIndex(item,DownLoadCacheValueIndex.DOWNLOADUPDATETIME);
				caches.add(data);
			}
		}
		return caches;
	}
	
	/**
	 * 
	 * @Title: deleteDataByCount 
	 * @Description: 以个数做为阀值删除数据
	 * @param: @param count
	 * @return: boolean
	 *
	 */
	public boolean deleteDataByCount(int count){
		// Deletes rows from the head of the list until only count remain. For example, 23 rows
		// with count 20 removes the first three. The entry leaves the in-memory list even when the
		// row delete fails, so the loop still ends. A count of 0 removes every row and its file.
		ArrayList<DownLoadDataInfo> cachelist = this.getAllCacheDatas();
		if(cachelist.size() <= count){
			//没有超过个数，不用删除
			return true;
		}
		while(cachelist.size() > count){
			DownLoadDataInfo data = cachelist.get(0);
			String sql = this.getSQLDeleteScript(data.url_,data.downloadtype_);
			if(this.sysDb_.executeUpdate(sql) == true){
				File fi = new File(data.fileCachePath_);
				if(fi.exists() == true ){
					//删除文件
					if(!fi.delete()){
						Log.e(tag,"deleteDataByCount():Can NOT delete file, path = " + data.fileCachePath_);
					}
				}
			}
			cachelist.remove(0);
		}
		return true;
	}
	
	/**
	 * Same WHERE rule as getSQLQueryScript: a null or empty type deletes every row for the URL.
	 */
	private String getSQLDeleteScript(String url,String type){
		StringBuffer s = new StringBuffer();
		s.append("delete from DownloadCaches where ");
		s.append("url = '").append(escapeSql(url)).append("' ");
		if(type != null && type.length() > 0){
			s.append(" and downloadtype = ").append("'").append(escapeSql(type)).append("'");
		}
		s.append(';');
		return s.toString();
	}
	
	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value){
		if(value == null){
			return null;
		}
		return value.replace("'", "''");
	}
	
	/**
	 * 
	 * @Title: deleteDataByTime 
	 * @Description: 以时间做为阀值删除数据
	 * @param: @param day
	 * @return: void
	 *
	 */
	public void deleteDataByTime(String day){
		// The setting is a number followed by a unit string from resources; the resource "never"
		// value disables pruning. After the unit is stripped, a value that does not parse falls
		// back to 3 days, and 0 or less deletes every row through deleteDataByCount(0).
		Resources rs = GaeaMain.getContext().getResources();
		if(day == null || day.equalsIgnoreCase(rs.getString(R.string.exmobi_cache_threshold_day_never))){
			return;
		}
		int n = Utils.parseToInt(day.replace(rs.getString(R.string.exmobi_cache_threshold_unit),""),3);
		if(n <= 0){
			this.deleteDataByCount(0);
			return ;
		}
		DateTime date = new DateTime();
		// Cutoff is now minus n days in the same DateTime seconds that insertDataBase stores as
		// updatetime. For example, n = 7 gives now - 604800.
		int time = date.getSeconds();
		time = time - n * 24 * 3600;
		ArrayList<DownLoadDataInfo> caches = new ArrayList<DownLoadDataInfo>();
		StringBuffer s = new StringBuffer();
		s.append("select * from DownloadCaches where updatetime < ").append(time).append("; ");
		String sql = s.toString();
		s.delete(0, s.length());
		ArrayList<String[]> list = this.sysDb_.executeQuery(sql);
		if(list == null || list.size() <= 1 ){
			return ;
		}
		for(int i=1;i<list.size();i++){
			String[] item = list.get(i);
			String path = this.getValueByIndex(item,DownLoadCacheValueIndex.DOWNLOADEDFILEPATH);
			if(path != null){
				DownLoadDataInfo data = new DownLoadDataInfo();
				data.fileCachePath_ = path;
				data.downloadtype_ = this.getValueByIndex(item,DownLoadCacheValueIndex.DOWNLOADTYPE);
				data.url_ = this.getValueByIndex(item,DownLoadCacheValueIndex.DOWNLOADURL);
				data.fileName_ = this.getValueByIndex(item,DownLoadCacheValueIndex.DOWNLOADFILENAME);
				data.totalSize_ = Utils.parseToInt(this.getValueByIndex(item,DownLoadCacheValueIndex.DOWNLOADTOTALFILESIZE),0);
				data.downloadedSize_ = Utils.parseToInt(this.getValueByIndex(item,DownLoadCacheValueIndex.DOWNLOADEDFILESIZE),0);
				data.updatetime_ = this.getValueByIndex(item,DownLoadCacheValueIndex.DOWNLOADUPDATETIME);
				caches.add(data);
			}
		}

		ArrayList<DownLoadDataInfo> cachelist = caches;
		// Each selected row is deleted first; its cache file is removed only if that delete
		// succeeds, so a failed delete leaves both the row and the file.
		for (int i = cachelist.size() - 1; i >= 0; i--) {
			DownLoadDataInfo data = cachelist.get(i);
			File fi = new File(data.fileCachePath_);
			sql = this.getSQLDeleteScript(data.url_,data.downloadtype_);
			if(this.sysDb_.executeUpdate(sql) == true){
				if(fi.exists() == true ){
					//删除文件
					if (!fi.delete()) {
						Log.e(tag,"deleteDataByTime():Can NOT delete file, path = " + data.fileCachePath_);
					}
				}
			}
		}
	}
	
	/**
	 * Runs age-based pruning first, so rows dropped there no longer protect their files in the
	 * second pass. Any plain file under the cache directory whose path is not string-equal to some
	 * row's recorded path is then deleted; a path written differently from File.getPath counts as
	 * unreferenced.
	 */
	public void checkFiles(){
		/**
		 * 首先根据时间阀值删除记录和文件
		 */
		OaSetInfo set = Global.getOaSetInfo();
		deleteDataByTime(set.saveCacheDays_);
		String CachePath = Utils.getSysFilePath("sys:data/downloadcache");
		File fi = new File(CachePath);
		if(fi.exists()){
			/**
			 * 判断文件是否为数据库记录中文件，如果不是删除
			 */
			ArrayList<File> list = new ArrayList<File>();
			FileUtils.listFiles(CachePath, list);
			ArrayList<DownLoadDataInfo> cachelist = this.getAllCacheDatas();
			for(int i =0;i<list.size();i++){
				File f = list.get(i);
				if(f.isDirectory())
					continue;
				boolean isFind = false;
				for (int j = 0; j < cachelist.size(); j++) {
					DownLoadDataInfo info = cachelist.get(j);
					if (f.getPath().equals(info.fileCachePath_)) {
						isFind = true;
						break;
					}
				}
				if (!isFind) {
					// 没找到
					if (f.exists()) {
						// 文件存在
						if (!f.delete()) {
							Log.e(tag,"checkFiles():Can NOT delete file, path = " + f.getPath());
						}
					}
				}
			}
		}// end of if
	}
	
	/**
	 * Sets both sizes for every row with this URL, whatever its type; the numbers are written as
	 * quoted text.
	 */
	public void upDateDataBase(String url,long len,long totallen){
		StringBuffer s = new StringBuffer();
		s.append("UPDATE DownloadCaches SET ");
		s.append("downloadedfilesize = '").append(len).append("'");
		s.append(',').append("totalfilesize = '").append(totallen).append("'");
		s.append("WHERE url = '").append(escapeSql(url)).append("';");
		String sql = s.toString();
		this.sysDb_.executeUpdate(sql);
	}
	/**
	 * Same as above but leaves totalfilesize untouched.
	 */
	public void upDateDataBase(String url,long len){
		StringBuffer s = new StringBuffer();
		s.append("UPDATE DownloadCaches SET ");
		s.append("downloadedfilesize = '").append(len).append("'");
		s.append("WHERE url = '").append(escapeSql(url)).append("';");
		String sql = s.toString();
		this.sysDb_.executeUpdate(sql);
	}

	/**
	 * Removes only the first entry with this transaction id, blanking its path first in case other
	 * holders still reference the object. The cache file and table row are kept. The page refresh
	 * runs whether or not a match was found.
	 */
	public void removeTask(int transcationID,Context context) {
		synchronized(lock){
			for (int i = 0; i < this.downLoadingList_.size(); i++) {
				DownLoadInfo info = this.downLoadingList_.get(i);
				if (info.transId_ == transcationID) {
					info.filePath_ = "";
					this.downLoadingList_.remove(i);
					break;
				}
			}
			this.refreshPage(context);
		}
	}

	/**
	 * A new entry is added only if no existing entry has both this URL and this transid. If a type
	 * "0" row exists and its file is still present, the entry resumes from it: cached bytes, total
	 * and paused state come from the row. Otherwise the entry gets a fresh MD5-based path. The
	 * filename argument is returned unchanged and may be null.
	 */
	public String downLoadNewFile(String filename, int transid, String url,Context context) {
		synchronized(lock){
			boolean isFind = false;
			DownLoadInfo info;
			for (int i = 0; i < this.downLoadingList_.size(); i++) {
				info = this.downLoadingList_.get(i);
				if (info.url_.equals(url)) {
					if(info.transId_ == transid){
						isFind = true;
						break;
					}					
				}

			}
			if (isFind == false) {
				info = new DownLoadInfo();
				info.totalBytes_ = 0;
				info.currentBytes_ = 0;
				info.type_ = DOWN_LOADING;// 下载类型
				info.transId_ = transid;
				String type = DownLoadManager.DOWNLOADCACHETYPE_NORMAL;
				String urlKey=url.toString();
				String typeKey=type.toString();
				// getCacheFile may delete the row as a side effect when its file is gone, and then
				// returns null, so a resume happens only with a real partial file.
				DownLoadDataInfo data = this.getCacheFile(urlKey, typeKey);
				if (data != null) {
					info.filePath_ = data.fileCachePath_;
					info.cacheBytes = data.downloadedSize_;
					info.totalBytes_ = data.totalSize_;
					info.isPause_ = true;
				} else {
					info.filePath_ = this.getCacheFilePath(url, transid, type);
				}
				if (filename != null) {
					info.fileName_ = filename.toString();
				}
				info.url_ = url;
				this.downLoadingList_.add(info);
			}

			this.refreshPage(context);
			this.show();
			return filename;
		}
	}
	
	/**
	 * show, handleClosePageEvent and handleOpenPageEvent have no effect; the two handlers just
	 * report true.
	 */
	public void show() {
	}
	
	public boolean handleClosePageEvent(ClosePageEvent event, Context context){
		return true;
	}
	
	public boolean handleOpenPageEvent(OpenPageEvent event, Context context){
		return true;
	}
	
	/**
	 * For the first entry with this id, deletes the type "0" row for its URL and the partial cache
	 * file, then drops the entry. The refresh runs even when nothing matched.
	 */
	public void removeFile(int transcationID, Context context) {
		synchronized(lock){
			DownLoadInfo info;
			for (int i = 0; i < this.downLoadingList_.size(); i++) {
				info = this.downLoadingList_.get(i);
				if (info.transId_ != transcationID) {
					continue;
				}
				String type= DownLoadManager.DOWNLOADCACHETYPE_NORMAL;
				String sql = this.getSQLDeleteScript(info.url_.toString(),type);
				this.sysDb_.executeUpdate(sql);
				//删除当前正在下载缓存数据
				File fi = new File(info.filePath_);
				if (fi.exists()) {
					if (!fi.delete()) {
						Log.e(tag,"removeFile():Can NOT delete file, path = " + info.filePath_);
					}
				}
				this.downLoadingList_.remove(i);
				break;
			}
			this.refreshPage(context);
		}
	}

	/**
	 * Empty body, so the calls made after list changes have no visible effect from here.
	 */
	public void refreshPage(Context context){
	}
    
	/**
	 * 
	 * @Title: setTransactionInfo 
	 * @Description: 更新文件的下载进度 
	 * @param: @param transid
	 * @param: @param currentBytes
	 * @param: @param totalBytes
	 * @param: @param context
	 * @return: void
	 *
	 */
	public void setTransactionInfo(final int transid,final int currentBytes_, final int totalBytes_,Context context){
		// The work is posted to Utils.openPageHander, so it runs later on that handler's thread,
		// reading the list as it is then. The list is walked from the end, and every entry with
		// this id is updated.
		Utils.openPageHander.post(new Runnable() {

			@Override
			public void run() {
				int len = gInstance_.getCount(DOWN_LOADING);
				for (int i = len - 1; i >= 0; i--) {
					DownLoadInfo task = gInstance_.getItem(DOWN_LOADING, i);
					if (task.transId_ == transid) {
						// The first report that brings a total, while the entry has none, only
						// stores the total and returns, so that report's byte count is not applied
						// and no event fires.
						if (task.totalBytes_ == 0 && totalBytes_ > 0) {
							task.totalBytes_ = totalBytes_;
							return;
						}
						// For example, with 4000 bytes cached and 1000 reported this session, a
						// paused entry shows 5000, while a fresh entry shows 1000.
						if (task.isPause_) {
							// 继续下载时，进度要加上上次已缓存的大小
							task.currentBytes_ = task.cacheBytes + currentBytes_;
						} else {
							task.currentBytes_ = currentBytes_;
						}
						gInstance_.fireUpdateEvent(task);
						if (task.currentBytes_ < task.totalBytes_
								&& task.currentBytes_ >= task.totalBytes_) {
						}
					}
				}
			}
		});
	}

	/**
	 * Walks observers from the end so removing a cleared reference does not shift the ones still
	 * to visit. Each live observer gets a progress call, and also a finish call once the total is
	 * known and reached, for example 5000 of 5000. With a total of 0 the finish call never
	 * happens.
	 */
	public void fireUpdateEvent(DownLoadInfo task) {
		ArrayList<WeakReference<DownLoadManagerActivity.TaskObserver>> observers = this.mObservers;
		final int count = observers.size();
		for (int i = count - 1; i >= 0; i--) {
			WeakReference<DownLoadManagerActivity.TaskObserver> weak = observers.get(i);
			DownLoadManagerActivity.TaskObserver obs = weak.get();
			if (obs != null) {
				obs.onUpdateProgress(task);
                if (task.totalBytes_ > 0 &&
                        task.currentBytes_ >= task.totalBytes_) {
                    // 通知下载完成
                    obs.onFinishTask(task);
                }
			} else {
				observers.remove(i);
			}
		}
	}
	/**
	 * 
	 * @Title: parseContentRange 
	 * @Description: 分析HTTP返回head字段中content-range，获取断点下载的开始位置和已下载文件的总长度
	 * @param: @param cr
	 * @param: @param currbytes
	 * @param: @param totalbytes
	 * @return: 返回一个长度为2的整型数组 int[2],tempbytes[0]为分析到的下载开始位置,tempbytes[1]为分析到的总长度
	 *
	 */
	public int[] parseContentRange(String cr, int currbytes,int totalbytes) {
		// Expects a header such as "bytes 100-199/1000": the text between "bytes" and the first
		// '-' gives the start and the text after '/' gives the total, so that example yields {100,
		// 1000}. A value that does not parse becomes -1, and currbytes and totalbytes are not
		// read.
		int[] tempbytes = new int[2];
		// content-range:0-33463/36105699
		int pos = cr.indexOf("bytes");
		pos = pos + "bytes".length();
		int pos2 = cr.indexOf('-');
		String s = cr.substring(pos, pos2);
		int startbyte = Utils.parseToInt(s.trim(), -1);
		tempbytes[0] = startbyte;
		pos = cr.indexOf("/", pos2) + 1;
		int totallen = Utils.parseToInt(cr.substring(pos).trim(), -1);
		tempbytes[1] = totallen;
		return tempbytes;
	}
	/**
	 * 
	 * @Title: insertDataBase 
	 * @Description: 把下载完成的信息插入到数据库中
	 * @param: @param mode
	 * @param: @param transId
	 * @param: @param url
	 * @param: @param type
	 * @param: @param cacheFile
	 * @param: @param totalBtyes
	 * @return: void
	 *
	 */
	public void insertDataBase(int mode, int transId, String url, String type,
			String cacheFile, int totalBtyes) {
		// Only mode 0 does anything, and transId is not read. The stored downloaded size is the
		// real file length (0 if the file is missing). An existing row, meaning one whose file
		// still exists, is updated by URL. Otherwise a new row is inserted with the fixed filename
		// "appinfo.dat" and the current seconds as updatetime.
		if (mode == 0) {
			StringBuffer date = new StringBuffer();
			DateTime time = new DateTime();
			int seconds = time.getSeconds();
			date.append(seconds);
			int filelenth = 0;
			File fi = new File(cacheFile);
			if (fi.exists()) {
				filelenth = (int) fi.length();
			}
			DownLoadDataInfo data = this.getCacheFile(url, type);
			if (data != null) {
				this.upDateDataBase(url, filelenth, totalBtyes);
			} else {
				StringBuffer tmpSql = new StringBuffer();
				tmpSql.append("insert into DownloadCaches(url,downloadtype,filename,downloadedfilesize,");
				tmpSql.append("totalfilesize,downloadedfilename,updatetime) values(");
				tmpSql.append('\'').append(escapeSql(url)).append('\'');
				tmpSql.append(",").append('\'').append(escapeSql(type)).append('\'');
				tmpSql.append(",").append('\'').append("appinfo.dat").append('\'');
				tmpSql.append(",").append('\'').append(filelenth).append('\'');
				tmpSql.append(",").append('\'').append(totalBtyes).append('\'');
				tmpSql.append(",").append('\'').append(escapeSql(cacheFile)).append('\'');
				tmpSql.append(",").append('\'').append(date.toString()).append('\'');
				tmpSql.append(");");
				String sql = tmpSql.toString();
				this.sysDb_.executeUpdate(sql);
			}
		}
	}
	
	/**
	 * 
	 * @Title: insertDataBase 
	 * @Description: 把下载中的文件缓存信息存放到数据库中
	 * @param: @param transId
	 * @param: @param url
	 * @param: @param type
	 * @param: @param cacheFile
	 * @param: @param totalBtyes
	 * @return: void
	 *
	 */
	public void insertDataBase(int transId,String url, String type,
			String cacheFile,int totalBtyes) {
		//每次插入一条新数据时,老数据中最多只保存20个
		this.deleteDataByCount(20);
		// For type "0", every in-progress entry with this transId and a known total is saved. The
		// entry's own name and path are used rather than the cacheFile argument. The trim to 20
		// rows above runs first for every type, so the table can hold 21 rows right after an
		// insert.
		if (type.equalsIgnoreCase(this.DOWNLOADCACHETYPE_NORMAL)) {
			DownLoadInfo info;
			for (int i = 0; i < this.downLoadingList_.size(); i++) {
				info = this.downLoadingList_.get(i);
				if (info.transId_ == transId && info.totalBytes_ > 0) {
					StringBuffer date = new StringBuffer();
					DateTime time = new DateTime();
					int seconds = time.getSeconds();
					date.append(seconds);
					int filesize = 0;
					File fi = new File(info.filePath_);
					if (fi.exists()) {
						filesize = (int) fi.length();
					}
					// A non-empty partial file turns the entry into a paused one whose cacheBytes
					// equals the file size. For example, 4096 bytes of a 10000-byte total writes
					// or updates a row of 4096/10000 and sets cacheBytes 4096, which resumed
					// progress then adds onto.
					if (filesize > 0) {
						info.type_ = 2;
						info.isPause_ = true;
						info.cacheBytes = filesize;
						DownLoadDataInfo data = this.getCacheFile(url,type);
						if (data != null) {
							this.upDateDataBase(url, filesize, info.totalBytes_);
						} else {
							StringBuffer tmpSql = new StringBuffer();
							tmpSql.append("insert into DownloadCaches(url,downloadtype,filename,downloadedfilesize,");
							tmpSql.append("totalfilesize,downloadedfilename,updatetime) values(");
							tmpSql.append('\'').append(escapeSql(url)).append('\'');
							tmpSql.append(",").append('\'').append(escapeSql(type)).append('\'');
							tmpSql.append(",").append('\'').append(escapeSql(info.fileName_)).append('\'');
							tmpSql.append(",").append('\'').append(filesize).append('\'');
							tmpSql.append(",").append('\'').append(info.totalBytes_).append('\'');
							tmpSql.append(",").append('\'').append(escapeSql(info.filePath_)).append('\'');
							tmpSql.append(",").append('\'').append(date.toString()).append('\'');
							tmpSql.append(");");
							String sql = tmpSql.toString();
							this.sysDb_.executeUpdate(sql);
						}

					} else {
						// An empty partial file is deleted and no row is written, so nothing is
						// kept to resume.
						if (fi.exists()) {
							if (!fi.delete()) {
								Log.e(tag,"insertDataBase():Can NOT make directory, path = " + info.filePath_);
							}
						}
					}
				}
			}// end of for
		}else if(type.equalsIgnoreCase(this.DOWNLOADCACHETYPE_APP) == true || 
				type.equalsIgnoreCase(this.DOWNLOADCACHETYPE_CLIENT) == true ||
				type.equalsIgnoreCase(this.DOWNLOADCACHETYPE_OPENFILE) == true){
			//应用安装包、客户端升级包或打开文件下载完成
			StringBuffer date = new StringBuffer();
			DateTime time = new DateTime();
			int seconds = time.getSeconds();
			date.append(seconds);
			int filelenth = 0;
			File fi = new File(cacheFile);
			if (fi.exists()) {
				filelenth = (int) fi.length();
			}
			DownLoadDataInfo data = this.getCacheFile(url,type);
			if (data != null) {
				this.upDateDataBase(url, filelenth, totalBtyes);
			} else {
				StringBuffer tmpSql = new StringBuffer();
				tmpSql.append(
						"insert into DownloadCaches(url,downloadtype,filename,downloadedfilesize,")
						.append("totalfilesize,downloadedfilename,updatetime) values(");
				tmpSql.append('\'').append(escapeSql(url)).append('\'');
				tmpSql.append(",").append('\'').append(escapeSql(type)).append('\'');
				tmpSql.append(",").append('\'').append("appinfo.dat")
				.append('\'');
				tmpSql.append(",").append('\'').append(filelenth).append('\'');
				tmpSql.append(",").append('\'').append(totalBtyes).append('\'');
				tmpSql.append(",").append('\'').append(escapeSql(cacheFile)).append('\'');
				tmpSql.append(",").append('\'').append(date.toString())
						.append('\'');
				tmpSql.append(");");
				String sql = tmpSql.toString();
				this.sysDb_.executeUpdate(sql);
			}

		}
	}
	
	public void processOpenFile(String id,Context context) {
	}

	/**
	 * Handles the first entry with this id. Its type "0" row is deleted, since a finished file is
	 * no longer a resumable partial, and the entry moves from the in-progress list to the front of
	 * the finished list.
	 */
	public void downloadComplete(int transId,Context context) {
		synchronized(lock){
			DownLoadInfo info;
			for (int i = 0; i < this.downLoadingList_.size(); i++) {
				info = this.downLoadingList_.get(i);
				if (info.transId_ != transId) {
					continue;
				}
				String type= DownLoadManager.DOWNLOADCACHETYPE_NORMAL;
				String sql = this.getSQLDeleteScript(info.url_.toString(),type);
				this.sysDb_.executeUpdate(sql);
				DownLoadInfo downLoadInfo = info;
				downLoadInfo.downloadComplete();
				this.downLoadingList_.remove(i);
				// An unknown total is replaced by the bytes received, and current is then forced
				// to the total, so an entry with total 0 and 8000 bytes received ends as
				// 8000/8000.
				if (downLoadInfo.totalBytes_ <= 0
						&& downLoadInfo.currentBytes_ > 0) {
					downLoadInfo.totalBytes_ = downLoadInfo.currentBytes_;
				}
				downLoadInfo.currentBytes_ = downLoadInfo.totalBytes_;
				// Runs before the entry is listed, so the finished list shows the final path and
				// name.
				moveFileToDownLoadDir(downLoadInfo);
				this.downLoadedList_.add(0, downLoadInfo);
				//更新页面
				if(this.context_ instanceof DownLoadManagerActivity){
					((DownLoadManagerActivity) this.context_).downloadedClick();
				}
				this.refreshPage(context);
				break;
			}
		}
	}
	
	/**
	 * 
	 * @Title: moveFileToDownLoadDir 
	 * @Description: FINISHED 状态时，文件从缓存目录移至下载的文件目录
	 * @param: @param downLoadInfo
	 * @return: void
	 *
	 */
	private void moveFileToDownLoadDir(DownLoadInfo downLoadInfo){
		// Two targets are built in the download directory: one from the name given by
		// Utils.getFileNameIfFileExist, and one from its UTF-8 URL-decoded form (for example
		// "a%20b.txt" and "a b.txt"). Both go to Utils.moveTo. A true result keeps the first name
		// on the entry and false records the decoded one. If the cache file is missing, the entry
		// keeps its old path and name.
		String path = Global.getGlobal().getDownLoadDirectory();
		String getName = Utils.getFileNameIfFileExist(path,
				downLoadInfo.fileName_);
		StringBuffer tempFilePath = new StringBuffer();
		tempFilePath.append(path).append('/')
				.append(getName);
		String filepath = tempFilePath.toString();
		File fi = new File(downLoadInfo.filePath_);
		String realFileName = Utils.urlDecode(getName,"utf-8");
		StringBuffer realTempFilePath = new StringBuffer();
		realTempFilePath.append(path).append('/').append(realFileName);	
		String realfilepath = realTempFilePath.toString();
		if (fi.exists()) {
			if (Utils.moveTo(downLoadInfo.filePath_, filepath,
					realfilepath)) {
				downLoadInfo.filePath_ = filepath;
				downLoadInfo.fileName_ = getName;
			} else {
				downLoadInfo.filePath_ = realfilepath;
				downLoadInfo.fileName_ = realFileName;
			}
		}
	}
	
	public void processRemovefileandtask(String id,Context context) {
		synchronized(lock){
			// An id that does not parse becomes -1.
			int id_ = Utils.parseToInt(id, -1);
			boolean flag = false;
			DownLoadInfo info;
			for (int i = 0; i < this.downLoadingList_.size(); i++) {
				info = this.downLoadingList_.get(i);
				if (info.transId_ != id_) {
					continue;
				}
				// An in-progress match is interrupted through the connect module before its entry
				// is removed; its cache file and table row are kept, and the method returns
				// without a refresh.
				InterruptEvent event = new InterruptEvent(info.transId_);
				EventManager.getInstance().postEvent(Module.MODULE_CONNECT, event, context);
				// The size check prevents an out-of-range remove if the list became shorter while
				// the event was posted.
				if (this.downLoadingList_.size() > i) {
					this.downLoadingList_.remove(i);
				}
				flag = true;
				break;
			}
			if (flag == false) {
				// Only when no in-progress entry matched: deletes the finished file by its name in
				// the download directory, drops the entry and refreshes.
				for (int i = 0; i < this.downLoadedList_.size(); i++) {
					info = this.downLoadedList_.get(i);
					if (info.transId_ == id_) {
						StringBuffer f = new StringBuffer();
						f.append(Global.getGlobal().getDownLoadDirectory()).append("/")
								.append(info.fileName_);
						File fi = new File(f.toString());
						if (fi.exists() == true) {
							// 删除文件
							if (!fi.delete()) {
								Log.e(tag,"processRemovefileandtask():Can NOT delete file, path = " + f.toString());
							}
						}
						this.downLoadedList_.remove(i);
						break;
					}
				}
			}
			if (flag == true) {
				return;
			}
			this.refreshPage(context);
		}
	}

	public void processSaveFile(String id,Context context) {
	}

	/**
	 * A stored total that differs from the server's means the cached partial no longer fits the
	 * resource. The row is reset to 0 bytes with the new total and false is returned. For example,
	 * a stored 10000 against a server 12000 gives a row of 0/12000. No row, or equal totals,
	 * returns true; currbytes is not read.
	 */
	public boolean checkFile(String url,String type,int currbytes, int totalbytes,int Command) {
		String urlkey=url;
		String urltype=type;
		DownLoadDataInfo info = this.getCacheFile(urlkey, urltype);
		if (info != null) {
			if (info.totalSize_ != totalbytes) {
				this.upDateDataBase(url, 0, totalbytes);
				// 重新下，删除文件
				if (Command == 4) {
					File fi = new File(info.fileCachePath_);
					if (fi.exists()) {
						if (!fi.delete()) {
							Log.e(tag,"checkFile():Can NOT delete file, path = " + info.fileCachePath_);
						}
					}
				}
				if (Command == 9) {
					// 断点不存在，从下载列表中删除任务
					DownLoadInfo downinfo;
					for (int i = 0; i < this.downLoadingList_.size(); i++) {
						downinfo = this.downLoadingList_.get(i);
						if(downinfo.url_.equals(url)){
							this.downLoadingList_.remove(i);
							break;
						}
					}
				}
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Each call adds a new weak entry, so registering the same observer twice makes it receive
	 * every event twice.
	 */
	public void addObserver(DownLoadManagerActivity.TaskObserver observer) {
		WeakReference<DownLoadManagerActivity.TaskObserver> obs = new WeakReference<DownLoadManagerActivity.TaskObserver>(
				observer);
		this.mObservers.add(obs);
	}
	
	public void removeAllObserver() {
		if (this.mObservers != null) {
			this.mObservers.clear();
		}
	}
	
	public void removeAllDownLoading() {
		if (this.downLoadingList_ != null) {
			this.downLoadingList_.clear();
		}
	}
	
	/**
	 * Same backward walk and pruning as fireUpdateEvent, but announces a new task instead of
	 * progress.
	 */
	public void notifyObservers() {
		ArrayList<WeakReference<DownLoadManagerActivity.TaskObserver>> observers = this.mObservers;
		final int count = observers.size();
		for (int i = count - 1; i >= 0; i--) {
			WeakReference<DownLoadManagerActivity.TaskObserver> weak = observers.get(i);
			DownLoadManagerActivity.TaskObserver obs = weak.get();
			if (obs != null) {
				obs.onNewTask();
			} else {
				observers.remove(i);
			}
		}
	}

	/***************************************************************************
	 * for 将页面显示的数据存放在DownLoadInfo()中,相关的增、删、查、改操作全部在此类中操作
	 ***************************************************************************/
	public int getCount(int type) {
		// Any type other than DOWN_LOADING counts the finished list.
		return type == DOWN_LOADING ? this.downLoadingList_.size()
				: this.downLoadedList_.size();
	}

	/**
	 * location is a list index; an index out of range throws IndexOutOfBoundsException.
	 */
	public DownLoadInfo getItem(int type, int location) {
		return type == DOWN_LOADING ? this.downLoadingList_.get(location)
				: this.downLoadedList_.get(location);
	}
	
	public ArrayList<DownLoadInfo> getDownLoadInfos(int type){
		// Returns the manager's own list object, not a copy, so changes made by the caller change
		// the manager's state.
		return type == DOWN_LOADING ? this.downLoadingList_
				: this.downLoadedList_;
	}

	/**
	 * For in-progress, the first entry with the same file name is replaced and the new one is
	 * appended at the end. For finished, the entry gets a timestamp and a path under
	 * data/download/ and goes to the front. Observers are told in both cases.
	 */
	public void add(int type, DownLoadInfo downloadInfo) {
		downloadInfo.type_ = type;
		if (type == DOWN_LOADING) {
			int size = this.downLoadingList_.size();
			for (int i = 0; i < size; i++) {
				DownLoadInfo info = this.downLoadingList_.get(i);
				if (info.fileName_.equals(downloadInfo.fileName_)) {
					this.downLoadingList_.remove(i);
					break;
				}
			}
			this.downLoadingList_.add(downloadInfo);
		} else {
			downloadInfo.updateTime_ = Utils
					.getFmtDateTime("%d-%02d-%02d %02d:%02d:%02d");
			downloadInfo.filePath_ = Global.getFileRootPath() + "data/download/"
					+ downloadInfo.fileName_;
			this.downLoadedList_.add(0, downloadInfo);
		}
		this.notifyObservers();
	}

	/**
	 * ArrayList.remove(Object) drops the first element that equals the given entry; observers are
	 * notified even if nothing was removed.
	 */
	public void remove(int type, DownLoadInfo downloadInfo) {

		if (type == DOWN_LOADING) {
			this.downLoadingList_.remove(downloadInfo);
		} else {
			this.downLoadedList_.remove(downloadInfo);
		}

		this.notifyObservers();
	}

	public void menuOpenFile(int itemId){
		// itemId is a position in the finished list, not a transaction id.
		DownLoadInfo task = gInstance_.getItem(DOWN_LOADED,itemId);
		openFile(task.fileName_);
	}

	/**
	 * 用系统中能处理该类型的应用打开已下载的文件
	 */
	private void openFile(String fileName) {

		try {
			if (Build.VERSION.SDK_INT < 24) {
				Process process = Runtime.getRuntime()
						.exec("chmod 755 " + filePath);
				process.waitFor();
				Runtime.getRuntime()
						.exec("chmod 644 " + filePath + fileName).waitFor();
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		// 获取路径
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);
		// 获取文件file的MIME类型
		File file = new File(filePath + fileName);
		String type = Utils.getMIMEType(file);
		if (Build.VERSION.SDK_INT >= 24) {
			String author = GaeaMain.context_.getPackageName() + ".fileprovider";
			Uri uri = CustomFileProvider.getUriForFile(GaeaMain.context_,
					author, file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(uri, type);
		} else {
			// 设置intent的data和Type属性。
			intent.setDataAndType(Uri.fromFile(file), type);
		}

		// The activity starts only if the file exists; when no app handles it, an information
		// alert built from resource strings is shown instead.
		if (null != file && file.exists()) {
			try {
				// 跳转
				GaeaMain.context_.startActivity(intent);
			} catch (Exception e) {
				try {
					String s_ = Utils.getString(R.string.exmobi_res_msg_tip);
					String s_1 = Utils
							.getString(R.string.exmobi_utils_noinstalloffice);
					Utils.showAlert(UIbase.AlertType.ALERT_INFO, s_, s_1, "", null, 0,
							GaeaMain.context_);
				} catch (Exception ex) {
					Log.e(e.getMessage());
				}
			}
		}

	}

	/**
	 * 填充路径信息
	 */
	public String getFilePath(int itemId){
		// Resolves the finished entry's name under "sys:data/download/" to a full path.
		DownLoadInfo task = gInstance_.getItem(DOWN_LOADED,itemId);
		return Utils.getFileFullPath("", "sys:data/download/"+task.fileName_, "", null);
	}

	/**
	 * 删除文件
	 */
	public void menuDelTaskAndFile(int itemId){
		// Deletes the file, ignoring the result, then removes the entry from the finished list and
		// notifies observers.
		DownLoadInfo task = gInstance_.getItem(DOWN_LOADED,itemId);
		String path = Utils.getFileFullPath("", "sys:data/download/"+task.fileName_, "", null);
		File taskFile = new File(path);
		if(taskFile.exists()){
			taskFile.delete();
		}
		gInstance_.remove(DOWN_LOADED,task);
	}

	/**
	 * 删除进行中的下载
	 */
	public void deleteDownloadingTask(int id){
		// Removes the first in-progress entry with this id; leaving the loop right after the
		// remove keeps the for-each iterator from advancing over a changed list, which would throw
		// ConcurrentModificationException. The cache file and table row are not touched.
		for(DownLoadInfo downLoadInfo : this.downLoadingList_){
			if(downLoadInfo.transId_ == id){
				this.downLoadingList_.remove(downLoadInfo);
				break;
			}
		}
	}

}
