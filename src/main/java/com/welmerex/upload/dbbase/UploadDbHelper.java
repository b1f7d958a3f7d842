/*
 * Defines the SQLite table of background upload tasks, its column names, and how it is created or
 * rebuilt on top of SDSQLiteOpenHelper. avaible brings a table made without the formsubmitid and
 * isNotify columns up to the current layout.
 */
package com.welmerex.upload.dbbase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;

import java.io.File;

public class UploadDbHelper extends SDSQLiteOpenHelper{
	
	private static final String DATABASE_NAME = "bgservice.db";
	private static final int DATABASE_VERSION = 1;
	
	private static final String TASK_TABLE_NAME = "bgservicetab";
	
	UploadDbHelper(Context context){
		super(context,DATABASE_NAME,null,DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// This column order is the positional order UploadDbManager.buildLocDetail reads, from id
		// at 0 through isNotify at 11.
		db.execSQL("CREATE TABLE  IF NOT EXISTS "+TASK_TABLE_NAME+" ("
				+UpTaskTabItem.id+" TEXT ,"
				+UpTaskTabItem.name+" TEXT ,"
				+UpTaskTabItem.type+" TEXT ,"
				+UpTaskTabItem.status+" INTEGER ,"
				+UpTaskTabItem.starttime+" TEXT ,"
				+UpTaskTabItem.endtime+" TEXT ,"
				+UpTaskTabItem.result+" TEXT ,"
				+UpTaskTabItem.resultText+" TEXT ,"
				+UpTaskTabItem.isOnlyWifi+" TEXT ,"
				+UpTaskTabItem.params+" TEXT ,"
				+UpTaskTabItem.formsubmitid+" TEXT,"
				+UpTaskTabItem.isNotify+" TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every stored task before the table is recreated.
		db.execSQL("DROP TABLE IF EXISTS "+TASK_TABLE_NAME);
		onCreate(db);
	}
	
	public static final class UpTaskTabItem implements BaseColumns {
		private UpTaskTabItem() {};
		public static final String id = "id";
		public static final String name = "name";
		public static final String type = "type";
		public static final String status = "status";
		public static final String starttime = "starttime";
		public static final String endtime = "endtime";
		public static final String result = "result";
		public static final String resultText = "resultText";
		public static final String isOnlyWifi = "isonlywifi";
		public static final String params = "parameter";  
		public static final String formsubmitid = "formsubmitid";
		public static final String isNotify = "isNotify";
	}
	
	
	public boolean avaible(Context context) {
		
		File f = new File(Global.getFileRootPath() + "data/db/bgservice.db");
		SQLiteDatabase sddb = null;
		try {
			if (!f.exists()) {
				f.createNewFile();
			}
			sddb = this.getWritableDatabase();
			// On a table built by onCreate the column already exists, so this ALTER fails and is
			// only logged. On an older table it appends the column last, keeping index 10 as
			// buildLocDetail expects.
			sddb.execSQL("alter TABLE "+TASK_TABLE_NAME+" add formsubmitid TEXT");
		} catch (Exception e) {
			Log.e("Database", "check database fail", e);	
		}
		try {
			sddb.execSQL("alter TABLE "+TASK_TABLE_NAME+" add isNotify TEXT");
		} catch (Exception e) {
			Log.e("Database", "check database fail", e);
		}finally{
			if(sddb!=null)
			sddb.close();
			sddb = null;
		}
		// The result is true whatever happened above, so callers cannot tell that a check failed.
		return true;
	}
	
}
