/*
 * Lets the user pick an activity location on a map and returns its coordinates and
 * reverse-geocoded address to the caller. The map first centres on the device's first location
 * fix. Each pan that keeps the zoom level counts as a new selection: it drops a centre marker and
 * starts an asynchronous reverse geocode, whose result fills selectedAddress and the search box.
 * Keyword or tip results from InputTipsActivity feed the same path through onCameraChangeFinish or
 * a POI search. Confirm stays disabled until the map loads and returns a result only once both a
 * location and an address are held.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.company.shequ.R;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.map.InputTipsActivity;
import com.company.shequ.map.constant.PoiType;
import com.company.shequ.model.SearchLocationInfo;
import com.company.shequ.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ActiveAddressActivity extends BaseActivity implements View.OnClickListener, AMap.OnCameraChangeListener,
        AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMapTouchListener, AMap.OnMyLocationChangeListener,
        GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

    MapView mapView = null;
    AMap aMap = null;
    private TextView search;
    /**
     * True until the first location fix arrives; onMyLocationChange clears it so later fixes no
     * longer move the camera.
     */
    private boolean locateOnce = true;
    /**
     * Device position from that first fix; the img_type_find1 button re-centres and reselects
     * here.
     */
    private LatLng mLocation;
    /**
     * Last point passed to addMarker, returned as lat and lng on confirm.
     */
    private LatLng selectedLocation;
    private GeocodeSearch geocodeSearch;
    /**
     * Formatted address for selectedLocation; reset to null whenever the selection moves, so
     * confirm is refused until the matching reverse geocode arrives.
     */
    private String selectedAddress;
    /**
     * Zoom level of the last finished camera move, compared in onCameraChangeFinish to tell a pan
     * from a zoom; starts at 16.
     */
    float zoom = 16;
    /**
     * Lets the very first onCameraChangeFinish count as a selection whatever its zoom.
     */
    private boolean IsFrit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_address);
        onActivityAttached(this);
        setTitleText("活动地点");
        setRightText("确定");
        search = (TextView) findViewById(R.id.edit_search);
        setRightTextVisibility(View.VISIBLE);
        // Confirm stays disabled until onMapLoaded enables it.
        rightText.setEnabled(false);
        rightText.setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.map);
        // The map view gets the saved state before isFastClick reads its map, and the lifecycle
        // overrides below forward each later callback to it.
        mapView.onCreate(savedInstanceState);
        isFastClick();
        // Opens the input-tips screen with request code 100; onActivityResult handles the result
        // codes 101 and 100 it can send back.
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActiveAddressActivity.this, InputTipsActivity.class);
                startActivityForResult(intent, 100);
            }
        });

        findViewById(R.id.img_type_find1).setOnClickListener(this);
    }

    /**
     * Obtains the map, applies UI settings and the location style, registers this activity for map
     * load, click, location and camera callbacks, and creates the geocoder used by searchAddress.
     */
    private void isFastClick() {
        aMap = mapView.getMap();
        setUiSettings();
        aMap.setOnMapClickListener(this);
        aMap.setTrafficEnabled(false);//关闭路况
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        // With location enabled the map delivers fixes to onMyLocationChange, which starts the
        // initial selection.
        aMap.setMyLocationEnabled(true);
        // 对amap添加地图加载监听
        aMap.setOnMapLoadedListener(this);
        // 对amap添加单击监听
        aMap.setOnMapClickListener(this);

        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnCameraChangeListener(this);

        setLocationStyle();

        // No geocode listener is set here; onCameraChangeFinish attaches it right before each
        // query.
        geocodeSearch = new GeocodeSearch(context);

    }

    /**
     * 设置UI
     */
    private void setUiSettings() {
        UiSettings settings = aMap.getUiSettings();
        if (settings != null) {
            // 隐藏指南针
            settings.setCompassEnabled(false);
            // 隐藏定位按钮
            settings.setMyLocationButtonEnabled(false);
            // 隐藏缩放按钮
            settings.setZoomControlsEnabled(false);
            // 禁用倾斜手势
            settings.setTiltGesturesEnabled(false);
            //显示地图的比例尺
            settings.setScaleControlsEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap only moves the camera to the tapped point; selection follows from the resulting
        // camera callback when the zoom is unchanged.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    @Override
    public void onMapLoaded() {
        // Enables confirm and closes any loading dialog once the map has loaded.
        rightText.setEnabled(true);
        LoadingDialog.dismissLoading(ActiveAddressActivity.this);
    }

    @Override
    public void onClick(View v) {
        try {
            // Confirm returns result code 214 with the fixed country string, the coordinates and
            // the address under the key mPoiResult, then closes.
            if (v.getId() == rightText.getId()) {
                if (checkSelection()) {
                    Intent intent = new Intent();
                    intent.putExtra("country", "中国");
                    intent.putExtra("lat", selectedLocation.latitude);
                    intent.putExtra("lng", selectedLocation.longitude);
                    intent.putExtra("mPoiResult", selectedAddress);
                    setResult(214, intent);
                    finish();
                }
            } else if (v.getId() == R.id.img_type_find1) {
                // Reselects the remembered device position at the current zoom; because the zoom
                // matches, onCameraChangeFinish treats it as a selection.
                onCameraChangeFinish(new CameraPosition(mLocation, zoom, 0, 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTouch(MotionEvent event) {

    }

    /**
     * 验证选择位置信息
     */
    private boolean checkSelection() {
        // A location without an address also fails, which covers the gap between a pan and its
        // reverse-geocode reply.
        if (selectedLocation == null) {
            ToastUtil.showToast(context, "请选择活动地点");
            return false;
        } else if (TextUtils.isEmpty(selectedAddress)) {
            ToastUtil.showToast(context, "未获取到地址信息，请移动地图重新定位");
            return false;
        }
        return true;
    }

    /**
     * 设置定位对象
     */
    private void setLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 设置定位的类型，有定位、跟随或地图根据面向方向旋转几种
        myLocationStyle.myLocationType(5);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_blue)));
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void onMyLocationChange(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Only the first fix moves the camera; the camera callback that follows passes the IsFrit
        // check and becomes the initial selection.
        if (locateOnce) {
            mLocation = new LatLng(location.getLatitude(), location.getLongitude());
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
            locateOnce = false;
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Pan versus zoom: with zoom at 16, a pan finishing at 16 takes this branch and selects
        // the new centre. A pinch finishing at 17 goes to the else branch, which only records 17,
        // so the next pan at 17 selects again.
        if (zoom == (cameraPosition.zoom) || IsFrit) {
            zoom = cameraPosition.zoom;
            IsFrit = false;
            LatLng point = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
            // Clearing the address when the point moved stops confirm from pairing new coordinates
            // with the previous address.
            if (!point.equals(selectedLocation)) {
                selectedAddress = null;
            }
            addMarker(point);
            Log.d("地图移动", "" + zoom + "经度---" + cameraPosition.target.latitude + "；纬度---"
                    + cameraPosition.target.longitude);
            // Re-attaching the listener here undoes the detach made in the zoom branch.
            geocodeSearch.setOnGeocodeSearchListener(this);
            searchAddress(point);
        } else {
            zoom = cameraPosition.zoom;
            Log.d("缩放地图", zoom + "");
            // Detached during pure zooms; the next selection re-attaches it before querying.
            geocodeSearch.setOnGeocodeSearchListener(null);
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only result code 1000 is handled; other codes leave selectedAddress as it was, which is
        // null after a move.
        if (rCode == 1000) {
            try {
                RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
                String addressname = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                if (address != null && addressname != null) {
                    // Assigns the address and shows it in the search box in one step.
                    search.setText(selectedAddress = addressname);
                }
            } catch (Exception e) {
                ToastUtil.showError(context, e);
            }
        }
    }

    /**
     * 向地图添加Marker
     */
    public void addMarker(LatLng point) {
        // Each call adds another marker; earlier ones remain until aMap.clear runs in
        // onActivityResult.
        selectedLocation = point;
        MarkerOptions options = new MarkerOptions();
        options.position(point);
        options.draggable(false);
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.rc_ext_location_marker));
        Marker marker = aMap.addMarker(options);
        // Pins the marker to the centre pixel of the map view so it stays under the screen centre
        // while the map moves.
        marker.setPositionByPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);
    }

    /**
     * 逆地理编码查询地址
     */
    public void searchAddress(LatLng item) {
        // Also animates the camera to the point at the current zoom before querying.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(item, zoom));
        LatLonPoint llPoint = new LatLonPoint(item.latitude, item.longitude);
        // Reverse-geocode query around the point with radius 200 in the map SDK's own coordinate
        // type; the reply arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(llPoint, 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        if (poiResult != null && poiResult.getPois().size() > 0) {
            List<PoiItem> poiItems = poiResult.getPois();
            List<SearchLocationInfo> locationInfos = new ArrayList<SearchLocationInfo>();
            for (int j = 0; j < poiItems.size(); j++) {
                PoiItem item = poiItems.get(j);
                SearchLocationInfo locationInfo = new SearchLocationInfo(item.getTitle(), item.getSnippet());
                locationInfo.setLongitude(item.getLatLonPoint().getLongitude());
                locationInfo.setLatitude(item.getLatLonPoint().getLatitude());
                locationInfo.setPoi(item.getTitle());
                locationInfos.add(locationInfo);
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        // Closes the loading dialog when a single-POI search returns.
        LoadingDialog.dismissLoading(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 101 carries a Tip chosen from the suggestions and code 100 a free keyword; both
        // clear the map's markers first.
        if (resultCode == 101 && data != null) {
            aMap.clear();// 清理之前的图标
            Tip tip = data.getParcelableExtra("ExtraTip");
            // A tip without a POI id is searched by its name as a keyword; otherwise its point is
            // selected directly at the current zoom.
            if (tip.getPoiID() == null || tip.getPoiID().equals("")) {
                searchPoi(tip.getName());
            } else {
                onCameraChangeFinish(new CameraPosition(new LatLng(tip.getPoint().getLatitude(),
                        tip.getPoint().getLongitude()), zoom, 0, 0));
            }
            search.setText(tip.getName());
        } else if (resultCode == 100 && data != null) {
            aMap.clear();// 清理之前的图标
            String keyWord = data.getStringExtra("KeyWord");
            if (keyWord != null && !keyWord.equals("")) {
                searchPoi(keyWord);
            }
            // The search box shows the keyword even when it was empty and no search ran.
            search.setText(keyWord);
        }
    }

    /**
     * 根据关键字搜索POI数据
     */
    protected void searchPoi(String address) {
        // Asks for the first page, at most 10 items, of POIs matching the keyword in the
        // PoiType.CODE category with an empty city string; results arrive asynchronously in
        // onPoiSearched.
        PoiSearch.Query query = new PoiSearch.Query(address, "", PoiType.CODE);
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(1);//设置查询页码
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }
}
