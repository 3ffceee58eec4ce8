/*
 * Describes one post in a feed list: ids, author, dates, title and body, counters, pin and type
 * codes, media references and display flags. It implements MultiItemEntity from the com.chad
 * adapter library, so a multi-type adapter picks each row's layout from getItemType, which returns
 * pushType. Everything else is plain getters and setters, plus a toString for logging that prints
 * only some of the fields.
 */
package com.company.shequ.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AssemblyhallBean implements MultiItemEntity {
    private long infomationPushId;//大会堂id
    private String houseAddr;//楼栋
    /**
     * Two date strings with different formats are kept side by side, pushDateStr as yyyy-MM-dd and
     * pushDate as yyyy.MM.dd HH:mm per the notes; neither is parsed here.
     */
    private String pushDateStr;//发布时间 yyyy-MM-dd
    private String pushTitle;//大会堂标题
    private String pushContent;//大会堂内容
    private String username;//发布者用户名
    private String photoUrl;//头像
    private int praiseCount;//点赞数
    /**
     * Unlike praiseCount, the comment count is kept as a String, so numeric use requires parsing
     * it.
     */
    private String commentCount;
    private String pushDate;//发布时间 yyyy.MM.dd HH:mm
    /**
     * Held as a raw int, 0 for a normal post and 1 for a pinned one per the note, with no check on
     * other values.
     */
    private int isTop;//置顶 0普通 1置顶
    private int assemblyType;//大会堂类型1小黑板 2意见箱 3公约讨论 4招募专员 5全勤榜 6优秀专员 7优秀表彰 8专员服务计划 9代金券
    private String assemblyTypeDec;//描述 小区头条 家园头条 灵感舍
    private boolean isCheck;//是否在toplayout中
    /**
     * Boxed so that an absent state stays null instead of reading as 0, which is not one of the
     * listed states 1 to 6.
     */
    private Integer examState;//基层选材状态 1：待提交，2：待初评，3：待终评，4：推荐为村级，5：推荐为镇级， 6：推荐为区级
    private String passDate; //评审日期
    private String honorUrl;
    /**
     * This value is also the adapter item type through getItemType, so it decides which row layout
     * this item is drawn with.
     */
    private int pushType;//1.大会堂 2.家园
    /**
     * An int where 1 means liked, whereas AssemblyHallExtend keeps its like state as a boolean.
     */
    private int praise;//是否点赞 1.点赞
    /**
     * Split on commas to get each file name.
     */
    private String fileUrls;//文件图片名称，多个文件使用逗号分隔
    private String secondName;//二级分类
    private boolean anonymous;//是否匿名
    private String audioUrl;//语音名称
    private boolean joinTheActive;//正在参加
    private String sacnCount;//浏览记录
    /**
     * Boxed, so null differs from 0; since only 0 counts as normal, a null here is neither normal
     * nor explicitly hidden by this rule.
     */
    private Integer dataType;//是否屏蔽不显示 0 正常 非0 屏蔽
    private Integer rewardPoints;//奖励积分
    public String getHouseAddr() {
        return houseAddr;
    }

    public void setHouseAddr(String houseAddr) {
        this.houseAddr = houseAddr;
    }

    public String getPushDateStr() {
        return pushDateStr;
    }

    public void setPushDateStr(String pushDateStr) {
        this.pushDateStr = pushDateStr;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public Integer getExamState() {
        return examState;
    }

    public void setExamState(Integer examState) {
        this.examState = examState;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getFileUrls() {
        return fileUrls;
    }

    public void setFileUrls(String fileUrls) {
        this.fileUrls = fileUrls;
    }

    public boolean isJoinTheActive() {
        return joinTheActive;
    }

    public void setJoinTheActive(boolean joinTheActive) {
        this.joinTheActive = joinTheActive;
    }

    public String getSacnCount() {
        return sacnCount;
    }

    public void setSacnCount(String sacnCount) {
        this.sacnCount = sacnCount;
    }

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public Integer getRewardPoints() {
        return rewardPoints;
    }

    public void setRewardPoints(Integer rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public String getHonorUrl() {
        return honorUrl;
    }

    public void setHonorUrl(String honorUrl) {
        this.honorUrl = honorUrl;
    }

    public String getPassDate() {
        return passDate;
    }

    public void setPassDate(String passDate) {
        this.passDate = passDate;
    }
    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getPushDate() {
        return pushDate;
    }

    public void setPushDate(String pushDate) {
        this.pushDate = pushDate;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getAssemblyType() {
        return assemblyType;
    }

    public void setAssemblyType(int assemblyType) {
        this.assemblyType = assemblyType;
    }

    public String getAssemblyTypeDec() {
        return assemblyTypeDec;
    }

    public void setAssemblyTypeDec(String assemblyTypeDec) {
        this.assemblyTypeDec = assemblyTypeDec;
    }

    public long getInfomationPushId() {
        return infomationPushId;
    }

    public void setInfomationPushId(long infomationPushId) {
        this.infomationPushId = infomationPushId;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    @Override
    public String toString() {
        // Only part of the fields is printed, with praiseCount shown in quotes although it is an
        // int; pushType, fileUrls and dataType are among those left out.
        return "AssemblyhallBean{" +
                "infomationPushId=" + infomationPushId +
                ", praise=" + praise +
                ", pushTitle='" + pushTitle + '\'' +
                ", pushContent='" + pushContent + '\'' +
                ", username='" + username + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", praiseCount='" + praiseCount + '\'' +
                ", commentCount='" + commentCount + '\'' +
                ", pushDate='" + pushDate + '\'' +
                ", isTop=" + isTop +
                ", assemblyType=" + assemblyType +
                ", assemblyTypeDec='" + assemblyTypeDec + '\'' +
                ", isCheck=" + isCheck +
                ", passDate='" + passDate + '\'' +
                ", honorUrl='" + honorUrl + '\'' +
                '}';
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    @Override
    public int getItemType() {
        // Returns pushType unchanged; e.g. a pushType of 2 makes the adapter use the layout it
        // registered for item type 2.
        return pushType;
    }
}
