/*
 * Plain data holder for the attribution upload body, with no checks or defaults beyond Java's
 * zeros and nulls.
 */
package com.callano.pedometer.net.req;

/** Body of the OPPO attribution upload. */
public class OppoActiveDataRequest {
    public String imei;
    public String ouId;
    public long timestamp;
    public String pkg;
    public int dataType;
    public int channel;
    public int type;
    public int appType;
    public int ascribeType;
    public long adId;
}
