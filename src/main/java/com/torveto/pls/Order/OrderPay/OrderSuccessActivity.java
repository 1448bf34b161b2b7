// Written for the app's missing order-placed/paid screen (started with no extras after COD creation or payment).
package com.torveto.pls.Order.OrderPay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.torveto.pls.Main.MainActivity;
import com.torveto.pls.Order.AllOrderActivity;
import com.torveto.pls.R;

/**
 * Final screen after an order is placed or paid. Both buttons return to the main screen, and one
 * also opens the order list on top of it.
 */
public class OrderSuccessActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        findViewById(R.id.order_success_orders).setOnClickListener(this);
        findViewById(R.id.order_success_home).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 回到首页，关掉下单、收银台等页面
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP closes every screen above an existing MainActivity and reuses
        // that instance instead of creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Started after MainActivity, so the order list lands on top of it and pressing back from
        // the list reaches the home screen.
        if (v.getId() == R.id.order_success_orders) {
            startActivity(new Intent(this, AllOrderActivity.class));
        }
        finish();
    }
}
