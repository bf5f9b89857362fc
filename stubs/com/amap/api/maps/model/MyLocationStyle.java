// Stand-in for the AMap 3D map SDK (com.amap.api.maps): how the own-location dot and its accuracy circle look.
package com.amap.api.maps.model;

public class MyLocationStyle {
    /** Follow the location and turn the dot with the device heading. */
    public static final int LOCATION_TYPE_LOCATION_ROTATE = 4;

    private int strokeColor;
    private int radiusFillColor;
    private float strokeWidth;
    private int myLocationType;

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }
}
