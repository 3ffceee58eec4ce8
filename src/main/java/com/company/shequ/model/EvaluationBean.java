/*
 * Adds one string, listClass, to the inherited fields and exposes it only through a getter.
 */
package com.company.shequ.model;

/**
 * Dictionary option of an evaluation; listClass holds the comma-separated tags of the option.
 */
public class EvaluationBean extends AddHealthRecordBean {

    private String listClass;

    public String getListClass() {
        return listClass;
    }
}
