// Stand-in backend (stubs/server): scan-and-go stores, products and orders (SaoMaGou, Vip).
package stub.server;

class ScanApi extends Api {
    void routes() {
    }
}
