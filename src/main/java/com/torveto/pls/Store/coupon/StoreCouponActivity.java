/*
 * Shows a shop page: the header and the category list come from shopinit, and the products of the
 * selected category come page by page from pdlist. onCreate connects both adapters to the shared
 * handler and calls getHeadData. If the shop status is 2, it fills in the header and the
 * categories and then loads page 1. A category tap arrives as message 1, which resets paging and
 * the product list before loading page 1 again, and load-more asks for the next page. Message 9
 * from a cart change shakes the cart icon and sums the cart quantities again from SQLite, which
 * onResume also does.
 */
package com.torveto.pls.Store.coupon;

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

public class StoreCouponActivity extends Activity {

  /**
   * Tag used for this screen's log output.
   */
  private static final String TAG="StoreActivity";

  private RecyclerView leftRecyclerView;
  private RecyclerView rightRecyclerview;
  private SmartRefreshLayout refreshLayout;
  private ImageView back,logo,cartView;
  private TextView name,time,notice,cartNum,goCart;

  /**
   * These are the same list objects the two adapters hold, so they are changed in place and then
   * notified, never replaced.
   */
  private List<StoreShopBean.Data.Cate> cateList  = new ArrayList<>();
  private List<StoreProBean.Data.PD.PdData> pdDataList  = new ArrayList<>();
  private StoreCouponAdapter adapter;
  private StoreCouponProAdapter adapterRight;
  /**
   * Set by getHeadData. Both initView and getProData read it, so neither may run before the shop
   * data has been parsed.
   */
  private StoreShopBean shopBean;
  private StoreProBean storeProBean;


  private KSProssHUD ksProssHUD;

  /**
   * section indexes the shop's category list. page is the last page requested, starting at 1
   * (a page that failed is taken back).
   * totalpage starts at 1 so the first request passes before the server reports the real count.
   */
  private int section = 0;
  private int page = 0;
  private int totalpage=1;
  /**
   * Read from the launching intent, and 0 if the extra is absent.
   */
  private int shopid;

  private Animation shake;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_store);
    shopid = getIntent().getIntExtra("shopid",0);
    // This one progress dialog is reused, and every getProData call shows it and then dismisses
    // it.
    ksProssHUD = KSProssHUD.showDialog(this);
    shake = AnimationUtils.loadAnimation(this,R.anim.shake);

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
        Intent intent = new Intent(StoreCouponActivity.this, CartActivity.class);
        startActivity(intent);
      }
    });

    refreshLayout = (SmartRefreshLayout) findViewById(R.id.store_pro_refrensh);
    // Pull-to-refresh is turned off, so only load-more at the bottom asks for more products.
    refreshLayout.setEnableRefresh(false);
    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshlayout) {
        getProData();
      }
    });

    leftRecyclerView = (RecyclerView) findViewById(R.id.store_left_recycler);
    LinearLayoutManager leftLayoutManager = new LinearLayoutManager(this);
    leftRecyclerView.setLayoutManager(leftLayoutManager);
    adapter = new StoreCouponAdapter(this, cateList);
    adapter.section=0;
    // The category adapter reports taps through this handler as message 1.
    adapter.setHandler(handler);
    leftRecyclerView.setAdapter(adapter);

    rightRecyclerview = (RecyclerView) findViewById(R.id.store_right_recycler);
    LinearLayoutManager rightLayoutManager = new LinearLayoutManager(this);
    rightRecyclerview.setLayoutManager(rightLayoutManager);
    adapterRight = new StoreCouponProAdapter(this, pdDataList);
    rightRecyclerview.setAdapter(adapterRight);
    adapterRight.setHandler(handler);

    getHeadData();


  }

  /**
   * A Handler built without a looper binds to the thread that creates the activity, so the UI
   * updates below run on that thread.
   */
  public Handler handler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          // arg1 holds the tapped category position. page is set to 0 and totalpage to 1, so the
          // next getProData moves to page 1 and passes its bound check.
          section = msg.arg1;
          page = 0;
          totalpage=1;
          pdDataList.clear();
          // Turns load-more back on if the previous category had run out of pages.
          refreshLayout.setNoMoreData(false);
          // The left list repaints so the highlight moves to the new section.
          adapter.section = section;
          adapter.notifyDataSetChanged();
          getProData();
          break;
        case 9:
          cartView.startAnimation(shake);
          // Recounts from the database, because the product adapter has already written the
          // change.
          getNum();
          break;
        default:
          break;
      }
    }
  };

  /**
   * Fills the header from the parsed shop data, so it runs only after a successful shopinit
   * response.
   */
  public void initView() {
    Picasso.with(this).load(shopBean.getData().getShop().getShopLogo()).into(logo);
    name.setText(shopBean.getData().getShop().getShopName());
    time.setText("营业时间：" + shopBean.getData().getShop().getOpeningTime() + "--" + shopBean.getData().getShop().getEndingTime());
    notice.setText(shopBean.getData().getShop().getNotice());
  }

  public void getHeadData(){
    OkHttp.getAsync(this, "http://shop.example/pls/appapi/shop/shopinit.htm?shopId=" + shopid, new OkHttp.DataCallBack() {
      @Override
      public void requestFailure(Request request, IOException e) {
        KSProssHUD.showToast(StoreCouponActivity.this,"请求失败",1500);
      }

      @Override
      public void requestSuccess(String result) throws Exception {
        Gson gson = new Gson();
        shopBean = gson.fromJson(result, StoreShopBean.class);

        // An errorNo of "0" means success. Shop status 2 shows the shop, status 3 shows a closed
        // notice, and any other status does nothing.
        if(shopBean.getErrorNo().equals("0")){
          if(shopBean.getData().getShop().getShopStatus()==2){
            initView();

            for (StoreShopBean.Data.Cate cate : shopBean.getData().getCateList()) {
              cateList.add(cate);
            }

            adapter.notifyDataSetChanged();

            // Products need a category id, so page 1 is requested only after the categories
            // arrive, and only when there is one.
            if (!cateList.isEmpty()) {
              getProData();
            }
          }else if(shopBean.getData().getShop().getShopStatus()==3){
            KSProssHUD.showToast(StoreCouponActivity.this,"该店铺已经关闭",1500);
          }
        }else{
          KSProssHUD.showToast(StoreCouponActivity.this,shopBean.getErrorInfo(),1500);

        }

      }
    });
  }

  public void getProData(){
    // The dialog is shown before the page check so the no-more path has something to dismiss.
    ksProssHUD.show();
    page++;

    // With totalpage 3 and page at 3, the increment gives 4. Since 4 is greater than 3, load-more
    // is marked as finished and no request is sent.
    if(page>totalpage){
      refreshLayout.finishLoadMoreWithNoMoreData();
      ksProssHUD.dismiss();
      return;
    }

    // The captured category lets both callbacks drop answers that arrive after the user has picked
    // another category.
    final StoreShopBean.Data.Cate cate = shopBean.getData().getCateList().get(section);

    // The form fields are sent as strings: shop id, category id and the 1-based page number.
    Map<String,String> parms = new HashMap<>();
    parms.put("shopId",shopid+"");
    parms.put("cateId",cate.getCateId()+"");
    parms.put("pageNo",page+"");

    OkHttp.postAsync(this, "http://shop.example/pls/appapi/shop/pdlist.htm", parms, new OkHttp.DataCallBack() {
      @Override
      public void requestFailure(Request request, IOException e) {
        // An answer for a category no longer selected belongs to no page of this one.
        if (cate != cateList.get(section)) {
          return;
        }
        ksProssHUD.dismiss();
        refreshLayout.finishLoadMore();
        // The page was not loaded, so the next load-more asks for it again.
        page--;
        KSProssHUD.showToast(StoreCouponActivity.this,"请求失败",1500);
      }

      @Override
      public void requestSuccess(String result) throws Exception {
        // Same stale-answer check as in the failure path. A response for an earlier category is
        // dropped before it can touch the list or the paging state.
        if (cate != cateList.get(section)) {
          return;
        }
        ksProssHUD.dismiss();
        Gson gson = new Gson();
        storeProBean = gson.fromJson(result, StoreProBean.class);
        if(storeProBean.getErrorNo().equals("0")){
          refreshLayout.finishLoadMore();

          // Each response updates totalpage, so the bound check uses the server's latest count.
          totalpage = storeProBean.getData().getPdpage().getTotalPage();


          // The new page is appended to what was already loaded, never used in place of it.
          for (StoreProBean.Data.PD.PdData pdData : storeProBean.getData().getPdpage().getData()) {
            pdDataList.add(pdData);
          }

          adapterRight.notifyDataSetChanged();

        }else{
          refreshLayout.finishLoadMore();
          // On a server error the page number is rolled back, so the next load-more asks for the
          // same page again.
          page--;
          KSProssHUD.showToast(StoreCouponActivity.this,storeProBean.getErrorInfo(),1500);
        }

      }
    });

  }

  /**
   * Sums num over all cart rows. For example, rows holding 2 and 3 show 5, and an empty table
   * shows 0.
   */
  public void getNum(){
    int totalnum=0;
    List<Cart_SQLBean> all = DataSupport.findAll(Cart_SQLBean.class);
    for (Cart_SQLBean cart_sqlBean : all) {
      totalnum = totalnum + cart_sqlBean.getNum();
    }
    cartNum.setText("" +totalnum);
  }

  @Override
  protected void onResume() {
    // Recounts on every return to this screen, so changes made in the cart screen are shown here.
    getNum();
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    Log.d(TAG, "onDestroy");
    super.onDestroy();
  }
}
