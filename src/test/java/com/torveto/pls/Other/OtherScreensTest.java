/*
 * Tests two screens under Robolectric. WebLinkActivity loads the URL from its Intent in a WebView
 * with set options and keeps links inside it. ScanActivity only has to show its content. The
 * StubServerRule is declared as in the other tests, but these checks read no server data.
 */
package com.torveto.pls.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;

import java.lang.reflect.Proxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** The link screen opens on the URL it is given, with scripts and DOM storage on, no http in https pages; links open in it. */
    @Test
    public void webLinkOpensGivenUrl() {
        String url = "http://www.upcard.com.cn/news/1.htm";
        WebLinkActivity a = Robolectric.buildActivity(WebLinkActivity.class, new Intent().putExtra("url", url)).setup().get();
        WebView web = a.findViewById(R.id.weblink_web);
        // getLastLoadedUrl is Robolectric's record of the last loadUrl call.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // A dynamic proxy implements WebResourceRequest: getUrl returns the link with ?page=2 and
        // every other method returns null, so a client calling a boolean method on it would fail
        // unboxing.
        WebResourceRequest link = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, args) -> "getUrl".equals(m.getName()) ? Uri.parse(url + "?page=2") : null);
        // false means the WebView loads the link itself rather than passing it to another app.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
    }

    /** ScanActivity (nothing starts it): its plain screen. */
    @Test
    public void scanScreenShows() {
        ScanActivity a = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // isShown is true only when the content view and all its parents are visible and attached.
        assertTrue(a.getWindow().getDecorView().findViewById(android.R.id.content).isShown());
    }
}
