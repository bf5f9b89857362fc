package com.callano.pedometer.entity;

/** One row of the tip ranking. */
public class RewardRankingInfo {
}
