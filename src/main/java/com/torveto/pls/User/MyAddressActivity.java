/*
 * Shows the user's saved delivery addresses and lets them add, edit or delete entries. getData
 * fetches the list from the server, parses it with Gson into the bean field and, on errorNo "0",
 * passes it to initView, which builds a new MyAddressAdapter. The adapter reports taps back
 * through handler: what 0 carries a row position for editing, and what 1 carries an address id for
 * deletion. Adding and editing happen in child activities started for a result, and
 * onActivityResult reloads the list when they return. A confirmed delete also reloads the list
 * once the server reports success.
 */
package com.torveto.pls.User;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Data.AddressBean;
import com.torveto.pls.Data.NormalBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Request;

/**
 * 我的地址
 */

public class MyAddressActivity extends Activity {
    private static final String TAG = "MyAddressActivity";
    private RecyclerView recyclerView;
    private MyAddressAdapter addressAdapter;
    private ImageView back;
    private TextView add;
    /**
     * Last parsed list response, replaced on each successful getData. editAddress reads rows from
     * it by position, so it has to match the data the adapter is showing when a tap arrives.
     */
    private AddressBean bean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaddress);
        back =(ImageView)findViewById(R.id.myaddress_back);
        add =(TextView)findViewById(R.id.myaddress_add);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAddress();
            }
        });
        getData();
    }
    public void getData(){
        OkHttp.getAsync(this, "http://shop.example/pls/appapi/latlon/member/address/list.htm", new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(MyAddressActivity.this, "请求失败", 1500);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                bean = gson.fromJson(result, AddressBean.class);
                // Only errorNo "0" counts as success. Any other value shows the server's errorInfo
                // and leaves the list on screen unchanged.
                if(bean.getErrorNo().equals("0")){
                    initView(bean);
                }else {
                    KSProssHUD.showToast(MyAddressActivity.this, bean.getErrorInfo(), 1500);
                }
            }
        });
    }
    /**
     * Runs on every successful load, so it attaches a new adapter instead of updating the old one.
     * The adapter gets handler before it is attached, so its click listeners can send messages
     * from the first bind.
     */
    public void initView(AddressBean bean) {
        recyclerView = (RecyclerView)findViewById(R.id.myaddress_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        addressAdapter =new MyAddressAdapter(this,bean);
        addressAdapter.setHandler(handler);
        recyclerView.setAdapter(addressAdapter);
    }
    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread's looper. Messages with any other what value are ignored.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    int position =msg.arg1;
                    editAddress(position);
                    break;
                case 1:
                    // Here arg1 is the address id the adapter read from the row, not a row
                    // position.
                    deleteAddress(msg.arg1);
                    break;
            }
        }
    };

    /**
     * Packs the row's fields into a string list in a fixed order: id, city, street, detail
     * address, name, mobile. The edit screen reads this list by index. For example, position 2
     * takes the third entry of bean's data.
     */
    public void editAddress(int postion){
        Intent intent =new Intent(this, EditAddressActivity.class);
        ArrayList<String> list =new ArrayList<String>();
        list.add(bean.getData().get(postion).getAdId()+"");
        list.add(bean.getData().get(postion).getCity());
        list.add(bean.getData().get(postion).getStreet());
        list.add(bean.getData().get(postion).getDetailAddress());
        list.add(bean.getData().get(postion).getName());
        list.add(bean.getData().get(postion).getMobile());
        intent.putStringArrayListExtra("data",list);
        startActivityForResult(intent,1);

    }
    /**
     * Asks for confirmation first. Only a click reported at position 0, the first and only entry
     * of the button array, calls del.
     */
    public void deleteAddress(final int adid){
        AlertView alertView =new AlertView("提示", "确定要删除吗？删除以后无法恢复", "取消", new String[]{"确定"}, null, MyAddressActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if(position ==0){
                    del(adid);
                }
            }
        });
        alertView.show();
    }
    public void del(int adid){
        OkHttp.getAsync(this, "http://shop.example/pls/appapi/address/del.htm?adId=" + adid, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(MyAddressActivity.this, "请求失败", 1500);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson =new Gson();
                NormalBean bean =gson.fromJson(result, NormalBean.class);
                // On errorNo "0" the whole list is fetched again rather than the row being removed
                // locally. Other values leave the list as it is and show no message.
                if(bean.getErrorNo().equals("0")){
                    getData();
                }
            }
        });
    }
    public void addAddress(){
        startActivityForResult(new Intent(this,MyAddressAddActivity.class),0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both RESULT_OK and RESULT_CANCELED reload the list, so leaving either child screen, even
        // with back, refreshes it. The request code is not checked.
        if (resultCode ==RESULT_OK) {
            getData();
        }else if(resultCode ==RESULT_CANCELED){
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
