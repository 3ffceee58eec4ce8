/*
 * Read-only search hit. mobile is the raw number string, and friend reads false when absent.
 */
package com.company.shequ.model;

/**
 * User found by a search.
 */
public class UserSearch {

    private Long userId;
    private String showUser;
    private String photoUrl;
    private String mobile;
    private boolean friend;

    public Long getUserId() {
        return userId;
    }

    public String getShowUser() {
        return showUser;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isFriend() {
        return friend;
    }
}
