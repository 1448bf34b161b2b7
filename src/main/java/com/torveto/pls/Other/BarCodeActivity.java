/*
 * Shows the member-card barcode image and card number after checking the login with the server.
 * onCreate reads the image path and the number from the intent, prefixes the path with the mall
 * host, and calls getData. If the profile request returns error code "0" and a number is present,
 * setView fills the views. With no number it shows a toast, and with any other code getLoginInfo
 * offers to log in. That prompt either starts LoginActivity for a result or closes the screen.
 */
package com.torveto.pls.Other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Data.UserBean;
import com.torveto.pls.Logins.LoginActivity;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.Request;

public class BarCodeActivity extends Activity implements View.OnClickListener {
    /**
     * Full image address: the "barcode" extra appended to the host prefix in onCreate. A missing
     * extra yields the prefix followed by "null".
     */
    private String codeUrl;
    /**
     * Card number from "barcodeNum". Null or empty means no card is bound, which getData checks
     * before showing anything.
     */
    private String codeNUm;
    private static final String TAG = "BarCodeActivity";
    private ImageView back, imageView;
    private TextView barCodeNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode);
        Intent intent = getIntent();
        codeUrl = intent.getStringExtra("barcode");
        codeUrl = "http://mall.example/" + codeUrl;
        codeNUm = intent.getStringExtra("barcodeNum");
        back = (ImageView) findViewById(R.id.barcode_back);
        back.setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.barcode_imageview);
        barCodeNumber = (TextView) findViewById(R.id.bacode_num);
        // Called after the views are found, because the success callback writes into barCodeNumber
        // and imageView.
        getData();
    }

    /**
     * 进入页面进行登录验证
     * 再次获取用户信息,如果用户信息有有问题,提示用户登录
     */

    public void getData() {
        String url = "http://mall.example/pls/appapi/member/me.htm";
        OkHttp.getAsync(BarCodeActivity.this, url, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(BarCodeActivity.this, "请求失败", 1500);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                // An errorNo of "0" means the session is valid. Any other value is treated as not
                // logged in and leads to the login prompt.
                UserBean userBean = new Gson().fromJson(result, UserBean.class);
                if (userBean.getErrorNo().equals("0")) {
                    if (null != codeNUm && !codeNUm.equals("")) {
                        setView();
                    } else {
                        KSProssHUD.showToast(BarCodeActivity.this, "未绑定会员卡、请去个人中心绑定会员！", 2000);
                    }
                } else {
                    getLoginInfo();
                }
            }

        });
    }

    /**
     * 设置页面的内容
     */
    public void setView() {
        barCodeNumber.setText(codeNUm);
        // Picasso loads the image asynchronously, so the number text appears before the image.
        Picasso.with(this).load(codeUrl).into(imageView);
    }

    /**
     * 提示用户登录
     */
    public void getLoginInfo() {
        // The only extra button, "去登录", is position 0 and opens login. Any other position closes
        // this screen.
        new AlertView("提示", "需要登录才可继续使用,是否登录?", "取消", new String[]{"去登录"}, null, BarCodeActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    Intent intent = new Intent(BarCodeActivity.this, LoginActivity.class);
                    // Started for a result with request code 1.
                    startActivityForResult(intent, 1);
                } else {
                    finish();
                }
            }
        }).show();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.barcode_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
