/*
 * Shows the list of red-coupon entries. onCreate wires a RecyclerView to a ShakeAdapter that holds
 * the same dataList object, then getData fetches the list asynchronously. On a response whose
 * errorNo is "0", the entries are appended to that shared list, the adapter's loadedAt is stamped
 * and the adapter is told to redraw. Any other errorNo shows the server's errorInfo as a toast.
 * Tapping back finishes the activity.
 */
package com.torveto.pls.Shake;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.torveto.pls.Data.ShakeBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class ShakeActivity extends Activity {

    private final static String TAG = "ShakeActivity";

    private ImageView back;
    private RecyclerView recyclerView;
    private ShakeAdapter adapter;
    /**
     * Shared with the adapter by reference, so entries added here are what the adapter renders
     * once it is notified.
     */
    private List<ShakeBean.shakeData> dataList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);

        back = (ImageView) findViewById(R.id.shake_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.shake_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // The adapter is attached while the list is still empty; rows appear only after getData's
        // callback fills the list and calls notifyDataSetChanged.
        adapter = new ShakeAdapter(ShakeActivity.this,dataList);
        recyclerView.setAdapter(adapter);
        getData();
    }

    /**
     * Called once from onCreate. The list is appended to and never cleared, so each call adds the
     * returned entries after any already shown.
     */
    public void getData(){
        OkHttp.getAsync(ShakeActivity.this, "http://shop.example/shop/appapi/redcoupon/list.htm", new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(ShakeActivity.this,"请求失败",1500);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                ShakeBean shakeBean = gson.fromJson(result,ShakeBean.class);
                // Only errorNo "0" counts as success; any other value keeps the list unchanged.
                if (shakeBean.getErrorNo().equals("0")){
                    for (ShakeBean.shakeData data: shakeBean.getData()){
                        dataList.add(data);
                    }
                    // loadedAt must be set before notifyDataSetChanged, because binding subtracts
                    // the time elapsed since loadedAt from each syTime; e.g. a row bound 5 s after
                    // loading with syTime 60000 counts down from 55000.
                    adapter.loadedAt = SystemClock.elapsedRealtime();
                    adapter.notifyDataSetChanged();
                }else {
                    // Shows the server-supplied message for 1500 ms instead of a fixed text.
                    KSProssHUD.showToast(ShakeActivity.this,shakeBean.getErrorInfo(),1500);
                }
            }
        });

        OkHttp.getAsync(ShakeActivity.this, "http://shop.example/shop/appapi/member/me.htm", new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {

            }

            @Override
            public void requestSuccess(String result) throws Exception {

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
