/*
 * Shows one home channel's modules in a pull-to-refresh list, fetched from the server by the
 * stored location and the channel id. getData posts lon, lat and channel. On success it refills
 * the modules list that HdAdapter shares, then notifies the adapter. An out-of-range reply offers
 * to reset the stored location to a fixed point and restart MainActivity, and other errors show a
 * placeholder GIF and a toast. onResume reloads only when the stored address name differs from the
 * one last seen.
 */
package com.torveto.pls.Home.HD;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torveto.pls.Data.PlsBean;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Main.MainActivity;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import pl.droidsonroids.gif.GifImageView;

public class HdFragment extends Fragment {

    private static final String TAG = "HdFragment";
    private View rootView;
    SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    PlsBean bean;
    HdAdapter adapter;
    List<PlsBean.Data.module> modules = new ArrayList<>();
    /**
     * Channel id sent with every request; it stays 0 unless the owner assigns it.
     */
    public int channel;
    GifImageView gifImageView;
    private LinearLayout linearLayout;
    /**
     * Address name last seen, compared in onResume to decide whether the stored location changed.
     */
    private String addName = "0000";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
//            加载布局
        if (rootView == null) {
            // The view is built once and cached, so this first fetch runs only on first creation.
            rootView = inflater.inflate(R.layout.fragment_home_hd, null);
            getData();
        } else {
            // On reuse, the cached view may still be attached to its old parent and must be
            // detached before the container can add it again; otherwise onResume is called to run
            // the address check.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            } else {
                onResume();
            }
        }


        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //        刷新监听
        addName = (String) SPUtil.get(getContext(), "addressName", "");
        refreshLayout = (SmartRefreshLayout) getView().findViewById(R.id.home_hd_refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                getData();
            }
        });

        linearLayout = (LinearLayout) getView().findViewById(R.id.fragment_hd);
        gifImageView = (GifImageView) getView().findViewById(R.id.hd_noshop);
        recyclerView = (RecyclerView) getView().findViewById(R.id.home_hd_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HdAdapter(getContext(), modules);
        recyclerView.setAdapter(adapter);
    }

    public void getData() {
        String lon = (String) SPUtil.get(getContext(), "lon", "");
        String lat = (String) SPUtil.get(getContext(), "lat", "");
        final Map<String, String> map = new HashMap<>();
        map.put("lon", lon);
        map.put("lat", lat);
        //该频道的ID
        map.put("channel", channel + "");
        // Async POST; the callbacks below use refreshLayout, gifImageView and adapter, which
        // onViewCreated assigns.
        OkHttp.postAsync(getContext(), "http://shop.example/pls/appapi/new/latlon/channel.htm", map, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                // Skips the toast when the fragment is no longer attached to an activity.
                if (getActivity() == null) return;
                KSProssHUD.showToast(getActivity(), "请求失败", 1500);
                refreshLayout.finishRefresh();
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                refreshLayout.finishRefresh();
                Gson gson = new Gson();
                bean = gson.fromJson(result, PlsBean.class);
                // "0" means success, "102" means the location is out of range, and any other code
                // is treated as an empty result.
                if (bean.getErrorNo().equals("0")) {
                    gifImageView.setVisibility(View.GONE);
                    // Clears and refills the same list object the adapter holds; assigning a new
                    // list would leave the adapter showing the old one.
                    modules.clear();
                    for (PlsBean.Data.module module : bean.getData().getModuleList()) {
                        modules.add(module);
                    }
                    adapter.notifyDataSetChanged();
                } else if (bean.getErrorNo().equals("102")) {
//                  当前位置不在范围内
                    AlertDialog dialog = new AlertDialog.Builder(getContext()).setMessage("当前位置不在范围内，将自动为您切换到可配送范围").setPositiveButton("好的", (dialogInterface, i) -> {
                        // Saves a fixed fallback location and address, then restarts MainActivity;
                        // NEW_TASK with CLEAR_TASK drops the existing activity stack so the app
                        // reloads with the new location.
                        SPUtil.put(getContext(), "lat", 35.768666);
                        SPUtil.put(getContext(), "lon", 116.803591);
                        SPUtil.put(getContext(), "addressName", "凌云大厦");
                        SPUtil.put(getContext(), "addressId", "0");
//                        从新开启
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getContext().startActivity(intent);
                    }).setNegativeButton("不用了", (dialogInterface, i) -> {

                    }).create();
                    // Not cancelable, so the user must pick one of the two buttons.
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
//                    请求空
                    gifImageView.setVisibility(View.VISIBLE);
                    // Shows the server's error text alongside the placeholder GIF.
                    KSProssHUD.showToast(getActivity(), bean.getErrorInfo(), 1500);
                }

            }
        });
    }

    /**
     * Blocking download, so it must run off the main thread, as DownloadImageTask does; it returns
     * null when opening or reading the stream throws an IOException.
     */
    private Drawable loadImageFromNetwork(String url) {
        Drawable drawable = null;
        try {
            drawable = Drawable.createFromStream(
                    new URL(url).openStream(), null);
        } catch (IOException e) {
        }
        return drawable;
    }

    /**
     * Fetches the first URL in the background, then sets the result as the root layout's
     * background on the main thread; a null result leaves no background.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {


        @Override
        protected Drawable doInBackground(String... url) {
            return loadImageFromNetwork(url[0]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            linearLayout.setBackgroundDrawable(result);
        }
    }

    @Override
    public void onResume() {

        String addressName = (String) SPUtil.get(getContext(), "addressName", "");
        // If the address name was changed elsewhere since the last resume, the two names differ
        // and getData reloads; otherwise nothing is fetched.
        if (addName.equals(addressName)) {
            Log.d(TAG, "onResume: 活动出现啦！！！不需要刷新");
        } else {
            Log.d(TAG, "onResume: 活动出现啦！！！需要刷新！！！");
            //            刷新当前页面
            getData();
        }
        // Records the current name so the next resume compares against it.
        addName = (String) SPUtil.get(getContext(), "addressName", "");
        super.onResume();
    }
}
