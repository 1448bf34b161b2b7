/*
 * Collects a name, an ID number and a province/city/district address, adds the phone number passed
 * in the launching Intent, and registers a card on the server in two network steps. The get button
 * first sends the ID number to a check endpoint through OkHttp.getAsync. Only a response that
 * contains "0" leads to registCard, which posts all fields and closes the activity when the JSON
 * errorNo is "0". The address picker writes province, city and district into fields that
 * registCard reads later.
 */
package com.torveto.pls.User.binding;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.airsaid.pickerviewlibrary.CityPickerView;
import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener;
import com.torveto.pls.Data.NormalBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class RegistHxCardActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "RegistHxCardActivity";
    private TextView mobile, address;
    private EditText zsxm, sfzh, addressDetail;
    private Button getCard, back;

    /**
     * These defaults are overwritten only by the picker's three-argument callback, so a user who
     * never opens the picker registers with these values.
     */
    private String tel, province = "山东省", city = "泰安市", district = "宁阳县";

    private KSProssHUD ksProssHUD;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_hxcard);
        // Permits every operation under this thread's StrictMode policy, so disk or network access
        // on the main thread is not flagged.
        StrictMode.ThreadPolicy policy = new
                StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // If the caller omits the "tel" extra, tel is null, mobile shows nothing, and the same
        // null goes into the mobile parameter in registCard.
        tel = getIntent().getStringExtra("tel");

        // Created here but shown only inside registCard, so the ID check in checkSfzh runs without
        // a progress indicator.
        ksProssHUD = KSProssHUD.showDialog(this);

        mobile = (TextView) findViewById(R.id.regist_hxcard_mobile);
        zsxm = (EditText) findViewById(R.id.regist_hxcard_zsxm);
        sfzh = (EditText) findViewById(R.id.regist_hxcard_sfzh);
        address = (TextView) findViewById(R.id.regist_hxcard_address);
        addressDetail = (EditText) findViewById(R.id.regist_hxcard_address_detail);
        getCard = (Button) findViewById(R.id.regist_hxcard_get);
        back = (Button) findViewById(R.id.regist_hxcard_back);

        mobile.setText(tel);

        address.setOnClickListener(this);
        getCard.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.regist_hxcard_address:
                showAddress();
                break;
            case R.id.regist_hxcard_get:
                checkSfzh();
                break;
            case R.id.regist_hxcard_back:
                finish();
                break;
        }
    }

    /**
     * Builds a new CityPickerView on every call, after hiding the soft keyboard through the decor
     * view's window token.
     */
    public void showAddress(){
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView()
                        .getWindowToken(), 0);
        CityPickerView cityPickerView = new CityPickerView(RegistHxCardActivity.this);
        cityPickerView.setCancelable(true);
        cityPickerView.setTextSize(20);
        cityPickerView.setTitle("选择城市");
        cityPickerView.setCancelText("取消");
        cityPickerView.setCancelTextColor(getResources().getColor(R.color.NavigationColor));
        cityPickerView.setCancelTextSize(15);
        cityPickerView.setSubmitText("确定");
        cityPickerView.setSubmitTextColor(getResources().getColor(R.color.NavigationColor));
        cityPickerView.setSubmitTextSize(15);
        cityPickerView.setHeadBackgroundColor(Color.WHITE);
        cityPickerView.setOnCitySelectListener(new OnSimpleCitySelectListener() {
            // Records a full selection: picking 山东省/泰安市/宁阳县 displays "山东省-泰安市-宁阳县" and stores each
            // part; the outer class is named explicitly because the parameters shadow the
            // activity's fields.
            @Override
            public void onCitySelect(String province, String city, String area) {
                Log.e(TAG, "省: " + province + " 市: " + city + " 区: " + area);
                address.setText(province + "-" + city + "-" + area);
                RegistHxCardActivity.this.province = province;
                RegistHxCardActivity.this.city = city;
                RegistHxCardActivity.this.district = area;

            }

            // A city-only selection does nothing, so the address text and fields stay unchanged.
            @Override
            public void onCitySelect(String city) {
            }
        });
        //显示
        cityPickerView.show();
    }

    public void checkSfzh(){
        // The ID text is only trimmed before it goes into the query string, so an empty field is
        // sent as an empty certNo.
        String url = "http://shop.example/wxo2o/member/checkCertNo.htm?certNo=" + sfzh.getText().toString().trim();
        OkHttp.getAsync(this, url, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(RegistHxCardActivity.this, "请求失败", 1000);
            }

            @Override
            public void requestSuccess(String result)throws Exception {
                // The branches are tested in this order with contains, so any reply containing the
                // character 0 goes to registCard even if it also contains 1, 2 or 3, and a reply
                // containing none of the four shows nothing.
                if (result.contains("0")) {
                    registCard();
                }else if (result.contains("1")){
                    KSProssHUD.showToast(RegistHxCardActivity.this, "身份证18位数不匹配",1500);
                }else if (result.contains("2")){
                    KSProssHUD.showToast(RegistHxCardActivity.this, "身份证年月日不正常",1500);
                }else if (result.contains("3")){
                    KSProssHUD.showToast(RegistHxCardActivity.this, "身份证有误",1500);
                }
            }
        });
    }

    public void registCard(){
        // Shown before the request is built; both callback paths below dismiss it.
        ksProssHUD.show();
        String xm = zsxm.getText().toString().trim();
        String sfz = sfzh.getText().toString().trim();
        String detail = addressDetail.getText().toString().trim();

        String url = "http://shop.example/mall/appapi/hx/member/registHxCard.htm";
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", tel);
        params.put("name", xm);
        params.put("certNo", sfz);
        params.put("bdProvince", province);
        params.put("bdCity", city);
        params.put("bdDistrict", district);
        params.put("address", detail);
        OkHttp.postAsync(this, url, params, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(RegistHxCardActivity.this, "请求失败", 1500);
                ksProssHUD.dismiss();
            }

            @Override
            public void requestSuccess(String result)throws Exception {
                // When errorNo is anything other than "0", errorInfo is shown and the form stays
                // open for another attempt.
                NormalBean bean = new Gson().fromJson(result, NormalBean.class);

                if (bean.getErrorNo().equals("0")){
                    finish();
                }else {
                    KSProssHUD.showToast(RegistHxCardActivity.this, bean.getErrorInfo(), 1500);
                }
                ksProssHUD.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
