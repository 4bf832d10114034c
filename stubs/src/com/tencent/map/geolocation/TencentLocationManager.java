// Stand-in for the Tencent location SDK (a device, not served): backed by android.location.LocationManager,
// answering with its last known fix at once and then every interval (an interval of 0 or less: once).
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Runnable> updates = new HashMap<>();

    private TencentLocationManager(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Each call builds a new manager with its own listener map, so removeUpdates only stops
     * updates requested through the same instance; the Tencent SDK returns one shared instance.
     */
    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context);
    }

    /**
     * Always returns 0, even without location permission, which shows up later as a null fix in
     * onLocationChanged.
     */
    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                deliver(listener);
                if (request.getInterval() > 0 && updates.get(listener) == this) {
                    handler.postDelayed(this, request.getInterval());
                }
            }
        };
        updates.put(listener, task);
        handler.post(task);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Runnable task = updates.remove(listener);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    @SuppressWarnings("MissingPermission")
    private void deliver(TencentLocationListener listener) {
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best == null) {
            listener.onLocationChanged(null, 1, "no location");
            return;
        }
        final Location fix = best;
        listener.onLocationChanged(new TencentLocation() {
            @Override
            public double getLatitude() {
                return fix.getLatitude();
            }

            @Override
            public double getLongitude() {
                return fix.getLongitude();
            }
        }, TencentLocation.ERROR_OK, "ok");
    }
}
