package com.callano.pedometer.net.resp;

/** Answer of exchanging steps on a route challenge: status 1 success, else des says why. */
public class RouteActiveStatus {
    public int status;
    public boolean isFinish;
    public String des;
}
