/*
 * Lists the user's coupons and lets the user bind a new one by entering a coupon number and an
 * image code. getData fetches the list into bean, and initView attaches a CouponsAdapter to it.
 * The bind dialog loads a code image into yzmImage and sends both entries through bd. On success
 * the dialog closes and the list reloads; otherwise a fresh code image is fetched. The handler
 * reloads the list on message 0 and is given to the adapter.
 */
package com.torveto.pls.Coupons;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torveto.pls.Data.NormalBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Request;

public class CouponsActivity extends Activity {

    private RecyclerView recyclerView;
    private CouponsAdapter adapter;
    private ImageView backimage;
    private Button bdBtn;
    /**
     * Replaced by every successful getData; initView builds the adapter from the value held at
     * that moment.
     */
    private ClipCouponsBean bean;
    /**
     * dialog and yzmImage are reassigned each time the bind button is pressed, so bd and
     * getImageNumber always act on the latest dialog.
     */
    private AlertDialog dialog;
    private ImageView yzmImage;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        bdBtn = (Button) findViewById(R.id.coupon_bd);
        bdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder =new AlertDialog .Builder(CouponsActivity.this);
                View view = LayoutInflater.from(CouponsActivity.this).inflate(R.layout.coupon_bd_view, null);
                builder.setView(view);
                // show builds and displays the dialog in one step; the returned dialog is kept so
                // the cancel button and bd can dismiss it.
                dialog = builder.show();
                final EditText yhq = (EditText) view.findViewById(R.id.coupon_bd_yhq);
                final EditText yzm = (EditText) view.findViewById(R.id.coupon_bd_yzm);
                yzmImage = (ImageView) view.findViewById(R.id.coupon_db_image);
                // yzmImage must be assigned first, because getImageNumber loads into that field.
                getImageNumber();
                view.findViewById(R.id.coupon_btn_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both inputs are read when the confirm button is tapped, not when the
                        // dialog opens.
                        bd(yhq.getText().toString(),yzm.getText().toString());
                    }
                });
                view.findViewById(R.id.coupon_btn_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        backimage = (ImageView) findViewById(R.id.coupon_back);
        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getData();
    }

    // loads the captcha image on a background thread and shows it on the UI thread
    public void getImageNumber(){
        OkHttp.getImageAsync("http://app.example/MyImageServlet", yzmImage);
    }

    public void getData(){
        OkHttp.getAsync(this, "http://app.example/pls/appapi/coupon/list.htm?selectType=0", new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(CouponsActivity.this,"请求失败",1000);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                bean = gson.fromJson(result,ClipCouponsBean.class);
                // Every successful reply runs initView again, which builds a new adapter, so the
                // list redraws from the fresh bean.
                if (bean.getErrorNo().equals("0")){
                    initView();
                }else{
                    KSProssHUD.showToast(CouponsActivity.this,bean.getErrorInfo(),1000);
                }
            }
        });
    }

    public void bd(String num,String code){
        // Both user inputs are URL-encoded before going into the query string.
        OkHttp.getAsync(this, "http://app.example/pls/appapi/coupon/bindingcoupon.htm?couponNo="+encodeParam(num)+"&couponCode="+encodeParam(code),
                new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(CouponsActivity.this,"请求失败",1000);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                NormalBean bean = gson.fromJson(result,NormalBean.class);
                // The server's message is shown as a toast whatever the outcome.
                KSProssHUD.showToast(CouponsActivity.this,bean.getErrorInfo(),1000);
                // Success is judged only by the message text, and errorInfo must be non-null. A
                // message containing neither 无效 nor 误 closes the dialog and reloads the list. One
                // containing 误, such as 错误, fetches a new code image so the user can retry.
                if (bean.getErrorInfo().indexOf("无效")==-1&&bean.getErrorInfo().indexOf("误")==-1){
                    dialog.dismiss();
                    getData();
                }else{
                    getImageNumber();
                }
            }
        });
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates a new layout manager and adapter on each call and passes the handler, which the
     * adapter can use to trigger a reload.
     */
    public void initView(){
        recyclerView = (RecyclerView) findViewById(R.id.coupon_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CouponsAdapter(this,bean);
        adapter.setHandler(handler);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Created in a field initializer with no Looper argument, so it uses the Looper of the thread
     * constructing the activity. Only what 0 triggers a reload; other values are ignored.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    getData();
                    break;
            }
        }
    };
}
