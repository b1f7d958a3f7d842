/*
 * Manages pending application records in the wait_apply table. Each record holds a visitor
 * username, start and end times, a head count, an address, a remark, a time and the _id key. Each
 * method gets a DatabaseHelper from the context and the account or user string, reads the whole
 * table, and does any filtering in Java. insert adds a row. queryWaitMaps returns every row in
 * cursor order, while queryFriendWait returns one visitor's rows in reverse order. getWaitNum
 * counts that visitor's rows, and deleteWaitToApply removes one row by the _id that the queries
 * copy into each map.
 */
package com.lansato.blesdk.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lansato.blesdk.sql.map.WaitToApplyMap;

import java.util.ArrayList;

public class WaitToApplyHelper {

    public static ArrayList<WaitToApplyMap> queryFriendWait(Context context, String account, String visitorUsername) {
        DatabaseHelper oper = DatabaseHelper.getInstance(context, account);
        // 参数1 表示表名，参数2 表示列名，参数3 表示where字句，参数4 表示where字句的占位符，参数5 表示分组依据
        // 参数6 表示分组之后的过滤，参数7 表示排序
        Cursor cursor = oper.query("wait_apply", null, null, null, null, null, null);
        WaitToApplyMap map = null;
        ArrayList<WaitToApplyMap> list = new ArrayList<WaitToApplyMap>();
        // Reading from the last row backwards returns the matches in reverse cursor order, the
        // opposite of queryWaitMaps.
        if (cursor.moveToLast()) {
            do {
                // visitorUsername must be non-null, because equals is called on it for every row;
                // the comparison is exact and case-sensitive.
                if (visitorUsername.equals(cursor.getString(cursor.getColumnIndex("visitorUsername")))) {
                    map = new WaitToApplyMap();
                    map.setVisitorUsername(cursor.getString(cursor
                            .getColumnIndex("visitorUsername")));
                    map.setStartTime(cursor.getLong(cursor
                            .getColumnIndex("startTime")));
                    map.setEndTime(cursor.getLong(cursor
                            .getColumnIndex("endTime")));
                    map.setNumberOfPeople(cursor.getInt(cursor
                            .getColumnIndex("numberOfPeople")));
                    map.setAddrType(cursor.getInt(cursor
                            .getColumnIndex("addrType")));
                    map.setAddr(cursor.getString(cursor
                            .getColumnIndex("addr")));
                    map.setRemark(cursor.getString(cursor
                            .getColumnIndex("remark")));
                    // _id is read back here because it is the key deleteWaitToApply expects,
                    // passed in as a string.
                    map.setId(cursor.getInt(cursor
                            .getColumnIndex("_id")));
                    map.setTime(cursor.getLong(cursor
                            .getColumnIndex("time")));
                    list.add(map);
                }
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        return list;
    }

    public static void insert(Context context, String user, WaitToApplyMap map) {
        // A null map writes nothing. _id is not put into the values, so the stored row's _id comes
        // from the table itself and is only visible through the queries.
        if (map != null) {
            DatabaseHelper oper = DatabaseHelper.getInstance(context, user);
            // 实例化常量值
            ContentValues cValue = new ContentValues();
            cValue.put("visitorUsername", map.getVisitorUsername());
            cValue.put("startTime", map.getStartTime());
            cValue.put("endTime", map.getEndTime());
            cValue.put("numberOfPeople", map.getNumberOfPeople());
            cValue.put("addrType", map.getAddrType());
            cValue.put("addr", map.getAddr());
            cValue.put("remark", map.getRemark());
            cValue.put("time", map.getTime());

            // 调用insert()方法插入数据
            oper.insert("wait_apply", null, cValue);
            cValue.clear();
        }
    }

    public static ArrayList<WaitToApplyMap> queryWaitMaps(Context context, String account) {
        DatabaseHelper oper = DatabaseHelper.getInstance(context, account);
        // 参数1 表示表名，参数2 表示列名，参数3 表示where字句，参数4 表示where字句的占位符，参数5 表示分组依据
        // 参数6 表示分组之后的过滤，参数7 表示排序
        Cursor cursor = oper.query("wait_apply", null, null, null, null, null, null);
        WaitToApplyMap map = null;
        ArrayList<WaitToApplyMap> list = new ArrayList<WaitToApplyMap>();
        if (cursor.moveToFirst()) {
            do {
                map = new WaitToApplyMap();
                map.setVisitorUsername(cursor.getString(cursor
                        .getColumnIndex("visitorUsername")));
                map.setStartTime(cursor.getLong(cursor
                        .getColumnIndex("startTime")));
                map.setEndTime(cursor.getLong(cursor
                        .getColumnIndex("endTime")));
                map.setNumberOfPeople(cursor.getInt(cursor
                        .getColumnIndex("numberOfPeople")));
                map.setAddrType(cursor.getInt(cursor
                        .getColumnIndex("addrType")));
                map.setAddr(cursor.getString(cursor
                        .getColumnIndex("addr")));
                map.setRemark(cursor.getString(cursor
                        .getColumnIndex("remark")));
                map.setId(cursor.getInt(cursor
                        .getColumnIndex("_id")));
                map.setTime(cursor.getLong(cursor
                        .getColumnIndex("time")));
                list.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public static void deleteWaitToApply(Context context, String user, String id) {
        DatabaseHelper oper = DatabaseHelper.getInstance(context, user);
        Cursor cursor = oper.query("wait_apply", null, null, null, null, null, null);
        // Removes only the row whose _id equals id; an id that matches no row deletes nothing.
        oper.delete("wait_apply", "_id=?", new String[]{id});
        cursor.close();
    }

    /**
     * Counts rows whose visitorUsername equals the argument exactly. For example, rows for u1, u2
     * and u1 give 2 for u1 and 0 for u3. visitorUsername must be non-null, since equals is called
     * on it.
     */
    public static int getWaitNum(Context context, String user, String visitorUsername){
        int num = 0;
        DatabaseHelper oper = DatabaseHelper.getInstance(context, user);
        Cursor cursor = oper.query("wait_apply", null, null, null, null, null, null);
        if ( cursor.moveToFirst() ){
            do {
                if ( visitorUsername.equals(cursor.getString(cursor.getColumnIndex("visitorUsername"))) ){
                    num++;
                }
            } while ( cursor.moveToNext() );
        }
        cursor.close();
        return num;
    }

}
