/*
 * Created with a name and an address, then given coordinates and a poi string through setters.
 * Only the name and the address can be read back.
 */
package com.company.shequ.model;

/**
 * Place found by a map search.
 */
public class SearchLocationInfo {

    private String name;
    private String address;
    /**
     * The doubles stay 0.0 until the setters run, so a result that never got coordinates sits at
     * 0,0.
     */
    private double latitude;
    private double longitude;
    private String poi;

    public SearchLocationInfo(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }
}
