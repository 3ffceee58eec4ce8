/*
 * Circle post row read through getters. havePraise and praiseCount are the only values with
 * setters, so a praise change has to update both of them.
 */
package com.company.shequ.model;

/**
 * Post of the neighbourhood circle.
 */
public class NeighborhoodCircleBean {

    private Long infomationPushId;
    private String circleId;
    private Long userId;
    private String showUser;
    private String photoUrl;
    private String pushTitle;
    private String pushContent;
    /**
     * Holds all file URLs as one string, so any list of pictures must be split out by the caller.
     */
    private String fileUrls;
    private String audioUrl;
    private String circleName;
    /**
     * pushType, dataType and shareState are boxed, so a missing value reads as null and unboxing
     * it throws NullPointerException.
     */
    private Integer pushType;
    private Integer dataType;
    private Integer shareState;
    /**
     * Boxed Long, but setPraiseCount takes a primitive long, so the count is non-null after a set;
     * before that, read it with a null check.
     */
    private Long praiseCount;
    //是否点赞
    private boolean havePraise;

    public Long getInfomationPushId() {
        return infomationPushId;
    }

    public String getCircleId() {
        return circleId;
    }

    public Long getUserId() {
        return userId;
    }

    public String getShowUser() {
        return showUser;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getFileUrls() {
        return fileUrls;
    }

    public Integer getPushType() {
        return pushType;
    }

    public Integer getDataType() {
        return dataType;
    }

    public Integer getShareState() {
        return shareState;
    }

    public Long getPraiseCount() {
        return praiseCount;
    }

    public boolean isHavePraise() {
        return havePraise;
    }

    public void setHavePraise(boolean havePraise) {
        this.havePraise = havePraise;
    }

    /**
     * Takes a long and autoboxes it, so the caller computes the new total itself, for example 5
     * becoming 6 on a praise.
     */
    public void setPraiseCount(long praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getCircleName() {
        return circleName;
    }
}
