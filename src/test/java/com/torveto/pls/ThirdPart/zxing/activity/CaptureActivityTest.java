package com.torveto.pls.ThirdPart.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torveto.pls.Main.MainActivity;
import com.torveto.pls.R;
import com.torveto.pls.SaoMaGou.qrcode.core.QRCodeView;
import com.torveto.pls.StubServerRule;
import com.torveto.pls.ThirdPart.zxing.encoding.EncodingHandler;

import java.util.function.BiPredicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The QR scanner: a camera frame (NV21) holding a QR code is decoded; the text goes back as qr_scan_result. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** Starts the scanner (for a result from MainActivity, or plainly) and shows it a frame with the code. */
    static CaptureActivity scan(boolean forResult, String code) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 320, 240);
        return scan(forResult, 320, 240, m::get);
    }

    /** Shows the scanner a w x h frame whose dark pixels are those given. */
    static CaptureActivity scan(boolean forResult, int w, int h, BiPredicate<Integer, Integer> dark) {
        ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class);
        if (forResult) shadowOf(c.get()).setCallingActivity(new ComponentName(c.get(), MainActivity.class));
        CaptureActivity a = c.setup().get();
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int i = 0; i < nv21.length; i++) nv21[i] = (byte) (i < w * h && dark.test(i % w, i / w) ? 0 : 200);
        ((QRCodeView) a.findViewById(R.id.capture_zbarview)).onPreviewFrame(nv21, w, h);
        assertTrue(StubServerRule.waitFor(a::isFinishing));
        return a;
    }

    @Test
    public void decodesFrameAndReturnsText() throws Exception {
        CaptureActivity a = scan(true, "pls:door:1001");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("pls:door:1001", shadowOf(a).getResultIntent().getStringExtra("qr_scan_result"));
        scan(false, "pls:door:1002");
        assertEquals("pls:door:1002", ShadowToast.getTextOfLatestToast());
    }

    /** A QR code made by EncodingHandler keeps non-ASCII text (UTF-8): the scanner reads it back. */
    @Test
    public void readsCodeMadeByEncodingHandler() throws Exception {
        Bitmap qr = EncodingHandler.createQRCode("会员卡 1001", 240);
        scan(false, qr.getWidth(), qr.getHeight(), (x, y) -> qr.getPixel(x, y) == 0xff000000);
        assertEquals("会员卡 1001", ShadowToast.getTextOfLatestToast());
    }
}
