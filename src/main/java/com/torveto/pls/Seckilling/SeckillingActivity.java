/*
 * Hosts the flash-sale screen. It shows a progress dialog, fetches the list of sale sessions, and
 * on success builds one MSFragment per session inside a ViewPager with a KSIndicator tab strip.
 * Each fragment receives its session id and the shared ad list before the pager adapter hands it
 * out. The fragments then load their own content. The back image finishes the activity.
 */
package com.torveto.pls.Seckilling;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.torveto.pls.Data.SeckillingBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSIndicator;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class SeckillingActivity extends AppCompatActivity {
    private static final String TAG="SeckillingActivity";

    private ImageView back;

    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mTabContents = new ArrayList<Fragment>();
    private List<String> mTitles=new ArrayList<>();
    private KSIndicator rvpIndicator;

    private SeckillingBean bean;
    private KSProssHUD ksProssHUD;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckilling);
        back=(ImageView)findViewById(R.id.ms_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The dialog is created once here and shown again at the start of each getData call.
        ksProssHUD=KSProssHUD.showDialog(SeckillingActivity.this);
        getData();
    }
    public void getData() {
        ksProssHUD.show();
        // The request is asynchronous. Both callbacks dismiss the dialog first, so it closes on
        // success, server error or failure.
        OkHttp.getAsync(SeckillingActivity.this, "http://mall.example//shop/appapi/seckill/view.htm", new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                ksProssHUD.dismiss();

                KSProssHUD.showToast(SeckillingActivity.this, "请求失败", 1000);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                 ksProssHUD.dismiss();

                Gson gson = new Gson();
                bean = gson.fromJson(result, SeckillingBean.class);
                // errorNo "0" marks success; otherwise the server's error text is shown and no
                // tabs are built.
                if (bean.getErrorNo().equals("0")) {
                    initView();

                } else {
                    KSProssHUD.showToast(SeckillingActivity.this, bean.getErrorInfo(), 1000);
                }

            }
        });

    }
    /**
     * Titles and fragments are appended to the member lists, so each call adds tabs on top of any
     * already there.
     */
    private void initView() {
        rvpIndicator = (KSIndicator) findViewById(R.id.ms_rvpindicator);
        mViewPager = (ViewPager) findViewById(R.id.ms_viewpager);

        // Each entry: [0] title, [1] subject id, [2] subtitle
        for (ArrayList arrayList:bean.getData().getNisList()){
            // The tab title shows the session title and subtitle on two lines.
            mTitles.add(arrayList.get(0).toString()+"\n"+arrayList.get(2).toString());
            MSFragment fragment=new MSFragment();
            fragment.shopAdDtoList=bean.getData().getShopAdDtoList();
            // Gson parses numbers in an untyped list as Double, so the id is cast to Double and
            // truncated to int; for example 12.0 becomes 12.
            fragment.subiectId=((Double)arrayList.get(1)).intValue();
            mTabContents.add(fragment);

        }

        // getItem returns the prebuilt fragments in list order, and the count follows the list's
        // size.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mTabContents.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mTabContents.get(position);
            }
        };
        rvpIndicator.setTitleList(mTitles);
        rvpIndicator.setViewPager(mViewPager, 0);
        mViewPager.setAdapter(mAdapter);
        rvpIndicator.setStyleLinePadding(10);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG,"onDestroy");
        super.onDestroy();

    }


}
