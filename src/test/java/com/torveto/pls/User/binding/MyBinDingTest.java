/*
 * Drives the member-card screen under Robolectric against the server rule and checks both the
 * screen text and the rows the server recorded. open logs a phone in and builds the screen. form
 * takes the phone form that the screen started. submit finishes that form by getting the SMS code,
 * confirming, waiting for the form to close and checking its toast. The bind-and-register test
 * must run in order: bind, resume to reload, answer the no-card dialog, fill the registration
 * form, then resume again to see the new card number.
 */
package com.torveto.pls.User.binding;

import static com.torveto.pls.User.Users.find;
import static com.torveto.pls.User.Users.shows;
import static com.torveto.pls.User.Users.text;
import static com.torveto.pls.User.Users.toast;
import static com.torveto.pls.User.Users.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;
import com.torveto.pls.User.Users;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The member-card state, binding and unbinding the phone, getting, registering and switching a card. */
@RunWith(RobolectricTestRunner.class)
public class MyBinDingTest {
    /**
     * An instance field, so JUnit builds a new rule for each test method.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Logs in before setup(), because setup() runs the whole create-start-resume cycle. The
     * controller is returned so tests can pause and resume the screen, which makes it show changes
     * made on the server.
     */
    static ActivityController<MyBinDingActivity> open(String phone) {
        Users.login(phone);
        return Robolectric.buildActivity(MyBinDingActivity.class).setup();
    }

    /** The phone form the binding screen started (it opens on a slow network: the captcha comes later). */
    static MyBinDingMobileActivity form(MyBinDingActivity a) {
        // getNextStartedActivity removes the intent from the shadow's queue, so the form can be
        // built from it only once.
        return Users.openOnSlowServer(MyBinDingMobileActivity.class, shadowOf(a).getNextStartedActivity());
    }

    /** Gets the SMS code on the phone form, submits it and sees it close with the answer. */
    void submit(MyBinDingMobileActivity f, String answer) {
        // The SMS code must be fetched before the sure button is clicked. The method then waits
        // for the form to finish and checks that the latest toast is the expected answer.
        Users.smsCode(f, server);
        f.findViewById(R.id.bd_mobile_sure).performClick();
        assertTrue(StubServerRule.waitFor(f::isFinishing));
        toast(answer);
    }

    @Test
    public void showsCardAndSwitchesCardFace() {
        // Phone 13800000000 is bound and starts on card 8800000000017, shown with the 银卡 face in
        // the spinner.
        MyBinDingActivity a = open("13800000000").get();
        shows(a, R.id.mybinding_cardNo, "8800000000017");
        assertEquals("手机号: 13800000000", text(a, R.id.mybinding_info1));
        assertEquals("8800000000017_银卡 ▼", text(a, R.id.mybinding_spinner));
        // With a phone bound, the bind button is GONE.
        assertEquals(View.GONE, a.findViewById(R.id.mybinding_button).getVisibility());
        // Clicking the spinner opens an AlertDialog of cards. Item 1 is 8800000000024 (金卡), and
        // the server then stores it as member 1's barcode.
        a.findViewById(R.id.mybinding_spinner).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(1);
        toast("换卡成功");
        shows(a, R.id.mybinding_cardNo, "8800000000024");
        assertEquals("8800000000024_金卡 ▼", text(a, R.id.mybinding_spinner));
        assertEquals("8800000000024", server.row("member", "id", 1).get("barcode"));
    }

    @Test
    public void unbindsPhone() {
        // The controller is kept so the screen can be paused and resumed after the unbind.
        ActivityController<MyBinDingActivity> c = open("13800000000");
        MyBinDingActivity a = c.get();
        shows(a, R.id.mybinding_cardNo, "8800000000017");
        a.findViewById(R.id.mybinding_jb).performClick();
        MyBinDingMobileActivity f = form(a);
        // The form opened from the unbind control shows the unbind label and the current phone.
        // Its phone field is disabled, so the number can't be changed.
        assertEquals("解除绑定 13800000000", text(f, R.id.bd_mobile_sure) + " " + text(f, R.id.bd_mobile_mobile));
        assertFalse(f.findViewById(R.id.bd_mobile_mobile).isEnabled());
        submit(f, "解绑成功");
        // After pause and resume, the bind button is back and the server's bdingmobile for member
        // 1 is empty.
        c.pause().resume();
        shows(a, R.id.mybinding_button, "绑定手机号");
        assertEquals("", server.row("member", "id", 1).get("bdingmobile"));
    }

    /** Any type but 1 shows the unbind form (type 2 too), and it unbinds. */
    @Test
    public void typeTwoUnbinds() {
        Users.login("13800000000");
        // Builds the form directly with lx 2 instead of going through the screen. The bind test
        // shows that the screen's bind button sends lx 1.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyBinDingMobileActivity.class).putExtra("lx", 2).putExtra("tel", "13800000000");
        MyBinDingMobileActivity f = Robolectric.buildActivity(MyBinDingMobileActivity.class, i).setup().get();
        assertEquals("解除绑定", text(f, R.id.bd_mobile_sure));
        submit(f, "解绑成功");
        assertEquals("", server.row("member", "id", 1).get("bdingmobile"));
    }

    /** The card registration fails on the network: the progress dialog closes. */
    @Test
    public void cardRegistrationFailureClosesProgress() {
        // No login is done here; the phone comes only from the tel extra.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RegistHxCardActivity.class).putExtra("tel", "13900000000");
        RegistHxCardActivity r = Robolectric.buildActivity(RegistHxCardActivity.class, i).setup().get();
        type(r, R.id.regist_hxcard_zsxm, "李四");
        type(r, R.id.regist_hxcard_sfzh, "370921199203150021");
        // Dropping the registration path makes the request fail. After the failure toast, the
        // latest dialog must no longer be showing.
        server.drop("/mall/appapi/hx/member/registHxCard.htm");
        r.findViewById(R.id.regist_hxcard_get).performClick();
        toast("请求失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A new member binds a phone, has no offline card, registers one (region picker, ID check) and gets it. */
    @Test
    public void bindsPhoneAndRegistersCard() {
        // Phone 13900000000 has no bound phone at the start, so the screen offers the bind button.
        ActivityController<MyBinDingActivity> c = open("13900000000");
        MyBinDingActivity a = c.get();
        shows(a, R.id.mybinding_button, "绑定手机号");
        assertEquals("您还没有绑定手机号，绑定后可领取超市会员卡", text(a, R.id.mybinding_info1));
        a.findViewById(R.id.mybinding_button).performClick();
        // peekNextStartedActivity leaves the intent queued, so form() can still take it. The bind
        // button must pass lx 1.
        assertEquals(1, shadowOf(a).peekNextStartedActivity().getIntExtra("lx", 0));
        MyBinDingMobileActivity f = form(a);
        assertEquals("立即绑定", text(f, R.id.bd_mobile_sure));
        // A nine-digit number is rejected with the wrong-number toast when the code is requested.
        // The eleven-digit number then goes through.
        type(f, R.id.bd_mobile_mobile, "139000000");
        f.findViewById(R.id.bd_mobile_getTelBtn).performClick();
        toast("请输入正确的手机号");
        type(f, R.id.bd_mobile_mobile, "13900000000");
        submit(f, "绑定成功");
        c.pause().resume();
        // Once a phone is bound, the same button turns into the get-card button.
        shows(a, R.id.mybinding_button, "获取超市会员卡");

        a.findViewById(R.id.mybinding_button).performClick();
        // The no-card dialog appears only after a server answer, so the test waits for it instead
        // of reading it at once.
        assertTrue(StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前手机号下没有线下会员卡，是否前去注册?", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Users.idle();
        RegistHxCardActivity r = Robolectric.buildActivity(RegistHxCardActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("13900000000", text(r, R.id.regist_hxcard_mobile));
        r.findViewById(R.id.regist_hxcard_address).performClick();
        // The region picker is the latest Dialog. Its decor view is searched by text for the
        // head's cancel and submit TextViews.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The cancel text must use the app's NavigationColor, so the screen has to set the
        // picker's cancel color.
        assertEquals(r.getResources().getColor(R.color.NavigationColor), find(picker, TextView.class, "取消").getCurrentTextColor());
        // Submitting without turning any wheel takes the first item of each wheel, which gives
        // 北京市-北京市-东城区.
        find(picker, TextView.class, "确定").performClick();
        assertEquals("北京市-北京市-东城区", text(r, R.id.regist_hxcard_address));
        type(r, R.id.regist_hxcard_zsxm, "李四");
        // Seventeen digits fail the ID length check with the toast below; the next try uses
        // eighteen digits.
        type(r, R.id.regist_hxcard_sfzh, "37092119920315002");
        r.findViewById(R.id.regist_hxcard_get).performClick();
        toast("身份证18位数不匹配");
        type(r, R.id.regist_hxcard_sfzh, "370921199203150021");
        r.findViewById(R.id.regist_hxcard_get).performClick();
        assertTrue(StubServerRule.waitFor(r::isFinishing));
        // A successful registration adds a memberCard row keyed by mobile, holding the name and
        // the chosen province and district.
        Map<String, Object> card = server.row("memberCard", "mobile", "13900000000");
        assertEquals("李四 北京市 东城区", card.get("name") + " " + card.get("province") + " " + card.get("district"));

        // After resuming, clicking the button again must show the card number of the new row.
        c.pause().resume();
        a.findViewById(R.id.mybinding_button).performClick();
        shows(a, R.id.mybinding_cardNo, (String) card.get("cardNo"));
    }
}
