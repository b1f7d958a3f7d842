/* Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.poi.PoiIndoorOption): an indoor search. */
package com.baidu.mapapi.search.poi;

public class PoiIndoorOption {
    public String bid;
    public String wd;
    public String floor;
    public int currentPage;
    public int pageSize = 10;
}
