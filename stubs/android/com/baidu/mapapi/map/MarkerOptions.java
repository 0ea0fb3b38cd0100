// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a marker's position, icon, animation and z-index.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    public enum MarkerAnimateType { none, drop }

    private LatLng position;
    private BitmapDescriptor icon;
    private MarkerAnimateType animateType = MarkerAnimateType.none;
    private int zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions animateType(MarkerAnimateType type) {
        this.animateType = type;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay build() {
        if (position == null || icon == null) throw new IllegalArgumentException("when you add marker, you must set the position and icon");
        // build() drops the animation type, so a drop marker appears without falling, unlike the
        // SDK.
        return new Marker(position, icon, zIndex);
    }
}
