package com.callano.pedometer.entity;

/** Today's steps at the server: count, rank, steps spent on routes and the day. */
public class TodayStepInfo {
    public int stepNumber;
    public int rankNum;
    public int consumeStepNumber;
    public String dateStr;
}
