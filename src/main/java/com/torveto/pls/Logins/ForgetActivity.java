/*
 * Runs the first step of password recovery. The user requests an SMS code for a mobile number,
 * then enters the code. goNext has the server verify it and, on success, opens ResetPassActivity
 * with the number for request code 0. When that screen returns RESULT_OK, this one finishes as
 * well. getMobileCode locks the code button for 60 seconds after the server reports a send. All
 * three clickable views share one onClick that dispatches by view id.
 */
package com.torveto.pls.Logins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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

import okhttp3.Request;

public class ForgetActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "ForgetActivity";

    private ImageView  back;
    private EditText   mobile,code;
    private Button nextBtn,codeBtn;

    /**
     * Set to this activity in onCreate so the anonymous callback in goNext can build its Intent.
     */
    private Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgrt);
        context = this;

        back = (ImageView)findViewById(R.id.forget_back);
        mobile = (EditText)findViewById(R.id.forget_mobile);
        code = (EditText)findViewById(R.id.forget_code);
        nextBtn = (Button)findViewById(R.id.forget_next);
        codeBtn = (Button)findViewById(R.id.forgrt_codeBtn);

        codeBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    /**
     * Checks only that the trimmed number is non-empty, then appends it to the query string with
     * the fixed type=1.
     */
    public void getMobileCode(){
        String mobileStr = mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobileStr)){
            KSProssHUD.showToast(this,"请输入手机号",1000);
            return;
        }

        String url =  "http://api.shop.example/pls/appapi/account/sendMsg.htm?mobile=" + mobileStr + "&type=1";
        OkHttp.getAsync(this, url, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(ForgetActivity.this,"请求失败",1000);
            }
            @Override
            public void requestSuccess(String jsonStr) throws Exception {
                NormalBean response = new Gson().fromJson(jsonStr,NormalBean.class);
                KSProssHUD.showToast(ForgetActivity.this,response.getErrorInfo(),1000);

                // A send counts as successful when the info text contains the success substring;
                // only then does the button lock.
                if (response.getErrorInfo().indexOf("成功") != -1){
                    // Runs for 60000 ms in 1000 ms ticks and shows the remaining whole seconds.
                    // For example, l = 59998 displays 59. Each tick also reapplies the disabled
                    // state and grey styling.
                    new CountDownTimer(60000,1000) {
                        @Override
                        public void onTick(long l) {
                            codeBtn.setEnabled(false);
                            codeBtn.setText("已发送(" + l/1000 + ")");
                            codeBtn.setBackgroundColor(Color.LTGRAY);
                            codeBtn.setTextColor(Color.BLACK);
                        }

                        @Override
                        public void onFinish() {
                            codeBtn.setEnabled(true);
                            codeBtn.setText("重新获取验证码");
                            codeBtn.setBackgroundResource(R.color.NavigationColor);
                            codeBtn.setTextColor(Color.WHITE);
                        }
                    }.start();
                }else {
                    KSProssHUD.showToast(ForgetActivity.this,response.getErrorInfo(),1000);
                }
            }
        });
    }

    /**
     * Views whose id matches none of the three cases are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.forget_back:
                finish();
                break;

            case R.id.forget_next:
                goNext();
                break;

            case R.id.forgrt_codeBtn:
                getMobileCode();
                break;

            default:
                break;
        }
    }

    /**
     * Sends the trimmed number and code with type=2 and does no local checks. mobileStr is final
     * so the callback can put it into the Intent.
     */
    public void goNext(){
        final String mobileStr = mobile.getText().toString().trim();
        String codeStr = code.getText().toString().trim();
        String url =  "http://api.shop.example/pls/appapi/account/verifyMsg.htm?mobile=" + mobileStr + "&keycode=" + codeStr+ "&type=2";

        OkHttp.getAsync(this, url, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(ForgetActivity.this,"请求失败",1000);
            }
            @Override
            public void requestSuccess(String jsonStr) throws Exception {
                NormalBean response = new Gson().fromJson(jsonStr,NormalBean.class);
                KSProssHUD.showToast(ForgetActivity.this,response.getErrorInfo(),1000);

                // Here success is error number "1"; the toast is shown whatever the result.
                if (response.getErrorNo().equals("1")){
                    Intent i = new Intent(context,ResetPassActivity.class);
                    i.putExtra("mobile",mobileStr);
                    // Request code 0 is the value onActivityResult checks for.
                    startActivityForResult(i,0);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 0 closes this screen; backing out of the reset screen returns
        // the user here to retry.
        if (0 == requestCode && RESULT_OK == resultCode){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Only logs.
        Log.d(TAG,"onDestroy");
        super.onDestroy();
    }
}
