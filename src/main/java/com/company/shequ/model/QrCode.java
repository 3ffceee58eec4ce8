/*
 * Built on the client through setters. Only id and codeType can be read back. code and orderId
 * have setters but no getters, so they leave the object only through serialization or reflection.
 */
package com.company.shequ.model;

/**
 * Content of a QR code: 0 user, 2 group; orderId is added when a goods order is signed.
 */
public class QrCode {

    private Long id;
    private int codeType;
    private String code;
    /**
     * Stays null unless it is set, so a plain user or group code carries no order.
     */
    private String orderId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
