// Stand-in for Airsaid PickerView's picker dialog (the library isn't served here): a head row (cancel, title, submit)
// over one wheel (NumberPicker) per column; submit closes the dialog and reports the wheels' values.
package com.airsaid.pickerviewlibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

abstract class BasePickerView {
    final Context context;
    final NumberPicker[] wheels;
    private Dialog dialog;
    private String title = "", cancelText = "取消", submitText = "确定";
    private int cancelColor = Color.GRAY, submitColor = Color.BLUE, headColor = Color.LTGRAY;
    private float textSize = 18, cancelSize = 15, submitSize = 15;
    private boolean cancelable = true;

    BasePickerView(Context context, int columns) {
        this.context = context;
        wheels = new NumberPicker[columns];
        for (int i = 0; i < columns; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /** Puts items on a wheel and selects the first. */
    static void fill(NumberPicker wheel, List<String> items) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(items.size() - 1, 0));
        if (!items.isEmpty()) wheel.setDisplayedValues(items.toArray(new String[0]));
        wheel.setValue(0);
    }

    abstract void onSubmit();

    public void setCancelable(boolean cancelable) { this.cancelable = cancelable; }

    public void setTextSize(float sp) { textSize = sp; }

    public void setTitle(String title) { this.title = title; }

    public void setCancelText(String text) { cancelText = text; }

    public void setCancelTextColor(int color) { cancelColor = color; }

    public void setCancelTextSize(float sp) { cancelSize = sp; }

    public void setSubmitText(String text) { submitText = text; }

    public void setSubmitTextColor(int color) { submitColor = color; }

    public void setSubmitTextSize(float sp) { submitSize = sp; }

    public void setHeadBackgroundColor(int color) { headColor = color; }

    private TextView text(String s, float sp, int color, int weight) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        t.setPadding(30, 30, 30, 30);
        t.setLayoutParams(new LinearLayout.LayoutParams(weight == 0 ? -2 : 0, -2, weight));
        return t;
    }

    public void show() {
        if (dialog == null) {
            LinearLayout root = new LinearLayout(context), head = new LinearLayout(context), row = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            head.setBackgroundColor(headColor);
            TextView cancel = text(cancelText, cancelSize, cancelColor, 0), submit = text(submitText, submitSize, submitColor, 0);
            head.addView(cancel);
            head.addView(text(title, 18, Color.BLACK, 1));
            head.addView(submit);
            for (NumberPicker w : wheels) {
                // NumberPicker.setTextSize exists only from API 29, so on older levels the wheels
                // keep the platform size and setTextSize above has no effect, unlike the library's
                // own wheels. The sp value becomes pixels through scaledDensity: 18 sp at a
                // scaledDensity of 2 gives 36 px.
                if (Build.VERSION.SDK_INT >= 29) w.setTextSize(textSize * context.getResources().getDisplayMetrics().scaledDensity);
                row.addView(w, new LinearLayout.LayoutParams(0, -2, 1));
            }
            root.addView(head);
            root.addView(row);
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            cancel.setOnClickListener(v -> dialog.dismiss());
            submit.setOnClickListener(v -> {
                dialog.dismiss();
                onSubmit();
            });
        }
        dialog.show();
    }
}
