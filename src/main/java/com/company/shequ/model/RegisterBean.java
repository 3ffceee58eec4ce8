/*
 * Carries only the token from the answer. It is null if none was filled.
 */
package com.company.shequ.model;

/**
 * Answer of the registration request.
 */
public class RegisterBean {

    private String token;

    public String getToken() {
        return token;
    }
}
