/*
 * Tests the scan-and-go order list against the stub server. Before each test a user is logged in,
 * and AllOrderSmgActivity is built and waited on until its first four orders show. The tests then
 * page, pay, show barcodes and delete through row buttons, and check views, stored preferences,
 * started intents and server rows. A row's action button changes its label and target with the
 * order's status, which several tests check after rows have been reused.
 */
package com.torveto.pls.Order;

import static com.torveto.pls.Order.Orders.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;
import com.torveto.pls.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** Scan-and-go orders: list, pay a pending one, exit barcode of a paid one, delete. */
@RunWith(RobolectricTestRunner.class)
public class AllOrderSmgActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    AllOrderSmgActivity a;
    RecyclerView rv;

    @Before
    public void open() {
        login();
        a = Robolectric.buildActivity(AllOrderSmgActivity.class).setup().get();
        rv = list(a, R.id.oeder_all_smg_recycler);
        rows(rv, 4);
    }

    /**
     * The action button of the row at pos, whose label depends on the order's status.
     */
    View button(int pos) {
        return row(rv, pos).findViewById(R.id.order_again_smg_btn);
    }

    @Test
    public void listsScanOrdersWithLines() {
        View r = row(rv, 0);
        assertEquals("凌云超市无人店", text(r, R.id.order_all_smg_name));
        assertEquals("支付成功", text(r, R.id.order_all_smg_status));
        assertEquals("订单号:202405261001", text(r, R.id.order_all_smg_ordernumber));
        assertEquals("共3件", text(r, R.id.order_all_smg_pdnumber));
        assertEquals("实付:¥13.90", text(r, R.id.order_all_smg_price));
        // Each order row nests its own list of product lines, two for this order.
        RecyclerView lines = r.findViewById(R.id.order_all_smg_recycler);
        rows(lines, 2);
        assertEquals("x2", text(row(lines, 0), R.id.order_all_smg_pro_count));
        assertEquals("¥9.9", text(row(lines, 1), R.id.order_all_smg_pro_price));
        scrollToEnd(rv);
        // Loading the second page brings the list to six orders.
        rows(rv, 6);
        assertEquals("已取消", text(row(rv, 5), R.id.order_all_smg_status));
    }

    @Test
    public void paysPendingScanOrder() {
        // A pending order offers payment.
        assertEquals("订单支付", text(row(rv, 1), R.id.order_again_smg_btn));
        button(1).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("202405251002", i.getStringExtra("orderNo"));
        // Before the payment screen starts, the list stores the values the test expects under smg
        // and smgOrder.
        assertEquals(1000, SPUtil.get(a, "smg", 0));
        assertEquals("202405251002", SPUtil.get(a, "smgOrder", ""));
    }

    @Test
    public void showsExitBarcodeOfPaidOrder() throws Exception {
        scrollToEnd(rv);
        rows(rv, 6);
        row(rv, 5); // down to the last order, then back to the paid one above it (its holder came from the pending row)
        // The fifth order is paid, so its button offers the barcode.
        assertEquals("查看条码", text(row(rv, 4), R.id.order_again_smg_btn));
        button(4).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // SMGTxmActivity is built from the started intent and shows the order number as text.
        SMGTxmActivity t = Robolectric.buildActivity(SMGTxmActivity.class, i).setup().get();
        assertEquals("202405221005", text(t.getWindow().getDecorView(), R.id.smg_pay_success_order));
        // The image's bitmap is decoded with ZXing to prove that it encodes the same order number.
        Bitmap b = ((BitmapDrawable) ((ImageView) t.findViewById(R.id.smg_pay_success_image)).getDrawable()).getBitmap();
        // getPixels fills one int per pixel, row by row, and RGBLuminanceSource reads the array
        // with the same width and height.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        BinaryBitmap bb = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
        assertEquals("202405221005", new MultiFormatReader().decode(bb).getText());
    }

    /** Page 2 fails to load; load-more is finished and asks for page 2 again. */
    @Test
    public void failedPageIsAskedAgain() {
        // Dropping the list endpoint after the first page has loaded makes page 2 fail.
        server.drop("/shop/appapi/scan/Orders/mlist.htm");
        scrollToEnd(rv);
        assertTrue(StubServerRule.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast())));
        // autoLoadMore returns true only when a new load can start, which shows the failed load
        // was finished.
        assertTrue(((SmartRefreshLayout) a.findViewById(R.id.order_all_smg_refresh)).autoLoadMore());
        // pageNo is still 2, so the retry asks for the same page.
        assertEquals(2, (int) ReflectionHelpers.getField(a, "pageNo"));
    }

    /** The reload after a delete fails; the emptied list is shown empty, scrolling it does not crash. */
    @Test
    public void failedReloadAfterDeleteShowsEmptiedList() {
        server.drop("/shop/appapi/scan/Orders/mlist.htm");
        // Deleting the first order triggers a reload of the list, and that reload fails here.
        row(rv, 0).findViewById(R.id.order_del_smg_btn).performClick();
        dialog(OK);
        assertTrue(StubServerRule.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast())));
        // Scrolling the emptied list must not crash, and no rows are shown.
        rv.scrollBy(0, 1000);
        idle();
        assertEquals(0, rv.getChildCount());
    }

    @Test
    public void deletesPaidOrderThenLoadsMoreAgain() {
        scrollToEnd(rv);
        rows(rv, 6);
        scrollToEnd(rv);
        row(rv, 0).findViewById(R.id.order_del_smg_btn).performClick();
        dialog(OK);
        // On the server the delete sets the order's hidden field to "1".
        assertTrue(StubServerRule.waitFor(() -> "1".equals(server.row("smgorder", "orderNo", "202405261001").get("hidden"))));
        // The reload shows the first page again, four rows.
        rows(rv, 4);
        for (int p = 0; p < 4; p++) {
            String status = text(row(rv, p), R.id.order_all_smg_status);
            // Each row's button must match its own status, even though holders have been reused.
            if (status.equals("待支付")) assertEquals("订单支付", text(row(rv, p), R.id.order_again_smg_btn));
            if (status.equals("支付成功")) assertEquals("查看条码", text(row(rv, p), R.id.order_again_smg_btn));
        }
        scrollToEnd(rv);
        // Load-more works again: six orders minus the deleted one leaves five.
        rows(rv, 5);
    }
}
