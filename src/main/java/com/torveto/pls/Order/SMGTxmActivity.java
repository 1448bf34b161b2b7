/*
 * Displays the order number passed as the "orderNo" extra both as text and as a CODE_128 barcode
 * image. onCreate loads the layout and views, then setTXM requests a barcode as wide as the screen
 * and half as tall. creatBarcode encodes the contents with ZXing into a BitMatrix and paints it
 * into a black-and-white bitmap.
 */
package com.torveto.pls.Order;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class SMGTxmActivity extends Activity {
    private static final String TAG = "SMGTxmActivity";
    //条形码颜色
    private   static final int BLACK = 0xff000000;
    //背景颜色
    private   static final int WHITE = 0xffffffff;

    private ImageView imageView;
    private String orderNo;
    private TextView orderText;
    /**
     * Static and shared by all instances; creatBarcode encodes with whatever format this holds.
     */
    private static BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {//savedInstanceState 表示的是保存的内容
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smg_pay_success);
        orderNo = getIntent().getStringExtra("orderNo");
        imageView = (ImageView)findViewById(R.id.smg_pay_success_image);
        orderText = (TextView)findViewById(R.id.smg_pay_success_order);
        setTXM();

    }

    public void setTXM(){
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The requested size is the full screen width by half of it, e.g. a screen 1080 pixels
        // wide gives a 1080 x 540 request.
        int width = wm.getDefaultDisplay().getWidth();
        orderText.setText(orderNo);
        Bitmap barcode = creatBarcode(orderNo, width , width/2);
        imageView.setImageBitmap(barcode);//条形码
    }




    /**
     * 传入String类型的字符串生成定制尺寸的条形码
     * @param contents 条形码内容
     * @param desiredWidth 宽度
     * @param desiredHeight 高度
     * @return 条形码图片
     */
    public static Bitmap creatBarcode(String contents,
                                      int desiredWidth, int desiredHeight) {
        Bitmap ruseltBitmap = null;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix matrix = null;
        try {
            // The requested size is passed to ZXing, but the returned matrix can differ from it,
            // so the steps below read the matrix's own dimensions.
            matrix = multiFormatWriter.encode(contents, barcodeFormat,
                    desiredWidth, desiredHeight);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        int width = matrix.getWidth();
        int height = matrix.getHeight();

        // One ARGB int per matrix cell in row-major order: row y starts at y*width, e.g. with
        // width 1080, cell (5,2) lands at index 2165.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Set bits become opaque black and clear bits opaque white, so the image has no
                // transparent pixels.
                pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }
        ruseltBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // The stride equals width because the rows in pixels are packed with no padding.
        ruseltBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return ruseltBitmap;
    }
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

}
