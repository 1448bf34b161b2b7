/*
 * Shows the coupons that apply to a given cart and returns the one the user picks. onCreate reads
 * the "json" cart payload and the "shopid" extra and passes them to getData, which requests the
 * matching coupon rules. When errorNo is "0" it builds the list. A tap on an item puts that
 * coupon's number and usage text into the result as "num" and "name", sets RESULT_OK and finishes,
 * so the caller gets them through the activity result.
 */
package com.torveto.pls.Coupons;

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

import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Request;

public class ClipCouponsActivity extends Activity {

    private RecyclerView recyclerView;
    private ClipCouponsAdapter adapter;
    private Context context;
    private ImageView backimage;
    private static final String TAG = "ClipCouponsActivity";


    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipcoupons);
        backimage = (ImageView) findViewById(R.id.clipcoupon_back);
        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        context = this;
        Intent intent = getIntent();
        String json = intent.getStringExtra("json");
        // shopid falls back to 0 when the extra is absent. json may be null, and encodeParam then
        // sends the text "null".
        int shopid = intent.getIntExtra("shopid",0);
        getData(json,shopid);
    }

    public void getData(String json,int shopid){
        // Only the cart JSON needs URL-encoding, because shopid is an int concatenated directly.
        OkHttp.getAsync(this, "http://app.example/pls/appapi/coupon/rulelist.htm?shopID=" + shopid +"&cartJson=" + encodeParam(json), new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(ClipCouponsActivity.this,"请求失败",1000);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                final ClipCouponsBean bean = gson.fromJson(result,ClipCouponsBean.class);
                // errorNo is compared as a string and must be present in the reply. Any value
                // other than "0" shows the server's errorInfo as a toast and leaves the list
                // empty.
                if (bean.getErrorNo().equals("0")){
                    // The list and its adapter are created only after a successful reply, so
                    // recyclerView and adapter stay null until then.
                    recyclerView = (RecyclerView) findViewById(R.id.clipcoupon_recycler);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    adapter = new ClipCouponsAdapter(context,bean);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(new ClipCouponsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(final int position) {
                            Intent data = new Intent();
                            data.putExtra("num",bean.getData().get(position).getCouponNume());
                            data.putExtra("name",bean.getData().get(position).getUseDescribe());
                            setResult(Activity.RESULT_OK,data);
                            finish();
                        }
                    });
                }else{
                    KSProssHUD.showToast(ClipCouponsActivity.this,bean.getErrorInfo(),1000);
                }
            }
        });
    }

    /**
     * String.valueOf turns null into "null" before encoding. UTF-8 is always supported, so the
     * checked exception is rethrown unchecked.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
