/*
 * Drives FillInOrderActivity under Robolectric against the StubServerRule backend. Each test logs
 * in, starts the form with the extras the cart passes, and waits for the price and coupon label to
 * load. It then taps controls and checks labels, price rows, preferences and the rows the stub
 * server holds. The helpers all share the field f, so open (or an explicit build) must run before
 * text, row, times or submit. Screens the form starts, the coupon picker and the remark screen,
 * are run by result, which builds each one from the started Intent and feeds its result back into
 * f.
 */
package com.torveto.pls.Order.FillOrder;

import static com.torveto.pls.Cart.CartTest.cart;
import static com.torveto.pls.Cart.CartTest.item;
import static com.torveto.pls.Cart.CartTest.login;
import static com.torveto.pls.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torveto.pls.Cart.Cart_SQLBean;
import com.torveto.pls.Coupons.ClipCouponsActivity;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Main.MainActivity;
import com.torveto.pls.Order.AllOrderActivity;
import com.torveto.pls.Order.OrderPay.OrderSuccessActivity;
import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;
import com.torveto.pls.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The checkout form (Order/FillOrder, Coupons/ClipCouponsActivity) and the order-placed screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FillInOrderTest {
    /**
     * Stub backend that each test reads and edits: row and rows return its tables as mutable maps,
     * drop makes a path fail, and seen reports how a path was requested.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The form under test; open sets it, or idNumberCheckedOverHttps builds it directly, and every
     * helper below reads it.
     */
    private FillInOrderActivity f;

    /** Logged in, the form for json of shop 1 as the cart's "去结算" starts it. */
    private void open(String json, String... arr) {
        // Login comes first so the form's loads run as the seeded member.
        login();
        // The extras match the cart's checkout start, with shopid fixed at 1; arr is wrapped in an
        // ArrayList because putStringArrayListExtra takes one.
        Intent i = new Intent().putExtra("json", json).putExtra("shopid", 1)
                .putStringArrayListExtra("arr", new ArrayList<>(Arrays.asList(arr)));
        // setup runs create, start and resume, so the form's network loads begin here.
        f = Robolectric.buildActivity(FillInOrderActivity.class, i).setup().get();
        // Loading is asynchronous: waiting until the payable label starts with 应付 and the coupon
        // label is non-empty ensures both answers arrived before any test reads them.
        assertTrue(waitFor(() -> text(R.id.fill_order_yingfu).startsWith("应付") && !text(R.id.fill_order_yhq).isEmpty()));
    }

    private String text(int id) { return ((TextView) f.findViewById(id)).getText().toString(); }

    /** The price of the form's row named name. */
    private String row(String name) {
        // Finds the price-list row whose fill_pro_name equals name and reads its fill_pro_price;
        // item returns null when no row matches (the coupon tests wait on that), so an absent name
        // ends in a NullPointerException.
        return ((TextView) item(f.findViewById(R.id.cart_fill_prolist), R.id.fill_pro_name, name).findViewById(R.id.fill_pro_price)).getText().toString();
    }

    /** Opens the delivery-time picker and returns its wheel. */
    private NumberPicker times() {
        // Each call opens a new dialog and the wheel is taken from the latest one, so a wheel from
        // an earlier call is never reused.
        f.findViewById(R.id.fill_order_sendTime).performClick();
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, null);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> c, String text) {
        // Pre-order depth-first search: the view itself is tested before its children, so the
        // first match in layout order wins; with text null any instance of c matches, with text
        // set c must be a TextView type or the cast fails.
        if (c.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children are searched in index order and the first non-null hit ends the search.
                T t = find(((ViewGroup) v).getChildAt(i), c, text);
                if (t != null) return t;
            }
        }
        // Nothing in this subtree matched.
        return null;
    }

    /** Starts the screen f asked for, lets act work on it, and hands its result back to f. */
    private <A extends Activity> void result(Class<A> c, java.util.function.Consumer<A> act) {
        // Consumes f's next started Intent; if f started nothing it is null and the next line
        // throws.
        Intent req = shadowOf(f).getNextStartedActivity();
        assertEquals(c.getName(), req.getComponent().getClassName());
        // The screen is built from the very Intent f sent, so it sees the same extras.
        A a = Robolectric.buildActivity(c, req).setup().get();
        act.accept(a);
        // act must leave the screen with RESULT_OK, as picking a coupon or saving a remark does.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // receiveResult calls f's onActivityResult with the original request and the screen's
        // result Intent, as a real return would.
        shadowOf(f).receiveResult(req, Activity.RESULT_OK, shadowOf(a).getResultIntent());
    }

    private Intent submit() {
        f.findViewById(R.id.order_tijiao_btn).performClick();
        // peek waits for a start without consuming it, so the get below still returns it; a submit
        // that starts nothing makes the wait fail.
        assertTrue(waitFor(() -> shadowOf(f).peekNextStartedActivity() != null));
        return shadowOf(f).getNextStartedActivity();
    }

    @Test
    public void savedAddressFormAndCouponCount() {
        // Payable 103.00 is goods 98.00 plus delivery 5.00 minus a 0.00 discount; the goods total
        // is two of the 49.00 shown on the 纯牛奶 row.
        open("3:2,", "3");
        assertEquals("送至：泰山区凌云大厦", text(R.id.fill_order_address));
        assertEquals("3单元502", text(R.id.fill_order_editAddress));
        assertEquals("张三", text(R.id.fill_order_editUser));
        assertEquals("13800000000", text(R.id.fill_order_editMoblie));
        assertEquals("应付：103.00元", text(R.id.fill_order_yingfu));
        assertEquals("1张优惠券可用", text(R.id.fill_order_yhq));
        assertEquals("98.00", row("商品金额"));
        assertEquals("5.00", row("配送费用"));
        assertEquals("-0.00", row("此单优惠"));
        assertEquals("49.00", row("纯牛奶"));
        // Loading the form stored the saved address's id 1 in preferences.
        assertEquals("1", SPUtil.get(f, "addressId", ""));
    }

    @Test
    public void mapPlaceOutOfRangeIsPickupWithoutCoupons() {
        // Address id 0 with a name and coordinates marks a place picked on the map; the values go
        // into preferences before the form reads them.
        SPUtil.put(RuntimeEnvironment.getApplication(), "addressId", "0");
        SPUtil.put(RuntimeEnvironment.getApplication(), "addressName", "泰安站");
        SPUtil.put(RuntimeEnvironment.getApplication(), "lat", "36.2");
        SPUtil.put(RuntimeEnvironment.getApplication(), "lon", "117.1");
        open("1:1,", "1");
        // The place lies outside the shop's range, so the form warns, hides the delivery button
        // ljbtn so only pickup remains, and offers no coupons.
        assertEquals("所选位置超出店铺配送范围,需门店自提", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, f.findViewById(R.id.fill_order_ljbtn).getVisibility());
        assertEquals("送至：泰安站", text(R.id.fill_order_address));
        assertEquals("无优惠券", text(R.id.fill_order_yhq));
        // The form saved the place as a new address row for member 1 and made that row's id the
        // current address.
        Map<String, Object> a = server.row("address", "street", "泰安站");
        assertEquals("1", a.get("memberId"));
        assertEquals(a.get("id"), SPUtil.get(f, "addressId", ""));
    }

    @Test
    public void chosenCouponRepricesForm() {
        open("3:2,", "3");
        // Slot count before the coupon, to check that the coupon's reload neither adds nor drops
        // delivery slots.
        int slots = times().getMaxValue();
        f.findViewById(R.id.fill_order_yhq).performClick();
        result(ClipCouponsActivity.class, c -> {
            // The coupon list loads after the picker starts, so the row is awaited before it is
            // read.
            assertTrue(waitFor(() -> item(c.getWindow().getDecorView(), R.id.item_clipcoupon_title, "全场通用券") != null));
            View v = item(c.getWindow().getDecorView(), R.id.item_clipcoupon_title, "全场通用券");
            assertEquals("有效期:2024-01-01至2030-12-31", ((TextView) v.findViewById(R.id.item_clipcoupon_time)).getText().toString());
            // Tapping the row picks it and must finish the picker with RESULT_OK for result to
            // pass.
            v.performClick();
        });
        assertEquals("满30元可用", text(R.id.fill_order_yhq));
        // Repricing is asynchronous: 98.00 goods plus 5.00 delivery minus the 5.00 coupon gives
        // 98.00.
        assertTrue(waitFor(() -> text(R.id.fill_order_yingfu).equals("应付：98.00元")));
        assertEquals("-5.00", row("此单优惠"));
        // times opens a fresh dialog; an unchanged maximum means the reload did not duplicate
        // slots.
        assertEquals(slots, times().getMaxValue());
    }

    @Test
    public void pickupAddsPackingInsteadOfDelivery() {
        open("3:2,", "3");
        // Pickup swaps the 5.00 delivery fee for a 1.00 packing fee, 98.00 + 1.00 = 99.0; the
        // payable label changes at once, while the price rows update asynchronously.
        f.findViewById(R.id.fill_order_ztbtn).performClick();
        assertEquals("应付：99.0元", text(R.id.fill_order_yingfu));
        assertEquals("自提订单收取打包费1.00元", text(R.id.fill_order_pkmoneymax));
        assertTrue(waitFor(() -> row("配送费用").equals("0.00")));
        assertEquals("1.0", row("打包费用"));
        // Back to delivery: 103.00 returns, the packing note hides, and the rows go back to 5.00
        // delivery and 0.00 packing.
        f.findViewById(R.id.fill_order_ljbtn).performClick();
        assertEquals("应付：103.00元", text(R.id.fill_order_yingfu));
        assertEquals(View.GONE, f.findViewById(R.id.fill_order_pkmoneymax).getVisibility());
        assertTrue(waitFor(() -> row("配送费用").equals("5.00")));
        assertEquals("0.00", row("打包费用"));
    }

    /** Pickup chosen, then a coupon reloads the form; it stays priced as pickup. */
    @Test
    public void couponKeepsPickupPrice() {
        open("3:2,", "3");
        f.findViewById(R.id.fill_order_ztbtn).performClick();
        // Pickup is chosen before the coupon, so the reload that follows the coupon has to keep
        // it.
        f.findViewById(R.id.fill_order_yhq).performClick();
        result(ClipCouponsActivity.class, c -> {
            assertTrue(waitFor(() -> item(c.getWindow().getDecorView(), R.id.item_clipcoupon_title, "全场通用券") != null));
            item(c.getWindow().getDecorView(), R.id.item_clipcoupon_title, "全场通用券").performClick();
        });
        assertTrue(waitFor(() -> row("此单优惠").equals("-5.00")));
        // 98.00 + 1.00 packing − 5.00 coupon = 94.0; had the reload fallen back to delivery the
        // label would read 98.00.
        assertEquals("应付：94.0元", text(R.id.fill_order_yingfu));
        assertEquals("1.0", row("打包费用"));
    }

    /** Shop 94 checks the ID number over https. */
    @Test
    public void idNumberCheckedOverHttps() {
        login();
        // Built directly with shopid 94, no arr extra and no wait for loads; the fields are filled
        // by hand so submit gets past the address and phone checks.
        f = Robolectric.buildActivity(FillInOrderActivity.class, new Intent().putExtra("json", "3:2,").putExtra("shopid", 94)).setup().get();
        ((EditText) f.findViewById(R.id.fill_order_editAddress)).setText("3单元502");
        ((EditText) f.findViewById(R.id.fill_order_editMoblie)).setText("13800000000");
        ((EditText) f.findViewById(R.id.fill_order_editUser)).setText("张三");
        ((EditText) f.findViewById(R.id.kj_usercode)).setText("11010519491231002X");
        // For this shop, submit first sends the kj_usercode ID number to checkCertNo.
        f.findViewById(R.id.order_tijiao_btn).performClick();
        assertTrue(waitFor(() -> server.seen("/wxo2o/member/checkCertNo.htm") != null));
        // seen returns scheme, method, and path with query, so this checks both the https scheme
        // and the certNo parameter.
        assertEquals("https GET /wxo2o/member/checkCertNo.htm?certNo=11010519491231002X", server.seen("/wxo2o/member/checkCertNo.htm"));
    }

    @Test
    public void overnightShopListsEachSlotOnce() {
        // Saved so the finally block can restore it for later tests.
        TimeZone zone = TimeZone.getDefault();
        // the code reads the wall clock: a zone where it is now between 18:00 and 19:00, before the shop opens at 20:00
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 18 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
        // Opening at 20:00 and closing at 03:00 make the shop's hours cross midnight.
        server.row("shop", "id", 1).put("openingTime", "20:00");
        server.row("shop", "id", 1).put("endingTime", "03:00");
        List<String> slots;
        // try/finally restores the zone even if open or times fails.
        try {
            open("3:2,", "3");
            slots = Arrays.asList(times().getDisplayedValues());
        } finally {
            TimeZone.setDefault(zone);
        }
        // Seven one-hour slots from opening to closing, with those after midnight marked 明日; the
        // exact list is compared, so a repeated slot fails the test.
        assertEquals(Arrays.asList("20:00-21:00", "21:00-22:00", "22:00-23:00", "23:00-24:00",
                "明日 00:00-01:00", "明日 1:00-2:00", "明日 2:00-3:00"), slots);
    }

    @Test
    public void cashOrderWithTimeAndRemark() {
        // Seeds the local cart through CartTest.cart; after the order exactly one cart row must
        // remain.
        cart(new int[]{1, 3, 2, 1}, new int[]{1, 1, 1, 0});
        open("3:2,", "3");
        NumberPicker w = times();
        // Picks the last slot and keeps its label to compare with the form and the stored order.
        w.setValue(w.getMaxValue());
        String slot = w.getDisplayedValues()[w.getMaxValue()];
        // 确定 is found by its text in the latest dialog, the one times just opened.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        assertEquals(slot, text(R.id.fill_order_sendTime));
        f.findViewById(R.id.fill_order_remark).performClick();
        // The remark screen's remark_end must finish it with RESULT_OK and the typed text, which
        // result hands back to the form.
        result(RemarkActivity.class, r -> {
            ((EditText) r.findViewById(R.id.remark_input)).setText("不要辣");
            r.findViewById(R.id.remark_end).performClick();
        });
        assertEquals("不要辣", text(R.id.fill_order_remark));
        // With fill_order_hdpay tapped, submit leads to OrderSuccessActivity instead of the
        // cashier seen in onlineOrderOpensCashier.
        f.findViewById(R.id.fill_order_hdpay).performClick();
        Intent next = submit();
        assertEquals(OrderSuccessActivity.class.getName(), next.getComponent().getClassName());
        // The newest orders row holds payType 1, status 2, payPrice 103.00, the chosen slot and
        // the remark.
        Map<String, Object> o = server.rows("orders").get(server.rows("orders").size() - 1);
        assertEquals(Arrays.asList("1", "2", "103.00", slot, "不要辣"),
                Arrays.asList(o.get("payType"), o.get("status"), o.get("payPrice"), o.get("sendTime"), o.get("notice")));
        // Placing the order set product 3's store on the server to 28.
        assertEquals("28", server.row("product", "id", 3).get("store"));
        // Ordered lines leave the local LitePal cart: no row for pdid 3 remains and one other row
        // stays.
        assertTrue(DataSupport.where("pdid = ?", "3").find(Cart_SQLBean.class).isEmpty());
        assertEquals(1, DataSupport.findAll(Cart_SQLBean.class).size());
        // the order-placed screen: "查看订单" goes home, then to the order list
        OrderSuccessActivity s = Robolectric.buildActivity(OrderSuccessActivity.class, next).setup().get();
        s.findViewById(R.id.order_success_orders).performClick();
        assertEquals(AllOrderActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // The success screen finishes itself after starting both screens.
        assertTrue(s.isFinishing());
    }

    @Test
    public void onlineOrderOpensCashier() {
        open("3:2,", "3");
        Intent next = submit();
        // With no payment choice made, the order goes to WXPayEntryActivity with orderNo, and the
        // server row for that number has status 0.
        assertEquals(WXPayEntryActivity.class.getName(), next.getComponent().getClassName());
        Map<String, Object> o = server.row("orders", "orderNo", next.getStringExtra("orderNo"));
        assertEquals("0", o.get("status"));
        // Before the cashier opens, the form stores smg 9999 and the order number under smgOrder
        // in preferences.
        assertEquals(9999, SPUtil.get(f, "smg", 0));
        assertEquals(o.get("orderNo"), SPUtil.get(f, "smgOrder", ""));
    }

    @Test
    public void submitChecksAddressAndPhone() {
        open("3:2,", "3");
        // Count taken first, to prove that neither rejected submit created an order.
        int orders = server.rows("orders").size();
        ((EditText) f.findViewById(R.id.fill_order_editAddress)).setText("");
        f.findViewById(R.id.order_tijiao_btn).performClick();
        // An empty address stops submit with this toast.
        assertEquals("详细地址.电话.联系人不可为空", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.fill_order_editAddress)).setText("3单元502");
        ((EditText) f.findViewById(R.id.fill_order_editMoblie)).setText("1380000");
        f.findViewById(R.id.order_tijiao_btn).performClick();
        // A seven-digit phone fails the format check.
        assertEquals("请输入正确格式的手机号", ShadowToast.getTextOfLatestToast());
        // Neither attempt started a screen or added an order row.
        assertNull(shadowOf(f).getNextStartedActivity());
        assertEquals(orders, server.rows("orders").size());
    }
}
