package com.callano.pedometer.entity.water;

/** One drink of today: when (HH:mm) and how much, in ml. */
public class DringWaterRecord {
    public String time;
    public long capacity;
}
