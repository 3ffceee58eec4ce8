/*
 * Adds the two parties, the item, the place, the valuation and the state to a borrow. state is the
 * only field with a setter, so it is the only thing that can change after loading.
 */
package com.company.shequ.model;

/**
 * Borrow record with display data; state 0 borrowed, 1 return asked, 2 returned, 3 return refused.
 */
public class ShareBorrowExtend extends ShareBorrow {

    //借用人
    private Long userId;
    //出借人
    private Long bUserId;
    private String showUser;
    private String showOtherUser;
    private String titleName;
    private String fileUrl;
    private String showAddress;
    /**
     * Stays null when absent, and unboxing it to a double then throws NullPointerException.
     */
    private Double valuation;
    /**
     * Reads 0 when absent, which is the borrowed code.
     */
    private int state;

    public Long getUserId() {
        return userId;
    }

    public Long getbUserId() {
        return bUserId;
    }

    public String getShowUser() {
        return showUser;
    }

    public String getShowOtherUser() {
        return showOtherUser;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getShowAddress() {
        return showAddress;
    }

    public Double getValuation() {
        return valuation;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
