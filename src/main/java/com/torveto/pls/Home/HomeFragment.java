/*
 * Drives the home screen: it makes sure a location name and coordinates are stored in shared
 * preferences, posts those coordinates to fetch the home page data, and builds a tab strip whose
 * pages are channel fragments chosen by channel id. When no address name is stored yet, it first
 * asks for location permission and a Tencent location fix. onLocationChanged saves the name and
 * converted coordinates and then calls getData; a stored name skips straight to getData. A
 * successful response fills bean, and initView turns its channel list into chaList for the pager
 * adapter. getAd then loads an optional popup image whose tap opens a screen chosen by its type
 * code, while header buttons open the address picker, search and a barcode screen.
 */
package com.torveto.pls.Home;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torveto.pls.Category.OneCategory.OneCategoryActivity;
import com.torveto.pls.Coupons.ReceiveCouponsActivity;
import com.torveto.pls.Data.HomeBean;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Home.DCF.HomeDcfFragment;
import com.torveto.pls.Home.HD.HdFragment;
import com.torveto.pls.Home.LOCATION.AddressActivity;
import com.torveto.pls.Home.PLS.HomePlsFragment;
import com.torveto.pls.Home.QQJX.HomeQqjxFragment;
import com.torveto.pls.Home.WMMS.HomeWmFragment;
import com.torveto.pls.Main.LunchAdBean;
import com.torveto.pls.Main.MainActivity;
import com.torveto.pls.Other.BarCodeActivity;
import com.torveto.pls.Other.WebLinkActivity;
import com.torveto.pls.Product.ProductDetailActivity;
import com.torveto.pls.R;
import com.torveto.pls.SaoMaGou.SMGHomeActivity;
import com.torveto.pls.Search.SearchActivity;
import com.torveto.pls.Seckilling.SeckillingActivity;
import com.torveto.pls.Shake.ShakeActivity;
import com.torveto.pls.Store.StoreActivity;
import com.torveto.pls.Subject.SubjectActivity;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.torveto.pls.ThirdPart.zxing.activity.CaptureActivity;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Acts as its own click listener for the header views and as its own Tencent location listener, so
 * location updates arrive in onLocationChanged.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, TencentLocationListener {


    private static final String TAG = "HomeFragment";

    /**
     * Last parsed home response; set in getData's success callback and read by initView, so
     * initView must only run after a successful parse.
     */
    private HomeBean bean;
    /**
     * Channels kept for the tabs, in server order; built by initView and read by every MyAdapter
     * method, so the adapter must not be attached before this list is filled.
     */
    private List<HomeBean.Data.Cha> chaList;

    private LinearLayout locationLayout;
    private ImageView saomagou;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private TextView locationView;
    private ImageView barcode;
    /**
     * Popup overlay holding the ad image and its close button; hidden by the close button, by a
     * tktype of "0", or when the image is tapped.
     */
    private RelativeLayout tkView;
    private ImageView tkImage;
    private ImageView tkdel;

    /**
     * Address name seen on the last pass; onResume compares it with the stored value to decide
     * whether the header label needs redrawing.
     */
    private String addName = "0000";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Captured here so the first onResume finds no change and leaves the label alone.
        addName = (String) SPUtil.get(getContext(),"addressName","");
        locationLayout = (LinearLayout) getView().findViewById(R.id.home_location);
        locationLayout.setOnClickListener(this);
        locationView = (TextView) getView().findViewById(R.id.location_view);
        saomagou = (ImageView) getView().findViewById(R.id.home_smg);
        saomagou.setOnClickListener(this);
        barcode = (ImageView) getView().findViewById(R.id.home_barcode);
        barcode.setOnClickListener(this);
        tkView = (RelativeLayout) getView().findViewById(R.id.tankuang_view);
        tkImage = (ImageView) getView().findViewById(R.id.tankuang_img);
        tkdel = (ImageView) getView().findViewById(R.id.tankuang_del);
        // The close button only hides the overlay and opens nothing.
        tkdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tkView.setVisibility(View.GONE);
            }
        });

        // A stored address name is taken as a sign that coordinates are already stored, so the
        // page loads at once; otherwise a location fix must arrive first, and getData then runs
        // from onLocationChanged.
        if (!TextUtils.isEmpty((String) SPUtil.get(getContext(),"addressName",""))) {
            getData();
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                String[] permissions = {
                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.READ_PHONE_STATE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                // Only the coarse location permission is checked. If it is missing, all three
                // permissions are requested with code 0, and the answer reaches
                // onRequestPermissionsResult, which starts location updates for any code.
                if (getContext().checkSelfPermission(permissions[0])!= PackageManager.PERMISSION_GRANTED){
                    requestPermissions(permissions,0);
                } else onRequestPermissionsResult(0, permissions, new int[3]); // already granted: locate now

            } else {
                //获取腾讯定位
                TencentLocationRequest request = TencentLocationRequest.create();
                // Below API 23 updates start here directly, with a longer interval than the one
                // set in onRequestPermissionsResult.
                request.setInterval(100000000);
                request.setRequestLevel(1);
                TencentLocationManager locationManager = TencentLocationManager.getInstance(getContext());
                // The return code is only logged and not acted on.
                int error = locationManager.requestLocationUpdates(request,this);
                Log.e(TAG, "onCreate: " + error );
            }
        }
        // Both callbacks are empty, so the response of this request is discarded and a failure
        // passes silently.
        OkHttp.getAsync(getContext(), "http://api.example/pls/appapi/member/me.htm", new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {

            }

            @Override
            public void requestSuccess(String result) {

            }
        });

    }
    public void getData() {

        // Coordinates stored under these keys by onLocationChanged; missing keys fall back to
        // empty strings.
        String lon = (String) SPUtil.get(getContext(),"lon","");
        String lat = (String) SPUtil.get(getContext(),"lat","");
        Map<String,String> map = new HashMap<>();
        map.put("lon",lon);
        map.put("lat",lat);
        OkHttp.postAsync(getContext(), "http://api.example/pls/appapi/new/latlon/index_page.htm", map, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                // The callback can arrive after the fragment's view is destroyed; returning then
                // avoids touching views and context that are gone.
                if (getView() == null) return;
                KSProssHUD.showToast(getActivity(),"请求失败、请检查网络是否通畅",1500);
                // The dialog cannot be dismissed by back or an outside tap, so the user must
                // either restart or quit.
                AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                    .setMessage("数据加载失败、是否重新启动?")
                    .setPositiveButton("启动", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(getContext(),MainActivity.class);
                            // CLEAR_TASK together with NEW_TASK drops the existing task, so
                            // MainActivity starts on an empty one and the whole load is repeated.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            getActivity().finish();
                            getContext().startActivity(intent);

                        }
                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Ends the whole process rather than just finishing the activity.
                            System.exit(0);
                        }
                    })
                    .create();
                alertDialog.setCancelable(false);
                alertDialog.show();
            }

            @Override
            public void requestSuccess(String result) {
                if (getView() == null) return;
                Gson gson = new Gson();
                bean = gson.fromJson(result,HomeBean.class);
                // errorNo "0" marks success; any other value shows the server's errorInfo and
                // leaves the tabs unbuilt.
                if (bean.getErrorNo().equals("0")) {
                    initView();
                } else {
                    KSProssHUD.showToast(getActivity(),bean.getErrorInfo(),1500);
                }
            }
        });

    }

    public void initView() {

        //加载地址
        String addressName = (String) SPUtil.get(getContext(),"addressName","");
        // onResume writes the same name plus ▼ whenever the stored name changes.
        locationView.setText(addressName + "▼");
        //加载标题
        chaList = new ArrayList<>();
        // Keeps only channels with ids 1 to 7, in their original order, so getItem never meets an
        // id it cannot map. For ids [1, 9, 3], chaList becomes [1, 3] and two tabs appear.
        for (HomeBean.Data.Cha item : bean.getData().getChannelList()) {
            if (item.getId() == 1) {
                chaList.add(item);
            } else if (item.getId() == 2) {
                chaList.add(item);
            } else if (item.getId() == 3) {
                chaList.add(item);
            } else if (item.getId() == 4) {
                chaList.add(item);
            } else if (item.getId() == 5) {
                chaList.add(item);
            } else if (item.getId() == 6) {
                chaList.add(item);
            } else if (item.getId() == 7) {
                chaList.add(item);
            }
        }
        tabLayout = (TabLayout) getView().findViewById(R.id.tabLayout);
        viewPager = (ViewPager) getView().findViewById(R.id.viewPager);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        tabLayout.setTabTextColors(Color.parseColor("#612002"),Color.parseColor("#FFFFFF"));
        tabLayout.setSelectedTabIndicatorHeight(10);
        // The child fragment manager ties the pages to this fragment's lifecycle;
        // setupWithViewPager then takes the tab titles from getPageTitle.
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        //加载广告
        getAd();
    }

    /**
     * Maps each chaList position to a new channel fragment and passes the channel id through that
     * fragment's public channel field.
     */
    private class MyAdapter extends FragmentPagerAdapter{

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Ids 2, 6 and 7 all use HdFragment and differ only in the channel value they receive;
            // ids 1, 3, 4 and 5 each have their own fragment class.
            if (chaList.get(position).getId() == 1) {
                HomePlsFragment homePlsFragment = new HomePlsFragment();
                homePlsFragment.channel = chaList.get(position).getId();
                return homePlsFragment;
            }
            if (chaList.get(position).getId() == 2) {
                HdFragment hdFragment = new HdFragment();
                hdFragment.channel = chaList.get(position).getId();
                return hdFragment;
            }
            if (chaList.get(position).getId() == 3) {
                HomeQqjxFragment homeQqjxFragment = new HomeQqjxFragment();
                homeQqjxFragment.channel = chaList.get(position).getId();
                return homeQqjxFragment;
            }
            if (chaList.get(position).getId() == 4) {
                HomeDcfFragment homeDcfFragment = new HomeDcfFragment();
                homeDcfFragment.channel = chaList.get(position).getId();
                return homeDcfFragment;
            }
            if (chaList.get(position).getId() == 5) {
                HomeWmFragment homeWmFragment = new HomeWmFragment();
                homeWmFragment.channel = chaList.get(position).getId();
                return homeWmFragment;
            }
            if (chaList.get(position).getId() == 6) {
                HdFragment hdFragment = new HdFragment();
                hdFragment.channel = chaList.get(position).getId();
                return hdFragment;
            }
            if (chaList.get(position).getId() == 7) {
                HdFragment hdFragment = new HdFragment();
                hdFragment.channel = chaList.get(position).getId();
                return hdFragment;
            }
            // Not reached for lists built by initView, since every kept id matches one of the
            // branches above.
            return null;
        }

        @Override
        public int getCount() {
            return chaList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are the channel names from the server.
            return chaList.get(position).getName();
        }
    }

    //------------------------------广告----------------------------
    public void getAd() {

        // A separate request whose result is parsed as LunchAdBean rather than HomeBean.
        OkHttp.getAsync(getContext(), "http://api.example/pls/lunch/ad.htm", new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                Log.d(TAG, "requestFailure: 弹框请求失败");
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                // This local bean shadows the field, so the home data stays intact; it is final
                // because the tap listener below captures it.
                final LunchAdBean bean = new Gson().fromJson(result,LunchAdBean.class);
                if (bean.getErrorNo().equals("0")) {
                    // tktype "0" means no popup. Any other value shows the image, even a code
                    // touchTK does not handle, in which case a tap only hides it.
                    if (bean.getData().getTktype().equals("0")) {
                        tkView.setVisibility(View.GONE);

                    } else {
                        tkView.setVisibility(View.VISIBLE);
                        Picasso.with(getContext()).load(bean.getData().getTkimageurl()).into(tkImage);
                        tkImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Hidden before navigating, so the popup is gone when the user
                                // comes back.
                                tkView.setVisibility(View.GONE);
                                touchTK(bean);

                            }
                        });
                    }

                }
            }
        });
    }

    public void touchTK(LunchAdBean bean) {

        // Codes 1 to 8 pick the target: store, product, subject page, web link, category, shake,
        // coupons and seckilling; any other code does nothing.
        switch (bean.getData().getTktype()) {
            case "1":
                Intent storeIntent = new Intent(getContext(), StoreActivity.class);
                // Shop and product ids arrive as strings and must be decimal integers, or parseInt
                // throws NumberFormatException; they are passed on as int extras.
                int id1 = Integer.parseInt(bean.getData().getTkshopid());
                storeIntent.putExtra("shopid",id1);
                startActivity(storeIntent);
                break;
            case "2":
                Intent proIntent = new Intent(getContext(),ProductDetailActivity.class);
                int shopId = Integer.parseInt(bean.getData().getTkshopid());
                int proId = Integer.parseInt(bean.getData().getTkpdid());
                proIntent.putExtra("shopid",shopId);
                proIntent.putExtra("pdid",proId);
                startActivity(proIntent);
                break;
            case "3":
                // Codes 3 and 4 both pass tksubjecturl under "url" and differ only in which
                // activity opens it.
                Intent intent = new Intent(getContext(), SubjectActivity.class);
                intent.putExtra("url",bean.getData().getTksubjecturl());
                startActivity(intent);
                break;
            case "4":
                Intent intent1 = new Intent(getContext(), WebLinkActivity.class);
                intent1.putExtra("url",bean.getData().getTksubjecturl());
                startActivity(intent1);
                break;
            case "5":
                Intent cateIntent = new Intent(getContext(), OneCategoryActivity.class);
                // The category id is passed on unchanged under "cateId".
                cateIntent.putExtra("cateId",bean.getData().getTkcateid01());
                startActivity(cateIntent);
                break;
            case "6":
                Intent shakeIntent = new Intent(getContext(), ShakeActivity.class);
                startActivity(shakeIntent);
                break;

            case "7":
                startActivity(new Intent(getContext(), ReceiveCouponsActivity.class));
                break;
            case "8":
                startActivity(new Intent(getContext(), SeckillingActivity.class));
                break;

        }
    }
    @Override
    public void onClick(View view) {

        // The home_smg view leads to SearchActivity here.
        switch (view.getId()) {
            case R.id.home_location:
                Intent intent = new Intent(getContext(),AddressActivity.class);
                startActivity(intent);
                break;
            case R.id.home_smg:
                Intent seaIntent = new Intent(getContext(), SearchActivity.class);
                startActivity(seaIntent);
                break;
            case R.id.home_barcode:
                // The barcode image and number come from preferences and are passed through as
                // strings, empty when nothing is stored.
                String barcodeImage = (String) SPUtil.get(getContext(),"barcode","");
                String num = (String) SPUtil.get(getContext(),"barcodeNum","");
                Intent barcodeIntent = new Intent(getContext(), BarCodeActivity.class);
                barcodeIntent.putExtra("barcode",barcodeImage);
                barcodeIntent.putExtra("barcodeNum",num);
                startActivity(barcodeIntent);

                break;
        }
    }

    /**************************************************************************/
    /************* 腾讯定位 GCJ02 坐标转换为百度 BD09 坐标 ***************************/
    /**************************************************************************/

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {

        // Only a successful fix is used. On error a toast is shown and nothing is stored, so the
        // page stays unloaded until another update arrives.
        if (error == TencentLocation.ERROR_OK) {

            SPUtil.put(getContext(),"addressName",tencentLocation.getName());
            // Longitude x and latitude y are treated as a polar radius z and angle theta, each
            // nudged by a small sine or cosine term, then converted back and offset.
            double x = tencentLocation.getLongitude(), y = tencentLocation.getLatitude();
            double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
            double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
            double bd_lon = z * Math.cos(theta) + 0.0065;
            double bd_lat = z * Math.sin(theta) + 0.006;
            // Stored as doubles under the keys that getData reads; addressId is reset to "0" with
            // each fix.
            SPUtil.put(getContext(),"lat",bd_lat);
            SPUtil.put(getContext(),"lon",bd_lon);
            SPUtil.put(getContext(),"addressId","0");
            // Each successful update reloads the home data, so the tabs and popup are rebuilt
            // whenever a new fix arrives.
            getData();
        } else {
            KSProssHUD.showToast(getActivity(),"定位失败",1500);
        }

    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    /**
     * Requests the camera through the activity with code 11003 when it is missing; otherwise opens
     * SMGHomeActivity directly.
     */
    public void beginSmg() {

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},11003);
        } else {
            startActivity(new Intent(getContext(), SMGHomeActivity.class));
        }
    }

    public void beginScan() {
        // Same permission gate as beginSmg. With the camera granted, the scanner starts with code
        // 11002, and its result arrives in onActivityResult.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},11003);
        } else {

            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            startActivityForResult(intent,11002);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Only a successful scan with code 11002 is read; the scanned text comes in the extra
        // qr_scan_result.
        if (requestCode == 11002 && responseCode == getActivity().RESULT_OK) {
            Bundle bundle = data.getExtras();
            String resultS = bundle.getString("qr_scan_result");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 11003 is the camera answer: if granted it retries beginScan, if denied it shows a
        // toast. The location request below runs after any code, including 0 from onViewCreated
        // and 11003.
        switch (requestCode) {
            case 11003:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    beginScan();
                } else {
                    KSProssHUD.showToast(getActivity(),"请至权限中心打开本应用的相机访问权限",1500);
                }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location updates start whatever was granted; fixes then arrive in onLocationChanged.
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setInterval(1000000);
        request.setRequestLevel(1);
        TencentLocationManager locationManager = TencentLocationManager.getInstance(getContext());
        int error = locationManager.requestLocationUpdates(request,this);
        Log.e(TAG, "onCreate: " + error );
    }

    @Override
    public void onResume() {
        // 地址变化时刷新显示的地址
        String str = (String) SPUtil.get(getContext(),"addressName","");
        // Equal names mean nothing changed since the last pass. A different name means preferences
        // were updated while the screen was away, so only the label is redrawn and the home data
        // is not reloaded.
        if (addName.equals(str)){
            Log.d(TAG, "onResume: 首页出现啦！！！不需要刷新");
        }else {
            Log.d(TAG, "onResume: 首页出现啦！！！需要刷新！！！");
            locationView.setText(str + "▼");
        }
        // Remembers the current name so the next resume compares against it.
        addName = (String) SPUtil.get(getContext(),"addressName","");

        super.onResume();
    }
}
