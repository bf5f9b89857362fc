package com.callano.pedometer.entity.foot;

/** One row of a run route's finish ranking. */
public class RunRouteFinishRankingItem {
    public long userId;
    public String nickName;
    public String headImg;
    public String province;
    public String city;
    public String teamId;
    public int finishCount;
    public int isLike;
    public int likeCount;
}
