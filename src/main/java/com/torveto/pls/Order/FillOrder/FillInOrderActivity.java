/*
 * Drives an order-confirmation screen. It loads a priced order preview from the server, lets the
 * user choose a delivery slot, coupon, remark, payment method and delivery mode, and then submits
 * the order. onCreate picks one of two preview requests depending on a stored address id. Both
 * responses are stored in the shared bean field and go through setView, which builds the slot
 * list, fills the form and creates the adapter. Choosing a coupon requests the preview again with
 * the coupon number, and setView then swaps in a fresh adapter while keeping the chosen delivery
 * mode. Submission runs datacheck, then an optional ID-number check, then sendOrder, which removes
 * the ordered items from the local cart and opens the payment or success screen.
 */
package com.torveto.pls.Order.FillOrder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airsaid.pickerviewlibrary.OptionsPickerView;
import com.torveto.pls.Cart.Cart_SQLBean;
import com.torveto.pls.Coupons.ClipCouponsActivity;
import com.torveto.pls.Coupons.ClipCouponsBean;
import com.torveto.pls.Data.CreateOrderBean;
import com.torveto.pls.Data.FillInBean;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Order.OrderPay.OrderSuccessActivity;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.torveto.pls.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.litepal.crud.DataSupport;

/**
 * The activity is its own click listener, so every tappable view is routed through onClick by view
 * id.
 */
public class FillInOrderActivity extends Activity implements View.OnClickListener {

    private TextView address;
    private TextView sendime;
    private TextView yhq;
    private TextView remark;
    private TextView footPrice;
    private TextView pkmoneymax;

    private Button zxpay;
    private Button hdpay;
    private Button sendbtn;
    private Button ztbtn;
    private Button tijiaoBtn;

    private LinearLayout kjLayout;//控件

    private ImageView imageViewBack;

    /**
     * Address id sent with the preview and create requests. It is read from preferences in
     * onCreate, then replaced and saved again by setView from each preview response.
     */
    private String adid;
    /**
     * "0" means online payment and "1" means payment on delivery. sendOrder sends it as payType
     * and uses it to choose the next screen.
     */
    private String payTpye = "0";//默认在线支付
    /**
     * "0" means delivery and "1" means self-pickup. It is set by the two mode buttons and by
     * setView when the shop can only offer pickup.
     */
    private String deliveryType = "0";//默认准时达
    /**
     * Updated by the slot picker, but sendOrder sends the sendime text instead. The picker writes
     * the same string to both.
     */
    private String deliveryTime = "立即送出";
    /**
     * Cart contents passed in by the caller. The same string is forwarded unchanged to the
     * preview, coupon-list, coupon-picker and create requests.
     */
    private String json;
    /**
     * Coupon number chosen on the coupon screen. While it is empty, setView does the full
     * first-time setup; once it is set, setView only rebuilds the adapter.
     */
    private String youhuiStr="";


    private int shopid;
    /**
     * Mirrors deliveryType for the adapter and survives a coupon reload, so setView can re-apply
     * pickup pricing after the bean is replaced.
     */
    private int PSPrice=0;//0为配送费1为自提免配送费

    private EditText mobile;
    private EditText username;
    private EditText detailaddress;
    private EditText kjname;//控件
    private EditText kjcode;//控件
    private RecyclerView recyclerView;
    private FillInOrderAdapter adapter;
    private FillInBean bean;

    private KSProssHUD kSprossHUD;

    /**
     * Slot labels shown by the picker, rebuilt on every setView call. Index 0 becomes the default
     * shown in sendime.
     */
    private ArrayList<String> timeList = new ArrayList<>();
    private OptionsPickerView<String> pickerView;
    /**
     * Product ids of the ordered items. After a successful create, each id's rows are deleted from
     * the local cart table.
     */
    private ArrayList<String> pdidList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_order);

        // The progress HUD stays up until a preview request succeeds. On failure, only a toast is
        // shown.
        kSprossHUD=KSProssHUD.showDialog(this);
        detailaddress = (EditText) findViewById(R.id.fill_order_editAddress);
        mobile = (EditText) findViewById(R.id.fill_order_editMoblie);
        username = (EditText) findViewById(R.id.fill_order_editUser);

        address = (TextView) findViewById(R.id.fill_order_address);
        sendime = (TextView) findViewById(R.id.fill_order_sendTime);
        yhq = (TextView) findViewById(R.id.fill_order_yhq);
        remark = (TextView) findViewById(R.id.fill_order_remark);
        footPrice = (TextView) findViewById(R.id.fill_order_yingfu);
        pkmoneymax = (TextView) findViewById(R.id.fill_order_pkmoneymax);

        tijiaoBtn=(Button)findViewById(R.id.order_tijiao_btn);
        zxpay = (Button) findViewById(R.id.fill_order_zxpay);
        hdpay = (Button) findViewById(R.id.fill_order_hdpay);
        sendbtn = (Button) findViewById(R.id.fill_order_ljbtn);
        ztbtn = (Button) findViewById(R.id.fill_order_ztbtn);

        imageViewBack=(ImageView)findViewById(R.id.fill_back);

        kjLayout=(LinearLayout)findViewById(R.id.kj_line);
        kjname=(EditText)findViewById(R.id.kj_username);
        kjcode=(EditText)findViewById(R.id.kj_usercode);



        sendime.setOnClickListener(this);
        yhq.setOnClickListener(this);
        remark.setOnClickListener(this);
        tijiaoBtn.setOnClickListener(this);
        zxpay.setOnClickListener(this);
        hdpay.setOnClickListener(this);
        sendbtn.setOnClickListener(this);
        ztbtn.setOnClickListener(this);
        imageViewBack.setOnClickListener(this);


        // Extras: "json" is the cart, "shopid" defaults to 0 when absent, and "arr" holds the
        // product ids to remove after ordering.
        Intent intent = getIntent();
        json = intent.getStringExtra("json");
        shopid = intent.getIntExtra("shopid", 0);
        //pdid类表
        pdidList=intent.getStringArrayListExtra("arr");
        //是否显示身份信息
        if (shopid==94){
            // The name and ID-number section is shown only for shop id 94. datacheck applies the
            // ID check under the same condition.
            kjLayout.setVisibility(View.VISIBLE);
        }
        else {
            kjLayout.setVisibility(View.GONE);
        }
        kSprossHUD.show();

        // A stored id of "0" sends the request with coordinates and saved contact fields instead
        // of an address id. Any other stored value, including the empty default, takes the getdata
        // path.
        adid = (String) SPUtil.get(FillInOrderActivity.this, "addressId", "");

        if (adid.equals("0") || adid == null) {
            //无地址 写一个地址的方法
            getNewAddressData(json, shopid, youhuiStr);

        } else {
            //有地址 用原先的订单填写方法 需要传地址id
            getdata(json, shopid, youhuiStr);
        }
    }

    /**
     * The mode and slot handlers read bean, adapter and pickerView, so they rely on at least one
     * preview having been loaded through setView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fill_back:
                finish();
                break;
            case R.id.fill_order_zxpay:
                zxpay.setBackgroundResource(R.drawable.border_style);
                hdpay.setBackgroundResource(R.drawable.border_gray_style);
                payTpye = "0";
                break;
            case R.id.fill_order_hdpay:
                hdpay.setBackgroundResource(R.drawable.border_style);
                zxpay.setBackgroundResource(R.drawable.border_gray_style);
                payTpye = "1";
                break;
            case R.id.fill_order_ljbtn:
                sendbtn.setBackgroundResource(R.drawable.border_style);
                ztbtn.setBackgroundResource(R.drawable.border_gray_style);
                // Switching back to delivery shows the server's total unchanged, because that
                // total already includes the send price.
                footPrice.setText("应付：" + bean.getData().getTotalPayPrice() + "元");
                pkmoneymax.setVisibility(View.GONE);
                deliveryType = "0";
                //设置配送方式
                PSPrice = 0;
                // The adapter reads both PSPrice and the bean's isZT flag, so both are updated
                // before the list is refreshed.
                adapter.PSPrice=PSPrice;
                bean.getData().setIsZT(0);
                adapter.notifyDataSetChanged();
                break;
            case R.id.fill_order_sendTime:
                pickerView.show();
                break;

            case R.id.fill_order_yhq:
                Intent yhqintent = new Intent(this, ClipCouponsActivity.class);
                yhqintent.putExtra("json", json);
                yhqintent.putExtra("shopid", shopid);
                FillInOrderActivity.this.startActivityForResult(yhqintent, 1);
                break;

            case R.id.fill_order_remark:
                Intent remarkintent = new Intent(this, RemarkActivity.class);
                startActivityForResult(remarkintent, 2);
                break;
            case R.id.order_tijiao_btn:
                datacheck();
                break;
            case R.id.fill_order_ztbtn:
                ztbtn.setBackgroundResource(R.drawable.border_style);
                sendbtn.setBackgroundResource(R.drawable.border_gray_style);

                // Pickup price is the total minus the send price plus the packing charge. For
                // example, total 35.5, send price 5 and pkmoney 2 give 35.5 − 5 + 2 = 32.5.
                BigDecimal b1 = new BigDecimal(bean.getData().getTotalPayPrice());
                BigDecimal b2 = new BigDecimal(bean.getData().getSendPrice());

                float price = b1.subtract(b2).floatValue() + bean.getData().getPkmoney();
                footPrice.setText("应付：" + price + "元");

                // The packing note is shown only when a packing charge applies, and its text comes
                // straight from the preview data.
                if (bean.getData().getPkmoney() > 0) {
                    pkmoneymax.setVisibility(View.VISIBLE);
                    pkmoneymax.setText(bean.getData().getPkmoneymax());
                } else {
                    pkmoneymax.setVisibility(View.GONE);
                }
                // Also reached from setView after a coupon reload, so the pickup price is
                // recomputed against the new bean.
                deliveryType = "1";
                //设置配送方式
                PSPrice = 1;
                adapter.PSPrice=PSPrice;
                bean.getData().setIsZT(1);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Requests a preview without an address id. The server receives the saved coordinates and
     * contact details, and setView later stores the address id it returns.
     */
    public void getNewAddressData(String json, int shopid, String couponNo) {
        String lon = (String) SPUtil.get(FillInOrderActivity.this, "lon", "");
        String lat = (String) SPUtil.get(FillInOrderActivity.this, "lat", "");

        String userName = (String) SPUtil.get(FillInOrderActivity.this, "userName", "");
        String userMobile = (String) SPUtil.get(FillInOrderActivity.this, "userMobile", "");
        String addressName = (String) SPUtil.get(FillInOrderActivity.this, "addressName", "");


        // All values come from preferences with an empty-string default, so a missing entry is
        // sent as an empty field rather than left out.
        Map<String, String> m = new HashMap<>();
        m.put("cartJson", json);
        m.put("shopId", shopid + "");
        m.put("lon", lon);
        m.put("lat", lat);
        m.put("userName", userName);
        m.put("userMobile", userMobile);
        m.put("addressName", addressName);
        // The coupon is sent only when one has been chosen. An empty couponNo leaves the key out
        // entirely.
        if (couponNo.length() > 0) {
            m.put("couponNo", couponNo);
        }


        OkHttp.postAsync(this, "http://shop.example//pls/appapi/new/latlon/orders_address/write.htm", m, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(FillInOrderActivity.this, "请求失败", 1500);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                // The result replaces the shared bean, which the mode handlers and the new adapter
                // read from then on.
                bean = gson.fromJson(result, FillInBean.class);
                // An errorNo of "0" is success. Any other value keeps the HUD up and shows the
                // server's errorInfo.
                if (bean.getErrorNo().equals("0")) {
                    kSprossHUD.dismiss();
                    setView(bean.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    KSProssHUD.showToast(FillInOrderActivity.this, bean.getErrorInfo(), 1500);
                }

            }
        });
    }

    /**
     * Requests a preview for a known address id. onActivityResult also calls it again with a
     * coupon number to reprice the order.
     */
    public void getdata(String json, int shopid, String couponNo) {
        Map<String, String> m = new HashMap<>();
        m.put("cartJson", json);
        m.put("shopId", shopid + "");
        m.put("addressId", adid);
        if (couponNo.length() > 0) {
            m.put("couponNo", couponNo);
        }

        // The response handling matches getNewAddressData: it replaces bean, calls setView, then
        // refreshes the adapter.
        OkHttp.postAsync(this, "http://shop.example/pls/appapi/new/latlon/orders/write.htm", m, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(FillInOrderActivity.this, "请求失败", 1500);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                bean = gson.fromJson(result, FillInBean.class);
                if (bean.getErrorNo().equals("0")) {
                    kSprossHUD.dismiss();
                    setView(bean.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    KSProssHUD.showToast(FillInOrderActivity.this, bean.getErrorInfo(), 1500);
                }

            }
        });
    }

    //优惠券信息
    public void getYHQ() {
        // Queries the applicable coupon rules only to show a count on the coupon row. A failed
        // request leaves the row text unchanged.
        OkHttp.getAsync(this, "http://shop.example/pls/appapi/coupon/rulelist.htm?shopID=" + shopid + "&cartJson=" + json, new OkHttp.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                ClipCouponsBean clipCouponsBean = gson.fromJson(result, ClipCouponsBean.class);
                if (clipCouponsBean.getErrorNo().equals("0")) {
                    // For example, a data list of 3 rules shows "3张优惠券可用". Any non-zero errorNo
                    // shows the no-coupon text instead.
                    yhq.setText(clipCouponsBean.getData().size() + "张优惠券可用");
                } else {
                    yhq.setText("无优惠券");
                }

            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });

    }

    /**
     * Builds hourly delivery slots from the shop's start and end times (hh:mm) compared with the
     * current time, then fills the form. The first call does full setup; later calls, after a
     * coupon is chosen, only replace the adapter.
     */
    public void setView(FillInBean.Data data) {
        String starttime = data.getStartTime();
        String endtime = data.getEndTime();
        Calendar c = Calendar.getInstance();
        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);
        // Times are converted to minutes since midnight for the same-day range test. The slot
        // loops step by whole hours.
        int now = h * 60 + m;

        String[] s1 = starttime.split(":");

        int h1 = Integer.parseInt(s1[0]);

        int m1 = Integer.parseInt(s1[1]);

        String[] s2 = endtime.split(":");
        int h2 = Integer.parseInt(s2[0]);
        int m2 = Integer.parseInt(s2[1]);
        int before = h1 * 60 + m1;
        int last = h2 * 60 + m2;
        timeList.clear(); // 每次重新计价都重建时间列表


        // An end hour earlier than the start hour means the window crosses midnight, for example
        // 18:00–02:00.
        if (h2 < h1) {
            // When the current hour is at or after the start hour, slots run from the current hour
            // to the end hour. For example, with a window of 18:00–02:00 at hour 20, a = 24 − 20 +
            // 2 = 6, giving "20:00-21:00" through "23:00-24:00", then "00:00-01:00" and
            // "1:00-2:00".
            if (h <= 23 && h >= h1) {
                int a = 24 - h + h2;
                timeList.add("立即送出");
                for (int i = 0; i < a; i++) {
                    h++;
                    if (h <= 24) {
                        timeList.add((h - 1) + ":00-" + h + ":00");
                    } else if (h == 25) {
                        timeList.add("00:00-01:00");
                    } else if (h > 25) {
                        timeList.add(h - 25 + ":00-" + (h - 24) + ":00");
                    }

                    Log.d("TbsReaderView", "setView: " + h);
                }
            } else if (h <= h2) {
                timeList.add("立即送出");
                int a = h2 - h;
                for (int i = 0; i < a; i++) {
                    timeList.add((h + i) + ":00-" + (h + i + 1) + ":00");
                }

            } else {
                Log.d("TbsReaderView", "setView: 不再范围内");

                // Between the end and the start hour, the whole next window is offered without the
                // immediate option. For 18:00–02:00, a = 8: six slots from "18:00-19:00" to
                // "23:00-24:00", then "明日 00:00-01:00".
                int a = 24 - h1 + h2;
                for (int i = 0; i < a; i++) {

                    h1++;
                    if (h1 <= 24) {
                        timeList.add((h1 - 1) + ":00-" + h1 + ":00");
                    } else if (h1 == 25) {
                        timeList.add("明日 00:00-01:00");
                    } else if (h1 == 26) { // 次日时段只加一次
                        // At the eighth pass (h1 = 26), the remaining after-midnight slots are
                        // added in one go. For an end hour of 2, this adds only "明日 1:00-2:00".
                        for (int j = 1; j < h2; j++) {
                            timeList.add("明日 " + (j) + ":00-" + (j + 1) + ":00");
                        }
                    }

                }
            }
        } else {

            // Same-day window: inside it, slots start at the current hour. For 9:00–21:00 at
            // 14:30, this gives the immediate option plus "14:00-15:00" through "20:00-21:00".
            if (now >= before && now <= last) {
                Log.d("TbsReaderView", "setView:范围内");

                timeList.add("立即送出");
                for (int i = 0; i < h2 - h; i++) {
                    timeList.add((h + i) + ":00-" + (h + i + 1) + ":00");
                }

            } else if (now < before || now > last) {
                //第二天的配送
                for (int i = 0; i < h2 - h1; i++) {
                    // Outside the window, the full 9:00–21:00 span is listed. It is labelled as
                    // tomorrow only when the current hour is past the end hour, so at 7:00 the
                    // plain times are used.
                    if (h > h2) {
                        timeList.add("明日 " + (h1 + i) + ":00-" + (h1 + i + 1) + ":00");
                    } else {
                        timeList.add((h1 + i) + ":00-" + (h1 + i + 1) + ":00");
                    }
                }
            }
        }

        // The first entry becomes the default slot. It is the immediate option whenever the shop
        // is currently open.
        sendime.setText(timeList.get(0));

        //时间选择弹窗
        pickerView = new OptionsPickerView<>(this);
        // A new picker is built on each call so that it always shows the freshly rebuilt list.
        pickerView.setPicker(timeList);

        pickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String tx = timeList.get(options1);
                deliveryTime = tx;
                sendime.setText(tx);
            }
        });

        // Shows the server total. It is overwritten by the pickup calculation when onClick(ztbtn)
        // runs afterwards.
        footPrice.setText("应付：" + data.getTotalPayPrice() + "元");
        //获取地址Id
        adid= ""+data.getAdId();
        // Persisting the id means the next visit takes the getdata path with the server-assigned
        // address.
        SPUtil.put(FillInOrderActivity.this,"addressId",adid);

        // First load only: the list, contact fields, coupon count, payment buttons and delivery
        // buttons are set up once, so user edits survive a coupon reload.
        if (youhuiStr.equals("")) {
            recyclerView = (RecyclerView) findViewById(R.id.cart_fill_prolist);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            // The adapter keeps a reference to the bean passed in. It is recreated after each
            // reload because bean is replaced by a new object.
            adapter = new FillInOrderAdapter(this, bean);
            recyclerView.setAdapter(adapter);

            address.setText("送至：" + data.getArea() + data.getStreet());
            detailaddress.setText(data.getAddress());
            mobile.setText(data.getMobile());
            username.setText(data.getConsignee());
            //查询优惠券数量
            getYHQ();
            //支付方式设置
            if (data.getShopPayType().equals("0")) {
                // Shop pay type "0" offers online payment only, "1" offers payment on delivery
                // only, and any other value shows both with online selected.
                zxpay.setBackgroundResource(R.drawable.border_style);
                hdpay.setVisibility(View.GONE);
            } else if (data.getShopPayType().equals("1")) {
                payTpye = "1";
                zxpay.setVisibility(View.GONE);
                hdpay.setBackgroundResource(R.drawable.border_style);
            } else {
                zxpay.setBackgroundResource(R.drawable.border_style);
                hdpay.setBackgroundResource(R.drawable.border_gray_style);
            }
            //配送模式，1--自提
            if (data.getSendPriceStr().equals("自提")) {
                // A send-price text of pickup-only forces pickup mode and hides the delivery
                // button. PSPrice and the adapter flag are not changed here.
                deliveryType = "1";
                KSProssHUD.showToast(this, "所选位置超出店铺配送范围,需门店自提", 1500);
                sendbtn.setVisibility(View.GONE);
                ztbtn.setBackgroundResource(R.drawable.border_style);
            } else {
                sendbtn.setBackgroundResource(R.drawable.border_style);
                ztbtn.setBackgroundResource(R.drawable.border_gray_style);
            }

        } else { // 选券后汇总行读新的 bean
            // Reload after choosing a coupon: the new bean gets a new adapter, and the chosen
            // delivery mode is carried over before any redraw.
            recyclerView.setAdapter(adapter = new FillInOrderAdapter(this, bean));
            adapter.PSPrice = PSPrice;
            if (PSPrice == 1) onClick(ztbtn); // 仍为自提：按自提重算应付和打包费
        }
    }

    //提交数据检测
    public void datacheck() {
        // Validates the form and then submits. Shop id 94 with a non-empty ID number first passes
        // through a server-side ID check.
        String addressDetail = detailaddress.getText().toString().trim();
        String moblie = mobile.getText().toString().trim();
        String user = username.getText().toString().trim();
        String idcode=kjcode.getText().toString().trim();

        // Address, mobile and contact are required after trimming. A field of spaces only counts
        // as empty.
        if (addressDetail.equals("") || moblie.equals("") || user.equals("")) {
            KSProssHUD.showToast(this, "详细地址.电话.联系人不可为空", 1500);

        } else if (!isPhoneNumber(moblie)) {
            // Must be 11 digits starting with 1, as checked by isPhoneNumber.
            KSProssHUD.showToast(this, "请输入正确格式的手机号", 1500);
        } else if (idcode.length()>0&&shopid==94){
            //验证身份证信息
            OkHttp.getAsync(FillInOrderActivity.this, "https://shop.example/wxo2o/member/checkCertNo.htm?certNo=" + Uri.encode(kjcode.getText().toString().trim()), new OkHttp.DataCallBack() {
                // The ID number is URL-encoded before it is put in the query string.
                @Override
                public void requestFailure(Request request, IOException e) {
                    KSProssHUD.showToast(FillInOrderActivity.this,"请求失败",1000);

                }

                @Override
                public void requestSuccess(String result) throws Exception {
                    // The response body is tested for the digits "0" to "3" in order, and the
                    // first one found decides the outcome. A body with none of them submits
                    // nothing and shows no message.
                    if (result.contains("0")){
                        sendOrder();
                    }
                    else if (result.contains("1")){
                        KSProssHUD.showToast(FillInOrderActivity.this,"身份证18位数不匹配",1500);
                    }
                    else if (result.contains("2")){
                        KSProssHUD.showToast(FillInOrderActivity.this,"身份证年月日不正常",1500);
                    }
                    else if (result.contains("3")){
                        KSProssHUD.showToast(FillInOrderActivity.this,"身份证有误",1500);
                    }
                }
            });
        } else {
            sendOrder();
        }
    }

    /**
     * Posts the order with the current form state. isSend and orderSource are fixed values, and
     * couponNo is always sent, even when empty.
     */
    public void sendOrder() {
        // Disabling the button blocks duplicate submissions. Every response path, success, server
        // error or network failure, enables it again.
        tijiaoBtn.setEnabled(false);
        Map<String, String> m = new HashMap<>();

        m.put("cartJson", json);
        m.put("shopId", shopid + "");
        m.put("addressId", adid);
        m.put("couponNo", youhuiStr);
        m.put("deliveryType", deliveryType);
        //支付方式payType
        m.put("payType", payTpye);
        // The slot text shown on screen is sent as the delivery time, so it is either the
        // immediate option or a slot label.
        m.put("time", sendime.getText().toString());
        //备注
        m.put("notice", remark.getText().toString());

        m.put("isSend", "1");

        m.put("addressDetail", detailaddress.getText().toString());
        m.put("addressMobile", mobile.getText().toString());
        m.put("addressConsignee", username.getText().toString());
        m.put("orderSource", "2");

        // The success response's data field holds the order number passed on to the payment
        // screen.
        OkHttp.postAsync(this, "http://shop.example/pls/appapi/new/latlon/orders/create.htm", m, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(FillInOrderActivity.this, "请求失败", 1500);
                tijiaoBtn.setEnabled(true);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                CreateOrderBean bean = gson.fromJson(result, CreateOrderBean.class);
                if (bean.getErrorNo().equals("0")) {
                    tijiaoBtn.setEnabled(true);
                    //提交成功后删除购物车中已下单的商品

                    if (pdidList!=null&&pdidList.size()>0){
                        // Each pdid is deleted with a parameterised where clause. All cart rows
                        // with that id are removed, however many there are.
                        for (String id:pdidList){
                            DataSupport.deleteAll(Cart_SQLBean.class,"pdid = ?",""+id);
                        }
                    }

                    // Online payment opens the payment activity with the order number. Payment on
                    // delivery goes straight to the success screen.
                    if (payTpye.equals("0")) {
                        Intent intent = new Intent(FillInOrderActivity.this, WXPayEntryActivity.class);
                        intent.putExtra("orderNo", bean.getData());
                        // The marker value and the order number are stored in preferences before
                        // the payment screen starts, so it can read them there.
                        SPUtil.put(FillInOrderActivity.this, "smg", 9999);

                        SPUtil.put(FillInOrderActivity.this,"smgOrder",bean.getData());

                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(FillInOrderActivity.this, OrderSuccessActivity.class);


                        startActivity(intent);
                    }
                } else {
                    KSProssHUD.showToast(FillInOrderActivity.this, bean.getErrorInfo(), 1500);
                    tijiaoBtn.setEnabled(true);
                }
            }
        });

    }

    /**
     * Request code 1 returns from the coupon screen with "name" and "num" extras. Request code 2
     * returns the remark text. A cancelled result changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            yhq.setText(data.getStringExtra("name"));
            // The preview is re-requested with the new coupon number. youhuiStr is set straight
            // after the call, before setView runs on the response.
            getdata(json, shopid, data.getStringExtra("num"));
            youhuiStr = data.getStringExtra("num");
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            remark.setText(data.getStringExtra("remark"));
        }

    }

    /**
     * Accepts exactly 11 digits with a leading 1. For example, "13800000000" passes, while
     * "2380000000" and "1380000000" fail.
     */
    public static boolean isPhoneNumber(String phoneNumberStr) {
        Pattern.compile("^1[0-9]{10}$");
        return Pattern.matches("^1[0-9]{10}$", phoneNumberStr);

    }

    @Override
    protected void onDestroy() {
        Log.d("TbsReaderView", "onDestroy");
        super.onDestroy();
    }

}
