/*
 * Holds one track as LatLng objects, with points appended one by one through addpoint into a list
 * that starts empty. Getters and setters pass references straight through: getPathline returns the
 * live list, and setPathline swaps in the caller's list, so later addpoint calls append to that
 * caller's list. SportTrajectoryRecord carries the same figures but keeps the points as strings.
 */
package com.callano.pedometer.db.bean;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** A run or ride track in memory: its points and figures; distance in metres, duration in seconds, times in ms. */
public class PathRecord {
    private long id;
    /**
     * Set on its own; addpoint does not fill it from the first point.
     */
    private LatLng startpoint;
    private LatLng endpoint;
    /**
     * Never null on a new record; only setPathline can make it null.
     */
    private List<LatLng> pathline = new ArrayList<>();
    private double distance;
    private long duration;
    private long startTime;
    private long endTime;
    private double calorie;
    private double speed;
    private double distribution;
    private String dateTag;
    private int footNumber;
    private String thumbnail;

    /**
     * Appends in call order with no check, so duplicate or null points are kept; throws
     * NullPointerException if setPathline was given null.
     */
    public void addpoint(LatLng point) {
        pathline.add(point);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public LatLng getStartpoint() {
        return startpoint;
    }

    public void setStartpoint(LatLng startpoint) {
        this.startpoint = startpoint;
    }

    public LatLng getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(LatLng endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * The list itself, not a copy: changes made through it show in this record.
     */
    public List<LatLng> getPathline() {
        return pathline;
    }

    /**
     * Replaces the list reference; the previous list and its points are dropped from this record.
     */
    public void setPathline(List<LatLng> pathline) {
        this.pathline = pathline;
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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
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

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
