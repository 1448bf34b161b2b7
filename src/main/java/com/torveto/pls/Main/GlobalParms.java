package com.torveto.pls.Main;

/**
 * Globals shared across screens. MainActivity sets sChangeFragment; ActivityPush calls
 * changge(1) to switch the bottom tab to Category.
 */
public class GlobalParms {

    public static ChangeFragment sChangeFragment;

    public interface ChangeFragment {
        /** Shows the tab at index (0 Home, 1 Category, 2 Vip, 3 Cart, 4 User). */
        void changge(int index);
    }
}
