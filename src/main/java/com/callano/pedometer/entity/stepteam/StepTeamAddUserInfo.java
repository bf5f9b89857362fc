package com.callano.pedometer.entity.stepteam;

/** A member or applicant of a step team; recordId 0 marks the invite slot. */
public class StepTeamAddUserInfo {
    public long userid;
    public long recordId;
    public String username;
    public String usernimg;
}
