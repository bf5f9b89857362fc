// Stand-in for the AMap 3D map SDK (com.amap.api.maps): a line on the map, copying the options it was added with.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Points added to those options later are not part of it.
 */
public final class Polyline {
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final boolean useGradient;

    /** Made by the map's addPolyline. */
    public Polyline(PolylineOptions options) {
        points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
        width = options.getWidth();
        color = options.getColor();
        useGradient = options.isUseGradient();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isUseGradient() {
        return useGradient;
    }
}
