/*
 * Wraps a JSONObject for sending: toRequestBody makes a new OkHttp body from the object's current
 * text with content type application/json; charset=utf-8, and HttpRequest sends that body rather
 * than this object.
 */
package com.lansato.blesdk.net;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import org.json.JSONObject;

public class JsonRequestBody extends RequestBody {

    private JSONObject json;

    public JsonRequestBody(JSONObject json) {
        this.json = json;
    }

    public RequestBody toRequestBody() {
        return RequestBody.create(contentType(), json.toString());
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/json; charset=utf-8");
    }

    @Override
    public void writeTo(BufferedSink sink) {

    }
}
