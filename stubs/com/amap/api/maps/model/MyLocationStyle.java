// Stand-in for the AMap (高德) Android 3D map SDK: only the members this app calls (nothing is drawn).
package com.amap.api.maps.model;

public final class MyLocationStyle {
    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }
}
