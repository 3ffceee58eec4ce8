/*
 * Holds the parameters a WeChat Pay app request needs, read through getters only and kept as
 * strings exactly as received, so the values are passed on unchanged.
 */
package com.company.shequ.model;

/**
 * WeChat Pay order parameters returned by the server.
 */
public class LOrderWeiXin {

    private String appid;
    private String partnerId;
    private String prepayId;
    /**
     * Holds the package field; the name differs from the key because package is a Java keyword.
     */
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    /**
     * Kept as a string, so its digits pass on exactly as received.
     */
    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
