/*
 * Family member fields that can only be read, plus one flag, check, that selection code can toggle
 * through setCheck.
 */
package com.company.shequ.model;

/**
 * Family member entry of the health records.
 */
public class HealthRecordsBean {

    private Long id;
    private String name;
    //与本人关系
    private String tname;
    //1 男
    private int sex;
    private String brithDate;
    /**
     * Selection state; it is the only field with a setter, so it is the only value that changes
     * after the object is filled.
     */
    private boolean check;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTname() {
        return tname;
    }

    public int getSex() {
        return sex;
    }

    public String getBrithDate() {
        return brithDate;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
