// The short list of places that the com.tencent.lbssearch stand-in answers from (no such class in the real SDK).
// Coordinates are GCJ-02 degrees; six places in 泰安市 round the stand-in server's shops and the default position of the
// location stand-in (凌云大厦), two in 济南市, another city the server's citys.htm lists.
package com.tencent.lbssearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaceList {
    // title, address, city, district, lat, lng
    static final String[][] PLACES = {
            {"凌云大厦", "泰安市泰山区凌云大厦", "泰安市", "泰山区", "35.7630", "116.7970"},
            {"红门路", "泰安市泰山区红门路6号", "泰安市", "泰山区", "35.7646", "116.7953"},
            {"东岳大街", "泰安市泰山区东岳大街12号", "泰安市", "泰山区", "35.7655", "116.7997"},
            {"财源大街", "泰安市泰山区财源大街8号", "泰安市", "泰山区", "35.7594", "116.7932"},
            {"岱宗大街", "泰安市泰山区岱宗大街", "泰安市", "泰山区", "35.7753", "116.8054"},
            {"泰安站", "泰安市泰山区灵山大街泰安站", "泰安市", "泰山区", "35.7503", "116.7854"},
            {"泉城广场", "济南市历下区泺源大街", "济南市", "历下区", "36.6612", "117.0210"},
            {"济南站", "济南市天桥区车站街19号", "济南市", "天桥区", "36.6710", "116.9910"},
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
