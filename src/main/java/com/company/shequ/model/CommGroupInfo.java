/*
 * Adds two read-only viewer fields to CommGroup's data; groupJoin defaults to false when the
 * server omits it.
 */
package com.company.shequ.model;

/**
 * Group with the viewer's state: own nickname in the group and whether the viewer has joined.
 */
public class CommGroupInfo extends CommGroup {

    //用户群昵称
    private String currentNickname;
    //是否已加入
    private boolean groupJoin;

    public String getCurrentNickname() {
        return currentNickname;
    }

    public boolean isGroupJoin() {
        return groupJoin;
    }
}
