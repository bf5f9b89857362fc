package com.callano.pedometer.entity.water;

import java.io.Serializable;

/** Today's drinking: target and amount drunk, in ml. */
public class DringWaterInfo implements Serializable {
    public Long todayTarget;
    public Long todayCapacity;
}
