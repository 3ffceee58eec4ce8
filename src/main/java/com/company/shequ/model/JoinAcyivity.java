/*
 * Sign-up entry with getters only for the user id and name; phone and detailMsg are held here
 * without accessors.
 */
package com.company.shequ.model;

/**
 * User signed up for an activity.
 */
public class JoinAcyivity {

    private Long userId;
    private String userName;
    private String phone;
    //报名说明
    private String detailMsg;

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
