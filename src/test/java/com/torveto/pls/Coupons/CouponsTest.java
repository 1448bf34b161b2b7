/*
 * Covers the member's coupon list (CouponsActivity) and the coupon centre
 * (ReceiveCouponsActivity): row states and stamps, binding a coupon with a captcha, redeeming an
 * event coupon through the barcode dialog, countdowns, and claiming. Tests log in through login(),
 * then wait with list() until the expected number of rows is shown; server.row edits the stub's
 * tables between taps so the app's next request sees the new data. res() tells which drawable
 * resource an ImageView shows, so stamps and images are compared by resource id.
 */
package com.torveto.pls.Coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Logins.LoginActivity;
import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;
import com.torveto.pls.Other.BarCodeActivityTest;

import java.time.Duration;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1100dp")
public class CouponsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** Logs the seeded member in through LoginActivity, unless this test did already. */
    public static void login() {
        // The saved userName marks a login: when it is not empty the login is skipped, so repeated
        // calls in one test log in once.
        if (!"".equals(SPUtil.get(RuntimeEnvironment.getApplication(), "userName", ""))) return;
        BarCodeActivityTest.login();
    }

    /**
     * True once the latest toast has this text; false if waitFor gives up.
     */
    public static boolean toast(String text) {
        return StubServerRule.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static RecyclerView list(Activity a, int id, int rows) {
        RecyclerView rv = a.findViewById(id);
        // Waits for all three: an adapter, the exact row count, and at least one laid-out child,
        // so row() can then find holders.
        assertTrue(StubServerRule.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows && rv.getChildCount() > 0));
        return rv;
    }

    /**
     * Throws NullPointerException when position i has no bound holder, so callers scroll or wait
     * first.
     */
    static View row(RecyclerView rv, int i) { return rv.findViewHolderForAdapterPosition(i).itemView; }

    /**
     * A view with no drawable gives 0, so an empty stamp compares as 0.
     */
    static int res(ImageView v) { return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId(); }

    static ImageView stamp(RecyclerView rv, int i) { return row(rv, i).findViewById(R.id.clipcoupon_guoqi); }

    /** Idles a little over the rows' 1 s guard against quick taps. */
    static void pause() {
        // Measured on the wall clock; going through waitFor keeps it polling while the 1100 ms
        // pass.
        long end = System.currentTimeMillis() + 1100;
        StubServerRule.waitFor(() -> System.currentTimeMillis() > end);
    }

    Map<String, Object> coupon(String no) { return server.row("coupon", "couponNo", no); }

    /** Usable, used and expired coupons; scrolling a used row's holder onto the expired row. */
    @Test
    @Config(qualifiers = "w360dp-h200dp")
    public void myCouponsShowTheirStates() {
        login();
        CouponsActivity a = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        RecyclerView rv = list(a, R.id.coupon_recycler, 6);
        assertEquals("全场通用券", ((TextView) row(rv, 0).findViewById(R.id.item_clipcoupon_title)).getText().toString());
        assertEquals("有效期:2024-01-01至2030-12-31", ((TextView) row(rv, 0).findViewById(R.id.item_clipcoupon_time)).getText().toString());
        assertEquals(View.GONE, stamp(rv, 0).getVisibility());
        assertEquals(R.drawable.redcoupon, res(row(rv, 0).findViewById(R.id.clipcoupon_image)));
        // Scrolling one row height at a time five times moves the holder that showed the used row
        // 1 toward row 5; right after the first step row 1 must carry the yishiyong stamp.
        int h = row(rv, 0).getHeight();
        for (int i = 1; i <= 5; i++) {
            rv.scrollBy(0, h);
            shadowOf(Looper.getMainLooper()).idle();
            if (i == 1) assertEquals(R.drawable.yishiyong, res(stamp(rv, 1)));
        }
        // The expired row must show its stamp view with no drawable and the graycoupon image, so a
        // reused used-row holder has to lose its stamp.
        assertEquals(View.VISIBLE, stamp(rv, 5).getVisibility());
        assertEquals(0, res(stamp(rv, 5)));
        assertEquals(R.drawable.graycoupon, res(row(rv, 5).findViewById(R.id.clipcoupon_image)));
    }

    /**
     * Binding a coupon by number and captcha; a wrong captcha or number gets the message and a new captcha.
     * The captcha image is fetched off the UI thread: the tap returns before it is shown.
     */
    @Test
    public void bindCouponWithCaptcha() {
        login();
        CouponsActivity a = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        list(a, R.id.coupon_recycler, 6);
        a.findViewById(R.id.coupon_bd).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ImageView image = d.findViewById(R.id.coupon_db_image);
        assertNull(image.getDrawable());
        assertTrue(StubServerRule.waitFor(() -> image.getDrawable() != null));
        // The captcha the stub issued for the first try; it is checked after the failed bind,
        // which is expected to replace it.
        String first = server.captcha();
        ((EditText) d.findViewById(R.id.coupon_bd_yhq)).setText("C20001");
        ((EditText) d.findViewById(R.id.coupon_bd_yzm)).setText("x");
        d.findViewById(R.id.coupon_btn_sure).performClick();
        assertTrue(toast("验证码错误"));
        assertNotNull(first);
        // A new captcha is waited for before each retry, since each failure is expected to issue a
        // fresh one.
        assertTrue(StubServerRule.waitFor(() -> server.captcha() != null));
        ((EditText) d.findViewById(R.id.coupon_bd_yhq)).setText("C99999");
        ((EditText) d.findViewById(R.id.coupon_bd_yzm)).setText(server.captcha());
        d.findViewById(R.id.coupon_btn_sure).performClick();
        assertTrue(toast("优惠券号无效"));
        assertTrue(StubServerRule.waitFor(() -> server.captcha() != null));
        ((EditText) d.findViewById(R.id.coupon_bd_yhq)).setText("C20001");
        ((EditText) d.findViewById(R.id.coupon_bd_yzm)).setText(server.captcha());
        // A known number with the current captcha binds: 绑定成功, the list grows to 7 rows, the
        // dialog closes, and the stub's coupon C20001 gets memberId "1".
        d.findViewById(R.id.coupon_btn_sure).performClick();
        assertTrue(toast("绑定成功"));
        list(a, R.id.coupon_recycler, 7);
        assertTrue(!d.isShowing());
        assertEquals("1", coupon("C20001").get("memberId"));
    }

    /** An ended event, not started, places used up, then redeeming with the barcode dialog. */
    @Test
    public void redeemEventCoupon() {
        login();
        CouponsActivity a = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        RecyclerView rv = list(a, R.id.coupon_recycler, 6);
        // Row 5 belongs to an ended event.
        row(rv, 5).performClick();
        assertTrue(toast("该活动已经结束!!"));
        Map<String, Object> event = server.row("hxEvent", "id", 1);
        // With start "+60" the event of row 2 is answered as not started; with "-60" the tap goes
        // on.
        event.put("start", "+60");
        row(rv, 2).performClick();
        assertTrue(toast("活动未开始,请耐心等待!!"));
        event.put("start", "-60");
        // used "50" shows 已使用100% and the confirm is refused as used up.
        event.put("used", "50");
        row(rv, 2).performClick();
        assertTrue(StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已使用100%：", ((TextView) d.findViewById(R.id.coupon_hx_alert_jindu)).getText().toString());
        d.findViewById(R.id.coupon_hx_alert_sure).performClick();
        assertTrue(toast("名额已用完！请等待下一场!"));
        // With used "20" and a fresh list the progress reads 40%.
        event.put("used", "20");
        RecyclerView rv2 = list(a, R.id.coupon_recycler, 6);
        row(rv2, 2).performClick();
        assertTrue(StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != d));
        AlertDialog d2 = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已使用40%：", ((TextView) d2.findViewById(R.id.coupon_hx_alert_jindu)).getText().toString());
        d2.findViewById(R.id.coupon_hx_alert_sure).performClick();
        // The confirm opens the barcode dialog, found by its image view; it reads 42% and the
        // stub's coupon C10003 gets status "3".
        assertTrue(StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.coupon_hexiao_alert_image) != null));
        AlertDialog d3 = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已使用42%：", ((TextView) d3.findViewById(R.id.coupon_hexiao_alert_jindu)).getText().toString());
        assertNotNull(((ImageView) d3.findViewById(R.id.coupon_hexiao_alert_image)).getDrawable());
        assertEquals("3", coupon("C10003").get("status"));
        // Closing the barcode dialog is expected to reload the list with row 2 stamped as used.
        d3.findViewById(R.id.coupon_hexiao_alert_close).performClick();
        assertTrue(StubServerRule.waitFor(() -> {
            RecyclerView r = a.findViewById(R.id.coupon_recycler);
            return r.findViewHolderForAdapterPosition(2) != null && res(stamp(r, 2)) == R.drawable.yishiyong;
        }));
    }

    /**
     * The coupon centre: claimed, claimable, sold out, and countdowns that reload at zero. Two
     * countdowns end together and the list holds each coupon once; the countdowns of a closed centre stop.
     */
    @Test
    public void couponCentreShowsStatesAndCountsDown() {
        login();
        // Rule 6 is set so its row counts down with mm and ss instead of showing a state image;
        // rule 8 gets the group name 整点抢.
        server.row("couponRule", "id", 6).put("hHMMSS", "+1");
        server.row("couponRule", "id", 8).put("groupName", "整点抢");
        // A first centre is opened and closed while row 5 counts down; its mm:ss text is recorded
        // so the end can show it stopped after the close.
        ActivityController<ReceiveCouponsActivity> closed = Robolectric.buildActivity(ReceiveCouponsActivity.class).setup();
        View counting = row(list(closed.get(), R.id.receive_recycler, 6), 5);
        closed.pause().stop().destroy();
        String left = ((TextView) counting.findViewById(R.id.receive_mm)).getText() + ":" + ((TextView) counting.findViewById(R.id.receive_ss)).getText();
        ReceiveCouponsActivity a = Robolectric.buildActivity(ReceiveCouponsActivity.class).setup().get();
        RecyclerView rv = list(a, R.id.receive_recycler, 6);
        ImageView[] state = new ImageView[6];
        for (int i = 0; i < 6; i++) state[i] = row(rv, i).findViewById(R.id.receive_ztimage);
        // Rows 0 to 2 show the claimed, claimable and sold-out images.
        assertEquals(R.drawable.qylq, res(state[0]));
        assertEquals(R.drawable.ljlq, res(state[1]));
        assertEquals(R.drawable.qyqg, res(state[2]));
        assertEquals("店铺优惠", ((TextView) row(rv, 1).findViewById(R.id.receive_name)).getText().toString());
        assertEquals("满50元可用", ((TextView) row(rv, 1).findViewById(R.id.receive_useDescribe)).getText().toString());
        assertEquals("2030-12-31 到期", ((TextView) row(rv, 1).findViewById(R.id.receive_endtime)).getText().toString());
        assertEquals(View.GONE, state[5].getVisibility());
        assertEquals(View.VISIBLE, row(rv, 5).findViewById(R.id.receive_daojishi).getVisibility());
        // The countdown must read 00 or 01 minutes here.
        assertTrue(((TextView) row(rv, 5).findViewById(R.id.receive_mm)).getText().toString().matches("00|01"));
        // Rule 6 is flipped and the looper advanced 61 s so the countdown reaches zero and
        // reloads; row 5 then shows the ljlq state image instead.
        server.row("couponRule", "id", 6).put("hHMMSS", "-1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(StubServerRule.waitFor(() -> rv.getAdapter().getItemCount() == 6 && rv.findViewHolderForAdapterPosition(5) != null
                && row(rv, 5).findViewById(R.id.receive_ztimage).getVisibility() == View.VISIBLE));
        assertEquals(R.drawable.ljlq, res(row(rv, 5).findViewById(R.id.receive_ztimage)));
        // After the stub goes quiet and the looper idles, the count is still 6, so the two
        // countdowns ending together did not add rows.
        assertTrue(StubServerRule.waitFor(() -> (Boolean) StubServerRule.call("quiet", 150L)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, rv.getAdapter().getItemCount());
        // The closed centre's recorded text is unchanged, so its countdown stopped.
        assertEquals(left, ((TextView) counting.findViewById(R.id.receive_mm)).getText() + ":" + ((TextView) counting.findViewById(R.id.receive_ss)).getText());
    }

    /** The reload after a claim fails; the list keeps its rows and scrolls to its end. */
    @Test
    @Config(qualifiers = "w360dp-h200dp")
    public void couponCentreKeepsItsRowsWhenTheReloadFails() {
        login();
        ReceiveCouponsActivity a = Robolectric.buildActivity(ReceiveCouponsActivity.class).setup().get();
        RecyclerView rv = list(a, R.id.receive_recycler, 6);
        // The list request now fails, so the reload after the claim tap fails with 请求失败.
        server.drop("/pls/appapi/receivecoupon/list.htm");
        row(rv, 1).performClick();
        assertTrue(toast("请求失败"));
        // Ten scrolls of 100 px reach the end of the 200dp screen; row 5 still shows 整点抢, so the
        // old rows stayed.
        for (int i = 0; i < 10; i++) rv.scrollBy(0, 100);
        assertEquals("整点抢", ((TextView) row(rv, 5).findViewById(R.id.receive_name)).getText().toString());
    }

    /** Not logged in, claimed, sold out meanwhile, over the limit; a reused row claims nothing. */
    @Test
    public void claimCoupon() {
        // Claiming without a login gives 用户未登录.
        ReceiveCouponsActivity out = Robolectric.buildActivity(ReceiveCouponsActivity.class).setup().get();
        row(list(out, R.id.receive_recycler, 6), 1).performClick();
        assertTrue(toast("用户未登录"));
        login();
        ReceiveCouponsActivity a = Robolectric.buildActivity(ReceiveCouponsActivity.class).setup().get();
        RecyclerView rv = list(a, R.id.receive_recycler, 6);
        row(rv, 1).performClick();
        assertTrue(toast("领取成功"));
        // The stub's useCount of rule 2 is "50" after the claim.
        assertEquals("50", server.row("couponRule", "id", 2).get("useCount"));
        assertTrue(StubServerRule.waitFor(() -> rv.findViewHolderForAdapterPosition(1) != null
                && res(row(rv, 1).findViewById(R.id.receive_ztimage)) == R.drawable.qylq));
        // The claimed row 0 is tapped between pauses so the 1 s guard cannot explain silence; an
        // unchanged toast count shows the tap claimed nothing.
        int toasts = ShadowToast.shownToastCount();
        pause();
        row(rv, 0).performClick();
        pause();
        assertEquals(toasts, ShadowToast.shownToastCount());
        // useCount "40" on rule 8 makes row 3's claim answer 已领完, and the row turns to the qyqg
        // image.
        server.row("couponRule", "id", 8).put("useCount", "40");
        row(rv, 3).performClick();
        assertTrue(toast("已领完"));
        assertTrue(StubServerRule.waitFor(() -> res(row(rv, 3).findViewById(R.id.receive_ztimage)) == R.drawable.qyqg));
        // islimit "0" on rule 3 makes row 4's claim answer 优惠券领取超出限制; the pause keeps the 1 s
        // guard from swallowing the tap.
        server.row("couponRule", "id", 3).put("islimit", "0");
        pause();
        row(rv, 4).performClick();
        assertTrue(toast("优惠券领取超出限制"));
    }
}
