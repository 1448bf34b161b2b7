/*
 * Binds a mobile number when launched with lx 1, and otherwise unbinds the number passed in the
 * "tel" extra. onCreate sets the mode and loads the first image captcha. getMobileNumber checks
 * the number's length and calls getMobileCode, which sends the number and image code; on success
 * it starts a 60-second resend countdown, and on failure it reloads the captcha.
 * bindOrUnbindMobile posts the number and SMS code to the endpoint chosen by lx and closes the
 * screen on success.
 */
package com.torveto.pls.User.binding;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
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
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class MyBinDingMobileActivity extends Activity  implements View.OnClickListener{
    private static final String TAG = "MyBinDingMobileActivity";
    private EditText mobile,imagetext,teltext;
    private ImageView imagebtn, back;
    private Button telbtn,surebtn;
    private KSProssHUD ksProssHUD;
    private int lx;  //1 绑定, 其他 解除绑定
    private String tel;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bdmobile);
        // The progress dialog is created once here and shown only while a bind or unbind request
        // is in flight.
        ksProssHUD = KSProssHUD.showDialog(this);
        // When the extra is missing, 999 is used, which falls into the unbind branch.
        lx = getIntent().getIntExtra("lx",999);
        tel = getIntent().getStringExtra("tel");
        back = (ImageView) findViewById(R.id.bd_mobile_back);
        mobile = (EditText) findViewById(R.id.bd_mobile_mobile);
        imagetext = (EditText) findViewById(R.id.bd_mobile_image_pass);
        teltext = (EditText) findViewById(R.id.bd_mobile_tel_pass);
        imagebtn = (ImageView) findViewById(R.id.bd_mobile_imageBtn);
        telbtn = (Button) findViewById(R.id.bd_mobile_getTelBtn);
        surebtn = (Button) findViewById(R.id.bd_mobile_sure);
        if(lx==1){
            surebtn.setText("立即绑定");
        }else{
            surebtn.setText("解除绑定");
            // In unbind mode the field is locked to the caller's number, so the request always
            // carries that number.
            mobile.setEnabled(false);
            mobile.setText(tel);
        }

        imagebtn.setOnClickListener(this);
        telbtn.setOnClickListener(this);
        surebtn.setOnClickListener(this);
        back.setOnClickListener(this);
        // The first captcha is loaded on open; it is reloaded on a tap of the image or after a
        // failed SMS request.
        getImageNumber();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bd_mobile_back:
                finish();
                break;
            case R.id.bd_mobile_imageBtn:
                getImageNumber();
                break;
            case R.id.bd_mobile_getTelBtn:
                getMobileNumber();
                break;
            case R.id.bd_mobile_sure:
                bindOrUnbindMobile();
                break;
            default:
                break;
        }
    }

    // 获取图片验证码的方法
    public void getImageNumber() {
        OkHttp.getImageAsync("http://shop.example/MyImageServlet", imagebtn);
    }
    // 获取手机号验证码
    public void getMobileNumber() {
        String tel = mobile.getText().toString().trim();
        String imagepass = imagetext.getText().toString().trim();
        // 验证手机号是否正确
        if (mobile.getText().length() != 11) {
            KSProssHUD.showToast(MyBinDingMobileActivity.this, "请输入正确的手机号", 1000);
        } else {
            getMobileCode(tel, imagepass);
        }
    }
    public void getMobileCode(final String tel, String imagepass) {
        OkHttp.getAsync(this, "http://shop.example/pls/appapi/bingding/codenew.htm?mobile=" + tel + "&code=" + imagepass, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(MyBinDingMobileActivity.this, "请求失败", 1000);
            }
            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                NormalBean normalBean = gson.fromJson(result, NormalBean.class);
                String errorNo = normalBean.getErrorNo();
                if (errorNo.equals("0")) {
                    // Counts 60000 ms down in 1000 ms ticks, so the label shows the remaining
                    // seconds, e.g. 59000 ms left shows 59. The button stays disabled until
                    // onFinish re-enables it and restores its colours.
                    CountDownTimer timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long l) {
                            telbtn.setEnabled(false);
                            telbtn.setText("已发送(" + l / 1000 + ")");
                            telbtn.setBackgroundColor(Color.LTGRAY);
                            telbtn.setTextColor(Color.BLACK);

                        }
                        @Override
                        public void onFinish() {
                            telbtn.setEnabled(true);
                            telbtn.setText("重新获取验证码");
                            telbtn.setBackgroundResource(R.color.NavigationColor);
                            telbtn.setTextColor(Color.WHITE);

                        }
                    };
                    timer.start();
                } else {
                    KSProssHUD.showToast(MyBinDingMobileActivity.this, normalBean.getErrorInfo(), 1000);
                    // The failed attempt is followed by a new image so the user can retry with a
                    // fresh captcha.
                    getImageNumber();  //刷新图片验证码
                }
            }
        });
    }
    public void bindOrUnbindMobile() {
        // The HUD is shown and the button disabled before sending to block repeat submissions;
        // every callback path dismisses the HUD, and the failure paths re-enable the button.
        ksProssHUD.show();
        surebtn.setEnabled(false);
        String tel = mobile.getText().toString().trim();
        String teltxt = teltext.getText().toString().trim();
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", tel);
        params.put("keycode", teltxt);
        String url;
        // lx selects the endpoint; both endpoints receive the same mobile and keycode parameters.
        if(lx==1){
            url = "http://shop.example/pls/appapi/bingding.htm";
        }else{
           url = "http://shop.example/pls/appapi/unbingding.htm";
        }
        OkHttp.postAsync(this, url, params, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(MyBinDingMobileActivity.this, "请求失败", 1500);
                surebtn.setEnabled(true);
                ksProssHUD.dismiss();
            }
            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                NormalBean normalBean = gson.fromJson(result, NormalBean.class);
                // This toast appears for both outcomes, so on error the server message is shown
                // twice.
                KSProssHUD.showToast(MyBinDingMobileActivity.this, normalBean.getErrorInfo(), 1500);
                if (normalBean.getErrorNo().equals("0")) {
                    ksProssHUD.dismiss();
                   // Closing returns to MyBinDingActivity, whose onResume reloads the binding
                   // state.
                   finish();
                } else {
                    ksProssHUD.dismiss();
                    KSProssHUD.showToast(MyBinDingMobileActivity.this, normalBean.getErrorInfo(), 1500);
                    surebtn.setEnabled(true);
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
