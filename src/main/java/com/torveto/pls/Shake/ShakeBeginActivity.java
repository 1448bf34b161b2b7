/*
 * Runs one shake-for-a-coupon round for the redCouponId passed in the "id" extra. getData fetches
 * how many shakes remain into number and shows it, while an accelerometer listener watches for a
 * shake whenever the activity is resumed. A shake with number above zero plays a sound, shows the
 * progress dialog, calls getResultData and unregisters the listener, so one shake sends one
 * request. A successful result opens ShakeResultActivity with the coupon amount, info and image
 * URL. Returning to this screen re-registers the listener and refetches the count in onResume.
 */
package com.torveto.pls.Shake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.Data.ShakeBeginBean;
import com.torveto.pls.Data.ShakeResultBean;
import com.torveto.pls.R;
import com.torveto.pls.ThirdPart.KSProssHUD;
import com.torveto.pls.ThirdPart.OkHttp;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Request;

public class ShakeBeginActivity extends Activity {
    private final static String TAG = "ShakeBeginActivity";

    private KSProssHUD ksProssHUD;
    /**
     * Defaults to 0 when the launching intent has no "id" extra.
     */
    private int id;
    /**
     * Remaining shakes as last reported by the server. It is never decremented here, so it changes
     * only when getData returns. It starts at 0, so a shake before the first response only shows
     * the no-chances toast.
     */
    private int number = 0;
    private ImageView back;
    private TextView shakeNumber;
    private SoundPool soundPool;

    //摇一摇
    private SensorManager sensorManager;
    private MySensorEventListener listener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_shakebegin);
        // Kept so the shake handler can show it again and getResultData's callbacks can dismiss
        // it.
        ksProssHUD = KSProssHUD.showDialog(ShakeBeginActivity.this);
        id = getIntent().getIntExtra("id",0);


        back = (ImageView) findViewById(R.id.shake_begin_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shakeNumber = (TextView) findViewById(R.id.shake_begin_number);

        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        listener = new MySensorEventListener();

        //摇一摇的声音
        soundPool = new SoundPool(10,AudioManager.STREAM_SYSTEM,5);
        // load is asynchronous and the returned ID is not kept; play later refers to this sample
        // as ID 1, the first sample loaded into this pool.
        soundPool.load(ShakeBeginActivity.this,R.raw.bls,1);


        // Together with the call in onResume, the count is requested twice when the activity first
        // starts.
        getData(id);
    }

    /**
     * 请求次数
     */
    public void getData(int id){
        OkHttp.getAsync(ShakeBeginActivity.this, "http://shop.example/shop/appapi/redcoupon/detail.htm?redCouponId="+id, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(ShakeBeginActivity.this,"请求失败",1500);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                ShakeBeginBean shakeBeginBean = gson.fromJson(result,ShakeBeginBean.class);
                if (shakeBeginBean.getErrorNo().equals("0")){
                    // Overwrites the local count with the server's canLimit rather than adjusting
                    // it, so the display always matches the last response.
                    number = shakeBeginBean.getData().getCanLimit();
                    shakeNumber.setText("您还可以摇" + number +  "次");
                }else {
                    KSProssHUD.showToast(ShakeBeginActivity.this,shakeBeginBean.getErrorInfo(),1500);
                }
            }
        });
    }

    /**
     * 获得结果
     */
    public void getResultData(){
        // Same redCouponId as the detail request; the server decides the outcome of the shake.
        OkHttp.getAsync(ShakeBeginActivity.this, "http://shop.example/shop/appapi/redcoupon/success.htm?redCouponId="+id, new OkHttp.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                KSProssHUD.showToast(ShakeBeginActivity.this,"请求失败",1500);
                // Dismissed on failure as well, since the shake handler showed the dialog before
                // this request.
                ksProssHUD.dismiss();
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Gson gson = new Gson();
                ShakeResultBean shakeResultBean = gson.fromJson(result,ShakeResultBean.class);
                if (shakeResultBean.getErrorNo().equals("0")){

                    Intent intent = new Intent(ShakeBeginActivity.this,ShakeResultActivity.class);
                    intent.putExtra("price",shakeResultBean.getData().getCoupon().getCamount());
                    intent.putExtra("info",shakeResultBean.getData().getRedCoupon().getInfo());
                    intent.putExtra("url",shakeResultBean.getData().getRedCoupon().getImageUrl());
                    startActivity(intent);
                }else {
                    KSProssHUD.showToast(ShakeBeginActivity.this,shakeResultBean.getErrorInfo(),1500);
                }
                // Runs after both the success and the error branch, so the dialog is closed once a
                // response has been parsed.
                ksProssHUD.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData(id);
        // Pairs with the unregister calls in onPause and after a shake; together with the getData
        // call above, coming back from the result screen refreshes the count and re-arms shake
        // detection.
        sensorManager.registerListener(listener,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        if (sensorManager != null){
            // Stops sensor events while the screen is not in the foreground; the null check guards
            // against the system service not being available.
            sensorManager.unregisterListener(listener);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();
        // Released after super.onDestroy; nothing plays from this pool afterwards.
        soundPool.release();
    }


    /**
     * Receives accelerometer readings and turns the first reading past the threshold into a result
     * request.
     */
    public class MySensorEventListener implements SensorEventListener{

        @Override
        public void onSensorChanged(SensorEvent event) {
            int sensorType = event.sensor.getType();
            float[] values = event.values;

            if (sensorType ==  Sensor.TYPE_ACCELEROMETER){
                //任一方向的加速度超过17即视为摇动
                if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17)){
                    // With no chances left, the listener stays registered, so every further strong
                    // reading shows this toast again.
                    if (number == 0){
                        KSProssHUD.showToast(ShakeBeginActivity.this,"您没有机会了",1500);
                    }else {
                        // Sample 1 at full volume on both channels, priority 0, no loop, normal
                        // rate.
                        soundPool.play(1,1.0f,1.0f,0,0,1.0f);
                        ksProssHUD.show();
                        getResultData();
                        if (sensorManager != null){
                            // Unregistered at once so later readings from the same motion do not
                            // start more result requests; it stays off until the next onResume.
                            sensorManager.unregisterListener(listener);
                        }
                    }

                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }
}
