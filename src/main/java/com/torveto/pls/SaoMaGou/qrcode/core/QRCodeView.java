// Written for the app's missing scanner view core (camera preview + scan box; frames are decoded by the subclass).
package com.torveto.pls.SaoMaGou.qrcode.core;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Puts a full-size ScanBoxView over a full-size camera SurfaceView. Three separate switches
 * control scanning: mCamera (the camera is open), mSurfaceReady (the surface exists) and mSpotAble
 * (decoding is on). Preview starts once the first two are both in place, whichever comes first,
 * and frames are decoded only while the third is set.
 */
public abstract class QRCodeView extends RelativeLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * Scan results and brightness changes are posted through mHandler to the main looper. Camera
     * errors are called directly, on the thread that ran startCamera or the surface callback.
     */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected Camera mCamera;
    protected SurfaceView mSurfaceView;
    protected ScanBoxView mScanBoxView;
    protected Delegate mDelegate;
    /**
     * Tied to the main looper, so decode results, the mDecoding reset and delegate calls all
     * happen on the UI thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Declared volatile because it is set by startSpot and stopSpot and read both in
     * onPreviewFrame and in the posted result runnable.
     */
    private volatile boolean mSpotAble;
    /**
     * mDecoding lets only one frame be decoded at a time. mSurfaceReady records whether the holder
     * has a surface. mIsDark keeps the last brightness reported, so only changes are sent.
     */
    private boolean mDecoding, mSurfaceReady, mIsDark;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScanBoxView = new ScanBoxView(context);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 解析一帧 NV21 预览数据，返回识别到的文字，未识别到返回 null（在子线程调用） */
    protected abstract String processData(byte[] data, int width, int height);

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    public void changeToScanBarcodeStyle() {
        mScanBoxView.setIsBarcode(true);
    }

    /** 打开后置摄像头开始预览，但是并未开始识别 */
    public void startCamera() {
        // A second call while the camera is open does nothing, so the camera is never opened
        // twice.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // when there is none, hence the explicit check.
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new RuntimeException("no back camera");
            }
            // In portrait the display is rotated 90 degrees. Frame bytes still arrive in sensor
            // orientation, which is why ZBarView also tries a rotated copy.
            mCamera.setDisplayOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 90 : 0);
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> modes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is applied only when the camera lists it; otherwise the
            // camera's default focus mode stays.
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            mCamera.setPreviewCallback(this);
            // If the surface already exists, preview starts now; otherwise surfaceCreated starts
            // it later.
            if (mSurfaceReady) {
                startPreview();
            }
        } catch (Exception e) {
            // A half-set-up camera is released and cleared, so the next startCamera call opens it
            // again instead of returning early.
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    /** 关闭摄像头预览，并且隐藏扫描框 */
    public void stopCamera() {
        // Decoding is turned off first, so a frame still being decoded is not reported: the posted
        // result checks mSpotAble again.
        stopSpot();
        mScanBoxView.setVisibility(GONE);
        if (mCamera != null) {
            // The preview callback is removed before stopping and releasing, so no frame arrives
            // for a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void startPreview() {
        try {
            // Either a failure to attach the holder or a failure to start preview is reported as a
            // camera error; the camera stays open.
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    public void startSpot() {
        mSpotAble = true;
    }

    public void stopSpot() {
        mSpotAble = false;
    }

    public void showScanRect() {
        mScanBoxView.setVisibility(VISIBLE);
    }

    public void startSpotAndShowRect() {
        startSpot();
        showScanRect();
    }

    public void onDestroy() {
        stopCamera();
        // Drops decode results that are still queued. With mDelegate cleared, any result that
        // arrives later returns early.
        mHandler.removeCallbacksAndMessages(null);
        mDelegate = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Preview needs the surface, so it stops here. The camera stays open, and surfaceCreated
        // restarts preview when a new surface appears.
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /** 摄像头预览帧（NV21），尺寸取自摄像头的预览参数 */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Falls back to the field when the callback passes no camera, and ignores frames once the
        // camera has been released.
        Camera c = camera != null ? camera : mCamera;
        if (c == null) {
            return;
        }
        // The size is read from the preview parameters on every frame. For example, a 1280x720
        // preview gives width 1280 and height 720, in sensor orientation.
        Camera.Size size = c.getParameters().getPreviewSize();
        onPreviewFrame(data, size.width, size.height);
    }

    /**
     * 识别一帧 NV21 数据：在子线程解码，结果在主线程交给 Delegate。正在识别上一帧或未开始识别时丢弃该帧。
     */
    public void onPreviewFrame(final byte[] data, final int width, final int height) {
        // The frame is dropped when scanning is off, a decode is still running, or there is no
        // data, so at most one decode thread exists at a time.
        if (!mSpotAble || mDecoding || data == null) {
            return;
        }
        mDecoding = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Brightness and decoding both run on the new thread and read the same frame
                // buffer.
                final boolean dark = isDark(data, width, height);
                final String result = processData(data, width, height);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reset on the main thread; the first frame after this runnable can start
                        // the next decode.
                        mDecoding = false;
                        if (mDelegate == null) {
                            return;
                        }
                        // Only a change is reported. Because mIsDark starts false, bright frames
                        // at startup report nothing and the first dark frame reports true.
                        if (dark != mIsDark) {
                            mIsDark = dark;
                            mDelegate.onCameraAmbientBrightnessChanged(dark);
                        }
                        // Checked again because stopSpot may have been called while this frame was
                        // being decoded.
                        if (result != null && mSpotAble) {
                            mDelegate.onScanQRCodeSuccess(result);
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean isDark(byte[] data, int width, int height) {
        // Capped at the buffer length so a short buffer is never overrun. NV21 starts with
        // width*height luma bytes, so only brightness is sampled.
        int n = Math.min(width * height, data.length);
        long sum = 0, count = 0;
        // For example, 640 by 480 gives n = 307200 and samples indexes 0, 97, …, 307199, which is
        // 3168 bytes; an average below 60 on the 0–255 scale counts as dark.
        for (int i = 0; i < n; i += 97) {
            sum += data[i] & 0xff;
            count++;
        }
        // count is 0 only when n is 0, and that case is reported as not dark.
        return count > 0 && sum / count < 60;
    }
}
