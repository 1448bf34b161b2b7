/*
 * Product search screen with paged results and a search history kept in SharedPreferences. The
 * history is one colon-joined string under key "value" in the "History" preferences; it is split
 * into hisList and shown in a five-column grid. Tapping an entry goes through the handler, which
 * sets the query and restarts paging. A submitted query or a picked history entry resets page and
 * totalPage and then calls getData. getData moves to the next page, records the query in the
 * history, and posts the request. Load-more calls getData again, and results are appended to
 * pdList, which SearchAdapter shares.
 */
package com.torveto.pls.Search;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Data.SearchBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class SearchActivity extends Activity implements SearchView.OnQueryTextListener {

    private ImageView back;
    private SearchView searchView;

    private RecyclerView recyclerView;
    private SearchAdapter adapter;
    private KSProssHUD ksProssHUD;

    /**
     * page is the last page requested. getData increments it before use, so a reset to 0 makes the
     * next request ask for page 1.
     */
    private int page = 0;
    /**
     * Starts at 1 so that the first request is allowed before the server has reported the real
     * page count.
     */
    private int totalPage = 1;
    private List<SearchBean.Data.Pd> pdList = new ArrayList<>();
    private RefreshLayout refreshLayout;

    private RecyclerView hisrecyclerView;
    private SearchHisAdapter hisAdapter;

    private List<String> hisList = new ArrayList<>();
    private SharedPreferences sp;

    private TextView hisDel;
    private LinearLayout hisLine;


    private static final String TAG = "SearchActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);


        ksProssHUD = KSProssHUD.showDialog(this);

        hisDel = findViewById(R.id.search_his_del);
        hisDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                del();
            }
        });

        hisLine = findViewById(R.id.search_his_line);

        sp = getSharedPreferences("History", Activity.MODE_PRIVATE);

        back = findViewById(R.id.search_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchView = findViewById(R.id.search_seaechview);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(true);

        recyclerView = findViewById(R.id.search_recycler);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);

        adapter = new SearchAdapter(this, pdList);
        recyclerView.setAdapter(adapter);

        hisrecyclerView = findViewById(R.id.search_his_recycler);
        GridLayoutManager gg = new GridLayoutManager(this, 5);
        hisrecyclerView.setLayoutManager(gg);

        hisAdapter = new SearchHisAdapter(this, hisList);
        hisAdapter.setHandler(handler);
        hisrecyclerView.setAdapter(hisAdapter);

        refreshLayout = findViewById(R.id.search_refresh);
        refreshLayout.setEnableRefresh(false);
        // Pull-to-refresh is turned off; only load-more is active, and each load-more requests the
        // next page.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getData();
            }
        });

        getHistory();

    }

    /**
     * hisList.get is evaluated before setQuery runs. That order matters: setQuery with non-empty
     * text fires onQueryTextChange, which clears hisList. Passing false sets the text without
     * submitting, so this method repeats the submit reset itself.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            searchView.setQuery(hisList.get(msg.what), false);
            ksProssHUD.show();
            pdList.clear();
            page = 0;
            totalPage = 1;
            refreshLayout.setNoMoreData(false);
            getData();
        }
    };

    public void del() {

        AlertView alertView = new AlertView("提示", "确定要清除搜索记录吗", "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Only position 0, the single "确定" entry, is handled. It empties the stored string
                // and hisList. getHistory then reloads an empty list but makes the history line
                // visible again.
                switch (position) {
                    case 0:
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putString("value", "");
                        ed.commit();
                        hisList.clear();
                        getHistory();
                        break;
                }
            }
        });
        alertView.show();
    }

    /**
     * Appends to hisList without clearing it first. A stored ":shoes:milk" splits into "", "shoes"
     * and "milk"; the empty leading piece is skipped.
     */
    public void getHistory() {
        hisLine.setVisibility(View.VISIBLE);
        String value = sp.getString("value", "");
        String[] strings = value.split(":");
        for (int i = 0; i < strings.length; i++) {
            if (!TextUtils.isEmpty(strings[i])) {
                hisList.add(strings[i]);
            }
        }
        hisAdapter.notifyDataSetChanged();
    }

    public void getData() {
        // Example: after a reset (page 0, totalPage 1), the first call requests page 1. If the
        // server then reports totalPage 3, later load-mores request pages 2 and 3. The next call
        // makes page 4, which is greater than 3, so it stops and marks that there is no more data.
        page++;
        if (page > totalPage) {
            ksProssHUD.dismiss();
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {

            // Coordinates are read from SPUtil under "lon" and "lat" with an empty default. The
            // cast needs them to have been stored as strings.
            String currentLon = (String) SPUtil.get(this, "lon", "");
            String currentLat = (String) SPUtil.get(this, "lat", "");

            Map<String, String> params = new HashMap<>();
            params.put("lon", currentLon);
            params.put("lat", currentLat);
            params.put("pageNo", page + "");
            params.put("query", searchView.getQuery().toString());

            String value = sp.getString("value", "");
            // The duplicate check is a substring test on the whole joined string. With "milkshake"
            // stored, the query "milk" is not added, and an empty trimmed query is never added
            // because indexOf("") returns 0. This runs on every page, including load-more.
            if (value.indexOf(searchView.getQuery().toString().trim()) == -1) {
                SharedPreferences.Editor ed = sp.edit();
                ed.putString("value", value + ":" + searchView.getQuery().toString().trim());
                ed.commit();
            }

            hisLine.setVisibility(View.GONE);

            OkHttp.postAsync(this, "http://shop.example/pls/appapi/latlon/msproduct/search_page.htm", params, new OkHttp.DataCallBack() {
                @Override
                public void requestFailure(Request request, IOException e) {
                    refreshLayout.finishLoadMore();
                    ksProssHUD.dismiss();
                    KSProssHUD.showToast(SearchActivity.this, "请求失败", 1000);
                }

                @Override
                public void requestSuccess(String result) throws Exception {
                    ksProssHUD.dismiss();
                    refreshLayout.finishLoadMore();
                    Gson gson = new Gson();
                    SearchBean bean = gson.fromJson(result, SearchBean.class);
                    if (bean.getErrorNo().equals("0")) {
                        // totalPage is refreshed from each successful response, and that value
                        // bounds the next getData call.
                        totalPage = bean.getData().getPageMap().getTotalPage();
                        for (SearchBean.Data.Pd pd : bean.getData().getPdMapList()) {
                            pdList.add(pd);
                        }
                        // Tests the accumulated list, so the toast appears only when there are no
                        // results at all, not when a later page comes back empty.
                        if (pdList.size() == 0) {
                            KSProssHUD.showToast(SearchActivity.this, "没有该商品", 1000);
                        }
                        adapter.notifyDataSetChanged();
                        searchView.clearFocus();
                    } else {
                        KSProssHUD.showToast(SearchActivity.this, bean.getErrorInfo(), 1000);
                    }
                }
            });
        }

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        ksProssHUD.show();
        pdList.clear();
        page = 0;
        totalPage = 1;
        getData();
        refreshLayout.setNoMoreData(false);
        // Returning false lets the SearchView carry out its own default submit handling as well.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing hides and empties the history grid. Clearing the text reloads the history and
        // empties the result list.
        if (newText.length() > 0) {
            hisLine.setVisibility(View.GONE);
            hisList.clear();
            hisAdapter.notifyDataSetChanged();
        } else {
            getHistory();
            pdList.clear();
            adapter.notifyDataSetChanged();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
