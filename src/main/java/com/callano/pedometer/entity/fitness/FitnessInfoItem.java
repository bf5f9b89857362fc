package com.callano.pedometer.entity.fitness;

/** The user's fitness total, in seconds. */
public class FitnessInfoItem {
    public long totalFitnessTime;
}
