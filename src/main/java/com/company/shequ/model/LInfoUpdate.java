/*
 * Carries one item id with its new scan count. The id is a nullable Long, while scanCount is a
 * primitive int that reads 0 until set.
 */
package com.company.shequ.model;

import java.io.Serializable;

/**
 * 更新扫描量
 */
public class LInfoUpdate implements Serializable {
    //消息标识
    private Long infoId;
    //扫描量
    private int scanCount;

    public Long getInfoId() {
        return infoId;
    }

    public void setInfoId(Long infoId) {
        this.infoId = infoId;
    }

    public int getScanCount() {
        return scanCount;
    }

    public void setScanCount(int scanCount) {
        this.scanCount = scanCount;
    }
}
