/*
 * Plain holder for a user's summary figures, two integer totals and a head image URL, with getters
 * and setters only; the int totals read 0 until set.
 */
package com.company.shequ.model;

public class BaseInfoBean {
    private int takeTotalNum;
    private String headUrl;
    private int integralTotalNum;

    public int getTakeTotalNum() {
        return takeTotalNum;
    }

    public void setTakeTotalNum(int takeTotalNum) {
        this.takeTotalNum = takeTotalNum;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getIntegralTotalNum() {
        return integralTotalNum;
    }

    public void setIntegralTotalNum(int integralTotalNum) {
        this.integralTotalNum = integralTotalNum;
    }
}
