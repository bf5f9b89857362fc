/*
 * Plain public fields. It and both RouteActivePosition fields are Serializable, so the whole
 * challenge can be put into an Intent or Bundle extra. Times such as activeEndTime and addTime are
 * kept as strings, while distances are doubles and lastRunStep is a long.
 */
package com.callano.pedometer.entity.active.route;

import java.io.Serializable;

/** A route challenge with the user's progress; distances in metres. */
public class RouteActiveDetailItem implements Serializable {
    public long id;
    public long recordId;
    public String name;
    public String des;
    public String webUrl;
    public String thumbnail;
    public String rule;
    public double totalKm;
    public double totalRunKM;
    public long lastRunStep;
    public String activeEndTime;
    public String addTime;
    public RouteActivePosition curPositionInfo;
    public RouteActivePosition nextPositionInfo;
    public int curTotalRanking;
    public String medalPicUrl;
    public String medalName;
    public int prizeCoins;
    public int totalFinishPeople;
    public int finishStatus;
    public int status;
    public double curLatitude;
    public double curLongitude;
}
