/*
 * Carries the data of one registration request as a single object: the register type, the user and
 * community address models, the verification code and the invite code. It only stores and returns
 * values through plain getters and setters, with no checks, so any field left unset stays null, or
 * 0 for the register type.
 */
package com.company.shequ.model.paramter;

import com.company.shequ.model.CommAddress;
import com.company.shequ.model.User;

public class UserSaveParam {


    //注册类型
    private int registerType;

    private User user;

    private CommAddress commAddress;


    //验证码
    private String  verificationCode;

    //邀请码
    private String inviteCode;

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public CommAddress getCommAddress() {
        return commAddress;
    }

    public void setCommAddress(CommAddress commAddress) {
        this.commAddress = commAddress;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
