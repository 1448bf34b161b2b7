/*
 * Shows a product's detail page and lets the user dial a number, open the cart, or add the product
 * to a cart stored locally. onCreate reads the shop and product ids, binds the views through
 * initView, shows a progress dialog and calls getData. When the response succeeds, initDetailView
 * fills the views and decides whether the add button is active. Cart contents are Cart_SQLBean
 * rows in LitePal, keyed by pdid and shopid. getNum sums their quantities for the cart badge and
 * runs on every resume and after each successful add.
 */
package com.torveto.pls.Product.coupon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Cart.CartActivity;
import com.torveto.pls.Cart.Cart_SQLBean;
import com.torveto.pls.Data.ProDetailBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

import org.litepal.crud.DataSupport;

public class ProductCouponActivity extends Activity implements View.OnClickListener {
    private final static String TAG="ProductCouponActivity";
    private TextView cartNum;
    private TextView renjun;
    private TextView title;
    private TextView address;
    private TextView qname;
    private TextView qmodel;
    private TextView qprice;
    private TextView qintroduce;
    private ImageView headImage;
    private ImageView backImage;
    /**
     * Holds the last parsed response. initDetailView, the phone click and the stock check all read
     * from it.
     */
    private ProDetailBean bean;
    private int shopid;
    private int pdid;
    private KSProssHUD ksProssHUD;
    /**
     * This is a field because its listener is attached later in initDetailView rather than in
     * initView. Until the detail arrives, tapping it does nothing.
     */
    private ImageView addcart;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productcon_detail);
        // The progress dialog is dismissed when the answer or the failure arrives.
        ksProssHUD=KSProssHUD.showDialog(this);
        Intent intent=getIntent();
        shopid=intent.getIntExtra("shopid",0);
        pdid=intent.getIntExtra("pdid",0);
        // Views must be bound before getData, because the success callback writes straight into
        // them.
        initView();
        ksProssHUD.show();
        getData(shopid,pdid);

    }
    public void initView(){
        cartNum=findViewById(R.id.procon_cart_num);
        TextView gocart=findViewById(R.id.procon_go_cart);
        addcart=findViewById(R.id.procon_detail_addcart);
        ImageView back=findViewById(R.id.procon_detail_back);
        headImage=findViewById(R.id.procon_detail_pdimage);
        backImage=findViewById(R.id.procon_detail_qimage);
        ImageView phone=findViewById(R.id.procon_detail_phone);
        title=findViewById(R.id.procon_detail_pdname);
        renjun=findViewById(R.id.procon_detail_renjun);
        address=findViewById(R.id.procon_detail_address);
        qname=findViewById(R.id.procon_detail_qname);
        qmodel=findViewById(R.id.procon_detail_model);
        qprice=findViewById(R.id.procon_detail_price);
        qintroduce=findViewById(R.id.procon_detail_intruduce);
        gocart.setOnClickListener(this);
        phone.setOnClickListener(this);
        back.setOnClickListener(this);
    }
    /**
     * The parameters shadow the fields of the same name. onCreate passes the field values in.
     */
    public void getData(int shopid ,int pdid){
        OkHttp.getAsync(this,
                "http://api.example/appapi/product/detail.htm?shopId="+shopid+"&pdId="+pdid,
                new OkHttp.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        ksProssHUD.dismiss();
                        KSProssHUD.showToast(ProductCouponActivity.this,"请求失败",1000);
                    }

                    @Override
                    public void requestSuccess(String result) {
                        Gson gson=new Gson();
                        // Kept in the field, not a local, so that later clicks can reach the phone
                        // number and the stock limit.
                        bean=gson.fromJson(result,ProDetailBean.class);
                        if (bean.getErrorNo().equals("0")){
                            // The dialog is dismissed on both branches and in requestFailure, so
                            // it closes whatever the outcome.
                            ksProssHUD.dismiss();
                            initDetailView(bean.getData());
                        }else {
                            ksProssHUD.dismiss();
                            KSProssHUD.showToast(ProductCouponActivity.this,bean.getErrorInfo(),1000);
                        }
                    }
                });

    }
    @SuppressLint("SetTextI18n")
    public void initDetailView(ProDetailBean.Data data){
        // A product may have fewer than two images: the missing ones stay blank.
        if (data.getImageList().size() > 0) {
            Picasso.with(this).load(data.getImageList().get(0)).into(headImage);
        }
        if (data.getImageList().size() > 1) {
            Picasso.with(this).load(data.getImageList().get(1)).into(backImage);
        }
        title.setText(data.getPdName());
        // The weight field is shown between the per-person prefix and the currency suffix. For
        // example, a weight of 35 gives 人均：35元.
        renjun.setText("人均："+data.getWeight()+"元");
        // The address view is filled from the barcode field.
        address.setText(data.getBarcode());
        qname.setText(data.getPdName());
        qmodel.setText(data.getModel());
        qprice.setText("¥"+data.getCost());
        qintroduce.setText(data.getIntroduce());

        // There are three cases. A null selling flag leaves the button visible with no listener,
        // true makes it clickable, and false hides it.
        if (bean.getData().getSelling()!=null){
            if (bean.getData().getSelling()){
                addcart.setOnClickListener(this);
            }else {
                addcart.setVisibility(View.GONE);
            }
        }
    }
    @SuppressLint("MissingPermission")
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.procon_go_cart :
                startActivity(new Intent(ProductCouponActivity.this,CartActivity.class));
                break;
            case R.id.procon_detail_phone:
                Intent call=new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with k3code filled in as the number. The user still
                // has to place the call.
                call.setData(Uri.parse("tel:"+bean.getData().getK3code()));
                startActivity(call);
                break;
            case R.id.procon_detail_back:
                this.finish();
                break;
            case R.id.procon_detail_addcart:
                // Only the num column is selected, matching on pdid and shopid converted to
                // strings. At most the first match is used.
                List<Cart_SQLBean> beans= DataSupport.select("num")
                        .where("pdid = ? and shopid = ?",""+pdid,""+shopid)
                        .find(Cart_SQLBean.class);
                if (beans.size()!=0){
                    int num=beans.get(0).getNum();
                    // pdstore is the cap. For example, with pdstore 3, a stored num of 3 shows the
                    // limit toast and changes nothing, while a num of 2 is raised to 3.
                    if (num>=bean.getData().getPdstore()){
                        KSProssHUD.showToast(ProductCouponActivity.this,"已达到限购数量",1000);
                        return;
                    }else {
                        ContentValues values = new ContentValues();
                        values.put("num",(num+1));
                        // Updates every row matching this product and shop, using the same filter
                        // as the query.
                        DataSupport.updateAll(Cart_SQLBean.class,values,
                                "pdid = ? and shopid = ?",""+pdid,""+shopid);
                        KSProssHUD.showToast(ProductCouponActivity.this,"已加入购物车",1000);
                        getNum();
                    }
                }else {
                    // When there is no row yet, a new one starts at quantity 1 with issel set to
                    // 1.
                    Cart_SQLBean cartSQLBean=new Cart_SQLBean();
                    cartSQLBean.setShopid(shopid);
                    cartSQLBean.setPdid(pdid);
                    cartSQLBean.setNum(1);
                    cartSQLBean.setIssel(1);
                    cartSQLBean.save();
                    // The boolean returned by save decides which toast appears. The failure toast
                    // lasts 200 ms.
                    if (cartSQLBean.save()){
                        KSProssHUD.showToast(ProductCouponActivity.this,"已加入购物车",1000);
                        getNum();
                    }else {
                        KSProssHUD.showToast(ProductCouponActivity.this,"加入购物车失败",200);
                    }
                }

                break;
        }
    }
    @SuppressLint("SetTextI18n")
    public void getNum(){
        int num=0;
        // Counts every cart row, across all shops and products. For example, rows with num 2 and 3
        // show a badge of 5.
        List<Cart_SQLBean> beans=DataSupport.findAll(Cart_SQLBean.class);
        for (Cart_SQLBean item:beans){
            num+=item.getNum();
        }
        cartNum.setText(num+"");
    }

    @Override
    protected void onResume() {
        // Re-reads the total each time the screen returns to the foreground, such as after coming
        // back from CartActivity, so the badge matches the database.
        getNum();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
