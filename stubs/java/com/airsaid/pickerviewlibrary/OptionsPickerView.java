// Stand-in for Airsaid PickerView's OptionsPickerView (the library isn't served here): a one-wheel picker dialog
// over the given items; submit reports the picked index.
package com.airsaid.pickerviewlibrary;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        super(context, 1);
    }

    public void setPicker(ArrayList<T> items) {
        List<String> s = new ArrayList<>();
        for (T t : items) s.add(String.valueOf(t));
        fill(wheels[0], s);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void onSubmit() {
        if (listener != null) listener.onOptionsSelect(wheels[0].getValue(), 0, 0);
    }
}
