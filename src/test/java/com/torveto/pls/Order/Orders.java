package com.torveto.pls.Order;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torveto.pls.StubServerRule;
import com.torveto.pls.User.Users;

import java.time.Duration;

import org.robolectric.shadows.ShadowAlertDialog;

/** Helpers of the Order tests: login, list rows, dialogs. */
public final class Orders {
    /** Logs the seeded user in through the app's own OkHttp. */
    public static void login() {
        Users.login("13800000000");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static RecyclerView list(Activity a, int id) {
        return (RecyclerView) a.findViewById(id);
    }

    /** Waits until the list has n rows. */
    public static void rows(RecyclerView rv, int n) {
        assertTrue("rows " + n, StubServerRule.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n));
        idle();
    }

    /** The view of row pos, scrolled into sight. */
    public static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        idle();
        assertTrue("row " + pos, StubServerRule.waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null));
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its end, as the user does to load more. */
    public static void scrollToEnd(RecyclerView rv) {
        rv.scrollToPosition(0);
        idle();
        rv.scrollBy(0, 100000);
        idle();
    }

    /** Taps a button of the dialog shown last. */
    public static void dialog(int which) {
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    public static final int OK = DialogInterface.BUTTON_POSITIVE;
}
