/*
 * Dialog that inflates smg_cart_bag_layout and hands its two text views, four image views and two
 * buttons to the caller as public fields, so all behaviour is wired from outside. The fields are
 * filled only in onCreate, which Android runs when the dialog is first shown or created, so
 * callers must show it before setting listeners or text.
 */
package com.torveto.pls.SaoMaGou;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torveto.pls.R;

public class SMGBagDialog extends AlertDialog {
    public TextView smallTxt;
    public TextView bigTxt;
    public ImageView smallJian;
    public ImageView smallJia;
    public ImageView bigJian;
    public ImageView bigJia;
    public Button sure;
    public Button cancel;
    public Context context;

    public SMGBagDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which search this layout; otherwise every field
        // would be null.
        setContentView(R.layout.smg_cart_bag_layout);
        smallTxt = (TextView) findViewById(R.id.smg_bag_small_text);
        bigTxt = (TextView) findViewById(R.id.smg_bag_big_text);
        smallJian = (ImageView) findViewById(R.id.smg_bag_small_jian);
        smallJia = (ImageView) findViewById(R.id.smg_bag_small_jia);
        bigJian = (ImageView) findViewById(R.id.smg_bag_big_jian);
        bigJia = (ImageView) findViewById(R.id.smg_bag_big_jia);
        sure = (Button) findViewById(R.id.smg_bag_yes);
        cancel = (Button) findViewById(R.id.smg_bag_no);
    }
}
