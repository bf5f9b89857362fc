package com.callano.pedometer.map;

import com.amap.api.maps.model.Marker;

/**
 * Told when a marker standing for a single item is tapped.
 */
public interface ClusterItemClickListener {
    void onClick(Marker marker, ClusterItem clusterItem);
}
