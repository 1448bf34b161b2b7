/*
 * Tests the delivery order list against the stub server, with a user logged in before each test.
 * Most tests call start, which builds AllOrderActivity and waits for its first four rows. They
 * then act on rows through the Orders helpers and check both the views and the server tables the
 * actions changed. Rating and reordering leave the list through a started intent, which the test
 * reads and, for rating, uses to build FillEvaluationActivity.
 */
package com.torveto.pls.Order;

import static com.torveto.pls.Order.Orders.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torveto.pls.Order.Evaluation.FillEvaluationActivity;
import com.torveto.pls.Order.FillOrder.FillInOrderActivity;
import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The delivery order list, delete, rate, reorder. */
@RunWith(RobolectricTestRunner.class)
public class AllOrderActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    /**
     * Set by start, together with rv.
     */
    AllOrderActivity a;
    RecyclerView rv;

    @Before
    public void open() {
        // Only logs in, so a test can change server data before it calls start.
        login();
    }

    void start() {
        a = Robolectric.buildActivity(AllOrderActivity.class).setup().get();
        rv = list(a, R.id.oeder_all_recycler);
        // The first page holds four orders.
        rows(rv, 4);
    }

    @Test
    public void listsOrdersPageByPage() {
        start();
        View r = row(rv, 0);
        assertEquals("凌云超市", text(r, R.id.order_all_name));
        assertEquals("待付款", text(r, R.id.order_all_status));
        assertEquals("订单编号：20240526001", text(r, R.id.order_all_ordernumber));
        assertEquals("共1件商品", text(r, R.id.order_all_pdnumber));
        assertEquals("共计：¥55.00", text(r, R.id.order_all_price));
        // The third order has three product lines.
        assertEquals("共3件商品", text(row(rv, 2), R.id.order_all_pdnumber));
        scrollToEnd(rv);
        // Scrolling to the end loads the second page, two more orders for six in all.
        rows(rv, 6);
        assertEquals("已取消", text(row(rv, 5), R.id.order_all_status));
        // A second scroll to the end adds nothing, so the count stays at six.
        scrollToEnd(rv);
        assertEquals(6, rv.getAdapter().getItemCount());
    }

    /** The first page fails; the progress dialog goes away. */
    @Test
    public void failedFirstPageDismissesDialog() {
        // With the list endpoint dropped the first load fails. The dialog is then read by
        // reflection from the field ksProssHUD.
        server.drop("/pls/appapi/orders/mlist.htm");
        a = Robolectric.buildActivity(AllOrderActivity.class).setup().get();
        assertTrue(StubServerRule.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(((Dialog) ReflectionHelpers.getField(a, "ksProssHUD")).isShowing());
    }

    @Test
    public void deletesFinishedOrder() {
        start();
        // The first order is unpaid and shows no delete button, while the fourth one does.
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.order_del_btn).getVisibility());
        row(rv, 3).findViewById(R.id.order_del_btn).performClick();
        dialog(OK);
        // On the server the delete sets the order's hidden field to "1".
        assertTrue(StubServerRule.waitFor(() -> "1".equals(server.row("orders", "orderNo", "20240522004").get("hidden"))));
        // After the reload the list still holds four rows, and the next order takes the fourth
        // place.
        assertTrue(StubServerRule.waitFor(() -> rv.getAdapter().getItemCount() == 4
                && "订单编号：20240521005".equals(text(row(rv, 3), R.id.order_all_ordernumber))));
    }

    @Test
    public void ratesFinishedOrder() {
        start();
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.order_pingjia_btn).getVisibility());
        // Rating starts FillEvaluationActivity with the order number in the orderno extra.
        row(rv, 3).findViewById(R.id.order_pingjia_btn).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("20240522004", i.getStringExtra("orderno"));
        FillEvaluationActivity e = Robolectric.buildActivity(FillEvaluationActivity.class, i).setup().get();
        RecyclerView f = list(e, R.id.fillevalution_recycler);
        // Four rows: the shop, two products and the send row.
        rows(f, 4);
        View shop = row(f, 0);
        assertEquals("老街大厨房", text(shop, R.id.filleva_shop_name));
        ((LinearLayout) shop.findViewById(R.id.filleva_shop_sj_star)).getChildAt(2).performClick();
        View pd = row(f, 1);
        assertEquals("宫保鸡丁", text(pd, R.id.filleva_pro_name));
        ((EditText) pd.findViewById(R.id.filleva_pro_edit)).setText("很好吃");
        row(f, 3).findViewById(R.id.filleva_send).performClick();
        assertTrue(StubServerRule.waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(e.isFinishing());
        assertEquals("1", server.row("orders", "orderNo", "20240522004").get("isComment"));
        assertEquals("3", server.row("shopScore", "orderNo", "20240522004").get("serviceScore"));
        Map<String, Object> s = server.row("score", "orderNo", "20240522004");
        assertEquals("8", s.get("pdId"));
        assertEquals("很好吃", s.get("content"));
        // The other product, left without text, still gets a score row with non-empty content.
        assertTrue(server.rows("score").stream().anyMatch(r -> "10".equals(r.get("pdId")) && !r.get("content").toString().isEmpty()));
    }

    /** Twelve products; rows reused while scrolling show and keep each product's own comment. */
    @Test
    @SuppressWarnings("unchecked")
    public void rateRowsKeepTheirOwnComments() {
        // The list is the stub server's own table, so rows added to it show up in the order.
        java.util.List<Map<String, Object>> lines = server.rows("orderline");
        for (int n = 1; n <= 10; n++) {
            // Each clone copies the line for product 10 and renames it. The order gets ten extra
            // products, twelve in all.
            Map<String, Object> l = (Map<String, Object>) ((java.util.HashMap<?, ?>) server.row("orderline", "pdId", 10)).clone();
            l.put("pdName", "米饭" + n);
            lines.add(l);
        }
        start();
        row(rv, 3).findViewById(R.id.order_pingjia_btn).performClick();
        FillEvaluationActivity e = Robolectric.buildActivity(FillEvaluationActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView f = list(e, R.id.fillevalution_recycler);
        // 1 shop row + 12 products + 1 send row = 14.
        rows(f, 14);
        ((EditText) row(f, 1).findViewById(R.id.filleva_pro_edit)).setText("很好吃");
        // Jumping between the last row and the first product forces the view holders to be reused.
        for (int p : new int[]{13, 1, 13, 1, 13}) row(f, p);
        for (int p = 1; p <= 12; p++) {
            // Only the first product row shows the typed comment. A reused holder must not carry
            // it to another row.
            assertEquals(p == 1 ? "很好吃" : "", text(row(f, p), R.id.filleva_pro_edit));
        }
        // The bean behind the screen holds that comment exactly once.
        assertEquals(1, ((com.torveto.pls.Order.Evaluation.FillEvaBean) ReflectionHelpers.getField(e, "evaBean")).getData().getPdList()
                .stream().filter(d -> "很好吃".equals(d.getPingjia())).count());
    }

    @Test
    public void reordersUnlessShopClosed() {
        // Status "3" on shop 2 makes the reorder of the second order fail with the closed-shop
        // toast.
        server.row("shop", "id", 2).put("status", "3");
        start();
        row(rv, 0).findViewById(R.id.order_again_btn).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(FillInOrderActivity.class.getName(), i.getComponent().getClassName());
        // The json extra carries the first order's lines in the form the test expects, and shopid
        // is 1.
        assertEquals("3:1,", i.getStringExtra("json"));
        assertEquals(1, i.getIntExtra("shopid", 0));
        row(rv, 1).findViewById(R.id.order_again_btn).performClick();
        idle();
        assertEquals("店铺已关闭", ShadowToast.getTextOfLatestToast());
        // No screen is started for the closed shop.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
