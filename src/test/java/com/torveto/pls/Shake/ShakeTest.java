/*
 * Drives the shake-for-coupon screens under Robolectric against the server rule: the campaign list
 * and its countdowns, a row click that opens the shake screen, a simulated accelerometer shake,
 * and the result screen. The static helpers build the shake screen with an accelerometer added
 * before setup, fire one fake sensor event, and read an activity's private SoundPool to see what
 * it played. Some tests change the server's live rows before opening a screen, so the app reads
 * the changed data.
 */
package com.torveto.pls.Shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torveto.pls.Other.BarCodeActivityTest;
import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Looks up a TextView under v by id and returns its text as a String.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The started campaign opens the shake screen; the later one counts down to its start, and stops once the list is closed. */
    @Test
    public void campaignsListWithCountdown() {
        // setup() runs the lifecycle up to resumed, so the campaign list is fetched here.
        ActivityController<ShakeActivity> c = Robolectric.buildActivity(ShakeActivity.class).setup();
        ShakeActivity a = c.get();
        RecyclerView list = a.findViewById(R.id.shake_recycler);
        assertTrue(StubServerRule.waitFor(() -> list.getChildCount() == 2));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.shake_next_time).getVisibility());
        // The pattern accepts 59:50 to 59:59, so the later campaign is a little under an hour
        // away, with ten seconds of slack for the fetch and waiting.
        assertTrue(text(list.getChildAt(1), R.id.shake_next_time).matches("59:5\\d"));
        list.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShakeBeginActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check.
        assertEquals(1, next.getIntExtra("id", 0));
        // The row view is kept so its text can still be read after the activity is destroyed.
        View counting = list.getChildAt(1);
        c.pause().stop().destroy();
        String left = text(counting, R.id.shake_next_time);
        // Three idle seconds would tick a running countdown at least twice, so equal text shows
        // the countdown stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left, text(counting, R.id.shake_next_time));
    }

    /**
     * More campaigns than the screen holds (1 and 3-7 started, 2 and 8-12 coming), scrolled down and back: started rows open
     * their own campaign, coming rows show their countdown and open none, and count on from the time left now.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void longListRowsKeepTheirOwnCampaigns() {
        // The list is the server's live table, so rows added here are served to the app.
        List<Map<String, Object>> campaigns = server.rows("redCoupon");
        for (int id = 3; id <= 12; id++) {
            // The HashMap is cloned (Map itself has no clone), so each added campaign copies row
            // 0's other fields and changes only id and start.
            Map<String, Object> c = (Map<String, Object>) ((HashMap<?, ?>) campaigns.get(0)).clone();
            c.put("id", String.valueOf(id));
            // Ids 3 to 7 get start "0"; ids 8 to 12 get "+48" to "+52".
            c.put("start", id <= 7 ? "0" : "+" + (40 + id));
            campaigns.add(c);
        }
        ShakeActivity a = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.shake_recycler);
        assertTrue(StubServerRule.waitFor(() -> list.getChildCount() > 2));
        String first = text(list.getChildAt(1), R.id.shake_next_time);
        // The countdown text is "mm:ss" as total seconds, minus the 2 s it should lose by the end.
        // For example, "59:57" gives 59*60+57-2 = 3595, which is checked as "59:55" after 0.5 +
        // 1.5 + 0.6 = 2.6 s of idling.
        int left = Integer.parseInt(first.substring(0, 2)) * 60 + Integer.parseInt(first.substring(3)) - 2;
        for (int dy : new int[] {150, -150}) {
            // rows bound on the way down (at 0.5 s) tick half a second apart from those bound on the way back (at 2 s)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(dy > 0 ? 500 : 1500));
            // Twenty steps of 150 px each way; the check after the loop shows they reach the
            // list's end and back.
            for (int step = 0; step < 20; step++) {
                list.scrollBy(0, dy);
                // Idling lets rows that scrolled into view bind and lay out before they are
                // checked.
                shadowOf(Looper.getMainLooper()).idle();
                for (int i = 0; i < list.getChildCount(); i++) {
                    View row = list.getChildAt(i);
                    int p = list.getChildAdapterPosition(row);
                    // Adapter position p holds campaign p+1, so p 0 (id 1) and p 2 to 6 (ids 3 to
                    // 7) are started, while p 1 (id 2) and p 7 onward (ids 8 to 12) are coming.
                    boolean started = p != 1 && p < 7;
                    // getNextStartedActivity removes the intent it returns, so each click is
                    // checked against only what that click started.
                    row.performClick();
                    Intent next = shadowOf(a).getNextStartedActivity();
                    assertEquals(started ? View.GONE : View.VISIBLE, row.findViewById(R.id.shake_next_time).getVisibility());
                    if (started) assertEquals(p + 1, next.getIntExtra("id", 0));
                    else assertNull(next);
                }
            }
            // With twelve campaigns the last child after scrolling down is position 11, and the
            // first child after scrolling back is position 0.
            assertEquals(dy > 0 ? 11 : 0, list.getChildAdapterPosition(list.getChildAt(dy > 0 ? list.getChildCount() - 1 : 0)));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(String.format("%02d:%02d", left / 60, left % 60), text(list.getChildAt(1), R.id.shake_next_time));
    }

    /** The shake screen of campaign 1 with an accelerometer, as ShakeAdapter starts it, once its count shows. */
    static ShakeBeginActivity shakeScreen(String count) {
        // The controller is built without setup so the accelerometer can be added before the
        // lifecycle runs.
        ActivityController<ShakeBeginActivity> c = Robolectric.buildActivity(ShakeBeginActivity.class, new Intent().putExtra("id", 1));
        shadowOf(sensors(c.get())).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShakeBeginActivity a = c.setup().get();
        // Waiting for the count text ensures the server's answer for campaign 1 has been shown.
        assertTrue(StubServerRule.waitFor(() -> count.equals(text(a.getWindow().getDecorView(), R.id.shake_begin_number))));
        return a;
    }

    static SensorManager sensors(Context c) {
        return (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
    }

    /** The device shaken hard along y. */
    static void shake(ShakeBeginActivity a) {
        // SensorEvent has no public constructor; this calls its constructor for a 3-value event
        // (x, y, z).
        SensorEvent e = ReflectionHelpers.callConstructor(SensorEvent.class, ReflectionHelpers.ClassParameter.from(int.class, 3));
        e.sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Only y is set to 20; x and z stay 0.
        e.values[1] = 20;
        shadowOf(sensors(a)).sendSensorEventToListeners(e);
    }

    static boolean played(Object activity, int res) {
        // Reads the activity's private "soundPool" field by name; the shadow records which
        // resources were played.
        return shadowOf((SoundPool) ReflectionHelpers.getField(activity, "soundPool")).wasResourcePlayed(res);
    }

    /** A shake plays its sound and wins the campaign's coupon; the result screen shows it with its sound. */
    @Test
    public void shakeWinsCoupon() {
        // The shake and coupon rows checked below belong to member 1.
        BarCodeActivityTest.login();
        ShakeBeginActivity a = shakeScreen("您还可以摇3次");
        shake(a);
        assertTrue(played(a, R.raw.bls));
        // peek leaves the intent queued, so the next line still gets it.
        assertTrue(StubServerRule.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent won = shadowOf(a).getNextStartedActivity();
        assertEquals(ShakeResultActivity.class.getName(), won.getComponent().getClassName());
        assertNotNull(server.row("shake", "memberId", "1"));
        // Exactly one coupon of rule 3 may exist for member 1 after the single shake.
        assertEquals(1, server.rows("coupon").stream().filter(c -> "1".equals(c.get("memberId")) && "3".equals(c.get("ruleId"))).count());

        // The result screen is built with the same intent the shake screen started, so it reads
        // the extras that screen sent.
        ShakeResultActivity r = Robolectric.buildActivity(ShakeResultActivity.class, won).setup().get();
        assertEquals("3", ((TextView) r.findViewById(R.id.shake_result_price)).getText().toString());
        assertEquals("摇一摇领红包", ((TextView) r.findViewById(R.id.shake_result_text)).getText().toString());
        assertTrue(played(r, R.raw.result));
    }

    /** With no shakes left, a shake only says so. */
    @Test
    public void noShakesLeft() {
        BarCodeActivityTest.login();
        // Limit 0 is set before the screen opens, so the count reads 0.
        server.row("redCoupon", "id", "1").put("limit", "0");
        ShakeBeginActivity a = shakeScreen("您还可以摇0次");
        shake(a);
        assertEquals("您没有机会了", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.rows("shake").size());
    }
}
