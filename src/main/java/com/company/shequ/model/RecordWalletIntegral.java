/*
 * Only recordType and value can be read; name and recordTime have no accessors. value is a String,
 * so no arithmetic happens here.
 */
package com.company.shequ.model;

import java.util.Date;

/**
 * Wallet or integral record; recordType 2 is an income.
 */
public class RecordWalletIntegral {

    //名称
    private String name;
    private Date recordTime;
    private int recordType;
    private String value;

    public int getRecordType() {
        return recordType;
    }

    public String getValue() {
        return value;
    }
}
