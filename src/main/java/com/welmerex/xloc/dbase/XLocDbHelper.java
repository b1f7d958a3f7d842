/*
 * Opens and versions the SQLite store behind the location data, at a path built from
 * Global.getFileRootPath() rather than the app's default database directory. getWritableDatabase
 * creates or reuses one cached handle. On a fresh file it runs onCreate; on any other stored
 * version that differs from DATABASE_VERSION it runs onUpgrade, which drops both tables and
 * recreates them. The alter methods add later location columns one group at a time, and
 * createCellIDTable builds the cell-id table when it is missing.
 */
package com.welmerex.xloc.dbase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.welmerex.gaea.client.os.Global;

import java.io.File;

public class XLocDbHelper extends SQLiteOpenHelper {

	private static final String TAG = XLocDbHelper.class.getSimpleName();
	// Database Version
	private static final int DATABASE_VERSION = 3;
	// Database Name
	private static final String DATABASE_NAME = "xdoc.db";
	// Location table name
	private static final String LOC_TABLE_NAME = "locationinfotab";
	/**
	 * Holds the cell-id rows; onCreate creates it, and createCellIDTable creates it again if it is
	 * absent.
	 */
	private static final String CELLID_TABLE_NAME = "cellidinfotab";

	// 定位数据库表结构
	public static final class LocTabItem implements BaseColumns {
		public static final String applicationid = "applicationid";
		public static final String type = "type";
		public static final String reporttype = "reporttype";
		public static final String reportid = "reportid";
		public static final String cellid = "cellid";
		public static final String radiotype = "radiotype";
		public static final String bssid = "bssid";
		public static final String longitude = "longitude";
		public static final String latitude = "latitude";
		public static final String address = "address";
		public static final String updatetime = "updatetime";
		public static final String accuracy = "accuracy";
		public static final String netopen = "netopen";
		public static final String gpsopen = "gpsopen";
		public static final String ltype = "ltype";
		public static final String battery = "battery";
		public static final String startuptime = "startuptime";
		/**
		 * city through street are not in the CREATE statement of onCreate; they exist only after
		 * alterCitySndTable adds them.
		 */
		public static final String city = "city"; 
		public static final String province = "province";
		public static final String district = "district";
		public static final String street = "street";
		
		private LocTabItem() {
			// must not be instantiated
		}
	}

	public static final class SmsTabItem implements BaseColumns {
		public static final String prefix = "prefix";
		public static final String total = "total";
		public static final String sequence = "sequence";
		public static final String content = "content";
		public static final String smssid = "smssid";
		public static final String updatetime = "updatetime";
		private SmsTabItem() {
			// must not be instantiated
		}
	}

	public static final String REMIND_TABLE_COL_ID = "_id";

	// 基站、指纹数据库表机构定义
	public static final class CellIDTabItem implements BaseColumns {
		public static final String cellid = "cellid";
		public static final String longitude = "longitude";
		public static final String latitude = "latitude";
		public static final String address = "address";
		public static final String updatetime = "updatetime";
		public static final String accuracy = "accuracy";

		private CellIDTabItem() {
		}
	}

	/**
	 * Package-private, so only code in this package can create instances. The name and version go
	 * to the superclass, but getWritableDatabase below opens the file itself through
	 * getDatabasePath.
	 */
	XLocDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Never assigned here, so openOrCreateDatabase receives null and uses the default cursor
	 * factory.
	 */
	private SQLiteDatabase.CursorFactory mFactory;
	private int mNewVersion = DATABASE_VERSION;
	/**
	 * Cached handle that later getWritableDatabase calls return while it stays open and writable;
	 * close() clears it.
	 */
	private SQLiteDatabase mDatabase = null;
	/**
	 * True only while getWritableDatabase is opening the file and running onCreate, onUpgrade or
	 * onOpen. A nested call or a close() from those callbacks then throws instead of opening a
	 * second handle.
	 */
	private boolean mIsInitializing = false;

	public synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = null;

		if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
			return mDatabase; // The database is already open for business
		}

		if (mIsInitializing) {
			throw new IllegalStateException(
					"getWritableDatabase called recursively");
		}

		boolean success = false;
		try {
			mIsInitializing = true;
			String path = getDatabasePath(DATABASE_NAME).getPath();
			db = SQLiteDatabase.openOrCreateDatabase(path, mFactory);
			int version = db.getVersion();
			if (version != mNewVersion) {
				// The create or upgrade and the version stamp commit together. If either throws,
				// endTransaction rolls back and the stored version keeps its old value, so the
				// next call tries again.
				db.beginTransaction();
				try {
					// A newly created SQLite file reports version 0, so this branch means the file
					// has no schema yet.
					if (version == 0) {
						onCreate(db);
					} else {
						onUpgrade(db, version, mNewVersion);
					}
					db.setVersion(mNewVersion);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
			onOpen(db);
			success = true;
			return db;
		} finally {
			mIsInitializing = false;
			// On success, any earlier handle is closed before the new one is cached; that handle
			// was closed or read-only, or the check above would have returned it. On failure, the
			// half-opened handle is closed instead.
			if (success) {
				if (mDatabase != null) {
					try {
						mDatabase.close();
					} catch (Exception e) {
					}
				}
				mDatabase = db;
			} else {
				if (db != null)
					db.close();
			}
		}
	}

	public synchronized void close() {
		// Throws rather than close while getWritableDatabase is still opening the file.
		if (mIsInitializing)
			throw new IllegalStateException("Closed during initialization");

		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
			mDatabase = null;
		}
	}

	public File getDatabasePath(String filename) {
		// Plain concatenation, so the root path must already end with a separator; a root of
		// /data/x/ gives /data/x/xloc/xdoc.db.
		return new File(Global.getFileRootPath() + "xloc/" + filename);
	}

	/**
	 * Builds both tables on a fresh file and again after onUpgrade drops them; IF NOT EXISTS lets
	 * it run over existing tables without error.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The location table gets _ID as an autoincrement key plus columns through startuptime;
		// reporttype is the only INTEGER column and the rest are TEXT.
		String LOCTAB_CREATE = "CREATE TABLE  IF NOT EXISTS " + LOC_TABLE_NAME
				+ " (" + LocTabItem._ID + " INTEGER PRIMARY KEY AUTOINCREMENT"
				+ ", " + LocTabItem.applicationid + " TEXT "
				+ ", " + LocTabItem.type + " TEXT "
				+ ", " + LocTabItem.reporttype + " INTEGER "
				+ ", " + LocTabItem.reportid + " TEXT "
				+ ", " + LocTabItem.cellid + " TEXT "
				+ ", " + LocTabItem.radiotype + " TEXT "
				+ ", " + LocTabItem.bssid + " TEXT "
				+ ", " + LocTabItem.longitude + " TEXT "
				+ ", " + LocTabItem.latitude + " TEXT "
				+ ", " + LocTabItem.address + " TEXT "
				+ ", " + LocTabItem.updatetime + " TEXT "
				+ ", " + LocTabItem.accuracy + " TEXT "
				+ ", " + LocTabItem.netopen + " TEXT "
				+ ", " + LocTabItem.gpsopen + " TEXT "
				+ ", " + LocTabItem.ltype + " TEXT "
				+ ", " + LocTabItem.battery + " TEXT "
				+ ", " + LocTabItem.startuptime + " TEXT"
				+ ");";
		db.execSQL(LOCTAB_CREATE);
		String CELLIDTAB_CREATE = "CREATE TABLE  IF NOT EXISTS "
				+ CELLID_TABLE_NAME + " ("
				+ CellIDTabItem.cellid + " TEXT "
				+ ", " + CellIDTabItem.longitude + " TEXT "
				+ ", " + CellIDTabItem.latitude + " TEXT "
				+ ", " + CellIDTabItem.address + " TEXT "
				+ ", " + CellIDTabItem.updatetime + " TEXT "
				+ ", " + CellIDTabItem.accuracy + " TEXT"
				+ ");";
		db.execSQL(CELLIDTAB_CREATE);
	}

	/**
	 * Same statement as in onCreate, for files where the cell-id table is missing; a null db is
	 * ignored and any SQL error is swallowed.
	 */
	public void createCellIDTable(SQLiteDatabase db) {
		try {
			if (db != null) {
				String CELLIDTAB_CREATE = "CREATE TABLE  IF NOT EXISTS "
						+ CELLID_TABLE_NAME + " ("
						+ CellIDTabItem.cellid + " TEXT "
						+ ", " + CellIDTabItem.longitude + " TEXT "
						+ ", " + CellIDTabItem.latitude + " TEXT "
						+ ", " + CellIDTabItem.address + " TEXT "
						+ ", " + CellIDTabItem.updatetime + " TEXT "
						+ ", " + CellIDTabItem.accuracy + " TEXT" + ");";
				db.execSQL(CELLIDTAB_CREATE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * All three ALTERs share one try. If the first one fails, for example because netopen already
	 * exists, the later columns are not added.
	 */
	public void alterTable(SQLiteDatabase db) {
		try {
			if (db != null) {
				String alter = "alter TABLE " + LOC_TABLE_NAME + " add "
						+ LocTabItem.netopen + " TEXT";
				db.execSQL(alter);
				String alter_gpsopen = "alter TABLE " + LOC_TABLE_NAME + " add "
						+ LocTabItem.gpsopen + " TEXT";
				db.execSQL(alter_gpsopen);
				String alter_ltype = "alter TABLE " + LOC_TABLE_NAME + " add "
						+ LocTabItem.ltype + " TEXT";
				db.execSQL(alter_ltype);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Adds battery, then startuptime; if the battery statement fails, startuptime is skipped.
	 */
	public void alterSndTable(SQLiteDatabase db) {
		try {
			if (db != null) {
				String alter_battery = "alter TABLE " + LOC_TABLE_NAME
						+ " add " + LocTabItem.battery + " TEXT";
				db.execSQL(alter_battery);
				String alter_startuptime = "alter TABLE " + LOC_TABLE_NAME
						+ " add " + LocTabItem.startuptime + " TEXT";
				db.execSQL(alter_startuptime);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Adds city, province, district and street in that order and stops silently at the first
	 * statement that throws.
	 */
	public void alterCitySndTable(SQLiteDatabase db) {
		try {
			if (db != null) {
				String alter_city = "alter TABLE " + LOC_TABLE_NAME
						+ " add " + LocTabItem.city + " TEXT";
				db.execSQL(alter_city);
				String alter_province = "alter TABLE " + LOC_TABLE_NAME
						+ " add " + LocTabItem.province + " TEXT";
				db.execSQL(alter_province);
				String alter_district = "alter TABLE " + LOC_TABLE_NAME
						+ " add " + LocTabItem.district + " TEXT";
				db.execSQL(alter_district);
				String alter_street = "alter TABLE " + LOC_TABLE_NAME
						+ " add " + LocTabItem.street + " TEXT";
				db.execSQL(alter_street);
			}
		} catch (Exception e) {
		}
	}

	
	/**
	 * Ignores both version numbers: every upgrade drops the location and cell-id tables with all
	 * their rows and rebuilds them through onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String LOCTAB_DROP = "DROP TABLE IF EXISTS " + LOC_TABLE_NAME;
		db.execSQL(LOCTAB_DROP);
		String CELLIDTAB_DROP = "DROP TABLE IF EXISTS " + CELLID_TABLE_NAME;
		db.execSQL(CELLIDTAB_DROP);
		onCreate(db);
	}
}
