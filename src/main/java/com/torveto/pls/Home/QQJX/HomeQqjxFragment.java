/*
 * Shows a home page whose section list is fetched from the server and rebuilt from each successful
 * response. getData posts the stored longitude, latitude and channel, then parses the reply into
 * PlsBean with Gson. When errorNo is "0" it calls initView, which creates six HomeQqjxAdapter
 * instances over the same bean and hands them to a DelegateAdapter. Pull-to-refresh calls getData;
 * onResume calls it when the stored address name differs from addName. The root view is inflated
 * once and reused when the fragment's view is created again.
 */
package com.torveto.pls.Home.QQJX;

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
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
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

/**
 * 首页---PLS
 */

public class HomeQqjxFragment extends Fragment {
    private static final String TAG = "HomeQqjxFragment";
    // 下拉刷新控件
    private SmartRefreshLayout refreshLayout;
    // 根布局控件
    private RecyclerView recyclerView;
    // 轮播广告
    private HomeQqjxAdapter Adapter_bannerLayout;
    //搜索框
    private HomeQqjxAdapter Adapter_searchLayout;
    //店铺分类
    private HomeQqjxAdapter Adapter_shopTypeLayout;
    //专题跳转
    private HomeQqjxAdapter Adapter_zhuanTiLayout;
    //全球精选 头部
    private HomeQqjxAdapter Adapter_quanQiuLayout;
    //全球商品
    private HomeQqjxAdapter Adapter_productLayout;


    //刷新额首地址
    private String addName="0000";
    //频道参数，随请求发送
    public int channel;
    /**
     * Cached layout that is returned again on later onCreateView calls, so the built list survives
     * the view being recreated.
     */
    private View rootView;
    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // On first creation this inflates and requests data. Later calls detach the cached root
        // from any old parent before returning it; when it has no parent, they call onResume to
        // rerun the address check.
        if (null == rootView) {
            // 获取fragment的布局
            rootView = inflater.inflate(R.layout.layout_home_qqjx, null);
            getData();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            } else {
                onResume();
            }
        }


        return rootView;
    }

    //初始化view
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //判断地址
        addName = (String) SPUtil.get(getContext(), "addressName", "");
        //刷新控件
        refreshLayout= (SmartRefreshLayout) getView().findViewById(R.id.home_qqjx_refresh);
        // Each pull-down refetches. Both callbacks below close the refresh indicator.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        //没有商品
        gifImageView=getView().findViewById(R.id.qqjx_noshop);

    }

    /**
     * 请求网络数据
     */
    public void getData() {
        //从sp中获取到经纬度
        String lon = (String) SPUtil.get(HomeQqjxFragment.this.getContext(), "lon", "");
        // Coordinates come from SPUtil as strings, defaulting to empty when none are stored.
        String lat = (String) SPUtil.get(HomeQqjxFragment.this.getContext(), "lat", "");

        //传递参数
        Map<String, String> params = new HashMap<>();
        //经度
        params.put("lon", lon);
        //纬度
        params.put("lat", lat);
        // channel is a public field read at request time, so whatever value it holds when getData
        // runs is the one sent, as a decimal string.
        params.put("channel", channel + "");
        //开始请求
        OkHttp.postAsync(getContext(),"https://app.shop.example/pls/appapi/new/latlon/channel.htm", params, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                // Once the fragment has no activity, failures are ignored and no toast is shown.
                if (HomeQqjxFragment.this.getActivity() == null) return;
                KSProssHUD.showToast(HomeQqjxFragment.this.getActivity(), "请求失败", 1500L);
                refreshLayout.finishRefresh();

            }

            @Override
            public void requestSuccess(String result) throws Exception {
                // The refresh indicator is closed before parsing, so it stops even if the body
                // fails to parse.
                refreshLayout.finishRefresh();
                //返回实体
                PlsBean bean = new Gson().fromJson(result, PlsBean.class);
                // errorNo "0" means success: the empty-state GIF is hidden and the list is
                // rebuilt. Any other value shows the GIF and the server's errorInfo text.
                if (bean.getErrorNo().equals("0")) {
                    gifImageView.setVisibility(View.GONE);
                    //初始化view属性
                    initView(bean);
                } else {
                    gifImageView.setVisibility(View.VISIBLE);
                    KSProssHUD.showToast(HomeQqjxFragment.this.getActivity(), bean.getErrorInfo(), 1500L);
                }

            }
        });
    }

    /**
     * 初始化页面
     *
     */
    public void initView(PlsBean bean) {
        // Every successful response replaces the layout manager, view pool and delegate adapter,
        // so the whole list is rebuilt rather than updated in place.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.home_qqjx_recycler);
        //将LayoutManager设置给RecyclerView
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        //保持view用的
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Keeps up to ten recycled views of view type 0 in the new pool.
        viewPool.setMaxRecycledViews(0, 10);
        //单列布局 轮播
        LinearLayoutHelper linearhelper = new LinearLayoutHelper();
        Adapter_bannerLayout = new HomeQqjxAdapter(getContext(),
                linearhelper, 1, 0,bean,channel);
        //吸顶搜索框
        StickyLayoutHelper stikyhelper = new StickyLayoutHelper();
        // Pins the search bar to the top edge once the list scrolls past it.
        stikyhelper.setStickyStart(true);
        Adapter_searchLayout = new HomeQqjxAdapter(getContext(),
                stikyhelper, 1, 1,bean,channel);
        //网格布局 导航栏
        GridLayoutHelper gridhelper = new GridLayoutHelper(5);
        // Five columns with up to ten items (one per module 0 entry) lay out the navigation icons as two rows of five.
        Adapter_shopTypeLayout = new HomeQqjxAdapter(getContext(), gridhelper, Math.min(10, bean.getData().getModuleList().get(0).getModules().size()), 2,bean,channel);
        //专题跳转
        LinearLayoutHelper linearhelper2 = new LinearLayoutHelper();
        Adapter_zhuanTiLayout = new HomeQqjxAdapter(getContext(), linearhelper2, 1, 3,bean,channel);
        //全球精选header
        LinearLayoutHelper linearhelper3 = new LinearLayoutHelper();
        Adapter_quanQiuLayout = new HomeQqjxAdapter(getContext(), linearhelper3, 1, 4,bean,channel);
        //全球商品三列
        LinearLayoutHelper linearhelper4 = new LinearLayoutHelper();
        Adapter_productLayout = new HomeQqjxAdapter(getContext(), linearhelper4, 1, 5,bean,channel);

        //设置adapter列表
        List<DelegateAdapter.Adapter> parmAdapters = new LinkedList<>();
        //添加各个adapter到list中
        parmAdapters.add(Adapter_searchLayout);
        // List order is display order: the search bar comes before the banner, so it is the first
        // item and stays sticky at the top.
        parmAdapters.add(Adapter_bannerLayout);
        parmAdapters.add(Adapter_shopTypeLayout);
        parmAdapters.add(Adapter_zhuanTiLayout);
        parmAdapters.add(Adapter_quanQiuLayout);
        parmAdapters.add(Adapter_productLayout);

        // The DelegateAdapter must share the same VirtualLayoutManager so that each sub-adapter's
        // LayoutHelper takes effect.
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        //将适配器添加
        delegateAdapter.setAdapters(parmAdapters);
        //绑定adapter
        recyclerView.setAdapter(delegateAdapter);

    }


    //生命周期 不可见到可见时
    @Override
    public void onResume() {
        // A change of stored address since the last check triggers a refetch; otherwise only a log
        // line is written.
        String addressName = (String) SPUtil.get(getContext(), "addressName", "");
        if (addName.equals(addressName)) {
            Log.d(TAG, "onResume: 全球精选出现啦！！！不需要刷新");
        } else {
            Log.d(TAG, "onResume: 全球精选出现啦！！！需要刷新！！！");
            getData();
        }
        // addName is updated after the check, so the next resume compares against the address seen
        // now.
        addName = (String) SPUtil.get(getContext(), "addressName", "");
        super.onResume();
    }


}
