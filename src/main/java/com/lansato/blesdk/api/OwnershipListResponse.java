/*
 * Parses a device-ownership list reply into DeviceOwnershipRecord objects with their AuthMessage
 * lists, and keeps the top-level status and result. A missing or mistyped key in any entry throws
 * away the whole response, and parse returns null.
 */
package com.lansato.blesdk.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    器件所有权列表响应类
 */
public class OwnershipListResponse {
    private int status;
    private String result;
    /**
     * Stays empty until parse stores the built list, so getOwnerships on a response built by hand
     * returns an empty list.
     */
    private ArrayList<DeviceOwnershipRecord> ownerships = new ArrayList<DeviceOwnershipRecord>();

    /**
     * Returns null for null input or on a JSONException, so a list that fails to parse is not
     * taken for an empty one.
     */
    public static OwnershipListResponse parse(JSONObject jsonObject) {
        OwnershipListResponse response = null;
        if (jsonObject != null) {
            response = new OwnershipListResponse();
            try {
                response.setStatus(jsonObject.getInt("status"));
                response.setResult(jsonObject.getString("result"));
                JSONArray dataArray = jsonObject.getJSONArray("data");
                // Entries are collected in a local list and stored only after every entry has
                // parsed.
                ArrayList<DeviceOwnershipRecord> tempOwnerships = new ArrayList<DeviceOwnershipRecord>();
                for (int i=0; i < dataArray.length(); i++) {
                    JSONObject ownershipObj = dataArray.getJSONObject(i);
                    DeviceOwnershipRecord ownership = new DeviceOwnershipRecord();
                    ownership.setSerialNumber(ownershipObj.getString("serialNumber"));
                    ownership.setOwnerUsername(ownershipObj.getString("ownerUsername"));
                    ownership.setOwnerName(ownershipObj.getString("ownerName"));
                    ownership.setNumberOfPeople(ownershipObj.getInt("numberOfPeople"));
                    ownership.setAddrType(ownershipObj.getInt("addrType"));
                    ownership.setAddr(ownershipObj.getString("addr"));
                    ownership.setRemark(ownershipObj.getString("remark"));
                    int status = ownershipObj.getInt("status");
                    ownership.setStatus(status);
                    // These four values sit on the ownership entry, but DeviceOwnershipRecord has
                    // no fields for them. They are read once here and copied into each of the
                    // entry's messages.
                    long startTime = ownershipObj.getLong("startTime");
                    long endTime = ownershipObj.getLong("endTime");
                    int openNumber = ownershipObj.getInt("openNumber");
                    int usedOpenNumber = ownershipObj.getInt("usedOpenNumber");
                    ArrayList<AuthMessage> authMessages = new ArrayList<AuthMessage>();
                    // The authMsgs key must be present. An empty array is allowed and gives the
                    // entry an empty message list, though the entry-level values above are still
                    // required.
                    JSONArray authMsgsArray = ownershipObj.getJSONArray("authMsgs");
                    for (int j=0; j < authMsgsArray.length(); j++) {
                        JSONObject authMsgObj = authMsgsArray.getJSONObject(j);
                        AuthMessage authMessage = new AuthMessage();
                        authMessage.setName(authMsgObj.getString("name"));
                        authMessage.setDoorId(authMsgObj.getString("doorId"));
                        authMessage.setRemark(authMsgObj.getString("authMsg"));
                        // Each message gets the entry's values, not values of its own. Example: an
                        // entry with openNumber 5, usedOpenNumber 2 and two authMsgs gives two
                        // messages, both with open number 5, used count 2 and the entry's status,
                        // start time and end time.
                        authMessage.setOpenNumber(openNumber);
                        authMessage.setStatus(status);
                        authMessage.setStartTime(startTime);
                        authMessage.setEndTime(endTime);
                        authMessage.setUsedOpenNumber(usedOpenNumber);
                        authMessages.add(authMessage);
                    }
                    ownership.setAuthMessages(authMessages);
                    tempOwnerships.add(ownership);
                }
                response.setOwnerships(tempOwnerships);
            } catch (JSONException e) {
                e.printStackTrace();
                response = null;
            }
        }
        return response;
    }

    public ArrayList<DeviceOwnershipRecord> getOwnerships() {
        return ownerships;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setOwnerships(ArrayList<DeviceOwnershipRecord> ownerships) {
        this.ownerships = ownerships;
    }
}
