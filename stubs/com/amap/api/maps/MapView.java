// Stand-in for the AMap (高德) Android 3D map SDK's map view: a plain view that draws no map; a tap tells the map's click listener the place under the finger.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    private final AMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(context);
    }

    public AMap getMap() {
        return map;
    }

    // nothing to create, pause, resume, keep or free
    public void onCreate(Bundle state) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle state) {
    }

    /** The place under the finger: 256-pixel tiles at the camera's zoom, around the camera's target. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && map.clickListener != null) {
            double degrees = 360 / (256 * Math.pow(2, map.camera.zoom));
            map.clickListener.onMapClick(new LatLng(map.camera.target.latitude - (event.getY() - getHeight() / 2f) * degrees,
                    map.camera.target.longitude + (event.getX() - getWidth() / 2f) * degrees));
        }
        // Every touch is consumed but only a lifted finger counts; drags and pinches move no
        // camera, as they do on AMap's map.
        return true;
    }
}
