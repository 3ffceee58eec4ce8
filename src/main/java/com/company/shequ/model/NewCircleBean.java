/*
 * Category option with a check flag for selection; the constructor sets the id, name and drawable
 * id, leaving imgUrl null and check false.
 */
package com.company.shequ.model;

/**
 * Circle category; built-in categories carry a drawable in img.
 */
public class NewCircleBean {

    private long commSortId;
    private String name;
    private String imgUrl;
    private int img;
    private boolean check;

    /**
     * Takes an int id and widens it into the long field, so ids beyond the int range cannot be
     * built through this constructor.
     */
    public NewCircleBean(int commSortId, String name, int img) {
        this.commSortId = commSortId;
        this.name = name;
        this.img = img;
    }

    public long getCommSortId() {
        return commSortId;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getImg() {
        return img;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
