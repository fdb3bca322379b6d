/* Stand-in for the AMap SDK (map renderer, not served here): a camera change made by
 * CameraUpdateFactory; a null part keeps the current value. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition from) {
        return new CameraPosition(target != null ? target : from.target,
                zoom != null ? zoom : from.zoom, from.tilt, from.bearing);
    }
}
