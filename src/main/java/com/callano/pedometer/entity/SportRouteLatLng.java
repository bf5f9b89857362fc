package com.callano.pedometer.entity;

import java.io.Serializable;

/** A point of a route; cumulateDistance is the distance from the start. */
public class SportRouteLatLng implements Serializable {
    public double latitude;
    public double longitude;
    public double cumulateDistance;
}
