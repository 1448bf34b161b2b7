// Stand-in backend (stubs/server): WeChat login, registration with captcha and SMS code, forgotten and changed passwords.
package stub.server;

class LoginApi extends Api {
    void routes() {
        on(this::wxLogin, "/pls/appapi/member/wxLogin.htm");
        on(this::registerCode, "/pls/appapi/register/codenew.htm");
        on(this::register, "/pls/appapi/register/register.htm");
        on(this::sendMsg, "/pls/appapi/account/sendMsg.htm");
        on(this::verifyMsg, "/pls/appapi/account/verifyMsg.htm");
        on(this::updatePw, "/pls/appapi/account/updatepw.htm");
    }

    static boolean phone(String m) { return m.matches("1\\d{10}"); }

    /** An auth code is used once; it stands for the WeChat user (openid) written before its "-". Table wxUser binds openids to members. */
    Object wxLogin(Req q) {
        String code = q.p("code", "");
        if (code.isEmpty()) return err("1", "微信授权失败");
        if (st.one("wxCode", "code", code) != null) return err("1", "授权码已失效，请重新授权");
        st.add("wxCode", "code", code);
        State.Row b = st.one("wxUser", "openid", code.split("-")[0]);
        if (b == null) return err("1", "该微信未绑定账号，请先使用手机号登录");
        q.session.memberId = b.s("memberId");
        return ok(null);
    }

    /** The SMS code for a new phone, when the captcha (code) of this session matches. */
    Object registerCode(Req q) {
        String mobile = q.p("mobile", "");
        if (!phone(mobile)) return err("1", "请输入正确的手机号");
        if (!q.captchaOk(q.p("code"))) return err("1", "图片验证码错误");
        if (st.one("member", "mobile", mobile) != null) return err("1", "该手机号已注册");
        Server.sendSms(mobile);
        return env("0", "验证码已发送", null);
    }

    /** A new member (mobile, SMS code, password); the code is used up. */
    Object register(Req q) {
        String mobile = q.p("mobile", ""), pass = q.p("password", "");
        if (!phone(mobile)) return err("1", "请输入正确的手机号");
        if (!q.smsOk(mobile, q.p("code"))) return err("1", "短信验证码错误");
        if (st.one("member", "mobile", mobile) != null) return err("1", "该手机号已注册");
        if (pass.length() < 6 || pass.length() > 32) return err("1", "密码长度错误");
        st.sms.remove(mobile);
        st.add("member", "mobile", mobile, "password", pass, "nicheng", "用户" + mobile.substring(7), "balance", 0, "czBalance", 0,
                "withdraw", 0, "integral", 0, "iszb", 0);
        return ok(null);
    }

    /** The SMS code for a registered phone (forgotten password). */
    Object sendMsg(Req q) {
        String mobile = q.p("mobile", "");
        if (!phone(mobile)) return err("1", "请输入正确的手机号");
        if (st.one("member", "mobile", mobile) == null) return err("1", "该手机号未注册");
        Server.sendSms(mobile);
        return env("0", "发送成功", null);
    }

    /** As the app reads it, errorNo "1" means verified; the session may then reset that phone's password. */
    Object verifyMsg(Req q) {
        String mobile = q.p("mobile", "");
        if (!q.smsOk(mobile, q.p("keycode"))) return err("2", "验证码错误");
        st.sms.remove(mobile);
        q.session.attrs.put("resetMobile", mobile);
        return env("1", "验证成功", null);
    }

    /** flag 1: the member's password, given the old one (old_pw); flag 2: the password of the phone verified in this session. */
    Object updatePw(Req q) {
        String pass = q.p("new_pw", "");
        State.Row m;
        if ("2".equals(q.p("flag"))) {
            m = st.one("member", "mobile", q.p("mobile", "-"));
            if (m == null || !m.s("mobile").equals(q.session.attrs.get("resetMobile"))) return err("1", "请先验证手机号");
        } else {
            m = q.user();
            if (m == null) return notLoggedIn();
            if (!m.s("password").equals(q.p("old_pw"))) return err("1", "原密码错误");
        }
        if (pass.length() < 6 || pass.length() > 32) return err("1", "密码长度错误");
        m.set("password", pass);
        q.session.attrs.remove("resetMobile");
        return env("0", "修改成功", null);
    }
}
