package com.callano.pedometer.entity.active;

/** An activity in the lists: type 0 step, 1 km, 2 route; addStatus 1 when joined. */
public class ActiveItem {
    public long activeId;
    public long type;
    public long addStatus;
}
