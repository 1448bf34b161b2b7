// Stand-in backend (stubs/server): category, search, shops and products (Category, Search, Store, Product).
package stub.server;

class ShopApi extends Api {
    void routes() {
    }
}
