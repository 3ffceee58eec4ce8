/*
 * Extends an InfomationPush record with extra state for a post: selection status, support and
 * opposition counts, community name, whether the current user voted, photo, honor and file URLs,
 * and a like flag. It is a plain Serializable holder with getters and setters and no logic of its
 * own.
 */
package com.company.shequ.model;

import java.io.Serializable;

public class AssemblyHallExtend extends InfomationPush implements Serializable {
    /**
     * The boxed Integer and Boolean fields are null when no value was set, so callers that unbox
     * them must check first; the primitive praise field instead defaults to false.
     */
    private Integer examState;//基层选材状态
    private Integer supportCount;//支持数量
    private Integer oppositionCount;
    private String communityName;
    /**
     * Null, true and false are three distinct states here.
     */
    private Boolean userVote;
    private String photoUrl;
    private String honorUrl;
    private String fileUrls;
    private boolean praise;//是否点赞

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getHonorUrl() {
        return honorUrl;
    }

    public void setHonorUrl(String honorUrl) {
        this.honorUrl = honorUrl;
    }

    public Integer getExamState() {
        return examState;
    }

    public void setExamState(Integer examState) {
        this.examState = examState;
    }

    public Integer getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(Integer supportCount) {
        this.supportCount = supportCount;
    }

    public Integer getOppositionCount() {
        return oppositionCount;
    }

    public void setOppositionCount(Integer oppositionCount) {
        this.oppositionCount = oppositionCount;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public Boolean getUserVote() {
        return userVote;
    }

    public void setUserVote(Boolean userVote) {
        this.userVote = userVote;
    }

    public String getFileUrls() {
        return fileUrls;
    }

    public void setFileUrls(String fileUrls) {
        this.fileUrls = fileUrls;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }
}
