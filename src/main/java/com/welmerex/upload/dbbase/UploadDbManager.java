/*
 * Keeps one shared handle to the upload task table and offers insert-or-update, update, delete and
 * query operations on UpTaskDetailItem rows. The single instance is built by getInstance(Context).
 * Its constructor lets the helper add missing columns, then opens the database writable, falling
 * back to readable or to null. Each public method is synchronized on the instance and calls
 * openDataBase first. When mDb is still null, it does nothing and returns false or null. Rows
 * become items through buildLocDetail, which reads columns by position.
 */
package com.welmerex.upload.dbbase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welmerex.upload.dbbase.UploadDbHelper.UpTaskTabItem;
import com.welmerex.upload.model.UpTaskDetailItem;

import java.util.ArrayList;

public class UploadDbManager {
	private UploadDbHelper mOpenHelper;
	//定义数据库
	private SQLiteDatabase mDb;
	//列表记录表名称
	private String uptasktablename = "bgservicetab";
	//定义当前实例
	private static UploadDbManager dbmanager;

	private UploadDbManager(Context context){
		
		mOpenHelper = new UploadDbHelper(context);
		// avaible runs first because it closes the handle it opens; the database is then opened
		// again here and kept in mDb.
		mOpenHelper.avaible(context);
		try {
			mDb = mOpenHelper.getWritableDatabase();
		} catch (Exception e) {
			try {
				mDb = mOpenHelper.getReadableDatabase();
				
			} catch (Exception e2) {
				mDb = null;
			}
		}
	}
	
	public static UploadDbManager getInstance(Context context){
		// The Context of later calls is ignored once the instance exists.
		if(dbmanager == null){
			dbmanager = new UploadDbManager(context);
		}
		return dbmanager;
	}
	
	/**
	 * Returns null until getInstance(Context) has run once.
	 */
	public static UploadDbManager getInstance(){
		return dbmanager;
	}

	
	public  synchronized void openDataBase() {
		// Only reopens when mDb is null, as after closeDataBase; a handle that is set but closed
		// is left as is.
		if (mDb == null) {
			try {
				mDb = mOpenHelper.getWritableDatabase();
			} catch (Exception e) {
				try {
					mDb = mOpenHelper.getReadableDatabase();
				} catch (Exception e2) {
					mDb = null;
				}
			}
		}
	}

	
	public synchronized void closeDataBase() {
		if (mDb != null) {
			mDb.close();
			mDb = null;
		}
	}

	
	public synchronized void clearData(String tableName) {
		if (mDb != null) {
			if (!mDb.isOpen()) {
				mDb = mOpenHelper.getWritableDatabase();
			}
			mDb.delete(tableName, null, null);
		}
	}

	public synchronized void deleteTable() {
		if (mDb != null) {
			mDb.execSQL("DROP TABLE IF EXISTS " + uptasktablename );
		}
		// Recreating through the helper's onCreate leaves an empty table with the current columns.
		if (mOpenHelper != null && mDb != null) {
			mOpenHelper.onCreate(mDb);
		}
	}
	
	public synchronized boolean insertTaskItem(UpTaskDetailItem tab){
		ContentValues values = new ContentValues();
		values.put(UpTaskTabItem.id, tab.id);
		values.put(UpTaskTabItem.name, tab.name);
		values.put(UpTaskTabItem.type, tab.type);
		values.put(UpTaskTabItem.status, tab.status);
		values.put(UpTaskTabItem.starttime, tab.starttime);
		values.put(UpTaskTabItem.endtime, tab.endtime);
		values.put(UpTaskTabItem.result, tab.result);
		values.put(UpTaskTabItem.resultText, tab.resultText);
		values.put(UpTaskTabItem.isOnlyWifi, tab.isUseWifi);
		values.put(UpTaskTabItem.params, tab.params);
		values.put(UpTaskTabItem.formsubmitid, tab.formsubmitid);
		values.put(UpTaskTabItem.isNotify, tab.isNotify);
		openDataBase();
		boolean result = false;
		if (mDb != null) {
			String TAB_SQL_WHERE = UpTaskTabItem.id+"=?";
			// String.valueOf turns a null id into the text "null", which then matches only a row
			// stored with that text.
			String[] whereArgs = new String[] { String.valueOf(tab.id) };
			Cursor c = mDb.query(uptasktablename, null, TAB_SQL_WHERE, whereArgs,
					null, null, null);
			int count = c.getCount();		
			c.close();
			// Acts as an upsert keyed on id. With no row for that id it inserts, and the result is
			// true unless insert returns -1. Otherwise every row with that id is overwritten, and
			// true means at least one changed.
			if(count==0) {
				result = mDb.insert(uptasktablename, null, values)!=-1;						
			} else {
				result = (mDb.update(uptasktablename, values, TAB_SQL_WHERE, whereArgs)>0);
			}
		}
		return result;
	}

	public synchronized boolean updateTaskItem(UpTaskDetailItem tab){
		ContentValues values = new ContentValues();
		values.put(UpTaskTabItem.id, tab.id);
		values.put(UpTaskTabItem.name, tab.name);
		values.put(UpTaskTabItem.type, tab.type);
		values.put(UpTaskTabItem.status, tab.status);
		values.put(UpTaskTabItem.starttime, tab.starttime);
		values.put(UpTaskTabItem.endtime, tab.endtime);
		values.put(UpTaskTabItem.result, tab.result);
		values.put(UpTaskTabItem.resultText, tab.resultText);
		values.put(UpTaskTabItem.isOnlyWifi, tab.isUseWifi);
		values.put(UpTaskTabItem.params, tab.params);
		values.put(UpTaskTabItem.formsubmitid, tab.formsubmitid);
		values.put(UpTaskTabItem.isNotify, tab.isNotify);
		openDataBase();
		boolean result = false;
		if (mDb != null) {
			String TAB_SQL_WHERE = UpTaskTabItem.id+"=?";
			String[] whereArgs = new String[] { String.valueOf(tab.id) };
			Cursor c = mDb.query(uptasktablename, null, TAB_SQL_WHERE, whereArgs,
					null, null, null);
			int count = c.getCount();		
			c.close();
			// Unlike insertTaskItem, a missing id yields false and nothing is written.
			if(count==0) {
				result = false;					
			} else {
				result = (mDb.update(uptasktablename, values, TAB_SQL_WHERE, whereArgs)>0);
			}
		}
		return result;
	}
	
	public synchronized boolean deleteTaskItems(UpTaskDetailItem tab){
		boolean result = false;
		openDataBase();
		if (mDb != null) {
			// Removes the other tasks that share this formsubmitid while keeping the row with
			// tab.id. The result is true only when exactly one row goes, so for ids a, b and c on
			// one form, a call with a deletes b and c but returns false. Exceptions are swallowed
			// and give false.
			String TAB_SQL_WHERE = UpTaskTabItem.id+"!=?"+" and "
					+UpTaskTabItem.formsubmitid+"=?";
			String[] whereArgs = new String[] { String.valueOf(tab.id), String.valueOf(tab.formsubmitid) };
			try {
				result =(mDb.delete(uptasktablename, TAB_SQL_WHERE, whereArgs)==1);
			} catch (Exception e) {
			}
		}
		return result;
	}
	public synchronized boolean deleteTaskItem(UpTaskDetailItem tab){
		boolean result = false;
		openDataBase();
		if (mDb != null) {
			String TAB_SQL_WHERE = UpTaskTabItem.id+"=?";
			String[] whereArgs = new String[] { String.valueOf(tab.id) };
			try {
				// True only for exactly one deleted row; zero matches or a swallowed exception
				// give false.
				result =(mDb.delete(uptasktablename, TAB_SQL_WHERE, whereArgs)==1);
			} catch (Exception e) {
			}
		}
		return result;
	}
	
	public synchronized ArrayList<UpTaskDetailItem> queryAllTaskItem(){
		ArrayList<UpTaskDetailItem> items = null;
		openDataBase();
		if (mDb != null) {
			// starttime is a TEXT column, so ordering is by string comparison.
			Cursor c = mDb.query(uptasktablename, null, null, null,
					null, null, UpTaskTabItem.starttime+" ASC");
			// An empty list means no rows; null is returned only when no database could be opened.
			items = new ArrayList<UpTaskDetailItem>(1);
			if (null != c) {
				int count = c.getCount();
				for (int i = 0; i < count; i++) {
					c.moveToPosition(i);
					UpTaskDetailItem wt = buildLocDetail(c);
					if (null != wt){
						items.add(wt);
					}
				}
				c.close();
			}
		}
		
		return items;
	}
	public synchronized ArrayList<UpTaskDetailItem> queryAllTaskItemSortByTime(){
		ArrayList<UpTaskDetailItem> items = null;
		openDataBase();
		if (mDb != null) {
			Cursor c = mDb.query(uptasktablename, null, null, null,
					null, null, UpTaskTabItem.starttime+" ASC");
			items = new ArrayList<UpTaskDetailItem>(1);
			if (null != c) {
				int count = c.getCount();
				if(count>0){
					// Walking the ascending cursor backwards yields the latest starttime first.
					for (int i = count-1; i >=0 ; i--) {
						c.moveToPosition(i);
						UpTaskDetailItem wt = buildLocDetail(c);
						if (null != wt){
							items.add(wt);
						}
					}
				}
				
				c.close();
			}
		}
		
		return items;
	}
	public synchronized UpTaskDetailItem queryTaskItemById(String id){
		UpTaskDetailItem result = null;
		openDataBase();
		if (mDb != null) {
			String TAB_SQL_WHERE = UpTaskTabItem.id+"=?";
			Cursor c = mDb.query(uptasktablename, null, TAB_SQL_WHERE,
					new String[] { String.valueOf(id) },
					null, null, null);
			int count = c.getCount();		
			if (null != c) {
				// Only the first matching row is used when several share the id.
				if (count >= 1) {
					c.moveToPosition(0);
					result = buildLocDetail(c);					
				}
				c.close();
			}
		}

		return result;
	}
	public synchronized UpTaskDetailItem queryTaskItemByFormId(String formid){
		UpTaskDetailItem result = null;
		openDataBase();
		if (mDb != null) {
			String TAB_SQL_WHERE = UpTaskTabItem.formsubmitid+"=?";
			Cursor c = mDb.query(uptasktablename, null, TAB_SQL_WHERE,
					new String[] { String.valueOf(formid) },
					null, null, null);
			int count = c.getCount();		
			if (null != c) {
				// Several tasks may share a form id; the first in cursor order is returned.
				if (count >= 1) {
					c.moveToPosition(0);
					result = buildLocDetail(c);					
				}
				c.close();
			}
		}

		return result;
	}
	
	public synchronized UpTaskDetailItem queryTopTaskItem(){
		
		UpTaskDetailItem result = null;
		openDataBase();
		if (mDb != null) {
			Cursor c = mDb.query(uptasktablename, null, null, null,
					null, null, UpTaskTabItem.starttime+" ASC");
			
			// Returns the task with the smallest starttime string, or null on an empty table.
			if (null != c&&c.getCount()>=1) {
				c.moveToPosition(0);
				result = buildLocDetail(c);					
			}
			if (null != c) {
				c.close();
			}
		}
		return result;
	}
	
	private UpTaskDetailItem buildLocDetail(Cursor c) {
		UpTaskDetailItem item;
		if (null == c) {
			item = null;
		} else {
			item = new UpTaskDetailItem();
			// Positions follow the table's column order from onCreate plus the columns avaible
			// appends, since every query asks for all columns by passing null.
			item.id = c.getString(0);
			item.name = c.getString(1);
			item.type = c.getString(2);
			item.status = c.getInt(3);
			item.starttime = c.getString(4);
			item.endtime = c.getString(5);
			item.result = c.getString(6);
			item.resultText = c.getString(7);
			item.isUseWifi = c.getString(8);
			item.params = c.getString(9);
			item.formsubmitid = c.getString(10);
			item.isNotify = c.getString(11);
		}
		return item;
	}

	
}
