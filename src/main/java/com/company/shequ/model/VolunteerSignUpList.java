/*
 * Adds the publisher's display data, the images and two counts to an information item. Only
 * nickname, photoUrl, fileUrls and the counts have getters. The counts are boxed Integers that may
 * be null.
 */
package com.company.shequ.model;

/**
 * Volunteer activity with its sign-up counts.
 */
public class VolunteerSignUpList extends InfomationPush {

    private String nickname;
    private String showUser;
    private String photoUrl;
    private String helperPhotoUrl;
    private String fileUrls;
    private Integer attendNum;
    private Integer signInNum;

    public String getNickname() {
        return nickname;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getFileUrls() {
        return fileUrls;
    }

    public Integer getAttendNum() {
        return attendNum;
    }

    public Integer getSignInNum() {
        return signInNum;
    }
}
