/*
 * Holds an id, a name and two flags for one selectable item, with three constructors for callers
 * that know more or fewer of the flags.
 */
package com.company.shequ.model;

public class BottomBean {
    private long pid;
    private String name;
    private boolean verifyCard;
    private boolean isCanLogin;

    public boolean isVerifyCard() {
        return verifyCard;
    }

    public BottomBean(long pid, String name,boolean verifyCard,boolean isCanLogin) {
        this.pid = pid;
        this.name = name;
        this.verifyCard = verifyCard;
        this.isCanLogin = isCanLogin;
    }

    public void setVerifyCard(boolean verifyCard) {
        this.verifyCard = verifyCard;
    }

    public long getPid() {
        return pid;
    }

    /**
     * Leaves verifyCard and isCanLogin at their default of false.
     */
    public BottomBean(long pid, String name) {

        this.pid = pid;
        this.name = name;
    }

    /**
     * Leaves isCanLogin false; there is no no-argument constructor, so each instance needs at
     * least an id and a name.
     */
    public BottomBean(long pid, String name, boolean verifyCard) {
        this.pid = pid;
        this.name = name;
        this.verifyCard = verifyCard;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCanLogin() {
        return isCanLogin;
    }

    public void setCanLogin(boolean canLogin) {
        isCanLogin = canLogin;
    }
}
