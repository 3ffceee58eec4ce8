/*
 * Copies two known keys out of the raw payment result map, so either getter returns null when its
 * key is absent.
 */
package com.company.shequ.model;

import java.util.Map;

/**
 * Result map of an Alipay payment call.
 */
public class LPayResult {

    private String resultStatus;
    private String result;

    public LPayResult(Map<String, String> rawResult) {
        // A null map is allowed and yields an object whose getters both return null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
