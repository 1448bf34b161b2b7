/*
 * Non-cancelable dialog for typing a cart count. Its fields are package-visible so the cart
 * adapter can read mEtnum and set the button listeners; they are null until onCreate runs on the
 * first show().
 */
package com.torveto.pls.Cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.torveto.pls.R;

public class ChangeDialog extends AlertDialog {
     Context mContext;
     EditText mEtnum;
     Button mBtnCancel,mBtnConnect;
    public ChangeDialog(Context context) {
        super(context);
        mContext =context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart_changenum_layout);
        mEtnum= (EditText) findViewById(R.id.et_passwd);
        // Clearing this flag lets the soft keyboard open for the EditText inside the AlertDialog.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Back and outside touches cannot close the dialog; only the buttons can.
        setCancelable(false);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnConnect= (Button) findViewById(R.id.btn_connect);
    }

}
