/*
 * Holds one report with its list of handling steps. The outer bean is read-only. The nested step
 * bean also has setters for status, time and remark, so a step can be built or changed on the
 * client. Fields that no code here assigns keep their defaults unless they are filled
 * reflectively, as a JSON mapper does.
 */
package com.company.shequ.model;

import java.util.List;

/**
 * One-click report with its handling steps.
 */
public class OneClickReportBean {

    /**
     * This is a boxed Long, so it stays null when it is not filled.
     */
    private Long reportId;
    private String userName;
    private String headUrl;
    //是否匿名
    private boolean anonymous;
    private String typeName;
    private String content;
    private String audioUrl;
    //图片，逗号分隔
    private String fileUrls;
    private String reportTime;
    /**
     * Holds the steps as a List in the order they were filled. It stays null when not filled, so
     * check it before iterating.
     */
    private List<ReportDisposeDTOListBean> reportDisposeDTOList;

    public Long getReportId() {
        return reportId;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getContent() {
        return content;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getFileUrls() {
        return fileUrls;
    }

    public String getReportTime() {
        return reportTime;
    }

    public List<ReportDisposeDTOListBean> getReportDisposeDTOList() {
        return reportDisposeDTOList;
    }

    /**
     * Handling step of a report: status 0 reported, 2 accepted, 3 in hand, 1 done, 4 to evaluate, 6 evaluated.
     */
    public static class ReportDisposeDTOListBean {

        /**
         * This is an int, so a missing value reads as 0. That is the same code as reported in the
         * class comment.
         */
        private int disPoseStatus;
        private String disPoseTime;
        private String disposeRemark;
        //处理人
        private String targs;
        //满意度
        private String satisfaction;

        public int getDisPoseStatus() {
            return disPoseStatus;
        }

        public void setDisPoseStatus(int disPoseStatus) {
            this.disPoseStatus = disPoseStatus;
        }

        public String getDisPoseTime() {
            return disPoseTime;
        }

        public void setDisPoseTime(String disPoseTime) {
            this.disPoseTime = disPoseTime;
        }

        public String getDisposeRemark() {
            return disposeRemark;
        }

        public void setDisposeRemark(String disposeRemark) {
            this.disposeRemark = disposeRemark;
        }

        public String getTargs() {
            return targs;
        }

        /**
         * This is a String, so any score is text and has to be parsed before any arithmetic.
         */
        public String getSatisfaction() {
            return satisfaction;
        }
    }
}
