/*
 * Shows the coupon won by a shake. It reads the "price", "info" and "url" extras set by
 * ShakeBeginActivity, loads the image with Picasso, fills the two text views and plays a result
 * sound once. Back finishes the activity, and onDestroy releases the sound pool.
 */
package com.torveto.pls.Shake;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.R;
import com.squareup.picasso.Picasso;

public class ShakeResultActivity extends Activity {

    private final static String TAG = "ShakeResultActivity";

    private ImageView back;
    private TextView priceText;
    private ImageView imageView;
    private TextView infoText;
    private SoundPool soundPool;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shakeresult);
        Intent intent = getIntent();
        // Read as a String, matching the extra's type as put by ShakeBeginActivity; each value is
        // shown as received, without reformatting.
        String price = intent.getStringExtra("price");
        String info = intent.getStringExtra("info");
        String url = intent.getStringExtra("url");

        back = (ImageView) findViewById(R.id.shake_result_back);
        imageView = (ImageView) findViewById(R.id.shake_result_image);
        infoText = (TextView) findViewById(R.id.shake_result_text);
        priceText = (TextView) findViewById(R.id.shake_result_price);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Picasso.with(ShakeResultActivity.this).load(url).into(imageView);
        infoText.setText(info);
        priceText.setText(price);

        soundPool = new SoundPool(10,AudioManager.STREAM_SYSTEM,5);
        soundPool.load(ShakeResultActivity.this,R.raw.result,1);
        try {
            // Blocks the main thread for 100 ms after the asynchronous load, giving the sample
            // time to decode before play, which refers to it as ID 1, the first sample loaded into
            // this pool.
            Thread.sleep(100);
            soundPool.play(1,1.0f,1.0f,0,0,1.0f);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        // Frees the pool's audio resources once the screen is gone.
        soundPool.release();
    }
}
