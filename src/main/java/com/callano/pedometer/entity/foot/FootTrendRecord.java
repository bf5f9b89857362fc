package com.callano.pedometer.entity.foot;

/** One day of the run trend; distance in metres. */
public class FootTrendRecord {
    public String dateTag;
    public double distance;
}
