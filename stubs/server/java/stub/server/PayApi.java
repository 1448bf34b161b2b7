// Stand-in backend (stubs/server): the cashier and payments (wxapi/WXPayEntryActivity, Order/OrderPay).
package stub.server;

class PayApi extends Api {
    void routes() {
    }
}
