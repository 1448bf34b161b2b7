/*
 * Runs user registration. A captcha image is loaded into imagebtn on open, on tap, and after a
 * rejected SMS request. getMobileNumber sends the mobile number with the typed image code and, on
 * error number "0", locks the SMS button for 60 seconds. registerUser then checks the agreement
 * toggle, password match and length. It posts the mobile number, SMS code and password, and closes
 * only when the reply info equals the exact success text. The agreement toggle is the sel image,
 * whose state is mirrored in isSel.
 */
package com.torveto.pls.Logins;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Data.NormalBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "RegisterActivity";

    private ImageView  back,sel,imagebtn;
    private EditText   mobile,imagetext,teltext,loginpass,againpass;
    private TextView   xieyitext;
    private Button surebtn,telbtn;

    /**
     * Starts false, so registration is blocked until the agreement image is tapped once. The image
     * and the flag are always switched together.
     */
    private boolean isSel = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);


        back = (ImageView)findViewById(R.id.register_back);
        sel = (ImageView)findViewById(R.id.register_xieyi_sel);
        mobile = (EditText)findViewById(R.id.register_mobile);
        imagetext = (EditText)findViewById(R.id.register_imagepass);
        teltext = (EditText)findViewById(R.id.register_telpass);
        loginpass = (EditText)findViewById(R.id.register_loginpass);
        againpass = (EditText)findViewById(R.id.register_againpass);

        xieyitext = (TextView)findViewById(R.id.register_xieyi);
        imagebtn = (ImageView)findViewById(R.id.register_imageBtn);
        telbtn = (Button)findViewById(R.id.register_getTelBtn);
        surebtn = (Button)findViewById(R.id.register_sure);

        xieyitext.setOnClickListener(this);
        imagebtn.setOnClickListener(this);
        telbtn.setOnClickListener(this);
        surebtn.setOnClickListener(this);
        back.setOnClickListener(this);

        sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSel){
                    sel.setImageResource(R.drawable.select_no);
                    isSel = false;
                }
                else {
                    sel.setImageResource(R.drawable.select_yes);
                    isSel = true;
                }
            }
        });

        // Loaded once on open so an image code is available before the first SMS request.
        getImageNumber();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_back:
                finish();
                break;

            case R.id.register_sure:
                registerUser();
                break;

            case R.id.register_getTelBtn:
                getMobileNumber();
                break;

            case R.id.register_imageBtn:
                getImageNumber();
                break;

            case R.id.register_xieyi:
                startActivity(new Intent(RegisterActivity.this,XieYiActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Requests the same servlet URL each time and hands imagebtn to the helper to display the
     * result.
     */
    public void getImageNumber(){
        OkHttp.getImageAsync("http://api.shop.example/MyImageServlet", imagebtn);
    }

    public void getMobileNumber(){
        String mobileNum = mobile.getText().toString().trim();
        String imageNum = imagetext.getText().toString().trim();

        // Only the length of 11 is checked; the image code is sent even if empty.
        if (mobile.getText().length() != 11){
            KSProssHUD.showToast(this,"请输入正确的手机号",1000);
            return;
        }

        String url = "http://api.shop.example/pls/appapi/register/codenew.htm?mobile=" + mobileNum + "&code=" + imageNum;
        OkHttp.getAsync(this, url, new OkHttp.DataCallBack() {
            // A network failure leaves the button and fields unchanged and shows no message.
            @Override
            public void requestFailure(Request request, IOException e) {

            }

            @Override
            public void requestSuccess(String jsonStr) throws Exception {
                NormalBean response = new Gson().fromJson(jsonStr,NormalBean.class);
                // Error number "0" starts the lock. Any other value shows the server message and
                // reloads the captcha so a new image code can be entered.
                if (response.getErrorNo().equals("0"))
                {
                    // Same 60-second, 1-second-tick countdown as the forget screen, but only the
                    // enabled state and label change.
                    new CountDownTimer(60000,1000) {
                        @Override
                        public void onTick(long l) {
                            telbtn.setEnabled(false);
                            telbtn.setText("已发送(" + l/1000 + ")");
                        }

                        @Override
                        public void onFinish() {
                            telbtn.setEnabled(true);
                            telbtn.setText("重新获取验证码");
                        }
                    }.start();
                }else {
                    KSProssHUD.showToast(RegisterActivity.this,response.getErrorInfo(),1000);
                    getImageNumber();
                }
            }
        });
    }

    /**
     * Checks run in this order: agreement, then match, then length of 6 to 32 inclusive. For
     * example, two equal 5-character entries pass the match check but fail on length. The image
     * code is not sent with the registration.
     */
    public void registerUser(){
        if (!isSel){
            KSProssHUD.showToast(this,"请勾选同意隐私政策",1500);
            return;
        }

        String mobileNum = mobile.getText().toString().trim();
        String telNum = teltext.getText().toString().trim();
        String loginStr = loginpass.getText().toString().trim();
        String againStr = againpass.getText().toString().trim();

        if (!loginStr.equals(againStr)){
            KSProssHUD.showToast(this,"两次输入的密码不一致",1500);
            return;
        }

        if (loginStr.length() < 6 || loginStr.length() >32){
            KSProssHUD.showToast(this,"密码长度错误",1500);
            return;
        }

        Map<String,String> param = new HashMap<>();
        param.put("mobile",mobileNum);
        param.put("code",telNum);
        param.put("password",loginStr);
        OkHttp.postAsync(this, "http://api.shop.example/pls/appapi/register/register.htm", param, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(RegisterActivity.this,"请求失败",1500);
            }
            @Override
            public void requestSuccess(String jsonStr) throws Exception {
                NormalBean response = new Gson().fromJson(jsonStr,NormalBean.class);

                KSProssHUD.showToast(RegisterActivity.this,response.getErrorInfo(),1000);
                // Requires exact equality with the info text, so any other message keeps the form
                // open after the toast.
                if (response.getErrorInfo().equals("请求成功")){
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Only logs.
        Log.d(TAG,"onDestroy");
        super.onDestroy();
    }
}
