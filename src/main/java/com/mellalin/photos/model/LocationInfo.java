package com.mellalin.photos.model;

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

    public LocationInfo(LatLng latLng, String path, String video_id, VideoDetails videoDetails) {
        this.position = latLng;
        this.file = path;
        this.id = video_id;
        this.videoDetails = videoDetails;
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
    }

    public String getLongi() {
        return longi;
    }

    public void setLongi(String longi) {
        this.longi = longi;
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

    @Override
    public LatLng getPosition() {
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
