/*
 * Paged product grid for one category and type. It reads cateId, typeId, channelId and a title
 * from the launching intent, loads pages of products from the server, and appends them to pdLists,
 * which OneCategoryAdapter displays. page and totalPage drive the paging: getData increments page
 * and stops with the no-more-data state once page passes totalPage, and each successful reply
 * updates totalPage. The sort buttons change searchValue and call clearData, which resets paging
 * and the list before loading page 1. The cart badge shows the sum of quantities in the local
 * LitePal table and is refreshed on resume and whenever the adapter messages handler.
 */
package com.torveto.pls.Category.OneCategory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Cart.CartActivity;
import com.torveto.pls.Cart.Cart_SQLBean;
import com.torveto.pls.Data.OneCategoryBean;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.litepal.crud.DataSupport;

public class OneCategoryActivity extends Activity implements View.OnClickListener{

    private RecyclerView recyclerView;
    private OneCategoryAdapter adapter;

    private SmartRefreshLayout refreshLayout;
    private TextView morenBtn;
    private TextView rexiaoBtn;
    private TextView jiageBtn;
    private TextView goCart;
    private ImageView cartView;
    private ImageView backimage;

    private String cateId;
    private String typeId;
    private String channelId;

    private TextView title;

    private TextView cartNum;

    private KSProssHUD ksProssHUD;

    private int page;
    private int totalPage;
    private int searchValue;//   0默认    1销量      2金额倒序    3金额升序

    private List<OneCategoryBean.Data.PDList> pdLists = new ArrayList<>();

    private Animation shake;

    private static final String TAG = "OneCategoryActivity";

    /**
     * Reacts to any message, whatever its what, by shaking the cart icon and recounting the badge;
     * OneCategoryAdapter receives this handler in onCreate.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            cartView.startAnimation(shake);
            getNum();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onecategory);

        //dialog初始化
        ksProssHUD = KSProssHUD.showDialog(this);

        shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        refreshLayout = findViewById(R.id.onecategory_refrensh);
        // Pull-to-refresh is off, so only the bottom load-more gesture calls getData after the
        // first load.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getData();
            }
        });

        title = findViewById(R.id.onecategory_title);

        morenBtn = findViewById(R.id.onecategory_moren);
        rexiaoBtn = findViewById(R.id.onecategory_rexiao);
        jiageBtn = findViewById(R.id.onecategory_jiage);
        cartView = findViewById(R.id.onecategory_cart);
        cartNum = findViewById(R.id.onecategory_cart_num);

        goCart = findViewById(R.id.onecategory_go_next);
        backimage = findViewById(R.id.onecategory_back);

        morenBtn.setOnClickListener(this);
        rexiaoBtn.setOnClickListener(this);
        jiageBtn.setOnClickListener(this);
        goCart.setOnClickListener(this);
        backimage.setOnClickListener(this);


        recyclerView = findViewById(R.id.onecategory_recycler);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        // The adapter is given this same pdLists instance, so changing the list in place and
        // calling notifyDataSetChanged is how the grid updates; assigning a new list to the field
        // would leave the adapter on the old one.
        adapter = new OneCategoryAdapter(this, pdLists);
        adapter.setHandler(handler);
        recyclerView.setAdapter(adapter);

        Intent intent = getIntent();
        cateId = intent.getStringExtra("cateId");
        typeId = intent.getStringExtra("typeId");
        // When launched from CategoryItemAdapter no channelId extra exists, so this is null.
        channelId = intent.getStringExtra("channelId");
        String name = intent.getStringExtra("name");

        title.setText(name);

        // Page 0 with totalPage 1 makes the first getData move page to 1, and since 1 > 1 is false
        // it sends the request.
        searchValue = 0;
        page = 0;
        totalPage = 1;

        ksProssHUD.show();
        getData();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.onecategory_back:
                finish();
                break;

            case R.id.onecategory_moren:
                // Tapping the order that is already active does nothing, so no reload happens.
                if (searchValue != 0) {
                    morenBtn.setTextColor(Color.parseColor("#f45555"));
                    rexiaoBtn.setTextColor(Color.parseColor("#3C3F41"));
                    jiageBtn.setTextColor(Color.parseColor("#3C3F41"));
                    searchValue = 0;

                    clearData();
                }
                break;
            case R.id.onecategory_rexiao:
                if (searchValue != 1) {
                    morenBtn.setTextColor(Color.parseColor("#3C3F41"));
                    rexiaoBtn.setTextColor(Color.parseColor("#f45555"));
                    jiageBtn.setTextColor(Color.parseColor("#3C3F41"));
                    searchValue = 1;

                    clearData();
                }
                break;
            case R.id.onecategory_jiage:
                // When a price order is already active, each tap flips direction, and the label
                // names the order now in use: a label reading ascending with searchValue 3 becomes
                // descending with searchValue 2.
                if (searchValue==2 || searchValue==3){
                    if (jiageBtn.getText().equals("价格升序")){
                        jiageBtn.setText("价格降序");
                        searchValue=2;
                    }else {
                        jiageBtn.setText("价格升序");
                        searchValue=3;
                    }
                    clearData();
                }else {
                    morenBtn.setTextColor(Color.parseColor("#3C3F41"));
                    rexiaoBtn.setTextColor(Color.parseColor("#3C3F41"));
                    jiageBtn.setTextColor(Color.parseColor("#f45555"));

                    // Coming from another order, the price button uses the direction its label
                    // already shows instead of flipping it.
                    if (jiageBtn.getText().equals("价格升序")){
                        searchValue=3;
                    }else {
                        searchValue=2;
                    }

                    clearData();
                }
                break;
            case R.id.onecategory_go_next:
                Intent in=new Intent(this, CartActivity.class);
                startActivity(in);
                break;
            default:
                break;
        }
    }

    /**
     * 筛选变更清除数据
     */
    public void clearData(){
        // Same start state as onCreate, so the getData below loads page 1 of the new order.
        page = 0;
        totalPage = 1;

        pdLists.clear();
        ksProssHUD.show();
        // Clears the no-more-data state left by the previous order so load-more works again.
        refreshLayout.setNoMoreData(false);
        getData();
    }

    public void getData() {
        page++;
        // Example: after a reply with totalPage 2 and both pages loaded, the next load-more moves
        // page to 3, which is over 2, so no request goes out and the footer shows there is no more
        // data.
        if (page > totalPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            String lon = (String) SPUtil.get(this, "lon", "");
            String lat = (String) SPUtil.get(this, "lat", "");

            Map<String, String> params = new HashMap<>();
            params.put("cateId", cateId);
            params.put("typeId", typeId);
            params.put("channelId", channelId);
            params.put("lon", lon);
            params.put("lat", lat);
            params.put("searchValue", "" + searchValue);
            params.put("pageNo", "" + page);
            // The order this request was made for; both callbacks compare it with the current
            // searchValue.
            final int sort = searchValue;

            OkHttp.postAsync(this, "http://shop.example/pls/appapi/latlon/soncate/productsForPage.htm", params, new OkHttp.DataCallBack() {
                @Override
                public void requestFailure(Request request, IOException e) {
                    // An answer for an order no longer chosen belongs to no page of this one.
                    if (sort != searchValue) {
                        return;
                    }
                    ksProssHUD.dismiss();
                    refreshLayout.finishLoadMore();
                    // The page was not loaded, so the next load-more asks for it again.
                    page--;
                    KSProssHUD.showToast(OneCategoryActivity.this, "请求失败", 1000);
                }

                @Override
                public void requestSuccess(String result) throws Exception {
                    if (sort != searchValue) {
                        return;
                    }
                    Gson gson = new Gson();
                    OneCategoryBean bean = gson.fromJson(result, OneCategoryBean.class);
                    if (bean.getErrorNo().equals("0")) {
                        ksProssHUD.dismiss();

                        refreshLayout.finishLoadMore();

                        // Taken from every successful reply, so the stop check in getData uses the
                        // latest count from the server.
                        totalPage = bean.getData().getPageMap().getTotalPage();

                        // Appends instead of replacing, since each call loads the next page of the
                        // same order.
                        for (int i = 0; i < bean.getData().getPdList().size(); i++) {
                            pdLists.add(bean.getData().getPdList().get(i));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ksProssHUD.dismiss();
                        refreshLayout.finishLoadMore();
                        // An error reply is treated like a failed request: page goes back so the
                        // same page is asked for again, and the server's error text is shown.
                        page--;
                        KSProssHUD.showToast(OneCategoryActivity.this, bean.getErrorInfo(), 1000);
                    }
                }
            });
        }
    }

    public void getNum() {
        int nums = 0;

        // Adds up num over every stored cart row; an empty table shows 0.
        List<Cart_SQLBean> bean_sqls = DataSupport.findAll(Cart_SQLBean.class);
        for (Cart_SQLBean bean1 : bean_sqls) {
            nums += bean1.getNum();
        }

        cartNum.setText("" + nums);
    }


    @Override
    protected void onResume() {
        // Recounted on each resume so the badge reflects cart changes made on other screens.
        getNum();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
       Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
