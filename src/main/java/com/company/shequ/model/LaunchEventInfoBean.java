/*
 * Comment row with the author name, avatar URL, text and a time description, read through getters
 * only; commentTimeDec is a string, so no date parsing happens here.
 */
package com.company.shequ.model;

/**
 * Comment on a launched event.
 */
public class LaunchEventInfoBean {

    private String showUser;
    private String headUrl;
    private String content;
    private String commentTimeDec;

    public String getShowUser() {
        return showUser;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getContent() {
        return content;
    }

    public String getCommentTimeDec() {
        return commentTimeDec;
    }
}
