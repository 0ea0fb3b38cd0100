// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a camera move (a new centre, or a whole status).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    final LatLng target;
    final MapStatus status;

    MapStatusUpdate(LatLng target, MapStatus status) {
        this.target = target;
        this.status = status;
    }
}
