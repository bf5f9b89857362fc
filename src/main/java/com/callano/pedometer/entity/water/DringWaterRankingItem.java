package com.callano.pedometer.entity.water;

/** One row of the drinking ranking; amount in ml. */
public class DringWaterRankingItem {
    public long userId;
    public int isLike;
    public int likeCount;
    public long dringCapacity;
    public String nickName;
    public String headImg;
}
