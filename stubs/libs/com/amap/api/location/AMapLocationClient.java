/* Stand-in for the AMap location SDK (location device, not served here): each startLocation()
 * gives the listener one report. On a background thread it takes the newest position that
 * android.location.LocationManager knows (getLastKnownLocation over the enabled providers) and
 * asks android.location.Geocoder (field geocoder) for its address; the report is then delivered
 * on the main thread: error code 0 with latitude, longitude and address (address lines joined,
 * "" when the Geocoder has none), or error code 12 when no position is known.
 * stopLocation() / onDestroy() drop a report that has not been delivered yet. */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private volatile boolean started;

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context.getApplicationContext());
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation report = locate();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (started && listener != null) {
                            listener.onLocationChanged(report);
                        }
                    }
                });
            }
        }, "AMapLocationClient").start();
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private AMapLocation locate() {
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location known = locationManager.getLastKnownLocation(provider);
            if (known != null && (newest == null || known.getTime() > newest.getTime())) {
                newest = known;
            }
        }
        if (newest == null) {
            AMapLocation none = new AMapLocation("");
            none.setErrorCode(12);
            return none;
        }
        AMapLocation fix = new AMapLocation(newest);
        fix.setErrorCode(0);
        fix.setAddress(addressOf(newest.getLatitude(), newest.getLongitude()));
        return fix;
    }

    private String addressOf(double latitude, double longitude) {
        try {
            List<Address> found = geocoder.getFromLocation(latitude, longitude, 1);
            if (found == null || found.isEmpty()) {
                return "";
            }
            Address address = found.get(0);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                text.append(address.getAddressLine(i));
            }
            return text.toString();
        } catch (IOException e) {
            return "";
        }
    }
}
