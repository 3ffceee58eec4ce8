package com.company.shequ.map.constant;

/** Settings of the AMap POI search (ActiveAddressActivity). */
public final class PoiType {

    /** The city searched in (AMap city name, citycode or adcode); empty searches the whole country. */
    public static final String CODE = "";
}
