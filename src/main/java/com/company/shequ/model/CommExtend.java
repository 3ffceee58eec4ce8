/*
 * Extends InfomationPush with display fields for one item. These include the poster's photo,
 * nickname, community name and house number, the image list, the current viewer's praise, comment
 * and scan flags, comment previews, and activity counts. It is Serializable, and each field here
 * is a plain property whose getter and setter store and return the value unchanged. Primitive
 * booleans start false, while the Strings and wrapper types start null.
 */
package com.company.shequ.model;

import java.io.Serializable;
import java.util.List;

public class CommExtend extends InfomationPush implements Serializable {
    //用户头像
    private String photoUrl;
    //小区名称
    private String name;
    //门牌号
    private String detachedWing;
    //用户昵称
    private String nickname;

    // 多图 文件服务器   4c834b14-f25b-4796-ab67-8826dfa5c5c2-2017032302.jpg,*
    // 图片ID, 图片名称, 图片地址,....  (如果是草检稿，从资源服务器删除最后一个*和最后一张图片
    //如果没有图片，传空字符串)
    private String fileUrls;
    //服务类别
    private String secondName;
    //是否我已点赞
    private boolean praise;
    /**
     * haveComment and haveScan are primitive flags with no field comment, and each reads false
     * until set.
     */
    private boolean haveComment;
    private boolean haveScan;
    //活动是否已参加
    private boolean joinTheActive;
    //评论用户昵称 评论内容
    private List<NicknameCommParam> commentContents;
    // 发布帮助信息 是否已经帮助 true 已经帮助
    private boolean helpState;
    // 活动报名人数
    private Integer attendNum;
    // 活动签到人数
    private Integer signInNum;
    // 订阅用户id
    private String showUser;
    /**
     * Kept as a String here, while BulletinBean stores the field of the same name as Object.
     */
    private String helperPhotoUrl;
    //分享图文类型 1-帮邻信息纯消息图文分享，2-帮邻信息语音消息图文分享，
    // 3-帮邻活动图文分享，4-团邻活动图文分享，5-房屋类图文分享，6-商品类图文分享
    private Integer shareState;
    //图书借阅Id
    private Long borrowId;
    //排序名称
    private String showSort;
    //排序图标
    private String sortImg;

    /**
     * attention is a String, not a boolean, so the subscribed state is whatever text the caller
     * sets, or null by default; the field itself is declared below these accessors.
     */
    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    //是否订阅
    private String attention;

    /**
     * Primitive boolean with no field comment, so it reads false until setClick(true) is called.
     */
    private boolean click;
    public String getPhotoUrl() {
        return photoUrl;
    }
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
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
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    /**
     * Stores the whole string unparsed; splitting it on the separators described at the field is
     * left to the caller.
     */
    public String getFileUrls() {
        return fileUrls;
    }
    public void setFileUrls(String fileUrls) {
        this.fileUrls = fileUrls;
    }
    public String getSecondName() {
        return secondName;
    }
    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }
    public boolean isPraise() {
        return praise;
    }
    public void setPraise(boolean praise) {
        this.praise = praise;
    }
    public boolean isHaveComment() {
        return haveComment;
    }
    public void setHaveComment(boolean haveComment) {
        this.haveComment = haveComment;
    }
    public boolean isHaveScan() {
        return haveScan;
    }
    public void setHaveScan(boolean haveScan) {
        this.haveScan = haveScan;
    }
    public String getHelperPhotoUrl() {
        return helperPhotoUrl;
    }
    public void setHelperPhotoUrl(String helperPhotoUrl) {
        this.helperPhotoUrl = helperPhotoUrl;
    }

    public boolean isJoinTheActive() {
        return joinTheActive;
    }

    public void setJoinTheActive(boolean joinTheActive) {
        this.joinTheActive = joinTheActive;
    }

    /**
     * Returns the stored list reference, which is null until set, so callers that iterate must
     * check for null first.
     */
    public List<NicknameCommParam> getCommentContents() {
        return commentContents;
    }

    public void setCommentContents(List<NicknameCommParam> commentContents) {
        this.commentContents = commentContents;
    }

    public boolean isHelpState() {
        return helpState;
    }

    public void setHelpState(boolean helpState) {
        this.helpState = helpState;
    }

    /**
     * attendNum and signInNum are Integers that read null until set; nothing ties signInNum to
     * attendNum.
     */
    public Integer getAttendNum() {
        return attendNum;
    }

    public void setAttendNum(Integer attendNum) {
        this.attendNum = attendNum;
    }

    public Integer getSignInNum() {
        return signInNum;
    }

    public void setSignInNum(Integer signInNum) {
        this.signInNum = signInNum;
    }

    public String getShowUser() {
        return showUser;
    }

    public void setShowUser(String showUser) {
        this.showUser = showUser;
    }

    /**
     * Any Integer is accepted here, not only the six share codes listed at the field.
     */
    public Integer getShareState() {
        return shareState;
    }

    public void setShareState(Integer shareState) {
        this.shareState = shareState;
    }

    /**
     * borrowId is a Long, null until set; unboxing it into a long throws NullPointerException.
     */
    public Long getBorrowId() {
        return borrowId;
    }

    public void setBorrowId(Long borrowId) {
        this.borrowId = borrowId;
    }

    public String getShowSort() {
        return showSort;
    }

    public void setShowSort(String showSort) {
        this.showSort = showSort;
    }

    public String getSortImg() {
        return sortImg;
    }

    public void setSortImg(String sortImg) {
        this.sortImg = sortImg;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
