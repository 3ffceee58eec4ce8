/*
 * Mutable picture slot, so a grid can mix real pictures, which carry imgUrl, with slots whose add
 * flag is true.
 */
package com.company.shequ.model;

/**
 * Picture slot of the publish grid; add marks the "add picture" slot.
 */
public class LPublishImg {

    private String imgUrl;
    /**
     * Defaults to false, so a new slot is a picture slot until setAdd(true) is called.
     */
    private boolean add;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
