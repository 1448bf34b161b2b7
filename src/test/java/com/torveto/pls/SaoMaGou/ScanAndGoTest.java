/*
 * Robolectric tests cover the scan-and-go flow. They include choosing a store (the nearest one
 * after a login prompt, or by live name search) and scanning EAN-13 frames drawn with ZXing into
 * the ZBarView. They also cover typed barcodes, the scan cart's quantities and totals, and
 * checkout into a scan order. here() sets the pls.lat and pls.lon system properties and the
 * location permission before each test, and away() clears them. Helpers seed CART_SMG_SQLBEAN rows
 * straight into the database, wait for the SMGSelectDialog or a toast, and build the next started
 * activity from its intent. The unqualified calls login, dialog, list, rows, row, text and idle
 * come from the static import of Orders.
 */
package com.torveto.pls.SaoMaGou;

import static com.torveto.pls.Order.Orders.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Logins.LoginActivity;
import com.torveto.pls.R;
import com.torveto.pls.SaoMaGou.cart.SMGCartActivity;
import com.torveto.pls.SaoMaGou.order.SMGOrderWriteActivity;
import com.torveto.pls.SaoMaGou.qrcode.zbar.ZBarView;
import com.torveto.pls.SaoMaGou.shop.SMGShopActivity;
import com.torveto.pls.StubServerRule;
import com.torveto.pls.ThirdPart.OkHttp;
import com.torveto.pls.ThirdPart.SMGSelectDialog;
import com.torveto.pls.wxapi.WXPayEntryActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Scan-and-go store, scanning, typing, the scan cart, the scan order. */
@RunWith(RobolectricTestRunner.class)
public class ScanAndGoTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    /**
     * EAN-13 codes. The tests expect UNKNOWN to be answered with "no such product" and seed BAG
     * with pdAdd set.
     */
    static final String WATER = "6921168509256", MILK = "6907992500133", BAG = "6900000000001", UNKNOWN = "4006381333931";

    /** Here: the BD-09 position the app computes is ~120 m from store 2 (东岳便利店), ~580 m from store 1. */
    @Before
    public void here() {
        System.setProperty("pls.lat", "35.767");
        System.setProperty("pls.lon", "116.801");
        // Granted on the application before any activity starts, so the location permission check
        // passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        OkHttp.getLogin(RuntimeEnvironment.getApplication());
    }

    @After
    public void away() {
        // Cleared after each test so the fixed position does not carry over into other tests run
        // in the same JVM.
        System.clearProperty("pls.lat");
        System.clearProperty("pls.lon");
    }

    /** The SMGSelectDialog showing now (waits for it). */
    public static SMGSelectDialog select() {
        // A one-element array lets the lambda store its result. The loop keeps the last showing
        // SMGSelectDialog, ignoring dismissed ones still in the shown list.
        SMGSelectDialog[] d = {null};
        assertTrue(StubServerRule.waitFor(() -> {
            for (Dialog x : ShadowDialog.getShownDialogs()) if (x instanceof SMGSelectDialog && x.isShowing()) d[0] = (SMGSelectDialog) x;
            return d[0] != null;
        }));
        return d[0];
    }

    public static void toast(String text) {
        // The expected text doubles as the assertion message, so a failure names the toast that
        // never appeared.
        assertTrue(text, StubServerRule.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    static String label(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Seeds a scan-cart row for shop 1 directly through LitePal, skipping the scan UI. pdAdd marks
     * a row whose + button is locked.
     */
    static void cart(String barCode, int pdid, String name, double price, boolean pdAdd, int num) {
        CART_SMG_SQLBEAN c = new CART_SMG_SQLBEAN();
        c.setShopid(1);
        c.setPdid(pdid);
        c.setPdName(name);
        c.setPrice(price);
        c.setPdAdd(pdAdd);
        c.setNum(num);
        c.setBarCode(barCode);
        c.save();
    }

    static <T extends Activity> T next(Activity from, Class<T> c) {
        // Asserts the class of the started activity first, then builds it with the very same
        // intent, extras included.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** An NV21 preview frame of a printed EAN-13 barcode. */
    static void show(TestScanActivity a, String code) throws Exception {
        // An NV21 frame holds w*h luma bytes followed by w*h/2 chroma bytes: for 480x240 that is
        // 115200 + 57600 = 172800 bytes. Filling every byte with 128 leaves the chroma neutral.
        // The loop then overwrites the luma with 0 for bars and 255 for spaces.
        int w = 480, h = 240;
        BitMatrix m = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, w, h);
        byte[] f = new byte[w * h * 3 / 2];
        Arrays.fill(f, (byte) 128);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) f[y * w + x] = (byte) (m.get(x, y) ? 0 : 255);
        ((ZBarView) a.findViewById(R.id.zbarview)).onPreviewFrame(f, w, h);
    }

    static TestScanActivity scanner() {
        // The scanner always opens for shop 1 here, matching the shop id that cart() gives its
        // rows.
        return Robolectric.buildActivity(TestScanActivity.class, new Intent().putExtra("shopid", 1)).setup().get();
    }

    @Test
    public void nearestStoreAfterLoginPromptThenScanning() {
        // A shop-1 cart row and a stored smgshopid of 1 are set up first, so that choosing store 2
        // later visibly clears the cart.
        cart(MILK, 2, "纯牛奶", 3, false, 1);
        SPUtil.put(RuntimeEnvironment.getApplication(), "smgshopid", 1);
        SMGHomeActivity a = Robolectric.buildActivity(SMGHomeActivity.class).setup().get();
        a.findViewById(R.id.smg_home_saobtn).performClick();
        toast("请选择门店");
        assertTrue(StubServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // Accepting the alert starts login for a result with request code 1. Its result is fed
        // back by hand, since Robolectric does not deliver it between activities.
        dialog(OK);
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, req.requestCode);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, req.intent).setup().get();
        ((EditText) login.findViewById(R.id.edit_tel)).setText("13800000000");
        ((EditText) login.findViewById(R.id.edit_pass)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        assertTrue(StubServerRule.waitFor(login::isFinishing));
        shadowOf(a).receiveResult(req.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        SMGSelectDialog d = select();
        assertEquals("东岳便利店", d.twoTxt.getText().toString());
        // btn2 accepts the offered nearest store. The home label gains a ▼ and smgshopid becomes
        // 2.
        d.btn2.performClick();
        assertEquals("东岳便利店▼", label(a, R.id.smg_home_shop_address));
        assertEquals(2, SPUtil.get(a, "smgshopid", 0));
        assertEquals(0, DataSupport.findAll(CART_SMG_SQLBEAN.class).size());
        a.findViewById(R.id.smg_home_saobtn).performClick();
        // The next scan launch carries the newly chosen shop id 2.
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("shopid", 0));
    }

    @Test
    public void pickStoreByNameWithLiveSearch() {
        login();
        SMGHomeActivity a = Robolectric.buildActivity(SMGHomeActivity.class).setup().get();
        // btn1 opens the store list for a result. The lat extra is only checked to within 0.001.
        select().btn1.performClick();
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(35.773, req.intent.getDoubleExtra("lat", 0), 0.001);
        SMGShopActivity s = Robolectric.buildActivity(SMGShopActivity.class, req.intent).setup().get();
        RecyclerView rv = list(s, R.id.smg_shop_recycler);
        rows(rv, 2);
        assertEquals("东岳便利店", text(row(rv, 0), R.id.smg_shop_name));
        ((EditText) s.findViewById(R.id.smg_shop_edit)).setText("凌云");
        rows(rv, 1);
        assertEquals("泰安市泰山区凌云大厦一层", text(row(rv, 0), R.id.smg_shop_name_address));
        // Tapping the row finishes the list; its result is then delivered to the home screen by
        // hand.
        row(rv, 0).performClick();
        idle();
        assertTrue(s.isFinishing());
        shadowOf(a).receiveResult(req.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals("凌云超市无人店▼", label(a, R.id.smg_home_shop_address));
        assertEquals(1, SPUtil.get(a, "smgshopid", 0));
    }

    @Test
    public void scanAddsRaisesRefusesUnknownAndSixteenthKind() throws Exception {
        TestScanActivity a = scanner();
        show(a, WATER);
        // The first scan shows the dialog with name and price "2.0", and btn2 adds the item. The
        // second scan of the same code raises that row to 2 rather than adding a new row.
        SMGSelectDialog d = select();
        assertEquals("农夫山泉", d.ontTxt.getText().toString());
        assertEquals("2.0", d.twoTxt.getText().toString());
        d.btn2.performClick();
        assertEquals("1", label(a, R.id.smg_sao_cart_num));
        show(a, WATER);
        select().btn2.performClick();
        assertEquals("2", label(a, R.id.smg_sao_cart_num));
        CART_SMG_SQLBEAN row = DataSupport.findAll(CART_SMG_SQLBEAN.class).get(0);
        assertEquals(2, row.getNum());
        assertEquals(3, row.getPdid());
        show(a, UNKNOWN);
        toast("没有该商品");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // 14 seeded kinds plus the water row make 15. Milk would be the 16th kind, so it is
        // refused with a toast and the count stays 15.
        for (int i = 0; i < 14; i++) cart("x" + i, 100 + i, "商品" + i, 1, false, 1);
        show(a, MILK);
        select().btn2.performClick();
        toast("最多可以买15种商品哦");
        assertEquals(15, DataSupport.findAll(CART_SMG_SQLBEAN.class).size());
    }

    @Test
    public void typeBarcodeTooShortUnknownAndAdded() {
        TestScanActivity s = scanner();
        s.findViewById(R.id.smg_sao_shuru).performClick();
        SMGInputActivity a = next(s, SMGInputActivity.class);
        EditText e = a.findViewById(R.id.smg_input_edit);
        // Four digits fail the length check before any lookup; then the unknown code is refused
        // and milk is added at shop 1 and price 3.0.
        e.setText("6907");
        a.findViewById(R.id.smg_input_sure).performClick();
        toast("商品条码长度错误");
        e.setText(UNKNOWN);
        a.findViewById(R.id.smg_input_sure).performClick();
        toast("没有该商品");
        e.setText(MILK);
        a.findViewById(R.id.smg_input_sure).performClick();
        SMGSelectDialog d = select();
        assertEquals("纯牛奶", d.ontTxt.getText().toString());
        d.btn2.performClick();
        toast("加入购物车成功");
        CART_SMG_SQLBEAN row = DataSupport.findAll(CART_SMG_SQLBEAN.class).get(0);
        assertEquals(MILK, row.getBarCode());
        assertEquals(1, row.getShopid());
        assertEquals(3.0, row.getPrice(), 0);
    }

    /** Also after a row is deleted, the locked (grey) + of a pdAdd row must not act on or show on another row. */
    @Test
    public void cartBadgeQuantitiesLockedAddAndClear() {
        // The three rows total 3 + 0.2 + 2 = 5.20. The minus on the first row (milk, num 1)
        // removes it and leaves two rows.
        cart(MILK, 2, "纯牛奶", 3, false, 1);
        cart(BAG, 4, "购物袋", 0.2, true, 1);
        cart(WATER, 3, "农夫山泉", 2, false, 1);
        ActivityController<TestScanActivity> sc = Robolectric.buildActivity(TestScanActivity.class, new Intent().putExtra("shopid", 1)).setup();
        TestScanActivity s = sc.get();
        assertEquals("3", label(s, R.id.smg_sao_cart_num));
        s.findViewById(R.id.smg_sao_cart).performClick();
        SMGCartActivity a = next(s, SMGCartActivity.class);
        RecyclerView rv = list(a, R.id.smg_cart_recycler);
        rows(rv, 3);
        assertEquals("共3种  合计：¥ 5.20", label(a, R.id.smg_cart_foot_price));
        row(rv, 0).findViewById(R.id.smg_cart_pd_jian).performClick();
        rows(rv, 2);
        // Only the pdAdd row shows the locked + drawable. After the deletion it must stay on that
        // row and not move to the water row.
        assertNotNull(((ImageView) row(rv, 0).findViewById(R.id.smg_cart_pd_jia)).getDrawable());
        assertNull(((ImageView) row(rv, 1).findViewById(R.id.smg_cart_pd_jia)).getDrawable());
        // The locked + leaves the bag at 1, while the water row's + raises it to 2. The new total
        // is 0.2 + 2 × 2 = 4.20.
        row(rv, 0).findViewById(R.id.smg_cart_pd_jia).performClick();
        idle();
        assertEquals("1", text(row(rv, 0), R.id.smg_cart_pd_num));
        row(rv, 1).findViewById(R.id.smg_cart_pd_jia).performClick();
        idle();
        assertEquals("2", text(row(rv, 1), R.id.smg_cart_pd_num));
        assertEquals("共2种  合计：¥ 4.20", label(a, R.id.smg_cart_foot_price));
        // Deleting all after confirming empties the table and closes the cart.
        a.findViewById(R.id.smg_cart_del).performClick();
        dialog(OK);
        assertTrue(a.isFinishing());
        assertEquals(0, DataSupport.findAll(CART_SMG_SQLBEAN.class).size());
        // Pausing and resuming the scanner refreshes its badge to 0. With an empty cart, tapping
        // the cart icon starts nothing.
        sc.pause().resume();
        assertEquals("0", label(s, R.id.smg_sao_cart_num));
        s.findViewById(R.id.smg_sao_cart).performClick();
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void checkoutCreatesScanOrderAndOpensCashier() {
        login();
        // Two milk at 3 plus one bag at 0.2 gives the 6.20 checked on the order screen and on the
        // server's order row.
        cart(MILK, 2, "纯牛奶", 3, false, 2);
        cart(BAG, 4, "购物袋", 0.2, true, 1);
        SMGCartActivity c = Robolectric.buildActivity(SMGCartActivity.class, new Intent().putExtra("shopid", 1)).setup().get();
        c.findViewById(R.id.smg_cart_foot_next).performClick();
        SMGOrderWriteActivity a = next(c, SMGOrderWriteActivity.class);
        assertEquals("共2种  合计：¥ 6.20", label(a, R.id.smg_write_price));
        a.findViewById(R.id.smg_write_submit).performClick();
        // Submitting finishes the order screen and starts WXPayEntryActivity with the new orderNo.
        // That orderNo is also stored under smgOrder, and the scan cart is emptied.
        assertTrue(StubServerRule.waitFor(a::isFinishing));
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        String no = pay.getStringExtra("orderNo");
        assertEquals(1000, SPUtil.get(a, "smg", 0));
        assertEquals(no, SPUtil.get(a, "smgOrder", ""));
        assertEquals(0, DataSupport.findAll(CART_SMG_SQLBEAN.class).size());
        Map<String, Object> o = server.row("smgorder", "orderNo", no);
        assertEquals("1", o.get("memberId"));
        assertEquals("0", o.get("status"));
        assertEquals("6.20", o.get("payPrice"));
        // One order line per cart kind, found by filtering all stub order lines on this order
        // number.
        assertEquals(2, server.rows("smgorderline").stream().filter(l -> no.equals(l.get("orderNo"))).count());
    }
}
