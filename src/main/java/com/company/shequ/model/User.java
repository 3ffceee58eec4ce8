/*
 * Serializable, so the account can be stored or passed in extras; UserExtend builds on it. Only
 * userId, nickname and declaration can change on the client. token, socialToken and the balances
 * are read-only.
 */
package com.company.shequ.model;

import java.io.Serializable;

/**
 * User account as the server keeps it.
 */
public class User implements Serializable {

    /**
     * This is a boxed Long. Compare it with equals, since == on two Long objects compares
     * references.
     */
    private Long userId;
    private String nickname;
    private String photoUrl;
    //个性签名
    private String declaration;
    /**
     * This is one of two separate credentials, the other being socialToken. Both are read-only
     * here.
     */
    private String token;
    //聊天token
    private String socialToken;
    //审核状态
    private Integer districtAudit;
    //是否已选兴趣
    private Boolean selectSort;
    /**
     * wallet and deposit are boxed Doubles and stay null when absent, so unboxing them without a
     * check throws NullPointerException.
     */
    private Double wallet;
    private Double deposit;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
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

    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    public String getToken() {
        return token;
    }

    public String getSocialToken() {
        return socialToken;
    }

    public Integer getDistrictAudit() {
        return districtAudit;
    }

    public Boolean getSelectSort() {
        return selectSort;
    }

    public Double getWallet() {
        return wallet;
    }

    public Double getDeposit() {
        return deposit;
    }
}
