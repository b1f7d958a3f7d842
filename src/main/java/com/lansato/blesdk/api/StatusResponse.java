/*
 * Has the same shape as ResultResponse2 and reads only the top-level integer status and string
 * result from a reply.
 */
package com.lansato.blesdk.api;

import org.json.JSONObject;

/**
 * Description:    状态响应类
 */
public class StatusResponse {
    private int status;
    private String result;

    /**
     * Any Exception while reading leaves response null, including a missing key or a status that
     * is not an integer. Null input returns null too.
     */
    public static StatusResponse parse(JSONObject jsonObject) {
        StatusResponse response = null;
        if (jsonObject != null) {
            StatusResponse parsed = new StatusResponse();

            try {
                parsed.setStatus(jsonObject.getInt("status"));
                parsed.setResult(jsonObject.getString("result"));
                response = parsed;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
