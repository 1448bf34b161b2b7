/*
 * Shows a paged list of balance detail records loaded from the server, appending each page below
 * the previous ones. onCreate requests page 1 and gives the adapter the same datalist instance, so
 * rows appended by getData appear once initView notifies the adapter. Load-more gestures call
 * getFootData, which advances pageNo and either fetches that page or marks the list finished when
 * pageNo passes the totalPage of the last successful response. A failed request or a nonzero
 * errorNo steps pageNo back, so the next load-more asks for the same page again.
 */
package com.torveto.pls.User;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.torveto.pls.Data.BalanceDetailBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MyCzBalanceActivity extends Activity {

    private static final String TAG = "MyCzBalanceActivity";
    /**
     * Number of the last page asked for; starts at 1 for the request made in onCreate.
     */
    private int pageNo = 1;
    /**
     * Stays 0 until a page succeeds, so a load-more before then moves pageNo from 1 to 2, finds 2
     * > 0 and shows no more data.
     */
    private int totalPage;
    private RecyclerView recyclerView;
    private MyCzBalanceAdapter adapter;
    /**
     * Handed by reference to the adapter, which reads its rows straight from this list.
     */
    private List<BalanceDetailBean.Data.resultList> datalist = new ArrayList<BalanceDetailBean.Data.resultList>();
    private ImageView back;
    private RefreshLayout refreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balancedetail);

        // The callbacks use refreshLayout and adapter, which are assigned below, so this relies on
        // the response arriving after onCreate has run.
        getData(pageNo);

        recyclerView = (RecyclerView) findViewById(R.id.balance_recycler);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layout);
        adapter = new MyCzBalanceAdapter(MyCzBalanceActivity.this, datalist);
        recyclerView.setAdapter(adapter);

        back = (ImageView) findViewById(R.id.balance_detail_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshLayout = (RefreshLayout) findViewById(R.id.balance_detail_refresh);
        // Only load-more is enabled, so the list only grows and is never reloaded from page 1.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getFootData();
            }
        });
    }

    /**
     * The parameter hides the field, which is why the callbacks write
     * MyCzBalanceActivity.this.pageNo.
     */
    public void getData(int pageNo) {
        OkHttp.getAsync(this, "http://api.shop.example/pls/appapi/account/czdetailist.htm?pageNo=" + pageNo, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(MyCzBalanceActivity.this, "请求失败", 1500);
                refreshLayout.finishLoadMore();
                // Undo the advance made in getFootData: if page 3 fails, pageNo returns to 2 and
                // the next load-more requests 3 again.
                MyCzBalanceActivity.this.pageNo--;
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                BalanceDetailBean beans = gson.fromJson(result, BalanceDetailBean.class);
                if (beans.getErrorNo().equals("0")) {
                    refreshLayout.finishLoadMore();
                    // Refreshed on each successful page, so getFootData compares against the count
                    // from the latest response.
                    totalPage = beans.getData().getTotalPage();
                    // Append rather than replace, keeping the rows from earlier pages.
                    for (int i = 0;i < beans.getData().getBdList().size();i++) {
                        datalist.add(beans.getData().getBdList().get(i));
                    }
                    initView(datalist);
                } else {
                    refreshLayout.finishLoadMore();
                    MyCzBalanceActivity.this.pageNo--;
                    KSProssHUD.showToast(MyCzBalanceActivity.this, beans.getErrorInfo(), 1500);
                }
            }
        });
    }

    public void initView(List<BalanceDetailBean.Data.resultList> datas) {
        // The argument is datalist itself, so the adapter keeps the same list, and
        // notifyDataSetChanged rebinds every row.
        datalist = datas;
        adapter.notifyDataSetChanged();
    }

    public void getFootData() {
        pageNo ++;
        // With totalPage 3, a load-more after page 3 makes pageNo 4, which ends loading without a
        // request.
        if (pageNo > totalPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            getData(pageNo);
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
