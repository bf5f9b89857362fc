// Stand-in for the AMap location SDK (com.amap.api.location): an Android Location with the SDK error code and trust level.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

/**
 * A fix copied from the device has error code 0.
 */
public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;

    /** A fix from the device. */
    AMapLocation(Location fix) {
        super(fix);
        errorCode = 0;
        errorInfo = "success";
    }

    /** A failed attempt: no position, a non-zero code and the reason. */
    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** 1 = high (a GPS fix), 2 = normal (a network fix), 3 = low (other sources), 4 = bad (an error). */
    public int getTrustedLevel() {
        if (errorCode != 0) {
            return 4;
        }
        if (LocationManager.GPS_PROVIDER.equals(getProvider())) {
            return 1;
        }
        if (LocationManager.NETWORK_PROVIDER.equals(getProvider())) {
            return 2;
        }
        return 3;
    }
}
