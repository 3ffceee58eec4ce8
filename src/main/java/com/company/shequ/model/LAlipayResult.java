/*
 * Generic wrapper whose one field is named after the response key, so name-based JSON parsing
 * fills it with the chosen subclass.
 */
package com.company.shequ.model;

/**
 * Result string of an Alipay app payment, parsed as JSON.
 */
public class LAlipayResult<T extends LAlipayResultSub> {

    private T alipay_trade_app_pay_response;

    public T getAlipay_trade_app_pay_response() {
        return alipay_trade_app_pay_response;
    }
}
