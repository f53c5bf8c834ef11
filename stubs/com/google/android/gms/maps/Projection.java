// Stand-in for the Google Maps SDK's Projection: what a camera position shows. It is a fixed
// snapshot, so it can be read from any thread.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final VisibleRegion visibleRegion;

    /**
     * The view shows 360 / 2^zoom degrees of longitude and 180 / 2^zoom of latitude around the
     * target, e.g. zoom 0 the whole world and zoom 4.5 about 16 by 8 degrees; the box is clamped
     * at the poles, and longitude wraps past the 180th meridian.
     */
    Projection(CameraPosition camera) {
        double scale = Math.pow(2.0, camera.zoom);
        double lngSpan = 360.0 / scale;
        double latSpan = 180.0 / scale;

        double south = Math.max(-90.0, camera.target.latitude - latSpan / 2);
        double north = Math.min(90.0, camera.target.latitude + latSpan / 2);
        double west;
        double east;
        if (lngSpan >= 360.0) {
            west = -180.0;
            east = 179.999999;
        } else {
            west = camera.target.longitude - lngSpan / 2;
            east = camera.target.longitude + lngSpan / 2;
        }
        visibleRegion = new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
