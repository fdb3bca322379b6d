/* Stand-in for the AMap SDK (map renderer, not served here): a marker on an AMap. It keeps its
 * title, snippet, icon and position. showInfoWindow() asks the map's
 * InfoWindowAdapter for the window view (getInfoWindow, then getInfoContents when that gives
 * null) and keeps it (getInfoWindowView()); hideInfoWindow() drops it.
 * A marker pinned to screen pixels (setPositionByPixels) is taken to sit at the map's centre, so
 * its position is the camera target and follows the camera. */
package com.amap.api.maps.model;

import android.view.View;

import com.amap.api.maps.AMap;

public class Marker {

    private final AMap map;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean pinnedToScreen;
    private View infoWindowView;
    private boolean infoWindowShown;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return pinnedToScreen ? map.getCameraPosition().target : position;
    }

    public void setPositionByPixels(int x, int y) {
        pinnedToScreen = true;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setZIndex(float zIndex) {
    }

    /** Nothing is drawn here, so there is no drawing order to change. */
    public void setToTop() {
    }

    public void showInfoWindow() {
        AMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        infoWindowView = null;
        if (adapter != null) {
            infoWindowView = adapter.getInfoWindow(this);
            if (infoWindowView == null) {
                infoWindowView = adapter.getInfoContents(this);
            }
        }
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowView = null;
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public View getInfoWindowView() {
        return infoWindowView;
    }
}
