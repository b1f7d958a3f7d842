/*
 * Keeps one process-wide manager over XLocDbHelper and sends reads and writes of the location
 * table through its synchronized methods. Construction opens the database, adds any missing column
 * groups through openDataBase and makes sure the cell-id table exists, swallowing failures. Each
 * insert stamps the row with a reporttype taken from the current row count, so rows fall into
 * batches of 240. deleteByReporttype removes the batch of the row sorted last, and
 * deleteByUploadList removes rows by _id. buildLocDetail turns the current cursor row into a
 * LocItemDetail and tolerates absent columns.
 */
package com.welmerex.xloc.dbase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welmerex.xloc.location.Log;
import com.welmerex.xloc.model.LocItemDetail;

import java.util.ArrayList;

public class XLocDbManager {
	private static final int MaxCount = 10;
	public static final int CellIDMaxCount = 1000;
	private XLocDbHelper mOpenHelper;
	private static XLocDbManager dbmanager;
	public static String DATABASE_NAME = "locationinfotab.db";
	/**
	 * Must match the location table name that XLocDbHelper creates.
	 */
	private String loctablename = "locationinfotab";

	/**
	 * Errors from opening or migrating are swallowed; if the open throws, mDb stays null and
	 * createCellIDTable does nothing.
	 */
	private XLocDbManager(Context context) {
		if (mOpenHelper == null) {
			mOpenHelper = new XLocDbHelper(context);
		}
		SQLiteDatabase mDb = null;
		try {
			mDb = mOpenHelper.getWritableDatabase();
			openDataBase();
		} catch (Exception e) {

		}
		try {
			// Covers files that have the location table but no cell-id table.
			mOpenHelper.createCellIDTable(mDb);
		} catch (Exception e) {

		}
	}

	/**
	 * Lazily creates the singleton with the first context passed; contexts passed in later calls
	 * are ignored.
	 */
	public static XLocDbManager getInstance(Context context) {
		if (dbmanager == null) {
			dbmanager = new XLocDbManager(context);
		}
		return dbmanager;
	}

	/**
	 * Returns null until getInstance(Context) has run.
	 */
	public static XLocDbManager getInstance() {
		return dbmanager;
	}

	/**
	 * Queries the table only to read its column set. Each marker column is the first one its ALTER
	 * group adds, so a missing marker means the whole group is absent. For example, a file with
	 * netopen but no battery skips alterTable and runs alterSndTable, which adds battery and
	 * startuptime.
	 */
	public synchronized void openDataBase() {
		SQLiteDatabase mDb = mOpenHelper.getWritableDatabase();
		if (mDb != null) {
			Cursor c = mDb.query(loctablename, null, null, null, null, null,
					XLocDbHelper.LocTabItem.updatetime + " DESC");
			if (c != null) {
				int sndColum = c.getColumnIndex(XLocDbHelper.LocTabItem.netopen);
				if (sndColum == -1) {
					Log.debugMessageLoc("数据库添加netopen等字段");
					mOpenHelper.alterTable(mDb);
				}
				int batteryindx = c.getColumnIndex(XLocDbHelper.LocTabItem.battery);
				if (batteryindx == -1) {
					Log.debugMessageLoc("数据库添加battery等字段");
					mOpenHelper.alterSndTable(mDb);
				}
				
				int cityindx = c.getColumnIndex(XLocDbHelper.LocTabItem.city);
				if (cityindx == -1) {
					Log.debugMessageLoc("数据库添加city,province,district,street等字段");
					mOpenHelper.alterCitySndTable(mDb);
				}
			}
		}
	}

	/**
	 * Closes the helper's cached handle; the next call that needs the database reopens it through
	 * getWritableDatabase.
	 */
	public synchronized void closeDataBase() {
		mOpenHelper.close();
	}

	/*
	 * * param item 插入数据库一条应用信息 return 是否插入成功
	 */
	public synchronized boolean insertLOCItem2(LocItemDetail item,
			String locType) {
		SQLiteDatabase mDb = mOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(XLocDbHelper.LocTabItem.applicationid, item.applicationid);
		values.put(XLocDbHelper.LocTabItem.type, item.type);
		values.put(XLocDbHelper.LocTabItem.reporttype, item.reporttype);
		values.put(XLocDbHelper.LocTabItem.reportid, item.reportid);
		values.put(XLocDbHelper.LocTabItem.cellid, item.cellid);
		values.put(XLocDbHelper.LocTabItem.radiotype, item.radiotype);
		values.put(XLocDbHelper.LocTabItem.bssid, item.bssid);
		values.put(XLocDbHelper.LocTabItem.longitude, item.longitude);
		values.put(XLocDbHelper.LocTabItem.latitude, item.latitude);
		values.put(XLocDbHelper.LocTabItem.address, item.address);
		values.put(XLocDbHelper.LocTabItem.updatetime, item.updatetime);
		values.put(XLocDbHelper.LocTabItem.accuracy, item.accuracy);

		values.put(XLocDbHelper.LocTabItem.netopen, item.netopen);
		values.put(XLocDbHelper.LocTabItem.gpsopen, item.gpsopen);
		values.put(XLocDbHelper.LocTabItem.ltype, item.ltype);

		values.put(XLocDbHelper.LocTabItem.battery, item.batterystatus);
		values.put(XLocDbHelper.LocTabItem.startuptime, item.startuptime);
		
		values.put(XLocDbHelper.LocTabItem.city, item.city);
		values.put(XLocDbHelper.LocTabItem.province, item.province);
		values.put(XLocDbHelper.LocTabItem.district, item.district);
		values.put(XLocDbHelper.LocTabItem.street, item.street);
		// locType is used only in the failure log; a CellID type gets the cell id appended for
		// that message.
		if ("CellID".equalsIgnoreCase(locType)) {
			locType += ":" + item.cellid;
		}
		if (mDb != null) {
			Cursor c = mDb.query(loctablename, null, null, null, null, null,
					XLocDbHelper.LocTabItem.updatetime + " DESC");
			int reportType = 0;
			if (c != null) {
				int count = c.getCount();
				c.close();
				// Rows are grouped in batches of 240 by the count taken before inserting: 239
				// existing rows give reporttype 0, 240 give 1 and 500 give 2. This value replaces
				// the item's own reporttype put above.
				reportType = (count / 240);
			}
			values.put(XLocDbHelper.LocTabItem.reporttype, reportType);
			long rowid = mDb.insert(loctablename, null, values);
			// insert reports a failure as -1 rather than throwing.
			if (rowid == -1) {
				Log.debugMessageLoc(locType + "  插入本地数据库失败!!!  ");
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	public synchronized boolean deleteByReporttype(LocItemDetail item) {
		SQLiteDatabase mDb = mOpenHelper.getWritableDatabase();
		if (mDb != null) {
			Cursor c = mDb.query(loctablename, null, null, null, null, null,
					XLocDbHelper.LocTabItem.updatetime + " DESC");
			if (c == null) {
				return false;
			}
			// Sorting by updatetime DESC puts the row with the smallest updatetime last, so its
			// reporttype picks the batch to remove; an empty table falls back to reporttype 0.
			int sz = c.getCount();
			int reporttype = 0;
			if (sz > 0) {
				c.moveToPosition(sz - 1);
				LocItemDetail detail = buildLocDetail(c);
				reporttype = detail.reporttype;
			}
			c.close();
			String whereClause = XLocDbHelper.LocTabItem.reporttype + "='"
					+ reporttype + "'";
			try {
				// Returns false when the delete count is anything other than one, or when the
				// delete throws.
				if (mDb.delete(loctablename, whereClause, null) != 1) {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Deletes one row per list entry by its _id. A delete that fails or throws is logged with its
	 * list index and the loop continues; a null list does nothing.
	 */
	public synchronized void deleteByUploadList(ArrayList<LocItemDetail> list) {
		SQLiteDatabase mDb = mOpenHelper.getWritableDatabase();
		if (mDb != null && list != null) {
			for (int i = 0; i < list.size(); i++) {
				LocItemDetail temp = list.get(i);
				String whereClause = XLocDbHelper.LocTabItem._ID + "='"
						+ temp._id + "'";
				try {
					if (mDb.delete(loctablename, whereClause, null) != 1) {
						Log.debugMessageLoc("第" + i
								+ "数据删除失败：" + temp.toString());
					}
				} catch (Exception e) {
					Log.debugMessageLoc("第" + i
							+ "数据删除异常：" + temp.toString()
							+ "原因：" + e.getMessage());
				}
			}
		}
	}

	/**
	 * Returns every location row in a new list, ordered by updatetime as text with the latest
	 * first. The list is empty for an empty table and null only if no database handle was
	 * obtained.
	 */
	public synchronized ArrayList<LocItemDetail> queryLOCItem2(LocItemDetail item) {
		ArrayList<LocItemDetail> result = null;
		SQLiteDatabase mDb = mOpenHelper.getWritableDatabase();
		if (mDb != null) {
			Cursor c = mDb.query(loctablename, null, null, null, null, null,
					XLocDbHelper.LocTabItem.updatetime + " DESC");
			result = new ArrayList<LocItemDetail>(1);
			if (c != null) {
				int count = c.getCount();
				for (int i = 0; i < count; i++) {
					c.moveToPosition(i);
					LocItemDetail app = buildLocDetail(c);
					if (app != null) {
						result.add(app);
					}
				}
				c.close();
			}
		}
		return result;
	}

	/**
	 * Reads the row the cursor is currently on, so callers must move it there first. Each column
	 * is copied only if the cursor has it; fields for absent columns keep their LocItemDetail
	 * defaults. Returns null only for a null cursor.
	 */
	private LocItemDetail buildLocDetail(Cursor c) {
		LocItemDetail item = null;
		if (c != null) {
			item = new LocItemDetail();
			if (c.getColumnIndex(XLocDbHelper.LocTabItem._ID) >= 0) {
				item._id = c.getInt(c
						.getColumnIndex(XLocDbHelper.LocTabItem._ID));
			}
			if (c.getColumnIndex(XLocDbHelper.LocTabItem.applicationid) >= 0) {
				item.applicationid = c.getString(c
						.getColumnIndex(XLocDbHelper.LocTabItem.applicationid));
			}
			if (c.getColumnIndex(XLocDbHelper.LocTabItem.type) >= 0) {
				item.type = c.getString(c
						.getColumnIndex(XLocDbHelper.LocTabItem.type));
			}
			if (c.getColumnIndex(XLocDbHelper.LocTabItem.reporttype) >= 0) {
				item.reporttype = c.getInt(c
						.getColumnIndex(XLocDbHelper.LocTabItem.reporttype));
			}
			if (c.getColumnIndex(XLocDbHelper.LocTabItem.reportid) >= 0) {
				item.reportid = c.getString(c
						.getColumnIndex(XLocDbHelper.LocTabItem.reportid));
			}
			if (c.getColumnIndex(XLocDbHelper.LocTabItem.cellid) >= 0) {
				item.cellid = c.getString(c
						.getColumnIndex(XLocDbHelper.LocTabItem.cellid));
			}
			if (c.getColumnIndex(XLocDbHelper.LocTabItem.radiotype) >= 0) {
				item.radiotype = c.getString(c
						.getColumnIndex(XLocDbHelper.LocTabItem.radiotype));
			}
			if (c.getColumnIndex(XLocDbHelper.LocTabItem.bssid) >= 0) {
				item.bssid = c.getString(c
						.getColumnIndex(XLocDbHelper.LocTabItem.bssid));
			}
			if (c.getColumnIndex(XLocDbHelper.LocTabItem.longitude) >= 0) {
				item.longitude = c.getString(c
						.getColumnIndex(XLocDbHelper.LocTabItem.longitude));
			}
			if (c.getColumnIndex(XLocDbHelper.LocTabItem.latitude) >= 0) {
				item.latitude = c.getString(c
						.getColumnIndex(XLocDbHelper.LocTabItem.latitude));
			}
			if (c.getColumnIndex(XLocDbHelper.LocTabItem.address) >= 0) {
				item.address = c.getString(c
						.getColumnIndex(XLocDbHelper.LocTabItem.address));
			}
			if (c.getColumnIndex(XLocDbHelper.LocTabItem.updatetime) >= 0) {
				item.updatetime = c.getString(c
						.getColumnIndex(XLocDbHelper.LocTabItem.updatetime));
			}

			// A row with null bssid gets an empty lac.
			// Fields separated by '$' put the third part in lac, e.g. "a$b$c" gives "c".
			String[] lac = item.bssid != null ? item.bssid.split("\\$") : null;
			if (lac != null && lac.length > 2) {
				item.lac = lac[2];
			} else {
				item.lac = "";
			}
			try// 兼容老版本
			{
				if (c.getColumnIndex(XLocDbHelper.LocTabItem.accuracy) >= 0) {
					item.accuracy = c.getString(c
							.getColumnIndex(XLocDbHelper.LocTabItem.accuracy));
				}
			} catch (Exception e) {
				item.accuracy = "";
				Log.debugMessageLoc("数据库读取位置信息失败，原因是： " + e.getMessage());
			}
			if (c.getColumnIndex(XLocDbHelper.LocTabItem.netopen) >= 0) {
				item.netopen = c.getString(c
						.getColumnIndex(XLocDbHelper.LocTabItem.netopen));
			}

			if (c.getColumnIndex(XLocDbHelper.LocTabItem.gpsopen) >= 0) {
				item.gpsopen = c.getString(c
						.getColumnIndex(XLocDbHelper.LocTabItem.gpsopen));
			}

			if (c.getColumnIndex(XLocDbHelper.LocTabItem.ltype) >= 0) {
				item.ltype = c.getString(c
						.getColumnIndex(XLocDbHelper.LocTabItem.ltype));
			}

			if (c.getColumnIndex(XLocDbHelper.LocTabItem.battery) >= 0) {
				item.batterystatus = c.getString(c
						.getColumnIndex(XLocDbHelper.LocTabItem.battery));
			}
			// A missing value or the literal text "null" becomes "-1", so callers always get a
			// non-null battery string.
			if (item.batterystatus == null
					|| "null".equals(item.batterystatus)) {
				Log.debugMessageLoc("数据库读取battery为null");
				item.batterystatus = "-1";
			}

			if (c.getColumnIndex(XLocDbHelper.LocTabItem.startuptime) >= 0) {
				item.startuptime = c.getString(c
						.getColumnIndex(XLocDbHelper.LocTabItem.startuptime));
			}
			// Same "-1" substitution for startuptime.
			if (item.startuptime == null || "null".equals(item.startuptime)) {
				Log.debugMessageLoc("数据库读取startuptime为null");
				item.startuptime = "-1";
			}
			
			// Each address column is read in its own try, so an exception on one sets just that
			// field to an empty string and the rest are still read.
			try {
				if (c.getColumnIndex(XLocDbHelper.LocTabItem.city) >= 0) {
					item.city = c.getString(c
							.getColumnIndex(XLocDbHelper.LocTabItem.city));
				}
			} catch (Exception e) {
				item.city = "";
				Log.debugMessageLoc("数据库读取位置信息失败，原因是： " + e.getMessage());
			}
			
			try {
				if (c.getColumnIndex(XLocDbHelper.LocTabItem.province) >= 0) {
					item.province = c.getString(c
							.getColumnIndex(XLocDbHelper.LocTabItem.province));
				}
			} catch (Exception e) {
				item.province = "";
				Log.debugMessageLoc("数据库读取位置信息失败，原因是： " + e.getMessage());
			}
			
			try {
				if (c.getColumnIndex(XLocDbHelper.LocTabItem.district) >= 0) {
					item.district = c.getString(c
							.getColumnIndex(XLocDbHelper.LocTabItem.district));
				}
			} catch (Exception e) {
				item.district = "";
				Log.debugMessageLoc("数据库读取位置信息失败，原因是： " + e.getMessage());
			}
			
			try {
				if (c.getColumnIndex(XLocDbHelper.LocTabItem.street) >= 0) {
					item.street = c.getString(c
							.getColumnIndex(XLocDbHelper.LocTabItem.street));
				}
			} catch (Exception e) {
				item.street = "";
				Log.debugMessageLoc("数据库读取位置信息失败，原因是： " + e.getMessage());
			}
		}
		return item;
	}

	/**
	 * 获取定位数据库条目数，查询失败时补建基站表
	 * 
	 * @return 条目数
	 */
	public synchronized int queryCellIdItemCount() {
		SQLiteDatabase mDb = mOpenHelper.getWritableDatabase();
		int count = 0;
		if (mDb != null) {
			try {
				// Counts rows of the location table, not the cell-id table; any exception while
				// querying or closing gives a count of 0 after an attempt to create the cell-id
				// table.
				Cursor c = mDb.query(loctablename, null, null, null, null,
						null, XLocDbHelper.LocTabItem.updatetime + " DESC");
				if (c != null) {
					count = c.getCount();
				}
				c.close();
			} catch (Exception e) {
				try {
					mOpenHelper.createCellIDTable(mDb);
				} catch (Exception e2) {

				}
				count = 0;
			}
		}
		return count;
	}

}
