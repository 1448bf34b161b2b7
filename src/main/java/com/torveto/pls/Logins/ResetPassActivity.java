// Written for the app's missing reset-password screen: a new password (twice) for the verified `mobile`.
package com.torveto.pls.Logins;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.torveto.pls.Data.NormalBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Screen that reads a new password twice and posts it for the phone number passed in the "mobile"
 * extra. When the reply text reports success, it returns RESULT_OK to its caller and closes.
 */
public class ResetPassActivity extends Activity implements View.OnClickListener {

    private EditText newpass, againpass;
    private String mobile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpass);
        // Null when the starter gave no "mobile" extra; the value is sent as is.
        mobile = getIntent().getStringExtra("mobile");
        newpass = (EditText) findViewById(R.id.reset_newpass);
        againpass = (EditText) findViewById(R.id.reset_againpass);
        findViewById(R.id.reset_back).setOnClickListener(this);
        findViewById(R.id.reset_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reset_back) {
            finish();
        } else if (v.getId() == R.id.reset_sure) {
            resetPass(newpass.getText().toString(), againpass.getText().toString());
        }
    }

    public void resetPass(String newp, String again) {
        // Length is counted in characters, and 6 to 32 inclusive passes. "12345" is refused, while
        // a 6-character password goes on.
        if (newp.length() < 6 || newp.length() > 32) {
            KSProssHUD.showToast(this, "密码长度错误", 1000);
            return;
        }
        // The two entries are compared only after the length passes, and a mismatch also stops
        // before any request is made.
        if (!newp.equals(again)) {
            KSProssHUD.showToast(this, "两次输入密码不一致", 1000);
            return;
        }
        // 与修改密码同一接口：flag=1 凭原密码修改，flag=2 凭已验证的手机号重置
        String url = "https://api.shop.example/pls/appapi/account/updatepw.htm";
        Map<String,String> params = new HashMap<>();
        params.put("mobile",mobile);
        params.put("new_pw",newp);
        params.put("flag","2");
        // The request runs asynchronously. On failure the screen stays open with its fields intact
        // so the user can try again.
        OkHttp.postAsync(this, url, params, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(ResetPassActivity.this, "请求失败", 1500);
            }

            @Override
            public void requestSuccess(String jsonStr) throws Exception {
                NormalBean response = new Gson().fromJson(jsonStr, NormalBean.class);
                KSProssHUD.showToast(ResetPassActivity.this, response.getErrorInfo(), 1500);
                // Success is judged by the reply text containing "成功", not by errorNo. The
                // server's message is shown in both cases, and only a success closes the screen.
                if (response.getErrorInfo().indexOf("成功") != -1) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
