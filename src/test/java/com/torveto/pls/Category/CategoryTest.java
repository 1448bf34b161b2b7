/*
 * Checks the category tab of MainActivity: the left list of categories, the right list of types
 * under the chosen one, opening OneCategoryActivity from a type image, and when the tab loads its
 * data again. selected() finds the left row drawn in #f45555 and pick() taps a row and waits until
 * it is that one; showCategoryTabAgain leaves the tab for home and comes back.
 */
package com.torveto.pls.Category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torveto.pls.Category.OneCategory.OneCategoryActivity;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Main.MainActivity;
import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private MainActivity a;

    /**
     * getChildAt counts laid-out children, not adapter positions, so it returns null past the last
     * shown row, which ends the loop in selected().
     */
    private View row(int list, int i) {
        return ((RecyclerView) a.findViewById(list)).getChildAt(i);
    }

    /** The index of the left row drawn selected (red), or -1. */
    private int selected() {
        for (int i = 0; row(R.id.category_left_recycler, i) != null; i++) {
            TextView t = row(R.id.category_left_recycler, i).findViewById(R.id.category_left_text);
            if (t.getCurrentTextColor() == Color.parseColor("#f45555")) return i;
        }
        return -1;
    }

    private void pick(int i) {
        row(R.id.category_left_recycler, i).findViewById(R.id.category_left_text).performClick();
        assertTrue(StubServerRule.waitFor(() -> selected() == i));
    }

    private void showCategoryTabAgain() {
        a.findViewById(R.id.main_tab_home).performClick();
        a.findViewById(R.id.main_tab_category).performClick();
    }

    @Test
    public void treeOpensTypeProductsAndReloadsOnlyAfterAddressChange() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.main_tab_category).performClick();
        // A second right row means the first load has filled the tab.
        assertTrue(StubServerRule.waitFor(() -> row(R.id.category_right_recycler, 1) != null));
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.category_left_recycler)).getAdapter().getItemCount());
        assertEquals(0, selected());
        // Picking the second category puts 水果 first on the right; its first type image starts
        // OneCategoryActivity with cateId 21, typeId 4 and name 苹果梨.
        pick(1);
        View fruit = row(R.id.category_right_recycler, 0);
        assertEquals("水果", ((TextView) fruit.findViewById(R.id.category_right_title)).getText().toString());
        ((RecyclerView) fruit.findViewById(R.id.category_right_child_recycler)).getChildAt(0)
                .findViewById(R.id.category_right_image).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OneCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("21", next.getStringExtra("cateId"));
        assertEquals("4", next.getStringExtra("typeId"));
        assertEquals("苹果梨", next.getStringExtra("name"));

        // Changing the saved address name and re-entering the tab is expected to reload it, moving
        // the selection back to row 0.
        SPUtil.put(a, "addressName", "泰安市泰山区");
        showCategoryTabAgain();
        assertTrue(StubServerRule.waitFor(() -> selected() == 0));
        pick(1);
        showCategoryTabAgain();
        // Without an address change the selection must stay on row 1: assertFalse needs waitFor to
        // give up because the row never changes.
        assertFalse(StubServerRule.waitFor(() -> selected() != 1));
    }
}
