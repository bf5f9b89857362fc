package com.callano.pedometer.entity.foot;

/** A run record in the record list. */
public class FootRecord {
    public long id;
    /** Metres. */
    public double distance;
    /** Active seconds. */
    public long duration;
    /** Start of the run, ms. */
    public long startTime;
    /** km/h. */
    public double speed;
}
