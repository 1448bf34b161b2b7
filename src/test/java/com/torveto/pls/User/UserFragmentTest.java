/*
 * Tests the user tab of MainActivity. Logged out, it asks for login; logged in, it shows the
 * account and each entry opens its screen. The unmanned-store door first demands a bound phone and
 * then the camera permission. userTab() opens the app on that tab, waits for the given name and
 * drains any started activities, so later next() calls see only what a click started. The stub
 * server supplies member data and answers binding and SMS, and tests can hold it or drop paths to
 * simulate slow or failed requests.
 */
package com.torveto.pls.User;

import static com.torveto.pls.User.Users.login;
import static com.torveto.pls.User.Users.next;
import static com.torveto.pls.User.Users.shows;
import static com.torveto.pls.User.Users.text;
import static com.torveto.pls.User.Users.toast;
import static com.torveto.pls.User.Users.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.torveto.pls.Coupons.CouponsActivity;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Logins.LoginActivity;
import com.torveto.pls.Main.MainActivity;
import com.torveto.pls.Member.BdMobileActivity;
import com.torveto.pls.Order.AllOrderActivity;
import com.torveto.pls.Order.AllOrderSmgActivity;
import com.torveto.pls.Order.HxOrder.HxOrderActivity;
import com.torveto.pls.Order.coupon.OrderCouponActivity;
import com.torveto.pls.Other.BarCodeActivity;
import com.torveto.pls.R;
import com.torveto.pls.SaoMaGou.SMGHomeActivity;
import com.torveto.pls.StubServerRule;
import com.torveto.pls.ThirdPart.OkHttp;
import com.torveto.pls.ThirdPart.zxing.activity.CaptureActivity;
import com.torveto.pls.User.binding.MyBinDingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The "我的" tab, its entries, the unmanned-store door and its phone binding. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** The app opened on the User tab, once it shows the name. */
    static MainActivity userTab(String name) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.main_tab_user).performClick();
        // The tab's views exist only after the switch commits, so the lookup is polled; shows()
        // then waits for the profile name.
        StubServerRule.waitFor(() -> a.findViewById(R.id.user_name) != null);
        // The loop after this pops every intent started during startup, leaving the queue empty
        // for the caller's next().
        shows(a, R.id.user_name, name);
        while (shadowOf(a).getNextStartedActivity() != null) ;
        return a;
    }

    static void camera() {
        // Granted on the application, so the door's camera check passes once called.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void loggedOutAsksForLogin() {
        // Starts a session as Users.login does but logs nobody in, so the tab shows the logged-out
        // text.
        OkHttp.getLogin(RuntimeEnvironment.getApplication());
        MainActivity a = userTab("点击头像登录");
        assertEquals("0", text(a, R.id.user_yue));
        a.findViewById(R.id.line_user_yue).performClick();
        // Logged out, the balance entry gives a toast instead of opening its screen.
        toast("请登录");
        a.findViewById(R.id.user_logo).performClick();
        assertEquals(LoginActivity.class.getName(), next(a));
        a.findViewById(R.id.user_about).performClick();
        // The About screen is built from the intent the click started.
        Aboutctivity about = Robolectric.buildActivity(Aboutctivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("PLS", text(about, R.id.about_name));
        // Only the label prefix is fixed; the version number after it is not checked.
        assertTrue(text(about, R.id.about_version).startsWith("版本号："));
    }

    /** The app is closed while the profile is loading, and the request fails: the closed centre shows nothing. */
    @Test
    public void closedWhileProfileFails() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Startup requests must settle first, so the dropped path below affects the profile
        // request from the tab click.
        assertTrue(StubServerRule.waitFor(() -> (Boolean) StubServerRule.call("quiet", 150L)));
        server.drop("/pls/appapi/member/me.htm");
        // Holding the lock keeps the server from answering, so the click, its posted work and the
        // full teardown all finish before the profile request gets its failure.
        synchronized (Users.serverLock()) {
            c.get().findViewById(R.id.main_tab_user).performClick();
            Users.idle();
            c.pause().stop().destroy();
        }
        // Waits until the profile request was seen and the server has gone quiet, so the failure
        // has reached the client before the toast check.
        assertTrue(StubServerRule.waitFor(() -> server.seen("/pls/appapi/member/me.htm") != null && (Boolean) StubServerRule.call("quiet", 300L)));
        Users.idle();
        assertFalse(ShadowToast.showedToast("请求失败"));
    }

    @Test
    public void loggedInShowsAccountAndOpensEntries() {
        login("13800000000");
        camera();
        MainActivity a = userTab("泰山用户");
        assertEquals("88.5 20.0", text(a, R.id.user_yue) + " " + text(a, R.id.user_cz_yue));
        assertEquals(View.GONE, a.findViewById(R.id.user_bind).getVisibility());
        // Loading the profile also stores the member's barcode number in SPUtil preferences.
        assertEquals("8800000000017", SPUtil.get(a, "barcodeNum", ""));
        // Pairs of a view id and the activity its click must start; next(a) pops each intent, so
        // pairs are checked one at a time. The door entry starts CaptureActivity here because the
        // phone is bound and the camera is granted.
        Object[][] entries = {{R.id.user_logo, MyAccountActivity.class}, {R.id.user_orders, AllOrderActivity.class},
                {R.id.user_sao, SMGHomeActivity.class}, {R.id.user_orders_zyg, AllOrderSmgActivity.class},
                {R.id.user_barcode, BarCodeActivity.class}, {R.id.line_user_jifen, IntegralActivity.class},
                {R.id.line_user_yue, MyBalanceActivity.class}, {R.id.line_user_cz_yue, MyCzBalanceActivity.class},
                {R.id.line_user_yhq, CouponsActivity.class}, {R.id.user_bind, MyBinDingActivity.class},
                {R.id.user_orders_hx, HxOrderActivity.class}, {R.id.user_address, MyAddressActivity.class},
                {R.id.user_lyhy, MyBinDingActivity.class}, {R.id.user_wtfk, OrderCouponActivity.class},
                {R.id.user_wrd, CaptureActivity.class}};
        for (Object[] e : entries) {
            a.findViewById((Integer) e[0]).performClick();
            assertEquals(((Class<?>) e[1]).getName(), next(a));
        }
        a.findViewById(R.id.user_kefu).performClick();
        // Customer service starts a dial intent rather than an app screen.
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
    }

    /** No bound phone: the door asks to bind one (BdMobileActivity); then, once the camera is granted, it opens the scanner. */
    @Test
    public void doorBindsPhoneThenScans() {
        login("13900000000");
        MainActivity a = userTab("新用户");
        // A member without a bound phone sees the bind entry.
        assertEquals(View.VISIBLE, a.findViewById(R.id.user_bind).getVisibility());
        a.findViewById(R.id.user_wrd).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要绑定手机号后才可使用无人超市开门功能", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Users.idle();
        Intent bind = shadowOf(a).getNextStartedActivity();
        assertEquals("pls", bind.getStringExtra("check"));

        // Built while the server answers nothing, so setup finishes before any of the screen's own
        // requests are answered.
        BdMobileActivity b = Users.openOnSlowServer(BdMobileActivity.class, bind);
        // Ten digits are refused before any SMS is asked.
        type(b, R.id.bd_mobile_mobile, "1390000000");
        b.findViewById(R.id.bd_mobile_getTelBtn).performClick();
        toast("请输入正确的手机号");
        type(b, R.id.bd_mobile_mobile, "13900000000");
        // Types the captcha, asks for the SMS code and types it, leaving only the confirm click.
        Users.smsCode(b, server);
        b.findViewById(R.id.bd_mobile_sure).performClick();
        assertTrue(StubServerRule.waitFor(b::isFinishing));
        toast("绑定成功");
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        // The server's row for member 2 now holds the bound phone.
        assertEquals("13900000000", server.row("member", "id", 2).get("bdingmobile"));

        // Delivering RESULT_OK makes the tab fetch the profile again over HTTPS and hide the bind
        // entry.
        shadowOf(a).receiveResult(bind, Activity.RESULT_OK, new Intent());
        assertTrue(StubServerRule.waitFor(() -> a.findViewById(R.id.user_bind).getVisibility() == View.GONE));
        assertTrue(server.seen("/pls/appapi/member/me.htm").startsWith("https "));
        a.findViewById(R.id.user_wrd).performClick();
        // The camera is not yet granted, so the door click requests the permission. The test
        // grants it and answers the request, after which the scanner starts.
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        camera();
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(CaptureActivity.class.getName(), next(a));
    }
}
