/*
 * Builds a JSON body holding account credentials and a list of device serial numbers, sent as a
 * JSON array under "serialNumbers".
 */
package com.lansato.blesdk.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    设备序号请求类2
 */
public class SerialNumbersRequest2 {
    private String username;
    private String password;
    /**
     * Starts as an empty list, so calling toJson without setSerialNumbers sends an empty array
     * rather than failing.
     */
    private List<String> serialNumbers = new ArrayList<String>();

    public JSONObject toJson() {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("username", this.username == null ? "" : this.username);
            requestJson.put("password", this.password == null ? "" : this.password);
            JSONArray snsArray = new JSONArray();
            // Copies the numbers in list order and keeps any duplicates as given.
            for (String sn: serialNumbers) {
                snsArray.put(sn);
            }
            requestJson.put("serialNumbers", snsArray == null ? "" : snsArray);
        } catch (JSONException e) {
            e.printStackTrace();
            requestJson = null;
        }
        return requestJson;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSerialNumbers(List<String> serialNumbers) {
        this.serialNumbers = serialNumbers;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
