// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), acting as the device.
// The fix comes from the system property "washing.location", read at each fix:
//     province,city,district,street,lat,lng     e.g. 广东省,深圳市,南山区,科技园路,22.54,113.95
// With the property unset (or malformed) there is no fix and listeners hear nothing; a started
// client keeps trying every scanSpan ms. Fixes are delivered on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    public static final String PROPERTY = "washing.location";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation location = readFix(option.isNeedAddress);
            // No fix means no callback here; the real SDK still calls listeners, with a location
            // type that reports the error.
            if (location != null) {
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
            if (started && option.scanSpan >= 1000) {
                main.postDelayed(this, option.scanSpan);
            } else {
                started = false;
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        main.post(locate);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(locate);
    }

    public boolean isStarted() {
        return started;
    }

    private static BDLocation readFix(boolean withAddress) {
        String value = System.getProperty(PROPERTY);
        if (value == null) return null;
        String[] p = value.split(",", -1);
        if (p.length != 6) return null;
        double lat, lng;
        try {
            lat = Double.parseDouble(p[4].trim());
            lng = Double.parseDouble(p[5].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (!withAddress) {
            return new BDLocation(BDLocation.TypeNetWorkLocation, lat, lng, null, null, null, null);
        }
        return new BDLocation(BDLocation.TypeNetWorkLocation, lat, lng,
                p[0].trim(), p[1].trim(), p[2].trim(), p[3].trim());
    }
}
