/*
 * Carries the borrowing terms of one item, keyed by infomationPushId: rent, deposit, valuation, a
 * free flag and whether the item can be borrowed now. It is a Serializable bean with plain
 * accessors.
 */
package com.company.shequ.model;

import java.io.Serializable;

public class CanBorrow implements Serializable {
    private Long infomationPushId;
    private Double rent;
    private Double deposit;
    private Double valuation;

    public Long getInfomationPushId() {
        return infomationPushId;
    }

    public void setInfomationPushId(Long infomationPushId) {
        this.infomationPushId = infomationPushId;
    }

    public Double getRent() {
        return rent;
    }

    public void setRent(Double rent) {
        this.rent = rent;
    }

    public Double getValuation() {
        return valuation;
    }

    public void setValuation(Double valuation) {
        this.valuation = valuation;
    }

    /**
     * Returns the Boolean wrapper, so it is null until set; unboxing that null into a boolean
     * throws NullPointerException.
     */
    public Boolean getFree() {
        return free;
    }

    public void setFree(Boolean free) {
        this.free = free;
    }

    private Boolean free;

    // 是否可借阅
    private boolean usable;

    /**
     * usable is primitive, so a new object reads false, meaning not borrowable, until it is set to
     * true.
     */
    public boolean isUsable() {
        return usable;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    public Double getDeposit() {
        return deposit;
    }

    public void setDeposit(Double deposit) {
        this.deposit = deposit;
    }
}
