package com.torveto.pls.Home;

import static com.torveto.pls.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.torveto.pls.Category.OneCategory.OneCategoryActivity;
import com.torveto.pls.Coupons.ReceiveCouponsActivity;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Data.TXLonToBDLon;
import com.torveto.pls.Home.LOCATION.AddressActivity;
import com.torveto.pls.Home.LOCATION.CitysActivity;
import com.torveto.pls.Home.LOCATION.MyMapActivity;
import com.torveto.pls.Main.MainActivity;
import com.torveto.pls.Other.BarCodeActivity;
import com.torveto.pls.Other.BarCodeActivityTest;
import com.torveto.pls.Other.WebLinkActivity;
import com.torveto.pls.Product.ProductDetailActivity;
import com.torveto.pls.R;
import com.torveto.pls.Search.SearchActivity;
import com.torveto.pls.Seckilling.SeckillingActivity;
import com.torveto.pls.Shake.ShakeActivity;
import com.torveto.pls.Store.StoreActivity;
import com.torveto.pls.StubServerRule;
import com.torveto.pls.Subject.SubjectActivity;
import com.tencent.map.geolocation.TencentLocationManager;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Home tab: locating, the channel tabs, the pop-up ad, the shell icons and the address choice. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    static String sp(String key) {
        return (String) SPUtil.get(RuntimeEnvironment.getApplication(), key, "");
    }

    /** The address a user chose before (BD-09, as the address screens store it). */
    static void at(String name, String lat, String lon) {
        SPUtil.put(RuntimeEnvironment.getApplication(), "addressName", name);
        SPUtil.put(RuntimeEnvironment.getApplication(), "lat", lat);
        SPUtil.put(RuntimeEnvironment.getApplication(), "lon", lon);
    }

    static MainActivity main(Intent i) {
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    static TabLayout tabs(Activity a, int n) {
        TabLayout t = a.findViewById(R.id.tabLayout);
        assertTrue(waitFor(() -> t.getTabCount() == n));
        return t;
    }

    static Intent next(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The text of the first view with that id under v, or null while there is none (a list emptied for a reload). */
    static String text(View v, int id) {
        TextView t = v.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    /** The MainActivity restart an address choice makes (NEW_TASK | CLEAR_TASK). */
    static Intent restarted(Activity from) {
        Intent[] i = {null};
        assertTrue(waitFor(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), i[0].getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, i[0].getFlags());
        return i[0];
    }

    /**
     * Runs steps while the stand-in holds its answers back (it answers under its class's lock), and a little longer so that the
     * requests they make reach it: the answers arrive after the steps.
     */
    static void held(Runnable steps) {
        try {
            synchronized (ClassLoader.getSystemClassLoader().loadClass("stub.server.Server")) {
                steps.run();
                Thread.sleep(300);
            }
        } catch (ClassNotFoundException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Idles the main looper until the stand-in has answered everything and the answers have reached the app. */
    static void answered() {
        assertTrue(waitFor(() -> (Boolean) StubServerRule.call("quiet", 150L)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void permit() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** With the permission already granted the phone is located: the fix is named and kept as BD-09, the tabs load. */
    @Test
    public void locatesWhenPermittedAndLoadsTabs() {
        permit();
        MainActivity a = main(null);
        TabLayout t = tabs(a, 5);
        String[] names = {"首页", "活动", "全球精选", "大厨房", "外卖"};
        for (int n = 0; n < 5; n++) assertEquals(names[n], t.getTabAt(n).getText());
        assertEquals("凌云大厦▼", text(a.getWindow().getDecorView(), R.id.location_view));
        assertEquals(35.7687, Double.parseDouble(sp("lat")), 0.0005);
        assertEquals(116.8036, Double.parseDouble(sp("lon")), 0.0005);
        assertEquals("0", sp("addressId"));
    }

    /** The Home tab's data failing only after the tab is gone (the app left before the answer): nothing is shown, nothing breaks. */
    @Test
    public void channelsFailingAfterLeavingShowNothing() {
        at("凌云大厦", "35.768666", "116.803591");
        server.drop("/pls/appapi/new/latlon/index_page.htm");
        held(() -> Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy());
        answered();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A failed fix says so, and no tabs load. */
    @Test
    public void failedFixToasts() {
        System.setProperty("pls.lat", "none");
        try {
            permit();
            MainActivity a = main(null);
            assertTrue(waitFor(() -> "定位失败".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(0, ((TabLayout) a.findViewById(R.id.tabLayout)).getTabCount());
        } finally {
            System.clearProperty("pls.lat");
        }
    }

    /** The pop-up ad (once per session, a changed one again) opens the screen of its tktype; the cross just hides it. */
    @Test
    public void popUpAdOpensItsScreen() {
        at("凌云大厦", "35.768666", "116.803591");
        String url = "http://shop.example/pls/subject/1.htm";
        Map<String, Object> ad = server.row("ad", "on", "1");
        ad.put("tksubjecturl", url);
        ad.put("tkcateid01", "11");
        Object[][] cases = {{"1", StoreActivity.class, "shopid", 1}, {"2", ProductDetailActivity.class, "pdid", 3},
                {"3", SubjectActivity.class, "url", url}, {"4", WebLinkActivity.class, "url", url},
                {"5", OneCategoryActivity.class, "cateId", "11"}, {"6", ShakeActivity.class}, {"7", ReceiveCouponsActivity.class},
                {"8", SeckillingActivity.class}, {"1", null}};
        for (Object[] c : cases) {
            ad.put("tktype", c[0]);
            MainActivity a = main(null);
            View tk = a.findViewById(R.id.tankuang_view);
            assertTrue(waitFor(tk::isShown));
            a.findViewById(c[1] == null ? R.id.tankuang_del : R.id.tankuang_img).performClick();
            assertFalse(tk.isShown());
            if (c[1] == null) assertNull(shadowOf(a).getNextStartedActivity());
            else if (c.length > 2) assertEquals(c[3], next(a, (Class<?>) c[1]).getExtras().get((String) c[2]));
            else next(a, (Class<?>) c[1]);
        }
    }

    /** The location bar, the search icon and the member barcode icon open their screens. */
    @Test
    public void shellIconsOpenTheirScreens() {
        at("凌云大厦", "35.768666", "116.803591");
        SPUtil.put(RuntimeEnvironment.getApplication(), "barcode", "upload/barcode1.png");
        SPUtil.put(RuntimeEnvironment.getApplication(), "barcodeNum", "8800000000017");
        MainActivity a = main(null);
        a.findViewById(R.id.home_location).performClick();
        next(a, AddressActivity.class);
        a.findViewById(R.id.home_smg).performClick();
        next(a, SearchActivity.class);
        a.findViewById(R.id.home_barcode).performClick();
        Intent i = next(a, BarCodeActivity.class);
        assertEquals("upload/barcode1.png", i.getStringExtra("barcode"));
        assertEquals("8800000000017", i.getStringExtra("barcodeNum"));
    }

    /** The member's saved address is chosen; MainActivity restarts and loads the Home tab there. */
    @Test
    public void savedAddressIsChosen() {
        BarCodeActivityTest.login();
        AddressActivity ad = Robolectric.buildActivity(AddressActivity.class).setup().get();
        RecyclerView his = ad.findViewById(R.id.history_recycler);
        assertTrue(waitFor(() -> his.getChildCount() == 1));
        assertEquals("凌云大厦3单元502", text(his.getChildAt(0), R.id.address_street));
        assertEquals("张三    13800000000", text(his.getChildAt(0), R.id.address_user));
        his.getChildAt(0).findViewById(R.id.address_line).performClick();
        Intent i = restarted(ad);
        assertEquals("凌云大厦", sp("addressName"));
        assertEquals("35.768666", sp("lat"));
        assertEquals("1", sp("addressId"));
        MainActivity a = main(i);
        tabs(a, 5);
        assertEquals("凌云大厦▼", text(a.getWindow().getDecorView(), R.id.location_view));
    }

    /** 济南市 is chosen, a place is found there, and the restarted Home tab has no takeaway and is out of range. */
    @Test
    public void placeFoundInChosenCity() {
        AddressActivity ad = Robolectric.buildActivity(AddressActivity.class).setup().get();
        ad.findViewById(R.id.city_btn).performClick();
        ShadowActivity.IntentForResult c = shadowOf(ad).getNextStartedActivityForResult();
        assertEquals(CitysActivity.class.getName(), c.intent.getComponent().getClassName());
        CitysActivity ca = Robolectric.buildActivity(CitysActivity.class, c.intent).setup().get();
        LinearLayout line = ca.findViewById(R.id.citys_btn_line);
        assertTrue(waitFor(() -> line.getChildCount() == 3));
        assertEquals("济南市", ((TextView) line.getChildAt(1)).getText().toString());
        line.getChildAt(1).performClick();
        assertTrue(ca.isFinishing());
        shadowOf(ad).receiveResult(c.intent, shadowOf(ca).getResultCode(), shadowOf(ca).getResultIntent());
        assertEquals("济南市", text(ad.getWindow().getDecorView(), R.id.city_btn));

        SearchView sv = ad.findViewById(R.id.city_searchview);
        sv.requestFocus();
        sv.setQuery("广场", false);
        RecyclerView res = ad.findViewById(R.id.result_recycler);
        assertTrue(waitFor(() -> res.getChildCount() == 1));
        assertEquals("泉城广场", text(res.getChildAt(0), R.id.resultText));
        res.getChildAt(0).findViewById(R.id.resultText).performClick();
        MainActivity a = main(restarted(ad));
        assertEquals("泉城广场", sp("addressName"));
        assertEquals(36.6672, Double.parseDouble(sp("lat")), 0.0005);
        tabs(a, 4);
        assertTrue(waitFor(() -> "当前位置不在配送范围内".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The map centres on the phone and lists the places round its centre; a drag moves them, map_user comes back. */
    @Test
    public void spotPickedOnMap() {
        AddressActivity ad = Robolectric.buildActivity(AddressActivity.class).setup().get();
        ad.findViewById(R.id.location_linear).performClick();
        MyMapActivity m = Robolectric.buildActivity(MyMapActivity.class, next(ad, MyMapActivity.class)).setup().get();
        RecyclerView pois = m.findViewById(R.id.mymap_recycler);
        assertTrue(waitFor(() -> pois.getChildCount() > 2 && "凌云大厦".equals(text(pois.getChildAt(0), R.id.resultText))));
        View map = m.findViewById(R.id.mapview);
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1600, 0, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 2830, 0)); // the centre to 岱宗大街
        assertTrue(waitFor(() -> "岱宗大街".equals(text(pois.getChildAt(0), R.id.resultText))));
        m.findViewById(R.id.map_user).performClick();
        assertTrue(waitFor(() -> "凌云大厦".equals(text(pois.getChildAt(0), R.id.resultText))));
        assertEquals("东岳大街", text(pois.getChildAt(2), R.id.resultText));
        pois.getChildAt(2).findViewById(R.id.resultText).performClick();
        restarted(m);
        assertEquals("东岳大街", sp("addressName"));
        assertEquals(35.7712, Double.parseDouble(sp("lat")), 0.0005);
        assertEquals("0", sp("addressId"));
    }

    /** With no fix (it failed), map_user asks again and centres on the phone; the closed map lets the location go. */
    @Test
    public void mapRecentresAfterFailedFix() {
        System.setProperty("pls.lat", "none");
        ActivityController<MyMapActivity> c = Robolectric.buildActivity(MyMapActivity.class).setup();
        MyMapActivity m = c.get();
        try {
            assertTrue(waitFor(() -> "定位失败".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            System.clearProperty("pls.lat");
        }
        RecyclerView pois = m.findViewById(R.id.mymap_recycler);
        m.findViewById(R.id.map_user).performClick();
        assertTrue(waitFor(() -> pois.getChildCount() > 2 && "凌云大厦".equals(text(pois.getChildAt(0), R.id.resultText))));
        assertTrue(TencentLocationManager.getInstance(m).holds(m));
        c.pause().stop().destroy();
        assertFalse(TencentLocationManager.getInstance(m).holds(m));
    }

    /** Data.TXLonToBDLon: GCJ-02 (116.404, 39.915) is BD-09 (116.41036949371029, 39.92133699351021), as coordtransform publishes it. */
    @Test
    public void tencentToBaidu() {
        String[] bd = new TXLonToBDLon().map_tx2bd(39.915, 116.404).split(",");
        assertEquals(116.41036949371029, Double.parseDouble(bd[0]), 1e-6);
        assertEquals(39.92133699351021, Double.parseDouble(bd[1]), 1e-6);
    }
}
