/*
 * Shows the payment screen for one order and carries out payment by account balance, WeChat,
 * Alipay or a card flow, while also receiving WeChat pay results. onCreate reads the "orderNo"
 * extra and calls getData, whose response fills the screen through initView; until it arrives bean
 * stays null and the pay button does nothing. The fields payInterface, accPayType, dikouStr and
 * repayPrice hold the current selection and are changed together by onClick. The pay button then
 * dispatches on payInterface to YEPay, WXPay, ZFBPay or JKPay, each posting to the same payment
 * endpoint. Results come back through onResp for WeChat and mHandler for Alipay, and each success
 * opens SMGSuccessActivity or OrderSuccessActivity depending on the stored "smg" value.
 */
package com.torveto.pls.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.torveto.pls.Data.JkzfbBean;
import com.torveto.pls.Data.NormalBean;
import com.torveto.pls.Data.PayBean;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Data.WXPayBean;
import com.torveto.pls.Main.MyApplication;
import com.torveto.pls.Order.OrderPay.JKPayActivity;
import com.torveto.pls.Order.OrderPay.OrderSuccessActivity;
import com.torveto.pls.R;
import com.torveto.pls.SaoMaGou.order.SMGSuccessActivity;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class WXPayEntryActivity extends Activity implements View.OnClickListener, IWXAPIEventHandler {

    private ImageView weixinPay, zfbPay, jinkaPay,backImage;
    private Button button;
    private TextView order, price, yue, shouldpay;
    /**
     * payInterface is "" when nothing is chosen, "0" for balance only, "1" for WeChat, "2" for
     * Alipay and "13" for the card flow; prices are kept as the server's strings and parsed only
     * when compared.
     */
    private String repayPrice, yfPrice, payInterface, accountPrice;
    private String orderNo;
    private ImageView checkBox;
    /**
     * accPayType is "1" while the balance-deduction checkbox is on and "0" when it is off; it
     * starts on in onCreate.
     */
    private String accPayType;
    private PayBean bean;
    /**
     * dikouStr is "1" when a gateway payment should also spend the account balance, which makes
     * WXPay, ZFBPay and JKPay add accountPayAmount to their request.
     */
    private String dikouStr;
    private RelativeLayout relativeLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);

        // The launch intent goes to the shared WeChat API so that a pay result delivered to this
        // activity reaches onResp.
        MyApplication.iwxapi.handleIntent(getIntent(), this);

        // Defaults before the order arrives: deduction on, no payment method chosen, and no
        // balance split.
        accPayType = "1";
        payInterface = "";
        dikouStr = "";
        orderNo = getIntent().getStringExtra("orderNo");

        getData(orderNo);

        button = (Button) findViewById(R.id.sure_pay_btn);
        weixinPay = (ImageView) findViewById(R.id.weixin_pay);
        zfbPay = (ImageView) findViewById(R.id.zfb_pay);
        jinkaPay = (ImageView) findViewById(R.id.jinka_pay);
        backImage = (ImageView) findViewById(R.id.pay_back);
        order = (TextView) findViewById(R.id.pay_orderno);
        price = (TextView) findViewById(R.id.pay_price);
        yue = (TextView) findViewById(R.id.pay_yue);
        shouldpay = (TextView) findViewById(R.id.pay_shouldPay);
        checkBox = (ImageView) findViewById(R.id.pay_check);
        relativeLayout = (RelativeLayout) findViewById(R.id.pay_relative);

        weixinPay.setOnClickListener(this);
        zfbPay.setOnClickListener(this);
        jinkaPay.setOnClickListener(this);
        button.setOnClickListener(this);
        relativeLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);

    }


    /**
     * Called only from getData's success path. It stores the balance and payable amount and
     * decides the initial method. If the balance covers the order, payInterface becomes "0" and
     * nothing is due. Otherwise the shortfall is due and dikouStr is set so that the balance is
     * sent along with the gateway payment.
     */
    public void initView(PayBean.Data data) {
        accountPrice = data.getAccountPrice();
        yfPrice = data.getPayPrice();
        yue.setText("可用余额：" + accountPrice);
        order.setText("订单编号：" + data.getOrdersNo());
        price.setText("订单金额：" + yfPrice);

        if (Float.parseFloat(accountPrice) >= Float.parseFloat(yfPrice)) {
            payInterface = "0";
            repayPrice  = "0.00";
            shouldpay.setText("0.00" + "元");
        } else {
            // Example: balance "30.00" and price "50.00" give 20.0, scaled to 20.00 with half-up
            // rounding; floatValue() + "" then renders it as "20.0", not "20.00".
            BigDecimal bigDecimal = new BigDecimal(Float.parseFloat(yfPrice) - Float.parseFloat(accountPrice));
            repayPrice = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue() + "";
            shouldpay.setText(repayPrice + "元");
            dikouStr = "1";
        }


    }

    public void getData(final String orderNo) {
        // Fetches the order by number. bean is assigned even when the server reports an error,
        // which is why the pay button also checks getData() for null.
        OkHttp.getAsync(this, "http://mall.example/mall/appapi/orders/pay.htm?ordersNo=" + orderNo, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(WXPayEntryActivity.this, "请求失败", 1000);
            }

            @Override
            public void requestSuccess(String result) throws Exception {

                Gson gson = new Gson();
                bean = gson.fromJson(result, PayBean.class);

                if (bean.getErrorNo().equals("0")) {
                    initView(bean.getData());
                } else {
                    // Errors whose text contains either of these two phrases close the screen, and
                    // any other error is only shown as a toast.
                    if (bean.getErrorInfo().indexOf("无此订单操作") != -1 || bean.getErrorInfo().indexOf("支付失败") != -1) {
                        finish();
                    } else {
                        KSProssHUD.showToast(WXPayEntryActivity.this, bean.getErrorInfo(), 1500);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each method icon works the same way. With balance-only ("0") it refuses, tapping the
            // already-selected method clears the selection, and otherwise it selects this method
            // and resets the other two icons to their unselected images.
            case R.id.weixin_pay:
                if (payInterface.equals("0")) {
                    KSProssHUD.showToast(this, "余额足够", 1000);
                } else if (payInterface.equals("1")) {
                    weixinPay.setImageResource(R.drawable.zf_05);
                    payInterface = "";
                } else {
                    weixinPay.setImageResource(R.drawable.zf_02);
                    zfbPay.setImageResource(R.drawable.zf_06);
                    jinkaPay.setImageResource(R.drawable.zf_07);
                    payInterface = "1";
                }

                break;
            case R.id.zfb_pay:
                if (payInterface.equals("0")) {
                    KSProssHUD.showToast(this, "余额足够", 1000);
                } else if (payInterface.equals("2")) {
                    zfbPay.setImageResource(R.drawable.zf_06);
                    payInterface = "";
                } else {
                    zfbPay.setImageResource(R.drawable.zf_03);
                    weixinPay.setImageResource(R.drawable.zf_05);
                    jinkaPay.setImageResource(R.drawable.zf_07);
                    payInterface = "2";
                }

                break;
            case R.id.jinka_pay:
                if (payInterface.equals("0")) {
                    KSProssHUD.showToast(this, "余额足够", 1000);
                } else if (payInterface.equals("13")) {
                    jinkaPay.setImageResource(R.drawable.zf_07);
                    payInterface = "";
                } else {
                    jinkaPay.setImageResource(R.drawable.zf_04);
                    zfbPay.setImageResource(R.drawable.zf_06);
                    weixinPay.setImageResource(R.drawable.zf_05);
                    payInterface = "13";
                }

                break;
            case R.id.sure_pay_btn:
                // Order of checks: a method must be chosen first, then the order data must have
                // arrived, because every pay method reads bean.getData().
                if (payInterface.equals("")) {
                    KSProssHUD.showToast(this, "请选择支付方式", 1000);
                    return;
                }
                if (bean == null || bean.getData() == null) return; // 订单数据未到
                if (payInterface.equals("0")) {
                    YEPay();
                } else if (payInterface.equals("1")) {
                    WXPay();
                } else if (payInterface.equals("2")) {
                    ZFBPay();
                } else {
                    JKPay();
                }
                break;
            // Toggles balance deduction. Turning it off makes the full price due, stops the
            // balance split, and drops a balance-only choice so the user must pick a gateway.
            case R.id.pay_relative:
                if (accPayType.equals("1")) {
                    accPayType = "0";
                    checkBox.setImageResource(R.drawable.select_no);
                    repayPrice = yfPrice;
                    shouldpay.setText(repayPrice + "元");
                    dikouStr = "0";

                    if (payInterface.equals("0")) {
                        payInterface = "";
                    }

                } else {
                    // Turning it back on repeats initView's decision. A sufficient balance
                    // switches to balance-only and clears every gateway icon; otherwise the
                    // shortfall is recomputed the same way, e.g. 50.00 − 30.00 shows "20.0元".
                    accPayType = "1";
                    checkBox.setImageResource(R.drawable.select_yes);
                    if (Float.parseFloat(accountPrice) >= Float.parseFloat(yfPrice)) {
                        repayPrice = "0.00";
                        shouldpay.setText(repayPrice + "元");
                        payInterface = "0";
                        dikouStr = "0";
                        weixinPay.setImageResource(R.drawable.zf_05);
                        zfbPay.setImageResource(R.drawable.zf_06);
                        jinkaPay.setImageResource(R.drawable.zf_07);
                    } else {
                        repayPrice = new BigDecimal(Float.parseFloat(yfPrice) - Float.parseFloat(accountPrice)).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue() + "";
                        shouldpay.setText(repayPrice + "元");
                        dikouStr  = "1";
                    }
                }
                break;
            case R.id.pay_back:
                giveUpPay();
                break;
            default:
                break;
        }
    }


    /**
     * Pays entirely from the balance by sending the full payable amount as accountPayAmount.
     */
    public void YEPay() {
        Map<String, String> map = new HashMap<>();
        map.put("ordersNo", bean.getData().getOrdersNo());
        map.put("accountPayAmount", yfPrice);
        map.put("payInterface", payInterface);
        OkHttp.postAsync(this, "https://mall.example/mall/appapi/new/payment/pay.htm", map, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(WXPayEntryActivity.this, "请求失败", 1000);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                NormalBean bean = gson.fromJson(result, NormalBean.class);
                // Success is recognised by the errorInfo text rather than errorNo; any other text
                // is shown to the user.
                if (bean.getErrorInfo().equals("请求成功") || bean.getErrorInfo().equals("账户余额支付完成")) {
                    // A stored "smg" of 1000 routes to SMGSuccessActivity with the saved
                    // "smgOrder" number; anything else, including the default 0, opens
                    // OrderSuccessActivity.
                    int smg = (int) SPUtil.get(WXPayEntryActivity.this, "smg", 0);

                    if (smg == 1000) {
                        String orderNo = (String) SPUtil.get(WXPayEntryActivity.this, "smgOrder", "00000000");
                        Intent intent = new Intent(WXPayEntryActivity.this, SMGSuccessActivity.class);
                        intent.putExtra("orderNo", orderNo);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(WXPayEntryActivity.this, OrderSuccessActivity.class);
                        startActivity(intent);
                    }

                } else {
                    KSProssHUD.showToast(WXPayEntryActivity.this, bean.getErrorInfo(), 1000);
                }
            }
        });


    }

    /**
     * Asks the server to create a WeChat payment for the remaining amount; giftcardPayAmount is
     * always "0".
     */
    public void WXPay() {
        Map<String, String> map = new HashMap<>();

        map.put("ordersNo", bean.getData().getOrdersNo());
        map.put("payInterface", payInterface);
        map.put("giftcardPayAmount", 0 + "");
        if (dikouStr.equals("1")) {
            map.put("accountPayAmount", accountPrice);
        }
        OkHttp.postAsync(this, "https://mall.example/mall/appapi/new/payment/pay.htm", map,
                new OkHttp.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        KSProssHUD.showToast(WXPayEntryActivity.this, "请求失败", 1000);
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Gson gson = new Gson();
                        WXPayBean bean = gson.fromJson(result, WXPayBean.class);
                        if (bean.getErrorNo().equals("0")) {
                            // Every PayReq field is copied from the server's response, so the
                            // signature is produced server-side. sendReq hands the payment to
                            // WeChat, and its result arrives later in onResp.
                            PayReq req = new PayReq();
                            req.appId = bean.getData().getAppId();
                            req.partnerId = bean.getData().getPartnerId();
                            req.prepayId = bean.getData().getPrepayId();
                            req.nonceStr = bean.getData().getNonceStr();
                            req.timeStamp = bean.getData().getTimeStamp();
                            req.packageValue = bean.getData().getPackageValue();
                            req.sign = bean.getData().getSign();
                            MyApplication.iwxapi.sendReq(req);
                        } else {
                            KSProssHUD.showToast(WXPayEntryActivity.this, bean.getErrorInfo(), 1000);
                        }
                    }
                });

    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests from WeChat only trigger a toast with empty text.
        KSProssHUD.showToast(this, "", 1000);
    }

    @Override
    public void onResp(final BaseResp baseResp) {
        // 5: 微信支付的回调类型
        if (baseResp.getType() == 5) {
            // errCode 0 is success; every non-zero code, including cancellation, shows "支付失败".
            int result = baseResp.errCode;
            int smg = (int) SPUtil.get(this, "smg", 0);
            if (result == 0) {
                // On devices whose brand string contains "OPPO", the success screen is opened
                // through a 500 ms delayed post; on other devices it opens immediately.
                if (Build.BRAND.indexOf("OPPO") != -1) {
                    if (smg == 1000) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String orderNo = (String) SPUtil.get(WXPayEntryActivity.this, "smgOrder", "00000000");
                                Intent intent = new Intent(WXPayEntryActivity.this, SMGSuccessActivity.class);
                                intent.putExtra("orderNo", orderNo);
                                startActivity(intent);
                            }
                        },500);
                    } else {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(WXPayEntryActivity.this, OrderSuccessActivity.class);
                                startActivity(intent);
                            }
                        }, 500);
                    }

                } else {
                    if (smg == 1000) {
                        String orderNo = (String) SPUtil.get(this, "smgOrder", "00000000");
                        Intent intent = new Intent(this, SMGSuccessActivity.class);
                        intent.putExtra("orderNo", orderNo);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(this, OrderSuccessActivity.class));
                    }
                }

            } else {
                KSProssHUD.showToast(this, "支付失败", 1000);
            }
        }

    }

    /**
     * Same request as WXPay, but the server returns an Alipay order string in data, which is
     * passed unchanged to PayTask.
     */
    public void ZFBPay() {
        Map<String, String> map = new HashMap<>();
        map.put("ordersNo", bean.getData().getOrdersNo());
        map.put("payInterface", payInterface);
        map.put("giftcardPayAmount", 0 + "");
        if (dikouStr.equals("1")) {
            map.put("accountPayAmount", accountPrice);
        }
        OkHttp.postAsync(this, "https://mall.example/mall/appapi/new/payment/pay.htm", map,

                new OkHttp.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        KSProssHUD.showToast(WXPayEntryActivity.this, "请求失败", 1000);
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Gson gson = new Gson();
                        JkzfbBean bean = gson.fromJson(result, JkzfbBean.class);
                        if (bean.getErrorNo().equals("0")) {
                            final String orderInfo = bean.getData();
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(WXPayEntryActivity.this);
                                    // 调用支付接口，获取支付结果
                                    String result = alipay.pay(orderInfo, true);

                                    // The result string travels back to the main thread through
                                    // mHandler; what = 1 is set, but the handler does not check
                                    // it.
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                        } else {
                            KSProssHUD.showToast(WXPayEntryActivity.this, bean.getErrorInfo(), 1000);
                        }
                    }
                });
    }

    /**
     * Same request as the other gateways; the server's data string is passed as the "paystr" extra
     * to JKPayActivity, which takes over the card payment.
     */
    public void JKPay() {
        Map<String, String> map = new HashMap<>();
        map.put("ordersNo", bean.getData().getOrdersNo());
        map.put("payInterface", payInterface);
        map.put("giftcardPayAmount", 0 + "");
        if (dikouStr.equals("1")) {
            map.put("accountPayAmount", accountPrice);
        }
        OkHttp.postAsync(this, "https://mall.example/mall/appapi/new/payment/pay.htm", map,
                new OkHttp.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        KSProssHUD.showToast(WXPayEntryActivity.this, "请求失败", 1000);
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Gson gson = new Gson();
                        JkzfbBean bean = gson.fromJson(result, JkzfbBean.class);

                        if (bean.getErrorNo().equals("0")) {
                            Intent intent = new Intent(WXPayEntryActivity.this, JKPayActivity.class);
                            intent.putExtra("paystr", bean.getData());
                            startActivity(intent);
                        } else {
                            KSProssHUD.showToast(WXPayEntryActivity.this, bean.getErrorInfo(), 1000);
                        }
                    }
                });
    }

    /**
     * Created as a field while the activity is being constructed, so it binds to the main thread's
     * looper, and its handleMessage can start activities and show toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the raw string returned by PayTask.pay in ZFBPay's background thread.
            PayResult payResult = new PayResult((String) msg.obj);
            // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
            String resultInfo = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultInfo, "9000")) {

                // Success routing uses the same "smg" and "smgOrder" values as YEPay and onResp.
                if ((int) SPUtil.get(WXPayEntryActivity.this, "smg", 0) == 1000) {
                    String orderNo = (String) SPUtil.get(WXPayEntryActivity.this, "smgOrder", "00000000");
                    Intent intent = new Intent(WXPayEntryActivity.this, SMGSuccessActivity.class);
                    intent.putExtra("orderNo", orderNo);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(WXPayEntryActivity.this, OrderSuccessActivity.class);
                    startActivity(intent);
                }

            } else {
                // 判断resultStatus 为非“9000”则代表可能支付失败
                // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                if (TextUtils.equals(resultInfo, "8000")) {
                    KSProssHUD.showToast(WXPayEntryActivity.this, "支付结果确认中", 1000);
                } else {
                    // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                    KSProssHUD.showToast(WXPayEntryActivity.this, "支付失败", 1000);
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Does not call super, so leaving by the back key always goes through the confirmation
        // dialog.
        giveUpPay();
    }

    /**
     * Asks for confirmation before leaving an unpaid order; the dialog's cancel button means
     * leave, and its single other button means keep paying.
     */
    public void giveUpPay() {
        final AlertView alertView = new AlertView("温馨提示", "3小时内未支付,系统将自动取消订单", "确认离开",
                new String[]{"继续支付"}, null, WXPayEntryActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // -1: 点击了“确认离开”
                if (position == -1) {
                    // Only the cancel button closes the screen; choosing "继续支付" leaves the
                    // activity open.
                    finish();
                }

            }
        });
        alertView.show();
    }
}
