/*
 * Robolectric tests open ProductDetailActivity with shopid and pdid extras against stub data. They
 * check the price, promotion and review labels, tab switching, related products, the cart limit
 * set by stock, the sold-out state, the full review list and the error paths. The field a always
 * holds the latest screen: open replaces it, and text() reads from whichever screen open built
 * last.
 */
package com.torveto.pls.Product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torveto.pls.Cart.CartActivity;
import com.torveto.pls.Cart.Cart_SQLBean;
import com.torveto.pls.R;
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
public class ProductDetailTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Shared by open() and text(); a second open() in the same test swaps the screen that text()
     * reads.
     */
    private ProductDetailActivity a;

    /** Opened as the product cells open it; waits for the product's name. */
    private void open(int shopid, int pdid, String name) {
        // Built with the same two extras the product cells put on their intents.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("shopid", shopid).putExtra("pdid", pdid);
        a = Robolectric.buildActivity(ProductDetailActivity.class, i).setup().get();
        // The product name appearing is taken as the sign that the detail request has finished.
        assertTrue(StubServerRule.waitFor(() -> name.equals(text(R.id.prodetail_pdname))));
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProductTabsAndRelatedProducts() {
        open(1, 3, "纯牛奶");
        // The current price carries a ¥ sign and two decimals, while the old price is shown as a
        // plain number.
        assertEquals("¥49.00", text(R.id.prodetail_price));
        assertEquals("65.00", text(R.id.prodetail_oldprice));
        assertEquals("限时折扣  ", text(R.id.prodetail_cuxiao_text));
        // The title counts all 4 reviews, but the inline list checked below holds only 3 of them.
        assertEquals("商品评价（4条）", text(R.id.prodetail_pingjia));
        assertEquals("全脂纯牛奶", text(R.id.prodetail_miaoshu));
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.prodetail_pingjia_recycler)).getAdapter().getItemCount());

        // The indicator's tab views sit two levels below magic_indicator; child 1 is the "详情" tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.magic_indicator)).getChildAt(0)).getChildAt(0);
        TextView detailTab = (TextView) tabs.getChildAt(1);
        assertEquals("详情", detailTab.getText().toString());
        detailTab.performClick();
        // Tapping that tab moves the pager to page 1, makes it white and turns the other tab
        // black.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pro_detail_viewpager)).getCurrentItem());
        assertEquals(Color.WHITE, detailTab.getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());

        RecyclerView related = a.findViewById(R.id.prodetail_pro_recycler);
        assertEquals(4, related.getAdapter().getItemCount());
        // Tapping the image of the second related product opens another detail screen for pdid 11
        // in the same shop 1.
        related.getChildAt(1).findViewById(R.id.pro_detail_cate_image).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("pdid", 0));
        assertEquals(1, next.getIntExtra("shopid", 0));
    }

    @Test
    public void addsToCartUpToStockOrShowsSoldOut() {
        open(1, 12, "脱脂牛奶");
        // Product 12 allows only one unit: the second tap only shows the limit toast, and the
        // stored Cart_SQLBean row keeps num 1.
        a.findViewById(R.id.prodetail_addcart).performClick();
        assertEquals("1", text(R.id.pro_cart_num));
        a.findViewById(R.id.prodetail_addcart).performClick();
        assertEquals("已达到限购数量", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DataSupport.findAll(Cart_SQLBean.class).get(0).getNum());
        a.findViewById(R.id.pro_go_cart).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Product 4 is sold out, so its add button is hidden and the sold-out button is shown
        // instead.
        open(1, 4, "酸奶");
        assertEquals(View.GONE, a.findViewById(R.id.prodetail_addcart).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.prodetail_addcart_null).getVisibility());
    }

    @Test
    public void reviewsOpenInFullOnlyWhenMoreThanThree() {
        open(1, 3, "纯牛奶");
        // With more than three reviews, tapping the review row starts ValuationActivity; it is
        // built from that intent and loads all 4 reviews.
        a.findViewById(R.id.prodetail_rel_pingjia).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        ValuationActivity v = Robolectric.buildActivity(ValuationActivity.class, i).setup().get();
        RecyclerView list = v.findViewById(R.id.valuation_recycler);
        assertTrue(StubServerRule.waitFor(() -> list.getChildCount() == 4));
        assertEquals("赵**", ((TextView) list.getChildAt(0).findViewById(R.id.valuation_user)).getText().toString());
        assertEquals("孩子爱喝", ((TextView) list.getChildAt(0).findViewById(R.id.valuation_info)).getText().toString());

        // Product 5 in shop 2 has three or fewer reviews, so the same tap only shows the "no more
        // reviews" toast.
        open(2, 5, "红富士苹果");
        a.findViewById(R.id.prodetail_rel_pingjia).performClick();
        assertEquals("没有更多评价了", ShadowToast.getTextOfLatestToast());
    }

    /** A product not in the shop, or a failed request, ends the spinner with a message. */
    @Test
    public void refusedOrFailedProductEndsTheSpinner() {
        // The first pass gets the server's refusal for product 5 in shop 1. The second pass drops
        // the endpoint before building the screen. In both cases the expected toast must appear
        // and the loading dialog must be closed.
        for (String answer : new String[] {"商品不存在", "请求失败"}) {
            if (answer.equals("请求失败")) server.drop("/pls/appapi/product/detail.htm");
            Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("shopid", 1).putExtra("pdid", 5);
            a = Robolectric.buildActivity(ProductDetailActivity.class, i).setup().get();
            assertTrue(StubServerRule.waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
