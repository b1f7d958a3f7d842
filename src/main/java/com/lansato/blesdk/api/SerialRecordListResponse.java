package com.lansato.blesdk.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    访客授权列表响应类
 */
public class SerialRecordListResponse {
    private int status;
    private ArrayList<SerialRecord> serialRecords = new ArrayList<SerialRecord>();

    /**
     * Each record's status, times and open counts are copied into its auth messages. A
     * JSONException stops parsing and leaves the records read so far.
     */
    public static SerialRecordListResponse fromJson(JSONObject jsonObject) {
        SerialRecordListResponse response = new SerialRecordListResponse();
        try {
            response.status = jsonObject.getInt("status");
            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject recordObj = dataArray.getJSONObject(i);
                SerialRecord record = new SerialRecord();
                record.setSerialNumber(recordObj.getString("serialNumber"));
                record.setVisitorUsername(recordObj.getString("visitorUsername"));
                record.setDisplayName(recordObj.optString("displayName"));
                record.setAddrType(recordObj.getInt("addrType"));
                record.setAddr(recordObj.getString("addr"));
                record.setTime(recordObj.getLong("time"));
                record.setSerialNumberOfMgr(recordObj.getString("serialNumberOfMgr"));
                int status = recordObj.getInt("status");
                record.setStatus(status);
                JSONArray authMsgsArray = recordObj.getJSONArray("authMsgs");
                for (int j = 0; j < authMsgsArray.length(); j++) {
                    JSONObject authMsgObj = authMsgsArray.getJSONObject(j);
                    AuthMessage authMessage = new AuthMessage();
                    authMessage.setName(authMsgObj.getString("name"));
                    authMessage.setDoorId(authMsgObj.getString("doorId"));
                    authMessage.setRemark(authMsgObj.optString("authMsg"));
                    authMessage.setOpenNumber(recordObj.getInt("openNumber"));
                    authMessage.setUsedOpenNumber(recordObj.getInt("usedOpenNumber"));
                    authMessage.setStartTime(recordObj.getLong("startTime"));
                    authMessage.setEndTime(recordObj.getLong("endTime"));
                    authMessage.setStatus(status);
                    record.getAuthMessages().add(authMessage);
                }
                response.serialRecords.add(record);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<SerialRecord> getSerialRecords() {
        return serialRecords;
    }
}
