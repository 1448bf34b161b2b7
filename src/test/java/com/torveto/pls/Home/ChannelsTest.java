package com.torveto.pls.Home;

import static com.torveto.pls.Home.HomeTest.at;
import static com.torveto.pls.Home.HomeTest.sp;
import static com.torveto.pls.Home.HomeTest.text;
import static com.torveto.pls.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torveto.pls.Category.OneCategory.OneCategoryActivity;
import com.torveto.pls.Coupons.ReceiveCouponsActivity;
import com.torveto.pls.Home.DCF.HomeDcfFragment;
import com.torveto.pls.Home.HD.HdFragment;
import com.torveto.pls.Home.PLS.HomePlsFragment;
import com.torveto.pls.Home.QQJX.HomeQqjxFragment;
import com.torveto.pls.Home.WMMS.HomeWmFragment;
import com.torveto.pls.Main.MainActivity;
import com.torveto.pls.Other.WebLinkActivity;
import com.torveto.pls.Product.ProductDetailActivity;
import com.torveto.pls.R;
import com.torveto.pls.Search.SearchActivity;
import com.torveto.pls.Seckilling.SeckillingActivity;
import com.torveto.pls.Shake.ShakeActivity;
import com.torveto.pls.Store.StoreActivity;
import com.torveto.pls.Store.StoreListActivity;
import com.torveto.pls.StubServerRule;
import com.torveto.pls.Subject.SubjectActivity;
import com.torveto.pls.dahua.DHLoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The channel tabs of the Home tab, their sections and one tap of each kind of route. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ChannelsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private ActivityController<MainActivity> c;
    private MainActivity a;

    /** The Home tab at a chosen address on channel tab n: the root view of that tab's page. */
    private View open(String name, String lat, String lon, int tab, Class<? extends Fragment> page) {
        at(name, lat, lon);
        a = (c = Robolectric.buildActivity(MainActivity.class).setup()).get();
        HomeTest.tabs(a, 5).getTabAt(tab).select();
        return page(page);
    }

    /** The root view of a channel page of that kind among the Home tab's pages shown (and beside it), once there is one. */
    private View page(Class<? extends Fragment> page) {
        View[] v = {null};
        assertTrue(waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.isVisible()) v[0] = f.getView();
            }
            return v[0] != null;
        }));
        return v[0];
    }

    /** The views with an id under a view, in layout order. */
    static List<View> all(View v, int id) {
        List<View> out = new ArrayList<>();
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) out.addAll(all(((ViewGroup) v).getChildAt(n), id));
        return out;
    }

    static List<String> texts(View v, int id) {
        List<String> out = new ArrayList<>();
        for (View t : all(v, id)) out.add(((TextView) t).getText().toString());
        return out;
    }

    /** The list item (a child of a RecyclerView) that holds a view. */
    static View item(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Pulls a page to refresh and waits until its list is built again and shows a view with that id. */
    private static void reload(View p, int refresh, int list, int shown) {
        RecyclerView l = p.findViewById(list);
        RecyclerView.Adapter<?> before = l.getAdapter();
        ((SmartRefreshLayout) p.findViewById(refresh)).autoRefresh();
        assertTrue(waitFor(() -> l.getAdapter() != before && p.findViewById(shown) != null));
    }

    /** Taps a view and checks the screen it opens and, when given, one of its extras. */
    private void tap(View v, Class<?> screen, Object... extra) {
        v.performClick();
        android.content.Intent i = HomeTest.next(a, screen);
        if (extra.length > 0) assertEquals(extra[1], i.getExtras().get((String) extra[0]));
    }

    /**
     * The PLS page from channel.htm and shops.htm, a tap of each kind of route; a row for each shop, each opening the shop it
     * shows; the bottom image of a product block with one entry opens nothing, and so do topic tiles without a topic.
     */
    @Test
    public void plsPageRoutesItsTaps() {
        View p = open("东岳大街", "35.771200", "116.806300", 0, HomePlsFragment.class);
        assertTrue(waitFor(() -> all(p, R.id.pls_shops_shopname).size() == 4));
        assertEquals(List.of("鲜果坊", "凌云超市", "泰山火锅", "老街大厨房"), texts(p, R.id.pls_shops_shopname));
        assertEquals("营业时间08:00--21:00", text(p, R.id.pls_shops_time));
        assertEquals("10:00场", text(p, R.id.pls_ms_info));
        assertEquals(List.of("奥利奥夹心饼干", "纯牛奶", "红富士苹果"), texts(p, R.id.pls_pro_name));
        tap(item(p.findViewById(R.id.pls_shops_shopname)), StoreActivity.class, "shopid", 2);
        tap(item(all(p, R.id.pls_shops_shopname).get(3)), StoreActivity.class, "shopid", 3);
        tap(item(p.findViewById(R.id.pls_shop_pro_image)), ProductDetailActivity.class, "pdid", 5);
        tap(p.findViewById(R.id.home_pls_search), SearchActivity.class);
        ViewGroup pager = (ViewGroup) ((ViewGroup) p.findViewById(R.id.home_pls_banner)).getChildAt(0);
        tap(pager.getChildAt(0), SubjectActivity.class, "url", "http://shop.example/pls/subject/1.htm");
        List<View> icons = all(p, R.id.pls_shoptype);
        assertEquals(9, icons.size());
        tap(icons.get(0), StoreListActivity.class, "shopcateid", 1);
        tap(icons.get(2), OneCategoryActivity.class, "cateId", "11");
        tap(icons.get(3), ShakeActivity.class);
        tap(icons.get(4), ReceiveCouponsActivity.class);
        tap(icons.get(6), WebLinkActivity.class, "url", "http://www.upcard.com.cn/news/1.htm");
        tap(icons.get(7), DHLoginActivity.class);
        tap(icons.get(8), SubjectActivity.class, "url", "http://shop.example/pls/subject/2.htm");
        tap(p.findViewById(R.id.pls_zt_01), SeckillingActivity.class);
        tap(p.findViewById(R.id.pls_zt_02), StoreActivity.class, "shopid", 1);
        tap(p.findViewById(R.id.pls_zt_03), ProductDetailActivity.class, "pdid", 3);
        tap(p.findViewById(R.id.pls_bd_image02), StoreListActivity.class, "shopcateid", 2);
        tap(p.findViewById(R.id.pls_pz_head), ProductDetailActivity.class, "shopid", 1);
        p.findViewById(R.id.pls_prolist_new_bottom).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        server.rows("module").removeIf(m -> "7".equals(m.get("id")) || "8".equals(m.get("id")));
        reload(p, R.id.home_pls_refresh, R.id.home_pls_recycler, R.id.pls_zt_03);
        p.findViewById(R.id.pls_zt_02).performClick();
        p.findViewById(R.id.pls_zt_03).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        icons.get(5).performClick(); // 全部分类: the Category tab
        assertTrue(waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("category").isVisible()));
    }

    /** The HD page, a row per module but the last: its images route through ActivityPush, its products open. */
    @Test
    public void hdPageShowsModuleRows() {
        View p = open("凌云大厦", "35.768666", "116.803591", 1, HdFragment.class);
        assertTrue(waitFor(() -> all(p, R.id.pls_pro_name).size() == 4));
        assertEquals(List.of("红富士苹果", "库尔勒香梨", "红富士苹果", "香蕉"), texts(p, R.id.pls_pro_name));
        assertEquals(2, all(p, R.id.hd_module_image).size());
        tap(all(p, R.id.hd_module_image).get(0), StoreActivity.class, "shopid", 2);
        tap(item(all(p, R.id.pls_pro_name).get(3)), ProductDetailActivity.class, "pdid", 6);
    }

    /** Out of range (errorNo 102): the HD page offers the served place; 好的 stores 凌云大厦 and restarts MainActivity. */
    @Test
    public void outOfRangeOffersServedPlace() {
        at("泉城广场", "36.6672", "117.0275");
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeTest.tabs(a, 4).getTabAt(1).select();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前位置不在范围内，将自动为您切换到可配送范围", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeTest.restarted(a);
        assertEquals("凌云大厦", sp("addressName"));
        assertEquals("35.768666", sp("lat"));
    }

    /** The QQJX page: 10 icons, topics, picks (head, grid, bottom) and products; it asks for them over https; 9 icons show as 9. */
    @Test
    public void qqjxPageShowsItsSections() {
        View p = open("凌云大厦", "35.768666", "116.803591", 2, HomeQqjxFragment.class);
        assertTrue(waitFor(() -> all(p, R.id.pls_pro_name).size() == 3));
        assertEquals(List.of("奥利奥夹心饼干", "每日坚果", "鱼香肉丝"), texts(p, R.id.pls_pro_name));
        assertEquals(10, all(p, R.id.pls_shoptype).size());
        assertEquals(2, all(p, R.id.qqjx_qqjx_recy_detail).size());
        tap(all(p, R.id.pls_shoptype).get(0), ProductDetailActivity.class, "pdid", 9);
        tap(p.findViewById(R.id.qqjx_zt_02), ProductDetailActivity.class, "pdid", 3);
        tap(p.findViewById(R.id.qqjx_qqjx_bottom), StoreListActivity.class, "shopcateid", 1);
        HomeTest.answered();
        server.rows("module").removeIf(m -> "34".equals(m.get("id")));
        reload(p, R.id.home_qqjx_refresh, R.id.home_qqjx_recycler, R.id.pls_shoptype); // this page alone asks
        assertEquals(9, all(p, R.id.pls_shoptype).size());
        assertTrue(server.seen("/pls/appapi/new/latlon/channel.htm").startsWith("https "));
    }

    /** The DCF page: a block per module, head/left/right images and its products; a block with its head image only opens nothing. */
    @Test
    public void dcfPageShowsItsBlocks() {
        View p = open("凌云大厦", "35.768666", "116.803591", 3, HomeDcfFragment.class);
        assertTrue(waitFor(() -> all(p, R.id.pls_pro_name).size() == 3));
        assertEquals(List.of("米饭", "宫保鸡丁", "鱼香肉丝"), texts(p, R.id.pls_pro_name));
        tap(p.findViewById(R.id.dcf_pro_leftimage), ProductDetailActivity.class, "pdid", 8);
        tap(p.findViewById(R.id.dcf_pro_rightimage), OneCategoryActivity.class, "cateId", "22");

        server.rows("module").removeIf(m -> "4".equals(m.get("channel")) && !"18".equals(m.get("id")));
        reload(p, R.id.home_dcf_refresh, R.id.home_dcf_recycler, R.id.dcf_pro_rightimage);
        p.findViewById(R.id.dcf_pro_leftimage).performClick();
        p.findViewById(R.id.dcf_pro_rightimage).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** The PLS, QQJX and DCF pages answered while other tabs are shown (the page's view is gone): the page shows them when shown again. */
    @Test
    public void pagesAnsweredWhileAwayShowThem() {
        View pls = open("凌云大厦", "35.768666", "116.803591", 0, HomePlsFragment.class);
        assertTrue(waitFor(() -> all(pls, R.id.pls_shops_shopname).size() == 4));
        ViewPager pager = a.findViewById(R.id.viewPager);
        HomeTest.held(() -> {
            pager.setCurrentItem(3, false); // QQJX and DCF ask
            pager.setCurrentItem(0, false);
        });
        HomeTest.answered();
        pager.setCurrentItem(3, false);
        assertTrue(waitFor(() -> texts(page(HomeDcfFragment.class), R.id.pls_pro_name).equals(List.of("米饭", "宫保鸡丁", "鱼香肉丝"))));
        assertTrue(waitFor(() -> texts(page(HomeQqjxFragment.class), R.id.pls_pro_name).equals(List.of("奥利奥夹心饼干", "每日坚果", "鱼香肉丝"))));

        pager.setCurrentItem(0, false);
        HomeTest.held(() -> {
            c.pause();
            HomeTest.at("东岳大街", "35.771200", "116.806300");
            c.resume(); // PLS asks again
            pager.setCurrentItem(3, false);
        });
        HomeTest.answered();
        pager.setCurrentItem(0, false);
        assertTrue(waitFor(() -> texts(page(HomePlsFragment.class), R.id.pls_shops_shopname).equals(List.of("鲜果坊", "凌云超市", "泰山火锅", "老街大厨房"))));
    }

    /** The PLS, HD, QQJX and DCF pages failing only after the app is left (the activity gone before the answer): nothing is shown, nothing breaks. */
    @Test
    public void pagesFailingAfterLeavingShowNothing() {
        View pls = open("凌云大厦", "35.768666", "116.803591", 0, HomePlsFragment.class);
        assertTrue(waitFor(() -> all(pls, R.id.pls_shops_shopname).size() == 4));
        server.drop("/pls/appapi/new/latlon/channel/shops.htm");
        HomeTest.held(() -> {
            ((SmartRefreshLayout) pls.findViewById(R.id.home_pls_refresh)).autoRefresh();
            c.pause().stop().destroy();
        });
        HomeTest.answered(); // the page answered after leaving, then its shops fail

        server.drop("/pls/appapi/new/latlon/channel.htm");
        View[] pages = {open("凌云大厦", "35.768666", "116.803591", 0, HomePlsFragment.class), null, null, null};
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        pages[1] = page(HdFragment.class);
        pages[2] = page(HomeQqjxFragment.class);
        pages[3] = page(HomeDcfFragment.class);
        HomeTest.answered();
        int[] refresh = {R.id.home_pls_refresh, R.id.home_hd_refresh, R.id.home_qqjx_refresh, R.id.home_dcf_refresh};
        HomeTest.held(() -> {
            for (int n = 0; n < 4; n++) ((SmartRefreshLayout) pages[n].findViewById(refresh[n])).autoRefresh();
            c.pause().stop().destroy();
        });
        HomeTest.answered();
    }

    /**
     * The takeaway shops, paged and sorted (sort bar coloured by the choice); a row opens its shop; after an address
     * change the tab starts again from page 1 of the new address.
     */
    @Test
    public void takeawayShopsSortPageAndFollowTheAddress() {
        View p = open("凌云大厦", "35.768666", "116.803591", 4, HomeWmFragment.class);
        assertTrue(waitFor(() -> all(p, R.id.item_home_wm_shop_name).size() == 4));
        assertEquals(List.of("黄焖鸡米饭", "泰山煎饼", "饺子王", "老街大厨房"), texts(p, R.id.item_home_wm_shop_name));
        assertEquals("起送¥20 配送费¥", text(p, R.id.item_home_wm_shop_qsj));
        assertEquals("4", text(p, R.id.item_home_wm_shop_psf));
        assertEquals("30分 1.6km", text(p, R.id.item_home_wm_shop_ps_time_and_jl));
        SmartRefreshLayout refresh = p.findViewById(R.id.home_wm_refresh);
        refresh.autoLoadMore();
        assertTrue(waitFor(() -> all(p, R.id.item_home_wm_shop_name).size() == 6));

        View drop = p.findViewById(R.id.home_wm_sxBtn);
        drop.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(2)); // 起送价最低
        assertTrue(waitFor(() -> all(p, R.id.item_home_wm_shop_name).size() == 4
                && "泰山煎饼".equals(text(p, R.id.item_home_wm_shop_name))));
        TextView dropText = (TextView) ((ViewGroup) p.findViewById(R.id.home_wm_sxBtn)).getChildAt(0);
        assertEquals("起送价最低 ▼", dropText.getText().toString());
        assertEquals(0xFFFF9300, dropText.getCurrentTextColor());

        p.findViewById(R.id.home_wm_sxBtn_jl).performClick(); // 距离
        assertTrue(waitFor(() -> "老街大厨房".equals(text(p, R.id.item_home_wm_shop_name))));
        dropText = (TextView) ((ViewGroup) p.findViewById(R.id.home_wm_sxBtn)).getChildAt(0);
        assertEquals(0xFF24252A, dropText.getCurrentTextColor());
        assertEquals(0xFFFF9300, ((TextView) p.findViewById(R.id.home_wm_sxBtn_jl)).getCurrentTextColor());
        tap(item(p.findViewById(R.id.item_home_wm_shop_name)), StoreActivity.class, "shopid", 3);
        refresh.autoLoadMore();
        assertTrue(waitFor(() -> all(p, R.id.item_home_wm_shop_name).size() == 6));

        c.pause();
        at("岱宗大街", "35.781300", "116.811900");
        c.resume();
        assertTrue(waitFor(() -> all(p, R.id.item_home_wm_shop_name).size() == 4
                && "黄焖鸡米饭".equals(text(p, R.id.item_home_wm_shop_name))));
    }

    /**
     * A pull to refresh builds the sections from the channel's new data: every icon, the first seven promo and three
     * recommendation images; a page that failed to load is asked again; the list a refresh empties is shown empty at once.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void takeawayRefreshShowsTheNewChannel() {
        View p = open("凌云大厦", "35.768666", "116.803591", 4, HomeWmFragment.class);
        assertTrue(waitFor(() -> all(p, R.id.item_home_wm_shop_name).size() == 4));
        assertEquals(2, all(p, R.id.pls_shoptype).size());
        for (int n = 0; n < 10; n++) { // one icon, six promo images (8 in all), three recommendations (4 in all); n opens shop 10 + n
            Map<String, Object> r = (Map<String, Object>) ((HashMap<?, ?>) server.row("module", "id", "44")).clone();
            r.put("id", "" + (90 + n));
            r.put("slot", n == 0 ? "0" : n < 7 ? "1" : "2");
            r.put("adTypeId", "" + (10 + n));
            server.rows("module").add(r);
        }
        SmartRefreshLayout refresh = p.findViewById(R.id.home_wm_refresh);
        refresh.autoRefresh();
        assertTrue(waitFor(() -> all(p, R.id.pls_shoptype).size() == 3 && all(p, R.id.item_home_wm_shop_name).size() == 4));
        tap(all(p, R.id.pls_shoptype).get(2), StoreActivity.class, "shopid", 10);
        tap(p.findViewById(R.id.item_home_wm_yhzq6), StoreActivity.class, "shopid", 15);
        tap(p.findViewById(R.id.item_home_wm_zxtj2), StoreActivity.class, "shopid", 18);
        server.drop("/pls/appapi/page/getTakeOutShop.htm"); // page 2 fails: the next load asks for it again
        int toasts = ShadowToast.shownToastCount();
        refresh.autoLoadMore();
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() == toasts + 1));
        refresh.autoLoadMore();
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() == toasts + 2));
        server.drop("/pls/appapi/new/latlon/channel.htm"); // a refresh that fails leaves the list emptied, as it is told
        refresh.autoRefresh();
        assertTrue(waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()) && all(p, R.id.item_home_wm_shop_name).isEmpty()));
    }

    /** The takeaway tab left before its answers land shows its shops on return. */
    @Test
    public void takeawayTabLeftBeforeItsAnswers() {
        at("凌云大厦", "35.768666", "116.803591");
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout t = HomeTest.tabs(a, 5);
        t.getTabAt(4).select();
        t.getTabAt(0).select();
        assertTrue(waitFor(() -> server.seen("/pls/appapi/page/getTakeOutShop.htm") != null));
        t.getTabAt(4).select();
        View v = page(HomeWmFragment.class);
        assertTrue(waitFor(() -> all(v, R.id.item_home_wm_shop_name).size() == 4));
    }
}
