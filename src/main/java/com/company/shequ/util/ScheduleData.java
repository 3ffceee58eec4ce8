/*
 * Provides the weekday and hourly time-slot options for course scheduling, plus a mapping from
 * week codes. Both lists are built on the first call and cached in static fields, so every caller
 * shares the same list instances, and a change made by one caller is seen by all.
 */
package com.company.shequ.util;

import com.company.shequ.model.LTimeQuantum;
import com.company.shequ.model.LWeekDay;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程安排 帮助类
 */
public class ScheduleData {

    /**
     * 15 one-hour slots from 06:00 to 21:00. Each slot's position in this array becomes its time
     * index, 0 to 14.
     */
    private static String[] timeLabels = new String[]{"06:00-07:00", "07:00-08:00", "08:00-09:00", "09:00-10:00", "10:00-11:00",
                                                      "11:00-12:00", "12:00-13:00", "13:00-14:00", "14:00-15:00", "15:00-16:00",
                                                      "16:00-17:00", "17:00-18:00", "18:00-19:00", "19:00-20:00", "20:00-21:00"};
    private static List<LWeekDay> weekDays = null;
    private static List<LTimeQuantum> timeQuantums = null;

    public static List<LWeekDay> getWeekDays() {
        if (weekDays == null) {
            weekDays = new ArrayList<>();

            // Id 0 is "每天" (every day) and comes first, followed by Monday to Sunday with ids 1 to
            // 7.
            LWeekDay good = new LWeekDay(0, "每天");

            LWeekDay monday = new LWeekDay(1, "星期一");
            LWeekDay tuesday = new LWeekDay(2, "星期二");
            LWeekDay wednesday = new LWeekDay(3, "星期三");
            LWeekDay thursday = new LWeekDay(4, "星期四");
            LWeekDay friday = new LWeekDay(5, "星期五");
            LWeekDay saturday = new LWeekDay(6, "星期六");
            LWeekDay sunday = new LWeekDay(7, "星期日");

            weekDays.add(good);
            weekDays.add(monday);
            weekDays.add(tuesday);
            weekDays.add(wednesday);
            weekDays.add(thursday);
            weekDays.add(friday);
            weekDays.add(saturday);
            weekDays.add(sunday);
        }

        return weekDays;
    }

    public static List<LTimeQuantum> getTimeQuantums() {
        if (timeQuantums == null) {
            timeQuantums = new ArrayList<>();

            for (int i = 0; i < timeLabels.length; i++) {
                LTimeQuantum timeQuantum = new LTimeQuantum();
                timeQuantum.setTimeIndex(i);
                timeQuantum.setTimeShow(timeLabels[i]);
                timeQuantums.add(timeQuantum);
            }
        }

        return timeQuantums;
    }

    /**
     * Codes 1 to 4, 6 and 7 map to themselves, 28 maps to 5, 32 maps to 12, and any other code,
     * including 5, maps to 0.
     */
    public static int convertWeekCode(int weekCode) {
        int weekValue = 0;

        if (1 == weekCode) {
            weekValue = 1;
        } else if (2 == weekCode) {
            weekValue = 2;
        } else if (3 == weekCode) {
            weekValue = 3;
        } else if (4 == weekCode) {
            weekValue = 4;
        } else if (28 == weekCode) {
            weekValue = 5;
        } else if (6 == weekCode) {
            weekValue = 6;
        } else if (7 == weekCode) {
            weekValue = 7;
        } else if (32 == weekCode) {
            weekValue = 12;
        }

        return weekValue;
    }

}
