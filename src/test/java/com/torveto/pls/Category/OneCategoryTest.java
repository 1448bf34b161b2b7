/*
 * Starts OneCategoryActivity with the extras of a type tap (cateId 12, typeId 3, name 牛奶) and
 * waits for its first page of four products. The tests cover paging with load-more, sorting by
 * price both ways, a sort tap dropped while another page loads, adding to the local cart with
 * stock checks and the cart badge, and asking again for a page that failed. cell and name read
 * rows by adapter position and give null for rows with no bound holder, so waitFor can poll them.
 */
package com.torveto.pls.Category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torveto.pls.Cart.CartActivity;
import com.torveto.pls.Cart.Cart_SQLBean;
import com.torveto.pls.Category.OneCategory.OneCategoryActivity;
import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OneCategoryTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private OneCategoryActivity a;
    private RecyclerView list;

    /** Started as CategoryItemAdapter starts it for the type 牛奶 of 乳品. */
    @Before
    public void start() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OneCategoryActivity.class)
                .putExtra("cateId", "12").putExtra("typeId", "3").putExtra("name", "牛奶");
        a = Robolectric.buildActivity(OneCategoryActivity.class, i).setup().get();
        list = a.findViewById(R.id.onecategory_recycler);
        // Both the count and a bound first holder are waited for, since the adapter can report
        // items before layout has bound them.
        assertTrue(StubServerRule.waitFor(() -> list.getAdapter().getItemCount() == 4 && name(0) != null));
    }

    private View cell(int i) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
        return h == null ? null : h.itemView;
    }

    private String name(int i) {
        return cell(i) == null ? null : ((TextView) cell(i).findViewById(R.id.onecategory_pro_name)).getText().toString();
    }

    private String badge() {
        return ((TextView) a.findViewById(R.id.onecategory_cart_num)).getText().toString();
    }

    @Test
    public void pagesAndSortsByPrice() {
        assertEquals("牛奶", ((TextView) a.findViewById(R.id.onecategory_title)).getText().toString());
        assertEquals("¥49.00", ((TextView) cell(0).findViewById(R.id.onecategory_pro_price)).getText().toString());
        ((SmartRefreshLayout) a.findViewById(R.id.onecategory_refrensh)).autoLoadMore();
        assertTrue(StubServerRule.waitFor(() -> list.getAdapter().getItemCount() == 5));

        TextView price = a.findViewById(R.id.onecategory_jiage);
        // The first price tap starts again from one page of four with 酸奶 first; the price tab
        // turns #f45555 and 默认 #3C3F41.
        price.performClick();
        assertTrue(StubServerRule.waitFor(() -> list.getAdapter().getItemCount() == 4 && "酸奶".equals(name(0))));
        assertEquals(Color.parseColor("#f45555"), price.getCurrentTextColor());
        assertEquals(Color.parseColor("#3C3F41"), ((TextView) a.findViewById(R.id.onecategory_moren)).getCurrentTextColor());
        // A second tap reverses the order and relabels the tab 价格降序.
        price.performClick();
        assertTrue(StubServerRule.waitFor(() -> "纯牛奶".equals(name(0)) && "高钙牛奶".equals(name(1))));
        assertEquals("价格降序", price.getText().toString());

        a.findViewById(R.id.onecategory_rexiao).performClick();
        a.findViewById(R.id.onecategory_moren).performClick(); // before the 销量 page is in: it is dropped
        assertTrue(StubServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && (Boolean) StubServerRule.call("quiet", 300L)));
        // The result is ignored; the call only lets waitFor run once more before the count is
        // read.
        StubServerRule.waitFor(() -> true);
        // Four items in the default order show that the 销量 page did not replace or extend the
        // list.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void addsToCartWithStockChecksAndBadgeSumsRows() {
        cell(1).findViewById(R.id.onecategory_pro_addcart).performClick(); // 酸奶, none in stock
        assertEquals("该商品已售罄！", ShadowToast.getTextOfLatestToast());
        cell(3).findViewById(R.id.onecategory_pro_addcart).performClick(); // 脱脂牛奶, 1 in stock
        // One add of 脱脂牛奶 shows 1 on the badge.
        assertTrue(StubServerRule.waitFor(() -> "1".equals(badge())));
        cell(3).findViewById(R.id.onecategory_pro_addcart).performClick();
        // Its second add exceeds the single one in stock.
        assertTrue(StubServerRule.waitFor(() -> "已达到限购数量！".equals(ShadowToast.getTextOfLatestToast())));
        cell(0).findViewById(R.id.onecategory_pro_addcart).performClick(); // 纯牛奶
        cell(0).findViewById(R.id.onecategory_pro_addcart).performClick();
        // The badge sums the quantities of the rows: 1 + 2 = 3, while the table holds only two
        // rows, milk having num 2 in shop 1.
        assertTrue(StubServerRule.waitFor(() -> "3".equals(badge())));
        assertEquals(2, DataSupport.findAll(Cart_SQLBean.class).size());
        assertEquals(2, DataSupport.where("pdid = ? and shopid = ?", "3", "1").find(Cart_SQLBean.class).get(0).getNum());

        // The go-next button opens CartActivity.
        a.findViewById(R.id.onecategory_go_next).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A page that fails, the first of a new order or the next one, ends the spinner and load-more and comes when asked again. */
    @Test
    public void asksAgainForAFailedPage() {
        SmartRefreshLayout more = a.findViewById(R.id.onecategory_refrensh);
        // Round 1 fails page 1 of the 销量 order, round 2 a following page; toasts is the number of
        // failure toasts expected by then.
        for (int i = 1; i <= 2; i++) {
            int toasts = i;
            // The failure is set for each round because the reset at the end of a round is
            // expected to bring the path back.
            server.drop("/pls/appapi/latlon/soncate/productsForPage.htm");
            if (i == 1) a.findViewById(R.id.onecategory_rexiao).performClick(); // 销量: page 1 again
            else more.autoLoadMore();
            assertTrue(StubServerRule.waitFor(() -> ShadowToast.shownToastCount() == toasts && !ShadowDialog.getLatestDialog().isShowing()));
            StubServerRule.call("reset"); // the network is back
            more.autoLoadMore();
            // After the retry the list holds 3 + i items: 4 after round 1, 5 after round 2.
            assertTrue(StubServerRule.waitFor(() -> list.getAdapter().getItemCount() == 3 + toasts));
        }
    }
}
