/*
 * Shows a server-side order list page by page and lets the user delete orders from it. onCreate
 * wires the list, the adapter and the load-more listener, then fetches page 1. Each load-more
 * advances pageNo through getFootData, and getData appends the parsed orders to dataList, the same
 * list the adapter draws. A confirmed delete arrives from the adapter through the handler, and
 * when the server accepts it delOrder empties the list and rebuilds it from page 1.
 */
package com.torveto.pls.Order;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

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

import okhttp3.Request;

public class AllOrderSmgActivity extends Activity {

    private static final String TAG = AllOrderSmgActivity.class.getSimpleName();

    private ImageView back;
    private KSProssHUD ksProssHUD;
    private Context context;
    private RecyclerView recyclerView;
    private AllOrderSmgAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * pageNo is the last page requested; totalPage comes from the latest successful reply and is 0
     * until one arrives.
     */
    private int pageNo = 1, totalPage;
    /**
     * Shared by reference with the adapter, so changing this list and then calling
     * notifyDataSetChanged is what redraws the screen.
     */
    private List<AllOrderSmgBean.Data.Order> dataList = new ArrayList<>();

    // The adapter sends the order number to delete in msg.obj
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String ordersNo = (String) msg.obj;
            delOrder(ordersNo);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_all_smg);
        back = findViewById(R.id.order_all_smg_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ksProssHUD = KSProssHUD.showDialog(this);

        context = this;
        refreshLayout = findViewById(R.id.order_all_smg_refresh);
        // Pull-to-refresh is off; only the bottom load-more gesture drives paging.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getFootData();
            }
        });

        recyclerView = findViewById(R.id.oeder_all_smg_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AllOrderSmgAdapter(context, dataList);
        adapter.setHandler(handler);
        recyclerView.setAdapter(adapter);
        ksProssHUD.show();
        getData(pageNo);
    }

    /**
     * Only appends to dataList; a caller that wants a fresh list must clear dataList first, as
     * delOrder does.
     */
    public void getData(int pageNo) {
        String url = "http://orders.example/shop/appapi/scan/Orders/mlist.htm?pageNo=" + pageNo;
        OkHttp.getAsync(AllOrderSmgActivity.this, url, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                // Here pageNo is this method's parameter, the page that was asked for, while the
                // field is reached through AllOrderSmgActivity.this; a failed page 3 moves the
                // field back to 2, so the next load-more asks for page 3 again.
                ksProssHUD.dismiss();
                refreshLayout.finishLoadMore();
                if (pageNo > 1) AllOrderSmgActivity.this.pageNo--; // 这一页没取到，下次再取
                KSProssHUD.showToast(AllOrderSmgActivity.this, "请求失败", 1500);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                AllOrderSmgBean orderBean = new Gson().fromJson(result, AllOrderSmgBean.class);
                // Only errorNo "0" counts as success; any other value shows errorInfo and rolls
                // the page back, just as a network failure does.
                if (orderBean.getErrorNo().equals("0")) {
                    ksProssHUD.dismiss();
                    refreshLayout.finishLoadMore();
                    totalPage = orderBean.getData().getTotalPage();
                    for (int i = 0; i < orderBean.getData().getOrderList().size(); i++) {
                        dataList.add(orderBean.getData().getOrderList().get(i));
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ksProssHUD.dismiss();
                    refreshLayout.finishLoadMore();
                    if (pageNo > 1) AllOrderSmgActivity.this.pageNo--;
                    KSProssHUD.showToast(AllOrderSmgActivity.this, orderBean.getErrorInfo(), 1500);
                }
            }
        });
    }

    /**
     * With totalPage 3, successive calls raise pageNo to 2 and then 3 and fetch each page; the
     * next call makes it 4, which is past 3, so the footer shows no more data and no request is
     * sent.
     */
    public void getFootData() {
        pageNo++;
        if (pageNo > totalPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            getData(pageNo);
        }
    }

    public void delOrder(String ordersNo) {
        String url = "http://orders.example/shop/appapi/orders/showapp.htm?ordersNo=" + ordersNo;
        OkHttp.getAsync(context, url, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(AllOrderSmgActivity.this, "请求失败", 1500);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                NormalBean normalBean = new Gson().fromJson(result, NormalBean.class);
                if (normalBean.getErrorNo().equals("0")) {
                    // The whole list is emptied and refetched from page 1 rather than one row
                    // being removed, so paging restarts against the server's current list.
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    pageNo = 1;
                    // Clears the no-more-data state that getFootData may have set, so load-more
                    // works again on the rebuilt list.
                    refreshLayout.setNoMoreData(false);
                    getData(pageNo);
                } else {
                    KSProssHUD.showToast(AllOrderSmgActivity.this, normalBean.getErrorInfo(), 1500);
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
