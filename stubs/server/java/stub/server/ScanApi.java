// Stand-in backend (stubs/server): scan-and-go stores, products and orders (SaoMaGou, Vip).
package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ScanApi extends Api {
    /** The nearest-store query (no searchJson) finds stores within this distance (km). */
    static final double NEAR = 10;

    void routes() {
        on(this::stores, "/mall/appapi/new/scan/search/info.htm", "/pls/appapi/new/scan/search/info.htm");
        on(this::product, "/pls/appapi/scan/search.htm", "/mall/appapi/scan/search.htm");
        on(this::write, "/shop/appapi/scan/Orders/write.htm");
    }

    /** The scan stores nearest first (SMGShopBean): by name when searchJson is given, else those near lat/lon. */
    Object stores(Req q) {
        if (q.user() == null) return notLoggedIn();
        double lat = q.d("lat", 0), lon = q.d("lon", 0);
        String name = q.p("searchJson");
        List<State.Row> l = new ArrayList<>();
        for (State.Row s : st.all("scanStore"))
            if (name == null ? HomeApi.km(lat, lon, s.d("lat"), s.d("lon")) <= NEAR : s.s("name").contains(name)) l.add(s);
        if (l.isEmpty() && name == null) return err("1", "附近没有扫码购门店");
        l.sort((a, b) -> Double.compare(HomeApi.km(lat, lon, a.d("lat"), a.d("lon")), HomeApi.km(lat, lon, b.d("lat"), b.d("lon"))));
        List<Object> out = new ArrayList<>();
        for (State.Row s : l) out.add(obj("id", s.i("id"), "shopName", s.s("name"), "shopLogo", s.s("logo"), "address", s.s("address")));
        return ok(out);
    }

    /** The store's product of a barcode (SMGPdBean), or 103. */
    Object product(Req q) {
        State.Row p = find(q.p("shopId", ""), q.p("barCode", ""));
        if (p == null) return err("103", "没有该商品");
        return ok(obj("pdId", p.i("id"), "pdName", p.s("name"), "pdPrice", p.d("price"), "pdAdd", p.b("pdAdd"), "pdCode", p.s("barCode")));
    }

    static State.Row find(String store, String barCode) {
        for (State.Row p : st.where("scanProduct", "barCode", barCode)) if (p.s("storeId").equals(store)) return p;
        return null;
    }

    /** Creates an unpaid scan order from cartJson ("pdid:num:price:barCode:pdName," per line) at the store's prices; data = its number. */
    Object write(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        String store = q.p("shopId", "");
        if (st.one("scanStore", "id", store) == null) return err("1", "门店不存在");
        List<String[]> lines = new ArrayList<>();
        double total = 0;
        for (String item : q.p("cartJson", "").split(",")) {
            String[] f = item.split(":", 5);
            if (f.length < 5) continue;
            State.Row p = find(store, f[3]);
            int num = Integer.parseInt(f[1].trim());
            if (p == null) return err("1", "本店没有该商品：" + f[4]);
            if (num < 1) return err("1", "商品数量错误：" + f[4]);
            lines.add(new String[]{p.s("barCode"), p.s("name"), p.s("price"), "" + num, p.s("id")});
            total += p.d("price") * num;
        }
        if (lines.isEmpty()) return err("1", "购物车是空的");
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd").format(now), no;
        int n = 1001;
        while (st.one("smgorder", "orderNo", no = day + n) != null) n++;
        st.add("smgorder", "orderNo", no, "memberId", m.s("id"), "storeId", store, "status", 0, "totalPrice", money(total),
                "payPrice", money(total), "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now), "hidden", "");
        for (String[] l : lines) st.add("smgorderline", "orderNo", no, "barCode", l[0], "pdName", l[1], "price", l[2], "num", l[3], "pdId", l[4]);
        return ok(no);
    }
}
