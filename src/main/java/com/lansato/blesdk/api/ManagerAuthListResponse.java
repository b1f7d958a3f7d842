/*
 * Parses a manager's authorization-list reply into AuthorizationRecord objects, each with its
 * AuthMessage list, and keeps the top-level status and result. Every key is read with a strict
 * getter. One missing or mistyped field in any record or message therefore throws away the whole
 * response.
 */
package com.lansato.blesdk.api;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    管理员授权列表响应类
 */
public class ManagerAuthListResponse {
    private int status;
    private String result;
    /**
     * Starts empty, so getRecords on a response not built by parse returns an empty list. parse
     * replaces it in one step with the finished list.
     */
    private ArrayList<AuthorizationRecord> records = new ArrayList<AuthorizationRecord>(); //授权记录

    /**
     * Returns null for null input or on a JSONException, so a list that fails to parse is not
     * taken for an empty one.
     */
    public static ManagerAuthListResponse parse(JSONObject jsonObject) {
        ManagerAuthListResponse response = null;
        if (jsonObject != null) {
            response = new ManagerAuthListResponse();

            try {
                response.setStatus(jsonObject.getInt("status"));
                response.setResult(jsonObject.getString("result"));
                JSONArray dataArray = jsonObject.getJSONArray("data");
                // Records are collected in a local list and stored only after the loop ends, so a
                // failure partway through never leaves a partial list in the response.
                ArrayList<AuthorizationRecord> tempRecords = new ArrayList<AuthorizationRecord>();
                for (int i=0; i < dataArray.length(); i++) {
                    JSONObject recordObj = dataArray.getJSONObject(i);
                    AuthorizationRecord record = new AuthorizationRecord();
                    record.setSerialNumber(recordObj.getString("serialNumber"));
                    record.setAuthName(recordObj.getString("authName"));
                    record.setManagerUsername(recordObj.getString("managerUsername"));
                    // The key is read exactly as "managername", all lower case unlike the keys
                    // around it. Changing it here changes which JSON field is required.
                    record.setManagerName(recordObj.getString("managername"));
                    record.setAddrType(recordObj.getInt("addrType"));
                    record.setAddr(recordObj.getString("addr"));
                    record.setTime(recordObj.getLong("time"));
                    record.setStartTime(recordObj.getLong("startTime"));
                    record.setEndTime(recordObj.getLong("endTime"));
                    int status = recordObj.getInt("status");
                    record.setStatus(status);
                    ArrayList<AuthMessage> authMessages = new ArrayList<AuthMessage>();
                    JSONArray authMsgsArray = recordObj.getJSONArray("authMsgs");
                    for (int j=0; j < authMsgsArray.length(); j++) {
                        JSONObject authMsgObj = authMsgsArray.getJSONObject(j);
                        AuthMessage authMessage = new AuthMessage();
                        authMessage.setName(authMsgObj.getString("name"));
                        authMessage.setDoorId(authMsgObj.getString("doorId"));
                        authMessage.setRemark(authMsgObj.getString("authMsg"));
                        authMessage.setFloor(authMsgObj.getString("sn"));
                        authMessage.setAreaName(authMsgObj.getString("gs_mac"));
                        // The ability flags are read with getInt, so each must be a JSON number. A
                        // boolean or a non-numeric string there throws, and parse returns null.
                        authMessage.setVersion(authMsgObj.getInt("faceauth_able"));
                        authMessage.setBtAble(authMsgObj.getInt("bt_able"));
                        authMessage.setFlags(authMsgObj.getInt("pwd_able"));
                        authMessage.setSequence(authMsgObj.getInt("qrcode_able"));
                        authMessage.setPriority(authMsgObj.getInt("remote_able"));
                        Log.e("blesdk", "remote_able:" + authMsgObj.getInt("remote_able"));
                        // These three values are not read from the message JSON. The open number
                        // is fixed at -1, the used count at 0, and status comes from the enclosing
                        // record. Example: a record with status 1 and three authMsgs gives three
                        // messages, each with status 1, open number -1 and used count 0.
                        authMessage.setOpenNumber(-1);
                        authMessage.setUsedOpenNumber(0);
                        authMessage.setStatus(status);
                        authMessages.add(authMessage);
                    }
                    record.setAuthMessages(authMessages);
                    tempRecords.add(record);
                }
                Log.e("blesdk", "管理员授权列表：" + tempRecords.size());
                response.setRecords(tempRecords);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("blesdk", "JSONException：" + e);
                // This replaces the object created above, so callers get null rather than a
                // response that has status and result but no records.
                response = null;
            }
        }
        return response;
    }

    public ArrayList<AuthorizationRecord> getRecords() {
        return records;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setRecords(ArrayList<AuthorizationRecord> records) {
        this.records = records;
    }
}
