// Written for the app's missing QR scanner screen; it reuses the ZBarView scanner (QR code type).
package com.torveto.pls.ThirdPart.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.torveto.pls.R;
import com.torveto.pls.SaoMaGou.qrcode.core.BarcodeType;
import com.torveto.pls.SaoMaGou.qrcode.core.QRCodeView;
import com.torveto.pls.SaoMaGou.qrcode.zbar.ZBarView;
import com.torveto.pls.ThirdPart.KSProssHUD;

/**
 * Hosts a ZBarView limited to QR codes. The first code found closes the screen and returns its
 * text as "qr_scan_result" with RESULT_OK.
 */
public class CaptureActivity extends Activity implements QRCodeView.Delegate {

    private ZBarView mZBarView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mZBarView = (ZBarView) findViewById(R.id.capture_zbarview);
        mZBarView.setDelegate(this);
        // Null hints make setType build QR-only hints with TRY_HARDER and the utf-8 charset.
        mZBarView.setType(BarcodeType.QR_CODE, null);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera opens and decoding starts on every onStart, and onStop closes the camera, so
        // scanning resumes each time the screen becomes visible.
        mZBarView.startCamera();
        mZBarView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // The camera is released whenever the screen stops being visible.
        mZBarView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZBarView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Decoding stops before finishing, so a frame still being decoded cannot deliver a second
        // result.
        mZBarView.stopSpot();
        // The text is shown as a toast only when the screen was started without
        // startActivityForResult, since then no caller reads the result.
        if (getCallingActivity() == null) {
            KSProssHUD.showToast(this, result, 1500);
        }
        Intent intent = new Intent();
        intent.putExtra("qr_scan_result", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // The screen stays open after a camera error; the back button still closes it.
        KSProssHUD.showToast(this, "打开相机出错", 1500);
    }
}
