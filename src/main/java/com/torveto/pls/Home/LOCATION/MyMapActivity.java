/*
 * Shows a Tencent map centred on the device location. After each camera move it looks up places
 * near the map centre and lists them in the recycler through MyMapAdapter; tapping one saves it
 * and opens MainActivity. Location updates are requested in onCreate and removed in onDestroy.
 * latLng keeps the last good fix, and the locate button recentres the map on it.
 */
package com.torveto.pls.Home.LOCATION;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageView;

import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.tencentmap.mapsdk.map.MapActivity;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.List;

public class MyMapActivity extends MapActivity implements TencentLocationListener {

    private static final String TAG = "MyMapActivity";
    private TencentMap tencentMap;
    private ImageView back, showuser;
    /**
     * Null until the first successful location fix; the locate button checks it to choose between
     * recentring and asking again.
     */
    private LatLng latLng;
    private Context context;

    private MapView mapView;
    private RecyclerView recyclerView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        back = findViewById(R.id.location_back);
        back.setOnClickListener(v -> finish());
        context = this;
        mapView = findViewById(R.id.mapview);
        tencentMap = mapView.getMap();
        // Zoom level 18 is set before the first fix, so the map opens close in.
        tencentMap.setZoom(18);
        recyclerView = findViewById(R.id.mymap_recycler);
        showuser = findViewById(R.id.map_user);
        showuser.setOnClickListener(v -> {
            if (latLng != null) {
                tencentMap.setCenter(latLng);
            } else { // no fix yet, or it failed: ask for one; onLocationChanged centres the map on it
                TencentLocationManager.getInstance(this).requestLocationUpdates(TencentLocationRequest.create().setInterval(1000000000).setRequestLevel(1), this);
            }
        });
        //定位
        TencentLocationRequest request = TencentLocationRequest.create();
        // The locate button's re-request uses the same interval and request level 1.
        request.setInterval(1000000000);
        request.setRequestLevel(1);
        TencentLocationManager manager = TencentLocationManager.getInstance(this);
        manager.requestLocationUpdates(request, this);

        // Only a finished camera move triggers a lookup; onCameraChange just logs.
        tencentMap.setOnMapCameraChangeListener(new TencentMap.OnMapCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                Log.d(TAG, "开始滑动");
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                Log.d(TAG, "滑动结束");
                LatLng target = cameraPosition.getTarget();
                if (target != null) {
                    // Narrowing to float loses precision: near 116 degrees a float steps in units
                    // of about 0.0000076 degrees.
                    float lat = (float) target.getLatitude();
                    float lng = (float) target.getLongitude();

                    //逆地址查询
                    Location location = new Location(lat, lng);
                    // A new TencentSearch is created for every finished move.
                    TencentSearch tencentSearch = new TencentSearch(context);
                    // get_poi(true) asks for the list of nearby places in the result, which is the
                    // only part read here.
                    tencentSearch.geo2address(new Geo2AddressParam().location(location).get_poi(true),
                            new HttpResponseListener() {
                                @Override
                                public void onSuccess(int i, BaseObject baseObject) {
                                    Geo2AddressResultObject obj = (Geo2AddressResultObject) baseObject;
                                    // A missing or empty place list leaves the previous list on
                                    // screen.
                                    if(obj.result != null && obj.result.pois != null && obj.result.pois.size() > 0) {
                                        List<Geo2AddressResultObject.ReverseAddressResult.Poi> list = obj.result.pois;
                                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                                        // The layout manager and the adapter are both replaced on
                                        // every successful lookup.
                                        recyclerView.setLayoutManager(linearLayoutManager);
                                        MyMapAdapter adapter = new MyMapAdapter(context, list);
                                        recyclerView.setAdapter(adapter);
                                    }

                                }

                                @Override
                                public void onFailure(int i, String s, Throwable throwable) {
                                    Log.d(TAG, "onFailure: 222");
                                }
                            });
                }


            }
        });
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // A successful fix is stored and centres the map. A failure shows a toast and keeps any
        // earlier fix in latLng.
        if (error == TencentLocation.ERROR_OK) { // 定位成功
            latLng = new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude());
            tencentMap.setCenter(latLng); // 设置地图中心点
        }
        else {
            KSProssHUD.showToast(this, "定位失败", 1500);
        }

    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Unregisters this listener so the location manager stops calling back into a destroyed
        // activity.
        TencentLocationManager.getInstance(this).removeUpdates(this);
        super.onDestroy();
    }
}
