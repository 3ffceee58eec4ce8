/*
 * Event record with getters only; the times arrive as strings and the two counters as boxed
 * Integers.
 */
package com.company.shequ.model;

/**
 * Event launched by a union member company.
 */
public class LaunchEventBean {

    /**
     * Boxed id, so it may be null and needs a check before unboxing.
     */
    private Long activityId;
    private String activityName;
    private String activityImg;
    private String companyName;
    private String logoUrl;
    private String address;
    private String remark;
    /**
     * Start, end and create times are strings, so comparing or formatting them means parsing them
     * first.
     */
    private String startTime;
    private String endTime;
    private String createTime;
    /**
     * Comment count and page views are Integer rather than int; either may be null, and unboxing a
     * null throws NullPointerException.
     */
    private Integer commentNumber;
    private Integer pageViews;

    public Long getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityImg() {
        return activityImg;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getRemark() {
        return remark;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Integer getCommentNumber() {
        return commentNumber;
    }

    public Integer getPageViews() {
        return pageViews;
    }
}
