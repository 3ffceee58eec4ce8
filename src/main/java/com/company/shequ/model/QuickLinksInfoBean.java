/*
 * Read-only record of one message. Every field is a String, including createTime and commentType,
 * so date parsing and type comparison are left to the caller.
 */
package com.company.shequ.model;

/**
 * Consultation record of a service worker.
 */
public class QuickLinksInfoBean {

    private String msgUid;
    private String userName;
    private String content;
    private String commentType;
    private String targs;
    private String createTime;

    public String getMsgUid() {
        return msgUid;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public String getCommentType() {
        return commentType;
    }

    public String getTargs() {
        return targs;
    }

    public String getCreateTime() {
        return createTime;
    }
}
