// Stand-in backend (stubs/server): coupons: my coupons, coupon centre, coupons for a cart (Coupons).
package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CouponApi extends Api {
    void routes() {
        on(this::mine, "/pls/appapi/coupon/list.htm");
        on(this::bind, "/pls/appapi/coupon/bindingcoupon.htm");
        on(this::hxCheck, "/pls/appapi/coupon/coupon_hx_ck.htm");
        on(this::hx, "/pls/appapi/coupon/coupon_hx.htm");
        on(this::centre, "/pls/appapi/receivecoupon/list.htm");
        on(this::claim, "/pls/appapi/receivecoupon/success.htm");
        on(this::share, "/mall/appapi/coupon/couponos.htm");
    }

    static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }

    static State.Row rule(State.Row c) { return st.one("couponRule", "id", c.s("ruleId")); }

    /** Gives the member a coupon of a rule: a new number, status 2; the rule counts one more issued. */
    static State.Row give(State.Row m, State.Row r) {
        r.set("useCount", r.i("useCount") + 1);
        return st.add("coupon", "couponNo", "C" + (10001 + st.all("coupon").size()), "memberId", m.s("id"), "ruleId", r.s("id"),
                "status", 2, "hx", "", "gmtCreate", today());
    }

    /** The member's coupons of a rule. */
    static int held(State.Row m, State.Row r) {
        int n = 0;
        if (m != null) for (State.Row c : st.where("coupon", "ruleId", r.s("id"))) if (m.s("id").equals(c.s("memberId"))) n++;
        return n;
    }

    /** My coupons (selectType 0: all): a usable one past its end date counts as expired (4). */
    Object mine(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        List<Object> out = new ArrayList<>();
        for (State.Row c : st.where("coupon", "memberId", m.s("id"))) {
            State.Row r = rule(c);
            if (c.i("status") == 2 && today().compareTo(r.s("endDate")) > 0) c.set("status", 4);
            out.add(obj("couponID", r.s("id"), "couponName", r.s("name"), "couponNume", c.s("couponNo"), "beginDate", r.s("beginDate"),
                    "endDate", r.s("endDate"), "useDescribe", r.s("useDescribe"), "status", c.i("status"), "hx", c.s("hx")));
        }
        return ok(out);
    }

    /** Binds an issued coupon that has no member yet, after this session's captcha. */
    Object bind(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        if (!q.captchaOk(q.p("couponCode"))) return err("1", "验证码错误");
        State.Row c = st.one("coupon", "couponNo", q.p("couponNo", "").trim());
        if (c == null) return err("1", "优惠券号无效");
        if (c.sn("memberId") != null) return err("1", "该优惠券已被绑定");
        c.set("memberId", m.s("id"), "gmtCreate", today());
        return env("0", "绑定成功", null);
    }

    /** The redemption event going on (the last one started), or null when none has started. */
    static State.Row event() {
        State.Row e = null;
        for (State.Row r : st.all("hxEvent")) if (r.time("start") <= System.currentTimeMillis() && (e == null || r.time("start") >= e.time("start"))) e = r;
        return e;
    }

    static String percent(State.Row e) { return String.valueOf(e.i("used") * 100 / Math.max(1, e.i("quota"))); }

    /** hxNum: the share of the event's places used, in %, or "-1" before it starts. */
    Object hxCheck(Req q) {
        State.Row e = event();
        return ok(obj("hxNum", e == null ? "-1" : percent(e)));
    }

    /** Redeems an event coupon: one place of its event is used and the coupon is used (3). hxNum "-1" not started,
     *  "111" no places left, "999" no such usable coupon; otherwise the new %. */
    Object hx(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        State.Row c = st.one("coupon", "couponNo", q.p("couponNo", ""));
        if (c == null || !m.s("id").equals(c.s("memberId")) || c.sn("hx") == null || c.i("status") != 2) return ok(obj("hxNum", "999"));
        State.Row e = st.one("hxEvent", "ruleId", c.s("ruleId"));
        if (e == null || e.time("start") > System.currentTimeMillis()) return ok(obj("hxNum", "-1"));
        if (e.i("used") >= e.i("quota")) return ok(obj("hxNum", "111"));
        e.set("used", e.i("used") + 1);
        c.set("status", 3);
        return ok(obj("hxNum", percent(e)));
    }

    /** The left time of a rule not yet open ("H-M-S"), or "" when open. hHMMSS is "+N" minutes from the seed. */
    static String opens(State.Row r) {
        if (r.sn("hHMMSS") == null) return "";
        long s = (r.time("hHMMSS") - System.currentTimeMillis() + 999) / 1000;
        return s <= 0 ? "" : s / 3600 + "-" + s / 60 % 60 + "-" + s % 60;
    }

    /** The coupon centre: the rules with a group, by group; hascount is what the member (if any) holds. */
    @SuppressWarnings("unchecked")
    Object centre(Req q) {
        State.Row m = q.user();
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (State.Row r : st.all("couponRule")) {
            if (r.sn("groupName") == null || today().compareTo(r.s("endDate")) > 0) continue;
            Map<String, Object> g = groups.computeIfAbsent(r.s("groupName"), k -> obj("hHMMSS", "", "name", k, "detailList", list()));
            if (((String) g.get("hHMMSS")).isEmpty()) g.put("hHMMSS", opens(r));
            long end = 0;
            try { end = new SimpleDateFormat("yyyy-MM-dd").parse(r.s("endDate")).getTime(); } catch (Exception x) { /* 0 */ }
            ((List<Object>) g.get("detailList")).add(obj("couponRuleId", r.i("id"), "receiveCouponId", r.i("id"),
                    "facevalue", r.i("faceValue"), "fullamount", r.i("lowerLimit"), "gmtend", end, "allcount", r.i("allCount"),
                    "usecount", r.i("useCount"), "islimit", r.i("islimit"), "hascount", held(m, r), "useDescribe", r.s("useDescribe"),
                    "name", r.s("name")));
        }
        return ok(new ArrayList<>(groups.values()));
    }

    /** Claims a coupon of the centre. camount: 1 claimed, 0 over the member's limit, 404 not logged in,
     *  444 no such open rule (couponId is the centre entry, the rule's id), 999 none left. */
    Object claim(Req q) {
        State.Row m = q.user(), r = st.one("couponRule", "id", q.i("ruleId", 0));
        int n;
        if (m == null) n = 404;
        else if (r == null || r.sn("groupName") == null || q.i("couponId", 0) != r.i("id") || !opens(r).isEmpty()
                || today().compareTo(r.s("endDate")) > 0) n = 444;
        else if (r.i("useCount") >= r.i("allCount")) n = 999;
        else if (held(m, r) >= r.i("islimit")) n = 0;
        else { give(m, r); n = 1; }
        return ok(obj("camount", n));
    }

    /** The reward of a WeChat share: one coupon of the rule "分享有礼券" within its per-member limit. */
    Object share(Req q) {
        State.Row m = q.user(), r = st.one("couponRule", "name", "分享有礼券");
        if (m == null) return notLoggedIn();
        if (r == null || r.i("useCount") >= r.i("allCount")) return err("1", "分享优惠券已领完");
        if (held(m, r) >= r.i("islimit")) return err("1", "您已领取过分享优惠券");
        give(m, r);
        return env("0", "分享成功，获得一张优惠券", null);
    }
}
