/*
 * Describes one residential community with its street id, name, coordinates, code and several
 * permission flags. It is a Serializable bean with plain accessors.
 */
package com.company.shequ.model;

import java.io.Serializable;

public class Community implements Serializable {

  // 小区ID 根据街道ID查看
  private Long communityId;
  // 街道ID
  private Long streetId;
  // 小区名称
  private String name;
  // 经度
  private String lng;
  // 纬度
  private String lat;
  // 举报受理情况 true 受理
  private Boolean reportState;
  // 允许民生问政受理
  private Boolean discussState;
  // 允许邀请邻局受理
  private Boolean inviteState;
  // 小区代码
  private String commCode;
  // 是否选中
  private boolean checked;
  // 小区名称修改情况 true 可修改
  private Boolean modifyNameState;

  public Long getCommunityId() {
    return communityId;
  }

  public void setCommunityId(Long communityId) {
    this.communityId = communityId;
  }

  public Long getStreetId() {
    return streetId;
  }

  public void setStreetId(Long streetId) {
    this.streetId = streetId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * lng and lat are Strings, so no numeric parsing or range check happens here, and either one may
   * be null on its own.
   */
  public String getLng() {
    return lng;
  }

  public void setLng(String lng) {
    this.lng = lng;
  }

  public String getLat() {
    return lat;
  }

  public void setLat(String lat) {
    this.lat = lat;
  }

  /**
   * The permission flags are Boolean wrappers read through get accessors, so each has three
   * states: true, false, and null when never set. Unboxing a null flag into a boolean throws
   * NullPointerException.
   */
  public Boolean getReportState() {
    return reportState;
  }

  public void setReportState(Boolean reportState) {
    this.reportState = reportState;
  }

  public Boolean getDiscussState() {
    return discussState;
  }

  public void setDiscussState(Boolean discussState) {
    this.discussState = discussState;
  }

  public Boolean getInviteState() {
    return inviteState;
  }

  public void setInviteState(Boolean inviteState) {
    this.inviteState = inviteState;
  }

  public String getCommCode() {
    return commCode;
  }

  public void setCommCode(String commCode) {
    this.commCode = commCode;
  }

  /**
   * checked is the only primitive boolean in this class, so a new object reads false, meaning
   * unselected, while the other flags read null.
   */
  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  /**
   * modifyNameState follows the same three-state Boolean pattern, so a null value is neither true
   * nor false.
   */
  public Boolean getModifyNameState() {
    return modifyNameState;
  }

  public void setModifyNameState(Boolean modifyNameState) {
    this.modifyNameState = modifyNameState;
  }
}
