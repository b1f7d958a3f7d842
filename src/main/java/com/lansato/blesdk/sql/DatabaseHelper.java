/*
 * Owns one SQLite database per name (the helpers pass the account as the name) and defines the ten
 * tables that the row-mapping helpers read and write. Callers get the shared instance through
 * getInstance, which swaps in a new helper whenever a different name is requested. They then call
 * delete, insert, query, rawQuery, update or execSQL. Each of these opens the writable database on
 * first use and caches it in a field while holding the instance lock. Table and column names are
 * public constants, so helpers build ContentValues and read cursors by name. A fresh file gets
 * every table, and an upgrade drops and rebuilds them all.
 */
package com.lansato.blesdk.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 本地数据库操作
 */
public class DatabaseHelper extends SQLiteOpenHelper{

    /**
     * The single live helper shared by every caller. It is replaced, not reused, when a different
     * database name is requested, and getInstance closes the old one first.
     */
    private static DatabaseHelper sharedInstance;
    /**
     * Connection cached by the first data operation, or set in onCreate, and null until then. Each
     * wrapper checks and fills it while holding the instance lock, so two threads cannot both open
     * it.
     */
    private SQLiteDatabase database;
    /**
     * Name the instance was opened with; getInstance compares it with the requested name to decide
     * whether to swap instances.
     */
    private String databaseName;

    /**
     * Schema version handed to SQLiteOpenHelper. Raising it makes the framework call onUpgrade on
     * existing files, which wipes every table below.
     */
    private static final int VERSION = 5;

    /**
     * Columns of title_admin. The same title column names are reused by title_host and
     * title_guest, and only title_admin also carries startTime and endTime.
     */
    public static final String TABLENAME_TITLE_ADMIN = "title_admin";
    public static final String KEY_TITLE_SERIAL_NUM = "serialNumber";
    public static final String KEY_TITLE_MANAGER_USER_NAME = "title_account";
    public static final String KEY_TITLE_MANAGER_NAME = "title_name";
    public static final String KEY_TITLE_NUM_OF_PEOPLE = "numberOfPeople";
    public static final String KEY_TITLE_ADDR_TYPE = "addrType";
    public static final String KEY_TITLE_ADDR = "addr";
    public static final String KEY_TITLE_REMARK = "remark";
    public static final String KEY_TITLE_TIME = "time";
    public static final String KEY_TITLE_START_TIME = "startTime";
    public static final String KEY_TITLE_END_TIME = "endTime";


    public static final String TABLENAME_TITLE_HOST = "title_host";
    /**
     * Extra column that only the title_host table has.
     */
    public static final String KEY_TITLE_SERIAL_NUM_ADMIN = "serialNumberOfMgr";

    public static final String TABLENAME_TITLE_GUEST = "title_guest";

    /**
     * Autoincrement primary key that every table starts with. The authName column after it is
     * present in all three title tables.
     */
    public static final String KEY_AUTO_ID = "_id";
    public static final String KEY_TITLE_AUTH_NAME = "authName";


    /**
     * Columns of the door table. onCreate builds its serial column from KEY_TITLE_SERIAL_NUM,
     * which has the same text as KEY_DOOR_SERIAL_NUM, so either constant addresses it.
     */
    public static final String TABLENAME_DOOR = "door";
    public static final String KEY_DOOR_MANAGERUSERNAME = "managerUsername";

    public static final String KEY_DOOR_NAME = "name";
    public static final String KEY_DOOR_ID = "door_id";
    public static final String KEY_DOOR_AUTH_MSG = "authMsg";
    public static final String KEY_DOOR_OPEN_NUM = "openNumber";
    public static final String KEY_DOOR_USE_OPEN_NUM = "usedOpenNumber";
    public static final String KEY_DOOR_EFFECTIVE = "effective";
    public static final String KEY_DOOR_START_TIME = "startTime";
    public static final String KEY_DOOR_END_TIME = "endTime";
    public static final String KEY_DOOR_SN = "sn";
    public static final String KEY_DOOR_GS_MAC = "gsMac";
    public static final String KEY_DOOR_SERIAL_NUM = "serialNumber";
    public static final String KEY_DOOR_PSWABLE  = "pwd_able";
    public static final String KEY_DOOR_QRCODEABLE = "qrcode_able";
    public static final String KEY_DOOR_REMOTEABLE = "remote_able";
    public static final String KEY_DOOR_FACEAUTHABLE = "faceauth_able";
    public static final String KEY_DOOR_BLEABLE = "ble_able";

    public static final String TABLENAME_FRIEND = "friend";

    public static final String KEY_FRIEND_ACCOUNT = "account";
    public static final String KEY_FRIEND_NOTE_NAME = "noteName";
    public static final String KEY_FRIEND_PIC = "pic";
    public static final String KEY_FRIEND_ID = "id";
    public static final String KEY_FRIEND_APPID = "appid";
    public static final String KEY_FRIEND_NICK_NAME = "nickName";

    public static final String TABLENAME_CARD_REPORT = "card_report";
    public static final String KEY_CARD_UUID = "uuid";
    public static final String KEY_CARD_DOOR_ID = "doorId";
    public static final String KEY_CARD_TIME = "time";
    public static final String KEY_CARD_GPS = "gps";

    public static final String TABLENAME_WAIT_APPLY = "wait_apply";
    public static final String KEY_APPLY_VISITOR = "visitorUsername";
    public static final String KEY_APPLY_START_TIME = "startTime";
    public static final String KEY_APPLY_END_TIME = "endTime";
    public static final String KEY_APPLY_NUM_OF_PEOPLE = "numberOfPeople";
    public static final String KEY_APPLY_ADDR_TYPE = "addrType";
    public static final String KEY_APPLY_ADDR = "addr";
    public static final String KEY_APPLY_REMARK = "remark";
    public static final String KEY_APPLY_TIME = "time";

    public static final String TABLENAME_STRANGER = "stranger";

    public static final String KEY_STRANGER_ID = "id";
    public static final String KEY_STRANGER_APP_ID = "strangerAppId";
    public static final String KEY_STRANGER_USER_NAME = "strangerUsername";
    public static final String KEY_STRANGER_NAME = "strangerName";
    public static final String KEY_STRANGER_RESULT = "result";
    public static final String KEY_STRANGER_INSERT_TIME = "insertTime";


    /**
     * Columns of success_mac. OpenSuccessHelper treats address as the lookup key: it scans the
     * rows and compares this column ignoring case.
     */
    public static final String TABLENAME_SUCCESS_MAC = "success_mac";

    public static final String KEY_SUCCESS_MAC_NAME = "name";
    public static final String KEY_SUCCESS_MAC_ADDRESS = "address";
    public static final String KEY_SUCCESS_MAC_COUNT = "count";
    public static final String KEY_SUCCESS_DOORID = "doorId";

    public static final String TABLENAME_INFO = "info";

    public static final String KEY_INFO_USER_ID = "userID";
    public static final String KEY_INFO_COM_ID = "communityId";
    public static final String KEY_INFO_USER_CODE = "userCode";
    public static final String KEY_INFO_NAME = "name";
    public static final String KEY_INFO_USERNAME = "userName";
    public static final String KEY_INFO_STATUS = "status";
    public static final String KEY_INFO_SEX = "sex";
    public static final String KEY_INFO_CRE_NUM = "credentialsNum";
    public static final String KEY_INFO_BIR = "birthday";
    public static final String KEY_INFO_EMAIL = "email";
    public static final String KEY_INFO_FILL_PERSON = "fillDataPerson";
    public static final String KEY_INFO_REG_TIME = "registerTime";
    public static final String KEY_INFO_CRE_ID = "credentialsTypeId";
    public static final String KEY_INFO_REMARK = "remark";
    public static final String KEY_INFO_ADDR = "address";
    public static final String KEY_INFO_TEL = "telePhone";
    public static final String KEY_INFO_REG_SRC = "registeredSource";


    /**
     * Private, so instances only come from getInstance. The name becomes the database file name,
     * and no file is opened until a database is first requested.
     */
    private DatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, VERSION);
        this.databaseName = databaseName;
    }

    /**
     * Returns the shared helper for databaseName and creates it on the first call. Example:
     * getInstance(ctx, "a") followed by getInstance(ctx, "b") closes the helper for "a" and
     * returns a new one for "b"; a repeat call with "b" returns that same object. Static
     * synchronized, so it locks the class rather than the instance lock the data methods use.
     */
    public synchronized static DatabaseHelper getInstance(Context context, String databaseName) {
        // A null name yields null and leaves the current instance untouched, so callers that
        // dereference the result need a non-null name.
        if (databaseName == null) return null;
        if (sharedInstance == null) {
            sharedInstance = new DatabaseHelper(context, databaseName);
        } else if (!sharedInstance.databaseName.equals(databaseName)) {
            // Releases the old helper's connection before the replacement is created.
            sharedInstance.close();
            sharedInstance = new DatabaseHelper(context, databaseName);
        }
        return sharedInstance;
    }

    /**
     * Deletes the rows matching whereClause, with whereArgs bound to its ? placeholders, and
     * returns how many were removed.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        synchronized (this) {
            // Lazy open, repeated in every wrapper. getWritableDatabase may run onCreate or
            // onUpgrade on first use, and the result is reused afterwards.
            if (this.database == null) this.database = this.getWritableDatabase();
            return this.database.delete(table, whereClause, whereArgs);
        }
    }

    /**
     * Runs one SQL statement that returns no rows, through the same lazily opened connection.
     */
    public void execSQL(String sql) {
        synchronized (this) {
            if (this.database == null) this.database = this.getWritableDatabase();
            this.database.execSQL(sql);
        }
    }

    /**
     * Inserts one row and returns its row id, or -1 when SQLiteDatabase.insert reports an error.
     * With a null nullColumnHack, an empty ContentValues cannot be inserted.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        synchronized (this) {
            if (this.database == null) this.database = this.getWritableDatabase();
            return this.database.insert(table, nullColumnHack, values);
        }
    }

    /**
     * Called by SQLiteOpenHelper when the file has no schema yet, and again from onUpgrade after
     * the drops. It creates all ten tables in one pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Keeps the connection being built, so the wrappers can use it without another
        // getWritableDatabase call.
        database = db;
        Log.e("", "创建数据表");
        // Only _id has a declared type. The other columns are typeless, so SQLite keeps each value
        // with the type it was bound as, and cursor getters convert on read.
        db.execSQL("create table " + TABLENAME_TITLE_ADMIN
                + "(" + KEY_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_TITLE_SERIAL_NUM + ","
                + KEY_TITLE_AUTH_NAME + ","
                + KEY_TITLE_MANAGER_USER_NAME + ","
                + KEY_TITLE_MANAGER_NAME + ","
                + KEY_TITLE_NUM_OF_PEOPLE + ","
                + KEY_TITLE_ADDR_TYPE + ","
                + KEY_TITLE_ADDR + ","
                + KEY_TITLE_REMARK + ","
                + KEY_TITLE_TIME + ","
                + KEY_TITLE_START_TIME + ","
                + KEY_TITLE_END_TIME + ")");


        // Same columns as title_admin, minus startTime and endTime, plus serialNumberOfMgr.
        db.execSQL("create table " + TABLENAME_TITLE_HOST
                + "(" + KEY_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_TITLE_SERIAL_NUM + ","
                + KEY_TITLE_AUTH_NAME + ","
                + KEY_TITLE_MANAGER_USER_NAME + ","
                + KEY_TITLE_MANAGER_NAME + ","
                + KEY_TITLE_NUM_OF_PEOPLE + ","
                + KEY_TITLE_ADDR_TYPE + ","
                + KEY_TITLE_ADDR + ","
                + KEY_TITLE_REMARK + ","
                + KEY_TITLE_SERIAL_NUM_ADMIN + ","
                + KEY_TITLE_TIME + ")");


        db.execSQL("create table " + TABLENAME_TITLE_GUEST
                + "(" + KEY_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_TITLE_SERIAL_NUM + ","
                + KEY_TITLE_AUTH_NAME + ","
                + KEY_TITLE_MANAGER_USER_NAME + ","
                + KEY_TITLE_MANAGER_NAME + ","
                + KEY_TITLE_NUM_OF_PEOPLE + ","
                + KEY_TITLE_ADDR_TYPE + ","
                + KEY_TITLE_ADDR + ","
                + KEY_TITLE_REMARK + ","
                + KEY_TITLE_TIME + ")");


        // Door rows hold the managing account, serial, name, id, counters, validity times, device
        // identifiers and one column for each *_able flag.
        db.execSQL("create table " + TABLENAME_DOOR
                + "(" + KEY_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_DOOR_MANAGERUSERNAME + ","
                + KEY_TITLE_SERIAL_NUM + ","
                + KEY_DOOR_NAME + ","
                + KEY_DOOR_ID + ","
                + KEY_DOOR_AUTH_MSG + ","
                + KEY_DOOR_OPEN_NUM + ","
                + KEY_DOOR_EFFECTIVE + ","
                + KEY_DOOR_START_TIME + ","
                + KEY_DOOR_END_TIME + ","
                + KEY_DOOR_USE_OPEN_NUM + ","
                + KEY_DOOR_GS_MAC + ","
                + KEY_DOOR_SN + ","
                + KEY_DOOR_PSWABLE + ","
                + KEY_DOOR_QRCODEABLE + ","
                + KEY_DOOR_REMOTEABLE + ","
                + KEY_DOOR_FACEAUTHABLE + ","
                + KEY_DOOR_BLEABLE + ")");


        db.execSQL("create table " + TABLENAME_FRIEND
                + "(" + KEY_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_FRIEND_ACCOUNT + ","
                + KEY_FRIEND_NICK_NAME + ","
                + KEY_FRIEND_PIC + ","
                + KEY_FRIEND_ID + ","
                + KEY_FRIEND_APPID + ","
                + KEY_FRIEND_NOTE_NAME + ")");


        db.execSQL("create table " + TABLENAME_CARD_REPORT
                + "(" + KEY_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_CARD_UUID + ","
                + KEY_CARD_DOOR_ID + ","
                + KEY_CARD_TIME + ","
                + KEY_CARD_GPS + ")");

        db.execSQL("create table " + TABLENAME_WAIT_APPLY
                + "(" + KEY_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_APPLY_VISITOR + ","
                + KEY_APPLY_START_TIME + ","
                + KEY_APPLY_END_TIME + ","
                + KEY_APPLY_NUM_OF_PEOPLE + ","
                + KEY_APPLY_ADDR_TYPE + ","
                + KEY_APPLY_ADDR + ","
                + KEY_APPLY_REMARK + ","
                + KEY_APPLY_TIME + ")");


        db.execSQL("create table " + TABLENAME_STRANGER
                + "(" + KEY_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_STRANGER_ID + ","
                + KEY_STRANGER_APP_ID + ","
                + KEY_STRANGER_USER_NAME + ","
                + KEY_STRANGER_NAME + ","
                + KEY_STRANGER_INSERT_TIME + ","
                + KEY_STRANGER_RESULT + ")");

        db.execSQL("create table " + TABLENAME_SUCCESS_MAC
                + "(" + KEY_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_SUCCESS_MAC_NAME + ","
                + KEY_SUCCESS_MAC_COUNT + ","
                + KEY_SUCCESS_MAC_ADDRESS + ","
                + KEY_SUCCESS_DOORID + ")");


        db.execSQL("create table " + TABLENAME_INFO
                + "(" + KEY_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_INFO_USER_ID + ","
                + KEY_INFO_COM_ID + ","
                + KEY_INFO_USER_CODE + ","
                + KEY_INFO_NAME + ","
                + KEY_INFO_USERNAME + ","
                + KEY_INFO_STATUS + ","
                + KEY_INFO_SEX + ","
                + KEY_INFO_CRE_NUM + ","
                + KEY_INFO_BIR + ","
                + KEY_INFO_EMAIL + ","
                + KEY_INFO_FILL_PERSON + ","
                + KEY_INFO_REG_TIME + ","
                + KEY_INFO_CRE_ID + ","
                + KEY_INFO_REMARK + ","
                + KEY_INFO_ADDR + ","
                + KEY_INFO_TEL + ","
                + KEY_INFO_REG_SRC + ")");

    }

    /**
     * Runs when the stored version is below VERSION. Every table is dropped and recreated, so all
     * locally stored rows are discarded rather than migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion){
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_TITLE_ADMIN);
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_TITLE_HOST);
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_TITLE_GUEST);
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_DOOR);
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_FRIEND);
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_CARD_REPORT);
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_WAIT_APPLY);
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_STRANGER);
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_SUCCESS_MAC);
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_INFO);
            // Reuses onCreate, so the rebuilt schema matches a fresh install exactly.
            onCreate(db);
        }
    }

    /**
     * Returns a cursor over the table. The lock covers only opening the connection and running the
     * query, so the caller owns the cursor and must close it.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        synchronized (this) {
            if (this.database == null) this.database = this.getWritableDatabase();
            return this.database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        }
    }

    /**
     * Same as the previous query, with limit passed through as the SQL LIMIT text, for example "1"
     * for a single row.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        synchronized (this) {
            if (this.database == null) this.database = this.getWritableDatabase();
            return this.database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }
    }

    /**
     * Runs SELECT text with ? placeholders bound from selectionArgs; the caller must close the
     * returned cursor.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        synchronized (this) {
            if (this.database == null) this.database = this.getWritableDatabase();
            return this.database.rawQuery(sql, selectionArgs);
        }
    }

    /**
     * Sets the columns in values on every row matching whereClause and returns how many rows
     * changed; zero means nothing matched.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        synchronized (this) {
            if (this.database == null) this.database = this.getWritableDatabase();
            return this.database.update(table, values, whereClause, whereArgs);
        }
    }
}
