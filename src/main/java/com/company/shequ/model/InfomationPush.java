/*
 * Holds one published item and every optional attribute its kinds may use: type ids, pricing,
 * place and coordinates, activity period, counters, chat link and delivery details. Nearly every
 * field is a wrapper type that stays null until set, so a missing value differs from zero or
 * false. userApprovalStatus is the only primitive. Getters and setters store and return values as
 * given, and nothing checks related fields against each other. InformationPublishForApi extends
 * this class and reads pushType to choose its list item type.
 */
package com.company.shequ.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 信息推送Model
 */
public class InfomationPush implements Serializable {
    /**
     * Each field has its own getter and setter; none is computed from another.
     */
    private Long infomationPushId;

    private Long userId;

    private Long communityId;

    private String pushTitle;

    private String pushContent;

    /**
     * pushDate and pushDateStr are separate fields. Setting one does not update the other, so a
     * caller that needs both must set both.
     */
    private Date pushDate;

    private String pushDateStr;

    private String audioUrl;

    /**
     * firstType, secondType and typeId are all nullable Longs, and no code links their values.
     */
    private Long firstType;

    private Long secondType;

    private Long typeId;

    private Integer commSetting;

    private Integer rewardSetting;

    private Long bookId;

    /**
     * valuation and rent are nullable Doubles; unboxing either one while it is unset throws
     * NullPointerException.
     */
    private Double valuation;

    private Boolean free;

    private Double rent;

    private String address;

    /**
     * activityStartTime and activityEndTime are set separately, and nothing checks that the start
     * comes before the end.
     */
    private Date activityStartTime;

    /**
     * The counters are Integers, so null means not supplied and is different from a count of 0.
     */
    private Integer praiseCount;

    private Integer commentCount;

    private Integer sacnCount;

    private Integer dataType;

    /**
     * pushType also drives getItemType in InformationPublishForApi, where a null pushType becomes
     * item type 99.
     */
    private Integer pushType;

    private Integer active;

    private String attentions;

    private Date activityEndTime;

    private Integer maxPeopleNum;

    private Long helpingUserId;

    private Double lng;

    private Double lat;

    private Boolean reportHandleState;

    private Integer rewardPoints;

    private String infoCode;

    private Boolean anonymous;

    private String contentDetail;

    private String houseAddr;

    private Long chatId;

    private Integer chatType;

    /**
     * The only primitive field: it reads 0 when never set and can never be null.
     */
    private int userApprovalStatus;

    private Integer chatCount;

    private String deliveryTime;

    private String deliveryPoint;

    public int getUserApprovalStatus() {
        return userApprovalStatus;
    }

    public void setUserApprovalStatus(int userApprovalStatus) {
        this.userApprovalStatus = userApprovalStatus;
    }

    /**
     * Returns the stored text as given; it is not formatted from pushDate.
     */
    public String getPushDateStr() {
        return pushDateStr;
    }

    public void setPushDateStr(String pushDateStr) {
        this.pushDateStr = pushDateStr;
    }

    public String getHouseAddr() {
        return houseAddr;
    }

    public void setHouseAddr(String houseAddr) {
        this.houseAddr = houseAddr;
    }

    public Long getInfomationPushId() {
        return infomationPushId;
    }

    public void setInfomationPushId(Long infomationPushId) {
        this.infomationPushId = infomationPushId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public Date getPushDate() {
        return pushDate;
    }

    /**
     * Stores the caller's Date object itself, not a copy, so later changes to that Date show
     * through getPushDate.
     */
    public void setPushDate(Date pushDate) {
        this.pushDate = pushDate;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public Long getFirstType() {
        return firstType;
    }

    public void setFirstType(Long firstType) {
        this.firstType = firstType;
    }

    public Long getSecondType() {
        return secondType;
    }

    public void setSecondType(Long secondType) {
        this.secondType = secondType;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public Integer getCommSetting() {
        return commSetting;
    }

    public void setCommSetting(Integer commSetting) {
        this.commSetting = commSetting;
    }

    public Integer getRewardSetting() {
        return rewardSetting;
    }

    public void setRewardSetting(Integer rewardSetting) {
        this.rewardSetting = rewardSetting;
    }

    public Long getBookId() {
        return bookId;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public Double getValuation() {
        return valuation;
    }

    public void setValuation(Double valuation) {
        this.valuation = valuation;
    }

    /**
     * Named getFree rather than isFree because the field is a Boolean wrapper. It may return null,
     * and assigning that to a boolean throws NullPointerException.
     */
    public Boolean getFree() {
        return free;
    }

    public void setFree(Boolean free) {
        this.free = free;
    }

    public Double getRent() {
        return rent;
    }

    public void setRent(Double rent) {
        this.rent = rent;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Date getActivityStartTime() {
        return activityStartTime;
    }

    public void setActivityStartTime(Date activityStartTime) {
        this.activityStartTime = activityStartTime;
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

    public Integer getActive() {
        return active;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public String getAttentions() {
        return attentions;
    }

    public void setAttentions(String attentions) {
        this.attentions = attentions;
    }

    public Date getActivityEndTime() {
        return activityEndTime;
    }

    public void setActivityEndTime(Date activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public Integer getMaxPeopleNum() {
        return maxPeopleNum;
    }

    public void setMaxPeopleNum(Integer maxPeopleNum) {
        this.maxPeopleNum = maxPeopleNum;
    }

    public Long getHelpingUserId() {
        return helpingUserId;
    }

    public void setHelpingUserId(Long helpingUserId) {
        this.helpingUserId = helpingUserId;
    }

    /**
     * lng and lat are set independently, so one can be null while the other holds a value.
     */
    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    /**
     * Like getFree, this getter and getAnonymous may return null, so check the result before
     * unboxing it.
     */
    public Boolean getReportHandleState() {
        return reportHandleState;
    }

    public void setReportHandleState(Boolean reportHandleState) {
        this.reportHandleState = reportHandleState;
    }

    public Integer getRewardPoints() {
        return rewardPoints;
    }

    public void setRewardPoints(Integer rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public String getInfoCode() {
        return infoCode;
    }

    public void setInfoCode(String infoCode) {
        this.infoCode = infoCode;
    }

    public Boolean getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(Boolean anonymous) {
        this.anonymous = anonymous;
    }

    public String getContentDetail() {
        return contentDetail;
    }

    public void setContentDetail(String contentDetail) {
        this.contentDetail = contentDetail;
    }

    public Long getChatId() {
        return chatId;
    }

    public void setChatId(Long chatId) {
        this.chatId = chatId;
    }

    public Integer getChatType() {
        return chatType;
    }

    public void setChatType(Integer chatType) {
        this.chatType = chatType;
    }

    public String getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(String deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    /**
     * deliveryTime is a String, unlike the Date fields above, so no date parsing happens here.
     */
    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    /**
     * A null result is not zero; handle it before any arithmetic.
     */
    public Integer getChatCount() {
        return chatCount;
    }

    public void setChatCount(Integer chatCount) {
        this.chatCount = chatCount;
    }
}
