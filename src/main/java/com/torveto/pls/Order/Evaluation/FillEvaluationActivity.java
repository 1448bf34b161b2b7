/*
 * Shows the evaluation form for one order and submits it. onCreate reads the order number from the
 * intent and fetches the form. On a success code the callback sets every shop and product score to
 * 5 and builds a three-section list: the shop, one row per product, and a submit button. The
 * adapters for these sections edit the shared FillEvaBean in place. Pressing submit posts message
 * 0 to the handler, which calls sendData. sendData fills blank comments with random canned
 * phrases, serializes the products, posts the form and closes the screen.
 */
package com.torveto.pls.Order.Evaluation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.torveto.pls.Data.NormalBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Request;

public class FillEvaluationActivity extends Activity {

    private static final String TAG = "FillEvaluationActivity";
    private RecyclerView recyclerView;
    private FillEvalutionAdapter Adapter_shopLayout;
    private FillEvalutionAdapter Adapter_proLayout;
    private FillEvalutionAdapter Adapter_sendLayout;
    /**
     * Set by the load callback and read by sendData; the adapters and sendData all work on this
     * one instance.
     */
    private FillEvaBean evaBean;
    /**
     * Kept from the intent so sendData can send it back with the submission.
     */
    private String orderNo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fillevaluation);

        // The intent extra "orderno" is used both in the load URL and in the submitted form.
        orderNo = getIntent().getStringExtra("orderno");

        getData(orderNo);
    }

    public void getData(String orderNo) {
        String urlString = "http://shop.example/appapi/orders/initscore.htm?orderNo=" + orderNo;
        OkHttp.getAsync(this, urlString, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(FillEvaluationActivity.this, "请求失败", 1000);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                evaBean = gson.fromJson(result, FillEvaBean.class);
                // Any code other than "0" shows errorInfo as a toast and builds no list.
                if (evaBean.getErrorNo().equals("0")) {
                    // Defaults every score to 5 before the views bind, so the bars start full and
                    // an untouched rating is submitted as 5.
                    evaBean.getData().setSjscore(5);
                    evaBean.getData().setPsscore(5);
                    for (FillEvaBean.Data.Evapd pd : evaBean.getData().getPdList()) {
                        pd.setScore(5);
                    }
                    initView(evaBean);
                } else {
                    KSProssHUD.showToast(FillEvaluationActivity.this, evaBean.getErrorInfo(), 1000);
                }
            }
        });
    }

    public void initView(final FillEvaBean evaBean) {

        recyclerView = (RecyclerView) findViewById(R.id.fillevalution_recycler);

        // 创建VirtualLayoutManager对象
        // 这个对象需要传递给RecyclerView作为LayoutManager使用
        // 另外也需要传递给每个LayoutHelper作为信息交换对象，尤其是需要更新RecyclerView滚动状态的LayoutHelper对象
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // 设置回收复用池大小，（如果一屏内相同类型的 item 个数比较多，需要设置一个合适的大小，防止来回滚动时重新 create/bind）
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Allows up to ten recycled views of view type 0 to be kept in the pool.
        viewPool.setMaxRecycledViews(0, 10);
        // 创建对应的LayoutHelper

        //商店评价
        LinearLayoutHelper shopLayout = new LinearLayoutHelper();
        // The constructor takes the layout helper, row count, section type and data; type 0 is the
        // shop block with a single row.
        this.Adapter_shopLayout = new FillEvalutionAdapter(this, shopLayout, 1, 0, evaBean.getData());

        //商品评价
        LinearLayoutHelper proLayout = new LinearLayoutHelper();
        // Type 1 gets one row per product. The count is fixed here, so later changes to pdList's
        // size are not reflected in the row count.
        this.Adapter_proLayout = new FillEvalutionAdapter(this, proLayout, evaBean.getData().getPdList().size(), 1, evaBean.getData());

        //提交布局
        LinearLayoutHelper sendLayout = new LinearLayoutHelper();
        // Type 2 is the submit button; it never reads data, so null is passed.
        this.Adapter_sendLayout = new FillEvalutionAdapter(this, sendLayout, 1, 2, null);

        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        // Insertion order is the on-screen order: shop, then products, then submit.
        adapters.add(Adapter_shopLayout);
        adapters.add(Adapter_proLayout);
        adapters.add(Adapter_sendLayout);

        // 管理多个Adapter的DelegateAdapter对象，需要传递给RecyclerView使用
        Adapter_sendLayout.setHandler(handler);
        // Only the submit section was given the handler, since only its button reports back to the
        // activity.
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.setAdapters(adapters);
        // 设置Adapter
        recyclerView.setAdapter(delegateAdapter);
    }

    /**
     * Receives the submit button's message, where what == 0 runs sendData. Built with the
     * no-argument constructor, it uses the looper of the thread that constructs the activity.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                sendData();
            }
        }
    };

    // 转义单引号字符串中的反斜杠和单引号
    private static String escapeQuoted(String value) {
        // Null passes through, so a missing name becomes the text null inside the quotes when
        // concatenated.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped; the other order would double the
        // backslash just added for a quote. For example, a\'b becomes a\\\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    public void sendData() {

        List<String> strings = new ArrayList<>();
        // Canned comments used for any product or shop comment left empty.
        Collections.addAll(strings,
                "东西挺不错！",
                "不错不错！",
                "和超市里边的一样好",
                "挺好的！",
                "一直在使用拍立送",
                "真的很方便啊",
                "东西不错",
                "给免费送来的，挺不错的",
                "没时间就用拍立送下单，很方便的",
                "好评",
                "不用去超市排队了，方便",
                "好好好",
                "送货速度挺快的",
                "真心很方便啊，东西还便宜",
                "挺实惠",
                "推荐！",
                "给五星好评，做得不错",
                "拍立送不错哦",
                "满分，省时省力",
                "下次还用这个买",
                "拍立送真方便啊",
                "支持拍立送！",
                "价格有时候比超市还便宜",
                "还不到一个小时就给送来了，厉害了，我的拍立送",
                "质量好，以后还来你家买。",
                "好 好 好 尽在不言中",
                "老客户了啊，希望以后有更多好东东",
                "物有所值",
                "最近太忙了，确认晚了，东西是很好的",
                "货很好 物美价廉 送货也迅速",
                "货好，人更好!简单就好!"
        );

        String json_pjia = "";
        String array = "";
        for (FillEvaBean.Data.Evapd evapd : evaBean.getData().getPdList()) {
            // TextUtils.isEmpty treats null and "" alike, so both untouched and cleared fields get
            // a random phrase. The phrase is written back into the bean.
            if (TextUtils.isEmpty(evapd.getPingjia())) {
                int n = new Random().nextInt(strings.size());
                evapd.setPingjia(strings.get(n));
            }
            // Each product becomes a single-quoted object followed by a comma. For example, pdId
            // 7, name Tea, score 5 and content ok give
            // {'pdId':7,'pdName':'Tea','pdScore':'5','pdContent':'ok'},. Note that pdId is
            // unquoted while the score is quoted.
            json_pjia += "{'pdId':" + evapd.getPdId() + ",'pdName':'" + escapeQuoted(evapd.getPdName()) + "','pdScore':'" + evapd.getScore() + "','pdContent':'" + escapeQuoted(evapd.getPingjia()) + "'},";
        }
        // Drops the final comma and wraps the elements in brackets.
        array = "[" + json_pjia.substring(0, json_pjia.length() - 1) + "]";
        Log.d(TAG, "sendData: " + array);

        Map<String, String> map = new HashMap<>();
        // Every form value is a string, so ints are joined to "" to convert them.
        map.put("shopId", "" + evaBean.getData().getShopId());
        map.put("orderNo", orderNo);
        // The shop comment gets the same random fallback as the products.
        if (TextUtils.isEmpty(evaBean.getData().getPingjia())) {
            int n = new Random().nextInt(strings.size());
            evaBean.getData().setPingjia(strings.get(n));
        }
        map.put("content", evaBean.getData().getPingjia());
        map.put("serviceScore", "" + evaBean.getData().getSjscore());
        map.put("sendScore", "" + evaBean.getData().getPsscore());
        map.put("pdScoreJson", array);
        Log.d(TAG, "sendData: " + map);
        // Posts the form. On a response, the server's errorInfo is shown as a toast and the screen
        // finishes whatever the code says. On a network failure only a toast appears and the
        // screen stays open.
        OkHttp.postAsync(this, "http://shop.example/appapi/orders/score.htm", map, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(FillEvaluationActivity.this, "请求失败", 1000);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                NormalBean bean = gson.fromJson(result, NormalBean.class);
                KSProssHUD.showToast(FillEvaluationActivity.this, bean.getErrorInfo(), 1000);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
