// Stand-in for the Google Maps SDK's GoogleMap: a map model with no view and no tiles. It keeps
// its markers and its camera, and a run can click a marker through clickMarker.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private volatile CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);

    private OnCameraIdleListener onCameraIdleListener;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    // Removes every marker from the map.
    public void clear() {
        markers.clear();
    }

    // The markers on the map now, in the order they were added.
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition);
    }

    /**
     * Moves at once; then the map has settled, so the camera-idle listener is told.
     */
    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    // The stand-in has no info windows to tap.
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    /**
     * Plays a tap on the marker: the marker-click listener gets it, and its answer (whether it
     * handled the tap) is returned; false when no listener is set.
     */
    public boolean clickMarker(Marker marker) {
        if (onMarkerClickListener == null) {
            return false;
        }
        return onMarkerClickListener.onMarkerClick(marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
