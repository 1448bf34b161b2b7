/*
 * Lets the user pick a shop near a location passed in the launching intent. It fetches matching
 * shops from a search endpoint, lists them, and fetches again on every change to the text field.
 * The adapter holds the same dataList object, so the network callback clears and refills that list
 * in place and then notifies the adapter. Tapping a row sends the row index through the handler,
 * which returns the shop's id and name as the activity result and closes the screen.
 */
package com.torveto.pls.SaoMaGou.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.torveto.pls.R;
import com.torveto.pls.SaoMaGou.data.SMGShopBean;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class SMGShopActivity extends Activity implements TextWatcher {

    private RecyclerView recyclerView;
    private SMGShopAdapter adapter;

    private List<SMGShopBean.Data> dataList = new ArrayList<>();
    private EditText inputText;

    private double lat;
    private double lon;

    private ImageView back;
    private static final String TAG = "SMGShopActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smg_shop);

        Intent intent = getIntent();
        // Missing extras default to 0, so without them every request goes out with lat=0 and
        // lon=0.
        lat = intent.getDoubleExtra("lat", 0);
        lon = intent.getDoubleExtra("lon", 0);

        inputText = findViewById(R.id.smg_shop_edit);
        inputText.addTextChangedListener(this);

        recyclerView = findViewById(R.id.smg_shop_recycler);
        LinearLayoutManager ll = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(ll);
        // The adapter keeps this exact list object rather than a copy; assigning a new list to
        // dataList would leave the RecyclerView showing the old one.
        adapter = new SMGShopAdapter(this, dataList);
        // Must happen before any row can be tapped, because the adapter's click listener calls
        // obtainMessage on this handler.
        adapter.setHandler(handler);
        recyclerView.setAdapter(adapter);

        // Initial load with an empty query, so the list is filled before the user types anything.
        getShopInfo(lat, lon, "");

        back = findViewById(R.id.smg_shop_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * msg.what is the adapter position of the tapped row and is used directly as an index into
     * dataList, so it refers to whatever the list holds when the message is handled.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage: " + msg.what);
            Intent intent = new Intent();
            intent.putExtra("id", dataList.get(msg.what).getId());
            intent.putExtra("name", dataList.get(msg.what).getShopName());
            SMGShopActivity.this.setResult(0, intent);
            finish();
        }
    };

    public void getShopInfo(double lat, double lon, String query) {
        // The query is appended to the URL unchanged; an empty query gives an empty searchJson
        // parameter.
        String url = "http://shop.example/pls/appapi/new/scan/search/info.htm?lat=" + lat + "&lon=" + lon + "&searchJson=" + query;

        OkHttp.getAsync(this, url, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(SMGShopActivity.this, "店铺自动获取失败", 1500);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                SMGShopBean bean = gson.fromJson(result, SMGShopBean.class);
                // Only errorNo "0" counts as success. In that case the list is replaced, not
                // appended to, so it shows one response's shops. Any other code shows the server's
                // errorInfo as a toast and leaves the current list as it was.
                if (bean.getErrorNo().equals("0")) {
                    dataList.clear();
                    for (SMGShopBean.Data data : bean.getData()) {
                        dataList.add(data);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    KSProssHUD.showToast(SMGShopActivity.this, bean.getErrorInfo(), 1500);
                }
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.d(TAG, "beforeTextChanged: " + s);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d(TAG, "onTextChanged: " + s);
        // Each change sends a new request with the whole current text. Responses are not matched
        // to the text that caused them, so the list shows whichever response arrives last.
        getShopInfo(lat, lon, s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.d(TAG, "afterTextChanged: " + s);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
