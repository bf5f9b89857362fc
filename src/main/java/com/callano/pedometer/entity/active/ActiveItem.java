package com.callano.pedometer.entity.active;

/** An activity in the lists: its name and picture; type 0 step, 1 km, 2 route; addStatus 1 when joined. */
public class ActiveItem {
    public long activeId;
    public String name;
    public String thumbnail;
    public long type;
    public long addStatus;
}
