/*
 * Stores and reads admin title records in the title_admin table of the account's database. insert
 * appends one row per record. queryAdmin returns all rows in reverse cursor order as TitleMapAdmin
 * objects. The serial-number methods check, list or delete rows by their serialNumber column.
 */
package com.lansato.blesdk.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lansato.blesdk.sql.map.TitleMapAdmin;

import java.util.ArrayList;

/**
 * 控管理员智能门卡信息
 */
public class TitleHelperAdmin {

    /**
     * Ignores a null map. numberOfPeople and remark are not written, so those columns stay NULL
     * for rows added here.
     */
    public static void insert(Context context, String account, TitleMapAdmin titleMapAdmin){
        if (titleMapAdmin != null){
            DatabaseHelper db = DatabaseHelper.getInstance(context, account);
            ContentValues cv = new ContentValues();
            cv.put(DatabaseHelper.KEY_TITLE_SERIAL_NUM, titleMapAdmin.getSerialNumber());
            cv.put(DatabaseHelper.KEY_TITLE_AUTH_NAME, titleMapAdmin.getAuthName());
            cv.put(DatabaseHelper.KEY_TITLE_MANAGER_USER_NAME, titleMapAdmin.getManagerUsername());
            cv.put(DatabaseHelper.KEY_TITLE_MANAGER_NAME, titleMapAdmin.getManagername());
            cv.put(DatabaseHelper.KEY_TITLE_ADDR_TYPE, titleMapAdmin.getAddrType());
            cv.put(DatabaseHelper.KEY_TITLE_ADDR, titleMapAdmin.getAddr());
            cv.put(DatabaseHelper.KEY_TITLE_TIME, titleMapAdmin.getTime());
            cv.put(DatabaseHelper.KEY_TITLE_START_TIME, titleMapAdmin.getStartTime());
            cv.put(DatabaseHelper.KEY_TITLE_END_TIME, titleMapAdmin.getEndTime());
            db.insert(DatabaseHelper.TABLENAME_TITLE_ADMIN, null, cv);
            cv.clear();
        }
    }

    /**
     * Deletes every row whose serialNumber equals the argument exactly. It calls the writable
     * database directly rather than going through the locked delete wrapper.
     */
    public static void deleteTitleMapAdmin(Context context, String account, String serialNumber){
        DatabaseHelper db = DatabaseHelper.getInstance(context, account);
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        Cursor cursor = db.query(DatabaseHelper.TABLENAME_TITLE_ADMIN,  null,  null,  null,  null,  null,  null);
        // String.valueOf turns a null serialNumber into the text "null", which only matches rows
        // that store that text.
        sqLiteDatabase.delete(DatabaseHelper.TABLENAME_TITLE_ADMIN, DatabaseHelper.KEY_TITLE_SERIAL_NUM + "=?", new String[]{String.valueOf(serialNumber)});
        cursor.close();
    }

    /**
     * Walks the cursor from last to first, so rows A, B, C in cursor order come back as C, B, A.
     * NULL addrType or time columns read back as 0 through getInt and getLong.
     */
    public static ArrayList<TitleMapAdmin> queryAdmin(Context context, String account){
        DatabaseHelper db = DatabaseHelper.getInstance(context, account);
        Cursor cursor = db.query(DatabaseHelper.TABLENAME_TITLE_ADMIN,  null,  null,  null,  null,  null,  null);
        TitleMapAdmin mTitleMapAdmin;
        ArrayList<TitleMapAdmin> titleMapAdmins = new ArrayList<>();
        if (cursor.moveToLast()){
            do {
                mTitleMapAdmin = new TitleMapAdmin();
                mTitleMapAdmin.setSerialNumber(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_TITLE_SERIAL_NUM)));
                mTitleMapAdmin.setAuthName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_TITLE_AUTH_NAME)));
                mTitleMapAdmin.setManagerUsername(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_TITLE_MANAGER_USER_NAME)));
                mTitleMapAdmin.setManagername(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_TITLE_MANAGER_NAME)));
                mTitleMapAdmin.setAddrType(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_TITLE_ADDR_TYPE)));
                mTitleMapAdmin.setAddr(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_TITLE_ADDR)));
                mTitleMapAdmin.setTime(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.KEY_TITLE_TIME)));
                mTitleMapAdmin.setStartTime(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.KEY_TITLE_START_TIME)));
                mTitleMapAdmin.setEndTime(cursor.getLong(cursor.getColumnIndex(DatabaseHelper.KEY_TITLE_END_TIME)));
                titleMapAdmins.add(mTitleMapAdmin);
            }while (cursor.moveToPrevious());
        }
        cursor.close();
        return titleMapAdmins;
    }

    /**
     * True if any stored serialNumber matches ignoring case. The stored value is the receiver, so
     * rows scanned before a match need a non-null serial number.
     */
    public static boolean querySerialNumber(Context context, String account, String serialNumber){
        DatabaseHelper db = DatabaseHelper.getInstance(context, account);
        Cursor cursor = db.query(DatabaseHelper.TABLENAME_TITLE_ADMIN,  null,  null,  null,  null,  null,  null);
        if (cursor.moveToFirst()){
            do {
                String number = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_TITLE_SERIAL_NUM));
                if (number.equalsIgnoreCase(serialNumber)){
                    cursor.close();
                    return true;
                }
            }while (cursor.moveToNext());
        }
        cursor.close();
        return false;
    }

    /**
     * Lists every serialNumber in cursor order, keeping duplicates and NULLs; an empty table gives
     * an empty list.
     */
    public static ArrayList<String> getAllSeri(Context context, String account){
        DatabaseHelper db = DatabaseHelper.getInstance(context, account);
        Cursor cursor = db.query(DatabaseHelper.TABLENAME_TITLE_ADMIN,  null,  null,  null,  null,  null,  null);
        ArrayList<String> seris = new ArrayList<>();
        if (cursor.moveToFirst()){
            do {
                String number = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_TITLE_SERIAL_NUM));
                seris.add(number);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return seris;
    }
}
