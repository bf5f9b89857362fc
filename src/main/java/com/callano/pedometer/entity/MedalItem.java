package com.callano.pedometer.entity;

import java.io.Serializable;

/** A medal: its id, kind and whether the user has it. */
public class MedalItem implements Serializable {
    public long id;
    public int medalType;
    public boolean isReceived;
}
