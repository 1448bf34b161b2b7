/*
 * Fetches a comma-separated city list from the server and adds one button per city to a linear
 * layout. A tapped city is returned to the caller as the "city" extra with RESULT_OK. The back
 * arrow finishes without setting any result.
 */
package com.torveto.pls.Home.LOCATION;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torveto.pls.Data.CitysBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

public class CitysActivity extends Activity {
    private static final String TAG = "CitysActivity";
    private ImageView back;
    private LinearLayout linearLayout;
    private List<String> list;
    private CitysBean bean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citys);

        back = findViewById(R.id.citys_back);
        back.setOnClickListener(v -> {
            finish();
        });
        linearLayout = findViewById(R.id.citys_btn_line);
        //请求数据
        String url = "http://service.example/pls/appapi/latlon/citys.htm";
        OkHttp.getAsync(this, url, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(CitysActivity.this, "请求失败",1500);
            }

            @Override
            public void requestSuccess(String result) {
                Gson gson = new Gson();
                bean = gson.fromJson(result, CitysBean.class);
                // errorNo "0" is success and builds the buttons; any other code shows the server's
                // errorInfo instead and adds no buttons.
                if (bean.getErrorNo().equals("0")) {
                    initview();
                }
                else {
                    KSProssHUD.showToast(CitysActivity.this, bean.getErrorInfo(),1500);
                }

            }
        });
    }

    public void initview() {
        // Strips every space before splitting on commas. "A, B" becomes ["A", "B"], and spaces
        // inside a name are removed as well, so "New York" becomes "NewYork".
        list = Arrays.asList(bean.getData().getCityList().replace(" ", "").split(","));

        for (int i = 0; i < list.size(); i++) {
            Button button = new Button(this);
            button.setText(list.get(i));
            // The id is the list index (0 to n-1), which the click listener uses to find the city
            // again.
            button.setId(i);
            button.setOnClickListener(new buttonListener(button));
            linearLayout.addView(button);
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Looks up the city from the clicked view's id, which initview set to that city's position in
     * list.
     */
    class buttonListener implements View.OnClickListener{
        private Button btn;
        private buttonListener(Button btn) {
            this.btn = btn;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("city", list.get(v.getId()));
            // The result is set before finish so that AddressActivity receives the city in
            // onActivityResult.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
