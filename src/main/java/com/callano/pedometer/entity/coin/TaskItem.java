package com.callano.pedometer.entity.coin;

/** A daily coin task: type, status (0 open, 1 reached, 2 claimed) and progress. */
public class TaskItem {
    public Integer type;
    public Integer status;
    public Long taskSettingId;
    public Integer curTimes;
}
