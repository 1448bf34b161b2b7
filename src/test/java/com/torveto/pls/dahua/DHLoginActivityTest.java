/*
 * Opens the video login screen three times, against a host set by the pls.dahua.ip system
 * property. First, an empty saved password must fail and list nothing. Next, cleared preferences
 * must list eight channels, and one of them is played. Last, a login while already logged in still
 * lists them. Log lines under tag 120281 confirm the play and the logout calls.
 */
package com.torveto.pls.dahua;

import static com.torveto.pls.Order.Orders.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.android.business.entity.ChannelInfo;
import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The kitchen video login (opened by a "mclz" home module, see ChannelsTest) lists the channels; a channel plays. */
@RunWith(RobolectricTestRunner.class)
public class DHLoginActivityTest {
    @After
    public void away() {
        // The system property is global to the JVM, so it is cleared to keep it out of later
        // tests.
        System.clearProperty("pls.dahua.ip");
    }

    static void toast(String text) {
        // Uses the text as the assertion message if the latest toast never matches within the
        // wait.
        assertTrue(text, StubServerRule.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void logsInListsChannelsAndPlays() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DHLoginActivity.class);
        System.setProperty("pls.dahua.ip", "127.0.0.1");
        // Stores an empty password in the dahua preferences, which must give the failed login.
        RuntimeEnvironment.getApplication().getSharedPreferences("dahua", Context.MODE_PRIVATE).edit().putString("password", "").commit();
        ActivityController<DHLoginActivity> failed = Robolectric.buildActivity(DHLoginActivity.class, open).setup();
        toast("登录失败");
        assertEquals(0, list(failed.get(), R.id.dh_login_recycler).getAdapter().getItemCount());
        failed.destroy();

        // Clearing the preferences removes that empty password, and the next login succeeds.
        RuntimeEnvironment.getApplication().getSharedPreferences("dahua", Context.MODE_PRIVATE).edit().clear().commit();
        ActivityController<DHLoginActivity> b = Robolectric.buildActivity(DHLoginActivity.class, open).setup();
        RecyclerView rv = list(b.get(), R.id.dh_login_recycler);
        rows(rv, 8);
        assertEquals("米饭智造", text(row(rv, 0), R.id.dh_login_name));
        row(rv, 1).performClick();
        // A row click starts PlayOnlineActivity, passing the row's ChannelInfo as the serializable
        // channelInfo extra. Row 1 is 烹饪智造.
        Intent play = shadowOf(b.get()).getNextStartedActivity();
        assertEquals("烹饪智造", ((ChannelInfo) play.getSerializableExtra("channelInfo")).getName());
        ActivityController<PlayOnlineActivity> p = Robolectric.buildActivity(PlayOnlineActivity.class, play).setup();
        assertEquals("烹饪智造", text(p.get().findViewById(android.R.id.content), R.id.play_online_name));
        // Opening the player must log this exact play line under tag 120281.
        assertTrue(ShadowLog.getLogsForTag("120281").stream().anyMatch(l -> l.msg.equals("play 1000098$1$0$27")));

        ActivityController<DHLoginActivity> again = Robolectric.buildActivity(DHLoginActivity.class, open).setup();
        toast("已经登录了");
        rows(list(again.get(), R.id.dh_login_recycler), 8);
        p.destroy();
        again.destroy();
        b.destroy();
        // The logout line is checked only after the player and both login screens have been
        // destroyed.
        assertTrue(ShadowLog.getLogsForTag("120281").stream().anyMatch(l -> l.msg.equals("logout")));
    }
}
