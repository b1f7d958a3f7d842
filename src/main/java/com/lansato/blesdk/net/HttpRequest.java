/*
 * Holds one request's method code, URL and JSON payload and turns them into an OkHttp Request:
 * methodName maps the integer code to an HTTP verb and build picks how the JSON is attached.
 */
package com.lansato.blesdk.net;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import android.util.Log;

import org.json.JSONObject;

public class HttpRequest {
    private static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");

    private int method;
    private JSONObject json;
    private String url;

    /**
     * json must not be null: it is written to the log here, so a null payload throws
     * NullPointerException at construction.
     */
    public HttpRequest(int method, String url, JSONObject json) {
        this.method = method;
        this.url = url;
        this.json = json;
        Log.e("OkHttpRequest", "OkHttpRequest 请求方式 " + methodName(method));
        Log.e("OkHttpRequest", "OkHttpRequest 请求地址 " + url);
        Log.e("OkHttpRequest", "OkHttpRequest 请求json " + json.toString());
    }

    /**
     * Each call builds a new Request from the unchanged fields, so build and toRequest can be
     * called repeatedly.
     */
    public Request build(){

        Request.Builder builder = new Request.Builder();
        builder.url(url);

        // Code 3 (DELETE) sends the JSON text through the two-string overload; every other code
        // sends a JSON RequestBody under the method name, except GET and HEAD, which send none.
        if(method==3){
            builder.header("delete",json.toString()).delete();
        }else {
            RequestBody body = new JsonRequestBody(json).toRequestBody();
            String name = methodName(method);
            // OkHttp's Request.Builder.method throws if GET or HEAD carries a body or if POST, PUT
            // or PATCH lacks one, which is why the body is always created and dropped only for
            // those two.
            builder.method(name, "GET".equals(name) || "HEAD".equals(name) ? null : body);
        }

        return builder.build();
    }

    public Request toRequest() {
        return build();
    }
    /**
     * Codes 0 to 7 map to verbs; any other code, such as 9 or -1, falls back to GET and therefore
     * sends no body.
     */
    protected String methodName(int requestMethod) {
        switch (requestMethod) {
            case 0:
                return "GET";
            case 1:
                return "POST";
            case 2:
                return "PUT";
            case 3:
                return "DELETE";
            case 4:
                return "HEAD";
            case 5:
                return "OPTIONS";
            case 6:
                return "TRACE";
            case 7:
                return "PATCH";
        }
        return "GET";
    }
}
