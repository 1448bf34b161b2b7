/*
 * Starts MainActivity at a saved address against the stub server, then polls the home list until a
 * shown add button appears. It clicks that button twice and reads the cart back from the LitePal
 * table. That second read is what tells a raised count apart from a duplicate row.
 */
package com.torveto.pls.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torveto.pls.Cart.Cart_SQLBean;
import com.torveto.pls.Data.SPUtil;
import com.torveto.pls.Main.MainActivity;
import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Adding to the cart from a home product cell (pls_pro_add): a new row, then the same product again raises its count. */
@RunWith(RobolectricTestRunner.class)
public class HomeAddToCartTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Depth-first search for the first view with this id that is shown (itself and every ancestor
     * visible), so hidden copies of the cell are skipped.
     */
    private static View find(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void homeProductCellAddsToCartAndCountsUp() {
        SPUtil.put(RuntimeEnvironment.getApplication(), "addressName", "凌云大厦");
        SPUtil.put(RuntimeEnvironment.getApplication(), "lat", "35.768666");
        SPUtil.put(RuntimeEnvironment.getApplication(), "lon", "116.803591");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(StubServerRule.waitFor(() -> {
            RecyclerView rv = a.findViewById(R.id.home_pls_recycler);
            if (rv == null || rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0) return false;
            // Each poll scrolls to the last item so that cells at the end of the list get laid out
            // and can be found.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return find(rv, R.id.pls_pro_add) != null;
        }));
        // Looked up again because the lambda can only report success, not hand back the view.
        View add = find(a.findViewById(R.id.home_pls_recycler), R.id.pls_pro_add);
        add.performClick();
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        add.performClick();
        // After two clicks on the same product, one row with num 2 shows the second click updated
        // the first row instead of inserting another.
        List<Cart_SQLBean> rows = DataSupport.findAll(Cart_SQLBean.class);
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).getNum());
    }
}
