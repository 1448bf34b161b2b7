/*
 * Fragment form of the cart screen, using the same local-rows-to-server flow as CartActivity.
 * onViewCreated sets up the shared list, adapter, HUD and clear dialog, but starts no load.
 * Loading happens in onCreateAnimation when the fragment enters, after confirming delete-all, and
 * on a what 0 message to carthandler. Unlike the activity, a not-logged-in reply only shows the
 * not-logged-in layout and opens no login screen. getData relies on the adapter and HUD made in
 * onViewCreated, so it must not run before that.
 */
package com.torveto.pls.Cart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.pls.Data.CartBean;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.litepal.crud.DataSupport;

public class CartFragment extends Fragment {
    private static final String TAG = "CartFragment";
    private RecyclerView recyclerView;
    private List<CartBean.Data.cart> cartList = new ArrayList<>();
    private CartAdapter adapter;
    private KSProssHUD ksProssHUD;
    private LinearLayout nodatalayout,nologinlayout;
    private TextView delImage;
    private boolean show = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_cart,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nodatalayout = (LinearLayout) view.findViewById(R.id.cart_nodata_line);
        nologinlayout = (LinearLayout) view.findViewById(R.id.cart_nologin_line);

        delImage = (TextView) view.findViewById(R.id.cart_del_image);
        recyclerView = (RecyclerView) view.findViewById(R.id.cart_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);

        // The adapter keeps this list object; getData clears and refills it in place, so it must
        // not be reassigned.
        adapter = new CartAdapter(getContext(),cartList);
        adapter.setCarthandler(carthandler);
        recyclerView.setAdapter(adapter);


        // Created here so that getData, started later from onCreateAnimation or the dialog, can
        // show and dismiss it.
        ksProssHUD = KSProssHUD.showDialog(getContext());

        //清空购物车
        delImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertView("温馨提示", "确定要删除所有商品吗？删除后将无法恢复", "取消",
                        new String[]{"确定"},
                        null,
                        getContext(),
                        AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o,int position) {
                        // Only position 0, the single "确定" entry, deletes every local cart row
                        // before reloading.
                        if (position == 0) {
                            DataSupport.deleteAll(Cart_SQLBean.class);
                            getData();
                        }
                    }
                }).show();
            }
        });
    }

    public void getData() {

        // Clearing and notifying first removes old cards, so a failed request shows an empty list.
        cartList.clear();
        adapter.notifyDataSetChanged(); // 列表清空后立即通知，请求期间不再绑定旧位置
        ksProssHUD.show();
        List<Cart_SQLBean> sqls = DataSupport.findAll(Cart_SQLBean.class);
        String cartJson = "";
        // Each row becomes "shopid-pdid:num:issel,", e.g. shop 3, product 17, quantity 2, selected
        // 1 gives "3-17:2:1,".
        for (Cart_SQLBean bean : sqls) {
            cartJson = cartJson + bean.getShopid() +  "-" + bean.getPdid() + ":" + bean.getNum()
                    + ":" + bean.getIssel() + ",";
        }
        Log.d(TAG, "getData: " + cartJson);
        // No rows leave cartJson empty, so the empty layout shows at once while the request still
        // goes out.
        if (cartJson.length() < 4) {
            nodatalayout.setVisibility(View.VISIBLE);
            nologinlayout.setVisibility(View.GONE);
        }
        // Saved coordinates, or empty strings when none are stored.
        String lon = (String) SPUtil.get(getContext(),"lon","");
        String lat = (String) SPUtil.get(getContext(),"lat","");
        Map<String, String> params = new HashMap<>();
        params.put("cartJson", cartJson);
        params.put("lon", lon);
        params.put("lat", lat);
        String url = "http://shop.example/pls/appapi/new/latlng/cart/info-new.htm";
        OkHttp.postAsync(getContext(), url, params, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(getActivity(), "请求失败", 1500L);
                ksProssHUD.dismiss();
            }

            @Override
            public void requestSuccess(String result) throws Exception {

                Log.d(TAG, "requestSuccess: " +result);
                //解析json
                Gson gson = new Gson();
                CartBean cartBean = gson.fromJson(result, CartBean.class);
                // "0" is success; the empty layout then follows the server's list.
                if (cartBean.getErrorNo().equals("0")) {
                    cartList.clear();
                    nodatalayout.setVisibility(cartBean.getData().getCartList().isEmpty() ? View.VISIBLE : View.GONE);
                    nologinlayout.setVisibility(View.GONE);
                    for (CartBean.Data.cart cart1 : cartBean.getData().getCartList()) {
                        cartList.add(cart1);
                    }
                    adapter.notifyDataSetChanged();
                    ksProssHUD.dismiss();
                } else {
                    // Redraws the already cleared list so no old cards stay visible on an error.
                    adapter.notifyDataSetChanged();
                    ksProssHUD.dismiss();
                    // Only this exact error text switches to the not-logged-in layout; other
                    // errors just hide the HUD.
                    if (cartBean.getErrorInfo().equals("用户未登入")) {
                        nologinlayout.setVisibility(View.VISIBLE);
                        nodatalayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    //页面进入时刷新数据
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Each time the framework asks this fragment for an enter animation, the cart is reloaded,
        // so showing the fragment again refreshes it.
        if (enter == true) {
            cartList.clear();
            getData();
        }
        // The default animation result is returned, so this override only adds the reload.
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Built on the main thread during fragment creation; arg1 and arg2 from CartAdapter.changeCart
     * are ignored and the whole cart is reloaded.
     */
    public Handler carthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                cartList.clear();
                getData();
            }
        }
    };

}
