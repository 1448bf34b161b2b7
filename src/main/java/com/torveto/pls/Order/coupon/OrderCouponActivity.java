/*
 * Lists the user's coupons under one of three tabs and lets the user redeem one. onCreate wires
 * the tab buttons and back image to onClick, and the list to an OrderCouponAdapter that shares
 * dataList. getData fetches the coupons for a style (0, 1 or 2) and appends them. A coupon tap
 * arrives through handler as message 1001, which calls selCoupon to confirm, send the update
 * request and, on success, reload the current tab. selIndex is shared between the tab switches and
 * that reload.
 */
package com.torveto.pls.Order.coupon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.torveto.pls.Data.NormalBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class OrderCouponActivity extends Activity implements View.OnClickListener {

    KSProssHUD ksProssHUD;
    private Button btnsel1;
    private Button btnsel2;
    private Button btnsel3;

    /**
     * Index of the active tab, sent as the style parameter; it starts at 0 so the first tab loads
     * on open.
     */
    int selIndex = 0;
    private static final String TAG = "OrderCouponActivity";

    OrderCouponAdapter adapter;
    /**
     * This is the same list instance the adapter holds, so it is changed in place and followed by
     * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
     */
    List<OrderCouponBean.Data.Order> dataList = new ArrayList<>();

    /**
     * Receives coupon taps from the adapter; msg.obj is the map the adapter builds under key "id",
     * and that value's toString becomes the coupon id passed to selCoupon.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                String id = ((Map<String, Object>) msg.obj).get("id").toString();
                selCoupon(id);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_coupon_all);

        ImageView back = findViewById(R.id.order_con_back);
        btnsel1 = findViewById(R.id.order_coupon_sel1);
        btnsel2 = findViewById(R.id.order_coupon_sel2);
        btnsel3 = findViewById(R.id.order_coupon_sel3);
        btnsel1.setOnClickListener(this);
        btnsel2.setOnClickListener(this);
        btnsel3.setOnClickListener(this);
        back.setOnClickListener(this);

        // One HUD is created here and reused by show and dismiss in every request made by this
        // screen.
        ksProssHUD = KSProssHUD.showDialog(this);

        RecyclerView recycler1 = findViewById(R.id.oeder_con_all_recycler);
        recycler1.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderCouponAdapter(OrderCouponActivity.this, dataList);
        adapter.setHandler(handler);
        recycler1.setAdapter(adapter);

        ksProssHUD.show();
        getData(selIndex);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_con_back:
                finish();
                break;
            // Each tab case sets selIndex, gives its own button the red background and white text
            // and greys the other two, then clears the list before fetching, because getData
            // appends and would otherwise mix the previous tab's coupons with the new ones.
            case R.id.order_coupon_sel1:
                selIndex = 0;
                btnsel1.setBackgroundResource(R.drawable.border_ms_redcolor);
                btnsel1.setTextColor(Color.WHITE);
                btnsel2.setBackgroundResource(R.drawable.border_con_gray_style);
                btnsel2.setTextColor(Color.BLACK);
                btnsel3.setBackgroundResource(R.drawable.border_con_gray_style);
                btnsel3.setTextColor(Color.BLACK);
                dataList.clear();
                adapter.notifyDataSetChanged();
                getData(selIndex);
                break;
            case R.id.order_coupon_sel2:
                selIndex = 1;
                btnsel1.setBackgroundResource(R.drawable.border_con_gray_style);
                btnsel1.setTextColor(Color.BLACK);
                btnsel2.setBackgroundResource(R.drawable.border_ms_redcolor);
                btnsel2.setTextColor(Color.WHITE);
                btnsel3.setBackgroundResource(R.drawable.border_con_gray_style);
                btnsel3.setTextColor(Color.BLACK);
                dataList.clear();
                adapter.notifyDataSetChanged();
                getData(selIndex);
                break;
            case R.id.order_coupon_sel3:
                selIndex = 2;
                btnsel1.setBackgroundResource(R.drawable.border_con_gray_style);
                btnsel1.setTextColor(Color.BLACK);
                btnsel2.setBackgroundResource(R.drawable.border_con_gray_style);
                btnsel2.setTextColor(Color.BLACK);
                btnsel3.setBackgroundResource(R.drawable.border_ms_redcolor);
                btnsel3.setTextColor(Color.WHITE);
                dataList.clear();
                adapter.notifyDataSetChanged();
                getData(selIndex);
                break;

            default:
                break;
        }
    }

    /**
     * Shows the HUD and requests the coupon list for style; the HUD is dismissed on both failure
     * and success. On failure the list stays as it was and a toast reports the error. Callers must
     * clear dataList first, since the result is appended rather than replacing old rows.
     */
    public void getData(int style) {
        ksProssHUD.show();
        String url = "http://api.example/shop/appapi/orders/yhqlist.htm?style=" + style;
        OkHttp.getAsync(this, url, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                ksProssHUD.dismiss();
                KSProssHUD.showToast(OrderCouponActivity.this, "请求失败", 1500);
            }

            @Override
            public void requestSuccess(String result) {
                OrderCouponBean orderCouponBean = new Gson().fromJson(result, OrderCouponBean.class);
                ksProssHUD.dismiss();
                // errorNo is compared as a string: "0" appends the returned orders, and anything
                // else shows the server's errorInfo as a toast.
                if (orderCouponBean.getErrorNo().equals("0")) {
                    dataList.addAll(orderCouponBean.getData().getOrderList());
                    adapter.notifyDataSetChanged();
                } else {
                    KSProssHUD.showToast(OrderCouponActivity.this, orderCouponBean.getErrorInfo(), 1500);
                }

            }
        });
    }

    //选择优惠券
    public void selCoupon(String id) {

        // Asks for confirmation first; only the positive button sends the redeem request, and the
        // negative button just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("请在消费时出示此券、由商家人员点击核销。本人点击视为无效！");
        // Held in a local so the button lambda and the nested callback can reach this activity's
        // fields.
        OrderCouponActivity activity = this;
        builder.setPositiveButton("确定使用", (dialog, which) -> {
            activity.ksProssHUD.show();
            Log.d(TAG, "handleMessage:打印数据 " + id);
            String url = "http://api.example/shop/appapi/orders/yhqupdate.htm?id=" + id;
            OkHttp.getAsync(activity, url, new OkHttp.DataCallBack() {
                @Override
                public void requestFailure(Request request, IOException e) {
                    activity.ksProssHUD.dismiss();
                    KSProssHUD.showToast(activity, "请求失败", 1500);
                }

                @Override
                public void requestSuccess(String result) {
                    NormalBean normalBean = new Gson().fromJson(result, NormalBean.class);
                    activity.ksProssHUD.dismiss();
                    if (normalBean.getErrorNo().equals("0")) {
                        KSProssHUD.showToast(activity, "优惠券使用成功", 1500);
                        // After a successful redemption the current tab is reloaded from an empty
                        // list, so the coupon reappears with the status the server now reports.
                        activity.dataList.clear();
                        activity.adapter.notifyDataSetChanged();
                        activity.getData(activity.selIndex);
                    } else {
                        KSProssHUD.showToast(activity, normalBean.getErrorInfo(), 1500);
                    }

                }
            });
        }).setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();

    }
}
