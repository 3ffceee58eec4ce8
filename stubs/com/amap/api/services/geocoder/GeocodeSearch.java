// Stand-in for the AMap (高德) search SDK: only the members this app calls. Reverse geocoding asks the web service API (/v3/geocode/regeo).
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.WebServiceCall;
import com.google.gson.JsonObject;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** The address is told to the listener set when it arrives (none: dropped). */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        WebServiceCall.get("/v3/geocode/regeo", "location=" + query.getPoint().getLongitude() + "," + query.getPoint().getLatitude()
                + "&radius=" + (int) query.getRadius(), new WebServiceCall.Answer() {
            @Override
            public void onAnswer(JsonObject json, int code) {
                if (listener != null) {
                    // Only formatted_address is read; AMap's RegeocodeAddress also gives the
                    // province, city, district, roads and nearby POIs.
                    listener.onRegeocodeSearched(code == WebServiceCall.OK ? new RegeocodeResult(new RegeocodeAddress(
                            json.getAsJsonObject("regeocode").get("formatted_address").getAsString())) : null, code);
                }
            }
        });
    }
}
