/*
 * Stores and reads door authorization records in the "door" table of a per-house SQLite database,
 * which each method obtains through DatabaseHelper.getInstance with the given database name.
 * insert writes an AuthMsgMap as one row, and updateStatus, modifyInvalid and deleteAuthMsgHelper
 * change or remove rows matched by serialNumber. havaOpenNum checks the open count, while
 * doorPlusOne and doorMinusOne1 consume it, clearing the effective flag once it runs out.
 * getDoorInfo turns a usable row into a DoorInfo, and the query methods read the whole table and
 * filter in Java with case-insensitive comparisons. Every method that opens a cursor closes it on
 * each of its return paths.
 */
package com.lansato.blesdk.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lansato.blesdk.services.DoorInfo;
import com.lansato.blesdk.sql.map.AuthMsgMap;
import com.lansato.blesdk.util.L;

import java.util.ArrayList;

/**
 * Holds only static methods and no state, so calls can come in any order and share nothing but the
 * database rows they read and write.
 */
public class AuthMsgHelper {

    /**
     * A null authMsg is ignored with no row written; otherwise the AuthMsgMap getters map one to
     * one onto columns, with getGs_mac stored as "gsMac" and getBt_able stored as "ble_able", the
     * names the readers below use.
     */
    public static void insert(Context context, String dbNameFroHouse, AuthMsgMap authMsg) {
        if (authMsg != null) {
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(context, dbNameFroHouse);
            ContentValues values = new ContentValues();
            values.put("managerUsername", authMsg.getManagerUsername());
            values.put("serialNumber", authMsg.getSerialNumber());
            values.put("name", authMsg.getName());
            values.put("door_id", authMsg.getDoor_id());
            values.put("authMsg", authMsg.getAuthMsg());
            values.put("openNumber", authMsg.getOpenNumber());
            values.put("usedOpenNumber", authMsg.getUsedOpenNumber());
            values.put("effective", authMsg.getEffective());
            values.put("startTime", authMsg.getStartTime());
            values.put("endTime", authMsg.getEndTime());
            values.put("sn", authMsg.getSn());
            values.put("gsMac", authMsg.getGs_mac());
            values.put("pwd_able", authMsg.getPwd_able());
            values.put("qrcode_able", authMsg.getQrcode_able());
            values.put("faceauth_able", authMsg.getFaceauth_able());
            values.put("remote_able", authMsg.getRemote_able());
            values.put("ble_able", authMsg.getBt_able());
            // The null second argument is the usual nullColumnHack, which is unused here because
            // values always holds columns.
            dbHelper.insert("door", null, values);
            values.clear();
        }
    }

    /**
     * Removes every row whose serialNumber equals the argument exactly, so duplicates inserted for
     * the same serial number all go; String.valueOf turns a null argument into the text "null".
     */
    public static void deleteAuthMsgHelper(Context context, String dbNameForHouse, String serialNumber) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context, dbNameForHouse);
        SQLiteDatabase mDb = dbHelper.getWritableDatabase();
        mDb.delete("door", "serialNumber=?", new String[]{String.valueOf(serialNumber)});
    }

    /**
     * Writes status into effective for all rows with this exact serialNumber; the readers treat 1
     * as usable, and the caller gets no count of changed rows.
     */
    public static void updateStatus(Context context, String dbNameFroHouse, String serialNumber, int status) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context, dbNameFroHouse);
        SQLiteDatabase mDb = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("effective", status);
        mDb.update("door", values, "serialNumber=?", new String[]{String.valueOf(serialNumber)});
    }

    /**
     * Sets effective to 0, which getDoorInfo and the open-count methods treat as unusable; the
     * doorId argument is matched against the serialNumber column, not door_id.
     */
    public static void modifyInvalid(Context context, String dbNameFroHouse, String doorId) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context, dbNameFroHouse);
        ContentValues values1 = new ContentValues();
        values1.put("effective", 0);
        dbHelper.update("door", values1, "serialNumber=?", new String[]{doorId});
        values1.clear();

    }



    /**
     * The first row, in query order, whose serialNumber matches case-insensitively decides the
     * answer, and neither effective nor the time window is checked. A negative openNumber counts
     * as unlimited and gives true; openNumber 5 with usedOpenNumber 3 gives true, 5 with 5 gives
     * false, and 0 always gives false. No matching row also gives false.
     */
    public static boolean havaOpenNum(Context context, String dbNameForHouse, String serialNumber) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context, dbNameForHouse);
        Cursor cursor = dbHelper.query("door", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String door_id = cursor.getString(cursor.getColumnIndex("serialNumber"));
                // The argument is the receiver, so it must be non-null, while a null column value
                // simply fails to match.
                if (serialNumber.equalsIgnoreCase(door_id)) {
                    int openNumber = cursor.getInt(cursor.getColumnIndex("openNumber"));
                    int usedOpenNumber = cursor.getInt(cursor.getColumnIndex("usedOpenNumber"));
                    if (openNumber < 0) {
                        cursor.close();
                        return true;
                    } else {
                        if (openNumber > 0 && usedOpenNumber < openNumber) {
                            cursor.close();
                            return true;
                        } else {
                            cursor.close();
                            return false;
                        }
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return false;
    }

    /**
     * Records one use on the first usable row whose serialNumber and door_id both match doorInfo
     * case-insensitively. Rows with effective other than 1, with openNumber 0 or below (so
     * unlimited rows too), or already used up are skipped.
     */
    public static void doorPlusOne(Context context, String dbNameFroHouse, DoorInfo doorInfo1) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context, dbNameFroHouse);
        Cursor cursor1 = dbHelper.query("door", null, null, null, null, null, null);
        // Both DoorInfo values are receivers of equalsIgnoreCase below, so they need to be
        // non-null whenever a usable row is reached.
        String serial_number = doorInfo1.getSerialNumber();
        String door_id = doorInfo1.getDoorId();
        if (cursor1.moveToFirst()) {
            do {
                int effective = cursor1.getInt(cursor1.getColumnIndex("effective"));
                int openNumber = cursor1.getInt(cursor1.getColumnIndex("openNumber"));
                int usedOpenNumber = cursor1.getInt(cursor1.getColumnIndex("usedOpenNumber"));
                if (effective == 1) {
                    if (openNumber > 0 && usedOpenNumber < openNumber) {
                        String serial_number1 = cursor1.getString(cursor1.getColumnIndex("serialNumber"));
                        String door_id1 = cursor1.getString(cursor1.getColumnIndex("door_id"));
                        int _id = cursor1.getInt(cursor1.getColumnIndex("_id"));
                        if (serial_number.equalsIgnoreCase(serial_number1) && door_id.equalsIgnoreCase(door_id1)) {
                            ContentValues value = new ContentValues();
                            int usenum = usedOpenNumber + 1;
                            // Once the count reaches the limit the row is also made ineffective
                            // and usedOpenNumber is clamped; with openNumber 3 and usedOpenNumber
                            // 2, usenum becomes 3, so usedOpenNumber is stored as 3 and effective
                            // as 0.
                            if (usenum >= openNumber) {
                                value.put("effective", 0);
                                value.put("usedOpenNumber", openNumber);
                            } else {
                                value.put("usedOpenNumber", usenum);
                            }
                            // The update targets the row by _id so that only the one matched row
                            // changes, even when several rows share the serial number and door id.
                            dbHelper.update("door", value, "_id= ?", new String[]{String.valueOf(_id)});
                            value.clear();
                            // Stopping here means each call consumes exactly one use from at most
                            // one row.
                            break;
                        }
                    }
                }
            } while (cursor1.moveToNext());
        }
        cursor1.close();
    }


    /**
     * Unlike doorPlusOne, this counts down openNumber itself and leaves usedOpenNumber as it is,
     * and there is no break, so every effective row with a positive count that matches both
     * serialNumber and door_id is decremented.
     */
    public static void doorMinusOne1(Context context, String dbNameFroHouse, DoorInfo doorInfo1) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context, dbNameFroHouse);
        Cursor cursor1 = dbHelper.query("door", null, null, null, null, null, null);
        String serial_number = doorInfo1.getSerialNumber();
        String door_id = doorInfo1.getDoorId();
        if (cursor1.moveToFirst()) {
            do {
                int effective = cursor1.getInt(cursor1.getColumnIndex("effective"));
                int openNumber = cursor1.getInt(cursor1.getColumnIndex("openNumber"));
                // Logs the stored count of every row scanned, matching or not, before any
                // decrement.
                L.e("AuthMsgHelper", "剩余开门次数-->"+openNumber);
                if(effective==1){
                    if (openNumber > 0) {
                        String serial_number1 = cursor1.getString(cursor1.getColumnIndex("serialNumber"));
                        String door_id1 = cursor1.getString(cursor1.getColumnIndex("door_id"));
                        int _id = cursor1.getInt(cursor1.getColumnIndex("_id"));
                        if (serial_number.equalsIgnoreCase(serial_number1) && door_id.equalsIgnoreCase(door_id1)) {
                            ContentValues value = new ContentValues();
                            openNumber--;
                            // A row at openNumber 1 drops to 0 and is marked ineffective in the
                            // same update, so it cannot be used again; a row whose openNumber is
                            // already 0 or negative is never touched.
                            if(openNumber==0){
                                value.put("effective", 0);
                            }
                            value.put("openNumber", openNumber);
                            dbHelper.update("door", value, "_id= ?", new String[]{String.valueOf(_id)});
                            value.clear();
                        }
                    }
                }
            } while (cursor1.moveToNext());
        }
        cursor1.close();
    }



    /**
     * Returns null unless it finds a row with this door_id that is effective, has a non-empty
     * authMsg, has opens left and is within its time window. Rows with a matching door_id but
     * effective not 1 or an empty authMsg are skipped and scanning goes on, but the first row that
     * passes that test decides the result, even if it then fails on count or time.
     */
    public static DoorInfo getDoorInfo(Context context, String dbNameFroHouse, String door_id) {
        DoorInfo doorInfo = null;
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context, dbNameFroHouse);
        Cursor cursor1 = dbHelper.query("door", null, null, null, null, null, null);
        if (cursor1.moveToFirst()) {
            do {
                String door_id1 = cursor1.getString(cursor1.getColumnIndex("door_id"));
                if(door_id1.equalsIgnoreCase(door_id)){
                    int effective = cursor1.getInt(cursor1.getColumnIndex("effective"));
                    String authMsg = cursor1.getString(cursor1.getColumnIndex("authMsg"));
                    if(authMsg!=null && !"".equals(authMsg) && effective==1) {
                        Log.e("wrtshenzhen9", "还是进来有效啊");
                        int openNumber = cursor1.getInt(cursor1.getColumnIndex("openNumber"));
                        int usedOpenNumber = cursor1.getInt(cursor1.getColumnIndex("usedOpenNumber"));
                        // An openNumber of -1 skips the count check and is treated as unlimited;
                        // any other value, 0 included, is compared with usedOpenNumber, so 0 with
                        // 0 used already counts as exhausted.
                        if (!(openNumber == -1)) { //有限次数
                            if (usedOpenNumber >= openNumber) { //已超次数
                                //修改为无效
                                String tempId = cursor1.getString(cursor1.getColumnIndex("_id"));
                                ContentValues values = new ContentValues();
                                values.put("effective", 0);
                                // A used-up row is marked ineffective by _id as a side effect of
                                // this lookup, so later lookups skip it instead of returning null
                                // from it again.
                                dbHelper.update("door", values, "_id= ?", new String[]{String.valueOf(tempId)});
                                cursor1.close();
                                return doorInfo;
                            }
                        }
                        long startTime = cursor1.getLong(cursor1.getColumnIndex("startTime"));
                        long endTime = cursor1.getLong(cursor1.getColumnIndex("endTime"));
                        long currentTime = System.currentTimeMillis();
                        // Both ends are inclusive and compared with System.currentTimeMillis, so
                        // the stored times are read as epoch milliseconds; with startTime 1000 and
                        // endTime 2000, a current time of 2000 passes and 2001 returns null.
                        if (!(currentTime >= startTime && currentTime <= endTime)) {
                            cursor1.close();
                            return doorInfo;
                        }
                        String serial_number = cursor1.getString(cursor1.getColumnIndex("serialNumber"));
                        String gsMac = cursor1.getString(cursor1.getColumnIndex("gsMac"));
                        String sn = cursor1.getString(cursor1.getColumnIndex("sn"));
                        int faceauth_able = cursor1.getInt(cursor1.getColumnIndex("faceauth_able"));
                        int pwd_able = cursor1.getInt(cursor1.getColumnIndex("pwd_able"));
                        int remote_able = cursor1.getInt(cursor1.getColumnIndex("remote_able"));
                        int qrcode_able = cursor1.getInt(cursor1.getColumnIndex("qrcode_able"));
                        int ble_able = cursor1.getInt(cursor1.getColumnIndex("ble_able"));
                        doorInfo = new DoorInfo();
                        doorInfo.setSerialNumber(serial_number);
                        // The DoorInfo gets the caller's door_id, which may differ from the stored
                        // value in letter case only.
                        doorInfo.setDoorId(door_id);
                        doorInfo.setAuthMsg(authMsg);
                        doorInfo.setSn(sn);
                        doorInfo.setGsMac(gsMac);
                        doorInfo.setFaceauth_able(faceauth_able);
                        doorInfo.setPwd_able(pwd_able);
                        doorInfo.setRemote_able(remote_able);
                        doorInfo.setBt_able(ble_able);
                        doorInfo.setQrcode_able(qrcode_able);
                        cursor1.close();
                        return doorInfo;
                    }
                }
            } while (cursor1.moveToNext());
        }
        cursor1.close();
        return doorInfo;
    }

    /**
     * 根据门禁序列号查询授权信息
     *
     * @param context          上下文对象
     * @param dbNameForHouse   数据库名字
     * @param serialNumber 门禁序列号
     */
    public static ArrayList<AuthMsgMap> queryAuthMsg(Context context, String dbNameForHouse,
                                                     String serialNumber) {
        // Scans from the last row back to the first, so the list is in reverse query order; an
        // empty list means no row matched. Neither authMsg nor serialNumber is copied into the
        // results.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context, dbNameForHouse);
        Cursor cursor1 = dbHelper.query("door", null, null, null, null, null, null);
        ArrayList<AuthMsgMap> authList = new ArrayList<>();
        if (cursor1.moveToLast()) {
            do {
                String serialNumber1 = cursor1.getString(cursor1.getColumnIndex("serialNumber"));
                // The column value is the receiver, so the argument may be null and then matches
                // nothing.
                if (serialNumber1.equalsIgnoreCase(serialNumber)) {
                    AuthMsgMap authMsgMap = new AuthMsgMap();
                    authMsgMap.setManagerUsername(cursor1.getString(cursor1.getColumnIndex("managerUsername")));
                    authMsgMap.setName(cursor1.getString(cursor1.getColumnIndex("name")));
                    authMsgMap.setDoor_id(cursor1.getString(cursor1.getColumnIndex("door_id")));
                    authMsgMap.setOpenNumber(cursor1.getInt(cursor1.getColumnIndex("openNumber")));
                    authMsgMap.setEffective(cursor1.getInt(cursor1.getColumnIndex("effective")));
                    authMsgMap.setUsedOpenNumber(cursor1.getInt(cursor1.getColumnIndex("usedOpenNumber")));
                    authMsgMap.setGs_mac(cursor1.getString(cursor1.getColumnIndex("gsMac")));
                    authMsgMap.setSn(cursor1.getString(cursor1.getColumnIndex("sn")));
                    authMsgMap.setFaceauth_able(cursor1.getInt(cursor1.getColumnIndex("faceauth_able")));
                    authMsgMap.setPwd_able(cursor1.getInt(cursor1.getColumnIndex("pwd_able")));
                    authMsgMap.setRemote_able(cursor1.getInt(cursor1.getColumnIndex("remote_able")));
                    authMsgMap.setQrcode_able(cursor1.getInt(cursor1.getColumnIndex("qrcode_able")));
                    authMsgMap.setBt_able(cursor1.getInt(cursor1.getColumnIndex("ble_able")));
                    authMsgMap.setEndTime(cursor1.getLong(cursor1.getColumnIndex("endTime")));
                    authMsgMap.setStartTime(cursor1.getLong(cursor1.getColumnIndex("startTime")));
                    authList.add(authMsgMap);
                }
            } while (cursor1.moveToPrevious());
        }
        cursor1.close();
        return authList;
    }


    /**
     * 根据门禁ID查询授权信息
     *
     * @param context          上下文对象
     * @param dbNameForHouse   数据库名字
     * @param door_id 门禁ID
     */
    public static ArrayList<AuthMsgMap> queryAuthMsg1(Context context, String dbNameForHouse,
                                                     String door_id) {
        // Works like queryAuthMsg but matches on door_id and also copies serialNumber, still
        // leaving out authMsg; results come out in reverse query order.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context, dbNameForHouse);
        Cursor cursor1 = dbHelper.query("door", null, null, null, null, null, null);
        ArrayList<AuthMsgMap> authList = new ArrayList<>();
        if (cursor1.moveToLast()) {
            do {
                String doorId1 = cursor1.getString(cursor1.getColumnIndex("door_id"));
                if (doorId1.equalsIgnoreCase(door_id)) {
                    AuthMsgMap authMsgMap = new AuthMsgMap();
                    authMsgMap.setManagerUsername(cursor1.getString(cursor1.getColumnIndex("managerUsername")));
                    authMsgMap.setSerialNumber(cursor1.getString(cursor1.getColumnIndex("serialNumber")));
                    authMsgMap.setName(cursor1.getString(cursor1.getColumnIndex("name")));
                    authMsgMap.setDoor_id(cursor1.getString(cursor1.getColumnIndex("door_id")));
                    authMsgMap.setOpenNumber(cursor1.getInt(cursor1.getColumnIndex("openNumber")));
                    authMsgMap.setEffective(cursor1.getInt(cursor1.getColumnIndex("effective")));
                    authMsgMap.setStartTime(cursor1.getLong(cursor1.getColumnIndex("startTime")));
                    authMsgMap.setEndTime(cursor1.getLong(cursor1.getColumnIndex("endTime")));
                    authMsgMap.setUsedOpenNumber(cursor1.getInt(cursor1.getColumnIndex("usedOpenNumber")));
                    authMsgMap.setGs_mac(cursor1.getString(cursor1.getColumnIndex("gsMac")));
                    authMsgMap.setSn(cursor1.getString(cursor1.getColumnIndex("sn")));
                    authMsgMap.setFaceauth_able(cursor1.getInt(cursor1.getColumnIndex("faceauth_able")));
                    authMsgMap.setPwd_able(cursor1.getInt(cursor1.getColumnIndex("pwd_able")));
                    authMsgMap.setRemote_able(cursor1.getInt(cursor1.getColumnIndex("remote_able")));
                    authMsgMap.setQrcode_able(cursor1.getInt(cursor1.getColumnIndex("qrcode_able")));
                    authMsgMap.setBt_able(cursor1.getInt(cursor1.getColumnIndex("ble_able")));
                    authMsgMap.setEndTime(cursor1.getLong(cursor1.getColumnIndex("endTime")));
                    authMsgMap.setStartTime(cursor1.getLong(cursor1.getColumnIndex("startTime")));
                    authList.add(authMsgMap);
                }
            } while (cursor1.moveToPrevious());
        }
        cursor1.close();
        return authList;
    }



    /**
     * 根据sn查询door_id
     *
     * @param context          上下文对象
     * @param dbNameForHouse   数据库名字
     * @param sn 序列号
     */
    public static String queryDoorId(Context context, String dbNameForHouse,
                                                     String sn) {
        // Returns the door_id of the first row, in query order, whose sn equals the argument
        // case-insensitively, or an empty string when no row matches.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context, dbNameForHouse);
        Cursor cursor1 = dbHelper.query("door", null, null, null, null, null, null);
        String door_id = "";
        if (cursor1.moveToFirst()) {
            do {
                String sn1 = cursor1.getString(cursor1.getColumnIndex("sn"));
                String door_id1 = cursor1.getString(cursor1.getColumnIndex("door_id"));

                // Rows with a null sn are skipped, since sn1 is the receiver of the comparison.
                if (sn1 != null) {
                    if(sn1.equalsIgnoreCase(sn)){
                        cursor1.close();
                        // The stored door_id is returned as it is, so it can itself be null if
                        // that column was never filled.
                        return door_id1;
                    }
                }
            } while (cursor1.moveToNext());
        }
        cursor1.close();
        return door_id;
    }


}
