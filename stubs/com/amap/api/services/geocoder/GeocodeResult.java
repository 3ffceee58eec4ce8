// Stand-in for the AMap (高德) search SDK: the result of an address look-up (this app asks none).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
