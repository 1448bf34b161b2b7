/*
 * Lists the shops of one shop category near the user. onCreate reads the "shopcateid" extra, sets
 * up the list and calls getData once. getData posts the saved longitude, latitude and category id.
 * When errorNo is "0", it appends the returned shops to shopList, which StoreListAdapter displays;
 * tapping a shop there opens StoreActivity.
 */
package com.torveto.pls.Store;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Data.StoreListBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class StoreListActivity extends Activity {

  private static final String TAG = "StoreListActivity";
  private StoreListAdapter adapter;
  private List<StoreListBean.Data.shop> shopList = new ArrayList<>();
  private RecyclerView recyclerView;
  private ImageView back;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_storelist);

    // A missing extra gives category id 0.
    int shopCateId = getIntent().getIntExtra("shopcateid", 0);
    recyclerView = (RecyclerView) findViewById(R.id.storelist_recycler);
    LinearLayoutManager manager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(manager);
    adapter = new StoreListAdapter(this, shopList);
    recyclerView.setAdapter(adapter);
    back = (ImageView) findViewById(R.id.storelist_back);
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    getData(shopCateId);
  }

  public void getData(int shopCateId) {
    // Coordinates come from SPUtil as strings and default to empty when none is stored.
    String lon = (String) SPUtil.get(StoreListActivity.this, "lon", "");
    String lat = (String) SPUtil.get(StoreListActivity.this, "lat", "");
    Map<String, String> map = new HashMap<>();
    map.put("lon", lon);
    map.put("lat", lat);
    map.put("shopCateId", shopCateId + "");
    String url = "http://api.store.example/pls/appapi/latlon/shop/categorys_page.htm";
    OkHttp.postAsync(StoreListActivity.this, url, map, new OkHttp.DataCallBack() {
      @Override
      public void requestFailure(Request request, IOException e) {
        KSProssHUD.showToast(StoreListActivity.this, "请求失败", 1500);
      }

      @Override
      public void requestSuccess(String result) throws Exception {
        Gson gson = new Gson();
        StoreListBean bean = gson.fromJson(result, StoreListBean.class);
        if (bean.getErrorNo().equals("0")) {
          // Shops are appended rather than replaced. With one request per onCreate, the list
          // starts empty each time.
          for (StoreListBean.Data.shop shop : bean.getData().getShopList()) {
            shopList.add(shop);
          }
          adapter.notifyDataSetChanged();

        } else {
          // A non-"0" errorNo shows the server's errorInfo as a toast.
          KSProssHUD.showToast(StoreListActivity.this, bean.getErrorInfo(), 1500);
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
