/*
 * Checks that MainActivity's Vip tab asks for a store before scanning, saves the store that is
 * picked, and then starts the scan screen with that store. It reuses ScanAndGoTest's setup and
 * teardown through an instance, so position, permission and client match those tests. It also uses
 * that class's select() and toast helpers.
 */
package com.torveto.pls.Vip;

import static com.torveto.pls.Order.Orders.login;
import static com.torveto.pls.SaoMaGou.ScanAndGoTest.select;
import static com.torveto.pls.SaoMaGou.ScanAndGoTest.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Main.MainActivity;
import com.torveto.pls.R;
import com.torveto.pls.SaoMaGou.ScanAndGoTest;
import com.torveto.pls.SaoMaGou.TestScanActivity;
import com.torveto.pls.StubServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Vip tab picks the current store and starts scanning. */
@RunWith(RobolectricTestRunner.class)
public class VipFragmentTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    /**
     * An instance kept only so that here() and away() can be called around each test.
     */
    final ScanAndGoTest scan = new ScanAndGoTest();

    /** The position, permission and fresh client of the scan-and-go tests. */
    @Before
    public void here() {
        scan.here();
    }

    @After
    public void away() {
        scan.away();
    }

    @Test
    public void vipTabPicksNearestStoreAndStartsScanning() {
        login();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.main_tab_vip).performClick();
        // Waits until the tab's scan button is in the view hierarchy before clicking it.
        StubServerRule.waitFor(() -> a.findViewById(R.id.home_smg_saobtn) != null);
        a.findViewById(R.id.home_smg_saobtn).performClick();
        toast("请选择门店");
        // Clicking btn2 on what select() returns picks 东岳便利店, and its id 2 is saved under
        // smgshopid.
        select().btn2.performClick();
        assertEquals("东岳便利店▼", ((TextView) a.findViewById(R.id.home_smg_shop_address)).getText().toString());
        assertEquals(2, SPUtil.get(a, "smgshopid", 0));
        while (shadowOf(a).getNextStartedActivity() != null) ;
        a.findViewById(R.id.home_smg_saobtn).performClick();
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(TestScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(2, scan.getIntExtra("shopid", 0));
    }
}
