/*
 * Plain serializable data holder with no logic; some fields have only a setter and some only a
 * getter, so values set here cannot all be read back through this class.
 */
package com.company.shequ.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Comment on an information item; a reply names the comment replied to and the main comment of the thread.
 */
public class Comment implements Serializable {

    /**
     * Has a getter but no setter, so code outside this class can read the id but never assign it.
     */
    private Long commentId;
    /**
     * Id of the comment this one answers; it is set here but has no getter.
     */
    private Long comCommentId;
    private Long infomationPushId;
    private Long userId;
    //评论内容
    private String commentContent;
    //评论时间
    private Date commentDate;
    //回复的用户
    private Long replayId;
    //主评论
    private Long mainCommentId;

    public Long getCommentId() {
        return commentId;
    }

    public void setComCommentId(Long comCommentId) {
        this.comCommentId = comCommentId;
    }

    public void setInfomationPushId(Long infomationPushId) {
        this.infomationPushId = infomationPushId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setReplayId(Long replayId) {
        this.replayId = replayId;
    }

    public Long getMainCommentId() {
        return mainCommentId;
    }

    public void setMainCommentId(Long mainCommentId) {
        this.mainCommentId = mainCommentId;
    }
}
