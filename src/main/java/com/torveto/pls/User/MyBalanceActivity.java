/*
 * Shows the account balance and the amount being withdrawn, and lets the user request a withdrawal
 * or open the balance history. getData loads both figures once, when the screen opens. The
 * activity itself handles clicks for the withdraw and detail views and tells them apart by view
 * id. A withdrawal asks for an amount in a dialog and sends it to the server. The server's
 * errorInfo is shown as the reply, and the balance shown is not reloaded afterwards.
 */
package com.torveto.pls.User;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Data.BalanceBean;
import com.torveto.pls.Data.NormalBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Request;

/**
 * 余额
 */

public class MyBalanceActivity extends Activity implements View.OnClickListener{
    private static final String TAG = "MyBalanceActivity";
    private ImageView back;
    private TextView tixian;
    private TextView balance;
    /**
     * Kept for the nested dialog callback, where this refers to the listener instead of the
     * activity.
     */
    private Context context;
    private TextView balanceDetail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        context =this;
        back =(ImageView)findViewById(R.id.balance_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        balance =(TextView)findViewById(R.id.mybalance);
        tixian =(TextView)findViewById(R.id.balance_tixian);
        balanceDetail =(TextView)findViewById(R.id.balance_detail);
        tixian.setOnClickListener(this);
        balanceDetail.setOnClickListener(this);
        getData();
    }
    public void getData(){
        OkHttp.getAsync(this, "http://shop.example/pls/appapi/account/init.htm", new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(MyBalanceActivity.this, "请求失败", 1500);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                BalanceBean bean = gson.fromJson(result,BalanceBean.class);
                // No error number is checked here. Both amounts go into one line, so 12.5 and 3
                // give "余额:¥12.5  提现中金额:¥3".
                balance.setText("余额:¥"+bean.getBalanceAmount()+"  提现中金额:¥"+bean.getWithdrawAmount());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One listener serves both clickable views. Any other id matches no case and does nothing.
        switch (v.getId()){
            case R.id.balance_detail:
                startActivity(new Intent(this,BalanceDetailActivity.class));
                break;
            case R.id.balance_tixian:
                // An EditText built in code is the dialog's whole content. Its text is read only
                // when the positive button is pressed.
                final EditText et =new EditText(this);
                new AlertDialog.Builder(this).setTitle("请输入提现金额").setIcon(null)
                        .setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String input =et.getText().toString();

                        // Only a completely empty field is refused. Spaces or non-numeric text are
                        // sent as typed, after encoding.
                        if(input.equals("")){
                            KSProssHUD.showToast(MyBalanceActivity.this, "请输入金额", 1500);
                        }else{
                            // The amount goes through encode, so "10 .5" is sent as "10+.5".
                            OkHttp.getAsync(context, "https://shop.example/pls/appapi/account/withdrawup.htm?amountStr=" + encode(input), new OkHttp.DataCallBack() {
                                @Override
                                public void requestFailure(Request request, IOException e) {
                                    KSProssHUD.showToast(MyBalanceActivity.this, "提交失败", 1500);
                                }

                                @Override
                                public void requestSuccess(String result) throws Exception {
                                    NormalBean bean = new Gson().fromJson(result, NormalBean.class);
                                    // Success and failure replies both show errorInfo, and the
                                    // balance line is not refreshed here.
                                    KSProssHUD.showToast(MyBalanceActivity.this, bean.getErrorInfo(), 1500);
                                }
                            });
                        }
                    }
                }).setNegativeButton("取消",null).show();
                break;
        }
    }

    // Encodes a user-entered value for use as a query parameter
    private static String encode(String value){
        if(value ==null){
            return null;
        }
        try {
            // Form-encodes the value as UTF-8, so "1&2" becomes "1%262".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
