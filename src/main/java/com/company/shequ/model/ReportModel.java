/*
 * Read-only answer of a report request. It holds the message as an object of the app's own message
 * type, not as raw text, next to the string ids.
 */
package com.company.shequ.model;

import com.company.shequ.message.MyCustomMessage;

/**
 * Answer of a one-click report: the group to notify and the message to send there.
 */
public class ReportModel {

    private String groupId;
    private String sendUserId;
    private MyCustomMessage customMessage;

    public String getGroupId() {
        return groupId;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public MyCustomMessage getCustomMessage() {
        return customMessage;
    }
}
