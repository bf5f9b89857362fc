package com.callano.pedometer.net.resp;

import com.callano.pedometer.entity.active.route.RouteActivePosition;

import java.io.Serializable;
import java.util.ArrayList;

/** The points of a route challenge. */
public class RouteActiveMap implements Serializable {
    public ArrayList<RouteActivePosition> latlngs;
}
