package com.callano.pedometer.net.resp;

/** Today's sport red packet. */
public class SportRedResp {
}
