// Stand-in backend (stubs/server): login, register, account, balance, points, addresses, member card and phone binding.
package stub.server;

class UserApi extends Api {
    void routes() {
        on(this::login, "/pls/appapi/member/login.htm");
        on(this::me, "/pls/appapi/member/me.htm", "/shop/appapi/member/me.htm");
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
}
