/* Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener). */
package com.baidu.mapapi.search.busline;

public interface OnGetBusLineSearchResultListener {
    void onGetBusLineResult(BusLineResult result);
}
