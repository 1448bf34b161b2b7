// Stand-in backend (stubs/server): category, search, shops and products (Category, Search, Store, Product).
package stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ShopApi extends Api {
    static final String IMG = "http://shop.example/";
    /** Rows per page of the paged lists (products here, shops in HomeApi). */
    static final int PAGE = 4;

    void routes() {
        on(this::categoryTypes, "/pls/appapi/latlon/index/category-types.htm");
        on(this::cateProducts, "/pls/appapi/latlon/soncate/productsForPage.htm");
        on(this::search, "/pls/appapi/latlon/msproduct/search_page.htm");
        on(this::shopInit, "/pls/appapi/shop/shopinit.htm");
        on(this::shopProducts, "/pls/appapi/shop/pdlist.htm");
        on(this::shops, "/pls/appapi/latlon/shop/categorys_page.htm");
        on(this::detail, "/pls/appapi/product/detail.htm", "/appapi/product/detail.htm");
        on(this::scores, "/appapi/product/allPdScore.htm");
    }

    /** True when the shop is open and within 10 km of the request's position (any shop when none is given). */
    static boolean near(Req q, State.Row shop) {
        double lat = q.d("lat", Double.NaN), lon = q.d("lon", Double.NaN);
        return shop != null && shop.i("status") == 2
                && (Double.isNaN(lat) || Double.isNaN(lon) || HomeApi.km(lat, lon, shop.d("lat"), shop.d("lon")) <= 10);
    }

    /** The products of the shops near the request. */
    static List<State.Row> nearProducts(Req q) {
        List<State.Row> out = new ArrayList<>();
        for (State.Row p : st.all("product")) if (near(q, st.one("shop", "id", p.s("shopId")))) out.add(p);
        return out;
    }

    /** The price paid: the promotion price when there is one. */
    static double cost(State.Row p) { return p.d("promotePrice") > 0 ? p.d("promotePrice") : p.d("price"); }

    /** The level-2 category (cate row) of a product. */
    static State.Row cateOf(State.Row p) {
        State.Row t = st.one("type", "id", p.s("typeId"));
        return t == null ? null : st.one("cate", "id", t.s("cateId"));
    }

    /** Adds isDiscount/isFullGift/isFullReduction when the product has a promotion (absent otherwise). */
    static Map<String, Object> flags(State.Row p, Map<String, Object> m) {
        State.Row pr = st.one("promotion", "id", p.s("promo"));
        if (pr != null) {
            m.put("isDiscount", "discount".equals(pr.s("kind")));
            m.put("isFullGift", "gift".equals(pr.s("kind")));
            m.put("isFullReduction", "reduction".equals(pr.s("kind")));
        }
        return m;
    }

    /** One page (1-based) of a list. */
    static <T> List<T> page(List<T> l, int pageNo) {
        int from = Math.min(l.size(), Math.max(0, pageNo - 1) * PAGE);
        return l.subList(from, Math.min(l.size(), from + PAGE));
    }

    static int pages(List<?> l) { return Math.max(1, (l.size() + PAGE - 1) / PAGE); }

    /** Level 1 → level 2 → types, only those with products in shops near the position; no data when none. */
    Object categoryTypes(Req q) {
        List<State.Row> pds = nearProducts(q);
        List<Object> ones = new ArrayList<>();
        for (State.Row c1 : st.where("cate", "parent", "0")) {
            List<Object> twos = new ArrayList<>();
            for (State.Row c2 : st.where("cate", "parent", c1.s("id"))) {
                List<Object> types = new ArrayList<>();
                for (State.Row t : st.where("type", "cateId", c2.s("id"))) {
                    boolean has = false;
                    for (State.Row p : pds) has |= t.s("id").equals(p.s("typeId"));
                    if (has) types.add(obj("typeId", t.i("id"), "typeName", t.s("name"), "typeImage", t.s("image")));
                }
                if (!types.isEmpty()) twos.add(obj("cateId", c2.i("id"), "cateName", c2.s("name"), "cateImage", c2.s("image"), "typeList", types));
            }
            if (!twos.isEmpty()) ones.add(obj("cateId", c1.i("id"), "cateName", c1.s("name"), "cateList", twos));
        }
        return ok(ones.isEmpty() ? null : obj("cateList", ones));
    }

    /** Products of a type (typeId) or of a category of either level (cateId), near the position, sorted by searchValue. */
    Object cateProducts(Req q) {
        int typeId = q.i("typeId", 0), cateId = q.i("cateId", 0);
        List<State.Row> l = new ArrayList<>();
        for (State.Row p : nearProducts(q)) {
            State.Row c = cateOf(p);
            if (typeId != 0 ? p.i("typeId") == typeId : c != null && (c.i("id") == cateId || c.i("parent") == cateId)) l.add(p);
        }
        int sv = q.i("searchValue", 0);
        if (sv == 1) l.sort(Comparator.comparingInt((State.Row p) -> p.i("sales")).reversed());
        else if (sv == 2 || sv == 3) l.sort(Comparator.comparingDouble((State.Row p) -> sv == 2 ? -cost(p) : cost(p)));
        List<Object> out = new ArrayList<>();
        for (State.Row p : page(l, q.i("pageNo", 1))) {
            out.add(flags(p, obj("pdId", p.i("id"), "pdName", p.s("name"), "price", money(p.d("price")),
                    "promotePrice", p.d("promotePrice") > 0 ? money(p.d("promotePrice")) : "", "imageurl", IMG + p.list("images").get(0),
                    "shopId", p.i("shopId"), "shopName", st.one("shop", "id", p.s("shopId")).s("name"), "pdstore", p.i("store"))));
        }
        return ok(obj("pageMap", obj("totalPage", pages(l)), "pdList", out));
    }

    /** Products near the position whose name holds the query, best sellers first. */
    Object search(Req q) {
        String query = q.p("query", "").trim();
        List<State.Row> l = new ArrayList<>();
        for (State.Row p : nearProducts(q)) if (p.s("name").contains(query)) l.add(p);
        l.sort(Comparator.comparingInt((State.Row p) -> p.i("sales")).reversed());
        List<Object> out = new ArrayList<>();
        for (State.Row p : page(l, q.i("pageNo", 1))) {
            out.add(flags(p, obj("pdId", p.i("id"), "pdName", p.s("name"), "price", money(p.d("price")),
                    "promotePrice", money(cost(p)), "imageurl", IMG + p.list("images").get(0),
                    "shopId", p.i("shopId"), "shopName", st.one("shop", "id", p.s("shopId")).s("name"))));
        }
        return ok(obj("pageMap", obj("totalPage", pages(l)), "pdMapList", out));
    }

    /** A shop's header and its categories (level 2) with the types it has products of. */
    Object shopInit(Req q) {
        State.Row s = st.one("shop", "id", q.i("shopId", 0));
        if (s == null) return err("1", "店铺不存在");
        List<Object> cates = new ArrayList<>();
        for (State.Row c : st.all("cate")) {
            List<Object> types = new ArrayList<>();
            for (State.Row t : st.where("type", "cateId", c.s("id"))) {
                boolean has = false;
                for (State.Row p : st.where("product", "shopId", s.s("id"))) has |= t.s("id").equals(p.s("typeId"));
                if (has) types.add(obj("typeId", t.i("id"), "typeName", t.s("name")));
            }
            if (!types.isEmpty()) cates.add(obj("cateId", c.i("id"), "cateName", c.s("name"), "typelist", types));
        }
        return ok(obj("shop", obj("shopId", s.i("id"), "shopName", s.s("name"), "shopLogo", IMG + s.s("logo"), "notice", s.s("notice"),
                "openingTime", s.s("openingTime"), "endingTime", s.s("endingTime"), "shopStatus", s.i("status")), "cateList", cates));
    }

    /** A page of a shop's products of one type (typeId) or of one category (cateId). */
    Object shopProducts(Req q) {
        int typeId = q.i("typeId", 0), cateId = q.i("cateId", 0);
        List<State.Row> l = new ArrayList<>();
        for (State.Row p : st.where("product", "shopId", q.i("shopId", 0))) {
            State.Row c = cateOf(p);
            if (typeId != 0 ? p.i("typeId") == typeId : c != null && c.i("id") == cateId) l.add(p);
        }
        List<Object> out = new ArrayList<>();
        for (State.Row p : page(l, q.i("pageNo", 1))) {
            out.add(flags(p, obj("pdId", p.i("id"), "pdName", p.s("name"), "pdPrice", p.d("price"), "pdPromotePrice", p.d("promotePrice"),
                    "pdstore", p.i("store"), "introduce", p.s("introduce"), "model", p.s("model"), "shopId", p.i("shopId"),
                    "imageList", p.list("images"))));
        }
        return ok(obj("pdpage", obj("totalPage", pages(l), "data", out)));
    }

    /** The shops of a shop category, nearest first, with the distance in metres when a position is given. */
    Object shops(Req q) {
        double lat = q.d("lat", Double.NaN), lon = q.d("lon", Double.NaN);
        boolean pos = !Double.isNaN(lat) && !Double.isNaN(lon);
        List<State.Row> l = new ArrayList<>(st.where("shop", "shopCateId", q.i("shopCateId", 0)));
        if (pos) l.sort(Comparator.comparingDouble((State.Row s) -> HomeApi.km(lat, lon, s.d("lat"), s.d("lon"))));
        List<Object> out = new ArrayList<>();
        for (State.Row s : l) {
            out.add(obj("shopId", s.s("id"), "shopName", s.s("name"), "shopLogo", IMG + s.s("logo"), "shopGoodRate", s.s("goodRate"),
                    "shopMonthSale", s.s("monthSale"), "openingTime", s.s("openingTime"), "endingTime", s.s("endingTime"),
                    "startSendPrice", s.s("startSendPrice"), "sendPrice", s.s("sendPrice"), "min", s.s("min"), "shopStatus", s.s("status"),
                    "juli", pos ? "" + Math.round(1000 * HomeApi.km(lat, lon, s.d("lat"), s.d("lon"))) : ""));
        }
        return ok(obj("totalPage", 1, "shopList", out));
    }

    /** The product of a shop, or null. */
    static State.Row product(Req q, String idParam) {
        State.Row p = st.one("product", "id", q.i(idParam, 0));
        return p != null && p.i("shopId") == q.i("shopId", -1) ? p : null;
    }

    /** The reviews of a product, newest first. */
    static List<Object> reviews(State.Row p, int max) {
        List<State.Row> l = new ArrayList<>(st.where("score", "pdId", p.s("id")));
        l.sort(Comparator.comparing((State.Row r) -> r.s("gmtScore")).reversed());
        List<Object> out = new ArrayList<>();
        for (State.Row r : l.subList(0, Math.min(max, l.size()))) {
            out.add(obj("memberName", r.s("memberName"), "gmtScore", r.s("gmtScore"), "pdScore", r.i("pdScore"), "content", r.s("content")));
        }
        return out;
    }

    /** A product page: prices, promotion, tags, the first 3 reviews, the shop's products of the same category, the detail HTML. */
    Object detail(Req q) {
        State.Row p = product(q, "pdId");
        if (p == null) return err("1", "商品不存在");
        List<Object> imgs = new ArrayList<>(), bqs = new ArrayList<>(), rel = new ArrayList<>(), dis = new ArrayList<>(),
                gifts = new ArrayList<>(), reds = new ArrayList<>();
        StringBuilder html = new StringBuilder();
        for (String i : p.list("images")) {
            imgs.add(IMG + i);
            html.append("<img src=\"").append(IMG).append(i).append("\">");
        }
        for (State.Row b : st.where("bq", "pdId", p.s("id"))) bqs.add(obj("link", b.s("link"), "name", b.s("name")));
        State.Row c = cateOf(p);
        for (State.Row o : st.where("product", "shopId", p.s("shopId"))) {
            if (o != p && c == cateOf(o)) rel.add(obj("pdId", o.i("id"), "pdName", o.s("name"), "price", money(cost(o)),
                    "imageurl", IMG + o.list("images").get(0)));
        }
        State.Row pr = st.one("promotion", "id", p.s("promo"));
        if (pr != null && "discount".equals(pr.s("kind"))) dis.add(obj("name", pr.s("name")));
        if (pr != null && "gift".equals(pr.s("kind"))) gifts.add(obj("giftName", pr.s("giftName")));
        if (pr != null && "reduction".equals(pr.s("kind"))) reds.add(obj("lowerLimitPrice", pr.i("lowerLimitPrice"), "discountPrice", pr.i("discountPrice")));
        return ok(flags(p, obj("pdName", p.s("name"), "cost", money(cost(p)),
                "price", p.d("marketPrice") > cost(p) ? money(p.d("marketPrice")) : "", "pdstore", p.i("store"),
                "isSelling", p.b("isSelling"), "imageList", imgs, "bqList", bqs, "introduce", p.s("introduce"), "model", p.s("model"),
                "weight", p.s("weight"), "barcode", p.s("barcode"), "k3code", p.s("k3code"),
                "scoreCount", st.where("score", "pdId", p.s("id")).size(), "scorePdList", reviews(p, 3), "catePdList", rel,
                "imageText", imgs.size() > 1 ? html.toString() : null, "discountList", dis, "fullGiftList", gifts, "fullReductionList", reds)));
    }

    /** All reviews of a product. */
    Object scores(Req q) {
        State.Row p = product(q, "productId");
        return p == null ? err("1", "商品不存在") : ok(obj("scorePdList", reviews(p, Integer.MAX_VALUE)));
    }
}
