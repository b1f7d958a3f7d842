/*
 * Turns a server reply into a file-hash result. status and result come from the top level, while
 * message and sha1 come from the nested "data" object.
 */
package com.lansato.blesdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    文件hash结果响应类
 */
public class FileHashResponse {
    private int status;
    private String result;
    private String message;
    private String sha1;

    /**
     * response is assigned only after every field has been read. A reply missing any key or the
     * "data" object therefore gives null instead of a half-filled result, and null input also
     * gives null. Example: {"status":0,"result":"ok","data":{"message":"m","sha1":"ab"}} gives
     * sha1 "ab".
     */
    public static FileHashResponse parse(JSONObject jsonObject) {
        FileHashResponse response = null;
        if (jsonObject != null) {
            FileHashResponse parsed = new FileHashResponse();
            try {
                JSONObject loginObj = jsonObject.getJSONObject("data");
                parsed.setStatus(jsonObject.getInt("status"));
                parsed.setResult(jsonObject.getString("result"));
                parsed.setMessage(loginObj.getString("message"));
                parsed.setSha1(loginObj.getString("sha1"));
                response = parsed;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    public String getMessage() {
        return message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getSha1() {
        return sha1;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }
}
