/*
 * Sign-up body filled by setters. Nothing here checks that password and confirmPassword match, or
 * that the codes are present. inviteCode stays null if it is never set.
 */
package com.company.shequ.model.request;

/**
 * Request body of the registration.
 */
public class RegisterRequestBean {

    private String mobile;
    private String password;
    private String confirmPassword;
    private String verificationCode;
    private String inviteCode;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
