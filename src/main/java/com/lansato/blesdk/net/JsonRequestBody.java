package com.lansato.blesdk.net;

import a.MediaType;
import a.RequestBody;

import okio.BufferedSink;

import org.json.JSONObject;

/**
 * Produces a JSON body from the JSONObject's toString(). Only the RequestBody returned by
 * toRequestBody() carries the content.
 */
public class JsonRequestBody extends RequestBody {

    private JSONObject json;

    public JsonRequestBody(JSONObject json) {
        this.json = json;
    }

    public RequestBody toRequestBody() {
        return RequestBody.a(b(), json.toString());
    }

    @Override
    public MediaType b() {
        return MediaType.a("application/json; charset=utf-8");
    }

    /**
     * Writes nothing, so an instance sent directly, instead of through toRequestBody(), has an
     * empty body.
     */
    @Override
    public void a(BufferedSink sink) {

    }
}
