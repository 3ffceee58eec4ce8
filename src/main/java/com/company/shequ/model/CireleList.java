/*
 * Pairs an id, cid, with a list of CircleBean. cid reads 0 and the list reads null until set, and
 * the getter returns the stored list itself.
 */
package com.company.shequ.model;

import java.util.List;

public class CireleList {

    private long cid;
    private List<CircleBean> contentList;


    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public List<CircleBean> getContentList() {
        return contentList;
    }

    public void setContentList(List<CircleBean> contentList) {
        this.contentList = contentList;
    }
}
