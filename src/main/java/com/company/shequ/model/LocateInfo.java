/*
 * Coordinate pair fixed in the constructor and read through getters only; the arguments go
 * longitude first, then latitude.
 */
package com.company.shequ.model;

/**
 * Coordinate pair in the Baidu system.
 */
public class LocateInfo {

    private double bd_lon;
    private double bd_lat;

    public LocateInfo(double bd_lon, double bd_lat) {
        this.bd_lon = bd_lon;
        this.bd_lat = bd_lat;
    }

    public double getBd_lon() {
        return bd_lon;
    }

    public double getBd_lat() {
        return bd_lat;
    }
}
