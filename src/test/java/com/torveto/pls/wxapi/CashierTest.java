/*
 * Drives the cashier, WXPayEntryActivity, for a delivery order and a scan order. It checks the
 * amounts shown, the choice of payment method, and the rows the server rule records for the
 * balance, WeChat, Alipay and card-page paths. open logs in, stores smg and the order number,
 * builds the cashier and waits until the order number is shown, so the order data has loaded
 * before any click. Results from outside the app are handed in directly: PayResp objects to
 * onResp, a message to mHandler, and notify URLs to the WebView client. next waits for a started
 * activity and checks its class.
 */
package com.torveto.pls.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torveto.pls.Coupons.CouponsTest;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Logins.LoginActivity;
import com.torveto.pls.Order.OrderPay.JKPayActivity;
import com.torveto.pls.Order.OrderPay.OrderSuccessActivity;
import com.torveto.pls.R;
import com.torveto.pls.SaoMaGou.order.SMGSuccessActivity;
import com.torveto.pls.StubServerRule;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * ORDER is a row of the orders table and SCAN a row of smgorder, as the later status checks
     * show.
     */
    static final String ORDER = "20240526001", SCAN = "202405251002";

    /**
     * Tests change the balance with put on this row before a click, and expect the next request to
     * see it.
     */
    Map<String, Object> member() { return server.row("member", "id", 1); }

    /** Logs in, then opens the cashier as OrderDetailActivity ("去支付") or AllOrderSmgAdapter ("订单支付") does. */
    WXPayEntryActivity open(String orderNo, int smg) {
        CouponsTest.login();
        // Stored before setup() because the activity is created inside it. Here 9999 goes with the
        // delivery order and 1000 with the scan order.
        SPUtil.put(RuntimeEnvironment.getApplication(), "smg", smg);
        SPUtil.put(RuntimeEnvironment.getApplication(), "smgOrder", orderNo);
        WXPayEntryActivity a = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtra("orderNo", orderNo)).setup().get();
        // Once the order number shows, the order request has answered and the amounts are filled
        // in.
        assertTrue(StubServerRule.waitFor(() -> text(a, R.id.pay_orderno).endsWith(orderNo)));
        return a;
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    static Intent next(Activity a, Class<?> c) {
        // The start may follow a server answer, so it waits first. Peeking leaves the intent
        // queued, and getNextStartedActivity then takes it.
        StubServerRule.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The cashier of a delivery and of a scan order, paid from the balance; too little balance. */
    @Test
    public void payByBalance() {
        WXPayEntryActivity a = open(ORDER, 9999);
        assertEquals("订单金额：55.00", text(a, R.id.pay_price));
        assertEquals("可用余额：88.50", text(a, R.id.pay_yue));
        // A balance of 88.50 covers the 55.00 order, so 0.00 is left to pay. After paying, 88.50 −
        // 55.00 = 33.50 remains and the order's status becomes 2.
        assertEquals("0.00元", text(a, R.id.pay_shouldPay));
        // Choosing WeChat while the balance covers everything is refused with the balance-enough
        // toast.
        a.findViewById(R.id.weixin_pay).performClick();
        assertTrue(CouponsTest.toast("余额足够"));
        a.findViewById(R.id.sure_pay_btn).performClick();
        next(a, OrderSuccessActivity.class);
        // The request recorded for the pay path must start with https.
        assertTrue(server.seen("/mall/appapi/new/payment/pay.htm").startsWith("https "));
        assertEquals("33.50", member().get("balance"));
        assertEquals("2", server.row("orders", "orderNo", ORDER).get("status"));

        WXPayEntryActivity b = open(SCAN, 1000);
        // The balance is lowered after this cashier has loaded and restored before the second
        // click. The 3.00 scan order then leaves 33.50 − 3.00 = 30.50, and smgorder's status
        // becomes 1.
        member().put("balance", "1.00");
        b.findViewById(R.id.sure_pay_btn).performClick();
        assertTrue(CouponsTest.toast("账户余额不足"));
        member().put("balance", "33.50");
        b.findViewById(R.id.sure_pay_btn).performClick();
        SMGSuccessActivity ok = Robolectric.buildActivity(SMGSuccessActivity.class, next(b, SMGSuccessActivity.class)).setup().get();
        assertEquals(SCAN, text(ok, R.id.smg_success_order));
        // Checks that the success screen set a bitmap into its image view.
        assertTrue(((ImageView) ok.findViewById(R.id.smg_success_image)).getDrawable() instanceof BitmapDrawable);
        assertEquals("30.50", member().get("balance"));
        assertEquals("1", server.row("smgorder", "orderNo", SCAN).get("status"));
    }

    /** The cashier's checks: re-ticking the balance box; no method chosen; balance equal to the amount. */
    @Test
    public void balanceBox() {
        member().put("balance", "47.80");
        WXPayEntryActivity a = open(ORDER, 9999);
        // 55.00 − 47.80 = 7.20, shown as 7.2元 without a fixed two decimals. Unticking the box
        // brings back the full 55.00元, and ticking it again restores 7.2元.
        assertEquals("7.2元", text(a, R.id.pay_shouldPay));
        a.findViewById(R.id.pay_relative).performClick();
        assertEquals("55.00元", text(a, R.id.pay_shouldPay));
        a.findViewById(R.id.pay_relative).performClick();
        assertEquals("7.2元", text(a, R.id.pay_shouldPay));

        // With the balance equal to the amount, the box starts ticked. Unticked, paying is refused
        // for lack of a method; ticked again, it leaves 0.00 and empties the balance.
        member().put("balance", "55.00");
        WXPayEntryActivity b = open(ORDER, 9999);
        b.findViewById(R.id.pay_relative).performClick();
        b.findViewById(R.id.sure_pay_btn).performClick();
        assertTrue(CouponsTest.toast("请选择支付方式"));
        b.findViewById(R.id.pay_relative).performClick();
        assertEquals("0.00元", text(b, R.id.pay_shouldPay));
        b.findViewById(R.id.sure_pay_btn).performClick();
        next(b, OrderSuccessActivity.class);
        assertEquals("0.00", member().get("balance"));
    }

    /** WeChat prepay; nothing is paid here; the test hands the callback a paid and a failed result. */
    @Test
    public void payByWeChat() {
        member().put("balance", "20.00");
        WXPayEntryActivity a = open(ORDER, 9999);
        // 55.00 − 20.00 = 35, shown as 35.0元.
        assertEquals("35.0元", text(a, R.id.pay_shouldPay));
        a.findViewById(R.id.sure_pay_btn).performClick();
        assertTrue(CouponsTest.toast("请选择支付方式"));
        a.findViewById(R.id.weixin_pay).performClick();
        a.findViewById(R.id.sure_pay_btn).performClick();
        // The prepay call writes a payment row with the 20.00 balance part and the 35.00 remainder
        // at status 0. The order stays at status 0 and the balance is untouched.
        assertTrue(StubServerRule.waitFor(() -> server.row("payment", "orderNo", ORDER) != null));
        Map<String, Object> p = server.row("payment", "orderNo", ORDER);
        assertEquals("20.00", p.get("accountPay"));
        assertTrue(server.seen("/mall/appapi/new/payment/pay.htm").startsWith("https "));
        assertEquals("35.00", p.get("amount"));
        assertEquals("0", p.get("status"));
        assertEquals("0", server.row("orders", "orderNo", ORDER).get("status"));
        assertEquals("20.00", member().get("balance"));

        // ERR_OK given to a cashier built with no extras starts OrderSuccessActivity and finishes
        // that cashier. ERR_COMM given to the first cashier shows the failure toast.
        WXPayEntryActivity back = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        back.onResp(paid);
        next(back, OrderSuccessActivity.class);
        assertTrue(StubServerRule.waitFor(back::isFinishing));
        PayResp failed = new PayResp();
        failed.errCode = BaseResp.ErrCode.ERR_COMM;
        a.onResp(failed);
        assertTrue(CouponsTest.toast("支付失败"));
    }

    /** Alipay order string and PayTask (unpaid here); a "9000" answer stood in by the test. */
    @Test
    public void payByAlipay() {
        member().put("balance", "1.00");
        WXPayEntryActivity a = open(SCAN, 1000);
        // The 3.00 scan order minus the 1.00 balance leaves 2.0元.
        assertEquals("2.0元", text(a, R.id.pay_shouldPay));
        a.findViewById(R.id.zfb_pay).performClick();
        a.findViewById(R.id.sure_pay_btn).performClick();
        assertTrue(StubServerRule.waitFor(() -> server.row("payment", "orderNo", SCAN) != null));
        // Choosing Alipay records payInterface 2 on the payment row.
        assertEquals("2", server.row("payment", "orderNo", SCAN).get("payInterface"));
        assertTrue(server.seen("/mall/appapi/new/payment/pay.htm").startsWith("https "));
        assertTrue(CouponsTest.toast("支付失败"));
        // Reads mHandler by reflection and posts what=1 with a resultStatus of 9000. This must
        // start SMGSuccessActivity carrying the scan order number.
        Handler h = ReflectionHelpers.getField(a, "mHandler");
        h.obtainMessage(1, "resultStatus={9000};memo={};result={}").sendToTarget();
        assertEquals(SCAN, next(a, SMGSuccessActivity.class).getStringExtra("orderNo"));
    }

    /** The card page opens the gateway; its notify URL with returnCode=00, delivered by the test, shows success. */
    @Test
    public void payByCardPage() {
        member().put("balance", "0.00");
        WXPayEntryActivity a = open(ORDER, 9999);
        a.findViewById(R.id.jinka_pay).performClick();
        a.findViewById(R.id.sure_pay_btn).performClick();
        Intent i = next(a, JKPayActivity.class);
        // With a zero balance, the whole 55.00 goes into the paystr passed to JKPayActivity.
        assertTrue(i.getStringExtra("paystr").contains("amount=55.00"));
        assertTrue(server.seen("/mall/appapi/new/payment/pay.htm").startsWith("https "));
        JKPayActivity j = Robolectric.buildActivity(JKPayActivity.class, i).setup().get();
        WebView web = j.findViewById(R.id.payWeb);
        assertEquals("https://www.upcard.com.cn:8091/payment/order-payment-multi-card-mobile.htm?" + i.getStringExtra("paystr"),
                shadowOf(web).getLastLoadedUrl());
        // The notify URLs go straight to the client's shouldInterceptRequest, with no page load.
        // returnCode=01 starts nothing, while returnCode=00 with the order number starts
        // OrderSuccessActivity.
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "http://api.example/shop/appapi/dzPay/notify.htm?returnCode=01");
        assertEquals(null, shadowOf(j).getNextStartedActivity());
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "http://api.example/shop/appapi/dzPay/notify.htm?orderNo=" + ORDER + "&returnCode=00");
        next(j, OrderSuccessActivity.class);
    }

    /** The order data never came (network failure); choosing WeChat and paying does nothing, no crash. */
    @Test
    public void payWithoutOrderDataDoesNothing() {
        CouponsTest.login();
        // Dropping the order-data path makes the cashier's first request fail, so it never gets
        // the amounts.
        server.drop("/mall/appapi/orders/pay.htm");
        WXPayEntryActivity a = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtra("orderNo", ORDER)).setup().get();
        assertTrue(CouponsTest.toast("请求失败"));
        a.findViewById(R.id.weixin_pay).performClick();
        a.findViewById(R.id.sure_pay_btn).performClick();
        // Runs any work posted by the click before checking that no payment row was written.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, server.row("payment", "orderNo", ORDER));
    }

    /** Leaving the cashier asks first. */
    @Test
    public void leaveCashier() {
        WXPayEntryActivity a = open(ORDER, 9999);
        // Back shows the auto-cancel warning. Its positive button keeps the cashier open, and the
        // negative button of the dialog opened from pay_back finishes it.
        a.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("3小时内未支付,系统将自动取消订单", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing() || a.isFinishing());
        a.findViewById(R.id.pay_back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(StubServerRule.waitFor(a::isFinishing));
    }

    /** WeChat login code handed to LoginActivity, a share rewarded with a coupon, a cancelled login. */
    @Test
    public void weChatCallbacks() {
        // A SendAuth ERR_OK response stores the code in the static LoginActivity.weixinToken and
        // finishes the entry screen.
        WXEntryActivity w = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "wxcode1";
        w.onResp(auth);
        assertEquals("wxcode1", LoginActivity.weixinToken);
        assertTrue(w.isFinishing());

        // The share reward goes to the logged-in member 1, so the coupon row for rule 7 gets
        // memberId 1.
        CouponsTest.login();
        WXEntryActivity s = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_OK;
        s.onResp(share);
        assertTrue(ShadowToast.showedToast("微信分享成功"));
        assertTrue(CouponsTest.toast("分享成功，获得一张优惠券"));
        assertEquals("1", server.row("coupon", "ruleId", 7).get("memberId"));

        WXEntryActivity c = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // The same auth response is reused with ERR_USER_CANCEL. It shows the cancel toast and
        // still finishes the screen.
        auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        c.onResp(auth);
        assertTrue(ShadowToast.showedToast("取消了微信登录"));
        assertTrue(c.isFinishing());
    }
}
