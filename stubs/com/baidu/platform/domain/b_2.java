/* Stand-in for the Baidu Map SDK's search internals (com.baidu.platform.domain.b_2): the addresses of
 * the search services. No stand-in calls the maker's hosts: they all sit under the base address in
 * the system property "baidu.map.search.base", this machine unless set. */
package com.baidu.platform.domain;

public class b_2 {
    private static String base() {
        return System.getProperty("baidu.map.search.base", "http://localhost");
    }

    /** Indoor place search. */
    public String c() {
        return base() + "/indoor";
    }

    /** Short links for sharing a place. */
    public String p() {
        return base() + "/shareurl";
    }
}
