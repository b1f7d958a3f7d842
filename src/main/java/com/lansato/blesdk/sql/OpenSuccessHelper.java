/*
 * Keeps a per-account list of device addresses in the success_mac table, each with a name, a
 * counter and a door id. Every lookup loads the whole table, compares addresses or door ids
 * ignoring case, and returns the first match. Updates and deletes instead filter in SQL with
 * address=?. insert adds rows without checking for an existing address, so queryDoor can be called
 * first to avoid duplicates; otherwise the lookups only ever see the first such row.
 */
package com.lansato.blesdk.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lansato.blesdk.sql.map.OpenSuccessMap;

import java.util.ArrayList;

/**
 * 打开成功门锁本地数据库操作
 */
public class OpenSuccessHelper {

    /**
     * Ignores null maps. A new row is added even if the address is already stored.
     */
    public static void insert(Context context, String account, OpenSuccessMap openSuccessMap){
        if (openSuccessMap != null){
            DatabaseHelper db = DatabaseHelper.getInstance(context, account);
            ContentValues cv = new ContentValues();
            cv.put(DatabaseHelper.KEY_SUCCESS_MAC_NAME, openSuccessMap.getName());
            cv.put(DatabaseHelper.KEY_SUCCESS_MAC_ADDRESS, openSuccessMap.getAddress());
            cv.put(DatabaseHelper.KEY_SUCCESS_MAC_COUNT, openSuccessMap.getCount());
            cv.put(DatabaseHelper.KEY_SUCCESS_DOORID, openSuccessMap.getDoorId());
            db.insert(DatabaseHelper.TABLENAME_SUCCESS_MAC, null, cv);
            cv.clear();
        }
    }

    /**
     * Removes every row whose address equals the argument exactly. SQL = uses binary comparison
     * here, so a row with the same address in different letter case stays.
     */
    public static void delete(Context context, String account, String address){
        DatabaseHelper db = DatabaseHelper.getInstance(context, account);
        db.delete(DatabaseHelper.TABLENAME_SUCCESS_MAC, DatabaseHelper.KEY_SUCCESS_MAC_ADDRESS + "=?", new String[]{address});
    }

    /**
     * True if any stored address equals address ignoring case; for example, "AA:BB" matches a
     * stored "aa:bb". address must be non-null because it is the receiver of equalsIgnoreCase.
     */
    public static boolean queryDoor(Context context, String account, String address){
        DatabaseHelper db = DatabaseHelper.getInstance(context, account);
        Cursor cursor = db.query(DatabaseHelper.TABLENAME_SUCCESS_MAC,  null,  null,  null,  null,  null,  null);
        if (cursor.moveToFirst()){
            do {
                String addressLocal = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_SUCCESS_MAC_ADDRESS));
                if (address.equalsIgnoreCase(addressLocal)){
                    cursor.close();
                    return true;
                }
            }while (cursor.moveToNext());
        }
        cursor.close();
        return false;
    }


    /**
     * Returns the count of the first row whose address matches ignoring case, or 0 if none does. 0
     * is also what getInt gives for a row whose count is NULL.
     */
    public static int getCount(Context context, String account, String address){
        DatabaseHelper db = DatabaseHelper.getInstance(context, account);
        Cursor cursor = db.query(DatabaseHelper.TABLENAME_SUCCESS_MAC,  null,  null,  null,  null,  null,  null);
        if (cursor.moveToFirst()){
            do {
                String addressLocal = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_SUCCESS_MAC_ADDRESS));
                // The stored address is the receiver here, so every row scanned before the match
                // needs a non-null address.
                if (addressLocal.equalsIgnoreCase(address)){
                    int count = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_SUCCESS_MAC_COUNT));
                    cursor.close();
                    return count;
                }
            }while (cursor.moveToNext());
        }
        cursor.close();
        return 0;
    }
    /**
     * Reads the current count with a case-insensitive scan, then writes count plus one back with
     * an exact address=? update. Example: a stored count of 2 becomes 3. If no row matches,
     * newCount stays 0 and the update finds no row to change.
     */
    public static void plusCount(Context context, String account, String address){
        DatabaseHelper db = DatabaseHelper.getInstance(context, account);
        Cursor cursor = db.query(DatabaseHelper.TABLENAME_SUCCESS_MAC,  null,  null,  null,  null,  null,  null);
        int newCount = 0;
        if (cursor.moveToFirst()){
            do {
                String addressLocal = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_SUCCESS_MAC_ADDRESS));
                if (addressLocal.equalsIgnoreCase(address)){
                    int count = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_SUCCESS_MAC_COUNT));
                    newCount = ++count;
                    // Stops at the first match. With duplicate addresses, the first row's count
                    // decides the value written to all of them.
                    break;
                }
            }while (cursor.moveToNext());
        }
        cursor.close();

        ContentValues cv = new ContentValues();
        cv.put(DatabaseHelper.KEY_SUCCESS_MAC_COUNT, newCount);
        db.update(DatabaseHelper.TABLENAME_SUCCESS_MAC, cv,
                DatabaseHelper.KEY_SUCCESS_MAC_ADDRESS + "=?", new String[]{address});
    }

    /**
     * Resets the count to 0 on every row whose address matches exactly.
     */
    public static void clearCount(Context context, String account, String address){
        DatabaseHelper db = DatabaseHelper.getInstance(context, account);
        ContentValues cv = new ContentValues();
        cv.put(DatabaseHelper.KEY_SUCCESS_MAC_COUNT, 0);
        db.update(DatabaseHelper.TABLENAME_SUCCESS_MAC, cv,
                DatabaseHelper.KEY_SUCCESS_MAC_ADDRESS + "=?", new String[]{address});
        cv.clear();
    }

    /**
     * Builds one OpenSuccessMap per row, in cursor order, with name, address and count; doorId is
     * not copied into them. An empty table gives an empty list.
     */
    public static ArrayList<OpenSuccessMap> queryOpenSuccessMaps(Context context, String account){
        DatabaseHelper db = DatabaseHelper.getInstance(context, account);
        Cursor cursor = db.query(DatabaseHelper.TABLENAME_SUCCESS_MAC,  null,  null,  null,  null,  null,  null);
        // The log call itself moves the cursor; the if below moves to the first row again, so the
        // loop is unaffected.
        Log.e("MyTag", "cursor.moveToFirst()=" + cursor.moveToFirst());
        OpenSuccessMap openSuccessMap;
        ArrayList<OpenSuccessMap> openSuccessMapArrayList = new ArrayList<>();
        if (cursor.moveToFirst()){
            do {
                String name = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_SUCCESS_MAC_NAME));
                String address = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_SUCCESS_MAC_ADDRESS));
                int count = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.KEY_SUCCESS_MAC_COUNT));
                openSuccessMap = new OpenSuccessMap();
                openSuccessMap.setName(name);
                openSuccessMap.setAddress(address);
                openSuccessMap.setCount(count);
                openSuccessMapArrayList.add(openSuccessMap);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return openSuccessMapArrayList;
    }

    /**
     * Renames every row whose address equals the argument exactly.
     */
    public static void changeName(Context context, String account, String address, String newName){
        DatabaseHelper db = DatabaseHelper.getInstance(context, account);
        ContentValues cv = new ContentValues();
        cv.put(DatabaseHelper.KEY_SUCCESS_MAC_NAME, newName);
        db.update(DatabaseHelper.TABLENAME_SUCCESS_MAC, cv,
                DatabaseHelper.KEY_SUCCESS_MAC_ADDRESS + "=?", new String[]{address});
        cv.clear();
    }

    /**
     * Returns the address of the first row whose doorId matches ignoring case, or an empty string
     * when none does. The stored doorId is the receiver of equalsIgnoreCase.
     */
    public static String queryMac(Context context, String account, String doorId){
        DatabaseHelper db = DatabaseHelper.getInstance(context, account);
        Cursor cursor = db.query(DatabaseHelper.TABLENAME_SUCCESS_MAC,  null,  null,  null,  null,  null,  null);
        if (cursor.moveToFirst()){
            do {
                String addressLocal = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_SUCCESS_MAC_ADDRESS));
                String doorIdLocal = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_SUCCESS_DOORID));
                if (doorIdLocal.equalsIgnoreCase(doorId)){
                    cursor.close();
                    return addressLocal;
                }
            }while (cursor.moveToNext());
        }
        cursor.close();
        return "";
    }

    /**
     * Reverse of queryMac: returns the doorId of the first row whose address matches ignoring
     * case, or an empty string.
     */
    public static String queryDoorId(Context context, String account, String address){
        DatabaseHelper db = DatabaseHelper.getInstance(context, account);
        Cursor cursor = db.query(DatabaseHelper.TABLENAME_SUCCESS_MAC,  null,  null,  null,  null,  null,  null);
        if (cursor.moveToFirst()){
            do {
                String addressLocal = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_SUCCESS_MAC_ADDRESS));
                String doorIdLocal = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_SUCCESS_DOORID));
                if (address.equalsIgnoreCase(addressLocal)){
                    cursor.close();
                    return doorIdLocal;
                }
            }while (cursor.moveToNext());
        }
        cursor.close();
        return "";
    }

    /**
     * Same scan and result as queryDoorId: returns the doorId column of the first address match,
     * or an empty string.
     */
    public static String querySn(Context context, String account, String address){
        DatabaseHelper db = DatabaseHelper.getInstance(context, account);
        Cursor cursor = db.query(DatabaseHelper.TABLENAME_SUCCESS_MAC,  null,  null,  null,  null,  null,  null);
        if (cursor.moveToFirst()){
            do {
                String addressLocal = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_SUCCESS_MAC_ADDRESS));
                String doorIdLocal = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_SUCCESS_DOORID));
                if (address.equalsIgnoreCase(addressLocal)){
                    cursor.close();
                    return doorIdLocal;
                }
            }while (cursor.moveToNext());
        }
        cursor.close();
        return "";
    }

    /**
     * Returns the stored name for the first case-insensitive address match, or an empty string
     * when no row matches.
     */
    public static String getName(Context context, String account, String address){
        DatabaseHelper db = DatabaseHelper.getInstance(context, account);
        Cursor cursor = db.query(DatabaseHelper.TABLENAME_SUCCESS_MAC,  null,  null,  null,  null,  null,  null);
        if (cursor.moveToFirst()){
            do {
                String addressLocal = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_SUCCESS_MAC_ADDRESS));
                if (addressLocal.equalsIgnoreCase(address)){
                    String name = cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_SUCCESS_MAC_NAME));
                    cursor.close();
                    return name;
                }
            }while (cursor.moveToNext());
        }
        cursor.close();
        return "";
    }
}
