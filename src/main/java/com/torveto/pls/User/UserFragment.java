/*
 * Implements the user tab: it shows the member's name, both balances and binding state, and sends
 * each tapped entry to its screen. Member data comes from getMe, which runs whenever an entering
 * animation is created and again when screens started for a result return. A successful parse sets
 * userBean, the login flag and the barcode fields that onClick consults. Nearly every entry
 * requires login and otherwise shows a toast, while the dial and about entries do not. The two
 * camera entries go through beginScan or beginWrcs, which ask for camera permission first and are
 * retried from onRequestPermissionsResult once it is granted.
 */
package com.torveto.pls.User;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.pls.Coupons.CouponsActivity;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Data.UserBean;
import com.torveto.pls.Logins.LoginActivity;
import com.torveto.pls.Member.BdMobileActivity;
import com.torveto.pls.Order.AllOrderActivity;
import com.torveto.pls.Order.AllOrderSmgActivity;
import com.torveto.pls.Order.HxOrder.HxOrderActivity;
import com.torveto.pls.Order.coupon.OrderCouponActivity;
import com.torveto.pls.Other.BarCodeActivity;
import com.torveto.pls.R;
import com.torveto.pls.SaoMaGou.SMGHomeActivity;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.torveto.pls.ThirdPart.zxing.activity.CaptureActivity;
import com.torveto.pls.User.binding.MyBinDingActivity;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Request;

public class UserFragment extends Fragment implements View.OnClickListener {

    private ImageView logoImageView;
    private TextView username;
    private TextView useryue;
    private TextView bind;
    private LinearLayout jifen;
    private LinearLayout yue;
    private LinearLayout czyue;
    private ImageView userOrders;
    private ImageView userSao;   //扫码购
    private ImageView userBarcode;
    private ImageView address;
    private ImageView kefu;
    private ImageView about;

    private TextView userczyue;
    private ImageView zyg;      //自营购
    private ImageView xfjl;     //交易记录(消费记录)
    private ImageView wrcs;     //无人超市
    private ImageView lyhy;    //来源会员
    private ImageView live;      //直播视频
    private ImageView usersh;
    private ImageView wtfk;
    private LinearLayout yhq;
    /**
     * Barcode image value from the last successful profile response; set to null when a response
     * reports an error.
     */
    private String barcodeStr;
    /**
     * Null means there is no barcode yet, which sends the barcode entry to the binding screen
     * instead of BarCodeActivity.
     */
    private String barcodeNum;
    /**
     * False until getMe gets errorNo "0"; any error response resets it to false, and it gates most
     * entries in onClick.
     */
    private boolean login;
    /**
     * Null before the first response; the user_wrd branch dereferences it only when login is true,
     * which requires a parsed response.
     */
    private UserBean userBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On Lollipop and later the status bar is made transparent with content laid out behind
        // it. setStatusBarColor needs API 21, so KitKat falls back to the translucent flag. These
        // flags change the host activity's window, not just this fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //清除透明状态栏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);//设置状态栏颜色为透明色
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //透明状态栏
        }
        logoImageView = (ImageView) view.findViewById(R.id.user_logo);//用户头像
        userOrders = (ImageView) view.findViewById(R.id.user_orders);//网购商品进行过程中的所有订单
        userSao = (ImageView) view.findViewById(R.id.user_sao);
        userBarcode = (ImageView) view.findViewById(R.id.user_barcode);
        address = (ImageView) view.findViewById(R.id.user_address);
        kefu = (ImageView) view.findViewById(R.id.user_kefu);
        about = (ImageView) view.findViewById(R.id.user_about);
        usersh = (ImageView) view.findViewById(R.id.user_sh);
        zyg = (ImageView) view.findViewById(R.id.user_orders_zyg);
        xfjl = (ImageView) view.findViewById(R.id.user_orders_hx);
        wrcs = (ImageView) view.findViewById(R.id.user_wrd);
        lyhy = (ImageView) view.findViewById(R.id.user_lyhy);
        live = (ImageView) view.findViewById(R.id.user_live);
        wtfk = (ImageView) view.findViewById(R.id.user_wtfk);
        username = (TextView) view.findViewById(R.id.user_name);//用户登录账号的名字
        useryue = (TextView) view.findViewById(R.id.user_yue);
        userczyue = (TextView) view.findViewById(R.id.user_cz_yue);
        jifen = (LinearLayout) view.findViewById(R.id.line_user_jifen);
        yue = (LinearLayout) view.findViewById(R.id.line_user_yue);
        czyue = (LinearLayout) view.findViewById(R.id.line_user_cz_yue);
        bind = (TextView) view.findViewById(R.id.user_bind);
        yhq = (LinearLayout) view.findViewById(R.id.line_user_yhq);

        //设置事件
        wtfk.setOnClickListener(this);
        yhq.setOnClickListener(this);
        logoImageView.setOnClickListener(this);
        userOrders.setOnClickListener(this);
        userSao.setOnClickListener(this);
        userBarcode.setOnClickListener(this);  //条形码
        jifen.setOnClickListener(this);
        address.setOnClickListener(this);
        kefu.setOnClickListener(this);
        about.setOnClickListener(this);
        usersh.setOnClickListener(this);
        zyg.setOnClickListener(this);
        xfjl.setOnClickListener(this);
        wrcs.setOnClickListener(this);
        bind.setOnClickListener(this);
        yue.setOnClickListener(this);
        czyue.setOnClickListener(this);
        lyhy.setOnClickListener(this);
        live.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id; an id without a case does nothing.
        switch (view.getId()) {
            case R.id.user_logo:  //登录或账户
                // Request code 1 makes a RESULT_OK return clear cookies and log in again in
                // onActivityResult; code 2 from the login screen only refreshes the profile.
                if (login){
                    startActivityForResult(new Intent(getContext(), MyAccountActivity.class), 1);
                }else {
                    startActivityForResult(new Intent(getContext(), LoginActivity.class),2);
                }
                break;
            case R.id.user_orders:  //网购订单
                if (login){
                    startActivity(new Intent(getContext(), AllOrderActivity.class));
                }else {
                    KSProssHUD.showToast(getActivity(), "请登录", 1500);
                }
                break;
            case R.id.user_sao:  //扫码购
                if (login){
                    beginScan();
                }else {
                    KSProssHUD.showToast(getActivity(), "请登录", 1500);
                }
                break;
            case R.id.user_orders_zyg:
                if (login){
                    startActivity(new Intent(getContext(), AllOrderSmgActivity.class));
                }else {
                    KSProssHUD.showToast(getActivity(), "请登录", 1500);
                }
                break;
            case R.id.user_barcode:  //购物消费码
                if (login) {
                    // Without a barcode the user is sent to binding first. Both paths use request
                    // code 3, so the profile is reloaded on return.
                    if (barcodeNum == null) {
                        startActivityForResult(new Intent(getContext(), MyBinDingActivity.class), 3);
                    } else {
                        Intent intent = new Intent(getContext(), BarCodeActivity.class);
                        intent.putExtra("barcode", barcodeStr);
                        intent.putExtra("barcodeNum", barcodeNum);
                        startActivityForResult(intent, 3);
                    }
                } else {
                    KSProssHUD.showToast(getActivity(), "请登录", 1500);
                }
                break;
            case R.id.line_user_jifen:  //积分
                if (login){
                    startActivity(new Intent(getContext(), IntegralActivity.class));
                }else {
                    KSProssHUD.showToast(getActivity(), "请登录", 1500);
                }
                break;
            case R.id.line_user_yue:  //余额明细
                if (login){
                    startActivity(new Intent(getContext(), MyBalanceActivity.class));
                }else {
                    KSProssHUD.showToast(getActivity(), "请登录", 1500);
                }
                break;
            case R.id.line_user_cz_yue: //充值余额明细
                if (login) {
                    startActivity(new Intent(getContext(), MyCzBalanceActivity.class));
                } else {
                    KSProssHUD.showToast(getActivity(), "请登录", 1500);
                }
                break;
            case R.id.line_user_yhq: //优惠券
                if (login) {
                    startActivity(new Intent(getContext(), CouponsActivity.class));
                } else {
                    KSProssHUD.showToast(getActivity(), "请登录", 1500);
                }
                break;
            case R.id.user_bind: //更改绑定微信手机
                if (login) {
                    startActivityForResult(new Intent(getContext(), MyBinDingActivity.class), 3);
                } else {
                    KSProssHUD.showToast(getActivity(), "请登录", 1500);
                }
                break;
            case R.id.user_orders_hx://交易记录(消费记录)
                if (login){
                    startActivity(new Intent(getContext(), HxOrderActivity.class));
                }else {
                    KSProssHUD.showToast(getActivity(), "请登录", 1500);
                }
                break;
            case R.id.user_address:  //我的地址
                if (login) {
                    startActivity(new Intent(getContext(), MyAddressActivity.class));
                } else {
                    KSProssHUD.showToast(getActivity(), "请登录", 1500);
                }
                break;
            case R.id.user_kefu: //打给客服
                // ACTION_DIAL opens the dialer with the number filled in and needs no call
                // permission; this entry works without login.
                Intent kefu = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:000-0000000");
                kefu.setData(data);
                startActivity(kefu);
                break;
            case R.id.user_about: //关于我们
                // The about screen needs no login.
                startActivity(new Intent(getContext(), Aboutctivity.class));
                break;
            case R.id.user_sh: //配送
                // Uses the same dial pattern as the kefu entry and is also available without
                // login.
                Intent dial = new Intent(Intent.ACTION_DIAL);
                Uri phno= Uri.parse("tel:000-0000000");
                dial.setData(phno);
                startActivity(dial);
                break;
            case R.id.user_lyhy://来源会员
                if (login) {
                    // Opens the same binding screen as user_bind with code 3, so returning
                    // refreshes the profile.
                    startActivityForResult(new Intent(getContext(), MyBinDingActivity.class), 3);
                } else {
                    KSProssHUD.showToast(getActivity(), "请登录", 1500);
                }
                break;
            case R.id.user_wrd://无人超市
                if (login){
                    // TextUtils.isEmpty treats null and an empty string alike, so either one leads
                    // to the bind dialog instead of the camera.
                    if (TextUtils.isEmpty(userBean.getData().getBdingmobile())) {
                        new AlertDialog.Builder(getContext())
                                .setTitle("提示")
                                .setMessage("需要绑定手机号后才可使用无人超市开门功能")
                                .setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getContext(), BdMobileActivity.class);
                                        intent.putExtra("check", "pls");
                                        // Code 4 makes onActivityResult reload the profile, so a
                                        // newly bound mobile lets the next tap reach beginWrcs.
                                        startActivityForResult(intent, 4);
                                    }
                                })
                                .setNegativeButton("不使用", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .create()
                                .show();
                    } else {
                        beginWrcs();
                    }
                }else {
                    KSProssHUD.showToast(getActivity(), "请登录", 1500);
                }
                break;
            case R.id.user_wtfk:
                if (login){
                    // This shares request code 1 with the account screen, so a RESULT_OK return
                    // here also clears cookies and logs in again.
                    startActivityForResult(new Intent(getContext(), OrderCouponActivity.class), 1);
                }else {
                    KSProssHUD.showToast(getActivity(), "请登录", 1500);
                }
                break;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only entering transitions reload the profile, and exits leave it alone. Returning the
        // super result keeps the default animation.
        if (enter){
            getMe();
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * 条码 二维码
     */
    public void beginScan() {
        // Without camera permission, the fragment asks for it under code 11003. After a grant,
        // onRequestPermissionsResult calls beginScan again, and this check then passes.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 11003);
        } else {
            startActivity(new Intent(getActivity(), SMGHomeActivity.class));
        }
    }

    /**
     * 无人超市门禁
     */
    public void beginWrcs() {
        // Follows the same pattern as beginScan, with its own code so the permission result
        // reopens the right screen.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 11004); // the door's own request code
        } else {
            startActivity(new Intent(getContext(), CaptureActivity.class));
        }
    }

    /**
     * 获取个人信息 方法
     */
    public void getMe() {
        // The request is asynchronous: fields and views change inside the callbacks, not when
        // getMe returns.
        OkHttp.getAsync(getContext(), "https://api.shop.example/pls/appapi/member/me.htm", new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                // A null view means the fragment's views are gone, so the toast is skipped.
                if (getView() == null) return;
                KSProssHUD.showToast(getActivity(), "请求失败", 1500);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                // userBean is replaced by every response, including error ones.
                userBean = gson.fromJson(result, UserBean.class);
                // errorNo "0" is the logged-in case; any other value resets the screen to the
                // logged-out state.
                if (userBean.getErrorNo().equals("0")) {
                    logoImageView.setImageResource(R.drawable.login_y);
                    username.setText(userBean.getData().getNicheng());
                    useryue.setText(userBean.getData().getMyBalance().toString());
                    userczyue.setText(userBean.getData().getMyczBalance().toString());
                    login = true;
                    // The live entry is shown only when getIszb returns true.
                    if (userBean.getData().getIszb()) {   // 判断是否允许直播
                        live.setVisibility(View.VISIBLE);
                    }else {
                        live.setVisibility(View.GONE);
                    }
                    barcodeStr = userBean.getData().getBarcodeImage();
                    barcodeNum = userBean.getData().getBarcode();
                    // The barcode pair is also stored through SPUtil under "barcode" and
                    // "barcodeNum". Empty strings are stored when there is no barcode, so the
                    // stored values follow the latest response.
                    if (barcodeNum != null) {
                        SPUtil.put(getContext(),"barcode", barcodeStr);
                        SPUtil.put(getContext(), "barcodeNum", barcodeNum);
                    } else {
                        SPUtil.put(getContext(),"barcode", "");
                        SPUtil.put(getContext(), "barcodeNum", "");
                    }
                    // The bind entry stays visible only while no mobile number is bound.
                    if (TextUtils.isEmpty(userBean.getData().getBdingmobile())) {
                        bind.setVisibility(View.VISIBLE);
                    } else {
                        bind.setVisibility(View.GONE);
                    }
                } else {
                    logoImageView.setImageResource(R.drawable.login_n);
                    username.setText("点击头像登录");
                    useryue.setText("0");
                    userczyue.setText("0");
                    // With these cleared and login false, the barcode entry shows the login toast
                    // until a later success.
                    barcodeStr = null;
                    barcodeNum = null;
                    login = false;
                    live.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For code 1 with RESULT_OK, clear() empties this jar's in-memory cache and the
        // SharedPreferences store behind it. OkHttp.getLogin and then getMe run in that order.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(getContext()));
            cookieJar.clear();

            OkHttp.getLogin(getContext());

            getMe();
        }
        // Codes 2 and 3 refresh whatever the result code, so backing out of login or binding also
        // reloads the profile.
        if (requestCode == 2 || requestCode == 3) {
            getMe();
        }
        if (requestCode == 4) {  //绑定完手机号
            getMe();
        }
        // Requires non-null data with extras. The scan text stored under "qr_scan_result" is
        // forwarded to ScanResultActivity as "code".
        if (requestCode == 11002 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("qr_scan_result");
            Intent scanintent = new Intent(getContext(), ScanResultActivity.class);
            scanintent.putExtra("code", result);
            startActivity(scanintent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array means the request was interrupted, and it is handled like a
        // denial.
        if (requestCode == 11003 || requestCode == 11004) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Calling the same method again rechecks the permission, which now passes and
                // opens the screen.
                if (requestCode == 11004) beginWrcs(); else beginScan();
            } else {
                KSProssHUD.showToast(getActivity(), "请至权限中心打开本应用的相机访问权限", 1500);
            }
        }
    }
}
