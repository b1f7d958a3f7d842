/* Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.BaiduMapOptions): the map's start settings;
 * the callers set none. */
package com.baidu.mapapi.map;

public class BaiduMapOptions {
}
