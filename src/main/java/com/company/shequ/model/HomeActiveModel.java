/*
 * Activity summary with getters only; the start and end times are kept as strings, so any ordering
 * or formatting is left to the caller.
 */
package com.company.shequ.model;

/**
 * Activity entry of the home page list.
 */
public class HomeActiveModel {

    /**
     * Boxed id, so it may be null and needs a check before unboxing.
     */
    private Long infomationPushId;
    private String activityTitle;
    private String imgUrl;
    private String address;
    private String activityStartTime;
    private String activityEndTime;

    public Long getInfomationPushId() {
        return infomationPushId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getActivityStartTime() {
        return activityStartTime;
    }

    public String getActivityEndTime() {
        return activityEndTime;
    }
}
