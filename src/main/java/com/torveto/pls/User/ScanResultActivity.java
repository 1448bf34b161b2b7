/*
 * Displays a scanned product. It reads the "code" extra from its launching intent, looks up the
 * image, name and price views, and issues an asynchronous GET whose callbacks take no action, so
 * the views keep their layout content.
 */
package com.torveto.pls.User;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.OkHttp;

import java.io.IOException;

import okhttp3.Request;

public class ScanResultActivity extends Activity {

    private static final String TAG = "ScanResultActivity";

    private ImageView imageView;
    private TextView name;
    private TextView price;
    private ImageView back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanresult);

        Intent intent = getIntent();
        // UserFragment supplies this extra from the "qr_scan_result" value it gets back with
        // request code 11002; it is null if the extra is absent.
        String code = intent.getStringExtra("code");

        imageView = (ImageView) findViewById(R.id.scan_pro_image);
        name = (TextView) findViewById(R.id.scan_pro_name);
        price = (TextView) findViewById(R.id.scan_pro_price);

        OkHttp.getAsync(ScanResultActivity.this, "", new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {

            }

            @Override
            public void requestSuccess(String result) throws Exception {

            }
        });
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
