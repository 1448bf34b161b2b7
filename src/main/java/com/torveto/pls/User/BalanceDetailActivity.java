/*
 * Shows the user's balance history as a paged list that grows when the user pulls up at the
 * bottom. getData fetches one page, appends its rows to datalist and records the total page count.
 * getFootData advances pageNo and either fetches that page or marks the list as finished. The
 * adapter is built on the same datalist object, so appending rows and calling notifyDataSetChanged
 * is what makes them appear. On a failed request or a non-zero error code, pageNo is stepped back
 * so the next pull asks for the same page again.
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

public class BalanceDetailActivity extends Activity{
    private static final String TAG = "BalanceDetailActivity";
    /**
     * The page most recently requested. It starts at 1 and is raised before each load-more fetch.
     */
    private int pageNo = 1;
    /**
     * The page count reported by the server; it stays 0 until the first successful response.
     */
    private int totalPage;
    private ImageView back;
    private RecyclerView recyclerView;
    private BalanceDetailAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * Shared with the adapter, which reads this same list, so rows must be added to it rather than
     * to a copy.
     */
    private List<BalanceDetailBean.Data.resultList> datalist = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balancedetail);

        getData(pageNo);
        recyclerView = (RecyclerView) findViewById(R.id.balance_recycler);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layout);
        adapter = new BalanceDetailAdapter(this,datalist);
        recyclerView.setAdapter(adapter);
        back = (ImageView) findViewById(R.id.balance_detail_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout = (RefreshLayout) findViewById(R.id.balance_detail_refresh);
        // Pull-down refresh is turned off and only pull-up loading is offered, so rows are only
        // ever appended.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // 上拉加载更多
                getFootData();
            }
        });
    }

    //获取数据
    public void getData(int pageNo){
        String url = "http://shop.example/pls/appapi/account/detailist.htm?pageNo=" + pageNo;
        OkHttp.getAsync(this, url, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(BalanceDetailActivity.this,"请求失败",1500);
                refreshLayout.finishLoadMore();
                // Undoes the increment made in getFootData. For example, if page 3 fails, pageNo
                // drops back to 2 and the next pull requests 3 again.
                BalanceDetailActivity.this.pageNo--;
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                BalanceDetailBean bean = new Gson().fromJson(result,BalanceDetailBean.class);
                // "0" is the success code; any other value takes the error branch and shows
                // errorInfo.
                if (bean.getErrorNo().equals("0")){
                    refreshLayout.finishLoadMore();
                    totalPage = bean.getData().getTotalPage();
                    // Rows are appended, never replaced, so page 2's rows follow page 1's.
                    for (int i=0;i<bean.getData().getBdList().size();i++){
                        datalist.add(bean.getData().getBdList().get(i));
                    }
                    initView(datalist);
                }else{
                    refreshLayout.finishLoadMore();
                    BalanceDetailActivity.this.pageNo--;
                    KSProssHUD.showToast(BalanceDetailActivity.this,bean.getErrorInfo(),1500);
                }
            }
        });
    }

    public void initView(List<BalanceDetailBean.Data.resultList> datalist){
        // The list passed in is the field itself, so the adapter keeps the same list reference and
        // only redraws.
        this.datalist = datalist;
        adapter.notifyDataSetChanged();
    }
    //底部刷新获取更多数据
    public void getFootData(){
       pageNo++;
        // With totalPage 3, pulls move pageNo to 2 and then 3 and fetch each. The next pull makes
        // it 4, which is past the end, so no request is sent and the footer shows that there is no
        // more data.
        if(pageNo>totalPage){
            refreshLayout.finishLoadMoreWithNoMoreData();
        }else{
            getData(pageNo);
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
