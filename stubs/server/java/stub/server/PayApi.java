// Stand-in backend (stubs/server): the cashier and payments (wxapi/WXPayEntryActivity, Order/OrderPay).
// Only the balance pays here: WeChat, Alipay and the card gateway are outside services that never report back,
// so their payments stay pending (table payment, status 0).
package stub.server;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

class PayApi extends Api {
    /** Stand-in merchant ids of the outside payment services (no such accounts exist). */
    static final String WX_APP = "wx0000000000000000", WX_MCH = "1900000000", ALI_APP = "2021000000000000", CARD_MER = "888000000000001";

    void routes() {
        on(this::cashier, "/mall/appapi/orders/pay.htm");
        on(this::pay, "/mall/appapi/new/payment/pay.htm");
    }

    /** The member's unpaid order (delivery table orders, status 0; scan table smgorder, status 0), or an error answer. */
    static Object unpaid(Req q) {
        State.Row m = q.user();
        if (m == null) return notLoggedIn();
        String no = q.p("ordersNo", "");
        State.Row o = st.one("orders", "orderNo", no);
        if (o == null) o = st.one("smgorder", "orderNo", no);
        if (o == null || !m.s("id").equals(o.s("memberId")) || o.b("hidden")) return err("1", "无此订单操作");
        if (o.i("status") != 0) return err("1", "该订单已支付");
        return o;
    }

    /** The cashier: order number, amount due, the member's balance. */
    Object cashier(Req q) {
        Object o = unpaid(q);
        if (!(o instanceof State.Row)) return o;
        State.Row r = (State.Row) o, shop = st.one("shop", "id", r.s("shopId"));
        return ok(obj("ordersNo", r.s("orderNo"), "payPrice", money(r.d("payPrice")), "accountPrice", money(q.user().d("balance")),
                "shopPayType", shop == null ? "0" : shop.s("payType")));
    }

    /** payInterface 0: the balance pays the whole order (accountPayAmount). 1 WeChat, 2 Alipay, 13 card page: the part not
     *  paid from the balance (accountPayAmount, optional) goes to that service; the answer is what the app hands it. */
    Object pay(Req q) throws Exception {
        Object o = unpaid(q);
        if (!(o instanceof State.Row)) return o;
        State.Row r = (State.Row) o, m = q.user();
        double due = Double.parseDouble(money(r.d("payPrice"))), acc = q.d("accountPayAmount", 0), bal = m.d("balance");
        String way = q.p("payInterface", "");
        if (acc < 0 || acc > due + 0.001) return err("1", "支付金额有误");
        if (acc > bal + 0.001) return err("1", "账户余额不足");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), no = r.s("orderNo");
        if ("0".equals(way)) {
            if (acc < due - 0.001) return err("1", "账户余额不足");
            m.set("balance", money(bal - due));
            r.set("status", st.one("orders", "orderNo", no) == r ? 2 : 1);
            st.add("payment", "orderNo", no, "memberId", m.s("id"), "payInterface", way, "accountPay", money(due), "amount", money(0),
                    "status", 1, "gmtCreate", now);
            st.add("balanceLog", "memberId", m.s("id"), "kind", "balance", "amount", money(due), "bstatus", 1, "bsource", "购物",
                    "remarks", "订单" + no, "gmtCreate", now.substring(0, 16));
            return env("0", "账户余额支付完成", null);
        }
        if (!"1".equals(way) && !"2".equals(way) && !"13".equals(way)) return err("1", "请选择支付方式");
        String amount = money(due - acc);
        State.Row p = st.add("payment", "orderNo", no, "memberId", m.s("id"), "payInterface", way, "accountPay", money(acc),
                "amount", amount, "status", 0, "gmtCreate", now);
        String tradeNo = no + "P" + p.s("id"), stamp = String.valueOf(System.currentTimeMillis() / 1000);
        if ("1".equals(way)) {
            String prepay = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + tradeNo;
            String nonce = Long.toHexString(Server.random.nextLong() & Long.MAX_VALUE);
            String sign = md5("appid=" + WX_APP + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_MCH
                    + "&prepayid=" + prepay + "&timestamp=" + stamp).toUpperCase();
            return ok(obj("appId", WX_APP, "partnerId", WX_MCH, "prepayId", prepay, "nonceStr", nonce, "timeStamp", stamp,
                    "packageValue", "Sign=WXPay", "sign", sign));
        }
        if ("2".equals(way)) {
            String s = "app_id=" + ALI_APP + "&biz_content=" + enc("{\"out_trade_no\":\"" + tradeNo + "\",\"total_amount\":\"" + amount
                    + "\",\"subject\":\"订单" + no + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}") + "&charset=utf-8"
                    + "&method=alipay.trade.app.pay&notify_url=" + enc("http://api.example/shop/appapi/aliPay/notify.htm")
                    + "&sign_type=RSA2&timestamp=" + enc(now) + "&version=1.0";
            return ok(s + "&sign=" + enc(md5(s)));
        }
        String s = "merNo=" + CARD_MER + "&orderNo=" + tradeNo + "&amount=" + amount + "&orderTime=" + enc(now)
                + "&notifyUrl=" + enc("http://api.example/shop/appapi/dzPay/notify.htm");
        return ok(s + "&sign=" + md5(s));
    }

    static String enc(String s) throws Exception { return java.net.URLEncoder.encode(s, "UTF-8"); }

    static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) b.append(String.format("%02x", x));
        return b.toString();
    }
}
