/*
 * Flat form of a row of the step_record table, one field per column, with cconsumeStepNumber for
 * consume_step_number. id, master, kilometre and calorie are boxed and may be null, for example id
 * before a row has one. Unboxing any of them while null throws NullPointerException. The counts
 * are ints and the times longs, so they read 0 when unset.
 */
package com.callano.pedometer.db.bean;

/** A day's steps of a user (master), kept on the device; dateTag is yyyy-MM-dd. */
public class StepRecord {
    private Long id;
    private Long master;
    private String dateTag;
    private int stepNumber;
    /**
     * Accessors keep the double c: getCconsumeStepNumber and setCconsumeStepNumber.
     */
    private int cconsumeStepNumber;
    private int dailyGoal;
    /**
     * Float where the column is REAL, so a value read as double is narrowed when set here.
     */
    private Float kilometre;
    private Float calorie;
    private long createTime;
    private long updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMaster() {
        return master;
    }

    public void setMaster(Long master) {
        this.master = master;
    }

    public String getDateTag() {
        return dateTag;
    }

    public void setDateTag(String dateTag) {
        this.dateTag = dateTag;
    }

    public int getStepNumber() {
        return stepNumber;
    }

    public void setStepNumber(int stepNumber) {
        this.stepNumber = stepNumber;
    }

    public int getCconsumeStepNumber() {
        return cconsumeStepNumber;
    }

    public void setCconsumeStepNumber(int cconsumeStepNumber) {
        this.cconsumeStepNumber = cconsumeStepNumber;
    }

    public int getDailyGoal() {
        return dailyGoal;
    }

    public void setDailyGoal(int dailyGoal) {
        this.dailyGoal = dailyGoal;
    }

    public Float getKilometre() {
        return kilometre;
    }

    public void setKilometre(Float kilometre) {
        this.kilometre = kilometre;
    }

    public Float getCalorie() {
        return calorie;
    }

    public void setCalorie(Float calorie) {
        this.calorie = calorie;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
