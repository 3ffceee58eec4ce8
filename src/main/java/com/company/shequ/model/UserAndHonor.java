/*
 * Read-only page data that combines the profile, the integral, the sign-in state, the relation
 * flags and a list of honors.
 */
package com.company.shequ.model;

import java.util.List;

/**
 * User page data: profile, integral, invite code and honors.
 */
public class UserAndHonor {

    private String showUser;
    private String newNickname;
    private String photoUrl;
    private String declaration;
    /**
     * This is a boxed Integer that may be null, unlike flagSignIn and userApprovalStatus, which
     * read 0 when absent.
     */
    private Integer integral;
    private String inviteCode;
    //0 今日未签到
    private int flagSignIn;
    private int userApprovalStatus;
    /**
     * friend and black are separate flags, and nothing here keeps them exclusive.
     */
    private boolean friend;
    private boolean black;
    /**
     * Stays null when absent, so check it before iterating.
     */
    private List<Honor> honors;

    public String getShowUser() {
        return showUser;
    }

    public String getNewNickname() {
        return newNickname;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getDeclaration() {
        return declaration;
    }

    public Integer getIntegral() {
        return integral;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getFlagSignIn() {
        return flagSignIn;
    }

    public int getUserApprovalStatus() {
        return userApprovalStatus;
    }

    public boolean isFriend() {
        return friend;
    }

    public boolean isBlack() {
        return black;
    }

    public List<Honor> getHonors() {
        return honors;
    }
}
