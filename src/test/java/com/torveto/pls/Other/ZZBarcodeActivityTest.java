/*
 * Robolectric tests drive the member-card application screen against the stub server held by the
 * StubServerRule rule. The first test fills the whole form in order: captcha, mobile number, SMS
 * code, name, region picker, address and ID number. It then checks the stored memberCard row and
 * that each of the three requests went over https. The second test drops the captcha endpoint and
 * checks that the screen still opens. The two static helpers find a TextView by its exact caption
 * anywhere in a view tree and fill an EditText by id.
 */
package com.torveto.pls.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZZBarcodeActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Searches depth first from v and returns the first TextView whose whole text equals text, or
     * null when none matches. Because the loop condition checks instanceof ViewGroup, a leaf view
     * ends the loop at once. The picker dialog's buttons are found this way, by caption, because
     * the test has no ids for them.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * The cast assumes id names an EditText; any other view type throws ClassCastException.
     */
    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Nothing starts it. Captcha, SMS code, the region picker, a wrong ID number refused, then the card, all over https.
     * The captcha image is fetched off the UI thread: a tap returns before it is shown.
     */
    @Test
    public void appliesForMemberCard() {
        // setup() runs the lifecycle through resume, which is what starts the first captcha fetch
        // awaited on the next lines.
        ZZBarcodeActivity a = Robolectric.buildActivity(ZZBarcodeActivity.class).setup().get();
        ImageView captcha = a.findViewById(R.id.barcode_no_have_image);
        assertTrue(StubServerRule.waitFor(() -> captcha.getDrawable() != null));
        // Clearing the image before the tap makes the refetch observable: the image is still null
        // right after performClick, and only a later wait sees a new drawable.
        captcha.setImageDrawable(null);
        captcha.performClick();
        assertNull(captcha.getDrawable());
        assertTrue(StubServerRule.waitFor(() -> captcha.getDrawable() != null));
        type(a, R.id.barcode_no_have_mobile, "13900000001");
        // server.captcha() supplies the answer the stub expects, so the later SMS request is
        // accepted.
        type(a, R.id.barcode_no_have_imageNum, server.captcha());
        TextView smsBtn = a.findViewById(R.id.barcode_no_have_dx_btn);
        smsBtn.performClick();
        // The SMS button's caption changing to the "sent (" countdown prefix is the sign that the
        // code was sent, so server.sms can then hand out that code.
        assertTrue(StubServerRule.waitFor(() -> smsBtn.getText().toString().startsWith("已发送(")));
        type(a, R.id.barcode_no_have_dx, server.sms("13900000001"));
        type(a, R.id.barcode_no_have_zsxm, "李四");
        type(a, R.id.barcode_no_have_address_detail, "岱宗大街1号");

        a.findViewById(R.id.barcode_no_have_address).performClick();
        // The region picker opens as the most recent dialog, and its buttons are looked up in the
        // window's decor view.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(a.getResources().getColor(R.color.NavigationColor), find(picker, "取消").getCurrentTextColor());
        // Confirming without moving any wheel accepts the default first entries, giving the
        // province-city-district string checked next.
        find(picker, "确定").performClick();
        assertEquals("北京市-北京市-东城区", ((TextView) a.findViewById(R.id.barcode_no_have_address)).getText().toString());

        // A 17-digit ID number must be refused with the "18 digits" toast before the valid
        // 18-digit one is tried.
        type(a, R.id.barcode_no_have_sfzh, "37090219900101123");
        a.findViewById(R.id.barcode_no_have_get).performClick();
        assertTrue(StubServerRule.waitFor(() -> "身份证18位数不匹配".equals(ShadowToast.getTextOfLatestToast())));
        type(a, R.id.barcode_no_have_sfzh, "370902199001011235");
        a.findViewById(R.id.barcode_no_have_get).performClick();
        // A successful submit finishes the activity with RESULT_OK.
        assertTrue(StubServerRule.waitFor(a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The stored row is looked up by mobile number, and its fields are joined with spaces so a
        // single assertion shows every mismatch at once.
        Map<String, Object> card = server.row("memberCard", "mobile", "13900000001");
        assertEquals("李四 370902199001011235 北京市 东城区 岱宗大街1号", card.get("name") + " " + card.get("certNo") + " "
                + card.get("province") + " " + card.get("district") + " " + card.get("address"));
        // Each of these three endpoints must have been called, and server.seen must report it as
        // an https request.
        for (String path : new String[] {"/pls/appapi/bingding/codenew.htm", "/wxo2o/member/checkCertNo.htm", "/pls/appapi/hx/member/registCard.htm"}) {
            assertTrue(path, server.seen(path).startsWith("https "));
        }
    }

    /** With no network the screen still opens, and the failed captcha fetch ends with its empty image set. */
    @Test
    public void opensWithoutNetwork() {
        // Dropping the captcha path makes its request fail, which stands in for a missing network
        // in this test.
        server.drop("/MyImageServlet");
        ZZBarcodeActivity a = Robolectric.buildActivity(ZZBarcodeActivity.class).setup().get();
        // Even after the failed fetch an image drawable is set, and the next line confirms the
        // request was actually attempted.
        assertTrue(StubServerRule.waitFor(() -> ((ImageView) a.findViewById(R.id.barcode_no_have_image)).getDrawable() != null));
        assertNotNull(server.seen("/MyImageServlet"));
    }
}
