/*
 * Read-only detail. needStatus is an int, so a missing value reads 0, which any check against 1
 * treats as not claimed.
 */
package com.company.shequ.model;

/**
 * Detail of a two-way claim need; needStatus 1 means claimed.
 */
public class TwoWayClaimInfoBean {

    private String companyName;
    private String needRemark;
    private int needStatus;

    public String getCompanyName() {
        return companyName;
    }

    public String getNeedRemark() {
        return needRemark;
    }

    public int getNeedStatus() {
        return needStatus;
    }
}
