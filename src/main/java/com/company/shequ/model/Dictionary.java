/*
 * Holds one typed key/value entry with an id, a sort order and a parent key. It is Serializable,
 * so the whole object can be stored or passed at once.
 */
package com.company.shequ.model;

import java.io.Serializable;

public class Dictionary implements Serializable {
    /**
     * Every field is a wrapper type or String, so each one is null until it is set.
     */
    private  Long  dictionaryId;
    private  String type;
    private  Integer dictionaryKey;
    private  String dictionaryValue;
    private  Integer orderNumber;
    private  Integer parentKey;

    public Long getDictionaryId() {
        return dictionaryId;
    }

    public void setDictionaryId(Long dictionaryId) {
        this.dictionaryId = dictionaryId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getDictionaryKey() {
        return dictionaryKey;
    }

    public void setDictionaryKey(Integer dictionaryKey) {
        this.dictionaryKey = dictionaryKey;
    }

    public String getDictionaryValue() {
        return dictionaryValue;
    }

    public void setDictionaryValue(String dictionaryValue) {
        this.dictionaryValue = dictionaryValue;
    }

    public Integer getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }

    public Integer getParentKey() {
        return parentKey;
    }

    public void setParentKey(Integer parentKey) {
        this.parentKey = parentKey;
    }

    /**
     * Leaves every field null; the setters fill them in later.
     */
    public Dictionary(){}

    /**
     * Sets only type, key and value, so dictionaryId, orderNumber and parentKey stay null. For
     * example, new Dictionary(t, 2, v) has key 2 and a null parentKey.
     */
    public Dictionary(String type, Integer dictionaryKey, String dictionaryValue){
        this.type=type;
        this.dictionaryKey=dictionaryKey;
        this.dictionaryValue=dictionaryValue;
    }


    }
