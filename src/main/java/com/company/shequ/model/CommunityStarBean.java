/*
 * Holds one display entry of a user's name text, integral count and avatar link, with plain
 * accessors and a toString for logging.
 */
package com.company.shequ.model;

public class CommunityStarBean {

    /**
     * showUser : 啊实打实大
     * integral : 1
     * headUrl : aa(这里是URL)
     */

    private String showUser;
    /**
     * A nullable Integer, so null means not supplied and differs from 0.
     */
    private Integer integral;
    private String headUrl;

    public String getShowUser() {
        return showUser;
    }

    public void setShowUser(String showUser) {
        this.showUser = showUser;
    }

    public Integer getIntegral() {
        return integral;
    }

    public void setIntegral(Integer integral) {
        this.integral = integral;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * A null string prints inside the quotes, so a null showUser appears as showUser='null'.
     */
    @Override
    public String toString() {
        return "CommunityStarBean{" +
                "showUser='" + showUser + '\'' +
                ", integral=" + integral +
                ", headUrl='" + headUrl + '\'' +
                '}';
    }
}
