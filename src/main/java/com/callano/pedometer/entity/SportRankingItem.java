package com.callano.pedometer.entity;

/** One row of today's step ranking. */
public class SportRankingItem {
    public long customerId;
    public int isLike;
    public int likeCount;
    public String nickName;
    public String headImg;
    public int stepNumber;
}
