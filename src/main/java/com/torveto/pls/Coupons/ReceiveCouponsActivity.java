/*
 * Lists receivable coupons and lets the user claim them. onCreate connects a ReceiveAdapter to the
 * shared detailList and to this activity's handler, then loads the list. The handler turns a row
 * tap (what=0) into pickCoupon, and turns any other message, such as a forwarded countdown
 * message, into a reload. pickCoupon shows the server's result code as a toast and then reloads,
 * so the row states show the new counts.
 */
package com.torveto.pls.Coupons;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class ReceiveCouponsActivity extends Activity {
    private static final String TAG = "ReceiveCouponsActivity";
    private ImageView back;
    private RecyclerView recyclerView;
    private ReceiveAdapter adapter;
    /**
     * The adapter holds this same instance, so the list is always changed in place and never
     * replaced; replacing it would leave the adapter showing the old list.
     */
    private List<ReceiveCouponsBean.FAData.Detail> detailList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive);
        back = (ImageView) findViewById(R.id.receive_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReceiveCouponsActivity.this.finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.receive_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new ReceiveAdapter(this, detailList);
        // Must be set before the list loads, because both row taps and countdowns post to this
        // handler.
        adapter.setHandler(handler);
        recyclerView.setAdapter(adapter);
        getData();
    }

    /**
     * A field initializer runs before onCreate, so the handler already exists when it is passed to
     * the adapter.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {  //点击领取
                pickCoupon(msg.arg1, msg.arg2);
            } else {
                getData();
            }
        }
    };

    /**
     * 获取数据
     */
    public void getData() {
        OkHttp.getAsync(this, "http://shop.example/pls/appapi/receivecoupon/list.htm", new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(ReceiveCouponsActivity.this, "请求失败", 1000);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                final ReceiveCouponsBean bean = new Gson().fromJson(result, ReceiveCouponsBean.class);
                if (bean.getErrorNo().equals("0")) {
                    // Cleared before refilling, so a successful response with no data leaves an
                    // empty list and not stale rows.
                    detailList.clear();
                    if (bean.getData() != null) for (ReceiveCouponsBean.FAData faData : bean.getData()) {
                        if (faData.getDetailList() != null) for (ReceiveCouponsBean.FAData.Detail detail : faData.getDetailList()) {
                            // The adapter reads the name and countdown text from each detail, so
                            // the group's values are copied down. A group with three details
                            // becomes three rows sharing one name and one countdown.
                            detail.setName(faData.getName());
                            detail.sethHMMSS(faData.gethHMMSS());
                            detailList.add(detail);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    KSProssHUD.showToast(ReceiveCouponsActivity.this, bean.getErrorInfo(), 1000);
                }
            }
        });

    }


    /**
     * 点击领取
     */
    public void pickCoupon(int ruleId, int couponId) {
        // The ids come from the tapped row's message, where arg1 holds the rule id and arg2 the
        // coupon id.
        OkHttp.getAsync(this, "http://shop.example/pls/appapi/receivecoupon/success.htm?ruleId=" + ruleId + "&couponId=" + couponId, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(ReceiveCouponsActivity.this, "请求失败", 1000);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                ReceiveBean bean = new Gson().fromJson(result, ReceiveBean.class);
                if (bean.getErrorNo().equals("0")) {
                    if (bean.getData().getCamount() == 0) {
                        KSProssHUD.showToast(ReceiveCouponsActivity.this, "优惠券领取超出限制", 1000);
                    } else if (bean.getData().getCamount() == 1) {
                        KSProssHUD.showToast(ReceiveCouponsActivity.this, "领取成功", 1000);
                    } else if (bean.getData().getCamount() == 404) {
                        KSProssHUD.showToast(ReceiveCouponsActivity.this, "用户未登录", 1000);
                    } else if (bean.getData().getCamount() == 444) {
                        KSProssHUD.showToast(ReceiveCouponsActivity.this, "已下架或者领取时间结束等参数不对", 1000);
                    } else if (bean.getData().getCamount() == 999) {
                        KSProssHUD.showToast(ReceiveCouponsActivity.this, "已领完", 1000);
                    }
                } else {
                    KSProssHUD.showToast(ReceiveCouponsActivity.this, bean.getErrorInfo(), 1000);
                }
                // Reloads after every answered claim, including error responses, so the counts and
                // row states are refreshed. A failed request does not reload.
                getData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        recyclerView.setAdapter(null); // recycles the rows, which stops their countdowns
        super.onDestroy();
    }
}
