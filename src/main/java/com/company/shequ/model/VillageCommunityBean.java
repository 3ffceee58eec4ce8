/*
 * List entry with a settable title and a check flag. check is local selection state that starts
 * false and changes only through setCheck.
 */
package com.company.shequ.model;

/**
 * Circle entry of the circle lists.
 */
public class VillageCommunityBean {

    /**
     * This is a String here, while VillageCommunityInfoBean keeps circleId as a Long.
     */
    private String circleId;
    private String title;
    private String content;
    private String showImg;
    private boolean check;

    public String getCircleId() {
        return circleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getShowImg() {
        return showImg;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
