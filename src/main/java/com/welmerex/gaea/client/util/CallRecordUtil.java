/*
 * Reads the device call log through the top activity's ContentResolver and turns each row into a
 * CallRecord. Each record gets formatted start and end times and a type code of this class's own.
 * The caller picks a category: the SQL selection does part of the filtering and the call duration
 * does the rest inside the row loop. If either call-log permission is missing, getCallRecord asks
 * the top activity for both and returns an empty list at once, so the caller must call again after
 * the user grants them.
 */
package com.welmerex.gaea.client.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.welmerex.gaea.client.base.GaeaMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CallRecordUtil {
    /** 信息类型 */
    private static final String[] CallRecord_INFO = { CallLog.Calls.NUMBER // 电话号码
                                                                          , CallLog.Calls.CACHED_NAME // 联系人名称
                                                                          , CallLog.Calls.DATE // 通话日期
                                                                          , CallLog.Calls.TYPE // 类型
                                                                          , CallLog.Calls.DURATION};// 持续时间
    
    /**
     * callType holds "1" to "4" as set in getCallRecord, or the raw system type text for any other
     * type. Both times use the pattern yyyy-MM-dd kk:mm:ss in the default time zone.
     */
    public static class CallRecord {
        public String phoneNumber;
        public String callType;
        public String startTime;
        public String endTime;
        public String name;
    }
    
    /***
     * 入参含义是0所有呼叫记录、1未接来电、2已接来电、3呼出电话、4来电拒接
     * 
     * @param calltype
     * @return
     */
    public static ArrayList<CallRecord> getCallRecord(int calltype) {
        // checkSelfPermission returns 0 for PERMISSION_GRANTED, so any other value for either
        // permission triggers the request with request code 1.
        if(ContextCompat.checkSelfPermission(GaeaMain.getContext(), Manifest.permission.READ_CALL_LOG)!=0 
        		|| ContextCompat.checkSelfPermission(GaeaMain.getContext(), Manifest.permission.WRITE_CALL_LOG)!=0){
        	//获取权限
        	ActivityCompat.requestPermissions(GaeaMain.getTopActivity(), new String[]{Manifest.permission.READ_CALL_LOG,Manifest.permission.WRITE_CALL_LOG}, 1);
        	
        	return new ArrayList<CallRecord>();
        }
    	
        ArrayList<CallRecord> call;
        String where = null;
        String order = CallLog.Calls.DEFAULT_SORT_ORDER;
        
        if (calltype == 0) {
        	where = null;
        } else if (calltype == 1){
            where = CallLog.Calls.TYPE + " IN (" + CallLog.Calls.INCOMING_TYPE + "," + CallLog.Calls.MISSED_TYPE + ")";
        } else if (calltype == 2){
            where = CallLog.Calls.TYPE + " = " + CallLog.Calls.INCOMING_TYPE;
        } else if (calltype == 3){
            where = CallLog.Calls.TYPE + " = " + CallLog.Calls.OUTGOING_TYPE;
        } else if(calltype == 4){
            where = CallLog.Calls.TYPE + " = " + CallLog.Calls.REJECTED_TYPE;
        } else {
        	// Unknown codes fall back to 0 with a null selection, so every row is kept.
        	calltype = 0;
        }
        
        call = new ArrayList<CallRecord>(0);
        
        Activity activity = GaeaMain.getTopActivity();

        Cursor cursor = null;
        try {
            ContentResolver content = activity.getContentResolver();
            // A null projection fetches all columns, and the getColumnIndex lookups below pick out
            // the five that are needed.
            cursor = content.query(CallLog.Calls.CONTENT_URI, null, where, null, order);
            // Rows are read by position; the cursor is closed in the finally block below.
            int Count = cursor.getCount();

            for (int i = 0; i < Count; i++) {
                cursor.moveToPosition(i);
                CallRecord record = new CallRecord();

                // Columns are looked up by position in CallRecord_INFO, so its order must stay
                // number, name, date, type, duration.
                String phoneNumber = cursor.getString(cursor.getColumnIndex(CallRecord_INFO[0]));
                String name = cursor.getString(cursor.getColumnIndex(CallRecord_INFO[1]));
                String startTime = cursor.getString(cursor.getColumnIndex(CallRecord_INFO[2]));
                String callType = cursor.getString(cursor.getColumnIndex(CallRecord_INFO[3]));
                String duration = cursor.getString(cursor.getColumnIndex(CallRecord_INFO[4]));
                // dur stays 0 when duration is null or not a number, which makes an incoming call
                // count as unanswered below.
                long dur = 0;
                
                try {
					dur = Long.parseLong(duration);
				} catch (Exception e) {
					
				}
                
                // A non-numeric type or date throws to the outer catch, which ends the loop.
                // Records added before that row are still returned.
                int type = Integer.parseInt(callType);
                
                // Rewrites the system type into this method's own 1..4 codes, using the duration
                // to split INCOMING_TYPE into 2 (duration above 0) and 1.
                if (CallLog.Calls.OUTGOING_TYPE == type) {
                	callType = "3";
                } else if (CallLog.Calls.INCOMING_TYPE == type) {
                    if (dur > 0L) {  
                    	callType = "2"; // 已接来电
                    } else {  
                        callType = "1"; // 未接来电
                    }
                } else if (CallLog.Calls.MISSED_TYPE == type) {
                	callType = "1"; // 未接来电
                } else if (CallLog.Calls.REJECTED_TYPE == type) {
                	callType = "4";
                }
                
                long callTime = Long.parseLong(startTime);
                SimpleDateFormat sdfTimeb = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                startTime = sdfTimeb.format(new Date(callTime));
                
                // Duration is in seconds and dates are in milliseconds, so a call at 1000 ms
                // lasting 65 s ends at 66000 ms.
                long callendTime = callTime + (1000*dur);
                String endTime = sdfTimeb.format(new Date(callendTime));
                record.phoneNumber = phoneNumber;
                record.name = name;
                record.startTime = startTime;
                record.endTime = endTime;
                record.callType = callType;
                
                // Types 1 and 2 both query incoming calls, so duration tells them apart: 1
                // keeps calls with duration 0 and 2 keeps calls above 0.
                if (calltype == 1) {
                	if (dur == 0L) {
                		call.add(record);
                	}
                } else if (calltype == 2) {
                	if (dur > 0L) {
                		call.add(record);
                	}
                } else {
                	call.add(record);
                }

            }
        } catch (Exception e) {
            // Any failure, including a null cursor from query, is only logged, and the partial
            // list is returned.
            Log.e(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return call;
    }


}
