/*
 * Flat form of a sport record whose seventeen fields line up one to one with the columns of the
 * sport_trajectory_record table, with the start and end times under mStartTime and mEndTime.
 * Points and the whole track are held as strings, where PathRecord holds LatLng objects, so moving
 * between the two needs a conversion outside this class. It has only getters and setters, with no
 * checks.
 */
package com.callano.pedometer.db.bean;

/** A saved run (type 2) or ride (type 1) of a user (master); dateTag holds the server id, points are strings. */
public class SportTrajectoryRecord {
    /**
     * A primitive, so an unset id reads 0, unlike StepRecord's Long id, which reads null.
     */
    private long id;
    private long master;
    private int type;
    private double distance;
    private long duration;
    /**
     * Accessors are getmStartTime and setmStartTime, keeping the m in the name; with mEndTime it
     * pairs with the start_time and end_time columns.
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * Pairs with the start_point column; its accessors are getStratPoint and setStratPoint.
     */
    private String stratPoint;
    private String endPoint;
    /**
     * The whole track in one string, stored in path_line.
     */
    private String pathLine;
    private double calorie;
    private double speed;
    private double distribution;
    /**
     * Pairs with the extra column; this class gives it no structure.
     */
    private String extra;
    private String thumbnail;
    private String dateTag;
    /**
     * An int here and in PathRecord, stored in the foot_number INTEGER column.
     */
    private int footNumber;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMaster() {
        return master;
    }

    public void setMaster(long master) {
        this.master = master;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getmStartTime() {
        return mStartTime;
    }

    public void setmStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public long getmEndTime() {
        return mEndTime;
    }

    public void setmEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

    public String getStratPoint() {
        return stratPoint;
    }

    public void setStratPoint(String stratPoint) {
        this.stratPoint = stratPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getPathLine() {
        return pathLine;
    }

    public void setPathLine(String pathLine) {
        this.pathLine = pathLine;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getDistribution() {
        return distribution;
    }

    public void setDistribution(double distribution) {
        this.distribution = distribution;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDateTag() {
        return dateTag;
    }

    public void setDateTag(String dateTag) {
        this.dateTag = dateTag;
    }

    public int getFootNumber() {
        return footNumber;
    }

    public void setFootNumber(int footNumber) {
        this.footNumber = footNumber;
    }
}
