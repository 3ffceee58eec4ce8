/*
 * Read-only badge with a name, an image and a type; callers choose where to show it by
 * getHonorType.
 */
package com.company.shequ.model;

/**
 * Honor badge of a user; honorType 1 and 2 are shown in different places.
 */
public class Honor {

    private String name;
    private String imgUrl;
    private int honorType;

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getHonorType() {
        return honorType;
    }
}
