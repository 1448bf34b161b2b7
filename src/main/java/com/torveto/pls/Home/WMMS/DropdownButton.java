/*
 * Builds a clickable bar holding one TextView that shows the chosen entry's name followed by a
 * down arrow. setData stores the list and shows its first entry. A tap builds a PopupMenu from the
 * current list, with each item's id equal to its list index. Choosing an item updates the text and
 * passes that index to the optional listener.
 */
package com.torveto.pls.Home.WMMS;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.List;

/**
 * A button showing the chosen entry; a tap opens the list of entries, and choosing one reports
 * its index (from 0).
 */
public class DropdownButton extends LinearLayout {

    private TextView textView;
    private List<DropBean> data;
    private OnDropItemSelectListener listener;

    public interface OnDropItemSelectListener {
        void onDropItemSelect(int index);
    }

    public DropdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        addView(textView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
    }

    public void setData(List<DropBean> data) {
        this.data = data;
        // With null or empty data the previous text stays. The listener is not told about this
        // first entry.
        if (data != null && !data.isEmpty()) select(0);
    }

    public void setOnDropItemSelectListener(OnDropItemSelectListener listener) {
        this.listener = listener;
    }

    /** Sets the colour of the text (a colour, as TextView.setTextColor). */
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    private void select(int index) {
        textView.setText(data.get(index).getName() + " ▼");
    }

    private void showList() {
        // Until setData supplies a list, a tap does nothing.
        if (data == null) return;
        PopupMenu menu = new PopupMenu(getContext(), this);
        for (int i = 0; i < data.size(); i++) {
            // Item id and order both equal the list index, so i = 2 yields id 2. On click that id
            // is read back as the list position.
            menu.getMenu().add(0, i, i, data.get(i).getName());
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                select(item.getItemId());
                // The text is updated before the listener runs, so the listener already sees the
                // new entry displayed.
                if (listener != null) listener.onDropItemSelect(item.getItemId());
                return true;
            }
        });
        menu.show();
    }
}
