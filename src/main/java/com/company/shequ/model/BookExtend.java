/*
 * Adds a nullable boxed push id to Book's fields; it stays null when absent.
 */
package com.company.shequ.model;

/**
 * Shared book of the book list.
 */
public class BookExtend extends Book {

    private Long infomationPushId;

    public Long getInfomationPushId() {
        return infomationPushId;
    }
}
