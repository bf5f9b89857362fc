package com.callano.pedometer.entity.stepteam;

/** A team member in the team's step and finish rankings; rankings are 0-based today, 1-based yesterday. */
public class StepTeamRankingUserInfo {
    public long userid;
    public String username;
    public String usernimg;
    public String gender;
    public String provinces;
    public String city;
    public int role;
    public long step;
    public int todayStepRanking;
    public int yesterdayStepRanking;
    public double todayFinshRate;
    public int todayFinshRanking;
    public int yesterdayFinshRanking;
}
