// Stand-in for Bigkoo AlertView's OnItemClickListener (the library isn't served here): position -1 is the cancel button.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
