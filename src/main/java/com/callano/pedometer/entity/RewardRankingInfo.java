package com.callano.pedometer.entity;

/** One row of the tip ranking: who and how much. */
public class RewardRankingInfo {
    public String nickname;
    public double money;
}
