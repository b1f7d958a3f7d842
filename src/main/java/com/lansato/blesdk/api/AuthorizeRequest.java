/*
 * Builds the JSON body for an authorization request. It has the same account, serial number, time
 * range and total fields as the access-record query, plus the gsMacs strings sent as a JSON array.
 * Each scalar field is sent as an empty string when unset.
 */
package com.lansato.blesdk.api;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    授权请求类
 */
public class AuthorizeRequest {
    private String username;
    private String password;
    private String serialNumber;
    private String gmtBegin;
    private String gmtEnd;
    private String total;
    private List<String> gsMacs;

    public JSONObject toJson() {
        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            // The array is built first by copying gsMacs in list order, so setGsMacs must be
            // called before toJson. An empty list gives "gs_macs": [].
            JSONArray gsMacsArr = new JSONArray();
            for (String gs_mac: gsMacs) {
                gsMacsArr.put(gs_mac);
            }
            requestJson.put("username", this.username == null ? "" : this.username);
            requestJson.put("password", this.password == null ? "" : this.password);
            requestJson.put("serialNumber", this.serialNumber == null ? "" : this.serialNumber);
            requestJson.put("gmt_begin", this.gmtBegin == null ? "" : this.gmtBegin);
            requestJson.put("gmt_end", this.gmtEnd == null ? "" : this.gmtEnd);
            requestJson.put("total", this.total == null ? "" : this.total);
            // The array goes under "gs_macs", in snake case like gmt_begin and gmt_end. On
            // JSONException the method prints the trace and returns null.
            requestJson.put("gs_macs", gsMacsArr);
        } catch (JSONException e) {
            e.printStackTrace();
            requestJson = null;
        }

        return requestJson;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setGsMacs(List<String> gsMacs) {
        this.gsMacs = gsMacs;
    }

    public void setGmtEnd(String gmtEnd) {
        this.gmtEnd = gmtEnd;
    }

    public void setGmtBegin(String gmtBegin) {
        this.gmtBegin = gmtBegin;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
