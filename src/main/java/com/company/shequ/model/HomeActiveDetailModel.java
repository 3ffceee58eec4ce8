/*
 * Extends InfomationPush with the activity's cover, sign-up count and participants. Only
 * joinActive and praise have setters, so they are the two values the code can flip after the
 * object is filled.
 */
package com.company.shequ.model;

import java.util.List;

/**
 * Activity item with sign-up data: cover image, participants and the viewer's join and praise state.
 */
public class HomeActiveDetailModel extends InfomationPush {

    private String imgUrl;
    private String secondName;
    //已报名人数
    private Integer joinPeopleNum;
    /**
     * No default is assigned, so this list is null when the data does not carry it.
     */
    private List<UserJoinActivity> joinUsers;
    //是否已报名
    private boolean joinActive;
    //是否点赞
    private boolean praise;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSecondName() {
        return secondName;
    }

    /**
     * Boxed Integer, so the count can be null; unboxing it into an int then throws
     * NullPointerException.
     */
    public Integer getJoinPeopleNum() {
        return joinPeopleNum;
    }

    public List<UserJoinActivity> getJoinUsers() {
        return joinUsers;
    }

    public boolean isJoinActive() {
        return joinActive;
    }

    public void setJoinActive(boolean joinActive) {
        this.joinActive = joinActive;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }
}
