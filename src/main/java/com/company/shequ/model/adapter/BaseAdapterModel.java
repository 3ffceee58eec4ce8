/*
 * Holds one adapter entry: a resource id for its name, the name of the field it is tied to, and
 * whether it reacts to a single click. The constructor sets all three, and the setters can change
 * each one later.
 */
package com.company.shequ.model.adapter;

public class BaseAdapterModel {

    //名称资源id
    private int resId;

    //关联字段名称
    private String fieldName;

    //是否是单击事件
    private boolean onClick;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public boolean isOnClick() {
        return onClick;
    }

    public void setOnClick(boolean onClick) {
        this.onClick = onClick;
    }

    public BaseAdapterModel(int resId, String fieldName, boolean onClick) {
        this.resId = resId;
        this.fieldName = fieldName;
        this.onClick = onClick;
    }
}
