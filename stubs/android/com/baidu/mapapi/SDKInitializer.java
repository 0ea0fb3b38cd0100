// Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi): nothing to set up here,
// the map is not rendered by this stand-in.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
        if (context == null) throw new IllegalArgumentException("context can not be null");
    }
}
