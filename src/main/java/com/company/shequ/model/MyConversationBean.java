/*
 * Conversation state read through getters only; overFlag and userType are ints here, unlike the
 * string overFlag in MessageQuerBean.
 */
package com.company.shequ.model;

/**
 * State of the user's service conversation.
 */
public class MyConversationBean {

    private int overFlag;
    private boolean commentFlag;
    private int userType;

    public int getOverFlag() {
        return overFlag;
    }

    public boolean isCommentFlag() {
        return commentFlag;
    }

    public int getUserType() {
        return userType;
    }
}
