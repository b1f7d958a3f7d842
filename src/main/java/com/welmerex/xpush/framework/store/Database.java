/*
 * Wraps the pushdata.db SQLite store. avaible() creates the file, the newpushfile directory, four
 * tables and any columns older files lack, while update, query and querys run caller-supplied SQL.
 * Every call builds its own SDSQLiteOpenHelper and closes it in a finally block, so no connection
 * is kept between calls. Failures are logged and returned as -1, false or null rather than thrown.
 * Recursive file copying is also offered and does not touch the database.
 */
package com.welmerex.xpush.framework.store;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Database {
		
	private static final String DATABASE_NAME = "pushdata.db";

	private static final int DATABASE_VERSION = 1;

	public Database(){
		
	}
	
	 /**
	  * Recurses into subdirectories and copies each file with CopySdcardFile. Child names are
	  * appended directly, so toFile should end in a separator: copy("/a", "/b/") puts /a/x.txt at
	  * /b/x.txt. Returns -1 when the source is absent and 0 once the walk ends.
	  */
	 public int copy(String fromFile, String toFile)
	 {
	    //要复制的文件目录
	    File[] currentFiles;
	    File root = new File(fromFile);
	    //如同判断SD卡是否存在或者文件是否存在
	    //如果不存在则 return出去
	    if(!root.exists())
	    {
	      return -1;
	    }
	    //如果存在则获取当前目录下的全部文件 填充数组
	    currentFiles = root.listFiles();

	    //目标目录
	    File targetDir = new File(toFile);
	    //创建目录
	    if(!targetDir.exists())
	    {
	      targetDir.mkdirs();
	    }     
	    //遍历要复制该目录下的全部文件
	    for(int i=0;i<currentFiles.length;i++)
	    {
	      if(currentFiles[i].isDirectory())//如果当前项为子目录 进行递归
	      {
	        copy(currentFiles[i].getPath()+"/",toFile+currentFiles[i].getName()+"/");
	      }else//如果当前项为文件则进行文件拷贝
	      {
	        CopySdcardFile(currentFiles[i].getPath(),toFile+currentFiles[i].getName());
	      }
	    }
	    return 0;
	 }

	 //文件拷贝
	 //要复制的目录下的所有非子目录(文件夹)文件拷贝
	 public int CopySdcardFile(String fromFile,String toFile)
	 {
	  // Streams fromFile into toFile through a 1024-byte buffer, replacing any existing target,
	  // and turns any exception into -1.
	  try{      
	   InputStream fosfrom = new FileInputStream(fromFile);
	   OutputStream fosto = new FileOutputStream(toFile);
	   byte bt[] = new byte[1024];
	   int c;
	   while((c=fosfrom.read(bt))>0)
	   {
	    fosto.write(bt,0,c); //将内容写到新文件当中
	   }
	   fosfrom.close();
	   fosto.close(); 

	  }catch(Exception ex)
	  {
	   return -1;
	  }
	  return 0;
	 }

	
	/**
	 * Ensures the database file exists, turns a plain file named newpushfile into a directory,
	 * then creates missing tables and columns. Returns false after logging if any step outside the
	 * column additions throws.
	 */
	public boolean avaible(){
		boolean ret = true;
		SDSQLiteOpenHelper dbHelper = null;	
		File dbFile = new File(Global.getFileRootPath() + "data/db/" + DATABASE_NAME);
		try {
			if (!dbFile.exists()) {
				dbFile.createNewFile();
			}
			dbHelper = new SDSQLiteOpenHelper(DATABASE_NAME, null, DATABASE_VERSION);
			
			File newpushfile = new File(Global.getFileRootPath() + "newpushfile");
			if(!newpushfile.exists()){
				newpushfile.mkdir();
			}else{
				// A regular file in the way is deleted so mkdir can succeed; an existing directory
				// is left as is.
				if(newpushfile.isFile()){
					newpushfile.delete();
					newpushfile.mkdir();
				}
			}
			
			// IF NOT EXISTS leaves an older table unchanged, so columns added to this definition
			// must also be added by the ALTER statements below.
			String sql = "CREATE TABLE IF NOT EXISTS t_messageinfo (appid TEXT  NOT NULL, title TEXT ,cookie TEXT,id INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,messageinfo TEXT,doctype TEXT,docid TEXT,updated TEXT,channel TEXT,pushid TEXT,isreaded INTEGER DEFAULT '0',addational TEXT,identifier TEXT,operator TEXT,parameter TEXT);";
			dbHelper.getWritableDatabase().execSQL(sql);

			sql = "CREATE TABLE IF NOT EXISTS t_apptochannel (appid TEXT  NOT NULL, channelid TEXT) ;";
			dbHelper.getWritableDatabase().execSQL(sql);
			
			sql = "CREATE TABLE IF NOT EXISTS t_pushcookie (cookie TEXT  NOT NULL);";
			dbHelper.getWritableDatabase().execSQL(sql);
			
			sql = "CREATE TABLE IF NOT EXISTS t_directpushinfo (pushid TEXT  NOT NULL,type TEXT,appid TEXT  NOT NULL,titlehead TEXT, title TEXT, immediately TEXT, page TEXT, recordid TEXT, param TEXT);";
			dbHelper.getWritableDatabase().execSQL(sql);
			
			// add columns missing from older databases
			addTableField(dbHelper);
			
			// ALTER on an existing column throws SQLException, which addTableField logs and
			// swallows, so running this method again does not fail here.
			String sql2 = "alter TABLE t_pushcookie add cookietime INTEGER";
			addTableField(dbHelper, sql2);
			
		} catch (Exception e) {
			ret = false;
			Log.e("Database", "check database fail", e);
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return ret;
	}

	/**
	 * Returns 0 once execSQL completes and -1 on any exception or a null database. Null args
	 * become an empty array so statements without placeholders can pass null.
	 */
	public int update(String sql, Object[] args) {
		int ret = -1;
		SDSQLiteOpenHelper dbHelper = null;
		if (args == null) {
			args = new Object[] {};
		}
		try {
			dbHelper = new SDSQLiteOpenHelper(DATABASE_NAME, null, DATABASE_VERSION);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (db != null) {
				db.execSQL(sql, args);
				ret = 0;
			}
		} catch (Exception e) {
			Log.e("database", "update database fail,sql=" + sql, e);
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return ret;
	}

	public String[] query(String sql, String[] args) {
		// A failed query and a query with no rows both come back as null; otherwise the first row
		// is returned.
		List<String[]> rs = querys(sql, (args == null) ? new String[] {} : args, 1);
		if (rs == null || rs.isEmpty()) {
			return null;
		}
		return rs.get(0);
	}

	
	public List<String[]> querys(String sql, String[] args) {
		return querys(sql, args, 500);
	}
	
	/**
	 * Each cell is read as a string, so numbers come back as text and SQL NULL as null: a row with
	 * id 3 and no title yields {"3", null}. An empty result gives an empty list; an exception
	 * gives null.
	 */
	public List<String[]> querys(String sql, String[] args, int topmost) {
		SDSQLiteOpenHelper dbHelper = null;
		if (args == null) {
			args = new String[] {};
		}
		List<String[]> rs = null;
		try {
			dbHelper = new SDSQLiteOpenHelper(DATABASE_NAME, null, DATABASE_VERSION);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(sql, args);
			// On an empty cursor isAfterLast is already true, so the loop body never runs.
			cursor.moveToFirst();
			int cnt = cursor.getColumnCount();
			rs = new ArrayList<String[]>(cursor.getCount());
			while (!cursor.isAfterLast()) {
				String[] ds = new String[cnt];
				for (int i = 0; i < cnt; i++) {
					ds[i] = cursor.getString(i);
				}
				rs.add(ds);

				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("database", "query database fail, sql=" + sql, e);
			rs = null;
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return rs;
	}


	private void addTableField(SDSQLiteOpenHelper dbHelper) {

		try {
			// Each of the ten statements runs in its own try, so a column that already exists
			// does not keep the later columns from being added.
			addTableField(dbHelper, "alter TABLE t_messageinfo add identifier" + " TEXT");
			addTableField(dbHelper, "alter TABLE t_messageinfo add operator" + " TEXT");
			addTableField(dbHelper, "alter TABLE t_messageinfo add parameter" + " TEXT");
			addTableField(dbHelper, "alter TABLE t_messageinfo add isreaded" + " INTEGER DEFAULT '0'");
			addTableField(dbHelper, "alter TABLE t_messageinfo add addational" + " TEXT");
			addTableField(dbHelper, "alter TABLE t_messageinfo add pushid" + " TEXT");
			addTableField(dbHelper, "alter TABLE t_messageinfo add doctype" + " TEXT");
			addTableField(dbHelper, "alter TABLE t_messageinfo add docid"  + " TEXT");
			addTableField(dbHelper, "alter TABLE t_messageinfo add updated" + " TEXT");
			addTableField(dbHelper, "alter TABLE t_messageinfo add channel"  + " TEXT");			
		} catch (SQLException e) {
			com.welmerex.xloc.location.Log.w(e.getMessage());
		}
	}
	
	/**
	 * SQLException, as raised when the column already exists, is logged as a warning and ignored.
	 */
	private void addTableField(SDSQLiteOpenHelper dbHelper, String sql) {
		try {
			dbHelper.getWritableDatabase().execSQL(sql);
		} catch (SQLException e) {
			com.welmerex.xloc.location.Log.w(e.getMessage());
		}
	}
}
