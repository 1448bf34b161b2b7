// Stand-in backend (stubs/server): the home tab (HomeFragment and its channel tabs, address and city choice).
package stub.server;

import java.util.ArrayList;
import java.util.List;

class HomeApi extends Api {
    void routes() {
        on(this::indexPage, "/pls/appapi/new/latlon/index_page.htm");
        on(this::lunchAd, "/pls/lunch/ad.htm");
    }

    /** The channel tabs of a position: takeaway (5) only within 10 km of a takeaway shop; all tabs when no position is given. */
    Object indexPage(Req q) {
        double lat = q.d("lat", Double.NaN), lon = q.d("lon", Double.NaN);
        boolean takeout = Double.isNaN(lat) || Double.isNaN(lon);
        for (State.Row s : st.where("shop", "takeout", "1")) takeout |= km(lat, lon, s.d("lat"), s.d("lon")) <= 10;
        List<Object> chs = new ArrayList<>();
        for (State.Row c : st.all("channel")) if (takeout || c.i("id") != 5) chs.add(obj("id", c.i("id"), "name", c.s("name")));
        return ok(obj("channelList", chs));
    }

    /** The home pop-up ad: the first ad that is on, once per session; then tktype "0". */
    Object lunchAd(Req q) {
        State.Row ad = st.one("ad", "on", "1");
        if (ad == null || q.session.attrs.put("adShown", true) != null) return ok(obj("tktype", "0"));
        return ok(obj("tktype", ad.s("tktype"), "tkimageurl", ad.s("tkimageurl"), "tkshopid", ad.s("tkshopid"),
                "tkpdid", ad.s("tkpdid"), "tksubjecturl", ad.s("tksubjecturl"), "tkcateid01", ad.s("tkcateid01")));
    }

    /** Distance in km between two positions. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lon2 - lon1) * r / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }
}
