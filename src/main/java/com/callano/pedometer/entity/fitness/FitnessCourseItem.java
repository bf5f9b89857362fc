package com.callano.pedometer.entity.fitness;

import java.util.ArrayList;

/** A fitness course and its child courses. */
public class FitnessCourseItem {
    public Long id;
    public String title;
    public String des;
    public String coverImg;
    public Integer childNumber;
    public ArrayList<FitnessCourseItem> childCourseList;
}
