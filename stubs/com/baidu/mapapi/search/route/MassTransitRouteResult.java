/* Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.route.MassTransitRouteResult). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
