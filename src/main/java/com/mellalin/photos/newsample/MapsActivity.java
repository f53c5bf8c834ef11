package com.mellalin.photos.newsample;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Holds the item type that CustomClusterRenderer draws. No screen of its own is opened anywhere,
 * so only the item is here.
 */
public class MapsActivity {

    /**
     * A cluster item that is a title at a position. The renderer shows the title as the marker's
     * snippet.
     */
    public static class StringClusterItem implements ClusterItem {
        public final String title;
        public final LatLng latLng;

        public StringClusterItem(String title, LatLng latLng) {
            this.title = title;
            this.latLng = latLng;
        }

        @Override
        public LatLng getPosition() {
            return latLng;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSnippet() {
            return null;
        }
    }
}
