/*
 * Copies a user profile between an InfoMap and the info table of the database named by the
 * account. insert writes one row per call without removing earlier rows. queryInfo rebuilds an
 * InfoMap from the first row the cursor returns, so the two work as a write-then-read pair against
 * the same account name.
 */
package com.lansato.blesdk.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lansato.blesdk.sql.map.InfoMap;

/**
 * 数据库保存用户信息
 */
public class InfoHelper {

    /**
     * Does nothing for a null map. Each getter's value goes into the matching column, and a null
     * value is stored as SQL NULL.
     */
    public static void insert(Context context, String account, InfoMap infoMap){
        if (infoMap != null){
            DatabaseHelper db = DatabaseHelper.getInstance(context, account);
            ContentValues cv = new ContentValues();
            cv.put(DatabaseHelper.KEY_INFO_USER_ID, infoMap.getUserID());
            cv.put(DatabaseHelper.KEY_INFO_COM_ID, infoMap.getCommunityId());
            cv.put(DatabaseHelper.KEY_INFO_USER_CODE, infoMap.getUserCode());
            cv.put(DatabaseHelper.KEY_INFO_NAME, infoMap.getName());
            cv.put(DatabaseHelper.KEY_INFO_USERNAME, infoMap.getUserName());
            cv.put(DatabaseHelper.KEY_INFO_STATUS, infoMap.getStatus());
            cv.put(DatabaseHelper.KEY_INFO_SEX, infoMap.getSex());
            cv.put(DatabaseHelper.KEY_INFO_CRE_NUM, infoMap.getCredentialsNum());
            cv.put(DatabaseHelper.KEY_INFO_BIR, infoMap.getBirthday());
            cv.put(DatabaseHelper.KEY_INFO_EMAIL, infoMap.getEmail());
            cv.put(DatabaseHelper.KEY_INFO_FILL_PERSON, infoMap.getFillDataPerson());
            cv.put(DatabaseHelper.KEY_INFO_REG_TIME, infoMap.getRegisterTime());
            cv.put(DatabaseHelper.KEY_INFO_CRE_ID, infoMap.getCredentialsTypeId());
            cv.put(DatabaseHelper.KEY_INFO_REMARK, infoMap.getRemark());
            cv.put(DatabaseHelper.KEY_INFO_ADDR, infoMap.getAddress());
            cv.put(DatabaseHelper.KEY_INFO_TEL, infoMap.getTelePhone());
            cv.put(DatabaseHelper.KEY_INFO_REG_SRC, infoMap.getRegisteredSource());
            // Appends a row and leaves earlier profile rows in place, so repeated calls leave
            // several rows in the table.
            db.insert(DatabaseHelper.TABLENAME_INFO, null, cv);
            // Clearing only empties this local map; the insert has already copied its values.
            cv.clear();
        }
    }

    /**
     * Returns null when account is null or the table is empty. Otherwise every field is read as a
     * string from one row, and SQL NULL columns come back as null.
     */
    public static InfoMap queryInfo(Context context, String account){
        InfoMap mInfoMap = null;
        if (account != null){
            DatabaseHelper db = DatabaseHelper.getInstance(context, account);
            // There is no selection or order, so when several rows exist, the one used is
            // whichever the cursor yields first.
            Cursor cursor = db.query(DatabaseHelper.TABLENAME_INFO,  null,  null,  null,  null,  null,  null);
            if (cursor.moveToFirst()){
                mInfoMap = new InfoMap();
                mInfoMap.setUserID(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_USER_ID)));
                mInfoMap.setCommunityId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_COM_ID)));
                mInfoMap.setUserCode(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_USER_CODE)));
                mInfoMap.setName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_NAME)));
                mInfoMap.setUserName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_USERNAME)));
                mInfoMap.setStatus(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_STATUS)));
                mInfoMap.setSex(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_SEX)));
                mInfoMap.setCredentialsNum(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_CRE_NUM)));
                mInfoMap.setBirthday(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_BIR)));
                mInfoMap.setEmail(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_EMAIL)));
                mInfoMap.setFillDataPerson(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_FILL_PERSON)));
                mInfoMap.setRegisterTime(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_REG_TIME)));
                mInfoMap.setCredentialsTypeId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_CRE_ID)));
                mInfoMap.setRemark(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_REMARK)));
                mInfoMap.setAddress(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_ADDR)));
                mInfoMap.setTelePhone(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_TEL)));
                mInfoMap.setRegisteredSource(cursor.getString(cursor.getColumnIndex(DatabaseHelper.KEY_INFO_REG_SRC)));
            }
            // Closed on both paths, whether or not a row was found.
            cursor.close();
        }
        return mInfoMap;
    }

}
