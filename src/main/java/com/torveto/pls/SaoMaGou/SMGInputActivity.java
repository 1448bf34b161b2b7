/*
 * Manual barcode entry for scan-to-buy: the store id arrives in the intent, submit checks the
 * typed code, asks the server for that product in that store and shows it in a dialog. Confirming
 * adds it to the LitePal cart, raising the quantity of an existing row with the same barcode or
 * inserting a new row while there are fewer than 15. One progress HUD created in onCreate is shown
 * for the request and dismissed in both callbacks.
 */
package com.torveto.pls.SaoMaGou;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torveto.pls.R;
import com.torveto.pls.SaoMaGou.data.SMGPdBean;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.torveto.pls.ThirdPart.SMGSelectDialog;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

import org.litepal.crud.DataSupport;

public class SMGInputActivity extends Activity {

    private KSProssHUD ksProssHUD;

    /**
     * Store id passed by the caller; 0 if the intent lacks it, and sent unchanged to the server.
     */
    private int shopid;
    private Button qieHuan;
    private Button sureBtn;
    private EditText editText;
    private ImageView back;
    private static final String TAG = "SMGInputActivity";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smg_input);
        shopid = getIntent().getIntExtra("shopid", 0);
        ksProssHUD = KSProssHUD.showDialog(this);
        qieHuan = (Button) findViewById(R.id.smg_input_qiehuan);
        qieHuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        sureBtn = (Button) findViewById(R.id.smg_input_sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        editText = (EditText) findViewById(R.id.smg_input_edit);

        back = (ImageView) findViewById(R.id.smg_input_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * 网络请求数据
     */
    public void submit() {
        String barCode = editText.getText().toString();
        // Codes shorter than five characters are rejected before any request: "1234" toasts an
        // error, "12345" goes on.
        if (barCode.length() < 5) {
            KSProssHUD.showToast(this, "商品条码长度错误", 1500);
            return;
        }
        if (TextUtils.isEmpty(barCode)) {
            KSProssHUD.showToast(this, "扫描失败", 1500);
            return;
        } else {
            ksProssHUD.show();
            // Uri.encode escapes the typed code so characters such as & or spaces can't break the
            // query string.
            OkHttp.getAsync(SMGInputActivity.this, "http://shop.example/mall/appapi/scan/search.htm?barCode=" + Uri.encode(barCode) + "&shopId=" + shopid, new OkHttp.DataCallBack() {
                @Override
                public void requestFailure(Request request, IOException e) {
                    ksProssHUD.dismiss();
                    KSProssHUD.showToast(SMGInputActivity.this, "请求失败", 1500);
                    // A network failure also closes the screen, so the typed code is lost.
                    finish();
                }

                @Override
                public void requestSuccess(String result) throws Exception {
                    ksProssHUD.dismiss();
                    final SMGPdBean pdBean = new Gson().fromJson(result, SMGPdBean.class);
                    // Only error code "0" shows the product; any other code is reported as no such
                    // product.
                    if (pdBean.getErrorNo().equals("0")) {
                        final SMGSelectDialog mDialog = new SMGSelectDialog(SMGInputActivity.this, pdBean.getData().getPdName(), pdBean.getData().getPdPrice() + "", "取消", "加入购物车");
                        mDialog.show();
                        mDialog.RMB.setVisibility(View.VISIBLE);
                        mDialog.btn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                            }
                        });
                        mDialog.btn2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SMGPdBean.Data data = pdBean.getData();
                                int pdId = data.getPdId();
                                double pdPrice = data.getPdPrice();
                                Boolean pdAdd = data.getPdAdd();
                                String pdName = data.getPdName();
                                String pdCode = data.getPdCode();
                                // Matches rows by the pdCode the server returned, not the typed
                                // text, so the cart key is whatever code the server reports.
                                List<CART_SMG_SQLBEAN> all = DataSupport.select("num").where("barCode = ?", pdCode).find(CART_SMG_SQLBEAN.class);
                                if (all.size() != 0) {
                                    // Reads the first matching row and writes the new count to
                                    // every row with that barcode, refreshing the price too; e.g.
                                    // num 2 becomes 3 at the current pdPrice.
                                    int num = all.get(0).getNum();
                                    num++;
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("num", num);
                                    contentValues.put("price", pdPrice);
                                    DataSupport.updateAll(CART_SMG_SQLBEAN.class, contentValues, "barCode = ?", pdCode);
                                    KSProssHUD.showToast(SMGInputActivity.this, "加入购物车成功", 1500);
                                } else {
                                    // Counts all rows in the cart table, one per distinct barcode;
                                    // at exactly 15 a new product is refused, while existing lines
                                    // can still be increased.
                                    int size = DataSupport.findAll(CART_SMG_SQLBEAN.class).size();
                                    if (size == 15) {
                                        KSProssHUD.showToast(SMGInputActivity.this, "最多可以买15种商品哦", 1500);
                                    } else {
                                        // A new line starts at quantity 1 and records the store id
                                        // this screen was opened with.
                                        CART_SMG_SQLBEAN details = new CART_SMG_SQLBEAN();
                                        details.setShopid(shopid);
                                        details.setPdid(pdId);
                                        details.setNum(1);
                                        details.setPrice(pdPrice);
                                        details.setPdAdd(pdAdd);
                                        details.setPdName(pdName);
                                        details.setBarCode(pdCode);
                                        details.save();
                                        if (details.save()) {
                                            KSProssHUD.showToast(SMGInputActivity.this, "加入购物车成功", 1500);
                                        } else {
                                            KSProssHUD.showToast(SMGInputActivity.this, "加入购物车失败", 1500);
                                        }
                                    }
                                }
                                // Closes the dialog in every branch, including when the 15-line
                                // limit refuses the product.
                                mDialog.dismiss();
                            }
                        });
                    } else {
                        KSProssHUD.showToast(SMGInputActivity.this, "没有该商品", 1500);
                    }
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
