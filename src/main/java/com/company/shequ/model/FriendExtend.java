/*
 * Adds an avatar, a nickname, display text, a pending new nickname and a selection flag to Friend.
 * Each one is a plain field with a getter and setter.
 */
package com.company.shequ.model;

import java.io.Serializable;

/**
 * 用户对象扩展，包含了用户可能关注的其他实体
 */
public class FriendExtend extends Friend implements Serializable {
    //用户头像
    private String photoUrl;

    //用户昵称
    private String nickname;

    //用户显示信息
    private String showUser;

    //新的好友昵称
    private String newNickname;

    //选中标识
    private boolean checked;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getShowUser() {
        return showUser;
    }

    public void setShowUser(String showUser) {
        this.showUser = showUser;
    }

    public String getNewNickname() {
        return newNickname;
    }

    /**
     * Stores newNickname on its own; the nickname field is left unchanged.
     */
    public void setNewNickname(String newNickname) {
        this.newNickname = newNickname;
    }

    /**
     * A primitive, so every new instance starts unchecked (false).
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
