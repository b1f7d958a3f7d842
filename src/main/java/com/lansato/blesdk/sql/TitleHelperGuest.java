/*
 * Stores and reads guest-side title records in the title_guest table through a DatabaseHelper
 * fetched on each call from the context and user, with no state kept between calls. insert writes
 * one row from a TitleMapGuest, queryGuest rebuilds every row into maps, and deleteTitleMapGuest
 * removes rows by serial number. querySerialNumber, getSeri and getAllSeri read the whole table
 * and filter or collect serial numbers in Java rather than in SQL. Column names written by insert
 * must match the ones the readers look up, so renaming a column means changing insert and every
 * reader together.
 */
package com.lansato.blesdk.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lansato.blesdk.sql.map.TitleMapGuest;

import java.util.ArrayList;

public class TitleHelperGuest {
	
    /**
     * A null map is ignored without error; otherwise its six fields become one new row, with the
     * manager username stored under title_account and the manager name under title_name.
     */
    public static void insert(Context context, String user, TitleMapGuest map) {
        if (map!=null){
        	DatabaseHelper oper = DatabaseHelper.getInstance(context, user);
            // 实例化常量值
            ContentValues cValue = new ContentValues();
            cValue.put("serialNumber", map.getSerialNumber());
            cValue.put("authName", map.getAuthName());
            cValue.put("title_account", map.getManagerUsername());
            cValue.put("title_name", map.getManagername());
            cValue.put("addrType", map.getAddrType());
            cValue.put("addr", map.getAddr());

            // 调用insert()方法插入数据
            oper.insert("title_guest", null, cValue);
            cValue.clear();
        }
    }
    
    
    public static ArrayList<TitleMapGuest> queryGuest(Context context, String user) {
    	DatabaseHelper oper = DatabaseHelper.getInstance(context, user);
        // 参数1 表示表名，参数2 表示列名，参数3 表示where字句，参数4 表示where字句的占位符，参数5 表示分组依据
        // 参数6 表示分组之后的过滤，参数7 表示排序
        Cursor cursor = oper.query("title_guest", null, null, null, null, null, null);
        TitleMapGuest map = null;
        ArrayList<TitleMapGuest> list = new ArrayList<TitleMapGuest>();
        // Starting at the last row and stepping back with moveToPrevious returns the rows in
        // reverse cursor order; on an empty table moveToLast fails and an empty list is returned.
        if (cursor.moveToLast()) {
            do {
                map = new TitleMapGuest();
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
                list.add(map);
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        return list;
    }

    /**
     * Returns true at the first row whose serial number equals the argument ignoring case, so a
     * stored "ab12" matches "AB12". The cursor is closed on both exits. A null argument never
     * matches, because equalsIgnoreCase(null) is false.
     */
    public static boolean querySerialNumber(Context context, String user, String serialNumber) {
    	DatabaseHelper oper = DatabaseHelper.getInstance(context, user);
        Cursor cursor = oper.query("title_guest", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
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
        Cursor cursor = oper.query("title_guest", null, null, null, null, null, null);
        ArrayList<String> list = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
            	// Unlike the serial check in querySerialNumber, this manager match is exact and
            	// case-sensitive, so "Admin" does not select rows stored as "admin".
            	if( cursor.getString(cursor.getColumnIndex("title_account")).equals(managerUsername) ) {
                    list.add(cursor.getString(cursor
                            .getColumnIndex("serialNumber")));
            	}
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
    
    public static ArrayList<String> getAllSeri(Context context, String user) {
    	DatabaseHelper oper = DatabaseHelper.getInstance(context, user);
        // 参数1 表示表名，参数2 表示列名，参数3 表示where字句，参数4 表示where字句的占位符，参数5 表示分组依据
        // 参数6 表示分组之后的过滤，参数7 表示排序
        Cursor cursor = oper.query("title_guest", null, null, null, null, null, null);
        ArrayList<String> list = new ArrayList<String>();
        if (cursor.moveToFirst()) {
            do {
                // Every row adds its serial in cursor order, so a serial stored in two rows
                // appears twice in the list.
                list.add(cursor.getString(cursor
                        .getColumnIndex("serialNumber")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }
    
    /**
     * 按序列号删除记录（条件 serialNumber=?）
     */
    public static void deleteTitleMapGuest(Context context, String user, String serialNumber) {
    	DatabaseHelper oper = DatabaseHelper.getInstance(context, user);
    	SQLiteDatabase db = oper.getWritableDatabase();
    	// String.valueOf turns a null serialNumber into the text "null", so a null argument
    	// deletes only rows whose serial is that text.
    	db.delete("title_guest", "serialNumber=?", new String[] { String.valueOf(serialNumber)  }); // 返回值表示受影响行数
     }
}
