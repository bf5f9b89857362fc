package com.callano.pedometer.entity.active;

/** An activity as shared: its page, id, name, text and picture. */
public class ActiveDetailItem {
    public long id;
    public String name;
    public String des;
    public String webUrl;
    public String thumbnail;
}
