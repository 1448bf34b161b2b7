/*
 * Tests OrderCouponActivity's three tabs of order coupons, and redeeming one, against the stub
 * server. @Before logs in, opens the screen and waits for the two coupons of the first tab, so
 * every test starts there. name reads a row's coupon name through the Orders helpers. Redeeming
 * goes through a confirm dialog, and failures are checked to close the loading overlay.
 */
package com.torveto.pls.Order.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torveto.pls.Order.Orders;
import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Order coupons by tab, and redeeming one. */
@RunWith(RobolectricTestRunner.class)
public class OrderCouponActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    OrderCouponActivity a;
    RecyclerView rv;

    @Before
    public void open() {
        Orders.login();
        a = Robolectric.buildActivity(OrderCouponActivity.class).setup().get();
        rv = a.findViewById(R.id.oeder_con_all_recycler);
        Orders.rows(rv, 2);
    }

    String name(int pos) {
        return Orders.text(Orders.row(rv, pos), R.id.order_coupon_detail_name);
    }

    @Test
    public void listsCouponsByTab() {
        View r = Orders.row(rv, 0);
        assertEquals("宫保鸡丁套餐券", name(0));
        assertEquals("¥58.00", Orders.text(r, R.id.order_coupon_detail_price));
        assertEquals("有效期：2024-05-22 - 2030-12-31", Orders.text(r, R.id.order_coupon_detail_time));
        assertEquals("订单信息：20240522004  2024-05-22 11:40", Orders.text(r, R.id.order_coupon_detail_info));
        // Coupons in the first tab can be redeemed; the second tab's button is disabled.
        assertTrue(r.findViewById(R.id.order_coupon_detail_bq).isEnabled());
        a.findViewById(R.id.order_coupon_sel2).performClick();
        Orders.rows(rv, 1);
        assertEquals("水果拼盘券", name(0));
        assertFalse(Orders.row(rv, 0).findViewById(R.id.order_coupon_detail_bq).isEnabled());
        a.findViewById(R.id.order_coupon_sel3).performClick();
        Orders.rows(rv, 1);
        assertEquals("牛奶兑换券", name(0));
    }

    /** Redeeming and then the list fail on the network; the loading overlay goes away each time. */
    @Test
    public void failuresDismissOverlay() {
        // The overlay is the private field ksProssHUD, read by reflection so the same Dialog can
        // be checked after each failure.
        Dialog hud = ReflectionHelpers.getField(a, "ksProssHUD");
        server.drop("/shop/appapi/orders/yhqupdate.htm");
        Orders.row(rv, 0).findViewById(R.id.order_coupon_detail_bq).performClick();
        // Redeem asks for confirmation first; the positive button sends the request.
        Orders.dialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(StubServerRule.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(hud.isShowing());
        // Clearing toasts makes the next wait need a fresh 请求失败 rather than the one just seen.
        ShadowToast.reset();
        server.drop("/shop/appapi/orders/yhqlist.htm");
        // Switching tab reloads the list, now from a failing endpoint.
        a.findViewById(R.id.order_coupon_sel2).performClick();
        assertTrue(StubServerRule.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(hud.isShowing());
    }

    @Test
    public void redeemsCoupon() {
        Orders.row(rv, 0).findViewById(R.id.order_coupon_detail_bq).performClick();
        Orders.dialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(StubServerRule.waitFor(() -> "优惠券使用成功".equals(ShadowToast.getTextOfLatestToast())));
        // The redeemed coupon leaves the first tab, leaving only 米饭兑换券, and ordercoupon 1 gets
        // status 1 on the server.
        Orders.rows(rv, 1);
        assertEquals("米饭兑换券", name(0));
        assertEquals("1", server.row("ordercoupon", "id", 1).get("status"));
        a.findViewById(R.id.order_coupon_sel2).performClick();
        // The second tab grows from one coupon to two, so the redeemed coupon has moved there.
        Orders.rows(rv, 2);
    }
}
