/*
 * Drives the subject page screen under Robolectric by handing URLs straight to its WebViewClient.
 * open() builds the activity with the page URL as its "url" extra and returns the installed
 * client. Each test then calls shouldOverrideUrlLoading with colon-separated marker URLs. It
 * checks toasts, the footer cart badge, the LitePal cart table, the activity started next and the
 * stub server's coupon rows.
 */
package com.torveto.pls.Subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torveto.pls.Cart.Cart_SQLBean;
import com.torveto.pls.Other.BarCodeActivityTest;
import com.torveto.pls.Product.ProductDetailActivity;
import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The page runs no script here: the test calls the page's bridge, the URLs its injected script loads on a tap. */
@RunWith(RobolectricTestRunner.class)
public class SubjectActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Passed as the "url" extra, and open() asserts it is the last URL the WebView loaded, so the
     * activity must load exactly this string.
     */
    static final String URL = "http://shop.example/pls/subject/1.htm";
    SubjectActivity a;
    WebView web;

    /** As a home banner starts it. */
    WebViewClient open() {
        // setup() runs create, start and resume, so the WebView and its client exist before the
        // lookups below.
        a = Robolectric.buildActivity(SubjectActivity.class, new Intent().putExtra("url", URL)).setup().get();
        web = a.findViewById(R.id.subject_web);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        // Calling the client the activity installed stands in for a tap, since no script runs in
        // the page.
        return shadowOf(web).getWebViewClient();
    }

    /** Add to cart up to the product's limit, and open a product. */
    @Test
    public void addsToCartWithinLimitAndOpensProduct() {
        WebViewClient page = open();
        // A true return means the client consumed the marker, so the WebView does not navigate to
        // it.
        assertTrue(page.shouldOverrideUrlLoading(web, "add-cart:3:1:2"));
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        // The same marker sent three times ends at quantity 2. The third send gets the limit toast
        // instead of a third unit.
        page.shouldOverrideUrlLoading(web, "add-cart:3:1:2");
        page.shouldOverrideUrlLoading(web, "add-cart:3:1:2");
        assertEquals("已达到限购数量", ShadowToast.getTextOfLatestToast());
        // The footer badge and the first stored Cart_SQLBean row must both read 2, so the view and
        // the database agree.
        assertEquals("2", ((TextView) a.findViewById(R.id.subject_foot_cart_num)).getText().toString());
        assertEquals(2, DataSupport.findAll(Cart_SQLBean.class).get(0).getNum());

        // The two fields of this marker end up as the pdid and shopid extras, 5 and 2, as the
        // asserts below show.
        assertTrue(page.shouldOverrideUrlLoading(web, "image-preview:5:2"));
        // Pops the queued intent, so this is the one the preview marker started.
        Intent pd = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), pd.getComponent().getClassName());
        assertEquals(5, pd.getIntExtra("pdid", 0));
        assertEquals(2, pd.getIntExtra("shopid", 0));

        // ordinary links that merely name a marker stay in the page
        assertFalse(page.shouldOverrideUrlLoading(web, "http://shop.example/pls/add-cart/help.htm"));
        assertFalse(page.shouldOverrideUrlLoading(web, "http://shop.example/pls/image-preview.htm"));
        // A marker word in a query string is not taken either; only URLs that start with a marker
        // are consumed.
        assertFalse(page.shouldOverrideUrlLoading(web, "http://shop.example/pls/touch-coupon.htm?id=1"));
    }

    /** Receive coupons from the page, logged in: one within the member's limit, one over it. */
    @Test
    public void receivesCoupons() {
        // Logs in before open() so the screen starts with a member for the coupon requests.
        BarCodeActivityTest.login();
        WebViewClient page = open();
        assertTrue(page.shouldOverrideUrlLoading(web, "touch-coupon:3:3"));
        // Coupon requests answer asynchronously, so the toast is polled for rather than asserted
        // at once.
        assertTrue(StubServerRule.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast())));
        page.shouldOverrideUrlLoading(web, "touch-coupon:1:1");
        assertTrue(StubServerRule.waitFor(() -> "优惠券领取超出限制".equals(ShadowToast.getTextOfLatestToast())));
        // After both taps, exactly one coupon row for member 1 with rule 3 must exist in the stub
        // server's table.
        assertEquals(1, server.rows("coupon").stream().filter(c -> "1".equals(c.get("memberId")) && "3".equals(c.get("ruleId"))).count());
    }
}
