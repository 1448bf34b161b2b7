/*
 * Account settings screen with back, change-password and log-out actions. Log-out makes no server
 * call. It returns RESULT_OK with the extra "quit" set to "002", stores "0" under the addressId
 * preference key and closes, leaving the calling screen to act on that result.
 */
package com.torveto.pls.User;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Logins.ChangePassActivity;
import com.torveto.pls.R;

public class MyAccountActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "MyAccountActivity";
    private ImageView back;
    private Button quitBtn;
    private LinearLayout accountLinear;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        back = (ImageView) findViewById(R.id.account_back);
        quitBtn = (Button) findViewById(R.id.quit_login);
        accountLinear = (LinearLayout) findViewById(R.id.account_changepass);
        accountLinear.setOnClickListener(this);
        quitBtn.setOnClickListener(this);
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.account_back:
                // Back finishes without setting a result, so only the log-out path delivers the
                // quit extra.
                finish();
                break;
            case R.id.quit_login:
                Intent intent = new Intent();
                intent.putExtra("quit","002");
                setResult(RESULT_OK,intent);
                // Overwrites any stored address id with "0" before the screen closes.
                SPUtil.put(this,"addressId","0");
                finish();

                break;
            case R.id.account_changepass:
                // Opens the password screen without expecting a result; this screen stays
                // underneath.
                startActivity(new Intent(this,ChangePassActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
