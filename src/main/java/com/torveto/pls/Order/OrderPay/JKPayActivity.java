/*
 * Shows a payment page in a WebView and watches its requests to detect a finished payment.
 * onCreate takes the query string passed under the "paystr" extra, enables JavaScript, installs a
 * custom client, then loads the payment page with that string appended. The client's
 * shouldInterceptRequest checks every requested URL; a matching notify callback opens a success
 * screen chosen from the "smg" preference.
 */
package com.torveto.pls.Order.OrderPay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.R;
import com.torveto.pls.SaoMaGou.order.SMGSuccessActivity;

public class JKPayActivity extends Activity {

    private WebView webView;
    private static final String TAG = "JKPayActivity";
    private ImageView back ;
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jkpay);

        back = findViewById(R.id.jkpay_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        // Appended unchanged to the payment page query, so a missing extra becomes the text "null"
        // in the URL.
        String payString = getIntent().getStringExtra("paystr");

        webView =(WebView)findViewById(R.id.payWeb);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {//          在此方法中拦截：

                // Both conditions must hold: the URL must be one of the two notify callbacks and
                // must also contain returnCode=00; a notify with any other code passes through
                // without opening a screen.
                if ((url.contains("http://api.example/shop/appapi/dzPay/notify.htm?") ||
                        url.contains("http://api.example/shop/appapi/gcPay/notify.htm?")) &&
                        url.contains("returnCode=00")) {
                    // The stored "smg" value picks the target: 1000 opens SMGSuccessActivity with
                    // the order number from "smgOrder", and any other value, including the default
                    // 0, opens OrderSuccessActivity.
                    int isSMG = (int) SPUtil.get(JKPayActivity.this, "smg", 0);
                    if (isSMG == 1000){//扫码购订单
                        String smgOrder = (String)SPUtil.get(JKPayActivity.this,"smgOrder","00000000");
                        Intent intent = new Intent(JKPayActivity.this, SMGSuccessActivity.class);
                        intent.putExtra("orderNo",smgOrder);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(JKPayActivity.this, OrderSuccessActivity.class);
                        startActivity(intent);
                    }
                }
                // Returning the default response lets every request load normally, so this hook
                // only observes traffic and never blocks it.
                return super.shouldInterceptRequest(view, url);
            }
        });

        webView.loadUrl("https://www.upcard.com.cn:8091/payment/order-payment-multi-card-mobile.htm?"+payString);
    }


    

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();

    }
}
