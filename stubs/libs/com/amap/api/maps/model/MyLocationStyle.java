/* Stand-in for the AMap SDK (map renderer, not served here): how the map would show the user's
 * own position; it only keeps the settings. */
package com.amap.api.maps.model;

public class MyLocationStyle {

    public static final int LOCATION_TYPE_SHOW = 0;
    public static final int LOCATION_TYPE_LOCATE = 1;

    private long interval;
    private int myLocationType = LOCATION_TYPE_SHOW;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }
}
