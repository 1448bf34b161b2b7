/*
 * Shows a web page in a WebView and connects it to the local cart and a coupon service. After each
 * page loads, injected JavaScript rewires add-to-cart buttons, coupon buttons and product images
 * so that a tap navigates to a custom add-cart:, touch-coupon: or image-preview: URL.
 * shouldOverrideUrlLoading intercepts those URLs and parses their colon-separated ids. It then
 * opens product details, adds to the LitePal cart table, or requests a coupon over HTTP. The
 * footer cart count is recomputed from the cart table on resume and after each successful add.
 */
package com.torveto.pls.Subject;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torveto.pls.Cart.CartActivity;
import com.torveto.pls.Cart.Cart_SQLBean;
import com.torveto.pls.Coupons.ReceiveBean;
import com.torveto.pls.Product.ProductDetailActivity;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

import org.litepal.crud.DataSupport;

public class SubjectActivity extends Activity{

    private static final String TAG = "SubjectActivity";
    private WebView webView;
    private TextView subtitle;
    private TextView cartNum;
    private TextView goCart;
    private ImageView back;
    private SharedPreferences sp;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);

        cartNum = (TextView) findViewById(R.id.subject_foot_cart_num);
        goCart = (TextView) findViewById(R.id.subject_go_cart);
        subtitle = (TextView) findViewById(R.id.subject_title);

        goCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SubjectActivity.this,CartActivity.class);
                startActivity(intent);
            }
        });

        // The page address comes from the launching intent's "url" extra.
        final String url = getIntent().getStringExtra("url");
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.subject_myProgressBar);
        back = (ImageView) findViewById(R.id.subject_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView = (WebView)findViewById(R.id.subject_web);
        // JavaScript must be enabled for the injected script and its onclick handlers to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden with GONE. The re-show branch only checks for
                // INVISIBLE, so a GONE bar is not made visible again by later progress.
                if (newProgress == 100) {
                    // 网页加载完成
                    progressBar.setVisibility(View.GONE);
                } else {
                        // 加载中
                    if(View.INVISIBLE == progressBar.getVisibility()){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title bar follows the page's document title.
                subtitle.setText(title);
            }
        });

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Expected form is image-preview:<pdid>:<shopid>. Splitting on ':' leaves the
                // scheme in info[0], so the ids start at index 1; for example 'image-preview:12:3'
                // gives pdid 12 and shopid 3. Missing segments throw
                // ArrayIndexOutOfBoundsException and non-numeric ones throw NumberFormatException.
                if(url.startsWith("image-preview:")){
                    url.replace("image-preview:","");
                    String[] info = url.split(":");
                    // Parsed as a long and then narrowed to int, so values beyond int range wrap.
                    int pdid = Long.valueOf(info[1]).intValue();
                    int shopid = Long.valueOf(info[2]).intValue();
                    Intent intent = new Intent(SubjectActivity.this,ProductDetailActivity.class);
                    intent.putExtra("pdid",pdid);
                    intent.putExtra("shopid",shopid);
                    startActivity(intent);
                    return true;
                }else if(url.startsWith("add-cart:")){
                    url.replace("add-cart:","");
                    String[] info = url.split(":");
                    int pdid = Long.valueOf(info[1]).intValue();
                    int shopid = Long.valueOf(info[2]).intValue();
                    // The limit is the fourth segment, trimmed before parsing; 'add-cart:12:3:5'
                    // gives pdid 12, shopid 3 and limit 5.
                    int limitnum = Integer.parseInt(info[3].trim());
                    addCart(pdid,shopid,limitnum);

                    return true;

                }else if(url.startsWith("touch-coupon:") ){
                    url.replace("touch-coupon:","");
                    String[] info = url.split(":");
                    // The URL carries the coupon id first, matching the injected script, while
                    // getCouPon takes the rule id first.
                    int couponId = Long.valueOf(info[1]).intValue();
                    int ruleId = Long.valueOf(info[2]).intValue();
                    getCouPon(ruleId,couponId);
                    return true;
                }
                // 其他链接按默认方式处理
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Defines imageClickAction in the page through a javascript: URL and then calls
                // it. The call is made only on KitKat and later, where evaluateJavascript exists,
                // so older devices get the definition but not the rewiring.
                view.loadUrl(jsAddStr);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.evaluateJavascript("javascript:imageClickAction()", null);
                }
                super.onPageFinished(view, url);
            }
        });
    }
    /**
     * Each loop reads element [0] and then changes its class, which drops it from the live
     * getElementsByClassName collection, so the next [0] is the following element. The count is
     * captured before the loop, so it runs once per original match. The script also hides the
     * element with id 'nav', and each handler builds its custom URL from the element's data-*
     * attributes.
     */
    private String jsAddStr = "javascript:function imageClickAction(){" +
            "var href=document.getElementsByClassName('j_addCart');var num = href.length;" +"for(var i=0; i<num; i++){hr=href[0];href[0].className='newBtn';hr.onclick=function(){" +
            "window.location.href = 'add-cart:'+this.getAttribute('data-id')+':'+this.getAttribute('data-shop')+':'+this.getAttribute('data-limit')}}" +
            "var coupons=document.getElementsByClassName('couponCon btn j_couponGet');var couNum = coupons.length;"
            +"for(var i=0; i<couNum; i++){cou=coupons[0];coupons[0].className='couponCon btn j_coupon';cou.onclick=function(){"
            +"window.location.href = 'touch-coupon:'+this.getAttribute('data-couponid')+':'+this.getAttribute('data-ruleid')" +
            "}}var nav=document.getElementById('nav');" +
            "nav.style.display='none';" +
            "var imgs=document.getElementsByClassName('j_goodsView');var length=imgs.length;" +
            "for(var i=0;i<length;i++){img=imgs[0];img.className='newImage';img.onclick=function(){" +
            "window.location.href = 'image-preview:'+this.getAttribute('data-id')+':'+this.getAttribute('data-shop')" +
            "}}}";
    //加入购物车
    public void addCart(int pdid, int shopid, int limitnum){
        // Reads only the num column of the row matching this product and shop.
        List<Cart_SQLBean> beanssql = DataSupport.select("num").where("pdid = ? and shopid = ?", pdid+"", shopid+"").find(Cart_SQLBean.class);
        if(beanssql.size() != 0){
            int num = beanssql.get(0).getNum();
            //说明有了，更新
            if(num >= limitnum){
                KSProssHUD.showToast(SubjectActivity.this, "已达到限购数量", 1500);
                return;
            }
            ContentValues values = new ContentValues();
            values.put("num", ++num);
            DataSupport.updateAll(Cart_SQLBean.class, values, "pdid = ? and shopid = ?", pdid + "", shopid + "");
            KSProssHUD.showToast(SubjectActivity.this, "已加入购物车", 300);
            getNum();
        }else{
            //加入购物车
            Cart_SQLBean sql = new Cart_SQLBean();
            sql.setShopid(shopid);
            sql.setPdid(pdid);
            sql.setNum(1);
            sql.setIssel(1);
            sql.save();
            if(sql.save()){
                KSProssHUD.showToast(SubjectActivity.this, "已加入购物车", 300);
                getNum();
            }else{
                KSProssHUD.showToast(SubjectActivity.this, "加入购物车失败", 300);

            }
        }
    }

    public void getCouPon(int ruleId,int couponId){
        // The ids are appended as query parameters to a fixed endpoint, and a failed request shows
        // a request-failed toast.
        OkHttp.getAsync(this,"http://shop.example/pls/appapi/receivecoupon/success.htm?ruleId="+ruleId+"&couponId="+couponId, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(SubjectActivity.this,"请求失败",1500);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                ReceiveBean receiveBean = gson.fromJson(result, ReceiveBean.class);
                // errorNo "0" means the request was handled, and Camount carries the outcome: 0
                // over the limit, 1 success, 404 not logged in, 444 withdrawn or out of time, 999
                // none left. Any other Camount shows nothing, and any other errorNo shows the
                // server's errorInfo.
                switch (receiveBean.getErrorNo()) {
                    case "0":
                        if(receiveBean.getData().getCamount() == 0) {
                            KSProssHUD.showToast(SubjectActivity.this, "优惠券领取超出限制",1500);
                        }else if(receiveBean.getData().getCamount() == 1) {
                            KSProssHUD.showToast(SubjectActivity.this, "领取成功",1500);
                        }else if(receiveBean.getData().getCamount() == 404) {
                            KSProssHUD.showToast(SubjectActivity.this, "用户未登录",1500);
                        }else if(receiveBean.getData().getCamount() == 444) {
                            KSProssHUD.showToast(SubjectActivity.this, "已下架或者领取时间结束等参数不对",1500);
                        }else if(receiveBean.getData().getCamount() == 999) {
                            KSProssHUD.showToast(SubjectActivity.this, "已领完",1500);
                        }
                        break;
                    default:
                        KSProssHUD.showToast(SubjectActivity.this,receiveBean.getErrorInfo(),1500);
                        break;
                }
            }
        });
    }

    /**
     * 获取购物车数量
     */
    public void getNum() {
        // The badge shows the sum of quantities across all cart rows, not the number of distinct
        // products; rows holding 2 and 3 show 5.
        List<Cart_SQLBean> beans =  DataSupport.findAll(Cart_SQLBean.class);
        int num = 0;
        for(Cart_SQLBean sql : beans){
            num += sql.getNum();
        }
        cartNum.setText(num+"");

    }

    @Override
    protected void onResume() {
        // Refreshing here updates the badge after returning from CartActivity, where quantities
        // may have changed.
        getNum();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();

    }
}
