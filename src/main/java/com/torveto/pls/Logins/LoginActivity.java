/*
 * Provides the sign-in screen with two routes: a password form and WeChat authorization through
 * the application-wide iwxapi. Both routes treat error number "0" as success. On success they
 * toast, start getUserInfo to cache profile fields with SPUtil, set RESULT_OK with the extra
 * login=001, and finish. The WeChat route spans onClick and onResume through the two static
 * fields. onClick sets isWeixinLogin and sends the auth request. onResume then clears the flag
 * and, if weixinToken holds a value, exchanges it in goWxLogin. The forget and register links
 * start their screens without expecting a result.
 */
package com.torveto.pls.Logins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Data.NormalBean;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Data.UserBean;
import com.torveto.pls.Main.MyApplication;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class LoginActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";

    private ImageView back;

    private TextView forgetView,registerView;

    private Button loginbtn;

    private ImageView wxlogin;

    private EditText telEditText,passEditText;

    /**
     * Static, so it is shared across instances and outlives a recreated activity. It is set just
     * before the auth request and cleared on the next onResume.
     */
    public static boolean isWeixinLogin;
    /**
     * Read and cleared here but never assigned in this class; onResume uses it only when it is
     * non-empty.
     */
    public static String  weixinToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        back = (ImageView)findViewById(R.id.login_back);
        forgetView = (TextView)findViewById(R.id.user_forget);
        registerView = (TextView)findViewById(R.id.user_zhuce);
        loginbtn = (Button)findViewById(R.id.loginBtn);
        telEditText = (EditText)findViewById(R.id.edit_tel);
        passEditText = (EditText)findViewById(R.id.edit_pass);
        wxlogin = (ImageView) findViewById(R.id.wxLogin);

        forgetView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        loginbtn.setOnClickListener(this);
        wxlogin.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.login_back:
                finish();
                break;

            case R.id.user_forget:
                startActivity(new Intent(LoginActivity.this,ForgetActivity.class));
                break;

            case R.id.user_zhuce:
                startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
                break;

            case R.id.loginBtn:
                // Name and password are sent untrimmed and without local checks.
                Map<String,String> params = new HashMap<>();

                params.put("name",telEditText.getText().toString());
                params.put("password",passEditText.getText().toString());
                OkHttp.postAsync(this, "http://api.shop.example/pls/appapi/member/login.htm", params, new OkHttp.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        KSProssHUD.showToast(LoginActivity.this,"请求失败",1000);
                    }
                    @Override
                    public void requestSuccess(String jsonStr) throws Exception {
                        NormalBean response = new Gson().fromJson(jsonStr, NormalBean.class);

                        if (response.getErrorNo().equals("0")){
                            KSProssHUD.showToast(LoginActivity.this,"登录成功",1000);
                            // Starts the profile request asynchronously; finish below does not
                            // wait for it.
                            getUserInfo();

                            Intent i = new Intent();
                            // Lets a caller that started this screen for a result tell that a
                            // login happened.
                            i.putExtra("login","001");
                            setResult(RESULT_OK,i);
                            finish();
                        }
                        else {
                            KSProssHUD.showToast(LoginActivity.this,response.getErrorInfo(),1000);
                        }
                    }
                });
                break;

            case R.id.wxLogin:
                // Returning here leaves isWeixinLogin false, so onResume does nothing.
                if (!MyApplication.iwxapi.isWXAppInstalled()) {
                    KSProssHUD.showToast(LoginActivity.this,"没有安装微信,请先安装微信!",1000);
                    return;
                }
                // Set before sendReq so that when this activity resumes after the authorization
                // step, onResume knows to look for a token.
                isWeixinLogin = true;
                SendAuth.Req req = new SendAuth.Req();
                // Requests the user-info scope with a fixed state string.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                MyApplication.iwxapi.sendReq(req);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs on first display, when the flag is normally false. Clearing it before
        // the token check means each tap gets one attempt. If the token is empty, for example
        // after a cancelled authorization, nothing is sent.
        if (isWeixinLogin){
            isWeixinLogin = false;
            if (!TextUtils.isEmpty(weixinToken)){
                goWxLogin(weixinToken);
                weixinToken = null; // a code is used once: a later cancelled login must not send it again
            }
        }
    }

    /**
     * Exchanges the authorization code through a GET query and handles the reply exactly as the
     * password route does.
     */
    private void goWxLogin(String code){
        String url =  "http://api.shop.example/pls/appapi/member/wxLogin.htm?code=" + code;
        OkHttp.getAsync(this, url, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(LoginActivity.this,"请求失败",1000);
            }
            @Override
            public void requestSuccess(String jsonStr) throws Exception {
                NormalBean response = new Gson().fromJson(jsonStr,NormalBean.class);

                if (response.getErrorNo().equals("0")){
                    KSProssHUD.showToast(LoginActivity.this,"登录成功",1000);
                    getUserInfo();

                    Intent i = new Intent();
                    i.putExtra("login","001");
                    setResult(RESULT_OK,i);
                    finish();
                }
                else {
                    KSProssHUD.showToast(LoginActivity.this,response.getErrorInfo(),1000);
                }
            }
        });
    }

    /**
     * Only an error number of "0" stores anything; any other value is ignored without a message.
     * Network failures toast.
     */
    public void getUserInfo(){
        String url =  "http://api.shop.example/pls/appapi/member/me.htm";
        OkHttp.getAsync(this, url, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(LoginActivity.this,"请求失败",1000);
            }
            @Override
            public void requestSuccess(String jsonStr) throws Exception {
                UserBean response = new Gson().fromJson(jsonStr,UserBean.class);

                if (response.getErrorNo().equals("0")){
                    SPUtil.put(LoginActivity.this,"userName",response.getData().getNicheng());
                    // A missing mobile is stored as an empty string, so the key is overwritten on
                    // every successful fetch.
                    if (response.getData().getMobile() == null){
                        SPUtil.put(LoginActivity.this,"userMobile","");
                    }else {
                        SPUtil.put(LoginActivity.this,"userMobile",response.getData().getMobile());
                    }
                    // The barcode key is written only when present, so a previously stored value
                    // stays when the reply has none.
                    if (response.getData().getBarcodeImage() != null){
                        SPUtil.put(LoginActivity.this,"barcode",response.getData().getBarcodeImage());
                    }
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
