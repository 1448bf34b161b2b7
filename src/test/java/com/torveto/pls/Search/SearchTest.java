/*
 * Robolectric tests drive SearchActivity's SearchView against stub data. They cover result rows,
 * the promotion tag, load-more paging, the empty-result toast, and the history that is kept in the
 * "History" preferences under "value" as colon-prefixed terms, replayed from its list and cleared
 * through a dialog. count() reads a RecyclerView's adapter size, while row() reads a laid-out
 * child, which is null until layout catches up.
 */
package com.torveto.pls.Search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private SearchActivity a;

    /**
     * The adapter count includes items not yet laid out, so waits also check row() when views are
     * needed.
     */
    private int count(int list) {
        return ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount();
    }

    private View row(int list, int i) {
        return ((RecyclerView) a.findViewById(list)).getChildAt(i);
    }

    /**
     * The test reads the very preferences file the activity writes, to check the stored history
     * string directly.
     */
    private SharedPreferences history() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("History", Context.MODE_PRIVATE);
    }

    @Test
    public void searchesPagesAndKeepsHistory() {
        a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchView sv = a.findViewById(R.id.search_seaechview);
        sv.setQuery("奶", true);
        // The first page has 4 results, and the wait also requires row 0 to be laid out before it
        // is read.
        assertTrue(StubServerRule.waitFor(() -> count(R.id.search_recycler) == 4 && row(R.id.search_recycler, 0) != null));
        View first = row(R.id.search_recycler, 0);
        assertEquals("纯牛奶", ((TextView) first.findViewById(R.id.search_name)).getText().toString());
        assertEquals("¥49.00", ((TextView) first.findViewById(R.id.search_price)).getText().toString());
        assertEquals("¥59.00", ((TextView) first.findViewById(R.id.search_gray_price)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.search_biaoqian).getVisibility()); // 限时折扣
        // Changing the stub promotion's kind to one outside discount, gift and reduction makes the
        // tag disappear. Requiring row 0 to be the same View instance checks that the list updates
        // in place.
        server.row("promotion", "id", 1).put("kind", "member"); // none of discount, gift, reduction
        sv.setQuery("奶", true);
        assertTrue(StubServerRule.waitFor(() -> row(R.id.search_recycler, 0) == first
                && first.findViewById(R.id.search_biaoqian).getVisibility() == View.GONE));
        ((SmartRefreshLayout) a.findViewById(R.id.search_refresh)).autoLoadMore();
        assertTrue(StubServerRule.waitFor(() -> count(R.id.search_recycler) == 5));

        sv.setQuery("榴莲", true);
        assertTrue(StubServerRule.waitFor(() -> "没有该商品".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, count(R.id.search_recycler));
        // Terms are stored in search order, each prefixed by a colon, including the one that found
        // nothing.
        assertEquals(":奶:榴莲", history().getString("value", ""));

        // Clearing the query without submitting shows the history block. Tapping its first entry
        // reruns that search and puts the term back into the SearchView.
        sv.setQuery("", false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_his_line).getVisibility());
        assertTrue(StubServerRule.waitFor(() -> row(R.id.search_his_recycler, 1) != null));
        row(R.id.search_his_recycler, 0).findViewById(R.id.search_his_txt).performClick();
        assertTrue(StubServerRule.waitFor(() -> count(R.id.search_recycler) == 4));
        assertEquals("奶", sv.getQuery().toString());
    }

    @Test
    public void clearsHistory() {
        // Two seeded terms give two history rows. After confirming the delete, the value is the
        // empty string rather than removed, because the null default would show a removal.
        history().edit().putString("value", ":奶:饼干").commit();
        a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(2, count(R.id.search_his_recycler));
        a.findViewById(R.id.search_his_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(StubServerRule.waitFor(() -> count(R.id.search_his_recycler) == 0));
        assertEquals("", history().getString("value", null));
    }
}
