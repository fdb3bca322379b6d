/* Stand-in for the AMap search SDK (geocoding service, not served here): a reverse-geocode
 * request; only the point is kept (not the search radius or coordinate type). */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    private final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
