/*
 * Read-only pair filled by deserialization; it has no setters, so values come only from parsed
 * JSON.
 */
package com.company.shequ.model;

/**
 * Dictionary option (label and value) of the health record forms.
 */
public class AddHealthRecordBean {

    private String dictLabel;
    private String dictValue;

    public String getDictLabel() {
        return dictLabel;
    }

    public String getDictValue() {
        return dictValue;
    }
}
