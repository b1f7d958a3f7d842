/*
 * Wraps one SQLite database file used as a cache. open resolves the file path, preferring the
 * app's /data/data/<package> folder and otherwise the files directory. It moves a database left
 * under the root data/db folder, creates the cacheData table with createSql when that table is
 * absent, and leaves the connection open. The query and update methods reopen through openDB and
 * close the connection after each call, except executeUpdate1, which leaves it open; all of them
 * are synchronized on the instance.
 */
package com.welmerex.gaea.client.os.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CacheDataBase {
	public SQLiteDatabase mpDB;
	public String dbpath_;

	public CacheDataBase() {

	}

	/**
	 * Must run before the other methods, since openDB reads the dbpath_ set here.
	 */
	public void open(String dbpath,String createSql) {
		String dbPath = "/data/data/"+AppConstant.packageName +"/"+ dbpath;
		File fileData = new File(dbPath);
		if(!fileData.exists()){
			// If the file under the package folder is absent, the files-directory path is used and
			// becomes dbpath_ even though that file may not exist yet.
			dbPath = GaeaMain.getContext().getFilesDir().getAbsolutePath()+"/" + dbpath;
			fileData = new File(dbPath);
		}
		dbpath_ = dbPath;

		if (!fileData.exists()){
			File file = new File(Global.getFileRootPath()+"data/db/" + dbpath);
			// 原数据库路径存在，直接将原来的数据库copy到新地址，并清除原数据库
			if (file.exists()){
				// The old database is moved: first copied to dbPath, then deleted from the old
				// folder.
				FileUtils.copyAllDirectory(Global.getFileRootPath()+"data/db/" + dbpath, dbPath,null);
				file.delete();
			}else {
				try {
					fileData.createNewFile();
				} catch (IOException e) {
					Log.e(e.getMessage());
				}
			}
			
		}
		if (mpDB == null || (!mpDB.isOpen())){
			mpDB = SQLiteDatabase.openDatabase(dbpath_, null,
					SQLiteDatabase.CREATE_IF_NECESSARY);
			if (createSql != null && createSql.length() > 0) {
		    	boolean result = false;
		    	// Counts sqlite_master entries for table cacheData; createSql runs only when the
		    	// count is 0, so it should create that table.
		    	String sql = "select count(*) xcount  from sqlite_master where tbl_name='cacheData'";
		    	Cursor cursor = mpDB.rawQuery(sql, null);
		        cursor.moveToFirst();
		        int xcount = cursor.getInt(0);
		        if(xcount!=0)
		        	result = true;
		        cursor.close();
		        if (!result) {
                    try {
                        // An SQLException from createSql is swallowed; any other throwable
                        // propagates.
                        mpDB.execSQL(createSql);
                    } catch (SQLException e) {
                    } catch (Throwable e) { 
                        throw e;
                    }
		        }
		    }
		}
	}

	/****
	 * 数据库select操作
	 * 
	 * @param strSql
	 * @return
	 */
	public synchronized String executeQuery(String strSql) {
		mpDB = openDB();
		if (mpDB == null)
			return "";

		Cursor cursor = mpDB.rawQuery(strSql, null);
		if (cursor.getCount() <= 0) {
			cursor.close();
			mpDB.close();
			return "";
		}

		// Returns column 0 of the last row; the result is an empty string when there are no rows
		// or the database cannot be opened.
		cursor.moveToLast();
		String strValue = cursor.getString(0);
		cursor.close();
		mpDB.close();
		return strValue;
	}

	/****
	 * 数据库select操作
	 * 
	 * @param strSql
	 * @return
	 */
	public synchronized ArrayList<String[]> executeQuerys(String strSql) {
		mpDB = openDB();
		if (mpDB == null)
			return new ArrayList<String[]>();

		Cursor cursor = mpDB.rawQuery(strSql, null);
		if (cursor.getCount() <= 0) {
			cursor.close();
			mpDB.close();
			return new ArrayList<String[]>();
		}
		cursor.moveToFirst();
		int columnCnt = cursor.getColumnCount();
		// Each row becomes a String array holding all of its columns in cursor order.
		ArrayList<String[]> vResult = new ArrayList<String[]>(cursor.getCount());
		while (!cursor.isAfterLast()) {
			String[] item = new String[columnCnt];
			for (int k = 0; k < columnCnt; k++)
				item[k] = cursor.getString(k);
			vResult.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		mpDB.close();
		return vResult;
	}

	/**
	 * 执行非查询的sql语句
	 * 
	 * @param strSql
	 */
	public synchronized void executeUpdate(String strSql) {
		mpDB = openDB();
		if (mpDB == null)
			return;

		mpDB.execSQL(strSql);
		mpDB.close();
	}

	public synchronized void executeUpdate1(String strSql, String[] args) {
		mpDB = openDB();
		if (mpDB == null)
			return;

		mpDB.execSQL(strSql, args);
	}

	public synchronized SQLiteDatabase openDB() {
		try {
			if (mpDB == null || (!mpDB.isOpen()))
				mpDB = SQLiteDatabase.openDatabase(dbpath_, null,
						SQLiteDatabase.CREATE_IF_NECESSARY);
		} catch (Exception exp) {
			// Open failures return null; callers then return empty results or do nothing.
			return null;
		}
		return mpDB;
	}

	/********
	 * 关闭数据库
	 */
	public synchronized void closeDB() {
		if (mpDB != null && mpDB.isOpen())
			mpDB.close();
	}
}
