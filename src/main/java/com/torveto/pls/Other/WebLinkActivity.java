/*
 * Opens the web address passed in the "url" extra inside an in-app WebView, with a back button and
 * a progress bar. onCreate enables JavaScript and DOM storage and blocks mixed content on newer
 * systems. It then attaches a chrome client that drives the progress bar and a web client that
 * keeps link navigation inside the view. The address loads last.
 */
package com.torveto.pls.Other;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torveto.pls.R;

public class WebLinkActivity extends Activity {
    private static final String TAG = "WebLinkActivity";
    private WebView webView;
    private ImageView back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weblink);
        Intent intent = getIntent();
        final String url = intent.getStringExtra("url");
        // Declared final because the chrome client below captures it.
        final ProgressBar bar = (ProgressBar) findViewById(R.id.weblink_myProgressBar);

        back = (ImageView) findViewById(R.id.weblink_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.weblink_web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //开启 DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        //判断是否高于 android 5.0
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            //不允许混合内容(HTTPS页面不加载HTTP资源)
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //允许加载网络图片
        webView.getSettings().setBlockNetworkImage(false);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is set to GONE. The branch below shows it again only from
                // INVISIBLE, so once GONE it stays hidden during later page loads.
                if (newProgress == 100) {
                    bar.setVisibility(View.GONE);
                } else {
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // 设置一个WebViewclient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 页面内点击的链接和重定向由WebView在本页中打开
                return false;
            }
        });
        // Loaded after all settings and clients are attached, so the first page already uses them.
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
