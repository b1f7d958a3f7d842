/*
 * Turns an OkHttp Response into a T; JsonCallback calls it once for each response with a 2xx
 * status.
 */
package com.lansato.blesdk.net;

import okhttp3.Response;

public interface ResponseParser<T> {
    public T parse(Response response);
}
