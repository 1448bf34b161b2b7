/*
 * Tests OrderDetailActivity as the app reaches it: detail opens AllOrderActivity, taps a row and
 * builds the detail from the Intent the list started. The fields list, opened and d keep those
 * three, so a test can hand the detail's result back to the list. Tests cover display, a failed
 * load, paying, confirming receipt and cancelling. They check both screens and the stub server's
 * order rows.
 */
package com.torveto.pls.Order;

import static com.torveto.pls.Order.Orders.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;
import com.torveto.pls.wxapi.WXPayEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The order detail opened from the list; pay, confirm receipt, cancel; the list reloads on a change. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    /**
     * Kept between steps so cancelsOrderAndListReloads can return the detail's result to this list
     * with the same Intent.
     */
    AllOrderActivity list;
    Intent opened;
    OrderDetailActivity d;

    /** Opens the list and taps row pos: the detail starts with the list's Intent. */
    void detail(int pos) {
        login();
        list = Robolectric.buildActivity(AllOrderActivity.class).setup().get();
        RecyclerView rv = list(list, R.id.oeder_all_recycler);
        // Waits for the four seeded orders; the row indexes below rely on their order.
        rows(rv, 4);
        row(rv, pos).performClick();
        // Lets the click's posted work run before the started Intent is read.
        idle();
        opened = shadowOf(list).getNextStartedActivity();
        d = Robolectric.buildActivity(OrderDetailActivity.class, opened).setup().get();
        // The detail loads asynchronously, and the order number label fills in once it has.
        assertTrue(StubServerRule.waitFor(() -> text(d, R.id.order_detail_orderNo).length() > 0));
    }

    static String text(Activity a, int id) {
        return Orders.text(a.getWindow().getDecorView(), id);
    }

    View view(int id) {
        return d.findViewById(id);
    }

    @Test
    public void showsDetailOfTappedOrder() {
        detail(2);
        // Row 2 of the list is order 20240524003, passed under orderno.
        assertEquals("20240524003", opened.getStringExtra("orderno"));
        assertEquals("凌云超市", text(d, R.id.order_detail_shopname));
        assertEquals("在线支付", text(d, R.id.order_detail_paytype));
        assertEquals("商家配送", text(d, R.id.order_detail_deliveryName));
        assertEquals("125.70", text(d, R.id.order_detail_payPrice));
        assertEquals("5.00", text(d, R.id.order_detail_sendPrice));
        assertEquals("张三", text(d, R.id.order_detail_username));
        assertEquals("确认收货", text(d, R.id.order_detail_bootom_button));
        assertEquals(View.GONE, view(R.id.order_detail_quxiao).getVisibility());
        RecyclerView rv = list(d, R.id.order_detail_recycler);
        rows(rv, 2);
        assertEquals("x 3", Orders.text(row(rv, 0), R.id.item_order_detail_pdnum));
        assertEquals("39.90", Orders.text(row(rv, 0), R.id.item_order_detail_price));
        assertEquals("酸奶", Orders.text(row(rv, 1), R.id.item_order_detail_gifname));
        // The second line is a gift: its name shows in gifname and the normal layout is hidden.
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.order_detail_normal_linearlayout).getVisibility());
    }

    /** The detail request failed; the bottom button does nothing (no crash). */
    @Test
    public void bottomButtonWaitsForDetail() {
        login();
        // The detail request fails, so the order data never arrives.
        server.drop("/pls/appapi/new/orders/detail.htm");
        d = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("orderno", "20240526001")).setup().get();
        assertTrue(StubServerRule.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast())));
        view(R.id.order_detail_bootom_button).performClick();
        // With no detail data, the tap starts nothing.
        assertEquals(null, shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void paysPendingOrderAtCashier() {
        detail(0);
        // Row 0, order 20240526001, is unpaid, so the bottom button offers payment.
        assertEquals("去支付", text(d, R.id.order_detail_bootom_button));
        view(R.id.order_detail_bootom_button).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("20240526001", i.getStringExtra("orderNo"));
        // As with the form's online order, smg 9999 and the order number are stored before the
        // cashier opens.
        assertEquals(9999, SPUtil.get(d, "smg", 0));
        assertEquals("20240526001", SPUtil.get(d, "smgOrder", ""));
    }

    @Test
    public void confirmsReceipt() {
        detail(2);
        view(R.id.order_detail_bootom_button).performClick();
        // Confirming sets status 5 on the server and hides the button once the answer returns.
        assertTrue(StubServerRule.waitFor(() -> view(R.id.order_detail_bootom_button).getVisibility() == View.GONE));
        assertEquals("5", server.row("orders", "orderNo", "20240524003").get("status"));
        d.onBackPressed();
        // Back returns change 1, telling the list to reload.
        assertEquals(1, shadowOf(d).getResultIntent().getIntExtra("change", 0));
    }

    @Test
    public void cancelsOrderAndListReloads() {
        detail(0);
        assertEquals(View.VISIBLE, view(R.id.order_detail_quxiao).getVisibility());
        view(R.id.order_detail_quxiao).performClick();
        // No dialog is tapped here; the toast and then the hidden cancel button mark the cancel as
        // done.
        assertTrue(StubServerRule.waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(StubServerRule.waitFor(() -> view(R.id.order_detail_quxiao).getVisibility() == View.GONE));
        assertEquals(View.GONE, view(R.id.order_detail_bootom_button).getVisibility());
        // Status 6 is the state the list later shows as 已取消.
        assertEquals("6", server.row("orders", "orderNo", "20240526001").get("status"));
        view(R.id.order_detail_back).performClick();
        ShadowActivity sd = shadowOf(d);
        assertEquals(Activity.RESULT_OK, sd.getResultCode());
        // Feeds the detail's result to the list with the original Intent, as returning would.
        shadowOf(list).receiveResult(opened, sd.getResultCode(), sd.getResultIntent());
        RecyclerView rv = list(list, R.id.oeder_all_recycler);
        // The list reloads its four orders; row 0 now reads 已取消 and shows a delete button.
        assertTrue(StubServerRule.waitFor(() -> rv.getAdapter().getItemCount() == 4
                && "已取消".equals(Orders.text(row(rv, 0), R.id.order_all_status))));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.order_del_btn).getVisibility());
    }
}
