/*
 * Shows the locally stored cart in a RecyclerView with a footer giving the number of products and
 * the total price. dataList is shared with SMGCartAdapter: getData refills it in place from the
 * database and notifies the adapter. After each plus or minus change the adapter sends a message
 * to handler, which calls getData again, so the list and the footer stay in step with the table.
 * Clear-all deletes every row after confirmation and closes the screen. Checkout packs all rows
 * into a single string and opens the order screen with the shop id.
 */
package com.torveto.pls.SaoMaGou.cart;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.R;
import com.torveto.pls.SaoMaGou.CART_SMG_SQLBEAN;
import com.torveto.pls.SaoMaGou.order.SMGOrderWriteActivity;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SMGCartActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "SMGCartActivity";
    private ImageView back;//返回
    private ImageView del;//清空
    private ImageView footback;//下方返回
    private Button next;//下方下一步
    private TextView price;//下方表明价格
    private RecyclerView recyclerView;
    private SMGCartAdapter adapter;
    /**
     * The adapter keeps this same list object, so it is only ever cleared and refilled; assigning
     * a new list would leave the adapter showing the old one.
     */
    private List<CART_SMG_SQLBEAN> dataList = new ArrayList<>();
    private int shopid;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smg_cart);
        shopid = getIntent().getIntExtra("shopid", 0);
        footback = (ImageView) findViewById(R.id.smg_cart_foot_back);
        footback.setOnClickListener(this);
        price = (TextView) findViewById(R.id.smg_cart_foot_price);
        next = (Button) findViewById(R.id.smg_cart_foot_next);
        next.setOnClickListener(this);
        del = (ImageView) findViewById(R.id.smg_cart_del);
        del.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.smg_cart_back);
        back.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.smg_cart_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new SMGCartAdapter(this, dataList);
        // This has to be set before any row can be tapped, because the adapter's plus and minus
        // handlers send their message through it.
        adapter.setHandler(handler);
        recyclerView.setAdapter(adapter);
        getData();
    }

    //获取数据
    public void getData() {
        List<CART_SMG_SQLBEAN> dataL = DataSupport.findAll(CART_SMG_SQLBEAN.class);
        Log.d(TAG, "getData: "+dataL);
        // Clear-then-add keeps the list reference the adapter holds while replacing its contents
        // with the fresh query result.
        dataList.clear();
        for (CART_SMG_SQLBEAN cart_smg_sqlbean : dataL) {
            dataList.add(cart_smg_sqlbean);
        }
        adapter.notifyDataSetChanged();
        getPrice(dataL);
    }

    //获取价格
    public void getPrice(List<CART_SMG_SQLBEAN> dataList) {
        double p = 0.0;
        for (CART_SMG_SQLBEAN cart_smg_sqlbean : dataList) {
            double num = cart_smg_sqlbean.getNum();
            double pdprice = cart_smg_sqlbean.getPrice();
            // Each row adds num times unit price, so 2 × 3.5 plus 1 × 10.0 gives 17.0, which the
            // footer shows as "共2种  合计：¥ 17.00" (the count is rows, not units).
            p = p + (num * pdprice);
        }
        DecimalFormat df = new DecimalFormat("0.00");
        price.setText("共" + dataList.size() + "种  合计：¥ " + df.format(p));
    }

    /**
     * Any message, whatever its what value, triggers a full reload from the database, after which
     * the footer total is recomputed.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getData();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.smg_cart_back:
                this.finish();
                break;
            case R.id.smg_cart_del:
                delAllPro();
                break;
            case R.id.smg_cart_foot_back:
                this.finish();
                break;
            case R.id.smg_cart_foot_next:
                goNext();
                break;
            default:
                break;
        }
    }

    //删除所有
    public void delAllPro() {
        new AlertView("温馨提示", "确定要删除所有商品吗？删除后将无法恢复", "取消", new String[]{"确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 is the single "确定" entry in the others array; only it deletes.
                if (position == 0) {
                    DataSupport.deleteAll(CART_SMG_SQLBEAN.class);
                    // The screen closes instead of reloading; the scanner's onResume then
                    // recomputes its badge to 0.
                    SMGCartActivity.this.finish();
                }
            }
        }).show();
    }

    //结算
    public void goNext() {
        List<CART_SMG_SQLBEAN> carts = DataSupport.findAll(CART_SMG_SQLBEAN.class);
        String cartJson = "";
        for (CART_SMG_SQLBEAN cart_smg_sqlbean : carts) {
            // Each row becomes pdId:num:price:barCode:pdName followed by a comma, for example
            // "7:2:3.5:123:Tea,"; an empty cart yields "".
            cartJson = cartJson + cart_smg_sqlbean.getPdid() + ":" + cart_smg_sqlbean.getNum()+":"+
                    cart_smg_sqlbean.getPrice()+ ":" + cart_smg_sqlbean.getBarCode()+ ":" + cart_smg_sqlbean.getPdName()+ ",";
        }
        Intent intent = new Intent(this, SMGOrderWriteActivity.class);
        intent.putExtra("shopid",shopid);
        intent.putExtra("cartJson",cartJson);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
