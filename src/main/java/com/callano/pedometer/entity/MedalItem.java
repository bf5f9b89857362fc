package com.callano.pedometer.entity;

import java.io.Serializable;

/** A medal: its id, kind, name, picture and whether the user has it. */
public class MedalItem implements Serializable {
    public long id;
    public int medalType;
    public boolean isReceived;
    public String name;
    public String picture;
}
