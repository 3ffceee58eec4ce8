/*
 * Chat room id and name, both strings, with getters only, so nothing here changes them.
 */
package com.company.shequ.model;

/**
 * Chat room of a community.
 */
public class LChatRoom {

    private String chrmId;
    private String name;

    public String getChrmId() {
        return chrmId;
    }

    public String getName() {
        return name;
    }
}
