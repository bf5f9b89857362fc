package com.callano.pedometer.entity;

import com.callano.pedometer.entity.fitness.FitnessInfoItem;
import com.callano.pedometer.entity.foot.FootInfo;

/** The run, ride and fitness totals shown together on the sport data screen. */
public class SportData {
    public FootInfo runInfo;
    public FootInfo rideInfo;
    public FitnessInfoItem fitnessInfoItem;

    public SportData() {
    }

    public SportData(FootInfo runInfo, FootInfo rideInfo, FitnessInfoItem fitnessInfoItem) {
        this.runInfo = runInfo;
        this.rideInfo = rideInfo;
        this.fitnessInfoItem = fitnessInfoItem;
    }
}
