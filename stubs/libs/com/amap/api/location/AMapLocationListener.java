/* Stand-in for the AMap location SDK (location device, not served here): receives location
 * reports. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
