/*
 * Lets the user pick a new delivery address on a map and submit it. A location request centres the
 * map on the device's position. Each time the user stops moving the map, the map centre is
 * reverse-geocoded with TencentSearch, and the returned points of interest fill the recycler view
 * through a new MyAddressAddAdapter. Tapping a point sends a message to mHandler, which opens a
 * form for contact name, detail address and phone, checks the input and calls requestdata. A
 * successful upload sets RESULT_OK and closes the screen.
 */
package com.torveto.pls.User;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Data.NormalBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;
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
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

/**
 * 添加地址
 */

public class MyAddressAddActivity extends Activity implements TencentLocationListener{
    private static final String TAG = "MyAddressAddActivity";
    private MapView mapView;
    private TencentMap tencentMap;
    /**
     * Last device position from onLocationChanged. It stays null until the first successful fix,
     * and the locate button recentres the map on it.
     */
    private LatLng latLng;
    private ImageView showuser,back;
    /**
     * Kept so the anonymous callbacks can build TencentSearch, layout managers and adapters
     * without qualifying the outer class.
     */
    private Context context;
    private RecyclerView recyclerView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaddress_add);
        back=(ImageView)findViewById(R.id.add_address_location_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        context =this;
        mapView = (MapView)findViewById(R.id.add_address_mapview);
        tencentMap =mapView.getMap();
        tencentMap.setZoom(18);
        recyclerView =(RecyclerView)findViewById(R.id.add_address_map_recycler);
        showuser =(ImageView)findViewById(R.id.add_address_map_user);
        showuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tencentMap.setCenter(latLng);
            }
        });

        TencentLocationRequest tencentLocationRequest =TencentLocationRequest.create();
        tencentLocationRequest.setInterval(1000000000);
        tencentLocationRequest.setRequestLevel(1);
        TencentLocationManager tencentLocationManager = TencentLocationManager.getInstance(this);
        // The activity itself is the listener, so fixes arrive in onLocationChanged. onDestroy
        // removes it again.
        tencentLocationManager.requestLocationUpdates(tencentLocationRequest,this);

        tencentMap.setOnMapCameraChangeListener(new TencentMap.OnMapCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                Log.d(TAG, "开始滑动");
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                Log.d(TAG, "滑动结束");
                LatLng latLng =cameraPosition.getTarget();
                if(latLng !=null){
                    // Latitude and longitude are narrowed to float before the search Location is
                    // built, which drops precision beyond float's roughly seven significant
                    // digits.
                    final float l_latitude = (float) latLng.getLatitude();
                    final float l_longitude = (float) latLng.getLongitude();
                    Location location = new Location(l_latitude, l_longitude);
                    TencentSearch tencentSearch =new TencentSearch(context);
                    // get_poi(true) asks for nearby points of interest in the result, and these
                    // are the only part of it this callback uses.
                    Geo2AddressParam geo2AddressParam =new Geo2AddressParam().location(location).get_poi(true);
                    tencentSearch.geo2address(geo2AddressParam, new HttpResponseListener() {
                        @Override
                        public void onSuccess(int status, BaseObject baseObject) {
                            Geo2AddressResultObject geo2AddressResultObject =(Geo2AddressResultObject)baseObject;
                            final Geo2AddressResultObject.ReverseAddressResult reverseAddressResult =geo2AddressResultObject.result;
                            // The list is replaced only when the result has at least one POI. A
                            // null result, a null list or an empty list keeps the previous rows on
                            // screen, and a failed lookup is only logged.
                            if(reverseAddressResult !=null){
                                if(reverseAddressResult.pois !=null ){
                                    if(reverseAddressResult.pois.size()>0){
                                        List<Geo2AddressResultObject.ReverseAddressResult.Poi> pois =reverseAddressResult.pois;
                                        final LinearLayoutManager linearLayoutManager =new LinearLayoutManager(context);
                                        recyclerView.setLayoutManager(linearLayoutManager);
                                        MyAddressAddAdapter myAddressAddAdapter =new MyAddressAddAdapter(context,pois);
                                        myAddressAddAdapter.setHandler(mHandler);
                                        recyclerView.setAdapter(myAddressAddAdapter);
                                    }
                                }

                            }
                        }

                        @Override
                        public void onFailure(int status, String message, Throwable throwable) {
                            Log.d(TAG, "onFailure: 222");
                        }
                    });
                }
            }
        });
    }
    //根据选择的地址进行填选地址
    public Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Reads the title and the converted lon and lat that MyAddressAddAdapter put in the
            // bundle. msg.what is not checked.
            Bundle bundle =msg.getData();
            final String title =bundle.getString("title");
            final double lon =bundle.getDouble("lon");
            final double lat =bundle.getDouble("lat");
            AlertDialog.Builder alert =new AlertDialog.Builder(MyAddressAddActivity.this);
            LayoutInflater layoutInflater = LayoutInflater.from(MyAddressAddActivity.this);
            View layout = layoutInflater.inflate(R.layout.user_add_address_alert,null);
            alert.setView(layout);
            // show builds the dialog and displays it. The returned instance is kept so the save
            // and cancel buttons can dismiss it.
            final AlertDialog alertDialog =alert.show();
            TextView fullstreet = (TextView)layout.findViewById(R.id.add_address_fullstreet);
            final EditText n = (EditText)layout.findViewById(R.id.add_address_n);
            final EditText d =(EditText)layout.findViewById(R.id.add_address_d);
            final EditText m =(EditText)layout.findViewById(R.id.add_address_m);
            fullstreet.setText(title);
            layout.findViewById(R.id.add_address_s).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All three inputs are trimmed, so input made only of spaces counts as empty.
                    String newd = d.getText().toString().trim();
                    String newn = n.getText().toString().trim();
                    String newm = m.getText().toString().trim();
                    // Detail address, name and phone are all required. If any is empty, a toast
                    // appears and the dialog stays open.
                    if(newd.equals("")|| newn.equals("")||newm.equals("")){
                        KSProssHUD.showToast(MyAddressAddActivity.this, "详细地址.电话.联系人不可为空",1500);
                    }else {
                        // The dialog closes right after the request is sent, before its result is
                        // known. A server error then shows as a toast over the map screen.
                        if(isPhoneNumber(newm)){
                            requestdata(lon,lat,title,newn,newm,newd);
                            alertDialog.dismiss();
                        }else {
                            KSProssHUD.showToast(MyAddressAddActivity.this, "请输入正确格式的手机号",1500);
                        }
                    }
                }
            });
            layout.findViewById(R.id.add_address_c).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }
    };
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Only ERROR_OK stores the new position and recentres the map. Any other error code shows
        // a toast and keeps the previous latLng.
        if(error==TencentLocation.ERROR_OK){
            latLng =new LatLng(tencentLocation.getLatitude(),tencentLocation.getLongitude());
            tencentMap.setCenter(latLng);
        }else{
            KSProssHUD.showToast(MyAddressAddActivity.this, "定位失败",1500);
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }
    /**
     * Accepts exactly 11 digits starting with 1. "12345678901" matches, while "1234567890" (10
     * digits) and "22345678901" (leading 2) do not. matches() already requires the whole string to
     * fit.
     */
    public static boolean isPhoneNumber(String phone){
        String pattern="^1[0-9]{10}$";
        Pattern p =Pattern.compile(pattern);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    // Encodes a user-entered value for use as a query parameter
    private static String encode(String value){
        if(value ==null){
            return null;
        }
        try {
            // UTF-8 form encoding turns a space into '+' and '&' into "%26", so "a b&c" becomes
            // "a+b%26c" and cannot split the query string.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Parameter n is the contact name, m the mobile number, d the detail address and fullstreet
     * the POI title, each passed through encode. The doubles are appended in their default string
     * form, so 116.4 becomes "116.4".
     */
    public void requestdata(final double lon, final double lat, final String fullstreet, final String name, String mobile, String detail){
        OkHttp.getAsync(this, "http://shop.example/pls/appapi/latlon/address/add.htm?lon=" + lon + "&lat=" + lat +"&n="+encode(name)+"&m="+encode(mobile)+"&d="+encode(detail)+"&fullstreet="+encode(fullstreet), new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(MyAddressAddActivity.this, "请求失败", 1500);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson =new Gson();
                NormalBean bean =gson.fromJson(result, NormalBean.class);
                // errorNo "0" closes the screen with RESULT_OK and an empty intent, and the list
                // screen answers by reloading. Other values show errorInfo and leave the user on
                // the map.
                if(bean.getErrorNo().equals("0")){
                    setResult(RESULT_OK, new Intent());
                    finish();
                }else {
                    KSProssHUD.showToast(MyAddressAddActivity.this, bean.getErrorInfo(),1500);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Stops the location updates started in onCreate, which hold this activity as their
        // listener.
        TencentLocationManager.getInstance(this).removeUpdates(this);
        super.onDestroy();
    }
}
