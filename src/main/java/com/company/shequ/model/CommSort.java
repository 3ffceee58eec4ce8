/*
 * Serializable category record. id, name and image come from the server and are read-only, while
 * checked is local selection state set through setChecked and false by default.
 */
package com.company.shequ.model;

import java.io.Serializable;

/**
 * Category (sort) of groups and circles.
 */
public class CommSort implements Serializable {

    private Long commSortId;
    private String name;
    private String imgUrl;
    //选中标识
    private boolean checked;

    public Long getCommSortId() {
        return commSortId;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
