/*
 * Only messageId and title can be read; content and sentDate have no getters. sentDate is a Date,
 * so a mapper must parse it.
 */
package com.company.shequ.model;

import java.util.Date;

/**
 * System message to the user.
 */
public class UserMessagedExtend {

    private Long messageId;
    private String title;
    private String content;
    private Date sentDate;

    public Long getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }
}
