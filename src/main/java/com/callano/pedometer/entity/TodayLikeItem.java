package com.callano.pedometer.entity;

/** A like the user gave today; targetId is the liked user. */
public class TodayLikeItem {
    public long targetId;
}
