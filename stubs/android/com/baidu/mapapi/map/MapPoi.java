// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a point of interest of the base map (none here).
package com.baidu.mapapi.map;

public class MapPoi {
}
