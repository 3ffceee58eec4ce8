/*
 * Post body filled through three setters for the user, the text and the files; pushDate and
 * fileUrls have no accessors in this class.
 */
package com.company.shequ.model;

import java.util.Date;
import java.util.List;

/**
 * Request body of a post to the user's own space, and a row of the space list (MySpaceActivity),
 * whose pictures come as fileUrls, comma-separated.
 */
public class MySpaceDataExtend {

    private Long userId;
    private String content;
    /**
     * setFiles stores the caller's list by reference, so later changes to that list show up here.
     */
    private List<String> files;
    private Date pushDate;
    private String fileUrls;

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }
}
