package com.company.shequ.model;

/**
 * Notice to the user, for example a friend request with its progress.
 */
public class NewsNotice {

    private Integer noticeType;
    private Integer noticeProgress;

    public Integer getNoticeType() {
        return noticeType;
    }

    public Integer getNoticeProgress() {
        return noticeProgress;
    }
}
