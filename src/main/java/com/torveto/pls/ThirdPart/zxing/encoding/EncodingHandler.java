/*
 * Turns a text string into a QR code bitmap using ZXing, one pixel per matrix cell. The first
 * overload encodes with a UTF-8 hint and leaves light cells transparent. The second also asks for
 * the highest error-correction level and paints light cells white. When a logo is given, it hands
 * the finished code to addLogo, which draws the logo at a fifth of the code's width in the centre.
 * Both build a row-major ARGB int array from the BitMatrix and copy it into an ARGB_8888 bitmap
 * with one setPixels call.
 */
package com.torveto.pls.ThirdPart.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 编码
 */
public final class EncodingHandler {

	/**
	 * Opaque black in ARGB order (alpha ff), used for every dark module.
	 */
	private static final int BLACK = 0xff000000;

	/**
	 * @param str 二维码信息
	 * @param widthAndHeight  二维码的大小
	 */
	public static Bitmap createQRCode(String str,int widthAndHeight)
			throws WriterException {
		// WriterException is thrown to the caller rather than caught, unlike the logo overload.
		// The hint makes ZXing encode the text as UTF-8, so non-ASCII characters survive.
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = new MultiFormatWriter().encode(str,
				BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
		// The size is read back from the matrix rather than taken from widthAndHeight, so the
		// bitmap matches whatever ZXing produced.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Java zero-fills the array, and cells left unset stay 0, which is fully transparent in
		// ARGB. Light modules therefore come out see-through, not white.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					// Row-major index: with width 200, cell (x 5, y 2) lands at 2*200+5 = 405,
					// which matches the stride passed to setPixels.
					pixels[y * width + x] = BLACK;
				}

			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

    /**
     * Returns null for null or empty text and when encoding throws WriterException, so callers
     * must check the result.
     */
    public static  Bitmap createQRCode(String str,int widthPix, int heightPix,Bitmap logoBitmap) {
        try {
            if (str == null || "".equals(str)) {
                return null;
            }
         // 配置参数
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H lets a QR code recover about 30% of damaged codewords, which keeps it
            // readable once a logo covers its centre.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
        BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE,widthPix, heightPix, hints);
        // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = BLACK;
                    } else {
                        // Light modules are painted opaque white here, so this overload's code has
                        // a solid background.
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logoBitmap != null) {
                return addLogo(bitmap, logoBitmap);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a missing or zero-sized code and the code unchanged for a missing or
     * zero-sized logo. It also returns null if drawing throws.
     */
    private static Bitmap addLogo(Bitmap srcBitmap, Bitmap logoBitmap) {
        if (srcBitmap == null) {
            return null;
        }

        if (logoBitmap == null) {
            return srcBitmap;
        }
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();

        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return srcBitmap;
        }

        //logo大小为二维码整体大小的1/5
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
        // The scale factor is a fifth of the code width divided by the logo width. For a 500 px
        // code and a 200 px logo it is 500/5/200 = 0.5, so the logo is drawn 100 px wide, with its
        // height scaled by the same factor to keep its shape.
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            // The code is drawn before the scale is applied, so it keeps full size and the logo is
            // painted on top of it.
            canvas.drawBitmap(srcBitmap, 0, 0, null);
            // Scaling around the centre and drawing the logo at its unscaled centred offset keeps
            // it centred. With the numbers above, the logo starts at x 150, and its midpoint at
            // 250 stays at 250 after the scale.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logoBitmap, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

}
