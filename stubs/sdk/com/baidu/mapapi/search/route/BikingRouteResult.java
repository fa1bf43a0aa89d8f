// Stand-in for Baidu map SDK's BikingRouteResult: the answer to a search kind this app never starts.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
