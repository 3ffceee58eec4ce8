/*
 * Extends Book with the lending side of a shared book: the lender's id and nickname, hand-over
 * place and time, weekly rent and a free flag, state codes, posting details, the post it belongs
 * to, a valuation, counters, a like flag and a borrowing id. It is a data holder with only getters
 * and setters, so any rule tying these fields together lives in the code that fills and reads it.
 */
package com.company.shequ.model;

import java.util.Date;

public class BookInfo extends Book {
    /**
     * userId and nickname both describe the lender, one as an id and one as display text.
     */
    private Long userId; //出借人
    private String nickname;//出借人
    private String deliveryPoint; //交付地点
    private String deliveryTime;//交付时间
    /**
     * A per-week amount held as a boxed Double, so null means no value was set; free is a separate
     * Boolean, and nothing in this class keeps the two consistent.
     */
    private Double rent;//每周租金
    /**
     * Only 0 is named in the note, as normal; being boxed, null is also possible.
     */
    private Integer dataType;// 0 正常
    private Integer shareState;
    private String showUser;
    private String photoUrl;
    /**
     * Held as a Date object, while other beans in this package hold publish times as strings.
     */
    private Date pushDate;
    private Integer pushType;
    private Integer commSetting;
    private String communityName;//小区名称
    private String detachedWing;//楼栋单元
    /**
     * Links this item to its post; the name has a lower-case p, unlike infomationPushId in
     * AssemblyhallBean.
     */
    private Long infomationpushId;//当前摇摇赠所属的大会堂Id
    private Double valuation;//估值
    /**
     * The counters are boxed Integers and may be null, unlike the primitive praise flag, which
     * defaults to false.
     */
    private Integer praiseCount;//点赞数
    private Integer commentCount;//评论数
    private Integer sacnCount;//浏览量
    private boolean praise;//是否点赞  true 已点赞  false 未点赞
    private Long borrowId;//借阅ID
    /**
     * Three states: null when unset, otherwise true or false.
     */
    private Boolean free;

    public Boolean getFree() {
        return free;
    }

    public void setFree(Boolean free) {
        this.free = free;
    }

    public Integer getCommSetting() {
        return commSetting;
    }

    public void setCommSetting(Integer commSetting) {
        this.commSetting = commSetting;
    }

    public Date getPushDate() {
        return pushDate;
    }

    public void setPushDate(Date pushDate) {
        this.pushDate = pushDate;
    }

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

    public Long getInfomationpushId() {
        return infomationpushId;
    }

    public void setInfomationpushId(Long infomationpushId) {
        this.infomationpushId = infomationpushId;
    }

    public Double getValuation() {
        return valuation;
    }

    public void setValuation(Double valuation) {
        this.valuation = valuation;
    }

    public Integer getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(Integer praiseCount) {
        this.praiseCount = praiseCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getSacnCount() {
        return sacnCount;
    }

    public void setSacnCount(Integer sacnCount) {
        this.sacnCount = sacnCount;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Double getRent() {
        return rent;
    }

    public void setRent(Double rent) {
        this.rent = rent;
    }

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public Integer getPushType() {
        return pushType;
    }

    public void setPushType(Integer pushType) {
        this.pushType = pushType;
    }

    public String getShowUser() {
        return showUser;
    }

    public void setShowUser(String showUser) {
        this.showUser = showUser;
    }

    public Integer getShareState() {
        return shareState;
    }

    public void setShareState(Integer shareState) {
        this.shareState = shareState;
    }

    public Long getBorrowId() {
        return borrowId;
    }

    public void setBorrowId(Long borrowId) {
        this.borrowId = borrowId;
    }

    public String getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(String deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }
}
