package com.callano.pedometer.map;

/**
 * Who stands at a map point: the avatar URL and a title (the route screens pass
 * "nickname|customerId").
 */
public class LocationBean {
    public final String avatarUrl;
    public final String title;

    public LocationBean(String avatarUrl, String title) {
        this.avatarUrl = avatarUrl;
        this.title = title;
    }
}
