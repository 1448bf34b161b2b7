/*
 * Converts a latitude/longitude pair by a fixed trigonometric offset and returns it as text; the
 * class holds no state.
 */
package com.torveto.pls.Data;

public class TXLonToBDLon {
    // Shifts a Tencent coordinate to Baidu; returns "lon,lat"
    public String map_tx2bd(double lat,double lon){
        // The arguments arrive latitude first, but the returned string puts longitude first.
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * Math.PI * 3000.0 / 180.0);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        // Each call prints both results to standard output.
        System.out.println("bd_lat:"+ bd_lat);
        System.out.println("bd_lon:"+ bd_lon);
        return bd_lon + "," + bd_lat;
    }

}
