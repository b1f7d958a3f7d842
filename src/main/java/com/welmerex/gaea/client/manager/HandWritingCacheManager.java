/*
 * Keeps a database table of handwriting files and the matching files under data/handwriting. Each
 * row holds a folder name, file name, type and last update time. The single shared instance keeps
 * the database handle it was first given, and every method reads and writes through it.
 * createTable creates the table and then removes rows that are older than three days or whose file
 * is gone. The other methods build SQL strings with escaped values to insert, refresh, look up and
 * delete rows, and clearAllData empties both the folder and the table.
 */
package com.welmerex.gaea.client.manager;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class HandWritingCacheManager {
	/**
	 * Created on the first getInstance call; later calls return this object and ignore their db
	 * argument.
	 */
	public static HandWritingCacheManager gInstance_ = null;
	public BasicDataBase sysDb_;
	
	public static HandWritingCacheManager getInstance(BasicDataBase db) {
		if (gInstance_ == null) {
			gInstance_ = new HandWritingCacheManager(db);
		}
		return gInstance_;		
	}
	
	private HandWritingCacheManager(BasicDataBase db) {
		// The first getInstance call must pass a non-null db, because every other method uses
		// sysDb_ directly.
		if (db != null) {
			sysDb_ = db;
		}
	}
	
	public boolean createTable() {
		StringBuffer tmp = new StringBuffer();
		tmp.append("create table ");
		tmp.append("HandWritingInfoTab");
		tmp.append("(");
		// uid is assigned by the database, which is why insert leaves this column out.
		tmp.append("uid").append(" INTEGER primary key autoincrement").append(',');
		tmp.append("foldername").append(" nvarchar(256)").append(',');
		tmp.append("filename").append(" nvarchar(100)").append(',');
		tmp.append("type").append(" nvarchar(4)").append(',');
		tmp.append("updatetime").append(" nvarchar(30)");
		tmp.append(")");	
		String SQL = tmp.toString();		
		// The cleanup below runs whatever this create statement returns, and flag reports only the
		// create.
		boolean flag = sysDb_.executeUpdate(SQL);		
		//清除垃圾数据,3天未更新的手写数据直接清除
		int maxAge = 3 * 24 * 3600;
		// maxAge is 259200 seconds, so a row updated 4 days ago (345600 s) exceeds it and is
		// deleted.
		int now = Utils.getSeconds();
		SQL = "select * from " + "HandWritingInfoTab" + ";";
		ArrayList<String[]> list = sysDb_.executeQuery(SQL);
		// Element 0 is skipped because it is not a data row; isExist likewise needs more than one
		// element to report a match.
		for(int i=1;i<list.size();i++){
			String[] item = list.get(i);
			EventObj.HandWritingData data = new EventObj.HandWritingData();
			// Indexes follow the column order of the create statement: 0 uid, 1 foldername, 2
			// filename.
			data.forderName_ = item[1];
			data.fileName_ = item[2];
			// Column 4 is read as the update time, following the column order in the create
			// statement.
			data.updatetime_ = item[4];
			Date tmpDate = Utils.parseStringToDate(data.updatetime_);
			// Converts milliseconds to seconds so the value can be compared with Utils.getSeconds.
			long updateSeconds = tmpDate.getTime()/1000L;
			if (now - updateSeconds > maxAge) {
				deleteData(data);
			}
			// Independently of age, a row is removed when data/handwriting/folder/file is missing
			// on disk.
			String path = Utils.getSysFilePath("data/handwriting");
			StringBuffer s = new StringBuffer();
			s.append(path).append('/').append(data.forderName_).append('/').append(data.fileName_);
			path = s.toString();
			File fi = new File(path);
			if (!fi.exists()) {
				deleteData(data);
			}
		}
		return flag;
	}
	
	// 转义单引号,避免拼接SQL时被注入
	private static String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		// For example, O'Neil becomes O''Neil and stays one quoted literal.
		return value.replace("'", "''");
	}
	
	public String getDeleteSQL(String foldername, String filename) {
		StringBuffer tmpSql = new StringBuffer();
		tmpSql.append("delete from ");
		tmpSql.append("HandWritingInfoTab");
		tmpSql.append(" where ");
		// With folder "a" and file "b" this builds: delete from HandWritingInfoTab where
		// foldername = 'a' and filename = 'b' ;
		if (foldername != null && foldername.length() > 0) {
	        tmpSql.append("foldername").append(" = '").append(escapeSql(foldername)).append("' ");
		}
	    if (filename != null && filename.length() > 0) {
			tmpSql.append("and ").append("filename").append(" = '").append(escapeSql(filename)).append("' ");
	    }
		tmpSql.append(";");
		return tmpSql.toString();
	}
	
	//删除单条记录
	public boolean deleteData(EventObj.HandWritingData info) {
		// The SQL is built from the info first, then the folder on disk is removed, then the row;
		// only the database result is returned.
		String SQL = getDeleteSQL(info.forderName_, info.fileName_);
		
		String path = Utils.getSysFilePath("data/handwriting");
		StringBuffer s = new StringBuffer();
		s.append(path).append('/').append(info.forderName_);
		path = s.toString();
		File fi = new File(path);
		if (fi.exists()) {
			fi.delete();
		}
		return sysDb_.executeUpdate(SQL);
	}
		
	public boolean isExist(String foldername,String filename) {
		String SQL = getQuerySQL(foldername, filename);
		ArrayList<String[]> list = sysDb_.executeQuery(SQL);
		// More than one element means at least one matching row.
		if (list != null && list.size() > 1){			
			return true;
		}
		return false;
	}
	
	//更新记录
	public boolean upDate(EventObj.HandWritingData info) {
		StringBuffer tmpSql = new StringBuffer();
		tmpSql.append("UPDATE ");
		tmpSql.append("HandWritingInfoTab");
		tmpSql.append(" ");
		// Resetting updatetime to now restarts the three-day age that createTable checks.
		tmpSql.append("SET ").append("updatetime").append("='").append(Utils.getDateString()).append("' ");
		tmpSql.append(" ,").append("type").append("='").append(escapeSql(info.type_)).append("' ");
		tmpSql.append("where ");
		if (info.forderName_ != null && info.forderName_.length() > 0) {
	        tmpSql.append("foldername").append(" = '").append(escapeSql(info.forderName_)).append("' ");
		}
	    if (info.fileName_ !=null && info.fileName_.length() > 0) {
			tmpSql.append("and ").append("filename").append(" = '").append(escapeSql(info.fileName_)).append("' ");
	    }
		tmpSql.append(";");
		String sql = tmpSql.toString();
		return sysDb_.executeUpdate(sql);		
	}
	
	//插入记录
	public boolean insert(EventObj.HandWritingData info) {
		StringBuffer tmpSql = new StringBuffer();
		tmpSql.append("insert into ");
		tmpSql.append("HandWritingInfoTab");
		tmpSql.append("(").append("foldername").append(',');
		tmpSql.append("filename").append(',');
		tmpSql.append("type").append(',');
		tmpSql.append("updatetime").append(") values(");
		tmpSql.append('\'').append(escapeSql(info.forderName_)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(info.fileName_)).append('\'');
		tmpSql.append(",").append('\'').append(escapeSql(info.type_)).append('\'');
		// createTable later parses this value with Utils.parseStringToDate, so the two formats
		// must stay compatible.
		tmpSql.append(",").append('\'').append(Utils.getDateString()).append('\'');
		tmpSql.append(");");		
		String sql = tmpSql.toString();
		return sysDb_.executeUpdate(sql);
	}
	
	public String getQuerySQL(String foldername, String filename) {
		StringBuffer s = new StringBuffer();
		s.append("select * from ");
		s.append("HandWritingInfoTab");
		s.append(" where ");
		if (foldername != null && foldername.length() > 0) {
	        s.append("foldername").append(" = '").append(escapeSql(foldername)).append("' ");
		}
	    if (filename != null && filename.length() > 0) {
			s.append("and ").append("filename").append(" = '").append(escapeSql(filename)).append("' ");
	    }
		s.append(';');
		return s.toString();
	}

	public boolean clearAllData() {
		String path = Utils.getSysFilePath("data/handwriting");
		File fi = new File(path);
		// The folder is recreated empty so later paths under data/handwriting still have a parent,
		// and then every row is deleted.
		FileUtils.deleteFolder(fi);
		fi.mkdirs();
		
		StringBuffer tmpSql = new StringBuffer();
		tmpSql.append("delete from ");
		tmpSql.append("HandWritingInfoTab");
		tmpSql.append(";");
		String sql = tmpSql.toString();
		return sysDb_.executeUpdate(sql);
	}
}
