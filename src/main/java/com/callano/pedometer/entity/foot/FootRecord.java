package com.callano.pedometer.entity.foot;

/** A run record in the record list. */
public class FootRecord {
    public long id;
}
