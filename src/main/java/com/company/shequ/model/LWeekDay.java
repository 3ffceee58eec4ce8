/*
 * Day option fixed in a single constructor call; only the label is exposed, through getWeekDay,
 * while the index is stored without a getter.
 */
package com.company.shequ.model;

/**
 * Day choice of the week/time picker; index 0 is every day.
 */
public class LWeekDay {

    private int weekIndex;
    private String weekDay;

    public LWeekDay(int weekIndex, String weekDay) {
        this.weekIndex = weekIndex;
        this.weekDay = weekDay;
    }

    public String getWeekDay() {
        return weekDay;
    }
}
