/*
 * Groups a type name with its circles. The list stays null when absent, so check it before
 * iterating.
 */
package com.company.shequ.model;

import java.util.List;

/**
 * Circle type with its circles.
 */
public class VillageTypeBean {

    private String circleTypeName;
    private List<VillageCommunityBean> circleList;

    public String getCircleTypeName() {
        return circleTypeName;
    }

    public List<VillageCommunityBean> getCircleList() {
        return circleList;
    }
}
