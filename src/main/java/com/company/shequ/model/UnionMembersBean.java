/*
 * Read-only company profile with a name, a remark, an introduction and two image URLs. None of
 * them has a setter, so the values come only from reflective filling.
 */
package com.company.shequ.model;

/**
 * Member company of the union.
 */
public class UnionMembersBean {

    private String companyName;
    private String remark;
    private String introduction;
    private String logoUrl;
    private String showImg;

    public String getCompanyName() {
        return companyName;
    }

    public String getRemark() {
        return remark;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getShowImg() {
        return showImg;
    }
}
