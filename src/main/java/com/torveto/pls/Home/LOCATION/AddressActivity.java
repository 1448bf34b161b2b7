/*
 * Lets the user choose an address in one of two ways: tap a saved address loaded from the server
 * into the history list, or type a keyword that is searched with the Tencent place search inside
 * the city shown on the city button. Both list adapters send row taps to the shared handler as
 * messages. The handler writes latitude, longitude, a display name and an address id through
 * SPUtil, then starts MainActivity in a fresh task. The chosen city comes back from CitysActivity
 * through onActivityResult, and the location row opens the map picker, MyMapActivity.
 */
package com.torveto.pls.Home.LOCATION;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.torveto.pls.Data.AddressBean;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Main.MainActivity;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class AddressActivity extends Activity {

    private static final String TAG = "AddressActivity";

    private SearchView searchView;
    /**
     * hislayout holds the saved-address list and resultlayout holds the search results; the search
     * box's focus switches which of the two is visible.
     */
    private LinearLayout hislayout, resultlayout, locationLayout;
    private RecyclerView historyRecycler, resultRecycler;
    /**
     * Parsed saved-address response, null until getData's request succeeds; the handler's case 0
     * reads rows from it by the tapped position.
     */
    private AddressBean addressBean;
    private Context context;

    private ImageView back;
    private TextView citybutton;

    private TencentSearch tencentSearch;
    /**
     * Latest search results; the handler's case 1 indexes into this list with the tapped row, so
     * it has to be the same list the visible ResultAdapter was built on.
     */
    private List<SearchResultObject.SearchResultData> resultlist;


    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // For a saved address the coordinates are stored as text, and the display name
                    // is the first non-empty of street, detailAddress and detail; for example,
                    // street "" and detailAddress "Room 3" store "Room 3".
                    String street = addressBean.getData().get(msg.arg1).getStreet();
                    String detAd = addressBean.getData().get(msg.arg1).getDetailAddress();
                    String detail = addressBean.getData().get(msg.arg1).getDetail();

                    SPUtil.put(context, "lat", "" + addressBean.getData().get(msg.arg1).getLat());
                    SPUtil.put(context, "lon", "" + addressBean.getData().get(msg.arg1).getLon());
                    if (TextUtils.isEmpty(street)) {
                        if (TextUtils.isEmpty(detAd)){
                            SPUtil.put(context, "addressName", detail);
                        }else {
                            SPUtil.put(context, "addressName", detAd);
                        }
                    } else {
                        SPUtil.put(context, "addressName", street);
                    }
                    // The saved address's own id is stored as text, while picks from search or
                    // from the map store "0".
                    SPUtil.put(context, "addressId", "" + addressBean.getData().get(msg.arg1).getAdId());

                    Intent intent = new Intent(context, MainActivity.class);
                    // CLEAR_TASK together with NEW_TASK drops this activity and everything under
                    // it, so MainActivity becomes the only activity in a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case 1:
                    //坐标系转换
                    double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
                    double x = resultlist.get(msg.arg1).location.lng;
                    double y = resultlist.get(msg.arg1).location.lat;
                    double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
                    double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
                    double bd_lon = z * Math.cos(theta) + 0.0065;
                    double bd_lat = z * Math.sin(theta) + 0.006;
                    // Passes the doubles themselves, whereas case 0 passes their text form.
                    SPUtil.put(context, "lat", bd_lat);
                    SPUtil.put(context, "lon", bd_lon);
                    SPUtil.put(context, "addressName", resultlist.get(msg.arg1).title);
                    SPUtil.put(context, "addressId", "0");
                    Intent lintent = new Intent(context, MainActivity.class);
                    lintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(lintent);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        this.context = this;

        // A single instance serves every keyword search typed on this screen.
        tencentSearch = new TencentSearch(this);
        resultlist = new ArrayList<>();

        back = findViewById(R.id.homeaddress_back);
        // Hides the keyboard before finishing so it does not stay open over the screen underneath.
        back.setOnClickListener(v -> {
            hideInput();
            finish();
        });
        searchView = findViewById(R.id.city_searchview);
        hislayout = findViewById(R.id.history_linear);
        resultlayout = findViewById(R.id.result_linear);
        locationLayout = findViewById(R.id.location_linear);
        // The map picker stores its own choice and starts MainActivity itself, through
        // MyMapAdapter, so this screen receives no result from it.
        locationLayout.setOnClickListener(v -> {
            startActivity(new Intent(AddressActivity.this, MyMapActivity.class));
        });
        citybutton = findViewById(R.id.city_btn);
        citybutton.setOnClickListener(v -> {
            // Uses request code 0; onActivityResult checks only the result code, not this value.
            startActivityForResult(new Intent(AddressActivity.this, CitysActivity.class), 0);
        });

        // 获取数据
        getData();

        resultRecycler = findViewById(R.id.result_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Starts with an empty result list; each successful search installs a new adapter.
        resultRecycler.setLayoutManager(linearLayoutManager);
        ResultAdapter resultAdapter = new ResultAdapter(this, resultlist);
        resultAdapter.setHandler(handler);
        resultRecycler.setAdapter(resultAdapter);

        // Gaining focus shows the city button and the results panel. Losing focus goes back to the
        // history panel and gives resultlist a new empty list.
        searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                citybutton.setVisibility(View.VISIBLE);
                hislayout.setVisibility(View.GONE);
                resultlayout.setVisibility(View.VISIBLE);
            } else {
                resultlist = new ArrayList<>();
                citybutton.setVisibility(View.GONE);
                hislayout.setVisibility(View.VISIBLE);
                resultlayout.setVisibility(View.GONE);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returns false so the SearchView keeps its default submit behaviour; the search
                // has already run as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every non-empty change starts a new search; clearing the box starts none, so the
                // last results stay.
                if (!TextUtils.isEmpty(newText)) {
                    serarchLon(newText);
                }
                return false;
            }
        });

    }

    /**
     * 隐藏软键盘
     */
    protected void hideInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor yet, and then there is no keyboard
        // to hide.
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


    /**
     * 获取地址列表数据
     */
    public void getData() {
        String url = "http://service.example/pls/appapi/latlon/member/address/list.htm";
        OkHttp.getAsync(this, url, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast((Activity) context,"请求失败",1500);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                addressBean = gson.fromJson(result, AddressBean.class);
                historyRecycler = (RecyclerView) findViewById(R.id.history_recycler);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                historyRecycler.setLayoutManager(linearLayoutManager);
                HistoryAdapter historyAdapter = new HistoryAdapter(context, addressBean);
                historyAdapter.setHandler(handler);
                historyRecycler.setAdapter(historyAdapter);
            }
        });
    }

    public void serarchLon(String search) {
        // The search is bounded to whatever city name the city button currently shows.
        SearchParam.Region region = new SearchParam.Region().poi(citybutton.getText().toString());
        SearchParam searchParam = new SearchParam().keyword(search).boundary(region);
        tencentSearch.search(searchParam, new HttpResponseListener() {
            @Override
            public void onSuccess(int i, BaseObject baseObject) {
                SearchResultObject obj = (SearchResultObject) baseObject;

                StringBuilder sb = new StringBuilder();
                if (obj.data != null) {
                    sb.append("搜索的地址").append("\n\n");
                    // Each pass assigns obj.data to resultlist and installs a fresh ResultAdapter
                    // on it. After the loop the list shows all of obj.data, and the handler
                    // indexes the same list. Empty data skips the loop and leaves the earlier
                    // results in place.
                    for (SearchResultObject.SearchResultData item : obj.data) {
                        Log.v("demo", "title" + item.title + "location" + item.location);
                        sb.append(item.address).append("\n");
                        resultlist = obj.data;
                        ResultAdapter resultAdapter = new ResultAdapter(context, resultlist);
                        resultAdapter.setHandler(handler);
                        resultRecycler.setAdapter(resultAdapter);
                    }

                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                Log.d(TAG, "onFailure: 失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK carries a city; backing out of CitysActivity returns without one, and the
        // button keeps its text.
        if (resultCode == RESULT_OK){
            String city = data.getStringExtra("city");
            citybutton.setText(city);
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
