package com.callano.pedometer.entity;

/** The total of all tips. */
public class RewardTotalMoneyInfo {
    public double money;
}
