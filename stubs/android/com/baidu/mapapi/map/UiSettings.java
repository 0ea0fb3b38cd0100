// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): the map's gesture settings, kept only.
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean rotate = true, overlooking = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlooking = enabled;
    }
}
