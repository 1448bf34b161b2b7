// Written for the app's missing scan box drawn over the camera preview (QRCodeView.getScanBoxView()).
package com.torveto.pls.SaoMaGou.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Dims the preview outside a centred box and draws a green outline around the box.
 */
public class ScanBoxView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRectWidth;
    private boolean mIsBarcode;

    public ScanBoxView(Context context) {
        super(context);
    }

    public void setRectWidth(int rectWidth) {
        mRectWidth = rectWidth;
        invalidate();
    }

    /**
     * Package-private; QRCodeView.changeToScanBarcodeStyle is the caller shown.
     */
    void setIsBarcode(boolean isBarcode) {
        mIsBarcode = isBarcode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int vw = getWidth(), vh = getHeight();
        // The width is mRectWidth capped at the view width, or two thirds of the view width when
        // it is unset. For example, a 1080-wide view with no width set gives 720.
        int w = mRectWidth > 0 ? Math.min(mRectWidth, vw) : vw * 2 / 3;
        // Barcode style halves the height, so a 720-wide box is 360 tall; otherwise the box is
        // square.
        int h = mIsBarcode ? w / 2 : w;
        int l = (vw - w) / 2, t = (vh - h) / 2;
        // 框外半透明遮罩
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x60000000);
        // Four rectangles cover the areas above, below, left and right of the box without
        // overlapping, so the shade is even everywhere.
        canvas.drawRect(0, 0, vw, t, mPaint);
        canvas.drawRect(0, t + h, vw, vh, mPaint);
        canvas.drawRect(0, t, l, t + h, mPaint);
        canvas.drawRect(l + w, t, vw, t + h, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(Color.GREEN);
        canvas.drawRect(l, t, l + w, t + h, mPaint);
    }
}
