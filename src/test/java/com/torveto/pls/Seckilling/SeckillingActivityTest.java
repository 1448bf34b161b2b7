/*
 * Robolectric tests cover the flash-sale screen. It shows one KSIndicator tab per session, and
 * each page is an MSFragment whose RecyclerView has a header at position 0 with the countdown and
 * shop ads, followed by product rows. rows() finds a session's list by its subiectId, which is how
 * every test reaches a page. The tests check countdown labels and sold states, and opening the
 * product and store screens. They also check that recycled rows keep their own old price, that a
 * page reloads after its countdown ends while off screen, and that tabs survive recreation.
 */
package com.torveto.pls.Seckilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torveto.pls.Product.ProductDetailActivity;
import com.torveto.pls.R;
import com.torveto.pls.Store.StoreActivity;
import com.torveto.pls.StubServerRule;
import com.torveto.pls.ThirdPart.KSIndicator;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SeckillingActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list of a session, once at least n rows (countdown, products) are laid out; else null. */
    static RecyclerView rows(SeckillingActivity a, int subjectId, int n) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (((MSFragment) f).subiectId != subjectId || f.getView() == null) continue;
            RecyclerView r = f.getView().findViewById(R.id.ms_recycler);
            return r.getChildCount() >= n ? r : null;
        }
        return null;
    }

    /** Sessions as tabs; the running one counts down to its end with sold %, the next one to its start. */
    @Test
    public void sessionsShowCountdownsAndProducts() {
        SeckillingActivity a = Robolectric.buildActivity(SeckillingActivity.class).setup().get();
        KSIndicator tabs = a.findViewById(R.id.ms_rvpindicator);
        // Session 1 needs the header plus two products, and session 2 the header plus one.
        assertTrue(StubServerRule.waitFor(() -> rows(a, 1, 3) != null && rows(a, 2, 2) != null));
        assertEquals("10:00\n抢购中", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("14:00\n即将开始", ((TextView) tabs.getChildAt(1)).getText().toString());

        RecyclerView now = rows(a, 1, 3);
        View head = now.getChildAt(0), milk = now.getChildAt(1), biscuit = now.getChildAt(2);
        assertEquals("抢购中，先到先得！", text(head, R.id.ms_banner_info));
        assertEquals("距结束", text(head, R.id.ms_banner_jv));
        // Hours and minutes sit in separate views and are joined here for a single comparison.
        assertEquals("01:29", text(head, R.id.ms_banner_hh) + ":" + text(head, R.id.ms_banner_mm));
        assertEquals("纯牛奶", text(milk, R.id.ms_pro_name));
        assertEquals("¥39.9 ¥59.0", text(milk, R.id.ms_pro_price) + " " + text(milk, R.id.ms_pro_old_price));
        assertEquals("已售60% 去抢购", text(milk, R.id.ms_pro_jindu) + " " + text(milk, R.id.ms_pro_cartbtn));
        // The second product is sold out, so both its progress text and its button show the
        // sold-out wording.
        assertEquals("已售完 已售罄", text(biscuit, R.id.ms_pro_jindu) + " " + text(biscuit, R.id.ms_pro_cartbtn));

        milk.performClick();
        Intent pd = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), pd.getComponent().getClassName());
        assertEquals(1, pd.getIntExtra("shopid", 0));
        assertEquals(3, pd.getIntExtra("pdid", 0));
        ((RecyclerView) head.findViewById(R.id.ms_horizontal_recycler)).getChildAt(0).performClick();
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(1, shop.getIntExtra("shopid", 0));

        // The upcoming session counts down to its start, shows 0% sold and "敬请期待" on its button.
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.ms_viewpager)).getCurrentItem());
        RecyclerView next = rows(a, 2, 2);
        assertEquals("距开始", text(next.getChildAt(0), R.id.ms_banner_jv));
        assertEquals("01:59", text(next.getChildAt(0), R.id.ms_banner_hh) + ":" + text(next.getChildAt(0), R.id.ms_banner_mm));
        assertEquals("已售0% 敬请期待", text(next.getChildAt(1), R.id.ms_pro_jindu) + " " + text(next.getChildAt(1), R.id.ms_pro_cartbtn));
    }

    /**
     * A session with more products than the screen holds (old price from the price, then from the market price, then
     * none), scrolled down and back: each row shows its own old price.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void longSessionRowsShowTheirOwnOldPrice() {
        // Products cloned from the first one get a new pdId and promotePrice and are added to the
        // served list. That gives 2 + 9 = 11 products, the length of want.
        List<Map<String, Object>> products = server.rows("seckillProduct");
        String[][] more = {{"2", "40"}, {"6", "6.8"}, {"7", "11"}, {"8", "99"}, {"9", "99"}, {"10", "99"}, {"11", "99"}, {"12", "99"}, {"1", "99"}};
        for (String[] m : more) {
            Map<String, Object> p = (Map<String, Object>) ((HashMap<?, ?>) products.get(0)).clone();
            p.put("pdId", m[0]);
            p.put("promotePrice", m[1]);
            products.add(p);
        }
        // want is indexed by adapter position minus 1, because position 0 is the header. Entries
        // with a single price expect the old-price view to be hidden.
        String[] want = {"纯牛奶 ¥39.9 ¥59.0", "奥利奥夹心饼干 ¥5.9 ¥9.9", "每日坚果 ¥40.0 ¥45.0", "香蕉 ¥6.8 ¥7.0", "库尔勒香梨 ¥11.0 ¥12.0",
                "宫保鸡丁 ¥99.0", "鱼香肉丝 ¥99.0", "米饭 ¥99.0", "高钙牛奶 ¥99.0", "脱脂牛奶 ¥99.0", "奥利奥夹心饼干 ¥99.0"};
        SeckillingActivity a = Robolectric.buildActivity(SeckillingActivity.class).setup().get();
        assertTrue(StubServerRule.waitFor(() -> rows(a, 1, 3) != null));
        RecyclerView list = rows(a, 1, 3);
        // Twenty 100-pixel steps down and then up. After each step, every laid-out row is checked
        // so that recycled views never show another row's old price.
        for (int dy : new int[] {100, -100}) {
            for (int step = 0; step < 20; step++) {
                list.scrollBy(0, dy);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View row = list.getChildAt(i);
                    int p = list.getChildAdapterPosition(row);
                    if (p == 0) continue;
                    TextView old = row.findViewById(R.id.ms_pro_old_price);
                    assertEquals(want[p - 1], text(row, R.id.ms_pro_name) + " " + text(row, R.id.ms_pro_price)
                            + (old.getVisibility() == View.VISIBLE ? " " + old.getText() : ""));
                }
            }
            // At the bottom, the last child is at position 11 (header plus 11 products); at the
            // top, the first child is the header at 0.
            assertEquals(dy > 0 ? want.length : 0, list.getChildAdapterPosition(list.getChildAt(dy > 0 ? list.getChildCount() - 1 : 0)));
        }
    }

    /**
     * A third session; the running session's countdown ends while its tab's view is gone (third tab shown):
     * its reload shows once the tab is back. Recreated (rotation), the restored tabs keep their sessions and shop ads.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void tabsReloadAwayAndKeepTheirSessionsWhenRecreated() {
        List<Map<String, Object>> sessions = server.rows("seckill");
        // The third session is cloned from the second with subjectId 3 and start "+300"; session
        // 1's end is set to "+1" so its countdown finishes during the test.
        Map<String, Object> third = (Map<String, Object>) ((HashMap<?, ?>) sessions.get(1)).clone();
        third.put("subjectId", "3");
        third.put("start", "+300");
        sessions.add(third);
        server.row("seckill", "subjectId", 1).put("end", "+1");
        ActivityController<SeckillingActivity> c = Robolectric.buildActivity(SeckillingActivity.class).setup();
        assertTrue(StubServerRule.waitFor(() -> rows(c.get(), 1, 3) != null));
        ViewPager pager = c.get().findViewById(R.id.ms_viewpager);
        // Showing the third tab lets the first tab's view be destroyed before its countdown ends.
        pager.setCurrentItem(2, false);
        assertTrue(StubServerRule.waitFor(() -> rows(c.get(), 3, 1) != null));
        // After product 3's sold value is changed, its reload must show it sold out once tab 0 is
        // back.
        server.row("seckillProduct", "pdId", 3).put("sold", "20");
        // Advancing the main looper by 61 seconds runs the countdown past session 1's end, which
        // starts the reload while its view is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(StubServerRule.waitFor(() -> (Boolean) StubServerRule.call("quiet", 150L)));
        pager.setCurrentItem(0, false);
        assertTrue(StubServerRule.waitFor(() -> rows(c.get(), 1, 3) != null
                && "已售完 已售罄".equals(text(rows(c.get(), 1, 3).getChildAt(1), R.id.ms_pro_jindu) + " " + text(rows(c.get(), 1, 3).getChildAt(1), R.id.ms_pro_cartbtn))));

        // recreate() rebuilds the activity as a rotation would. The restored fragments must still
        // find sessions 1 and 2, and the header must still show its 2 shop ads.
        c.recreate();
        assertTrue(StubServerRule.waitFor(() -> rows(c.get(), 1, 3) != null && rows(c.get(), 2, 2) != null));
        RecyclerView ads = rows(c.get(), 1, 3).getChildAt(0).findViewById(R.id.ms_horizontal_recycler);
        assertEquals(2, ads.getAdapter().getItemCount());
    }
}
