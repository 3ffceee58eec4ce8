/*
 * Extends InfomationPush with display data for one list item: author and community text, attached
 * files, a top flag and per-viewer state such as praised, scanned, commented and clicked. It
 * implements MultiItemEntity, so the adapter library picks a view type for each item from
 * getItemType. getItemType reuses the inherited pushType.
 */
package com.company.shequ.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 信息推送Model
 */
public class InformationPublishForApi extends InfomationPush implements MultiItemEntity {

    //    用户名（用户的真实名字）
    private String username;
    //名称
    private String name;
    //用户显示信息
    private String showUser;
    /**
     * Has no counterpart in the parent class; it is stored and returned as given.
     */
    private String assemblyTypeDec;
    //文件URL
    private String fileUrls;
    /**
     * fileUrls and uploadFiles are separate fields; setting one neither fills nor clears the
     * other.
     */
    private List<UploadFile> uploadFiles;


    //用户头像
    private String photoUrl;
    //用户昵称
    private String nickname;
    //用户楼盘名称
    private String communityName;
    //楼栋-房号
    private String detachedWing;
    //是否置顶
    private int isTop;
    //荣耀
    private String honorUrl;
    //是否有浏览量
    private boolean haveScan;
    //是否有评论量
    private boolean haveComment;
    //是否点过赞
    private boolean havePraise;
    //是否点击过
    private boolean click;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A primitive int, so it reads 0 when never set.
     */
    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }


    public String getAssemblyTypeDec() {
        return assemblyTypeDec;
    }

    public void setAssemblyTypeDec(String assemblyTypeDec) {
        this.assemblyTypeDec = assemblyTypeDec;
    }

    public String getHonorUrl() {
        return honorUrl;
    }

    public void setHonorUrl(String honorUrl) {
        this.honorUrl = honorUrl;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getDetachedWing() {
        return detachedWing;
    }

    public void setDetachedWing(String detachedWing) {
        this.detachedWing = detachedWing;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * haveScan, haveComment, havePraise and click are primitives, so every new instance starts
     * with all of them false.
     */
    public boolean isHaveScan() {
        return haveScan;
    }

    public void setHaveScan(boolean haveScan) {
        this.haveScan = haveScan;
    }

    public boolean isHaveComment() {
        return haveComment;
    }

    public void setHaveComment(boolean haveComment) {
        this.haveComment = haveComment;
    }

    public boolean isHavePraise() {
        return havePraise;
    }

    public void setHavePraise(boolean havePraise) {
        this.havePraise = havePraise;
    }


    /**
     * Returns the stored list itself, so a caller's changes to it also change this object's list.
     */
    public List<UploadFile> getUploadFiles() {
        return uploadFiles;
    }

    public void setUploadFiles(List<UploadFile> uploadFiles) {
        this.uploadFiles = uploadFiles;
    }

    public String getFileUrls() {
        return fileUrls;
    }

    public void setFileUrls(String fileUrls) {
        this.fileUrls = fileUrls;
    }

    public String getShowUser() {
        return showUser;
    }

    public void setShowUser(String showUser) {
        this.showUser = showUser;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    /**
     * A nullable Integer that stays null until set.
     */
    private Integer shareState;

    public Integer getShareState() {
        return shareState;
    }

    public void setShareState(Integer shareState) {
        this.shareState = shareState;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Uses pushType as the view type, or 99 when it is null. For example, pushType 3 gives item
     * type 3 and an unset pushType gives 99. The null check comes first because unboxing a null
     * Integer into the int return value would throw NullPointerException.
     */
    @Override
    public int getItemType() {
        return getPushType() == null ? 99 : getPushType();
    }
}
