// Stand-in backend (stubs/server): delivery cart, checkout and orders (Cart, Order).
package stub.server;

class CartOrderApi extends Api {
    void routes() {
    }
}
