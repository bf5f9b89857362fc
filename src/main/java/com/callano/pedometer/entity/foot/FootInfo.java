package com.callano.pedometer.entity.foot;

/** Run or ride totals; distances in metres. */
public class FootInfo {
    public Double totalKm;
    public Double lastRecordKm;
    public int footNumber;
}
