/*
 * Opens MemberActivity with no starting intent and checks that its grid fills from the stub server
 * with three pictures. It reads the captions of the first and the last.
 */
package com.torveto.pls.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** Nothing starts it: the grid shows the channel's pictures of its tags (女明星 only) with their captions. */
    @Test
    public void gridShowsChannelPictures() {
        MemberActivity a = Robolectric.buildActivity(MemberActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.mmm_rrr);
        // The wait ends once three child views are laid out. Fewer would mean the load has not
        // arrived yet.
        assertTrue(StubServerRule.waitFor(() -> grid.getChildCount() == 3));
        assertEquals("会员日海报", ((TextView) grid.getChildAt(0).findViewById(R.id.item_member_name)).getText().toString());
        assertEquals("门店活动", ((TextView) grid.getChildAt(2).findViewById(R.id.item_member_name)).getText().toString());
    }
}
