package com.callano.pedometer.net.resp;

/** Answer of saving a run or ride: the server id and the record's number. */
public class AddFootRecordResp {
    public long id;
    public int footNumber;
}
