// Stand-in for the AMap 3D map SDK (com.amap.api.maps): where the map gets the own location from.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    /** Called by the map when my-location is turned on; fixes go to the given listener. */
    void activate(OnLocationChangedListener listener);

    /** Called by the map when my-location is turned off or the map is destroyed. */
    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
