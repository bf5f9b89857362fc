package com.callano.pedometer.entity;

import java.io.Serializable;

/** A user on a route: position, distance covered and today's steps spent on it. */
public class SportRouteUserInfo implements Serializable {
    public long customerId;
    public String nickname;
    public String avatarUrl;
    public String gender;
    public double nowLatitude;
    public double nowLongitude;
    public double cumulateDistance;
    public int todayRunStep;
}
