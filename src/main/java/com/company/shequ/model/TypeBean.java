/*
 * Serializable, so a category can be put into an Intent or Bundle extra. Both fields are
 * read-only.
 */
package com.company.shequ.model;

import java.io.Serializable;

/**
 * Goods category.
 */
public class TypeBean implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
