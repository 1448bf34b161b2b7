/*
 * Callback interface handed the object that was dismissed, typed only as Object.
 */
package com.torveto.pls.Home.DCF.BootomView;

public interface OnDismissListener {
    void onDismiss(Object v);

}
