/*
 * Displays the order list fetched from the server. onCreate connects the RecyclerView to an
 * adapter that shares dataList, and then calls getData. On success the JSON is parsed with Gson;
 * if errorNo is "0" the orders are appended to the shared list and the adapter is notified, and
 * otherwise errorInfo is shown as a toast. A network failure shows a "request failed" toast.
 */
package com.torveto.pls.Order.HxOrder;

import android.app.Activity;
import android.os.Bundle;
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

public class HxOrderActivity extends Activity {

    private static final String TAG = "HxOrderActivity";

    private ImageView back;
    private RecyclerView recyclerView;
    private HxOrderAdapter adapter;
    /**
     * This same list instance is handed to the adapter, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<HxOrderBean.Data> dataList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hx_order);
        back = findViewById(R.id.hx_order_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.hx_order_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(HxOrderActivity.this);
        recyclerView.setLayoutManager(manager);
        adapter = new HxOrderAdapter(HxOrderActivity.this,dataList);
        recyclerView.setAdapter(adapter);

        // Runs only after the adapter is attached, so the later notifyDataSetChanged has a view to
        // refresh.
        getData();
    }

    /**
     * Appends to dataList without clearing it, so calling this again adds the same orders a second
     * time.
     */
    public void getData(){
        OkHttp.getAsync(this, "http://shop.example/appapi/hx/orders/list.htm", new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(HxOrderActivity.this, "请求失败", 1500L);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                HxOrderBean bean = new Gson().fromJson(result, HxOrderBean.class);
                // Any value other than the string "0" is treated as an error, and its errorInfo is
                // shown to the user.
                if (bean.getErrorNo().equals("0")){
                    for (HxOrderBean.Data data : bean.getData()){
                        dataList.add(data);
                    }
                    // Needed because the adapter shares the list and cannot see additions on its
                    // own.
                    adapter.notifyDataSetChanged();
                }else {
                    KSProssHUD.showToast(HxOrderActivity.this, bean.getErrorInfo(), 1500L);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
