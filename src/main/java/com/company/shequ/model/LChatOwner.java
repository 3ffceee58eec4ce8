/*
 * Holds the data sent to update one item's originator display: item id, name, image, share state,
 * two type codes, valuation, display text and photo. It has only plain getters and setters, and
 * every field is a nullable wrapper or String that stays null until set.
 */
package com.company.shequ.model;

import java.io.Serializable;

/**
 * 更新发起人住户信息
 */
public class LChatOwner implements Serializable {

    //消息主体标识
    private Long informationId;
    //用户昵称
    private String name;
    //图像标识
    private String imgUrl;
    //共享类型标识
    private Integer shareState;
    //生活圈标识
    private Integer dataType;
    //标签标识
    private Integer pushType;
    //估值
    private Double valuation;
    //显示用户信息
    private String showUser;
    //图片文件
    private String photoUrl;

    public String getShowUser() {
        return showUser;
    }

    public void setShowUser(String showUser) {
        this.showUser = showUser;
    }

    public Long getInformationId() {
        return informationId;
    }

    public void setInformationId(Long informationId) {
        this.informationId = informationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * imgUrl and photoUrl are separate fields; setting one leaves the other as it was.
     */
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * shareState, dataType, pushType and valuation have the same names and wrapper types as in
     * InformationPublishForApi and InfomationPush, so values can be copied across without
     * conversion.
     */
    public Integer getShareState() {
        return shareState;
    }

    public void setShareState(Integer shareState) {
        this.shareState = shareState;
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

    public Double getValuation() {
        return valuation;
    }

    public void setValuation(Double valuation) {
        this.valuation = valuation;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
