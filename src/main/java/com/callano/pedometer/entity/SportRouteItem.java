package com.callano.pedometer.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** A virtual route (step or run route) with its points, walkers and the user's state on it. */
public class SportRouteItem implements Serializable {
    public int roadId;
    public long medalId;
    public String title;
    public String details;
    public String img;
    public String thumbnail;
    public String medalImg;
    public double mileage;
    public double surplusMileage;
    public int bonusGold;
    public int lockStatus;
    public int isDelete;
    public int cumulativePartNum;
    public int historyPartAllRoadCount;
    public ArrayList<SportRouteLatLng> latLngList;
    public ArrayList<SportRouteUserInfo> sportRouteUserInfos;
    public SportRouteUserInfo userInfo;
}
