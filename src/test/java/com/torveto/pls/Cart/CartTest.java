/*
 * Drives CartActivity and the cart tab of MainActivity under Robolectric against the
 * StubServerRule server, seeding local Cart_SQLBean rows through LitePal and logging in first
 * where a test needs it. Helpers find a list item by the text one of its views shows (item, pd,
 * shop), read texts from it, and read the saved row of a product, so each test can tap a control
 * and then compare both the screen and the database. Most tests start with open(), which logs in,
 * seeds three rows, builds the activity and waits until the last product is shown; any result that
 * arrives asynchronously is polled with waitFor.
 */
package com.torveto.pls.Cart;

import static com.torveto.pls.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.pls.Logins.LoginActivity;
import com.torveto.pls.Main.MainActivity;
import com.torveto.pls.Order.FillOrder.FillInOrderActivity;
import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;
import com.torveto.pls.ThirdPart.OkHttp;
import com.torveto.pls.User.Users;

import java.util.Arrays;
import java.util.List;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The delivery cart (Cart/*). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CartTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** Logs the seeded member in through the app's own OkHttp client (so the session cookie is the app's). */
    public static void login() {
        Users.login("13800000000");
    }

    /** Local cart rows, each {shopid, pdid, num, issel}. */
    public static void cart(int[]... rows) {
        for (int[] r : rows) {
            Cart_SQLBean b = new Cart_SQLBean();
            b.setShopid(r[0]);
            b.setPdid(r[1]);
            b.setNum(r[2]);
            b.setIssel(r[3]);
            b.save();
        }
    }

    /** The list item under root whose view id shows text, or null. */
    public static View item(View v, int id, String text) {
        // Depth-first search; a view matches only when both its id and its text match, and the
        // cast assumes any view with that id is a TextView.
        if (v.getId() == id && ((TextView) v).getText().toString().equals(text)) {
            while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
            return v;
        }
        // Children are searched in order and the first hit wins, so of two items showing the same
        // text the earlier one is returned.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = item(((ViewGroup) v).getChildAt(i), id, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The text of view id in row v; null while a reload has emptied the list (v null). */
    static String text(View v, int id) { return v == null ? null : ((TextView) v.findViewById(id)).getText().toString(); }

    /**
     * Set by open() or directly by a test; every helper below searches this activity's window.
     */
    private CartActivity a;

    private View pd(String name) { return item(a.getWindow().getDecorView(), R.id.cart_pro_name, name); }

    private View shop(String name) { return item(a.getWindow().getDecorView(), R.id.cart_shop_name, name); }

    /**
     * Counts items of the outer list, which are shop cards, not products: three seeded rows in two
     * shops give 2.
     */
    private int count() { return ((RecyclerView) a.findViewById(R.id.cart_recycler)).getAdapter().getItemCount(); }

    /**
     * Looks up by product id only and takes the first match, so it is only unambiguous while a
     * product sits in one shop; it returns null once the row is deleted.
     */
    private static Cart_SQLBean row(int pdid) {
        List<Cart_SQLBean> l = DataSupport.where("pdid = ?", "" + pdid).find(Cart_SQLBean.class);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Milk x2 and yoghurt (sold out) in shop 1, apples x1 in shop 2; logged in. */
    private void open() {
        login();
        cart(new int[]{1, 3, 2, 1}, new int[]{1, 4, 1, 1}, new int[]{2, 5, 1, 1});
        // Rows are seeded before setup() so the activity's first load already sees them.
        a = Robolectric.buildActivity(CartActivity.class).setup().get();
        // waitFor returns false when its condition never holds, which assertTrue turns into a
        // failure instead of a hang.
        assertTrue(waitFor(() -> pd("红富士苹果") != null));
    }

    @Test
    public void loadsPricedShops() {
        open();
        assertEquals(2, count());
        // Both shop cards must be found; the per-card checks below read views inside each card.
        View s1 = shop("凌云超市"), s2 = shop("鲜果坊");
        assertEquals("已选2件", text(s1, R.id.cart_total_num));
        assertEquals("¥103.0", text(s1, R.id.cart_total_price));
        assertEquals(View.GONE, s1.findViewById(R.id.cart_send_price).getVisibility());
        assertEquals("5.10", text(s2, R.id.cart_send_price));
        assertEquals("¥9.9", text(s2, R.id.cart_total_price));
        assertEquals("¥49.00", text(pd("纯牛奶"), R.id.cart_pro_price));
        // Only the sold-out yoghurt row shows the cart_pro_sq marker.
        assertEquals(View.VISIBLE, pd("酸奶").findViewById(R.id.cart_pro_sq).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.cart_nodata_line).getVisibility());
    }

    @Test
    public void notLoggedInShowsPanelAndLogin() {
        // A row is seeded but login is skipped, so the not-logged-in panel is expected instead of
        // the list, and LoginActivity is started.
        cart(new int[]{1, 3, 2, 1});
        a = Robolectric.buildActivity(CartActivity.class).setup().get();
        assertTrue(waitFor(() -> a.findViewById(R.id.cart_nologin_line).getVisibility() == View.VISIBLE));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // the Cart tab (CartFragment) of the tab host
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_cart).performClick();
        assertTrue(waitFor(() -> {
            View v = main.findViewById(R.id.cart_nologin_line);
            return v != null && v.getVisibility() == View.VISIBLE;
        }));
    }

    @Test
    public void clearEmptiesCart() {
        open();
        a.findViewById(R.id.cart_del_image).performClick();
        // The latest dialog is the confirmation opened by the delete icon; its positive button
        // does the clear.
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> count() == 0));
        // The clear must empty the LitePal table as well as the list.
        assertEquals(0, DataSupport.findAll(Cart_SQLBean.class).size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cart_nodata_line).getVisibility());
    }

    @Test
    public void unselectRepricesShop() {
        open();
        // Unticking writes issel 0 to the saved row at once, checked without waiting, while the
        // shop totals only change after the reload, which is waited for.
        pd("纯牛奶").findViewById(R.id.cart_pro_check).performClick();
        assertEquals(0, row(3).getIssel());
        assertTrue(waitFor(() -> "已选0件".equals(text(shop("凌云超市"), R.id.cart_total_num))));
        assertEquals("20.00", text(shop("凌云超市"), R.id.cart_send_price));
    }

    /** Milk is also in shop 2's local rows; binding and unticking shop 1's milk leave that row alone. */
    @Test
    public void otherShopsRowOfSameProductKept() {
        // Seeded before open(), so product 3 is in shop 1 (quantity 2) and in shop 2 (quantity 5);
        // row(3) would be ambiguous, hence the query by both pdid and shopid.
        cart(new int[]{2, 3, 5, 1});
        open();
        pd("纯牛奶").findViewById(R.id.cart_pro_check).performClick();
        assertTrue(waitFor(() -> "已选0件".equals(text(shop("凌云超市"), R.id.cart_total_num))));
        Cart_SQLBean other = DataSupport.where("pdid = ? and shopid = ?", "3", "2").find(Cart_SQLBean.class).get(0);
        assertEquals(5, other.getNum());
        assertEquals(1, other.getIssel());
    }

    /** The cart tab's reload fails; the emptied list is shown empty, scrolling it does not crash. */
    @Test
    @Config(qualifiers = "w360dp-h300dp")
    public void failedReloadShowsEmptiedList() {
        login();
        cart(new int[]{1, 3, 2, 1}, new int[]{1, 4, 1, 1}, new int[]{2, 5, 1, 1});
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_cart).performClick();
        assertTrue(waitFor(() -> item(main.getWindow().getDecorView(), R.id.cart_pro_name, "纯牛奶") != null));
        // From here the cart info request is expected to fail, so the untick below triggers a
        // reload that fails with the 请求失败 toast.
        server.drop("/pls/appapi/new/latlng/cart/info-new.htm");
        item(main.getWindow().getDecorView(), R.id.cart_pro_name, "纯牛奶").findViewById(R.id.cart_pro_check).performClick();
        assertTrue(waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast())));
        RecyclerView rv = main.findViewById(R.id.cart_recycler);
        rv.scrollBy(0, 1000);
        // Idling the main looper lets the layout after the scroll run before the children are
        // counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, rv.getChildCount());
    }

    @Test
    public void increaseStopsAtSoldOutAndStock() {
        // Product 3 gets a stock of 3 on the stub, so milk at quantity 2 can rise once, to 3, and
        // no further.
        server.row("product", "id", 3).put("store", "3");
        open();
        pd("纯牛奶").findViewById(R.id.cart_pro_jia).performClick();
        assertTrue(waitFor(() -> "3".equals(text(pd("纯牛奶"), R.id.cart_pro_num))));
        assertEquals(3, row(3).getNum());
        pd("纯牛奶").findViewById(R.id.cart_pro_jia).performClick();
        // Checked without waitFor, so the limit toast must come straight from the tap.
        assertEquals("已达到限购数量", ShadowToast.getTextOfLatestToast());
        pd("酸奶").findViewById(R.id.cart_pro_jia).performClick();
        assertEquals("该商品已售罄!", ShadowToast.getTextOfLatestToast());
        // Neither refused tap changes the saved quantity.
        assertEquals(3, row(3).getNum());
    }

    @Test
    public void decreaseRemovesAtZero() {
        open();
        // Apples at quantity 1 drop to 0: the row is deleted and shop 2's card goes, leaving one
        // card.
        pd("红富士苹果").findViewById(R.id.cart_pro_jian).performClick();
        assertTrue(waitFor(() -> count() == 1));
        assertNull(row(5));
        // Milk at quantity 2 drops only to 1 and keeps its row.
        pd("纯牛奶").findViewById(R.id.cart_pro_jian).performClick();
        assertTrue(waitFor(() -> "1".equals(text(pd("纯牛奶"), R.id.cart_pro_num))));
        assertEquals(1, row(3).getNum());
    }

    @Test
    public void typedQuantityIsChecked() {
        open();
        pd("纯牛奶").findViewById(R.id.cart_pro_num).performClick();
        // The quantity tap opens ChangeDialog; the test reaches its input and confirm button
        // through its fields.
        ChangeDialog d = (ChangeDialog) ShadowDialog.getLatestDialog();
        // Each bad entry gets its toast and leaves the dialog open: empty, zero, and 31, which is
        // refused as over stock.
        for (String[] c : new String[][]{{"", "数量不能为空"}, {"0", "不可以输入0"}, {"31", "超出库存数量"}}) {
            d.mEtnum.setText(c[0]);
            d.mBtnConnect.performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertTrue(d.isShowing());
        }
        // 5 is accepted, closes the dialog, and is shown and saved.
        d.mEtnum.setText("5");
        d.mBtnConnect.performClick();
        assertFalse(d.isShowing());
        assertTrue(waitFor(() -> "5".equals(text(pd("纯牛奶"), R.id.cart_pro_num))));
        assertEquals(5, row(3).getNum());
    }

    @Test
    public void eachShopCardFoldsOnItsOwn() {
        open();
        // Both cards are folded, then only the second unfolded again, so the fold state belongs to
        // each card and is not shared.
        shop("凌云超市").findViewById(R.id.cart_down_up_image).performClick();
        shop("鲜果坊").findViewById(R.id.cart_down_up_image).performClick();
        for (String s : Arrays.asList("凌云超市", "鲜果坊")) {
            assertEquals(View.GONE, shop(s).findViewById(R.id.cart_pro_recycler).getVisibility());
            assertEquals(View.GONE, shop(s).findViewById(R.id.cart_info_line).getVisibility());
        }
        shop("鲜果坊").findViewById(R.id.cart_down_up_image).performClick();
        assertEquals(View.VISIBLE, shop("鲜果坊").findViewById(R.id.cart_pro_recycler).getVisibility());
    }

    @Test
    public void checkoutTakesSelectedRowsOfOneShop() {
        open();
        // Added after the activity loaded and unselected, so product 1 must not reach the order.
        cart(new int[]{1, 1, 1, 0});
        shop("凌云超市").findViewById(R.id.cart_go_fill).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(FillInOrderActivity.class.getName(), i.getComponent().getClassName());
        // json is pdid:num of each selected row of shop 1, each followed by a comma: milk 3:2 and
        // yoghurt 4:1; apples from shop 2 and the unselected product 1 are absent.
        assertEquals("3:2,4:1,", i.getStringExtra("json"));
        assertEquals(1, i.getIntExtra("shopid", 0));
        assertEquals(Arrays.asList("3", "4"), i.getStringArrayListExtra("arr"));
    }
}
