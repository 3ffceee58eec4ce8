/*
 * Serializable, so a relative can be passed in extras. The id is read-only, while name, relation
 * and age can be set on the object.
 */
package com.company.shequ.model;

import java.io.Serializable;

/**
 * Family member of the user.
 */
public class UserRelationExtend implements Serializable {

    /**
     * The id is a String, not a number.
     */
    private String userRelationId;
    private String targetUserName;
    private String relationName;
    /**
     * This is an int, so an unset age reads 0.
     */
    private int targetUserAge;
    private String photoUrl;

    public String getUserRelationId() {
        return userRelationId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public int getTargetUserAge() {
        return targetUserAge;
    }

    public void setTargetUserAge(int targetUserAge) {
        this.targetUserAge = targetUserAge;
    }
}
