/*
 * One row of a mixed list. getItemType returns the same type value as getType, so the multi-type
 * adapter picks the row layout from the item kind; for example, type 3 gets the claim row. The
 * counts are boxed Integers and may be null. type is an int and reads as 0 when absent.
 */
package com.company.shequ.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Item of the red alliance list; type 2 event, 3 claim, 4 activity (also the row type).
 */
public class RedAllianceBean implements MultiItemEntity {

    private Long id;
    private int type;
    private String title;
    private String showImg;
    private String companyName;
    private String logoUrl;
    private String createTime;
    /**
     * The boxed counts need a null check before unboxing, or they throw NullPointerException.
     */
    private Integer commentNumber;
    private Integer pageViews;
    private String fileUrls;
    private String photoUrl;
    private Integer attendNum;
    /**
     * Kept as a String, unlike the Integer counts above.
     */
    private String sacnCount;

    public Long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getShowImg() {
        return showImg;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Integer getCommentNumber() {
        return commentNumber;
    }

    public Integer getPageViews() {
        return pageViews;
    }

    public String getFileUrls() {
        return fileUrls;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public Integer getAttendNum() {
        return attendNum;
    }

    public String getSacnCount() {
        return sacnCount;
    }

    /**
     * Shares its value with getType. type has no setter, so an item's layout is fixed once the
     * item is filled.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
