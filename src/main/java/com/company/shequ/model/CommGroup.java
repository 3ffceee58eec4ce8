/*
 * Describes one group: its id, name, avatar path, owner user id, linked sort id, bulletin, intro,
 * maximum head count, code and house number. It is a bean with plain getters and setters. Every
 * field is a wrapper or String type, so each reads null until set.
 */
package com.company.shequ.model;

public class CommGroup {

  // 走换群主id 根据群Id查看走换群信息
  private Long groupId;
  // 群名称
  private String name;
  // 群头像图片路径
  private String imgUrl;
  // 群拥有者UserId
  private Long ownerUserId;
  // 对应走换分类Id
  private Long commSortId;
  // 群公告
  private String groupBulletin;
  // 群简介
  private String groupIntro;
  // 人数
  private Integer maxPeople;
  // 二维码
  private String groupCode;
  // 门牌号
  private String detachedWing;

  public Long getGroupId() {
    return groupId;
  }

  public void setGroupId(Long groupId) {
    this.groupId = groupId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getImgUrl() {
    return imgUrl;
  }

  public void setImgUrl(String imgUrl) {
    this.imgUrl = imgUrl;
  }

  public Long getOwnerUserId() {
    return ownerUserId;
  }

  public void setOwnerUserId(Long ownerUserId) {
    this.ownerUserId = ownerUserId;
  }

  public Long getCommSortId() {
    return commSortId;
  }

  public void setCommSortId(Long commSortId) {
    this.commSortId = commSortId;
  }

  public String getGroupBulletin() {
    return groupBulletin;
  }

  public void setGroupBulletin(String groupBulletin) {
    this.groupBulletin = groupBulletin;
  }

  public String getGroupIntro() {
    return groupIntro;
  }

  public void setGroupIntro(String groupIntro) {
    this.groupIntro = groupIntro;
  }

  /**
   * maxPeople is an Integer that may be null, and nothing here checks that it is positive or
   * compares it with the number of members.
   */
  public Integer getMaxPeople() {
    return maxPeople;
  }

  public void setMaxPeople(Integer maxPeople) {
    this.maxPeople = maxPeople;
  }

  /**
   * groupCode is stored as a plain String; this class neither generates nor checks it.
   */
  public String getGroupCode() {
    return groupCode;
  }

  public void setGroupCode(String groupCode) {
    this.groupCode = groupCode;
  }

  public String getDetachedWing() {
    return detachedWing;
  }

  public void setDetachedWing(String detachedWing) {
    this.detachedWing = detachedWing;
  }
}
