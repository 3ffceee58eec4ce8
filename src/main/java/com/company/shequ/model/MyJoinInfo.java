/*
 * Adds picture, poster and borrow fields to InfomationPush. Only borrowState and returned have
 * setters, so they are the values the code can update after the object is filled.
 */
package com.company.shequ.model;

/**
 * Information item the user took part in, with the borrow state when it is a shared item.
 */
public class MyJoinInfo extends InfomationPush {

    private String imgUrl;
    private String photoUrl;
    private String newNickname;
    private Long borrowId;
    //借阅状态
    private Integer borrowState;
    //是否已归还
    private Boolean returned;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getNewNickname() {
        return newNickname;
    }

    public Long getBorrowId() {
        return borrowId;
    }

    public Integer getBorrowState() {
        return borrowState;
    }

    public void setBorrowState(Integer borrowState) {
        this.borrowState = borrowState;
    }

    public Boolean getReturned() {
        return returned;
    }

    public void setReturned(Boolean returned) {
        this.returned = returned;
    }
}
