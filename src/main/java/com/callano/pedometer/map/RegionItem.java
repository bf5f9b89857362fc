package com.callano.pedometer.map;

import com.amap.api.maps.model.LatLng;

/**
 * A companion on a route: where they are and who they are.
 */
public class RegionItem implements ClusterItem {
    private final LatLng position;
    private final LocationBean locationBean;

    public RegionItem(LatLng position, LocationBean locationBean) {
        this.position = position;
        this.locationBean = locationBean;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    public LocationBean getLocationBean() {
        return locationBean;
    }
}
