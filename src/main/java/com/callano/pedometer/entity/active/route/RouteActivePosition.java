package com.callano.pedometer.entity.active.route;

import java.io.Serializable;

/** A named stop of a route challenge; markerId is the map marker drawn for it. */
public class RouteActivePosition implements Serializable {
    public String name;
    public String des;
    public double cumulateDistance;
    public String markerId;
    public double latitude;
    public double longitude;
}
