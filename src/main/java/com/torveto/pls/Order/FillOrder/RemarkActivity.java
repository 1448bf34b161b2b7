/*
 * Lets the user type an order remark and hands it back to the activity that started it. The finish
 * button returns the text as the "remark" extra with RESULT_OK. The back icon closes the screen
 * without setting a result, so the caller sees RESULT_CANCELED. The text can be received only when
 * this screen was started for a result.
 */
package com.torveto.pls.Order.FillOrder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torveto.pls.R;

public class RemarkActivity extends Activity {

    private static final String TAG = "RemarkActivity";

    private ImageView backimage;
    private Button endBtn;
    private EditText inputText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);
        backimage = findViewById(R.id.remark_back);
        endBtn = findViewById(R.id.remark_end);
        inputText = findViewById(R.id.remark_input);

        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is set here, so the caller gets RESULT_CANCELED and no remark extra.
                finish();
            }
        });

        endBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // An empty input is still returned, as an empty string, rather than being left
                // out.
                intent.putExtra("remark",inputText.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
