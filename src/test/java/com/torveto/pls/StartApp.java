/*
 * Launches the main activity under Robolectric with the server rule, answers each permission
 * request once by granting it, then prints what the first screen shows and saves a PNG of it. main
 * runs the class through JUnitCore, so it can be started as a program; the exit code tells whether
 * the run failed.
 */
package com.torveto.pls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torveto.pls.Main.MainActivity;

import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The README's start command (not a test): starts the stand-in server and then the launcher activity under Robolectric,
 * the app's host here, doing only the host's part (lifecycle, the main looper, the system's permission dialog answered
 * "allow"), and prints what the first screen shows: visible texts, dialogs, toasts, and a PNG screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Rule
    public StubServerRule server = new StubServerRule();

    public static void main(String[] args) {
        int failures = 0;
        // Each failure's stack trace is printed and counted.
        for (Failure f : JUnitCore.runClasses(StartApp.class).getFailures()) {
            System.out.println(f.getTrace());
            failures++;
        }
        // The exit code is 0 only when nothing failed, so a calling script can check it.
        System.exit(failures == 0 ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity sa = shadowOf(a);
        // getLastRequestedPermission keeps returning the same request object, so this set keeps
        // each request from being answered again on later polls.
        Set<Object> answered = new HashSet<>();
        // The condition always returns false, so waitFor idles and polls for its full ~10 s,
        // answering requests as they come; its result is ignored.
        StubServerRule.waitFor(() -> {
            ShadowActivity.PermissionsRequest p = sa.getLastRequestedPermission();
            if (p != null && answered.add(p)) {
                shadowOf(a.getApplication()).grantPermissions(p.requestedPermissions);
                // A zero-filled array means PERMISSION_GRANTED (0) for every permission asked.
                a.onRequestPermissionsResult(p.requestCode, p.requestedPermissions, new int[p.requestedPermissions.length]);
            }
            return false;
        });
        System.out.println("== " + a.getClass().getSimpleName() + ": visible texts");
        print(a.getWindow().getDecorView());
        // getShownDialogs also holds dialogs already dismissed, so those are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            System.out.println("== dialog");
            print(d.getWindow().getDecorView());
        }
        System.out.println("== toasts");
        for (Toast t : shadowOf(a.getApplication()).getShownToasts()) {
            // The text comes from the shadow's "text" field by reflection; the cast fixes the
            // generic return type so println(Object) is chosen.
            System.out.println((Object) ReflectionHelpers.getField(Shadow.extract(t), "text"));
        }
        View root = a.getWindow().getDecorView();
        // The output file name comes from the start.png system property, with a default.
        String png = System.getProperty("start.png", "first-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The bitmap takes the decor view's laid-out size; createBitmap throws if either side
            // is 0.
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            // PNG is lossless, so the quality value has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("== screenshot " + png + " (" + b.getWidth() + "x" + b.getHeight() + ")");
        }
    }

    private static void print(View v) {
        // A view that is not shown or has no visible area is skipped together with its whole
        // subtree.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = "";
            try {
                id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
            } catch (RuntimeException e) {
                // an id made at run time
            }
            System.out.println("  " + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " " + id) + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            // Children are printed depth-first in their layout order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
