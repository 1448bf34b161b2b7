/*
 * Checks HxOrderActivity's list of in-store receipts against StubServerRule data. After login the
 * test rewrites the line totals of one receipt and opens the screen. It then reads the receipt
 * rows, their nested line lists and their totals through the Orders helpers. The rewritten totals
 * make the receipt total a case where float addition is inexact.
 */
package com.torveto.pls.Order.HxOrder;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torveto.pls.Order.Orders;
import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** In-store receipts with their lines and totals. */
@RunWith(RobolectricTestRunner.class)
public class HxOrderActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void listsReceiptsWithTotals() {
        Orders.login();
        // 2.20 + 6.50 + 12.90 is exactly 21.60, so the label must show ¥21.6 and not the float
        // sum's 21.599998.
        String[] totals = {"2.20", "6.50", "12.90"}; // as floats they add up to 21.599998
        int n = 0;
        // Only lines of receipt 0012405250031 get new totals, in table order; the receipt must
        // have at most three lines or the array index overruns.
        for (Map<String, Object> l : server.rows("hxorderline")) if (l.get("saleNo").equals("0012405250031")) l.put("ssTotal", totals[n++]);
        HxOrderActivity a = Robolectric.buildActivity(HxOrderActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.hx_order_recycler);
        // Two receipts; the list fills asynchronously, so rows waits for them.
        Orders.rows(rv, 2);
        View r = Orders.row(rv, 0);
        assertEquals("凌云超市泰山店", Orders.text(r, R.id.hx_order_shop_name));
        assertEquals("流水号：0012405250031", Orders.text(r, R.id.hx_order_num));
        assertEquals("2024-05-25 18:32:10", Orders.text(r, R.id.hx_order_time));
        assertEquals("¥21.6", Orders.text(r, R.id.hx_order_all_price));
        RecyclerView lines = r.findViewById(R.id.hx_order_detail_recycle);
        // Each receipt row holds its own RecyclerView of lines, here three.
        Orders.rows(lines, 3);
        assertEquals("纯牛奶250ml", Orders.text(Orders.row(lines, 0), R.id.hx_order_detail_name));
        assertEquals("¥12.90", Orders.text(Orders.row(lines, 2), R.id.hx_order_detail_price));
        // The second receipt keeps its seeded lines and total.
        assertEquals("¥12.8", Orders.text(Orders.row(rv, 1), R.id.hx_order_all_price));
    }
}
