package com.callano.pedometer.net.resp;

/** A run or ride record at the server; distance in metres, duration in seconds, times in ms. */
public class FootRecordResp {
    public long id;
    public double distance;
    public long duration;
    public String pathLine;
    public String startPoint;
    public String endPoint;
    public long startTime;
    public long endTime;
    public double speed;
    public double distribution;
    public int footNumber;
}
