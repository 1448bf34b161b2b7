/*
 * Collects the details needed to register a member card: mobile, image captcha, SMS code, real
 * name, ID number, region and street address. onCreate loads a captcha, and tapping the image
 * reloads it. The SMS button sends mobile plus captcha and, on success, locks itself for 60
 * seconds. On rejection it toasts and fetches a new captcha. The region picker overwrites the
 * province, city and district fields. The get-card button first validates the ID number on the
 * server, and only a passing result calls registCard. registCard posts every field and, on
 * success, returns RESULT_OK and finishes. The back text also returns RESULT_OK without
 * registering.
 */
package com.torveto.pls.Other;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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

public class ZZBarcodeActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "BarCodeActivity";
    private ImageView back;
    private EditText imageNum, dxNum, zsxm, sfzh, mobile, addressDetail;
    private TextView getmobileNum, address, getCard, backText;
    private ImageView imageCode;
    /**
     * Progress dialog created in onCreate, shown at the start of registCard and dismissed in both
     * of its callbacks.
     */
    private KSProssHUD ksProssHUD;
    /**
     * Default region sent when the user never picks one. A picker selection replaces all three
     * values.
     */
    private String province = "山东省";
    private String city = "泰安市";
    private String district = "宁阳县";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zz_barcode);
        ksProssHUD = KSProssHUD.showDialog(this);
        back = (ImageView) findViewById(R.id.barcode_zz_back);
        back.setOnClickListener(this);
        mobile = (EditText) findViewById(R.id.barcode_no_have_mobile);
        imageNum = (EditText) findViewById(R.id.barcode_no_have_imageNum);
        dxNum = (EditText) findViewById(R.id.barcode_no_have_dx);
        zsxm = (EditText) findViewById(R.id.barcode_no_have_zsxm);
        sfzh = (EditText) findViewById(R.id.barcode_no_have_sfzh);
        addressDetail = (EditText) findViewById(R.id.barcode_no_have_address_detail);
        getmobileNum = (TextView) findViewById(R.id.barcode_no_have_dx_btn);
        imageCode = (ImageView) findViewById(R.id.barcode_no_have_image);
        address = (TextView) findViewById(R.id.barcode_no_have_address);
        getCard = (TextView) findViewById(R.id.barcode_no_have_get);
        backText = (TextView) findViewById(R.id.barcode_no_have_back);
        imageCode.setOnClickListener(this);
        getmobileNum.setOnClickListener(this);
        address.setOnClickListener(this);
        getCard.setOnClickListener(this);
        backText.setOnClickListener(this);
        // The first captcha is fetched as the screen opens, so the user can request an SMS code
        // straight away.
        getImageNumber();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.barcode_zz_back:
                finish();
                break;
            case R.id.barcode_no_have_image:
                getImageNumber();
                break;
            case R.id.barcode_no_have_dx_btn:
                getMobileNumber();
                break;
            case R.id.barcode_no_have_address:
                showAddress();
                break;
            case R.id.barcode_no_have_get:
                checkSfzh();
                break;
            case R.id.barcode_no_have_back:
                // Returns RESULT_OK with an empty intent, the same result a successful
                // registration sends, then closes.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }


    // loads the captcha image on a background thread and shows it on the UI thread
    public void getImageNumber() {
        String url = "http://mall.example/MyImageServlet";
        OkHttp.getImageAsync(url, imageCode);
    }

    public void getMobileNumber() {
        String mobile1 = mobile.getText().toString().trim();
        String code = imageNum.getText().toString().trim();
        // Mobile and captcha are trimmed and appended to the query string as typed, with no URL
        // encoding.
        String url = "https://mall.example/pls/appapi/bingding/codenew.htm?mobile=" + mobile1 + "&code=" + code;
        OkHttp.getAsync(this, url, new OkHttp.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                NormalBean normalBean = new Gson().fromJson(result, NormalBean.class);
                if (normalBean.getErrorNo().equals("0")) {
                    // The countdown runs 60000 ms in 1000 ms ticks, and the label uses integer
                    // division. For example, 42500 ms left reads "已发送(42)". The button stays
                    // disabled and grey while it runs, and onFinish re-enables it with the
                    // navigation colour.
                    new CountDownTimer(60000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            getmobileNum.setEnabled(false);
                            getmobileNum.setText("已发送(" + millisUntilFinished / 1000 + ")");
                            getmobileNum.setBackgroundColor(Color.LTGRAY);
                            getmobileNum.setTextColor(Color.BLACK);
                        }

                        public void onFinish() {
                            getmobileNum.setEnabled(true);
                            getmobileNum.setText("重新获取验证码");
                            getmobileNum.setBackgroundResource(R.color.NavigationColor);
                            getmobileNum.setTextColor(Color.WHITE);
                        }
                    }.start();
                } else {
                    KSProssHUD.showToast(ZZBarcodeActivity.this, normalBean.getErrorInfo(), 1000);
                    // A rejected request also reloads the captcha image, so the user enters a
                    // fresh code before retrying.
                    getImageNumber();
                }

            }

            // A network failure changes nothing: no message, no countdown, no new captcha.
            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }


    public void showAddress() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                getWindow().getDecorView().getWindowToken(), 0);
        CityPickerView cityPickerView = new CityPickerView(this);
        cityPickerView.setCancelable(true);
        //字体大小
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
            @Override
            public void onCitySelect(String province, String city, String area) {
                Log.e(TAG, "省: " + province + " 市: " + city + " 区: " + area);
                // Shows the choice joined by dashes, e.g. "山东省-泰安市-宁阳县".
                address.setText(province + "-" + city + "-" + area);
                ZZBarcodeActivity.this.province = province;
                ZZBarcodeActivity.this.city = city;
                ZZBarcodeActivity.this.district = area;
            }

            @Override
            public void onCitySelect(String city) {

            }

        });
        cityPickerView.show();
    }


    public void checkSfzh() {
        String sfzh1 = sfzh.getText().toString().trim();
        // The trimmed ID number is appended without URL encoding.
        String url = "https://mall.example/wxo2o/member/checkCertNo.htm?certNo=" + sfzh1;
        OkHttp.getAsync(this, url, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(ZZBarcodeActivity.this, "请求失败", 1000);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                // The raw response body is tested with contains in the order "0", "1", "2", "3",
                // so the first of these characters found in that order decides the outcome. A body
                // containing none of them shows nothing.
                if (result.contains("0")) {
                    registCard();
                } else if (result.contains("1")) {
                    KSProssHUD.showToast(ZZBarcodeActivity.this, "身份证18位数不匹配", 1500);
                } else if (result.contains("2")) {
                    KSProssHUD.showToast(ZZBarcodeActivity.this, "身份证年月日不正常", 1500);
                } else if (result.contains("3")) {
                    KSProssHUD.showToast(ZZBarcodeActivity.this, "身份证有误", 1500);
                }
            }
        });
    }

    public void registCard() {
        // The dialog stays up until one of the two callbacks below dismisses it.
        ksProssHUD.show();
        String mobile1 = mobile.getText().toString().trim();
        String keycode = dxNum.getText().toString().trim();
        String name = zsxm.getText().toString().trim();
        String certNo = sfzh.getText().toString().trim();
        String detail = addressDetail.getText().toString().trim();

        // Form fields for the post. Province, city and district come from the picker or the
        // defaults.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile1);
        params.put("keycode", keycode);
        params.put("name", name);
        params.put("certNo", certNo);
        params.put("bdProvince", province);
        params.put("bdCity", city);
        params.put("bdDistrict", district);
        params.put("address", detail);


        String url = "https://mall.example/pls/appapi/hx/member/registCard.htm";
        OkHttp.postAsync(this, url, params, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(ZZBarcodeActivity.this, "请求失败", 1000);
                ksProssHUD.dismiss();
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                NormalBean normalBean = new Gson().fromJson(result, NormalBean.class);
                // Only errorNo "0" closes the screen with RESULT_OK. Any other code shows the
                // server's message and leaves the form open for correction.
                if (normalBean.getErrorNo().equals("0")) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    KSProssHUD.showToast(ZZBarcodeActivity.this, normalBean.getErrorInfo(), 1500);
                }
                // Dismissed after either branch, so the dialog also closes when registration is
                // rejected.
                ksProssHUD.dismiss();
                Log.d(TAG, "requestSuccess: " + result);
            }
        });

    }


    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
