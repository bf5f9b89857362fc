package com.callano.pedometer.entity;

/** A tip order: its id and the signed Alipay order string. */
public class Rewardinfo {
    public long id;
    public String payinfo;
}
