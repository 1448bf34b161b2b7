// Stand-in backend (stubs/server): seckill sessions, topic pages and shake campaigns (Seckilling, Subject, Shake).
package stub.server;

class PromoApi extends Api {
    void routes() {
    }
}
