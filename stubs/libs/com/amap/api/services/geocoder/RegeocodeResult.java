/* Stand-in for the AMap search SDK (geocoding service, not served here): a reverse-geocode answer;
 * the address is null when the lookup failed. */
package com.amap.api.services.geocoder;

public class RegeocodeResult {

    private final RegeocodeAddress address;

    public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
