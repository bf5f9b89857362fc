package com.callano.pedometer.entity.stepteam;

/** Settings shared by all step teams. */
public class StepTeamCommonInfo {
    public String needRead;
}
