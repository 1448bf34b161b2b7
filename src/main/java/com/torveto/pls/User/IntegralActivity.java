/*
 * Shows the user's points total, the linked card number and a list of point changes per order.
 * onResume calls getData each time the screen comes to the front, so the figures reload after the
 * user returns from the binding screen. getData shows a progress dialog, refills the list in place
 * from the server reply and sets the total. setData then closes the dialog and sets the bind
 * button text depending on whether a card is linked.
 */
package com.torveto.pls.User;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.torveto.pls.User.binding.MyBinDingActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class IntegralActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "IntegralActivity";
    /**
     * Shared with IntegralAdapter by reference. It is cleared and refilled in place so the adapter
     * keeps seeing the same list.
     */
    private List<IntegralHxBean.Data.ListData> dataLists = new ArrayList<>();
    private ImageView back;
    private Button bind;
    private RecyclerView recyclerView;
    private TextView integralTotal,cardNo;
    private IntegralAdapter adapter;
    private KSProssHUD ksProssHUD;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        // The dialog is created once here and shown again at the start of every load.
        ksProssHUD = KSProssHUD.showDialog(this);
        back = (ImageView) findViewById(R.id.integral_back);
        bind = (Button) findViewById(R.id.integral_bind);
        cardNo = (TextView) findViewById(R.id.integral_cardNo);
        back.setOnClickListener(this);
        bind.setOnClickListener(this);
        integralTotal = (TextView) findViewById(R.id.integral_integralTotal);
        recyclerView = (RecyclerView) findViewById(R.id.integral_recycler);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layout);
        adapter = new IntegralAdapter(this,dataLists);
        recyclerView.setAdapter(adapter);
    }
    //获取数据
    public void getData(){
        // Each outcome of the callback dismisses the dialog: on failure, on an error code, or in
        // setData after success.
        ksProssHUD.show();
        String url = "http://shop.example//pls/appapi/member/hxintegraldetail.htm";
        OkHttp.getAsync(this, url, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(IntegralActivity.this,"请求失败",1500);
                ksProssHUD.dismiss();
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                IntegralHxBean bean = new Gson().fromJson(result,IntegralHxBean.class);
                if (bean.getErrorNo().equals("0")){
                    // Clearing first stops rows from doubling when onResume reloads the list.
                    dataLists.clear();
                    for(IntegralHxBean.Data.ListData data:bean.getData().getIntegralList()){
                        dataLists.add(data);
                    }
                    // The total is a float, so 120 points shows as "120.0".
                    integralTotal.setText(""+bean.getData().getIntegralTotal());
                    adapter.notifyDataSetChanged();
                    setData(bean.getData());
                }else{
                    KSProssHUD.showToast(IntegralActivity.this,bean.getErrorInfo(),1500);
                    ksProssHUD.dismiss();
                }
            }
        });
    }

    public void setData(IntegralHxBean.Data data){
        ksProssHUD.dismiss();
        //是否绑定会昕卡  1没有绑定，0绑定
        if(data.getHx()==1){
            // hx 1 means no card is bound: the button offers binding and the card number is
            // blanked.
            bind.setText("去绑定");
            cardNo.setText("");
        }else if (data.getHx()==0){
            // hx 0 means a card is bound: the button offers changing it and the card face number
            // is shown. Any other hx value leaves both views unchanged.
            bind.setText("去换卡");
            cardNo.setText("积分卡号："+data.getCardFaceNo());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.integral_back:
                finish();
                break;
            case R.id.integral_bind:
                // Started without asking for a result; fresh data comes from onResume when this
                // screen returns to the front.
                startActivity(new Intent(this,MyBinDingActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
