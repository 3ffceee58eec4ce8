/*
 * Read-only payload. When nothing fills it, actionType reads 0 and id reads null.
 */
package com.company.shequ.model;

/**
 * Extra data of a push notification: what to open (actionType) and its id.
 */
public class PushBean {

    private String id;
    private int actionType;

    public String getId() {
        return id;
    }

    public int getActionType() {
        return actionType;
    }
}
