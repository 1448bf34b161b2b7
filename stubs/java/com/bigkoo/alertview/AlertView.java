// Stand-in for Bigkoo's AlertView (the library isn't served here): an AlertDialog with title and message; the cancel
// button reports position -1, the destructive buttons then the other buttons report 0, 1 (the first two are shown).
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public enum Style {ActionSheet, Alert}

    private final AlertDialog.Builder builder;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others, Context context,
                     Style style, final OnItemClickListener onItemClickListener) {
        List<String> buttons = new ArrayList<>();
        if (destructive != null) buttons.addAll(Arrays.asList(destructive));
        if (others != null) buttons.addAll(Arrays.asList(others));
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int position = which == DialogInterface.BUTTON_NEGATIVE ? -1 : which == DialogInterface.BUTTON_POSITIVE ? 0 : 1;
                if (onItemClickListener != null) onItemClickListener.onItemClick(AlertView.this, position);
            }
        };
        if (cancel != null) builder.setNegativeButton(cancel, click);
        if (buttons.size() > 0) builder.setPositiveButton(buttons.get(0), click);
        if (buttons.size() > 1) builder.setNeutralButton(buttons.get(1), click);
    }

    public void show() {
        builder.show();
    }
}
