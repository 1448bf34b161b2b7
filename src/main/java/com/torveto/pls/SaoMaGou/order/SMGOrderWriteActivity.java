// Written for the app's missing scan-and-go checkout: lists the `cartJson` lines, creates the scan order and opens the cashier.
package com.torveto.pls.SaoMaGou.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torveto.pls.Data.CreateOrderBean;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.R;
import com.torveto.pls.SaoMaGou.CART_SMG_SQLBEAN;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.torveto.pls.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.litepal.crud.DataSupport;

/**
 * Checkout screen for the scan-and-go cart. It receives the shop id and the cart as one encoded
 * string and shows each line with the total. On submit it posts that same string to create the
 * order, then clears the local cart and opens the payment screen with the new order number.
 */
public class SMGOrderWriteActivity extends Activity implements View.OnClickListener {

    private int shopid;
    private String cartJson;
    private Button submit;
    private KSProssHUD ksProssHUD;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smg_order_write);
        // Is 0 when the starter gave no "shopid" extra, and is still sent as shopId.
        shopid = getIntent().getIntExtra("shopid", 0);
        cartJson = getIntent().getStringExtra("cartJson");
        findViewById(R.id.smg_write_back).setOnClickListener(this);
        submit = (Button) findViewById(R.id.smg_write_submit);
        submit.setOnClickListener(this);
        // Created once here and reused: createOrder shows it and each callback dismisses it.
        ksProssHUD = KSProssHUD.showDialog(this);

        // cartJson: "pdid:num:price:barCode:pdName," 每个商品一段
        List<String> lines = new ArrayList<>();
        double total = 0;
        // A null cart is treated as empty. The trailing comma leaves an empty last piece, which
        // the length check drops.
        for (String item : (cartJson == null ? "" : cartJson).split(",")) {
            // The limit of 5 keeps any colon inside the name, the last field:
            // "12:2:3.50:690:Tea:Green" gives the name "Tea:Green".
            String[] f = item.split(":", 5);
            if (f.length < 5) {
                continue;
            }
            int num = Integer.parseInt(f[1]);
            double price = Double.parseDouble(f[2]);
            // For example, pieces "12:2:3.50:…" and "7:1:10:…" add up to 2×3.50 + 1×10, which is
            // shown as 17.00.
            total = total + num * price;
            // Shows the unit price as sent rather than the line sum, so "x2 ¥3.50" means 3.50
            // each.
            lines.add(f[4] + "    x" + num + "    ¥" + f[2]);
        }
        ((ListView) findViewById(R.id.smg_write_list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        ((TextView) findViewById(R.id.smg_write_price)).setText("共" + lines.size() + "种  合计：¥ " + new DecimalFormat("0.00").format(total));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.smg_write_back) {
            finish();
        } else if (v.getId() == R.id.smg_write_submit) {
            createOrder();
        }
    }

    public void createOrder() {
        // Stays disabled until a reply arrives, so a second tap cannot post the same cart while
        // the first request is pending.
        submit.setEnabled(false);
        ksProssHUD.show();
        Map<String, String> map = new HashMap<>();
        // The server receives exactly the string this screen was given, not the lines parsed
        // above.
        map.put("cartJson", cartJson);
        map.put("shopId", shopid + "");
        OkHttp.postAsync(this, "http://orders.example/shop/appapi/scan/Orders/write.htm", map, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                ksProssHUD.dismiss();
                submit.setEnabled(true);
                KSProssHUD.showToast(SMGOrderWriteActivity.this, "请求失败", 1500);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                ksProssHUD.dismiss();
                submit.setEnabled(true);
                CreateOrderBean bean = new Gson().fromJson(result, CreateOrderBean.class);
                // Only errorNo "0" counts as success. Any other code shows the server's text and
                // leaves the cart and this screen as they are.
                if (bean.getErrorNo().equals("0")) {
                    // 订单已生成，清空扫码购物车
                    DataSupport.deleteAll(CART_SMG_SQLBEAN.class);
                    SPUtil.put(SMGOrderWriteActivity.this, "smg", 1000);
                    // The new order number is also kept in preferences under "smgOrder", so it
                    // stays available after this screen finishes.
                    SPUtil.put(SMGOrderWriteActivity.this, "smgOrder", bean.getData());
                    Intent intent = new Intent(SMGOrderWriteActivity.this, WXPayEntryActivity.class);
                    intent.putExtra("orderNo", bean.getData());
                    startActivity(intent);
                    // Finishing takes the checkout off the back stack, so pressing back from
                    // payment does not return to a form whose cart is already cleared.
                    finish();
                } else {
                    KSProssHUD.showToast(SMGOrderWriteActivity.this, bean.getErrorInfo(), 1500);
                }
            }
        });
    }
}
