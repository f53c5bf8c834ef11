package com.mellalin.photos.model;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One geotagged photo. LocationDAO fills it from its table through the setters, all as text.
 * FragmentMap builds it from a LatLng and clusters it, so id must hold the MediaStore _ID of the
 * photo (its thumbnail is looked up with Long.parseLong(id)).
 */
public class LocationInfo implements ClusterItem {

    public String id;
    public String address;
    public String lat;
    public String longi;
    public String file;
    private LatLng position;
    private VideoDetails videoDetails;

    public LocationInfo() {
    }

    /**
     * Keeps the position as given and also as text in lat and longi, e.g. 21.17, 72.83 gives
     * lat "21.17" and longi "72.83".
     */
    public LocationInfo(LatLng latLng, String path, String video_id, VideoDetails videoDetails) {
        this.position = latLng;
        this.file = path;
        this.id = video_id;
        this.videoDetails = videoDetails;
        if (latLng != null) {
            this.lat = String.valueOf(latLng.latitude);
            this.longi = String.valueOf(latLng.longitude);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
        position = null;
    }

    public String getLongi() {
        return longi;
    }

    public void setLongi(String longi) {
        this.longi = longi;
        position = null;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public VideoDetails getVideoDetails() {
        return videoDetails;
    }

    /**
     * Rows read by LocationDAO have only the text values, so the position is built from lat and
     * longi the first time it is asked for. Text that does not parse gives null.
     */
    @Override
    public LatLng getPosition() {
        if (position == null && lat != null && longi != null) {
            try {
                position = new LatLng(Double.parseDouble(lat), Double.parseDouble(longi));
            } catch (NumberFormatException e) {
                Log.e("TAG", "getPosition: " + lat + "," + longi);
            }
        }
        return position;
    }

    @Override
    public String getTitle() {
        return address;
    }

    /**
     * No second line; the markers show the photo itself.
     */
    @Override
    public String getSnippet() {
        return null;
    }
}
