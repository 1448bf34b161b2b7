/*
 * Shows one shop's page: a header with logo, name, hours and notice, a left column of categories
 * where the selected one expands into its types, and a right list of products loaded page by page.
 * onCreate wires the views and calls getHeadData. When that succeeds it fills cateList and
 * triggers the first getProData for category 0, type 0. Category taps come through the adapter
 * listener, and type taps and cart events come as Handler messages. Both reset page, totalpage and
 * pdDataList before fetching again, and every fetch and callback reads the shared section, row,
 * page and totalpage fields.
 */
package com.torveto.pls.Store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Cart.CartActivity;
import com.torveto.pls.Cart.Cart_SQLBean;
import com.torveto.pls.Data.StoreProBean;
import com.torveto.pls.Data.StoreShopBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.litepal.crud.DataSupport;

public class StoreActivity extends Activity {

  private static final String TAG = "StoreActivity";

  private ImageView back;
  private ImageView logo;
  private ImageView cartView;
  private TextView name;
  private TextView time;
  private TextView notice;
  private TextView cartNum;
  private TextView goCart;
  private Animation shake;


  private RecyclerView leftRecyclerView;
  private StoreAdapter adapter;
  private RecyclerView rightRecyclerview;
  private StoreProAdapter adapterRight;
  /**
   * cateList holds the same Cate objects as shopBean's list and backs the left adapter. pdDataList
   * collects every loaded page for the current category and type and backs the right adapter.
   */
  private List<StoreShopBean.Data.Cate> cateList = new ArrayList<>();
  private List<StoreProBean.Data.PD.PdData> pdDataList = new ArrayList<>();

  private KSProssHUD ksProssHUD;
  private SmartRefreshLayout refreshLayout;
  private StoreShopBean shopBean;
  private StoreProBean storeProBean;
  //传值相关
  private int shopid;
  //当前点击的左侧的分类的下标
  private int section = 0;
  //当前点击的cate的类型下标
  private int row = 0;
  //当前已经请求的页数
  private int page = 0;
  //总页数
  private int totalpage = 1;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_store);

    // Falls back to shop id 0 when the launching intent has no "shopid" extra.
    shopid = getIntent().getIntExtra("shopid", 0);
    ksProssHUD = KSProssHUD.showDialog(this);
    shake = AnimationUtils.loadAnimation(this, R.anim.shake);

    back = (ImageView) findViewById(R.id.store_back);
    logo = (ImageView) findViewById(R.id.store_logo);
    cartView = (ImageView) findViewById(R.id.store_foot_cart);
    name = (TextView) findViewById(R.id.store_name);
    time = (TextView) findViewById(R.id.store_time);
    notice = (TextView) findViewById(R.id.store_notice);
    cartNum = (TextView) findViewById(R.id.store_cart_num);
    goCart = (TextView) findViewById(R.id.store_go_cart);
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    goCart.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        Intent intent = new Intent(StoreActivity.this, CartActivity.class);
        startActivity(intent);
      }
    });

    refreshLayout = (SmartRefreshLayout) findViewById(R.id.store_pro_refrensh);
    // Only load-more is used, so reaching the bottom of the product list is what requests the next
    // page.
    refreshLayout.setEnableRefresh(false);
    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshlayout) {
        //请求下页数据
        getProData();
      }
    });

    leftRecyclerView = (RecyclerView) findViewById(R.id.store_left_recycler);
    LinearLayoutManager manager = new LinearLayoutManager(this);
    leftRecyclerView.setLayoutManager(manager);
    adapter = new StoreAdapter(this, cateList);
    adapter.section = 0;
    adapter.setHandler(handler);
    leftRecyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(new StoreAdapter.ItemClickListener() {
      @Override
      public void onItemClick(int section) {
        //更新左侧选中的分类
        adapter.section = section;
        adapter.notifyDataSetChanged();
        //当前正在点击的category
        StoreActivity.this.section = section;
        // Starts the new category over. Page 0 and totalpage 1 make the next getProData request
        // page 1, and row goes back to the first type, matching the StoreAdapter bind that
        // highlights row 0. setNoMoreData(false) turns load-more back on after an earlier category
        // ran out.
        page = 0;
        totalpage = 1;
        pdDataList.clear();
        row = 0;
        refreshLayout.setNoMoreData(false);
        getProData();
      }
    });

    rightRecyclerview = (RecyclerView) findViewById(R.id.store_right_recycler);
    LinearLayoutManager manager1 = new LinearLayoutManager(this);
    rightRecyclerview.setLayoutManager(manager1);
    adapterRight = new StoreProAdapter(StoreActivity.this, pdDataList);
    rightRecyclerview.setAdapter(adapterRight);
    // Both adapters get the same handler, so their messages are all handled in handleMessage
    // below.
    adapterRight.setHandler(handler);

    // Product loading waits for this response, since getProData indexes shopBean's category list.
    getHeadData();
  }

  /**
   * Reads everything from shopBean, so it may only run after a successful getHeadData. The hours
   * appear as "营业时间：<opening>--<ending>".
   */
  public void initView() {
    Picasso.with(this).load(shopBean.getData().getShop().getShopLogo()).into(logo);
    name.setText(shopBean.getData().getShop().getShopName());
    time.setText("营业时间：" + shopBean.getData().getShop().getOpeningTime()
        + "--" + shopBean.getData().getShop().getEndingTime());
    notice.setText(shopBean.getData().getShop().getNotice());
  }

  /**
   * what 9 shakes the cart icon and recounts the cart. what 1 carries the tapped type index in
   * arg1 and reloads products from page 1 for the current section.
   */
  public Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        //加购
        case 9:
          //播放动画
          cartView.startAnimation(shake);
          //更新数量
          getNum();
          break;
        //点击Cate的类型
        case 1:
          //当前点击的cate类型
          StoreActivity.this.row = msg.arg1;
          //恢复数据
          page = 0;
          totalpage = 1;
          pdDataList.clear();
          refreshLayout.setNoMoreData(false);
          // 请求数据
          getProData();
          break;
      }
    }
  };

  /**
   * Loads the shop header for shopid. Only shop status 2 renders the header, appends the
   * categories and starts product loading. Status 3 shows a closed-shop toast, and any other
   * status does nothing more. A non-"0" errorNo shows the server's errorInfo.
   */
  public void getHeadData() {
    String url = "http://api.store.example/pls/appapi/shop/shopinit.htm?shopId=" + shopid;
    OkHttp.getAsync(StoreActivity.this, url, new OkHttp.DataCallBack() {
      @Override
      public void requestFailure(Request request, IOException e) {
        KSProssHUD.showToast(StoreActivity.this, "请求失败", 1500);
      }

      @Override
      public void requestSuccess(String result) throws Exception {
        Gson gson = new Gson();
        shopBean = gson.fromJson(result, StoreShopBean.class);
        if (shopBean.getErrorNo().equals("0")) {
          //请求成功
          //刷新头部的view，更新左边的分类数据
          if (shopBean.getData().getShop().getShopStatus() == 2) {
            initView();
            for (StoreShopBean.Data.Cate cate : shopBean.getData().getCateList()) {
              cateList.add(cate);
            }
            adapter.notifyDataSetChanged();
            // Requests page 1 of category 0, type 0, since section and row still hold their
            // initial values.
            getProData();
          } else if (shopBean.getData().getShop().getShopStatus() == 3) {
            KSProssHUD.showToast(StoreActivity.this, "该店铺已经关闭", 1500);
          }
        } else {
          KSProssHUD.showToast(StoreActivity.this, shopBean.getErrorInfo(), 1500);
        }
      }
    });

  }

  /**
   * Fetches the next page for the current section and row. page is incremented first, so with
   * totalpage 3 the calls request pages 1, 2 and 3. The fourth call finds 4 > 3 and only ends
   * load-more with no more data. Because totalpage starts at 1 after each reset, the first call
   * always sends a request. Requires shopBean to be loaded and the selected category to have a
   * type at index row.
   */
  public void getProData() {
    ksProssHUD.show();
    page++;
    if (page > totalpage) {
      refreshLayout.finishLoadMoreWithNoMoreData();
      ksProssHUD.dismiss();
    } else{
      final StoreShopBean.Data.Cate cate = shopBean.getData().getCateList().get(section);
      final StoreShopBean.Data.Cate.Type type = cate.getTypelist().get(row);
      Map<String, String> map = new HashMap<>();
      map.put("shopId", shopid + "");
      map.put("cateId", cate.getCateId() + "");
      map.put("typeId", type.getTypeId() + "");
      map.put("pageNo", "" + page);
      String url = "http://api.store.example/pls/appapi/shop/pdlist.htm";
      OkHttp.postAsync(StoreActivity.this, url, map, new OkHttp.DataCallBack() {
        @Override
        public void requestFailure(Request request, IOException e) {
          // An answer for a category or type no longer selected belongs to no page of this one.
          if (type != cateList.get(section).getTypelist().get(row)) {
            return;
          }
          ksProssHUD.dismiss();
          refreshLayout.finishLoadMore();
          // The page was not loaded, so the next load-more asks for it again.
          page--;
          KSProssHUD.showToast(StoreActivity.this, "请求失败", 1500);
        }

        @Override
        public void requestSuccess(String result) throws Exception {
          if (type != cateList.get(section).getTypelist().get(row)) {
            return;
          }
          ksProssHUD.dismiss();
          Gson gson = new Gson();
          storeProBean = gson.fromJson(result, StoreProBean.class);
          if (storeProBean.getErrorNo().equals("0")) {
            refreshLayout.finishLoadMore();
            // Each successful page replaces totalpage with the server's count, which bounds the
            // next call's check.
            totalpage = storeProBean.getData().getPdpage().getTotalPage();
            for (StoreProBean.Data.PD.PdData pdData : storeProBean.getData().getPdpage().getData()) {
              pdDataList.add(pdData);
            }
            adapterRight.notifyDataSetChanged();
          } else {
            refreshLayout.finishLoadMore();
            // A server-side error is treated like a network failure: the same page is requested on
            // the next load-more.
            page--;
            KSProssHUD.showToast(StoreActivity.this, storeProBean.getErrorInfo(), 1500);
          }
        }
      });
    }
  }

  /**
   * Counts cart items by summing num over every Cart_SQLBean row stored with LitePal. Rows with
   * num 2 and 3 show "5", and an empty table shows "0".
   */
  public void getNum() {
    int num = 0;
    List<Cart_SQLBean> list = DataSupport.findAll(Cart_SQLBean.class);
    for (Cart_SQLBean bean : list) {
      num += bean.getNum();
    }
    cartNum.setText(num + "");

  }

  @Override
  protected void onResume() {
    // Recounts each time this screen comes back, so changes made in CartActivity reach the badge.
    getNum();
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    Log.d(TAG, "onDestroy");
    super.onDestroy();
  }
}
