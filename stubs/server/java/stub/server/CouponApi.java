// Stand-in backend (stubs/server): coupons: my coupons, coupon centre, coupons for a cart (Coupons).
package stub.server;

class CouponApi extends Api {
    void routes() {
    }
}
