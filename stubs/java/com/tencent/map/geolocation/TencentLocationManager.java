// Stand-in for the Tencent location SDK's TencentLocationManager, the phone's location (a device).
// It reports the position of the system properties pls.lat / pls.lon (GCJ-02 degrees; default 35.7630, 116.7970,
// 凌云大厦 in 泰安市 among the stand-in server's shops), named after the nearest place of com.tencent.lbssearch.PlaceList.
// A value that is not a number gives a failed fix (error 1). Each request gets one fix, posted on the main looper,
// while its listener is registered (requestLocationUpdates until removeUpdates).
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.PlaceList;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class TencentLocationManager {
    private static final TencentLocationManager instance = new TencentLocationManager();
    private final Set<TencentLocationListener> listeners = Collections.newSetFromMap(new WeakHashMap<>());

    public static TencentLocationManager getInstance(Context context) {
        return instance;
    }

    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        TencentLocation fix;
        try {
            double lat = Double.parseDouble(System.getProperty("pls.lat", "35.7630"));
            double lon = Double.parseDouble(System.getProperty("pls.lon", "116.7970"));
            fix = new TencentLocation(lat, lon, PlaceList.near(lat, lon, Double.MAX_VALUE).get(0)[0]);
        } catch (NumberFormatException e) {
            fix = null;
        }
        final TencentLocation location = fix;
        final int error = fix != null ? TencentLocation.ERROR_OK : 1;
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) listener.onLocationChanged(location, error, error == TencentLocation.ERROR_OK ? "ok" : "no fix");
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        listeners.remove(listener);
    }

    /** Whether the manager holds a listener now (requested, not removed); for tests. */
    public boolean holds(TencentLocationListener listener) {
        return listeners.contains(listener);
    }
}
