// Stand-in for the Tencent place search SDK's Geo2AddressResultObject (reverse geocoding result)
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.List;

public class Geo2AddressResultObject extends BaseObject {
    public ReverseAddressResult result;

    public static class ReverseAddressResult {
        public List<Poi> pois;

        public static class Poi {
            public String title;
            public Location location;
        }
    }
}
