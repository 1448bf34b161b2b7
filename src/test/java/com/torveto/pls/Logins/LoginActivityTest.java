/*
 * Drives the login screens in Robolectric against a stub server, which holds the seeded accounts,
 * SMS codes and tables that the tests read back. Each test fills views by id and clicks buttons.
 * It then waits on StubServerRule.waitFor for the asynchronous reply before it checks toasts,
 * values stored through SPUtil, whether the screen is finishing, or server rows. Flows that cross
 * screens take the intent one activity started and build the next activity from it. Results go
 * back with receiveResult, so the order of those calls follows the user's path.
 */
package com.torveto.pls.Logins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.torveto.pls.User.Users.next;
import static com.torveto.pls.User.Users.shows;
import static com.torveto.pls.User.Users.text;
import static com.torveto.pls.User.Users.toast;
import static com.torveto.pls.User.Users.type;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Main.MainActivity;
import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;
import com.torveto.pls.User.MyAccountActivity;
import com.torveto.pls.User.Users;
import com.torveto.pls.wxapi.WXEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The login area: log in, WeChat login, profile cache, register, forgotten / changed password, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * JUnit creates a new instance of the test class for each test method, so each test gets its
     * own rule object.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Builds a fully set-up LoginActivity, types the phone and password, and taps login. It
     * returns at once, before any server answer, so callers must wait before they check anything.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edit_tel)).setText(phone);
        ((EditText) a.findViewById(R.id.edit_pass)).setText(password);
        a.findViewById(R.id.loginBtn).performClick();
        return a;
    }

    @Test
    public void seededUserLogsInAndProfileIsKept() {
        LoginActivity a = login("13800000000", "123456");
        // Waiting on the cached user name gives the login reply time to arrive. The checks after
        // it read the other profile keys directly, without waiting again.
        assertTrue(StubServerRule.waitFor(() -> "泰山用户".equals(SPUtil.get(a, "userName", ""))));
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertEquals("13800000000", SPUtil.get(a, "userMobile", ""));
        assertEquals("upload/barcode1.png", SPUtil.get(a, "barcode", ""));
        // A successful login closes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerError() {
        // With a wrong password the server's own message becomes the toast, the screen stays open
        // and no user name is cached.
        LoginActivity a = login("13800000000", "654321");
        assertTrue(StubServerRule.waitFor(() -> ShadowToast.shownToastCount() > 0));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("", SPUtil.get(a, "userName", ""));
    }

    /** WeChat: no app installed; then, as if it were, its auth answers reach WXEntryActivity while LoginActivity waits. */
    @Test
    public void weChatLogin() {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = c.get();
        // With no WeChat app present, the tap only toasts the install prompt. The answers after it
        // are fed in by hand through weChat.
        a.findViewById(R.id.wxLogin).performClick();
        assertEquals("没有安装微信,请先安装微信!", ShadowToast.getTextOfLatestToast());
        // An accepted auth whose code matches no account on the server leaves the user here with
        // the not-bound toast.
        weChat(c, BaseResp.ErrCode.ERR_OK, "oNobody-1");
        toast("该微信未绑定账号，请先使用手机号登录");
        // A cancelled auth carries no code and must only toast the cancel message.
        weChat(c, BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("取消了微信登录", ShadowToast.getTextOfLatestToast());
        // The seeded user's code logs in and closes the screen, the same as a phone login does.
        weChat(c, BaseResp.ErrCode.ERR_OK, "oTaiShan-1");
        assertTrue(StubServerRule.waitFor(() -> "泰山用户".equals(SPUtil.get(a, "userName", ""))));
        assertTrue(a.isFinishing());
        // the cancelled login sent the used code again
        assertFalse(ShadowToast.showedToast("授权码已失效，请重新授权"));
    }

    /** LoginActivity leaves for WeChat (the tap sets isWeixinLogin when it is installed), which answers through WXEntryActivity. */
    private void weChat(ActivityController<LoginActivity> c, int err, String code) {
        // Pausing first mirrors LoginActivity being left for WeChat. Resuming after onResp brings
        // it back with the answer already delivered.
        c.pause();
        // The flag is static, so the test sets it itself before every answer.
        LoginActivity.isWeixinLogin = true;
        SendAuth.Resp r = new SendAuth.Resp();
        r.errCode = err;
        r.code = code;
        // A new WXEntryActivity is built for each answer, and the response reaches it through
        // onResp.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(r);
        c.resume();
    }

    @Test
    public void registerWithCaptchaAndSms() {
        RegisterActivity r = Users.openOnSlowServer(RegisterActivity.class, null);
        // A ten-digit number is rejected before any SMS is requested.
        type(r, R.id.register_mobile, "1370000000");
        r.findViewById(R.id.register_getTelBtn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(r, R.id.register_mobile, "13700000000");
        type(r, R.id.register_imagepass, Users.captcha(r, R.id.register_imageBtn, server));
        r.findViewById(R.id.register_getTelBtn).performClick();
        // Once the SMS is sent the button turns into a countdown label, and that label is what the
        // wait looks for.
        assertTrue(StubServerRule.waitFor(() -> text(r, R.id.register_getTelBtn).startsWith("已发送(")));
        // Each row holds the login password, the repeated password and the toast that submitting
        // must give. The rows run in order, and each one keeps the state left by the one before
        // it.
        String[][] steps = {{"", "", "请勾选同意隐私政策"}, {"", "", "密码长度错误"}, {"abc123", "abc124", "两次输入的密码不一致"},
                {"abc123", "abc123", "短信验证码错误"}};
        for (String[] s : steps) {
            // The agreement box is ticked once, just before the second row. The first row
            // therefore fails on the privacy check, and the later rows reach the password checks.
            if (s[2].equals("密码长度错误")) r.findViewById(R.id.register_xieyi_sel).performClick();
            type(r, R.id.register_loginpass, s[0]);
            type(r, R.id.register_againpass, s[1]);
            r.findViewById(R.id.register_sure).performClick();
            toast(s[2]);
        }
        // The code actually sent to the number, read back from the stub server, lets the final
        // submit pass.
        type(r, R.id.register_telpass, server.sms("13700000000"));
        r.findViewById(R.id.register_sure).performClick();
        assertTrue(StubServerRule.waitFor(r::isFinishing));
        assertEquals("请求成功", ShadowToast.getTextOfLatestToast());
        // The member row on the server holds the password as it was typed.
        assertEquals("abc123", server.row("member", "mobile", "13700000000").get("password"));
        // The agreement link starts XieYiActivity.
        r.findViewById(R.id.register_xieyi).performClick();
        assertEquals(XieYiActivity.class.getName(), next(r));
    }

    @Test
    public void forgottenPasswordIsReset() {
        ForgetActivity f = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        // With no number typed, the code button only asks for one.
        f.findViewById(R.id.forgrt_codeBtn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(f, R.id.forget_mobile, "13800000000");
        f.findViewById(R.id.forgrt_codeBtn).performClick();
        assertTrue(StubServerRule.waitFor(() -> text(f, R.id.forgrt_codeBtn).startsWith("已发送(")));
        type(f, R.id.forget_code, server.sms("13800000000"));
        f.findViewById(R.id.forget_next).performClick();
        // The next screen starts only after the server accepts the code, so the test peeks at the
        // queue without taking from it, then takes the intent.
        assertTrue(StubServerRule.waitFor(() -> shadowOf(f).peekNextStartedActivity() != null));
        Intent i = shadowOf(f).getNextStartedActivity();
        assertEquals("13800000000", i.getStringExtra("mobile"));
        // The reset screen is built from that same intent, so the mobile extra travels with it.
        ResetPassActivity r = Robolectric.buildActivity(ResetPassActivity.class, i).setup().get();
        type(r, R.id.reset_newpass, "654321");
        type(r, R.id.reset_againpass, "654321");
        r.findViewById(R.id.reset_sure).performClick();
        assertTrue(StubServerRule.waitFor(r::isFinishing));
        // The stub server recorded the reset as an https POST to the password endpoint.
        assertEquals("https POST /pls/appapi/account/updatepw.htm", server.seen("/pls/appapi/account/updatepw.htm"));
        // Handing the reset screen's result code back to ForgetActivity makes it finish as well.
        shadowOf(f).receiveResult(i, shadowOf(r).getResultCode(), null);
        assertTrue(f.isFinishing());
        // The new password now works on the login screen.
        LoginActivity a = login("13800000000", "654321");
        assertTrue(StubServerRule.waitFor(a::isFinishing));
    }

    @Test
    public void passwordIsChanged() {
        Users.login("13800000000");
        MyAccountActivity m = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        m.findViewById(R.id.account_changepass).performClick();
        ChangePassActivity c = Robolectric.buildActivity(ChangePassActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        // The wrong old password is rejected first. After that only the old-password field is
        // retyped, and the new ones are kept.
        type(c, R.id.change_oldpass, "111111");
        type(c, R.id.change_newpass, "abcdef");
        type(c, R.id.change_againpass, "abcdef");
        c.findViewById(R.id.change_sure).performClick();
        toast("原密码错误");
        type(c, R.id.change_oldpass, "123456");
        c.findViewById(R.id.change_sure).performClick();
        assertTrue(StubServerRule.waitFor(c::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Changing a password uses the same endpoint as the reset.
        assertEquals("https POST /pls/appapi/account/updatepw.htm", server.seen("/pls/appapi/account/updatepw.htm"));
        LoginActivity a = login("13800000000", "abcdef");
        assertTrue(StubServerRule.waitFor(a::isFinishing));
    }

    /** Log out from the user centre: MyAccountActivity's quit, then the centre shows no member. */
    @Test
    public void quitLogsOut() {
        Users.login("13800000000");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.main_tab_user).performClick();
        // The user tab's views only appear after the tab switch has run, so the test waits for
        // user_name to exist.
        StubServerRule.waitFor(() -> a.findViewById(R.id.user_name) != null);
        shows(a, R.id.user_name, "泰山用户");
        while (shadowOf(a).getNextStartedActivity() != null) ;
        a.findViewById(R.id.user_logo).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        MyAccountActivity m = Robolectric.buildActivity(MyAccountActivity.class, i).setup().get();
        // Quitting finishes the account screen with RESULT_OK.
        m.findViewById(R.id.quit_login).performClick();
        assertTrue(m.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        // Forwards that result and its intent to MainActivity, as the system would, so the user
        // centre can refresh.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, shadowOf(m).getResultIntent());
        shows(a, R.id.user_name, "点击头像登录");
        // Logging out resets the stored address id to "0".
        assertEquals("0", SPUtil.get(a, "addressId", ""));
    }
}
