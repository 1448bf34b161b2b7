/*
 * Binds a phone number to the member account in three steps. It loads an image captcha into the
 * image button, then requests an SMS code for the typed number together with the captcha text.
 * Finally it posts the number and the SMS code to one of two binding endpoints, chosen by the
 * "check" intent extra. All four clickable views go through one onClick switch. A successful SMS
 * request starts a 60-second countdown on the SMS button, while a rejected one reloads the
 * captcha. A successful binding returns RESULT_OK to the caller and finishes; a failed one
 * re-enables the confirm button so the user can retry.
 */
package com.torveto.pls.Member;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

public class BdMobileActivity extends Activity implements View.OnClickListener{


    private static final String TAG = "BdMobileActivity";
    private ImageView imagebtn;
    private Button telbtn, surebtn;
    private EditText mobile, imagetext, teltext;
    private ImageView back;
    /**
     * Read once from the launching intent; the value "hx" selects the hxjf binding endpoint and
     * any other value the plsuser endpoint.
     */
    private String check;
    private KSProssHUD ksProssHUD;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bdmobile);
        // The progress dialog is created here but shown only while a bind request is in flight;
        // every bind callback path dismisses it.
        ksProssHUD = KSProssHUD.showDialog(this);
        check = this.getIntent().getStringExtra("check");
        back = (ImageView) findViewById(R.id.bd_mobile_back);
        mobile = (EditText) findViewById(R.id.bd_mobile_mobile);
        imagetext = (EditText) findViewById(R.id.bd_mobile_image_pass);
        teltext = (EditText) findViewById(R.id.bd_mobile_tel_pass);
        imagebtn = (ImageView) findViewById(R.id.bd_mobile_imageBtn);
        telbtn = (Button) findViewById(R.id.bd_mobile_getTelBtn);
        surebtn = (Button) findViewById(R.id.bd_mobile_sure);
        imagebtn.setOnClickListener(BdMobileActivity.this);
        telbtn.setOnClickListener(BdMobileActivity.this);
        surebtn.setOnClickListener(BdMobileActivity.this);
        back.setOnClickListener(BdMobileActivity.this);
        // The captcha is fetched immediately so the user can type it before asking for the SMS
        // code.
        getImageNumber();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bd_mobile_imageBtn:
                getImageNumber();
                break;
            case R.id.bd_mobile_getTelBtn:
                getMobileNumber();
                break;
            case R.id.bd_mobile_sure:
                bindMobile();
                break;
            case R.id.bd_mobile_back:
                finish();
                break;
            default:
                break;
        }
    }

    //获得图片验证码
    public void getImageNumber(){
        OkHttp.getImageAsync("http://api.shop.example/MyImageServlet", imagebtn);
    }

    //获得手机验证码
    public void getMobileNumber(){
        // Both values are trimmed here, but the length check below counts the raw field text, so
        // leading or trailing spaces change whether exactly 11 characters are seen.
        String mobileNum = mobile.getText().toString().trim();
        String imageCode = imagetext.getText().toString().trim();
        if(mobile.getText().length() != 11){
            KSProssHUD.showToast(this,"请输入正确的手机号", 1000);
        }else {
            getMobileCode(mobileNum,imageCode);
        }
    }

    //获得手机验证码请求
    public void getMobileCode(String mobile,String code){
        // Both values are URL-encoded so characters such as & or spaces cannot split or alter the
        // query string.
        String url = "http://api.shop.example/pls/appapi/bingding/codenew.htm?mobile="+Uri.encode(mobile)+"&code="+Uri.encode(code);
        OkHttp.getAsync(BdMobileActivity.this, url, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(BdMobileActivity.this,"请求失败",1000);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                NormalBean normalBean = new Gson().fromJson(result, NormalBean.class);
                if(normalBean.getErrorNo().equals("0")){
                    //成功
                    CountDownTimer timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            telbtn.setEnabled(false);
                            telbtn.setText("已发送("+millisUntilFinished / 1000+")");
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
                }else{
                    //失败
                    KSProssHUD.showToast(BdMobileActivity.this,normalBean.getErrorInfo(),1000);
                    // A fresh captcha image is loaded after a rejected request so the user can
                    // retry with new captcha text.
                    getImageNumber();
                }
            }
        });

    }

    //绑定手机号
    public void bindMobile(){
        ksProssHUD.show();
        // Disabled for the duration of the request so repeated taps cannot post the binding twice;
        // only the failure paths turn it back on, because success finishes the activity.
        surebtn.setEnabled(false);
        String mobileNum = mobile.getText().toString().trim();
        String telCode = teltext.getText().toString().trim();
        Map<String,String> body = new HashMap<>();
        body.put("mobile",mobileNum);
        body.put("keycode",telCode);
        String url = "";
        if(check.equals("hx")){
            url  = "http://api.shop.example/pls/appapi/hxjf/member/bindingMember.htm";
        }else{
            url  = "http://api.shop.example/pls/appapi/plsuser/member/bindingMember.htm";
        }
        OkHttp.postAsync(this, url, body, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(BdMobileActivity.this,"请求失败",1500);
                surebtn.setEnabled(true);
                ksProssHUD.dismiss();
            }

            @Override
            public void requestSuccess(String json) throws Exception {
                NormalBean normalBean = new Gson().fromJson(json, NormalBean.class);
                // The server message is shown for any response that parses, before the error code
                // is checked.
                KSProssHUD.showToast(BdMobileActivity.this,normalBean.getErrorInfo(), 1500);
                if(normalBean.getErrorNo().equals("0")){
                    //成功
                    ksProssHUD.dismiss();
                    // An empty intent with RESULT_OK is enough for the caller to learn that the
                    // binding succeeded.
                    setResult(RESULT_OK,new Intent());
                    BdMobileActivity.this.finish();
                }else {
                    //失败
                    ksProssHUD.dismiss();
                    KSProssHUD.showToast(BdMobileActivity.this,normalBean.getErrorInfo(), 1500);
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
