// Stand-in for the AMap (高德) Android 3D map SDK (its native map can't run here): only the members this app calls. Nothing is drawn; the camera, taps and the device's last known location are kept and told to the listeners.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final UiSettings uiSettings = new UiSettings();
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    OnMapClickListener clickListener;
    private OnCameraChangeListener cameraListener;
    private OnMyLocationChangeListener locationListener;

    AMap(Context context) {
        this.context = context;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Nothing is drawn: traffic, map type and the location style change nothing. */
    public void setTrafficEnabled(boolean enabled) {
    }

    public void setMapType(int type) {
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        locationListener = listener;
    }

    /** No tiles to fetch: the map is loaded at once (told on the main thread). */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onMapLoaded();
            }
        });
    }

    /** Tells the location listener the device's last known location, when the system has one. */
    public void setMyLocationEnabled(boolean enabled) {
        if (!enabled) return;
        // Only one report, from a fix the system already holds, with no new locating; AMap's
        // location layer locates the device itself.
        main.post(new Runnable() {
            @Override
            public void run() {
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                try {
                    for (String provider : manager.getProviders(true)) {
                        Location last = manager.getLastKnownLocation(provider);
                        if (last != null && locationListener != null) {
                            locationListener.onMyLocationChange(last);
                            return;
                        }
                    }
                } catch (SecurityException ignored) {
                    // no location permission: no location
                }
            }
        });
    }

    /** Moves the camera; a real move (not to where it is) is told to the camera listener on the main thread. */
    public void animateCamera(CameraUpdate update) {
        final CameraPosition to = update.position;
        if (to.zoom == camera.zoom && to.target.latitude == camera.target.latitude && to.target.longitude == camera.target.longitude) return;
        camera = to;
        // The listener hears one change and its finish right away; AMap moves the camera over time
        // and calls onCameraChange repeatedly along the way before onCameraChangeFinish.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChange(to);
                    cameraListener.onCameraChangeFinish(to);
                }
            }
        });
    }

    /** Nothing is drawn: markers are not kept. */
    public Marker addMarker(MarkerOptions options) {
        return new Marker();
    }

    /**
     * Does nothing, since no markers are kept; AMap's clear removes every marker and overlay from
     * the map.
     */
    public void clear() {
    }
}
