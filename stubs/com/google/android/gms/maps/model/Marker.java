// Stand-in for the Google Maps SDK's Marker: a point on a GoogleMap. Markers compare by identity.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    // The list of the map that holds this marker.
    private final List<Marker> mapMarkers;
    private LatLng position;
    private final String title;
    private final String snippet;

    /**
     * Made by GoogleMap.addMarker, which passes its own marker list.
     */
    public Marker(List<Marker> mapMarkers, MarkerOptions options) {
        this.mapMarkers = mapMarkers;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    // Takes the marker off its map.
    public void remove() {
        mapMarkers.remove(this);
    }
}
