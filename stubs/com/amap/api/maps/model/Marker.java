// Stand-in for the AMap (高德) Android 3D map SDK: a marker (nothing is drawn).
package com.amap.api.maps.model;

public final class Marker {
    /**
     * Does nothing here; AMap pins the marker at those screen pixels.
     */
    public void setPositionByPixels(int x, int y) {
    }
}
