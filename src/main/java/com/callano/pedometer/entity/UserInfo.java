/*
 * Profile and totals as plain public fields with no logic. totalKilometre and totalCalorie are
 * strings, unlike the int totals, so any sum or comparison on them needs parsing first.
 */
package com.callano.pedometer.entity;

/** The signed-in user's profile and totals. */
public class UserInfo {
    public long id;
    public String nickname;
    public String avatarUrl;
    public String gender;
    public String province;
    public String city;
    public int fansCount;
    public int likeCount;
    public int focusCount;
    public int todayLikeCount;
    public int dailyGoal;
    public int totalExerciseDays;
    public String totalKilometre;
    public String totalCalorie;
    public int weight;
    public int height;
}
