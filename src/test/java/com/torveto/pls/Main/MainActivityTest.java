/*
 * Checks the main screen's bottom tabs: the labels of all five, that the home fragment shows
 * first, and that switching finds fragments by tag and hides the old one rather than removing it.
 * Switching is done once through the static GlobalParms.sChangeFragment hook and once through a
 * tab click.
 */
package com.torveto.pls.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.Button;

import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void startsOnHomeAndSwitchesTabs() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ids and words are parallel arrays, and index i gives the expected label of tab i.
        int[] ids = {R.id.main_tab_home, R.id.main_tab_category, R.id.main_tab_vip, R.id.main_tab_cart, R.id.main_tab_user};
        String[] words = {"首页", "分类", "扫码购", "购物车", "我的"};
        for (int i = 0; i < 5; i++) assertEquals(words[i], ((Button) a.findViewById(ids[i])).getText().toString());
        assertTrue(StubServerRule.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("home").isVisible()));

        // Index 1 is the category tab, the second entry in ids.
        GlobalParms.sChangeFragment.changge(1);
        StubServerRule.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("category") != null);
        // Holding the home fragment lets the test prove that the same instance is shown again
        // after switching back.
        Fragment home = a.getSupportFragmentManager().findFragmentByTag("home");
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("category").isVisible());
        assertTrue(home.isHidden());

        a.findViewById(R.id.main_tab_home).performClick();
        StubServerRule.waitFor(() -> home.isVisible());
        assertTrue(home.isVisible());
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("category").isHidden());
    }
}
