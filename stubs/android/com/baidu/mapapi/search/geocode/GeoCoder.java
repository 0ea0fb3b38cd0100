// Stand-in for the Baidu map SDK's GeoCoder (com.baidu.mapapi.search.geocode), a service: it answers on
// the main looper that it found nothing, unless a test's own call (setTestLocation) has put every address
// at one point. The answer carries the address as it was asked.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
    private static volatile LatLng testLocation;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    /** Test hook: where every later lookup finds its address (null: nothing is found). */
    public static void setTestLocation(LatLng location) {
        testLocation = location;
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        // The city is ignored here; the real search looks within it.
        final GeoCodeResult result = new GeoCodeResult(option.address, testLocation);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }
}
