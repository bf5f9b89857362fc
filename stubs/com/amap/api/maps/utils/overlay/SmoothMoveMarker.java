// Stand-in for the AMap 3D map SDK (com.amap.api.maps): a marker that travels along a path.
package com.amap.api.maps.utils.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * It does not animate: starting the move puts the marker at the end of the path at once.
 */
public class SmoothMoveMarker {
    private final AMap map;
    private final List<LatLng> points = new ArrayList<>();
    private BitmapDescriptor descriptor;
    private Marker marker;
    private int totalDurationSeconds;

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
        if (marker != null) {
            marker.setIcon(descriptor);
        }
    }

    /** Copies the path and puts the marker on its first point. */
    public void setPoints(List<LatLng> newPoints) {
        points.clear();
        points.addAll(newPoints);
        if (points.isEmpty()) {
            return;
        }
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(points.get(0)).icon(descriptor));
        } else {
            marker.setPosition(points.get(0));
        }
    }

    /** The time the move would take, in seconds. */
    public void setTotalDuration(int seconds) {
        totalDurationSeconds = seconds;
    }

    public void startSmoothMove() {
        if (marker != null && !points.isEmpty()) {
            marker.setPosition(points.get(points.size() - 1));
        }
    }
}
