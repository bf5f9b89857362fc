// Stand-in for the AMap location SDK (com.amap.api.location): a location client handing on to Android's LocationManager (GPS).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Updates come from the GPS provider on the main looper; each fix is turned into an AMapLocation for the
 * registered listeners. A missing permission or GPS provider is reported as an AMapLocation with a
 * non-zero error code.
 */
public class AMapLocationClient {
    static final int ERROR_NO_PERMISSION = 12;
    static final int ERROR_NO_PROVIDER = 13;

    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final LocationManager locationManager;
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private final LocationListener gpsListener = this::onFix;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    /** Records whether the privacy terms contain and show the location clause. */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    /** Records whether the user agreed to the privacy terms. */
    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    /** Throws when there is no context or the privacy terms were not shown and agreed first. */
    public AMapLocationClient(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("privacy terms not shown and agreed (updatePrivacyShow/updatePrivacyAgree)");
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    /** Asks for GPS updates at the option's interval, delivered on the main looper. */
    public void startLocation() {
        if (started) {
            return;
        }
        if (locationManager == null) {
            deliver(new AMapLocation(ERROR_NO_PROVIDER, "no location service"));
            return;
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0f,
                    gpsListener, Looper.getMainLooper());
            started = true;
        } catch (SecurityException e) {
            deliver(new AMapLocation(ERROR_NO_PERMISSION, "missing location permission: " + e.getMessage()));
        } catch (IllegalArgumentException e) {
            deliver(new AMapLocation(ERROR_NO_PROVIDER, "no GPS provider: " + e.getMessage()));
        }
    }

    public void stopLocation() {
        if (started) {
            locationManager.removeUpdates(gpsListener);
            started = false;
        }
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private void onFix(Location fix) {
        if (!started) {
            return;
        }
        if (option.isOnceLocation()) {
            stopLocation();
        }
        deliver(new AMapLocation(fix));
    }

    private void deliver(AMapLocation location) {
        for (AMapLocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChanged(location);
        }
    }
}
