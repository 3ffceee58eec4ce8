package com.company.shequ.model;

import java.util.List;

/**
 * Request body of a post to the user's own space.
 */
public class MySpaceDataExtend {

    private Long userId;
    private String content;
    private List<String> files;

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
