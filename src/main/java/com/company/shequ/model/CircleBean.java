/*
 * Write-only: only setters exist, so it is filled and then serialized. type stays 0 until set.
 */
package com.company.shequ.model;

/**
 * Content block of a circle introduction as sent to the server: type 1 text, type 2 image URL; id is null for a new block.
 */
public class CircleBean {

    private Long id;
    private int type;
    private String content;

    public void setId(Long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
