package com.callano.pedometer.map;

import com.amap.api.maps.model.LatLng;

/**
 * A point that {@link ClusterOverlay} groups with its close neighbours.
 */
public interface ClusterItem {
    LatLng getPosition();
}
