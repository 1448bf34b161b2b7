/*
 * Displays the activity_scan layout only, with no state, listeners or requests.
 */
package com.torveto.pls.Other;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.torveto.pls.R;

public class ScanActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
    }
}
