/*
 * Tests the shop screens under Robolectric against the server rule: the shop page with categories,
 * types and paged products, the shop list, the coupon shop and the voucher detail, including cart
 * counts kept in LitePal. open() builds and sets up an activity and stores it in field a, which
 * list, next, loadsMore and the spinner checks act on, so every helper works on the screen opened
 * last. Tests change server rows, drop request paths or save cart rows before opening a screen,
 * then idle the main looper until the views show the answers.
 */
package com.torveto.pls.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torveto.pls.Cart.CartActivity;
import com.torveto.pls.Cart.Cart_SQLBean;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Product.ProductDetailActivity;
import com.torveto.pls.Product.coupon.ProductCouponActivity;
import com.torveto.pls.R;
import com.torveto.pls.Store.coupon.StoreCouponActivity;
import com.torveto.pls.StubServerRule;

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
public class StoreTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The activity opened last; null until the first open().
     */
    private Activity a;

    private <T extends Activity> T open(Class<T> c, Intent i) {
        T t = Robolectric.buildActivity(c, i).setup().get();
        a = t;
        return t;
    }

    /**
     * Builds an intent for class c with the "shopid" extra its screens read.
     */
    private static Intent shop(Class<?> c, int shopid) {
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("shopid", shopid);
    }

    private RecyclerView list(int id) {
        return a.findViewById(id);
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Waits on the adapter's item count, not on child views, because rows below the screen are not
     * children.
     */
    private void loadsMore(int to) {
        ((SmartRefreshLayout) a.findViewById(R.id.store_pro_refrensh)).autoLoadMore();
        assertTrue(StubServerRule.waitFor(() -> list(R.id.store_right_recycler).getAdapter().getItemCount() == to));
    }

    /** A load-more that fails ends the spinner; once the network is back, the same page comes. */
    private void failsThenLoadsMore(int to) {
        // The load-more request is left unanswered, so the app sees a network failure.
        server.drop("/pls/appapi/shop/pdlist.htm");
        ((SmartRefreshLayout) a.findViewById(R.id.store_pro_refrensh)).autoLoadMore();
        // The toast alone is not enough; the spinner must also be gone, or a failed page would
        // leave it showing.
        assertTrue(StubServerRule.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()) && !spinning()));
        // Resetting the server ends the drop, so the next load-more is answered.
        StubServerRule.call("reset");
        loadsMore(to);
    }

    /**
     * Only the latest dialog is checked; an earlier one still showing is not seen.
     */
    private static boolean spinning() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /**
     * Removes and returns the next started intent, or null when none was started.
     */
    private Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void shopShowsHeaderTypesAndPagedProducts() {
        open(StoreActivity.class, shop(StoreActivity.class, 1));
        RecyclerView pros = list(R.id.store_right_recycler), cates = list(R.id.store_left_recycler);
        // The first load shows one product and two category rows.
        assertTrue(StubServerRule.waitFor(() -> pros.getChildCount() == 1 && cates.getChildCount() == 2));
        assertEquals("凌云超市", text(a.getWindow().getDecorView(), R.id.store_name));
        assertEquals("营业时间：07:00--22:00", text(a.getWindow().getDecorView(), R.id.store_time));
        assertEquals("奥利奥夹心饼干", text(pros.getChildAt(0), R.id.store_pro_name));

        // Each category row holds its own types list; the first category has two types.
        RecyclerView types = cates.getChildAt(0).findViewById(R.id.store_cate_recycler);
        assertEquals(2, types.getChildCount());
        types.getChildAt(1).performClick();
        assertTrue(StubServerRule.waitFor(() -> pros.getChildCount() == 1 && "每日坚果".equals(text(pros.getChildAt(0), R.id.store_pro_name))));
        // The selected type gets the colour background while the other type has none.
        assertEquals(Color.parseColor("#ff9300"), ((ColorDrawable) types.getChildAt(1).getBackground()).getColor());
        assertNull(types.getChildAt(0).getBackground());
        loadsMore(1); // the only page: no more data for this type

        cates.getChildAt(1).performClick();
        // The second category's first page brings 4 products, and load-more brings the fifth.
        assertTrue(StubServerRule.waitFor(() -> pros.getAdapter().getItemCount() == 4));
        loadsMore(5);
        pros.getChildAt(0).performClick();
        Intent i = next();
        assertEquals(ProductDetailActivity.class.getName(), i.getComponent().getClassName());
        // The first row is product 3, and the shop id is passed on from this screen.
        assertEquals(3, i.getIntExtra("pdid", 0));
        assertEquals(1, i.getIntExtra("shopid", 0));

        // a reused row: 香蕉 (no promotion) after 红富士苹果 (满减, promote price), then 红富士苹果 again
        open(StoreActivity.class, shop(StoreActivity.class, 2));
        RecyclerView fruit = list(R.id.store_right_recycler), fruitTypes = list(R.id.store_left_recycler);
        assertTrue(StubServerRule.waitFor(() -> fruit.getChildCount() == 2 && fruitTypes.getChildCount() == 1));
        RecyclerView kinds = fruitTypes.getChildAt(0).findViewById(R.id.store_cate_recycler);
        kinds.getChildAt(1).performClick();
        assertTrue(StubServerRule.waitFor(() -> fruit.getChildCount() == 1 && "香蕉".equals(text(fruit.getChildAt(0), R.id.store_pro_name))));
        // The banana row reuses the apple's view, so a null drawable shows the promotion icon was
        // cleared.
        assertNull(((ImageView) fruit.getChildAt(0).findViewById(R.id.store_pro_cuxiao)).getDrawable());
        kinds.getChildAt(0).performClick();
        assertTrue(StubServerRule.waitFor(() -> fruit.getChildCount() == 2 && "红富士苹果".equals(text(fruit.getChildAt(0), R.id.store_pro_name))));
        assertEquals(View.VISIBLE, fruit.getChildAt(0).findViewById(R.id.store_pro_old_price).getVisibility());
        assertEquals("¥12.8", text(fruit.getChildAt(0), R.id.store_pro_old_price));
        int flags = ((TextView) fruit.getChildAt(0).findViewById(R.id.store_pro_old_price)).getPaintFlags(); // struck through, still smooth
        // Masking keeps only the two flags checked, so other paint flags do not matter.
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG, flags & (Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG));
    }

    @Test
    public void shopDropsStalePagesAndAsksAgainForFailedOnes() {
        open(StoreActivity.class, shop(StoreActivity.class, 1));
        RecyclerView pros = list(R.id.store_right_recycler), cates = list(R.id.store_left_recycler);
        assertTrue(StubServerRule.waitFor(() -> pros.getChildCount() == 1 && cates.getChildCount() == 2));
        cates.getChildAt(1).performClick();
        // The second click comes before the second category's page arrives.
        cates.getChildAt(0).performClick(); // back to 零食 before 乳品's page is in
        // Waits until the spinner is gone and the server reports quiet for 300 (passed as a long),
        // so the late page has been answered.
        assertTrue(StubServerRule.waitFor(() -> !spinning() && (Boolean) StubServerRule.call("quiet", 300L)));
        // waitFor idles once before checking, so this runs any callbacks the late answer posted.
        StubServerRule.waitFor(() -> true);
        // Still one item: the second category's late page was not shown.
        assertEquals(1, pros.getAdapter().getItemCount());

        cates.getChildAt(1).performClick();
        assertTrue(StubServerRule.waitFor(() -> pros.getAdapter().getItemCount() == 4));
        // The page after 4 items fails once and then brings the fifth item.
        failsThenLoadsMore(5);
    }

    @Test
    public void addsToCartUpToStockAndOpensCart() {
        Cart_SQLBean held = new Cart_SQLBean();
        held.setPdid(5);
        held.setShopid(2);
        held.setNum(2);
        // A cart row of shop 2 is saved before the screen opens; the badge below shows 2, so it
        // counts this row even though it belongs to another shop.
        held.save();
        open(StoreActivity.class, shop(StoreActivity.class, 1));
        assertEquals("2", text(a.getWindow().getDecorView(), R.id.store_cart_num));
        RecyclerView pros = list(R.id.store_right_recycler), cates = list(R.id.store_left_recycler);
        assertTrue(StubServerRule.waitFor(() -> pros.getChildCount() == 1 && cates.getChildCount() == 2));
        cates.getChildAt(1).performClick();
        assertTrue(StubServerRule.waitFor(() -> pros.getAdapter().getItemCount() == 4));
        pros.scrollToPosition(3);
        // scrollToPosition only asks for a layout, so this waits until position 3 has a view
        // holder.
        assertTrue(StubServerRule.waitFor(() -> pros.findViewHolderForAdapterPosition(3) != null));
        View skim = pros.findViewHolderForAdapterPosition(3).itemView; // 脱脂牛奶, 1 in stock
        skim.findViewById(R.id.store_pro_add_cart).performClick();
        // The badge goes from 2 to 3 after one add.
        assertTrue(StubServerRule.waitFor(() -> "3".equals(text(a.getWindow().getDecorView(), R.id.store_cart_num))));
        skim.findViewById(R.id.store_pro_add_cart).performClick();
        // A second add of a product with 1 in stock is refused.
        assertEquals("已达到限购数量", ShadowToast.getTextOfLatestToast());
        // Product 12 stays at 1 in the cart, so the refused add saved nothing.
        assertEquals(1, DataSupport.where("pdid = ?", "12").find(Cart_SQLBean.class).get(0).getNum());
        a.findViewById(R.id.store_go_cart).performClick();
        assertEquals(CartActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void shopListOpensShopAndClosedShopSaysSo() {
        SPUtil.put(RuntimeEnvironment.getApplication(), "lat", "35.7690");
        // A saved location lets the list show the shop's distance.
        SPUtil.put(RuntimeEnvironment.getApplication(), "lon", "116.8036");
        open(StoreListActivity.class, new Intent(RuntimeEnvironment.getApplication(), StoreListActivity.class).putExtra("shopcateid", 1));
        RecyclerView shops = list(R.id.storelist_recycler);
        assertTrue(StubServerRule.waitFor(() -> shops.getChildCount() == 1));
        View row = shops.getChildAt(0);
        assertEquals("凌云超市", text(row, R.id.item_home_wm_shop_name));
        assertEquals("4.8 月销320", text(row, R.id.item_home_wm_shop_star_and_xl));
        // The row joins delivery time and distance in one text.
        assertEquals("30分 37m", text(row, R.id.item_home_wm_shop_ps_time_and_jl));
        row.performClick();
        Intent i = next();
        assertEquals(1, i.getIntExtra("shopid", 0));

        // Shop 1's status is set to "3" before it is opened again with the same intent.
        server.row("shop", "id", 1).put("status", "3");
        open(StoreActivity.class, i);
        assertTrue(StubServerRule.waitFor(() -> "该店铺已经关闭".equals(ShadowToast.getTextOfLatestToast())));
        // A closed shop loads no categories.
        assertEquals(0, list(R.id.store_left_recycler).getAdapter().getItemCount());
    }

    /** Nothing in the app starts the coupon shop: started with the extras its own code reads. */
    @Test
    public void couponShopOpensVoucherThatAddsToCartAndDials() {
        open(StoreCouponActivity.class, shop(StoreCouponActivity.class, 4));
        RecyclerView pros = list(R.id.store_right_recycler);
        assertTrue(StubServerRule.waitFor(() -> pros.getChildCount() == 2));
        assertEquals("代金券", text(list(R.id.store_left_recycler).getChildAt(0), R.id.storecon_cate));
        assertEquals("¥98.0", text(pros.getChildAt(0), R.id.stcon_price));
        // Clicking a voucher row starts the voucher detail and no other screen.
        pros.getChildAt(0).performClick();
        Intent i = next();
        assertEquals(ProductCouponActivity.class.getName(), i.getComponent().getClassName());

        // The detail screen is opened with the intent the row click started.
        open(ProductCouponActivity.class, i);
        assertTrue(StubServerRule.waitFor(() -> "双人火锅套餐代金券".equals(text(a.getWindow().getDecorView(), R.id.procon_detail_pdname))));
        assertEquals("人均：84元", text(a.getWindow().getDecorView(), R.id.procon_detail_renjun));
        assertEquals("¥98.00", text(a.getWindow().getDecorView(), R.id.procon_detail_price));
        a.findViewById(R.id.procon_detail_addcart).performClick();
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.procon_detail_addcart).performClick();
        assertEquals("2", text(a.getWindow().getDecorView(), R.id.procon_cart_num));
        // Two adds leave one cart row for product 14 of shop 4 with count 2, not two rows.
        assertEquals(2, DataSupport.where("pdid = ? and shopid = ?", "14", "4").find(Cart_SQLBean.class).get(0).getNum());
        a.findViewById(R.id.procon_detail_phone).performClick();
        Intent dial = next();
        // The phone button starts a dial intent with the shop's number.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:0538-6281234"), dial.getData());
        a.findViewById(R.id.procon_go_cart).performClick();
        assertEquals(CartActivity.class.getName(), next().getComponent().getClassName());
    }

    /** The coupon shop: an old category's late page is dropped, a failed page ends the spinner and is asked again, no categories ask for no page. */
    @Test
    public void couponShopDropsStalePagesAndRetriesFailedOnes() {
        open(StoreCouponActivity.class, shop(StoreCouponActivity.class, 1)); // 零食 (2 products), 乳品 (5: two pages)
        RecyclerView pros = list(R.id.store_right_recycler), cates = list(R.id.store_left_recycler);
        assertTrue(StubServerRule.waitFor(() -> pros.getAdapter().getItemCount() == 2 && cates.getChildCount() == 2));
        cates.getChildAt(1).performClick();
        cates.getChildAt(0).performClick(); // back to 零食 before 乳品's page is in
        // The same wait as in the shop test: the spinner is gone and the server has answered the
        // late page.
        assertTrue(StubServerRule.waitFor(() -> !spinning() && (Boolean) StubServerRule.call("quiet", 300L)));
        StubServerRule.waitFor(() -> true);
        // Two items remain, so the second category's late page was not shown.
        assertEquals(2, pros.getAdapter().getItemCount());

        cates.getChildAt(1).performClick();
        // The spinner is checked too, so the load-more below starts from a settled screen.
        assertTrue(StubServerRule.waitFor(() -> pros.getAdapter().getItemCount() == 4 && !spinning()));
        failsThenLoadsMore(5);

        open(StoreCouponActivity.class, shop(StoreCouponActivity.class, 21)); // open, no products
        assertTrue(StubServerRule.waitFor(() -> "泰山煎饼".equals(text(a.getWindow().getDecorView(), R.id.store_name))));
        // With no categories no page is asked for, so no spinner stays.
        assertFalse(spinning());
    }

    /** A voucher with one image still shows; a refused or failed voucher ends the spinner. */
    @Test
    public void voucherWithOneImageShowsAndFailuresEndTheSpinner() {
        open(ProductCouponActivity.class, shop(ProductCouponActivity.class, 1).putExtra("pdid", 4)); // 酸奶: one image
        assertTrue(StubServerRule.waitFor(() -> "酸奶".equals(text(a.getWindow().getDecorView(), R.id.procon_detail_pdname))));
        open(ProductCouponActivity.class, shop(ProductCouponActivity.class, 1).putExtra("pdid", 5)); // another shop's
        assertTrue(StubServerRule.waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()) && !spinning()));
        // This drop is on the detail path, not on the product-list path dropped in the other
        // tests.
        server.drop("/appapi/product/detail.htm");
        open(ProductCouponActivity.class, shop(ProductCouponActivity.class, 1).putExtra("pdid", 4));
        assertTrue(StubServerRule.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()) && !spinning()));
    }
}
