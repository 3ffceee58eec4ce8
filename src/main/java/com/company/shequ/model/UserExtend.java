/*
 * Extends User with the fields a log-in answer adds: identity, community, address parts and
 * household data. User is Serializable, so an instance serializes with its parent's fields as
 * well.
 */
package com.company.shequ.model;

import java.io.Serializable;

/**
 * User with the community, address and personal data returned at log-in.
 */
public class UserExtend extends User implements Serializable {

    /**
     * userType, sex and politicalLandscape are boxed Integer codes. They are null when absent and
     * are not checked here.
     */
    private Integer userType;
    private String showUser;
    private String realName;
    private String idCard;
    private Integer sex;
    private Integer politicalLandscape;
    private Integer integral;
    /**
     * This is a boxed Long, so a missing community reads null.
     */
    private Long communityId;
    private String communityName;
    /**
     * commAddressId and streetId are primitive longs, so a missing id reads 0 rather than null,
     * unlike communityId.
     */
    private long commAddressId;
    private long streetId;
    /**
     * The address is kept in separate parts from province down to street. Nothing here joins them.
     */
    private String provinceName;
    private String cityName;
    private String regionName;
    private String streetName;
    //门牌号
    private String detachedWing;
    /**
     * This is held apart from detachedWing. Both are Strings that are read as given.
     */
    private String houseNumber;
    //是否户主
    private Boolean household;
    /**
     * householdType and householdUser are boxed Integers, so check them for null before unboxing.
     */
    private Integer householdType;
    private Integer householdUser;
    /**
     * This is a primitive boolean, so it reads false when absent.
     */
    private boolean canLogin;

    public Integer getUserType() {
        return userType;
    }

    public String getShowUser() {
        return showUser;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public Integer getSex() {
        return sex;
    }

    public Integer getPoliticalLandscape() {
        return politicalLandscape;
    }

    public Integer getIntegral() {
        return integral;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public long getCommAddressId() {
        return commAddressId;
    }

    public long getStreetId() {
        return streetId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getDetachedWing() {
        return detachedWing;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public Boolean getHousehold() {
        return household;
    }

    public Integer getHouseholdType() {
        return householdType;
    }

    public Integer getHouseholdUser() {
        return householdUser;
    }

    public boolean isCanLogin() {
        return canLogin;
    }
}
