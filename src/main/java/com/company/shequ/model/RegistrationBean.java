/*
 * The layout type comes from the constructor. level and levelName come only from reflective
 * filling.
 */
package com.company.shequ.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Integral level of the user; a list item stands for one level icon (item type 1 to 3).
 */
public class RegistrationBean implements MultiItemEntity {

    private int level;
    private String levelName;
    /**
     * This field is transient, so Java serialization and Gson's default rules skip it. Only the
     * constructor sets it; for example, new RegistrationBean(2) gives item type 2.
     */
    private transient int itemType;

    public RegistrationBean(int itemType) {
        this.itemType = itemType;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
