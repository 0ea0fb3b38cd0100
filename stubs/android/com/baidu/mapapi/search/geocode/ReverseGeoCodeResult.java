// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode): the address at a point (never asked here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
