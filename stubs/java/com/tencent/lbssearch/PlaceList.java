// The short list of places that the com.tencent.lbssearch stand-in answers from (no such class in the real SDK).
// Coordinates are GCJ-02 degrees; six places near the default position of the location stand-in (Shanghai), two in Suzhou.
package com.tencent.lbssearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaceList {
    // title, address, city, district, lat, lng
    static final String[][] PLACES = {
            {"人民广场", "上海市黄浦区人民大道", "上海市", "黄浦区", "31.2317", "121.4757"},
            {"上海博物馆", "上海市黄浦区人民大道201号", "上海市", "黄浦区", "31.2283", "121.4753"},
            {"南京东路步行街", "上海市黄浦区南京东路", "上海市", "黄浦区", "31.2381", "121.4801"},
            {"新世界城", "上海市黄浦区南京西路2号", "上海市", "黄浦区", "31.2352", "121.4730"},
            {"新天地", "上海市黄浦区太仓路181弄", "上海市", "黄浦区", "31.2197", "121.4752"},
            {"静安寺", "上海市静安区南京西路1686号", "上海市", "静安区", "31.2237", "121.4453"},
            {"观前街", "江苏省苏州市姑苏区观前街", "苏州市", "姑苏区", "31.3106", "120.6287"},
            {"苏州站", "江苏省苏州市姑苏区苏站路27号", "苏州市", "姑苏区", "31.3303", "120.6107"},
    };

    /** Places within the given metres of a position, nearest first. */
    public static List<String[]> near(double lat, double lng, double metres) {
        List<String[]> list = new ArrayList<>();
        for (String[] p : PLACES) {
            if (distance(p, lat, lng) <= metres) list.add(p);
        }
        Collections.sort(list, (a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
        return list;
    }

    /** Places whose title or address holds the keyword, in the region's city; anywhere if that city has none. */
    static List<String[]> match(String keyword, String region) {
        List<String[]> all = new ArrayList<>(), inCity = new ArrayList<>();
        for (String[] p : PLACES) {
            if (p[0].contains(keyword) || p[1].contains(keyword)) {
                all.add(p);
                if (region != null && !region.isEmpty() && (p[2].contains(region) || region.contains(p[2]))) inCity.add(p);
            }
        }
        return inCity.isEmpty() ? all : inCity;
    }

    static double distance(String[] p, double lat, double lng) {
        double la = Math.toRadians(Double.parseDouble(p[4]) - lat), ln = Math.toRadians(Double.parseDouble(p[5]) - lng);
        double a = Math.pow(Math.sin(la / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(Double.parseDouble(p[4]))) * Math.pow(Math.sin(ln / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
