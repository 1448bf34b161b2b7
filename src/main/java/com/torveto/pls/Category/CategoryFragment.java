/*
 * Category screen: fetches the category tree for the stored lon/lat, then fills a left list of
 * top-level categories and a right list of the groups under the selected one. A click in
 * CategoryAdapter sends a message to handler, which stores selNum and calls initView. initView
 * builds a fresh left adapter and then calls nextView, which builds the right adapter for cateList
 * entry selNum. bean and selNum are the shared state, and initView and nextView both need bean to
 * be loaded first. When the fragment is shown again after the stored address name has changed, the
 * selection resets to 0 and the data is fetched again.
 */
package com.torveto.pls.Category;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torveto.pls.Data.CategoryBean;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class CategoryFragment extends Fragment implements View.OnClickListener {

    private RecyclerView leftRecyclerView;
    private RecyclerView rightRecyclerView;

    private CategoryAdapter leftAdapter;
    private CategoryRightAdapter rightAdapter;

    private CategoryBean bean;

    private String addName;
    private int selNum;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_category, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        selNum=0;
        // getData is asynchronous; the lists are only built from its success callback.
        getData();
        // Remembered so onHiddenChanged can tell whether the stored address changed while the
        // fragment was hidden.
        addName= (String) SPUtil.get(getContext(),"addressName","");
    }

    public void getData(){
        Map<String, String> params = new HashMap<>();
        String lon = (String) SPUtil.get(getContext(), "lon", "");
        String lat = (String) SPUtil.get(getContext(), "lat", "");

        params.put("lon", lon);
        params.put("lat", lat);

        OkHttp.postAsync(getContext(), "http://shop.example/pls/appapi/latlon/index/category-types.htm", params, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(getActivity(),"请求失败",1000);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson=new Gson();
                // Replaces the previous result; handler and nextView read this field later, so it
                // must stay set while the lists are shown.
                bean=gson.fromJson(result,CategoryBean.class);

                // initView runs for either errorNo value, so the lists are rebuilt from whatever
                // data the reply carried.
                if (bean.getErrorNo().equals("0")){
                    initView();
                }
                else
                    initView();
            }
        });
    }

    public void initView() {
        // Looked up through the activity's window rather than the fragment's root view, so this
        // only works once the fragment's layout is attached to the activity.
        leftRecyclerView = getActivity().findViewById(R.id.category_left_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        leftRecyclerView.setLayoutManager(manager);
        // A new adapter is created on each selection, because CategoryAdapter takes selNum only in
        // its constructor.
        leftAdapter = new CategoryAdapter(getContext(), bean.getData(),selNum);
        leftAdapter.setHandler(handler);
        leftRecyclerView.setAdapter(leftAdapter);

        // The right list follows the same index as the highlighted left row.
        nextView(selNum);
    }

    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                // arg1 carries the row position clicked in CategoryAdapter; for example, clicking
                // the third row sets selNum to 2 and rebuilds both lists.
                selNum=msg.arg1;
                initView();
            }

        }
    };

    public void nextView(int num) {
        rightRecyclerView = getActivity().findViewById(R.id.category_right_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rightRecyclerView.setLayoutManager(manager);


        // A null data gives the right adapter a null group, which it shows as empty; otherwise num
        // indexes cateList and must be below its size.
        if (bean.getData()==null)
            rightAdapter = new CategoryRightAdapter(getContext(), null);
        else
            rightAdapter = new CategoryRightAdapter(getContext(), bean.getData().getCateList().get(num));
        rightRecyclerView.setAdapter(rightAdapter);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * fragment隐藏状态改变的时候回调
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            //显示状态
            String address= (String) SPUtil.get(getContext(),"addressName","");
            // A changed address makes the previous categories stale, so the selection goes back to
            // the first row and the tree is fetched again for the current lon/lat.
            if (!addName.equals(address)){
                addName=address;
                selNum=0;
                getData();
            }

        }
    }


}
