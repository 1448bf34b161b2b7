// Stand-in for the Tencent place search web service (com.tencent.lbssearch): answers from PlaceList, on the main looper
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;

import java.util.ArrayList;

/**
 * Nothing goes over the network and onFailure is never called; results come from PlaceList, where
 * the real service queries Tencent's servers.
 */
public class TencentSearch {
    public TencentSearch(Context context) {
    }

    /** Keyword search within the region's city. */
    public void search(SearchParam param, final HttpResponseListener listener) {
        final SearchResultObject obj = new SearchResultObject();
        obj.data = new ArrayList<>();
        for (String[] p : PlaceList.match(param.keyword, param.region == null ? null : param.region.city)) {
            SearchResultObject.SearchResultData d = new SearchResultObject.SearchResultData();
            d.title = p[0];
            d.address = p[1];
            d.location = location(p);
            obj.data.add(d);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(0, obj));
    }

    /** Reverse geocoding: the places within 5 km of the position, nearest first. */
    public void geo2address(Geo2AddressParam param, final HttpResponseListener listener) {
        // Only pois are filled in, while the real reverse-geocoding result also carries the
        // address.
        final Geo2AddressResultObject obj = new Geo2AddressResultObject();
        obj.result = new Geo2AddressResultObject.ReverseAddressResult();
        if (param.getPoi) {
            obj.result.pois = new ArrayList<>();
            for (String[] p : PlaceList.near(param.location.lat, param.location.lng, 5000)) {
                Geo2AddressResultObject.ReverseAddressResult.Poi poi = new Geo2AddressResultObject.ReverseAddressResult.Poi();
                poi.title = p[0];
                poi.location = location(p);
                obj.result.pois.add(poi);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(0, obj));
    }

    private static Location location(String[] p) {
        return new Location(Float.parseFloat(p[4]), Float.parseFloat(p[5]));
    }
}
