// Written for the app's missing paid-scan-order screen: the exit barcode (CODE_128) of `orderNo`, as SMGTxmActivity draws it.
package com.torveto.pls.SaoMaGou.order;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Order.SMGTxmActivity;
import com.torveto.pls.R;

/**
 * Shows the order number from the "orderNo" extra both as text and as a barcode, and has a done
 * button that closes the screen.
 */
public class SMGSuccessActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smg_success);
        // A missing extra gives null, which is passed on unchanged to both the text view and
        // creatBarcode.
        String orderNo = getIntent().getStringExtra("orderNo");
        // The barcode is as wide as the display and half as tall. For example, a 1080-pixel-wide
        // display gives a 1080 by 540 image.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        ((TextView) findViewById(R.id.smg_success_order)).setText(orderNo);
        ((ImageView) findViewById(R.id.smg_success_image)).setImageBitmap(SMGTxmActivity.creatBarcode(orderNo, width, width / 2));
        findViewById(R.id.smg_success_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
