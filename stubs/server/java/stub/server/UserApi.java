// Stand-in backend (stubs/server): login, register, account, balance, points, addresses, member card and phone binding.
package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class UserApi extends Api {
    void routes() {
        on(this::login, "/pls/appapi/member/login.htm");
        on(this::me, "/pls/appapi/member/me.htm", "/shop/appapi/member/me.htm");
        // user centre: balance, logs, points, addresses, member card and phone binding
        on(this::balance, "/pls/appapi/account/init.htm");
        on(this::withdraw, "/pls/appapi/account/withdrawup.htm");
        on(q -> log(q, "balance"), "/pls/appapi/account/detailist.htm");
        on(q -> log(q, "cz"), "/pls/appapi/account/czdetailist.htm");
        on(this::points, "/pls/appapi/member/hxintegraldetail.htm");
        on(this::addresses, "/pls/appapi/latlon/member/address/list.htm");
        on(this::addressDel, "/pls/appapi/address/del.htm");
        on(this::addressEdit, "/pls/appapi/address/edit.htm");
        on(this::addressAdd, "/pls/appapi/latlon/address/add.htm");
        on(this::binding, "/pls/appapi/hx/member/mybinding.htm");
        on(this::smsCode, "/pls/appapi/bingding/codenew.htm");
        on(q -> bind(q, "bdingmobile"), "/pls/appapi/bingding.htm", "/pls/appapi/plsuser/member/bindingMember.htm");
        on(q -> bind(q, "jfbdingmobile"), "/pls/appapi/hxjf/member/bindingMember.htm");
        on(this::unbind, "/pls/appapi/unbingding.htm");
        on(this::isCard, "/pls/appapi/hx/member/isCard.htm");
        on(this::changeCard, "/pls/appapi/hx/member/changeCardFaceNo.htm");
        on(this::registHxCard, "/mall/appapi/hx/member/registHxCard.htm");
        on(q -> certNo(q.p("certNo", "")), "/wxo2o/member/checkCertNo.htm");
    }

    /** name (phone or nickname) and password; the session keeps the member. */
    Object login(Req q) {
        String name = q.p("name", ""), pass = q.p("password", "");
        if (name.isEmpty() || pass.isEmpty()) return err("1", "用户名和密码不能为空");
        State.Row m = st.one("member", "mobile", name);
        if (m == null) m = st.one("member", "nicheng", name);
        if (m == null || !pass.equals(m.s("password"))) return err("1", "用户名或密码错误");
        q.session.memberId = m.s("id");
        return ok(null);
    }

    /** The member logged in (UserBean). */
    Object me(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        return ok(obj("memberId", m.i("id"), "nicheng", m.s("nicheng"), "myBalance", m.d("balance"),
                "myczBalance", m.d("czBalance"), "integralTotal", m.s("integral"), "barcodeImage", m.sn("barcodeImage"),
                "mobile", m.sn("mobile"), "barcode", m.sn("barcode"), "jfbdingmobile", m.sn("jfbdingmobile"),
                "bdingmobile", m.sn("bdingmobile"), "iszb", m.b("iszb")));
    }

    // ---- user centre ----

    /** BalanceBean: the amounts only, no envelope. */
    Object balance(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        return obj("balanceAmount", money(m.d("balance")), "withdrawAmount", money(m.d("withdraw")));
    }

    /** A withdrawal of amountStr moves it from the balance to the amount being withdrawn, and is logged. */
    Object withdraw(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        double a = q.d("amountStr", 0);
        if (!(a > 0)) return err("1", "请输入正确的金额");
        if (a > m.d("balance")) return err("1", "余额不足");
        m.set("balance", money(m.d("balance") - a), "withdraw", money(m.d("withdraw") + a));
        st.add("balanceLog", "memberId", m.s("id"), "kind", "balance", "amount", money(a), "bstatus", 1, "bsource", "提现",
                "remarks", "提现申请", "gmtCreate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        return env("0", "提现申请已提交", null);
    }

    /** One page (10 rows, newest first) of the member's balance or recharge-balance log. */
    Object log(Req q, String kind) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        List<State.Row> l = new ArrayList<>();
        for (State.Row r : st.where("balanceLog", "memberId", m.s("id"))) if (kind.equals(r.s("kind"))) l.add(r);
        l.sort((x, y) -> y.s("gmtCreate").compareTo(x.s("gmtCreate")));
        List<Object> out = new ArrayList<>();
        int page = Math.max(1, q.i("pageNo", 1));
        for (int i = (page - 1) * 10; i < Math.min(l.size(), page * 10); i++) {
            State.Row r = l.get(i);
            out.add(obj("amount", r.s("amount"), "gmtCreate", r.s("gmtCreate"), "bstatus", r.i("bstatus"), "bsource", r.s("bsource"),
                    "remarks", r.s("remarks")));
        }
        return ok(obj("totalPage", (l.size() + 9) / 10, "bdList", out));
    }

    /** Points total and log (newest first); hx 0 with a member card, 1 without. */
    Object points(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        List<State.Row> l = st.where("integral", "memberId", m.s("id"));
        l.sort((x, y) -> y.s("gmtCreate").compareTo(x.s("gmtCreate")));
        List<Object> out = new ArrayList<>();
        for (State.Row r : l) out.add(obj("orderNo", r.s("orderNo"), "gmtCreate", r.s("gmtCreate"), "plusInteger", r.d("plusInteger")));
        return ok(obj("cardFaceNo", m.sn("cardFaceNo"), "integralTotal", m.d("integral"), "hx", m.sn("cardFaceNo") == null ? 1 : 0,
                "cardlist", cards(m), "integralList", out));
    }

    Object addresses(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        List<Object> out = new ArrayList<>();
        for (State.Row a : st.where("address", "memberId", m.s("id"))) {
            out.add(obj("adId", a.i("id"), "name", a.s("name"), "mobile", a.s("mobile"), "city", a.s("city"), "area", a.s("area"),
                    "street", a.s("street"), "detailAddress", a.sn("detailAddress"),
                    "detail", a.s("province") + a.s("city") + a.s("area") + a.s("street") + a.s("detailAddress"), "lat", a.s("lat"), "lon", a.s("lon")));
        }
        return ok(out);
    }

    /** The member's own address adId, or null. */
    static State.Row address(Req q, State.Row m) {
        State.Row a = st.one("address", "id", q.p("adId", "-"));
        return a != null && m.s("id").equals(a.s("memberId")) ? a : null;
    }

    Object addressDel(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        State.Row a = address(q, m);
        if (a == null) return err("1", "地址不存在");
        st.remove("address", a);
        return env("0", "删除成功", null);
    }

    /** Name (n), phone (m) and detail (d) of an address. */
    Object addressEdit(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        State.Row a = address(q, m);
        if (a == null) return err("1", "地址不存在");
        if (q.p("n", "").isEmpty() || !q.p("m", "").matches("1\\d{10}")) return err("1", "联系人和手机号不正确");
        a.set("name", q.p("n"), "mobile", q.p("m"), "detailAddress", q.p("d", ""));
        return env("0", "修改成功", null);
    }

    /** A new address at a map place (fullstreet, lat, lon) with name n, phone m and detail d. */
    Object addressAdd(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        if (q.p("n", "").isEmpty() || q.p("d", "").isEmpty() || !q.p("m", "").matches("1\\d{10}")) return err("1", "详细地址.电话.联系人不正确");
        if (Double.isNaN(q.d("lat", Double.NaN)) || Double.isNaN(q.d("lon", Double.NaN))) return err("1", "位置不正确");
        st.add("address", "memberId", m.s("id"), "name", q.p("n"), "mobile", q.p("m"), "province", "", "city", "", "area", "",
                "street", q.p("fullstreet", ""), "detailAddress", q.p("d"), "lat", q.p("lat"), "lon", q.p("lon"));
        return env("0", "添加成功", null);
    }

    /** The offline member cards (table memberCard) of the member's bound phone, as "cardNo_level". */
    static List<String> cards(State.Row m) {
        List<String> l = new ArrayList<>();
        if (m.sn("bdingmobile") != null) for (State.Row c : st.where("memberCard", "mobile", m.s("bdingmobile"))) l.add(c.s("cardNo") + "_" + (c.sn("level") == null ? "会员卡" : c.s("level")));
        return l;
    }

    /** Makes card no the member's card and barcode (null: none). */
    static void card(State.Row m, String no) {
        m.set("cardFaceNo", no == null ? "" : no, "barcode", no == null ? "" : no, "barcodeImage", no == null ? "" : "upload/barcode_" + no + ".png");
    }

    /** MyBindDingBean: binding -1 no phone, 0 phone without card, 1 card, 2 not logged in. */
    Object binding(Req q) {
        State.Row m = q.user();
        if (m == null) return ok(obj("binding", 2));
        if (m.sn("bdingmobile") == null) return ok(obj("binding", -1, "info1", "您还没有绑定手机号，绑定后可领取超市会员卡"));
        if (m.sn("cardFaceNo") == null) return ok(obj("binding", 0, "mobile", m.s("bdingmobile"), "info2", "该手机号还没有领取超市会员卡"));
        return ok(obj("binding", 1, "mobile", m.s("bdingmobile"), "info3", "会员积分: " + m.s("integral"), "info4", "结账时出示会员卡条码即可积分",
                "barcode", m.s("barcodeImage"), "cardFaceNo", m.s("cardFaceNo"), "cardlist", cards(m)));
    }

    /** An SMS code for a phone, when the captcha (code) of this session matches. */
    Object smsCode(Req q) {
        String mobile = q.p("mobile", "");
        if (!mobile.matches("1\\d{10}")) return err("1", "请输入正确的手机号");
        if (!q.captchaOk(q.p("code"))) return err("1", "图片验证码错误");
        Server.sendSms(mobile);
        return env("0", "验证码已发送", null);
    }

    /** Binds mobile (SMS code keycode) as the member's phone in column col; a new phone drops the card of the old one. */
    Object bind(Req q, String col) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        String mobile = q.p("mobile", "");
        if (!q.smsOk(mobile, q.p("keycode"))) return err("1", "短信验证码错误");
        State.Row o = st.one("member", col, mobile);
        if (o != null && o != m) return err("1", "该手机号已绑定其他账号");
        if (col.equals("bdingmobile") && !mobile.equals(m.s(col))) card(m, null);
        m.set(col, mobile);
        return env("0", "绑定成功", null);
    }

    Object unbind(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        String mobile = q.p("mobile", "");
        if (!mobile.equals(m.sn("bdingmobile"))) return err("1", "该手机号不是绑定的手机号");
        if (!q.smsOk(mobile, q.p("keycode"))) return err("1", "短信验证码错误");
        m.set("bdingmobile", "");
        card(m, null);
        return env("0", "解绑成功", null);
    }

    /** ISCardBean cardInfo: 0 the phone has an offline card (it becomes the member's), 1 none, 3 not logged in. */
    Object isCard(Req q) {
        State.Row m = q.user();
        if (m == null) return ok(obj("cardInfo", 3));
        if (m.sn("bdingmobile") == null) return err("1", "请先绑定手机号");
        List<String> l = cards(m);
        if (l.isEmpty()) return ok(obj("cardInfo", 1));
        if (m.sn("cardFaceNo") == null) card(m, l.get(0).split("_")[0]);
        return ok(obj("cardInfo", 0));
    }

    /** Switches to another card of the member's phone. */
    Object changeCard(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        for (String c : cards(m)) {
            if (c.split("_")[0].equals(q.p("cardFaceNo"))) {
                card(m, q.p("cardFaceNo"));
                return env("0", "换卡成功", null);
            }
        }
        return err("1", "卡号不存在");
    }

    /** A new offline card for a phone (one per phone and per ID number). */
    Object registHxCard(Req q) {
        if (q.user() == null) return notLoggedIn();
        String mobile = q.p("mobile", ""), cert = q.p("certNo", "");
        if (!mobile.matches("1\\d{10}")) return err("1", "手机号不正确");
        if (q.p("name", "").isEmpty()) return err("1", "请填写真实姓名");
        if (!certNo(cert).equals("0")) return err("1", "身份证有误");
        if (st.one("memberCard", "mobile", mobile) != null || st.one("memberCard", "certNo", cert) != null) return err("1", "该手机号或身份证已办理会员卡");
        st.add("memberCard", "mobile", mobile, "name", q.p("name"), "certNo", cert, "province", q.p("bdProvince"), "city", q.p("bdCity"),
                "district", q.p("bdDistrict"), "address", q.p("address", ""), "cardNo", String.format("88%011d", 1000 + st.nextId("memberCard")), "level", "普卡");
        return env("0", "注册成功", null);
    }

    /** An ID number's check as bare text: 0 valid, 1 not 18 long, 2 bad birth date, 3 bad check digit. */
    static String certNo(String id) {
        if (id.length() != 18) return "1";
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        try {
            Date d = f.parse(id.substring(6, 14));
            if (d.after(new Date()) || Integer.parseInt(id.substring(6, 10)) < 1900) return "2";
        } catch (Exception e) {
            return "2";
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            if (!Character.isDigit(id.charAt(i))) return "3";
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17)) ? "0" : "3";
    }
}
