/*
 * Shows a four-column grid filled from a single JSON listing request made in onCreate. The adapter
 * gets the same dataList instance, so the success callback appends the parsed entries to that list
 * and then calls notifyDataSetChanged to redraw. A failed request only shows a toast. No paging or
 * reload is done after the first request.
 */
package com.torveto.pls.Member;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MemberActivity extends Activity{


    private static final String TAG = "";
    private List<MemberBean.Data> dataList = new ArrayList<>();
    private MemberAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        recyclerView = (RecyclerView) findViewById(R.id.mmm_rrr);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter keeps a reference to dataList itself, which is why later appends become
        // visible once the adapter is notified.
        adapter = new MemberAdapter(this,dataList);
        recyclerView.setAdapter(adapter);
        getData();
    }

    public void getData(){
        String url = "http://image.baidu.com/channel/listjson?pn=0&rn=300&tag1=明星&tag2=全部&ftags=女明星&ie=utf8";
        OkHttp.getAsync(this, url, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(MemberActivity.this,"请求失败",1500);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                MemberBean memberBean = new Gson().fromJson(result, MemberBean.class);
                List<MemberBean.Data> mData = memberBean.getData();
                // Entries are appended rather than replacing the list, so calling getData again
                // would add the same items a second time.
                for(MemberBean.Data data : mData){
                    dataList.add(data);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
