/*
 * Shows a scrolling list of reviews for one product in one shop. onCreate reads the shop and
 * product ids from the launching intent, hands the shared scoreList to a ValuationAdapter, and
 * then calls getData. getData requests the reviews asynchronously, parses the JSON with Gson,
 * appends each returned Score to that same list, and then notifies the adapter. The adapter keeps
 * a reference to this list, so rows appear only after the notify call.
 */
package com.torveto.pls.Product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.torveto.pls.Data.ValuationBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class ValuationActivity extends Activity {
    private static final String TAG = "ValuationActivity";
    private RecyclerView recyclerView;
    private ValuationAdapter adapter;
    /**
     * Created once and passed by reference to the adapter. getData fills it in place and never
     * replaces it.
     */
    private List<ValuationBean.Data.Score> scoreList=new ArrayList<>();
    private ImageView back;
    private int shopid;
    private int pdid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valuation);
        Intent intent=getIntent();
        // If an extra is missing it defaults to 0, and that 0 is still sent as the id in the
        // request.
        shopid=intent.getIntExtra("shopid",0);
        pdid=intent.getIntExtra("pdid",0);
        recyclerView=findViewById(R.id.valuation_recycler);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // The adapter must exist before getData runs, because the success callback calls
        // notifyDataSetChanged on it.
        adapter=new ValuationAdapter(this,scoreList);
        recyclerView.setAdapter(adapter);
        back=findViewById(R.id.valuation_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValuationActivity.this.finish();
            }
        });
        getData();

    }
    public void getData(){
        // Both ids are concatenated into the query string. For example, shopid 5 and pdid 12 give
        // shopId=5&productId=12.
        OkHttp.getAsync(this, "http://api.example/appapi/product/allPdScore.htm?shopId="+
                shopid+"&productId="+pdid,
                new OkHttp.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        KSProssHUD.showToast(ValuationActivity.this, "请求失败", 1000);
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Gson gson=new Gson();
                        ValuationBean bean=gson.fromJson(result,ValuationBean.class);
                        // An errorNo of "0" marks success. Any other value shows the server's
                        // errorInfo in a toast for 1000 ms and leaves the list unchanged.
                        if (bean.getErrorNo().equals("0")){
                            // Items are appended without clearing the list first, so each
                            // successful call adds all returned reviews after any rows already
                            // shown.
                            for (ValuationBean.Data.Score item:bean.getData().getScorePdList()){
                                scoreList.add(item);
                            }

                            adapter.notifyDataSetChanged();
                        }else {
                            KSProssHUD.showToast(ValuationActivity.this,bean.getErrorInfo(),1000);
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
