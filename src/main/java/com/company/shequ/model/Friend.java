/*
 * Serializable pair of a friend's user id and the friendship date, with getters only, so neither
 * value can be changed through this class.
 */
package com.company.shequ.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Friendship between the user and another user.
 */
public class Friend implements Serializable {

    //好友的用户id
    private Long friendUserId;
    //成为好友的时间
    private Date friendDate;

    public Long getFriendUserId() {
        return friendUserId;
    }

    public Date getFriendDate() {
        return friendDate;
    }
}
