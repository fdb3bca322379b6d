/* Stand-in for the AMap search SDK (geocoding service, not served here): getFromLocationAsyn hands
 * the point on to android.location.Geocoder (field geocoder, one per search object) on a
 * background thread and delivers the answer to the listener on the main thread.
 * onRegeocodeSearched gets code 1000 and an address (the address lines of the Geocoder's first
 * result joined, "" when it finds nothing), or code 1800 and a null address when the lookup
 * fails with an I/O error. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {

    /** Coordinate type for RegeocodeQuery. */
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Geocoder geocoder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        geocoder = new Geocoder(context.getApplicationContext());
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegeocodeAddress address;
                int code;
                try {
                    List<Address> found = geocoder.getFromLocation(query.getPoint().getLatitude(),
                            query.getPoint().getLongitude(), 1);
                    address = new RegeocodeAddress(found == null || found.isEmpty()
                            ? "" : joinLines(found.get(0)));
                    code = 1000;
                } catch (IOException e) {
                    address = null;
                    code = 1800;
                }
                final RegeocodeResult result = new RegeocodeResult(query, address);
                final int rCode = code;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(result, rCode);
                        }
                    }
                });
            }
        }, "GeocodeSearch").start();
    }

    private static String joinLines(Address address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            text.append(address.getAddressLine(i));
        }
        return text.toString();
    }
}
