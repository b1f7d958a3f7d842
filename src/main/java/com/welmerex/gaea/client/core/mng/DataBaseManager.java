/*
 * Keeps the shared system database and one database object per installed app, keyed by app id.
 * Building the manager runs checkDataBase, which opens the system database and has the cache and
 * file managers create their tables and check their files. It then registers a database for each
 * app that Utils.getAllAppDataInfo lists. App databases are opened, closed or removed only through
 * ids already in the map. closeDb closes the system database and drops the shared instance, so the
 * next getInstance builds and checks everything again.
 */
package com.welmerex.gaea.client.core.mng;

import android.content.Context;

import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.manager.AudioCacheManager;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.manager.HandWritingCacheManager;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CacheManager;
import com.welmerex.gaea.client.view.OpenFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DataBaseManager{
	public static final String Log_tag = "DataBaseManager";
	/**
	 * 系统库的路径
	 */
	public static String SYSTEM_DATABASE_PATH = "sys:data/db";
	/**
	 * 系统库的名称
	 */
	public static String SYSTEM_DATABASE_NAME = "system.db3";
	/**
	 * The shared instance is set by getInstance or createInstance and cleared by closeDb; the
	 * public constructor can still build extra managers that are not stored here.
	 */
	private static DataBaseManager gInstance_ = null;
	private BasicDataBase sysdb_;
	/**
	 * Registered app databases by app id; an entry may stay unopened until openAppDataBase opens
	 * it.
	 */
	private HashMap<String,BasicDataBase> appsDb_;
	
	public DataBaseManager(Context appContext){
		init(appContext);
	}
	
	/**
	 * The context is used only when no instance exists yet, and later calls ignore it;
	 * createInstance behaves the same way.
	 */
	public static DataBaseManager getInstance(Context appContext){
		if (null == gInstance_) {
			gInstance_ = new DataBaseManager(appContext);
		}
		return gInstance_;
	}
	
	public static DataBaseManager createInstance(Context appContext){
		if (null == gInstance_) {
			gInstance_ = new DataBaseManager(appContext);
		}
		return gInstance_;
	}
	
	private void init(Context appContext){
		sysdb_ = new BasicDataBase();
		appsDb_ = new HashMap<String,BasicDataBase>();
		checkDataBase(appContext);
	}
	
	/**
	 * Returns false for an id that is not registered; otherwise opens "<appid>.db3" in the shared
	 * app directory and returns the result of open.
	 */
	public boolean openAppDataBase(String appid){
		boolean flag = false;
		
		BasicDataBase v = appsDb_.get(appid);
		if (null != v) {
			String dbname = getAppDataBaseName(appid);
			String dbpath = getAppDataBaseDirPath(appid);
			flag = v.open(dbname, true, dbpath, "", appid);
		}

		return flag;
	}
	
	/**
	 * Returns null for a null id and for an id that was never registered.
	 */
	public BasicDataBase getAppDb(String appid){
		if(null == appid){
			return null;
		}else{
			return appsDb_.get(appid);
		}
	}
	
	public void closeAppDataBase(String appid){
		BasicDataBase v = appsDb_.get(appid);
		if (null != v) {
			v.close();
		}

	}
	
	private String getAppDataBaseName(String appid){
		StringBuffer appname = new StringBuffer();
		appname.append(appid).append(".db3");
		return appname.toString();
	}
	
	/**
	 * The id is not used, so every app database sits in the same directory and is told apart only
	 * by its file name.
	 */
	private String getAppDataBaseDirPath(String appid){
		StringBuffer path = new StringBuffer();
		path.append("sys:/data/db");
		return path.toString();
	}
	
	/**
	 * If the system file is missing, old database files and cache folders are removed first and
	 * then the tables are created. If the open then fails, the method returns before any app
	 * database is registered, leaving appsDb_ empty.
	 */
	private void checkDataBase(Context appContext){
		String appID = "";//系统库的appID处理空串
		String filePath = Global.getFileRootPath()+"data/db/"+SYSTEM_DATABASE_NAME;
		File fi = new File(filePath);
		if(!fi.exists()){
			clearOldDataBase();
			boolean flag = sysdb_.open(SYSTEM_DATABASE_NAME, true,"","",appID);
			if(!flag)
				return;
			OpenFileManager fileManager = OpenFileManager.getInstance(sysdb_);
			fileManager.createTable(appContext);
			DownLoadManager.getInstance(sysdb_).createTable(appContext);
			PreviewManager.getInstance(sysdb_).createTable(appContext);
			ImageManager.getInstance(sysdb_).createTable(appContext);
			CacheManager.getInstance(sysdb_).createTable();
			OpenFileManager.getInstance(sysdb_).checkFiles();
			DownLoadManager.getInstance(sysdb_).checkFiles();
			PreviewManager.getInstance(sysdb_).checkFiles();
			ImageManager.getInstance(sysdb_).checkFiles();
			HandWritingCacheManager.getInstance(sysdb_).createTable();
			AudioCacheManager.getInstance(sysdb_).createTable();
		}else{
			// For an existing file, the image, cache, handwriting and audio managers create their
			// tables, and PreviewManager also runs checkDataBase before its file check.
			sysdb_.open(SYSTEM_DATABASE_NAME, true,"","",appID);
			ImageManager.getInstance(sysdb_).createTable(appContext);
			
			//检查文件存在性
			OpenFileManager.getInstance(sysdb_).checkFiles();
			DownLoadManager.getInstance(sysdb_).checkFiles();
			PreviewManager.getInstance(sysdb_).checkDataBase();
			PreviewManager.getInstance(sysdb_).checkFiles();
			ImageManager.getInstance(sysdb_).checkFiles();
			CacheManager.getInstance(sysdb_).createTable();
			HandWritingCacheManager.getInstance(sysdb_).createTable();
			AudioCacheManager.getInstance(sysdb_).createTable();
		}
		
		//创建所有安装过的app对应的数据库
		ArrayList<AppDataInfo> appslist = new ArrayList<AppDataInfo>();
		// Fills appslist in place; each listed app then gets its database registered or created
		// through createAppDataBase.
		Utils.getAllAppDataInfo(appslist);
		for (int i = 0; i < appslist.size(); i++) {
			AppDataInfo appInfo = appslist.get(i);
			createAppDataBase(appInfo.appid_);
		}
	}
	
	/**
	 * Ids that are not registered are ignored; otherwise the database is closed, dropped from the
	 * map, and its file at getAppDataBasePath is deleted.
	 */
	public void removeAppDataBase(String appid){
		BasicDataBase v = appsDb_.get(appid);
		
		if (null != v) {
			v.close();
			appsDb_.remove(appid);
			
			String path = getAppDataBasePath(appid);
			File fi = new File(path);
			if(fi.exists()){
				fi.delete();
			}
		}
	}
	
	/**
	 * For id "demo" the joined path is "sys:/data/db\demo.db3", which Utils.getAppIdFilePath then
	 * maps for that app.
	 */
	public String getAppDataBasePath(String appid){
		StringBuffer temp = new StringBuffer();
		temp.append(getAppDataBaseDirPath(appid));
		temp.append("\\");
		temp.append(getAppDataBaseName(appid));
		
		return Utils.getAppIdFilePath(appid, temp.toString());
	}
	
	public void createAppDataBase(String appid){
		String dbname = getAppDataBaseName(appid);
		String dbpath = getAppDataBaseDirPath(appid);
		StringBuffer tempPath = new StringBuffer(50);
		tempPath.append(dbpath);
		tempPath.append("\\");
		tempPath.append(dbname);
		
		String fullDbPath = Utils.getSysFilePath(tempPath.toString());
		File fi = new File(fullDbPath);
		// Empty, null or "home_exmobi@welmerex" ids get no database. A new file is created by
		// opening and at once closing it, and it is registered only when that open succeeds.
		if(!fi.exists() && null != appid && appid.length() > 0 && !appid.equalsIgnoreCase("home_exmobi@welmerex"))
		{
			BasicDataBase dataDase = new BasicDataBase();
			// if not, create new db
			boolean ret = dataDase.open(dbname, true, "", "", appid);
			if (ret) {
				dataDase.close();
				appsDb_.put(appid, dataDase);
			}
		}else if (fi.exists() && null != appid && appid.length() > 0 && !appid.equalsIgnoreCase("home_exmobi@welmerex")) {
			// The file already exists, so the object is only registered, unopened; openAppDataBase
			// opens it later.
			BasicDataBase dataDase = new BasicDataBase();
			appsDb_.put(appid, dataDase);
		}
	}
	
	/**粗处理老的DB文件**/
	private void clearOldDataBase(){
		String path = Utils.getSysFilePath("sys:\\data\\db\\downloadInfo.db");
		File fi = new File(path);
		// Only the three .db file deletions feed isOK, and folder removal results are not tracked;
		// a failed delete is logged without stopping the later steps.
		boolean isOK = true;
		if(fi.exists()){
			isOK &= fi.delete();
		}
		path = Utils.getSysFilePath("sys:\\data\\db\\openedcache.db");
		fi = new File(path);
		if(fi.exists()){
			isOK &= fi.delete();
		}
		path = Utils.getSysFilePath("sys:\\data\\db\\previewInfo.db");
		fi = new File(path);
		if(fi.exists()){
			isOK &= fi.delete();
		}
		path = Utils.getSysFilePath("sys:\\data\\downloadcache\\");
		fi = new File(path);
		if(fi.exists()){
			FileUtils.deleteFolder(fi);
		}
		path = Utils.getSysFilePath("sys:\\data\\openedcache\\");
		fi = new File(path);
		if(fi.exists()){
			FileUtils.deleteFolder(fi);
		}
		path = Utils.getSysFilePath("sys:\\data\\previewcache\\");
		fi = new File(path);
		if(fi.exists()){
			FileUtils.deleteFolder(fi);
		}
		if(isOK == false){
			Log.e(Log_tag,"Can not delete DB file!");
		}
	}
	
	/**检查传入的db是不是已登记的应用库**/
	public boolean isContentDb(BasicDataBase pDb) {
		// Matches by value, so it scans every registered database.
		boolean flag = false;
		if(null != appsDb_){
			flag = appsDb_.containsValue(pDb);
		}
		return flag;
	}
	
	/**关闭系统库**/
	public void closeDb(){
		// After this getSysDb returns null, and clearing gInstance_ makes the next getInstance run
		// checkDataBase again.
		if(sysdb_ != null){
			sysdb_.close();
			sysdb_ = null;
		}
		gInstance_ = null;
	}
	
	public BasicDataBase getSysDb(){
		return sysdb_;
	}
}
