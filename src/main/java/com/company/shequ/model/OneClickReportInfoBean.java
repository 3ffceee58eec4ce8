/*
 * Extends the report list bean with fields used only in the detail view. A detail object can go
 * anywhere the list bean is accepted.
 */
package com.company.shequ.model;

/**
 * Report detail: adds the place, the reporter's id, the current handling status and whether the
 * report was evaluated.
 */
public class OneClickReportInfoBean extends OneClickReportBean {

    private String userId;
    private String address;
    /**
     * This is an int, so a missing value reads as 0.
     */
    private int currentDisPoseStatus;
    private boolean evaluationFlag;

    public String getUserId() {
        return userId;
    }

    public String getAddress() {
        return address;
    }

    public int getCurrentDisPoseStatus() {
        return currentDisPoseStatus;
    }

    public boolean isEvaluationFlag() {
        return evaluationFlag;
    }
}
