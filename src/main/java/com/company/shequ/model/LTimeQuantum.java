/*
 * Picker option pairing an index with its label; the index can only be set, while the label can be
 * both set and read.
 */
package com.company.shequ.model;

/**
 * Time range choice of the week/time picker.
 */
public class LTimeQuantum {

    private int timeIndex;
    private String timeShow;

    public void setTimeIndex(int timeIndex) {
        this.timeIndex = timeIndex;
    }

    public String getTimeShow() {
        return timeShow;
    }

    public void setTimeShow(String timeShow) {
        this.timeShow = timeShow;
    }
}
