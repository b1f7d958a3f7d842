/* Stand-in for the Baidu Map SDK's search internals (com.baidu.platform.base.g): a search request, its
 * query parameters in field a, two request switches (both on until a request turns them off) and the
 * address that a subclass picks from the address settings. */
package com.baidu.platform.base;

import android.net.Uri;

import com.baidu.platform.domain.b_2;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class g {
    protected final Params a = new Params();
    private boolean switchA = true;
    private boolean switchB = true;

    public abstract String a(b_2 config);

    protected void a(boolean on) {
        switchA = on;
    }

    protected void b(boolean on) {
        switchB = on;
    }

    public boolean isSwitchAOn() {
        return switchA;
    }

    public boolean isSwitchBOn() {
        return switchB;
    }

    /** The request's address with its parameters as the query string. */
    public String toUrl(b_2 config) {
        return a(config) + "?" + a.toQuery();
    }

    public static class Params {
        private final Map<String, String> values = new LinkedHashMap<String, String>();

        public void a(String key, String value) {
            values.put(key, value);
        }

        public String toQuery() {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
            }
            return query.toString();
        }
    }
}
