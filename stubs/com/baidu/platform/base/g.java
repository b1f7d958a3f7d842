/* Stand-in for the Baidu Map SDK's search internals (com.baidu.platform.base.g): a search request whose
 * query parameters (field a) and request switches are taken and kept nowhere, and the address that a
 * subclass picks from the address settings. */
package com.baidu.platform.base;

import com.baidu.platform.domain.b_2;

public abstract class g {
    protected final Params a = new Params();

    public abstract String a(b_2 config);

    protected void a(boolean on) {
    }

    protected void b(boolean on) {
    }

    public static class Params {
        public void a(String key, String value) {
        }
    }
}
