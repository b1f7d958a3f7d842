/* Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.busline.BusLineResult). */
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.search.core.SearchResult;

public class BusLineResult extends SearchResult {
    String busLineName;

    public String getBusLineName() {
        return busLineName;
    }
}
