/* Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.route.BikingRouteResult). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
