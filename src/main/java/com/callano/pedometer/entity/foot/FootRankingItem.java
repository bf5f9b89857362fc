package com.callano.pedometer.entity.foot;

/** One row of a run or ride ranking; distance in metres. */
public class FootRankingItem {
    public Long userId;
    public int isLike;
    public int likeCount;
    public Double distance;
    public String nickName;
    public String headImg;
    public String province;
    public String city;
}
