/*
 * Read-only list entry. needId is a String, unlike the Long ids in other beans, and createTime is
 * an unparsed String.
 */
package com.company.shequ.model;

/**
 * Need of the two-way claim list.
 */
public class TwoWayClaimBean {

    private String needId;
    private String needName;
    private String needImg;
    private String companyName;
    private String logoUrl;
    private String createTime;

    public String getNeedId() {
        return needId;
    }

    public String getNeedName() {
        return needName;
    }

    public String getNeedImg() {
        return needImg;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getCreateTime() {
        return createTime;
    }
}
