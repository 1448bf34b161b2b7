/*
 * Lists the user's orders one page at a time. onCreate resets the state and loads page 1, and each
 * pull-up load-more advances pageNo and fetches the next page until totalPage is passed. Every
 * page is appended to dataList, which the adapter shares. Rows report back through the handler:
 * message 1001 opens order detail for a result, and any other message deletes the order. After a
 * successful delete, or when the detail screen returns change=1, the list is cleared and reloaded
 * from page 1.
 */
package com.torveto.pls.Order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.torveto.pls.Data.AllOrderBean;
import com.torveto.pls.Data.NormalBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class AllOrderActivity extends Activity{

    private static final String TAG = "AllOrderActivity";
    private RecyclerView recyclerView;
    private KSProssHUD ksProssHUD;
    private Context context;
    private List<AllOrderBean.Data.listData> dataList = new ArrayList<>();
    private AllOrderAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    //初始页码为1
    private int pageNo = 1;
    //一共有多少页
    private int totalPage;
    private ImageView back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_all);
        back = (ImageView) findViewById(R.id.order_all_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllOrderActivity.this.finish();
            }
        });
        ksProssHUD = KSProssHUD.showDialog(this);
        context = this;
        //刷新加载
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.order_all_refresh);
        // Pull-down refresh is turned off; only load-more at the bottom triggers requests.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getFootData();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.oeder_all_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AllOrderAdapter(context,dataList);
        // The handler must be given to the adapter before rows bind, because row clicks call
        // obtainMessage on it.
        adapter.setHandler(handler);
        recyclerView.setAdapter(adapter);
        ksProssHUD.show();
        // This reset sequence (clear, page 1, re-allow load-more, fetch) is the same one used
        // after a delete and after a changed detail result.
        dataList.clear();
        pageNo = 1;
        refreshLayout.setNoMoreData(false);
        getData(pageNo);
    }

    public void getData(int page){
        OkHttp.getAsync(this, "http://api.shop.example/pls/appapi/orders/mlist.htm?&pageNo=" + page, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                refreshLayout.finishLoadMore();
                ksProssHUD.dismiss();
                // Example: a failure while loading page 3 drops pageNo to 2, so the next load-more
                // increments it back to 3 and asks for the same page; page 1 is never decremented,
                // so pageNo cannot fall below 1.
                if (page > 1) pageNo--; // 这一页没取到，下次再取
                KSProssHUD.showToast(AllOrderActivity.this,"请求失败",1500);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                AllOrderBean allOrderBean = new Gson().fromJson(result, AllOrderBean.class);
                // The footer is stopped before the error code is checked, so the loading indicator
                // ends on both success and server error.
                refreshLayout.finishLoadMore();
                if(allOrderBean.getErrorNo().equals("0")){
                    //请求成功
                    ksProssHUD.dismiss();
                    // totalPage is refreshed from every successful page, and getFootData compares
                    // against it on each load-more.
                    totalPage = allOrderBean.getData().getTotalPage();
                    for(int i = 0 ;i < allOrderBean.getData().getOrderList().size();i++){
                        dataList.add(allOrderBean.getData().getOrderList().get(i));
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    ksProssHUD.dismiss();
                    // A server-side error rolls the page back in the same way as a network
                    // failure.
                    if (page > 1) pageNo--;
                    KSProssHUD.showToast(AllOrderActivity.this,allOrderBean.getErrorInfo(),1500);
                }
            }
        });
    }

    public void getFootData(){
        // Example: with totalPage 3 and pageNo 3, pageNo becomes 4, which exceeds 3, so no request
        // is made and the footer shows no more data.
        pageNo++;
        if(pageNo > totalPage){
            refreshLayout.finishLoadMoreWithNoMoreData();
        }else{
            getData(pageNo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The data intent is null when the detail screen closes without setting a result; that
        // case defaults to 0 and nothing is reloaded. The request code is not checked, so any
        // result carrying change=1 triggers a reload.
        int change = data != null ? data.getIntExtra("change",0) : 0;
        if(change == 1){
            dataList.clear();
            pageNo = 1;
            refreshLayout.setNoMoreData(false);
            getData(pageNo);
        }
    }

    //删除订单
    public void delOrder(String ordersNo){
        String url = "http://api.shop.example/pls/appapi/orders/showapp.htm?ordersNo="+ordersNo;
        OkHttp.getAsync(this, url, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(AllOrderActivity.this,"请求失败",1500);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                NormalBean normalBean = new Gson().fromJson(result, NormalBean.class);
                if(normalBean.getErrorNo().equals("0")){
                    //请求成功
                    dataList.clear();
                    pageNo = 1;
                    refreshLayout.setNoMoreData(false);
                    getData(pageNo);
                }else{
                    KSProssHUD.showToast(AllOrderActivity.this,normalBean.getErrorInfo(),1500);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Created with no Looper argument, so it handles messages on the thread that constructs the
     * activity. what 1001 carries a Map with "orderno" and "shopname"; any other what carries the
     * order number String for deletion.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1001){
                //点击item
                Intent intent = new Intent(AllOrderActivity.this,OrderDetailActivity.class);
                // Relies on the adapter having put both keys into the map; a missing key would
                // make toString throw.
                Map<String,Object> obj = (Map<String, Object>) msg.obj;
                intent.putExtra("orderno",obj.get("orderno").toString());
                intent.putExtra("shopname",obj.get("shopname").toString());
                // Request code 1 starts the detail screen, and its result comes back through
                // onActivityResult.
                AllOrderActivity.this.startActivityForResult(intent,1);
            }else{
                //删除订单
                delOrder((String) msg.obj);
            }
        }
    };

}
