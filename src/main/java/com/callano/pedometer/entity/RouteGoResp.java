package com.callano.pedometer.entity;

/** Answer of joining or going on a step route: the user's position and join state. */
public class RouteGoResp {
    public double nowLatitude;
    public double nowLongitude;
    public int joinStatus;
}
