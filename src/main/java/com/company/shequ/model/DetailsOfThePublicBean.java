/*
 * Holds one person's contact and post details as flat fields with getters and setters.
 * MultiItemEntity lets it plug into the adapter library's multi-type lists, and toString gives a
 * short text form for logging.
 */
package com.company.shequ.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Also serves as a list item for the adapter library through MultiItemEntity; this class always
 * reports item type 1.
 */
public class DetailsOfThePublicBean implements MultiItemEntity{

    /**
     * realName :
     * sex : 1
     * mobile :
     * phone :
     * menuId : 2
     * workdec : aaa
     * photoUrl :
     * postName : aaa
     * userId :
     * userType:1
     * showFlag:true
     * askFlag:
     */
    private int userType;
    /**
     * userType, showFlag and askFlag are primitives, so they read as 0 or false until set. The
     * object fields stay null until set.
     */
    private boolean showFlag;
    private String realName;
    /**
     * A nullable Integer, so any caller that unboxes it needs a null check first.
     */
    private Integer sex;
    private String mobile;
    private String phone;
    /**
     * menuId is a Long while userId is a String, so the two ids cannot be compared without a
     * conversion.
     */
    private Long menuId;
    private String workdec;
    private String photoUrl;
    private String postName;
    private String userId;
    /**
     * A primitive boolean, so it has no unset state separate from false.
     */
    private boolean askFlag;
    private String workAddress;
    private String menuName;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isShowFlag() {
        return showFlag;
    }

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }

    public String getWorkdec() {
        return workdec;
    }

    public void setWorkdec(String workdec) {
        this.workdec = workdec;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public boolean isAskFlag() {
        return askFlag;
    }

    public void setAskFlag(boolean askFlag) {
        this.askFlag = askFlag;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    /**
     * Prints only eight fields, realName through postName, and leaves out userType, showFlag,
     * userId, askFlag, workAddress and menuName. Null strings show as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "DetailsOfThePublicBean{" +
                "realName='" + realName + '\'' +
                ", sex=" + sex +
                ", mobile='" + mobile + '\'' +
                ", phone='" + phone + '\'' +
                ", menuId=" + menuId +
                ", workdec='" + workdec + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", postName='" + postName + '\'' +
                '}';
    }

    /**
     * Every instance is shown with the adapter's view for type 1, whatever userType holds.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
