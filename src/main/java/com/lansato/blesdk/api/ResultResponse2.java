/*
 * Reads only the top-level status and result of a server reply and ignores every other key.
 */
package com.lansato.blesdk.api;

import org.json.JSONObject;

/**
 * Description:    结果响应类2
 */
public class ResultResponse2 {
    private int status;
    private String result;

    /**
     * Catches any Exception, not just JSONException, and assigns response only after both reads
     * succeed. Null input, a missing key or a non-numeric status all return null.
     */
    public static ResultResponse2 parse(JSONObject jsonObject) {
        ResultResponse2 response = null;
        if (jsonObject != null) {
            ResultResponse2 parsed = new ResultResponse2();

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
