/*
 * Keeps a database table, AudioInfoTab, that records cached audio files under data/audio by folder
 * name, file name, type and last update time, and deletes files whose update time is older than
 * the cache-days setting. Statements are built as strings, with single quotes doubled by
 * escapeSql, and run through the shared BasicDataBase. Query results carry the column names in row
 * 0, so row scans start at 1. createTable and checkFiles run the same expiry scan, and deleteData
 * removes both the file and its row.
 */
package com.welmerex.gaea.client.manager;

import android.content.res.Resources;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class AudioCacheManager {
	public static AudioCacheManager gInstance_ = null;
	public BasicDataBase sysDb_;

	/**
	 * The first call fixes the database; later calls return the same instance and ignore their
	 * argument.
	 */
	public static AudioCacheManager getInstance(BasicDataBase db) {
		if (gInstance_ == null) {
			gInstance_ = new AudioCacheManager(db);
		}
		return gInstance_;
	}

	private AudioCacheManager(BasicDataBase db) {
		if (db != null) {
			sysDb_ = db;
		}
	}

	// 转义单引号，避免拼接SQL时被注入
	private static String escapeSql(String value) {
		// Doubling each quote keeps a quote that is part of a name inside the SQL string literal,
		// e.g. it's becomes it''s.
		return value == null ? null : value.replace("'", "''");
	}

	public boolean createTable() {
		StringBuffer tmp = new StringBuffer();
		tmp.append("create table ").append("AudioInfoTab").append(
				"(");
		tmp.append("uid INTEGER primary key autoincrement").append(',');
		tmp.append("foldername nvarchar(256)").append(',');
		tmp.append("filename nvarchar(100)").append(',');
		tmp.append("type nvarchar(4)").append(',');
		tmp.append("updatetime nvarchar(30)");
		tmp.append(")");

		String SQL = tmp.toString();

		// flag keeps this result unless the scan below stops on the cache setting, which makes the
		// method return false.
		boolean flag = sysDb_.executeUpdate(SQL);

		int nowSeconds = Utils.getSeconds();// 获取当前时间秒
		SQL = "select * from " + "AudioInfoTab" + ";";

		EventObj.AudioData data = null;
		ArrayList<String[]> list = sysDb_.executeQuery(SQL);
		// Columns follow the create order (uid, foldername, filename, type, updatetime), which
		// gives the indexes 1, 2 and 4 used below.
		for (int i = 1; i < list.size(); i++) {
			String[] item = list.get(i);
			data = new EventObj.AudioData();
			data.forderName_ = item[1];
			data.fileName_ = item[2];
			data.updatetime_ = item[4];

			Date tmpDate = Utils.parseStringToDate(data.updatetime_);		
			// Converts milliseconds to seconds so the value can be compared with Utils.getSeconds.
			long fileSeconds = tmpDate.getTime()/1000;
			
			String path = Utils.getSysFilePath("data/audio");
			StringBuffer sb = new StringBuffer();
	     	// The file path uses only the file name; the folder name serves only to match the row.
	     	sb.append(path).append('/').append(data.fileName_);
			
			path = sb.toString();
			File file = new File(path);

			// 读取缓存时间设置
			OaSetInfo set = Global.getOaSetInfo();
			String day = set.saveCacheDays_;
			// 当前选项为永不清理时,不做过期文件过滤
			Resources resources = GaeaMain.getContext().getResources();
			if (day == null
					|| day
							.equalsIgnoreCase(resources
									.getString(R.string.exmobi_cache_threshold_day_never))) {
				flag = false;
				break;
			}
			// The unit text is stripped before parsing, and 3 is the default given to parseToInt.
			int nDay = Utils.parseToInt(day.replace(resources
					.getString(R.string.exmobi_cache_threshold_unit), ""), 3); // 缓存时长
																				// 单位天“1”

			if (nDay < 0) {
				flag = false;
				break;
			}

			// 文件存在&&(系统当前时间-文件上次更新时间将近>缓存时间)
			if (file.exists()
					&& ((nowSeconds - fileSeconds) > nDay * 24 * 60 * 60)) {
				deleteData(data);
			}
		}
		return flag;
	}
	
	/**
	 * Each condition is added only for a non-empty value.
	 */
	public String getDeleteSQL(String foldername, String filename) {
		StringBuffer tmpSql = new StringBuffer();
		tmpSql.append("delete").append(" from ").append(
				"AudioInfoTab").append(" where ");
		if (foldername != null && foldername.length() > 0) {
			tmpSql.append("foldername = '").append(escapeSql(foldername)).append("' ");
		}
		if (filename != null && filename.length() > 0) {
			tmpSql.append("and filename = '").append(escapeSql(filename)).append("' ");
		}
		tmpSql.append(";");
		return tmpSql.toString();
	}

	/**
	 * The file is deleted first and the row after it; the return value reflects only the row
	 * deletion.
	 */
	public boolean deleteData(EventObj.AudioData data) {
		String SQL = getDeleteSQL(data.forderName_, data.fileName_);
		// 删除文件
		String path = Utils.getSysFilePath("data/audio");
		StringBuffer sb = new StringBuffer();
     	sb.append(path).append('/').append(data.fileName_);
		
		path = sb.toString();
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		} 
		//删除DB数据
		return sysDb_.executeUpdate(SQL);
	}

	/**
	 * True when the folder and file name match at least one row.
	 */
	public boolean isExist(String foldername, String filename) {
		String SQL = getQuerySQL(foldername, filename);
		ArrayList<String[]> list = sysDb_.executeQuery(SQL);
		if (list != null && list.size() > 1) { // 第一行为列名标识
			return true;
		} else {
			return false;
		}
	}

	public boolean upDate(EventObj.AudioData data) {
		StringBuffer tmpSql = new StringBuffer();
		tmpSql.append("UPDATE ").append("AudioInfoTab").append(" ");
		// Stamps the current time, which the expiry scans later read back with
		// Utils.parseStringToDate.
		tmpSql.append("SET updatetime='").append(Utils.getDateString()).append("' ");
		tmpSql.append(" ,type='").append(escapeSql(String.valueOf(data.type_))).append("' ");
		tmpSql.append("where ");
		if (data.forderName_ != null && data.forderName_.length() > 0) {
			tmpSql.append("foldername = '").append(escapeSql(data.forderName_)).append("' ");
		}
		if (data.fileName_ != null && data.fileName_.length() > 0) {
			tmpSql.append("and filename = '").append(escapeSql(data.fileName_)).append("' ");
		}
		tmpSql.append(";");

		String sql = tmpSql.toString();
		return sysDb_.executeUpdate(sql);
	}

	/**
	 * Adds a row stamped with the current time without looking for an existing one; isExist and
	 * upDate cover a row that is already present.
	 */
	public boolean insert(EventObj.AudioData data) {
		StringBuffer tmpSql = new StringBuffer();
		tmpSql.append("insert into ").append("AudioInfoTab").append("(foldername,filename,type,updatetime) values(")
				.append('\'').append(escapeSql(data.forderName_)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(data.fileName_)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(String.valueOf(data.type_))).append('\'');
		tmpSql.append(",").append('\'').append(Utils.getDateString()).append('\'');
		tmpSql.append(");");

		String sql = tmpSql.toString();
		return sysDb_.executeUpdate(sql);
	}
	
	/**
	 * Matches on file name and type instead of folder; result starts true but is always
	 * overwritten by the row-count test.
	 */
	public boolean checkExistSQL(String filename,String type) {
		boolean result = true;
		StringBuffer sb = new StringBuffer();
		sb.append("select").append(" * from ").append(
				"AudioInfoTab").append(" where ");
		if (filename != null && filename.length() > 0) {
			sb.append("filename = '").append(escapeSql(filename)).append("' ");
		}
		if (type != null && type.length() > 0) {
			sb.append("and type = '").append(escapeSql(type)).append("' ");
		}

		sb.append(';');
		ArrayList<String[]> list = sysDb_.executeQuery(sb.toString());
		if (list != null && list.size() > 1) { // 第一行为列名标识
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Builds the select used by isExist, matching the same columns as getDeleteSQL.
	 */
	public String getQuerySQL(String foldername, String filename) {
		StringBuffer sb = new StringBuffer();
		sb.append("select").append(" * from ")
				.append("AudioInfoTab").append(" where ");
		if (foldername != null && foldername.length() > 0) {
			sb.append("foldername = '").append(escapeSql(foldername)).append("' ");
		}
		if (filename != null && filename.length() > 0) {
			sb.append("and filename = '").append(escapeSql(filename)).append("' ");
		}

		sb.append(';');
		return sb.toString();
	}

	/**
	 * Returns the result of the final delete statement only.
	 */
	public boolean clearAllData() {
		// 删除文件
		String path = Utils.getSysFilePath("data/audio");
		File file = new File(path);
		// The whole audio folder is removed and recreated empty before every row is deleted, so
		// the files and the table end up in step.
		FileUtils.deleteFolder(file);
		//重新建立目录
		 file.mkdirs();
		 
		 StringBuffer tmpSql = new StringBuffer();
		  	tmpSql.append("delete").append(" from ").append(
					"AudioInfoTab");
		  	tmpSql.append(";");
		  	
		  	String sql=tmpSql.toString();
		  	return sysDb_.executeUpdate(sql);
	}
	
	/**
	 * Runs the same expiry scan as createTable, but without building the table, without reporting
	 * a result and without the nDay < 0 check.
	 */
	public void checkFiles() {
		int nowSeconds = Utils.getSeconds();// 获取当前时间秒
		String SQL = "select * from " + "AudioInfoTab" + ";";

		EventObj.AudioData data = null;
		ArrayList<String[]> list = sysDb_.executeQuery(SQL);
		for (int i = 1; i < list.size(); i++) {
			String[] item = list.get(i);
			data = new EventObj.AudioData();
			data.forderName_ = item[1];
			data.fileName_ = item[2];
			// Index 4 is the updatetime column, as in createTable.
			data.updatetime_ = item[4];
			Date tmpDate = Utils.parseStringToDate(data.updatetime_);		
			long fileSeconds = tmpDate.getTime()/1000;
			
			String path = Utils.getSysFilePath("data/audio");
			StringBuffer sb = new StringBuffer();
	     	sb.append(path).append('/').append(data.fileName_);
			
			path = sb.toString();
			File file = new File(path);

			// 读取缓存时间设置
			OaSetInfo set = Global.getOaSetInfo();
			String day = set.saveCacheDays_;
			Resources resources = GaeaMain.getContext().getResources();
			if (day == null
					|| day
							.equalsIgnoreCase(resources
									.getString(R.string.exmobi_cache_threshold_day_never))) {
				break;
			}
			// As in createTable, no setting or the "never" option stops the scan.
			int nDay = Utils.parseToInt(day.replace(resources
					.getString(R.string.exmobi_cache_threshold_unit), ""), 3); // 缓存时长
																				// 单位天“1”

			if (file.exists()
					&& ((nowSeconds - fileSeconds) > nDay * 24 * 60 * 60)) {
				deleteData(data);
			}
		}
	}
}
