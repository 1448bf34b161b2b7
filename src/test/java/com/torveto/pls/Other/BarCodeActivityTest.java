/*
 * Tests BarCodeActivity, the member card screen, logged in and logged out. The logged-in test
 * signs in first through LoginActivity with the seeded phone and password. open builds the screen
 * with the card image path and number extras. Logged out, the number stays empty, and the login
 * dialog's positive button opens LoginActivity.
 */
package com.torveto.pls.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.torveto.pls.Logins.LoginActivity;
import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;
import com.torveto.pls.Data.SPUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BarCodeActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** Logs the seeded member in through the login screen. */
    public static void login() {
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) l.findViewById(R.id.edit_tel)).setText("13800000000");
        ((EditText) l.findViewById(R.id.edit_pass)).setText("123456");
        l.findViewById(R.id.loginBtn).performClick();
        // Login counts as done once the login screen finishes and userName is stored in
        // preferences.
        assertTrue(StubServerRule.waitFor(() -> l.isFinishing() && !"".equals(SPUtil.get(l, "userName", ""))));
    }

    /** As the user centre starts it, from the member's card fields. */
    static BarCodeActivity open() {
        // Extras as the user centre passes them: barcode is an image path, barcodeNum the printed
        // number.
        Intent i = new Intent().putExtra("barcode", "upload/barcode1.png").putExtra("barcodeNum", "8800000000017");
        return Robolectric.buildActivity(BarCodeActivity.class, i).setup().get();
    }

    /** Logged in, the card number shows. */
    @Test
    public void loggedInShowsCardNumber() {
        login();
        TextView num = open().findViewById(R.id.bacode_num);
        // The number appears asynchronously, so the test waits for it.
        assertTrue(StubServerRule.waitFor(() -> "8800000000017".equals(num.getText().toString())));
    }

    /** Logged out, the login check asks to log in and opens the login screen. */
    @Test
    public void loggedOutAsksToLogIn() {
        BarCodeActivity a = open();
        assertTrue(StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要登录才可继续使用,是否登录?", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the button's work happens before started activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Logged out, the number is never filled in.
        assertEquals("", ((TextView) a.findViewById(R.id.bacode_num)).getText().toString());
    }
}
