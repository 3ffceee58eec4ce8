/*
 * Community record with village id, name, street name and service phone, read through getters
 * only. The boxed villageId may be null, so unboxing it needs a check.
 */
package com.company.shequ.model;

/**
 * Community of the user with its street and service phone.
 */
public class LCommAndStreet {

    private Long villageId;
    private String name;
    private String streetName;
    private String servicePhone;

    public Long getVillageId() {
        return villageId;
    }

    public String getName() {
        return name;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getServicePhone() {
        return servicePhone;
    }
}
