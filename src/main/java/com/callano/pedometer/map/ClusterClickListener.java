package com.callano.pedometer.map;

import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * Told when a marker standing for two or more grouped items is tapped.
 */
public interface ClusterClickListener {
    void onClick(Marker marker, List<ClusterItem> clusterItems);
}
