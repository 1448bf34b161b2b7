// Stand-in backend (stubs/server): delivery cart and checkout (Cart, Order/FillOrder).
package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class CartOrderApi extends Api {
    /** Beyond this distance (km) from the shop an address gets self-pickup only. */
    static final double RANGE_KM = 5;

    void routes() {
        on(this::cart, "/pls/appapi/new/latlng/cart/info-new.htm");
        on(this::write, "/pls/appapi/new/latlon/orders/write.htm");
        on(this::writeAddress, "/pls/appapi/new/latlon/orders_address/write.htm");
        on(this::rulelist, "/pls/appapi/coupon/rulelist.htm");
        on(this::create, "/pls/appapi/new/latlon/orders/create.htm");
    }

    /** One ordered product: the product row, the count, whether it is selected. */
    static final class Line {
        State.Row pd;
        int num;
        boolean sel;
        double price() { return pd.d("promotePrice") > 0 ? pd.d("promotePrice") : pd.d("price"); }
        boolean selling() { return pd.b("isSelling") && pd.i("store") > 0; }
    }

    /** The products of one shop in "pdid:num," (checkout) or "shopid-pdid:num:issel," (cart) text. */
    static List<Line> lines(String json, int shopId) {
        List<Line> out = new ArrayList<>();
        for (String e : json == null ? new String[0] : json.split(",")) {
            String[] f = e.trim().split(":");
            if (f.length < 2) continue;
            int dash = f[0].indexOf('-');
            if (dash >= 0 && !f[0].substring(0, dash).trim().equals(String.valueOf(shopId))) continue;
            State.Row pd = st.one("product", "id", f[0].substring(dash + 1).trim());
            if (pd == null || pd.i("shopId") != shopId) continue;
            Line l = new Line();
            l.pd = pd;
            try { l.num = Integer.parseInt(f[1].trim()); } catch (NumberFormatException x) { continue; }
            l.sel = f.length < 3 || "1".equals(f[2].trim());
            out.add(l);
        }
        return out;
    }

    static State.Row promo(Line l) { return st.one("promotion", "id", l.pd.s("promo")); }

    /** Selected, selling lines' goods total. */
    static double goods(List<Line> ls) {
        double t = 0;
        for (Line l : ls) if (l.sel && l.selling()) t += l.price() * l.num;
        return t;
    }

    /** The total of the selected lines under one promotion. */
    static double promoTotal(List<Line> ls, State.Row p) {
        double t = 0;
        for (Line l : ls) if (l.sel && l.selling() && p.s("id").equals(l.pd.s("promo"))) t += l.price() * l.num;
        return t;
    }

    /** The money off by reduction promotions (满减) whose threshold the selected lines reach. */
    static double reduce(List<Line> ls) {
        double r = 0;
        for (State.Row p : st.where("promotion", "kind", "reduction")) if (promoTotal(ls, p) >= p.d("lowerLimitPrice") && promoTotal(ls, p) > 0) r += p.d("discountPrice");
        return r;
    }

    /** The gift a line earns (满赠 reached), or null. */
    static State.Row gift(List<Line> ls, Line l) {
        State.Row p = promo(l);
        if (p == null || !"gift".equals(p.s("kind")) || !l.sel || promoTotal(ls, p) < p.d("lowerLimitPrice")) return null;
        return st.one("product", "id", p.s("giftPdId"));
    }

    /** The cart, shop by shop, priced from the product table; an empty cart is an error (the app keeps its "no data" panel). */
    Object cart(Req q) {
        if (q.user() == null) return notLoggedIn();
        Set<Integer> shops = new LinkedHashSet<>();
        for (String e : q.p("cartJson", "").split(",")) {
            int dash = e.indexOf('-');
            if (dash <= 0) continue;
            try { shops.add(Integer.parseInt(e.substring(0, dash).trim())); } catch (NumberFormatException x) { /* skip */ }
        }
        List<Object> carts = new ArrayList<>();
        for (int shopId : shops) {
            State.Row shop = st.one("shop", "id", shopId);
            List<Line> ls = lines(q.p("cartJson"), shopId);
            if (shop == null || ls.isEmpty()) continue;
            List<Object> pds = new ArrayList<>();
            int n = 0;
            for (Line l : ls) {
                State.Row p = promo(l), g = gift(ls, l);
                String kind = p == null ? "" : p.s("kind");
                List<Object> bqs = new ArrayList<>();
                for (State.Row b : st.where("bq", "pdId", l.pd.s("id"))) bqs.add(obj("name", b.s("name"), "link", b.s("link")));
                pds.add(obj("pdId", l.pd.i("id"), "shopId", shopId, "pdName", l.pd.s("name"), "price", money(l.price()),
                        "num", l.num, "pdstore", l.pd.i("store"), "imageurl", ShopApi.IMG + l.pd.list("images").get(0),
                        "isSel", l.sel ? 1 : 0, "isSelling", l.selling(), "isDiscount", kind.equals("discount"),
                        "isFullGift", kind.equals("gift"), "isFullReduction", kind.equals("reduction"),
                        "promteName", p == null ? null : p.s("name"), "bqList", bqs,
                        "giftList", g == null ? list() : list(obj("pdId", g.i("id"), "pdName", g.s("name"), "num", 1, "isSel", 1,
                                "shopId", shopId, "imageurl", ShopApi.IMG + g.list("images").get(0)))));
                if (l.sel && l.selling()) n += l.num;
            }
            double goods = goods(ls) - reduce(ls), need = shop.d("startSendPrice") - goods;
            carts.add(obj("shopId", shopId, "shopName", shop.s("name"), "startSendPrice", money(shop.d("startSendPrice")),
                    "sendPrice", money(shop.d("sendPrice")), "canSend", need <= 0, "totalNum", n,
                    "totalPriceNew", Double.parseDouble(money(goods + shop.d("sendPrice"))), "toSendPrice", need > 0 ? money(need) : null, "pdlist", pds));
        }
        return carts.isEmpty() ? err("1", "购物车为空") : ok(obj("cartList", carts));
    }

    /** The order form for a saved address (addressId; empty: the member's first address). */
    Object write(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        State.Row a = st.one("address", "id", q.p("addressId", "-"));
        if (a == null || !m.s("id").equals(a.s("memberId"))) a = st.one("address", "memberId", m.s("id"));
        return form(q, m, a);
    }

    /** The order form for a place picked on the map: it becomes a new address of the member. */
    Object writeAddress(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        State.Row a = st.add("address", "memberId", m.s("id"), "name", q.p("userName", ""), "mobile", q.p("userMobile", ""),
                "province", "", "city", "", "area", "", "street", q.p("addressName", ""), "detailAddress", "",
                "lat", q.p("lat", ""), "lon", q.p("lon", ""));
        return form(q, m, a);
    }

    /** True when the address is beyond the shop's delivery range. */
    static boolean far(State.Row shop, State.Row a) {
        return a == null || a.sn("lat") == null || HomeApi.km(a.d("lat"), a.d("lon"), shop.d("lat"), shop.d("lon")) > RANGE_KM;
    }

    /** The member's usable coupon of this number for a goods total, or null. */
    static State.Row coupon(State.Row m, String no, int shopId, double goods) {
        State.Row c = st.one("coupon", "couponNo", no);
        State.Row r = c == null ? null : st.one("couponRule", "id", c.s("ruleId"));
        return r != null && m.s("id").equals(c.s("memberId")) && c.i("status") == 2 && (r.i("shopId") == 0 || r.i("shopId") == shopId)
                && goods >= r.d("lowerLimit") ? c : null;
    }

    Object form(Req q, State.Row m, State.Row a) {
        int shopId = q.i("shopId", 0);
        State.Row shop = st.one("shop", "id", shopId);
        if (shop == null) return err("1", "店铺不存在");
        List<Line> ls = lines(q.p("cartJson"), shopId);
        if (ls.isEmpty()) return err("1", "请选择商品");
        double goods = goods(ls), off = reduce(ls);
        State.Row c = null;
        if (q.p("couponNo", null) != null && (c = coupon(m, q.p("couponNo"), shopId, goods)) == null) return err("1", "优惠券不可用");
        if (c != null) off += st.one("couponRule", "id", c.s("ruleId")).d("faceValue");
        boolean zt = far(shop, a);
        double send = zt ? 0 : shop.d("sendPrice"), pk = shop.d("pkmoney");
        List<Object> rows = new ArrayList<>();
        for (Line l : ls) {
            State.Row g = gift(ls, l);
            rows.add(obj("pdName", l.pd.s("name"), "price", money(l.price()), "num", l.num,
                    "giftMap", g == null ? list() : list(obj("pdName", g.s("name"), "num", 1))));
        }
        return ok(obj("adId", a == null ? 0 : a.i("id"), "province", a == null ? "" : a.s("province"), "city", a == null ? "" : a.s("city"),
                "area", a == null ? "" : a.s("area"), "street", a == null ? "" : a.s("street"),
                "address", a == null ? "" : a.s("detailAddress"), "mobile", a == null ? "" : a.s("mobile"),
                "consignee", a == null ? "" : a.s("name"), "shopName", shop.s("name"), "shopAddress", shop.s("address"),
                "startTime", shop.s("openingTime"), "endTime", shop.s("endingTime"), "shopPayType", shop.s("payType"),
                "startSendPrice", money(shop.d("startSendPrice")), "sendPrice", money(send),
                "sendPriceStr", zt ? "自提" : "配送费" + money(send) + "元", "isSend", !zt, "isZT", zt ? 1 : 0,
                "packPrice", money(0), "pkmoney", pk, "pkmoneymax", pk > 0 ? "自提订单收取打包费" + money(pk) + "元" : "",
                "totalPrice", money(goods), "verticalReducte", "-" + money(off),
                "totalPayPrice", money(Math.max(0, goods - off) + send + (zt ? pk : 0)), "cartList", rows));
    }

    /** The member's coupons usable on this cart (shopID, cartJson "pdid:num,"). */
    Object rulelist(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        int shopId = q.i("shopID", 0);
        double goods = goods(lines(q.p("cartJson"), shopId));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<Object> out = new ArrayList<>();
        for (State.Row c : st.where("coupon", "memberId", m.s("id"))) {
            State.Row r = st.one("couponRule", "id", c.s("ruleId"));
            if (coupon(m, c.s("couponNo"), shopId, goods) == null || today.compareTo(r.s("beginDate")) < 0 || today.compareTo(r.s("endDate")) > 0) continue;
            out.add(obj("couponID", r.s("id"), "couponName", r.s("name"), "couponNume", c.s("couponNo"), "beginDate", r.s("beginDate"),
                    "endDate", r.s("endDate"), "useDescribe", r.s("useDescribe"), "status", c.i("status"), "hx", c.s("hx")));
        }
        return out.isEmpty() ? err("1", "暂无可用优惠券") : ok(out);
    }

    /** Places the order: checks stock, range, pay type, minimum; takes stock, uses the coupon; data = the order number. */
    Object create(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        int shopId = q.i("shopId", 0);
        State.Row shop = st.one("shop", "id", shopId), a = st.one("address", "id", q.p("addressId", "-"));
        if (shop == null) return err("1", "店铺不存在");
        String detail = q.p("addressDetail", ""), mobile = q.p("addressMobile", ""), name = q.p("addressConsignee", "");
        if (detail.isEmpty() || !mobile.matches("1\\d{10}") || name.isEmpty()) return err("1", "收货信息不完整");
        List<Line> ls = lines(q.p("cartJson"), shopId);
        if (ls.isEmpty()) return err("1", "请选择商品");
        for (Line l : ls) {
            if (!l.selling()) return err("1", l.pd.s("name") + "已售罄");
            if (l.num > l.pd.i("store")) return err("1", l.pd.s("name") + "库存不足");
        }
        boolean zt = "1".equals(q.p("deliveryType"));
        String pay = q.p("payType", "0");
        if (!"2".equals(shop.s("payType")) && !pay.equals(shop.s("payType"))) return err("1", "店铺不支持该支付方式");
        if (!zt && far(shop, a)) return err("1", "所选位置超出店铺配送范围");
        double goods = goods(ls), off = reduce(ls), cp = 0;
        if (!zt && goods - off < shop.d("startSendPrice")) return err("1", "差" + money(shop.d("startSendPrice") - goods + off) + "元起送");
        State.Row c = null;
        if (q.p("couponNo", null) != null && (c = coupon(m, q.p("couponNo"), shopId, goods)) == null) return err("1", "优惠券不可用");
        if (c != null) cp = st.one("couponRule", "id", c.s("ruleId")).d("faceValue");
        double send = zt ? 0 : shop.d("sendPrice"), pk = zt ? shop.d("pkmoney") : 0;
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date()), orderNo;
        int seq = 0;
        for (State.Row o : st.all("orders")) if (o.s("orderNo").startsWith(day)) seq = Math.max(seq, Integer.parseInt(o.s("orderNo").substring(8)));
        orderNo = day + String.format("%03d", seq + 1);
        for (Line l : ls) {
            l.pd.set("store", l.pd.i("store") - l.num, "sales", l.pd.i("sales") + l.num);
            st.add("orderline", "orderNo", orderNo, "pdId", l.pd.s("id"), "pdName", l.pd.s("name"), "price", money(l.price()), "num", l.num, "isGift", 0);
            State.Row g = gift(ls, l);
            if (g != null) st.add("orderline", "orderNo", orderNo, "pdId", g.s("id"), "pdName", g.s("name"), "price", money(0), "num", 1, "isGift", 1);
        }
        if (c != null) c.set("status", 3);
        if (a != null) a.set("name", name, "mobile", mobile, "detailAddress", detail);
        st.add("orders", "orderNo", orderNo, "memberId", m.s("id"), "shopId", shopId, "status", "0".equals(pay) ? 0 : 2,
                "totalPrice", money(goods), "sendPrice", money(send), "packPrice", money(pk), "reduce", money(off),
                "couponNo", c == null ? "" : c.s("couponNo"), "couponPrice", money(cp),
                "payPrice", money(Math.max(0, goods - off - cp) + send + pk), "payType", pay, "deliveryType", zt ? 1 : 0,
                "sendTime", q.p("time", ""), "notice", q.p("notice", ""), "addressId", a == null ? "" : a.s("id"),
                "consignee", name, "mobile", mobile, "address", (a == null ? "" : a.s("city") + a.s("area") + a.s("street")) + detail,
                "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "isComment", "", "hidden", "");
        return ok(orderNo);
    }
}
