/*
 * Extends Comment with display Strings for one comment. These include the commenter's nickname and
 * photo, a reply name, community name, image list, house number, and the names shown for the
 * commenter and the replied-to user. Each is a plain String that reads null until set and is
 * returned unchanged.
 */
package com.company.shequ.model;

import java.io.Serializable;

public class CommentExtend extends Comment implements Serializable {
    //用户昵称
    private String nickname;
    //用户头像
    private String photoUrl;
    /**
     * Has no field comment and is separate from showReplyUser below; setting one does not change
     * the other.
     */
    private String replyname;
    //小区名称
    private String name;
    //文件图片
    private String fileUrls;
    //门牌号
    private String detachedWing;
    //对方昵称
    private String showUser;
    //回复的名称
    private String showReplyUser;
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getPhotoUrl() {
        return photoUrl;
    }
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
    public String getReplyname() {
        return replyname;
    }
    public void setReplyname(String replyname) {
        this.replyname = replyname;
    }
    /**
     * fileUrls is a single String; nothing in this class splits it into separate images.
     */
    public String getFileUrls() {
        return fileUrls;
    }
    public void setFileUrls(String fileUrls) {
        this.fileUrls = fileUrls;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getDetachedWing() {
        return detachedWing;
    }
    public void setDetachedWing(String detachedWing) {
        this.detachedWing = detachedWing;
    }

    public String getShowUser() {
        return showUser;
    }

    public void setShowUser(String showUser) {
        this.showUser = showUser;
    }

    public String getShowReplyUser() {
        return showReplyUser;
    }

    public void setShowReplyUser(String showReplyUser) {
        this.showReplyUser = showReplyUser;
    }
}
