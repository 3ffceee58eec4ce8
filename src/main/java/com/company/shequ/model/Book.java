/*
 * Read-only book record filled from JSON. Every field is a string, including price and publication
 * year, so values arrive as the server formats them and need parsing before any arithmetic.
 */
package com.company.shequ.model;

/**
 * Book data as found by its ISBN.
 */
public class Book {

    /**
     * Kept as a string, which preserves leading zeros and a trailing X check digit.
     */
    private String isbn;
    private String name;
    private String imgUrl;
    //出版社
    private String publishHouse;
    //出版日期
    private String publishYear;
    //定价
    private String pricing;
    //内容简介
    private String content;
    //目录
    private String catalog;

    public String getIsbn() {
        return isbn;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPublishHouse() {
        return publishHouse;
    }

    public String getPublishYear() {
        return publishYear;
    }

    public String getPricing() {
        return pricing;
    }

    public String getContent() {
        return content;
    }

    public String getCatalog() {
        return catalog;
    }
}
