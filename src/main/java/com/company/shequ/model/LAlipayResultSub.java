/*
 * Holds the order number from the payment response; subclasses can add further response fields.
 */
package com.company.shequ.model;

/**
 * "alipay_trade_app_pay_response" part of the Alipay result.
 */
public class LAlipayResultSub {

    private String out_trade_no;

    public String getOut_trade_no() {
        return out_trade_no;
    }
}
