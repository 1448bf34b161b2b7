/*
 * Shows the user's phone and membership-card binding state and lets them change it. onResume calls
 * getData, which stores the response in the shared bean field and switches on its binding code to
 * pick which views are visible. The button, unbind, spinner and register handlers all read bean,
 * so they depend on getData having succeeded first. The main button either opens
 * MyBinDingActivity's companion binding screen or calls getHYXX to check for an offline card.
 * Picking a card in the spinner dialog calls changeCard, which reloads through getData.
 */
package com.torveto.pls.User.binding;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MyBinDingActivity extends Activity {
    private static final String TAG = "MyBinDingActivity";
    private ImageView back;
    private LinearLayout layout;
    private TextView info,info3,info4;
    private TextView cardNo;
    private Button btn,hb,jb;
    private ImageView imageView;
    private TextView spinner;
    /**
     * Last parsed getData response, replaced on every successful fetch; initSpinner also rewrites
     * its card list in place so that index 0 is the current card.
     */
    private MyBindDingBean bean;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybinding);
        back = findViewById(R.id.mybinding_back);
        layout = findViewById(R.id.mybinding_line);
        info = findViewById(R.id.mybinding_info1);
        info3 = findViewById(R.id.mybinding_info3);
        info4 = findViewById(R.id.mybinding_info4);
        cardNo = findViewById(R.id.mybinding_cardNo);
        btn = findViewById(R.id.mybinding_button);
        hb = findViewById(R.id.mybinding_hb);
        jb = findViewById(R.id.mybinding_jb);
        imageView = findViewById(R.id.mybinding_image);
        spinner = findViewById(R.id.mybinding_spinner);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The button is only visible for binding codes -1 and 0; with no mobile on record it opens
        // the binding screen in bind mode, otherwise it asks the server whether a card exists for
        // that number.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(bean.getData().getMobile())){
                    Intent intent = new Intent(MyBinDingActivity.this,MyBinDingMobileActivity.class);
                    intent.putExtra("lx",1);
                    startActivity(intent);
                }else{
                    getHYXX();
                }

            }
        });
        hb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyBinDingActivity.this,MyBinDingMobileActivity.class);
                intent.putExtra("lx",1);
                startActivity(intent);
            }
        });
        // Unbind mode passes the current mobile so the next screen can prefill and lock the number
        // field.
        jb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyBinDingActivity.this,MyBinDingMobileActivity.class);
                intent.putExtra("lx",0);
                intent.putExtra("tel",bean.getData().getMobile());
                startActivity(intent);
            }
        });
        spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog preselects item 0, which after initSpinner is the card now in use;
                // the "取消" button has a null listener, so it only dismisses.
                new android.app.AlertDialog.Builder(MyBinDingActivity.this).setTitle("卡面号选择")
                        .setSingleChoiceItems(bean.getData().getCardlist(), 0, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // which indexes the same reordered array that was shown, so the
                                // chosen position maps to the right entry.
                                changeCard(bean.getData().getCardlist()[which]);
                                dialog.cancel();
                            }
                        }).setPositiveButton("取消", null).create().show();
            }
        });
    }

    /**
     * Fetches binding status asynchronously; nothing changes on screen until a callback runs, and
     * a failed request leaves the previous views and bean untouched.
     */
    public   void  getData(){
        OkHttp.getAsync(this, "http://shop.example/pls/appapi/hx/member/mybinding.htm", new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(MyBinDingActivity.this,"请求失败",1500);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                bean = gson.fromJson(result, MyBindDingBean.class);
                if(bean.getErrorNo().equals("0")){
                    // -1 means no phone is bound, so only info1 and the bind button show; 0 means
                    // a phone is bound without a card, so the phone, info2 and a get-card button
                    // show; 1 shows the full card view and hides the button; 2 and 3 only toast
                    // and keep the views as they were; any other value does nothing.
                    switch(bean.getData().getBinding()){
                        case -1:
                            btn.setVisibility(View.VISIBLE);
                            info.setText(bean.getData().getInfo1());
                            btn.setText("绑定手机号");
                            layout.setVisibility(View.GONE);
                            info3.setVisibility(View.GONE);
                            info4.setVisibility(View.GONE);
                            imageView.setVisibility(View.GONE);
                            spinner.setVisibility(View.GONE);
                            cardNo.setVisibility(View.GONE);
                            break;
                        case 0:
                            btn.setVisibility(View.VISIBLE);
                            layout.setVisibility(View.VISIBLE);
                            info3.setVisibility(View.VISIBLE);
                            info.setText("手机号: "+bean.getData().getMobile());
                            info3.setText(bean.getData().getInfo2());
                            btn.setText("获取超市会员卡");
                            info4.setVisibility(View.GONE);
                            imageView.setVisibility(View.GONE);
                            spinner.setVisibility(View.GONE);
                            cardNo.setVisibility(View.GONE);
                            break;
                        case 1:
                            layout.setVisibility(View.VISIBLE);
                            info3.setVisibility(View.VISIBLE);
                            info4.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.VISIBLE);
                            spinner.setVisibility(View.VISIBLE);
                            cardNo.setVisibility(View.VISIBLE);
                            info.setText("手机号: "+bean.getData().getMobile());
                            btn.setVisibility(View.GONE);
                            info3.setText(bean.getData().getInfo3());
                            info4.setText(bean.getData().getInfo4());
                            // The barcode field is a path appended to the host root, not a full
                            // address.
                            Picasso.with(MyBinDingActivity.this).load("http://shop.example/"+bean.getData().getBarcode()).into(imageView);
                            cardNo.setText(bean.getData().getCardFaceNo());
                            // This must run after bean has been assigned above, because
                            // initSpinner reorders bean's own card list.
                            initSpinner();
                            break;
                        case 2:
                            KSProssHUD.showToast(MyBinDingActivity.this,"未登录",1500);
                            break;
                        case 3:
                            KSProssHUD.showToast(MyBinDingActivity.this,"网络错误",1500);
                            break;
                    }
                }else{
                    KSProssHUD.showToast(MyBinDingActivity.this,bean.getErrorInfo(),1500);
                }
            }
        });
    }
    /**
     * Asks the server whether the bound mobile has an offline card: 0 reloads through getData so
     * the new card appears, 1 offers registration, 2 and 3 toast.
     */
    public   void  getHYXX(){
        OkHttp.getAsync(this, "http://shop.example/pls/appapi/hx/member/isCard.htm", new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(MyBinDingActivity.this,"请求失败",1500);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                ISCardBean  cardBean = gson.fromJson(result,ISCardBean.class);
                if(cardBean.getErrorNo().equals("0")){
                    // The codes for network error and not logged in here are 2 and 3 respectively,
                    // the reverse of getData's binding codes.
                    switch(cardBean.getData().getCardInfo()){
                        case 0:
                            getData();
                            break;
                        case 1:
                            new android.app.AlertDialog.Builder(MyBinDingActivity.this).setTitle("提示")
                                    .setMessage("当前手机号下没有线下会员卡，是否前去注册?")
                                    .setPositiveButton("去注册", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(MyBinDingActivity.this,RegistHxCardActivity.class);
                                            // The registration screen gets the mobile from bean,
                                            // not from this response.
                                            intent.putExtra("tel",bean.getData().getMobile());
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton("取消", null).create().show();
                            break;
                        case 2:
                            KSProssHUD.showToast(MyBinDingActivity.this,"网络错误",1500);
                            break;
                        case 3:
                            KSProssHUD.showToast(MyBinDingActivity.this,"未登录",1500);
                            break;
                    }
                }else{
                    KSProssHUD.showToast(MyBinDingActivity.this,cardBean.getErrorInfo(),1500);
                }
            }
        });

    }

    /**
     * Builds a new list in which entries containing the current face number are moved to the
     * front. For example, with ["A_1","B_2","C_3"] and face number "B": A_1 is added, B_2 is
     * inserted at 0 giving [B_2, A_1], and C_3 is appended, giving [B_2, A_1, C_3]. If several
     * entries match, the last match ends up first. The remove call stops an identical string from
     * appearing twice.
     */
    public void initSpinner(){
        List<String> list = new ArrayList<>();
        String[] strings;
        for(int i = 0 ; i < bean.getData().getCardlist().length ; i++){
            if(bean.getData().getCardlist()[i].contains(bean.getData().getCardFaceNo())){
                list.remove(bean.getData().getCardlist()[i]);
                list.add(0,bean.getData().getCardlist()[i]);
            }else{
                list.add(bean.getData().getCardlist()[i]);
            }
        }
        // The list is copied back into an array because the bean stores String[] and the dialog
        // reads that array.
        strings = new String[list.size()];
        for(int i = 0 ; i < list.size() ; i++){
            strings[i] = list.get(i);
        }
        bean.getData().setCardlist(strings);
        spinner.setText(bean.getData().getCardlist()[0]+" ▼");
    }

    public  void  changeCard(String cardFaceNo){
        // Only the part before the first underscore is sent, so an entry "1001_x" sends
        // cardFaceNo=1001.
        OkHttp.getAsync(this, "http://shop.example/pls/appapi/hx/member/changeCardFaceNo.htm?cardFaceNo="+cardFaceNo.substring(0,cardFaceNo.indexOf("_")), new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(MyBinDingActivity.this,"请求失败",1500);
            }
            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                ISCardBean  cardBean = gson.fromJson(result,ISCardBean.class);
                // The server's message is shown whatever the error code, then getData reloads so
                // the face number and spinner reflect the new current card.
                KSProssHUD.showToast(MyBinDingActivity.this,cardBean.getErrorInfo(),1500);
                getData();
            }
        });

    }

    /**
     * Refetches every time the activity returns to the foreground, so changes made on the binding
     * or registration screens show up as soon as those screens close.
     */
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
