/*
 * Tracks files opened from URLs: each file is moved into a cache directory and recorded in the
 * OpenFileCaches table as url, file path and update time in seconds. Lookups return the cached
 * path while the file still exists. Pruning by count on insert and by age from the settings
 * removes rows by url, and deletes a file only after its row delete succeeds. checkFiles also
 * deletes any cache file no row points to. A single shared instance comes from getInstance.
 */
package com.welmerex.gaea.client.view;

import android.content.Context;
import android.content.res.Resources;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.manager.OpenFileDataInfo;
import com.welmerex.gaea.client.os.DateTime;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class OpenFileManager {
	public static final String tag = "OpenFileManager";
	
	private static final String OPENFILECACHEDIR = "openedcache"; //跳转第三方文件的缓存目录
	
	
	//OpenFileCaches
	private static final int OPENFILECACHEURL = 1; //对应的url地址
	/**
	 * Positions within each query row, together with the url index 1 and update-time index 3;
	 * position 0 is never read.
	 */
	private static final int OPENFILECACHEFILEPATH = 2; //打开的文件路径
	private static final int OPENFILECACHEUPDATETIME = 3; //更新时间
		
	/**
	 * Created by the first getInstance call; later calls with another context or database return
	 * this same object.
	 */
	private static OpenFileManager opInstance_ = null;
	private BasicDataBase sysDb_;
	
	/**
	 * Open File Manager Object. 
	 */
	public OpenFileManager(BasicDataBase sysDb){
		// A null argument leaves sysDb_ null.
		if(sysDb != null) sysDb_ = sysDb;
				
		init();
	}
	
	private void init(){
			
		checkCacheDirectory();
	}
	
	/**
	 * get instance object
	 */
	public static OpenFileManager getInstance(Context context){
		if(opInstance_ == null){
			opInstance_ = new OpenFileManager(DataBaseManager.getInstance(context).getSysDb());			
		}
				
		return opInstance_;
	}
	
	/**
	 * get instance object
	 */
	public static OpenFileManager getInstance(BasicDataBase sysDb){
		if(opInstance_ == null){
			opInstance_ = new OpenFileManager(sysDb);			
		}
		
		return opInstance_;
	}
	
	/**
	 * 创建 文件缓存表
	 * @param context
	 */
	public void createTable(Context context){
		// The table definition is read from a bundled SQL file and executed as one update.
		String path = Utils.getSysFilePath("sys", "createopenfiletable.sql");
		String sql = FileUtils.readFile(path, context);
		
		sysDb_.executeUpdate(sql);
	}
		
	/**
	 * Check Cache Directory is Exist or not
	 * 
	 * @return
	 */
	private boolean checkCacheDirectory(){
		String path = getCacheDirPath();
		File cacheDir = new File(path);
		if(!cacheDir.exists()){
			if(!cacheDir.mkdirs())
				Log.e(tag, "checkCacheDirectory():Can NOT make directory, path = " + path);
		}
		// Returns true even when mkdirs fails; that failure is only logged.
		return true;
	}
	
	private String getCacheDirPath(){
		return Utils.getSysFilePath("data", OPENFILECACHEDIR);
	}
	
	
	/**
	 * 进入在线临时文件目录，检测数据库中是否不存在，
	 * 如果不存在就已被删除，那么此文件就要删除
	 */
	public void checkFiles(){
		//如果缓存文档目录不存在则先创建文档缓存目录
		checkCacheDirectory();		
								 
		OaSetInfo set = Global.getOaSetInfo();		
		// Age pruning runs before the sweep, so the table read below already excludes the expired
		// rows.
		deleteDataByTime(set.saveCacheDays_);
		
		String CachePath = Utils.getSysFilePath("sys:data/" + OPENFILECACHEDIR);

		File fi = new File(CachePath);
		if(fi.exists())
		{
			ArrayList<File> list = new ArrayList<File>();
			FileUtils.listFiles(CachePath,list);
			
			// A file survives only if some row's path string equals its getPath() exactly; each
			// file is checked by a linear scan of the rows.
			ArrayList<OpenFileDataInfo> cachelist = getAllCacheDatas();
									
			for(int i = 0 ; i < list.size(); i++ )
			{
				File f = list.get(i);
				if(!f.isDirectory())
				{
					boolean isFind = false;
					//遍历数据库里的是否有此文件
					for(int j = 0 ; j < cachelist.size(); j++)
					{
						OpenFileDataInfo info = cachelist.get(j);
						if(f.getPath().equals(info.path))
						{
							isFind = true;
							break;
						}
					}								
					//找不到文件就删除文件
					if(!isFind )
					{
						if(f.exists())
						{
							if(!f.delete())
								Log.e(tag, "checkFiles():Can NOT delete file, path = " + f.getPath());
						}
					}
				
				}				
			}
		}		
	}
	
	/**
	 * 删除几天以外缓存数据，包括文件
	 * 
	 * @param day 保存天数
	 */
	public void deleteDataByTime(String day){
		Resources rs = GaeaMain.getContext().getResources();
		// A null setting or the localized never value turns age pruning off.
		if (day == null || day.equalsIgnoreCase(rs.
				getString(R.string.exmobi_cache_threshold_day_never))) {
			return;
		}
		// Strips the localized unit word from the setting before parsing the day count.
		int n = Utils.parseToInt(day.replace(rs.
				getString(R.string.exmobi_cache_threshold_unit), ""), 3);
		if (n <= 0) {
			// Zero or negative days removes every cached row and its file.
			deleteDataByCount(0);
		}else {
			
			DateTime date = new DateTime();
			int time = date.getSeconds();
			// The cutoff is in seconds: for 3 days it is now minus 259200.
			time -= n*24*3600;
			
			//delete with time
			ArrayList<OpenFileDataInfo> caches = new ArrayList<OpenFileDataInfo>();
			StringBuffer s = new StringBuffer();
			s.append("select * from OpenFileCaches where updatetime < ").append(time).append("; ");

			String sql = s.toString();
		
			ArrayList<String[]> list = sysDb_.executeQuery(sql);
			
			// Entry 0 of a query result is skipped here and in the other readers; data rows are
			// read from index 1.
			if (list != null && list.size() > 1) {

				String[] item;
				for (int i = 1; i < list.size(); i++) {
					item = list.get(i);
					String path = getValueByIndex(item,
							OPENFILECACHEFILEPATH);

					if (path != null) {
						OpenFileDataInfo data = new OpenFileDataInfo();
						data.path = path;
						data.url = getValueByIndex(item, OPENFILECACHEURL);
						data.updatetime = getValueByIndex(item,
								OPENFILECACHEUPDATETIME);
						caches.add(data);

					}
				}
				// Each expired url's row is deleted first, and its file is removed only if that
				// update reports success, so a failed delete leaves both the row and the file.
				for (int i = caches.size() - 1; i >= 0; i--) {
					OpenFileDataInfo data = caches.get(i);
					sql = getSQLDeleteScript(data.url);
					
					boolean updateRet = sysDb_.executeUpdate(sql);
					if (updateRet) {
						File fi = new File(data.path);

						if (fi.exists()) {
							if(!fi.delete())
								Log.e(tag, "deleteDataByTime():Can NOT delete file, path = " + data.path);
						}
					}
				}				
			
			}
		}
	}	

	/**
	 * 取得url对应的缓存文件路径，为空则没有取得
	 * 
	 * @param url
	 */
	public OpenFileDataInfo getCacheFilePath(String url){
		OpenFileDataInfo data = null;
		
		String sql = getSQLQueryScript(url);		
		
		ArrayList<String[]> list = sysDb_.executeQuery(sql);
		
		// Only the first matching row is used.
		if (list != null && list.size() > 1) {
						
			String[] item = list.get(1);		
			String path = getValueByIndex(item,
					OPENFILECACHEFILEPATH);
	
			if (path != null) {
				File fi = new File(path);
				
				if (fi.exists()) {
					 data = new OpenFileDataInfo(); 
					 data.path = path;
					 data.url = getValueByIndex(item, OPENFILECACHEURL);
					 data.updatetime = getValueByIndex(item,
							OPENFILECACHEUPDATETIME);
					
				}else{
					// A row whose file is gone is deleted and null is returned, so the caller sees
					// no cache hit.
					sql = getSQLDeleteScript(url);
					sysDb_.executeUpdate(sql);
					
				}
			}			
		}	
		// Null when no row matches, the path column is missing, or the file no longer exists.
		return data;
	}
	
	/**
	 * 插入文件缓存到数据库中
	 * 
	 * @param url
	 * @param path
	 */
	public void insertDataBase(String url,  String path) {
		//插入时数据库中最多有20条记录
		deleteDataByCount(20);
		
		// The update time is stored as whole seconds, quoted as text like the other two values.
		DateTime time = new DateTime();
		String date = "" + time.getSeconds();									
		
		StringBuffer tmpSql = new StringBuffer(100);
		tmpSql.append("insert into OpenFileCaches(url,openfilename,updatetime) values(");
		tmpSql.append('\'').append(escapeSql(url)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(path)).append('\'');
		tmpSql.append(",").append('\'').append(date).append('\'');
		tmpSql.append(");");
		String sql = tmpSql.toString();

		sysDb_.executeUpdate(sql);
	}	
	
	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value)
	{
		// Doubles each single quote so a value can sit inside a quoted SQL literal, for example
		// it's becomes it''s; null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 得到查询url对应缓存记录的SQL语句
	 * 
	 * @param url
	 * @return
	 */
	public static String getSQLQueryScript(String url)
	{
		StringBuffer s = new StringBuffer();
		s.append("select * from OpenFileCaches where ");
		s.append("url = ").append("'").append(escapeSql(url)).append("' ");
		s.append(';');
		return s.toString();
	}

	/**
	 * 得到删除url对应缓存记录的SQL语句
	 * 
	 * @param url
	 * @return
	 */
	public static String getSQLDeleteScript(String url)
	{
		StringBuffer s = new StringBuffer();
		s.append("delete from OpenFileCaches where ");
		s.append("url = ").append("'").append(escapeSql(url)).append("' ");
		s.append(';');
		return s.toString();
	}
	
	/**
	 * 删除几个个数据以外缓存数据，包括文件
	 * 
	 * @param count
	 */
	public void deleteDataByCount(int count){
		
		
		ArrayList<OpenFileDataInfo> cachelist = getAllCacheDatas();
		// Removes entries from the head of the query result, which has no ORDER BY, until at most
		// count remain; count 0 clears everything, and deleting by url drops every row that shares
		// that url.
		if(cachelist.size() > count )
		{		
			while(cachelist.size() > count)
			{
				OpenFileDataInfo data = cachelist.get(0);
				String sql  = getSQLDeleteScript(data.url);			
				boolean updateRet = sysDb_.executeUpdate(sql);
				if(updateRet)
				{
					File fi = new File(data.path);
					
					if(fi.exists())
					{
						if(!fi.delete())
							Log.e(tag, "deleteDataByCount():Can NOT delete file, path = " + data.path);
					}										
				}	
				cachelist.remove(0);
			}							
		}	
	}

	/**
	 * 取得缓存数据库所有数据
	 * 
	 */
	public ArrayList<OpenFileDataInfo> getAllCacheDatas(){
		ArrayList<OpenFileDataInfo> caches = new ArrayList<OpenFileDataInfo>();
		
		String sql = "select * from OpenFileCaches;";
		ArrayList<String[]> list = sysDb_.executeQuery(sql);	
		
		if(list != null && list.size() > 1 )
		{
			String[] item ;
			for(int i = 1 ; i < list.size(); i++)
			{
				item = list.get(i);
														
				String path = getValueByIndex(item,OPENFILECACHEFILEPATH);
												
				if(path != null )
				{								
					OpenFileDataInfo data = new OpenFileDataInfo();								
					data.path = path;
					data.url = getValueByIndex(item, OPENFILECACHEURL);
					data.updatetime = getValueByIndex(item, OPENFILECACHEUPDATETIME);
					caches.add(data);					
				}						
			}						
		}	
		return caches;
	}
	
	/**
	 * if the array have values?return the value:return null; 
	 * @param list
	 * @param index
	 * @return
	 */
	public String getValueByIndex(String[] list,int index)
	{
		// Equivalent to 0 <= index < length; any other index gives null instead of an exception.
		if(list != null && index >= 0 && (index+1) <= list.length)
		{
			return list[index];
		}
		return null;
	}
	/**
	 * 移到缓存目录，如果有相同名字的文件就重命名
	 * @param currentPath
	 * @param fileName
	 */
	public String moveFileToOpenFileDir(String currentPath,String fileName)
	{
		String path = getCacheDirPath(); 
		
		// The resolved name forms the returned path even when the source file is missing and
		// nothing is moved.
		String getName = Utils.getFileNameIfFileExist(path, fileName);
		//如果有重名现在就可以加1处理
			
		StringBuffer  tempFilePath = new StringBuffer() ;
		tempFilePath.append(path).append('/').append(getName);
		String filepath = tempFilePath.toString();

		File fi = new File(currentPath);
		if(fi.exists())
		{
			Utils.moveTo(currentPath, filepath);
		}		
		return filepath;
	}
	

	
	/**
	 * 清空在线文件缓存表信息和文档
	 * 
	 */
	public void clearCacheTable(){
			// Deletes the listed files and their rows first; the statement below also removes rows
			// with a null path, which getAllCacheDatas skips.
			deleteDataByCount(0);			
			String sql = "delete from OpenFileCaches;";
			sysDb_.executeUpdate(sql);
	}
	
}
