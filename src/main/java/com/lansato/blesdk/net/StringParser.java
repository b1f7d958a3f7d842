/*
 * Reads the whole response body as a String; readBody prints the stack trace and returns null when
 * reading throws IOException, so callers must allow for a null result.
 */
package com.lansato.blesdk.net;

import okhttp3.Response;

import java.io.IOException;

public class StringParser implements ResponseParser<String>{

    @Override
    public String parse(Response response) {
        return readBody(response);
    }

    public String readBody(Response response) {
        String str = null;
        try {
            str = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }
}
