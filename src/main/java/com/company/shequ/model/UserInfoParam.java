/*
 * Read-only member data plus two client-side flags, invite and checked. These are the only fields
 * with setters, so list state can change without new data.
 */
package com.company.shequ.model;

/**
 * Member of a group.
 */
public class UserInfoParam {

    /**
     * groupMemberId and userId are boxed Longs. Compare them with equals, not ==.
     */
    private Long groupMemberId;
    private Long userId;
    private String showUser;
    //用户群昵称
    private String currentNickname;
    private String photoUrl;
    //1 管理员
    private int ifManage;
    /**
     * This is held apart from ifManage. Both are read as given, and neither is derived from the
     * other.
     */
    private boolean groupOwner;
    //邀请按钮
    private boolean invite;
    /**
     * Starts false and changes only through setChecked.
     */
    private boolean checked;

    public Long getGroupMemberId() {
        return groupMemberId;
    }

    public Long getUserId() {
        return userId;
    }

    public String getShowUser() {
        return showUser;
    }

    public String getCurrentNickname() {
        return currentNickname;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getIfManage() {
        return ifManage;
    }

    public boolean isGroupOwner() {
        return groupOwner;
    }

    public boolean isInvite() {
        return invite;
    }

    public void setInvite(boolean invite) {
        this.invite = invite;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
