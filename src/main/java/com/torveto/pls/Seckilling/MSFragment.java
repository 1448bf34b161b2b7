/*
 * Displays one flash-sale session. It fetches that session's data by subiectId and fills a vlayout
 * list with a banner section and a product section, both MSAdapter instances that share the parsed
 * response. The owning activity sets subiectId and shopAdDtoList on the public fields before the
 * fragment is shown. onSaveInstanceState writes both to the bundle, the ad list as Gson JSON, and
 * onCreate reads them back. Data loads on first view creation, on pull-to-refresh, and when the
 * banner countdown finishes and MSAdapter sends message 0 to handler.
 */
package com.torveto.pls.Seckilling;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.torveto.pls.Data.MsBean;
import com.torveto.pls.Data.SeckillingBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Request;

public class MSFragment extends Fragment {
    private static final String TAG = "MSFragment";

    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MsBean bean;
private  MSAdapter Adapter_bannerLayout;
    private MSAdapter  Adapter_proLayout;
    public int subiectId;
    public List<SeckillingBean.Data.ShopAdDto> shopAdDtoList =new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {  // restored without the fields the activity set
            subiectId = savedInstanceState.getInt("subiectId");
            shopAdDtoList = new Gson().fromJson(savedInstanceState.getString("shopAdDtoList"), new TypeToken<List<SeckillingBean.Data.ShopAdDto>>() {}.getType());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("subiectId", subiectId);
        outState.putString("shopAdDtoList", new Gson().toJson(shopAdDtoList));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is kept in rootView and returned again when the pager recreates the
        // view. A reused view is first removed from its old parent, because a view that already
        // has a parent cannot be added to another.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ms, null);
            getData();         //load only once
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every onViewCreated, so the refresh listener is attached again each time the
        // kept view is returned.
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.pls_ms_refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
    }

    public void getData() {
        // The request is asynchronous. Both callbacks stop the refresh animation first, so it ends
        // whether or not the call worked.
        OkHttp.getAsync(getContext(), "http://mall.example/shop/appapi/seckill/subviewNew.htm?subjectId=" + subiectId, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                refreshLayout.finishRefresh();

                KSProssHUD.showToast(getActivity(), "请求失败", 1000);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                refreshLayout.finishRefresh();

                Gson gson = new Gson();
                bean = gson.fromJson(result, MsBean.class);
                // errorNo "0" marks success. Otherwise the server's error text is shown and the
                // list keeps its previous contents.
                if (bean.getErrorNo().equals("0")) {
                    initView();
                } else {
                    KSProssHUD.showToast(getActivity(), bean.getErrorInfo(), 1000);
                }

            }
        });

    }

    /**
     * Builds a new layout manager, view pool and both adapters on each successful load. Every
     * refresh therefore replaces the adapters, and the banner's countdown, with ones built from
     * the latest bean.
     */
    public void initView() {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.ms_recycler);
        final VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(virtualLayoutManager);

        final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

        recyclerView.setRecycledViewPool(viewPool);
        // Keeps up to 10 recycled views for view type 0.
        viewPool.setMaxRecycledViews(0, 10);

        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // Banner section: sectionType 1 with one item. The handler is attached so the countdown's
        // finish reaches this fragment.
        Adapter_bannerLayout = new MSAdapter(getContext(), linearLayoutHelper, 1, 1,shopAdDtoList,bean.getData());
        Adapter_bannerLayout.setHandler(handler);
        LinearLayoutHelper linearLayoutHelper2 = new LinearLayoutHelper();
        // Product section: sectionType 2 with one item per product and no ad list; getProductList
        // must be non-null here.
        Adapter_proLayout = new MSAdapter(getContext(), linearLayoutHelper2, 2,bean.getData().getProductList().size(),null,bean.getData());


        List<DelegateAdapter.Adapter> adapterList = new LinkedList<>();

        // Order in this list is the order on screen: banner above products.
        adapterList.add(Adapter_bannerLayout);
        adapterList.add(Adapter_proLayout);
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager);
        delegateAdapter.setAdapters(adapterList);
        recyclerView.setAdapter(delegateAdapter);

    }


    // Reloads the data when the countdown finishes
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                getData();
            }
        }

    };

}
