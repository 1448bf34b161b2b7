// Stand-in backend (stubs/server): the home tab (HomeFragment and its channel tabs, address and city choice).
package stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class HomeApi extends Api {
    void routes() {
        on(this::indexPage, "/pls/appapi/new/latlon/index_page.htm");
        on(this::lunchAd, "/pls/lunch/ad.htm");
        on(this::channel, "/pls/appapi/new/latlon/channel.htm");
        on(this::channelShops, "/pls/appapi/new/latlon/channel/shops.htm");
        on(this::takeOut, "/pls/appapi/page/getTakeOutShop.htm");
        on(q -> ok(obj("cityList", String.join(", ", names(st.all("city"))))), "/pls/appapi/latlon/citys.htm");
    }

    /** The channel tabs of a position: takeaway (5) only within 10 km of a takeaway shop; all tabs when no position is given. */
    Object indexPage(Req q) {
        double lat = q.d("lat", Double.NaN), lon = q.d("lon", Double.NaN);
        boolean takeout = Double.isNaN(lat) || Double.isNaN(lon);
        for (State.Row s : st.where("shop", "takeout", "1")) takeout |= km(lat, lon, s.d("lat"), s.d("lon")) <= 10;
        List<Object> chs = new ArrayList<>();
        for (State.Row c : st.all("channel")) if (takeout || c.i("id") != 5) chs.add(obj("id", c.i("id"), "name", c.s("name")));
        return ok(obj("channelList", chs));
    }

    /** The home pop-up ad: the first ad that is on, once per session (an ad changed since is shown again); then tktype "0". */
    Object lunchAd(Req q) {
        State.Row ad = st.one("ad", "on", "1");
        if (ad == null || ad.toString().equals(q.session.attrs.put("adShown", ad.toString()))) return ok(obj("tktype", "0"));
        return ok(obj("tktype", ad.s("tktype"), "tkimageurl", ad.s("tkimageurl"), "tkshopid", ad.s("tkshopid"),
                "tkpdid", ad.s("tkpdid"), "tksubjecturl", ad.s("tksubjecturl"), "tkcateid01", ad.s("tkcateid01")));
    }

    /**
     * A channel page (PlsBean): its banners, its module slots (each the ads of the slot and the products of shops in reach;
     * slot 3 of channel 1 holds one entry per shop of shops.htm's first page, in its order, entry 0 with the seeded header image),
     * the news, and the seckill session on now (booSeckill, the time to its end) or the next one. errorNo 102 when no open
     * shop is within 10 km of the position.
     */
    Object channel(Req q) {
        List<State.Row> reach = reach(q);
        if (reach.isEmpty()) return err("102", "当前位置不在配送范围内");
        String ch = q.p("channel", "1");
        List<Object> banners = new ArrayList<>(), mods = new ArrayList<>(), news = new ArrayList<>();
        for (State.Row b : st.where("banner", "channel", ch)) banners.add(obj("defaultImage", b.s("defaultImage"), "linkUrl", b.s("linkUrl")));
        int slots = 0;
        for (State.Row m : st.where("module", "channel", ch)) slots = Math.max(slots, m.i("slot") + 1);
        for (State.Row m : st.where("moduleProduct", "channel", ch)) slots = Math.max(slots, m.i("slot") + 1);
        for (int n = 0; n < slots; n++) {
            List<Object> ads = new ArrayList<>(), pros = new ArrayList<>();
            for (State.Row m : st.where("module", "channel", ch)) {
                if (m.i("slot") == n) ads.add(obj("id", m.i("id"), "info", m.s("info"), "adType", m.i("adType"), "adTypeId", m.i("adTypeId"),
                        "adImage", m.s("adImage"), "adLink", m.s("adLink"), "shopId", m.i("shopId"), "adStatus", 1));
            }
            if (ch.equals("1") && n == 3 && !ads.isEmpty()) {
                Object image = ((java.util.Map<?, ?>) ads.get(0)).get("adImage");
                ads.clear();
                for (State.Row s : ShopApi.page(selling(reach), 1)) {
                    ads.add(obj("id", s.i("id"), "info", s.s("name"), "adType", 0, "adTypeId", s.i("id"), "adImage", ads.isEmpty() ? image : "",
                            "adLink", "", "shopId", s.i("id"), "adStatus", 1));
                }
            }
            for (State.Row mp : st.where("moduleProduct", "channel", ch)) {
                State.Row p = st.one("product", "id", mp.s("pdId"));
                if (mp.i("slot") == n && p != null && reach.contains(st.one("shop", "id", p.s("shopId")))) {
                    pros.add(ShopApi.flags(p, obj("shopId", p.i("shopId"), "pdId", p.i("id"), "pdName", p.s("name"), "imageList", p.list("images"),
                            "pdPrice", p.d("price"), "pdPromotePrice", p.d("promotePrice"), "store", p.i("store"))));
                }
            }
            mods.add(obj("modules", ads, "products", pros));
        }
        for (State.Row r : st.all("news")) news.add(obj("newsTitle", r.s("title"), "newsFilePath", r.s("path")));
        long now = System.currentTimeMillis(), left = 0;
        State.Row ms = null;
        for (State.Row s : st.all("seckill")) {
            if (s.time("end") > now && (ms == null || s.time("start") < ms.time("start"))) ms = s;
        }
        boolean on = ms != null && ms.time("start") <= now;
        if (on) left = (ms.time("end") - now) / 1000;
        return ok(obj("imageAdList", banners.isEmpty() ? null : banners, "moduleList", mods, "newsList", news, "booSeckill", on,
                "HH", String.format("%02d", left / 3600), "MM", String.format("%02d", left / 60 % 60), "SS", String.format("%02d", left % 60),
                "name", ms == null ? "限时秒杀" : ms.s("title") + "场"));
    }

    /** The shops in reach that sell products, nearest first, each with up to 4 of its products; ShopApi.PAGE a page (currentpage). */
    Object channelShops(Req q) {
        List<State.Row> l = selling(reach(q));
        List<Object> out = new ArrayList<>();
        for (State.Row s : ShopApi.page(l, q.i("currentpage", 1))) {
            List<Object> pros = new ArrayList<>();
            for (State.Row p : st.where("product", "shopId", s.s("id"))) {
                if (p.b("isSelling") && pros.size() < 4) pros.add(obj("shopId", p.i("shopId"), "pdId", p.i("id"), "pdName", p.s("name"),
                        "imageList", p.list("images"), "pdPrice", ShopApi.cost(p)));
            }
            out.add(obj("id", s.i("id"), "shopName", s.s("name"), "shopLogo", s.s("logo"), "notice", s.s("notice"),
                    "openingTime", s.s("openingTime"), "endingTime", s.s("endingTime"), "products", pros));
        }
        return ok(obj("totalPage", ShopApi.pages(l), "shopProductList", out));
    }

    /**
     * The takeaway shops in reach, sorted by px: 1 overall (rating × monthly sales), 2 rating, 3 lowest minimum order,
     * 4 lowest delivery fee, 5 fastest, 6/7 spend per person up/down, 8 distance, 9 monthly sales; ShopApi.PAGE a page (pageNo).
     */
    Object takeOut(Req q) {
        List<State.Row> l = new ArrayList<>();
        for (State.Row s : reach(q)) if (s.b("takeout")) l.add(s);
        double lat = q.d("lat", Double.NaN), lon = q.d("lon", Double.NaN);
        Comparator<State.Row> by;
        switch (q.i("px", 1)) {
            case 2: by = Comparator.comparingDouble(s -> -s.d("goodRate")); break;
            case 3: by = Comparator.comparingDouble(s -> s.d("startSendPrice")); break;
            case 4: by = Comparator.comparingDouble(s -> s.d("sendPrice")); break;
            case 5: by = Comparator.comparingDouble(s -> s.d("min")); break;
            case 6: by = Comparator.comparingDouble(HomeApi::perCapita); break;
            case 7: by = Comparator.comparingDouble(s -> -perCapita(s)); break;
            case 8: by = Comparator.comparingDouble(s -> km(lat, lon, s.d("lat"), s.d("lon"))); break;
            case 9: by = Comparator.comparingDouble(s -> -s.d("monthSale")); break;
            default: by = Comparator.comparingDouble(s -> -s.d("goodRate") * s.d("monthSale"));
        }
        l.sort(by);
        boolean pos = !Double.isNaN(lat) && !Double.isNaN(lon);
        List<Object> out = new ArrayList<>();
        for (State.Row s : ShopApi.page(l, q.i("pageNo", 1))) {
            out.add(obj("shopId", s.s("id"), "shopLogo", s.s("logo"), "shopName", s.s("name"), "shopGoodRate", s.s("goodRate"),
                    "shopMonthSale", s.s("monthSale"), "openingTime", s.s("openingTime"), "endingTime", s.s("endingTime"),
                    "startSendPrice", s.s("startSendPrice"), "sendPrice", s.s("sendPrice"), "min", s.s("min"),
                    "juli", pos ? "" + Math.round(1000 * km(lat, lon, s.d("lat"), s.d("lon"))) : ""));
        }
        return ok(obj("totalPage", ShopApi.pages(l), "shopList", out));
    }

    /** The shops of a list that sell products, in its order (channel/shops.htm). */
    static List<State.Row> selling(List<State.Row> shops) {
        List<State.Row> l = new ArrayList<>();
        for (State.Row s : shops) if (!st.where("product", "shopId", s.s("id")).isEmpty()) l.add(s);
        return l;
    }

    /** The open shops within 10 km of the request's position (all open shops when none is given), nearest first. */
    static List<State.Row> reach(Req q) {
        List<State.Row> l = new ArrayList<>();
        for (State.Row s : st.all("shop")) if (ShopApi.near(q, s)) l.add(s);
        double lat = q.d("lat", Double.NaN), lon = q.d("lon", Double.NaN);
        if (!Double.isNaN(lat) && !Double.isNaN(lon)) l.sort(Comparator.comparingDouble(s -> km(lat, lon, s.d("lat"), s.d("lon"))));
        return l;
    }

    /** A takeaway shop's spend per person (table perCapita). */
    static double perCapita(State.Row shop) {
        State.Row r = st.one("perCapita", "shopId", shop.s("id"));
        return r == null ? 0 : r.d("price");
    }

    static List<String> names(List<State.Row> rows) {
        List<String> out = new ArrayList<>();
        for (State.Row r : rows) out.add(r.s("name"));
        return out;
    }

    /** Distance in km between two positions. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lon2 - lon1) * r / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }
}
