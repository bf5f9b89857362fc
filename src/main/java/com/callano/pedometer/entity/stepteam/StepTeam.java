/*
 * Plain public fields; teamId is a boxed Long that may be null, while the step figures
 * todayTotalStep and targetStep are longs.
 */
package com.callano.pedometer.entity.stepteam;

/** A step team and today's figures. */
public class StepTeam {
    public Long teamId;
    public String img;
    public String title;
    public String teamHeadName;
    public String des;
    public int status;
    public int todayRankingNumber;
    public long todayTotalStep;
    public int maleNumber;
    public int femaleNumber;
    public long targetStep;
    public int maxPeople;
    public int totalPeople;
}
