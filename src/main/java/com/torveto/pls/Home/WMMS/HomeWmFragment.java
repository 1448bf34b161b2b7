/*
 * Shows a store-front screen as a stack of sections in one RecyclerView. A channel request
 * (getData) fetches the section data, then paged shop requests (getShopData) append shops to
 * shopDataList. The first successful shop page after new channel data builds the sections through
 * initView, and later pages only notify the existing DelegateAdapter. Pull-to-refresh, a changed
 * saved address seen in onResume, and a message on handler each reset _pageNo, _totalPage and
 * shopDataList before reloading: the first two reload through getData, the handler through
 * getShopData alone.
 */
package com.torveto.pls.Home.WMMS;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.torveto.pls.Data.WMShopBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import pl.droidsonroids.gif.GifImageView;

public class HomeWmFragment extends Fragment {

    private static final String TAG = "HomeQqjxFragment";

    private View rootView;
    private GifImageView gifImageView;
    private RecyclerView recyclerView;

    /**
     * Channel response from the last successful getData; initView reads it, so the sections can
     * only be built after getData has succeeded once.
     */
    private PlsBean plsBean;

    /**
     * Null until initView runs, and set back to null by each successful getData; getShopData tests
     * it to choose between building the sections and just notifying them.
     */
    private DelegateAdapter delegateAdapter;

    private HomeWmAdapter Adapter_searchLayout, Adapter_bannerLayout, Adapter_typeLayout, Adapter_zxLayout,
            Adapter_shopLayout, Adapter_sxLayout, Adapter_yhLayout;

    /**
     * Last address name seen; onViewCreated overwrites this initial value with the saved one, so
     * the first onResume after creation finds them equal and does not reload.
     */
    private String addName = "0000";

    private SmartRefreshLayout refreshLayout;
    /**
     * Last page requested: getShopData raises it before asking and lowers it again on a failed or
     * rejected reply. _totalPage starts at 1 so the first call after a reset asks for page 1.
     */
    private int _pageNo = 0;
    private int _totalPage = 1;
    private List<WMShopBean.Data.ShopData> shopDataList = new ArrayList<>();
    //闪现下拉时使用的属性
    public int channel;
    /**
     * Sent as px with every shop request; only handler changes it, taking the value from msg.what.
     */
    private int _px = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        //为了减少网络请求的次数，Fragment实现了缓存机制，create过一次后不会多次化create
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_home_wmms, null);
            getData();
        } else {
            // A cached view still attached to its old parent is detached here so it can be
            // returned for the new container.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                //缓存机制,如果指定rootView让父View移除不掉
                parent.removeView(rootView);
            } else {
                //如果parent == null,表明当前rootView不是第一次调用,检查是否需要重新加载数据
                this.onResume();
            }
        }
        return rootView;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved address at view creation, with "" as the default, so onResume can later tell
        // whether it changed.
        addName = (String) SPUtil.get(getContext(), "addressName", "");
        gifImageView = (GifImageView) getView().findViewById(R.id.wm_noShop);
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.home_wm_refresh);
        // Load-more only asks for the next page; getShopData itself decides when no pages remain.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getShopData();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset paging and clear the list in place before reloading. The shop adapter
                // holds this same list object, so the list is told at once.
                _pageNo = 0;
                _totalPage = 1;
                shopDataList.clear();
                if (recyclerView != null) recyclerView.getAdapter().notifyDataSetChanged();
                // Clears the no-more-data state set when paging passed the last page, so load-more
                // works again after the reload.
                refreshLayout.setNoMoreData(false);
                getData();
            }
        });
    }

    /**
     * Posts the saved lon and lat with channel 5. On errorNo "0" the reply becomes plsBean and
     * shop paging starts; any other errorNo shows the no-shop gif and a toast, and paging is not
     * started. refreshLayout is finished on both success and failure.
     */
    public void getData() {
        String lon = (String) SPUtil.get(getContext(), "lon", "");
        String lat = (String) SPUtil.get(getContext(), "lat", "");
        Map<String, String> maps = new HashMap<>();
        maps.put("lon", lon);
        maps.put("lat", lat);
        maps.put("channel", "5");
        String data_url = "http://shop.example/pls/appapi/new/latlon/channel.htm";
        OkHttp.postAsync(getContext(), data_url, maps, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(getActivity(), "请求失败", 1500);
                refreshLayout.finishRefresh();
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                refreshLayout.finishRefresh();
                Gson gson = new Gson();
                plsBean = gson.fromJson(result, PlsBean.class);
                if (plsBean.getErrorNo().equals("0")) {
                    gifImageView.setVisibility(View.GONE);
                    delegateAdapter = null; // the next shop page builds the sections again from this channel data
                    getShopData();

                } else {
                    gifImageView.setVisibility(View.VISIBLE);
                    KSProssHUD.showToast(getActivity(), plsBean.getErrorInfo(), 1500);
                }
            }
        });
    }

    /**
     * Worked case: from _pageNo 0 and _totalPage 1 the first call asks for page 1; if that reply
     * gives totalPage 3, the next calls ask for 2 and 3, and the fourth raises _pageNo to 4, above
     * 3, so load-more is closed with no more data and no request is sent.
     */
    public void getShopData() {
        _pageNo++;
        if (_pageNo > _totalPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            String lon = (String) SPUtil.get(getContext(), "lon", "");
            String lat = (String) SPUtil.get(getContext(), "lat", "");
            String data_url = "http://shop.example/pls/appapi/page/getTakeOutShop.htm" + "?lat=" + lat + "&lon="+lon+"&px="+_px+"&pageNo=" + _pageNo;
            OkHttp.getAsync(getContext(), data_url, new OkHttp.DataCallBack() {
                @Override
                public void requestFailure(Request request, IOException e) {
                    KSProssHUD.showToast(getActivity(), "请求失败", 1500);
                    _pageNo--; // the next load asks for this page again
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void requestSuccess(String result) throws Exception {
                    Gson gson = new Gson();
                    WMShopBean wmShopBean = gson.fromJson(result, WMShopBean.class);
                    if (wmShopBean.getErrorNo().equals("0")) {
                        for (WMShopBean.Data.ShopData sp : wmShopBean.getData().getShopList()) {
                            shopDataList.add(sp);
                        }
                        // The bound is taken from each successful reply, so it can change from
                        // page to page.
                        _totalPage = wmShopBean.getData().getTotalPage();
                        // A null delegateAdapter means this is the first page since new channel data.
                        // The list is built here because initView needs plsBean from getData.
                        if (delegateAdapter != null) {
                            // Keeps the sx section's px in step with _px after a handler reset,
                            // then redraws every section.
                            Adapter_sxLayout.px = _px;
                            delegateAdapter.notifyDataSetChanged();

                        } else {
                            initView();
                        }
                        refreshLayout.finishLoadMore();
                    } else {
                        KSProssHUD.showToast(getActivity(), wmShopBean.getErrorInfo(), 1500);
                        // Undo the increment so the same page is requested on the next load.
                        _pageNo--;
                        refreshLayout.finishLoadMore();
                    }
                }
            });
        }
    }

    /**
     * Builds the section adapters in display order and attaches them through a DelegateAdapter.
     * Each HomeWmAdapter gets its layout helper, an item count, a distinct value from 0 to 6, and
     * plsBean, shopDataList or neither. The type grid's count is the size of the first module
     * list's modules, so plsBean must hold at least one module list.
     */
    public void initView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.home_wm_recycler);


        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // A fresh pool on every build, keeping at most 10 recycled views of view type 0.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);

        //搜索栏固定
        StickyLayoutHelper helper_1 = new StickyLayoutHelper();
        Adapter_searchLayout = new HomeWmAdapter(getContext(), helper_1, 1, 0, null, null);

        LinearLayoutHelper helper_2 = new LinearLayoutHelper();
        Adapter_bannerLayout = new HomeWmAdapter(getContext(), helper_2, 1, 1, plsBean, null);

        // Five columns; for example 8 modules fill one row of 5 and a second row of 3.
        GridLayoutHelper helper_3 = new GridLayoutHelper(5);
        Adapter_typeLayout = new HomeWmAdapter(getContext(), helper_3, plsBean.getData().getModuleList().get(0).getModules().size(), 2, plsBean, null);

        LinearLayoutHelper helper_4 = new LinearLayoutHelper();
        Adapter_yhLayout = new HomeWmAdapter(getContext(), helper_4, 1, 3, plsBean, null);

        LinearLayoutHelper helper_5 = new LinearLayoutHelper();
        Adapter_zxLayout = new HomeWmAdapter(getContext(), helper_5, 1, 4, plsBean, null);

        //闪现固定
        StickyLayoutHelper helper_sx = new StickyLayoutHelper();
        // Sticky at the start edge, so this section stays pinned at the top once scrolled past.
        helper_sx.setStickyStart(true);
        Adapter_sxLayout = new HomeWmAdapter(getContext(), helper_sx, 1, 5, plsBean, null);
        // Gives the section this fragment's handler; a message on it resets paging with msg.what
        // as the new px.
        Adapter_sxLayout.setHandler(handler);
        Adapter_sxLayout.px = _px;

        LinearLayoutHelper helper_shop = new LinearLayoutHelper();
        // The shop section receives shopDataList itself, the same object this fragment later
        // clears and appends to.
        Adapter_shopLayout = new HomeWmAdapter(getContext(), helper_shop, 1, 6, null, shopDataList);


        // The order of this list is the order of the sections on screen, sticky search bar first
        // and shop list last.
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        adapters.add(Adapter_searchLayout);
        adapters.add(Adapter_bannerLayout);
        adapters.add(Adapter_typeLayout);
        adapters.add(Adapter_yhLayout);
        adapters.add(Adapter_zxLayout);
        adapters.add(Adapter_sxLayout);
        adapters.add(Adapter_shopLayout);

        delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.setAdapters(adapters);
        recyclerView.setAdapter(delegateAdapter);
    }

    /**
     * Restarts shop paging from page 1 with msg.what as px. plsBean and the built sections are
     * kept, so the reply takes the notify branch of getShopData instead of rebuilding.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            _pageNo = 0;
            _px = msg.what;
            _totalPage = 1;
            shopDataList.clear();
            if (recyclerView != null) recyclerView.getAdapter().notifyDataSetChanged();
            refreshLayout.setNoMoreData(false);
            getShopData();
        }
    };

    @Override
    public void onResume() {
        // When the saved address differs from addName, paging is reset, the shops cleared and
        // everything reloaded through getData; addName is then updated so the same change does not
        // trigger a second reload.
        String addressName = (String) SPUtil.get(getContext(), "addressName", "");
        if (addName.equals(addressName)) {
            Log.d(TAG, "onResume: 外卖出现啦！！！不需要刷新");

        } else {
            Log.d(TAG, "onResume: 外卖精选出现啦！！！需要刷新！！！");
            _pageNo = 0; _totalPage = 1; shopDataList.clear(); refreshLayout.setNoMoreData(false); // the new address's shops from page 1
            if (recyclerView != null) recyclerView.getAdapter().notifyDataSetChanged();
            getData();
        }
        addName = (String) SPUtil.get(getContext(), "addressName", "");
        super.onResume();
    }
}
