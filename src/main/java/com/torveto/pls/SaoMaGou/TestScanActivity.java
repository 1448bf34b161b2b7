/*
 * Runs a one-dimensional barcode scanner that pauses recognition on each read and looks the code
 * up over HTTP together with the shop id. The product is shown in a dialog, and its second button
 * writes the item into the local LitePal cart table. If a row with that barcode already exists,
 * its quantity goes up by one and its price is overwritten; otherwise a new row with quantity 1 is
 * inserted, up to 15 rows. Recognition restarts only when the dialog is closed through one of its
 * buttons, at once on a network failure, or after 1.5 s on a server error. getNum sums the
 * quantities into the cart badge on every onResume and after each successful cart change, so edits
 * made in the cart or manual-input screens show on return.
 */
package com.torveto.pls.SaoMaGou;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torveto.pls.R;
import com.torveto.pls.SaoMaGou.cart.SMGCartActivity;
import com.torveto.pls.SaoMaGou.data.SMGPdBean;
import com.torveto.pls.SaoMaGou.qrcode.core.BarcodeType;
import com.torveto.pls.SaoMaGou.qrcode.core.QRCodeView;
import com.torveto.pls.SaoMaGou.qrcode.zbar.ZBarView;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.torveto.pls.ThirdPart.SMGSelectDialog;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

import org.litepal.crud.DataSupport;

public class TestScanActivity extends AppCompatActivity implements QRCodeView.Delegate,View.OnClickListener {
    private static final String TAG = TestScanActivity.class.getSimpleName();
    private ZBarView mZBarView;
    private ImageView back;
    private Button shoudong;
    private RelativeLayout cartLelativeLayout;
    private TextView cartNum;
    private ImageView close;
    /**
     * Read from the launching intent's "shopid" extra, or 0 when it is absent; sent with every
     * lookup, stored on new cart rows and passed on to the cart and manual-input screens.
     */
    private int shopid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_scan);
        shopid = getIntent().getIntExtra("shopid", 0);
        mZBarView = (ZBarView) findViewById(R.id.zbarview);
        mZBarView.setDelegate(this);
        // The scan box is switched to barcode style, and recognition is then limited to
        // one-dimensional codes.
        mZBarView.changeToScanBarcodeStyle();
        mZBarView.setType(BarcodeType.ONE_DIMENSION,null);
        mZBarView.startSpotAndShowRect(); // 显示扫描框，并开始识别
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Integer division runs before the multiply, so a 1080 px wide display gives 108 * 9 = 972
        // px, and a 1085 px one gives 972 px as well.
        mZBarView.getScanBoxView().setRectWidth(width / 10 * 9);
        back = (ImageView) findViewById(R.id.smg_sao_back);
        back.setOnClickListener(this);
        shoudong = (Button) findViewById(R.id.smg_sao_shuru);
        shoudong.setOnClickListener(this);
        cartLelativeLayout = (RelativeLayout) findViewById(R.id.smg_sao_cart);
        cartLelativeLayout.setOnClickListener(this);
        cartNum = (TextView) findViewById(R.id.smg_sao_cart_num);
        close = (ImageView) findViewById(R.id.smg_sao_close);
        close.setOnClickListener(this);
        // Created once here; onScanQRCodeSuccess shows and dismisses this same instance around
        // each lookup.
        ksProssHUD = KSProssHUD.showDialog(this);
    }

    protected void onResume() {
        super.onResume();
        //获得数量
        getNum();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZBarView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        // startCamera only previews, so recognition has to be restarted here as well, because
        // onStop stopped the camera.
        mZBarView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // Stopping the preview here releases the camera while the screen is hidden, for example
        // while the cart or input screen is on top.
        mZBarView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZBarView.onDestroy(); // 销毁二维码扫描控件
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A 200 ms buzz gives feedback that a barcode was read.
        vibrator.vibrate(200);
    }

    private KSProssHUD ksProssHUD;

    @Override
    public void onScanQRCodeSuccess(final String result) {
        Log.i(TAG, "result:" + result);
        vibrate();
        // Recognition is stopped so that the same barcode is not reported again while the request
        // or dialog is pending; every branch below ends by calling startSpot.
        mZBarView.stopSpot();// 停止识别
        ksProssHUD.show();
        // The barcode is URL-encoded so characters such as '&' or spaces cannot break the query
        // string, while shopid is appended as a plain int.
        OkHttp.getAsync(this, "https://scan.store.example/pls/appapi/scan/search.htm?barCode=" + Uri.encode(result) + "&shopId=" + shopid, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                // On a network failure the HUD is hidden, a toast is shown and scanning resumes at
                // once, with no delay.
                ksProssHUD.dismiss();
                KSProssHUD.showToast(TestScanActivity.this, "请求失败", 1500);
                mZBarView.startSpot();
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                ksProssHUD.dismiss();
                Gson gson = new Gson();
                final SMGPdBean bean = gson.fromJson(result, SMGPdBean.class);
                // errorNo "0" means the product was found, "103" means no such product, and any
                // other value is treated as a failed request.
                if (bean.getErrorNo().equals("0")) {
                    SMGPdBean.Data data = bean.getData();
                    // The price is turned into text by string concatenation of the double, so 3.5
                    // shows as "3.5", not "3.50".
                    final SMGSelectDialog mDialog = new SMGSelectDialog(TestScanActivity.this, data.getPdName(), data.getPdPrice() + "", "取消", "加入购物车");
                    mDialog.show();
                    mDialog.RMB.setVisibility(View.VISIBLE);
                    mDialog.btn1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            mDialog.dismiss();
                            // Cancelling adds nothing and only resumes scanning.
                            mZBarView.startSpot();
                        }
                    });

                    mDialog.btn2.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            //第二个按钮项进来后所有操作
                            SMGPdBean.Data data = bean.getData();
                            int pdId = data.getPdId();
                            double pdPrice = data.getPdPrice();
                            Boolean pdAdd = data.getPdAdd();
                            String pdName = data.getPdName();
                            String barCode = data.getPdCode();
                            // Only the num column is loaded because only the current count is
                            // needed, and any matching row means the product is already in the
                            // cart.
                            List<CART_SMG_SQLBEAN> pdlist = DataSupport.select("num").where("barCode = ?", barCode).find(CART_SMG_SQLBEAN.class);

                            if (pdlist.size() != 0) {
                                //有这个商品 更新数量和价格
                                CART_SMG_SQLBEAN cart_smg_sqlbean = pdlist.get(0);
                                // The stored count goes up by one, for example 2 becomes 3, and
                                // the price is replaced with the one just returned, so cart totals
                                // use the latest price.
                                int num = cart_smg_sqlbean.getNum() + 1;
                                ContentValues values = new ContentValues();
                                values.put("num", num);
                                values.put("price", pdPrice);
                                DataSupport.updateAll(CART_SMG_SQLBEAN.class, values, "barCode = ?", barCode);
                                getNum();
                            } else {
                                //执行添加 首先判断是否添加
                                List<CART_SMG_SQLBEAN> sqlbeanList = DataSupport.findAll(CART_SMG_SQLBEAN.class);
                                if (sqlbeanList.size() == 15) {
                                    KSProssHUD.showToast(TestScanActivity.this, "最多可以买15种商品哦", 1500);
                                } else {
                                    //添加
                                    CART_SMG_SQLBEAN cart_smg_sqlbean = new CART_SMG_SQLBEAN();
                                    cart_smg_sqlbean.setShopid(shopid);
                                    cart_smg_sqlbean.setPdid(pdId);
                                    cart_smg_sqlbean.setNum(1);
                                    cart_smg_sqlbean.setPrice(pdPrice);
                                    cart_smg_sqlbean.setPdAdd(pdAdd);
                                    cart_smg_sqlbean.setPdName(pdName);
                                    cart_smg_sqlbean.setBarCode(barCode);
                                    cart_smg_sqlbean.save();
                                    if (cart_smg_sqlbean.save()) {
                                        getNum();
                                    } else {
                                        KSProssHUD.showToast(TestScanActivity.this, "加入购物车失败", 1500);
                                    }
                                }
                            }
                            // The dialog closes and scanning resumes whether the item was
                            // incremented, added or refused by the limit.
                            mDialog.dismiss();
                            mZBarView.startSpot();
                        }
                    });

                } else if (bean.getErrorNo().equals("103")) {
                    KSProssHUD.showToast(TestScanActivity.this, "没有该商品", 1500);
                    // The delay matches the 1500 ms toast, so the next read is not attempted until
                    // the message has cleared.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mZBarView.startSpot();
                        }
                    },1500);
                } else {
                    KSProssHUD.showToast(TestScanActivity.this, "请求失败", 1500);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mZBarView.startSpot();
                        }
                    },1500);
                }
            }
        });
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-shows the scan box after any activity returns a result, whatever the request or
        // result code.
        mZBarView.showScanRect();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.smg_sao_back:
                this.finish();
                break;
            case R.id.smg_sao_cart:
                // Quantities are summed over every cart row, for example 2 + 1 = 3, and the cart
                // screen opens only when the total is above zero, so a tap on an empty cart does
                // nothing.
                int num = 0;
                List<CART_SMG_SQLBEAN> dataList = DataSupport.findAll(CART_SMG_SQLBEAN.class);
                for (CART_SMG_SQLBEAN cart_smg_sqlbean : dataList) {
                    num = num + cart_smg_sqlbean.getNum();
                }
                if (num > 0) {
                    Intent cartIntent = new Intent(this, SMGCartActivity.class);
                    cartIntent.putExtra("shopid",shopid);
                    startActivity(cartIntent);
                }
                break;
            case R.id.smg_sao_shuru:
                // The manual-input screen gets the same shop id; any change it makes reaches the
                // badge through onResume here.
                Intent intent = new Intent(this, SMGInputActivity.class);
                intent.putExtra("shopid",shopid);
                startActivity(intent);
                break;
            case R.id.smg_sao_close:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Adds up num over every row of the cart table and writes the total to the badge, showing "0"
     * when the table is empty.
     */
    public void getNum(){
        int num = 0;
        List<CART_SMG_SQLBEAN> dataList = DataSupport.findAll(CART_SMG_SQLBEAN.class);
        for (CART_SMG_SQLBEAN cart_smg_sqlbean : dataList) {
            num = num + cart_smg_sqlbean.getNum();
        }
        cartNum.setText(num+"");
    }

}
