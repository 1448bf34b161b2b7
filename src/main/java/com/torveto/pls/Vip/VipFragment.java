/*
 * Finds the device location, shifts the coordinates, and asks the server for the nearest shop; the
 * user then confirms that shop or picks another one before scanning. The first successful fix
 * calls getShopInfo, whose result opens a two-button dialog. Choosing a shop there, or in
 * SMGShopActivity under request code 0, sets shopId, and the scan button opens TestScanActivity
 * only when shopId is non-zero. Switching to a shop id that differs from the one saved under
 * "smgshopid" deletes every stored CART_SMG_SQLBEAN row before the new id is saved.
 */
package com.torveto.pls.Vip;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Logins.LoginActivity;
import com.torveto.pls.R;
import com.torveto.pls.SaoMaGou.CART_SMG_SQLBEAN;
import com.torveto.pls.SaoMaGou.TestScanActivity;
import com.torveto.pls.SaoMaGou.data.SMGShopBean;
import com.torveto.pls.SaoMaGou.shop.SMGShopActivity;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.torveto.pls.ThirdPart.SMGSelectDialog;
import com.bigkoo.alertview.AlertView;
import com.google.gson.Gson;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.IOException;

import okhttp3.Request;

import org.litepal.crud.DataSupport;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public class VipFragment extends Fragment implements TencentLocationListener {

    private static final String TAG = "SMGHomeActivity";
    private ImageView smg_home_saobtn;

    private TextView smgshop;
    /**
     * These hold the shifted coordinates and stay 0.0 until the first successful fix, so opening
     * the shop list earlier passes 0.0 for both.
     */
    private double bd_lon, bd_lat;
    private int shopId;

    private boolean login = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip, container, false);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset each time the view is created, so the scan button needs a new shop choice even
        // though the id saved in SPUtil persists.
        shopId = 0;

        getLocation();

        smgshop = (TextView) view.findViewById(R.id.home_smg_shop_address);
        smgshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SMGShopActivity.class);
                // The chosen shop comes back in onActivityResult under request code 0.
                intent.putExtra("lat", bd_lat);
                intent.putExtra("lon", bd_lon);
                startActivityForResult(intent, 0);
            }
        });

        smg_home_saobtn = (ImageView) view.findViewById(R.id.home_smg_saobtn);
        smg_home_saobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shopId != 0) {
                    Intent it = new Intent(getContext(), TestScanActivity.class);
                    it.putExtra("shopid", shopId);
                    startActivity(it);
                } else {
                    KSProssHUD.showToast(getActivity(), "请选择门店", 1000);
                }

            }
        });

        // Requested through the activity with its own request code, separate from the location
        // permissions that the fragment requests itself.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 11003);
        }
    }

    /**
     * On API 23 and later, only coarse location decides the path: if it is not granted, all three
     * permissions are requested and location starts from onRequestPermissionsResult. Below API 23,
     * location starts at once.
     */
    public void getLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (getContext().checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 0);
            } else {
                startLocation();
            }
        } else {
            startLocation();
        }
    }

    /**
     * Goes from 0 to 1 once, so only the first successful fix queries the server; later fixes only
     * update bd_lon and bd_lat.
     */
    private int locationCount = 0;

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        if (error == TencentLocation.ERROR_OK) {
            double gg_lon = tencentLocation.getLongitude();           //获取当前经度
            double gg_lat = tencentLocation.getLatitude();            //获取当前纬度

            // Shifts the point in polar form: the radius z is nudged by at most 0.00002 and the
            // angle theta by at most 0.000003, then fixed offsets are added. For example, a fix at
            // lon 117.0, lat 36.0 comes out near lon 117.0065, lat 36.006.
            double x = gg_lon, y = gg_lat;
            double z = sqrt(x * x + y * y) + 0.00002 * sin(y * Math.PI * 3000.0 / 180.0);
            double theta = atan2(y, x) + 0.000003 * cos(x * Math.PI * 3000.0 / 180.0);
            bd_lon = z * cos(theta) + 0.0065;
            bd_lat = z * sin(theta) + 0.006;
            //转化为百度的经纬度坐标
            Log.d(TAG, "onLocationChanged: " + bd_lat);
            Log.d(TAG, "onLocationChanged: " + bd_lon);

            Log.d(TAG, "onLocationChanged: 定位次数" + locationCount);
            if (locationCount == 0) {
                getShopInfo(bd_lat + "", bd_lon + "");
                locationCount++;
            }
        } else {
            // A failed fix leaves locationCount at 0, so a later successful fix still triggers the
            // shop lookup.
            KSProssHUD.showToast(getActivity(), "定位失败", 1000);
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
        Log.d(TAG, "onStatusUpdate: " + name + "---" + desc);
    }

    /**
     * 跳转客户会员登陆接口
     */
    public void getLoginInfo() {
        new AlertView("提示", "需要登录才可继续使用,是否登录?", "取消", new String[]{"去登录"},
                null, getContext(), AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 is the "去登录" button. Its result returns under request code 1, which
                // onActivityResult ignores.
                if (position == 0) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        }).show();
    }

    /**
     * 根据定位信息获取当前所在店铺信息接口
     */
    public void getShopInfo(String lat, String lon) {
        String url = "http://shop.example/mall/appapi/new/scan/search/info.htm?"
                + "lat=" + lat + "&lon=" + lon;
        OkHttp.getAsync(getContext(), url, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(getActivity(), "店铺自动获取失败", 1000);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                SMGShopBean bean = new Gson().fromJson(result, SMGShopBean.class);

                // Code "0" shows the first entry of data, so data must be non-empty; "101" asks
                // the user to log in, and any other code shows errorInfo.
                if (bean.getErrorNo().equals("0")) {
                    showKSDialog(bean.getData().get(0));
                } else if (bean.getErrorNo().equals("101")) {
                    getLoginInfo();
                } else {
                    KSProssHUD.showToast(getActivity(), bean.getErrorInfo(), 1000);
                }
            }
        });
    }

    /**
     * btn1 reopens the shop list in the same way the address text does, and btn2 accepts the
     * suggested shop. For example, with 5 saved and 8 suggested, btn2 deletes all cart rows and
     * saves 8; with 8 already saved, the rows are kept.
     */
    public void showKSDialog(final SMGShopBean.Data data) {
        final SMGSelectDialog mDialog = new SMGSelectDialog(getContext(), "你当前所在",
                data.getShopName(), "重新选择", "开始购物");
        mDialog.show();
        mDialog.btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                Intent intent = new Intent(getContext(), SMGShopActivity.class);
                intent.putExtra("lat", bd_lat);
                intent.putExtra("lon", bd_lon);
                startActivityForResult(intent, 0);
            }
        });
        mDialog.btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                smgshop.setText(data.getShopName() + "▼");

                // With no saved id, the default 0 differs from any non-zero shop id, so the first
                // confirmation also clears the cart and saves the id.
                int shopid = (int) SPUtil.get(getContext(), "smgshopid", 0);
                if (shopid != data.getId()) {
                    DataSupport.deleteAll(CART_SMG_SQLBEAN.class);
                    SPUtil.put(getContext(), "smgshopid", data.getId());
                }
                shopId = data.getId();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts location for any request code, whether or not the permission was granted.
        startLocation();
    }

    /**
     * 开启定位服务
     */
    public void startLocation() {
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setInterval(600000000);
        request.setRequestLevel(1);
        // Registers this fragment as the listener for updates; the returned code is only logged.
        int error = TencentLocationManager.getInstance(getContext()).requestLocationUpdates(request, this);
        Log.e(TAG, "onCreate: " + error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the shop list's code 0 is handled, and only when data comes back, so leaving the
        // list without a result keeps the current shop.
        if (requestCode == 0) {
            if (data != null) {
                // A missing "id" extra yields 0, which leaves the scan button blocked; an id that
                // differs from the saved one clears the cart, as in showKSDialog.
                int shopid = data.getIntExtra("id", 0);

                int idshop = (int) SPUtil.get(getContext(), "smgshopid", 0);
                if (idshop != shopid) {
                    DataSupport.deleteAll(CART_SMG_SQLBEAN.class);
                    SPUtil.put(getContext(), "smgshopid", shopid);
                }

                shopId = data.getIntExtra("id", 0);
                smgshop.setText( data.getStringExtra("name") + "▼");
            }
        }
    }
}
