/*
 * This is an Integer, so it is null when absent, and unboxing it without a check throws.
 */
package com.company.shequ.model;

/**
 * Unread counters of the message page.
 */
public class UnreadMessage {

    private Integer unReadTaskCount;

    public Integer getUnReadTaskCount() {
        return unReadTaskCount;
    }
}
