/*
 * Exercises the address book screens against the stub server. Before each test, open() logs in a
 * seeded member and opens MyAddressActivity. It waits for the list to show the single seeded
 * address, so every test starts from a one-row list in rv. The tests then delete through a confirm
 * dialog, edit through EditAddressActivity, and add through MyAddressAddActivity's place list and
 * form dialog. They check both the shown rows and the server's address table, feeding results back
 * to the list with receiveResult so it reloads.
 */
package com.torveto.pls.User;

import static com.torveto.pls.Order.Orders.row;
import static com.torveto.pls.Order.Orders.rows;
import static com.torveto.pls.User.Users.cell;
import static com.torveto.pls.User.Users.toast;
import static com.torveto.pls.User.Users.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torveto.pls.R;
import com.torveto.pls.StubServerRule;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** List, delete, edit and add (from the map) addresses. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    /**
     * Both are set by open() before each test.
     */
    MyAddressActivity list;
    RecyclerView rv;

    @Before
    public void open() {
        Users.login("13800000000");
        list = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
        // The adapter appears only after the address request answers, so the lookup runs inside
        // the poll. The assignment leaves rv holding the list for the tests.
        assertTrue(StubServerRule.waitFor(() -> (rv = list.findViewById(R.id.myaddress_recycler)).getAdapter() != null));
        rows(rv, 1);
        assertEquals("收货人:张三  电话:13800000000", cell(rv, 0, R.id.myaddress_userinfo));
    }

    @Test
    public void listsAndDeletes() {
        assertEquals("泰山区凌云大厦3单元502", cell(rv, 0, R.id.myaddress_address));
        // The delete icon only opens a confirm dialog; nothing is removed until its positive
        // button.
        row(rv, 0).findViewById(R.id.myaddress_del).performClick();
        // Runs the main looper so the click's posted work, including showing the dialog, is done
        // before getLatestAlertDialog.
        Users.idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除吗？删除以后无法恢复", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Users.idle();
        // Confirming empties the list, and the next line checks that id 1 is gone from the
        // server's table too.
        rows(rv, 0);
        assertNull(server.row("address", "id", 1));
    }

    @Test
    public void editsNameAndPhone() {
        row(rv, 0).findViewById(R.id.myaddress_edit).performClick();
        Users.idle();
        Intent edit = shadowOf(list).getNextStartedActivity();
        // EditAddressActivity is built from this very intent, so its fields come from this
        // six-string list, which starts with the id "1" and ends with name and phone.
        assertEquals(Arrays.asList("1", "泰安市", "凌云大厦", "3单元502", "张三", "13800000000"), edit.getStringArrayListExtra("data"));
        EditAddressActivity e = Robolectric.buildActivity(EditAddressActivity.class, edit).setup().get();
        // Ten digits, one short of the eleven-digit number used below, so save is refused with the
        // format toast and the screen stays open.
        type(e, R.id.editaddress_mobile, "1370000000");
        e.findViewById(R.id.editaddress_save).performClick();
        toast("请输入正确格式的手机号");
        type(e, R.id.editaddress_mobile, "13700000000");
        type(e, R.id.editaddress_name, "李四");
        e.findViewById(R.id.editaddress_save).performClick();
        // Saving waits on the server, so finishing is polled before the success toast is checked.
        assertTrue(StubServerRule.waitFor(e::isFinishing));
        toast("修改成功");
        // The record of the request to that path starts with its scheme and method, showing it
        // went as an HTTPS POST.
        assertTrue(server.seen("/pls/appapi/address/edit.htm").startsWith("https POST "));
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        // The child's result is not delivered to the list on its own here; receiveResult hands it
        // RESULT_OK, after which the row shows the new name and phone.
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, new Intent());
        assertTrue(StubServerRule.waitFor(() -> "收货人:李四  电话:13700000000".equals(cell(rv, 0, R.id.myaddress_userinfo))));
    }

    /** The add screen closed before the location fix arrives: the fix no longer reaches it. */
    @Test
    public void closedAddScreenGetsNoFix() {
        // create() then destroy() with no start or resume, so the screen is gone before any
        // location callback can reach it.
        MyAddressAddActivity a = Robolectric.buildActivity(MyAddressAddActivity.class).create().destroy().get();
        // Idling lets any posted callback run; the place list still has no adapter, so nothing was
        // filled in.
        Users.idle();
        assertNull(((RecyclerView) a.findViewById(R.id.add_address_map_recycler)).getAdapter());
    }

    @Test
    public void addsPlaceFromMap() {
        list.findViewById(R.id.myaddress_add).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        MyAddressAddActivity a = Robolectric.buildActivity(MyAddressAddActivity.class, add).setup().get();
        RecyclerView places = a.findViewById(R.id.add_address_map_recycler);
        // Places arrive asynchronously, so the test waits for at least one row before reading it.
        assertTrue(StubServerRule.waitFor(() -> places.getAdapter() != null && places.getAdapter().getItemCount() > 0));
        // The first place's title; later it must appear in the form's street field and in the
        // stored street.
        String title = cell(places, 0, R.id.resultText);
        row(places, 0).findViewById(R.id.resultText).performClick();
        Users.idle();
        // The form is an AlertDialog, so its views are searched under the dialog window's decor
        // view, not the activity.
        View form = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertEquals(title, ((TextView) form.findViewById(R.id.add_address_fullstreet)).getText().toString());
        form.findViewById(R.id.add_address_s).performClick();
        // With only the street filled, save is refused with the empty-fields toast.
        toast("详细地址.电话.联系人不可为空");
        type(form, R.id.add_address_n, "王五");
        type(form, R.id.add_address_d, "2号楼101");
        type(form, R.id.add_address_m, "13600000000");
        form.findViewById(R.id.add_address_s).performClick();
        assertTrue(StubServerRule.waitFor(a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Map<String, Object> r = server.row("address", "name", "王五");
        // The stored row joins the picked title with the typed detail and phone, e.g. title + "
        // 2号楼101 13600000000".
        assertEquals(title + " 2号楼101 13600000000", r.get("street") + " " + r.get("detailAddress") + " " + r.get("mobile"));
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, new Intent());
        // After the result, the list reloads to two rows: the seeded address and the new one.
        rows(rv, 2);
    }
}
