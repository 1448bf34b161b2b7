/*
 * Covers the balance screen's withdrawal checks, the paged balance and recharge logs, the logs'
 * behaviour when a next page fails, and the points screen. Each test runs with a logged-in seeded
 * member against the stub server. withdraw() is the shared step: it opens the withdrawal dialog,
 * types an amount, confirms and waits for the expected toast. The log tests load pages with
 * SmartRefreshLayout.autoLoadMore and count rows, while the server's balanceLog table and its
 * dropped paths set the page contents and the failures.
 */
package com.torveto.pls.User;

import static com.torveto.pls.Order.Orders.rows;
import static com.torveto.pls.User.Users.cell;
import static com.torveto.pls.User.Users.next;
import static com.torveto.pls.User.Users.shows;
import static com.torveto.pls.User.Users.text;
import static com.torveto.pls.User.Users.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;
import com.torveto.pls.User.binding.MyBinDingActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Balance and withdrawal, the balance and recharge-balance logs, points. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Every screen here needs a session, so login runs before each test.
     */
    @Before
    public void login() {
        Users.login("13800000000");
    }

    /**
     * The amount goes into the first EditText under the dialog's decor view. toast(answer) polls
     * until the latest toast matches, so the method returns only once the check or request has
     * answered.
     */
    void withdraw(Activity a, String amount, String answer) {
        a.findViewById(R.id.balance_tixian).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        Users.find(d.getWindow().getDecorView(), EditText.class, null).setText(amount);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast(answer);
    }

    @Test
    public void withdrawalChecksAmount() {
        MyBalanceActivity a = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        // The start is 88.50 with nothing pending; the three withdrawals below are judged against
        // it.
        shows(a, R.id.mybalance, "余额:¥88.50  提现中金额:¥0.00");
        // An empty amount is refused, and 100 exceeds 88.50 so it is refused too. Only 20 fits and
        // is sent.
        withdraw(a, "", "请输入金额");
        withdraw(a, "100", "余额不足");
        withdraw(a, "20", "提现申请已提交");
        assertTrue(server.seen("/pls/appapi/account/withdrawup.htm").startsWith("https "));
        Map<String, Object> m = server.row("member", "id", 1);
        // 88.50 − 20 = 68.50 stays as balance and 20.00 becomes pending, so the withdrawal moves
        // money from balance into withdraw.
        assertEquals("68.50 20.00", m.get("balance") + " " + m.get("withdraw"));
        a.findViewById(R.id.balance_detail).performClick();
        assertEquals(BalanceDetailActivity.class.getName(), next(a));
    }

    @Test
    public void balanceLogPages() {
        BalanceDetailActivity a = Robolectric.buildActivity(BalanceDetailActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.balance_recycler);
        // The first page holds 10 rows; its first row is a 14.00 purchase debit naming its order
        // in the remarks.
        rows(rv, 10);
        assertEquals("- 14.00 购物 （订单20240610009）", cell(rv, 0, R.id.balance_detail_amount) + " "
                + cell(rv, 0, R.id.balance_detail_bsource) + " " + cell(rv, 0, R.id.balance_detail_remarks));
        SmartRefreshLayout more = a.findViewById(R.id.balance_detail_refresh);
        // One more page brings the remaining 2 rows, 12 in all.
        more.autoLoadMore();
        rows(rv, 12);
        assertEquals("+ 100.00 2024-05-01 10:00", cell(rv, 11, R.id.balance_detail_amount) + " " + cell(rv, 11, R.id.balance_detail_gmtCreate));
        more.autoLoadMore();
        // After a further load past the last page, autoLoadMore returns false, so the layout
        // starts no more loads.
        assertFalse(more.autoLoadMore());
    }

    @Test
    public void rechargeLogHasOnePage() {
        MyCzBalanceActivity a = Robolectric.buildActivity(MyCzBalanceActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.balance_recycler);
        // The recharge log has a single row, so its first page is also its last.
        rows(rv, 1);
        assertEquals("+ 20.00 （门店充值）", cell(rv, 0, R.id.balance_detail_amount) + " " + cell(rv, 0, R.id.balance_detail_remarks));
        SmartRefreshLayout more = a.findViewById(R.id.balance_detail_refresh);
        more.autoLoadMore();
        assertFalse(more.autoLoadMore());
        // The extra load attempt adds nothing: still one row.
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    /** The next page of either log fails on the network: loading more finishes, and that page is asked again. */
    @Test
    @SuppressWarnings("unchecked")
    public void failedNextPageIsAskedAgain() {
        // rows() is the server's own list, so rows added to it are served. Each clone is a
        // separate map copied from a recharge-kind row.
        List<Map<String, Object>> log = server.rows("balanceLog");
        // Ten extra rows give both screens a full first page of 10, so both will ask for a next
        // page.
        for (int i = 0; i < 10; i++) log.add((Map<String, Object>) ((HashMap<?, ?>) server.row("balanceLog", "kind", "cz")).clone());
        Activity[] screens = {Robolectric.buildActivity(BalanceDetailActivity.class).setup().get(),
                Robolectric.buildActivity(MyCzBalanceActivity.class).setup().get()};
        for (Activity a : screens) rows(a.findViewById(R.id.balance_recycler), 10);
        // Dropping both list paths makes every next-page request fail.
        server.drop("/pls/appapi/account/detailist.htm");
        server.drop("/pls/appapi/account/czdetailist.htm");
        int toasts = 0;
        for (Activity a : screens) {
            for (int i = 0; i < 2; i++) {
                // Each call must start a load: after a failure the layout is idle again, so the
                // second call asks the same page once more.
                assertTrue(((SmartRefreshLayout) a.findViewById(R.id.balance_detail_refresh)).autoLoadMore());
                // Each failed page shows one toast, so after the k-th attempt exactly k toasts
                // have been shown (4 in all). n is an effectively final copy for the lambda.
                int n = ++toasts;
                assertTrue(StubServerRule.waitFor(() -> ShadowToast.shownToastCount() == n));
            }
        }
    }

    @Test
    public void pointsAndCard() {
        IntegralActivity a = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        // The points total is polled since it comes from the server.
        shows(a, R.id.integral_integralTotal, "360.0");
        RecyclerView rv = a.findViewById(R.id.integral_recycler);
        rows(rv, 3);
        assertEquals("+ 300.0 订单号：20240510003", cell(rv, 0, R.id.balance_detail_amount) + " " + cell(rv, 0, R.id.balance_detail_bsource));
        assertEquals("-60.0", cell(rv, 1, R.id.balance_detail_amount));
        // The card button text and the stored card number are read together in one string.
        assertEquals("去换卡 积分卡号：8800000000017", text(a, R.id.integral_bind) + " " + text(a, R.id.integral_cardNo));
        a.findViewById(R.id.integral_bind).performClick();
        assertEquals(MyBinDingActivity.class.getName(), next(a));
    }
}
