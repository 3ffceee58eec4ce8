/*
 * Friend row holding both the owner's userId and the friend's friendUserId, read through getters
 * only; friendDate is a string here, unlike the Date in Friend.
 */
package com.company.shequ.model;

/**
 * Friend entry of the friend lists.
 */
public class MyFriendBean {

    /**
     * The ids are boxed, so either may be null; unbox them only after a check.
     */
    private Long userId;
    private Long friendUserId;
    private String showUser;
    private String photoUrl;
    private String houseAddr;
    private String friendDate;

    public Long getUserId() {
        return userId;
    }

    public Long getFriendUserId() {
        return friendUserId;
    }

    public String getShowUser() {
        return showUser;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getHouseAddr() {
        return houseAddr;
    }

    public String getFriendDate() {
        return friendDate;
    }
}
