// Written for the app's missing ZBarView: the scanner view; here preview frames are decoded with zxing.
package com.torveto.pls.SaoMaGou.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.torveto.pls.SaoMaGou.qrcode.core.BarcodeType;
import com.torveto.pls.SaoMaGou.qrcode.core.QRCodeView;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes the luminance of each preview frame with zxing's MultiFormatReader, first as captured
 * and then turned 90 degrees.
 */
public class ZBarView extends QRCodeView {
    /**
     * The linear formats used when the type is BarcodeType.ONE_DIMENSION.
     */
    private static final java.util.List<BarcodeFormat> ONE_DIMENSION = Arrays.asList(BarcodeFormat.CODABAR,
            BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.EAN_8,
            BarcodeFormat.EAN_13, BarcodeFormat.ITF, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);
    /**
     * Declared volatile because setType replaces it on the caller's thread while decode reads it
     * on the decode thread.
     */
    private volatile MultiFormatReader mReader;

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(BarcodeType.ALL, null);
    }

    /** 设置识别的码类型；hintMap 不为空时直接作为 zxing 的识别参数 */
    public void setType(BarcodeType barcodeType, Map<DecodeHintType, Object> hintMap) {
        // Hints passed in are used exactly as given; TRY_HARDER and the utf-8 charset are added
        // only to the built-in hints.
        Map<DecodeHintType, Object> hints = hintMap;
        if (hints == null) {
            hints = new EnumMap<>(DecodeHintType.class);
            // BarcodeType.ALL sets no POSSIBLE_FORMATS, so the reader tries every format it
            // supports.
            if (barcodeType == BarcodeType.ONE_DIMENSION) {
                hints.put(DecodeHintType.POSSIBLE_FORMATS, ONE_DIMENSION);
            } else if (barcodeType == BarcodeType.QR_CODE) {
                hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
            }
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        }
        // A new reader is built and then published in one write, so a decode already running keeps
        // using its own reader.
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        mReader = reader;
    }

    @Override
    protected String processData(byte[] data, int width, int height) {
        try {
            // Only the first width*height bytes are read, which is the Y plane of an NV21 frame;
            // chroma is ignored.
            String result = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
            if (result == null) {
                // 竖屏拿手机时，横着的条码在预览帧里是竖的：把亮度平面顺时针转 90 度再识别一次
                byte[] rotated = new byte[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // Pixel (x, y) moves to row x, column height-1-y of an image height pixels
                        // wide. For example, with width 4 and height 3, (0,0) goes to index 2 and
                        // (3,2) goes to index 9.
                        rotated[x * height + height - y - 1] = data[y * width + x];
                    }
                }
                // Width and height are swapped to match the rotated buffer.
                result = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false));
            }
            return result;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String decode(LuminanceSource source) {
        // A local copy, so reset is called on the same reader that decoded even if setType swaps
        // in a new one meanwhile.
        MultiFormatReader reader = mReader;
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        } finally {
            // The reader's state is cleared after every attempt, whether or not a code was found.
            reader.reset();
        }
    }
}
