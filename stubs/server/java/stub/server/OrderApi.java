// Stand-in backend (stubs/server): order lists, detail, cancel, confirm, delete, rating, order coupons, receipts (Order).
package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class OrderApi extends Api {
    /** Orders per page of the order lists. */
    static final int PAGE = 4;

    void routes() {
        on(this::list, "/pls/appapi/orders/mlist.htm");
        on(this::detail, "/pls/appapi/new/orders/detail.htm");
        on(this::cancel, "/pls/appapi/orders/cancel.htm");
        on(this::sure, "/pls/appapi/orders/sure.htm");
        on(q -> hide(q, "orders", 5, 6), "/pls/appapi/orders/showapp.htm");
        on(this::initScore, "/appapi/orders/initscore.htm");
        on(this::score, "/appapi/orders/score.htm");
        on(this::smgList, "/shop/appapi/scan/Orders/mlist.htm");
        on(q -> hide(q, "smgorder", 1, 2, 3), "/shop/appapi/orders/showapp.htm");
        on(this::couponList, "/shop/appapi/orders/yhqlist.htm");
        on(this::couponUse, "/shop/appapi/orders/yhqupdate.htm");
        on(this::receipts, "/appapi/hx/orders/list.htm");
    }

    static String statusText(int s) {
        return new String[]{"待付款", "已付款", "待接单", "已接单", "配送中", "已完成", "已取消"}[s];
    }

    /** The member's orders in a table that were not deleted, newest first. */
    static List<State.Row> mine(String table, State.Row m) {
        List<State.Row> l = new ArrayList<>();
        for (State.Row r : st.where(table, "memberId", m.s("id"))) if (!r.b("hidden")) l.add(r);
        l.sort((a, b) -> b.s("createTime").compareTo(a.s("createTime")));
        return l;
    }

    /** One page of a list: {totalPage, orderList}. */
    static Object page(Req q, List<State.Row> all, java.util.function.Function<State.Row, Object> row) {
        int n = Math.max(1, q.i("pageNo", 1));
        List<Object> out = new ArrayList<>();
        for (int i = (n - 1) * PAGE; i < Math.min(all.size(), n * PAGE); i++) out.add(row.apply(all.get(i)));
        return ok(obj("totalPage", (all.size() + PAGE - 1) / PAGE, "orderList", out));
    }

    /** The member's order of the request (ordersNo / orderNo), or null. */
    static State.Row order(Req q, String table) {
        String no = q.p("ordersNo", q.p("orderNo", ""));
        State.Row o = st.one(table, "orderNo", no);
        return o == null || !o.s("memberId").equals(q.session.memberId) || o.b("hidden") ? null : o;
    }

    Object list(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        return page(q, mine("orders", m), o -> {
            State.Row shop = st.one("shop", "id", o.s("shopId"));
            int num = 0;
            StringBuilder cart = new StringBuilder();
            for (State.Row l : st.where("orderline", "orderNo", o.s("orderNo"))) {
                if (l.b("isGift")) continue;
                num += l.i("num");
                cart.append(l.s("pdId")).append(':').append(l.s("num")).append(',');
            }
            return obj("shopId", o.i("shopId"), "status", statusText(o.i("status")), "shopName", shop.s("name"),
                    "time", o.s("createTime"), "ordersNo", o.s("orderNo"), "imageurl", ShopApi.IMG + shop.s("logo"),
                    "price", money(o.d("payPrice")), "pdNum", "" + num, "cartJonProduct", cart.toString(),
                    "value", o.i("status") == 5 ? 1 : 0, "isComment", o.b("isComment"), "shopStatus", shop.i("status"));
        });
    }

    Object detail(Req q) {
        if (q.user() == null) return notLoggedIn();
        State.Row o = order(q, "orders");
        if (o == null) return err("1", "订单不存在");
        List<Object> lines = new ArrayList<>();
        for (State.Row l : st.where("orderline", "orderNo", o.s("orderNo")))
            lines.add(obj("pdName", l.s("pdName"), "price", money(l.d("price")), "num", l.s("num"), "isGift", l.b("isGift") ? "1" : "0"));
        return ok(obj("status", o.s("status"), "ordersNo", o.s("orderNo"), "createTime", o.s("createTime"),
                "payTypeStr", o.i("payType") == 1 ? "货到付款" : "在线支付", "deliveryName", o.i("deliveryType") == 1 ? "到店自提" : "商家配送",
                "sentTime", o.s("sendTime"), "consignee", o.s("consignee"), "mobile", o.s("mobile"), "address", o.s("address"),
                "salePrice", money(o.d("reduce") + o.d("couponPrice")), "payPrice", money(o.d("payPrice")),
                "sendPrice", money(o.d("sendPrice")), "remark", o.s("notice"), "detailList", lines));
    }

    /** Cancels an unpaid order or one the shop has not accepted yet. */
    Object cancel(Req q) {
        if (q.user() == null) return notLoggedIn();
        State.Row o = order(q, "orders");
        if (o == null) return err("1", "订单不存在");
        if (o.i("status") != 0 && o.i("status") != 2) return err("1", "订单当前状态不可取消");
        o.set("status", 6);
        return env("0", "订单已取消", null);
    }

    /** Confirms the receipt of an order on the way: it is done. */
    Object sure(Req q) {
        if (q.user() == null) return notLoggedIn();
        State.Row o = order(q, "orders");
        if (o == null) return err("1", "订单不存在");
        if (o.i("status") != 4) return err("1", "订单当前状态不可确认收货");
        o.set("status", 5);
        return ok(null);
    }

    /** Deletes (hides) an order of a table when its status is one of those given. */
    Object hide(Req q, String table, int... states) {
        if (q.user() == null) return notLoggedIn();
        State.Row o = order(q, table);
        if (o == null) return err("1", "订单不存在");
        for (int s : states) if (o.i("status") == s) { o.set("hidden", 1); return ok(null); }
        return err("1", "该订单不可删除");
    }

    /** The rating form of a finished order not rated yet: its shop and products (no gifts). */
    Object initScore(Req q) {
        if (q.user() == null) return notLoggedIn();
        State.Row o = order(q, "orders");
        if (o == null) return err("1", "订单不存在");
        if (o.i("status") != 5 || o.b("isComment")) return err("1", "该订单不可评价");
        State.Row shop = st.one("shop", "id", o.s("shopId"));
        List<Object> pds = new ArrayList<>();
        for (State.Row l : st.where("orderline", "orderNo", o.s("orderNo")))
            if (!l.b("isGift")) pds.add(obj("pdId", l.i("pdId"), "pdName", l.s("pdName")));
        return ok(obj("shopId", shop.i("id"), "shopName", shop.s("name"), "shopLogo", ShopApi.IMG + shop.s("logo"), "pdList", pds));
    }

    static final Pattern PD = Pattern.compile(
            "'pdId':(\\d+),'pdName':'((?:[^'\\\\]|\\\\.)*)','pdScore':'(\\d+)','pdContent':'((?:[^'\\\\]|\\\\.)*)'");

    /** Saves the rating: one product score per line (shown on the product page), the shop's scores, and marks the order. */
    Object score(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        State.Row o = order(q, "orders");
        if (o == null) return err("1", "订单不存在");
        if (o.i("status") != 5 || o.b("isComment")) return err("1", "该订单不可评价");
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date()), nick = m.s("nicheng");
        Matcher p = PD.matcher(q.p("pdScoreJson", ""));
        while (p.find()) st.add("score", "pdId", p.group(1), "memberName", nick.charAt(0) + "**", "gmtScore", day,
                "pdScore", p.group(3), "content", p.group(4).replaceAll("\\\\(.)", "$1"), "orderNo", o.s("orderNo"));
        st.add("shopScore", "shopId", o.s("shopId"), "orderNo", o.s("orderNo"), "memberId", m.s("id"),
                "serviceScore", q.p("serviceScore"), "sendScore", q.p("sendScore"), "content", q.p("content"), "gmtScore", day);
        o.set("isComment", 1);
        return env("0", "评价成功", null);
    }

    Object smgList(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        String[] status = {"待支付", "支付成功", "已经完成", "已取消"};
        return page(q, mine("smgorder", m), o -> {
            List<Object> lines = new ArrayList<>();
            int num = 0;
            for (State.Row l : st.where("smgorderline", "orderNo", o.s("orderNo"))) {
                num += l.i("num");
                lines.add(obj("productName", l.s("pdName"), "count", l.i("num"), "price", l.d("price")));
            }
            return obj("ordersNo", o.s("orderNo"), "pdNum", "" + num, "price", money(o.d("payPrice")),
                    "shopName", st.one("scanStore", "id", o.s("storeId")).s("name"), "status", status[o.i("status")],
                    "time", o.s("createTime"), "shopId", o.i("storeId"), "ordersDetails", lines);
        });
    }

    /** style 0 unused (still valid), 1 used, 2 expired (unused past gmtEnd). */
    static int couponState(State.Row c) {
        if (c.i("status") == 1) return 1;
        return c.s("gmtEnd").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0 ? 2 : 0;
    }

    Object couponList(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        int style = q.i("style", 0);
        List<Object> out = new ArrayList<>();
        for (State.Row c : st.where("ordercoupon", "memberId", m.s("id")))
            if (couponState(c) == style) out.add(obj("id", c.s("id"), "orderNo", c.s("orderNo"), "gmtCreate", c.s("gmtCreate"),
                    "imageurlbj", ShopApi.IMG + c.s("imageurlbj"), "pdstatus", "" + style, "pdName", c.s("pdName"),
                    "model", c.s("model"), "note", c.s("note"), "pdprice", money(c.d("pdprice")),
                    "gmtBegin", c.s("gmtBegin"), "gmtEnd", c.s("gmtEnd")));
        return ok(obj("orderList", out));
    }

    /** Redeems an unused, valid voucher of the member. */
    Object couponUse(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        State.Row c = st.one("ordercoupon", "id", q.p("id", ""));
        if (c == null || !c.s("memberId").equals(m.s("id"))) return err("1", "优惠券不存在");
        if (couponState(c) != 0) return err("1", couponState(c) == 1 ? "优惠券已使用" : "优惠券已过期");
        c.set("status", 1, "gmtUse", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        return ok(null);
    }

    /** The member's in-store receipts, newest first, with their lines. */
    Object receipts(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        List<State.Row> rs = st.where("hxorder", "memberId", m.s("id"));
        rs.sort((a, b) -> b.s("xsDate").compareTo(a.s("xsDate")));
        List<Object> out = new ArrayList<>();
        for (State.Row r : rs) {
            List<Object> lines = new ArrayList<>();
            for (State.Row l : st.where("hxorderline", "saleNo", r.s("saleNo"))) lines.add(obj("PluN", l.s("pluN"), "SsTotal", l.s("ssTotal")));
            out.add(obj("OrgName", r.s("orgName"), "SaleNo", r.s("saleNo"), "XsDate", r.s("xsDate"), "PdList", lines));
        }
        return ok(out);
    }
}
