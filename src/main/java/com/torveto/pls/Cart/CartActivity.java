/*
 * Activity that shows the local cart as one card per shop, with prices and products filled in by
 * the server. getData reads every cart row from the LitePal table, packs the rows into a compact
 * string, and posts it with the stored coordinates. It then refills the cartList that it shares
 * with CartAdapter. A reload runs on creation, after the confirm-all-delete dialog, after a
 * successful return from login, and whenever carthandler gets a message with what 0 from the
 * adapter. A "用户未登入" error shows the not-logged-in layout and opens LoginActivity with request
 * code 0.
 */
package com.torveto.pls.Cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.pls.Data.CartBean;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Logins.LoginActivity;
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

public class CartActivity extends Activity {
    private static final String TAG = "CartActivity";
    private ImageView back;
    private RecyclerView recyclerView;
    private List<CartBean.Data.cart> cartList = new ArrayList<>();
    private CartAdapter adapter;
    private KSProssHUD ksProssHUD;
    private LinearLayout nodatalayout,nologinlayout;
    private TextView delImage;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        //请求会员信息，结果未使用
        OkHttp.getAsync(CartActivity.this, "http://shop.example/pls/appapi/member/me.htm", new OkHttp.DataCallBack() {
            // Both callbacks are empty, so neither success nor failure of this request changes the
            // screen.
            @Override
            public void requestFailure(Request request, IOException e) {

            }

            @Override
            public void requestSuccess(String result) throws Exception {
            }
        });
        //关闭
        back = (ImageView) findViewById(R.id.cart_back);
        // Closes the activity without changing any cart data.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nodatalayout = (LinearLayout) findViewById(R.id.cart_nodata_line);
        nologinlayout = (LinearLayout) findViewById(R.id.cart_nologin_line);

        delImage = (TextView) findViewById(R.id.cart_del_image);
        recyclerView = (RecyclerView) findViewById(R.id.cart_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(CartActivity.this);
        recyclerView.setLayoutManager(manager);

        // The adapter keeps this exact list object; getData clears and refills it in place, so
        // cartList must never be reassigned or the adapter would show a stale list.
        adapter = new CartAdapter(CartActivity.this,cartList);
        // Gives the adapter a way to ask this activity for a full reload when a product inside a
        // card changes.
        adapter.setCarthandler(carthandler);
        recyclerView.setAdapter(adapter);


        // The HUD must exist before the first getData call below, which shows and dismisses it.
        ksProssHUD = KSProssHUD.showDialog(CartActivity.this);

        //清空购物车
        delImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertView("温馨提示", "确定要删除所有商品吗？删除后将无法恢复", "取消",
                        new String[]{"确定"},
                        null,
                        CartActivity.this,
                        AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o,int position) {
                        // Only position 0, the single "确定" entry of the button array, deletes
                        // every local cart row and then reloads, so the list and empty layout
                        // follow the now-empty table.
                        if (position == 0) {
                            DataSupport.deleteAll(Cart_SQLBean.class);
                            getData();
                        }
                    }
                }).show();
            }
        });
        // First load of the cart when the screen opens.
        getData();

    }

    public void getData() {
        // Clearing first means that a failed request leaves an empty list rather than the old
        // cards.
        cartList.clear();
        adapter.notifyDataSetChanged(); // 列表清空后立即通知，请求期间不再绑定旧位置
        ksProssHUD.show();
        List<Cart_SQLBean> sqls = DataSupport.findAll(Cart_SQLBean.class);
        String cartJson = "";
        // Each row becomes "shopid-pdid:num:issel,", e.g. shop 3, product 17, quantity 2, selected
        // 1 gives "3-17:2:1,"; every entry keeps a trailing comma.
        for (Cart_SQLBean bean : sqls) {
            cartJson = cartJson + bean.getShopid() +  "-" + bean.getPdid() + ":" + bean.getNum()
                    + ":" + bean.getIssel() + ",";
        }
        Log.d(TAG, "getData: " + cartJson);
        // An empty table leaves cartJson empty, which shows the empty layout at once; the request
        // is still sent and its answer sets the layouts again.
        if (cartJson.length() < 4) {
            nodatalayout.setVisibility(View.VISIBLE);
            nologinlayout.setVisibility(View.GONE);
        }
        // Coordinates saved elsewhere through SPUtil; an empty string is sent when none is stored.
        String lon = (String) SPUtil.get(CartActivity.this,"lon","");
        String lat = (String) SPUtil.get(CartActivity.this,"lat","");
        Map<String, String> params = new HashMap<>();
        params.put("cartJson", cartJson);
        params.put("lon", lon);
        params.put("lat", lat);
        String url = "http://shop.example/pls/appapi/new/latlng/cart/info-new.htm";
        OkHttp.postAsync(CartActivity.this, url, params, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(CartActivity.this, "请求失败", 1500L);
                ksProssHUD.dismiss();
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                //解析json
                Gson gson = new Gson();
                CartBean cartBean = gson.fromJson(result, CartBean.class);
                // An errorNo of "0" marks success; any other value takes the error branch.
                if (cartBean.getErrorNo().equals("0")) {
                    cartList.clear();
                    // The empty layout follows the server's list rather than the local rows.
                    nodatalayout.setVisibility(cartBean.getData().getCartList().isEmpty() ? View.VISIBLE : View.GONE);
                    nologinlayout.setVisibility(View.GONE);
                    for (CartBean.Data.cart cart1 : cartBean.getData().getCartList()) {
                        cartList.add(cart1);
                    }
                    adapter.notifyDataSetChanged();
                    ksProssHUD.dismiss();
                } else {
                    // Notifying here redraws the list, which getData already cleared, so no old
                    // cards remain on an error.
                    adapter.notifyDataSetChanged();
                    ksProssHUD.dismiss();
                    // Only this exact error text leads to login; other errors just hide the HUD.
                    if (cartBean.getErrorInfo().equals("用户未登入")) {
                        nologinlayout.setVisibility(View.VISIBLE);
                        nodatalayout.setVisibility(View.GONE);
                        Intent intent = new Intent(CartActivity.this, LoginActivity.class);
                        // Request code 0 is the one onActivityResult checks for.
                        startActivityForResult(intent, 0);
                    }
                }

            }
        });
    }

    //进入登入页面返回处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed login leaves the not-logged-in layout in place; only RESULT_OK
        // reloads.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            cartList.clear();
            getData();
        }
    }

    /**
     * Created without a Looper argument while the activity is built, so messages are handled on
     * the main thread; arg1 and arg2 from CartAdapter.changeCart are ignored and the whole cart is
     * reloaded.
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

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
