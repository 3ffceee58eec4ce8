/*
 * Query with a boxed queryId that may be null and a primitive menuType that defaults to 0.
 */
package com.company.shequ.model.paramter;

/**
 * Query of the menu list.
 */
public class MenuParam {

    private Long queryId;
    private long menuType;

    public Long getQueryId() {
        return queryId;
    }

    public void setQueryId(Long queryId) {
        this.queryId = queryId;
    }

    public long getMenuType() {
        return menuType;
    }

    public void setMenuType(long menuType) {
        this.menuType = menuType;
    }
}
