package com.torveto.pls.Logins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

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
        assertTrue(StubServerRule.waitFor(() -> "泰山用户".equals(SPUtil.get(a, "userName", ""))));
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertEquals("13800000000", SPUtil.get(a, "userMobile", ""));
        assertEquals("upload/barcode1.png", SPUtil.get(a, "barcode", ""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerError() {
        LoginActivity a = login("13800000000", "654321");
        assertTrue(StubServerRule.waitFor(() -> ShadowToast.shownToastCount() > 0));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("", SPUtil.get(a, "userName", ""));
    }
}
