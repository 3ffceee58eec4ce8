/*
 * Notice row with getters for the id, type and progress only; the name, photo, remark and extra
 * content are held without accessors here.
 */
package com.company.shequ.model;

/**
 * Notice to the user, for example a friend request with its progress.
 */
public class NewsNotice {

    private Long newsNoticeId;
    /**
     * Type and progress are boxed, so either may be null; unbox them only after a check.
     */
    private Integer noticeType;
    private Integer noticeProgress;
    private String showUser;
    private String photoUrl;
    private String remark;
    private String extraContent;

    public Long getNewsNoticeId() {
        return newsNoticeId;
    }

    public Integer getNoticeType() {
        return noticeType;
    }

    public Integer getNoticeProgress() {
        return noticeProgress;
    }
}
