// Stand-in backend (stubs/server): seckill sessions, topic pages and shake campaigns (Seckilling, Subject, Shake),
// the member-card application (Other/ZZBarcodeActivity) and the picture channel of Member/MemberActivity.
package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class PromoApi extends Api {
    void routes() {
        on(this::seckillView, "/shop/appapi/seckill/view.htm");
        on(this::seckillSub, "/shop/appapi/seckill/subviewNew.htm");
        on(this::shakeList, "/shop/appapi/redcoupon/list.htm");
        on(this::shakeDetail, "/shop/appapi/redcoupon/detail.htm");
        on(this::shakeWin, "/shop/appapi/redcoupon/success.htm");
        on(this::registCard, "/pls/appapi/hx/member/registCard.htm");
        on(this::pictures, "/channel/listjson");
    }

    /** The sessions not yet ended, by start: [title, subjectId, "抢购中"/"即将开始"], and the ads of the page. */
    Object seckillView(Req q) {
        long now = System.currentTimeMillis();
        List<State.Row> ses = new ArrayList<>();
        for (State.Row s : st.all("seckill")) if (s.time("end") > now) ses.add(s);
        ses.sort((a, b) -> Long.compare(a.time("start"), b.time("start")));
        List<Object> nis = new ArrayList<>(), ads = new ArrayList<>();
        for (State.Row s : ses) nis.add(list(s.s("title"), s.i("subjectId"), s.time("start") <= now ? "抢购中" : "即将开始"));
        for (State.Row a : st.all("seckillAd")) ads.add(obj("adType", a.i("adType"), "adTypeId", a.i("adTypeId"),
                "shopId", a.i("shopId"), "adImage", a.s("adImage"), "adLink", a.s("adLink")));
        return ok(obj("nisList", nis, "shopAdDtoList", ads));
    }

    /** A session: on (boo) with the time to its end, or coming with the time to its start; its products with sold %. */
    Object seckillSub(Req q) {
        State.Row s = st.one("seckill", "subjectId", q.i("subjectId", 0));
        if (s == null) return err("1", "秒杀场次不存在");
        long now = System.currentTimeMillis(), start = s.time("start");
        boolean on = start <= now;
        long left = Math.max(0, ((on ? s.time("end") : start) - now) / 1000);
        List<Object> pros = new ArrayList<>();
        for (State.Row sp : st.where("seckillProduct", "subjectId", s.s("subjectId"))) {
            State.Row p = st.one("product", "id", sp.s("pdId"));
            int limit = sp.i("limit"), sold = Math.min(sp.i("sold"), limit);
            pros.add(obj("productId", p.i("id"), "productName", p.s("name"), "imageList", p.list("images"),
                    "promotePrice", sp.d("promotePrice"), "price", p.d("price"), "marketPrice", p.d("marketPrice"),
                    "isSelling", sold < limit, "percent", limit == 0 ? 100 : sold * 100 / limit));
        }
        return ok(obj("boo", on, "HH", String.valueOf(left / 3600), "MM", String.valueOf(left / 60 % 60),
                "SS", String.valueOf(left % 60), "shopId", s.i("shopId"), "productList", pros));
    }

    /** The shake campaigns, with syTime the millis until each starts (0: started). */
    Object shakeList(Req q) {
        long now = System.currentTimeMillis();
        List<Object> out = new ArrayList<>();
        for (State.Row r : st.all("redCoupon")) out.add(obj("redCouponId", r.i("id"), "info", r.s("info"),
                "bgImageUrl", r.s("bgImageUrl"), "gmtStart", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(r.time("start"))),
                "syTime", Math.max(0, r.time("start") - now)));
        return ok(out);
    }

    /** The shakes left to the member in a started campaign, or an error answer. */
    static Object left(Req q, State.Row r) {
        if (q.user() == null) return notLoggedIn();
        if (r == null || r.time("start") > System.currentTimeMillis()) return err("1", "活动未开始");
        int used = 0;
        for (State.Row s : st.where("shake", "redCouponId", r.s("id"))) if (q.user().s("id").equals(s.s("memberId"))) used++;
        return Math.max(0, r.i("limit") - used);
    }

    Object shakeDetail(Req q) {
        State.Row r = st.one("redCoupon", "id", q.i("redCouponId", 0));
        Object n = left(q, r);
        return n instanceof Integer ? ok(obj("redCouponId", r.i("id"), "info", r.s("info"), "canLimit", n)) : n;
    }

    /** One shake: used up; while the campaign's coupon rule has coupons left, the member gets one. */
    Object shakeWin(Req q) {
        State.Row r = st.one("redCoupon", "id", q.i("redCouponId", 0));
        Object n = left(q, r);
        if (!(n instanceof Integer)) return n;
        if ((Integer) n == 0) return err("1", "您没有机会了");
        st.add("shake", "redCouponId", r.s("id"), "memberId", q.user().s("id"));
        State.Row rule = st.one("couponRule", "id", r.s("ruleId"));
        if (rule == null || rule.i("useCount") >= rule.i("allCount")) return err("1", "红包已抢完");
        CouponApi.give(q.user(), rule);
        return ok(obj("coupon", obj("camount", rule.s("faceValue")),
                "redCoupon", obj("info", r.s("info"), "imageUrl", r.s("imageUrl"))));
    }

    /** A member card for a phone whose SMS code matches; one card per phone and per ID number. */
    Object registCard(Req q) {
        String mobile = q.p("mobile", ""), certNo = q.p("certNo", "");
        if (!q.smsOk(mobile, q.p("keycode"))) return err("1", "短信验证码错误");
        if (q.p("name", "").isEmpty() || q.p("address", "").isEmpty()) return err("1", "姓名和详细地址不能为空");
        if (st.one("memberCard", "mobile", mobile) != null || st.one("memberCard", "certNo", certNo) != null)
            return err("1", "该手机号或身份证已办理会员卡");
        st.add("memberCard", "mobile", mobile, "name", q.p("name"), "certNo", certNo, "province", q.p("bdProvince"),
                "city", q.p("bdCity"), "district", q.p("bdDistrict"), "address", q.p("address"),
                "cardNo", String.format("88%011d", 1000 + st.nextId("memberCard")), "level", "普卡");
        return ok(null);
    }

    /** The picture channel: pictures of tag1 (and tag2 unless "全部", ftags when given), rn from offset pn. */
    Object pictures(Req q) {
        String t2 = q.p("tag2", "全部"), ft = q.p("ftags");
        List<Object> out = new ArrayList<>();
        int pn = q.i("pn", 0), rn = q.i("rn", 30), n = 0;
        for (State.Row r : st.where("picture", "tag1", q.p("tag1"))) {
            if (!"全部".equals(t2) && !t2.equals(r.s("tag2")) || ft != null && !ft.equals(r.s("ftags"))) continue;
            if (n++ >= pn && out.size() < rn) out.add(obj("abs", r.s("abs"), "image_url", r.s("image_url")));
        }
        return obj("col", q.p("tag1"), "totalNum", n, "data", out);
    }
}
