/*
 * Log-in body with setters only. The mobile and the password are held as Strings until they are
 * serialized.
 */
package com.company.shequ.model.paramter;

/**
 * Request body of the log-in.
 */
public class UserLogin {

    private String mobile;
    private String password;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
