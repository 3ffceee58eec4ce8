/*
 * Extends CommGroup with per-user state for one group: the user's nickname in the group, a
 * do-not-disturb flag, owner and joined flags, and a list of member info. All are plain
 * properties.
 */
package com.company.shequ.model;

import java.util.List;

public class CommGroupParam extends CommGroup {

  // 用户群昵称
  private String currentNickname;
  // true 消息免打扰
  private Boolean notDisturb;
  /**
   * The field name starts with a capital letter, but the accessors getUserId and setUserId give it
   * the bean property name userId.
   */
  private Long UserId;
  /**
   * groupOwner and groupJoin are primitive, so both read false until set; nothing keeps them
   * consistent with ownerUserId inherited from CommGroup.
   */
  private boolean groupOwner;
  private boolean groupJoin;

  private List<UserInfoParam> userInfoParams;

  public void setUserInfoParams(List<UserInfoParam> userInfoParams) {
    this.userInfoParams = userInfoParams;
  }

  public Long getUserId() {
    return UserId;
  }

  public void setUserId(Long userId) {
    UserId = userId;
  }

  public String getCurrentNickname() {
    return currentNickname;
  }

  public void setCurrentNickname(String currentNickname) {
    this.currentNickname = currentNickname;
  }

  /**
   * Returns the Boolean wrapper, which is null when never set, so it has three states rather than
   * two.
   */
  public Boolean getNotDisturb() {
    return notDisturb;
  }

  public void setNotDisturb(Boolean notDisturb) {
    this.notDisturb = notDisturb;
  }

  public List<UserInfoParam> getUserInfoParams() {
    return userInfoParams;
  }

    public boolean isGroupOwner() {
        return groupOwner;
    }

    public void setGroupOwner(boolean groupOwner) {
        this.groupOwner = groupOwner;
    }

    public boolean isGroupJoin() {
        return groupJoin;
    }

    public void setGroupJoin(boolean groupJoin) {
        this.groupJoin = groupJoin;
    }
}
