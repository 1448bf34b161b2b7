/*
 * Entry screen of scan-to-buy: it locates the device, asks the server for the nearest store, and
 * lets the user confirm that store or pick another before scanning is allowed. Location flows from
 * getLocation or the permission callback into startLocation, then onLocationChanged converts the
 * fix and, on the first fix only, calls getShopInfo; its reply leads to showKSDialog, a login
 * prompt or an error toast. Store choices from the dialog or from the store list both set shopId
 * and clear the saved cart whenever the store differs from the one stored under smgshopid.
 */
package com.torveto.pls.SaoMaGou;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Logins.LoginActivity;
import com.torveto.pls.R;
import com.torveto.pls.SaoMaGou.data.SMGShopBean;
import com.torveto.pls.SaoMaGou.shop.SMGShopActivity;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.torveto.pls.ThirdPart.SMGSelectDialog;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.IOException;

import okhttp3.Request;

import org.litepal.crud.DataSupport;

public class SMGHomeActivity extends Activity implements TencentLocationListener {

    private ImageView back;
    private ImageView smg_home_saobtn;
    private TextView smgshop;
    private boolean login = false;
    /**
     * Converted coordinates from the latest successful fix; they stay 0 until the first fix
     * arrives and are passed to the store list and the store search.
     */
    private double bd_lat;
    private double bd_lon;
    /**
     * Counts fixes that triggered a store search; it only goes from 0 to 1, so later location
     * updates don't query again.
     */
    private int lo = 0;
    /**
     * Chosen store id; 0 means none chosen and blocks scanning. Reset in onCreate, so a saved
     * store must be confirmed again on each visit.
     */
    private int shopId;
    private static final String TAG = "SMGHomeActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smg_home);
        shopId = 0;
        getLocation();
        smgshop = (TextView) findViewById(R.id.smg_home_shop_address);
        smgshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SMGHomeActivity.this, SMGShopActivity.class);
                intent.putExtra("lat", bd_lat);
                intent.putExtra("lon", bd_lon);
                startActivityForResult(intent, 0);
            }
        });
        smg_home_saobtn = (ImageView) findViewById(R.id.smg_home_saobtn);
        smg_home_saobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner receives the store id in its intent; without one, only a toast asks
                // the user to pick a store.
                if (shopId != 0) {
                    Intent intent = new Intent(SMGHomeActivity.this, TestScanActivity.class);
                    intent.putExtra("shopid", shopId);
                    startActivity(intent);
                } else {
                    KSProssHUD.showToast(SMGHomeActivity.this, "请选择门店", 1000);
                }
            }
        });
        back = (ImageView) findViewById(R.id.smg_home_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    public void getLocation() {
        if (Build.VERSION.SDK_INT >= 23) {
            String perm[] = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Only the first permission (coarse location) decides; if it is missing, all three are
            // requested and locating starts from onRequestPermissionsResult instead.
            if (checkSelfPermission(perm[0]) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(perm, 0);
            } else {
                startLocation();
            }
        } else {
            startLocation();
        }
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        if (TencentLocation.ERROR_OK == error) {// 定位成功
            double lon = location.getLongitude();
            double lat = location.getLatitude();
            double x = lon, y = lat;
            // Rewrites the point in polar form with small sine and cosine perturbations, then adds
            // fixed offsets. For lon = lat = 0: z = 0 and theta = 0.000003, so bd_lon = 0.0065 and
            // bd_lat = 0.006.
            double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
            double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
            bd_lon = z * Math.cos(theta) + 0.0065;
            bd_lat = z * Math.sin(theta) + 0.006;
            Log.d(TAG, "onLocationChanged: " + bd_lat);
            Log.d(TAG, "onLocationChanged: " + bd_lon);

            Log.d(TAG, "onLocationChanged: 定位次数" + lo);
            if (lo == 0) {
                getShopInfo(bd_lat + "", bd_lon + "");
                lo++;
            }
        } else { // 定位失败
            KSProssHUD.showToast(this, "定位失败", 1000);
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
        Log.d(TAG, "onStatusUpdate: " + name + "---" + desc);
    }

    /**
     * Used when the store search replies with code 101; the login button opens LoginActivity with
     * request code 1, whose return is handled by the else branch of onActivityResult.
     */
    public void getLoginInfo() {
        AlertView alertView = new AlertView("提示", "需要登录才可继续使用,是否登录?", "取消", new String[]{"去登录"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    Intent intent = new Intent(SMGHomeActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
        alertView.show();
    }

    /**
     * 获取店铺信息
     */
    public void getShopInfo(String lat, String lon) {
        // Error code "0" offers the first store in the reply for confirmation, "101" asks the user
        // to log in, and any other code shows the server's error text. A network failure only
        // toasts, leaving shopId at 0.
        OkHttp.getAsync(this, "http://shop.example/mall/appapi/new/scan/search/info.htm?lat=" + lat + "&lon=" + lon, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(SMGHomeActivity.this, "店铺自动获取失败", 1000);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                SMGShopBean smgShopBean = new Gson().fromJson(result, SMGShopBean.class);
                if (smgShopBean.getErrorNo().equals("0")) {
                    showKSDialog(smgShopBean.getData().get(0));
                } else if (smgShopBean.getErrorNo().equals("101")) {
                    getLoginInfo();
                } else {
                    KSProssHUD.showToast(SMGHomeActivity.this, smgShopBean.getErrorInfo(), 1000);
                }
            }
        });
    }

    public void showKSDialog(final SMGShopBean.Data dataObj) {
        final SMGSelectDialog mDialog = new SMGSelectDialog(SMGHomeActivity.this, "你当前所在", dataObj.getShopName(), "重新选择", "开始购物");
        mDialog.show();
        mDialog.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                Intent intent = new Intent(SMGHomeActivity.this, SMGShopActivity.class);
                intent.putExtra("lat", bd_lat);
                intent.putExtra("lon", bd_lon);
                startActivityForResult(intent, 0);
            }
        });
        mDialog.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                smgshop.setText(dataObj.getShopName() + "▼");
                // The stored id defaults to 0 when nothing was saved. Switching store deletes
                // every cart row so lines from the previous store don't remain; the new id is then
                // saved, so coming back to the same store keeps the cart.
                int shopid = (Integer) SPUtil.get(SMGHomeActivity.this, "smgshopid", 0);
                if (shopid != dataObj.getId()) {
                    DataSupport.deleteAll(CART_SMG_SQLBEAN.class);
                    SPUtil.put(SMGHomeActivity.this, "smgshopid", dataObj.getId());
                }
                // Set after the cart check; this is what unlocks the scan button.
                shopId = dataObj.getId();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts locating whatever grantResults contain, so a denial still reaches the location
        // manager.
        startLocation();
    }

    /**
     * 启动定位
     */
    public void startLocation() {
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setInterval(600000000);
        request.setRequestLevel(1);

        TencentLocationManager locationManager = TencentLocationManager.getInstance(this);
        // Registers this activity as the listener; the returned code is only logged.
        int error = locationManager.requestLocationUpdates(request, this);
        Log.e(TAG, "onCreate: " + error);
    }

    /**
     * 商店选择返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the store list, opened from the address text or the dialog's first
        // button. A null intent, as when the list closes without a choice, leaves the current
        // store unchanged; otherwise the same cart-clearing rule as showKSDialog applies, with a
        // missing id read as 0.
        if (requestCode == 0) {
            if (data != null) {
                int shopid = data.getIntExtra("id", 0);
                int oldid = (Integer) SPUtil.get(this, "smgshopid", 0);
                if (oldid != shopid) {
                    DataSupport.deleteAll(CART_SMG_SQLBEAN.class);
                    SPUtil.put(this, "smgshopid", shopid);
                }
                shopId = data.getIntExtra("id", 0);
                smgshop.setText(data.getStringExtra("name") + "▼");
            }

        } else {
            // Any other request code, here the login screen (1), repeats the store search with the
            // last coordinates, whatever resultCode says.
            getShopInfo(bd_lat + "", bd_lon + "");
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
