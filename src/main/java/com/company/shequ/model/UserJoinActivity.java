/*
 * Read-only participant with a short display name and a photo URL.
 */
package com.company.shequ.model;

/**
 * Participant of an activity.
 */
public class UserJoinActivity {

    private String showShortUser;
    private String photoUrl;

    public String getShowShortUser() {
        return showShortUser;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
