/*
 * Menu row for an expandable multi-type list. userList holds the workers parsed from data, and
 * addAll puts a list into subItems, which the adapter reads through getSubItems when the row is
 * expanded. Level 0 and item type 0 mark it as a top-level group row.
 */
package com.company.shequ.model;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Service menu (group row, item type 0) whose workers in userList can be unfolded below it as sub
 * items.
 */
public class MenuBean implements MultiItemEntity, IExpandable<DetailsOfThePublicBean> {

    private long menuId;
    private String menuName;
    private String icon;
    //服务电话
    private String linePhone;
    private List<DetailsOfThePublicBean> userList;
    /**
     * transient keeps subItems and expanded out of serialization, so after parsing they start as
     * null and false until addAll and setExpanded change them.
     */
    private transient List<DetailsOfThePublicBean> subItems;
    private transient boolean expanded;

    public long getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getIcon() {
        return icon;
    }

    public String getLinePhone() {
        return linePhone;
    }

    public List<DetailsOfThePublicBean> getUserList() {
        return userList;
    }

    public void addAll(List<DetailsOfThePublicBean> items) {
        // The list is created lazily, so getSubItems returns null until addAll runs once; calling
        // addAll twice with the same list appends every entry a second time.
        if (subItems == null) {
            subItems = new ArrayList<>();
        }
        subItems.addAll(items);
    }

    @Override
    public List<DetailsOfThePublicBean> getSubItems() {
        return subItems;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
