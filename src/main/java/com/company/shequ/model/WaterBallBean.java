/*
 * integral is a String, so it must be parsed before any sum. id is a boxed Long.
 */
package com.company.shequ.model;

/**
 * Energy ball of the integral forest.
 */
public class WaterBallBean {

    private Long id;
    private String integral;

    public Long getId() {
        return id;
    }

    public String getIntegral() {
        return integral;
    }
}
