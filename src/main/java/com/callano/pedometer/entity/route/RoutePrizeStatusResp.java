package com.callano.pedometer.entity.route;

/** Whether a route's prize is still open (status 0). */
public class RoutePrizeStatusResp {
    public int status;
}
