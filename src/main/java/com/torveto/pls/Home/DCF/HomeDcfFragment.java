/*
 * Shows one channel of a home page as a vlayout list. On first view creation it posts the stored
 * longitude, latitude and the channel field to the server, parses the reply into a PlsBean with
 * Gson, and builds three HomeDcfAdapter sections from it. Pull-to-refresh and a change of the
 * stored address name both send the same request again. addName holds the address name last seen
 * so onResume can compare it with the stored one. A non-zero error number shows the no-shop GIF
 * and the server's message instead of rebuilding the list.
 */
package com.torveto.pls.Home.DCF;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.torveto.pls.Data.PlsBean;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import pl.droidsonroids.gif.GifImageView;

public class HomeDcfFragment extends Fragment {
    private static final String TAG = "HomeDcfFragment";
    /**
     * Public so the creator can set it; getData reads it each time it builds the request
     * parameters, and it stays 0 if never set.
     */
    public int channel;

    private View rootView;
    private RecyclerView recyclerView;
    private HomeDcfAdapter Adapter_bannerLayout; // 负责轮播图
    private HomeDcfAdapter Adapter_searchLayout; //负责搜索
    private HomeDcfAdapter Adapter_productLayout;
    private SmartRefreshLayout refreshLayout;
    private GifImageView gifImageView;
    /**
     * The initial value only matters until onViewCreated overwrites it with the stored address
     * name.
     */
    private String addName = "0000";

    // 当地址变了 onResume 中去调用 getData() 来刷新数据
    // addName  代表 前       addressName  代表后

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field across view recreation, so only the first creation
        // loads data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_home_dcf, null);

            getData();


        } else {
            // A retained root still attached to an old parent must be detached before it can be
            // returned again.
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            } else {
                // When the retained root has no parent, the address check in onResume runs here,
                // so a changed address reloads the data.
                onResume();
            }
        }
        return rootView;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records the current address name so the next onResume reloads only after it changes.
        addName = (String) SPUtil.get(getContext(), "addressName", "");

        // getView is non-null here because onCreateView has already returned the root.
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.home_dcf_refresh);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
        gifImageView = (GifImageView) getView().findViewById(R.id.dcf_noshop);
    }

    /**
     * Coordinates come from shared preferences as strings and fall back to empty strings when
     * unset; the request is asynchronous, so the list is only built in the success callback.
     */
    public void getData() {
        String lon = (String) SPUtil.get(getContext(), "lon", "");
        String lat = (String) SPUtil.get(getContext(), "lat", "");
        Map<String, String> params = new HashMap<>();
        params.put("lon", lon);
        params.put("lat", lat);
        params.put("channel", channel + "");

        OkHttp.postAsync(getContext(), "http://www.shop.example/pls/appapi/new/latlon/channel.htm", params, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                // The reply may arrive after the fragment has detached, and then there is no
                // activity to show the toast on.
                if (getActivity() == null) return;
                KSProssHUD.showToast(getActivity(), "请求失败", 1500);

                refreshLayout.finishRefresh();
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                // The refresh spinner is stopped before parsing, so it ends whatever the response
                // contains.
                refreshLayout.finishRefresh();
                PlsBean bean = new Gson().fromJson(result, PlsBean.class);
                // An error number of "0" means success; any other value leaves the current list
                // untouched and shows the empty-shop GIF.
                if (bean.getErrorNo().equals("0")) {
                    gifImageView.setVisibility(View.GONE);
                    initView(bean);

                } else {
                    gifImageView.setVisibility(View.VISIBLE);
                    KSProssHUD.showToast(getActivity(), bean.getErrorInfo(), 1500);
                }

            }
        });
    }

    /**
     * Each successful load replaces the layout manager, the view pool and all three section
     * adapters, rebuilding the whole list from the new bean.
     */
    public void initView(final PlsBean bean) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.home_dcf_recycler);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // The pool keeps up to ten recycled views of view type 0.
        viewPool.setMaxRecycledViews(0, 10);
        LinearLayoutHelper helperBanner = new LinearLayoutHelper();

        Adapter_bannerLayout = new HomeDcfAdapter(getContext(), helperBanner, 1, 0, bean);


        StickyLayoutHelper helperSearch = new StickyLayoutHelper();
        // The search bar sticks to the top of the list while the content scrolls under it.
        helperSearch.setStickyStart(true);
        Adapter_searchLayout = new HomeDcfAdapter(getContext(), helperSearch, 1, 1, bean);

        LinearLayoutHelper helper_product = new LinearLayoutHelper();
        Adapter_productLayout = new HomeDcfAdapter(getContext(), helper_product, bean.getData().getModuleList().size(), 2, bean);


        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();


        // The order added here is the display order: search first, then the banner, then the
        // product modules.
        adapters.add(Adapter_searchLayout);
        adapters.add(Adapter_bannerLayout);
        adapters.add(Adapter_productLayout);


        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager);
        delegateAdapter.setAdapters(adapters);
        recyclerView.setAdapter(delegateAdapter);
    }

    @Override
    public void onResume() {
        // Data reloads only when the stored address differs from the last one seen; the stored
        // name is then read again so the next comparison uses it.
        String addRess = (String) SPUtil.get(getContext(), "addressName", "");

        if (addName.equals(addRess)) {
            Log.d(TAG, "onResume: 大厨房出现啦！！！不需要刷新");

        } else {
            Log.d(TAG, "onResume:  大厨房出现啦！！！需要刷新！！！");
            getData();
        }
        addName = (String) SPUtil.get(getContext(), "addressName", "");

        super.onResume();
    }
}
