/*
 * Shows one order's details using the order number and shop name passed in the launching intent;
 * the details are fetched as JSON and parsed into OrderDetailBean. The fetched status decides the
 * bottom button's label and whether the cancel button shows. The bottom button handler then
 * branches on that label, either starting the payment screen or calling the confirm-receipt
 * endpoint. Confirm and cancel both set change to 1 and reload the details through getData. The
 * flag is returned as the "change" result extra when the user leaves by the back image or the back
 * key.
 */
package com.torveto.pls.Order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Data.NormalBean;
import com.torveto.pls.Data.OrderDetailBean;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.torveto.pls.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Request;

public class OrderDetailActivity extends Activity {
    private static final String TAG = "OrderDetailActivity";
    private Context context;
    private RecyclerView recyclerView;
    private ImageView back;
    private TextView orderNo,time,paytype,deliveryName,sentTime,username,mobile,address,youhui,payprice,sendPrice,quxiao,bootomBtn,shopname,remark;
    /**
     * Holds the last parsed detail response; it is null until the first fetch succeeds and is
     * replaced on every reload.
     */
    private OrderDetailBean bean;
    private int change =0 ;//0表示初始化没有改变，1表示 改变了

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {//savedInstanceState 表示的是保存的内容
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        Intent intent=getIntent();
        String orderno=intent.getStringExtra("orderno");
        String shopnameString=intent.getStringExtra("shopname");
        context=this;
        //初始化view层
        back=(ImageView)findViewById(R.id.order_detail_back);
        quxiao=(TextView)findViewById(R.id.order_detail_quxiao);
        shopname=(TextView)findViewById(R.id.order_detail_shopname);
        orderNo=(TextView)findViewById(R.id.order_detail_orderNo);
        time=(TextView)findViewById(R.id.order_detail_time);
        paytype=(TextView)findViewById(R.id.order_detail_paytype);
        deliveryName=(TextView)findViewById(R.id.order_detail_deliveryName);
        sentTime=(TextView)findViewById(R.id.order_detail_sentTime);
        username=(TextView)findViewById(R.id.order_detail_username);
        mobile=(TextView)findViewById(R.id.order_detail_tel);
        address=(TextView)findViewById(R.id.order_detail_address);
        youhui=(TextView)findViewById(R.id.order_detail_salePrice);
        payprice=(TextView)findViewById(R.id.order_detail_payPrice);
        sendPrice=(TextView)findViewById(R.id.order_detail_sendPrice);
        bootomBtn=(TextView)findViewById(R.id.order_detail_bootom_button);
        remark=(TextView)findViewById(R.id.order_detail_remark);//订单备注

        // The shop name comes from the intent, not the response, so it is shown even if the detail
        // fetch fails.
        shopname.setText(shopnameString);
        getData(orderno);//查询订单并初始化视图

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the same result as onBackPressed, so the caller gets the change flag
                // whichever way the user leaves.
                Intent mIntent = new Intent();
                mIntent.putExtra("change",change);
                setResult(Activity.RESULT_OK, mIntent);
                finish();
            }
        });

        quxiao.setOnClickListener(new View.OnClickListener() {//取消订单
            @Override
            public void onClick(View v) {
                cancelOrder(bean.getData().getOrdersNo());
            }
        });

        bootomBtn.setOnClickListener(new View.OnClickListener() {//去支付或者确认订单
            @Override
            public void onClick(View v) {
                if (bean == null || bean.getData() == null) return; // 详情未到
                processOrder(bean.getData().getOrdersNo());
            }
        });

    }

    public void getData(String orderno){
        // The order number is URL-encoded before it is appended as the ordersNo query value.
        OkHttp.getAsync(this,"http://shop.example/pls/appapi/new/orders/detail.htm?ordersNo=" + encodeParam(orderno), new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(OrderDetailActivity.this, "请求失败", 1500);
            }
            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                bean = gson.fromJson(result, OrderDetailBean.class);
                // Only errorNo "0" counts as success; any other value shows the load-failed toast
                // and leaves the views as they were.
                if (bean.getErrorNo().equals("0")) {
                    // Status "0" labels the button for payment, "4" labels it for confirming
                    // receipt, and any other status hides it; processOrder later relies on this
                    // exact label text.
                    if (bean.getData().getStatus().equals("0")) {
                        bootomBtn.setText("去支付");
                    } else if (bean.getData().getStatus().equals("4")) {
                        bootomBtn.setText("确认收货");
                    } else {
                        bootomBtn.setVisibility(View.GONE);
                    }

                    // Cancel is offered only for status "0" or "2"; it is shown or hidden
                    // explicitly, so a reload after cancelling updates it.
                    if (bean.getData().getStatus().equals("0") || bean.getData().getStatus().equals("2")) {
                        quxiao.setVisibility(View.VISIBLE);
                    }else {
                        quxiao.setVisibility(View.GONE);
                    }
                    initView(bean);//加载recyclerview
                } else {
                    KSProssHUD.showToast(OrderDetailActivity.this, "加载失败", 1500);
                }
            }
        });
    }

    public void initView(OrderDetailBean bean){//初始化视图
        orderNo.setText(bean.getData().getOrdersNo());
        time.setText(bean.getData().getCreateTime());
        paytype.setText(bean.getData().getPayTypeStr());
        deliveryName.setText(bean.getData().getDeliveryName());
        sentTime.setText(bean.getData().getSentTime());
        username.setText(bean.getData().getConsignee());
        mobile.setText(bean.getData().getMobile());
        address.setText(bean.getData().getAddress());
        youhui.setText(bean.getData().getSalePrice());
        payprice.setText(bean.getData().getPayPrice());
        sendPrice.setText(bean.getData().getSendPrice());
        remark.setText(bean.getData().getRemark());
        // Each call builds a fresh adapter over the new bean, so a reload after confirm or cancel
        // replaces the whole item list.
        recyclerView=(RecyclerView)findViewById(R.id.order_detail_recycler);
        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        OrderDetailAdapter orderDetailAdapter =new OrderDetailAdapter(context,bean);
        recyclerView.setAdapter(orderDetailAdapter);
    }

    public void processOrder(final String orderNo){
        // Branches on the label set in getData: "去支付" opens the payment screen, and the only other
        // label getData sets (status "4") confirms receipt.
        if (bootomBtn.getText().equals("去支付")){
            Intent intent = new Intent(this,WXPayEntryActivity.class);
            intent.putExtra("orderNo",orderNo);
            // Both SPUtil entries are written before startActivity, so they are already stored
            // when the payment screen opens.
            SPUtil.put(this,"smg",9999);
            SPUtil.put(this,"smgOrder",orderNo);
            startActivity(intent);//去微信支付
        }else {
            // Set before the request is sent, so the caller is told to refresh even if the confirm
            // request fails.
            change = 1;
            OkHttp.getAsync(this, "http://shop.example/pls/appapi/orders/sure.htm?ordersNo=" + encodeParam(orderNo), new OkHttp.DataCallBack() {//确认收货
                @Override
                public void requestFailure(Request request, IOException e) {
                    KSProssHUD.showToast(OrderDetailActivity.this, "请求失败", 1500);
                }
                @Override
                public void requestSuccess(String result) throws Exception {
                    Gson gson = new Gson();
                    NormalBean bean = gson.fromJson(result, NormalBean.class);
                    // Success here is judged by the errorInfo text "请求成功" rather than an error
                    // number; for any other text, that message itself is toasted.
                    if (bean.getErrorInfo().equals("请求成功")) {
                        // Hidden at once; getData then reloads the status, labels and items from
                        // the server.
                        bootomBtn.setVisibility(View.GONE);
                        getData(orderNo);
                    } else {
                        KSProssHUD.showToast(OrderDetailActivity.this, bean.getErrorInfo(), 1500);
                    }
                }
            });
        }
    }

    public void cancelOrder(final String orderno){//取消订单
        OkHttp.getAsync(context, "http://shop.example/pls/appapi/orders/cancel.htm?ordersNo=" + encodeParam(orderno), new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(OrderDetailActivity.this, "请求失败", 1500);
            }
            @Override
            public void requestSuccess(String result) throws Exception {
                // Set on any parsed response whatever errorInfo says; the server's message is
                // toasted and the details are reloaded either way.
                change = 1;
                Gson gson = new Gson();
                NormalBean bean = gson.fromJson(result, NormalBean.class);
                KSProssHUD.showToast(OrderDetailActivity.this, bean.getErrorInfo(), 1500);
                getData(orderno);
            }
        });
    }

    /**
     * Percent-encodes a query value as UTF-8, e.g. "A 1&b" becomes "A+1%26b"; null passes through
     * as null.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // setResult has to run before super.onBackPressed finishes the activity, or the result
        // would not reach the caller.
        Intent intent=new Intent();
        intent.putExtra("change",change);//是否进行刷新数据
        setResult(Activity.RESULT_OK,intent);
        super.onBackPressed();
    }
}
