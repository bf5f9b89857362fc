package com.callano.pedometer.entity.route;

/** Coins given for finishing a route. */
public class RoutePrizeResp {
    public int coins;
}
