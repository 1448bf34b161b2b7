/*
 * Lets the user change the house number, contact name and mobile of an existing delivery address.
 * The opening intent must carry a string list under "data" with six entries in a fixed order:
 * address id, city, community, number, name and mobile. These entries fill the form. On save the
 * mobile is checked locally, then the id and the three editable fields are posted. A server code
 * of "0" returns RESULT_OK and closes the screen.
 */
package com.torveto.pls.User;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Request;

public class EditAddressActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "EditAddressActivity";
    private ImageView back;
    private TextView city,xiaoqu;
    private EditText number,name,mobile;
    private Button saveBtn;
    /**
     * The address id from entry 0 of the intent list, sent back as adId to identify the address
     * being changed.
     */
    private String adid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editaddress);

        // A missing extra, or a list shorter than six entries, fails here or in the setText calls
        // below.
        ArrayList<String> data = getIntent().getStringArrayListExtra("data");
        adid = data.get(0);
        back = (ImageView) findViewById(R.id.edit_back);
        city = (TextView) findViewById(R.id.editaddress_city);
        xiaoqu = (TextView) findViewById(R.id.editaddress_xiaoqu);
        number = (EditText) findViewById(R.id.editaddress_number);
        name = (EditText) findViewById(R.id.editaddress_name);
        mobile = (EditText) findViewById(R.id.editaddress_mobile);
        saveBtn = (Button) findViewById(R.id.editaddress_save);
        saveBtn.setOnClickListener(this);
        back.setOnClickListener(this);
        // City and community go into TextViews, not EditTexts, and are not included in the save
        // request.
        city.setText(data.get(1));
        xiaoqu.setText(data.get(2));
        number.setText(data.get(3));
        name.setText(data.get(4));
        mobile.setText(data.get(5));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edit_back:
                finish();
                break;
            case R.id.editaddress_save:
                // The input is trimmed before the check, so leading or trailing spaces do not
                // reject a valid number.
                if (isPhoneNumber(mobile.getText().toString().trim())){
                    Map<String,String> map = new HashMap<>();
                    map.put("adId",adid);
                    map.put("n",name.getText().toString().trim());
                    map.put("m",mobile.getText().toString().trim());
                    // The short keys n, m and d carry name, mobile and house number in the request
                    // body.
                    map.put("d",number.getText().toString().trim());
                    String url = "https://shop.example/pls/appapi/address/edit.htm";
                    OkHttp.postAsync(this, url, map, new OkHttp.DataCallBack() {
                        @Override
                        public void requestFailure(Request request, IOException e) {
                            KSProssHUD.showToast(EditAddressActivity.this,"请求失败",1500);
                        }

                        @Override
                        public void requestSuccess(String result) throws Exception {
                            NormalBean bean = new Gson().fromJson(result,NormalBean.class);
                            // The server message is shown whether or not the edit succeeded.
                            KSProssHUD.showToast(EditAddressActivity.this,bean.getErrorInfo(),1500);
                            if (bean.getErrorNo().equals("0")){
                                // The result intent carries no extras; RESULT_OK alone marks a
                                // successful save.
                                setResult(RESULT_OK,new Intent());
                                finish();
                            }
                        }
                    });
                }else{
                    KSProssHUD.showToast(EditAddressActivity.this,"请输入正确格式的手机号",1500);
                }

                break;
        }
    }

    //判断手机号格式
    public static boolean isPhoneNumber(String str) {
        // Accepts exactly eleven digits starting with 1. "13812345678" passes, while "23812345678"
        // and the ten-digit "1381234567" fail.
        return Pattern.matches("^1[0-9]{10}$", str);
    }


    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
