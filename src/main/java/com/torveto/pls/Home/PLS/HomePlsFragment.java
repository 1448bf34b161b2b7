/*
 * Loads the home screen for the stored location and channel, then builds a scrolling list of
 * sections from the result. getData posts the coordinates and channel, and on a success code
 * either calls initView directly or first runs getShopsData, whose own success calls initView. The
 * parsed responses are kept in bean and shopbean, which initView reads to size each section. A
 * pull-to-refresh and a change of the stored address name seen in onResume both start getData
 * again.
 */
package com.torveto.pls.Home.PLS;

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
import com.torveto.pls.Data.PlsShopsBean;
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
 * 进入到PLS界面
 */

public class HomePlsFragment extends Fragment{

    private static final String TAG = "HomePlsFragment";
    private View rootView;
    /**
     * Last parsed home response, which initView reads, so a getData call must have succeeded
     * before initView runs.
     */
    private PlsBean bean;
    /**
     * Sent as the channel parameter of the home request; nothing here assigns it, so it stays 0
     * unless it is set from outside.
     */
    public int channel;
    /**
     * Address name seen when the page was last shown; onViewCreated and onResume overwrite the
     * initial value, and onResume compares against it to decide whether to reload.
     */
    private String addName = "0000";
    /**
     * Read from storage in getData and reused by getShopsData, so the shop request must follow a
     * home request.
     */
    private String lon,lat;
    /**
     * Stays null until a shop request succeeds, and is not reset by later loads that skip the shop
     * request.
     */
    private PlsShopsBean shopbean;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GifImageView gifImageView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached across view recreation, and data is fetched only on the
        // first inflate.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_home_pls,null);
            getData();
        }else{
            // A cached view may still be attached to its previous parent, and the new container
            // cannot add a view that already has a parent, so it is detached first; with no
            // parent, onResume runs the address check instead.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup!= null){
                viewGroup.removeView(rootView);
            }else{
                onResume();
            }
        }

        return rootView;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty string is stored here when no address name has been saved.
        addName = (String)SPUtil.get(getContext(),"addressName","");

        refreshLayout = (SmartRefreshLayout)getView().findViewById(R.id.home_pls_refresh);
        // A pull runs the whole load again, so a successful refresh rebuilds every section.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
        // Shown when the home request returns an error code, and hidden again on success.
        gifImageView = (GifImageView)getView().findViewById(R.id.pls_noshop);
    }

    /**
     * 获取首页数据
     */
    public void getData(){
        // Empty strings are sent when no coordinates are stored.
        lon = (String)SPUtil.get(getContext(),"lon","");
        lat = (String)SPUtil.get(getContext(),"lat","");
        Map<String,String> map = new HashMap<>();
        map.put("lon",lon);
        map.put("lat",lat);
        map.put("channel",channel+"");
        OkHttp.postAsync(getContext(), "http://shop.example/pls/appapi/new/latlon/channel.htm", map, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                if (getActivity() == null) return;
                KSProssHUD.showToast(getActivity(),"请求失败",1500);
                // finishRefresh is called on both failure and success so the pull-to-refresh
                // indicator always stops (a page whose activity is gone has none to show).
                refreshLayout.finishRefresh();
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                refreshLayout.finishRefresh();
                Gson gson = new Gson();
                bean = gson.fromJson(result,PlsBean.class);
                // Only "0" counts as success; any other code shows the placeholder image and the
                // server's error text.
                if (bean.getErrorNo().equals("0")){
                    gifImageView.setVisibility(View.GONE);
                    // Module group 3 decides the next step: when it is empty there are no shops to
                    // fetch, so the list is built at once; otherwise the shop request runs first.
                    // The response must hold at least four module groups.
                    if (bean.getData().getModuleList().get(3).getModules().size() == 0){
                        initView();
                    }else{
                        getShopsData();
                    }
                }else{
                    gifImageView.setVisibility(View.VISIBLE);
                    KSProssHUD.showToast(getActivity(),bean.getErrorInfo(),1500);
                }
            }
        });
    }

    /**
     * 获取附近店铺信息
     */
    public void getShopsData(){
        Map<String,String> map = new HashMap<>();
        map.put("lon",lon);
        map.put("lat",lat);
        // Unlike the home request, the channel is fixed at "1" and only the first page is
        // requested.
        map.put("channel","1");
        map.put("currentpage","1");
        OkHttp.postAsync(getContext(), "http://shop.example/pls/appapi/new/latlon/channel/shops.htm", map, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                if (getActivity() == null) return;
                // Only a toast is shown and initView is not called, so any list built earlier
                // stays on screen.
                KSProssHUD.showToast(getActivity(),"店铺信息获取失败",1500);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                shopbean = gson.fromJson(result,PlsShopsBean.class);
                // The list is built only on a success code; otherwise the server's message is
                // shown and the list is left as it was.
                if (shopbean.getErrorNo().equals("0")){
                    initView();
                }else{
                    KSProssHUD.showToast(getActivity(),shopbean.getErrorInfo(),1500);
                }
            }
        });
    }

    /**
     * 展示获取到的数据
     */

    private HomePlsAdapter Adapter_searchLayout;

    /**
     * Section adapters, all replaced together on every initView call.
     */
    private HomePlsAdapter Adapter_bannerLayout;

    private HomePlsAdapter Adapter_shopTypeLayout;

    private HomePlsAdapter Adapter_ziXunLayout;

    private HomePlsAdapter Adapter_zhuanTiLayout;

    private HomePlsAdapter Adapter_benDiLayout;

    private HomePlsAdapter Adapter_shopsLayout;

    private HomePlsAdapter Adapter_dayLayout;

    private HomePlsAdapter Adapter_productLayout;

    /**
     * Creates a new layout manager, view pool and nine section adapters on each call, so every
     * load replaces the whole list rather than updating it. Each section gets a number computed
     * here, a section index from 0 to 8, and both responses; most of these numbers are 0 or 1,
     * depending on whether the matching module group is empty.
     */
    public void initView(){
        recyclerView = (RecyclerView)rootView.findViewById(R.id.home_pls_recycler);

        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // The pool keeps up to 100 recycled views of view type 0.
        viewPool.setMaxRecycledViews(0,100);

        //1.广告轮播
        LinearLayoutHelper linearLayoutHelper_search = new LinearLayoutHelper();
        // The banner gets 0 only when the ad list is null; an empty but non-null list still gets
        // 1.
        if (bean.getData().getImageAdList() == null){
            Adapter_bannerLayout = new HomePlsAdapter(getContext(),linearLayoutHelper_search,0,0,bean,shopbean);
        }else{
            Adapter_bannerLayout = new HomePlsAdapter(getContext(),linearLayoutHelper_search,1,0,bean,shopbean);
        }
        //2.搜索框 吸顶
        StickyLayoutHelper stickyLayoutHelper = new StickyLayoutHelper();
        // Keeps the search row pinned to the top of the list while scrolling.
        stickyLayoutHelper.setStickyStart(true);
        Adapter_searchLayout = new HomePlsAdapter(getContext(),stickyLayoutHelper,1,1,bean,shopbean);

        //2.分类导航
        GridLayoutHelper shopTypeLayoutHelper = new GridLayoutHelper(5);
        // The grid has five columns and one cell per entry in module group 0, so 10 entries give
        // two rows of five.
        Adapter_shopTypeLayout = new HomePlsAdapter(getContext(),shopTypeLayoutHelper,bean.getData().getModuleList().get(0).getModules().size(),2,bean,shopbean);

        //3.资讯
        LinearLayoutHelper ziXunHelper = new LinearLayoutHelper();
        Adapter_ziXunLayout = new HomePlsAdapter(getContext(),ziXunHelper,1,3,bean,shopbean);

        //4.专题
        LinearLayoutHelper zhuanTiHelper = new LinearLayoutHelper();
        if (bean.getData().getModuleList().get(1).getModules().size() == 0){
            Adapter_zhuanTiLayout = new HomePlsAdapter(getContext(),zhuanTiHelper,0,4,bean,shopbean);
        }else{
            Adapter_zhuanTiLayout = new HomePlsAdapter(getContext(),zhuanTiHelper,1,4,bean,shopbean);
        }
        //5.本地推荐
        LinearLayoutHelper linearLayoutHelper_benDi = new LinearLayoutHelper();
        if (bean.getData().getModuleList().get(2).getModules().size() == 0){
            Adapter_benDiLayout = new HomePlsAdapter(getContext(),linearLayoutHelper_benDi,0,5,bean,shopbean);
        }else{
            Adapter_benDiLayout = new HomePlsAdapter(getContext(),linearLayoutHelper_benDi,1,5,bean,shopbean);
        }

        //6.热门店铺
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // Without a shop response this section gets 0; with one, it gets the size of module group
        // 3 rather than the number of shops returned.
        if (shopbean == null){
            Adapter_shopsLayout = new HomePlsAdapter(getContext(),linearLayoutHelper,0,6,bean,shopbean);
        }else{
            Adapter_shopsLayout = new HomePlsAdapter(getContext(),linearLayoutHelper,bean.getData().getModuleList().get(3).getModules().size(),6,bean,shopbean);
        }
        //7. 天天特惠
        LinearLayoutHelper linearLayoutHelper_day = new LinearLayoutHelper();
        if (bean.getData().getModuleList().get(4).getModules().size() == 0){
            Adapter_dayLayout = new HomePlsAdapter(getContext(),linearLayoutHelper_day,0,7,bean,shopbean);
        }else{
            Adapter_dayLayout = new HomePlsAdapter(getContext(),linearLayoutHelper_day,1,7,bean,shopbean);
        }
        //8.热门推荐
        LinearLayoutHelper linearLayoutHelper_dd = new LinearLayoutHelper();
        // The count is the number of module groups after the first five: 8 groups give 3, and 5
        // groups give 0.
        Adapter_productLayout = new HomePlsAdapter(getContext(),linearLayoutHelper_dd,bean.getData().getModuleList().size() - 5,8,bean,shopbean);


        // The order of this list sets the order on screen, so the search bar sits above the banner
        // even though the banner adapter is built first.
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        adapters.add(Adapter_searchLayout);
        adapters.add(Adapter_bannerLayout);
        adapters.add(Adapter_shopTypeLayout);
        adapters.add(Adapter_ziXunLayout);
        adapters.add(Adapter_zhuanTiLayout);
        adapters.add(Adapter_benDiLayout);
        adapters.add(Adapter_shopsLayout);
        adapters.add(Adapter_dayLayout);
        adapters.add(Adapter_productLayout);

        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.setAdapters(adapters);


        recyclerView.setAdapter(delegateAdapter);
    }

    @Override
    public void onResume() {
        // Example: the stored address was "A" when the page was last shown and is now "B", so
        // getData runs and addName becomes "B"; the next resume, with "B" still stored, skips the
        // reload.
        String addName2 = (String)SPUtil.get(getContext(),"addressName","");
        if (addName.equals(addName2)){
            Log.d(TAG, "onResume: 拍立送出现啦！！！不需要刷新");
        }else{
            Log.d(TAG, "onResume: 拍立送出现啦！！！需要刷新！！！");
            getData();
        }
        addName = (String)SPUtil.get(getContext(),"addressName","");
        super.onResume();
    }
}
