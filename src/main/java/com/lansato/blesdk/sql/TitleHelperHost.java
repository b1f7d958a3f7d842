/*
 * Keeps host-side title records in the title_host table; each row carries the same fields as the
 * guest table plus an insert time and the manager's serial number. Each method fetches a
 * DatabaseHelper for the given context and user and keeps no state of its own. insert writes one
 * row, and queryHost turns every row back into a TitleMapHost. querySerialNumber and getSeri scan
 * all rows and test each one in Java. getAndDelAllSeri and deleteTitleMapHost remove rows by
 * serial number, and getAndDelAllSeri first collects each serial it deletes.
 */
package com.lansato.blesdk.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lansato.blesdk.sql.map.TitleMapHost;

import java.util.ArrayList;

public class TitleHelperHost {

    public static void insert(Context context, String user, TitleMapHost map) {
        if (map != null) {
            DatabaseHelper oper = DatabaseHelper.getInstance(context, user);
            // 实例化常量值
            ContentValues cValue = new ContentValues();
            cValue.put("serialNumber", map.getSerialNumber());
            cValue.put("authName", map.getAuthName());
            cValue.put("title_account", map.getManagerUsername());
            cValue.put("title_name", map.getManagername());
            cValue.put("addrType", map.getAddrType());
            cValue.put("addr", map.getAddr());
            // time is stored from a long and read back with getLong. The admin serial goes into
            // serialNumberOfMgr, which is the column queryHost reads for setSerialNumAdmin.
            cValue.put("time", map.getTime());
            cValue.put("serialNumberOfMgr", map.getSerialNumAdmin());

            // 调用insert()方法插入数据
            oper.insert("title_host", null, cValue);
            cValue.clear();
        }
    }
    
    
    public static ArrayList<TitleMapHost> queryHost(Context context, String user) {
        DatabaseHelper oper = DatabaseHelper.getInstance(context, user);
        // 参数1 表示表名，参数2 表示列名，参数3 表示where字句，参数4 表示where字句的占位符，参数5 表示分组依据
        // 参数6 表示分组之后的过滤，参数7 表示排序
        Cursor cursor = oper.query("title_host", null, null, null, null, null, null);
        TitleMapHost map = null;
        ArrayList<TitleMapHost> list = new ArrayList<TitleMapHost>();
        // Walks from the last row backwards, so the list comes out in reverse cursor order; an
        // empty table gives an empty list.
        if (cursor.moveToLast()) {
            do {
                map = new TitleMapHost();
                map.setSerialNumber(cursor.getString(cursor
                        .getColumnIndex("serialNumber")));
                map.setAuthName(cursor.getString(cursor
                        .getColumnIndex("authName")));
                map.setManagerUsername(cursor.getString(cursor
                		.getColumnIndex("title_account")));
                map.setManagername(cursor.getString(cursor
                		.getColumnIndex("title_name")));
                map.setAddrType(cursor.getInt(cursor
                        .getColumnIndex("addrType")));
                map.setAddr(cursor.getString(cursor
                        .getColumnIndex("addr")));
                map.setTime(cursor.getLong(cursor
                        .getColumnIndex("time")));
                map.setSerialNumAdmin(cursor.getString(cursor.getColumnIndex("serialNumberOfMgr")));
                list.add(map);
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        return list;
    }
   
    public static boolean querySerialNumber(Context context, String user, String serialNumber) {
        DatabaseHelper oper = DatabaseHelper.getInstance(context, user);
        Cursor cursor = oper.query("title_host", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                // Case-insensitive match that closes the cursor and returns at the first hit; a
                // null argument never matches.
                if (cursor.getString(cursor.getColumnIndex("serialNumber")).equalsIgnoreCase(serialNumber)) {
                    cursor.close();
                    return true;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return false;
    }
    
    public static ArrayList<String> getSeri(Context context, String user, String managerUsername) {
        DatabaseHelper oper = DatabaseHelper.getInstance(context, user);
        // 参数1 表示表名，参数2 表示列名，参数3 表示where字句，参数4 表示where字句的占位符，参数5 表示分组依据
        // 参数6 表示分组之后的过滤，参数7 表示排序
        Cursor cursor = oper.query("title_host", null, null, null, null, null, null);
        ArrayList<String> list = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
                // Exact, case-sensitive match on the manager account stored in title_account.
                if( cursor.getString(cursor.getColumnIndex("title_account")).equals(managerUsername) ) {
                    list.add(cursor.getString(cursor
                            .getColumnIndex("serialNumber")));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
    
    /**
     * Reads and deletes in one pass. Each row's serial is added to the list, and then every row
     * holding that serial is deleted through the writable database while the cursor is still open.
     * For rows with serials A, B and C, the result is [A, B, C] and those rows are removed.
     */
    public static ArrayList<String> getAndDelAllSeri(Context context, String user) {
    	DatabaseHelper oper = DatabaseHelper.getInstance(context, user);
    	SQLiteDatabase db = oper.getWritableDatabase();
        // 参数1 表示表名，参数2 表示列名，参数3 表示where字句，参数4 表示where字句的占位符，参数5 表示分组依据
        // 参数6 表示分组之后的过滤，参数7 表示排序
        Cursor cursor = oper.query("title_host", null, null, null, null, null, null);
        ArrayList<String> list = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
            	String serialNumber = cursor.getString(cursor.getColumnIndex("serialNumber"));
                list.add(serialNumber);
            	db.delete("title_host", "serialNumber=?", new String[]{String.valueOf(serialNumber)  }); // 返回值表示受影响行数
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
    
    public static void deleteTitleMapHost(Context context, String user, String serialNumber) {
    	DatabaseHelper oper = DatabaseHelper.getInstance(context, user);
    	SQLiteDatabase db = oper.getWritableDatabase();
    	// A null serialNumber becomes the text "null" through String.valueOf, so it deletes only
    	// rows holding that text.
    	db.delete("title_host", "serialNumber=?", new String[] { String.valueOf(serialNumber)  }); // 返回值表示受影响行数
     }

}
