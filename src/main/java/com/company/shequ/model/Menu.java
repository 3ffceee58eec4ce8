/*
 * Menu record whose id, parent id and name can be set, while the image URL can only be read;
 * matching each pid to another entry's menuId forms the tree.
 */
package com.company.shequ.model;

/**
 * Menu entry (category) of the list screens; pid is the parent menu.
 */
public class Menu {

    private Long menuId;
    /**
     * Boxed, so the parent id may be null and needs a check before unboxing.
     */
    private Long pid;
    private String name;
    private String imgUrl;

    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
