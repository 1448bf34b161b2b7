/*
 * Opens ScanResultActivity with a barcode in its "code" extra. After the main looper runs, it
 * checks that the product name is empty, that no toast appeared and that the activity has not
 * finished.
 */
package com.torveto.pls.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** Nothing starts it; its request has an empty URL, which fails quietly: the screen stays, empty. */
    @Test
    public void screenStaysEmpty() {
        ScanResultActivity a = Robolectric.buildActivity(ScanResultActivity.class, new Intent().putExtra("code", "6907992500133")).setup().get();
        // Runs posted callbacks first, so an empty name is the request's outcome and not a request
        // still pending.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) a.findViewById(R.id.scan_pro_name)).getText().toString());
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
    }
}
