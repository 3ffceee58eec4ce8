/*
 * Holds one pushed bulletin item as a flat, mutable bean. Each private field has a public getter
 * and setter that store and return the value unchanged, with no validation, conversion or derived
 * state. Many fields are typed Object, so callers may put any value in them and must cast what
 * they read back. Primitive int and boolean fields start at 0 or false and cannot be told apart
 * from an explicit 0 or false, while Long, Integer, String and Object fields start at null. No
 * constructor is declared, so the bean is built with the implicit no-argument constructor and then
 * filled through the setters.
 */
package com.company.shequ.model;

public class BulletinBean {
    // 资讯推送id
    private Long infomationPushId;
    // 用户ID
    private Long userId;
    // 所在小区id 根据小区动态查看
    private Long communityId;
    // 资讯推送内容标题
    private String pushTitle;
    // 资讯推送内容
    private String pushContent;
    // 资讯推送离开日期
    private String pushDate;
    // 语音消息地址
    private Object audioUrl;
    // 图片地址
    private String fileUrls;
    // 消息类型
    private int firstType;
    // 消息二级类型
    private Object secondType;
    // 二级类型Id
    private Object typeId;
    // 评论设置参数
    private Object commSetting;
    // 帮邻悬赏设置详情
    private Object rewardSetting;
    // 图书Id
    private Object bookId;
    // 交换意向
    private Object valuation;
    // 是否赠送
    private Object free;
    // 出租、出借
    private Object rent;
    // 详细地址 二手交易使用
    private Object address;
    // 活动开始时间
    private Object activityStartTime;
    // 点赞数量
    private Object praiseCount;
    // 评论数量
    private int commentCount;
    // 阅读数量
    private int sacnCount;
    // 1：正常2：用户置顶3：官方置顶
    private Integer dataType;
    // 0 表示草稿
    private int pushType;
    // 0 草稿 1：发布 2：取消 3 过期
    private int active;
    // 活动关注人数
    private Object attentions;
    // 活动结束时间
    private Object activityEndTime;
    // 帮邻 帮助id
    private Object helpingUserId;
    // 经度
    private Object lng;
    // 纬度
    private Object lat;
    // 举报处理情况 true 已处理
    private boolean reportHandleState;
    // 悬赏的积分数量
    private Integer rewardPoints;
    // 信息编码
    private Object infoCode;
    // 是否匿名发布
    private boolean anonymous;
    // 街道ID
    private Object streetId;
    // 对应档案室编码
    private Object regionId;
    // 资讯详细内容 帮邻发布内容、团邻发布内容、档案室文档详细内容(小区接口需掉用根据档案Id和栏目二级类型Id获得资讯详细内容接口)
    private Object contentDetail;
    // 聊天窗口id 聊天
    private Object chatId;
    // 聊天类型 2：一对一
    private int chatType;
    // 送货地点
    private Object deliveryPoint;
    // 送货时间
    private Object deliveryTime;
    // 聊天内容数 聊天
    private int chatCount;
    // 0：未审核，1：审核通过，2: 审核不通过
    private int examState;
    //服务类别
    private Object secondName;
    /**
     * Typed Object, unlike the String field of the same name in CommExtend, so whatever value is
     * set is returned as it was given.
     */
    private Object showSort;
    /**
     * Same pattern as showSort: Object here, where CommExtend declares a String field of this
     * name.
     */
    private Object sortImg;
    //用户头像
    private Object photoUrl;
    //小区名称
    private Object name;
    //门牌号
    private Object detachedWing;
    //用户昵称
    private Object nickname;
    //帮助用户头像
    private Object helperPhotoUrl;
    //评论用户昵称 评论内容
    private Object commentContents;
    //是否我已点赞
    private boolean praise;
    /**
     * Primitive boolean with no field comment, so a new bean reports false until setHaveComment is
     * called; its reader is isHaveComment, not getHaveComment.
     */
    private boolean haveComment;
    //是否我已经查看
    private boolean haveScan;
    //活动是否已参加
    private boolean joinTheActive;
    // 发布帮助信息 是否已经帮助 true 已经帮助
    private boolean helpState;
    // 活动报名人数
    private Object attendNum;
    // 活动签到人数
    private Object signInNum;
    // 订阅用户id
    private Object showUser;
    //分享图文类型 1-帮邻信息纯消息图文分享，2-帮邻信息语音消息图文分享，
    // 3-帮邻活动图文分享，4-团邻活动图文分享，5-房屋类图文分享，6-商品类图文分享
    private Object shareState;
    //图书借阅Id
    private Object borrowId;
    /**
     * The id is a Long, so this returns null on a fresh bean, and unboxing that result into a long
     * throws NullPointerException.
     */
    public Long getInfomationPushId() {
        return infomationPushId;
    }

    /**
     * Stores the given id as is, null included; nothing checks it against userId or communityId.
     */
    public void setInfomationPushId(Long infomationPushId) {
        this.infomationPushId = infomationPushId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    /**
     * Title and content are plain Strings, returned without trimming or any length limit.
     */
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

    /**
     * The date is kept as a String rather than a date type, so no parsing or format check happens
     * here; it reads back exactly as set.
     */
    public String getPushDate() {
        return pushDate;
    }

    public void setPushDate(String pushDate) {
        this.pushDate = pushDate;
    }
    /**
     * Returns the same object reference that setAudioUrl stored, or null if it was never set.
     */
    public Object getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(Object audioUrl) {
        this.audioUrl = audioUrl;
    }


    /**
     * firstType is a primitive int, so it reads 0 until set, and setFirstType accepts any int
     * without checking for a known type code.
     */
    public int getFirstType() {
        return firstType;
    }

    public void setFirstType(int firstType) {
        this.firstType = firstType;
    }

    /**
     * secondType and typeId are both Object, so their type and meaning come only from what callers
     * put in them.
     */
    public Object getSecondType() {
        return secondType;
    }

    public void setSecondType(Object secondType) {
        this.secondType = secondType;
    }

    public Object getTypeId() {
        return typeId;
    }

    public void setTypeId(Object typeId) {
        this.typeId = typeId;
    }

    /**
     * commSetting and rewardSetting keep the reference passed in; changing that object later also
     * changes what these getters return.
     */
    public Object getCommSetting() {
        return commSetting;
    }

    public void setCommSetting(Object commSetting) {
        this.commSetting = commSetting;
    }

    public Object getRewardSetting() {
        return rewardSetting;
    }

    public void setRewardSetting(Object rewardSetting) {
        this.rewardSetting = rewardSetting;
    }

    public Object getBookId() {
        return bookId;
    }

    public void setBookId(Object bookId) {
        this.bookId = bookId;
    }

    public Object getValuation() {
        return valuation;
    }

    public void setValuation(Object valuation) {
        this.valuation = valuation;
    }

    /**
     * free and rent are Object here, whereas CanBorrow declares free as Boolean and rent as
     * Double.
     */
    public Object getFree() {
        return free;
    }

    public void setFree(Object free) {
        this.free = free;
    }

    public Object getRent() {
        return rent;
    }

    public void setRent(Object rent) {
        this.rent = rent;
    }

    public Object getAddress() {
        return address;
    }

    public void setAddress(Object address) {
        this.address = address;
    }

    /**
     * activityStartTime and activityEndTime are both Object, and nothing here checks that the
     * start comes before the end.
     */
    public Object getActivityStartTime() {
        return activityStartTime;
    }

    public void setActivityStartTime(Object activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    /**
     * praiseCount is Object while commentCount and sacnCount are int, so praiseCount can read null
     * where the other two counts read 0.
     */
    public Object getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(Object praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * The accessors follow the field's own spelling, so the bean property name is sacnCount.
     */
    public int getSacnCount() {
        return sacnCount;
    }

    public void setSacnCount(int sacnCount) {
        this.sacnCount = sacnCount;
    }

    /**
     * dataType is an Integer, so it is null until set; the field comment gives meanings for 1 to
     * 3, but any Integer value is accepted.
     */
    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    /**
     * Because pushType defaults to 0, which the field comment marks as a draft, a new bean reads
     * as a draft until this is set.
     */
    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    /**
     * active also defaults to 0, the draft state in its field comment; setActive takes any int,
     * not only the four listed states.
     */
    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public Object getAttentions() {
        return attentions;
    }

    public void setAttentions(Object attentions) {
        this.attentions = attentions;
    }

    public Object getActivityEndTime() {
        return activityEndTime;
    }

    public void setActivityEndTime(Object activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    /**
     * The maxPeopleNum field is declared below these accessors, which Java allows because instance
     * fields are visible throughout the class.
     */
    public Object getMaxPeopleNum() {
        return maxPeopleNum;
    }

    public void setMaxPeopleNum(Object maxPeopleNum) {
        this.maxPeopleNum = maxPeopleNum;
    }

    /**
     * Unlike most fields here it has no descriptive comment; it is an Object and reads null until
     * set.
     */
    private Object maxPeopleNum;

    public Object getHelpingUserId() {
        return helpingUserId;
    }

    public void setHelpingUserId(Object helpingUserId) {
        this.helpingUserId = helpingUserId;
    }

    /**
     * lng and lat are Object here, while Community stores them as Strings; no range check or
     * pairing between the two is done.
     */
    public Object getLng() {
        return lng;
    }

    public void setLng(Object lng) {
        this.lng = lng;
    }

    public Object getLat() {
        return lat;
    }

    public void setLat(Object lat) {
        this.lat = lat;
    }

    /**
     * Primitive boolean, so an unset bean reads false, which the field comment treats as not yet
     * handled.
     */
    public boolean isReportHandleState() {
        return reportHandleState;
    }

    public void setReportHandleState(boolean reportHandleState) {
        this.reportHandleState = reportHandleState;
    }

    /**
     * rewardPoints is an Integer, so it is null until set, and nothing here rejects a negative
     * value.
     */
    public Integer getRewardPoints() {
        return rewardPoints;
    }

    public void setRewardPoints(Integer rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public Object getInfoCode() {
        return infoCode;
    }

    public void setInfoCode(Object infoCode) {
        this.infoCode = infoCode;
    }

    /**
     * Only the flag is stored; setting it true does not clear or change nickname or photoUrl on
     * this bean.
     */
    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public Object getStreetId() {
        return streetId;
    }

    public void setStreetId(Object streetId) {
        this.streetId = streetId;
    }

    public Object getRegionId() {
        return regionId;
    }

    public void setRegionId(Object regionId) {
        this.regionId = regionId;
    }

    public Object getContentDetail() {
        return contentDetail;
    }

    public void setContentDetail(Object contentDetail) {
        this.contentDetail = contentDetail;
    }

    public Object getChatId() {
        return chatId;
    }

    public void setChatId(Object chatId) {
        this.chatId = chatId;
    }

    /**
     * chatType defaults to 0, which is not the value 2 that the field comment gives for one-to-one
     * chat.
     */
    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public Object getDeliveryPoint() {
        return deliveryPoint;
    }

    public void setDeliveryPoint(Object deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    public Object getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Object deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    /**
     * chatCount is a primitive int, so it reads 0 until set; nothing here keeps it in step with
     * the chat content.
     */
    public int getChatCount() {
        return chatCount;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

    /**
     * examState defaults to 0, which the field comment reads as not yet reviewed; any int is
     * accepted.
     */
    public int getExamState() {
        return examState;
    }

    public void setExamState(int examState) {
        this.examState = examState;
    }

    public Object getSecondName() {
        return secondName;
    }

    public void setSecondName(Object secondName) {
        this.secondName = secondName;
    }

    public Object getShowSort() {
        return showSort;
    }

    public void setShowSort(Object showSort) {
        this.showSort = showSort;
    }

    public Object getSortImg() {
        return sortImg;
    }

    public void setSortImg(Object sortImg) {
        this.sortImg = sortImg;
    }

    public Object getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(Object photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * Returns the community name as an Object; callers expecting a String must cast.
     */
    public Object getName() {
        return name;
    }

    public void setName(Object name) {
        this.name = name;
    }

    public Object getDetachedWing() {
        return detachedWing;
    }

    public void setDetachedWing(Object detachedWing) {
        this.detachedWing = detachedWing;
    }

    public Object getNickname() {
        return nickname;
    }

    public void setNickname(Object nickname) {
        this.nickname = nickname;
    }

    /**
     * fileUrls is one String; nothing in this bean splits it into separate URLs.
     */
    public String getFileUrls() {
        return fileUrls;
    }

    public void setFileUrls(String fileUrls) {
        this.fileUrls = fileUrls;
    }

    public Object getHelperPhotoUrl() {
        return helperPhotoUrl;
    }

    public void setHelperPhotoUrl(Object helperPhotoUrl) {
        this.helperPhotoUrl = helperPhotoUrl;
    }

    /**
     * Object here, whereas CommExtend holds the same data as List<NicknameCommParam>, so readers
     * must cast before iterating.
     */
    public Object getCommentContents() {
        return commentContents;
    }

    public void setCommentContents(Object commentContents) {
        this.commentContents = commentContents;
    }

    /**
     * praise, haveScan, joinTheActive and helpState are primitive flags that all read false until
     * their setters are called.
     */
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

    public boolean isJoinTheActive() {
        return joinTheActive;
    }

    public void setJoinTheActive(boolean joinTheActive) {
        this.joinTheActive = joinTheActive;
    }

    public boolean isHelpState() {
        return helpState;
    }

    public void setHelpState(boolean helpState) {
        this.helpState = helpState;
    }

    /**
     * attendNum and signInNum are Object here and Integer in CommExtend; nothing checks that
     * signInNum stays within attendNum.
     */
    public Object getAttendNum() {
        return attendNum;
    }

    public void setAttendNum(Object attendNum) {
        this.attendNum = attendNum;
    }

    public Object getSignInNum() {
        return signInNum;
    }

    public void setSignInNum(Object signInNum) {
        this.signInNum = signInNum;
    }

    public Object getShowUser() {
        return showUser;
    }

    public void setShowUser(Object showUser) {
        this.showUser = showUser;
    }

    /**
     * shareState accepts any object, not only the six codes listed at the field.
     */
    public Object getShareState() {
        return shareState;
    }

    public void setShareState(Object shareState) {
        this.shareState = shareState;
    }

    /**
     * borrowId is Object here, while CommExtend declares it as Long.
     */
    public Object getBorrowId() {
        return borrowId;
    }

    public void setBorrowId(Object borrowId) {
        this.borrowId = borrowId;
    }
}
