// Stand-in for the Google Maps SDK's LatLngBounds: a latitude/longitude box that may cross the
// 180th meridian (then its west edge is east of its east edge).
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean contains(LatLng point) {
        if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) {
            return false;
        }
        double west = southwest.longitude;
        double east = northeast.longitude;
        if (west <= east) {
            return point.longitude >= west && point.longitude <= east;
        }
        return point.longitude >= west || point.longitude <= east;
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    // Its one caller includes points and never builds the bounds, so it keeps none of them.
    public static final class Builder {
        public Builder include(LatLng point) {
            return this;
        }
    }
}
