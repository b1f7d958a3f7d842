/*
 * Parses a version and configuration reply. It reads the top-level status and result, then a
 * nested "dev-info" object with the update flag and address, hash strings, CA fields, current
 * time, device and call numbers, app ID and a map of named server addresses. Each map entry
 * becomes a ServerAddress added to serverAddresses. A missing key or wrong JSON type gives null.
 */
package com.lansato.blesdk.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    版本信息响应类
 */
public class VersionInfoResponse {
    private int status;
    private String result;
    private int update;
    private String updateAddress;
    private String md5;
    private String ca;
    private String caAddress;
    private String md5Ca;
    private String currentTime;
    private String devNum; //设备编号
    private String callNum;
    private String appId;
    /**
     * Filled only by parse, which adds one entry per name in the "serverAddress" object.
     */
    private ArrayList<ServerAddress> serverAddresses = new ArrayList<ServerAddress>();
    public static VersionInfoResponse parse(JSONObject jsonObject) {
        VersionInfoResponse response = null;
        if (jsonObject != null) {
            VersionInfoResponse parsed = new VersionInfoResponse();
            try {
                // Every dev-info field is required. If "dev-info" or any key in it is missing, the
                // JSONException skips the assignment of response, and parse returns null.
                JSONObject loginObj = jsonObject.getJSONObject("dev-info");
                parsed.setStatus(jsonObject.getInt("status"));
                parsed.setResult(jsonObject.getString("result"));
                parsed.setUpdate(loginObj.getInt("update"));
                parsed.setUpdateAddress(loginObj.getString("updateAddress"));
                parsed.setMd5(loginObj.getString("md5"));
                parsed.setCa(loginObj.getString("ca"));
                parsed.setCaAddress(loginObj.getString("caAddress"));
                parsed.setMd5Ca(loginObj.getString("md5Ca"));
                parsed.setCurrentTime(loginObj.getString("currentTime"));
                parsed.setDevNum(loginObj.getString("devNum"));
                parsed.setCallNum(loginObj.getString("callNum"));
                parsed.setAppId(loginObj.getString("appID"));
                JSONObject serverAddressesObj = loginObj.getJSONObject("serverAddress");
                // names() gives null for an empty object. The loop condition checks for this, so
                // an empty map gives no entries.
                JSONArray serverAddressArray = serverAddressesObj.names();
                for (int i = 0; serverAddressArray != null && i < serverAddressArray.length(); i++) {
                    ServerAddress serverAddress = new ServerAddress();
                    String name = serverAddressArray.getString(i);
                    serverAddress.setName(name);
                    JSONArray bodyArray = serverAddressesObj.getJSONArray(name);
                    for (int j = 0; j < bodyArray.length(); j++) {
                        // Each string is split at ":" into host and port. Example: "gate":
                        // ["hostA:8080", "hostB:9090"] gives address hostA, port 8080, and backup
                        // hostB, port 9090. Strings past index 1 are read but not stored.
                        String addressStr = bodyArray.getString(j);
                        String addressArray[] = addressStr.split(":");
                        switch (j) {
                            case 0:
                                serverAddress.setAddress(addressArray[0]);
                                // Only JSONException is caught. A port that is not a number
                                // therefore throws NumberFormatException out of parse, and a
                                // string with no colon throws ArrayIndexOutOfBoundsException.
                                serverAddress.setPort(Integer.parseInt(addressArray[1]));
                                break;
                            case 1:
                                serverAddress.setBackupAddress(addressArray[0]);
                                serverAddress.setBackupPort(Integer.parseInt(addressArray[1]));
                                break;
                        }
                    }
                    // Entries are added to parsed as the loop runs, but parsed is returned only if
                    // the whole loop finishes.
                    parsed.getServerAddresses().add(serverAddress);
                }
                response = parsed;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    public ArrayList<ServerAddress> getServerAddresses() {
        return serverAddresses;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getAppId() {
        return appId;
    }

    public void setUpdateAddress(String updateAddress) {
        this.updateAddress = updateAddress;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }

    public void setCaAddress(String caAddress) {
        this.caAddress = caAddress;
    }

    public void setMd5Ca(String md5Ca) {
        this.md5Ca = md5Ca;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setDevNum(String devNum) {
        this.devNum = devNum;
    }

    public void setCallNum(String callNum) {
        this.callNum = callNum;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
