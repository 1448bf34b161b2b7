/*
 * Lets the user change their password from three text fields. The confirm button reads the fields
 * and passes them to changePass, which checks them locally and then posts the old and new
 * passwords to the account endpoint through the OkHttp helper. The screen closes from the back
 * icon, or when the server's reply message contains the success text checked in the callback. Any
 * other reply leaves the screen open with that message shown as a toast.
 */
package com.torveto.pls.Logins;

import android.app.Activity;
import android.os.Bundle;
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

public class ChangePassActivity extends Activity {

    private static final String TAG = "ChangePassActivity";

    private ImageView       back;
    private EditText        oldpass,newpass,againpass;
    private Button          change;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepass);

        back = (ImageView)findViewById(R.id.change_back);
        oldpass = (EditText)findViewById(R.id.change_oldpass);
        newpass = (EditText)findViewById(R.id.change_newpass);
        againpass = (EditText)findViewById(R.id.change_againpass);
        change = (Button)findViewById(R.id.change_sure);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String old = oldpass.getText().toString();
                String newp = newpass.getText().toString();
                String again = againpass.getText().toString();
                changePass(old,newp,again);
            }
        });
    }

    /**
     * Stops without a request unless all three values are at least 6 characters and the two new
     * entries match. For example, old "abc123", new "pass12" and again "pass13" pass the length
     * check but stop at the mismatch toast.
     */
    public void changePass(String old,String newp,String again){
        if (old.length() <6 || newp.length()<6 || again.length()<6 ){
            KSProssHUD.showToast(this,"密码长度错误",1000);
            return;
        }
        if (!newp.equals(again)){
            KSProssHUD.showToast(this,"两次输入密码不一致",1000);
            return;
        }

        String url =   "https://api.shop.example/pls/appapi/account/updatepw.htm";
        Map<String,String> params = new HashMap<>();
        // Only one copy of the new password is sent, since it already equals the confirmation;
        // "flag" is always "1".
        params.put("old_pw",old);
        params.put("new_pw",newp);
        params.put("flag","1");
        OkHttp.postAsync(this, url, params, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(ChangePassActivity.this,"请求失败",1500);
            }
            @Override
            public void requestSuccess(String jsonStr) throws Exception {
                // Success is judged by a substring of the info text, not by an error number, so
                // any reply message containing that text closes the screen.
                NormalBean response = new Gson().fromJson(jsonStr,NormalBean.class);
                KSProssHUD.showToast(ChangePassActivity.this,response.getErrorInfo(),1500);
                if (response.getErrorInfo().indexOf("成功") != -1){
                    finish();
                }
            }
        });

    }

    /**
     * Only logs; no requests are cancelled here.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG,"onDestroy");
        super.onDestroy();
    }
}
